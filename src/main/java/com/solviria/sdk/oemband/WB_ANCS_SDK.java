package com.solviria.sdk.oemband;

import android.annotation.SuppressLint;
import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.IBinder;
import android.os.PowerManager;
import android.util.Log;
import com.solviria.data.Data_Summary;
import com.solviria.ulity.SummaryDataSeperator;
import com.bridelio.ble.BluetoothLEService_WristBand_ancs;
import com.bridelio.ble.Data_HeartRate_Wristband;
import com.bridelio.ble.DatabaseHandler_Wristband;
import com.bridelio.ble.SessionDataSeperator;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Timer;

@SuppressLint("SimpleDateFormat")
public class WB_ANCS_SDK extends Service {

	public final static String WRISTBAND_STATUS_INFO_RETRIEVE = "com.bridelio.status.info.retrieve.OEM.band";
	public final static String WRISTBAND_STATUS_NEW_DATA_READY = "com.bridelio.status.data.ready.OEM.band";
	public final static String WRISTBAND_STATUS_UPDATE = "com.bridelio.status.update.OEM.band";
	public final static String WRISTBAND_STATUS_CONNTECTED = "com.bridelio.status.connected.OEM.band";
	public final static String WRISTBAND_STATUS_DISCONNTECTED = "com.bridelio.status.disconnected.OEM.band";
	public final static String WRISTBAND_STATUS_CONNECTED_STATUS = "com.bridelio.connected.status.data.OEM.band";
	public final static String WRISTBAND_STATUS_UPGRADE_PROGRESS = "com.bridelio.status.progress.OEM.band";	
	public final static String WRISTBAND_STATUS_READING_DATA = "com.bridelio.reading.data.OEM.band";	
	
    /**
     * Static, so it is shared across instances of this service. It is null until the bind
     * completes and is set back to null after the connection drops.
     */
    public static BluetoothLEService_WristBand_ancs mBluetoothLeService = null;
        
    private Handler mDelay_NewModel_AutoSleep,mDelay_HeartRate_Display,BatteryRepeat,mDelay_Alert_Paging,mDelay_Alert_Incoming,mDelay_NewModel_User,mDelay_NewModel_Stride,mDelay_NewModel_Goal,mDelay_NewModel_DayTime,mDelay,mDelay_NewModel_Display,mDelay_Alert_Message,mDelay_Alert_Mail,mDelay_Alert_Miss,mDelay_Alert_Lost,mDelay_Alert_Alarm;
    private Handler mDelay_HeartRate_Logging,mDelay_HeartRate_Workout,mDelay_NewModel_Alarm_1,mDelay_NewModel_Alarm_2,mDelay_NewModel_Alarm_3,mDelay_NewModel_DataRetrieve;
    private int DailyCounter;
    
    private BluetoothAdapter mBluetoothAdapter;
    private String ConAdd;
	    
    private static ArrayList<HashMap<String, String>> ANCS_List = new ArrayList<HashMap<String, String>>();
    
    private static Timer ReSend_ANCS = new Timer();
    
    private static int PointerAddress = 0;
    
    private static boolean AlreadyGetData = false;
    
    private Data_Summary ReadSummary;
    
    private Data_HeartRate_Wristband WorkoutHeartRate;
    
    private ArrayList<String> ReceivedData;
 
    private DatabaseHandler_Wristband db;
    
    private SessionDataSeperator SessionPacket;
    
    private SummaryDataSeperator SummaryPacket;
       
    private SharedPreferences Prefs;
    
    private static Timer LostSignal;
    
    private Timer StopTimer,StartTimer;
    
	private Handler Last_Social,Last_Email,Last_Miss;
	private boolean LastStatus_Social = false,LastStatus_Email = false,LastStatus_Miss = false;

	boolean strongdisconnect = false;
	
	private boolean WristbandConnected = false;
	private PowerManager.WakeLock wakeLock;
	   
    /**
     * Each advertisement that carries data and comes from the address in ConAdd binds the BLE
     * service. While ConAdd is null, no device matches, so nothing is ever bound.
     */
    private BluetoothAdapter.LeScanCallback Improvement_Callback = new BluetoothAdapter.LeScanCallback() {
		  @Override
		    public void onLeScan(final BluetoothDevice device, int rssi, byte[] scanRecord) {
			  
			  // Callbacks with an empty scan record are ignored, even when they come from the
			  // target device.
			  if(scanRecord.length > 0 ){			
				  
				  if(device.getAddress().equals(ConAdd)){

					  Log.d("DebugMessage","Device Find and try to connect though ANCS");
					    // The scan is stopped before binding so that later advertisements from the
					    // same device do not bind again.
					    mBluetoothAdapter.stopLeScan(Improvement_Callback);  
						Intent gattServiceIntent = new Intent(WB_ANCS_SDK.this, BluetoothLEService_WristBand_ancs.class);		
						bindService(gattServiceIntent, mServiceConnection, BIND_AUTO_CREATE);													        						        					  
				  } 		  					
			  }			 
		  }
	}; 
	
	private final ServiceConnection mServiceConnection = new ServiceConnection() {

		@Override
		public void onServiceConnected(ComponentName componentName,
				IBinder service) {
				
			mBluetoothLeService = ((BluetoothLEService_WristBand_ancs.LocalBinder) service).getService();
			// The service connects only if initialize() returns true. Otherwise it stays bound but
			// never connects.
			if (mBluetoothLeService.initialize()) {
				// Automatically connects to the device upon successful start-up initialization.
				mBluetoothLeService.connect(ConAdd);
			}
		}

		@Override
		public void onServiceDisconnected(ComponentName componentName) {
			// This relies on onServiceConnected having already set the reference. The service is
			// closed and stopped before the shared reference is cleared.
			mBluetoothLeService.close();
			mBluetoothLeService.stopSelf();
			mBluetoothLeService = null;
		}
	};
	

}
