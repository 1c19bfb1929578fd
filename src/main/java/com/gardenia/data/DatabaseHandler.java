package com.gardenia.data;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;
import java.util.TimeZone;
import java.util.TreeMap;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.solviria.data.Data_Summary;

// The tables and columns both databases share are named in the band service's temporary database.
import static com.bridelio.ble.DatabaseHandler_Wristband.*;

/**
 * The app's database.
 *
 * Minute records live in one table per day, minute_data_yyyy_MM_dd, plus minute_data_yyyy_MM_dd_<n>
 * (n = 0, 1, ...) for each time-zone change that day; minute_table_list names every such table with
 * its day, its index (-1 for the first table of the day) and its time-zone offset in minutes. A
 * record stamped at a minute closes the minute that ends there, so a day's tables hold 00:01 of
 * that day up to 00:00 of the next.
 *
 * Daily rows are keyed by band address and "yy-MM-dd", or "yy-MM-dd_<n>" for the part of a day kept
 * in minute table n. Their distance is 1000 times, and their calories 100 times, the units of the
 * minute records.
 *
 * Also held: the old bands' workout sessions, one summary row per band, the model-10 heart-rate
 * workouts (keyed by their "yy-MM-dd HH:mm:ss" date) and the heart-rate logging, one row per
 * "yy-MM-dd" with its "MMMM-hr,..." text and the day's average of its readings of 40 or more.
 */
public class DatabaseHandler extends SQLiteOpenHelper {

	private static final String DATABASE_NAME = "WristBand_Data.db";
	private static final int DATABASE_VERSION = 1;

	private static final String TABLE_MINUTE_LIST = "minute_table_list";
	private static final String MINUTE_TABLE_PREFIX = "minute_data_";

	private static final String KEY_TABLE_NAME = "table_name";
	private static final String KEY_DAY = "day";
	private static final String KEY_TABLE_INDEX = "table_index";
	private static final String KEY_TIME_ZONE = "time_zone";

	private static final String KEY_USER_CODE = "user_code";

	private static final String KEY_AVERAGE = "average";

