/*
 * Main screen for a paired wristband: it hosts three data pages in a ViewPager, a navigation
 * drawer, a battery and connection header, and a day selector. A 250 ms Timer posts Go_Update
 * messages to msgHandler. On the main thread, msgHandler polls the application-wide DataProcess
 * (DRFunc) for battery, sync, shake, database and connection state, then refreshes the header and
 * the pages. The arrows, a long press on the date and the date picker all set Data_time, pass it
 * to DRFunc and call ArrawDisplay to redraw. At startup ResumeFwUpdate either reopens an
 * interrupted firmware update or, at most every 12 hours, checks an FTP server on a worker thread
 * and signals CKFW_msgHandler to show a notice.
 */
package com.gardenia.smartwatch;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.ActionBarDrawerToggle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.GravityCompat;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.support.v4.widget.ViewDragHelper;
import android.text.SpannableString;
import android.text.style.RelativeSizeSpan;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.gardenia.firmware.FirmwareUpdate;
import com.gardenia.main.Background;
import com.gardenia.main.DataProcess;
import com.gardenia.mainframe.main_dataview;
import com.gardenia.mainframe.main_graphview;
import com.gardenia.mainframe.main_sleepview;
import com.gardenia.report.Report_Tab_Holder;
import com.gardenia.setting.Setting;
import com.gardenia.setting.Setting_About;
import com.gardenia.smartband.R;
import com.gardenia.ulity.CustomTypefaceSpan;
import com.gardenia.ulity.PagerAdapter;
import com.gardenia.ulity.SlidingMenuAdapter;
import com.gardenia.workout.Workout_History;

import java.io.BufferedReader;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.reflect.Field;
import java.net.SocketException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.Vector;

import org.apache.commons.net.ftp.FTP;
import org.apache.commons.net.ftp.FTPClient;

public class SmartWatch extends FragmentActivity{
	/**
	 * Request code sent with the Bluetooth enable intent and matched again in onActivityResult.
	 */
	private static final int REQUEST_ENABLE_BT =1;
	/**
	 * Message code that the timer posts on every tick and that msgHandler handles.
	 */
	private static final int Go_Update =16;
	
	private ImageView ConnectionStatus,ConnectionStatus_2;
	/**
	 * Drawer rows. Each row is a map holding the original menu index under Menu_Icon and the label
	 * under Menu_Title; MenuMapping and RedrawListTable rebuild it.
	 */
	private ArrayList<HashMap<String, Object>> DataList;
	private BluetoothAdapter mBluetoothAdapter;
    private ActionBarDrawerToggle mDrawerToggle;
    private ListView mDrawerList;
    private PagerAdapter mPagerAdapter;    
    private DataProcess DRFunc;
    private TextView BatteryIcon,BatteryStatus,BatteryText,LeftArrow,DisplayDate,RightArrow;
    /**
     * Data_time is the day whose data is shown and Current_date the moment of the latest check.
     * Saved_date is the day the timer last saw, so it can notice midnight.
     */
    private Calendar Data_time = Calendar.getInstance(),Current_date = Calendar.getInstance(),Saved_date=Calendar.getInstance();
    private SimpleDateFormat sdf = new SimpleDateFormat("EEE, MMM dd");
    private DrawerLayout mDrawerLayout;
    private Timer UITimer;
    /**
     * HaveShake records that a shake was just passed to the pages, so the next database reload
     * leaves out the data page. NoSyncWeb selects the five-entry menu without the sync item.
     */
    private boolean HaveShake=false,NoSyncWeb=true;
    private ProgressBar watch_sync;
    /**
     * Permissions still missing after CheckPermission; RequestPermission asks for exactly this
     * list.
     */
    private ArrayList<String> PremissionRequestList;
    private final int MY_PERMISSION_CODE = 10;
    private int debug_permission_count= 0;
    boolean warning_message_read = false;
	/**
	 * Set by the first Back press and cleared 1500 ms later; a second press inside that window
	 * exits.
	 */
	private boolean doubleBackToExitPressedOnce = false;
    
    
	/**
	 * Created on the main thread without a Looper argument, so messages run on the UI thread. The
	 * worker thread in ResumeFwUpdate sends what 0 here because dialogs must be shown from the UI
	 * thread.
	 */
	Handler CKFW_msgHandler = new Handler()
    {
    	public void handleMessage(Message msg)
		{
			switch(msg.what)
			{
				case 0: //Check Firmware Update
						 AlertDialog.Builder dialog = new AlertDialog.Builder(SmartWatch.this);
						 dialog.setTitle(SmartWatch.this.getString(R.string.Firmware_Avaliable));				 
						 dialog.setCancelable(false);
				         // The listener is empty, so the button only closes the dialog; with
				         // setCancelable(false) it is the only way to close it.
				         dialog.setPositiveButton(SmartWatch.this.getString(R.string.Firmware_Avaliable_Selection),
				         new DialogInterface.OnClickListener() 
				         {
				             public void onClick(DialogInterface dialog, int which)
				             {
				             }
				         });
				         dialog.show();
				break;
				default:	
					break;
			}
			super.handleMessage(msg);	
    	}
    };
    
    /**
     * Server, login and folder for the firmware version check; FTPCheckVersion overwrites FW_Path
     * from the firmware model before each download.
     */
    private String FTP_Host 		= "ftp.firmware.example";
	private String FTP_User 		= "user";
	private String FTP_Pw 			= "<FTP_PASSWORD>";
	private String FW_Path  		= "/Wristband/0/";
    
