package com.solviria.sdk.oemband;

import android.annotation.SuppressLint;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.provider.ContactsContract;
import android.util.Log;
import com.solviria.watchcommand.WatchCommand;
import com.bridelio.ble.BluetoothLEService_WristBand_ancs;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Background service that relays phone notifications to the wristband over BLE and drives its data
 * sync. All of this is started from the broadcasts handled by mGattUpdateReceiver.
 */
@SuppressLint("SimpleDateFormat")
public class WB_ANCS_SDK extends Service {
	private static Timer LostSignal;

	// Static parameter
	public static BluetoothLEService_WristBand_ancs mBluetoothLeService = null;
	/**
	 * Pending notifications, oldest first, with index 0 being the entry currently sent. The list
	 * is static, so every instance of the service shares it.
	 */
	private static ArrayList<HashMap<String, String>> ANCS_List = new ArrayList<HashMap<String, String>>();
	private static Timer ReSend_ANCS = new Timer();

	/**
	 * Stage of the current request to the band, used to route EXTRA_DATA replies. It is static,
	 * like ANCS_List.
	 */
	private static int PointerAddress = 0;
	private boolean WristbandConnected = false;
	private String ConAdd;
	private boolean LastStatus_Social = false;
	private boolean LastStatus_Email = false;
	private boolean LastStatus_Miss = false;
	private SharedPreferences Prefs;
	private boolean BTTurnOff = false;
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
	private Handler Last_Email;
	private Handler Last_Miss;
	private Handler Last_Social;
	private int Nordic = 0;
	/**
	 * Set from the length of the identify response.
	 */
	private boolean NewEncodeVersion = false;
	private boolean FirstTimeWorkout = true;
	private static boolean AlreadyGetData = false;
	private ArrayList<String> ReceivedData_Summary = new ArrayList<String>();
	private ArrayList<String> ReceivedData_Reset = new ArrayList<String>();
	private ArrayList<String> ReceivedData_Minute = new ArrayList<String>();
	private ArrayList<String> ReceivedData_Daily = new ArrayList<String>();

