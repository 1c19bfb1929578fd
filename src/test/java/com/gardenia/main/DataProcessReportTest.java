/*
 * Tests DataProcess's week, month and year reports over a fixed set of daily rows and heart-rate
 * logs around 12 March 2024. Before each test, rows() commits the band address and seeds five
 * daily rows and two days of logging. Each Load call takes a calendar day and fills the data read
 * through getReportSummary(type) and getReportGraph(type, kind), with types 0, 1 and 2 for week,
 * month and year. The summary helper joins several summary values into one string, so one
 * assertion covers a whole line of figures.
 */
package com.gardenia.main;

import static com.gardenia.main.Days.BAND;
import static com.gardenia.main.Days.bars;
import static com.gardenia.main.Days.logging;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.SharedPreferences;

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

/** The report screen's jobs: week, month and year summaries and bars from the daily rows. */
@RunWith(RobolectricTestRunner.class)
public class DataProcessReportTest {
	private final DataProcess app = (DataProcess) RuntimeEnvironment.getApplication();
	private final SharedPreferences prefs = app.getSharedPreferences("Latitude_WristBand", Context.MODE_PRIVATE);

	@Before
	public void rows() {
		prefs.edit().putString("Pairing_Device_Address", BAND).commit();
		DatabaseHandler db = new DatabaseHandler(app);
		// Mon 11 and Tue 12 March 2024 (the 12th also after a time-zone change), 1 July, and Sun 31 December 2023,
		// which falls in the first week of 2024
		db.DailyCreateData(BAND, new ArrayList<Data_Daily>(Arrays.asList(
				new Data_Daily("24-03-11", 8000, 60000000, 2000000, 30, 100, 200, 20, 0),
				new Data_Daily("24-03-12", 6000, 40000000, 1000000, 10, 60, 100, 0, 0),
				new Data_Daily("24-03-12_0", 1000, 0, 0, 0, 0, 0, 0, 0),
				new Data_Daily("24-07-01", 3000, 0, 0, 0, 0, 0, 0, 0),
				new Data_Daily("23-12-31", 4000, 0, 0, 0, 0, 0, 0, 0))));
		// The days' heart-rate means are 75 (70 and 80) and 90, as the type-5 week bars show.
		db.HeartRate_LoggingCreate(logging("24-03-11", "0600-70,0605-80"));
		db.HeartRate_LoggingCreate(logging("24-03-12", "0700-90"));
	}

	/**
	 * Noon on Tuesday 12 March 2024 in the default time zone; the week shown starts Sunday 10
	 * March.
	 */
	private static Calendar march12() {
		Calendar c = Calendar.getInstance();
		c.set(2024, Calendar.MARCH, 12, 12, 0, 0);
		return c;
	}

	private String summary(int type, String... names) {
		HashMap<String, Object> s = app.getReportSummary(type);
		// The type picks the key prefix: 0 week, 1 month, 2 year; any other value throws
		// ArrayIndexOutOfBoundsException here.
		String prefix = new String[] {"Weekly_Summary_", "Monthly_Summary_", "Year_Summary_"}[type];
		StringBuilder text = new StringBuilder();
		for (String name : names)
			text.append(text.length() == 0 ? "" : " ").append(s.get(prefix + name));
		return text.toString();
	}

	@Test
	public void weekMonthAndYear() {
		app.LoadWeeklyData(march12());
		// Averages over the two days: steps (8000 + 6000 + 1000) / 2 = 7500. Sleep adds the three
		// sleep fields, (320 + 160) / 2 = 240, and deep (100 + 60) / 2 = 80. The heart-rate means
		// 75 and 90 average 82.5, shown as 82.
		assertEquals("7500 50000000 1500000 20 240 80 82", summary(0, "Step", "Distance", "Calories", "Active", "Sleep", "Deep_Sleep", "HeartRate"));
		assertEquals("24-03-10", app.getReportSummary(0).get("Weekly_Summary_Start"));
		// Bars are keyed by day of week counted from Sunday as 0; kind 2 is steps.
		assertEquals("1=8000 2=6000 2=1000", bars(app.getReportGraph(0, 2), "Report_Data_Bar", "Report_Data_Bar_Value"));
		// Kind 0 is distance in hundredths of a kilometre: 60,000,000 gives 600.
		assertEquals("1=600 2=400 2=0", bars(app.getReportGraph(0, 0), "Report_Data_Bar", "Report_Data_Bar_Value"));
		assertEquals("1=75 2=90", bars(app.getReportGraph(0, 5), "Report_Data_Bar", "Report_Data_Bar_Value"));

		app.LoadMonthlyData(march12());
		assertEquals("7500 50000000 1500000 82", summary(1, "Step", "Distance", "Calories", "HeartRate"));
		// Month bars are keyed by day of month minus one, so 11 March is bar 10.
		assertEquals("10=8000 11=6000 11=1000", bars(app.getReportGraph(1, 2), "Report_Data_Bar", "Report_Data_Bar_Value"));

		app.LoadYearData(march12());
		// weeks: 1 (31 Dec) 4000, 11 (Mon-Tue) 7500 a day, 27 (1 July) 3000
		assertEquals("4833 50000000", summary(2, "Step", "Distance"));
		// One bar per week of the year; index 0 is week 1 and index 10 is week 11.
		assertEquals(53, app.getReportGraph(2, 2).size());
		assertEquals(4000, app.getReportGraph(2, 2).get(0).get("Report_Data_Bar_Value"));
		assertEquals(7500, app.getReportGraph(2, 2).get(10).get("Report_Data_Bar_Value"));
		assertEquals(82, app.getReportSummary(2).get("Year_Summary_HeartRate"));
	}

	/** In miles, the year's distance agrees with its weeks' and months' (converted once). */
	@Test
	public void yearDistanceInMilesConvertedOnce() {
		prefs.edit().putBoolean("User_Setting_isMetric", false).commit();
		app.LoadWeeklyData(march12());
		int week = (Integer) app.getReportSummary(0).get("Weekly_Summary_Distance");
		app.LoadYearData(march12());
		int year = (Integer) app.getReportSummary(2).get("Year_Summary_Distance");
		// Week 11's 5 km a day (50,000,000) becomes 310 hundredths of a mile, 3.10 mi.
		assertEquals(310, app.getReportGraph(2, 0).get(10).get("Report_Data_Bar_Value"));
		// The bound allows only rounding between the week and year figures, not a factor of about
		// 0.62 that a second conversion would add.
		assertTrue(week + " vs " + year, Math.abs(week - year) < 100000);
	}
}
