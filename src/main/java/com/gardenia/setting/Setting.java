package com.gardenia.setting;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.provider.Settings;
import android.text.SpannableString;
import android.text.style.RelativeSizeSpan;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TableRow;
import android.widget.TextView;
import com.gardenia.main.DataProcess;
import com.gardenia.smartband.R;
import com.gardenia.ulity.CustomTypefaceSpan;
import com.gardenia.ulity.cs_button;

@SuppressLint("SimpleDateFormat")
public class Setting extends Activity {

    private SharedPreferences Prefs;

    private DataProcess DRFunc;

    // Checkbox
    private cs_button Logging_but, Automatic_but, Audible_but, Visual_but;
    private cs_button TimeSpan_but, HR_max_but, HR_Alert_but;
    private cs_button Daily_Goal_Show, Workout_Goal_Show,
            Goal_Alert;
    private boolean is_Logging, is_Automatic, is_Audible,
            is_Visual;
    private boolean is_TimeSpan, is_HR_max, is_HR_Alert;

    // Switch
    private cs_button Auto_Tilt_Switch, Auto_Sleep_Switch, Auto_Stride_Switch;
    private boolean Auto_Tilt_Switch_bol, Auto_Sleep_Switch_bol, Auto_Stride_Switch_bol;
    private TextView WristBand_Pair, WristBand_LED_customized;
    private TextView WristBand_Firmware_Upgrade, WristBand_Account;
    private TextView WristBand_Run_Strike, WristBand_Walk_Strike;
    private RelativeLayout Firmware_Layout, LED_Layout;
    private TableRow Profile_Layout;
    private RelativeLayout Alarm1_Layout, Alarm2_Layout, Alarm3_Layout, Alarm4_Layout;
    private RelativeLayout Alarm5_Layout, Alarm6_Layout, Alarm7_Layout, Alarm8_Layout;
    private RadioButton Display_Dow, Display_Goal, RBut_Left, RBut_Right;
    private RadioButton Last_Show, Last_Time, RBut_12_HR, RBut_24_HR;
    private RadioButton RBut_Metric_Unit, RBut_Imperial_Unit;
    private TextView Alarm1_icon, Alarm1_text;
    private TextView Alarm2_icon, Alarm2_text;
    private TextView Alarm3_icon, Alarm3_text;
    private TextView Alarm4_icon, Alarm4_text;
    private TextView Alarm5_icon, Alarm5_text;
    private TextView Alarm6_icon, Alarm6_text;
    private TextView Alarm7_icon, Alarm7_text;
    private TextView Alarm8_icon, Alarm8_text;
    private RelativeLayout WristBand_Layout;
    private RelativeLayout AutoSleepLayout;
    private View AutoSleepLine;
    private TextView WristBand_Auto_Sleep;
    private RelativeLayout AutoWakeLayout;
    private View AutoWakeLine;
    private TextView WristBand_Auto_Wake;
    private RelativeLayout WalkStrikeLayout;
    private View WalkStrikeLine;
    private RelativeLayout RunStrikeLayout;
    private View RunStrikeLine;
    private TextView Walk_Stride_Unit, Run_Stride_Unit;
    private EditText Daily_Distance, Daily_Step, Daily_Calories;
    private EditText Workout_Distance;
    private EditText Workout_Step, Workout_Calories;
    private TextView Daily_Goal_Type, Workout_Goal_Type;
    private TextView Daily_Distance_Goal_Unit, Workout_Distance_Goal_Unit;
    // Analogy Watch Setting
    private cs_button but_alert_incoming;
    private boolean Bol_Off_incoming;
    private cs_button but_alert_msg;
    private boolean Bol_Off_msg;
    private cs_button but_alert_email;
    private boolean Bol_Off_email;
    private cs_button but_alert_missed;
    private boolean Bol_Off_missed;
    private cs_button but_alert_link;
    private boolean Bol_Off_link;
    private boolean Bol_InRange;
    private boolean Goal_sel_Daily, Goal_sel_Workout, Goal_sel_Alert;
    // Analog Alarm Setting
    private TextView Alarm_1_Time, Alarm_2_Time, Alarm_3_Time, Alarm_4_Time;
    private TextView Alarm_5_Time, Alarm_6_Time, Alarm_7_Time, Alarm_8_Time;
    private cs_button Alarm_1_switch, Alarm_2_switch, Alarm_3_switch, Alarm_4_switch;
    private cs_button Alarm_5_switch, Alarm_6_switch, Alarm_7_switch, Alarm_8_switch;
    private boolean Alarm_1, Alarm_2, Alarm_3, Alarm_4;
    private boolean Alarm_5, Alarm_6, Alarm_7, Alarm_8;
    private boolean switch_alarm;
    private boolean Beep_Mode_Switch_bol;

    private TextView tv_interval, tv_hr_up;
    private TextView tv_span_start, tv_span_end, tv_hr_low;
    private TextView tv_profile;
    private LinearLayout layout_logging, layout_alert, layout_span;
    private cs_button Beep_Mode_Switch;

    /**
     * For example, 170 cm times 0.3937 gives about 66.9 in.
     */
    private double CmToInch = 0.3937;
    /**
     * For example, 10 km times this factor gives about 6.215 mi.
     */
    private final double KmToMile = 0.6215040397762586;


