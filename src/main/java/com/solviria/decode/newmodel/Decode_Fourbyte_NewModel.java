package com.solviria.decode.newmodel;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;

import com.gardenia.data.Data_Fourbyte;

/**
 * Minute records of the MKT16038 band in the 4-byte form (summary flag 0x40 clear), oldest first:
 * [0] steps, or movement count while asleep; [1] distance in metres; [2] calories in 0.1 kcal;
 * [3] flags, bit 0 asleep, bit 1 active minute. The records carry no heart rate, so each gets 6
 * (no reading). Distance and calories are scaled to the app's minute units (0.1 m, 0.01 kcal).
 * Record i of n starts n - i minutes before the summary time; after resets, see startTimes.
 */
public class Decode_Fourbyte_NewModel {

	private static final int RING = 10080;

	private final byte[] RawData;

	public Decode_Fourbyte_NewModel(ArrayList<byte[]> data) {
		RawData = join(data);
	}

	public ArrayList<Data_Fourbyte> decode(Calendar latest) {
		return decode(startTimes(RawData.length / 4, null, latest));
	}

	public ArrayList<Data_Fourbyte> decodeReset(ArrayList<HashMap<String, Object>> resetRows, Calendar latest) {
		return decode(startTimes(RawData.length / 4, resetRows, latest));
	}

	private ArrayList<Data_Fourbyte> decode(long[] start) {
		ArrayList<Data_Fourbyte> list = new ArrayList<Data_Fourbyte>();
		for (int i = 0; i < start.length; i++) {
			int p = i * 4;
			int flags = RawData[p + 3] & 0xFF;
			list.add(new Data_Fourbyte(start[i], (flags & 0x01) != 0, RawData[p] & 0xFF, (RawData[p + 2] & 0xFF) * 10,
					(RawData[p + 1] & 0xFF) * 10, (flags & 0x02) != 0, 6));
		}
		return list;
	}

	/** The byte arrays of the list, one after the other. */
	public static byte[] join(ArrayList<byte[]> data) {
		int size = 0;
		for (byte[] one : data) {
			size += one.length;
		}
		byte[] all = new byte[size];
		int pos = 0;
		for (byte[] one : data) {
			System.arraycopy(one, 0, all, pos, one.length);
			pos += one.length;
		}
		return all;
	}

	/**
	 * Start time in ms of each of n minute records, oldest first. Without reset rows, record i
	 * starts n - i minutes before latest. Each reset row (Data_Reset_Date "yy-MM-dd",
	 * Data_Reset_Time "HH:mm:ss", Data_Reset_Minute_Pointer) tells the band's time at a minute
	 * pointer; the row with the newest time stands for latest. A record written before a row's
	 * pointer is stamped back from the nearest such row, since the band's clock restarted there.
	 */
	public static long[] startTimes(int n, ArrayList<HashMap<String, Object>> rows, Calendar latest) {
		SimpleDateFormat sdf = new SimpleDateFormat("yy-MM-dd HH:mm:ss");
		ArrayList<long[]> marks = new ArrayList<long[]>(); // {time, pointer}
		if (rows != null) {
			for (HashMap<String, Object> row : rows) {
				try {
					long time = sdf.parse(row.get("Data_Reset_Date") + " " + row.get("Data_Reset_Time")).getTime();
					marks.add(new long[] {time, (Integer) row.get("Data_Reset_Minute_Pointer")});
				} catch (Exception e) {
				}
			}
		}
		long nowPointer = 0;
		long newest = Long.MIN_VALUE;
		for (long[] mark : marks) {
			if (mark[0] > newest) {
				newest = mark[0];
				nowPointer = mark[1];
			}
		}
		long[] start = new long[n];
		for (int i = 0; i < n; i++) {
			int back = n - i; // minutes from the record's start to latest
			long endTime = latest.getTimeInMillis();
			long endBack = 0;
			for (long[] mark : marks) {
				long markBack = ((nowPointer - mark[1]) % RING + RING) % RING;
				if (markBack <= back - 1 && markBack > endBack) {
					endBack = markBack;
					endTime = mark[0];
				}
			}
			start[i] = endTime - (back - endBack) * 60000L;
		}
		return start;
	}
}
