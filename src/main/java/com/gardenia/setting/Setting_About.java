package com.gardenia.setting;

import android.app.Activity;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableString;
import android.text.method.ScrollingMovementMethod;
import android.text.style.RelativeSizeSpan;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import com.gardenia.main.DataProcess;
import com.gardenia.smartband.R;
import com.gardenia.ulity.CustomTypefaceSpan;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Shows the About layout. In debug mode it also shows the scanned device list, refreshed every 2.5
 * seconds.
 */
public class Setting_About extends Activity {

	private DataProcess DRFunc;
	private TextView TextBox;
	private ArrayList<String> ScanString;		// Scan ArrayList String
	
	private Timer UpdateTimer;
	
	// Debug Purpose Handler: Updating Scan Device List TextBox
    Handler ScanList_msgHandler = new Handler()		// handler for ScanArrayList
    {  
        public void handleMessage(Message msg)
        {   
               switch (msg.what)
               {
                    case 0:
                    	TextBox.setText("Scanning Device List");
                    	// Each entry is put in front of the current text, so the last entry ends
                    	// up on top and the header at the bottom. For [A, B] the box reads
                    	// "B\nA\nScanning Device List".
                    	for (String SList: ScanString) {
                    		TextBox.setText(SList + "\n" + TextBox.getText());
                    	}
                    	break;
               }
               super.handleMessage(msg);
         }
    };
    
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getActionBar().setDisplayHomeAsUpEnabled(true);		// Show the Up button in the action bar.
		InitActionBar();	// Initiation of Action Bar
		setContentView(R.layout.setting_about);		// Call About XML Layout
		
		DRFunc = (DataProcess)getApplicationContext();
		// TextBox is only assigned on this path, and only this path starts the timer that sends
		// messages to the handler.
		if (DRFunc.getDebug()) {
			InitDebugBox();
		}
	}
	

	// Debug Purpose: Init Debug Box
	private void InitDebugBox() {
		TextBox = (TextView) findViewById(R.id.tv_wristband_status);		// Display Box
		TextBox.setVisibility(View.VISIBLE);
		TextBox.setMovementMethod(new ScrollingMovementMethod());			// Allowing textView scroll
		TextBox.setText("Debug Message Box");
		
        // First run is immediate, then every 2500 ms on the timer's own thread. Only the list
        // fetch runs there; the view update goes through the handler.
        UpdateTimer = new Timer();
        UpdateTimer.schedule(new TimerTask() {
			@Override
			public void run() {
				ScanString = DRFunc.getScanList();
				Message message = new Message();
                message.what = 0;
                ScanList_msgHandler.sendMessage(message);
			}
        }, 0, 2500);
	}
	
	
	//Init Action Bar
	private void InitActionBar()			
	{
		getActionBar().setIcon(new ColorDrawable(getResources().getColor(android.R.color.transparent)));			// Make ActionBar Transparent
		Typeface font = Typeface.createFromAsset(getAssets(), "SmartWatch_Fonts.ttf");								// Create Font Instance
		SpannableString s = new SpannableString(getString(R.string.app_name));										// Create Font Instance of String
        s.setSpan(new CustomTypefaceSpan("", font), 0, s.length(), 0);												// With New Font
        s.setSpan(new RelativeSizeSpan(1.5f), 0, s.length(), 0);													// With New Size
        getActionBar().setTitle(s);
	}
	
	//Event when Action Bar Button is Pressed
	public boolean onOptionsItemSelected(MenuItem item) 
	{
		// Any menu item, not only Up, goes back.
		onBackPressed();
        return true;			//Support Backward Navigation
	}
	
	
}
