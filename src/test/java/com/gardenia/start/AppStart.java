package com.gardenia.start;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManagerGlobal;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.time.Duration;

import com.gardenia.standin.OldWristBand;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * Starts the app as the launcher would, with Robolectric as the Android host: the application named
 * in the manifest is created by Robolectric, the host turns Bluetooth on, grants the permissions the
 * manifest asks for, puts the band stand-in in range and launches the manifest's launcher activity.
 * It then lets the main looper run for a while, prints the texts of the visible views and writes a
 * picture of the screen to target/app-start.png. It holds no logic of the app.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

	private static final int IDLE_STEPS = 12;
	private static final long IDLE_STEP_MS = 250;

	@Test
	public void start() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		System.out.println("Application: " + app.getClass().getName());

		// The host: a phone with Bluetooth LE, switched on.
		PackageManager pm = app.getPackageManager();
		shadowOf(pm).setSystemFeature(PackageManager.FEATURE_BLUETOOTH, true);
		shadowOf(pm).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
		BluetoothAdapter adapter = ((BluetoothManager) app.getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter();
		shadowOf(adapter).setState(BluetoothAdapter.STATE_ON);
		shadowOf(adapter).setEnabled(true);

		// The user has granted every permission the manifest asks for.
		PackageInfo info = pm.getPackageInfo(app.getPackageName(), PackageManager.GET_PERMISSIONS);
		if (info.requestedPermissions != null)
			shadowOf(app).grantPermissions(info.requestedPermissions);

		// A band in range (the stand-in of stubs/): the app connects to it only once it is paired.
		new OldWristBand().putInRange();

		// The launcher starts the activity that answers MAIN/LAUNCHER.
		Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
		ResolveInfo launcher = pm.resolveActivity(launch, 0);
		launch.setClassName(launcher.activityInfo.packageName, launcher.activityInfo.name);
		System.out.println("Launcher activity: " + launcher.activityInfo.name);
		@SuppressWarnings("unchecked")
		Class<? extends Activity> launcherClass = (Class<? extends Activity>) Class.forName(launcher.activityInfo.name);
		Activity activity = Robolectric.buildActivity(launcherClass, launch).setup().get();

		// Let the app's timers and handlers run for a few seconds of real and looper time.
		for (int i = 0; i < IDLE_STEPS; i++) {
			Thread.sleep(IDLE_STEP_MS);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(IDLE_STEP_MS));
		}
		System.out.println("Activity finishing: " + activity.isFinishing());

		// Every window on screen, the activity's first.
		WindowManagerGlobal wm = WindowManagerGlobal.getInstance();
		for (String name : wm.getViewRootNames()) {
			View root = wm.getRootView(name);
			System.out.println("Window " + name + ":");
			printTexts(root, "  ");
		}

		View decor = activity.getWindow().getDecorView();
		File out = new File("target", "app-start.png");
		out.getParentFile().mkdirs();
		Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
		decor.draw(new Canvas(bitmap));
		OutputStream os = new FileOutputStream(out);
		try {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, os);
		} finally {
			os.close();
		}
		System.out.println("Screen: " + out.getPath() + " (" + decor.getWidth() + "x" + decor.getHeight() + ")");
	}

	private static void printTexts(View v, String indent) {
		// Views hidden, or laid out off the screen (the ViewPager's other pages), are left out.
		if (!v.isShown() || !v.getGlobalVisibleRect(new Rect()))
			return;
		if (v instanceof TextView) {
			CharSequence text = ((TextView) v).getText();
			if (text != null && text.length() > 0)
				System.out.println(indent + idName(v) + " \"" + text + "\"");
		}
		if (v instanceof ViewGroup) {
			ViewGroup g = (ViewGroup) v;
			for (int i = 0; i < g.getChildCount(); i++)
				printTexts(g.getChildAt(i), indent);
		}
	}

	private static String idName(View v) {
		String type = v.getClass().getSimpleName();
		if (v.getId() == View.NO_ID)
			return type;
		try {
			return type + " " + v.getResources().getResourceEntryName(v.getId());
		} catch (Exception e) {
			return type;
		}
	}
}
