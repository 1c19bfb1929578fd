/*
 * Shows a summary screen for one stored heart-rate workout, picked by the "Workout_Number" intent
 * extra. onCreate sets up the action bar and views, loads the record through the application-wide
 * DataProcess, and then runs LoadList. LoadList fills in duration, steps, calories, distance,
 * speed or pace and average heart rate, turns the heart-rate sample string into a thinned-out
 * chart, and ends with LoadPieChart for the time spent in each zone. Two preferences control the
 * display: a metric flag chooses km or mile units, and a speed/pace flag is flipped and saved when
 * the speed panel is tapped. The record loaded in onCreate is shared by all later steps, including
 * the click handler.
 */
package com.gardenia.workout;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.style.RelativeSizeSpan;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.gardenia.data.Data_HeartRate;
import com.gardenia.main.DataProcess;
import com.gardenia.smartband.R;
import com.gardenia.ulity.CustomTypefaceSpan;
import com.gardenia.ulity.HRM_chart;
import com.gardenia.ulity.HRM_piechart;
import com.gardenia.ulity.SimpleGestureFilter;
import com.gardenia.ulity.XY_chart_dataset;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;

public class Workout_Summary_16037 extends Activity {

	private SharedPreferences Prefs;

	private TextView tv_val_duration;
	private TextView tv_val_steps;
	private TextView tv_val_calories;
	private TextView tv_val_distance;

	private TextView tv_val_spdpace;
	private TextView tv_val_hr;

	private TextView tv_title_spdpace;
	private TextView tv_unit_spdpace;

	private TextView tv_hr_max_val;
	private TextView tv_hr_max_per;

	private TextView tv_high_max_val;
	private TextView tv_high_max_per;

	private TextView tv_low_max_val;
	private TextView tv_low_max_per;

	private RelativeLayout Layout_SpeedPace;
	private LinearLayout Layout_PieChart;
	private HRM_piechart PieChart;
	
	private ListView LapLisView;
	private Data_HeartRate DataHR;

	private HRM_chart Chart;

	private HashMap<String, Object> Workout_data;

	/**
	 * Kilometre-to-mile factor, applied to speed, pace and distance when User_Setting_isMetric is
	 * false.
	 */
	private double KMtoMilemulti = 0.621371192;

	private String workoutSel;

	private DataProcess DRFunc;

	private SimpleGestureFilter detector;

	private ArrayList<HashMap<String, String>> LapList_fromDB = new ArrayList<HashMap<String, String>>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		getActionBar().setDisplayHomeAsUpEnabled(true);
		InitActionBar();

		workoutSel = getIntent().getStringExtra("Workout_Number");

		// InitComp must run first because it assigns DRFunc and the views that the next two calls
		// use.
		InitComp();
		
		DataHR = DRFunc.HeartRate_getHistoryData(workoutSel);

