/*
 * Shows and edits the wristband settings screen. One activity picks a layout by the device model
 * number that the application object reports, finds that layout's views, fills them from the app's
 * private shared preferences, and binds listeners that write each change back to those
 * preferences. State lives in the preferences plus boolean fields that mirror them. Many handlers
 * also call a matching DataProcess method when the model is 10. Layout choice and view binding run
 * again on every onResume, in the order VisibleSetting, InitComp, then the model-10 heart-rate and
 * alert setup, so each resume replaces the previous views and listeners. onPause re-clamps and
 * saves the six goal fields, and onDestroy hands over to DataProcess.Sync_Setting.
 */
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
import android.app.TimePickerDialog;
import android.view.View.OnClickListener;
import android.widget.NumberPicker;
import android.widget.TimePicker;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import android.widget.CompoundButton;
import android.graphics.Color;
import java.util.Locale;
import com.gardenia.firmware.FirmwareUpdate;
import android.view.MenuItem;

/**
 * The suppression covers the many SimpleDateFormat objects built here with the default locale for
 * time labels. In the 12-hour pattern the AM/PM marker therefore follows the device language.
 */
@SuppressLint("SimpleDateFormat")
public class Setting extends Activity {

    /**
     * Opened in onResume before any view is bound, and read or written by every listener below.
     * Writes use commit(), so each value is stored before the handler reads it back on the next
     * line.
     */
    private SharedPreferences Prefs;

    /**
     * The Application instance cast to DataProcess in onCreate. It reports the device model that
     * chooses the layout and receives the per-setting calls made for model 10.
     */
    private DataProcess DRFunc;

    // Checkbox
    private cs_button Logging_but, Automatic_but, Audible_but, Visual_but;
    private cs_button TimeSpan_but, HR_max_but, HR_Alert_but;
    private cs_button Daily_Goal_Show, Workout_Goal_Show,
            Goal_Alert;
    /**
     * Mirror the heart-rate switch keys. Each click handler branches on its mirror, commits the
     * opposite value, then re-reads the key, so the mirror matches what was stored.
     */
    private boolean is_Logging, is_Automatic, is_Audible,
            is_Visual;
    private boolean is_TimeSpan, is_HR_max, is_HR_Alert;

    // Switch
    private cs_button Auto_Tilt_Switch, Auto_Sleep_Switch, Auto_Stride_Switch;
    /**
     * Mirror User_Setting_Auto_Tilt, User_Setting_Auto_Sleep and User_Setting_Auto_Strike. Their
     * click handlers branch on these and then assign the new value directly, without reading
     * preferences back.
     */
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
    /**
     * Goal text fields bound in InitDailyGoal and InitWorkoutGoal. onPause reads all six again, so
     * both of those methods must have run before the activity can pause.
     */
    private EditText Daily_Distance, Daily_Step, Daily_Calories;
    private EditText Workout_Distance;
    private EditText Workout_Step, Workout_Calories;
    private TextView Daily_Goal_Type, Workout_Goal_Type;
    private TextView Daily_Distance_Goal_Unit, Workout_Distance_Goal_Unit;
    // Analogy Watch Setting
    private cs_button but_alert_incoming;
    /**
     * True means the incoming-call alert is off, because the key ends in _AllOff. The button shows
     * ON only while this is false. The other Bol_Off fields use the same inverted sense.
     */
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
    /**
     * Mirror the daily goal show switch, the workout goal show switch and the goal alert switch.
     * Their click handlers branch on these and then set the new value directly.
     */
    private boolean Goal_sel_Daily, Goal_sel_Workout, Goal_sel_Alert;
    // Analog Alarm Setting
    private TextView Alarm_1_Time, Alarm_2_Time, Alarm_3_Time, Alarm_4_Time;
    private TextView Alarm_5_Time, Alarm_6_Time, Alarm_7_Time, Alarm_8_Time;
    private cs_button Alarm_1_switch, Alarm_2_switch, Alarm_3_switch, Alarm_4_switch;
    private cs_button Alarm_5_switch, Alarm_6_switch, Alarm_7_switch, Alarm_8_switch;
    private boolean Alarm_1, Alarm_2, Alarm_3, Alarm_4;
    private boolean Alarm_5, Alarm_6, Alarm_7, Alarm_8;
    /**
     * Holds the on/off state shown in whichever eight-alarm dialog is open. It is loaded from
     * preferences when a dialog opens and flipped by that dialog's switch. It is stored only when
     * Select is pressed, so Cancel leaves the saved flag unchanged. All eight dialogs share this
     * one field.
     */
    private boolean switch_alarm;
    private boolean Beep_Mode_Switch_bol;

    private TextView tv_interval, tv_hr_up;
    private TextView tv_span_start, tv_span_end, tv_hr_low;
    private TextView tv_profile;
    private LinearLayout layout_logging, layout_alert, layout_span;
    private cs_button Beep_Mode_Switch;

    /**
     * Inches per centimetre. Strides are stored in centimetres, so 60 cm shows as
     * Math.round(23.622) = 24 inches.
     */
    private double CmToInch = 0.3937;
    /**
     * Miles per kilometre, equal to 1/1.609. Multiplying metres by it gives the mile figure for
     * display. Dividing a mile figure by it gives kilometres, so 2.5 mi becomes about 4.0225 km.
     */
    private final double KmToMile = 0.6215040397762586;


    /**
     * Rows of the model-10 layout. InitANCS_Layout gives each one a click handler that opens
     * Settings_Wristband_Alert with its own alert number.
     */
    private RelativeLayout ANCS_layout_incoming;
    private RelativeLayout ANCS_layout_msg;
    private RelativeLayout ANCS_layout_lost;
    private RelativeLayout ANCS_layout_miss;
    private RelativeLayout ANCS_layout_email;
    private RelativeLayout ANCS_layout_alarm;
    private RelativeLayout ANCS_layout_title;

    /**
     * Matched as a plain substring of the enabled notification listener list in
     * NotificationPermission.
     */
    private String PackageName= "com.gardenia.smartband";

