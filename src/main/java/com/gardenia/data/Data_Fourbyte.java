package com.gardenia.data;

/**
 * One minute record from either band family. The start time is in ms; a record stamped at a
 * minute closes the minute that ends there. Older bands pass heart rate 0.
 */
public class Data_Fourbyte {

	private long startTime;
	private boolean sleepStatus;
	private int step_or_Move;
	private int calories;
	private int distance;
	private boolean activeStatus;
	private int heartRate;

	public Data_Fourbyte(long startTime, boolean sleepStatus, int step_or_Move, int calories,
			int distance, boolean activeStatus, int heartRate) {
		this.startTime = startTime;
		this.sleepStatus = sleepStatus;
		this.step_or_Move = step_or_Move;
		this.calories = calories;
		this.distance = distance;
		this.activeStatus = activeStatus;
		this.heartRate = heartRate;
	}

	public long getStartTime() {
		return startTime;
	}

	public boolean getSleepStatus() {
		return sleepStatus;
	}

	/**
	 * Steps while awake, movement count while asleep.
	 */
	public int getStep_or_Move() {
		return step_or_Move;
	}

	public int getCalories() {
		return calories;
	}

	public int getDistance() {
		return distance;
	}

	public boolean getActiveStatus() {
		return activeStatus;
	}

	public int getHeartRate() {
		return heartRate;
	}
}
