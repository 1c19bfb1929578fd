package com.gardenia.smartwatch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Application;
import android.app.DatePickerDialog;
import android.bluetooth.BluetoothAdapter;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Looper;
import android.os.PowerManager;
import android.support.v4.view.GravityCompat;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.gardenia.data.Data_Daily;
import com.gardenia.data.DatabaseHandler;
import com.gardenia.firmware.FirmwareServer;
import com.gardenia.main.DataProcess;
import com.gardenia.report.Report_Tab_Holder;
import com.gardenia.setting.Setting;
import com.gardenia.setting.Setting_About;
import com.gardenia.smartband.R;
import com.gardenia.standin.NewWristBand;
import com.gardenia.standin.OldWristBand;
import com.gardenia.start.Host;
import com.gardenia.workout.Workout_History;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

/** The launcher: its start, the header, the date bar, the drawer and leaving. */
@RunWith(RobolectricTestRunner.class)
public class SmartWatchTest {
	private static final String BAND = "C4:BE:84:1A:2B:3C";
	private final Application app = RuntimeEnvironment.getApplication();
	private final Host host = new Host();
	private final SharedPreferences prefs = app.getSharedPreferences("Latitude_WristBand", 0);

	private void band(String model) {
		prefs.edit().putString("Pairing_Device_MODEL", model).putString("Pairing_Device_Address", BAND)
				.putLong("Firmware_Last_Check", System.currentTimeMillis()).commit();
	}

	private static ActivityController<SmartWatch> launch() {
		ActivityController<SmartWatch> c = Robolectric.buildActivity(SmartWatch.class).setup();
		shadowOf(Looper.getMainLooper()).idle();
		return c;
	}

	private static String text(SmartWatch a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	private static Calendar daysAgo(int days) {
		Calendar c = Calendar.getInstance();
		c.add(Calendar.DAY_OF_YEAR, -days);
		return c;
	}

	/** Without the permissions it explains, then asks for both; the three pages are built either way. */
	@Test
	public void startAsksForPermissionsAndBuildsTheThreePages() {
		shadowOf(app).denyPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.ACCESS_COARSE_LOCATION);
		SmartWatch a = launch().get();

		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(a.getString(R.string.Permission_request), shadowOf(dialog).getTitle().toString());
		dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(Arrays.asList(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.ACCESS_COARSE_LOCATION),
				Arrays.asList(shadowOf(a).getLastRequestedPermission().requestedPermissions));

		assertEquals(3, ((ViewPager) a.findViewById(R.id.viewpager)).getAdapter().getCount());
		for (int id : new int[] {R.id.step_val, R.id.current_graph_normal, R.id.current_graph_sleep})
			assertTrue(a.findViewById(id) != null);
		assertEquals(a.getString(R.string.Basic_Date), text(a, R.id.cal_val));
	}

