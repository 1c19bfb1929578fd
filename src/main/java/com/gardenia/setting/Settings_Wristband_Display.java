/*
 * Shows seven on/off buttons that choose which values the wristband displays, and keeps each
 * choice in the app's private shared preferences. InitComp reads every stored flag, paints each
 * button with the matching ON or OFF background and label, and attaches a click listener. A click
 * flips the button's look, commits the opposite value, reloads the flag from preferences, and then
 * calls WristBand_Setting_ANCS_SetHeartRate on the shared DataProcess application object. The
 * action bar gets a transparent icon, an Up button and a custom-font title, and any action bar
 * item leads back to the previous screen.
 */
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

import com.gardenia.main.DataProcess;
import com.gardenia.smartband.R;
import com.gardenia.ulity.CustomTypefaceSpan;
import com.gardenia.ulity.cs_button;

/**
 * Each setting has one boolean field and one cs_button; the field holds the button's current state
 * and decides which way the next click flips it.
 */
public class Settings_Wristband_Display extends Activity {
	/**
	 * Cast from the application context, so this works only while the app's Application class is a
	 * DataProcess; every click listener shares this one object.
	 */
	private DataProcess DRFunc;
	private SharedPreferences Prefs;

	// State Variables
	private boolean is_duration;
	private boolean is_distance;
	private boolean is_pace;
	private boolean is_speed;
	private boolean is_step;
	private boolean is_calories;
	private boolean is_time;
	
