package com.gardenia.main;

import android.app.Application;
import android.content.SharedPreferences;
import android.util.Log;
import com.gardenia.data.Data_Daily;
import com.gardenia.data.Data_Fourbyte;
import com.gardenia.data.DatabaseHandler;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.TimeZone;

/**
 * Holds the chart lists and summaries for one day, built from the database. Prefs and db must be
 * set before either load method is called.
 */
public class DataProcess extends Application{
	
	private ArrayList<HashMap<String, Object>> Daily_Graph_DeepSleep, Daily_Graph_LightSleep, Daily_Graph_WakeSleep, Daily_Graph_Distance, Daily_Graph_Step, 
												Daily_Graph_Calories, Daily_Graph_Active, Daily_Graph_HeartRate;
	private HashMap<String, Object> Daily_Sleep_Summary, Daily_Summary;
	
	
	private ArrayList<HashMap<String, Object>> Simple_Graph_Distance, Simple_Graph_Step, Simple_Graph_Calories, Simple_Graph_Active, Simple_Graph_HeartRate;
	
	private HashMap<String, Object> Simple_Summary;
	private boolean NoDataInDaily;
	
	private DatabaseHandler db;
	private Calendar Data_time, Daily_time ;
	
	private int Current_Table, Current_Table_sep;

	private SharedPreferences Prefs;
	
