package com.bridelio.ble;

import java.util.ArrayList;
import java.util.Locale;

import com.gardenia.data.Data_Daily;

/**
 * Day records of the MKT16038 band, 24 bytes each, one per finished day: [0..2] year-2000, month,
 * day (month 0 marks an empty slot, which is skipped); [3..5] steps; [6..8] distance in 0.1 m;
 * [9..11] calories in 0.01 kcal (each LE24); [12..13] active, [14..15] deep-sleep, [16..17]
 * light-sleep and [18..19] awake minutes (each LE16); [20] average heart rate; [21..23] 0.
 * Distance and calories are scaled to the app's day units (x1000 and x100).
 */
public class Decode_Daily_Wristband {

	private static final int SIZE = 24;

	private final byte[] RawData;

	public Decode_Daily_Wristband(byte[] data) {
		RawData = data;
	}

	public ArrayList<Data_Daily> decode() {
		ArrayList<Data_Daily> list = new ArrayList<Data_Daily>();
		for (int p = 0; p + SIZE <= RawData.length; p += SIZE) {
			if ((RawData[p + 1] & 0xFF) == 0) {
				continue;
			}
			String date = String.format(Locale.US, "%02d-%02d-%02d", RawData[p] & 0xFF, RawData[p + 1] & 0xFF, RawData[p + 2] & 0xFF);
			list.add(new Data_Daily(date, le(p + 3, 3), le(p + 6, 3) * 1000, le(p + 9, 3) * 100, le(p + 12, 2),
					le(p + 14, 2), le(p + 16, 2), le(p + 18, 2), RawData[p + 20] & 0xFF));
		}
		return list;
	}

	private int le(int p, int bytes) {
		int value = 0;
		for (int i = bytes - 1; i >= 0; i--) {
			value = (value << 8) | (RawData[p + i] & 0xFF);
		}
		return value;
	}
}
