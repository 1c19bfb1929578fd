/*
 * Lets the user set how a wristband signals one kind of alert: strength levels and durations for
 * flash, buzz and vibration, kept in the app's private SharedPreferences. The
 * "Setting_Alert_Number" intent extra picks the alert (0–6), and it decides the title, which rows
 * show, the bar ranges and which preference keys are used. InitComp binds the views and sizes the
 * bars, then calls InitValue, which reads the current type's keys and repaints buttons, bars and
 * labels. InitAction then registers listeners; each commits one key and calls InitValue again, so
 * the screen is always redrawn from storage. For message and email alerts, a dialog edits one
 * on/off preference per listed app, and leaving the screen by back or the up arrow passes the type
 * to the application-wide DataProcess.
 */
package com.gardenia.setting;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.style.RelativeSizeSpan;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.gardenia.main.DataProcess;
import com.gardenia.smartband.R;
import com.gardenia.ulity.CustomTypefaceSpan;

/**
 * Single-screen Activity; SettingType is fixed at creation, and the Strength_ and Duration_ fields
 * are a cache of the preferences that every InitValue call rebuilds.
 */
public class Settings_Wristband_Alert extends Activity {

    /**
     * Second flash row; onCreate makes it INVISIBLE, so it still takes up layout space, and no
     * other method in this class touches it.
     */
    private RelativeLayout Flash_layout;

    /**
     * Flash strength buttons: the number suffix is the stored level plus one, so _1 is level 0, _2
     * level 1 and _3 level 2. InitValue gives the button for the stored level the "on" background
     * and the other two the "off" background.
     */
    private TextView Setting_Flash_3;
    private TextView Setting_Flash_2;
    private TextView Setting_Flash_1;

    /**
     * Buzz strength buttons, with the same suffix-to-level mapping as the flash buttons.
     */
    private TextView Setting_Buzz_3;
    private TextView Setting_Buzz_2;
    private TextView Setting_Buzz_1;

    /**
     * Vibration strength buttons, with the same suffix-to-level mapping as the flash buttons.
     */
    private TextView Setting_Vibration_3;
    private TextView Setting_Vibration_2;
    private TextView Setting_Vibration_1;

    /**
     * Labels showing the stored duration number itself, which is one more than the matching bar's
     * position.
     */
    private TextView Setting_Flash_value;
    private TextView Setting_Buzz_value;
    private TextView Setting_Vibration_value;

    /**
     * Duration bars: position = stored duration − 1, running 0–29 for the alarm type (durations
     * 1–30) and 0–4 for the others (durations 1–5).
     */
    private SeekBar Setting_Flash_bar;
    private SeekBar Setting_Buzz_bar;
    private SeekBar Setting_Vibration_bar;

    /**
     * Heading text, chosen from SettingType in InitComp; for values outside 0–6 it keeps whatever
     * the layout gives it.
     */
    private TextView tv_title;

    /**
     * First flash row, set to GONE for the alarm (0) and find-watch (6) types, so the flash
     * controls vanish there and take no space.
     */
    private LinearLayout Setting_Layout_FlashA;

    private ImageView ConnectIcon;

    /**
     * Which alert this screen edits: 0 alarm, 1 incoming call, 2 missed, 3 message, 4 email, 5
     * link lost, 6 find watch. These follow the chosen titles and the key segments Alarm, Call,
     * Miss, Msg, Mail, Lost and Paging. Every branch in the class keys on it.
     */
    private int SettingType = 0;

    /**
     * The application object, cast to DataProcess; it is used only when leaving the screen.
     */
    private DataProcess DRFunc;

    /**
     * The private preferences file named by R.string.app_prefs_name; it is the only store for the
     * values this screen edits.
     */
    private SharedPreferences Prefs;

    /**
     * Strength levels 0, 1 or 2 as last read by InitValue; a missing key gives flash 1, vibration
     * 0 and buzz 1 for every type.
     */
    private int Strength_flash;
    private int Strength_vib;
    private int Strength_buzz;

    /**
     * Durations as last read by InitValue; a missing key gives 30 for the alarm type and 5 for the
     * others, which is the top of each bar's range.
     */
    private int Duration_flash;
    private int Duration_vib;
    private int Duration_buzz;

    /**
     * Application-selection row and its tappable text. They are looked up only when SettingType is
     * above 0, so both stay null for the alarm type, and the row is visible only for types 3 and
     * 4.
     */
    private RelativeLayout Layout_Application;
    private TextView tv_Application;
    /**
     * Checkbox state of the open app-selection dialog. Each opening replaces it with a fresh array
     * (5 entries for email, 10 for messaging), fills it from the preferences, updates it on each
     * tick, and writes it back only when the positive button is pressed.
     */
    private boolean[] selected;

    /**
     * Setup order matters: SettingType and Prefs must be set before InitComp, because InitComp
     * ends by calling InitValue, which reads both. InitAction comes last, so that first InitValue
     * pass runs with no listeners attached.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // A missing extra yields 0, so the screen then edits the alarm settings.
        SettingType = getIntent().getIntExtra("Setting_Alert_Number", 0);

        // Prefs has to be assigned here, ahead of InitComp, because InitValue reads it during that
        // call.
        Prefs = getSharedPreferences(getString(R.string.app_prefs_name), MODE_PRIVATE);

        setContentView(R.layout.setting_analog_alert_wb);

        Flash_layout = (RelativeLayout) findViewById(R.id.setting_alert_layout_flash_b);
        // INVISIBLE keeps the row's space in the layout, unlike the GONE used for the other flash
        // row in InitComp.
        Flash_layout.setVisibility(View.INVISIBLE); //Hide it.

        InitActionBar();

        // Binds views, sets the title and row visibility, sizes the bars, and fills them from the
        // preferences through InitValue.
        InitComp();

        // Listeners are added only now; registering them earlier would make the first InitValue
        // pass's setProgress calls reach the bar listeners and write durations back.
        InitAction();

        NewModelSetting(true);
    }

    private void NewModelSetting(boolean newModel)
    {
    }

    /**
     * Exit path for the hardware back key and, through onOptionsItemSelected, for the action bar's
     * up arrow.
     */
    @Override
    public void onBackPressed()
    {
        // Runs before super.onBackPressed, while the activity is still alive. Every listener has
        // already committed its value synchronously, so the preferences hold the final choices
        // when DataProcess receives the type.
        DRFunc.ANCSWatch_SyncAlert(SettingType);

        super.onBackPressed();
    }

