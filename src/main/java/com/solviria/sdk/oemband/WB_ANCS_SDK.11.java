package com.solviria.sdk.oemband;

import android.annotation.SuppressLint;
import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.IBinder;
import android.util.Log;
import com.bridelio.ble.BluetoothLEService_WristBand_ancs;
import com.bridelio.ble.SampleGattAttributes;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;

@SuppressLint("SimpleDateFormat")
public class WB_ANCS_SDK extends Service {

    public static BluetoothLEService_WristBand_ancs mBluetoothLeService = null;
    private SharedPreferences Prefs;
    private String ConAdd;


    private void GetFirmwareWristBand(List<BluetoothGattService> gattServices) {
        // A null service list is treated as a failed discovery and ends the connection.
        if (gattServices == null) {
            mBluetoothLeService.disconnect();
            return;
        }
        String uuid = null;
        BluetoothGattCharacteristic receivedcharacteristic = null;
        // Loops through available GATT Services.
        for (BluetoothGattService gattService : gattServices) {
            uuid = gattService.getUuid().toString();
            if (uuid.equals(SampleGattAttributes.WRISTBAND_ADVERT_DEVICE)) {
                List<BluetoothGattCharacteristic> gattCharacteristics =
                        gattService.getCharacteristics();
                // The last matching characteristic wins, across all services that match.
                for (BluetoothGattCharacteristic gattCharacteristic : gattCharacteristics) {
                    uuid = gattCharacteristic.getUuid().toString();
                    if (uuid.equals(SampleGattAttributes.WRISTBAND_FIRMWARE_CHECK)) {
                        receivedcharacteristic = gattCharacteristic;
                    }
                }
            }
        }

        // The read is only requested here; its value arrives later through the BLE service.
        if (receivedcharacteristic != null) {
            mBluetoothLeService.readCharacteristic(receivedcharacteristic);
        }
    }