    /**
     * Runs on the main thread on every timer tick, so all view changes here happen on the UI
     * thread; it only reads DataProcess state and redraws.
     */
    Handler msgHandler = new Handler()
    {
    	public void handleMessage(Message msg)
		{
			switch(msg.what)
			{
				case Go_Update:
					// Battery is shown only for model 10; other models, and a level of 0, clear
					// the icon and hide the percentage.
					if(DRFunc.getDeviceModel() ==10)
					{					
						if(DRFunc.getDeviceBatterLevel() ==0)
						{
							BatteryIcon.setText("");
							BatteryText.setVisibility(View.GONE);
							BatteryStatus.setText("");
						}
						else
						{
							BatteryText.setVisibility(View.VISIBLE);
							int BValue = DRFunc.getDeviceBatterLevel();
							
							// Picks one of five icon characters from the font set in InitComp, one
							// per 20-point band: 80 and above, 60–79, 40–59, 20–39, below 20.
							if(BValue >= 80)
							{
								BatteryIcon.setText("\uf240");
							}
							else if(BValue >= 60)
							{
								BatteryIcon.setText("\uf241");
							}
							else if(BValue >= 40)
							{
								BatteryIcon.setText("\uf242");
							}
							else if(BValue >= 20)
							{
								BatteryIcon.setText("\uf243");
							}
							else
							{
								BatteryIcon.setText("\uf244");
							}

							//Display Color
							if(BValue > 50 )
								BatteryIcon.setTextColor(Color.rgb(204-(BValue-50)*204/50, 204, 0));
							else					
								BatteryIcon.setTextColor(Color.rgb(204, BValue*204/50, 0));							
							
							BatteryText.setText(new StringBuilder().append(DRFunc.getDeviceBatterLevel()).append("%").toString());
						}
					}
					else
					{
						BatteryIcon.setText("");
						BatteryText.setVisibility(View.GONE);
						BatteryStatus.setText("");
					}
					
					// The spinner follows DRFunc's syncing flag; INVISIBLE keeps its space in the
					// layout so the header does not shift.
					if(DRFunc.getwatch_syncing())
					{
						watch_sync.setVisibility(View.VISIBLE);
					}
					else
					{
						watch_sync.setVisibility(View.INVISIBLE);
					}
					
					Calendar current= Calendar.getInstance(); 
					// This local formatter shadows the field sdf; comparing yy-MM-dd strings tests
					// whether two instants fall on the same calendar day.
					SimpleDateFormat sdf = new SimpleDateFormat("yy-MM-dd"); 
					if(sdf.format(DRFunc.GetDBTime().getTime()).equals(sdf.format(current.getTime())))
					{
						// Shake events reach the pages only when the database day is today. The
						// data and graph pages get it, then offShake clears the flag so it is
						// delivered once.
						if(DRFunc.getShake())
						{					
							HaveShake = true;
							((main_dataview)mPagerAdapter.getItem(0)).DataShake();
							((main_graphview)mPagerAdapter.getItem(1)).DataShake();
							
							DRFunc.offShake();
						}
					}
					
					// When the database reports an update, the daily data is reloaded into the
					// pages. Right after a shake the data page is left out of this reload and
					// HaveShake is cleared, so only a later update refreshes it.
					if(DRFunc.getDBstatus())
					{										
						if(!HaveShake)
						{
							DRFunc.LoadDailyData();
							((main_dataview)mPagerAdapter.getItem(0)).DataReload(false);
							((main_graphview)mPagerAdapter.getItem(1)).DataReload();
							((main_sleepview)mPagerAdapter.getItem(2)).DataReload();
						}
						else
						{
							HaveShake=false;
							DRFunc.LoadDailyData();
							((main_graphview)mPagerAdapter.getItem(1)).DataReload();
							((main_sleepview)mPagerAdapter.getItem(2)).DataReload();
						}
						
						// FirstSync holds only until the first database update after launch. That
						// pass reloads all three pages and, if the database day is today, resets
						// Data_time to now and redraws the header.
						if(FirstSync)
						{
							DRFunc.LoadDailyData();
							((main_dataview)mPagerAdapter.getItem(0)).DataReload(false);
							((main_graphview)mPagerAdapter.getItem(1)).DataReload();
							((main_sleepview)mPagerAdapter.getItem(2)).DataReload();
							
							if(sdf.format(DRFunc.GetDBTime().getTime()).equals(sdf.format(current.getTime())))
							{
								Data_time = Calendar.getInstance();
								DRFunc.SetDBTime(Data_time);
								
								ArrawDisplay();
							}							
							FirstSync =false;
						}	
						// Called once per handled database update, after all reload work is done.
						DRFunc.setDBstatus();
					}
					
					
					
					// Model 7 uses the seven-entry mPics_ex, other models the six-entry mPics. A
					// connection value of 1 shows entry 0 on ConnectionStatus, and 0 clears both
					// views. Any other value n shows entry n−1 on ConnectionStatus_2; for example,
					// 3 shows the third image. The arrays cover values 1 to 6, or 1 to 7 for model
					// 7.
					if(DRFunc.getDeviceModel()==7)
					{
						if(DRFunc.GetDeviceConnection()==1)
						{
							ConnectionStatus.setBackgroundResource(mPics_ex[DRFunc.GetDeviceConnection()-1]);
							ConnectionStatus_2.setBackgroundColor(Color.TRANSPARENT);
						}
						else
						{
							if(DRFunc.GetDeviceConnection()==0)
							{
								ConnectionStatus.setBackgroundColor(Color.TRANSPARENT);
								ConnectionStatus_2.setBackgroundColor(Color.TRANSPARENT);
							}
							else
							{
								ConnectionStatus_2.setBackgroundResource(mPics_ex[DRFunc.GetDeviceConnection()-1]);
								ConnectionStatus.setBackgroundColor(Color.TRANSPARENT);
							}
						}
					}
					else
					{
						if(DRFunc.GetDeviceConnection()==1)
						{
							ConnectionStatus.setBackgroundResource(mPics[DRFunc.GetDeviceConnection()-1]);
							ConnectionStatus_2.setBackgroundColor(Color.TRANSPARENT);
						}
						else
						{
							if(DRFunc.GetDeviceConnection()==0)
							{
								ConnectionStatus.setBackgroundColor(Color.TRANSPARENT);
								ConnectionStatus_2.setBackgroundColor(Color.TRANSPARENT);
							}
							else
							{
								ConnectionStatus_2.setBackgroundResource(mPics[DRFunc.GetDeviceConnection()-1]);
								ConnectionStatus.setBackgroundColor(Color.TRANSPARENT);
							}
						}
					}
					
					Current_date = Calendar.getInstance();
					// Midnight rollover, checked only while the header shows the today label. When
					// DAY_OF_YEAR differs from Saved_date, Saved_date takes the new day and
					// DayChange(true) supplies the new Data_time, so a screen left open past
					// midnight follows the date.
					if(DisplayDate.getText().equals(getString(R.string.Basic_Date)))
					{
						if(Saved_date.get(Calendar.DAY_OF_YEAR) != Current_date.get(Calendar.DAY_OF_YEAR)) 
						{
							Saved_date = Current_date;						
							Data_time = DRFunc.DayChange(true);
							ArrawDisplay();
						}
					}
					
				break;
				default:	
					break;
			}
			super.handleMessage(msg);	
    	}
    };
    
