package com.gardenia.start;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.ComponentName;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;

import com.bridelio.ble.BluetoothLEService_WristBand_ancs;
import com.gardenia.bluetooth.BluetoothLEService_WristBand;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowApplication;

import java.time.Duration;
import java.util.HashMap;
import java.util.Map;

/**
 * The phone around the app, the part of Android that Robolectric leaves to the test: Bluetooth LE
 * on, the runtime permissions granted, the services the app starts and stops run, its bound
 * Bluetooth LE services offered, and time let pass. No logic of the app.
 */
public final class Host {
	private final Application app = RuntimeEnvironment.getApplication();
	private final ShadowApplication shadowApp = shadowOf(app);
	private final Map<String, ServiceController<? extends Service>> running = new HashMap<>();
	private int startId;

	public Host() {
		shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
		shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
		shadowApp.grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.ACCESS_COARSE_LOCATION);
		// As on a phone, unbindService does not call the app's onServiceDisconnected.
		shadowApp.setUnbindServiceCallsOnServiceDisconnected(false);
		offerBound(BluetoothLEService_WristBand.class);
		offerBound(BluetoothLEService_WristBand_ancs.class);
	}

	private void offerBound(Class<? extends Service> cls) {
		ServiceController<? extends Service> c = Robolectric.buildService(cls).create();
		running.put(cls.getName(), c);
		shadowApp.setComponentNameAndServiceForBindServiceForIntent(new Intent(app, cls), new ComponentName(app, cls), c.get().onBind(new Intent(app, cls)));
	}

	@SuppressWarnings("unchecked")
	public <T extends Service> T service(Class<T> cls) {
		ServiceController<? extends Service> c = running.get(cls.getName());
		return c == null ? null : (T) c.get();
	}

	/** Runs what the app asked of the system since the last call: started and stopped services. */
	@SuppressWarnings("unchecked")
	public void pump() {
		for (int guard = 0; guard < 100; guard++) {
			Intent started = shadowApp.getNextStartedService();
			Intent stopped = started == null ? shadowApp.getNextStoppedService() : null;
			if (started == null && stopped == null) {
				// A service that called stopSelf() is destroyed, as on a phone.
				for (java.util.Iterator<Map.Entry<String, ServiceController<? extends Service>>> i = running.entrySet().iterator(); i.hasNext();) {
					Map.Entry<String, ServiceController<? extends Service>> e = i.next();
					if (!e.getKey().startsWith("com.gardenia.bluetooth") && !e.getKey().startsWith("com.bridelio")
							&& shadowOf(e.getValue().get()).isStoppedBySelf()) {
						i.remove();
						e.getValue().destroy();
					}
				}
				return;
			}
			Intent intent = started != null ? started : stopped;
			String name = intent.getComponent().getClassName();
			ServiceController<? extends Service> c = running.get(name);
			if (stopped != null) {
				if (c != null && !name.startsWith("com.gardenia.bluetooth") && !name.startsWith("com.bridelio")) {
					running.remove(name);
					c.destroy();
				}
				continue;
			}
			if (c == null) {
				try {
					c = Robolectric.buildService((Class<? extends Service>) Class.forName(name), intent).create();
				} catch (ClassNotFoundException e) {
					throw new IllegalStateException(e);
				}
				running.put(name, c);
			}
			c.withIntent(intent).startCommand(0, ++startId);
		}
	}

	/** Lets the given time pass on the main looper, running the services started meanwhile. */
	public void idle(Duration d) {
		long step = 100;
		for (long t = 0; t < d.toMillis(); t += step) {
			pump();
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(step));
		}
		pump();
	}

	/** As idle(), drawing the activity's window every frame, so that view animations (the drawer's slide) run. */
	public void frames(Activity a, Duration d) {
		android.graphics.Canvas canvas = new android.graphics.Canvas(
				android.graphics.Bitmap.createBitmap(480, 800, android.graphics.Bitmap.Config.ARGB_8888));
		for (long t = 0; t < d.toMillis(); t += 16) {
			pump();
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
			a.getWindow().getDecorView().draw(canvas);
		}
		pump();
	}

	/** The activity the app started last, built and shown. */
	public Activity next(Activity from) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		if (intent == null) {
			intent = shadowApp.getNextStartedActivity();
		}
		try {
			Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
			return Robolectric.buildActivity(cls, intent).setup().get();
		} catch (ClassNotFoundException e) {
			throw new IllegalStateException(e);
		}
	}
}
