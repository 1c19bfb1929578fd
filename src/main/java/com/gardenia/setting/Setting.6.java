package com.gardenia.setting;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.NumberPicker;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.TimePicker;

import com.gardenia.firmware.FirmwareUpdate;
import com.gardenia.main.DataProcess;
import com.gardenia.smartband.R;
import com.gardenia.ulity.cs_button;

import java.text.SimpleDateFormat;
import java.util.Calendar;

/**
 * Settings screen for the wristband: hand, stride, tilt, sleep, beep, pairing, LED, profile and
 * firmware. SimpleDateFormat is built here without an explicit locale.
 */
@SuppressLint("SimpleDateFormat")
public class Setting extends Activity {
	
//****************************************************************************************************
	private RadioButton RBut_Left, RBut_Right;
	private cs_button Auto_Stride_Switch, Auto_Tilt_Switch, Auto_Sleep_Switch, Beep_Mode_Switch;
	private TextView Daily_Distance_Goal_Unit,Workout_Distance_Goal_Unit;
	private TextView WristBand_Walk_Strike,WristBand_Run_Strike,WristBand_Account;
	private TextView WristBand_Pair,Walk_Stride_Unit,Run_Stride_Unit,WristBand_LED_customized,WristBand_Firmware_Upgrade;
	private RelativeLayout RunStrikeLayout,WalkStrikeLayout;							//Hide Layout
	private RelativeLayout AutoSleepLayout,AutoWakeLayout;								//Hide Layout
	private View RunStrikeLine,WalkStrikeLine;											//Hide Line
	private View AutoSleepLine,AutoWakeLine;											//Hide Line
	private TextView WristBand_Auto_Sleep,WristBand_Auto_Wake;
	/**
	 * These flags mirror the preference values loaded below. The click handlers toggle on the
	 * flag, not on a fresh preference read, so each flag must change together with its preference.
	 */
	private boolean Auto_Stride_Switch_bol, Auto_Tilt_Switch_bol, Auto_Sleep_Switch_bol, Beep_Mode_Switch_bol;
	private RelativeLayout WristBand_Layout,Firmware_Layout,LED_Layout;
	private TableRow Profile_Layout;
	private SharedPreferences Prefs;
	private DataProcess DRFunc;
	/**
	 * 1 cm is about 0.3937 in. Multiply to show inches, divide to turn inches back into stored
	 * centimetres.
	 */
	private double CmToInch = 0.3937;
//****************************************************************************************************
private void InitWristBandComp(){
		
		RBut_Left=(RadioButton)findViewById(R.id.WearLeft_radio);
		RBut_Right=(RadioButton)findViewById(R.id.WearRight_radio);
		
		Auto_Stride_Switch=(cs_button)findViewById(R.id.AutoStride_switch);
		Auto_Tilt_Switch=(cs_button)findViewById(R.id.tilt_switch);
		Auto_Sleep_Switch=(cs_button)findViewById(R.id.autoSleep_switch);
		Beep_Mode_Switch=(cs_button)findViewById(R.id.beep_switch);
		
		WristBand_Pair=(TextView)findViewById(R.id.WristBandVal);				//display text label
		WristBand_LED_customized=(TextView)findViewById(R.id.ledBtn);				//display text label
		WristBand_Firmware_Upgrade=(TextView)findViewById(R.id.upgradeBtn);			//display text label
		WristBand_Walk_Strike=(TextView)findViewById(R.id.walkStrideTitle_val);		//display text label
		WristBand_Run_Strike=(TextView)findViewById(R.id.runStrideTitle_val);		//display text label
		WristBand_Account=(TextView)findViewById(R.id.profileVal);					//display text label

		RunStrikeLine=(View)findViewById(R.id.runStrideLine);
		WalkStrikeLine=(View)findViewById(R.id.walkStrideLine);
		RunStrikeLayout=(RelativeLayout)findViewById(R.id.runStrideRow);
		WalkStrikeLayout=(RelativeLayout)findViewById(R.id.walkStrideRow);
		WristBand_Auto_Sleep=(TextView)findViewById(R.id.autoSleepval);
		WristBand_Auto_Wake=(TextView)findViewById(R.id.autoWakeval);
		AutoSleepLine=findViewById(R.id.autoSleepLine);
		AutoWakeLine=findViewById(R.id.autoWakeLine);
		AutoSleepLayout=(RelativeLayout)findViewById(R.id.autoSleepRow);
		AutoWakeLayout=(RelativeLayout)findViewById(R.id.autoWakeRow);
		
		Daily_Distance_Goal_Unit=(TextView)findViewById(R.id.distanceTitle);
		Workout_Distance_Goal_Unit=(TextView)findViewById(R.id.distanceWorkTitle);
		
		Walk_Stride_Unit=(TextView)findViewById(R.id.walkStrideTitle_unit);
		Run_Stride_Unit=(TextView)findViewById(R.id.runStrideTitle_unit);
		
		Firmware_Layout=(RelativeLayout)findViewById(R.id.upgradeRow);
		LED_Layout=(RelativeLayout)findViewById(R.id.ledRow);
		Profile_Layout=(TableRow)findViewById(R.id.profileRow);
		WristBand_Layout=(RelativeLayout)findViewById(R.id.WristBandRow);
		
		//For format/diffent system change 
		if(Prefs.getBoolean("User_Setting_isMetric",true)){					//System metric
			// The defaults used here (metric true, walk 60, run 90) are repeated in every later
			// read of the same keys; changing one default without the others makes the label and
			// the picker disagree.
			WristBand_Walk_Strike.setText(""+Prefs.getInt("User_Setting_Walk_Stride", 60));
			WristBand_Run_Strike.setText(""+Prefs.getInt("User_Setting_Run_Stride", 90));
			Walk_Stride_Unit.setText(getString(R.string.unit_cm));
			Run_Stride_Unit.setText(getString(R.string.unit_cm));
			Daily_Distance_Goal_Unit.setText(getString(R.string.Basic_variable_Distance_Km));
			Workout_Distance_Goal_Unit.setText(getString(R.string.Basic_variable_Distance_Km));
		}else{																//System non metric
			// Stored strides are whole centimetres; in imperial mode they are only converted for
			// display and rounded to the nearest inch. The default 60 cm gives 60 * 0.3937 =
			// 23.62, shown as 24, and 90 cm gives 35.43, shown as 35.
			int walk_stride = (int)Math.round(Prefs.getInt("User_Setting_Walk_Stride", 60)*CmToInch);
			int run_stride = (int)Math.round(Prefs.getInt("User_Setting_Run_Stride", 90)*CmToInch);
			WristBand_Walk_Strike.setText(""+walk_stride);
			WristBand_Run_Strike.setText(""+run_stride);
			Walk_Stride_Unit.setText(getString(R.string.unit_inch));
			Run_Stride_Unit.setText(getString(R.string.unit_inch));
			Daily_Distance_Goal_Unit.setText(getString(R.string.Basic_variable_Distance_Mile));
			Workout_Distance_Goal_Unit.setText(getString(R.string.Basic_variable_Distance_Mile));
		}
		
		Auto_Stride_Switch_bol=Prefs.getBoolean("User_Setting_Auto_Strike",false);
		Auto_Tilt_Switch_bol=Prefs.getBoolean("User_Setting_Auto_Tilt",false);
		Auto_Sleep_Switch_bol=Prefs.getBoolean("User_Setting_Auto_Sleep",true);
		Beep_Mode_Switch_bol=Prefs.getBoolean("User_Setting_Beep_Mode",true);

		if(Prefs.getBoolean("User_Setting_Wear_Left_Hand",true)){
			RBut_Left.setChecked(true);
		}
		else{
			RBut_Right.setChecked(true);	
		}
			
		// When automatic stride is on, the manual walk and run stride rows and their divider lines
		// are hidden. The click handler below must apply the same visibility for each state.
		if(Auto_Stride_Switch_bol){
			Auto_Stride_Switch.setText(getString(R.string.Selection_ON));
			Auto_Stride_Switch.setBackgroundResource(R.drawable.button_on);
			RunStrikeLine.setVisibility(View.GONE);
			WalkStrikeLine.setVisibility(View.GONE);
			RunStrikeLayout.setVisibility(View.GONE);
			WalkStrikeLayout.setVisibility(View.GONE);
		}
		else{
			Auto_Stride_Switch.setText(getString(R.string.Selection_OFF));
			Auto_Stride_Switch.setBackgroundResource(R.drawable.button_off);	
			RunStrikeLine.setVisibility(View.VISIBLE);
			WalkStrikeLine.setVisibility(View.VISIBLE);
			RunStrikeLayout.setVisibility(View.VISIBLE);
			WalkStrikeLayout.setVisibility(View.VISIBLE);
		}
		
		if(Auto_Tilt_Switch_bol){
			Auto_Tilt_Switch.setText(getString(R.string.Selection_ON));
			Auto_Tilt_Switch.setBackgroundResource(R.drawable.button_on);
		}
		else{
			Auto_Tilt_Switch.setText(getString(R.string.Selection_OFF));
			Auto_Tilt_Switch.setBackgroundResource(R.drawable.button_off);		
		}
		
		// The opposite of stride: when auto sleep is on, the sleep and wake time rows are shown,
		// and when it is off they are hidden.
		if(Auto_Sleep_Switch_bol){
			Auto_Sleep_Switch.setText(getString(R.string.Selection_ON));
			Auto_Sleep_Switch.setBackgroundResource(R.drawable.button_on);
			AutoSleepLine.setVisibility(View.VISIBLE);
			AutoWakeLine.setVisibility(View.VISIBLE);
			AutoSleepLayout.setVisibility(View.VISIBLE);
			AutoWakeLayout.setVisibility(View.VISIBLE);
		}
		else{
			Auto_Sleep_Switch.setText(getString(R.string.Selection_OFF));
			Auto_Sleep_Switch.setBackgroundResource(R.drawable.button_off);
			AutoSleepLine.setVisibility(View.GONE);
			AutoWakeLine.setVisibility(View.GONE);
			AutoSleepLayout.setVisibility(View.GONE);
			AutoWakeLayout.setVisibility(View.GONE);
		}
		
		if(Beep_Mode_Switch_bol){
			Beep_Mode_Switch.setText(getString(R.string.Selection_ON));
			Beep_Mode_Switch.setBackgroundResource(R.drawable.button_on);
		}
		else{
			Beep_Mode_Switch.setText(getString(R.string.Selection_OFF));
			Beep_Mode_Switch.setBackgroundResource(R.drawable.button_off);
		}
		
		// "----" is the value meaning no band has been paired; it is also the default when the key
		// is missing.
		if(Prefs.getString("Pairing_Device_Address","----").equals("----"))
			WristBand_Pair.setText(getString(R.string.Setting_Title_WristBand_Go_not_pair));
		else
			WristBand_Pair.setText(getString(R.string.Setting_Title_WristBand_Go_pair));
////////////////////////////////////////////////////////////////////////
//****************************************************************************************************
			WristBand_Layout.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v){
					
					// Pairing, LED, profile and firmware rows each open their own screen. This
					// screen passes no extras and does not wait for a result.
					Intent WristBandPairing = new Intent(Setting.this, WatchPairing.class);
		            startActivity(WristBandPairing);
				}
				
			});
