package com.solviria.sdk.oemband;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Handler;
import android.os.PowerManager;
import android.util.Log;

import com.solviria.camera.IncommingCallReceiver;
import com.solviria.data.Data_Daily;
import com.solviria.data.Data_Fourbyte;
import com.solviria.notification.NotificationListener;
import com.solviria.sdk.oem.wristband.R;
import com.bridelio.ble.BluetoothLEService_WristBand_ancs;
import com.bridelio.ble.DatabaseHandler_Wristband;
import java.util.ArrayList;

@SuppressLint("SimpleDateFormat")
public class WB_ANCS_SDK extends Service {

	// =================================================================================================================
	// Account Parameters
	// =================================================================================================================	
	private DatabaseHandler_Wristband db; 	
	private SharedPreferences Prefs;

	// =================================================================================================================
	// Bluetooth Parameters
	// =================================================================================================================	
	public static BluetoothLEService_WristBand_ancs mBluetoothLeService = null;
	boolean strongdisconnect = false;

	private BluetoothAdapter mBluetoothAdapter;
	private String ConAdd;
	private boolean WristbandConnected = false;
	private boolean BTTurnOff = false;
	private PowerManager.WakeLock wakeLock;

	private int Nordic = 0;
	private boolean WatchReset = false;
	private ArrayList<Data_Fourbyte> Minutedata = new ArrayList<>();
	private ArrayList<Data_Daily> DailyData = new ArrayList<>();
	private boolean NewEncodeVersion = false;
	private boolean FirstTimeWorkout = true;
	private ArrayList<String> ReceivedData_Summary = new ArrayList<>();
	private ArrayList<String> ReceivedData_Reset = new ArrayList<>();
	private ArrayList<String> ReceivedData_Minute = new ArrayList<>();
	private ArrayList<String> ReceivedData_Daily = new ArrayList<>();

