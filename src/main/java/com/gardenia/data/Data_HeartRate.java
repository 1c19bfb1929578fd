/*
 * Carries one workout's twelve values, set once in the constructor and read back through getters,
 * with no setters. DatabaseHandler writes each getter into its own column of the heart-rate table,
 * replacing any row with the same date. HeartRateFromCursor rebuilds an instance by passing those
 * columns back to the constructor.
 */
package com.gardenia.data;

/**
 * One heart-rate workout of a model-10 band. The date "yy-MM-dd HH:mm:ss" is its key. The heart
 * rate value is a comma-separated list of samples.
 */
public class Data_HeartRate {

	private String date;
	private int duration_Time;
	private int distance;
	private int speed;
	private int step;
	private int calories;
	private int avgHeartRate;
	/**
	 * Kept whole as a single text column, not split into samples.
	 */
	private String heartRateValue;
	private int samplePeriod;
	private int upHeartRate_Time;
	private int inRangeHeartRate_Time;
	private int lowHeartRate_Time;

	/**
	 * Ten of the twelve parameters are ints, so reordering them still compiles but silently swaps
	 * the values HeartRateFromCursor passes in by position.
	 */
	public Data_HeartRate(String date, int duration_Time, int distance, int speed, int step,
			int calories, int avgHeartRate, String heartRateValue, int samplePeriod,
			int upHeartRate_Time, int inRangeHeartRate_Time, int lowHeartRate_Time) {
		this.date = date;
		this.duration_Time = duration_Time;
		this.distance = distance;
		this.speed = speed;
		this.step = step;
		this.calories = calories;
		this.avgHeartRate = avgHeartRate;
		this.heartRateValue = heartRateValue;
		this.samplePeriod = samplePeriod;
		this.upHeartRate_Time = upHeartRate_Time;
		this.inRangeHeartRate_Time = inRangeHeartRate_Time;
		this.lowHeartRate_Time = lowHeartRate_Time;
	}

	public String getDate() {
		return date;
	}

	public int getDuration_Time() {
		return duration_Time;
	}

	public int getDistance() {
		return distance;
	}

	public int getSpeed() {
		return speed;
	}

	public int getStep() {
		return step;
	}

	public int getCalories() {
		return calories;
	}

	public int getAvgHeartRate() {
		return avgHeartRate;
	}

	public String getHeartRateValue() {
		return heartRateValue;
	}

	public int getSamplePeriod() {
		return samplePeriod;
	}

	public int getUpHeartRate_Time() {
		return upHeartRate_Time;
	}

	public int getInRangeHeartRate_Time() {
		return inRangeHeartRate_Time;
	}

	public int getLowHeartRate_Time() {
		return lowHeartRate_Time;
	}
}