	/**
	 * Handles every action in one dispatch. The surrounding catch logs any exception, such as a
	 * missing extra or an empty queue, and drops that broadcast.
	 */
	private final BroadcastReceiver mGattUpdateReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			try {

				final String action = intent.getAction();

				if ("com.solviria.notification.social.oem.band".equals(action)) {
					Log.d("DebugMessage", "ANCS Social");
					boolean sel = intent.getBooleanExtra("Notification", false);
					LastStatus_Social = sel;
					if (WristbandConnected) {
						// Send New Analogue
						SendANCS_NewAnalogue(mBluetoothLeService.getSupportGattServices(), (sel) ? 0 : 2, (sel) ? 8 : 16, 4, ((sel) ? 1 : 0));

						if (sel) {
							// Replace characters the band cannot display with "|"
							String ANCS_String = intent.getStringExtra("Information");
							// Every character outside printable ASCII and the listed Latin letters
							// becomes "|" before the text is queued. A missing "Information" extra
							// throws here, and the outer catch drops the broadcast.
							ANCS_String = ANCS_String.replaceAll("[^\\x20-\\x7E??\ufffd\u00c2\u00c3\u00c4\u00c5\u00c6\u00c7\u00c8\u00c9\u00ca\u00cb\u00cc\u00cd\u00ce\u00cf\u00d1\u00d2\u00d3\u00d4\u00d5\u00d6\u00d8\u00d9\u00da\u00db\u00dc\u00df\u00e0\u00e1\u00e2\ufffd?\u00e4\u00e5\u00e6\u00e7\u00e8\u00e9\u00ea\u00eb\u00ec\u00ed\u00ee\u00ef\u00f1\u00f2\u00f3\u00f4\u00f5\u00f6\u00f8\u00f9\u00fa\u00fb\u00fc\u00ff??\ufffd\u0106\u0107\u010c\u010d\u0116\u0117\u012a\u012b\u0143\u0144\u014c\u014d\u0152\u0153\u015a\u015b\u0160\u0161\u016a\u016b\u0178\ufffd?\u00a5?\ufffd\ufffd]", "|");

							HashMap<String, String> ancs = new HashMap<String, String>();
							ancs.put("ID", "4");
							ancs.put("Info", ANCS_String);
							SimpleDateFormat SimpleDateFormat = new SimpleDateFormat("HH:mm");
							ancs.put("Time", SimpleDateFormat.format(Calendar.getInstance().getTime()));
							Random r = new Random(java.util.Calendar.getInstance().getTimeInMillis());
							// "Key" is a number from 0 to 999 drawn from a generator seeded with
							// the current time, so two entries can get the same value.
							ancs.put("Key", String.valueOf(r.nextInt(1000)));

							ANCS_List.add(ancs);
							Log.d("DebugMessage", "Check List: " + ANCS_List.size());
							// Sending starts only when the queue goes from empty to one entry.
							// Later entries wait until the band acknowledges the head, and the
							// acknowledgement handler then sends the next one.
							if (ANCS_List.size() == 1) {
								Handler Delay = new Handler();
								Delay.postDelayed(new Runnable() {
									@Override
									public void run() {
										Log.d("DebugMessage", "Check List: " + ANCS_List.size());
										// Checked again when the 600 ms delay fires: the head is
										// sent only if the queue still holds exactly one entry at
										// that moment.
										if (ANCS_List.size() == 1) {
											SendANCS_NewAnalogueLong_First(mBluetoothLeService.getSupportGattServices(), Integer
													.valueOf(ANCS_List.get(0).get("ID")), ANCS_List.get(0).get("Time"), ANCS_List.get(0).get("Info"));
										}
									}
								}, 600);
							}
						}
					} else {
						if (sel) {
							// Store all notification
							String ANCS_String = intent.getStringExtra("Information");
							ANCS_String = ANCS_String.replaceAll("[^\\x20-\\x7E??\ufffd\u00c2\u00c3\u00c4\u00c5\u00c6\u00c7\u00c8\u00c9\u00ca\u00cb\u00cc\u00cd\u00ce\u00cf\u00d1\u00d2\u00d3\u00d4\u00d5\u00d6\u00d8\u00d9\u00da\u00db\u00dc\u00df\u00e0\u00e1\u00e2\ufffd?\u00e4\u00e5\u00e6\u00e7\u00e8\u00e9\u00ea\u00eb\u00ec\u00ed\u00ee\u00ef\u00f1\u00f2\u00f3\u00f4\u00f5\u00f6\u00f8\u00f9\u00fa\u00fb\u00fc\u00ff??\ufffd\u0106\u0107\u010c\u010d\u0116\u0117\u012a\u012b\u0143\u0144\u014c\u014d\u0152\u0153\u015a\u015b\u0160\u0161\u016a\u016b\u0178\ufffd?\u00a5?\ufffd\ufffd]", "|");

							HashMap<String, String> ancs = new HashMap<String, String>();
							ancs.put("ID", "4");
							ancs.put("Info", ANCS_String);
							SimpleDateFormat SimpleDateFormat = new SimpleDateFormat("HH:mm");
							ancs.put("Time", SimpleDateFormat.format(Calendar.getInstance().getTime()));
							Random r = new Random(java.util.Calendar.getInstance().getTimeInMillis());
							ancs.put("Key", String.valueOf(r.nextInt(1000)));

							// While disconnected, the backlog is capped by dropping the oldest
							// entries. Because the check runs before the add, the list holds at
							// most 11 entries.
							while (ANCS_List.size() > 10) {
								ANCS_List.remove(0);
							}

							ANCS_List.add(ancs);
						}
					}
				} else if ("com.solviria.notification.email.oem.band".equals(action)) {
					boolean sel = intent.getBooleanExtra("Notification", false);
					LastStatus_Email = sel;
					if (WristbandConnected) {
						// Send New Analogue
						SendANCS_NewAnalogue(mBluetoothLeService.getSupportGattServices(), (sel) ? 0 : 2, (sel) ? 8 : 16, 6, ((sel) ? 1 : 0));

						if (sel) {
							// Display current notification
							String ANCS_String = intent.getStringExtra("Information");
							ANCS_String = ANCS_String.replaceAll("[^\\x20-\\x7E??\ufffd\u00c2\u00c3\u00c4\u00c5\u00c6\u00c7\u00c8\u00c9\u00ca\u00cb\u00cc\u00cd\u00ce\u00cf\u00d1\u00d2\u00d3\u00d4\u00d5\u00d6\u00d8\u00d9\u00da\u00db\u00dc\u00df\u00e0\u00e1\u00e2\ufffd?\u00e4\u00e5\u00e6\u00e7\u00e8\u00e9\u00ea\u00eb\u00ec\u00ed\u00ee\u00ef\u00f1\u00f2\u00f3\u00f4\u00f5\u00f6\u00f8\u00f9\u00fa\u00fb\u00fc\u00ff??\ufffd\u0106\u0107\u010c\u010d\u0116\u0117\u012a\u012b\u0143\u0144\u014c\u014d\u0152\u0153\u015a\u015b\u0160\u0161\u016a\u016b\u0178\ufffd?\u00a5?\ufffd\ufffd]", "|");

							HashMap<String, String> ancs = new HashMap<String, String>();
							ancs.put("ID", "6");
							ancs.put("Info", ANCS_String);
							SimpleDateFormat SimpleDateFormat = new SimpleDateFormat("HH:mm");
							ancs.put("Time", SimpleDateFormat.format(Calendar.getInstance().getTime()));
							Random r = new Random(java.util.Calendar.getInstance().getTimeInMillis());
							ancs.put("Key", String.valueOf(r.nextInt(1000)));

							ANCS_List.add(ancs);
							if (ANCS_List.size() == 1) {
								Handler Delay = new Handler();
								Delay.postDelayed(new Runnable() {
									@Override
									public void run() {
										if (ANCS_List.size() == 1) {
											SendANCS_NewAnalogueLong_First(mBluetoothLeService.getSupportGattServices(), Integer
													.valueOf(ANCS_List.get(0).get("ID")), ANCS_List.get(0).get("Time"), ANCS_List.get(0).get("Info"));
										}
									}
								}, 600);
							}
						}
					} else {
						if (sel) {
							String ANCS_String = intent.getStringExtra("Information");
							ANCS_String = ANCS_String.replaceAll("[^\\x20-\\x7E??\ufffd\u00c2\u00c3\u00c4\u00c5\u00c6\u00c7\u00c8\u00c9\u00ca\u00cb\u00cc\u00cd\u00ce\u00cf\u00d1\u00d2\u00d3\u00d4\u00d5\u00d6\u00d8\u00d9\u00da\u00db\u00dc\u00df\u00e0\u00e1\u00e2\ufffd?\u00e4\u00e5\u00e6\u00e7\u00e8\u00e9\u00ea\u00eb\u00ec\u00ed\u00ee\u00ef\u00f1\u00f2\u00f3\u00f4\u00f5\u00f6\u00f8\u00f9\u00fa\u00fb\u00fc\u00ff??\ufffd\u0106\u0107\u010c\u010d\u0116\u0117\u012a\u012b\u0143\u0144\u014c\u014d\u0152\u0153\u015a\u015b\u0160\u0161\u016a\u016b\u0178\ufffd?\u00a5?\ufffd\ufffd]", "|");

							HashMap<String, String> ancs = new HashMap<String, String>();
							ancs.put("ID", "6");
							ancs.put("Info", ANCS_String);
							SimpleDateFormat SimpleDateFormat = new SimpleDateFormat("HH:mm");
							ancs.put("Time", SimpleDateFormat.format(Calendar.getInstance().getTime()));
							Random r = new Random(java.util.Calendar.getInstance().getTimeInMillis());
							ancs.put("Key", String.valueOf(r.nextInt(1000)));

							while (ANCS_List.size() > 10) {
								ANCS_List.remove(0);
							}

							ANCS_List.add(ancs);
						}
					}
				} else if ("com.solviria.notification.call.miss.oem.band".equals(action)) {
					boolean sel = intent.getBooleanExtra("Notification", false);
					LastStatus_Miss = sel;
					if (WristbandConnected) {
						// Send New Analogue
						SendANCS_NewAnalogue(mBluetoothLeService.getSupportGattServices(), (sel) ? 0 : 2, (sel) ? 8 : 16, 2, ((sel) ? 1 : 0));

						if (sel) {
							String ANCS_String = intent.getStringExtra("Information");
							ANCS_String = ANCS_String.replaceAll("[^\\x20-\\x7E??\ufffd\u00c2\u00c3\u00c4\u00c5\u00c6\u00c7\u00c8\u00c9\u00ca\u00cb\u00cc\u00cd\u00ce\u00cf\u00d1\u00d2\u00d3\u00d4\u00d5\u00d6\u00d8\u00d9\u00da\u00db\u00dc\u00df\u00e0\u00e1\u00e2\ufffd?\u00e4\u00e5\u00e6\u00e7\u00e8\u00e9\u00ea\u00eb\u00ec\u00ed\u00ee\u00ef\u00f1\u00f2\u00f3\u00f4\u00f5\u00f6\u00f8\u00f9\u00fa\u00fb\u00fc\u00ff??\ufffd\u0106\u0107\u010c\u010d\u0116\u0117\u012a\u012b\u0143\u0144\u014c\u014d\u0152\u0153\u015a\u015b\u0160\u0161\u016a\u016b\u0178\ufffd?\u00a5?\ufffd\ufffd]", "|");

							HashMap<String, String> ancs = new HashMap<String, String>();
							ancs.put("ID", "2");
							ancs.put("Info", ANCS_String);
							SimpleDateFormat SimpleDateFormat = new SimpleDateFormat("HH:mm");
							ancs.put("Time", SimpleDateFormat.format(Calendar.getInstance().getTime()));
							Random r = new Random(java.util.Calendar.getInstance().getTimeInMillis());
							ancs.put("Key", String.valueOf(r.nextInt(1000)));

							ANCS_List.add(ancs);
							if (ANCS_List.size() == 1) {
								Handler Delay = new Handler();
								Delay.postDelayed(new Runnable() {
									@Override
									public void run() {
										if (ANCS_List.size() == 1) {
											SendANCS_NewAnalogueLong_First(mBluetoothLeService.getSupportGattServices(), Integer
													.valueOf(ANCS_List.get(0).get("ID")), ANCS_List.get(0).get("Time"), ANCS_List.get(0).get("Info"));
										}
									}
								}, 600);
							}
						}
					} else {
						if (sel) {
							String ANCS_String = intent.getStringExtra("Information");
							ANCS_String = ANCS_String.replaceAll("[^\\x20-\\x7E??\ufffd\u00c2\u00c3\u00c4\u00c5\u00c6\u00c7\u00c8\u00c9\u00ca\u00cb\u00cc\u00cd\u00ce\u00cf\u00d1\u00d2\u00d3\u00d4\u00d5\u00d6\u00d8\u00d9\u00da\u00db\u00dc\u00df\u00e0\u00e1\u00e2\ufffd?\u00e4\u00e5\u00e6\u00e7\u00e8\u00e9\u00ea\u00eb\u00ec\u00ed\u00ee\u00ef\u00f1\u00f2\u00f3\u00f4\u00f5\u00f6\u00f8\u00f9\u00fa\u00fb\u00fc\u00ff??\ufffd\u0106\u0107\u010c\u010d\u0116\u0117\u012a\u012b\u0143\u0144\u014c\u014d\u0152\u0153\u015a\u015b\u0160\u0161\u016a\u016b\u0178\ufffd?\u00a5?\ufffd\ufffd]", "|");

							HashMap<String, String> ancs = new HashMap<String, String>();
							ancs.put("ID", "2");
							ancs.put("Info", ANCS_String);
							SimpleDateFormat SimpleDateFormat = new SimpleDateFormat("HH:mm");
							ancs.put("Time", SimpleDateFormat.format(Calendar.getInstance().getTime()));
							Random r = new Random(java.util.Calendar.getInstance().getTimeInMillis());
							ancs.put("Key", String.valueOf(r.nextInt(1000)));

							while (ANCS_List.size() > 10) {
								ANCS_List.remove(0);
							}

							ANCS_List.add(ancs);
						}
					}
				} else if ("com.solviria.notification.call.coming.oem.band".equals(action)) {
					if (WristbandConnected) {
						Log.d("DebugMessage", "Received incoming call signal");

						String ANCS_String = intent.getStringExtra("Information");

						// Replace the caller number with the contact name when one is found
						try {
							ContentResolver cr = getContentResolver();
							// The incoming number is looked up in the contacts, and on a match the
							// display name replaces it. Any lookup failure is ignored and the
							// number is sent as received.
							Uri uri = Uri.withAppendedPath(
									ContactsContract.PhoneLookup.CONTENT_FILTER_URI,
									Uri.encode(ANCS_String));
							Cursor c = cr.query(uri,
									new String[] { ContactsContract.Data.DISPLAY_NAME }, null,
									null, null);
							if (c != null) {
								if (c.moveToFirst()) {
									ANCS_String = c.getString(c
											.getColumnIndex(ContactsContract.Data.DISPLAY_NAME));
								}
								c.close();
							}

						} catch (Exception e) {
						}
							ANCS_String = ANCS_String.replaceAll("[^\\x20-\\x7E??\ufffd\u00c2\u00c3\u00c4\u00c5\u00c6\u00c7\u00c8\u00c9\u00ca\u00cb\u00cc\u00cd\u00ce\u00cf\u00d1\u00d2\u00d3\u00d4\u00d5\u00d6\u00d8\u00d9\u00da\u00db\u00dc\u00df\u00e0\u00e1\u00e2\ufffd?\u00e4\u00e5\u00e6\u00e7\u00e8\u00e9\u00ea\u00eb\u00ec\u00ed\u00ee\u00ef\u00f1\u00f2\u00f3\u00f4\u00f5\u00f6\u00f8\u00f9\u00fa\u00fb\u00fc\u00ff??\ufffd\u0106\u0107\u010c\u010d\u0116\u0117\u012a\u012b\u0143\u0144\u014c\u014d\u0152\u0153\u015a\u015b\u0160\u0161\u016a\u016b\u0178\ufffd?\u00a5?\ufffd\ufffd]", "|");

						// Send New Analogue
						HashMap<String, String> ancs = new HashMap<String, String>();
						ancs.put("ID", "1");
						ancs.put("Info", ANCS_String);
						SimpleDateFormat SimpleDateFormat = new SimpleDateFormat("HH:mm");
						ancs.put("Time", SimpleDateFormat.format(Calendar.getInstance().getTime()));
						Random r = new Random(java.util.Calendar.getInstance().getTimeInMillis());
						ancs.put("Key", String.valueOf(r.nextInt(1000)));

						ANCS_List.add(ancs);

						// Incoming calls are handled only while connected. They are not stored
						// while disconnected and carry no Notification flag.
						SendANCS_NewAnalogue(mBluetoothLeService.getSupportGattServices(), 0, 8, 1, 1);

						Log.d("DebugMessage", "Received incoming call : " + ANCS_List.size());
						if (ANCS_List.size() == 1) {
							Handler Delay = new Handler();
							Delay.postDelayed(new Runnable() {
								@Override
								public void run() {
									Log.d("DebugMessage", "Received and send : " + ANCS_List.size());
									if (ANCS_List.size() == 1) {
										SendANCS_NewAnalogueLong_First(mBluetoothLeService.getSupportGattServices(), Integer
												.valueOf(ANCS_List.get(0).get("ID")), ANCS_List.get(0).get("Time"), ANCS_List.get(0).get("Info"));
									}
								}
							}, 600);
						}
					}
				} else if ("com.bridelio.ancs.bluetooth.le.WristBand.ACTION_GATT_CONNECTED".equals(action)) {
					Log.d("DebugMessage", "Device connected");
					// Only FirstTimeWorkout is reset on connection; WristbandConnected is not set
					// here.
					FirstTimeWorkout = true;
				} else if ("com.bridelio.ancs.bluetooth.le.WristBand.ACTION_GATT_DISCONNECTED".equals(action)) {
					// The disconnected status is sent before the flag and the notification are
					// updated.
					Send_Status_Disconnected(ConAdd);

					Log.d("DebugMessage", "Device disconnected");
					WristbandConnected = false;

					CheckConnectionStatus();

					if (Locale.getDefault().getLanguage().equals("fr")) {
						updateNotification("Couper");
					} else if (Locale.getDefault().getLanguage().equals("de")) {
						updateNotification("Trennen");
					} else if (Locale.getDefault().getLanguage().equals("it")) {
						updateNotification("Disconnnected");
					} else if (Locale.getDefault().getLanguage().equals("nl")) {
						updateNotification("Loskoppelen");
					} else {
						updateNotification("Disconnnected");
					}

					try {
						// The catch absorbs a handler that was never created, but removal stops at
						// that handler.
						mDelay_HeartRate_Display.removeCallbacksAndMessages(null);
						mDelay_HeartRate_Workout.removeCallbacksAndMessages(null);
						mDelay_HeartRate_Logging.removeCallbacksAndMessages(null);
						mDelay.removeCallbacksAndMessages(null);
						mDelay_Alert_Incoming.removeCallbacksAndMessages(null);
						mDelay_Alert_Miss.removeCallbacksAndMessages(null);
						mDelay_Alert_Mail.removeCallbacksAndMessages(null);
						mDelay_Alert_Message.removeCallbacksAndMessages(null);
						mDelay_Alert_Lost.removeCallbacksAndMessages(null);
						mDelay_Alert_Paging.removeCallbacksAndMessages(null);
						mDelay_Alert_Alarm.removeCallbacksAndMessages(null);
						Last_Social.removeCallbacksAndMessages(null);
						Last_Email.removeCallbacksAndMessages(null);
						Last_Miss.removeCallbacksAndMessages(null);
						mDelay_NewModel_Display.removeCallbacksAndMessages(null);
						mDelay_NewModel_DayTime.removeCallbacksAndMessages(null);
						mDelay_NewModel_Goal.removeCallbacksAndMessages(null);
						mDelay_NewModel_Alarm_1.removeCallbacksAndMessages(null);
						mDelay_NewModel_Alarm_2.removeCallbacksAndMessages(null);
						mDelay_NewModel_Alarm_3.removeCallbacksAndMessages(null);
						mDelay_NewModel_User.removeCallbacksAndMessages(null);
						mDelay_NewModel_AutoSleep.removeCallbacksAndMessages(null);
						mDelay_NewModel_DataRetrieve.removeCallbacksAndMessages(null);
						mDelay_NewModel_Stride.removeCallbacksAndMessages(null);
					} catch (Exception e) {
					}

					try {
						// Unbinding and then restarting the search puts the service back into
						// looking for the band. If either step throws, the "Finding" notice is not
						// shown.
						unbindService(mServiceConnection);

						StartImproveSpeed();

						if (Locale.getDefault().getLanguage().equals("fr")) {
							updateNotification("Trouver");
						} else if (Locale.getDefault().getLanguage().equals("de")) {
							updateNotification("Erkenntnis");
						} else if (Locale.getDefault().getLanguage().equals("it")) {
							updateNotification("Scoperta");
						} else if (Locale.getDefault().getLanguage().equals("nl")) {
							updateNotification("Bevinding");
						} else {
							updateNotification("Finding");
						}
					} catch (Exception e) {
					}

					// The flag value equals PendingIntent.FLAG_ONE_SHOT. The alarm matching
					// request code 1 and this intent is cancelled.
					PendingIntent pi = PendingIntent.getBroadcast(WB_ANCS_SDK.this, 1, intent, 1073741824);
					AlarmManager am = (AlarmManager) getSystemService(ALARM_SERVICE);
					am.cancel(pi);
				} else if ("com.bridelio.ancs.bluetooth.le.WristBand.ACTION_GATT_SERVICES_DISCOVERED".equals(action)) {
					Log.d("DebugMessage", "Service disocvered");

					Send_Status_Connected(ConAdd);

					// Check firmware update
					if (Prefs.getBoolean("Wristband_Nordic_Firmware_Ready", false)) {
						String path = Prefs.getString("Wristband_Update_Path", "---");

						if (path.equals("---")) {
							mBluetoothLeService.disconnect();
							Prefs.edit().putBoolean("Wristband_Nordic_Firmware_Ready", false).commit();
						}

						NordicFirmwareUpdate(path);

						FirmwareUpdate_Nordic(-333);
					} else {
						GetFirmwareWristBand(mBluetoothLeService.getSupportGattServices());

						// Display update
						if (!Prefs.getBoolean("Wristband_Firmware_Update_Go", false)) {
							if (Locale.getDefault().getLanguage().equals("fr")) {
								updateNotification("Synchronisation");
							} else if (Locale.getDefault().getLanguage().equals("de")) {
								updateNotification("Synchronisation");
							} else if (Locale.getDefault().getLanguage().equals("it")) {
								updateNotification("Sincronizzazione");
							} else if (Locale.getDefault().getLanguage().equals("nl")) {
								updateNotification("Synchronisatie");
							} else {
								updateNotification("Synchronization");
							}
						}

						// Enabling current-data notifications is posted 500 ms after discovery and
						// the identify request 1750 ms after it, so the two writes go out one
						// after the other.
						Handler delay = new Handler();
						delay.postDelayed(new Runnable() {
							@Override
							public void run() {
								SendServiceWristBand_NotifyCurrent(mBluetoothLeService.getSupportGattServices());
							}
						}, 500);

						StopImproveSpeed();

						Handler IdentifyByte = new Handler();
						IdentifyByte.postDelayed(new Runnable() {
							@Override
							public void run() {
								// The identify request is skipped if a firmware update has started
								// in the meantime.
								if (!Prefs.getBoolean("Wristband_Firmware_Update_Go", false)) {
									// PointerAddress -1 makes the next EXTRA_DATA reply that is
									// neither an acknowledgement nor a battery frame count as the
									// identify response.
									PointerAddress = (-1);
									SendRequestWristband(mBluetoothLeService.getSupportGattServices(), IdentifyCmd());

									WriteDownBLELog("Send identify code to tracker");

									Log.d("DebugMessage", "S 0");
								}
							}
						}, 1750);
					}
				} else if ("com.bridelio.ancs.bluetooth.le.WristBand.ACTION_BATTERY_AVAILABLE".equals(action)
						|| "com.bridelio.ancs.bluetooth.le.WristBand.ACTION_MODEL_AVAILABLE".equals(action)) {
					// Battery and model broadcasts need no handling here
				} else if ("com.bridelio.ancs.bluetooth.le.WristBand.ACTION_FIRMWARE_AVAILABLE".equals(action)) {
					String data = intent.getStringExtra("DATA_RECEIVED");
					Log.d("DebugMessage", "Check watch firmware: " + data);

					// Save setting data
					Prefs.edit().putString("Setting_Band_Device_Version", data).commit();

				} else if ("com.bridelio.ancs.bluetooth.le.WristBand.EXTRA_DATA".equals(action)) {

					String data = intent.getStringExtra("DATA_RECEIVED");
					Log.d("DebugMessage", "Check data: " + PointerAddress + "|" + data);

					// Decode if needed
					if (NewEncodeVersion) {
						data = DecodeData(data);
					}

					// The band acknowledges each notification part with a short reply: "16 01"
					// after the first part, "16 02" after the first continuation and "16 03" after
					// the second. Requiring fewer than 10 characters keeps longer frames that
					// begin with these bytes out of this path.
					if (data.startsWith("16 01") && data.length() < 10) {
						try {
							LostSignal.purge();
							LostSignal.cancel();
						} catch (Exception e) {
						}

						try {
							ReSend_ANCS.cancel();
						} catch (Exception e) {
						}

						// If the head entry cannot be read (empty queue or no "Info"), SendByte
						// keeps its length of 1 and the short path below is taken.
						byte[] SendByte = new byte[1];
						try {
							SendByte = ANCS_List.get(0).get("Info").getBytes("UTF8");
						} catch (Exception e) {
						}
						Log.d("DebugMessage", "Check length(9): " + SendByte.length);

						// The head entry is continued only when its UTF-8 text is at least 9 bytes
						// long. Shorter text fits in the first part, so the entry is removed and
						// the next one starts. Example: a 5-byte text ends here, while a 20-byte
						// text gets one continuation.
						if (SendByte.length >= 9) {
							SendANCS_NewAnalogueLong_continous_1(mBluetoothLeService.getSupportGattServices(), Integer.valueOf(ANCS_List
									.get(0).get("ID")), ANCS_List.get(0).get("Info"));
						} else {
							// Send ANCS if needed
							ANCS_List.remove(0);
							if (ANCS_List.size() > 0) {
								Handler Delay = new Handler();
								Delay.postDelayed(new Runnable() {
									@Override
									public void run() {
										SendANCS_NewAnalogueLong_First(mBluetoothLeService.getSupportGattServices(), Integer.valueOf(ANCS_List.get(0).get("ID")), ANCS_List.get(0).get("Time"), ANCS_List.get(0).get("Info"));
									}
								}, 50);
							} else {
								// With the queue empty, summary retrieval starts unless
								// AlreadyGetData is set. The request is posted 250 ms later and is
								// skipped if the band has disconnected or a firmware update has
								// started by then.
								if (!AlreadyGetData) {
									mDelay_NewModel_DataRetrieve = new Handler();
									mDelay_NewModel_DataRetrieve.postDelayed(
											new Runnable() {
												@Override
												public void run() {
													if (WristbandConnected) {
														if (!Prefs.getBoolean("Wristband_Firmware_Update_Go", false)) {
															// Data clear
															ReceivedData_Summary.clear();
															ReceivedData_Reset.clear();
															ReceivedData_Minute.clear();
															ReceivedData_Daily.clear();
															// PointerAddress 1 routes the following EXTRA_DATA
															// replies to Decode_SummaryData.
															PointerAddress = 1;
															ReceivedData_Summary = new ArrayList<String>();
															ReceivedData_Reset = new ArrayList<String>();
															ReceivedData_Minute = new ArrayList<String>();
															ReceivedData_Daily = new ArrayList<String>();

															// Request watch has new summary data
															SendRequestWristband(mBluetoothLeService.getSupportGattServices(),
																	WatchCommand.LED_getSummaryData());

														}
													}
												}
											}, 250);
									// LostSignal is null until the first schedule, and this catch
									// absorbs that case as well.
									try {
										LostSignal.purge();
										LostSignal.cancel();
									} catch (Exception e) {
									}

									// A cancelled Timer cannot schedule again, so a new one is
									// created each time. It first fires after 750 ms and then
									// every 5 s. While PointerAddress is still 0 or 1 it asks for
									// the summary again; otherwise it disconnects the band. It is
									// cancelled when the next "16 01" arrives or when this block
									// runs again.
									LostSignal = new Timer();
									LostSignal.schedule(new TimerTask() {
										@Override
										public void run() {
											if (WristbandConnected) {
												if (PointerAddress == 0 || PointerAddress == 1) {
													Log.d("DebugMessage", "S 18 Re - Ask Summary");
													// Data clear
													ReceivedData_Summary = new ArrayList<String>();
													ReceivedData_Reset = new ArrayList<String>();
													ReceivedData_Minute = new ArrayList<String>();
													ReceivedData_Daily = new ArrayList<String>();

													// Request watch has new
													// summary data
													SendRequestWristband(mBluetoothLeService.getSupportGattServices(), WatchCommand.LED_getSummaryData());
												} else {
													mBluetoothLeService.disconnect();
												}
											}
										}
									}, 750, 5000);
								}
							}
						}

					} else if (data.startsWith("16 02") && data.length() < 10) {
						byte[] SendByte = new byte[1];
						try {
							SendByte = ANCS_List.get(0).get("Info").getBytes("UTF8");
						} catch (Exception e) {
						}
						Log.d("DebugMessage", "Check length(26): " + SendByte.length);

						// A second continuation is sent only for texts of 26 bytes or more.
						// Example: a 20-byte text ends here after "16 02", while a 30-byte text
						// goes on and waits for "16 03".
						if (SendByte.length >= 26) {
							SendANCS_NewAnalogueLong_continous_2(mBluetoothLeService.getSupportGattServices(), Integer.valueOf(ANCS_List
									.get(0).get("ID")), ANCS_List.get(0).get("Info"));
						} else {
							// Send ANCS if needed
							ANCS_List.remove(0);
							if (ANCS_List.size() > 0) {
								Handler Delay = new Handler();
								Delay.postDelayed(new Runnable() {
									@Override
									public void run() {
										SendANCS_NewAnalogueLong_First(mBluetoothLeService.getSupportGattServices(), Integer.valueOf(ANCS_List.get(0).get("ID")), ANCS_List.get(0).get("Time"), ANCS_List.get(0).get("Info"));
									}
								}, 50);
							} else {
								if (!AlreadyGetData) {
									mDelay_NewModel_DataRetrieve = new Handler();
									mDelay_NewModel_DataRetrieve.postDelayed(
											new Runnable() {
												@Override
												public void run() {
													if (WristbandConnected) {
														if (!Prefs.getBoolean("Wristband_Firmware_Update_Go", false)) {
															// Data clear
															ReceivedData_Summary.clear();
															ReceivedData_Reset.clear();
															ReceivedData_Minute.clear();
															ReceivedData_Daily.clear();
															PointerAddress = 1;
															ReceivedData_Summary = new ArrayList<String>();
															ReceivedData_Reset = new ArrayList<String>();
															ReceivedData_Minute = new ArrayList<String>();
															ReceivedData_Daily = new ArrayList<String>();

															// Request watch has new summary data
															SendRequestWristband(mBluetoothLeService.getSupportGattServices(),
																	WatchCommand.LED_getSummaryData());
														}
													}
												}
											}, 250);
									try {
										LostSignal.purge();
										LostSignal.cancel();
									} catch (Exception e) {
									}

									LostSignal = new Timer();
									LostSignal.schedule(new TimerTask() {
										@Override
										public void run() {
											if (WristbandConnected) {
												if (PointerAddress == 0 || PointerAddress == 1) {
													Log.d("DebugMessage", "S 18 Re - Ask Summary");
													// Data clear
													ReceivedData_Summary = new ArrayList<String>();
													ReceivedData_Reset = new ArrayList<String>();
													ReceivedData_Minute = new ArrayList<String>();
													ReceivedData_Daily = new ArrayList<String>();

													// Request watch has new
													// summary data
													SendRequestWristband(mBluetoothLeService.getSupportGattServices(), WatchCommand.LED_getSummaryData());
												} else {
													mBluetoothLeService.disconnect();
												}
											}
										}
									}, 750, 5000);
								}
							}
						}

					} else if (data.startsWith("16 03") && data.length() < 10) {
						// Send ANCS if needed
						ANCS_List.remove(0);
						// After "16 03" the head is always removed. If more entries are queued,
						// the next one starts 50 ms later.
						if (ANCS_List.size() > 0) {
							Handler Delay = new Handler();
							Delay.postDelayed(new Runnable() {
								@Override
								public void run() {
									SendANCS_NewAnalogueLong_First(mBluetoothLeService.getSupportGattServices(), Integer.valueOf(ANCS_List.get(0).get("ID")), ANCS_List.get(0).get("Time"), ANCS_List.get(0).get("Info"));
								}
							}, 50);
						} else {
							if (!AlreadyGetData) {
								mDelay_NewModel_DataRetrieve = new Handler();
								mDelay_NewModel_DataRetrieve.postDelayed(
										new Runnable() {
											@Override
											public void run() {
												if (WristbandConnected) {
													if (!Prefs.getBoolean("Wristband_Firmware_Update_Go", false)) {

														// Data clear
														ReceivedData_Summary.clear();
														ReceivedData_Reset.clear();
														ReceivedData_Minute.clear();
														ReceivedData_Daily.clear();
														PointerAddress = 1;
														ReceivedData_Summary = new ArrayList<String>();
														ReceivedData_Reset = new ArrayList<String>();
														ReceivedData_Minute = new ArrayList<String>();
														ReceivedData_Daily = new ArrayList<String>();

														// Request watch has new
														// summary data
														SendRequestWristband(
																mBluetoothLeService
																		.getSupportGattServices(),
																WatchCommand.LED_getSummaryData());
													}
												}
											}
										}, 250);
								try {
									LostSignal.purge();
									LostSignal.cancel();
								} catch (Exception e) {
								}

								LostSignal = new Timer();
								LostSignal.schedule(new TimerTask() {
									@Override
									public void run() {
										if (WristbandConnected) {
											if (PointerAddress == 0 || PointerAddress == 1) {
												Log.d("DebugMessage", "S 18 Re - Ask Summary");
												// Data clear
												ReceivedData_Summary = new ArrayList<String>();
												ReceivedData_Reset = new ArrayList<String>();
												ReceivedData_Minute = new ArrayList<String>();
												ReceivedData_Daily = new ArrayList<String>();

												// Request watch has new summary
												// data
												SendRequestWristband(mBluetoothLeService.getSupportGattServices(), WatchCommand.LED_getSummaryData());
											} else {
												mBluetoothLeService.disconnect();
											}
										}
									}
								}, 750, 5000);
							}
						}

					} else if (data.startsWith("12") && data.length() == 15) {
						if (NewEncodeVersion) {
							data = DecodeData(data);
						}

						// Characters 12 and 13 of the frame are read as one hex byte. Example:
						// "5A" gives a battery level of 90.
						int BatteryValue = Integer.parseInt(data.substring(12, 14), 16);
						int BatteryLevel = BatteryValue;

						Log.d("DebugMessage", "check batery level: " + BatteryLevel);

						Intent BroadData = new Intent("com.bridelio.status.info.retrieve.OEM.band");
						BroadData.putExtra("Device_Battery", String.valueOf(BatteryLevel));
						BroadData.putExtra("Device_Model", Prefs.getString("Setting_Band_Device_Model", "---"));
						BroadData.putExtra("Device_Version", Prefs.getString("Setting_Band_Device_Version", "---"));
						sendBroadcast(BroadData);
					} else {
						// Replies that are neither acknowledgements nor battery frames are
						// dispatched by PointerAddress, the stage of the current request: -1
						// identify, 1 summary, 2 reset, 3 minute, 4 daily, 5 reset summary, 6 and
						// 7 heart rate, 8 save. Any other value ignores the reply.
						if (PointerAddress == -1) {
							WriteDownBLELog("Received identify code response: "
									+ data);

							// A longer identify response means the new encoding is used
							if (data.length() > 8) {
								// From here on, every EXTRA_DATA frame passes through DecodeData
								// and every CURRENT_DATA frame through CurrentDecodeData before it
								// is parsed.
								NewEncodeVersion = true;
							} else {
								NewEncodeVersion = false;
							}

							// Sync all setting
							SyncAllSetting();
						} else if (PointerAddress == 1) {
							Decode_SummaryData(data);
						} else if (PointerAddress == 2) {
							DecodeResetData(data);
						} else if (PointerAddress == 3) {
							Decode_MinuteData(data);
						} else if (PointerAddress == 4) {
							Decode_DailyData(data);
						} else if (PointerAddress == 5) {
							ResetSummary(data);
						} else if (PointerAddress == 6) {
							HeartRateNewSummary(data);
						} else if (PointerAddress == 7) {
							HeartRateNewData(data);
						} else if (PointerAddress == 8) {
							// In the save stage, only a reply starting with "01" or "00" stores
							// the collected data; any other reply is ignored.
							if (data.startsWith("01") || data.startsWith("00")) {
								SaveAllDataToDataBase();
							}
						}
					}

				} else if ("com.bridelio.ancs.bluetooth.le.WristBand.CURRENT_DATA".equals(action)) {
					String data = intent.getStringExtra("DATA_RECEIVED");
					Log.d("DebugMessage", "Check have current: " + data + "|" + NewEncodeVersion);

					if (NewEncodeVersion) {
						// Under the new encoding, current-data frames use their own decoder rather
						// than DecodeData.
						data = CurrentDecodeData(data);
					}

					Log.d("DebugMessage", "Check have current: " + data + "|" + NewEncodeVersion);

					// Save and display data
					CurrentData(data);
				} else if (action.equals("Minute_Repeater_ANCS_OEM")) {
					try {
						// The periodic request restarts the summary exchange at PointerAddress 1
						// and is skipped during a firmware update. Any error is only printed.
						if (!Prefs.getBoolean("Wristband_Firmware_Update_Go", false)) {
							PointerAddress = 1;
							ReceivedData_Summary = new ArrayList<String>();
							ReceivedData_Reset = new ArrayList<String>();
							ReceivedData_Minute = new ArrayList<String>();
							ReceivedData_Daily = new ArrayList<String>();

							Log.d("DebugMessage", "Ask Summary! ");
							SendRequestWristband(mBluetoothLeService.getSupportGattServices(), WatchCommand.LED_getSummaryData());
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				} else if (action.equals(BluetoothAdapter.ACTION_STATE_CHANGED)) {
					final int state = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.ERROR);
					switch (state) {
					case BluetoothAdapter.STATE_OFF:
						Log.d("DebugMessage", "BT 1");
						try {
							unbindService(mServiceConnection);
						} catch (Exception e) {
						}

						StopImproveSpeed();

						BTTurnOff = true;
						WristbandConnected = false;

						CheckConnectionStatus();

						if (Locale.getDefault().getLanguage().equals("fr")) {
							updateNotification("Couper");
						} else if (Locale.getDefault().getLanguage().equals("de")) {
							updateNotification("Trennen");
						} else if (Locale.getDefault().getLanguage().equals("it")) {
							updateNotification("Disconnect");
						} else if (Locale.getDefault().getLanguage().equals("nl")) {
							updateNotification("Loskoppelen");
						} else {
							updateNotification("Disconnect");
						}
						break;
					case BluetoothAdapter.STATE_TURNING_OFF:
						Log.d("DebugMessage", "BT 2");
						try {
							mBluetoothLeService.disconnect();
							unbindService(mServiceConnection);
						} catch (Exception e) {
						}

						StopImproveSpeed();

						BTTurnOff = true;
						WristbandConnected = false;

						CheckConnectionStatus();

						if (Locale.getDefault().getLanguage().equals("fr")) {
							updateNotification("Couper");
						} else if (Locale.getDefault().getLanguage().equals("de")) {
							updateNotification("Trennen");
						} else if (Locale.getDefault().getLanguage().equals("it")) {
							updateNotification("Disconnect");
						} else if (Locale.getDefault().getLanguage().equals("nl")) {
							updateNotification("Loskoppelen");
						} else {
							updateNotification("Disconnect");
						}
						break;
					case BluetoothAdapter.STATE_TURNING_ON:
						break;
					case BluetoothAdapter.STATE_ON:
						// The BLE setup is redone only if this service saw Bluetooth go off. The
						// search restarts 2.5 s later, and only when a band address is known.
						if (BTTurnOff) {
							InitBLE();

							BTTurnOff = false;
							// ConAdd is checked when STATE_ON arrives, not when the delayed search
							// runs.
							if (ConAdd != null) {
								Handler delay = new Handler();
								delay.postDelayed(new Runnable() {
									@Override
									public void run() {
										Log.d("DebugMessage", "Turning On");

										StartImproveSpeed();

										if (Locale.getDefault().getLanguage().equals("fr")) {
											updateNotification("Trouver");
										} else if (Locale.getDefault().getLanguage().equals("de")) {
											updateNotification("Erkenntnis");
										} else if (Locale.getDefault().getLanguage().equals("it")) {
											updateNotification("Scoperta");
										} else if (Locale.getDefault().getLanguage().equals("nl")) {
											updateNotification("Bevinding");
										} else {
											updateNotification("Finding");
										}
									}
								}, 2500);
							}
						}
						break;
					}
				} else if (action.equals("no.nordicsemi.android.dfu.broadcast.BROADCAST_PROGRESS")) {
					int piUpdate = intent.getIntExtra("no.nordicsemi.android.dfu.extra.EXTRA_DATA", 0);

					Log.d("DebugMessage", "Check update progress: " + piUpdate);

					Nordic = piUpdate;

					// Nordic nRF Update display
					if (piUpdate > 0) {
						if (Locale.getDefault().getLanguage().equals("fr")) {
							updateNotification("Mise ?? jour du Firmware");
						} else if (Locale.getDefault().getLanguage().equals("de")) {
							updateNotification("Firmware-Upgrade");
						} else if (Locale.getDefault().getLanguage().equals("it")) {
							updateNotification("Aggiornamento firmware");
						} else if (Locale.getDefault().getLanguage().equals("nl")) {
							updateNotification("Upgrade firmware");
						} else {
							updateNotification("Firmware Upgrade");
						}

						// Progress 99 is treated as completion and shown as 100. Values of 0 or
						// below are not shown.
						FirmwareUpdate_Nordic((piUpdate == 99) ? 100 : piUpdate);
					}
					if (piUpdate == 99) {
						// Nordic nRF Process completed
						Prefs.edit().putBoolean("Wristband_Firmware_Update_Go", false).commit();
						Prefs.edit().putBoolean("Wristband_Nordic_Firmware_Ready", false).commit();
					} else if (piUpdate > 100) {
						// Nordic nRF Process has error

						FirmwareUpdate_Nordic(-999);
						// Progress above 100 is treated as an error. It stops the DFU service and
						// clears both update flags, so the next service discovery takes the normal
						// sync path.
						Intent serviceIntent = new Intent(WB_ANCS_SDK.this, DfuService.class);
						stopService(serviceIntent);

						Prefs.edit().putBoolean("Wristband_Firmware_Update_Go", false).commit();
						Prefs.edit().putBoolean("Wristband_Nordic_Firmware_Ready", false).commit();
					}
				} else if (action.equals("no.nordicsemi.android.dfu.broadcast.BROADCAST_ERROR")) {

				} else if (action.equals("no.nordicsemi.android.dfu.broadcast.BROADCAST_LOG")) {

				}
			} catch (Exception e) {
				e.printStackTrace();
			}

		}
	};
}
