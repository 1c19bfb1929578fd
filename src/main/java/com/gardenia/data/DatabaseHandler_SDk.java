/*
 * Opens the same SQLite file and version that DatabaseHandler_Wristband uses and reads it back for
 * the app. Each read queries one table in full, ordered by date or start time. It walks the cursor
 * and turns each row into a data object or a map, then closes the cursor in a finally block. An
 * empty table gives an empty list.
 */
package com.gardenia.data;

import java.util.ArrayList;
import java.util.HashMap;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.bridelio.ble.DatabaseHandler_Wristband;

/**
 * The app's reader of the band service's temporary database: the file and schema that
 * com.bridelio.ble.DatabaseHandler_Wristband writes. Each read returns every row held.
 */
public class DatabaseHandler_SDk extends SQLiteOpenHelper {

	public DatabaseHandler_SDk(Context context) {
		// Using the band service's name and version makes both helpers open one file, so
		// SQLiteOpenHelper sees no version change when the service created it first.
		super(context, DatabaseHandler_Wristband.DATABASE_NAME, null, DatabaseHandler_Wristband.DATABASE_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// Runs only when the file has no schema yet, for example when the app reads before the
		// service wrote. Reusing CreateTables gives the same tables, so the queries below find
		// them.
		DatabaseHandler_Wristband.CreateTables(db);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	/**
	 * The heart-rate workouts, oldest first.
	 */
	public ArrayList<Data_HeartRate> HeartRateReadAllData() {
		ArrayList<Data_HeartRate> list = new ArrayList<Data_HeartRate>();
		Cursor cursor = getReadableDatabase().query(DatabaseHandler_Wristband.TABLE_HEARTRATE, null, null, null,
				null, null, DatabaseHandler_Wristband.KEY_DATE);
		try {
			while (cursor.moveToNext()) {
				// Reuses DatabaseHandler's row mapping, so the column reading matches the app's
				// own heart-rate rows.
				list.add(DatabaseHandler.HeartRateFromCursor(cursor));
			}
		} finally {
			// In finally so the cursor is released even when a row mapping throws.
			cursor.close();
		}
		return list;
	}

	/**
	 * The heart-rate logging, one map per day with the band service's keys
	 * KEY_HEARTRATE_LOGGING_DATE ("yy-MM-dd") and KEY_HEARTRATE_LOGGING_TEXT ("MMMM-hr,...").
	 */
	public ArrayList<HashMap<String, String>> HeartRate_LoggingRead() {
		ArrayList<HashMap<String, String>> list = new ArrayList<HashMap<String, String>>();
		Cursor cursor = getReadableDatabase().query(DatabaseHandler_Wristband.TABLE_LOGGING, null, null, null,
				null, null, DatabaseHandler_Wristband.KEY_DATE);
		try {
			while (cursor.moveToNext()) {
				HashMap<String, String> one = new HashMap<String, String>();
				// The stored columns are renamed to the service's logging keys.
				// getColumnIndexOrThrow fails loudly on a missing column instead of reading index
				// -1.
				one.put(DatabaseHandler_Wristband.KEY_HEARTRATE_LOGGING_DATE,
						cursor.getString(cursor.getColumnIndexOrThrow(DatabaseHandler_Wristband.KEY_DATE)));
				one.put(DatabaseHandler_Wristband.KEY_HEARTRATE_LOGGING_TEXT,
						cursor.getString(cursor.getColumnIndexOrThrow(DatabaseHandler_Wristband.KEY_LOGGING)));
				list.add(one);
			}
		} finally {
			cursor.close();
		}
		return list;
	}

	/**
	 * The daily rows, oldest first.
	 */
	public ArrayList<Data_Daily> DailyReadAllData() {
		ArrayList<Data_Daily> list = new ArrayList<Data_Daily>();
		Cursor cursor = getReadableDatabase().query(DatabaseHandler_Wristband.TABLE_DAILY, null, null, null,
				null, null, DatabaseHandler_Wristband.KEY_DATE);
		try {
			while (cursor.moveToNext()) {
				list.add(DatabaseHandler.DailyFromCursor(cursor));
			}
		} finally {
			cursor.close();
		}
		return list;
	}

	/**
	 * The minute records in time order.
	 */
	public ArrayList<Data_Fourbyte> MinuteReadAllData() {
		ArrayList<Data_Fourbyte> list = new ArrayList<Data_Fourbyte>();
		Cursor cursor = getReadableDatabase().query(DatabaseHandler_Wristband.TABLE_MINUTE, null, null, null,
				null, null, DatabaseHandler_Wristband.KEY_START_TIME);
		try {
			while (cursor.moveToNext()) {
				list.add(new Data_Fourbyte(
						cursor.getLong(cursor.getColumnIndexOrThrow(DatabaseHandler_Wristband.KEY_START_TIME)),
						cursor.getInt(cursor.getColumnIndexOrThrow(DatabaseHandler_Wristband.KEY_SLEEP)) != 0,
						cursor.getInt(cursor.getColumnIndexOrThrow(DatabaseHandler_Wristband.KEY_STEP_OR_MOVE)),
						cursor.getInt(cursor.getColumnIndexOrThrow(DatabaseHandler_Wristband.KEY_CALORIES)),
						cursor.getInt(cursor.getColumnIndexOrThrow(DatabaseHandler_Wristband.KEY_DISTANCE)),
						cursor.getInt(cursor.getColumnIndexOrThrow(DatabaseHandler_Wristband.KEY_ACTIVE)) != 0,
						cursor.getInt(cursor.getColumnIndexOrThrow(DatabaseHandler_Wristband.KEY_HEART_RATE))));
			}
		} finally {
			cursor.close();
		}
		return list;
	}
}
