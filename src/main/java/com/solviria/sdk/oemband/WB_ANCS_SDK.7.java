package com.solviria.sdk.oemband;

import android.annotation.SuppressLint;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Handler;
import android.util.Log;
import com.solviria.camera.SMSReceiver;
import com.solviria.data.Data_Daily;
import com.solviria.data.Data_Fourbyte;
import com.solviria.data.Data_Summary;
import com.solviria.watchcommand.WatchCommand;
import com.bridelio.ble.BluetoothLEService_WristBand_ancs;
import com.bridelio.ble.DatabaseHandler_Wristband;
import java.math.BigInteger;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

@SuppressLint("SimpleDateFormat") public class WB_ANCS_SDK extends Service  {

	public static BluetoothLEService_WristBand_ancs mBluetoothLeService = null;

	private SharedPreferences Prefs;
	
	private String ConAdd;
	private boolean WristbandConnected = false;

	// DATABASE
	private DatabaseHandler_Wristband db;
	private Data_Summary ReadSummary;
	private boolean LastStatus_Social = false;
	private boolean LastStatus_Email = false;
	private boolean LastStatus_Miss = false;
	private ArrayList<Data_Fourbyte> Minutedata = new ArrayList<Data_Fourbyte>();
	private ArrayList<Data_Daily> DailyData = new ArrayList<Data_Daily>();

	private Handler BatteryRepeat;
	private boolean FirstTimeWorkout = true;
 
