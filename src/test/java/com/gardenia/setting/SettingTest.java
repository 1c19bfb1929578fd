/*
 * Checks that Setting stores goals, alarms, clock format, units, hand, tilt, beep, stride and
 * sleep choices in the shared preferences. For the newer band it also checks that each change
 * starts the WB_ANCS_SDK service with the matching extra. Edits made through the type helper move
 * focus away before the preference is read, and tests that set text directly pause the activity
 * before reading. The eight-alarm model is checked for a Background sync when Setting is
 * destroyed.
 */
package com.gardenia.setting;

import static com.gardenia.setting.Rig.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.TimePickerDialog;
import android.view.View;
import android.widget.EditText;
import android.widget.TimePicker;

import com.gardenia.smartband.R;
import com.gardenia.start.Host;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** The settings screen's goals, alarms and general choices, each stored and (newer band) sent. */
@RunWith(RobolectricTestRunner.class)
public class SettingTest {

	/**
	 * Focuses the field, sets its text, then moves focus to blurTo, so any store or send tied to
	 * the field losing focus runs before the caller reads the preferences.
	 */
	private static void type(Setting s, int id, String value, int blurTo) {
		s.findViewById(id).requestFocus();
		((EditText) s.findViewById(id)).setText(value);
		s.findViewById(blurTo).requestFocus();
	}

	@Test
	public void drawerOpensSettingsWhoseDailyGoalReachesTheBand() {
		band(NEW);
		Setting s = (Setting) fromDrawer(new Host(), R.string.menu_setting);
		quiet();
		type(s, R.id.stepsVal, "12345", R.id.caloriesVal);
		assertEquals(12345, prefs().getInt("User_Setting_Daily_Goal_Step", 0));
		assertTrue(sent("Wristband_DailyGoal"));
		tap(s, R.id.goalTypeVal);
		// Goal type item 2 is calories, and the label shows that choice.
		shadowOf(dialog()).clickOnItem(2);
		assertEquals(2, prefs().getInt("User_Setting_Daily_Goal_Type", 0));
		assertEquals(s.getString(R.string.Basic_variable_Calories), text(s, R.id.goalTypeVal));
		tap(s, R.id.showGoal_switch);
		assertFalse(prefs().getBoolean("User_Setting_Daily_Goal_Show", true));
		assertTrue(sent("Wristband_DailyGoal"));
	}

	@Test
	public void workoutGoalIsStoredWhenLeaving() {
		band(OLD);
		ActivityController<Setting> c = settings();
		Setting s = c.get();
		((EditText) s.findViewById(R.id.stepsWorkVal)).setText("8000");
		((EditText) s.findViewById(R.id.distanceWorkVal)).setText("0");
		((EditText) s.findViewById(R.id.caloriesWorkVal)).setText("0");
		tap(s, R.id.goalTypeWorkVal);
		shadowOf(dialog()).clickOnItem(1);
		tap(s, R.id.showGoalWork_switch);
		c.pause();
		assertEquals(8000, prefs().getInt("User_Setting_Workout_Goal_Step", 0));
		assertEquals(0, prefs().getInt("User_Setting_Workout_Goal_Distance", -1));
		assertEquals(1, prefs().getInt("User_Setting_Workout_Goal_Calories", 0));
		assertEquals(1, prefs().getInt("User_Setting_Workout_Goal_Type", 0));
		assertFalse(prefs().getBoolean("User_Setting_Workout_Goal_Show", true));
	}

	@Test
	public void goalsAreClampedToTheirLimitsInEitherUnit() {
		band(NEW);
		ActivityController<Setting> c = settings();
		Setting s = c.get();
		((EditText) s.findViewById(R.id.stepsVal)).setText("123456");
		((EditText) s.findViewById(R.id.caloriesVal)).setText("12345");
		((EditText) s.findViewById(R.id.distanceVal)).setText("0");
		((EditText) s.findViewById(R.id.distanceWorkVal)).setText("150");
		c.pause();
		assertEquals(99999, prefs().getInt("User_Setting_Daily_Goal_Step", 0));
		assertEquals(9999, prefs().getInt("User_Setting_Daily_Goal_Calories", 0));
		assertEquals(1000, prefs().getInt("User_Setting_Daily_Goal_Distance", 0));
		assertEquals(99990, prefs().getInt("User_Setting_Workout_Goal_Distance", 0));
		c.resume();
		tap(s, R.id.Imperial_radio);
		((EditText) s.findViewById(R.id.distanceVal)).setText("70");
		c.pause();
		assertEquals("62.13", text(s, R.id.distanceVal));
		assertEquals(99967, prefs().getInt("User_Setting_Daily_Goal_Distance", 0));
	}

