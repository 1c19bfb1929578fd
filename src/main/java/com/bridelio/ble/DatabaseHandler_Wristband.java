/*
 * Keeps one sync's band records in SQLite until the app takes them. The Create methods insert
 * minute, daily, workout and logging rows; list inserts run in one transaction, and a repeated
 * primary key replaces the older row. The Delete methods clear rows by band address or, for
 * workouts and logging, whole tables. The summary table keeps at most one row per address, read
 * back as a Data_Summary or as null.
 */
package com.bridelio.ble;

import java.util.ArrayList;
import java.util.HashMap;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.gardenia.data.Data_Daily;
import com.gardenia.data.Data_Fourbyte;
import com.solviria.data.Data_Summary;

/**
 * The band service's temporary database. The service writes a sync's records here; the app reads
 * them with com.gardenia.data.DatabaseHandler_SDk (same file, same schema, from the constants
 * below), copies them into its own database and has the service clear them. The summary row is
 * kept across syncs.
 */
public class DatabaseHandler_Wristband extends SQLiteOpenHelper {

	/**
	 * The file name and version given to SQLiteOpenHelper, which opens or creates the file on the
	 * first getReadableDatabase or getWritableDatabase call.
	 */
	public static final String DATABASE_NAME = "WristBand_SDK_Temp.db";
	public static final int DATABASE_VERSION = 1;

	public static final String TABLE_MINUTE = "minute_data";
	public static final String TABLE_DAILY = "daily_data";
	public static final String TABLE_SESSION = "session_data";
	public static final String TABLE_SUMMARY = "summary_data";
	public static final String TABLE_HEARTRATE = "heartrate_data";
	public static final String TABLE_LOGGING = "heartrate_logging";

	/**
	 * The band's Bluetooth address. It is part of the key of the minute, daily and summary tables,
	 * a plain column in heartrate_data, and absent from the logging table.
	 */
	public static final String KEY_ADDRESS = "address";
	/**
	 * Daily rows hold "yy-MM-dd" from Decode_Daily_Wristband, workouts hold "yy-MM-dd HH:mm:ss",
	 * and logging rows hold "yy-MM-dd".
	 */
	public static final String KEY_DATE = "date";

	// minute records
	public static final String KEY_START_TIME = "start_time";
	/**
	 * Stored as 1 when the minute was asleep and 0 otherwise.
	 */
	public static final String KEY_SLEEP = "sleep";
	/**
	 * Steps, or the movement count while asleep, as the minute decoder reads it.
	 */
	public static final String KEY_STEP_OR_MOVE = "step_or_move";
	public static final String KEY_CALORIES = "calories";
	public static final String KEY_DISTANCE = "distance";
	public static final String KEY_ACTIVE = "active";
	/**
	 * The minute's raw heart-rate byte: 40 and up is bpm, and lower values are the band's codes.
	 */
	public static final String KEY_HEART_RATE = "heart_rate";

	// daily rows (also KEY_DISTANCE, KEY_CALORIES, KEY_HEART_RATE)
	public static final String KEY_STEP = "step";
	/**
	 * Minutes, each read as a little-endian 16-bit value from the day record.
	 */
	public static final String KEY_ACTIVE_TIME = "active_time";
	public static final String KEY_DEEP_SLEEP = "deep_sleep";
	public static final String KEY_LIGHT_SLEEP = "light_sleep";
	public static final String KEY_WAKE_UP = "wake_up";

	// sessions
	public static final String KEY_START_MINUTE = "start_minute";
	public static final String KEY_START_SECOND = "start_second";
	public static final String KEY_END_MINUTE = "end_minute";
	public static final String KEY_END_SECOND = "end_second";

	// summary
	public static final String KEY_RESET_TIMES = "reset_times";
	public static final String KEY_TOTAL_MINUTE = "total_minute";
	public static final String KEY_TOTAL_DAILY = "total_daily";
	public static final String KEY_TOTAL_SESSION = "total_session";
	public static final String KEY_POINTER_DAILY = "pointer_daily";
	public static final String KEY_POINTER_SESSION = "pointer_session";
	public static final String KEY_POINTER_MINUTE = "pointer_minute";
	public static final String KEY_LATEST_TIME = "latest_time";
	public static final String KEY_LATEST_DATE = "latest_date";
	public static final String KEY_VERSION = "version";
	public static final String KEY_MINUTE_MAX = "minute_max";
	public static final String KEY_DAILY_MAX = "daily_max";
	/**
	 * Summary flags stored as 1 or 0 and turned back into booleans by SummaryReadData.
	 */
	public static final String KEY_EIGHT_BYTE = "eight_byte";

