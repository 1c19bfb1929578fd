package com.gardenia.main;

import android.app.Application;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.util.Log;

import com.solviria.sdk.oemband.WB_ANCS_SDK;
import com.gardenia.data.Data_Daily;
import com.gardenia.data.Data_Fourbyte;
import com.gardenia.data.Data_HeartRate;
import com.gardenia.data.Data_Summary;
import com.gardenia.data.DatabaseHandler;
import com.gardenia.data.DatabaseHandler_SDk;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;

/**
 * Application object for the band. It holds the preferences and both databases, and sends commands
 * as boolean extras to the WB_ANCS_SDK service.
 */
public class DataProcess extends Application {
	private SharedPreferences Prefs;
	private DatabaseHandler db;
	private DatabaseHandler_SDk db_sdk;
	private boolean TimeZoneChanged,syncbusy;

	private ArrayList<String> ScanList;

	private void MinuteDataCreateTable(ArrayList<Data_Fourbyte> MinuteSaveData,Calendar ResetTime,Data_Summary Summary){
		String WB_ConAdd=Prefs.getString("Pairing_Device_Address", "----");
		Calendar current,ReceivedTime;
		current=Calendar.getInstance();
		ReceivedTime= Calendar.getInstance();
		// Starts one day ahead, so the first record almost always differs and gets its day's table
		// created.
		current.add(Calendar.DAY_OF_YEAR, 1);
		for(Data_Fourbyte DataOne:MinuteSaveData){
			try{
				// If reading a record fails, ReceivedTime keeps the previous record's time.
				ReceivedTime.setTimeInMillis(DataOne.getStartTime());  	//Transfered Receive Time
				SimpleDateFormat sdf_tablename=new SimpleDateFormat("yyyy-MM-dd ");
			}catch(Exception e){}

			// Create a minute table whenever the record falls on another day
			if(!(current.get(Calendar.YEAR)==ReceivedTime.get(Calendar.YEAR)&&current.get(Calendar.MONTH)==ReceivedTime.get(Calendar.MONTH)&&current.get(Calendar.DAY_OF_YEAR)==ReceivedTime.get(Calendar.DAY_OF_YEAR))){
				db.MinuteDataTableCreate(ReceivedTime.getTimeInMillis(),TimeZoneChanged);
			}
			current.setTimeInMillis(ReceivedTime.getTimeInMillis());
			
		}
		try{
			// Runs only after every needed day table has been created. A failed insert is ignored
			// and the rest of the sync still runs.
			db.MinuteCreateData(WB_ConAdd, MinuteSaveData,TimeZoneChanged);	//Data Insert
		}catch(Exception e){}


		String BandDetermine=Prefs.getString("Setting_Band_Device_Model", "---");
		// Clears the SDK temp store only after its minute data has been handed to the insert
		// above.
		WristBand_Setting_ANCS_ClearDatabase();	//SDK Clear Data
		SimpleDateFormat sdf_tablename=new SimpleDateFormat("yy-MM-dd");
		Calendar CurrentDate=Calendar.getInstance();
		Calendar CompareDate=Calendar.getInstance();
		CurrentDate.set(Calendar.HOUR_OF_DAY, 0);
		CurrentDate.set(Calendar.MINUTE, 0);
		CurrentDate.set(Calendar.SECOND,0);
		CompareDate.set(Calendar.HOUR_OF_DAY, 0);
		CompareDate.set(Calendar.MINUTE, 0);
		CompareDate.set(Calendar.SECOND,0);
		try {
			// "13-01-01" marks that no time-zone change date is pending. A parse failure leaves
			// CompareDate at today's midnight, which skips the recalculation below.
			CompareDate.setTime(sdf_tablename.parse(Prefs.getString("WristBand_LastTimeZone_Change_Date", "13-01-01")));
		} catch (Exception e1) {}

		if(TimeZoneChanged){
			db.DailyReCalcuateData(WB_ConAdd, sdf_tablename.format(CurrentDate.getTime()),false);
		}
		if(!Prefs.getString("WristBand_LastTimeZone_Change_Date", "13-01-01").equals("13-01-01")){ Log.d("DebugMessage","Last Time TimeZone changed");
			// A pending change date earlier than today is recalculated once, and then the mark is
			// reset.
			if(CompareDate.getTimeInMillis()<CurrentDate.getTimeInMillis()){
				db.DailyReCalcuateData(WB_ConAdd, sdf_tablename.format(CompareDate.getTime()),false);
				Prefs.edit().putString("WristBand_LastTimeZone_Change_Date", "13-01-01").commit();
			}
		}
		// Stores the latest summary date, so the day affected by this time-zone change is
		// recalculated on a later sync.
		if(TimeZoneChanged)	Prefs.edit().putString("WristBand_LastTimeZone_Change_Date", Summary.getLatestDate()).commit();

		CompareDate=Calendar.getInstance();
		// Start point is now, minus one minute per record, minus one day. For example, 120 records
		// at 10:00 give 08:00 yesterday. The time of day is kept, so the loops below stop before
		// today's midnight.
		CompareDate.add(Calendar.MINUTE, -MinuteSaveData.size());
		CompareDate.add(Calendar.DAY_OF_YEAR, -1);
		if(TimeZoneChanged){
			if(Summary!=null){
				if(!Summary.getLatestDate().equals(sdf_tablename.format(CurrentDate.getTime()))){
					db.DailyReCalcuateData(WB_ConAdd, Summary.getLatestDate(),false);
				}
			}
		}

		// A reset year of 2013 counts as no reset. The reset is handled only when it falls inside
		// the range this sync covers.
		if(CompareDate.getTimeInMillis()<=ResetTime.getTimeInMillis()&&ResetTime.get(Calendar.YEAR)!=2013){
			CurrentDate.set(Calendar.HOUR_OF_DAY, 0);
			CurrentDate.set(Calendar.MINUTE, 0);
			CurrentDate.set(Calendar.SECOND,0);
			ResetTime.set(Calendar.HOUR_OF_DAY, 0);
			ResetTime.set(Calendar.MINUTE, 0);
			ResetTime.set(Calendar.SECOND,0);
			// Days before the reset day are recalculated with true. The reset day up to yesterday
			// is recalculated with false. ResetTime belongs to the caller and is changed here.
			while(CompareDate.getTimeInMillis()<ResetTime.getTimeInMillis()){ //Reset Before Dates
				db.DailyReCalcuateData(WB_ConAdd, sdf_tablename.format(CompareDate.getTime()),true);
				CompareDate.add(Calendar.DAY_OF_MONTH, 1);
			}
			while(ResetTime.getTimeInMillis()<CurrentDate.getTimeInMillis()){
					db.DailyReCalcuateData(WB_ConAdd,sdf_tablename.format(ResetTime.getTime()),false);
				ResetTime.add(Calendar.DAY_OF_YEAR, 1);
			}
		}else{ 
			while(CompareDate.getTimeInMillis()<CurrentDate.getTimeInMillis()){
				// A day holding more than 1430 rows (of 1440 minutes) is recalculated with false.
				// Any other day uses true.
				if(db.DailyTableRowCounter(sdf_tablename.format(CompareDate.getTime()))>1430){
					db.DailyReCalcuateData(WB_ConAdd,sdf_tablename.format(CompareDate.getTime()),false);
				}else{
					db.DailyReCalcuateData(WB_ConAdd,sdf_tablename.format(CompareDate.getTime()),true);
				}
				CompareDate.add(Calendar.DAY_OF_YEAR, 1);
				
			}
		}
		Calendar Today=Calendar.getInstance();
		// Today is always recalculated last, whatever branch ran.
		db.DailyReCalcuateData(WB_ConAdd, sdf_tablename.format(Today.getTime()),false);

		// The flags are cleared before the reload broadcast, so listeners see the sync as
		// finished.
		TimeZoneChanged=false;
		syncbusy=false;
		sendDataBaseReload();
	}
	
	
	//SDK Clear Database
	public void WristBand_Setting_ANCS_ClearDatabase(){
		Intent BGAction=new Intent(DataProcess.this, WB_ANCS_SDK.class);
		BGAction.putExtra("Wristband_Clear_DB", true);
		startService(BGAction);
	}
	
	
/*====================================DataProcess Getter===================================*/
	/*HeartRate Database*/	
	private ArrayList<Data_HeartRate> GetHeartRateDataInTempDB(){
		return db_sdk.HeartRateReadAllData();
	}
	private ArrayList<HashMap<String, String>> GetHeartRateLoggingInTempDB(){
		return db_sdk.HeartRate_LoggingRead();
	}
	
