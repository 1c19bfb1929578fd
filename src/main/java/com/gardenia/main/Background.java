package com.gardenia.main;

import android.app.ActivityManager;
import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.os.Build;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.PowerManager;
import android.util.Log;

import com.bridelio.ble.Decode_Summary_Wristband;
import com.bridelio.ble.SampleGattAttributes;
import com.bridelio.ble.SessionDataSeperator;
import com.gardenia.bluetooth.BluetoothLEService_WristBand;
import com.gardenia.bluetooth.DailyDataSeperator;
import com.gardenia.bluetooth.MinuteDataSeperator;
import com.gardenia.bluetooth.SummaryDataSeperator;
import com.gardenia.data.Data_Current;
import com.gardenia.data.Data_Daily;
import com.gardenia.data.Data_Fourbyte;
import com.gardenia.data.Data_Session;
import com.gardenia.data.DatabaseHandler;
import com.gardenia.decode.Decode_Daily;
import com.gardenia.decode.Decode_Fourbyte;
import com.gardenia.decode.Decode_Session;
import com.gardenia.smartband.R;
import com.solviria.data.Data_Summary;
import com.solviria.ulity.BitOperation;

import java.math.BigInteger;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Random;
import java.util.TimeZone;
import java.util.Timer;
import java.util.TimerTask;

public class Background extends Service{
	/**
	 * Outgoing broadcast actions, each sent by one of the send helpers at the end of the class:
	 * STATUS carries an int (0 on disconnect, 1 after certification, 2 to 7 for battery levels),
	 * BUSY a sync flag, DATA live counts, RELOAD a database-changed signal, SCAN_LIST free log
	 * text and PAIR a bare notice that pairing finished.
	 */
	public static final String ACTION_WATCH_STATUS = "com.gardenia.wristband.status";
	public static final String ACTION_WATCH_BUSY = "com.gardenia.wristband.busy";
	public static final String ACTION_WATCH_DATA = "com.gardenia.wristband.data";
	public static final String ACTION_WATCH_RELOAD = "com.gardenia.wristband.reload";
	public static final String ACTION_WATCH_SCAN_LIST = "com.gardenia.wristband.scan";
	public static final String ACTION_WATCH_PAIR = "com.gardenia.wristband.pair";
	/**
	 * True while a pairing request from onStartCommand is running and false for automatic
	 * reconnects to the stored address. It decides which address the service connection dials,
	 * whether a connect event resets ConState, and whether PairingDevice records the version as
	 * the paired band's version.
	 */
	private Boolean PairingFunc;
	private SharedPreferences Prefs;
	/**
	 * Seven-second reconnect timer. It is null until the first Init_BLE start and again after the
	 * background disconnect, and onStartCommand creates it only while it is null.
	 */
	private Timer AutoConnect;
	/**
	 * Main-thread handler that holds the 25-second pairing scan timeout; PairingDevice removes its
	 * callbacks once the band reports certification.
	 */
	private Handler PHandler;
	private Runnable scanrun;
	/**
	 * One-shot timer re-created at the end of every completed sync; its single run sends the next
	 * summary request.
	 */
	private Timer Perminute;
	private Timer ScreenTimer;
	/**
	 * Seconds counted by ScreenChecking while the screen is off or another app is in front. It is
	 * reset to 0 when this app is back in front and after the five-minute background disconnect.
	 */
	private int ScreenOffTimer;
	/**
	 * Used only for the time stamps in scan-list log messages.
	 */
	private SimpleDateFormat sdf = new SimpleDateFormat("dd/MM HH:mm:ss");
	/**
	 * True while the background countdown may run. The five-minute disconnect clears it, so
	 * counting stops, and it is set again once the screen is on with this app in front.
	 * AutoConnect also scans only while it is true.
	 */
	private boolean ScreenOnCon = true;
	/**
	 * Partial wake lock, held only while ScreenChecking counts background seconds.
	 */
	private PowerManager.WakeLock wakeLock;
	private PowerManager pm;
	/**
	 * Both refreshed every second by ScreenChecking. isOnTop keeps its last value when the
	 * foreground lookup throws.
	 */
	private boolean isScreenOn;
	private boolean isOnTop;

	/**
	 * Selects the parser for each EXTRA_DATA reply: 0 pairing and certification, 1 summary, 2
	 * minute records, 3 daily records, 4 sessions, 5 one stored reset summary, 6 the summary read
	 * after the reset summaries. Each handler sets the next state before or while posting the next
	 * command.
	 */
	private int ConState;
	/**
	 * Stores summaries and records keyed by the band's address in ConAdd.
	 */
	private DatabaseHandler db;
	//Minute Data 
    private MinuteDataSeperator MinutePacket;
    /**
     * One byte array per minute-data reply, in arrival order, decoded together once MinutePacket
     * reports all packets sent. Each summary handler creates a fresh list before the download
     * starts.
     */
    private ArrayList<byte[]> MinuteRawData;
    /**
     * Decoded results waiting for the database thread in SaveAllReceivedData, which writes them
     * and then replaces each list with an empty one.
     */
    private ArrayList<Data_Fourbyte> MinuteSaveData;
    private ArrayList<Data_Daily> DailySaveData;
    private ArrayList<Data_Session> SessionSaveData;
    //Daily Data 
    private DailyDataSeperator DailyPacket;
    //Session Data 
    private SessionDataSeperator SessionPacket;
    //Summary Data 
    private SummaryDataSeperator SummaryPacket;
    /**
     * Summary read at the start of the current sync. After saving it becomes the stored baseline
     * (minute pointer, date and time) that the next sync compares against.
     */
    private Data_Summary SummarySaveData;
    //Receive Data
    private ArrayList<String> ReceivedData;
	/**
	 * Set by ResetSummary to the date and time of the newest stored reset. SaveAllReceivedData
	 * compares it with the window of downloaded minutes to choose how each day is recalculated.
	 * Until ResetSummary runs it holds the time the service was created.
	 */
	private Calendar ResetCalendar = Calendar.getInstance();
    /**
     * True for the current sync when the phone's raw offset differs from the stored TimeZone_Value
     * and a value had been stored before. It is passed to the minute decoder and the database, and
     * it pushes ReceivingDataStart out of its shortest waiting band.
     */
    private boolean timezone_change = false;

	/**
	 * Mirrors the BUSY broadcast: set when the summary request goes out, cleared when the database
	 * thread finishes or the link drops.
	 */
	private boolean syncbusy = false;
	private boolean WatchSync = false;
	/**
	 * Set at the end of every SaveAllReceivedData call and cleared on connect and disconnect.
	 * Settings pushed from onStartCommand and the busy flag in the per-minute timer both wait for
	 * it.
	 */
	private boolean WatchGetCert = false;

	/**
	 * Set as soon as a connection attempt starts, before the link is actually up, so the scan
	 * callbacks and AutoConnect do not start a second attempt. Cleared on disconnect and by the
	 * background timeout.
	 */
	private boolean Connected = false;
    /**
     * Public and static, so it is reachable without this instance. Set in onServiceConnected and
     * cleared in onServiceDisconnected.
     */
    public static BluetoothLEService_WristBand mBluetoothLeService = null;

    /*
     * Device Address
     */
    private String ConAdd = "----";

	/**
	 * Copied from the chosen scan entry's Device_RSSI_Nordic flag during pairing. After service
	 * discovery it selects the identify-command path instead of the single 0x21 request, and it
	 * decides how the version reply finishes pairing.
	 */
	private boolean isNordic;
	
	/*
	 * Scan Setting
	 */
	private BluetoothAdapter mBluetoothAdapter;
    /**
     * While true, the next SaveAllReceivedData call writes every setting to the band and then
     * starts the download instead of saving records. Set on certification and cleared by the
     * delayed step that calls ReceivingDataStart.
     */
    private boolean SyncSetting = true;
    private static final long SCAN_PERIOD = 5000;
	/**
	 * Created in onStartCommand on the main thread, so the stop runnables it posts run there even
	 * when ScanWristBand is called from the AutoConnect timer thread.
	 */
	private Handler mHandler;
	
    /*
     * Set Data
     */
    private boolean WatchReset = false;
    
    /*
     * BLE
     */
    private ArrayList<ArrayList<BluetoothGattCharacteristic>> mGattCharacteristics;

    /**
     * Reconnect scan callback. It reacts only to advertisements whose bytes 13 and 14 are 0x00 and
     * 0xFB, logs every such address, and starts a connection only for the stored ConAdd while no
     * connection is in progress and Reconnect allows it.
     */
    private final BluetoothAdapter.LeScanCallback mLeScanCallback =
        new BluetoothAdapter.LeScanCallback() {       
        public void onLeScan(BluetoothDevice device, int rssi, byte[] scanRecord) {
           	if(scanRecord.length > 0) {
        		if((scanRecord[14]&0xFF) == 0xfb && (scanRecord[13]&0xFF) == 0x00) {
        			// The stored address is marked in the log so it stands out from other bands in
        			// range.
        			if(device.getAddress().equals(ConAdd)) {
        				sendWristBandScanList("Target Device ID: "+device.getAddress());
        			}else sendWristBandScanList(device.getAddress());
        			if(device.getAddress().equals(ConAdd)) {
        				// Clearing the stored version makes PairingDevice treat the first complete
        				// reply of the new connection as the version text again.
        				Checkversion = null;
        				if(!Connected && Reconnect) {
        					Log.d("DebugMessage","Device Find???");
							PairingFunc = false;
        					mBluetoothAdapter.stopLeScan(mLeScanCallback);
                    	    Calendar CalTime = Calendar.getInstance();
                    	    sendWristBandScanList(sdf.format(CalTime.getTime())+" Stop Scanning");
            				sendWristBandScanList(sdf.format(CalTime.getTime())+" Connecting...");
            				// Connected is set before the bind completes so further advertisements
            				// and AutoConnect ticks cannot start a second bind; StartSC true lets
            				// the next ScanWristBand start a fresh scan.
            				Connected = true;
            				StartSC = true;
	    				    Intent gattServiceIntent = new Intent(Background.this,BluetoothLEService_WristBand.class);
	    			        // Binding creates the BLE service if needed; onServiceConnected then
	    			        // dials ConAdd because PairingFunc was just set to false.
	    			        bindService(gattServiceIntent, mServiceConnection, BIND_AUTO_CREATE);
        				} 
        			}
        		}
        	}
        }
    };

	
	//Paring Part

    private ArrayList<HashMap<String, Object>> ScanList;
    /**
     * ScanList holds one map per candidate band with the keys Device_Name (its address),
     * Device_RSSI and Device_RSSI_Nordic; TryList holds maps whose Device_Name entries the
     * analysis timer skips. Both lists are recreated for every pairing request.
     */
    private ArrayList<HashMap<String, Object>> TryList;

    /**
     * Address chosen by the analysis timer during pairing. It is the address dialled while
     * PairingFunc is true, the source of the XOR key in SendInfoWristBand, and the stored address
     * on the isNordic pairing path.
     */
    private String ConPAdd;

    /**
     * Pairing timer that every 5 seconds picks the strongest untried candidate; it is cancelled by
     * the 25-second timeout or once the band's address reply arrives.
     */
    private Timer AnalysisList;


    /*
     * Check Model Version
     */
    private String Checkversion;
    /**
     * Address text rebuilt from the band's six-byte reply in PairingDevice; it is stored as
     * Pairing_Device_Address when the version reply arrives.
     */
    private String CheckedAddress;
    /**
     * Status digit from a one-byte pairing reply. 0 means certified, and 1, 2 and 3 each trigger
     * their own step; any other value restarts the handshake or gives up while pairing.
     * PairingDevice also sets 5 once the version text has been read.
     */
    private int PairingStatus;

	/**
	 * Set by each per-minute timer run and cleared on connect and disconnect. While it is true and
	 * a stored summary exists, SummaryDevice takes the short incremental route.
	 */
	private boolean PerMinuteGo;

    /*
     * Background 
     */
	private boolean StartSC = true;
	/**
	 * True while the screen is on with this app in front; the reconnect scan callback connects
	 * only while it holds. StartSC above is true whenever no reconnect scan is running.
	 */
	private boolean Reconnect = true;
    
	/**
	 * Pairing scan callback. It accepts an advertisement when bytes 13 and 14 are 0x00 and 0xFB,
	 * or when a 0x10,0x26 byte pair sits at 34/35, 36/37, 38/39 or 35/36 alongside a 0x0a,0x00
	 * pair at 12/13 or 13/14. A 0x10,0x26 match marks the entry Device_RSSI_Nordic. Being
	 * synchronized, it locks this callback object, the same monitor the analysis timer takes
	 * before reading ScanList.
	 */
	private final BluetoothAdapter.LeScanCallback pLeScanCallback =
        new BluetoothAdapter.LeScanCallback() {       
        public synchronized void onLeScan(BluetoothDevice device, int rssi, byte[] scanRecord) {
        	if(scanRecord.length > 0) {
        		if(((scanRecord[14]&0xFF) == 0xfb && (scanRecord[13]&0xFF) == 0x00) ||
    					((scanRecord[35]&0xFF) == 0x26 && (scanRecord[34]&0xFF) == 0x10 && (scanRecord[12]&0xFF) == 0x0a && (scanRecord[13]&0xFF) == 0x00)||
    					((scanRecord[37]&0xFF) == 0x26 && (scanRecord[36]&0xFF) == 0x10 && (scanRecord[12]&0xFF) == 0x0a && (scanRecord[13]&0xFF) == 0x00)||
    					((scanRecord[39]&0xFF) == 0x26 && (scanRecord[38]&0xFF) == 0x10 && (scanRecord[12]&0xFF) == 0x0a && (scanRecord[13]&0xFF) == 0x00)||
    					((scanRecord[36]&0xFF) == 0x26 && (scanRecord[35]&0xFF) == 0x10 && (scanRecord[13]&0xFF) == 0x0a && (scanRecord[14]&0xFF) == 0x00)) {
        			// An address already listed with the same RSSI is left alone. With a new RSSI
        			// its old entry is removed and a fresh one appended, so an address normally
        			// has one entry carrying its latest strength.
        			if(ScanList.size()>0) {
        				boolean HaveStore = false;
        				for(int i = 0;i < ScanList.size();i++) {
        					String StoreAddress = (String) ScanList.get(i).get("Device_Name");
        					if(device.getAddress().equals(StoreAddress)) {
        						HaveStore = true;
        						if(rssi != (Integer)(ScanList.get(i).get("Device_RSSI"))) {
        							ScanList.remove(i);
        							HaveStore = false;
        						}
        					}
        				}
        				if(!HaveStore) {
        					HashMap<String, Object> OneDevice = new HashMap<String, Object>();
        					OneDevice.put("Device_Name", device.getAddress());
        					OneDevice.put("Device_RSSI", rssi);
        					boolean isNordicVersion = false;
        					if((scanRecord[35]&0xFF) == 0x26 && (scanRecord[34]&0xFF) == 0x10) isNordicVersion = true;
        					else if((scanRecord[37]&0xFF) == 0x26 && (scanRecord[36]&0xFF) == 0x10) isNordicVersion = true;
        					else if((scanRecord[39]&0xFF) == 0x26 && (scanRecord[38]&0xFF) == 0x10) isNordicVersion = true;
        					else if((scanRecord[36]&0xFF) == 0x26 && (scanRecord[35]&0xFF) == 0x10) isNordicVersion = true;
        					OneDevice.put("Device_RSSI_Nordic", isNordicVersion);
        					ScanList.add(OneDevice);
        				}
                	}else {
	        			HashMap<String, Object> OneDevice = new HashMap<String, Object>();
	        			OneDevice.put("Device_Name", device.getAddress());
	        			OneDevice.put("Device_RSSI", rssi);
						boolean isNordicVersion = false;
						if((scanRecord[35]&0xFF) == 0x26 && (scanRecord[34]&0xFF) == 0x10) isNordicVersion = true;
						else if((scanRecord[37]&0xFF) == 0x26 && (scanRecord[36]&0xFF) == 0x10) isNordicVersion = true;
						else if((scanRecord[39]&0xFF) == 0x26 && (scanRecord[38]&0xFF) == 0x10) isNordicVersion = true;
						OneDevice.put("Device_RSSI_Nordic", isNordicVersion);
	        			ScanList.add(OneDevice);
        			}
        	    }
        	}
        }
	};

	/**
	 * Connects this service to BluetoothLEService_WristBand. Once bound it initialises the link
	 * and dials ConPAdd while pairing or ConAdd otherwise; if initialize fails nothing is dialled,
	 * although mBluetoothLeService is already set.
	 */
	private final ServiceConnection mServiceConnection = new ServiceConnection() {

        @Override
        public void onServiceConnected(ComponentName componentName, IBinder service) {
                mBluetoothLeService = ((BluetoothLEService_WristBand.LocalBinder) service).getService();
                if (!mBluetoothLeService.initialize()) {
                    return;
                }
                if(PairingFunc) mBluetoothLeService.connect(ConPAdd);
                else mBluetoothLeService.connect(ConAdd);   
        }

        @Override
        public void onServiceDisconnected(ComponentName componentName) {
                // On an unexpected loss of the BLE service its link is closed and the shared
                // reference cleared.
                mBluetoothLeService.close();
                mBluetoothLeService = null;
        }
	};
    
