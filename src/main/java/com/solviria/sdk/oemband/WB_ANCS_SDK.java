/*
 * Keeps one wristband, chosen by its address, connected and in step with the phone. onStartCommand
 * stores the address and starts timed LE scans; a matching advertisement binds
 * BluetoothLEService_WristBand_ancs, and that service's GATT broadcasts feed mGattUpdateReceiver.
 * When services are discovered an identify packet goes out, and its reply starts SyncAllSetting,
 * which posts the settings writes about 300 ms apart and then asks for the summary. From then on
 * PointerAddress steers each EXTRA_DATA reply through the summary, reset, minute, daily and
 * heart-rate readers until SaveAllDataToDataBase stores the results on a worker thread.
 * Notification texts wait in the static ANCS_List and are sent in up to three chunks, each only
 * after the band acknowledges the one before, while the LostSignal timer asks for the summary
 * again or drops the link when the exchange stalls.
 */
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
import com.gardenia.bluetooth.SummaryDataSeperator;
import com.bridelio.ble.BluetoothLEService_WristBand_ancs;
import com.bridelio.ble.Data_HeartRate_Wristband;
import com.bridelio.ble.DatabaseHandler_Wristband;
import com.bridelio.ble.SessionDataSeperator;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Timer;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract;
import com.solviria.watchcommand.WatchCommand;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;
import java.util.Random;
import java.util.TimerTask;
import android.app.Notification;
import android.app.NotificationManager;
import android.bluetooth.BluetoothManager;
import android.os.Build;
import android.text.format.DateUtils;
import com.solviria.camera.IncommingCallReceiver;
import com.gardenia.data.Data_Daily;
import com.gardenia.data.Data_Fourbyte;
import com.solviria.notification.NotificationListener;
import com.gardenia.smartband.R;
import com.gardenia.main.DataProcess;
import com.gardenia.smartwatch.SmartWatch;
import com.solviria.ulity.BitOperation;
import com.bridelio.ble.Decode_Summary_Wristband;
import com.solviria.decode.newmodel.Decode_Fourbyte_NewModel;
import com.bridelio.ble.Decode_Eightbyte_Wristband;
import com.bridelio.ble.Decode_Daily_Wristband;
import com.bridelio.ble.Decode_HeartRate_Seperate;
import com.solviria.camera.SMSReceiver;
import java.math.BigInteger;
import java.util.TimeZone;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import com.bridelio.ble.SampleGattAttributes;
import java.util.List;
import android.content.IntentFilter;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

/**
 * Background service that relays phone notifications to the wristband over BLE and drives its data
 * sync. All of this is started from the broadcasts handled by mGattUpdateReceiver. Each
 * getProfileN packet starts with the profile number N as its first byte, and multi-byte numbers
 * are packed low byte first.
 */
@SuppressLint("SimpleDateFormat")
public class WB_ANCS_SDK extends Service {

	/**
	 * Public names of the status actions this service broadcasts. The send sites build their
	 * Intents from the same literal strings rather than from these fields, so a change must be
	 * made in both places. This one carries Device_Battery, Device_Model and Device_Version.
	 */
	public final static String WRISTBAND_STATUS_INFO_RETRIEVE = "com.bridelio.status.info.retrieve.OEM.band";
	/**
	 * Sent from the worker thread of SaveAllDataToDataBase once minute, daily, heart-rate and
	 * summary rows have been written.
	 */
	public final static String WRISTBAND_STATUS_NEW_DATA_READY = "com.bridelio.status.data.ready.OEM.band";
	/**
	 * Carries Current_Step, Current_Distance, Current_Calories, Current_Active and
	 * Current_HeartRate from each live packet.
	 */
	public final static String WRISTBAND_STATUS_UPDATE = "com.bridelio.status.update.OEM.band";
	/**
	 * Carries Device_ID, the band address, when GATT services are discovered.
	 */
	public final static String WRISTBAND_STATUS_CONNTECTED = "com.bridelio.status.connected.OEM.band";
	public final static String WRISTBAND_STATUS_DISCONNTECTED = "com.bridelio.status.disconnected.OEM.band";
	/**
	 * Carries Connection_Status, a boolean that reflects WristbandConnected at the moment of
	 * sending.
	 */
	public final static String WRISTBAND_STATUS_CONNECTED_STATUS = "com.bridelio.connected.status.data.OEM.band";
	/**
	 * Carries Update_Percentage, the firmware progress value multiplied by ten, including the
	 * negative marker values.
	 */
	public final static String WRISTBAND_STATUS_UPGRADE_PROGRESS = "com.bridelio.status.progress.OEM.band";	
	/**
	 * Sent when a summary request starts from SyncAllSetting or from its watchdog, with no extras.
	 */
	public final static String WRISTBAND_STATUS_READING_DATA = "com.bridelio.reading.data.OEM.band";	
	
    /**
     * Static so the scan callback, the receiver and the timers all reach the same bound instance.
     * It is set in onServiceConnected and cleared in onServiceDisconnected. Nearly every sender
     * dereferences it without a check, so those calls only work after binding has completed.
     */
    public static BluetoothLEService_WristBand_ancs mBluetoothLeService = null;
        
    /**
     * Delay handlers for the settings writes posted by SyncAllSetting; each gets a fresh Handler
     * there. The disconnect branch clears them all so queued writes do not reach the next
     * connection. They stay null until the first SyncAllSetting, so a null one ends that clearing
     * early inside its try.
     */
    private Handler mDelay_NewModel_AutoSleep,mDelay_HeartRate_Display,BatteryRepeat,mDelay_Alert_Paging,mDelay_Alert_Incoming,mDelay_NewModel_User,mDelay_NewModel_Stride,mDelay_NewModel_Goal,mDelay_NewModel_DayTime,mDelay,mDelay_NewModel_Display,mDelay_Alert_Message,mDelay_Alert_Mail,mDelay_Alert_Miss,mDelay_Alert_Lost,mDelay_Alert_Alarm;
    private Handler mDelay_HeartRate_Logging,mDelay_HeartRate_Workout,mDelay_NewModel_Alarm_1,mDelay_NewModel_Alarm_2,mDelay_NewModel_Alarm_3,mDelay_NewModel_DataRetrieve;
    /**
     * Number of daily records to request. It is worked out in Decode_SummaryData or
     * DecodeResetData and read by Decode_MinuteData, where zero skips the daily request and goes
     * straight to sessions or saving.
     */
    private int DailyCounter;
    
    private BluetoothAdapter mBluetoothAdapter;
    /**
     * Address of the band to look for. It is the scan match, the connect target, the database key
     * for every read and write, and the device address handed to the DFU service.
     */
    private String ConAdd;
	    
    /**
     * Pending notifications, oldest first. Each entry holds ID (the number also passed as the
     * category to SendANCS_NewAnalogue), Info (the filtered text), Time (HH:mm) and Key. The entry
     * at index 0 is the one being sent and is removed only when the band acknowledges its last
     * chunk. Being static, the queue outlives a single service instance in the same process.
     */
    private static ArrayList<HashMap<String, String>> ANCS_List = new ArrayList<HashMap<String, String>>();
    
    /**
     * One-shot retry of the queue head. A new one is scheduled after each save, and it is
     * cancelled when the band acknowledges a first chunk with 16 01.
     */
    private static Timer ReSend_ANCS = new Timer();
    
    /**
     * Step of the read exchange, from which the EXTRA_DATA branch picks a decoder: -1 waits for
     * the identify reply, 1 the summary, 2 the summary read again after reset rows, 3 minute data,
     * 4 daily data, 5 reset summaries, 6 a session heart-rate header, 7 session heart-rate data
     * and 8 the reply to the 0x2E clear. Delayed steps check they are still at the expected value
     * before moving on.
     */
    private static int PointerAddress = 0;
    
    /**
     * True when SyncAllSetting found the queue empty and asked for the summary itself. False when
     * notifications were pending; then the acknowledgement that empties the queue starts the
     * summary read and its watchdog instead.
     */
    private static boolean AlreadyGetData = false;
    
    /**
     * Summary the current read is based on. Its latest date and time anchor the minute decoding,
     * and SaveAllDataToDataBase stores it as the baseline for the next sync.
     */
    private Data_Summary ReadSummary;
    
    /**
     * Session heart-rate record built in two steps: decode_Part1 from the header reply at step 6,
     * then decode_Part2 from the data reply at step 7 before it is saved.
     */
    private Data_HeartRate_Wristband WorkoutHeartRate;
    
    /**
     * Collects the packets of a heart-rate reply. SendRequestWristband swaps in a new empty list
     * before each write, so the list only holds packets that followed the latest request.
     */
    private ArrayList<String> ReceivedData;
 
    private DatabaseHandler_Wristband db;
    
    /**
     * Created from the summary's session count. getStart and NewGetPacket drive the loop that
     * reads each session's heart rate between steps 6 and 7.
     */
    private SessionDataSeperator SessionPacket;
    
    /**
     * Holds the date, time and minute pointer of each reset row. It is created only in the reset
     * path of Decode_SummaryData, so ResetSummary and DecodeResetData rely on that path having run
     * first.
     */
    private SummaryDataSeperator SummaryPacket;
       
    /**
     * Opened in InitComp. Besides user settings it holds the pairing address used as the codec key
     * and the Wristband_Firmware_Update_Go flag that every delayed step checks.
     */
    private SharedPreferences Prefs;
    
    /**
     * Watchdog timer shared by all instances. Each summary packet cancels it. It stays null until
     * it is first scheduled, so every cancel sits in a try.
     */
    private static Timer LostSignal;
    
    /**
     * Scan window timers. Null means not running, which lets StartImproveSpeed create each one
     * only once and lets StopImproveSpeed reset them for the next start.
     */
    private Timer StopTimer,StartTimer;
    
	/**
	 * Handlers for the three status resends at the end of SyncAllSetting; the disconnect branch
	 * clears them with the others.
	 */
	private Handler Last_Social,Last_Email,Last_Miss;
	/**
	 * Last on or off state received for social, email and missed-call notifications. They are sent
	 * again after each sync so the band's indicators match the phone, and an off state also drops
	 * that category's entries from ANCS_List.
	 */
	private boolean LastStatus_Social = false,LastStatus_Email = false,LastStatus_Miss = false;

	boolean strongdisconnect = false;
	
	/**
	 * Set only by SyncAllSetting, when the identify reply arrives, not on GATT connect; cleared on
	 * disconnect or when the adapter goes off. Commands from onStartCommand and every delayed
	 * settings write go out only while it is true.
	 */
	private boolean WristbandConnected = false;
	/**
	 * Partial wake lock taken in wakeDevice and released in onDestroy.
	 */
	private PowerManager.WakeLock wakeLock;
	   
    /**
     * Scan callback: the first advertisement from ConAdd ends scanning and binds the BLE service;
     * devices with other addresses are ignored.
     */
    private BluetoothAdapter.LeScanCallback Improvement_Callback = new BluetoothAdapter.LeScanCallback() {
		  @Override
		    public void onLeScan(final BluetoothDevice device, int rssi, byte[] scanRecord) {
			  
			  // An empty scan record is skipped before the address is compared.
			  if(scanRecord.length > 0 ){			
				  
				  if(device.getAddress().equals(ConAdd)){

					  Log.d("DebugMessage","Device Find and try to connect though ANCS");
					    // Scanning stops before binding, so further advertisements from the same
					    // band do not start another bind while this one is in progress.
					    mBluetoothAdapter.stopLeScan(Improvement_Callback);  
						Intent gattServiceIntent = new Intent(WB_ANCS_SDK.this, BluetoothLEService_WristBand_ancs.class);		
						// BIND_AUTO_CREATE creates the BLE service if it is not running. The
						// connect itself happens in mServiceConnection once the binder arrives.
						bindService(gattServiceIntent, mServiceConnection, BIND_AUTO_CREATE);													        						        					  
				  } 		  					
			  }			 
		  }
	}; 
	
	private final ServiceConnection mServiceConnection = new ServiceConnection() {

		@Override
		public void onServiceConnected(ComponentName componentName,
				IBinder service) {
				
			// The binder is cast to the BLE service's LocalBinder, so this connection only works
			// with that in-process service.
			mBluetoothLeService = ((BluetoothLEService_WristBand_ancs.LocalBinder) service).getService();
			// If initialize returns false no connect is made. The scan timers keep running, so the
			// next match tries binding again.
			if (mBluetoothLeService.initialize()) {
				// Automatically connects to the device upon successful start-up initialization.
				mBluetoothLeService.connect(ConAdd);
			}
		}

		@Override
		public void onServiceDisconnected(ComponentName componentName) {
			// Closes and stops the BLE service, then clears the static reference so later senders
			// do not reach a stale instance.
			mBluetoothLeService.close();
			mBluetoothLeService.stopSelf();
			mBluetoothLeService = null;
		}
	};
	

	/**
	 * Set when the adapter turns off and consumed on STATE_ON, so re-initialising and rescanning
	 * happen only after an off seen by this receiver.
	 */
	private boolean BTTurnOff = false;
	/**
	 * Latest progress value from the DFU broadcasts; onStartCommand resets it to 0 when an update
	 * is requested.
	 */
	private int Nordic = 0;
	/**
	 * Chosen from the length of the identify reply. When true, incoming EXTRA_DATA and
	 * CURRENT_DATA are XOR-decoded, and SendInfoWB_ANCS and SendANCS_NewAnalogue encode what they
	 * write. SendRequestWristband and the long notification senders write plain bytes either way.
	 */
	private boolean NewEncodeVersion = false;
	/**
	 * True from each GATT connect until the first save. Session heart-rate reads start only while
	 * it is true, so they happen once per connection.
	 */
	private boolean FirstTimeWorkout = true;
	/**
	 * Packet buffers for the summary, reset, minute and daily replies. They are replaced with new
	 * lists before each summary request, so a reply never mixes with the packets of an earlier
	 * attempt.
	 */
	private ArrayList<String> ReceivedData_Summary = new ArrayList<String>();
	private ArrayList<String> ReceivedData_Reset = new ArrayList<String>();
	private ArrayList<String> ReceivedData_Minute = new ArrayList<String>();
	private ArrayList<String> ReceivedData_Daily = new ArrayList<String>();

