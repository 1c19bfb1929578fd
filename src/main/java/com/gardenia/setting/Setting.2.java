package com.gardenia.setting;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TimePicker;
import com.gardenia.main.DataProcess;
import com.gardenia.smartband.R;
import com.gardenia.ulity.cs_button;

import java.text.SimpleDateFormat;
import java.util.Calendar;

/**
 * The date formats below use the default locale, so the AM/PM text follows the device language.
 */
@SuppressLint("SimpleDateFormat")
public class Setting extends Activity {
    private cs_button HR_Alert_but, HR_max_but, Audible_but, Visual_but, Automatic_but, Logging_but, TimeSpan_but;
    private TextView tv_HR_max, tv_profile, tv_hr_up, tv_hr_low, tv_interval, tv_span_start, tv_span_end;
    private boolean is_HR_Alert, is_HR_max, is_Audible, is_Visual, is_Automatic, is_Logging, is_TimeSpan;
    private LinearLayout layout_alert, layout_span, layout_logging;
    private SharedPreferences Prefs;
    private DataProcess DRFunc;

    /**
     * Prefs and DRFunc must be assigned, and the layout holding these ids must be set, before this
     * runs. Otherwise the first findViewById or preference read fails with a null reference.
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

        // Every toggle on this screen defaults to off when its key has never been written.
        is_HR_Alert = Prefs.getBoolean("Setting_Band_is_hr_alert_On", false);
        if (is_HR_Alert) {
            HR_Alert_but.setBackgroundResource(R.drawable.button_on);
            HR_Alert_but.setText(getString(R.string.Selection_ON));
            // The alert detail rows are shown only while alerts are on, and the click handler
            // keeps this in step.
            layout_alert.setVisibility(LinearLayout.VISIBLE);
        } else {
            HR_Alert_but.setBackgroundResource(R.drawable.button_off);
            HR_Alert_but.setText(getString(R.string.Selection_OFF));
            layout_alert.setVisibility(LinearLayout.GONE);
        }
        HR_Alert_but.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (is_HR_Alert) {
                    HR_Alert_but.setBackgroundResource(R.drawable.button_off);
                    HR_Alert_but.setText(getString(R.string.Selection_OFF));
                    // The flag is committed before the device call at the end of this handler, so
                    // the new value is already stored when that call runs. The field is then
                    // re-read so it mirrors the stored flag.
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
                // Only device model 10 is sent the change. For other models the toggle just
                // updates the stored preference and the screen.
                if (DRFunc.getDeviceModel() == 10)
                    DRFunc.WristBand_Setting_ANCS_SetHRWorkout();
            }
        });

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

        // The key really contains "is_is". Every read and write of this setting must use the same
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
                // The automatic toggle sends a different device update from the other alert
                // toggles. Logging and time span use a third.
                if (DRFunc.getDeviceModel() == 10)
                    DRFunc.WristBand_Setting_ANCS_SetHeartRate();
            }
        });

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
                // The logging toggle, the time span toggle, the interval picker and both span
                // times all send the same logging update.
                if (DRFunc.getDeviceModel() == 10)
                    DRFunc.WristBand_Setting_ANCS_SetLogging();
            }
        });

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

        tv_HR_max = (TextView) findViewById(R.id.setting_wb_tv_max_hr);
        tv_profile = (TextView) findViewById(R.id.setting_wb_tv_profile);
        tv_hr_up = (TextView) findViewById(R.id.setting_wb_tv_upper_hr);
        tv_hr_low = (TextView) findViewById(R.id.setting_wb_tv_lower_hr);
        tv_interval = (TextView) findViewById(R.id.setting_wb_tv_interval);

        tv_span_start = (TextView) findViewById(R.id.setting_wb_tv_span_start);
        tv_span_end = (TextView) findViewById(R.id.setting_wb_tv_span_end);

        // Limits are worked out in tenths of a beat, then scaled back for display
        int value = Prefs.getInt("User_WB_HeartRate_Maximun", 180), Upper_Limit = value * 10, Lower_Limit = value * 10;
        // Each preset profile scales the stored maximum by a fixed pair of factors. With the
        // default 180 the working value is 1800, so profile 0 shows 117 and 90, profile 1 shows
        // 135 and 99, and profile 2 shows 144 and 117. Profile 3 shows the stored custom bounds
        // instead. Any other stored profile leaves both fields untouched.
        if (Prefs.getInt("User_WB_HeartRate_Profile", 0) == 0) {
            // The int cast drops the fraction before the divide by ten, so each step truncates.
            // With a maximum of 190, 1900 * 0.65 gives 1235, which shows as 123.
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

        // The maximum is rewritten as 220 minus the age only after the limits above were worked
        // out, so those limits use the value stored before this write. For example, age 30 stores
        // 190, and the field below shows 190.
        Prefs.edit().putInt("User_WB_HeartRate_Maximun", 220 - DRFunc.GetRootAge()).commit();
        tv_HR_max.setText(String.valueOf(Prefs.getInt("User_WB_HeartRate_Maximun", 180)));

        // The order must match the profile numbers used in the limit calculation: 0, 1 and 2 are
        // the scaled presets, and 3 is the user-entered pair.
        final String nums[] = {
                getString(R.string.Setting_Wristband_Setting_Profile_Health),
                getString(R.string.Setting_Wristband_Setting_Profile_FatBurn),
                getString(R.string.Setting_Wristband_Setting_Profile_Aerobic),
                getString(R.string.Setting_Wristband_Setting_Profile_User)
        };
        // The stored profile is used directly as an array index, so it must be 0 to 3. Any other
        // value throws here before the screen finishes setting up.
        tv_profile.setText(nums[Prefs.getInt("User_WB_HeartRate_Profile", 0)]);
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
                // The maximum is set from the list length before the labels are attached. This
                // keeps the displayed values covering exactly the range 0 to length - 1.
                aNumberPicker.setMaxValue(nums.length - 1);
                aNumberPicker.setMinValue(0);
                aNumberPicker.setWrapSelectorWheel(false);
                aNumberPicker.setDisplayedValues(nums);
                // Blocking descendant focus stops the picker's inner text field from taking focus.
                // The user can only scroll, not type.
                aNumberPicker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
                // The stored profile is used directly as the picker index. It lines up with the
                // label order above.
                aNumberPicker.setValue(Prefs.getInt("User_WB_HeartRate_Profile", 0));

                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(50, 50);
                RelativeLayout.LayoutParams numPicerParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                numPicerParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
                linearLayout.setLayoutParams(params);
                linearLayout.addView(aNumberPicker, numPicerParams);

                AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(Setting.this);
                alertDialogBuilder.setView(linearLayout);
                // A non-cancelable dialog ignores the back key and taps outside it. It closes only
                // through Select or Cancel.
                alertDialogBuilder.setCancelable(false).setPositiveButton(getString(R.string.Common_Action_Select), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        int Type = aNumberPicker.getValue();
                        // The profile is committed first because the lines below read it back from
                        // the preferences, not from Type.
                        Prefs.edit().putInt("User_WB_HeartRate_Profile", Type).commit();
                        // The array is rebuilt in the same order as the outer list, so the saved
                        // index maps to the same label.
                        final String nums[] = {
                                getString(R.string.Setting_Wristband_Setting_Profile_Health),
                                getString(R.string.Setting_Wristband_Setting_Profile_FatBurn),
                                getString(R.string.Setting_Wristband_Setting_Profile_Aerobic),
                                getString(R.string.Setting_Wristband_Setting_Profile_User)
                        };
                        tv_profile.setText(nums[Prefs.getInt("User_WB_HeartRate_Profile", 0)]);
                        // The maximum read here is the 220 minus age value written when the screen
                        // was set up. The same factors as on first display are applied.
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
        tv_hr_up.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the custom profile lets the upper bound be picked by hand. For profiles 0
                // to 2 the value is derived, so a tap does nothing.
                if (Prefs.getInt("User_WB_HeartRate_Profile", 0) == 3) {
                    RelativeLayout linearLayout = new RelativeLayout(Setting.this);
                    final NumberPicker aNumberPicker = new NumberPicker(Setting.this);
                    // Picker values run from 40 to 225 bpm
                    String[] nums = new String[186];
                    for (int i = 0; i < nums.length; i++)
                        nums[i] = String.valueOf(i + 40);
                    aNumberPicker.setMaxValue(nums.length - 1);
                    aNumberPicker.setMinValue(0);
                    aNumberPicker.setWrapSelectorWheel(false);
                    aNumberPicker.setDisplayedValues(nums);
                    aNumberPicker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
                    // A stored bpm becomes a picker index by subtracting 40, so the default 144
                    // opens at index 104. A stored value below 40 or above 225 falls outside the
                    // picker range.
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
                            // Adding 40 reverses the index offset, so the stored value is always a
                            // bpm between 40 and 225.
                            int value = aNumberPicker.getValue() + 40;
                            // The upper and lower bounds are stored independently. Nothing in this
                            // dialog compares one with the other.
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
                    // This uses the same 40-based offset as the upper picker. The default 108
                    // opens at index 68.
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
                            // The stored value is a bpm from 40 to 225, converted back from the
                            // picker index.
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

        // The order defines what each stored index means. Reordering or inserting entries changes
        // the meaning of values already saved.
        final String interval[] = {
                "5 " + getString(R.string.Unit_min), "10 " + getString(R.string.Unit_min), "15 " + getString(R.string.Unit_min), "30 " + getString(R.string.Unit_min), "60 " + getString(R.string.Unit_min)
        };
        // The stored value is an index into this list, not a count of minutes. It must be 0 to 4,
        // and the default 2 shows "15 min".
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
                        // The index is saved as is. The minutes it stands for are only known
                        // through the list order above.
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

        // Start defaults to 08:00 and end to 18:00 when nothing is stored.
        int selectedHour = Prefs.getInt("User_Band_Span_Start_Hour", 8), selectedMinute = Prefs.getInt("User_Band_Span_Start_Minute", 0);
        // Only the hour and minute are replaced on today's date. The date part never reaches the
        // formatted text.
        Calendar Temp = Calendar.getInstance();
        Temp.set(Calendar.HOUR_OF_DAY, selectedHour);
        Temp.set(Calendar.MINUTE, selectedMinute);
        // 24-hour display is the default. This same flag chooses the picker mode in the dialogs
        // below.
        if (Prefs.getBoolean("User_Setting_24Hour", true)) {
            SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");
            tv_span_start.setText(sdf.format(Temp.getTime()));
        } else {
            // In 12-hour mode the default start shows as 08:00 plus the locale's morning marker.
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

        tv_span_start.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The picker opens on the stored start time, or 08:00 if none is stored.
                int hour = Prefs.getInt("User_Band_Span_Start_Hour", 8), minute = Prefs.getInt("User_Band_Span_Start_Minute", 0);
                TimePickerDialog mTimePicker = new TimePickerDialog(Setting.this, new TimePickerDialog.OnTimeSetListener() {
                    @Override
                    public void onTimeSet(TimePicker timePicker, int selectedHour, int selectedMinute) {
                        // Hour and minute are committed as two separate writes.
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

        tv_span_end.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The picker opens on the stored end time, or 18:00 if none is stored.
                int hour = Prefs.getInt("User_Band_Span_End_Hour", 18), minute = Prefs.getInt("User_Band_Span_End_Minute", 0);
                TimePickerDialog mTimePicker = new TimePickerDialog(Setting.this, new TimePickerDialog.OnTimeSetListener() {
                    @Override
                    public void onTimeSet(TimePicker timePicker, int selectedHour, int selectedMinute) {
                        // The end time is stored on its own. Nothing here compares it with the
                        // start time.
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

        // Tapping this row opens the separate wristband display settings screen.
        RelativeLayout Display_Layout = (RelativeLayout) findViewById(R.id.setting_band_workout_display);
        Display_Layout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent display = new Intent(Setting.this, Settings_Wristband_Display.class);
                startActivity(display);
            }
        });
    }
}