    /**
     * Reads the secure setting enabled_notification_listeners, which lists the enabled listener
     * components. Shows a prompt that cannot be cancelled when the setting is null or does not
     * contain this package. The prompt's only button opens the system notification-listener
     * screen. onResume calls this on every resume for model 10, so the prompt returns each time
     * until the package appears in the list.
     */
    private void NotificationPermission() {
        String permissionList = android.provider.Settings.Secure.getString(
                this.getContentResolver(), "enabled_notification_listeners");
        // checks to see if the enabled notification listeners
        // contains this app
        if (permissionList != null) {
            // contains() is a substring test, so any listener entry that includes the package name
            // counts as granted.
            if (!permissionList.contains(PackageName)) {
                // Start notification permission view
                AlertDialog.Builder dialog = new AlertDialog.Builder(this);
                dialog.setTitle(getString(R.string.Setting_Analog_Permission_Dialog_Message));
                // Not cancelable, so Back and outside taps do not close it; OK is the only way
                // out.
                dialog.setCancelable(false);
                dialog.setPositiveButton(getString(R.string.Selection_OK), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Action string of the system screen where notification listeners are
                        // switched on. Starting it leaves this activity, which will pass through
                        // onPause and later onResume.
                        Intent i = new Intent("android.settings.ACTION_NOTIFICATION_LISTENER_SETTINGS");
                        startActivity(i);
                    }
                });
                dialog.show();
            }
        } else {
            // Start notification permission view
            AlertDialog.Builder dialog = new AlertDialog.Builder(this);
            // A null setting gets the same prompt as a list that lacks this package.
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

    /**
     * Returns the package named in the secure setting sms_default_application, which can be null.
     * onResume stores the result on each resume for model 10.
     */
    private String getSMSPackageName() {
        String packageName = Settings.Secure.getString(getContentResolver(), "sms_default_application");
        Log.d("DebugMessage", "Check SMS Name: " + packageName);
        return packageName;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Only the action bar and the application object are set up here. The content view is
        // chosen in onResume, so no view lookup may happen before then.
        super.onCreate(savedInstanceState);
        // Shows the up arrow. onOptionsItemSelected turns every menu item, this one included, into
        // a back press.
        getActionBar().setDisplayHomeAsUpEnabled(true);
        InitActionBar();

        // The Application instance must be a DataProcess for this cast to succeed. Every later
        // model check and forward goes through this reference.
        DRFunc = (DataProcess)getApplicationContext();
    }

    /**
     * Makes the action bar icon transparent and sets the title to the app name. The title uses the
     * font asset SmartWatch_Fonts.ttf at 1.5 times normal size. Both spans cover the whole string,
     * from 0 to its length, with no flags.
     */
    private void InitActionBar() {
        getActionBar().setIcon(new ColorDrawable(getResources().getColor(android.R.color.transparent)));
        Typeface Logofont = Typeface.createFromAsset(getAssets(), "SmartWatch_Fonts.ttf");
        SpannableString menustring = new SpannableString(getString(R.string.app_name));
        menustring.setSpan(new CustomTypefaceSpan("", Logofont), 0, menustring.length(), 0);
        menustring.setSpan(new RelativeSizeSpan(1.5f), 0, menustring.length(), 0);
        getActionBar().setTitle(menustring);
    }

    @Override
    protected void onResume() {

        // Prefs must be open first because VisibleSetting reads it. The layout must be set before
        // InitComp, since every findViewById below searches the view tree that setContentView has
        // just replaced. Each resume therefore rebuilds the screen from stored values and rebinds
        // every listener.
        Prefs = getSharedPreferences(getString(R.string.app_prefs_name), MODE_PRIVATE);
        VisibleSetting();
        Prefs.getBoolean("Connect_Device_Is_Nordic", false);

        InitComp();

        // For model 10 only, the heart-rate and alert rows are bound after the common rows.
        if (DRFunc.getDeviceModel() == 10)
        {
            InitHeartRateSetting();
            InitANCS_Layout();
            // Checked on every resume, so granting access in the system screen and coming back
            // stops the prompt.
            NotificationPermission();

            // Refreshes the stored default SMS package name on each resume, so a change of default
            // SMS app is picked up the next time this screen resumes.
            Prefs.edit().putString("Analog_Watch_Notify_SMS_Package_Name", getSMSPackageName()).commit();
        }

        // super.onResume() runs last, after the screen is fully rebuilt.
        super.onResume();
    }

    /**
     * Picks the content view by model number. Model 9 uses setting_8alarm and returns early.
     * Models 1 and 5 use setting, 6 uses setting_14017, 7 and 8 use setting_15023, and 10 uses
     * setting_16038. Any other number, for example 2, falls to setting_noworkout.
     */
    private void VisibleSetting() {
        try {
            Prefs.getString("Pairing_Device_Version", "----");

            // The early return keeps model 9 out of the second switch, whose default branch would
            // otherwise also match 9. If anything in this try block throws, the exception is
            // dropped and the second switch runs instead.
            switch (DRFunc.getDeviceModel()) {
                case 9:
                    setContentView(R.layout.setting_8alarm);
                    return;
            }
        } catch (Exception e) {}

        switch (DRFunc.getDeviceModel()) {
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


    /**
     * Label for the maximum heart rate, filled in InitHeartRateSetting from
     * User_WB_HeartRate_Maximun.
     */
    private TextView tv_HR_max;

    /**
     * Binds the heart-rate section for model 10: seven on/off switches, the profile, limit,
     * interval and span-time pickers, and the display row. Each switch stores its Setting_Band_
     * key and, for model 10, calls the DataProcess method for its group: SetHRWorkout for alert,
     * maximum, audible, visual, profile and limits, SetHeartRate for automatic, and SetLogging for
     * logging, span, interval and span times. The 12/24-hour listeners call this again, which also
     * rewrites the maximum and rebinds every listener here.
     */
    private void InitHeartRateSetting() {
        HR_Alert_but = (cs_button) findViewById(R.id.setting_wb_hr_alert_but);
        HR_max_but = (cs_button) findViewById(R.id.setting_wb_max_but);
        Audible_but = (cs_button) findViewById(R.id.setting_wb_hr_audible_but);
        Visual_but = (cs_button) findViewById(R.id.setting_wb_hr_visual_but);
        Automatic_but = (cs_button) findViewById(R.id.setting_wb_hr_auto_but);
        Logging_but = (cs_button) findViewById(R.id.setting_wb_hr_logging_but);
        TimeSpan_but = (cs_button) findViewById(R.id.setting_wb_hr_span_but);

        layout_alert = (LinearLayout) findViewById(R.id.setting_wb_heart_rate_alert_layout);
        layout_span = (LinearLayout) findViewById(R.id.setting_wb_heart_rate_span_layout);
        layout_logging = (LinearLayout) findViewById(R.id.setting_wb_heart_rate_logging_layout);

        // The switch starts from the stored flag, default off. The alert detail layout is visible
        // only while the flag is on.
        is_HR_Alert = Prefs.getBoolean("Setting_Band_is_hr_alert_On", false);
        if (is_HR_Alert) {
            HR_Alert_but.setBackgroundResource(R.drawable.button_on);
            HR_Alert_but.setText(getString(R.string.Selection_ON));
            layout_alert.setVisibility(LinearLayout.VISIBLE);
        } else {
            HR_Alert_but.setBackgroundResource(R.drawable.button_off);
            HR_Alert_but.setText(getString(R.string.Selection_OFF));
            layout_alert.setVisibility(LinearLayout.GONE);
        }
        // Branches on the mirror, commits the opposite value, then reads the key back, so the next
        // click toggles from what was stored.
        HR_Alert_but.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (is_HR_Alert) {
                    HR_Alert_but.setBackgroundResource(R.drawable.button_off);
                    HR_Alert_but.setText(getString(R.string.Selection_OFF));
                    Prefs.edit().putBoolean("Setting_Band_is_hr_alert_On", false).commit();
                    is_HR_Alert = Prefs.getBoolean("Setting_Band_is_hr_alert_On", false);
                    layout_alert.setVisibility(LinearLayout.GONE);
                } else {
                    HR_Alert_but.setBackgroundResource(R.drawable.button_on);
                    HR_Alert_but.setText(getString(R.string.Selection_ON));
                    Prefs.edit().putBoolean("Setting_Band_is_hr_alert_On", true).commit();
                    is_HR_Alert = Prefs.getBoolean("Setting_Band_is_hr_alert_On", false);
                    layout_alert.setVisibility(LinearLayout.VISIBLE);
                }
                // Only model 10 forwards the change. For any other model the flag stays in
                // preferences only.
                if (DRFunc.getDeviceModel() == 10)
                    DRFunc.WristBand_Setting_ANCS_SetHRWorkout();
            }
        });

        // Same pattern as the alert switch, but there is no detail layout to show or hide.
        is_HR_max = Prefs.getBoolean("Setting_Band_is_hr_max_On", false);
        if (is_HR_max) {
            HR_max_but.setText(getString(R.string.Selection_ON));
            HR_max_but.setBackgroundResource(R.drawable.button_on);
        } else {
            HR_max_but.setText(getString(R.string.Selection_OFF));
            HR_max_but.setBackgroundResource(R.drawable.button_off);
        }
        HR_max_but.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (is_HR_max) {
                    HR_max_but.setBackgroundResource(R.drawable.button_off);
                    HR_max_but.setText(getString(R.string.Selection_OFF));
                    Prefs.edit().putBoolean("Setting_Band_is_hr_max_On", false).commit();
                    is_HR_max = Prefs.getBoolean("Setting_Band_is_hr_max_On", false);
                } else {
                    HR_max_but.setBackgroundResource(R.drawable.button_on);
                    HR_max_but.setText(getString(R.string.Selection_ON));
                    Prefs.edit().putBoolean("Setting_Band_is_hr_max_On", true).commit();
                    is_HR_max = Prefs.getBoolean("Setting_Band_is_hr_max_On", false);
                }
                if (DRFunc.getDeviceModel() == 10)
                    DRFunc.WristBand_Setting_ANCS_SetHRWorkout();
            }
        });

        // Audible switch, same pattern, forwarding to SetHRWorkout for model 10.
        is_Audible = Prefs.getBoolean("Setting_Band_is_audible_On", false);
        if (is_Audible) {
            Audible_but.setText(getString(R.string.Selection_ON));
            Audible_but.setBackgroundResource(R.drawable.button_on);
        } else {
            Audible_but.setText(getString(R.string.Selection_OFF));
            Audible_but.setBackgroundResource(R.drawable.button_off);
        }
        Audible_but.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (is_Audible) {
                    Audible_but.setBackgroundResource(R.drawable.button_off);
                    Audible_but.setText(getString(R.string.Selection_OFF));
                    Prefs.edit().putBoolean("Setting_Band_is_audible_On", false).commit();
                    is_Audible = Prefs.getBoolean("Setting_Band_is_audible_On", false);
                } else {
                    Audible_but.setBackgroundResource(R.drawable.button_on);
                    Audible_but.setText(getString(R.string.Selection_ON));
                    Prefs.edit().putBoolean("Setting_Band_is_audible_On", true).commit();
                    is_Audible = Prefs.getBoolean("Setting_Band_is_audible_On", false);
                }
                if (DRFunc.getDeviceModel() == 10)
                    DRFunc.WristBand_Setting_ANCS_SetHRWorkout();
            }
        });

        // The key carries a doubled is_, and every read and write in this file uses that exact
        // spelling.
        is_Visual = Prefs.getBoolean("Setting_Band_is_is_visual_On", false);
        if (is_Visual) {
            Visual_but.setText(getString(R.string.Selection_ON));
            Visual_but.setBackgroundResource(R.drawable.button_on);
        } else {
            Visual_but.setText(getString(R.string.Selection_OFF));
            Visual_but.setBackgroundResource(R.drawable.button_off);
        }
        Visual_but.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (is_Visual) {
                    Visual_but.setBackgroundResource(R.drawable.button_off);
                    Visual_but.setText(getString(R.string.Selection_OFF));
                    Prefs.edit().putBoolean("Setting_Band_is_is_visual_On", false).commit();
                    is_Visual = Prefs.getBoolean("Setting_Band_is_is_visual_On", false);
                } else {
                    Visual_but.setBackgroundResource(R.drawable.button_on);
                    Visual_but.setText(getString(R.string.Selection_ON));
                    Prefs.edit().putBoolean("Setting_Band_is_is_visual_On", true).commit();
                    is_Visual = Prefs.getBoolean("Setting_Band_is_is_visual_On", false);
                }
                if (DRFunc.getDeviceModel() == 10)
                    DRFunc.WristBand_Setting_ANCS_SetHRWorkout();
            }
        });

        // Same pattern, but this switch forwards to WristBand_Setting_ANCS_SetHeartRate instead of
        // SetHRWorkout.
        is_Automatic = Prefs.getBoolean("Setting_Band_is_automatic_On", false);
        if (is_Automatic) {
            Automatic_but.setText(getString(R.string.Selection_ON));
            Automatic_but.setBackgroundResource(R.drawable.button_on);
        } else {
            Automatic_but.setText(getString(R.string.Selection_OFF));
            Automatic_but.setBackgroundResource(R.drawable.button_off);
        }
        Automatic_but.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (is_Automatic) {
                    Automatic_but.setText(getString(R.string.Selection_OFF));
                    Automatic_but.setBackgroundResource(R.drawable.button_off);
                    Prefs.edit().putBoolean("Setting_Band_is_automatic_On", false).commit();
                    is_Automatic = Prefs.getBoolean("Setting_Band_is_automatic_On", false);
                } else {
                    Automatic_but.setText(getString(R.string.Selection_ON));
                    Automatic_but.setBackgroundResource(R.drawable.button_on);
                    Prefs.edit().putBoolean("Setting_Band_is_automatic_On", true).commit();
                    is_Automatic = Prefs.getBoolean("Setting_Band_is_automatic_On", false);
                }
                if (DRFunc.getDeviceModel() == 10)
                    DRFunc.WristBand_Setting_ANCS_SetHeartRate();
            }
        });

        // Logging and the time-span switch below both forward to
        // WristBand_Setting_ANCS_SetLogging. Each one shows or hides its own detail layout
        // together with its flag.
        is_Logging = Prefs.getBoolean("Setting_Band_is_logging_On", false);
        if (is_Logging) {
            Logging_but.setBackgroundResource(R.drawable.button_on);
            Logging_but.setText(getString(R.string.Selection_ON));
            layout_logging.setVisibility(LinearLayout.VISIBLE);
        } else {
            Logging_but.setBackgroundResource(R.drawable.button_off);
            Logging_but.setText(getString(R.string.Selection_OFF));
            layout_logging.setVisibility(LinearLayout.GONE);
        }
        Logging_but.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (is_Logging) {
                    Logging_but.setBackgroundResource(R.drawable.button_off);
                    Logging_but.setText(getString(R.string.Selection_OFF));
                    Prefs.edit().putBoolean("Setting_Band_is_logging_On", false).commit();
                    is_Logging = Prefs.getBoolean("Setting_Band_is_logging_On", false);
                    layout_logging.setVisibility(LinearLayout.GONE);
                } else {
                    Logging_but.setBackgroundResource(R.drawable.button_on);
                    Logging_but.setText(getString(R.string.Selection_ON));
                    Prefs.edit().putBoolean("Setting_Band_is_logging_On", true).commit();
                    is_Logging = Prefs.getBoolean("Setting_Band_is_logging_On", false);
                    layout_logging.setVisibility(LinearLayout.VISIBLE);
                }
                if (DRFunc.getDeviceModel() == 10)
                    DRFunc.WristBand_Setting_ANCS_SetLogging();
            }
        });

        // Time-span switch. Its layout holds the start and end labels that are bound further down.
        is_TimeSpan = Prefs.getBoolean("Setting_Band_is_time_span_On", false);
        if (is_TimeSpan) {
            TimeSpan_but.setBackgroundResource(R.drawable.button_on);
            TimeSpan_but.setText(getString(R.string.Selection_ON));
            layout_span.setVisibility(LinearLayout.VISIBLE);
        } else {
            TimeSpan_but.setBackgroundResource(R.drawable.button_off);
            TimeSpan_but.setText(getString(R.string.Selection_OFF));
            layout_span.setVisibility(LinearLayout.GONE);
        }
        TimeSpan_but.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (is_TimeSpan) {
                    TimeSpan_but.setBackgroundResource(R.drawable.button_off);
                    TimeSpan_but.setText(getString(R.string.Selection_OFF));
                    Prefs.edit().putBoolean("Setting_Band_is_time_span_On", false).commit();
                    is_TimeSpan = Prefs.getBoolean("Setting_Band_is_time_span_On", false);
                    layout_span.setVisibility(LinearLayout.GONE);
                } else {
                    TimeSpan_but.setBackgroundResource(R.drawable.button_on);
                    TimeSpan_but.setText(getString(R.string.Selection_ON));
                    Prefs.edit().putBoolean("Setting_Band_is_time_span_On", true).commit();
                    is_TimeSpan = Prefs.getBoolean("Setting_Band_is_time_span_On", false);
                    layout_span.setVisibility(LinearLayout.VISIBLE);
                }
                if (DRFunc.getDeviceModel() == 10)
                    DRFunc.WristBand_Setting_ANCS_SetLogging();
            }
        });

        // These labels are filled below and receive their own click handlers. Several of the
        // handlers write preferences and forward changes themselves.
        tv_HR_max = (TextView) findViewById(R.id.setting_wb_tv_max_hr);
        tv_profile = (TextView) findViewById(R.id.setting_wb_tv_profile);
        tv_hr_up = (TextView) findViewById(R.id.setting_wb_tv_upper_hr);
        tv_hr_low = (TextView) findViewById(R.id.setting_wb_tv_lower_hr);
        tv_interval = (TextView) findViewById(R.id.setting_wb_tv_interval);

        tv_span_start = (TextView) findViewById(R.id.setting_wb_tv_span_start);
        tv_span_end = (TextView) findViewById(R.id.setting_wb_tv_span_end);

        // The maximum is rewritten as 220 minus the age first, so the limits below follow it. For
        // example, age 30 stores 190.
        Prefs.edit().putInt("User_WB_HeartRate_Maximun", 220 - DRFunc.GetRootAge()).commit();
        // Limits are worked out in tenths of a beat, then scaled back for display
        int value = Prefs.getInt("User_WB_HeartRate_Maximun", 180), Upper_Limit = value * 10, Lower_Limit = value * 10;
        // With a maximum of 190: profile 0 gives 1900×0.65 = 1235 and 1900×0.5 = 950, shown as 123
        // and 95. Profile 1 gives 142 and 104. Profile 2 gives 152 and 123. Profile 3 shows the
        // stored user limits instead, defaults 144 and 108. Any other stored number leaves both
        // labels as the layout has them.
        if (Prefs.getInt("User_WB_HeartRate_Profile", 0) == 0) {
            Upper_Limit = (int) (Upper_Limit * 0.65);
            Lower_Limit = (int) (Lower_Limit * 0.5);
            tv_hr_up.setText(String.valueOf(Upper_Limit / 10));
            tv_hr_low.setText(String.valueOf(Lower_Limit / 10));
        } else if (Prefs.getInt("User_WB_HeartRate_Profile", 0) == 1) {
            Upper_Limit = (int) (Upper_Limit * 0.75);
            Lower_Limit = (int) (Lower_Limit * 0.55);
            tv_hr_up.setText(String.valueOf(Upper_Limit / 10));
            tv_hr_low.setText(String.valueOf(Lower_Limit / 10));
        } else if (Prefs.getInt("User_WB_HeartRate_Profile", 0) == 2) {
            Upper_Limit = (int) (Upper_Limit * 0.8);
            Lower_Limit = (int) (Lower_Limit * 0.65);
            tv_hr_up.setText(String.valueOf(Upper_Limit / 10));
            tv_hr_low.setText(String.valueOf(Lower_Limit / 10));
        } else if (Prefs.getInt("User_WB_HeartRate_Profile", 0) == 3) {
            tv_hr_up.setText(String.valueOf(Prefs.getInt("User_WB_HeartRate_Upper", 144)));
            tv_hr_low.setText(String.valueOf(Prefs.getInt("User_WB_HeartRate_Lower", 108)));
        }

        // Reads back the value written a few lines above, so the 180 fallback is not reached here.
        tv_HR_max.setText(String.valueOf(Prefs.getInt("User_WB_HeartRate_Maximun", 180)));

        // The array order must match profile numbers 0 to 3 used by the branches above, because
        // the stored profile indexes this array directly.
        final String nums[] = {
                getString(R.string.Setting_Wristband_Setting_Profile_Health),
                getString(R.string.Setting_Wristband_Setting_Profile_FatBurn),
                getString(R.string.Setting_Wristband_Setting_Profile_Aerobic),
                getString(R.string.Setting_Wristband_Setting_Profile_User)
        };
        tv_profile.setText(nums[Prefs.getInt("User_WB_HeartRate_Profile", 0)]);
        // Opens a wheel of the four profile names, starting at the stored profile. Select stores
        // the new index, relabels, recomputes the limits with the same factors as above, then
        // forwards to SetHRWorkout for model 10. Cancel stores nothing.
        tv_profile.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                RelativeLayout linearLayout = new RelativeLayout(Setting.this);
                final NumberPicker aNumberPicker = new NumberPicker(Setting.this);
                final String nums[] = {
                        getString(R.string.Setting_Wristband_Setting_Profile_Health),
                        getString(R.string.Setting_Wristband_Setting_Profile_FatBurn),
                        getString(R.string.Setting_Wristband_Setting_Profile_Aerobic),
                        getString(R.string.Setting_Wristband_Setting_Profile_User)
                };
                aNumberPicker.setMaxValue(nums.length - 1);
                aNumberPicker.setMinValue(0);
                // Without wrapping, the wheel stops at the first and last names instead of
                // cycling.
                aNumberPicker.setWrapSelectorWheel(false);
                aNumberPicker.setDisplayedValues(nums);
                // Keeps the picker's inner edit field from taking focus, so values come only from
                // turning the wheel.
                aNumberPicker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
                aNumberPicker.setValue(Prefs.getInt("User_WB_HeartRate_Profile", 0));

                // The 50 by 50 parameters belong to the wrapping container. The picker itself
                // keeps its wrapped size and is centred horizontally inside it.
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(50, 50);
                RelativeLayout.LayoutParams numPicerParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                numPicerParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
                linearLayout.setLayoutParams(params);
                linearLayout.addView(aNumberPicker, numPicerParams);

                AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(Setting.this);
                alertDialogBuilder.setView(linearLayout);
                // Not cancelable, so only Select or Cancel closes the dialog.
                alertDialogBuilder.setCancelable(false).setPositiveButton(getString(R.string.Common_Action_Select), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        // The picker index equals the profile number, because the minimum is 0 and
                        // the names are listed in profile order.
                        int Type = aNumberPicker.getValue();
                        Prefs.edit().putInt("User_WB_HeartRate_Profile", Type).commit();
                        final String nums[] = {
                                getString(R.string.Setting_Wristband_Setting_Profile_Health),
                                getString(R.string.Setting_Wristband_Setting_Profile_FatBurn),
                                getString(R.string.Setting_Wristband_Setting_Profile_Aerobic),
                                getString(R.string.Setting_Wristband_Setting_Profile_User)
                        };
                        tv_profile.setText(nums[Prefs.getInt("User_WB_HeartRate_Profile", 0)]);
                        // Recomputed from the stored maximum. Switching away from profile 3 keeps
                        // the user limits, since they live under their own keys and reappear when
                        // profile 3 is chosen again.
                        int value = Prefs.getInt("User_WB_HeartRate_Maximun", 180), Upper_Limit = value * 10, Lower_Limit = value * 10;
                        if (Prefs.getInt("User_WB_HeartRate_Profile", 0) == 0) {
                            Upper_Limit = (int) (Upper_Limit * 0.65);
                            Lower_Limit = (int) (Lower_Limit * 0.5);
                            tv_hr_up.setText(String.valueOf(Upper_Limit / 10));
                            tv_hr_low.setText(String.valueOf(Lower_Limit / 10));
                        } else if (Prefs.getInt("User_WB_HeartRate_Profile", 0) == 1) {
                            Upper_Limit = (int) (Upper_Limit * 0.75);
                            Lower_Limit = (int) (Lower_Limit * 0.55);
                            tv_hr_up.setText(String.valueOf(Upper_Limit / 10));
                            tv_hr_low.setText(String.valueOf(Lower_Limit / 10));
                        } else if (Prefs.getInt("User_WB_HeartRate_Profile", 0) == 2) {
                            Upper_Limit = (int) (Upper_Limit * 0.8);
                            Lower_Limit = (int) (Lower_Limit * 0.65);
                            tv_hr_up.setText(String.valueOf(Upper_Limit / 10));
                            tv_hr_low.setText(String.valueOf(Lower_Limit / 10));
                        } else if (Prefs.getInt("User_WB_HeartRate_Profile", 0) == 3) {
                            tv_hr_up.setText(String.valueOf(Prefs.getInt("User_WB_HeartRate_Upper", 144)));
                            tv_hr_low.setText(String.valueOf(Prefs.getInt("User_WB_HeartRate_Lower", 108)));
                        }
                        if (DRFunc.getDeviceModel() == 10)
                            DRFunc.WristBand_Setting_ANCS_SetHRWorkout();
                    }
                }).setNegativeButton(getString(R.string.Common_Action_Cancel), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                        dialog.dismiss();
                    }
                });
                AlertDialog alertDialog = alertDialogBuilder.create();
                alertDialog.show();
            }
        });
        // Only profile 3 lets the user edit the upper limit. For the other profiles the label
        // shows computed values and the click does nothing.
        tv_hr_up.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (Prefs.getInt("User_WB_HeartRate_Profile", 0) == 3) {
                    RelativeLayout linearLayout = new RelativeLayout(Setting.this);
                    final NumberPicker aNumberPicker = new NumberPicker(Setting.this);
                    // Picker values run from 40 to 225 bpm
                    String[] nums = new String[186];
                    // Entry i shows i + 40, so 186 entries cover 40 through 225 bpm.
                    for (int i = 0; i < nums.length; i++)
                        nums[i] = String.valueOf(i + 40);
                    aNumberPicker.setMaxValue(nums.length - 1);
                    aNumberPicker.setMinValue(0);
                    aNumberPicker.setWrapSelectorWheel(false);
                    aNumberPicker.setDisplayedValues(nums);
                    aNumberPicker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
                    // The picker works in indexes, so 40 is subtracted. The stored 144 opens at
                    // index 104.
                    aNumberPicker.setValue(Prefs.getInt("User_WB_HeartRate_Upper", 144) - 40);

                    RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(50, 50);
                    RelativeLayout.LayoutParams numPicerParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                    numPicerParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
                    linearLayout.setLayoutParams(params);
                    linearLayout.addView(aNumberPicker, numPicerParams);

                    AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(Setting.this);
                    alertDialogBuilder.setTitle(getString(R.string.Setting_Selection_HRM_Value));
                    alertDialogBuilder.setView(linearLayout);
                    alertDialogBuilder.setCancelable(false).setPositiveButton(getString(R.string.Common_Action_Select), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int id) {
                            // Index back to bpm, for example index 104 gives 144. The value is
                            // committed and then read back for the label.
                            int value = aNumberPicker.getValue() + 40;
                            Prefs.edit().putInt("User_WB_HeartRate_Upper", value).commit();
                            tv_hr_up.setText(String.valueOf(Prefs.getInt("User_WB_HeartRate_Upper", 144)));
                            if (DRFunc.getDeviceModel() == 10)
                                DRFunc.WristBand_Setting_ANCS_SetHRWorkout();
                        }
                    }).setNegativeButton(getString(R.string.Common_Action_Cancel), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int id) {
                            dialog.cancel();
                            dialog.dismiss();
                        }
                    });
                    AlertDialog alertDialog = alertDialogBuilder.create();
                    alertDialog.show();
                }
            }
        });
        // Mirrors the upper-limit picker for User_WB_HeartRate_Lower. The default 108 opens at
        // index 68, and the handler is active only while the profile is 3.
        tv_hr_low.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (Prefs.getInt("User_WB_HeartRate_Profile", 0) == 3) {
                    RelativeLayout linearLayout = new RelativeLayout(Setting.this);
                    final NumberPicker aNumberPicker = new NumberPicker(Setting.this);
                    String[] nums = new String[186];
                    for (int i = 0; i < nums.length; i++)
                        nums[i] = String.valueOf(i + 40);
                    aNumberPicker.setMaxValue(nums.length - 1);
                    aNumberPicker.setMinValue(0);
                    aNumberPicker.setWrapSelectorWheel(false);
                    aNumberPicker.setDisplayedValues(nums);
                    aNumberPicker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
                    aNumberPicker.setValue(Prefs.getInt("User_WB_HeartRate_Lower", 108) - 40);

                    RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(50, 50);
                    RelativeLayout.LayoutParams numPicerParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                    numPicerParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
                    linearLayout.setLayoutParams(params);
                    linearLayout.addView(aNumberPicker, numPicerParams);

                    AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(Setting.this);
                    alertDialogBuilder.setTitle(getString(R.string.Setting_Selection_HRM_Value));
                    alertDialogBuilder.setView(linearLayout);
                    alertDialogBuilder.setCancelable(false).setPositiveButton(getString(R.string.Common_Action_Select), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int id) {
                            int value = aNumberPicker.getValue() + 40;
                            Prefs.edit().putInt("User_WB_HeartRate_Lower", value).commit();
                            tv_hr_low.setText(String.valueOf(Prefs.getInt("User_WB_HeartRate_Lower", 108)));
                            if (DRFunc.getDeviceModel() == 10)
                                DRFunc.WristBand_Setting_ANCS_SetHRWorkout();
                        }
                    }).setNegativeButton(getString(R.string.Common_Action_Cancel), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int id) {
                            dialog.cancel();
                            dialog.dismiss();
                        }
                    });
                    AlertDialog alertDialog = alertDialogBuilder.create();
                    alertDialog.show();
                }
            }
        });

        // User_WB_HeartRate_Interval stores an index into this array: 0 is 5 min and 4 is 60 min,
        // with default 2 showing 15 min.
        final String interval[] = {
                "5 " + getString(R.string.Unit_min), "10 " + getString(R.string.Unit_min), "15 " + getString(R.string.Unit_min), "30 " + getString(R.string.Unit_min), "60 " + getString(R.string.Unit_min)
        };
        tv_interval.setText(interval[Prefs.getInt("User_WB_HeartRate_Interval", 2)]);
        tv_interval.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                RelativeLayout linearLayout = new RelativeLayout(Setting.this);
                final NumberPicker aNumberPicker = new NumberPicker(Setting.this);
                final String[] nums = {
                        "5 " + getString(R.string.Unit_min), "10 " + getString(R.string.Unit_min), "15 " + getString(R.string.Unit_min), "30 " + getString(R.string.Unit_min), "60 " + getString(R.string.Unit_min)
                };
                aNumberPicker.setMaxValue(nums.length - 1);
                aNumberPicker.setMinValue(0);
                aNumberPicker.setWrapSelectorWheel(false);
                aNumberPicker.setDisplayedValues(nums);
                aNumberPicker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
                // Opens at the stored index. The five entries limit the wheel to 0 through 4.
                aNumberPicker.setValue(Prefs.getInt("User_WB_HeartRate_Interval", 2));

                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(50, 50);
                RelativeLayout.LayoutParams numPicerParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                numPicerParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
                linearLayout.setLayoutParams(params);
                linearLayout.addView(aNumberPicker, numPicerParams);

                AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(Setting.this);
                alertDialogBuilder.setView(linearLayout);
                alertDialogBuilder.setCancelable(false).setPositiveButton(getString(R.string.Common_Action_Select), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        // Stores the index, not the minute count. The same index relabels the view
                        // through the freshly built array.
                        int interval = aNumberPicker.getValue();
                        Prefs.edit().putInt("User_WB_HeartRate_Interval", interval).commit();
                        final String nums[] = {
                                "5 " + getString(R.string.Unit_min), "10 " + getString(R.string.Unit_min), "15 " + getString(R.string.Unit_min), "30 " + getString(R.string.Unit_min), "60 " + getString(R.string.Unit_min)
                        };
                        tv_interval.setText(nums[interval]);
                        if (DRFunc.getDeviceModel() == 10)
                            DRFunc.WristBand_Setting_ANCS_SetLogging();
                    }
                }).setNegativeButton(getString(R.string.Common_Action_Cancel), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                        dialog.dismiss();
                    }
                });
                AlertDialog alertDialog = alertDialogBuilder.create();
                alertDialog.show();
            }
        });

        // The span start defaults to 08:00 and the end to 18:00. Each is shown in HH:mm or hh:mm
        // aa according to User_Setting_24Hour, so 18:00 becomes 06:00 PM in the 12-hour form.
        int selectedHour = Prefs.getInt("User_Band_Span_Start_Hour", 8), selectedMinute = Prefs.getInt("User_Band_Span_Start_Minute", 0);
        // Only hour and minute are set on today's date. Neither pattern prints the date, so the
        // day part has no effect.
        Calendar Temp = Calendar.getInstance();
        Temp.set(Calendar.HOUR_OF_DAY, selectedHour);
        Temp.set(Calendar.MINUTE, selectedMinute);
        if (Prefs.getBoolean("User_Setting_24Hour", true)) {
            SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");
            tv_span_start.setText(sdf.format(Temp.getTime()));
        } else {
            SimpleDateFormat sdf = new SimpleDateFormat("hh:mm aa");
            tv_span_start.setText(sdf.format(Temp.getTime()));
        }

        selectedHour = Prefs.getInt("User_Band_Span_End_Hour", 18);
        selectedMinute = Prefs.getInt("User_Band_Span_End_Minute", 0);
        Temp = Calendar.getInstance();
        Temp.set(Calendar.HOUR_OF_DAY, selectedHour);
        Temp.set(Calendar.MINUTE, selectedMinute);
        if (Prefs.getBoolean("User_Setting_24Hour", true)) {
            SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");
            tv_span_end.setText(sdf.format(Temp.getTime()));
        } else {
            SimpleDateFormat sdf = new SimpleDateFormat("hh:mm aa");
            tv_span_end.setText(sdf.format(Temp.getTime()));
        }

        // Opens a time picker at the stored start, in 24-hour mode when User_Setting_24Hour is
        // set. onTimeSet commits hour and minute, relabels, and forwards to SetLogging for model
        // 10.
        tv_span_start.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                int hour = Prefs.getInt("User_Band_Span_Start_Hour", 8), minute = Prefs.getInt("User_Band_Span_Start_Minute", 0);
                TimePickerDialog mTimePicker = new TimePickerDialog(Setting.this, new TimePickerDialog.OnTimeSetListener() {
                    @Override
                    public void onTimeSet(TimePicker timePicker, int selectedHour, int selectedMinute) {
                        // Hour and minute go to separate keys in two commits. The label is built
                        // from the picked values rather than read back.
                        Prefs.edit().putInt("User_Band_Span_Start_Hour", selectedHour).commit();
                        Prefs.edit().putInt("User_Band_Span_Start_Minute", selectedMinute).commit();
                        Calendar Temp = Calendar.getInstance();
                        Temp.set(Calendar.HOUR_OF_DAY, selectedHour);
                        Temp.set(Calendar.MINUTE, selectedMinute);
                        if (Prefs.getBoolean("User_Setting_24Hour", true)) {
                            SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");
                            tv_span_start.setText(sdf.format(Temp.getTime()));
                        } else {
                            SimpleDateFormat sdf = new SimpleDateFormat("hh:mm aa");
                            tv_span_start.setText(sdf.format(Temp.getTime()));
                        }
                        if (DRFunc.getDeviceModel() == 10)
                            DRFunc.WristBand_Setting_ANCS_SetLogging();
                    }
                }, hour, minute, Prefs.getBoolean("User_Setting_24Hour", true));
                mTimePicker.setTitle(getString(R.string.Setting_Selection_Span_Start_Time));
                mTimePicker.show();
            }
        });

        // Same flow as the start time, for the User_Band_Span_End_ keys with default 18:00.
        tv_span_end.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                int hour = Prefs.getInt("User_Band_Span_End_Hour", 18), minute = Prefs.getInt("User_Band_Span_End_Minute", 0);
                TimePickerDialog mTimePicker = new TimePickerDialog(Setting.this, new TimePickerDialog.OnTimeSetListener() {
                    @Override
                    public void onTimeSet(TimePicker timePicker, int selectedHour, int selectedMinute) {
                        Prefs.edit().putInt("User_Band_Span_End_Hour", selectedHour).commit();
                        Prefs.edit().putInt("User_Band_Span_End_Minute", selectedMinute).commit();
                        Calendar Temp = Calendar.getInstance();
                        Temp.set(Calendar.HOUR_OF_DAY, selectedHour);
                        Temp.set(Calendar.MINUTE, selectedMinute);
                        if (Prefs.getBoolean("User_Setting_24Hour", true)) {
                            SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");
                            tv_span_end.setText(sdf.format(Temp.getTime()));
                        } else {
                            SimpleDateFormat sdf = new SimpleDateFormat("hh:mm aa");
                            tv_span_end.setText(sdf.format(Temp.getTime()));
                        }
                        if (DRFunc.getDeviceModel() == 10)
                            DRFunc.WristBand_Setting_ANCS_SetLogging();
                    }
                }, hour, minute, Prefs.getBoolean("User_Setting_24Hour", true));
                mTimePicker.setTitle(getString(R.string.Setting_Selection_Span_End_Time));
                mTimePicker.show();
            }
        });

        // Opens Settings_Wristband_Display. When the user returns, the next onResume rebuilds this
        // screen from preferences.
        RelativeLayout Display_Layout = (RelativeLayout) findViewById(R.id.setting_band_workout_display);
        Display_Layout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent display = new Intent(Setting.this, Settings_Wristband_Display.class);
                startActivity(display);
            }
        });
    }
	
	/**
	 * Binds the five alert switches and six rows of the model-10 layout. Each switch key ends in
	 * _AllOff, so true means off. A click commits the negated mirror, re-reads it, redraws the
	 * button, and calls ANCSWatch_SyncAlert with the alert number: 1 incoming, 2 missed, 3
	 * message, 4 mail, 5 lost. Each row opens Settings_Wristband_Alert with Setting_Alert_Number 0
	 * for the alarm row and the same 1 to 5 for the others.
	 */
	private void InitANCS_Layout()
	{
		ANCS_layout_alarm = (RelativeLayout) findViewById(R.id.setting_ancs_layout_alarm);
		ANCS_layout_incoming = (RelativeLayout) findViewById(R.id.setting_analog_layout_incoming);
		ANCS_layout_miss = (RelativeLayout) findViewById(R.id.setting_analog_layout_miss);
		ANCS_layout_msg = (RelativeLayout) findViewById(R.id.setting_analog_layout_msg);
		ANCS_layout_email = (RelativeLayout) findViewById(R.id.setting_analog_layout_email);
		ANCS_layout_lost = (RelativeLayout) findViewById(R.id.setting_analog_layout_lost);
		
		but_alert_incoming = (cs_button) findViewById(R.id.setting_analog_alert_incoming_but);
		but_alert_missed = (cs_button) findViewById(R.id.setting_analog_alert_miss_but);
		but_alert_msg = (cs_button) findViewById(R.id.setting_analog_alert_msg_but);
		but_alert_email = (cs_button) findViewById(R.id.setting_analog_alert_mail_but);
		but_alert_link = (cs_button) findViewById(R.id.setting_analog_alert_lost_but);
		
		// Missing keys default to true, so on a fresh install every alert starts as OFF.
		Bol_Off_incoming = Prefs.getBoolean("Ancs_Watch_Alert_Call_AllOff", true);
		Bol_Off_missed = Prefs.getBoolean("Ancs_Watch_Alert_Miss_AllOff", true);
		Bol_Off_msg = Prefs.getBoolean("Ancs_Watch_Alert_Msg_AllOff", true);
		Bol_Off_email = Prefs.getBoolean("Ancs_Watch_Alert_Mail_AllOff", true);
		Bol_Off_link = Prefs.getBoolean("Ancs_Watch_Alert_Lost_AllOff", true);
		
		// ON is shown only when the off flag is false, which inverts the usual mapping between
		// flag and label.
		if (Bol_Off_incoming == false){ but_alert_incoming.setBackgroundResource(R.drawable.button_on); but_alert_incoming.setText(getString(R.string.Selection_ON)); }
		else{ but_alert_incoming.setBackgroundResource(R.drawable.button_off); but_alert_incoming.setText(getString(R.string.Selection_OFF)); }
		
		if (Bol_Off_missed == false){ but_alert_missed.setBackgroundResource(R.drawable.button_on); but_alert_missed.setText(getString(R.string.Selection_ON)); }
		else{ but_alert_missed.setBackgroundResource(R.drawable.button_off); but_alert_missed.setText(getString(R.string.Selection_OFF)); }
		
		if (Bol_Off_msg == false){ but_alert_msg.setBackgroundResource(R.drawable.button_on); but_alert_msg.setText(getString(R.string.Selection_ON)); }
		else{ but_alert_msg.setBackgroundResource(R.drawable.button_off); but_alert_msg.setText(getString(R.string.Selection_OFF)); }
		
		if (Bol_Off_email == false){ but_alert_email.setBackgroundResource(R.drawable.button_on); but_alert_email.setText(getString(R.string.Selection_ON)); }
		else{ but_alert_email.setBackgroundResource(R.drawable.button_off); but_alert_email.setText(getString(R.string.Selection_OFF)); }
		
		if (Bol_Off_link == false){ but_alert_link.setBackgroundResource(R.drawable.button_on); but_alert_link.setText(getString(R.string.Selection_ON)); }
		else{ but_alert_link.setBackgroundResource(R.drawable.button_off); but_alert_link.setText(getString(R.string.Selection_OFF)); }
		
		but_alert_incoming.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Stores the negated mirror, then reads it back. The false fallback in the read is
				// never used, because the key was just committed.
				Prefs.edit().putBoolean("Ancs_Watch_Alert_Call_AllOff", !Bol_Off_incoming).commit();
				Bol_Off_incoming = Prefs.getBoolean("Ancs_Watch_Alert_Call_AllOff", false);
				if (Bol_Off_incoming == false){ but_alert_incoming.setBackgroundResource(R.drawable.button_on); but_alert_incoming.setText(getString(R.string.Selection_ON)); }
				else{ but_alert_incoming.setBackgroundResource(R.drawable.button_off); but_alert_incoming.setText(getString(R.string.Selection_OFF)); }
				
				// The alert number is sent with no model check. InitANCS_Layout itself runs only
				// for model 10.
				DRFunc.ANCSWatch_SyncAlert(1);
			}
		});
		
		but_alert_missed.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Missed-call switch, same inverted pattern, synced as alert 2.
				Prefs.edit().putBoolean("Ancs_Watch_Alert_Miss_AllOff", !Bol_Off_missed).commit();
				Bol_Off_missed = Prefs.getBoolean("Ancs_Watch_Alert_Miss_AllOff", false);
				if (Bol_Off_missed == false){ but_alert_missed.setBackgroundResource(R.drawable.button_on); but_alert_missed.setText(getString(R.string.Selection_ON)); }
				else{ but_alert_missed.setBackgroundResource(R.drawable.button_off); but_alert_missed.setText(getString(R.string.Selection_OFF)); }
				
				DRFunc.ANCSWatch_SyncAlert(2);
			}
		});
		
		but_alert_msg.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Message switch, synced as alert 3.
				Prefs.edit().putBoolean("Ancs_Watch_Alert_Msg_AllOff", !Bol_Off_msg).commit();
				Bol_Off_msg = Prefs.getBoolean("Ancs_Watch_Alert_Msg_AllOff", false);
				if (Bol_Off_msg == false){ but_alert_msg.setBackgroundResource(R.drawable.button_on); but_alert_msg.setText(getString(R.string.Selection_ON)); }
				else{ but_alert_msg.setBackgroundResource(R.drawable.button_off); but_alert_msg.setText(getString(R.string.Selection_OFF)); }
				
				DRFunc.ANCSWatch_SyncAlert(3);
			}
		});
		
		but_alert_email.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Mail switch, synced as alert 4.
				Prefs.edit().putBoolean("Ancs_Watch_Alert_Mail_AllOff", !Bol_Off_email).commit();
				Bol_Off_email = Prefs.getBoolean("Ancs_Watch_Alert_Mail_AllOff", false);
				if (Bol_Off_email == false){ but_alert_email.setBackgroundResource(R.drawable.button_on); but_alert_email.setText(getString(R.string.Selection_ON)); }
				else{ but_alert_email.setBackgroundResource(R.drawable.button_off); but_alert_email.setText(getString(R.string.Selection_OFF)); }
				
				DRFunc.ANCSWatch_SyncAlert(4);
			}
		});
		
		but_alert_link.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Lost-link switch, synced as alert 5.
				Prefs.edit().putBoolean("Ancs_Watch_Alert_Lost_AllOff", !Bol_Off_link).commit();
				Bol_Off_link = Prefs.getBoolean("Ancs_Watch_Alert_Lost_AllOff", false);
				if (Bol_Off_link == false){ but_alert_link.setBackgroundResource(R.drawable.button_on); but_alert_link.setText(getString(R.string.Selection_ON)); }
				else{ but_alert_link.setBackgroundResource(R.drawable.button_off); but_alert_link.setText(getString(R.string.Selection_OFF)); }
				
				DRFunc.ANCSWatch_SyncAlert(5);
			}
		});
		
		// Alert number 0 has no switch on this screen; only its row leads to the detail screen.
		ANCS_layout_alarm.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent Alarm_Setiting = new Intent(Setting.this, Settings_Wristband_Alert.class);
				Alarm_Setiting.putExtra("Setting_Alert_Number", 0);
				startActivity(Alarm_Setiting);
			}
		});
		
		ANCS_layout_incoming.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent Alarm_Incoming = new Intent(Setting.this, Settings_Wristband_Alert.class);
				Alarm_Incoming.putExtra("Setting_Alert_Number", 1);
				startActivity(Alarm_Incoming);
			}
		});
		
		ANCS_layout_miss.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent Alarm_Missed = new Intent(Setting.this, Settings_Wristband_Alert.class);
				Alarm_Missed.putExtra("Setting_Alert_Number", 2);
				startActivity(Alarm_Missed);
			}
		});
		
		ANCS_layout_msg.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent Alarm_Message = new Intent(Setting.this, Settings_Wristband_Alert.class);
				Alarm_Message.putExtra("Setting_Alert_Number", 3);
				startActivity(Alarm_Message);
			}
		});
		
		ANCS_layout_email.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent Alarm_Email = new Intent(Setting.this, Settings_Wristband_Alert.class);
				Alarm_Email.putExtra("Setting_Alert_Number", 4);
				startActivity(Alarm_Email);
			}
		});
		
		ANCS_layout_lost.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent Alarm_Lost = new Intent(Setting.this, Settings_Wristband_Alert.class);
				Alarm_Lost.putExtra("Setting_Alert_Number", 5);
				startActivity(Alarm_Lost);
			}
		});
	}
	
	
		
	@Override
	protected void onPause() {
		// Saves the six goal fields with the same limits as their focus handlers: steps 1 to
		// 99999, calories 1 to 9999, and distance up to 99.99 km or 62.13 mi. Empty text counts as
		// 1. Each field is written back cleaned, then committed. For model 10 only the daily goal
		// is forwarded at the end.
		super.onPause();
		
		String EditValue = "";
		double value;
		// Moving focus through the six fields makes whichever one held focus lose it, which runs
		// that field's focus-loss handler before the explicit saves below. Focus ends on
		// Daily_Step.
		Daily_Step.requestFocus();
		Daily_Distance.requestFocus();
		Daily_Calories.requestFocus();
		Workout_Step.requestFocus();
		Workout_Distance.requestFocus();
		Workout_Calories.requestFocus();
		
		Daily_Step.requestFocus();
		
		EditValue = Daily_Step.getText().toString();
		if (EditValue.equals("")){ EditValue = "1"; }
		
		// Fractions are cut toward zero: 123.7 steps becomes 123, while 0.5 becomes 0 and then 1.
		value = Double.parseDouble(EditValue);
		// The cut happens before the comparison, so 99999.9 counts as 99999 and is stored as
		// 99999.
		if((int) value >= 99999){ EditValue = "99999"; }
		else if ((int) value == 0){ EditValue = "1"; }
		else { EditValue = String.valueOf((int) value); }
		Daily_Step.setText(EditValue);
		Prefs.edit().putInt("User_Setting_Daily_Goal_Step", Integer.valueOf(EditValue)).commit();
		
		EditValue = Daily_Calories.getText().toString();
		if (EditValue.equals("")){ EditValue = "1"; }
		
		value = Double.parseDouble(EditValue);
		// Calories use the same cut and clamp with a ceiling of 9999 and a floor of 1.
		if((int) value >= 9999){ EditValue = "9999"; }
		else if ((int) value == 0){ EditValue = "1"; }
		else { EditValue = String.valueOf((int) value); }
		Daily_Calories.setText(EditValue);
		Prefs.edit().putInt("User_Setting_Daily_Goal_Calories", Integer.valueOf(EditValue)).commit();
		
		EditValue = Daily_Distance.getText().toString();
		if (EditValue.equals("")){ EditValue = "1"; }
		
		// Distance is rounded to two places before the checks. For example, 5.254 becomes 5.25 and
		// is stored as 5250 m.
		value = round(Double.parseDouble(EditValue), 2);
		if(Prefs.getBoolean("User_Setting_isMetric", true) == true){
			// A rounded value of 0, for example from text 0.004, becomes 1.00 for the daily goal.
			if(value >= 99.99){ EditValue = "99.99"; value = 99.99; }
			else if (value == 0){ EditValue = "1.00"; value = 1; }
			else { EditValue = String.valueOf(value); }
			Daily_Distance.setText(EditValue);
			Prefs.edit().putInt("User_Setting_Daily_Goal_Distance", (int) (value * 1000)).commit();
		} else {
			// Miles are converted to metres before storing
			if(value >= 62.13){ EditValue = "62.13"; value = 62.13; }
			else if (value == 0){ EditValue = "1.00"; value = 1; }
			else { EditValue = String.valueOf(value); }
			Daily_Distance.setText(EditValue);
			Log.d("DebugMessage", "1: "+ value + "  " + ((value/KmToMile)*1000));
			// The stored figure is cut to whole metres: 2.5 mi gives (int)(2.5 / KmToMile × 1000)
			// = (int) 4022.5 = 4022 m.
			Prefs.edit().putInt("User_Setting_Daily_Goal_Distance", (int) ((value/KmToMile)*1000)).commit();
		}
		
		EditValue = Workout_Step.getText().toString();
		if (EditValue.equals("")){ EditValue = "1"; }
		
		// Workout steps follow the same rules as daily steps under User_Setting_Workout_Goal_Step.
		value = Double.parseDouble(EditValue);
		if((int) value >= 99999){ EditValue = "99999"; }
		else if ((int) value == 0){ EditValue = "1"; }
		else { EditValue = String.valueOf((int) value); }
		Workout_Step.setText(EditValue);
		Prefs.edit().putInt("User_Setting_Workout_Goal_Step", Integer.valueOf(EditValue)).commit();
		
		EditValue = Workout_Calories.getText().toString();
		if (EditValue.equals("")){ EditValue = "1"; }
		
		value = Double.parseDouble(EditValue);
		if((int) value >= 9999){ EditValue = "9999"; }
		else if ((int) value == 0){ EditValue = "1"; }
		else { EditValue = String.valueOf((int) value); }
		Workout_Calories.setText(EditValue);
		Prefs.edit().putInt("User_Setting_Workout_Goal_Calories", Integer.valueOf(EditValue)).commit();
		
		EditValue = Workout_Distance.getText().toString();
		if (EditValue.equals("")){ EditValue = "1"; }
		
		value = round(Double.parseDouble(EditValue), 2);
		if(Prefs.getBoolean("User_Setting_isMetric", true) == true){
			// Here a zero distance stays 0.00 and stores 0 m, unlike the daily goal, which turns
			// zero into 1.00.
			if(value >= 99.99){ EditValue = "99.99"; value = 99.99; }
			else if (value == 0){ EditValue = "0.00"; value = 0; }
			else { EditValue = String.valueOf(value); }
			Workout_Distance.setText(EditValue);
			Prefs.edit().putInt("User_Setting_Workout_Goal_Distance", (int) (value * 1000)).commit();
		} else {
			if(value >= 62.13){ EditValue = "62.13"; value = 62.13; }
			else if (value == 0){ EditValue = "0.00"; value = 0; }
			else { EditValue = String.valueOf(value); }
			Workout_Distance.setText(EditValue);
			Prefs.edit().putInt("User_Setting_Workout_Goal_Distance", (int) ((value/KmToMile)*1000)).commit();
		}
		
		// Only the daily goal is forwarded. Workout goals are kept in preferences.
		if (DRFunc.getDeviceModel() == 10)
		{
			DRFunc.WristBand_Setting_ANCS_SetDailyGoal();
		}
	}

	@Override
	protected void onDestroy() {
		// After the activity is torn down, DataProcess.Sync_Setting is called once. Per-change
		// forwards happen earlier, only for model 10.
		super.onDestroy();
		DRFunc.Sync_Setting();
	}
	
	/**
	 * Binds the rows shared by the layouts in a fixed order. First the alarm labels, then the
	 * three-alarm row unless the model is 9, then goals, clock and unit choices, and wristband
	 * rows, then the model-specific extras. InitGeneralComp's listeners use labels found later in
	 * InitWristBandComp. This works because those listeners run only on user input, after InitComp
	 * has returned.
	 */
	private void InitComp()
	{
		// Found for every model, setting_8alarm included, because the 12/24-hour listeners
		// redraw these three labels.
		Alarm_1_Time = (TextView) findViewById(R.id.alarm1Time);
		Alarm_2_Time = (TextView) findViewById(R.id.alarm2Time);
		Alarm_3_Time = (TextView) findViewById(R.id.alarm3Time);
		// Model 9 binds its eight alarms in InitNewAlarm instead of the three switches handled by
		// InitTimeComp.
		if (DRFunc.getDeviceModel() != 9)
		{
			InitTimeComp();
		}
		InitDailyGoal();
		InitWorkoutGoal();
		InitGeneralComp();
		InitWristBandComp();
		// The display-choice rows and goal alert switch are bound only for models 7 and 8.
		if (DRFunc.getDeviceModel() == 7 || DRFunc.getDeviceModel() == 8)
		{
			InitNewFunc();
		}
		// Any exception while binding the eight alarms is dropped, so the screen still opens with
		// whatever was bound before it.
		try
		{
			if (DRFunc.getDeviceModel() == 9)
			{
				InitNewAlarm();
			}
		}
		catch(Exception e){}
	}
	
	/**
	 * Binds the extra rows used for models 7 and 8. Model 7 shows the goal/day-of-week row, and
	 * model 8 shows the last-time/last-show row. Each radio pair keeps one choice by hand:
	 * checking one unchecks its partner and writes the key. The goal alert switch writes
	 * Wristband_DailyGoal. None of these handlers call DataProcess.
	 */
	private void InitNewFunc()
	{
		TableRow DisplayLast = (TableRow) findViewById(R.id.DisplayLast);
		TableRow DisplayRow = (TableRow) findViewById(R.id.DisplayRow);
		if (DRFunc.getDeviceModel() == 7)
		{
			DisplayRow.setVisibility(View.VISIBLE);
			DisplayLast.setVisibility(View.GONE);
		}
		else if (DRFunc.getDeviceModel() == 8)
		{
			Log.d("DebugMessage", "This Rountine");
			DisplayLast.setVisibility(View.VISIBLE);
			DisplayRow.setVisibility(View.GONE);
		}
		
		Display_Goal = (RadioButton) findViewById(R.id.GoalDisplay_radio);
		Display_Dow = (RadioButton) findViewById(R.id.DowDisplay_radio);
		Goal_Alert = (cs_button) findViewById(R.id.showGoalAlert_switch);
		
		Last_Time = (RadioButton) findViewById(R.id.TimeDisplayLast_radio);
		Last_Show = (RadioButton) findViewById(R.id.LastDisplayLast_radio);
		
		// The initial checks are made before the listeners are attached, so loading the screen
		// writes nothing.
		if (Prefs.getBoolean("User_Setting_Display_Last_time", true) == true)
		{
			Last_Time.setChecked(true);
		}
		else
		{
			Last_Show.setChecked(true);
		}

		Last_Time.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked)
				{
					// Unchecking the partner fires its listener with isChecked false, which does
					// nothing, so only one write happens per choice.
					Last_Show.setChecked(false);
					Prefs.edit().putBoolean("User_Setting_Display_Last_time", true).commit();
				}
			}
		});

		Last_Show.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked)
				{
					Last_Time.setChecked(false);
					Prefs.edit().putBoolean("User_Setting_Display_Last_time", false).commit();
				}
			}
		});
		
		// Default false, which selects the goal display on a fresh install.
		if (Prefs.getBoolean("User_Setting_Goal_Dow", false) == true)
		{
			Display_Dow.setChecked(true);
		}
		else
		{
			Display_Goal.setChecked(true);
		}

		Display_Goal.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked)
				{
					Display_Dow.setChecked(false);
					Prefs.edit().putBoolean("User_Setting_Goal_Dow", false).commit();
				}
			}
		});
		
		Display_Dow.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked)
				{
					Display_Goal.setChecked(false);
					Prefs.edit().putBoolean("User_Setting_Goal_Dow", true).commit();
				}
			}
		});
		
		// Default true, so the goal alert starts ON when the key is missing.
		Goal_sel_Alert = Prefs.getBoolean("Wristband_DailyGoal", true);
		
		Log.d("DebugMessage", "Check : "+Goal_sel_Alert);
		
		if (Goal_sel_Alert == true)
		{
			Goal_Alert.setText(getString(R.string.Selection_ON));
			Goal_Alert.setBackgroundResource(R.drawable.button_on);
		}
		else
		{
			Goal_Alert.setText(getString(R.string.Selection_OFF));
			Goal_Alert.setBackgroundResource(R.drawable.button_off);
		}
		
		Goal_Alert.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Branches on the mirror and then sets it directly, with no read-back from
				// preferences.
				if (Goal_sel_Alert == false)
				{
					Goal_Alert.setText(getString(R.string.Selection_ON));
					Goal_Alert.setBackgroundResource(R.drawable.button_on);
					Prefs.edit().putBoolean("Wristband_DailyGoal", true).commit();
					Log.d("DebugMessage", "Check : 1");
					Goal_sel_Alert = true;
				}
				else
				{
					Goal_Alert.setText(getString(R.string.Selection_OFF));
					Goal_Alert.setBackgroundResource(R.drawable.button_off);
					Prefs.edit().putBoolean("Wristband_DailyGoal", false).commit();
					Log.d("DebugMessage", "Check : 2");
					Goal_sel_Alert = false;
				}
			}
		});
	}

	/**
	 * Binds the eight alarm rows of the model-9 layout. Each row shows its time in the 12- or
	 * 24-hour pattern, with opacity 1 when User_Setting_Alarm_n_On is set and 0.3 when not. A
	 * click opens a custom dialog with a time picker and an on/off switch. Select commits hour,
	 * minute and the switch state; Cancel commits nothing. Defaults are 07:00, 13:00 and 17:30 for
	 * alarms 1 to 3, and 12:00 for the rest. The 12/24-hour listeners call this again.
	 */
	private void InitNewAlarm() {

		// The icon labels below are drawn in this font asset, set on all eight before their text.
		Typeface myfont = Typeface.createFromAsset(getAssets(),
				"fontawesome.ttf");

		Alarm1_text = (TextView) findViewById(R.id.alarm1Time);
		Alarm1_icon = (TextView) findViewById(R.id.alarm1_icon);

		Alarm2_text = (TextView) findViewById(R.id.alarm2Time);
		Alarm2_icon = (TextView) findViewById(R.id.alarm2_icon);

		Alarm3_text = (TextView) findViewById(R.id.alarm3Time);
		Alarm3_icon = (TextView) findViewById(R.id.alarm3_icon);

		Alarm4_text = (TextView) findViewById(R.id.alarm4Time);
		Alarm4_icon = (TextView) findViewById(R.id.alarm4_icon);

		Alarm5_text = (TextView) findViewById(R.id.alarm5Time);
		Alarm5_icon = (TextView) findViewById(R.id.alarm5_icon);

		Alarm6_text = (TextView) findViewById(R.id.alarm6Time);
		Alarm6_icon = (TextView) findViewById(R.id.alarm6_icon);

		Alarm7_text = (TextView) findViewById(R.id.alarm7Time);
		Alarm7_icon = (TextView) findViewById(R.id.alarm7_icon);

		Alarm8_text = (TextView) findViewById(R.id.alarm8Time);
		Alarm8_icon = (TextView) findViewById(R.id.alarm8_icon);

		Alarm1_Layout = (RelativeLayout) findViewById(R.id.alram1_layout);
		Alarm2_Layout = (RelativeLayout) findViewById(R.id.alram2_layout);
		Alarm3_Layout = (RelativeLayout) findViewById(R.id.alram3_layout);
		Alarm4_Layout = (RelativeLayout) findViewById(R.id.alram4_layout);
		Alarm5_Layout = (RelativeLayout) findViewById(R.id.alram5_layout);
		Alarm6_Layout = (RelativeLayout) findViewById(R.id.alram6_layout);
		Alarm7_Layout = (RelativeLayout) findViewById(R.id.alram7_layout);
		Alarm8_Layout = (RelativeLayout) findViewById(R.id.alram8_layout);

		Alarm1_icon.setTypeface(myfont);
		Alarm2_icon.setTypeface(myfont);
		Alarm3_icon.setTypeface(myfont);
		Alarm4_icon.setTypeface(myfont);
		Alarm5_icon.setTypeface(myfont);
		Alarm6_icon.setTypeface(myfont);
		Alarm7_icon.setTypeface(myfont);
		Alarm8_icon.setTypeface(myfont);

		Alarm1_icon.setText("\uF0F3");
		Alarm2_icon.setText("\uF0F3");
		Alarm3_icon.setText("\uF0F3");
		Alarm4_icon.setText("\uF0F3");
		Alarm5_icon.setText("\uF0F3");
		Alarm6_icon.setText("\uF0F3");
		Alarm7_icon.setText("\uF0F3");
		Alarm8_icon.setText("\uF0F3");

		// One Calendar and one format serve all eight labels. Each pair of set calls overwrites
		// hour and minute before that label is formatted.
		Calendar Temp = Calendar.getInstance();
		SimpleDateFormat sdf;
		if (Prefs.getBoolean("User_Setting_24Hour", true)) {
			sdf = new SimpleDateFormat("HH:mm");
		} else {
			sdf = new SimpleDateFormat("hh:mm aa");
		}

		Temp.set(Calendar.HOUR_OF_DAY,
				Prefs.getInt("User_Setting_Alarm_1_Hour", 7));
		Temp.set(Calendar.MINUTE,
				Prefs.getInt("User_Setting_Alarm_1_Minute", 0));
		Alarm1_text.setText(sdf.format(Temp.getTime()));

		Temp.set(Calendar.HOUR_OF_DAY,
				Prefs.getInt("User_Setting_Alarm_2_Hour", 13));
		Temp.set(Calendar.MINUTE,
				Prefs.getInt("User_Setting_Alarm_2_Minute", 0));
		Alarm2_text.setText(sdf.format(Temp.getTime()));

		Temp.set(Calendar.HOUR_OF_DAY,
				Prefs.getInt("User_Setting_Alarm_3_Hour", 17));
		Temp.set(Calendar.MINUTE,
				Prefs.getInt("User_Setting_Alarm_3_Minute", 30));
		Alarm3_text.setText(sdf.format(Temp.getTime()));

		Temp.set(Calendar.HOUR_OF_DAY,
				Prefs.getInt("User_Setting_Alarm_4_Hour", 12));
		Temp.set(Calendar.MINUTE,
				Prefs.getInt("User_Setting_Alarm_4_Minute", 0));
		Alarm4_text.setText(sdf.format(Temp.getTime()));

		Temp.set(Calendar.HOUR_OF_DAY,
				Prefs.getInt("User_Setting_Alarm_5_Hour", 12));
		Temp.set(Calendar.MINUTE,
				Prefs.getInt("User_Setting_Alarm_5_Minute", 0));
		Alarm5_text.setText(sdf.format(Temp.getTime()));

		Temp.set(Calendar.HOUR_OF_DAY,
				Prefs.getInt("User_Setting_Alarm_6_Hour", 12));
		Temp.set(Calendar.MINUTE,
				Prefs.getInt("User_Setting_Alarm_6_Minute", 0));
		Alarm6_text.setText(sdf.format(Temp.getTime()));

		Temp.set(Calendar.HOUR_OF_DAY,
				Prefs.getInt("User_Setting_Alarm_7_Hour", 12));
		Temp.set(Calendar.MINUTE,
				Prefs.getInt("User_Setting_Alarm_7_Minute", 0));
		Alarm7_text.setText(sdf.format(Temp.getTime()));

		Temp.set(Calendar.HOUR_OF_DAY,
				Prefs.getInt("User_Setting_Alarm_8_Hour", 12));
		Temp.set(Calendar.MINUTE,
				Prefs.getInt("User_Setting_Alarm_8_Minute", 0));
		Alarm8_text.setText(sdf.format(Temp.getTime()));

		// Opacity is the only on/off cue on a row: full for on, 0.3 for off, default off.
		if (Prefs.getBoolean("User_Setting_Alarm_1_On", false)) {
			Alarm1_Layout.setAlpha(1F);
		} else {
			Alarm1_Layout.setAlpha(0.3F);
		}

		if (Prefs.getBoolean("User_Setting_Alarm_2_On", false)) {
			Alarm2_Layout.setAlpha(1F);
		} else {
			Alarm2_Layout.setAlpha(0.3F);
		}

		if (Prefs.getBoolean("User_Setting_Alarm_3_On", false)) {

			Alarm3_Layout.setAlpha(1F);
		} else {
			Alarm3_Layout.setAlpha(0.3F);
		}

		if (Prefs.getBoolean("User_Setting_Alarm_4_On", false)) {

			Alarm4_Layout.setAlpha(1F);
		} else {
			Alarm4_Layout.setAlpha(0.3F);
		}

		if (Prefs.getBoolean("User_Setting_Alarm_5_On", false)) {

			Alarm5_Layout.setAlpha(1F);
		} else {
			Alarm5_Layout.setAlpha(0.3F);
		}

		if (Prefs.getBoolean("User_Setting_Alarm_6_On", false)) {

			Alarm6_Layout.setAlpha(1F);
		} else {
			Alarm6_Layout.setAlpha(0.3F);
		}

		if (Prefs.getBoolean("User_Setting_Alarm_7_On", false)) {

			Alarm7_Layout.setAlpha(1F);
		} else {
			Alarm7_Layout.setAlpha(0.3F);
		}

		if (Prefs.getBoolean("User_Setting_Alarm_8_On", false)) {

			Alarm8_Layout.setAlpha(1F);
		} else {
			Alarm8_Layout.setAlpha(0.3F);
		}

		Alarm1_Layout.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				// The dialog opens at the stored time. The defaults match those used for the row
				// label.
				int hour = Prefs.getInt("User_Setting_Alarm_1_Hour", 7);
				int minute = Prefs.getInt("User_Setting_Alarm_1_Minute", 0);

				// A fresh dialog view is inflated on every click, so no picker or switch state
				// carries over between openings except through switch_alarm.
				final View dialogView = View.inflate(Setting.this,
						R.layout.custom_alarm_picker, null);

				TextView alarm_text = (TextView) dialogView
						.findViewById(R.id.textView1);
				alarm_text.setText(getString(R.string.Setting_Title_Alarm_One));

				final cs_button alarm_switch = (cs_button) dialogView
						.findViewById(R.id.alarm_switch);

				// The shared switch_alarm restarts from the stored flag each time a dialog opens.
				switch_alarm = Prefs.getBoolean("User_Setting_Alarm_1_On",
						false);

				if (switch_alarm) {
					alarm_switch.setText(getString(R.string.Selection_ON));
					alarm_switch.setBackgroundResource(R.drawable.button_on);
				} else {
					alarm_switch.setText(getString(R.string.Selection_OFF));
					alarm_switch.setBackgroundResource(R.drawable.button_off);
				}

				alarm_switch.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						// Flips only the pending state and the button look. Nothing is stored
						// until Select.
						switch_alarm = !switch_alarm;
						if (switch_alarm) {
							alarm_switch.setText(getString(R.string.Selection_ON));
							alarm_switch
									.setBackgroundResource(R.drawable.button_on);
						} else {
							alarm_switch.setText(getString(R.string.Selection_OFF));
							alarm_switch
									.setBackgroundResource(R.drawable.button_off);
						}
					}
				});

				TimePicker timePicker = (TimePicker) dialogView
						.findViewById(R.id.time_picker);

				// Opens at the stored time, in the 24-hour view when User_Setting_24Hour is set.
				timePicker.setCurrentHour(hour);
				timePicker.setCurrentMinute(minute);
				timePicker.setIs24HourView(Prefs.getBoolean(
						"User_Setting_24Hour", true));

				// Created before the buttons are wired so both handlers can dismiss it. The
				// inflated view's own Select and Cancel buttons stand in for standard dialog
				// buttons.
				final AlertDialog alertDialog = new AlertDialog.Builder(
						Setting.this).create();

				dialogView.findViewById(R.id.Date_Time_Picker_Select)
						.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View view) {
								// Looks the picker up again from the same dialog view, which gives
								// the same picker that was set up above.
								TimePicker timePicker = (TimePicker) dialogView
										.findViewById(R.id.time_picker);

								// Hour and minute are committed first so the label below can be
								// rebuilt from stored values.
								Prefs.edit()
										.putInt("User_Setting_Alarm_1_Hour",
												timePicker.getCurrentHour())
										.commit();
								Prefs.edit()
										.putInt("User_Setting_Alarm_1_Minute",
												timePicker.getCurrentMinute())
										.commit();

								Calendar Temp = Calendar.getInstance();
								SimpleDateFormat sdf;
								if (Prefs
										.getBoolean("User_Setting_24Hour", true)) {
									sdf = new SimpleDateFormat("HH:mm");
								} else {
									sdf = new SimpleDateFormat("hh:mm aa");
								}

								// The label is rebuilt from the values just stored. The 7 fallback
								// is unused, since the keys were committed above.
								Temp.set(Calendar.HOUR_OF_DAY, Prefs.getInt(
										"User_Setting_Alarm_1_Hour", 7));
								Temp.set(
										Calendar.MINUTE,
										Prefs.getInt(
												"User_Setting_Alarm_1_Minute",
												0));

								Alarm1_text.setText(sdf.format(Temp.getTime()));
								
								// The pending switch state becomes the stored flag only here, on
								// Select.
								Prefs.edit()
								.putBoolean("User_Setting_Alarm_1_On",
										switch_alarm)
								.commit();
								
								// Opacity follows the flag just stored.
								if (Prefs.getBoolean("User_Setting_Alarm_1_On",
										false)) {
									Alarm1_Layout.setAlpha(1F);
								} else {
									Alarm1_Layout.setAlpha(0.3F);
								}

								alertDialog.dismiss();
							}
						});
				dialogView.findViewById(R.id.Date_Time_Picker_Cancel)
						.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View view) {

								alertDialog.dismiss();
							}
						});

				alertDialog.setView(dialogView);

				alertDialog.show();

			}
		});
		// Same dialog as alarm 1, for the User_Setting_Alarm_2_ keys with default 13:00.
		Alarm2_Layout.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				int hour = Prefs.getInt("User_Setting_Alarm_2_Hour", 13);
				int minute = Prefs.getInt("User_Setting_Alarm_2_Minute", 0);

				final View dialogView = View.inflate(Setting.this,
						R.layout.custom_alarm_picker, null);

				TextView alarm_text = (TextView) dialogView
						.findViewById(R.id.textView1);
				alarm_text.setText(getString(R.string.Setting_Title_Alarm_Two));

				final cs_button alarm_switch = (cs_button) dialogView
						.findViewById(R.id.alarm_switch);

				switch_alarm = Prefs.getBoolean("User_Setting_Alarm_2_On",
						false);

				if (switch_alarm) {
					alarm_switch.setText(getString(R.string.Selection_ON));
					alarm_switch.setBackgroundResource(R.drawable.button_on);
				} else {
					alarm_switch.setText(getString(R.string.Selection_OFF));
					alarm_switch.setBackgroundResource(R.drawable.button_off);
				}

				alarm_switch.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						switch_alarm = !switch_alarm;
						if (switch_alarm) {
							alarm_switch.setText(getString(R.string.Selection_ON));
							alarm_switch
									.setBackgroundResource(R.drawable.button_on);
						} else {
							alarm_switch.setText(getString(R.string.Selection_OFF));
							alarm_switch
									.setBackgroundResource(R.drawable.button_off);
						}
					}
				});

				TimePicker timePicker = (TimePicker) dialogView
						.findViewById(R.id.time_picker);

				timePicker.setCurrentHour(hour);
				timePicker.setCurrentMinute(minute);
				timePicker.setIs24HourView(Prefs.getBoolean(
						"User_Setting_24Hour", true));
				final AlertDialog alertDialog = new AlertDialog.Builder(
						Setting.this).create();

				dialogView.findViewById(R.id.Date_Time_Picker_Select)
						.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View view) {
								TimePicker timePicker = (TimePicker) dialogView
										.findViewById(R.id.time_picker);

								Prefs.edit()
										.putInt("User_Setting_Alarm_2_Hour",
												timePicker.getCurrentHour())
										.commit();
								Prefs.edit()
										.putInt("User_Setting_Alarm_2_Minute",
												timePicker.getCurrentMinute())
										.commit();

								Calendar Temp = Calendar.getInstance();
								SimpleDateFormat sdf;
								if (Prefs
										.getBoolean("User_Setting_24Hour", true)) {
									sdf = new SimpleDateFormat("HH:mm");
								} else {
									sdf = new SimpleDateFormat("hh:mm aa");
								}

								Temp.set(Calendar.HOUR_OF_DAY, Prefs.getInt(
										"User_Setting_Alarm_2_Hour", 13));
								Temp.set(
										Calendar.MINUTE,
										Prefs.getInt(
												"User_Setting_Alarm_2_Minute",
												0));

								Alarm2_text.setText(sdf.format(Temp.getTime()));
								
								Prefs.edit()
								.putBoolean("User_Setting_Alarm_2_On",
										switch_alarm)
								.commit();
								if (Prefs.getBoolean("User_Setting_Alarm_2_On",
										false)) {
									Alarm2_Layout.setAlpha(1F);
								} else {
									Alarm2_Layout.setAlpha(0.3F);
								}

								alertDialog.dismiss();
							}
						});
				dialogView.findViewById(R.id.Date_Time_Picker_Cancel)
						.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View view) {

								alertDialog.dismiss();
							}
						});

				alertDialog.setView(dialogView);

				alertDialog.show();

			}
		});
		// Same dialog for the User_Setting_Alarm_3_ keys, with default 17:30.
		Alarm3_Layout.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				int hour = Prefs.getInt("User_Setting_Alarm_3_Hour", 17);
				int minute = Prefs.getInt("User_Setting_Alarm_3_Minute", 30);

				final View dialogView = View.inflate(Setting.this,
						R.layout.custom_alarm_picker, null);

				TextView alarm_text = (TextView) dialogView
						.findViewById(R.id.textView1);
				alarm_text.setText(getString(R.string.Setting_Title_Alarm_Three));

				final cs_button alarm_switch = (cs_button) dialogView
						.findViewById(R.id.alarm_switch);

				switch_alarm = Prefs.getBoolean("User_Setting_Alarm_3_On",
						false);

				if (switch_alarm) {
					alarm_switch.setText(getString(R.string.Selection_ON));
					alarm_switch.setBackgroundResource(R.drawable.button_on);
				} else {
					alarm_switch.setText(getString(R.string.Selection_OFF));
					alarm_switch.setBackgroundResource(R.drawable.button_off);
				}

				alarm_switch.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						switch_alarm = !switch_alarm;
						if (switch_alarm) {
							alarm_switch.setText(getString(R.string.Selection_ON));
							alarm_switch
									.setBackgroundResource(R.drawable.button_on);
						} else {
							alarm_switch.setText(getString(R.string.Selection_OFF));
							alarm_switch
									.setBackgroundResource(R.drawable.button_off);
						}
					}
				});

				TimePicker timePicker = (TimePicker) dialogView
						.findViewById(R.id.time_picker);

				timePicker.setCurrentHour(hour);
				timePicker.setCurrentMinute(minute);
				timePicker.setIs24HourView(Prefs.getBoolean(
						"User_Setting_24Hour", true));
				final AlertDialog alertDialog = new AlertDialog.Builder(
						Setting.this).create();

				dialogView.findViewById(R.id.Date_Time_Picker_Select)
						.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View view) {
								TimePicker timePicker = (TimePicker) dialogView
										.findViewById(R.id.time_picker);

								Prefs.edit()
										.putInt("User_Setting_Alarm_3_Hour",
												timePicker.getCurrentHour())
										.commit();
								Prefs.edit()
										.putInt("User_Setting_Alarm_3_Minute",
												timePicker.getCurrentMinute())
										.commit();

								Calendar Temp = Calendar.getInstance();
								SimpleDateFormat sdf;
								if (Prefs
										.getBoolean("User_Setting_24Hour", true)) {
									sdf = new SimpleDateFormat("HH:mm");
								} else {
									sdf = new SimpleDateFormat("hh:mm aa");
								}

								Temp.set(Calendar.HOUR_OF_DAY, Prefs.getInt(
										"User_Setting_Alarm_3_Hour", 17));
								Temp.set(
										Calendar.MINUTE,
										Prefs.getInt(
												"User_Setting_Alarm_3_Minute",
												30));

								Alarm3_text.setText(sdf.format(Temp.getTime()));
								
								Prefs.edit()
								.putBoolean("User_Setting_Alarm_3_On",
										switch_alarm)
								.commit();
								if (Prefs.getBoolean("User_Setting_Alarm_3_On",
										false)) {
									Alarm3_Layout.setAlpha(1F);
								} else {
									Alarm3_Layout.setAlpha(0.3F);
								}

								alertDialog.dismiss();
							}
						});
				dialogView.findViewById(R.id.Date_Time_Picker_Cancel)
						.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View view) {

								alertDialog.dismiss();
							}
						});

				alertDialog.setView(dialogView);

				alertDialog.show();

			}
		});

		// Same dialog for the User_Setting_Alarm_4_ keys, with default 12:00.
		Alarm4_Layout.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				int hour = Prefs.getInt("User_Setting_Alarm_4_Hour", 12);
				int minute = Prefs.getInt("User_Setting_Alarm_4_Minute", 0);

				final View dialogView = View.inflate(Setting.this,
						R.layout.custom_alarm_picker, null);

				TextView alarm_text = (TextView) dialogView
						.findViewById(R.id.textView1);
				alarm_text.setText(getString(R.string.Setting_Title_Alarm_Four));

				final cs_button alarm_switch = (cs_button) dialogView
						.findViewById(R.id.alarm_switch);

				switch_alarm = Prefs.getBoolean("User_Setting_Alarm_4_On",
						false);

				if (switch_alarm) {
					alarm_switch.setText(getString(R.string.Selection_ON));
					alarm_switch.setBackgroundResource(R.drawable.button_on);
				} else {
					alarm_switch.setText(getString(R.string.Selection_OFF));
					alarm_switch.setBackgroundResource(R.drawable.button_off);
				}

				alarm_switch.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						switch_alarm = !switch_alarm;
						if (switch_alarm) {
							alarm_switch.setText(getString(R.string.Selection_ON));
							alarm_switch
									.setBackgroundResource(R.drawable.button_on);
						} else {
							alarm_switch.setText(getString(R.string.Selection_OFF));
							alarm_switch
									.setBackgroundResource(R.drawable.button_off);
						}
					}
				});

				TimePicker timePicker = (TimePicker) dialogView
						.findViewById(R.id.time_picker);

				timePicker.setCurrentHour(hour);
				timePicker.setCurrentMinute(minute);
				timePicker.setIs24HourView(Prefs.getBoolean(
						"User_Setting_24Hour", true));
				final AlertDialog alertDialog = new AlertDialog.Builder(
						Setting.this).create();

				dialogView.findViewById(R.id.Date_Time_Picker_Select)
						.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View view) {
								TimePicker timePicker = (TimePicker) dialogView
										.findViewById(R.id.time_picker);

								Prefs.edit()
										.putInt("User_Setting_Alarm_4_Hour",
												timePicker.getCurrentHour())
										.commit();
								Prefs.edit()
										.putInt("User_Setting_Alarm_4_Minute",
												timePicker.getCurrentMinute())
										.commit();

								Calendar Temp = Calendar.getInstance();
								SimpleDateFormat sdf;
								if (Prefs
										.getBoolean("User_Setting_24Hour", true)) {
									sdf = new SimpleDateFormat("HH:mm");
								} else {
									sdf = new SimpleDateFormat("hh:mm aa");
								}

								Temp.set(Calendar.HOUR_OF_DAY, Prefs.getInt(
										"User_Setting_Alarm_4_Hour", 12));
								Temp.set(
										Calendar.MINUTE,
										Prefs.getInt(
												"User_Setting_Alarm_4_Minute",
												0));

								Alarm4_text.setText(sdf.format(Temp.getTime()));
								
								Prefs.edit()
								.putBoolean("User_Setting_Alarm_4_On",
										switch_alarm)
								.commit();
								if (Prefs.getBoolean("User_Setting_Alarm_4_On",
										false)) {
									Alarm4_Layout.setAlpha(1F);
								} else {
									Alarm4_Layout.setAlpha(0.3F);
								}

								alertDialog.dismiss();
							}
						});
				dialogView.findViewById(R.id.Date_Time_Picker_Cancel)
						.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View view) {

								alertDialog.dismiss();
							}
						});

				alertDialog.setView(dialogView);

				alertDialog.show();

			}
		});

		// Same dialog for the User_Setting_Alarm_5_ keys, with default 12:00.
		Alarm5_Layout.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				int hour = Prefs.getInt("User_Setting_Alarm_5_Hour", 12);
				int minute = Prefs.getInt("User_Setting_Alarm_5_Minute", 0);

				final View dialogView = View.inflate(Setting.this,
						R.layout.custom_alarm_picker, null);

				TextView alarm_text = (TextView) dialogView
						.findViewById(R.id.textView1);
				alarm_text.setText(getString(R.string.Setting_Title_Alarm_Five));

				final cs_button alarm_switch = (cs_button) dialogView
						.findViewById(R.id.alarm_switch);

				switch_alarm = Prefs.getBoolean("User_Setting_Alarm_5_On",
						false);

				if (switch_alarm) {
					alarm_switch.setText(getString(R.string.Selection_ON));
					alarm_switch.setBackgroundResource(R.drawable.button_on);
				} else {
					alarm_switch.setText(getString(R.string.Selection_OFF));
					alarm_switch.setBackgroundResource(R.drawable.button_off);
				}

				alarm_switch.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						switch_alarm = !switch_alarm;
						if (switch_alarm) {
							alarm_switch.setText(getString(R.string.Selection_ON));
							alarm_switch
									.setBackgroundResource(R.drawable.button_on);
						} else {
							alarm_switch.setText(getString(R.string.Selection_OFF));
							alarm_switch
									.setBackgroundResource(R.drawable.button_off);
						}
					}
				});

				TimePicker timePicker = (TimePicker) dialogView
						.findViewById(R.id.time_picker);

				timePicker.setCurrentHour(hour);
				timePicker.setCurrentMinute(minute);
				timePicker.setIs24HourView(Prefs.getBoolean(
						"User_Setting_24Hour", true));

				final AlertDialog alertDialog = new AlertDialog.Builder(
						Setting.this).create();

				dialogView.findViewById(R.id.Date_Time_Picker_Select)
						.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View view) {
								TimePicker timePicker = (TimePicker) dialogView
										.findViewById(R.id.time_picker);

								Prefs.edit()
										.putInt("User_Setting_Alarm_5_Hour",
												timePicker.getCurrentHour())
										.commit();
								Prefs.edit()
										.putInt("User_Setting_Alarm_5_Minute",
												timePicker.getCurrentMinute())
										.commit();

								Calendar Temp = Calendar.getInstance();
								SimpleDateFormat sdf;
								if (Prefs
										.getBoolean("User_Setting_24Hour", true)) {
									sdf = new SimpleDateFormat("HH:mm");
								} else {
									sdf = new SimpleDateFormat("hh:mm aa");
								}

								Temp.set(Calendar.HOUR_OF_DAY, Prefs.getInt(
										"User_Setting_Alarm_5_Hour", 12));
								Temp.set(
										Calendar.MINUTE,
										Prefs.getInt(
												"User_Setting_Alarm_5_Minute",
												0));

								Alarm5_text.setText(sdf.format(Temp.getTime()));
								
								Prefs.edit()
								.putBoolean("User_Setting_Alarm_5_On",
										switch_alarm)
								.commit();
								if (Prefs.getBoolean("User_Setting_Alarm_5_On",
										false)) {
									Alarm5_Layout.setAlpha(1F);
								} else {
									Alarm5_Layout.setAlpha(0.3F);
								}

								alertDialog.dismiss();
							}
						});
				dialogView.findViewById(R.id.Date_Time_Picker_Cancel)
						.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View view) {

								alertDialog.dismiss();
							}
						});

				alertDialog.setView(dialogView);

				alertDialog.show();

			}
		});
		// Same dialog for the User_Setting_Alarm_6_ keys, with default 12:00.
		Alarm6_Layout.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				int hour = Prefs.getInt("User_Setting_Alarm_6_Hour", 12);
				int minute = Prefs.getInt("User_Setting_Alarm_6_Minute", 0);

				final View dialogView = View.inflate(Setting.this,
						R.layout.custom_alarm_picker, null);

				TextView alarm_text = (TextView) dialogView
						.findViewById(R.id.textView1);
				alarm_text.setText(getString(R.string.Setting_Title_Alarm_Six));

				final cs_button alarm_switch = (cs_button) dialogView
						.findViewById(R.id.alarm_switch);

				switch_alarm = Prefs.getBoolean("User_Setting_Alarm_6_On",
						false);

				if (switch_alarm) {
					alarm_switch.setText(getString(R.string.Selection_ON));
					alarm_switch.setBackgroundResource(R.drawable.button_on);
				} else {
					alarm_switch.setText(getString(R.string.Selection_OFF));
					alarm_switch.setBackgroundResource(R.drawable.button_off);
				}

				alarm_switch.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						switch_alarm = !switch_alarm;
						if (switch_alarm) {
							alarm_switch.setText(getString(R.string.Selection_ON));
							alarm_switch
									.setBackgroundResource(R.drawable.button_on);
						} else {
							alarm_switch.setText(getString(R.string.Selection_OFF));
							alarm_switch
									.setBackgroundResource(R.drawable.button_off);
						}
					}
				});

				TimePicker timePicker = (TimePicker) dialogView
						.findViewById(R.id.time_picker);

				timePicker.setCurrentHour(hour);
				timePicker.setCurrentMinute(minute);
				timePicker.setIs24HourView(Prefs.getBoolean(
						"User_Setting_24Hour", true));

				final AlertDialog alertDialog = new AlertDialog.Builder(
						Setting.this).create();

				dialogView.findViewById(R.id.Date_Time_Picker_Select)
						.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View view) {
								TimePicker timePicker = (TimePicker) dialogView
										.findViewById(R.id.time_picker);

								Prefs.edit()
										.putInt("User_Setting_Alarm_6_Hour",
												timePicker.getCurrentHour())
										.commit();
								Prefs.edit()
										.putInt("User_Setting_Alarm_6_Minute",
												timePicker.getCurrentMinute())
										.commit();

								Calendar Temp = Calendar.getInstance();
								SimpleDateFormat sdf;
								if (Prefs
										.getBoolean("User_Setting_24Hour", true)) {
									sdf = new SimpleDateFormat("HH:mm");
								} else {
									sdf = new SimpleDateFormat("hh:mm aa");
								}

								Temp.set(Calendar.HOUR_OF_DAY, Prefs.getInt(
										"User_Setting_Alarm_6_Hour", 12));
								Temp.set(
										Calendar.MINUTE,
										Prefs.getInt(
												"User_Setting_Alarm_6_Minute",
												0));

								Alarm6_text.setText(sdf.format(Temp.getTime()));
								
								Prefs.edit()
								.putBoolean("User_Setting_Alarm_6_On",
										switch_alarm)
								.commit();
								if (Prefs.getBoolean("User_Setting_Alarm_6_On",
										false)) {
									Alarm6_Layout.setAlpha(1F);
								} else {
									Alarm6_Layout.setAlpha(0.3F);
								}

								alertDialog.dismiss();
							}
						});
				dialogView.findViewById(R.id.Date_Time_Picker_Cancel)
						.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View view) {

								alertDialog.dismiss();
							}
						});

				alertDialog.setView(dialogView);

				alertDialog.show();

			}
		});
		// Same dialog for the User_Setting_Alarm_7_ keys, with default 12:00.
		Alarm7_Layout.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				int hour = Prefs.getInt("User_Setting_Alarm_7_Hour", 12);
				int minute = Prefs.getInt("User_Setting_Alarm_7_Minute", 0);

				final View dialogView = View.inflate(Setting.this,
						R.layout.custom_alarm_picker, null);

				TextView alarm_text = (TextView) dialogView
						.findViewById(R.id.textView1);
				alarm_text.setText(getString(R.string.Setting_Title_Alarm_Seven));

				final cs_button alarm_switch = (cs_button) dialogView
						.findViewById(R.id.alarm_switch);

				switch_alarm = Prefs.getBoolean("User_Setting_Alarm_7_On",
						false);

				if (switch_alarm) {
					alarm_switch.setText(getString(R.string.Selection_ON));
					alarm_switch.setBackgroundResource(R.drawable.button_on);
				} else {
					alarm_switch.setText(getString(R.string.Selection_OFF));
					alarm_switch.setBackgroundResource(R.drawable.button_off);
				}

				alarm_switch.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						switch_alarm = !switch_alarm;
						if (switch_alarm) {
							alarm_switch.setText(getString(R.string.Selection_ON));
							alarm_switch
									.setBackgroundResource(R.drawable.button_on);
						} else {
							alarm_switch.setText(getString(R.string.Selection_OFF));
							alarm_switch
									.setBackgroundResource(R.drawable.button_off);
						}
					}
				});

				TimePicker timePicker = (TimePicker) dialogView
						.findViewById(R.id.time_picker);

				timePicker.setCurrentHour(hour);
				timePicker.setCurrentMinute(minute);
				timePicker.setIs24HourView(Prefs.getBoolean(
						"User_Setting_24Hour", true));
				final AlertDialog alertDialog = new AlertDialog.Builder(
						Setting.this).create();

				dialogView.findViewById(R.id.Date_Time_Picker_Select)
						.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View view) {
								TimePicker timePicker = (TimePicker) dialogView
										.findViewById(R.id.time_picker);

								Prefs.edit()
										.putInt("User_Setting_Alarm_7_Hour",
												timePicker.getCurrentHour())
										.commit();
								Prefs.edit()
										.putInt("User_Setting_Alarm_7_Minute",
												timePicker.getCurrentMinute())
										.commit();

								Calendar Temp = Calendar.getInstance();
								SimpleDateFormat sdf;
								if (Prefs
										.getBoolean("User_Setting_24Hour", true)) {
									sdf = new SimpleDateFormat("HH:mm");
								} else {
									sdf = new SimpleDateFormat("hh:mm aa");
								}

								Temp.set(Calendar.HOUR_OF_DAY, Prefs.getInt(
										"User_Setting_Alarm_7_Hour", 12));
								Temp.set(
										Calendar.MINUTE,
										Prefs.getInt(
												"User_Setting_Alarm_7_Minute",
												0));

								Alarm7_text.setText(sdf.format(Temp.getTime()));
								
								Prefs.edit()
								.putBoolean("User_Setting_Alarm_7_On",
										switch_alarm)
								.commit();
								if (Prefs.getBoolean("User_Setting_Alarm_7_On",
										false)) {
									Alarm7_Layout.setAlpha(1F);
								} else {
									Alarm7_Layout.setAlpha(0.3F);
								}

								alertDialog.dismiss();
							}
						});
				dialogView.findViewById(R.id.Date_Time_Picker_Cancel)
						.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View view) {

								alertDialog.dismiss();
							}
						});

				alertDialog.setView(dialogView);

				alertDialog.show();

			}
		});

		// Same dialog for the User_Setting_Alarm_8_ keys, with default 12:00.
		Alarm8_Layout.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				int hour = Prefs.getInt("User_Setting_Alarm_8_Hour", 12);
				int minute = Prefs.getInt("User_Setting_Alarm_8_Minute", 0);

				final View dialogView = View.inflate(Setting.this,
						R.layout.custom_alarm_picker, null);

				TextView alarm_text = (TextView) dialogView
						.findViewById(R.id.textView1);
				alarm_text.setText(getString(R.string.Setting_Title_Alarm_Eight));

				final cs_button alarm_switch = (cs_button) dialogView
						.findViewById(R.id.alarm_switch);

				switch_alarm = Prefs.getBoolean("User_Setting_Alarm_8_On",
						false);

				if (switch_alarm) {
					alarm_switch.setText(getString(R.string.Selection_ON));
					alarm_switch.setBackgroundResource(R.drawable.button_on);
				} else {
					alarm_switch.setText(getString(R.string.Selection_OFF));
					alarm_switch.setBackgroundResource(R.drawable.button_off);
				}

				alarm_switch.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						switch_alarm = !switch_alarm;
						if (switch_alarm) {
							alarm_switch.setText(getString(R.string.Selection_ON));
							alarm_switch
									.setBackgroundResource(R.drawable.button_on);
						} else {
							alarm_switch.setText(getString(R.string.Selection_OFF));
							alarm_switch
									.setBackgroundResource(R.drawable.button_off);
						}
					}
				});

				TimePicker timePicker = (TimePicker) dialogView
						.findViewById(R.id.time_picker);

				timePicker.setCurrentHour(hour);
				timePicker.setCurrentMinute(minute);
				timePicker.setIs24HourView(Prefs.getBoolean(
						"User_Setting_24Hour", true));
				final AlertDialog alertDialog = new AlertDialog.Builder(
						Setting.this).create();

				dialogView.findViewById(R.id.Date_Time_Picker_Select)
						.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View view) {
								TimePicker timePicker = (TimePicker) dialogView
										.findViewById(R.id.time_picker);

								Prefs.edit()
										.putInt("User_Setting_Alarm_8_Hour",
												timePicker.getCurrentHour())
										.commit();
								Prefs.edit()
										.putInt("User_Setting_Alarm_8_Minute",
												timePicker.getCurrentMinute())
										.commit();

								Calendar Temp = Calendar.getInstance();
								SimpleDateFormat sdf;
								if (Prefs
										.getBoolean("User_Setting_24Hour", true)) {
									sdf = new SimpleDateFormat("HH:mm");
								} else {
									sdf = new SimpleDateFormat("hh:mm aa");
								}

								Temp.set(Calendar.HOUR_OF_DAY, Prefs.getInt(
										"User_Setting_Alarm_8_Hour", 12));
								Temp.set(
										Calendar.MINUTE,
										Prefs.getInt(
												"User_Setting_Alarm_8_Minute",
												0));

								Alarm8_text.setText(sdf.format(Temp.getTime()));

								Prefs.edit()
								.putBoolean("User_Setting_Alarm_8_On",
										switch_alarm)
								.commit();
								
								if (Prefs.getBoolean("User_Setting_Alarm_8_On",
										false)) {
									Alarm8_Layout.setAlpha(1F);
								} else {
									Alarm8_Layout.setAlpha(0.3F);
								}

								alertDialog.dismiss();
							}
						});
				dialogView.findViewById(R.id.Date_Time_Picker_Cancel)
						.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View view) {

								alertDialog.dismiss();
							}
						});

				alertDialog.setView(dialogView);

				alertDialog.show();

			}
		});

	}

    /**
     * Binds the workout goal: three number fields, a goal type chooser and a show switch. Values
     * load from User_Setting_Workout_Goal_ keys with defaults of 5000 steps, 5000 m and 2000
     * calories. Each field's focus-loss handler clamps and stores it. None of these handlers call
     * DataProcess, and onPause saves the fields again.
     */
    private void InitWorkoutGoal() {
        Workout_Step = (EditText) findViewById(R.id.stepsWorkVal);
        Workout_Distance = (EditText) findViewById(R.id.distanceWorkVal);
        Workout_Calories = (EditText) findViewById(R.id.caloriesWorkVal);
        // Selected text is highlighted in a dark green at alpha 100 of 255.
        Workout_Step.setHighlightColor(Color.argb(100, 20, 80, 20));
        Workout_Distance.setHighlightColor(Color.argb(100, 20, 80, 20));
        Workout_Calories.setHighlightColor(Color.argb(100, 20, 80, 20));

        Workout_Goal_Type = (TextView) findViewById(R.id.goalTypeWorkVal);
        Workout_Goal_Show = (cs_button) findViewById(R.id.showGoalWork_switch);
        Goal_sel_Workout = Prefs.getBoolean("User_Setting_Workout_Goal_Show", true);

        int Goal_type = Prefs.getInt("User_Setting_Workout_Goal_Type", 0);
        // Types 0, 1 and 2 are steps, distance and calories. Any other stored number leaves the
        // label as the layout has it.
        if (Goal_type == 0) {
            Workout_Goal_Type.setText(R.string.Basic_variable_Step);
        } else if (Goal_type == 1) {
            Workout_Goal_Type.setText(R.string.Basic_variable_Distance);
        } else if (Goal_type == 2) {
            Workout_Goal_Type.setText(R.string.Basic_variable_Calories);
        }

        Workout_Goal_Type.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AlertDialog.Builder SpinnerDialog = new AlertDialog.Builder(Setting.this);
                SpinnerDialog.setTitle(Setting.this.getString(R.string.Setting_Title_WristBand_Goal_Type));
                // The chooser's item order must match types 0, 1 and 2, because the tapped index
                // is stored as the type.
                String[] types = Setting.this.getResources().getStringArray(R.array.Setting_Goal_Type_Selection);
                SpinnerDialog.setItems(types, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                        // The dialog is dismissed first. An index outside 0 to 2 then changes
                        // nothing.
                        switch (which) {
                            case 0:
                                Workout_Goal_Type.setText(R.string.Basic_variable_Step);
                                Prefs.edit().putInt("User_Setting_Workout_Goal_Type", 0).commit();
                                break;
                            case 1:
                                Workout_Goal_Type.setText(R.string.Basic_variable_Distance);
                                Prefs.edit().putInt("User_Setting_Workout_Goal_Type", 1).commit();
                                break;
                            case 2:
                                Workout_Goal_Type.setText(R.string.Basic_variable_Calories);
                                Prefs.edit().putInt("User_Setting_Workout_Goal_Type", 2).commit();
                                break;
                            default:
                                break;
                        }
                    }
                });
                SpinnerDialog.show();
            }

        });

        if (Goal_sel_Workout) {
            Workout_Goal_Show.setText(getString(R.string.Selection_ON));
            Workout_Goal_Show.setBackgroundResource(R.drawable.button_on);
        } else {
            Workout_Goal_Show.setText(getString(R.string.Selection_OFF));
            Workout_Goal_Show.setBackgroundResource(R.drawable.button_off);
        }

        // Toggles User_Setting_Workout_Goal_Show, default true, without forwarding to DataProcess.
        Workout_Goal_Show.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (!Goal_sel_Workout) {
                    Workout_Goal_Show.setText(getString(R.string.Selection_ON));
                    Workout_Goal_Show.setBackgroundResource(R.drawable.button_on);

                    Prefs.edit().putBoolean("User_Setting_Workout_Goal_Show", true).commit();
                    Goal_sel_Workout = true;
                } else {
                    Workout_Goal_Show.setText(getString(R.string.Selection_OFF));
                    Workout_Goal_Show.setBackgroundResource(R.drawable.button_off);

                    Prefs.edit().putBoolean("User_Setting_Workout_Goal_Show", false).commit();
                    Goal_sel_Workout = false;
                }
            }

        });

        Workout_Step.setText("" + Prefs.getInt("User_Setting_Workout_Goal_Step", 5000));

        // Stored distance is in metres; shown in km or miles
        double d = Prefs.getInt("User_Setting_Workout_Goal_Distance", 5000);
        // The value is cut to whole units after converting. 5000 m stays 5000 for metric. For
        // miles, 5000 × KmToMile = 3107.5 is cut to 3107 and shows as 3.11.
        int GoalDistance = (int) (((Prefs.getBoolean("User_Setting_isMetric", true)) ? 1 : KmToMile) * d);
        // Locale.US keeps the decimal separator a period, which Double.parseDouble in the save
        // paths requires.
        Workout_Distance.setText(String.format(Locale.US, "%.2f", (double) GoalDistance / 1000));

        Workout_Calories.setText("" + Prefs.getInt("User_Setting_Workout_Goal_Calories", 2000));

        Workout_Step.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) {
                    String EditValue = Workout_Step.getText().toString();
                    if (EditValue.equals("")) EditValue = "1";

                    // Fractions are cut to whole steps, so 250.9 saves as 250. Zero becomes 1 and
                    // anything from 99999 up becomes 99999.
                    double value = Double.parseDouble(EditValue);
                    if ((int) value >= 99999) {
                        EditValue = "99999";
                    } else if ((int) value == 0) {
                        EditValue = "1";
                    } else {
                        EditValue = String.valueOf((int) value);
                    }
                    Workout_Step.setText(EditValue);
                    Prefs.edit().putInt("User_Setting_Workout_Goal_Step", Integer.valueOf(EditValue)).commit();
                }
            }
        });

        Workout_Calories.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) {
                    String EditValue = Workout_Calories.getText().toString();
                    if (EditValue.equals("")) EditValue = "1";

                    // Calories are cut the same way, with a ceiling of 9999 and a floor of 1.
                    double value = Double.parseDouble(EditValue);
                    if ((int) value >= 9999) {
                        EditValue = "9999";
                    } else if ((int) value == 0) {
                        EditValue = "1";
                    } else {
                        EditValue = String.valueOf((int) value);
                    }
                    Workout_Calories.setText(EditValue);
                    Prefs.edit().putInt("User_Setting_Workout_Goal_Calories", Integer.valueOf(EditValue)).commit();
                }
            }
        });

        Workout_Distance.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) {
                    String EditValue = Workout_Distance.getText().toString();
                    // Text that is no number, such as "" or a lone ".", is taken as 1.
                    try { Double.parseDouble(EditValue); } catch (NumberFormatException e) { EditValue = "1"; }

                    // The metric cap is 99.99 km (99990 m). The imperial cap of 62.13 mi stores
                    // (int)(62.13 / KmToMile × 1000) = 99967 m, so the two caps are nearly the
                    // same distance.
                    double value = round(Double.parseDouble(EditValue), 2);
                    boolean isMetric = Prefs.getBoolean("User_Setting_isMetric", true);
                    if (isMetric) {
                        if (value >= 99.99) {
                            EditValue = "99.99";
                            value = 99.99;
                        } else if (value == 0) {
                            // Zero is kept for the workout distance and stored as 0 m.
                            EditValue = "0.00";
                            value = 0.00;
                        } else {
                            EditValue = String.valueOf(value);
                        }
                        Workout_Distance.setText(EditValue);
                        Prefs.edit().putInt("User_Setting_Workout_Goal_Distance", (int) (value * 1000)).commit();
                    } else {
                        if (value >= 62.13) {
                            EditValue = "62.13";
                            value = 62.13;
                        } else if (value == 0) {
                            EditValue = "0.00";
                            value = 0.00;
                        } else {
                            EditValue = String.valueOf(value);
                        }
                        Workout_Distance.setText(EditValue);
                        // Mile input goes back to metres, so the stored unit stays metres
                        // whichever system is shown.
                        Prefs.edit().putInt("User_Setting_Workout_Goal_Distance", (int) ((value / KmToMile) * 1000)).commit();
                    }

                }
            }
        });
    }

    /**
     * Same fields as InitWorkoutGoal for the daily goal, with defaults of 10000 steps, 10000 m and
     * 5000 calories. Unlike the workout goal, the show switch and all three focus handlers forward
     * to WristBand_Setting_ANCS_SetDailyGoal for model 10. The type chooser does not forward. A
     * zero distance becomes 1.00 rather than 0.00.
     */
    private void InitDailyGoal() {
        Daily_Step = (EditText) findViewById(R.id.stepsVal);
        Daily_Distance = (EditText) findViewById(R.id.distanceVal);
        Daily_Calories = (EditText) findViewById(R.id.caloriesVal);
        Daily_Step.setHighlightColor(Color.argb(100, 20, 80, 20));
        Daily_Distance.setHighlightColor(Color.argb(100, 20, 80, 20));
        Daily_Calories.setHighlightColor(Color.argb(100, 20, 80, 20));

        Daily_Goal_Type = (TextView) findViewById(R.id.goalTypeVal);
        Daily_Goal_Show = (cs_button) findViewById(R.id.showGoal_switch);
        Goal_sel_Daily = Prefs.getBoolean("User_Setting_Daily_Goal_Show", true);

        int Goal_type = Prefs.getInt("User_Setting_Daily_Goal_Type", 0);
        if (Goal_type == 0) {
            Daily_Goal_Type.setText(R.string.Basic_variable_Step);
        } else if (Goal_type == 1) {
            Daily_Goal_Type.setText(R.string.Basic_variable_Distance);
        } else if (Goal_type == 2) {
            Daily_Goal_Type.setText(R.string.Basic_variable_Calories);
        }

        Daily_Goal_Type.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AlertDialog.Builder SpinnerDialog = new AlertDialog.Builder(Setting.this);
                SpinnerDialog.setTitle(Setting.this.getString(R.string.Setting_Title_WristBand_Goal_Type));
                String[] types = Setting.this.getResources().getStringArray(R.array.Setting_Goal_Type_Selection);
                SpinnerDialog.setItems(types, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        switch (which) {
                            case 0:
                                Daily_Goal_Type.setText(R.string.Basic_variable_Step);
                                // The goal type is stored at once, with no DataProcess call.
                                Prefs.edit().putInt("User_Setting_Daily_Goal_Type", 0).commit();
                                break;
                            case 1:
                                Daily_Goal_Type.setText(R.string.Basic_variable_Distance);
                                Prefs.edit().putInt("User_Setting_Daily_Goal_Type", 1).commit();
                                break;
                            case 2:
                                Daily_Goal_Type.setText(R.string.Basic_variable_Calories);
                                Prefs.edit().putInt("User_Setting_Daily_Goal_Type", 2).commit();
                                break;
                            default:
                                break;
                        }

                    }
                });
                SpinnerDialog.show();
            }

        });

        if (Goal_sel_Daily) {
            Daily_Goal_Show.setText(getString(R.string.Selection_ON));
            Daily_Goal_Show.setBackgroundResource(R.drawable.button_on);
        } else {
            Daily_Goal_Show.setText(getString(R.string.Selection_OFF));
            Daily_Goal_Show.setBackgroundResource(R.drawable.button_off);
        }

        Daily_Goal_Show.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (!Goal_sel_Daily) {
                    Daily_Goal_Show.setText(getString(R.string.Selection_ON));
                    Daily_Goal_Show.setBackgroundResource(R.drawable.button_on);

                    Prefs.edit().putBoolean("User_Setting_Daily_Goal_Show", true).commit();
                    Goal_sel_Daily = true;
                } else {
                    Daily_Goal_Show.setText(getString(R.string.Selection_OFF));
                    Daily_Goal_Show.setBackgroundResource(R.drawable.button_off);

                    Prefs.edit().putBoolean("User_Setting_Daily_Goal_Show", false).commit();
                    Goal_sel_Daily = false;
                }

                // The show flag is committed before the forward, so the model-10 call comes after
                // the new value is stored.
                if (DRFunc.getDeviceModel() == 10) {
                    DRFunc.WristBand_Setting_ANCS_SetDailyGoal();
                }
            }

        });

        Daily_Step.setText("" + Prefs.getInt("User_Setting_Daily_Goal_Step", 10000));

        // Stored distance is in metres; shown in km or miles
        double d = Prefs.getInt("User_Setting_Daily_Goal_Distance", 10000);
        // 10000 m shows as 10.00 in metric.
        int GoalDistance = (int) (((Prefs.getBoolean("User_Setting_isMetric", true)) ? 1 : KmToMile) * d);
        Daily_Distance.setText(String.format(Locale.US, "%.2f", (double) GoalDistance / 1000));

        Daily_Calories.setText("" + Prefs.getInt("User_Setting_Daily_Goal_Calories", 5000));

        Daily_Step.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) {
                    String EditValue = Daily_Step.getText().toString();
                    if (EditValue.equals("")) EditValue = "1";

                    // Fractions are cut to whole steps, zero becomes 1, and the ceiling is 99999.
                    // This matches onPause.
                    double value = Double.parseDouble(EditValue);
                    if ((int) value >= 99999) {
                        EditValue = "99999";
                    } else if ((int) value == 0) {
                        EditValue = "1";
                    } else {
                        EditValue = String.valueOf((int) value);
                    }
                    Daily_Step.setText(EditValue);
                    Prefs.edit().putInt("User_Setting_Daily_Goal_Step", Integer.valueOf(EditValue)).commit();

                    // Forwarded on every focus loss for model 10, even when the value is
                    // unchanged.
                    if (DRFunc.getDeviceModel() == 10) {
                        DRFunc.WristBand_Setting_ANCS_SetDailyGoal();
                    }
                }
            }
        });

        Daily_Calories.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) {
                    String EditValue = Daily_Calories.getText().toString();
                    if (EditValue.equals("")) EditValue = "1";

                    // Calories use the same cut and clamp, with a ceiling of 9999.
                    double value = Double.parseDouble(EditValue);
                    if ((int) value >= 9999) {
                        EditValue = "9999";
                    } else if ((int) value == 0) {
                        EditValue = "1";
                    } else {
                        EditValue = String.valueOf((int) value);
                    }
                    Daily_Calories.setText(EditValue);
                    Prefs.edit().putInt("User_Setting_Daily_Goal_Calories", Integer.valueOf(EditValue)).commit();

                    if (DRFunc.getDeviceModel() == 10) {
                        DRFunc.WristBand_Setting_ANCS_SetDailyGoal();
                    }
                }
            }
        });

        Daily_Distance.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) {

                    String EditValue = Daily_Distance.getText().toString();
                    // Text that is no number, such as "" or a lone ".", is taken as 1.
                    try { Double.parseDouble(EditValue); } catch (NumberFormatException e) { EditValue = "1"; }

                    // Rounded to two places first, so 5.254 becomes 5.25 and is stored as 5250 m
                    // in metric.
                    double value = round(Double.parseDouble(EditValue), 2);
                    boolean isMetric = Prefs.getBoolean("User_Setting_isMetric", true);
                    if (isMetric) {
                        if (value >= 99.99) {
                            EditValue = "99.99";
                            value = 99.99;
                        } else if (value == 0) {
                            // The daily goal never stores zero distance: a rounded 0 becomes 1.00,
                            // or 1000 m in metric.
                            EditValue = "1.00";
                            value = 1;
                        } else {
                            EditValue = String.valueOf(value);
                        }
                        Daily_Distance.setText(EditValue);
                        Prefs.edit().putInt("User_Setting_Daily_Goal_Distance", (int) (value * 1000)).commit();

                    } else {
                        if (value >= 62.13) {
                            EditValue = "62.13";
                            value = 62.13;
                        } else if (value == 0) {
                            EditValue = "1.00";
                            value = 1;
                        } else {
                            EditValue = String.valueOf(value);
                        }
                        Daily_Distance.setText(EditValue);
                        Log.d("DebugMessage", "1: " + value + "  " + value / KmToMile * 1000);
                        // 2.5 mi stores (int)(2.5 / KmToMile × 1000) = 4022 m.
                        Prefs.edit().putInt("User_Setting_Daily_Goal_Distance", (int) (value / KmToMile * 1000)).commit();
                    }


                    if (DRFunc.getDeviceModel() == 10) {
                        DRFunc.WristBand_Setting_ANCS_SetDailyGoal();
                    }
                }
            }
        });
    }