    private RelativeLayout ANCS_layout_incoming;
    private RelativeLayout ANCS_layout_msg;
    private RelativeLayout ANCS_layout_lost;
    private RelativeLayout ANCS_layout_miss;
    private RelativeLayout ANCS_layout_email;
    private RelativeLayout ANCS_layout_alarm;
    private RelativeLayout ANCS_layout_title;

    private String PackafeName= "com.gardenia.smartband";

    private void NotificationPermission() {
        String permissionList = android.provider.Settings.Secure.getString(
                this.getContentResolver(), "enabled_notification_listeners");
        // checks to see if the enabled notification listeners
        // contains this app
        if (permissionList != null) {
            // The stored value lists the enabled listener components, so a substring match on the
            // package name is enough. The string must equal the app's package or the dialog always
            // shows.
            if (!permissionList.contains(PackafeName)) {
                // Start notification permission view
                AlertDialog.Builder dialog = new AlertDialog.Builder(this);
                dialog.setTitle(getString(R.string.Setting_Analog_Permission_Dialog_Message));
                // The dialog cannot be cancelled, so the only way out is OK, which opens the
                // system listener settings.
                dialog.setCancelable(false);
                dialog.setPositiveButton(getString(R.string.Selection_OK), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent i = new Intent("android.settings.ACTION_NOTIFICATION_LISTENER_SETTINGS");
                        startActivity(i);
                    }
                });
                dialog.show();
            }
        } else {
            // Start notification permission view
            AlertDialog.Builder dialog = new AlertDialog.Builder(this);
            dialog.setTitle(getString(R.string.Setting_Analog_Permission_Dialog_Message));
            dialog.setCancelable(false);
            dialog.setPositiveButton(getString(R.string.Selection_OK), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    Intent i = new Intent("android.settings.ACTION_NOTIFICATION_LISTENER_SETTINGS");
                    startActivity(i);
                }
            });
            dialog.show();
        }

    }

    public Setting() {
    }

    private String getSMSPackageName() {
        // This may be null when no default SMS app is set.
        String packageName = Settings.Secure.getString(getContentResolver(), "sms_default_application");
        Log.d("DebugMessage", "Check SMS Name: " + packageName);
        return packageName;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The theme must provide an action bar, because getActionBar() returns null otherwise.
        getActionBar().setDisplayHomeAsUpEnabled(true);
        InitActionBar();

        // The manifest's application class must be DataProcess, or this cast throws
        // ClassCastException.
        DRFunc = (DataProcess)getApplicationContext();
    }

    private void InitActionBar() {
        // A transparent icon hides the logo but keeps the up arrow enabled above.
        getActionBar().setIcon(new ColorDrawable(getResources().getColor(android.R.color.transparent)));
        // The font must be in assets, because createFromAsset throws if it is missing.
        Typeface Logofont = Typeface.createFromAsset(getAssets(), "SmartWatch_Fonts.ttf");
        SpannableString menustring = new SpannableString(getString(R.string.app_name));
        menustring.setSpan(new CustomTypefaceSpan("", Logofont), 0, menustring.length(), 0);
        // Both spans cover the whole title, which is drawn in the logo font at 1.5 times normal
        // size.
        menustring.setSpan(new RelativeSizeSpan(1.5f), 0, menustring.length(), 0);
        getActionBar().setTitle(menustring);
    }

    @Override
    protected void onResume() {

        // Mode 0 is MODE_PRIVATE.
        Prefs = getSharedPreferences(getString(R.string.app_prefs_name), 0);
        // The layout is rebuilt on every resume, so a device model that changed while the screen
        // was away takes effect here.
        VisibleSetting();
        Prefs.getBoolean("Connect_Device_Is_Nordic", false);

        InitComp();

        if (DRFunc.getDeviceModel() == 10)
        {
            InitHeartRateSetting();
            InitANCS_Layout();
            // onResume runs again when the user comes back from the listener settings, so this
            // dialog keeps coming back until the app is listed.
            NotificationPermission();

            // The default SMS app can change between visits, so it is refreshed on each resume.
            // commit() writes before onResume continues, and a null package removes the key.
            Prefs.edit().putString("Analog_Watch_Notify_SMS_Package_Name", getSMSPackageName()).commit();
        }

        super.onResume();
    }

    /**
     * The layout depends on the device model. Any exception in this try is ignored, and the second
     * switch then picks the layout. In that case model 9 falls to the default layout instead of
     * setting_8alarm.
     */
    private void VisibleSetting() {
        try {
            Prefs.getString("Pairing_Device_Version", "----");

            switch (DRFunc.getDeviceModel()) {
                // Model 9 returns here, so the second switch only sees it when the try block
                // throws.
                case 9:
                    setContentView(R.layout.setting_8alarm);
                    return;
            }
        } catch (Exception e) {}

        switch (DRFunc.getDeviceModel()) {
            // Any model not listed, including 9 when the try fails, gets the layout without
            // workout goals.
            default:
                setContentView(R.layout.setting_noworkout);
                break;

            case 1:
            case 5:
                setContentView(R.layout.setting);
                break;

            case 6:
                setContentView(R.layout.setting_14017);
                break;

            case 7:
            case 8:
                setContentView(R.layout.setting_15023);
                break;

            case 10:
                setContentView(R.layout.setting_16038);
                break;

        }
    }

}
