package com.solviria.sdk.oemband;

import android.annotation.SuppressLint;
import android.app.Service;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;
import com.solviria.ulity.BitOperation;
import com.solviria.watchcommand.WatchCommand;
import com.bridelio.ble.BluetoothLEService_WristBand_ancs;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.TimeZone;

/**
 * Service that relays band status as broadcasts and builds the command packets for the band. Each
 * getProfileN packet starts with the profile number N as its first byte, and multi-byte numbers
 * are packed low byte first.
 */
@SuppressLint("SimpleDateFormat")
public class WB_ANCS_SDK extends  Service{

	/**
	 * This field is static, so every instance of the service shares one reference. It starts null,
	 * and every alert sender dereferences it.
	 */
	public static BluetoothLEService_WristBand_ancs mBluetoothLeService 							= null;

	
	private SharedPreferences Prefs;
	

	
	
	/**
	 * Prefs is dereferenced here, so it must be initialised before any status or alert method is
	 * called.
	 */
	private void Send_Status_Connected(String ID){
		
		Intent BroadData = new Intent("com.bridelio.status.connected.OEM.band");
		SharedPreferences.Editor edit = Prefs.edit();
		// commit() writes synchronously, so the address is already stored before any receiver of
		// the broadcast reads the preference.
		edit.putString("Pairing_Device_Address", ID).commit(); 
		BroadData.putExtra("Device_ID", ID);
		sendBroadcast(BroadData);
		
	}
	
	private void Send_Status_Disconnected(String ID){
		
		Intent BroadData = new Intent("com.bridelio.status.disconnected.OEM.band");
		BroadData.putExtra("Device_ID", ID);
		sendBroadcast(BroadData);
		
	}
	
	private void Send_Status_Data_Reading(){
		
		Intent BroadData = new Intent("com.bridelio.reading.data.OEM.band");
		sendBroadcast(BroadData);
		
	}
	
	private void Send_Status_Data_Ready(){
		
		Intent BroadData = new Intent("com.bridelio.status.data.ready.OEM.band");
		sendBroadcast(BroadData);
		
	}
	private void Send_Status_Update_Data(int step,int distance,int calories,int active,int move){
		
		Intent BroadData = new Intent("com.bridelio.status.update.OEM.band");
		BroadData.putExtra("Current_Step", step);
		BroadData.putExtra("Current_Distance", distance);
		BroadData.putExtra("Current_Calories", calories);
		BroadData.putExtra("Current_Active", active);
		BroadData.putExtra("Current_HeartRate", move);
		sendBroadcast(BroadData);
		
	}
	
	private void NewSendingAlert_call(){
		int Strength_Flash		= Prefs.getInt("Ancs_Watch_Alert_Call_Strength_Flash", 1);
	    int Duration_Flash		= Prefs.getInt("Ancs_Watch_Alert_Call_Duration_Flash", 5);
        int Strength_Buzz     	= Prefs.getInt("Ancs_Watch_Alert_Call_Strength_Buzz"	, 1);
        int Duration_Buzz     	= Prefs.getInt("Ancs_Watch_Alert_Call_Duration_Buzz"	, 5);
        int Strength_Vibration 	= Prefs.getInt("Ancs_Watch_Alert_Call_Strength_Vib"		, 0);
        int Duration_Vibration 	= Prefs.getInt("Ancs_Watch_Alert_Call_Duration_Vib"		, 5);
        // All_Off defaults to true for call, miss, mail, msg and lost, but to false for alarm and
        // paging.
        boolean All_Off			= Prefs.getBoolean("Ancs_Watch_Alert_Call_AllOff", true);
		
        // SetWatchAlert receives type code 0x01 for the Call keys. The other senders use 0x02 for
        // Miss, 0x06 for Mail, 0x04 for Msg, 0x0D for Lost, 0x0C for Alarm and 0x0E for Paging.
        // mBluetoothLeService must be non-null before any of these senders runs.
        SendInfoWB_ANCS(mBluetoothLeService.getSupportGattServices(), WatchCommand.SetWatchAlert(0x01, Strength_Flash, Duration_Flash, Strength_Buzz, Duration_Buzz, Strength_Vibration, Duration_Vibration, All_Off) );
	}
	
