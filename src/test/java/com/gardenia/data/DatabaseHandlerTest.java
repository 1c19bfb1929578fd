package com.gardenia.data;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;

/** The rules a repeated import rests on: each sync's records are added to what the app holds, none twice. */
@RunWith(RobolectricTestRunner.class)
public class DatabaseHandlerTest {
	private final DatabaseHandler db = new DatabaseHandler(RuntimeEnvironment.getApplication());

	private static ArrayList<HashMap<String, String>> logging(String text) {
		HashMap<String, String> one = new HashMap<String, String>();
		one.put("KEY_HEARTRATE_LOGGING_DATE", "24-03-11");
		one.put("KEY_HEARTRATE_LOGGING_TEXT", text);
		ArrayList<HashMap<String, String>> list = new ArrayList<HashMap<String, String>>();
		list.add(one);
		return list;
	}

	/** A later sync's readings of a day join the earlier ones (a minute read again takes the new value); readings under 40 stay out of the average. */
	@Test
	public void heartRateLoggingOfLaterSyncsJoinsTheDay() {
		db.HeartRate_LoggingCreate(logging("0600-70,0605-80"));
		db.HeartRate_LoggingCreate(logging("0605-90,0700-100,0705-2"));
		db.HeartRate_LoggingCreate(logging("0605-90"));
		assertEquals("0600-70,0605-90,0700-100,0705-2", db.HeartRate_LoggingRead_Day("24-03-11").get("HeartRate_Logging"));
		assertEquals("86", db.HeartRateReadWeekData(new String[] {"24-03-11"}).get(0).get("HeartRate_Average"));
	}

	/** Minutes imported again replace the held ones, so the day's rebuilt totals count them once. */
	@Test
	public void minutesImportedAgainCountOnce() {
		Calendar first = Calendar.getInstance();
		first.set(2024, Calendar.MARCH, 11, 10, 1, 0);
		ArrayList<Data_Fourbyte> minutes = new ArrayList<Data_Fourbyte>();
		for (int i = 0; i < 10; i++)
			minutes.add(new Data_Fourbyte(first.getTimeInMillis() + i * 60000L, false, 12, 4, 30, true, 0));
		db.MinuteCreateData("B", minutes, false);
		db.MinuteCreateData("B", minutes, false);
		db.DailyReCalcuateData("B", "24-03-11", false);
		assertEquals(10, db.DailyTableRowCounter("24-03-11"));
		Data_Daily day = db.DailyReadData("B", "24-03-11");
		assertEquals("120 300000 4000 10", day.getStep() + " " + day.getDistance() + " " + day.getCalories() + " " + day.getActiveTime());
	}
}
