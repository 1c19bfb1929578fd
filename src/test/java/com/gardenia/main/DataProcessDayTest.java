/*
 * Checks how DataProcess turns stored band records into the day screens' figures. Each test writes
 * minute rows, daily rows or heart-rate logging through DatabaseHandler under the paired address,
 * or sends the band service's status broadcast. It then points the app at a day with SetDBTime,
 * loads with LoadDailyData or LoadSimpleData, and reads summaries and graphs back. The simple
 * graphs follow the day given to SetDailyTime, separate from the daily view's, so tests copy
 * GetDBTime into it first.
 */
package com.gardenia.main;

import static com.gardenia.main.Days.BAND;
import static com.gardenia.main.Days.at;
import static com.gardenia.main.Days.bars;
import static com.gardenia.main.Days.logging;
import static com.gardenia.main.Days.minutes;
import static com.gardenia.main.Days.yymmdd;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.gardenia.data.Data_Daily;
import com.gardenia.data.DatabaseHandler;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashMap;
import java.util.TimeZone;

/** The day screens' jobs: a day's totals, sleep and graphs, live figures, and moving between days and tables. */
@RunWith(RobolectricTestRunner.class)
public class DataProcessDayTest {
	private final DataProcess app = (DataProcess) RuntimeEnvironment.getApplication();
	private final DatabaseHandler db = new DatabaseHandler(app);

	@Before
	public void paired() {
		// Stores BAND as the paired address, the same address every row below is written under.
		app.getSharedPreferences("Latitude_WristBand", Context.MODE_PRIVATE).edit().putString("Pairing_Device_Address", BAND).commit();
	}

	/** A past day without a daily row: totals from its minutes, the night before as sleep, its graphs and heart rate. */
	@Test
	public void pastDayFromItsMinutes() {
		db.MinuteCreateData(BAND, minutes(at(4, 22, 51), 10, false, 0, 0, 0, false), false);
		db.MinuteCreateData(BAND, minutes(at(4, 23, 1), 420, true, 0, 0, 0, false), false);
		db.MinuteCreateData(BAND, minutes(at(3, 6, 1), 10, false, 0, 0, 0, false), false);
		db.MinuteCreateData(BAND, minutes(at(3, 10, 1), 10, false, 12, 4, 30, true), false);
		// stamped at midnight: the day's last minute
		db.MinuteCreateData(BAND, minutes(at(2, 0, 0), 1, false, 7, 0, 0, false), false);
		db.HeartRate_LoggingCreate(logging(yymmdd(at(3, 0, 0)), "0600-70,0605-80"));

		app.SetDBTime(at(3, 12, 0));
		app.LoadDailyData();
		HashMap<String, Object> day = app.getDailySummary(true);
		// 127 steps are the ten minutes of 12 from the block above plus the 7 of the minute
		// stamped at midnight, which counts for this day.
		assertEquals(Arrays.<Object>asList(127, 40, 300000, 10), Arrays.asList(day.get("Summary_Step"),
				day.get("Summary_Calories"), day.get("Summary_Distance"), day.get("Summary_Active_Minute")));
		HashMap<String, Object> sleep = app.getDailySummary(false);
		// Only the 420 sleep-flagged minutes count as sleep, and all are deep, so total and deep
		// time agree.
		assertEquals(Arrays.<Object>asList(420, 420, 23, 30), Arrays.asList(sleep.get("Sleep_Total_Time"),
				sleep.get("Sleep_Deep_Time"), sleep.get("Sleep_Start_Time"), sleep.get("Sleep_End_Time")));
		assertEquals(1, app.getSleepGraph(0).size());

		app.SetDailyTime(app.GetDBTime());
		app.LoadSimpleData(0);
		// Bar 20 holds the ten minutes of 12 steps (120); the midnight minute's 7 steps land in
		// bar 47, the day's last.
		assertEquals("20=120 47=7", bars(app.getSimpleGraph(0), "Data_Number_Bar", "Data_Value"));
		assertEquals("20=3", bars(app.getSimpleGraph(2), "Data_Number_Bar", "Data_Value"));
		assertEquals(48, app.getSimpleGraph(4).size());
		// The heart-rate graph has 48 bars; bar 20's 75 is the mean of the day's two readings, 70
		// and 80.
		assertEquals(75, app.getSimpleGraph(4).get(20).get("Data_Value"));
		// the simple graph's heart rate follows its own day, not the daily view's
		app.SetDBTime(at(0, 12, 0));
		app.LoadSimpleData(0);
		assertEquals(75, app.getSimpleGraph(4).get(20).get("Data_Value"));
	}

