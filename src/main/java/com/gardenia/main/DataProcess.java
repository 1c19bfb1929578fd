package com.gardenia.main;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import com.gardenia.data.Data_Current;
import com.gardenia.data.Data_Daily;
import com.gardenia.data.Data_Fourbyte;
import com.gardenia.data.Data_HeartRate;
import com.gardenia.data.Data_Session;
import com.gardenia.data.Data_Summary;
import com.gardenia.data.DatabaseHandler;
import com.gardenia.data.DatabaseHandler_SDk;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;

public class DataProcess extends Application {

	private SharedPreferences Prefs;
	private DatabaseHandler db;
	private DatabaseHandler_SDk db_sdk;
	private boolean DebugMode = false;
	/**
	 * Kilometres to miles. For example, 10 km × 0.6215 ≈ 6.215 miles.
	 */
	private final double KmToMile = 0.6215040397762586;
	public boolean getDebug()
	{
		return DebugMode;
	}
	public DataProcess()
	{
		Data_time = Calendar.getInstance();
		Daily_time = Calendar.getInstance();
		// ShowingDate and Data_time refer to the same Calendar object, so a later add() on
		// Data_time also moves ShowingDate. The same holds for ShowingDate_sep and Daily_time.
		ShowingDate = Data_time;
		ShowingDate_sep = Daily_time;
	}
	public void onCreate()
	{
		InitBGService();
		InitBroadcastRegister();
		super.onCreate();
	}

	private void InitValue()
	{

		Log.d("DebugMessage","Created");
//Summary Data
		Daily_Summary.put("Summary_Step",0);
		Daily_Summary.put("Summary_Calories",0);
		Daily_Summary.put("Summary_Distance",0);
		Daily_Summary.put("Summary_Active_Minute",0);
		Daily_Sleep_Summary.put("Sleep_Total_Time",0);

	}
	public int getDeviceModel()
	{
		String Connected_Device_Address = Prefs.getString("Pairing_Device_Address","----");
		ArrayList<String>DeviceList = new ArrayList<String>();
		String DeviceModel = Prefs.getString("Pairing_Device_MODEL", "---");
		// The first test that matches wins, so reordering these branches changes the result. A
		// startsWith test also matches any longer name with the same prefix. With no stored model
		// the default "---" matches nothing, and the method returns 0.
		return DeviceModel.startsWith("MKT13069") ?
				1 : (DeviceModel.startsWith("MKT13069A") || DeviceModel.equals("MKT14019")) ?
				2 : (DeviceModel.startsWith("MKT13069B") || DeviceModel.equals("MKT14009")) ?
				3 : (DeviceModel.startsWith("MKT13069C") || DeviceModel.equals("MKT14020")) ?
				4 : DeviceModel.startsWith("MKT14006") ?
				5 : DeviceModel.startsWith("MKT14017") ?
				6 : (DeviceModel.startsWith("MKT15023") || DeviceModel.startsWith("MKT14036_1")) ?
				7 : DeviceModel.startsWith("MKT15046") ?
				8 : DeviceModel.startsWith("MKT16008") ?
				9 : DeviceModel.startsWith("MKT16038") ?
				10 : DeviceModel.startsWith("MKT16037") ?
				11 : 0;
	}

	public int getDeviceModel_FW() {
		String Connected_Device_Address = Prefs.getString("Pairing_Device_Address", "----");
		ArrayList<String> DeviceList = new ArrayList<String>();
		String DeviceModel = Prefs.getString("Pairing_Device_MODEL", "---");
		// These are exact matches, unlike the prefix tests in getDeviceModel, so a suffixed name
		// such as one ending in "_1" gets its own code. Any unlisted name returns 0.
		return  DeviceModel.equals("MKT13069") ?
				1 : (DeviceModel.equals("MKT13069A") || DeviceModel.equals("MKT14019")) ?
				2 : (DeviceModel.equals("MKT13069B") || DeviceModel.equals("MKT14009")) ?
				3 : (DeviceModel.equals("MKT13069C") || DeviceModel.equals("MKT14020")) ?
				4 : DeviceModel.equals("MKT14006") ?
				5 : DeviceModel.equals("MKT14017") ?
				6 : DeviceModel.equals("MKT13069_1") ?
				7 : (DeviceModel.equals("MKT13069A_1") || DeviceModel.equals("MKT14019_1")) ?
				8 : (DeviceModel.equals("MKT13069B_1") || DeviceModel.equals("MKT14009_1")) ?
				9 : (DeviceModel.equals("MKT13069C_1") || DeviceModel.equals("MKT14020_1")) ?
				10 : DeviceModel.equals("MKT14006_1") ?
				11 : DeviceModel.equals("MKT14017_1") ?
				12 : DeviceModel.equals("MKT15023_1") ?
				13 : DeviceModel.equals("MKT15046_1") ?
				14 : DeviceModel.equals("MKT16008_1") ?
				15 : 0;
	}
	/**
	 * 0 means disconnected and 1 means connected. Only these two values are set in this class.
	 */
	private int Device_Connection_Status =0;
	private ArrayList<Data_Session> HistoryList = new ArrayList<Data_Session>();

