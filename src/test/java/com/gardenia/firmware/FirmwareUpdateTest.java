/*
 * Drives the firmware update screen against a local FTP server for a band whose model, address and
 * version are stored before each test. Each test puts a version list, and sometimes a firmware
 * file, on the server. It opens the screen directly or through the app's menus or launcher, then
 * waits for the text shown under the band's version. Results are checked through the services the
 * application was asked to start, the bytes of the file handed over, and the flags left in shared
 * preferences.
 */
package com.gardenia.firmware;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.gardenia.smartband.R;
import com.gardenia.smartwatch.SmartWatch;
import com.gardenia.start.Host;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** FirmwareUpdate for a model-10 band running firmware V1.05, against the firmware server on this machine. */
@RunWith(RobolectricTestRunner.class)
public class FirmwareUpdateTest {

	/**
	 * The paired band's address, also the suffix of the Device_Updated flag read after an update.
	 */
	private static final String BAND = "F0:00:00:00:00:02";
	/**
	 * Where the screen should find this band's version list; the missing-file test puts a list in
	 * another folder, so this one is absent.
	 */
	private static final String INI = "Wristband/101/firmware_android.ini";
	/**
	 * The firmware file's content, compared byte for byte with the file whose path the update
	 * service is started with.
	 */
	private static final byte[] FIRMWARE = {0x50, 0x4b, 3, 4, 1, 0x10, 0x38};
	private final Host host = new Host();
	private final SharedPreferences prefs = RuntimeEnvironment.getApplication().getSharedPreferences("Latitude_WristBand", 0);

	@Before
	public void band() {
		prefs.edit().putString("Pairing_Device_MODEL", "MKT16038").putString("Pairing_Device_Address", BAND)
				.putString("Pairing_Device_Version", "V1.05").putLong("Firmware_Last_Check", System.currentTimeMillis()).commit();
	}

	private static Activity open() {
		return Robolectric.buildActivity(FirmwareUpdate.class, new Intent(RuntimeEnvironment.getApplication(), FirmwareUpdate.class)).setup().get();
	}

	/** Waits (at most 10 s) for the screen's worker thread to show its result after the band's version. */
	private static void shows(Activity screen, String expected) throws InterruptedException {
		TextView version = (TextView) screen.findViewById(R.id.firmwareupdate_version);
		// 200 tries of 50 ms give the 10 s limit; idling the main looper each time runs the text
		// updates the worker thread posts to it.
		for (int i = 0; i < 200 && !version.getText().toString().equals(expected); i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertEquals(expected, version.getText().toString());
	}

	/** The last start of the newer band's service asking for a firmware update, or null. */
	private static Intent updateSent() {
		Intent last = null;
		// getNextStartedService removes each start it returns, so each call drains the queue;
		// starts without the update flag are skipped and only the latest flagged one is kept.
		for (Intent i; (i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null; )
			if (i.getBooleanExtra("Wristband_Nordic_Device_Update", false)) last = i;
		return last;
	}

	@Test
	public void settingsRowShowsTheBandUpToDate() throws Exception {
		// The list's first line ends in v105 and the band reports V1.05, so the screen finds
		// nothing newer and shows the listed version in brackets.
		try (FirmwareServer server = new FirmwareServer().put(INI, "v1.0.0 v105\nfirmware_105.zip\n".getBytes(StandardCharsets.US_ASCII))) {
			SmartWatch main = Robolectric.buildActivity(SmartWatch.class).setup().get();
			((DrawerLayout) main.findViewById(R.id.drawer_layout)).openDrawer(GravityCompat.START);
			host.frames(main, Duration.ofMillis(500));
			((ListView) main.findViewById(R.id.left_drawer)).performItemClick(null, 3, 3);
			host.frames(main, Duration.ofSeconds(1));
			Activity setting = host.next(main);
			setting.findViewById(R.id.upgradeRow).performClick();
			Activity screen = host.next(setting);

			shows(screen, "V1.05\n" + screen.getString(R.string.Firmware_Update_Dialog_Update_Newest) + " (v105)");
			assertFalse(screen.findViewById(R.id.Go_Update).isEnabled());
			assertEquals(0, prefs.getInt("Firmware_Update_Status", 0));
		}
	}

	@Test
	public void newerFirmwareGoesToTheBandAndResumesAfterAnInterruption() throws Exception {
		Activity screen;
		// The server stops when this block ends, so the relaunch below cannot reach it; v106 is
		// newer than V1.05, so the screen offers it.
		try (FirmwareServer server = new FirmwareServer().put(INI, "v1.0.0 v106\nfirmware_106.zip\n".getBytes(StandardCharsets.US_ASCII))
				.put("Wristband/101/firmware_106.zip", FIRMWARE)) {
			screen = open();
			shows(screen, "V1.05\n" + screen.getString(R.string.Firmware_Update_Dialog_Update_File_New_Version_Find) + " v106");
			screen.findViewById(R.id.Go_Update).performClick();
			shows(screen, "V1.05\n" + screen.getString(R.string.Firmware_Update_Dialog_Update_Processing));
		}
		Intent update = updateSent();
		assertArrayEquals(FIRMWARE, Files.readAllBytes(new File(update.getStringExtra("Wristband_Update_Path")).toPath()));
		// Status 2 and the per-band flag are left set, and the relaunch below finds the update
		// still pending.
		assertEquals(2, prefs.getInt("Firmware_Update_Status", 0));
		assertTrue(prefs.getBoolean("Device_Updated" + BAND, false));

		// The app is started again while the update is pending and the server cannot be reached: the
		// launcher reopens the screen, which says so and hands the downloaded file over again.
		SmartWatch main = Robolectric.buildActivity(SmartWatch.class).setup().get();
		screen = host.next(main);
		assertTrue(screen instanceof FirmwareUpdate);
		assertEquals(View.VISIBLE, screen.findViewById(R.id.firmwareupdate_resume).getVisibility());
		shows(screen, "V1.05\n" + screen.getString(R.string.Firmware_Update_Dialog_Update_Internet_Error));
		// Drains the starts made so far, so the next call sees only the one the button makes.
		updateSent();
		screen.findViewById(R.id.Go_Update).performClick();
		assertEquals(update.getStringExtra("Wristband_Update_Path"), updateSent().getStringExtra("Wristband_Update_Path"));
	}

	@Test
	public void missingVersionFileShownAsError() throws Exception {
		try (FirmwareServer server = new FirmwareServer().put("Wristband/11/firmware_android.ini", "v1.0.0 v106\n".getBytes(StandardCharsets.US_ASCII))) {
			Activity screen = open();
			// The list sits under folder 11, not 101, so this band has none: the screen shows the
			// general error, not the network one, and offers no update.
			shows(screen, "V1.05\n" + screen.getString(R.string.Firmware_Update_Dialog_Update_Other_Error));
			assertFalse(screen.findViewById(R.id.Go_Update).isEnabled());
		}
	}
}
