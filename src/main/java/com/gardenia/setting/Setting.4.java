package com.gardenia.setting;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TimePicker;
import com.gardenia.smartband.R;
import com.gardenia.ulity.cs_button;

import java.text.SimpleDateFormat;
import java.util.Calendar;

/**
 * SimpleDateFormat is created here without an explicit Locale, so the default locale decides the
 * AM/PM text. This annotation silences the lint warning about that.
 */
@SuppressLint("SimpleDateFormat")
public class Setting extends Activity {

	/**
	 * Read and written throughout InitNewAlarm and its dialog handlers. It must be non-null before
	 * InitNewAlarm is called.
	 */
	private SharedPreferences Prefs;

	// On/off state edited in the open alarm picker dialog
	private boolean switch_alarm;

	// Alarm 1
	private RelativeLayout Alarm1_Layout;
	private TextView Alarm1_text;
	private TextView Alarm1_icon;

	// Alarm 2
	private RelativeLayout Alarm2_Layout;
	private TextView Alarm2_text;
	private TextView Alarm2_icon;

	// Alarm 3
	private RelativeLayout Alarm3_Layout;
	private TextView Alarm3_text;
	private TextView Alarm3_icon;

	// Alarm 4
	private RelativeLayout Alarm4_Layout;
	private TextView Alarm4_text;
	private TextView Alarm4_icon;

	// Alarm 5
	private RelativeLayout Alarm5_Layout;
	private TextView Alarm5_text;
	private TextView Alarm5_icon;

	// Alarm 6
	private RelativeLayout Alarm6_Layout;
	private TextView Alarm6_text;
	private TextView Alarm6_icon;

	// Alarm 7
	private RelativeLayout Alarm7_Layout;
	private TextView Alarm7_text;
	private TextView Alarm7_icon;

	// Alarm 8
	private RelativeLayout Alarm8_Layout;
	private TextView Alarm8_text;
	private TextView Alarm8_icon;