    /**
     * Cleared by msgHandler after it handles the first database update.
     */
    private boolean FirstSync = true;
    
    /**
     * The chosen day becomes Data_time (monthOfYear is zero-based, as Calendar.set expects) and is
     * passed to DRFunc before the header and pages are redrawn.
     */
    DatePickerDialog.OnDateSetListener datepicker = new DatePickerDialog.OnDateSetListener() 
	{
    	 @Override
         public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth)
    	 {
	          Data_time.set(year, monthOfYear, dayOfMonth);
	          DRFunc.SetDBTime(Data_time);
	          
	          ArrawDisplay();
    	 }
    };
    
    /**
     * Connection images indexed by connection value minus one; mPics_ex, used for model 7, has one
     * extra entry.
     */
    private int mPics[] = {R.drawable.icon_white_bg,
			R.drawable.battery04,R.drawable.battery14,R.drawable.battery24,R.drawable.battery34,R.drawable.battery44};
    
    private int mPics_ex[] = {R.drawable.icon_white_bg,
			R.drawable.battery05,R.drawable.battery15,R.drawable.battery25,R.drawable.battery35,R.drawable.battery45,R.drawable.battery55};
    
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{	
		// Runs first because InitBLE, InitDrawer, the timer and onResume all read DRFunc.
		InitApplication();
		// The theme is set before super.onCreate and setContentView so it applies when the layout
		// is inflated.
		setTheme(R.style.AppThemeBar);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.viewpager_layout);	
		Log.d("SmartWatch", "119 : onCreate");
		// The warning dialog appears only when a permission is missing; the system request starts
		// only when the user presses its button.
		if(CheckPermission()){
			showPermissionWarning();
		}
		// Order matters: the pages exist before the timer starts casting pager items, and
		// InitDrawer builds DataList before the adapter that RedrawListTable later refills.
		InitActionBar();
		InitFragment();
		InitComp();
		InitBLE();
		InitDrawer();
		UIUpdating();
		ResumeFwUpdate();
	}

	@Override
	protected void onResume()
	{		
		super.onResume();
		// Each return to the screen reloads the day's data, starts background BLE handling in
		// DRFunc, rebuilds the drawer entries from the current device model, and asks the watch
		// for status.
		DRFunc.LoadDailyData();
		DRFunc.InitBGBLE();
		RedrawListTable();
		DRFunc.WB_GetWatchStatus();
	}
	/**
	 * Returns true when at least one of the two permissions is missing and stores that list for
	 * RequestPermission. Before API 23 the loop is skipped, because permissions are granted at
	 * install, so it returns false.
	 */
	private boolean CheckPermission()
	{
		boolean EnterRequest = false;
		String[] PermissionList = {Manifest.permission.WRITE_EXTERNAL_STORAGE,
				Manifest.permission.ACCESS_COARSE_LOCATION};

		PremissionRequestList = new ArrayList<String>();
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			for (String permission : PermissionList) {
				if (ActivityCompat.checkSelfPermission(SmartWatch.this, permission) != PackageManager.PERMISSION_GRANTED) {
					PremissionRequestList.add(permission);
				}
			}
		}
		Log.d("DebugMessage", "PremissionRequestList = " + PremissionRequestList.size());
		if (PremissionRequestList.size() > 0) {
			Log.d("DebugMessage", "PremissionRequestList = " + PremissionRequestList.get(PremissionRequestList.size() - 1));
			EnterRequest = true;
			debug_permission_count = PremissionRequestList.size();
		}

		return EnterRequest;
	}
	private void RequestPermission()
	{
		// Copies the pending list into an array because requestPermissions takes a String[];
		// MY_PERMISSION_CODE tags the request in the result callback.
		String[] RequestList = new String[PremissionRequestList.size()];
		for (int i = 0; i < PremissionRequestList.size(); i++) {
			RequestList[i] = PremissionRequestList.get(i);
		}
		ActivityCompat.requestPermissions(SmartWatch.this, RequestList, MY_PERMISSION_CODE);
	}
	private void showPermissionWarning()
	{
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(R.string.Permission_request);
		builder.setMessage(R.string.Permission_content);
		// The dialog's only button marks the warning as read, closes the dialog and starts the
		// system permission request.
		builder.setNegativeButton(R.string.Selection_OK, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
				warning_message_read = true;
				dialog.cancel();
				dialog.dismiss();
				RequestPermission();
			}
		});
		AlertDialog ALERT = builder.create();
		ALERT.show();
	}
	@Override
	public void onBackPressed() {
		if (doubleBackToExitPressedOnce) {
			super.onBackPressed();
			// After the framework finishes the activity, System.exit(0) ends the whole process,
			// including the timer thread.
			System.exit(0);
		} else {
			doubleBackToExitPressedOnce = true;
			Toast.makeText(this, getString(R.string.back_twice_exit), Toast.LENGTH_SHORT).show();
			// This Handler is bound to the main looper, so the flag resets there after 1500 ms.
			new Handler().postDelayed(new Runnable() {

				@Override
				public void run() {
					doubleBackToExitPressedOnce = false;
				}
			}, 1500);
		}
	}
	/**
	 * Rebuilds the drawer entries into the existing adapter. It uses the same filter as
	 * MenuMapping, which runs only once, before the adapter exists.
	 */
	private void RedrawListTable()
	{
		String[] mSlidingMenu ;
		if(NoSyncWeb)
		{
			mSlidingMenu = (new String[]{ getString(R.string.menu_home),getString(R.string.menu_history),getString(R.string.menu_workout),
									      getString(R.string.menu_setting),getString(R.string.menu_about)});
		}
		else
		{
			mSlidingMenu = (new String[]{ getString(R.string.menu_home),getString(R.string.menu_history),getString(R.string.menu_workout),
									      getString(R.string.menu_setting), getString(R.string.menu_sync),getString(R.string.menu_about)});
		}
		 
		Log.d("DebugMessage", "Version: " + DRFunc.getDeviceModel());
		DataList = new ArrayList<HashMap<String, Object>>();
		
		for (int i = 0; i < mSlidingMenu.length; i++) 
        {
			// Index 2 is the workout entry, kept only for models 1, 5, 9 and 10. For any other
			// model the five names become Home, History, Setting and About at positions 0 to 3,
			// while Menu_Icon keeps 0, 1, 3 and 4. DrawerItemClickListener matches this shifted
			// numbering.
			if(DRFunc.getDeviceModel() == 1|| DRFunc.getDeviceModel() == 5|| DRFunc.getDeviceModel() == 9|| DRFunc.getDeviceModel() == 10 || i != 2)
			{
	            HashMap<String, Object> oneData = new HashMap<String, Object>();
	            oneData.put("Menu_Icon", i);
	            oneData.put("Menu_Title", mSlidingMenu[i]);
	            DataList.add(oneData);
			}
        }
		
		((SlidingMenuAdapter)mDrawerList.getAdapter()).clear();
		((SlidingMenuAdapter)mDrawerList.getAdapter()).addAll(DataList);
    	((SlidingMenuAdapter)mDrawerList.getAdapter()).notifyDataSetChanged();
	}

	/**
	 * A stored Firmware_Update_Status of 1 or 2 reopens FirmwareUpdate at launch. Otherwise a
	 * check runs only when 12 hours (43,200,000 ms) have passed since Firmware_Last_Check and the
	 * device model is nonzero; a fixed timestamp stands in when no check has been stored.
	 */
	private void ResumeFwUpdate()
	{
		SharedPreferences Prefs = getSharedPreferences(getString(R.string.app_prefs_name), Context.MODE_PRIVATE); 
		if(Prefs.getInt("Firmware_Update_Status", 0) == 1 || Prefs.getInt("Firmware_Update_Status", 0) == 2)
		{
			Intent FirmwareUpdate = new Intent(SmartWatch.this, FirmwareUpdate.class);
			this.startActivity(FirmwareUpdate);
		}
		else
		{
			Calendar Now_Time = Calendar.getInstance();
			Calendar Last_Check = Calendar.getInstance();

			Last_Check.setTimeInMillis(Prefs.getLong("Firmware_Last_Check", 1359648000000L));

			if((Now_Time.getTimeInMillis() - Last_Check.getTimeInMillis()) >= (12*60L*60L*1000L) && DRFunc.getDeviceModel() != 0) //12 hours
			{
				// The time is saved before the network call, so a failed check still waits another
				// 12 hours.
				Prefs.edit().putLong("Firmware_Last_Check", Now_Time.getTimeInMillis()).commit();
				Log.d("DebugMessage", "Use internet");
				// Network I/O runs on its own thread because Android refuses network access on the
				// main thread; only the result goes back, through CKFW_msgHandler.
				Thread VersionChecking = new Thread(new Runnable()
				{
					public void run()
				    {
						// v000 means no update is available, and FTPCheckVersion also returns it
						// on any error.
						if(!FTPCheckVersion().equals("v000"))
						{
							Message message = new Message();
							message.what = 0; 
							CKFW_msgHandler.sendMessage(message);
						}
				    }
				});
				VersionChecking.start();
			}
		}
	}
	
	/**
	 * Selects the server folder from the firmware model and downloads firmware_android.ini to a
	 * temporary file. It then compares the file's first line with the app version string and the
	 * stored device version, returning the four-character server firmware tag when an update
	 * applies and v000 otherwise.
	 */
	private String FTPCheckVersion()
	{
		SharedPreferences Prefs = getSharedPreferences(getString(R.string.app_prefs_name), Context.MODE_PRIVATE);
		// Model 14, and values outside 0 to 15, match no branch and keep the previous FW_Path,
		// which starts as the folder for model 1.
		if(DRFunc.getDeviceModel_FW() == 1)
		{
			FW_Path  		= "/Wristband/0/";
		}
		else if(DRFunc.getDeviceModel_FW() == 2)
		{
			FW_Path		= "/Wristband/1/";
		}
		else if(DRFunc.getDeviceModel_FW() == 3)
		{
			FW_Path	= "/Wristband/2/";
		}
		else if(DRFunc.getDeviceModel_FW() == 4)
		{
			FW_Path = "/Wristband/3/";
		}
		else if(DRFunc.getDeviceModel_FW() == 5)
		{
			FW_Path = "/Wristband/4/";
		}
		else if(DRFunc.getDeviceModel_FW() == 6)
		{
			FW_Path = "/Wristband/5/";
		}
		else if(DRFunc.getDeviceModel_FW() == 7)
		{
			FW_Path = "/Wristband/8/";
		}
		else if(DRFunc.getDeviceModel_FW() == 8)
		{
			FW_Path = "/Wristband/9/";
		}
		else if(DRFunc.getDeviceModel_FW() == 9)
		{
			FW_Path = "/Wristband/10/";
		}
		else if(DRFunc.getDeviceModel_FW() == 10)
		{
			FW_Path = "/Wristband/11/";
		}
		else if(DRFunc.getDeviceModel_FW() == 11)
		{
			FW_Path = "/Wristband/12/";
		}
		else if(DRFunc.getDeviceModel_FW() == 12)
		{
			FW_Path = "/Wristband/13/";
		}
		else if(DRFunc.getDeviceModel_FW() == 13)
		{
			FW_Path = "/Wristband/16/";
		}
		else if(DRFunc.getDeviceModel_FW() == 15)
		{
			FW_Path = "/Wristband/18/";
		}
		else if(DRFunc.getDeviceModel_FW() == 0)
		{
			FW_Path = "/Wristband/101/";
		}
		
		FTPClient client = new FTPClient();		
		String Version = "v000";
			try{
				client.connect(FTP_Host);
				// Passive mode has the client open the data connection; data and default socket
				// timeouts are set to 5000 ms.
				client.enterLocalPassiveMode();
				client.setConnectTimeout(5000);
				client.setDataTimeout(5000);
				client.setDefaultTimeout(5000);	
				client.login(FTP_User,FTP_Pw);
				client.setFileType(FTP.BINARY_FILE_TYPE); 
				client.setFileTransferMode(FTP.STREAM_TRANSFER_MODE);
				File fw_version = File.createTempFile("Firmware", ".txt");
				FileOutputStream fos = new FileOutputStream(fw_version);
				client.retrieveFile(FW_Path+"firmware_android.ini", fos);
				try{
				FileInputStream fstream = new FileInputStream(fw_version);
				DataInputStream in = new DataInputStream(fstream);
				BufferedReader br = new BufferedReader(new InputStreamReader(in));
				String strLine = br.readLine();
				

				// Version digits are taken by position from the first line. For a line "v1.2.3
				// v456", AppVersion is 123 (indexes 1, 3, 5) and WBVersion is 456 (indexes 8 to
				// 10); substring(7, 11) later yields "v456".
				int AppVersion = Integer.valueOf(strLine.substring(1, 2)+strLine.substring(3, 4)+strLine.substring(5, 6));
				int WBVersion = Integer.valueOf(strLine.substring(8, 9)+strLine.substring(9, 10)+strLine.substring(10, 11));
				
				String App = getString(R.string.app_version);
				String WB = Prefs.getString("Pairing_Device_Version", "----");
				
				// The installed app version uses the same 1, 3, 5 layout, but the stored device
				// version uses indexes 1, 3 and 4, so "v1.23" gives 123. The default "----", or
				// any short or non-numeric string, throws here; the inner catch logs it and v000
				// is returned.
				int AppVersion_ex = Integer.valueOf(App.substring(1, 2)+App.substring(3, 4)+App.substring(5, 6));
				int WBVersion_ex = Integer.valueOf(WB.substring(1, 2)+WB.substring(3, 4)+WB.substring(4, 5));

				Log.d("DebugMessage", new StringBuilder().append(WBVersion_ex).append("  ").append(WBVersion).toString());
				// An update is reported only when this app is at least the version the server
				// requires and the device firmware is older than the server's.
				if((AppVersion_ex >= AppVersion) && (WBVersion_ex < WBVersion))
				{
					Version = strLine.substring(7, 11);
				}
				}
				catch(Exception e)
				{
					Log.d("DebugMessage", "Any Error of Getting File");
				}
				
			}
			 catch (SocketException e)
		        {
					Log.d("DebugMessage", "Connection fail");
		        }
		        catch (IOException e)
		        {
		        	Log.d("DebugMessage", "Other Error");
		        }
			return Version;		
	}
	
	/**
	 * Fires immediately and then every 250 ms until onDestroy cancels UITimer.
	 */
	private void UIUpdating()
	{
		UITimer = new Timer();
		UITimer.schedule(new UIUpdateTask(), 0, 250);
	}
	
	/**
	 * Runs on the Timer's background thread, so it only posts a message; msgHandler does the view
	 * work on the main thread.
	 */
	private class UIUpdateTask extends TimerTask
	{
        public void run() 
        {
        	Message message = new Message();
        	message.what = Go_Update; 
            msgHandler.sendMessage(message);
        }
	}
	
	@Override
	protected void onDestroy() 
	{
		// Cancelling the timer and removing queued Go_Update messages stops msgHandler from
		// touching views after destruction; the Background service stops with the activity.
		UITimer.cancel();
		msgHandler.removeMessages(Go_Update);
		Intent BGAction = new Intent(this,Background.class);	
		stopService(BGAction);
		super.onDestroy();
	}
	
	/**
	 * Redraws the header for Data_time and reloads all three pages. The label shows the date as
	 * "EEE, MMM dd", or the today string when Data_time is today. When showing today, the right
	 * arrow is hidden unless DRFunc.TodayArrow() is true; in the last branch both arrows are
	 * shown.
	 */
	private void ArrawDisplay()
	{
		// Clears HaveShake so an earlier shake does not make the next database reload leave out
		// the data page.
		HaveShake=false;
		Current_date = Calendar.getInstance();
		
		DisplayDate.setText(sdf.format(Data_time.getTime()));
		
		if (Data_time.get(Calendar.YEAR) == Current_date.get(Calendar.YEAR) && Data_time.get(Calendar.MONTH) == Current_date.get(Calendar.MONTH) && Data_time.get(Calendar.DAY_OF_YEAR) ==  Current_date.get(Calendar.DAY_OF_YEAR))
			DisplayDate.setText(getString(R.string.Basic_Date));
		
		if (Data_time.get(Calendar.YEAR) == Current_date.get(Calendar.YEAR) && Data_time.get(Calendar.MONTH) == Current_date.get(Calendar.MONTH) && Data_time.get(Calendar.DAY_OF_YEAR) ==  Current_date.get(Calendar.DAY_OF_YEAR) && !DRFunc.TodayArrow())	//Arrow of Right Enable control
		{
			RightArrow.setEnabled(false);
			RightArrow.setVisibility(View.INVISIBLE);
		}
		else if (Data_time.get(Calendar.YEAR) == 2012 && Data_time.get(Calendar.MONTH) == 1 && Data_time.get(Calendar.DAY_OF_YEAR) ==1) //Arrow of Left Enable control
		{
			LeftArrow.setEnabled(false);
			LeftArrow.setVisibility(View.INVISIBLE);
		}
		else
		{
			LeftArrow.setEnabled(true);
			RightArrow.setEnabled(true);		
			LeftArrow.setVisibility(View.VISIBLE);
			RightArrow.setVisibility(View.VISIBLE);
		}
		
		DRFunc.LoadDailyData();
		
		((main_dataview)mPagerAdapter.getItem(0)).DataReload(true);
		((main_graphview)mPagerAdapter.getItem(1)).DataReload();
		((main_sleepview)mPagerAdapter.getItem(2)).DataReload();
	}
	
	private void InitComp()
	{
		BatteryIcon=(TextView) findViewById(R.id.wristband_battery);
		BatteryStatus=(TextView) findViewById(R.id.wristband_charge);
		BatteryText=(TextView) findViewById(R.id.wristband_text);
		BatteryStatus.setTextColor(Color.rgb(255, 255, 255));
		
		Typeface font = Typeface.createFromAsset(getAssets(), "fontawesome.otf");
		BatteryIcon.setTypeface(font);
		BatteryStatus.setTypeface(font);
		
		ConnectionStatus = (ImageView) findViewById(R.id.wristband_connection);
		ConnectionStatus_2 = (ImageView) findViewById(R.id.wristband_connection_2);
		
		LeftArrow = (TextView) findViewById(R.id.cal_val_left);
		RightArrow = (TextView) findViewById(R.id.cal_val_right);
		DisplayDate = (TextView) findViewById(R.id.cal_val);
		
		DisplayDate.setText(getString(R.string.Basic_Date));
		
		// The midnight check in msgHandler compares later ticks against this launch day.
		Saved_date = Current_date;
		
		watch_sync = (ProgressBar) findViewById(R.id.wristband_busy);
		watch_sync.setVisibility(View.INVISIBLE);
		
		LeftArrow.setText("<");
		RightArrow.setText(">");
		// The screen starts on today, so the right arrow stays hidden until ArrawDisplay shows it.
		RightArrow.setVisibility(View.INVISIBLE);
		
		LeftArrow.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// The left arrow passes false to DayChange and the right arrow passes true; the
				// Calendar that DayChange returns becomes Data_time.
				Data_time = DRFunc.DayChange(false);
				ArrawDisplay();				
			}
		});
		
		RightArrow.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				Data_time = DRFunc.DayChange(true);
				ArrawDisplay();	
				
			}
		});
		
		DisplayDate.setOnLongClickListener(new View.OnLongClickListener()
		{ 
			   @Override
               public boolean onLongClick (View v)
			   {
				   // A long press jumps back to today and returns true so the press is consumed.
				   Data_time = Calendar.getInstance();
				   DRFunc.SetDBTime(Data_time);
				   ArrawDisplay();
		          return true;
		       }
		});
	}
	
	private void InitApplication()
	{
		// The Application object is cast to DataProcess, so the app must declare DataProcess as
		// its application class or this throws ClassCastException.
		DRFunc = (DataProcess)getApplicationContext();
	}
	
	private void InitFragment()
	{
		// The page order fixes indexes 0, 1 and 2, which msgHandler and ArrawDisplay cast getItem
		// results to.
		List<Fragment> fragments = new Vector<Fragment>();
		fragments.add(Fragment.instantiate(this, main_dataview.class.getName()));
		fragments.add(Fragment.instantiate(this, main_graphview.class.getName()));
		fragments.add(Fragment.instantiate(this, main_sleepview.class.getName()));
		
		
		mPagerAdapter = new PagerAdapter(getSupportFragmentManager(), fragments);
		ViewPager pager = (ViewPager) findViewById(R.id.viewpager);
		pager.setAdapter(mPagerAdapter);
		// With three pages, a limit of 3 keeps every page alive off screen.
		pager.setOffscreenPageLimit(3);
	}
	
	private void InitDrawer()
	{
		// DataList must be filled before the adapter below is built from it.
		MenuMapping();
		
		mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
	    mDrawerLayout.setDrawerShadow(R.drawable.drawer_shadow, GravityCompat.START);
		try 
		{
		   // Widen the edge area that can be dragged to open the drawer
		   Field mDragger = mDrawerLayout.getClass().getDeclaredField("mLeftDragger");
		   mDragger.setAccessible(true);
		   ViewDragHelper draggerObj = (ViewDragHelper) mDragger.get(mDrawerLayout);
		   
		   Field mEdgeSize = draggerObj.getClass().getDeclaredField("mEdgeSize");
		   mEdgeSize.setAccessible(true);
		   int edge = mEdgeSize.getInt(draggerObj);
		   mEdgeSize.setInt(draggerObj, edge * 2);
		} 
	 catch (Exception e) 
	   {
	   }
		
		mDrawerList = (ListView) findViewById(R.id.left_drawer);
        SlidingMenuAdapter MenuListAdapter = new SlidingMenuAdapter(this, 0, DataList);
        mDrawerList.setAdapter(MenuListAdapter);
        mDrawerList.setOnItemClickListener(new DrawerItemClickListener());
        
        // The toggle drives the action bar icon and serves as the drawer listener until a drawer
        // item replaces it.
        mDrawerToggle = new ActionBarDrawerToggle(
                this,                  /* host Activity */
                mDrawerLayout,         /* DrawerLayout object */
                R.drawable.ic_drawer,  /* nav drawer image to replace 'Up' caret */
                R.string.drawer_open,  /* "open drawer" description for accessibility */
                R.string.drawer_close  /* "close drawer" description for accessibility */
                ) 
        {
            public void onDrawerClosed(View view) {
                super.onDrawerClosed(view);
            }

            public void onDrawerOpened(View drawerView) {
                super.onDrawerOpened(drawerView);
            }
        };
                
        mDrawerLayout.setDrawerListener(mDrawerToggle);
        
        getActionBar().setDisplayHomeAsUpEnabled(true);
	}
	
	@Override
    protected void onPostCreate(Bundle savedInstanceState) 
	{
        super.onPostCreate(savedInstanceState);
        // Sync the toggle state after onRestoreInstanceState has occurred.
        mDrawerToggle.syncState();
    }
	
	private void InitActionBar()
	{			
		// A transparent icon hides the app icon, and the title is drawn in the asset font at 1.5
		// times normal size.
		getActionBar().setIcon(new ColorDrawable(getResources().getColor(android.R.color.transparent)));
		Typeface myfont = Typeface.createFromAsset(getAssets(),"SmartWatch_Fonts.ttf");
		
		SpannableString menustring = new SpannableString(getString(R.string.app_name));
		menustring.setSpan(new CustomTypefaceSpan("", myfont), 0, menustring.length(),0);
		menustring.setSpan(new RelativeSizeSpan(1.5f), 0, menustring.length(),0) ;
		getActionBar().setTitle(menustring);
	}
	
	private void MenuMapping()
	{
		String[] mSlidingMenu ;
		if(NoSyncWeb)
		{
			mSlidingMenu = (new String[]{ getString(R.string.menu_home),getString(R.string.menu_history),getString(R.string.menu_workout),
									      getString(R.string.menu_setting),getString(R.string.menu_about)});
		}
		else
		{
			mSlidingMenu = (new String[]{ getString(R.string.menu_home),getString(R.string.menu_history),getString(R.string.menu_workout),
									      getString(R.string.menu_setting), getString(R.string.menu_sync),getString(R.string.menu_about)});
		}
		
		DataList = new ArrayList<HashMap<String, Object>>();
		Log.d("DebugMessage", "Check : " + DRFunc.getDeviceModel());
		
		for (int i = 0; i < mSlidingMenu.length; i++) 
        {
			// The workout entry is only listed for models 1, 5, 9 and 10
			if(DRFunc.getDeviceModel() == 1|| DRFunc.getDeviceModel() == 5|| DRFunc.getDeviceModel() == 9|| DRFunc.getDeviceModel() == 10 || i != 2)
			{
	            HashMap<String, Object> oneData = new HashMap<String, Object>();
	            oneData.put("Menu_Icon", i);
	            oneData.put("Menu_Title", mSlidingMenu[i]);
	            DataList.add(oneData);
			}
        }
	}
	
	@Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) 
    {
        // Declining the Bluetooth enable prompt closes the screen; any other result goes to the
        // default handling.
        if (requestCode == REQUEST_ENABLE_BT && resultCode == Activity.RESULT_CANCELED)
        {
            finish();
            return;
        }
        else
        {
        	super.onActivityResult(requestCode, resultCode, data);
        }
    }
	
	private void InitBLE()
	{
		// A device without the BLE feature, or without an adapter, finishes the activity; an
		// adapter that is turned off triggers the system enable prompt, which onActivityResult
		// answers.
		if (!getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE)) 
        {
            finish();
        }

        // Initializes a Bluetooth adapter.  For API level 18 and above, get a reference to
        // BluetoothAdapter through BluetoothManager.
        final BluetoothManager bluetoothManager = (BluetoothManager) getSystemService(Context.BLUETOOTH_SERVICE);
        mBluetoothAdapter = bluetoothManager.getAdapter();

        // Checks if Bluetooth is supported on the device.
        if (mBluetoothAdapter == null) 
        {
            finish();
        }
        else if (!mBluetoothAdapter.isEnabled() && !mBluetoothAdapter.isEnabled())
        {
            Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
            startActivityForResult(enableBtIntent, REQUEST_ENABLE_BT);
        }
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) 
	{
		getMenuInflater().inflate(R.menu.smart_watch, menu);
		return true;
	}
	
    @Override
	public boolean onOptionsItemSelected(MenuItem item) 
	{		
	    // The toggle consumes taps on the home icon to open or close the drawer.
	    if (mDrawerToggle.onOptionsItemSelected(item)) 
	    {
            return true;
        }
	    
	   // Items are chosen by menu order rather than id. Order 1 opens a date picker starting at
	   // Data_time, capped at now so future days cannot be picked.
	   switch (item.getOrder())
	   {
		   case 1:
				Calendar NowCalendar = Calendar.getInstance();
		    	DatePickerDialog datedialog = new DatePickerDialog(SmartWatch.this,datepicker, Data_time.get(Calendar.YEAR), Data_time.get(Calendar.MONTH), Data_time.get(Calendar.DAY_OF_MONTH));
		    	datedialog.getDatePicker().setMaxDate(NowCalendar.getTimeInMillis());
		    	datedialog.show();
		   break;
		   default:	
			   
		   break;
	   }
  
        return super.onOptionsItemSelected(item);
	}
    
    /**
     * Each entry sets a one-shot drawer listener, then closes the drawer; the listener starts its
     * screen only after the close finishes and then removes itself. Setting it replaces
     * mDrawerToggle, and clearing it leaves no drawer listener until another entry sets one.
     */
    private class DrawerItemClickListener implements ListView.OnItemClickListener 
	{
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) 
        {
        	if(NoSyncWeb)
        	{
	        	// Models without the workout entry use the shifted list from the menu filter, so
	        	// position 2 opens Setting and position 3 opens About.
	        	if(DRFunc.getDeviceModel() != 1&& DRFunc.getDeviceModel() != 5&& DRFunc.getDeviceModel() != 9&& DRFunc.getDeviceModel() != 10)
	        	{
		        	switch (position)
		    		{
		    			case 0:
		    				mDrawerLayout.closeDrawers();
		    			break;		
	    				case 1:
	    					mDrawerLayout.setDrawerListener(new DrawerLayout.DrawerListener() 
				    		{

								@Override
								public void onDrawerStateChanged(int newState) 
								{
								}
								
								@Override
								public void onDrawerSlide(View drawerView,float slideOffset) 
								{
								}
								
								@Override
								public void onDrawerOpened(View drawerView){}

								@Override
								public void onDrawerClosed(View drawerView) 
								{
									//Launch Report
									Intent Report = new Intent(SmartWatch.this,Report_Tab_Holder.class);
				    				startActivity(Report);
				    				mDrawerLayout.setDrawerListener(null);
								}
				    		});
	    					mDrawerLayout.closeDrawer(mDrawerList);
						break;
						
		    			case 2:
		    				mDrawerLayout.setDrawerListener(new DrawerLayout.DrawerListener() 
					    		{

									@Override
									public void onDrawerStateChanged(int newState) 
									{
									}
									
									@Override
									public void onDrawerSlide(View drawerView,float slideOffset) 
									{
									}
									
									@Override
									public void onDrawerOpened(View drawerView){}

									@Override
									public void onDrawerClosed(View drawerView) 
									{
										//Launch Setting
										Intent Setting_Page = new Intent(SmartWatch.this, Setting.class);
					    				startActivity(Setting_Page);
					    				mDrawerLayout.setDrawerListener(null);
									}
					    		});
		    				mDrawerLayout.closeDrawer(mDrawerList);
		    				break;
		    			case 3:
		    				mDrawerLayout.setDrawerListener(new DrawerLayout.DrawerListener() 
					    		{

									@Override
									public void onDrawerStateChanged(int newState) 
									{
									}
									
									@Override
									public void onDrawerSlide(View drawerView,float slideOffset) 
									{
									}
									
									@Override
									public void onDrawerOpened(View drawerView){}

									@Override
									public void onDrawerClosed(View drawerView) 
									{
										//Launch About Us
										Intent About_us = new Intent(SmartWatch.this,Setting_About.class);
										startActivity(About_us);
										mDrawerLayout.setDrawerListener(null);
									}
					    		});
		    				mDrawerLayout.closeDrawer(mDrawerList);
		    				break;
		    			default:
		    			break; 
		    		}
	        	}
	        	else
	        	{
	        		// Models 1, 5, 9 and 10 keep the full list: positions 0 to 4 are Home,
	        		// History, Workout, Setting and About.
	        		switch (position)
	        		{
		    			case 0:
		    				mDrawerLayout.closeDrawers();
		    			break;		
	    				case 1:
	    					mDrawerLayout.setDrawerListener(new DrawerLayout.DrawerListener() 
				    		{

								@Override
								public void onDrawerStateChanged(int newState) 
								{
								}
								
								@Override
								public void onDrawerSlide(View drawerView,float slideOffset) 
								{
								}
								
								@Override
								public void onDrawerOpened(View drawerView){}

								@Override
								public void onDrawerClosed(View drawerView) 
								{
									//Launch Report
									Intent Report = new Intent(SmartWatch.this,Report_Tab_Holder.class);
				    				startActivity(Report);
				    				mDrawerLayout.setDrawerListener(null);
								}
				    		});
	    					mDrawerLayout.closeDrawer(mDrawerList);
	    				break;		
	    				case 2:
	    					mDrawerLayout.setDrawerListener(new DrawerLayout.DrawerListener() 
				    		{

								@Override
								public void onDrawerStateChanged(int newState) 
								{
								}
								
								@Override
								public void onDrawerSlide(View drawerView,float slideOffset) 
								{
								}
								
								@Override
								public void onDrawerOpened(View drawerView){}

								@Override
								public void onDrawerClosed(View drawerView) 
								{
									//Launch Workout Summary
									Intent Workout_Summary = new Intent(SmartWatch.this, Workout_History.class);
				    				startActivity(Workout_Summary);
				    				mDrawerLayout.setDrawerListener(null);
								}
				    		});
	    					mDrawerLayout.closeDrawer(mDrawerList);
						break;					
						case 3:
							mDrawerLayout.setDrawerListener(new DrawerLayout.DrawerListener() 
				    		{

								@Override
								public void onDrawerStateChanged(int newState) 
								{
								}
								
								@Override
								public void onDrawerSlide(View drawerView,float slideOffset) 
								{
								}
															
								@Override
								public void onDrawerOpened(View drawerView){}

								@Override
								public void onDrawerClosed(View drawerView) 
								{
										//Launch Setting
										Intent Setting_Page = new Intent(SmartWatch.this, Setting.class);
					    				startActivity(Setting_Page);
					    				mDrawerLayout.setDrawerListener(null);
								}
				    		});
							mDrawerLayout.closeDrawer(mDrawerList);
	    				break;
	    				case 4:
							mDrawerLayout.setDrawerListener(new DrawerLayout.DrawerListener() 
				    		{

								@Override
								public void onDrawerStateChanged(int newState) 
								{
								}
								
								@Override
								public void onDrawerSlide(View drawerView,float slideOffset) 
								{
								}
								
								@Override
								public void onDrawerOpened(View drawerView){}

								@Override
								public void onDrawerClosed(View drawerView) 
								{
									//Launch About Us
									Intent About_us = new Intent(SmartWatch.this,Setting_About.class);
									startActivity(About_us);
									mDrawerLayout.setDrawerListener(null);
								}
				    		});
							mDrawerLayout.closeDrawer(mDrawerList);
	    				break;	    				
	    				default:	
	    				break;
	        		}
	        	}
        	}
        	else
        	{
        		// This branch serves the six-entry list with the sync item; it skips the device
        		// model check and uses the same position mapping as the full five-entry list.
        		switch (position)
        		{
	    			case 0:
	    				mDrawerLayout.closeDrawers();
	    			break;		
    				case 1:
    					mDrawerLayout.setDrawerListener(new DrawerLayout.DrawerListener() 
			    		{

							@Override
							public void onDrawerStateChanged(int newState) 
							{
							}
							
							@Override
							public void onDrawerSlide(View drawerView,float slideOffset) 
							{
							}
							
							@Override
							public void onDrawerOpened(View drawerView){}

							@Override
							public void onDrawerClosed(View drawerView) 
							{
								//Launch Report
								Intent Report = new Intent(SmartWatch.this,Report_Tab_Holder.class);
			    				startActivity(Report);
			    				mDrawerLayout.setDrawerListener(null);
							}
			    		});
    					mDrawerLayout.closeDrawer(mDrawerList);
    				break;		
    				case 2:
    					mDrawerLayout.setDrawerListener(new DrawerLayout.DrawerListener() 
			    		{

							@Override
							public void onDrawerStateChanged(int newState) 
							{
							}
							
							@Override
							public void onDrawerSlide(View drawerView,float slideOffset) 
							{
							}
							
							@Override
							public void onDrawerOpened(View drawerView){}

							@Override
							public void onDrawerClosed(View drawerView) 
							{
								//Launch Workout Summary
								Intent Workout_Summary = new Intent(SmartWatch.this, Workout_History.class);
			    				startActivity(Workout_Summary);
			    				mDrawerLayout.setDrawerListener(null);
							}
			    		});
    					mDrawerLayout.closeDrawer(mDrawerList);
					break;					
					case 3:
						mDrawerLayout.setDrawerListener(new DrawerLayout.DrawerListener() 
			    		{

							@Override
							public void onDrawerStateChanged(int newState) 
							{
							}
							
							@Override
							public void onDrawerSlide(View drawerView,float slideOffset) 
							{
							}
														
							@Override
							public void onDrawerOpened(View drawerView){}

							@Override
							public void onDrawerClosed(View drawerView) 
							{
									//Launch Setting
									Intent Setting_Page = new Intent(SmartWatch.this, Setting.class);
				    				startActivity(Setting_Page);
				    				mDrawerLayout.setDrawerListener(null);
							}
			    		});
						mDrawerLayout.closeDrawer(mDrawerList);
    				break;
    				case 4:
						mDrawerLayout.setDrawerListener(new DrawerLayout.DrawerListener() 
			    		{

							@Override
							public void onDrawerStateChanged(int newState) 
							{
							}
							
							@Override
							public void onDrawerSlide(View drawerView,float slideOffset) 
							{
							}
							
							@Override
							public void onDrawerOpened(View drawerView){}

							@Override
							public void onDrawerClosed(View drawerView) 
							{
								//Launch About Us
								Intent About_us = new Intent(SmartWatch.this,Setting_About.class);
								startActivity(About_us);
								mDrawerLayout.setDrawerListener(null);
							}
			    		});
						mDrawerLayout.closeDrawer(mDrawerList);
    				break;
    				default:	
	    			break;
        		}  
        	}
        }       
    }
}
