package com.solviria.data;

/**
 * The band's summary: reset count, ring totals and pointers, and the time of its latest minute
 * ("HH:mm:ss", "yy-MM-dd"). The minute ring holds 10080 entries. Both band families use this class.
 */
public class Data_Summary {

	private int resetTimes;
	private int totalMinute;
	private int totalDaily;
	private int totalSession;
	private int pointerDaily;
	private int pointerSession;
	private int pointerMinute;
	private String latestTime;
	private String latestDate;
	private String uuid;
	private String version;
	private boolean tMinuteMax;
	private boolean tDailyMax;
	private boolean eightByte;

	public Data_Summary(int resetTimes, int totalMinute, int totalDaily, int totalSession,
			int pointerDaily, int pointerSession, int pointerMinute, String latestTime,
			String latestDate) {
		this.resetTimes = resetTimes;
		this.totalMinute = totalMinute;
		this.totalDaily = totalDaily;
		this.totalSession = totalSession;
		this.pointerDaily = pointerDaily;
		this.pointerSession = pointerSession;
		this.pointerMinute = pointerMinute;
		this.latestTime = latestTime;
		this.latestDate = latestDate;
	}

	public int getResetTimes() {
		return resetTimes;
	}

	public int getTotalMinute() {
		return totalMinute;
	}

	public int getTotalDaily() {
		return totalDaily;
	}

	public int getTotalSession() {
		return totalSession;
	}

	public int getPointerDaily() {
		return pointerDaily;
	}

	public int getPointerSession() {
		return pointerSession;
	}

	public int getPointerMinute() {
		return pointerMinute;
	}

	public void setPointerMinute(int pointerMinute) {
		this.pointerMinute = pointerMinute;
	}

	public String getLatestTime() {
		return latestTime;
	}

	public void setLatestTime(String latestTime) {
		this.latestTime = latestTime;
	}

	public String getLatestDate() {
		return latestDate;
	}

	public void setLatesDate(String latestDate) {
		this.latestDate = latestDate;
	}

	/**
	 * The address of the band the summary belongs to.
	 */
	public String getUUID() {
		return uuid;
	}

	public void setUUID(String uuid) {
		this.uuid = uuid;
	}

	/**
	 * The band's model name.
	 */
	public String getVersion() {
		return version;
	}

	public void setVersion(String version) {
		this.version = version;
	}

	/**
	 * True when the minute ring is full.
	 */
	public boolean getTMinuteMax() {
		return tMinuteMax;
	}

	public void setTMinuteMax(boolean tMinuteMax) {
		this.tMinuteMax = tMinuteMax;
	}

	/**
	 * True when the daily ring is full.
	 */
	public boolean getTDailyMax() {
		return tDailyMax;
	}

	public void setTDailyMax(boolean tDailyMax) {
		this.tDailyMax = tDailyMax;
	}

	/**
	 * True when the band keeps 8-byte minute records, false for 4-byte ones.
	 */
	public boolean getEigbtByte() {
		return eightByte;
	}

	public void setEightByte(boolean eightByte) {
		this.eightByte = eightByte;
	}
}
