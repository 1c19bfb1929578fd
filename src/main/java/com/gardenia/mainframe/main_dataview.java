package com.gardenia.mainframe;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.gardenia.main.DataProcess;
import com.gardenia.smartband.R;
import com.gardenia.ulity.ArcProgressbar;

import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.Locale;

/**
 * Page 0: the day's steps, distance and calories, each with a ring against its daily goal, and
 * the day's active time (Settings has no goal for it). SmartWatch's timer may call DataShake and
 * DataReload before onCreateView, so both ignore any exception and leave the earlier values on
 * screen, as main_graphview does.
 */
public class main_dataview extends Fragment {

    /** Miles per km, the factor DataProcess and Setting use. */
    private static final double MILE_PER_KM = 0.6215040397762586;

    private View view;
    private TextView Display_Step;
    private TextView Display_Calories;
    private TextView Display_Distance;
    private TextView Display_Active;
    private TextView Title_Step;
    private TextView Title_Calories;
    private TextView Title_Distance;
    private TextView Distance_unit;
    private ArcProgressbar Progress_Step;
    private ArcProgressbar Progress_Calories;
    private ArcProgressbar Progress_Distance;
    private DataProcess DRFunc;
    private SharedPreferences Prefs;

    public main_dataview() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.main_frame_dataview, null);

        InitComp();
        DataShake();
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        InitGoal();
        DataReload(true);
    }

    /**
     * Live totals of today from getCurrentData, shown while the newest table is displayed.
     */
    public void DataShake() {
        try {
            if (!DRFunc.TodayArrow()) {
                int Distance = DRFunc.getCurrentData(2);
                ShowValues(DRFunc.getCurrentData(0), DRFunc.getCurrentData(1), Distance, DRFunc.getCurrentData(3), false);
            }
        } catch (Exception e) {
        }
    }

    /**
     * The shown day's totals from getDailySummary(true). With animate true (a date change) the
     * rings fill up step by step; a reload after a sync sets them at once.
     */
    public void DataReload(boolean animate) {
        try {
            HashMap<String, Object> DailySummary = DRFunc.getDailySummary(true);
            if (DailySummary.size() > 0) {
                int Distance = (Integer) DailySummary.get("Summary_Distance");
                // Scaled as main_graphview does: summary distance / 10000000 is km (or miles),
                // so / 100000 gives hundredths of it, as getCurrentData(2) does.
                Distance = Distance / 100000;
                ShowValues((Integer) DailySummary.get("Summary_Step"),
                        ((Integer) DailySummary.get("Summary_Calories")) / 100,
                        Distance,
                        (Integer) DailySummary.get("Summary_Active_Minute"), animate);
            } else {
                ShowValues(0, 0, 0, 0, animate);
            }
        } catch (Exception e) {
        }
    }

    /**
     * distance is in hundredths of a km, or of a mile when the metric setting is off.
     */
    private void ShowValues(int step, int calories, int distance, int active, boolean animate) {
        Display_Step.setText(step + "");
        Display_Calories.setText(calories + "");
        DecimalFormat df = new DecimalFormat("0.00");
        df.setRoundingMode(RoundingMode.DOWN);
        if (isMetric())
            Display_Distance.setText(df.format(distance / 100.0));
        else
            Display_Distance.setText(String.format(Locale.US, "%.2f", (distance / 100.0)));
        Display_Active.setText(String.format(Locale.US, "%d h %02d m", active / 60, active % 60));

        SetRing(Progress_Step, GoalStep(), step, animate);
        SetRing(Progress_Calories, GoalCalories(), calories, animate);
        SetRing(Progress_Distance, GoalDistance(), distance, animate);
    }

    private void SetRing(ArcProgressbar ring, int goal, int value, boolean animate) {
        ring.setMaxProgress(goal > 0 ? goal : 1);
        if (animate)
            ring.setProgressNotInUiThread(value);
        else
            ring.setProgressNotInUiThreadNoAnimation(value);
    }

    private boolean isMetric() {
        return Prefs.getBoolean("User_Setting_isMetric", true);
    }

    private int GoalStep() {
        return Prefs.getInt("User_Setting_Daily_Goal_Step", 10000);
    }

    private int GoalCalories() {
        return Prefs.getInt("User_Setting_Daily_Goal_Calories", 5000);
    }

    /**
     * The goal is stored in metres; this gives hundredths of a km, or of a mile.
     */
    private int GoalDistance() {
        double d = Prefs.getInt("User_Setting_Daily_Goal_Distance", 10000);
        return (int) ((isMetric() ? 1 : MILE_PER_KM) * d / 10);
    }

    /**
     * Titles with the goals and the distance unit, read again on every resume since Settings
     * may have changed them.
     */
    private void InitGoal() {
        Title_Step.setText(getString(R.string.goal_step, GoalStep()));
        Title_Calories.setText(getString(R.string.goal_cal, GoalCalories()));
        String goal = String.format(Locale.US, "%.2f", GoalDistance() / 100.0);
        if (isMetric()) {
            Title_Distance.setText(getString(R.string.goal_distance_km, goal));
            Distance_unit.setText(getString(R.string.unit_km));
        } else {
            Title_Distance.setText(getString(R.string.goal_distance_mi, goal));
            Distance_unit.setText(getString(R.string.unit_mile));
        }
    }

    /**
     * Method for initializing components and variables
     */
    private void InitComp() {
        DRFunc = (DataProcess) getActivity().getApplication();
        Prefs = getActivity().getSharedPreferences(getString(R.string.app_prefs_name), Context.MODE_PRIVATE);

        Display_Step = (TextView) view.findViewById(R.id.step_val);
        Display_Distance = (TextView) view.findViewById(R.id.dis_val);
        Display_Calories = (TextView) view.findViewById(R.id.burn_val);
        Display_Active = (TextView) view.findViewById(R.id.vactive_val);
        Title_Step = (TextView) view.findViewById(R.id.step_title);
        Title_Distance = (TextView) view.findViewById(R.id.dis_title);
        Title_Calories = (TextView) view.findViewById(R.id.burn_title);
        Distance_unit = (TextView) view.findViewById(R.id.dis_val_unit);
        Progress_Step = (ArcProgressbar) view.findViewById(R.id.step_progress);
        Progress_Distance = (ArcProgressbar) view.findViewById(R.id.dis_progress);
        Progress_Calories = (ArcProgressbar) view.findViewById(R.id.burn_progress);

        InitGoal();
    }
}
