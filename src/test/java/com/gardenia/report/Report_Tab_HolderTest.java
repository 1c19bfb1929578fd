/*
 * Tests the history screen, Report_Tab_Holder, over two daily rows for a paired band: one for
 * today and one for 15 June of last year. The first test reaches the screen from the launcher's
 * drawer and checks the current week's blocks, graph data types and the arrows to the previous and
 * back to the current week. The second opens the screen directly in miles and checks the month and
 * year tabs, including going back to last year. The helpers read views under the tab content and
 * draw a graph before its bar values are read.
 */
package com.gardenia.report;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.v4.app.FragmentTabHost;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.gardenia.data.Data_Daily;
import com.gardenia.data.DatabaseHandler;
import com.gardenia.smartband.R;
import com.gardenia.smartwatch.SmartWatch;
import com.gardenia.start.Host;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Calendar;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** History (Report_Tab_Holder): a day of today and 15 June of last year, stored as the band's daily rows. */
@RunWith(RobolectricTestRunner.class)
public class Report_Tab_HolderTest {

	private static final String BAND = "C4:BE:84:1A:2B:3C";
	private final Host host = new Host();
	private final Calendar today = Calendar.getInstance();
	private final Calendar yearAgo = Calendar.getInstance();
	/**
	 * The pairing values and the unit setting are written to this preferences file.
	 */
	private final SharedPreferences prefs = RuntimeEnvironment.getApplication().getSharedPreferences("Latitude_WristBand", 0);
	private Activity report;

	@Before
	public void band() {
		// The model, address and firmware check time are committed before any activity is built in
		// either test.
		prefs.edit().putString("Pairing_Device_MODEL", "MKT13069").putString("Pairing_Device_Address", BAND)
				.putLong("Firmware_Last_Check", System.currentTimeMillis()).commit();
		// Only year, month and day are set, so yearAgo keeps today's time of day.
		yearAgo.set(today.get(Calendar.YEAR) - 1, Calendar.JUNE, 15);
		ArrayList<Data_Daily> rows = new ArrayList<>();
		// 3.5 km, 250 kcal, 40 active minutes, 100 + 200 + 20 minutes asleep.
		rows.add(new Data_Daily(format("yy-MM-dd", today), 6000, 35000000, 2500000, 40, 100, 200, 20, 0));
		// 1000 steps, 1 km, 50 kcal and 10 active minutes, used by the year checks in miles.
		rows.add(new Data_Daily(format("yy-MM-dd", yearAgo), 1000, 10000000, 500000, 10, 0, 0, 0, 0));
		new DatabaseHandler(RuntimeEnvironment.getApplication()).DailyCreateData(BAND, rows);
	}

	private static String format(String pattern, Calendar c) {
		return new SimpleDateFormat(pattern).format(c.getTime());
	}

	private String text(int id) {
		// Lookups go through the tab content view, so ids are found in the tab now shown.
		return ((TextView) report.findViewById(R.id.realtabcontent).findViewById(id)).getText().toString();
	}

	/** The bar graph, drawn. */
	private GraphView_Report graph(int id) {
		GraphView_Report graph = (GraphView_Report) report.findViewById(id);
		// The graph is drawn onto a 320 × 220 bitmap each time before its bar values are read.
		graph.draw(new Canvas(Bitmap.createBitmap(320, 220, Bitmap.Config.ARGB_8888)));
		return graph;
	}

