package com.gardenia.bluetooth;

/**
 * Request for the day records, sent once on fb02: {0x03, n}: the newest n days the band holds, oldest first,
 * answered by one frame of n records of 20 bytes (see Decode_Daily).
 */
public class DailyDataSeperator {

	private int Start;

	public DailyDataSeperator(int MaxDay) {
		this.Start = MaxDay;
	}

	public int getStart() {
		return this.Start;
	}

	public byte[] GetPacket() {
		return new byte[] {0x03, (byte) this.Start};
	}
}