	private void NewSendingAlert_miss(){


		int Strength_Flash		= Prefs.getInt("Ancs_Watch_Alert_Miss_Strength_Flash", 1);
	    int Duration_Flash		= Prefs.getInt("Ancs_Watch_Alert_Miss_Duration_Flash", 5);
        int Strength_Buzz     	= Prefs.getInt("Ancs_Watch_Alert_Miss_Strength_Buzz"	, 1);
        int Duration_Buzz     	= Prefs.getInt("Ancs_Watch_Alert_Miss_Duration_Buzz"	, 5);
        int Strength_Vibration 	= Prefs.getInt("Ancs_Watch_Alert_Miss_Strength_Vib"		, 0);
        int Duration_Vibration 	= Prefs.getInt("Ancs_Watch_Alert_Miss_Duration_Vib"		, 5);
        boolean All_Off			= Prefs.getBoolean("Ancs_Watch_Alert_Miss_AllOff", true);
		
        SendInfoWB_ANCS(mBluetoothLeService.getSupportGattServices(), WatchCommand.SetWatchAlert(0x02, Strength_Flash, Duration_Flash, Strength_Buzz, Duration_Buzz, Strength_Vibration, Duration_Vibration, All_Off) );
	}
	
	private void NewSendingAlert_mail(){

		int Strength_Flash		= Prefs.getInt("Ancs_Watch_Alert_Mail_Strength_Flash", 1);
	    int Duration_Flash		= Prefs.getInt("Ancs_Watch_Alert_Mail_Duration_Flash", 5);
        int Strength_Buzz     	= Prefs.getInt("Ancs_Watch_Alert_Mail_Strength_Buzz"	, 1);
        int Duration_Buzz     	= Prefs.getInt("Ancs_Watch_Alert_Mail_Duration_Buzz"	, 5);
        int Strength_Vibration 	= Prefs.getInt("Ancs_Watch_Alert_Mail_Strength_Vib"		, 0);
        int Duration_Vibration 	= Prefs.getInt("Ancs_Watch_Alert_Mail_Duration_Vib"		, 5);
        boolean All_Off			= Prefs.getBoolean("Ancs_Watch_Alert_Mail_AllOff", true);
		
        SendInfoWB_ANCS(mBluetoothLeService.getSupportGattServices(), WatchCommand.SetWatchAlert(0x06, Strength_Flash, Duration_Flash, Strength_Buzz, Duration_Buzz, Strength_Vibration, Duration_Vibration, All_Off) );
	}	

	private void NewSendingAlert_msg(){

		int Strength_Flash		= Prefs.getInt("Ancs_Watch_Alert_Msg_Strength_Flash", 1);
	    int Duration_Flash		= Prefs.getInt("Ancs_Watch_Alert_Msg_Duration_Flash", 5);
        int Strength_Buzz     	= Prefs.getInt("Ancs_Watch_Alert_Msg_Strength_Buzz"	, 1);
        int Duration_Buzz     	= Prefs.getInt("Ancs_Watch_Alert_Msg_Duration_Buzz"	, 5);
        int Strength_Vibration 	= Prefs.getInt("Ancs_Watch_Alert_Msg_Strength_Vib"		, 0);
        int Duration_Vibration 	= Prefs.getInt("Ancs_Watch_Alert_Msg_Duration_Vib"		, 5);
        boolean All_Off			= Prefs.getBoolean("Ancs_Watch_Alert_Msg_AllOff", true);
		
        SendInfoWB_ANCS(mBluetoothLeService.getSupportGattServices(), WatchCommand.SetWatchAlert(0x04, Strength_Flash, Duration_Flash, Strength_Buzz, Duration_Buzz, Strength_Vibration, Duration_Vibration, All_Off) );
	}	
	
