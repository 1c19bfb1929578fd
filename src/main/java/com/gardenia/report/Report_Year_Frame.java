/*
 * Gives Report_Frame period type 2 with the year layout, date label and graph ids.
 */
package com.gardenia.report;

import com.gardenia.smartband.R;

/**
 * The Year tab of Report_Tab_Holder.
 */
public class Report_Year_Frame extends Report_Frame {

	public Report_Year_Frame() {
		super(2, R.layout.report_year, R.id.report_year_value, R.id.report_graph_year);
	}
}
