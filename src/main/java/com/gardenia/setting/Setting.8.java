package com.gardenia.setting;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.TimePickerDialog;
import android.content.SharedPreferences;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;
import android.widget.TimePicker;
import com.gardenia.main.DataProcess;
import com.gardenia.smartband.R;
import com.gardenia.ulity.cs_button;

import java.text.SimpleDateFormat;
import java.util.Calendar;

/**
 * The formatters below use the default locale, so the AM/PM text in 12-hour mode follows the
 * device language.
 */
@SuppressLint("SimpleDateFormat")
public class Setting extends Activity 
{
	private boolean		Alarm_1;
	private TextView	Alarm_1_Time;
	private cs_button	Alarm_1_switch;
	private boolean		Alarm_2;
	private TextView	Alarm_2_Time;
	private cs_button	Alarm_2_switch;
	private boolean		Alarm_3;
	private TextView	Alarm_3_Time;
	private cs_button	Alarm_3_switch;
	private DataProcess	DRFunc;
	
	// System Setting Variables
	private SharedPreferences Prefs;

	// Rounds value to the given number of decimal places
	public static double round(double value, int places) 
	{
	    // A negative places would make the factor 0 and divide by zero below, so it is rejected up
	    // front.
	    if (places < 0) throw new IllegalArgumentException();
	    // For round(3.14159, 2) the factor is 100, the scaled value 314.159 rounds to 314, and 314
	    // / 100 gives 3.14.
	    long factor = (long) Math.pow(10, places);
	    value = value * factor;
	    // Math.round rounds halves toward positive infinity, so -0.25 at one place gives -0.2, not
	    // -0.3.
	    long tmp = Math.round(value);
	    return (double) tmp / factor;
	}