	private void NewSendingAlert_link(){

		int Strength_Flash		= Prefs.getInt("Ancs_Watch_Alert_Lost_Strength_Flash", 1);
	    int Duration_Flash		= Prefs.getInt("Ancs_Watch_Alert_Lost_Duration_Flash", 5);
        int Strength_Buzz     	= Prefs.getInt("Ancs_Watch_Alert_Lost_Strength_Buzz"	, 1);
        int Duration_Buzz     	= Prefs.getInt("Ancs_Watch_Alert_Lost_Duration_Buzz"	, 5);
        int Strength_Vibration 	= Prefs.getInt("Ancs_Watch_Alert_Lost_Strength_Vib"		, 0);
        int Duration_Vibration 	= Prefs.getInt("Ancs_Watch_Alert_Lost_Duration_Vib"		, 5);
        boolean All_Off			= Prefs.getBoolean("Ancs_Watch_Alert_Lost_AllOff", true);
		
        SendInfoWB_ANCS(mBluetoothLeService.getSupportGattServices(), WatchCommand.SetWatchAlert(0x0D, Strength_Flash, Duration_Flash, Strength_Buzz, Duration_Buzz, Strength_Vibration, Duration_Vibration, All_Off) );
	}
	
	private void NewSendingAlert_alarm(){

		int Strength_Flash		= Prefs.getInt("Ancs_Watch_Alert_Alarm_Strength_Flash", 1);
	    // The alarm defaults to 30 for each duration, while every other alert type defaults to 5.
	    int Duration_Flash		= Prefs.getInt("Ancs_Watch_Alert_Alarm_Duration_Flash", 30);
        int Strength_Buzz     	= Prefs.getInt("Ancs_Watch_Alert_Alarm_Strength_Buzz"	, 1);
        int Duration_Buzz     	= Prefs.getInt("Ancs_Watch_Alert_Alarm_Duration_Buzz"	, 30);
        int Strength_Vibration 	= Prefs.getInt("Ancs_Watch_Alert_Alarm_Strength_Vib"	, 0);
        int Duration_Vibration 	= Prefs.getInt("Ancs_Watch_Alert_Alarm_Duration_Vib"	, 30);
        boolean All_Off			= Prefs.getBoolean("Ancs_Watch_Alert_Alarm_AllOff", false);
		
        SendInfoWB_ANCS(mBluetoothLeService.getSupportGattServices(), WatchCommand.SetWatchAlert(0x0C, Strength_Flash, Duration_Flash, Strength_Buzz, Duration_Buzz, Strength_Vibration, Duration_Vibration, All_Off) );
		
	}
	
	
	private void NewSendingAlert_page(){

		int Strength_Flash		= Prefs.getInt("Ancs_Watch_Alert_Paging_Strength_Flash", 1);
	    int Duration_Flash		= Prefs.getInt("Ancs_Watch_Alert_Paging_Duration_Flash", 5);
        int Strength_Buzz     	= Prefs.getInt("Ancs_Watch_Alert_Paging_Strength_Buzz"	, 1);
        int Duration_Buzz     	= Prefs.getInt("Ancs_Watch_Alert_Paging_Duration_Buzz"	, 5);
        int Strength_Vibration 	= Prefs.getInt("Ancs_Watch_Alert_Paging_Strength_Vib"	, 0);
        int Duration_Vibration 	= Prefs.getInt("Ancs_Watch_Alert_Paging_Duration_Vib"	, 5);
        boolean All_Off			= Prefs.getBoolean("Ancs_Watch_Alert_Paging_AllOff", false);
		
        SendInfoWB_ANCS(mBluetoothLeService.getSupportGattServices(), WatchCommand.SetWatchAlert(0x0E, Strength_Flash, Duration_Flash, Strength_Buzz, Duration_Buzz, Strength_Vibration, Duration_Vibration, All_Off) );

		
	}
	