////////////////////////////////////////////////////////////////////////
			LED_Layout.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v){
					
					Intent WristBandLEDCustom = new Intent(Setting.this, WatchLED.class);
		            startActivity(WristBandLEDCustom);
				}
				
			});
			
////////////////////////////////////////////////////////////////////////
			RBut_Left.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

					if(isChecked){
						// Unchecking the right button fires its own listener with isChecked false.
						// That listener writes no preference, but on model 10 it still sends the
						// device update, so one tap can reach the device twice.
						RBut_Right.setChecked(false);
						
						Prefs.edit().putBoolean("User_Setting_Wear_Left_Hand", true).commit();
					}
					// Only device model 10 is sent the changed setting, and only after the
					// preference has been committed.
					if(DRFunc.getDeviceModel()==10)								//ANCS
						DRFunc.WristBand_Setting_ANCS_SetOtherSetting();
				}
			});
//////////////////////////////////////////////////////////////////////////////
			RBut_Right.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

					if(isChecked){
						// Mirror of the left button: unchecking the left one re-enters its
						// listener with isChecked false, which skips the write but can repeat the
						// model 10 device update.
						RBut_Left.setChecked(false);
						Prefs.edit().putBoolean("User_Setting_Wear_Left_Hand", false).commit();
					}
					if(DRFunc.getDeviceModel()==10)							//ANCS
						DRFunc.WristBand_Setting_ANCS_SetOtherSetting();
				}
			});