	private static ArrayList<HashMap<String, String>>ANCS_List = new ArrayList<HashMap<String,String>>();
	private static Timer ReSend_ANCS = new Timer();
	@SuppressLint("SimpleDateFormat") private void SaveAllDataToDataBase() {
		new Thread(new Runnable() {
			public void run() {
				//////////////// WATCH_DATABASE//////////////////////////
				// Minute data
				Log.d("DebugMessage", "Check minute size: "
						+ Minutedata.size());
				if (Minutedata.size() > 0) {
					db.MinuteCreateData(ConAdd, Minutedata);
				} else {
					Log.d("DebugMessage", "No Minute Data");
				}
				if (DailyData.size() > 0) {
					for(Data_Daily One : DailyData) {
						db.DailyDeleteDayData(ConAdd, One.getDate());
					}
					db.DailyCreateData(ConAdd, DailyData);
				}
				try {
					/////////////////////////////// The heart rate logging
					ArrayList<HashMap<String, String>> HR_DataSet = new ArrayList<HashMap<String, String>>();
					int oneDayDate[] = new int[289];
					for (int i = 0; i < 288; i++) {
						oneDayDate[i] = -1;
					}
					int Time;
					String Date = "";
					SimpleDateFormat sdf = new SimpleDateFormat("yy-MM-dd");
					SimpleDateFormat sdf_time = new SimpleDateFormat(
							"yy-MM-dd HH:mm");
					Calendar CompTime = Calendar.getInstance();
					for (int i = 0; i < Minutedata.size(); i++) {
						// Date transfer
						CompTime.setTimeInMillis(Minutedata.get(i).getStartTime());
						Time = CompTime.get(Calendar.MINUTE)
								+ CompTime.get(Calendar.HOUR_OF_DAY) * 60;
						/////// Midnight after the first record counts as the day's last minute
						if (!Date.equals("") && Time == 0) {
							Time = 1439;
						}
						/////// Store the heart rate in its 5-minute slot unless one is already set
						if ((Time % 5) == 1) {
							if (Minutedata.get(i).getHeartRate() != 6
									&& oneDayDate[Time / 5] < 40) {
								oneDayDate[Time / 5] = Minutedata.get(i)
										.getHeartRate();
							}
						} else {
							if (Minutedata.get(i).getHeartRate() != 6
									&& oneDayDate[Time / 5] < 40) {
								oneDayDate[Time / 5] = Minutedata.get(i)
										.getHeartRate();
							}
						}
						if (Date.equals("")) {
							Date = sdf.format(CompTime.getTime());
						} else {
							if (!Date.equals(sdf.format(CompTime.getTime()))) {
								// save the previous day's data
								String Data = "";
								for (int xy = 0; xy < 288; xy++) {
									if (oneDayDate[xy] != -1) {
										String DateInString = String
												.valueOf(xy * 5);
										// pad to four digits
										int Spaceize = DateInString.length();
										if (Spaceize == 1) {
											DateInString = "000" + DateInString;
										} else if (Spaceize == 2) {
											DateInString = "00" + DateInString;
										} else if (Spaceize == 3) {
											DateInString = "0" + DateInString;
										}
										Data = Data + DateInString + "-"
												+ String.valueOf(oneDayDate[xy]) + ",";
									}
								}
								// clear the slots for the new date
								for (int xy = 0; xy < 288; xy++) {
									oneDayDate[xy] = -1;
								}
								if (Data.length() > 1) {
									HashMap<String, String> onedata = new HashMap<String, String>();
									onedata.put("KEY_HEARTRATE_LOGGING_DATE", Date);
									Data = Data.substring(0, Data.length() - 1);
									onedata.put("KEY_HEARTRATE_LOGGING_TEXT", Data);
									HR_DataSet.add(onedata);
								}
								// change new day
								Date = sdf.format(CompTime.getTime());
							}
						}
					}

					// final put to sql database
					String Data = "";
					for (int xy = 0; xy < 288; xy++) {
						if (oneDayDate[xy] != -1) {
							String DateInString = String.valueOf(xy * 5);
							// pad to four digits
							int Spaceize = DateInString.length();
							if (Spaceize == 1) {
								DateInString = "000" + DateInString;
							} else if (Spaceize == 2) {
								DateInString = "00" + DateInString;
							} else if (Spaceize == 3) {
								DateInString = "0" + DateInString;
							}
							Data = Data + DateInString + "-"
									+ String.valueOf(oneDayDate[xy]) + ",";
						}
					}
					// clear the slots for the new date
					for (int xy = 0; xy < 288; xy++) {
						oneDayDate[xy] = -1;
					}
					if (Data.length() > 1) {
						HashMap<String, String> onedata = new HashMap<String, String>();
						onedata.put("KEY_HEARTRATE_LOGGING_DATE", Date);
						Data = Data.substring(0, Data.length() - 1);
						onedata.put("KEY_HEARTRATE_LOGGING_TEXT", Data);
						HR_DataSet.add(onedata);
					}

					if (HR_DataSet.size() > 0) {
						db.HeartRate_LoggingCreate(HR_DataSet);
					}
					
					for(Data_Daily One : DailyData) {
						db.HeartRate_LoggingCreateDaily(One.getDate(), One.getHeartRate());
					}
				} catch (Exception e) {
					e.printStackTrace();
				}

				// summary data
				db.SummaryDeleteData(ConAdd);
				db.SummaryCreateData(ReadSummary);
				// Update data
				Send_Status_Data_Ready(); // send status ready
				FirstTimeWorkout = false;
			}
		}).start();

		InitNotification();

		try {
			// change connection interval after two seconds
			Handler Interval = new Handler();
			Interval.postDelayed(new Runnable() {
				public void run() {
					Log.d("DebugMessage", "Change Interval");
					// interval 400, latency 1, timeout 600
					SendRequestWristband(
							mBluetoothLeService
									.getSupportGattServices(), 
									getRequest10(400, 1,
									600));
				}
			}, 2000);

			Handler ReSendSocial = new Handler();
			ReSendSocial.postDelayed(new Runnable() {
				public void run() {
					// send notification Apps Social network status
					if (!LastStatus_Social) {
						SendANCS_NewAnalogue(
								mBluetoothLeService
										.getSupportGattServices(),
								(LastStatus_Social) ? 0 : 2, (LastStatus_Social) ? 8 : 16,
								4, (LastStatus_Social) ? 1 : 0 );
					}
				}
			}, (4000));

			Handler ReSendEmail = new Handler();
			ReSendEmail.postDelayed(new Runnable() {
				public void run() {
					// send email status for Apps
					if (!LastStatus_Email) {
						SendANCS_NewAnalogue(
								mBluetoothLeService
										.getSupportGattServices(),
								(LastStatus_Email) ? 0 : 2, (LastStatus_Email) ? 8 : 16,
								6, (LastStatus_Email) ? 1 : 0 );
					}
				}
			}, (6000));

			Handler ReSendMiss = new Handler();
			ReSendMiss.postDelayed(new Runnable() {
				public void run() {
					// send missed call status for Apps
					if (!LastStatus_Miss) {
						SendANCS_NewAnalogue(
								mBluetoothLeService
										.getSupportGattServices(),
								(LastStatus_Miss) ? 0 : 2, (LastStatus_Miss) ? 8 : 16,
								2, (LastStatus_Miss) ? 1 : 0 );
					}
				}
			}, (8000));

			int Second = Calendar.getInstance().get(Calendar.SECOND);
			int WaitMillis = (60 - Second) * 1000 + 10000;

			// ask the battery level once after eleven seconds
			BatteryRepeat = new Handler();
			BatteryRepeat.postDelayed(new Runnable() {
				public void run() {
					if (WristbandConnected
							&& !Prefs.getBoolean(
									"Wristband_Firmware_Update_Go", false)) {
						Log.d("DebugMessage", "Request Batery Level!");
						SendRequestWristband(
								mBluetoothLeService
										.getSupportGattServices(),
								WatchCommand
										.AskWatchBattery());
					}
				}
			}, (11000));

			// per-minute alarm at second 10 of the next minute
			Calendar cal = Calendar.getInstance();
			cal.set(Calendar.SECOND, 10);
			cal.add(Calendar.MINUTE, 1);
			SimpleDateFormat sdf = new SimpleDateFormat("HH:mm:ss");
			Log.d("DebugMessage", "Check time waiting : " + sdf.format(cal.getTime()));
			Intent intent = new Intent(WB_ANCS_SDK.this, SMSReceiver.class);
			intent.putExtra("msg", "Per_minutes_ANCS_OEM");
			PendingIntent pi = PendingIntent.getBroadcast(WB_ANCS_SDK.this,
					1, intent, PendingIntent.FLAG_ONE_SHOT);
			// Schedule the alarm!
			AlarmManager am = (AlarmManager) getSystemService(ALARM_SERVICE);
			if (Build.VERSION.SDK_INT >= 19) {
				am.setExact(AlarmManager.RTC_WAKEUP, cal.getTimeInMillis(), pi);
			} else {
				am.set(AlarmManager.RTC_WAKEUP, cal.getTimeInMillis(), pi);
			}		
			//ReSend
			Log.d("DebugMessage", "Resend ancs it");
			if(ANCS_List.size() > 0){
				ReSend_ANCS = new Timer();
				ReSend_ANCS.schedule(new TimerTask() {
					@Override
					public void run() {
						if(ANCS_List.size() > 0){
							SendANCS_NewAnalogueLong_First(mBluetoothLeService.getSupportGattServices(),
								Integer.valueOf(ANCS_List.get(0).get("ID")),ANCS_List.get(0).get("Time"),ANCS_List.get(0).get("Info"));
						}
					}
				}, 3500);
			}
		} catch (Exception e) {
		}
	}

