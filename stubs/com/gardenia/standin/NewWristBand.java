/*
 * Stand-in for the newer wristband model (a device, service fc00), used to run the app's own code under
 * Robolectric. It holds the minutes, days, workouts with heart rate, resets, battery level and live figures a
 * test gives it and answers the app's requests on fc02 with notifications on fc03 (live figures on fc04) in the
 * layouts the app's decoders read (com.bridelio.ble.Decode_*, com.solviria.decode.newmodel). It answers the identify command with the short reply that keeps
 * every frame plain (no scrambling), acknowledges notification text (16 01/02/03) and keeps silent on the
 * settings written to fc01 and on 0D. Values are in the band's own units.
 */
package com.gardenia.standin;

import android.bluetooth.BluetoothGattService;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.TreeMap;

public class NewWristBand extends WristBand {

	public static final String SERVICE = "2610fc00-494d-494c-4544-55544954414c";
	public static final String INFO = "2610fc01-494d-494c-4544-55544954414c";
	public static final String REQUEST = "2610fc02-494d-494c-4544-55544954414c";
	public static final String RECEIVE = "2610fc03-494d-494c-4544-55544954414c";
	public static final String CURRENT = "2610fc04-494d-494c-4544-55544954414c";

	private static final int RING = 10080;
	private static final int DAY_RING = 30;

	/** Minute values by minute number (start time in ms / 60000): asleep, steps, distance, calories, active, heart rate. */
	private final TreeMap<Long, int[]> minutes = new TreeMap<Long, int[]>();
	/** Day records by yyyyMMdd. */
	private final TreeMap<Integer, byte[]> days = new TreeMap<Integer, byte[]>();
	/** Workouts: part 1 (32 bytes) and part 2 (heart-rate samples). */
	private final List<byte[][]> workouts = new ArrayList<byte[][]>();
	private final List<byte[]> resets = new ArrayList<byte[]>();
	/** The minute the band started recording. */
	private long since = System.currentTimeMillis() / 60000;
	/** The minute of the last summary the band gave; minute records count back from it. */
	private long summaryMinute = -1;
	private boolean eightByte = true;
	private int battery = 80;

	public NewWristBand() {
		this("F0:00:00:00:00:02", "MKT16038", "V1.05");
	}

	/** mac: upper-case "XX:XX:XX:XX:XX:XX"; model: the 0x2A24 text; version: the 0x2A28 firmware text. */
	public NewWristBand(String mac, String model, String version) {
		super(mac, model, version);
	}

	/** 8-byte minute records with heart rate (summary flag 0x40, the default) or 4-byte ones. */
	public synchronized void setEightByteMinutes(boolean eightByte) {
		this.eightByte = eightByte;
	}

	/**
	 * One minute: steps (awake) or movement count (asleep), distance in 0.1 m, calories in 0.01 kcal, heart rate
	 * (bpm >= 40, 6 = no reading). 4-byte records carry steps 0..255, distance in m and calories in 0.1 kcal.
	 */
	public synchronized void addMinute(long startMillis, boolean asleep, int stepOrMove, int distance, int calories, boolean active, int heartRate) {
		long minute = startMillis / 60000;
		minutes.put(minute, new int[] {asleep ? 1 : 0, stepOrMove, distance, calories, active ? 1 : 0, heartRate});
		if (minute < since) since = minute;
	}

	/** One finished day (month 1..12): distance in 0.1 m, calories in 0.01 kcal; the band holds the newest 30. */
	public synchronized void addDay(int year, int month, int day, int steps, int distance, int calories, int activeMinutes,
			int deepSleepMinutes, int lightSleepMinutes, int wakeMinutes, int averageHeartRate) {
		byte[] r = new byte[24];
		r[0] = (byte) (year - 2000);
		r[1] = (byte) month;
		r[2] = (byte) day;
		le(r, 3, 3, steps);
		le(r, 6, 3, distance);
		le(r, 9, 3, calories);
		le(r, 12, 2, activeMinutes);
		le(r, 14, 2, deepSleepMinutes);
		le(r, 16, 2, lightSleepMinutes);
		le(r, 18, 2, wakeMinutes);
		r[20] = (byte) averageHeartRate;
		days.put(year * 10000 + month * 100 + day, r);
	}