////////////////////////////////////////////////////////////////////////////	
			Auto_Stride_Switch.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
							
					// Each tap flips the state: set text and background, commit the preference,
					// update the flag, then adjust the manual stride rows.
					if(Auto_Stride_Switch_bol==false){
						Auto_Stride_Switch.setText(getString(R.string.Selection_ON));
						Auto_Stride_Switch.setBackgroundResource(R.drawable.button_on);
						Prefs.edit().putBoolean("User_Setting_Auto_Strike", true).commit();
						Auto_Stride_Switch_bol=true;
						
						Auto_Stride_Switch.setFocusable(true);
						Auto_Stride_Switch.setFocusableInTouchMode(true);
						Auto_Stride_Switch.requestFocus();
						
						RunStrikeLine.setVisibility(View.GONE);
						WalkStrikeLine.setVisibility(View.GONE);
						RunStrikeLayout.setVisibility(View.GONE);
						WalkStrikeLayout.setVisibility(View.GONE);
					}
					else{
						Auto_Stride_Switch.setText(getString(R.string.Selection_OFF));
						Auto_Stride_Switch.setBackgroundResource(R.drawable.button_off);
						Prefs.edit().putBoolean("User_Setting_Auto_Strike", false).commit();
						Auto_Stride_Switch_bol=false;		
						
						Auto_Stride_Switch.setFocusable(true);
						Auto_Stride_Switch.setFocusableInTouchMode(true);
						Auto_Stride_Switch.requestFocus();
						
						RunStrikeLine.setVisibility(View.VISIBLE);
						WalkStrikeLine.setVisibility(View.VISIBLE);
						RunStrikeLayout.setVisibility(View.VISIBLE);
						WalkStrikeLayout.setVisibility(View.VISIBLE);
					}
				}
			});