	private byte[] getProfile1(double weight,boolean isImperial){
		byte[] data = new byte[15];
	    /* Get Current Time*/
	    Calendar CurrentTime = Calendar.getInstance();
	    SimpleDateFormat sdf = new SimpleDateFormat("yyyy");
	    data[0] = 0x01;
	    // All six time fields are formatted from the same Calendar instant, so they describe one
	    // moment. The year is sent as its offset from 2000 so that it fits in a single byte.
	    data[1] = (byte) (Integer.valueOf(sdf.format(CurrentTime.getTime()))-2000);
	    sdf = new SimpleDateFormat("MM");
	    data[2] = (byte) (Integer.valueOf(sdf.format(CurrentTime.getTime()))+0);
	    sdf = new SimpleDateFormat("dd");
	    data[3] = (byte) (Integer.valueOf(sdf.format(CurrentTime.getTime()))+0);
	    sdf = new SimpleDateFormat("HH");
	    data[4] = (byte) (Integer.valueOf(sdf.format(CurrentTime.getTime()))+0);
	    sdf = new SimpleDateFormat("mm");
	    data[5] = (byte) (Integer.valueOf(sdf.format(CurrentTime.getTime()))+0);
	    sdf = new SimpleDateFormat("ss");    
	    data[6] = (byte) (Integer.valueOf(sdf.format(CurrentTime.getTime()))+0);
	    
	    // Weight is sent in tenths as 16 bits, low byte first. For example, 72.5 gives 725, so
	    // data[7] = 213 (0xD5) and data[8] = 2. The int cast drops any further decimals.
	    int Weight = (int)(weight*10);
	    data[7] = (byte) (Weight%256); 
	    data[8] = (byte) (Weight/256);
	    // The Time_Seen preference (default true) selects 0x04 or 0x00, and imperial adds 0x01.
	    // Both flags together give 0x05.
	    if(Prefs.getBoolean("Setting_Band_is_Time_Seen", true)){
	    	data[9] = (byte) (isImperial?0x05:0x04); 
	    }else{
	    	data[9] = (byte) (isImperial?0x01:0x00); 	    	
	    }
	    data[10] = (byte) 0x01; 
	    data[11] = (byte) 0x02;
	    data[12] = (byte) 0x04;
	    data[13] = (byte) 0x00;
        // Raw UTC offset in minutes, mapped to a half-hour step index from -12:00 (0) to +12:00 (48)
        int timezone = TimeZone.getDefault().getRawOffset()/1000/60;
        int timezonebyte = 0;
        // getRawOffset leaves out daylight saving, so summer time never changes the index. Each
        // n*6 case is a half-hour offset written in tenths of an hour: 55*6 = 330 minutes = +5:30,
        // which gives index 35.
        switch(timezone){
            case -12 *60:
                timezonebyte = 0;
                break;
            // -115*6 = -690 minutes, which is -11:30. Index 1 sits between -12:00 (0) and -11:00
            // (2).
            case -115*6:
                timezonebyte = 1;
                break;
            case -11 *60:
                timezonebyte = 2;
                break;
            case -105*6:
                timezonebyte = 3;
                break;
            case -10 *60:
                timezonebyte = 4;
                break;
            case -95*6:
                timezonebyte = 5;
                break;
            case -9 *60:
                timezonebyte = 6;
                break;
            case -85*6:
                timezonebyte = 7;
                break;
            case -8 *60:
                timezonebyte = 8;
                break;
            case -75*6:
                timezonebyte = 9;
                break;
            case -7 *60:
                timezonebyte = 10;
                break;
            case -65*6:
                timezonebyte = 11;
                break;
            case -6 *60:
                timezonebyte = 12;
                break;
            case -55*6:
                timezonebyte = 13;
                break;
            case -5 *60:
                timezonebyte = 14;
                break;
            case -45*6:
                timezonebyte = 15;
                break;
            case -4 *60:
                timezonebyte = 16;
                break;
            case -35*6:
                timezonebyte = 17;
                break;
            case -3 *60:
                timezonebyte = 18;
                break;
            case -25*6:
                timezonebyte = 19;
                break;
            case -2 *60:
                timezonebyte = 20;
                break;
            case -15*6:
                timezonebyte = 21;
                break;
            case -1 *60:
                timezonebyte = 22;
                break;
            case -5*6:
                timezonebyte = 23;
                break;
            case 0:
                timezonebyte = 24;
                break;
            case 5*6:
                timezonebyte = 25;
                break;
            case 1*60:
                timezonebyte = 26;
                break;
            case 15*6:
                timezonebyte = 27;
                break;
            case 2* 60:
                timezonebyte = 28;
                break;
            case 25*6:
                timezonebyte = 29;
                break;
            case 3* 60:
                timezonebyte = 30;
                break;
            case 35*6:
                timezonebyte = 31;
                break;
            case 4* 60:
                timezonebyte = 32;
                break;
            case 45*6:
                timezonebyte = 33;
                break;
            case 5* 60:
                timezonebyte = 34;
                break;
            case 55*6:
                timezonebyte = 35;
                break;
            case 6* 60:
                timezonebyte = 36;
                break;
            case 65*6:
                timezonebyte = 37;
                break;
            case 7* 60:
                timezonebyte = 38;
                break;
            case 75*6:
                timezonebyte = 39;
                break;
            case 8* 60:
                timezonebyte = 40;
                break;
            case 85*6:
                timezonebyte = 41;
                break;
            case 9* 60:
                timezonebyte = 42;
                break;
            case 95*6:
                timezonebyte = 43;
                break;
            case 10* 60:
                timezonebyte = 44;
                break;
            case 105*6:
                timezonebyte = 45;
                break;
            case 11* 60:
                timezonebyte = 46;
                break;
            case 115*6:
                timezonebyte = 47;
                break;
            case 12* 60:
                timezonebyte = 48;
                break;
            default:
                break;
        }
	    data[14] = (byte) timezonebyte;
	    
		return data;
		
	}
	