	private String CurrentDecodeData(String Raw) { // Raw HEX String
		String FinishDecode = "";
		// key bytes taken from the pairing device address
		String Trim = Prefs.getString(
				"Pairing_Device_Address", "----");
		BigInteger RPw1 = new BigInteger(Trim.substring(15, 17), 16);
		BigInteger RPw2 = new BigInteger(Trim.substring(12, 14), 16);
		BigInteger RPw3 = new BigInteger(Trim.substring(3, 5), 16);
		BigInteger RPw4 = new BigInteger(Trim.substring(0, 2), 16);
		BigInteger RawByte;
		BigInteger Pw1, Pw2, Pw3, Pw4;
		for (int i = 0; i < Raw.length(); i += 3) {
			RawByte = new BigInteger(Raw.substring(i, i + 2), 16);
			// decode data with the key bytes
			if (((i / 3) % 4) == 0) {
				Pw1 = RPw1.shiftRight((i / 3) / 4);
				RawByte = RawByte.xor(Pw1);
			} else if (((i / 3) % 4) == 1) {
				Pw2 = RPw2.shiftRight((i / 3) / 4);
				RawByte = RawByte.xor(Pw2);
			} else if (((i / 3) % 4) == 2) {
				Pw3 = RPw3.shiftRight((i / 3) / 4);
				RawByte = RawByte.xor(Pw3);
			} else if (((i / 3) % 4) == 3) {
				Pw4 = RPw4.shiftRight((i / 3) / 4);
				RawByte = RawByte.xor(Pw4);
			}

			FinishDecode = FinishDecode
					+ ((RawByte.toString(16).toUpperCase().length() == 1) ? " 0"
							: " ") + RawByte.toString(16).toUpperCase();
		}
		return FinishDecode.substring(1);
	}