	private int Diplay_Current_Step = 0;
	private int Diplay_Current_Distnace = 0;
	private int Diplay_Current_Calories = 0;
	private int Diplay_Current_Moving = 0;
	private int Diplay_Current_Active = 0;

	private HashMap<String,Object> Daily_Summary = new HashMap<String, Object>();
	private HashMap<String,Object> Daily_Sleep_Summary = new HashMap<String, Object>();

	private ArrayList<HashMap<String,Object>> Daily_Graph_DeepSleep = new ArrayList<HashMap<String,Object>>();
	private ArrayList<HashMap<String,Object>> Daily_Graph_LightSleep = new ArrayList<HashMap<String,Object>>();
	private ArrayList<HashMap<String,Object>> Daily_Graph_WakeSleep = new ArrayList<HashMap<String,Object>>();

	private ArrayList<HashMap<String,Object>> Daily_Graph_Distance = new ArrayList<HashMap<String,Object>>();
	private ArrayList<HashMap<String,Object>> Daily_Graph_Step = new ArrayList<HashMap<String,Object>>();
	private ArrayList<HashMap<String,Object>> Daily_Graph_Calories = new ArrayList<HashMap<String,Object>>();
	private ArrayList<HashMap<String,Object>> Daily_Graph_Active= new ArrayList<HashMap<String,Object>>();
	private ArrayList<HashMap<String,Object>> Daily_Graph_HeartRate= new ArrayList<HashMap<String,Object>>();

	private ArrayList<HashMap<String,Object>> Simple_Graph_Distance = new ArrayList<HashMap<String,Object>>();
	private ArrayList<HashMap<String,Object>> Simple_Graph_Step = new ArrayList<HashMap<String,Object>>();
	private ArrayList<HashMap<String,Object>> Simple_Graph_Calories = new ArrayList<HashMap<String,Object>>();
	private ArrayList<HashMap<String,Object>> Simple_Graph_Active = new ArrayList<HashMap<String,Object>>();
	private ArrayList<HashMap<String,Object>> Simple_Graph_HeartRate = new ArrayList<HashMap<String,Object>>();


	private ArrayList<HashMap<String,Object>> HistoryList_Map;

	private HashMap<String,Object> Weekly_Summary = new HashMap<String,Object>();

	private ArrayList<HashMap<String,Object>> Weekly_Graph_Distance = new ArrayList<HashMap<String,Object>>();
	private ArrayList<HashMap<String,Object>> Weekly_Graph_Step = new ArrayList<HashMap<String,Object>>();
	private ArrayList<HashMap<String,Object>> Weekly_Graph_Calories = new ArrayList<HashMap<String,Object>>();
	private ArrayList<HashMap<String,Object>> Weekly_Graph_Sleep = new ArrayList<HashMap<String,Object>>();
	private ArrayList<HashMap<String,Object>> Weekly_Graph_Active = new ArrayList<HashMap<String,Object>>();
	private ArrayList<HashMap<String,Object>> Weekly_Graph_HeartRate = new ArrayList<HashMap<String,Object>>();

	private HashMap<String,Object> Monthly_Summary = new HashMap<String,Object>();

	private ArrayList<HashMap<String,Object>> Monthly_Graph_Distance = new ArrayList<HashMap<String,Object>>();
	private ArrayList<HashMap<String,Object>> Monthly_Graph_Step = new ArrayList<HashMap<String,Object>>();
	private ArrayList<HashMap<String,Object>> Monthly_Graph_Calories = new ArrayList<HashMap<String,Object>>();
	private ArrayList<HashMap<String,Object>> Monthly_Graph_Sleep = new ArrayList<HashMap<String,Object>>();
	private ArrayList<HashMap<String,Object>> Monthly_Graph_Active = new ArrayList<HashMap<String,Object>>();
	private ArrayList<HashMap<String,Object>> Monthly_Graph_HeartRate = new ArrayList<HashMap<String,Object>>();

