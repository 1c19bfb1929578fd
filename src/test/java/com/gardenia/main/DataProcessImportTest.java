/*
 * Tests the hand-over of one sync from the band service's temporary database to the app's own.
 * After a heart-rate model is paired and InitBGBLE is called, the test fills the temporary store
 * with ten minutes, a daily row, a workout and a heart-rate log for yesterday. It then sends the
 * data-ready broadcast and polls until the app reports its database status and the workout and log
 * can be read through DatabaseHandler. Finally it checks what was copied and, after another host
 * pump, that the four tables read through DatabaseHandler_SDk are empty.
 */
package com.gardenia.main;

import static com.gardenia.main.Days.BAND;
import static com.gardenia.main.Days.at;
import static com.gardenia.main.Days.logging;
import static com.gardenia.main.Days.minutes;
import static com.gardenia.main.Days.yymmdd;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.bridelio.ble.DatabaseHandler_Wristband;
import com.bridelio.ble.Data_HeartRate_Wristband;
import com.gardenia.data.Data_Daily;
import com.gardenia.data.DatabaseHandler;
import com.gardenia.data.DatabaseHandler_SDk;
import com.gardenia.start.Host;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;

/** The import of a sync from the band service's temporary database into the app's, and the clearing of the former. */
@RunWith(RobolectricTestRunner.class)
public class DataProcessImportTest {

	@Test
	public void dataReadyImportsAndClears() throws Exception {
		DataProcess app = (DataProcess) RuntimeEnvironment.getApplication();
		// The pairing is committed before InitBGBLE runs, so the address and model are already
		// stored when it starts.
		app.getSharedPreferences("Latitude_WristBand", 0).edit().putString("Pairing_Device_Address", BAND)
				.putString("Pairing_Device_MODEL", "MKT16038").commit();
		Host host = new Host();
		app.InitBGBLE();
		host.pump();

		// what the band service stores of a sync: yesterday's whole-day figures but only ten of its minutes
		String yesterday = yymmdd(at(1, 0, 0));
		DatabaseHandler_Wristband temp = new DatabaseHandler_Wristband(app);
		// Ten records stamped 10:01 to 10:10 yesterday, with 12 steps each, 120 steps in all.
		temp.MinuteCreateData(BAND, minutes(at(1, 10, 1), 10, false, 12, 4, 30, true));
		temp.DailyCreateData(BAND, new ArrayList<Data_Daily>(Arrays.asList(new Data_Daily(yesterday, 5000, 9000000, 300000, 60, 0, 0, 0, 0))));
		Data_HeartRate_Wristband workout = new Data_HeartRate_Wristband();
		workout.setDate("24-03-11 10:00:00");
		workout.setAvgHeartRate(120);
		workout.setHeartRateValue("80,90");
		temp.HeartRateCreateData(workout, BAND);
		temp.HeartRate_LoggingCreate(logging(yesterday, "0600-70"));

		// The import is started only by this broadcast; the rows written above stay in the
		// temporary store until then.
		app.sendBroadcast(new Intent("com.bridelio.status.data.ready.OEM.band"));
		DatabaseHandler db = new DatabaseHandler(app);
		// Up to 200 rounds of idling the main looper and sleeping 50 ms, about ten seconds. The
		// loop stops as soon as all three conditions hold, and the assertions below then show
		// which one never did.
		for (int i = 0; i < 200 && !(app.getDBstatus() && db.HeartRateReadData_byDate("24-03-11 10:00:00") != null
				&& !db.HeartRate_LoggingRead_Day(yesterday).isEmpty()); i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(50);
		}
		assertTrue("reload", app.getDBstatus());
		assertEquals(120, db.HeartRateReadData_byDate("24-03-11 10:00:00").getAvgHeartRate());
		assertEquals("0600-70", db.HeartRate_LoggingRead_Day(yesterday).get("HeartRate_Logging"));
		// One row per imported minute record, the ten written above.
		assertEquals(10, db.DailyTableRowCounter(yesterday));
		// a part day's minutes leave the band's whole-day figures as they are
		Data_Daily row = db.DailyReadData(BAND, yesterday);
		// The minutes add up to only 120 steps, yet the daily row keeps the band's 5000 steps and
		// its other whole-day figures.
		assertEquals(Arrays.asList(5000, 9000000, 300000, 60), Arrays.asList(row.getStep(), row.getDistance(), row.getCalories(), row.getActiveTime()));

		// The host is pumped once more before the temporary tables are read.
		host.pump();
		DatabaseHandler_SDk left = new DatabaseHandler_SDk(app);
		assertEquals(Arrays.asList(0, 0, 0, 0), Arrays.asList(left.MinuteReadAllData().size(), left.DailyReadAllData().size(),
				left.HeartRateReadAllData().size(), left.HeartRate_LoggingRead().size()));
	}
}