	/**
	 * Binds the eight alarm rows and fills each time label from SharedPreferences. It dims rows
	 * whose alarm is off and gives each row a click handler that opens a picker dialog. The layout
	 * containing these ids must already be set, otherwise findViewById returns null and the
	 * setTypeface calls throw. Prefs must also be assigned before this runs.
	 */
	private void InitNewAlarm() {

		// The font file must be present in assets, or creating the typeface throws. One Typeface
		// instance is shared by all eight icon views.
		Typeface myfont = Typeface.createFromAsset(getAssets(),
				"fontawesome.ttf");

		Alarm1_text = (TextView) findViewById(R.id.alarm1Time);
		Alarm1_icon = (TextView) findViewById(R.id.alarm1_icon);

		Alarm2_text = (TextView) findViewById(R.id.alarm2Time);
		Alarm2_icon = (TextView) findViewById(R.id.alarm2_icon);

		Alarm3_text = (TextView) findViewById(R.id.alarm3Time);
		Alarm3_icon = (TextView) findViewById(R.id.alarm3_icon);

		Alarm4_text = (TextView) findViewById(R.id.alarm4Time);
		Alarm4_icon = (TextView) findViewById(R.id.alarm4_icon);

		Alarm5_text = (TextView) findViewById(R.id.alarm5Time);
		Alarm5_icon = (TextView) findViewById(R.id.alarm5_icon);

		Alarm6_text = (TextView) findViewById(R.id.alarm6Time);
		Alarm6_icon = (TextView) findViewById(R.id.alarm6_icon);

		Alarm7_text = (TextView) findViewById(R.id.alarm7Time);
		Alarm7_icon = (TextView) findViewById(R.id.alarm7_icon);

		Alarm8_text = (TextView) findViewById(R.id.alarm8Time);
		Alarm8_icon = (TextView) findViewById(R.id.alarm8_icon);

		Alarm1_Layout = (RelativeLayout) findViewById(R.id.alram1_layout);
		Alarm2_Layout = (RelativeLayout) findViewById(R.id.alram2_layout);
		Alarm3_Layout = (RelativeLayout) findViewById(R.id.alram3_layout);
		Alarm4_Layout = (RelativeLayout) findViewById(R.id.alram4_layout);
		Alarm5_Layout = (RelativeLayout) findViewById(R.id.alram5_layout);
		Alarm6_Layout = (RelativeLayout) findViewById(R.id.alram6_layout);
		Alarm7_Layout = (RelativeLayout) findViewById(R.id.alram7_layout);
		Alarm8_Layout = (RelativeLayout) findViewById(R.id.alram8_layout);

		Alarm1_icon.setTypeface(myfont);
		Alarm2_icon.setTypeface(myfont);
		Alarm3_icon.setTypeface(myfont);
		Alarm4_icon.setTypeface(myfont);
		Alarm5_icon.setTypeface(myfont);
		Alarm6_icon.setTypeface(myfont);
		Alarm7_icon.setTypeface(myfont);
		Alarm8_icon.setTypeface(myfont);

		// This code point lies in Unicode's private use area. It only draws as the intended icon
		// in the fontawesome typeface applied just above.
		Alarm1_icon.setText("\uF0F3");
		Alarm2_icon.setText("\uF0F3");
		Alarm3_icon.setText("\uF0F3");
		Alarm4_icon.setText("\uF0F3");
		Alarm5_icon.setText("\uF0F3");
		Alarm6_icon.setText("\uF0F3");
		Alarm7_icon.setText("\uF0F3");
		Alarm8_icon.setText("\uF0F3");

		// One Calendar is reused for all eight labels. That is safe only because every block sets
		// both HOUR_OF_DAY and MINUTE before formatting. The date and seconds stay at "now", which
		// the patterns never print. Calendar is lenient by default, so a stored hour of 24 would
		// roll over and show as 00:00. Values coming from the TimePicker stay within 0–23 and
		// 0–59.
		Calendar Temp = Calendar.getInstance();
		SimpleDateFormat sdf;
		// The 24-hour flag defaults to true when the key is absent. The same key and default drive
		// setIs24HourView in every dialog, so the list labels and the picker always agree on the
		// mode.
		if (Prefs.getBoolean("User_Setting_24Hour", true)) {
			sdf = new SimpleDateFormat("HH:mm");
		} else {
			// This is the 12-hour pattern with an AM/PM marker. For example, 13:00 formats as
			// "01:00 PM" and hour 0 as "12:00 AM". The marker text comes from the default locale.
			sdf = new SimpleDateFormat("hh:mm aa");
		}

		// Each alarm's fallback hour and minute (7:00, 13:00, 17:30, then 12:00 for alarms 4 to 8)
		// must match the fallbacks in that alarm's click handler and Select handler. If they
		// differ, an alarm that has never been saved shows one time in the list and a different
		// one in the picker.
		Temp.set(Calendar.HOUR_OF_DAY,
				Prefs.getInt("User_Setting_Alarm_1_Hour", 7));
		Temp.set(Calendar.MINUTE,
				Prefs.getInt("User_Setting_Alarm_1_Minute", 0));
		Alarm1_text.setText(sdf.format(Temp.getTime()));

		Temp.set(Calendar.HOUR_OF_DAY,
				Prefs.getInt("User_Setting_Alarm_2_Hour", 13));
		Temp.set(Calendar.MINUTE,
				Prefs.getInt("User_Setting_Alarm_2_Minute", 0));
		Alarm2_text.setText(sdf.format(Temp.getTime()));

		Temp.set(Calendar.HOUR_OF_DAY,
				Prefs.getInt("User_Setting_Alarm_3_Hour", 17));
		Temp.set(Calendar.MINUTE,
				Prefs.getInt("User_Setting_Alarm_3_Minute", 30));
		Alarm3_text.setText(sdf.format(Temp.getTime()));

		Temp.set(Calendar.HOUR_OF_DAY,
				Prefs.getInt("User_Setting_Alarm_4_Hour", 12));
		Temp.set(Calendar.MINUTE,
				Prefs.getInt("User_Setting_Alarm_4_Minute", 0));
		Alarm4_text.setText(sdf.format(Temp.getTime()));

		Temp.set(Calendar.HOUR_OF_DAY,
				Prefs.getInt("User_Setting_Alarm_5_Hour", 12));
		Temp.set(Calendar.MINUTE,
				Prefs.getInt("User_Setting_Alarm_5_Minute", 0));
		Alarm5_text.setText(sdf.format(Temp.getTime()));

		Temp.set(Calendar.HOUR_OF_DAY,
				Prefs.getInt("User_Setting_Alarm_6_Hour", 12));
		Temp.set(Calendar.MINUTE,
				Prefs.getInt("User_Setting_Alarm_6_Minute", 0));
		Alarm6_text.setText(sdf.format(Temp.getTime()));

		Temp.set(Calendar.HOUR_OF_DAY,
				Prefs.getInt("User_Setting_Alarm_7_Hour", 12));
		Temp.set(Calendar.MINUTE,
				Prefs.getInt("User_Setting_Alarm_7_Minute", 0));
		Alarm7_text.setText(sdf.format(Temp.getTime()));

		Temp.set(Calendar.HOUR_OF_DAY,
				Prefs.getInt("User_Setting_Alarm_8_Hour", 12));
		Temp.set(Calendar.MINUTE,
				Prefs.getInt("User_Setting_Alarm_8_Minute", 0));
		Alarm8_text.setText(sdf.format(Temp.getTime()));

		// A missing On key counts as off. Off rows are drawn at 30% opacity and on rows fully
		// opaque. The Select handler applies the same rule after saving.
		if (Prefs.getBoolean("User_Setting_Alarm_1_On", false)) {
			Alarm1_Layout.setAlpha(1F);
		} else {
			Alarm1_Layout.setAlpha(0.3F);
		}

		if (Prefs.getBoolean("User_Setting_Alarm_2_On", false)) {
			Alarm2_Layout.setAlpha(1F);
		} else {
			Alarm2_Layout.setAlpha(0.3F);
		}

		if (Prefs.getBoolean("User_Setting_Alarm_3_On", false)) {

			Alarm3_Layout.setAlpha(1F);
		} else {
			Alarm3_Layout.setAlpha(0.3F);
		}

		if (Prefs.getBoolean("User_Setting_Alarm_4_On", false)) {

			Alarm4_Layout.setAlpha(1F);
		} else {
			Alarm4_Layout.setAlpha(0.3F);
		}

		if (Prefs.getBoolean("User_Setting_Alarm_5_On", false)) {

			Alarm5_Layout.setAlpha(1F);
		} else {
			Alarm5_Layout.setAlpha(0.3F);
		}

		if (Prefs.getBoolean("User_Setting_Alarm_6_On", false)) {

			Alarm6_Layout.setAlpha(1F);
		} else {
			Alarm6_Layout.setAlpha(0.3F);
		}

		if (Prefs.getBoolean("User_Setting_Alarm_7_On", false)) {

			Alarm7_Layout.setAlpha(1F);
		} else {
			Alarm7_Layout.setAlpha(0.3F);
		}

		if (Prefs.getBoolean("User_Setting_Alarm_8_On", false)) {

			Alarm8_Layout.setAlpha(1F);
		} else {
			Alarm8_Layout.setAlpha(0.3F);
		}

		Alarm1_Layout.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				// The fallbacks must match those used for alarm 1's label in InitNewAlarm and in
				// its Select handler.
				int hour = Prefs.getInt("User_Setting_Alarm_1_Hour", 7);
				int minute = Prefs.getInt("User_Setting_Alarm_1_Minute", 0);

				// A fresh dialog view is inflated on every click, so the picker and switch never
				// carry state over from an earlier opening. The null root means the dialog
				// supplies the layout parameters.
				final View dialogView = View.inflate(Setting.this,
						R.layout.custom_alarm_picker, null);

				TextView alarm_text = (TextView) dialogView
						.findViewById(R.id.textView1);
				alarm_text.setText(getString(R.string.Setting_Title_Alarm_One));

				final cs_button alarm_switch = (cs_button) dialogView
						.findViewById(R.id.alarm_switch);

				// switch_alarm is one field shared by all eight dialogs. Each dialog reloads it
				// from that alarm's stored On flag when it opens. The Select handler then saves
				// whatever the field holds at that moment. This only works while a single dialog
				// is open at a time, because two open dialogs would toggle and save the same
				// field.
				switch_alarm = Prefs.getBoolean("User_Setting_Alarm_1_On",
						false);

				// The button's text and background are set from the stored flag so the dialog
				// opens showing the current state.
				if (switch_alarm) {
					alarm_switch.setText(getString(R.string.Selection_ON));
					alarm_switch.setBackgroundResource(R.drawable.button_on);
				} else {
					alarm_switch.setText(getString(R.string.Selection_OFF));
					alarm_switch.setBackgroundResource(R.drawable.button_off);
				}

				alarm_switch.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						// The toggle changes only the shared field and the button's look. Nothing
						// is stored until Select, so toggling and then cancelling leaves the saved
						// On flag as it was.
						switch_alarm = !switch_alarm;
						if (switch_alarm) {
							alarm_switch.setText(getString(R.string.Selection_ON));
							alarm_switch
									.setBackgroundResource(R.drawable.button_on);
						} else {
							alarm_switch.setText(getString(R.string.Selection_OFF));
							alarm_switch
									.setBackgroundResource(R.drawable.button_off);
						}
					}
				});

				TimePicker timePicker = (TimePicker) dialogView
						.findViewById(R.id.time_picker);

				// The picker starts from the stored time, or from this alarm's fallback if nothing
				// is stored. The hour is always 0–23, whatever the display mode.
				timePicker.setCurrentHour(hour);
				timePicker.setCurrentMinute(minute);
				// This changes only how the picker displays the hour, not the 0–23 value it
				// returns.
				timePicker.setIs24HourView(Prefs.getBoolean(
						"User_Setting_24Hour", true));

				// The dialog is created before the Select and Cancel listeners are wired, because
				// both capture this final reference to dismiss it.
				final AlertDialog alertDialog = new AlertDialog.Builder(
						Setting.this).create();

				dialogView.findViewById(R.id.Date_Time_Picker_Select)
						.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View view) {
								// This looks up the same picker from the dialog view.
								// getCurrentHour returns 0–23 even in 12-hour view.
								TimePicker timePicker = (TimePicker) dialogView
										.findViewById(R.id.time_picker);

								// Hour and minute are stored in two separate commits. Each commit
								// writes synchronously on the UI thread before returning.
								Prefs.edit()
										.putInt("User_Setting_Alarm_1_Hour",
												timePicker.getCurrentHour())
										.commit();
								Prefs.edit()
										.putInt("User_Setting_Alarm_1_Minute",
												timePicker.getCurrentMinute())
										.commit();

								// The formatter is rebuilt from the current 24-hour flag so this
								// label is formatted the same way as the initial list labels.
								Calendar Temp = Calendar.getInstance();
								SimpleDateFormat sdf;
								if (Prefs
										.getBoolean("User_Setting_24Hour", true)) {
									sdf = new SimpleDateFormat("HH:mm");
								} else {
									sdf = new SimpleDateFormat("hh:mm aa");
								}

								// The label is rebuilt from the values just committed rather than
								// from the picker, so it shows what is stored. The fallbacks here
								// match those used in InitNewAlarm.
								Temp.set(Calendar.HOUR_OF_DAY, Prefs.getInt(
										"User_Setting_Alarm_1_Hour", 7));
								Temp.set(
										Calendar.MINUTE,
										Prefs.getInt(
												"User_Setting_Alarm_1_Minute",
												0));

								Alarm1_text.setText(sdf.format(Temp.getTime()));
								
								// The On flag is written only from Select. Cancel skips this, so
								// the next open reads the old stored value back into switch_alarm.
								Prefs.edit()
								.putBoolean("User_Setting_Alarm_1_On",
										switch_alarm)
								.commit();
								
								// Opacity follows the stored On flag that was just written, using
								// the same 1.0 / 0.3 rule as the initial setup.
								if (Prefs.getBoolean("User_Setting_Alarm_1_On",
										false)) {
									Alarm1_Layout.setAlpha(1F);
								} else {
									Alarm1_Layout.setAlpha(0.3F);
								}

								// Dismissal comes last, after the time, label, On flag and opacity
								// are all updated.
								alertDialog.dismiss();
							}
						});
				// Cancel discards both the picker's time and any switch toggles, because nothing
				// is written before Select.
				dialogView.findViewById(R.id.Date_Time_Picker_Cancel)
						.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View view) {

								alertDialog.dismiss();
							}
						});

				// The content view must be attached before show. Until show, the Select and Cancel
				// listeners cannot fire.
				alertDialog.setView(dialogView);

				alertDialog.show();

			}
		});
		// This handler matches alarm 1's except for the preference keys, the title string and the
		// fallback of 13:00.
		Alarm2_Layout.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// The fallback of 13:00 must match alarm 2's label setup and its Select handler.
				int hour = Prefs.getInt("User_Setting_Alarm_2_Hour", 13);
				int minute = Prefs.getInt("User_Setting_Alarm_2_Minute", 0);

				final View dialogView = View.inflate(Setting.this,
						R.layout.custom_alarm_picker, null);

				TextView alarm_text = (TextView) dialogView
						.findViewById(R.id.textView1);
				alarm_text.setText(getString(R.string.Setting_Title_Alarm_Two));

				final cs_button alarm_switch = (cs_button) dialogView
						.findViewById(R.id.alarm_switch);

				// The shared field is reset from alarm 2's stored flag so that toggles left over
				// from an earlier dialog do not carry in.
				switch_alarm = Prefs.getBoolean("User_Setting_Alarm_2_On",
						false);

				if (switch_alarm) {
					alarm_switch.setText(getString(R.string.Selection_ON));
					alarm_switch.setBackgroundResource(R.drawable.button_on);
				} else {
					alarm_switch.setText(getString(R.string.Selection_OFF));
					alarm_switch.setBackgroundResource(R.drawable.button_off);
				}

				alarm_switch.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						switch_alarm = !switch_alarm;
						if (switch_alarm) {
							alarm_switch.setText(getString(R.string.Selection_ON));
							alarm_switch
									.setBackgroundResource(R.drawable.button_on);
						} else {
							alarm_switch.setText(getString(R.string.Selection_OFF));
							alarm_switch
									.setBackgroundResource(R.drawable.button_off);
						}
					}
				});

				TimePicker timePicker = (TimePicker) dialogView
						.findViewById(R.id.time_picker);

				timePicker.setCurrentHour(hour);
				timePicker.setCurrentMinute(minute);
				timePicker.setIs24HourView(Prefs.getBoolean(
						"User_Setting_24Hour", true));
				final AlertDialog alertDialog = new AlertDialog.Builder(
						Setting.this).create();

				dialogView.findViewById(R.id.Date_Time_Picker_Select)
						.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View view) {
								TimePicker timePicker = (TimePicker) dialogView
										.findViewById(R.id.time_picker);

								Prefs.edit()
										.putInt("User_Setting_Alarm_2_Hour",
												timePicker.getCurrentHour())
										.commit();
								Prefs.edit()
										.putInt("User_Setting_Alarm_2_Minute",
												timePicker.getCurrentMinute())
										.commit();

								Calendar Temp = Calendar.getInstance();
								SimpleDateFormat sdf;
								if (Prefs
										.getBoolean("User_Setting_24Hour", true)) {
									sdf = new SimpleDateFormat("HH:mm");
								} else {
									sdf = new SimpleDateFormat("hh:mm aa");
								}

								Temp.set(Calendar.HOUR_OF_DAY, Prefs.getInt(
										"User_Setting_Alarm_2_Hour", 13));
								Temp.set(
										Calendar.MINUTE,
										Prefs.getInt(
												"User_Setting_Alarm_2_Minute",
												0));

								Alarm2_text.setText(sdf.format(Temp.getTime()));
								
								// Saved only on Select, from the shared switch_alarm field that
								// this dialog's opening reloaded.
								Prefs.edit()
								.putBoolean("User_Setting_Alarm_2_On",
										switch_alarm)
								.commit();
								if (Prefs.getBoolean("User_Setting_Alarm_2_On",
										false)) {
									Alarm2_Layout.setAlpha(1F);
								} else {
									Alarm2_Layout.setAlpha(0.3F);
								}

								alertDialog.dismiss();
							}
						});
				dialogView.findViewById(R.id.Date_Time_Picker_Cancel)
						.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View view) {

								alertDialog.dismiss();
							}
						});

				alertDialog.setView(dialogView);

				alertDialog.show();

			}
		});
		// This handler matches alarm 1's except for the keys, the title and the fallback of 17:30.
		Alarm3_Layout.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				int hour = Prefs.getInt("User_Setting_Alarm_3_Hour", 17);
				// The fallback minute of 30, unlike the other alarms' 0, must match alarm 3's
				// label setup and its Select handler.
				int minute = Prefs.getInt("User_Setting_Alarm_3_Minute", 30);

				final View dialogView = View.inflate(Setting.this,
						R.layout.custom_alarm_picker, null);

				TextView alarm_text = (TextView) dialogView
						.findViewById(R.id.textView1);
				alarm_text.setText(getString(R.string.Setting_Title_Alarm_Three));

				final cs_button alarm_switch = (cs_button) dialogView
						.findViewById(R.id.alarm_switch);

				// The shared field is reset from alarm 3's stored flag so that toggles left over
				// from an earlier dialog do not carry in.
				switch_alarm = Prefs.getBoolean("User_Setting_Alarm_3_On",
						false);

				if (switch_alarm) {
					alarm_switch.setText(getString(R.string.Selection_ON));
					alarm_switch.setBackgroundResource(R.drawable.button_on);
				} else {
					alarm_switch.setText(getString(R.string.Selection_OFF));
					alarm_switch.setBackgroundResource(R.drawable.button_off);
				}

				alarm_switch.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						switch_alarm = !switch_alarm;
						if (switch_alarm) {
							alarm_switch.setText(getString(R.string.Selection_ON));
							alarm_switch
									.setBackgroundResource(R.drawable.button_on);
						} else {
							alarm_switch.setText(getString(R.string.Selection_OFF));
							alarm_switch
									.setBackgroundResource(R.drawable.button_off);
						}
					}
				});

				TimePicker timePicker = (TimePicker) dialogView
						.findViewById(R.id.time_picker);

				timePicker.setCurrentHour(hour);
				timePicker.setCurrentMinute(minute);
				timePicker.setIs24HourView(Prefs.getBoolean(
						"User_Setting_24Hour", true));
				final AlertDialog alertDialog = new AlertDialog.Builder(
						Setting.this).create();

				dialogView.findViewById(R.id.Date_Time_Picker_Select)
						.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View view) {
								TimePicker timePicker = (TimePicker) dialogView
										.findViewById(R.id.time_picker);

								Prefs.edit()
										.putInt("User_Setting_Alarm_3_Hour",
												timePicker.getCurrentHour())
										.commit();
								Prefs.edit()
										.putInt("User_Setting_Alarm_3_Minute",
												timePicker.getCurrentMinute())
										.commit();

								Calendar Temp = Calendar.getInstance();
								SimpleDateFormat sdf;
								if (Prefs
										.getBoolean("User_Setting_24Hour", true)) {
									sdf = new SimpleDateFormat("HH:mm");
								} else {
									sdf = new SimpleDateFormat("hh:mm aa");
								}

								Temp.set(Calendar.HOUR_OF_DAY, Prefs.getInt(
										"User_Setting_Alarm_3_Hour", 17));
								Temp.set(
										Calendar.MINUTE,
										Prefs.getInt(
												"User_Setting_Alarm_3_Minute",
												30));

								Alarm3_text.setText(sdf.format(Temp.getTime()));
								
								// Saved only on Select, from the shared switch_alarm field that
								// this dialog's opening reloaded.
								Prefs.edit()
								.putBoolean("User_Setting_Alarm_3_On",
										switch_alarm)
								.commit();
								if (Prefs.getBoolean("User_Setting_Alarm_3_On",
										false)) {
									Alarm3_Layout.setAlpha(1F);
								} else {
									Alarm3_Layout.setAlpha(0.3F);
								}

								alertDialog.dismiss();
							}
						});
				dialogView.findViewById(R.id.Date_Time_Picker_Cancel)
						.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View view) {

								alertDialog.dismiss();
							}
						});

				alertDialog.setView(dialogView);

				alertDialog.show();

			}
		});

		// Alarms 4 to 8 share this shape, with a 12:00 fallback and their own keys and titles.
		Alarm4_Layout.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				int hour = Prefs.getInt("User_Setting_Alarm_4_Hour", 12);
				int minute = Prefs.getInt("User_Setting_Alarm_4_Minute", 0);

				final View dialogView = View.inflate(Setting.this,
						R.layout.custom_alarm_picker, null);

				TextView alarm_text = (TextView) dialogView
						.findViewById(R.id.textView1);
				alarm_text.setText(getString(R.string.Setting_Title_Alarm_Four));

				final cs_button alarm_switch = (cs_button) dialogView
						.findViewById(R.id.alarm_switch);

				// The shared field is reset from alarm 4's stored flag so that toggles left over
				// from an earlier dialog do not carry in.
				switch_alarm = Prefs.getBoolean("User_Setting_Alarm_4_On",
						false);

				if (switch_alarm) {
					alarm_switch.setText(getString(R.string.Selection_ON));
					alarm_switch.setBackgroundResource(R.drawable.button_on);
				} else {
					alarm_switch.setText(getString(R.string.Selection_OFF));
					alarm_switch.setBackgroundResource(R.drawable.button_off);
				}

				alarm_switch.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						switch_alarm = !switch_alarm;
						if (switch_alarm) {
							alarm_switch.setText(getString(R.string.Selection_ON));
							alarm_switch
									.setBackgroundResource(R.drawable.button_on);
						} else {
							alarm_switch.setText(getString(R.string.Selection_OFF));
							alarm_switch
									.setBackgroundResource(R.drawable.button_off);
						}
					}
				});

				TimePicker timePicker = (TimePicker) dialogView
						.findViewById(R.id.time_picker);

				timePicker.setCurrentHour(hour);
				timePicker.setCurrentMinute(minute);
				timePicker.setIs24HourView(Prefs.getBoolean(
						"User_Setting_24Hour", true));
				final AlertDialog alertDialog = new AlertDialog.Builder(
						Setting.this).create();

				dialogView.findViewById(R.id.Date_Time_Picker_Select)
						.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View view) {
								TimePicker timePicker = (TimePicker) dialogView
										.findViewById(R.id.time_picker);

								Prefs.edit()
										.putInt("User_Setting_Alarm_4_Hour",
												timePicker.getCurrentHour())
										.commit();
								Prefs.edit()
										.putInt("User_Setting_Alarm_4_Minute",
												timePicker.getCurrentMinute())
										.commit();

								Calendar Temp = Calendar.getInstance();
								SimpleDateFormat sdf;
								if (Prefs
										.getBoolean("User_Setting_24Hour", true)) {
									sdf = new SimpleDateFormat("HH:mm");
								} else {
									sdf = new SimpleDateFormat("hh:mm aa");
								}

								Temp.set(Calendar.HOUR_OF_DAY, Prefs.getInt(
										"User_Setting_Alarm_4_Hour", 12));
								Temp.set(
										Calendar.MINUTE,
										Prefs.getInt(
												"User_Setting_Alarm_4_Minute",
												0));

								Alarm4_text.setText(sdf.format(Temp.getTime()));
								
								// Saved only on Select, from the shared switch_alarm field that
								// this dialog's opening reloaded.
								Prefs.edit()
								.putBoolean("User_Setting_Alarm_4_On",
										switch_alarm)
								.commit();
								if (Prefs.getBoolean("User_Setting_Alarm_4_On",
										false)) {
									Alarm4_Layout.setAlpha(1F);
								} else {
									Alarm4_Layout.setAlpha(0.3F);
								}

								alertDialog.dismiss();
							}
						});
				dialogView.findViewById(R.id.Date_Time_Picker_Cancel)
						.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View view) {

								alertDialog.dismiss();
							}
						});

				alertDialog.setView(dialogView);

				alertDialog.show();

			}
		});

		Alarm5_Layout.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				int hour = Prefs.getInt("User_Setting_Alarm_5_Hour", 12);
				int minute = Prefs.getInt("User_Setting_Alarm_5_Minute", 0);

				final View dialogView = View.inflate(Setting.this,
						R.layout.custom_alarm_picker, null);

				TextView alarm_text = (TextView) dialogView
						.findViewById(R.id.textView1);
				alarm_text.setText(getString(R.string.Setting_Title_Alarm_Five));

				final cs_button alarm_switch = (cs_button) dialogView
						.findViewById(R.id.alarm_switch);

				// The shared field is reset from alarm 5's stored flag so that toggles left over
				// from an earlier dialog do not carry in.
				switch_alarm = Prefs.getBoolean("User_Setting_Alarm_5_On",
						false);

				if (switch_alarm) {
					alarm_switch.setText(getString(R.string.Selection_ON));
					alarm_switch.setBackgroundResource(R.drawable.button_on);
				} else {
					alarm_switch.setText(getString(R.string.Selection_OFF));
					alarm_switch.setBackgroundResource(R.drawable.button_off);
				}

				alarm_switch.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						switch_alarm = !switch_alarm;
						if (switch_alarm) {
							alarm_switch.setText(getString(R.string.Selection_ON));
							alarm_switch
									.setBackgroundResource(R.drawable.button_on);
						} else {
							alarm_switch.setText(getString(R.string.Selection_OFF));
							alarm_switch
									.setBackgroundResource(R.drawable.button_off);
						}
					}
				});

				TimePicker timePicker = (TimePicker) dialogView
						.findViewById(R.id.time_picker);

				timePicker.setCurrentHour(hour);
				timePicker.setCurrentMinute(minute);
				timePicker.setIs24HourView(Prefs.getBoolean(
						"User_Setting_24Hour", true));

				final AlertDialog alertDialog = new AlertDialog.Builder(
						Setting.this).create();

				dialogView.findViewById(R.id.Date_Time_Picker_Select)
						.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View view) {
								TimePicker timePicker = (TimePicker) dialogView
										.findViewById(R.id.time_picker);

								Prefs.edit()
										.putInt("User_Setting_Alarm_5_Hour",
												timePicker.getCurrentHour())
										.commit();
								Prefs.edit()
										.putInt("User_Setting_Alarm_5_Minute",
												timePicker.getCurrentMinute())
										.commit();

								Calendar Temp = Calendar.getInstance();
								SimpleDateFormat sdf;
								if (Prefs
										.getBoolean("User_Setting_24Hour", true)) {
									sdf = new SimpleDateFormat("HH:mm");
								} else {
									sdf = new SimpleDateFormat("hh:mm aa");
								}

								Temp.set(Calendar.HOUR_OF_DAY, Prefs.getInt(
										"User_Setting_Alarm_5_Hour", 12));
								Temp.set(
										Calendar.MINUTE,
										Prefs.getInt(
												"User_Setting_Alarm_5_Minute",
												0));

								Alarm5_text.setText(sdf.format(Temp.getTime()));
								
								// Saved only on Select, from the shared switch_alarm field that
								// this dialog's opening reloaded.
								Prefs.edit()
								.putBoolean("User_Setting_Alarm_5_On",
										switch_alarm)
								.commit();
								if (Prefs.getBoolean("User_Setting_Alarm_5_On",
										false)) {
									Alarm5_Layout.setAlpha(1F);
								} else {
									Alarm5_Layout.setAlpha(0.3F);
								}

								alertDialog.dismiss();
							}
						});
				dialogView.findViewById(R.id.Date_Time_Picker_Cancel)
						.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View view) {

								alertDialog.dismiss();
							}
						});

				alertDialog.setView(dialogView);

				alertDialog.show();

			}
		});
		Alarm6_Layout.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				int hour = Prefs.getInt("User_Setting_Alarm_6_Hour", 12);
				int minute = Prefs.getInt("User_Setting_Alarm_6_Minute", 0);

				final View dialogView = View.inflate(Setting.this,
						R.layout.custom_alarm_picker, null);

				TextView alarm_text = (TextView) dialogView
						.findViewById(R.id.textView1);
				alarm_text.setText(getString(R.string.Setting_Title_Alarm_Six));

				final cs_button alarm_switch = (cs_button) dialogView
						.findViewById(R.id.alarm_switch);

				// The shared field is reset from alarm 6's stored flag so that toggles left over
				// from an earlier dialog do not carry in.
				switch_alarm = Prefs.getBoolean("User_Setting_Alarm_6_On",
						false);

				if (switch_alarm) {
					alarm_switch.setText(getString(R.string.Selection_ON));
					alarm_switch.setBackgroundResource(R.drawable.button_on);
				} else {
					alarm_switch.setText(getString(R.string.Selection_OFF));
					alarm_switch.setBackgroundResource(R.drawable.button_off);
				}

				alarm_switch.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						switch_alarm = !switch_alarm;
						if (switch_alarm) {
							alarm_switch.setText(getString(R.string.Selection_ON));
							alarm_switch
									.setBackgroundResource(R.drawable.button_on);
						} else {
							alarm_switch.setText(getString(R.string.Selection_OFF));
							alarm_switch
									.setBackgroundResource(R.drawable.button_off);
						}
					}
				});

				TimePicker timePicker = (TimePicker) dialogView
						.findViewById(R.id.time_picker);

				timePicker.setCurrentHour(hour);
				timePicker.setCurrentMinute(minute);
				timePicker.setIs24HourView(Prefs.getBoolean(
						"User_Setting_24Hour", true));

				final AlertDialog alertDialog = new AlertDialog.Builder(
						Setting.this).create();

				dialogView.findViewById(R.id.Date_Time_Picker_Select)
						.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View view) {
								TimePicker timePicker = (TimePicker) dialogView
										.findViewById(R.id.time_picker);

								Prefs.edit()
										.putInt("User_Setting_Alarm_6_Hour",
												timePicker.getCurrentHour())
										.commit();
								Prefs.edit()
										.putInt("User_Setting_Alarm_6_Minute",
												timePicker.getCurrentMinute())
										.commit();

								Calendar Temp = Calendar.getInstance();
								SimpleDateFormat sdf;
								if (Prefs
										.getBoolean("User_Setting_24Hour", true)) {
									sdf = new SimpleDateFormat("HH:mm");
								} else {
									sdf = new SimpleDateFormat("hh:mm aa");
								}

								Temp.set(Calendar.HOUR_OF_DAY, Prefs.getInt(
										"User_Setting_Alarm_6_Hour", 12));
								Temp.set(
										Calendar.MINUTE,
										Prefs.getInt(
												"User_Setting_Alarm_6_Minute",
												0));

								Alarm6_text.setText(sdf.format(Temp.getTime()));
								
								// Saved only on Select, from the shared switch_alarm field that
								// this dialog's opening reloaded.
								Prefs.edit()
								.putBoolean("User_Setting_Alarm_6_On",
										switch_alarm)
								.commit();
								if (Prefs.getBoolean("User_Setting_Alarm_6_On",
										false)) {
									Alarm6_Layout.setAlpha(1F);
								} else {
									Alarm6_Layout.setAlpha(0.3F);
								}

								alertDialog.dismiss();
							}
						});
				dialogView.findViewById(R.id.Date_Time_Picker_Cancel)
						.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View view) {

								alertDialog.dismiss();
							}
						});

				alertDialog.setView(dialogView);

				alertDialog.show();

			}
		});
		Alarm7_Layout.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				int hour = Prefs.getInt("User_Setting_Alarm_7_Hour", 12);
				int minute = Prefs.getInt("User_Setting_Alarm_7_Minute", 0);

				final View dialogView = View.inflate(Setting.this,
						R.layout.custom_alarm_picker, null);

				TextView alarm_text = (TextView) dialogView
						.findViewById(R.id.textView1);
				alarm_text.setText(getString(R.string.Setting_Title_Alarm_Seven));

				final cs_button alarm_switch = (cs_button) dialogView
						.findViewById(R.id.alarm_switch);

				// The shared field is reset from alarm 7's stored flag so that toggles left over
				// from an earlier dialog do not carry in.
				switch_alarm = Prefs.getBoolean("User_Setting_Alarm_7_On",
						false);

				if (switch_alarm) {
					alarm_switch.setText(getString(R.string.Selection_ON));
					alarm_switch.setBackgroundResource(R.drawable.button_on);
				} else {
					alarm_switch.setText(getString(R.string.Selection_OFF));
					alarm_switch.setBackgroundResource(R.drawable.button_off);
				}

				alarm_switch.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						switch_alarm = !switch_alarm;
						if (switch_alarm) {
							alarm_switch.setText(getString(R.string.Selection_ON));
							alarm_switch
									.setBackgroundResource(R.drawable.button_on);
						} else {
							alarm_switch.setText(getString(R.string.Selection_OFF));
							alarm_switch
									.setBackgroundResource(R.drawable.button_off);
						}
					}
				});

				TimePicker timePicker = (TimePicker) dialogView
						.findViewById(R.id.time_picker);

				timePicker.setCurrentHour(hour);
				timePicker.setCurrentMinute(minute);
				timePicker.setIs24HourView(Prefs.getBoolean(
						"User_Setting_24Hour", true));
				final AlertDialog alertDialog = new AlertDialog.Builder(
						Setting.this).create();

				dialogView.findViewById(R.id.Date_Time_Picker_Select)
						.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View view) {
								TimePicker timePicker = (TimePicker) dialogView
										.findViewById(R.id.time_picker);

								Prefs.edit()
										.putInt("User_Setting_Alarm_7_Hour",
												timePicker.getCurrentHour())
										.commit();
								Prefs.edit()
										.putInt("User_Setting_Alarm_7_Minute",
												timePicker.getCurrentMinute())
										.commit();

								Calendar Temp = Calendar.getInstance();
								SimpleDateFormat sdf;
								if (Prefs
										.getBoolean("User_Setting_24Hour", true)) {
									sdf = new SimpleDateFormat("HH:mm");
								} else {
									sdf = new SimpleDateFormat("hh:mm aa");
								}

								Temp.set(Calendar.HOUR_OF_DAY, Prefs.getInt(
										"User_Setting_Alarm_7_Hour", 12));
								Temp.set(
										Calendar.MINUTE,
										Prefs.getInt(
												"User_Setting_Alarm_7_Minute",
												0));

								Alarm7_text.setText(sdf.format(Temp.getTime()));
								
								// Saved only on Select, from the shared switch_alarm field that
								// this dialog's opening reloaded.
								Prefs.edit()
								.putBoolean("User_Setting_Alarm_7_On",
										switch_alarm)
								.commit();
								if (Prefs.getBoolean("User_Setting_Alarm_7_On",
										false)) {
									Alarm7_Layout.setAlpha(1F);
								} else {
									Alarm7_Layout.setAlpha(0.3F);
								}

								alertDialog.dismiss();
							}
						});
				dialogView.findViewById(R.id.Date_Time_Picker_Cancel)
						.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View view) {

								alertDialog.dismiss();
							}
						});

				alertDialog.setView(dialogView);

				alertDialog.show();

			}
		});

		Alarm8_Layout.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				int hour = Prefs.getInt("User_Setting_Alarm_8_Hour", 12);
				int minute = Prefs.getInt("User_Setting_Alarm_8_Minute", 0);

				final View dialogView = View.inflate(Setting.this,
						R.layout.custom_alarm_picker, null);

				TextView alarm_text = (TextView) dialogView
						.findViewById(R.id.textView1);
				alarm_text.setText(getString(R.string.Setting_Title_Alarm_Eight));

				final cs_button alarm_switch = (cs_button) dialogView
						.findViewById(R.id.alarm_switch);

				// The shared field is reset from alarm 8's stored flag so that toggles left over
				// from an earlier dialog do not carry in.
				switch_alarm = Prefs.getBoolean("User_Setting_Alarm_8_On",
						false);

				if (switch_alarm) {
					alarm_switch.setText(getString(R.string.Selection_ON));
					alarm_switch.setBackgroundResource(R.drawable.button_on);
				} else {
					alarm_switch.setText(getString(R.string.Selection_OFF));
					alarm_switch.setBackgroundResource(R.drawable.button_off);
				}

				alarm_switch.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						switch_alarm = !switch_alarm;
						if (switch_alarm) {
							alarm_switch.setText(getString(R.string.Selection_ON));
							alarm_switch
									.setBackgroundResource(R.drawable.button_on);
						} else {
							alarm_switch.setText(getString(R.string.Selection_OFF));
							alarm_switch
									.setBackgroundResource(R.drawable.button_off);
						}
					}
				});

				TimePicker timePicker = (TimePicker) dialogView
						.findViewById(R.id.time_picker);

				timePicker.setCurrentHour(hour);
				timePicker.setCurrentMinute(minute);
				timePicker.setIs24HourView(Prefs.getBoolean(
						"User_Setting_24Hour", true));
				final AlertDialog alertDialog = new AlertDialog.Builder(
						Setting.this).create();

				dialogView.findViewById(R.id.Date_Time_Picker_Select)
						.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View view) {
								TimePicker timePicker = (TimePicker) dialogView
										.findViewById(R.id.time_picker);

								Prefs.edit()
										.putInt("User_Setting_Alarm_8_Hour",
												timePicker.getCurrentHour())
										.commit();
								Prefs.edit()
										.putInt("User_Setting_Alarm_8_Minute",
												timePicker.getCurrentMinute())
										.commit();

								Calendar Temp = Calendar.getInstance();
								SimpleDateFormat sdf;
								if (Prefs
										.getBoolean("User_Setting_24Hour", true)) {
									sdf = new SimpleDateFormat("HH:mm");
								} else {
									sdf = new SimpleDateFormat("hh:mm aa");
								}

								Temp.set(Calendar.HOUR_OF_DAY, Prefs.getInt(
										"User_Setting_Alarm_8_Hour", 12));
								Temp.set(
										Calendar.MINUTE,
										Prefs.getInt(
												"User_Setting_Alarm_8_Minute",
												0));

								Alarm8_text.setText(sdf.format(Temp.getTime()));

								// Saved only on Select, from the shared switch_alarm field that
								// this dialog's opening reloaded.
								Prefs.edit()
								.putBoolean("User_Setting_Alarm_8_On",
										switch_alarm)
								.commit();
								
								if (Prefs.getBoolean("User_Setting_Alarm_8_On",
										false)) {
									Alarm8_Layout.setAlpha(1F);
								} else {
									Alarm8_Layout.setAlpha(0.3F);
								}

								alertDialog.dismiss();
							}
						});
				dialogView.findViewById(R.id.Date_Time_Picker_Cancel)
						.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View view) {

								alertDialog.dismiss();
							}
						});

				alertDialog.setView(dialogView);

				alertDialog.show();

			}
		});

	}
}