//****************************************************************************************************
private void InitWristBandComp(){
		
		// Binds the wristband rows: hand, stride, tilt, sleep and beep switches, pairing, LED,
		// firmware and account rows, and the auto sleep and wake times. Stride is stored in
		// centimetres and shown in cm or inches. Auto stride on hides the manual stride rows; auto
		// sleep on shows the sleep and wake rows. For model 10, hand, tilt and beep changes
		// forward to WristBand_Setting_ANCS_SetOtherSetting, and sleep changes to
		// WristBand_ANCS_Setting_SetSleep. The stride controls forward nothing.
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

		RunStrikeLine=findViewById(R.id.runStrideLine);
		WalkStrikeLine=findViewById(R.id.walkStrideLine);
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
			WristBand_Walk_Strike.setText(""+Prefs.getInt("User_Setting_Walk_Stride", 60));
			WristBand_Run_Strike.setText(""+Prefs.getInt("User_Setting_Run_Stride", 90));
			Walk_Stride_Unit.setText(getString(R.string.unit_cm));
			Run_Stride_Unit.setText(getString(R.string.unit_cm));
			Daily_Distance_Goal_Unit.setText(getString(R.string.Basic_variable_Distance_Km));
			Workout_Distance_Goal_Unit.setText(getString(R.string.Basic_variable_Distance_Km));
		}else{																//System non metric
			// Converted and rounded for display: 60 cm gives 24 inches and 90 cm gives
			// Math.round(35.433) = 35.
			int walk_stride = (int)Math.round(Prefs.getInt("User_Setting_Walk_Stride", 60)*CmToInch);
			int run_stride = (int)Math.round(Prefs.getInt("User_Setting_Run_Stride", 90)*CmToInch);
			WristBand_Walk_Strike.setText(""+walk_stride);
			WristBand_Run_Strike.setText(""+run_stride);
			Walk_Stride_Unit.setText(getString(R.string.unit_inch));
			Run_Stride_Unit.setText(getString(R.string.unit_inch));
			Daily_Distance_Goal_Unit.setText(getString(R.string.Basic_variable_Distance_Mile));
			Workout_Distance_Goal_Unit.setText(getString(R.string.Basic_variable_Distance_Mile));
		}
		
		// Defaults on a fresh install are auto stride off, tilt off, auto sleep on and beep on.
		Auto_Stride_Switch_bol=Prefs.getBoolean("User_Setting_Auto_Strike",false);
		Auto_Tilt_Switch_bol=Prefs.getBoolean("User_Setting_Auto_Tilt",false);
		Auto_Sleep_Switch_bol=Prefs.getBoolean("User_Setting_Auto_Sleep",true);
		Beep_Mode_Switch_bol=Prefs.getBoolean("User_Setting_Beep_Mode",true);

		// Set before the listeners are attached, so loading the screen writes and forwards
		// nothing.
		if(Prefs.getBoolean("User_Setting_Wear_Left_Hand",true)){
			RBut_Left.setChecked(true);
		}
		else{
			RBut_Right.setChecked(true);	
		}
			
		// While auto stride is on, the manual walk and run stride rows and their divider lines are
		// hidden.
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
		
		// While auto sleep is on, the sleep and wake time rows and their lines are shown.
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
		
		// Four dashes are the fallback for a missing pairing address, so that value reads as not
		// paired.
		if(Prefs.getString("Pairing_Device_Address","----").equals("----"))
			WristBand_Pair.setText(getString(R.string.Setting_Title_WristBand_Go_not_pair));
		else
			WristBand_Pair.setText(getString(R.string.Setting_Title_WristBand_Go_pair));
