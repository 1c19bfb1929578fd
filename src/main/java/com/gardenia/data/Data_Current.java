/*
 * Holds five int totals fixed at construction and exposed only through getters, so an instance
 * passed between components cannot change after it is built.
 */
package com.gardenia.data;

import java.io.Serializable;

/**
 * The band's live totals for today. Serializable because it travels in a Bundle.
 */
public class Data_Current implements Serializable {

	/**
	 * Fixed explicitly, so deserialization does not depend on a computed class hash.
	 */
	private static final long serialVersionUID = 1L;

	private int step;
	private int distance;
	private int calories;
	private int movingMinute;
	private int activeMinute;

	public Data_Current(int step, int distance, int calories, int movingMinute, int activeMinute) {
		this.step = step;
		this.distance = distance;
		this.calories = calories;
		this.movingMinute = movingMinute;
		this.activeMinute = activeMinute;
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

	public int getMovingMinute() {
		return movingMinute;
	}

	public int getActiveMinute() {
		return activeMinute;
	}
}
