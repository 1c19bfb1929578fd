package com.gardenia.bluetooth;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Collects the band's summary and its reset summaries while they are read. The first saved row is
 * the band's current summary; each later row is one reset summary. The reset summaries are asked
 * for from the ResetTimes-th down to the first, one GetSelectSummary() index per request; the band
 * service asks for all of them at once and takes GetSelectSummary() as their count.
 */
public class SummaryDataSeperator {

	private int ResetTimes;
	private int Received;
	private boolean RowOver = false;
	private ArrayList<HashMap<String, Object>> DataTime = new ArrayList<HashMap<String, Object>>();

	/**
	 * Received is the number of reset summaries already in hand.
	 */
	public SummaryDataSeperator(int ResetTimes, int Received) {
		this.ResetTimes = ResetTimes;
		this.Received = Received;
	}

	/**
	 * The reset summaries still to be read, which is also the index of the next one to ask for.
	 */
	public int GetSelectSummary() {
		return ResetTimes - Received - Math.max(0, DataTime.size() - 1);
	}

	public boolean AllSent() {
		return GetSelectSummary() <= 0;
	}

	public void SaveDateTime(String Date, String Time, int MinutePointer) {
		HashMap<String, Object> Row = new HashMap<String, Object>();
		Row.put("Data_Reset_Date", Date);
		Row.put("Data_Reset_Time", Time);
		Row.put("Data_Reset_Minute_Pointer", MinutePointer);
		DataTime.add(Row);
	}

	/**
	 * The saved rows in the order they were saved, keyed Data_Reset_Date ("yy-MM-dd"),
	 * Data_Reset_Time ("HH:mm:ss") and Data_Reset_Minute_Pointer (Integer).
	 */
	public ArrayList<HashMap<String, Object>> getDataTime() {
		return DataTime;
	}

	/**
	 * True when a reset summary showed that the minute ring did not roll over since it.
	 */
	public boolean getRowOver() {
		return RowOver;
	}

	public void setRowOver(boolean RowOver) {
		this.RowOver = RowOver;
	}
}
