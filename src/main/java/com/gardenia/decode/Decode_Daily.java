package com.gardenia.decode;

import com.gardenia.data.Data_Daily;

import java.util.ArrayList;
import java.util.Locale;

/**
 * Day records of the older bands, 20 bytes a day, oldest first (reply to DailyDataSeperator's {0x03, n}):
 * 0 yy, 1 month, 2 day; 3..5 steps; 6..8 distance; 9..11 calories (24-bit LE each);
 * 12-13 active, 14-15 deep sleep, 16-17 light sleep, 18-19 wake minutes (LE16 each). Date "yy-MM-dd", heart rate 0.
 */
public class Decode_Daily {

	private static final int RECORD = 20;

	private byte[] RawData;

	public Decode_Daily(byte[] data) {
		this.RawData = data;
	}

	public ArrayList<Data_Daily> decode() {
		ArrayList<Data_Daily> list = new ArrayList<Data_Daily>();
		for (int at = 0; at + RECORD <= RawData.length; at += RECORD) {
			String date = String.format(Locale.US, "%02d-%02d-%02d", RawData[at] & 0xFF, RawData[at + 1] & 0xFF, RawData[at + 2] & 0xFF);
			list.add(new Data_Daily(date, le(at + 3, 3), le(at + 6, 3), le(at + 9, 3), le(at + 12, 2), le(at + 14, 2), le(at + 16, 2), le(at + 18, 2), 0));
		}
		return list;
	}

	private int le(int at, int size) {
		int value = 0;
		for (int i = size - 1; i >= 0; i--) value = (value << 8) | (RawData[at + i] & 0xFF);
		return value;
	}
}
