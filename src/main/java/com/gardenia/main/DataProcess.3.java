package com.gardenia.main;

import android.app.Application;
import android.content.SharedPreferences;
import android.util.Log;
import com.gardenia.data.Data_Daily;
import com.gardenia.data.DatabaseHandler;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;

/**
 * Application-wide holder for the weekly and monthly report data. Each graph entry is a map with
 * "Report_Data_Bar" (a zero-based slot), "Report_Data_TimeZone" (-1, or the zone suffix from the
 * date) and "Report_Data_Bar_Value".
 */
public class DataProcess extends Application {
	private SharedPreferences Prefs;
	private DatabaseHandler db;

	private HashMap<String, Object> Weekly_Summary;
	private ArrayList<HashMap<String, Object>> Weekly_Graph_Distance;
	private ArrayList<HashMap<String, Object>> Weekly_Graph_Step;
	private ArrayList<HashMap<String, Object>> Weekly_Graph_Calories;
	private ArrayList<HashMap<String, Object>> Weekly_Graph_Sleep;
	private ArrayList<HashMap<String, Object>> Weekly_Graph_Active;
	private ArrayList<HashMap<String, Object>> Weekly_Graph_HeartRate;

	private HashMap<String, Object> Monthly_Summary;
	private ArrayList<HashMap<String, Object>> Monthly_Graph_Distance;
	private ArrayList<HashMap<String, Object>> Monthly_Graph_Step;
	private ArrayList<HashMap<String, Object>> Monthly_Graph_Calories;
	private ArrayList<HashMap<String, Object>> Monthly_Graph_Sleep;
	private ArrayList<HashMap<String, Object>> Monthly_Graph_Active;
	private ArrayList<HashMap<String, Object>> Monthly_Graph_HeartRate;

	/**
	 * Appends to the Monthly_Graph_* lists and puts into Monthly_Summary without creating them, so
	 * the caller must initialise those fields first. Averages divide by the number of days with
	 * nonzero data, not by the record count.
	 */
	private void MonthlyData_Grouping(ArrayList<Data_Daily> OneMonth, Calendar RDate, ArrayList<HashMap<String, String>> OneMonth_HR) {
		int MonthlyStep = 0, MonthlyDistance = 0, MonthlyCalories = 0, MonthlyActive = 0, MonthlySleep = 0, MonthlyDeep = 0;
		int MonthlyStep_Counter = 0, MonthlyDistance_Counter = 0, MonthlyCalories_Counter = 0, MonthlyActive_Counter = 0, MonthlySleep_Counter = 0, MonthlyDeep_Counter = 0;

		HashMap<String, Object> One_Data_Distance = new HashMap<String, Object>();
		HashMap<String, Object> One_Data_Step = new HashMap<String, Object>();
		HashMap<String, Object> One_Data_Calories = new HashMap<String, Object>();
		HashMap<String, Object> One_Data_Sleep = new HashMap<String, Object>();
		HashMap<String, Object> One_Data_Active = new HashMap<String, Object>();


		// "yy-MM-dd" yields exactly 8 characters, which is why the length checks below use 8.
		SimpleDateFormat sdf = new SimpleDateFormat("yy-MM-dd");

		for (int i = 0; i < OneMonth.size(); i++) {

			boolean Timezone_table = false;

			MonthlyStep += OneMonth.get(i).getStep();
			double d_a = ((double) OneMonth.get(i).getDistance());
			// Converts to miles when the metric setting is off. The running total is truncated to
			// int after every day, so fractional parts are lost day by day.
			MonthlyDistance = (int) ((Prefs.getBoolean("User_Setting_isMetric", true) ? (d_a) : (d_a * 0.6215040397762586)) + MonthlyDistance);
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
					// Set only after the prefix parses. On a parse failure TempCal keeps the
					// current time, and the row is treated as a plain row.
					Timezone_table = true;
				} catch (Exception e) {

				}
			}

			// Timezone rows are still added to the sums above but are not counted, so they raise
			// the average without adding to its divisor.
			if ((OneMonth.get(i).getStep() != 0) && (!Timezone_table)) MonthlyStep_Counter++;
			if ((OneMonth.get(i).getDistance() != 0) && (!Timezone_table)) MonthlyDistance_Counter++;
			if ((OneMonth.get(i).getCalories() != 0) && (!Timezone_table)) MonthlyCalories_Counter++;
			if ((OneMonth.get(i).getActiveTime() != 0) && (!Timezone_table)) MonthlyActive_Counter++;
			if (((OneMonth.get(i).getDeepSleepTime() + OneMonth.get(i).getWakeUpTime()) + OneMonth.get(i).getLightSleepTime()) != 0 && (!Timezone_table)) {
				MonthlySleep_Counter++;
				MonthlyDeep_Counter++;
			}

			// Day of month becomes a zero-based slot, so the 1st maps to 0 and the 31st to 30.
			int dayIndex = TempCal.get(Calendar.DAY_OF_MONTH) - 1;

