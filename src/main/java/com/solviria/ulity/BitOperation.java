package com.solviria.ulity;

/**
 * Bit fields in the band's packets. Bits are numbered from the least significant bit of byte 0:
 * bit i is bit (i % 8) of byte (i / 8). For example, bits 0..16 are byte 0, byte 1 and the lowest
 * bit of byte 2, read little-endian.
 */
public class BitOperation {

	/**
	 * The bits loBit..hiBit of data, lowest first.
	 */
	public static boolean[] CheckBit(byte[] data, int hiBit, int loBit) {
		boolean[] bits = new boolean[hiBit - loBit + 1];
		for (int i = loBit; i <= hiBit; i++) {
			bits[i - loBit] = ((data[i / 8] >> (i % 8)) & 0x01) == 1;
		}
		return bits;
	}

	/**
	 * The unsigned value of bits read by CheckBit.
	 */
	public static int BitToInteger(boolean[] bits) {
		int value = 0;
		for (int i = bits.length - 1; i >= 0; i--) {
			value = (value << 1) | (bits[i] ? 1 : 0);
		}
		return value;
	}

	/**
	 * base with bits 0..7 set from b0..b7 (non-zero sets the bit, zero clears it). b0 is the least
	 * significant bit.
	 */
	public static byte SetBit(byte base, int b0, int b1, int b2, int b3, int b4, int b5, int b6, int b7) {
		int[] bits = {b0, b1, b2, b3, b4, b5, b6, b7};
		int value = base & 0xFF;
		for (int i = 0; i < 8; i++) {
			if (bits[i] != 0) {
				value |= (1 << i);
			} else {
				value &= ~(1 << i);
			}
		}
		return (byte) value;
	}
}
