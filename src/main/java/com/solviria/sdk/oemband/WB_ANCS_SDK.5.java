package com.solviria.sdk.oemband;

import android.annotation.SuppressLint;
import android.app.Service;
import android.content.SharedPreferences;
import android.os.Handler;
import android.util.Log;
import com.solviria.data.Data_Fourbyte;
import com.solviria.data.Data_Summary;
import com.solviria.decode.newmodel.Decode_Fourbyte_NewModel;
import com.solviria.ulity.SummaryDataSeperator;
import com.solviria.watchcommand.WatchCommand;
import com.bridelio.ble.BluetoothLEService_WristBand_ancs;
import com.bridelio.ble.DatabaseHandler_Wristband;
import com.bridelio.ble.Decode_Eightbyte_Wristband;
import com.bridelio.ble.Decode_Summary_Wristband;
import com.bridelio.ble.SessionDataSeperator;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;

@SuppressLint("SimpleDateFormat")
public class WB_ANCS_SDK extends Service{

	public static BluetoothLEService_WristBand_ancs mBluetoothLeService = null;
	private SharedPreferences Prefs;
	private boolean WatchReset = false;
	private ArrayList<Data_Fourbyte> Minutedata = new ArrayList<Data_Fourbyte>();
	private Data_Summary ReadSummary;
	private int DailyCounter;
	private DatabaseHandler_Wristband db;
	private static int PointerAddress = 0;
	private boolean FirstTimeWorkout = true;
	private SummaryDataSeperator SummaryPacket;
	private SessionDataSeperator SessionPacket;
	private ArrayList<String> ReceivedData_Summary = new ArrayList<String>();
	private ArrayList<String> ReceivedData_Reset = new ArrayList<String>();
	private ArrayList<String> ReceivedData_Minute = new ArrayList<String>();
	private ArrayList<String> ReceivedData_Daily = new ArrayList<String>();
	private String ConAdd;
	
