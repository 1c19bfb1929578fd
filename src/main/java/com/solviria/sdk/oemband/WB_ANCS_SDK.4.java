package com.solviria.sdk.oemband;

import android.annotation.SuppressLint;
import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.util.Log;
import com.solviria.data.Data_Summary;
import com.solviria.ulity.BitOperation;
import com.solviria.ulity.SummaryDataSeperator;
import com.solviria.watchcommand.WatchCommand;
import com.bridelio.ble.BluetoothLEService_WristBand_ancs;
import com.bridelio.ble.DatabaseHandler_Wristband;
import com.bridelio.ble.Decode_Summary_Wristband;
import com.bridelio.ble.SessionDataSeperator;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Wristband service: runs the LE scan timers, broadcasts firmware update progress
 * and decodes the status and summary data packets sent by the wristband.
 */
@SuppressLint("SimpleDateFormat")
public class WB_ANCS_SDK extends Service
{
	private static Timer LostSignal;
	public static BluetoothLEService_WristBand_ancs mBluetoothLeService = null;
	private static int PointerAddress = 0;
	private SummaryDataSeperator SummaryPacket;
	private SessionDataSeperator SessionPacket;
	private BluetoothAdapter mBluetoothAdapter;
	private DatabaseHandler_Wristband db;
	private boolean WristbandConnected = false;
	private boolean WatchReset = false;
	private boolean FirstTimeWorkout = true;

	
	private ArrayList<String> ReceivedData_Summary = new ArrayList<String>();
	private ArrayList<String> ReceivedData_Reset = new ArrayList<String>();
	private ArrayList<String> ReceivedData_Minute = new ArrayList<String>();
	private ArrayList<String> ReceivedData_Daily = new ArrayList<String>();

	
	private Data_Summary ReadSummary;
	private String ConAdd;
	private int DailyCounter;
	private Timer StartTimer ;
	private Timer StopTimer ;

	private SharedPreferences Prefs;

	public void ScanWristband(String Address)
	{
		ConAdd = Address;
		StartImproveSpeed();
	}

	private void StartImproveSpeed()
	{
		// The null checks keep repeated calls from starting extra timers.
		if(StartTimer == null)
		{
			StartTimer = new Timer();
			// A scan starts at once and then every 10 s, but only while no wristband is connected.
			StartTimer.schedule(new TimerTask()
			{
				@Override
				public void run()
				{
					if (!WristbandConnected)// check not found wristband
					{
						mBluetoothAdapter.startLeScan(Improvement_Callback);
					}
				}
			}, 0, 1*10000);
		}

		if(StopTimer == null)
		{
			StopTimer = new Timer();
			// Stops each scan 5 s after it starts, giving a 5 s scan window in every 10 s.
			StopTimer.schedule(new TimerTask()
			{
				@Override
				public void run()
				{
					mBluetoothAdapter.stopLeScan(Improvement_Callback);
				}
			}, 5000, 1*10000);
		}
	}

	private void StopImproveSpeed()
	{
		// Each step has its own try so one failure does not skip the rest. The fields are nulled
		// because a cancelled Timer cannot be scheduled again, and StartImproveSpeed only creates
		// new ones when they are null.
		try
		{
			if(StartTimer != null)
			{
				StartTimer.cancel();
				StartTimer.purge();
				StartTimer = null;
			}
		}
		catch(Exception e) {}

		try
		{
			if(StopTimer != null)
			{
				StopTimer.cancel();
				StopTimer.purge();
				StopTimer = null;
			}
		}
		catch(Exception e) {}

		try
		{
			mBluetoothAdapter.stopLeScan(Improvement_Callback);
		}
		catch(Exception e) {}
	}

	private void FirmwareUpdate_Nordic(int val)
	{
		Intent MsgIntent = new Intent("com.bridelio.status.progress.OEM.band");
		// The value is scaled by 10, so 7 is broadcast as 70.
		MsgIntent.putExtra("Update_Percentage", val*10);
		sendBroadcast(MsgIntent);
	}