	private HashMap<String, Object> Year_Summary = new HashMap<String, Object>();

	private ArrayList<HashMap<String, Object>> Year_Graph_Distance = new ArrayList<HashMap<String, Object>>();
	private ArrayList<HashMap<String, Object>> Year_Graph_Step = new ArrayList<HashMap<String, Object>>();
	private ArrayList<HashMap<String, Object>> Year_Graph_Calories = new ArrayList<HashMap<String, Object>>();
	private ArrayList<HashMap<String, Object>> Year_Graph_Sleep = new ArrayList<HashMap<String, Object>>();
	private ArrayList<HashMap<String, Object>> Year_Graph_Active = new ArrayList<HashMap<String, Object>>();
	private ArrayList<HashMap<String, Object>> Year_Graph_HeartRate = new ArrayList<HashMap<String, Object>>();


	private HashMap<String,Object> Simple_Summary = new HashMap<String, Object>();

	private boolean shake = false;

	private int Max_Table = 1;
	/**
	 * -1 is the first table of a day. The highest index is Max_Table-2.
	 */
	private int Current_Table = -1;

	private Calendar ShowingDate;
	private int ReportPage = 0;
	private int Max_Table_sep = 1;
	private int Current_Table_sep = -1;
	private Calendar ShowingDate_sep;

	private boolean syncbusy = false;
	private boolean DBReload = false;



	/**
	 * Returns true while there is a later table on the same day. For example, with Max_Table 4 the
	 * tables run from -1 to 2, so this is true only for indexes -1 to 1.
	 */
	public boolean TodayArrow()
	{
		Max_Table = db.checkMaxTable(Data_time);
		int MaxTableNumber = Max_Table -1;
		if(Current_Table < MaxTableNumber-1)
			return true;
		else
			return false;
	}

	public boolean TodayArrow_sep()
	{
		Max_Table_sep = db.checkMaxTable(Daily_time);
		int MaxTableNumber_sep = Max_Table_sep -1;
		if(Current_Table_sep < MaxTableNumber_sep-1)

			return true;
		else
			return false;
	}

	/**
	 * Walks through the day's tables, which are indexed -1 to Max_Table-2. Going forward past the
	 * last table moves Data_time on one day and restarts at -1. Going back from -1 moves to the
	 * previous day and lands on its last table, or on -1 if that day has none. Current_Table_sep
	 * is kept equal to Current_Table.
	 */
	public Calendar DayChange(boolean sel)
	{
		Max_Table = db.checkMaxTable(Data_time);
		if(sel)
		{
			if(Current_Table >= Max_Table-2)
			{
				Data_time.add(Calendar.DAY_OF_YEAR,1);
				Current_Table = -1;
				Current_Table_sep  = Current_Table;
			}
			else
			{
				Current_Table++;
				Current_Table_sep  = Current_Table;
			}

		}
		else
		{
			if(Current_Table <= -1)
			{
				Data_time.add(Calendar.DAY_OF_YEAR, -1);
				Max_Table = db.checkMaxTable(Data_time);
				if(Max_Table <= 0)
					Current_Table = -1;
				else
				Current_Table = Max_Table - 2;
				Current_Table_sep  = Current_Table;
			}
			else
			{
				Current_Table--;
				Current_Table_sep  = Current_Table;
			}
		}


		return Data_time;
	}

	public void setReportPage(int val)
	{
		ReportPage = val;
	}

	public int getReportPage()
	{
		return ReportPage;
	}

	public boolean isToday()
	{
		Calendar Today = Calendar.getInstance();
		// Compares only the calendar date, so the time of day is ignored.
		if( Today.get(Calendar.YEAR) == Data_time.get(Calendar.YEAR) &&
				Today.get(Calendar.MONTH) == Data_time.get(Calendar.MONTH)	&&
				Today.get(Calendar.DAY_OF_MONTH) == Data_time.get(Calendar.DAY_OF_MONTH) )
			return true;
		else
			return false;
	}