	public void wakeDevice() {
		PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
		// A new lock object replaces the field each time. Any exception from release is swallowed
		// so that acquire always runs, and the lock is held until onDestroy.
		wakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "Wristband");
		try{
			wakeLock.release();
		}catch(Exception e){
		}		
		wakeLock.acquire();
	}

	@Override
	public void onCreate() {
		// The receiver is registered before anything else so that GATT broadcasts arriving during
		// setup are not lost.
		BroadcastRegister();
		InitComp();
		InitBLE(); 
		InitNotification();
		// The notification id 125601 matches the one in updateNotification, so updates replace the
		// foreground notification instead of adding a second one.
		startForeground(125601,getMyActivityNotification("Finding"));
		wakeDevice();
		super.onCreate();
	}

	@Override
	public void onDestroy() {
		// This is set before teardown so that it is already true while the disconnect and unbind
		// below run.
		strongdisconnect = true;

		try{
			wakeLock.release();
		}catch(Exception e){
		}


		// Each teardown step has its own try, so a failure in one does not skip the rest. The scan
		// is stopped both before and after the disconnect.
		try{mBluetoothAdapter.stopLeScan(Improvement_Callback);}catch(Exception e){}
		try{mBluetoothLeService.disconnect();unbindService(mServiceConnection);}catch(Exception e){}
		try{mBluetoothAdapter.stopLeScan(Improvement_Callback);}catch(Exception e){}
		StopImproveSpeed();
		// The flag is cleared before the broadcast so listeners receive a disconnected status. The
		// receiver is unregistered only afterwards.
		WristbandConnected = false;
		CheckConnectionStatus();
		BroadcastUnRegister();
		super.onDestroy();
	}

	// =================================================================================================================
	// Component Initial
	// =================================================================================================================	
	private void InitComp(){

		Prefs = getSharedPreferences("Latitude_WristBand", MODE_PRIVATE);	
		db = new DatabaseHandler_Wristband(this); 
	}

	// =================================================================================================================
	// BLE Initial
	// =================================================================================================================	
	public void InitBLE(){		
		final BluetoothManager bluetoothManager = (BluetoothManager) getSystemService(Context.BLUETOOTH_SERVICE);
		mBluetoothAdapter = bluetoothManager.getAdapter();		 
	}	

	// =================================================================================================================
	// Notification Initial
	// =================================================================================================================	
	private void InitNotification(){
		Intent intent = new Intent(this, NotificationListener.class);               
		startService(intent);
		Intent intent2 = new Intent(this, IncommingCallReceiver.class);               
		startService(intent2);
	}

	private Notification getMyActivityNotification(String text){
		// The PendingIntent to launch our activity if the user selects
		// this notification

		Intent intent = new Intent(this, Watch_SDK.class);
		// CLEAR_TOP with SINGLE_TOP brings an existing Watch_SDK instance to the front instead of
		// stacking a new one, and the extra is delivered to it.
		intent.setFlags(  Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);   
		intent.putExtra("Analog_Watch_Close",true);
		PendingIntent contentIntent = PendingIntent.getActivity(this, 0,
				intent, 0);

		return new Notification.Builder(this)
		.setContentTitle("SmartBand")
		.setContentText(text)
		.setSmallIcon(VersionIcon())
		.setContentIntent(contentIntent)
		.getNotification();
	}

	private void updateNotification(String msg) {
		String text = msg; 

		Notification notification = getMyActivityNotification(text);

		NotificationManager mNotificationManager =
				(NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);	    

		mNotificationManager.notify(125601, notification);
	}	

	private int VersionIcon(){
		// From API 21 the status bar draws small icons from their alpha channel only, so a
		// separate icon is supplied there.
		if (Build.VERSION.SDK_INT >= 21) {
			return R.drawable.noti_icon_loli;
		}else{
			return R.drawable.noti_icon;
		}
	}

	// =================================================================================================================
	//  Broadcast Event Register & Check Connection Status
	// =================================================================================================================	
	private void BroadcastRegister() {
		registerReceiver(mGattUpdateReceiver, makeGattUpdateIntentFilter());
	}

	private void BroadcastUnRegister(){
		unregisterReceiver(mGattUpdateReceiver);		 
	}

	/**
	 * Broadcasts the current wristband connection status.
	 */
	private void CheckConnectionStatus(){
		Intent MsgIntent = new Intent("com.bridelio.connected.status.data.OEM.band");	
		Log.d("DebugMessage","SDK size status: "+WristbandConnected);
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
		// Each flag in the intent is checked on its own, so one intent can trigger several
		// commands, which are sent in the order they appear here.
		if(ScanWatch){
			InitNotification();	
			String Band_Address = intent.getStringExtra("Wristband_Device_Address");
			ScanWristband(Band_Address);   
		}

		// =================================================================================================================
		// Get Factory Default Command Information
		Boolean FactoryDefault = intent.getBooleanExtra("Wristband_Factory_Default",false);
		// Unlike most commands below, this one and the firmware update are sent without checking
		// WristbandConnected.
		if(FactoryDefault){
			Log.d("DebugMessage","Send Factory Default");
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
		if(WatchConnectionStatus){
			CheckConnectionStatus();
		}

		// =================================================================================================================
		// Get Clear Old Data Information
		Boolean DeleteOld = intent.getBooleanExtra("Wristband_Clear_DB",false);
		if(DeleteOld){
			// Nothing is cleared until a device address is known. The daily, session and minute
			// tables are cleared for that address only; the heart-rate and logging tables take no
			// address and are cleared whole.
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
			if(Prefs.getBoolean("Setting_Band_is_hr_alert_On",false)==false){
				all_off = true;
			}else{
				all_off = false;
			}

			// This is the stored alert switch itself, the inverse of all_off, and it is passed
			// twice below.
			UpLow_off = Prefs.getBoolean("Setting_Band_is_hr_alert_On",false);
			Max_value =  Prefs.getInt("User_WB_HeartRate_Maximun",180);
			// Both limits start at ten times the maximum so the percentage keeps one decimal
			// before truncation. A maximum of 180 gives 1800.
			Upper_Limit = Max_value*10; 
			Lower_Limit =Max_value*10; 

			// ===========================================================================================================
			// Profile 0
			if(Prefs.getInt("User_WB_HeartRate_Profile",0)  == 0){
				double temp_upper,temp_lower;
				temp_upper = (double)Upper_Limit*0.65d;
				temp_lower = (double)Lower_Limit*0.5d;
				// The cast binds before the division, so the double is truncated first and then
				// integer-divided. For 180: 1800*0.65=1170 gives 117, and 1800*0.5=900 gives 90.
				Upper_Limit = (int)temp_upper/10;
				Lower_Limit = (int)temp_lower/10;

				// ===========================================================================================================
				// Profile 1
			}else if(Prefs.getInt("User_WB_HeartRate_Profile",0)  == 1){
				double temp_upper,temp_lower;
				temp_upper = (double)Upper_Limit*0.75d;
				temp_lower = (double)Lower_Limit*0.55d;
				// For 180: 1800*0.75=1350 gives 135, and 1800*0.55=990 gives 99.
				Upper_Limit = (int)temp_upper/10;
				Lower_Limit = (int)temp_lower/10;

				// ===========================================================================================================
				// Profile 2
			}else if(Prefs.getInt("User_WB_HeartRate_Profile",0)  == 2){
				double temp_upper,temp_lower;
				temp_upper = (double)Upper_Limit*0.8d;
				temp_lower = (double)Lower_Limit*0.65d;
				// For 180: 1800*0.8=1440 gives 144, and 1800*0.65=1170 gives 117.
				Upper_Limit = (int)temp_upper/10;
				Lower_Limit = (int)temp_lower/10;	

				// ===========================================================================================================
				// Custom Profile
			}else if(Prefs.getInt("User_WB_HeartRate_Profile",0)  == 3){
				// The custom limits are taken as stored, with no scaling; the defaults are 144 and
				// 108.
				Upper_Limit = Prefs.getInt("User_WB_HeartRate_Upper",144);
				Lower_Limit = Prefs.getInt("User_WB_HeartRate_Lower",108);

			}

			// A profile value other than 0 to 3 matches no branch, so both limits stay at
			// Max_value*10, for example 1800. While all_off is true, the last three flags are
			// forced false whatever is stored.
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

			if(Prefs.getBoolean("Setting_Band_is_time_span_On",false)==false){

				Start_Hour = 0;
				Start_Minute = 0;
				End_Hour = 0;
				End_Minute = 0;
			}

			// A span whose start equals its end is sent as all zeros, the same as a disabled span,
			// so 00:00 to 00:00 is the only empty window the band receives.
			if(Start_Hour == End_Hour && Start_Minute == End_Minute){

				Start_Hour = 0;
				Start_Minute = 0;
				End_Hour = 0;
				End_Minute = 0;
			}	


			// The minute comes before the hour for both the start and the end.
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
			byte[] Data_Auto = 	 getProfile2(Prefs.getInt("User_Setting_Walk_Stride",60),Prefs.getInt("User_Setting_Run_Stride",90),Prefs.getBoolean("User_Setting_Auto_Strike",false));	  		
			SendInfoWB_ANCS(mBluetoothLeService.getSupportGattServices(), Data_Auto);
		}

		// =================================================================================================================
		// Set Connection Setting
		Boolean ConnectSetting = intent.getBooleanExtra("Wristband_ConnectSetting",false);
		if(ConnectSetting && WristbandConnected){
			// The eight values form a bit pattern on a 0x38 base. Reconnect adds 0x40 (0xFC vs
			// 0xBC), the 24-hour clock adds 0x04 (0xFC vs 0xF8) and DDMMYY adds 0x80 (0xFC vs
			// 0x7C). Each stored setting defaults to true except reconnect.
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
			AlarmSetting = Prefs.getInt("Setting_Band_Personal_Goal_Select",0);

			byte[] Daily_Send = 	 getProfile4(Prefs.getInt("User_Setting_Daily_Goal_Step",10000),Prefs.getInt("User_Setting_Daily_Goal_Distance",6000),
					Prefs.getInt("User_Setting_Daily_Goal_Calories",3000),AlarmSetting,Prefs.getBoolean("User_Setting_Goal_Alert",true));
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
			// The flag passed is the inverse of the metric setting, true when the user is not
			// metric.
			byte[] Last_Send = 	 getProfile1(Prefs.getInt("Setting_User_Weight",1760),(Prefs.getBoolean("User_Setting_isMetric",true)==true?false:true));
			SendInfoWB_ANCS(mBluetoothLeService.getSupportGattServices(), Last_Send);

		}

		// =================================================================================================================
		// Set User Alarm 1
		Boolean Set_Alarm1 = intent.getBooleanExtra("Wristband_Alarm_1",false);
		if(Set_Alarm1 && WristbandConnected){							

			// The last argument selects alarm slot 1, 2 or 3.
			byte[] Alarm_1_Send = 	 getProfile12(Prefs.getBoolean("User_Setting_Alarm_1_On",true),
					Prefs.getInt("User_Setting_Alarm_1_Hour",7),
					Prefs.getInt("User_Setting_Alarm_1_Minute",0),1);
			SendInfoWB_ANCS(mBluetoothLeService.getSupportGattServices(), Alarm_1_Send);
		}

		// =================================================================================================================
		// Set User Alarm 2
		Boolean Set_Alarm2 = intent.getBooleanExtra("Wristband_Alarm_2",false);
		if(Set_Alarm2 && WristbandConnected){							

			byte[] Alarm_1_Send = 	 getProfile12(Prefs.getBoolean("User_Setting_Alarm_2_On",true),
					Prefs.getInt("User_Setting_Alarm_2_Hour",13),
					Prefs.getInt("User_Setting_Alarm_2_Minute",0),2);
			SendInfoWB_ANCS(mBluetoothLeService.getSupportGattServices(), Alarm_1_Send);
		}

		// =================================================================================================================
		// Set User Alarm 3
		Boolean Set_Alarm3 = intent.getBooleanExtra("Wristband_Alarm_3",false);
		if(Set_Alarm3 && WristbandConnected){							

			byte[] Alarm_1_Send = 	 getProfile12(Prefs.getBoolean("User_Setting_Alarm_3_On",true),
					Prefs.getInt("User_Setting_Alarm_3_Hour",17),
					Prefs.getInt("User_Setting_Alarm_3_Minute",30),3);
			SendInfoWB_ANCS(mBluetoothLeService.getSupportGattServices(), Alarm_1_Send);
		}

		// =================================================================================================================
		// Set User Sleep
		Boolean Set_Sleep = intent.getBooleanExtra("Wristband_Sleep",false);
		if(Set_Sleep && WristbandConnected){							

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
				FirmwareUpdate_Nordic(-777);
				Nordic = 0 ;
				Log.d("DebugMessage","Start Firmware Update");
				String path = intent.getStringExtra("Wristband_Update_Path");

				// commit() writes synchronously, so the path and both flags are stored before any
				// update command goes out.
				Prefs.edit().putString("Wristband_Update_Path",path).commit();			
				Prefs.edit().putBoolean("Wristband_Nordic_Firmware_Ready",true).commit();	
				Prefs.edit().putBoolean("Wristband_Firmware_Update_Go",true).commit();	

				// 0x38 is the connection setting with the reconnect, 24-hour and DDMMYY bits all
				// clear.
				byte Data_1 = 0x38;
				byte[] Send = 	getProfile3(Data_1);
				SendInfoWB_ANCS(mBluetoothLeService.getSupportGattServices(), Send);

				// Turn off the three alarms, then send the update commands, one second apart
				Handler Delay_2 = new Handler();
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
		// With START_NOT_STICKY the system does not recreate the service after it is killed, so
		// onStartCommand is never handed a null intent by a restart.
		return START_NOT_STICKY;
	}

}
