/*
 * Shows one day's activity totals for steps, calories, distance and active time in four tappable
 * blocks, with a horizontally scrolled graph of the chosen quantity read from the DataProcess
 * application object. onCreateView finds the views and fills the numbers once through DataShake.
 * Each onResume wires the click and scroll listeners, reloads the summary and graph through
 * DataReload and sets the distance unit label. TypeSelection, zoom_Level and Today are shared by
 * the listeners and DataReload, so a tap or a zoom change redraws the graph with the current type
 * and zoom and then scrolls to a position chosen by Today.
 */
package com.gardenia.mainframe;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.gardenia.graphview.GraphView_sep_zoom;
import com.gardenia.main.DataProcess;
import com.gardenia.smartband.R;
import com.gardenia.ulity.MyHorizontalScroll;
import com.gardenia.ulity.cs_TextView_Time_h_m;
import com.gardenia.ulity.cs_button;

import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

public class main_graphview extends Fragment {

    private View view;
    private RelativeLayout block_Step;
    private RelativeLayout block_Calories;
    private RelativeLayout block_Distance;
    private RelativeLayout block_Active;
    private ImageView block_HeartRate;
    private GraphView_sep_zoom GraphView;
    private MyHorizontalScroll scroll;
    private TextView Display_Step;
    private TextView Display_Calories;
    private TextView Display_Distance;
    private cs_TextView_Time_h_m Display_Active;
    /**
     * Also passed straight to getSimpleGraph and used as the suffix of the zoom preference key, so
     * it has to stay in 0 to 3.
     */
    private int TypeSelection = 0; // 0: step, 1: calories, 2: distance, 3: active time
    /**
     * Set from DRFunc.isToday() in DataReload; the delayed scroll runnables read it to scroll to
     * LastScrollLocation for today and to ScrollLocation for any other day.
     */
    private boolean Today = true;
    private boolean InitGraph = true;
    /**
     * Heart rate toggle state, flipped on each tap of block_HeartRate; it starts true.
     */
    private boolean setHR = true;
    private DataProcess DRFunc;
    private SharedPreferences Prefs;

