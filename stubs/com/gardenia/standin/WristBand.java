/*
 * Stand-in for the wristband (a device), used to run the app's own code under Robolectric.
 * This part is the Bluetooth plumbing both band models share, built on Robolectric's Bluetooth shadows:
 * it advertises to the LeScanCallbacks the app registered with BluetoothAdapter.startLeScan, takes the
 * app's BluetoothGatt when the app connects (ShadowBluetoothDevice's gatt connection interceptor), offers
 * the band's services, records every byte array the app writes, and sends notifications through the
 * gatt's BluetoothGattCallback. OldWristBand and NewWristBand hold each model's protocol.
 */
package com.gardenia.standin;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.os.Handler;
import android.os.Looper;

import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowBluetoothAdapter;
import org.robolectric.shadows.ShadowBluetoothDevice;
import org.robolectric.shadows.ShadowBluetoothGatt;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.ConcurrentModificationException;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;

public abstract class WristBand {

	public static final String CCCD = "00002902-0000-1000-8000-00805f9b34fb";
	public static final String DEVICE_INFO = "0000180a-0000-1000-8000-00805f9b34fb";
	public static final String MODEL = "00002a24-0000-1000-8000-00805f9b34fb";
	public static final String FIRMWARE = "00002a28-0000-1000-8000-00805f9b34fb";

	/** Milliseconds between advertisements while in range and not connected. */
	public static final int ADVERTISING_INTERVAL = 500;
	/** Milliseconds between a request and the band's reply. */
	public static final int REPLY_DELAY = 20;
	/** Bytes per notification. */
	public static final int MTU = 20;

	/** One write the app made: to a characteristic, or (descriptor true) to its 0x2902 descriptor. */
	public static class Write {
		public final String uuid;
		public final boolean descriptor;
		public final byte[] data;

		Write(String uuid, boolean descriptor, byte[] data) {
			this.uuid = uuid;
			this.descriptor = descriptor;
			this.data = data;
		}
	}

	protected final String mac;
	protected final String model;
	protected final String version;
	private final Handler main = new Handler(Looper.getMainLooper());
	private final List<Write> writes = new ArrayList<Write>();
	private final Set<String> notifying = new HashSet<String>();
	private List<BluetoothGattService> offered = new ArrayList<BluetoothGattService>();
	private BluetoothGatt gatt;
	private BluetoothGattCallback app;
	private boolean inRange;
	private int rssi = -50;

	private final Runnable advertiser = new Runnable() {
		@Override
		public void run() {
			if (!inRange) return;
			advertise();
			main.postDelayed(this, ADVERTISING_INTERVAL);
		}
	};

	protected WristBand(String mac, String model, String version) {
		this.mac = mac;
		this.model = model;
		this.version = version;
	}

	/** The services and characteristics the band offers on a new connection. */
	protected abstract List<BluetoothGattService> services();

	/** The advertising data plus scan response (at least 40 bytes). */
	protected abstract byte[] scanRecord();

	/** The 2-byte header of the k-th continuation packet of a frame, k = 1, 2, ... */
	protected abstract byte[] header(int k);

	/** The app wrote data to the characteristic uuid. */
	protected abstract void received(String uuid, byte[] data);

	private String liveUuid;
	private byte[] live;

	/** Sends a live-figures frame on its characteristic now, and again whenever the app turns that characteristic's notifications on. */
	protected void live(String uuid, byte[] frame) {
		synchronized (this) {
			liveUuid = uuid;
			live = frame;
		}
		send(uuid, frame.clone());
	}

	/** The app turned notifications on for the characteristic uuid. */
	protected void notifyingOn(String uuid) {
		byte[] r;
		synchronized (this) {
			r = uuid.equals(liveUuid) ? live : null;
		}
		if (r != null) send(uuid, r.clone());
	}

	public String getAddress() {
		return mac;
	}

	public BluetoothDevice getDevice() {
		return BluetoothAdapter.getDefaultAdapter().getRemoteDevice(mac);
	}

	public void setRssi(int rssi) {
		this.rssi = rssi;
	}

