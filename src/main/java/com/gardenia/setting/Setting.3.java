package com.gardenia.setting;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TableRow;
import com.gardenia.main.DataProcess;
import com.gardenia.smartband.R;
import com.gardenia.ulity.cs_button;

@SuppressLint("SimpleDateFormat")
public class Setting extends Activity {
	
	private SharedPreferences Prefs;
	
	private EditText Daily_Step;
	private EditText Daily_Distance;
	private EditText Daily_Calories;
	
	private EditText Workout_Step;
	private EditText Workout_Distance;
	private EditText Workout_Calories;
	
	private cs_button Goal_Alert;
	private boolean Goal_sel_Alert;
	private RadioButton Display_Goal;
	private RadioButton Display_Dow;
	
	private RadioButton Last_Time;
	private RadioButton Last_Show;
	
	private DataProcess DRFunc;
	
	
	// Define Status ANCS Watch Layout
	private RelativeLayout ANCS_layout_alarm;
	private RelativeLayout ANCS_layout_incoming;
	private RelativeLayout ANCS_layout_miss;
	private RelativeLayout ANCS_layout_msg;
	private RelativeLayout ANCS_layout_email;
	private RelativeLayout ANCS_layout_lost;
	
	private cs_button but_alert_incoming;
	private cs_button but_alert_missed;
	private cs_button but_alert_msg;
	private cs_button but_alert_email;
	private cs_button but_alert_link;
	
	private boolean Bol_Off_incoming;
	private boolean Bol_Off_missed;
	private boolean Bol_Off_msg;
	private boolean Bol_Off_email;
	private boolean Bol_Off_link;
	