	private void tap(int id) {
		report.findViewById(R.id.realtabcontent).findViewById(id).performClick();
		// Idling the main looper runs the work posted by the click before anything is read.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** A tap on the tab (Robolectric's TabHost keeps the tabs but draws no tab views). */
	private void tab(int index) {
		((FragmentTabHost) report.findViewById(android.R.id.tabhost)).setCurrentTab(index);
		// Switching tabs posts work to the main looper, so it is idled before the new tab is read.
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void drawerOpensCurrentWeekAndItsNeighbours() {
		SmartWatch main = Robolectric.buildActivity(SmartWatch.class).setup().get();
		((DrawerLayout) main.findViewById(R.id.drawer_layout)).openDrawer(GravityCompat.START);
		// After the drawer opens, the host runs 500 ms of frames before the item click. After the
		// click it runs a further second, and next then yields the activity the launcher started.
		host.frames(main, Duration.ofMillis(500));
		((ListView) main.findViewById(R.id.left_drawer)).performItemClick(null, 1, 1);
		host.frames(main, Duration.ofSeconds(1));
		report = host.next(main);
		shadowOf(Looper.getMainLooper()).idle();

		Calendar sunday = (Calendar) today.clone();
		// Steps back to Sunday: on a Wednesday (4) it moves back 3 days.
		sunday.add(Calendar.DAY_OF_YEAR, 1 - today.get(Calendar.DAY_OF_WEEK));
		Calendar saturday = (Calendar) sunday.clone();
		saturday.add(Calendar.DAY_OF_YEAR, 6);
		assertEquals(format("yyyy/MM/dd", sunday) + " - " + format("MM/dd", saturday), text(R.id.report_displaying_date));
		assertEquals("6000", text(R.id.report_block1_val));
		assertEquals("40", text(R.id.report_block2_val));
		assertEquals("250", text(R.id.report_block3_val));
		// 100 + 200 + 20 sleep minutes; block 5 is the deep part, 100.
		assertEquals("320", text(R.id.report_block4_val));
		assertEquals("100", text(R.id.report_block5_val));
		assertEquals("3.50", text(R.id.report_block6_val));
		assertEquals(report.getString(R.string.unit_km), text(R.id.report_block6_unit));
		// The right arrow is hidden on the current week, since no later week is offered.
		assertEquals(View.INVISIBLE, report.findViewById(R.id.report_displaying_right).getVisibility());

		// The data type: distance (in 1/100 km) first, a tap on the bar moves on to calories, a dot picks steps.
		int day = today.get(Calendar.DAY_OF_WEEK) - 1;
		// 3.5 km shows as 350 hundredths of a kilometre.
		assertEquals(350, graph(R.id.report_graph_week).GetBarValue(day));
		// The selector moves from distance to calories, 2,500,000 giving 250; spot 3 then picks
		// steps.
		report.findViewById(R.id.report_type_selection).performClick();
		assertEquals(250, graph(R.id.report_graph_week).GetBarValue(day));
		assertEquals(report.getString(R.string.Report_Graph_Calories), ((TextView) report.findViewById(R.id.activity_type)).getText().toString());
		report.findViewById(R.id.report_spot_3).performClick();
		assertEquals(6000, graph(R.id.report_graph_week).GetBarValue(day));

		tap(R.id.report_displaying_left);
		sunday.add(Calendar.DAY_OF_YEAR, -7);
		assertTrue(text(R.id.report_displaying_date).startsWith(format("yyyy/MM/dd", sunday) + " - "));
		assertEquals("0", text(R.id.report_block1_val));
		// The previous week has no rows, so both the step block and today's weekday bar are zero.
		assertEquals(0, graph(R.id.report_graph_week).GetBarValue(day));
		assertEquals(View.VISIBLE, report.findViewById(R.id.report_displaying_right).getVisibility());
		tap(R.id.report_displaying_right);
		// The right arrow brings back the current week and its 6000 steps.
		assertEquals("6000", text(R.id.report_block1_val));
	}

	@Test
	public void monthAndYearInMiles() {
		prefs.edit().putBoolean("User_Setting_isMetric", false).commit();
		// Opened directly with an explicit intent, after the unit is set to miles.
		report = Robolectric.buildActivity(Report_Tab_Holder.class, new Intent(RuntimeEnvironment.getApplication(), Report_Tab_Holder.class)).setup().get();
		shadowOf(Looper.getMainLooper()).idle();

		tab(1);
		assertEquals(format("yyyy/MM", today), text(R.id.report_month_value));
		assertEquals("6000", text(R.id.report_block1_val));
		// 3.5 km in miles.
		assertEquals("2.17", text(R.id.report_block6_val));
		assertEquals(report.getString(R.string.unit_mile), text(R.id.report_block6_unit));
		// Today's bar in the month is at day of month minus one, with 2.17 mi as 217.
		assertEquals(217, graph(R.id.report_graph_month).GetBarValue(today.get(Calendar.DAY_OF_MONTH) - 1));

		tab(2);
		assertEquals(format("yyyy", today), text(R.id.report_year_value));
		// On the year tab, the left arrow moves to last year, where only the 15 June row exists.
		tap(R.id.report_displaying_left);
		assertEquals(String.valueOf(today.get(Calendar.YEAR) - 1), text(R.id.report_year_value));
		assertEquals("1000", text(R.id.report_block1_val));
		assertEquals("50", text(R.id.report_block3_val));
		// 1 km in miles, and its week's bar in 1/100 mile.
		assertEquals("0.62", text(R.id.report_block6_val));
		// The week containing 15 June is bar WEEK_OF_YEAR − 1; 0.62 mi shows as 62.
		assertEquals(62, graph(R.id.report_graph_year).GetBarValue(yearAgo.get(Calendar.WEEK_OF_YEAR) - 1));
		tap(R.id.report_displaying_right);
		assertEquals(format("yyyy", today), text(R.id.report_year_value));
		// Back on the current year the right arrow is hidden again.
		assertEquals(View.INVISIBLE, report.findViewById(R.id.report_displaying_right).getVisibility());
	}
}
