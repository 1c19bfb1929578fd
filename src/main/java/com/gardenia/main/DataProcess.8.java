package com.gardenia.main;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;

import com.solviria.sdk.oemband.WB_ANCS_SDK;
import com.gardenia.data.Data_Current;
import com.gardenia.data.Data_HeartRate;
import com.gardenia.data.Data_Session;
import com.gardenia.data.DatabaseHandler;
import com.gardenia.data.DatabaseHandler_SDk;
import com.gardenia.smartband.R;
import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;

/**
 * Application-wide state: today's counters cached in preferences, the formatted session history
 * list, and the intents that drive the Background and WB_ANCS_SDK services.
 */
public class DataProcess extends Application {

    //Declare CurrentData
    private Data_Current CurrentData = new Data_Current(0, 0, 0, 0, 0);

    private DatabaseHandler db;

    private DatabaseHandler_SDk db_sdk;

    private Calendar Data_time;

    private int Diplay_Current_Step;

    private int Diplay_Current_Distnace;

    private int Diplay_Current_Calories;

    private int Diplay_Current_Moving;

    private int Diplay_Current_Active;

    private SharedPreferences Prefs;

    private void CurrentData_Decode() {
        Diplay_Current_Step = CurrentData.getStep();

        double d = CurrentData.getDistance();
        // Distance is scaled by the imperial factor only when the metric setting is off, then
        // rounded to nearest. For example, 1000 becomes 622 in imperial mode.
        Diplay_Current_Distnace = (int) Math.round((Prefs.getBoolean(
                "User_Setting_isMetric", true) ? 1.000 : 0.6215040397762586) * d);

        Diplay_Current_Calories = CurrentData.getCalories();

        Diplay_Current_Moving = CurrentData.getMovingMinute();

        Diplay_Current_Active = CurrentData.getActiveMinute();

        String ConAdd = Prefs.getString("Pairing_Device_Address", "----");
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        Calendar current_time = Calendar.getInstance();

        // The date stamp is keyed by the paired address, but the counters below are not.
        // InitBGService only reuses the counters when this stamp equals today's date.
        Prefs.edit()
                .putString("Device_Current_Data_Time_" + ConAdd,
                        sdf.format(current_time.getTime())).commit();

        Prefs.edit().putInt("Device_Current_Data_Step", Diplay_Current_Step)
                .commit();

        Prefs.edit()
                .putInt("Device_Current_Data_Distance", Diplay_Current_Distnace)
                .commit();

        Prefs.edit()
                .putInt("Device_Current_Data_Calories", Diplay_Current_Calories)
                .commit();

        Prefs.edit().putInt("Device_Current_Data_Moving", Diplay_Current_Moving)
                .commit();

        Prefs.edit().putInt("Device_Current_Data_Active", Diplay_Current_Active)
                .commit();

        // Both unit variants are cached so a later setting change needs no new device data. The
        // derived value is truncated, so the round trip loses a unit. Metric 1000 stores imperial
        // 621, and imperial 621 stores metric 999.
        if (Prefs.getBoolean("User_Setting_isMetric", true)) {
            Prefs.edit()
                    .putInt("Device_Current_Data_Distance_Metric",
                            Diplay_Current_Distnace).commit();
            Prefs.edit().putInt("Device_Current_Data_Distance_Imperial",
                    (int) (0.6215040397762586 * (double) Diplay_Current_Distnace))
                    .commit();
        } else {
            Prefs.edit()
                    .putInt("Device_Current_Data_Distance_Imperial",
                            Diplay_Current_Distnace).commit();
            Prefs.edit().putInt("Device_Current_Data_Distance_Metric",
                    (int) ((double) Diplay_Current_Distnace / 0.6215040397762586))
                    .commit();
        }
    }

    private ArrayList<Data_Session> HistoryList;

    private ArrayList<HashMap<String, Object>> HistoryList_Map;

    public void HistoryListSet() {
        HistoryList_Map = new ArrayList<HashMap<String, Object>>();
        String ConAdd = Prefs.getString("Pairing_Device_Address", "----");
        // "----" is the unpaired default, and with it the history map stays empty.
        if (!ConAdd.equals("----")) {
            if (getDeviceModel() == 10) {
                HistoryList_Management_16037();
            } else {
                HistoryList = new ArrayList<Data_Session>();
                HistoryList = db.SessionReadData(ConAdd);
                HistoryList_Management();
            }
        }
    }

