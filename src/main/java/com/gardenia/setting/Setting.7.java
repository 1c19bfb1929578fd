package com.gardenia.setting;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.SharedPreferences;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;
import com.gardenia.main.DataProcess;
import com.gardenia.smartband.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

@SuppressLint("SimpleDateFormat")
public class Setting extends Activity {
	private DataProcess DRFunc; 					// 所有運算程式

	private SharedPreferences Prefs;
	
	/** Local Data **/
	private double CmToInch = 0.3937;
	
    /** General **/
    private TextView Alarm_1_Time;
    private TextView Alarm_2_Time;
    private TextView Alarm_3_Time;
    private RadioButton RBut_12_HR, RBut_24_HR;
    private RadioButton RBut_Metric_Unit, RBut_Imperial_Unit;
    private EditText Daily_Distance, Workout_Distance;							// 目標距離		
    private TextView Daily_Distance_Goal_Unit, Workout_Distance_Goal_Unit;
	private TextView Run_Stride_Unit, Walk_Stride_Unit;		
    private TextView WristBand_Walk_Strike, WristBand_Run_Strike;
    private TextView WristBand_Auto_Sleep, WristBand_Auto_Wake;
	
	
    /**
     * Reads the saved unit and clock choices into the radio buttons, then attaches listeners that
     * save each new choice and redraw the values shown. Prefs and DRFunc, and every TextView or
     * EditText the listeners write to, must be assigned before a listener can fire.
     */
    private void InitGeneralComp() {
    	RBut_12_HR = (RadioButton) findViewById(R.id.Hour12Display_radio);
    	RBut_24_HR = (RadioButton) findViewById(R.id.Hour24Display_radio);
    	RBut_Metric_Unit = (RadioButton) findViewById(R.id.Metric_radio);
    	RBut_Imperial_Unit = (RadioButton) findViewById(R.id.Imperial_radio);

    	// The initial check is set before any listener is attached, so opening the screen neither
    	// writes prefs nor sends anything to the band. A missing key counts as true: 24-hour and
    	// metric.
    	boolean is24HR = Prefs.getBoolean("User_Setting_24Hour",true);
    	if (is24HR) RBut_24_HR.setChecked(true);
    	else RBut_12_HR.setChecked(true);
    	
    	boolean isMetric = Prefs.getBoolean("User_Setting_isMetric",true);
    	if (isMetric) RBut_Metric_Unit.setChecked(true);
    	else RBut_Imperial_Unit.setChecked(true);
    	
    	// 12時間制 checkbox 響應 
    	RBut_12_HR.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
    		@Override
    		public void onCheckedChanged(CompoundButton buttonView,boolean isChecked) {
    			if (isChecked) {
    				// The pref is committed before redrawing. Unchecking the sibling fires its
    				// listener with isChecked false, which does nothing, so there is no loop.
    				Prefs.edit().putBoolean("User_Setting_24Hour", false).commit();
    				RBut_24_HR.setChecked(false);

    				// One Calendar is reused. Every hour and minute pair is set before each
    				// format, so the date part has no effect on the output.
    				Calendar Temp = Calendar.getInstance();
                    // Shows a 12-hour time with an AM/PM marker, e.g. 17:30 becomes "05:30 PM".
                    // The marker text follows the default locale.
                    SimpleDateFormat sdf = new SimpleDateFormat("hh:mm aa");
    				// 07 is an octal literal equal to 7. A default written as 08 or 09 would not
    				// compile.
    				Temp.set(Calendar.HOUR_OF_DAY, Prefs.getInt("User_Setting_Alarm_1_Hour", 07));	
    				Temp.set(Calendar.MINUTE, Prefs.getInt("User_Setting_Alarm_1_Minute", 0));	
                	Alarm_1_Time.setText(sdf.format(Temp.getTime()));
    				Temp.set(Calendar.HOUR_OF_DAY, Prefs.getInt("User_Setting_Alarm_2_Hour", 13));				
    				Temp.set(Calendar.MINUTE, Prefs.getInt("User_Setting_Alarm_2_Minute", 0));				
                	Alarm_2_Time.setText(sdf.format(Temp.getTime()));
    				Temp.set(Calendar.HOUR_OF_DAY, Prefs.getInt("User_Setting_Alarm_3_Hour", 17));				
    				Temp.set(Calendar.MINUTE, Prefs.getInt("User_Setting_Alarm_3_Minute", 30));				
                	Alarm_3_Time.setText(sdf.format(Temp.getTime()));
                	
    				Temp.set(Calendar.HOUR_OF_DAY, Prefs.getInt("User_Setting_Auto_Sleep_Hour", 23));				
    				Temp.set(Calendar.MINUTE, Prefs.getInt("User_Setting_Auto_Sleep_Minute", 0));				
                	WristBand_Auto_Sleep.setText(sdf.format(Temp.getTime()));
    				Temp.set(Calendar.HOUR_OF_DAY, Prefs.getInt("User_Setting_Auto_Wake_Hour", 07));				
    				Temp.set(Calendar.MINUTE, Prefs.getInt("User_Setting_Auto_Wake_Minute", 0));				
                	WristBand_Auto_Wake.setText(sdf.format(Temp.getTime()));

                	// The new display format is pushed to the band only when the device model is
                	// 10.
                	if (DRFunc.getDeviceModel() == 10)
                	DRFunc.WristBand_Setting_ANCS_SetDisplay();
    			}
    		}
    	});
    	
    	// 24時間制 checkbox 響應 
    	RBut_24_HR.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
    		@Override
    		public void onCheckedChanged(CompoundButton buttonView,boolean isChecked) {
    			if (isChecked) {
    				Prefs.edit().putBoolean("User_Setting_24Hour", true).commit();
    				RBut_12_HR.setChecked(false);

    				Calendar Temp = Calendar.getInstance();
                    SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");
    				Temp.set(Calendar.HOUR_OF_DAY, Prefs.getInt("User_Setting_Alarm_1_Hour", 07));	
    				Temp.set(Calendar.MINUTE, Prefs.getInt("User_Setting_Alarm_1_Minute", 0));	
                	Alarm_1_Time.setText(sdf.format(Temp.getTime()));
    				Temp.set(Calendar.HOUR_OF_DAY, Prefs.getInt("User_Setting_Alarm_2_Hour", 13));				
    				Temp.set(Calendar.MINUTE, Prefs.getInt("User_Setting_Alarm_2_Minute", 0));				
                	Alarm_2_Time.setText(sdf.format(Temp.getTime()));
    				Temp.set(Calendar.HOUR_OF_DAY, Prefs.getInt("User_Setting_Alarm_3_Hour", 17));				
    				Temp.set(Calendar.MINUTE, Prefs.getInt("User_Setting_Alarm_3_Minute", 30));				
                	Alarm_3_Time.setText(sdf.format(Temp.getTime()));
                	
    				Temp.set(Calendar.HOUR_OF_DAY, Prefs.getInt("User_Setting_Auto_Sleep_Hour", 23));				
    				Temp.set(Calendar.MINUTE, Prefs.getInt("User_Setting_Auto_Sleep_Minute", 0));				
                	WristBand_Auto_Sleep.setText(sdf.format(Temp.getTime()));
    				Temp.set(Calendar.HOUR_OF_DAY, Prefs.getInt("User_Setting_Auto_Wake_Hour", 07));				
    				Temp.set(Calendar.MINUTE, Prefs.getInt("User_Setting_Auto_Wake_Minute", 0));				
                	WristBand_Auto_Wake.setText(sdf.format(Temp.getTime()));
                	
                	if (DRFunc.getDeviceModel() == 10)
                	DRFunc.WristBand_Setting_ANCS_SetDisplay();
    			}
    		}
    	});		
    	
    	RBut_Metric_Unit.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
    		@Override
    		public void onCheckedChanged(CompoundButton buttonView,boolean isChecked) {
    			if (isChecked) {
    				Prefs.edit().putBoolean("User_Setting_isMetric", true).commit();
    				RBut_Imperial_Unit.setChecked(false);

                	// In metric the stored cm stride values are shown unchanged.
                	WristBand_Walk_Strike.setText("" + Prefs.getInt("User_Setting_Walk_Stride", 60));
                	WristBand_Run_Strike.setText("" + Prefs.getInt("User_Setting_Run_Stride", 90));
                	Walk_Stride_Unit.setText(getString(R.string.unit_cm)); 
                	Run_Stride_Unit.setText(getString(R.string.unit_cm));
                	Daily_Distance_Goal_Unit.setText(getString(R.string.Basic_variable_Distance_Km));
                	Workout_Distance_Goal_Unit.setText(getString(R.string.Basic_variable_Distance_Km));

                	// Goal distances are stored in meters; shown in km or miles
                	double d = Prefs.getInt("User_Setting_Daily_Goal_Distance", 10000);
                	// The factor is picked from the pref committed just above. Goals are kept in
                	// meters, e.g. 10000 m shows as "10.00" in metric and as (int)(10000 *
                	// 0.6215...) = 6215, which shows as "6.22", in imperial.
                	int GoalDistance = (int)(d * (Prefs.getBoolean("User_Setting_isMetric", true) == true ? 1 : 0.6215040397762586));						
                	// Locale.US keeps '.' as the decimal separator whatever the device locale is.
                	Daily_Distance.setText(String.format(Locale.US,"%.2f", GoalDistance / 1000.0));				
                	double d1 = Prefs.getInt("User_Setting_Workout_Goal_Distance", 5000);
                	int GoalDistance_w = (int)(d1 * (Prefs.getBoolean("User_Setting_isMetric", true) == true ? 1 : 0.6215040397762586));						
                	Workout_Distance.setText(String.format(Locale.US,"%.2f", GoalDistance_w / 1000.0));				
                	DRFunc.MetricChange(true);
                	
                	if (DRFunc.getDeviceModel() == 10)
                	DRFunc.WristBand_ANCS_Setting_MetricImperial();
    			}
    		}
    	});
    	
    	RBut_Imperial_Unit.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
    		@Override
    		public void onCheckedChanged(CompoundButton buttonView,boolean isChecked) {
    			if (isChecked) {		
    				Prefs.edit().putBoolean("User_Setting_isMetric", false).commit(); 
    				RBut_Metric_Unit.setChecked(false);
                	// Strides are kept in cm and rounded to whole inches only for display, e.g. 60
                	// cm * 0.3937 = 23.6, shown as 24, and 90 cm gives 35.4, shown as 35. The
                	// stored values never change.
                	int walk_stride = (int)Math.round( (double) Prefs.getInt("User_Setting_Walk_Stride", 60) * CmToInch);
                	int run_stride = (int)Math.round( (double) Prefs.getInt("User_Setting_Run_Stride", 90) * CmToInch);									
                	
                	WristBand_Walk_Strike.setText("" + walk_stride);
                	WristBand_Run_Strike.setText("" + run_stride);
                	Walk_Stride_Unit.setText(getString(R.string.unit_inch)); 
                	Run_Stride_Unit.setText(getString(R.string.unit_inch));
                	Daily_Distance_Goal_Unit.setText(getString(R.string.Basic_variable_Distance_Mile));
                	Workout_Distance_Goal_Unit.setText(getString(R.string.Basic_variable_Distance_Mile));

                	double d = Prefs.getInt("User_Setting_Daily_Goal_Distance", 10000);
                	int GoalDistance = (int)(d * (Prefs.getBoolean("User_Setting_isMetric", true) == true ? 1 : 0.6215040397762586));						
                	Daily_Distance.setText(String.format(Locale.US,"%.2f", GoalDistance / 1000.0));				
                	double d1 = Prefs.getInt("User_Setting_Workout_Goal_Distance", 5000);
                	int GoalDistance_w = (int)(d1 * (Prefs.getBoolean("User_Setting_isMetric", true) == true ? 1 : 0.6215040397762586));						
                	Workout_Distance.setText(String.format(Locale.US,"%.2f", GoalDistance_w / 1000.0));				

                	DRFunc.MetricChange(false);
                	
                	if (DRFunc.getDeviceModel() == 10)
                	DRFunc.WristBand_ANCS_Setting_MetricImperial();
    			}
    		}
    	});		
    }

	
}
