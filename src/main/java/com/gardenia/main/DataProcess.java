/*
 * Keeps the app-wide state for a paired band: connection and sync flags, today's live counters,
 * and the summary and graph collections the report screens read. onCreate opens the database
 * handlers, restores the counters, starts the Background service and registers
 * mGattUpdateReceiver. On a data-ready broadcast that receiver copies the SDK temp store into db,
 * partly on worker threads, and MinuteDataCreateTable then recalculates daily rows and broadcasts
 * a reload. Each Load* method replaces its fields and the get* methods return them, so a load must
 * come first. Data_time with Current_Table, and Daily_time with Current_Table_sep, pick the day
 * and table read.
 */
package com.gardenia.main;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.os.Build;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import com.gardenia.data.Data_Current;
import com.gardenia.data.Data_Daily;
import com.gardenia.data.Data_Fourbyte;
import com.gardenia.data.Data_HeartRate;
import com.gardenia.data.Data_Session;
import com.solviria.data.Data_Summary;
import com.gardenia.data.DatabaseHandler;
import com.gardenia.data.DatabaseHandler_SDk;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import android.annotation.SuppressLint;
import java.util.TimeZone;
import com.solviria.sdk.oemband.WB_ANCS_SDK;
import com.gardenia.smartband.R;
import java.math.RoundingMode;
import java.text.DecimalFormat;
import android.content.IntentFilter;

public class DataProcess extends Application {

	private SharedPreferences Prefs;
	private DatabaseHandler db;
	private DatabaseHandler_SDk db_sdk;
	/**
	 * When true, onReceive keeps the messages carried by the scan action in ScanList; it is false
	 * from construction, and getDebug reports it.
	 */
	private boolean DebugMode = false;
	/**
	 * Multiplier applied to stored distances whenever User_Setting_isMetric is false; dividing by
	 * it goes the other way, as CurrentData_Decode does when it derives the metric copy from an
	 * imperial value.
	 */
	private final double KmToMile = 0.6215040397762586;
	public boolean getDebug()
	{
		return DebugMode;
	}
	/**
	 * Field initializers have already run by this point, so only the two Calendars need setting,
	 * both to the current moment. ShowingDate and ShowingDate_sep receive the same Calendar
	 * objects, not copies, so the in-place add calls in DayChange and DailyDayChange move them as
	 * well.
	 */
	public DataProcess()
	{
		Data_time = Calendar.getInstance();
		Daily_time = Calendar.getInstance();
		ShowingDate = Data_time;
		ShowingDate_sep = Daily_time;
	}
	/**
	 * InitBGService runs first because it creates db and Prefs, which every receiver branch and
	 * every loader reads.
	 */
	public void onCreate()
	{
		InitBGService();
		InitBroadcastRegister();
		super.onCreate();
	}