	private String DecodeData(String Raw){//Raw HEX String
		// key bytes taken from the pairing device address
		String Trim = Prefs.getString("Pairing_Device_Address", "----");
		BigInteger RPw1 = new BigInteger(Trim.substring(15, 17), 16);
		BigInteger RPw2 = new BigInteger(Trim.substring(12, 14), 16);
		BigInteger RPw3 = new BigInteger(Trim.substring(3, 5), 16);
		BigInteger RPw4 = new BigInteger(Trim.substring(0, 2), 16);
		BigInteger RawByte;
		BigInteger Pw1,Pw2,Pw3,Pw4;
		String FinishDecode = "";
		//decode 
		if(Raw.startsWith("FF FF")){
			// passed through without decoding
			FinishDecode = Raw;
		}else if(Raw.startsWith("01 00")){
			// keep the first four bytes, decode the rest
			FinishDecode = Raw.substring(0, 11);
			for(int i = 12; i < Raw.length(); i +=3){
				RawByte = new BigInteger(Raw.substring(i, i+2), 16);
				//decode data with the key bytes
				if((((i-12)/3) % 4) == 0){
					Pw1 = RPw1.shiftRight(((i-12)/3)/4);
					RawByte = RawByte.xor(Pw1);
				}else if((((i-12)/3) % 4) == 1){
					Pw2 = RPw2.shiftRight(((i-12)/3)/4);
					RawByte = RawByte.xor(Pw2);
				}else if((((i-12)/3) % 4) == 2){
					Pw3 = RPw3.shiftRight(((i-12)/3)/4);
					RawByte = RawByte.xor(Pw3);
				}else if((((i-12)/3) % 4) == 3){
					Pw4 = RPw4.shiftRight(((i-12)/3)/4);
					RawByte = RawByte.xor(Pw4);
				}
				FinishDecode += ((RawByte.toString(16).toUpperCase().length() == 1)? " 0" : " ")+ 
						RawByte.toString(16).toUpperCase();
			}
		}else{
			// keep the first two bytes, decode the rest
			FinishDecode = Raw.substring(0, 5);
			for(int i = 6; i < Raw.length(); i +=3){
				RawByte = new BigInteger(Raw.substring(i, i+2), 16);
				//decode data with the key bytes
				if((((i-6)/3) % 4) == 0){
					Pw1 = RPw1.shiftRight(((i-6)/3)/4);
					RawByte = RawByte.xor(Pw1);
				}else if((((i-6)/3) % 4) == 1){
					Pw2 = RPw2.shiftRight(((i-6)/3)/4);
					RawByte = RawByte.xor(Pw2);
				}else if((((i-6)/3) % 4) == 2){
					Pw3 = RPw3.shiftRight(((i-6)/3)/4);
					RawByte = RawByte.xor(Pw3);
				}else if((((i-6)/3) % 4) == 3){
					Pw4 = RPw4.shiftRight(((i-6)/3)/4);
					RawByte = RawByte.xor(Pw4);
				}
				FinishDecode += ((RawByte.toString(16).toUpperCase().length() == 1)? " 0" : " ")+ 
						RawByte.toString(16).toUpperCase();
			}
		}
		if(!FinishDecode.endsWith(" ")){
			FinishDecode = FinishDecode+ " ";
		}
		return FinishDecode;
	}
	
}