	/*DailyData DataBase*/
	private ArrayList<Data_Daily> GetDailyDataInTempDB(){
		return db_sdk.DailyReadAllData();
	}
	
	/*MinuteData Database*/
	private ArrayList<Data_Fourbyte> GetMinuteDataInTempDB(){
		return db_sdk.MinuteReadAllData();
	}
	
	public ArrayList<String> getScanList(){
		return ScanList;
	}

	
	 private static IntentFilter makeGattUpdateIntentFilter() {
	        final IntentFilter intentFilter = new IntentFilter();
	        intentFilter.addAction("com.gardenia.wristband.status");
	        intentFilter.addAction("com.gardenia.wristband.reload");
	        intentFilter.addAction("com.gardenia.wristband.busy");
	        intentFilter.addAction("com.gardenia.wristband.data");
	        intentFilter.addAction("com.gardenia.wristband.scan");
	        
	        intentFilter.addAction("com.bridelio.status.connected.OEM.band");
	        intentFilter.addAction("com.bridelio.status.disconnected.OEM.band");
	        intentFilter.addAction("com.bridelio.status.info.retrieve.OEM.band");
	        intentFilter.addAction("com.bridelio.status.data.ready.OEM.band");
	        intentFilter.addAction("com.bridelio.reading.data.OEM.band");
	        intentFilter.addAction("com.bridelio.connected.status.data.OEM.band");
	        intentFilter.addAction("com.bridelio.status.update.OEM.band");
	        
	        // Also receives DFU progress broadcasts from the Nordic DFU library.
	        intentFilter.addAction("no.nordicsemi.android.dfu.broadcast.BROADCAST_PROGRESS");
	        return intentFilter;
	    }
	

