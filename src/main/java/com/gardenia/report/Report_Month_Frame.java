/*
 * Gives Report_Frame period type 1 with the month layout, date label and graph ids.
 */
package com.gardenia.report;

import com.gardenia.smartband.R;

/**
 * The Month tab of Report_Tab_Holder.
 */
public class Report_Month_Frame extends Report_Frame {

	public Report_Month_Frame() {
		super(1, R.layout.report_month, R.id.report_month_value, R.id.report_graph_month);
	}
}