	/**
	 * Seeds zeros so Daily_Summary always holds the four Summary_ keys and Daily_Sleep_Summary the
	 * total, even when LoadDailyData finds no stored row; LoadDailyData calls it right after
	 * replacing both maps.
	 */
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
	/**
	 * Maps the stored model name to the code the rest of the class tests; for example, code 10
	 * selects heart-rate history in HistoryListSet and deleteOneHistory. Trace for a stored
	 * MKT13069B_1: the first test fails because the name matches MKT13069[ABC].*, the second fails
	 * on the MKT13069A prefix, and the third succeeds, giving 3.
	 */
	public int getDeviceModel()
	{
		String DeviceModel = Prefs.getString("Pairing_Device_MODEL", "---");
		// The first test that matches wins, so reordering these branches changes the result. A
		// startsWith test also matches any longer name with the same prefix, so the first test
		// leaves the A, B and C variants to codes 2 to 4. With no stored model the default "---"
		// matches nothing, and the method returns 0.
		return (DeviceModel.startsWith("MKT13069") && !DeviceModel.matches("MKT13069[ABC].*")) ?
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

	/**
	 * Like getDeviceModel but with exact equals, so names ending in _1 get their own codes 7 to 15
	 * and any other suffix gives 0. For example, MKT15023 returns 0 here while getDeviceModel
	 * gives 7, and only MKT15023_1 reaches 13; the default ---, used when no model is stored, also
	 * gives 0.
	 */
	public int getDeviceModel_FW() {
		String DeviceModel = Prefs.getString("Pairing_Device_MODEL", "---");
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
	 * 0 means disconnected. The OEM connect and connection-status broadcasts set 1, while the
	 * status action stores whatever Wristband_Status carries. A change to 0 through the status or
	 * disconnect actions also clears syncbusy.
	 */
	private int Device_Connection_Status =0;
	/**
	 * Session rows that HistoryListSet reads for the paired address; HistoryList_Management walks
	 * them from the end to build HistoryList_Map.
	 */
	private ArrayList<Data_Session> HistoryList = new ArrayList<Data_Session>();

	/**
	 * Live counters for today. CurrentData_Decode fills them from band broadcasts, InitBGService
	 * restores them from SharedPreferences when their stored date is today, and DismissBGBLE
	 * zeroes them. The daily groupings copy them into the summaries when today's last table is
	 * shown. Distance is already converted to the user's unit.
	 */
	private int Diplay_Current_Step = 0;
	private int Diplay_Current_Distnace = 0;
	private int Diplay_Current_Calories = 0;
	private int Diplay_Current_Moving = 0;
	private int Diplay_Current_Active = 0;

	/**
	 * Holds Summary_Step, Summary_Calories, Summary_Distance and Summary_Active_Minute for the day
	 * at Data_time. LoadDailyData replaces the map rather than clearing it, so a reference taken
	 * before a reload keeps the old values.
	 */
	private HashMap<String,Object> Daily_Summary = new HashMap<String, Object>();
	/**
	 * Sleep totals in minutes, plus start and end hours, for the day at Data_time.
	 * SleepData_Grouping fills them, or, when there is no minute data, they come from the stored
	 * daily row.
	 */
	private HashMap<String,Object> Daily_Sleep_Summary = new HashMap<String, Object>();

	/**
	 * Sleep segments built by SleepData_Grouping. Each entry stores its start as minutes after
	 * midnight of the day before the shown date, its length in minutes, and the number of the
	 * sleep session it belongs to; the end-of-day trimming matches on that number.
	 */
	private ArrayList<HashMap<String,Object>> Daily_Graph_DeepSleep = new ArrayList<HashMap<String,Object>>();
	private ArrayList<HashMap<String,Object>> Daily_Graph_LightSleep = new ArrayList<HashMap<String,Object>>();
	private ArrayList<HashMap<String,Object>> Daily_Graph_WakeSleep = new ArrayList<HashMap<String,Object>>();

	/**
	 * Graph points for the day at Data_time, each a map with Data_Time_5min (the group index) and
	 * Data_Value. DailyData_Grouping uses five-minute groups for step, calories and distance, but
	 * thirty-minute groups for active minutes under the same key; the heart-rate list uses
	 * Data_Number_Bar instead.
	 */
	private ArrayList<HashMap<String,Object>> Daily_Graph_Distance = new ArrayList<HashMap<String,Object>>();
	private ArrayList<HashMap<String,Object>> Daily_Graph_Step = new ArrayList<HashMap<String,Object>>();
	private ArrayList<HashMap<String,Object>> Daily_Graph_Calories = new ArrayList<HashMap<String,Object>>();
	private ArrayList<HashMap<String,Object>> Daily_Graph_Active= new ArrayList<HashMap<String,Object>>();
	private ArrayList<HashMap<String,Object>> Daily_Graph_HeartRate= new ArrayList<HashMap<String,Object>>();

	/**
	 * Graph points for the day at Daily_time with Data_Number_Bar and Data_Value; the bar width in
	 * minutes follows the zoom passed to LoadSimpleData.
	 */
	private ArrayList<HashMap<String,Object>> Simple_Graph_Distance = new ArrayList<HashMap<String,Object>>();
	private ArrayList<HashMap<String,Object>> Simple_Graph_Step = new ArrayList<HashMap<String,Object>>();
	private ArrayList<HashMap<String,Object>> Simple_Graph_Calories = new ArrayList<HashMap<String,Object>>();
	private ArrayList<HashMap<String,Object>> Simple_Graph_Active = new ArrayList<HashMap<String,Object>>();
	private ArrayList<HashMap<String,Object>> Simple_Graph_HeartRate = new ArrayList<HashMap<String,Object>>();


	/**
	 * Stays null until HistoryListSet or getHistory runs, so getOneHistory, deleteOneHistory and
	 * CheckHistoryNumber need one of those first.
	 */
	private ArrayList<HashMap<String,Object>> HistoryList_Map;

	/**
	 * Weekly report values built by LoadWeeklyData. Each graph entry holds Report_Data_Bar
	 * (weekday slot 0 to 6), Report_Data_Bar_Value and Report_Data_TimeZone, which is -1 for a
	 * base-table day or the table's suffix number.
	 */
	private HashMap<String,Object> Weekly_Summary = new HashMap<String,Object>();

	private ArrayList<HashMap<String,Object>> Weekly_Graph_Distance = new ArrayList<HashMap<String,Object>>();
	private ArrayList<HashMap<String,Object>> Weekly_Graph_Step = new ArrayList<HashMap<String,Object>>();
	private ArrayList<HashMap<String,Object>> Weekly_Graph_Calories = new ArrayList<HashMap<String,Object>>();
	private ArrayList<HashMap<String,Object>> Weekly_Graph_Sleep = new ArrayList<HashMap<String,Object>>();
	private ArrayList<HashMap<String,Object>> Weekly_Graph_Active = new ArrayList<HashMap<String,Object>>();
	private ArrayList<HashMap<String,Object>> Weekly_Graph_HeartRate = new ArrayList<HashMap<String,Object>>();

	/**
	 * Monthly report values from LoadMonthlyData. Report_Data_Bar is the zero-based day of the
	 * month, so several entries can share one bar when a day has extra tables.
	 */
	private HashMap<String,Object> Monthly_Summary = new HashMap<String,Object>();

	private ArrayList<HashMap<String,Object>> Monthly_Graph_Distance = new ArrayList<HashMap<String,Object>>();
	private ArrayList<HashMap<String,Object>> Monthly_Graph_Step = new ArrayList<HashMap<String,Object>>();
	private ArrayList<HashMap<String,Object>> Monthly_Graph_Calories = new ArrayList<HashMap<String,Object>>();
	private ArrayList<HashMap<String,Object>> Monthly_Graph_Sleep = new ArrayList<HashMap<String,Object>>();
	private ArrayList<HashMap<String,Object>> Monthly_Graph_Active = new ArrayList<HashMap<String,Object>>();
	private ArrayList<HashMap<String,Object>> Monthly_Graph_HeartRate = new ArrayList<HashMap<String,Object>>();

	/**
	 * Yearly report values from LoadYearData. Once daily rows exist, each of the first five graph
	 * lists gets 53 entries, one per week index; the heart-rate list gets 53 only when heart-rate
	 * rows also exist.
	 */
	private HashMap<String, Object> Year_Summary = new HashMap<String, Object>();

	private ArrayList<HashMap<String, Object>> Year_Graph_Distance = new ArrayList<HashMap<String, Object>>();
	private ArrayList<HashMap<String, Object>> Year_Graph_Step = new ArrayList<HashMap<String, Object>>();
	private ArrayList<HashMap<String, Object>> Year_Graph_Calories = new ArrayList<HashMap<String, Object>>();
	private ArrayList<HashMap<String, Object>> Year_Graph_Sleep = new ArrayList<HashMap<String, Object>>();
	private ArrayList<HashMap<String, Object>> Year_Graph_Active = new ArrayList<HashMap<String, Object>>();
	private ArrayList<HashMap<String, Object>> Year_Graph_HeartRate = new ArrayList<HashMap<String, Object>>();


	/**
	 * Summary for the day at Daily_time. It can stay empty when neither a daily row nor minute
	 * data exists, and Simple_Data_Empty then reports true.
	 */
	private HashMap<String,Object> Simple_Summary = new HashMap<String, Object>();

	/**
	 * Set by the live-data broadcast so a screen polling getShake can tell that new data arrived;
	 * offShake clears it.
	 */
	private boolean shake = false;

	/**
	 * Table selectors for Data_time. Current_Table -1 reads the day's base table, and 0 or more
	 * reads the table named with _<n>. The navigation code treats -1 to Max_Table-2 as the day's
	 * tables, with Max_Table coming from db.checkMaxTable.
	 */
	private int Max_Table = 1;
	private int Current_Table = -1;

	private Calendar ShowingDate;
	/**
	 * Stored and returned unchanged; no calculation in this class reads it.
	 */
	private int ReportPage = 0;
	/**
	 * Copies of the table selectors for Daily_time, used by LoadSimpleData, DailyDayChange and
	 * TodayArrow_sep; DayChange and SetDBTime overwrite Current_Table_sep with Current_Table.
	 */
	private int Max_Table_sep = 1;
	private int Current_Table_sep = -1;
	private Calendar ShowingDate_sep;

	/**
	 * True while the band's data is being read or stored. The reading broadcast sets it, and so
	 * does a busy broadcast while connected. It is cleared on disconnect, when the ready broadcast
	 * brings no minute data, and at the end of MinuteDataCreateTable.
	 */
	private boolean syncbusy = false;
	/**
	 * Set from the reload broadcast, which MinuteDataCreateTable sends after storing data; a
	 * screen reads it with getDBstatus and clears it with setDBstatus.
	 */
	private boolean DBReload = false;



	/**
	 * Refreshes Max_Table for Data_time as a side effect, then reports whether a later table
	 * exists on the same day. With Max_Table 3 the tables are -1, 0 and 1, so Current_Table 0
	 * gives 0 < 1, true, and Current_Table 1 gives false.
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

	/**
	 * Same test as TodayArrow, applied to Daily_time and Current_Table_sep, refreshing
	 * Max_Table_sep.
	 */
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
	 * Steps through the day's tables and across days, moving Data_time in place and returning that
	 * same Calendar. Forward past the last table (Max_Table-2) goes to the next day's base table
	 * -1; backward from -1 goes to the previous day's last table. Each step copies Current_Table
	 * to Current_Table_sep but leaves Daily_time alone. Example with three tables per day: forward
	 * from table 1 gives next day -1, and backward from -1 gives previous day table 1.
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
				// Max_Table still describes the day just left, so it is read again for the new
				// date before picking that day's last table.
				Max_Table = db.checkMaxTable(Data_time);
				// A count of 0 or less stays on the base table; a count of 1 also ends at -1
				// through Max_Table - 2.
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

	/**
	 * Compares only year, month and day in the default time zone, so any time on the same calendar
	 * day counts.
	 */
	public boolean isToday()
	{
		Calendar Today = Calendar.getInstance();
		if( Today.get(Calendar.YEAR) == Data_time.get(Calendar.YEAR) &&
				Today.get(Calendar.MONTH) == Data_time.get(Calendar.MONTH)	&&
				Today.get(Calendar.DAY_OF_MONTH) == Data_time.get(Calendar.DAY_OF_MONTH) )
			return true;
		else
			return false;
	}


	/**
	 * Mirror of DayChange on Daily_time and Current_Table_sep. It never changes Data_time or
	 * Current_Table, so the two views can show different days.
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

	/**
	 * Stores the caller's Calendar itself, so later DailyDayChange calls move the caller's object;
	 * Current_Table_sep is left as it was.
	 */
	public void SetDailyTime(Calendar time)
	{
		Daily_time = time;
		ShowingDate_sep = Daily_time;
	}
	/**
	 * Stores the caller's Calendar and jumps to the day's last table, Max_Table-2; with Max_Table
	 * 1 that is -1, the base table. Current_Table_sep follows, but Daily_time does not.
	 */
	public void SetDBTime(Calendar time)
	{
		Data_time = time;
		ShowingDate = Data_time;
		Max_Table = db.checkMaxTable(Data_time);
		Current_Table = Max_Table-2;
		Current_Table_sep  = Current_Table;
	}

	public Calendar GetDBTime()
	{
		return Data_time;
	}

	/**
	 * Passed to table creation and insertion in MinuteDataCreateTable, where it also triggers
	 * recalculation of today and of the summary's latest date; that method sets it back to false
	 * when done.
	 */
	private boolean TimeZoneChanged = false;
	private Calendar Data_time ;
	private Calendar Daily_time ;

	private ArrayList<HashMap<String,String>> HistoryList_16037 = new ArrayList<HashMap<String,String>>();


	//Bracelet Basic Data



    private Data_Current CurrentData = new Data_Current(0,0,0,0,0);

	/**
	 * Battery value parsed from the info broadcast; connect and disconnect reset it to 0 until the
	 * next info broadcast.
	 */
	private int Device_Battery = 0;

	/**
	 * Registered in InitBroadcastRegister with the filter from makeGattUpdateIntentFilter. Each
	 * broadcast goes through one chain of action tests: the app's own wristband actions first,
	 * then the OEM band actions. Everything runs on the receiving thread except the minute and
	 * heart-rate storage in the data-ready branch.
	 */
	private final BroadcastReceiver mGattUpdateReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			final String action = intent.getAction();

			// A status of 0 also ends any sync in progress, since no more data can arrive.
			if("com.gardenia.wristband.status".equals(action)) {
				Device_Connection_Status = intent.getIntExtra("Wristband_Status",0);
				if(Device_Connection_Status == 0)
				{
					syncbusy = false;
				}
			}
			else
			if("com.gardenia.wristband.data".equals(action)) {

				Log.d("DebugMessage", "WristBand Data");
				// Expects a Bundle under Data_Bundle holding a Data_Current under
				// WristBand_Current, the same shape sendWristBandData builds; a broadcast without
				// the bundle throws NullPointerException on the next line.
				Bundle ExtraData = intent.getBundleExtra("Data_Bundle");
				CurrentData = (Data_Current) ExtraData.getSerializable("WristBand_Current");
				CurrentData_Decode();
				shake = true;


			}
			else if("com.gardenia.wristband.busy".equals(action)) {

				boolean Wristband_isBusy = intent.getBooleanExtra("Wristband_isBusy",false);
				Log.d("DebugMessage","WristBand_Busy: "+Wristband_isBusy);
				// A busy flag is ignored while disconnected, so a late busy report cannot leave
				// syncbusy true after the band has gone.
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
					// Removing index 0 drops the oldest message once the list grows past 40.
					if (ScanList.size() > 40)
						ScanList.remove(0);
				}
			}
			else
			if("com.bridelio.status.connected.OEM.band".equals(action)) {

				String Device_ID = intent.getStringExtra("Device_ID");
				// The device ID becomes the pairing address, which is the key for every database
				// read and for the stored current-data date.
				Prefs.edit().putString("Pairing_Device_Address", Device_ID).commit();

				Device_Connection_Status = 1;
				syncbusy = false;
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
				// Integer.parseInt needs the extra as a decimal string; a missing or non-numeric
				// value throws NumberFormatException.
				Device_Battery = Integer.parseInt(intent.getStringExtra("Device_Battery"));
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
				// Unlike the status and disconnect actions, a false status here leaves syncbusy as
				// it was.
				if(status)
				Device_Connection_Status = 1;
				else
				Device_Connection_Status = 0;
			}
			else
			if("com.bridelio.status.data.ready.OEM.band".equals(action)) {
				// All four temp-store reads happen here on the receiving thread and are kept in
				// fields, because the worker threads below read Dataset_HearRate, Dataset_Logging
				// and Dataset_Minute_Temp after this method has returned.
				Dataset_HearRate = GetHeartRateDataInTempDB();
				Dataset_Daily    = GetDailyDataInTempDB();
				Dataset_Minute_Temp    = GetMinuteDataInTempDB();
				Dataset_Logging  = GetHeartRateLoggingInTempDB();

				Log.d("DebugMessage","Check Size from drfunc: "+Dataset_Minute_Temp.size());

				// Heart-rate rows and logging go into the main database on this thread, daily rows
				// are written on the receiving thread, and minute rows on a second thread. None of
				// the threads are joined, so their relative order is not fixed.
				Thread generateDB = new Thread(new Runnable() {

					public void run() {
						if (Dataset_HearRate.size() > 0) {
							for (Data_HeartRate Temp : Dataset_HearRate) {
								// Each row is tagged with the user's unique code, or --- when none
								// is stored.
								db.HeartRateCreateData(Temp, Prefs.getString("Setting_User_Unique_Code", "---"), false);
							}
						}
						if (Dataset_Logging.size() > 0) {
							db.HeartRate_LoggingCreate(Dataset_Logging);
						}
					}
				});
				generateDB.start();

				String ConAdd = Prefs.getString("Pairing_Device_Address","----");


				if (Dataset_Daily.size() > 0) {
					// Daily rows are stored under the pairing address read just above.
					db.DailyCreateData(ConAdd,Dataset_Daily);
				}

				// With minute data, MinuteDataCreateTable later clears syncbusy and broadcasts the
				// reload. With none, syncbusy is cleared here and no reload broadcast is sent.
				if(Dataset_Minute_Temp.size()>0) {
					Thread generateDB_2 = new Thread(new Runnable() {
						public void run() {
							// Passes the ResetTime and Summary fields themselves, and
							// MinuteDataCreateTable changes ResetTime's time fields in place.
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
				// Status updates arrive as separate int extras, each defaulting to 0. They are
				// packed into a Data_Current, whose constructor takes heart rate before active
				// minutes, and rebroadcast with the data action, which this same receiver decodes
				// in its data branch.
				int Step = intent.getIntExtra("Current_Step",0);
				int Distance = intent.getIntExtra("Current_Distance",0);
				int Calories = intent.getIntExtra("Current_Calories",0);
				int Active_Minutes = intent.getIntExtra("Current_Active",0);
				int HeartRate = intent.getIntExtra("Current_HeartRate",0);

				Data_Current currentdata = new Data_Current(Step,Distance,Calories,HeartRate,Active_Minutes);
				sendWristBandData(currentdata);
			}
		}
	};










    ////////////////////////My Watch/////////////////////////////////////
	private Data_Summary Summary;
	/**
	 * Calendar shared with MinuteDataCreateTable, which compares it with the synced range and
	 * moves it to midnight and forward day by day; it starts at construction time.
	 */
	private Calendar ResetTime = Calendar.getInstance();
	/**
	 * Filled from the SDK temp store by the data-ready branch and read afterwards by the worker
	 * threads it starts.
	 */
	private ArrayList<Data_Daily>        Dataset_Daily;
	private ArrayList<Data_HeartRate>    Dataset_HearRate;
	private ArrayList<Data_Fourbyte>    Dataset_Minute_Temp;
	private ArrayList<HashMap<String,String>>Dataset_Logging;

    /**
     * Set by LoadSimpleData: true when no daily row exists for Daily_time and no minute data was
     * found either.
     */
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


	/**
	 * Rebuilds the year report for YDate's year. The two-digit year, for example 24 for 2024,
	 * selects the daily and heart-rate rows. Without daily rows the summary gets zeros and every
	 * graph stays empty, the heart-rate one included, since YearData_Grouping handles both sets.
	 * The fields are replaced rather than cleared, so lists handed out earlier keep their old
	 * entries.
	 */
	public void LoadYearData(Calendar YDate) {

		Year_Summary = new HashMap<String, Object>();

		Year_Graph_Distance = new ArrayList<HashMap<String, Object>>();
		Year_Graph_Step = new ArrayList<HashMap<String, Object>>();
		Year_Graph_Calories = new ArrayList<HashMap<String, Object>>();
		Year_Graph_Sleep = new ArrayList<HashMap<String, Object>>();
		Year_Graph_Active = new ArrayList<HashMap<String, Object>>();
		Year_Graph_HeartRate = new ArrayList<HashMap<String, Object>>();
		
		// substring(2, 4) needs a four-digit year: 2024 gives 24, and the grouping puts 20 back in
		// front.
		String Year = String.valueOf(YDate.get(Calendar.YEAR)).substring(2, 4);

		ArrayList<Data_Daily> OneYear;
		String ConAdd = Prefs.getString("Pairing_Device_Address", "----");
		OneYear = db.DailyReadSetData(ConAdd, Year);
		ArrayList<HashMap<String, String>> OneYear_HR = db.HeartRateReadSetData(Year);

		if (OneYear.size() > 0) {

			YearData_Grouping(OneYear, Year, OneYear_HR);

		} else {
			
			Year_Summary.put("Year_Summary_Step", 0);
			Year_Summary.put("Year_Summary_Distance", 0);
			Year_Summary.put("Year_Summary_Calories", 0);
			Year_Summary.put("Year_Summary_Active", 0);
			Year_Summary.put("Year_Summary_Sleep", 0);
			Year_Summary.put("Year_Summary_Deep_Sleep", 0);
			
		}

	}
	
	/**
	 * Builds the month report for RDate's month. It first moves the caller's Calendar to the 1st
	 * of the month, then formats yy-MM, for example 24-03 for March 2024, to select rows. Without
	 * daily rows the summary holds zeros and all graphs stay empty, heart rate included.
	 */
	public void LoadMonthlyData(Calendar RDate) {

		Monthly_Summary = new HashMap<String, Object>();

		Monthly_Graph_Distance = new ArrayList<HashMap<String, Object>>();
		Monthly_Graph_Step = new ArrayList<HashMap<String, Object>>();
		Monthly_Graph_Calories = new ArrayList<HashMap<String, Object>>();
		Monthly_Graph_Sleep = new ArrayList<HashMap<String, Object>>();
		Monthly_Graph_Active = new ArrayList<HashMap<String, Object>>();
		Monthly_Graph_HeartRate = new ArrayList<HashMap<String, Object>>();
		
		// This changes the caller's Calendar in place.
		RDate.set(Calendar.DAY_OF_MONTH, 1);
		SimpleDateFormat sdf = new SimpleDateFormat("yy-MM");

		ArrayList<Data_Daily> OneMonth;
		String ConAdd = Prefs.getString("Pairing_Device_Address", "----");
		OneMonth = db.DailyReadSetDataM(ConAdd, sdf.format(RDate.getTime()));
		ArrayList<HashMap<String, String>> OneMonth_HR = db.HeartRateReadSetDataM(sdf.format(RDate.getTime()));

		if (OneMonth.size() > 0) {

			MonthlyData_Grouping(OneMonth, RDate, OneMonth_HR);

		} else {
			
			Monthly_Summary.put("Monthly_Summary_Step", 0);
			Monthly_Summary.put("Monthly_Summary_Distance", 0);
			Monthly_Summary.put("Monthly_Summary_Calories", 0);
			Monthly_Summary.put("Monthly_Summary_Active", 0);
			Monthly_Summary.put("Monthly_Summary_Sleep", 0);
			Monthly_Summary.put("Monthly_Summary_Deep_Sleep", 0);
			
		}

	}

	/**
	 * Groups a year of daily rows into 53 week buckets by WEEK_OF_YEAR - 1, then turns each
	 * bucket's sum into a per-day average. Rows whose date is longer than eight characters come
	 * from extra timezone tables: they add to the sums but not to the day counters, so a base day
	 * and its timezone table count as one day. Example: a week with base days of 8000 and 6000
	 * steps and a timezone row of 1000 sums 15000 over 2 days, a bar of 7500.
	 */
	@SuppressLint("SimpleDateFormat")
	private void YearData_Grouping(ArrayList<Data_Daily> OneYear, String RDate,
			ArrayList<HashMap<String, String>> OneYear_HR) {

		// The row dates use two-digit years while Calendar gives four, so the year test needs 20
		// in front: 24 becomes 2024.
		String fullYear = "20" + RDate;

		int i,
			YearStep= 0,
			YearDistance= 0,
			YearCalories= 0,
			YearActive= 0,
			YearSleep= 0,
			YearDeep= 0;
		
		int YearStep_Counter= 0,
			YearDistance_Counter= 0,
			YearCalories_Counter= 0,
			YearActive_Counter= 0,
			YearSleep_Counter= 0,
			YearDeep_Counter= 0;

		// 53 slots because WEEK_OF_YEAR runs up to 53; a row in week w lands in slot w-1.
		int WeeklyStep[] = new int[53];
		int WeeklyDistance[] = new int[53];
		int WeeklyCalories[] = new int[53];
		int WeeklyActive[] = new int[53];
		int WeeklySleep[] = new int[53];
		int WeeklyDeep[] = new int[53];
		
		int WeeklyStep_C[] = new int[53];
		int WeeklyDistance_C[] = new int[53];
		int WeeklyCalories_C[] = new int[53];
		int WeeklyActive_C[] = new int[53];
		int WeeklySleep_C[] = new int[53];
		int WeeklyDeep_C[] = new int[53];
		
		for (i = 0; i < 53; i++) {
			WeeklyStep[i] = 0;
			WeeklyDistance[i] = 0;
			WeeklyCalories[i] = 0;
			WeeklyActive[i] = 0;
			WeeklySleep[i] = 0;
			WeeklyDeep[i] = 0;
		}

		for (i = 0; i < 53; i++) {
			WeeklyStep_C[i] = 0;
			WeeklyDistance_C[i] = 0;
			WeeklyCalories_C[i] = 0;
			WeeklyActive_C[i] = 0;
			WeeklySleep_C[i] = 0;
			WeeklyDeep_C[i] = 0;
		}

		HashMap<String, Object> One_Data_Distance = new HashMap<String, Object>();
		HashMap<String, Object> One_Data_Step = new HashMap<String, Object>();
		HashMap<String, Object> One_Data_Calories = new HashMap<String, Object>();
		HashMap<String, Object> One_Data_Sleep = new HashMap<String, Object>();
		HashMap<String, Object> One_Data_Active = new HashMap<String, Object>();
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		// One Calendar is reused for every row, so a date that fails to parse leaves the previous
		// row's date in place, or the current time for the first row. Its first day of week is the
		// locale default, while the heart-rate pass below sets it from a preference.
		Calendar CalCalendar = Calendar.getInstance();

		for (i = 0; i < OneYear.size(); i++) {

			boolean Timezone_table = false;

			// Base rows are eight characters, yy-MM-dd, so 20 is put in front for the yyyy-MM-dd
			// parser. Longer rows keep only their first eight characters and are marked as
			// timezone rows.
			if (OneYear.get(i).getDate().length() <= 8) {
				try {
					CalCalendar
							.setTime(sdf.parse("20" + OneYear.get(i).getDate()));
				} catch (Exception e) {
				}
			} else {
				try {
					CalCalendar.setTime(sdf.parse("20"
							+ OneYear.get(i).getDate().substring(0, 8)));
					Timezone_table = true;
				} catch (Exception e) {
				}
			}

			if (String.valueOf(CalCalendar.get(Calendar.YEAR)).equals(fullYear)) {

				// Months count from 0, so MONTH <= 10 means January to November. A late-December
				// day that Calendar already puts into week 1 of the next year fails both tests and
				// is left out of this year.
				if (CalCalendar.get(Calendar.MONTH) <= 10
						|| CalCalendar.get(Calendar.WEEK_OF_YEAR) != 1) {
					
					int AssignWeek = CalCalendar.get(Calendar.WEEK_OF_YEAR)-1;

					WeeklyStep[AssignWeek] = WeeklyStep[AssignWeek]
							+ OneYear.get(i).getStep();
					
					// The running total sits inside the cast, so each day's converted distance,
					// divided by 100000, loses its fraction as it is added; a raw 523456 in metric
					// adds 5.
					WeeklyDistance[AssignWeek] = (int) ((Prefs.getBoolean(
							"User_Setting_isMetric", true) ? 1.0 : KmToMile)
							* OneYear.get(i).getDistance() / 100000.0 + WeeklyDistance[AssignWeek]);
							
					// Integer division drops each day's remainder below 10000 before adding.
					WeeklyCalories[AssignWeek] = WeeklyCalories[AssignWeek]
							+ OneYear.get(i).getCalories()/10000;
							
					WeeklyActive[AssignWeek] = WeeklyActive[AssignWeek]
									+ OneYear.get(i).getActiveTime();

					WeeklySleep[AssignWeek] = WeeklySleep[AssignWeek]
							+ (OneYear.get(i).getDeepSleepTime()
									+ OneYear.get(i).getWakeUpTime() + OneYear
									.get(i).getLightSleepTime());
					
					WeeklyDeep[AssignWeek] = WeeklyDeep[AssignWeek]
							+ OneYear.get(i).getDeepSleepTime();

					// Only base-table rows with a non-zero value count as days, so the averages
					// divide by the days that actually hold data.
					if ((OneYear.get(i).getStep() != 0) && (!Timezone_table)) {
						WeeklyStep_C[AssignWeek]++;
					}
					
					if ((OneYear.get(i).getDistance() != 0)
							&& (!Timezone_table)) {
						WeeklyDistance_C[AssignWeek]++;
					}
					
					if ((OneYear.get(i).getCalories() != 0)
							&& (!Timezone_table)) {
						WeeklyCalories_C[AssignWeek]++;
					}
					
					if ((OneYear.get(i).getActiveTime() != 0)
							&& (!Timezone_table)) {
						WeeklyActive_C[AssignWeek]++;
					}
					
					if (((OneYear.get(i).getDeepSleepTime()
							+ OneYear.get(i).getWakeUpTime() + OneYear.get(i)
							.getLightSleepTime()) != 0) && (!Timezone_table)) {
						WeeklySleep_C[AssignWeek]++;
					}
					
					if ((OneYear.get(i).getDeepSleepTime() != 0)
							&& (!Timezone_table)) {
						WeeklyDeep_C[AssignWeek]++;
					}
										
				}
			}

			// Late days of the previous December that already belong to week 1
			else if (String.valueOf(CalCalendar.get(Calendar.YEAR) + 1).equals(
					fullYear)
					&& CalCalendar.get(Calendar.MONTH) > 10
					&& CalCalendar.get(Calendar.WEEK_OF_YEAR) == 1) {

				// This branch only handles week 1, so the slot is always 0.
				int AssignWeek = CalCalendar.get(Calendar.WEEK_OF_YEAR)-1;

				WeeklyStep[AssignWeek] = WeeklyStep[AssignWeek]
						+ OneYear.get(i).getStep();
				
				WeeklyDistance[AssignWeek] = (int) ((Prefs.getBoolean(
						"User_Setting_isMetric", true) ? 1.0 : KmToMile)
						* OneYear.get(i).getDistance() / 100000.0 + WeeklyDistance[AssignWeek]);
						
				WeeklyCalories[AssignWeek] = WeeklyCalories[AssignWeek]
						+ OneYear.get(i).getCalories()/10000;
						
				WeeklyActive[AssignWeek] = WeeklyActive[AssignWeek]
								+ OneYear.get(i).getActiveTime();

				WeeklySleep[AssignWeek] = WeeklySleep[AssignWeek]
						+ (OneYear.get(i).getDeepSleepTime()
								+ OneYear.get(i).getWakeUpTime() + OneYear
								.get(i).getLightSleepTime());
				
				WeeklyDeep[AssignWeek] = WeeklyDeep[AssignWeek]
						+ OneYear.get(i).getDeepSleepTime();

				if ((OneYear.get(i).getStep() != 0) && (!Timezone_table)) {
					WeeklyStep_C[AssignWeek]++;
				}
				
				if ((OneYear.get(i).getDistance() != 0)
						&& (!Timezone_table)) {
					WeeklyDistance_C[AssignWeek]++;
				}
				
				if ((OneYear.get(i).getCalories() != 0)
						&& (!Timezone_table)) {
					WeeklyCalories_C[AssignWeek]++;
				}
				
				if ((OneYear.get(i).getActiveTime() != 0)
						&& (!Timezone_table)) {
					WeeklyActive_C[AssignWeek]++;
				}
				
				if (((OneYear.get(i).getDeepSleepTime()
						+ OneYear.get(i).getWakeUpTime() + OneYear.get(i)
						.getLightSleepTime()) != 0) && (!Timezone_table)) {
					WeeklySleep_C[AssignWeek]++;
				}
				
				if ((OneYear.get(i).getDeepSleepTime() != 0)
						&& (!Timezone_table)) {
					WeeklyDeep_C[AssignWeek]++;
				}

			}

		}

		// A counter of 0 becomes 1, so a week with only timezone rows shows its full sum instead
		// of dividing by zero.
		for (i = 0; i < 53; i++) {
			
			One_Data_Distance = new HashMap<String, Object>();
			One_Data_Step = new HashMap<String, Object>();
			One_Data_Calories = new HashMap<String, Object>();
			One_Data_Sleep = new HashMap<String, Object>();
			One_Data_Active = new HashMap<String, Object>();

			One_Data_Distance.put("Report_Data_Bar", i);
			One_Data_Step.put("Report_Data_Bar", i);
			One_Data_Calories.put("Report_Data_Bar", i);
			One_Data_Sleep.put("Report_Data_Bar", i);
			One_Data_Active.put("Report_Data_Bar", i);

			if (WeeklyStep_C[i] == 0) {
				WeeklyStep_C[i] = 1;
			}
			if (WeeklyDistance_C[i] == 0) {
				WeeklyDistance_C[i] = 1;
			}
			if (WeeklyCalories_C[i] == 0) {
				WeeklyCalories_C[i] = 1;
			}
			if (WeeklyActive_C[i] == 0) {
				WeeklyActive_C[i] = 1;
			}
			if (WeeklySleep_C[i] == 0) {
				WeeklySleep_C[i] = 1;
			}
			if (WeeklyDeep_C[i] == 0) {
				WeeklyDeep_C[i] = 1;
			}

			// The yearly figures average the non-zero weekly bars: each one adds its bar and one
			// to the counter, so empty weeks do not pull the average down.
			if (WeeklyStep[i] != 0) {
				YearStep = YearStep + WeeklyStep[i] / WeeklyStep_C[i];
				YearStep_Counter++;
			}
			
			if (WeeklyDistance[i] != 0) {
				// Integer division comes before the multiply, so 25 over 2 days gives 12 and adds
				// 1200000, back on the scale of the raw distances.
				YearDistance = YearDistance + WeeklyDistance[i] / WeeklyDistance_C[i] *100000;
				YearDistance_Counter++;
			}
			
			if (WeeklyCalories[i] != 0) {
				// The calorie bar is likewise multiplied back by 10000 after the division.
				YearCalories = YearCalories + (WeeklyCalories[i] / WeeklyCalories_C[i])*10000;
				YearCalories_Counter++;
			}
			
			if (WeeklyActive[i] != 0) {
				YearActive = YearActive + WeeklyActive[i] / WeeklyActive_C[i];
				YearActive_Counter++;
			}
			
			if (WeeklySleep[i] != 0) {
				YearSleep = YearSleep + WeeklySleep[i] / WeeklySleep_C[i];
				YearSleep_Counter++;
			}
			
			if (WeeklyDeep[i] != 0) {
				YearDeep = YearDeep + WeeklyDeep[i] / WeeklyDeep_C[i];
				YearDeep_Counter++;
			}

			// Bar values use the same per-day averages that fed the yearly sums above.
			One_Data_Distance.put("Report_Data_Bar_Value", WeeklyDistance[i]
					/ WeeklyDistance_C[i]);
			One_Data_Step.put("Report_Data_Bar_Value", WeeklyStep[i]
					/ WeeklyStep_C[i]);
			One_Data_Calories.put("Report_Data_Bar_Value", WeeklyCalories[i]
					/ WeeklyCalories_C[i]);
			One_Data_Sleep.put("Report_Data_Bar_Value", WeeklySleep[i]
					/ WeeklySleep_C[i]);
			One_Data_Active.put("Report_Data_Bar_Value", WeeklyActive[i]
					/ WeeklyActive_C[i]);

			Year_Graph_Distance.add(One_Data_Distance);
			Year_Graph_Step.add(One_Data_Step);
			Year_Graph_Calories.add(One_Data_Calories);
			Year_Graph_Sleep.add(One_Data_Sleep);
			Year_Graph_Active.add(One_Data_Active);
		}
		

		if (YearStep_Counter == 0) {
			YearStep_Counter = 1;
		}
		if (YearDistance_Counter == 0) {
			YearDistance_Counter = 1;
		}
		if (YearCalories_Counter == 0) {
			YearCalories_Counter = 1;
		}
		if (YearActive_Counter == 0) {
			YearActive_Counter = 1;
		}
		if (YearSleep_Counter == 0) {
			YearSleep_Counter = 1;
		}
		if (YearDeep_Counter == 0) {
			YearDeep_Counter = 1;
		}

		Year_Summary.put("Year_Summary_Step", YearStep / YearStep_Counter);
		// The week bars are already in the chosen unit, so YearDistance is too.
		Year_Summary.put("Year_Summary_Distance", YearDistance / YearDistance_Counter);
		Year_Summary.put("Year_Summary_Calories", YearCalories / YearCalories_Counter);
		Year_Summary.put("Year_Summary_Active", YearActive / YearActive_Counter);
		Year_Summary.put("Year_Summary_Sleep", YearSleep / YearSleep_Counter);
		Year_Summary.put("Year_Summary_Deep_Sleep", YearDeep / YearDeep_Counter);
		
		// The heart-rate pass runs only when heart-rate rows exist; otherwise
		// Year_Summary_HeartRate is absent and Year_Graph_HeartRate stays empty.
		if (OneYear_HR.size()!=0) {
			
			int YearHR = 0,
					YearHR_Counter = 0;
			
			int WeeklyHR[] = new int[53];
			
			int WeeklyHR_C[] = new int[53];
			
			for (i = 0; i < 53; i++) {
				WeeklyHR[i] = 0;
			}

			for (i = 0; i < 53; i++) {
				WeeklyHR_C[i] = 0;
			}

			HashMap<String, Object> One_Data_HR = new HashMap<String, Object>();
			SimpleDateFormat sdf1 = new SimpleDateFormat("yyyy-MM-dd");
			CalCalendar = Calendar.getInstance();
			// The first day of the week from the preference changes WEEK_OF_YEAR, so heart-rate
			// weeks can start on a different day than the activity weeks above.
			if (Prefs.getBoolean("Setting_User_is_Monday_First", true)) {
				CalCalendar.setFirstDayOfWeek(Calendar.MONDAY);
			} else {
				CalCalendar.setFirstDayOfWeek(Calendar.SUNDAY);
			}
			
			for (i = 0; i < OneYear_HR.size(); i++) {

				boolean Timezone_table = false;

				if (OneYear_HR.get(i).get("Date").length() <= 8) {
					try {
						CalCalendar
								.setTime(sdf1.parse("20" + OneYear_HR.get(i).get("Date")));
					} catch (Exception e) {
					}
				} else {
					try {
						CalCalendar.setTime(sdf1.parse("20"
								+ OneYear_HR.get(i).get("Date").substring(0, 8)));
						Timezone_table = true;
					} catch (Exception e) {
					}
				}

				if (String.valueOf(CalCalendar.get(Calendar.YEAR)).equals(fullYear)) {

					if (CalCalendar.get(Calendar.MONTH) <= 10
							|| CalCalendar.get(Calendar.WEEK_OF_YEAR) != 1) {
						
						int AssignWeek = CalCalendar.get(Calendar.WEEK_OF_YEAR)-1;

						// Every average is added, but only base rows of 40 or more count as days.
						// Example: averages of 70, 80 and 20 in one week sum to 170 over 2 days, a
						// bar of 85.
						WeeklyHR[AssignWeek] = WeeklyHR[AssignWeek]
								+ Integer.valueOf(OneYear_HR.get(i).get("HeartRate_Average"));

						if ((Integer.valueOf(OneYear_HR.get(i).get("HeartRate_Average")) >= 40) && (!Timezone_table)) {
							WeeklyHR_C[AssignWeek]++;
						}
						
					}
				}

				// Late days of the previous December that already belong to week 1
				else if (String.valueOf(CalCalendar.get(Calendar.YEAR) + 1).equals(
						fullYear)
						&& CalCalendar.get(Calendar.MONTH) > 10
						&& CalCalendar.get(Calendar.WEEK_OF_YEAR) == 1) {

					int AssignWeek = CalCalendar.get(Calendar.WEEK_OF_YEAR)-1;

					WeeklyHR[AssignWeek] = WeeklyHR[AssignWeek]
							+ Integer.valueOf(OneYear_HR.get(i).get("HeartRate_Average"));

					if ((Integer.valueOf(OneYear_HR.get(i).get("HeartRate_Average")) >= 40) && (!Timezone_table)) {
						WeeklyHR_C[AssignWeek]++;
					}

				}

			}
			
			for (i = 0; i < 53; i++) {
				
				One_Data_HR = new HashMap<String, Object>();

				One_Data_HR.put("Report_Data_Bar", i);

				if (WeeklyHR_C[i] == 0) {
					WeeklyHR_C[i] = 1;
				}

				// The yearly heart rate averages the non-zero weekly bars.
				if (WeeklyHR[i] != 0) {
					YearHR = YearHR + WeeklyHR[i] / WeeklyHR_C[i];
					YearHR_Counter++;
				}

				One_Data_HR.put("Report_Data_Bar_Value", WeeklyHR[i]
						/ WeeklyHR_C[i]);

				Year_Graph_HeartRate.add(One_Data_HR);
			}

			if (YearHR_Counter == 0) {
				YearHR_Counter = 1;
			}
			
			Year_Summary.put("Year_Summary_HeartRate", YearHR / YearHR_Counter);
			
		}

	}

	/**
	 * Builds one bar per daily row at the zero-based day of the month, tagged -1 for a base row or
	 * with the timezone table number. Summaries divide the month's sums by the number of base rows
	 * with a non-zero value, so the summary distance stays on the raw scale while the bars divide
	 * distance by 100000 and calories by 10000.
	 */
	private void MonthlyData_Grouping(ArrayList<Data_Daily> OneMonth, Calendar RDate, ArrayList<HashMap<String, String>> OneMonth_HR) {
		int MonthlyStep = 0, MonthlyDistance = 0, MonthlyCalories = 0, MonthlyActive = 0, MonthlySleep = 0, MonthlyDeep = 0;
		int MonthlyStep_Counter = 0, MonthlyDistance_Counter = 0, MonthlyCalories_Counter = 0, MonthlyActive_Counter = 0, MonthlySleep_Counter = 0, MonthlyDeep_Counter = 0;

		HashMap<String, Object> One_Data_Distance = new HashMap<String, Object>();
		HashMap<String, Object> One_Data_Step = new HashMap<String, Object>();
		HashMap<String, Object> One_Data_Calories = new HashMap<String, Object>();
		HashMap<String, Object> One_Data_Sleep = new HashMap<String, Object>();
		HashMap<String, Object> One_Data_Active = new HashMap<String, Object>();


		SimpleDateFormat sdf = new SimpleDateFormat("yy-MM-dd");

		for (int i = 0; i < OneMonth.size(); i++) {

			boolean Timezone_table = false;

			MonthlyStep += OneMonth.get(i).getStep();
			double d_a = OneMonth.get(i).getDistance();
			// The running total sits inside the cast, so fractions of converted imperial distances
			// drop at each step.
			MonthlyDistance = (int) ((Prefs.getBoolean("User_Setting_isMetric", true) ? (d_a) : (d_a * KmToMile)) + MonthlyDistance);
			MonthlyCalories += OneMonth.get(i).getCalories();
			MonthlyActive += OneMonth.get(i).getActiveTime();
			MonthlySleep += (OneMonth.get(i).getDeepSleepTime() + OneMonth.get(i).getWakeUpTime()) + OneMonth.get(i).getLightSleepTime();
			MonthlyDeep += OneMonth.get(i).getDeepSleepTime();

			Calendar TempCal = Calendar.getInstance();

			// dates longer than 8 characters come from the timezone table and carry a "_<zone>" suffix
			if (OneMonth.get(i).getDate().length() <= 8) {
				try {
					TempCal.setTime(sdf.parse(OneMonth.get(i).getDate()));
				} catch (Exception e) {

				}
			} else {
				try {
					TempCal.setTime(sdf.parse(OneMonth.get(i).getDate().substring(0, 8)));
					Timezone_table = true;
				} catch (Exception e) {

				}
			}

			if ((OneMonth.get(i).getStep() != 0) && (!Timezone_table)) MonthlyStep_Counter++;
			if ((OneMonth.get(i).getDistance() != 0) && (!Timezone_table)) MonthlyDistance_Counter++;
			if ((OneMonth.get(i).getCalories() != 0) && (!Timezone_table)) MonthlyCalories_Counter++;
			if ((OneMonth.get(i).getActiveTime() != 0) && (!Timezone_table)) MonthlyActive_Counter++;
			// The sleep and deep counters both advance on non-zero total sleep, so a day with
			// light sleep but no deep sleep still counts toward the deep average; the weekly and
			// yearly code counts deep sleep on its own.
			if (((OneMonth.get(i).getDeepSleepTime() + OneMonth.get(i).getWakeUpTime()) + OneMonth.get(i).getLightSleepTime()) != 0 && (!Timezone_table)) {
				MonthlySleep_Counter++;
				MonthlyDeep_Counter++;
			}

			// A date that fails to parse leaves TempCal at now, so the row goes to today's day
			// index.
			int dayIndex = TempCal.get(Calendar.DAY_OF_MONTH) - 1;

			One_Data_Distance = new HashMap<String, Object>();
			One_Data_Step = new HashMap<String, Object>();
			One_Data_Calories = new HashMap<String, Object>();
			One_Data_Sleep = new HashMap<String, Object>();
			One_Data_Active = new HashMap<String, Object>();

			One_Data_Distance.put("Report_Data_Bar", dayIndex);
			One_Data_Step.put("Report_Data_Bar", dayIndex);
			One_Data_Calories.put("Report_Data_Bar", dayIndex);
			One_Data_Sleep.put("Report_Data_Bar", dayIndex);
			One_Data_Active.put("Report_Data_Bar", dayIndex);

			if (!Timezone_table) {
				One_Data_Distance.put("Report_Data_TimeZone", -1);
				One_Data_Step.put("Report_Data_TimeZone", -1);
				One_Data_Calories.put("Report_Data_TimeZone", -1);
				One_Data_Sleep.put("Report_Data_TimeZone", -1);
				One_Data_Active.put("Report_Data_TimeZone", -1);
			} else {
				// The number after the last underscore is the table suffix: 24-03-05_2 gives 2,
				// and a non-numeric suffix throws NumberFormatException.
				One_Data_Distance.put("Report_Data_TimeZone", Integer.valueOf(OneMonth.get(i).getDate().substring((OneMonth.get(i).getDate().lastIndexOf("_") + 1))));
				One_Data_Step.put("Report_Data_TimeZone", Integer.valueOf(OneMonth.get(i).getDate().substring((OneMonth.get(i).getDate().lastIndexOf("_") + 1))));
				One_Data_Calories.put("Report_Data_TimeZone", Integer.valueOf(OneMonth.get(i).getDate().substring((OneMonth.get(i).getDate().lastIndexOf("_") + 1))));
				One_Data_Sleep.put("Report_Data_TimeZone", Integer.valueOf(OneMonth.get(i).getDate().substring((OneMonth.get(i).getDate().lastIndexOf("_") + 1))));
				One_Data_Active.put("Report_Data_TimeZone", Integer.valueOf(OneMonth.get(i).getDate().substring((OneMonth.get(i).getDate().lastIndexOf("_") + 1))));
			}

			double d_b = OneMonth.get(i).getDistance();
			One_Data_Distance.put("Report_Data_Bar_Value", (int) ((Prefs.getBoolean("User_Setting_isMetric", true) ? (d_b) : (d_b * KmToMile)) / 100000));
			One_Data_Step.put("Report_Data_Bar_Value", OneMonth.get(i).getStep());
			One_Data_Calories.put("Report_Data_Bar_Value", (OneMonth.get(i).getCalories() / 10000));
			One_Data_Sleep.put("Report_Data_Bar_Value", ((OneMonth.get(i).getDeepSleepTime() + OneMonth.get(i).getWakeUpTime()) + (OneMonth.get(i).getLightSleepTime())));
			One_Data_Active.put("Report_Data_Bar_Value", OneMonth.get(i).getActiveTime());


			Monthly_Graph_Distance.add(One_Data_Distance);
			Monthly_Graph_Step.add(One_Data_Step);
			Monthly_Graph_Calories.add(One_Data_Calories);
			Monthly_Graph_Sleep.add(One_Data_Sleep);
			Monthly_Graph_Active.add(One_Data_Active);
		}

		MonthlyStep_Counter = (MonthlyStep_Counter == 0 ? 1 : MonthlyStep_Counter);
		MonthlyDistance_Counter = (MonthlyDistance_Counter == 0 ? 1 : MonthlyDistance_Counter);
		MonthlyCalories_Counter = (MonthlyCalories_Counter == 0 ? 1 : MonthlyCalories_Counter);
		MonthlyActive_Counter = (MonthlyActive_Counter == 0 ? 1 : MonthlyActive_Counter);
		MonthlySleep_Counter = (MonthlySleep_Counter == 0 ? 1 : MonthlySleep_Counter);
		MonthlyDeep_Counter = (MonthlyDeep_Counter == 0 ? 1 : MonthlyDeep_Counter);

		Monthly_Summary.put("Monthly_Summary_Step", MonthlyStep / MonthlyStep_Counter);
		Monthly_Summary.put("Monthly_Summary_Distance", MonthlyDistance / MonthlyDistance_Counter);
		Monthly_Summary.put("Monthly_Summary_Calories", MonthlyCalories / MonthlyCalories_Counter);
		Monthly_Summary.put("Monthly_Summary_Active", MonthlyActive / MonthlyActive_Counter);
		Monthly_Summary.put("Monthly_Summary_Sleep", MonthlySleep / MonthlySleep_Counter);
		Monthly_Summary.put("Monthly_Summary_Deep_Sleep", MonthlyDeep / MonthlyDeep_Counter);

		// Heart-rate rows are put in date order before the bars are built. Each row's date in
		// milliseconds is paired with its original index, an exchange sort orders the pairs, and
		// the rows are copied out in that order.
		if (OneMonth_HR.size() != 0) {
			SimpleDateFormat sdf_hr = new SimpleDateFormat("yy-MM-dd");

			// sort heart rate records by date //
			long[][] date_arr = new long[OneMonth_HR.size()][2];
			long[] temp_arr = new long[2];

			Calendar TimeGet = Calendar.getInstance();

			for (int i = 0; i < OneMonth_HR.size(); i++) {
				try {
					// Only the first eight characters are parsed, so base and timezone rows of one
					// day get the same key; a failed parse reuses the previous row's time.
					TimeGet.setTime(sdf_hr.parse((OneMonth_HR.get(i).get("Date")).substring(0, 8)));
				} catch (Exception e) {

				}
				date_arr[i][0] = TimeGet.getTimeInMillis();
				date_arr[i][1] = i;
			}
			for (int i = 0; i < OneMonth_HR.size(); i++) {
				// Each pair (i, j) is swapped when i's date is later, so after the inner loop
				// position i holds the earliest remaining date; n rows take about n squared over 2
				// comparisons.
				for (int j = (i + 1); j < OneMonth_HR.size(); j++) {
					if (date_arr[i][0] > date_arr[j][0]) {
						temp_arr[0] = date_arr[i][0];
						temp_arr[1] = date_arr[i][1];

						date_arr[i][0] = date_arr[j][0];
						date_arr[i][1] = date_arr[j][1];

						date_arr[j][0] = temp_arr[0];
						date_arr[j][1] = temp_arr[1];
					}
				}
			}
			ArrayList<HashMap<String, String>> OneMonth_HR_R = new ArrayList<HashMap<String, String>>();



			for(int i=0;i< OneMonth_HR.size();i++){
				OneMonth_HR_R.add(OneMonth_HR.get((int) date_arr[i][1]));
			}
			// sort //

			int MonthlyHR = 0;
			int MonthlyHR_Counter = 0;

			HashMap<String, Object> One_Data_HR = new HashMap<String, Object>();

			for (int i = 0; i < OneMonth_HR_R.size(); i++) {

				boolean Timezone_table = false;

				// All averages are summed, while the counter takes only non-zero base rows and the
				// graph only averages of 40 or more, so low readings still enter the sum.
				MonthlyHR += Integer.valueOf((OneMonth_HR_R.get(i)).get("HeartRate_Average"));

				Calendar TempCal = Calendar.getInstance();

				if ((OneMonth_HR_R.get(i)).get("Date").length() <= 8) {
					try {
						TempCal.setTime(sdf.parse((OneMonth_HR_R.get(i)).get("Date")));
					} catch (Exception e) {

					}
				} else {
					Log.d("DebugMessage", "Check: " + (OneMonth_HR_R.get(i)).get("Date"));
					try {
						TempCal.setTime(sdf.parse((OneMonth_HR_R.get(i)).get("Date").substring(0, 8)));
						Timezone_table = true;
					} catch (Exception e) {

					}
				}

				if ((Integer.valueOf((OneMonth_HR_R.get(i)).get("HeartRate_Average")) != 0) && (!Timezone_table)) MonthlyHR_Counter++;

				int dayIndex = TempCal.get(Calendar.DAY_OF_MONTH) - 1;
				if (Integer.valueOf((OneMonth_HR_R.get(i)).get("HeartRate_Average")) >= 40) {

					One_Data_HR = new HashMap<String, Object>();


					One_Data_HR.put("Report_Data_Bar", dayIndex);

					if (!Timezone_table) {
						One_Data_HR.put("Report_Data_TimeZone", -1);
					} else {
						One_Data_HR.put("Report_Data_TimeZone", Integer.valueOf(((OneMonth_HR_R.get(i)).get("Date")).substring((((OneMonth_HR_R.get(i)).get("Date")).lastIndexOf("_") + 1))));
					}

					One_Data_HR.put("Report_Data_Bar_Value", Integer.valueOf((OneMonth_HR_R.get(i)).get("HeartRate_Average")));

					Monthly_Graph_HeartRate.add(One_Data_HR);
				}
			}

			MonthlyHR_Counter = (MonthlyHR_Counter == 0 ? 1 : MonthlyHR_Counter);

			Monthly_Summary.put("Monthly_Summary_HeartRate", MonthlyHR / MonthlyHR_Counter);
		}
	}


	/**
	 * Builds the week report for the Sunday-to-Saturday week that holds RDate. Seven_day uses
	 * DAY_OF_WEEK - 1 as its index, and Calendar.SUNDAY is 1, so slot 0 is always Sunday whatever
	 * the first-day preference. Example: for a Wednesday, 24-03-06, DAY_OF_WEEK is 4, so slot 3 is
	 * 24-03-06, slot 0 is 24-03-03 and slot 6 is 24-03-09.
	 */
	public void LoadWeeklyData(Calendar RDate) {

		Weekly_Summary = new HashMap<String, Object>();

		Weekly_Graph_Distance = new ArrayList<HashMap<String, Object>>();
		Weekly_Graph_Step = new ArrayList<HashMap<String, Object>>();
		Weekly_Graph_Calories = new ArrayList<HashMap<String, Object>>();
		Weekly_Graph_Sleep = new ArrayList<HashMap<String, Object>>();
		Weekly_Graph_Active = new ArrayList<HashMap<String, Object>>();

		Weekly_Graph_HeartRate = new ArrayList<HashMap<String, Object>>();

		int DayOfWeek = RDate.get(Calendar.DAY_OF_WEEK);

		String[] Seven_day = new String[7];
		SimpleDateFormat sdf = new SimpleDateFormat("yy-MM-dd");

		Seven_day[DayOfWeek - 1] = sdf.format(RDate.getTime());
		for (int i = 0; i < DayOfWeek - 1; i++) {
			Calendar TempCal = Calendar.getInstance();
			TempCal.setTime(RDate.getTime());
			// Earlier slots: slot i is i - (DayOfWeek - 1) days away, so slot 0 of a Wednesday is
			// 3 days back.
			TempCal.add(Calendar.DAY_OF_YEAR, 1 - DayOfWeek + i);
			Seven_day[i] = sdf.format(TempCal.getTime());
		}
		for (int i = DayOfWeek; i < 7; i++) {
			Calendar TempCal = Calendar.getInstance();
			TempCal.setTime(RDate.getTime());
			// Later slots: slot 4 of a Wednesday is 1 day forward.
			TempCal.add(Calendar.DAY_OF_YEAR, i - (DayOfWeek - 1));
			Seven_day[i] = sdf.format(TempCal.getTime());
		}

		String ConAdd = Prefs.getString("Pairing_Device_Address", "----");

		ArrayList<Data_Daily> OneWeek = db.DailyReadWeekData(ConAdd, Seven_day);
		ArrayList<HashMap<String, String>> OneWeek_HR = db.HeartRateReadWeekData(Seven_day);

		// With no daily rows the summary holds only zeros and the start date, and the heart-rate
		// rows are not used.
		if (OneWeek.size() > 0) {
			WeeklyData_Grouping(OneWeek, Seven_day, OneWeek_HR);
		} else {
			Weekly_Summary.put("Weekly_Summary_Start", Seven_day[0]);
			Weekly_Summary.put("Weekly_Summary_Step", 0);
			Weekly_Summary.put("Weekly_Summary_Distance", 0);
			Weekly_Summary.put("Weekly_Summary_Calories", 0);
			Weekly_Summary.put("Weekly_Summary_Active", 0);
			Weekly_Summary.put("Weekly_Summary_Sleep", 0);
			Weekly_Summary.put("Weekly_Summary_Deep_Sleep", 0);
		}
	}

    // Grouping Methods
    private void WeeklyData_Grouping(ArrayList<Data_Daily> OneWeek, String[] Seven_Date, ArrayList<HashMap<String, String>> OneWeek_HR) {
        // Variable
        int WeeklyStep = 0, WeeklyDistance = 0, WeeklyCalories = 0, WeeklyActive = 0, WeeklySleep = 0, WeeklyDeep = 0 ;
        // Sums run over every returned row, while the counters and base bars need the row's date
        // to equal one of the seven dates exactly. A row with a suffix such as 24-03-06_1 matches
        // by prefix, adds a bar tagged with its suffix number, and counts toward no average.
        // Example: base days of 9000 and 7000 steps and a suffix row of 500 give 16500 / 2 = 8250.
        int WeeklyStep_Counter = 0, WeeklyDistance_Counter = 0, WeeklyCalories_Counter = 0, WeeklyActive_Counter = 0, WeeklySleep_Counter = 0, WeeklyDeep_Counter = 0 ;

        // Set Each Data
        HashMap<String, Object> One_Data_Distance = new HashMap<>(), One_Data_Step = new HashMap<>(),
                One_Data_Calories = new HashMap<>(), One_Data_Sleep = new HashMap<>(), One_Data_Active = new HashMap<>();

        for (int i = 0; i < OneWeek.size(); i++) {
            // Weekly Total
            WeeklyStep += OneWeek.get(i).getStep();
            // The compound += narrows each addition to int, so converted fractions drop every
            // time.
            WeeklyDistance += OneWeek.get(i).getDistance()*((Prefs.getBoolean("User_Setting_isMetric", true))?1.0:KmToMile);
            WeeklyCalories += OneWeek.get(i).getCalories();
            WeeklyActive += OneWeek.get(i).getActiveTime();
            WeeklySleep += OneWeek.get(i).getDeepSleepTime() + OneWeek.get(i).getWakeUpTime() + OneWeek.get(i).getLightSleepTime();
            WeeklyDeep += OneWeek.get(i).getDeepSleepTime();

            // j is the weekday slot, so each bar goes under its day; a row that matches no date
            // adds to the totals only.
            for (int j = 0; j < Seven_Date.length; j++) {
                if (OneWeek.get(i).getDate().equals(Seven_Date[j])) {
                    // Counter
                    if (OneWeek.get(i).getStep() != 0) {
                        WeeklyStep_Counter += 1;
                    }
                    if (OneWeek.get(i).getDistance() != 0) {
                        WeeklyDistance_Counter += 1;
                    }
                    if (OneWeek.get(i).getCalories() != 0) {
                        WeeklyCalories_Counter += 1;
                    }
                    if (OneWeek.get(i).getActiveTime() != 0) {
                        WeeklyActive_Counter += 1;
                    }
                    if ((OneWeek.get(i).getDeepSleepTime() + OneWeek.get(i).getWakeUpTime() + OneWeek.get(i).getLightSleepTime()) != 0) {
                        WeeklySleep_Counter += 1;
                    }
                    if (OneWeek.get(i).getDeepSleepTime() != 0) {
                        WeeklyDeep_Counter += 1;
                    }
                    // Counter

                    // Set Each Day
                    One_Data_Distance = new HashMap<>();
                    One_Data_Step = new HashMap<>();
                    One_Data_Calories = new HashMap<>();
                    One_Data_Sleep = new HashMap<>();
                    One_Data_Active = new HashMap<>();

                    One_Data_Distance.put("Report_Data_TimeZone", -1);
                    One_Data_Step.put("Report_Data_TimeZone", -1);
                    One_Data_Calories.put("Report_Data_TimeZone", -1);
                    One_Data_Sleep.put("Report_Data_TimeZone", -1);
                    One_Data_Active.put("Report_Data_TimeZone", -1);

                    One_Data_Distance.put("Report_Data_Bar", j);
                    One_Data_Step.put("Report_Data_Bar", j);
                    One_Data_Calories.put("Report_Data_Bar", j);
                    One_Data_Sleep.put("Report_Data_Bar", j);
                    One_Data_Active.put("Report_Data_Bar", j);

                    // Bars show distance divided by 100000 and calories divided by 10000, while
                    // the summary values below keep the raw scale.
                    One_Data_Distance.put("Report_Data_Bar_Value", (int)((OneWeek.get(i).getDistance())*((Prefs.getBoolean("User_Setting_isMetric", true))?1.0:KmToMile)/100000.0));
                    One_Data_Step.put("Report_Data_Bar_Value", OneWeek.get(i).getStep());
                    One_Data_Calories.put("Report_Data_Bar_Value", OneWeek.get(i).getCalories()/10000);
                    One_Data_Sleep.put("Report_Data_Bar_Value", OneWeek.get(i).getDeepSleepTime() + OneWeek.get(i).getWakeUpTime() + OneWeek.get(i).getLightSleepTime());
                    One_Data_Active.put("Report_Data_Bar_Value", OneWeek.get(i).getActiveTime());

                    Weekly_Graph_Distance.add(One_Data_Distance);
                    Weekly_Graph_Step.add(One_Data_Step);
                    Weekly_Graph_Calories.add(One_Data_Calories);
                    Weekly_Graph_Sleep.add(One_Data_Sleep);
                    Weekly_Graph_Active.add(One_Data_Active);
                    // Set Each Day

                } else if (OneWeek.get(i).getDate().startsWith(Seven_Date[j])) {
                    // Set Each Time Zone
                    One_Data_Distance = new HashMap<>();
                    One_Data_Step = new HashMap<>();
                    One_Data_Calories = new HashMap<>();
                    One_Data_Sleep = new HashMap<>();
                    One_Data_Active = new HashMap<>();

                    // The suffix after the last underscore becomes Report_Data_TimeZone; a
                    // non-numeric suffix throws NumberFormatException.
                    One_Data_Distance.put("Report_Data_TimeZone", Integer.valueOf(OneWeek.get(i).getDate().substring(OneWeek.get(i).getDate().lastIndexOf("_") + 1)));
                    One_Data_Step.put("Report_Data_TimeZone", Integer.valueOf(OneWeek.get(i).getDate().substring(OneWeek.get(i).getDate().lastIndexOf("_") + 1)));
                    One_Data_Calories.put("Report_Data_TimeZone", Integer.valueOf(OneWeek.get(i).getDate().substring(OneWeek.get(i).getDate().lastIndexOf("_") + 1)));
                    One_Data_Sleep.put("Report_Data_TimeZone", Integer.valueOf(OneWeek.get(i).getDate().substring(OneWeek.get(i).getDate().lastIndexOf("_") + 1)));
                    One_Data_Active.put("Report_Data_TimeZone", Integer.valueOf(OneWeek.get(i).getDate().substring(OneWeek.get(i).getDate().lastIndexOf("_") + 1)));

                    One_Data_Distance.put("Report_Data_Bar", j);
                    One_Data_Step.put("Report_Data_Bar", j);
                    One_Data_Calories.put("Report_Data_Bar", j);
                    One_Data_Sleep.put("Report_Data_Bar", j);
                    One_Data_Active.put("Report_Data_Bar", j);

                    One_Data_Distance.put("Report_Data_Bar_Value", (int) ((OneWeek.get(i).getDistance()) * ((Prefs.getBoolean("User_Setting_isMetric", true)) ? 1.0 : KmToMile) / 100000.0));
                    One_Data_Step.put("Report_Data_Bar_Value", OneWeek.get(i).getStep());
                    One_Data_Calories.put("Report_Data_Bar_Value", OneWeek.get(i).getCalories() / 10000);
                    One_Data_Sleep.put("Report_Data_Bar_Value", OneWeek.get(i).getDeepSleepTime() + OneWeek.get(i).getWakeUpTime() + OneWeek.get(i).getLightSleepTime());
                    One_Data_Active.put("Report_Data_Bar_Value", OneWeek.get(i).getActiveTime());

                    Weekly_Graph_Distance.add(One_Data_Distance);
                    Weekly_Graph_Step.add(One_Data_Step);
                    Weekly_Graph_Calories.add(One_Data_Calories);
                    Weekly_Graph_Sleep.add(One_Data_Sleep);
                    Weekly_Graph_Active.add(One_Data_Active);
                    // Set Each Time Zone
                }
            }
        }

        if (WeeklyStep_Counter == 0) {
            WeeklyStep_Counter = 1;
        }
        if (WeeklyDistance_Counter == 0) {
            WeeklyDistance_Counter = 1;
        }
        if (WeeklyCalories_Counter == 0) {
            WeeklyCalories_Counter = 1;
        }
        if (WeeklyActive_Counter == 0) {
            WeeklyActive_Counter = 1;
        }
        if (WeeklySleep_Counter == 0) {
            WeeklySleep_Counter = 1;
        }
        if (WeeklyDeep_Counter == 0) {
            WeeklyDeep_Counter = 1;
        }

        // Weekly_Summary_Start is the date of the Sunday slot, in yy-MM-dd.
        Weekly_Summary.put("Weekly_Summary_Start", Seven_Date[0]);
        Weekly_Summary.put("Weekly_Summary_Step", WeeklyStep/WeeklyStep_Counter);
        Weekly_Summary.put("Weekly_Summary_Distance", WeeklyDistance/WeeklyDistance_Counter);
        Weekly_Summary.put("Weekly_Summary_Calories", WeeklyCalories/WeeklyCalories_Counter);
        Weekly_Summary.put("Weekly_Summary_Active", WeeklyActive/WeeklyActive_Counter);
        Weekly_Summary.put("Weekly_Summary_Sleep", WeeklySleep/WeeklySleep_Counter);
        Weekly_Summary.put("Weekly_Summary_Deep_Sleep", WeeklyDeep/WeeklyDeep_Counter);

        //HR
        if (OneWeek_HR.size() != 0) {
            // To Sort
            SimpleDateFormat sdf = new SimpleDateFormat("yy-MM-dd");
            // Same date ordering as in the monthly grouping: parse the first eight characters,
            // pair the milliseconds with the index, exchange-sort the pairs, and copy the rows
            // out.
            long DataA[][] = new long[OneWeek_HR.size()][2], Temp[] = new long[2];
            Calendar TimeGet = Calendar.getInstance();
            for (int i = 0; i < OneWeek_HR.size(); i++) {
                try {
                    TimeGet.setTime(sdf.parse(OneWeek_HR.get(i).get("Date").substring(0, 8)));
                } catch (Exception Ex) {

                }
                DataA[i][0] = TimeGet.getTimeInMillis();
                DataA[i][1] = i;
            }
            // Sort
            for (int i = 0; i < OneWeek_HR.size(); i++) {
                for (int j = i + 1; j < OneWeek_HR.size(); j++) {
                    if (DataA[i][0] > DataA[j][0]) {
                        Temp[0] = DataA[i][0];
                        Temp[1] = DataA[i][1];
                        DataA[i][0] = DataA[j][0];
                        DataA[i][1] = DataA[j][1];
                        DataA[j][0] = Temp[0];
                        DataA[j][1] = Temp[1];
                    }
                }
            }
            // Rebuild
            ArrayList<HashMap<String, String>> OneWeek_HR_R = new ArrayList<>();
            for (int i = 0; i < OneWeek_HR.size(); i++) {
                OneWeek_HR_R.add(OneWeek_HR.get((int) DataA[i][1]));
            }
            // Process
            int WeeklyHR = 0, WeeklyHR_Counter = 0;

            HashMap<String, Object> One_Data_HR = new HashMap<>();
            for (int i = 0; i < OneWeek_HR_R.size(); i++) {
                // Every average enters the sum, but only exact-date rows of 40 or more count as
                // days, so suffix rows and low readings raise the result.
                WeeklyHR += Integer.valueOf(OneWeek_HR_R.get(i).get("HeartRate_Average"));
                for (int j = 0; j < Seven_Date.length; j++) {
                    if (OneWeek_HR_R.get(i).get("Date").equals(Seven_Date[j])) {
                        if (Integer.valueOf(OneWeek_HR_R.get(i).get("HeartRate_Average")) >= 40) {
                            // Counter
                            if (Integer.valueOf(OneWeek_HR_R.get(i).get("HeartRate_Average")) != 0) {
                                WeeklyHR_Counter += 1;
                            }
                            // Counter

                            // Set Each Day
                            One_Data_HR = new HashMap<>();
                            One_Data_HR.put("Report_Data_TimeZone", -1);
                            One_Data_HR.put("Report_Data_Bar", j);
                            One_Data_HR.put("Report_Data_Bar_Value", Integer.valueOf(OneWeek_HR_R.get(i).get("HeartRate_Average")));
                            Weekly_Graph_HeartRate.add(One_Data_HR);
                            // Set Each Day
                        }
                    } else if (OneWeek_HR_R.get(i).get("Date").startsWith(Seven_Date[j])) {
                        if (Integer.valueOf(OneWeek_HR_R.get(i).get("HeartRate_Average")) >= 40) {
                            // Set Each Time Zone
                            One_Data_HR = new HashMap<>();
                            One_Data_HR.put("Report_Data_TimeZone", Integer.valueOf(OneWeek_HR_R.get(i).get("Date").substring(OneWeek_HR_R.get(i).get("Date").lastIndexOf("_") + 1)));
                            One_Data_HR.put("Report_Data_Bar", j);
                            One_Data_HR.put("Report_Data_Bar_Value", Integer.valueOf(OneWeek_HR_R.get(i).get("HeartRate_Average")));
                            Weekly_Graph_HeartRate.add(One_Data_HR);
                            // Set Each Time Zone
                        }
                    }
                }
            }
            if (WeeklyHR_Counter == 0) {
                WeeklyHR_Counter += 1;
            }
            Weekly_Summary.put("Weekly_Summary_HeartRate", WeeklyHR / WeeklyHR_Counter);
        }
    }

    // Methods
    // Report
    public HashMap<String, Object> getReportSummary(int Sel) {
        // Sel 0, 1 and 2 pick the weekly, monthly and yearly summary; any other value returns
        // null.
        if (Sel == 0) {
            // Weekly
            return Weekly_Summary;
        } else if (Sel == 1) {
            // Monthly
            return Monthly_Summary;
        } else if (Sel == 2) {
            // Year
            return Year_Summary;
        } else {
            return null;
        }
    }

    /**
     * type picks week, month or year as in getReportSummary. sel 0 to 5 picks distance, calories,
     * step, sleep, active and heart rate, an order unlike getDailyGraph's. Anything else returns
     * null.
     */
    public ArrayList<HashMap<String, Object>> getReportGraph(int type, int sel) {
        if (type == 0) {
            // Weekly
            if (sel == 0) {
                return Weekly_Graph_Distance;
            } else if (sel == 1) {
                return Weekly_Graph_Calories;
            } else if (sel == 2) {
                return Weekly_Graph_Step;
            } else if (sel == 3) {
                return Weekly_Graph_Sleep;
            } else if (sel == 4) {
                return Weekly_Graph_Active;
            } else if (sel == 5) {
                return Weekly_Graph_HeartRate;
            }
        } else if (type == 1) {
            // Monthly
            if (sel == 0) {
                return Monthly_Graph_Distance;
            } else if (sel == 1) {
                return Monthly_Graph_Calories;
            } else if (sel == 2) {
                return Monthly_Graph_Step;
            } else if (sel == 3) {
                return Monthly_Graph_Sleep;
            } else if (sel == 4) {
                return Monthly_Graph_Active;
            } else if (sel == 5) {
                return Monthly_Graph_HeartRate;
            }
        } else if (type == 2) {
            // Year
            if (sel == 0) {
                return Year_Graph_Distance;
            } else if (sel == 1) {
                return Year_Graph_Calories;
            } else if (sel == 2) {
                return Year_Graph_Step;
            } else if (sel == 3) {
                return Year_Graph_Sleep;
            } else if (sel == 4) {
                return Year_Graph_Active;
            } else if (sel == 5) {
                return Year_Graph_HeartRate;
            }
        }
        return null;
    }

	/*
	 * LOAD DAILY DATA
	 */
	public void LoadDailyData(){
		// Rebuilds every daily field for Data_time and Current_Table. Fresh maps come first, and
		// InitValue then seeds zeros so the summary keys exist even without stored data. The
		// stored daily row gives the summary. Minute data read with true feeds DailyData_Grouping;
		// minute data read with false feeds SleepData_Grouping, which falls back to the daily
		// row's sleep totals when there is none.
		Daily_Sleep_Summary = new HashMap<String, Object> ();
		Daily_Graph_DeepSleep = new ArrayList<HashMap<String, Object>> ();
		Daily_Graph_LightSleep = new ArrayList<HashMap<String, Object>> ();
		Daily_Graph_WakeSleep = new ArrayList<HashMap<String, Object>> ();
		Daily_Graph_Distance = new ArrayList<HashMap<String, Object>> ();
		Daily_Graph_Step = new ArrayList<HashMap<String, Object>> ();
		Daily_Graph_Calories = new ArrayList<HashMap<String, Object>>() ;
		Daily_Graph_Active = new ArrayList<HashMap<String, Object>> ();
		Daily_Graph_HeartRate = new ArrayList<HashMap<String, Object>> ();
		Daily_Summary  = new HashMap<String, Object>();
    	
		InitValue();
    	SimpleDateFormat sdf = new SimpleDateFormat ("yy-MM-dd");
    	ArrayList<Data_Fourbyte> DailyData ;
    	
    	String ConAdd = Prefs.getString("Pairing_Device_Address", "----");
		// -1 selects the current table; other values select a numbered table
		Data_Daily DailySummary = (Current_Table == -1) ? 
				db.DailyReadData(ConAdd, sdf.format(( Data_time.getTime()))) :
				db.DailyReadData(ConAdd, sdf.format(( Data_time.getTime())) +"_"+ Current_Table);
    	
    	// The code treats a date of ---- as meaning there is no stored row.
    	if(!DailySummary.getDate().equals("----")){
    		Daily_Summary.put("Summary_Step", DailySummary.getStep());
			// Calories are divided by 100, and distance is converted and rounded but not scaled,
			// so a raw 1000 in imperial becomes round(621.504) = 622.
			Daily_Summary.put("Summary_Calories", DailySummary.getCalories()/100);
			Daily_Summary.put("Summary_Distance", (int) Math.round((Prefs.getBoolean("User_Setting_isMetric", true)) ? 
					DailySummary.getDistance()*1  :  DailySummary.getDistance()*KmToMile));
			Daily_Summary.put("Summary_Active_Minute", DailySummary.getActiveTime());
    	}
		

		Log.d("DebugMessage", "Start Scan Data: "+ sdf.format(( Data_time.getTime())));
		DailyData = db.MinuteReadDataTableName(ConAdd, sdf.format(( Data_time.getTime())), true, Current_Table);
		Log.d("DebugMessage", "End Scan Data: "+ DailyData.size());
    	
		Log.d("DebugMessage", "Check Daily Data Total Size: "+ DailyData.size());
		// The day's heart-rate logging is read once and passed on; a null or empty map produces no
		// heart-rate bars.
		HashMap<String, String> Daily_HR = db.HeartRate_LoggingRead_Day(sdf.format(( Data_time.getTime())));
		if(DailyData.size() > 0){
			// Passing whether the row is missing lets the grouping fill the summary from minute
			// totals only in that case.
			DailyData_Grouping(DailyData, DailySummary.getDate().equals("----"), Data_time, Daily_HR);
		}
		// The second read, with false, returns the samples handed to the sleep grouping.
		DailyData = db.MinuteReadDataTableName(ConAdd, sdf.format(( Data_time.getTime())), false, Current_Table);
    	if(DailyData.size() > 0){
    		SleepData_Grouping(DailyData, Data_time);
    	}else{
    		if(!DailySummary.getDate().equals("----")){
    			Daily_Sleep_Summary.put("Sleep_Total_Time",DailySummary.getDeepSleepTime()+DailySummary.getLightSleepTime()+DailySummary.getWakeUpTime());
    			Daily_Sleep_Summary.put("Sleep_Deep_Time", DailySummary.getDeepSleepTime());
        		Daily_Sleep_Summary.put("Sleep_Light_Time", DailySummary.getLightSleepTime());
        		Daily_Sleep_Summary.put("Sleep_Wake_Time", DailySummary.getWakeUpTime());
    		}else{
    			Daily_Sleep_Summary.put("Sleep_Total_Time",0);
        		Daily_Sleep_Summary.put("Sleep_Deep_Time", 0);
        		Daily_Sleep_Summary.put("Sleep_Light_Time", 0);
        		Daily_Sleep_Summary.put("Sleep_Wake_Time", 0);
    		}
    		
    		
    	}
    }
	
    /**
     * Same flow as LoadDailyData for Daily_time and Current_Table_sep, without sleep data. zoom
     * picks the bar width in Simple_DailyData_Grouping and must be 0 to 3. NoDataInDaily ends true
     * only when neither a daily row nor minute data exists. Without a stored row the summary map
     * starts empty and only the grouping fills it.
     */
    public void LoadSimpleData(int zoom){
    	Simple_Graph_Distance = new ArrayList<HashMap<String, Object>> ();
    	Simple_Graph_Step = new ArrayList<HashMap<String, Object>> ();
    	Simple_Graph_Calories = new ArrayList<HashMap<String, Object>>() ;
    	Simple_Graph_Active = new ArrayList<HashMap<String, Object>> ();
    	Simple_Summary = new HashMap<String, Object>();
    	Simple_Graph_HeartRate = new ArrayList<HashMap<String, Object>>();
    	SimpleDateFormat sdf = new SimpleDateFormat ("yy-MM-dd");
    	ArrayList<Data_Fourbyte> DailyData;
    	String ConAdd = Prefs.getString("Pairing_Device_Address", "----");
		Data_Daily DailySummary = (Current_Table_sep == -1) ? 
				db.DailyReadData(ConAdd, sdf.format(( Daily_time.getTime()))) :
					db.DailyReadData(ConAdd, sdf.format(( Daily_time.getTime())) +"_"+ Current_Table_sep);
    	if(!DailySummary.getDate().equals("----")){
    		NoDataInDaily = false;
    		Simple_Summary.put("Summary_Step", DailySummary.getStep());
			Simple_Summary.put("Summary_Calories", DailySummary.getCalories()/100);
			Simple_Summary.put("Summary_Distance", (int) Math.round((Prefs.getBoolean("User_Setting_isMetric", true)) ? 
					DailySummary.getDistance()*1  :  DailySummary.getDistance()*KmToMile));
			Simple_Summary.put("Summary_Active_Minute", DailySummary.getActiveTime());
    	}else{
    		NoDataInDaily = true;
    	}
    	
		DailyData =  db.MinuteReadDataTableName(ConAdd, sdf.format(( Daily_time.getTime())), true, Current_Table_sep);
    	
		HashMap<String, String> Daily_HR = db.HeartRate_LoggingRead_Day(sdf.format(( Daily_time.getTime())));
		if(DailyData.size() > 0){
			Simple_DailyData_Grouping(DailyData, DailySummary.getDate().equals("----"), Daily_time, zoom, Daily_HR);
			NoDataInDaily = false;
		}
    }
    /*
     * Non-text data processing and Grouping
     */
    // Grouping the sleep data into deep / light / wake segments
    
    private void SleepData_Grouping(ArrayList<Data_Fourbyte> data, Calendar TargetTime){
    	// Prepare Date and Time Variable
    	int DailyMinute = 0, SleepTime = 0, DeepSleepTime = 0, LightSleepTime = 0, WakeUpTime = 0, SleepStart = -1, SleepEnd = 0, 
    			DeepSleepStart = -1, LightSleepStart = -1 , WakeUpStart = -1 , 
    			DeepSleepDuration = 0, LightSleepDuration = 0, WakeUpDuration = 0, Calculator_DailyMinute = 0 , Calculator_DailyMinute2 = 0;
    	// Classifies sleep minutes into deep, light and wake segments over a window starting at
    	// midnight of the day before TargetTime, so minute values run from 0 to about 2880. A
    	// sleep minute counts only when the next sample follows within 60 seconds; the last sample
    	// has no next one, the lookup throws and is ignored, so it counts. Deep segments span
    	// whole sleep runs, and the deep total is later reduced by the light and wake minutes
    	// inside them.
    	SimpleDateFormat sdf_hour = new SimpleDateFormat("HH");
    	SimpleDateFormat sdf_minute = new SimpleDateFormat("mm");
    	SimpleDateFormat sdf = new SimpleDateFormat ("yy-MM-dd HH:mm:ss");
    	Calendar cal;
    	Calendar GroupingTime = Calendar.getInstance();
    	Calendar CheckTime = Calendar.getInstance();
    	// CheckTime is midnight at the start of the day before the shown date, so minute 1440 is
    	// the shown day's midnight.
    	CheckTime.setTimeInMillis(TargetTime.getTimeInMillis());
    	CheckTime.add(Calendar.DATE, -1);
		CheckTime.set(Calendar.HOUR_OF_DAY, 0); 
		CheckTime.set(Calendar.MINUTE, 0); 
		CheckTime.set(Calendar.SECOND, 0);
		CheckTime.set(Calendar.MILLISECOND, 0);
    	
    	int ExtendWake = 0, ExtendLight = 0, SleepNumber = 0, TimeZoneDiff = 0, TableTimeZone, NowTimeZone;
		SimpleDateFormat sdf_check = new SimpleDateFormat ("yyyy_MM_dd");
		if(Current_Table == -1){
			// Raw offsets are in milliseconds, so /1000/60 gives minutes: UTC+8 gives 480. The
			// table's zone comes from the day's minute table, with the _<n> suffix for numbered
			// tables.
			NowTimeZone = (TimeZone.getDefault().getRawOffset()/1000)/60;
			TableTimeZone = db.GetTimeZoneTable("minute_data_" + sdf_check.format(TargetTime.getTime()));
			TimeZoneDiff = NowTimeZone - TableTimeZone ;
		}else{
			NowTimeZone = (TimeZone.getDefault().getRawOffset()/1000)/60;
			TableTimeZone = db.GetTimeZoneTable("minute_data_" + sdf_check.format(TargetTime.getTime()) +"_"+ Current_Table);
			TimeZoneDiff = NowTimeZone - TableTimeZone ;
		}
		
		
    	for(int i = 0 ; i < data.size(); i++){
    		// Get Daily Minute that Could Sort the Graphic
			GroupingTime.setTimeInMillis( data.get(i).getStartTime() - CheckTime.getTimeInMillis()  );
    		cal = Calendar.getInstance();
			cal.setTimeInMillis(data.get(i).getStartTime());
			// GroupingTime holds a difference, so this is simply the number of minutes after
			// CheckTime: 23:30 the day before is 1410, and 07:00 on the shown day is 1860.
			DailyMinute = (int) (GroupingTime.getTimeInMillis() / (60*1000));
			Calculator_DailyMinute2 = DailyMinute;
			boolean Continous_data = true;
			try{
				// More than 60 seconds to the next sample marks this minute as a gap, which is
				// handled like an awake minute.
				if((data.get(i+1).getStartTime() - data.get(i).getStartTime()) > (60*1000)){
					Continous_data = false;
				}
			}catch(Exception e){
				
			}

    		if(data.get(i).getSleepStatus() && Continous_data){
    			// Total Sleep Time Count
    			Calculator_DailyMinute = DailyMinute;
    			if(SleepStart == -1){
    				SleepStart = DailyMinute;
    			}
    			SleepEnd = DailyMinute;
    			// Check Sleep Quality
    			if(DeepSleepStart == -1){
    				SleepNumber ++;
    				DeepSleepStart = DailyMinute;
    			}
    			SleepTime++;
    			boolean Light_Sleep_Ing = false, Wake_Sleep_Ing = false;
    			
    			// Wake: this minute is over 180, or, from the second sleep minute on, the mean of
    			// this and the previous minute is over 180. Light: this minute is 30 or more, or,
    			// from the tenth sleep minute on, the mean of the last ten is 30 or more.
    			// Otherwise the minute is deep.
    			if(data.get(i).getStep_or_Move() > 180){
    				Wake_Sleep_Ing = true;
    			}else if(SleepTime >= 2){
    				int AverageCounter = (data.get(i).getStep_or_Move() + data.get(i-1).getStep_or_Move())/2;
    				if(AverageCounter > 180){
    					Wake_Sleep_Ing = true;
    				}else if(SleepTime >= 10){
    					AverageCounter = 0;
    					// The ten-sample window looks back over the raw samples, whatever their
    					// sleep state.
    					for(int j = i; j > i - 10; j-- ){
    						AverageCounter += data.get(j).getStep_or_Move();
    					}
    					AverageCounter = AverageCounter/10;
    					if(data.get(i).getStep_or_Move() >= 30){
    	    				Light_Sleep_Ing = true;
	    				}else if(AverageCounter >= 30){
	    					Light_Sleep_Ing = true;
	    				}
    				}else {
    					if(data.get(i).getStep_or_Move() >= 30){
	    					Light_Sleep_Ing = true;
	    				}
    				}
    			}else{
    				if(data.get(i).getStep_or_Move() >= 30){
    					Light_Sleep_Ing = true;
    				}
    			}
    			
    			
    			// A wake minute makes this and the next two sleep minutes wake (ExtendWake 3) and
    			// the ten after them light (ExtendLight 10). A light minute starts eleven light
    			// minutes only outside a wake stretch. Example: a move of 200 followed by quiet
    			// minutes gives wake, wake, wake, then ten light.
    			if(Wake_Sleep_Ing){
    				ExtendWake = 3;
    				ExtendLight = 10;
    			}else if(Light_Sleep_Ing){
    				if(ExtendWake == 0){
	    				ExtendLight = 11;
    				}
    			}
    			Calendar CKTime = Calendar.getInstance();
    			CKTime.setTimeInMillis(data.get(i).getStartTime());
    			// Entering wake closes an open light segment, so the two never overlap.
    			if(ExtendWake != 0){
    				if(LightSleepStart != -1){
    					HashMap<String, Object> OneLight = new HashMap<String, Object> ();
    					OneLight.put("Ligh_Sleep_Time", LightSleepStart);
    					OneLight.put("Ligh_Sleep_Duration", LightSleepDuration);
    					OneLight.put("Ligh_Sleep_Number", SleepNumber);
    					Daily_Graph_LightSleep.add(OneLight);
    					LightSleepStart = -1;
    					LightSleepDuration = 0;
    				}
    				
    				if(WakeUpStart == -1){
	    				WakeUpStart = DailyMinute;
	    			}
    				
					WakeUpDuration++;
					
					ExtendWake--;
					WakeUpTime++;
    			}else if(ExtendLight != 0){
    				// Entering light closes an open wake segment and counts it.
    				if(WakeUpStart != -1 ){
    					HashMap<String, Object> OneWake = new HashMap<String, Object> ();
    					OneWake.put("Wake_Up_Time", WakeUpStart);
    					OneWake.put("Wake_Up_Duration", WakeUpDuration);
    					OneWake.put("Wake_Up_Number", SleepNumber);
    					Daily_Graph_WakeSleep.add(OneWake);
    					WakeUpStart = -1;
    					WakeUpDuration = 0;
    					WakeUpTime++;
    				}
	    			if(LightSleepStart == -1){
	    				LightSleepStart = DailyMinute;
	    			}
	    			LightSleepDuration++;
	    			ExtendLight--;
	    			LightSleepTime++;
    			}else{
    				// A deep minute closes an open light segment; a wake segment stays open until
    				// light starts or the run ends.
    				if(LightSleepStart != -1){
    					HashMap<String, Object> OneLight = new HashMap<String, Object> ();
    					OneLight.put("Ligh_Sleep_Time", LightSleepStart);
    					OneLight.put("Ligh_Sleep_Duration", LightSleepDuration);
    					OneLight.put("Ligh_Sleep_Number", SleepNumber);
    					Daily_Graph_LightSleep.add(OneLight);
    					LightSleepStart = -1;
    					LightSleepDuration = 0;
    				}
	    			DeepSleepTime++;
    			}
    			// Every sleep minute lengthens the deep segment whatever its class, which is why
    			// the deep total is reduced later.
    			DeepSleepDuration++;
				
				
    		}else{
    			// An awake minute or a gap ends any wake or light stretch.
    			ExtendWake = 0;
    			ExtendLight = 0;
    			// Any awake minute at or before 1440, the shown day's midnight, resets all
    			// segments and counters; a nap that ends at 21:00 the day before, minute 1260, is
    			// dropped this way.
    			if(DailyMinute <= (24*60)){
    				// Awake before the target day: discard everything collected so far
    				Daily_Graph_DeepSleep = new ArrayList<HashMap<String, Object>> ();
    				Daily_Graph_LightSleep = new ArrayList<HashMap<String, Object>> ();
    				Daily_Graph_WakeSleep = new ArrayList<HashMap<String, Object>> ();
    				SleepTime = 0; LightSleepTime = 0; DeepSleepTime = 0; WakeUpTime = 0; SleepStart = -1; LightSleepStart = -1; DeepSleepStart = -1; WakeUpStart = -1; SleepEnd = 0;
    				LightSleepDuration = 0; DeepSleepDuration = 0; WakeUpDuration = 0; SleepNumber = 0;
    			}else{
    				// After midnight an awake minute closes the open segments and keeps their
    				// session number so the trimming below can find them.
    				if(DeepSleepStart != -1){
    					HashMap<String, Object> OneDeep = new HashMap<String, Object> ();
    					OneDeep.put("Deep_Sleep_Time", DeepSleepStart);
    					OneDeep.put("Deep_Sleep_Duration", DeepSleepDuration);
    					OneDeep.put("Deep_Sleep_Number", SleepNumber);
    					Daily_Graph_DeepSleep.add(OneDeep);
    					DeepSleepStart = -1;
    					DeepSleepDuration = 0;
    				}
    				if(LightSleepStart != -1){
    					HashMap<String, Object> OneLight = new HashMap<String, Object> ();
    					OneLight.put("Ligh_Sleep_Time", LightSleepStart);
    					OneLight.put("Ligh_Sleep_Duration", LightSleepDuration);
    					OneLight.put("Ligh_Sleep_Number", SleepNumber);
    					Daily_Graph_LightSleep.add(OneLight);
    					LightSleepStart = -1;
    					LightSleepDuration = 0;
    				}
    				if(WakeUpStart != -1 ){
    					HashMap<String, Object> OneWake = new HashMap<String, Object> ();
    					OneWake.put("Wake_Up_Time", WakeUpStart);
    					OneWake.put("Wake_Up_Duration", WakeUpDuration);
    					OneWake.put("Wake_Up_Number", SleepNumber);
    					Daily_Graph_WakeSleep.add(OneWake);
    					WakeUpStart = -1;
    					WakeUpDuration = 0;
    				}
    			}
    		}
    	}
    	
    	// Segments still open at the end are kept only if the last sleep minute lies within the
    	// 2880-minute window.
    	if(LightSleepStart != -1 &&  Calculator_DailyMinute <= (48*60)){
    		HashMap<String, Object> OneLight = new HashMap<String, Object> ();
			OneLight.put("Ligh_Sleep_Time", LightSleepStart);
			OneLight.put("Ligh_Sleep_Duration", LightSleepDuration);
			OneLight.put("Ligh_Sleep_Number", SleepNumber);
			Daily_Graph_LightSleep.add(OneLight);
		}
    	
		if(DeepSleepStart != -1  &&  Calculator_DailyMinute <= (48*60)){
			HashMap<String, Object> OneDeep = new HashMap<String, Object> ();
			OneDeep.put("Deep_Sleep_Time", DeepSleepStart);
			OneDeep.put("Deep_Sleep_Duration", DeepSleepDuration);
			OneDeep.put("Deep_Sleep_Number", SleepNumber);
			Daily_Graph_DeepSleep.add(OneDeep);
		}
		
		if(WakeUpStart != -1 && Calculator_DailyMinute <= (48*60)){
			HashMap<String, Object> OneWake = new HashMap<String, Object> ();
			OneWake.put("Wake_Up_Time", WakeUpStart);
			OneWake.put("Wake_Up_Duration", WakeUpDuration);
			OneWake.put("Wake_Up_Number", SleepNumber);
			Daily_Graph_WakeSleep.add(OneWake);
		}
    	
		// Drop the last sleep session if it is still running past the end of the day
		if(data.get(data.size()-1).getSleepStatus() && Calculator_DailyMinute2 == (48*60)+1){
			// Trims by session number, walking backwards so removals do not shift entries not yet
			// visited. SleepEnd then becomes the end of the last remaining deep segment, or sleep
			// is reset when none remain.
			for(int i = Daily_Graph_DeepSleep.size()-1; i>=0; i--){
				if(Daily_Graph_DeepSleep.get(i).get("Deep_Sleep_Number").equals(SleepNumber)){
					Daily_Graph_DeepSleep.remove(i);
				}
			}
			for(int i = Daily_Graph_LightSleep.size()-1; i>=0; i--){
				if(Daily_Graph_LightSleep.get(i).get("Ligh_Sleep_Number").equals(SleepNumber)){
					Daily_Graph_LightSleep.remove(i);
				}
			}
			for(int i = Daily_Graph_WakeSleep.size()-1; i>=0; i--){
				if(Daily_Graph_WakeSleep.get(i).get("Wake_Up_Number").equals(SleepNumber)){
					Daily_Graph_WakeSleep.remove(i);
				}
			}
			if(Daily_Graph_DeepSleep.size() != 0){
				SleepEnd = (Integer) Daily_Graph_DeepSleep.get(Daily_Graph_DeepSleep.size()-1).get("Deep_Sleep_Time") + (Integer) Daily_Graph_DeepSleep.get(Daily_Graph_DeepSleep.size()-1).get("Deep_Sleep_Duration");
			}else{
				SleepStart = -1; 
				SleepEnd = 0;
			}
		}
		
		// Totals are recomputed from the segments themselves, so discarded and trimmed segments
		// drop out.
		DeepSleepTime = 0 ; LightSleepTime = 0 ; WakeUpTime = 0 ;
		for(int i = Daily_Graph_DeepSleep.size() - 1; i >= 0; i--){
			DeepSleepTime += (Integer) Daily_Graph_DeepSleep.get(i).get("Deep_Sleep_Duration");
		}
		
		for(int i = Daily_Graph_LightSleep.size() - 1; i >= 0; i--){
			LightSleepTime += (Integer) Daily_Graph_LightSleep.get(i).get("Ligh_Sleep_Duration");
		}
		
		for(int i = Daily_Graph_WakeSleep.size() - 1; i >= 0; i--){
			WakeUpTime += (Integer) Daily_Graph_WakeSleep.get(i).get("Wake_Up_Duration");
		}
		
		// Deep segments cover whole runs, so subtracting the light and wake minutes leaves the
		// deep minutes alone: one 420-minute run with 60 light and 15 wake gives 345 deep and a
		// 420 total.
		DeepSleepTime = DeepSleepTime - (LightSleepTime + WakeUpTime);
		SleepTime = DeepSleepTime + (LightSleepTime + WakeUpTime);
		// Sleep summary
    	if(Daily_Graph_DeepSleep.size() >= 1){
    		
    		// Hours are counted from the window's start; the start rounds down and the end rounds
    		// up. SleepStart 1380 gives 23; SleepEnd 1865 gives 31 remainder 5, so 32, which is
    		// 08:00 on the shown day.
    		Daily_Sleep_Summary.put("Sleep_Start_Time", (SleepStart == -1) ? 0 : (SleepStart/60));
    		Daily_Sleep_Summary.put("Sleep_End_Time", (SleepStart == -1) ? 0 :  ((SleepEnd%60 == 0) ? (SleepEnd/60) : ((SleepEnd/60) + 1)));
    		
    	}else{
    		Daily_Sleep_Summary.put("Sleep_Start_Time", 0);
    		Daily_Sleep_Summary.put("Sleep_End_Time", 0);
    		
    	}
    	Daily_Sleep_Summary.put("Sleep_Total_Time",SleepTime);
		Daily_Sleep_Summary.put("Sleep_Deep_Time", DeepSleepTime);
		Daily_Sleep_Summary.put("Sleep_Light_Time",LightSleepTime);
		Daily_Sleep_Summary.put("Sleep_Wake_Time", WakeUpTime);
    	
    }

	//this method groups the daily data for the simple graphs and the summary
	private void Simple_DailyData_Grouping(ArrayList<Data_Fourbyte> DailyData, boolean NoDailyData, Calendar DB_Date, int Zoom_Factor, HashMap<String, String> Daily_HR){
		
		// Buckets minute samples into bars of Grouping_Factor minutes for the simple graphs,
		// storing a bar only when its value is non-zero, and keeps whole-day totals for the
		// summary. Samples must be in time order, because a bucket closes as soon as a sample
		// falls into another one. Zoom 0 to 3 gives 30, 15, 5 and 1 minutes; any other value
		// leaves the factor at 0, and the first division throws ArithmeticException.
		int Start_Packing = 0;
		int Grouping_Factor = 0;
		
		int Step = 0;
		int Calories = 0;
		int Distance = 0;
		int Activitie = 0;
		
		int Minute;//use this to determine which minute of the day
		
		if(Zoom_Factor == 0){
			Grouping_Factor = 30;	
		}else if(Zoom_Factor == 1){
			Grouping_Factor = 15;	
		}else if(Zoom_Factor == 2){
			Grouping_Factor = 5;
		}else if(Zoom_Factor == 3){
			Grouping_Factor = 1;	
		}
		
		int Step_Summation = 0;
		int Calo_Summation = 0;
		int Dist_Summation = 0;
		int Acti_Summation = 0;
		
		SimpleDateFormat Hour_sdf = new SimpleDateFormat("HH");
		SimpleDateFormat Min_sdf = new SimpleDateFormat("mm");
		
		Calendar Grouping_time = Calendar.getInstance();
		
		for(int i=0; i<DailyData.size();i++){
			
			Grouping_time.setTimeInMillis(DailyData.get(i).getStartTime());
			
			// Minute of the day from HH and mm. 00:00 becomes 1440 and every value then drops by
			// one, so midnight falls in the previous day's last bucket and 00:01 in bucket 0.
			// Example at zoom 0: 08:15 is 495, then 494, which is bucket 16.
			Minute = 60*Integer.valueOf(Hour_sdf.format(Grouping_time.getTime())).intValue() + Integer.valueOf(Min_sdf.format(Grouping_time.getTime())).intValue();
			
			if(Minute == 0){
				
				Minute = 1440;
				
			}
			
			Minute--;//minus 1 for grouping
			
			// The first sample opens its own bucket; at Minute 0 the default of 0 already fits.
			if(i == 0 && Minute != 0){
				Start_Packing = Minute / Grouping_Factor;
			}
			
			if(Start_Packing == Minute / Grouping_Factor){
				
				// During sleep this field holds movement rather than steps, so sleep minutes are
				// left out of both the bucket and the total.
				if(!DailyData.get(i).getSleepStatus()){
					Step_Summation = Step_Summation + DailyData.get(i).getStep_or_Move();
					Step = Step + DailyData.get(i).getStep_or_Move();
				}
				Calories = Calories + DailyData.get(i).getCalories();
				Calo_Summation = Calo_Summation + DailyData.get(i).getCalories();
				// Adding inside the cast drops the converted fraction at each sample.
				Distance = (int) (Distance + DailyData.get(i).getDistance() * (Prefs.getBoolean("User_Setting_isMetric", true) ? 1.0 : KmToMile));
				Dist_Summation = (int) (Dist_Summation + DailyData.get(i).getDistance() * (Prefs.getBoolean("User_Setting_isMetric", true) ? 1.0 : KmToMile));
				
				if(DailyData.get(i).getActiveStatus()){
					Acti_Summation++;
					Activitie++;
				}
				
			}else{
				
				// A new bucket starts here: the finished one is stored if non-zero, then this
				// sample seeds the next.
				if(Step != 0){
					
					HashMap<String, Object> Stepmap = new HashMap<String, Object>();
					Stepmap.put("Data_Number_Bar", Start_Packing);
					Stepmap.put("Data_Value", Step);
					Simple_Graph_Step.add(Stepmap);
					
				}
				
				if(Calories != 0){
					
					HashMap<String, Object> Caladmap = new HashMap<String, Object>();
					Caladmap.put("Data_Number_Bar", Start_Packing);
					Caladmap.put("Data_Value", Calories);
					Simple_Graph_Calories.add(Caladmap);
					
				}
				
				if(Distance != 0){
					
					HashMap<String, Object> Diadmap = new HashMap<String, Object>();
					Diadmap.put("Data_Number_Bar", Start_Packing);
					// Both arms divide by 100, so the unit choice matters only through the earlier
					// conversion.
					Diadmap.put("Data_Value", (Prefs.getBoolean("User_Setting_isMetric", true) ? Distance/100 : Distance/100));
					Simple_Graph_Distance.add(Diadmap);
					
				}
				
				if(Activitie != 0){
					
					HashMap<String, Object> Actimap = new HashMap<String, Object>();
					Actimap.put("Data_Number_Bar", Start_Packing);
					Actimap.put("Data_Value", Activitie);
					Simple_Graph_Active.add(Actimap);
					
				}
				
				// Start_Packing jumps straight to the new bucket, so empty buckets in between
				// produce no bars.
				Start_Packing = Minute / Grouping_Factor;
				
				if(!DailyData.get(i).getSleepStatus()){
					Step = DailyData.get(i).getStep_or_Move();
				}else{
					Step = 0;
				}
				Calories = DailyData.get(i).getCalories();
				// A bucket's first distance is rounded, while later additions to it are truncated.
				Distance = (int) Math.round(DailyData.get(i).getDistance() * (Prefs.getBoolean("User_Setting_isMetric", true) ? 1.0 : KmToMile));
				
				if(!DailyData.get(i).getSleepStatus()){
					Step_Summation = Step_Summation + DailyData.get(i).getStep_or_Move();
				}
				Calo_Summation = Calo_Summation + DailyData.get(i).getCalories();
				Dist_Summation = (int) (Dist_Summation + DailyData.get(i).getDistance()* (Prefs.getBoolean("User_Setting_isMetric", true) ? 1.0 : KmToMile));
				
				if(DailyData.get(i).getActiveStatus()){
					Activitie = 1;
					Acti_Summation = Acti_Summation + 1;
				}else{
					Activitie = 0;
					Acti_Summation = Acti_Summation + 0;
				}
				
			}
			
		}
		
		// The last bucket has no later sample to close it, so it is stored here.
		if(Step != 0){
			
			HashMap<String, Object> Stepmap = new HashMap<String, Object>();
			Stepmap.put("Data_Number_Bar", Start_Packing);
			Stepmap.put("Data_Value", Step);
			Simple_Graph_Step.add(Stepmap);
			
		}
		
		if(Calories != 0){
			
			HashMap<String, Object> Caladmap = new HashMap<String, Object>();
			Caladmap.put("Data_Number_Bar", Start_Packing);
			Caladmap.put("Data_Value", Calories);
			Simple_Graph_Calories.add(Caladmap);
			
		}
		
		if(Distance != 0){
			
			HashMap<String, Object> Diadmap = new HashMap<String, Object>();
			Diadmap.put("Data_Number_Bar", Start_Packing);
			Diadmap.put("Data_Value", (Prefs.getBoolean("User_Setting_isMetric", true) ? Distance / 100 : Distance / 100));
			Simple_Graph_Distance.add(Diadmap);
			
		}
		
		if(Activitie != 0){
			
			HashMap<String, Object> Actimap = new HashMap<String, Object>();
			Actimap.put("Data_Number_Bar", Start_Packing);
			Actimap.put("Data_Value", Activitie);
			Simple_Graph_Active.add(Actimap);
			
		}
		
		Calendar Today_cal = Calendar.getInstance();
		
		// For today on the last table, the live counters replace the summary, with calories times
		// 100 and distance times 100000. Otherwise a day without a stored row gets the minute
		// totals, with distance times 1000. A day with a row keeps what LoadSimpleData stored.
		if(DB_Date.get(Calendar.YEAR) == Today_cal.get(Calendar.YEAR) && DB_Date.get(Calendar.MONTH) == Today_cal.get(Calendar.MONTH) && DB_Date.get(Calendar.DAY_OF_MONTH) == Today_cal.get(Calendar.DAY_OF_MONTH)){
			
			Max_Table_sep = db.checkMaxTable(Daily_time);
			
			if(Current_Table_sep >= Max_Table_sep - 2){
				Simple_Summary.put("Summary_Step", Diplay_Current_Step);
				Simple_Summary.put("Summary_Calories", Diplay_Current_Calories * 100);
				Simple_Summary.put("Summary_Distance", Diplay_Current_Distnace * 100 * 1000);
				Simple_Summary.put("Summary_Active_Minute", Diplay_Current_Active);
			}
			
		}else if(NoDailyData == true){
		
			Simple_Summary.put("Summary_Step", Step_Summation);
			Simple_Summary.put("Summary_Calories", Calo_Summation);
			Simple_Summary.put("Summary_Distance", Dist_Summation * 1000);
			Simple_Summary.put("Summary_Active_Minute", Acti_Summation);
		
		}
		
		//write here to refresh heart rate data
		Log.d("DebugMessage", "what is the zoom level? " + Zoom_Factor);
		// Heart rate bars are built only when Daily_HR is non-null and non-empty.
		if(Daily_HR != null && !Daily_HR.isEmpty()){
			
			//we need to normalize the date in one day by five minutes time
			
			int[] Heart_rate_Logging = new int[288];
			
			//we set all values to 2 = disconnection
			for(int q=0;q<288;q++){
				Heart_rate_Logging[q] = 2;
			}
			
			// HeartRate_Logging holds comma-separated entries. Only a string with at least one
			// comma is read; a single entry without a comma builds no heart-rate bars at all.
			String Heart_Info = Daily_HR.get("HeartRate_Logging");
			String Log_Data = new String();
			
			int Time_Log;
			int HR_Log;
			
			//update heart rate if there is data
			if(Heart_Info != null && Heart_Info.contains(",")){
				
				//get all log data which are record in database
				while(Heart_Info.contains(",")){
					
					Log_Data = Heart_Info.substring(0, Heart_Info.indexOf(","));//get first log data separated by ","
					
					//we remove the data that we have read from string 'Heart_Info'
					Heart_Info = Heart_Info.substring(Heart_Info.indexOf(",") + 1);
					
					Time_Log = Integer.valueOf(Log_Data.substring(0, 4));//Time_Log = first four digits of the log
					HR_Log = Integer.valueOf(Log_Data.substring(5));//HR_Log = 60,70,80....
					
					// Each entry is four digits, one separator character, then the value, so an
					// entry starting 0125 with 72 from index 5 sets slot 25 to 72. Time_Log must
					// be below 1440 to stay inside the 288 slots.
					Heart_rate_Logging[Time_Log/5] = HR_Log;//set HR_Log to the data, and divide by 5 to get an index of HR_Log
					
				}
				
				//last log of the day
				Log_Data = Heart_Info;
				Time_Log = Integer.valueOf(Log_Data.substring(0, 4));//Time_Log = first four digits of the log
				HR_Log = Integer.valueOf(Log_Data.substring(5));//HR_Log = 60,70,80....
				
				Heart_rate_Logging[Time_Log/5] = HR_Log;//set HR_Log to the data, and divide by 5 to get an index of HR_Log
				
				boolean space_hunting = false;
				
				//fixed heart rate zoom, so the first grouping below is never taken
				int HR_Zoom = 2;
				
				//do the normalization by what zoom value user's select
				if(HR_Zoom == -1){
					
					for(int y=0; y<96;y++){
						int hit_count = 0;
						space_hunting = true;
						
						int temp_hr_value = 0;
						
						if(Heart_rate_Logging[y*3] >= 40){
							temp_hr_value = temp_hr_value + Heart_rate_Logging[y*3];
							hit_count++;
						}if(Heart_rate_Logging[y*3+1] >= 40){
							temp_hr_value = temp_hr_value + Heart_rate_Logging[y*3+1];
							hit_count++;
						}if(Heart_rate_Logging[y*3+2] >= 40){
							temp_hr_value = temp_hr_value + Heart_rate_Logging[y*3+2];
							hit_count++;
						}
						
						if(hit_count == 0){
							hit_count = 1;
						}
						
						if(Heart_rate_Logging[y*3] == 0 || Heart_rate_Logging[y*3] == 1 || Heart_rate_Logging[y*3] == 4 || Heart_rate_Logging[y*3] == 5 || Heart_rate_Logging[y*3] >= 40){
							space_hunting = false;
						}
						if(Heart_rate_Logging[y*3+1] == 0 || Heart_rate_Logging[y*3+1] == 1|| Heart_rate_Logging[y*3+1] == 4 || Heart_rate_Logging[y*3+1] == 5 || Heart_rate_Logging[y*3+1] >= 40){
							space_hunting = false;
						}
						if(Heart_rate_Logging[y*3+2] == 0 || Heart_rate_Logging[y*3+2] == 1 || Heart_rate_Logging[y*3+2] == 4 || Heart_rate_Logging[y*3+2] == 5 || Heart_rate_Logging[y*3+2] >= 40){
							space_hunting = false;
						}
						
						HashMap<String, Object> Hartmap = new HashMap<String, Object>();
						Hartmap.put("Data_Number_Bar", y);
						
						if(space_hunting){
							Hartmap.put("Data_Value", 2);
						}else{
							Hartmap.put("Data_Value", (temp_hr_value / hit_count));
						}
						
						Simple_Graph_HeartRate.add(Hartmap);
						
					}
					
				}else if(Zoom_Factor == 0){
					
					// At zoom 0, six slots make one 30-minute bar and readings of 40 or more are
					// averaged: 70, 2, 80, 2, 2, 2 gives 150 / 2 = 75. A bar is 2 only when no
					// slot holds 0, 1, 4, 5 or 40 and above; a bar with one of the low values but
					// no reading averages to 0.
					for(int y=0; y<48;y++){
						int hit_count = 0;
						space_hunting = true;
						
						int temp_hr_value = 0;
						
						if(Heart_rate_Logging[y*6] >= 40){
							temp_hr_value = temp_hr_value + Heart_rate_Logging[y*6];
							hit_count++;
						}if(Heart_rate_Logging[y*6+1] >= 40){
							temp_hr_value = temp_hr_value + Heart_rate_Logging[y*6+1];
							hit_count++;
						}if(Heart_rate_Logging[y*6+2] >= 40){
							temp_hr_value = temp_hr_value + Heart_rate_Logging[y*6+2];
							hit_count++;
						}if(Heart_rate_Logging[y*6+3] >= 40){
							temp_hr_value = temp_hr_value + Heart_rate_Logging[y*6+3];
							hit_count++;
						}if(Heart_rate_Logging[y*6+4] >= 40){
							temp_hr_value = temp_hr_value + Heart_rate_Logging[y*6+4];
							hit_count++;
						}if(Heart_rate_Logging[y*6+5] >= 40){
							temp_hr_value = temp_hr_value + Heart_rate_Logging[y*6+5];
							hit_count++;
						}
						
						if(hit_count == 0){
							hit_count = 1;
						}
						
						if(Heart_rate_Logging[y*6] == 0 || Heart_rate_Logging[y*6] == 1 || Heart_rate_Logging[y*6] == 4 || Heart_rate_Logging[y*6] == 5 || Heart_rate_Logging[y*6] >= 40){
							space_hunting = false;
						}
						if(Heart_rate_Logging[y*6+1] == 0 || Heart_rate_Logging[y*6+1] == 1|| Heart_rate_Logging[y*6+1] == 4 || Heart_rate_Logging[y*6+1] == 5 || Heart_rate_Logging[y*6+1] >= 40){
							space_hunting = false;
						}
						if(Heart_rate_Logging[y*6+2] == 0 || Heart_rate_Logging[y*6+2] == 1 || Heart_rate_Logging[y*6+2] == 4 || Heart_rate_Logging[y*6+2] == 5 || Heart_rate_Logging[y*6+2] >= 40){
							space_hunting = false;
						}
						if(Heart_rate_Logging[y*6+3] == 0 || Heart_rate_Logging[y*6+3] == 1 || Heart_rate_Logging[y*6+3] == 4|| Heart_rate_Logging[y*6+3] == 5 || Heart_rate_Logging[y*6+3] >= 40){
							space_hunting = false;
						}
						if(Heart_rate_Logging[y*6+4] == 0 || Heart_rate_Logging[y*6+4] == 1|| Heart_rate_Logging[y*6+4] == 4 || Heart_rate_Logging[y*6+4] == 5 || Heart_rate_Logging[y*6+4] >= 40){
							space_hunting = false;
						}
						if(Heart_rate_Logging[y*6+5] == 0 || Heart_rate_Logging[y*6+5] == 1 || Heart_rate_Logging[y*6+5] == 4 || Heart_rate_Logging[y*6+5] == 5 || Heart_rate_Logging[y*6+5] >= 40){
							space_hunting = false;
						}
						
						HashMap<String, Object> Hartmap = new HashMap<String, Object>();
						Hartmap.put("Data_Number_Bar", y);
						
						if(space_hunting){
							Hartmap.put("Data_Value", 2);
						}else{
							Hartmap.put("Data_Value", (temp_hr_value / hit_count));
						}
							
						Simple_Graph_HeartRate.add(Hartmap);
						
					}
					
				}else if(Zoom_Factor == 1){
					
					// Zoom 1 applies the same rules over three slots, giving 96 bars of 15
					// minutes.
					for(int y=0; y<96;y++){
						int hit_count = 0;
						space_hunting = true;
						
						int temp_hr_value = 0;
						
						if(Heart_rate_Logging[y*3] >= 40){
							temp_hr_value = temp_hr_value + Heart_rate_Logging[y*3];
							hit_count++;
						}if(Heart_rate_Logging[y*3+1] >= 40){
							temp_hr_value = temp_hr_value + Heart_rate_Logging[y*3+1];
							hit_count++;
						}if(Heart_rate_Logging[y*3+2] >= 40){
							temp_hr_value = temp_hr_value + Heart_rate_Logging[y*3+2];
							hit_count++;
						}
						
						if(hit_count == 0){
							hit_count = 1;
						}
						
						if(Heart_rate_Logging[y*3] == 0 || Heart_rate_Logging[y*3] == 1 || Heart_rate_Logging[y*3] == 4 || Heart_rate_Logging[y*3] == 5 || Heart_rate_Logging[y*3] >= 40){
							space_hunting = false;
						}
						if(Heart_rate_Logging[y*3+1] == 0 || Heart_rate_Logging[y*3+1] == 1|| Heart_rate_Logging[y*3+1] == 4 || Heart_rate_Logging[y*3+1] == 5 || Heart_rate_Logging[y*3+1] >= 40){
							space_hunting = false;
						}
						if(Heart_rate_Logging[y*3+2] == 0 || Heart_rate_Logging[y*3+2] == 1 || Heart_rate_Logging[y*3+2] == 4 || Heart_rate_Logging[y*3+2] == 5 || Heart_rate_Logging[y*3+2] >= 40){
							space_hunting = false;
						}
						
						HashMap<String, Object> Hartmap = new HashMap<String, Object>();
						Hartmap.put("Data_Number_Bar", y);
						
						if(space_hunting){
							Hartmap.put("Data_Value", 2);
						}else{
							Hartmap.put("Data_Value", (temp_hr_value / hit_count));
						}
						
						Simple_Graph_HeartRate.add(Hartmap);
						
					}
					
				}else if(Zoom_Factor == 2){
					
					// Zoom 2 copies all 288 five-minute slots as they are, including the default 2
					// and any logged -1.
					for(int y=0; y<Heart_rate_Logging.length;y++){

						HashMap<String, Object> Hartmap = new HashMap<String, Object>();
						
						if(Heart_rate_Logging[y] != -1){
							Hartmap.put("Data_Number_Bar", y);
							Hartmap.put("Data_Value", Heart_rate_Logging[y]);
						}else{
							Hartmap.put("Data_Number_Bar", y);
							Hartmap.put("Data_Value", -1);
						}
						
						Simple_Graph_HeartRate.add(Hartmap);
						
					}
					
				}else if(Zoom_Factor == 3){
					
					// Zoom 3 repeats each slot five times, so the 1440 one-minute bars line up
					// with the one-minute activity bars.
					for(int y=0; y<Heart_rate_Logging.length;y++){

						if(Heart_rate_Logging[y] != -1){

							for(int p=0; p<5;p++){
								
								HashMap<String, Object> Hartmap = new HashMap<String, Object>();
								Hartmap.put("Data_Number_Bar", y*5 + p);
								Hartmap.put("Data_Value", Heart_rate_Logging[y]);
								Simple_Graph_HeartRate.add(Hartmap);
								
							}
							
						}else{
							
							for(int p=0; p<5;p++){
								
								HashMap<String, Object> Hartmap = new HashMap<String, Object>();
								Hartmap.put("Data_Number_Bar", y*5 + p);
								Hartmap.put("Data_Value", -1);
								Simple_Graph_HeartRate.add(Hartmap);
								
							}
							
						}
						
					}
					
				}
				
			}
			
		}
		
		
		
	}
	
	/**
	 * Reloads the display distance in the chosen unit from the two copies CurrentData_Decode
	 * stores, so switching units needs no new band data.
	 */
	public void MetricChange(boolean Bool){
		
		if(Bool){
			Diplay_Current_Distnace = Prefs.getInt("Device_Current_Data_Distance_Metric", 0);
		}else{
			Diplay_Current_Distnace = Prefs.getInt("Device_Current_Data_Distance_Imperial", 0);
		}
		
	}
	
	public boolean Simple_Data_Empty(){
		return NoDataInDaily;
	}

	/**
	 * Builds the Data_time graphs and summary from minute samples in time order: step, calories
	 * and distance in five-minute groups, then a second pass for active minutes in thirty-minute
	 * groups. Minutes are counted as in Simple_DailyData_Grouping, with 00:00 moved to 1439. The
	 * summary rules match that method but use Data_time and Current_Table, and the heart-rate
	 * logging fills Daily_Graph_HeartRate with all 288 five-minute slots.
	 */
	private void DailyData_Grouping(ArrayList<Data_Fourbyte> data,boolean NoDaily, Calendar DBTime,HashMap<String,String> Daily_HR){
		int GroupNumber = 0;
		int GroupStep = 0;
		int GroupCalories = 0;
		int GroupDistance = 0;
		int GroupActive = 0;
		int TotalStep = 0;
		int TotalCalories = 0;
		int TotalDistance = 0;
		int TotalActive = 0;
		
		SimpleDateFormat HHsdf = new SimpleDateFormat("HH");
		SimpleDateFormat MMsdf = new SimpleDateFormat("mm");
		SimpleDateFormat DateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		Calendar GroupingTime = Calendar.getInstance();
		
		for(int i=0;i<data.size();i++){
			int DailyMinute = 0;
			GroupingTime.setTimeInMillis(data.get(i).getStartTime());
			boolean SleepStatus = data.get(i).getSleepStatus();
			DailyMinute = Integer.valueOf(HHsdf.format(GroupingTime.getTime()))*60+Integer.valueOf(MMsdf.format(GroupingTime.getTime()));
			if(DailyMinute==0){
				DailyMinute=1440; // 24*60
			}
			DailyMinute -=1;
			if(i==0&&DailyMinute!=0){
				GroupNumber = DailyMinute/5;
			}
			
			
			if(GroupNumber==(DailyMinute/5)){
				if(!data.get(i).getSleepStatus()){
					TotalStep +=data.get(i).getStep_or_Move();
					GroupStep +=data.get(i).getStep_or_Move();
				}
				GroupCalories +=data.get(i).getCalories();
				TotalCalories +=data.get(i).getCalories();
				
				// The compound += narrows to int each time, dropping converted fractions.
				GroupDistance +=(data.get(i).getDistance()*(Prefs.getBoolean("User_Setting_isMetric", true)?1:KmToMile));
				TotalDistance +=(data.get(i).getDistance()*(Prefs.getBoolean("User_Setting_isMetric", true)?1:KmToMile));
				
				
				
			}
			else{
				if(GroupStep!=0){
					HashMap<String, Object> OneGroup = new HashMap<String, Object>();
					OneGroup.put("Data_Time_5min", GroupNumber);
					OneGroup.put("Data_Value", GroupStep);
					Daily_Graph_Step.add(OneGroup);
				}
				if(GroupCalories!=0){
					HashMap<String, Object> OneGroup = new HashMap<String, Object>();
					OneGroup.put("Data_Time_5min", GroupNumber);
					OneGroup.put("Data_Value", GroupCalories);
					Daily_Graph_Calories.add(OneGroup);
				}
				if(GroupDistance!=0){
					HashMap<String, Object> OneGroup = new HashMap<String, Object>();
					OneGroup.put("Data_Time_5min", GroupNumber);
					// Distance points are divided by 100 when stored.
					OneGroup.put("Data_Value", GroupDistance/100);
					Daily_Graph_Distance.add(OneGroup);
				}
				
				// GroupNumber jumps straight to the new group, so empty groups in between get no
				// points.
				GroupNumber = (DailyMinute/5);
				
				if(!data.get(i).getSleepStatus()){
					GroupStep =data.get(i).getStep_or_Move();
				}
				else{
					GroupStep=0;
				}
				GroupCalories =data.get(i).getCalories();
				GroupDistance =(int) Math.round((data.get(i).getDistance()*(Prefs.getBoolean("User_Setting_isMetric", true)?1:KmToMile)));
				
				if(!data.get(i).getSleepStatus()){
					TotalStep +=data.get(i).getStep_or_Move();
				}
				TotalCalories +=data.get(i).getCalories();
				TotalDistance +=(data.get(i).getDistance()*(Prefs.getBoolean("User_Setting_isMetric", true)?1:KmToMile));
			

			}
		}
		// The last group has no later sample to close it, so it is stored after the loop.
		if(GroupStep!=0){
			HashMap<String, Object> OneGroup = new HashMap<String, Object>();
			OneGroup.put("Data_Time_5min", GroupNumber);
			OneGroup.put("Data_Value", GroupStep);
			Daily_Graph_Step.add(OneGroup);
		}
		if(GroupCalories!=0){
			HashMap<String, Object> OneGroup = new HashMap<String, Object>();
			OneGroup.put("Data_Time_5min", GroupNumber);
			OneGroup.put("Data_Value", GroupCalories);
			Daily_Graph_Calories.add(OneGroup);
		}
		if(GroupDistance!=0){
			HashMap<String, Object> OneGroup = new HashMap<String, Object>();
			OneGroup.put("Data_Time_5min", GroupNumber);
			OneGroup.put("Data_Value", GroupDistance/100);
			Daily_Graph_Distance.add(OneGroup);
		}
		
		
		// Active
		for(int i=0;i<data.size();i++){
			int DailyMinute = 0;
			GroupingTime.setTimeInMillis(data.get(i).getStartTime());
			DailyMinute = Integer.valueOf(HHsdf.format(GroupingTime.getTime()))*60+Integer.valueOf(MMsdf.format(GroupingTime.getTime()));
			if(DailyMinute==0){
				DailyMinute=1440; // 24*60
			}
			DailyMinute -=1;
			if(i==0&&DailyMinute!=0){
				// The second pass reuses GroupNumber but resets it from the first sample. Active
				// groups use 30-minute indices under the Data_Time_5min key, so 08:15 (minute 494)
				// is group 16.
				GroupNumber = DailyMinute/30;
			}
		
			if(GroupNumber==(DailyMinute/30)){
				if(data.get(i).getActiveStatus()){
					TotalActive ++;
					GroupActive++;
					}
			}
			else{
				if(GroupActive!=0){
					HashMap<String, Object> OneGroup = new HashMap<String, Object>();
					OneGroup.put("Data_Time_5min", GroupNumber);
					OneGroup.put("Data_Value", GroupActive);
					Daily_Graph_Active.add(OneGroup);
				}
				
				GroupNumber = (DailyMinute/30);
				
				if(data.get(i).getActiveStatus()){
					GroupActive =1;
					TotalActive ++;
				}
				else{
					GroupActive =0;
					TotalActive +=0;
				}
			}	
		}
		
		// The last active group is stored after the loop.
		if(GroupActive!=0){
			HashMap<String, Object> OneGroup = new HashMap<String, Object>();
			OneGroup.put("Data_Time_5min", GroupNumber);
			OneGroup.put("Data_Value", GroupActive);
			Daily_Graph_Active.add(OneGroup);
		}	
		
		Calendar CurrentDate = Calendar.getInstance();
		// Today on the last table: the live counters are used, with calories times 100 and
		// distance times 100000; a day without a stored row gets the minute totals instead.
		if(CurrentDate.get(Calendar.YEAR)==DBTime.get(Calendar.YEAR)&&CurrentDate.get(Calendar.MONTH)==DBTime.get(Calendar.MONTH)&&CurrentDate.get(Calendar.DATE)==DBTime.get(Calendar.DATE)){
			Max_Table = db.checkMaxTable(Data_time);
			if(Current_Table>=(Max_Table-2)){
				Daily_Summary.put("Summary_Step", Diplay_Current_Step);
				Daily_Summary.put("Summary_Calories", Diplay_Current_Calories*100);
				Daily_Summary.put("Summary_Distance",Diplay_Current_Distnace*100*1000);
				Daily_Summary.put("Summary_Active_Minute", Diplay_Current_Active);
				
			}
		}
		else if(NoDaily){
			Daily_Summary.put("Summary_Step", TotalStep);
			Daily_Summary.put("Summary_Calories", TotalCalories);
			Daily_Summary.put("Summary_Distance",TotalDistance*1000);
			Daily_Summary.put("Summary_Active_Minute", TotalActive);
		}
		else{
			Log.d("DebugMessage","Have Daily Data");
		}
	
		if(Daily_HR!=null&&!Daily_HR.isEmpty()){
		
			int[] HR = new int[288];
			for(int i=0;i<288;i++){
				HR[i] = 2;
			}
			// Parsed as in Simple_DailyData_Grouping: a four-digit time, one separator, then the
			// value, stored in slot Time_Log / 5.
			String Logging = Daily_HR.get("HeartRate_Logging");
			if(Logging!=null&&Logging.contains(",")){
				while(Logging.contains(",")){
					String Subs = Logging.substring(0, Logging.indexOf(","));
					Logging = Logging.substring(Logging.indexOf(",")+1);
					int Time_Log = Integer.valueOf(Subs.substring(0, 4));
					int HR_Log = Integer.valueOf(Subs.substring(5));
					HR[Time_Log/5] = HR_Log;
				}
				String Subs = Logging;
				int Time_Log = Integer.valueOf(Subs.substring(0, 4));
				int HR_Log = Integer.valueOf(Subs.substring(5));
				HR[Time_Log/5] = HR_Log;
				
				// zoomHR is fixed at 2, so only the 288-slot branch runs.
				int zoomHR = 2;
				
				if(zoomHR==-1){
					// Average
					int Total = 0;
					int counter = 0;
					boolean notconnect = true;
					for(int i=0;i<96;i++){
						Total = 0;
						counter = 0;
						notconnect = true;
						if(HR[i*3]>=40){
							counter++;
							Total +=HR[i*3];
						}
						if(HR[i*3+1]>=40){
							counter++;
							Total +=HR[i*3+1];
						}
						if(HR[i*3+2]>=40){
							counter++;
							Total +=HR[i*3+2];
						}
						if(counter==0)
							counter = 1;
						if(HR[i*3]==0||HR[i*3]==1||HR[i*3]==4||HR[i*3]==5) notconnect=false;
						if(HR[i*3]>=40) notconnect=false;
						if(HR[i*3+1]==0||HR[i*3+1]==1||HR[i*3+1]==4||HR[i*3+1]==5)notconnect=false;
						if(HR[i*3+1]>=40) notconnect=false;
						if(HR[i*3+2]==0||HR[i*3+2]==1||HR[i*3+2]==4||HR[i*3+2]==5)notconnect=false;
						if(HR[i*3+2]>=40) notconnect=false;
						
						HashMap<String, Object> OneGroup = new HashMap<String, Object>();
						OneGroup.put("Data_Number_Bar", i);
						
						if(notconnect){
							OneGroup.put("Data_Value", 2);
						}
						else{
							OneGroup.put("Data_Value", Total/counter);
						}
						Daily_Graph_HeartRate.add(OneGroup);
					}
					
				}
				else if(zoomHR==0){
						// Average
						int Total = 0;
						int counter = 0;
						boolean notconnect = true;
						for(int i=0;i<48;i++){
							Total = 0;
							counter = 0;
							notconnect = true;
							if(HR[i*6]>=40){
								counter++;
								Total +=HR[i*6];
							}
							if(HR[i*6+1]>=40){
								counter++;
								Total +=HR[i*6+1];
							}
							if(HR[i*6+2]>=40){
								counter++;
								Total +=HR[i*6+2];
							}
							if(HR[i*6+3]>=40){
								counter++;
								Total +=HR[i*6+3];
							}
							if(HR[i*6+4]>=40){
								counter++;
								Total +=HR[i*6+4];
							}
							if(HR[i*6+5]>=40){
								counter++;
								Total +=HR[i*6+5];
							}
							if(counter==0)
								counter = 1;
							if(HR[i*6]==0||HR[i*6]==1||HR[i*6]==4||HR[i*6]==5) notconnect=false;
							if(HR[i*6]>=40) notconnect=false;
							if(HR[i*6+1]==0||HR[i*6+1]==1||HR[i*6+1]==4||HR[i*6+1]==5)notconnect=false;
							if(HR[i*6+1]>=40) notconnect=false;
							if(HR[i*6+2]==0||HR[i*6+2]==1||HR[i*6+2]==4||HR[i*6+2]==5)notconnect=false;
							if(HR[i*6+2]>=40) notconnect=false;
							if(HR[i*6+3]==0||HR[i*6+3]==1||HR[i*6+3]==4||HR[i*6+3]==5)notconnect=false;
							if(HR[i*6+3]>=40) notconnect=false;
							if(HR[i*6+4]==0||HR[i*6+4]==1||HR[i*6+4]==4||HR[i*6+4]==5)notconnect=false;
							if(HR[i*6+4]>=40) notconnect=false;
							if(HR[i*6+5]==0||HR[i*6+5]==1||HR[i*6+5]==4||HR[i*6+5]==5)notconnect=false;
							if(HR[i*6+5]>=40) notconnect=false;
							
							HashMap<String, Object> OneGroup = new HashMap<String, Object>();
							OneGroup.put("Data_Number_Bar", i);
							
							if(notconnect){
								OneGroup.put("Data_Value", 2);
							}
							else{
								OneGroup.put("Data_Value", Total/counter);
							}
							Daily_Graph_HeartRate.add(OneGroup);
						}
				}
				else if(zoomHR==1){
					// Average
					int Total = 0;
					int counter = 0;
					boolean notconnect = true;
					for(int i=0;i<96;i++){
						Total = 0;
						counter = 0;
						notconnect = true;
						if(HR[i*3]>=40){
							counter++;
							Total +=HR[i*3];
						}
						if(HR[i*3+1]>=40){
							counter++;
							Total +=HR[i*3+1];
						}
						if(HR[i*3+2]>=40){
							counter++;
							Total +=HR[i*3+2];
						}
						if(counter==0)
							counter = 1;
						if(HR[i*3]==0||HR[i*3]==1||HR[i*3]==4||HR[i*3]==5) notconnect=false;
						if(HR[i*3]>=40) notconnect=false;
						if(HR[i*3+1]==0||HR[i*3+1]==1||HR[i*3+1]==4||HR[i*3+1]==5)notconnect=false;
						if(HR[i*3+1]>=40) notconnect=false;
						if(HR[i*3+2]==0||HR[i*3+2]==1||HR[i*3+2]==4||HR[i*3+2]==5)notconnect=false;
						if(HR[i*3+2]>=40) notconnect=false;
						HashMap<String, Object> OneGroup = new HashMap<String, Object>();
						OneGroup.put("Data_Number_Bar", i);
						if(notconnect){
							OneGroup.put("Data_Value", 2);
						}
						else{
							OneGroup.put("Data_Value", Total/counter);
						}
						Daily_Graph_HeartRate.add(OneGroup);
					}
				}
				else if(zoomHR==2){
					for(int i=0;i<288;i++){
						HashMap<String, Object> OneGroup = new HashMap<String, Object>();
						if(HR[i]!= -1){
							OneGroup.put("Data_Number_Bar", i);
							OneGroup.put("Data_Value", HR[i]);
						}
						else{
							OneGroup.put("Data_Number_Bar", i);
							OneGroup.put("Data_Value", -1);
						}
						Daily_Graph_HeartRate.add(OneGroup);
					}
				}
				else if(zoomHR==3){
					for(int i=0;i<288;i++){
						HashMap<String, Object> OneGroup = new HashMap<String, Object>();
						if(HR[i]!= -1){
							OneGroup.put("Data_Number_Bar", i);
							OneGroup.put("Data_Value", HR[i]);
						}
						else{
							OneGroup.put("Data_Number_Bar", i);
							OneGroup.put("Data_Value", -1);
						}
						Daily_Graph_HeartRate.add(OneGroup);
					}
				}
			}
		}
	}
	
	/**
	 * Normal true returns the activity summary and false the sleep summary; both are the live
	 * maps, which the next LoadDailyData replaces.
	 */
	public HashMap<String,Object> getDailySummary(boolean Normal){
		return (Normal)?this.Daily_Summary:this.Daily_Sleep_Summary;
	}
	public HashMap<String,Object> getSimpleSummary(){
		return this.Simple_Summary;
	}
	
	/**
	 * 0 step, 1 calories, 2 distance, 3 active, and any other value heart rate.
	 */
	public ArrayList<HashMap<String, Object>> getDailyGraph(int Selection){
		return (Selection==0)?Daily_Graph_Step:((Selection==1)?Daily_Graph_Calories:((Selection==2)?Daily_Graph_Distance:((Selection==3)?
				Daily_Graph_Active:Daily_Graph_HeartRate)));
	}
	
	/**
	 * Same selection order as getDailyGraph, applied to the Daily_time graphs.
	 */
	public ArrayList<HashMap<String, Object>> getSimpleGraph(int Selection){
		return (Selection==0)?Simple_Graph_Step:((Selection==1)?Simple_Graph_Calories:((Selection==2)?Simple_Graph_Distance:((Selection==3)?
				Simple_Graph_Active:Simple_Graph_HeartRate)));
	}
	
	/**
	 * 0 deep, 1 light, and anything else wake.
	 */
	public ArrayList<HashMap<String, Object>> getSleepGraph(int Selection){
		return (Selection==0)?Daily_Graph_DeepSleep:((Selection==1)?Daily_Graph_LightSleep:Daily_Graph_WakeSleep);
	}
	
	/**
	 * 0 step, 1 calories, 2 distance, 3 and 4 both active minutes, and anything else 0.
	 */
	public int getCurrentData(int Selection){
		return (Selection==0)?Diplay_Current_Step:((Selection==1)?Diplay_Current_Calories:((Selection==2)?Diplay_Current_Distnace:((Selection==3)?
				Diplay_Current_Active:((Selection==4)?Diplay_Current_Active:0))));
	}

    /**
     * Copies the last live packet into the display counters, converting distance to the user's
     * unit and rounding it, then stores them with today's date under the pairing address so
     * InitBGService can restore them on the same day. Both unit versions of distance are stored:
     * metric 1000 stores 1000 and (int)621.504 = 621 imperial; imperial 621 stores 621 and
     * (int)(621 / 0.6215...) = 999 metric.
     */
    private void CurrentData_Decode() {
        Diplay_Current_Step = CurrentData.getStep();

        double d = CurrentData.getDistance();
        Diplay_Current_Distnace = (int) Math.round((Prefs.getBoolean(
                "User_Setting_isMetric", true) ? 1.000 : KmToMile) * d);

        Diplay_Current_Calories = CurrentData.getCalories();

        Diplay_Current_Moving = CurrentData.getMovingMinute();

        Diplay_Current_Active = CurrentData.getActiveMinute();

        String ConAdd = Prefs.getString("Pairing_Device_Address", "----");
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        Calendar current_time = Calendar.getInstance();

        Prefs.edit()
                .putString("Device_Current_Data_Time_" + ConAdd,
                        sdf.format(current_time.getTime())).commit();

        Prefs.edit().putInt("Device_Current_Data_Step", Diplay_Current_Step)
                .commit();

        Prefs.edit()
                .putInt("Device_Current_Data_Distance", Diplay_Current_Distnace)
                .commit();

        Prefs.edit()
                .putInt("Device_Current_Data_Calories", Diplay_Current_Calories)
                .commit();

        Prefs.edit().putInt("Device_Current_Data_Moving", Diplay_Current_Moving)
                .commit();

        Prefs.edit().putInt("Device_Current_Data_Active", Diplay_Current_Active)
                .commit();

        if (Prefs.getBoolean("User_Setting_isMetric", true)) {
            Prefs.edit()
                    .putInt("Device_Current_Data_Distance_Metric",
                            Diplay_Current_Distnace).commit();
            Prefs.edit().putInt("Device_Current_Data_Distance_Imperial",
                    (int) (KmToMile * Diplay_Current_Distnace))
                    .commit();
        } else {
            Prefs.edit()
                    .putInt("Device_Current_Data_Distance_Imperial",
                            Diplay_Current_Distnace).commit();
            Prefs.edit().putInt("Device_Current_Data_Distance_Metric",
                    (int) (Diplay_Current_Distnace / KmToMile))
                    .commit();
        }
    }

    /**
     * Rebuilds HistoryList_Map for the paired band; with no paired address it stays an empty list.
     * Model code 10 builds the entries from heart-rate rows, and other models read the sessions
     * for the address and convert them.
     */
    public void HistoryListSet() {
        HistoryList_Map = new ArrayList<HashMap<String, Object>>();
        String ConAdd = Prefs.getString("Pairing_Device_Address", "----");
        if (!ConAdd.equals("----")) {
            if (getDeviceModel() == 10) {
                HistoryList_Management_16037();
            } else {
                HistoryList = new ArrayList<Data_Session>();
                HistoryList = db.SessionReadData(ConAdd);
                HistoryList_Management();
            }
        }
    }

    /**
     * Used for device model 10. Entries are built from every heart-rate row.
     */
    private void HistoryList_Management_16037() {
        // Appends to the list HistoryListSet just created, in database order. Dates parse as
        // yy-MM-dd HH:mm:ss, and a failed parse leaves the current time. Distance divided by 1E07
        // is shown with two decimals. The start minute is hour * 60 + minute, which
        // deleteOneHistory sends back together with the date.
        ArrayList<Data_HeartRate> DB_HeartRate = db.HeartRateReadAllData();
        Log.d("DebugMessage", "Check size of db : " + DB_HeartRate.size());
        for (int i = 0; i < DB_HeartRate.size(); i++) {
            HashMap<String, Object> OneSet = new HashMap<String, Object>();

            Calendar cal = Calendar.getInstance();
            SimpleDateFormat search_sdf = new SimpleDateFormat(
                    "yy-MM-dd HH:mm:ss");
            try {
                cal.setTime(search_sdf.parse(DB_HeartRate.get(i).getDate()));
            } catch (Exception e) {
            }

            SimpleDateFormat sdf = new SimpleDateFormat("MMM dd (EE)");
            OneSet.put("History_Date", sdf.format(cal.getTime()));

            OneSet.put("History_Duration",
                    SecondToMinute(DB_HeartRate.get(i).getDuration_Time()));

            DecimalFormat df = new DecimalFormat("0.00");
            OneSet.put("History_Distance",
                    df.format(DB_HeartRate.get(i).getDistance() / 1E07));

            OneSet.put("History_Original_Date", DB_HeartRate.get(i).getDate());
            OneSet.put("History_Search_Date", new SimpleDateFormat("yyyy-MM-dd").format(cal.getTime()));
            OneSet.put("History_Search_Start_Minute", cal.get(Calendar.HOUR_OF_DAY) * 60 + cal.get(Calendar.MINUTE));
            OneSet.put("History_Search_Start_Second", cal.get(Calendar.SECOND));

            HistoryList_Map.add(OneSet);
        }
    }

    /**
     * Turns each session into display strings, last row first, skipping sessions shorter than one
     * second. Duration is the seconds difference plus the minutes difference times 60: from 605:20
     * to 650:50 gives 30 + 45 * 60 = 2730 seconds. Start_Minute * 60 + Start_Second is formatted
     * as the start time, so 605 and 20 show 10:05:20.
     */
    private void HistoryList_Management() {
        HistoryList_Map = new ArrayList<HashMap<String, Object>>();
        for (int i = HistoryList.size() - 1; i >= 0; i--) {
            HashMap<String, Object> OneSet = new HashMap<String, Object>();

            Calendar cal = Calendar.getInstance();
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");

            int Duration_Second = HistoryList.get(i).getEnd_Second()
                    - HistoryList.get(i).getStart_Second()
                    + (HistoryList.get(i).getEnd_Minute() - HistoryList.get(i)
                    .getStart_Minute()) * 60;

            int StartTime = HistoryList.get(i).getStart_Minute() * 60
                    + HistoryList.get(i).getStart_Second();

            if (Duration_Second >= 1) {
                double Distance = HistoryList.get(i).getDistance()
                        * (Prefs.getBoolean("User_Setting_isMetric", true) ? 1.0
                        : KmToMile);
                int Calories = HistoryList.get(i).getCalories() / 10000;
                int Step = HistoryList.get(i).getStep();

                String Date = HistoryList.get(i).getDate();
                try {
                    cal.setTime(sdf.parse("20" + Date));
                } catch (Exception e) {
                }

                SimpleDateFormat sdf1 = new SimpleDateFormat("MMM dd (EE)");
                SimpleDateFormat search_sdf = new SimpleDateFormat("yyyy-MM-dd");

                OneSet.put("History_Date", sdf1.format(cal.getTime()));

                OneSet.put("History_Search_Date",
                        search_sdf.format(cal.getTime()));

                OneSet.put("History_Search_Start_Minute",
                        HistoryList.get(i).getStart_Minute());

                OneSet.put("History_Search_Start_Second",
                        HistoryList.get(i).getStart_Second());

                OneSet.put("History_Time", SecondToMinuteDay(StartTime));

                OneSet.put("History_Duration",
                        SecondToMinute(Duration_Second));

                DecimalFormat df = new DecimalFormat("0.00");
                df.setRoundingMode(RoundingMode.DOWN);
                // Distance / 1E07 in the chosen unit, with two decimals rounded down: a raw
                // 25000000 shows 2.50.
                OneSet.put("History_Distance", df.format(Distance / 10000000));

                // Speed per hour is distance over seconds times 3600: 2.5 over 900 seconds gives
                // 10.00.
                OneSet.put(
                        "History_Speed",
                        df.format((Distance / 10000000 / Duration_Second * 3600)));

                OneSet.put(
                        "History_Pace",
                        SpeedToPace(Distance / 10000000 / Duration_Second * 3600));

                OneSet.put("History_Step", String.valueOf(Step));

                OneSet.put("History_Calories", String.valueOf(Calories));

                HistoryList_Map.add(OneSet);
            }
        }
    }

    /**
     * Throws IndexOutOfBoundsException for an index outside the list; CheckHistoryNumber clamps
     * indexes first.
     */
    public HashMap<String, Object> getOneHistory(int sel) {
        return HistoryList_Map.get(sel);
    }

    /**
     * Rebuilds the two-digit date the session table uses from the search date, so 2024-03-05 gives
     * 24-03-05, and deletes by date, start minute and start second. Model code 10 also deletes the
     * heart-rate row by its stored date. The map is not rebuilt here, so indexes stay stale until
     * HistoryListSet runs again.
     */
    public void deleteOneHistory(int sel) {
        String ConAdd = Prefs.getString("Pairing_Device_Address", "----");
        db.SessionDeleteDayData(
                ConAdd,
                ((String) HistoryList_Map.get(sel).get("History_Search_Date"))
                        .substring(2, 10),
                (Integer) HistoryList_Map.get(sel).get(
                        "History_Search_Start_Minute"),
                (Integer) HistoryList_Map.get(sel).get(
                        "History_Search_Start_Second"));
        if (getDeviceModel() == 10) db.HeartRateDeleteData_byDate((String) HistoryList_Map.get(sel).get("History_Original_Date"));
    }

    /**
     * Clamps sel into the list range. With an empty list size - 1 is -1, so 0 turns into -1, which
     * is still not a valid index.
     */
    public int CheckHistoryNumber(int sel) {

        if (sel < 0) {
            sel = 0;
        } else if (sel > HistoryList_Map.size() - 1) {
            sel = HistoryList_Map.size() - 1;
        }

        return sel;
    }

    /**
     * Rebuilds from the database on every call.
     */
    public ArrayList<HashMap<String, Object>> getHistory() {
        HistoryListSet();
        return HistoryList_Map;
    }

    /**
     * Turns a speed per hour into minutes:seconds per unit. Tempdata is 6000 / speed; its hundreds
     * give the minutes and its last two digits give hundredths of a minute. Speed 8: 750 gives 7
     * and 50, and 0.50 * 60 = 30, so 7:30. Speed 6.5: 923.08 truncates to 923, and 23 hundredths
     * is 13.8, rounded to 14, so 9:14. Speeds below 3 give ----.
     */
    private String SpeedToPace(double speed) {
        double Tempdata = 1 / (speed / 60) * 100;
        String SPace;

        if (speed == 0)
            SPace = "00:00";
        else if (speed < 3)
            SPace = "00:00";
        else {

            if (Tempdata / 100 == 0) {
                SPace = "00:";
            } else {
                SPace = (int) (Tempdata / 100) + ":";
            }

            int second = (int) (Tempdata) % 100;

            double Calsecond = ((double) (second) / 100) * 60;

            second = round(Calsecond);

            if (second < 10)
                SPace += "0" + Integer.toString(second);
            else
                SPace += Integer.toString(second);
        }

        if (SPace.equals("0:00") || SPace.equals("00:00"))
            SPace = "----";

        return SPace;
    }

    /**
     * Rounds half away from zero: 2.5 gives 3 and -2.5 gives -3.
     */
    private int round(double d) {
        double f = Math.abs(d);
        int i = (int) f;
        if (f - i < 0.5)
            return d < 0 ? -i : i;
        return d < 0 ? -(i + 1) : i + 1;
    }

    /**
     * Formats seconds as H:MM:SS with an unpadded hour: 3725 gives 1:02:05 and 45 gives 0:00:45.
     */
    private String SecondToMinute(int Second) {

        String Time = "";
        if (Second < 3600) {
            Time += "0:";
        } else {
            Time += String.valueOf(Second / 3600) + ":";
        }

        Second = Second % 3600;

        if (Second < 60) {
            Time += "00:";
        } else {
            if (Second / 60 < 10)
                Time += "0";
            Time += String.valueOf(Second / 60) + ":";
        }

        Second = Second % 60;

        if (Second < 10) {
            Time += "0";
        }

        Time += Integer.valueOf(Second);

        return Time;
    }

    /**
     * Formats seconds as HH:MM:SS for a start time: 36320 gives 10:05:20 and 300 gives 00:05:00;
     * hours keep counting past 23.
     */
    private String SecondToMinuteDay(int Second) {

        String Time = "";
        if (Second < 3600) {
            Time += "00:";
        } else {
            if (Second / 3600 < 10) {
                Time += "0";
            }

            Time += String.valueOf(Second / 3600) + ":";
        }

        Second = Second % 3600;

        if (Second < 60) {
            Time += "00:";
        } else {
            if (Second / 60 < 10)
                Time += "0";
            Time += String.valueOf(Second / 60) + ":";
        }

        Second = Second % 60;

        if (Second < 10) {
            Time += "0";
        }

        Time += Integer.valueOf(Second);

        return Time;
    }

    /**
     * Called from onCreate. Opens both database handlers and points Current_Table and
     * Current_Table_sep at today's last table. Prefs is assigned only after that table check, so
     * nothing before it may read Prefs. For a paired band, the display counters come back from
     * SharedPreferences only when their stored date is today; otherwise they and the stored copies
     * are zeroed. The Background service is then started.
     */
    public void InitBGService() {
        // Get DataBase Instance
        db = new DatabaseHandler(this);

        // Get DataBase_SDK Instance
        db_sdk = new DatabaseHandler_SDk(this);

        Max_Table = db.checkMaxTable(Data_time);

        Current_Table = Max_Table - 2;

        Current_Table_sep = Current_Table;

        // Check Current_Table is True
        SimpleDateFormat sdf2 = new SimpleDateFormat("yyyy-MM-dd");

        Log.d("DebugMessage", "Init Table Check : "
                + sdf2.format(Data_time.getTime()) + "  " + Current_Table
                + " " + Max_Table);

        // Read Current Data
        Prefs = getSharedPreferences(getString(R.string.app_prefs_name),
                MODE_PRIVATE);
        String ConAdd = Prefs.getString("Pairing_Device_Address", "----");
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        Calendar current_time = Calendar.getInstance();

        if (!ConAdd.equals("----")) {
            // The default date differs from today's, so a band without a stored date takes the
            // reset path.
            if (Prefs.getString("Device_Current_Data_Time_" + ConAdd,
                    "2013-01-01").equals(sdf.format(current_time.getTime()))) {

                Log.d("DebugMessage", "Getting Data from device memory");

                Diplay_Current_Step = Prefs.getInt("Device_Current_Data_Step", 0);
                Diplay_Current_Distnace = Prefs.getInt("Device_Current_Data_Distance", 0);
                Diplay_Current_Calories = Prefs.getInt("Device_Current_Data_Calories", 0);
                Diplay_Current_Moving = Prefs.getInt("Device_Current_Data_Moving", 0);
                Diplay_Current_Active = Prefs.getInt("Device_Current_Data_Active", 0);

            } else {

                Diplay_Current_Step = 0;
                Diplay_Current_Distnace = 0;
                Diplay_Current_Calories = 0;
                Diplay_Current_Moving = 0;
                Diplay_Current_Active = 0;

                Prefs.edit().putInt("Device_Current_Data_Step", 0).commit();
                Prefs.edit().putInt("Device_Current_Data_Distance", 0).commit();
                Prefs.edit().putInt("Device_Current_Data_Calories", 0).commit();
                Prefs.edit().putInt("Device_Current_Data_Moving", 0).commit();
                Prefs.edit().putInt("Device_Current_Data_Active", 0).commit();
            }
        }

        // The Background service is started on every call, whether or not a band is paired.
        Intent BGAction = new Intent(this, Background.class);
        startService(BGAction);
    }

    /**
     * Asks the Background service to start pairing.
     */
    public void PairingBLE() {
        Intent BGAction = new Intent(this, Background.class);
        BGAction.putExtra("Pairing_BLE", true);
        startService(BGAction);
    }

    /**
     * Acts only for a paired band. Names starting with MKT16038, model code 10 in getDeviceModel,
     * go to the SDK service with the address to scan for; all others ask the Background service to
     * set up the link and sync.
     */
    public void InitBGBLE() {

        if (!Prefs.getString("Pairing_Device_Address", "----").equals("----")) {
            Log.d("DebugMessage", "P1");

            if (!Prefs.getString("Pairing_Device_MODEL", "---").startsWith(
                    "MKT16038")) {

                Intent BGAction = new Intent(this, Background.class);
                BGAction.putExtra("Init_BLE", true);
                BGAction.putExtra("Watch_Sync", true);
                startService(BGAction);
            } else {

                // Latitude WB
                Intent BGAction = new Intent(this, WB_ANCS_SDK.class);
                BGAction.putExtra("Wristband_Scanning", true);
                BGAction.putExtra("Wristband_Device_Address",
                        Prefs.getString("Pairing_Device_Address", "---"));
                startService(BGAction);
            }
        }
    }

    public void Sync_Setting() {
        Intent BGAction = new Intent(this, Background.class);
        BGAction.putExtra("Setting_Sync", true);
        startService(BGAction);
    }

    /**
     * Zeroes the display counters but not their stored copies, so InitBGService can still restore
     * them on the same day. The SDK service is stopped for MKT16038 names, and otherwise the
     * Background service is told to dismiss.
     */
    public void DismissBGBLE() {

        Diplay_Current_Step = 0;
        Diplay_Current_Distnace = 0;
        Diplay_Current_Calories = 0;
        Diplay_Current_Moving = 0;
        Diplay_Current_Active = 0;

        if (Prefs.getString("Pairing_Device_MODEL", "---").startsWith(
                "MKT16038")) {

            Intent BGAction = new Intent(this, WB_ANCS_SDK.class);
            stopService(BGAction);

        } else {

            Intent BGAction = new Intent(this, Background.class);
            BGAction.putExtra("Service_Dismiss", true);
            startService(BGAction);
        }
    }

    private void InitBroadcastRegister() {
        // Targeting Android 14, a receiver of the app's own broadcasts must be marked not exported (flag since 13).
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) registerReceiver(mGattUpdateReceiver, makeGattUpdateIntentFilter(), Context.RECEIVER_NOT_EXPORTED);
        else registerReceiver(mGattUpdateReceiver, makeGattUpdateIntentFilter());
    }

    public boolean getShake() {
        return shake;
    }

    public void offShake() {
        shake = false;
    }

    public boolean getDBstatus() {
        return DBReload;
    }

    public void setDBstatus() {
        DBReload = false;
    }

    public int getDeviceBatterLevel() {
        return Device_Battery;
    }

    // Send broadcast to homepage as new data receiving from wristband
    private void sendWristBandData(Data_Current current_data) {
        // The receiver in this class listens for the same action, so the packet comes back through
        // onReceive, which decodes it into the display counters and sets shake.
        Intent datapacket = new Intent("com.gardenia.wristband.data");
        Bundle ExtraData = new Bundle();
        ExtraData.putSerializable("WristBand_Current", current_data);
        datapacket.putExtra("Data_Bundle", ExtraData);
        sendBroadcast(datapacket);
    }

    // Send broadcast to homepage as new data base is loaded
    private void sendDataBaseReload() {
        // This also comes back through onReceive, which sets DBReload.
        Intent datapacket = new Intent("com.gardenia.wristband.reload");
        datapacket.putExtra("Wristband_reload", true);
        sendBroadcast(datapacket);
    }

	/**
	 * Runs on a worker thread after a sync. It creates a minute table for each new day among the
	 * records, inserts the records, clears the SDK store, recalculates the daily rows for the
	 * affected days and for today, then clears syncbusy and broadcasts the reload. Recalculation
	 * takes a yy-MM-dd date and a flag; the code passes true for days before a reset, or whose
	 * table holds 1430 rows or fewer, and false otherwise.
	 */
	private void MinuteDataCreateTable(ArrayList<Data_Fourbyte> MinuteSaveData,Calendar ResetTime,Data_Summary Summary){
		String WB_ConAdd=Prefs.getString("Pairing_Device_Address", "----");
		Calendar current,ReceivedTime;
		current=Calendar.getInstance();
		ReceivedTime= Calendar.getInstance();
		// Starting from tomorrow makes the first record fall on a different day and so create its
		// table, unless a record is dated tomorrow. Records at 23:58, 23:59 and 00:00 create one
		// table at 23:58 and another at 00:00.
		current.add(Calendar.DAY_OF_YEAR, 1);
		for(Data_Fourbyte DataOne:MinuteSaveData){
			try{
				ReceivedTime.setTimeInMillis(DataOne.getStartTime());  	//Transfered Receive Time
			}catch(Exception e){}

			// Create a minute table whenever the record falls on another day
			if(!(current.get(Calendar.YEAR)==ReceivedTime.get(Calendar.YEAR)&&current.get(Calendar.MONTH)==ReceivedTime.get(Calendar.MONTH)&&current.get(Calendar.DAY_OF_YEAR)==ReceivedTime.get(Calendar.DAY_OF_YEAR))){
				db.MinuteDataTableCreate(ReceivedTime.getTimeInMillis(),TimeZoneChanged);
			}
			// Each record's day becomes the reference for the next record, so a table is created
			// once per change of day.
			current.setTimeInMillis(ReceivedTime.getTimeInMillis());
			
		}
		try{
			// Runs only after every needed day table has been created. The SDK temp store is
			// cleared only once the insert has succeeded; a failed insert leaves it for the next
			// sync, and the rest of this sync still runs.
			db.MinuteCreateData(WB_ConAdd, MinuteSaveData,TimeZoneChanged);	//Data Insert
			WristBand_Setting_ANCS_ClearDatabase();	//SDK Clear Data
		}catch(Exception e){}


		SimpleDateFormat sdf_tablename=new SimpleDateFormat("yy-MM-dd");
		Calendar CurrentDate=Calendar.getInstance();
		Calendar CompareDate=Calendar.getInstance();
		// Only hour, minute and second are cleared; milliseconds keep the value from the moment of
		// the call.
		CurrentDate.set(Calendar.HOUR_OF_DAY, 0);
		CurrentDate.set(Calendar.MINUTE, 0);
		CurrentDate.set(Calendar.SECOND,0);
		CompareDate.set(Calendar.HOUR_OF_DAY, 0);
		CompareDate.set(Calendar.MINUTE, 0);
		CompareDate.set(Calendar.SECOND,0);
		try {
			// The stored date is 13-01-01 by default, and that default also serves as the no-date
			// marker tested below.
			CompareDate.setTime(sdf_tablename.parse(Prefs.getString("WristBand_LastTimeZone_Change_Date", "13-01-01")));
		} catch (Exception e1) {}

		if(TimeZoneChanged){
			db.DailyReCalcuateData(WB_ConAdd, sdf_tablename.format(CurrentDate.getTime()),false);
		}
		// A date stored by an earlier timezone change is recalculated once it lies in the past,
		// then reset to the default.
		if(!Prefs.getString("WristBand_LastTimeZone_Change_Date", "13-01-01").equals("13-01-01")){ Log.d("DebugMessage","Last Time TimeZone changed");
			if(CompareDate.getTimeInMillis()<CurrentDate.getTimeInMillis()){
				db.DailyReCalcuateData(WB_ConAdd, sdf_tablename.format(CompareDate.getTime()),false);
				Prefs.edit().putString("WristBand_LastTimeZone_Change_Date", "13-01-01").commit();
			}
		}
		// Summary must be set whenever TimeZoneChanged is true, since its latest date is read
		// here.
		if(TimeZoneChanged)	Prefs.edit().putString("WristBand_LastTimeZone_Change_Date", Summary.getLatestDate()).commit();

		// The synced span starts one day plus one minute per record before now, so 1440 records
		// reach back two days, at the current time of day.
		CompareDate=Calendar.getInstance();
		CompareDate.add(Calendar.MINUTE, -MinuteSaveData.size());
		CompareDate.add(Calendar.DAY_OF_YEAR, -1);
		if(TimeZoneChanged){
			if(Summary!=null){
				if(!Summary.getLatestDate().equals(sdf_tablename.format(CurrentDate.getTime()))){
					db.DailyReCalcuateData(WB_ConAdd, Summary.getLatestDate(),false);
				}
			}
		}

		// Reset path, taken when the span's start is at or before ResetTime and ResetTime's year
		// is not 2013. Days before the reset day are recalculated with true, and days from the
		// reset day up to yesterday with false. ResetTime is the shared field and is moved forward
		// in place.
		if(CompareDate.getTimeInMillis()<=ResetTime.getTimeInMillis()&&ResetTime.get(Calendar.YEAR)!=2013){
			CurrentDate.set(Calendar.HOUR_OF_DAY, 0);
			CurrentDate.set(Calendar.MINUTE, 0);
			CurrentDate.set(Calendar.SECOND,0);
			ResetTime.set(Calendar.HOUR_OF_DAY, 0);
			ResetTime.set(Calendar.MINUTE, 0);
			ResetTime.set(Calendar.SECOND,0);
			while(CompareDate.getTimeInMillis()<ResetTime.getTimeInMillis()){ //Reset Before Dates
				db.DailyReCalcuateData(WB_ConAdd, sdf_tablename.format(CompareDate.getTime()),true);
				CompareDate.add(Calendar.DAY_OF_MONTH, 1);
			}
			while(ResetTime.getTimeInMillis()<CurrentDate.getTimeInMillis()){
					db.DailyReCalcuateData(WB_ConAdd,sdf_tablename.format(ResetTime.getTime()),false);
				ResetTime.add(Calendar.DAY_OF_YEAR, 1);
			}
		}else{ 
			// Otherwise each day from the span's start up to yesterday is recalculated, with false
			// when its table has more than 1430 rows and true otherwise.
			while(CompareDate.getTimeInMillis()<CurrentDate.getTimeInMillis()){
				if(db.DailyTableRowCounter(sdf_tablename.format(CompareDate.getTime()))>1430){
					db.DailyReCalcuateData(WB_ConAdd,sdf_tablename.format(CompareDate.getTime()),false);
				}else{
					db.DailyReCalcuateData(WB_ConAdd,sdf_tablename.format(CompareDate.getTime()),true);
				}
				CompareDate.add(Calendar.DAY_OF_YEAR, 1);
				
			}
		}
		Calendar Today=Calendar.getInstance();
		// Today is always recalculated last.
		db.DailyReCalcuateData(WB_ConAdd, sdf_tablename.format(Today.getTime()),false);

		TimeZoneChanged=false;
		syncbusy=false;
		sendDataBaseReload();
	}
	
	
	//SDK Clear Database
	public void WristBand_Setting_ANCS_ClearDatabase(){
		// Asks the SDK service to empty its temp store; MinuteDataCreateTable calls it only after
		// the insert has returned.
		Intent BGAction=new Intent(DataProcess.this, WB_ANCS_SDK.class);
		BGAction.putExtra("Wristband_Clear_DB", true);
		startService(BGAction);
	}
	
	
/*====================================DataProcess Getter===================================*/
	/*HeartRate Database*/	
	private ArrayList<Data_HeartRate> GetHeartRateDataInTempDB(){
		// These read the SDK's temporary database, whose contents the data-ready branch copies
		// into db.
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
	
	/**
	 * Returns the list itself, which onReceive keeps changing.
	 */
	public ArrayList<String> getScanList(){
		return ScanList;
	}

	
	 private static IntentFilter makeGattUpdateIntentFilter() {
	        // Lists every action onReceive tests, plus one firmware-update progress action that
	        // onReceive has no branch for, so such broadcasts change nothing here.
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
	        
	        intentFilter.addAction("no.nordicsemi.android.dfu.broadcast.BROADCAST_PROGRESS");
	        return intentFilter;
	    }
	

	/*WB_ANCS_SDK*/
	//SDK SET FOR ALARM 1-3
	public void WristBand_ANCS_Setting(int sel){
		// Acts only for a paired band whose name starts with MKT16038. sel 1 to 3 sends the
		// matching alarm flag to the SDK service, and any other value sends nothing. The setting
		// methods below use the same guard, each sending one flag.
		if(!Prefs.getString("Pairing_Device_Address", "----").equals("----")){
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
		if(!Prefs.getString("Pairing_Device_Address", "----").equals("----")){
			if(Prefs.getString("Pairing_Device_MODEL", "---").startsWith("MKT16038")){
				Intent BGAction=new Intent(DataProcess.this, WB_ANCS_SDK.class);
				BGAction.putExtra("Wristband_DailyGoal", true);
				startService(BGAction);
				
			}
		}
		
	}
	//SDK SET FOR DISPLAY FORM SETTING
	public void WristBand_Setting_ANCS_SetDisplay(){
		if(!Prefs.getString("Pairing_Device_Address", "----").equals("----")){
			if(Prefs.getString("Pairing_Device_MODEL", "---").startsWith("MKT16038")){
				Intent BGAction=new Intent(DataProcess.this, WB_ANCS_SDK.class);
				BGAction.putExtra("Wristband_ConnectSetting", true);
				startService(BGAction);
			}
		}
		
	}
	
	public void WristBand_Setting_ANCS_SetOtherSetting(){
		if(!Prefs.getString("Pairing_Device_Address", "----").equals("----")){
			if(Prefs.getString("Pairing_Device_MODEL", "---").startsWith("MKT16038")){
				Intent BGAction=new Intent(DataProcess.this, WB_ANCS_SDK.class);
				BGAction.putExtra("Wristband_BeepOn", true);
				startService(BGAction);
			}
		}
	}
	//SDK SET FOR SLEEP
	public void WristBand_ANCS_Setting_SetSleep(){
		if(!Prefs.getString("Pairing_Device_Address", "----").equals("----")){
			if(Prefs.getString("Pairing_Device_MODEL", "---").startsWith("MKT16038")){
				Intent BGAction=new Intent(DataProcess.this, WB_ANCS_SDK.class);
				BGAction.putExtra("Wristband_Sleep", true);
				startService(BGAction);
			}
		}
	}
	
	//set Metric and imperial on Watch Screen
	public void WristBand_ANCS_Setting_MetricImperial(){
		if(!Prefs.getString("Pairing_Device_Address", "----").equals("----")){
			if(Prefs.getString("Pairing_Device_MODEL", "---").startsWith("MKT16038")){
				Intent BGAction=new Intent(DataProcess.this, WB_ANCS_SDK.class);
				BGAction.putExtra("Wristband_Time_Last", true);
				startService(BGAction);
			}
		}
	}
	
	
	//To Get the Watch Status
	public void WB_GetWatchStatus(){
		if(!Prefs.getString("Pairing_Device_Address", "----").equals("----")){
			if(Prefs.getString("Pairing_Device_MODEL", "---").startsWith("MKT16038")){
				Intent BGAction=new Intent(DataProcess.this, WB_ANCS_SDK.class);
				BGAction.putExtra("Wristband_Connection_Status", true);
				startService(BGAction);
			}
		}
	}
	
	
	//SDK SET FOR HEART RATE 
	public void WristBand_Setting_ANCS_SetHeartRate(){
		if(!Prefs.getString("Pairing_Device_Address", "----").equals("----")){
			if(Prefs.getString("Pairing_Device_MODEL", "---").startsWith("MKT16038")){
				Intent BGAction=new Intent(DataProcess.this, WB_ANCS_SDK.class);
				BGAction.putExtra("Wristband_HRDisplay", true);
				startService(BGAction);
			}
		}
	}
	
	public void WristBand_Setting_ANCS_SetHRWorkout(){
		if(!Prefs.getString("Pairing_Device_Address", "----").equals("----")){
			if(Prefs.getString("Pairing_Device_MODEL", "---").startsWith("MKT16038")){
				Intent BGAction=new Intent(DataProcess.this, WB_ANCS_SDK.class);
				BGAction.putExtra("Wristband_HRAlert", true);
				startService(BGAction);
			}
		}
	}
	
	public void WristBand_Setting_ANCS_SetLogging(){
		if(!Prefs.getString("Pairing_Device_Address", "----").equals("----")){
			if(Prefs.getString("Pairing_Device_MODEL", "---").startsWith("MKT16038")){
				Intent BGAction=new Intent(DataProcess.this, WB_ANCS_SDK.class);
				BGAction.putExtra("Wristband_HRLogging", true);
				startService(BGAction);
			}
		}
	}
	
	
	/**
	 * Age in whole years from the stored birthday, which is 1980-01-01 when none is stored; a
	 * failed parse leaves today and gives 0. It starts one year short and adds it back once this
	 * year's birthday has come. Example: born 1990-06-15, the age on 2024-06-15 is 34 - 1 + 1 =
	 * 34, and on 2024-06-14 it stays 33.
	 */
	public int GetRootAge(){
		SimpleDateFormat save_sdf = new SimpleDateFormat("yyyy-MM-dd");
		Calendar DisplayCalendar=Calendar.getInstance();
		Calendar NowCalendar=Calendar.getInstance();
		int Age;
		try {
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
	
	/**
	 * Unlike the setting methods, this has no pairing or model check; a Selection outside 0 to 5
	 * starts the SDK service with no alert flag.
	 */
	public void ANCSWatch_SyncAlert(int Selection){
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