	/*WB_ANCS_SDK*/
	//SDK SET FOR ALARM 1-3
	public void WristBand_ANCS_Setting(int sel){
		if(!Prefs.getString("Pairing_Device_Address", "---").equals("---")){
			if(Prefs.getString("Pairing_Device_MODEL", "---").startsWith("MKT16038")){
				if(sel==1){
					Intent BGAction=new Intent(DataProcess.this, WB_ANCS_SDK.class);
					BGAction.putExtra("Wristband_Alarm_1", true);
					startService(BGAction);
				}else if(sel==2){
					Intent BGAction=new Intent(DataProcess.this, WB_ANCS_SDK.class);
					BGAction.putExtra("Wristband_Alarm_2", true);
					startService(BGAction);
				}else if(sel==3){
					Intent BGAction=new Intent(DataProcess.this, WB_ANCS_SDK.class);
					BGAction.putExtra("Wristband_Alarm_3", true);
					startService(BGAction);
				}
				
			}
		}
		
	}
	
	public void WristBand_Setting_ANCS_SetDailyGoal(){
		if(!Prefs.getString("Pairing_Device_Address", "---").equals("---")){
			if(Prefs.getString("Pairing_Device_MODEL", "---").startsWith("MKT16038")){
				Intent BGAction=new Intent(DataProcess.this, WB_ANCS_SDK.class);
				BGAction.putExtra("Wristband_DailyGoal", true);
				startService(BGAction);
				
			}
		}
		
	}
	//SDK SET FOR DISPLAY FORM SETTING
	public void WristBand_Setting_ANCS_SetDisplay(){
		if(!Prefs.getString("Pairing_Device_Address", "---").equals("---")){
			if(Prefs.getString("Pairing_Device_MODEL", "---").startsWith("MKT16038")){
				Intent BGAction=new Intent(DataProcess.this, WB_ANCS_SDK.class);
				BGAction.putExtra("Wristband_ConnectSetting", true);
				startService(BGAction);
			}
		}
		
	}
	
	public void WristBand_Setting_ANCS_SetOtherSetting(){
		if(!Prefs.getString("Pairing_Device_Address", "---").equals("---")){
			if(Prefs.getString("Pairing_Device_MODEL", "---").startsWith("MKT16038")){
				Intent BGAction=new Intent(DataProcess.this, WB_ANCS_SDK.class);
				BGAction.putExtra("Wristband_BeepOn", true);
				startService(BGAction);
			}
		}
	}
	//SDK SET FOR SLEEP
	public void WristBand_ANCS_Setting_SetSleep(){
		if(!Prefs.getString("Pairing_Device_Address", "---").equals("---")){
			if(Prefs.getString("Pairing_Device_MODEL", "---").startsWith("MKT16038")){
				Intent BGAction=new Intent(DataProcess.this, WB_ANCS_SDK.class);
				BGAction.putExtra("Wristband_Sleep", true);
				startService(BGAction);
			}
		}
	}
	