	/**
	 * True from GATT connect to GATT disconnect; the analysis timer binds a new candidate only
	 * while it is false.
	 */
	private boolean PairingTry = false;
	/**
	 * Receives every event from the BLE service as a broadcast on the main thread and routes it.
	 * Connect, disconnect and service discovery update the flags and start the handshake, battery
	 * readings become status levels, EXTRA_DATA replies go to the handler picked by ConState,
	 * CURRENT_DATA goes to the live display, and the model and version reads finish pairing.
	 */
	private final BroadcastReceiver mGattUpdateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            final String action = intent.getAction();
            if ("com.example.bluetooth.le.WristBand.ACTION_GATT_CONNECTED.LAT".equals(action)) {
            	// A GATT link is up: scanning and classic discovery are stopped. On a reconnect
            	// the state machine restarts at ConState 0 with certification pending; while
            	// pairing, ConState is left as it is.
            	PairingTry = true;
        	    Calendar CalTime = Calendar.getInstance();
        	    sendWristBandScanList(sdf.format(CalTime.getTime())+" Connected");
        	    
           	    mBluetoothAdapter.stopLeScan(mLeScanCallback);
        	    mBluetoothAdapter.cancelDiscovery();
        	    
        	    PerMinuteGo = false;
        	    Log.d("DebugMessage","Connected");
        	    
        	    if(!PairingFunc) {
        	    ConState = 0;
				Connected = true;
				WatchGetCert = false;
        	    }
            } else if ("com.example.bluetooth.le.WristBand.ACTION_GATT_DISCONNECTED.LAT".equals(action)) {
            	// On disconnect every flag goes back to idle and listeners get status 0 and busy
            	// false. Unbinding lets a later scan bind afresh; an exception from unbinding or
            	// from cancelling Perminute is ignored.
            	PairingTry = false;
        	    Calendar CalTime = Calendar.getInstance();
        	    sendWristBandScanList(sdf.format(CalTime.getTime())+" Disconnected");
        	    Log.d("DebugMessage","Disconnected");
        	    WatchGetCert = false;
            	sendWristBandStats(0);
            	syncbusy = false;
                sendWristBandBusy(syncbusy);
                Connected = false;
            	ConState = 0;
            	PerMinuteGo = false;
            	try {unbindService(mServiceConnection);Perminute.cancel();}
				catch(Exception e1) {}
            } else if ("com.example.bluetooth.le.WristBand.ACTION_GATT_SERVICES_DISCOVERED.LAT".equals(action)) {
        	    // Services are known. isNordic bands first enable two notifications after 500 ms
        	    // and then receive the identify command after 1750 ms, so notifications are
        	    // already on when its reply comes back. Other bands get notifications on the
        	    // receive characteristic and the 0x21 request in one call.
        	    Calendar CalTime = Calendar.getInstance();
        	    sendWristBandScanList(sdf.format(CalTime.getTime())+" Service Discover Finish");
            	Log.d("DebugMessage","Service Discover + "+isNordic);
            	
            	if(isNordic) {
                	Handler delay = new Handler();
                	delay.postDelayed(new Runnable() {
                	     public void run() {
                    	Background.this.SendServiceWristBand_NotifyCurrent(mBluetoothLeService.getSupportGattServices());
                	     }
                	}, 500);            	

                	Handler IdentifyByte = new Handler();
                	IdentifyByte.postDelayed(new Runnable() {
                	     public void run() {
                	    	Background.this.SendRequestWristBand(mBluetoothLeService.getSupportGattServices(),IdentifyCmd());
                	     }
                	}, 1750);       
            	}else {
                	Background.this.SendServiceWristBand(mBluetoothLeService.getSupportGattServices(),getRequest12());             		
            	}
            } else if ("com.example.bluetooth.le.WristBand.ACTION_BATTERY_AVAILABLE.LAT".equals(action)) {
            	// Battery percentage from the band, 50 when the extra is missing, is mapped to
            	// status level 2 to 7 for bands whose stored model starts with the first tested
            	// prefix and 2 to 6 for all others. For example 70 gives level 6 in the first case
            	// (70 ≥ 65) and level 5 in the second (70 ≥ 60).
            	int data = intent.getIntExtra("BATTERY_RECEIVED",50);
            	Log.d("DebugMessage","Battery Data: "+data);
            	if(Prefs.getString("Pairing_Device_MODEL", "---").startsWith("MKT15023")) {
            		if(data>=83) sendWristBandStats(7);
            		else if(data>=65) sendWristBandStats(6);
            		else if(data>=47) sendWristBandStats(5);
            		else if(data>=29) sendWristBandStats(4);
            		else if(data>=11) sendWristBandStats(3);
            		else sendWristBandStats(2);
            	}else {
            		if(data>=80) sendWristBandStats(6);
            		else if(data>=60) sendWristBandStats(5);
            		else if(data>=40) sendWristBandStats(4);
            		else if(data>=20) sendWristBandStats(3);
            		else sendWristBandStats(2);
            	}
            } else if ("com.example.bluetooth.le.WristBand.ACTION_DATA_AVAILABLE.LAT".equals(action)) {
            }else if ("com.example.bluetooth.le.WristBand.EXTRA_DATA.LAT".equals(action)) {
            	// Reply fragment from the band. On the isNordic path it answers the identify
            	// command: more than 8 characters turns EnNordic on, which scrambles every later
            	// settings write, and the model and version reads follow.
            	String data = intent.getStringExtra("DATA_RECEIVED");
            	if(isNordic) {
            		if(data.length() > 8) EnNordic = true;
            		else EnNordic = false;
            		
            		/*
            		 * Get Model
            		 */
                	Handler delay = new Handler();
                	delay.postDelayed(new Runnable() {
                	     public void run() {
                			// This payload is written to the user-info characteristic 500 ms after
                			// the identify reply, one second before the model read.
                			byte[] data = {0x1a,0x01,0x00};
                    		Log.d("DebugMessage","D1 2 3:"+data[0]+"|"+data[1]+"|"+data[2]+"|");
                	    	Background.this.SendInfoWristBand(mBluetoothLeService.getSupportGattServices(),data);
                	     }
                	}, 500);  
                	
                	Handler delay1 = new Handler();
                	delay1.postDelayed(new Runnable() {
                	     public void run() {
                	    	 // The model read's value comes back as a model_data broadcast, which
                	    	 // in turn requests the version.
                	    	 Background.this.GetModelWristBand(mBluetoothLeService.getSupportGattServices());
                	     }
                	}, 1500);  
                	
            	}else { 
            		// Other bands: the fragment goes to the parser for the current ConState. A
            		// parse failure during pairing drops the link so a later scan can retry.
            		if(ConState == 0) {
            			try {PairingDevice(data);}
            			catch(Exception e1) {mBluetoothLeService.disconnect();mBluetoothLeService.close();}
            		}else if(ConState == 1){
            			SummaryDevice(data);
            		}else if(ConState == 2) {
            			MinuteData(data);
            		}else if(ConState == 3) {
            			DailyData(data);
            		}else if(ConState == 4) {
            			SessionData(data);
            		}else if(ConState == 5) {
            			ResetSession(data);
            		} else if(ConState == 6) {
            			ResetSummary(data);
            		}
            	}
            }else if ("com.example.bluetooth.le.WristBand.CURRENT_DATA.LAT".equals(action)) {
            	// Live readings bypass ConState, so they are handled even in the middle of a
            	// download.
            	String data = intent.getStringExtra("DATA_RECEIVED");
            	CurrentData(data);
            }else if ("com.example.bluetooth.le.WristBand.model_data.LAT".equals(action)) {
            	String data = intent.getStringExtra("DATA_RECEIVED");
            	// The model string is stored first because the settings writers branch on it; the
            	// version read follows.
            	Prefs.edit().putString("Pairing_Device_MODEL", data).commit();
            	GetVersionWristBand(mBluetoothLeService.getSupportGattServices());
            }else if ("com.example.bluetooth.le.WristBand.version_data.LAT".equals(action)) {
        		// The version reply finishes pairing. The address from the six-byte reply is
        		// stored as the paired one; on the isNordic path it is then overwritten by ConPAdd
        		// and the link dropped, while other bands keep the link and 2 s later restart the
        		// 0x22 exchange that PairingDevice handles.
        		Prefs.edit().putString("Pairing_Device_Address", CheckedAddress).commit();
            	String data = intent.getStringExtra("DATA_RECEIVED_Version");
            	Prefs.edit().putString("Pairing_Device_Version", data).commit();
            	ConAdd = CheckedAddress;
            	// Connected stays true so the analysis timer picks no further candidate.
            	Connected = true;
            	
            	if(isNordic) {
            		mBluetoothAdapter.stopLeScan(pLeScanCallback);
            		Log.d("DebugMessage","Stop here!!  "+ConPAdd);
            		Prefs.edit().putString("Pairing_Device_Address", ConPAdd).commit();
            		ConAdd = ConPAdd;
            		Prefs.edit().putBoolean("Connect_Device_Is_Nordic", true).commit();
            		sendPairBandStats();
            		mBluetoothLeService.disconnect();
            		mBluetoothAdapter.stopLeScan(pLeScanCallback);
            		
            	}else {
            		Prefs.edit().putBoolean("Connect_Device_Is_Nordic", false).commit();
            		sendPairBandStats();
            		mBluetoothAdapter.stopLeScan(pLeScanCallback);
                	Handler Delay = new Handler();
                	Delay.postDelayed(new Runnable() {
                	     public void run() {
                	    	Background.this.SendRequestWristBand(mBluetoothLeService.getSupportGattServices(),getRequest0());
                	     }
                	}, 2000); 
            	}
            }
        }
    };

	/**
	 * Set from the identify reply length; while true, SendInfoWristBand XORs every payload byte
	 * with key bytes taken from ConPAdd.
	 */
	private boolean EnNordic = false;
    
    /**
     * Setup order: InitComp loads preferences and the database first, the wake lock must exist
     * before ScreenChecking's first tick acquires or releases it, and the receiver is registered
     * before any connection can broadcast.
     */
    @Override 
    public void onCreate() { 
            super.onCreate();
            InitComp();
            InitWakeLock();
            BroadcastRegister();
            InitBLE();
            ScreenChecking();
    }
    
    /**
     * The partial wake lock keeps the CPU running with the screen off; ScreenChecking acquires and
     * releases it, and onDestroy releases it if held.
     */
    private void InitWakeLock() {
		 pm = (PowerManager) getSystemService(POWER_SERVICE);
	     wakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, getClass().getCanonicalName());
    }
    
    /**
     * Starts a 1-second timer that decides foreground state: the app counts as on top when the
     * label of the top task's package equals this app's name. With the screen on and the app on
     * top, the wake lock is dropped and reconnects are allowed; otherwise the wake lock is held,
     * reconnects are blocked and ScreenOffTimer counts up while ScreenOnCon is set.
     */
    private void ScreenChecking() {
    	    ScreenTimer = new Timer();
    	    ScreenTimer.schedule(new TimerTask() {
				@Override
				public void run() {
					try {
						// getRunningTasks(1) yields the top task; any failure here, such as an
						// empty list or an unknown package, keeps the previous isOnTop.
						ActivityManager.RunningTaskInfo foregroundTaskInfo = ((ActivityManager) getSystemService(ACTIVITY_SERVICE)).getRunningTasks(1).get(0);
						String foregroundTaskPackageName = foregroundTaskInfo .topActivity.getPackageName();
						PackageManager pmTask = getPackageManager();
						PackageInfo foregroundAppPackageInfo = pmTask.getPackageInfo(foregroundTaskPackageName, 0);
						String foregroundTaskAppName = foregroundAppPackageInfo.applicationInfo.loadLabel(pmTask).toString();
                        isOnTop = (foregroundTaskAppName.equals(getString(R.string.app_name)));
					} catch (Exception e) {}
					isScreenOn = pm.isScreenOn();
					if(isScreenOn && isOnTop) {
						if(wakeLock.isHeld()) wakeLock.release();
						ScreenOffTimer = 0;
						ScreenOnCon = true;
	    				Reconnect = true;
					}else {
						if(ScreenOnCon) {
							if(!wakeLock.isHeld()) wakeLock.acquire(); 
							ScreenOffTimer++;
							Reconnect = false;
						}
					}
					// Counting starts at 1 after the first background second, so this first passes
					// at exactly 300 (300 % 60 == 0), five minutes after leaving the foreground.
					// The counter is then zeroed and ScreenOnCon cleared, so it cannot fire again
					// until the app is back in front.
					if(ScreenOffTimer>=300) {
						if( (ScreenOffTimer % 60) == 0) {
							ScreenOffTimer = 0;
							if(wakeLock.isHeld()) wakeLock.release();
							ScreenOnCon = false;
							Reconnect = false;
							// Background disconnect: broadcasts idle state, cancels the reconnect
							// and per-minute timers, sends 0x0E, drops and closes the link,
							// unbinds and stops the whole service. One try covers every step, so
							// the first call that throws skips all later ones.
							try {
								Log.d("DebugMessage","Disconnect to WristBand");
			        			sendWristBandStats(0);
			                    sendWristBandBusy(false);
			        			Connected = false;
								AutoConnect.cancel();
								AutoConnect = null;
			        			Perminute.cancel();
			        			Calendar CalTime = Calendar.getInstance();
			               	    sendWristBandScanList(sdf.format(CalTime.getTime())+"Background Disconnect");
			        			SendRequestWristBand(mBluetoothLeService.getSupportGattServices(),getRequest17());
			                			
			                	mBluetoothLeService.disconnect();
			                	mBluetoothLeService.close();
			                	
			                	unbindService(mServiceConnection);
			                	
			                	stopSelf();
							}catch(Exception e1) {}
						}
					}
				}
    	    	
    	    },0, 1000);
    }
    /**
     * Stops the screen timer, the reconnect timer and the wake lock, then tears down the BLE link
     * and the receiver through BroadcastUnRegister.
     */
    @Override 
    public void onDestroy() { 
            ScreenTimer.cancel();
            if(AutoConnect != null) AutoConnect.cancel();
            if(wakeLock.isHeld()) wakeLock.release();
            BroadcastUnRegister();
            super.onDestroy();
    } 

    /**
     * Registers mGattUpdateReceiver for the nine BLE actions listed in makeGattUpdateIntentFilter.
     */
    private void  BroadcastRegister() {
        // Targeting Android 14, a receiver of the app's own broadcasts must be marked not exported (flag since 13).
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) registerReceiver(mGattUpdateReceiver, makeGattUpdateIntentFilter(), Context.RECEIVER_NOT_EXPORTED);
        else registerReceiver(mGattUpdateReceiver, makeGattUpdateIntentFilter());
    }
    
    /**
     * Full teardown in order: disconnect and close the link, stop and unbind the BLE service, then
     * unregister the receiver. All steps share one try, so an exception from an earlier step
     * leaves the later ones undone.
     */
    private void BroadcastUnRegister() {
    	try {
        	mBluetoothLeService.disconnect();
    	    mBluetoothLeService.close();
            Intent gattServiceIntent = new Intent(this, BluetoothLEService_WristBand.class);
        	stopService(gattServiceIntent);
            unbindService(mServiceConnection);
        	unregisterReceiver(mGattUpdateReceiver);
    	}catch(Exception e1) {}
    } 
    
    /**
     * Start intents carry flags that may be combined. Pairing_BLE starts a 25-second pairing scan
     * with a 5-second candidate timer, Init_BLE starts the 7-second reconnect timer once,
     * Setting_Sync pushes settings when a certified link is up, and Service_Dismiss sends 0x0E,
     * tears everything down and stops the service. Watch_Sync is read only when Setting_Sync is
     * absent.
     */
    @Override 
    public int onStartCommand(Intent intent, int flags, int startId) {
    		Boolean Dismiss 	= intent.getBooleanExtra("Service_Dismiss", false);
            Boolean Setting 	= intent.getBooleanExtra("Setting_Sync", false);
            Boolean InitBle 	= intent.getBooleanExtra("Init_BLE", false);
            Boolean FPairing 	= intent.getBooleanExtra("Pairing_BLE", false);
            if(!Setting) WatchSync = intent.getBooleanExtra("Watch_Sync", false);
            if(FPairing) {
            	// Pairing mode: the service connection dials ConPAdd, and the connect event leaves
            	// ConState alone.
            	PairingFunc = true; 
        		PairingTry = false;
        		
        		/*
        		 * Scan Watch
        		 * Timer: 25s
        		 */
            	PHandler = new Handler();
            	// Ends pairing discovery after 25 s by stopping the scan and the analysis timer;
            	// PairingDevice removes it once certification succeeds.
            	scanrun = new Runnable(){
        		    @Override
        		    public void run() {
                		mBluetoothAdapter.stopLeScan(pLeScanCallback);
                		AnalysisList.cancel();
                		AnalysisList.purge();
                		Log.d("DebugMessage","Finsih Scan");
        		    }
        		};
        		PHandler.postDelayed( scanrun, 25000 );
        		if (mBluetoothAdapter != null) mBluetoothAdapter.startLeScan(pLeScanCallback);
        		ScanList = new ArrayList<HashMap<String, Object>>();
        		TryList = new ArrayList<HashMap<String, Object>>();
        		
        		/*
        		 * Analysis Watch
        		 */
        		AnalysisList = new Timer();
        		// Every 5 s, starting 5 s after the scan, picks the entry with the highest RSSI
        		// whose address is not in TryList, starting from −200 so any real reading wins;
        		// entries at −70 and −55 choose the −55 one. A bind happens only while no link
        		// exists and no connection attempt is running, and the chosen entry is removed so
        		// the next round tries another band.
        		AnalysisList.schedule(new TimerTask() {
					@Override
					public void run() {
						int MaxRssi = -200;
						int DeviceNumber = -1;
						/*
						 * Check RSSI of Device
						 * Get Highest RSSI of Device
						 */
						synchronized(pLeScanCallback) { // onLeScan adds to ScanList on the scan thread
            			if(ScanList.size() > 0) {
	    					for(int i = 0;i < ScanList.size();i++) {
	    						int rssi = (Integer)(ScanList.get(i).get("Device_RSSI"));
	    						String Device = (String) (ScanList.get(i).get("Device_Name"));
	    						boolean NotTry = true;
	    						if(TryList.size() >= 1) {
	    							for(int j = 0;j < TryList.size();j++) {
	    								if(((String)(TryList.get(j).get("Device_Name"))).equals(Device)) {
	    									NotTry = false;
	    								}
	    							}
	    						}
	    						if(rssi > MaxRssi && NotTry) {
	    							MaxRssi = rssi;
	    							DeviceNumber = i;
	    						}
	    					}
	    					if(DeviceNumber != -1 && !Connected) {
								ConPAdd = (String) (ScanList.get(DeviceNumber).get("Device_Name"));
								isNordic = (Boolean) (ScanList.get(DeviceNumber).get("Device_RSSI_Nordic"));
    							
    							/*
    							 * Test if the Device had tried
    							 */
    							if(!PairingTry) {
    							Intent gattServiceIntent = new Intent(Background.this,BluetoothLEService_WristBand.class);
    		    			    bindService(gattServiceIntent, mServiceConnection, BIND_AUTO_CREATE);
    		    			    ScanList.remove(DeviceNumber);
    							}
	    					}
            			}
						}
					}
        		}, 5000, 5000);
            }
            // Reconnect setup runs once, because later Init_BLE intents see a non-null AutoConnect
            // and skip it. Bands whose stored model starts with the prefix tested here never get a
            // reconnect timer.
            if(InitBle && AutoConnect == null) {
				Log.d("DebugMessage","Start Auto Connect!!");
            	if(Prefs.getString("Pairing_Device_MODEL", "---").startsWith("MKT16038")) {
	            	return START_NOT_STICKY;
            	}
				PairingFunc = false;
				// Every 7 s, while nothing is connected, an address is stored (not the "----"
				// no-address value) and Firmware_Update_Status is 0, ConState is reset to 0 and
				// one scan round runs, unless the background disconnect has cleared ScreenOnCon.
				AutoConnect = new Timer();
                mHandler = new Handler();
                ConAdd = Prefs.getString("Pairing_Device_Address", "----");
	        		AutoConnect.schedule(new TimerTask() { 
        				@Override
        				public void run() {
        					if( !Connected 
        							&& !ConAdd.equals("----") 
        							&& Prefs.getInt("Firmware_Update_Status", 0) == 0 
        							&& !ConAdd.equals("----") ) {
	        					ConState = 0;
	            	    		if(ScreenOnCon) ScanWristBand();
        					}
        				}
	        		}, 0, 7000);
            }
            // Settings are pushed only to a band that has passed at least one SaveAllReceivedData
            // call on this link.
            if(Setting && Connected && WatchGetCert) {
            	SaveAllSetting();
            }
            // Dismiss: tell the band 0x0E, reset listeners, reload the stored address, stop the
            // per-minute timer and the scan and tear down the link; the service is stopped even
            // when one of these steps throws.
            if(Dismiss) {
            	try {
    	        	SendRequestWristBand(mBluetoothLeService.getSupportGattServices(),getRequest17());
    	        	sendWristBandStats(0);
    	        	sendWristBandBusy(false);
    	        	ConAdd = Prefs.getString("Pairing_Device_Address", "----");
    	        	Perminute.cancel();
                    mBluetoothAdapter.stopLeScan(mLeScanCallback);
                	Log.d("DebugMessage","Stop Scan");
                	BroadcastUnRegister();
            	}catch(Exception e1) {}
            	stopSelf();
            }
            // With START_NOT_STICKY the system does not restart this service after killing it, so
            // all timers live only as long as this instance.
            return START_NOT_STICKY;
    }
    
    /*
     * Init Step
     * Init All Function
     */
    private void InitComp() {
        // Preferences hold the pairing record and user settings; ConState 0 sends the first reply
        // of the first link to PairingDevice.
        Prefs = getSharedPreferences(getString(R.string.app_prefs_name),Context.MODE_PRIVATE);
        db = new DatabaseHandler(this);
        ConState = 0;
    }

    /**
     * The adapter is fetched once here and used by both scans and by every stopLeScan call.
     */
    public void InitBLE() {
  	  	final BluetoothManager bluetoothManager = (BluetoothManager) getSystemService(Context.BLUETOOTH_SERVICE);
  	  	mBluetoothAdapter = bluetoothManager.getAdapter();
    }
    
    /**
     * One reconnect scan round. The stop is always posted for 5 s later but acts only while a scan
     * is marked running (StartSC false); a new scan starts only when none is running and Bluetooth
     * is on. With the 7-second AutoConnect period this gives about 5 s of scanning and 2 s of
     * pause.
     */
    private void ScanWristBand() {
    	mBluetoothAdapter.cancelDiscovery();
    	mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {      
            	if(mBluetoothAdapter.isEnabled() && !StartSC) {
		            Calendar CalTime = Calendar.getInstance();
		            sendWristBandScanList(sdf.format(CalTime.getTime())+" End Scanning");
            		mBluetoothAdapter.stopLeScan(mLeScanCallback);
            		StartSC = true;
            	}
            }
        }, 5000);
    	
    	if(StartSC) {
    		StartSC = false;
        	if(mBluetoothAdapter.isEnabled()) {
	        	Calendar CalTime = Calendar.getInstance();
	            sendWristBandScanList(sdf.format(CalTime.getTime())+" Start Scanning");
    	    	mBluetoothAdapter.startLeScan(mLeScanCallback);
        	}
    	}
    }
    
	/**
	 * Builds the 9-byte identify command: 0x28, four random bytes r0 to r3, then the weighted sum
	 * 2·r0 + 3·r1 + 4·r2 + 5·r3 as a 16-bit little-endian value, then r0 ^ r2 and r1 ^ r3.
	 * Example: r = 01 02 03 04 gives the sum 2 + 6 + 12 + 20 = 40, so the command is 28 01 02 03
	 * 04 28 00 02 06.
	 */
	private byte[] IdentifyCmd() {
		byte[] orginalByte = new byte[4];
		Random generator = new Random();
		generator.nextBytes(orginalByte);

		byte[] finalByte = new byte[4];
		int Q1 = (orginalByte[0]&0xff)*2 + (orginalByte[1]&0xff)*3 + (orginalByte[2]&0xff)*4 + (orginalByte[3]&0xff)*5;
		finalByte[0] = (byte) (Q1 & 0xff);
		finalByte[1] = (byte) (Q1>>8);
		finalByte[2] = (byte) ((orginalByte[0]&0xff) ^ (orginalByte[2]&0xff));
		finalByte[3] = (byte) ((orginalByte[1]&0xff) ^ (orginalByte[3]&0xff));
		
		byte[] Data = new byte[9];
		Data[0] = (byte) 0x28;
		Data[1] = orginalByte[0];
		Data[2] = orginalByte[1];
		Data[3] = orginalByte[2];
		Data[4] = orginalByte[3];
		Data[5] = finalByte[0];
		Data[6] = finalByte[1];
		Data[7] = finalByte[2];
		Data[8] = finalByte[3];
		return Data;
	}

    /**
     * ConState 6 handler, reached once every stored reset summary has been collected. It reads the
     * band's current summary, picks the baseline the download starts from, sizes the minute, daily
     * and session downloads and sends the first minute request, or with no new minutes requests
     * the summary again after 60 s. WatchReset makes the minute decoder use the stored reset
     * times.
     */
    private void ResetSummary(String data) {
        ReceivedData.add(data);
    	if(!data.startsWith("FF FF")) return;
    	byte[] Rawdata = new byte[32];
    	int Rawcounter = 0;
    	// Reply bytes are hex pairs three characters apart. The first fragment starts with four
    	// header bytes (12 characters) and later fragments with two (6 characters); in "01 00 20
    	// 00 5A ..." the first payload byte parsed is 0x5A. The 32-byte summary is the rest of
    	// fragment 0 followed by fragment 1, stopping at 32 bytes.
    	for(int i = 0; i+12 < ReceivedData.get(0).length()-1;i+=3) {
    		int intValue = Integer.parseInt(""+ReceivedData.get(0).charAt(i+12)+ReceivedData.get(0).charAt(i+12+1), 16);
    		Rawdata[Rawcounter] = (byte)intValue;
    		Rawcounter++;
    	}
    	for(int i = 0; i+6 < ReceivedData.get(1).length()-1;i+=3) {
    		int intValue = Integer.parseInt(""+ReceivedData.get(1).charAt(i+6)+ReceivedData.get(1).charAt(i+6+1), 16);
    		Rawdata[Rawcounter] = (byte)intValue;
    		Rawcounter++;
    		if(Rawcounter == 32) break;
    	}
    	WatchReset = true;
        Decode_Summary_Wristband DecodeFunc = new Decode_Summary_Wristband(Rawdata);
    	Data_Summary NewSummary = DecodeFunc.decode();
        SimpleDateFormat sdfDate  = new SimpleDateFormat("yy-MM-dd");
        SimpleDateFormat sdfTime  = new SimpleDateFormat("HH:mm:ss");
        // The band's date and time are replaced by the phone's current minute with seconds zeroed,
        // so the saved baseline follows the phone clock.
        Calendar CurrentTime = Calendar.getInstance();
        CurrentTime.set(Calendar.SECOND, 0);
        NewSummary.setLatesDate(sdfDate.format(CurrentTime.getTime()));
        NewSummary.setLatestTime(sdfTime.format(CurrentTime.getTime()));
        NewSummary.setUUID(ConAdd);
        Data_Summary OldSummary = db.SummaryReadData(ConAdd);
        SimpleDateFormat Restore_sdf  = new SimpleDateFormat("yy-MM-dd HH:mm:ss");
        Calendar Old_summary_date = Calendar.getInstance();
        // Without a stored summary the baseline is all zeros with a fixed early default date,
        // which normally makes the gap longer than seven days.
        if(OldSummary == null) OldSummary = new Data_Summary(0, 0, 0, 0, 0, 0, 0, "00:00:00", "14-01-01");
        final ArrayList<HashMap<String, Object>> AllSavedSummary = SummaryPacket.getDataTime();
        try {Old_summary_date.setTime(Restore_sdf.parse(OldSummary.getLatestDate()+ " "+OldSummary.getLatestTime()));}
        catch (Exception e) {mBluetoothLeService.disconnect();mBluetoothLeService.close();return;}

        Calendar Check_Old_summary_date = Calendar.getInstance();
        try {
        	// ResetCalendar takes the newest stored reset (last in the list) and the check date
        	// the oldest (first); any parse failure drops the link and abandons this sync.
        	ResetCalendar.setTime(Restore_sdf.parse(AllSavedSummary.get(AllSavedSummary.size()-1).get("Data_Reset_Date")+ " "+AllSavedSummary.get(AllSavedSummary.size()-1).get("Data_Reset_Time")));
        	Check_Old_summary_date.setTime(Restore_sdf.parse(AllSavedSummary.get(0).get("Data_Reset_Date")+ " "+AllSavedSummary.get(0).get("Data_Reset_Time")));
        }catch (Exception e) {mBluetoothLeService.disconnect();mBluetoothLeService.close();return;}
        Log.d("DebugMessage","Check :  "+Old_summary_date.getTimeInMillis()+"  "+Check_Old_summary_date.getTimeInMillis());
        Log.d("DebugMessage","Check :  "+sdf.format(Old_summary_date.getTime())+"  "+sdf.format(Check_Old_summary_date.getTime()));
        // After a row-over, the second stored reset becomes the baseline, with its date, time and
        // minute pointer, when it is later than the stored summary; otherwise row-over is cleared
        // and the stored summary stays the baseline.
        if(SummaryPacket.getRowOver()) {
        	try {Check_Old_summary_date.setTime(Restore_sdf.parse(AllSavedSummary.get(1).get("Data_Reset_Date")+ " "+AllSavedSummary.get(1).get("Data_Reset_Time")));}
            catch (Exception e) {mBluetoothLeService.disconnect();mBluetoothLeService.close();return;}
        	if(Old_summary_date.getTimeInMillis() < Check_Old_summary_date.getTimeInMillis()) {
        		OldSummary.setLatesDate((String)AllSavedSummary.get(1).get("Data_Reset_Date"));
        		OldSummary.setLatestTime((String)AllSavedSummary.get(1).get("Data_Reset_Time"));
        		OldSummary.setPointerMinute((Integer)AllSavedSummary.get(1).get("Data_Reset_Minute_Pointer"));
        	}else SummaryPacket.setRowOver(false);
        }

        int NumberOfMDataGet;
        int NumberOfDDataGet;
        int NumberOfSDataGet;

        MinuteRawData = new ArrayList<byte[]>();
        Calendar Old_Date = Calendar.getInstance();
        Calendar New_Date = Calendar.getInstance();
        SimpleDateFormat sdfc  = new SimpleDateFormat("yy-MM-dd HH:mm:ss");
        try {
          Old_Date.setTime(sdfc.parse(OldSummary.getLatestDate()+ " "+OldSummary.getLatestTime()));
          New_Date.setTime(sdfc.parse(NewSummary.getLatestDate()+ " "+NewSummary.getLatestTime()));
        }catch(Exception e) {}
        
        Log.d("DebugMessage","Check Date of Summary:  "+sdfc.format(Old_Date.getTime())+"  "+sdfc.format(New_Date.getTime()));
        Log.d("DebugMessage","Check Total Pointer of Summary:  "+OldSummary.getPointerMinute()+"   "+NewSummary.getPointerMinute());

        // 604800000 ms is seven days. With a gap at least that long, fewer than 10080 total
        // minutes are read by pointer distance and a full band reads 10080; a row-over forces the
        // wrapped distance in the first case and the plain pointer distance in the second.
        if(Math.abs(New_Date.getTimeInMillis()-Old_Date.getTimeInMillis()) >= 604800000) {
        	if(NewSummary.getTotalMinute()<10080) {
            	/*
            	 * Total Minute Data < 10080
            	 */
            	if(NewSummary.getPointerMinute() >= OldSummary.getPointerMinute()) NumberOfMDataGet = NewSummary.getPointerMinute() - OldSummary.getPointerMinute();
            	else NumberOfMDataGet = (10080-OldSummary.getPointerMinute()) + NewSummary.getPointerMinute();
            	// Row-over always counts the wrapped way, even when the new pointer is ahead of
            	// the old one.
            	if(SummaryPacket.getRowOver()) {
            		NumberOfMDataGet = (10080-OldSummary.getPointerMinute()) + NewSummary.getPointerMinute();
            	}
        	}else {
        		/*
        		 * Get 10080 Data from Watch
        		 */
	        	Log.d("DebugMessage","Total Minute > 10080 Get All");
            	NumberOfMDataGet = 10080;
            	if(SummaryPacket.getRowOver()) {
            		Log.d("DebugMessage","Part 3: "+NewSummary.getPointerMinute()+"   "+OldSummary.getPointerMinute());
            		if(NewSummary.getPointerMinute() > OldSummary.getPointerMinute()) NumberOfMDataGet = NewSummary.getPointerMinute() - OldSummary.getPointerMinute();
	        		else NumberOfMDataGet = (10080-OldSummary.getPointerMinute()) + NewSummary.getPointerMinute();
            	}
        	}
        	Log.d("DebugMessage","More than 7 Day");
        }else {
	        	Log.d("DebugMessage","Data:  "+OldSummary.getPointerMinute()+"   "+NewSummary.getPointerMinute());
	        	Log.d("DebugMessage","Time:  "+New_Date.getTimeInMillis()+"  "+Old_Date.getTimeInMillis());
	            // The minute pointer runs through a ring of 10080 slots (7 × 1440), and the count
	            // is the forward distance from the old pointer to the new one. Example: old 10000
	            // and new 50 give (10080 − 10000) + 50 = 130 minutes; equal pointers give 0.
	            if(NewSummary.getPointerMinute() >= OldSummary.getPointerMinute()) NumberOfMDataGet = NewSummary.getPointerMinute() - OldSummary.getPointerMinute();
	            else NumberOfMDataGet = (10080-OldSummary.getPointerMinute()) + NewSummary.getPointerMinute();
	            int CompareTimePointer = 20000;
	            SimpleDateFormat yyhh = new SimpleDateFormat("yy-MM-dd HH:mm:ss");
	            try {
		            Old_Date.setTime(yyhh.parse(OldSummary.getLatestDate()+ " "+OldSummary.getLatestTime()));
		            New_Date.setTime(yyhh.parse(NewSummary.getLatestDate()+ " "+NewSummary.getLatestTime()));
		            Old_Date.set(Calendar.SECOND, 0);
		            New_Date.set(Calendar.SECOND, 0);
		            long ll = New_Date.getTimeInMillis()-Old_Date.getTimeInMillis();
		            ll = ll/60000;
		            CompareTimePointer = (int) ll;
		            CompareTimePointer = Math.abs(CompareTimePointer);
		            Log.d("DebugMessage","Two Time: "+CompareTimePointer);
	            }catch(Exception e){}
	            Log.d("DebugMessage","Two Time: "+CompareTimePointer+"    "+NumberOfMDataGet+" "+yyhh.format(Old_Date.getTime())+"  "+yyhh.format(New_Date.getTime()));
        }
        
        Log.d("DebugMessage","Minute Data will be get : "+NumberOfMDataGet);
        NumberOfDDataGet = NewSummary.getTotalDaily();
        NumberOfSDataGet = NewSummary.getTotalSession();

        SummarySaveData = NewSummary;
        // The new summary is recorded in SummaryPacket as the latest reset point before the minute
        // download; ConState 2 routes the replies to MinuteData.
        SummaryPacket.SaveDateTime(NewSummary.getLatestDate(), NewSummary.getLatestTime(),NewSummary.getPointerMinute());
        ConState = 2;
        if(NewSummary.getLatestDate().startsWith("13")) {
            SimpleDateFormat sdf = new SimpleDateFormat("yy-MM-dd");
            Calendar currenttime = Calendar.getInstance();
            NewSummary.setLatesDate(sdf.format(currenttime.getTime()));
            SimpleDateFormat sdf1 = new SimpleDateFormat("HH:mm:ss");
            NewSummary.setLatestTime(sdf1.format(currenttime.getTime()));
        }
        // Each separator splits its record count into request packets. MinutePacket hands out
        // minute requests and reports AllSent, and getStart() above zero on the daily or session
        // separator means that download is needed.
        MinutePacket = new MinuteDataSeperator(NumberOfMDataGet,0);
        DailyPacket = new DailyDataSeperator(NumberOfDDataGet);
        SessionPacket = new SessionDataSeperator(NumberOfSDataGet);
        
        Log.d("DebugMessage","Dataset :"+NumberOfMDataGet+"  "+NumberOfDDataGet+" "+NumberOfSDataGet);
        Calendar CurrentT = Calendar.getInstance();
        long calTime = (CurrentT.getTimeInMillis()%60000)/1000;
        calTime = 0;
        Log.d("DebugMessage","First Time Cal Time : "+calTime);
		if(NumberOfMDataGet != 0 && calTime!=0) {
            Calendar TempCal = Calendar.getInstance();
            SimpleDateFormat sdfc1  = new SimpleDateFormat("yy-MM-dd HH:mm:ss");
            try {TempCal.setTime(sdfc1.parse(SummarySaveData.getLatestDate()+ " "+SummarySaveData.getLatestTime()));}
            catch (Exception e1) {}
			TempCal.add(Calendar.MINUTE, 1);
            sdfc = new SimpleDateFormat("yy-MM-dd");
            SummarySaveData.setLatesDate(sdfc.format(TempCal.getTime()));
            sdfc = new SimpleDateFormat("HH:mm:ss");
            SummarySaveData.setLatestTime(sdfc.format(TempCal.getTime()));
            if(SummarySaveData.getPointerMinute() == 10080) SummarySaveData.setPointerMinute(1);
            else SummarySaveData.setPointerMinute(SummarySaveData.getPointerMinute()+1);
            MinutePacket.setDelay();
		}
		// No new minutes means nothing to download, so after 60 s the summary is requested again
		// if the link is still up, which starts the next round at ConState 1.
		if(NumberOfMDataGet==0) {
			calTime = 60;
        Handler delay = new Handler();
        delay.postDelayed(new Runnable() {
        	@Override
        	public void run() {
    			if(Connected) {
    				Background.this.SendRequestWristBand(mBluetoothLeService.getSupportGattServices(),Background.this.getRequest1());
    		        ConState = 1;
    			}
        	}
        }, calTime*1000);
		}else {
        Handler hander = new Handler();
        hander.postDelayed(new Runnable() {
            @Override
            public void run() {
            	// The extra 200 ms sleep runs on the main thread inside the 200 ms post, so the
            	// first minute request goes out about 400 ms after the summary reply.
            	try {Thread.sleep(200);}catch(Exception e) {}
            	Background.this.SendRequestWristBand(mBluetoothLeService.getSupportGattServices(),MinutePacket.GetPacket());
                Log.d("DebugMessage","Minute Command Get");
            }
        }, 200);
		}
    }
    
    /**
     * ConState 5 handler. Each call receives one stored reset summary, records its date, time and
     * pointer in SummaryPacket, and asks for the next slot with 0x05 until
     * SummaryPacket.AllSent(); then it requests the current summary with ConState 6 so
     * ResetSummary runs.
     */
    private void ResetSession(String data) {
    	Log.d("DebugMessage","RawData : "+data);
        ReceivedData.add(data);
    	if(!data.startsWith("FF FF")) return;
    	byte[] Rawdata = new byte[32];
    	int Rawcounter = 0;
    	for(int i = 0; i+12 < ReceivedData.get(0).length()-1;i+=3) {
    		int intValue = Integer.parseInt(""+ReceivedData.get(0).charAt(i+12)+ReceivedData.get(0).charAt(i+12+1), 16);
    		Rawdata[Rawcounter] = (byte)intValue;
    		Rawcounter++;
    	}
    	for(int i = 0; i+6 < ReceivedData.get(1).length()-1;i+=3) {
    		int intValue = Integer.parseInt(""+ReceivedData.get(1).charAt(i+6)+ReceivedData.get(1).charAt(i+6+1), 16);
    		Rawdata[Rawcounter] = (byte)intValue;
    		Rawcounter++;
    		if(Rawcounter == 32) break;
    	}
    	
    	Decode_Summary_Wristband DecodeFunc = new Decode_Summary_Wristband(Rawdata);
    	Data_Summary ResetSummary = DecodeFunc.decode();
        // When the decoder's notRollover() is true and the date is not the fixed text compared
        // here, the row-over flag is set, which makes ResetSummary consider the second stored
        // reset as the baseline.
        if(DecodeFunc.notRollover()) {
        	if(!ResetSummary.getLatestDate().equals("13-01-01"))
        	SummaryPacket.setRowOver(true);
        }
        SummaryPacket.SaveDateTime(ResetSummary.getLatestDate(), ResetSummary.getLatestTime(), ResetSummary.getPointerMinute());
		if(!SummaryPacket.AllSent()) {
	        Handler Delay = new Handler();
	        Delay.postDelayed(new Runnable() {
	        	@Override
	        	public void run() {
            		Background.this.SendRequestWristBand(mBluetoothLeService.getSupportGattServices(),Background.this.getRequest5(Background.this.SummaryPacket.GetSelectSummary()));
	        	}
	        }, 200);
		}else{
	        Handler Delay = new Handler();
	        Delay.postDelayed(new Runnable() {
	        	@Override
	        	public void run() {
            		Background.this.SendRequestWristBand(mBluetoothLeService.getSupportGattServices(),Background.this.getRequest1());
                    ConState = 6;
	        	}
	        }, 200);
		}
    }
    
    /**
     * Turns a live-data notification (hex pairs three characters apart, no header) into bytes,
     * reads five values through BitOperation with the bit bounds 16..0, 33..17, 50..34, 71..56 and
     * 87..72, and broadcasts them as a Data_Current. The byte array is sized by character count,
     * so its unused tail stays zero.
     */
    private void CurrentData(String data) {
    	int Rawcounter = 0;
    	byte[] Rawdata = new byte[data.length()-1];
    	for(int i = 0; i < data.length()-1;i+=3) {
    		int intValue = Integer.parseInt(""+data.charAt(i)+data.charAt(i+1), 16);
    		Rawdata[Rawcounter] = (byte)intValue;
    		Rawcounter++;
    	}
	    	int Step = BitOperation.BitToInteger(BitOperation.CheckBit(Rawdata,16,0));
	    	int Distance = BitOperation.BitToInteger(BitOperation.CheckBit(Rawdata,33,17));
	    	int Calories = BitOperation.BitToInteger(BitOperation.CheckBit(Rawdata,50,34));
	    	int MoveTime = BitOperation.BitToInteger(BitOperation.CheckBit(Rawdata,71,56));
	    	int ActivteTime = BitOperation.BitToInteger(BitOperation.CheckBit(Rawdata,87,72));
	    	Data_Current currentdata = new Data_Current(Step, Distance, Calories, MoveTime, ActivteTime);
			sendWristBandData(currentdata);
    }

    /**
     * ConState 4 handler: joins the payload of every fragment (four header bytes skipped in the
     * first, two in each later one) into a buffer of up to 4000 bytes, decodes the sessions and
     * goes on to SaveAllReceivedData. A decode failure drops the link and saves nothing from this
     * sync.
     */
    private void SessionData(String data) {
    	Log.d("DebugMessage","Session data read "+data);
        ReceivedData.add(data);
    	if(!data.startsWith("FF FF")) return;
    	byte[] Rawdata = new byte[4000];
    	int counter = 0;
    	for(int i = 0; i+12 < ReceivedData.get(0).length();i+=3) {
    		int intValue = Integer.parseInt(""+ReceivedData.get(0).charAt(i+12)+ReceivedData.get(0).charAt(i+12+1), 16);
    		Rawdata[counter] = (byte)intValue;
    		counter++;
    	}
    	
        for(int j = 1;j<ReceivedData.size();j++) {
    	for(int i = 0; i+6 < ReceivedData.get(j).length()-2;i+=3) {
    		int intValue = Integer.parseInt(""+ReceivedData.get(j).charAt(i+6)+ReceivedData.get(j).charAt(i+6+1), 16);
    		Rawdata[counter] = (byte)intValue;
    		counter++;
    		}
        }
        
    	// The copy trims the buffer to the bytes actually filled, so the decoder sees no trailing
    	// zeros.
    	byte[] Fixsize = new byte[counter];
    	for(int i=0;i<counter;i++) Fixsize[i] = Rawdata[i];
    	SessionSaveData = new ArrayList<Data_Session>();
    	try {
    		Decode_Session DecodeFunc = new Decode_Session(Fixsize);
    		SessionSaveData = DecodeFunc.decode();
    	}catch(Exception e1) {mBluetoothLeService.disconnect();mBluetoothLeService.close();return;}
    	
    	SaveAllReceivedData();
    }
    
    /**
     * ConState 3 handler: the same fragment joining into a 1400-byte buffer, then the daily
     * records are decoded. It requests sessions (ConState 4) when SessionPacket has any and saves
     * otherwise.
     */
    private void DailyData(String data) {
        ReceivedData.add(data);
    	if(!data.startsWith("FF FF")) return;
    	byte[] Rawdata = new byte[1400];
    	int counter = 0;
    	for(int i = 0; i+12 < ReceivedData.get(0).length();i+=3) {
    		int intValue = Integer.parseInt(""+ReceivedData.get(0).charAt(i+12)+ReceivedData.get(0).charAt(i+12+1), 16);
    		Rawdata[counter] = (byte)intValue;
    		counter++;
    	}
    	
        for(int j = 1;j<ReceivedData.size();j++) {
    	for(int i = 0; i+6 < ReceivedData.get(j).length()-2;i+=3) {
    		int intValue = Integer.parseInt(""+ReceivedData.get(j).charAt(i+6)+ReceivedData.get(j).charAt(i+6+1), 16);
    		Rawdata[counter] = (byte)intValue;
    		counter++;
    		}
        }
        
    	byte[] Fixsize = new byte[counter];
    	for(int i=0;i<counter;i++) Fixsize[i] = Rawdata[i];
    	DailySaveData = new ArrayList<Data_Daily>();
    	try {
    		Decode_Daily DecodeFunc = new Decode_Daily(Fixsize);
    		DailySaveData = DecodeFunc.decode();
    	}catch(Exception e1) {mBluetoothLeService.disconnect();mBluetoothLeService.close();return;}
    	if(SessionPacket.getStart() > 0) {
	        Handler Delay = new Handler();
	        Delay.postDelayed(new Runnable() {
	        	@Override
	        	public void run() {
            		Background.this.SendRequestWristBand(mBluetoothLeService.getSupportGattServices(),Background.this.SessionPacket.GetPacket(false));
                	ConState = 4;
	        	}
	        }, 200);
    	}else {
	    	SaveAllReceivedData();
    	}
    }

    /**
     * ConState 2 handler: stores one minute packet per reply, up to 320 bytes, and asks for the
     * next packet 50 ms later until MinutePacket.AllSent(). Then all packets are decoded at once
     * and the flow moves to daily records, sessions or saving, in that order of preference.
     */
    private void MinuteData(String data) {
        ReceivedData.add(data);
    	if(!data.startsWith("FF FF")) return;
    	// A first fragment that starts with neither "01" nor "FF" drops the link and abandons the
    	// download.
    	if(!ReceivedData.get(0).startsWith("01") && !ReceivedData.get(0).startsWith("FF")) {mBluetoothLeService.disconnect();mBluetoothLeService.close();return;}
    	byte[] Rawdata = new byte[320];
    	int counter = 0;
    	for(int i = 0; i+12 < ReceivedData.get(0).length();i+=3) {
    		int intValue = Integer.parseInt(""+ReceivedData.get(0).charAt(i+12)+ReceivedData.get(0).charAt(i+12+1), 16);
    		Rawdata[counter] = (byte)intValue;
    		counter++;
    	}
    	
        for(int j = 1;j<ReceivedData.size();j++) {
    	for(int i = 0; i+6 < ReceivedData.get(j).length()-2;i+=3) {
    		int intValue = Integer.parseInt(""+ReceivedData.get(j).charAt(i+6)+ReceivedData.get(j).charAt(i+6+1), 16);
    		Rawdata[counter] = (byte)intValue;
    		counter++;
    		}
        }

    	byte[] Fixsize = new byte[counter];
    	for(int i=0;i<counter;i++) Fixsize[i] = Rawdata[i];
    	MinuteRawData.add(Fixsize);
    	if(MinutePacket.AllSent()) {
	    	Log.d("DebugMessage","All Data Received");
    		Decode_Fourbyte DecodeFunc = new Decode_Fourbyte(MinuteRawData);
    		try {
    		    SimpleDateFormat sdfc  = new SimpleDateFormat("yy-MM-dd HH:mm:ss");
    			Calendar TempCal = Calendar.getInstance();
    			// Decoding is anchored on SummarySaveData's date and time, the phone minute at
    			// which the summary was read; after a reset the stored reset times from
    			// SummaryPacket are passed as well.
    			TempCal.setTime(sdfc.parse(SummarySaveData.getLatestDate()+ " "+SummarySaveData.getLatestTime()));
    			if(WatchReset)	MinuteSaveData = DecodeFunc.decodeReset(SummaryPacket.getDataTime(), TempCal,this,timezone_change);
    			else MinuteSaveData = DecodeFunc.decode(TempCal,this,timezone_change);
    		}catch(Exception e1) {mBluetoothLeService.disconnect();mBluetoothLeService.close();e1.printStackTrace();return;}
    		if(DailyPacket.getStart() > 0) {
    	        Handler Delay = new Handler();
    	        Delay.postDelayed(new Runnable() {
    	        	@Override
    	        	public void run() {
    	        		Background.this.SendRequestWristBand(mBluetoothLeService.getSupportGattServices(),Background.this.DailyPacket.GetPacket());
    	                ConState = 3;
    	        	}
    	        }, 200);
    		}else if(SessionPacket.getStart() > 0) {
    	        Handler Delay = new Handler();
    	        Delay.postDelayed(new Runnable() {
    	        	@Override
    	        	public void run() {
            		Background.this.SendRequestWristBand(mBluetoothLeService.getSupportGattServices(),Background.this.SessionPacket.GetPacket(false));
                	ConState = 4;
    	        	}
    	        }, 200);
    		}else {
    			SaveAllReceivedData();
    		}
    	}else {
	        Handler Delay = new Handler();
	        Delay.postDelayed(new Runnable() {
	        	@Override
	        	public void run() {
            		Background.this.SendRequestWristBand(mBluetoothLeService.getSupportGattServices(),Background.this.MinutePacket.GetPacket());
	        	}
	        }, 50);
    	}
    }
    
    /**
     * ConState 1 handler and the start of every sync. It decodes the 32-byte summary, rejects one
     * that fails isValidate, compares it with the stored summary and sizes the downloads along one
     * of five routes: incremental per-minute, regular, reset with a stored summary, first reset,
     * or first full read.
     */
    private void SummaryDevice(String data) {
    	ReceivedData.add(data);
    	if(!data.startsWith("FF FF")) return;
    	//Get All Data
    	byte[] Rawdata = new byte[32];
    	int Rawcounter = 0;
    	for(int i = 0; i+12 < ReceivedData.get(0).length()-1;i+=3) {
    		String Convertor = ""+ReceivedData.get(0).charAt(i+12)+ReceivedData.get(0).charAt(i+12+1);
    		int intValue = Integer.parseInt(Convertor, 16);
    		Rawdata[Rawcounter] = (byte)intValue;
    		Rawcounter++;
    	}
    	for(int i = 0; i+6 < ReceivedData.get(1).length()-1;i+=3) {
    		String Convertor = ""+ReceivedData.get(1).charAt(i+6)+ReceivedData.get(1).charAt(i+6+1);
    		int intValue = Integer.parseInt(Convertor, 16);
    		Rawdata[Rawcounter] = (byte)intValue;
    		Rawcounter++;
    		if(Rawcounter == 32) break;
    	}
    	
        Decode_Summary_Wristband DecodeFunc = new Decode_Summary_Wristband(Rawdata);
    	Data_Summary NewSummary = DecodeFunc.decode();
        SimpleDateFormat sdfDate  = new SimpleDateFormat("yy-MM-dd");
        SimpleDateFormat sdfTime  = new SimpleDateFormat("HH:mm:ss");
        Calendar CurrentTime = Calendar.getInstance();
        CurrentTime.set(Calendar.SECOND, 0);
        NewSummary.setLatesDate(sdfDate.format(CurrentTime.getTime()));
        NewSummary.setLatestTime(sdfTime.format(CurrentTime.getTime()));
        
        // An invalid summary drops the link before any sync state changes, so the next connection
        // starts over.
        if(!DecodeFunc.isValidate()) {
        	mBluetoothLeService.disconnect();
        	mBluetoothLeService.close();
        	return;
        }
        
        NewSummary.setUUID(ConAdd);
        Data_Summary OldSummary = db.SummaryReadData(ConAdd);
        int NumberOfMDataGet;
        int NumberOfDDataGet;
        int NumberOfSDataGet;

        MinuteRawData = new ArrayList<byte[]>();        
        // A stored total above the new one means the band's total went down, so the stored summary
        // is deleted and the band is treated as new.
        if(OldSummary!=null && OldSummary.getTotalMinute() > NewSummary.getTotalMinute()) {
        	db.SummaryDeleteData(ConAdd);
        	OldSummary = null;
        }
        // Incremental route, taken once the per-minute timer has run on this link: only the
        // pointer distance since the stored summary is read, and the first request goes out 250 ms
        // later.
        if(PerMinuteGo && OldSummary != null) {
            if(NewSummary.getPointerMinute() >= OldSummary.getPointerMinute()) NumberOfMDataGet = NewSummary.getPointerMinute() - OldSummary.getPointerMinute();
            else NumberOfMDataGet = (10080-OldSummary.getPointerMinute()) + NewSummary.getPointerMinute();
	        NumberOfDDataGet = NewSummary.getTotalDaily();
	        NumberOfSDataGet = NewSummary.getTotalSession();
	        SummarySaveData = NewSummary;
	        // SummaryPacket exists only after a reset route has run on this instance; while it is
	        // null this step is skipped.
	        if(SummaryPacket != null) SummaryPacket.SaveDateTime(NewSummary.getLatestDate(), NewSummary.getLatestTime(),NewSummary.getPointerMinute());
	        ConState = 2;
	        if(NewSummary.getLatestDate().startsWith("13")) {
	            SimpleDateFormat sdf = new SimpleDateFormat("yy-MM-dd");
	            Calendar currenttime = Calendar.getInstance();
	            NewSummary.setLatesDate(sdf.format(currenttime.getTime()));
	            SimpleDateFormat sdf1 = new SimpleDateFormat("HH:mm:ss");
	            NewSummary.setLatestTime(sdf1.format(currenttime.getTime()));
	        }
	        MinutePacket = new MinuteDataSeperator(NumberOfMDataGet,0);
	        DailyPacket = new DailyDataSeperator(NumberOfDDataGet);
	        SessionPacket = new SessionDataSeperator(NumberOfSDataGet);
	        Log.d("DebugMessage","1 Dataset :"+NumberOfMDataGet+"  "+NumberOfDDataGet+" "+NumberOfSDataGet);
	        Calendar CurrentT = Calendar.getInstance();
	        long calTime = (CurrentT.getTimeInMillis()%60000)/1000;
	        calTime = 0;
	        Log.d("DebugMessage","First Time Cal Time : "+calTime);
			if(NumberOfMDataGet != 0 && calTime!=0) {
	            Calendar TempCal = Calendar.getInstance();
	            SimpleDateFormat sdfc  = new SimpleDateFormat("yy-MM-dd HH:mm:ss");
	            try {TempCal.setTime(sdfc.parse(SummarySaveData.getLatestDate()+ " "+SummarySaveData.getLatestTime()));}
	            catch (Exception e1) {}
				TempCal.add(Calendar.MINUTE, 1);
	            sdfc = new SimpleDateFormat("yy-MM-dd");
	            SummarySaveData.setLatesDate(sdfc.format(TempCal.getTime()));
	            sdfc = new SimpleDateFormat("HH:mm:ss");
	            SummarySaveData.setLatestTime(sdfc.format(TempCal.getTime()));
	            if(SummarySaveData.getPointerMinute() == 10080) SummarySaveData.setPointerMinute(1);
	            else SummarySaveData.setPointerMinute(SummarySaveData.getPointerMinute()+1);
	            MinutePacket.setDelay();
			}
	        Handler hander = new Handler();
	        hander.postDelayed(new Runnable() {
	            @Override
	            public void run() {
	            	try {Thread.sleep(200);}catch(Exception e){}
	        		Background.this.SendRequestWristBand(mBluetoothLeService.getSupportGattServices(),Background.this.MinutePacket.GetPacket());
	            }
	        }, 250);
	        return;
        }
        
        // Regular route: a stored summary exists, the date does not start with "13" and the
        // Device_Updated flag for this address is not set. Stored resets send the flow through
        // ConState 5 first, after 2 s; otherwise the minute count comes from the date gap.
        if(OldSummary!=null && !NewSummary.getLatestDate().startsWith("13") && !Prefs.getBoolean("Device_Updated"+ConAdd,false)) {
        	if(NewSummary.getResetTimes() > 0) {
        		Log.d("DebugMessage","Reset Function Testing");
        		WatchReset = true;
        		SummarySaveData = NewSummary;
        		SummaryPacket = new SummaryDataSeperator(NewSummary.getResetTimes(),0);
        		SummaryPacket.SaveDateTime(NewSummary.getLatestDate(), NewSummary.getLatestTime(), NewSummary.getPointerMinute());
     	        Handler Delay = new Handler();
     	        Delay.postDelayed(new Runnable() {
     	        	@Override
     	        	public void run() {
         				ConState = 5;
        				Background.this.SendRequestWristBand(mBluetoothLeService.getSupportGattServices(),Background.this.getRequest5(Background.this.SummaryPacket.GetSelectSummary()));
     	        	}
     	        }, 2000);
        		return;
        	}
        	
        	WatchReset = false;
            Calendar Old_Date = Calendar.getInstance();
            Calendar New_Date = Calendar.getInstance();
            SimpleDateFormat sdfc  = new SimpleDateFormat("yy-MM-dd");
            try {
              // Only the date part is parsed here, so the seven-day test ignores the time of day.
              Old_Date.setTime(sdfc.parse(OldSummary.getLatestDate()));
              New_Date.setTime(sdfc.parse(NewSummary.getLatestDate()));
            }catch(Exception e) {}
            Log.d("DebugMessage",New_Date.getTimeInMillis()+"  "+Old_Date.getTimeInMillis());
            // Seven days or more reads all recorded minutes up to 10080; a shorter gap reads the
            // pointer distance.
            if(Math.abs(New_Date.getTimeInMillis()-Old_Date.getTimeInMillis()) >= 604800000) {
	        	if(NewSummary.getTotalMinute()<10080) NumberOfMDataGet = NewSummary.getTotalMinute();
	        	else NumberOfMDataGet = 10080;
	        	Log.d("DebugMessage","More than 7 Day");
            }else {
            	Log.d("DebugMessage","Checking PT :"+NewSummary.getPointerMinute()+"    "+OldSummary.getPointerMinute());
                if(NewSummary.getPointerMinute() >= OldSummary.getPointerMinute()) NumberOfMDataGet = NewSummary.getPointerMinute() - OldSummary.getPointerMinute();
                else NumberOfMDataGet = (10080-OldSummary.getPointerMinute()) + NewSummary.getPointerMinute();
                int CompareTimePointer = 20000;
                SimpleDateFormat yyhh = new SimpleDateFormat("yy-MM-dd HH:mm:ss");
                try {
	                Old_Date.setTime(yyhh.parse(OldSummary.getLatestDate()+ " "+OldSummary.getLatestTime()));
	                New_Date.setTime(yyhh.parse(NewSummary.getLatestDate()+ " "+NewSummary.getLatestTime()));
	                Old_Date.set(Calendar.SECOND, 0);
	                New_Date.set(Calendar.SECOND, 0);
	                long ll = New_Date.getTimeInMillis()-Old_Date.getTimeInMillis();
	                ll = ll/60000;
	                CompareTimePointer = (int) ll;
	                CompareTimePointer = Math.abs(CompareTimePointer);
	                Log.d("DebugMessage","Two Time: "+CompareTimePointer+"    "+NumberOfMDataGet+" "+yyhh.format(Old_Date.getTime())+"  "+yyhh.format(New_Date.getTime()));
                }catch(Exception e){}
            }
            NumberOfDDataGet = NewSummary.getTotalDaily();
            NumberOfSDataGet = NewSummary.getTotalSession();
	        SummarySaveData = NewSummary;
	        ConState = 2;
	        if(NewSummary.getLatestDate().startsWith("13")) {
	            SimpleDateFormat sdf = new SimpleDateFormat("yy-MM-dd");
	            Calendar currenttime = Calendar.getInstance();
	            NewSummary.setLatesDate(sdf.format(currenttime.getTime()));
	            SimpleDateFormat sdf1 = new SimpleDateFormat("HH:mm:ss");
	            NewSummary.setLatestTime(sdf1.format(currenttime.getTime()));
	        }
	        MinutePacket = new MinuteDataSeperator(NumberOfMDataGet,0);
	        DailyPacket = new DailyDataSeperator(NumberOfDDataGet);
	        SessionPacket = new SessionDataSeperator(NumberOfSDataGet);
	        Log.d("DebugMessage","3 Dataset :"+NumberOfMDataGet+"  "+NumberOfDDataGet+" "+NumberOfSDataGet);
	        Calendar CurrentT = Calendar.getInstance();
	        long calTime = (CurrentT.getTimeInMillis()%60000)/1000;
	        calTime = 0;
			if(NumberOfMDataGet != 0 && calTime!=0) {
	            Calendar TempCal = Calendar.getInstance();
	            SimpleDateFormat sdfc1  = new SimpleDateFormat("yy-MM-dd HH:mm:ss");
	            try {TempCal.setTime(sdfc1.parse(SummarySaveData.getLatestDate()+ " "+SummarySaveData.getLatestTime()));}
	            catch (Exception e1) {}
				TempCal.add(Calendar.MINUTE, 1);
	            sdfc1 = new SimpleDateFormat("yy-MM-dd");
	            SummarySaveData.setLatesDate(sdfc1.format(TempCal.getTime()));
	            sdfc1 = new SimpleDateFormat("HH:mm:ss");
	            SummarySaveData.setLatestTime(sdfc1.format(TempCal.getTime()));
	            if(SummarySaveData.getPointerMinute() == 10080) SummarySaveData.setPointerMinute(1);
	            else SummarySaveData.setPointerMinute(SummarySaveData.getPointerMinute()+1);
	            MinutePacket.setDelay();
			}
			// With nothing new the summary is requested again after 60 s, as in ResetSummary.
			if(NumberOfMDataGet==0) {
				calTime = 60;
		        Handler Delay = new Handler();
		        Delay.postDelayed(new Runnable() {
		        	@Override
		        	public void run() {
		    			if(Connected) {
		    				Background.this.SendRequestWristBand(mBluetoothLeService.getSupportGattServices(),Background.this.getRequest1());
		    		        ConState = 1;
		    			}
		        	}
		        }, calTime*1000);
		        return;
			}
	        Handler hander = new Handler();
	        hander.postDelayed(new Runnable() {
	            @Override
	            public void run() {
	            	try {Thread.sleep(200);}catch(Exception e){}
	        		Background.this.SendRequestWristBand(mBluetoothLeService.getSupportGattServices(),Background.this.MinutePacket.GetPacket());
	            }
	        }, 250);
	        return;
        }else if(NewSummary.getResetTimes() > 0 && !NewSummary.getLatestDate().startsWith("13")){
        	Log.d("DebugMessage","First Time Reset Watch");
        	WatchReset = true;
            SummarySaveData = NewSummary;
            SummaryPacket = new SummaryDataSeperator(NewSummary.getResetTimes(),0);
            SummaryPacket.SaveDateTime("14-01-02", "00:00:00", 0);
	        Handler Delay = new Handler();
	        Delay.postDelayed(new Runnable() {
	        	@Override
	        	public void run() {
    				ConState = 5;
    				Background.this.SendRequestWristBand(mBluetoothLeService.getSupportGattServices(),Background.this.getRequest5(Background.this.SummaryPacket.GetSelectSummary()));
	        	}
	        }, 2000);
        	return;
        }else {
        	// First full sync: read everything the band reports, capped at 10080 minutes, 23 daily
        	// records and 100 sessions.
        	WatchReset = false;
            if(NewSummary.getTotalMinute() < 10080)  NumberOfMDataGet = NewSummary.getTotalMinute();
            else NumberOfMDataGet = 10080;
            if(NewSummary.getTotalDaily() < 23)  NumberOfDDataGet = NewSummary.getTotalDaily();
            else NumberOfDDataGet = 23;
            if(NewSummary.getTotalSession() < 100) NumberOfSDataGet = NewSummary.getTotalSession();
            else NumberOfSDataGet = 100;
        }

        ConState = 2;
        if(NewSummary.getLatestDate().startsWith("13")) {
            SimpleDateFormat sdf = new SimpleDateFormat("yy-MM-dd");
            Calendar currenttime = Calendar.getInstance();
            NewSummary.setLatesDate(sdf.format(currenttime.getTime()));
            SimpleDateFormat sdf1 = new SimpleDateFormat("HH:mm:ss");
            NewSummary.setLatestTime(sdf1.format(currenttime.getTime()));
        }

        SummarySaveData = NewSummary;
        MinutePacket = new MinuteDataSeperator(NumberOfMDataGet,0);
        DailyPacket = new DailyDataSeperator(NumberOfDDataGet);
        SessionPacket = new SessionDataSeperator(NumberOfSDataGet);
        Log.d("DebugMessage","2 Dataset :"+NumberOfMDataGet+"  "+NumberOfDDataGet+" "+NumberOfSDataGet);
        Calendar CurrentT = Calendar.getInstance();
        long calTime = (CurrentT.getTimeInMillis()%60000)/1000;
        calTime = 0;
		if(NumberOfMDataGet != 0 && calTime!=0) {
            Calendar TempCal = Calendar.getInstance();
            SimpleDateFormat sdfc  = new SimpleDateFormat("yy-MM-dd HH:mm:ss");
            try {TempCal.setTime(sdfc.parse(SummarySaveData.getLatestDate()+ " "+SummarySaveData.getLatestTime()));}
            catch (Exception e1) {}
			TempCal.add(Calendar.MINUTE, 1);
            sdfc = new SimpleDateFormat("yy-MM-dd");
            SummarySaveData.setLatesDate(sdfc.format(TempCal.getTime()));
            sdfc = new SimpleDateFormat("HH:mm:ss");
            SummarySaveData.setLatestTime(sdfc.format(TempCal.getTime()));
            if(SummarySaveData.getPointerMinute() == 10080) SummarySaveData.setPointerMinute(1);
            else SummarySaveData.setPointerMinute(SummarySaveData.getPointerMinute()+1);
            MinutePacket.setDelay();
		}
		Handler hander = new Handler();
        hander.postDelayed(new Runnable() {
            @Override
            public void run() {
            	try {Thread.sleep(200);}catch(Exception e){}
        		Background.this.SendRequestWristBand(mBluetoothLeService.getSupportGattServices(),Background.this.MinutePacket.GetPacket());
            }
        }, 250);
    }
    
    /**
     * ConState 0 handler for the handshake. The first complete reply after connecting is the
     * version text; later replies carry a 16-bit length and either a one-byte status or a six-byte
     * address. It throws on malformed text, and the receiver answers by dropping the link.
     */
    private void PairingDevice(String data) throws Exception {
    	Log.d("DebugMessage","Data: "+data);
    	ReceivedData.add(data);
    	if(!data.startsWith("FF FF")) return;
    	if(Checkversion == null) {
    		Checkversion = "";
    		// The length is read little-endian from header bytes 2 and 3: "xx xx 05 00 ..." gives
    		// "0005" = 5 characters of version text, read one hex pair at a time from byte 4
    		// onward.
    		int ReceivedNumber = Integer.parseInt(""+ReceivedData.get(0).charAt(9)+ReceivedData.get(0).charAt(10)+ReceivedData.get(0).charAt(6)+ReceivedData.get(0).charAt(7),16);
    		int counter = 0;
    		for(int i=0;i<ReceivedNumber;i++) {
    			int intValue = Integer.parseInt(""+ReceivedData.get(0).charAt(counter+12)+ReceivedData.get(0).charAt(counter+13), 16);
    			Checkversion += (char)intValue;
    			counter+=3;
    		}
    		// The version is saved under the candidate's address; on a reconnect it also becomes
    		// the paired band's version. 0x22 follows after 200 ms, and PairingStatus 5 records
    		// that this step is done.
    		Prefs.edit().putString("WistBand_Version"+ConPAdd, Checkversion).commit();
    		if(!PairingFunc) {
				Log.d("DebugMessage","Connecting Update Version: "+Checkversion);
    			Prefs.edit().putString("Pairing_Device_Version", Checkversion).commit();
    		}
	        Handler Delay = new Handler();
	        Delay.postDelayed(new Runnable() {
	        	@Override
	        	public void run() {
            		Background.this.SendRequestWristBand(mBluetoothLeService.getSupportGattServices(),Background.this.getRequest0());
	        	}
	        }, 200);
    		PairingStatus = 5;
    		return;
    	}else {
    		Log.d("DebugMessage","Response");
    		int ReceivedNumber = Integer.parseInt(""+ReceivedData.get(0).charAt(9)+ReceivedData.get(0).charAt(10)+ReceivedData.get(0).charAt(6)+ReceivedData.get(0).charAt(7),16);
    		// The low length byte alone; 6 marks an address reply.
    		int size = Integer.parseInt(""+ReceivedData.get(0).charAt(6)+ReceivedData.get(0).charAt(7),16);
    		Log.d("DebugMessage","Address Size:"+size);
    		if(ReceivedNumber == 1) {
    			// The status pair is parsed as a decimal number, so "00" to "03" give 0 to 3,
    			// while a pair with hex letters such as "0A" throws and the link is dropped.
    			PairingStatus = Integer.valueOf(""+ReceivedData.get(0).charAt(12)+ReceivedData.get(0).charAt(13));
				Log.d("DebugMessage","Pairing Status: "+PairingStatus);
    			// Certified: remove the pairing timeout, compare the time zone with the stored
    			// TimeZone_Value (1000 means none stored yet), report status 1, enable live-data
    			// notifications and start the settings-then-download sequence through
    			// SaveAllReceivedData.
    			if(PairingStatus == 0) {
    				Connected = true;
    				syncbusy = false;
    				Log.d("DebugMessage","Finish Certification");
    				try {
    					PHandler.removeCallbacks( scanrun);
    					PHandler.removeCallbacksAndMessages(null);
        			}catch(Exception e1) {}
    				timezone_change = false;
                	// Raw offset in minutes, without daylight saving; UTC+8 gives 480.
                	int timezone = TimeZone.getDefault().getRawOffset()/1000/60;
                	if(timezone != Prefs.getInt("TimeZone_Value", 1000)) {
	            		if(Prefs.getInt("TimeZone_Value", 1000) != 1000) {
	                		timezone_change = true;
	                		Prefs.edit().putInt("TimeZone_Value", timezone).commit();
		            	}else {
		            		Prefs.edit().putInt("TimeZone_Value", timezone).commit();
		            	}
                	}
    				if(!syncbusy) {
                    	SyncSetting = true;
                    	
                	    SyncSetting = true;
	                    sendWristBandStats(1);
	            		GetCurrentWristBand(mBluetoothLeService.getSupportGattServices());
	            		SaveAllReceivedData();
            		}
    				return;
    			}else if(PairingStatus == 1) {
    		        // Status 1: 0x25 is sent after 200 ms.
    		        Handler Delay = new Handler();
    		        Delay.postDelayed(new Runnable() {
        	        	@Override
    		        	public void run() {
                			Background.this.SendRequestWristBand(mBluetoothLeService.getSupportGattServices(),Background.this.getRequest15());
    		        	}
    		        }, 200);
    			}else if(PairingStatus == 2) {
					// Status 2 ends the attempt by dropping the link; status 3 resends 0x22 at
					// once.
					Log.d("DebugMessage","Fail");
    				mBluetoothLeService.disconnect();
                	mBluetoothLeService.close();
                	return;
    			}else if(PairingStatus == 3) {
        			SendRequestWristBand(mBluetoothLeService.getSupportGattServices(),getRequest0());
        			return;
    			}else {
    				// Any other status: a pairing attempt gives up on this band by disconnecting,
    				// while a reconnect sends the stored address as a 0x10 payload after 300 ms
    				// and repeats 0x22 after 600 ms.
    				if(PairingFunc) {
    					mBluetoothLeService.disconnect();
    					return;
    				}
    				else {
						Log.d("DebugMessage","Send Connect");
                    Handler Delay = new Handler();
                    Delay.postDelayed(new Runnable() {
                    	@Override
                    	public void run() {
                    		Background.this.SendInfoWristBand(mBluetoothLeService.getSupportGattServices(),Background.this.getProfile16());
                    	}
                    }, 300);
                    Handler Delay1 = new Handler();
                    Delay1.postDelayed(new Runnable() {
                    	@Override
                    	public void run() {
                            Background.this.SendRequestWristBand(mBluetoothLeService.getSupportGattServices(),Background.this.getRequest0());
                    	}
                    }, 600);
    				}
    	    	}
    		}
        	// Address reply: the six payload pairs are written out in reverse order as colon text,
        	// so payload 11 22 33 44 55 66 becomes text starting with 66 and ending with 11; sdata
        	// then sends them back in received order, 10 11 22 33 44 55 66. The model read follows
        	// 2 s later and the pairing scan and analysis timer stop.
        	if(size == 0x06) {
    			CheckedAddress = ""+ReceivedData.get(0).charAt(27)+ReceivedData.get(0).charAt(28)+":"+ReceivedData.get(0).charAt(24)+ReceivedData.get(0).charAt(25)+":"+ReceivedData.get(0).charAt(21)+ReceivedData.get(0).charAt(22)+":"+ReceivedData.get(0).charAt(18)+ReceivedData.get(0).charAt(19)+":"+ReceivedData.get(0).charAt(15)+ReceivedData.get(0).charAt(16)+":"+ReceivedData.get(0).charAt(12)+ReceivedData.get(0).charAt(13);
				Log.d("DebugMessage","Address: "+CheckedAddress);
        		byte[] sdata = new byte[7];
        		sdata[0] = 0x10;
            	sdata[6] = (byte) Integer.parseInt(CheckedAddress.subSequence(0, 2).toString(), 16);
            	sdata[5] = (byte) Integer.parseInt(CheckedAddress.subSequence(3, 5).toString(), 16);
            	sdata[4] = (byte) Integer.parseInt(CheckedAddress.subSequence(6, 8).toString(), 16);
            	sdata[3] = (byte) Integer.parseInt(CheckedAddress.subSequence(9, 11).toString(), 16);
            	sdata[2] = (byte) Integer.parseInt(CheckedAddress.subSequence(12, 14).toString(), 16);
            	sdata[1] = (byte) Integer.parseInt(CheckedAddress.subSequence(15, 17).toString(), 16);
            	try {Thread.sleep(300);}catch(Exception e) {}
				Log.d("DebugMessage","Send Back Address to Band");
            	SendInfoWristBand(mBluetoothLeService.getSupportGattServices(),sdata);
                Handler Delay = new Handler();
                Delay.postDelayed(new Runnable() {
                	@Override
                	public void run() {
                        Background.this.GetModelWristBand(mBluetoothLeService.getSupportGattServices());
                	}
                }, 2000);
            	try {
            		mBluetoothAdapter.stopLeScan(pLeScanCallback);
            		AnalysisList.cancel();
            	}catch(Exception e1) {}
        	}else if(ReceivedNumber != 1) {
    	        // Any other multi-byte reply restarts the exchange with 0x22 after 200 ms.
    	        Handler Delay = new Handler();
    	        Delay.postDelayed(new Runnable() {
    	        	@Override
    	        	public void run() {
        	    		Background.this.SendRequestWristBand(mBluetoothLeService.getSupportGattServices(),Background.this.getRequest0());
    	        	}
    	        }, 200);
        	}
    	}
    }
    
    
    
    /**
     * Finds the request and receive characteristics of WRISTBAND_ADVERT_SERVICE, enables
     * notifications on the receive one, waits 300 ms, clears ReceivedData and writes the command.
     * With no service list the link is dropped; with either characteristic missing nothing is
     * sent.
     */
    private void SendServiceWristBand(List<BluetoothGattService> gattServices,byte[] data) {
        if (gattServices == null){
    		mBluetoothLeService.disconnect();
        	mBluetoothLeService.close();
            return;
        }
        String uuid = null;
        mGattCharacteristics = new ArrayList<ArrayList<BluetoothGattCharacteristic>>();
        BluetoothGattCharacteristic writecharacteristic = null;
        BluetoothGattCharacteristic receivedcharacteristic = null;
        for (BluetoothGattService gattService : gattServices) {
            uuid = gattService.getUuid().toString();
            if(uuid.equals(SampleGattAttributes.WRISTBAND_ADVERT_SERVICE)) {
                List<BluetoothGattCharacteristic> gattCharacteristics = gattService.getCharacteristics();
                for (BluetoothGattCharacteristic gattCharacteristic : gattCharacteristics) {
                    uuid = gattCharacteristic.getUuid().toString();
                    if(uuid.equals(SampleGattAttributes.WRISTBAND_STATUS_REQUEST)) {
                        writecharacteristic = gattCharacteristic;
                    }else if(uuid.equals(SampleGattAttributes.WRISTBAND_STATUS_RECEIVE)) {
                        receivedcharacteristic = gattCharacteristic;
                    }
                }
            }
        }
        if((writecharacteristic == null) || (receivedcharacteristic == null)) return; 
        final int charaProp = receivedcharacteristic.getProperties();
        if ((charaProp | BluetoothGattCharacteristic.PROPERTY_NOTIFY) > 0) {
        	mBluetoothLeService.setCharacteristicNotification(receivedcharacteristic, true);
        }
        
    	try {Thread.sleep(300);}catch(Exception e) {}
        ReceivedData = new ArrayList<String>();
        mBluetoothLeService.writeCharacteristic(writecharacteristic, data);      
    }
    
    /**
     * isNordic setup: enables notifications on the current-data characteristic and, after a
     * one-second sleep, on the receive characteristic of WRISTBAND_ADVERT_SERVICE_NORDIC. With no
     * service list it disconnects and unbinds; with either characteristic missing it does nothing.
     */
    private void SendServiceWristBand_NotifyCurrent(List<BluetoothGattService> gattServices) {
        if (gattServices == null){
        	try {
        		mBluetoothLeService.disconnect();
            	unbindService(mServiceConnection);}
        	catch(Exception e1) {}
            return;
        }
        String uuid = null;
        BluetoothGattCharacteristic receivedcharacteristic = null;
        BluetoothGattCharacteristic creceivedcharacteristic = null;
        for (BluetoothGattService gattService : gattServices) {
            uuid = gattService.getUuid().toString();
            if(uuid.equals(SampleGattAttributes.WRISTBAND_ADVERT_SERVICE_NORDIC)) {
                List<BluetoothGattCharacteristic> gattCharacteristics = gattService.getCharacteristics();
                for (BluetoothGattCharacteristic gattCharacteristic : gattCharacteristics) {
                    uuid = gattCharacteristic.getUuid().toString();
                    if(uuid.equals(SampleGattAttributes.WRISTBAND_STATUS_CURRENT_NORDIC)) {
                        receivedcharacteristic = gattCharacteristic;
                    }else if(uuid.equals(SampleGattAttributes.WRISTBAND_STATUS_RECEIVE_NORDIC)) {
                        creceivedcharacteristic = gattCharacteristic;
                    }
                }
            }
        }
        if((receivedcharacteristic == null) || (creceivedcharacteristic == null)) return; 
        //Notify Current
        int charaProp = receivedcharacteristic.getProperties();
        if ((charaProp | BluetoothGattCharacteristic.PROPERTY_NOTIFY) > 0) {
        	mBluetoothLeService.setCharacteristicNotification(receivedcharacteristic, true);
    		Log.d("DebugMessage","Notify Current");
        }
        
        //Notify Usual
    	try {Thread.sleep(1000);}catch(Exception e) {}
        charaProp = creceivedcharacteristic.getProperties();
        if ((charaProp | BluetoothGattCharacteristic.PROPERTY_NOTIFY) > 0) {
        	mBluetoothLeService.setCharacteristicNotification(creceivedcharacteristic, true);
    		Log.d("DebugMessage","Notify Usual");
        }
        
    }
    
    /**
     * Command path for both band types: takes the request and receive pair from whichever of the
     * two services is present, then clears ReceivedData and writes. This clearing is what makes
     * each reply assemble from an empty list; SendInfoWristBand does not clear it.
     */
    private void SendRequestWristBand(List<BluetoothGattService> gattServices,byte[] data) {
        if (gattServices == null){
    		mBluetoothLeService.disconnect();
        	mBluetoothLeService.close();
            return;
        }
        String uuid = null;
        mGattCharacteristics = new ArrayList<ArrayList<BluetoothGattCharacteristic>>();
        BluetoothGattCharacteristic writecharacteristic = null;
        BluetoothGattCharacteristic receivedcharacteristic = null;
        for (BluetoothGattService gattService : gattServices) {
            uuid = gattService.getUuid().toString();
            if(uuid.equals(SampleGattAttributes.WRISTBAND_ADVERT_SERVICE)) {
                List<BluetoothGattCharacteristic> gattCharacteristics = gattService.getCharacteristics();
                for (BluetoothGattCharacteristic gattCharacteristic : gattCharacteristics) {
                    uuid = gattCharacteristic.getUuid().toString();
                    if(uuid.equals(SampleGattAttributes.WRISTBAND_STATUS_REQUEST)) {
                        writecharacteristic = gattCharacteristic;
                    }else if(uuid.equals(SampleGattAttributes.WRISTBAND_STATUS_RECEIVE)) {
                        receivedcharacteristic = gattCharacteristic;
                    }
                }
            }else if(uuid.equals(SampleGattAttributes.WRISTBAND_ADVERT_SERVICE_NORDIC)) {
                List<BluetoothGattCharacteristic> gattCharacteristics = gattService.getCharacteristics();
                for (BluetoothGattCharacteristic gattCharacteristic : gattCharacteristics) {
                    uuid = gattCharacteristic.getUuid().toString();
                    if(uuid.equals(SampleGattAttributes.WRISTBAND_STATUS_REQUEST_NORDIC)) {
                        writecharacteristic = gattCharacteristic;
                    }else if(uuid.equals(SampleGattAttributes.WRISTBAND_STATUS_RECEIVE_NORDIC)) {
                        receivedcharacteristic = gattCharacteristic;
                    }
                }
            }
        }
        if((writecharacteristic != null) && (receivedcharacteristic != null)) {
            ReceivedData = new ArrayList<String>();
            mBluetoothLeService.writeCharacteristic(writecharacteristic, data);
        }
    }
    
    /**
     * Reads the model characteristic of WRISTBAND_ADVERT_DEVICE; the receiver handles the value
     * when it arrives as a model_data broadcast.
     */
    private void GetModelWristBand(List<BluetoothGattService> gattServices) {
        if (gattServices == null){
    		mBluetoothLeService.disconnect();
        	mBluetoothLeService.close();
            return;
        }
        String uuid = null;
        mGattCharacteristics = new ArrayList<ArrayList<BluetoothGattCharacteristic>>();
        BluetoothGattCharacteristic receivedcharacteristic = null;
        for (BluetoothGattService gattService : gattServices) {
            uuid = gattService.getUuid().toString();
            if(uuid.equals(SampleGattAttributes.WRISTBAND_ADVERT_DEVICE)) {
                List<BluetoothGattCharacteristic> gattCharacteristics = gattService.getCharacteristics();
                for (BluetoothGattCharacteristic gattCharacteristic : gattCharacteristics) {
                    uuid = gattCharacteristic.getUuid().toString();
                    if(uuid.equals(SampleGattAttributes.WRISTBAND_MODEL_CHECK)) {
                        receivedcharacteristic = gattCharacteristic;
                    }
                }
            }
        }
        if(receivedcharacteristic != null) {
            mBluetoothLeService.readCharacteristic(receivedcharacteristic);
        }
    }

    /**
     * Reads the version characteristic of WRISTBAND_ADVERT_DEVICE; the receiver handles the value
     * as a version_data broadcast.
     */
    private void GetVersionWristBand(List<BluetoothGattService> gattServices) {
        if (gattServices == null){
    		mBluetoothLeService.disconnect();
        	mBluetoothLeService.close();
            return;
        }
        String uuid = null;
        mGattCharacteristics = new ArrayList<ArrayList<BluetoothGattCharacteristic>>();
        BluetoothGattCharacteristic receivedcharacteristic = null;
        for (BluetoothGattService gattService : gattServices) {
            uuid = gattService.getUuid().toString();
            if(uuid.equals(SampleGattAttributes.WRISTBAND_ADVERT_DEVICE)) {
                List<BluetoothGattCharacteristic> gattCharacteristics = gattService.getCharacteristics();
                for (BluetoothGattCharacteristic gattCharacteristic : gattCharacteristics) {
                    uuid = gattCharacteristic.getUuid().toString();
                    if(uuid.equals(SampleGattAttributes.WRISTBAND_VERSION_CHECK)) {
                        receivedcharacteristic = gattCharacteristic;
                    }
                }
            }
        }
        if(receivedcharacteristic != null) {
            mBluetoothLeService.readCharacteristic(receivedcharacteristic);
        }
    }
    /**
     * Writes a settings payload to the user-info characteristic of either service, scrambling it
     * first when EnNordic is set. It leaves ReceivedData alone, so it may run between a request
     * and its reply.
     */
    private void SendInfoWristBand(List<BluetoothGattService> gattServices,byte[] data) {
        if (gattServices == null){
    		mBluetoothLeService.disconnect();
        	mBluetoothLeService.close();
            return;
        }
        String uuid = null;
        mGattCharacteristics = new ArrayList<ArrayList<BluetoothGattCharacteristic>>();
        BluetoothGattCharacteristic writecharacteristic = null;
        BluetoothGattCharacteristic receivedcharacteristic = null;
        for (BluetoothGattService gattService : gattServices) {
            uuid = gattService.getUuid().toString();
            if(uuid.equals(SampleGattAttributes.WRISTBAND_ADVERT_SERVICE)) {
                List<BluetoothGattCharacteristic> gattCharacteristics = gattService.getCharacteristics();
                for (BluetoothGattCharacteristic gattCharacteristic : gattCharacteristics) {
                    uuid = gattCharacteristic.getUuid().toString();
                    if(uuid.equals(SampleGattAttributes.WRISTBAND_USER_INFO)) {
                        writecharacteristic = gattCharacteristic;
                    }else if(uuid.equals(SampleGattAttributes.WRISTBAND_STATUS_RECEIVE)) {
                        receivedcharacteristic = gattCharacteristic;
                    }
                }
            }else if(uuid.equals(SampleGattAttributes.WRISTBAND_ADVERT_SERVICE_NORDIC)) {
                List<BluetoothGattCharacteristic> gattCharacteristics = gattService.getCharacteristics();
                for (BluetoothGattCharacteristic gattCharacteristic : gattCharacteristics) {
                    uuid = gattCharacteristic.getUuid().toString();
                    if(uuid.equals(SampleGattAttributes.WRISTBAND_USER_INFO_NORDIC)) {
                        writecharacteristic = gattCharacteristic;
                    }else if(uuid.equals(SampleGattAttributes.WRISTBAND_STATUS_RECEIVE_NORDIC)) {
                        receivedcharacteristic = gattCharacteristic;
                    }
                }
            }
        }

        if((writecharacteristic != null) && (receivedcharacteristic != null)){
        	/*
        	 * Scramble each byte with parts of the device address
        	 */
        	if(EnNordic) {
    		    // Key bytes are the sixth, fifth, second and first octets of ConPAdd. Byte i is
    		    // XORed with key[i % 4] shifted right by i / 4, so with 0xF0 as the first key,
    		    // byte 0 gets 0xF0 and byte 4 gets 0x78. A byte above 0x7F becomes a negative
    		    // BigInteger, but XOR and byteValue still give the right low eight bits. The array
    		    // is changed in place, and every caller passes a newly built one.
    		    String Trim = ConPAdd;
    			BigInteger RPw1 = new BigInteger(Trim.substring(15,17),16);
    	        BigInteger RPw2 = new BigInteger(Trim.substring(12,14),16);
    	        BigInteger RPw3 = new BigInteger(Trim.substring(3,5),16);
    	        BigInteger RPw4 = new BigInteger(Trim.substring(0,2),16);
    	        for(int i = 0; i<data.length;i++) {
    	        	byte[] Vdata = new byte[1];
    	        	Vdata[0] = data[i];
             	BigInteger RawByte = new BigInteger(Vdata);
             	if(i%4 == 0) {
             		BigInteger Pw1 = RPw1.shiftRight(i/4); 
             		RawByte = RawByte.xor(Pw1);
             	}else if(i%4 == 1) {
             		BigInteger Pw2 = RPw2.shiftRight(i/4); 
             		RawByte = RawByte.xor(Pw2);
             	}else if(i%4 == 2) {
             		BigInteger Pw3 = RPw3.shiftRight(i/4); 
             		RawByte = RawByte.xor(Pw3);
             	}else if(i%4 == 3) {
             		BigInteger Pw4 = RPw4.shiftRight(i/4); 
             		RawByte = RawByte.xor(Pw4);
             	}
             	data[i] = (byte) (RawByte.byteValue()&0xff);
            }  
        	}
        	//Send
        	mBluetoothLeService.writeCharacteristic(writecharacteristic, data);   	
        	Log.d("DebugMessage","Sent? "+writecharacteristic.getUuid().toString());
        }
    }

    /**
     * Enables notifications on WRISTBAND_STATUS_CURRENT; the receiver passes CURRENT_DATA
     * broadcasts to CurrentData.
     */
    private void GetCurrentWristBand(List<BluetoothGattService> gattServices) {
        if (gattServices == null){
    		mBluetoothLeService.disconnect();
        	mBluetoothLeService.close();
            return;
        }
        String uuid = null;
        mGattCharacteristics = new ArrayList<ArrayList<BluetoothGattCharacteristic>>();
        BluetoothGattCharacteristic receivedcharacteristic = null;
        for (BluetoothGattService gattService : gattServices) {
            uuid = gattService.getUuid().toString();
            if(uuid.equals(SampleGattAttributes.WRISTBAND_ADVERT_SERVICE)) {
                List<BluetoothGattCharacteristic> gattCharacteristics = gattService.getCharacteristics();
                for (BluetoothGattCharacteristic gattCharacteristic : gattCharacteristics) {
                    uuid = gattCharacteristic.getUuid().toString();
                    if(uuid.equals(SampleGattAttributes.WRISTBAND_STATUS_CURRENT)) {
                        receivedcharacteristic = gattCharacteristic;
                    }
                }
            }
        }
        if((receivedcharacteristic == null)) return; 
        //Notify Current
        final int charaProp = receivedcharacteristic.getProperties();
        if ((charaProp | BluetoothGattCharacteristic.PROPERTY_NOTIFY) > 0) {
        	mBluetoothLeService.setCharacteristicNotification(receivedcharacteristic, true);
        }
    }
    
    /**
     * Reads the battery characteristic; the receiver maps the ACTION_BATTERY_AVAILABLE result to a
     * status level.
     */
    private void GetBatteryWristBand(List<BluetoothGattService> gattServices) {
        if (gattServices == null){
    		mBluetoothLeService.disconnect();
        	mBluetoothLeService.close();
            return;
        }
        String uuid = null;
        mGattCharacteristics = new ArrayList<ArrayList<BluetoothGattCharacteristic>>();
        BluetoothGattCharacteristic receivedcharacteristic = null;
        for (BluetoothGattService gattService : gattServices) {
            uuid = gattService.getUuid().toString();
            if(uuid.equals(SampleGattAttributes.WRISTBAND_ADVERT_BATTERY)) {
                List<BluetoothGattCharacteristic> gattCharacteristics = gattService.getCharacteristics();
                for (BluetoothGattCharacteristic gattCharacteristic : gattCharacteristics) {
                    uuid = gattCharacteristic.getUuid().toString();
                    if(uuid.equals(SampleGattAttributes.WRISTBAND_BATTERY_CHECK)) {
                        receivedcharacteristic = gattCharacteristic;
                    }
                }
            }
        }
        if(receivedcharacteristic == null) Log.d("DebugMessage","Null");
        else {
        	mBluetoothLeService.readCharacteristic(receivedcharacteristic);
    		Log.d("DebugMessage","Read Characteristic");
        }
    }
    
    /**
     * These action names must match the strings tested in mGattUpdateReceiver exactly; an action
     * missing here is never delivered.
     */
    private static IntentFilter makeGattUpdateIntentFilter() {
        final IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.example.bluetooth.le.WristBand.ACTION_DATA_AVAILABLE.LAT");
        intentFilter.addAction("com.example.bluetooth.le.WristBand.ACTION_GATT_CONNECTED.LAT");
        intentFilter.addAction("com.example.bluetooth.le.WristBand.ACTION_GATT_DISCONNECTED.LAT");
        intentFilter.addAction("com.example.bluetooth.le.WristBand.ACTION_GATT_SERVICES_DISCOVERED.LAT");
        intentFilter.addAction("com.example.bluetooth.le.WristBand.EXTRA_DATA.LAT");
        intentFilter.addAction("com.example.bluetooth.le.WristBand.CURRENT_DATA.LAT");
        intentFilter.addAction("com.example.bluetooth.le.WristBand.ACTION_BATTERY_AVAILABLE.LAT");
        intentFilter.addAction("com.example.bluetooth.le.WristBand.model_data.LAT");
        intentFilter.addAction("com.example.bluetooth.le.WristBand.version_data.LAT");
        return intentFilter;
    }
    
    /**
     * Pushes every settings payload to the band, one every 200 ms from 200 ms to 2800 ms: time,
     * weight and time zone, strides, display flags, daily and workout goals, the name in two
     * parts, alarms 1 to 3, height, sex and age, sleep window, wear options and language. Bands
     * whose model starts with the tested prefix also get alarms 4 to 8 from 3000 ms. The fixed
     * spacing sends the writes one after another through the same characteristic.
     */
    private void SaveAllSetting() {
    	Log.d("DebugMessage","Save Setting");
	    Handler Setting_0Delay = new Handler();
	    Setting_0Delay.postDelayed(new Runnable() {
        	@Override
	    	public void run() {
            	Background.this.SendInfoWristBand(mBluetoothLeService.getSupportGattServices(),Background.this.getProfile1());
	    	}
	    }, 200);
	    Handler Setting_1Delay = new Handler();
	    Setting_1Delay.postDelayed(new Runnable() {
        	@Override
	    	public void run() {
            	Background.this.SendInfoWristBand(mBluetoothLeService.getSupportGattServices(),Background.this.getProfile2());
	    	}
	    }, 400);
	    Handler Setting_2Delay = new Handler();
	    Setting_2Delay.postDelayed(new Runnable() {
        	@Override
	    	public void run() {
            	Background.this.SendInfoWristBand(mBluetoothLeService.getSupportGattServices(),Background.this.getProfile3());
	    	}
	    }, 600);
	    Handler Setting_3Delay = new Handler();
	    Setting_3Delay.postDelayed(new Runnable() {
        	@Override
	    	public void run() {
            	Background.this.SendInfoWristBand(mBluetoothLeService.getSupportGattServices(),Background.this.getProfile4());
	    	}
	    }, 800);
	    Handler Setting_4Delay = new Handler();
	    Setting_4Delay.postDelayed(new Runnable() {
        	@Override
	    	public void run() {
            	Background.this.SendInfoWristBand(mBluetoothLeService.getSupportGattServices(),Background.this.getProfile5());
	    	}
	    }, 1000);
	    Handler Setting_5Delay = new Handler();
	    Setting_5Delay.postDelayed(new Runnable() {
        	@Override
	    	public void run() {
            	Background.this.SendInfoWristBand(mBluetoothLeService.getSupportGattServices(),Background.this.getProfile10());
	    	}
	    }, 1200);
	    Handler Setting_6Delay = new Handler();
	    Setting_6Delay.postDelayed(new Runnable() {
        	@Override
	    	public void run() {
            	Background.this.SendInfoWristBand(mBluetoothLeService.getSupportGattServices(),Background.this.getProfile11());
	    	}
	    }, 1400);
	    Handler Setting_7Delay = new Handler();
	    Setting_7Delay.postDelayed(new Runnable() {
        	@Override
	    	public void run() {
            	Background.this.SendInfoWristBand(mBluetoothLeService.getSupportGattServices(),Background.this.getProfile12(0));
	    	}
	    }, 1600);
	    Handler Setting_8Delay = new Handler();
	    Setting_8Delay.postDelayed(new Runnable() {
        	@Override
	    	public void run() {
            	Background.this.SendInfoWristBand(mBluetoothLeService.getSupportGattServices(),Background.this.getProfile12(1));
	    	}
	    }, 1800);
	    Handler Setting_9Delay = new Handler();
	    Setting_9Delay.postDelayed(new Runnable() {
        	@Override
	    	public void run() {
            	Background.this.SendInfoWristBand(mBluetoothLeService.getSupportGattServices(),Background.this.getProfile12(2));
	    	}
	    }, 2000);
	    Log.d("DebugMessage","All Alarm Set");
	    Handler Setting_10Delay = new Handler();
	    Setting_10Delay.postDelayed(new Runnable() {
        	@Override
	    	public void run() {
            	Background.this.SendInfoWristBand(mBluetoothLeService.getSupportGattServices(),Background.this.getProfile13());
	    	}
	    }, 2200);
	    Handler Setting_11Delay = new Handler();
	    Setting_11Delay.postDelayed(new Runnable() {
        	@Override
	    	public void run() {
            	Background.this.SendInfoWristBand(mBluetoothLeService.getSupportGattServices(),Background.this.getProfile14());
	    	}
	    }, 2400);
	    Handler Setting_12Delay = new Handler();
	    Setting_12Delay.postDelayed(new Runnable() {
        	@Override
	    	public void run() {
            	Background.this.SendInfoWristBand(mBluetoothLeService.getSupportGattServices(),Background.this.getProfile8());
	    	}
	    }, 2600);
	    Handler Setting_13Delay = new Handler();
	    Setting_13Delay.postDelayed(new Runnable() {
        	@Override
	    	public void run() {
            	Background.this.SendInfoWristBand(mBluetoothLeService.getSupportGattServices(),Background.this.getProfile20());
	    	}
	    }, 2800);
	    
    	try {
        /*
         * Check Model
         */
		Log.d("DebugMessage","Send Setting !");
        String DeviceModel = Prefs.getString("Pairing_Device_MODEL", "---");
        if(DeviceModel.startsWith("MKT16008")) {
		    Handler Setting_14Delay = new Handler();
		    Setting_14Delay.postDelayed(new Runnable() {
	        	@Override
		    	public void run() {
	            	Background.this.SendInfoWristBand(mBluetoothLeService.getSupportGattServices(),Background.this.getProfile12(3));
		    	}
		    }, 3000);
		    Handler Setting_17Delay = new Handler();
		    Setting_17Delay.postDelayed(new Runnable() {
	        	@Override
		    	public void run() {
	            	Background.this.SendInfoWristBand(mBluetoothLeService.getSupportGattServices(),Background.this.getProfile12(4));
		    	}
		    }, 3200);
		    Handler Setting_18Delay = new Handler();
		    Setting_18Delay.postDelayed(new Runnable() {
	        	@Override
		    	public void run() {
	            	Background.this.SendInfoWristBand(mBluetoothLeService.getSupportGattServices(),Background.this.getProfile12(5));
		    	}
		    }, 3400);
		    Handler Setting_19Delay = new Handler();
		    Setting_19Delay.postDelayed(new Runnable() {
	        	@Override
		    	public void run() {
	            	Background.this.SendInfoWristBand(mBluetoothLeService.getSupportGattServices(),Background.this.getProfile12(6));
		    	}
		    }, 3600);
		    Handler Setting_20Delay = new Handler();
		    Setting_20Delay.postDelayed(new Runnable() {
	        	@Override
		    	public void run() {
	            	Background.this.SendInfoWristBand(mBluetoothLeService.getSupportGattServices(),Background.this.getProfile12(7));
		    	}
		    }, 3800);
    	}
        }catch(Exception e) {e.printStackTrace();}
    }
    
    /**
     * Starts a download after the settings: sends 0x0d with 12 in place of the usual 400, clears
     * the result lists, then waits before the summary request. The wait depends on the seconds
     * past the minute and on how long ago the stored summary was taken.
     */
    private void ReceivingDataStart() {
	    try {Thread.sleep(250);}catch(Exception e){}
	    SendRequestWristBand(mBluetoothLeService.getSupportGattServices(),getRequest10(12, 0, 600));
		MinuteSaveData = new ArrayList<Data_Fourbyte>();
    	DailySaveData = new ArrayList<Data_Daily>();
    	SessionSaveData = new ArrayList<Data_Session>();
        Calendar Current = Calendar.getInstance();
        // Seconds past the minute. Within 720000 ms (12 minutes) of the stored summary and with no
        // time zone change it sends at once up to second 50 and otherwise waits 62 − s; further
        // back, the cut-off drops by 5 per day of gap, reaching 20 at six days and staying there.
        // Example: 55 s past the minute with a two-hour gap uses the one-day band (cut-off 45) and
        // waits 62 − 55 = 7 s.
        long calTime = (Current.getTimeInMillis()%60000)/1000;
    	Data_Summary OldSummary = db.SummaryReadData(ConAdd); 
    	if(OldSummary == null) OldSummary = new Data_Summary(0, 0, 0, 0, 0, 0, 0, "00:00:00", "14-01-01");
    	SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss"); 
    	Calendar dbtime = Calendar.getInstance();
    	// Stored dates have two-digit years, hence the "20" prefix for the four-digit pattern.
    	try {dbtime.setTime(sdf.parse("20"+OldSummary.getLatestDate()+" "+OldSummary.getLatestTime()));}
    	catch(Exception e){}
    	Log.d("DebugMessage","2");
        if(Math.abs(Current.getTimeInMillis()-dbtime.getTimeInMillis()) <= 720000 && !timezone_change) {
        	Log.d("DebugMessage","Less Than 2 Hour");
        	if(calTime <= 50) calTime = 0;
        	else calTime = 62-calTime;
        }else { 
        	if(Math.abs(Current.getTimeInMillis()-dbtime.getTimeInMillis()) <= 86400000) {
            	Log.d("DebugMessage","Less Than 1 Day");
            	if(calTime <= 45) calTime = 0;
            	else calTime = 62-calTime;
        	}else {
            	if(Math.abs(Current.getTimeInMillis()-dbtime.getTimeInMillis()) <= 172800000) {
                	Log.d("DebugMessage","Less Than 2 Day");
                    if(calTime <= 40) calTime = 0;
                    else calTime = 62-calTime;
            	}else{
                	if(Math.abs(Current.getTimeInMillis()-dbtime.getTimeInMillis()) <= 259200000) {
                    	Log.d("DebugMessage","Less Than 3 Day");
                        if(calTime <= 35) calTime = 0;
                        else calTime = 62-calTime;
                	}else {
                    	if(Math.abs(Current.getTimeInMillis()-dbtime.getTimeInMillis()) <= 345600000) {
                        	Log.d("DebugMessage","Less Than 4 Day");
                            if(calTime <= 30) calTime = 0;
                            else calTime = 62-calTime;
                    	}else {
                        	if(Math.abs(Current.getTimeInMillis()-dbtime.getTimeInMillis()) <= 432000000) {
                            	Log.d("DebugMessage","Less Than 5 Day");
                                if(calTime <= 25) calTime = 0;
                                else calTime = 62-calTime;
                        	}else {
                            	if(Math.abs(Current.getTimeInMillis()-dbtime.getTimeInMillis()) <= 518400000) {
	                            	Log.d("DebugMessage","Less Than 6 Day");
	                                if(calTime <= 20) calTime = 0;
	                                else calTime = 62-calTime;
                            	}else {
	                            	Log.d("DebugMessage","More Than 7 Day");
	                                if(calTime <= 20) calTime = 0;
	                                else calTime = 62-calTime;
                            	}
                        	}
                    	}
                	}
            	}
        	}
        }
        Log.d("DebugMessage","Get Summary: "+calTime);
        Handler Delay = new Handler();
        Delay.postDelayed(new Runnable() {
        	@Override
        	public void run() {
        		// Only if still connected: time sync, then half a second later the busy flag and
        		// the summary request that moves to ConState 1.
        		if(Connected) {
    	    	    
	                Background.this.SendInfoWristBand(mBluetoothLeService.getSupportGattServices(),Background.this.getProfile1());
	                try {Thread.sleep(500);}catch(Exception e) {}
    			  	syncbusy = true;
                    sendWristBandBusy(syncbusy);
	        		Background.this.SendRequestWristBand(mBluetoothLeService.getSupportGattServices(),Background.this.getRequest1());
    		        ConState = 1;
					Log.d("DebugMessage","Summary Command");
        		}
        	}
        }, calTime*1000);
    }
    
    /**
     * Two modes chosen by SyncSetting. The first call after certification writes all settings and
     * then clears SyncSetting and calls ReceivingDataStart. Later calls, at the end of a download,
     * restore the 0x0d value, check the minute count, store everything on a worker thread, read
     * the battery and arm the one-shot per-minute timer. Every call ends with WatchGetCert set.
     */
    private void SaveAllReceivedData() {
		if(SyncSetting) {
			Log.d("DebugMessage","Writing Setting To WristBand");
		    Handler Setting_1Delay = new Handler();
		    Setting_1Delay.postDelayed(new Runnable() {
	        	@Override
		    	public void run() {
		            Background.this.SendInfoWristBand(mBluetoothLeService.getSupportGattServices(),Background.this.getProfile2());
		    	}
		    }, 200);
		    Handler Setting_2Delay = new Handler();
		    Setting_2Delay.postDelayed(new Runnable() {
	        	@Override
		    	public void run() {
		            Background.this.SendInfoWristBand(mBluetoothLeService.getSupportGattServices(),Background.this.getProfile3());
		    	}
		    }, 400);
		    Handler Setting_3Delay = new Handler();
		    Setting_3Delay.postDelayed(new Runnable() {
	        	@Override
		    	public void run() {
		            Background.this.SendInfoWristBand(mBluetoothLeService.getSupportGattServices(),Background.this.getProfile4());
		    	}
		    }, 600);
		    Handler Setting_4Delay = new Handler();
		    Setting_4Delay.postDelayed(new Runnable() {
	        	@Override
		    	public void run() {
		            Background.this.SendInfoWristBand(mBluetoothLeService.getSupportGattServices(),Background.this.getProfile5());
		    	}
		    }, 800);
		    Handler Setting_5Delay = new Handler();
		    Setting_5Delay.postDelayed(new Runnable() {
	        	@Override
		    	public void run() {
		            Background.this.SendInfoWristBand(mBluetoothLeService.getSupportGattServices(),Background.this.getProfile10());
		    	}
		    }, 1000); 
		    Handler Setting_6Delay = new Handler();
		    Setting_6Delay.postDelayed(new Runnable() {
	        	@Override
		    	public void run() {
		            Background.this.SendInfoWristBand(mBluetoothLeService.getSupportGattServices(),Background.this.getProfile11());
		    	}
		    }, 1200);
		    Handler Setting_7Delay = new Handler();
		    Setting_7Delay.postDelayed(new Runnable() {
	        	@Override
		    	public void run() {
		            Background.this.SendInfoWristBand(mBluetoothLeService.getSupportGattServices(),Background.this.getProfile12(0));
		    	}
		    }, 1400);
		    Handler Setting_8Delay = new Handler();
		    Setting_8Delay.postDelayed(new Runnable() {
	        	@Override
		    	public void run() {
		            Background.this.SendInfoWristBand(mBluetoothLeService.getSupportGattServices(),Background.this.getProfile12(1));
		    	}
		    }, 1600);
		    Handler Setting_9Delay = new Handler();
		    Setting_9Delay.postDelayed(new Runnable() {
	        	@Override
		    	public void run() {
		            Background.this.SendInfoWristBand(mBluetoothLeService.getSupportGattServices(),Background.this.getProfile12(2));
		    	}
		    }, 1800);
		    Log.d("DebugMessage","All Alarm Set");
		    Handler Setting_10Delay = new Handler();
		    Setting_10Delay.postDelayed(new Runnable() {
	        	@Override
		    	public void run() {
		            Background.this.SendInfoWristBand(mBluetoothLeService.getSupportGattServices(),Background.this.getProfile13());
		    	}
		    }, 2000);
		    Handler Setting_11Delay = new Handler();
		    Setting_11Delay.postDelayed(new Runnable() {
	        	@Override
		    	public void run() {
		            Background.this.SendInfoWristBand(mBluetoothLeService.getSupportGattServices(),Background.this.getProfile14());
		    	}
		    }, 2200);
		    Handler Setting_12Delay = new Handler();
		    Setting_12Delay.postDelayed(new Runnable() {
	        	@Override
		    	public void run() {
		            Background.this.SendInfoWristBand(mBluetoothLeService.getSupportGattServices(),Background.this.getProfile8());
		    	}
		    }, 2400);
		    Handler Setting_13Delay = new Handler();
		    Setting_13Delay.postDelayed(new Runnable() {
	        	@Override
		    	public void run() {
		            Background.this.SendInfoWristBand(mBluetoothLeService.getSupportGattServices(),Background.this.getProfile20());
		    	}
		    }, 2600);
		    
	        //Check Model
	    	try {
	        String DeviceModel = Prefs.getString("Pairing_Device_MODEL", "---");
	        // For this model family the download starts at 3.8 s instead of 2.8 s, after the five
	        // extra alarm writes.
	        if(DeviceModel.startsWith("MKT16008")) {
			    Handler Setting_16Delay = new Handler();
			    Setting_16Delay.postDelayed(new Runnable() {
		        	@Override
			    	public void run() {
			            Background.this.SendInfoWristBand(mBluetoothLeService.getSupportGattServices(),Background.this.getProfile12(3));
			    	}
			    }, 2800);
			    
			    Handler Setting_17Delay = new Handler();
			    Setting_17Delay.postDelayed(new Runnable() {
		        	@Override
			    	public void run() {
			            Background.this.SendInfoWristBand(mBluetoothLeService.getSupportGattServices(),Background.this.getProfile12(4));
			    	}
			    }, 3000);
			    
			    Handler Setting_18Delay = new Handler();
			    Setting_18Delay.postDelayed(new Runnable() {
		        	@Override
			    	public void run() {
			            Background.this.SendInfoWristBand(mBluetoothLeService.getSupportGattServices(),Background.this.getProfile12(5));
			    	}
			    }, 3200);
			    
			    Handler Setting_19Delay = new Handler();
			    Setting_19Delay.postDelayed(new Runnable() {
		        	@Override
			    	public void run() {
			        	Background.this.SendInfoWristBand(mBluetoothLeService.getSupportGattServices(),Background.this.getProfile12(6));
			    	}
			    }, 3400);
			    
			    Handler Setting_20Delay = new Handler();
			    Setting_20Delay.postDelayed(new Runnable() {
		        	@Override
			    	public void run() {
			    		Background.this.SendInfoWristBand(mBluetoothLeService.getSupportGattServices(),Background.this.getProfile12(7));
			    	}
			    }, 3600);
			    
		    Handler Setting_21Delay = new Handler();
		    Setting_21Delay.postDelayed(new Runnable() {
	        	@Override
		    	public void run() {
			    	SyncSetting = false;
	        	    ReceivingDataStart();    
		    	}
		    }, 3800);
		    return;
	        }
	    	}catch(Exception e) {}
		    Handler Setting_15Delay = new Handler();
		    Setting_15Delay.postDelayed(new Runnable() {
	        	@Override
		    	public void run() {
			    	SyncSetting = false;
	        	    ReceivingDataStart();    
		    	}
		    }, 2800);
		}else {
	        // Restores 400 in the 0x0d request that ReceivingDataStart set to 12; it goes out 2.8
	        // s later.
	        Handler Setting_14Delay = new Handler();
	        Setting_14Delay.postDelayed(new Runnable() {
	        	@Override
		    	public void run() {
	        		Background.this.SendRequestWristBand(mBluetoothLeService.getSupportGattServices(),Background.this.getRequest10(400, 0, 600));
					Log.d("DebugMessage","Change Back Interval");
		    	}
		    }, 2800);
	        
	        // The decoded minute count must equal the number requested; otherwise nothing is saved
	        // and the link is dropped, so a later connection repeats the sync from the unchanged
	        // stored summary.
	        if(MinuteSaveData.size() != MinutePacket.getStart()) {
		        Log.d("DebugMessage",MinuteSaveData.size()+"  "+MinutePacket.getStart());
	        	Log.d("DebugMessage","Data Size Not Match, Disconnect and re try");
	        	mBluetoothLeService.disconnect();
	        	mBluetoothLeService.close();
	        	return;
	        }
	        
	        // Database work runs off the main thread: minutes, daily records, sessions, the
	        // summary baseline, day recalculations and a reload broadcast. Busy is cleared only at
	        // its end.
	        new Thread(new Runnable() {
				@Override
				public void run() {
			        if(MinuteSaveData.size()>0) {
						Log.d("DebugMessage","Write Size: "+MinuteSaveData.size());
				        db.MinuteCreateData(ConAdd, MinuteSaveData,timezone_change);
			        }else Log.d("DebugMessage","Write Null");
			          if(DailySaveData.size()>0){
							Log.d("DebugMessage","Size: "+DailySaveData.size());
			            	db.DailyCreateData(ConAdd, DailySaveData);
			        	}
			        if(SessionSaveData.size()>0) {
			        	// Each session's stored record with the same date and start is deleted
			        	// first, so a session sent again replaces the old copy; 0x26 then goes to
			        	// the band from this worker thread.
			        	for(Data_Session One:SessionSaveData) {db.SessionDeleteSameDayData(ConAdd, One.getDate(), One.getStart_Minute(), One.getStart_Second());}
				        db.SessionCreateData(ConAdd,SessionSaveData);
						Log.d("DebugMessage","Reset Pointer");
			        	SendRequestWristBand(mBluetoothLeService.getSupportGattServices(),getRequest16());
			        }
			        db.SummaryDeleteData(ConAdd);
			        SummarySaveData.setVersion(Prefs.getString("Pairing_Device_MODEL", "0"));
			        db.SummaryCreateData(SummarySaveData);
			        // Read back right after the write, so it holds this sync's latest date.
			        Data_Summary summary_last = db.SummaryReadData(ConAdd);
		            SimpleDateFormat sdf_tablename = new SimpleDateFormat("yy-MM-dd");
			        final Calendar CurrentDate = Calendar.getInstance();
			        Calendar CompareDate = Calendar.getInstance();
		        	CurrentDate.set(Calendar.HOUR_OF_DAY, 00); 
		        	CurrentDate.set(Calendar.MINUTE, 00);
		        	CurrentDate.set(Calendar.SECOND, 00); 
		        	CompareDate.set(Calendar.HOUR_OF_DAY, 00); 
		        	CompareDate.set(Calendar.MINUTE, 00);
		        	CompareDate.set(Calendar.SECOND, 00); 
		        	try {
		    			CompareDate.setTime(sdf_tablename.parse(Prefs.getString("LastTimeZone_Change_Date","13-01-01")));
		    		}catch(Exception e) {}
		        	// After a time zone change today's table is recalculated and the change date
		        	// is remembered, so a later sync recalculates that day once and then resets
		        	// the marker to its default text.
		        	if(timezone_change) {
		        		db.DailyReCalcuateData(ConAdd,sdf_tablename.format(CurrentDate.getTime()), false);
		        	}
		        	if(!Prefs.getString("LastTimeZone_Change_Date","13-01-01").equals("13-01-01")) {
				        Log.d("DebugMessage","Last Time TimeZone changed");
		        		if(CompareDate.getTimeInMillis() < CurrentDate.getTimeInMillis()) {
					        Log.d("DebugMessage","Last Time TimeZone changed Re-Calculation: "+sdf_tablename.format(CompareDate.getTime()));
			        		db.DailyReCalcuateData(ConAdd,sdf_tablename.format(CompareDate.getTime()), false);
			        		Prefs.edit().putString("LastTimeZone_Change_Date","13-01-01").commit();
		        		}
		        	}
		        	if(timezone_change) {
		        		Prefs.edit().putString("LastTimeZone_Change_Date",SummarySaveData.getLatestDate()).commit();
		        	}
		        	// CompareDate starts one day plus the downloaded minute count before now: with
		        	// 130 minutes downloaded it is 24 h 130 min back, so the loops below cover
		        	// every day those minutes touched, up to but not including today.
		        	CompareDate = Calendar.getInstance();
		        	CompareDate.add(Calendar.MINUTE, -MinuteSaveData.size());
		        	CompareDate.add(Calendar.DAY_OF_YEAR, -1);
		        	if(timezone_change && summary_last!=null && !summary_last.getLatestDate().equals(sdf_tablename.format(CurrentDate.getTime()))) {
				        db.DailyReCalcuateData(ConAdd,summary_last.getLatestDate(), false);
				    }
		        	// If the newest reset falls inside that window and its year is not the
		        	// excluded one, days before the reset day are recalculated with true and days
		        	// from it up to yesterday with false. Otherwise each day uses false when its
		        	// table has more than 1430 rows and true when it has fewer.
		        	if(CompareDate.getTimeInMillis() <= ResetCalendar.getTimeInMillis() && ResetCalendar.get(Calendar.YEAR) != 2013) { //Previous Reset
			        	CurrentDate.set(Calendar.HOUR_OF_DAY, 00); 
			        	CurrentDate.set(Calendar.MINUTE, 00);
			        	CurrentDate.set(Calendar.SECOND, 00); 
			        	ResetCalendar.set(Calendar.HOUR_OF_DAY, 00); 
			        	ResetCalendar.set(Calendar.MINUTE, 00);
			        	ResetCalendar.set(Calendar.SECOND, 00); 
				        while(CompareDate.getTimeInMillis()<ResetCalendar.getTimeInMillis()) {
				        	db.DailyReCalcuateData(ConAdd,sdf_tablename.format(CompareDate.getTime()), true);                		
				        	CompareDate.add(Calendar.DATE, 1);
				        }
				        while(ResetCalendar.getTimeInMillis()<CurrentDate.getTimeInMillis()) {
				        	db.DailyReCalcuateData(ConAdd,sdf_tablename.format(ResetCalendar.getTime()), false);                		
				        	ResetCalendar.add(Calendar.DAY_OF_YEAR, 1);
				        }
		        	}else {
				        while(CompareDate.getTimeInMillis()<CurrentDate.getTimeInMillis()) { //Normal Part
			        		if(db.DailyTableRowCounter(sdf_tablename.format(CompareDate.getTime())) > 1430)
			        			db.DailyReCalcuateData(ConAdd,sdf_tablename.format(CompareDate.getTime()), false);                		
			        		else
			        			db.DailyReCalcuateData(ConAdd,sdf_tablename.format(CompareDate.getTime()), true);                		
				        	CompareDate.add(Calendar.DAY_OF_YEAR, 1);
				        }
		        	}
			        db.SummaryDeleteData(ConAdd);
			        SummarySaveData.setVersion(Prefs.getString("Pairing_Device_MODEL", "0"));
			        db.SummaryCreateData(SummarySaveData);
			        sendDataBaseReload();  
			        MinuteSaveData = new ArrayList<Data_Fourbyte>();
		    		DailySaveData = new ArrayList<Data_Daily>();
		    		SessionSaveData = new ArrayList<Data_Session>();
		        	MinuteRawData = new ArrayList<byte[]>();
		        	syncbusy = false;
		            sendWristBandBusy(syncbusy);
				}
			}).start();
	        // Clearing Device_Updated for this address sends the next sync down the regular route
	        // in SummaryDevice.
	        Prefs.edit().putBoolean("Device_Updated"+ConAdd, false).commit();
	        WatchReset = false;
	        Log.d("DebugMessage","Finished");
	        GetBatteryWristBand(mBluetoothLeService.getSupportGattServices());
	        Calendar Current = Calendar.getInstance();
	        // The first per-minute delay is 70 minus the seconds past the minute, so it fires
	        // about 10 s into the next minute: at 15 s past, it waits 55 s. The timer runs once;
	        // the summary request it sends leads through the handlers back here, which schedules
	        // the next run.
	        long calTime = (Current.getTimeInMillis()%60000)/1000;
            calTime = 70-calTime;
            Log.d("DebugMessage","Cal Time Checking: "+calTime);
            Perminute = new Timer();
            Perminute.schedule(new TimerTask() {
	            @Override
	            public void run() {
		        	// Each run rechecks the time zone, sets PerMinuteGo so SummaryDevice reads
		        	// only the new minutes, and at minutes ending in 2, such as 12 or 32, resends
		        	// the time profile with 500 ms gaps before the summary request.
		        	timezone_change = false;
	            	int timezone = TimeZone.getDefault().getRawOffset()/1000/60;
	            	if(timezone != Prefs.getInt("TimeZone_Value", 1000)) {
	            		if(Prefs.getInt("TimeZone_Value", 1000) != 1000) {
	                		timezone_change = true;
	                		Prefs.edit().putInt("TimeZone_Value", timezone).commit();
		            	}else {
		            		Prefs.edit().putInt("TimeZone_Value", timezone).commit();
		            	}
	            	}
	            	Log.d("DebugMessage","Timer");
	            	if(WatchGetCert) {
	  			    syncbusy = true;
	              	  sendWristBandBusy(syncbusy);
	            	}
	            	PerMinuteGo = true;
	            	if((Calendar.getInstance().get(Calendar.MINUTE)%10)==2) {
	            		/*
	            		 * Synchronize with phone time
	            		 */
	            		try {Thread.sleep(500);}catch(Exception e) {}
		                Background.this.SendInfoWristBand(mBluetoothLeService.getSupportGattServices(),Background.this.getProfile1());
						try {Thread.sleep(500);}catch(Exception e) {}
	            	}
	            	Background.this.SendRequestWristBand(mBluetoothLeService.getSupportGattServices(),Background.this.getRequest1());
	                ConState = 1;
	    	    }
	        }, calTime*1000);
		}		
		WatchGetCert = true;
    }
    
    
    /**
     * Command 0x22: opens and restarts the exchange that PairingDevice answers.
     */
    private byte[] getRequest0() {
    	byte[] data = new byte[1];
    	data[0] = 0x22;//34
        return data;
    }

    /**
     * Command 0x00: requests the summary; every caller sets ConState to 1 so the reply reaches
     * SummaryDevice.
     */
    private byte[] getRequest1() {
        byte[] data = new byte[1];
        data[0] = 0x00;
        return data;
    }

    /**
     * Command 0x05 with one slot byte: requests one stored reset summary; the slot is cut to its
     * low 8 bits.
     */
    private byte[] getRequest5(int SummaryLocation) {
        byte[] data = new byte[2];
        data[0] = 0x05;
        data[1] = (byte) SummaryLocation;
        return data;
    }

    /**
     * Command 0x0d with three 16-bit little-endian values. Example: (12, 0, 600) gives 0d 0c 00 00
     * 00 58 02, since 600 = 2 × 256 + 88; the later (400, 0, 600) call starts 0d 90 01 because 400
     * = 256 + 144.
     */
    private byte[] getRequest10(int interval,int latency,int time) {
        byte[] data = new byte[7];

        data[0] = 0x0d;
        data[1] = (byte) (interval % 256);
        data[2] = (byte) (interval / 256);
        data[3] = (byte) (latency % 256);
        data[4] = (byte) (latency / 256);
        data[5] = (byte) (time % 256);
        data[6] = (byte) (time / 256);
            Log.d("DebugMessage","Change Interval");
        return data;
    }

    /**
     * Command 0x21: first request to non-isNordic bands after service discovery, answered through
     * PairingDevice.
     */
    private byte[] getRequest12() {
        byte[] data = new byte[1];
        data[0] = 0x21;
        return data;
    }

    /**
     * Command 0x25: sent when the pairing status is 1.
     */
    private byte[] getRequest15() {
        byte[] data = new byte[1];
        data[0] = 0x25;
        return data;
    }

    
    /**
     * Command 0x26: sent after sessions are stored.
     */
    private byte[] getRequest16() {
        byte[] data = new byte[1];
        data[0] = 0x26;
        return data;
    }
    
    /**
     * Command 0x0E: sent before each disconnect started by this service, on background timeout and
     * on dismiss.
     */
    private byte[] getRequest17() {
        byte[] data = new byte[1];
        data[0] = 0x0E;
        return data;
    }
    
    /**
     * Payload 0x01 of 15 bytes: the phone's year minus 2000, month, day, hour, minute and second;
     * weight × 100 as 16-bit little-endian; 0 for metric or 1 otherwise; four fixed bytes; and a
     * time zone code.
     */
    private byte[] getProfile1(){
        byte[] data = new byte[15];
        Calendar CurrentTime = Calendar.getInstance();
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy");
        data[0] = 0x01;
        data[1] = (byte) ((Integer.valueOf(sdf.format(CurrentTime.getTime())).intValue()-2000)); 					   //SET YEAR
        SimpleDateFormat sdf1= new SimpleDateFormat("MM");
        data[2] = (byte) ((Integer.valueOf(sdf1.format(CurrentTime.getTime())).intValue()+0));
        SimpleDateFormat sdf2= new SimpleDateFormat("dd");
        data[3] = (byte) ((Integer.valueOf(sdf2.format(CurrentTime.getTime())).intValue()+0));
        SimpleDateFormat sdf3= new SimpleDateFormat("HH");
        data[4] = (byte) ((Integer.valueOf(sdf3.format(CurrentTime.getTime())).intValue()+0));
        SimpleDateFormat sdf4= new SimpleDateFormat("mm");
        data[5] = (byte) ((Integer.valueOf(sdf4.format(CurrentTime.getTime())).intValue()+0));
        SimpleDateFormat sdf5= new SimpleDateFormat("ss");
        data[6] = (byte) ((Integer.valueOf(sdf5.format(CurrentTime.getTime())).intValue()+0));
        int Weight = Prefs.getInt("User_Account_Weight", 176);
        // Example: the default 176 gives 17600 = 68 × 256 + 192, so the bytes are C0 44; a value
        // above 655 does not fit the two bytes.
        Weight = Weight * 100;
        data[7] = (byte) (Weight % 256);
        data[8] = (byte) (Weight / 256);
        data[9] = (byte) (Prefs.getBoolean("User_Setting_isMetric", true) ? 0: 1);
        data[10] = 1;
        data[11] = 2;
        data[12] = 4;
        data[13] = 0;
        
        // The code equals (offset + 720) / 30 for whole half-hour offsets from −720 to +720: 0
        // gives 24, +480 gives 40, −300 gives 14. Any other offset, such as +345 or +780, falls to
        // the default 0, the same code as −720.
        int TimeZoneOffset = TimeZone.getDefault().getRawOffset()/1000/60; //Get timezone offset in minutes
        int TimeZoneByte = 0;
        switch(TimeZoneOffset) {
	        case -720: TimeZoneByte = 0; break;
	        case -690: TimeZoneByte = 1; break;
	        case -660: TimeZoneByte = 2; break;
	        case -630: TimeZoneByte = 3; break;
	        case -600: TimeZoneByte = 4; break;
	        case -570: TimeZoneByte = 5; break;
	        case -540: TimeZoneByte = 6; break;
	        case -510: TimeZoneByte = 7; break;
	        case -480: TimeZoneByte = 8; break;
	        case -450: TimeZoneByte = 9; break;
	        case -420: TimeZoneByte = 10; break;
	        case -390: TimeZoneByte = 11; break;
	        case -360: TimeZoneByte = 12; break;
	        case -330: TimeZoneByte = 13; break;
	        case -300: TimeZoneByte = 14; break;
	        case -270: TimeZoneByte = 15; break;
	        case -240: TimeZoneByte = 16; break;
	        case -210: TimeZoneByte = 17; break;
	        case -180: TimeZoneByte = 18; break;
	        case -150: TimeZoneByte = 19; break;
	        case -120: TimeZoneByte = 20; break;
	        case -90: TimeZoneByte = 21; break;
	        case -60: TimeZoneByte = 22; break;
	        case -30: TimeZoneByte = 23; break;
	        case 0: TimeZoneByte = 24; break;
	        case 30: TimeZoneByte = 25; break;
	        case 60: TimeZoneByte = 26; break;
	        case 90: TimeZoneByte = 27; break;
	        case 120: TimeZoneByte = 28; break;
	        case 150: TimeZoneByte = 29; break;
	        case 180: TimeZoneByte = 30; break;
	        case 210: TimeZoneByte = 31; break;
	        case 240: TimeZoneByte = 32; break;
	        case 270: TimeZoneByte = 33; break;
	        case 300: TimeZoneByte = 34; break;
	        case 330: TimeZoneByte = 35; break;
	        case 360: TimeZoneByte = 36; break;
	        case 390: TimeZoneByte = 37; break;
	        case 420: TimeZoneByte = 38; break;
	        case 450: TimeZoneByte = 39; break;
	        case 480: TimeZoneByte = 40; break;
	        case 510: TimeZoneByte = 41; break;
	        case 540: TimeZoneByte = 42; break;
	        case 570: TimeZoneByte = 43; break;
	        case 600: TimeZoneByte = 44; break;
	        case 630: TimeZoneByte = 45; break;
	        case 660: TimeZoneByte = 46; break;
	        case 690: TimeZoneByte = 47; break;
	        case 720: TimeZoneByte = 48; break;
	        default: TimeZoneByte = 0; break;
        }
        data[14] = (byte)TimeZoneByte;
		Log.d("DebugMessage","Time Change");
        return data;
    }

    /**
     * Payload 0x02: walk and run strides × 100, each 16-bit little-endian, then 0x00 when auto
     * stride is on and 0x80 when off. The default walk stride 60 gives 6000 = 23 × 256 + 112,
     * bytes 70 17.
     */
    private byte[] getProfile2(){
        byte[] data = new byte[6];
        data[0] = 0x02;
        int walk_strike = Prefs.getInt("User_Setting_Walk_Stride", 60);
        int run_strike = Prefs.getInt("User_Setting_Run_Stride", 90);
        walk_strike = walk_strike * 100;
        run_strike = run_strike * 100;
        data[1] = (byte) (walk_strike % 256);
        data[2] = (byte) (walk_strike / 256);
        data[3] = (byte) (run_strike % 256);
        data[4] = (byte) (run_strike / 256);
        data[5] = (byte) (Prefs.getBoolean("User_Setting_Auto_Strike", false) ? 0: 0x80);
        return data;
    }

    /**
     * Payload 0x03: three flag bytes built by BitOperation.SetBit in the argument order shown. A
     * goal type becomes two bits: 0 gives (0,0), 1 gives (1,0), any other value gives (0,1); the
     * workout-show flag is inverted, so shown gives 0.
     */
    private byte[] getProfile3(){
        byte[] data = new byte[4];
        data[0] = 3;
        data[1] = BitOperation.SetBit(
        		(byte)0,
        		0, 
        		0, 
        		Prefs.getBoolean("User_Setting_24Hour", true) ? 1:0, 
        		Prefs.getBoolean("LED_OtherMode_Steps", true) ? 1:0,
        		Prefs.getBoolean("LED_OtherMode_Distance", true) ? 1:0,
        		Prefs.getBoolean("LED_OtherMode_Calories", true) ? 1:0,
        		Prefs.getBoolean("LED_TimeMode_Move_Time", true) ? 1:0,
        		Prefs.getBoolean("LED_TimeMode_Active_Time", true) ? 1:0
    		);

        int DailyGoal = Prefs.getInt("User_Setting_Daily_Goal_Type", 0);
        int b1 = 0, b2 = 0;
        if(DailyGoal == 0) {
        	b1 = 0; b2 = 0;
        }else if(DailyGoal == 1) {
        	b1 = 1; b2 = 0;
        }else {
        	b1 = 0; b2 = 1;
        }
        data[2] = BitOperation.SetBit(
        		(byte)0, 
        		Prefs.getBoolean("LED_DailyMode_Show", true) ? 1:0,
        		Prefs.getBoolean("LED_DailyMode_Steps", true) ? 1:0,
        		Prefs.getBoolean("LED_DailyMode_Distance", true) ? 1:0, 
        		Prefs.getBoolean("LED_DailyMode_Calories", true) ? 1:0,
        		Prefs.getBoolean("User_Setting_Daily_Goal_Show", true) ? 1:0, 
        		b1,
        		b2,
        		Prefs.getBoolean("User_Setting_Display_Last_time", true) ? 1:0
    		);

        int WorkoutGoal = Prefs.getInt("User_Setting_Workout_Goal_Type", 0);
        int b3 = 0, b4 = 0;
        if(WorkoutGoal == 0) {
        	b3 = 0; b4 = 0;
        }else if(WorkoutGoal == 1) {
        	b3 = 1; b4 = 0;
        }else {
        	b3 = 0; b4 = 1;
        }
        data[3] = BitOperation.SetBit(
        		(byte)0, 
        		Prefs.getBoolean("User_Setting_Workout_Mode_Show", true) ? 0:1,
        		Prefs.getBoolean("LED_WorkoutMode_Steps", true) ? 1:0,
        		Prefs.getBoolean("LED_WorkoutMode_Distance", true) ? 1:0,
        		Prefs.getBoolean("LED_WorkoutMode_Calories", true) ? 1:0, 
        		Prefs.getBoolean("User_Setting_Workout_Goal_Show", true) ? 1:0, 
        		b3, 
        		b4, 
        		0
        	);
        return data;
    }

    /**
     * Payload 0x04: daily distance, calories and steps, each as a 24-bit little-endian value, then
     * a flags byte. Example: 10000 = 0x002710 gives 10 27 00, and 100000 = 0x0186A0 gives A0 86
     * 01.
     */
    private byte[] getProfile4(){
        int Step 		= Prefs.getInt("User_Setting_Daily_Goal_Step", 10000);
		int Distance 	= Prefs.getInt("User_Setting_Daily_Goal_Distance", 10000);
		int Calories 	= Prefs.getInt("User_Setting_Daily_Goal_Calories", 5000);
        byte[] data = new byte[11];
        data[0] 	= 4;
        data[1] 	= (byte) (Distance % 65536 % 256);
        data[2] 	= (byte) (Distance % 65536 / 256);
        data[3] 	= (byte) (Distance / 65536);
        data[4] 	= (byte) (Calories % 65536 % 256);
        data[5] 	= (byte) (Calories % 65536 / 256);
        data[6] 	= (byte) (Calories / 65536);
        data[7] 	= (byte) (Step % 65536 % 256);
        data[8] 	= (byte) (Step % 65536 / 256);
        data[9] 	= (byte) (Step / 65536);

        // The Wristband_DailyGoal preference counts only for three model families; all others use
        // true. Last byte: true gives 0x00, or 0x70 with Goal_Dow; false gives 0x07, or 0x77 with
        // Goal_Dow.
        boolean IsSummit = Prefs.getBoolean("Wristband_DailyGoal", true);
        boolean dow = Prefs.getBoolean("User_Setting_Goal_Dow", false);
        String DeviceModel = Prefs.getString("Pairing_Device_MODEL", "---");
        if(!DeviceModel.startsWith("MKT15023") && !DeviceModel.startsWith("MKT14036_1") && !DeviceModel.startsWith("MKT15046")) IsSummit = true; 
        if(IsSummit) {
        	if(dow) data[10] = (byte) 0x70;
        	else data[10] = (byte) 0x00;
        }else {
        	if(dow) data[10] = (byte) 0x77;
        	else data[10] = (byte) 0x07;
        }
        return data;
    }

    /**
     * Payload 0x05: workout distance, calories and steps in the same 24-bit little-endian layout
     * as the daily goals, with a zero last byte.
     */
    private byte[] getProfile5(){
        int Step = Prefs.getInt("User_Setting_Workout_Goal_Step", 5000);
		int Distance = Prefs.getInt("User_Setting_Workout_Goal_Distance", 5000);
		int Calories = Prefs.getInt("User_Setting_Workout_Goal_Calories", 2000);
        byte[] profile_5_WISTBAND = {
        	(byte) 0x05,
        	(byte) (Distance % 65536 % 256), (byte) (Distance % 65536 / 256), (byte) (Distance / 65536),
        	(byte) (Calories % 65536 % 256), (byte) (Calories % 65536 / 256), (byte) (Calories / 65536),
        	(byte) (Step % 65536 % 256), 	(byte) (Step % 65536 / 256), (byte) (Step / 65536),
        	(byte) 0x00
        };
        return profile_5_WISTBAND;
    }

    /**
     * Payload 0x08: a fixed 4, then a flags byte of wear hand, auto tilt, beep and a fourth flag
     * set only for one model family, for which the wear-hand flag is also inverted.
     */
    private byte[] getProfile8(){
        String DeviceModel = Prefs.getString("Pairing_Device_MODEL", "---");
        byte[] data = new byte[3];
        data[0] 	= 8;
        data[1] 	= 4;
        data[2] 	= BitOperation.SetBit(
        		(byte)0, 
        		DeviceModel.startsWith("MKT15023") ? (Prefs.getBoolean("User_Setting_Wear_Left_Hand", true) ? 0:1):(Prefs.getBoolean("User_Setting_Wear_Left_Hand", true) ? 1:0), 
        		Prefs.getBoolean("User_Setting_Auto_Tilt", false) ? 1:0, 
        		Prefs.getBoolean("User_Setting_Beep_Mode", true) ? 1:0, 
        		DeviceModel.startsWith("MKT15023") ? 1:0, 
        		0, 0, 0, 0
        	);
        return data;
    }

 
    /**
     * Payload 0x0a: the first part of the user name with a NUL appended, at most 19 characters.
     * "USER" gives 5 characters (USER plus NUL), a 6-byte payload. Each character is cast straight
     * to a byte, so only its low 8 bits are sent.
     */
    private byte[] getProfile10(){
        int NameLength = 19;
        if((Prefs.getString("User_Account_User_Name", "USER")+"\0").length()<19) NameLength = (Prefs.getString("User_Account_User_Name", "USER")+"\0").length();
        String Name = Prefs.getString("User_Account_User_Name", "USER")+"\0";
        byte[] data = new byte[NameLength+1];
        data[0] = (byte) 0x0a;
        for(int i=0;i<NameLength;i++) data[i+1] = (byte) Name.charAt(i);
        return data;
    }

    /**
     * Payload 0x0b: whatever of the NUL-terminated name follows its first 19 characters. A
     * 25-character name (26 with NUL) sends characters 19 to 25 here; a name of 18 characters or
     * fewer gives just the 0x0b byte.
     */
    private byte[] getProfile11(){
        int NameLength = 0;
        if((Prefs.getString("User_Account_User_Name", "USER")+"\0").length()<19) NameLength = 0;
        else NameLength = (Prefs.getString("User_Account_User_Name", "USER")+"\0").length()-19;
        String Name = Prefs.getString("User_Account_User_Name", "USER")+"\0";
        byte[] data = new byte[NameLength+1];
        data[0] = (byte) 0x0b;
        for(int i=0;i<NameLength;i++) data[i+1] = (byte) Name.charAt(i+19);
        return data;
    }

	/**
	 * Payload 0x0c for alarm slot alarmnum + 1, so 0 to 7 become slots 1 to 8: minute, then hour,
	 * then on or off, then 0. Defaults differ per slot; an index outside 0 to 7 sends zeros.
	 */
	private byte[] getProfile12(int alarmnum) {
		byte[] data = new byte[6];
		data[0] = (byte) 0x0c;
		data[1] = (byte) (alarmnum+1); 
		
        if(alarmnum == 0) 	data[3] = (byte) (Prefs.getInt("User_Setting_Alarm_1_Hour", 7));
        else if(alarmnum == 1) 	data[3] = (byte) (Prefs.getInt("User_Setting_Alarm_2_Hour", 13));
        else if(alarmnum == 2) 	data[3] = (byte) (Prefs.getInt("User_Setting_Alarm_3_Hour", 17));
        else if(alarmnum == 3) 	data[3] = (byte) (Prefs.getInt("User_Setting_Alarm_4_Hour", 12));
        else if(alarmnum == 4) 	data[3] = (byte) (Prefs.getInt("User_Setting_Alarm_5_Hour", 12));
        else if(alarmnum == 5) 	data[3] = (byte) (Prefs.getInt("User_Setting_Alarm_6_Hour", 12));
        else if(alarmnum == 6) 	data[3] = (byte) (Prefs.getInt("User_Setting_Alarm_7_Hour", 12));
        else if(alarmnum == 7) 	data[3] = (byte) (Prefs.getInt("User_Setting_Alarm_8_Hour", 12));
        
        if(alarmnum == 0) 	data[2] = (byte) (Prefs.getInt("User_Setting_Alarm_1_Minute", 0));
        else if(alarmnum == 1) 	data[2] = (byte) (Prefs.getInt("User_Setting_Alarm_2_Minute", 0));
        else if(alarmnum == 2) 	data[2] = (byte) (Prefs.getInt("User_Setting_Alarm_3_Minute", 30));
        else if(alarmnum == 3) 	data[2] = (byte) (Prefs.getInt("User_Setting_Alarm_4_Minute", 0));
        else if(alarmnum == 4) 	data[2] = (byte) (Prefs.getInt("User_Setting_Alarm_5_Minute", 0));
        else if(alarmnum == 5) 	data[2] = (byte) (Prefs.getInt("User_Setting_Alarm_6_Minute", 0));
        else if(alarmnum == 6) 	data[2] = (byte) (Prefs.getInt("User_Setting_Alarm_7_Minute", 0));
        else if(alarmnum == 7) 	data[2] = (byte) (Prefs.getInt("User_Setting_Alarm_8_Minute", 0));
        
        if(alarmnum == 0) 	data[4] = (byte) (Prefs.getBoolean("User_Setting_Alarm_1_On", false) ? 1 : 0);
        else if(alarmnum == 1) data[4] = (byte) (Prefs.getBoolean("User_Setting_Alarm_2_On", false) ? 1 : 0);
        else if(alarmnum == 2) data[4] = (byte) (Prefs.getBoolean("User_Setting_Alarm_3_On", false) ? 1 : 0);
        else if(alarmnum == 3) data[4] = (byte) (Prefs.getBoolean("User_Setting_Alarm_4_On", false) ? 1 : 0);
        else if(alarmnum == 4) data[4] = (byte) (Prefs.getBoolean("User_Setting_Alarm_5_On", false) ? 1 : 0);
        else if(alarmnum == 5) data[4] = (byte) (Prefs.getBoolean("User_Setting_Alarm_6_On", false) ? 1 : 0);
        else if(alarmnum == 6) data[4] = (byte) (Prefs.getBoolean("User_Setting_Alarm_7_On", false) ? 1 : 0);
        else if(alarmnum == 7) data[4] = (byte) (Prefs.getBoolean("User_Setting_Alarm_8_On", false) ? 1 : 0);
        
		data[5] = (byte) 0x00;
		return data;
	}

    /**
     * Payload 0x0d: height × 100 as 16-bit little-endian (the default 180 gives 18000 = 70 × 256 +
     * 80, bytes 50 46), a sex flag, and age in whole years from the yyyy-MM-dd birthday, with one
     * year subtracted while this year's birthday is still ahead.
     */
    private byte[] getProfile13(){
        byte[] data = new byte[5];
        data[0] = (byte) 0x0d;
        int height = Prefs.getInt("User_Account_Height", 180);
        height = height * 100;
        data[1] = (byte) (height % 256);
        data[2] = (byte) (height / 256);
        data[3] = (byte) (Prefs.getBoolean("User_Account_isMale", true) ? 1: 0);
        
        String Date = Prefs.getString("User_Account_Birthday", "1980-01-01");
        Calendar TempCal = Calendar.getInstance();
        int DiffYear = (TempCal.get(Calendar.YEAR) - (Integer.valueOf(Date.substring(0, 4)).intValue()));
        int DiffMonth = (TempCal.get(Calendar.MONTH) + 1 - (Integer.valueOf(Date.substring(5, 7)).intValue()));
        int DiffDay = (TempCal.get(Calendar.DAY_OF_MONTH) - (Integer.valueOf(Date.substring(8, 10)).intValue()));
        if(DiffMonth < 0 || (DiffMonth == 0 && DiffDay < 0)) DiffYear--;
        data[4] = (byte)DiffYear ; 	
        return data;
    }

    /**
     * Payload 0x0e: sleep hour and minute, wake hour and minute, and the auto-sleep flag.
     */
    private byte[] getProfile14(){
        byte[] data = new byte[6];
        data[0] = (byte) 0x0e;
        data[1] = (byte) (Prefs.getInt("User_Setting_Auto_Sleep_Hour", 23));
        data[2] = (byte) (Prefs.getInt("User_Setting_Auto_Sleep_Minute", 0));
        data[3] = (byte) (Prefs.getInt("User_Setting_Auto_Wake_Hour", 7)); 
        data[4] = (byte) (Prefs.getInt("User_Setting_Auto_Wake_Minute", 0));
        data[5] = (byte) (Prefs.getBoolean("User_Setting_Auto_Sleep", true)?1:0);
        return data;
    }

    /**
     * Payload 0x10 carrying ConAdd with its octets reversed: the first octet of the text goes to
     * byte 6 and the last to byte 1. Returns null when ConAdd is not in colon form, such as the
     * "----" no-address value.
     */
    private byte[] getProfile16() {
        byte[] data = null;
        try {
    		Log.d("DebugMessage","Send Conadd "+ConAdd);
        	data = new byte[7];
        	data[0] = (byte) 0x10;
        	data[6] = (byte) Integer.parseInt(ConAdd.subSequence(0, 2).toString(), 16);
        	data[5] = (byte) Integer.parseInt(ConAdd.subSequence(3, 5).toString(), 16);
        	data[4] = (byte) Integer.parseInt(ConAdd.subSequence(6, 8).toString(), 16);
        	data[3] = (byte) Integer.parseInt(ConAdd.subSequence(9, 11).toString(), 16);
        	data[2] = (byte) Integer.parseInt(ConAdd.subSequence(12, 14).toString(), 16);
        	data[1] = (byte) Integer.parseInt(ConAdd.subSequence(15, 17).toString(), 16);
        }catch(Exception e) {
        	data = null;
        }
        return data;
    }

    /**
     * Payload 0x14 with a language code taken from the default locale's prefix: it 1, es 2, de 3,
     * nl 4, pt 5, fr 6, anything else 0.
     */
    private byte[] getProfile20() {
        byte[] data = new byte[2];
        data[0] = (byte) 0x14;
        String LocationArea = Locale.getDefault().toString();
        int Location = 0;
        if (LocationArea.startsWith("de")) Location = 3;
        else if (LocationArea.startsWith("es")) Location = 2;
        else if (LocationArea.startsWith("fr")) Location = 6;
        else if (LocationArea.startsWith("it")) Location = 1;
        else if (LocationArea.startsWith("nl")) Location = 4;
        else if (LocationArea.startsWith("pt")) Location = 5;
        else Location = 0;
        data[1] = (byte) Location;
        return data;
    }
    
    /**
     * Tells listeners that pairing has finished; it carries no extras.
     */
    private void sendPairBandStats() {
        Intent datapacket = new Intent(ACTION_WATCH_PAIR);
        sendBroadcast(datapacket);
    }

    /**
     * Status values sent by this class: 0 disconnected, 1 certified, 2 to 7 battery levels.
     */
    private void sendWristBandStats(int Status) {
        Intent datapacket = new Intent(ACTION_WATCH_STATUS);
        datapacket.putExtra("Wristband_Status", Status);
        sendBroadcast(datapacket);
    }

    private void sendWristBandBusy(boolean isBusy) {
        Intent datapacket = new Intent(ACTION_WATCH_BUSY);
        datapacket.putExtra("Wristband_isBusy", isBusy);
        sendBroadcast(datapacket);
    }
    
    /**
     * Sent once the database thread has written a whole sync.
     */
    private void sendDataBaseReload() {
        Intent datapacket = new Intent(ACTION_WATCH_RELOAD);
        datapacket.putExtra("Wristband_reload", true);
        sendBroadcast(datapacket);
    }

    /**
     * Live counts travel as a serialized Data_Current inside a bundle stored under Data_Bundle.
     */
    private void sendWristBandData(Data_Current current_data) {
        Intent datapacket = new Intent(ACTION_WATCH_DATA);
        Bundle ExtraData = new Bundle();
        ExtraData.putSerializable("WristBand_Current", current_data);
        datapacket.putExtra("Data_Bundle", ExtraData);
        sendBroadcast(datapacket);
    }
    
    /**
     * Free text for display, often prefixed with the time of the event.
     */
    private void sendWristBandScanList(String Message) {
        Intent datapacket = new Intent(ACTION_WATCH_SCAN_LIST);
        datapacket.putExtra("Scan_List_Message", Message);
        sendBroadcast(datapacket);
    }

    @Override
    public IBinder onBind(Intent intent) {
            // We don't provide binding, so return null
            return null;
    }
}