	/** Turns the phone's Bluetooth on if it is off, takes connections and advertises every ADVERTISING_INTERVAL ms. */
	public void putInRange() {
		BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
		if (!adapter.isEnabled()) ((ShadowBluetoothAdapter) Shadow.extract(adapter)).setEnabled(true);
		ShadowBluetoothDevice device = Shadow.extract(getDevice());
		device.setGattConnectionInterceptor(new ShadowBluetoothDevice.BluetoothGattConnectionInterceptor() {
			@Override
			public void onNewGattConnection(BluetoothGatt newGatt) {
				accept(newGatt);
			}
		});
		inRange = true;
		main.removeCallbacks(advertiser);
		main.post(advertiser);
	}

	/** Stops advertising and drops the connection, as a band walking away. */
	public void leaveRange() {
		inRange = false;
		main.removeCallbacks(advertiser);
		BluetoothGatt g;
		synchronized (this) {
			g = gatt;
		}
		if (g != null) ((ShadowBluetoothGatt) Shadow.extract(g)).notifyDisconnection(mac);
		dropped(g);
	}

	/** One advertisement to every LeScanCallback registered now, if in range and not connected. */
	public void advertise() {
		if (!inRange || isConnected()) return;
		ShadowBluetoothAdapter adapter = Shadow.extract(BluetoothAdapter.getDefaultAdapter());
		List<BluetoothAdapter.LeScanCallback> callbacks;
		try {
			callbacks = new ArrayList<BluetoothAdapter.LeScanCallback>(adapter.getLeScanCallbacks());
		} catch (ConcurrentModificationException e) {
			return;
		}
		BluetoothDevice device = getDevice();
		for (BluetoothAdapter.LeScanCallback callback : callbacks) {
			if (adapter.getLeScanCallbacks().contains(callback)) callback.onLeScan(device, rssi, scanRecord());
		}
	}

	public synchronized boolean isConnected() {
		if (gatt == null) return false;
		ShadowBluetoothGatt shadow = Shadow.extract(gatt);
		if (shadow.isClosed()) {
			gatt = null;
			app = null;
			notifying.clear();
			return false;
		}
		return shadow.isConnected();
	}

	/** Every write the app made, in order. */
	public List<Write> getWrites() {
		synchronized (writes) {
			return new ArrayList<Write>(writes);
		}
	}

	/** The byte arrays the app wrote to the characteristic uuid, in order. */
	public List<byte[]> getWritten(String uuid) {
		List<byte[]> list = new ArrayList<byte[]>();
		for (Write w : getWrites()) {
			if (!w.descriptor && w.uuid.equals(uuid)) list.add(w.data);
		}
		return list;
	}

	public void clearWrites() {
		synchronized (writes) {
			writes.clear();
		}
	}

	private void accept(final BluetoothGatt newGatt) {
		if (!inRange) return;
		final ShadowBluetoothGatt shadow = Shadow.extract(newGatt);
		List<BluetoothGattService> list = services();
		synchronized (this) {
			gatt = newGatt;
			app = shadow.getGattCallback();
			notifying.clear();
			offered = list;
		}
		shadow.setGattCallback(new Relay(shadow.getGattCallback()));
		for (BluetoothGattService service : list) {
			shadow.addDiscoverableService(service);
			for (BluetoothGattCharacteristic c : service.getCharacteristics()) {
				if ((c.getProperties() & BluetoothGattCharacteristic.PROPERTY_NOTIFY) != 0) shadow.allowCharacteristicNotification(c);
			}
		}
		main.post(new Runnable() {
			@Override
			public void run() {
				if (inRange && gatt == newGatt) shadow.notifyConnection(mac);
			}
		});
	}

	private synchronized void dropped(BluetoothGatt g) {
		if (g == null || g != gatt) return;
		gatt = null;
		app = null;
		notifying.clear();
	}

	/** The offered characteristic uuid, or null. */
	protected synchronized BluetoothGattCharacteristic characteristic(String uuid) {
		for (BluetoothGattService service : offered) {
			BluetoothGattCharacteristic c = service.getCharacteristic(UUID.fromString(uuid));
			if (c != null) return c;
		}
		return null;
	}

	protected static BluetoothGattService service(String uuid) {
		return new BluetoothGattService(UUID.fromString(uuid), BluetoothGattService.SERVICE_TYPE_PRIMARY);
	}

