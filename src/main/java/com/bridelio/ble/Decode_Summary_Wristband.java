/*
 * Parses one summary packet from the wristband into a Data_Summary. Callers construct it with the
 * raw bytes, check the two header bytes with isValidate(), and can tell the two accepted header
 * variants apart with notRollover(). decode() then reads counts and totals, a two-digit time and
 * date string, and three flag bits from fixed byte offsets. No method checks the array length, so
 * any short packet throws.
 */
package com.bridelio.ble;

import android.util.Log;

import com.solviria.data.Data_Summary;

public class Decode_Summary_Wristband {

	private byte[] RawData;

	public Decode_Summary_Wristband(byte [] data){
		this.RawData = data;
	}
		
	/**
	 * True only when byte 1 is 0x08 and byte 0 is 0x14 or 0x15. It needs at least two bytes.
	 */
	public boolean isValidate(){
		if(((RawData[1] & 0xFF) == 0x08 && (RawData[0] & 0xFF) == 0x14) || ((RawData[1] & 0xFF) == 0x08 && (RawData[0] & 0xFF) == 0x15)){
			return true;
		}else{
			return false;
		}
	}
	
	/**
	 * Of the two headers isValidate() accepts, only the 0x15 one returns true here.
	 */
	public boolean notRollover(){
		if((RawData[1] & 0xFF) == 0x08 && ((RawData[0] & 0xFF) == 0x15)){
			return true;
		}else{
			return false;
		}
	}
	
	/**
	 * Reads up to byte 17, so the packet needs at least 18 bytes or this throws.
	 */
	public Data_Summary decode(){
		int PointerDaily = RawData[12] & 0xFF; // No of Daily data
		int PointerSession = RawData[11] & 0xFF; // No of Workout data
		// Two bytes, little-endian: byte 14 = 0x2C and byte 15 = 0x01 give 0x012C = 300.
		int PointerMinute = ((RawData[15] & 0xFF) << 8) + (RawData[14] & 0xFF); // No of Minute data
		Log.d("DebugMessage","Check Workout size: "+PointerSession);
		
		int  ResetTimes = RawData[5] & 0xFF;
		// Each field is an unsigned byte padded to two digits. Bytes 4, 3, 2 = 9, 5, 30 give
		// "09:05:30", and the date takes bytes 8, 7, 6 the same way. A value over 99 prints three
		// digits.
		String Latest_Time = ((RawData[4] & 0xFF) < 10?"0"+String.valueOf((RawData[4] & 0xFF)):String.valueOf((RawData[4] & 0xFF))) +
		          ":"+((RawData[3] & 0xFF) < 10?"0"+String.valueOf((RawData[3] & 0xFF)):String.valueOf((RawData[3] & 0xFF))) +
				   ":"+((RawData[2] & 0xFF) < 10?"0"+String.valueOf((RawData[2] & 0xFF)):String.valueOf((RawData[2] & 0xFF)));
		String Latest_Date = ((RawData[8] & 0xFF) < 10?"0"+String.valueOf((RawData[8] & 0xFF)):String.valueOf((RawData[8] & 0xFF))) +
		          "-" +((RawData[7] & 0xFF) < 10?"0"+String.valueOf((RawData[7] & 0xFF)):String.valueOf((RawData[7] & 0xFF))) +
				   "-" +((RawData[6] & 0xFF) < 10?"0"+String.valueOf((RawData[6] & 0xFF)):String.valueOf((RawData[6] & 0xFF)));
		
		// Totals held: minute records LE at bytes 16-17, day records at byte 9, workouts at byte 13.
		Data_Summary data = new Data_Summary(ResetTimes, ((RawData[17] & 0xFF) << 8) + (RawData[16] & 0xFF), RawData[9] & 0xFF, RawData[13] & 0xFF, PointerDaily, PointerSession, PointerMinute,Latest_Time,Latest_Date);
		// Three separate bits of byte 10 set three flags. Masking the signed byte with a positive
		// constant yields a non-negative int, so "> 0" is true exactly when the bit is set.
		byte Checkcase = RawData[10];
		if((Checkcase & 0x02) > 0){
			data.setTMinuteMax(true);
		}else{
			data.setTMinuteMax(false);
		}
		if((Checkcase & 0x08) > 0){
			data.setTDailyMax(true);
		}else{
			data.setTDailyMax(false);
		}
		if((Checkcase & 0x40) > 0){
			data.setEightByte(true);
		}else{
			data.setEightByte(false);
		}
		return data;
	}
	
}