	/**
	 * Works like DayChange but moves only Daily_time and Current_Table_sep. Data_time and
	 * Current_Table are left untouched.
	 */
	public Calendar DailyDayChange(boolean sel)
	{

		Max_Table_sep = db.checkMaxTable(Daily_time);

		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		Log.d("DebugMessage","Table Check : "+sdf.format(Data_time.getTime()) + "  " +Current_Table_sep +" "+Max_Table_sep);

		if(sel)
		{
			if(Current_Table_sep >= Max_Table_sep -2)
			{
				Daily_time.add(Calendar.DAY_OF_YEAR,1);
				Current_Table_sep = -1;
				Log.d("DebugMessage","status "+1);
			}
			else {
				Current_Table_sep++;
				Log.d("DebugMessage","status "+2);
			}
		}
		else
		{
			if(Current_Table_sep <= -1)
			{
				Log.d("DebugMessage","status "+3);
				Daily_time.add(Calendar.DAY_OF_YEAR, -1);
				Max_Table_sep = db.checkMaxTable(Daily_time);
				if(Max_Table_sep <= 0)
					Current_Table_sep = -1;
				else
					Current_Table_sep = Max_Table_sep - 2;
			}
			else
			{
				Log.d("DebugMessage","status "+4);
				Current_Table_sep--;
			}
		}
		return Daily_time;
	}

	public void SetDailyTime(Calendar time)
	{
		// Keeps the caller's Calendar object rather than a copy, so later day changes mutate the
		// caller's instance.
		Daily_time = time;
		ShowingDate_sep = Daily_time;
	}
	public void SetDBTime(Calendar time)
	{
		Data_time = time;
		ShowingDate = Data_time;
		Max_Table = db.checkMaxTable(Data_time);
		// Starts on the last table of the chosen day. If checkMaxTable returns 1, this gives -1.
		Current_Table = Max_Table-2;
		Current_Table_sep  = Current_Table;
	}

	public Calendar GetDBTime()
	{
		return Data_time;
	}

	private boolean TimeZoneChanged = false;
	private Calendar Data_time ;
	private Calendar Daily_time ;

	private ArrayList<HashMap<String,String>> HistoryList_16037 = new ArrayList<HashMap<String,String>>();


	//Bracelet Basic Data



    private Data_Current CurrentData = new Data_Current(0,0,0,0,0);

	private int Device_Battery = 0;

	private final BroadcastReceiver mGattUpdateReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			final String action = intent.getAction();

			// The first branch that matches the action handles the intent. Unknown actions are
			// ignored.
			if("com.gardenia.wristband.status".equals(action)) {
				Device_Connection_Status = intent.getIntExtra("Wristband_Status",0);
				// A disconnect always clears the busy flag, so a lost link cannot leave sync
				// marked busy.
				if(Device_Connection_Status == 0)
				{
					syncbusy = false;
				}
			}
			else
			if("com.gardenia.wristband.data".equals(action)) {

				Log.d("DebugMessage", "WristBand Data");
				Bundle ExtraData = intent.getBundleExtra("Data_Bundle");
				// Replaces the cached current data before decoding, and then marks shake.
				CurrentData = (Data_Current) ExtraData.getSerializable("WristBand_Current");
				CurrentData_Decode();
				shake = true;


			}
			else if("com.gardenia.wristband.busy".equals(action)) {

				boolean Wristband_isBusy = intent.getBooleanExtra("Wristband_isBusy",false);
				Log.d("DebugMessage","WristBand_Busy: "+Wristband_isBusy);
				// Busy reports are ignored while disconnected, which keeps syncbusy false until a
				// connection exists again.
				if(Device_Connection_Status != 0) {
					syncbusy = Wristband_isBusy;
				}
			}

