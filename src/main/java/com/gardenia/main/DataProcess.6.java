package com.gardenia.main;

import android.app.Application;
import android.content.SharedPreferences;
import android.util.Log;
import com.gardenia.data.Data_Fourbyte;
import com.gardenia.data.DatabaseHandler;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;

/**
 * Application-wide holder for the daily graph bars and the summary values.
 */
public class DataProcess extends Application{
	
	private SharedPreferences Prefs;
	private Calendar Daily_time;
	
	private DatabaseHandler db;
	
	private boolean NoDataInDaily;//report if there is no data being read
	
	private ArrayList<HashMap<String, Object>> Simple_Graph_Distance;
	
	private ArrayList<HashMap<String, Object>> Simple_Graph_Step;
	
	private ArrayList<HashMap<String, Object>> Simple_Graph_Active;
	
	private ArrayList<HashMap<String, Object>> Simple_Graph_Calories;
	
	private ArrayList<HashMap<String, Object>> Simple_Graph_HeartRate;
	
	private HashMap<String, Object> Simple_Summary;
	
	private int Diplay_Current_Step;
	private int Diplay_Current_Calories;
	private int Diplay_Current_Distnace;
	private int Diplay_Current_Active;
	
	private int Max_Table_sep;
	private int Current_Table_sep;
	