    private void SendANCS_NewAnalogueLong_continous_2(List<BluetoothGattService> gattServices, int ID, String Info) {
        if (Info == null)
            return;
        // A null service list drops the link and releases the binding. Failures from either call
        // are ignored so the method still returns.
        if (gattServices == null) {
            try {
                mBluetoothLeService.disconnect();
                unbindService(mServiceConnection);
            } catch (Exception e) {
            }
            return;
        }
        String uuid = null;
        BluetoothGattCharacteristic writecharacteristic = null;
        BluetoothGattCharacteristic receivedcharacteristic = null;

        // Loops through available GATT Services.
        for (BluetoothGattService gattService : gattServices) {
            uuid = gattService.getUuid().toString();
            if (uuid.equals(SampleGattAttributes.WRISTBAND_ADVERT_SERVICE_NORDIC)) {
                List<BluetoothGattCharacteristic> gattCharacteristics =
                        gattService.getCharacteristics();
                for (BluetoothGattCharacteristic gattCharacteristic : gattCharacteristics) {
                    uuid = gattCharacteristic.getUuid().toString();
                    if (uuid.equals(SampleGattAttributes.WRISTBAND_STATUS_REQUEST_NORDIC)) {
                        writecharacteristic = gattCharacteristic;
                    } else if (uuid.equals(SampleGattAttributes.WRISTBAND_STATUS_RECEIVE_NORDIC)) {
                        receivedcharacteristic = gattCharacteristic;
                    }
                }
            }
        }

        // Both characteristics must be present even though only the write one is used here.
        // Otherwise nothing is sent.
        if (writecharacteristic == null || receivedcharacteristic == null) {
            return;
        }


        // If getBytes throws, SendByte stays a single zero byte, so every text slot below is 0.
        byte[] SendByte = new byte[1];
        try {
            SendByte = Info.getBytes("UTF8");
        } catch (Exception e) {
        }
        int[] tempReceive = new int[SendByte.length];
        for (int i = 0; i < SendByte.length; i++) {
            // Masking with 0xff maps signed bytes to 0..255, so UTF-8 continuation bytes stay
            // distinct from 124. For example, byte -61 becomes 195.
            tempReceive[i] = ((int) SendByte[i]) & 0xff;
        }
        byte[] ANCS_data = new byte[20];
        ANCS_data[0] = 0x16;
        ANCS_data[1] = 0x03;

        // Bytes 26..41 of the text; '|' (124) is sent as 128
        ANCS_data[2] = (byte) (SendByte.length >= 27 ? (tempReceive[26] == 124 ? 128 : tempReceive[26]) : 0);
        // A slot whose byte index is past the end of the text stays 0. A 30-byte text fills slots
        // 2..5 with bytes 26..29 and leaves slots 6..17 zero.
        ANCS_data[3] = (byte) (SendByte.length >= 28 ? (tempReceive[27] == 124 ? 128 : tempReceive[27]) : 0);
        ANCS_data[4] = (byte) (SendByte.length >= 29 ? (tempReceive[28] == 124 ? 128 : tempReceive[28]) : 0);
        ANCS_data[5] = (byte) (SendByte.length >= 30 ? (tempReceive[29] == 124 ? 128 : tempReceive[29]) : 0);
        ANCS_data[6] = (byte) (SendByte.length >= 31 ? (tempReceive[30] == 124 ? 128 : tempReceive[30]) : 0);
        ANCS_data[7] = (byte) (SendByte.length >= 32 ? (tempReceive[31] == 124 ? 128 : tempReceive[31]) : 0);
        ANCS_data[8] = (byte) (SendByte.length >= 33 ? (tempReceive[32] == 124 ? 128 : tempReceive[32]) : 0);
        ANCS_data[9] = (byte) (SendByte.length >= 34 ? (tempReceive[33] == 124 ? 128 : tempReceive[33]) : 0);
        ANCS_data[10] = (byte) (SendByte.length >= 35 ? (tempReceive[34] == 124 ? 128 : tempReceive[34]) : 0);
        ANCS_data[11] = (byte) (SendByte.length >= 36 ? (tempReceive[35] == 124 ? 128 : tempReceive[35]) : 0);
        ANCS_data[12] = (byte) (SendByte.length >= 37 ? (tempReceive[36] == 124 ? 128 : tempReceive[36]) : 0);
        ANCS_data[13] = (byte) (SendByte.length >= 38 ? (tempReceive[37] == 124 ? 128 : tempReceive[37]) : 0);
        ANCS_data[14] = (byte) (SendByte.length >= 39 ? (tempReceive[38] == 124 ? 128 : tempReceive[38]) : 0);
        ANCS_data[15] = (byte) (SendByte.length >= 40 ? (tempReceive[39] == 124 ? 128 : tempReceive[39]) : 0);
        ANCS_data[16] = (byte) (SendByte.length >= 41 ? (tempReceive[40] == 124 ? 128 : tempReceive[40]) : 0);
        // Info.length() counts chars, not UTF-8 bytes. Any text over 42 chars gets the 154 marker
        // in slot 17 instead of byte 41. Multi-byte text of 42 chars or fewer still sends byte 41
        // here.
        if (Info.length() > 42) {
            ANCS_data[17] = (byte) 154;
        } else {
            ANCS_data[17] = (byte) (SendByte.length >= 42 ? (tempReceive[41] == 124 ? 128 : tempReceive[41]) : 0);
        }
        // The two trailing bytes of the 20-byte frame are always zero.
        ANCS_data[18] = (byte) 0;
        ANCS_data[19] = (byte) 0;

        // This is sent without response, so delivery is not confirmed by this call.
        mBluetoothLeService.writeCharacteristic_without_response(writecharacteristic, ANCS_data);

        Log.d("DebugMessage", "P 3");
    }


