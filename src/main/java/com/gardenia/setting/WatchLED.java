package com.gardenia.setting;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.style.RelativeSizeSpan;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;

import com.gardenia.smartband.R;
import com.gardenia.ulity.CustomTypefaceSpan;
import com.gardenia.ulity.cs_button;

/**
 * Lets the user choose what the band's LED display shows in each mode. Each switch is kept in
 * shared preferences under the key Background reads when it builds the display profile (all
 * boolean, default true). Nothing is sent from here: the band gets the values at the next
 * settings sync, which Setting starts when it is left.
 */
public class WatchLED extends Activity {
	private SharedPreferences Prefs;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.setting_led);
		InitActionBar();
		InitComp();
	}

	private void InitComp() {
		Prefs = getSharedPreferences(getString(R.string.app_prefs_name), Context.MODE_PRIVATE);

		// Time mode
		InitSwitch((cs_button) findViewById(R.id.ShowMoveTime_switch), "LED_TimeMode_Move_Time");
		InitSwitch((cs_button) findViewById(R.id.ShowActiveTime_switch), "LED_TimeMode_Active_Time");

		// Daily mode
		InitSwitch((cs_button) findViewById(R.id.ShowDailyMode_switch), "LED_DailyMode_Show");
		InitSwitch((cs_button) findViewById(R.id.ShowSteps_switch), "LED_DailyMode_Steps");
		InitSwitch((cs_button) findViewById(R.id.ShowDistance_switch), "LED_DailyMode_Distance");
		InitSwitch((cs_button) findViewById(R.id.ShowCalories_switch), "LED_DailyMode_Calories");

		// Workout mode
		InitSwitch((cs_button) findViewById(R.id.WShowWorkout_switch), "User_Setting_Workout_Mode_Show");
		InitSwitch((cs_button) findViewById(R.id.WShowSteps_switch), "LED_WorkoutMode_Steps");
		InitSwitch((cs_button) findViewById(R.id.WShowDistance_switch), "LED_WorkoutMode_Distance");
		InitSwitch((cs_button) findViewById(R.id.WShowCalories_switch), "LED_WorkoutMode_Calories");

		// Other modes
		InitSwitch((cs_button) findViewById(R.id.StepMode_switch), "LED_OtherMode_Steps");
		InitSwitch((cs_button) findViewById(R.id.DistanceMode_switch), "LED_OtherMode_Distance");
		InitSwitch((cs_button) findViewById(R.id.CaloriesMode_switch), "LED_OtherMode_Calories");
	}

	/**
	 * Draws the button from the stored flag and lets each tap flip it: redraw, commit, then the
	 * next tap reads the stored value again.
	 */
	private void InitSwitch(final cs_button but, final String key) {
		ShowSwitch(but, Prefs.getBoolean(key, true));
		but.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				boolean is_on = !Prefs.getBoolean(key, true);
				ShowSwitch(but, is_on);
				Prefs.edit().putBoolean(key, is_on).commit();
			}
		});
	}

	private void ShowSwitch(cs_button but, boolean is_on) {
		if (is_on) {
			but.setBackgroundResource(R.drawable.button_on);
			but.setText(getString(R.string.Selection_ON));
		} else {
			but.setBackgroundResource(R.drawable.button_off);
			but.setText(getString(R.string.Selection_OFF));
		}
	}

	//Event when Action Bar Button is Pressed
	public boolean onOptionsItemSelected(MenuItem item)
	{
		onBackPressed();
		return true;			//Support Backward Navigation
	}

	//Init Action Bar
	private void InitActionBar()
	{
		getActionBar().setDisplayHomeAsUpEnabled(true);
		getActionBar().setIcon(new ColorDrawable(getResources().getColor(android.R.color.transparent)));
		Typeface font = Typeface.createFromAsset(getAssets(), "SmartWatch_Fonts.ttf");
		SpannableString s = new SpannableString(getString(R.string.app_name));
		s.setSpan(new CustomTypefaceSpan("", font), 0, s.length(), 0);
		s.setSpan(new RelativeSizeSpan(1.5f), 0, s.length(), 0);
		getActionBar().setTitle(s);
	}
}
