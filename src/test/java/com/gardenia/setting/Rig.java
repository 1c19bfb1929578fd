package com.gardenia.setting;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.provider.Settings;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.gardenia.smartband.R;
import com.gardenia.smartwatch.SmartWatch;
import com.gardenia.start.Host;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.Duration;
import java.util.Map;

/** The user's hands on the settings screens: a paired band, the drawer, taps and dialogs. No app logic. */
final class Rig {
	static final String NEW = "MKT16038", EIGHT_ALARMS = "MKT16008", OLD = "MKT13069";

	static Application app() {
		return RuntimeEnvironment.getApplication();
	}

	static SharedPreferences prefs() {
		return app().getSharedPreferences("Latitude_WristBand", 0);
	}

	/** A band of this model paired, and the app allowed to read notifications. */
	static void band(String model) {
		prefs().edit().putString("Pairing_Device_MODEL", model).putString("Pairing_Device_Address", "C4:BE:84:1A:2B:3C").commit();
		Settings.Secure.putString(app().getContentResolver(), "enabled_notification_listeners",
				app().getPackageName() + "/com.solviria.notification.NotificationListener");
	}

	/** The launcher's screen, its drawer opened and the item with this title tapped: the screen it started. */
	static Activity fromDrawer(Host host, int title) {
		SmartWatch main = Robolectric.buildActivity(SmartWatch.class).setup().get();
		ListView list = main.findViewById(R.id.left_drawer);
		((DrawerLayout) main.findViewById(R.id.drawer_layout)).openDrawer(GravityCompat.START);
		host.frames(main, Duration.ofMillis(700));
		for (int i = 0; i < list.getCount(); i++)
			if (main.getString(title).equals(((Map<?, ?>) list.getItemAtPosition(i)).get("Menu_Title")))
				list.performItemClick(list, i, i);
		host.frames(main, Duration.ofMillis(700));
		return host.next(main);
	}

	/** Settings opened as the drawer opens it. */
	static ActivityController<Setting> settings() {
		return Robolectric.buildActivity(Setting.class, new Intent(app(), Setting.class)).setup();
	}

	/** The screen the given one started, opened. */
	static ActivityController<? extends Activity> next(Activity from) throws Exception {
		Intent i = shadowOf(from).getNextStartedActivity();
		return Robolectric.buildActivity(Class.forName(i.getComponent().getClassName()).asSubclass(Activity.class), i).setup();
	}

	static void idle() {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
	}

	static void tap(Activity a, int id) {
		a.findViewById(id).performClick();
		idle();
	}

	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	static AlertDialog dialog() {
		return (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
	}

	static void ok() {
		dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
	}

	/** Turns the number picker of the open dialog to this value and presses its positive button. */
	static NumberPicker pick(int value) {
		NumberPicker p = find(dialog().getWindow().getDecorView(), NumberPicker.class);
		p.setValue(value);
		ok();
		return p;
	}

	static <T extends View> T find(View v, Class<T> type) {
		if (type.isInstance(v)) return type.cast(v);
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				T t = find(((ViewGroup) v).getChildAt(i), type);
				if (t != null) return t;
			}
		return null;
	}

	/** Forgets the services the app asked for so far. */
	static void quiet() {
		shadowOf(app()).clearStartedServices();
	}

	/** The last start the app asked of the service whose class name ends so, or null. */
	static Intent started(String service) {
		Intent last = null;
		for (Intent i; (i = shadowOf(app()).getNextStartedService()) != null; )
			if (i.getComponent().getClassName().endsWith(service)) last = i;
		return last;
	}

	/** Whether the app last asked the newer band's service to send this. */
	static boolean sent(String extra) {
		Intent i = started("WB_ANCS_SDK");
		return i != null && i.getBooleanExtra(extra, false);
	}
}