	/** A writable characteristic (with and without response). */
	protected static void addWrite(BluetoothGattService service, String uuid) {
		service.addCharacteristic(new BluetoothGattCharacteristic(UUID.fromString(uuid),
				BluetoothGattCharacteristic.PROPERTY_WRITE | BluetoothGattCharacteristic.PROPERTY_WRITE_NO_RESPONSE,
				BluetoothGattCharacteristic.PERMISSION_WRITE));
	}

	/** A notifying characteristic with its 0x2902 descriptor. */
	protected static void addNotify(BluetoothGattService service, String uuid) {
		BluetoothGattCharacteristic c = new BluetoothGattCharacteristic(UUID.fromString(uuid),
				BluetoothGattCharacteristic.PROPERTY_NOTIFY | BluetoothGattCharacteristic.PROPERTY_READ,
				BluetoothGattCharacteristic.PERMISSION_READ);
		c.addDescriptor(new BluetoothGattDescriptor(UUID.fromString(CCCD),
				BluetoothGattDescriptor.PERMISSION_READ | BluetoothGattDescriptor.PERMISSION_WRITE));
		service.addCharacteristic(c);
	}

	/** A readable characteristic holding value. */
	protected static void addRead(BluetoothGattService service, String uuid, byte[] value) {
		BluetoothGattCharacteristic c = new BluetoothGattCharacteristic(UUID.fromString(uuid),
				BluetoothGattCharacteristic.PROPERTY_READ, BluetoothGattCharacteristic.PERMISSION_READ);
		c.setValue(value);
		service.addCharacteristic(c);
	}

	/**
	 * Sends the packets as notifications of the characteristic uuid, after REPLY_DELAY ms, on the main looper,
	 * if the app has turned its notifications on and the connection still stands.
	 */
	protected void send(final String uuid, final List<byte[]> packets) {
		final BluetoothGatt g;
		final BluetoothGattCallback to;
		synchronized (this) {
			g = gatt;
			to = app;
		}
		if (g == null) return;
		main.postDelayed(new Runnable() {
			@Override
			public void run() {
				BluetoothGattCharacteristic c;
				synchronized (WristBand.this) {
					if (g != gatt || !notifying.contains(uuid)) return;
					c = characteristic(uuid);
				}
				if (c == null || !isConnected()) return;
				for (byte[] p : packets) {
					c.setValue(p);
					to.onCharacteristicChanged(g, c, p.clone());
				}
			}
		}, REPLY_DELAY);
	}

	protected void send(String uuid, byte[] packet) {
		List<byte[]> one = new ArrayList<byte[]>();
		one.add(packet);
		send(uuid, one);
	}

	/**
	 * A frame in MTU-sized packets: first {01 00 lenLo lenHi payload...}, then header(k) + payload..., then {FF FF}.
	 */
	protected List<byte[]> frame(byte[] payload) {
		List<byte[]> packets = new ArrayList<byte[]>();
		int first = Math.min(MTU - 4, payload.length);
		byte[] p = new byte[4 + first];
		p[0] = 0x01;
		p[1] = 0x00;
		p[2] = (byte) payload.length;
		p[3] = (byte) (payload.length >> 8);
		System.arraycopy(payload, 0, p, 4, first);
		packets.add(p);
		int at = first;
		for (int k = 1; at < payload.length; k++) {
			int n = Math.min(MTU - 2, payload.length - at);
			p = new byte[2 + n];
			System.arraycopy(header(k), 0, p, 0, 2);
			System.arraycopy(payload, at, p, 2, n);
			packets.add(p);
			at += n;
		}
		packets.add(new byte[] {(byte) 0xFF, (byte) 0xFF});
		return packets;
	}

	/** Writes value into bytes at..at+count-1, low byte first. */
	protected static void le(byte[] b, int at, int count, long value) {
		for (int i = 0; i < count; i++) b[at + i] = (byte) (value >> (8 * i));
	}

	/** Writes value into bits lo..hi, bit i being bit (i % 8) of byte (i / 8). */
	protected static void bits(byte[] b, int lo, int hi, long value) {
		for (int i = lo; i <= hi; i++) {
			if (((value >> (i - lo)) & 1) != 0) b[i / 8] |= (byte) (1 << (i % 8));
			else b[i / 8] &= (byte) ~(1 << (i % 8));
		}
	}

	/** A 128-bit UUID as it goes over the air, least significant byte first. */
	protected static byte[] uuidBytes(String uuid) {
		UUID u = UUID.fromString(uuid);
		byte[] b = new byte[16];
		le(b, 0, 8, u.getLeastSignificantBits());
		le(b, 8, 8, u.getMostSignificantBits());
		return b;
	}