	/**
	 * One workout with heart rate: duration in s, distance in 0.1 m, speed in 0.01 km/h, calories in 0.01 kcal,
	 * sample period code 0..2, seconds above / in / below the heart-rate zone, one sample (bpm, or code) per byte.
	 */
	public synchronized void addWorkout(long startMillis, int durationSeconds, int distance, int speed, int steps, int calories,
			int averageHeartRate, int samplePeriod, int upSeconds, int inSeconds, int lowSeconds, int... samples) {
		Calendar start = Calendar.getInstance();
		start.setTimeInMillis(startMillis);
		byte[] r = new byte[32];
		r[0] = (byte) (start.get(Calendar.YEAR) - 2000);
		r[1] = (byte) (start.get(Calendar.MONTH) + 1);
		r[2] = (byte) start.get(Calendar.DAY_OF_MONTH);
		r[3] = (byte) start.get(Calendar.HOUR_OF_DAY);
		r[4] = (byte) start.get(Calendar.MINUTE);
		r[5] = (byte) start.get(Calendar.SECOND);
		le(r, 6, 3, durationSeconds);
		le(r, 9, 3, distance);
		le(r, 12, 2, speed);
		le(r, 14, 3, steps);
		le(r, 17, 3, calories);
		r[20] = (byte) averageHeartRate;
		r[21] = (byte) samplePeriod;
		le(r, 22, 2, upSeconds);
		le(r, 24, 2, inSeconds);
		le(r, 26, 2, lowSeconds);
		le(r, 28, 2, samples.length);
		byte[] hr = new byte[samples.length];
		for (int i = 0; i < samples.length; i++) hr[i] = (byte) samples[i];
		workouts.add(new byte[][] {r, hr});
	}

	/** One reset the band recorded: when it happened and its minute pointer then (0xFFFF = empty). */
	public synchronized void addReset(long whenMillis, int minutePointer) {
		Calendar when = Calendar.getInstance();
		when.setTimeInMillis(whenMillis);
		byte[] r = clock(when);
		le(r, 14, 2, minutePointer);
		resets.add(r);
	}

	/** Battery level 0..100, answered to 12 00 00. */
	public synchronized void setBattery(int percent) {
		battery = percent;
	}

	/** Today's live figures (distance in 10 m, calories in kcal), notified on fc04 now and whenever the app turns fc04 notifications on. */
	public void setLive(int steps, int distance, int calories, int signalQuality, int heartRate, int activeMinutes) {
		byte[] r = new byte[11];
		bits(r, 0, 16, steps);
		bits(r, 17, 33, distance);
		bits(r, 34, 50, calories);
		bits(r, 56, 63, signalQuality);
		bits(r, 64, 71, heartRate);
		bits(r, 72, 87, activeMinutes);
		live(CURRENT, r);
	}

	@Override
	protected List<BluetoothGattService> services() {
		List<BluetoothGattService> list = new ArrayList<BluetoothGattService>();
		BluetoothGattService band = service(SERVICE);
		addWrite(band, INFO);
		addWrite(band, REQUEST);
		addNotify(band, RECEIVE);
		addNotify(band, CURRENT);
		list.add(band);
		BluetoothGattService info = service(DEVICE_INFO);
		addRead(info, MODEL, model.getBytes(StandardCharsets.US_ASCII));
		addRead(info, FIRMWARE, version.getBytes(StandardCharsets.US_ASCII));
		list.add(info);
		return list;
	}

	/** Flags, a name, Tx power ([12] = 0A, [13] = 00), the 16-bit UUID 180A, the fc00 service UUID (bytes 20..35, so [34..35] = 10 26). */
	@Override
	protected byte[] scanRecord() {
		byte[] uuid = new byte[18];
		uuid[0] = 0x11;
		uuid[1] = 0x07;
		System.arraycopy(uuidBytes(SERVICE), 0, uuid, 2, 16);
		return record(new byte[] {0x02, 0x01, 0x06}, new byte[] {0x07, 0x09, 'B', 'a', 'n', 'd', '0', '2'},
				new byte[] {0x02, 0x0A, 0x00}, new byte[] {0x03, 0x03, 0x0A, 0x18}, uuid);
	}

	/** k with the top bit set, high byte first. */
	@Override
	protected byte[] header(int k) {
		return new byte[] {(byte) (0x80 + (k >> 8)), (byte) k};
	}

