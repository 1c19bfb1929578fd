package com.gardenia.report;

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

import java.math.RoundingMode;
import java.text.DateFormatSymbols;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;

/**
 * One tab of Report_Tab_Holder: the week (type 0), month (1) or year (2) that holds ReportDate, its
 * bar graph for the data type DataProcess.getReportPage() selects, and its summary. The three tab
 * classes only give the type and their layout ids.
 */
public abstract class Report_Frame extends Fragment {

	private static final String[] SummaryKey = {"Weekly_Summary_", "Monthly_Summary_", "Year_Summary_"};

	private int Type;
	private int LayoutId;
	private int DateId;
	private int GraphId;

	private View view;
	private DataProcess DRFunc;
	private SharedPreferences Prefs;
	private Calendar ReportDate;

	private TextView Display_Date;
	private View Display_Left;
	private View Display_Right;
	private GraphView_Report GraphView;
	private TextView[] Block_Val = new TextView[7];
	private TextView[] Block_Unit = new TextView[7];

	protected Report_Frame(int type, int layoutId, int dateId, int graphId) {
		Type = type;
		LayoutId = layoutId;
		DateId = dateId;
		GraphId = graphId;

		// The period starts at midnight of today, so the tab opens on the current week, month or
		// year.
		ReportDate = Calendar.getInstance();
		ReportDate.set(Calendar.HOUR_OF_DAY, 0);
		ReportDate.set(Calendar.MINUTE, 0);
		ReportDate.set(Calendar.SECOND, 0);
		ReportDate.set(Calendar.MILLISECOND, 0);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		view = inflater.inflate(LayoutId, container, false);

		InitComp();
		InitAction();
		return view;
	}

	@Override
	public void onResume() {
		super.onResume();
		DataReload();
	}

	private void InitComp() {
		DRFunc = (DataProcess) getActivity().getApplicationContext();
		Prefs = getActivity().getSharedPreferences(getString(R.string.app_prefs_name), Context.MODE_PRIVATE);

		Display_Date = (TextView) view.findViewById(DateId);
		Display_Left = view.findViewById(R.id.report_displaying_left);
		Display_Right = view.findViewById(R.id.report_displaying_right);
		GraphView = (GraphView_Report) view.findViewById(GraphId);

		Block_Val[0] = (TextView) view.findViewById(R.id.report_block1_val);
		Block_Val[1] = (TextView) view.findViewById(R.id.report_block2_val);
		Block_Val[2] = (TextView) view.findViewById(R.id.report_block3_val);
		Block_Val[3] = (TextView) view.findViewById(R.id.report_block4_val);
		Block_Val[4] = (TextView) view.findViewById(R.id.report_block5_val);
		Block_Val[5] = (TextView) view.findViewById(R.id.report_block6_val);
		Block_Val[6] = (TextView) view.findViewById(R.id.report_block7_val);
		Block_Unit[0] = (TextView) view.findViewById(R.id.report_block1_unit);
		Block_Unit[1] = (TextView) view.findViewById(R.id.report_block2_unit);
		Block_Unit[2] = (TextView) view.findViewById(R.id.report_block3_unit);
		Block_Unit[3] = (TextView) view.findViewById(R.id.report_block4_unit);
		Block_Unit[4] = (TextView) view.findViewById(R.id.report_block5_unit);
		Block_Unit[5] = (TextView) view.findViewById(R.id.report_block6_unit);
		Block_Unit[6] = (TextView) view.findViewById(R.id.report_block7_unit);
	}