    /**
     * Action bar setup: shows the up arrow, replaces the icon with a transparent drawable so only
     * the title shows, and renders the app name in a bundled font at 1.5× size.
     */
    private void InitActionBar()
    {
        getActionBar().setDisplayHomeAsUpEnabled(true);
        // A transparent ColorDrawable as the icon keeps the icon slot empty.
        getActionBar().setIcon(new ColorDrawable(getResources().getColor(android.R.color.transparent)));

        //Change font type
        Typeface myfont = Typeface.createFromAsset(getAssets(), "SmartWatch_Fonts.ttf");
        // The span target is the app name from resources; the asset font is applied through
        // CustomTypefaceSpan.
        SpannableString menustring = new SpannableString(getString(R.string.app_name));
        // Both spans cover 0 to length with flags 0, so the whole title gets the font and the size
        // change.
        menustring.setSpan (new CustomTypefaceSpan("", myfont), 0, menustring.length(), 0);
        //Adjust font size
        menustring.setSpan(new RelativeSizeSpan(1.5f), 0, menustring.length(), 0);
        getActionBar().setTitle(menustring);

    }

    /**
     * Binds every view, chooses the heading and visible rows from SettingType, sets each bar's
     * range, then calls InitValue so the controls start at the stored values.
     */
    private void InitComp()
    {
        // The cast throws ClassCastException if the application object is not a DataProcess.
        DRFunc = (DataProcess) getApplicationContext();
        //Textview.
        Setting_Flash_3 = (TextView) findViewById(R.id.setting_alert_flash_3);
        Setting_Flash_2 = (TextView) findViewById(R.id.setting_alert_flash_2);
        Setting_Flash_1 = (TextView) findViewById(R.id.setting_alert_flash_1);

        Setting_Buzz_3 = (TextView) findViewById(R.id.setting_alert_buzz_3);
        Setting_Buzz_2 = (TextView) findViewById(R.id.setting_alert_buzz_2);
        Setting_Buzz_1 = (TextView) findViewById(R.id.setting_alert_buzz_1);

        Setting_Vibration_3 = (TextView) findViewById(R.id.setting_alert_vib_3);
        Setting_Vibration_2 = (TextView) findViewById(R.id.setting_alert_vib_2);
        Setting_Vibration_1 = (TextView) findViewById(R.id.setting_alert_vib_1);

        Setting_Flash_value = (TextView) findViewById(R.id.setting_alert_flash_value);
        Setting_Buzz_value = (TextView) findViewById(R.id.setting_alert_buzz_value);
        Setting_Vibration_value = (TextView) findViewById(R.id.setting_alert_vib_value);

        //Seek bar.
        Setting_Flash_bar = (SeekBar) findViewById(R.id.setting_alert_flash_bar);
        Setting_Buzz_bar = (SeekBar) findViewById(R.id.setting_alert_buzz_bar);
        Setting_Vibration_bar = (SeekBar) findViewById(R.id.setting_alert_vib_bar);

        Setting_Layout_FlashA = (LinearLayout) findViewById(R.id.setting_alert_layout_flash_a);

        //Title.
        tv_title = (TextView) findViewById(R.id.setting_analog_alert_title);
        // Chained checks with no final else: a SettingType outside 0–6 sets no title text.
        if(SettingType == 0)
        {
            tv_title.setText(getString(R.string.Setting_Analog_Alarm_Alert_Title));
        }
        else if(SettingType == 1)
        {
            tv_title.setText(getString(R.string.Setting_Analog_Alarm_Alert_Incoming_Title));
        }
        else if(SettingType == 2)
        {
            tv_title.setText(getString(R.string.Setting_Analog_Alarm_Alert_Miss_Title));
        }
        else if(SettingType == 3)
        {
            tv_title.setText(getString(R.string.Setting_Analog_Alarm_Alert_Message_Title));
        }
        else if(SettingType == 4)
        {
            tv_title.setText(getString(R.string.Setting_Analog_Alarm_Alert_Email_Title));
        }
        else if(SettingType == 5)
        {
            tv_title.setText(getString(R.string.Setting_Analog_Alarm_Alert_LinkLost_Title));
        }
        else if(SettingType == 6)
        {
            tv_title.setText(getString(R.string.Setting_Analog_Alarm_Alert_Find_Watch_Title));
        }

        // Alarm and find-watch have no flash controls; their flash keys can still be read by
        // InitValue but can't be changed here.
        if(SettingType == 0 || SettingType == 6)
        {
            Setting_Layout_FlashA.setVisibility(View.GONE); //Hide flash for alarm and find watch.
        }

        ////// Application selection.
        if(SettingType > 0)
        {
            // These are looked up only for types above 0. For type 0 they stay null, which causes
            // no trouble because the listener on tv_Application is registered only for types 3 and
            // 4.
            Layout_Application = (RelativeLayout) findViewById(R.id.setting_alert_select_layout);
            tv_Application = (TextView) findViewById(R.id.setting_alert_app_selection);
            //Only messaging and email applications could be selected.
            if(SettingType == 3 || SettingType == 4)
            {
                // Only the message and email types offer the app-selection dialog.
                Layout_Application.setVisibility(View.VISIBLE);
            }
            else
            {
                Layout_Application.setVisibility(View.GONE); //Hide it.
            }
        }

        ///// SeekBar setting.
        if(SettingType == 0)
        {
            // This step moves the thumb before the range is set; the position that counts is the
            // one InitValue sets afterwards.
            Setting_Flash_bar.incrementProgressBy(1);
            Setting_Buzz_bar.incrementProgressBy(1);
            Setting_Vibration_bar.incrementProgressBy(1);

            // A max of 29 gives positions 0–29, shown and stored as 1–30 through the +1 mapping
            // used in InitValue and in the bar listeners.
            Setting_Flash_bar.setMax(29); //30.
            Setting_Buzz_bar.setMax(29);
            Setting_Vibration_bar.setMax(29);
        }
        else
        {
            // Same setup for the non-alarm types, again superseded by InitValue's positions.
            Setting_Flash_bar.incrementProgressBy(1);
            Setting_Buzz_bar.incrementProgressBy(1);
            Setting_Vibration_bar.incrementProgressBy(1);

            // A max of 4 gives positions 0–4, that is, durations 1–5.
            Setting_Flash_bar.setMax(4); //5.
            Setting_Buzz_bar.setMax(4);
            Setting_Vibration_bar.setMax(4);
        }

        // First fill of the controls; InitAction has not run yet, so no listener fires.
        InitValue();
    }

