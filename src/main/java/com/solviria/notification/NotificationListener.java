/*
 * Each posted notification's package is matched against the two app tables and the stored SMS
 * package, giving a broadcast action or none. The preferences are read again for every
 * notification. A matching notification's key is recorded in the set for its kind, and a broadcast
 * is sent. On removal the key is dropped, and when that set becomes empty the off broadcast goes
 * out. The two key sets are the only state and live in memory only, so they start empty whenever
 * the service instance is created.
 */
package com.solviria.notification;

import java.util.HashSet;

import android.app.Notification;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.service.notification.NotificationListenerService;
import android.service.notification.StatusBarNotification;

/**
 * Forwards the phone's notifications of the mail and messaging apps that the alert settings allow
 * (Analog_Setting_Alert_Receive_*, each on unless turned off; SMS is the default SMS app stored in
 * Analog_Watch_Notify_SMS_Package_Name) to WB_ANCS_SDK: com.solviria.notification.email.oem.band
 * or ...social.oem.band with Notification=true and Information = title and text, and
 * Notification=false once the last such notification of that kind is gone.
 */
public class NotificationListener extends NotificationListenerService {

	private static final String ACTION_EMAIL = "com.solviria.notification.email.oem.band";
	private static final String ACTION_SOCIAL = "com.solviria.notification.social.oem.band";

	/**
	 * Each row pairs a preference key with a package name.
	 */
	private static final String[][] EMAIL_APPS = {
		{"Analog_Setting_Alert_Receive_Gmail", "com.google.android.gm"},
		{"Analog_Setting_Alert_Receive_YahooMail", "com.yahoo.mobile.client.android.mail"},
		{"Analog_Setting_Alert_Receive_Outlook", "com.microsoft.office.outlook"},
		{"Analog_Setting_Alert_Receive_MyMail", "com.my.mail"},
		{"Analog_Setting_Alert_Receive_GMX", "de.gmx.mobile.android.mail"},
	};

	/**
	 * Both Facebook packages share one key, so a single switch covers both.
	 */
	private static final String[][] SOCIAL_APPS = {
		{"Analog_Setting_Alert_Receive_WhatsApp", "com.whatsapp"},
		{"Analog_Setting_Alert_Receive_Line", "jp.naver.line.android"},
		{"Analog_Setting_Alert_Receive_WeChat", "com.tencent.mm"},
		{"Analog_Setting_Alert_Receive_Skype", "com.skype.raider"},
		{"Analog_Setting_Alert_Receive_Facebook", "com.facebook.katana"},
		{"Analog_Setting_Alert_Receive_Facebook", "com.facebook.orca"},
		{"Analog_Setting_Alert_Receive_Twitter", "com.twitter.android"},
		{"Analog_Setting_Alert_Receive_Hangout", "com.google.android.talk"},
		{"Analog_Setting_Alert_Receive_Viber", "com.viber.voip"},
		{"Analog_Setting_Alert_Receive_Telegram", "org.telegram.messenger"},
	};

	private final HashSet<String> EmailKeys = new HashSet<String>();
	private final HashSet<String> SocialKeys = new HashSet<String>();

	/** The broadcast action for the notification's app, or null when its alert is not wanted. */
	private String actionOf(String packageName) {
		// Read on every call, so a changed switch applies to the next notification without
		// restarting the service.
		SharedPreferences Prefs = getSharedPreferences("Latitude_WristBand", MODE_PRIVATE);
		for (String[] app : EMAIL_APPS) {
			if (app[1].equals(packageName)) {
				return Prefs.getBoolean(app[0], true) ? ACTION_EMAIL : null;
			}
		}
		for (String[] app : SOCIAL_APPS) {
			if (app[1].equals(packageName)) {
				return Prefs.getBoolean(app[0], true) ? ACTION_SOCIAL : null;
			}
		}
		// Checked only after both tables, so a listed app that is also the SMS app follows its own
		// table key. When no SMS package is stored, equals(null) is false and nothing matches.
		if (packageName.equals(Prefs.getString("Analog_Watch_Notify_SMS_Package_Name", null))) {
			return Prefs.getBoolean("Analog_Setting_Alert_Receive_SMS", true) ? ACTION_SOCIAL : null;
		}
		return null;
	}

	@Override
	public void onNotificationPosted(StatusBarNotification sbn) {
		String action = actionOf(sbn.getPackageName());
		// Unmatched or switched-off apps are neither tracked nor broadcast.
		if (action == null) {
			return;
		}
		(action.equals(ACTION_EMAIL) ? EmailKeys : SocialKeys).add(sbn.getKey());

		Bundle extras = sbn.getNotification().extras;
		CharSequence title = extras.getCharSequence(Notification.EXTRA_TITLE);
		CharSequence text = extras.getCharSequence(Notification.EXTRA_TEXT);
		// Falls back to the ticker text when the notification has no body text.
		if (text == null) {
			text = sbn.getNotification().tickerText;
		}
		String info = title == null ? "" : title.toString();
		if (text != null) {
			// A title "Title" with the text "Hi" gives "Title: Hi"; text alone gives "Hi"; neither
			// gives "".
			info = info.length() > 0 ? info + ": " + text : text.toString();
		}

		Intent intent = new Intent(action);
		intent.putExtra("Notification", true);
		intent.putExtra("Information", info);
		sendBroadcast(intent);
	}

	@Override
	public void onNotificationRemoved(StatusBarNotification sbn) {
		String key = sbn.getKey();
		String action = null;
		// The email set is checked first. A key that was never recorded changes nothing, and a key
		// posted twice is held only once, so one removal clears it.
		if (EmailKeys.remove(key)) {
			if (EmailKeys.isEmpty()) {
				action = ACTION_EMAIL;
			}
		} else if (SocialKeys.remove(key) && SocialKeys.isEmpty()) {
			action = ACTION_SOCIAL;
		}
		if (action != null) {
			Intent intent = new Intent(action);
			// The off broadcast carries no Information extra.
			intent.putExtra("Notification", false);
			sendBroadcast(intent);
		}
	}
}