	/**
	 * Reply lines are collected until one starts with "FF FF", the end marker. Only then are the
	 * first two lines decoded into the 32-byte summary.
	 */
	private void DecodeResetData(String val) {
		ReceivedData_Reset.add(val);
		if(val.startsWith("FF FF")) {
			int rawcounter = 0;
			byte RawData[] = new byte[32]; //Length of Summary Raw Data are 32 bytes
			// Each byte is two hex digits plus a separator, so the step is 3. Bytes start at
			// column 12 on the first line. The bound keeps both digits inside the string.
			for(int i = 0; rawcounter < RawData.length && i+12 < (ReceivedData_Reset.get(0).length()-1);) {
				String Convertor = ReceivedData_Reset.get(0).charAt((i+12)) + "" + ReceivedData_Reset.get(0).charAt(12+i+1);
				int value = Integer.parseInt(Convertor ,16);	
				RawData[rawcounter++] = (byte) value;	
				i += 3;
			}
			// The second line carries its bytes from column 6 and fills only what the first line
			// left. With a single line the buffer stays partly zero.
			for(int i = 0; ReceivedData_Reset.size() > 1 && rawcounter < RawData.length && i+6 < (ReceivedData_Reset.get(1).length()-1);) {
				String Convertor = ReceivedData_Reset.get(1).charAt((i+6)) + "" + ReceivedData_Reset.get(1).charAt(6+i+1);
				int value = Integer.parseInt(Convertor ,16);				
				RawData[rawcounter++] = (byte) value;	
				if(rawcounter == 32) {
					break;
				}
				i += 3;
			}
			WatchReset = true;
			Decode_Summary_Wristband DecodeSummta = new Decode_Summary_Wristband(RawData);
			Data_Summary Summary_Temp = DecodeSummta.decode();
			SimpleDateFormat sdfDate = new SimpleDateFormat("yy-MM-dd");
			SimpleDateFormat sdfTime = new SimpleDateFormat("HH:mm:ss");
			Calendar CurrentTime = Calendar.getInstance();
			// Seconds are zeroed so that elapsed time measured against this stamp comes out in
			// whole minutes.
			CurrentTime.set(Calendar.SECOND,0);
			Summary_Temp.setLatesDate(sdfDate.format(CurrentTime.getTime()));
			Summary_Temp.setLatestTime(sdfTime.format(CurrentTime.getTime()));
			SummaryPacket.SaveDateTime(Summary_Temp.getLatestDate(), Summary_Temp.getLatestTime(), Summary_Temp.getPointerMinute());
			Summary_Temp.setUUID(ConAdd);

			Data_Summary Summary_Old = db.SummaryReadData(ConAdd);
			int NumberOfSave = 0;
			SimpleDateFormat Restore_sdf = new SimpleDateFormat("yy-MM-dd HH:mm:ss");
			Calendar Old_summary_date = Calendar.getInstance();
			if(Summary_Old == null) { //It's Mean New Wristband
				// A placeholder summary dated 13-01-01 with pointer 0, so any real reading is
				// newer than it.
				Summary_Old = new Data_Summary(0, 0, 0, 0, 0, 0, 0, "00:00:00", "13-01-01"); //Creat Virtual Row for compare
			}
			ArrayList<HashMap<String, Object>> AllSavedSummary = SummaryPacket.getDataTime();
			try {
				Old_summary_date.setTime(Restore_sdf.parse(Summary_Old.getLatestDate()+" "+Summary_Old.getLatestTime()));
			} catch (Exception e) {
				mBluetoothLeService.disconnect(); //Release connection
				return;
			}
			Calendar Check_Old_summary_date = Calendar.getInstance();
			try {
				// An empty saved list throws here too. It is caught like a parse failure and ends
				// in a disconnect.
				Check_Old_summary_date.setTime(Restore_sdf.parse((String) AllSavedSummary.get(0).get("Data_Reset_Date")+" "+(String) AllSavedSummary.get(0).get("Data_Reset_Time")));
			} catch(Exception e) {
				mBluetoothLeService.disconnect(); //Release connection
				return;
			}
			// When two saved rows exist, the newer of row 2 and the stored summary becomes the
			// baseline.
			if(SummaryPacket.getRowOver()) { //Check Row 2 is newest data
				try {
					Check_Old_summary_date.setTime(Restore_sdf.parse((String) AllSavedSummary.get(1).get("Data_Reset_Date")+" "+(String) AllSavedSummary.get(1).get("Data_Reset_Time")));
				} catch(Exception e) {
					mBluetoothLeService.disconnect(); //Release connection
					return;
				}
				if(Old_summary_date.getTimeInMillis() < Check_Old_summary_date.getTimeInMillis()) { //Row2 is newer
					Summary_Old.setLatesDate((String) AllSavedSummary.get(1).get("Data_Reset_Date"));
					Summary_Old.setLatestTime((String) AllSavedSummary.get(1).get("Data_Reset_Time"));
					Summary_Old.setPointerMinute((Integer) AllSavedSummary.get(1).get("Data_Reset_Minute_Pointer"));
				}
				else SummaryPacket.setRowOver(false); //Row1 is Newer
			}
			Calendar Old_Date = Calendar.getInstance();
			Calendar New_Date = Calendar.getInstance();
			SimpleDateFormat sdfc = new SimpleDateFormat("yy-MM-dd HH:mm:ss");
			try {
				Old_Date.setTime(sdfc.parse(Summary_Old.getLatestDate()+" "+Summary_Old.getLatestTime()));
				// If parsing fails, both calendars keep the current time. The gap is then about
				// zero and the under-a-day branch is taken.
				New_Date.setTime(sdfc.parse(Summary_Temp.getLatestDate()+" "+Summary_Temp.getLatestTime()));
			} catch(Exception e) {
				
			}
			// The minute pointer wraps in a ring of 1440 * 7 = 10080 entries. Example: old 10000,
			// new 50 gives 10080 - 10000 + 50 = 130.
			int maxRawDayData = 1440 * 7;
			// 86400000 ms is one day.
			if((New_Date.getTimeInMillis() - Old_Date.getTimeInMillis()) >= 86400000) { //Miss more than 1 day
				if(!Summary_Temp.getTMinuteMax()){ //Check this Row is over flow
					if(Summary_Temp.getPointerMinute() >= Summary_Old.getPointerMinute()) {
						NumberOfSave = Summary_Temp.getPointerMinute() - Summary_Old.getPointerMinute();
					}
					else {
						NumberOfSave = maxRawDayData - Summary_Old.getPointerMinute() + Summary_Temp.getPointerMinute();
					}
					if(SummaryPacket.getRowOver()) {
						NumberOfSave = maxRawDayData - Summary_Old.getPointerMinute() + Summary_Temp.getPointerMinute();
					}
				}
				else { //In Case Row is over flow, it will readout all 10080 Minute
					// An overflowed ring reads all 10080 minutes unless a second saved row gives a
					// narrower baseline.
					NumberOfSave = maxRawDayData;
					if(SummaryPacket.getRowOver()) {
						if(Summary_Temp.getPointerMinute() > Summary_Old.getPointerMinute()) {
							NumberOfSave = Summary_Temp.getPointerMinute() - Summary_Old.getPointerMinute();
						}
						else {
							NumberOfSave = maxRawDayData - Summary_Old.getPointerMinute() + Summary_Temp.getPointerMinute();
						}
					}
				}
			}
			else {
				if(Summary_Temp.getPointerMinute() >= Summary_Old.getPointerMinute()) {
					NumberOfSave = Summary_Temp.getPointerMinute() - Summary_Old.getPointerMinute();
				}
				else {
					NumberOfSave = maxRawDayData - Summary_Old.getPointerMinute() + Summary_Temp.getPointerMinute();
				}
				// 20000 is above 10080, so if parsing fails the cap below never applies.
				int Minute_Get = 20000;
				SimpleDateFormat yyhh = new SimpleDateFormat("yy-MM-dd HH:mm:ss");
				try {
					Old_Date.setTime(yyhh.parse(Summary_Old.getLatestDate()+" "+Summary_Old.getLatestTime()));
					New_Date.setTime(yyhh.parse(Summary_Temp.getLatestDate()+" "+Summary_Temp.getLatestTime()));
					Minute_Get = (int)(Math.abs((New_Date.getTimeInMillis() - Old_Date.getTimeInMillis())/60000));
				} catch(Exception e) {

				}
				// The count is capped at the wall-clock minutes elapsed. A shortfall of exactly
				// one is rounded up. Example: pointer gap 45 and 46 minutes elapsed gives 46.
				// Pointer gap 300 and 120 minutes elapsed gives 120.
				if(NumberOfSave+1 == Minute_Get) {
					NumberOfSave = Minute_Get;
				}
				else if(NumberOfSave > Minute_Get){ //Alway get least Data
					NumberOfSave = Minute_Get ;
				}
			}
			Summary_Temp.getTotalDaily();
			int NumberOfWorkOut = Summary_Temp.getPointerSession();
			Log.d("DebugMessage", "Number of workout will get: "+NumberOfWorkOut);
			SessionPacket = new SessionDataSeperator(NumberOfWorkOut);
			ReadSummary = Summary_Temp;
			SummaryPacket.SaveDateTime(Summary_Temp.getLatestDate(), Summary_Temp.getLatestTime(), Summary_Temp.getPointerMinute());
			int minuteCounter;
			if(Summary_Temp.getLatestDate().startsWith("13")) {
				SimpleDateFormat sdf = new SimpleDateFormat("yy-MM-dd");
				Calendar currenttime = Calendar.getInstance();
				Summary_Temp.setLatesDate(sdf.format(currenttime.getTime()));
				SimpleDateFormat sdf1 = new SimpleDateFormat("HH:mm:ss");
				Summary_Temp.setLatestTime(sdf1.format(currenttime.getTime()));
			}
			minuteCounter = NumberOfSave;
			if(Summary_Temp.getTDailyMax()) {
				// When the daily buffer is flagged full, 23 entries are requested instead of the
				// pointer.
				DailyCounter = 23;
			}
			else {
				DailyCounter = Summary_Temp.getPointerDaily();
			}
			long ChCurrentTime = Calendar.getInstance().getTimeInMillis()%60000;
			Log.d("DebugMessage", "B");
			Handler hander = new Handler(); 
			// Runs after 500 ms. It proceeds only if no firmware update is flagged and the state
			// is still 2. Order of requests: minutes (state 3), else sessions (state 6), else
			// save.
			hander.postDelayed(new Runnable(){ 
			@Override
			public void run() {
				if(!Prefs.getBoolean("Wristband_Firmware_Update_Go", false)) {
				if(PointerAddress == 2) {
					PointerAddress = 3;
					if(minuteCounter != 0) {
						SendRequestWristband(mBluetoothLeService.getSupportGattServices(),WatchCommand.LED_getMinuteData(minuteCounter));
					}				
					else if(SessionPacket.getStart() > 0 && FirstTimeWorkout) {
						PointerAddress = 6;
						SendRequestWristband(mBluetoothLeService.getSupportGattServices(),SessionPacket.NewGetPacket(true)); 
					}
					else {
						if(minuteCounter == 0) {
							SaveAllDataToDataBase();
						}	
					}
				}
				Log.d("DebugMessage", "Minute Command Get "+minuteCounter);
				}
			} }, 500);
		}
	}