	/** Bluetooth off: it asks to turn it on and leaves if refused; a phone without Bluetooth LE leaves at once. */
	@Test
	public void bluetoothOffAsksToTurnItOnAndARefusalLeaves() {
		shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(false);
		SmartWatch a = launch().get();
		Intent ask = shadowOf(a).getNextStartedActivityForResult().intent;
		assertEquals(BluetoothAdapter.ACTION_REQUEST_ENABLE, ask.getAction());
		assertFalse(a.isFinishing());
		shadowOf(a).receiveResult(ask, Activity.RESULT_CANCELED, null);
		assertTrue(a.isFinishing());

		shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
		shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, false);
		assertTrue(launch().get().isFinishing());
	}

	/** The arrows walk the days, a long press on the date comes back to today, the calendar menu picks a day. */
	@Test
	public void datesMoveByArrowLongPressAndCalendar() {
		band("MKT14019");
		SimpleDateFormat day = new SimpleDateFormat("yy-MM-dd");
		new DatabaseHandler(app).DailyCreateData(BAND, new ArrayList<>(Arrays.asList(
				new Data_Daily(day.format(daysAgo(0).getTime()), 100, 0, 0, 0, 0, 0, 0, 0),
				new Data_Daily(day.format(daysAgo(1).getTime()), 200, 0, 0, 0, 0, 0, 0, 0),
				new Data_Daily(day.format(daysAgo(3).getTime()), 300, 0, 0, 0, 0, 0, 0, 0))));
		SmartWatch a = launch().get();
		SimpleDateFormat shown = new SimpleDateFormat("EEE, MMM dd");
		View left = a.findViewById(R.id.cal_val_left), right = a.findViewById(R.id.cal_val_right);
		assertEquals("100", text(a, R.id.step_val));
		assertEquals(View.INVISIBLE, right.getVisibility());

		left.performClick();
		assertEquals(shown.format(daysAgo(1).getTime()) + " 200", text(a, R.id.cal_val) + " " + text(a, R.id.step_val));
		assertEquals(View.VISIBLE, right.getVisibility());
		left.performClick();
		assertEquals(shown.format(daysAgo(2).getTime()) + " 0", text(a, R.id.cal_val) + " " + text(a, R.id.step_val));
		right.performClick();
		assertEquals(shown.format(daysAgo(1).getTime()) + " 200", text(a, R.id.cal_val) + " " + text(a, R.id.step_val));

		left.performClick();
		a.findViewById(R.id.cal_val).performLongClick();
		assertEquals(a.getString(R.string.Basic_Date) + " 100", text(a, R.id.cal_val) + " " + text(a, R.id.step_val));
		assertEquals(View.INVISIBLE, right.getVisibility());

		a.findViewById(R.id.menu_action_change_calendar).performClick();
		DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
		assertTrue(Math.abs(picker.getDatePicker().getMaxDate() - System.currentTimeMillis()) < 60000);
		Calendar three = daysAgo(3);
		picker.updateDate(three.get(Calendar.YEAR), three.get(Calendar.MONTH), three.get(Calendar.DAY_OF_MONTH));
		picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(shown.format(three.getTime()) + " 300", text(a, R.id.cal_val) + " " + text(a, R.id.step_val));
	}

	/** Runs the looper and the services, and real time (pause ms a step; the header's timer ticks every 250 ms), until done, at most the given seconds. */
	private void until(BooleanSupplier done, int seconds, long pause, Runnable meanwhile) throws InterruptedException {
		long end = System.currentTimeMillis() + seconds * 1000L;
		while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
			host.idle(Duration.ofMillis(200));
			Thread.sleep(pause);
			meanwhile.run();
		}
		assertTrue(done.getAsBoolean());
	}

	/** The header follows DataProcess: an older band's link with its battery bucket and the sync spinner, then the heart-rate band's battery level and live figures. */
	@Test
	public void headerShowsConnectionBatteryAndSync() throws Exception {
		ActivityManager.RunningTaskInfo top = new ActivityManager.RunningTaskInfo();
		top.topActivity = new ComponentName(app, SmartWatch.class);
		shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Collections.singletonList(top));
		shadowOf((PowerManager) app.getSystemService(Context.POWER_SERVICE)).setIsScreenOn(true);
		OldWristBand old = new OldWristBand();
		old.setBattery(30);
		long minute = System.currentTimeMillis() / 60000 * 60000;
		for (int i = 1; i <= 240; i++)
			old.addMinute(minute - i * 60000L, false, 10, 1, 1, false);
		old.putInRange();
		prefs.edit().putString("Pairing_Device_MODEL", "MKT14019").putString("Pairing_Device_Address", old.getAddress())
				.putLong("Firmware_Last_Check", System.currentTimeMillis()).commit();
		ActivityController<SmartWatch> c = launch();
		SmartWatch a = c.get();
		View link = a.findViewById(R.id.wristband_connection_2), busy = a.findViewById(R.id.wristband_busy);
		assertFalse(link.getBackground() instanceof BitmapDrawable);
		// Step the looper finely until DataProcess reports the sync, then let the header's 250 ms timer tick while the band waits.
		DataProcess dp = (DataProcess) app;
		for (long end = System.currentTimeMillis() + 40000; !dp.getwatch_syncing() && System.currentTimeMillis() < end; Thread.sleep(5)) {
			host.pump();
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
		}
		Thread.sleep(400);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(View.VISIBLE, busy.getVisibility());
		until(() -> link.getBackground() instanceof BitmapDrawable && busy.getVisibility() == View.INVISIBLE, 40, 300, () -> { });
		assertEquals(R.drawable.battery14, shadowOf(link.getBackground()).getCreatedFromResId());
		assertEquals("", text(a, R.id.wristband_battery));

		old.leaveRange();
		NewWristBand band = new NewWristBand();
		band.setBattery(75);
		band.putInRange();
		prefs.edit().putString("Pairing_Device_MODEL", "MKT16038").putString("Pairing_Device_Address", band.getAddress()).commit();
		c.pause().resume();
		until(() -> text(a, R.id.wristband_text).equals("75%"), 40, 50, () -> { });
		assertEquals("\uf241", text(a, R.id.wristband_battery));
		assertEquals(View.VISIBLE, a.findViewById(R.id.wristband_text).getVisibility());
		assertEquals(R.drawable.icon_white_bg, shadowOf(a.findViewById(R.id.wristband_connection).getBackground()).getCreatedFromResId());

		// The band's live figures reach the screen, also a screen created again in the same process.
		band.setLive(2400, 100, 50, 90, 70, 10);
		until(() -> text(a, R.id.step_val).equals("2400"), 20, 50, () -> { });
		c.pause().stop().destroy();
		SmartWatch again = launch().get();
		for (int steps : new int[] {2500, 2600, 2700}) {
			band.setLive(steps, 100, 50, 90, 70, 10);
			until(() -> text(again, R.id.step_val).equals("" + steps), 20, 50, () -> { });
		}
	}

	/** Starts the launcher with the firmware server holding this first line for the older band (MKT14019, folder 1) at V1.05; the dialog it shows, if any. */
	private AlertDialog firmwareCheck(String ini, boolean shows) throws Exception {
		prefs.edit().putString("Pairing_Device_Version", "V1.05").commit();
		try (FirmwareServer server = new FirmwareServer().put("Wristband/1/firmware_android.ini", (ini + "\r\n").getBytes("US-ASCII"))) {
			ShadowAlertDialog.reset();
			launch();
			long end = System.currentTimeMillis() + (shows ? 10000 : 2000);
			while (ShadowAlertDialog.getLatestAlertDialog() == null && System.currentTimeMillis() < end) {
				Thread.sleep(50);
				shadowOf(Looper.getMainLooper()).idle();
			}
			return ShadowAlertDialog.getLatestAlertDialog();
		}
	}

	/** At start, with a band paired and the last check 12 hours back, the server's file names a newer band firmware: the dialog says so. */
	@Test
	public void firmwareCheckShowsANewerBandFirmware() throws Exception {
		band("MKT14019");
		prefs.edit().putLong("Firmware_Last_Check", System.currentTimeMillis() - 12 * 3600000L).commit();
		AlertDialog dialog = firmwareCheck("v1.0.0 V106", true);
		assertEquals(app.getString(R.string.Firmware_Avaliable), shadowOf(dialog).getTitle().toString());
		assertTrue(System.currentTimeMillis() - prefs.getLong("Firmware_Last_Check", 0) < 60000);
	}

	/** No dialog for the band's own firmware or for a file meant for a newer app; no check within 12 hours or without a band. */
	@Test
	public void firmwareCheckRules() throws Exception {
		band("MKT14019");
		prefs.edit().putLong("Firmware_Last_Check", 0).commit();
		assertNull(firmwareCheck("v1.0.0 V105", false));
		prefs.edit().putLong("Firmware_Last_Check", 0).commit();
		assertNull(firmwareCheck("v1.0.1 V106", false));

		long recent = System.currentTimeMillis() - 11 * 3600000L;
		prefs.edit().putLong("Firmware_Last_Check", recent).commit();
		assertNull(firmwareCheck("v1.0.0 V106", false));
		assertEquals(recent, prefs.getLong("Firmware_Last_Check", 0));
		prefs.edit().putLong("Firmware_Last_Check", 0).putString("Pairing_Device_MODEL", "---").putString("Pairing_Device_Address", "----").commit();
		assertNull(firmwareCheck("v1.0.0 V106", false));
		assertEquals(0, prefs.getLong("Firmware_Last_Check", -1));
	}

	/** The screen each drawer item opens, with and without the workout item. */
	private List<String> drawer(SmartWatch a) {
		ListView list = a.findViewById(R.id.left_drawer);
		DrawerLayout drawer = a.findViewById(R.id.drawer_layout);
		List<String> opened = new ArrayList<>();
		for (int i = 0; i < list.getCount(); i++) {
			drawer.openDrawer(GravityCompat.START);
			host.frames(a, Duration.ofMillis(500));
			list.performItemClick(list, i, i);
			host.frames(a, Duration.ofMillis(500));
			assertFalse(drawer.isDrawerOpen(GravityCompat.START));
			Intent started = shadowOf(a).getNextStartedActivity();
			opened.add(((Map<?, ?>) list.getItemAtPosition(i)).get("Menu_Title") + ">"
					+ (started == null ? "" : started.getComponent().getClassName()));
		}
		return opened;
	}

	@Test
	public void drawerItemsOpenTheirScreens() {
		band("MKT13069");
		ActivityController<SmartWatch> c = launch();
		assertEquals(Arrays.asList("Home>", "History>" + Report_Tab_Holder.class.getName(), "Workout>" + Workout_History.class.getName(),
				"Settings>" + Setting.class.getName(), "About>" + Setting_About.class.getName()), drawer(c.get()));

		band("MKT14019");
		c.pause().resume();
		assertEquals(Arrays.asList("Home>", "History>" + Report_Tab_Holder.class.getName(),
				"Settings>" + Setting.class.getName(), "About>" + Setting_About.class.getName()), drawer(c.get()));
		// the first model's A variant goes with the MKT14019
		band("MKT13069A");
		c.pause().resume();
		assertEquals(4, ((ListView) c.get().findViewById(R.id.left_drawer)).getCount());
	}

	/**
	 * The first press only warns, and after 1.5 s a press warns again. A second press within 1.5 s takes the exit
	 * branch, whose super.onBackPressed() comes before System.exit(0): with the state saved, that call throws and so
	 * shows the branch was taken without ending the test's JVM.
	 */
	@Test
	public void backPressedTwiceLeaves() {
		ActivityController<SmartWatch> c = launch();
		SmartWatch a = c.get();
		a.onBackPressed();
		assertEquals(a.getString(R.string.back_twice_exit), ShadowToast.getTextOfLatestToast());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1600));
		ShadowToast.reset();
		a.onBackPressed();
		assertEquals(a.getString(R.string.back_twice_exit), ShadowToast.getTextOfLatestToast());
		assertFalse(a.isFinishing());

		c.saveInstanceState(new Bundle());
		ShadowToast.reset();
		try {
			a.onBackPressed();
			fail();
		} catch (IllegalStateException e) {
			assertTrue(e.getMessage(), e.getMessage().contains("onSaveInstanceState"));
		}
		assertNull(ShadowToast.getLatestToast());
	}
}
