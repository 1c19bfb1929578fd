/*
 * Tests DataProcess's workout history against rows written straight into the app database for one
 * band. Each test first commits a pairing address and model, then seeds either sessions or
 * heart-rate workouts. It calls HistoryListSet to build the list and reads entries through
 * getOneHistory, passing the index through CheckHistoryNumber. It ends with deleteOneHistory and
 * checks both the list and the stored rows. The two tests differ only in the model they store and
 * the table they seed.
 */
package com.gardenia.main;

import static com.gardenia.main.Days.BAND;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;
import android.content.SharedPreferences;

import com.gardenia.data.Data_HeartRate;
import com.gardenia.data.Data_Session;
import com.gardenia.data.DatabaseHandler;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

/** The workout history screens' jobs: the list, one workout, and deleting one. */
@RunWith(RobolectricTestRunner.class)
public class DataProcessHistoryTest {
	private final DataProcess app = (DataProcess) RuntimeEnvironment.getApplication();
	private final DatabaseHandler db = new DatabaseHandler(app);
	/**
	 * The pairing address and model go into this preferences file before the app's history methods
	 * are called.
	 */
	private final SharedPreferences prefs = app.getSharedPreferences("Latitude_WristBand", Context.MODE_PRIVATE);

	/** An older band's sessions, newest first, with their figures; deleting one removes it from the database. */
	@Test
	public void sessions() {
		// commit returns only after the write, so HistoryListSet below already sees both values.
		prefs.edit().putString("Pairing_Device_Address", BAND).putString("Pairing_Device_MODEL", "MKT14006").commit();
		// The expected values read the first session as 10:00:00 (600) to 10:30:30 (630 and 30),
		// hence 0:30:30. At 5.00 km (50,000,000), that gives 9.83 km/h and a 6:06 pace; 1,500,000
		// shows as 150.
		db.SessionCreateData(BAND, new ArrayList<Data_Session>(Arrays.asList(
				new Data_Session("24-03-11", 600, 0, 630, 30, 3000, 50000000, 1500000),
				new Data_Session("24-03-12", 480, 15, 490, 15, 1000, 10000000, 500000))));

		app.HistoryListSet();
		assertEquals(2, app.getHistory().size());
		// Newest first: index 0 is the 12 March session, and its search date carries a four-digit
		// year.
		assertEquals("2024-03-12", app.getOneHistory(0).get("History_Search_Date"));
		// CheckHistoryNumber keeps an index inside the list. With two entries, 5 becomes 1, the
		// older 11 March session, and -1 becomes 0.
		HashMap<String, Object> one = app.getOneHistory(app.CheckHistoryNumber(5));
		assertEquals(Arrays.<Object>asList("10:00:00", "0:30:30", "5.00", "9.83", "6:06", "3000", "150"),
				Arrays.asList(one.get("History_Time"), one.get("History_Duration"), one.get("History_Distance"),
						one.get("History_Speed"), one.get("History_Pace"), one.get("History_Step"), one.get("History_Calories")));
		assertEquals(0, app.CheckHistoryNumber(-1));

		// Index 1 is the 11 March session, so only the 12 March row may be left in the database.
		app.deleteOneHistory(1);
		assertEquals(1, app.getHistory().size());
		assertEquals(1, db.SessionReadData(BAND).size());
		assertEquals("24-03-12", db.SessionReadData(BAND).get(0).getDate());
	}

	/** Model 10's heart-rate workouts: listed newest first, read back by date, deleted. */
	@Test
	public void heartRateWorkouts() {
		prefs.edit().putString("Pairing_Device_Address", BAND).putString("Pairing_Device_MODEL", "MKT16038").commit();
		// As with sessions, 1830 s is expected to show as 0:30:30 and 50,000,000 as 5.00 km.
		db.HeartRateCreateData(new Data_HeartRate("24-03-11 10:00:00", 1830, 50000000, 98, 3000, 1500000, 120, "80,90", 0, 10, 20, 30), "---", false);
		db.HeartRateCreateData(new Data_HeartRate("24-03-12 08:00:15", 600, 10000000, 60, 1000, 500000, 100, "70", 0, 1, 2, 3), "---", false);

		app.HistoryListSet();
		assertEquals(2, app.getHistory().size());
		// An index of 1 is in range and stays 1; with the list newest first, that is the 11 March
		// workout.
		HashMap<String, Object> older = app.getOneHistory(app.CheckHistoryNumber(1));
		assertEquals(Arrays.<Object>asList("24-03-11 10:00:00", "0:30:30", "5.00"), Arrays.asList(older.get("History_Original_Date"),
				older.get("History_Duration"), older.get("History_Distance")));
		// The full workout is read back by its stored date string, not by its list index.
		assertEquals(120, app.HeartRate_getHistoryData((String) older.get("History_Original_Date")).getAvgHeartRate());

		// Index 0 is the newer 12 March workout, so reading it back by its date must then give
		// null.
		app.deleteOneHistory(0);
		assertEquals(1, app.getHistory().size());
		assertNull(app.HeartRate_getHistoryData("24-03-12 08:00:15"));
	}
}