	/** The band service's live figures reach getCurrentData and stand for today's totals. */
	@Test
	public void todayShowsLiveFigures() {
		Intent update = new Intent("com.bridelio.status.update.OEM.band");
		update.putExtra("Current_Step", 500);
		update.putExtra("Current_Distance", 2000);
		update.putExtra("Current_Calories", 30);
		update.putExtra("Current_HeartRate", 72);
		update.putExtra("Current_Active", 15);
		app.sendBroadcast(update);
		shadowOf(Looper.getMainLooper()).idle();
		// Indexes 0 to 3 are steps, calories, distance and active minutes; the heart rate sent is
		// not checked.
		assertEquals(Arrays.asList(500, 30, 2000, 15),
				Arrays.asList(app.getCurrentData(0), app.getCurrentData(1), app.getCurrentData(2), app.getCurrentData(3)));

		db.MinuteCreateData(BAND, minutes(at(0, 0, 1), 1, false, 3, 1, 1, false), false);
		app.SetDBTime(Calendar.getInstance());
		assertFalse(app.TodayArrow());
		app.LoadDailyData();
		assertEquals(500, app.getDailySummary(true).get("Summary_Step"));
		// The stored minute's 3 steps give way to the live 500, and the live distance appears
		// scaled by 100000: 2000 becomes 200000000.
		assertEquals(2000 * 100000, app.getDailySummary(true).get("Summary_Distance"));
	}

	/** A day with a time-zone change has two tables: the arrows walk them before they change the day. */
	@Test
	public void dayChangeWalksTheTablesOfADay() {
		TimeZone home = TimeZone.getDefault();
		try {
			TimeZone.setDefault(TimeZone.getTimeZone("GMT"));
			Calendar day = at(3, 12, 0);
			Calendar morning = at(3, 10, 1);
			db.MinuteCreateData(BAND, minutes(morning, 5, false, 10, 0, 0, false), false);
			// With the zone an hour later, five minutes of 20 steps are written with the last
			// argument true; the daily rows then give the plain date 111 steps and its _0 table
			// 222.
			TimeZone.setDefault(TimeZone.getTimeZone("GMT+01:00"));
			morning.add(Calendar.HOUR_OF_DAY, 4);
			db.MinuteCreateData(BAND, minutes(morning, 5, false, 20, 0, 0, false), true);
			String d = yymmdd(day);
			db.DailyCreateData(BAND, new ArrayList<Data_Daily>(Arrays.asList(new Data_Daily(d, 111, 0, 0, 0, 0, 0, 0, 0),
					new Data_Daily(d + "_0", 222, 0, 0, 0, 0, 0, 0, 0))));
			Calendar before = (Calendar) day.clone();
			before.add(Calendar.DAY_OF_YEAR, -1);
			Calendar after = (Calendar) day.clone();
			after.add(Calendar.DAY_OF_YEAR, 1);

			app.SetDBTime(day);
			assertFalse(app.TodayArrow());
			assertEquals("222/20", shown());
			// Going back first stays on the date and shows its plain table, 111 steps with a first
			// bar of 10; only the next step back reaches the day before.
			assertEquals(d, yymmdd(app.DayChange(false)));
			assertTrue(app.TodayArrow());
			assertEquals("111/10", shown());
			assertEquals(yymmdd(before), yymmdd(app.DayChange(false)));
			// Going forward walks the tables in the other order: the plain table, then _0, then
			// the next day.
			assertEquals(d, yymmdd(app.DayChange(true)));
			assertEquals("111/10", shown());
			assertEquals(d, yymmdd(app.DayChange(true)));
			assertEquals("222/20", shown());
			assertEquals(yymmdd(after), yymmdd(app.DayChange(true)));
		} finally {
			// The default zone is shared by the whole JVM, so it is restored for the tests that
			// run after this one.
			TimeZone.setDefault(home);
		}
	}

	/** "day steps/steps of the first minute bar" of the shown table. */
	private String shown() {
		// Loads the daily view, then copies its day into SetDailyTime so graph 0 shows the same
		// table before its first bar is read.
		app.LoadDailyData();
		app.SetDailyTime(app.GetDBTime());
		app.LoadSimpleData(3);
		return app.getDailySummary(true).get("Summary_Step") + "/" + app.getSimpleGraph(0).get(0).get("Data_Value");
	}
}
