package com.gardenia.data;

/**
 * One day's totals, or one time-zone part of a day. The date is "yy-MM-dd", or "yy-MM-dd_<n>" for
 * the part kept in minute table n of that day; "----" marks a day with no row.
 */
public class Data_Daily {

	private String date;
	private int step;
	private int distance;
	private int calories;
	private int activeTime;
	private int deepSleepTime;
	private int lightSleepTime;
	private int wakeUpTime;
	private int heartRate;

	public Data_Daily(String date, int step, int distance, int calories, int activeTime,
			int deepSleepTime, int lightSleepTime, int wakeUpTime, int heartRate) {
		this.date = date;
		this.step = step;
		this.distance = distance;
		this.calories = calories;
		this.activeTime = activeTime;
		this.deepSleepTime = deepSleepTime;
		this.lightSleepTime = lightSleepTime;
		this.wakeUpTime = wakeUpTime;
		this.heartRate = heartRate;
	}

	public String getDate() {
		return date;
	}

	public int getStep() {
		return step;
	}

	public int getDistance() {
		return distance;
	}

	public int getCalories() {
		return calories;
	}

	public int getActiveTime() {
		return activeTime;
	}

	public int getDeepSleepTime() {
		return deepSleepTime;
	}

	public int getLightSleepTime() {
		return lightSleepTime;
	}

	public int getWakeUpTime() {
		return wakeUpTime;
	}

	public int getHeartRate() {
		return heartRate;
	}
}
