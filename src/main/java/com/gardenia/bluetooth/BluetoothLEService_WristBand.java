/*
 * Holds one GATT connection and turns its events into broadcasts. Callers bind through LocalBinder
 * and call initialize before connect; a connect then leads to a connected broadcast and service
 * discovery. Reads and notifications come back through mGattCallback into broadcastUpdate, which
 * picks an action by characteristic UUID. Subclasses override action and broadcastUpdate to use
 * their own action names. The connection is shared in mBluetoothGatt until close or the last
 * unbind releases it.
 */
package com.gardenia.bluetooth;

import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

import com.bridelio.ble.SampleGattAttributes;

import java.util.List;
import java.util.UUID;

/**
 * Bound service over BluetoothGatt for the older bands. Results go out as broadcasts
 * com.example.bluetooth.le.WristBand.*.LAT, which Background receives:
 * fb03/fc03 notifications as EXTRA_DATA.LAT and fb04/fc04 as CURRENT_DATA.LAT (String DATA_RECEIVED, each byte
 * "%02X "), reads of 0x2A24 as model_data.LAT (DATA_RECEIVED), of the version characteristic as version_data.LAT
 * (DATA_RECEIVED_Version) and of 0x2A19 as ACTION_BATTERY_AVAILABLE.LAT (int BATTERY_RECEIVED).
 */
public class BluetoothLEService_WristBand extends Service {
	private static final String PREFIX = "com.example.bluetooth.le.WristBand.";

	private BluetoothManager mBluetoothManager;
	private BluetoothAdapter mBluetoothAdapter;
	private BluetoothGatt mBluetoothGatt;