	public DatabaseHandler(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE " + TABLE_MINUTE_LIST + " (" + KEY_TABLE_NAME + " TEXT PRIMARY KEY, "
				+ KEY_DAY + " TEXT, " + KEY_TABLE_INDEX + " INTEGER, " + KEY_TIME_ZONE + " INTEGER)");
		db.execSQL("CREATE TABLE " + TABLE_DAILY + " (" + KEY_ADDRESS + " TEXT, " + KEY_DATE + " TEXT, "
				+ KEY_STEP + " INTEGER, " + KEY_DISTANCE + " INTEGER, " + KEY_CALORIES + " INTEGER, "
				+ KEY_ACTIVE_TIME + " INTEGER, " + KEY_DEEP_SLEEP + " INTEGER, " + KEY_LIGHT_SLEEP + " INTEGER, "
				+ KEY_WAKE_UP + " INTEGER, " + KEY_HEART_RATE + " INTEGER, "
				+ "PRIMARY KEY (" + KEY_ADDRESS + ", " + KEY_DATE + "))");
		db.execSQL("CREATE TABLE " + TABLE_SESSION + " (" + KEY_ADDRESS + " TEXT, " + KEY_DATE + " TEXT, "
				+ KEY_START_MINUTE + " INTEGER, " + KEY_START_SECOND + " INTEGER, " + KEY_END_MINUTE + " INTEGER, "
				+ KEY_END_SECOND + " INTEGER, " + KEY_STEP + " INTEGER, " + KEY_DISTANCE + " INTEGER, "
				+ KEY_CALORIES + " INTEGER)");
		db.execSQL("CREATE TABLE " + TABLE_SUMMARY + " (" + KEY_ADDRESS + " TEXT PRIMARY KEY, "
				+ KEY_RESET_TIMES + " INTEGER, " + KEY_TOTAL_MINUTE + " INTEGER, " + KEY_TOTAL_DAILY + " INTEGER, "
				+ KEY_TOTAL_SESSION + " INTEGER, " + KEY_POINTER_DAILY + " INTEGER, " + KEY_POINTER_SESSION + " INTEGER, "
				+ KEY_POINTER_MINUTE + " INTEGER, " + KEY_LATEST_TIME + " TEXT, " + KEY_LATEST_DATE + " TEXT, "
				+ KEY_VERSION + " TEXT)");
		db.execSQL("CREATE TABLE " + TABLE_HEARTRATE + " (" + KEY_DATE + " TEXT PRIMARY KEY, "
				+ KEY_DURATION_TIME + " INTEGER, " + KEY_DISTANCE + " INTEGER, " + KEY_SPEED + " INTEGER, "
				+ KEY_STEP + " INTEGER, " + KEY_CALORIES + " INTEGER, " + KEY_AVG_HEART_RATE + " INTEGER, "
				+ KEY_HEART_RATE_VALUE + " TEXT, " + KEY_SAMPLE_PERIOD + " INTEGER, " + KEY_UP_TIME + " INTEGER, "
				+ KEY_IN_RANGE_TIME + " INTEGER, " + KEY_LOW_TIME + " INTEGER, " + KEY_USER_CODE + " TEXT)");
		db.execSQL("CREATE TABLE " + TABLE_LOGGING + " (" + KEY_DATE + " TEXT PRIMARY KEY, "
				+ KEY_LOGGING + " TEXT, " + KEY_AVERAGE + " INTEGER)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	/*
	 * ========================= Minute tables =========================
	 */

	/**
	 * The current raw time-zone offset in minutes.
	 */
	private static int CurrentTimeZone() {
		return TimeZone.getDefault().getRawOffset() / 1000 / 60;
	}

	/**
	 * "yyyy_MM_dd" of the day a record stamped at millis belongs to: 00:00 closes the day before.
	 */
	private static String DayOfRecord(long millis) {
		Calendar cal = Calendar.getInstance();
		cal.setTimeInMillis(millis);
		if (cal.get(Calendar.HOUR_OF_DAY) == 0 && cal.get(Calendar.MINUTE) == 0) {
			cal.add(Calendar.DAY_OF_YEAR, -1);
		}
		return new SimpleDateFormat("yyyy_MM_dd").format(cal.getTime());
	}

	private static String TableName(String day, int index) {
		return (index == -1) ? MINUTE_TABLE_PREFIX + day : MINUTE_TABLE_PREFIX + day + "_" + index;
	}

	/**
	 * The tables of a day with an index of at most maxIndex, first table first.
	 */
	private ArrayList<String> DayTables(SQLiteDatabase db, String day, int maxIndex) {
		ArrayList<String> tables = new ArrayList<String>();
		Cursor cursor = db.query(TABLE_MINUTE_LIST, new String[] {KEY_TABLE_NAME},
				KEY_DAY + " = ? AND " + KEY_TABLE_INDEX + " <= ?",
				new String[] {day, String.valueOf(maxIndex)}, null, null, KEY_TABLE_INDEX);
		try {
			while (cursor.moveToNext()) {
				tables.add(cursor.getString(0));
			}
		} finally {
			cursor.close();
		}
		return tables;
	}

	/**
	 * The table that new records of the day go to: the day's latest table, or a new one when the
	 * day has none yet, or when the time zone changed and differs from the latest table's.
	 */
	private String EnsureTable(SQLiteDatabase db, String day, boolean TimeZoneChanged) {
		int index = -2;
		int timeZone = 0;
		String name = null;
		Cursor cursor = db.query(TABLE_MINUTE_LIST, new String[] {KEY_TABLE_NAME, KEY_TABLE_INDEX, KEY_TIME_ZONE},
				KEY_DAY + " = ?", new String[] {day}, null, null, KEY_TABLE_INDEX + " DESC", "1");
		try {
			if (cursor.moveToFirst()) {
				name = cursor.getString(0);
				index = cursor.getInt(1);
				timeZone = cursor.getInt(2);
			}
		} finally {
			cursor.close();
		}
		if (name != null && !(TimeZoneChanged && timeZone != CurrentTimeZone())) {
			return name;
		}
		index++;
		name = TableName(day, index);
		db.execSQL("CREATE TABLE IF NOT EXISTS " + name + " (" + KEY_ADDRESS + " TEXT, " + KEY_START_TIME + " INTEGER, "
				+ KEY_SLEEP + " INTEGER, " + KEY_STEP_OR_MOVE + " INTEGER, " + KEY_CALORIES + " INTEGER, "
				+ KEY_DISTANCE + " INTEGER, " + KEY_ACTIVE + " INTEGER, " + KEY_HEART_RATE + " INTEGER, "
				+ "PRIMARY KEY (" + KEY_ADDRESS + ", " + KEY_START_TIME + "))");
		ContentValues values = new ContentValues();
		values.put(KEY_TABLE_NAME, name);
		values.put(KEY_DAY, day);
		values.put(KEY_TABLE_INDEX, index);
		values.put(KEY_TIME_ZONE, CurrentTimeZone());
		db.insertWithOnConflict(TABLE_MINUTE_LIST, null, values, SQLiteDatabase.CONFLICT_REPLACE);
		return name;
	}

	/**
	 * Makes sure the day of a record stamped at millis has a table for new records.
	 */
	public void MinuteDataTableCreate(long millis, boolean TimeZoneChanged) {
		EnsureTable(getWritableDatabase(), DayOfRecord(millis), TimeZoneChanged);
	}

	/**
	 * Stores minute records in their days' tables, creating any table missing. A record already
	 * held for the band and time is replaced.
	 */
	public void MinuteCreateData(String address, ArrayList<Data_Fourbyte> minuteData, boolean TimeZoneChanged) {
		SQLiteDatabase db = getWritableDatabase();
		HashMap<String, String> tables = new HashMap<String, String>();
		db.beginTransaction();
		try {
			for (Data_Fourbyte one : minuteData) {
				String day = DayOfRecord(one.getStartTime());
				String table = tables.get(day);
				if (table == null) {
					table = EnsureTable(db, day, TimeZoneChanged);
					tables.put(day, table);
				}
				ContentValues values = new ContentValues();
				values.put(KEY_ADDRESS, address);
				values.put(KEY_START_TIME, one.getStartTime());
				values.put(KEY_SLEEP, one.getSleepStatus() ? 1 : 0);
				values.put(KEY_STEP_OR_MOVE, one.getStep_or_Move());
				values.put(KEY_CALORIES, one.getCalories());
				values.put(KEY_DISTANCE, one.getDistance());
				values.put(KEY_ACTIVE, one.getActiveStatus() ? 1 : 0);
				values.put(KEY_HEART_RATE, one.getHeartRate());
				db.insertWithOnConflict(table, null, values, SQLiteDatabase.CONFLICT_REPLACE);
			}
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}
	}

	/**
	 * The number of minute tables of a day, at least 1: the day's first table counts even before
	 * it exists, so the day's index runs from -1 to checkMaxTable()-2.
	 */
	public int checkMaxTable(Calendar day) {
		String dayName = new SimpleDateFormat("yyyy_MM_dd").format(day.getTime());
		long count = DatabaseUtils.queryNumEntries(getReadableDatabase(), TABLE_MINUTE_LIST, KEY_DAY + " = ?",
				new String[] {dayName});
		return (int) Math.max(1, count);
	}

	/**
	 * The time-zone offset in minutes of a minute table, or the current one for an unknown table.
	 */
	public int GetTimeZoneTable(String tableName) {
		Cursor cursor = getReadableDatabase().query(TABLE_MINUTE_LIST, new String[] {KEY_TIME_ZONE},
				KEY_TABLE_NAME + " = ?", new String[] {tableName}, null, null, null);
		try {
			if (cursor.moveToFirst()) {
				return cursor.getInt(0);
			}
		} finally {
			cursor.close();
		}
		return CurrentTimeZone();
	}

	/**
	 * The rows of all minute tables of a "yy-MM-dd" day, all bands.
	 */
	public int DailyTableRowCounter(String date) {
		String day = DayName(date);
		if (day == null) {
			return 0;
		}
		SQLiteDatabase db = getReadableDatabase();
		int count = 0;
		for (String table : DayTables(db, day, Integer.MAX_VALUE)) {
			count += (int) DatabaseUtils.queryNumEntries(db, table);
		}
		return count;
	}

	/**
	 * "yyyy_MM_dd" of a "yy-MM-dd" date, or null when it does not parse.
	 */
	private static String DayName(String date) {
		Calendar cal = ParseDay(date);
		return (cal == null) ? null : new SimpleDateFormat("yyyy_MM_dd").format(cal.getTime());
	}

	/**
	 * Midnight at the start of a "yy-MM-dd" date, or null when it does not parse.
	 */
	private static Calendar ParseDay(String date) {
		Calendar cal = Calendar.getInstance();
		try {
			cal.setTime(new SimpleDateFormat("yy-MM-dd").parse(date));
		} catch (Exception e) {
			return null;
		}
		return cal;
	}

	/**
	 * Minute records of a band for a "yy-MM-dd" day, in time order.
	 *
	 * With activity true: the records of the day's table tableIndex (-1 for its first table).
	 *
	 * With activity false, the sleep window: the records after midnight at the start of the day
	 * before, up to and including 00:01 of the next day (minutes 1 to 2881 counted from that
	 * midnight), from every table of the day before, the day's tables up to tableIndex and the
	 * next day's tables.
	 */
	public ArrayList<Data_Fourbyte> MinuteReadDataTableName(String address, String date, boolean activity, int tableIndex) {
		ArrayList<Data_Fourbyte> list = new ArrayList<Data_Fourbyte>();
		Calendar start = ParseDay(date);
		if (start == null) {
			return list;
		}
		SimpleDateFormat dayFormat = new SimpleDateFormat("yyyy_MM_dd");
		SQLiteDatabase db = getReadableDatabase();
		String day = dayFormat.format(start.getTime());

		ArrayList<String> tables = new ArrayList<String>();
		ArrayList<String> args = new ArrayList<String>();
		String where;
		if (activity) {
			for (String table : DayTables(db, day, tableIndex)) {
				if (table.equals(TableName(day, tableIndex))) {
					tables.add(table);
				}
			}
			where = KEY_ADDRESS + " = ?";
		} else {
			Calendar before = (Calendar) start.clone();
			before.add(Calendar.DAY_OF_YEAR, -1);
			Calendar after = (Calendar) start.clone();
			after.add(Calendar.DAY_OF_YEAR, 1);
			tables.addAll(DayTables(db, dayFormat.format(before.getTime()), Integer.MAX_VALUE));
			tables.addAll(DayTables(db, day, tableIndex));
			tables.addAll(DayTables(db, dayFormat.format(after.getTime()), Integer.MAX_VALUE));
			where = KEY_ADDRESS + " = ? AND " + KEY_START_TIME + " > ? AND " + KEY_START_TIME + " <= ?";
			args.add(String.valueOf(before.getTimeInMillis()));
			args.add(String.valueOf(after.getTimeInMillis() + 60 * 1000));
		}
		if (tables.isEmpty()) {
			return list;
		}

		StringBuilder sql = new StringBuilder();
		ArrayList<String> allArgs = new ArrayList<String>();
		for (String table : tables) {
			if (sql.length() > 0) {
				sql.append(" UNION ALL ");
			}
			sql.append("SELECT " + KEY_START_TIME + ", " + KEY_SLEEP + ", " + KEY_STEP_OR_MOVE + ", " + KEY_CALORIES
					+ ", " + KEY_DISTANCE + ", " + KEY_ACTIVE + ", " + KEY_HEART_RATE + " FROM " + table + " WHERE " + where);
			allArgs.add(address);
			allArgs.addAll(args);
		}
		sql.append(" ORDER BY " + KEY_START_TIME);

		Cursor cursor = db.rawQuery(sql.toString(), allArgs.toArray(new String[allArgs.size()]));
		try {
			while (cursor.moveToNext()) {
				list.add(new Data_Fourbyte(cursor.getLong(0), cursor.getInt(1) != 0, cursor.getInt(2),
						cursor.getInt(3), cursor.getInt(4), cursor.getInt(5) != 0, cursor.getInt(6)));
			}
		} finally {
			cursor.close();
		}
		return list;
	}

	/*
	 * ========================= Daily rows =========================
	 */

	static Data_Daily DailyFromCursor(Cursor cursor) {
		return new Data_Daily(
				cursor.getString(cursor.getColumnIndexOrThrow(KEY_DATE)),
				cursor.getInt(cursor.getColumnIndexOrThrow(KEY_STEP)),
				cursor.getInt(cursor.getColumnIndexOrThrow(KEY_DISTANCE)),
				cursor.getInt(cursor.getColumnIndexOrThrow(KEY_CALORIES)),
				cursor.getInt(cursor.getColumnIndexOrThrow(KEY_ACTIVE_TIME)),
				cursor.getInt(cursor.getColumnIndexOrThrow(KEY_DEEP_SLEEP)),
				cursor.getInt(cursor.getColumnIndexOrThrow(KEY_LIGHT_SLEEP)),
				cursor.getInt(cursor.getColumnIndexOrThrow(KEY_WAKE_UP)),
				cursor.getInt(cursor.getColumnIndexOrThrow(KEY_HEART_RATE)));
	}

	private ArrayList<Data_Daily> DailyQuery(String where, String[] args) {
		ArrayList<Data_Daily> list = new ArrayList<Data_Daily>();
		Cursor cursor = getReadableDatabase().query(TABLE_DAILY, null, where, args, null, null, KEY_DATE);
		try {
			while (cursor.moveToNext()) {
				list.add(DailyFromCursor(cursor));
			}
		} finally {
			cursor.close();
		}
		return list;
	}

	/**
	 * The row of a "yy-MM-dd" or "yy-MM-dd_<n>" date; with none, a row of zeros dated "----".
	 */
	public Data_Daily DailyReadData(String address, String date) {
		ArrayList<Data_Daily> list = DailyQuery(KEY_ADDRESS + " = ? AND " + KEY_DATE + " = ?", new String[] {address, date});
		return list.isEmpty() ? new Data_Daily("----", 0, 0, 0, 0, 0, 0, 0, 0) : list.get(0);
	}

	/**
	 * The rows of seven "yy-MM-dd" dates, with their "_<n>" parts.
	 */
	public ArrayList<Data_Daily> DailyReadWeekData(String address, String[] sevenDays) {
		String[] args = new String[sevenDays.length + 1];
		args[0] = address;
		System.arraycopy(sevenDays, 0, args, 1, sevenDays.length);
		return DailyQuery(KEY_ADDRESS + " = ? AND substr(" + KEY_DATE + ", 1, 8) IN (" + Placeholders(sevenDays.length) + ")", args);
	}

	/**
	 * The rows of a "yy-MM" month.
	 */
	public ArrayList<Data_Daily> DailyReadSetDataM(String address, String month) {
		return DailyQuery(KEY_ADDRESS + " = ? AND substr(" + KEY_DATE + ", 1, 5) = ?", new String[] {address, month});
	}

	/**
	 * The rows of a "yy" year, and of the December before it (whose last days can fall in the
	 * year's first week).
	 */
	public ArrayList<Data_Daily> DailyReadSetData(String address, String year) {
		return DailyQuery(KEY_ADDRESS + " = ? AND (substr(" + KEY_DATE + ", 1, 2) = ? OR substr(" + KEY_DATE + ", 1, 5) = ?)",
				new String[] {address, year, PreviousDecember(year)});
	}

	/**
	 * "yy-12" of the year before a "yy" year.
	 */
	private static String PreviousDecember(String year) {
		return String.format("%02d-12", (Integer.parseInt(year) + 99) % 100);
	}

	private static String Placeholders(int count) {
		StringBuilder marks = new StringBuilder();
		for (int i = 0; i < count; i++) {
			marks.append(i == 0 ? "?" : ", ?");
		}
		return marks.toString();
	}

	private static ContentValues DailyValues(String address, Data_Daily one) {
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
		return values;
	}

	/**
	 * Stores daily rows, replacing the band's row of the same date.
	 */
	public void DailyCreateData(String address, ArrayList<Data_Daily> dailyData) {
		SQLiteDatabase db = getWritableDatabase();
		db.beginTransaction();
		try {
			for (Data_Daily one : dailyData) {
				db.insertWithOnConflict(TABLE_DAILY, null, DailyValues(address, one), SQLiteDatabase.CONFLICT_REPLACE);
			}
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}
	}

	/**
	 * Rebuilds the step, distance, calorie and active figures of a "yy-MM-dd" day from the band's
	 * minute records: one row per minute table of the day ("yy-MM-dd" for the first, "yy-MM-dd_<n>"
	 * for table n); a table without records of the band leaves its row as it is. With partial true
	 * the minute tables may hold only part of the day, so each figure keeps the larger of the row's
	 * and the records' value; with false the records' sums replace the row's. Sleep and heart-rate
	 * figures stay as the row has them.
	 */
	public void DailyReCalcuateData(String address, String date, boolean partial) {
		String day = DayName(date);
		if (day == null) {
			return;
		}
		SQLiteDatabase db = getWritableDatabase();
		Cursor list = db.query(TABLE_MINUTE_LIST, new String[] {KEY_TABLE_NAME, KEY_TABLE_INDEX},
				KEY_DAY + " = ?", new String[] {day}, null, null, KEY_TABLE_INDEX);
		try {
			while (list.moveToNext()) {
				String table = list.getString(0);
				int index = list.getInt(1);
				Cursor sums = db.rawQuery("SELECT COUNT(*), SUM(CASE WHEN " + KEY_SLEEP + " = 0 THEN " + KEY_STEP_OR_MOVE
						+ " ELSE 0 END), SUM(" + KEY_DISTANCE + "), SUM(" + KEY_CALORIES + "), SUM(" + KEY_ACTIVE
						+ ") FROM " + table + " WHERE " + KEY_ADDRESS + " = ?", new String[] {address});
				try {
					if (!sums.moveToFirst() || sums.getInt(0) == 0) {
						continue;
					}
					String key = (index == -1) ? date : date + "_" + index;
					Data_Daily old = DailyReadData(address, key);
					int step = sums.getInt(1);
					int distance = sums.getInt(2) * 1000;
					int calories = sums.getInt(3) * 100;
					int active = sums.getInt(4);
					if (partial) {
						step = Math.max(step, old.getStep());
						distance = Math.max(distance, old.getDistance());
						calories = Math.max(calories, old.getCalories());
						active = Math.max(active, old.getActiveTime());
					}
					db.insertWithOnConflict(TABLE_DAILY, null, DailyValues(address, new Data_Daily(key, step, distance,
							calories, active, old.getDeepSleepTime(), old.getLightSleepTime(), old.getWakeUpTime(),
							old.getHeartRate())), SQLiteDatabase.CONFLICT_REPLACE);
				} finally {
					sums.close();
				}
			}
		} finally {
			list.close();
		}
	}

	/*
	 * ========================= Sessions =========================
	 */

	/**
	 * The band's sessions, oldest first.
	 */
	public ArrayList<Data_Session> SessionReadData(String address) {
		ArrayList<Data_Session> list = new ArrayList<Data_Session>();
		Cursor cursor = getReadableDatabase().query(TABLE_SESSION, null, KEY_ADDRESS + " = ?", new String[] {address},
				null, null, KEY_DATE + ", " + KEY_START_MINUTE + ", " + KEY_START_SECOND);
		try {
			while (cursor.moveToNext()) {
				list.add(new Data_Session(
						cursor.getString(cursor.getColumnIndexOrThrow(KEY_DATE)),
						cursor.getInt(cursor.getColumnIndexOrThrow(KEY_START_MINUTE)),
						cursor.getInt(cursor.getColumnIndexOrThrow(KEY_START_SECOND)),
						cursor.getInt(cursor.getColumnIndexOrThrow(KEY_END_MINUTE)),
						cursor.getInt(cursor.getColumnIndexOrThrow(KEY_END_SECOND)),
						cursor.getInt(cursor.getColumnIndexOrThrow(KEY_STEP)),
						cursor.getInt(cursor.getColumnIndexOrThrow(KEY_DISTANCE)),
						cursor.getInt(cursor.getColumnIndexOrThrow(KEY_CALORIES))));
			}
		} finally {
			cursor.close();
		}
		return list;
	}

	/**
	 * Deletes the band's session that started on a "yy-MM-dd" day at the given minute of the day
	 * and second.
	 */
	public void SessionDeleteDayData(String address, String date, int startMinute, int startSecond) {
		getWritableDatabase().delete(TABLE_SESSION, KEY_ADDRESS + " = ? AND " + KEY_DATE + " = ? AND "
				+ KEY_START_MINUTE + " = ? AND " + KEY_START_SECOND + " = ?",
				new String[] {address, date, String.valueOf(startMinute), String.valueOf(startSecond)});
	}

	/**
	 * Deletes a stored copy of a session about to be stored again (same day, same start).
	 */
	public void SessionDeleteSameDayData(String address, String date, int startMinute, int startSecond) {
		SessionDeleteDayData(address, date, startMinute, startSecond);
	}

	public void SessionCreateData(String address, ArrayList<Data_Session> sessionData) {
		SQLiteDatabase db = getWritableDatabase();
		db.beginTransaction();
		try {
			for (Data_Session one : sessionData) {
				ContentValues values = new ContentValues();
				values.put(KEY_ADDRESS, address);
				values.put(KEY_DATE, one.getDate());
				values.put(KEY_START_MINUTE, one.getStart_Minute());
				values.put(KEY_START_SECOND, one.getStart_Second());
				values.put(KEY_END_MINUTE, one.getEnd_Minute());
				values.put(KEY_END_SECOND, one.getEnd_Second());
				values.put(KEY_STEP, one.getStep());
				values.put(KEY_DISTANCE, one.getDistance());
				values.put(KEY_CALORIES, one.getCalories());
				db.insert(TABLE_SESSION, null, values);
			}
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}
	}

	/*
	 * ========================= Summary =========================
	 */

	/**
	 * The band's summary, or null when none is stored.
	 */
	public Data_Summary SummaryReadData(String address) {
		Cursor cursor = getReadableDatabase().query(TABLE_SUMMARY, null, KEY_ADDRESS + " = ?",
				new String[] {address}, null, null, null);
		try {
			if (!cursor.moveToFirst()) {
				return null;
			}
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
			summary.setUUID(address);
			summary.setVersion(cursor.getString(cursor.getColumnIndexOrThrow(KEY_VERSION)));
			return summary;
		} finally {
			cursor.close();
		}
	}

	public void SummaryDeleteData(String address) {
		getWritableDatabase().delete(TABLE_SUMMARY, KEY_ADDRESS + " = ?", new String[] {address});
	}

	/**
	 * Stores the summary under the address given with setUUID, replacing any row of that band.
	 */
	public void SummaryCreateData(Data_Summary summary) {
		ContentValues values = new ContentValues();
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
		getWritableDatabase().insertWithOnConflict(TABLE_SUMMARY, null, values, SQLiteDatabase.CONFLICT_REPLACE);
	}

	/*
	 * ========================= Heart-rate workouts =========================
	 */

	/**
	 * Stores a workout, replacing one of the same date. userCode is kept with it; the flag is not
	 * stored, as nothing reads it back.
	 */
	public void HeartRateCreateData(Data_HeartRate heartRate, String userCode, boolean flag) {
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
		values.put(KEY_USER_CODE, userCode);
		getWritableDatabase().insertWithOnConflict(TABLE_HEARTRATE, null, values, SQLiteDatabase.CONFLICT_REPLACE);
	}

	static Data_HeartRate HeartRateFromCursor(Cursor cursor) {
		return new Data_HeartRate(
				cursor.getString(cursor.getColumnIndexOrThrow(KEY_DATE)),
				cursor.getInt(cursor.getColumnIndexOrThrow(KEY_DURATION_TIME)),
				cursor.getInt(cursor.getColumnIndexOrThrow(KEY_DISTANCE)),
				cursor.getInt(cursor.getColumnIndexOrThrow(KEY_SPEED)),
				cursor.getInt(cursor.getColumnIndexOrThrow(KEY_STEP)),
				cursor.getInt(cursor.getColumnIndexOrThrow(KEY_CALORIES)),
				cursor.getInt(cursor.getColumnIndexOrThrow(KEY_AVG_HEART_RATE)),
				cursor.getString(cursor.getColumnIndexOrThrow(KEY_HEART_RATE_VALUE)),
				cursor.getInt(cursor.getColumnIndexOrThrow(KEY_SAMPLE_PERIOD)),
				cursor.getInt(cursor.getColumnIndexOrThrow(KEY_UP_TIME)),
				cursor.getInt(cursor.getColumnIndexOrThrow(KEY_IN_RANGE_TIME)),
				cursor.getInt(cursor.getColumnIndexOrThrow(KEY_LOW_TIME)));
	}

	private ArrayList<Data_HeartRate> HeartRateQuery(String where, String[] args, String orderBy) {
		ArrayList<Data_HeartRate> list = new ArrayList<Data_HeartRate>();
		Cursor cursor = getReadableDatabase().query(TABLE_HEARTRATE, null, where, args, null, null, orderBy);
		try {
			while (cursor.moveToNext()) {
				list.add(HeartRateFromCursor(cursor));
			}
		} finally {
			cursor.close();
		}
		return list;
	}

	/**
	 * Every workout, newest first.
	 */
	public ArrayList<Data_HeartRate> HeartRateReadAllData() {
		return HeartRateQuery(null, null, KEY_DATE + " DESC");
	}

	/**
	 * The workout of a "yy-MM-dd HH:mm:ss" date, or null.
	 */
	public Data_HeartRate HeartRateReadData_byDate(String date) {
		ArrayList<Data_HeartRate> list = HeartRateQuery(KEY_DATE + " = ?", new String[] {date}, null);
		return list.isEmpty() ? null : list.get(0);
	}

	/**
	 * Deletes the workout of a "yy-MM-dd HH:mm:ss" date.
	 */
	public void HeartRateDeleteData_byDate(String date) {
		getWritableDatabase().delete(TABLE_HEARTRATE, KEY_DATE + " = ?", new String[] {date});
	}

	/*
	 * ========================= Heart-rate logging =========================
	 */

	/**
	 * Adds the band service's logging maps (KEY_HEARTRATE_LOGGING_DATE "yy-MM-dd",
	 * KEY_HEARTRATE_LOGGING_TEXT "MMMM-hr,...") to the day rows: a new reading of a minute replaces
	 * the stored one, and the day's average is worked out again from all its readings of 40 or
	 * more.
	 */
	public void HeartRate_LoggingCreate(ArrayList<HashMap<String, String>> loggingData) {
		SQLiteDatabase db = getWritableDatabase();
		db.beginTransaction();
		try {
			for (HashMap<String, String> one : loggingData) {
				String date = one.get(KEY_HEARTRATE_LOGGING_DATE);
				TreeMap<Integer, Integer> readings = new TreeMap<Integer, Integer>();
				Cursor cursor = db.query(TABLE_LOGGING, new String[] {KEY_LOGGING}, KEY_DATE + " = ?",
						new String[] {date}, null, null, null);
				try {
					if (cursor.moveToFirst()) {
						AddReadings(readings, cursor.getString(0));
					}
				} finally {
					cursor.close();
				}
				AddReadings(readings, one.get(KEY_HEARTRATE_LOGGING_TEXT));
				if (readings.isEmpty()) {
					continue;
				}

				StringBuilder text = new StringBuilder();
				int total = 0, counter = 0;
				for (Map.Entry<Integer, Integer> reading : readings.entrySet()) {
					if (text.length() > 0) {
						text.append(",");
					}
					text.append(String.format("%04d-%d", reading.getKey(), reading.getValue()));
					if (reading.getValue() >= 40) {
						total += reading.getValue();
						counter++;
					}
				}
				ContentValues values = new ContentValues();
				values.put(KEY_DATE, date);
				values.put(KEY_LOGGING, text.toString());
				values.put(KEY_AVERAGE, (counter == 0) ? 0 : total / counter);
				db.insertWithOnConflict(TABLE_LOGGING, null, values, SQLiteDatabase.CONFLICT_REPLACE);
			}
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}
	}

	/**
	 * Puts the "MMMM-hr" entries of a logging text into readings, by minute of the day.
	 */
	private static void AddReadings(TreeMap<Integer, Integer> readings, String text) {
		if (text == null || text.length() == 0) {
			return;
		}
		for (String entry : text.split(",")) {
			readings.put(Integer.valueOf(entry.substring(0, 4)), Integer.valueOf(entry.substring(5)));
		}
	}

	/**
	 * The logging of a "yy-MM-dd" day under "HeartRate_Logging"; empty when there is none.
	 */
	public HashMap<String, String> HeartRate_LoggingRead_Day(String date) {
		HashMap<String, String> day = new HashMap<String, String>();
		Cursor cursor = getReadableDatabase().query(TABLE_LOGGING, new String[] {KEY_LOGGING}, KEY_DATE + " = ?",
				new String[] {date}, null, null, null);
		try {
			if (cursor.moveToFirst()) {
				day.put("HeartRate_Logging", cursor.getString(0));
			}
		} finally {
			cursor.close();
		}
		return day;
	}

	private ArrayList<HashMap<String, String>> HeartRateAverageQuery(String where, String[] args) {
		ArrayList<HashMap<String, String>> list = new ArrayList<HashMap<String, String>>();
		Cursor cursor = getReadableDatabase().query(TABLE_LOGGING, new String[] {KEY_DATE, KEY_AVERAGE}, where, args,
				null, null, KEY_DATE);
		try {
			while (cursor.moveToNext()) {
				HashMap<String, String> one = new HashMap<String, String>();
				one.put("Date", cursor.getString(0));
				one.put("HeartRate_Average", String.valueOf(cursor.getInt(1)));
				list.add(one);
			}
		} finally {
			cursor.close();
		}
		return list;
	}

	/**
	 * The daily heart-rate averages ("Date", "HeartRate_Average") of seven "yy-MM-dd" dates.
	 */
	public ArrayList<HashMap<String, String>> HeartRateReadWeekData(String[] sevenDays) {
		return HeartRateAverageQuery(KEY_DATE + " IN (" + Placeholders(sevenDays.length) + ")", sevenDays);
	}

	/**
	 * The daily heart-rate averages of a "yy-MM" month.
	 */
	public ArrayList<HashMap<String, String>> HeartRateReadSetDataM(String month) {
		return HeartRateAverageQuery("substr(" + KEY_DATE + ", 1, 5) = ?", new String[] {month});
	}

	/**
	 * The daily heart-rate averages of a "yy" year and of the December before it.
	 */
	public ArrayList<HashMap<String, String>> HeartRateReadSetData(String year) {
		return HeartRateAverageQuery("substr(" + KEY_DATE + ", 1, 2) = ? OR substr(" + KEY_DATE + ", 1, 5) = ?",
				new String[] {year, PreviousDecember(year)});
	}
}
