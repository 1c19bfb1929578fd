package com.bridelio.ble;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;

import com.gardenia.data.Data_Fourbyte;
import com.solviria.decode.newmodel.Decode_Fourbyte_NewModel;

/**
 * Minute records of the MKT16038 band in the 8-byte form (summary flag 0x40 set), oldest first:
 * [0..1] steps, or movement count while asleep, LE16; [2..3] distance in 0.1 m, LE16; [4..5]
 * calories in 0.01 kcal, LE16; [6] heart rate (40 and up bpm, 6 no reading, other values under 40
 * sensor codes); [7] flags, bit 0 asleep, bit 1 active minute. Times as in Decode_Fourbyte_NewModel.
 */
public class Decode_Eightbyte_Wristband {

	private final byte[] RawData;

	public Decode_Eightbyte_Wristband(ArrayList<byte[]> data) {
		RawData = Decode_Fourbyte_NewModel.join(data);
	}

	public ArrayList<Data_Fourbyte> decode(Calendar latest) {
		return decode(Decode_Fourbyte_NewModel.startTimes(RawData.length / 8, null, latest));
	}

	public ArrayList<Data_Fourbyte> decodeReset(ArrayList<HashMap<String, Object>> resetRows, Calendar latest) {
		return decode(Decode_Fourbyte_NewModel.startTimes(RawData.length / 8, resetRows, latest));
	}

	private ArrayList<Data_Fourbyte> decode(long[] start) {
		ArrayList<Data_Fourbyte> list = new ArrayList<Data_Fourbyte>();
		for (int i = 0; i < start.length; i++) {
			int p = i * 8;
			int flags = RawData[p + 7] & 0xFF;
			list.add(new Data_Fourbyte(start[i], (flags & 0x01) != 0, le16(p), le16(p + 4), le16(p + 2),
					(flags & 0x02) != 0, RawData[p + 6] & 0xFF));
		}
		return list;
	}

	private int le16(int p) {
		return (RawData[p] & 0xFF) | ((RawData[p + 1] & 0xFF) << 8);
	}
}