	/**
	 * Reads Prefs and uses DRFunc in its listeners, so both must be set before this runs. Each
	 * *_AllOff key is stored inverted: true means the alert is off. A key never written defaults
	 * to true, so a new install shows every alert as OFF.
	 */
	private void InitANCS_Layout()
	{
		ANCS_layout_alarm = (RelativeLayout) findViewById(R.id.setting_ancs_layout_alarm);
		ANCS_layout_incoming = (RelativeLayout) findViewById(R.id.setting_analog_layout_incoming);
		ANCS_layout_miss = (RelativeLayout) findViewById(R.id.setting_analog_layout_miss);
		ANCS_layout_msg = (RelativeLayout) findViewById(R.id.setting_analog_layout_msg);
		ANCS_layout_email = (RelativeLayout) findViewById(R.id.setting_analog_layout_email);
		ANCS_layout_lost = (RelativeLayout) findViewById(R.id.setting_analog_layout_lost);
		
		but_alert_incoming = (cs_button) findViewById(R.id.setting_analog_alert_incoming_but);
		but_alert_missed = (cs_button) findViewById(R.id.setting_analog_alert_miss_but);
		but_alert_msg = (cs_button) findViewById(R.id.setting_analog_alert_msg_but);
		but_alert_email = (cs_button) findViewById(R.id.setting_analog_alert_mail_but);
		but_alert_link = (cs_button) findViewById(R.id.setting_analog_alert_lost_but);
		
		Bol_Off_incoming = Prefs.getBoolean("Ancs_Watch_Alert_Call_AllOff", true);
		Bol_Off_missed = Prefs.getBoolean("Ancs_Watch_Alert_Miss_AllOff", true);
		Bol_Off_msg = Prefs.getBoolean("Ancs_Watch_Alert_Msg_AllOff", true);
		Bol_Off_email = Prefs.getBoolean("Ancs_Watch_Alert_Mail_AllOff", true);
		Bol_Off_link = Prefs.getBoolean("Ancs_Watch_Alert_Lost_AllOff", true);
		
		// The button shows ON only when the stored off-flag is false. The same on/off drawing is
		// repeated in each click handler below.
		if (Bol_Off_incoming == false){ but_alert_incoming.setBackgroundResource(R.drawable.button_on); but_alert_incoming.setText(getString(R.string.Selection_ON)); }
		else{ but_alert_incoming.setBackgroundResource(R.drawable.button_off); but_alert_incoming.setText(getString(R.string.Selection_OFF)); }
		
		if (Bol_Off_missed == false){ but_alert_missed.setBackgroundResource(R.drawable.button_on); but_alert_missed.setText(getString(R.string.Selection_ON)); }
		else{ but_alert_missed.setBackgroundResource(R.drawable.button_off); but_alert_missed.setText(getString(R.string.Selection_OFF)); }
		
		if (Bol_Off_msg == false){ but_alert_msg.setBackgroundResource(R.drawable.button_on); but_alert_msg.setText(getString(R.string.Selection_ON)); }
		else{ but_alert_msg.setBackgroundResource(R.drawable.button_off); but_alert_msg.setText(getString(R.string.Selection_OFF)); }
		
		if (Bol_Off_email == false){ but_alert_email.setBackgroundResource(R.drawable.button_on); but_alert_email.setText(getString(R.string.Selection_ON)); }
		else{ but_alert_email.setBackgroundResource(R.drawable.button_off); but_alert_email.setText(getString(R.string.Selection_OFF)); }
		
		if (Bol_Off_link == false){ but_alert_link.setBackgroundResource(R.drawable.button_on); but_alert_link.setText(getString(R.string.Selection_ON)); }
		else{ but_alert_link.setBackgroundResource(R.drawable.button_off); but_alert_link.setText(getString(R.string.Selection_OFF)); }
		
		but_alert_incoming.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Writes the inverted flag and reads it straight back. The fallback of false in
				// the read never applies, because the key was just committed.
				Prefs.edit().putBoolean("Ancs_Watch_Alert_Call_AllOff", !Bol_Off_incoming).commit();
				Bol_Off_incoming = Prefs.getBoolean("Ancs_Watch_Alert_Call_AllOff", false);
				if (Bol_Off_incoming == false){ but_alert_incoming.setBackgroundResource(R.drawable.button_on); but_alert_incoming.setText(getString(R.string.Selection_ON)); }
				else{ but_alert_incoming.setBackgroundResource(R.drawable.button_off); but_alert_incoming.setText(getString(R.string.Selection_OFF)); }
				
				// The index passed here (1 to 5) matches the Setting_Alert_Number extra sent by
				// the layout row for the same alert. Keep the two numberings in step.
				DRFunc.ANCSWatch_SyncAlert(1);
			}
		});
		
		but_alert_missed.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Prefs.edit().putBoolean("Ancs_Watch_Alert_Miss_AllOff", !Bol_Off_missed).commit();
				Bol_Off_missed = Prefs.getBoolean("Ancs_Watch_Alert_Miss_AllOff", false);
				if (Bol_Off_missed == false){ but_alert_missed.setBackgroundResource(R.drawable.button_on); but_alert_missed.setText(getString(R.string.Selection_ON)); }
				else{ but_alert_missed.setBackgroundResource(R.drawable.button_off); but_alert_missed.setText(getString(R.string.Selection_OFF)); }
				
				DRFunc.ANCSWatch_SyncAlert(2);
			}
		});
		
		but_alert_msg.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Prefs.edit().putBoolean("Ancs_Watch_Alert_Msg_AllOff", !Bol_Off_msg).commit();
				Bol_Off_msg = Prefs.getBoolean("Ancs_Watch_Alert_Msg_AllOff", false);
				if (Bol_Off_msg == false){ but_alert_msg.setBackgroundResource(R.drawable.button_on); but_alert_msg.setText(getString(R.string.Selection_ON)); }
				else{ but_alert_msg.setBackgroundResource(R.drawable.button_off); but_alert_msg.setText(getString(R.string.Selection_OFF)); }
				
				DRFunc.ANCSWatch_SyncAlert(3);
			}
		});
		
		but_alert_email.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Prefs.edit().putBoolean("Ancs_Watch_Alert_Mail_AllOff", !Bol_Off_email).commit();
				Bol_Off_email = Prefs.getBoolean("Ancs_Watch_Alert_Mail_AllOff", false);
				if (Bol_Off_email == false){ but_alert_email.setBackgroundResource(R.drawable.button_on); but_alert_email.setText(getString(R.string.Selection_ON)); }
				else{ but_alert_email.setBackgroundResource(R.drawable.button_off); but_alert_email.setText(getString(R.string.Selection_OFF)); }
				
				DRFunc.ANCSWatch_SyncAlert(4);
			}
		});
		
		but_alert_link.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Prefs.edit().putBoolean("Ancs_Watch_Alert_Lost_AllOff", !Bol_Off_link).commit();
				Bol_Off_link = Prefs.getBoolean("Ancs_Watch_Alert_Lost_AllOff", false);
				if (Bol_Off_link == false){ but_alert_link.setBackgroundResource(R.drawable.button_on); but_alert_link.setText(getString(R.string.Selection_ON)); }
				else{ but_alert_link.setBackgroundResource(R.drawable.button_off); but_alert_link.setText(getString(R.string.Selection_OFF)); }
				
				DRFunc.ANCSWatch_SyncAlert(5);
			}
		});
		
		// Index 0 is the alarm row. It has no on/off button and no sync call here; it only opens
		// the detail screen.
		ANCS_layout_alarm.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent Alarm_Setiting = new Intent(Setting.this, Settings_Wristband_Alert.class);
				Alarm_Setiting.putExtra("Setting_Alert_Number", 0);
				startActivity(Alarm_Setiting);
			}
		});
		
		ANCS_layout_incoming.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent Alarm_Incoming = new Intent(Setting.this, Settings_Wristband_Alert.class);
				Alarm_Incoming.putExtra("Setting_Alert_Number", 1);
				startActivity(Alarm_Incoming);
			}
		});
		
		ANCS_layout_miss.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent Alarm_Missed = new Intent(Setting.this, Settings_Wristband_Alert.class);
				Alarm_Missed.putExtra("Setting_Alert_Number", 2);
				startActivity(Alarm_Missed);
			}
		});
		
		ANCS_layout_msg.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent Alarm_Message = new Intent(Setting.this, Settings_Wristband_Alert.class);
				Alarm_Message.putExtra("Setting_Alert_Number", 3);
				startActivity(Alarm_Message);
			}
		});
		
		ANCS_layout_email.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent Alarm_Setiting = new Intent(Setting.this, Settings_Wristband_Alert.class);
				Alarm_Setiting.putExtra("Setting_Alert_Number", 4);
				startActivity(Alarm_Setiting);
			}
		});
		
		ANCS_layout_lost.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent Alarm_Email = new Intent(Setting.this, Settings_Wristband_Alert.class);
				Alarm_Email.putExtra("Setting_Alert_Number", 5);
				startActivity(Alarm_Email);
			}
		});
	}
	
	
		
	@Override
	protected void onPause() {
		super.onPause();
		
		// The goals are read back from the EditTexts and clamped. Each one is written into its
		// field and into Prefs, which happens every time the screen pauses.
		String EditValue = "";
		double value;
		// Focus is passed through every goal field and ends on Daily_Step, so it leaves whichever
		// field was being edited.
		Daily_Step.requestFocus();
		Daily_Distance.requestFocus();
		Daily_Calories.requestFocus();
		Workout_Step.requestFocus();
		Workout_Distance.requestFocus();
		Workout_Calories.requestFocus();
		
		Daily_Step.requestFocus();
		
		EditValue = Daily_Step.getText().toString();
		// An empty field is treated as 1, the smallest goal kept.
		if (EditValue.equals("")){ EditValue = "1"; }
		
		// Fractions are truncated, not rounded. For example, "123.7" becomes 123, and "0.5"
		// truncates to 0 and is then raised to 1. Steps are capped at 99999.
		value = Double.parseDouble(EditValue);
		if((int) value >= 99999){ EditValue = "99999"; }
		else if ((int) value == 0){ EditValue = "1"; }
		else { EditValue = String.valueOf((int) value); }
		Daily_Step.setText(EditValue);
		Prefs.edit().putInt("User_Setting_Daily_Goal_Step", Integer.valueOf(EditValue)).commit();
		
		EditValue = Daily_Calories.getText().toString();
		if (EditValue.equals("")){ EditValue = "1"; }
		
		value = Double.parseDouble(EditValue);
		// Calories follow the same rule as steps but are capped at 9999.
		if((int) value >= 9999){ EditValue = "9999"; }
		else if ((int) value == 0){ EditValue = "1"; }
		else { EditValue = String.valueOf((int) value); }
		Daily_Calories.setText(EditValue);
		Prefs.edit().putInt("User_Setting_Daily_Goal_Calories", Integer.valueOf(EditValue)).commit();
		
		EditValue = Daily_Distance.getText().toString();
		if (EditValue.equals("")){ EditValue = "1"; }
		
		value = round(Double.parseDouble(EditValue), 2);
		// Distance is always stored as an int in metres, whichever unit is shown. In metric, the
		// field holds km: 5.25 km is stored as 5250, and the cap is 99.99 km, stored as 99990.
		if(Prefs.getBoolean("User_Setting_isMetric", true) == true){
			if(value >= 99.99){ EditValue = "99.99"; value = 99.99; }
			else if (value == 0){ EditValue = "1.00"; value = 1; }
			else { EditValue = String.valueOf(value); }
			Daily_Distance.setText(EditValue);
			Prefs.edit().putInt("User_Setting_Daily_Goal_Distance", (int) (value * 1000)).commit();
		} else {
			// Miles are converted to metres before storing
			if(value >= 62.13){ EditValue = "62.13"; value = 62.13; }
			else if (value == 0){ EditValue = "1.00"; value = 1; }
			else { EditValue = String.valueOf(value); }
			Daily_Distance.setText(EditValue);
			Log.d("DebugMessage", "1: "+ value + "  " + ((value/0.6215040397762586)*1000));
			// 0.6215040397762586 is the miles-per-km factor used here. 1 mile gives 1/0.6215 ×
			// 1000, about 1609 m. The 62.13 mile cap gives about 99967 m, just under the metric
			// cap.
			Prefs.edit().putInt("User_Setting_Daily_Goal_Distance", (int) ((value/0.6215040397762586)*1000)).commit();
		}
		
		EditValue = Workout_Step.getText().toString();
		if (EditValue.equals("")){ EditValue = "1"; }
		
		value = Double.parseDouble(EditValue);
		if((int) value >= 99999){ EditValue = "99999"; }
		else if ((int) value == 0){ EditValue = "1"; }
		else { EditValue = String.valueOf((int) value); }
		Workout_Step.setText(EditValue);
		Prefs.edit().putInt("User_Setting_Workout_Goal_Step", Integer.valueOf(EditValue)).commit();
		
		EditValue = Workout_Calories.getText().toString();
		if (EditValue.equals("")){ EditValue = "1"; }
		
		value = Double.parseDouble(EditValue);
		if((int) value >= 9999){ EditValue = "9999"; }
		else if ((int) value == 0){ EditValue = "1"; }
		else { EditValue = String.valueOf((int) value); }
		Workout_Calories.setText(EditValue);
		Prefs.edit().putInt("User_Setting_Workout_Goal_Calories", Integer.valueOf(EditValue)).commit();
		
		EditValue = Workout_Distance.getText().toString();
		if (EditValue.equals("")){ EditValue = "1"; }
		
		value = round(Double.parseDouble(EditValue), 2);
		if(Prefs.getBoolean("User_Setting_isMetric", true) == true){
			// Unlike the daily distance, a workout distance of zero is kept as 0.00 and stored as
			// 0 m, not raised to 1.
			if(value >= 99.99){ EditValue = "99.99"; value = 99.99; }
			else if (value == 0){ EditValue = "0.00"; value = 0; }
			else { EditValue = String.valueOf(value); }
			Workout_Distance.setText(EditValue);
			Prefs.edit().putInt("User_Setting_Workout_Goal_Distance", (int) (value * 1000)).commit();
		} else {
			if(value >= 62.13){ EditValue = "62.13"; value = 62.13; }
			else if (value == 0){ EditValue = "0.00"; value = 0; }
			else { EditValue = String.valueOf(value); }
			Workout_Distance.setText(EditValue);
			Prefs.edit().putInt("User_Setting_Workout_Goal_Distance", (int) ((value/0.6215040397762586)*1000)).commit();
		}
		
		// Model 10 has the daily goal pushed to the band here, after all the goal keys above are
		// committed. Moving this call earlier would send the old values.
		if (DRFunc.getDeviceModel() == 10)
		{
			DRFunc.WristBand_Setting_ANCS_SetDailyGoal();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Runs on every destroy, after the goal values were already committed in onPause.
		DRFunc.Sync_Setting();
	}
	
	private void InitComp()
	{
		// Model 9 gets no time section and instead gets InitNewAlarm. Only models 7 and 8 get
		// InitNewFunc. The other sections are built for every model.
		if (DRFunc.getDeviceModel() != 9)
		{
			InitTimeComp();
		}
		InitDailyGoal();
		InitWorkoutGoal();
		InitGeneralComp();
		InitWristBandComp();
		if (DRFunc.getDeviceModel() == 7 || DRFunc.getDeviceModel() == 8)
		{
			InitNewFunc();
		}
		// Any exception thrown while setting up the model-9 alarm section is dropped, so the
		// screen still opens without it.
		try
		{
			if (DRFunc.getDeviceModel() == 9)
			{
				InitNewAlarm();
			}
		}
		catch(Exception e){}
	}
	
	private void InitNewFunc()
	{
		TableRow DisplayLast = (TableRow) findViewById(R.id.DisplayLast);
		TableRow DisplayRow = (TableRow) findViewById(R.id.DisplayRow);
		// Model 7 shows only the goal/day-of-week row, and model 8 shows only the last-display
		// row. The listeners below are attached for both models either way.
		if (DRFunc.getDeviceModel() == 7)
		{
			DisplayRow.setVisibility(View.VISIBLE);
			DisplayLast.setVisibility(View.GONE);
		}
		else if (DRFunc.getDeviceModel() == 8)
		{
			Log.d("DebugMessage", "This Rountine");
			DisplayLast.setVisibility(View.VISIBLE);
			DisplayRow.setVisibility(View.GONE);
		}
		
		Display_Goal = (RadioButton) findViewById(R.id.GoalDisplay_radio);
		Display_Dow = (RadioButton) findViewById(R.id.DowDisplay_radio);
		Goal_Alert = (cs_button) findViewById(R.id.showGoalAlert_switch);
		
		Last_Time = (RadioButton) findViewById(R.id.TimeDisplayLast_radio);
		Last_Show = (RadioButton) findViewById(R.id.LastDisplayLast_radio);
		
		// The initial check state is set before any listener is attached, so opening the screen
		// does not rewrite the pref. Display_Last_time defaults to true.
		if (Prefs.getBoolean("User_Setting_Display_Last_time", true) == true)
		{
			Last_Time.setChecked(true);
		}
		else
		{
			Last_Show.setChecked(true);
		}

		// Each radio button unchecks its partner itself, which keeps the pair mutually exclusive.
		// Only the side that becomes checked writes the pref, so each change is written once.
		Last_Time.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked)
				{
					Last_Show.setChecked(false);
					Prefs.edit().putBoolean("User_Setting_Display_Last_time", true).commit();
				}
			}
		});

		Last_Show.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked)
				{
					Last_Time.setChecked(false);
					Prefs.edit().putBoolean("User_Setting_Display_Last_time", false).commit();
				}
			}
		});
		
		// Goal_Dow defaults to false, so the goal display is selected when the key is unset.
		if (Prefs.getBoolean("User_Setting_Goal_Dow", false) == true)
		{
			Display_Dow.setChecked(true);
		}
		else
		{
			Display_Goal.setChecked(true);
		}

		Display_Goal.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked)
				{
					Display_Dow.setChecked(false);
					Prefs.edit().putBoolean("User_Setting_Goal_Dow", false).commit();
				}
			}
		});
		
		Display_Dow.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked)
				{
					Display_Goal.setChecked(false);
					Prefs.edit().putBoolean("User_Setting_Goal_Dow", true).commit();
				}
			}
		});
		
		// Unlike the *_AllOff keys, Wristband_DailyGoal is not inverted: true means ON. It
		// defaults to true.
		Goal_sel_Alert = Prefs.getBoolean("Wristband_DailyGoal", true);
		
		Log.d("DebugMessage", "Check : "+Goal_sel_Alert);
		
		if (Goal_sel_Alert == true)
		{
			Goal_Alert.setText(getString(R.string.Selection_ON));
			Goal_Alert.setBackgroundResource(R.drawable.button_on);
		}
		else
		{
			Goal_Alert.setText(getString(R.string.Selection_OFF));
			Goal_Alert.setBackgroundResource(R.drawable.button_off);
		}
		
		Goal_Alert.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Goal_sel_Alert mirrors the stored value and is flipped together with the pref,
				// so the next click toggles from the current state.
				if (Goal_sel_Alert == false)
				{
					Goal_Alert.setText(getString(R.string.Selection_ON));
					Goal_Alert.setBackgroundResource(R.drawable.button_on);
					Prefs.edit().putBoolean("Wristband_DailyGoal", true).commit();
					Log.d("DebugMessage", "Check : 1");
					Goal_sel_Alert = true;
				}
				else
				{
					Goal_Alert.setText(getString(R.string.Selection_OFF));
					Goal_Alert.setBackgroundResource(R.drawable.button_off);
					Prefs.edit().putBoolean("Wristband_DailyGoal", false).commit();
					Log.d("DebugMessage", "Check : 2");
					Goal_sel_Alert = false;
				}
			}
		});
	}
}