	private byte[] getProfile2(double walk,double run,boolean isAuto){
		byte[] data = new byte[6];
		data[0] = 0x02;
		// Stride lengths are sent in hundredths as 16 bits, low byte first. For example, 0.75
		// gives 75, so the bytes are 75 and 0.
		int walk_strike = (int) (walk*100);
		int run_strike = (int) (run*100);
		data[1] = (byte) (walk_strike%256);
		data[2] = (byte) (walk_strike/256);
		data[3] = (byte) (run_strike%256);
		data[4] = (byte) (run_strike/256);
		// The high bit is set only when isAuto is false.
		data[5] = (byte) (isAuto?0x00:0x80);

		return data;
		
	}

	private byte[] getProfile3(byte Data_1){
		byte[] data = new byte[2];
		data[0] = 0x03;
		data[1] = Data_1;
		return data;
		
	}	
	private byte[] getProfile4(int Daily_Step,int Daily_Distance,int Daily_Calories,int Alarm,boolean GoalAlert){
		int Distance = Daily_Distance;
		int Step     = Daily_Step;
		int Calories = Daily_Calories;
        
	   	byte[] data = new byte[11];
        
        data[0] = 0x04;
        
        // Three bytes, low first. For example, 70000 gives 70000%65536 = 4464, so the bytes are
        // 112 (0x70), 17 (0x11), then 70000/65536 = 1. The cast keeps only the low 8 bits of the
        // top byte, so values above 16777215 do not survive.
        data[1] = (byte) (Distance%65536%256);
        data[2] = (byte) (Distance%65536/256);
        data[3] = (byte) (Distance/65536);
        
        data[4] = (byte) (Calories%65536%256);
        data[5] = (byte) (Calories%65536/256);
        data[6] = (byte) (Calories/65536);
        
        data[7] = (byte) (Step%65536%256);
        data[8] = (byte) (Step%65536/256);
        data[9] = (byte) (Step/65536);

        // With GoalAlert off, the byte gains the 0x70 high bits. Any Alarm other than 0 or 1 is
        // sent as 2.
        data[10] = (byte) (GoalAlert?(Alarm == 0?0x00:Alarm == 1?0x01:0x02):(Alarm == 0?0x70:Alarm == 1?0x71:0x72));
                		
		return data;
		
	}	
	private byte[] getProfile8(boolean LeftHand,boolean Tilt,boolean Beep){
		byte[] data = new byte[3];
		data[0] = 0x08;
		data[1] = 0x04;
		// The four trailing arguments are constant (1, 0, 0, 0), so only the first three reflect
		// the caller's choices.
		data[2] = BitOperation.SetBit((byte) 0x00,(LeftHand?1:0),(Tilt?1:0),(Beep?1:0),1,0,0,0,0);

		return data;
		
	}
	
	
	private byte[] getProfile12(boolean turnOn,int Alarm_hour,int Alarm_minute,int Alarm_no){
		byte[] data = new byte[5];
		data[0] = 0x0C;
		data[1] = (byte) Alarm_no;
		// Minute comes before hour here. getProfile14 uses the opposite order.
		data[2] = (byte) Alarm_minute;
		data[3] = (byte) Alarm_hour;
		data[4] = (byte) (turnOn?0x01:0x00);
		Log.d("DebugMessage", "What is alarm: "+Alarm_no +"|"+Alarm_minute+"|"+Alarm_hour);
		
		return data;
		
	}	