	//this method groups the daily data for the simple graphs and the summary
	private void Simple_DailyData_Grouping(ArrayList<Data_Fourbyte> DailyData, boolean NoDailyData, Calendar DB_Date, int Zoom_Factor, HashMap<String, String> HeartRaGta){
		
		int Start_Packing = 0;
		int Grouping_Factor = 0;
		
		int Step = 0;
		int Calories = 0;
		int Distance = 0;
		int Activitie = 0;
		
		int Minute;//use this to determine which minute of the day
		
		// Zoom_Factor must be 0 to 3. Any other value leaves Grouping_Factor at 0, and Minute /
		// Grouping_Factor then throws ArithmeticException.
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
			
			// Minute of day from the record's start time. For example, 10:30 gives 630, which
			// becomes 629 after the decrement below.
			Minute = 60*Integer.valueOf(Hour_sdf.format(Grouping_time.getTime())).intValue() + Integer.valueOf(Min_sdf.format(Grouping_time.getTime())).intValue();
			
			if(Minute == 0){
				
				// A record stamped 00:00 is treated as minute 1440, so after the decrement it
				// lands in the last bucket of the day (1439) instead of the first.
				Minute = 1440;
				
			}
			
			Minute--;//minus 1 for grouping
			
			if(i == 0 && Minute != 0){
				Start_Packing = Minute / Grouping_Factor;
			}
			
			// Records are grouped only while consecutive ones share a bucket, so DailyData must be
			// sorted by start time. A bucket that reappears later produces a second entry with the
			// same Data_Number_Bar.
			if(Start_Packing == Minute / Grouping_Factor){
				
				if(!DailyData.get(i).getSleepStatus()){
					Step_Summation = Step_Summation + DailyData.get(i).getStep_or_Move();
					Step = Step + DailyData.get(i).getStep_or_Move();
				}
				Calories = Calories + DailyData.get(i).getCalories();
				Calo_Summation = Calo_Summation + DailyData.get(i).getCalories();
				Distance = (int) (Distance + DailyData.get(i).getDistance() * (Prefs.getBoolean("User_Setting_isMetric", true) ? 1.0 : 0.6215040397762586));
				Dist_Summation = (int) (Dist_Summation + DailyData.get(i).getDistance() * (Prefs.getBoolean("User_Setting_isMetric", true) ? 1.0 : 0.6215040397762586));
				
				if(DailyData.get(i).getActiveStatus()){
					Acti_Summation++;
					Activitie++;
				}
				
			}else{
				
				// Buckets whose total is zero get no entry, so each graph lists only non-empty
				// bars.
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
					// Integer division: a bucket distance of 250 shows as 2.
					Diadmap.put("Data_Value", (Prefs.getBoolean("User_Setting_isMetric", true) ? Distance/100 : Distance/100));
					Simple_Graph_Distance.add(Diadmap);
					
				}
				
				if(Activitie != 0){
					
					HashMap<String, Object> Actimap = new HashMap<String, Object>();
					Actimap.put("Data_Number_Bar", Start_Packing);
					Actimap.put("Data_Value", Activitie);
					Simple_Graph_Active.add(Actimap);
					
				}
				
				// The bucket has changed. The totals above belong to the previous bucket and were
				// flushed first; the running totals now restart from this record.
				Start_Packing = Minute / Grouping_Factor;
				
				if(!DailyData.get(i).getSleepStatus()){
					Step = DailyData.get(i).getStep_or_Move();
				}else{
					Step = 0;
				}
				Calories = DailyData.get(i).getCalories();
				Distance = (int) Math.round(DailyData.get(i).getDistance() * (Prefs.getBoolean("User_Setting_isMetric", true) ? 1.0 : 0.6215040397762586));
				
				if(!DailyData.get(i).getSleepStatus()){
					Step_Summation = Step_Summation + DailyData.get(i).getStep_or_Move();
				}
				Calo_Summation = Calo_Summation + DailyData.get(i).getCalories();
				Dist_Summation = (int) (Dist_Summation + DailyData.get(i).getDistance()* (Prefs.getBoolean("User_Setting_isMetric", true) ? 1.0 : 0.6215040397762586));
				
				if(DailyData.get(i).getActiveStatus()){
					Activitie = 1;
					Acti_Summation = Acti_Summation + 1;
				}else{
					Activitie = 0;
					Acti_Summation = Acti_Summation + 0;
				}
				
			}
			
		}
		
		// Flush the last open bucket, which the loop never closes.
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
		
		// This holds the current date, so the branch is taken only when DB_Date is today.
		Calendar Yesterday_cal = Calendar.getInstance();
		
		if(DB_Date.get(Calendar.YEAR) == Yesterday_cal.get(Calendar.YEAR) && DB_Date.get(Calendar.MONTH) == Yesterday_cal.get(Calendar.MONTH) && DB_Date.get(Calendar.DAY_OF_MONTH) == Yesterday_cal.get(Calendar.DAY_OF_MONTH)){
			
			Max_Table_sep = db.checkMaxTable(Daily_time);
			
			// Live device values are used only when Current_Table_sep is within two of the maximum
			// table count for Daily_time. Calories are scaled by 100 and distance by 100 * 1000.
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
		// Heart rate bars are built only when HeartRaGta is non-null and non-empty.
		if(HeartRaGta != null && !HeartRaGta.isEmpty()){
			
			//we need to normalize the date in one day by five minutes time
			
			int[] Heart_rate_Logging = new int[288];
			
			//we set all values to 2 = disconnection
			for(int q=0;q<288;q++){
				// 288 slots cover 1440 minutes in five-minute steps. Slots with no log entry keep
				// 2.
				Heart_rate_Logging[q] = 2;
			}
			
			String Heart_Info = HeartRaGta.get("HeartRate_Logging");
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
					
					// Each log entry is four digits of minute of day, one separator character,
					// then the heart rate. Non-digits throw NumberFormatException, and a trailing
					// "," leaves an empty last entry that makes substring throw.
					Time_Log = Integer.valueOf(Log_Data.substring(0, 4));//Time_Log = first four digits of the log
					HR_Log = Integer.valueOf(Log_Data.substring(5));//HR_Log = 60,70,80....
					
					// Five-minute slot index. For example, a time of 0125 lands in slot 25. Times
					// of 1440 or more fall outside the 288 slots and throw. A later entry for the
					// same slot overwrites an earlier one.
					Heart_rate_Logging[(int)(Time_Log/5)] = HR_Log;//set HR_Log to the data, and divide by 5 to get an index of HR_Log
					
				}
				
				//last log of the day
				Log_Data = Heart_Info;
				Time_Log = Integer.valueOf(Log_Data.substring(0, 4));//Time_Log = first four digits of the log
				HR_Log = Integer.valueOf(Log_Data.substring(5));//HR_Log = 60,70,80....
				
				Heart_rate_Logging[(int)(Time_Log/5)] = HR_Log;//set HR_Log to the data, and divide by 5 to get an index of HR_Log
				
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
					
					// 48 bars of six slots each, which is 30 minutes. Only values of 40 or more
					// are averaged.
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
						
						// This avoids dividing by zero. A bar with no value of 40 or more averages
						// to 0, unless space_hunting marks it as 2.
						if(hit_count == 0){
							hit_count = 1;
						}
						
						// space_hunting stays true only when no slot in the bar holds 0, 1, 4, 5
						// or a value of 40 or more, for example when every slot is still 2. Such a
						// bar shows 2.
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
					
					// 96 bars of three slots each, which is 15 minutes, using the same averaging
					// rules as zoom 0.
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
					
					// One bar per five-minute slot with the raw slot value. Both branches store
					// the same value.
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
					
					// Each slot is repeated five times, giving 1440 bars, one per minute.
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
	 * Selects the stored current distance for the chosen unit; a missing key gives 0.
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

}