////////////////////////////////////////////////////////////////////////
//****************************************************************************************************
			WristBand_Layout.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v){
					
					// Opens WatchPairing. The pairing label is refreshed on the next onResume.
					Intent WristBandPairing = new Intent(Setting.this, WatchPairing.class);
		            startActivity(WristBandPairing);
				}
				
			});
////////////////////////////////////////////////////////////////////////
			LED_Layout.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v){
					
					// Opens WatchLED with no extras.
					Intent WristBandLEDCustom = new Intent(Setting.this, WatchLED.class);
		            startActivity(WristBandLEDCustom);
				}
				
			});
			
////////////////////////////////////////////////////////////////////////
			RBut_Left.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

					// The listener fires on both checking and unchecking. Only the checked call
					// writes the key, while the model-10 forward runs in both cases.
					if(isChecked){
						RBut_Right.setChecked(false);
						
						Prefs.edit().putBoolean("User_Setting_Wear_Left_Hand", true).commit();
					}
					if(DRFunc.getDeviceModel()==10)								//ANCS
						DRFunc.WristBand_Setting_ANCS_SetOtherSetting();
				}
			});
//////////////////////////////////////////////////////////////////////////////
			RBut_Right.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

					// Right-hand counterpart, storing false under User_Setting_Wear_Left_Hand.
					if(isChecked){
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
							
					if(Auto_Stride_Switch_bol==false){
						Auto_Stride_Switch.setText(getString(R.string.Selection_ON));
						Auto_Stride_Switch.setBackgroundResource(R.drawable.button_on);
						Prefs.edit().putBoolean("User_Setting_Auto_Strike", true).commit();
						Auto_Stride_Switch_bol=true;
						
						// Making the switch focusable and giving it focus takes focus from any
						// goal field being edited, so that field's focus-loss handler stores it.
						Auto_Stride_Switch.setFocusable(true);
						Auto_Stride_Switch.setFocusableInTouchMode(true);
						Auto_Stride_Switch.requestFocus();
						
						// Turning auto stride on hides the manual stride rows. Their stored values
						// are kept and reappear when it is turned off.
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
							
					// Branches on the mirror, commits the new value and sets the mirror directly.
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
						
						// The same focus move as in the stride switch, so a goal field being
						// edited is saved.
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
					// The sleep change is forwarded for model 10 after the flag is stored and the
					// rows are updated.
					if(DRFunc.getDeviceModel()==10)					//ANCS
						DRFunc.WristBand_ANCS_Setting_SetSleep();	
				}
			});
