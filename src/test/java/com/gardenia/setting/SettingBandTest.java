/*
 * Checks under Robolectric that settings for the newer band model (Rig.NEW) are stored in the
 * shared preferences and pushed to the band. Each test pairs that model with Rig.band, opens
 * Setting, and drives it with Rig's taps, pickers and sub-screens. A send is seen through
 * Rig.sent, which drains the started services and reads the last intent for the WB_ANCS_SDK
 * service. Calling Rig.quiet before an action keeps a start from an earlier step from passing the
 * check. On the pattern screens the send is checked after onBackPressed.
 */
package com.gardenia.setting;

import static com.gardenia.setting.Rig.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.TimePickerDialog;
import android.provider.Settings;
import android.view.View;
import android.widget.SeekBar;

import com.gardenia.smartband.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Calendar;

/** The newer band's own settings: heart rate, phone alerts with their pattern screens, workout display. */
@RunWith(RobolectricTestRunner.class)
public class SettingBandTest {

	@Test
	public void heartRateAlertSwitchesReachTheBand() {
		band(NEW);
		Setting s = settings().get();
		// ids and keys are parallel: the switch at ids[i] must set keys[i] to true, so both arrays
		// need the same order and length.
		int[] ids = {R.id.setting_wb_hr_alert_but, R.id.setting_wb_max_but, R.id.setting_wb_hr_audible_but, R.id.setting_wb_hr_visual_but};
		String[] keys = {"Setting_Band_is_hr_alert_On", "Setting_Band_is_hr_max_On", "Setting_Band_is_audible_On", "Setting_Band_is_is_visual_On"};
		for (int i = 0; i < ids.length; i++) {
			// Clearing started services each round means the send checked below comes from this
			// tap alone.
			quiet();
			tap(s, ids[i]);
			// The key doubles as the failure message, and the false default makes a missing key
			// fail.
			assertTrue(keys[i], prefs().getBoolean(keys[i], false));
			assertTrue(keys[i], sent("Wristband_HRAlert"));
		}
		// With all four switches on, the alert settings layout is expected to be shown.
		assertEquals(View.VISIBLE, s.findViewById(R.id.setting_wb_heart_rate_alert_layout).getVisibility());
		// The automatic switch sends Wristband_HRDisplay, not Wristband_HRAlert like the four
		// above.
		tap(s, R.id.setting_wb_hr_auto_but);
		assertTrue(prefs().getBoolean("Setting_Band_is_automatic_On", false));
		assertTrue(sent("Wristband_HRDisplay"));
	}

	@Test
	public void heartRateLoggingIntervalAndSpanReachTheBand() {
		band(NEW);
		Setting s = settings().get();
		quiet();
		tap(s, R.id.setting_wb_hr_logging_but);
		assertTrue(prefs().getBoolean("Setting_Band_is_logging_On", false));
		assertEquals(View.VISIBLE, s.findViewById(R.id.setting_wb_heart_rate_logging_layout).getVisibility());
		assertTrue(sent("Wristband_HRLogging"));
		tap(s, R.id.setting_wb_hr_span_but);
		assertTrue(prefs().getBoolean("Setting_Band_is_time_span_On", false));
		assertEquals(View.VISIBLE, s.findViewById(R.id.setting_wb_heart_rate_span_layout).getVisibility());
		// The interval picker's value is stored as is but shown times ten: 3 is stored as 3 and
		// shown as "30 min".
		tap(s, R.id.setting_wb_tv_interval);
		pick(3);
		assertEquals(3, prefs().getInt("User_WB_HeartRate_Interval", 0));
		assertEquals("30 " + s.getString(R.string.Unit_min), text(s, R.id.setting_wb_tv_interval));
		// The earlier taps may have started the service too, so they are cleared here and the
		// later check sees only the span-time change.
		quiet();
		tap(s, R.id.setting_wb_tv_span_start);
		((TimePickerDialog) dialog()).updateTime(9, 15);
		ok();
		assertEquals(9, prefs().getInt("User_Band_Span_Start_Hour", 0));
		assertEquals(15, prefs().getInt("User_Band_Span_Start_Minute", 0));
		assertTrue(sent("Wristband_HRLogging"));
	}

