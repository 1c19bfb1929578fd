package com.solviria.sdk.oemband;

import android.annotation.SuppressLint;
import android.app.Service;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Handler;
import android.util.Log;
import com.solviria.watchcommand.WatchCommand;
import com.bridelio.ble.BluetoothLEService_WristBand_ancs;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

@SuppressLint("SimpleDateFormat")
public class WB_ANCS_SDK extends Service {

    /**
     * Static, so a single watchdog timer is shared across service instances.
     */
    private static Timer LostSignal;
    public static BluetoothLEService_WristBand_ancs mBluetoothLeService = null;
    /**
     * Pending ANCS alerts, each a map with "ID", "Time" and "Info". "ID" must parse as an integer.
     * The list is static, so it outlives a service instance.
     */
    private static ArrayList<HashMap<String, String>> ANCS_List = new ArrayList<HashMap<String, String>>();
    /**
     * Static progress marker read by the watchdog: 0 or 1 means the summary is still awaited.
     */
    private static int PointerAddress = 0;
    private static boolean AlreadyGetData = false;
    private Handler Last_Email;
    private Handler Last_Miss;
    private Handler Last_Social;
    private SharedPreferences Prefs;
    private Handler mDelay;
    private Handler mDelay_Alert_Alarm;
    private Handler mDelay_Alert_Incoming;
    private Handler mDelay_Alert_Lost;
    private Handler mDelay_Alert_Mail;
    private Handler mDelay_Alert_Message;
    private Handler mDelay_Alert_Miss;
    private Handler mDelay_Alert_Paging;
    private Handler mDelay_HeartRate_Display;
    private Handler mDelay_HeartRate_Logging;
    private Handler mDelay_HeartRate_Workout;
    private Handler mDelay_NewModel_Alarm_1;
    private Handler mDelay_NewModel_Alarm_2;
    private Handler mDelay_NewModel_Alarm_3;
    private Handler mDelay_NewModel_AutoSleep;
    private Handler mDelay_NewModel_DataRetrieve;
    private Handler mDelay_NewModel_DayTime;
    private Handler mDelay_NewModel_Display;
    private Handler mDelay_NewModel_Goal;
    private Handler mDelay_NewModel_Stride;
    private Handler mDelay_NewModel_User;
    private boolean WristbandConnected = false;
    private boolean LastStatus_Social = false;
    private boolean LastStatus_Email = false;
    private boolean LastStatus_Miss = false;
    private ArrayList<String> ReceivedData_Summary = new ArrayList<String>();
    private ArrayList<String> ReceivedData_Reset = new ArrayList<String>();
    private ArrayList<String> ReceivedData_Minute = new ArrayList<String>();
    private ArrayList<String> ReceivedData_Daily = new ArrayList<String>();

