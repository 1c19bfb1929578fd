package com.gardenia.bluetooth;

/**
 * Splits a minute download into requests of at most 80 minutes (one reply frame of at most 320 bytes each).
 * Request on fb02: {0x01, aLo, aHi, n}: the n minutes starting at age a (age 1 = the newest completed minute),
 * oldest first, i.e. ages a .. a-n+1. The first request starts at age Start, the last one ends at age 1.
 * Start 0 still sends one request {0x01, 0, 0, 0}, answered by an empty frame.
 */
public class MinuteDataSeperator {

	private static final int MAX_PER_PACKET = 80;

	private int Start;
	private int Got;

	/**
	 * @param MaxMinute the number of minutes to fetch
	 * @param Got minutes of them already fetched (Background passes 0)
	 */
	public MinuteDataSeperator(int MaxMinute, int Got) {
		this.Start = MaxMinute;
		this.Got = Got;
	}

	public int getStart() {
		return this.Start;
	}

	/**
	 * One more minute, the one completed while the request waits.
	 */
	public void setDelay() {
		this.Start++;
	}

	public boolean AllSent() {
		return this.Got >= this.Start;
	}

	public byte[] GetPacket() {
		int age = this.Start - this.Got;
		int n = Math.min(MAX_PER_PACKET, age);
		this.Got += n;
		return new byte[] {0x01, (byte) (age & 0xFF), (byte) ((age >> 8) & 0xFF), (byte) n};
	}
}
