/*
 * Tests the three pages of SmartWatch, the launcher, against data written through DatabaseHandler
 * for a paired band. Each test stores a model and address with band(), seeds minute, daily or
 * heart-rate rows, and launches the activity. It reads text views and progress bars, and uses
 * drawn() to read back what a view drew through Robolectric's ShadowCanvas. LEGACY graphics mode
 * is set so that canvas history is recorded. Some tests then change settings or pick another day
 * and resume or click to make the pages reload.
 */
package com.gardenia.mainframe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.gardenia.data.Data_Daily;
import com.gardenia.data.Data_Fourbyte;
import com.gardenia.data.DatabaseHandler;
import com.gardenia.smartband.R;
import com.gardenia.smartwatch.SmartWatch;
import com.gardenia.start.Host;
import com.gardenia.ulity.ArcProgressbar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowCanvas;
import org.robolectric.shadows.ShadowDialog;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

/** The launcher's three pages, fed with rows put in through DatabaseHandler for a paired band. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.LEGACY)
public class MainPagesTest {
	private static final String BAND = "C4:BE:84:1A:2B:3C";
	/**
	 * Created with each test instance, before any activity is built.
	 */
	private final Host host = new Host();
	/**
	 * Both band() and the tests' settings write to this preferences file, which the pages are
	 * expected to read.
	 */
	private final SharedPreferences prefs = RuntimeEnvironment.getApplication().getSharedPreferences("Latitude_WristBand", 0);
	private final DatabaseHandler db = new DatabaseHandler(RuntimeEnvironment.getApplication());

	private void band(String model) {
		// Besides the model and address, the firmware check time is stamped with the current time.
		prefs.edit().putString("Pairing_Device_MODEL", model).putString("Pairing_Device_Address", BAND)
				.putLong("Firmware_Last_Check", System.currentTimeMillis()).commit();
	}

	/** Today (daysAgo 0) or an earlier day at hour:minute. */
	private static Calendar at(int daysAgo, int hour, int minute) {
		Calendar c = Calendar.getInstance();
		c.add(Calendar.DAY_OF_YEAR, -daysAgo);
		c.set(Calendar.HOUR_OF_DAY, hour);
		c.set(Calendar.MINUTE, minute);
		c.set(Calendar.SECOND, 0);
		c.set(Calendar.MILLISECOND, 0);
		return c;
	}

	/**
	 * Stores count records, one a minute from first, all with the same figures, for the BAND
	 * address.
	 */
	private void minutes(Calendar first, int count, boolean asleep, int step, int calories, int distance, boolean active) {
		ArrayList<Data_Fourbyte> list = new ArrayList<>();
		for (int i = 0; i < count; i++)
			list.add(new Data_Fourbyte(first.getTimeInMillis() + i * 60000L, asleep, step, calories, distance, active, 0));
		db.MinuteCreateData(BAND, list, false);
	}

	private static ActivityController<SmartWatch> launch() {
		// setup() takes the activity through create, start and resume; idling the main looper then
		// runs tasks posted during that.
		ActivityController<SmartWatch> c = Robolectric.buildActivity(SmartWatch.class).setup();
		shadowOf(Looper.getMainLooper()).idle();
		return c;
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	private static String text(View parent, int id) {
		return ((TextView) parent.findViewById(id)).getText().toString();
	}

	/** What the view draws: its texts and a "<path>" for each line, and the colours of its rectangles in drawing order. */
	private static List<String> drawn(View v, List<Integer> rectColours) {
		// The bitmap's pixels are never read, so 1×1 is enough; the assertions use only the
		// shadow's recorded history.
		Canvas canvas = new Canvas(Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888));
		v.draw(canvas);
		ShadowCanvas s = Shadow.extract(canvas);
		List<String> texts = new ArrayList<>();
		for (int i = 0; i < s.getTextHistoryCount(); i++)
			texts.add(s.getDrawnTextEvent(i).text);
		// One "<path>" is added per path drawn, after all the texts, so a text's position in the
		// list is unaffected by paths.
		for (int i = 0; i < s.getPathPaintHistoryCount(); i++)
			texts.add("<path>");
		for (int i = 0; rectColours != null && i < s.getRectPaintHistoryCount(); i++)
			rectColours.add(s.getDrawnRect(i).paint.getColor() | 0xFF000000);
		return texts;
	}

	/** Page 0: today's daily row against the goals Settings stores, in km and then in miles. */
	@Test
	public void page0ShowsTheDaysTotalsAgainstTheGoals() {
		band("MKT14019");
		prefs.edit().putInt("User_Setting_Daily_Goal_Calories", 500).putInt("User_Setting_Daily_Goal_Distance", 5000).commit();
		db.DailyCreateData(BAND, new ArrayList<>(Arrays.asList(
				new Data_Daily(new SimpleDateFormat("yy-MM-dd").format(at(0, 0, 0).getTime()), 7500, 45000000, 2500000, 75, 0, 0, 0, 0))));
		ActivityController<SmartWatch> c = launch();
		SmartWatch a = c.get();

		// Figures against goals: 7500 of 10000 steps is 75%. 45,000,000 is 4.50 km of 5.00, which
		// is 90%. 2,500,000 is 250 of 500 kcal, which is 50%. 75 active minutes show as 1 h 15 m.
		assertEquals(Arrays.asList("7500", "4.50", "250", "1 h 15 m"),
				Arrays.asList(text(a, R.id.step_val), text(a, R.id.dis_val), text(a, R.id.burn_val), text(a, R.id.vactive_val)));
		assertEquals(Arrays.asList("Steps · goal 10000", "Distance · goal 5.00 km", "Calories · goal 500 kcal", "Active time"),
				Arrays.asList(text(a, R.id.step_title), text(a, R.id.dis_title), text(a, R.id.burn_title), text(a, R.id.vactive_title)));
		assertEquals(Arrays.asList(75, 90, 50), Arrays.asList(((ArcProgressbar) a.findViewById(R.id.step_progress)).getProgressPercen(),
				((ArcProgressbar) a.findViewById(R.id.dis_progress)).getProgressPercen(),
				((ArcProgressbar) a.findViewById(R.id.burn_progress)).getProgressPercen()));
		assertFalse(a.findViewById(R.id.vactive_progress).isShown());

		// The pages read the unit setting again only after the pause and resume below.
		prefs.edit().putBoolean("User_Setting_isMetric", false).commit();
		c.pause().resume();
		shadowOf(Looper.getMainLooper()).idle();
		// 4.50 km is 2.79 mi and the 5 km goal 3.10 mi; the ratio, and so the 90%, does not
		// change.
		assertEquals("2.79", text(a, R.id.dis_val));
		assertEquals("Distance · goal 3.10 mi", text(a, R.id.dis_title));
		assertEquals(90, ((ArcProgressbar) a.findViewById(R.id.dis_progress)).getProgressPercen());
	}

	/** Page 1 on the heart-rate band: the metric blocks pick the series, +/- zoom, the heart-rate button toggles the overlay. */
	@Test
	public void page1GraphsEachMetricZoomsAndOverlaysHeartRate() {
		band("MKT16038");
		// Five quiet minutes at 8 h with calories but no steps, then ten active minutes at 10 h
		// with 100 steps each.
		minutes(at(0, 8, 1), 5, false, 0, 20, 0, false);
		minutes(at(0, 10, 1), 10, false, 100, 50, 30, true);
		HashMap<String, String> hr = new HashMap<>();
		hr.put("KEY_HEARTRATE_LOGGING_DATE", new SimpleDateFormat("yy-MM-dd").format(at(0, 0, 0).getTime()));
		hr.put("KEY_HEARTRATE_LOGGING_TEXT", "1000-90,1005-100");
		db.HeartRate_LoggingCreate(new ArrayList<>(Arrays.asList(hr)));
		ActivityController<SmartWatch> c = launch();
		SmartWatch a = c.get();
		View graph = a.findViewById(R.id.current_graph_normal);
		View heart = a.findViewById(R.id.wb_chart_heartrate_but);

		List<Integer> bars = new ArrayList<>();
		List<String> texts = drawn(graph, bars);
		assertTrue(texts.toString(), texts.containsAll(Arrays.asList("Steps", "/5 min", "bpm", "<path>")));
		// Steps come only from the 10 h minutes, so the steps graph at the default 5-minute zoom
		// draws two bars.
		assertEquals(2, bars.size());
		assertEquals(View.VISIBLE, heart.getVisibility());
		// The first click hides the heart-rate overlay and the second brings back its axis label
		// and line.
		heart.performClick();
		assertFalse(drawn(graph, null).contains("bpm"));
		heart.performClick();
		assertTrue(drawn(graph, null).containsAll(Arrays.asList("bpm", "<path>")));

		a.findViewById(R.id.main_graph_block1b).performClick();
		bars.clear();
		assertTrue(drawn(graph, bars).contains("Cal"));
		// Calories include the 8 h minutes too, which adds one bar over the steps graph.
		assertEquals(3, bars.size());

		a.findViewById(R.id.daily_sep_plus).performClick();
		bars.clear();
		assertTrue(drawn(graph, bars).contains("/1 min"));
		// One bar for each of the 15 stored minutes; the zoom level reached, 3, is kept in the
		// preferences.
		assertEquals(15, bars.size());
		assertEquals(3, prefs.getInt("Zooming_Level_Out_1", -1));
		a.findViewById(R.id.daily_sep_plus).performClick();
		// A further plus leaves the zoom at one minute.
		assertTrue(drawn(graph, null).contains("/1 min"));
		a.findViewById(R.id.daily_sep_minus).performClick();
		a.findViewById(R.id.daily_sep_minus).performClick();
		a.findViewById(R.id.daily_sep_minus).performClick();
		a.findViewById(R.id.daily_sep_minus).performClick();
		bars.clear();
		assertTrue(drawn(graph, bars).contains("/30 min"));
		// Four minus clicks reach 30 minutes, where the 8 h and 10 h minutes fall into two bars.
		assertEquals(2, bars.size());

		// an older band has no heart rate
		band("MKT14019");
		// The model change takes effect only after the activity is paused and resumed.
		c.pause().resume();
		assertEquals(View.GONE, heart.getVisibility());
		assertFalse(drawn(graph, null).contains("bpm"));
	}

	/** Page 1 on a day without steps: the heart-rate axis still follows the heart-rate line. */
	@Test
	public void page1LabelsTheHeartRateAxisWithoutBars() {
		band("MKT16038");
		minutes(at(0, 8, 1), 5, false, 0, 20, 0, false);
		HashMap<String, String> hr = new HashMap<>();
		hr.put("KEY_HEARTRATE_LOGGING_DATE", new SimpleDateFormat("yy-MM-dd").format(at(0, 0, 0).getTime()));
		hr.put("KEY_HEARTRATE_LOGGING_TEXT", "1000-90,1005-100");
		db.HeartRate_LoggingCreate(new ArrayList<>(Arrays.asList(hr)));
		List<String> texts = drawn(launch().get().findViewById(R.id.current_graph_normal), null);
		// With all steps zero there are no bars, yet the bpm axis is still labelled 100, 75, 50
		// and 25 for the heart-rate line.
		assertTrue(texts.toString(), texts.containsAll(Arrays.asList("Steps", "bpm", "<path>", "100", "75", "50", "25")));
	}

	/** Page 2: last night's sleep, its parts in h/m and per cent, and the timeline from 23 h, deep drawn under light and wake. */
	@Test
	public void page2ShowsLastNightOnItsTimeline() {
		band("MKT14019");
		// Yesterday 22:51–23:00 awake, then asleep 23:01–00:00 (60 minutes). Today 00:01, a
		// sleeping minute with 200 steps, follows, then 00:02–07:00 asleep (419) and 07:01–07:10
		// awake.
		minutes(at(1, 22, 51), 10, false, 0, 0, 0, false);
		minutes(at(1, 23, 1), 60, true, 0, 0, 0, false);
		minutes(at(0, 0, 1), 1, true, 200, 0, 0, false);
		minutes(at(0, 0, 2), 419, true, 0, 0, 0, false);
		minutes(at(0, 7, 1), 10, false, 0, 0, 0, false);
		SmartWatch a = launch().get();

		View total = a.findViewById(R.id.sleep_val);
		// 60 + 1 + 419 = 480 sleeping minutes, shown as 8 h 00 m.
		assertEquals("8 h 00 m", text(total, R.id.h_m_hour) + " h " + text(total, R.id.h_m_minute) + " m");
		assertEquals(Arrays.asList("(97.3%)", "(2.1%)", "(0.6%)"),
				Arrays.asList(text(a, R.id.sleep_deep_val), text(a, R.id.sleep_light_val), text(a, R.id.sleep_wake_val)));
		List<Integer> rects = new ArrayList<>();
		List<String> texts = drawn(a.findViewById(R.id.current_graph_sleep), rects);
		assertEquals("Sleep time", texts.get(0));
		assertEquals("23", texts.get(1));
		// Rectangles are expected in drawing order deep, light, wake, so deep lies under the other
		// two.
		assertEquals(Arrays.asList(Color.rgb(30, 60, 140), Color.rgb(110, 170, 240), Color.rgb(245, 160, 30)), rects);

		// a night known only from the band's daily record: its totals, on the empty default timeline
		db.DailyCreateData(BAND, new ArrayList<>(Arrays.asList(
				new Data_Daily(new SimpleDateFormat("yy-MM-dd").format(at(2, 0, 0).getTime()), 0, 0, 0, 0, 300, 100, 20, 0))));
		a.findViewById(R.id.menu_action_change_calendar).performClick();
		// The calendar button opens a DatePickerDialog, taken here as the latest dialog shown.
		DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
		Calendar day = at(2, 0, 0);
		picker.updateDate(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH));
		picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// 300 + 100 + 20 = 420 minutes is 7 h 00 m; deep is 300 / 420 = 71.4%.
		assertEquals("7 h 00 m", text(total, R.id.h_m_hour) + " h " + text(total, R.id.h_m_minute) + " m");
		assertEquals("(71.4%)", text(a, R.id.sleep_deep_val));
		rects.clear();
		assertEquals("0", drawn(a.findViewById(R.id.current_graph_sleep), rects).get(1));
		// Without minute records the timeline starts at "0" and draws no rectangles.
		assertEquals(0, rects.size());
	}
}