    /**
     * Used for device model 10. Entries are built from every heart-rate row, without the search
     * keys that deleteOneHistory reads.
     */
    private void HistoryList_Management_16037() {
        ArrayList<Data_HeartRate> DB_HeartRate = db.HeartRateReadAllData();
        Log.d("DebugMessage", "Check size of db : " + DB_HeartRate.size());
        for (int i = 0; i < DB_HeartRate.size(); i++) {
            HashMap<String, Object> OneSet = new HashMap<String, Object>();

            Calendar cal = Calendar.getInstance();
            SimpleDateFormat search_sdf = new SimpleDateFormat(
                    "yy-MM-dd HH:mm:ss");
            try {
                // If parsing fails, the exception is swallowed and the entry keeps the current
                // date.
                cal.setTime(search_sdf.parse(DB_HeartRate.get(i).getDate()));
            } catch (Exception e) {
            }

            SimpleDateFormat sdf = new SimpleDateFormat("MMM dd (EE)");
            OneSet.put("History_Date", sdf.format(cal.getTime()));

            OneSet.put("History_Duration",
                    SecondToMinute(DB_HeartRate.get(i).getDuration_Time()));

            DecimalFormat df = new DecimalFormat("0.00");
            // The stored distance is divided by 10,000,000 and rounded half-even. For example,
            // 12,345,678 gives "1.23".
            OneSet.put("History_Distance",
                    df.format(DB_HeartRate.get(i).getDistance() / 1E07));

            OneSet.put("History_Original_Date", DB_HeartRate.get(i).getDate());

            HistoryList_Map.add(OneSet);
        }
    }

    private void HistoryList_Management() {
        HistoryList_Map = new ArrayList<HashMap<String, Object>>();
        // Sessions are listed in the reverse of the order SessionReadData returns them.
        for (int i = HistoryList.size() - 1; i >= 0; i--) {
            HashMap<String, Object> OneSet = new HashMap<String, Object>();

            Calendar cal = Calendar.getInstance();
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");

            // Duration combines the minute and second deltas. For example, 10:50 to 12:10 gives
            // -40 + 2*60 = 80 seconds.
            int Duration_Second = HistoryList.get(i).getEnd_Second()
                    - HistoryList.get(i).getStart_Second()
                    + (HistoryList.get(i).getEnd_Minute() - HistoryList.get(i)
                    .getStart_Minute()) * 60;

            // Start time counts seconds from Start_Minute. For example, minute 510 and second 30
            // give 30630, which SecondToMinuteDay shows as "08:30:30".
            int StartTime = HistoryList.get(i).getStart_Minute() * 60
                    + HistoryList.get(i).getStart_Second();

            // Sessions under one second are skipped. This also keeps the speed and pace divisions
            // below from dividing by zero.
            if (Duration_Second >= 1) {
                double Distance = HistoryList.get(i).getDistance()
                        * (Prefs.getBoolean("User_Setting_isMetric", true) ? 1.0
                        : 0.6215040397762586);
                int Calories = HistoryList.get(i).getCalories() / 10000;
                int Step = HistoryList.get(i).getStep();

                String Date = HistoryList.get(i).getDate();
                try {
                    // The stored date has a two-digit year, so the century is prefixed before
                    // parsing. If parsing fails, the exception is swallowed and the entry shows
                    // the current date.
                    cal.setTime(sdf.parse("20" + (String) Date));
                } catch (Exception e) {
                }

                SimpleDateFormat sdf1 = new SimpleDateFormat("MMM dd (EE)");
                SimpleDateFormat search_sdf = new SimpleDateFormat("yyyy-MM-dd");

                OneSet.put("History_Date", sdf1.format(cal.getTime()));

                OneSet.put("History_Search_Date",
                        search_sdf.format(cal.getTime()));

                OneSet.put("History_Search_Start_Minute",
                        HistoryList.get(i).getStart_Minute());

                OneSet.put("History_Search_Start_Second",
                        HistoryList.get(i).getStart_Second());

                OneSet.put("History_Time", SecondToMinuteDay(StartTime));

                OneSet.put("History_Duration",
                        SecondToMinute(Duration_Second));

                DecimalFormat df = new DecimalFormat("0.00");
                // Distance, speed and pace text truncate toward zero. For example, 19,999,999
                // formats as "1.99", not "2.00".
                df.setRoundingMode(RoundingMode.DOWN);
                OneSet.put("History_Distance", df.format(Distance / 10000000));

                OneSet.put(
                        "History_Speed",
                        df.format((Distance / 10000000 / Duration_Second * 3600)));

                OneSet.put(
                        "History_Pace",
                        SpeedToPace(Distance / 10000000 / Duration_Second * 3600));

                OneSet.put("History_Step", String.valueOf(Step));

                OneSet.put("History_Calories", String.valueOf(Calories));

                HistoryList_Map.add(OneSet);
            }
        }
    }

    public HashMap<String, Object> getOneHistory(int sel) {
        return HistoryList_Map.get(sel);
    }