	private void CurrentData(String data)
	{
		try
		{
			// Each byte takes three characters ("0A 1B" gives 0x0A, 0x1B), so the array is larger
			// than the bytes filled. The last character is never read, which tolerates a string
			// without a trailing separator.
			byte[] Rawdata = new byte[1*(data.length()-1)];
			int Rawcounter = 0;
			for(int i =0;i<data.length()-1;i+=3)
			{
				String Convertor = ""+data.charAt(i)+data.charAt(i+1);
				int Value = Integer.parseInt(Convertor, 16);
				Rawdata[Rawcounter++] = (byte) Value;
			}

			int Step = BitOperation.BitToInteger(BitOperation.CheckBit(Rawdata, 16, 0));
			int Distance = BitOperation.BitToInteger(BitOperation.CheckBit(Rawdata, 33, 17));
			int Calories = BitOperation.BitToInteger(BitOperation.CheckBit(Rawdata, 50, 34));
			int ActivteTime = BitOperation.BitToInteger(BitOperation.CheckBit(Rawdata, 71, 56));	//Not use
			int SignalQuality = BitOperation.BitToInteger(BitOperation.CheckBit(Rawdata, 63, 56));
			int HeartRate = BitOperation.BitToInteger(BitOperation.CheckBit(Rawdata, 71, 64));
			
			Log.d("DebugMessage", "Show SQ & HR = "+SignalQuality+"|"+HeartRate);

			ActivteTime = BitOperation.BitToInteger(BitOperation.CheckBit(Rawdata, 87, 72));
			
			Send_Status_Update_Data(Step, Distance, Calories, ActivteTime, HeartRate);
		}
		catch(Exception e)
		{}
	}