	/**
	 * Handles every action in makeGattUpdateIntentFilter on the main thread: notification
	 * broadcasts, GATT state, band data, live data, adapter state, DFU progress and the minute
	 * repeater.
	 */
	private final BroadcastReceiver mGattUpdateReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// One try wraps all branches. Any exception, such as a null BLE service before binding
			// or a missing extra, is printed, and the rest of that broadcast is dropped.
			try {

				final String action = intent.getAction();

				// Social notification. The Notification extra is true for a new notification and
				// false when it was cleared. The state is kept in LastStatus_Social either way,
				// even while disconnected.
				if ("com.solviria.notification.social.oem.band".equals(action)) {
					Log.d("DebugMessage", "ANCS Social");
					boolean sel = intent.getBooleanExtra("Notification", false);
					LastStatus_Social = sel;
					// While connected the indicator packet goes out at once with category 4: event
					// 0, flag 8 and count 1 for on, or event 2, flag 16 and count 0 for off. The
					// email and missed-call branches and the resends after sync use the same
					// pairs.
					if (WristbandConnected) {
						// Send New Analogue
						SendANCS_NewAnalogue(mBluetoothLeService.getSupportGattServices(), (sel) ? 0 : 2, (sel) ? 8 : 16, 4, ((sel) ? 1 : 0));

						// Only a new notification carries text. An off state sends only the
						// indicator packet and queues nothing.
						if (sel) {
							// Replace characters the band cannot display with "|"
							String ANCS_String = intent.getStringExtra("Information");
							ANCS_String = ANCS_String.replaceAll("[^\\x20-\\x7E??\ufffd\u00c2\u00c3\u00c4\u00c5\u00c6\u00c7\u00c8\u00c9\u00ca\u00cb\u00cc\u00cd\u00ce\u00cf\u00d1\u00d2\u00d3\u00d4\u00d5\u00d6\u00d8\u00d9\u00da\u00db\u00dc\u00df\u00e0\u00e1\u00e2\ufffd?\u00e4\u00e5\u00e6\u00e7\u00e8\u00e9\u00ea\u00eb\u00ec\u00ed\u00ee\u00ef\u00f1\u00f2\u00f3\u00f4\u00f5\u00f6\u00f8\u00f9\u00fa\u00fb\u00fc\u00ff??\ufffd\u0106\u0107\u010c\u010d\u0116\u0117\u012a\u012b\u0143\u0144\u014c\u014d\u0152\u0153\u015a\u015b\u0160\u0161\u016a\u016b\u0178\ufffd?\u00a5?\ufffd\ufffd]", "|");

							HashMap<String, String> ancs = new HashMap<String, String>();
							ancs.put("ID", "4");
							ancs.put("Info", ANCS_String);
							// HH:mm always gives five characters, which
							// SendANCS_NewAnalogueLong_First copies one per byte into its packet.
							// A different pattern would change that packet or make it throw on a
							// short string.
							SimpleDateFormat SimpleDateFormat = new SimpleDateFormat("HH:mm");
							ancs.put("Time", SimpleDateFormat.format(Calendar.getInstance().getTime()));
							// Key is a number from 0 to 999 taken from a Random seeded with the
							// current time in milliseconds.
							Random r = new Random(java.util.Calendar.getInstance().getTimeInMillis());
							ancs.put("Key", String.valueOf(r.nextInt(1000)));

							ANCS_List.add(ancs);
							Log.d("DebugMessage", "Check List: " + ANCS_List.size());
							// Only the entry that makes the queue non-empty schedules a send.
							// Later entries wait; each acknowledgement that finishes the head
							// starts the next entry 50 ms later.
							if (ANCS_List.size() == 1) {
								Handler Delay = new Handler();
								Delay.postDelayed(new Runnable() {
									@Override
									public void run() {
										Log.d("DebugMessage", "Check List: " + ANCS_List.size());
										// When the 600 ms delay fires, the head is sent if the
										// queue still holds an entry.
										if (ANCS_List.size() > 0) {
											SendANCS_NewAnalogueLong_First(mBluetoothLeService.getSupportGattServices(), Integer
													.valueOf(ANCS_List.get(0).get("ID")), ANCS_List.get(0).get("Time"), ANCS_List.get(0).get("Info"));
										}
									}
								}, 600);
							}
						}
					} else {
						// Disconnected: the text is only stored. SyncAllSetting sends it after the
						// next identify unless the social state has turned off by then.
						if (sel) {
							// Store all notification
							String ANCS_String = intent.getStringExtra("Information");
							ANCS_String = ANCS_String.replaceAll("[^\\x20-\\x7E??\ufffd\u00c2\u00c3\u00c4\u00c5\u00c6\u00c7\u00c8\u00c9\u00ca\u00cb\u00cc\u00cd\u00ce\u00cf\u00d1\u00d2\u00d3\u00d4\u00d5\u00d6\u00d8\u00d9\u00da\u00db\u00dc\u00df\u00e0\u00e1\u00e2\ufffd?\u00e4\u00e5\u00e6\u00e7\u00e8\u00e9\u00ea\u00eb\u00ec\u00ed\u00ee\u00ef\u00f1\u00f2\u00f3\u00f4\u00f5\u00f6\u00f8\u00f9\u00fa\u00fb\u00fc\u00ff??\ufffd\u0106\u0107\u010c\u010d\u0116\u0117\u012a\u012b\u0143\u0144\u014c\u014d\u0152\u0153\u015a\u015b\u0160\u0161\u016a\u016b\u0178\ufffd?\u00a5?\ufffd\ufffd]", "|");

							HashMap<String, String> ancs = new HashMap<String, String>();
							ancs.put("ID", "4");
							ancs.put("Info", ANCS_String);
							SimpleDateFormat SimpleDateFormat = new SimpleDateFormat("HH:mm");
							ancs.put("Time", SimpleDateFormat.format(Calendar.getInstance().getTime()));
							Random r = new Random(java.util.Calendar.getInstance().getTimeInMillis());
							ancs.put("Key", String.valueOf(r.nextInt(1000)));

							// Trims from the front before adding, so at most 11 entries are kept.
							// With 12 queued, two are dropped, leaving 10, and the add makes 11.
							// The connected path adds without this limit.
							while (ANCS_List.size() > 10) {
								ANCS_List.remove(0);
							}

							ANCS_List.add(ancs);
						}
					}
				} else if ("com.solviria.notification.email.oem.band".equals(action)) {
					// Email notification: the same steps as the social branch, with category and
					// ID 6 and the state kept in LastStatus_Email.
					boolean sel = intent.getBooleanExtra("Notification", false);
					LastStatus_Email = sel;
					if (WristbandConnected) {
						// Send New Analogue
						SendANCS_NewAnalogue(mBluetoothLeService.getSupportGattServices(), (sel) ? 0 : 2, (sel) ? 8 : 16, 6, ((sel) ? 1 : 0));

						if (sel) {
							// Display current notification
							String ANCS_String = intent.getStringExtra("Information");
							ANCS_String = ANCS_String.replaceAll("[^\\x20-\\x7E??\ufffd\u00c2\u00c3\u00c4\u00c5\u00c6\u00c7\u00c8\u00c9\u00ca\u00cb\u00cc\u00cd\u00ce\u00cf\u00d1\u00d2\u00d3\u00d4\u00d5\u00d6\u00d8\u00d9\u00da\u00db\u00dc\u00df\u00e0\u00e1\u00e2\ufffd?\u00e4\u00e5\u00e6\u00e7\u00e8\u00e9\u00ea\u00eb\u00ec\u00ed\u00ee\u00ef\u00f1\u00f2\u00f3\u00f4\u00f5\u00f6\u00f8\u00f9\u00fa\u00fb\u00fc\u00ff??\ufffd\u0106\u0107\u010c\u010d\u0116\u0117\u012a\u012b\u0143\u0144\u014c\u014d\u0152\u0153\u015a\u015b\u0160\u0161\u016a\u016b\u0178\ufffd?\u00a5?\ufffd\ufffd]", "|");

							HashMap<String, String> ancs = new HashMap<String, String>();
							ancs.put("ID", "6");
							ancs.put("Info", ANCS_String);
							SimpleDateFormat SimpleDateFormat = new SimpleDateFormat("HH:mm");
							ancs.put("Time", SimpleDateFormat.format(Calendar.getInstance().getTime()));
							Random r = new Random(java.util.Calendar.getInstance().getTimeInMillis());
							ancs.put("Key", String.valueOf(r.nextInt(1000)));

							ANCS_List.add(ancs);
							if (ANCS_List.size() == 1) {
								Handler Delay = new Handler();
								Delay.postDelayed(new Runnable() {
									@Override
									public void run() {
										// The queue is checked again when the delay fires, because
										// an acknowledgement in the meantime may have removed the
										// head.
										if (ANCS_List.size() > 0) {
											SendANCS_NewAnalogueLong_First(mBluetoothLeService.getSupportGattServices(), Integer
													.valueOf(ANCS_List.get(0).get("ID")), ANCS_List.get(0).get("Time"), ANCS_List.get(0).get("Info"));
										}
									}
								}, 600);
							}
						}
					} else {
						// Stored with the same 11-entry limit as the social branch.
						if (sel) {
							String ANCS_String = intent.getStringExtra("Information");
							ANCS_String = ANCS_String.replaceAll("[^\\x20-\\x7E??\ufffd\u00c2\u00c3\u00c4\u00c5\u00c6\u00c7\u00c8\u00c9\u00ca\u00cb\u00cc\u00cd\u00ce\u00cf\u00d1\u00d2\u00d3\u00d4\u00d5\u00d6\u00d8\u00d9\u00da\u00db\u00dc\u00df\u00e0\u00e1\u00e2\ufffd?\u00e4\u00e5\u00e6\u00e7\u00e8\u00e9\u00ea\u00eb\u00ec\u00ed\u00ee\u00ef\u00f1\u00f2\u00f3\u00f4\u00f5\u00f6\u00f8\u00f9\u00fa\u00fb\u00fc\u00ff??\ufffd\u0106\u0107\u010c\u010d\u0116\u0117\u012a\u012b\u0143\u0144\u014c\u014d\u0152\u0153\u015a\u015b\u0160\u0161\u016a\u016b\u0178\ufffd?\u00a5?\ufffd\ufffd]", "|");

							HashMap<String, String> ancs = new HashMap<String, String>();
							ancs.put("ID", "6");
							ancs.put("Info", ANCS_String);
							SimpleDateFormat SimpleDateFormat = new SimpleDateFormat("HH:mm");
							ancs.put("Time", SimpleDateFormat.format(Calendar.getInstance().getTime()));
							Random r = new Random(java.util.Calendar.getInstance().getTimeInMillis());
							ancs.put("Key", String.valueOf(r.nextInt(1000)));

							while (ANCS_List.size() > 10) {
								ANCS_List.remove(0);
							}

							ANCS_List.add(ancs);
						}
					}
				} else if ("com.solviria.notification.call.miss.oem.band".equals(action)) {
					// Missed call: the same steps again, with category and ID 2 and the state kept
					// in LastStatus_Miss.
					boolean sel = intent.getBooleanExtra("Notification", false);
					LastStatus_Miss = sel;
					if (WristbandConnected) {
						// Send New Analogue
						SendANCS_NewAnalogue(mBluetoothLeService.getSupportGattServices(), (sel) ? 0 : 2, (sel) ? 8 : 16, 2, ((sel) ? 1 : 0));

						if (sel) {
							String ANCS_String = intent.getStringExtra("Information");
							ANCS_String = ANCS_String.replaceAll("[^\\x20-\\x7E??\ufffd\u00c2\u00c3\u00c4\u00c5\u00c6\u00c7\u00c8\u00c9\u00ca\u00cb\u00cc\u00cd\u00ce\u00cf\u00d1\u00d2\u00d3\u00d4\u00d5\u00d6\u00d8\u00d9\u00da\u00db\u00dc\u00df\u00e0\u00e1\u00e2\ufffd?\u00e4\u00e5\u00e6\u00e7\u00e8\u00e9\u00ea\u00eb\u00ec\u00ed\u00ee\u00ef\u00f1\u00f2\u00f3\u00f4\u00f5\u00f6\u00f8\u00f9\u00fa\u00fb\u00fc\u00ff??\ufffd\u0106\u0107\u010c\u010d\u0116\u0117\u012a\u012b\u0143\u0144\u014c\u014d\u0152\u0153\u015a\u015b\u0160\u0161\u016a\u016b\u0178\ufffd?\u00a5?\ufffd\ufffd]", "|");

							HashMap<String, String> ancs = new HashMap<String, String>();
							ancs.put("ID", "2");
							ancs.put("Info", ANCS_String);
							SimpleDateFormat SimpleDateFormat = new SimpleDateFormat("HH:mm");
							ancs.put("Time", SimpleDateFormat.format(Calendar.getInstance().getTime()));
							Random r = new Random(java.util.Calendar.getInstance().getTimeInMillis());
							ancs.put("Key", String.valueOf(r.nextInt(1000)));

							ANCS_List.add(ancs);
							if (ANCS_List.size() == 1) {
								Handler Delay = new Handler();
								Delay.postDelayed(new Runnable() {
									@Override
									public void run() {
										if (ANCS_List.size() > 0) {
											SendANCS_NewAnalogueLong_First(mBluetoothLeService.getSupportGattServices(), Integer
													.valueOf(ANCS_List.get(0).get("ID")), ANCS_List.get(0).get("Time"), ANCS_List.get(0).get("Info"));
										}
									}
								}, 600);
							}
						}
					} else {
						if (sel) {
							String ANCS_String = intent.getStringExtra("Information");
							ANCS_String = ANCS_String.replaceAll("[^\\x20-\\x7E??\ufffd\u00c2\u00c3\u00c4\u00c5\u00c6\u00c7\u00c8\u00c9\u00ca\u00cb\u00cc\u00cd\u00ce\u00cf\u00d1\u00d2\u00d3\u00d4\u00d5\u00d6\u00d8\u00d9\u00da\u00db\u00dc\u00df\u00e0\u00e1\u00e2\ufffd?\u00e4\u00e5\u00e6\u00e7\u00e8\u00e9\u00ea\u00eb\u00ec\u00ed\u00ee\u00ef\u00f1\u00f2\u00f3\u00f4\u00f5\u00f6\u00f8\u00f9\u00fa\u00fb\u00fc\u00ff??\ufffd\u0106\u0107\u010c\u010d\u0116\u0117\u012a\u012b\u0143\u0144\u014c\u014d\u0152\u0153\u015a\u015b\u0160\u0161\u016a\u016b\u0178\ufffd?\u00a5?\ufffd\ufffd]", "|");

							HashMap<String, String> ancs = new HashMap<String, String>();
							ancs.put("ID", "2");
							ancs.put("Info", ANCS_String);
							SimpleDateFormat SimpleDateFormat = new SimpleDateFormat("HH:mm");
							ancs.put("Time", SimpleDateFormat.format(Calendar.getInstance().getTime()));
							Random r = new Random(java.util.Calendar.getInstance().getTimeInMillis());
							ancs.put("Key", String.valueOf(r.nextInt(1000)));

							while (ANCS_List.size() > 10) {
								ANCS_List.remove(0);
							}

							ANCS_List.add(ancs);
						}
					}
				} else if ("com.solviria.notification.call.coming.oem.band".equals(action)) {
					// An incoming call is acted on only while connected. Unlike the other
					// categories it is never queued for later, and no off state is tracked for it.
					if (WristbandConnected) {
						Log.d("DebugMessage", "Received incoming call signal");

						// The extra is treated as a phone number and looked up in the contacts
						// below.
						String ANCS_String = intent.getStringExtra("Information");

						// Replace the caller number with the contact name when one is found
						try {
							// PhoneLookup matches the number against stored contacts, and the
							// first match's display name replaces the number.
							ContentResolver cr = getContentResolver();
							Uri uri = Uri.withAppendedPath(
									ContactsContract.PhoneLookup.CONTENT_FILTER_URI,
									Uri.encode(ANCS_String));
							Cursor c = cr.query(uri,
									new String[] { ContactsContract.Data.DISPLAY_NAME }, null,
									null, null);
							// A null cursor or no match keeps the number. The cursor is closed
							// whether or not a row was found, and any exception also keeps the
							// original text.
							if (c != null) {
								if (c.moveToFirst()) {
									ANCS_String = c.getString(c
											.getColumnIndex(ContactsContract.Data.DISPLAY_NAME));
								}
								c.close();
							}

						} catch (Exception e) {
						}
							// The filter runs after the lookup, so it applies to the contact name
							// when one was found.
							ANCS_String = ANCS_String.replaceAll("[^\\x20-\\x7E??\ufffd\u00c2\u00c3\u00c4\u00c5\u00c6\u00c7\u00c8\u00c9\u00ca\u00cb\u00cc\u00cd\u00ce\u00cf\u00d1\u00d2\u00d3\u00d4\u00d5\u00d6\u00d8\u00d9\u00da\u00db\u00dc\u00df\u00e0\u00e1\u00e2\ufffd?\u00e4\u00e5\u00e6\u00e7\u00e8\u00e9\u00ea\u00eb\u00ec\u00ed\u00ee\u00ef\u00f1\u00f2\u00f3\u00f4\u00f5\u00f6\u00f8\u00f9\u00fa\u00fb\u00fc\u00ff??\ufffd\u0106\u0107\u010c\u010d\u0116\u0117\u012a\u012b\u0143\u0144\u014c\u014d\u0152\u0153\u015a\u015b\u0160\u0161\u016a\u016b\u0178\ufffd?\u00a5?\ufffd\ufffd]", "|");

						// Send New Analogue
						HashMap<String, String> ancs = new HashMap<String, String>();
						ancs.put("ID", "1");
						ancs.put("Info", ANCS_String);
						SimpleDateFormat SimpleDateFormat = new SimpleDateFormat("HH:mm");
						ancs.put("Time", SimpleDateFormat.format(Calendar.getInstance().getTime()));
						Random r = new Random(java.util.Calendar.getInstance().getTimeInMillis());
						ancs.put("Key", String.valueOf(r.nextInt(1000)));

						// The entry is queued before the indicator packet is written. That packet
						// uses category 1 with event 0, flag 8 and count 1, and no off packet
						// follows later.
						ANCS_List.add(ancs);

						SendANCS_NewAnalogue(mBluetoothLeService.getSupportGattServices(), 0, 8, 1, 1);

						Log.d("DebugMessage", "Received incoming call : " + ANCS_List.size());
						// As in the other branches, only the entry that makes the queue non-empty
						// schedules the send 600 ms later.
						if (ANCS_List.size() == 1) {
							Handler Delay = new Handler();
							Delay.postDelayed(new Runnable() {
								@Override
								public void run() {
									Log.d("DebugMessage", "Received and send : " + ANCS_List.size());
									if (ANCS_List.size() > 0) {
										SendANCS_NewAnalogueLong_First(mBluetoothLeService.getSupportGattServices(), Integer
												.valueOf(ANCS_List.get(0).get("ID")), ANCS_List.get(0).get("Time"), ANCS_List.get(0).get("Info"));
									}
								}
							}, 600);
						}
					}
				} else if ("com.bridelio.ancs.bluetooth.le.WristBand.ACTION_GATT_CONNECTED".equals(action)) {
					// Only FirstTimeWorkout is reset here; the rest of the setup waits for
					// ACTION_GATT_SERVICES_DISCOVERED.
					Log.d("DebugMessage", "Device connected");
					FirstTimeWorkout = true;
				} else if ("com.bridelio.ancs.bluetooth.le.WristBand.ACTION_GATT_DISCONNECTED".equals(action)) {
					// Disconnect: the disconnected status goes out with the stored address, then
					// the flag is cleared, so the connection status broadcast below reports false.
					Send_Status_Disconnected(ConAdd);

					Log.d("DebugMessage", "Device disconnected");
					WristbandConnected = false;

					CheckConnectionStatus();

					// The notification text is picked by the language code alone; any language
					// other than fr, de, it or nl gets the English text.
					if (Locale.getDefault().getLanguage().equals("fr")) {
						updateNotification("Couper");
					} else if (Locale.getDefault().getLanguage().equals("de")) {
						updateNotification("Trennen");
					} else if (Locale.getDefault().getLanguage().equals("it")) {
						updateNotification("Disconnnected");
					} else if (Locale.getDefault().getLanguage().equals("nl")) {
						updateNotification("Loskoppelen");
					} else {
						updateNotification("Disconnnected");
					}

					// Every queued settings write is dropped so none of them fires after a
					// reconnect.
					try {
						mDelay_HeartRate_Display.removeCallbacksAndMessages(null);
						mDelay_HeartRate_Workout.removeCallbacksAndMessages(null);
						mDelay_HeartRate_Logging.removeCallbacksAndMessages(null);
						mDelay.removeCallbacksAndMessages(null);
						mDelay_Alert_Incoming.removeCallbacksAndMessages(null);
						mDelay_Alert_Miss.removeCallbacksAndMessages(null);
						mDelay_Alert_Mail.removeCallbacksAndMessages(null);
						mDelay_Alert_Message.removeCallbacksAndMessages(null);
						mDelay_Alert_Lost.removeCallbacksAndMessages(null);
						mDelay_Alert_Paging.removeCallbacksAndMessages(null);
						mDelay_Alert_Alarm.removeCallbacksAndMessages(null);
						Last_Social.removeCallbacksAndMessages(null);
						Last_Email.removeCallbacksAndMessages(null);
						Last_Miss.removeCallbacksAndMessages(null);
						mDelay_NewModel_Display.removeCallbacksAndMessages(null);
						mDelay_NewModel_DayTime.removeCallbacksAndMessages(null);
						mDelay_NewModel_Goal.removeCallbacksAndMessages(null);
						mDelay_NewModel_Alarm_1.removeCallbacksAndMessages(null);
						mDelay_NewModel_Alarm_2.removeCallbacksAndMessages(null);
						mDelay_NewModel_Alarm_3.removeCallbacksAndMessages(null);
						mDelay_NewModel_User.removeCallbacksAndMessages(null);
						mDelay_NewModel_AutoSleep.removeCallbacksAndMessages(null);
						mDelay_NewModel_DataRetrieve.removeCallbacksAndMessages(null);
						mDelay_NewModel_Stride.removeCallbacksAndMessages(null);
					} catch (Exception e) {
					}

					try {
						// The service is unbound and scanning restarts. If unbindService throws
						// because nothing is bound, the scan restart and the Finding text are
						// skipped.
						unbindService(mServiceConnection);

						StartImproveSpeed();

						if (Locale.getDefault().getLanguage().equals("fr")) {
							updateNotification("Trouver");
						} else if (Locale.getDefault().getLanguage().equals("de")) {
							updateNotification("Erkenntnis");
						} else if (Locale.getDefault().getLanguage().equals("it")) {
							updateNotification("Scoperta");
						} else if (Locale.getDefault().getLanguage().equals("nl")) {
							updateNotification("Bevinding");
						} else {
							updateNotification("Finding");
						}
					} catch (Exception e) {
					}

					// FLAG_IMMUTABLE is required from Android 12. The alarm matching request code 1 and
					// this intent is cancelled.
					PendingIntent pi = PendingIntent.getBroadcast(WB_ANCS_SDK.this, 1, intent, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_IMMUTABLE);
					AlarmManager am = (AlarmManager) getSystemService(ALARM_SERVICE);
					am.cancel(pi);
				} else if ("com.bridelio.ancs.bluetooth.le.WristBand.ACTION_GATT_SERVICES_DISCOVERED".equals(action)) {
					Log.d("DebugMessage", "Service disocvered");

					// Send_Status_Connected also stores ConAdd as Pairing_Device_Address, which
					// the codec reads as its key, so this must run before any encoded write or
					// decode.
					Send_Status_Connected(ConAdd);

					// Check firmware update
					if (Prefs.getBoolean("Wristband_Nordic_Firmware_Ready", false)) {
						String path = Prefs.getString("Wristband_Update_Path", "---");

						// With no stored path the band is disconnected and the ready flag is
						// cleared.
						if (path.equals("---")) {
							mBluetoothLeService.disconnect();
							Prefs.edit().putBoolean("Wristband_Nordic_Firmware_Ready", false).commit();
						}

						NordicFirmwareUpdate(path);

						FirmwareUpdate_Nordic(-333);
					} else {
						// Normal connection: the firmware characteristic is read first.
						GetFirmwareWristBand(mBluetoothLeService.getSupportGattServices());

						// Display update
						if (!Prefs.getBoolean("Wristband_Firmware_Update_Go", false)) {
							if (Locale.getDefault().getLanguage().equals("fr")) {
								updateNotification("Synchronisation");
							} else if (Locale.getDefault().getLanguage().equals("de")) {
								updateNotification("Synchronisation");
							} else if (Locale.getDefault().getLanguage().equals("it")) {
								updateNotification("Sincronizzazione");
							} else if (Locale.getDefault().getLanguage().equals("nl")) {
								updateNotification("Synchronisatie");
							} else {
								updateNotification("Synchronization");
							}
						}

						// From here: at 500 ms notifications are enabled, which blocks the main
						// thread for one second between its two requests; scanning stops at once;
						// at 1750 ms the identify packet goes out unless an update is running.
						Handler delay = new Handler();
						delay.postDelayed(new Runnable() {
							@Override
							public void run() {
								SendServiceWristBand_NotifyCurrent(mBluetoothLeService.getSupportGattServices());
							}
						}, 500);

						StopImproveSpeed();

						Handler IdentifyByte = new Handler();
						IdentifyByte.postDelayed(new Runnable() {
							@Override
							public void run() {
								if (!Prefs.getBoolean("Wristband_Firmware_Update_Go", false)) {
									// PointerAddress becomes -1 before the write, so the reply is
									// routed to the identify branch.
									PointerAddress = (-1);
									SendRequestWristband(mBluetoothLeService.getSupportGattServices(), IdentifyCmd());

									WriteDownBLELog("Send identify code to tracker");

									Log.d("DebugMessage", "S 0");
								}
							}
						}, 1750);
					}
				} else if ("com.bridelio.ancs.bluetooth.le.WristBand.ACTION_BATTERY_AVAILABLE".equals(action)
						|| "com.bridelio.ancs.bluetooth.le.WristBand.ACTION_MODEL_AVAILABLE".equals(action)) {
					// Battery and model broadcasts need no handling here
				} else if ("com.bridelio.ancs.bluetooth.le.WristBand.ACTION_FIRMWARE_AVAILABLE".equals(action)) {
					// The version string is saved and later reported as Device_Version in every
					// battery broadcast.
					String data = intent.getStringExtra("DATA_RECEIVED");
					Log.d("DebugMessage", "Check watch firmware: " + data);

					// Save setting data
					Prefs.edit().putString("Setting_Band_Device_Version", data).commit();

				} else if ("com.bridelio.ancs.bluetooth.le.WristBand.EXTRA_DATA".equals(action)) {

					// Band data arrives as a hex string with two characters per byte and one space
					// between bytes, so byte n starts at character 3n. Every decoder below relies
					// on that layout.
					String data = intent.getStringExtra("DATA_RECEIVED");
					Log.d("DebugMessage", "Check data: " + PointerAddress + "|" + data);

					// Decode if needed
					if (NewEncodeVersion) {
						// Decoding happens before any prefix test, so the 16 0x and 12 checks see
						// plain bytes.
						data = DecodeData(data);
					}

					// A short reply beginning 16 01 acknowledges the first chunk of the queue
					// head. The limit of under 10 characters, at most three bytes, keeps longer
					// data packets with the same first bytes out of this branch.
					if (data.startsWith("16 01") && data.length() < 10) {
						try {
							// The band has answered, so the watchdog and any pending resend are
							// stopped.
							LostSignal.purge();
							LostSignal.cancel();
						} catch (Exception e) {
						}

						try {
							ReSend_ANCS.cancel();
						} catch (Exception e) {
						}

						// The head's text length in UTF-8 decides whether more chunks follow. With
						// an empty queue the exception leaves a one-byte array, and the remove
						// below then throws into the outer catch.
						byte[] SendByte = new byte[1];
						try {
							SendByte = ANCS_List.get(0).get("Info").getBytes("UTF8");
						} catch (Exception e) {
						}
						Log.d("DebugMessage", "Check length(9): " + SendByte.length);

						// Chunk one carried text bytes 0 to 8, so a text of 9 bytes or more goes
						// on with chunk two. A 12-byte text sends bytes 9 to 11 there, padded with
						// zeros.
						if (SendByte.length >= 9) {
							SendANCS_NewAnalogueLong_continous_1(mBluetoothLeService.getSupportGattServices(), Integer.valueOf(ANCS_List
									.get(0).get("ID")), ANCS_List.get(0).get("Info"));
						} else {
							// Send ANCS if needed
							ANCS_List.remove(0);
							// Otherwise the head is done: it has been removed, and the next entry
							// goes out 50 ms later.
							if (ANCS_List.size() > 0) {
								Handler Delay = new Handler();
								Delay.postDelayed(new Runnable() {
									@Override
									public void run() {
										SendANCS_NewAnalogueLong_First(mBluetoothLeService.getSupportGattServices(), Integer.valueOf(ANCS_List.get(0).get("ID")), ANCS_List.get(0).get("Time"), ANCS_List.get(0).get("Info"));
									}
								}, 50);
							} else {
								// The queue is now empty. If SyncAllSetting did not already ask
								// for the summary, the read starts here 250 ms later and the
								// watchdog is armed.
								if (!AlreadyGetData) {
									mDelay_NewModel_DataRetrieve = new Handler();
									mDelay_NewModel_DataRetrieve.postDelayed(
											new Runnable() {
												@Override
												public void run() {
													if (WristbandConnected) {
														if (!Prefs.getBoolean("Wristband_Firmware_Update_Go", false)) {
															// Data clear
															ReceivedData_Summary.clear();
															ReceivedData_Reset.clear();
															ReceivedData_Minute.clear();
															ReceivedData_Daily.clear();
															// PointerAddress 1 routes the summary reply to
															// Decode_SummaryData.
															PointerAddress = 1;
															ReceivedData_Summary = new ArrayList<String>();
															ReceivedData_Reset = new ArrayList<String>();
															ReceivedData_Minute = new ArrayList<String>();
															ReceivedData_Daily = new ArrayList<String>();

															// Request watch has new summary data
															SendRequestWristband(mBluetoothLeService.getSupportGattServices(),
																	WatchCommand.LED_getSummaryData());

														}
													}
												}
											}, 250);
									try {
										LostSignal.purge();
										LostSignal.cancel();
									} catch (Exception e) {
									}

									// A cancelled Timer cannot schedule again, so a new one is
									// created each time. It first fires after 750 ms and then
									// every 5 s. While PointerAddress is still 0 or 1 it asks for
									// the summary again; otherwise it disconnects the band. It does
									// nothing while a firmware update runs. It is cancelled when
									// the next "16 01" arrives or when this block runs again.
									LostSignal = new Timer();
									LostSignal.schedule(new TimerTask() {
										@Override
										public void run() {
											if (WristbandConnected && !Prefs.getBoolean("Wristband_Firmware_Update_Go", false)) {
												if (PointerAddress == 0 || PointerAddress == 1) {
													Log.d("DebugMessage", "S 18 Re - Ask Summary");
													// Data clear
													ReceivedData_Summary = new ArrayList<String>();
													ReceivedData_Reset = new ArrayList<String>();
													ReceivedData_Minute = new ArrayList<String>();
													ReceivedData_Daily = new ArrayList<String>();

													// Request watch has new
													// summary data
													SendRequestWristband(mBluetoothLeService.getSupportGattServices(), WatchCommand.LED_getSummaryData());
												} else {
													mBluetoothLeService.disconnect();
												}
											}
										}
									}, 750, 5000);
								}
							}
						}

					} else if (data.startsWith("16 02") && data.length() < 10) {
						// A reply beginning 16 02 acknowledges chunk two, which carried bytes 9 to
						// 25. A text of 26 bytes or more needs chunk three; a 30-byte text sends
						// bytes 26 to 29 in it.
						byte[] SendByte = new byte[1];
						try {
							SendByte = ANCS_List.get(0).get("Info").getBytes("UTF8");
						} catch (Exception e) {
						}
						Log.d("DebugMessage", "Check length(26): " + SendByte.length);

						if (SendByte.length >= 26) {
							SendANCS_NewAnalogueLong_continous_2(mBluetoothLeService.getSupportGattServices(), Integer.valueOf(ANCS_List
									.get(0).get("ID")), ANCS_List.get(0).get("Info"));
						} else {
							// Send ANCS if needed
							ANCS_List.remove(0);
							if (ANCS_List.size() > 0) {
								Handler Delay = new Handler();
								Delay.postDelayed(new Runnable() {
									@Override
									public void run() {
										SendANCS_NewAnalogueLong_First(mBluetoothLeService.getSupportGattServices(), Integer.valueOf(ANCS_List.get(0).get("ID")), ANCS_List.get(0).get("Time"), ANCS_List.get(0).get("Info"));
									}
								}, 50);
							} else {
								// Same hand-off to the summary read and watchdog as after chunk
								// one. Here, unlike that branch, the old timers were not stopped
								// on arrival.
								if (!AlreadyGetData) {
									mDelay_NewModel_DataRetrieve = new Handler();
									mDelay_NewModel_DataRetrieve.postDelayed(
											new Runnable() {
												@Override
												public void run() {
													if (WristbandConnected) {
														if (!Prefs.getBoolean("Wristband_Firmware_Update_Go", false)) {
															// Data clear
															ReceivedData_Summary.clear();
															ReceivedData_Reset.clear();
															ReceivedData_Minute.clear();
															ReceivedData_Daily.clear();
															PointerAddress = 1;
															ReceivedData_Summary = new ArrayList<String>();
															ReceivedData_Reset = new ArrayList<String>();
															ReceivedData_Minute = new ArrayList<String>();
															ReceivedData_Daily = new ArrayList<String>();

															// Request watch has new summary data
															SendRequestWristband(mBluetoothLeService.getSupportGattServices(),
																	WatchCommand.LED_getSummaryData());
														}
													}
												}
											}, 250);
									try {
										LostSignal.purge();
										LostSignal.cancel();
									} catch (Exception e) {
									}

									LostSignal = new Timer();
									LostSignal.schedule(new TimerTask() {
										@Override
										public void run() {
											if (WristbandConnected && !Prefs.getBoolean("Wristband_Firmware_Update_Go", false)) {
												if (PointerAddress == 0 || PointerAddress == 1) {
													Log.d("DebugMessage", "S 18 Re - Ask Summary");
													// Data clear
													ReceivedData_Summary = new ArrayList<String>();
													ReceivedData_Reset = new ArrayList<String>();
													ReceivedData_Minute = new ArrayList<String>();
													ReceivedData_Daily = new ArrayList<String>();

													// Request watch has new
													// summary data
													SendRequestWristband(mBluetoothLeService.getSupportGattServices(), WatchCommand.LED_getSummaryData());
												} else {
													mBluetoothLeService.disconnect();
												}
											}
										}
									}, 750, 5000);
								}
							}
						}

					} else if (data.startsWith("16 03") && data.length() < 10) {
						// Send ANCS if needed
						ANCS_List.remove(0);
						// Chunk three, acknowledged by 16 03, is the last, so the head has already
						// been removed unconditionally. The next entry or the summary read follows
						// as in the branches above.
						if (ANCS_List.size() > 0) {
							Handler Delay = new Handler();
							Delay.postDelayed(new Runnable() {
								@Override
								public void run() {
									SendANCS_NewAnalogueLong_First(mBluetoothLeService.getSupportGattServices(), Integer.valueOf(ANCS_List.get(0).get("ID")), ANCS_List.get(0).get("Time"), ANCS_List.get(0).get("Info"));
								}
							}, 50);
						} else {
							if (!AlreadyGetData) {
								mDelay_NewModel_DataRetrieve = new Handler();
								mDelay_NewModel_DataRetrieve.postDelayed(
										new Runnable() {
											@Override
											public void run() {
												if (WristbandConnected) {
													if (!Prefs.getBoolean("Wristband_Firmware_Update_Go", false)) {

														// Data clear
														ReceivedData_Summary.clear();
														ReceivedData_Reset.clear();
														ReceivedData_Minute.clear();
														ReceivedData_Daily.clear();
														PointerAddress = 1;
														ReceivedData_Summary = new ArrayList<String>();
														ReceivedData_Reset = new ArrayList<String>();
														ReceivedData_Minute = new ArrayList<String>();
														ReceivedData_Daily = new ArrayList<String>();

														// Request watch has new
														// summary data
														SendRequestWristband(
																mBluetoothLeService
																		.getSupportGattServices(),
																WatchCommand.LED_getSummaryData());
													}
												}
											}
										}, 250);
								try {
									LostSignal.purge();
									LostSignal.cancel();
								} catch (Exception e) {
								}

								LostSignal = new Timer();
								LostSignal.schedule(new TimerTask() {
									@Override
									public void run() {
										if (WristbandConnected && !Prefs.getBoolean("Wristband_Firmware_Update_Go", false)) {
											if (PointerAddress == 0 || PointerAddress == 1) {
												Log.d("DebugMessage", "S 18 Re - Ask Summary");
												// Data clear
												ReceivedData_Summary = new ArrayList<String>();
												ReceivedData_Reset = new ArrayList<String>();
												ReceivedData_Minute = new ArrayList<String>();
												ReceivedData_Daily = new ArrayList<String>();

												// Request watch has new summary
												// data
												SendRequestWristband(mBluetoothLeService.getSupportGattServices(), WatchCommand.LED_getSummaryData());
											} else {
												mBluetoothLeService.disconnect();
											}
										}
									}
								}, 750, 5000);
							}
						}

					} else if (data.startsWith("12") && data.length() == 15) {
						// Battery reply: exactly 15 characters, five bytes, with the level in the
						// fifth byte at characters 12 and 13. For "12 00 00 00 5A" the level is
						// 0x5A, which is 90.
						int BatteryLevel = Integer.parseInt(data.substring(12, 14), 16);

						Log.d("DebugMessage", "check batery level: " + BatteryLevel);

						// Model and version come from preferences and are "---" when never stored.
						Intent BroadData = new Intent("com.bridelio.status.info.retrieve.OEM.band");
						BroadData.putExtra("Device_Battery", String.valueOf(BatteryLevel));
						BroadData.putExtra("Device_Model", Prefs.getString("Setting_Band_Device_Model", "---"));
						BroadData.putExtra("Device_Version", Prefs.getString("Setting_Band_Device_Version", "---"));
						sendBroadcast(BroadData);
					} else {
						// Anything else is a data packet, and PointerAddress picks the decoder;
						// any other value, including 0, drops the packet.
						if (PointerAddress == -1) {
							// Any reply at this step counts as identified: it is logged, it sets
							// the encoding mode, and SyncAllSetting then marks the band connected.
							WriteDownBLELog("Received identify code response: "
									+ data);

							// A longer identify response means the new encoding is used
							if (data.length() > 8) {
								// A reply over eight characters, such as a four-byte "XX XX XX
								// XX", turns the encoded mode on for this connection; eight
								// characters or fewer turn it off.
								NewEncodeVersion = true;
							} else {
								NewEncodeVersion = false;
							}

							// Sync all setting
							SyncAllSetting();
						} else if (PointerAddress == 1) {
							Decode_SummaryData(data);
						} else if (PointerAddress == 2) {
							DecodeResetData(data);
						} else if (PointerAddress == 3) {
							Decode_MinuteData(data);
						} else if (PointerAddress == 4) {
							Decode_DailyData(data);
						} else if (PointerAddress == 5) {
							ResetSummary(data);
						} else if (PointerAddress == 6) {
							HeartRateNewSummary(data);
						} else if (PointerAddress == 7) {
							HeartRateNewData(data);
						} else if (PointerAddress == 8) {
							// Step 8 saves only when the reply to the 0x2E clear starts with 01 or
							// 00; any other reply leaves the data unsaved.
							if (data.startsWith("01") || data.startsWith("00")) {
								SaveAllDataToDataBase();
							}
						}
					}

				} else if ("com.bridelio.ancs.bluetooth.le.WristBand.CURRENT_DATA".equals(action)) {
					// Live values from the current characteristic. CurrentDecodeData decodes every
					// byte from the first, unlike DecodeData, which keeps header bytes plain.
					String data = intent.getStringExtra("DATA_RECEIVED");
					Log.d("DebugMessage", "Check have current: " + data + "|" + NewEncodeVersion);

					if (NewEncodeVersion) {
						data = CurrentDecodeData(data);
					}

					Log.d("DebugMessage", "Check have current: " + data + "|" + NewEncodeVersion);

					// Save and display data
					CurrentData(data);
				} else if (action.equals("Minute_Repeater_ANCS_OEM")) {
					// A repeater broadcast restarts the read at the summary step and resets all
					// buffers unless a firmware update is running. It does not check
					// WristbandConnected.
					try {
						if (!Prefs.getBoolean("Wristband_Firmware_Update_Go", false)) {
							PointerAddress = 1;
							ReceivedData_Summary = new ArrayList<String>();
							ReceivedData_Reset = new ArrayList<String>();
							ReceivedData_Minute = new ArrayList<String>();
							ReceivedData_Daily = new ArrayList<String>();

							Log.d("DebugMessage", "Ask Summary! ");
							SendRequestWristband(mBluetoothLeService.getSupportGattServices(), WatchCommand.LED_getSummaryData());
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				} else if (action.equals(BluetoothAdapter.ACTION_STATE_CHANGED)) {
					// Adapter state. Both off states unbind, stop scanning, mark the band
					// disconnected and set BTTurnOff, so only the next STATE_ON brings the link
					// back.
					final int state = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.ERROR);
					switch (state) {
					case BluetoothAdapter.STATE_OFF:
						Log.d("DebugMessage", "BT 1");
						try {
							unbindService(mServiceConnection);
						} catch (Exception e) {
						}

						StopImproveSpeed();

						BTTurnOff = true;
						WristbandConnected = false;

						CheckConnectionStatus();

						if (Locale.getDefault().getLanguage().equals("fr")) {
							updateNotification("Couper");
						} else if (Locale.getDefault().getLanguage().equals("de")) {
							updateNotification("Trennen");
						} else if (Locale.getDefault().getLanguage().equals("it")) {
							updateNotification("Disconnect");
						} else if (Locale.getDefault().getLanguage().equals("nl")) {
							updateNotification("Loskoppelen");
						} else {
							updateNotification("Disconnect");
						}
						break;
					// STATE_TURNING_OFF asks the BLE service to disconnect and then unbinds, in
					// one try, so a failure in either skips the rest of that pair.
					case BluetoothAdapter.STATE_TURNING_OFF:
						Log.d("DebugMessage", "BT 2");
						try {
							mBluetoothLeService.disconnect();
							unbindService(mServiceConnection);
						} catch (Exception e) {
						}

						StopImproveSpeed();

						BTTurnOff = true;
						WristbandConnected = false;

						CheckConnectionStatus();

						if (Locale.getDefault().getLanguage().equals("fr")) {
							updateNotification("Couper");
						} else if (Locale.getDefault().getLanguage().equals("de")) {
							updateNotification("Trennen");
						} else if (Locale.getDefault().getLanguage().equals("it")) {
							updateNotification("Disconnect");
						} else if (Locale.getDefault().getLanguage().equals("nl")) {
							updateNotification("Loskoppelen");
						} else {
							updateNotification("Disconnect");
						}
						break;
					case BluetoothAdapter.STATE_TURNING_ON:
						break;
					case BluetoothAdapter.STATE_ON:
						// Only an on that follows an off seen here re-initialises. InitBLE fetches
						// the adapter again, and when a band address is known, scanning restarts
						// after 2500 ms.
						if (BTTurnOff) {
							InitBLE();

							BTTurnOff = false;
							// A null address means no band was chosen, so there is nothing to scan
							// for.
							if (ConAdd != null) {
								Handler delay = new Handler();
								delay.postDelayed(new Runnable() {
									@Override
									public void run() {
										Log.d("DebugMessage", "Turning On");

										StartImproveSpeed();

										if (Locale.getDefault().getLanguage().equals("fr")) {
											updateNotification("Trouver");
										} else if (Locale.getDefault().getLanguage().equals("de")) {
											updateNotification("Erkenntnis");
										} else if (Locale.getDefault().getLanguage().equals("it")) {
											updateNotification("Scoperta");
										} else if (Locale.getDefault().getLanguage().equals("nl")) {
											updateNotification("Bevinding");
										} else {
											updateNotification("Finding");
										}
									}
								}, 2500);
							}
						}
						break;
					}
				} else if (action.equals("no.nordicsemi.android.dfu.broadcast.BROADCAST_PROGRESS")) {
					// Progress in percent from the DFU service; 0 is not displayed.
					int piUpdate = intent.getIntExtra("no.nordicsemi.android.dfu.extra.EXTRA_DATA", 0);

					Log.d("DebugMessage", "Check update progress: " + piUpdate);

					Nordic = piUpdate;

					// Nordic nRF Update display
					if (piUpdate > 0) {
						// Positive progress shows the upgrade text and is broadcast times ten: 45
						// becomes 450, and 99 is reported as 100, so 1000.
						if (Locale.getDefault().getLanguage().equals("fr")) {
							updateNotification("Mise ?? jour du Firmware");
						} else if (Locale.getDefault().getLanguage().equals("de")) {
							updateNotification("Firmware-Upgrade");
						} else if (Locale.getDefault().getLanguage().equals("it")) {
							updateNotification("Aggiornamento firmware");
						} else if (Locale.getDefault().getLanguage().equals("nl")) {
							updateNotification("Upgrade firmware");
						} else {
							updateNotification("Firmware Upgrade");
						}

						FirmwareUpdate_Nordic((piUpdate == 99) ? 100 : piUpdate);
					}
					// 99 is taken as completion and clears both update flags, which lets the
					// delayed steps and the watchdog work again.
					if (piUpdate == 99) {
						// Nordic nRF Process completed
						Prefs.edit().putBoolean("Wristband_Firmware_Update_Go", false).commit();
						Prefs.edit().putBoolean("Wristband_Nordic_Firmware_Ready", false).commit();
					} else if (piUpdate > 100) {
						// Nordic nRF Process has error

						FirmwareUpdate_Nordic(-999);
						// Values above 100 are taken as an error: -9990 is broadcast, the DFU
						// service is stopped and both flags are cleared.
						Intent serviceIntent = new Intent(WB_ANCS_SDK.this, DfuService.class);
						stopService(serviceIntent);

						Prefs.edit().putBoolean("Wristband_Firmware_Update_Go", false).commit();
						Prefs.edit().putBoolean("Wristband_Nordic_Firmware_Ready", false).commit();
					}
				} else if (action.equals("no.nordicsemi.android.dfu.broadcast.BROADCAST_ERROR")) {

				} else if (action.equals("no.nordicsemi.android.dfu.broadcast.BROADCAST_LOG")) {

				}
			} catch (Exception e) {
				e.printStackTrace();
			}

		}
	};
	/**
	 * True when this read follows a band reset, so the minute decoder uses decodeReset with the
	 * saved reset rows instead of plain decode.
	 */
	private boolean WatchReset = false;
	/**
	 * Decoded minute and daily records waiting for SaveAllDataToDataBase; each successful decode
	 * replaces them.
	 */
	private ArrayList<Data_Fourbyte> Minutedata = new ArrayList<>();
	private ArrayList<Data_Daily> DailyData = new ArrayList<>();

	/**
	 * Takes a new partial wake lock named Wristband. Releasing the fresh, unheld lock throws and
	 * is ignored. The acquire has no timeout, so the CPU stays awake until onDestroy releases the
	 * lock.
	 */
	public void wakeDevice() {
		PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
		wakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "Wristband");
		try{
			wakeLock.release();
		}catch(Exception e){
		}		
		wakeLock.acquire();
	}

	/**
	 * The receiver is registered before anything can broadcast, and preferences and database exist
	 * before any handler reads them. The foreground notification uses id 125601, the same id
	 * updateNotification reposts under.
	 */
	@Override
	public void onCreate() {
		BroadcastRegister();
		InitComp();
		InitBLE(); 
		InitNotification();
		startForeground(125601,getMyActivityNotification("Finding"));
		wakeDevice();
		super.onCreate();
	}

	@Override
	public void onDestroy() {
		strongdisconnect = true;

		try{
			wakeLock.release();
		}catch(Exception e){
		}


		// Scanning is stopped before and after unbinding, each step in its own try, so a failure
		// in one does not skip the others.
		try{mBluetoothAdapter.stopLeScan(Improvement_Callback);}catch(Exception e){}
		try{mBluetoothLeService.disconnect();unbindService(mServiceConnection);}catch(Exception e){}
		try{mBluetoothAdapter.stopLeScan(Improvement_Callback);}catch(Exception e){}
		StopImproveSpeed();
		WristbandConnected = false;
		// The final status broadcast reports false before the receiver is removed.
		CheckConnectionStatus();
		BroadcastUnRegister();
		super.onDestroy();
	}

	// =================================================================================================================
	// Component Initial
	// =================================================================================================================	
	private void InitComp(){

		// All settings and flags used in this class live in this one private preferences file.
		Prefs = getSharedPreferences("Latitude_WristBand", MODE_PRIVATE);	
		db = new DatabaseHandler_Wristband(this); 
	}

	// =================================================================================================================
	// BLE Initial
	// =================================================================================================================	
	public void InitBLE(){		
		// Called from onCreate and again when the adapter comes back on, so mBluetoothAdapter
		// refers to the current adapter.
		final BluetoothManager bluetoothManager = (BluetoothManager) getSystemService(Context.BLUETOOTH_SERVICE);
		mBluetoothAdapter = bluetoothManager.getAdapter();		 
	}	

	// =================================================================================================================
	// Notification Initial
	// =================================================================================================================	
	private void InitNotification(){
		// Starts the notification listener and call receiver services. It is called again from
		// onStartCommand and after each save, where an already running service just receives
		// another start.
		Intent intent = new Intent(this, NotificationListener.class);               
		startService(intent);
		Intent intent2 = new Intent(this, IncommingCallReceiver.class);               
		startService(intent2);
	}

	/**
	 * Builds the foreground notification whose text shows the link state. Tapping it brings
	 * SmartWatch forward with Analog_Watch_Close set to true.
	 */
	private Notification getMyActivityNotification(String text){
		// The PendingIntent to launch our activity if the user selects
		// this notification

		Intent intent = new Intent(this, SmartWatch.class);
		// CLEAR_TOP with SINGLE_TOP brings an existing SmartWatch instance to the front instead of
		// stacking a new one, and the extra is delivered to it.
		intent.setFlags(  Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);   
		intent.putExtra("Analog_Watch_Close",true);
		PendingIntent contentIntent = PendingIntent.getActivity(this, 0,
				intent, PendingIntent.FLAG_IMMUTABLE);

		return new Notification.Builder(this)
		.setContentTitle("SmartBand")
		.setContentText(text)
		.setSmallIcon(VersionIcon())
		.setContentIntent(contentIntent)
		.getNotification();
	}

	/**
	 * Reposts under id 125601, which replaces the foreground notification's text in place.
	 */
	private void updateNotification(String text) {

		Notification notification = getMyActivityNotification(text);

		NotificationManager mNotificationManager =
				(NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);	    

		mNotificationManager.notify(125601, notification);
	}	

	private int VersionIcon(){
		// Picks one icon for Lollipop and later and another for earlier releases.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			return R.drawable.noti_icon_loli;
		}else{
			return R.drawable.noti_icon;
		}
	}

	// =================================================================================================================
	//  Broadcast Event Register & Check Connection Status
	// =================================================================================================================	
	private void BroadcastRegister() {
		// Targeting Android 14, a receiver of the app's own broadcasts must be marked not exported (flag since 13).
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) registerReceiver(mGattUpdateReceiver, makeGattUpdateIntentFilter(), Context.RECEIVER_NOT_EXPORTED);
		else registerReceiver(mGattUpdateReceiver, makeGattUpdateIntentFilter());
	}

	/**
	 * Sits outside any try, so a call without a current registration throws.
	 */
	private void BroadcastUnRegister(){
		unregisterReceiver(mGattUpdateReceiver);		 
	}

	/**
	 * Broadcasts the current wristband connection status.
	 */
	private void CheckConnectionStatus(){
		Intent MsgIntent = new Intent("com.bridelio.connected.status.data.OEM.band");	
		Log.d("DebugMessage","SDK size status: "+WristbandConnected);
		// The extra is the flag's value at call time, so callers update WristbandConnected before
		// calling.
		MsgIntent.putExtra("Connection_Status", WristbandConnected);
		sendBroadcast(MsgIntent); 

	}

	// =================================================================================================================
	// Service Setting
	// =================================================================================================================	
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {

		// =================================================================================================================
		// Get Scan Information
		Boolean ScanWatch = intent.getBooleanExtra("Wristband_Scanning",false);
		// Scan request: stores the address, starts the notification services and begins the timed
		// scans. The blocks below are independent, so one intent may carry several requests.
		if(ScanWatch){
			InitNotification();	
			String Band_Address = intent.getStringExtra("Wristband_Device_Address");
			ScanWristband(Band_Address);   
		}

		// =================================================================================================================
		// Get Factory Default Command Information
		Boolean FactoryDefault = intent.getBooleanExtra("Wristband_Factory_Default",false);
		// Like most commands below, this one is sent only while the band is connected.
		if(FactoryDefault && WristbandConnected){
			Log.d("DebugMessage","Send Factory Default");
			// The five bytes 03 02 00 00 00 go through SendInfoWB_ANCS, so they are encoded when
			// the band uses the new encoding.
			byte[] Data_Factory = new byte[5];
			Data_Factory[0] = 0x03;
			Data_Factory[1] = 0x02;
			Data_Factory[2] = 0x00;
			Data_Factory[3] = 0x00;
			Data_Factory[4] = 0x00;
			SendInfoWB_ANCS(mBluetoothLeService.getSupportGattServices(), Data_Factory);	
		}

		// =================================================================================================================
		// Get Connection Status Information
		Boolean WatchConnectionStatus = intent.getBooleanExtra("Wristband_Connection_Status",false);
		// A status query needs no connection; the current flag is broadcast at once.
		if(WatchConnectionStatus){
			CheckConnectionStatus();
		}

		// =================================================================================================================
		// Get Clear Old Data Information
		Boolean DeleteOld = intent.getBooleanExtra("Wristband_Clear_DB",false);
		if(DeleteOld){
			// Needs a known address. The two heart-rate deletes take no address and clear those
			// tables for every band.
			if(ConAdd!=null){
				Log.d("DebugMessage","Delete DB!!!!");
				db.DailyDeleteAllData(ConAdd);
				db.SessionDeleteAllData(ConAdd);
				db.MinuteDeleteAllData(ConAdd);    	 
				db.HeartRateDeleteAllData();
				db.HeartRate_LoggingDelete();


			}
		}		

		// =================================================================================================================
		// List and Set User Heart Rate Display		
		Boolean HRDisplay = intent.getBooleanExtra("Wristband_HRDisplay",false);
		if(HRDisplay && WristbandConnected){
			// Reads the eight display switches with their defaults. The first one, automatic
			// display, is inverted inside getProfile22.
			byte[] Data_Write_HR_Display =  getProfile22(Prefs.getBoolean("Setting_Band_is_automatic_On",false),
					Prefs.getBoolean("Setting_Band_Display_Duration_On",true),
					Prefs.getBoolean("Setting_Band_Display_Distance_On",true),
					Prefs.getBoolean("Setting_Band_Display_Pace_On",true),
					Prefs.getBoolean("Setting_Band_Display_Speed_On",true),
					Prefs.getBoolean("Setting_Band_Display_Step_On",true),
					Prefs.getBoolean("Setting_Band_Display_Calories_On",true),
					Prefs.getBoolean("Setting_Band_Display_Time_On",true));

			SendInfoWB_ANCS(mBluetoothLeService.getSupportGattServices(), Data_Write_HR_Display);
		}

		// =================================================================================================================
		// List and Set User Heart Rate Alert		
		Boolean HRAlert = intent.getBooleanExtra("Wristband_HRAlert",false);
		if(HRAlert && WristbandConnected){
			boolean all_off; 
			boolean UpLow_off;
			int Upper_Limit ,Lower_Limit;			
			int Max_value;
			// all_off is the inverse of the alert switch. With alerts off, the max, audible and
			// visual bits are forced false.
			if(Prefs.getBoolean("Setting_Band_is_hr_alert_On",false)==false){
				all_off = true;
			}else{
				all_off = false;
			}

			// UpLow_off holds the alert switch itself, true when alerts are on, and is sent as
			// both the upper and the lower bit.
			UpLow_off = Prefs.getBoolean("Setting_Band_is_hr_alert_On",false);
			Max_value =  Prefs.getInt("User_WB_HeartRate_Maximun",180);
			// Limits are scaled by 10 before the percentage and divided after, truncating once.
			// With maximum 180, profile 0 gives 1800 × 0.65 = 1170, so 117, and 1800 × 0.5 = 900,
			// so 90; profile 1 gives 135 and 99; profile 2 gives 144 and 117.
			Upper_Limit = Max_value*10; 
			Lower_Limit =Max_value*10; 

			// ===========================================================================================================
			// Profile 0
			if(Prefs.getInt("User_WB_HeartRate_Profile",0)  == 0){
				double temp_upper,temp_lower;
				temp_upper = Upper_Limit*0.65d;
				temp_lower = Lower_Limit*0.5d;
				Upper_Limit = (int)temp_upper/10;
				Lower_Limit = (int)temp_lower/10;

				// ===========================================================================================================
				// Profile 1
			}else if(Prefs.getInt("User_WB_HeartRate_Profile",0)  == 1){
				double temp_upper,temp_lower;
				temp_upper = Upper_Limit*0.75d;
				temp_lower = Lower_Limit*0.55d;
				Upper_Limit = (int)temp_upper/10;
				Lower_Limit = (int)temp_lower/10;

				// ===========================================================================================================
				// Profile 2
			}else if(Prefs.getInt("User_WB_HeartRate_Profile",0)  == 2){
				double temp_upper,temp_lower;
				temp_upper = Upper_Limit*0.8d;
				temp_lower = Lower_Limit*0.65d;
				Upper_Limit = (int)temp_upper/10;
				Lower_Limit = (int)temp_lower/10;	

				// ===========================================================================================================
				// Custom Profile
			}else if(Prefs.getInt("User_WB_HeartRate_Profile",0)  == 3){
				// Custom limits are used as stored. A profile number outside 0 to 3 leaves both
				// limits at maximum × 10, of which getProfile23 keeps only the low byte.
				Upper_Limit = Prefs.getInt("User_WB_HeartRate_Upper",144);
				Lower_Limit = Prefs.getInt("User_WB_HeartRate_Lower",108);

			}

			byte[] Data_Write_HR = getProfile23(Upper_Limit,
					Lower_Limit,
					Max_value,
					UpLow_off,
					UpLow_off,
					(all_off == true)?false:Prefs.getBoolean("Setting_Band_is_hr_max_On",false),
							(all_off == true)?false:Prefs.getBoolean("Setting_Band_is_audible_On",false),        				  
							(all_off == true)?false:Prefs.getBoolean("Setting_Band_is_is_visual_On",false));

			SendInfoWB_ANCS(mBluetoothLeService.getSupportGattServices(), Data_Write_HR);
		}

		// =================================================================================================================
		// List and Set User Heart Rate Logging
		Boolean HRLogging = intent.getBooleanExtra("Wristband_HRLogging",false);
		if(HRLogging && WristbandConnected){
			int Start_Hour;int Start_Minute;int End_Hour;int End_Minute;		
			Start_Hour = Prefs.getInt("User_Band_Span_Start_Hour",8);
			Start_Minute = Prefs.getInt("User_Band_Span_Start_Minute",0);
			End_Hour = Prefs.getInt("User_Band_Span_End_Hour",18);
			End_Minute = Prefs.getInt("User_Band_Span_End_Minute",0);

			// With the span switch off, all four times are sent as zero.
			if(Prefs.getBoolean("Setting_Band_is_time_span_On",false)==false){

				Start_Hour = 0;
				Start_Minute = 0;
				End_Hour = 0;
				End_Minute = 0;
			}

			// A span that starts and ends at the same time, such as 8:00 to 8:00, is also sent as
			// all zeros.
			if(Start_Hour == End_Hour && Start_Minute == End_Minute){

				Start_Hour = 0;
				Start_Minute = 0;
				End_Hour = 0;
				End_Minute = 0;
			}	


			byte[] HRLoggingSend = 	 getProfile24(Prefs.getBoolean("Setting_Band_is_logging_On",false),
					Prefs.getInt("User_WB_HeartRate_Interval",2),
					Start_Minute,
					Start_Hour,
					End_Minute,
					End_Hour);	  				
			SendInfoWB_ANCS(mBluetoothLeService.getSupportGattServices(), HRLoggingSend);
		}

		// =================================================================================================================
		// Set Auto Stride
		Boolean AutoStride = intent.getBooleanExtra("Wristband_AutoStride",false);
		if(AutoStride && WristbandConnected){
			// Walk and run strides are multiplied by 100 in getProfile2: the defaults 60 and 90
			// become 6000 (70 17) and 9000 (28 23).
			byte[] Data_Auto = 	 getProfile2(Prefs.getInt("User_Setting_Walk_Stride",60),Prefs.getInt("User_Setting_Run_Stride",90),Prefs.getBoolean("User_Setting_Auto_Strike",false));	  		
			SendInfoWB_ANCS(mBluetoothLeService.getSupportGattServices(), Data_Auto);
		}

		// =================================================================================================================
		// Set Connection Setting
		Boolean ConnectSetting = intent.getBooleanExtra("Wristband_ConnectSetting",false);
		if(ConnectSetting && WristbandConnected){
			// Config byte from three switches on a base of 0x38: Band_Re_Connect adds 0x40,
			// 24-hour time adds 0x04 and DDMMYY adds 0x80. All three on gives 0xFC, all off gives
			// 0x38, and 24-hour alone gives 0x3C.
			byte Data_1 = 0x00;

			if(Prefs.getBoolean("Band_Re_Connect",false)){

				if(Prefs.getBoolean("User_Setting_24Hour",true) == true){
					if(Prefs.getBoolean("Setting_User_is_DDMMYY",true) == true){
						Data_1 = (byte)0xFC;
					}else{
						Data_1 = (byte)0x7C;
					}
				}else{
					if(Prefs.getBoolean("Setting_User_is_DDMMYY",true) == true){
						Data_1 = (byte)0xF8;
					}else{
						Data_1 = (byte)0x78;
					}
				}

			}else{
				if(Prefs.getBoolean("User_Setting_24Hour",true) == true){
					if(Prefs.getBoolean("Setting_User_is_DDMMYY",true) == true){
						Data_1 = (byte)0xBC;
					}else{
						Data_1 = (byte)0x3C;
					}
				}else{
					if(Prefs.getBoolean("Setting_User_is_DDMMYY",true) == true){
						Data_1 = (byte)0xB8;
					}else{
						Data_1 = (byte)0x38;
					}
				}
			}			

			byte[] Data_Set_Con = 	 getProfile3(Data_1);	  				
			SendInfoWB_ANCS(mBluetoothLeService.getSupportGattServices(), Data_Set_Con);
		}

		// =================================================================================================================
		// Set Daily Goal
		Boolean DailyGoal = intent.getBooleanExtra("Wristband_DailyGoal",false);
		if(DailyGoal && WristbandConnected){							

			int AlarmSetting;
			// The goal type and the Wristband_DailyGoal preference, which has the same name as
			// this intent extra, together decide the last byte of getProfile4.
			AlarmSetting = Prefs.getInt("User_Setting_Daily_Goal_Type",0);

			byte[] Daily_Send = 	 getProfile4(Prefs.getInt("User_Setting_Daily_Goal_Step",10000),Prefs.getInt("User_Setting_Daily_Goal_Distance",6000),
					Prefs.getInt("User_Setting_Daily_Goal_Calories",3000),AlarmSetting,Prefs.getBoolean("Wristband_DailyGoal",true));
			SendInfoWB_ANCS(mBluetoothLeService.getSupportGattServices(), Daily_Send);

		}

		// =================================================================================================================
		// Set Wear Hand, Auto Tilt and Beep
		Boolean BeepOn = intent.getBooleanExtra("Wristband_BeepOn",false);
		if(BeepOn && WristbandConnected){							
			byte[] Notification_Send = 	 getProfile8(Prefs.getBoolean("User_Setting_Wear_Left_Hand",true),
					Prefs.getBoolean("User_Setting_Auto_Tilt",false),
					Prefs.getBoolean("User_Setting_Beep_Mode",true));
			SendInfoWB_ANCS(mBluetoothLeService.getSupportGattServices(), Notification_Send);

		}

		// =================================================================================================================
		// Set User Weight
		Boolean Set_TimeLast = intent.getBooleanExtra("Wristband_Time_Last",false);
		if(Set_TimeLast && WristbandConnected){							
			// The stored weight is multiplied by 10 here and again in getProfile1, so the default
			// 176 goes out as 17600, bytes C0 44. The imperial flag is the inverse of isMetric.
			byte[] Last_Send = 	 getProfile1(Prefs.getInt("User_Account_Weight",176)*10,(Prefs.getBoolean("User_Setting_isMetric",true)==true?false:true));
			SendInfoWB_ANCS(mBluetoothLeService.getSupportGattServices(), Last_Send);

		}

		// =================================================================================================================
		// Set User Alarm 1
		Boolean Set_Alarm1 = intent.getBooleanExtra("Wristband_Alarm_1",false);
		if(Set_Alarm1 && WristbandConnected){							

			// Alarm number 1 with its stored hour, minute and on switch. Alarms 2 and 3 below
			// differ only in number and defaults.
			byte[] Alarm_1_Send = 	 getProfile12(Prefs.getBoolean("User_Setting_Alarm_1_On",false),
					Prefs.getInt("User_Setting_Alarm_1_Hour",7),
					Prefs.getInt("User_Setting_Alarm_1_Minute",0),1);
			SendInfoWB_ANCS(mBluetoothLeService.getSupportGattServices(), Alarm_1_Send);
		}

		// =================================================================================================================
		// Set User Alarm 2
		Boolean Set_Alarm2 = intent.getBooleanExtra("Wristband_Alarm_2",false);
		if(Set_Alarm2 && WristbandConnected){							

			byte[] Alarm_2_Send = 	 getProfile12(Prefs.getBoolean("User_Setting_Alarm_2_On",false),
					Prefs.getInt("User_Setting_Alarm_2_Hour",13),
					Prefs.getInt("User_Setting_Alarm_2_Minute",0),2);
			SendInfoWB_ANCS(mBluetoothLeService.getSupportGattServices(), Alarm_2_Send);
		}

		// =================================================================================================================
		// Set User Alarm 3
		Boolean Set_Alarm3 = intent.getBooleanExtra("Wristband_Alarm_3",false);
		if(Set_Alarm3 && WristbandConnected){							

			byte[] Alarm_3_Send = 	 getProfile12(Prefs.getBoolean("User_Setting_Alarm_3_On",false),
					Prefs.getInt("User_Setting_Alarm_3_Hour",17),
					Prefs.getInt("User_Setting_Alarm_3_Minute",30),3);
			SendInfoWB_ANCS(mBluetoothLeService.getSupportGattServices(), Alarm_3_Send);
		}

		// =================================================================================================================
		// Set User Sleep
		Boolean Set_Sleep = intent.getBooleanExtra("Wristband_Sleep",false);
		if(Set_Sleep && WristbandConnected){							

			// Auto sleep switch plus sleep and wake times; getProfile14 puts the switch in the
			// last byte.
			byte[] Sleep_Send = 	 getProfile14(Prefs.getBoolean("User_Setting_Auto_Sleep",true),
					Prefs.getInt("User_Setting_Auto_Sleep_Hour",23),
					Prefs.getInt("User_Setting_Auto_Sleep_Minute",0),
					Prefs.getInt("User_Setting_Auto_Wake_Hour",7),
					Prefs.getInt("User_Setting_Auto_Wake_Minute",0));
			SendInfoWB_ANCS(mBluetoothLeService.getSupportGattServices(), Sleep_Send);
		}


		// =================================================================================================================
		// Set Incoming Alert
		Boolean Set_Alert_Incoming = intent.getBooleanExtra("Wristband_Alert_Incoming",false);
		if(Set_Alert_Incoming && WristbandConnected){							
			// Each alert setter reads its own preference group and sends one SetWatchAlert packet
			// with its own type number.
			NewSendingAlert_call();
		}

		// =================================================================================================================
		// Set Missed Alert
		Boolean Set_Alert_Missed = intent.getBooleanExtra("Wristband_Alert_Missed",false);
		if(Set_Alert_Missed && WristbandConnected){							
			NewSendingAlert_miss();
		}

		// =================================================================================================================
		// Set Incoming Message
		Boolean Set_Alert_Message = intent.getBooleanExtra("Wristband_Alert_Message",false);
		if(Set_Alert_Message && WristbandConnected){							
			NewSendingAlert_msg();
		}

		// =================================================================================================================
		// Set Incoming E-Mail
		Boolean Set_Alert_Email = intent.getBooleanExtra("Wristband_Alert_Email",false);
		if(Set_Alert_Email && WristbandConnected){							
			NewSendingAlert_mail();
		}

		// =================================================================================================================
		// Set Incoming LinkLost
		Boolean Set_Alert_LinkLost = intent.getBooleanExtra("Wristband_Alert_LinkLost",false);
		if(Set_Alert_LinkLost && WristbandConnected){							
			NewSendingAlert_link();
		}

		// =================================================================================================================
		// Set Incoming Alarm
		Boolean Set_Alert_Alarm = intent.getBooleanExtra("Wristband_Alert_Alarm",false);
		if(Set_Alert_Alarm && WristbandConnected){							
			NewSendingAlert_alarm();
		}

		// =================================================================================================================
		// Set Nordic Update
		Boolean NordicUpdate = intent.getBooleanExtra("Wristband_Nordic_Device_Update",false);
		if(NordicUpdate){
			try {
				// -777 is broadcast as -7770 to mark the start, and the stored progress is reset.
				FirmwareUpdate_Nordic(-777);
				Nordic = 0 ;
				Log.d("DebugMessage","Start Firmware Update");
				String path = intent.getStringExtra("Wristband_Update_Path");

				// Both flags are committed synchronously. The ready flag makes the next
				// ACTION_GATT_SERVICES_DISCOVERED flash the file, and the update flag stops every
				// delayed step and the watchdog in the meantime.
				Prefs.edit().putString("Wristband_Update_Path",path).commit();			
				Prefs.edit().putBoolean("Wristband_Nordic_Firmware_Ready",true).commit();	
				Prefs.edit().putBoolean("Wristband_Firmware_Update_Go",true).commit();	

				// 0x38 is the config byte with all three switches off, as in the connection
				// setting table above.
				byte Data_1 = 0x38;
				byte[] Send = 	getProfile3(Data_1);
				SendInfoWB_ANCS(mBluetoothLeService.getSupportGattServices(), Send);

				// Turn off the three alarms, then send the update commands, one second apart
				Handler Delay_2 = new Handler();
				// All three alarms are turned off one second apart. Each uses the hour and minute
				// stored for alarm 1; only the alarm number differs.
				Delay_2.postDelayed(new Runnable() {
					@Override
					public void run() {
						SendInfoWB_ANCS(mBluetoothLeService.getSupportGattServices(),  getProfile12(false,Prefs.getInt("Wristband_Personal_Alarm_Hour_1",9),
								Prefs.getInt("Wristband_Personal_Alarm_Minute_1",0),1));
					}}, 1000);		

				Handler Delay_3 = new Handler();
				Delay_3.postDelayed(new Runnable() {
					@Override
					public void run() {
						SendInfoWB_ANCS(mBluetoothLeService.getSupportGattServices(),  getProfile12(false,Prefs.getInt("Wristband_Personal_Alarm_Hour_1",9),
								Prefs.getInt("Wristband_Personal_Alarm_Minute_1",0),2));
					}}, 2000);	

				Handler Delay_4 = new Handler();
				Delay_4.postDelayed(new Runnable() {
					@Override
					public void run() {
						SendInfoWB_ANCS(mBluetoothLeService.getSupportGattServices(),  getProfile12(false,Prefs.getInt("Wristband_Personal_Alarm_Hour_1",9),
								Prefs.getInt("Wristband_Personal_Alarm_Minute_1",0),3));
					}}, 3000);	

				Handler Delay_5 = new Handler();
				Delay_5.postDelayed(new Runnable() {
					@Override
					public void run() {
						// Two fixed packets follow at 4 s and 5 s. Every packet in this sequence
						// goes through SendInfoWB_ANCS and is encoded in the new mode.
						byte[] Send = new byte[]{0x19, (byte) 0xF0,(byte) 0xFF};
						Log.d("DebugMessage","Send 19 F0 FF");
						SendInfoWB_ANCS(mBluetoothLeService.getSupportGattServices(), Send);
					}}, 4000);	

				Handler Delay_6 = new Handler();
				Delay_6.postDelayed(new Runnable() {
					@Override
					public void run() {
						byte[] Send = new byte[]{0x19, (byte) 0xF2,(byte) 0x01};
						Log.d("DebugMessage","Send 19 F2 01");
						SendInfoWB_ANCS(mBluetoothLeService.getSupportGattServices(), Send);
					}}, 5000);						

			} catch (Exception e) {
			}
		}
		// START_NOT_STICKY: if the system kills the service it is not restarted until another
		// start arrives.
		return START_NOT_STICKY;
	}

	public void ScanWristband(String Address)
	{
		// The address must be stored before the scan starts, because the callback compares against
		// it.
		ConAdd = Address;
		StartImproveSpeed();
	}

	private void StartImproveSpeed()
	{
		// Scan duty cycle: StartTimer fires at 0, 10 and 20 s and so on and starts a scan while
		// not connected, and StopTimer fires at 5, 15 and 25 s and stops it, so each scan lasts
		// five seconds of every ten. A timer that is already running is left alone.
		if(StartTimer == null)
		{
			StartTimer = new Timer();
			StartTimer.schedule(new TimerTask()
			{
				@Override
				public void run()
				{
					// WristbandConnected turns true only after the identify reply, so scans may
					// still start between GATT connect and service discovery, where
					// StopImproveSpeed ends the timers.
					if (!WristbandConnected)// check not found wristband
					{
						mBluetoothAdapter.startLeScan(Improvement_Callback);
					}
				}
			}, 0, 1*10000);
		}

		if(StopTimer == null)
		{
			StopTimer = new Timer();
			StopTimer.schedule(new TimerTask()
			{
				@Override
				public void run()
				{
					mBluetoothAdapter.stopLeScan(Improvement_Callback);
				}
			}, 5000, 1*10000);
		}
	}

	private void StopImproveSpeed()
	{
		try
		{
			if(StartTimer != null)
			{
				// A cancelled Timer cannot be scheduled again, so the fields are set to null and
				// StartImproveSpeed creates new ones.
				StartTimer.cancel();
				StartTimer.purge();
				StartTimer = null;
			}
		}
		catch(Exception e) {}

		try
		{
			if(StopTimer != null)
			{
				StopTimer.cancel();
				StopTimer.purge();
				StopTimer = null;
			}
		}
		catch(Exception e) {}

		try
		{
			mBluetoothAdapter.stopLeScan(Improvement_Callback);
		}
		catch(Exception e) {}
	}

	private void FirmwareUpdate_Nordic(int val)
	{
		// Progress is broadcast times ten: 1 to 98 become 10 to 980, 100 becomes 1000, and the
		// markers -777, -333 and -999 become -7770, -3330 and -9990.
		Intent MsgIntent = new Intent("com.bridelio.status.progress.OEM.band");
		MsgIntent.putExtra("Update_Percentage", val*10);
		sendBroadcast(MsgIntent);
	}

	private void CurrentData(String data)
	{
		try
		{
			// One array slot per character is more than needed. Only every third character pair is
			// parsed, so "0A 00 01" fills three bytes and the rest stay zero.
			byte[] Rawdata = new byte[1*(data.length()-1)];
			int Rawcounter = 0;
			for(int i =0;i<data.length()-1;i+=3)
			{
				String Convertor = ""+data.charAt(i)+data.charAt(i+1);
				int Value = Integer.parseInt(Convertor, 16);
				Rawdata[Rawcounter++] = (byte) Value;
			}

			// Each value is read from the bit span between the two numbers across the whole
			// packet. A packet too short for a span throws, and nothing is broadcast.
			int Step = BitOperation.BitToInteger(BitOperation.CheckBit(Rawdata, 16, 0));
			int Distance = BitOperation.BitToInteger(BitOperation.CheckBit(Rawdata, 33, 17));
			int Calories = BitOperation.BitToInteger(BitOperation.CheckBit(Rawdata, 50, 34));
			int ActivteTime = BitOperation.BitToInteger(BitOperation.CheckBit(Rawdata, 71, 56));	//Not use
			int SignalQuality = BitOperation.BitToInteger(BitOperation.CheckBit(Rawdata, 63, 56));
			int HeartRate = BitOperation.BitToInteger(BitOperation.CheckBit(Rawdata, 71, 64));
			
			Log.d("DebugMessage", "Show SQ & HR = "+SignalQuality+"|"+HeartRate);

			ActivteTime = BitOperation.BitToInteger(BitOperation.CheckBit(Rawdata, 87, 72));
			
			Send_Status_Update_Data(Step, Distance, Calories, ActivteTime, HeartRate);
		}
		catch(Exception e)
		{}
	}

	private void Decode_SummaryData(String data)
	{
		try
		{
			// Any summary packet means the band is answering, so the watchdog stops.
			LostSignal.purge();
			LostSignal.cancel();
		}catch (Exception e){}

		ReceivedData_Summary.add(data);

		// Packets build up until the FF FF end marker.
		if(data.startsWith("FF FF"))	
		{
			// More than three packets, the marker included, is not the expected two-packet
			// summary, so the read starts over with a fresh request.
			if(ReceivedData_Summary.size()>3)
			{
				// PointerAddress goes back to 1 so the fresh reply is handled here again.
				PointerAddress = 1;

				ReceivedData_Summary = new ArrayList<String>();
				ReceivedData_Reset = new ArrayList<String>();
				ReceivedData_Minute = new ArrayList<String>();
				ReceivedData_Daily = new ArrayList<String>();
				
				SendRequestWristband(mBluetoothLeService.getSupportGattServices(), WatchCommand.LED_getSummaryData());
			}
			else
			{
				if(Locale.getDefault().getLanguage().equals("fr"))
				{
					updateNotification("Relier");
				}
				else if(Locale.getDefault().getLanguage().equals("de"))
				{
					updateNotification("Verbunden");
				}
				else if(Locale.getDefault().getLanguage().equals("it"))
				{
					updateNotification("Collegare");
				}
				else if(Locale.getDefault().getLanguage().equals("nl"))
				{
					updateNotification("Aansluiten");
				}
				else
				{
					updateNotification("Connected");
				}

				// The 32 summary bytes come from the first packet after its four header bytes
				// (from character 12) and from the second after its two header bytes (from
				// character 6), stopping at 32. A parse error, a missing second packet or a first
				// packet longer than 32 bytes lands in the catch.
				byte[] Rawdata = new byte[32];
				int Rawcounter = 0;
				try
				{
					for(int i =0;i+12<ReceivedData_Summary.get(0).length()-1;i+=3)
					{
						String Convertor = ""+ReceivedData_Summary.get(0).charAt(i+12)+ReceivedData_Summary.get(0).charAt(i+13);
						int Value = Integer.parseInt(Convertor, 16);
						Rawdata[Rawcounter++] = (byte) Value;
					}
					for(int i =0;i+6<ReceivedData_Summary.get(1).length()-1;i+=3)
					{
						String Convertor = ""+ReceivedData_Summary.get(1).charAt(i+6)+ReceivedData_Summary.get(1).charAt(i+7);
						int Value = Integer.parseInt(Convertor, 16);
						Rawdata[Rawcounter++] = (byte) Value;
						if(Rawcounter==32)
						{
							break;
						}
					}
				} 
				catch (Exception e) 
				{
					mBluetoothLeService.disconnect();	//Cannot get summary data
					return;
				}

				Decode_Summary_Wristband DecodeFunc = new Decode_Summary_Wristband(Rawdata);
				Data_Summary NewSummary = DecodeFunc.decode();

				Log.d("DebugMessage", "First Summary Get"+NewSummary.getLatestDate()+"  "+NewSummary.getLatestTime()+"  "+NewSummary.getTotalMinute()+"  "+NewSummary.getPointerMinute()+"  "+NewSummary.getResetTimes()+"  Daily: "+NewSummary.getTotalDaily()+"  "+NewSummary.getPointerDaily());

				// The band's own date and time are replaced with the phone's current time at whole
				// minutes, so every later comparison uses the phone clock.
				@SuppressLint("SimpleDateFormat") SimpleDateFormat sdfDate = new SimpleDateFormat("yy-MM-dd");
				@SuppressLint("SimpleDateFormat") SimpleDateFormat sdfTime = new SimpleDateFormat("HH:mm:ss");
				Calendar CurrentTime = Calendar.getInstance();
				CurrentTime.set(Calendar.SECOND, 0);
				NewSummary.setLatesDate(sdfDate.format(CurrentTime.getTime()));
				NewSummary.setLatestTime(sdfTime.format(CurrentTime.getTime()));

				// Validation runs after the overwrite; an invalid summary ends the connection.
				if(!DecodeFunc.isValidate())
				{
					mBluetoothLeService.disconnect();
					return;
				}

				NewSummary.setUUID(ConAdd);

				// Last saved summary for this band, the baseline for how many minutes and days are
				// new.
				Data_Summary OldSummary = db.SummaryReadData(ConAdd);
				if (OldSummary != null) 
				{
					// A stored minute total above the new one means the band's buffer was cleared,
					// so the stored record cannot be matched to it. It is deleted, so the full-read
					// branch below runs instead. A pointer that wrapped round is handled below.
					if(OldSummary.getTotalMinute() > NewSummary.getTotalMinute())
					{
						db.SummaryDeleteData(ConAdd);
						OldSummary = null;
					}
				}

				// CompareTimePointer starts at 0x4E20, which is 20000 and above the 10080 ring
				// size, so if the time parse fails the cap below has no effect.
				int minuteCounter, CompareTimePointer = 0x4E20;
				int NumberOfSDataGet = NewSummary.getPointerSession();

				Log.d("DebugMessage", "Number of workout will get: "+NumberOfSDataGet);
				SessionPacket = new SessionDataSeperator(NumberOfSDataGet);

				// Incremental path, taken when a baseline exists. The date was just set from the
				// phone clock in yy-MM-dd, so the 13 test looks at the phone's two-digit year.
				if ((OldSummary != null) && !NewSummary.getLatestDate().startsWith("13")) 
				{
					WatchReset = false;
					Calendar Old_Date = Calendar.getInstance();
					Calendar New_Date = Calendar.getInstance();
					SimpleDateFormat sdfc = new SimpleDateFormat("yy-MM-dd");
					long Temp;

					try 
					{
						Old_Date.setTime(sdfc.parse(OldSummary.getLatestDate()));
						New_Date.setTime(sdfc.parse(NewSummary.getLatestDate()));
					} catch (Exception e) {	}

					// A gap of seven days or more falls outside the stored-pointer
					// comparison. In that case everything the band holds is read: the minute
					// pointer, or all 10080 slots once the band reports its minute buffer full.
					if (New_Date.getTimeInMillis()-Old_Date.getTimeInMillis() >= DateUtils.WEEK_IN_MILLIS) 
					{
						if(!NewSummary.getTMinuteMax())
						{
							minuteCounter = NewSummary.getPointerMinute();
						}
						else
						{
							minuteCounter = 10080;
						}
					}
					else 
					{
						// Minutes since the baseline, from the ring pointer: old 300 and new 500
						// give 200; after a wrap, old 10000 and new 50 give 10080 - 10000 + 50 =
						// 130.
						if(NewSummary.getPointerMinute() >= OldSummary.getPointerMinute())
						{
							minuteCounter = NewSummary.getPointerMinute() - OldSummary.getPointerMinute();
						}
						else
						{
							minuteCounter = 10080 - OldSummary.getPointerMinute() + NewSummary.getPointerMinute();
						}

						SimpleDateFormat yyhh = new SimpleDateFormat("yy-MM-dd HH:mm:ss");
						try 
						{
							Old_Date.setTime(yyhh.parse(OldSummary.getLatestDate()+" "+OldSummary.getLatestTime()));
							New_Date.setTime(yyhh.parse(NewSummary.getLatestDate()+" "+NewSummary.getLatestTime()));
							Old_Date.set(Calendar.SECOND, 0);
							New_Date.set(Calendar.SECOND, 0);

							// Elapsed wall-clock minutes cap the pointer count: a baseline at
							// 10:00 and a summary at 10:45 give 45, so a pointer difference of 60
							// is cut to 45.
							Temp = (New_Date.getTimeInMillis()-Old_Date.getTimeInMillis())/60000;

							CompareTimePointer = Math.abs((int) Temp);
						} 
						catch (Exception e) {}

						if (minuteCounter > CompareTimePointer) 
						{
							minuteCounter = CompareTimePointer;
						}
					}

					ReadSummary = NewSummary; // Save Summary data

					if(NewSummary.getLatestDate().startsWith("13"))
					{
						SimpleDateFormat sdf = new SimpleDateFormat("yy-MM-dd");
						Calendar currenttime = Calendar.getInstance();
						NewSummary.setLatesDate(sdf.format(currenttime.getTime()));

						SimpleDateFormat sdf1 = new SimpleDateFormat("HH:mm:ss");
						NewSummary.setLatestTime(sdf1.format(currenttime.getTime()));
					}

					final int MinuteRequest = minuteCounter;

					// Daily records use a ring of 30: old pointer 28 and new 2 give 30 - 28 + 2 =
					// 4. Equal pointers also take the second branch and give 30, which the cap
					// below brings down to the band's total.
					if(ReadSummary.getPointerDaily() > OldSummary.getPointerDaily())
					{
						DailyCounter = ReadSummary.getPointerDaily() - OldSummary.getPointerDaily();
					}
					else
					{
						DailyCounter = 30 - OldSummary.getPointerDaily() + ReadSummary.getPointerDaily();						
					}

					if(DailyCounter > ReadSummary.getTotalDaily())
					{
						DailyCounter = ReadSummary.getTotalDaily();
					}

					// calTime is 0, so the next step is posted without delay and runs after this
					// broadcast returns.
					long calTime = 0;

					Handler hander2 = new Handler();
					hander2.postDelayed(new Runnable()
					{
						@Override
						public void run()
						{

							if(!Prefs.getBoolean("Wristband_Firmware_Update_Go", false))
							{
								// Next step: minute data if any minutes are new, and only if
								// nothing has moved PointerAddress off 1; otherwise sessions on
								// the first read of this connection; otherwise straight to saving.
								if(MinuteRequest > 0)
								{
									if(PointerAddress == 1)
									{
										PointerAddress = 3;	//To MinuteData
										SendRequestWristband(mBluetoothLeService.getSupportGattServices(), WatchCommand.LED_getMinuteData(MinuteRequest));
									}
								}
								else
								{
									if((SessionPacket.getStart() > 0) && FirstTimeWorkout)
									{
										PointerAddress = 6;	//Go to session data
										SendRequestWristband(mBluetoothLeService.getSupportGattServices(), SessionPacket.NewGetPacket(true));
									}
									else
									{
										SaveAllDataToDataBase();
									}
								}
							}
						}
					}, 1000*calTime);
				}
				else 
				{
					// No baseline: a band that reports resets first reads its reset summaries, at
					// step 5, 500 ms later.
					if(NewSummary.getResetTimes() > 0 && !NewSummary.getLatestDate().startsWith("13"))
					{
						Log.d("DebugMessage", "First Time Reset Watch");
						WatchReset = true;
						ReadSummary = NewSummary;

						// SummaryDataSeperator gets the reset count and 0. SaveDateTime records
						// the phone time and the current minute pointer as a row.
						SummaryPacket = new SummaryDataSeperator(NewSummary.getResetTimes(), 0);
						SummaryPacket.SaveDateTime(ReadSummary.getLatestDate(), ReadSummary.getLatestTime(), ReadSummary.getPointerMinute());

						Handler Delay = new Handler();
						Delay.postDelayed(new Runnable()
						{

							@Override
							public void run() 
							{
								if(!Prefs.getBoolean("Wristband_Firmware_Update_Go", false))
								{
									if(PointerAddress == 1)
									{
										Log.d("DebugMessage", "Cmd Send");
										PointerAddress = 5;
										SendRequestWristband(mBluetoothLeService.getSupportGattServices(), WatchCommand.LED_getResetSummary(SummaryPacket.GetSelectSummary()));
									}
								}
							}
						}, 500);
					}
					else
					{
						// First read without resets: everything the band holds is read, meaning
						// the minute pointer or 10080 when the ring is full, and the daily pointer
						// or 23 when full, capped by the band's daily total.
						WatchReset = false;
						
						if(NewSummary.getLatestDate().startsWith("13"))
						{
							SimpleDateFormat sdf = new SimpleDateFormat("yy-MM-dd");
							Calendar currenttime = Calendar.getInstance();
							NewSummary.setLatesDate(sdf.format(currenttime.getTime()));

							SimpleDateFormat sdf1 = new SimpleDateFormat("HH:mm:ss");
							NewSummary.setLatestTime(sdf1.format(currenttime.getTime()));
						}

						ReadSummary = NewSummary; // Save Summary data

						if(!NewSummary.getTMinuteMax())
						{
							minuteCounter = NewSummary.getPointerMinute();
						}
						else
						{
							minuteCounter = 10080;
						}

						if(NewSummary.getTDailyMax())
						{
							DailyCounter = 23;
						}								
						else
						{
							DailyCounter = NewSummary.getPointerDaily();
						}

						if(DailyCounter > ReadSummary.getTotalDaily())
						{
							DailyCounter = ReadSummary.getTotalDaily();
						}

						final int MinuteRequest = minuteCounter;

						Handler hander = new Handler();
						// Same choice of next step as the incremental path, after 1200 ms.
						hander.postDelayed(new Runnable()
						{
							@Override
							public void run()
							{
								if(!Prefs.getBoolean("Wristband_Firmware_Update_Go", false))
								{	
									if(MinuteRequest > 0)
									{
										Log.d("DebugMessage", "Path 2 "+MinuteRequest);
										if(PointerAddress == 1)
										{
											PointerAddress = 3;	//To MinuteData
											SendRequestWristband(mBluetoothLeService.getSupportGattServices(), WatchCommand.LED_getMinuteData(MinuteRequest));
										}
									}
									else
									{
										if((SessionPacket.getStart() > 0) && FirstTimeWorkout)
										{
											PointerAddress = 6;	//Go to session data
											SendRequestWristband(mBluetoothLeService.getSupportGattServices(), SessionPacket.NewGetPacket(true));
										}
										else
										{
											Log.d("DebugMessage", "Path 1");
											SaveAllDataToDataBase();
										}
									}
								}
							}
						}, 1200);
					}
				}
			}
		}
	}
	
	private void DecodeResetData(String val) {
		// Step 2, the summary read again after the reset rows were collected. Packets build up
		// until FF FF, then 32 bytes are taken as in Decode_SummaryData, except that a lone first
		// packet is accepted and the missing bytes stay zero.
		ReceivedData_Reset.add(val);
		if(val.startsWith("FF FF")) {
			int rawcounter = 0;
			byte RawData[] = new byte[32]; //Length of Summary Raw Data are 32 bytes
			for(int i = 0; rawcounter < RawData.length && i+12 < (ReceivedData_Reset.get(0).length()-1);) {
				String Convertor = ReceivedData_Reset.get(0).charAt((i+12)) + "" + ReceivedData_Reset.get(0).charAt(12+i+1);
				int value = Integer.parseInt(Convertor ,16);	
				RawData[rawcounter++] = (byte) value;	
				i += 3;
			}
			for(int i = 0; ReceivedData_Reset.size() > 1 && rawcounter < RawData.length && i+6 < (ReceivedData_Reset.get(1).length()-1);) {
				String Convertor = ReceivedData_Reset.get(1).charAt((i+6)) + "" + ReceivedData_Reset.get(1).charAt(6+i+1);
				int value = Integer.parseInt(Convertor ,16);				
				RawData[rawcounter++] = (byte) value;	
				if(rawcounter == 32) {
					break;
				}
				i += 3;
			}
			WatchReset = true;
			Decode_Summary_Wristband DecodeSummary = new Decode_Summary_Wristband(RawData);
			Data_Summary Summary_Temp = DecodeSummary.decode();
			SimpleDateFormat sdfDate = new SimpleDateFormat("yy-MM-dd");
			SimpleDateFormat sdfTime = new SimpleDateFormat("HH:mm:ss");
			Calendar CurrentTime = Calendar.getInstance();
			CurrentTime.set(Calendar.SECOND,0);
			// Again the phone's time at whole minutes replaces the band's, and this row is added
			// to SummaryPacket.
			Summary_Temp.setLatesDate(sdfDate.format(CurrentTime.getTime()));
			Summary_Temp.setLatestTime(sdfTime.format(CurrentTime.getTime()));
			SummaryPacket.SaveDateTime(Summary_Temp.getLatestDate(), Summary_Temp.getLatestTime(), Summary_Temp.getPointerMinute());
			Summary_Temp.setUUID(ConAdd);

			Data_Summary Summary_Old = db.SummaryReadData(ConAdd);
			int NumberOfSave = 0;
			SimpleDateFormat Restore_sdf = new SimpleDateFormat("yy-MM-dd HH:mm:ss");
			Calendar Old_summary_date = Calendar.getInstance();
			// Without a saved summary, a zero-filled Data_Summary with fixed old date and time
			// strings is compared instead, so the gap below is large.
			if(Summary_Old == null) { //It's Mean New Wristband
				Summary_Old = new Data_Summary(0, 0, 0, 0, 0, 0, 0, "00:00:00", "13-01-01"); //Creat Virtual Row for compare
			}
			ArrayList<HashMap<String, Object>> AllSavedSummary = SummaryPacket.getDataTime();
			// An unparsable baseline or first reset row ends the connection.
			try {
				Old_summary_date.setTime(Restore_sdf.parse(Summary_Old.getLatestDate()+" "+Summary_Old.getLatestTime()));
			} catch (Exception e) {
				mBluetoothLeService.disconnect(); //Release connection
				return;
			}
			Calendar Check_Old_summary_date = Calendar.getInstance();
			try {
				Check_Old_summary_date.setTime(Restore_sdf.parse(AllSavedSummary.get(0).get("Data_Reset_Date")+" "+AllSavedSummary.get(0).get("Data_Reset_Time")));
			} catch(Exception e) {
				mBluetoothLeService.disconnect(); //Release connection
				return;
			}
			// When SummaryPacket reports a row overflow, the second reset row replaces the
			// baseline's date, time and pointer if it is newer; otherwise the flag is cleared.
			if(SummaryPacket.getRowOver()) { //Check Row 2 is newest data
				try {
					Check_Old_summary_date.setTime(Restore_sdf.parse(AllSavedSummary.get(1).get("Data_Reset_Date")+" "+AllSavedSummary.get(1).get("Data_Reset_Time")));
				} catch(Exception e) {
					mBluetoothLeService.disconnect(); //Release connection
					return;
				}
				if(Old_summary_date.getTimeInMillis() < Check_Old_summary_date.getTimeInMillis()) { //Row2 is newer
					Summary_Old.setLatesDate((String) AllSavedSummary.get(1).get("Data_Reset_Date"));
					Summary_Old.setLatestTime((String) AllSavedSummary.get(1).get("Data_Reset_Time"));
					Summary_Old.setPointerMinute((Integer) AllSavedSummary.get(1).get("Data_Reset_Minute_Pointer"));
				}
				else SummaryPacket.setRowOver(false); //Row1 is Newer
			}
			Calendar Old_Date = Calendar.getInstance();
			Calendar New_Date = Calendar.getInstance();
			SimpleDateFormat sdfc = new SimpleDateFormat("yy-MM-dd HH:mm:ss");
			try {
				Old_Date.setTime(sdfc.parse(Summary_Old.getLatestDate()+" "+Summary_Old.getLatestTime()));
				New_Date.setTime(sdfc.parse(Summary_Temp.getLatestDate()+" "+Summary_Temp.getLatestTime()));
			} catch(Exception e) {
				
			}
			// 1440 × 7 = 10080 minutes, the same ring size used in Decode_SummaryData.
			int maxRawDayData = 1440 * 7;
			// A gap of a day or more: the pointer difference, with wrap, is used unless the ring
			// is full, in which case all 10080 are read. A row overflow forces the wrapped count
			// in the first case and the pointer difference in the second.
			if((New_Date.getTimeInMillis() - Old_Date.getTimeInMillis()) >= DateUtils.DAY_IN_MILLIS) { //Miss more than 1 day
				if(!Summary_Temp.getTMinuteMax()){ //Check this Row is over flow
					if(Summary_Temp.getPointerMinute() >= Summary_Old.getPointerMinute()) {
						NumberOfSave = Summary_Temp.getPointerMinute() - Summary_Old.getPointerMinute();
					}
					else {
						NumberOfSave = maxRawDayData - Summary_Old.getPointerMinute() + Summary_Temp.getPointerMinute();
					}
					if(SummaryPacket.getRowOver()) {
						NumberOfSave = maxRawDayData - Summary_Old.getPointerMinute() + Summary_Temp.getPointerMinute();
					}
				}
				else { //In Case Row is over flow, it will readout all 10080 Minute
					NumberOfSave = maxRawDayData;
					if(SummaryPacket.getRowOver()) {
						if(Summary_Temp.getPointerMinute() > Summary_Old.getPointerMinute()) {
							NumberOfSave = Summary_Temp.getPointerMinute() - Summary_Old.getPointerMinute();
						}
						else {
							NumberOfSave = maxRawDayData - Summary_Old.getPointerMinute() + Summary_Temp.getPointerMinute();
						}
					}
				}
			}
			else {
				// Under a day: the pointer difference is capped by the elapsed minutes, and a
				// difference one short of them, say 44 against 45 minutes, is raised to 45.
				// Minute_Get stays 20000 if parsing fails, so no cap applies then.
				if(Summary_Temp.getPointerMinute() >= Summary_Old.getPointerMinute()) {
					NumberOfSave = Summary_Temp.getPointerMinute() - Summary_Old.getPointerMinute();
				}
				else {
					NumberOfSave = maxRawDayData - Summary_Old.getPointerMinute() + Summary_Temp.getPointerMinute();
				}
				int Minute_Get = 20000;
				SimpleDateFormat yyhh = new SimpleDateFormat("yy-MM-dd HH:mm:ss");
				try {
					Old_Date.setTime(yyhh.parse(Summary_Old.getLatestDate()+" "+Summary_Old.getLatestTime()));
					New_Date.setTime(yyhh.parse(Summary_Temp.getLatestDate()+" "+Summary_Temp.getLatestTime()));
					Minute_Get = (int)(Math.abs((New_Date.getTimeInMillis() - Old_Date.getTimeInMillis())/60000));
				} catch(Exception e) {

				}
				if(NumberOfSave+1 == Minute_Get) {
					NumberOfSave = Minute_Get;
				}
				else if(NumberOfSave > Minute_Get){ //Alway get least Data
					NumberOfSave = Minute_Get ;
				}
			}
			int NumberOfWorkOut = Summary_Temp.getPointerSession();
			Log.d("DebugMessage", "Number of workout will get: "+NumberOfWorkOut);
			SessionPacket = new SessionDataSeperator(NumberOfWorkOut);
			ReadSummary = Summary_Temp;
			SummaryPacket.SaveDateTime(Summary_Temp.getLatestDate(), Summary_Temp.getLatestTime(), Summary_Temp.getPointerMinute());
			int minuteCounter;
			if(Summary_Temp.getLatestDate().startsWith("13")) {
				SimpleDateFormat sdf = new SimpleDateFormat("yy-MM-dd");
				Calendar currenttime = Calendar.getInstance();
				Summary_Temp.setLatesDate(sdf.format(currenttime.getTime()));
				SimpleDateFormat sdf1 = new SimpleDateFormat("HH:mm:ss");
				Summary_Temp.setLatestTime(sdf1.format(currenttime.getTime()));
			}
			minuteCounter = NumberOfSave;
			// The daily count is 23 when the daily ring is full, else its pointer. Unlike the
			// incremental path, it is not capped by the daily total.
			if(Summary_Temp.getTDailyMax()) {
				DailyCounter = 23;
			}
			else {
				DailyCounter = Summary_Temp.getPointerDaily();
			}
			Log.d("DebugMessage", "B");
			Handler hander = new Handler(); 
			// After 500 ms, and only if still at step 2: minutes are requested when any are due;
			// otherwise sessions on the first read, or saving. PointerAddress is already 3 before
			// the session check and becomes 6 only if sessions are read.
			hander.postDelayed(new Runnable(){ 
			@Override
			public void run() {
				if(!Prefs.getBoolean("Wristband_Firmware_Update_Go", false)) {
				if(PointerAddress == 2) {
					PointerAddress = 3;
					if(minuteCounter != 0) {
						SendRequestWristband(mBluetoothLeService.getSupportGattServices(),WatchCommand.LED_getMinuteData(minuteCounter));
					}				
					else if(SessionPacket.getStart() > 0 && FirstTimeWorkout) {
						PointerAddress = 6;
						SendRequestWristband(mBluetoothLeService.getSupportGattServices(),SessionPacket.NewGetPacket(true)); 
					}
					else {
						if(minuteCounter == 0) {
							SaveAllDataToDataBase();
						}	
					}
				}
				Log.d("DebugMessage", "Minute Command Get "+minuteCounter);
				}
			} }, 500);
		}
	}

	private void Decode_MinuteData(String val) {
		// Step 3 collects minute packets until FF FF.
		ReceivedData_Minute.add(val);
		if(val.startsWith("FF FF")) {
			// A reply whose first packet starts 01 00 20 00 14 08 and that has exactly three
			// packets clears all buffers and restarts from the summary.
			if(ReceivedData_Minute.get(0).startsWith("01 00 20 00 14 08") && ReceivedData_Minute.size() == 3) { //Clear all pointer to Zero and start from begin
				PointerAddress = 1;
				ReceivedData_Summary = new ArrayList<String>();
				ReceivedData_Reset = new ArrayList<String>();
				ReceivedData_Minute = new ArrayList<String>();
				ReceivedData_Daily = new ArrayList<String>();
				SendRequestWristband(mBluetoothLeService.getSupportGattServices(), WatchCommand.LED_getSummaryData());//Get Summary Data
				return;
			}
			// A first packet that starts with neither 01 nor FF ends the connection.
			if(ReceivedData_Minute.get(0).startsWith("01") || ReceivedData_Minute.get(0).startsWith("FF")) {
				// 80640 equals 10080 × 8 and is the buffer limit; bytes past it are not read.
				int TextSize = 80640, counter = 0;
				byte RawData[] = new byte[TextSize];
				// First-packet data starts after four header bytes and later packets after two;
				// each later packet's loop stops two characters short of its end.
				for(int i = 0; counter < TextSize && i+13 < ReceivedData_Minute.get(0).length();) {
					String Convertor = ReceivedData_Minute.get(0).charAt(i+12) + "" + ReceivedData_Minute.get(0).charAt(12+i+1);
					int value = Integer.parseInt(Convertor ,16);
					RawData[counter] = (byte) value;
					counter++;
					i+=3;
				}
				for(int j = 1; j < ReceivedData_Minute.size(); j++) {
					for(int i = 0; counter < TextSize && i+6 < (ReceivedData_Minute.get(j).length()-2);) {
						String Convertor = ReceivedData_Minute.get(j).charAt((i+6)) + "" + ReceivedData_Minute.get(j).charAt(6+i+1);
						int value = Integer.parseInt(Convertor ,16);				
						RawData[counter] = (byte) value;	
						i += 3;
						counter++;
					}
				}
				// The filled part is copied into an exact-size array, the only element of the list
				// handed to the decoder.
				byte RawDataFixSize[] = new byte[counter];
				for(int i = 0; i < counter; i++) {
					RawDataFixSize[i] = RawData[i];
				}
				ArrayList<byte[]> MinuteRawData = new ArrayList<byte[]>();
				MinuteRawData.add(RawDataFixSize);
				Log.d("DebugMessage", "Check 4 / 8: "+ReadSummary.getEigbtByte()); 
				// The summary decides the record layout: eight-byte records or the four-byte new
				// model. Both decoders are anchored at the summary's latest date and time.
				if(ReadSummary.getEigbtByte()) {
					Decode_Eightbyte_Wristband DecodeFunc = new Decode_Eightbyte_Wristband(MinuteRawData);
					try {
						SimpleDateFormat sdf = new SimpleDateFormat("yy-MM-dd HH:mm:ss");
						Calendar CurrentT = Calendar.getInstance();
						CurrentT.setTime(sdf.parse(ReadSummary.getLatestDate()+" "+ReadSummary.getLatestTime()));
						Log.d("DebugMessage", "Start Minute Data Decode! Reset?"+WatchReset);
						// After a reset, decodeReset also gets the saved rows from SummaryPacket.
						if(WatchReset) {
							Minutedata = DecodeFunc.decodeReset(SummaryPacket.getDataTime(),CurrentT);
						}
						else {
							Minutedata = DecodeFunc.decode(CurrentT);
						}
					} catch(Exception e) {
						e.printStackTrace();
						Log.d("DebugMessage", "Minute Data Disconnect 2!");
						mBluetoothLeService.disconnect();
						return;
					}
					
					Log.d("DebugMessage", "Size: "+Minutedata.size()+"|"+DailyCounter);
					// With daily records due, they are requested 250 ms later if the step is still
					// 3, and the link is dropped otherwise. Without any, sessions or saving follow
					// at once.
					if(DailyCounter != 0) {
						Log.d("DebugMessage", "Have Daily data "+DailyCounter);
						Handler Delay = new Handler();
						Delay.postDelayed(new Runnable(){ 
							@Override
							public void run() {
								if(!Prefs.getBoolean("Wristband_Firmware_Update_Go", false)) {
								if(PointerAddress == 3) {
									PointerAddress = 4;
									SendRequestWristband(mBluetoothLeService.getSupportGattServices(), WatchCommand.LED_getDailyData(DailyCounter));
								}
								else {
									mBluetoothLeService.disconnect();
								}
								}
							}
						}, 250);
					}
					else if(SessionPacket.getStart() > 0 && FirstTimeWorkout) {
						PointerAddress = 6;
						SendRequestWristband(mBluetoothLeService.getSupportGattServices(),SessionPacket.NewGetPacket(true));
					}
					else {

						SaveAllDataToDataBase();
					}
				}
				else {
					// Same flow for the four-byte layout.
					Decode_Fourbyte_NewModel DecodeFunc =  new Decode_Fourbyte_NewModel(MinuteRawData);
					try {
						SimpleDateFormat sdf = new SimpleDateFormat("yy-MM-dd HH:mm:ss");
						Calendar CurrentT = Calendar.getInstance();
						CurrentT.setTime(sdf.parse(ReadSummary.getLatestDate()+" "+ReadSummary.getLatestTime()));
						Log.d("DebugMessage", "Start Minute Data Decode! Reset?"+WatchReset);
						if(WatchReset) {
							Minutedata = DecodeFunc.decodeReset(SummaryPacket.getDataTime(),CurrentT);
						}
						else {
							Minutedata = DecodeFunc.decode(CurrentT);
						}
					} catch(Exception e) {
						e.printStackTrace();
						Log.d("DebugMessage", "Minute Data Disconnect 2!");
						mBluetoothLeService.disconnect();
						return;
					}
					
					if(DailyCounter != 0) {
						Log.d("DebugMessage", "Have Daily data "+DailyCounter);
						Handler Delay = new Handler();
						Delay.postDelayed(new Runnable(){ 
							@Override
							public void run() {
								if(!Prefs.getBoolean("Wristband_Firmware_Update_Go", false)) {
								if(PointerAddress == 3) {
									PointerAddress = 4;
									SendRequestWristband(mBluetoothLeService.getSupportGattServices(), WatchCommand.LED_getDailyData(DailyCounter));
								}
								else {
									mBluetoothLeService.disconnect();
								}
								}
							}
						}, 250);
					}
					else if(SessionPacket.getStart() > 0 && FirstTimeWorkout) {
						PointerAddress = 6;
						SendRequestWristband(mBluetoothLeService.getSupportGattServices(),SessionPacket.NewGetPacket(true));
					}
					else {
						SaveAllDataToDataBase();
					}
				}
			}
			else {
				Log.d("DebugMessage", "Minute Data Disconnect!");
				mBluetoothLeService.disconnect();
			}
		}
	}
    private void Decode_DailyData(String value) {
        ReceivedData_Daily.add(value);
        if (value.startsWith("FF FF")) {
            // Handles a reply of exactly three packets whose first one starts with this header.
            // All buffers are cleared, summary data is requested and decoding stops here.
            if (ReceivedData_Daily.get(0).startsWith("01 00 20 00 14 08") && ReceivedData_Daily.size() == 3) {
                PointerAddress = 1;
                //Reset All past data
                ReceivedData_Summary = new ArrayList<String>();
                ReceivedData_Reset = new ArrayList<String>();
                ReceivedData_Minute = new ArrayList<String>();
                ReceivedData_Daily = new ArrayList<String>();
                //Request Summary Data
                SendRequestWristband(mBluetoothLeService.getSupportGattServices(), WatchCommand.LED_getSummaryData());
                return;
            }
            Log.d("DebugMessage", "Daily Data");
            int Rawcounter = 0;
            // Room for 1400 bytes; a longer reply overflows, is caught and ends the connection.
            byte[] Rawdata = new byte[350 * 4];
            //Packets are hex strings "XX XX ..."; the first one carries a 4-byte header, the others a 2-byte one
            try {
                for (int i = 0; i < ReceivedData_Daily.get(0).length(); i += 3) {
                    if (i + 12 < ReceivedData_Daily.get(0).length()) {
                        String hex = "" + ReceivedData_Daily.get(0).charAt(i + 12) + ReceivedData_Daily.get(0).charAt(i + 13);
                        int val = Integer.parseInt(hex,16);
                        Rawdata[Rawcounter] = (byte)val;
                        Rawcounter++;
                    } else {
                        break;
                    }
                }
                for (int i = 1; i < ReceivedData_Daily.size(); i++) {
                    for (int j = 0; j < ReceivedData_Daily.get(i).length(); j+=3) {
                        if (j + 6 < ReceivedData_Daily.get(i).length() - 2) {
                            String hex = "" + ReceivedData_Daily.get(i).charAt(j + 6) + ReceivedData_Daily.get(i).charAt(j + 7);
                            int val = Integer.parseInt(hex,16);
                            Rawdata[Rawcounter] = (byte)val;
                            Rawcounter++;
                        } else {
                            break;
                        }
                    }
                }
            } catch (Exception ex) {
                if (mBluetoothLeService != null) {
                    mBluetoothLeService.disconnect();
                }
                return;
            }

            //Fix size byte[]
            byte[] Fixsize = new byte[Rawcounter];
            for (int i=0;i < Rawcounter;i++) {
                Fixsize[i] = Rawdata[i];
            }
            DailyData = new ArrayList<Data_Daily>();
            //Start Decode Daily Data
            try {
                Decode_Daily_Wristband Decode_Daily = new Decode_Daily_Wristband(Fixsize);
                DailyData = Decode_Daily.decode();
            } catch (Exception ex) {
                Log.d("DebugMessage","Daily Data Disconnect!");
                mBluetoothLeService.disconnect();
                return;
            }

            //Check data saved
            if ((SessionPacket.getStart() > 0) && FirstTimeWorkout) {
                PointerAddress = 6;

                SendRequestWristband(mBluetoothLeService.getSupportGattServices(), SessionPacket.NewGetPacket(true));
            } else {
                SaveAllDataToDataBase();
            }
        }
    }
    private void ResetSummary(String value)
    {
        // Step 5 collects reset summary packets until FF FF; the loop bounds below leave out the
        // marker packet.
        ReceivedData_Reset.add(value);
        if (value.startsWith("FF FF")) {
            Log.d("DebugMessage","Total Size : " + (SummaryPacket.GetSelectSummary()));
            // One row of 32 bytes per selected summary: two rows give 64 bytes, decoded as two
            // summaries.
            byte[] Rawdata = new byte[SummaryPacket.GetSelectSummary()*32];
            int Rawcounter = 0;
            for(int i = 0; i < ReceivedData_Reset.get(0).length() - 1; i+=3)
            {
                if(i + 12 < ReceivedData_Reset.get(0).length() - 1 && Rawcounter < Rawdata.length)
                {
                    String hex = "" + ReceivedData_Reset.get(0).charAt(i + 12) + ReceivedData_Reset.get(0).charAt(i + 13);
                    int val = Integer.parseInt(hex,16);
                    Rawdata[Rawcounter] = (byte)val;
                    Rawcounter++;
                }
                else
                {
                    break;
                }
            }
            // Later packets are read from character 6, and the last list element, the FF FF
            // marker, is excluded.
            for(int i = 1; i < ReceivedData_Reset.size() - 1; i++)
            {
                for(int j = 0; j < ReceivedData_Reset.get(i).length() - 1; j+=3)
                {
                    if(j + 6 < ReceivedData_Reset.get(i).length() - 1 && Rawcounter < Rawdata.length)
                    {
                        String hex = "" + ReceivedData_Reset.get(i).charAt(j + 6) + ReceivedData_Reset.get(i).charAt(j + 7);

                        int val = Integer.parseInt(hex,16);
                        Rawdata[Rawcounter] = (byte)val;
                        Rawcounter++;
                        if(Rawcounter == SummaryPacket.GetSelectSummary()*32)
                        {
                            break;
                        }
                    }
                    else
                    {
                        break;
                    }
                }
            }
            for(int i = 0; i + 32 <= Rawdata.length; i+=32)
            {
                byte[] deRaw = new byte[32];
                System.arraycopy(Rawdata, i, deRaw, 0, 32);
                //Decode Reset Summary Pedo Data
                Decode_Summary_Wristband decode_summary = new Decode_Summary_Wristband(deRaw);
                Data_Summary ResetSummary = decode_summary.decode();

                // Rows with minute pointer 65535 are skipped. A row whose decoder reports
                // notRollover and whose date differs from the fixed default sets the row-over
                // flag, and every kept row's date, time and pointer go into SummaryPacket.
                if (ResetSummary.getPointerMinute() != 65535) {
                    if (decode_summary.notRollover() && !ResetSummary.getLatestDate().equals("13-01-01")) {
                        SummaryPacket.setRowOver(true);
                    }
                    SummaryPacket.SaveDateTime(ResetSummary.getLatestDate(), ResetSummary.getLatestTime(), ResetSummary.getPointerMinute());
                }
            }

            Handler mHandler = new Handler();
            // After 250 ms, if still at step 5, the summary is requested again at step 2 so
            // DecodeResetData compares it with these rows; any other step drops the link.
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    //Check address update firmware
                    if (!Prefs.getBoolean("Wristband_Firmware_Update_Go", false)) {
                        //Check Reset data
                        if (PointerAddress == 5) {
                            //Request again
                            ReceivedData_Reset = new ArrayList<String>();
                            PointerAddress = 2;
                            //Request Summary Data
                            SendRequestWristband(mBluetoothLeService.getSupportGattServices(), WatchCommand.LED_getSummaryData());
                        } else {
                            //Disconnect
                            mBluetoothLeService.disconnect();
                        }
                    }

                }
            }, 250);
        }
    }
    private void HeartRateNewSummary(String value)
    {
        // Step 6: the heart-rate header of one session, gathered until FF FF.
        ReceivedData.add(value);
        if (value.startsWith("FF FF")) {
            // With only the marker received, decoding is skipped, but the data request below still
            // follows.
            if(ReceivedData.size() > 1) {
                //Step : 1 Read Size Of HR Data
                String tmp_InforHR = "" + ReceivedData.get(0).charAt(9) + ReceivedData.get(0).charAt(10) + ReceivedData.get(0).charAt(6) + ReceivedData.get(0).charAt(7);
                // The payload length is a 16-bit value from bytes 2 and 3 of the first packet, low
                // byte first: "01 00 20 00 ..." gives 0x0020, so 32 bytes.
                int InforHR = Integer.parseInt(tmp_InforHR, 16);
                int Rawcounter = 0;
                byte[] Rawdata = new byte[InforHR];
                for (int i = 0; i < ReceivedData.get(0).length(); i += 3) {
                    if (i + 12 < ReceivedData.get(0).length()) {
                        String hex = "" + ReceivedData.get(0).charAt(i + 12) + ReceivedData.get(0).charAt(i + 13);
                        int val = Integer.parseInt(hex, 16);
                        Log.d("DebugMessage", "Check Workout:" + Rawcounter + "|" + val);
                        if (Rawcounter < Rawdata.length)
                        {
                            Rawdata[Rawcounter] = (byte) val;
                            Rawcounter++;
                        }
                        else
                        {
                            break;
                        }
                    } else {
                        break;
                    }
                }
                for (int i = 1; i < ReceivedData.size(); i++) {
                    for (int j = 0; j < ReceivedData.get(i).length(); j += 3) {
                        if (j + 6 < ReceivedData.get(i).length() - 2) {
                            String hex = "" + ReceivedData.get(i).charAt(j + 6) + ReceivedData.get(i).charAt(j + 7);
                            int val = Integer.parseInt(hex, 16);
                            if(Rawcounter < Rawdata.length) {
                                Rawdata[Rawcounter] = (byte) val;
                                Rawcounter++;
                            }
                            else
                            {
                                break;
                            }
                        } else {
                            break;
                        }
                    }
                }

                //Fix size byte[]
                byte[] Fixsize = new byte[Rawcounter];
                for (int i = 0; i < Rawcounter; i++) {
                    Fixsize[i] = Rawdata[i];
                }
                try
                {
                    // A failed header decode saves what the sync already has and leaves the
                    // session loop.
                    WorkoutHeartRate = Decode_HeartRate_Seperate.decode_Part1(Fixsize);
                }
                catch (Exception ex)
                {
                    SaveAllDataToDataBase();
                    return;
                }
            }

            Handler mHandler = new Handler();
            // After 500 ms the session data is requested and the step becomes 7. The reply cannot
            // be handled before this runnable returns, since the receiver runs on this same main
            // thread.
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    //Get Data Packet
                    SendRequestWristband(mBluetoothLeService.getSupportGattServices(), SessionPacket.NewGetPacketCurrent(true));
                    PointerAddress = 7;
                }
            }, 500);
        }
    }
    public void HeartRateNewData(String value)
    {
        // Step 7: session heart-rate data, parsed in the same way with the same length field, then
        // joined to the header and stored under this band's address. A failure ends the
        // connection.
        ReceivedData.add(value);
        if (value.startsWith("FF FF")) {
            //Heart rate
            if(ReceivedData.size() > 1) {
                String tmp_InforHR = "" + ReceivedData.get(0).charAt(9) + ReceivedData.get(0).charAt(10) + ReceivedData.get(0).charAt(6) + ReceivedData.get(0).charAt(7);
                int InforHR = Integer.parseInt(tmp_InforHR, 16);
                int Rawcounter = 0;
                byte[] Rawdata = new byte[InforHR];
                for (int i = 0; i < ReceivedData.get(0).length(); i += 3) {
                    if (i + 12 < ReceivedData.get(0).length()) {
                        String hex = "" + ReceivedData.get(0).charAt(i + 12) + ReceivedData.get(0).charAt(i + 13);
                        int val = Integer.parseInt(hex, 16);
                        Log.d("DebugMessage", Rawcounter + "|" + Rawdata.length);
                        if (Rawcounter < Rawdata.length) {
                            Rawdata[Rawcounter] = (byte) val;
                            Rawcounter++;
                        } else {
                            break;
                        }
                    } else {
                        break;
                    }
                }
                for (int i = 1; i < ReceivedData.size(); i++) {
                    for (int j = 0; j < ReceivedData.get(i).length(); j += 3) {
                        if (j + 6 < ReceivedData.get(i).length() - 2) {
                            String hex = "" + ReceivedData.get(i).charAt(j + 6) + ReceivedData.get(i).charAt(j + 7);
                            int val = Integer.parseInt(hex, 16);
                            if (Rawcounter < Rawdata.length) {
                                Rawdata[Rawcounter] = (byte) val;
                                Rawcounter++;
                            } else {
                                break;
                            }
                        } else {
                            break;
                        }
                    }
                }
                //Fix size byte[]
                byte[] Fixsize = new byte[Rawcounter];
                for (int i = 0; i < Rawcounter; i++) {
                    Fixsize[i] = Rawdata[i];
                }
                try {
                    WorkoutHeartRate = Decode_HeartRate_Seperate.decode_Part2(WorkoutHeartRate,Fixsize);
                    db.HeartRateCreateData(WorkoutHeartRate, ConAdd);
                } catch (Exception ex) {
                    mBluetoothLeService.disconnect();
                    return;
                }
            }


            //Check data saved
            if(SessionPacket.getStart() > 0)
            {
                //Get Data Packet
                SendRequestWristband(mBluetoothLeService.getSupportGattServices(), SessionPacket.NewGetPacket(true));
                // While SessionPacket still reports sessions, the next one is requested and the
                // loop goes back to step 6.
                PointerAddress = 6;
            }
            else
            {
                // With no sessions left, the band is asked to clear with 0x2E and step 8 waits for
                // its reply, unless Debug_HR_Clear is false, in which case saving happens at once.
                if(Prefs.getBoolean("Debug_HR_Clear",true)) {
                    //Sent Request Clear
                    SendRequestWristband(mBluetoothLeService.getSupportGattServices(), new byte[] {0x2E});
                    PointerAddress = 8;
                }
                else {
                    SaveAllDataToDataBase();
                }
            }
        }
    }
	/**
	 * Database writes run on a new thread. The follow-up steps below are scheduled at once on the
	 * main thread and do not wait for the writes to finish.
	 */
	@SuppressLint("SimpleDateFormat") private void SaveAllDataToDataBase() {
		new Thread(new Runnable() {
			public void run() {
				//////////////// WATCH_DATABASE//////////////////////////
				// Minute data
				Log.d("DebugMessage", "Check minute size: "
						+ Minutedata.size());
				if (Minutedata.size() > 0) {
					db.MinuteCreateData(ConAdd, Minutedata);
				} else {
					Log.d("DebugMessage", "No Minute Data");
				}
				if (DailyData.size() > 0) {
					// Days in the new daily set are deleted first, so a day read again replaces
					// its old row rather than adding a second one.
					for(Data_Daily One : DailyData) {
						db.DailyDeleteDayData(ConAdd, One.getDate());
					}
					db.DailyCreateData(ConAdd, DailyData);
				}
				try {
					/////////////////////////////// The heart rate logging
					ArrayList<HashMap<String, String>> HR_DataSet = new ArrayList<HashMap<String, String>>();
					// 288 five-minute slots cover a day (1440 / 5), and -1 marks an empty slot.
					int oneDayDate[] = new int[289];
					for (int i = 0; i < 288; i++) {
						oneDayDate[i] = -1;
					}
					int Time;
					String Date = "";
					SimpleDateFormat sdf = new SimpleDateFormat("yy-MM-dd");
					SimpleDateFormat sdf_time = new SimpleDateFormat(
							"yy-MM-dd HH:mm");
					Calendar CompTime = Calendar.getInstance();
					for (int i = 0; i < Minutedata.size(); i++) {
						// Date transfer
						CompTime.setTimeInMillis(Minutedata.get(i).getStartTime());
						Time = CompTime.get(Calendar.MINUTE)
								+ CompTime.get(Calendar.HOUR_OF_DAY) * 60;
						/////// Midnight after the first record counts as the day's last minute
						if (!Date.equals("") && Time == 0) {
							Time = 1439;
						}
						/////// Store the heart rate in its 5-minute slot unless one is already set
						if ((Time % 5) == 1) {
							// A reading of 6 is never stored, and a slot already holding 40 or
							// more keeps it, while a lower or empty slot is overwritten: an empty
							// slot that gets 72 keeps 72, and a later 80 in the same slot is
							// ignored.
							if (Minutedata.get(i).getHeartRate() != 6
									&& oneDayDate[Time / 5] < 40) {
								oneDayDate[Time / 5] = Minutedata.get(i)
										.getHeartRate();
							}
						} else {
							if (Minutedata.get(i).getHeartRate() != 6
									&& oneDayDate[Time / 5] < 40) {
								oneDayDate[Time / 5] = Minutedata.get(i)
										.getHeartRate();
							}
						}
						if (Date.equals("")) {
							Date = sdf.format(CompTime.getTime());
						} else {
							// The record that changes the date is already in a slot, so it is
							// saved under the previous date; with the midnight rule above, a 00:00
							// record lands in slot 287.
							if (!Date.equals(sdf.format(CompTime.getTime()))) {
								// save the previous day's data
								String Data = "";
								for (int xy = 0; xy < 288; xy++) {
									if (oneDayDate[xy] != -1) {
										// Each entry is minutes since midnight padded to four
										// digits, a dash and the value: slot 12 holding 75 gives
										// "0060-75". Entries are comma separated, and the final
										// comma is cut below.
										String DateInString = String
												.valueOf(xy * 5);
										// pad to four digits
										int Spaceize = DateInString.length();
										if (Spaceize == 1) {
											DateInString = "000" + DateInString;
										} else if (Spaceize == 2) {
											DateInString = "00" + DateInString;
										} else if (Spaceize == 3) {
											DateInString = "0" + DateInString;
										}
										Data = Data + DateInString + "-"
												+ String.valueOf(oneDayDate[xy]) + ",";
									}
								}
								// clear the slots for the new date
								for (int xy = 0; xy < 288; xy++) {
									oneDayDate[xy] = -1;
								}
								if (Data.length() > 1) {
									HashMap<String, String> onedata = new HashMap<String, String>();
									onedata.put("KEY_HEARTRATE_LOGGING_DATE", Date);
									Data = Data.substring(0, Data.length() - 1);
									onedata.put("KEY_HEARTRATE_LOGGING_TEXT", Data);
									HR_DataSet.add(onedata);
								}
								// change new day
								Date = sdf.format(CompTime.getTime());
							}
						}
					}

					// final put to sql database
					String Data = "";
					// The last day is flushed the same way after the loop.
					for (int xy = 0; xy < 288; xy++) {
						if (oneDayDate[xy] != -1) {
							String DateInString = String.valueOf(xy * 5);
							// pad to four digits
							int Spaceize = DateInString.length();
							if (Spaceize == 1) {
								DateInString = "000" + DateInString;
							} else if (Spaceize == 2) {
								DateInString = "00" + DateInString;
							} else if (Spaceize == 3) {
								DateInString = "0" + DateInString;
							}
							Data = Data + DateInString + "-"
									+ String.valueOf(oneDayDate[xy]) + ",";
						}
					}
					// clear the slots for the new date
					for (int xy = 0; xy < 288; xy++) {
						oneDayDate[xy] = -1;
					}
					if (Data.length() > 1) {
						HashMap<String, String> onedata = new HashMap<String, String>();
						onedata.put("KEY_HEARTRATE_LOGGING_DATE", Date);
						Data = Data.substring(0, Data.length() - 1);
						onedata.put("KEY_HEARTRATE_LOGGING_TEXT", Data);
						HR_DataSet.add(onedata);
					}

					if (HR_DataSet.size() > 0) {
						db.HeartRate_LoggingCreate(HR_DataSet);
					}
					
					// Each daily record's heart rate is logged under its date.
					for(Data_Daily One : DailyData) {
						db.HeartRate_LoggingCreateDaily(One.getDate(), One.getHeartRate());
					}
				} catch (Exception e) {
					e.printStackTrace();
				}

				// summary data
				db.SummaryDeleteData(ConAdd);
				// The stored baseline becomes ReadSummary, which the next sync compares against.
				// Data-ready is then broadcast, and FirstTimeWorkout is cleared on this worker
				// thread.
				db.SummaryCreateData(ReadSummary);
				// Update data
				Send_Status_Data_Ready(); // send status ready
				FirstTimeWorkout = false;
			}
		}).start();

		// The notification services are started again after every save.
		InitNotification();

		try {
			// change connection interval after two seconds
			Handler Interval = new Handler();
			// getRequest10(400, 1, 600) writes 0D 90 01 01 00 58 02: 400 is 0x0190 and 600 is
			// 0x0258, each sent low byte first.
			Interval.postDelayed(new Runnable() {
				public void run() {
					Log.d("DebugMessage", "Change Interval");
					// interval 400, latency 1, timeout 600
					SendRequestWristband(
							mBluetoothLeService
									.getSupportGattServices(), 
									getRequest10(400, 1,
									600));
				}
			}, 2000);

			Handler ReSendSocial = new Handler();
			ReSendSocial.postDelayed(new Runnable() {
				public void run() {
					// send notification Apps Social network status
					if (!LastStatus_Social) {
						// Each category whose last state is off gets its off packet again at 4, 6
						// and 8 s, and a category that is on is left alone. Inside these branches
						// the arguments always come out as event 2, flag 16 and count 0.
						SendANCS_NewAnalogue(
								mBluetoothLeService
										.getSupportGattServices(),
								(LastStatus_Social) ? 0 : 2, (LastStatus_Social) ? 8 : 16,
								4, (LastStatus_Social) ? 1 : 0 );
					}
				}
			}, (4000));

			Handler ReSendEmail = new Handler();
			ReSendEmail.postDelayed(new Runnable() {
				public void run() {
					// send email status for Apps
					if (!LastStatus_Email) {
						SendANCS_NewAnalogue(
								mBluetoothLeService
										.getSupportGattServices(),
								(LastStatus_Email) ? 0 : 2, (LastStatus_Email) ? 8 : 16,
								6, (LastStatus_Email) ? 1 : 0 );
					}
				}
			}, (6000));

			Handler ReSendMiss = new Handler();
			ReSendMiss.postDelayed(new Runnable() {
				public void run() {
					// send missed call status for Apps
					if (!LastStatus_Miss) {
						SendANCS_NewAnalogue(
								mBluetoothLeService
										.getSupportGattServices(),
								(LastStatus_Miss) ? 0 : 2, (LastStatus_Miss) ? 8 : 16,
								2, (LastStatus_Miss) ? 1 : 0 );
					}
				}
			}, (8000));


			// ask the battery level once after eleven seconds
			BatteryRepeat = new Handler();
			// One battery request at 11 s, if still connected and not updating; the reply is read
			// in the 12 branch of the receiver.
			BatteryRepeat.postDelayed(new Runnable() {
				public void run() {
					if (WristbandConnected
							&& !Prefs.getBoolean(
									"Wristband_Firmware_Update_Go", false)) {
						Log.d("DebugMessage", "Request Batery Level!");
						SendRequestWristband(
								mBluetoothLeService
										.getSupportGattServices(),
								WatchCommand
										.AskWatchBattery());
					}
				}
			}, (11000));

			// per-minute alarm at second 10 of the next minute
			Calendar cal = Calendar.getInstance();
			// Next minute at ten seconds past: at 10:23:45 the alarm is set for 10:24:10. setExact
			// is used from KitKat on, where plain set may be delivered late.
			cal.set(Calendar.SECOND, 10);
			cal.add(Calendar.MINUTE, 1);
			SimpleDateFormat sdf = new SimpleDateFormat("HH:mm:ss");
			Log.d("DebugMessage", "Check time waiting : " + sdf.format(cal.getTime()));
			Intent intent = new Intent(WB_ANCS_SDK.this, SMSReceiver.class);
			intent.putExtra("msg", "Per_minutes_ANCS_OEM");
			// Request code 1 with FLAG_ONE_SHOT; the broadcast goes to SMSReceiver with msg set to
			// Per_minutes_ANCS_OEM, and one alarm is set per save.
			PendingIntent pi = PendingIntent.getBroadcast(WB_ANCS_SDK.this,
					1, intent, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_IMMUTABLE);
			// Schedule the alarm!
			AlarmManager am = (AlarmManager) getSystemService(ALARM_SERVICE);
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
				am.setExact(AlarmManager.RTC_WAKEUP, cal.getTimeInMillis(), pi);
			} else {
				am.set(AlarmManager.RTC_WAKEUP, cal.getTimeInMillis(), pi);
			}		
			//ReSend
			Log.d("DebugMessage", "Resend ancs it");
			// Pending notifications get one retry of the head 3.5 s later on a new Timer; a 16 01
			// acknowledgement cancels it.
			if(ANCS_List.size() > 0){
				ReSend_ANCS = new Timer();
				ReSend_ANCS.schedule(new TimerTask() {
					@Override
					public void run() {
						if(ANCS_List.size() > 0){
							SendANCS_NewAnalogueLong_First(mBluetoothLeService.getSupportGattServices(),
								Integer.valueOf(ANCS_List.get(0).get("ID")),ANCS_List.get(0).get("Time"),ANCS_List.get(0).get("Info"));
						}
					}
				}, 3500);
			}
		} catch (Exception e) {
		}
	}

	/**
	 * Decodes a live packet: every byte, from the first, is XORed with a key byte taken from the
	 * stored pairing address.
	 */
	private String CurrentDecodeData(String Raw) { // Raw HEX String
		String FinishDecode = "";
		// key bytes taken from the pairing device address
		String Trim = Prefs.getString(
				"Pairing_Device_Address", "----");
		// Key bytes are address octets read by position from "XX:XX:XX:XX:XX:XX": characters 15-16
		// are the sixth octet, 12-13 the fifth, 3-4 the second and 0-1 the first. The "----"
		// default is too short, so this throws until Send_Status_Connected has stored an address.
		BigInteger RPw1 = new BigInteger(Trim.substring(15, 17), 16);
		BigInteger RPw2 = new BigInteger(Trim.substring(12, 14), 16);
		BigInteger RPw3 = new BigInteger(Trim.substring(3, 5), 16);
		BigInteger RPw4 = new BigInteger(Trim.substring(0, 2), 16);
		BigInteger RawByte;
		BigInteger Pw1, Pw2, Pw3, Pw4;
		for (int i = 0; i < Raw.length(); i += 3) {
			RawByte = new BigInteger(Raw.substring(i, i + 2), 16);
			// decode data with the key bytes
			if (((i / 3) % 4) == 0) {
				// Byte n uses key byte n % 4 shifted right by n / 4, so the key fades: bytes 0 to
				// 3 use the octets unchanged, byte 5 uses the fifth octet shifted by one (0xB4
				// gives 0x5A), and from byte 32 on every shift is 8 or more and the byte passes
				// unchanged.
				Pw1 = RPw1.shiftRight((i / 3) / 4);
				RawByte = RawByte.xor(Pw1);
			} else if (((i / 3) % 4) == 1) {
				Pw2 = RPw2.shiftRight((i / 3) / 4);
				RawByte = RawByte.xor(Pw2);
			} else if (((i / 3) % 4) == 2) {
				Pw3 = RPw3.shiftRight((i / 3) / 4);
				RawByte = RawByte.xor(Pw3);
			} else if (((i / 3) % 4) == 3) {
				Pw4 = RPw4.shiftRight((i / 3) / 4);
				RawByte = RawByte.xor(Pw4);
			}

			// The output keeps the input's layout, a space and two upper-case hex digits per byte.
			// The leading space is cut on return, and an empty input makes that cut throw.
			FinishDecode = FinishDecode
					+ ((RawByte.toString(16).toUpperCase().length() == 1) ? " 0"
							: " ") + RawByte.toString(16).toUpperCase();
		}
		return FinishDecode.substring(1);
	}

	/**
	 * Decodes a data packet with the same key as CurrentDecodeData, but leaves header bytes plain.
	 */
	private String DecodeData(String Raw){//Raw HEX String
		// key bytes taken from the pairing device address
		String Trim = Prefs.getString("Pairing_Device_Address", "----");
		BigInteger RPw1 = new BigInteger(Trim.substring(15, 17), 16);
		BigInteger RPw2 = new BigInteger(Trim.substring(12, 14), 16);
		BigInteger RPw3 = new BigInteger(Trim.substring(3, 5), 16);
		BigInteger RPw4 = new BigInteger(Trim.substring(0, 2), 16);
		BigInteger RawByte;
		BigInteger Pw1,Pw2,Pw3,Pw4;
		String FinishDecode = "";
		//decode 
		if(Raw.startsWith("FF FF")){
			// passed through without decoding
			FinishDecode = Raw;
		}else if(Raw.startsWith("01 00")){
			// keep the first four bytes, decode the rest
			FinishDecode = Raw.substring(0, 11);
			// After a 01 00 header the first four bytes, 11 characters, stay plain and the key
			// index restarts at byte 4: in "01 00 20 00 AB" only AB is decoded, with the first key
			// byte unshifted.
			for(int i = 12; i < Raw.length(); i +=3){
				RawByte = new BigInteger(Raw.substring(i, i+2), 16);
				//decode data with the key bytes
				if((((i-12)/3) % 4) == 0){
					Pw1 = RPw1.shiftRight(((i-12)/3)/4);
					RawByte = RawByte.xor(Pw1);
				}else if((((i-12)/3) % 4) == 1){
					Pw2 = RPw2.shiftRight(((i-12)/3)/4);
					RawByte = RawByte.xor(Pw2);
				}else if((((i-12)/3) % 4) == 2){
					Pw3 = RPw3.shiftRight(((i-12)/3)/4);
					RawByte = RawByte.xor(Pw3);
				}else if((((i-12)/3) % 4) == 3){
					Pw4 = RPw4.shiftRight(((i-12)/3)/4);
					RawByte = RawByte.xor(Pw4);
				}
				FinishDecode += ((RawByte.toString(16).toUpperCase().length() == 1)? " 0" : " ")+ 
						RawByte.toString(16).toUpperCase();
			}
		}else{
			// keep the first two bytes, decode the rest
			FinishDecode = Raw.substring(0, 5);
			// Any other packet keeps its first two bytes, 5 characters, and is decoded from byte 2
			// on.
			for(int i = 6; i < Raw.length(); i +=3){
				RawByte = new BigInteger(Raw.substring(i, i+2), 16);
				//decode data with the key bytes
				if((((i-6)/3) % 4) == 0){
					Pw1 = RPw1.shiftRight(((i-6)/3)/4);
					RawByte = RawByte.xor(Pw1);
				}else if((((i-6)/3) % 4) == 1){
					Pw2 = RPw2.shiftRight(((i-6)/3)/4);
					RawByte = RawByte.xor(Pw2);
				}else if((((i-6)/3) % 4) == 2){
					Pw3 = RPw3.shiftRight(((i-6)/3)/4);
					RawByte = RawByte.xor(Pw3);
				}else if((((i-6)/3) % 4) == 3){
					Pw4 = RPw4.shiftRight(((i-6)/3)/4);
					RawByte = RawByte.xor(Pw4);
				}
				FinishDecode += ((RawByte.toString(16).toUpperCase().length() == 1)? " 0" : " ")+ 
						RawByte.toString(16).toUpperCase();
			}
		}
		// The result always ends with a space, which the length tests in the receiver count: a
		// plain "16 01" becomes "16 01 ", six characters.
		if(!FinishDecode.endsWith(" ")){
			FinishDecode = FinishDecode+ " ";
		}
		return FinishDecode;
	}

    /**
     * Marks the band connected and lays out the post-identify schedule on the main thread:
     * settings writes every 300 ms from 300 to 7500 ms, then at 7800 ms either the first pending
     * notification or the summary request, with the watchdog from 11800 ms. Each step skips itself
     * if the link has dropped or an update has started.
     */
    private void SyncAllSetting(){
        //wristband is connect with phone
        WristbandConnected = true;

        mDelay = new Handler();
        mDelay.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (WristbandConnected && !Prefs.getBoolean("Wristband_Firmware_Update_Go", false)) {
                    // Packet 1A 01 00; then, from Lollipop on, a 300 ms sleep on the main thread
                    // and getRequest10(20, 10, 200), which writes 0D 14 00 0A 00 C8 00.
                    byte data[] = new byte[]{0x1A, 0x01, 0x00};
                    SendInfoWB_ANCS(mBluetoothLeService.getSupportGattServices(), data);
                    Log.d("DebugMessage", "S 1");
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        try {
                            Thread.sleep(300);
                        }catch (Exception bb){}
                        SendRequestWristband(mBluetoothLeService.getSupportGattServices(), getRequest10(20, 10, 200));
                    }
                }
            }
        }, 300);

        mDelay_NewModel_DayTime = new Handler();
        mDelay_NewModel_DayTime.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Personal profile with clock and weight, scaled as in onStartCommand, so the
                // default 176 goes out as 17600.
                if (WristbandConnected && !Prefs.getBoolean("Wristband_Firmware_Update_Go", false)) {
                    //Personal Profile
                    SendInfoWB_ANCS(mBluetoothLeService.getSupportGattServices(), getProfile1(Prefs.getInt("User_Account_Weight",176)*10, !Prefs.getBoolean("User_Setting_isMetric", true) ));
                    Log.d("DebugMessage", "S 2");
                }
            }
        }, 900);

        mDelay_NewModel_Stride = new Handler();
        mDelay_NewModel_Stride.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (WristbandConnected && !Prefs.getBoolean("Wristband_Firmware_Update_Go", false)) {
                    //Stride
                    SendInfoWB_ANCS(mBluetoothLeService.getSupportGattServices(), getProfile2(Prefs.getInt("User_Setting_Walk_Stride",60), Prefs.getInt("User_Setting_Run_Stride",90), Prefs.getBoolean("User_Setting_Auto_Strike",false)));
                    Log.d("DebugMessage", "S 2.5");

                }
            }
        }, 1200);

        mDelay_NewModel_Display = new Handler();
        mDelay_NewModel_Display.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (WristbandConnected && !Prefs.getBoolean("Wristband_Firmware_Update_Go", false)) {
                    // The same config byte as the connection setting in onStartCommand, written as
                    // negative binary: -1 * 0b00000100 is -4, that is 0xFC; -8 is 0xF8, -68 is
                    // 0xBC and -72 is 0xB8.
                    byte Wristband_Config;
                    if(Prefs.getBoolean("Band_Re_Connect", false)){
                        if(Prefs.getBoolean("User_Setting_24Hour", true)) {
                            if(Prefs.getBoolean("Setting_User_is_DDMMYY", true)) Wristband_Config = (byte)(-1*0b00000100);
                            else Wristband_Config = (byte)(0b01111100);
                        }else{
                            if(Prefs.getBoolean("Setting_User_is_DDMMYY", true)) Wristband_Config = (byte)(-1*0b00001000);
                            else Wristband_Config = (byte)(0b01111000);
                        }
                    } else{
                        if(Prefs.getBoolean("User_Setting_24Hour", true)) {
                            if(Prefs.getBoolean("Setting_User_is_DDMMYY", true)) Wristband_Config = (byte)(-1*0b01000100);
                            else Wristband_Config = (byte)(0b00111100);
                        }else{
                            if(Prefs.getBoolean("Setting_User_is_DDMMYY", true)) Wristband_Config = (byte)(-1*0b01001000);
                            else Wristband_Config = (byte)(0b00111000);
                        }
                    }
                    //Time and date format setting in preference setting
                    SendInfoWB_ANCS(mBluetoothLeService.getSupportGattServices(), getProfile3(Wristband_Config));
                    Log.d("DebugMessage", "S 3");
                }
            }
        }, 1500);

        mDelay_NewModel_Goal = new Handler();
        mDelay_NewModel_Goal.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (WristbandConnected && !Prefs.getBoolean("Wristband_Firmware_Update_Go", false)) {
                    //Daily Goal Profile
                    int AlarmSetting = Prefs.getInt("User_Setting_Daily_Goal_Type", 0);

                    SendInfoWB_ANCS(mBluetoothLeService.getSupportGattServices(), getProfile4(Prefs.getInt("User_Setting_Daily_Goal_Step",10000),
                            Prefs.getInt("User_Setting_Daily_Goal_Distance",6000), Prefs.getInt("User_Setting_Daily_Goal_Calories",3000), AlarmSetting, Prefs.getBoolean("Wristband_DailyGoal",true)));
                    Log.d("DebugMessage", "S 4");

                }
            }
        }, 1800);

        mDelay_NewModel_User = new Handler();
        mDelay_NewModel_User.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (WristbandConnected && !Prefs.getBoolean("Wristband_Firmware_Update_Go", false)) {
                    //Wearing hand, auto tilt and beep mode
                    SendInfoWB_ANCS(mBluetoothLeService.getSupportGattServices(), getProfile8(Prefs.getBoolean("User_Setting_Wear_Left_Hand",true), Prefs.getBoolean("User_Setting_Auto_Tilt",false), Prefs.getBoolean("User_Setting_Beep_Mode",true)));
                    Log.d("DebugMessage", "S 5");
                }
            }
        }, 2100);

        mDelay_NewModel_Alarm_1 = new Handler();
        mDelay_NewModel_Alarm_1.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (WristbandConnected && !Prefs.getBoolean("Wristband_Firmware_Update_Go", false)) {
                    //Alarm1
                    int AlarmNumBase = 1;
                    SendInfoWB_ANCS(mBluetoothLeService.getSupportGattServices(), getProfile12(Prefs.getBoolean("User_Setting_Alarm_1_On",false), Prefs.getInt("User_Setting_Alarm_1_Hour",07), Prefs.getInt("User_Setting_Alarm_1_Minute",0), AlarmNumBase));
                    Log.d("DebugMessage", "S 6");
                }
            }
        }, 2400);

        mDelay_NewModel_Alarm_2 = new Handler();
        mDelay_NewModel_Alarm_2.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (WristbandConnected && !Prefs.getBoolean("Wristband_Firmware_Update_Go", false)) {
                    //Alarm2
                    int AlarmNumBase = 2;
                    SendInfoWB_ANCS(mBluetoothLeService.getSupportGattServices(), getProfile12(Prefs.getBoolean("User_Setting_Alarm_2_On",false), Prefs.getInt("User_Setting_Alarm_2_Hour",13), Prefs.getInt("User_Setting_Alarm_2_Minute",0), AlarmNumBase));
                    Log.d("DebugMessage", "S 7");
                }
            }
        }, 2700);

        mDelay_NewModel_Alarm_3 = new Handler();
        mDelay_NewModel_Alarm_3.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (WristbandConnected && !Prefs.getBoolean("Wristband_Firmware_Update_Go", false)) {
                    //Alarm3
                    int AlarmNumBase = 3;
                    SendInfoWB_ANCS(mBluetoothLeService.getSupportGattServices(), getProfile12(Prefs.getBoolean("User_Setting_Alarm_3_On",false), Prefs.getInt("User_Setting_Alarm_3_Hour",17), Prefs.getInt("User_Setting_Alarm_3_Minute",30), AlarmNumBase));
                    Log.d("DebugMessage", "S 8");
                }
            }
        }, 3000);

        // The same handler field is reassigned here for profile 13: gender, height and age. Height
        // 180 is sent as 18000, bytes 50 46, and age comes from the application object, which must
        // be a DataProcess.
        mDelay_NewModel_User = new Handler();
        mDelay_NewModel_User.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (WristbandConnected && !Prefs.getBoolean("Wristband_Firmware_Update_Go", false)) {
                    //Gender, height and age
                    SendInfoWB_ANCS(mBluetoothLeService.getSupportGattServices(), getProfile13(Prefs.getBoolean("User_Account_isMale",true), Prefs.getInt("User_Account_Height",180), ((DataProcess) getApplication()).GetRootAge()));
                    Log.d("DebugMessage", "S 9");
                }
            }
        }, 3300);

        mDelay_NewModel_AutoSleep = new Handler();
        mDelay_NewModel_AutoSleep.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (WristbandConnected && !Prefs.getBoolean("Wristband_Firmware_Update_Go", false)) {
                    //Auto sleep and wake time
                    SendInfoWB_ANCS(mBluetoothLeService.getSupportGattServices(), getProfile14(Prefs.getBoolean("User_Setting_Auto_Sleep",true)
                            , Prefs.getInt("User_Setting_Auto_Sleep_Hour",23), Prefs.getInt("User_Setting_Auto_Sleep_Minute",0)
                            , Prefs.getInt("User_Setting_Auto_Wake_Hour",7), Prefs.getInt("User_Setting_Auto_Wake_Minute",0)));
                    Log.d("DebugMessage", "S 10");
                }
            }
        }, 3600);
        //Alert settings
        mDelay_Alert_Incoming = new Handler();
        // Alert settings follow from 3900 to 5700 ms, one alert type per 300 ms step.
        mDelay_Alert_Incoming.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (WristbandConnected && !Prefs.getBoolean("Wristband_Firmware_Update_Go", false)) {
                    NewSendingAlert_call();
                    Log.d("DebugMessage", "S 11");
                }
            }
        }, 3900);

        mDelay_Alert_Miss = new Handler();
        mDelay_Alert_Miss.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (WristbandConnected && !Prefs.getBoolean("Wristband_Firmware_Update_Go", false)) {
                    NewSendingAlert_miss();
                    Log.d("DebugMessage", "S 12");
                }
            }
        }, 4200);

        mDelay_Alert_Message = new Handler();
        mDelay_Alert_Message.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (WristbandConnected && !Prefs.getBoolean("Wristband_Firmware_Update_Go", false)) {
                    NewSendingAlert_msg();
                    Log.d("DebugMessage", "S 13");
                }
            }
        }, 4500);

        mDelay_Alert_Mail = new Handler();
        mDelay_Alert_Mail.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (WristbandConnected && !Prefs.getBoolean("Wristband_Firmware_Update_Go", false)) {
                    NewSendingAlert_mail();
                    Log.d("DebugMessage", "S 14");
                }
            }
        }, 4800);

        mDelay_Alert_Lost = new Handler();
        mDelay_Alert_Lost.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (WristbandConnected && !Prefs.getBoolean("Wristband_Firmware_Update_Go", false)) {
                    NewSendingAlert_link();
                    Log.d("DebugMessage", "S 15");

                }
            }
        }, 5100);

        mDelay_Alert_Paging = new Handler();
        mDelay_Alert_Paging.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (WristbandConnected && !Prefs.getBoolean("Wristband_Firmware_Update_Go", false)) {
                    NewSendingAlert_page();
                    Log.d("DebugMessage", "S 16");

                }
            }
        }, 5400);

        mDelay_Alert_Alarm = new Handler();
        mDelay_Alert_Alarm.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (WristbandConnected && !Prefs.getBoolean("Wristband_Firmware_Update_Go", false)) {
                    NewSendingAlert_alarm();
                    Log.d("DebugMessage", "S 17");

                }
            }
        }, 5700);

        //Resend the last known ANCS status of social, email and missed call
        Last_Social = new Handler();
        Last_Social.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (WristbandConnected && !Prefs.getBoolean("Wristband_Firmware_Update_Go", false)) {
                    // Current states are sent whether on or off, unlike the off-only resend after
                    // a save.
                    SendANCS_NewAnalogue(mBluetoothLeService.getSupportGattServices(), LastStatus_Social ? 0 : 2, LastStatus_Social ? 8 : 16, 4, LastStatus_Social ? 1 : 0);
                    Log.d("DebugMessage", "S 17A");
                }
            }
        }, 6000);
        Last_Email = new Handler();
        Last_Email.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (WristbandConnected && !Prefs.getBoolean("Wristband_Firmware_Update_Go", false)) {
                    SendANCS_NewAnalogue(mBluetoothLeService.getSupportGattServices(), LastStatus_Email ? 0 : 2, LastStatus_Email ? 8 : 16, 6, LastStatus_Email ? 1 : 0);
                    Log.d("DebugMessage", "S 17B");
                }
            }
        }, 6300);
        Last_Miss = new Handler();
        Last_Miss.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (WristbandConnected && !Prefs.getBoolean("Wristband_Firmware_Update_Go", false)) {
                    SendANCS_NewAnalogue(mBluetoothLeService.getSupportGattServices(), LastStatus_Miss ? 0 : 2, LastStatus_Miss ? 8 : 16, 2, LastStatus_Miss ? 1 : 0);
                    Log.d("DebugMessage", "S 17C");
                }
            }
        }, 6600);

        //Heart rate settings
        mDelay_HeartRate_Display = new Handler();
        mDelay_HeartRate_Display.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (WristbandConnected && !Prefs.getBoolean("Wristband_Firmware_Update_Go", false)) {
                    //Display On Off Toggle
                    SendInfoWB_ANCS(mBluetoothLeService.getSupportGattServices(),
                            getProfile22(Prefs.getBoolean("Setting_Band_is_automatic_On",false)
                                    , Prefs.getBoolean("Setting_Band_Display_Duration_On",true)
                                    , Prefs.getBoolean("Setting_Band_Display_Distance_On",true)
                                    , Prefs.getBoolean("Setting_Band_Display_Pace_On",true)
                                    , Prefs.getBoolean("Setting_Band_Display_Speed_On",true)
                                    , Prefs.getBoolean("Setting_Band_Display_Step_On",true)
                                    , Prefs.getBoolean("Setting_Band_Display_Calories_On",true)
                                    , Prefs.getBoolean("Setting_Band_Display_Time_On",true)));
                }
            }
        },6900);

        mDelay_HeartRate_Workout = new Handler();
        mDelay_HeartRate_Workout.postDelayed(new Runnable() {
            @Override
            public void run() {
                if(WristbandConnected){
                    if (!Prefs.getBoolean("Wristband_Firmware_Update_Go", false)){
                        // Same alert flags and limits as in onStartCommand. Here the double is
                        // truncated before the division, which gives the same numbers: 1800 × 0.65
                        // = 1170, so 117.
                        boolean all_off = Prefs.getBoolean("Setting_Band_is_hr_alert_On",false) ? false : true;
                        boolean UpLow_off = Prefs.getBoolean("Setting_Band_is_hr_alert_On",false);

                        //Heart Rate Max & Upper & Lower
                        int Max_value = Prefs.getInt("User_WB_HeartRate_Maximun",180);
                        int Upper_value = Max_value*10;
                        int Lower_value = Max_value*10;



                        if(Prefs.getInt("User_WB_HeartRate_Profile",0) == 0){

                            Upper_value = (int)(Upper_value*0.65);
                            Lower_value = (int)(Lower_value*0.5);
                            Upper_value = Upper_value/10;
                            Lower_value = Lower_value/10;

                        } else if(Prefs.getInt("User_WB_HeartRate_Profile",0) == 1){

                            Upper_value = (int)(Upper_value*0.75);
                            Lower_value = (int)(Lower_value*0.55);
                            Upper_value = Upper_value/10;
                            Lower_value = Lower_value/10;


                        } else if(Prefs.getInt("User_WB_HeartRate_Profile",0) == 2){

                            Upper_value = (int)(Upper_value*0.8);
                            Lower_value = (int)(Lower_value*0.65);
                            Upper_value = Upper_value/10;
                            Lower_value = Lower_value/10;

                        } else if(Prefs.getInt("User_WB_HeartRate_Profile",0) == 3) {
                            Upper_value = Prefs.getInt("User_WB_HeartRate_Upper",144);
                            Lower_value = Prefs.getInt("User_WB_HeartRate_Lower",108);

                        }

                        SendInfoWB_ANCS(mBluetoothLeService.getSupportGattServices(), getProfile23(Upper_value
                                , Lower_value
                                , Max_value
                                , UpLow_off
                                , UpLow_off
                                , all_off ? false : Prefs.getBoolean("Setting_Band_is_hr_max_On",false)
                                , all_off ? false : Prefs.getBoolean("Setting_Band_is_audible_On",false)
                                , all_off ? false : Prefs.getBoolean("Setting_Band_is_is_visual_On",false)
                        ));
                    }
                }
            }
        }, 7200);

        mDelay_HeartRate_Logging = new Handler();
        mDelay_HeartRate_Logging.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Same span rule as in onStartCommand: a span that is switched off or has zero
                // length goes out as all zeros.
                if (WristbandConnected && !Prefs.getBoolean("Wristband_Firmware_Update_Go", false)) {
                    //Logging Setting
                    int start_hour = Prefs.getInt("User_Band_Span_Start_Hour",8);
                    int start_minute = Prefs.getInt("User_Band_Span_Start_Minute",0);
                    int end_hour = Prefs.getInt("User_Band_Span_End_Hour",18);
                    int end_minute = Prefs.getInt("User_Band_Span_End_Minute",0);
                    //Using Time Span
                    if(!Prefs.getBoolean("Setting_Band_is_time_span_On",false))
                    {
                        start_hour = 0;
                        start_minute = 0;
                        end_hour = 0;
                        end_minute = 0;
                    }
                    if(start_hour == end_hour && start_minute == end_minute)
                    {
                        start_hour = 0;
                        start_minute = 0;
                        end_hour = 0;
                        end_minute = 0;
                    }
                    SendInfoWB_ANCS(mBluetoothLeService.getSupportGattServices(),
                            getProfile24(Prefs.getBoolean("Setting_Band_is_logging_On",false)
                                    , Prefs.getInt("User_WB_HeartRate_Interval",2)
                                    , start_minute, start_hour, end_minute, end_hour
                            ));
                }
            }
        }, 7500);

        //Data - Retrieve Summary
        try{

            //Checking the ANCS alert that not sending the off flag
            if( !LastStatus_Social )
            {
                // Entries of categories that are off are dropped, walking from the end so each
                // removal leaves the indexes not yet visited in place.
                for(int lIndex = ANCS_List.size(); lIndex > 0; lIndex--)
                {
                    if(Integer.valueOf(ANCS_List.get(lIndex - 1).get("ID")) == 4) ANCS_List.remove(lIndex - 1);
                }
            }
            if( !LastStatus_Email )
            {
                for(int lIndex = ANCS_List.size(); lIndex > 0; lIndex--)
                {
                    if(Integer.valueOf(ANCS_List.get(lIndex - 1).get("ID")) == 6) ANCS_List.remove(lIndex - 1);
                }
            }
            if( !LastStatus_Miss )
            {
                for(int lIndex = ANCS_List.size(); lIndex > 0; lIndex--)
                {
                    if(Integer.valueOf(ANCS_List.get(lIndex - 1).get("ID")) == 2) ANCS_List.remove(lIndex - 1);
                }
            }

        }catch (Exception ee)
        {
            // Any failure, such as an ID that is not a number, clears the three states and empties
            // the queue.
            LastStatus_Social = false;
            LastStatus_Email = false;
            LastStatus_Miss = false;
            ANCS_List = new ArrayList<HashMap<String, String>>();
        }

        // Pending notifications come first. AlreadyGetData false makes the acknowledgement that
        // empties the queue start the summary read.
        if(ANCS_List.size() > 0)
        {
            //Unfinish ANCS alert job, go to the 1st
            AlreadyGetData = false;
            Handler Delay = new Handler();
            Delay.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // At 7800 ms the head is sent, or, if the queue emptied meanwhile, the summary
                    // is requested directly.
                    if (!WristbandConnected || Prefs.getBoolean("Wristband_Firmware_Update_Go", false)) return;
                    if(ANCS_List.size() > 0)
                    {
                        Log.d("DebugMessage", "ANCS List not equal to zero, send back the data");
                        SendANCS_NewAnalogueLong_First(mBluetoothLeService.getSupportGattServices()
                                , Integer.valueOf(ANCS_List.get(0).get("ID"))
                                ,ANCS_List.get(0).get("Time")
                                ,ANCS_List.get(0).get("Info"));
                    }else {
                        PointerAddress = 01;
                        ReceivedData_Summary.clear();
                        ReceivedData_Reset.clear();
                        ReceivedData_Minute.clear();
                        ReceivedData_Daily.clear();
                        ReceivedData_Summary = new ArrayList<String>();
                        ReceivedData_Reset = new ArrayList<String>();
                        ReceivedData_Minute = new ArrayList<String>();
                        ReceivedData_Daily = new ArrayList<String>();
                        //Ask Summary Data
                        SendRequestWristband(mBluetoothLeService.getSupportGattServices(), WatchCommand.LED_getSummaryData());
                    }
                }
            }, 7800);

            // The watchdog first runs at 11800 ms and then every 5000 ms on the Timer's own
            // thread, not on the Looper thread. While PointerAddress is 0 or 1 it requests the
            // summary again. Any other value makes it disconnect the band. Nothing is done while
            // a firmware update runs. A timer left from an earlier call is stopped first.
            try {
                LostSignal.purge();
                LostSignal.cancel();
            }catch (Exception done){}

            LostSignal =  new Timer();
            LostSignal.schedule(new TimerTask() {
                @Override
                public void run() {
                    if(WristbandConnected && !Prefs.getBoolean("Wristband_Firmware_Update_Go", false))
                    {
                        if(PointerAddress == 0 || PointerAddress == 01){
                            Log.d("DebugMessage", "S 18 Re - Ask Summary");
                            Send_Status_Data_Reading();
                            ReceivedData_Summary = new ArrayList<>();
                            ReceivedData_Reset = new ArrayList<>();
                            ReceivedData_Minute = new ArrayList<>();
                            ReceivedData_Daily = new ArrayList<>();
                            //Ask Summary Data
                            SendRequestWristband(mBluetoothLeService.getSupportGattServices(), WatchCommand.LED_getSummaryData());
                            WriteDownBLELog("Reasking summary ");
                        }else {
                            //Disconnect
                            mBluetoothLeService.disconnect();
                        }
                    }
                }
            },11800, 5000);

        } else {
            // Empty queue: this schedule asks for the summary itself at 7800 ms, and
            // AlreadyGetData true stops notification acknowledgements from asking again.
            AlreadyGetData = true;

            //Data - Retrieve
            mDelay_NewModel_DataRetrieve = new Handler();
            mDelay_NewModel_DataRetrieve.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (WristbandConnected && !Prefs.getBoolean("Wristband_Firmware_Update_Go", false)) {
                        //Ask Summary Data
                        PointerAddress = 01;
                        ReceivedData_Summary.clear();
                        ReceivedData_Reset.clear();
                        ReceivedData_Minute.clear();
                        ReceivedData_Daily.clear();
                        ReceivedData_Summary = new ArrayList<String>();
                        ReceivedData_Reset = new ArrayList<String>();
                        ReceivedData_Minute = new ArrayList<String>();
                        ReceivedData_Daily = new ArrayList<String>();
                        Send_Status_Data_Reading();
                        SendRequestWristband(mBluetoothLeService.getSupportGattServices(), WatchCommand.LED_getSummaryData());
                        Log.d("DebugMessage", "S 18 Ask Summary");
                        WriteDownBLELog("Asking Summary");
                    }
                }
            }, 7800);

            try {
                LostSignal.purge();
                LostSignal.cancel();
            }catch (Exception done){}

            // Same watchdog as in the branch above.
            LostSignal =  new Timer();
            LostSignal.schedule(new TimerTask() {
                @Override
                public void run() {
                    if(WristbandConnected && !Prefs.getBoolean("Wristband_Firmware_Update_Go", false))
                    {
                        if(PointerAddress == 0 || PointerAddress == 01){
                            Log.d("DebugMessage", "S 18 Re - Ask Summary");
                            Send_Status_Data_Reading();
                            ReceivedData_Summary = new ArrayList<>();
                            ReceivedData_Reset = new ArrayList<>();
                            ReceivedData_Minute = new ArrayList<>();
                            ReceivedData_Daily = new ArrayList<>();
                            //Ask Summary Data
                            SendRequestWristband(mBluetoothLeService.getSupportGattServices(), WatchCommand.LED_getSummaryData());
                            WriteDownBLELog("Reasking summary ");
                        }else {
                            //Disconnect
                            mBluetoothLeService.disconnect();
                        }
                    }
                }
            },11800, 5000);

        }

    }

	/**
	 * Saves the address as Pairing_Device_Address before broadcasting; the codec's key comes from
	 * that preference.
	 */
	private void Send_Status_Connected(String ID){
		
		Intent BroadData = new Intent("com.bridelio.status.connected.OEM.band");
		SharedPreferences.Editor edit = Prefs.edit();
		edit.putString("Pairing_Device_Address", ID).commit(); 
		BroadData.putExtra("Device_ID", ID);
		sendBroadcast(BroadData);
		
	}
	
	/**
	 * The broadcast carries the address as Device_ID.
	 */
	private void Send_Status_Disconnected(String ID){
		
		Intent BroadData = new Intent("com.bridelio.status.disconnected.OEM.band");
		BroadData.putExtra("Device_ID", ID);
		sendBroadcast(BroadData);
		
	}
	
	/**
	 * Tells listeners a summary read has just been requested.
	 */
	private void Send_Status_Data_Reading(){
		
		Intent BroadData = new Intent("com.bridelio.reading.data.OEM.band");
		sendBroadcast(BroadData);
		
	}
	
	/**
	 * Sent from the save thread once the writes are done.
	 */
	private void Send_Status_Data_Ready(){
		
		Intent BroadData = new Intent("com.bridelio.status.data.ready.OEM.band");
		sendBroadcast(BroadData);
		
	}
	/**
	 * Live values from CurrentData go out as extras on the update action.
	 */
	private void Send_Status_Update_Data(int step,int distance,int calories,int active,int heartRate){
		
		Intent BroadData = new Intent("com.bridelio.status.update.OEM.band");
		BroadData.putExtra("Current_Step", step);
		BroadData.putExtra("Current_Distance", distance);
		BroadData.putExtra("Current_Calories", calories);
		BroadData.putExtra("Current_Active", active);
		BroadData.putExtra("Current_HeartRate", heartRate);
		sendBroadcast(BroadData);
		
	}
	
	/**
	 * Incoming-call alert, type 0x01. All seven values come from preferences, and all-off defaults
	 * to true.
	 */
	private void NewSendingAlert_call(){
		int Strength_Flash		= Prefs.getInt("Ancs_Watch_Alert_Call_Strength_Flash", 1);
	    int Duration_Flash		= Prefs.getInt("Ancs_Watch_Alert_Call_Duration_Flash", 5);
        int Strength_Buzz     	= Prefs.getInt("Ancs_Watch_Alert_Call_Strength_Buzz"	, 1);
        int Duration_Buzz     	= Prefs.getInt("Ancs_Watch_Alert_Call_Duration_Buzz"	, 5);
        int Strength_Vibration 	= Prefs.getInt("Ancs_Watch_Alert_Call_Strength_Vib"		, 0);
        int Duration_Vibration 	= Prefs.getInt("Ancs_Watch_Alert_Call_Duration_Vib"		, 5);
        boolean All_Off			= Prefs.getBoolean("Ancs_Watch_Alert_Call_AllOff", true);
		
        SendInfoWB_ANCS(mBluetoothLeService.getSupportGattServices(), WatchCommand.SetWatchAlert(0x01, Strength_Flash, Duration_Flash, Strength_Buzz, Duration_Buzz, Strength_Vibration, Duration_Vibration, All_Off) );
	}
	
	/**
	 * Missed-call alert, type 0x02, with the same defaults.
	 */
	private void NewSendingAlert_miss(){


		int Strength_Flash		= Prefs.getInt("Ancs_Watch_Alert_Miss_Strength_Flash", 1);
	    int Duration_Flash		= Prefs.getInt("Ancs_Watch_Alert_Miss_Duration_Flash", 5);
        int Strength_Buzz     	= Prefs.getInt("Ancs_Watch_Alert_Miss_Strength_Buzz"	, 1);
        int Duration_Buzz     	= Prefs.getInt("Ancs_Watch_Alert_Miss_Duration_Buzz"	, 5);
        int Strength_Vibration 	= Prefs.getInt("Ancs_Watch_Alert_Miss_Strength_Vib"		, 0);
        int Duration_Vibration 	= Prefs.getInt("Ancs_Watch_Alert_Miss_Duration_Vib"		, 5);
        boolean All_Off			= Prefs.getBoolean("Ancs_Watch_Alert_Miss_AllOff", true);
		
        SendInfoWB_ANCS(mBluetoothLeService.getSupportGattServices(), WatchCommand.SetWatchAlert(0x02, Strength_Flash, Duration_Flash, Strength_Buzz, Duration_Buzz, Strength_Vibration, Duration_Vibration, All_Off) );
	}
	
	/**
	 * Mail alert, type 0x06, the same number used as the email category for notifications.
	 */
	private void NewSendingAlert_mail(){

		int Strength_Flash		= Prefs.getInt("Ancs_Watch_Alert_Mail_Strength_Flash", 1);
	    int Duration_Flash		= Prefs.getInt("Ancs_Watch_Alert_Mail_Duration_Flash", 5);
        int Strength_Buzz     	= Prefs.getInt("Ancs_Watch_Alert_Mail_Strength_Buzz"	, 1);
        int Duration_Buzz     	= Prefs.getInt("Ancs_Watch_Alert_Mail_Duration_Buzz"	, 5);
        int Strength_Vibration 	= Prefs.getInt("Ancs_Watch_Alert_Mail_Strength_Vib"		, 0);
        int Duration_Vibration 	= Prefs.getInt("Ancs_Watch_Alert_Mail_Duration_Vib"		, 5);
        boolean All_Off			= Prefs.getBoolean("Ancs_Watch_Alert_Mail_AllOff", true);
		
        SendInfoWB_ANCS(mBluetoothLeService.getSupportGattServices(), WatchCommand.SetWatchAlert(0x06, Strength_Flash, Duration_Flash, Strength_Buzz, Duration_Buzz, Strength_Vibration, Duration_Vibration, All_Off) );
	}	

	/**
	 * Message alert, type 0x04, the same number as the social category.
	 */
	private void NewSendingAlert_msg(){

		int Strength_Flash		= Prefs.getInt("Ancs_Watch_Alert_Msg_Strength_Flash", 1);
	    int Duration_Flash		= Prefs.getInt("Ancs_Watch_Alert_Msg_Duration_Flash", 5);
        int Strength_Buzz     	= Prefs.getInt("Ancs_Watch_Alert_Msg_Strength_Buzz"	, 1);
        int Duration_Buzz     	= Prefs.getInt("Ancs_Watch_Alert_Msg_Duration_Buzz"	, 5);
        int Strength_Vibration 	= Prefs.getInt("Ancs_Watch_Alert_Msg_Strength_Vib"		, 0);
        int Duration_Vibration 	= Prefs.getInt("Ancs_Watch_Alert_Msg_Duration_Vib"		, 5);
        boolean All_Off			= Prefs.getBoolean("Ancs_Watch_Alert_Msg_AllOff", true);
		
        SendInfoWB_ANCS(mBluetoothLeService.getSupportGattServices(), WatchCommand.SetWatchAlert(0x04, Strength_Flash, Duration_Flash, Strength_Buzz, Duration_Buzz, Strength_Vibration, Duration_Vibration, All_Off) );
	}	
	
	/**
	 * Link-lost alert, type 0x0D, with the same defaults as the call alerts.
	 */
	private void NewSendingAlert_link(){

		int Strength_Flash		= Prefs.getInt("Ancs_Watch_Alert_Lost_Strength_Flash", 1);
	    int Duration_Flash		= Prefs.getInt("Ancs_Watch_Alert_Lost_Duration_Flash", 5);
        int Strength_Buzz     	= Prefs.getInt("Ancs_Watch_Alert_Lost_Strength_Buzz"	, 1);
        int Duration_Buzz     	= Prefs.getInt("Ancs_Watch_Alert_Lost_Duration_Buzz"	, 5);
        int Strength_Vibration 	= Prefs.getInt("Ancs_Watch_Alert_Lost_Strength_Vib"		, 0);
        int Duration_Vibration 	= Prefs.getInt("Ancs_Watch_Alert_Lost_Duration_Vib"		, 5);
        boolean All_Off			= Prefs.getBoolean("Ancs_Watch_Alert_Lost_AllOff", true);
		
        SendInfoWB_ANCS(mBluetoothLeService.getSupportGattServices(), WatchCommand.SetWatchAlert(0x0D, Strength_Flash, Duration_Flash, Strength_Buzz, Duration_Buzz, Strength_Vibration, Duration_Vibration, All_Off) );
	}
	
	/**
	 * Alarm alert, type 0x0C; durations default to 30 and all-off to false.
	 */
	private void NewSendingAlert_alarm(){

		int Strength_Flash		= Prefs.getInt("Ancs_Watch_Alert_Alarm_Strength_Flash", 1);
	    int Duration_Flash		= Prefs.getInt("Ancs_Watch_Alert_Alarm_Duration_Flash", 30);
        int Strength_Buzz     	= Prefs.getInt("Ancs_Watch_Alert_Alarm_Strength_Buzz"	, 1);
        int Duration_Buzz     	= Prefs.getInt("Ancs_Watch_Alert_Alarm_Duration_Buzz"	, 30);
        int Strength_Vibration 	= Prefs.getInt("Ancs_Watch_Alert_Alarm_Strength_Vib"	, 0);
        int Duration_Vibration 	= Prefs.getInt("Ancs_Watch_Alert_Alarm_Duration_Vib"	, 30);
        boolean All_Off			= Prefs.getBoolean("Ancs_Watch_Alert_Alarm_AllOff", false);
		
        SendInfoWB_ANCS(mBluetoothLeService.getSupportGattServices(), WatchCommand.SetWatchAlert(0x0C, Strength_Flash, Duration_Flash, Strength_Buzz, Duration_Buzz, Strength_Vibration, Duration_Vibration, All_Off) );
		
	}
	
	
	/**
	 * Paging alert, type 0x0E; all-off defaults to false.
	 */
	private void NewSendingAlert_page(){

		int Strength_Flash		= Prefs.getInt("Ancs_Watch_Alert_Paging_Strength_Flash", 1);
	    int Duration_Flash		= Prefs.getInt("Ancs_Watch_Alert_Paging_Duration_Flash", 5);
        int Strength_Buzz     	= Prefs.getInt("Ancs_Watch_Alert_Paging_Strength_Buzz"	, 1);
        int Duration_Buzz     	= Prefs.getInt("Ancs_Watch_Alert_Paging_Duration_Buzz"	, 5);
        int Strength_Vibration 	= Prefs.getInt("Ancs_Watch_Alert_Paging_Strength_Vib"	, 0);
        int Duration_Vibration 	= Prefs.getInt("Ancs_Watch_Alert_Paging_Duration_Vib"	, 5);
        boolean All_Off			= Prefs.getBoolean("Ancs_Watch_Alert_Paging_AllOff", false);
		
        SendInfoWB_ANCS(mBluetoothLeService.getSupportGattServices(), WatchCommand.SetWatchAlert(0x0E, Strength_Flash, Duration_Flash, Strength_Buzz, Duration_Buzz, Strength_Vibration, Duration_Vibration, All_Off) );

		
	}
	
	/**
	 * Personal profile with the phone's clock: bytes 1 to 6 are year minus 2000, month, day, hour,
	 * minute and second, followed by weight, a flag byte, four fixed bytes and the time-zone
	 * index.
	 */
	private byte[] getProfile1(double weight,boolean isImperial){
		byte[] data = new byte[15];
	    /* Get Current Time*/
	    Calendar CurrentTime = Calendar.getInstance();
	    SimpleDateFormat sdf = new SimpleDateFormat("yyyy");
	    data[0] = 0x01;
	    data[1] = (byte) (Integer.valueOf(sdf.format(CurrentTime.getTime()))-2000);
	    sdf = new SimpleDateFormat("MM");
	    data[2] = (byte) (Integer.valueOf(sdf.format(CurrentTime.getTime()))+0);
	    sdf = new SimpleDateFormat("dd");
	    data[3] = (byte) (Integer.valueOf(sdf.format(CurrentTime.getTime()))+0);
	    sdf = new SimpleDateFormat("HH");
	    data[4] = (byte) (Integer.valueOf(sdf.format(CurrentTime.getTime()))+0);
	    sdf = new SimpleDateFormat("mm");
	    data[5] = (byte) (Integer.valueOf(sdf.format(CurrentTime.getTime()))+0);
	    sdf = new SimpleDateFormat("ss");    
	    data[6] = (byte) (Integer.valueOf(sdf.format(CurrentTime.getTime()))+0);
	    
	    // weight × 10 as 16 bits, low byte first; values from 65536 up lose their top bits.
	    int Weight = (int)(weight*10);
	    data[7] = (byte) (Weight%256); 
	    data[8] = (byte) (Weight/256);
	    // Time_Seen adds 0x04 to the flag byte and imperial units add 0x01, so both on give 0x05.
	    if(Prefs.getBoolean("Setting_Band_is_Time_Seen", true)){
	    	data[9] = (byte) (isImperial?0x05:0x04); 
	    }else{
	    	data[9] = (byte) (isImperial?0x01:0x00); 	    	
	    }
	    data[10] = (byte) 0x01; 
	    data[11] = (byte) 0x02;
	    data[12] = (byte) 0x04;
	    data[13] = (byte) 0x00;
        // Raw UTC offset in minutes, mapped to a half-hour step index from -12:00 (0) to +12:00 (48)
        int timezone = TimeZone.getDefault().getRawOffset()/1000/60;
        int timezonebyte = 0;
        // Only whole and half hours from -12:00 to +12:00 match. +5:30 is 330 minutes, case 55*6,
        // index 35, which equals (330 + 720) / 30. Other offsets, such as +5:45 or +13:00, fall to
        // default and send 0, the -12:00 index; getRawOffset leaves daylight saving out.
        switch(timezone){
            case -12 *60:
                timezonebyte = 0;
                break;
            case -115*6:
                timezonebyte = 1;
                break;
            case -11 *60:
                timezonebyte = 2;
                break;
            case -105*6:
                timezonebyte = 3;
                break;
            case -10 *60:
                timezonebyte = 4;
                break;
            case -95*6:
                timezonebyte = 5;
                break;
            case -9 *60:
                timezonebyte = 6;
                break;
            case -85*6:
                timezonebyte = 7;
                break;
            case -8 *60:
                timezonebyte = 8;
                break;
            case -75*6:
                timezonebyte = 9;
                break;
            case -7 *60:
                timezonebyte = 10;
                break;
            case -65*6:
                timezonebyte = 11;
                break;
            case -6 *60:
                timezonebyte = 12;
                break;
            case -55*6:
                timezonebyte = 13;
                break;
            case -5 *60:
                timezonebyte = 14;
                break;
            case -45*6:
                timezonebyte = 15;
                break;
            case -4 *60:
                timezonebyte = 16;
                break;
            case -35*6:
                timezonebyte = 17;
                break;
            case -3 *60:
                timezonebyte = 18;
                break;
            case -25*6:
                timezonebyte = 19;
                break;
            case -2 *60:
                timezonebyte = 20;
                break;
            case -15*6:
                timezonebyte = 21;
                break;
            case -1 *60:
                timezonebyte = 22;
                break;
            case -5*6:
                timezonebyte = 23;
                break;
            case 0:
                timezonebyte = 24;
                break;
            case 5*6:
                timezonebyte = 25;
                break;
            case 1*60:
                timezonebyte = 26;
                break;
            case 15*6:
                timezonebyte = 27;
                break;
            case 2* 60:
                timezonebyte = 28;
                break;
            case 25*6:
                timezonebyte = 29;
                break;
            case 3* 60:
                timezonebyte = 30;
                break;
            case 35*6:
                timezonebyte = 31;
                break;
            case 4* 60:
                timezonebyte = 32;
                break;
            case 45*6:
                timezonebyte = 33;
                break;
            case 5* 60:
                timezonebyte = 34;
                break;
            case 55*6:
                timezonebyte = 35;
                break;
            case 6* 60:
                timezonebyte = 36;
                break;
            case 65*6:
                timezonebyte = 37;
                break;
            case 7* 60:
                timezonebyte = 38;
                break;
            case 75*6:
                timezonebyte = 39;
                break;
            case 8* 60:
                timezonebyte = 40;
                break;
            case 85*6:
                timezonebyte = 41;
                break;
            case 9* 60:
                timezonebyte = 42;
                break;
            case 95*6:
                timezonebyte = 43;
                break;
            case 10* 60:
                timezonebyte = 44;
                break;
            case 105*6:
                timezonebyte = 45;
                break;
            case 11* 60:
                timezonebyte = 46;
                break;
            case 115*6:
                timezonebyte = 47;
                break;
            case 12* 60:
                timezonebyte = 48;
                break;
            default:
                break;
        }
	    data[14] = (byte) timezonebyte;
	    
		return data;
		
	}
	
	/**
	 * Strides × 100 as 16 bits, low byte first: 60 gives 6000, bytes 70 17. The auto flag is
	 * inverted: 0x00 when auto, 0x80 when not.
	 */
	private byte[] getProfile2(double walk,double run,boolean isAuto){
		byte[] data = new byte[6];
		data[0] = 0x02;
		int walk_strike = (int) (walk*100);
		int run_strike = (int) (run*100);
		data[1] = (byte) (walk_strike%256);
		data[2] = (byte) (walk_strike/256);
		data[3] = (byte) (run_strike%256);
		data[4] = (byte) (run_strike/256);
		data[5] = (byte) (isAuto?0x00:0x80);

		return data;
		
	}

	/**
	 * Two bytes: 0x03 and the config byte built by the caller.
	 */
	private byte[] getProfile3(byte Data_1){
		byte[] data = new byte[2];
		data[0] = 0x03;
		data[1] = Data_1;
		return data;
		
	}	
	/**
	 * Three 24-bit fields, low byte first, in the order distance, calories, step rather than the
	 * parameter order. Step 10000 gives 10 27 00, distance 6000 gives 70 17 00 and calories 3000
	 * gives B8 0B 00.
	 */
	private byte[] getProfile4(int Step,int Distance,int Calories,int Alarm,boolean GoalAlert){
        
	   	byte[] data = new byte[11];
        
        data[0] = 0x04;
        
        data[1] = (byte) (Distance%65536%256);
        data[2] = (byte) (Distance%65536/256);
        data[3] = (byte) (Distance/65536);
        
        data[4] = (byte) (Calories%65536%256);
        data[5] = (byte) (Calories%65536/256);
        data[6] = (byte) (Calories/65536);
        
        data[7] = (byte) (Step%65536%256);
        data[8] = (byte) (Step%65536/256);
        data[9] = (byte) (Step/65536);

        // Goal type 0, 1 or anything else maps to 0, 1 or 2 with the alert on, and to 0x70, 0x71
        // or 0x72 with it off.
        data[10] = (byte) (GoalAlert?(Alarm == 0?0x00:Alarm == 1?0x01:0x02):(Alarm == 0?0x70:Alarm == 1?0x71:0x72));
                		
		return data;
		
	}	
	/**
	 * Byte 1 is fixed at 0x04. Byte 2 is built by SetBit from the three flags, a constant 1 and
	 * four zeros.
	 */
	private byte[] getProfile8(boolean LeftHand,boolean Tilt,boolean Beep){
		byte[] data = new byte[3];
		data[0] = 0x08;
		data[1] = 0x04;
		data[2] = BitOperation.SetBit((byte) 0x00,(LeftHand?1:0),(Tilt?1:0),(Beep?1:0),1,0,0,0,0);

		return data;
		
	}
	
	
	/**
	 * Alarm number, then minute before hour, then the on flag, each cast to one byte.
	 */
	private byte[] getProfile12(boolean turnOn,int Alarm_hour,int Alarm_minute,int Alarm_no){
		byte[] data = new byte[5];
		data[0] = 0x0C;
		data[1] = (byte) Alarm_no;
		data[2] = (byte) Alarm_minute;
		data[3] = (byte) Alarm_hour;
		data[4] = (byte) (turnOn?0x01:0x00);
		Log.d("DebugMessage", "What is alarm: "+Alarm_no +"|"+Alarm_minute+"|"+Alarm_hour);
		
		return data;
		
	}	

	/**
	 * Connection parameter request: 0x0D, then interval, latency and timeout as 16-bit values, low
	 * byte first.
	 */
	private byte[] getRequest10(int interval,int latency,int timeout){
		byte[] data = {0x0D, (byte)(interval%256),(byte)(interval/256),(byte)(latency%256),(byte)(latency/256),(byte)(timeout%256),(byte)(timeout/256)};
		
		return data;
		
	}	
	
	/**
	 * Height × 100 as 16 bits, low byte first, then the gender flag and age as one byte, so ages
	 * over 255 wrap.
	 */
	private byte[] getProfile13(boolean isMale,int height,int age){
		byte[] data = new byte[5];
		data[0] = 0x0D;
		int Height = height * 100;
		data[1] = (byte) (Height%256);
		data[2] = (byte) (Height/256);
		data[3] = isMale?(byte)0x01:(byte)0x00;
		data[4] = (byte) age;
		return data;
	}
	
	
	/**
	 * Start hour and minute, end hour and minute, then the auto flag last.
	 */
	private byte[] getProfile14(boolean isAutoSleep,int Start_hour,int Start_minute,int End_hour,int End_minute){
		byte[] data = new byte[6];
		
		data[0] = 0x0E;
		
		data[1] = (byte) Start_hour;
		data[2] = (byte) Start_minute;
		data[3] = (byte) End_hour;
		data[4] = (byte) End_minute;
		data[5] = isAutoSleep?(byte)0x01:(byte)0x00;
		return data;

	}	
	/**
	 * Byte 1 is 0x00 when automatic display is on and 0x01 when it is off. Byte 2 packs the seven
	 * display switches with SetBit and a trailing 0, and byte 3 is 0.
	 */
	private byte[] getProfile22(boolean autoDisplay,boolean isDuration_On,boolean isDistance_On,boolean isPace_On,boolean isSpeed_On,boolean isStep_On,boolean isCalories_On,boolean isTime_On){
		byte[] data = new byte[4];
		data[0] = 0x16;
		
		data[1] = autoDisplay?(byte)0x00:(byte)0x01;
		byte data_2 = (byte)0x00;
		data_2 = BitOperation.SetBit(data_2, isDuration_On?1:0, isDistance_On?1:0, isPace_On?1:0, isSpeed_On?1:0, isStep_On?1:0, isCalories_On?1:0, isTime_On?1:0, 0);
		data[2] = data_2;
		data[3] = (byte)0x00;

		return data;

	}	
	
	/**
	 * Limits are cast to single bytes. SetBit gets three zeros, then the upper, lower, max,
	 * audible and visual flags.
	 */
	private byte[] getProfile23(int up_zone, int low_zone, int max_zone, boolean isUpper, boolean isLower, boolean isMax, boolean isAudible, boolean isVisual){
		byte[] data = new byte[5];
		data[0] = 0x17;
		
		data[1] = (byte)up_zone;
		data[2] = (byte)low_zone;
		data[3] = (byte)max_zone;
		byte data_4 = 0x00;
		
		data_4 = BitOperation.SetBit(data_4, 0, 0, 0, isUpper?1:0, isLower?1:0, isMax?1:0, isAudible?1:0, isVisual?1:0);
		data[4] = data_4;

		return data;

	}	
	
	/**
	 * Logging switch and interval, then start minute, start hour, end minute and end hour, with
	 * minute before hour as in getProfile12.
	 */
	private byte[] getProfile24(boolean isInterval_log,int interval,int start_M,int start_H,int end_M,int end_H){
		byte[] data = new byte[7];
		data[0] = 0x18;

		data[1] = (isInterval_log?(byte)0x01:(byte)0x00);
		data[2] = (byte)interval;
		data[3] = (byte)start_M;
		data[4] = (byte)start_H;
		data[5] = (byte)end_M;
		data[6] = (byte)end_H;

		return data;

	}	

	/*
	 * Drives a wristband over Bluetooth LE: builds identification bytes and sends
	 * notification, status and ANCS payloads to the wristband's GATT characteristics.
	 */

	private byte [] IdentifyCmd(){
		// Identify packet: 0x28, four random bytes and a four-byte check. For random bytes 01 02
		// 03 04 the weighted sum is 2 + 6 + 12 + 20 = 40, giving 28 00, and the XORs 01^03 and
		// 02^04 give 02 06, so the packet is 28 01 02 03 04 28 00 02 06. The sum is at most 255 ×
		// 14 = 3570, so two bytes hold it.
		byte CmdId[] = new byte[4];
		Random RandomSource = new Random();
		RandomSource.nextBytes(CmdId);

		byte check_code[] = new byte[4];
		int Q1 = (CmdId[0]&0xFF)*2 + (CmdId[1]&0xFF)*3 + (CmdId[2]&0xFF)*4 + (CmdId[3]&0xFF)*5;
		check_code[0] = (byte)(Q1&0xFF);
		check_code[1] = (byte)(Q1>>8);
		check_code[2] = (byte)((CmdId[0]&0xFF)^(CmdId[2]&0xFF));
		check_code[3] = (byte)((CmdId[1]&0xFF)^(CmdId[3]&0xFF));

		byte result[] = {0x28, CmdId[0], CmdId[1], CmdId[2], CmdId[3], check_code[0], check_code[1], check_code[2], check_code[3]};

		return result;
	}
	
	/* Cac Ham Giao Tiep Voi Dong Ho*/
	
	//request current service
		private void SendRequestWristband(List<BluetoothGattService> gattServices, byte[] data)
		{
			// Writes a request to the request characteristic, plain even in the encoded mode. The
			// request and receive characteristics must both exist or nothing is sent, and a null
			// service list disconnects and unbinds.
			if(gattServices != null) {
		    	BluetoothGattCharacteristic writecharacteristic = null;   						
		    	BluetoothGattCharacteristic receivedcharacteristic = null ;
		        for (BluetoothGattService gattService : gattServices) {
		            String uuid = gattService.getUuid().toString();
		            if (uuid.equals(SampleGattAttributes.WRISTBAND_ADVERT_SERVICE_NORDIC) )
						{
							List<BluetoothGattCharacteristic> gattCharacteristics = gattService.getCharacteristics();	      					

							for (BluetoothGattCharacteristic gattCharacteristic : gattCharacteristics) {
								uuid = gattCharacteristic.getUuid().toString();
								if(uuid.equals(SampleGattAttributes.WRISTBAND_STATUS_REQUEST_NORDIC)){
									writecharacteristic = gattCharacteristic;								
								}
								else if(uuid.equals(SampleGattAttributes.WRISTBAND_STATUS_RECEIVE_NORDIC)){
									receivedcharacteristic = gattCharacteristic;		
								}									                   							
							}
						}	    
		        }	        
		        if (writecharacteristic != null && receivedcharacteristic!= null){
                    try {
                        // Blocks the calling thread for 100 ms before each write; that is the main
                        // thread or a Timer thread, depending on the caller.
                        Thread.sleep(100);
                    } catch (Exception e){}
						
						// A fresh ReceivedData here means heart-rate replies collect only packets
						// that follow this write.
						ReceivedData = new ArrayList<String>();
						String line="";
						for(byte pdata: data)line = line+ String.format("%02X ", pdata) + " "; 								
						Log.d("DebugMessage","check line : "+line );	
						
						mBluetoothLeService.writeCharacteristic(writecharacteristic, data);											
		        }
			}else{
				try
				{
					mBluetoothLeService.disconnect();
					unbindService(mServiceConnection);
				} catch (Exception e){}
			}
		}	
	
		//  Send Short Information
		private void SendInfoWB_ANCS(List<BluetoothGattService> gattServices, byte[] data)
		{
			// Writes settings to the user-info characteristic. When the new mode is on it encodes
			// the caller's array in place, so after the call the array holds encoded bytes.
			if(gattServices != null){			
		    	BluetoothGattCharacteristic writecharacteristic = null;   						
		    	BluetoothGattCharacteristic receivedcharacteristic = null ;
		        for (BluetoothGattService gattService : gattServices) {
		            String uuid = gattService.getUuid().toString();
		            if (uuid.equals(SampleGattAttributes.WRISTBAND_ADVERT_SERVICE_NORDIC)){
						List<BluetoothGattCharacteristic> gattCharacteristics = gattService.getCharacteristics();	      					

						for (BluetoothGattCharacteristic gattCharacteristic : gattCharacteristics) {
							uuid = gattCharacteristic.getUuid().toString();
							if(uuid.equals(SampleGattAttributes.WRISTBAND_USER_INFO_NORDIC)){
								writecharacteristic = gattCharacteristic;								
							}
							else if(uuid.equals(SampleGattAttributes.WRISTBAND_STATUS_RECEIVE_NORDIC)){
								receivedcharacteristic = gattCharacteristic;		
							}		                   							
						}
					}	    
		        }	        
		        if (writecharacteristic != null && receivedcharacteristic!= null){
                if (NewEncodeVersion){
			        String Trim = Prefs.getString("Pairing_Device_Address","----");

					BigInteger RPw1= new BigInteger(Trim.substring(15,17),16);
					BigInteger RPw2= new BigInteger(Trim.substring(12,14),16);
					BigInteger RPw3= new BigInteger(Trim.substring(3,5),16);
					BigInteger RPw4= new BigInteger(Trim.substring(0,2),16);
					for (int i=0;i<data.length;i++){
						// BigInteger of a single signed byte turns 0xF0 into -16. XOR with a
						// non-negative key followed by byteValue still gives the unsigned result:
						// 0xF0 ^ 0x0F = 0xFF.
						BigInteger RawByte = new BigInteger(new byte[]{data[i]});

						if ((i%4)==0){
							BigInteger Pw1= RPw1.shiftRight(i/4);
							RawByte = RawByte.xor(Pw1);
							}
						else if ((i%4)==1){
							BigInteger Pw2= RPw2.shiftRight(i/4);
							RawByte = RawByte.xor(Pw2);
							}
						else if ((i%4)==2){
							BigInteger Pw3= RPw3.shiftRight(i/4);
							RawByte = RawByte.xor(Pw3);
							}
						else if ((i%4)==3){
							BigInteger Pw4= RPw4.shiftRight(i/4);
							RawByte = RawByte.xor(Pw4);
							}
						data[i]=(byte)(RawByte.byteValue()&0xFF);
						}
					}
				mBluetoothLeService.writeCharacteristic(writecharacteristic, data);									
			}
			}else{
				try
				{
					mBluetoothLeService.disconnect();
					unbindService(mServiceConnection);
				} catch (Exception e){}
			}
		}
	
	//Enable Notify on watch
	private void SendServiceWristBand_NotifyCurrent(List<BluetoothGattService> gattServices)
	{
		// Enables notifications first on the current characteristic and, one second later, on the
		// receive characteristic. Both must be present or neither is enabled.
		int charaProp1;
		int charaProp2;
		if(gattServices != null){
		    	BluetoothGattCharacteristic receivedcharacteristic = null ;
                        BluetoothGattCharacteristic creceivedcharacteristic = null ;
		        for (BluetoothGattService gattService : gattServices) {
		            String uuid = gattService.getUuid().toString();
		            if (uuid.equals(SampleGattAttributes.WRISTBAND_ADVERT_SERVICE_NORDIC) )
						{
							List<BluetoothGattCharacteristic> gattCharacteristics = gattService.getCharacteristics();	      					

							for (BluetoothGattCharacteristic gattCharacteristic : gattCharacteristics) {
								uuid = gattCharacteristic.getUuid().toString();
								if(uuid.equals(SampleGattAttributes.WRISTBAND_STATUS_CURRENT_NORDIC)){
									receivedcharacteristic = gattCharacteristic;
									Log.d("DebugMessage","Notify Current Find" );							
								}
								else if(uuid.equals(SampleGattAttributes.WRISTBAND_STATUS_RECEIVE_NORDIC)){
									creceivedcharacteristic = gattCharacteristic;		
								}
									                   							
							}
						}	    
		        }	        
		        if (receivedcharacteristic != null && creceivedcharacteristic!= null){
						charaProp1 = receivedcharacteristic.getProperties();
						if ((charaProp1 | BluetoothGattCharacteristic.PROPERTY_NOTIFY) > 0){
		                    mBluetoothLeService.setCharacteristicNotification(receivedcharacteristic, true);
							Log.d("DebugMessage","Notify Current" );
		                }

                    try {
                        // The sleep blocks the calling thread, the main thread when posted from
                        // the receiver, for one second between the two requests.
                        Thread.sleep(1000);
                    } catch (Exception e){}

		                charaProp2 = creceivedcharacteristic.getProperties();
				if ((charaProp2 | BluetoothGattCharacteristic.PROPERTY_NOTIFY) > 0){
						  mBluetoothLeService.setCharacteristicNotification(creceivedcharacteristic, true);
							Log.d("DebugMessage","Notify Usual" );
						}
			}
		}else{
			try
			{
				mBluetoothLeService.disconnect();
				unbindService(mServiceConnection);
			} catch (Exception e){}
		}                      
	}	
	
	
	
	//ANCS New Implement
	private void SendANCS_NewAnalogue(List<BluetoothGattService> gattServices, int EventID, int EventFlag, int CategoryID, int Count)
	{
		// Indicator packet of nine bytes: 0xA0, event, flag, category and count, then four zeros.
		// It is written without response after a 50 ms sleep and encoded like SendInfoWB_ANCS in
		// the new mode.
		if(gattServices != null){		
	    	BluetoothGattCharacteristic writecharacteristic = null;   						
	    	BluetoothGattCharacteristic receivedcharacteristic = null ;
	        for (BluetoothGattService gattService : gattServices) {
	            String uuid = gattService.getUuid().toString();
	            if (uuid.equals(SampleGattAttributes.WRISTBAND_ADVERT_SERVICE_NORDIC))
					{
						List<BluetoothGattCharacteristic> gattCharacteristics = gattService.getCharacteristics();	      					

						for (BluetoothGattCharacteristic gattCharacteristic : gattCharacteristics) {
							uuid = gattCharacteristic.getUuid().toString();
							if(uuid.equals(SampleGattAttributes.WRISTBAND_USER_INFO_NORDIC)){
								writecharacteristic = gattCharacteristic;						
							}
							else if(uuid.equals(SampleGattAttributes.WRISTBAND_STATUS_RECEIVE_NORDIC)){
								receivedcharacteristic = gattCharacteristic;		
							}		                   							
						}
					}	    
	        }	        
	        if (writecharacteristic != null && receivedcharacteristic!= null){
						try {
							Thread.sleep(50);
						} catch (Exception e){}
				
						byte ANCS_data[]= {(byte) 0xA0, (byte) EventID, (byte) EventFlag, (byte) CategoryID, (byte) Count, 0x00, 0x00, 0x00, 0x00};	
				
						if (NewEncodeVersion){
			        String Trim = Prefs.getString("Pairing_Device_Address","----");

					BigInteger RPw1= new BigInteger(Trim.substring(15,17),16);
					BigInteger RPw2= new BigInteger(Trim.substring(12,14),16);
					BigInteger RPw3= new BigInteger(Trim.substring(3,5),16);
					BigInteger RPw4= new BigInteger(Trim.substring(0,2),16);

					for (int i=0;i<ANCS_data.length;i++){
						BigInteger RawByte = new BigInteger(new byte[]{ANCS_data[i]});

						if ((i%4)==0){
							BigInteger Pw1= RPw1.shiftRight(i/4);
							RawByte = RawByte.xor(Pw1);
							}
						else if ((i%4)==1){
							BigInteger Pw2= RPw2.shiftRight(i/4);
							RawByte = RawByte.xor(Pw2);
							}
						else if ((i%4)==2){
							BigInteger Pw3= RPw3.shiftRight(i/4);
							RawByte = RawByte.xor(Pw3);
							}
						else if ((i%4)==3){
							BigInteger Pw4= RPw4.shiftRight(i/4);
							RawByte = RawByte.xor(Pw4);
							}
						ANCS_data[i]=(byte)(RawByte.byteValue()&0xFF);
						}
					}

					mBluetoothLeService.writeCharacteristic_without_response(writecharacteristic, ANCS_data);

					}
		}else{
			try
			{
				mBluetoothLeService.disconnect();
				unbindService(mServiceConnection);
			} catch (Exception e){}
		}

		
	
}
	//ANCS Send New Analogue Long Information First Piece
		private void SendANCS_NewAnalogueLong_First(List<BluetoothGattService> gattServices, int ID, String Date, String Info)
		{

			// First chunk: 16 01, the entry ID, 0x20, the five HH:mm characters, 0x2D, text bytes
			// 0 to 8 and a trailing 0, twenty bytes in all. A null text sends nothing.
			if(Info != null){
				if(gattServices != null){		
			    	BluetoothGattCharacteristic writecharacteristic = null;   						
			    	BluetoothGattCharacteristic receivedcharacteristic = null ;
			        for (BluetoothGattService gattService : gattServices) {
			            String uuid = gattService.getUuid().toString();
			            if (uuid.equals(SampleGattAttributes.WRISTBAND_ADVERT_SERVICE_NORDIC) )
							{
							List<BluetoothGattCharacteristic> gattCharacteristics = gattService.getCharacteristics();	      					

								for (BluetoothGattCharacteristic gattCharacteristic : gattCharacteristics) {
									uuid = gattCharacteristic.getUuid().toString();
									if(uuid.equals(SampleGattAttributes.WRISTBAND_STATUS_REQUEST_NORDIC)){
										writecharacteristic = gattCharacteristic;								
									}
									else if(uuid.equals(SampleGattAttributes.WRISTBAND_STATUS_RECEIVE_NORDIC)){
										receivedcharacteristic = gattCharacteristic;		
									}		                   							
								}
							}	    
			        }	        
			        if (writecharacteristic != null && receivedcharacteristic!= null){	        	 		

									Log.d("DebugMessagee","Check send to watch: "+Info );
								
									// Text is sent as UTF-8, so a kept accented letter takes two
									// bytes. A '|' byte, which the filter put in place of other
									// characters, is sent as 0x80, and missing bytes are sent as
									// 0.
									byte [] SendByte = new byte[1];
									try{
										SendByte = Info.getBytes("UTF8");
									}catch (Exception e){}

									byte ANCS_data[]= {0x16, 0x01, (byte) ID, 0x20, (byte) Date.charAt(0), (byte) Date.charAt(1), (byte) Date.charAt(2), (byte) Date.charAt(3), (byte) Date.charAt(4), 0x2D,
														(byte) ((SendByte.length>=1)?((((SendByte[0]&0xFF)==('|'&0xFF))?0x80:(SendByte[0]&0xFF))):0x00),
														(byte) ((SendByte.length>=2)?((((SendByte[1]&0xFF)==('|'&0xFF))?0x80:(SendByte[1]&0xFF))):0x00), 
														(byte) ((SendByte.length>=3)?((((SendByte[2]&0xFF)==('|'&0xFF))?0x80:(SendByte[2]&0xFF))):0x00),
														(byte) ((SendByte.length>=4)?((((SendByte[3]&0xFF)==('|'&0xFF))?0x80:(SendByte[3]&0xFF))):0x00), 
														(byte) ((SendByte.length>=5)?((((SendByte[4]&0xFF)==('|'&0xFF))?0x80:(SendByte[4]&0xFF))):0x00),
														(byte) ((SendByte.length>=6)?((((SendByte[5]&0xFF)==('|'&0xFF))?0x80:(SendByte[5]&0xFF))):0x00),
														(byte) ((SendByte.length>=7)?((((SendByte[6]&0xFF)==('|'&0xFF))?0x80:(SendByte[6]&0xFF))):0x00),
														(byte) ((SendByte.length>=8)?((((SendByte[7]&0xFF)==('|'&0xFF))?0x80:(SendByte[7]&0xFF))):0x00),
														(byte) ((SendByte.length>=9)?((((SendByte[8]&0xFF)==('|'&0xFF))?0x80:(SendByte[8]&0xFF))):0x00),
														 0x00};		

									// Written to the request characteristic without response and
									// never encoded; the band's 16 01 reply decides what comes
									// next.
									mBluetoothLeService.writeCharacteristic_without_response(writecharacteristic, ANCS_data);

									Log.d("DebugMessage","P 1" );													
								}
						}else{
						try
							{
							mBluetoothLeService.disconnect();
							unbindService(mServiceConnection);
							} catch (Exception e){}
						}
				}
		}
	
	
	//ANCS Send New Analogue Long Information Continous
		private void SendANCS_NewAnalogueLong_continous_1(List<BluetoothGattService> gattServices, int ID, String Info)
		{
			// Second chunk: 16 02, text bytes 9 to 25 (seventeen of them) and a trailing 0, again
			// with '|' sent as 0x80 and missing bytes as 0.
			if(Info != null){
				if(gattServices != null){		
			    	BluetoothGattCharacteristic writecharacteristic = null;   						
			    	BluetoothGattCharacteristic receivedcharacteristic = null ;
			        for (BluetoothGattService gattService : gattServices) {
			            String uuid = gattService.getUuid().toString();
			            if (uuid.equals(SampleGattAttributes.WRISTBAND_ADVERT_SERVICE_NORDIC) )
							{
							List<BluetoothGattCharacteristic> gattCharacteristics = gattService.getCharacteristics();	      					

								for (BluetoothGattCharacteristic gattCharacteristic : gattCharacteristics) {
									uuid = gattCharacteristic.getUuid().toString();
									if(uuid.equals(SampleGattAttributes.WRISTBAND_STATUS_REQUEST_NORDIC)){
										writecharacteristic = gattCharacteristic;								
									}
									else if(uuid.equals(SampleGattAttributes.WRISTBAND_STATUS_RECEIVE_NORDIC)){
										receivedcharacteristic = gattCharacteristic;		
									}		                   							
								}
							}	    
			        }	        
			        if (writecharacteristic != null && receivedcharacteristic!= null){	        	 		

							byte [] SendByte = new byte[1];
							try{
								SendByte = Info.getBytes("UTF8");
							}catch (Exception e){}

							byte ANCS_data[]= {0x16, 0x02, 
												(byte) ((SendByte.length>=10)?((((SendByte[9]&0xFF)==('|'&0xFF))?0x80:(SendByte[9]&0xFF))):0x00),
												(byte) ((SendByte.length>=11)?((((SendByte[10]&0xFF)==('|'&0xFF))?0x80:(SendByte[10]&0xFF))):0x00),
												(byte) ((SendByte.length>=12)?((((SendByte[11]&0xFF)==('|'&0xFF))?0x80:(SendByte[11]&0xFF))):0x00),
												(byte) ((SendByte.length>=13)?((((SendByte[12]&0xFF)==('|'&0xFF))?0x80:(SendByte[12]&0xFF))):0x00),
												(byte) ((SendByte.length>=14)?((((SendByte[13]&0xFF)==('|'&0xFF))?0x80:(SendByte[13]&0xFF))):0x00),
												(byte) ((SendByte.length>=15)?((((SendByte[14]&0xFF)==('|'&0xFF))?0x80:(SendByte[14]&0xFF))):0x00),
												(byte) ((SendByte.length>=16)?((((SendByte[15]&0xFF)==('|'&0xFF))?0x80:(SendByte[15]&0xFF))):0x00),
												(byte) ((SendByte.length>=17)?((((SendByte[16]&0xFF)==('|'&0xFF))?0x80:(SendByte[16]&0xFF))):0x00),
												(byte) ((SendByte.length>=18)?((((SendByte[17]&0xFF)==('|'&0xFF))?0x80:(SendByte[17]&0xFF))):0x00),
												(byte) ((SendByte.length>=19)?((((SendByte[18]&0xFF)==('|'&0xFF))?0x80:(SendByte[18]&0xFF))):0x00),
												(byte) ((SendByte.length>=20)?((((SendByte[19]&0xFF)==('|'&0xFF))?0x80:(SendByte[19]&0xFF))):0x00),
												(byte) ((SendByte.length>=21)?((((SendByte[20]&0xFF)==('|'&0xFF))?0x80:(SendByte[20]&0xFF))):0x00),
												(byte) ((SendByte.length>=22)?((((SendByte[21]&0xFF)==('|'&0xFF))?0x80:(SendByte[21]&0xFF))):0x00),
												(byte) ((SendByte.length>=23)?((((SendByte[22]&0xFF)==('|'&0xFF))?0x80:(SendByte[22]&0xFF))):0x00),
												(byte) ((SendByte.length>=24)?((((SendByte[23]&0xFF)==('|'&0xFF))?0x80:(SendByte[23]&0xFF))):0x00),
												(byte) ((SendByte.length>=25)?((((SendByte[24]&0xFF)==('|'&0xFF))?0x80:(SendByte[24]&0xFF))):0x00),
												(byte) ((SendByte.length>=26)?((((SendByte[25]&0xFF)==('|'&0xFF))?0x80:(SendByte[25]&0xFF))):0x00),
												 0x00};

							mBluetoothLeService.writeCharacteristic_without_response(writecharacteristic, ANCS_data);
							Log.d("DebugMessage","P 2" );													
							

							}
					}else{
					try
						{
						mBluetoothLeService.disconnect();
						unbindService(mServiceConnection);
						} catch (Exception e){}
					}
			}
		}


    /**
     * Requests a read of the firmware characteristic in the device service. With no service list
     * it only disconnects, without unbinding, and a missing characteristic means no read.
     */
    private void GetFirmwareWristBand(List<BluetoothGattService> gattServices) {
        if (gattServices == null) {
            mBluetoothLeService.disconnect();
            return;
        }
        String uuid = null;
        BluetoothGattCharacteristic receivedcharacteristic = null;
        // Loops through available GATT Services.
        for (BluetoothGattService gattService : gattServices) {
            uuid = gattService.getUuid().toString();
            if (uuid.equals(SampleGattAttributes.WRISTBAND_ADVERT_DEVICE)) {
                List<BluetoothGattCharacteristic> gattCharacteristics =
                        gattService.getCharacteristics();
                for (BluetoothGattCharacteristic gattCharacteristic : gattCharacteristics) {
                    uuid = gattCharacteristic.getUuid().toString();
                    if (uuid.equals(SampleGattAttributes.WRISTBAND_FIRMWARE_CHECK)) {
                        receivedcharacteristic = gattCharacteristic;
                    }
                }
            }
        }

        if (receivedcharacteristic != null) {
            mBluetoothLeService.readCharacteristic(receivedcharacteristic);
        }
    }

    /**
     * Third and last chunk: 16 03, text bytes 26 to 41 and two zeros, twenty bytes in all.
     */
    private void SendANCS_NewAnalogueLong_continous_2(List<BluetoothGattService> gattServices, int ID, String Info) {
        if (Info == null)
            return;
        if (gattServices == null) {
            try {
                mBluetoothLeService.disconnect();
                unbindService(mServiceConnection);
            } catch (Exception e) {
            }
            return;
        }
        String uuid = null;
        BluetoothGattCharacteristic writecharacteristic = null;
        BluetoothGattCharacteristic receivedcharacteristic = null;

        // Loops through available GATT Services.
        for (BluetoothGattService gattService : gattServices) {
            uuid = gattService.getUuid().toString();
            if (uuid.equals(SampleGattAttributes.WRISTBAND_ADVERT_SERVICE_NORDIC)) {
                List<BluetoothGattCharacteristic> gattCharacteristics =
                        gattService.getCharacteristics();
                for (BluetoothGattCharacteristic gattCharacteristic : gattCharacteristics) {
                    uuid = gattCharacteristic.getUuid().toString();
                    if (uuid.equals(SampleGattAttributes.WRISTBAND_STATUS_REQUEST_NORDIC)) {
                        writecharacteristic = gattCharacteristic;
                    } else if (uuid.equals(SampleGattAttributes.WRISTBAND_STATUS_RECEIVE_NORDIC)) {
                        receivedcharacteristic = gattCharacteristic;
                    }
                }
            }
        }

        if (writecharacteristic == null || receivedcharacteristic == null) {
            return;
        }


        byte[] SendByte = new byte[1];
        try {
            SendByte = Info.getBytes("UTF8");
        } catch (Exception e) {
        }
        // Unsigned copies of the text bytes, so '|' compares as 124 and is sent as 128.
        int[] tempReceive = new int[SendByte.length];
        for (int i = 0; i < SendByte.length; i++) {
            tempReceive[i] = SendByte[i] & 0xff;
        }
        byte[] ANCS_data = new byte[20];
        ANCS_data[0] = 0x16;
        ANCS_data[1] = 0x03;

        // Bytes 26..41 of the text; '|' (124) is sent as 128
        ANCS_data[2] = (byte) (SendByte.length >= 27 ? (tempReceive[26] == 124 ? 128 : tempReceive[26]) : 0);
        ANCS_data[3] = (byte) (SendByte.length >= 28 ? (tempReceive[27] == 124 ? 128 : tempReceive[27]) : 0);
        ANCS_data[4] = (byte) (SendByte.length >= 29 ? (tempReceive[28] == 124 ? 128 : tempReceive[28]) : 0);
        ANCS_data[5] = (byte) (SendByte.length >= 30 ? (tempReceive[29] == 124 ? 128 : tempReceive[29]) : 0);
        ANCS_data[6] = (byte) (SendByte.length >= 31 ? (tempReceive[30] == 124 ? 128 : tempReceive[30]) : 0);
        ANCS_data[7] = (byte) (SendByte.length >= 32 ? (tempReceive[31] == 124 ? 128 : tempReceive[31]) : 0);
        ANCS_data[8] = (byte) (SendByte.length >= 33 ? (tempReceive[32] == 124 ? 128 : tempReceive[32]) : 0);
        ANCS_data[9] = (byte) (SendByte.length >= 34 ? (tempReceive[33] == 124 ? 128 : tempReceive[33]) : 0);
        ANCS_data[10] = (byte) (SendByte.length >= 35 ? (tempReceive[34] == 124 ? 128 : tempReceive[34]) : 0);
        ANCS_data[11] = (byte) (SendByte.length >= 36 ? (tempReceive[35] == 124 ? 128 : tempReceive[35]) : 0);
        ANCS_data[12] = (byte) (SendByte.length >= 37 ? (tempReceive[36] == 124 ? 128 : tempReceive[36]) : 0);
        ANCS_data[13] = (byte) (SendByte.length >= 38 ? (tempReceive[37] == 124 ? 128 : tempReceive[37]) : 0);
        ANCS_data[14] = (byte) (SendByte.length >= 39 ? (tempReceive[38] == 124 ? 128 : tempReceive[38]) : 0);
        ANCS_data[15] = (byte) (SendByte.length >= 40 ? (tempReceive[39] == 124 ? 128 : tempReceive[39]) : 0);
        ANCS_data[16] = (byte) (SendByte.length >= 41 ? (tempReceive[40] == 124 ? 128 : tempReceive[40]) : 0);
        // The last text slot holds 154 instead of byte 41 when the text has more than 42
        // characters, counted as Java chars rather than UTF-8 bytes.
        if (Info.length() > 42) {
            ANCS_data[17] = (byte) 154;
        } else {
            ANCS_data[17] = (byte) (SendByte.length >= 42 ? (tempReceive[41] == 124 ? 128 : tempReceive[41]) : 0);
        }
        ANCS_data[18] = (byte) 0;
        ANCS_data[19] = (byte) 0;

        mBluetoothLeService.writeCharacteristic_without_response(writecharacteristic, ANCS_data);

        Log.d("DebugMessage", "P 3");
    }


    /**
     * Every action handled in mGattUpdateReceiver must be listed here, or its broadcasts never
     * reach the receiver.
     */
    private static IntentFilter makeGattUpdateIntentFilter() {
        final IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.solviria.notification.social.oem.band");
        intentFilter.addAction("com.solviria.notification.email.oem.band");
        intentFilter.addAction("com.solviria.notification.call.coming.oem.band");
        intentFilter.addAction("com.solviria.notification.call.miss.oem.band");
        intentFilter
                .addAction("com.bridelio.ancs.bluetooth.le.WristBand.ACTION_GATT_CONNECTED");
        intentFilter
                .addAction("com.bridelio.ancs.bluetooth.le.WristBand.ACTION_GATT_DISCONNECTED");
        intentFilter
                .addAction("com.bridelio.ancs.bluetooth.le.WristBand.ACTION_GATT_SERVICES_DISCOVERED");
        intentFilter.addAction("com.bridelio.ancs.bluetooth.le.WristBand.ACTION_BATTERY_AVAILABLE");
        intentFilter.addAction("com.bridelio.ancs.bluetooth.le.WristBand.ACTION_MODEL_AVAILABLE");
        intentFilter.addAction("com.bridelio.ancs.bluetooth.le.WristBand.ACTION_FIRMWARE_AVAILABLE");
        intentFilter.addAction("com.bridelio.ancs.bluetooth.le.WristBand.EXTRA_DATA");
        intentFilter.addAction("com.bridelio.ancs.bluetooth.le.WristBand.CURRENT_DATA");
        intentFilter.addAction("no.nordicsemi.android.dfu.broadcast.BROADCAST_PROGRESS");
        intentFilter.addAction("no.nordicsemi.android.dfu.broadcast.BROADCAST_ERROR");
        intentFilter.addAction("no.nordicsemi.android.dfu.broadcast.BROADCAST_LOG");
        intentFilter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
        intentFilter.addAction("Minute_Repeater_ANCS_OEM");


        return intentFilter;
    }

    @Override
    public IBinder onBind(Intent intent) {

        // Binding returns null, so the service can only be started, not bound.
        return null;
    }

    /**
     * Starts the DFU service for ConAdd with a zip file at the given path and without keeping the
     * bond. The update flag is set first, so every delayed step and the watchdog stand down while
     * it runs, and -7770 is broadcast as progress.
     */
    private void NordicFirmwareUpdate(String FilePath) {
        Intent service;
        try {
            Prefs.edit().putBoolean("Wristband_Firmware_Update_Go", true).commit();
            service = new Intent(this, DfuService.class);
            service.putExtra("no.nordicsemi.android.dfu.extra.EXTRA_DEVICE_ADDRESS", ConAdd);
            service.putExtra("no.nordicsemi.android.dfu.extra.EXTRA_DEVICE_NAME", "BLE AT");
            service.putExtra("no.nordicsemi.android.dfu.extra.EXTRA_MIME_TYPE", "application/zip");
            service.putExtra("no.nordicsemi.android.dfu.extra.EXTRA_FILE_TYPE", 0);
            service.putExtra("no.nordicsemi.android.dfu.extra.EXTRA_FILE_PATH", FilePath);
            service.putExtra("no.nordicsemi.android.dfu.extra.EXTRA_KEEP_BOND", false);

            startService(service);
            FirmwareUpdate_Nordic(-777);
            Log.d("DebugMessage", "Service Start");
        } catch (Exception e) {
            Log.d("DebugMessage", "Exception find");
            e.printStackTrace();
        }
    }

    /**
     * Appends one line per call to a fixed file on external storage: a newline, the MM/dd
     * HH:mm:ss.SSS time, a tab and the message. The file is opened and closed each time, and an
     * IOException is printed and otherwise ignored.
     */
    private void WriteDownBLELog(String Log) {


        try {
            SimpleDateFormat sdf = new SimpleDateFormat("MM/dd HH:mm:ss.SSS");
            Calendar CurrentTime = Calendar.getInstance();
            File file = new File("/sdcard/BLE_Tracker_ancs_logging.txt");

            // if file doesnt exists, then create it
            if (!file.exists()) {
                file.createNewFile();
            }

            // true = append file
            FileWriter fileWritter = new FileWriter(file, true);
            BufferedWriter bufferWritter = new BufferedWriter(fileWritter);

            bufferWritter.write("\n" + sdf.format(CurrentTime.getTime()) + "\t" + Log);
            bufferWritter.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