	/*
	 * LOAD DAILY DATA
	 */
	public void LoadDailyData(){
		// Each load assigns new collections, so lists handed out earlier keep their old contents.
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
    	
    	// A summary date of "----" means no daily summary row exists.
    	if(!DailySummary.getDate().equals("----")){
    		Daily_Summary.put("Summary_Step", DailySummary.getStep());
			// Calories are divided by 100.
			Daily_Summary.put("Summary_Calories", DailySummary.getCalories()/100);
			Daily_Summary.put("Summary_Distance", (int) Math.round((Prefs.getBoolean("User_Setting_isMetric", true)) ? 
					DailySummary.getDistance()*1  :  DailySummary.getDistance()*0.62150403977625860139));
			Daily_Summary.put("Summary_Active_Minute", DailySummary.getActiveTime());
    	}
		

		Log.d("DebugMessage", "Start Scan Data: "+ sdf.format(( Data_time.getTime())));
		DailyData = db.MinuteReadDataTableName(ConAdd, sdf.format(( Data_time.getTime())), true, Current_Table);
		Log.d("DebugMessage", "End Scan Data: "+ DailyData.size());
    	
		Log.d("DebugMessage", "Check Daily Data Total Size: "+ DailyData.size());
		HashMap<String, String> Daily_HR = db.HeartRate_LoggingRead_Day(sdf.format(( Data_time.getTime())));
		if(DailyData.size() > 0){
			DailyData_Grouping(DailyData, DailySummary.getDate().equals("----"), Data_time, Daily_HR);
		}
		// The false flag reads the sleep records. Minute data takes precedence over the summary
		// fields, and zeros are used when neither exists.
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
					DailySummary.getDistance()*1  :  DailySummary.getDistance()*0.62150403977625860139));
			Simple_Summary.put("Summary_Active_Minute", DailySummary.getActiveTime());
    	}else{
    		NoDataInDaily = true;
    	}
    	
		DailyData =  db.MinuteReadDataTableName(ConAdd, sdf.format(( Daily_time.getTime())), true, Current_Table_sep);
    	
		HashMap<String, String> Daily_HR = db.HeartRate_LoggingRead_Day(sdf.format(( Data_time.getTime())));
		if(DailyData.size() > 0){
			Simple_DailyData_Grouping(DailyData, DailySummary.getDate().equals("----"), Daily_time, zoom, Daily_HR);
			// Minute data alone is enough to clear NoDataInDaily, even when there is no summary.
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
    	SimpleDateFormat sdf_hour = new SimpleDateFormat("HH");
    	SimpleDateFormat sdf_minute = new SimpleDateFormat("mm");
    	SimpleDateFormat sdf = new SimpleDateFormat ("yy-MM-dd HH:mm:ss");
    	Calendar cal;
    	Calendar GroupingTime = Calendar.getInstance();
    	Calendar CheckTime = Calendar.getInstance();
    	CheckTime.setTimeInMillis(TargetTime.getTimeInMillis());
    	// CheckTime is midnight at the start of the day before TargetTime. DailyMinute counts
    	// minutes from it, so the target day covers minutes 1440 to 2880. For example, 23:30 on
    	// the previous evening is 1410, and 07:05 on the target day is 1865.
    	CheckTime.add(Calendar.DATE, -1);
		CheckTime.set(Calendar.HOUR_OF_DAY, 0); 
		CheckTime.set(Calendar.MINUTE, 0); 
		CheckTime.set(Calendar.SECOND, 0);
		CheckTime.set(Calendar.MILLISECOND, 0);
    	
    	int ExtendWake = 0, ExtendLight = 0, SleepNumber = 0, TimeZoneDiff = 0, TableTimeZone, NowTimeZone;
		SimpleDateFormat sdf_check = new SimpleDateFormat ("yyyy_MM_dd");
		if(Current_Table == -1){
			NowTimeZone = (int) ((TimeZone.getDefault().getRawOffset()/1000)/60);
			TableTimeZone = db.GetTimeZoneTable("minute_data_" + sdf_check.format(TargetTime.getTime()));
			TimeZoneDiff = NowTimeZone - TableTimeZone ;
		}else{
			NowTimeZone = (int) ((TimeZone.getDefault().getRawOffset()/1000)/60);
			TableTimeZone = db.GetTimeZoneTable("minute_data_" + sdf_check.format(TargetTime.getTime()) +"_"+ Current_Table);
			TimeZoneDiff = NowTimeZone - TableTimeZone ;
		}
		
		
    	// Continuity is judged against the next record, so the records are expected in ascending
    	// start-time order.
    	for(int i = 0 ; i < data.size(); i++){
    		// Get Daily Minute that Could Sort the Graphic
			GroupingTime.setTimeInMillis( data.get(i).getStartTime() - CheckTime.getTimeInMillis()  );
    		cal = Calendar.getInstance();
			cal.setTimeInMillis(data.get(i).getStartTime());
			DailyMinute = (int) (GroupingTime.getTimeInMillis() / (60*1000));
			Calculator_DailyMinute2 = DailyMinute;
			boolean Continous_data = true;
			try{
				// On the last record, reading i+1 throws and the exception is ignored, so the last
				// record counts as continuous. A gap of more than one minute to the next record
				// makes the current record count as awake.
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
    				// A new session number starts whenever no deep segment is open. Every light
    				// and wake segment carries the number of its session, so a whole session can
    				// be removed later.
    				SleepNumber ++;
    				DeepSleepStart = DailyMinute;
    			}
    			SleepTime++;
    			boolean Light_Sleep_Ing = false, Wake_Sleep_Ing = false;
    			
    			// A move count above 180, or a two-minute average above 180, counts as wake. A
    			// count of 30 or more, or a ten-record average of 30 or more once SleepTime
    			// reaches 10, counts as light. Anything lower stays deep.
    			if(data.get(i).getStep_or_Move() > 180){
    				Wake_Sleep_Ing = true;
    			}else if(SleepTime >= 2){
    				int AverageCounter = (data.get(i).getStep_or_Move() + data.get(i-1).getStep_or_Move())/2;
    				if(AverageCounter > 180){
    					Wake_Sleep_Ing = true;
    				}else if(SleepTime >= 10){
    					AverageCounter = 0;
    					// This loop sums the current record and the nine before it.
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
    			
    			
    			// One wake trigger produces 3 wake minutes and then 10 light minutes. For example,
    			// a trigger at minute m makes m to m+2 wake and m+3 to m+12 light. A light trigger
    			// produces 11 light minutes, counting the current one, but only when no wake
    			// window is running.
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
    			// DeepSleepDuration grows on every sleep minute, including light and wake minutes.
    			// A deep segment therefore spans a whole sleep session, and light and wake time
    			// are subtracted from it below.
    			DeepSleepDuration++;
				
				
    		}else{
    			ExtendWake = 0;
    			ExtendLight = 0;
    			// Any awake minute up to 1440 resets everything. Only sleep that is still running
    			// at midnight, or that starts later, is kept.
    			if(DailyMinute <= (24*60)){
    				// Awake before the target day: discard everything collected so far
    				Daily_Graph_DeepSleep = new ArrayList<HashMap<String, Object>> ();
    				Daily_Graph_LightSleep = new ArrayList<HashMap<String, Object>> ();
    				Daily_Graph_WakeSleep = new ArrayList<HashMap<String, Object>> ();
    				SleepTime = 0; LightSleepTime = 0; DeepSleepTime = 0; WakeUpTime = 0; SleepStart = -1; LightSleepStart = -1; DeepSleepStart = -1; WakeUpStart = -1; SleepEnd = 0;
    				LightSleepDuration = 0; DeepSleepDuration = 0; WakeUpDuration = 0; SleepNumber = 0;
    			}else{
    				// An awake minute after midnight closes all open segments. The next sleep
    				// minute then starts a new session.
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
    	
    	// Segments still open at the end of the data are kept only if the last sleep minute falls
    	// within the target day.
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
		
		// The running totals kept in the loop are discarded here. The totals are rebuilt only from
		// the segments that remain after the trimming above.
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
		
		// Subtracting light and wake time leaves the true deep time. For example, a 60-minute
		// session with 10 light and 3 wake minutes gives a deep time of 47 and a total of 60.
		DeepSleepTime = DeepSleepTime - (LightSleepTime + WakeUpTime);
		SleepTime = DeepSleepTime + (LightSleepTime + WakeUpTime);
		// Sleep summary
    	if(Daily_Graph_DeepSleep.size() >= 1){
    		
    		Daily_Sleep_Summary.put("Sleep_Start_Time", (SleepStart == -1) ? 0 : (SleepStart/60));
    		// Hours count from the previous midnight, so values of 24 or more fall on the target
    		// day. The start is rounded down and the end is rounded up. For example, SleepStart
    		// 1410 gives 23, and SleepEnd 1865 gives 32.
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
}
