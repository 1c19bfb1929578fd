package com.solviria.sdk.oemband;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Notification;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.os.Process;
import android.service.notification.StatusBarNotification;
import android.telephony.TelephonyManager;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.NumberPicker;
import android.widget.SeekBar;

import com.gardenia.data.Data_Daily;
import com.gardenia.data.Data_Fourbyte;
import com.gardenia.data.Data_HeartRate;
import com.gardenia.data.DatabaseHandler;
import com.gardenia.data.DatabaseHandler_SDk;
import com.gardenia.main.DataProcess;
import com.gardenia.setting.Setting;
import com.gardenia.setting.Settings_Wristband_Alert;
import com.gardenia.setting.WatchAccount;
import com.gardenia.setting.WatchPairing;
import com.gardenia.smartband.R;
import com.gardenia.standin.NewWristBand;
import com.solviria.data.Data_Summary;
import com.bridelio.ble.DatabaseHandler_Wristband;
import com.gardenia.start.Host;
import com.solviria.notification.NotificationListener;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowTelephonyManager;

import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class NewBandTest {

	/**
	 * Created per test; its constructor grants permissions and offers the bound Bluetooth LE
	 * services before the app starts any of them.
	 */
	private final Host host = new Host();
	/**
	 * The application object, cast to DataProcess, whose connection, live data and database status
	 * the tests poll.
	 */
	private final DataProcess app = (DataProcess) RuntimeEnvironment.getApplication();
	private final SharedPreferences prefs = app.getSharedPreferences("Latitude_WristBand", 0);
	private final NewWristBand band = new NewWristBand();

	/** Lets looper time pass (and some real time, for the app's Timers) until done, at most the given seconds of real time. */
	private void waitFor(String what, int seconds, BooleanSupplier done) throws InterruptedException {
		// The deadline is in real time, so the looper time that passes before a timeout depends on
		// how fast each round runs.
		long end = System.currentTimeMillis() + seconds * 1000L;
		// Each round pumps the started services and passes 100 ms of looper time through
		// host.idle, then sleeps 20 ms so the app's Timer threads get real time.
		while (!done.getAsBoolean()) {
			// Fails the test with the name of the awaited state once the deadline has passed.
			assertTrue("timed out waiting for " + what, System.currentTimeMillis() < end);
			host.idle(Duration.ofMillis(100));
			Thread.sleep(20);
		}
	}

	@After
	public void stopBandService() {
		// Stops the background Bluetooth, and the pump then runs the service stops this asked for,
		// so nothing from this test keeps running.
		app.DismissBGBLE();
		host.pump();
	}

	@Test
	public void pairsAndConnects() throws Exception {
		band.putInRange();
		WatchPairing screen = Robolectric.buildActivity(WatchPairing.class).setup().get();
		screen.findViewById(R.id.pair_sep_pbutton).performClick();
		// Pairing is done once the stored model starts with MKT16038; until then the default "---"
		// is read.
		waitFor("pairing", 30, () -> prefs.getString("Pairing_Device_MODEL", "---").startsWith("MKT16038"));
		// The band service has connected once the app has stored V1.05 as the band's version.
		waitFor("the band service's connection", 30, () -> prefs.getString("Setting_Band_Device_Version", "---").equals("V1.05"));
		assertEquals(1, app.GetDeviceConnection());
		assertEquals(band.getAddress(), prefs.getString("Pairing_Device_Address", "----"));
	}

	@Test
	public void takesAFactoryResetBeforeAnyConnection() {
		// no band has connected yet, so the shared Bluetooth service is not bound
		WB_ANCS_SDK.mBluetoothLeService = null;
		// The service runs only when host.pump below starts it; the test passes if that leaves the
		// connection at 0 without an exception.
		app.startService(new Intent(app, WB_ANCS_SDK.class).putExtra("Wristband_Factory_Default", true));
		host.pump();
		assertEquals(0, app.GetDeviceConnection());
	}

	/** The state pairing leaves, then InitBGBLE as SmartWatch.onResume calls it. */
	private void start() {
		// commit() writes at once, so InitBGBLE reads this pairing.
		prefs.edit().putString("Pairing_Device_Address", band.getAddress()).putString("Pairing_Device_MODEL", "MKT16038").commit();
		app.InitBGBLE();
		// Runs the services that InitBGBLE started.
		host.pump();
	}

	/**
	 * The band has to be in range before start(), so that the first connection attempt finds it.
	 */
	private void connect() throws InterruptedException {
		band.putInRange();
		start();
		// 1 is the app's connected state.
		waitFor("connection", 30, () -> app.GetDeviceConnection() == 1);
	}

	/** The minute record starting at start that the app database holds, or null. */
	private Data_Fourbyte minute(long start) {
		// Minute records are read per day under the band's address, so the start time's day
		// selects the set to search.
		String day = new SimpleDateFormat("yy-MM-dd").format(new Date(start));
		// Searches for an exact start time, so start has to be on a whole minute, as the tests'
		// now values are.
		for (Data_Fourbyte m : new DatabaseHandler(app).MinuteReadDataTableName(band.getAddress(), day, true, -1))
			if (m.getStartTime() == start) return m;
		return null;
	}

	@Test
	public void syncsIntoTheAppDatabase() throws Exception {
		// Rounds down to a whole minute, for example 12:34:56.789 to 12:34:00.000, so that the
		// band's minute records start on the times minute() searches for.
		long now = System.currentTimeMillis() / 60000 * 60000;
		// Twenty minutes before now, where minute i has 50 + i steps.
		for (int i = 1; i <= 20; i++) band.addMinute(now - i * 60000L, false, 50 + i, 300, 400, true, 90);
		Calendar day = Calendar.getInstance();
		day.add(Calendar.DAY_OF_YEAR, -3);
		// A day three days back; the month is 1-based, so Calendar's 0-based month gets 1 added.
		band.addDay(day.get(Calendar.YEAR), day.get(Calendar.MONTH) + 1, day.get(Calendar.DAY_OF_MONTH), 8000, 60000, 35000, 45, 120, 200, 10, 72);
		band.addWorkout(now - 3600000L, 600, 15000, 900, 1200, 8000, 130, 1, 60, 480, 60, 120, 125, 2, 131);
		// Connecting starts the sync of everything added above.
		connect();
		// getDBstatus turns true once the app has finished its import.
		waitFor("import", 60, app::getDBstatus);

		DatabaseHandler db = new DatabaseHandler(app);
		Data_Fourbyte five = minute(now - 5 * 60000L);
		// The record five minutes back has 50 + 5 steps.
		assertEquals(55, five.getStep_or_Move());
		assertEquals(300, five.getDistance());
		assertEquals(400, five.getCalories());
		assertEquals(90, five.getHeartRate());
		Data_Daily d = db.DailyReadData(band.getAddress(), new SimpleDateFormat("yy-MM-dd").format(day.getTime()));
		assertEquals(8000, d.getStep());
		// The daily distance is stored 1000 times the figure the band was given, and the calories
		// 100 times.
		assertEquals(60000 * 1000, d.getDistance());
		assertEquals(35000 * 100, d.getCalories());
		assertEquals(200, d.getLightSleepTime());
		Data_HeartRate w = db.HeartRateReadAllData().get(0);
		assertEquals(new SimpleDateFormat("yy-MM-dd HH:mm:ss").format(new Date(now - 3600000L)), w.getDate());
		assertEquals(15000 * 1000, w.getDistance());
		assertEquals(130, w.getAvgHeartRate());
		// The workout's heart-rate values are stored comma-separated, with a trailing comma.
		assertEquals("120,125,2,131,", w.getHeartRateValue());

		// the temporary database is cleared once DataProcess has taken the data
		DatabaseHandler_SDk temp = new DatabaseHandler_SDk(app);
		// Only the minute table is polled; the daily and heart-rate tables are then expected to be
		// empty as well.
		waitFor("clear", 10, () -> temp.MinuteReadAllData().isEmpty());
		assertTrue(temp.DailyReadAllData().isEmpty());
		assertTrue(temp.HeartRateReadAllData().isEmpty());
	}

	@Test
	public void syncsShortMinutesAcrossABandReset() throws Exception {
		long now = System.currentTimeMillis() / 60000 * 60000;
		// Switches the band to its shorter minute records.
		band.setEightByteMinutes(false);
		for (int i = 1; i <= 20; i++) band.addMinute(now - i * 60000L, false, 50 + i, 300, 400, true, 6);
		// A reset eight minutes back splits the twenty minutes into those before it and those
		// after it.
		band.addReset(now - 8 * 60000L, 12);
		connect();
		waitFor("import", 60, app::getDBstatus);
		// The app has sent at least one request whose first byte is 0x33.
		assertTrue(band.getWritten(NewWristBand.REQUEST).stream().anyMatch(w -> w[0] == 0x33));
		// Checks one minute from before the reset (15) and one from after it (3).
		for (int i : new int[] {15, 3}) {
			Data_Fourbyte m = minute(now - i * 60000L);
			assertEquals(50 + i, m.getStep_or_Move());
			assertEquals(300, m.getDistance());
			assertEquals(400, m.getCalories());
		}
	}

	/**
	 * Counts the app's writes to the band's REQUEST characteristic whose first byte is the
	 * command.
	 */
	private long requests(NewWristBand to, int command) {
		return to.getWritten(NewWristBand.REQUEST).stream().filter(w -> w[0] == command).count();
	}

	@Test
	public void goesOnWhenTheDailyRequestIsAnsweredWithASummary() throws Exception {
		// the band answers the first daily request with a 32-byte summary record, whose three packets begin 01 00 20 00 14 08
		NewWristBand odd = new NewWristBand() {
			private boolean answered;

			@Override
			protected synchronized void received(String uuid, byte[] data) {
				// Any write after that one, to another characteristic or with another first byte,
				// goes to the normal handling.
				if (answered || !uuid.equals(REQUEST) || data[0] != 0x32) {
					super.received(uuid, data);
					return;
				}
				answered = true;
				byte[] summary = new byte[32];
				summary[0] = 0x14;
				summary[1] = 0x08;
				send(RECEIVE, frame(summary));
			}
		};
		long now = System.currentTimeMillis() / 60000 * 60000;
		odd.addMinute(now - 5 * 60000L, false, 55, 300, 400, true, 90);
		Calendar day = Calendar.getInstance();
		day.add(Calendar.DAY_OF_YEAR, -1);
		// Yesterday's day record, so that the sync has a daily record to ask for.
		odd.addDay(day.get(Calendar.YEAR), day.get(Calendar.MONTH) + 1, day.get(Calendar.DAY_OF_MONTH), 8000, 60000, 35000, 45, 120, 200, 10, 72);
		odd.putInRange();
		start();
		waitFor("import", 60, app::getDBstatus);
		// the summary asked for after that reply carries the sync on, on the same connection
		assertEquals(2, requests(odd, 0x32));
		// The 0x32 request went out twice, and the 0x28 request went out exactly once, on the same
		// connection.
		assertEquals(1, requests(odd, 0x28));
	}

	@Test
	public void readsOnlyTheNewMinutesWhenThePointerWrapsRound() throws Exception {
		long now = System.currentTimeMillis() / 60000 * 60000;
		// the band has recorded 10085 minutes, so its minute pointer has wrapped round the 10080 slots to 5
		band.addMinute(now - 10085 * 60000L, false, 10, 300, 400, true, 90);
		// the last sync, 15 minutes ago, left the pointer at 10075
		SimpleDateFormat date = new SimpleDateFormat("yy-MM-dd"), time = new SimpleDateFormat("HH:mm:ss");
		Date last = new Date(now - 15 * 60000L);
		// The stored summary holds 10075 as the minute pointer of the last sync, timed 15 minutes
		// before now.
		Data_Summary old = new Data_Summary(0, 10075, 0, 0, 0, 0, 10075, time.format(last), date.format(last));
		old.setUUID(band.getAddress());
		new DatabaseHandler_Wristband(app).SummaryCreateData(old);
		connect();
		waitFor("the minute request", 30, () -> requests(band, 0x31) > 0);
		// The first minute request the app wrote.
		byte[] asked = band.getWritten(NewWristBand.REQUEST).stream().filter(w -> w[0] == 0x31).findFirst().get();
		// 10080 - 10075 + 5, or one more if a minute turned meanwhile
		int count = (asked[1] & 0xFF) | (asked[2] & 0xFF) << 8;
		assertTrue(String.valueOf(count), count == 10 || count == 11);
	}

	@Test
	public void showsLiveFiguresBatteryAndConnection() throws Exception {
		// The battery level that the wait below expects the app to report.
		band.setBattery(64);
		band.setLive(4321, 345, 210, 90, 72, 33);
		connect();
		// getCurrentData(0) holds the first figure given to setLive; indexes 1 and 2 hold the
		// third and second figures, and index 3 holds the last one.
		waitFor("live figures", 20, () -> app.getCurrentData(0) == 4321);
		assertEquals(210, app.getCurrentData(1));
		assertEquals(345, app.getCurrentData(2));
		assertEquals(33, app.getCurrentData(3));
		// The battery can take up to 60 seconds, longer than the live figures.
		waitFor("battery level", 60, () -> app.getDeviceBatterLevel() == 64);
		band.leaveRange();
		// Leaving range has to bring the connection state back to 0.
		waitFor("disconnection", 10, () -> app.GetDeviceConnection() == 0);
	}

	@Test
	public void resyncsEveryMinute() throws Exception {
		connect();
		AlarmManager alarms = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
		// Waits until the connected app has scheduled an alarm.
		waitFor("the minute alarm", 60, () -> shadowOf(alarms).peekNextScheduledAlarm() != null);
		ShadowAlarmManager.ScheduledAlarm alarm = shadowOf(alarms).peekNextScheduledAlarm();
		// Drops earlier writes, so only requests made after the alarm fires are counted.
		band.clearWrites();
		shadowOf(alarms).fireAlarm(alarm);
		waitFor("a summary request", 10, () -> band.getWritten(NewWristBand.REQUEST).stream().anyMatch(w -> w[0] == 0x30));
		// A different alarm object than the one that fired means the app scheduled a new one.
		waitFor("the next minute alarm", 30, () -> shadowOf(alarms).peekNextScheduledAlarm() != null
				&& shadowOf(alarms).peekNextScheduledAlarm() != alarm);
	}

	/**
	 * Upper-case two-digit hex, separated by spaces; a negative byte such as -1 gives FF, so
	 * {0x0C, -1} becomes "0C FF".
	 */
	private static String hex(byte[] b) {
		StringBuilder s = new StringBuilder();
		for (byte one : b) s.append(String.format("%02X ", one));
		return s.toString().trim();
	}

	/** The settings the app wrote to the band's fc01, as hex. */
	private List<String> settings() {
		List<String> list = new ArrayList<String>();
		for (byte[] w : band.getWritten(NewWristBand.INFO)) list.add(hex(w));
		return list;
	}

	/**
	 * The latest setting that starts with the given hex prefix, or null if no such write was made.
	 */
	private String lastSetting(String start) {
		String last = null;
		for (String w : settings()) if (w.startsWith(start)) last = w;
		return last;
	}

	private static void click(Activity screen, int id) {
		screen.findViewById(id).performClick();
	}

	/** Picks a number in the profile screen's number dialog. */
	private static void pick(int value) {
		// The picker is expected to be the first child of the dialog's view.
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		((NumberPicker) ((ViewGroup) shadowOf(dialog).getView()).getChildAt(0)).setValue(value);
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
	}

	@Test
	public void pushesEachSettingTheScreensChange() throws Exception {
		// the profile screen's figures go out with the settings sync on connection
		WatchAccount account = Robolectric.buildActivity(WatchAccount.class).setup().get();
		// The profile's gender, height and weight are set before the band connects.
		click(account, R.id.genderVal);
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		click(account, R.id.heightVal);
		pick(175);
		click(account, R.id.weightVal);
		pick(80);
		connect();
		// The summary request marks the point where the settings written on connection have gone
		// out.
		waitFor("the settings sync", 30, () -> band.getWritten(NewWristBand.REQUEST).stream().anyMatch(w -> w[0] == 0x30));
		// a fresh install's alarms go out off, as the Setting screen shows them
		assertTrue(settings().containsAll(Arrays.asList("0C 01 00 07 00", "0C 02 00 0D 00", "0C 03 1E 11 00")));
		// Each byte takes three characters in hex(), so substring(21) skips the first seven bytes
		// of the latest 01 setting.
		assertTrue(lastSetting("01 ").substring(21).startsWith("C0 44 04"));
		// The age byte is the one the app computes, so the check follows the test's date.
		assertEquals(String.format("0D 5C 44 00 %02X", app.GetRootAge()), lastSetting("0D "));

		band.clearWrites();
		ActivityController<Setting> opened = Robolectric.buildActivity(Setting.class).setup();
		Setting screen = opened.get();
		click(screen, R.id.alarm1_switch);
		click(screen, R.id.alarm2_switch);
		click(screen, R.id.alarm3_switch);
		click(screen, R.id.Hour12Display_radio);
		click(screen, R.id.tilt_switch);
		click(screen, R.id.autoSleep_switch);
		click(screen, R.id.setting_wb_hr_auto_but);
		click(screen, R.id.setting_wb_hr_alert_but);
		click(screen, R.id.setting_wb_hr_logging_but);
		click(screen, R.id.setting_analog_alert_incoming_but);
		// Lets the changes made so far run before the unit, goal and step changes follow.
		host.idle(Duration.ofMillis(500));
		click(screen, R.id.Imperial_radio);
		click(screen, R.id.goalTypeVal);
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(2);
		((EditText) screen.findViewById(R.id.stepsVal)).setText("12345");
		// Pauses the Setting screen, as opening another screen would, before the alert screen
		// starts.
		opened.pause();
		Intent pattern = new Intent(app, Settings_Wristband_Alert.class).putExtra("Setting_Alert_Number", 1);
		Activity alert = Robolectric.buildActivity(Settings_Wristband_Alert.class, pattern).setup().get();
		click(alert, R.id.setting_alert_flash_3);
		((SeekBar) alert.findViewById(R.id.setting_alert_flash_bar)).setProgress(2);
		// Leaving the alert screen with Back, followed by a second of looper time, lets its change
		// go out.
		alert.onBackPressed();
		host.idle(Duration.ofSeconds(1));

		List<String> sent = settings();
		// The assertion message prints everything that was sent, so a failure shows what is
		// missing.
		assertTrue(sent.toString(), sent.containsAll(Arrays.asList("0C 01 00 07 01", "0C 02 00 0D 01", "0C 03 1E 11 01",
				"03 B8", "08 04 0F", "0E 17 00 07 00 00", "16 00 7F 00", "18 01 02 00 00 00 00",
				"11 01 01 05 01 05 00 05 00", "11 01 02 03 01 05 00 05 00")));
		// Reads the stored maximum heart rate, falling back to 180 when none is stored.
		int max = prefs.getInt("User_WB_HeartRate_Maximun", 180);
		// With a maximum of 180 this is 117, 90 and 180, so "17 75 5A B4 18".
		assertEquals(String.format("17 %02X %02X %02X 18", max * 65 / 100, max / 2, max), lastSetting("17 "));
		assertTrue(lastSetting("01 ").substring(21).startsWith("C0 44 05"));
		assertTrue(lastSetting("04 ").endsWith("39 30 00 02"));
	}

	/** A notification of the app pkg, as the system hands it to the notification listener. */
	private static StatusBarNotification posted(String pkg, int id, String title, String text) {
		// Builds a notification with only a title and a text, on channel "c".
		Notification n = new Notification.Builder(RuntimeEnvironment.getApplication(), "c").setContentTitle(title).setContentText(text).build();
		// Wrapped with the given package and id for the current user, with post time 0.
		return new StatusBarNotification(pkg, pkg, id, null, 0, 0, n, Process.myUserHandle(), null, 0);
	}

	/** The alert texts the app sent the band (16 01, 16 02, 16 03 frames), each as "id:text". */
	private List<String> alerts() {
		List<String> list = new ArrayList<String>();
		// Alert frames start with 16; the second byte marks the first frame (01) and the
		// continuations.
		for (byte[] w : band.getWritten(NewWristBand.REQUEST)) {
			if (w[0] != 0x16) continue;
			// A first frame has its text from byte 10 and its id in byte 2; the other frames have
			// their text from byte 2.
			int from = w[1] == 1 ? 10 : 2;
			// A frame marked 03 loses three trailing bytes and the others lose one; NUL padding is
			// removed.
			String text = new String(w, from, w.length - from - (w[1] == 3 ? 3 : 1), StandardCharsets.UTF_8).replace("\0", "");
			// A first frame starts a new "id:text" entry, and each continuation is appended to the
			// latest entry.
			if (w[1] == 1) list.add(w[2] + ":" + text);
			else list.set(list.size() - 1, list.get(list.size() - 1) + text);
		}
		return list;
	}

	@Test
	public void forwardsPhoneAlertsToTheBand() throws Exception {
		// Granted before the connection, so the app can follow the phone's call state.
		shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
		connect();
		waitFor("the settings sync", 30, () -> band.getWritten(NewWristBand.REQUEST).stream().anyMatch(w -> w[0] == 0x30));
		// once the sync's last step, which would resend a pending alert, is over, alerts that come together start the sending themselves
		long quiet = System.currentTimeMillis() + 4000;
		waitFor("the sync's end", 10, () -> System.currentTimeMillis() > quiet);
		ShadowTelephonyManager phone = shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE));
		// A call that rings and is then dropped.
		phone.setCallState(TelephonyManager.CALL_STATE_RINGING, "+15550100");
		phone.setCallState(TelephonyManager.CALL_STATE_IDLE, "+15550100");
		// The listener instance that Host built and runs, so the calls reach the app's own
		// service.
		NotificationListener listener = host.service(NotificationListener.class);
		listener.onNotificationPosted(posted("com.whatsapp", 1, "Anna", "See you at the station at nine"));
		listener.onNotificationPosted(posted("com.google.android.gm", 2, "Bob", "Invoice"));
		// Both the ringing and the ended call go out with the number, under ids 1 and 2, and the
		// notifications under ids 4 and 6, as title: text.
		List<String> all = Arrays.asList("1:+15550100", "2:+15550100", "4:Anna: See you at the station at nine", "6:Bob: Invoice");
		waitFor("the alerts", 20, () -> alerts().equals(all));
	}

	@Test
	public void handsFirmwareToTheDfuService() throws Exception {
		connect();
		waitFor("the settings sync", 30, () -> band.getWritten(NewWristBand.REQUEST).stream().anyMatch(w -> w[0] == 0x30));
		app.startService(new Intent(app, WB_ANCS_SDK.class).putExtra("Wristband_Nordic_Device_Update", true)
				.putExtra("Wristband_Update_Path", "/sdcard/band.zip"));
		// "19 F2 01" is polled as the last of the update writes; the rest are checked once it has
		// been seen.
		waitFor("the update commands", 20, () -> settings().contains("19 F2 01"));
		assertTrue(settings().containsAll(Arrays.asList("03 38", "0C 01 00 09 00", "0C 02 00 09 00", "0C 03 00 09 00", "19 F0 FF")));
		// the band restarts for the update; on the new connection the file goes to the DFU service, which cannot run here
		band.leaveRange();
		// The band comes back in range as a restart would, giving the app a new connection.
		band.putInRange();
		Intent dfu = null;
		for (long end = System.currentTimeMillis() + 20000; dfu == null; Thread.sleep(20)) {
			assertTrue("timed out waiting for the DFU service", System.currentTimeMillis() < end);
			// Passes looper time directly rather than through host.idle, since Host.pump would
			// consume the started-service intents instead of leaving them for this loop.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			// Drains every service started since the last round, keeping the one for DfuService.
			for (Intent i = shadowOf(app).getNextStartedService(); i != null; i = shadowOf(app).getNextStartedService())
				if (i.getComponent().getClassName().equals(DfuService.class.getName())) dfu = i;
		}
		// The DFU intent carries the band's address and the path given with the update request.
		assertEquals(band.getAddress(), dfu.getStringExtra("no.nordicsemi.android.dfu.extra.EXTRA_DEVICE_ADDRESS"));
		assertEquals("/sdcard/band.zip", dfu.getStringExtra("no.nordicsemi.android.dfu.extra.EXTRA_FILE_PATH"));
	}

	private void startUpdate() {
		app.startService(new Intent(app, WB_ANCS_SDK.class).putExtra("Wristband_Nordic_Device_Update", true)
				.putExtra("Wristband_Update_Path", "/sdcard/band.zip"));
		// Runs the update request at once, so the update has started before the test goes on.
		host.pump();
	}

	@Test
	public void sendsNoAlertOnceAnUpdateHasStarted() throws Exception {
		// The pairing is set while the band is still out of range, so the notification cannot be
		// sent yet.
		start();
		host.service(NotificationListener.class).onNotificationPosted(posted("com.whatsapp", 1, "Anna", "Back home"));
		band.putInRange();
		// the update starts while the settings sync, whose last step would send the pending alert, runs
		waitFor("the settings sync", 30, () -> settings().contains("1A 01 00"));
		// The update starts once the settings write "1A 01 00" has been seen.
		startUpdate();
		waitFor("the update commands", 20, () -> settings().contains("19 F2 01"));
		// Five seconds of looper time, in which the pending alert is not sent.
		host.idle(Duration.ofSeconds(5));
		assertEquals(Arrays.asList(), alerts());
	}

	@Test
	public void asksNoSummaryOnceAnUpdateHasStarted() throws Exception {
		// a band that leaves the summary request unanswered, so the sync's watchdog goes on
		NewWristBand mute = new NewWristBand() {
			@Override
			protected synchronized void received(String uuid, byte[] data) {
				if (data[0] != 0x30) super.received(uuid, data);
			}
		};
		mute.putInRange();
		start();
		waitFor("the summary request", 30, () -> requests(mute, 0x30) > 0);
		startUpdate();
		// Writes made before and during the start of the update are dropped, so only later summary
		// requests are counted.
		mute.clearWrites();
		long end = System.currentTimeMillis() + 15000;
		// Waits 15 seconds of real time while looper time passes.
		waitFor("the watchdog's time", 20, () -> System.currentTimeMillis() > end);
		assertEquals(0, requests(mute, 0x30));
	}

	@Test
	public void deliversAlertsThatCameWhileAway() throws Exception {
		// The notification below arrives while the band is not yet in range.
		start();
		host.service(NotificationListener.class).onNotificationPosted(posted("com.whatsapp", 1, "Anna", "Back home"));
		band.putInRange();
		// The alert held back while the band was away is sent once it connects.
		waitFor("the alert", 30, () -> alerts().equals(Arrays.asList("4:Anna: Back home")));
		// The data sync still runs after the held-back alert.
		waitFor("the data sync after it", 30, () -> band.getWritten(NewWristBand.REQUEST).stream().anyMatch(w -> w[0] == 0x30));
	}
}