    public void deleteOneHistory(int sel) {
        String ConAdd = Prefs.getString("Pairing_Device_Address", "----");
        db.SessionDeleteDayData(
                ConAdd,
                ((String) HistoryList_Map.get(sel).get("History_Search_Date"))
                        .substring(2, 10),
                (Integer) HistoryList_Map.get(sel).get(
                        "History_Search_Start_Minute"),
                (Integer) HistoryList_Map.get(sel).get(
                        "History_Search_Start_Second"));
    }

    public int CheckHistoryNumber(int sel) {

        // Clamps the index to 0..size-1. On an empty list this returns -1, which getOneHistory
        // cannot use.
        if (sel < 0) {
            sel = 0;
        } else if (sel > HistoryList_Map.size() - 1) {
            sel = HistoryList_Map.size() - 1;
        }

        return sel;
    }

    public ArrayList<HashMap<String, Object>> getHistory() {
        // Rebuilds the list from the database on every call.
        HistoryListSet();
        return HistoryList_Map;
    }

    private String SpeedToPace(double speed) {
        // This is minutes per distance unit times 100, i.e. 6000 / speed. At speed 8 it is 750,
        // giving "7:" plus 50/100*60 = 30 seconds, so "7:30".
        double Tempdata = 1 / ((double) (speed) / 60) * 100;
        String SPace;

        // Speeds below 3 give "00:00", and that is then shown as "----".
        if (speed == 0)
            SPace = "00:00";
        else if (speed < 3)
            SPace = "00:00";
        else {

            if (Tempdata / 100 == 0) {
                SPace = "00:";
            } else {
                SPace = (int) (Tempdata / 100) + ":";
            }

            int second = (int) (Tempdata) % 100;

            double Calsecond = ((double) (second) / 100) * 60;

            second = round(Calsecond);

            if (second < 10)
                SPace += "0" + Integer.toString(second);
            else
                SPace += Integer.toString(second);
        }

        if (SPace.equals("0:00") || SPace.equals("00:00"))
            SPace = "----";

        return SPace;
    }

    /**
     * Rounds half away from zero. For example, 2.5 gives 3 and -2.5 gives -3.
     */
    private int round(double d) {
        double f = Math.abs(d);
        int i = (int) f;
        if (f - i < 0.5)
            return d < 0 ? -i : i;
        return d < 0 ? -(i + 1) : i + 1;
    }

    /**
     * Hours are unpadded, while minutes and seconds are two digits. For example, 3725 gives
     * "1:02:05" and 59 gives "0:00:59".
     */
    private String SecondToMinute(int Second) {

        String Time = "";
        if (Second < 3600) {
            Time += "0:";
        } else {
            Time += String.valueOf(Second / 3600) + ":";
        }

        Second = Second % 3600;

        if (Second < 60) {
            Time += "00:";
        } else {
            if (Second / 60 < 10)
                Time += "0";
            Time += String.valueOf(Second / 60) + ":";
        }

        Second = Second % 60;

        if (Second < 10) {
            Time += "0";
        }

        Time += Integer.valueOf(Second);

        return Time;
    }

    /**
     * Same as SecondToMinute but hours are zero-padded. For example, 3725 gives "01:02:05".
     */
    private String SecondToMinuteDay(int Second) {

        String Time = "";
        if (Second < 3600) {
            Time += "00:";
        } else {
            if (Second / 3600 < 10) {
                Time += "0";
            }

            Time += String.valueOf(Second / 3600) + ":";
        }

        Second = Second % 3600;

        if (Second < 60) {
            Time += "00:";
        } else {
            if (Second / 60 < 10)
                Time += "0";
            Time += String.valueOf(Second / 60) + ":";
        }

        Second = Second % 60;

        if (Second < 10) {
            Time += "0";
        }

        Time += Integer.valueOf(Second);

        return Time;
    }

    private boolean shake;

    private int Max_Table;
    private int Current_Table;
    private int Current_Table_sep;
    private boolean DBReload;

