/*
 * Hosts the Week, Month and Year report tabs in a FragmentTabHost, under a bar that picks the
 * report data type. The selected type is an index from 0 to 5 kept in DataProcess through
 * getReportPage and setReportPage, so the tab fragments read the same value. onCreate looks up the
 * header views, adds the three tabs, then shows the header for the stored type. A tap on the bar
 * or on a dot stores the new type, updates the header and asks the visible tab to redraw its
 * graph.
 */
package com.gardenia.report;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTabHost;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.gardenia.main.DataProcess;
import com.gardenia.smartband.R;

/**
 * History: Week, Month and Year report tabs under a bar that picks the data type (distance,
 * calories, steps, sleep, active time, heart rate; kept in DataProcess.setReportPage).
 */
public class Report_Tab_Holder extends FragmentActivity {

	private DataProcess DRFunc;
	private FragmentTabHost mTabHost;
	private ImageView TypeIcon;
	private TextView TypeTitle;
	private ImageView[] Spot = new ImageView[6];

	/**
	 * Indexed by report type: 0 distance, 1 calories, 2 steps, 3 sleep, 4 active time, 5 heart
	 * rate, the same order Report_Frame.TypeReload uses for its units.
	 */
	private final int[] mPics = {R.drawable.chartdisicon, R.drawable.chartburnicon, R.drawable.chartstepicon,
			R.drawable.chartsleepicon, R.drawable.chartvactiveicon, R.drawable.charthr};
	private final int[] mTitles = {R.string.Report_Graph_Distance, R.string.Report_Graph_Calories, R.string.Report_Graph_Step,
			R.string.Report_Graph_Sleep, R.string.Report_Graph_Active, R.string.Report_Graph_HeartRate};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.viewpager_report_layout);

		DRFunc = (DataProcess) getApplicationContext();

		InitComp();
		InitTab();
		TypeDisplay();
	}

	private void InitTab() {
		mTabHost = (FragmentTabHost) findViewById(android.R.id.tabhost);
		// setup has to run before any addTab; each tab's fragment is placed in the realtabcontent
		// container.
		mTabHost.setup(this, getSupportFragmentManager(), R.id.realtabcontent);

		mTabHost.addTab(mTabHost.newTabSpec("Week").setIndicator(getString(R.string.Report_Week)), Report_Week_Frame.class, null);
		mTabHost.addTab(mTabHost.newTabSpec("Month").setIndicator(getString(R.string.Report_Month)), Report_Month_Frame.class, null);
		mTabHost.addTab(mTabHost.newTabSpec("Year").setIndicator(getString(R.string.Report_Year)), Report_Year_Frame.class, null);
	}

	private void InitComp() {
		TypeIcon = (ImageView) findViewById(R.id.report_type_icon);
		TypeTitle = (TextView) findViewById(R.id.activity_type);
		Spot[0] = (ImageView) findViewById(R.id.report_spot_1);
		Spot[1] = (ImageView) findViewById(R.id.report_spot_2);
		Spot[2] = (ImageView) findViewById(R.id.report_spot_3);
		Spot[3] = (ImageView) findViewById(R.id.report_spot_4);
		Spot[4] = (ImageView) findViewById(R.id.report_spot_5);
		Spot[5] = (ImageView) findViewById(R.id.report_spot_6);

		// A tap on the bar moves to the next type, a tap on a dot to its own type.
		findViewById(R.id.report_type_selection).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The modulo wraps the type from heart rate (5) back to distance (0).
				TypeChange((DRFunc.getReportPage() + 1) % 6);
			}
		});
		for (int i = 0; i < 6; i++) {
			// Copied into a final local so that each listener keeps its own dot's index.
			final int sel = i;
			Spot[i].setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					TypeChange(sel);
				}
			});
		}
	}

	private void TypeDisplay() {
		int sel = DRFunc.getReportPage();

		TypeIcon.setImageResource(mPics[sel]);
		TypeTitle.setText(getString(mTitles[sel]));
		// Only the dot of the selected type is filled; the other five are shown empty.
		for (int i = 0; i < 6; i++)
			Spot[i].setImageResource(i == sel ? R.drawable.spot_fill : R.drawable.spot_empty);
	}

	private void TypeChange(int sel) {
		DRFunc.setReportPage(sel);
		TypeDisplay();

		// Only the tab on screen is redrawn, and only when its view exists, because TypeReload
		// writes to that view's graph.
		Fragment Frame = getSupportFragmentManager().findFragmentByTag(mTabHost.getCurrentTabTag());
		if (Frame instanceof Report_Frame && Frame.getView() != null)
			((Report_Frame) Frame).TypeReload();
	}
}
