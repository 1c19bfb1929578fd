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
 * Holds the processed activity, sleep and heart-rate data that the screens read through the
 * getters below.
 */
public class DataProcess extends Application{

	private SharedPreferences Prefs;
	private DatabaseHandler db;
	
	// Data Time
	private Calendar Data_time;
	
	// Daily
	private int Diplay_Current_Step;
	private int Diplay_Current_Distnace;
	private int Diplay_Current_Calories;
	private int Diplay_Current_Active;
	private HashMap<String,Object> Daily_Summary;
	private HashMap<String,Object> Daily_Sleep_Summary;

	private ArrayList<HashMap<String, Object>> Daily_Graph_DeepSleep;
	private ArrayList<HashMap<String, Object>> Daily_Graph_LightSleep;
	private ArrayList<HashMap<String, Object>> Daily_Graph_WakeSleep;
	
	private ArrayList<HashMap<String, Object>> Daily_Graph_Distance;
	private ArrayList<HashMap<String, Object>> Daily_Graph_Step;
	private ArrayList<HashMap<String, Object>> Daily_Graph_Calories;
	private ArrayList<HashMap<String, Object>> Daily_Graph_Active;
	private ArrayList<HashMap<String, Object>> Daily_Graph_HeartRate;
	
	// Simple
	private ArrayList<HashMap<String, Object>> Simple_Graph_Distance;
	private ArrayList<HashMap<String, Object>> Simple_Graph_Step;
	private ArrayList<HashMap<String, Object>> Simple_Graph_Calories;
	private ArrayList<HashMap<String, Object>> Simple_Graph_Active;
	private ArrayList<HashMap<String, Object>> Simple_Graph_HeartRate;
	
	private HashMap<String,Object> Simple_Summary;
	
	// Current table
	private int Max_Table;
	private int Current_Table;
	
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
		
		// Records must be ordered by start time. A group is written out whenever the group number
		// changes, so records of one group that are not adjacent produce that group twice.
		for(int i=0;i<data.size();i++){
			int DailyMinute = 0;
			GroupingTime.setTimeInMillis(data.get(i).getStartTime());
			boolean SleepStatus = data.get(i).getSleepStatus();
			// A record stamped at minute m closes the interval ending at m, so one is subtracted
			// and midnight (0) becomes 1439, the last group of the day. For example 08:00 gives
			// 479/5 = group 95, and 08:05 gives 484/5 = group 96.
			DailyMinute = Integer.valueOf(HHsdf.format(GroupingTime.getTime()))*60+Integer.valueOf(MMsdf.format(GroupingTime.getTime()));
			if(DailyMinute==0){
				DailyMinute=1440; // 24*60
			}
			DailyMinute -=1;
			// Seeds the group from the first record so that it does not write out an empty group
			// 0. A first record at 00:01 gives minute 0, which already matches the initial group
			// 0.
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
				
				// When the metric setting is off, distance is scaled by the kilometre-to-mile
				// factor. Compound assignment into an int truncates the product.
				GroupDistance +=(data.get(i).getDistance()*(Prefs.getBoolean("User_Setting_isMetric", true)?1:0.6215040397762586));
				TotalDistance +=(data.get(i).getDistance()*(Prefs.getBoolean("User_Setting_isMetric", true)?1:0.6215040397762586));
				
				
				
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
					// The graph value is the group distance divided by 100 with integer division,
					// so 250 becomes 2.
					OneGroup.put("Data_Value", GroupDistance/100);
					Daily_Graph_Distance.add(OneGroup);
				}
				
				// This record starts the new group, so the sums are reset to its own values rather
				// than accumulated.
				GroupNumber = (DailyMinute/5);
				
				if(!data.get(i).getSleepStatus()){
					GroupStep =data.get(i).getStep_or_Move();
				}
				else{
					GroupStep=0;
				}
				GroupCalories =data.get(i).getCalories();
				// Unlike the running sums, the first record of a new group is rounded rather than
				// truncated.
				GroupDistance =(int) Math.round((data.get(i).getDistance()*(Prefs.getBoolean("User_Setting_isMetric", true)?1:0.6215040397762586)));
				