    /**
     * Reads the six values for the current type into the fields, then repaints the bars, the
     * labels and the nine strength buttons from them. Example: type 1 with nothing stored gives
     * flash 1, vibration 0, buzz 1 and durations 5, so all bars sit at 4, the labels show "5", and
     * _2 flash, _1 vibration and _2 buzz are lit.
     */
    private void InitValue()
    {
        // If SettingType is outside 0–6, no branch runs and the fields keep their earlier values,
        // which are 0 on the first call since they are plain int fields.
        if(SettingType == 0)
        {
            //Strenth.
            Strength_flash = Prefs.getInt("Ancs_Watch_Alert_Alarm_Strength_Flash", 1);
            // Keys follow "Ancs_Watch_Alert_<type>_<Strength|Duration>_<Flash|Vib|Buzz>". The
            // listeners in InitAction must write exactly these spellings, or the read here misses
            // them and falls back to the default.
            Strength_vib = Prefs.getInt("Ancs_Watch_Alert_Alarm_Strength_Vib", 0);
            Strength_buzz = Prefs.getInt("Ancs_Watch_Alert_Alarm_Strength_Buzz", 1);

            //Duration.
            Duration_flash = Prefs.getInt("Ancs_Watch_Alert_Alarm_Duration_Flash", 30);
            // Alarm durations default to 30, the top of its 1–30 range.
            Duration_vib = Prefs.getInt("Ancs_Watch_Alert_Alarm_Duration_Vib", 30);
            Duration_buzz = Prefs.getInt("Ancs_Watch_Alert_Alarm_Duration_Buzz", 30);
        }
        else if(SettingType == 1)
        {
            //Strenth.
            Strength_flash = Prefs.getInt("Ancs_Watch_Alert_Call_Strength_Flash", 1);
            Strength_vib = Prefs.getInt("Ancs_Watch_Alert_Call_Strength_Vib", 0);
            Strength_buzz = Prefs.getInt("Ancs_Watch_Alert_Call_Strength_Buzz", 1);

            //Duration.
            Duration_flash = Prefs.getInt("Ancs_Watch_Alert_Call_Duration_Flash", 5);
            // Non-alarm durations default to 5, the top of the 1–5 range.
            Duration_vib = Prefs.getInt("Ancs_Watch_Alert_Call_Duration_Vib", 5);
            Duration_buzz = Prefs.getInt("Ancs_Watch_Alert_Call_Duration_Buzz", 5);
        }
        else if(SettingType == 2)
        {
            //Strenth.
            Strength_flash = Prefs.getInt("Ancs_Watch_Alert_Miss_Strength_Flash", 1);
            Strength_vib = Prefs.getInt("Ancs_Watch_Alert_Miss_Strength_Vib", 0);
            Strength_buzz = Prefs.getInt("Ancs_Watch_Alert_Miss_Strength_Buzz", 1);

            //Duration.
            Duration_flash = Prefs.getInt("Ancs_Watch_Alert_Miss_Duration_Flash", 5);
            Duration_vib = Prefs.getInt("Ancs_Watch_Alert_Miss_Duration_Vib", 5);
            Duration_buzz = Prefs.getInt("Ancs_Watch_Alert_Miss_Duration_Buzz", 5);
        }
        else if(SettingType == 3) //Message.
        {
            //Strenth.
            Strength_flash = Prefs.getInt("Ancs_Watch_Alert_Msg_Strength_Flash", 1);
            Strength_vib = Prefs.getInt("Ancs_Watch_Alert_Msg_Strength_Vib", 0);
            Strength_buzz = Prefs.getInt("Ancs_Watch_Alert_Msg_Strength_Buzz", 1);

            //Duration.
            Duration_flash = Prefs.getInt("Ancs_Watch_Alert_Msg_Duration_Flash", 5);
            Duration_vib = Prefs.getInt("Ancs_Watch_Alert_Msg_Duration_Vib", 5);
            Duration_buzz = Prefs.getInt("Ancs_Watch_Alert_Msg_Duration_Buzz", 5);
        }
        else if(SettingType == 4) //EMAIL.
        {
            //Strenth.
            Strength_flash = Prefs.getInt("Ancs_Watch_Alert_Mail_Strength_Flash", 1);
            Strength_vib = Prefs.getInt("Ancs_Watch_Alert_Mail_Strength_Vib", 0);
            Strength_buzz = Prefs.getInt("Ancs_Watch_Alert_Mail_Strength_Buzz", 1);

            //Duration.
            Duration_flash = Prefs.getInt("Ancs_Watch_Alert_Mail_Duration_Flash", 5);
            Duration_vib = Prefs.getInt("Ancs_Watch_Alert_Mail_Duration_Vib", 5);
            Duration_buzz = Prefs.getInt("Ancs_Watch_Alert_Mail_Duration_Buzz", 5);
        }
        else if(SettingType == 5) //Link Lost.
        {
            //Strenth.
            Strength_flash = Prefs.getInt("Ancs_Watch_Alert_Lost_Strength_Flash", 1);
            Strength_vib = Prefs.getInt("Ancs_Watch_Alert_Lost_Strength_Vib", 0);
            Strength_buzz = Prefs.getInt("Ancs_Watch_Alert_Lost_Strength_Buzz", 1);

            //Duration.
            Duration_flash = Prefs.getInt("Ancs_Watch_Alert_Lost_Duration_Flash", 5);
            Duration_vib = Prefs.getInt("Ancs_Watch_Alert_Lost_Duration_Vib", 5);
            Duration_buzz = Prefs.getInt("Ancs_Watch_Alert_Lost_Duration_Buzz", 5);
        }
        else if(SettingType == 6) //Find my watch.
        {
            //Strenth.
            Strength_flash = Prefs.getInt("Ancs_Watch_Alert_Paging_Strength_Flash", 1);
            Strength_vib = Prefs.getInt("Ancs_Watch_Alert_Paging_Strength_Vib", 0);
            Strength_buzz = Prefs.getInt("Ancs_Watch_Alert_Paging_Strength_Buzz", 1);

            //Duration.
            Duration_flash = Prefs.getInt("Ancs_Watch_Alert_Paging_Duration_Flash", 5);
            Duration_vib = Prefs.getInt("Ancs_Watch_Alert_Paging_Duration_Vib", 5);
            Duration_buzz = Prefs.getInt("Ancs_Watch_Alert_Paging_Duration_Buzz", 5);
        }

        ////Seek bar setting.
        Setting_Flash_bar.setProgress(Duration_flash - 1);
        // Position is the duration minus one; for example, an alarm duration of 30 gives position
        // 29 and a call duration of 1 gives position 0.
        Setting_Buzz_bar.setProgress(Duration_buzz - 1);
        Setting_Vibration_bar.setProgress(Duration_vib - 1);

        //Textview.
        Setting_Flash_value.setText(String.valueOf(Duration_flash));
        // The label shows the stored number directly, not the bar position.
        Setting_Buzz_value.setText(String.valueOf(Duration_buzz));
        Setting_Vibration_value.setText(String.valueOf(Duration_vib));

        //Flash: 0, 1, 2.
        if(Strength_flash == 0) //Level 1:
        {
            // Every branch sets all three texts to white; only the backgrounds differ. A stored
            // level outside 0–2 matches no branch and leaves the backgrounds as they were last
            // drawn.
            Setting_Flash_3.setTextColor(Color.rgb(255,255,255));
            Setting_Flash_2.setTextColor(Color.rgb(255,255,255));
            Setting_Flash_1.setTextColor(Color.rgb(255,255,255));

            Setting_Flash_3.setBackgroundResource(R.drawable.cs_setting_switch_off);
            Setting_Flash_2.setBackgroundResource(R.drawable.cs_setting_switch_off);
            Setting_Flash_1.setBackgroundResource(R.drawable.cs_setting_switch_on);
        }
        else if(Strength_flash == 1) //Level 2:
        {
            Setting_Flash_3.setTextColor(Color.rgb(255,255,255));
            Setting_Flash_2.setTextColor(Color.rgb(255,255,255));
            Setting_Flash_1.setTextColor(Color.rgb(255,255,255));

            Setting_Flash_3.setBackgroundResource(R.drawable.cs_setting_switch_off);
            Setting_Flash_2.setBackgroundResource(R.drawable.cs_setting_switch_on);
            Setting_Flash_1.setBackgroundResource(R.drawable.cs_setting_switch_off);
        }
        else if(Strength_flash == 2) //Level 3:
        {
            Setting_Flash_3.setTextColor(Color.rgb(255,255,255));
            Setting_Flash_2.setTextColor(Color.rgb(255,255,255));
            Setting_Flash_1.setTextColor(Color.rgb(255,255,255));

            Setting_Flash_3.setBackgroundResource(R.drawable.cs_setting_switch_on);
            Setting_Flash_2.setBackgroundResource(R.drawable.cs_setting_switch_off);
            Setting_Flash_1.setBackgroundResource(R.drawable.cs_setting_switch_off);
        }

        //Buzz: 0, 1, 2.
        if(Strength_buzz == 0) //Level 1:
        {
            // Buzz buttons follow the same level-to-button rule as flash: 0 lights _1, 1 lights
            // _2, 2 lights _3.
            Setting_Buzz_3.setTextColor(Color.rgb(255,255,255));
            Setting_Buzz_2.setTextColor(Color.rgb(255,255,255));
            Setting_Buzz_1.setTextColor(Color.rgb(255,255,255));

            Setting_Buzz_3.setBackgroundResource(R.drawable.cs_setting_switch_off);
            Setting_Buzz_2.setBackgroundResource(R.drawable.cs_setting_switch_off);
            Setting_Buzz_1.setBackgroundResource(R.drawable.cs_setting_switch_on);
        }
        else if(Strength_buzz == 1) //Level 2:
        {
            Setting_Buzz_3.setTextColor(Color.rgb(255,255,255));
            Setting_Buzz_2.setTextColor(Color.rgb(255,255,255));
            Setting_Buzz_1.setTextColor(Color.rgb(255,255,255));

            Setting_Buzz_3.setBackgroundResource(R.drawable.cs_setting_switch_off);
            Setting_Buzz_2.setBackgroundResource(R.drawable.cs_setting_switch_on);
            Setting_Buzz_1.setBackgroundResource(R.drawable.cs_setting_switch_off);
        }
        else if(Strength_buzz == 2) //Level 3:
        {
            Setting_Buzz_3.setTextColor(Color.rgb(255,255,255));
            Setting_Buzz_2.setTextColor(Color.rgb(255,255,255));
            Setting_Buzz_1.setTextColor(Color.rgb(255,255,255));

            Setting_Buzz_3.setBackgroundResource(R.drawable.cs_setting_switch_on);
            Setting_Buzz_2.setBackgroundResource(R.drawable.cs_setting_switch_off);
            Setting_Buzz_1.setBackgroundResource(R.drawable.cs_setting_switch_off);
        }

        //Vibration: 0, 1, 2.
        if(Strength_vib == 0) //Level 1:
        {
            // Vibration buttons follow the same rule: 0 lights _1, 1 lights _2, 2 lights _3.
            Setting_Vibration_3.setTextColor(Color.rgb(255,255,255));
            Setting_Vibration_2.setTextColor(Color.rgb(255,255,255));
            Setting_Vibration_1.setTextColor(Color.rgb(255,255,255));

            Setting_Vibration_3.setBackgroundResource(R.drawable.cs_setting_switch_off);
            Setting_Vibration_2.setBackgroundResource(R.drawable.cs_setting_switch_off);
            Setting_Vibration_1.setBackgroundResource(R.drawable.cs_setting_switch_on);
        }
        else if(Strength_vib == 1) //Level 2:
        {
            Setting_Vibration_3.setTextColor(Color.rgb(255,255,255));
            Setting_Vibration_2.setTextColor(Color.rgb(255,255,255));
            Setting_Vibration_1.setTextColor(Color.rgb(255,255,255));

            Setting_Vibration_3.setBackgroundResource(R.drawable.cs_setting_switch_off);
            Setting_Vibration_2.setBackgroundResource(R.drawable.cs_setting_switch_on);
            Setting_Vibration_1.setBackgroundResource(R.drawable.cs_setting_switch_off);
        }
        else if(Strength_vib == 2) //Level 3:
        {
            Setting_Vibration_3.setTextColor(Color.rgb(255,255,255));
            Setting_Vibration_2.setTextColor(Color.rgb(255,255,255));
            Setting_Vibration_1.setTextColor(Color.rgb(255,255,255));

            Setting_Vibration_3.setBackgroundResource(R.drawable.cs_setting_switch_on);
            Setting_Vibration_2.setBackgroundResource(R.drawable.cs_setting_switch_off);
            Setting_Vibration_1.setBackgroundResource(R.drawable.cs_setting_switch_off);
        }
    }