		LoadList();
	}

	private void InitActionBar() {

		// Swaps the action bar icon for a transparent drawable and sets the app name as the title,
		// in the bundled asset font at 1.5 times normal size.
		getActionBar().setIcon(new ColorDrawable(getResources().getColor(android.R.color.transparent)));

		Typeface myfont = Typeface.createFromAsset(getAssets(), "SmartWatch_Fonts.ttf");
		SpannableString menustring = new SpannableString(getString(R.string.app_name));
		menustring.setSpan(new CustomTypefaceSpan("", myfont), 0, menustring.length(), 0);
		menustring.setSpan(new RelativeSizeSpan(1.5f), 0, menustring.length(), 0);
		getActionBar().setTitle(menustring);
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	private void InitComp() {

		setContentView(R.layout.workout_summary_16037);

		Prefs = this.getSharedPreferences(getString(R.string.app_prefs_name), Context.MODE_PRIVATE);
		// The application object is cast to DataProcess, so the app must run with that Application
		// class or this line throws ClassCastException.
		DRFunc = (DataProcess) getApplicationContext();

		tv_val_duration = (TextView) findViewById(R.id.wb_history_duration_val);
		tv_val_steps = (TextView) findViewById(R.id.wb_history_step_val);
		tv_val_calories = (TextView) findViewById(R.id.wb_history_calories_val);
		tv_val_distance = (TextView) findViewById(R.id.wb_history_distance_val);

		tv_val_spdpace = (TextView) findViewById(R.id.wb_history_speedpace_val);
		tv_val_hr = (TextView) findViewById(R.id.wb_history_hrm_val);

		tv_title_spdpace = (TextView) findViewById(R.id.wb_history_speedpace_title);
		tv_unit_spdpace = (TextView) findViewById(R.id.wb_history_speedpace_unit);

		tv_hr_max_val = (TextView) findViewById(R.id.wb_history_piechart_vhigh_val);
		tv_hr_max_per = (TextView) findViewById(R.id.wb_history_piechart_vhigh_per);
		tv_high_max_val = (TextView) findViewById(R.id.wb_history_piechart_mod_val);
		tv_high_max_per = (TextView) findViewById(R.id.wb_history_piechart_mod_per);

		tv_low_max_val = (TextView) findViewById(R.id.wb_history_piechart_vlow_val);
		tv_low_max_per = (TextView) findViewById(R.id.wb_history_piechart_vlow_per);


		PieChart = (HRM_piechart) findViewById(R.id.wb_history_piechart);

		LapLisView = (ListView) findViewById(R.id.wb_main_laplist_hr_listview);


		Layout_PieChart = (LinearLayout) findViewById(R.id.wb_history_piechart_layout);
		Layout_SpeedPace = (RelativeLayout) findViewById(R.id.wb_history_speedpace_layout);
		Layout_SpeedPace.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// Flips the speed/pace flag (which defaults to true, meaning speed) and stores it,
				// so LoadList opens in the same mode next time; the branches below repeat
				// LoadList's speed/pace display using the new value.
				Prefs.edit().putBoolean("WB_HeartRate_isDisplaySpeed", !Prefs.getBoolean("WB_HeartRate_isDisplaySpeed", true)).commit();
				
				boolean isDisplaySpeed = Prefs.getBoolean("WB_HeartRate_isDisplaySpeed", true);

				if(isDisplaySpeed) {

					tv_title_spdpace.setText(getString(R.string.Chest_history_Map_Speed));

					if(Prefs.getBoolean("User_Setting_isMetric", true)) {
						tv_unit_spdpace.setText(getString(R.string.unit_speed_km));
						tv_val_spdpace.setText(String.format("%.2f",  DataHR.getSpeed()/10 / 100.0));
					} else {
						tv_unit_spdpace.setText(getString(R.string.unit_speed_mile));
						tv_val_spdpace.setText(String.format("%.2f", ((DataHR.getSpeed()/10) * KMtoMilemulti) / 100.0));
					}

				} else {

					tv_title_spdpace.setText(getString(R.string.Chest_history_Map_Pace));

					if(Prefs.getBoolean("User_Setting_isMetric", true)) {
						tv_unit_spdpace.setText(getString(R.string.unit_pace_km));
						tv_val_spdpace.setText(SpeedToPace(DataHR.getSpeed() / 1000.0));
					} else {
						tv_unit_spdpace.setText(getString(R.string.unit_pace_mile));
						tv_val_spdpace.setText(SpeedToPace((DataHR.getSpeed() * KMtoMilemulti) / 1000.0));
					}
				}
			}
		});

		Chart = (HRM_chart) findViewById(R.id.wb_history_chart_graph);

		Chart.setDisplay_Duration(true);
		Chart.SkipSpeedDisplay(true);
  }

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Every menu item, including the home/up arrow enabled in onCreate, simply goes back.
		onBackPressed();

		return true;
	}

	private void LoadList() {

		//set time format H:m:s
		SimpleDateFormat sdf = new SimpleDateFormat("H:mm:ss");
		// Formats a duration as a clock time: midnight of a fixed day plus the seconds. H is the
		// hour of the day, so 3725 seconds shows as 1:02:05 and anything past 24 hours wraps
		// around.
		Calendar DurationTime = Calendar.getInstance();
		DurationTime.set(2011, 1, 1, 0, 0, 0);
		DurationTime.add(Calendar.SECOND, DataHR.getDuration_Time());

		tv_val_duration.setText(sdf.format(DurationTime.getTime()));

		tv_val_steps.setText(String.valueOf(DataHR.getStep()));

		// A stored value of 1230000 shows as 123.
		tv_val_calories.setText(String.valueOf(DataHR.getCalories() / 10000));

		if(Prefs.getBoolean("WB_HeartRate_isDisplaySpeed", true)) {
			tv_title_spdpace.setText(getString(R.string.Chest_history_Map_Speed));

			if(Prefs.getBoolean("User_Setting_isMetric", true)) {
				tv_unit_spdpace.setText(getString(R.string.unit_speed_km));
				// The value is divided by 1000 in total and shown with two decimals, so a stored
				// 12340 shows as 12.34.
				tv_val_spdpace.setText(String.format("%.2f",  DataHR.getSpeed()/10 / 100.0));
			} else {
				tv_unit_spdpace.setText(getString(R.string.unit_speed_mile));
				tv_val_spdpace.setText(String.format("%.2f", ((DataHR.getSpeed()/10) * KMtoMilemulti) / 100.0));
			}

		} else {

			tv_title_spdpace.setText(getString(R.string.Chest_history_Map_Pace));

			if(Prefs.getBoolean("User_Setting_isMetric", true)) {
				tv_unit_spdpace.setText(getString(R.string.unit_pace_km));
				// Pace uses the same speed divided by 1000, and SpeedToPace turns it into
				// minutes:seconds per unit.
				tv_val_spdpace.setText(SpeedToPace(DataHR.getSpeed() / 1000.0));
			} else {
				tv_unit_spdpace.setText(getString(R.string.unit_pace_mile));
				tv_val_spdpace.setText(SpeedToPace((DataHR.getSpeed() * KMtoMilemulti) / 1000.0));
			}
		}

		if(Prefs.getBoolean("User_Setting_isMetric", true)) {
			// The value is divided by 10^7 in total, so a stored 52000000 shows as 5.20; the mile
			// branch applies KMtoMilemulti before the last division.
			tv_val_distance.setText(String.format("%.2f", (DataHR.getDistance()/100000) / 100.0));
		} else {
			tv_val_distance.setText(String.format("%.2f", ((DataHR.getDistance()/100000) * KMtoMilemulti) / 100.0));
		}


		// Highest sample of 40 or more; it stays 0 if no sample qualifies, and it is passed to the
		// pie chart.
		int maxHR = 0;

		tv_val_hr.setText(String.valueOf(DataHR.getAvgHeartRate()));

		//value split
		String HR_Value = DataHR.getHeartRateValue();

		ArrayList<Integer> HR_Temp = new ArrayList<Integer>();

		int total = 0;
		int counter = 0;

		// Only values followed by a comma are read, so any text after the last comma is ignored; a
		// non-numeric piece makes Integer.valueOf throw NumberFormatException.
		while(HR_Value.contains(",")) {

			String cut = HR_Value.substring(0, HR_Value.indexOf(","));

			// Only samples above 40 add to the running total and count.
			if(Integer.valueOf(cut) > 40) {

				total += Integer.valueOf(cut);
				counter++;
			}

			if(Integer.valueOf(cut) >= 40) {
				if(Integer.valueOf(cut) > maxHR) {
					maxHR = Integer.valueOf(cut);
				}
			}

			// codes 0, 1, 4 and 5 repeat the previous sample; 2 and 3 are plotted as zero
			if((Integer.valueOf(cut) == 0 || Integer.valueOf(cut) == 1) || (Integer.valueOf(cut) == 4 || Integer.valueOf(cut) == 5)) {

				int value = 0;

				if(HR_Temp.size() > 0) {
					value = HR_Temp.get(HR_Temp.size()-1);
				}

				HR_Temp.add(value);

			} else if(Integer.valueOf(cut) == 2 || Integer.valueOf(cut) == 3) {
				HR_Temp.add(0);
			} else {
				// Any other value is plotted as read.
				HR_Temp.add(Integer.valueOf(cut));
			}

			HR_Value = HR_Value.substring(HR_Value.indexOf(",") + 1);
		}

		// Sets the x spacing per sample: sample periods 0, 1 and 2 each space samples 4 apart, and
		// any other period keeps a spacing of 1. For example, index 9 at period 0 lands at x 36.
		int mult = 1;
		if(DataHR.getSamplePeriod() == 0)
			mult = 4;
		else if (DataHR.getSamplePeriod() == 1)
			mult = 4;
		else if (DataHR.getSamplePeriod() == 2)
			mult = 4;


		ArrayList<XY_chart_dataset> HRData = new ArrayList<XY_chart_dataset>();

		for(int i = 0; i < HR_Temp.size(); i++) {

			XY_chart_dataset data = new XY_chart_dataset(i*mult, HR_Temp.get(i));

			HRData.add(data);
		}

		int MaxPoint = 150;
		// Keeps every Ptsep-th point so the chart gets at most 150. For example, 400 points give
		// Ptsep 3 and 134 plotted points; under 150 points all are kept, and an empty list plots
		// nothing.
		int Ptsep = HRData.size() / MaxPoint + 1;

		ArrayList<XY_chart_dataset> D_HRData = new ArrayList<XY_chart_dataset>();
		for(int j = 0; j < HRData.size(); j+=Ptsep) D_HRData.add(HRData.get(j));
		Chart.setHRDataset(D_HRData);
		Chart.ReDrawGraph();

		LoadPieChart(maxHR);
	}

	private void LoadPieChart(int maxHr) {

		//set time format H:m:s
		SimpleDateFormat sdf = new SimpleDateFormat("H:mm:ss");

		Calendar DurationTime = Calendar.getInstance();
		// All three zones reuse one calendar, and resetting it to midnight before each add keeps
		// the previous zone's seconds from carrying over.
		DurationTime.set(2011, 1, 1, 0, 0, 0);
		DurationTime.add(Calendar.SECOND, DataHR.getUpHeartRate_Time());
		tv_hr_max_val.setText(sdf.format(DurationTime.getTime()));

		DurationTime.set(2011, 1, 1, 0, 0, 0);
		DurationTime.add(Calendar.SECOND, DataHR.getInRangeHeartRate_Time());
		tv_high_max_val.setText(sdf.format(DurationTime.getTime()));

		DurationTime.set(2011, 1, 1, 0, 0, 0);
		DurationTime.add(Calendar.SECOND, DataHR.getLowHeartRate_Time());
		tv_low_max_val.setText(sdf.format(DurationTime.getTime()));


		int TotalTime = DataHR.getInRangeHeartRate_Time() + DataHR.getUpHeartRate_Time() + DataHR.getLowHeartRate_Time();

		// With no time in any zone the pie section is hidden, which also avoids dividing by zero
		// below.
		if(TotalTime > 0) {

			Log.d("DebugMessage", "Check :" + TotalTime + "|" + DataHR.getUpHeartRate_Time() + "|" + DataHR.getInRangeHeartRate_Time());
			int Per_High = DataHR.getUpHeartRate_Time()*100/TotalTime;
			int Per_In = DataHR.getInRangeHeartRate_Time()*100/TotalTime;
			// The high and in-range percentages are rounded down and low takes the remainder, so
			// the three always add up to 100: zone times of 1, 1 and 1 give 33, 33 and 34.
			int Per_Low = 100 - Per_In - Per_High;

			tv_hr_max_per.setText(String.valueOf(Per_High) + " %");
			tv_high_max_per.setText(String.valueOf(Per_In) + " %");
			tv_low_max_per.setText(String.valueOf(Per_Low) + " %");

			PieChart.SetHeartRate(DataHR.getAvgHeartRate(), maxHr);
			// Sector sizes are passed in tenths of a percent, so the three sizes add up to 1000.
			PieChart.SetDegreeOfSector(Per_High*10, 0f, Per_In*10, 0f, Per_Low*10);

			Layout_PieChart.setVisibility(View.VISIBLE);

		} else {

			Layout_PieChart.setVisibility(View.GONE);
		}
	}

	private static String SpeedToPace(double speed) {
		Log.d("DebugMessage", "Show Speed: " + speed);
		String SPace = "";
		// Tempdata is 6000/speed, which is minutes per unit times 100: speed 8.0 gives 750,
		// meaning 7.50 minutes.
		double Tempdata = (1.0 / (speed / 60)) * 100;

		// Zero speed yields 00:00 here, but the final check turns that into 99:59.
		if(speed == 0.0) {
			SPace = "00:00";
		} else if(speed < 0.1 || (Tempdata / 100) > 99) {
			SPace = "99:59";
		} else {

			if((Tempdata / 100) == 0) {
				SPace += "00:";
			} else if((Tempdata / 100) < 10) {
				SPace += "0";
				SPace += (int)(Tempdata / 100);
				SPace += ":";
			} else {
				SPace += (int)(Tempdata / 100);
				SPace += ":";
			}

			// The last two digits of the truncated Tempdata are hundredths of a minute, converted
			// here to whole seconds: 750 gives 50, which is 30 seconds, so speed 8.0 prints 07:30.
			int second = (int) Tempdata % 100;
			double Calsecond = (second / 100.0) * 60;
			second = truncate(Calsecond);

			if (second < 10) {
				SPace += "0";
				SPace += Integer.toString(second);
			} else SPace += Integer.toString(second);
		}

		if(SPace.equals("0:00") || SPace.equals("00:00")) SPace = "99:59";

		return SPace;
	}

	// truncates toward zero
	private static int truncate(double d){
		// For example, -2.7 gives -2; here the input always lies between 0 and 59.4, since it
		// comes from a remainder of 0 to 99 scaled by 0.6.
		double dAbs = Math.abs(d);
		int i = (int) dAbs;

		if(d < 0){
			i = -i;
		}
		return i;
	}
}
