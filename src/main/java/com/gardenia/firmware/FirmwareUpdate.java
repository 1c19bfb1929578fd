/*
 * A screen that finds, downloads and hands band firmware to the band service. On creation it runs
 * a version check over FTP on a worker thread, and the thread's result code reaches msgHandler on
 * the UI thread. A CHECK_NEWER result leaves FirmwareFileName set, so the button downloads first.
 * A DOWNLOADED result leads straight to StartUpdate, which starts WB_ANCS_SDK with the file path.
 * ProgressReceiver then follows the service's broadcasts and moves Firmware_Update_Status back to
 * 0 on success, or to 1 on error so the file can be handed over again.
 */
package com.gardenia.firmware;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.gardenia.main.DataProcess;
import com.gardenia.smartband.R;
import com.solviria.sdk.oemband.WB_ANCS_SDK;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.SocketException;

import org.apache.commons.net.ftp.FTP;
import org.apache.commons.net.ftp.FTPClient;

/**
 * Firmware update screen. Finds the newest band firmware over FTP in SmartWatch's scheme, downloads
 * it and, for model 10, hands it to WB_ANCS_SDK, whose DFU service carries it to the band.
 *
 * Prefs "Firmware_Update_Status": 0 no update pending, 1 firmware downloaded and ready, 2 handed
 * to the band service (updating). SmartWatch reopens this screen while it is 1 or 2.
 *
 * firmware_android.ini in the model's folder:
 *   line 1, as SmartWatch reads it: "vA.B.C vXYZ", the app version the firmware needs (digits at
 *           1, 3, 5) and the band firmware version (digits at 8, 9, 10), one separator between;
 *   line 2: the name of the firmware file (a DFU zip) in the same folder.
 */
public class FirmwareUpdate extends Activity {

	/**
	 * Connection settings used by Connect; FW_Path keeps this value only when SetPath finds no
	 * folder for the model.
	 */
	private String FTP_Host 		= "ftp.firmware.example";
	private String FTP_User 		= "user";
	private String FTP_Pw 			= "<FTP_PASSWORD>";
	private String FW_Path  		= "/Wristband/0/";

	/**
	 * Result codes that the worker threads send to msgHandler as Message.what.
	 */
	private static final int CHECK_NEWER = 0;
	private static final int CHECK_NEWEST = 1;
	private static final int CHECK_UPDATE_APP = 2;
	private static final int INTERNET_ERROR = 3;
	private static final int OTHER_ERROR = 4;
	private static final int DOWNLOADED = 5;

	private DataProcess DRFunc;
	private SharedPreferences Prefs;

	private TextView VersionText, ResumeText;
	private Button Go_Update;
	private ProgressDialog Dialog;

	private String BandVersion = "----";
	private String NewestVersion = "";
	/**
	 * Non-null only from a CHECK_NEWER result until the download succeeds. The button uses it to
	 * choose downloading over a direct hand-over.
	 */
	private String FirmwareFileName = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getActionBar().setDisplayHomeAsUpEnabled(true);
		getActionBar().setTitle(getString(R.string.Firmware_Update_Title));
		setContentView(R.layout.firmware_update);

		DRFunc = (DataProcess) getApplicationContext();
		Prefs = getSharedPreferences(getString(R.string.app_prefs_name), Context.MODE_PRIVATE);

		VersionText = (TextView) findViewById(R.id.firmwareupdate_version);
		ResumeText = (TextView) findViewById(R.id.firmwareupdate_resume);
		Go_Update = (Button) findViewById(R.id.Go_Update);

		BandVersion = Prefs.getString("Pairing_Device_Version", "----");
		VersionText.setText(BandVersion);