	@Override
	protected synchronized void received(String uuid, byte[] data) {
		if (data.length == 0 || !uuid.equals(REQUEST)) return;
		int arg = data.length > 1 ? data[1] & 0xFF : 0;
		switch (data[0] & 0xFF) {
		case 0x28:
			send(RECEIVE, new byte[] {0x28, 0x00});
			break;
		case 0x30:
			send(RECEIVE, frame(summary()));
			break;
		case 0x31:
			if (data.length >= 3) send(RECEIVE, frame(minuteRecords(arg | (data[2] & 0xFF) << 8)));
			break;
		case 0x32:
			send(RECEIVE, frame(newest(new ArrayList<byte[]>(days.values()), Math.min(arg, DAY_RING))));
			break;
		case 0x33:
			send(RECEIVE, frame(newest(resets, arg)));
			break;
		case 0x34:
			send(RECEIVE, frame(arg < workouts.size() ? workouts.get(arg)[0] : new byte[0]));
			break;
		case 0x35:
			send(RECEIVE, frame(arg < workouts.size() ? workouts.get(arg)[1] : new byte[0]));
			break;
		case 0x12:
			send(RECEIVE, new byte[] {0x12, 0x00, 0x00, 0x00, (byte) battery});
			break;
		case 0x2E:
			workouts.clear();
			send(RECEIVE, new byte[] {0x01, 0x2E});
			break;
		case 0x16:
			if (arg >= 1 && arg <= 3) send(RECEIVE, new byte[] {0x16, (byte) arg});
			break;
		default:
			break;
		}
	}

	/** A 32-byte summary with only the header and the clock set. */
	private static byte[] clock(Calendar c) {
		byte[] s = new byte[32];
		s[0] = 0x14;
		s[1] = 0x08;
		s[2] = (byte) c.get(Calendar.SECOND);
		s[3] = (byte) c.get(Calendar.MINUTE);
		s[4] = (byte) c.get(Calendar.HOUR_OF_DAY);
		s[6] = (byte) c.get(Calendar.DAY_OF_MONTH);
		s[7] = (byte) (c.get(Calendar.MONTH) + 1);
		s[8] = (byte) (c.get(Calendar.YEAR) - 2000);
		return s;
	}

	private byte[] summary() {
		Calendar now = Calendar.getInstance();
		summaryMinute = now.getTimeInMillis() / 60000;
		long recorded = summaryMinute - since;
		int dayCount = days.size();
		byte[] s = clock(now);
		s[5] = (byte) resets.size();
		s[9] = (byte) Math.min(dayCount, DAY_RING);
		s[10] = (byte) ((recorded >= RING ? 0x02 : 0) | (dayCount >= DAY_RING ? 0x08 : 0) | (eightByte ? 0x40 : 0));
		s[11] = (byte) workouts.size();
		s[12] = (byte) (dayCount % DAY_RING);
		s[13] = (byte) workouts.size();
		le(s, 14, 2, recorded % RING);
		le(s, 16, 2, Math.min(recorded, RING));
		return s;
	}

	/** The n newest minute records before the last summary, oldest first. */
	private byte[] minuteRecords(int n) {
		long latest = summaryMinute < 0 ? System.currentTimeMillis() / 60000 : summaryMinute;
		int size = eightByte ? 8 : 4;
		byte[] r = new byte[n * size];
		for (int i = 0; i < n; i++) {
			int[] m = minutes.get(latest - (n - i));
			if (m == null) m = new int[] {0, 0, 0, 0, 0, 6};
			int flags = m[0] | m[4] << 1;
			int at = i * size;
			if (eightByte) {
				le(r, at, 2, m[1]);
				le(r, at + 2, 2, m[2]);
				le(r, at + 4, 2, m[3]);
				r[at + 6] = (byte) m[5];
				r[at + 7] = (byte) flags;
			} else {
				r[at] = (byte) m[1];
				r[at + 1] = (byte) (m[2] / 10);
				r[at + 2] = (byte) (m[3] / 10);
				r[at + 3] = (byte) flags;
			}
		}
		return r;
	}

	/** The newest n records of the list, oldest first, joined. */
	private static byte[] newest(List<byte[]> list, int n) {
		n = Math.min(n, list.size());
		int size = 0;
		for (int i = list.size() - n; i < list.size(); i++) size += list.get(i).length;
		byte[] r = new byte[size];
		int at = 0;
		for (int i = list.size() - n; i < list.size(); i++) {
			System.arraycopy(list.get(i), 0, r, at, list.get(i).length);
			at += list.get(i).length;
		}
		return r;
	}
}