	// heart-rate workouts ("yy-MM-dd HH:mm:ss" date as key)
	public static final String KEY_DURATION_TIME = "duration_time";
	public static final String KEY_SPEED = "speed";
	public static final String KEY_AVG_HEART_RATE = "avg_heart_rate";
	public static final String KEY_HEART_RATE_VALUE = "heart_rate_value";
	public static final String KEY_SAMPLE_PERIOD = "sample_period";
	public static final String KEY_UP_TIME = "up_heart_rate_time";
	public static final String KEY_IN_RANGE_TIME = "in_range_heart_rate_time";
	public static final String KEY_LOW_TIME = "low_heart_rate_time";

	// heart-rate logging: one row per "yy-MM-dd", text "MMMM-hr,MMMM-hr,..."
	public static final String KEY_LOGGING = "logging";

	/** The keys of the logging maps the band service builds and the app reads back. */
	public static final String KEY_HEARTRATE_LOGGING_DATE = "KEY_HEARTRATE_LOGGING_DATE";
	/**
	 * HeartRate_LoggingCreate takes each map's date from this key's partner above and its text
	 * from this key.
	 */
	public static final String KEY_HEARTRATE_LOGGING_TEXT = "KEY_HEARTRATE_LOGGING_TEXT";

	public DatabaseHandler_Wristband(Context context) {
		// A null cursor factory gives plain SQLite cursors.
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// Runs only when the file is first created, so tables added to CreateTables later are not
		// built in an existing file by this path.
		CreateTables(db);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	/**
	 * The schema of the temporary database, for both of its handlers.
	 */
	public static void CreateTables(SQLiteDatabase db) {
		// The key (address, start_time) makes a minute that is synced again replace its row
		// instead of adding one.
		db.execSQL("CREATE TABLE IF NOT EXISTS " + TABLE_MINUTE + " (" + KEY_ADDRESS + " TEXT, "
				+ KEY_START_TIME + " INTEGER, " + KEY_SLEEP + " INTEGER, " + KEY_STEP_OR_MOVE + " INTEGER, "
				+ KEY_CALORIES + " INTEGER, " + KEY_DISTANCE + " INTEGER, " + KEY_ACTIVE + " INTEGER, "
				+ KEY_HEART_RATE + " INTEGER, PRIMARY KEY (" + KEY_ADDRESS + ", " + KEY_START_TIME + "))");
		// One row per band per day; DailyCreateData replaces a day sent again, so the newest
		// figures win.
		db.execSQL("CREATE TABLE IF NOT EXISTS " + TABLE_DAILY + " (" + KEY_ADDRESS + " TEXT, "
				+ KEY_DATE + " TEXT, " + KEY_STEP + " INTEGER, " + KEY_DISTANCE + " INTEGER, "
				+ KEY_CALORIES + " INTEGER, " + KEY_ACTIVE_TIME + " INTEGER, " + KEY_DEEP_SLEEP + " INTEGER, "
				+ KEY_LIGHT_SLEEP + " INTEGER, " + KEY_WAKE_UP + " INTEGER, " + KEY_HEART_RATE + " INTEGER, "
				+ "PRIMARY KEY (" + KEY_ADDRESS + ", " + KEY_DATE + "))");
		// No primary key, so inserting the same session twice keeps both rows.
		db.execSQL("CREATE TABLE IF NOT EXISTS " + TABLE_SESSION + " (" + KEY_ADDRESS + " TEXT, "
				+ KEY_DATE + " TEXT, " + KEY_START_MINUTE + " INTEGER, " + KEY_START_SECOND + " INTEGER, "
				+ KEY_END_MINUTE + " INTEGER, " + KEY_END_SECOND + " INTEGER, " + KEY_STEP + " INTEGER, "
				+ KEY_DISTANCE + " INTEGER, " + KEY_CALORIES + " INTEGER)");
		// The address as sole key is what lets SummaryCreateData replace a band's row instead of
		// adding a second one.
		db.execSQL("CREATE TABLE IF NOT EXISTS " + TABLE_SUMMARY + " (" + KEY_ADDRESS + " TEXT PRIMARY KEY, "
				+ KEY_RESET_TIMES + " INTEGER, " + KEY_TOTAL_MINUTE + " INTEGER, " + KEY_TOTAL_DAILY + " INTEGER, "
				+ KEY_TOTAL_SESSION + " INTEGER, " + KEY_POINTER_DAILY + " INTEGER, " + KEY_POINTER_SESSION + " INTEGER, "
				+ KEY_POINTER_MINUTE + " INTEGER, " + KEY_LATEST_TIME + " TEXT, " + KEY_LATEST_DATE + " TEXT, "
				+ KEY_VERSION + " TEXT, " + KEY_MINUTE_MAX + " INTEGER, " + KEY_DAILY_MAX + " INTEGER, "
				+ KEY_EIGHT_BYTE + " INTEGER)");
		// Keyed by start time alone; the address is an ordinary column, so the key does not tell
		// bands apart.
		db.execSQL("CREATE TABLE IF NOT EXISTS " + TABLE_HEARTRATE + " (" + KEY_DATE + " TEXT PRIMARY KEY, "
				+ KEY_DURATION_TIME + " INTEGER, " + KEY_DISTANCE + " INTEGER, " + KEY_SPEED + " INTEGER, "
				+ KEY_STEP + " INTEGER, " + KEY_CALORIES + " INTEGER, " + KEY_AVG_HEART_RATE + " INTEGER, "
				+ KEY_HEART_RATE_VALUE + " TEXT, " + KEY_SAMPLE_PERIOD + " INTEGER, " + KEY_UP_TIME + " INTEGER, "
				+ KEY_IN_RANGE_TIME + " INTEGER, " + KEY_LOW_TIME + " INTEGER, " + KEY_ADDRESS + " TEXT)");
		// One text per day; HeartRate_LoggingCreate adds to it instead of replacing it.
		db.execSQL("CREATE TABLE IF NOT EXISTS " + TABLE_LOGGING + " (" + KEY_DATE + " TEXT PRIMARY KEY, "
				+ KEY_LOGGING + " TEXT)");
	}

	/*
	 * Clearing after the app has copied a sync
	 */
	public void DailyDeleteAllData(String address) {
		// Only the given band's rows go; other bands' days stay.
		getWritableDatabase().delete(TABLE_DAILY, KEY_ADDRESS + " = ?", new String[] {address});
	}

	public void SessionDeleteAllData(String address) {
		getWritableDatabase().delete(TABLE_SESSION, KEY_ADDRESS + " = ?", new String[] {address});
	}

	public void MinuteDeleteAllData(String address) {
		getWritableDatabase().delete(TABLE_MINUTE, KEY_ADDRESS + " = ?", new String[] {address});
	}

	public void HeartRateDeleteAllData() {
		// A null where clause removes every workout, whatever its address.
		getWritableDatabase().delete(TABLE_HEARTRATE, null, null);
	}

	public void HeartRate_LoggingDelete() {
		// Removes every day's logging text at once.
		getWritableDatabase().delete(TABLE_LOGGING, null, null);
	}

	/*
	 * Summary: one row per band
	 */
	public Data_Summary SummaryReadData(String address) {
		// A null column list returns every column, which is read below by name through
		// getColumnIndexOrThrow, so column order does not matter.
		Cursor cursor = getReadableDatabase().query(TABLE_SUMMARY, null, KEY_ADDRESS + " = ?",
				new String[] {address}, null, null, null);
		try {
			if (!cursor.moveToFirst()) {
				// A band with no stored summary gives null, so callers must check before use.
				return null;
			}
			// The constructor takes the counters, pointers and latest time and date in this order.
			Data_Summary summary = new Data_Summary(
					cursor.getInt(cursor.getColumnIndexOrThrow(KEY_RESET_TIMES)),
					cursor.getInt(cursor.getColumnIndexOrThrow(KEY_TOTAL_MINUTE)),
					cursor.getInt(cursor.getColumnIndexOrThrow(KEY_TOTAL_DAILY)),
					cursor.getInt(cursor.getColumnIndexOrThrow(KEY_TOTAL_SESSION)),
					cursor.getInt(cursor.getColumnIndexOrThrow(KEY_POINTER_DAILY)),
					cursor.getInt(cursor.getColumnIndexOrThrow(KEY_POINTER_SESSION)),
					cursor.getInt(cursor.getColumnIndexOrThrow(KEY_POINTER_MINUTE)),
					cursor.getString(cursor.getColumnIndexOrThrow(KEY_LATEST_TIME)),
					cursor.getString(cursor.getColumnIndexOrThrow(KEY_LATEST_DATE)));
			// The address comes from the argument, not from the cursor.
			summary.setUUID(address);
			summary.setVersion(cursor.getString(cursor.getColumnIndexOrThrow(KEY_VERSION)));
			// A stored 0 reads as false and any other integer reads as true.
			summary.setTMinuteMax(cursor.getInt(cursor.getColumnIndexOrThrow(KEY_MINUTE_MAX)) != 0);
			summary.setTDailyMax(cursor.getInt(cursor.getColumnIndexOrThrow(KEY_DAILY_MAX)) != 0);
			summary.setEightByte(cursor.getInt(cursor.getColumnIndexOrThrow(KEY_EIGHT_BYTE)) != 0);
			return summary;
		} finally {
			cursor.close();
		}
	}

	public void SummaryDeleteData(String address) {
		// Removes the band's summary; the next SummaryReadData for it returns null.
		getWritableDatabase().delete(TABLE_SUMMARY, KEY_ADDRESS + " = ?", new String[] {address});
	}

	/**
	 * Stores the summary under the address given with setUUID, replacing any row of that band.
	 */
	public void SummaryCreateData(Data_Summary summary) {
		// CONFLICT_REPLACE deletes any row with the same address and inserts this one, so every
		// column is taken from the new summary.
		getWritableDatabase().insertWithOnConflict(TABLE_SUMMARY, null, SummaryValues(summary),
				SQLiteDatabase.CONFLICT_REPLACE);
	}

	private static ContentValues SummaryValues(Data_Summary summary) {
		ContentValues values = new ContentValues();
		// The address set with setUUID becomes the row key.
		values.put(KEY_ADDRESS, summary.getUUID());
		values.put(KEY_RESET_TIMES, summary.getResetTimes());
		values.put(KEY_TOTAL_MINUTE, summary.getTotalMinute());
		values.put(KEY_TOTAL_DAILY, summary.getTotalDaily());
		values.put(KEY_TOTAL_SESSION, summary.getTotalSession());
		values.put(KEY_POINTER_DAILY, summary.getPointerDaily());
		values.put(KEY_POINTER_SESSION, summary.getPointerSession());
		values.put(KEY_POINTER_MINUTE, summary.getPointerMinute());
		values.put(KEY_LATEST_TIME, summary.getLatestTime());
		values.put(KEY_LATEST_DATE, summary.getLatestDate());
		values.put(KEY_VERSION, summary.getVersion());
		// Booleans are stored as 1 or 0, the form SummaryReadData turns back into booleans.
		values.put(KEY_MINUTE_MAX, summary.getTMinuteMax() ? 1 : 0);
		values.put(KEY_DAILY_MAX, summary.getTDailyMax() ? 1 : 0);
		values.put(KEY_EIGHT_BYTE, summary.getEigbtByte() ? 1 : 0);
		return values;
	}

	/*
	 * A sync's records
	 */
	public void MinuteCreateData(String address, ArrayList<Data_Fourbyte> minuteData) {
		// One transaction for the whole list: every row commits together at endTransaction, and an
		// exception before setTransactionSuccessful rolls all of them back.
		SQLiteDatabase db = getWritableDatabase();
		db.beginTransaction();
		try {
			for (Data_Fourbyte one : minuteData) {
				ContentValues values = new ContentValues();
				values.put(KEY_ADDRESS, address);
				values.put(KEY_START_TIME, one.getStartTime());
				// Booleans are stored as 1 or 0.
				values.put(KEY_SLEEP, one.getSleepStatus() ? 1 : 0);
				values.put(KEY_STEP_OR_MOVE, one.getStep_or_Move());
				values.put(KEY_CALORIES, one.getCalories());
				values.put(KEY_DISTANCE, one.getDistance());
				values.put(KEY_ACTIVE, one.getActiveStatus() ? 1 : 0);
				values.put(KEY_HEART_RATE, one.getHeartRate());
				// A minute already held for this address and start time is replaced.
				db.insertWithOnConflict(TABLE_MINUTE, null, values, SQLiteDatabase.CONFLICT_REPLACE);
			}
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}
	}

	/**
	 * Removes one day of one band, for example before that day is written again.
	 */
	public void DailyDeleteDayData(String address, String date) {
		getWritableDatabase().delete(TABLE_DAILY, KEY_ADDRESS + " = ? AND " + KEY_DATE + " = ?",
				new String[] {address, date});
	}

	/**
	 * One transaction as in MinuteCreateData; a repeated (address, date) replaces the earlier row.
	 */
	public void DailyCreateData(String address, ArrayList<Data_Daily> dailyData) {
		SQLiteDatabase db = getWritableDatabase();
		db.beginTransaction();
		try {
			for (Data_Daily one : dailyData) {
				ContentValues values = new ContentValues();
				values.put(KEY_ADDRESS, address);
				values.put(KEY_DATE, one.getDate());
				values.put(KEY_STEP, one.getStep());
				values.put(KEY_DISTANCE, one.getDistance());
				values.put(KEY_CALORIES, one.getCalories());
				values.put(KEY_ACTIVE_TIME, one.getActiveTime());
				values.put(KEY_DEEP_SLEEP, one.getDeepSleepTime());
				values.put(KEY_LIGHT_SLEEP, one.getLightSleepTime());
				values.put(KEY_WAKE_UP, one.getWakeUpTime());
				values.put(KEY_HEART_RATE, one.getHeartRate());
				db.insertWithOnConflict(TABLE_DAILY, null, values, SQLiteDatabase.CONFLICT_REPLACE);
			}
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}
	}

	/**
	 * Adds each map's logging text (KEY_HEARTRATE_LOGGING_TEXT) to the row of its date
	 * (KEY_HEARTRATE_LOGGING_DATE); a date already held gets the new entries after its own.
	 */
	public void HeartRate_LoggingCreate(ArrayList<HashMap<String, String>> loggingData) {
		// The whole list runs in one transaction, so each date's read-then-write below sees the
		// rows this same call wrote earlier.
		SQLiteDatabase db = getWritableDatabase();
		db.beginTransaction();
		try {
			for (HashMap<String, String> one : loggingData) {
				String date = one.get(KEY_HEARTRATE_LOGGING_DATE);
				String text = one.get(KEY_HEARTRATE_LOGGING_TEXT);
				Cursor cursor = db.query(TABLE_LOGGING, new String[] {KEY_LOGGING}, KEY_DATE + " = ?",
						new String[] {date}, null, null, null);
				try {
					// An empty list and a missing or empty row give the same result: the new text
					// alone. Otherwise the old text comes first, so "0600-72" plus "0601-75"
					// becomes "0600-72,0601-75".
					if (cursor.moveToFirst() && cursor.getString(0) != null && cursor.getString(0).length() > 0) {
						text = cursor.getString(0) + "," + text;
					}
				} finally {
					cursor.close();
				}
				ContentValues values = new ContentValues();
				values.put(KEY_DATE, date);
				values.put(KEY_LOGGING, text);
				// The replace rewrites the date's row with the joined text.
				db.insertWithOnConflict(TABLE_LOGGING, null, values, SQLiteDatabase.CONFLICT_REPLACE);
			}
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}
	}

	/**
	 * The band's own heart-rate figure for a day, kept on that day's daily row.
	 */
	public void HeartRate_LoggingCreateDaily(String date, int heartRate) {
		ContentValues values = new ContentValues();
		values.put(KEY_HEART_RATE, heartRate);
		// Matches the date on every band's daily rows; a day with no row yet is left unchanged,
		// because update never inserts.
		getWritableDatabase().update(TABLE_DAILY, values, KEY_DATE + " = ?", new String[] {date});
	}

	public void HeartRateCreateData(Data_HeartRate_Wristband heartRate, String address) {
		ContentValues values = new ContentValues();
		values.put(KEY_DATE, heartRate.getDate());
		values.put(KEY_DURATION_TIME, heartRate.getDuration_Time());
		values.put(KEY_DISTANCE, heartRate.getDistance());
		values.put(KEY_SPEED, heartRate.getSpeed());
		values.put(KEY_STEP, heartRate.getStep());
		values.put(KEY_CALORIES, heartRate.getCalories());
		values.put(KEY_AVG_HEART_RATE, heartRate.getAvgHeartRate());
		values.put(KEY_HEART_RATE_VALUE, heartRate.getHeartRateValue());
		values.put(KEY_SAMPLE_PERIOD, heartRate.getSamplePeriod());
		values.put(KEY_UP_TIME, heartRate.getUpHeartRate_Time());
		values.put(KEY_IN_RANGE_TIME, heartRate.getInRangeHeartRate_Time());
		values.put(KEY_LOW_TIME, heartRate.getLowHeartRate_Time());
		values.put(KEY_ADDRESS, address);
		// A workout with the same start date string replaces the stored one, address included.
		getWritableDatabase().insertWithOnConflict(TABLE_HEARTRATE, null, values, SQLiteDatabase.CONFLICT_REPLACE);
	}
}