		int Status = Prefs.getInt("Firmware_Update_Status", 0);
		// The resume notice shows while a downloaded or handed-over update is still pending,
		// status 1 or 2.
		ResumeText.setVisibility(Status == 1 || Status == 2 ? View.VISIBLE : View.GONE);
		// FirmwareFileName is still null here, so only a pending update with the file on disk can
		// enable the button before the check ends.
		Go_Update.setEnabled(CanUpdate());
		Go_Update.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Disabled at once so a second tap cannot start another download or hand-over
				// while one runs.
				Go_Update.setEnabled(false);
				if (FirmwareFileName != null) {
					Download();
				} else {
					StartUpdate();
				}
			}
		});

		IntentFilter filter = new IntentFilter(WB_ANCS_SDK.WRISTBAND_STATUS_UPGRADE_PROGRESS);
		// From API 33 a runtime receiver must state whether it is exported. RECEIVER_NOT_EXPORTED
		// takes only broadcasts sent within this app.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			registerReceiver(ProgressReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			registerReceiver(ProgressReceiver, filter);
		}

		CheckVersion();
	}

	@Override
	protected void onDestroy() {
		// Pairs with the registration in onCreate. A receiver left registered would outlive the
		// activity.
		unregisterReceiver(ProgressReceiver);
		if (Dialog != null) Dialog.dismiss();
		super.onDestroy();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		onBackPressed();
		return true;
	}

	/**
	 * Only model 10 has a carrier for the file (WB_ANCS_SDK). A newer firmware found on the server
	 * is downloaded first; a file downloaded earlier with the update still pending is handed over
	 * again without the server.
	 */
	private boolean CanUpdate() {
		// Example: model 10, no newer firmware found, status 2 and firmware_update.zip present
		// gives true, so the earlier file can be handed over again.
		return DRFunc.getDeviceModel() == 10 && (FirmwareFileName != null
				|| (Prefs.getInt("Firmware_Update_Status", 0) != 0 && getFirmwareFile().exists()));
	}

	private File getFirmwareFile() {
		// FTPDownload gives the file this name only after a complete transfer, so its existence
		// means a whole file.
		return new File(getFilesDir(), "firmware_update.zip");
	}

	private void ShowDialog(int message) {
		if (Dialog != null) Dialog.dismiss();
		Dialog = new ProgressDialog(this);
		Dialog.setTitle(getString(R.string.Firmware_Update_Dialog_Title));
		Dialog.setMessage(getString(message));
		Dialog.setCancelable(false);
		Dialog.show();
	}

	private void CheckVersion() {
		ShowDialog(R.string.Firmware_Update_Dialog_Finding);
		new Thread(new Runnable() {
			public void run() {
				msgHandler.sendEmptyMessage(FTPCheckVersion());
			}
		}).start();
	}

	private void Download() {
		ShowDialog(R.string.Firmware_Update_Dialog_Update_File_Downloading);
		new Thread(new Runnable() {
			public void run() {
				msgHandler.sendEmptyMessage(FTPDownload());
			}
		}).start();
	}

	/** Hands the downloaded file to the band service (model 10 only). */
	private void StartUpdate() {
		String Address = Prefs.getString("Pairing_Device_Address", "----");
		// Status 2 is stored before the service starts, so a reopened screen still knows an update
		// is under way. commit writes at once.
		Prefs.edit().putInt("Firmware_Update_Status", 2).commit();
		Prefs.edit().putBoolean("Device_Updated" + Address, true).commit();
		ResumeText.setVisibility(View.GONE);

		Intent Update = new Intent(FirmwareUpdate.this, WB_ANCS_SDK.class);
		// Extras that tell WB_ANCS_SDK to run its update and where the zip lies.
		Update.putExtra("Wristband_Nordic_Device_Update", true);
		Update.putExtra("Wristband_Update_Path", getFirmwareFile().getAbsolutePath());
		startService(Update);

		VersionText.setText(BandVersion + "\n" + getString(R.string.Firmware_Update_Dialog_Update_Processing));
	}

	/**
	 * Built while the activity is constructed on the UI thread, so handleMessage runs there and
	 * may touch views. The workers send only result codes.
	 */
	private Handler msgHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Results that arrive after the screen is closing are dropped rather than applied to
			// views being torn down.
			if (isFinishing()) return;
			if (Dialog != null) Dialog.dismiss();
			Dialog = null;
			switch (msg.what) {
			case CHECK_NEWER:
				VersionText.setText(BandVersion + "\n"
						+ getString(R.string.Firmware_Update_Dialog_Update_File_New_Version_Find) + " " + NewestVersion);
				Go_Update.setEnabled(CanUpdate());
				break;
			case CHECK_NEWEST:
				VersionText.setText(BandVersion + "\n"
						+ getString(R.string.Firmware_Update_Dialog_Update_Newest) + " (" + NewestVersion + ")");
				Go_Update.setEnabled(false);
				// The band already runs the newest firmware, so an update left pending has ended.
				if (Prefs.getInt("Firmware_Update_Status", 0) != 0) {
					Prefs.edit().putInt("Firmware_Update_Status", 0).commit();
					Prefs.edit().putBoolean("Device_Updated" + Prefs.getString("Pairing_Device_Address", "----"), true).commit();
					ResumeText.setVisibility(View.GONE);
				}
				break;
			case CHECK_UPDATE_APP:
				VersionText.setText(BandVersion + "\n" + getString(R.string.Firmware_Update_Dialog_Update_App));
				break;
			case INTERNET_ERROR:
				VersionText.setText(BandVersion + "\n" + getString(R.string.Firmware_Update_Dialog_Update_Internet_Error));
				Go_Update.setEnabled(CanUpdate());
				break;
			case OTHER_ERROR:
				VersionText.setText(BandVersion + "\n" + getString(R.string.Firmware_Update_Dialog_Update_Other_Error));
				Go_Update.setEnabled(CanUpdate());
				break;
			case DOWNLOADED:
				Prefs.edit().putInt("Firmware_Update_Status", 1).commit();
				// The name is cleared so a later tap hands over the stored file instead of
				// downloading again.
				FirmwareFileName = null;
				StartUpdate();
				break;
			}
		}
	};

	/** Progress of the band service's update: Update_Percentage is 0..1000 (1000 done), -9990 on error. */
	private BroadcastReceiver ProgressReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// A missing extra reads as 0, which matches no branch and changes nothing.
			int Percentage = intent.getIntExtra("Update_Percentage", 0);
			if (Percentage >= 1000) {
				Prefs.edit().putInt("Firmware_Update_Status", 0).commit();
				ResumeText.setVisibility(View.GONE);
				Go_Update.setEnabled(false);
				VersionText.setText(BandVersion + "\n" + getString(R.string.Firmware_Update_Dialog_Update_Finished));
			} else if (Percentage > 0) {
				VersionText.setText(BandVersion + "\n" + getString(R.string.Firmware_Update_Dialog_Update_Processing)
						+ " " + (Percentage / 10) + " %");
			} else if (Percentage == -9990) {
				// The downloaded file stays, so the update can be started again.
				Prefs.edit().putInt("Firmware_Update_Status", 1).commit();
				ResumeText.setVisibility(View.VISIBLE);
				Go_Update.setEnabled(CanUpdate());
				VersionText.setText(BandVersion + "\n" + getString(R.string.Firmware_Update_Dialog_Update_Other_Error));
			}
		}
	};

	// SmartWatch's folders by getDeviceModel_FW(): 0 to 15 (14 has none, so the path stays as it was).
	private static final String[] FW_Folders = {"101", "0", "1", "2", "3", "4", "5", "8", "9", "10", "11", "12", "13", "16", null, "18"};

	private void SetPath() {
		// Indexed by getDeviceModel_FW, which must be 0 to 15. For example 7 gives
		// "/Wristband/8/".
		String Folder = FW_Folders[DRFunc.getDeviceModel_FW()];
		if (Folder != null) {
			FW_Path = "/Wristband/" + Folder + "/";
		}
	}

	private FTPClient Connect() throws IOException {
		FTPClient client = new FTPClient();
		client.setConnectTimeout(5000);
		// Connect, command and data timeouts of 5000 ms keep a dead server from holding the worker
		// thread for long.
		client.setDefaultTimeout(5000);
		client.connect(FTP_Host);
		client.enterLocalPassiveMode();
		client.setDataTimeout(5000);
		if (!client.login(FTP_User, FTP_Pw)) {
			client.disconnect();
			// A refused login is raised as an IOException subclass, so callers report it as
			// INTERNET_ERROR.
			throw new SocketException("login");
		}
		// Binary type keeps the zip's bytes unaltered; ASCII mode could rewrite line endings.
		client.setFileType(FTP.BINARY_FILE_TYPE);
		client.setFileTransferMode(FTP.STREAM_TRANSFER_MODE);
		return client;
	}

	private static void Close(FTPClient client) {
		try {
			// Failures while closing are ignored, since the transfer has already finished or
			// failed on its own.
			client.logout();
			client.disconnect();
		} catch (IOException e) {
		}
	}

	/** Runs on a worker thread; reads firmware_android.ini as SmartWatch.FTPCheckVersion does. */
	private int FTPCheckVersion() {
		SetPath();
		FTPClient client;
		File fw_version;
		try {
			client = Connect();
			// A temporary copy in the cache dir, deleted once both lines are read.
			fw_version = File.createTempFile("Firmware", ".txt", getCacheDir());
			FileOutputStream fos = new FileOutputStream(fw_version);
			client.retrieveFile(FW_Path + "firmware_android.ini", fos);
			fos.close();
			Close(client);
		} catch (IOException e) {
			Log.d("DebugMessage", "Connection fail");
			return INTERNET_ERROR;
		}

		try {
			BufferedReader br = new BufferedReader(new InputStreamReader(new FileInputStream(fw_version)));
			String strLine = br.readLine();
			String FileLine = br.readLine();
			br.close();
			fw_version.delete();

			// Example "v1.2.3 v456": digits at 1, 3, 5 give 123 for the app, and digits at 8, 9,
			// 10 give 456 for the band. NewestVersion then becomes "v456".
			int AppVersion = Integer.valueOf(strLine.substring(1, 2)+strLine.substring(3, 4)+strLine.substring(5, 6));
			int WBVersion = Integer.valueOf(strLine.substring(8, 9)+strLine.substring(9, 10)+strLine.substring(10, 11));

			String App = getString(R.string.app_version);
			String WB = Prefs.getString("Pairing_Device_Version", "----");

			int AppVersion_ex = Integer.valueOf(App.substring(1, 2)+App.substring(3, 4)+App.substring(5, 6));
			// The default "----" yields "---", which throws NumberFormatException and ends in
			// OTHER_ERROR.
			int WBVersion_ex = Integer.valueOf(WB.substring(1, 2)+WB.substring(3, 4)+WB.substring(4, 5));

			NewestVersion = strLine.substring(7, 11);
			// The order matters: a band already on the newest firmware wins, then an app too old
			// to carry the firmware, and only then is the file name needed.
			if (WBVersion_ex >= WBVersion) return CHECK_NEWEST;
			if (AppVersion_ex < AppVersion) return CHECK_UPDATE_APP;
			if (FileLine == null || FileLine.trim().length() == 0) return OTHER_ERROR;
			FirmwareFileName = FileLine.trim();
			return CHECK_NEWER;
		} catch (Exception e) {
			Log.d("DebugMessage", "Any Error of Getting File");
			return OTHER_ERROR;
		}
	}

	/** Runs on a worker thread; fetches the file that line 2 of the ini names. */
	private int FTPDownload() {
		try {
			FTPClient client = Connect();
			// Written under a temporary name and renamed only on success, so a broken transfer
			// never carries the name that CanUpdate checks.
			File part = new File(getFilesDir(), "firmware_update.part");
			FileOutputStream fos = new FileOutputStream(part);
			// Uses the FW_Path that the last check set. retrieveFile returns false when the server
			// refuses the file.
			boolean done = client.retrieveFile(FW_Path + FirmwareFileName, fos);
			fos.close();
			Close(client);
			if (!done || !part.renameTo(getFirmwareFile())) {
				part.delete();
				return OTHER_ERROR;
			}
			return DOWNLOADED;
		} catch (IOException e) {
			Log.d("DebugMessage", "Connection fail");
			return INTERNET_ERROR;
		}
	}
}
