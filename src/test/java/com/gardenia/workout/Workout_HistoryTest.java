/*
 * Tests the workout history screen and the summary screens it opens, against data written straight
 * into the app's preferences and DatabaseHandler before any activity starts. A fresh Host for each
 * test provides Bluetooth LE, permissions and bound services, and lets the activities that a
 * screen starts be built in turn through Host.next. One test reaches the history through the main
 * screen's drawer and follows it into a summary and the swipes between summaries. The others open
 * the history directly and delete rows by long press, checking both the list and the database.
 */
package com.gardenia.workout;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.gardenia.data.Data_HeartRate;
import com.gardenia.data.Data_Session;
import com.gardenia.data.DatabaseHandler;
import com.gardenia.smartband.R;
import com.gardenia.smartwatch.SmartWatch;
import com.gardenia.start.Host;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/** Workouts: two sessions of an older band (yesterday 18:00, two days ago 8:00), or two heart-rate workouts of model 10. */
@RunWith(RobolectricTestRunner.class)
public class Workout_HistoryTest {

	/**
	 * The band address stored as the pairing and used as the key for the seeded sessions, so that
	 * the screens and the checks read the same rows.
	 */
	private static final String BAND = "C4:BE:84:1A:2B:3C";
	private final Host host = new Host();
	/**
	 * The preferences file that band() writes the pairing into and that the heart-rate test
	 * switches to miles in.
	 */
	private final SharedPreferences prefs = RuntimeEnvironment.getApplication().getSharedPreferences("Latitude_WristBand", 0);
	/**
	 * Seeds sessions and heart-rate workouts and checks after a deletion how many are left.
	 */
	private final DatabaseHandler db = new DatabaseHandler(RuntimeEnvironment.getApplication());

	/**
	 * Formats the current local date moved back by the given number of days, so expected dates
	 * follow the day the test runs; with days 0 it formats today.
	 */
	private static String daysAgo(int days, String pattern) {
		Calendar c = Calendar.getInstance();
		c.add(Calendar.DAY_OF_YEAR, -days);
		return new SimpleDateFormat(pattern).format(c.getTime());
	}

	/**
	 * Stores the pairing that a connected band would leave: its model, the shared address and the
	 * current time as Firmware_Last_Check. The tests pair MKT13069 with sessions and MKT16038 with
	 * heart-rate workouts.
	 */
	private void band(String model) {
		prefs.edit().putString("Pairing_Device_MODEL", model).putString("Pairing_Device_Address", BAND)
				.putLong("Firmware_Last_Check", System.currentTimeMillis()).commit();
	}

	/**
	 * Seeds two sessions under BAND. 1080 and 1110 minutes of the day plus 30 seconds give the
	 * 18:00:00 start and the 0:30:30 duration that the summary checks expect.
	 */
	private void sessions() {
		band("MKT13069");
		ArrayList<Data_Session> list = new ArrayList<>();
		// 6 km in 30:30 and 5 km in 30:00.
		list.add(new Data_Session(daysAgo(1, "yy-MM-dd"), 1080, 0, 1110, 30, 4000, 60000000, 4000000));
		// The older session runs from minute 480 to minute 510, so 8:00 to 8:30, with no extra
		// seconds.
		list.add(new Data_Session(daysAgo(2, "yy-MM-dd"), 480, 0, 510, 0, 3000, 50000000, 3000000));
		db.SessionCreateData(BAND, list);
	}

	/**
	 * Builds Workout_History through the full lifecycle, so its list is filled before the test
	 * reads it.
	 */
	private static Activity history() {
		return Robolectric.buildActivity(Workout_History.class, new Intent(RuntimeEnvironment.getApplication(), Workout_History.class)).setup().get();
	}

	/**
	 * Reads a TextView's text and fails with a ClassCastException if the id names some other kind
	 * of view.
	 */
	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/**
	 * List items are maps from keys such as History_Date to display strings.
	 */
	private static String row(ListView list, int position, String key) {
		return (String) ((Map<?, ?>) list.getItemAtPosition(position)).get(key);
	}