	@Test
	public void customZoneLimitsAreStoredAndSent() {
		band(NEW);
		Setting s = settings().get();
		quiet();
		// Profile 3 is the user-defined profile, whose upper limit starts at 144.
		tap(s, R.id.setting_wb_tv_profile);
		pick(3);
		assertEquals(3, prefs().getInt("User_WB_HeartRate_Profile", 0));
		assertEquals(s.getString(R.string.Setting_Wristband_Setting_Profile_User), text(s, R.id.setting_wb_tv_profile));
		assertEquals("144", text(s, R.id.setting_wb_tv_upper_hr));
		assertTrue(sent("Wristband_HRAlert"));
		tap(s, R.id.setting_wb_tv_upper_hr);
		// The upper-limit picker is offset by 40: picker value 110 is stored as 150 bpm.
		pick(150 - 40);
		assertEquals(150, prefs().getInt("User_WB_HeartRate_Upper", 0));
		assertTrue(sent("Wristband_HRAlert"));
	}

	@Test
	public void zoneLimitsFollowTheMaximumOfTheUsersAge() {
		band(NEW);
		// January 1st thirty years back makes the user 30 for the whole current year, so the
		// expected figures do not depend on the run date.
		prefs().edit().putString("User_Account_Birthday", (Calendar.getInstance().get(Calendar.YEAR) - 30) + "-01-01").commit();
		Setting s = settings().get();
		// A maximum of 190 is 220 minus the age of 30, and the upper and lower limits of 123 and
		// 95 follow from it.
		assertEquals("190", text(s, R.id.setting_wb_tv_max_hr));
		assertEquals("123", text(s, R.id.setting_wb_tv_upper_hr));
		assertEquals("95", text(s, R.id.setting_wb_tv_lower_hr));
	}

	@Test
	public void phoneAlertKindsTurnOnAndReachTheBand() {
		band(NEW);
		Setting s = settings().get();
		// ids, kinds and extras are parallel. kinds[i] fills the preference key
		// Ancs_Watch_Alert_<kind>_AllOff and extras[i] fills the send extra
		// Wristband_Alert_<extra>.
		int[] ids = {R.id.setting_analog_alert_incoming_but, R.id.setting_analog_alert_miss_but, R.id.setting_analog_alert_msg_but,
				R.id.setting_analog_alert_mail_but, R.id.setting_analog_alert_lost_but};
		String[] kinds = {"Call", "Miss", "Msg", "Mail", "Lost"};
		String[] extras = {"Incoming", "Missed", "Message", "Email", "LinkLost"};
		for (int i = 0; i < ids.length; i++) {
			quiet();
			tap(s, ids[i]);
			// The true default means a missing key fails, just as a key left on all-off does.
			assertFalse(kinds[i], prefs().getBoolean("Ancs_Watch_Alert_" + kinds[i] + "_AllOff", true));
			assertEquals(s.getString(R.string.Selection_ON), text(s, ids[i]));
			assertTrue(kinds[i], sent("Wristband_Alert_" + extras[i]));
		}
	}

	@Test
	public void phoneAlertsAskForNotificationAccess() {
		band(NEW);
		// This replaces the listener grant that Rig.band gave, so Setting finds no notification
		// access when it opens.
		Settings.Secure.putString(app().getContentResolver(), "enabled_notification_listeners", "");
		Setting s = settings().get();
		assertEquals(s.getString(R.string.Setting_Analog_Permission_Dialog_Message), shadowOf(dialog()).getTitle());
		ok();
		assertEquals(Settings.ACTION_NOTIFICATION_LISTENER_SETTINGS, shadowOf(s).getNextStartedActivity().getAction());
	}