    /**
     * Runs the whole setting sync as a chain of steps posted 300 ms apart, from 300 ms up to 7800
     * ms. Every step checks WristbandConnected and the "Wristband_Firmware_Update_Go" flag again
     * when it runs, so a disconnect or a firmware update that starts partway through stops the
     * remaining steps. Prefs and mBluetoothLeService must be non-null by the time the first step
     * fires. Each Handler is bound to the Looper of the thread that calls this method.
     */
    private void SyncAllSetting(){
        //wristband is connect with phone
        WristbandConnected = true;

        mDelay = new Handler();
        mDelay.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (WristbandConnected && !Prefs.getBoolean("Wristband_Firmware_Update_Go", false)) {
                    byte data[] = new byte[]{0x1A, 0x01, 0x00};
                    SendInfoWB_ANCS(mBluetoothLeService.getSupportGattServices(), data);
                    Log.d("DebugMessage", "S 1");
                    // On API 21 and above this sleeps 300 ms on the handler's thread before
                    // sending the request. That blocks the Looper, but 300 + 300 ms still finishes
                    // before the 900 ms step.
                    if (Build.VERSION.SDK_INT >= 21) {
                        try {
                            Thread.sleep(300);
                        }catch (Exception bb){}
                        SendRequestWristband(mBluetoothLeService.getSupportGattServices(), getRequest10(20, 10, 200));
                    }
                }
            }
        }, 300);

        mDelay_NewModel_DayTime = new Handler();
        mDelay_NewModel_DayTime.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (WristbandConnected && !Prefs.getBoolean("Wristband_Firmware_Update_Go", false)) {
                    //Personal Profile
                    SendInfoWB_ANCS(mBluetoothLeService.getSupportGattServices(), getProfile1(Prefs.getInt("Setting_User_Weight",1760), !Prefs.getBoolean("User_Setting_isMetric", true) ));
                    Log.d("DebugMessage", "S 2");
                }
            }
        }, 900);

        mDelay_NewModel_Stride = new Handler();
        mDelay_NewModel_Stride.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (WristbandConnected && !Prefs.getBoolean("Wristband_Firmware_Update_Go", false)) {
                    //Stride
                    SendInfoWB_ANCS(mBluetoothLeService.getSupportGattServices(), getProfile2(Prefs.getInt("User_Setting_Walk_Stride",60), Prefs.getInt("User_Setting_Run_Stride",90), Prefs.getBoolean("User_Setting_Auto_Strike",false)));
                    Log.d("DebugMessage", "S 2.5");

                }
            }
        }, 1200);

        mDelay_NewModel_Display = new Handler();
        mDelay_NewModel_Display.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (WristbandConnected && !Prefs.getBoolean("Wristband_Firmware_Update_Go", false)) {
                    byte Wristband_Config;
                    if(Prefs.getBoolean("Band_Re_Connect", false)){
                        if(Prefs.getBoolean("User_Setting_24Hour", true)) {
                            // Bit layout of the config byte: bit 7 is set for DDMMYY, bit 6 for
                            // Band_Re_Connect, bit 2 for 24-hour, and bits 5..3 are always set.
                            // For example, -1*0b00000100 = -4 = 0xFC = 0b11111100, and the MMDDYY
                            // variant 0b01111100 = 0x7C differs only in bit 7.
                            if(Prefs.getBoolean("Setting_User_is_DDMMYY", true)) Wristband_Config = (byte)(-1*0b00000100);
                            else Wristband_Config = (byte)(0b01111100);
                        }else{
                            // For 12-hour, bit 2 is clear: -8 = 0xF8, against 0x78 for MMDDYY.
                            if(Prefs.getBoolean("Setting_User_is_DDMMYY", true)) Wristband_Config = (byte)(-1*0b00001000);
                            else Wristband_Config = (byte)(0b01111000);
                        }
                    } else{
                        if(Prefs.getBoolean("User_Setting_24Hour", true)) {
                            // Without Band_Re_Connect bit 6 is clear: -1*0b01000100 = -68 = 0xBC =
                            // 0b10111100, against 0x3C for MMDDYY.
                            if(Prefs.getBoolean("Setting_User_is_DDMMYY", true)) Wristband_Config = (byte)(-1*0b01000100);
                            else Wristband_Config = (byte)(0b00111100);
                        }else{
                            if(Prefs.getBoolean("Setting_User_is_DDMMYY", true)) Wristband_Config = (byte)(-1*0b01001000);
                            else Wristband_Config = (byte)(0b00111000);
                        }
                    }
                    //Time and date format setting in preference setting
                    SendInfoWB_ANCS(mBluetoothLeService.getSupportGattServices(), getProfile3(Wristband_Config));
                    Log.d("DebugMessage", "S 3");
                }
            }
        }, 1500);

        mDelay_NewModel_Goal = new Handler();
        mDelay_NewModel_Goal.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (WristbandConnected && !Prefs.getBoolean("Wristband_Firmware_Update_Go", false)) {
                    //Daily Goal Profile
                    int AlarmSetting = Prefs.getInt("Setting_Band_Personal_Goal_Select", 0);

                    SendInfoWB_ANCS(mBluetoothLeService.getSupportGattServices(), getProfile4(Prefs.getInt("User_Setting_Daily_Goal_Step",10000),
                            Prefs.getInt("User_Setting_Daily_Goal_Distance",6000), Prefs.getInt("User_Setting_Daily_Goal_Calories",3000), AlarmSetting, Prefs.getBoolean("User_Setting_Goal_Alert",true)));
                    Log.d("DebugMessage", "S 4");

                }
            }
        }, 1800);

        mDelay_NewModel_User = new Handler();
        mDelay_NewModel_User.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (WristbandConnected && !Prefs.getBoolean("Wristband_Firmware_Update_Go", false)) {
                    //Wearing hand, auto tilt and beep mode
                    SendInfoWB_ANCS(mBluetoothLeService.getSupportGattServices(), getProfile8(Prefs.getBoolean("User_Setting_Wear_Left_Hand",true), Prefs.getBoolean("User_Setting_Auto_Tilt",false), Prefs.getBoolean("User_Setting_Beep_Mode",true)));
                    Log.d("DebugMessage", "S 5");
                }
            }
        }, 2100);

        mDelay_NewModel_Alarm_1 = new Handler();
        mDelay_NewModel_Alarm_1.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (WristbandConnected && !Prefs.getBoolean("Wristband_Firmware_Update_Go", false)) {
                    //Alarm1
                    int AlarmNumBase = 1;
                    // 07 is an octal literal equal to 7. AlarmNumBase selects alarm slot 1, 2 or
                    // 3.
                    SendInfoWB_ANCS(mBluetoothLeService.getSupportGattServices(), getProfile12(Prefs.getBoolean("User_Setting_Alarm_1_On",true), Prefs.getInt("User_Setting_Alarm_1_Hour",07), Prefs.getInt("User_Setting_Alarm_1_Minute",0), AlarmNumBase));
                    Log.d("DebugMessage", "S 6");
                }
            }
        }, 2400);

        mDelay_NewModel_Alarm_2 = new Handler();
        mDelay_NewModel_Alarm_2.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (WristbandConnected && !Prefs.getBoolean("Wristband_Firmware_Update_Go", false)) {
                    //Alarm2
                    int AlarmNumBase = 2;
                    SendInfoWB_ANCS(mBluetoothLeService.getSupportGattServices(), getProfile12(Prefs.getBoolean("User_Setting_Alarm_2_On",true), Prefs.getInt("User_Setting_Alarm_2_Hour",13), Prefs.getInt("User_Setting_Alarm_2_Minute",0), AlarmNumBase));
                    Log.d("DebugMessage", "S 7");
                }
            }
        }, 2700);

        mDelay_NewModel_Alarm_3 = new Handler();
        mDelay_NewModel_Alarm_3.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (WristbandConnected && !Prefs.getBoolean("Wristband_Firmware_Update_Go", false)) {
                    //Alarm3
                    int AlarmNumBase = 3;
                    SendInfoWB_ANCS(mBluetoothLeService.getSupportGattServices(), getProfile12(Prefs.getBoolean("User_Setting_Alarm_3_On",true), Prefs.getInt("User_Setting_Alarm_3_Hour",17), Prefs.getInt("User_Setting_Alarm_3_Minute",30), AlarmNumBase));
                    Log.d("DebugMessage", "S 8");
                }
            }
        }, 3000);

        // This reassigns the field that already holds the 2100 ms handler. The earlier runnable
        // still fires, but the field can no longer be used to cancel it.
        mDelay_NewModel_User = new Handler();
        mDelay_NewModel_User.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (WristbandConnected && !Prefs.getBoolean("Wristband_Firmware_Update_Go", false)) {
                    //Gender, height and age
                    SendInfoWB_ANCS(mBluetoothLeService.getSupportGattServices(), getProfile13(Prefs.getBoolean("Setting_User_isMale",true), Prefs.getInt("Setting_User_Height",165), Prefs.getInt("Analog_Watch_Personal_Age",25)));
                    Log.d("DebugMessage", "S 9");
                }
            }
        }, 3300);

        mDelay_NewModel_AutoSleep = new Handler();
        mDelay_NewModel_AutoSleep.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (WristbandConnected && !Prefs.getBoolean("Wristband_Firmware_Update_Go", false)) {
                    //Auto sleep and wake time
                    SendInfoWB_ANCS(mBluetoothLeService.getSupportGattServices(), getProfile14(Prefs.getBoolean("User_Setting_Auto_Sleep",true)
                            , Prefs.getInt("User_Setting_Auto_Sleep_Hour",23), Prefs.getInt("User_Setting_Auto_Sleep_Minute",0)
                            , Prefs.getInt("User_Setting_Auto_Wake_Hour",7), Prefs.getInt("User_Setting_Auto_Wake_Minute",0)));
                    Log.d("DebugMessage", "S 10");
                }
            }
        }, 3600);
        //Alert settings
        mDelay_Alert_Incoming = new Handler();
        mDelay_Alert_Incoming.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (WristbandConnected && !Prefs.getBoolean("Wristband_Firmware_Update_Go", false)) {
                    NewSendingAlert_call();
                    Log.d("DebugMessage", "S 11");
                }
            }
        }, 3900);

        mDelay_Alert_Miss = new Handler();
        mDelay_Alert_Miss.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (WristbandConnected && !Prefs.getBoolean("Wristband_Firmware_Update_Go", false)) {
                    NewSendingAlert_miss();
                    Log.d("DebugMessage", "S 12");
                }
            }
        }, 4200);

        mDelay_Alert_Mail = new Handler();
        mDelay_Alert_Mail.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (WristbandConnected && !Prefs.getBoolean("Wristband_Firmware_Update_Go", false)) {
                    NewSendingAlert_msg();
                    Log.d("DebugMessage", "S 13");
                }
            }
        }, 4500);

        mDelay_Alert_Message = new Handler();
        mDelay_Alert_Message.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (WristbandConnected && !Prefs.getBoolean("Wristband_Firmware_Update_Go", false)) {
                    NewSendingAlert_mail();
                    Log.d("DebugMessage", "S 14");
                }
            }
        }, 4800);

        mDelay_Alert_Lost = new Handler();
        mDelay_Alert_Lost.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (WristbandConnected && !Prefs.getBoolean("Wristband_Firmware_Update_Go", false)) {
                    NewSendingAlert_link();
                    Log.d("DebugMessage", "S 15");

                }
            }
        }, 5100);

        mDelay_Alert_Paging = new Handler();
        mDelay_Alert_Paging.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (WristbandConnected && !Prefs.getBoolean("Wristband_Firmware_Update_Go", false)) {
                    NewSendingAlert_page();
                    Log.d("DebugMessage", "S 16");

                }
            }
        }, 5400);

        mDelay_Alert_Alarm = new Handler();
        mDelay_Alert_Alarm.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (WristbandConnected && !Prefs.getBoolean("Wristband_Firmware_Update_Go", false)) {
                    NewSendingAlert_alarm();
                    Log.d("DebugMessage", "S 17");

                }
            }
        }, 5700);

        //Resend the last known ANCS status of social, email and missed call
        Last_Social = new Handler();
        Last_Social.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (WristbandConnected && !Prefs.getBoolean("Wristband_Firmware_Update_Go", false)) {
                    // The fourth argument is the alert ID: 4 for social, 6 for email and 2 for
                    // missed call. These are the same IDs that are purged from ANCS_List below. An
                    // active status sends 0, 8, ID, 1, and an inactive one sends 2, 16, ID, 0.
                    SendANCS_NewAnalogue(mBluetoothLeService.getSupportGattServices(), LastStatus_Social ? 0 : 2, LastStatus_Social ? 8 : 16, 4, LastStatus_Social ? 1 : 0);
                    Log.d("DebugMessage", "S 17A");
                }
            }
        }, 6000);
        Last_Email = new Handler();
        Last_Email.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (WristbandConnected && !Prefs.getBoolean("Wristband_Firmware_Update_Go", false)) {
                    SendANCS_NewAnalogue(mBluetoothLeService.getSupportGattServices(), LastStatus_Email ? 0 : 2, LastStatus_Email ? 8 : 16, 6, LastStatus_Email ? 1 : 0);
                    Log.d("DebugMessage", "S 17B");
                }
            }
        }, 6300);
        Last_Miss = new Handler();
        Last_Miss.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (WristbandConnected && !Prefs.getBoolean("Wristband_Firmware_Update_Go", false)) {
                    SendANCS_NewAnalogue(mBluetoothLeService.getSupportGattServices(), LastStatus_Miss ? 0 : 2, LastStatus_Miss ? 8 : 16, 2, LastStatus_Miss ? 1 : 0);
                    Log.d("DebugMessage", "S 17C");
                }
            }
        }, 6600);

        //Heart rate settings
        mDelay_HeartRate_Display = new Handler();
        mDelay_HeartRate_Display.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (WristbandConnected && !Prefs.getBoolean("Wristband_Firmware_Update_Go", false)) {
                    //Display On Off Toggle
                    SendInfoWB_ANCS(mBluetoothLeService.getSupportGattServices(),
                            getProfile22(Prefs.getBoolean("Setting_Band_is_automatic_On",false)
                                    , Prefs.getBoolean("Setting_Band_Display_Duration_On",true)
                                    , Prefs.getBoolean("Setting_Band_Display_Distance_On",true)
                                    , Prefs.getBoolean("Setting_Band_Display_Pace_On",true)
                                    , Prefs.getBoolean("Setting_Band_Display_Speed_On",true)
                                    , Prefs.getBoolean("Setting_Band_Display_Step_On",true)
                                    , Prefs.getBoolean("Setting_Band_Display_Calories_On",true)
                                    , Prefs.getBoolean("Setting_Band_Display_Time_On",true)));
                }
            }
        },6900);

        mDelay_HeartRate_Workout = new Handler();
        mDelay_HeartRate_Workout.postDelayed(new Runnable() {
            @Override
            public void run() {
                if(WristbandConnected){
                    if (!Prefs.getBoolean("Wristband_Firmware_Update_Go", false)){
                        // all_off is true exactly when the heart-rate alert setting is off, and it
                        // then forces the max, audible and visual flags to false. UpLow_off holds
                        // the setting itself and is passed for both the upper and the lower flag.
                        boolean all_off = Prefs.getBoolean("Setting_Band_is_hr_alert_On",false) ? false : true;
                        boolean UpLow_off = Prefs.getBoolean("Setting_Band_is_hr_alert_On",false);

                        //Heart Rate Max & Upper & Lower
                        int Max_value = Prefs.getInt("User_WB_HeartRate_Maximun",180);
                        // The maximum is scaled by 10 before the percentage is applied and then
                        // divided back, and both steps truncate. With the default 180: profile 0
                        // gives 1800*0.65 = 1170, so 117, and 1800*0.5 = 900, so 90. Profile 1
                        // gives 135 and 99, and profile 2 gives 144 and 117. Any other profile
                        // value leaves both bounds at Max_value*10 (1800 for the default).
                        int Upper_value = Max_value*10;
                        int Lower_value = Max_value*10;



                        if(Prefs.getInt("User_WB_HeartRate_Profile",0) == 0){

                            Upper_value = (int)((double)Upper_value*0.65);
                            Lower_value = (int)((double)Lower_value*0.5);
                            Upper_value = Upper_value/10;
                            Lower_value = Lower_value/10;

                        } else if(Prefs.getInt("User_WB_HeartRate_Profile",0) == 1){

                            Upper_value = (int)((double)Upper_value*0.75);
                            Lower_value = (int)((double)Lower_value*0.55);
                            Upper_value = Upper_value/10;
                            Lower_value = Lower_value/10;


                        } else if(Prefs.getInt("User_WB_HeartRate_Profile",0) == 2){

                            Upper_value = (int)((double)Upper_value*0.8);
                            Lower_value = (int)((double)Lower_value*0.65);
                            Upper_value = Upper_value/10;
                            Lower_value = Lower_value/10;

                        } else if(Prefs.getInt("User_WB_HeartRate_Profile",0) == 3) {
                            // Profile 3 sends the stored custom bounds without scaling.
                            Upper_value = Prefs.getInt("User_WB_HeartRate_Upper",144);
                            Lower_value = Prefs.getInt("User_WB_HeartRate_Lower",108);

                        }

                        SendInfoWB_ANCS(mBluetoothLeService.getSupportGattServices(), getProfile23(Upper_value
                                , Lower_value
                                , Max_value
                                , UpLow_off
                                , UpLow_off
                                , all_off ? false : Prefs.getBoolean("Setting_Band_is_hr_max_On",false)
                                , all_off ? false : Prefs.getBoolean("Setting_Band_is_audible_On",false)
                                , all_off ? false : Prefs.getBoolean("Setting_Band_is_is_visual_On",false)
                        ));
                    }
                }
            }
        }, 7200);

        mDelay_HeartRate_Logging = new Handler();
        mDelay_HeartRate_Logging.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (WristbandConnected && !Prefs.getBoolean("Wristband_Firmware_Update_Go", false)) {
                    //Logging Setting
                    int start_hour = Prefs.getInt("User_Band_Span_Start_Hour",8);
                    int start_minute = Prefs.getInt("User_Band_Span_Start_Minute",0);
                    int end_hour = Prefs.getInt("User_Band_Span_End_Hour",18);
                    int end_minute = Prefs.getInt("User_Band_Span_End_Minute",0);
                    //Using Time Span
                    if(!Prefs.getBoolean("Setting_Band_is_time_span_On",false))
                    {
                        start_hour = 0;
                        start_minute = 0;
                        end_hour = 0;
                        end_minute = 0;
                    }
                    // A span whose start equals its end is sent the same way as a disabled span,
                    // with all four values at zero.
                    if(start_hour == end_hour && start_minute == end_minute)
                    {
                        start_hour = 0;
                        start_minute = 0;
                        end_hour = 0;
                        end_minute = 0;
                    }
                    // getProfile24 takes each minute before its hour.
                    SendInfoWB_ANCS(mBluetoothLeService.getSupportGattServices(),
                            getProfile24(Prefs.getBoolean("Setting_Band_is_logging_On",false)
                                    , Prefs.getInt("User_WB_HeartRate_Interval",2)
                                    , start_minute, start_hour, end_minute, end_hour
                            ));
                }
            }
        }, 7500);

        //Data - Retrieve Summary
        try{

            //Checking the ANCS alert that not sending the off flag
            if( !LastStatus_Social )
            {
                // Walks backwards so that a removal does not shift entries that have not been
                // visited yet. Entries whose status is no longer active are dropped so they are
                // not replayed.
                for(int lIndex = ANCS_List.size(); lIndex > 0; lIndex--)
                {
                    // Integer.valueOf throws on a missing or non-numeric "ID". The catch then
                    // clears all three statuses and replaces the list.
                    if(Integer.valueOf(ANCS_List.get(lIndex - 1).get("ID")) == 4) ANCS_List.remove(lIndex - 1);
                }
            }
            if( !LastStatus_Email )
            {
                for(int lIndex = ANCS_List.size(); lIndex > 0; lIndex--)
                {
                    if(Integer.valueOf(ANCS_List.get(lIndex - 1).get("ID")) == 6) ANCS_List.remove(lIndex - 1);
                }
            }
            if( !LastStatus_Miss )
            {
                for(int lIndex = ANCS_List.size(); lIndex > 0; lIndex--)
                {
                    if(Integer.valueOf(ANCS_List.get(lIndex - 1).get("ID")) == 2) ANCS_List.remove(lIndex - 1);
                }
            }

        }catch (Exception ee)
        {
            LastStatus_Social = false;
            LastStatus_Email = false;
            LastStatus_Miss = false;
            ANCS_List = new ArrayList<HashMap<String, String>>();
        }

        // If entries are still pending, the 7800 ms step replays the first one instead of asking
        // for the summary. The list is checked again when the step runs because it may have
        // emptied by then.
        if(ANCS_List.size() > 0)
        {
            //Unfinish ANCS alert job, go to the 1st
            AlreadyGetData = false;
            Handler Delay = new Handler();
            Delay.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if(ANCS_List.size() > 0)
                    {
                        Log.d("DebugMessage", "ANCS List not equal to zero, send back the data");
                        SendANCS_NewAnalogueLong_First(mBluetoothLeService.getSupportGattServices()
                                , Integer.valueOf(ANCS_List.get(0).get("ID"))
                                ,ANCS_List.get(0).get("Time")
                                ,ANCS_List.get(0).get("Info"));
                    }else {
                        // 01 is an octal literal equal to 1. The watchdog treats 0 and 1 as still
                        // waiting for the summary.
                        PointerAddress = 01;
                        // The old lists are cleared before being replaced, so any other holder of
                        // the previous instances also sees them empty.
                        ReceivedData_Summary.clear();
                        ReceivedData_Reset.clear();
                        ReceivedData_Minute.clear();
                        ReceivedData_Daily.clear();
                        ReceivedData_Summary = new ArrayList<String>();
                        ReceivedData_Reset = new ArrayList<String>();
                        ReceivedData_Minute = new ArrayList<String>();
                        ReceivedData_Daily = new ArrayList<String>();
                        //Ask Summary Data
                        SendRequestWristband(mBluetoothLeService.getSupportGattServices(), WatchCommand.LED_getSummaryData());
                    }
                }
            }, 7800);

            // The watchdog first runs at 11800 ms and then every 5000 ms on the Timer's own
            // thread, not on the Looper thread. While PointerAddress is 0 or 1 it requests the
            // summary again. Any other value makes it disconnect the band.
            LostSignal =  new Timer();
            LostSignal.schedule(new TimerTask() {
                @Override
                public void run() {
                    if(WristbandConnected)
                    {
                        if(PointerAddress == 0 || PointerAddress == 01){
                            Log.d("DebugMessage", "S 18 Re - Ask Summary");
                            Send_Status_Data_Reading();
                            ReceivedData_Summary = new ArrayList<>();
                            ReceivedData_Reset = new ArrayList<>();
                            ReceivedData_Minute = new ArrayList<>();
                            ReceivedData_Daily = new ArrayList<>();
                            //Ask Summary Data
                            SendRequestWristband(mBluetoothLeService.getSupportGattServices(), WatchCommand.LED_getSummaryData());
                            WriteDownBLELog("Reasking summary ");
                        }else {
                            //Disconnect
                            mBluetoothLeService.disconnect();
                        }
                    }
                }
            },11800, 5000);

        } else {
            // No alert is pending, so the sync goes straight to data retrieval.
            AlreadyGetData = true;

            //Data - Retrieve
            mDelay_NewModel_DataRetrieve = new Handler();
            mDelay_NewModel_DataRetrieve.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (WristbandConnected && !Prefs.getBoolean("Wristband_Firmware_Update_Go", false)) {
                        //Ask Summary Data
                        PointerAddress = 01;
                        ReceivedData_Summary.clear();
                        ReceivedData_Reset.clear();
                        ReceivedData_Minute.clear();
                        ReceivedData_Daily.clear();
                        ReceivedData_Summary = new ArrayList<String>();
                        ReceivedData_Reset = new ArrayList<String>();
                        ReceivedData_Minute = new ArrayList<String>();
                        ReceivedData_Daily = new ArrayList<String>();
                        Send_Status_Data_Reading();
                        SendRequestWristband(mBluetoothLeService.getSupportGattServices(), WatchCommand.LED_getSummaryData());
                        Log.d("DebugMessage", "S 18 Ask Summary");
                        WriteDownBLELog("Asking Summary");
                    }
                }
            }, 7800);

            // Stops a timer left from an earlier call before it is replaced. The try also absorbs
            // the first call, when LostSignal is still null.
            try {
                LostSignal.purge();
                LostSignal.cancel();
            }catch (Exception done){}

            LostSignal =  new Timer();
            LostSignal.schedule(new TimerTask() {
                @Override
                public void run() {
                    if(WristbandConnected)
                    {
                        if(PointerAddress == 0 || PointerAddress == 01){
                            Log.d("DebugMessage", "S 18 Re - Ask Summary");
                            Send_Status_Data_Reading();
                            ReceivedData_Summary = new ArrayList<>();
                            ReceivedData_Reset = new ArrayList<>();
                            ReceivedData_Minute = new ArrayList<>();
                            ReceivedData_Daily = new ArrayList<>();
                            //Ask Summary Data
                            SendRequestWristband(mBluetoothLeService.getSupportGattServices(), WatchCommand.LED_getSummaryData());
                            WriteDownBLELog("Reasking summary ");
                        }else {
                            //Disconnect
                            mBluetoothLeService.disconnect();
                        }
                    }
                }
            },11800, 5000);

        }

    }



}
