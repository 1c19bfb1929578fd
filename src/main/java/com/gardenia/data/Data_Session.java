package com.gardenia.data;

/**
 * One workout session of an older band. The date is "yy-MM-dd"; start and end are the minute of
 * the day plus a second.
 */
public class Data_Session {

	private String date;
	private int start_Minute;
	private int start_Second;
	private int end_Minute;
	private int end_Second;
	private int step;
	private int distance;
	private int calories;

	public Data_Session(String date, int start_Minute, int start_Second, int end_Minute,
			int end_Second, int step, int distance, int calories) {
		this.date = date;
		this.start_Minute = start_Minute;
		this.start_Second = start_Second;
		this.end_Minute = end_Minute;
		this.end_Second = end_Second;
		this.step = step;
		this.distance = distance;
		this.calories = calories;
	}

	public String getDate() {
		return date;
	}

	public int getStart_Minute() {
		return start_Minute;
	}

	public int getStart_Second() {
		return start_Second;
	}

	public int getEnd_Minute() {
		return end_Minute;
	}

	public int getEnd_Second() {
		return end_Second;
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
}
