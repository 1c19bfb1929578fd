package com.gardenia.main;

import android.annotation.SuppressLint;
import android.app.Application;
import android.content.SharedPreferences;
import com.gardenia.data.Data_Daily;
import com.gardenia.data.DatabaseHandler;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;

/**
 * Holds the year and month report data as maps and lists keyed by report strings. Prefs and db are
 * used without null checks, so both must be set before any Load call.
 */
public class DataProcess extends Application {

	// Year
	private HashMap<String, Object> Year_Summary;
	private ArrayList<HashMap<String, Object>> Year_Graph_Distance;
	private ArrayList<HashMap<String, Object>> Year_Graph_Step;
	private ArrayList<HashMap<String, Object>> Year_Graph_Calories;
	private ArrayList<HashMap<String, Object>> Year_Graph_Sleep;
	private ArrayList<HashMap<String, Object>> Year_Graph_Active;
	private ArrayList<HashMap<String, Object>> Year_Graph_HeartRate;
	
	// Monthly
	private HashMap<String, Object> Monthly_Summary;
	private ArrayList<HashMap<String, Object>> Monthly_Graph_Distance;
	private ArrayList<HashMap<String, Object>> Monthly_Graph_Step;
	private ArrayList<HashMap<String, Object>> Monthly_Graph_Calories;
	private ArrayList<HashMap<String, Object>> Monthly_Graph_Sleep;
	private ArrayList<HashMap<String, Object>> Monthly_Graph_Active;
	private ArrayList<HashMap<String, Object>> Monthly_Graph_HeartRate;
	
	private SharedPreferences Prefs;
	
