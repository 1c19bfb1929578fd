package com.bridelio.ble;

import java.util.List;
import java.util.UUID;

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
import android.util.Log;

/**
 * Bound service that holds the GATT connection to the MKT16038 band for WB_ANCS_SDK. It reports
 * through global broadcasts with the prefix com.bridelio.ancs.bluetooth.le.WristBand.: the
 * connection state, the discovered services, the fc03 notifications as EXTRA_DATA and the fc04
 * ones as CURRENT_DATA (String DATA_RECEIVED, each byte as "%02X ", e.g. "16 01 "), and the
 * firmware revision read from 0x2A28 as ACTION_FIRMWARE_AVAILABLE (DATA_RECEIVED = its text).
 */
public class BluetoothLEService_WristBand_ancs extends Service {

	private static final String ACTION_PREFIX = "com.bridelio.ancs.bluetooth.le.WristBand.";

	private BluetoothManager mBluetoothManager;
	private BluetoothAdapter mBluetoothAdapter;
	private BluetoothGatt mBluetoothGatt;

	private final BluetoothGattCallback mGattCallback = new BluetoothGattCallback() {
		@Override
		public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
			if (newState == BluetoothProfile.STATE_CONNECTED) {
				broadcastUpdate("ACTION_GATT_CONNECTED");
				gatt.discoverServices();
			} else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
				broadcastUpdate("ACTION_GATT_DISCONNECTED");
			}
		}

		@Override
		public void onServicesDiscovered(BluetoothGatt gatt, int status) {
			if (status == BluetoothGatt.GATT_SUCCESS) {
				broadcastUpdate("ACTION_GATT_SERVICES_DISCOVERED");
			}
		}

		@Override
		public void onCharacteristicRead(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
			if (status == BluetoothGatt.GATT_SUCCESS) {
				characteristicRead(characteristic, characteristic.getValue());
			}
		}

		@Override
		public void onCharacteristicRead(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, byte[] value, int status) {
			if (status == BluetoothGatt.GATT_SUCCESS) {
				characteristicRead(characteristic, value);
			}
		}

		@Override
		public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
			characteristicChanged(characteristic, characteristic.getValue());
		}

		@Override
		public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, byte[] value) {
			characteristicChanged(characteristic, value);
		}
	};

	private void broadcastUpdate(String action) {
		sendBroadcast(new Intent(ACTION_PREFIX + action));
	}

	private void broadcastUpdate(String action, String data) {
		Intent intent = new Intent(ACTION_PREFIX + action);
		intent.putExtra("DATA_RECEIVED", data);
		sendBroadcast(intent);
	}

	private void characteristicRead(BluetoothGattCharacteristic characteristic, byte[] value) {
		if (SampleGattAttributes.WRISTBAND_FIRMWARE_CHECK.equals(characteristic.getUuid().toString()) && value != null) {
			broadcastUpdate("ACTION_FIRMWARE_AVAILABLE", new String(value));
		}
	}

	private void characteristicChanged(BluetoothGattCharacteristic characteristic, byte[] value) {
		if (value == null) {
			return;
		}
		StringBuilder hex = new StringBuilder(value.length * 3);
		for (byte b : value) {
			hex.append(String.format("%02X ", b));
		}
		String uuid = characteristic.getUuid().toString();
		if (SampleGattAttributes.WRISTBAND_STATUS_RECEIVE_NORDIC.equals(uuid)) {
			broadcastUpdate("EXTRA_DATA", hex.toString());
		} else if (SampleGattAttributes.WRISTBAND_STATUS_CURRENT_NORDIC.equals(uuid)) {
			broadcastUpdate("CURRENT_DATA", hex.toString());
		}
	}

	public class LocalBinder extends Binder {
		public BluetoothLEService_WristBand_ancs getService() {
			return BluetoothLEService_WristBand_ancs.this;
		}
	}

	private final IBinder mBinder = new LocalBinder();

	@Override
	public IBinder onBind(Intent intent) {
		return mBinder;
	}

	@Override
	public boolean onUnbind(Intent intent) {
		close();
		return super.onUnbind(intent);
	}

	public boolean initialize() {
		if (mBluetoothManager == null) {
			mBluetoothManager = (BluetoothManager) getSystemService(Context.BLUETOOTH_SERVICE);
			if (mBluetoothManager == null) {
				return false;
			}
		}
		mBluetoothAdapter = mBluetoothManager.getAdapter();
		return mBluetoothAdapter != null;
	}

	public boolean connect(String address) {
		if (mBluetoothAdapter == null || address == null) {
			return false;
		}
		BluetoothDevice device = mBluetoothAdapter.getRemoteDevice(address);
		mBluetoothGatt = device.connectGatt(this, false, mGattCallback);
		Log.d("DebugMessage", "Connect ANCS band: " + address);
		return mBluetoothGatt != null;
	}

	public void disconnect() {
		if (mBluetoothGatt != null) {
			mBluetoothGatt.disconnect();
		}
	}

	public void close() {
		if (mBluetoothGatt != null) {
			mBluetoothGatt.close();
			mBluetoothGatt = null;
		}
	}

	public void readCharacteristic(BluetoothGattCharacteristic characteristic) {
		if (mBluetoothGatt != null) {
			mBluetoothGatt.readCharacteristic(characteristic);
		}
	}

	public void writeCharacteristic(BluetoothGattCharacteristic characteristic, byte[] data) {
		write(characteristic, data, BluetoothGattCharacteristic.WRITE_TYPE_DEFAULT);
	}

	public void writeCharacteristic_without_response(BluetoothGattCharacteristic characteristic, byte[] data) {
		write(characteristic, data, BluetoothGattCharacteristic.WRITE_TYPE_NO_RESPONSE);
	}

	private void write(BluetoothGattCharacteristic characteristic, byte[] data, int writeType) {
		if (mBluetoothGatt != null) {
			characteristic.setWriteType(writeType);
			characteristic.setValue(data);
			mBluetoothGatt.writeCharacteristic(characteristic);
		}
	}

	/**
	 * Turns notifications of the characteristic on or off, locally and on the band through its
	 * 0x2902 descriptor.
	 */
	public void setCharacteristicNotification(BluetoothGattCharacteristic characteristic, boolean enabled) {
		if (mBluetoothGatt == null) {
			return;
		}
		mBluetoothGatt.setCharacteristicNotification(characteristic, enabled);
		BluetoothGattDescriptor descriptor = characteristic.getDescriptor(UUID.fromString(SampleGattAttributes.CLIENT_CHARACTERISTIC_CONFIG));
		if (descriptor != null) {
			descriptor.setValue(enabled ? BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE : BluetoothGattDescriptor.DISABLE_NOTIFICATION_VALUE);
			mBluetoothGatt.writeDescriptor(descriptor);
		}
	}

	public List<BluetoothGattService> getSupportGattServices() {
		if (mBluetoothGatt == null) {
			return null;
		}
		return mBluetoothGatt.getServices();
	}
}
