package com.gardenia.setting;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import com.gardenia.main.DataProcess;
import com.gardenia.smartband.R;
import com.gardenia.ulity.cs_button;
import java.util.Locale;

/**
 * This screen holds the daily and workout goal settings. Distance goals are stored as whole metres
 * and shown in km or miles.
 */
@SuppressLint("SimpleDateFormat")
public class Setting extends Activity {

    private DataProcess DRFunc;
    private SharedPreferences Prefs;

    private EditText Daily_Step;
    private EditText Daily_Distance;
    private EditText Daily_Calories;
    private TextView Daily_Goal_Type;
    private cs_button Daily_Goal_Show;

    private EditText Workout_Step;
    private EditText Workout_Distance;
    private EditText Workout_Calories;
    private TextView Workout_Goal_Type;
    private cs_button Workout_Goal_Show;



    private boolean Goal_sel_Daily;
    private boolean Goal_sel_Workout;


    /**
     * This binds the workout goal views, fills them from Prefs, and attaches the save-on-blur
     * listeners. Prefs must be set before it is called.
     */
    private void InitWorkoutGoal() {
        Workout_Step = (EditText) findViewById(R.id.stepsWorkVal);
        Workout_Distance = (EditText) findViewById(R.id.distanceWorkVal);
        Workout_Calories = (EditText) findViewById(R.id.caloriesWorkVal);
        Workout_Step.setHighlightColor(Color.argb(100, 20, 80, 20));
        Workout_Distance.setHighlightColor(Color.argb(100, 20, 80, 20));
        Workout_Calories.setHighlightColor(Color.argb(100, 20, 80, 20));

        Workout_Goal_Type = (TextView) findViewById(R.id.goalTypeWorkVal);
        Workout_Goal_Show = (cs_button) findViewById(R.id.showGoalWork_switch);
        // The switch shows ON unless it has been saved as off. From here on, the field is the only
        // source the click handler reads.
        Goal_sel_Workout = Prefs.getBoolean("User_Setting_Workout_Goal_Show", true);

        // Goal type 0, 1 or 2 picks the label. Any other stored value leaves the view's text
        // unchanged.
        int Goal_type = Prefs.getInt("User_Setting_Workout_Goal_Type", 0);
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
                // Dialog index `which` is stored directly as the goal type, so the array order
                // must stay step, distance, calories to match 0, 1 and 2.
                String[] types = Setting.this.getResources().getStringArray(R.array.Setting_Goal_Type_Selection);
                SpinnerDialog.setItems(types, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                        switch (which) {
                            case 0:
                                Workout_Goal_Type.setText(R.string.Basic_variable_Step);
                                // commit() writes synchronously, so the value is on disk before
                                // the next read of Prefs.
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

        Workout_Goal_Show.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // The label, background, preference and field are all flipped together, so the
                // next click reads the state that was just saved.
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

        // The workout defaults are 5000 steps, 5000 m and 2000 calories.
        Workout_Step.setText("" + Prefs.getInt("User_Setting_Workout_Goal_Step", 5000));

        // Stored distance is in metres; shown in km or miles
        double d = Prefs.getInt("User_Setting_Workout_Goal_Distance", 5000);
        // Stored metres are scaled by 0.6215040397762586 for miles and truncated to whole units
        // before dividing by 1000. For example, 5000 m gives "5.00" in metric, or 3107 → "3.11" in
        // miles.
        int GoalDistance = (int) (((Prefs.getBoolean("User_Setting_isMetric", true)) ? 1 : 0.6215040397762586) * d);
        Workout_Distance.setText(String.format(Locale.US, "%.2f", (double) GoalDistance / (double) 1000));

        Workout_Calories.setText("" + Prefs.getInt("User_Setting_Workout_Goal_Calories", 2000));

        Workout_Step.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            public void onFocusChange(View v, boolean hasFocus) {
                // This saves only when the field loses focus. A value that is typed but never
                // blurred is not stored.
                if (!hasFocus) {
                    String EditValue = Workout_Step.getText().toString();
                    // An empty field is treated as 1 instead of being passed to
                    // Double.parseDouble.
                    if (EditValue.equals("")) EditValue = "1";

                    double value = Double.parseDouble(EditValue);
                    // The cast truncates fractions, so "123.9" saves 123. Anything under 1 but not
                    // negative truncates to 0 and becomes 1, and the upper cap is 99999.
                    if ((int) value >= 99999) {
                        EditValue = "99999";
                    } else if ((int) value == 0) {
                        EditValue = "1";
                    } else {
                        EditValue = String.valueOf((int) value);
                    }
                    // Writing the clamped text back lets the field show the value that was
                    // actually saved.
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

                    double value = Double.parseDouble(EditValue);
                    // Calories use the same rules as steps, but with a cap of 9999.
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
                    if (EditValue.equals("")) EditValue = "1";

                    // The value is rounded to two places before it is compared with the caps, so
                    // 99.989 reaches the 99.99 cap.
                    double value = round(Double.parseDouble(EditValue), 2);
                    // The unit flag is read again on every save, so a value is saved in the same
                    // unit that the field currently shows.
                    boolean isMetric = Prefs.getBoolean("User_Setting_isMetric", true);
                    if (isMetric) {
                        if (value >= 99.99) {
                            EditValue = "99.99";
                            value = 99.99;
                        } else if (value == 0) {
                            // For workout, a zero distance is kept and stored as 0 m, while the
                            // daily field turns zero into 1.00.
                            EditValue = "0.00";
                            value = 0.00;
                        } else {
                            EditValue = String.valueOf(value);
                        }
                        Workout_Distance.setText(EditValue);
                        // The metres integer is truncated from km × 1000. The 99.99 cap keeps the
                        // stored value at or below 99990.
                        Prefs.edit().putInt("User_Setting_Workout_Goal_Distance", (int) (value * 1000)).commit();
                    } else {
                        // In miles mode the cap is 62.13, which keeps the stored metres in line
                        // with the metric 99.99 km cap.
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
                        // This inverts the display factor and stores whole metres, truncated. For
                        // example, the 62.13 cap gives 62.13 / 0.6215040397762586 ≈ 99.967 → 99967
                        // m, just under the metric cap of 99990 m.
                        Prefs.edit().putInt("User_Setting_Workout_Goal_Distance", (int) ((value / 0.6215040397762586) * 1000)).commit();
                    }

                }
            }
        });
    }