	private DatabaseHandler db;

	
	/**
	 * Rebuilds every Year_ field for the year of YDate. Each call replaces the previous lists
	 * rather than appending to them.
	 */
	public void LoadYearData(Calendar YDate) {

		Year_Summary = new HashMap<String, Object>();

		Year_Graph_Distance = new ArrayList<HashMap<String, Object>>();
		Year_Graph_Step = new ArrayList<HashMap<String, Object>>();
		Year_Graph_Calories = new ArrayList<HashMap<String, Object>>();
		Year_Graph_Sleep = new ArrayList<HashMap<String, Object>>();
		Year_Graph_Active = new ArrayList<HashMap<String, Object>>();
		Year_Graph_HeartRate = new ArrayList<HashMap<String, Object>>();
		
		// The year is reduced to its last two digits, such as 2024 becoming "24". This assumes a
		// four-digit year.
		String Year = String.valueOf(YDate.get(Calendar.YEAR)).substring(2, 4);

		ArrayList<Data_Daily> OneYear;
		// "----" is passed as the address when no device has been paired.
		String ConAdd = Prefs.getString("Pairing_Device_Address", "----");
		OneYear = db.DailyReadSetData(ConAdd, Year);
		ArrayList<HashMap<String, String>> OneYear_HR = db.HeartRateReadSetData(Year);

		// With no daily rows, all summary values are 0 and the graph lists stay empty.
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
	
	public void LoadMonthlyData(Calendar RDate) {

		Monthly_Summary = new HashMap<String, Object>();

		Monthly_Graph_Distance = new ArrayList<HashMap<String, Object>>();
		Monthly_Graph_Step = new ArrayList<HashMap<String, Object>>();
		Monthly_Graph_Calories = new ArrayList<HashMap<String, Object>>();
		Monthly_Graph_Sleep = new ArrayList<HashMap<String, Object>>();
		Monthly_Graph_Active = new ArrayList<HashMap<String, Object>>();
		Monthly_Graph_HeartRate = new ArrayList<HashMap<String, Object>>();
		
		// This changes the caller's Calendar to day 1 of its month. The query key has the form
		// "24-03".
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
	 * RDate is the two-digit year string built by LoadYearData. This method fills the weekly graph
	 * lists and the yearly per-week averages.
	 */
	@SuppressLint("SimpleDateFormat")
	private void YearData_Grouping(ArrayList<Data_Daily> OneYear, String RDate,
			ArrayList<HashMap<String, String>> OneYear_HR) {

		// Rebuilds the four-digit year, such as "24" becoming "2024", for comparison with
		// Calendar.YEAR.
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

		int MonthlyStep[] = new int[53];
		int MonthlyDistance[] = new int[53];
		int MonthlyCalories[] = new int[53];
		int MonthlyActive[] = new int[53];
		int MonthlySleep[] = new int[53];
		int MonthlyDeep[] = new int[53];
		
		int MonthlyStep_C[] = new int[53];
		int MonthlyDistance_C[] = new int[53];
		int MonthlyCalories_C[] = new int[53];
		int MonthlyActive_C[] = new int[53];
		int MonthlySleep_C[] = new int[53];
		int MonthlyDeep_C[] = new int[53];
		
		for (i = 0; i < 53; i++) {
			MonthlyStep[i] = 0;
			MonthlyDistance[i] = 0;
			MonthlyCalories[i] = 0;
			MonthlyActive[i] = 0;
			MonthlySleep[i] = 0;
			MonthlyDeep[i] = 0;
		}

		for (i = 0; i < 53; i++) {
			MonthlyStep_C[i] = 0;
			MonthlyDistance_C[i] = 0;
			MonthlyCalories_C[i] = 0;
			MonthlyActive_C[i] = 0;
			MonthlySleep_C[i] = 0;
			MonthlyDeep_C[i] = 0;
		}

		HashMap<String, Object> One_Data_Distance = new HashMap<String, Object>();
		HashMap<String, Object> One_Data_Step = new HashMap<String, Object>();
		HashMap<String, Object> One_Data_Calories = new HashMap<String, Object>();
		HashMap<String, Object> One_Data_Sleep = new HashMap<String, Object>();
		HashMap<String, Object> One_Data_Active = new HashMap<String, Object>();
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		// Weekly buckets here follow the default first day of week from Calendar.getInstance().
		// The heart-rate pass below sets it from the user preference instead.
		Calendar CalCalendar = Calendar.getInstance();

		for (i = 0; i < OneYear.size(); i++) {

			boolean Timezone_table = false;

			// Strings of up to 8 characters are taken as a two-digit-year date, such as "24-03-15"
			// becoming "2024-03-15". Longer strings use only their first 8 characters and mark the
			// row as Timezone_table. Such a row still adds to the weekly sums but never to the day
			// counters.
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

				// MONTH is zero-based, so 10 is November. A December day whose WEEK_OF_YEAR is 1
				// belongs to week 1 of the next year and is left out of this year.
				if (CalCalendar.get(Calendar.MONTH) <= 10
						|| CalCalendar.get(Calendar.WEEK_OF_YEAR) != 1) {
					
					// WEEK_OF_YEAR runs from 1 to 53, so AssignWeek stays within the 0 to 52 slots
					// of the 53-entry arrays.
					int AssignWeek = CalCalendar.get(Calendar.WEEK_OF_YEAR)-1;

					MonthlyStep[AssignWeek] = MonthlyStep[AssignWeek]
							+ OneYear.get(i).getStep();
					
					// The raw distance is multiplied by the non-metric factor, divided by 100000
					// and added to the running week total, and only then truncated. For example,
					// metric 250000 added to 3 gives (int)5.5 = 5.
					MonthlyDistance[AssignWeek] = (int) ((Prefs.getBoolean(
							"Setting_User_isMetric", true) ? 1.0 : 0.6215040397762586)
							* OneYear.get(i).getDistance() / 100000.0 + MonthlyDistance[AssignWeek]);
							
					MonthlyCalories[AssignWeek] = MonthlyCalories[AssignWeek]
							+ OneYear.get(i).getCalories()/10000;
							
					MonthlyActive[AssignWeek] = MonthlyActive[AssignWeek]
									+ OneYear.get(i).getActiveTime();

					MonthlySleep[AssignWeek] = MonthlySleep[AssignWeek]
							+ (OneYear.get(i).getDeepSleepTime()
									+ OneYear.get(i).getWakeUpTime() + OneYear
									.get(i).getLightSleepTime());
					
					MonthlyDeep[AssignWeek] = MonthlyDeep[AssignWeek]
							+ OneYear.get(i).getDeepSleepTime();

					// A day counts toward a week's divisor only if its value is non-zero and it
					// came from an 8-character date. The averages are therefore per recorded day,
					// not per calendar day.
					if ((OneYear.get(i).getStep() != 0) && (!Timezone_table)) {
						MonthlyStep_C[AssignWeek]++;
					}
					
					if ((OneYear.get(i).getDistance() != 0)
							&& (!Timezone_table)) {
						MonthlyDistance_C[AssignWeek]++;
					}
					
					if ((OneYear.get(i).getCalories() != 0)
							&& (!Timezone_table)) {
						MonthlyCalories_C[AssignWeek]++;
					}
					
					if ((OneYear.get(i).getActiveTime() != 0)
							&& (!Timezone_table)) {
						MonthlyActive_C[AssignWeek]++;
					}
					
					if (((OneYear.get(i).getDeepSleepTime()
							+ OneYear.get(i).getWakeUpTime() + OneYear.get(i)
							.getLightSleepTime()) != 0) && (!Timezone_table)) {
						MonthlySleep_C[AssignWeek]++;
					}
					
					if ((OneYear.get(i).getDeepSleepTime() != 0)
							&& (!Timezone_table)) {
						MonthlyDeep_C[AssignWeek]++;
					}
										
				}
			}

			// Late days of the previous December that already belong to week 1
			else if (String.valueOf(CalCalendar.get(Calendar.YEAR) + 1).equals(
					fullYear)
					&& CalCalendar.get(Calendar.MONTH) > 10
					&& CalCalendar.get(Calendar.WEEK_OF_YEAR) == 1) {

				// This branch is reached only when WEEK_OF_YEAR is 1, so AssignWeek is always 0.
				int AssignWeek = CalCalendar.get(Calendar.WEEK_OF_YEAR)-1;

				MonthlyStep[AssignWeek] = MonthlyStep[AssignWeek]
						+ OneYear.get(i).getStep();
				
				MonthlyDistance[AssignWeek] = (int) ((Prefs.getBoolean(
						"Setting_User_isMetric", true) ? 1.0 : 0.6215040397762586)
						* OneYear.get(i).getDistance() / 100000.0 + MonthlyDistance[AssignWeek]);
						
				MonthlyCalories[AssignWeek] = MonthlyCalories[AssignWeek]
						+ OneYear.get(i).getCalories()/10000;
						
				MonthlyActive[AssignWeek] = MonthlyActive[AssignWeek]
								+ OneYear.get(i).getActiveTime();

				MonthlySleep[AssignWeek] = MonthlySleep[AssignWeek]
						+ (OneYear.get(i).getDeepSleepTime()
								+ OneYear.get(i).getWakeUpTime() + OneYear
								.get(i).getLightSleepTime());
				
				MonthlyDeep[AssignWeek] = MonthlyDeep[AssignWeek]
						+ OneYear.get(i).getDeepSleepTime();

				if ((OneYear.get(i).getStep() != 0) && (!Timezone_table)) {
					MonthlyStep_C[AssignWeek]++;
				}
				
				if ((OneYear.get(i).getDistance() != 0)
						&& (!Timezone_table)) {
					MonthlyDistance_C[AssignWeek]++;
				}
				
				if ((OneYear.get(i).getCalories() != 0)
						&& (!Timezone_table)) {
					MonthlyCalories_C[AssignWeek]++;
				}
				
				if ((OneYear.get(i).getActiveTime() != 0)
						&& (!Timezone_table)) {
					MonthlyActive_C[AssignWeek]++;
				}
				
				if (((OneYear.get(i).getDeepSleepTime()
						+ OneYear.get(i).getWakeUpTime() + OneYear.get(i)
						.getLightSleepTime()) != 0) && (!Timezone_table)) {
					MonthlySleep_C[AssignWeek]++;
				}
				
				if ((OneYear.get(i).getDeepSleepTime() != 0)
						&& (!Timezone_table)) {
					MonthlyDeep_C[AssignWeek]++;
				}

			}

		}

		// Exactly 53 bars are always added per metric, empty weeks included with value 0. Bar
		// index i is the week number minus 1.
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

			// A counter of 0 is raised to 1 to avoid division by zero. A week with only
			// Timezone_table rows then shows its plain sum.
			if (MonthlyStep_C[i] == 0) {
				MonthlyStep_C[i] = 1;
			}
			if (MonthlyDistance_C[i] == 0) {
				MonthlyDistance_C[i] = 1;
			}
			if (MonthlyCalories_C[i] == 0) {
				MonthlyCalories_C[i] = 1;
			}
			if (MonthlyActive_C[i] == 0) {
				MonthlyActive_C[i] = 1;
			}
			if (MonthlySleep_C[i] == 0) {
				MonthlySleep_C[i] = 1;
			}
			if (MonthlyDeep_C[i] == 0) {
				MonthlyDeep_C[i] = 1;
			}

			// Only weeks with a non-zero sum take part in the yearly average. For example, two
			// weeks averaging 8000 and 6000 steps give 7000, however many empty weeks there are.
			if (MonthlyStep[i] != 0) {
				YearStep = YearStep + MonthlyStep[i] / MonthlyStep_C[i];
				YearStep_Counter++;
			}
			
			if (MonthlyDistance[i] != 0) {
				// The division happens before the multiplication. A week sum of 7 with 3 days
				// gives 2 * 100000 = 200000.
				YearDistance = YearDistance + MonthlyDistance[i] / MonthlyDistance_C[i] *100000;
				YearDistance_Counter++;
			}
			
			if (MonthlyCalories[i] != 0) {
				// Multiplying by 10000 undoes the per-row scaling of calories. The weekly average
				// is still truncated first.
				YearCalories = YearCalories + (int)(MonthlyCalories[i] / MonthlyCalories_C[i])*10000;
				YearCalories_Counter++;
			}
			
			if (MonthlyActive[i] != 0) {
				YearActive = YearActive + MonthlyActive[i] / MonthlyActive_C[i];
				YearActive_Counter++;
			}
			
			if (MonthlySleep[i] != 0) {
				YearSleep = YearSleep + MonthlySleep[i] / MonthlySleep_C[i];
				YearSleep_Counter++;
			}
			
			if (MonthlyDeep[i] != 0) {
				YearDeep = YearDeep + MonthlyDeep[i] / MonthlyDeep_C[i];
				YearDeep_Counter++;
			}

			One_Data_Distance.put("Report_Data_Bar_Value", MonthlyDistance[i]
					/ MonthlyDistance_C[i]);
			One_Data_Step.put("Report_Data_Bar_Value", MonthlyStep[i]
					/ MonthlyStep_C[i]);
			One_Data_Calories.put("Report_Data_Bar_Value", MonthlyCalories[i]
					/ MonthlyCalories_C[i]);
			One_Data_Sleep.put("Report_Data_Bar_Value", MonthlySleep[i]
					/ MonthlySleep_C[i]);
			One_Data_Active.put("Report_Data_Bar_Value", MonthlyActive[i]
					/ MonthlyActive_C[i]);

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
		// The int cast applies to the scaled total before it is divided by the counter.
		Year_Summary.put(
				"Year_Summary_Distance",
				(int) ((Prefs.getBoolean("User_Setting_isMetric", true) ? 1.0
								: 0.6215040397762586) * YearDistance) / YearDistance_Counter);
		Year_Summary.put("Year_Summary_Calories", YearCalories / YearCalories_Counter);
		Year_Summary.put("Year_Summary_Active", YearActive / YearActive_Counter);
		Year_Summary.put("Year_Summary_Sleep", YearSleep / YearSleep_Counter);
		Year_Summary.put("Year_Summary_Deep_Sleep", YearDeep / YearDeep_Counter);
		
		// With no heart-rate rows, Year_Graph_HeartRate stays empty and Year_Summary_HeartRate is
		// never put.
		if (OneYear_HR.size()!=0) {
			
			int YearHR = 0,
					YearHR_Counter = 0;
			
			int MonthlyHR[] = new int[53];
			
			int MonthlyHR_C[] = new int[53];
			
			for (i = 0; i < 53; i++) {
				MonthlyHR[i] = 0;
			}

			for (i = 0; i < 53; i++) {
				MonthlyHR_C[i] = 0;
			}

			HashMap<String, Object> One_Data_HR = new HashMap<String, Object>();
			SimpleDateFormat sdf1 = new SimpleDateFormat("yyyy-MM-dd");
			CalCalendar = Calendar.getInstance();
			// Monday is the default when the preference is missing.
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

						// Every average is added to the week sum. Only values of 40 or more count
						// as a day in the divisor. A null or non-numeric HeartRate_Average throws
						// NumberFormatException, which is not caught here.
						MonthlyHR[AssignWeek] = MonthlyHR[AssignWeek]
								+ Integer.valueOf(OneYear_HR.get(i).get("HeartRate_Average"));

						if ((Integer.valueOf(OneYear_HR.get(i).get("HeartRate_Average")) >= 40) && (!Timezone_table)) {
							MonthlyHR_C[AssignWeek]++;
						}
						
					}
				}

				// Late days of the previous December that already belong to week 1
				else if (String.valueOf(CalCalendar.get(Calendar.YEAR) + 1).equals(
						fullYear)
						&& CalCalendar.get(Calendar.MONTH) > 10
						&& CalCalendar.get(Calendar.WEEK_OF_YEAR) == 1) {

					int AssignWeek = CalCalendar.get(Calendar.WEEK_OF_YEAR)-1;

					MonthlyHR[AssignWeek] = MonthlyHR[AssignWeek]
							+ Integer.valueOf(OneYear_HR.get(i).get("HeartRate_Average"));

					if ((Integer.valueOf(OneYear_HR.get(i).get("HeartRate_Average")) >= 40) && (!Timezone_table)) {
						MonthlyHR_C[AssignWeek]++;
					}

				}

			}
			
			for (i = 0; i < 53; i++) {
				
				One_Data_HR = new HashMap<String, Object>();

				One_Data_HR.put("Report_Data_Bar", i);

				if (MonthlyHR_C[i] == 0) {
					MonthlyHR_C[i] = 1;
				}

				if (MonthlyHR[i] != 0) {
					YearHR = YearHR + MonthlyHR[i] / MonthlyHR_C[i];
					YearHR_Counter++;
				}

				One_Data_HR.put("Report_Data_Bar_Value", MonthlyHR[i]
						/ MonthlyHR_C[i]);

				Year_Graph_HeartRate.add(One_Data_HR);
			}

			if (YearHR_Counter == 0) {
				YearHR_Counter = 1;
			}
			
			Year_Summary.put("Year_Summary_HeartRate", YearHR / YearHR_Counter);
			
		}

	}

	
}