			else if("com.gardenia.wristband.reload".equals(action)) {

				boolean Wristband_reload = intent.getBooleanExtra("Wristband_reload",false);
				DBReload = Wristband_reload;

			}
			else if("com.gardenia.wristband.scan".equals(action))
			{
				if(DebugMode) {
					String MessageList = intent.getStringExtra("Scan_List_Message");
					ScanList.add(MessageList);
					if (ScanList.size() > 40)
						ScanList.remove(0);
				}
			}
			else
			if("com.bridelio.status.connected.OEM.band".equals(action)) {

				String Device_ID = intent.getStringExtra("Device_ID");
				// The pairing address is overwritten with the ID of the band that just connected.
				Prefs.edit().putString("Pairing_Device_Address", Device_ID).commit();

				Device_Connection_Status = 1;
				syncbusy = false;
				// Battery reads 0 until an info-retrieve broadcast supplies the level.
				Device_Battery = 0;


			}
			else
			if("com.bridelio.status.disconnected.OEM.band".equals(action)) {
				Device_Connection_Status = 0;
				syncbusy = false;
				Device_Battery = 0;
			}
			else
			if("com.bridelio.status.info.retrieve.OEM.band".equals(action)) {
				// The extra must be a decimal integer string, or parseInt throws
				// NumberFormatException. A missing extra also throws.
				Device_Battery = Integer.parseInt(intent.getStringExtra("Device_Battery"));
				String Device_MODEL = intent.getStringExtra("Device_Model");
				String Device_Version = intent.getStringExtra("Device_Version");
				Prefs.edit().putString("Pairing_Device_Version",Device_Version).commit();

			}
			else
			if("com.bridelio.reading.data.OEM.band".equals(action)) {
				syncbusy = true;
			}
			else
			if("com.bridelio.connected.status.data.OEM.band".equals(action)) {
				boolean status = intent.getBooleanExtra("Connection_Status", false);
				if(status)
				Device_Connection_Status = 1;
				else
				Device_Connection_Status = 0;
			}
			else
			if("com.bridelio.status.data.ready.OEM.band".equals(action)) {
				Dataset_HearRate = GetHeartRateDataInTempDB();
				Dataset_Daily    = GetDailyDataInTempDB();
				Dataset_Minute_Temp    = GetMinuteDataInTempDB();
				Dataset_Logging  = GetHeartRateLoggingInTempDB();

				Log.d("DebugMessage","Check Size from drfunc: "+Dataset_Minute_Temp.size());

				// Heart-rate rows and logging rows are written off the receiver thread. Daily rows
				// below are written synchronously on it.
				Thread generateDB = new Thread(new Runnable() {

					public void run() {
						if (Dataset_HearRate.size() > 0) {
							for (Data_HeartRate Temp : Dataset_HearRate) {
								db.HeartRateCreateData(Temp, Prefs.getString("Setting_User_Unique_Code", "---"), false);
							}
						}
						if (Dataset_Logging.size() > 0) {
							// The whole logging list is written in one call, unlike heart-rate
							// rows, which are written one at a time.
							db.HeartRate_LoggingCreate(Dataset_Logging);
						}
					}
				});
				generateDB.start();

				String ConAdd = Prefs.getString("Pairing_Device_Address","----");


				if (Dataset_Daily.size() > 0) {
					db.DailyCreateData(ConAdd,Dataset_Daily);
				}

				// syncbusy stays as it is here while minute data is being stored. It is cleared in
				// this branch only when there is no minute data.
				if(Dataset_Minute_Temp.size()>0) {
					Thread generateDB_2 = new Thread(new Runnable() {
						public void run() {
							// ResetTime and Summary are read when the thread runs, not when it is
							// created.
							MinuteDataCreateTable(Dataset_Minute_Temp,ResetTime,Summary);
						}
					});
					generateDB_2.start();
				}
				else
				{
					syncbusy = false;
				}



			}
			else
			if("com.bridelio.status.update.OEM.band".equals(action)) {
				int Step = intent.getIntExtra("Current_Step",0);
				int Distance = intent.getIntExtra("Current_Distance",0);
				int Calories = intent.getIntExtra("Current_Calories",0);
				int Active_Minutes = intent.getIntExtra("Current_Active",0);
				int Current_Minutes = intent.getIntExtra("Current_HeartRate",0);

				// Heart rate is passed fourth and active minutes fifth. This order must match the
				// Data_Current constructor.
				Data_Current currentdata = new Data_Current(Step,Distance,Calories,Current_Minutes,Active_Minutes);
				sendWristBandData(currentdata);
			}
		}
	};










    ////////////////////////My Watch/////////////////////////////////////
	private Data_Summary Summary;
	private Calendar ResetTime = Calendar.getInstance();
	private ArrayList<Data_Daily>        Dataset_Daily;
	private ArrayList<Data_HeartRate>    Dataset_HearRate;
	private ArrayList<Data_Fourbyte>    Dataset_Minute_Temp;
	private ArrayList<HashMap<String,String>>Dataset_Logging;

    private boolean NoDataInDaily = false;

	// Scan messages kept only in debug mode, at most 40 entries
	private ArrayList<String> ScanList = new ArrayList<String>();



    public int GetDeviceConnection()
    {
        return Device_Connection_Status;
    }

    public boolean getwatch_syncing()
    {
        return syncbusy;
    }




}
