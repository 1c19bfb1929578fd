package com.solviria.camera;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

/**
 * Started by WB_ANCS_SDK; while it runs it watches the phone's call state. A ringing call sends
 * com.solviria.notification.call.coming.oem.band with Information = the caller's number; a call
 * that stops ringing without being answered sends ...call.miss.oem.band with Notification=true and
 * the same Information.
 */
public class IncommingCallReceiver extends Service {

	private TelephonyManager Telephony;
	private boolean Ringing = false;
	private String Number = "";

	private final PhoneStateListener CallListener = new PhoneStateListener() {
		@Override
		public void onCallStateChanged(int state, String incomingNumber) {
			if (state == TelephonyManager.CALL_STATE_RINGING) {
				Ringing = true;
				Number = incomingNumber == null ? "" : incomingNumber;
				Intent intent = new Intent("com.solviria.notification.call.coming.oem.band");
				intent.putExtra("Information", Number);
				sendBroadcast(intent);
			} else if (state == TelephonyManager.CALL_STATE_OFFHOOK) {
				Ringing = false;
			} else if (state == TelephonyManager.CALL_STATE_IDLE && Ringing) {
				Ringing = false;
				Intent intent = new Intent("com.solviria.notification.call.miss.oem.band");
				intent.putExtra("Notification", true);
				intent.putExtra("Information", Number);
				sendBroadcast(intent);
			}
		}
	};

	@Override
	public void onCreate() {
		super.onCreate();
		Telephony = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
		Telephony.listen(CallListener, PhoneStateListener.LISTEN_CALL_STATE);
	}

	@Override
	public void onDestroy() {
		Telephony.listen(CallListener, PhoneStateListener.LISTEN_NONE);
		super.onDestroy();
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