    /**
     * This binds the daily goal views in the same way as the workout ones. Prefs must be set
     * first, and DRFunc is dereferenced inside its listeners.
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
        // The daily switch defaults to ON, just as the workout switch does.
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

                // WristBand_Setting_ANCS_SetDailyGoal runs only when getDeviceModel() returns 10,
                // and it runs after the preference commit. Workout goal changes never make this
                // call.
                if (DRFunc.getDeviceModel() == 10) {
                    DRFunc.WristBand_Setting_ANCS_SetDailyGoal();
                }
            }

        });

        // The daily defaults are 10000 steps, 10000 m and 5000 calories.
        Daily_Step.setText("" + Prefs.getInt("User_Setting_Daily_Goal_Step", 10000));

        // Stored distance is in metres; shown in km or miles
        double d = Prefs.getInt("User_Setting_Daily_Goal_Distance", 10000);
        int GoalDistance = (int) (((Prefs.getBoolean("User_Setting_isMetric", true)) ? 1 : 0.6215040397762586) * d);
        Daily_Distance.setText(String.format(Locale.US, "%.2f", (double) GoalDistance / (double) 1000));

        Daily_Calories.setText("" + Prefs.getInt("User_Setting_Daily_Goal_Calories", 5000));

        Daily_Step.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) {
                    String EditValue = Daily_Step.getText().toString();
                    if (EditValue.equals("")) EditValue = "1";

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

                    // This pushes the daily goal only after the new step count has been committed.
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
                    if (EditValue.equals("")) EditValue = "1";

                    double value = round(Double.parseDouble(EditValue), 2);
                    boolean isMetric = Prefs.getBoolean("User_Setting_isMetric", true);
                    if (isMetric) {
                        if (value >= 99.99) {
                            EditValue = "99.99";
                            value = 99.99;
                        } else if (value == 0) {
                            // For daily, a zero distance becomes 1.00 (1000 m in metric), while
                            // the workout field keeps zero.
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
                        // This logs the miles input and the metres derived from it before they are
                        // stored.
                        Log.d("DebugMessage", "1: " + value + "  " + value / 0.6215040397762586 * 1000);
                        Prefs.edit().putInt("User_Setting_Daily_Goal_Distance", (int) (value / 0.6215040397762586 * 1000)).commit();
                    }


                    // This runs for both unit branches, after the distance has been committed.
                    if (DRFunc.getDeviceModel() == 10) {
                        DRFunc.WristBand_Setting_ANCS_SetDailyGoal();
                    }
                }
            }
        });
    }


}
