/*
 * Shows the day's sleep breakdown, read from the DataProcess application object: total sleep,
 * deep, light and wake minutes with their percentages of the total, and a horizontally scrolled
 * sleep graph. onCreateView finds the views through InitComp, and every onResume calls DataReload.
 * DataReload first draws the default timeline, then fills the values and the three sleep series,
 * and places the timeline from the stored start and end times.
 */
package com.gardenia.mainframe;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.TextView;

import com.gardenia.graphview.GraphView_Sleep;
import com.gardenia.main.DataProcess;
import com.gardenia.smartband.R;
import com.gardenia.ulity.cs_TextView_Time_h_m;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

public class main_sleepview extends Fragment {

    private View view;
    private GraphView_Sleep SleepGraph;
    private HorizontalScrollView scroll;
    private cs_TextView_Time_h_m SleepHour;
    private TextView DeepSleepPercen;
    private TextView LightSleepPercen;
    private TextView WakeUpPercen;
    private cs_TextView_Time_h_m DeepSleepHour;
    private cs_TextView_Time_h_m LightSleepHour;
    private cs_TextView_Time_h_m WakeSleepHour;
    private DataProcess DRFunc;
    private ArrayList<HashMap<String, Object>> DataList;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.main_frame_sleepview, null);
        InitComp();
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        DataReload();
    }

    /**
     * Method for update on-screen composition
     */
    public void DataReload() {
        try {
            // The graph is sized, given the default timeline 0 to 32 and redrawn before anything
            // is read, so it keeps that view if reading the summary throws and the catch below
            // swallows the exception.
            Display display = getActivity().getWindowManager().getDefaultDisplay();
            int width = display.getWidth();
            SleepGraph.setScreenSize(width);
            SleepGraph.setTimeLine(0,32);
            SleepGraph.setTitleString(getString(R.string.Title_Sleep_Time));
            SleepGraph.Redraw();

            int totalsleep, totaldeep, totallight, totalwake;
            // The four sleep totals have to be present as Integer; a missing key fails the
            // unboxing and ends the method in the catch.
            HashMap<String, Object> DailySummary = DRFunc.getDailySummary(false);
            totalsleep = (Integer) DailySummary.get("Sleep_Total_Time");
            totaldeep = (Integer) DailySummary.get("Sleep_Deep_Time");
            totallight = (Integer) DailySummary.get("Sleep_Light_Time");
            totalwake = (Integer) DailySummary.get("Sleep_Wake_Time");

            // Percentages are computed before the zero check. With totalsleep 0 the double division
            // yields NaN or infinity instead of throwing, and the zero branch below overwrites the
            // text. For example, 90 deep of 420 total shows (21.4%).
            DeepSleepPercen.setText("(" + String.format(Locale.US, "%.1f", (totaldeep * 100.0 / totalsleep)) + "%)");
            LightSleepPercen.setText("(" + String.format(Locale.US, "%.1f", (totallight * 100.0 / totalsleep)) + "%)");
            WakeUpPercen.setText("(" + String.format(Locale.US, "%.1f", (totalwake * 100.0 / totalsleep)) + "%)");

            DeepSleepHour.setTotalMinute(totaldeep);
            LightSleepHour.setTotalMinute(totallight);
            WakeSleepHour.setTotalMinute(totalwake);


            // With no sleep, every text shows zero, but the three series are still set and drawn
            // on the default timeline.
            if(totalsleep==0) {
                DeepSleepHour.setTotalMinute(0);
                LightSleepHour.setTotalMinute(0);
                WakeSleepHour.setTotalMinute(0);

                SleepHour.setTotalMinute(0);
                DeepSleepPercen.setText("(0.0%)");
                LightSleepPercen.setText("(0.0%)");
                WakeUpPercen.setText("(0.0%)");

                SleepGraph.setTimeLine(0,32);
                SleepGraph.setTitleString(getString(R.string.Title_Sleep_Time));
                SleepGraph.setDeepSleep(DRFunc.getSleepGraph(0));
                SleepGraph.setLightSleep(DRFunc.getSleepGraph(1));
                SleepGraph.setWakeTime(DRFunc.getSleepGraph(2));
                SleepGraph.Redraw();
            }
            else {
                // A day known only from its daily record has no sleep rows and no start and end
                // time: it keeps the default timeline redrawn above.
                SleepHour.setTotalMinute(totalsleep);
                SleepGraph.setDeepSleep(DRFunc.getSleepGraph(0));
                SleepGraph.setLightSleep(DRFunc.getSleepGraph(1));
                SleepGraph.setWakeTime(DRFunc.getSleepGraph(2));
                // The span is four times end minus start: a start of 88 and an end of 96 give a
                // hold of 8 and a span of 32, the same as the default.
                int SleepHold = (Integer) DailySummary.get("Sleep_End_Time")-(Integer) DailySummary.get("Sleep_Start_Time");
                SleepGraph.setTimeLine((Integer) DailySummary.get("Sleep_Start_Time"),SleepHold*4);
                SleepGraph.setTitleString(getString(R.string.Title_Sleep_Time));
                SleepGraph.Redraw();
                // The scroll is reset to the left only when there was sleep; the zero branch
                // leaves it where it was.
                scroll.scrollTo(0,0);
            }
        } catch (Exception e) {

        }
    }

    /**
     * Method for initializing components and variables
     */
    private void InitComp() {

        // The Application object is cast to DataProcess, which supplies the summary and the sleep
        // series.
        DRFunc = (DataProcess) getActivity().getApplication();

        SleepHour = (cs_TextView_Time_h_m) view.findViewById(R.id.sleep_val);
        SleepHour.setTotalMinute(0);
        DeepSleepPercen = (TextView) view.findViewById(R.id.sleep_deep_val);
        LightSleepPercen = (TextView) view.findViewById(R.id.sleep_light_val);
        WakeUpPercen = (TextView) view.findViewById(R.id.sleep_wake_val);
        SleepGraph = (GraphView_Sleep) view.findViewById(R.id.current_graph_sleep);
        scroll = (HorizontalScrollView) view.findViewById(R.id.sleep_status);

        DeepSleepHour = (cs_TextView_Time_h_m) view.findViewById(R.id.sleep_deep_val2);
        LightSleepHour = (cs_TextView_Time_h_m) view.findViewById(R.id.sleep_light_val2);
        WakeSleepHour = (cs_TextView_Time_h_m) view.findViewById(R.id.sleep_wake_val2);
        // The three detail values use set_h_m_MTextSize, while the total SleepHour keeps its
        // default size.
        DeepSleepHour.set_h_m_MTextSize();
        LightSleepHour.set_h_m_MTextSize();
        WakeSleepHour.set_h_m_MTextSize();
    }
}