	// Button Instances
	private cs_button duraion_but;
	private cs_button pace_but;
	private cs_button distance_but;
	private cs_button speed_but;
	private cs_button step_but;
	private cs_button calories_but;
	private cs_button time_but;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The layout is set before InitComp, because its findViewById lookups return null until
		// the activity has a content view.
		setContentView(R.layout.setting_workout_display);
		InitActionBar();
		InitComp();
		super.onCreate(savedInstanceState);
	}

	
	
	/* =============================================================
	 * 					Initialization
	 * =============================================================*/
	
	
	private void InitComp() {
		// The file is named by the app_prefs_name string resource, so any other screen opening
		// that name reads these same keys.
		Prefs = getSharedPreferences(getString(R.string.app_prefs_name),Context.MODE_PRIVATE);
		DRFunc = (DataProcess) getApplicationContext();

		// Initialize Instance
		duraion_but = (cs_button) findViewById(R.id.setting_wb_but_duration);
		distance_but = (cs_button) findViewById(R.id.setting_wb_but_distance);
		pace_but = (cs_button) findViewById(R.id.setting_wb_but_pace);
		speed_but = (cs_button) findViewById(R.id.setting_wb_but_speed);
		step_but = (cs_button) findViewById(R.id.setting_wb_but_step);
		calories_but = (cs_button) findViewById(R.id.setting_wb_but_calories);
		time_but = (cs_button) findViewById(R.id.setting_wb_but_time);

		// Initialize State Variables
		is_duration = Prefs.getBoolean("Setting_Band_Display_Duration_On", true);
		// Every read defaults to true, so on a fresh install with no keys stored all seven buttons
		// start ON.
		is_distance = Prefs.getBoolean("Setting_Band_Display_Distance_On", true);
		is_pace = Prefs.getBoolean("Setting_Band_Display_Pace_On", true);
		is_speed = Prefs.getBoolean("Setting_Band_Display_Speed_On", true);
		is_step = Prefs.getBoolean("Setting_Band_Display_Step_On", true);
		is_calories = Prefs.getBoolean("Setting_Band_Display_Calories_On", true);
		is_time = Prefs.getBoolean("Setting_Band_Display_Time_On", true);
	
		// The initial paint must agree with is_time, because the click handler trusts the field
		// rather than the button's look.
		if (is_time) {
			time_but.setBackgroundResource(R.drawable.button_on);
			time_but.setText(getString(R.string.Selection_ON));
		} else {
			time_but.setBackgroundResource(R.drawable.button_off);
			time_but.setText(getString(R.string.Selection_OFF));
		}
		// Trace from a fresh install: is_time is true, so a tap shows OFF, commits false and
		// reloads false; the next tap shows ON, commits true and reloads true.
		time_but.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				if (is_time) {
					time_but.setBackgroundResource(R.drawable.button_off);
					time_but.setText(getString(R.string.Selection_OFF));
					// commit writes synchronously before returning, so the read on the next line
					// sees the new value.
					Prefs.edit().putBoolean("Setting_Band_Display_Time_On", false)
							.commit();
					// The field is reloaded from preferences rather than assigned, so it always
					// matches what is stored. Here it yields false, because false was just
					// committed.
					is_time = Prefs.getBoolean("Setting_Band_Display_Time_On", true);
				} else {
					time_but.setBackgroundResource(R.drawable.button_on);
					time_but.setText(getString(R.string.Selection_ON));
					Prefs.edit().putBoolean("Setting_Band_Display_Time_On", true)
							.commit();
					is_time = Prefs.getBoolean("Setting_Band_Display_Time_On", true);
				}
				
				// Each toggle ends with this call, made only after the new value is stored. Time,
				// duration, distance, pace, speed, step and calories all make the same call.
				DRFunc.WristBand_Setting_ANCS_SetHeartRate();
			}
		});
		
		// Initialize Button of Duration -- turn off or on
		if (is_duration) {
			duraion_but.setBackgroundResource(R.drawable.button_on);
			duraion_but.setText(getString(R.string.Selection_ON));
		}
		else {
			duraion_but.setBackgroundResource(R.drawable.button_off);
			duraion_but.setText(getString(R.string.Selection_OFF));
		}
		// Same pattern as the time button, on the Setting_Band_Display_Duration_On key.
		duraion_but.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				if (is_duration) {
					duraion_but.setBackgroundResource(R.drawable.button_off);
					duraion_but.setText(getString(R.string.Selection_OFF));
					Prefs.edit().putBoolean("Setting_Band_Display_Duration_On", false)
							.commit();
					is_duration = Prefs.getBoolean("Setting_Band_Display_Duration_On", true);
				} else {
					duraion_but.setBackgroundResource(R.drawable.button_on);
					duraion_but.setText(getString(R.string.Selection_ON));
					Prefs.edit().putBoolean("Setting_Band_Display_Duration_On", true)
							.commit();
					is_duration = Prefs.getBoolean("Setting_Band_Display_Duration_On", true);
				}
			
				// This runs even when the click changes nothing but this one flag, so the call is
				// repeated on every tap.
				DRFunc.WristBand_Setting_ANCS_SetHeartRate();
			}
			
		});
		
		// Initialize Button of Distance -- turn off or on
		if (is_distance) {			
			// This block and the next few set the label before the background. The order has no
			// effect, since both are set before the screen is drawn.
			distance_but.setText(getString(R.string.Selection_ON));
			distance_but.setBackgroundResource(R.drawable.button_on);
		}
		else {
			distance_but.setText(getString(R.string.Selection_OFF));
			distance_but.setBackgroundResource(R.drawable.button_off);
		}
		// Same toggle on Setting_Band_Display_Distance_On. If is_distance was false, the tap
		// paints ON, commits true, and the reload sets the field back to true.
		distance_but.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				if (is_distance) {
					distance_but.setBackgroundResource(R.drawable.button_off);
					distance_but.setText(getString(R.string.Selection_OFF));
					Prefs.edit().putBoolean("Setting_Band_Display_Distance_On", false)
							.commit();
					is_distance = Prefs.getBoolean("Setting_Band_Display_Distance_On", true);
				} else {
					distance_but.setBackgroundResource(R.drawable.button_on);
					distance_but.setText(getString(R.string.Selection_ON));
					Prefs.edit().putBoolean("Setting_Band_Display_Distance_On", true)
							.commit();
					is_distance = Prefs.getBoolean("Setting_Band_Display_Distance_On", true);
				}
				
				DRFunc.WristBand_Setting_ANCS_SetHeartRate();
			}
		});
		
		// Initialize Button of Pace -- turn off or on
		if (is_pace) {
			pace_but.setBackgroundResource(R.drawable.button_on);
			pace_but.setText(getString(R.string.Selection_ON));
		}
		else {
			pace_but.setBackgroundResource(R.drawable.button_off);
			pace_but.setText(getString(R.string.Selection_OFF));
		}
		// Same toggle on Setting_Band_Display_Pace_On, followed by the shared DataProcess call.
		pace_but.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				if (is_pace) {
					pace_but.setBackgroundResource(R.drawable.button_off);
					pace_but.setText(getString(R.string.Selection_OFF));
					Prefs.edit().putBoolean("Setting_Band_Display_Pace_On", false)
							.commit();
					is_pace = Prefs.getBoolean("Setting_Band_Display_Pace_On", true);
				} else {
					pace_but.setBackgroundResource(R.drawable.button_on);
					pace_but.setText(getString(R.string.Selection_ON));
					Prefs.edit().putBoolean("Setting_Band_Display_Pace_On", true)
							.commit();
					is_pace = Prefs.getBoolean("Setting_Band_Display_Pace_On", true);
				}
			
				DRFunc.WristBand_Setting_ANCS_SetHeartRate();
			}
		});
		
		// Initialize Button of Speed -- turn off or on
		if (is_speed) {			
			speed_but.setText(getString(R.string.Selection_ON));
			speed_but.setBackgroundResource(R.drawable.button_on);
		}
		else {
			speed_but.setText(getString(R.string.Selection_OFF));
			speed_but.setBackgroundResource(R.drawable.button_off);
		}
		// Same toggle on Setting_Band_Display_Speed_On, followed by the shared DataProcess call.
		speed_but.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				if (is_speed) {
					speed_but.setBackgroundResource(R.drawable.button_off);
					speed_but.setText(getString(R.string.Selection_OFF));
					Prefs.edit().putBoolean("Setting_Band_Display_Speed_On", false)
							.commit();
					is_speed = Prefs.getBoolean("Setting_Band_Display_Speed_On", true);
				} else {
					speed_but.setBackgroundResource(R.drawable.button_on);
					speed_but.setText(getString(R.string.Selection_ON));
					Prefs.edit().putBoolean("Setting_Band_Display_Speed_On", true)
							.commit();
					is_speed = Prefs.getBoolean("Setting_Band_Display_Speed_On", true);
				}
				
				DRFunc.WristBand_Setting_ANCS_SetHeartRate();
			}
		});
		
		// Initialize Button of Step
		if (is_step) {			
			step_but.setText(getString(R.string.Selection_ON));
			step_but.setBackgroundResource(R.drawable.button_on);
		}
		else {
			step_but.setText(getString(R.string.Selection_OFF));
			step_but.setBackgroundResource(R.drawable.button_off);
		}
		// Same toggle on Setting_Band_Display_Step_On, followed by the shared DataProcess call.
		step_but.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				if (is_step) {
					step_but.setBackgroundResource(R.drawable.button_off);
					step_but.setText(getString(R.string.Selection_OFF));
					Prefs.edit().putBoolean("Setting_Band_Display_Step_On", false)
							.commit();
					is_step = Prefs.getBoolean("Setting_Band_Display_Step_On", true);
				} else {
					step_but.setBackgroundResource(R.drawable.button_on);
					step_but.setText(getString(R.string.Selection_ON));
					Prefs.edit().putBoolean("Setting_Band_Display_Step_On", true)
							.commit();
					is_step = Prefs.getBoolean("Setting_Band_Display_Step_On", true);
				}
				
				DRFunc.WristBand_Setting_ANCS_SetHeartRate();
			}
		});
		
		// Initialize Button of Calories -- turn off or on
		if (is_calories) {			
			calories_but.setText(getString(R.string.Selection_ON));
			calories_but.setBackgroundResource(R.drawable.button_on);
		}
		else {
			calories_but.setText(getString(R.string.Selection_OFF));
			calories_but.setBackgroundResource(R.drawable.button_off);
		}
		// Same toggle on Setting_Band_Display_Calories_On. This is the last button wired, so all
		// seven listeners are set once InitComp returns.
		calories_but.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				if (is_calories) {
					calories_but.setBackgroundResource(R.drawable.button_off);
					calories_but.setText(getString(R.string.Selection_OFF));
					Prefs.edit().putBoolean("Setting_Band_Display_Calories_On", false)
							.commit();
					is_calories = Prefs.getBoolean("Setting_Band_Display_Calories_On", true);
				} else {
					calories_but.setBackgroundResource(R.drawable.button_on);
					calories_but.setText(getString(R.string.Selection_ON));
					Prefs.edit().putBoolean("Setting_Band_Display_Calories_On", true)
							.commit();
					is_calories = Prefs.getBoolean("Setting_Band_Display_Calories_On", true);
				}
				
				DRFunc.WristBand_Setting_ANCS_SetHeartRate();
			}
		});
	}
	
	
	//Event when Action Bar Button is Pressed
	public boolean onOptionsItemSelected(MenuItem item) 
	{
		// The item is never inspected, so the Up arrow and any other action bar item all act like
		// the back key.
		onBackPressed();
        // Returning true marks the selection as handled.
        return true;			//Support Backward Navigation
	}
	
	//Init Action Bar
	private void InitActionBar()			
	{
		// This shows the Up arrow whose tap reaches onOptionsItemSelected above.
		getActionBar().setDisplayHomeAsUpEnabled(true);
		getActionBar().setIcon(new ColorDrawable(getResources().getColor(android.R.color.transparent)));			// Make ActionBar Transparent
		// The font is loaded from the assets folder each time this runs, and the
		// CustomTypefaceSpan below applies it to the title.
		Typeface font = Typeface.createFromAsset(getAssets(), "SmartWatch_Fonts.ttf");								// Create Font Instance
		SpannableString s = new SpannableString(getString(R.string.app_name));										// Create Font Instance of String
        // Both spans run from 0 to s.length(), so they cover the whole app name.
        s.setSpan(new CustomTypefaceSpan("", font), 0, s.length(), 0);												// With New Font
        // The 1.5f factor draws the title at one and a half times the action bar's normal text
        // size.
        s.setSpan(new RelativeSizeSpan(1.5f), 0, s.length(), 0);													// With New Size
        getActionBar().setTitle(s);
	}

}