	/**
	 * Runs on a Binder thread, not the main thread; each event only sends a broadcast or starts
	 * service discovery.
	 */
	private final BluetoothGattCallback mGattCallback = new BluetoothGattCallback() {
		@Override
		public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
			if (newState == BluetoothProfile.STATE_CONNECTED) {
				broadcastUpdate(action("ACTION_GATT_CONNECTED"));
				// Discovery starts only after the connected broadcast, and its result comes back
				// in onServicesDiscovered.
				gatt.discoverServices();
			} else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
				// The GATT object stays open; only close or onUnbind releases it.
				broadcastUpdate(action("ACTION_GATT_DISCONNECTED"));
			}
		}

		@Override
		public void onServicesDiscovered(BluetoothGatt gatt, int status) {
			// A failed discovery sends nothing, so listeners see no services broadcast.
			if (status == BluetoothGatt.GATT_SUCCESS) broadcastUpdate(action("ACTION_GATT_SERVICES_DISCOVERED"));
		}

		@Override
		public void onCharacteristicRead(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
			// The older callback form, where the value is read from the characteristic. The form
			// below receives it as a parameter; both lead to the same broadcastUpdate.
			if (status == BluetoothGatt.GATT_SUCCESS) broadcastUpdate(characteristic, characteristic.getValue());
		}

		@Override
		public void onCharacteristicRead(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, byte[] value, int status) {
			if (status == BluetoothGatt.GATT_SUCCESS) broadcastUpdate(characteristic, value);
		}

		@Override
		public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
			broadcastUpdate(characteristic, characteristic.getValue());
		}

		@Override
		public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, byte[] value) {
			broadcastUpdate(characteristic, value);
		}
	};

	/** The broadcast action of an event; the newer band's service names its own. */
	protected String action(String name) {
		// For example, "ACTION_GATT_CONNECTED" becomes
		// "com.example.bluetooth.le.WristBand.ACTION_GATT_CONNECTED.LAT".
		return PREFIX + name + ".LAT";
	}

	protected void broadcastUpdate(String action) {
		sendBroadcast(new Intent(action));
	}

	/** A notification or a read value, as a broadcast. */
	protected void broadcastUpdate(BluetoothGattCharacteristic characteristic, byte[] data) {
		// UUID.toString gives lowercase hex, so the constants compared here must be written the
		// same way.
		String uuid = characteristic.getUuid().toString();
		Intent intent;
		if (uuid.equals(SampleGattAttributes.WRISTBAND_STATUS_RECEIVE) || uuid.equals(SampleGattAttributes.WRISTBAND_STATUS_RECEIVE_NORDIC)) {
			intent = new Intent(PREFIX + "EXTRA_DATA.LAT");
			intent.putExtra("DATA_RECEIVED", toHex(data));
		} else if (uuid.equals(SampleGattAttributes.WRISTBAND_STATUS_CURRENT) || uuid.equals(SampleGattAttributes.WRISTBAND_STATUS_CURRENT_NORDIC)) {
			intent = new Intent(PREFIX + "CURRENT_DATA.LAT");
			intent.putExtra("DATA_RECEIVED", toHex(data));
		} else if (uuid.equals(SampleGattAttributes.WRISTBAND_MODEL_CHECK)) {
			intent = new Intent(PREFIX + "model_data.LAT");
			intent.putExtra("DATA_RECEIVED", new String(data));
		} else if (uuid.equals(SampleGattAttributes.WRISTBAND_VERSION_CHECK)) {
			intent = new Intent(PREFIX + "version_data.LAT");
			intent.putExtra("DATA_RECEIVED_Version", new String(data));
		} else if (uuid.equals(SampleGattAttributes.WRISTBAND_BATTERY_CHECK)) {
			intent = new Intent(PREFIX + "ACTION_BATTERY_AVAILABLE.LAT");
			// The first byte, read as unsigned, so 0xFF gives 255 and not -1.
			intent.putExtra("BATTERY_RECEIVED", data[0] & 0xFF);
		} else {
			// Any other characteristic gives a broadcast with no extras.
			intent = new Intent(PREFIX + "ACTION_DATA_AVAILABLE.LAT");
		}
		sendBroadcast(intent);
	}

	protected static String toHex(byte[] data) {
		// For example, {0x16, 0x01} gives "16 01 ", with a space after every byte. A byte such as
		// -1 prints as "FF", since %X shows a Byte as unsigned.
		StringBuilder sb = new StringBuilder(data.length * 3);
		for (byte b : data) sb.append(String.format("%02X ", b));
		return sb.toString();
	}

	public class LocalBinder extends Binder {
		public BluetoothLEService_WristBand getService() {
			return BluetoothLEService_WristBand.this;
		}
	}

	private final IBinder mBinder = new LocalBinder();

	@Override
	public IBinder onBind(Intent intent) {
		return mBinder;
	}

	@Override
	public boolean onUnbind(Intent intent) {
		// Called once every client has unbound, so the connection is closed when nobody holds the
		// service.
		close();
		return super.onUnbind(intent);
	}

	public boolean initialize() {
		// connect returns false until this has found an adapter.
		if (mBluetoothManager == null) {
			mBluetoothManager = (BluetoothManager) getSystemService(Context.BLUETOOTH_SERVICE);
			if (mBluetoothManager == null) return false;
		}
		mBluetoothAdapter = mBluetoothManager.getAdapter();
		return mBluetoothAdapter != null;
	}

	public boolean connect(String address) {
		if (mBluetoothAdapter == null || address == null) return false;
		// getRemoteDevice throws IllegalArgumentException for an address that is not a valid
		// Bluetooth address.
		BluetoothDevice device = mBluetoothAdapter.getRemoteDevice(address);
		mBluetoothGatt = device.connectGatt(this, false, mGattCallback);
		// True only means the connection attempt started; the outcome arrives as a connected or
		// disconnected broadcast.
		return true;
	}

	public void disconnect() {
		if (mBluetoothGatt != null) mBluetoothGatt.disconnect();
	}

	public void close() {
		if (mBluetoothGatt == null) return;
		mBluetoothGatt.close();
		// Nulling the field turns every later read, write and notification call into a no-op until
		// the next connect.
		mBluetoothGatt = null;
	}

	public void readCharacteristic(BluetoothGattCharacteristic characteristic) {
		if (mBluetoothGatt != null) mBluetoothGatt.readCharacteristic(characteristic);
	}

	public void writeCharacteristic(BluetoothGattCharacteristic characteristic, byte[] data) {
		write(characteristic, data, BluetoothGattCharacteristic.WRITE_TYPE_DEFAULT);
	}

	protected void write(BluetoothGattCharacteristic characteristic, byte[] data, int writeType) {
		if (mBluetoothGatt == null) return;
		// The write type stays set on the characteristic object and applies to its later writes
		// too.
		characteristic.setWriteType(writeType);
		characteristic.setValue(data);
		mBluetoothGatt.writeCharacteristic(characteristic);
	}

	/**
	 * Turns notifications on or off and writes the matching value to the 0x2902 descriptor.
	 */
	public void setCharacteristicNotification(BluetoothGattCharacteristic characteristic, boolean enabled) {
		if (mBluetoothGatt == null) return;
		mBluetoothGatt.setCharacteristicNotification(characteristic, enabled);
		BluetoothGattDescriptor descriptor = characteristic.getDescriptor(UUID.fromString(SampleGattAttributes.CLIENT_CHARACTERISTIC_CONFIG));
		if (descriptor != null) {
			descriptor.setValue(enabled ? BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE : BluetoothGattDescriptor.DISABLE_NOTIFICATION_VALUE);
			// Android runs one GATT request at a time, so this descriptor write can make a request
			// sent right after it fail.
			mBluetoothGatt.writeDescriptor(descriptor);
		}
	}

	public List<BluetoothGattService> getSupportGattServices() {
		// Null before a connect or after close; after a connect it lists the services only once
		// discovery has finished.
		if (mBluetoothGatt == null) return null;
		return mBluetoothGatt.getServices();
	}
}