	/**
	 * Needs the content view already set so findViewById finds the alarm views, and needs Prefs
	 * and DRFunc assigned, since every handler here reads them.
	 */
	private void InitTimeComp()
	{
		Calendar		Temp;
		SimpleDateFormat sdf;
		
		Alarm_1_Time = (TextView) findViewById(R.id.alarm1Time);
		Alarm_2_Time = (TextView) findViewById(R.id.alarm2Time);
		Alarm_3_Time = (TextView) findViewById(R.id.alarm3Time);

		// One Calendar is reused for all three alarms; only hour and minute are overwritten, and
		// the date part is ignored by both formats.
		Temp = Calendar.getInstance();
		// The 24-hour preference defaults to true, and the time pickers below read the same key,
		// so the labels and the dialogs always agree.
		if( Prefs.getBoolean("User_Setting_24Hour", true) )
		{
			// With the default third alarm, 17:30 shows as "17:30" here and as "05:30 PM" in
			// 12-hour mode.
			sdf = new SimpleDateFormat("HH:mm");
		}
		else
		{
			sdf = new SimpleDateFormat("hh:mm aa");
		}
		
		// The default hours and minutes (7:00, 13:00, 17:30) must match the defaults used when
		// each picker opens, or a fresh install shows one time and opens the dialog at another.
		Temp.set(Calendar.HOUR_OF_DAY,Prefs.getInt("User_Setting_Alarm_1_Hour", 7));
		Temp.set(Calendar.MINUTE,	Prefs.getInt("User_Setting_Alarm_1_Minute", 0));
		Alarm_1_Time.setText(sdf.format(Temp.getTime()));

		Temp.set(Calendar.HOUR_OF_DAY,Prefs.getInt("User_Setting_Alarm_2_Hour", 13));
		Temp.set(Calendar.MINUTE,	Prefs.getInt("User_Setting_Alarm_2_Minute", 0));
		Alarm_2_Time.setText(sdf.format(Temp.getTime()));

		Temp.set(Calendar.HOUR_OF_DAY,Prefs.getInt("User_Setting_Alarm_3_Hour", 17));
		Temp.set(Calendar.MINUTE,	Prefs.getInt("User_Setting_Alarm_3_Minute", 30));
		Alarm_3_Time.setText(sdf.format(Temp.getTime()));

		Alarm_1_switch = (cs_button) findViewById(R.id.alarm1_switch);
		Alarm_2_switch = (cs_button) findViewById(R.id.alarm2_switch);
		Alarm_3_switch = (cs_button) findViewById(R.id.alarm3_switch);
		
		// These fields mirror the stored on/off flags; the click handlers toggle based on the
		// field, so it must change together with the preference.
		Alarm_1 = Prefs.getBoolean("User_Setting_Alarm_1_On", false);
		Alarm_2 = Prefs.getBoolean("User_Setting_Alarm_2_On", false);
		Alarm_3 = Prefs.getBoolean("User_Setting_Alarm_3_On", false);

		
		
		if(Alarm_1)
		{
			Alarm_1_switch.setText(getString(R.string.Selection_ON));
			Alarm_1_switch.setBackgroundResource(R.drawable.button_on);
		}
		else
		{
			Alarm_1_switch.setText(getString(R.string.Selection_OFF));
			Alarm_1_switch.setBackgroundResource(R.drawable.button_off);
		}
		if(Alarm_2)
		{
			Alarm_2_switch.setText(getString(R.string.Selection_ON));
			Alarm_2_switch.setBackgroundResource(R.drawable.button_on);
		}
		else
		{
			Alarm_2_switch.setText(getString(R.string.Selection_OFF));
			Alarm_2_switch.setBackgroundResource(R.drawable.button_off);
		}
		if(Alarm_3)
		{
			Alarm_3_switch.setText(getString(R.string.Selection_ON));
			Alarm_3_switch.setBackgroundResource(R.drawable.button_on);
		}
		else
		{
			Alarm_3_switch.setText(getString(R.string.Selection_OFF));
			Alarm_3_switch.setBackgroundResource(R.drawable.button_off);
		}
		
		Alarm_1_switch.setOnClickListener
		(
			new View.OnClickListener() 
			{
				@Override
				public void onClick(View v) 
				{
					if(Alarm_1)
					{
						// commit writes synchronously, so the new flag is stored before the device
						// call below reads settings.
						Prefs.edit().putBoolean("User_Setting_Alarm_1_On", false).commit();
						Alarm_1_switch.setText(getString(R.string.Selection_OFF));
						Alarm_1_switch.setBackgroundResource(R.drawable.button_off);
						Alarm_1 = false;
					}
					else
					{
						Prefs.edit().putBoolean("User_Setting_Alarm_1_On", true).commit();
						Alarm_1_switch.setText(getString(R.string.Selection_ON));
						Alarm_1_switch.setBackgroundResource(R.drawable.button_on);
						Alarm_1 = true;
					}
				
					// The device is only updated when getDeviceModel() returns 10; otherwise the
					// change is kept only in preferences.
					if(DRFunc.getDeviceModel() == 10)
					DRFunc.WristBand_ANCS_Setting(1);
				}
			});
		
		Alarm_2_switch.setOnClickListener
		(
			new View.OnClickListener() 
			{
				@Override
				public void onClick(View v) 
				{
					if(Alarm_2)
					{
						Prefs.edit().putBoolean("User_Setting_Alarm_2_On", false).commit();
						Alarm_2_switch.setText(getString(R.string.Selection_OFF));
						Alarm_2_switch.setBackgroundResource(R.drawable.button_off);
						Alarm_2 = false;
					}
					else
					{
						Prefs.edit().putBoolean("User_Setting_Alarm_2_On", true).commit();
						Alarm_2_switch.setText(getString(R.string.Selection_ON));
						Alarm_2_switch.setBackgroundResource(R.drawable.button_on);
						Alarm_2 = true;
					}

					if(DRFunc.getDeviceModel() == 10)
					DRFunc.WristBand_ANCS_Setting(2);
				}
			});
		
		Alarm_3_switch.setOnClickListener
		(
			new View.OnClickListener() 
			{
				@Override
				public void onClick(View v) 
				{
					if(Alarm_3)
					{
						Prefs.edit().putBoolean("User_Setting_Alarm_3_On", false).commit();
						Alarm_3_switch.setText(getString(R.string.Selection_OFF));
						Alarm_3_switch.setBackgroundResource(R.drawable.button_off);
						Alarm_3 = false;
					}
					else
					{
						Prefs.edit().putBoolean("User_Setting_Alarm_3_On", true).commit();
						Alarm_3_switch.setText(getString(R.string.Selection_ON));
						Alarm_3_switch.setBackgroundResource(R.drawable.button_on);
						Alarm_3 = true;
					}
					
					if(DRFunc.getDeviceModel() == 10)
					DRFunc.WristBand_ANCS_Setting(3);
				}
			});
		
		Alarm_1_Time.setOnClickListener
		(
			new View.OnClickListener() 
			{
				int hour;
				int minute;
				
				@Override
				public void onClick(View v)
				{
					// Reread on each click so the dialog opens at the last saved time, not the
					// time when the listener was created.
					hour 	= Prefs.getInt("User_Setting_Alarm_1_Hour", 7);
					minute 	= Prefs.getInt("User_Setting_Alarm_1_Minute", 0);

					TimePickerDialog mTimePicker = new TimePickerDialog
					(
						Setting.this, 
						new TimePickerDialog.OnTimeSetListener() 
						{
							@Override
							public void onTimeSet(TimePicker timePicker, int selectedHour, int selectedMinute) 
							{
								SimpleDateFormat	sdf;
								Calendar			Temp;
								
								// Hour and minute are committed separately; both are written
								// before the label and the device are updated.
								Prefs.edit().putInt("User_Setting_Alarm_1_Hour",	selectedHour).commit();
								Prefs.edit().putInt("User_Setting_Alarm_1_Minute", 	selectedMinute).commit();
								
								Temp = Calendar.getInstance();
								
								// The label is built from the picked values, not reread from
								// preferences.
								Temp.set(Calendar.HOUR_OF_DAY,selectedHour);
								Temp.set(Calendar.MINUTE,selectedMinute);
								 
								if( Prefs.getBoolean("User_Setting_24Hour", true) )
								{
									sdf = new SimpleDateFormat("HH:mm");
									Alarm_1_Time.setText(sdf.format(Temp.getTime()));
								}
								else
								{
									sdf = new SimpleDateFormat("hh:mm aa");
									Alarm_1_Time.setText(sdf.format(Temp.getTime()));
								}
								
								
								
								if(DRFunc.getDeviceModel() == 10)
								DRFunc.WristBand_ANCS_Setting(1);

							}
					}, hour, minute,  Prefs.getBoolean("User_Setting_24Hour", true));
					
					mTimePicker.setTitle(getString(R.string.Setting_Title_Alarm_One)+"   -   "+getString(R.string.Setting_Alarm_Set));
					mTimePicker.show();
				}
			}
		);
		
		Alarm_2_Time.setOnClickListener
		(
			new View.OnClickListener() 
			{
				int hour;
				int minute;
				
				@Override
				public void onClick(View v)
				{
					hour 	= Prefs.getInt("User_Setting_Alarm_2_Hour", 13);
					minute 	= Prefs.getInt("User_Setting_Alarm_2_Minute", 0);

					TimePickerDialog mTimePicker = new TimePickerDialog
					(
						Setting.this, 
						new TimePickerDialog.OnTimeSetListener() 
						{
							@Override
							public void onTimeSet(TimePicker timePicker, int selectedHour, int selectedMinute) 
							{
								SimpleDateFormat	sdf;
								Calendar			Temp;
								
								Prefs.edit().putInt("User_Setting_Alarm_2_Hour",	selectedHour).commit();
								Prefs.edit().putInt("User_Setting_Alarm_2_Minute", 	selectedMinute).commit();

								Temp = Calendar.getInstance();
								
								Temp.set(Calendar.HOUR_OF_DAY,selectedHour);
								Temp.set(Calendar.MINUTE,selectedMinute);
								 
								if( Prefs.getBoolean("User_Setting_24Hour", true) )
								{
									sdf = new SimpleDateFormat("HH:mm");
									Alarm_2_Time.setText(sdf.format(Temp.getTime()));
								}
								else
								{
									sdf = new SimpleDateFormat("hh:mm aa");
									Alarm_2_Time.setText(sdf.format(Temp.getTime()));
								}

								if(DRFunc.getDeviceModel() == 10)
								DRFunc.WristBand_ANCS_Setting(2);
								
							}
					}, hour, minute, Prefs.getBoolean("User_Setting_24Hour", true));
					
					mTimePicker.setTitle(getString(R.string.Setting_Title_Alarm_Two)+"   -   "+getString(R.string.Setting_Alarm_Set));
					mTimePicker.show();
				}
			}
		);		
		
		Alarm_3_Time.setOnClickListener
		(
			new View.OnClickListener() 
			{
				int hour;
				int minute;
				
				@Override
				public void onClick(View v)
				{
					hour 	= Prefs.getInt("User_Setting_Alarm_3_Hour", 17);
					minute 	= Prefs.getInt("User_Setting_Alarm_3_Minute",30);
					
					TimePickerDialog mTimePicker = new TimePickerDialog
					(
						Setting.this, 
						new TimePickerDialog.OnTimeSetListener() 
						{
							@Override
							public void onTimeSet(TimePicker timePicker, int selectedHour, int selectedMinute) 
							{
								SimpleDateFormat	sdf;
								Calendar			Temp;
								
								Prefs.edit().putInt("User_Setting_Alarm_3_Hour",	selectedHour).commit();
								Prefs.edit().putInt("User_Setting_Alarm_3_Minute", 	selectedMinute).commit();

								Temp = Calendar.getInstance();
								
								Temp.set(Calendar.HOUR_OF_DAY,selectedHour);
								Temp.set(Calendar.MINUTE,selectedMinute);
								 
								if( Prefs.getBoolean("User_Setting_24Hour", true) )
								{
									sdf = new SimpleDateFormat("HH:mm");
									Alarm_3_Time.setText(sdf.format(Temp.getTime()));
								}
								else
								{
									sdf = new SimpleDateFormat("hh:mm aa");
									Alarm_3_Time.setText(sdf.format(Temp.getTime()));
								}
								
								if(DRFunc.getDeviceModel() == 10)
								DRFunc.WristBand_ANCS_Setting(3);
								
							}
					}, hour, minute,  Prefs.getBoolean("User_Setting_24Hour", true));
					
					mTimePicker.setTitle(getString(R.string.Setting_Title_Alarm_Three)+"   -   "+getString(R.string.Setting_Alarm_Set));
					mTimePicker.show();
				}
			}
		);

	}
	/**
	 * Every menu item, including the action bar home button, acts as back; returning true marks
	 * the item handled.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		onBackPressed();
		return true;
	}
}