////////////////////////////////////////////////////////////////////////
			Auto_Tilt_Switch.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
							
					if(Auto_Tilt_Switch_bol==false){
						Auto_Tilt_Switch.setText(getString(R.string.Selection_ON));
						Auto_Tilt_Switch.setBackgroundResource(R.drawable.button_on);
						Prefs.edit().putBoolean("User_Setting_Auto_Tilt", true).commit();
						Auto_Tilt_Switch_bol=true;
					}
					else{
						Auto_Tilt_Switch.setText(getString(R.string.Selection_OFF));
						Auto_Tilt_Switch.setBackgroundResource(R.drawable.button_off);
						Prefs.edit().putBoolean("User_Setting_Auto_Tilt", false).commit();
						Auto_Tilt_Switch_bol=false;		
					}
					if(DRFunc.getDeviceModel()==10)					//ANCS
						DRFunc.WristBand_Setting_ANCS_SetOtherSetting();
				}
			});
//////////////////////////////////////////////////////////////////////////////
			Auto_Sleep_Switch.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
							
					if(Auto_Sleep_Switch_bol==false){
						Auto_Sleep_Switch.setText(getString(R.string.Selection_ON));
						Auto_Sleep_Switch.setBackgroundResource(R.drawable.button_on);
						Prefs.edit().putBoolean("User_Setting_Auto_Sleep", true).commit();
						Auto_Sleep_Switch_bol=true;
						
						Auto_Stride_Switch.setFocusable(true);
						Auto_Stride_Switch.setFocusableInTouchMode(true);
						Auto_Stride_Switch.requestFocus();
						
						AutoSleepLine.setVisibility(View.VISIBLE);
						AutoWakeLine.setVisibility(View.VISIBLE);
						AutoSleepLayout.setVisibility(View.VISIBLE);
						AutoWakeLayout.setVisibility(View.VISIBLE);
					}
					else{
						Auto_Sleep_Switch.setText(getString(R.string.Selection_OFF));
						Auto_Sleep_Switch.setBackgroundResource(R.drawable.button_off);
						Prefs.edit().putBoolean("User_Setting_Auto_Sleep", false).commit();
						Auto_Sleep_Switch_bol=false;	
						
						Auto_Stride_Switch.setFocusable(true);
						Auto_Stride_Switch.setFocusableInTouchMode(true);
						Auto_Stride_Switch.requestFocus();
						
						AutoSleepLine.setVisibility(View.GONE);
						AutoWakeLine.setVisibility(View.GONE);
						AutoSleepLayout.setVisibility(View.GONE);
						AutoWakeLayout.setVisibility(View.GONE);
					}
					// Auto sleep uses the sleep-specific device call rather than the general
					// settings call used by the tilt, beep and hand switches.
					if(DRFunc.getDeviceModel()==10)					//ANCS
						DRFunc.WristBand_ANCS_Setting_SetSleep();	
				}
			});
