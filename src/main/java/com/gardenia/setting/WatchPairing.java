/*
 * Lets the user pair or unpair a wristband, with the pairing kept in shared preferences, where a
 * stored address other than "----" means a device is paired. A click when unpaired turns Wi-Fi
 * off, asks the application object to pair, shows a blocking progress dialog and arms a 30-second
 * timeout. A click when paired asks it to drop the link and resets the stored values. The result
 * arrives as a "com.gardenia.wristband.pair" broadcast, whose receiver refreshes the views from
 * preferences, cancels the timeout and turns Wi-Fi back on; it is registered in onCreate and
 * unregistered in onDestroy.
 */
package com.gardenia.setting;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.os.Build;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.text.SpannableString;
import android.text.style.RelativeSizeSpan;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import com.gardenia.main.DataProcess;
import com.gardenia.smartband.R;
import com.gardenia.ulity.CustomTypefaceSpan;
import com.gardenia.ulity.cs_button;

public class WatchPairing extends Activity {
	private cs_button PairButton;
	private BluetoothAdapter mBluetoothAdapter;
	private TextView DeviceID;
	private TextView DeviceVersion;
	/**
	 * The application object itself, cast in InitComp, so the app's Application class must be
	 * DataProcess or the cast throws.
	 */
	private DataProcess DRFunc;
	private String ConAdd,Checkversion;
	/**
	 * Matches only the pairing action, so the receiver below sees no other broadcast.
	 */
	private static IntentFilter makeGattUpdateIntentFilter() {
	final IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("com.gardenia.wristband.pair");
		return intentFilter;
	}	
	
	private boolean connected = false;
	private ProgressDialog progressDialog;
	/**
	 * MsgHandler runs the 30-second timeout, DHandler the dismiss after it, FHandler the dismiss
	 * after success; the first two and the dialog stay null until a pairing click.
	 */
	private Handler MsgHandler,FHandler,DHandler;
	private Runnable scanrun, dismissrun;
	private SharedPreferences Prefs;
	
	@SuppressWarnings("deprecation")
	@SuppressLint("NewApi")
	@Override
    protected void onCreate(Bundle savedInstanceState) {
       super.onCreate(savedInstanceState);
       getActionBar().setDisplayHomeAsUpEnabled(true);
       InitActionBar();
       setContentView(R.layout.setting_pairing);
       InitComp();
       // Registered last, once the views and Prefs that onReceive reads are set.
       BroadcastRegister();
	}
	   
