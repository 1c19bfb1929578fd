package com.gardenia.decode;

import android.content.Context;

import com.gardenia.data.Data_Fourbyte;
import com.gardenia.data.DatabaseHandler;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;

/**
 * Minute records of the older bands, 4 bytes a minute, the frames in request order (see MinuteDataSeperator),
 * each frame oldest minute first:
 * byte 0: bit 7 asleep, bit 6 active minute, bits 1..0 = bits 9..8 of step_or_move;
 * byte 1: bits 7..0 of step_or_move; byte 2: calories; byte 3: distance. Heart rate is 0.
 * The newest record started one minute before the summary time, each older one a minute earlier.
 * A minute table is created for each day the records fall on, as DataProcess does before MinuteCreateData.
 */
public class Decode_Fourbyte {

	private ArrayList<byte[]> RawData;

	public Decode_Fourbyte(ArrayList<byte[]> data) {
		this.RawData = data;
	}

	public ArrayList<Data_Fourbyte> decode(Calendar Latest, Context context, boolean TimeZoneChanged) {
		byte[] all = joined();
		long[] start = new long[all.length / 4];
		for (int k = 0; k < start.length; k++) start[k] = Latest.getTimeInMillis() - (long) (start.length - k) * 60000;
		return build(all, start, context, TimeZoneChanged);
	}

	/**
	 * After band resets the time runs backwards from the summary time only until a stored summary (rows with
	 * Data_Reset_Date "yy-MM-dd", Data_Reset_Time "HH:mm:ss", Data_Reset_Minute_Pointer) names the ring
	 * position of a record: that record is the minute that ended at the row's time, and older records go on
	 * from there. The last row is the summary the download started from (its pointer is the newest record's).
	 */
	public ArrayList<Data_Fourbyte> decodeReset(ArrayList<HashMap<String, Object>> Rows, Calendar Latest, Context context, boolean TimeZoneChanged) throws Exception {
		byte[] all = joined();
		SimpleDateFormat sdf = new SimpleDateFormat("yy-MM-dd HH:mm:ss");
		HashMap<Integer, Long> anchor = new HashMap<Integer, Long>();
		for (HashMap<String, Object> row : Rows) {
			anchor.put((Integer) row.get("Data_Reset_Minute_Pointer"), sdf.parse(row.get("Data_Reset_Date") + " " + row.get("Data_Reset_Time")).getTime());
		}
		int pointer = (Integer) Rows.get(Rows.size() - 1).get("Data_Reset_Minute_Pointer");
		long[] start = new long[all.length / 4];
		long t = Latest.getTimeInMillis();
		for (int k = start.length - 1; k >= 0; k--) {
			int pos = ((pointer - 1 - (start.length - 1 - k)) % 10080 + 10080) % 10080 + 1;
			if (anchor.containsKey(pos)) t = anchor.get(pos);
			t -= 60000;
			start[k] = t;
		}
		return build(all, start, context, TimeZoneChanged);
	}

	private byte[] joined() {
		int size = 0;
		for (byte[] one : RawData) size += one.length;
		byte[] all = new byte[size];
		int at = 0;
		for (byte[] one : RawData) {
			System.arraycopy(one, 0, all, at, one.length);
			at += one.length;
		}
		return all;
	}

	private ArrayList<Data_Fourbyte> build(byte[] all, long[] start, Context context, boolean TimeZoneChanged) {
		ArrayList<Data_Fourbyte> list = new ArrayList<Data_Fourbyte>();
		DatabaseHandler db = new DatabaseHandler(context);
		Calendar day = Calendar.getInstance();
		Calendar last = null;
		for (int k = 0; k < start.length; k++) {
			int b0 = all[k * 4] & 0xFF;
			boolean sleep = (b0 & 0x80) != 0;
			boolean active = (b0 & 0x40) != 0;
			int step = ((b0 & 0x03) << 8) | (all[k * 4 + 1] & 0xFF);
			list.add(new Data_Fourbyte(start[k], sleep, step, all[k * 4 + 2] & 0xFF, all[k * 4 + 3] & 0xFF, active, 0));
			day.setTimeInMillis(start[k]);
			if (last == null || last.get(Calendar.YEAR) != day.get(Calendar.YEAR) || last.get(Calendar.DAY_OF_YEAR) != day.get(Calendar.DAY_OF_YEAR)) {
				db.MinuteDataTableCreate(start[k], TimeZoneChanged);
				last = (Calendar) day.clone();
			}
		}
		return list;
	}
}
