package com.bridelio.ble;

import android.bluetooth.BluetoothGattCharacteristic;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

import com.gardenia.bluetooth.BluetoothLEService_WristBand;

/**
 * Bound service that holds the GATT connection to the MKT16038 band for WB_ANCS_SDK: the older
 * bands' service with its own broadcasts, prefixed com.bridelio.ancs.bluetooth.le.WristBand.: the
 * connection state, the discovered services, the fc03 notifications as EXTRA_DATA and the fc04
 * ones as CURRENT_DATA (String DATA_RECEIVED, each byte as "%02X ", e.g. "16 01 "), and the
 * firmware revision read from 0x2A28 as ACTION_FIRMWARE_AVAILABLE (DATA_RECEIVED = its text).
 */
public class BluetoothLEService_WristBand_ancs extends BluetoothLEService_WristBand {

	private static final String ACTION_PREFIX = "com.bridelio.ancs.bluetooth.le.WristBand.";

	@Override
	protected String action(String name) {
		return ACTION_PREFIX + name;
	}

	@Override
	protected void broadcastUpdate(BluetoothGattCharacteristic characteristic, byte[] value) {
		if (value == null) {
			return;
		}
		String uuid = characteristic.getUuid().toString();
		Intent intent;
		if (SampleGattAttributes.WRISTBAND_FIRMWARE_CHECK.equals(uuid)) {
			intent = new Intent(action("ACTION_FIRMWARE_AVAILABLE")).putExtra("DATA_RECEIVED", new String(value));
		} else if (SampleGattAttributes.WRISTBAND_STATUS_RECEIVE_NORDIC.equals(uuid)) {
			intent = new Intent(action("EXTRA_DATA")).putExtra("DATA_RECEIVED", toHex(value));
		} else if (SampleGattAttributes.WRISTBAND_STATUS_CURRENT_NORDIC.equals(uuid)) {
			intent = new Intent(action("CURRENT_DATA")).putExtra("DATA_RECEIVED", toHex(value));
		} else {
			return;
		}
		sendBroadcast(intent);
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

	public void writeCharacteristic_without_response(BluetoothGattCharacteristic characteristic, byte[] data) {
		write(characteristic, data, BluetoothGattCharacteristic.WRITE_TYPE_NO_RESPONSE);
	}
}