	private void InitAction() {
		Display_Left.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				PeriodChange(-1);
				DataReload();
			}
		});
		Display_Right.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				PeriodChange(1);
				DataReload();
			}
		});
	}

	private void PeriodChange(int step) {
		if (Type == 0) {
			ReportDate.add(Calendar.DAY_OF_YEAR, 7 * step);
		} else if (Type == 1) {
			ReportDate.set(Calendar.DAY_OF_MONTH, 1);
			ReportDate.add(Calendar.MONTH, step);
		} else {
			ReportDate.add(Calendar.YEAR, step);
		}
	}

	/**
	 * The Sunday that starts ReportDate's week, as LoadWeeklyData counts it.
	 */
	private Calendar WeekStart() {
		Calendar Start = (Calendar) ReportDate.clone();
		Start.add(Calendar.DAY_OF_YEAR, 1 - Start.get(Calendar.DAY_OF_WEEK));
		return Start;
	}

	/**
	 * Loads the period of ReportDate and shows its title, arrows, summary and graph.
	 */
	public void DataReload() {
		Calendar Next;

		if (Type == 0) {
			DRFunc.LoadWeeklyData(ReportDate);

			SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd");
			Calendar Start = WeekStart();
			Next = (Calendar) Start.clone();
			Next.add(Calendar.DAY_OF_YEAR, 6);
			Display_Date.setText(sdf.format(Start.getTime()) + " - " + new SimpleDateFormat("MM/dd").format(Next.getTime()));
			Next.add(Calendar.DAY_OF_YEAR, 1);
		} else if (Type == 1) {
			// LoadMonthlyData moves ReportDate to the 1st of its month.
			DRFunc.LoadMonthlyData(ReportDate);

			Display_Date.setText(new SimpleDateFormat("yyyy/MM").format(ReportDate.getTime()));
			Next = (Calendar) ReportDate.clone();
			Next.add(Calendar.MONTH, 1);
		} else {
			DRFunc.LoadYearData(ReportDate);

			Display_Date.setText(new SimpleDateFormat("yyyy").format(ReportDate.getTime()));
			Next = (Calendar) ReportDate.clone();
			Next.set(Calendar.DAY_OF_YEAR, 1);
			Next.add(Calendar.YEAR, 1);
		}

		// No next period once the shown one holds today.
		Display_Right.setVisibility(Next.after(Calendar.getInstance()) ? View.INVISIBLE : View.VISIBLE);

		SummaryDisplay();
		TypeReload();
	}

	private int SummaryValue(HashMap<String, Object> Summary, String name) {
		// Heart rate is put only when the period has heart-rate rows.
		Object Value = Summary.get(SummaryKey[Type] + name);
		return Value == null ? 0 : (Integer) Value;
	}

	private void SummaryDisplay() {
		HashMap<String, Object> Summary = DRFunc.getReportSummary(Type);
		boolean isMetric = Prefs.getBoolean("User_Setting_isMetric", true);

		DecimalFormat df = new DecimalFormat("0.00");
		df.setRoundingMode(RoundingMode.DOWN);

		Block_Val[0].setText(String.valueOf(SummaryValue(Summary, "Step")));
		Block_Unit[0].setText("");
		Block_Val[1].setText(String.valueOf(SummaryValue(Summary, "Active")));
		Block_Unit[1].setText(getString(R.string.Unit_min));
		// Calories are stored in 1/10000 kcal.
		Block_Val[2].setText(String.valueOf(SummaryValue(Summary, "Calories") / 10000));
		Block_Unit[2].setText(getString(R.string.unit_kcal));
		Block_Val[3].setText(String.valueOf(SummaryValue(Summary, "Sleep")));
		Block_Unit[3].setText(getString(R.string.Unit_min));
		Block_Val[4].setText(String.valueOf(SummaryValue(Summary, "Deep_Sleep")));
		Block_Unit[4].setText(getString(R.string.Unit_min));
		// Distance is already in the chosen unit, scaled by 10^7 per km or mile.
		Block_Val[5].setText(df.format(SummaryValue(Summary, "Distance") / 10000000.0));
		Block_Unit[5].setText(getString(isMetric ? R.string.unit_km : R.string.unit_mile));
		Block_Val[6].setText(String.valueOf(SummaryValue(Summary, "HeartRate")));
		Block_Unit[6].setText(getString(R.string.unit_bpm));
	}

	private String[] BarTitle() {
		String[] Title;

		if (Type == 0) {
			String[] Days = new DateFormatSymbols().getShortWeekdays();
			Title = new String[7];
			for (int i = 0; i < 7; i++)
				Title[i] = Days[Calendar.SUNDAY + i];
		} else {
			// Days of the month, or the 53 weeks of the year; every fifth is labelled.
			Title = new String[Type == 1 ? ReportDate.getActualMaximum(Calendar.DAY_OF_MONTH) : 53];
			for (int i = 0; i < Title.length; i++)
				Title[i] = (i == 0 || (i + 1) % 5 == 0) ? String.valueOf(i + 1) : "";
		}
		return Title;
	}

	/**
	 * Redraws the graph for the data type of DataProcess.getReportPage(): 0 distance, 1 calories,
	 * 2 steps, 3 sleep, 4 active time, 5 heart rate.
	 */
	public void TypeReload() {
		int sel = DRFunc.getReportPage();
		ArrayList<HashMap<String, Object>> Graph = DRFunc.getReportGraph(Type, sel);
		int[] Unit = {Prefs.getBoolean("User_Setting_isMetric", true) ? R.string.unit_km : R.string.unit_mile,
				R.string.unit_kcal, R.string.Report_Graph_Step, R.string.Unit_min, R.string.Unit_min, R.string.unit_bpm};
		int[] Axis = {R.string.Report_Graph_Data_Type_Week, R.string.Report_Graph_Data_Type_Month, R.string.Report_Graph_Data_Type_Year};

		GraphView.SetBarTitle(BarTitle());
		GraphView.SetUnitTitle(getString(Unit[sel]));
		GraphView.SetAxisTitle(getString(Axis[Type]));
		// Distance bars are in 1/100 km or mile.
		GraphView.SetInteger(sel != 0);
		GraphView.SetDataSet(Graph, sel != 5);
	}
}