	private void Decode_MinuteData(String val) {
		ReceivedData_Minute.add(val);
		if(val.startsWith("FF FF")) {
			// A three-line reply starting with this prefix restarts the sync. All buffers are
			// cleared, the state goes back to 1 and the summary is requested again.
			if(ReceivedData_Minute.get(0).startsWith("01 00 20 00 14 08") && ReceivedData_Minute.size() == 3) { //Clear all pointer to Zero and start from begin
				PointerAddress = 1;
				ReceivedData_Summary = new ArrayList<String>();
				ReceivedData_Reset = new ArrayList<String>();
				ReceivedData_Minute = new ArrayList<String>();
				ReceivedData_Daily = new ArrayList<String>();
				SendRequestWristband(mBluetoothLeService.getSupportGattServices(), WatchCommand.LED_getSummaryData());//Get Summary Data
				return;
			}
			// Only a first line starting with "01" or "FF" is decoded. Anything else drops the
			// connection.
			if(ReceivedData_Minute.get(0).startsWith("01") || ReceivedData_Minute.get(0).startsWith("FF")) {
				// 80640 = 10080 * 8, room for the whole minute ring at eight bytes per entry.
				int TextSize = 80640, counter = 0;
				byte RawData[] = new byte[TextSize];
				for(int i = 0; counter < TextSize && i+13 < ReceivedData_Minute.get(0).length();) {
					String Convertor = ReceivedData_Minute.get(0).charAt(i+12) + "" + ReceivedData_Minute.get(0).charAt(12+i+1);
					int value = Integer.parseInt(Convertor ,16);
					RawData[counter] = (byte) value;
					counter++;
					i+=3;
				}
				for(int j = 1; j < ReceivedData_Minute.size(); j++) {
					// Continuation lines carry bytes from column 6. The last two characters are
					// left out.
					for(int i = 0; counter < TextSize && i+6 < (ReceivedData_Minute.get(j).length()-2);) {
						String Convertor = ReceivedData_Minute.get(j).charAt((i+6)) + "" + ReceivedData_Minute.get(j).charAt(6+i+1);
						int value = Integer.parseInt(Convertor ,16);				
						RawData[counter] = (byte) value;	
						i += 3;
						counter++;
					}
				}
				// Copied to the received length so the decoder sees no trailing zero bytes.
				byte RawDataFixSize[] = new byte[counter];
				for(int i = 0; i < counter; i++) {
					RawDataFixSize[i] = RawData[i];
				}
				ArrayList<byte[]> MinuteRawData = new ArrayList<byte[]>();
				MinuteRawData.add(RawDataFixSize);
				Log.d("DebugMessage", "Check 4 / 8: "+ReadSummary.getEigbtByte()); 
				// The summary decides whether minute entries are eight or four bytes wide.
				if(ReadSummary.getEigbtByte()) {
					Decode_Eightbyte_Wristband DecodeFunc = new Decode_Eightbyte_Wristband(MinuteRawData);
					try {
						SimpleDateFormat sdf = new SimpleDateFormat("yy-MM-dd HH:mm:ss");
						Calendar CurrentT = Calendar.getInstance();
						CurrentT.setTime(sdf.parse(ReadSummary.getLatestDate()+" "+ReadSummary.getLatestTime()));
						Log.d("DebugMessage", "Start Minute Data Decode! Reset?"+WatchReset);
						// After a reset, decoding uses the saved date/time rows rather than only
						// the latest stamp.
						if(WatchReset) {
							Minutedata = DecodeFunc.decodeReset(SummaryPacket.getDataTime(),CurrentT);
						}
						else {
							Minutedata = DecodeFunc.decode(CurrentT);
						}
					} catch(Exception e) {
						e.printStackTrace();
						Log.d("DebugMessage", "Minute Data Disconnect 2!");
						mBluetoothLeService.disconnect();
						return;
					}
					
					Log.d("DebugMessage", "Size: "+Minutedata.size()+"|"+DailyCounter);
					// The next step is daily data, then sessions, then saving.
					if(DailyCounter != 0) {
						Log.d("DebugMessage", "Have Daily data "+DailyCounter);
						Handler Delay = new Handler();
						// Daily data is requested after 250 ms, and only if the state is still 3.
						// Any other state disconnects.
						Delay.postDelayed(new Runnable(){ 
							@Override
							public void run() {
								if(!Prefs.getBoolean("Wristband_Firmware_Update_Go", false)) {
								if(PointerAddress == 3) {
									PointerAddress = 4;
									SendRequestWristband(mBluetoothLeService.getSupportGattServices(), WatchCommand.LED_getDailyData(DailyCounter));
								}
								else {
									mBluetoothLeService.disconnect();
								}
								}
							}
						}, 250);
					}
					else if(SessionPacket.getStart() > 0 && FirstTimeWorkout) {
						PointerAddress = 6;
						SendRequestWristband(mBluetoothLeService.getSupportGattServices(),SessionPacket.NewGetPacket(true));
					}
					else {

						SaveAllDataToDataBase();
					}
				}
				else {
					Decode_Fourbyte_NewModel DecodeFunc =  new Decode_Fourbyte_NewModel(MinuteRawData);
					try {
						SimpleDateFormat sdf = new SimpleDateFormat("yy-MM-dd HH:mm:ss");
						Calendar CurrentT = Calendar.getInstance();
						CurrentT.setTime(sdf.parse(ReadSummary.getLatestDate()+" "+ReadSummary.getLatestTime()));
						Log.d("DebugMessage", "Start Minute Data Decode! Reset?"+WatchReset);
						if(WatchReset) {
							Minutedata = DecodeFunc.decodeReset(SummaryPacket.getDataTime(),CurrentT);
						}
						else {
							Minutedata = DecodeFunc.decode(CurrentT);
						}
					} catch(Exception e) {
						e.printStackTrace();
						Log.d("DebugMessage", "Minute Data Disconnect 2!");
						mBluetoothLeService.disconnect();
						return;
					}
					
					if(DailyCounter != 0) {
						Log.d("DebugMessage", "Have Daily data "+DailyCounter);
						Handler Delay = new Handler();
						Delay.postDelayed(new Runnable(){ 
							@Override
							public void run() {
								if(!Prefs.getBoolean("Wristband_Firmware_Update_Go", false)) {
								if(PointerAddress == 3) {
									PointerAddress = 4;
									SendRequestWristband(mBluetoothLeService.getSupportGattServices(), WatchCommand.LED_getDailyData(DailyCounter));
								}
								else {
									mBluetoothLeService.disconnect();
								}
								}
							}
						}, 250);
					}
					else if(SessionPacket.getStart() > 0 && FirstTimeWorkout) {
						PointerAddress = 6;
						SendRequestWristband(mBluetoothLeService.getSupportGattServices(),SessionPacket.NewGetPacket(true));
					}
					else {
						SaveAllDataToDataBase();
					}
				}
			}
			else {
				Log.d("DebugMessage", "Minute Data Disconnect!");
				mBluetoothLeService.disconnect();
			}
		}
	}
}