/////////////////////////////////////////////////////////////////////////
			Beep_Mode_Switch.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
							
					// Beep switch, same toggle pattern, forwarding to SetOtherSetting for model
					// 10.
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
						// The metric wheel runs from 25 to 250 cm and starts at the stored value.
						// The imperial wheel runs from 10 to 100 inches and starts at the stored
						// centimetres converted, so 60 cm opens at 24.
						numberPicker.setMaxValue(250);
						numberPicker.setMinValue(25);
						numberPicker.setValue(Prefs.getInt("User_Setting_Walk_Stride", 60));
					}else{																//System non metric
						numberPicker.setMaxValue(100);
						numberPicker.setMinValue(10);
						numberPicker.setValue((int)Math.round(Prefs.getInt("User_Setting_Walk_Stride", 60)*CmToInch));
					}
					
					RelativeLayout.LayoutParams params=new RelativeLayout.LayoutParams(50,50);
					RelativeLayout.LayoutParams numPicerParams=new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,RelativeLayout.LayoutParams.WRAP_CONTENT);
					numPicerParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
					linearLayout.setLayoutParams(params);
					linearLayout.addView(numberPicker,numPicerParams);	
	
					AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(Setting.this);
					
					//For format/diffent system change 
					if(Prefs.getBoolean("User_Setting_isMetric",true)){					//System metric
						// The title names the unit the wheel is showing.
						alertDialogBuilder.setTitle(getString(R.string.Setting_Title_WristBand_Walk_Strike_cm));
					}else{																//System non metric
						alertDialogBuilder.setTitle(getString(R.string.Setting_Title_WristBand_Walk_Strike_inch));
					}
					
					
					alertDialogBuilder.setView(linearLayout);
					alertDialogBuilder
						.setCancelable(false)
						.setPositiveButton(getString(R.string.Selection_OK),new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,int id) {
								//For format/diffent system change 
								if(Prefs.getBoolean("User_Setting_isMetric",true)){					//System metric
									// In metric the picked number is both the label and the stored
									// centimetres.
									WristBand_Walk_Strike.setText(""+numberPicker.getValue());
									Prefs.edit().putInt("User_Setting_Walk_Stride", numberPicker.getValue()).commit();						
								}else{	
									WristBand_Walk_Strike.setText(""+numberPicker.getValue());
									// Inches go back to whole centimetres: 24 / CmToInch = 60.96,
									// stored as 61. The label shows the picked inches.
									Prefs.edit().putInt("User_Setting_Walk_Stride",(int)Math.round(numberPicker.getValue()/CmToInch)).commit();		//System non metric
								}
							}
						  })
						.setNegativeButton(getString(R.string.Selection_CANCEL),new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,int id) {
								// Cancel closes the dialog with nothing stored.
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
						// The run stride wheel uses the same ranges as walk. Its default of 90 cm
						// opens at 35 inches in imperial.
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
									// Stored as whole centimetres; 35 inches gives
									// Math.round(88.9) = 89.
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
			// Shows the stored user name, default USER, followed by ">".
			WristBand_Account.setText(Prefs.getString("User_Account_User_Name","USER")+">");
			Log.d("DebugMessage", "Set Name");
			Profile_Layout.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v){
					// Opens WatchAccount. The name is re-read on the next onResume.
					Intent Account = new Intent(Setting.this, WatchAccount.class);
		            startActivity(Account);
				}
				
			});