/////////////////////////////////////////////////////////////////////////
			Beep_Mode_Switch.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
							
					if(Beep_Mode_Switch_bol==false){
						Beep_Mode_Switch.setText(getString(R.string.Selection_ON));
						Beep_Mode_Switch.setBackgroundResource(R.drawable.button_on);
						Prefs.edit().putBoolean("User_Setting_Beep_Mode", true).commit();
						Beep_Mode_Switch_bol=true;
					}
					else{
						Beep_Mode_Switch.setText(getString(R.string.Selection_OFF));
						Beep_Mode_Switch.setBackgroundResource(R.drawable.button_off);
						Prefs.edit().putBoolean("User_Setting_Beep_Mode", false).commit();
						Beep_Mode_Switch_bol=false;		
					}
					if(DRFunc.getDeviceModel()==10)						//ANCS
						DRFunc.WristBand_Setting_ANCS_SetOtherSetting();
				}
			});		
////////////////////////////////////////////////////////////////////////////////
			WristBand_Walk_Strike.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					
					RelativeLayout linearLayout = new RelativeLayout(Setting.this);
					final NumberPicker numberPicker = new NumberPicker(Setting.this);
					//For format/diffent system change 
					if(Prefs.getBoolean("User_Setting_isMetric",true)){					//System metric
						// The metric picker range is 25 to 250 cm. The imperial range below is 10
						// to 100 in, about 25 to 254 cm, so both systems cover roughly the same
						// strides.
						numberPicker.setMaxValue(250);
						numberPicker.setMinValue(25);
						numberPicker.setValue(Prefs.getInt("User_Setting_Walk_Stride", 60));
					}else{																//System non metric
						numberPicker.setMaxValue(100);
						numberPicker.setMinValue(10);
						// The picker opens on the stored cm value converted to inches with the
						// same rounding used for the row label, so the dialog and the label agree.
						numberPicker.setValue((int)Math.round(Prefs.getInt("User_Setting_Walk_Stride", 60)*CmToInch));
					}
					
					// The container is given a fixed 50 by 50 layout size, and the picker sits in
					// it centred horizontally.
					RelativeLayout.LayoutParams params=new RelativeLayout.LayoutParams(50,50);
					RelativeLayout.LayoutParams numPicerParams=new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,RelativeLayout.LayoutParams.WRAP_CONTENT);
					numPicerParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
					linearLayout.setLayoutParams(params);
					linearLayout.addView(numberPicker,numPicerParams);	
	
					AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(Setting.this);
					
					//For format/diffent system change 
					if(Prefs.getBoolean("User_Setting_isMetric",true)){					//System metric
						alertDialogBuilder.setTitle(getString(R.string.Setting_Title_WristBand_Walk_Strike_cm));
					}else{																//System non metric
						alertDialogBuilder.setTitle(getString(R.string.Setting_Title_WristBand_Walk_Strike_inch));
					}
					
					
					alertDialogBuilder.setView(linearLayout);
					// The dialog cannot be dismissed by Back or by touching outside, so it closes
					// only through OK or Cancel. Cancel leaves the stored stride unchanged.
					alertDialogBuilder
						.setCancelable(false)
						.setPositiveButton(getString(R.string.Selection_OK),new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,int id) {
								//For format/diffent system change 
								if(Prefs.getBoolean("User_Setting_isMetric",true)){					//System metric
									// In metric mode the picker value is already in centimetres
									// and is stored as is.
									WristBand_Walk_Strike.setText(""+numberPicker.getValue());
									Prefs.edit().putInt("User_Setting_Walk_Stride", numberPicker.getValue()).commit();						
								}else{	
									WristBand_Walk_Strike.setText(""+numberPicker.getValue());
									// Stride is always stored in centimetres, so an inch value
									// from the picker is divided back before saving. 24 in /
									// 0.3937 = 60.96, which rounds to 61 cm, so confirming an
									// unchanged imperial value can store a different number than
									// was read.
									Prefs.edit().putInt("User_Setting_Walk_Stride",(int)Math.round(numberPicker.getValue()/CmToInch)).commit();		//System non metric
								}
							}
						  })
						.setNegativeButton(getString(R.string.Selection_CANCEL),new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,int id) {
								dialog.cancel();
							}
						});
	
					// create alert dialog
					AlertDialog alertDialog = alertDialogBuilder.create();
					// show it
					alertDialog.show();
				
				}
			});			
			
			WristBand_Run_Strike.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					
					RelativeLayout linearLayout = new RelativeLayout(Setting.this);
					final NumberPicker numberPicker = new NumberPicker(Setting.this);
					//For format/diffent system change 
					if(Prefs.getBoolean("User_Setting_isMetric",true)){					//System metric
						numberPicker.setMaxValue(250);
						numberPicker.setMinValue(25);
						numberPicker.setValue(Prefs.getInt("User_Setting_Run_Stride", 90));
					}else{																//System non metric
						numberPicker.setMaxValue(100);
						numberPicker.setMinValue(10);
						numberPicker.setValue((int)Math.round(Prefs.getInt("User_Setting_Run_Stride", 90)*CmToInch));
					}
					
					RelativeLayout.LayoutParams params=new RelativeLayout.LayoutParams(50,50);
					RelativeLayout.LayoutParams numPicerParams=new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,RelativeLayout.LayoutParams.WRAP_CONTENT);
					numPicerParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
					linearLayout.setLayoutParams(params);
					linearLayout.addView(numberPicker,numPicerParams);	
	
					AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(Setting.this);
					
					//For format/diffent system change 
					if(Prefs.getBoolean("User_Setting_isMetric",true)){					//System metric
						alertDialogBuilder.setTitle(getString(R.string.Setting_Title_WristBand_Run_Strike_cm));
					}else{																//System non metric
						alertDialogBuilder.setTitle(getString(R.string.Setting_Title_WristBand_Run_Strike_inch));
					}
					
					
					alertDialogBuilder.setView(linearLayout);
					alertDialogBuilder
						.setCancelable(false)
						.setPositiveButton(getString(R.string.Selection_OK),new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,int id) {
								//For format/diffent system change 
								if(Prefs.getBoolean("User_Setting_isMetric",true)){					//System metric
									WristBand_Run_Strike.setText(""+numberPicker.getValue());
									Prefs.edit().putInt("User_Setting_Run_Stride", numberPicker.getValue()).commit();						
								}else{	
									WristBand_Run_Strike.setText(""+numberPicker.getValue());
									// Same cm round trip as the walk stride: 35 in / 0.3937 =
									// 88.90, saved as 89 cm, while the default is 90.
									Prefs.edit().putInt("User_Setting_Run_Stride",(int)Math.round(numberPicker.getValue()/CmToInch)).commit();		//System non metric
								}
							}
						  })
						.setNegativeButton(getString(R.string.Selection_CANCEL),new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,int id) {
								dialog.cancel();
							}
						});
	
					// create alert dialog
					AlertDialog alertDialog = alertDialogBuilder.create();
					// show it
					alertDialog.show();
				
				}
			});						
			// A missing account name shows as "USER". The trailing ">" is appended to whatever
			// name is stored.
			WristBand_Account.setText(Prefs.getString("User_Account_User_Name","USER")+">");
			Log.d("DebugMessage", "Set Name");
			Profile_Layout.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v){
					Intent Account = new Intent(Setting.this, WatchAccount.class);
		            startActivity(Account);
				}
				
			});