	@Test
	public void aLoneDecimalPointInADistanceGoalIsTakenAsOne() {
		band(OLD);
		Setting s = settings().get();
		// A lone "." is stored as 1000 for both distance goals.
		type(s, R.id.distanceVal, ".", R.id.stepsVal);
		type(s, R.id.distanceWorkVal, ".", R.id.stepsWorkVal);
		assertEquals(1000, prefs().getInt("User_Setting_Daily_Goal_Distance", 0));
		assertEquals(1000, prefs().getInt("User_Setting_Workout_Goal_Distance", 0));
	}

	@Test
	public void threeAlarmsReachTheNewerBand() {
		band(NEW);
		Setting s = settings().get();
		quiet();
		tap(s, R.id.alarm1_switch);
		assertTrue(prefs().getBoolean("User_Setting_Alarm_1_On", false));
		assertTrue(sent("Wristband_Alarm_1"));
		tap(s, R.id.alarm2Time);
		((TimePickerDialog) dialog()).updateTime(6, 45);
		ok();
		assertEquals(6, prefs().getInt("User_Setting_Alarm_2_Hour", 0));
		assertEquals(45, prefs().getInt("User_Setting_Alarm_2_Minute", 0));
		assertEquals("06:45", text(s, R.id.alarm2Time));
		assertTrue(sent("Wristband_Alarm_2"));
	}

	@Test
	public void eightAlarmsAreStoredAndSyncedWhenLeaving() {
		band(EIGHT_ALARMS);
		ActivityController<Setting> c = settings();
		Setting s = c.get();
		// The fifth alarm row starts dimmed to 0.3 alpha. Switching it on in its dialog and
		// pressing select raises it to full opacity.
		assertEquals(0.3f, s.findViewById(R.id.alram5_layout).getAlpha(), 0.01);
		tap(s, R.id.alram5_layout);
		dialog().findViewById(R.id.alarm_switch).performClick();
		TimePicker t = dialog().findViewById(R.id.time_picker);
		t.setHour(6);
		t.setMinute(30);
		dialog().findViewById(R.id.Date_Time_Picker_Select).performClick();
		assertTrue(prefs().getBoolean("User_Setting_Alarm_5_On", false));
		assertEquals(6, prefs().getInt("User_Setting_Alarm_5_Hour", 0));
		assertEquals(30, prefs().getInt("User_Setting_Alarm_5_Minute", 0));
		assertEquals("06:30", text(s, R.id.alarm5Time));
		assertEquals(1f, s.findViewById(R.id.alram5_layout).getAlpha(), 0.01);
		quiet();
		// Leaving Setting on the eight-alarm band starts the Background service with Setting_Sync
		// set.
		c.pause().stop().destroy();
		assertTrue(started("Background").getBooleanExtra("Setting_Sync", false));
	}

	@Test
	public void twelveHourClockRedrawsEveryAlarmOnTheEightAlarmBand() {
		band(EIGHT_ALARMS);
		Setting s = settings().get();
		tap(s, R.id.Hour12Display_radio);
		assertFalse(prefs().getBoolean("User_Setting_24Hour", true));
		// The expected 12-hour labels redraw alarm 1 at 07:00 AM and alarm 8 at 12:00 PM.
		assertEquals("07:00 AM", text(s, R.id.alarm1Time));
		assertEquals("12:00 PM", text(s, R.id.alarm8Time));
	}

	@Test
	public void twelveHourClockReachesTheNewerBandAndRedrawsTheSpan() {
		band(NEW);
		Setting s = settings().get();
		quiet();
		tap(s, R.id.Hour12Display_radio);
		assertTrue(sent("Wristband_ConnectSetting"));
		// The auto-sleep time and the heart-rate span end are redrawn with the clock format: the
		// span end shows 06:00 PM here and 18:00 after switching back.
		assertEquals("11:00 PM", text(s, R.id.autoSleepval));
		assertEquals("06:00 PM", text(s, R.id.setting_wb_tv_span_end));
		tap(s, R.id.Hour24Display_radio);
		assertTrue(prefs().getBoolean("User_Setting_24Hour", false));
		assertEquals("18:00", text(s, R.id.setting_wb_tv_span_end));
	}

