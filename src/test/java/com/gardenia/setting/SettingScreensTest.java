/*
 * Checks the screens that Setting opens: profile editing in metric and imperial units, LED
 * switches, pairing with and without a band, and About reached through the launcher's drawer. Each
 * sub-screen is reached by tapping a row on Setting and building the started activity with
 * Rig.next, and the results are read back from the shared preferences. Most tests pair the older
 * model (Rig.OLD), which Rig.band pairs at a fixed address that the pairing screen is expected to
 * show.
 */
package com.gardenia.setting;

import static com.gardenia.setting.Rig.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.gardenia.smartband.R;
import com.gardenia.start.Host;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** The screens the settings open: profile, LED display, pairing; and About from the drawer. */
@RunWith(RobolectricTestRunner.class)
public class SettingScreensTest {

	@Test
	public void profileIsStoredAndItsNameShownBackInSettings() throws Exception {
		band(OLD);
		ActivityController<Setting> c = settings();
		Setting s = c.get();
		tap(s, R.id.profileRow);
		ActivityController<? extends Activity> p = next(s);
		Activity a = p.get();
		((EditText) a.findViewById(R.id.nameVal)).setText("Ann");
		tap(a, R.id.genderVal);
		// Gender item 1 is expected to store the user as not male.
		shadowOf(dialog()).clickOnItem(1);
		tap(a, R.id.bdayVal);
		((DatePickerDialog) dialog()).updateDate(1990, 4, 9);
		ok();
		tap(a, R.id.heightVal);
		pick(170);
		tap(a, R.id.weightVal);
		// Weight is picked and shown in kilograms but stored in pounds, so 70 kg is stored as 154.
		pick(70);
		assertEquals("70 " + a.getString(R.string.unit_kg), text(a, R.id.weightVal));
		// Setting is paused, the profile screen is closed and Setting is resumed, as going back
		// would do, so Setting can redraw the name as "Ann>".
		c.pause();
		p.pause().stop().destroy();
		c.resume();
		assertEquals("Ann", prefs().getString("User_Account_User_Name", ""));
		assertFalse(prefs().getBoolean("User_Account_isMale", true));
		assertEquals("1990-05-09", prefs().getString("User_Account_Birthday", ""));
		assertEquals(170, prefs().getInt("User_Account_Height", 0));
		assertEquals(154, prefs().getInt("User_Account_Weight", 0));
		assertEquals("Ann>", text(s, R.id.profileVal));
	}

	@Test
	public void imperialProfileIsPickedInInchesAndPoundsAndStoredInCmAndPounds() throws Exception {
		band(OLD);
		prefs().edit().putBoolean("User_Setting_isMetric", false).commit();
		Setting s = settings().get();
		tap(s, R.id.profileRow);
		Activity a = next(s).get();
		tap(a, R.id.heightVal);
		// In imperial units the height picker tops out at 100 inches. 70 inches is stored as 178
		// cm, which is 70 × 2.54 = 177.8 rounded.
		assertEquals(100, pick(70).getMaxValue());
		assertEquals(178, prefs().getInt("User_Account_Height", 0));
		tap(a, R.id.weightVal);
		pick(154);
		// A weight picked in pounds is stored unchanged: 154 stays 154.
		assertEquals(154, prefs().getInt("User_Account_Weight", 0));
		assertEquals("154 " + a.getString(R.string.unit_lb), text(a, R.id.weightVal));
	}

	@Test
	public void ledSwitchesAreStoredUnderTheKeysTheSyncReads() throws Exception {
		band(OLD);
		Setting s = settings().get();
		tap(s, R.id.ledRow);
		Activity a = next(s).get();
		// Both LED switches start on, so one tap each turns them off. A second tap on the steps
		// switch turns it back on.
		tap(a, R.id.StepMode_switch);
		tap(a, R.id.WShowWorkout_switch);
		assertFalse(prefs().getBoolean("LED_OtherMode_Steps", true));
		assertFalse(prefs().getBoolean("User_Setting_Workout_Mode_Show", true));
		assertEquals(a.getString(R.string.Selection_OFF), text(a, R.id.StepMode_switch));
		tap(a, R.id.StepMode_switch);
		assertTrue(prefs().getBoolean("LED_OtherMode_Steps", false));
	}

	@Test
	public void pairingScreenShowsThePairedBand() throws Exception {
		band(NEW);
		Setting s = settings().get();
		assertEquals(s.getString(R.string.Setting_Title_WristBand_Go_pair), text(s, R.id.WristBandVal));
		tap(s, R.id.WristBandRow);
		Activity a = next(s).get();
		assertTrue(a instanceof WatchPairing);
		assertEquals("C4:BE:84:1A:2B:3C", text(a, R.id.pair_sep_ID_val));
		assertEquals(a.getString(R.string.Pair_Device_unpair), text(a, R.id.pair_sep_pbutton));
	}

	@Test
	public void pairingScreenTurnedWhilePairingClosesItsDialogAndShowsTheBandPaired() {
		// No band is paired here, so the pair button opens the pairing dialog.
		ActivityController<WatchPairing> c = Robolectric.buildActivity(WatchPairing.class).setup();
		tap(c.get(), R.id.pair_sep_pbutton);
		Dialog pairing = ShadowDialog.getLatestDialog();
		// After recreate, c.get() returns the new activity, while pairing still refers to the
		// dialog of the old one.
		c.recreate();
		assertFalse(pairing.isShowing());
		band(OLD);
		// The band is paired first and the broadcast follows, so the new screen can read the
		// address when it redraws.
		app().sendBroadcast(new Intent("com.gardenia.wristband.pair"));
		idle();
		assertEquals("C4:BE:84:1A:2B:3C", text(c.get(), R.id.pair_sep_ID_val));
		assertEquals(app().getString(R.string.Pair_Device_unpair), text(c.get(), R.id.pair_sep_pbutton));
	}

	@Test
	public void unpairedSettingsAreStoredAndNotSent() {
		Setting s = settings().get();
		assertEquals(s.getString(R.string.Setting_Title_WristBand_Go_not_pair), text(s, R.id.WristBandVal));
		quiet();
		tap(s, R.id.tilt_switch);
		tap(s, R.id.alarm1_switch);
		assertTrue(prefs().getBoolean("User_Setting_Auto_Tilt", false));
		assertTrue(prefs().getBoolean("User_Setting_Alarm_1_On", false));
		// With no band paired, the taps store their values but never start the WB_ANCS_SDK
		// service.
		assertNull(started("WB_ANCS_SDK"));
	}

	@Test
	public void drawerOpensAbout() {
		band(OLD);
		Activity a = fromDrawer(new Host(), R.string.menu_about);
		assertTrue(a instanceof Setting_About);
		assertEquals(View.GONE, a.findViewById(R.id.tv_wristband_status).getVisibility());
	}
}
