/*
 * Holds one heart-rate workout on its way from decoder to database.
 * Decode_HeartRate_Seperate.decode_Part1 sets every number and an empty sample text, and
 * decode_Part2 then puts the samples into the same object.
 * DatabaseHandler_Wristband.HeartRateCreateData copies each field into a heartrate_data row keyed
 * by the date.
 */
package com.bridelio.ble;

/**
 * One heart-rate workout as the band service decodes it, with the same fields as
 * com.gardenia.data.Data_HeartRate: the date "yy-MM-dd HH:mm:ss" is its key and the heart rate value
 * is a comma-separated list of samples.
 */
public class Data_HeartRate_Wristband {

	/**
	 * Built from the six start bytes as "yy-MM-dd HH:mm:ss"; as the heartrate_data key, a later
	 * workout with the same start second replaces the stored one.
	 */
	private String date;
	private int duration_Time;
	/**
	 * The band's 0.1 m count times 1000, so a raw 25 (2.5 m) is kept as 25000.
	 */
	private int distance;
	/**
	 * The band's 0.01 km/h value times 10: a raw 650 becomes 6500.
	 */
	private int speed;
	private int step;
	/**
	 * The band's 0.01 kcal count times 100.
	 */
	private int calories;
	private int avgHeartRate;
	/**
	 * One decimal number per sample byte, each followed by a comma: bytes 0x48 0x4B give "72,75,".
	 */
	private String heartRateValue;
	/**
	 * The band's period code 0..2, kept as read.
	 */
	private int samplePeriod;
	/**
	 * This field and the next two hold seconds above, in and below the heart-rate zone, each read
	 * as a little-endian 16-bit value.
	 */
	private int upHeartRate_Time;
	private int inRangeHeartRate_Time;
	private int lowHeartRate_Time;

	public Data_HeartRate_Wristband() {
	}

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public int getDuration_Time() {
		return duration_Time;
	}

	public void setDuration_Time(int duration_Time) {
		this.duration_Time = duration_Time;
	}

	public int getDistance() {
		return distance;
	}

	public void setDistance(int distance) {
		this.distance = distance;
	}

	public int getSpeed() {
		return speed;
	}

	public void setSpeed(int speed) {
		this.speed = speed;
	}

	public int getStep() {
		return step;
	}

	public void setStep(int step) {
		this.step = step;
	}

	public int getCalories() {
		return calories;
	}

	public void setCalories(int calories) {
		this.calories = calories;
	}

	public int getAvgHeartRate() {
		return avgHeartRate;
	}

	public void setAvgHeartRate(int avgHeartRate) {
		this.avgHeartRate = avgHeartRate;
	}

	public String getHeartRateValue() {
		return heartRateValue;
	}

	public void setHeartRateValue(String heartRateValue) {
		this.heartRateValue = heartRateValue;
	}

	public int getSamplePeriod() {
		return samplePeriod;
	}

	public void setSamplePeriod(int samplePeriod) {
		this.samplePeriod = samplePeriod;
	}

	public int getUpHeartRate_Time() {
		return upHeartRate_Time;
	}

	public void setUpHeartRate_Time(int upHeartRate_Time) {
		this.upHeartRate_Time = upHeartRate_Time;
	}

	public int getInRangeHeartRate_Time() {
		return inRangeHeartRate_Time;
	}

	public void setInRangeHeartRate_Time(int inRangeHeartRate_Time) {
		this.inRangeHeartRate_Time = inRangeHeartRate_Time;
	}

	public int getLowHeartRate_Time() {
		return lowHeartRate_Time;
	}

	public void setLowHeartRate_Time(int lowHeartRate_Time) {
		this.lowHeartRate_Time = lowHeartRate_Time;
	}
}