    /**
     * Any item, including the up arrow enabled in InitActionBar, is handled as back, so the
     * DataProcess call runs on that path too; returning true marks it handled.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        onBackPressed();

        return true;
    }

    /**
     * Registers nine strength buttons, three duration bars and, for types 3 and 4, the
     * app-selection text. Each strength or bar handler commits one key for the current type and
     * then calls InitValue, so the tapped control is never restyled directly and the screen is
     * redrawn from storage.
     */
    private void InitAction()
    {
        ////Flash level setting.
        Setting_Flash_3.setOnClickListener(new View.OnClickListener() {
            // For types 1–6 this stores level 2, which InitValue then shows by lighting this
            // button.
            public void onClick(View v) {
                if(SettingType == 0)
                {
                    Prefs.edit().putInt("Ancs_Watch_Alert_Alarm_Strength_Flash", 1).commit();
                }
                else if(SettingType == 1)
                {
                    Prefs.edit().putInt("Ancs_Watch_Alert_Call_Strength_Flash", 2).commit();
                }
                else if(SettingType == 2)
                {
                    Prefs.edit().putInt("Ancs_Watch_Alert_Miss_Strength_Flash", 2).commit();
                }
                else if(SettingType == 3) //Message
                {
                    Prefs.edit().putInt("Ancs_Watch_Alert_Msg_Strength_Flash", 2).commit();
                }
                else if(SettingType == 4) //Email
                {
                    Prefs.edit().putInt("Ancs_Watch_Alert_Mail_Strength_Flash", 2).commit();
                }
                else if(SettingType == 5) //Link Lost
                {
                    Prefs.edit().putInt("Ancs_Watch_Alert_Lost_Strength_Flash", 2).commit();
                }
                else if(SettingType == 6) //Find my watch
                {
                    Prefs.edit().putInt("Ancs_Watch_Alert_Paging_Strength_Flash", 2).commit();
                }

                // The reload re-reads all six values for the type and repaints every control, so
                // the new selection appears and the previously lit button turns off.
                InitValue(); //Re-load.
            }
        });

        // Stores level 1 for each type 0–6; for any other type nothing is written, but the reload
        // still runs.
        Setting_Flash_2.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if(SettingType == 0)
                {
                    Prefs.edit().putInt("Ancs_Watch_Alert_Alarm_Strength_Flash", 1).commit();
                }
                else if(SettingType == 1)
                {
                    Prefs.edit().putInt("Ancs_Watch_Alert_Call_Strength_Flash", 1).commit();
                }
                else if(SettingType == 2)
                {
                    Prefs.edit().putInt("Ancs_Watch_Alert_Miss_Strength_Flash", 1).commit();
                }
                else if(SettingType == 3) //Message
                {
                    Prefs.edit().putInt("Ancs_Watch_Alert_Msg_Strength_Flash", 1).commit();
                }
                else if(SettingType == 4) //Email
                {
                    Prefs.edit().putInt("Ancs_Watch_Alert_Mail_Strength_Flash", 1).commit();
                }
                else if(SettingType == 5) //Link Lost
                {
                    Prefs.edit().putInt("Ancs_Watch_Alert_Lost_Strength_Flash", 1).commit();
                }
                else if(SettingType == 6) //Find my watch
                {
                    Prefs.edit().putInt("Ancs_Watch_Alert_Paging_Strength_Flash", 1).commit();
                }

                InitValue(); //Re-load.
            }
        });

        // Stores level 0 for each type 0–6, lighting the _1 button after the reload.
        Setting_Flash_1.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if(SettingType == 0)
                {
                    Prefs.edit().putInt("Ancs_Watch_Alert_Alarm_Strength_Flash", 0).commit();
                }
                else if(SettingType == 1)
                {
                    Prefs.edit().putInt("Ancs_Watch_Alert_Call_Strength_Flash", 0).commit();
                }
                else if(SettingType == 2)
                {
                    Prefs.edit().putInt("Ancs_Watch_Alert_Miss_Strength_Flash", 0).commit();
                }
                else if(SettingType == 3) //Message
                {
                    Prefs.edit().putInt("Ancs_Watch_Alert_Msg_Strength_Flash", 0).commit();
                }
                else if(SettingType == 4) //Email
                {
                    Prefs.edit().putInt("Ancs_Watch_Alert_Mail_Strength_Flash", 0).commit();
                }
                else if(SettingType == 5) //Link Lost
                {
                    Prefs.edit().putInt("Ancs_Watch_Alert_Lost_Strength_Flash", 0).commit();
                }
                else if(SettingType == 6) //Find my watch
                {
                    Prefs.edit().putInt("Ancs_Watch_Alert_Paging_Strength_Flash", 0).commit();
                }

                InitValue(); //Re-load.
            }
        });

        //////Vibration level setting.
        Setting_Vibration_3.setOnClickListener(new View.OnClickListener() {
            // Stores vibration level 2 for each type 0–6.
            public void onClick(View v) {
                if(SettingType == 0)
                {
                    Prefs.edit().putInt("Ancs_Watch_Alert_Alarm_Strength_Vib", 2).commit();
                }
                else if(SettingType == 1)
                {
                    Prefs.edit().putInt("Ancs_Watch_Alert_Call_Strength_Vib", 2).commit();
                }
                else if(SettingType == 2)
                {
                    Prefs.edit().putInt("Ancs_Watch_Alert_Miss_Strength_Vib", 2).commit();
                }
                else if(SettingType == 3) //Message
                {
                    Prefs.edit().putInt("Ancs_Watch_Alert_Msg_Strength_Vib", 2).commit();
                }
                else if(SettingType == 4) //Email
                {
                    Prefs.edit().putInt("Ancs_Watch_Alert_Mail_Strength_Vib", 2).commit();
                }
                else if(SettingType == 5) //Link Lost
                {
                    Prefs.edit().putInt("Ancs_Watch_Alert_Lost_Strength_Vib", 2).commit();
                }
                else if(SettingType == 6) //Find my watch
                {
                    Prefs.edit().putInt("Ancs_Watch_Alert_Paging_Strength_Vib", 2).commit();
                }

                InitValue(); //Re-load.
            }
        });

        // Stores vibration level 1 for each type 0–6.
        Setting_Vibration_2.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if(SettingType == 0)
                {
                    Prefs.edit().putInt("Ancs_Watch_Alert_Alarm_Strength_Vib", 1).commit();
                }
                else if(SettingType == 1)
                {
                    Prefs.edit().putInt("Ancs_Watch_Alert_Call_Strength_Vib", 1).commit();
                }
                else if(SettingType == 2)
                {
                    Prefs.edit().putInt("Ancs_Watch_Alert_Miss_Strength_Vib", 1).commit();
                }
                else if(SettingType == 3) //Message
                {
                    Prefs.edit().putInt("Ancs_Watch_Alert_Msg_Strength_Vib", 1).commit();
                }
                else if(SettingType == 4) //Email
                {
                    Prefs.edit().putInt("Ancs_Watch_Alert_Mail_Strength_Vib", 1).commit();
                }
                else if(SettingType == 5) //Link Lost
                {
                    Prefs.edit().putInt("Ancs_Watch_Alert_Lost_Strength_Vib", 1).commit();
                }
                else if(SettingType == 6) //Find my watch
                {
                    Prefs.edit().putInt("Ancs_Watch_Alert_Paging_Strength_Vib", 1).commit();
                }

                InitValue(); //Re-load.
            }
        });

        // Stores vibration level 0 for each type 0–6; this is also the value a missing key reads
        // as.
        Setting_Vibration_1.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if(SettingType == 0)
                {
                    Prefs.edit().putInt("Ancs_Watch_Alert_Alarm_Strength_Vib", 0).commit();
                }
                else if(SettingType == 1)
                {
                    Prefs.edit().putInt("Ancs_Watch_Alert_Call_Strength_Vib", 0).commit();
                }
                else if(SettingType == 2)
                {
                    Prefs.edit().putInt("Ancs_Watch_Alert_Miss_Strength_Vib", 0).commit();
                }
                else if(SettingType == 3) //Message
                {
                    Prefs.edit().putInt("Ancs_Watch_Alert_Msg_Strength_Vib", 0).commit();
                }
                else if(SettingType == 4) //Email
                {
                    Prefs.edit().putInt("Ancs_Watch_Alert_Mail_Strength_Vib", 0).commit();
                }
                else if(SettingType == 5) //Link Lost
                {
                    Prefs.edit().putInt("Ancs_Watch_Alert_Lost_Strength_Vib", 0).commit();
                }
                else if(SettingType == 6) //Find my watch
                {
                    Prefs.edit().putInt("Ancs_Watch_Alert_Paging_Strength_Vib", 0).commit();
                }

                InitValue(); //Re-load.
            }
        });

        ///// Buzz level setting.
        Setting_Buzz_3.setOnClickListener(new View.OnClickListener() {
            // Stores buzz level 2 for each type 0–6.
            public void onClick(View v) {
                if(SettingType == 0)
                {
                    Prefs.edit().putInt("Ancs_Watch_Alert_Alarm_Strength_Buzz", 2).commit();
                }
                else if(SettingType == 1)
                {
                    Prefs.edit().putInt("Ancs_Watch_Alert_Call_Strength_Buzz", 2).commit();
                }
                else if(SettingType == 2)
                {
                    Prefs.edit().putInt("Ancs_Watch_Alert_Miss_Strength_Buzz", 2).commit();
                }
                else if(SettingType == 3) //Message
                {
                    Prefs.edit().putInt("Ancs_Watch_Alert_Msg_Strength_Buzz", 2).commit();
                }
                else if(SettingType == 4) //Email
                {
                    Prefs.edit().putInt("Ancs_Watch_Alert_Mail_Strength_Buzz", 2).commit();
                }
                else if(SettingType == 5) //Link Lost
                {
                    Prefs.edit().putInt("Ancs_Watch_Alert_Lost_Strength_Buzz", 2).commit();
                }
                else if(SettingType == 6) //Find my watch
                {
                    Prefs.edit().putInt("Ancs_Watch_Alert_Paging_Strength_Buzz", 2).commit();
                }

                InitValue(); //Re-load.
            }
        });

        // Stores buzz level 1 for each type 0–6; this is also the value a missing key reads as.
        Setting_Buzz_2.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if(SettingType == 0)
                {
                    Prefs.edit().putInt("Ancs_Watch_Alert_Alarm_Strength_Buzz", 1).commit();
                }
                else if(SettingType == 1)
                {
                    Prefs.edit().putInt("Ancs_Watch_Alert_Call_Strength_Buzz", 1).commit();
                }
                else if(SettingType == 2)
                {
                    Prefs.edit().putInt("Ancs_Watch_Alert_Miss_Strength_Buzz", 1).commit();
                }
                else if(SettingType == 3) //Message
                {
                    Prefs.edit().putInt("Ancs_Watch_Alert_Msg_Strength_Buzz", 1).commit();
                }
                else if(SettingType == 4) //Email
                {
                    Prefs.edit().putInt("Ancs_Watch_Alert_Mail_Strength_Buzz", 1).commit();
                }
                else if(SettingType == 5) //Link Lost
                {
                    Prefs.edit().putInt("Ancs_Watch_Alert_Lost_Strength_Buzz", 1).commit();
                }
                else if(SettingType == 6) //Find my watch
                {
                    Prefs.edit().putInt("Ancs_Watch_Alert_Paging_Strength_Buzz", 1).commit();
                }

                InitValue(); //Re-load.
            }
        });

        // Stores buzz level 0 for each type 0–6.
        Setting_Buzz_1.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if(SettingType == 0)
                {
                    Prefs.edit().putInt("Ancs_Watch_Alert_Alarm_Strength_Buzz", 0).commit();
                }
                else if(SettingType == 1)
                {
                    Prefs.edit().putInt("Ancs_Watch_Alert_Call_Strength_Buzz", 0).commit();
                }
                else if(SettingType == 2)
                {
                    Prefs.edit().putInt("Ancs_Watch_Alert_Miss_Strength_Buzz", 0).commit();
                }
                else if(SettingType == 3) //Message
                {
                    Prefs.edit().putInt("Ancs_Watch_Alert_Msg_Strength_Buzz", 0).commit();
                }
                else if(SettingType == 4) //Email
                {
                    Prefs.edit().putInt("Ancs_Watch_Alert_Mail_Strength_Buzz", 0).commit();
                }
                else if(SettingType == 5) //Link Lost
                {
                    Prefs.edit().putInt("Ancs_Watch_Alert_Lost_Strength_Buzz", 0).commit();
                }
                else if(SettingType == 6) //Find my watch
                {
                    Prefs.edit().putInt("Ancs_Watch_Alert_Paging_Strength_Buzz", 0).commit();
                }

                InitValue(); //Re-load.
            }
        });

        ///////// Alert duration.
        Setting_Flash_bar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            // Nothing waits for release: the value is committed on every step in
            // onProgressChanged, so dragging the alarm bar from 0 to 29 can commit up to 29 times.
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            // fromUser is ignored, so a setProgress call that moves the bar also writes. InitValue
            // sets each bar to its stored value minus one, and writing that back adds one, giving
            // the same number: stored 3 becomes position 2, which writes 3.
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress,
                                          boolean fromUser) {
                // Logged on every change, whether from the user or from code, under the tag
                // "DebugMessage".
                Log.d("DebugMessage", "Bar Changed"); //progress: 0~29 for alarm, 0~4 otherwise.

                if(SettingType == 0)
                {
                    // Position to duration: 0 stores 1, and for the alarm type 29 stores 30.
                    Prefs.edit().putInt("Ancs_Watch_Alert_Alarm_Duration_Flash", progress + 1).commit();
                }
                else if(SettingType == 1)
                {
                    Prefs.edit().putInt("Ancs_Watch_Alert_Call_Duration_Flash", progress + 1).commit();
                }
                else if(SettingType == 2)
                {
                    Prefs.edit().putInt("Ancs_Watch_Alert_Miss_Duration_Flash", progress + 1).commit();
                }
                else if(SettingType == 3) //Message
                {
                    Prefs.edit().putInt("Ancs_Watch_Alert_Msg_Duration_Flash", progress + 1).commit();
                }
                else if(SettingType == 4) //Email
                {
                    Prefs.edit().putInt("Ancs_Watch_Alert_Mail_Duration_Flash", progress + 1).commit();
                }
                else if(SettingType == 5) //Link Lost
                {
                    Prefs.edit().putInt("Ancs_Watch_Alert_Lost_Duration_Flash", progress + 1).commit();
                }
                else if(SettingType == 6) //Find my watch
                {
                    Prefs.edit().putInt("Ancs_Watch_Alert_Paging_Duration_Flash", progress + 1).commit();
                }

                // Refreshes the label to the new number and also sets the other two bars back to
                // their stored positions.
                InitValue(); //Re-load.
            }
        });

        // Buzz duration bar, with the same per-step commit and +1 mapping as the flash bar,
        // without the log line.
        Setting_Buzz_bar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress,
                                          boolean fromUser) {
                if(SettingType == 0)
                {
                    Prefs.edit().putInt("Ancs_Watch_Alert_Alarm_Duration_Buzz", progress + 1).commit();
                }
                else if(SettingType == 1)
                {
                    Prefs.edit().putInt("Ancs_Watch_Alert_Call_Duration_Buzz", progress + 1).commit();
                }
                else if(SettingType == 2)
                {
                    Prefs.edit().putInt("Ancs_Watch_Alert_Miss_Duration_Buzz", progress + 1).commit();
                }
                else if(SettingType == 3) //Message
                {
                    Prefs.edit().putInt("Ancs_Watch_Alert_Msg_Duration_Buzz", progress + 1).commit();
                }
                else if(SettingType == 4) //Email
                {
                    Prefs.edit().putInt("Ancs_Watch_Alert_Mail_Duration_Buzz", progress + 1).commit();
                }
                else if(SettingType == 5) //Link Lost
                {
                    Prefs.edit().putInt("Ancs_Watch_Alert_Lost_Duration_Buzz", progress + 1).commit();
                }
                else if(SettingType == 6) //Find my watch
                {
                    Prefs.edit().putInt("Ancs_Watch_Alert_Paging_Duration_Buzz", progress + 1).commit();
                }

                // Reload after the buzz commit, updating the buzz label.
                InitValue(); //Re-load.
            }
        });

        // Vibration duration bar, with the same per-step commit and +1 mapping as the flash bar.
        Setting_Vibration_bar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress,
                                          boolean fromUser) {
                if(SettingType == 0)
                {
                    Prefs.edit().putInt("Ancs_Watch_Alert_Alarm_Duration_Vib", progress + 1).commit();
                }
                else if(SettingType == 1)
                {
                    Prefs.edit().putInt("Ancs_Watch_Alert_Call_Duration_Vib", progress + 1).commit();
                }
                else if(SettingType == 2)
                {
                    Prefs.edit().putInt("Ancs_Watch_Alert_Miss_Duration_Vib", progress + 1).commit();
                }
                else if(SettingType == 3) //Message
                {
                    Prefs.edit().putInt("Ancs_Watch_Alert_Msg_Duration_Vib", progress + 1).commit();
                }
                else if(SettingType == 4) //Email
                {
                    Prefs.edit().putInt("Ancs_Watch_Alert_Mail_Duration_Vib", progress + 1).commit();
                }
                else if(SettingType == 5) //Link Lost
                {
                    Prefs.edit().putInt("Ancs_Watch_Alert_Lost_Duration_Vib", progress + 1).commit();
                }
                else if(SettingType == 6) //Find my watch
                {
                    Prefs.edit().putInt("Ancs_Watch_Alert_Paging_Duration_Vib", progress + 1).commit();
                }

                // Reload after the vibration commit, updating the vibration label.
                InitValue(); //Re-load.
            }
        });

        // The selection dialog is attached only for email (4) and messaging (3), the two types
        // whose row InitComp makes visible.
        if(SettingType == 4) //Email.
        {
            tv_Application.setOnClickListener(new View.OnClickListener()
            {
                public void onClick(View v)
                {
                    // A fresh array on each opening. Its index order must match both the item
                    // labels below and the key order written by the positive button.
                    selected = new boolean[5];
                    // A missing key reads as true, so a never-edited app starts out ticked.
                    selected[0] = Prefs.getBoolean("Analog_Setting_Alert_Receive_Gmail", true);
                    selected[1] = Prefs.getBoolean("Analog_Setting_Alert_Receive_YahooMail", true);
                    selected[2] = Prefs.getBoolean("Analog_Setting_Alert_Receive_Outlook", true);
                    selected[3] = Prefs.getBoolean("Analog_Setting_Alert_Receive_MyMail", true);
                    selected[4] = Prefs.getBoolean("Analog_Setting_Alert_Receive_GMX", true);
                    // Display labels only, in the same index order as the array; they are not
                    // stored.
                    final CharSequence[] items = {" GMail ", " Yahoo Mail ", " Outlook ", " My Mail", " GMX Mail"};
                    // The builder uses this activity as its context, so the dialog shows over this
                    // screen.
                    AlertDialog.Builder builder = new AlertDialog.Builder(Settings_Wristband_Alert.this);
                    builder.setTitle(getString(R.string.Setting_Analog_Alert_Select_Application));
                    // The dialog starts from the stored choices, so ticks left by a Cancel are
                    // dropped.
                    builder.setMultiChoiceItems(items, selected, new DialogInterface.OnMultiChoiceClickListener()
                    {
                        // Updates the shared array in place; nothing reaches the preferences until
                        // the positive button is pressed.
                        public void onClick(DialogInterface dialog, int indexSelected,
                                            boolean isChecked){
                            selected[indexSelected] = isChecked;
                        }
                    }).setPositiveButton(getString(R.string.Selection_ON), new DialogInterface.OnClickListener() {
                        // Commits each of the five booleans separately, in index order.
                        public void onClick(DialogInterface dialog, int id)
                        {
                            Prefs.edit().putBoolean("Analog_Setting_Alert_Receive_Gmail", selected[0]).commit();
                            Prefs.edit().putBoolean("Analog_Setting_Alert_Receive_YahooMail", selected[1]).commit();
                            Prefs.edit().putBoolean("Analog_Setting_Alert_Receive_Outlook", selected[2]).commit();
                            Prefs.edit().putBoolean("Analog_Setting_Alert_Receive_MyMail", selected[3]).commit();
                            Prefs.edit().putBoolean("Analog_Setting_Alert_Receive_GMX", selected[4]).commit();
                        }
                    })
                            .setNegativeButton(getString(R.string.Common_Action_Cancel), new DialogInterface.OnClickListener()
                            {
                                public void onClick(DialogInterface dialog, int id) {
                                    // Just Cancel
                                }
                            });

                    // The dialog is created and shown on each tap, and no field keeps it.
                    AlertDialog dialog = builder.create();
                    dialog.show();
                }
            });
        }
        else if(SettingType == 3) //Messaging.
        {
            // Messaging version of the same flow, with ten apps instead of five.
            tv_Application.setOnClickListener(new View.OnClickListener()
            {
                public void onClick(View v)
                {
                    // The array length, the label count and the number of keys read and written
                    // must all stay at ten together.
                    selected = new boolean[10];
                    // Each key defaults to true when missing, as in the email dialog.
                    selected[0] = Prefs.getBoolean("Analog_Setting_Alert_Receive_SMS", true);
                    selected[1] = Prefs.getBoolean("Analog_Setting_Alert_Receive_WhatsApp", true);
                    selected[2] = Prefs.getBoolean("Analog_Setting_Alert_Receive_Line", true);
                    selected[3] = Prefs.getBoolean("Analog_Setting_Alert_Receive_WeChat", true);
                    selected[4] = Prefs.getBoolean("Analog_Setting_Alert_Receive_Skype", true);
                    selected[5] = Prefs.getBoolean("Analog_Setting_Alert_Receive_Facebook", true);
                    selected[6] = Prefs.getBoolean("Analog_Setting_Alert_Receive_Twitter", true);
                    selected[7] = Prefs.getBoolean("Analog_Setting_Alert_Receive_Hangout", true);
                    selected[8] = Prefs.getBoolean("Analog_Setting_Alert_Receive_Viber", true);
                    selected[9] = Prefs.getBoolean("Analog_Setting_Alert_Receive_Telegram", true);
                    // Labels in the same index order as the array and the keys; the Facebook entry
                    // is stored under the "Facebook" key.
                    final CharSequence[] items = {" SMS ", " WhatsApp ", " Line ", " WeChat ", " Skype ",
                                                  " Facebook / Messenger ", " Twitter ", " Hangout ", " Viber ", " Telegram "};
                    AlertDialog.Builder builder = new AlertDialog.Builder(Settings_Wristband_Alert.this);
                    builder.setTitle(getString(R.string.Setting_Analog_Alert_Select_Application));
                    // The listener writes into the same array that the dialog uses for its initial
                    // ticks.
                    builder.setMultiChoiceItems(items, selected, new DialogInterface.OnMultiChoiceClickListener()
                    {
                        public void onClick(DialogInterface dialog, int indexSelected,
                                            boolean isChecked){
                            // Only the in-memory array changes here.
                            selected[indexSelected] = isChecked;
                        }
                    }).setPositiveButton(getString(R.string.Selection_ON), new DialogInterface.OnClickListener() {
                        // Commits all ten booleans one by one, including those the user did not
                        // touch.
                        public void onClick(DialogInterface dialog, int id)
                        {
                            Prefs.edit().putBoolean("Analog_Setting_Alert_Receive_SMS", selected[0]).commit();
                            Prefs.edit().putBoolean("Analog_Setting_Alert_Receive_WhatsApp", selected[1]).commit();
                            Prefs.edit().putBoolean("Analog_Setting_Alert_Receive_Line", selected[2]).commit();
                            Prefs.edit().putBoolean("Analog_Setting_Alert_Receive_WeChat", selected[3]).commit();
                            Prefs.edit().putBoolean("Analog_Setting_Alert_Receive_Skype", selected[4]).commit();
                            Prefs.edit().putBoolean("Analog_Setting_Alert_Receive_Facebook", selected[5]).commit();
                            Prefs.edit().putBoolean("Analog_Setting_Alert_Receive_Twitter", selected[6]).commit();
                            Prefs.edit().putBoolean("Analog_Setting_Alert_Receive_Hangout", selected[7]).commit();
                            Prefs.edit().putBoolean("Analog_Setting_Alert_Receive_Viber", selected[8]).commit();
                            Prefs.edit().putBoolean("Analog_Setting_Alert_Receive_Telegram", selected[9]).commit();
                        }
                    })
                            .setNegativeButton(getString(R.string.Common_Action_Cancel), new DialogInterface.OnClickListener()
                            {
                                // Writes nothing, so the stored booleans stay as they were, and
                                // the next opening reloads them.
                                public void onClick(DialogInterface dialog, int id) {
                                    // Just Cancel
                                }
                            });

                    // Shown fresh each time, starting from the ticks just loaded from the
                    // preferences.
                    AlertDialog dialog = builder.create();
                    dialog.show();
                }
            });
        }
    }
}
