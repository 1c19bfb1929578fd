package com.solviria.sdk.oemband;

import android.annotation.SuppressLint;
import android.app.Service;
import android.content.SharedPreferences;
import android.os.Handler;
import android.util.Log;
import com.solviria.data.Data_Daily;
import com.solviria.data.Data_Summary;
import com.solviria.ulity.SummaryDataSeperator;
import com.solviria.watchcommand.WatchCommand;
import com.bridelio.ble.BluetoothLEService_WristBand_ancs;
import com.bridelio.ble.Data_HeartRate_Wristband;
import com.bridelio.ble.DatabaseHandler_Wristband;
import com.bridelio.ble.Decode_Daily_Wristband;
import com.bridelio.ble.Decode_HeartRate_Seperate;
import com.bridelio.ble.Decode_Summary_Wristband;
import com.bridelio.ble.SessionDataSeperator;
import java.util.ArrayList;

@SuppressLint("SimpleDateFormat")
public class WB_ANCS_SDK extends Service {

    public static BluetoothLEService_WristBand_ancs mBluetoothLeService = null;
    /**
     * This is static, so every instance of this service in the process shares one value.
     */
    private static int PointerAddress = 0;
    private SessionDataSeperator SessionPacket;
    private SummaryDataSeperator SummaryPacket;
    private ArrayList<Data_Daily> DailyData = new ArrayList<Data_Daily>();
    private ArrayList<String> ReceivedData;
    private Data_HeartRate_Wristband WorkoutHeartRate;
    private boolean FirstTimeWorkout = true;
    private SharedPreferences Prefs;
    private String ConAdd;
    private DatabaseHandler_Wristband db;
    private ArrayList<String> ReceivedData_Summary = new ArrayList<String>();
    private ArrayList<String> ReceivedData_Reset = new ArrayList<String>();
    private ArrayList<String> ReceivedData_Minute = new ArrayList<String>();
    private ArrayList<String> ReceivedData_Daily = new ArrayList<String>();
    /**
     * Packets collect until one starts with "FF FF", and only then is the whole set decoded.
     */
    private void Decode_DailyData(String value) {
        ReceivedData_Daily.add(value);
        if (value.startsWith("FF FF")) {
            // Handles a reply of exactly three packets whose first one starts with this header.
            // All buffers are cleared and summary data is requested.
            if (ReceivedData_Daily.get(0).startsWith("01 00 20 00 14 08") && ReceivedData_Daily.size() == 3) {
                PointerAddress = 1;
                //Reset All past data
                ReceivedData_Summary = new ArrayList<String>();
                ReceivedData_Reset = new ArrayList<String>();
                ReceivedData_Minute = new ArrayList<String>();
                ReceivedData_Daily = new ArrayList<String>();
                //Request Summary Data
                byte[] values = WatchCommand.LED_getSummaryData();

                SendRequestWristband(mBluetoothLeService.getSupportGattServices(), values);
            }
            Log.d("DebugMessage", "Daily Data");
            int Rawcounter = 0;
            // Nothing here bounds Rawcounter, so more than 1400 payload bytes throws
            // ArrayIndexOutOfBoundsException. A pair that is not hex throws NumberFormatException.
            // Both end in the catch below, which disconnects.
            byte[] Rawdata = new byte[350 * 4];
            //Packets are hex strings "XX XX ..."; the first one carries a 4-byte header, the others a 2-byte one
            try {
                for (int i = 0; i < ReceivedData_Daily.get(0).length(); i += 3) {
                    if (i + 12 < ReceivedData_Daily.get(0).length()) {
                        String hex = "" + ReceivedData_Daily.get(0).charAt(i + 12) + ReceivedData_Daily.get(0).charAt(i + 13);
                        int val = Integer.parseInt(hex,16);
                        Rawdata[Rawcounter] = (byte)val;
                        Rawcounter++;
                    } else {
                        break;
                    }
                }
                for (int i = 1; i < ReceivedData_Daily.size(); i++) {
                    for (int j = 0; j < ReceivedData_Daily.get(i).length(); j+=3) {
                        // With packets formatted "XX XX ... XX" and no trailing space, j + 6 <
                        // length - 2 skips the last byte of every continuation packet, while the
                        // first packet keeps every byte after its header.
                        if (j + 6 < ReceivedData_Daily.get(i).length() - 2) {
                            String hex = "" + ReceivedData_Daily.get(i).charAt(j + 6) + ReceivedData_Daily.get(i).charAt(j + 7);
                            int val = Integer.parseInt(hex,16);
                            Rawdata[Rawcounter] = (byte)val;
                            Rawcounter++;
                        } else {
                            break;
                        }
                    }
                }
            } catch (Exception ex) {
                if (mBluetoothLeService != null) {
                    mBluetoothLeService.disconnect();
                }
                return;
            }

            //Fix size byte[]
            byte[] Fixsize = new byte[Rawcounter];
            for (int i=0;i < Rawcounter;i++) {
                Fixsize[i] = Rawdata[i];
            }
            // The list is replaced before decoding, so a failed decode leaves it empty rather than
            // holding the previous day's data.
            DailyData = new ArrayList<Data_Daily>();
            //Start Decode Daily Data
            try {
                Decode_Daily_Wristband Decode_Daily = new Decode_Daily_Wristband(Fixsize);
                DailyData = Decode_Daily.decode();
            } catch (Exception ex) {
                Log.d("DebugMessage","Daily Data Disconnect!");
                mBluetoothLeService.disconnect();
                return;
            }

            //Check data saved
            if ((SessionPacket.getStart() > 0) && FirstTimeWorkout) {
                PointerAddress = 6;

                byte[] values = SessionPacket.NewGetPacket(true);
                SendRequestWristband(mBluetoothLeService.getSupportGattServices(), values);
            } else {
                SaveAllDataToDataBase();
            }
        }
    }
    private void ResetSummary(String value)
    {
        ReceivedData_Reset.add(value);
        if (value.startsWith("FF FF")) {
            Log.d("DebugMessage","Total Size : " + (SummaryPacket.GetSelectSummary()));
            // Each summary record is 32 bytes, so 3 selected summaries give a 96-byte buffer.
            // Copying stops once it is full.
            byte[] Rawdata = new byte[SummaryPacket.GetSelectSummary()*32];
            int Rawcounter = 0;
            for(int i = 0; i < ReceivedData_Reset.get(0).length() - 1; i+=3)
            {
                if(i + 12 < ReceivedData_Reset.get(0).length() - 1 && Rawcounter < Rawdata.length)
                {
                    String hex = "" + ReceivedData_Reset.get(0).charAt(i + 12) + ReceivedData_Reset.get(0).charAt(i + 13);
                    int val = Integer.parseInt(hex,16);
                    Rawdata[Rawcounter] = (byte)val;
                    Rawcounter++;
                }
                else
                {
                    break;
                }
            }
            // This stops before the last packet, so the "FF FF" terminator is not copied here,
            // unlike in the daily and heart-rate decoders.
            for(int i = 1; i < ReceivedData_Reset.size() - 1; i++)
            {
                for(int j = 0; j < ReceivedData_Reset.get(i).length() - 1; j+=3)
                {
                    if(j + 6 < ReceivedData_Reset.get(i).length() - 1 && Rawcounter < Rawdata.length)
                    {
                        String hex = "" + ReceivedData_Reset.get(i).charAt(j + 6) + ReceivedData_Reset.get(i).charAt(j + 7);

                        int val = Integer.parseInt(hex,16);
                        Rawdata[Rawcounter] = (byte)val;
                        Rawcounter++;
                        if(Rawcounter == SummaryPacket.GetSelectSummary()*32)
                        {
                            break;
                        }
                    }
                    else
                    {
                        break;
                    }
                }
            }
            // If fewer bytes arrived than the buffer holds, the trailing records stay all zero and
            // are still decoded.
            for(int i = 0; i + 32 <= Rawdata.length; i+=32)
            {
                byte[] deRaw = new byte[32];
                System.arraycopy(Rawdata, i, deRaw, 0, 32);
                //Decode Reset Summary Pedo Data
                Decode_Summary_Wristband decode_summary = new Decode_Summary_Wristband(deRaw);
                Data_Summary ResetSummary = decode_summary.decode();

                // Records whose pointer minute is 65535 are neither saved nor checked for
                // rollover.
                if (ResetSummary.getPointerMinute() != 65535) {
                    // A record dated "13-01-01" never sets the rollover flag, even when
                    // notRollover() is true.
                    if (decode_summary.notRollover() && !ResetSummary.getLatestDate().equals("13-01-01")) {
                        SummaryPacket.setRowOver(true);
                    }
                    SummaryPacket.SaveDateTime(ResetSummary.getLatestDate(), ResetSummary.getLatestTime(), ResetSummary.getPointerMinute());
                }
            }

            // new Handler() binds to the calling thread's Looper and throws on a thread without
            // one. When Wristband_Firmware_Update_Go is true, the delayed task neither requests
            // nor disconnects.
            Handler mHandler = new Handler();
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    //Check address update firmware
                    if (!Prefs.getBoolean("Wristband_Firmware_Update_Go", false)) {
                        //Check Reset data
                        if (PointerAddress == 5) {
                            //Request again
                            ReceivedData_Reset = new ArrayList<String>();
                            // Only stage 5 triggers one more summary request. The reset buffer is
                            // emptied first so the new reply is not appended to the old one.
                            PointerAddress = 2;
                            //Request Summary Data
                            byte[] tmpvalues = WatchCommand.LED_getSummaryData();

                            SendRequestWristband(mBluetoothLeService.getSupportGattServices(), tmpvalues);
                        } else {
                            //Disconnect
                            mBluetoothLeService.disconnect();
                        }
                    }

                }
            }, 250);
        }
    }
    private void HeartRateNewSummary(String value)
    {
        ReceivedData.add(value);
        if (value.startsWith("FF FF")) {
            // If only the terminator arrived, decoding is skipped and WorkoutHeartRate keeps its
            // earlier value, but the session request below is still sent.
            if(ReceivedData.size() > 1) {
                //Step : 1 Read Size Of HR Data
                String tmp_InforHR = "" + ReceivedData.get(0).charAt(9) + ReceivedData.get(0).charAt(10) + ReceivedData.get(0).charAt(6) + ReceivedData.get(0).charAt(7);
                // The payload length is read from bytes 2 and 3 of the first packet, high byte
                // taken from byte 3, so it is little-endian: "01 00 2C 01 ..." gives "012C" = 300,
                // and any bytes beyond 300 are dropped.
                int InforHR = Integer.parseInt(tmp_InforHR, 16);
                int Rawcounter = 0;
                byte[] Rawdata = new byte[InforHR];
                for (int i = 0; i < ReceivedData.get(0).length(); i += 3) {
                    if (i + 12 < ReceivedData.get(0).length()) {
                        String hex = "" + ReceivedData.get(0).charAt(i + 12) + ReceivedData.get(0).charAt(i + 13);
                        int val = Integer.parseInt(hex, 16);
                        Log.d("DebugMessage", "Check Workout:" + Rawcounter + "|" + val);
                        if (Rawcounter < Rawdata.length)
                        {
                            Rawdata[Rawcounter] = (byte) val;
                            Rawcounter++;
                        }
                        else
                        {
                            break;
                        }
                    } else {
                        break;
                    }
                }
                for (int i = 1; i < ReceivedData.size(); i++) {
                    for (int j = 0; j < ReceivedData.get(i).length(); j += 3) {
                        // Same bound as in the daily decoder, so the last byte of each
                        // continuation packet is not copied.
                        if (j + 6 < ReceivedData.get(i).length() - 2) {
                            String hex = "" + ReceivedData.get(i).charAt(j + 6) + ReceivedData.get(i).charAt(j + 7);
                            int val = Integer.parseInt(hex, 16);
                            if(Rawcounter < Rawdata.length) {
                                Rawdata[Rawcounter] = (byte) val;
                                Rawcounter++;
                            }
                            else
                            {
                                break;
                            }
                        } else {
                            break;
                        }
                    }
                }

                //Fix size byte[]
                byte[] Fixsize = new byte[Rawcounter];
                for (int i = 0; i < Rawcounter; i++) {
                    Fixsize[i] = Rawdata[i];
                }
                try
                {
                    WorkoutHeartRate = Decode_HeartRate_Seperate.decode_Part1(Fixsize);
                }
                catch (Exception ex)
                {
                    // A failed part-1 decode saves what is held and stops, so the current-session
                    // packet is never requested.
                    SaveAllDataToDataBase();
                    return;
                }
            }

            Handler mHandler = new Handler();
            // The current-session request goes out 500 ms after the terminator, and stage 7 is
            // recorded only after sending.
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    //Get Data Packet
                    byte[] values = SessionPacket.NewGetPacketCurrent(true);
                    SendRequestWristband(mBluetoothLeService.getSupportGattServices(), values);
                    PointerAddress = 7;
                }
            }, 500);
        }
    }
    public void HeartRateNewData(String value)
    {
        ReceivedData.add(value);
        if (value.startsWith("FF FF")) {
            //Heart rate
            if(ReceivedData.size() > 1) {
                String tmp_InforHR = "" + ReceivedData.get(0).charAt(9) + ReceivedData.get(0).charAt(10) + ReceivedData.get(0).charAt(6) + ReceivedData.get(0).charAt(7);
                int InforHR = Integer.parseInt(tmp_InforHR, 16);
                int Rawcounter = 0;
                byte[] Rawdata = new byte[InforHR];
                for (int i = 0; i < ReceivedData.get(0).length(); i += 3) {
                    if (i + 12 < ReceivedData.get(0).length()) {
                        String hex = "" + ReceivedData.get(0).charAt(i + 12) + ReceivedData.get(0).charAt(i + 13);
                        int val = Integer.parseInt(hex, 16);
                        Log.d("DebugMessage", Rawcounter + "|" + Rawdata.length);
                        if (Rawcounter < Rawdata.length) {
                            Rawdata[Rawcounter] = (byte) val;
                            Rawcounter++;
                        } else {
                            break;
                        }
                    } else {
                        break;
                    }
                }
                for (int i = 1; i < ReceivedData.size(); i++) {
                    for (int j = 0; j < ReceivedData.get(i).length(); j += 3) {
                        // Same bound as above; the last byte of each continuation packet is left
                        // out.
                        if (j + 6 < ReceivedData.get(i).length() - 2) {
                            String hex = "" + ReceivedData.get(i).charAt(j + 6) + ReceivedData.get(i).charAt(j + 7);
                            int val = Integer.parseInt(hex, 16);
                            if (Rawcounter < Rawdata.length) {
                                Rawdata[Rawcounter] = (byte) val;
                                Rawcounter++;
                            } else {
                                break;
                            }
                        } else {
                            break;
                        }
                    }
                }
                //Fix size byte[]
                byte[] Fixsize = new byte[Rawcounter];
                for (int i = 0; i < Rawcounter; i++) {
                    Fixsize[i] = Rawdata[i];
                }
                try {
                    // Part 2 extends the part-1 result in WorkoutHeartRate, so this expects
                    // HeartRateNewSummary to have run first. A failure in the decode or the
                    // database write disconnects without saving.
                    WorkoutHeartRate = Decode_HeartRate_Seperate.decode_Part2(WorkoutHeartRate,Fixsize);
                    db.HeartRateCreateData(WorkoutHeartRate, ConAdd);
                } catch (Exception ex) {
                    mBluetoothLeService.disconnect();
                    return;
                }
            }


            //Check data saved
            if(SessionPacket.getStart() > 0)
            {
                //Get Data Packet
                byte[] values = SessionPacket.NewGetPacket(true);
                SendRequestWristband(mBluetoothLeService.getSupportGattServices(), values);
                PointerAddress = 6;
            }
            else
            {
                // The preference defaults to true, so the single-byte 0x2E request is sent unless
                // it was explicitly set to false.
                if(Prefs.getBoolean("Debug_HR_Clear",true)) {
                    //Sent Request Clear
                    byte[] value_s = {0x2E};
                    SendRequestWristband(mBluetoothLeService.getSupportGattServices(), value_s);
                    PointerAddress = 8;
                }
                else {
                    SaveAllDataToDataBase();
                }
            }
        }
    }
}
