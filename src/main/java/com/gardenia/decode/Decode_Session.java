package com.gardenia.decode;

import com.gardenia.data.Data_Session;

import java.util.ArrayList;
import java.util.Locale;

/**
 * Workout sessions of the older bands, 20 bytes each, oldest first (reply to SessionDataSeperator's {0x02, n}):
 * 0 yy, 1 month, 2 day; 3-4 start minute of the day (LE16), 5 start second; 6-7 end minute (LE16), 8 end second;
 * 9..11 steps (24-bit LE); 12..15 distance, 16..19 calories (32-bit LE each). Date "yy-MM-dd".
 */
public class Decode_Session {

	private static final int RECORD = 20;

	private byte[] RawData;

	public Decode_Session(byte[] data) {
		this.RawData = data;
	}

	public ArrayList<Data_Session> decode() {
		ArrayList<Data_Session> list = new ArrayList<Data_Session>();
		for (int at = 0; at + RECORD <= RawData.length; at += RECORD) {
			String date = String.format(Locale.US, "%02d-%02d-%02d", RawData[at] & 0xFF, RawData[at + 1] & 0xFF, RawData[at + 2] & 0xFF);
			list.add(new Data_Session(date, le(at + 3, 2), RawData[at + 5] & 0xFF, le(at + 6, 2), RawData[at + 8] & 0xFF,
					le(at + 9, 3), le(at + 12, 4), le(at + 16, 4)));
		}
		return list;
	}

	private int le(int at, int size) {
		int value = 0;
		for (int i = size - 1; i >= 0; i--) value = (value << 8) | (RawData[at + i] & 0xFF);
		return value;
	}
}