    /**
     * Graph zoom, kept in 0 to 3 by the zoom buttons; 2 is used when no preference is stored.
     */
    private int zoom_Level = 2;
    private cs_button zoom_in;
    private cs_button zoom_out;
    private TextView Distance_unit;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.main_frame_graphview_with_hr, null);

        // InitComp has to run first, because DataShake uses DRFunc, Prefs and the text views that
        // InitComp assigns.
        InitComp();
        DataShake();
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Listeners are set again on each resume; each setter replaces the earlier listener on
        // that view, so they do not stack.
        InitAction();
        DataReload();
        InitUnit();
        // This post runs before the 50 ms runnable that DataReload queues when data exists, so in
        // that case the later runnable decides the final scroll position.
        scroll.post(new Runnable() {
            @Override
            public void run() {
                scroll.scrollTo(GraphView.ScrollLocation(), 0);
                InitGraph = true;
            }
        });

        // Only device model 10 shows the heart rate button and value and turns heart rate drawing
        // on in the graph; any other model hides both and turns it off.
        if(DRFunc.getDeviceModel()==10)
        {
            block_HeartRate.setVisibility(View.VISIBLE);
            TextView tv = (TextView) view.findViewById(R.id.wb_chart_heartrate_val);
            tv.setVisibility(View.VISIBLE);
            GraphView.SetIsHeartRate(true);
        }
        else
        {
            block_HeartRate.setVisibility(View.GONE);
            TextView tv = (TextView) view.findViewById(R.id.wb_chart_heartrate_val);
            tv.setVisibility(View.GONE);
            GraphView.SetIsHeartRate(false);
        }
    }

    /**
     * Method for update on-screen composition
     */
    public void DataShake() {
        // Any exception is swallowed, and the texts keep whatever they showed before.
        try {
            // Fills the texts only when TodayArrow() is false; getCurrentData indexes 0 to 3
            // follow the same order as TypeSelection, and distance is divided by 100, so 1234
            // shows as 12.34.
            if (!DRFunc.TodayArrow()) {
                int Distance;
                Display_Step.setText(DRFunc.getCurrentData(0) + "");
                Display_Calories.setText(DRFunc.getCurrentData(1) + "");
                Distance = DRFunc.getCurrentData(2);
                Display_Active.setTotalMinute(DRFunc.getCurrentData(3));
                // RoundingMode.DOWN truncates the extra digits, while the non-metric branch uses
                // String.format, which rounds half up; Locale.US keeps the decimal separator a
                // dot.
                DecimalFormat df = new DecimalFormat("0.00");
                df.setRoundingMode(RoundingMode.DOWN);
                if (Prefs.getBoolean("User_Setting_isMetric", true))
                    Display_Distance.setText(df.format(Distance / 100.0));
                else
                    Display_Distance.setText(String.format(Locale.US, "%.2f", (Distance / 100.0)));
            }
        } catch (Exception e) {
        }
    }

    /**
     * Method for update on-screen composition
     */
    public void DataReload() {
        try {
            int Distance;
            // Order matters: the summary is read, the daily time is set from the database time,
            // and the series for the current zoom are loaded before getSimpleGraph is called
            // below.
            HashMap<String, Object> DailySummary = DRFunc.getDailySummary(true);
            DRFunc.SetDailyTime(DRFunc.GetDBTime());
            DRFunc.LoadSimpleData(zoom_Level);

            Today = DRFunc.isToday();

            if (DailySummary.size() > 0) {

                Distance = (Integer) DailySummary.get("Summary_Distance");

                // Integer division drops everything below 100000: 1234567 becomes 1200000, which
                // the division by 10000000 below shows as 0.12.
                Distance = (Distance / 100000) * 100000;

                Display_Step.setText(((Integer) DailySummary.get("Summary_Step")) + "");

                // Integer division by 100 drops the remainder, so 12345 shows as 123.
                Display_Calories.setText(((Integer) DailySummary.get("Summary_Calories")) / 100 + "");

                DecimalFormat df = new DecimalFormat("0.00");
                df.setRoundingMode(RoundingMode.DOWN);
                if (Prefs.getBoolean("User_Setting_isMetric", true))
                    Display_Distance.setText(df.format(Distance / 10000000.0));
                else
                    Display_Distance.setText(String.format(Locale.US, "%.2f", (Distance / 10000000.0)));
                Display_Active.setTotalMinute((Integer) DailySummary.get("Summary_Active_Minute"));

                GraphView.SetZoomsize(zoom_Level);
                // The first series follows TypeSelection; the second is getSimpleGraph(4) for
                // every type.
                GraphView.SetDataSet(DRFunc.getSimpleGraph(TypeSelection), DRFunc.getSimpleGraph(4));

                // The scroll is delayed 50 ms so it runs after this method returns and the graph
                // already holds the new data set.
                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        Log.d("DebugMessage", "Load Location");
                        if (Today) {
                            scroll.scrollTo(GraphView.LastScrollLocation(), 0);
                        } else {
                            scroll.scrollTo(GraphView.ScrollLocation(), 0);
                        }
                    }
                }, 50);
            } else {
                // No summary for the day: every text shows zero and the graph gets two empty
                // series, drawn as integers.
                try {
                    Display_Step.setText("0");
                    Display_Calories.setText(String.valueOf(0));
                    Display_Distance.setText(String.format(Locale.US, "%.2f", 0.0));
                    Display_Active.setTotalMinute(0);
                    GraphView.SetDataSet(new ArrayList<>(), new ArrayList<>());
                    GraphView.SetInteger(true);
                } catch (Exception e) {

                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Method for setting graphview action listener
     */
    private void InitAction() {
        // Each tap flips setHR and swaps the background: a tap that turns it off shows
        // btn_hr_log_light, and the next one shows btn_hr_log. The graph follows setHR only for
        // device model 10.
        block_HeartRate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if(setHR)
                {
                    block_HeartRate.setBackgroundResource(R.drawable.btn_hr_log_light);
                }
                else
                {
                    block_HeartRate.setBackgroundResource(R.drawable.btn_hr_log);
                }
                setHR = !setHR;
                if(DRFunc.getDeviceModel()==10)
                {
                    GraphView.SetIsHeartRate(setHR);
                }
                else
                {
                    GraphView.SetIsHeartRate(false);
                }
            }
        });
        // The four block listeners differ only in series index, unit title, integer flag and
        // TypeSelection. Steps and active time draw as integers, calories and distance do not.
        // Each reloads at zoom_Level and scrolls after the same 50 ms delay as DataReload.
        block_Step.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GraphView.SetZoomsize(zoom_Level);
                GraphView.SetDataSet(DRFunc.getSimpleGraph(0), DRFunc.getSimpleGraph(4));

                GraphView.SetUnitTitle("Steps");
                GraphView.SetInteger(true);
                TypeSelection = 0;
                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (Today) {
                            scroll.scrollTo(GraphView.LastScrollLocation(), 0);
                        } else {
                            scroll.scrollTo(GraphView.ScrollLocation(), 0);
                        }
                    }
                }, 50);
            }
        });
        block_Calories.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                GraphView.SetZoomsize(zoom_Level);
                GraphView.SetDataSet(DRFunc.getSimpleGraph(1), DRFunc.getSimpleGraph(4));

                GraphView.SetUnitTitle("Cal");
                GraphView.SetInteger(false);
                TypeSelection = 1;
                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (Today) {
                            scroll.scrollTo(GraphView.LastScrollLocation(), 0);
                        } else {
                            scroll.scrollTo(GraphView.ScrollLocation(), 0);
                        }
                    }
                }, 50);
            }

        });
        block_Distance.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                GraphView.SetZoomsize(zoom_Level);
                GraphView.SetDataSet(DRFunc.getSimpleGraph(2), DRFunc.getSimpleGraph(4));

                GraphView.SetUnitTitle("Distance");
                GraphView.SetInteger(false);
                TypeSelection = 2;
                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (Today) {
                            scroll.scrollTo(GraphView.LastScrollLocation(), 0);
                        } else {
                            scroll.scrollTo(GraphView.ScrollLocation(), 0);
                        }
                    }
                }, 50);
            }

        });
        block_Active.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                GraphView.SetZoomsize(zoom_Level);
                GraphView.SetDataSet(DRFunc.getSimpleGraph(3), DRFunc.getSimpleGraph(4));

                GraphView.SetUnitTitle("Active Time");
                GraphView.SetInteger(true);
                TypeSelection = 3;
                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (Today) {
                            scroll.scrollTo(GraphView.LastScrollLocation(), 0);
                        } else {
                            scroll.scrollTo(GraphView.ScrollLocation(), 0);
                        }
                    }
                }, 50);
            }

        });

        // Keeps the graph's x offset in step with the scroll and stops scrolling past the graph
        // end: with a max width of 3000 and a screen 1080 wide, BoundaryX is 1940 and the scroll
        // is held there.
        scroll.setMyScrollViewListener(new MyHorizontalScroll.MyScrollViewListener() {
            @Override
            public void onScrollChanged(int l, int t, int oldl, int oldt) {
                try {
                    GraphView.SetXOffset(scroll.getScrollX());
                    // getActivity() returns null once the fragment is detached; the resulting
                    // exception is caught and ignored.
                    int BoundaryX = GraphView.GetMaxWidth() + 20 - getActivity().getWindowManager().getDefaultDisplay().getWidth();
                    if (scroll.getScrollX() >= BoundaryX) {
                        scroll.setScrollX(BoundaryX);
                    }
                } catch (Exception e) {
                }
            }
        });
    }

    /**
     * Method for initializing components and variables
     */
    private void InitComp() {

        // The Application object is cast to DataProcess, which supplies the summaries and graph
        // series read in this class.
        DRFunc = (DataProcess) getActivity().getApplication();

        block_HeartRate = (ImageView) view.findViewById(R.id.wb_chart_heartrate_but);
        block_Step = (RelativeLayout) view.findViewById(R.id.main_graph_block1a);
        block_Calories = (RelativeLayout) view.findViewById(R.id.main_graph_block1b);
        block_Distance = (RelativeLayout) view.findViewById(R.id.main_graph_block2a);
        block_Active = (RelativeLayout) view.findViewById(R.id.main_graph_block2b);
        GraphView = (GraphView_sep_zoom) view.findViewById(R.id.current_graph_normal);
        scroll = (MyHorizontalScroll) view.findViewById(R.id.current_scrollview_normal);

        Display_Step = (TextView) view.findViewById(R.id.slide_step_val);
        Display_Calories = (TextView) view.findViewById(R.id.slide_burn_val);
        Display_Distance = (TextView) view.findViewById(R.id.slide_dis_val);
        Display_Active = (cs_TextView_Time_h_m) view.findViewById(R.id.slide_vactive_val);
        Display_Active.set_h_m_STextSize();

        // Screen width in pixels goes to the graph and is the same width subtracted in the scroll
        // bound.
        Display display = getActivity().getWindowManager().getDefaultDisplay();
        int width = display.getWidth();
        GraphView.SetScreenWidth(width);
        Prefs = getActivity().getSharedPreferences(getString(R.string.app_prefs_name), Context.MODE_PRIVATE);

        zoom_in = (cs_button) view.findViewById(R.id.daily_sep_plus);
        zoom_out = (cs_button) view.findViewById(R.id.daily_sep_minus);

        // zoom_in raises the level up to 3 and zoom_out lowers it down to 0. Each change is stored
        // with commit, resets the scroll to the left and calls DataReload; at a limit the level is
        // only stored again, with no reload.
        zoom_in.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (zoom_Level <= 2) {
                    zoom_Level++;
                    // The key carries TypeSelection, but zoom_Level itself is one field shared by
                    // all four types.
                    Prefs.edit().putInt("Zooming_Level_Out_" + TypeSelection, zoom_Level).commit();
                    scroll.setScrollX(0);
                    DataReload();

                } else {
                    zoom_Level = 3;
                    Prefs.edit().putInt("Zooming_Level_Out_" + TypeSelection, zoom_Level).commit();
                }
            }
        });
        zoom_out.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (zoom_Level >= 1) {
                    zoom_Level--;
                    Prefs.edit().putInt("Zooming_Level_Out_" + TypeSelection, zoom_Level).commit();
                    scroll.setScrollX(0);
                    DataReload();
                } else {
                    zoom_Level = 0;
                    Prefs.edit().putInt("Zooming_Level_Out_" + TypeSelection, zoom_Level).commit();
                }
            }
        });
        // Reads the stored zoom for the current TypeSelection, which is 0 on a new fragment, with
        // 2 as the default.
        zoom_Level = Prefs.getInt("Zooming_Level_Out_" + TypeSelection, 2);

        Distance_unit = (TextView) view.findViewById(R.id.dis_val_unit);
    }

    /**
     * Method for initializing unit
     */
    private void InitUnit() {
        // Only the unit label changes here; DataReload and DataShake divide distance the same way
        // in both settings and differ only in formatting.
        if (Prefs.getBoolean("User_Setting_isMetric", true))
            Distance_unit.setText(getString(R.string.unit_km));
        else
            Distance_unit.setText(getString(R.string.unit_mile));
    }
}