	/** Advertising data structures, padded with zeros to 62 bytes (advertisement plus scan response). */
	protected static byte[] record(byte[]... structures) {
		byte[] r = new byte[62];
		int at = 0;
		for (byte[] s : structures) {
			System.arraycopy(s, 0, r, at, s.length);
			at += s.length;
		}
		return r;
	}

	/** Relays the shadow's callbacks to the app's callback, noting the writes and connection changes on the way. */
	private class Relay extends BluetoothGattCallback {
		private final BluetoothGattCallback to;

		Relay(BluetoothGattCallback to) {
			this.to = to;
		}

		@Override
		public void onConnectionStateChange(BluetoothGatt g, int status, int newState) {
			if (newState == BluetoothProfile.STATE_DISCONNECTED) dropped(g);
			to.onConnectionStateChange(g, status, newState);
		}

		@Override
		public void onServicesDiscovered(BluetoothGatt g, int status) {
			to.onServicesDiscovered(g, status);
		}

		@Override
		public void onCharacteristicWrite(BluetoothGatt g, BluetoothGattCharacteristic c, int status) {
			byte[] value = c.getValue() == null ? new byte[0] : c.getValue().clone();
			String uuid = c.getUuid().toString();
			synchronized (writes) {
				writes.add(new Write(uuid, false, value));
			}
			received(uuid, value);
			to.onCharacteristicWrite(g, c, status);
		}

		@Override
		public void onDescriptorWrite(BluetoothGatt g, BluetoothGattDescriptor d, int status) {
			byte[] value = d.getValue() == null ? new byte[0] : d.getValue().clone();
			String uuid = d.getCharacteristic().getUuid().toString();
			synchronized (writes) {
				writes.add(new Write(uuid, true, value));
			}
			boolean on = false;
			if (d.getUuid().toString().equals(CCCD)) {
				on = Arrays.equals(value, BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
				synchronized (WristBand.this) {
					if (on) notifying.add(uuid);
					else notifying.remove(uuid);
				}
			}
			to.onDescriptorWrite(g, d, status);
			if (on) notifyingOn(uuid);
		}

		@Override
		public void onCharacteristicRead(BluetoothGatt g, BluetoothGattCharacteristic c, int status) {
			to.onCharacteristicRead(g, c, status);
		}

		@Override
		public void onCharacteristicRead(BluetoothGatt g, BluetoothGattCharacteristic c, byte[] value, int status) {
			to.onCharacteristicRead(g, c, value, status);
		}

		@Override
		public void onCharacteristicChanged(BluetoothGatt g, BluetoothGattCharacteristic c) {
			to.onCharacteristicChanged(g, c);
		}

		@Override
		public void onCharacteristicChanged(BluetoothGatt g, BluetoothGattCharacteristic c, byte[] value) {
			to.onCharacteristicChanged(g, c, value);
		}

		@Override
		public void onDescriptorRead(BluetoothGatt g, BluetoothGattDescriptor d, int status) {
			to.onDescriptorRead(g, d, status);
		}

		@Override
		public void onDescriptorRead(BluetoothGatt g, BluetoothGattDescriptor d, int status, byte[] value) {
			to.onDescriptorRead(g, d, status, value);
		}

		@Override
		public void onReliableWriteCompleted(BluetoothGatt g, int status) {
			to.onReliableWriteCompleted(g, status);
		}

		@Override
		public void onReadRemoteRssi(BluetoothGatt g, int rssi, int status) {
			to.onReadRemoteRssi(g, rssi, status);
		}

		@Override
		public void onMtuChanged(BluetoothGatt g, int mtu, int status) {
			to.onMtuChanged(g, mtu, status);
		}

		@Override
		public void onPhyUpdate(BluetoothGatt g, int txPhy, int rxPhy, int status) {
			to.onPhyUpdate(g, txPhy, rxPhy, status);
		}

		@Override
		public void onPhyRead(BluetoothGatt g, int txPhy, int rxPhy, int status) {
			to.onPhyRead(g, txPhy, rxPhy, status);
		}

		@Override
		public void onServiceChanged(BluetoothGatt g) {
			to.onServiceChanged(g);
		}
	}
}