				if(!data.get(i).getSleepStatus()){
					TotalStep +=data.get(i).getStep_or_Move();
				}
				TotalCalories +=data.get(i).getCalories();
				TotalDistance +=(data.get(i).getDistance()*(Prefs.getBoolean("User_Setting_isMetric", true)?1:0.6215040397762586));
			

			}
		}
		// The last group is never followed by a change of group number, so it is written out here.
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
				// The active pass uses the same minute rule with 30-minute groups, giving 48
				// groups per day.
				GroupNumber = DailyMinute/30;
			}
		
			if(GroupNumber==(DailyMinute/30)){
				if(data.get(i).getActiveStatus()){
					TotalActive ++;
					// Each active record counts as one active unit in its group and in the total.
					GroupActive++;
					}
			}
			else{
				if(GroupActive!=0){
					HashMap<String, Object> OneGroup = new HashMap<String, Object>();
					// This key holds a 30-minute group index despite its name.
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
		
		if(GroupActive!=0){
			HashMap<String, Object> OneGroup = new HashMap<String, Object>();
			OneGroup.put("Data_Time_5min", GroupNumber);
			OneGroup.put("Data_Value", GroupActive);
			Daily_Graph_Active.add(OneGroup);
		}	
		
		Calendar CurrentDate = Calendar.getInstance();
		// For today's date the summary takes the live display values, but only when the current
		// table is within two of the highest table.
		if(CurrentDate.get(Calendar.YEAR)==DBTime.get(Calendar.YEAR)&&CurrentDate.get(Calendar.MONTH)==DBTime.get(Calendar.MONTH)&&CurrentDate.get(Calendar.DATE)==DBTime.get(Calendar.DATE)){
			Max_Table = db.checkMaxTable(Data_time);
			if(Current_Table>=(Max_Table-2)){
				Daily_Summary.put("Summary_Step", Diplay_Current_Step);
				// Live values are scaled here. Calories are multiplied by 100 and distance by
				// 100000, so a displayed distance of 3 is stored as 300000.
				Daily_Summary.put("Summary_Calories", Diplay_Current_Calories*100);
				Daily_Summary.put("Summary_Distance",Diplay_Current_Distnace*100*1000);
				Daily_Summary.put("Summary_Active_Minute", Diplay_Current_Active);
				
			}
		}
		else if(NoDaily){
			// For other days this applies only when no daily summary exists, using the sums from
			// the record passes. Distance is multiplied by 1000.
			Daily_Summary.put("Summary_Step", TotalStep);
			Daily_Summary.put("Summary_Calories", TotalCalories);
			Daily_Summary.put("Summary_Distance",TotalDistance*1000);
			Daily_Summary.put("Summary_Active_Minute", TotalActive);
		}
		else{
			Log.d("DebugMessage","Have Daily Data");
		}
	
		if(Daily_HR!=null&&!Daily_HR.isEmpty()){
		
			// 288 slots of five minutes each cover one day, and slots with no log entry keep 2.
			int[] HR = new int[288];
			for(int i=0;i<288;i++){
				HR[i] = 2;
			}
			String Logging = Daily_HR.get("HeartRate_Logging");
			// Entries are only parsed when the log holds a comma, so a log with a single entry
			// leaves every slot at its default of 2.
			if(Logging!=null&&Logging.contains(",")){
				while(Logging.contains(",")){
					String Subs = Logging.substring(0, Logging.indexOf(","));
					Logging = Logging.substring(Logging.indexOf(",")+1);
					// Each log entry is parsed as four characters of minutes, one separator
					// character, then the value. Minutes must be below 1440 so that minutes/5
					// stays inside the 288 slots.
					int Time_Log = Integer.valueOf(Subs.substring(0, 4));
					int HR_Log = Integer.valueOf(Subs.substring(5));
					HR[Time_Log/5] = HR_Log;
				}
				// The text after the last comma is the final entry and is handled here.
				String Subs = Logging;
				int Time_Log = Integer.valueOf(Subs.substring(0, 4));
				int HR_Log = Integer.valueOf(Subs.substring(5));
				HR[Time_Log/5] = HR_Log;
				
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
					// Emits all 288 slots in order, with the slot index as the bar number.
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
	
	public HashMap<String,Object> getDailySummary(boolean Normal){
		// True returns the activity summary and false returns the sleep summary.
		return (Normal)?this.Daily_Summary:this.Daily_Sleep_Summary;
	}
	public HashMap<String,Object> getSimpleSummary(){
		return this.Simple_Summary;
	}
	
	/**
	 * 0 is steps, 1 calories, 2 distance and 3 active. Any other value returns heart rate.
	 */
	public ArrayList<HashMap<String, Object>> getDailyGraph(int Selection){
		return (Selection==0)?Daily_Graph_Step:((Selection==1)?Daily_Graph_Calories:((Selection==2)?Daily_Graph_Distance:((Selection==3)?
				Daily_Graph_Active:Daily_Graph_HeartRate)));
	}
	
	/**
	 * Uses the same selection codes as getDailyGraph.
	 */
	public ArrayList<HashMap<String, Object>> getSimpleGraph(int Selection){
		return (Selection==0)?Simple_Graph_Step:((Selection==1)?Simple_Graph_Calories:((Selection==2)?Simple_Graph_Distance:((Selection==3)?
				Simple_Graph_Active:Simple_Graph_HeartRate)));
	}
	
	/**
	 * 0 is deep sleep and 1 light sleep. Any other value returns wake.
	 */
	public ArrayList<HashMap<String, Object>> getSleepGraph(int Selection){
		return (Selection==0)?Daily_Graph_DeepSleep:((Selection==1)?Daily_Graph_LightSleep:Daily_Graph_WakeSleep);
	}
	
	/**
	 * Selections 3 and 4 both return the active value, and any other value outside 0 to 4 returns
	 * 0.
	 */
	public int getCurrentData(int Selection){
		return (Selection==0)?Diplay_Current_Step:((Selection==1)?Diplay_Current_Calories:((Selection==2)?Diplay_Current_Distnace:((Selection==3)?
				Diplay_Current_Active:((Selection==4)?Diplay_Current_Active:0))));
	}
	
	
	
}