    public void InitBGService() {
        // Get DataBase Instance
        db = new DatabaseHandler(this);

        // Get DataBase_SDK Instance
        db_sdk = new DatabaseHandler_SDk(this);

        Max_Table = db.checkMaxTable(Data_time);

        Current_Table = Max_Table - 2;

        Current_Table_sep = Current_Table;

        // Check Current_Table is True
        SimpleDateFormat sdf2 = new SimpleDateFormat("yyyy-MM-dd");

        Log.d("DebugMessage", "Init Table Check : "
                + sdf2.format(Data_time.getTime()) + "  " + Current_Table
                + " " + Max_Table);

        // Read Current Data
        Prefs = getSharedPreferences(getString(R.string.app_prefs_name),
                MODE_PRIVATE);
        String ConAdd = Prefs.getString("Pairing_Device_Address", "----");
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        Calendar current_time = Calendar.getInstance();

        if (!ConAdd.equals("----")) {
            // With no stored stamp, the default never equals today, so the counters start from
            // zero.
            if (Prefs.getString("Device_Current_Data_Time_" + ConAdd,
                    "2013-01-01").equals(sdf.format(current_time.getTime()))) {

                Log.d("DebugMessage", "Getting Data from device memory");

                Diplay_Current_Step = Prefs.getInt("Device_Current_Data_Step", 0);
                Diplay_Current_Distnace = Prefs.getInt("Device_Current_Data_Distance", 0);
                Diplay_Current_Calories = Prefs.getInt("Device_Current_Data_Calories", 0);
                Diplay_Current_Moving = Prefs.getInt("Device_Current_Data_Moving", 0);
                Diplay_Current_Active = Prefs.getInt("Device_Current_Data_Active", 0);

            } else {

                Diplay_Current_Step = 0;
                Diplay_Current_Distnace = 0;
                Diplay_Current_Calories = 0;
                Diplay_Current_Moving = 0;
                Diplay_Current_Active = 0;

                // Zeros are persisted as well, so later reads of these keys also start from zero.
                Prefs.edit().putInt("Device_Current_Data_Step", 0).commit();
                Prefs.edit().putInt("Device_Current_Data_Distance", 0).commit();
                Prefs.edit().putInt("Device_Current_Data_Calories", 0).commit();
                Prefs.edit().putInt("Device_Current_Data_Moving", 0).commit();
                Prefs.edit().putInt("Device_Current_Data_Active", 0).commit();
            }
        }

        Intent BGAction = new Intent(this, Background.class);
        startService(BGAction);
    }

    public void PairingBLE() {
        Intent BGAction = new Intent(this, Background.class);
        BGAction.putExtra("Pairing_BLE", true);
        startService(BGAction);
    }

    public void InitBGBLE() {

        if (!Prefs.getString("Pairing_Device_Address", "---").equals("---")) {
            Log.d("DebugMessage", "P1");

            // MKT16038 models are handled by the WB_ANCS_SDK service. All other models go through
            // Background with both Init_BLE and Watch_Sync set.
            if (!Prefs.getString("Pairing_Device_MODEL", "---").startsWith(
                    "MKT16038")) {

                Intent BGAction = new Intent(this, Background.class);
                BGAction.putExtra("Init_BLE", true);
                BGAction.putExtra("Watch_Sync", true);
                startService(BGAction);
            } else {

                // Latitude WB
                Intent BGAction = new Intent(this, WB_ANCS_SDK.class);
                BGAction.putExtra("Wristband_Scanning", true);
                BGAction.putExtra("Wristband_Device_Address",
                        Prefs.getString("Pairing_Device_Address", "---"));
                startService(BGAction);
            }
        }
    }

    public void Sync_Setting() {
        Intent BGAction = new Intent(this, Background.class);
        BGAction.putExtra("Setting_Sync", true);
        startService(BGAction);
    }

    public void DismissBGBLE() {

        // The counters are zeroed before the service for the paired model is stopped or dismissed.
        Diplay_Current_Step = 0;
        Diplay_Current_Distnace = 0;
        Diplay_Current_Calories = 0;
        Diplay_Current_Moving = 0;
        Diplay_Current_Active = 0;

        // This mirrors InitBGBLE. The SDK service is stopped directly, while Background is told to
        // dismiss itself through an extra.
        if (Prefs.getString("Pairing_Device_MODEL", "---").startsWith(
                "MKT16038")) {

            Intent BGAction = new Intent(this, WB_ANCS_SDK.class);
            stopService(BGAction);

        } else {

            Intent BGAction = new Intent(this, Background.class);
            BGAction.putExtra("Service_Dismiss", true);
            startService(BGAction);
        }
    }

    private void InitBroadcastRegister() {
        registerReceiver(mGattUpdateReceiver, makeGattUpdateIntentFilter());
    }

    public boolean getShake() {
        return shake;
    }

    public void offShake() {
        shake = false;
    }

    public boolean getDBstatus() {
        return DBReload;
    }

    public void setDBstatus() {
        DBReload = false;
    }

    private int Device_Battery;

    public int getDeviceBatterLevel() {
        return Device_Battery;
    }

    private final BroadcastReceiver mGattUpdateReceiver;

    // Send broadcast to homepage as new data receiving from wristband
    private void sendWristBandData(Data_Current current_data) {
        Intent datapacket = new Intent("com.gardenia.wristband.data");
        Bundle ExtraData = new Bundle();
        ExtraData.putSerializable("WristBand_Current", current_data);
        datapacket.putExtra("Data_Bundle", ExtraData);
        sendBroadcast(datapacket);
    }

    // Send broadcast to homepage as new data base is loaded
    private void sendDataBaseReload() {
        Intent datapacket = new Intent("com.gardenia.wristband.reload");
        datapacket.putExtra("Wristband_reload", true);
        sendBroadcast(datapacket);
    }

}
