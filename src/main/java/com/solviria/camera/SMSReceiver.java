package com.solviria.camera;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Target of WB_ANCS_SDK's per-minute alarm (extra msg = "Per_minutes_ANCS_OEM"): it passes the
 * tick on as the Minute_Repeater_ANCS_OEM broadcast, which makes WB_ANCS_SDK ask for the summary.
 */
public class SMSReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		if ("Per_minutes_ANCS_OEM".equals(intent.getStringExtra("msg"))) {
			context.sendBroadcast(new Intent("Minute_Repeater_ANCS_OEM"));
		}
	}
}
