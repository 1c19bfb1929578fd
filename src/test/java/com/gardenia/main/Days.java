package com.gardenia.main;

import com.gardenia.data.Data_Fourbyte;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

/** Test data: days relative to today and minute records stamped one a minute. */
final class Days {
	static final String BAND = "F0:00:00:00:00:02";

	/** The day daysAgo before today, at hour:minute. */
	static Calendar at(int daysAgo, int hour, int minute) {
		Calendar c = Calendar.getInstance();
		c.add(Calendar.DAY_OF_YEAR, -daysAgo);
		c.set(Calendar.HOUR_OF_DAY, hour);
		c.set(Calendar.MINUTE, minute);
		c.set(Calendar.SECOND, 0);
		c.set(Calendar.MILLISECOND, 0);
		return c;
	}

	static String yymmdd(Calendar c) {
		return new SimpleDateFormat("yy-MM-dd").format(c.getTime());
	}

	/** count records, the first stamped at first, each a minute after the one before. */
	static ArrayList<Data_Fourbyte> minutes(Calendar first, int count, boolean asleep, int step, int calories, int distance, boolean active) {
		ArrayList<Data_Fourbyte> list = new ArrayList<Data_Fourbyte>();
		for (int i = 0; i < count; i++)
			list.add(new Data_Fourbyte(first.getTimeInMillis() + i * 60000L, asleep, step, calories, distance, active, 0));
		return list;
	}

	/** One day's heart-rate logging as the band service hands it on. */
	static ArrayList<HashMap<String, String>> logging(String date, String text) {
		HashMap<String, String> one = new HashMap<String, String>();
		one.put("KEY_HEARTRATE_LOGGING_DATE", date);
		one.put("KEY_HEARTRATE_LOGGING_TEXT", text);
		ArrayList<HashMap<String, String>> list = new ArrayList<HashMap<String, String>>();
		list.add(one);
		return list;
	}

	/** A graph as "bar=value ..." (the bar under barKey, the value under valueKey). */
	static String bars(List<HashMap<String, Object>> graph, String barKey, String valueKey) {
		StringBuilder text = new StringBuilder();
		for (HashMap<String, Object> one : graph)
			text.append(text.length() == 0 ? "" : " ").append(one.get(barKey)).append('=').append(one.get(valueKey));
		return text.toString();
	}

	private Days() {
	}
}