	//set Metric and imperial on Watch Screen
	public void WristBand_ANCS_Setting_MetricImperial(){
		if(!Prefs.getString("Pairing_Device_Address", "---").equals("---")){
			if(Prefs.getString("Pairing_Device_MODEL", "---").startsWith("MKT16038")){
				Intent BGAction=new Intent(DataProcess.this, WB_ANCS_SDK.class);
				BGAction.putExtra("Wristband_Time_Last", true);
				startService(BGAction);
			}
		}
	}
	
	
	//To Get the Watch Status
	public void WB_GetWatchStatus(){
		if(!Prefs.getString("Pairing_Device_Address", "---").equals("---")){
			if(Prefs.getString("Pairing_Device_MODEL", "---").startsWith("MKT16038")){
				Intent BGAction=new Intent(DataProcess.this, WB_ANCS_SDK.class);
				BGAction.putExtra("Wristband_Connection_Status", true);
				startService(BGAction);
			}
		}
	}
	
	
	//SDK SET FOR HEART RATE 
	public void WristBand_Setting_ANCS_SetHeartRate(){
		if(!Prefs.getString("Pairing_Device_Address", "---").equals("---")){
			if(Prefs.getString("Pairing_Device_MODEL", "---").startsWith("MKT16038")){
				Intent BGAction=new Intent(DataProcess.this, WB_ANCS_SDK.class);
				BGAction.putExtra("Wristband_HRDisplay", true);
				startService(BGAction);
			}
		}
	}
	
	public void WristBand_Setting_ANCS_SetHRWorkout(){
		if(!Prefs.getString("Pairing_Device_Address", "---").equals("---")){
			if(Prefs.getString("Pairing_Device_MODEL", "---").startsWith("MKT16038")){
				Intent BGAction=new Intent(DataProcess.this, WB_ANCS_SDK.class);
				BGAction.putExtra("Wristband_HRAlert", true);
				startService(BGAction);
			}
		}
	}
	
	public void WristBand_Setting_ANCS_SetLogging(){
		if(!Prefs.getString("Pairing_Device_Address", "---").equals("---")){
			if(Prefs.getString("Pairing_Device_MODEL", "---").startsWith("MKT16038")){
				Intent BGAction=new Intent(DataProcess.this, WB_ANCS_SDK.class);
				BGAction.putExtra("Wristband_HRLogging", true);
				startService(BGAction);
			}
		}
	}
	
	
	public int GetRootAge(){
		SimpleDateFormat save_sdf = new SimpleDateFormat("yyyy-MM-dd");
		Calendar DisplayCalendar=Calendar.getInstance();
		Calendar NowCalendar=Calendar.getInstance();
		int Age;
		try {
			// If no birthday is stored, 1980-01-01 is used. If parsing fails, the date stays today
			// and the age comes out 0.
			DisplayCalendar.setTime(save_sdf.parse(Prefs.getString("User_Account_Birthday", "1980-01-01")));
		} catch (Exception e) {}
		//Years
		Age=NowCalendar.get(Calendar.YEAR)-DisplayCalendar.get(Calendar.YEAR)-1;
		if(DisplayCalendar.get(Calendar.MONTH)<NowCalendar.get(Calendar.MONTH)){
			Age+=1;
		}else if(DisplayCalendar.get(Calendar.MONTH)==NowCalendar.get(Calendar.MONTH)&&DisplayCalendar.get(Calendar.DAY_OF_MONTH)<=NowCalendar.get(Calendar.DAY_OF_MONTH)){
			Age+=1;
		}
		return Age;
	}
	
	public void ANCSWatch_SyncAlert(int Selection){
		// A Selection outside 0 to 5 still starts the service, with no alert extra.
		Intent BGAction=new Intent(DataProcess.this, WB_ANCS_SDK.class);
		if(Selection==0){	//Alarm
			BGAction.putExtra("Wristband_Alert_Alarm", true);
		}else if(Selection==1){	//Phone		
			BGAction.putExtra("Wristband_Alert_Incoming", true);
		}else if(Selection==2){	//Missed
			BGAction.putExtra("Wristband_Alert_Missed", true);
		}else if(Selection==3){	//Message				
			BGAction.putExtra("Wristband_Alert_Message", true);
		}else if(Selection==4){				//Email			
			BGAction.putExtra("Wristband_Alert_Email", true);
		}else if(Selection==5){	//LinkLost
			BGAction.putExtra("Wristband_Alert_LinkLost", true);
		}
		startService(BGAction);
	}

	
	/*History Director*/
	public Data_HeartRate HeartRate_getHistoryData(String Date){
		return db.HeartRateReadData_byDate(Date);
	}
	
	
}