	@Test
	public void imperialUnitsShowInchesAndMilesAndReachTheBand() {
		band(NEW);
		Setting s = settings().get();
		quiet();
		tap(s, R.id.Imperial_radio);
		assertFalse(prefs().getBoolean("User_Setting_isMetric", true));
		assertTrue(sent("Wristband_Time_Last"));
		// The stride is expected as 24 inches, and the distance goal as about 6.21 miles.
		assertEquals("24", text(s, R.id.walkStrideTitle_val));
		assertEquals(s.getString(R.string.unit_inch), text(s, R.id.walkStrideTitle_unit));
		assertEquals(s.getString(R.string.Basic_variable_Distance_Mile), text(s, R.id.distanceTitle));
		assertEquals(6.21, Double.parseDouble(text(s, R.id.distanceVal)), 0.011);
	}

	@Test
	public void handTiltAndBeepReachTheBand() {
		band(NEW);
		Setting s = settings().get();
		int[] ids = {R.id.WearRight_radio, R.id.tilt_switch, R.id.beep_switch};
		String[] keys = {"User_Setting_Wear_Left_Hand", "User_Setting_Auto_Tilt", "User_Setting_Beep_Mode"};
		// now[i] is the value expected after tapping ids[i]. The !now[i] default makes a missing
		// key fail. All three choices send Wristband_BeepOn.
		boolean[] now = {false, true, false};
		for (int i = 0; i < ids.length; i++) {
			quiet();
			tap(s, ids[i]);
			assertEquals(keys[i], now[i], prefs().getBoolean(keys[i], !now[i]));
			assertTrue(keys[i], sent("Wristband_BeepOn"));
		}
	}

	@Test
	public void strideIsPickedInCentimetresOrInchesAndStoredInCentimetres() {
		band(OLD);
		Setting s = settings().get();
		// Turning on automatic stride hides the manual stride row, and a second tap shows it
		// again.
		tap(s, R.id.AutoStride_switch);
		assertTrue(prefs().getBoolean("User_Setting_Auto_Strike", false));
		assertEquals(View.GONE, s.findViewById(R.id.walkStrideRow).getVisibility());
		tap(s, R.id.AutoStride_switch);
		assertEquals(View.VISIBLE, s.findViewById(R.id.walkStrideRow).getVisibility());
		tap(s, R.id.walkStrideTitle_val);
		// The metric stride picker tops out at 250 cm and stores the value as picked.
		assertEquals(250, pick(70).getMaxValue());
		assertEquals(70, prefs().getInt("User_Setting_Walk_Stride", 0));
		tap(s, R.id.Imperial_radio);
		tap(s, R.id.runStrideTitle_val);
		// In imperial units the picker tops out at 100 inches. 40 inches is stored as 102 cm (40 ×
		// 2.54 = 101.6 rounded) but still shown as 40.
		assertEquals(100, pick(40).getMaxValue());
		assertEquals(102, prefs().getInt("User_Setting_Run_Stride", 0));
		assertEquals("40", text(s, R.id.runStrideTitle_val));
	}

	@Test
	public void autoSleepAndItsTimesReachTheBand() {
		band(NEW);
		Setting s = settings().get();
		quiet();
		// Auto sleep starts on, so this tap turns it off, hides its time rows and sends
		// Wristband_Sleep.
		tap(s, R.id.autoSleep_switch);
		assertFalse(prefs().getBoolean("User_Setting_Auto_Sleep", true));
		assertEquals(View.GONE, s.findViewById(R.id.autoSleepRow).getVisibility());
		assertTrue(sent("Wristband_Sleep"));
		tap(s, R.id.autoSleep_switch);
		assertEquals(View.VISIBLE, s.findViewById(R.id.autoWakeRow).getVisibility());
		quiet();
		tap(s, R.id.autoWakeval);
		((TimePickerDialog) dialog()).updateTime(6, 15);
		ok();
		assertEquals(6, prefs().getInt("User_Setting_Auto_Wake_Hour", 0));
		assertEquals(15, prefs().getInt("User_Setting_Auto_Wake_Minute", 0));
		assertEquals("06:15", text(s, R.id.autoWakeval));
		assertTrue(sent("Wristband_Sleep"));
	}
}