///////////////////////////////////////////////////////////////////////////////////////	
			Firmware_Layout.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v){
					// Opens FirmwareUpdate with no extras.
					Intent Upgrade = new Intent(Setting.this, FirmwareUpdate.class);
		            startActivity(Upgrade);
				}
				
			});
			
////////////////////////////////////////////////////////////////////////////
    	   Calendar Temp = Calendar.getInstance();  
    	   SimpleDateFormat sdf;
    	   
    	   
  			// One format serves both labels. It is chosen once here and reused for the sleep and
  			// wake times.
  			if(Prefs.getBoolean("User_Setting_24Hour",true)){
  				sdf = new SimpleDateFormat("HH:mm");
  			}
  			else{
  				sdf = new SimpleDateFormat("hh:mm aa");
  			}   
        	// Auto sleep defaults to 23:00 and auto wake to 07:00. The same Calendar is reset for
        	// each label.
        	Temp.set(Calendar.HOUR_OF_DAY,Prefs.getInt("User_Setting_Auto_Sleep_Hour",23));
        	Temp.set(Calendar.MINUTE,Prefs.getInt("User_Setting_Auto_Sleep_Minute",0));
        	WristBand_Auto_Sleep.setText(sdf.format(Temp.getTime()));
        	
        	Temp.set(Calendar.HOUR_OF_DAY,Prefs.getInt("User_Setting_Auto_Wake_Hour",7));
        	Temp.set(Calendar.MINUTE,Prefs.getInt("User_Setting_Auto_Wake_Minute",0));
        	WristBand_Auto_Wake.setText(sdf.format(Temp.getTime()));
      		
			WristBand_Auto_Sleep.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {		
					
					int hour = Prefs.getInt("User_Setting_Auto_Sleep_Hour",23);
					int minute = Prefs.getInt("User_Setting_Auto_Sleep_Minute",0);
					
		  	    	// Initialize the custom alarm dialog
    	    		
		  	    	TimePickerDialog mTimePicker;
		  	    	// Opens at the stored sleep time in the stored clock mode. onTimeSet commits
		  	    	// hour and minute separately, then relabels from the picked values.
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
		  	  	  			
		  	  	  			// After a pick, focus moves to the label, taking it from any goal
		  	  	  			// field still being edited.
		  	  	  			WristBand_Auto_Sleep.setFocusable(true);
		  	  	  			WristBand_Auto_Sleep.setFocusableInTouchMode(true);
		  	  	  			WristBand_Auto_Sleep.requestFocus();
		  	  	  			
		  	  	  			// Forwarded for model 10 after both parts are stored.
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
		  	    	// Wake-time counterpart, same flow under the User_Setting_Auto_Wake_ keys with
		  	    	// default 07:00.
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
	
	
    /**
     * Binds the 12/24-hour and metric/imperial radio pairs. Each pair keeps one choice by hand,
     * writing only on the checked call. A clock change redraws the alarm 1 to 3 and auto
     * sleep/wake labels, then rebuilds the eight alarms for model 9, or forwards the display
     * change and rebuilds the heart-rate section for model 10. A unit change redraws stride and
     * goal-distance labels and passes the new setting to DataProcess.MetricChange.
     */
    private void InitGeneralComp() {
    	RBut_12_HR = (RadioButton) findViewById(R.id.Hour12Display_radio);
    	RBut_24_HR = (RadioButton) findViewById(R.id.Hour24Display_radio);
    	RBut_Metric_Unit = (RadioButton) findViewById(R.id.Metric_radio);
    	RBut_Imperial_Unit = (RadioButton) findViewById(R.id.Imperial_radio);

    	boolean is24HR = Prefs.getBoolean("User_Setting_24Hour",true);
    	// The initial checks are made before the listeners are attached, so loading the screen
    	// triggers no redraw or forward.
    	if (is24HR) RBut_24_HR.setChecked(true);
    	else RBut_12_HR.setChecked(true);
    	
    	boolean isMetric = Prefs.getBoolean("User_Setting_isMetric",true);
    	if (isMetric) RBut_Metric_Unit.setChecked(true);
    	else RBut_Imperial_Unit.setChecked(true);
    	
    	// 12時間制 checkbox 響應 
    	RBut_12_HR.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
    		@Override
    		public void onCheckedChanged(CompoundButton buttonView,boolean isChecked) {
    			if (isChecked) {
    				// Stored before anything is redrawn, so InitNewAlarm and InitHeartRateSetting
    				// below read the new format.
    				Prefs.edit().putBoolean("User_Setting_24Hour", false).commit();
    				RBut_24_HR.setChecked(false);

    				Calendar Temp = Calendar.getInstance();
                    SimpleDateFormat sdf = new SimpleDateFormat("hh:mm aa");
    				// 07 is an octal literal, equal to 7, so the default matches the other alarm 1
    				// reads.
    				Temp.set(Calendar.HOUR_OF_DAY, Prefs.getInt("User_Setting_Alarm_1_Hour", 07));	
    				Temp.set(Calendar.MINUTE, Prefs.getInt("User_Setting_Alarm_1_Minute", 0));	
                	Alarm_1_Time.setText(sdf.format(Temp.getTime()));
    				Temp.set(Calendar.HOUR_OF_DAY, Prefs.getInt("User_Setting_Alarm_2_Hour", 13));				
    				Temp.set(Calendar.MINUTE, Prefs.getInt("User_Setting_Alarm_2_Minute", 0));				
                	Alarm_2_Time.setText(sdf.format(Temp.getTime()));
    				Temp.set(Calendar.HOUR_OF_DAY, Prefs.getInt("User_Setting_Alarm_3_Hour", 17));				
    				Temp.set(Calendar.MINUTE, Prefs.getInt("User_Setting_Alarm_3_Minute", 30));				
                	Alarm_3_Time.setText(sdf.format(Temp.getTime()));
                	
    				// WristBand_Auto_Sleep and WristBand_Auto_Wake are bound in InitWristBandComp,
    				// which has already run by the time the user can change this choice.
    				Temp.set(Calendar.HOUR_OF_DAY, Prefs.getInt("User_Setting_Auto_Sleep_Hour", 23));				
    				Temp.set(Calendar.MINUTE, Prefs.getInt("User_Setting_Auto_Sleep_Minute", 0));				
                	WristBand_Auto_Sleep.setText(sdf.format(Temp.getTime()));
    				Temp.set(Calendar.HOUR_OF_DAY, Prefs.getInt("User_Setting_Auto_Wake_Hour", 07));				
    				Temp.set(Calendar.MINUTE, Prefs.getInt("User_Setting_Auto_Wake_Minute", 0));				
                	WristBand_Auto_Wake.setText(sdf.format(Temp.getTime()));

                	// The format change is forwarded before the model-specific rebuilds run.
                	if (DRFunc.getDeviceModel() == 10)
                	DRFunc.WristBand_Setting_ANCS_SetDisplay();
                	// The eight alarms and the heart-rate span show times too.
                	if (DRFunc.getDeviceModel() == 9) InitNewAlarm();
                	// Rebuilding the heart-rate section also rewrites the stored maximum from the
                	// age and rebinds all its listeners.
                	if (DRFunc.getDeviceModel() == 10) InitHeartRateSetting();
    			}
    		}
    	});
    	
    	// 24時間制 checkbox 響應 
    	RBut_24_HR.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
    		@Override
    		public void onCheckedChanged(CompoundButton buttonView,boolean isChecked) {
    			if (isChecked) {
    				// Stored first, so the rebuilds below pick the HH:mm pattern.
    				Prefs.edit().putBoolean("User_Setting_24Hour", true).commit();
    				RBut_12_HR.setChecked(false);

    				Calendar Temp = Calendar.getInstance();
                    SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");
    				Temp.set(Calendar.HOUR_OF_DAY, Prefs.getInt("User_Setting_Alarm_1_Hour", 07));	
    				Temp.set(Calendar.MINUTE, Prefs.getInt("User_Setting_Alarm_1_Minute", 0));	
                	Alarm_1_Time.setText(sdf.format(Temp.getTime()));
    				Temp.set(Calendar.HOUR_OF_DAY, Prefs.getInt("User_Setting_Alarm_2_Hour", 13));				
    				Temp.set(Calendar.MINUTE, Prefs.getInt("User_Setting_Alarm_2_Minute", 0));				
                	Alarm_2_Time.setText(sdf.format(Temp.getTime()));
    				Temp.set(Calendar.HOUR_OF_DAY, Prefs.getInt("User_Setting_Alarm_3_Hour", 17));				
    				Temp.set(Calendar.MINUTE, Prefs.getInt("User_Setting_Alarm_3_Minute", 30));				
                	Alarm_3_Time.setText(sdf.format(Temp.getTime()));
                	
    				Temp.set(Calendar.HOUR_OF_DAY, Prefs.getInt("User_Setting_Auto_Sleep_Hour", 23));				
    				Temp.set(Calendar.MINUTE, Prefs.getInt("User_Setting_Auto_Sleep_Minute", 0));				
                	WristBand_Auto_Sleep.setText(sdf.format(Temp.getTime()));
    				Temp.set(Calendar.HOUR_OF_DAY, Prefs.getInt("User_Setting_Auto_Wake_Hour", 07));				
    				Temp.set(Calendar.MINUTE, Prefs.getInt("User_Setting_Auto_Wake_Minute", 0));				
                	WristBand_Auto_Wake.setText(sdf.format(Temp.getTime()));
                	
                	if (DRFunc.getDeviceModel() == 10)
                	DRFunc.WristBand_Setting_ANCS_SetDisplay();
                	// The eight alarms and the heart-rate span show times too.
                	if (DRFunc.getDeviceModel() == 9) InitNewAlarm();
                	if (DRFunc.getDeviceModel() == 10) InitHeartRateSetting();
    			}
    		}
    	});		
    	
    	RBut_Metric_Unit.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
    		@Override
    		public void onCheckedChanged(CompoundButton buttonView,boolean isChecked) {
    			if (isChecked) {
    				// The key is written first. The ternaries below then read true and use factor
    				// 1.
    				Prefs.edit().putBoolean("User_Setting_isMetric", true).commit();
    				RBut_Imperial_Unit.setChecked(false);

                	WristBand_Walk_Strike.setText("" + Prefs.getInt("User_Setting_Walk_Stride", 60));
                	WristBand_Run_Strike.setText("" + Prefs.getInt("User_Setting_Run_Stride", 90));
                	Walk_Stride_Unit.setText(getString(R.string.unit_cm)); 
                	Run_Stride_Unit.setText(getString(R.string.unit_cm));
                	Daily_Distance_Goal_Unit.setText(getString(R.string.Basic_variable_Distance_Km));
                	Workout_Distance_Goal_Unit.setText(getString(R.string.Basic_variable_Distance_Km));

                	// Goal distances are stored in meters; shown in km or miles
                	double d = Prefs.getInt("User_Setting_Daily_Goal_Distance", 10000);
                	// 10000 m shows as 10.00; the workout default 5000 m shows as 5.00.
                	int GoalDistance = (int)(d * (Prefs.getBoolean("User_Setting_isMetric", true) == true ? 1 : KmToMile));						
                	Daily_Distance.setText(String.format(Locale.US,"%.2f", GoalDistance / 1000.0));				
                	double d1 = Prefs.getInt("User_Setting_Workout_Goal_Distance", 5000);
                	int GoalDistance_w = (int)(d1 * (Prefs.getBoolean("User_Setting_isMetric", true) == true ? 1 : KmToMile));						
                	Workout_Distance.setText(String.format(Locale.US,"%.2f", GoalDistance_w / 1000.0));				
                	// The application object is told the new system after the labels change.
                	DRFunc.MetricChange(true);
                	
                	if (DRFunc.getDeviceModel() == 10)
                	DRFunc.WristBand_ANCS_Setting_MetricImperial();
    			}
    		}
    	});
    	
    	RBut_Imperial_Unit.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
    		@Override
    		public void onCheckedChanged(CompoundButton buttonView,boolean isChecked) {
    			if (isChecked) {		
    				// Stored first, so the ternaries below read false and apply KmToMile.
    				Prefs.edit().putBoolean("User_Setting_isMetric", false).commit(); 
    				RBut_Metric_Unit.setChecked(false);
                	// Strides stay stored in centimetres; only the shown figure converts, so 60
                	// becomes 24 and 90 becomes 35.
                	int walk_stride = (int)Math.round(Prefs.getInt("User_Setting_Walk_Stride", 60) * CmToInch);
                	int run_stride = (int)Math.round(Prefs.getInt("User_Setting_Run_Stride", 90) * CmToInch);									
                	
                	WristBand_Walk_Strike.setText("" + walk_stride);
                	WristBand_Run_Strike.setText("" + run_stride);
                	Walk_Stride_Unit.setText(getString(R.string.unit_inch)); 
                	Run_Stride_Unit.setText(getString(R.string.unit_inch));
                	Daily_Distance_Goal_Unit.setText(getString(R.string.Basic_variable_Distance_Mile));
                	Workout_Distance_Goal_Unit.setText(getString(R.string.Basic_variable_Distance_Mile));

                	double d = Prefs.getInt("User_Setting_Daily_Goal_Distance", 10000);
                	// 10000 m × KmToMile = 6215.04, cut to 6215 m-equivalent before dividing by
                	// 1000 for display. The workout 5000 m shows as 3.11.
                	int GoalDistance = (int)(d * (Prefs.getBoolean("User_Setting_isMetric", true) == true ? 1 : KmToMile));						
                	Daily_Distance.setText(String.format(Locale.US,"%.2f", GoalDistance / 1000.0));				
                	double d1 = Prefs.getInt("User_Setting_Workout_Goal_Distance", 5000);
                	int GoalDistance_w = (int)(d1 * (Prefs.getBoolean("User_Setting_isMetric", true) == true ? 1 : KmToMile));						
                	Workout_Distance.setText(String.format(Locale.US,"%.2f", GoalDistance_w / 1000.0));				

                	// Passes false so the application object knows imperial is now chosen.
                	DRFunc.MetricChange(false);
                	
                	if (DRFunc.getDeviceModel() == 10)
                	DRFunc.WristBand_ANCS_Setting_MetricImperial();
    			}
    		}
    	});		
    }

	// Rounds value to the given number of decimal places
	public static double round(double value, int places) 
	{
	    // With places 2 the factor is 100: 5.254 becomes 525.4, rounds to 525, and returns 5.25.
	    // Negative places throw IllegalArgumentException. Math.round saturates at Long.MAX_VALUE,
	    // so enormous input still returns a huge number and then hits the callers' distance cap.
	    if (places < 0) throw new IllegalArgumentException();
	    long factor = (long) Math.pow(10, places);
	    value = value * factor;
	    long tmp = Math.round(value);
	    return (double) tmp / factor;
	}

	/**
	 * Binds the three-alarm row used by every model except 9. Labels default to 07:00, 13:00 and
	 * 17:30, with one on/off switch and one time picker per alarm. Switches write
	 * User_Setting_Alarm_n_On, and pickers write hour and minute. Both forward
	 * WristBand_ANCS_Setting(n) for model 10.
	 */
	private void InitTimeComp()
	{
		Calendar		Temp;
		SimpleDateFormat sdf;
		
		Temp = Calendar.getInstance();
		if( Prefs.getBoolean("User_Setting_24Hour", true) )
		{
			sdf = new SimpleDateFormat("HH:mm");
		}
		else
		{
			sdf = new SimpleDateFormat("hh:mm aa");
		}
		
		Temp.set(Calendar.HOUR_OF_DAY,Prefs.getInt("User_Setting_Alarm_1_Hour", 7));
		Temp.set(Calendar.MINUTE,	Prefs.getInt("User_Setting_Alarm_1_Minute", 0));
		Alarm_1_Time.setText(sdf.format(Temp.getTime()));

		Temp.set(Calendar.HOUR_OF_DAY,Prefs.getInt("User_Setting_Alarm_2_Hour", 13));
		Temp.set(Calendar.MINUTE,	Prefs.getInt("User_Setting_Alarm_2_Minute", 0));
		Alarm_2_Time.setText(sdf.format(Temp.getTime()));

		Temp.set(Calendar.HOUR_OF_DAY,Prefs.getInt("User_Setting_Alarm_3_Hour", 17));
		Temp.set(Calendar.MINUTE,	Prefs.getInt("User_Setting_Alarm_3_Minute", 30));
		Alarm_3_Time.setText(sdf.format(Temp.getTime()));

		Alarm_1_switch = (cs_button) findViewById(R.id.alarm1_switch);
		Alarm_2_switch = (cs_button) findViewById(R.id.alarm2_switch);
		Alarm_3_switch = (cs_button) findViewById(R.id.alarm3_switch);
		
		// Default off for all three alarms.
		Alarm_1 = Prefs.getBoolean("User_Setting_Alarm_1_On", false);
		Alarm_2 = Prefs.getBoolean("User_Setting_Alarm_2_On", false);
		Alarm_3 = Prefs.getBoolean("User_Setting_Alarm_3_On", false);

		
		
		if(Alarm_1)
		{
			Alarm_1_switch.setText(getString(R.string.Selection_ON));
			Alarm_1_switch.setBackgroundResource(R.drawable.button_on);
		}
		else
		{
			Alarm_1_switch.setText(getString(R.string.Selection_OFF));
			Alarm_1_switch.setBackgroundResource(R.drawable.button_off);
		}
		if(Alarm_2)
		{
			Alarm_2_switch.setText(getString(R.string.Selection_ON));
			Alarm_2_switch.setBackgroundResource(R.drawable.button_on);
		}
		else
		{
			Alarm_2_switch.setText(getString(R.string.Selection_OFF));
			Alarm_2_switch.setBackgroundResource(R.drawable.button_off);
		}
		if(Alarm_3)
		{
			Alarm_3_switch.setText(getString(R.string.Selection_ON));
			Alarm_3_switch.setBackgroundResource(R.drawable.button_on);
		}
		else
		{
			Alarm_3_switch.setText(getString(R.string.Selection_OFF));
			Alarm_3_switch.setBackgroundResource(R.drawable.button_off);
		}
		
		Alarm_1_switch.setOnClickListener
		(
			new View.OnClickListener() 
			{
				@Override
				public void onClick(View v) 
				{
					// Branches on the mirror, commits the opposite value, redraws the switch and
					// sets the mirror directly.
					if(Alarm_1)
					{
						Prefs.edit().putBoolean("User_Setting_Alarm_1_On", false).commit();
						Alarm_1_switch.setText(getString(R.string.Selection_OFF));
						Alarm_1_switch.setBackgroundResource(R.drawable.button_off);
						Alarm_1 = false;
					}
					else
					{
						Prefs.edit().putBoolean("User_Setting_Alarm_1_On", true).commit();
						Alarm_1_switch.setText(getString(R.string.Selection_ON));
						Alarm_1_switch.setBackgroundResource(R.drawable.button_on);
						Alarm_1 = true;
					}
				
					// The alarm number passed matches the alarm, 1 to 3.
					if(DRFunc.getDeviceModel() == 10)
					DRFunc.WristBand_ANCS_Setting(1);
				}
			});
		
		Alarm_2_switch.setOnClickListener
		(
			new View.OnClickListener() 
			{
				@Override
				public void onClick(View v) 
				{
					if(Alarm_2)
					{
						Prefs.edit().putBoolean("User_Setting_Alarm_2_On", false).commit();
						Alarm_2_switch.setText(getString(R.string.Selection_OFF));
						Alarm_2_switch.setBackgroundResource(R.drawable.button_off);
						Alarm_2 = false;
					}
					else
					{
						Prefs.edit().putBoolean("User_Setting_Alarm_2_On", true).commit();
						Alarm_2_switch.setText(getString(R.string.Selection_ON));
						Alarm_2_switch.setBackgroundResource(R.drawable.button_on);
						Alarm_2 = true;
					}

					if(DRFunc.getDeviceModel() == 10)
					DRFunc.WristBand_ANCS_Setting(2);
				}
			});
		
		Alarm_3_switch.setOnClickListener
		(
			new View.OnClickListener() 
			{
				@Override
				public void onClick(View v) 
				{
					if(Alarm_3)
					{
						Prefs.edit().putBoolean("User_Setting_Alarm_3_On", false).commit();
						Alarm_3_switch.setText(getString(R.string.Selection_OFF));
						Alarm_3_switch.setBackgroundResource(R.drawable.button_off);
						Alarm_3 = false;
					}
					else
					{
						Prefs.edit().putBoolean("User_Setting_Alarm_3_On", true).commit();
						Alarm_3_switch.setText(getString(R.string.Selection_ON));
						Alarm_3_switch.setBackgroundResource(R.drawable.button_on);
						Alarm_3 = true;
					}
					
					if(DRFunc.getDeviceModel() == 10)
					DRFunc.WristBand_ANCS_Setting(3);
				}
			});
		
		Alarm_1_Time.setOnClickListener
		(
			new View.OnClickListener() 
			{
				// Refilled from preferences on each click before the dialog is built, so the
				// picker opens at the stored time.
				int hour;
				int minute;
				
				@Override
				public void onClick(View v)
				{
					hour 	= Prefs.getInt("User_Setting_Alarm_1_Hour", 7);
					minute 	= Prefs.getInt("User_Setting_Alarm_1_Minute", 0);

					TimePickerDialog mTimePicker = new TimePickerDialog
					(
						Setting.this, 
						new TimePickerDialog.OnTimeSetListener() 
						{
							@Override
							public void onTimeSet(TimePicker timePicker, int selectedHour, int selectedMinute) 
							{
								SimpleDateFormat	sdf;
								Calendar			Temp;
								
								// Hour and minute are committed as separate keys. The label is
								// built from the picked values, not read back.
								Prefs.edit().putInt("User_Setting_Alarm_1_Hour",	selectedHour).commit();
								Prefs.edit().putInt("User_Setting_Alarm_1_Minute", 	selectedMinute).commit();
								
								Temp = Calendar.getInstance();
								
								Temp.set(Calendar.HOUR_OF_DAY,selectedHour);
								Temp.set(Calendar.MINUTE,selectedMinute);
								 
								if( Prefs.getBoolean("User_Setting_24Hour", true) )
								{
									sdf = new SimpleDateFormat("HH:mm");
									Alarm_1_Time.setText(sdf.format(Temp.getTime()));
								}
								else
								{
									sdf = new SimpleDateFormat("hh:mm aa");
									Alarm_1_Time.setText(sdf.format(Temp.getTime()));
								}
								
								
								
								if(DRFunc.getDeviceModel() == 10)
								DRFunc.WristBand_ANCS_Setting(1);

							}
					}, hour, minute,  Prefs.getBoolean("User_Setting_24Hour", true));
					
					// The title combines the alarm's name with the set-alarm text, separated by a
					// dash.
					mTimePicker.setTitle(getString(R.string.Setting_Title_Alarm_One)+"   -   "+getString(R.string.Setting_Alarm_Set));
					mTimePicker.show();
				}
			}
		);
		
		Alarm_2_Time.setOnClickListener
		(
			new View.OnClickListener() 
			{
				int hour;
				int minute;
				
				@Override
				public void onClick(View v)
				{
					// Alarm 2 opens at the stored time, default 13:00.
					hour 	= Prefs.getInt("User_Setting_Alarm_2_Hour", 13);
					minute 	= Prefs.getInt("User_Setting_Alarm_2_Minute", 0);

					TimePickerDialog mTimePicker = new TimePickerDialog
					(
						Setting.this, 
						new TimePickerDialog.OnTimeSetListener() 
						{
							@Override
							public void onTimeSet(TimePicker timePicker, int selectedHour, int selectedMinute) 
							{
								SimpleDateFormat	sdf;
								Calendar			Temp;
								
								Prefs.edit().putInt("User_Setting_Alarm_2_Hour",	selectedHour).commit();
								Prefs.edit().putInt("User_Setting_Alarm_2_Minute", 	selectedMinute).commit();

								Temp = Calendar.getInstance();
								
								Temp.set(Calendar.HOUR_OF_DAY,selectedHour);
								Temp.set(Calendar.MINUTE,selectedMinute);
								 
								if( Prefs.getBoolean("User_Setting_24Hour", true) )
								{
									sdf = new SimpleDateFormat("HH:mm");
									Alarm_2_Time.setText(sdf.format(Temp.getTime()));
								}
								else
								{
									sdf = new SimpleDateFormat("hh:mm aa");
									Alarm_2_Time.setText(sdf.format(Temp.getTime()));
								}

								if(DRFunc.getDeviceModel() == 10)
								DRFunc.WristBand_ANCS_Setting(2);
								
							}
					}, hour, minute, Prefs.getBoolean("User_Setting_24Hour", true));
					
					mTimePicker.setTitle(getString(R.string.Setting_Title_Alarm_Two)+"   -   "+getString(R.string.Setting_Alarm_Set));
					mTimePicker.show();
				}
			}
		);		
		
		Alarm_3_Time.setOnClickListener
		(
			new View.OnClickListener() 
			{
				int hour;
				int minute;
				
				@Override
				public void onClick(View v)
				{
					// Alarm 3 opens at the stored time, default 17:30.
					hour 	= Prefs.getInt("User_Setting_Alarm_3_Hour", 17);
					minute 	= Prefs.getInt("User_Setting_Alarm_3_Minute",30);
					
					TimePickerDialog mTimePicker = new TimePickerDialog
					(
						Setting.this, 
						new TimePickerDialog.OnTimeSetListener() 
						{
							@Override
							public void onTimeSet(TimePicker timePicker, int selectedHour, int selectedMinute) 
							{
								SimpleDateFormat	sdf;
								Calendar			Temp;
								
								Prefs.edit().putInt("User_Setting_Alarm_3_Hour",	selectedHour).commit();
								Prefs.edit().putInt("User_Setting_Alarm_3_Minute", 	selectedMinute).commit();

								Temp = Calendar.getInstance();
								
								Temp.set(Calendar.HOUR_OF_DAY,selectedHour);
								Temp.set(Calendar.MINUTE,selectedMinute);
								 
								if( Prefs.getBoolean("User_Setting_24Hour", true) )
								{
									sdf = new SimpleDateFormat("HH:mm");
									Alarm_3_Time.setText(sdf.format(Temp.getTime()));
								}
								else
								{
									sdf = new SimpleDateFormat("hh:mm aa");
									Alarm_3_Time.setText(sdf.format(Temp.getTime()));
								}
								
								if(DRFunc.getDeviceModel() == 10)
								DRFunc.WristBand_ANCS_Setting(3);
								
							}
					}, hour, minute,  Prefs.getBoolean("User_Setting_24Hour", true));
					
					mTimePicker.setTitle(getString(R.string.Setting_Title_Alarm_Three)+"   -   "+getString(R.string.Setting_Alarm_Set));
					mTimePicker.show();
				}
			}
		);

	}
	/**
	 * Every menu item, the up arrow included, acts as Back and is reported as handled.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		onBackPressed();
		return true;
	}
}