    private void BroadcastRegister(){
        // Targeting Android 14, a receiver of the app's own broadcasts must be marked not exported (flag since 13).
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) registerReceiver(mGattUpdateReceiver, makeGattUpdateIntentFilter(), Context.RECEIVER_NOT_EXPORTED);
        else registerReceiver(mGattUpdateReceiver, makeGattUpdateIntentFilter());
    }
    
    private void BroadcastUnRegister(){
		unregisterReceiver(mGattUpdateReceiver);
    }   
    
    private void InitActionBar(){
  	  getActionBar().setIcon(new ColorDrawable(getResources().getColor(android.R.color.transparent)));
  	  Typeface myfont = Typeface.createFromAsset(getAssets(),"SmartWatch_Fonts.ttf");
  	  SpannableString menustring =  new SpannableString(getString(R.string.app_name));
  	  menustring.setSpan (new CustomTypefaceSpan("", myfont), 0, menustring.length(), 0);
  	  menustring.setSpan(new RelativeSizeSpan(1.5f), 0, menustring.length(), 0);
  	  getActionBar().setTitle(menustring);
    }
    
	@Override
	protected void onDestroy() {
	super.onDestroy();
	BroadcastUnRegister();
	// Dismissed so the dialog window does not outlive the activity; it is null when no pairing was
	// started here.
	if (progressDialog != null) progressDialog.dismiss();
	}	
 
	@SuppressLint("NewApi")
	private void InitComp(){
		DeviceID = (TextView)findViewById(R.id.pair_sep_ID_val);
		DeviceVersion = (TextView)findViewById(R.id.pair_sep_firmware_val);
		PairButton = (cs_button) findViewById(R.id.pair_sep_pbutton);
		DRFunc = (DataProcess) getApplicationContext();
	    DeviceVersion.setText("--");
	    Prefs = getSharedPreferences(getString(R.string.app_prefs_name), MODE_PRIVATE);
	    		// With a stored address the button offers unpairing and both rows show the saved
	    		// address and firmware version; otherwise the version row keeps "--".
	    		if (!Prefs.getString("Pairing_Device_Address", "----").equals("----")){
	    			PairButton.setText(getString(R.string.Pair_Device_unpair));
	    			DeviceID.setText(Prefs.getString("Pairing_Device_Address", "----"));
	    			DeviceVersion.setText(Prefs.getString("Pairing_Device_Version", "----"));
	    		}
	    		
		PairButton.setOnClickListener(new View.OnClickListener() {  
            public void onClick(View v) {
            	// Decides from the stored address at click time, not from the button label.
            	if (Prefs.getString("Pairing_Device_Address", "----").equals("----")){
            		// Wi-Fi stays off while pairing runs and is switched back on by the timeout or
            		// by the pairing broadcast.
            		WifiManager wifi=(WifiManager)getSystemService(Context.WIFI_SERVICE);
            		wifi.setWifiEnabled(false);
            		DRFunc.PairingBLE();
            		MsgHandler = new Handler();
            		DHandler = new Handler();
					progressDialog = new ProgressDialog(WatchPairing.this);
					progressDialog.setMessage(getString(R.string.Pair_Device_pairing));
					// The dialog cannot be cancelled by the user. Only dismissrun (timeout),
					// MSG_do (success) or onDestroy closes it.
					progressDialog.setCancelable(false);
					progressDialog.show();
            		// Fires if no pairing broadcast arrived within 30 seconds: shows the not-found
            		// message, re-enables Wi-Fi and closes the dialog 2 seconds later through
            		// dismissrun.
            		scanrun = new Runnable() {
            			public void run() {
            				progressDialog.setMessage(getString(R.string.Pair_Device_not_find));
            				DHandler.postDelayed(dismissrun, 2000);
            				WifiManager wifi = (WifiManager) getSystemService(Context.WIFI_SERVICE);
            				wifi.setWifiEnabled(true);
            	             }
            	        	};

            	        	
            	        	dismissrun = new Runnable() {
            	        		public void run() {
            	        			progressDialog.dismiss();
            	        			 }
            	            	};
		        MsgHandler.postDelayed(scanrun, 30000);
            	} else {
           			DRFunc.DismissBGBLE();
	            	// Each put is committed synchronously, so the reads just below already see the
	            	// reset values; the model goes back to "---", the same default the receiver
	            	// tests against.
	            	Prefs.edit().putString("Pairing_Device_MODEL", "---").commit();
    	        	Prefs.edit().putString("Pairing_Device_Address", "----").commit();
    	        	Prefs.edit().putString("Pairing_Device_Version", "----").commit();
	    			DeviceID.setText(Prefs.getString("Pairing_Device_Address", "----"));
	    			DeviceVersion.setText(Prefs.getString("Pairing_Device_Version", "----"));
	    			PairButton.setText(getString(R.string.Pair_Device_pair));
            	}

        }
     });     
}   
	/**
	 * Every menu item, including the up arrow enabled in onCreate, acts as the back button.
	 */
	public boolean onOptionsItemSelected(final MenuItem item){
		onBackPressed();
		return true;
		}	
	private final BroadcastReceiver mGattUpdateReceiver = new BroadcastReceiver() {
		@SuppressWarnings("deprecation")
		@SuppressLint("NewApi")
		@Override
        public void onReceive(Context context, Intent intent) {
            final String action = intent.getAction();
            if ("com.gardenia.wristband.pair".equals(action)) {
    	    	// Shows values from preferences rather than from the intent, so they must be
    	    	// stored before this broadcast is sent.
    	    	DeviceID.setText(Prefs.getString("Pairing_Device_Address", "----"));
    	    	DeviceVersion.setText(Prefs.getString("Pairing_Device_Version", "----"));
    			PairButton.setText(getString(R.string.Pair_Device_unpair));
    			// Only a pairing started from this screen created these handlers, runnables and
    			// the dialog; a screen opened or turned after the click has none of them.
    			if (progressDialog != null) {
    			// Cancelling both keeps the timeout from replacing the success message and closing
    			// the dialog early.
    			MsgHandler.removeCallbacks(scanrun);
    			DHandler.removeCallbacks(dismissrun);
             	progressDialog.setMessage(getString(R.string.Pair_Device_paired));
    			}
            	WifiManager wifi=(WifiManager)getSystemService(Context.WIFI_SERVICE);
            	wifi.setWifiEnabled(true);
    	        		// Only a stored model beginning with "MKT16038" gets the extra InitBGBLE
    	        		// call.
    	        		if (Prefs.getString("Pairing_Device_MODEL", "---").startsWith("MKT16038")) DRFunc.InitBGBLE();
    	    			FHandler = new Handler();
    	            	Runnable MSG_do = new Runnable() {
    	            	public void run() { progressDialog.dismiss(); }
    	            	};
    	            	// The success message stays for 2 seconds before the dialog closes.
    	            	if (progressDialog != null) FHandler.postDelayed(MSG_do, 2000);             	
            } 
        }
    }; 	
}