			// Fresh maps for every record, so no list shares an entry with another record.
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
				// The text after the last "_" must be an integer. Integer.valueOf throws
				// NumberFormatException here, outside any try.
				One_Data_Distance.put("Report_Data_TimeZone", Integer.valueOf(OneMonth.get(i).getDate().substring((OneMonth.get(i).getDate().lastIndexOf("_") + 1))));
				One_Data_Step.put("Report_Data_TimeZone", Integer.valueOf(OneMonth.get(i).getDate().substring((OneMonth.get(i).getDate().lastIndexOf("_") + 1))));
				One_Data_Calories.put("Report_Data_TimeZone", Integer.valueOf(OneMonth.get(i).getDate().substring((OneMonth.get(i).getDate().lastIndexOf("_") + 1))));
				One_Data_Sleep.put("Report_Data_TimeZone", Integer.valueOf(OneMonth.get(i).getDate().substring((OneMonth.get(i).getDate().lastIndexOf("_") + 1))));
				One_Data_Active.put("Report_Data_TimeZone", Integer.valueOf(OneMonth.get(i).getDate().substring((OneMonth.get(i).getDate().lastIndexOf("_") + 1))));
			}

			double d_b = ((double) OneMonth.get(i).getDistance());
			// Truncating integer scaling, so 250000 becomes 2 and anything under 100000 becomes 0.
			One_Data_Distance.put("Report_Data_Bar_Value", (int) ((Prefs.getBoolean("User_Setting_isMetric", true) ? (d_b) : (d_b * 0.6215040397762586)) / 100000));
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

		// Turns a zero divisor into 1 so the division cannot throw. With no counted days the
		// summary becomes the plain sum.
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

		// With no heart-rate rows, "Monthly_Summary_HeartRate" is never put, so readers must allow
		// for the key being absent.
		if (OneMonth_HR.size() != 0) {
			SimpleDateFormat sdf_hr = new SimpleDateFormat("yy-MM-dd");

			// sort heart rate records by date //
			long[][] date_arr = new long[OneMonth_HR.size()][2];
			// Each row of date_arr holds (millis, original index). The exchange sort is O(n²) and
			// may reorder records that share a date.
			long[] temp_arr = new long[2];

			Calendar TimeGet = Calendar.getInstance();

			for (int i = 0; i < OneMonth_HR.size(); i++) {
				try {
					// TimeGet is reused, so a record whose date fails to parse keeps the previous
					// record's time, or the current time for the first record.
					TimeGet.setTime(sdf_hr.parse((OneMonth_HR.get(i).get("Date")).substring(0, 8)));
				} catch (Exception e) {

				}
				date_arr[i][0] = TimeGet.getTimeInMillis();
				date_arr[i][1] = i;
			}
			for (int i = 0; i < OneMonth_HR.size(); i++) {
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

				// Every average goes into the sum, including those under 40 and timezone rows. A
				// non-numeric value throws.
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
				// Only averages of 40 or more are plotted.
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


	public void LoadWeeklyData(Calendar RDate) {

		Weekly_Summary = new HashMap<String, Object>();

		Weekly_Graph_Distance = new ArrayList<HashMap<String, Object>>();
		Weekly_Graph_Step = new ArrayList<HashMap<String, Object>>();
		Weekly_Graph_Calories = new ArrayList<HashMap<String, Object>>();
		Weekly_Graph_Sleep = new ArrayList<HashMap<String, Object>>();
		Weekly_Graph_Active = new ArrayList<HashMap<String, Object>>();

		Weekly_Graph_HeartRate = new ArrayList<HashMap<String, Object>>();

		// DAY_OF_WEEK runs from 1 (Sunday) to 7 (Saturday), so Seven_day[0] is always the Sunday
		// of RDate's week.
		int DayOfWeek = RDate.get(Calendar.DAY_OF_WEEK);

		String[] Seven_day = new String[7];
		SimpleDateFormat sdf = new SimpleDateFormat("yy-MM-dd");

		Seven_day[DayOfWeek - 1] = sdf.format(RDate.getTime());
		for (int i = 0; i < DayOfWeek - 1; i++) {
			Calendar TempCal = Calendar.getInstance();
			TempCal.setTime(RDate.getTime());
			// Days before RDate: for a Wednesday (4), i=0 gives an offset of -3.
			TempCal.add(Calendar.DAY_OF_YEAR, 1 - DayOfWeek + i);
			Seven_day[i] = sdf.format(TempCal.getTime());
		}
		for (int i = DayOfWeek; i < 7; i++) {
			Calendar TempCal = Calendar.getInstance();
			TempCal.setTime(RDate.getTime());
			// Days after RDate: for a Wednesday, i=6 gives an offset of +3.
			TempCal.add(Calendar.DAY_OF_YEAR, i - (DayOfWeek - 1));
			Seven_day[i] = sdf.format(TempCal.getTime());
		}

		// "----" is used when no device address is stored.
		String ConAdd = Prefs.getString("Pairing_Device_Address", "----");

		ArrayList<Data_Daily> OneWeek = db.DailyReadWeekData(ConAdd, Seven_day);
		ArrayList<HashMap<String, String>> OneWeek_HR = db.HeartRateReadWeekData(Seven_day);

		// When there are no daily rows, the heart-rate rows are not used. The graph lists stay
		// empty and the summary holds zeros plus the Sunday start date.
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
}
