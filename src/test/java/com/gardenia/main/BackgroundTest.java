package com.gardenia.main;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.PowerManager;
import android.widget.TextView;

import com.gardenia.data.Data_Fourbyte;
import com.gardenia.data.Data_Session;
import com.gardenia.data.DatabaseHandler;
import com.gardenia.setting.WatchPairing;
import com.gardenia.smartband.R;
import com.gardenia.standin.OldWristBand;
import com.gardenia.start.Host;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPowerManager;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.Callable;

/** The older bands' jobs through Background, each from the app's start, against the OldWristBand stand-in. */
@RunWith(RobolectricTestRunner.class)
public class BackgroundTest {
	private DataProcess app;
	private Host host;
	private SharedPreferences prefs;
	private final OldWristBand band = new OldWristBand();

	@Before
	public void start() {
		app = (DataProcess) RuntimeEnvironment.getApplication();
		prefs = app.getSharedPreferences(app.getString(R.string.app_prefs_name), Context.MODE_PRIVATE);
		// The phone: screen on, the app's task in front (Background reconnects only then).
		ActivityManager.RunningTaskInfo top = new ActivityManager.RunningTaskInfo();
		top.topActivity = new ComponentName(app, "com.gardenia.smartwatch.SmartWatch");
		shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Collections.singletonList(top));
		shadowOf((PowerManager) app.getSystemService(Context.POWER_SERVICE)).setIsScreenOn(true);
		host = new Host();
		host.pump();
	}

	@After
	public void unpair() {
		prefs.edit().putString("Pairing_Device_Address", "----").commit();
		app.DismissBGBLE();
		host.idle(Duration.ofSeconds(1));
	}

	/** How many times as fast as real time the main looper runs in until(). */
	private int pace = 10;

	/**
	 * Lets real time pass, for Background's timer threads, and the main looper run pace times as fast,
	 * until done or seconds of real time.
	 */
	private void until(Callable<Boolean> done, int seconds) throws Exception {
		long start = System.currentTimeMillis();
		long looper = 0;
		while (!done.call() && System.currentTimeMillis() - start < seconds * 1000L) {
			Thread.sleep(30);
			for (; looper < pace * (System.currentTimeMillis() - start); looper += 100) host.idle(Duration.ofMillis(100));
		}
		assertTrue(done.call());
	}

	/** The paired band in range; the launcher's InitBGBLE starts the link, until certified. */
	private void connect() throws Exception {
		band.putInRange();
		prefs.edit().putString("Pairing_Device_Address", band.getAddress()).putString("Pairing_Device_MODEL", "MKT14019").commit();
		app.InitBGBLE();
		until(() -> app.GetDeviceConnection() > 0, 30);
	}

	private List<Integer> commands(String uuid) {
		List<Integer> list = new ArrayList<Integer>();
		for (byte[] b : band.getWritten(uuid)) list.add(b[0] & 0xFF);
		return list;
	}

	@Test
	public void pairsFromWatchPairingAndUnpairs() throws Exception {
		pace = 3; // Background's 25 s pairing scan (looper) must outlast its first 5 s look at the list (timer)
		OldWristBand farther = new OldWristBand("F0:00:00:00:00:02", "MKT14009", "V1.00");
		farther.setRssi(-80);
		farther.putInRange();
		band.putInRange();
		WatchPairing screen = Robolectric.buildActivity(WatchPairing.class).setup().get();
		TextView id = screen.findViewById(R.id.pair_sep_ID_val);
		TextView version = screen.findViewById(R.id.pair_sep_firmware_val);
		TextView button = screen.findViewById(R.id.pair_sep_pbutton);
		button.performClick();
		until(() -> band.getAddress().equals(id.getText().toString()), 30);
		assertEquals("V1.05", version.getText().toString());
		assertEquals(app.getString(R.string.Pair_Device_unpair), button.getText().toString());
		assertEquals(band.getAddress(), prefs.getString("Pairing_Device_Address", "----"));
		assertEquals("MKT14019", prefs.getString("Pairing_Device_MODEL", "---"));
		assertEquals("V1.05", prefs.getString("Pairing_Device_Version", "----"));
		// The band was told the address it reported, reversed, as its bond.
		assertArrayEquals(new byte[] {0x10, 0x01, 0, 0, 0, 0, (byte) 0xF0}, band.getWritten(OldWristBand.USER_INFO).get(0));
		until(() -> app.GetDeviceConnection() > 0, 10);
		// Back on the main screen, whose resume starts Background again; the band leaves and comes back.
		app.InitBGBLE();
		host.pump();
		band.leaveRange();
		until(() -> app.GetDeviceConnection() == 0, 5);
		band.putInRange();
		until(() -> app.GetDeviceConnection() > 0, 30);

		button.performClick();
		host.idle(Duration.ofSeconds(1));
		assertEquals("----", id.getText().toString());
		assertEquals("---", prefs.getString("Pairing_Device_MODEL", "---"));
		assertEquals(0x0E, (int) commands(OldWristBand.REQUEST).get(commands(OldWristBand.REQUEST).size() - 1));
		assertFalse(band.isConnected());
		assertEquals(0, app.GetDeviceConnection());
	}

	@Test
	public void syncSavesTheBandsRecordsAndDataProcessShowsTheDay() throws Exception {
		Calendar now = Calendar.getInstance();
		Calendar yesterday = (Calendar) now.clone();
		yesterday.add(Calendar.DATE, -1);
		long minute = now.getTimeInMillis() / 60000 * 60000;
		band.addMinute(minute - 180000, false, 30, 20, 10, true);
		band.addMinute(minute - 120000, false, 300, 21, 11, true);
		band.addMinute(minute - 60000, true, 5, 0, 1, false);
		band.addDay(yesterday.get(Calendar.YEAR), yesterday.get(Calendar.MONTH) + 1, yesterday.get(Calendar.DAY_OF_MONTH), 9876, 7000, 40000, 80, 120, 200, 30);
		band.addDay(now.get(Calendar.YEAR), now.get(Calendar.MONTH) + 1, now.get(Calendar.DAY_OF_MONTH), 330, 41000, 2200, 2, 0, 0, 0);
		band.addWorkout(now.get(Calendar.YEAR), now.get(Calendar.MONTH) + 1, now.get(Calendar.DAY_OF_MONTH), 600, 5, 630, 50, 1200, 9000000, 800000);
		connect();
		until(() -> app.getDBstatus(), 60);

		String today = new SimpleDateFormat("yy-MM-dd").format(now.getTime());
		DatabaseHandler db = new DatabaseHandler(app);
		List<Data_Fourbyte> minutes = db.MinuteReadDataTableName(band.getAddress(), today, true, -1);
		assertEquals(minute - 180000, minutes.get(0).getStartTime());
		assertEquals(300, minutes.get(1).getStep_or_Move());
		assertEquals(21, minutes.get(1).getDistance());
		assertEquals(minute - 60000, minutes.get(2).getStartTime());
		assertTrue(minutes.get(2).getSleepStatus());
		List<Data_Session> sessions = db.SessionReadData(band.getAddress());
		assertEquals(1, sessions.size());
		assertEquals(600, sessions.get(0).getStart_Minute());
		assertEquals(9000000, sessions.get(0).getDistance());
		// The band is told to drop the workouts it handed over.
		assertTrue(commands(OldWristBand.REQUEST).contains(0x26));

		// Today's graph from the minutes; the day before from its day record.
		app.LoadDailyData();
		int steps = 0;
		for (HashMap<String, Object> group : app.getDailyGraph(0)) steps += (Integer) group.get("Data_Value");
		assertEquals(330, steps);
		app.DayChange(false);
		app.LoadDailyData();
		assertEquals(9876, app.getDailySummary(true).get("Summary_Step"));
		assertEquals(400, app.getDailySummary(true).get("Summary_Calories"));
		assertEquals(200, app.getDailySummary(false).get("Sleep_Light_Time"));
	}

	@Test
	public void reconnectsToTheBondedBandWhenItComesBack() throws Exception {
		connect();
		until(() -> app.getDBstatus(), 30);
		band.leaveRange();
		until(() -> app.GetDeviceConnection() == 0, 5);
		band.clearWrites();
		band.putInRange();
		until(() -> commands(OldWristBand.REQUEST).contains(0x00), 20);
		// Bonded already: certified at once, with no address exchange, then the settings and a new sync.
		assertEquals(Arrays.asList(0x21, 0x22, 0x0D, 0x00), commands(OldWristBand.REQUEST).subList(0, 4));
		assertFalse(commands(OldWristBand.USER_INFO).contains(0x10));
		assertTrue(app.GetDeviceConnection() > 0);
	}

	@Test
	public void liveFiguresAndBatteryReachDataProcess() throws Exception {
		band.setLive(5432, 4100, 230, 61, 42);
		band.setBattery(45);
		connect();
		until(() -> app.getCurrentData(0) == 5432, 10);
		assertEquals(230, app.getCurrentData(1));
		assertEquals(4100, app.getCurrentData(2));
		assertEquals(42, app.getCurrentData(3));
		// 40..59 % is the third of five battery marks, after status 1 = connected.
		until(() -> app.GetDeviceConnection() == 4, 60);
	}

	@Test
	public void settingsArePushedToTheBand() throws Exception {
		connect();
		until(() -> commands(OldWristBand.REQUEST).contains(0x00), 60);
		Calendar birthday = Calendar.getInstance();
		birthday.add(Calendar.YEAR, -30);
		prefs.edit().putString("User_Account_Birthday", new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(birthday.getTime())).commit();
		prefs.edit().putInt("User_Setting_Alarm_1_Hour", 6).putInt("User_Setting_Alarm_1_Minute", 45)
				.putBoolean("User_Setting_Alarm_1_On", true).putInt("User_Account_Weight", 70)
				.putInt("User_Setting_Daily_Goal_Step", 12345).putString("User_Account_User_Name", "ANNE").commit();
		band.clearWrites();
		app.Sync_Setting(); // as the Setting screen does when it closes
		host.idle(Duration.ofSeconds(4));

		List<byte[]> written = band.getWritten(OldWristBand.USER_INFO);
		assertEquals(Arrays.asList(0x01, 0x02, 0x03, 0x04, 0x05, 0x0A, 0x0B, 0x0C, 0x0C, 0x0C, 0x0D, 0x0E, 0x08, 0x14),
				commands(OldWristBand.USER_INFO));
		byte[] profile = written.get(0);
		assertEquals(7000 % 256, profile[7] & 0xFF);
		assertEquals(7000 / 256, profile[8] & 0xFF);
		assertArrayEquals(new byte[] {0x04, 0x10, 0x27, 0, (byte) 0x88, 0x13, 0, 0x39, 0x30, 0, 0}, written.get(3));
		assertArrayEquals(new byte[] {0x0A, 'A', 'N', 'N', 'E', 0}, written.get(5));
		assertArrayEquals(new byte[] {0x0C, 1, 45, 6, 1, 0}, written.get(7));
		assertEquals(30, written.get(10)[4]); // the age, 30 on the birthday
	}

	@Test
	public void minuteSyncReadsTheBandAgainWhenNoSummaryIsStored() throws Exception {
		connect();
		until(() -> app.getDBstatus(), 60);
		DatabaseHandler db = new DatabaseHandler(app);
		db.SummaryDeleteData(band.getAddress());
		app.setDBstatus();
		// The next minute's sync has no summary to count from: it reads the band's records anew.
		until(() -> app.getDBstatus(), 90);
		assertNotNull(db.SummaryReadData(band.getAddress()));
	}

	@Test
	public void dismissLetsTheWakeLockGo() throws Exception {
		connect();
		// Screen off: Background holds a wake lock to go on syncing.
		shadowOf((PowerManager) app.getSystemService(Context.POWER_SERVICE)).setIsScreenOn(false);
		until(() -> ShadowPowerManager.getLatestWakeLock().isHeld(), 5);
		app.DismissBGBLE();
		host.idle(Duration.ofSeconds(1));
		Thread.sleep(2000);
		assertFalse(ShadowPowerManager.getLatestWakeLock().isHeld());
	}
}