	private void Decode_SummaryData(String data)
	{
		try
		{
			// Incoming data stops the lost-signal timer. The exception is swallowed when the timer
			// was never created.
			LostSignal.purge();
			LostSignal.cancel();
		}catch (Exception e){}

		ReceivedData_Summary.add(data);

		if(data.startsWith("FF FF"))	
		{
			// More than three packets collected by the time the end marker arrives means the
			// sequence is out of step. All buffers are dropped and the summary is requested again,
			// with the state set back to 1.
			if(ReceivedData_Summary.size()>3)
			{
				PointerAddress = 1;

				ReceivedData_Summary = new ArrayList<String>();
				ReceivedData_Reset = new ArrayList<String>();
				ReceivedData_Minute = new ArrayList<String>();
				ReceivedData_Daily = new ArrayList<String>();
				
				SendRequestWristband(mBluetoothLeService.getSupportGattServices(), WatchCommand.LED_getSummaryData());
			}
			else
			{
				if(Locale.getDefault().getLanguage().equals("fr"))
				{
					updateNotification("Relier");
				}
				else if(Locale.getDefault().getLanguage().equals("de"))
				{
					updateNotification("Verbunden");
				}
				else if(Locale.getDefault().getLanguage().equals("it"))
				{
					updateNotification("Collegare");
				}
				else if(Locale.getDefault().getLanguage().equals("nl"))
				{
					updateNotification("Aansluiten");
				}
				else
				{
					updateNotification("Connected");
				}

				byte[] Rawdata = new byte[32];
				int Rawcounter = 0;
				try
				{
					// Packets are hex text, two digits plus a separator per byte, hence the step
					// of 3. The first 12 characters (4 bytes) of the first packet and the first 6
					// characters (2 bytes) of the second are skipped. Filling stops at exactly 32
					// bytes.
					for(int i =0;i+12<ReceivedData_Summary.get(0).length()-1;i+=3)
					{
						String Convertor = ""+ReceivedData_Summary.get(0).charAt(i+12)+ReceivedData_Summary.get(0).charAt(i+13);
						int Value = Integer.parseInt(Convertor, 16);
						Rawdata[Rawcounter++] = (byte) Value;
					}
					for(int i =0;i+6<ReceivedData_Summary.get(1).length()-1;i+=3)
					{
						String Convertor = ""+ReceivedData_Summary.get(1).charAt(i+6)+ReceivedData_Summary.get(1).charAt(i+7);
						int Value = Integer.parseInt(Convertor, 16);
						Rawdata[Rawcounter++] = (byte) Value;
						if(Rawcounter==32)
						{
							break;
						}
					}
				} 
				catch (Exception e) 
				{
					// Too short or non-hex packets end the link rather than decoding partial data.
					mBluetoothLeService.disconnect();	//Cannot get summary data
					return;
				}

				Decode_Summary_Wristband DecodeFunc = new Decode_Summary_Wristband(Rawdata);
				Data_Summary NewSummary = DecodeFunc.decode();

				Log.d("DebugMessage", "First Summary Get"+NewSummary.getLatestDate()+"  "+NewSummary.getLatestTime()+"  "+NewSummary.getTotalMinute()+"  "+NewSummary.getPointerMinute()+"  "+NewSummary.getResetTimes()+"  Daily: "+NewSummary.getTotalDaily()+"  "+NewSummary.getPointerDaily());

				// Seconds are zeroed so the stored time lines up with the minute-based gap
				// computed on the next sync.
				@SuppressLint("SimpleDateFormat") SimpleDateFormat sdfDate = new SimpleDateFormat("yy-MM-dd");
				@SuppressLint("SimpleDateFormat") SimpleDateFormat sdfTime = new SimpleDateFormat("HH:mm:ss");
				Calendar CurrentTime = Calendar.getInstance();
				CurrentTime.set(Calendar.SECOND, 0);
				NewSummary.setLatesDate(sdfDate.format(CurrentTime.getTime()));
				NewSummary.setLatestTime(sdfTime.format(CurrentTime.getTime()));

				if(!DecodeFunc.isValidate())
				{
					mBluetoothLeService.disconnect();
					return;
				}

				NewSummary.setUUID(ConAdd);

				Data_Summary OldSummary = db.SummaryReadData(ConAdd);
				if (OldSummary != null) 
				{
					// A stored minute pointer ahead of the new one means the stored record cannot
					// be matched to this band's buffer. It is deleted, so the full-read branch
					// below runs instead.
					if(OldSummary.getPointerMinute() > NewSummary.getPointerMinute())
					{
						db.SummaryDeleteData(ConAdd);
						OldSummary = null;
					}
				}

				int minuteCounter, CompareTimePointer = 0x4E20;
				int NumberOfSDataGet = NewSummary.getPointerSession();

				Log.d("DebugMessage", "Number of workout will get: "+NumberOfSDataGet);
				SessionPacket = new SessionDataSeperator(NumberOfSDataGet);

				if ((OldSummary != null) && !NewSummary.getLatestDate().startsWith("13")) 
				{
					WatchReset = false;
					Calendar Old_Date = Calendar.getInstance();
					Calendar New_Date = Calendar.getInstance();
					SimpleDateFormat sdfc = new SimpleDateFormat("yy-MM-dd");
					long Temp;

					try 
					{
						Old_Date.setTime(sdfc.parse(OldSummary.getLatestDate()));
						New_Date.setTime(sdfc.parse(NewSummary.getLatestDate()));
					} catch (Exception e) {	}

					// A gap of 604800000 ms (seven days) or more falls outside the stored-pointer
					// comparison. In that case everything the band holds is read: the minute
					// pointer, or all 10080 slots once the band reports its minute buffer full.
					if (New_Date.getTimeInMillis()-Old_Date.getTimeInMillis() >= 604800000) 
					{
						if(!NewSummary.getTMinuteMax())
						{
							minuteCounter = NewSummary.getPointerMinute();
						}
						else
						{
							minuteCounter = 10080;
						}
					}
					else 
					{
						if(NewSummary.getPointerMinute() >= OldSummary.getPointerMinute())
						{
							minuteCounter = NewSummary.getPointerMinute() - OldSummary.getPointerMinute();
						}
						else
						{
							// When the new minute pointer is behind the old one, the pointer has
							// wrapped round the 10080-slot buffer. For example, old 10000 and new
							// 50 give 10080 - 10000 + 50 = 130 minutes.
							minuteCounter = 10080 - OldSummary.getPointerMinute() + NewSummary.getPointerMinute();
						}

						SimpleDateFormat yyhh = new SimpleDateFormat("yy-MM-dd HH:mm:ss");
						try 
						{
							Old_Date.setTime(yyhh.parse(OldSummary.getLatestDate()+" "+OldSummary.getLatestTime()));
							New_Date.setTime(yyhh.parse(NewSummary.getLatestDate()+" "+NewSummary.getLatestTime()));
							Old_Date.set(Calendar.SECOND, 0);
							New_Date.set(Calendar.SECOND, 0);

							// Seconds are zeroed on both times so the gap counts whole minutes. If
							// either parse fails, the cap stays at its starting value of 0x4E20
							// (20000).
							Temp = (New_Date.getTimeInMillis()-Old_Date.getTimeInMillis())/60000;

							CompareTimePointer = Math.abs((int) Temp);
						} 
						catch (Exception e) {}

						// The minute count never exceeds the minutes that actually passed between
						// the stored and the new summary time.
						if (minuteCounter > CompareTimePointer) 
						{
							minuteCounter = CompareTimePointer;
						}
					}

					ReadSummary = NewSummary; // Save Summary data

					if(NewSummary.getLatestDate().startsWith("13"))
					{
						SimpleDateFormat sdf = new SimpleDateFormat("yy-MM-dd");
						Calendar currenttime = Calendar.getInstance();
						NewSummary.setLatesDate(sdf.format(currenttime.getTime()));

						SimpleDateFormat sdf1 = new SimpleDateFormat("HH:mm:ss");
						NewSummary.setLatestTime(sdf1.format(currenttime.getTime()));
					}

					final int MinuteRequest = minuteCounter;

					if(ReadSummary.getPointerDaily() > OldSummary.getPointerDaily())
					{
						DailyCounter = ReadSummary.getPointerDaily() - OldSummary.getPointerDaily();
					}
					else
					{
						// The daily pointer wraps at 30. For example, old 28 and new 3 give 30 -
						// 28 + 3 = 5. Equal pointers also land here and give 30, which the
						// total-daily cap below then limits.
						DailyCounter = 30 - OldSummary.getPointerDaily() + ReadSummary.getPointerDaily();						
					}

					if(DailyCounter > ReadSummary.getTotalDaily())
					{
						DailyCounter = ReadSummary.getTotalDaily();
					}

					long l = Calendar.getInstance().getTimeInMillis()%60000l;
					long calTime = 0;

					Handler hander2 = new Handler();
					hander2.postDelayed(new Runnable()
					{
						@Override
						public void run()
						{

							// Nothing is requested while the firmware update flag is set.
							if(!Prefs.getBoolean("Wristband_Firmware_Update_Go", false))
							{
								if(MinuteRequest > 0)
								{
									// The request goes out only while the state is still 1, so a
									// delayed run cannot fire after another step has moved the
									// state on.
									if(PointerAddress == 1)
									{
										PointerAddress = 3;	//To MinuteData
										SendRequestWristband(mBluetoothLeService.getSupportGattServices(), WatchCommand.LED_getMinuteData(MinuteRequest));
									}
								}
								else
								{
									// Minute data is requested first. Session data follows only
									// when sessions exist and this is the first workout read.
									// Otherwise the collected data is saved.
									if((SessionPacket.getStart() > 0) && FirstTimeWorkout)
									{
										PointerAddress = 6;	//Go to session data
										SendRequestWristband(mBluetoothLeService.getSupportGattServices(), SessionPacket.NewGetPacket(true));
									}
									else
									{
										SaveAllDataToDataBase();
									}
								}
							}
						}
					}, 1000*calTime);
				}
				else 
				{
					// A band with no usable stored record that reports resets is read reset by
					// reset. The reset summaries are requested before any minute data, under state
					// 5.
					if(NewSummary.getResetTimes() > 0 && !NewSummary.getLatestDate().startsWith("13"))
					{
						Log.d("DebugMessage", "First Time Reset Watch");
						WatchReset = true;
						ReadSummary = NewSummary;

						SummaryPacket = new SummaryDataSeperator(NewSummary.getResetTimes(), 0);
						SummaryPacket.SaveDateTime(ReadSummary.getLatestDate(), ReadSummary.getLatestTime(), ReadSummary.getPointerMinute());

						Handler Delay = new Handler();
						Delay.postDelayed(new Runnable()
						{

							@Override
							public void run() 
							{
								if(!Prefs.getBoolean("Wristband_Firmware_Update_Go", false))
								{
									if(PointerAddress == 1)
									{
										Log.d("DebugMessage", "Cmd Send");
										PointerAddress = 5;
										SendRequestWristband(mBluetoothLeService.getSupportGattServices(), WatchCommand.LED_getResetSummary(SummaryPacket.GetSelectSummary()));
									}
								}
							}
						}, 500);
					}
					else
					{
						WatchReset = false;
						
						if(NewSummary.getLatestDate().startsWith("13"))
						{
							SimpleDateFormat sdf = new SimpleDateFormat("yy-MM-dd");
							Calendar currenttime = Calendar.getInstance();
							NewSummary.setLatesDate(sdf.format(currenttime.getTime()));

							SimpleDateFormat sdf1 = new SimpleDateFormat("HH:mm:ss");
							NewSummary.setLatestTime(sdf1.format(currenttime.getTime()));
						}

						ReadSummary = NewSummary; // Save Summary data

						if(!NewSummary.getTMinuteMax())
						{
							minuteCounter = NewSummary.getPointerMinute();
						}
						else
						{
							minuteCounter = 10080;
						}

						if(NewSummary.getTDailyMax())
						{
							// Once the band reports its daily buffer full, a fixed count of 23 is
							// used, still capped by the total daily count below.
							DailyCounter = 23;
						}								
						else
						{
							DailyCounter = NewSummary.getPointerDaily();
						}

						if(DailyCounter > ReadSummary.getTotalDaily())
						{
							DailyCounter = ReadSummary.getTotalDaily();
						}

						final int MinuteRequest = minuteCounter;

						Handler hander = new Handler();
						hander.postDelayed(new Runnable()
						{
							@Override
							public void run()
							{
								if(!Prefs.getBoolean("Wristband_Firmware_Update_Go", false))
								{	
									if(MinuteRequest > 0)
									{
										Log.d("DebugMessage", "Path 2 "+MinuteRequest);
										if(PointerAddress == 1)
										{
											PointerAddress = 3;	//To MinuteData
											SendRequestWristband(mBluetoothLeService.getSupportGattServices(), WatchCommand.LED_getMinuteData(MinuteRequest));
										}
									}
									else
									{
										if((SessionPacket.getStart() > 0) && FirstTimeWorkout)
										{
											PointerAddress = 6;	//Go to session data
											SendRequestWristband(mBluetoothLeService.getSupportGattServices(), SessionPacket.NewGetPacket(true));
										}
										else
										{
											Log.d("DebugMessage", "Path 1");
											SaveAllDataToDataBase();
										}
									}
								}
							}
						}, 1200);
					}
				}
			}
		}
	}

}
