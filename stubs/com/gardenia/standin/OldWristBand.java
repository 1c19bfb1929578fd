/*
 * Stand-in for the older wristband models (a device, service fb00), used to run the app's own code under
 * Robolectric. It holds the minutes, days, workouts, battery level and live figures a test gives it and
 * answers the app's requests on fb02 with frames on fb03 in the layouts the app's decoders read (com.gardenia.decode,
 * com.bridelio.ble.Decode_Summary_Wristband);
 * it keeps silent on the settings written to fb01 and on 0D, 26 and 0E. Values are in the band's own units.
 */
package com.gardenia.standin;

import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.TreeMap;

public class OldWristBand extends WristBand {

	public static final String SERVICE = "450d494d-494c-fb00-4544-55544954414c";
	public static final String USER_INFO = "450d494d-494c-fb01-4544-55544954414c";
	public static final String REQUEST = "450d494d-494c-fb02-4544-55544954414c";
	public static final String RECEIVE = "450d494d-494c-fb03-4544-55544954414c";
	public static final String CURRENT = "450d494d-494c-fb04-4544-55544954414c";
	public static final String BATTERY_SERVICE = "0000180f-0000-1000-8000-00805f9b34fb";
	public static final String BATTERY = "00002a19-0000-1000-8000-00805f9b34fb";

	private static final int RING = 10080;

	/** Minute records by minute number (start time in ms / 60000). */
	private final TreeMap<Long, byte[]> minutes = new TreeMap<Long, byte[]>();
	/** Day records by yyyyMMdd. */
	private final TreeMap<Integer, byte[]> days = new TreeMap<Integer, byte[]>();
	private final List<byte[]> workouts = new ArrayList<byte[]>();
	/** The minute the band started recording. */
	private long since = System.currentTimeMillis() / 60000;
	/** The minute of the last summary the band gave; minute ages count back from it. */
	private long summaryMinute = -1;
	private boolean bound;
	private int battery = 80;

	public OldWristBand() {
		this("F0:00:00:00:00:01", "MKT14019", "V1.05");
	}

	/** mac: upper-case "XX:XX:XX:XX:XX:XX"; model: the 0x2A24 text; version: the 0x21 reply and the 0x2A28 text. */
	public OldWristBand(String mac, String model, String version) {
		super(mac, model, version);
	}

	/** One minute: steps (awake) or movement count (asleep) 0..1023, distance 0..255, calories 0..255. */
	public synchronized void addMinute(long startMillis, boolean asleep, int stepOrMove, int distance, int calories, boolean active) {
		long minute = startMillis / 60000;
		byte[] r = new byte[4];
		r[0] = (byte) ((asleep ? 0x80 : 0) | (active ? 0x40 : 0) | ((stepOrMove >> 8) & 0x03));
		r[1] = (byte) stepOrMove;
		r[2] = (byte) calories;
		r[3] = (byte) distance;
		minutes.put(minute, r);
		if (minute < since) since = minute;
	}

	/** One day (month 1..12); the band holds the newest 23. */
	public synchronized void addDay(int year, int month, int day, int steps, int distance, int calories,
			int activeMinutes, int deepSleepMinutes, int lightSleepMinutes, int wakeMinutes) {
		byte[] r = new byte[20];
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
		days.put(year * 10000 + month * 100 + day, r);
	}

	/** One workout (month 1..12; start and end as minute of the day and second); the band holds up to 100. */
	public synchronized void addWorkout(int year, int month, int day, int startMinute, int startSecond,
			int endMinute, int endSecond, int steps, int distance, int calories) {
		byte[] r = new byte[20];
		r[0] = (byte) (year - 2000);
		r[1] = (byte) month;
		r[2] = (byte) day;
		le(r, 3, 2, startMinute);
		r[5] = (byte) startSecond;
		le(r, 6, 2, endMinute);
		r[8] = (byte) endSecond;
		le(r, 9, 3, steps);
		le(r, 12, 4, distance);
		le(r, 16, 4, calories);
		workouts.add(r);
	}

	/** Battery level 0..100, read from 0x2A19. */
	public synchronized void setBattery(int percent) {
		battery = percent;
		BluetoothGattCharacteristic c = characteristic(BATTERY);
		if (c != null) c.setValue(new byte[] {(byte) percent});
	}

	/** Today's live figures, notified on fb04 now and whenever the app turns fb04 notifications on. */
	public void setLive(int steps, int distance, int calories, int moveMinutes, int activeMinutes) {
		byte[] r = new byte[11];
		bits(r, 0, 16, steps);
		bits(r, 17, 33, distance);
		bits(r, 34, 50, calories);
		bits(r, 56, 71, moveMinutes);
		bits(r, 72, 87, activeMinutes);
		live(CURRENT, r);
	}