    /**
     * A receiver registered with this filter gets notification, GATT, DFU and adapter state
     * broadcasts together.
     */
    private static IntentFilter makeGattUpdateIntentFilter() {
        final IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.solviria.notification.social.oem.band");
        intentFilter.addAction("com.solviria.notification.email.oem.band");
        intentFilter.addAction("com.solviria.notification.call.coming.oem.band");
        intentFilter.addAction("com.solviria.notification.call.miss.oem.band");
        intentFilter
                .addAction("com.bridelio.ancs.bluetooth.le.WristBand.ACTION_GATT_CONNECTED");
        intentFilter
                .addAction("com.bridelio.ancs.bluetooth.le.WristBand.ACTION_GATT_DISCONNECTED");
        intentFilter
                .addAction("com.bridelio.ancs.bluetooth.le.WristBand.ACTION_GATT_SERVICES_DISCOVERED");
        intentFilter.addAction("com.bridelio.ancs.bluetooth.le.WristBand.ACTION_BATTERY_AVAILABLE");
        intentFilter.addAction("com.bridelio.ancs.bluetooth.le.WristBand.ACTION_MODEL_AVAILABLE");
        intentFilter.addAction("com.bridelio.ancs.bluetooth.le.WristBand.ACTION_FIRMWARE_AVAILABLE");
        intentFilter.addAction("com.bridelio.ancs.bluetooth.le.WristBand.EXTRA_DATA");
        intentFilter.addAction("com.bridelio.ancs.bluetooth.le.WristBand.CURRENT_DATA");
        intentFilter.addAction("no.nordicsemi.android.dfu.broadcast.BROADCAST_PROGRESS");
        intentFilter.addAction("no.nordicsemi.android.dfu.broadcast.BROADCAST_ERROR");
        intentFilter.addAction("no.nordicsemi.android.dfu.broadcast.BROADCAST_LOG");
        intentFilter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
        intentFilter.addAction("Minute_Repeater_ANCS_OEM");


        return intentFilter;
    }

    @Override
    public IBinder onBind(Intent intent) {

        // Returning null means clients cannot bind. The service is only started.
        return null;
    }

    private void NordicFirmwareUpdate(String FilePath) {
        Intent service;
        try {
            // commit() writes synchronously, so the flag is stored before the DFU service is
            // started.
            Prefs.edit().putBoolean("Wristband_Firmware_Update_Go", true).commit();
            service = new Intent(this, DfuService.class);
            // ConAdd must hold the address of the connected band. The DFU service uses it to find
            // the device.
            service.putExtra("no.nordicsemi.android.dfu.extra.EXTRA_DEVICE_ADDRESS", ConAdd);
            service.putExtra("no.nordicsemi.android.dfu.extra.EXTRA_DEVICE_NAME", "BLE AT");
            service.putExtra("no.nordicsemi.android.dfu.extra.EXTRA_MIME_TYPE", "application/zip");
            service.putExtra("no.nordicsemi.android.dfu.extra.EXTRA_FILE_TYPE", 0);
            service.putExtra("no.nordicsemi.android.dfu.extra.EXTRA_FILE_PATH", FilePath);
            // The bond is not kept once the update finishes.
            service.putExtra("no.nordicsemi.android.dfu.extra.EXTRA_KEEP_BOND", false);

            startService(service);
            FirmwareUpdate_Nordic(-777);
            Log.d("DebugMessage", "Service Start");
        } catch (Exception e) {
            Log.d("DebugMessage", "Exception find");
            e.printStackTrace();
        }
    }

    private void WriteDownBLELog(String Log) {


        try {
            // A new formatter is built per call, so instances are never shared between threads.
            // The pattern has no year.
            SimpleDateFormat sdf = new SimpleDateFormat("MM/dd HH:mm:ss.SSS");
            Calendar CurrentTime = Calendar.getInstance();
            File file = new File("/sdcard/BLE_Tracker_ancs_logging.txt");

            // if file doesnt exists, then create it
            if (!file.exists()) {
                file.createNewFile();
            }

            // true = append file
            FileWriter fileWritter = new FileWriter(file, true);
            BufferedWriter bufferWritter = new BufferedWriter(fileWritter);

            // Each entry starts with a newline, so the file begins with an empty line. Fields are
            // separated by a tab.
            bufferWritter.write("\n" + sdf.format(CurrentTime.getTime()) + "\t" + Log);
            bufferWritter.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

}