	@Test
	public void messagePatternAndAppFilterAreStoredAndSentOnBack() throws Exception {
		band(NEW);
		Setting s = settings().get();
		tap(s, R.id.setting_analog_layout_msg);
		Activity a = next(s).get();
		assertEquals(s.getString(R.string.Setting_Analog_Alarm_Alert_Message_Title), text(a, R.id.setting_analog_alert_title));
		// The third vibration button is stored as index 2.
		tap(a, R.id.setting_alert_vib_3);
		assertEquals(2, prefs().getInt("Ancs_Watch_Alert_Msg_Strength_Vib", 0));
		((SeekBar) a.findViewById(R.id.setting_alert_buzz_bar)).setProgress(2);
		assertEquals(3, prefs().getInt("Ancs_Watch_Alert_Msg_Duration_Buzz", 0));
		assertEquals("3", text(a, R.id.setting_alert_buzz_value));
		tap(a, R.id.setting_alert_app_selection);
		// Item 1 is toggled and confirmed. WhatsApp is expected off afterwards and SMS left on.
		shadowOf(dialog()).clickOnItem(1);
		ok();
		assertFalse(prefs().getBoolean("Analog_Setting_Alert_Receive_WhatsApp", true));
		assertTrue(prefs().getBoolean("Analog_Setting_Alert_Receive_SMS", false));
		quiet();
		// The message pattern is checked for a send only after the screen is left with back.
		a.onBackPressed();
		assertTrue(sent("Wristband_Alert_Message"));
	}

	@Test
	public void cancelledAppFilterChoicesAreNotKept() throws Exception {
		band(NEW);
		Setting s = settings().get();
		tap(s, R.id.setting_analog_layout_email);
		Activity a = next(s).get();
		tap(a, R.id.setting_alert_app_selection);
		// Item 0 is toggled and then the dialog is cancelled. Reopening must show item 0 still
		// checked, and confirming then keeps Gmail on.
		shadowOf(dialog()).clickOnItem(0);
		dialog().getButton(android.content.DialogInterface.BUTTON_NEGATIVE).performClick();
		tap(a, R.id.setting_alert_app_selection);
		assertTrue(dialog().getListView().isItemChecked(0));
		ok();
		assertTrue(prefs().getBoolean("Analog_Setting_Alert_Receive_Gmail", false));
	}

	@Test
	public void alarmPatternLastsUpToThirtyOthersUpToFive() throws Exception {
		band(NEW);
		Setting s = settings().get();
		tap(s, R.id.setting_ancs_layout_alarm);
		Activity a = next(s).get();
		assertEquals(View.GONE, a.findViewById(R.id.setting_alert_layout_flash_a).getVisibility());
		SeekBar vib = a.findViewById(R.id.setting_alert_vib_bar);
		// The alarm bar runs 0 to 29 and stores progress plus one, so it covers 1 to 30 and
		// progress 19 is stored as 20.
		assertEquals(29, vib.getMax());
		vib.setProgress(19);
		assertEquals(20, prefs().getInt("Ancs_Watch_Alert_Alarm_Duration_Vib", 0));
		quiet();
		a.onBackPressed();
		assertTrue(sent("Wristband_Alert_Alarm"));
		tap(s, R.id.setting_analog_layout_lost);
		// The link-lost pattern opened from the same Setting has a maximum of 4, that is, up to
		// five.
		assertEquals(4, ((SeekBar) next(s).get().findViewById(R.id.setting_alert_vib_bar)).getMax());
	}

	@Test
	public void workoutDisplayFieldsReachTheBand() throws Exception {
		band(NEW);
		Setting s = settings().get();
		tap(s, R.id.setting_band_workout_display);
		Activity a = next(s).get();
		quiet();
		// Pace display starts on, so one tap turns it off, and the change is sent as
		// Wristband_HRDisplay.
		tap(a, R.id.setting_wb_but_pace);
		assertFalse(prefs().getBoolean("Setting_Band_Display_Pace_On", true));
		assertEquals(a.getString(R.string.Selection_OFF), text(a, R.id.setting_wb_but_pace));
		assertTrue(sent("Wristband_HRDisplay"));
	}
}
