/*
 * Gives Report_Frame period type 0 with the week layout, date label and graph ids.
 */
package com.gardenia.report;

import com.gardenia.smartband.R;

/**
 * The Week tab of Report_Tab_Holder.
 */
public class Report_Week_Frame extends Report_Frame {

	public Report_Week_Frame() {
		super(0, R.layout.report_week, R.id.report_displaying_date, R.id.report_graph_week);
	}
}