///////////////////////////////////////////////////////////////////////////////////////	
			Firmware_Layout.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v){
					Intent Upgrade = new Intent(Setting.this, FirmwareUpdate.class);
		            startActivity(Upgrade);
				}
				
			});
			
////////////////////////////////////////////////////////////////////////////
    	   Calendar Temp = Calendar.getInstance();  
    	   SimpleDateFormat sdf;
    	   
    	   
  			// The 24-hour preference, default true, chooses the display format. 23:00 shows as
  			// "23:00", or in 12-hour mode as "11:00" followed by the locale's PM marker.
  			if(Prefs.getBoolean("User_Setting_24Hour",true)){
  				sdf = new SimpleDateFormat("HH:mm");
  			}
  			else{
  				sdf = new SimpleDateFormat("hh:mm aa");
  			}   
        	// Only hour and minute are set on today's date, since the format shows nothing else.
        	// Sleep defaults to 23:00 and wake to 07:00, the same defaults the pickers use.
        	Temp.set(Calendar.HOUR_OF_DAY,Prefs.getInt("User_Setting_Auto_Sleep_Hour",23));
        	Temp.set(Calendar.MINUTE,Prefs.getInt("User_Setting_Auto_Sleep_Minute",0));
        	WristBand_Auto_Sleep.setText(sdf.format(Temp.getTime()));
        	
        	// The same Calendar is reused for the wake time; both fields are overwritten, so
        	// nothing carries over from the sleep time.
        	Temp.set(Calendar.HOUR_OF_DAY,Prefs.getInt("User_Setting_Auto_Wake_Hour",7));
        	Temp.set(Calendar.MINUTE,Prefs.getInt("User_Setting_Auto_Wake_Minute",0));
        	WristBand_Auto_Wake.setText(sdf.format(Temp.getTime()));
      		
			WristBand_Auto_Sleep.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {		
					
					int hour = Prefs.getInt("User_Setting_Auto_Sleep_Hour",23);
					int minute = Prefs.getInt("User_Setting_Auto_Sleep_Minute",0);
					
		  	    	// Initialize the custom alarm dialog
    	    		
		  	    	TimePickerDialog mTimePicker;
		  	    	// The picker opens on the stored time and uses the same 24-hour flag as the
		  	    	// label, so the dialog and the row show the same format.
		  	    	mTimePicker = new TimePickerDialog(Setting.this,new TimePickerDialog.OnTimeSetListener() {
		  	    		public void onTimeSet(TimePicker timePicker, int selectedHour, int selectedMinute) {
		  	    			//set the time
		  	    			Prefs.edit().putInt("User_Setting_Auto_Sleep_Hour",selectedHour).commit();
		  	    			Prefs.edit().putInt("User_Setting_Auto_Sleep_Minute",selectedMinute).commit();
		  	    		   Calendar Temp = Calendar.getInstance();  
		  	    		   SimpleDateFormat sdf ;
		  	  	  			if(Prefs.getBoolean("User_Setting_24Hour",true)){
		  	  	  			sdf = new SimpleDateFormat("HH:mm");
		  	  	  				Temp.set(Calendar.HOUR_OF_DAY,selectedHour);
		  	  	    			Temp.set(Calendar.MINUTE,selectedMinute);
		  	  	  				WristBand_Auto_Sleep.setText(sdf.format(Temp.getTime()));
		  	  	  			}
		  	  	  			else{
		  	  	  			sdf = new SimpleDateFormat("hh:mm aa");
		  	  	  				Temp.set(Calendar.HOUR_OF_DAY,selectedHour);
		  	  	    			Temp.set(Calendar.MINUTE,selectedMinute);
		  	  	  				WristBand_Auto_Sleep.setText(sdf.format(Temp.getTime()));  
		  	  	  			}
		  	  	  			
		  	  	  			WristBand_Auto_Sleep.setFocusable(true);
		  	  	  			WristBand_Auto_Sleep.setFocusableInTouchMode(true);
		  	  	  			WristBand_Auto_Sleep.requestFocus();
		  	  	  			
		  	  	  			// Changing a time pushes the sleep setting to model 10 devices only
		  	  	  			// after both values are committed.
		  	  	  			if(DRFunc.getDeviceModel()==10)				//ANCS
		  	  	  				DRFunc.WristBand_ANCS_Setting_SetSleep();
		  	  	  			
		  	    		}
		  	    	}, hour, minute, Prefs.getBoolean("User_Setting_24Hour",true));
		  	    	mTimePicker.setTitle(getString(R.string.Title_Sleep_Time)+"   -   "+getString(R.string.Setting_Alarm_Set));
		  	    	mTimePicker.show();
		        }
		    });
			
			WristBand_Auto_Wake.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {		
					
					int hour = Prefs.getInt("User_Setting_Auto_Wake_Hour",7);
					int minute = Prefs.getInt("User_Setting_Auto_Wake_Minute",0);
					
		  	    	// Initialize the custom alarm dialog
    	    		
		  	    	TimePickerDialog mTimePicker;
		  	    	// Same flow as the sleep picker, but for the wake keys and with a default of
		  	    	// 07:00.
		  	    	mTimePicker = new TimePickerDialog(Setting.this,new TimePickerDialog.OnTimeSetListener() {
		  	    		public void onTimeSet(TimePicker timePicker, int selectedHour, int selectedMinute) {
		  	    			//set the time
		  	    			Prefs.edit().putInt("User_Setting_Auto_Wake_Hour",selectedHour).commit();
		  	    			Prefs.edit().putInt("User_Setting_Auto_Wake_Minute",selectedMinute).commit();
		  	    		   Calendar Temp = Calendar.getInstance();  
		  	    		   SimpleDateFormat sdf;
		  	  	  			if(Prefs.getBoolean("User_Setting_24Hour",true)){
		  	  	  			sdf = new SimpleDateFormat("HH:mm");
		  	  	  				Temp.set(Calendar.HOUR_OF_DAY,selectedHour);
		  	  	    			Temp.set(Calendar.MINUTE,selectedMinute);
		  	  	  				WristBand_Auto_Wake.setText(sdf.format(Temp.getTime()));
		  	  	  			}
		  	  	  			else{
		  	  	  			sdf = new SimpleDateFormat("hh:mm aa");
		  	  	  				Temp.set(Calendar.HOUR_OF_DAY,selectedHour);
		  	  	    			Temp.set(Calendar.MINUTE,selectedMinute);
		  	  	  				WristBand_Auto_Wake.setText(sdf.format(Temp.getTime()));  
		  	  	  			}
		  	  	  			
		  	  	  		
		  	  	  			WristBand_Auto_Wake.setFocusable(true);
		  	  	  			WristBand_Auto_Wake.setFocusableInTouchMode(true);
		  	  	  			WristBand_Auto_Wake.requestFocus();
		  	  	  			
		  	  	  			if(DRFunc.getDeviceModel()==10)					//ANCS
		  	  	  				DRFunc.WristBand_ANCS_Setting_SetSleep();
		  	  	  			
		  	    		}
		  	    	}, hour, minute, Prefs.getBoolean("User_Setting_24Hour",true));
		  	    	mTimePicker.setTitle(getString(R.string.Title_Wake_Time)+"   -   "+getString(R.string.Setting_Alarm_Set));
		  	    	mTimePicker.show();
		        }
		    });			
////////////////////////////////////////////////////////////////////////////
	}
}