	private byte[] getRequest10(int interval,int latency,int timeout){
		// interval, latency and timeout are each packed as 16 bits, low byte first. For example,
		// 400 gives 0x90 and 0x01.
		byte[] data = {0x0D, (byte)(interval%256),(byte)(interval/256),(byte)(latency%256),(byte)(latency/256),(byte)(timeout%256),(byte)(timeout/256)};
		
		return data;
		
	}	
	
	private byte[] getProfile13(boolean isMale,int height,int age){
		byte[] data = new byte[5];
		data[0] = 0x0D;
		// Height is multiplied by 100 and packed low byte first. For example, 175 gives 17500, so
		// the bytes are 0x5C and 0x44. Only heights up to 655 fit in the 16 bits.
		int Height = height * 100;
		data[1] = (byte) (Height%256);
		data[2] = (byte) (Height/256);
		data[3] = isMale?(byte)0x01:(byte)0x00;
		data[4] = (byte) age;
		return data;
	}
	
	
	private byte[] getProfile14(boolean isAutoSleep,int Start_hour,int Start_minute,int End_hour,int End_minute){
		byte[] data = new byte[6];
		
		data[0] = 0x0E;
		
		// Hour comes before minute, unlike the alarm and interval-log packets.
		data[1] = (byte) Start_hour;
		data[2] = (byte) Start_minute;
		data[3] = (byte) End_hour;
		data[4] = (byte) End_minute;
		data[5] = isAutoSleep?(byte)0x01:(byte)0x00;
		return data;

	}	
	private byte[] getProfile22(boolean autoDisplay,boolean isDuration_On,boolean isDistance_On,boolean isPace_On,boolean isSpeed_On,boolean isStep_On,boolean isCalories_On,boolean isTime_On){
		byte[] data = new byte[4];
		data[0] = 0x16;
		
		// This flag is inverted: autoDisplay true is sent as 0x00.
		data[1] = autoDisplay?(byte)0x00:(byte)0x01;
		byte data_2 = (byte)0x00;
		// The seven display switches go in argument order, and the last argument is always 0.
		data_2 = BitOperation.SetBit((byte)data_2, isDuration_On?1:0, isDistance_On?1:0, isPace_On?1:0, isSpeed_On?1:0, isStep_On?1:0, isCalories_On?1:0, isTime_On?1:0, 0);
		data[2] = data_2;
		data[3] = (byte)0x00;

		return data;

	}	
	
	private byte[] getProfile23(int up_zone, int low_zone, int max_zone, boolean isUpper, boolean isLower, boolean isMax, boolean isAudible, boolean isVisual){
		byte[] data = new byte[5];
		data[0] = 0x17;
		
		data[1] = (byte)up_zone;
		data[2] = (byte)low_zone;
		data[3] = (byte)max_zone;
		byte data_4 = 0x00;
		
		// The first three arguments are fixed at 0, and the five alert flags fill the rest in
		// argument order.
		data_4 = BitOperation.SetBit((byte)data_4, 0, 0, 0, isUpper?1:0, isLower?1:0, isMax?1:0, isAudible?1:0, isVisual?1:0);
		data[4] = data_4;

		return data;

	}	
	
	private byte[] getProfile24(boolean isInterval_log,int interval,int start_M,int start_H,int end_M,int end_H){
		byte[] data = new byte[7];
		data[0] = 0x18;

		data[1] = (isInterval_log?(byte)0x01:(byte)0x00);
		data[2] = (byte)interval;
		// Minute precedes hour for both the start and the end times.
		data[3] = (byte)start_M;
		data[4] = (byte)start_H;
		data[5] = (byte)end_M;
		data[6] = (byte)end_H;

		return data;

	}	
	
}