	/** A long press on the row, answered Yes. */
	private static void delete(ListView list, int position) {
		// Calls the listener directly with a null view, as no real row view is needed to ask for
		// the deletion.
		list.getOnItemLongClickListener().onItemLongClick(list, null, position, position);
		// The confirmation that the long press opened is the latest dialog Robolectric recorded.
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Runs whatever the Yes click posted to the main looper, so the list and the database are
		// updated before the assertions.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Sends a down and an up event 100 ms apart at height 300 with no move events between them.
	 * From 400 to 100 is a swipe to the left and from 100 to 400 one to the right.
	 */
	private static void swipe(Activity a, float fromX, float toX) {
		long now = SystemClock.uptimeMillis();
		a.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, fromX, 300, 0));
		a.dispatchTouchEvent(MotionEvent.obtain(now, now + 100, MotionEvent.ACTION_UP, toX, 300, 0));
	}

	@Test
	public void drawerListsNewestFirstOpensAndSwipes() {
		sessions();
		// The main screen, whose drawer leads to the history.
		SmartWatch main = Robolectric.buildActivity(SmartWatch.class).setup().get();
		((DrawerLayout) main.findViewById(R.id.drawer_layout)).openDrawer(GravityCompat.START);
		// Draws frames for half a second so the drawer's slide animation completes before an entry
		// is clicked.
		host.frames(main, Duration.ofMillis(500));
		((ListView) main.findViewById(R.id.left_drawer)).performItemClick(null, 2, 2);
		// Lets the drawer close and the started activity be recorded before it is built.
		host.frames(main, Duration.ofSeconds(1));
		// The activity that the third drawer entry started, which the list lookups below treat as
		// the history.
		Activity history = host.next(main);

		ListView list = (ListView) history.findViewById(R.id.workout_history_list);
		// Newest first: yesterday's session is at position 0 and the one from two days ago is at
		// position 1.
		assertEquals(2, list.getCount());
		assertEquals(daysAgo(1, "MMM dd (EE)"), row(list, 0, "History_Date"));
		assertEquals(daysAgo(2, "MMM dd (EE)"), row(list, 1, "History_Date"));

		// A click on the newest row opens its summary.
		list.performItemClick(null, 0, 0);
		Activity summary = host.next(history);
		assertTrue(summary instanceof Workout_Summary);
		assertEquals(daysAgo(1, "MMM dd (EE)"), text(summary, R.id.workout_summary_date));
		assertEquals("18:00:00", text(summary, R.id.workout_summary_time));
		assertEquals("0:30:30", text(summary, R.id.workout_summary_duration_val));
		assertEquals("6.00", text(summary, R.id.workout_summary_distance_val));
		// 6 km in 30.5 minutes is 6 / (30.5 / 60) = 11.80 km/h.
		assertEquals("11.80", text(summary, R.id.workout_summary_speed_val));
		// 30.5 minutes over 6 km is 5.083 minutes per km, shown as 5:05.
		assertEquals("5:05", text(summary, R.id.workout_summary_pace_val));
		assertEquals("4000", text(summary, R.id.workout_summary_step_val));
		assertEquals("400", text(summary, R.id.workout_summary_calories_val));
		assertEquals(summary.getString(R.string.unit_km), text(summary, R.id.workout_summary_distance_unit));

		// A swipe to the left opens the next (older) workout in place of this one.
		swipe(summary, 400, 100);
		// The summary finishes itself, and host.next below builds the summary it started.
		assertTrue(summary.isFinishing());
		Activity older = host.next(summary);
		assertEquals(daysAgo(2, "MMM dd (EE)"), text(older, R.id.workout_summary_date));
		assertEquals("5.00", text(older, R.id.workout_summary_distance_val));
		// There is none older: the screen stays; a swipe to the right goes back to the newer one.
		swipe(older, 400, 100);
		// Swiping past the oldest session keeps the screen open and starts nothing.
		assertFalse(older.isFinishing());
		assertNull(shadowOf(older).getNextStartedActivity());
		// A right swipe starts the newer summary, yesterday's session.
		swipe(older, 100, 400);
		assertEquals(daysAgo(1, "MMM dd (EE)"), text(host.next(older), R.id.workout_summary_date));
	}

	@Test
	public void longPressDeletesTheSession() {
		sessions();
		// Opens the history directly, without the drawer.
		ListView list = (ListView) history().findViewById(R.id.workout_history_list);
		// Deletes the newest row, yesterday's session.
		delete(list, 0);
		assertEquals(1, list.getCount());
		assertEquals(daysAgo(2, "MMM dd (EE)"), row(list, 0, "History_Date"));
		// The deletion reaches the database as well, not only the list.
		assertEquals(1, db.SessionReadData(BAND).size());
	}

	@Test
	public void heartRateWorkoutInMilesAndItsDeletion() {
		// The model that the tests pair with heart-rate workouts, whose rows open
		// Workout_Summary_16037.
		band("MKT16038");
		// Switches the app to miles, so distance and speed are converted.
		prefs.edit().putBoolean("User_Setting_isMetric", false).commit();
		// Builds 400 comma-separated samples: every 50th is 2 and the rest run 90 + i % 60, so
		// from 90 to 149.
		StringBuilder samples = new StringBuilder();
		// A trailing comma follows each sample, including the last.
		for (int i = 0; i < 400; i++)
			samples.append(i % 50 == 0 ? 2 : 90 + i % 60).append(',');
		// 30 minutes, 5 km at 10 km/h, 10, 15 and 5 minutes above, in and below the zone.
		db.HeartRateCreateData(new Data_HeartRate(daysAgo(0, "yy-MM-dd 07:00:00"), 1800, 50000000, 10000, 5000, 3000000, 120,
				samples.toString(), 1, 600, 900, 300), "---", false);
		// Yesterday's shorter workout, which is left after the deletion below.
		db.HeartRateCreateData(new Data_HeartRate(daysAgo(1, "yy-MM-dd 07:00:00"), 600, 10000000, 6000, 1000, 500000, 100,
				"80,81,", 1, 0, 0, 0), "---", false);

		Activity history = history();
		ListView list = (ListView) history.findViewById(R.id.workout_history_list);
		// Today's workout comes first.
		assertEquals(daysAgo(0, "MMM dd (EE)"), row(list, 0, "History_Date"));
		list.performItemClick(null, 0, 0);
		Activity hr = host.next(history);
		// A heart-rate workout opens Workout_Summary_16037, not Workout_Summary.
		assertTrue(hr instanceof Workout_Summary_16037);
		// The 1800 seconds of the workout are shown as 0:30:00.
		assertEquals("0:30:00", text(hr, R.id.wb_history_duration_val));
		assertEquals("5000", text(hr, R.id.wb_history_step_val));
		assertEquals("300", text(hr, R.id.wb_history_calories_val));
		assertEquals("120", text(hr, R.id.wb_history_hrm_val));
		// 5 km / 1.609344 = 3.107 miles, shown as 3.11.
		assertEquals("3.11", text(hr, R.id.wb_history_distance_val));
		// 10 km/h / 1.609344 = 6.21 miles per hour.
		assertEquals("6.21", text(hr, R.id.wb_history_speedpace_val));
		assertEquals(hr.getString(R.string.unit_speed_mile), text(hr, R.id.wb_history_speedpace_unit));
		assertEquals("0:10:00", text(hr, R.id.wb_history_piechart_vhigh_val));
		// 900 of the 1800 seconds are in the zone, which makes 50 %.
		assertEquals("50 %", text(hr, R.id.wb_history_piechart_mod_per));
		// 300 / 1800 = 16.7 %, shown as 17 %.
		assertEquals("17 %", text(hr, R.id.wb_history_piechart_vlow_per));
		assertEquals(View.VISIBLE, hr.findViewById(R.id.wb_history_piechart_layout).getVisibility());
		// Draws the whole window once, so the chart's drawing code runs and has to complete
		// without an exception.
		hr.getWindow().getDecorView().draw(new Canvas(Bitmap.createBitmap(320, 800, Bitmap.Config.ARGB_8888)));

		// A tap on the box shows the pace (9:39 per mile), another the speed again.
		hr.findViewById(R.id.wb_history_speedpace_layout).performClick();
		assertEquals(hr.getString(R.string.Chest_history_Map_Pace), text(hr, R.id.wb_history_speedpace_title));
		// 60 / 6.2137 = 9.656 minutes per mile, which is 9 minutes 39 seconds.
		assertEquals("09:39", text(hr, R.id.wb_history_speedpace_val));
		hr.findViewById(R.id.wb_history_speedpace_layout).performClick();
		assertEquals("6.21", text(hr, R.id.wb_history_speedpace_val));

		// Deletes through the list that the earlier history screen still shows.
		delete(list, 0);
		assertEquals(1, list.getCount());
		assertEquals(daysAgo(1, "MMM dd (EE)"), row(list, 0, "History_Date"));
		// One of the two heart-rate workouts is left in the database.
		assertEquals(1, db.HeartRateReadAllData().size());
	}
}
