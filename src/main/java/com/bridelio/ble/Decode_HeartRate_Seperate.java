package com.bridelio.ble;

import java.util.Locale;

/**
 * One workout of the MKT16038 band in two replies. Part 1 (reply to 34 i 00), 32 bytes: [0..5]
 * start year-2000, month, day, hour, minute, second; [6..8] duration in s; [9..11] distance in
 * 0.1 m; [12..13] average speed in 0.01 km/h; [14..16] steps; [17..19] calories in 0.01 kcal;
 * [20] average heart rate; [21] sample period 0..2; [22..23], [24..25], [26..27] seconds above,
 * in and below the heart-rate zone; [28..29] number of samples (LE throughout). Distance, speed and
 * calories are scaled to the app's units (x1000, x10, x100). Part 2 (reply to 35 i 00): one byte
 * per heart-rate sample, kept as text with a comma after each sample.
 */
public class Decode_HeartRate_Seperate {

	public static Data_HeartRate_Wristband decode_Part1(byte[] data) {
		Data_HeartRate_Wristband hr = new Data_HeartRate_Wristband();
		hr.setDate(String.format(Locale.US, "%02d-%02d-%02d %02d:%02d:%02d", data[0] & 0xFF, data[1] & 0xFF, data[2] & 0xFF,
				data[3] & 0xFF, data[4] & 0xFF, data[5] & 0xFF));
		hr.setDuration_Time(le(data, 6, 3));
		hr.setDistance(le(data, 9, 3) * 1000);
		hr.setSpeed(le(data, 12, 2) * 10);
		hr.setStep(le(data, 14, 3));
		hr.setCalories(le(data, 17, 3) * 100);
		hr.setAvgHeartRate(data[20] & 0xFF);
		hr.setSamplePeriod(data[21] & 0xFF);
		hr.setUpHeartRate_Time(le(data, 22, 2));
		hr.setInRangeHeartRate_Time(le(data, 24, 2));
		hr.setLowHeartRate_Time(le(data, 26, 2));
		hr.setHeartRateValue("");
		return hr;
	}

	public static Data_HeartRate_Wristband decode_Part2(Data_HeartRate_Wristband hr, byte[] data) {
		StringBuilder samples = new StringBuilder();
		for (byte one : data) {
			samples.append(one & 0xFF).append(',');
		}
		hr.setHeartRateValue(samples.toString());
		return hr;
	}

	private static int le(byte[] data, int p, int bytes) {
		int value = 0;
		for (int i = bytes - 1; i >= 0; i--) {
			value = (value << 8) | (data[p + i] & 0xFF);
		}
		return value;
	}
}