	@Override
	protected synchronized List<BluetoothGattService> services() {
		List<BluetoothGattService> list = new ArrayList<BluetoothGattService>();
		BluetoothGattService band = service(SERVICE);
		addWrite(band, USER_INFO);
		addWrite(band, REQUEST);
		addNotify(band, RECEIVE);
		addNotify(band, CURRENT);
		list.add(band);
		BluetoothGattService info = service(DEVICE_INFO);
		addRead(info, MODEL, model.getBytes(StandardCharsets.US_ASCII));
		addRead(info, FIRMWARE, version.getBytes(StandardCharsets.US_ASCII));
		list.add(info);
		BluetoothGattService power = service(BATTERY_SERVICE);
		addRead(power, BATTERY, new byte[] {(byte) battery});
		list.add(power);
		return list;
	}

	/** Flags, the fb00 service UUID (bytes 5..20, so [13] = 00 and [14] = FB), a name. */
	@Override
	protected byte[] scanRecord() {
		byte[] uuid = new byte[18];
		uuid[0] = 0x11;
		uuid[1] = 0x07;
		System.arraycopy(uuidBytes(SERVICE), 0, uuid, 2, 16);
		return record(new byte[] {0x02, 0x01, 0x06}, uuid, new byte[] {0x07, 0x09, 'B', 'a', 'n', 'd', '0', '1'});
	}

	/** Sequence number 2, 3, ... low byte first. */
	@Override
	protected byte[] header(int k) {
		return new byte[] {(byte) (k + 1), (byte) ((k + 1) >> 8)};
	}

	@Override
	protected synchronized void received(String uuid, byte[] data) {
		if (data.length == 0) return;
		if (uuid.equals(USER_INFO)) {
			if (data[0] == 0x10 && data.length == 7) bound = true;
			return;
		}
		if (!uuid.equals(REQUEST)) return;
		switch (data[0] & 0xFF) {
		case 0x21:
			send(RECEIVE, frame(version.getBytes(StandardCharsets.US_ASCII)));
			break;
		case 0x22:
		case 0x25:
			send(RECEIVE, frame(bound ? new byte[] {0} : reversedAddress()));
			break;
		case 0x00:
			send(RECEIVE, frame(summary()));
			break;
		case 0x01:
			if (data.length >= 4) send(RECEIVE, frame(minuteRecords((data[1] & 0xFF) | (data[2] & 0xFF) << 8, data[3] & 0xFF)));
			break;
		case 0x03:
			if (data.length >= 2) send(RECEIVE, frame(newest(new ArrayList<byte[]>(days.values()), Math.min(data[1] & 0xFF, 23))));
			break;
		case 0x02:
			if (data.length >= 2) send(RECEIVE, frame(newest(workouts, Math.min(data[1] & 0xFF, 100))));
			break;
		case 0x26:
			workouts.clear();
			break;
		default:
			break;
		}
	}

	/** The band's address, last octet first. */
	private byte[] reversedAddress() {
		String[] octets = mac.split(":");
		byte[] r = new byte[6];
		for (int i = 0; i < 6; i++) r[i] = (byte) Integer.parseInt(octets[5 - i], 16);
		return r;
	}

	private byte[] summary() {
		Calendar now = Calendar.getInstance();
		summaryMinute = now.getTimeInMillis() / 60000;
		long recorded = summaryMinute - since;
		byte[] s = new byte[32];
		s[0] = 0x14;
		s[1] = 0x08;
		s[2] = (byte) now.get(Calendar.SECOND);
		s[3] = (byte) now.get(Calendar.MINUTE);
		s[4] = (byte) now.get(Calendar.HOUR_OF_DAY);
		s[6] = (byte) now.get(Calendar.DAY_OF_MONTH);
		s[7] = (byte) (now.get(Calendar.MONTH) + 1);
		s[8] = (byte) (now.get(Calendar.YEAR) - 2000);
		s[9] = (byte) Math.min(days.size(), 23);
		s[10] = (byte) (recorded >= RING ? 0x02 : 0);
		s[11] = (byte) Math.min(workouts.size(), 100);
		s[12] = (byte) Math.min(days.size(), 23);
		s[13] = (byte) Math.min(workouts.size(), 100);
		le(s, 14, 2, recorded == 0 ? 0 : (recorded - 1) % RING + 1);
		le(s, 16, 2, Math.min(recorded, RING));
		return s;
	}

	/** The n minutes at ages age .. age-n+1 (age 1 = the minute before the last summary), oldest first. */
	private byte[] minuteRecords(int age, int n) {
		long latest = summaryMinute < 0 ? System.currentTimeMillis() / 60000 : summaryMinute;
		byte[] r = new byte[n * 4];
		for (int i = 0; i < n; i++) {
			byte[] one = minutes.get(latest - (age - i));
			if (one != null) System.arraycopy(one, 0, r, i * 4, 4);
		}
		return r;
	}

	/** The newest n records of the list, oldest first, joined. */
	private static byte[] newest(List<byte[]> list, int n) {
		n = Math.min(n, list.size());
		byte[] r = new byte[n * 20];
		for (int i = 0; i < n; i++) System.arraycopy(list.get(list.size() - n + i), 0, r, i * 20, 20);
		return r;
	}
}
