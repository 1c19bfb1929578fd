package com.solviria.watchcommand;

/**
 * Command frames for the MKT16038 band. Requests go to fc02, 3 bytes each: 30 00 00 summary (reply:
 * 32-byte summary), 31 nL nH the n latest minute records (n up to 10080, LE16), 32 n 00 the n
 * latest day records, 33 n 00 the n reset records (32 bytes each), 12 00 00 battery (reply
 * 12 00 00 00 level). SetWatchAlert goes to fc01: 11 type strengthFlash durationFlash strengthBuzz
 * durationBuzz strengthVib durationVib allOff (01 when the alert is off, else 00).
 */
public class WatchCommand {

	public static byte[] LED_getSummaryData() {
		return new byte[] {0x30, 0x00, 0x00};
	}

	public static byte[] LED_getMinuteData(int count) {
		return new byte[] {0x31, (byte) (count & 0xFF), (byte) ((count >> 8) & 0xFF)};
	}

	public static byte[] LED_getDailyData(int count) {
		return new byte[] {0x32, (byte) count, 0x00};
	}

	public static byte[] LED_getResetSummary(int count) {
		return new byte[] {0x33, (byte) count, 0x00};
	}

	public static byte[] AskWatchBattery() {
		return new byte[] {0x12, 0x00, 0x00};
	}

	public static byte[] SetWatchAlert(int type, int strengthFlash, int durationFlash, int strengthBuzz, int durationBuzz,
			int strengthVib, int durationVib, boolean allOff) {
		return new byte[] {0x11, (byte) type, (byte) strengthFlash, (byte) durationFlash, (byte) strengthBuzz,
				(byte) durationBuzz, (byte) strengthVib, (byte) durationVib, (byte) (allOff ? 0x01 : 0x00)};
	}
}
