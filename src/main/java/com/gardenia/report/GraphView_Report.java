package com.gardenia.report;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Bar chart of one report period (a week of days, a month of days or a year of weeks), drawn from
 * the Report_Data_* rows of DataProcess.getReportGraph. Rows that share a Report_Data_Bar (the time
 * zone parts of one day) are added up, or, for heart rate, the largest one is shown.
 */
public class GraphView_Report extends View{

	private boolean isInteger = true;
	private boolean isStack = true;

	private int BarCount = 7;

	private String UnitTitle = "";
	private String AxisTitle = "";

	private String[] BarTitle = new String[0];

	private ArrayList<HashMap<String, Object>> Data = null;

	public GraphView_Report (Context context){
		super(context);
	}

	public GraphView_Report (Context context, AttributeSet attrs){
		super(context, attrs);
	}

	/**
	 * false shows the scale divided by 100 with two decimals (the distance rows are in 1/100 km or
	 * mile).
	 */
	public void SetInteger(boolean sel){
		isInteger = sel;
	}

	public void SetUnitTitle(String unit){
		UnitTitle = unit;
	}

	public void SetAxisTitle(String title){
		AxisTitle = title;
	}

	/**
	 * One label per bar; an empty label is not drawn.
	 */
	public void SetBarTitle(String[] title){
		BarTitle = title;
		BarCount = title.length;
	}

	/**
	 * stack true adds the rows of one bar together, false keeps the largest.
	 */
	public void SetDataSet(ArrayList<HashMap<String, Object>> setData, boolean stack){
		Data = setData;
		isStack = stack;
		invalidate();
	}

	public int GetBarValue(int bar){
		int Value = 0;

		if(Data != null)
			for(int i=0; i<Data.size(); ++i){
				if((Integer)Data.get(i).get("Report_Data_Bar") != bar)
					continue;
				int temp = (Integer)Data.get(i).get("Report_Data_Bar_Value");

				if(isStack)
					Value += temp;
				else if(Value < temp)
					Value = temp;
			}

		return Value;
	}

	protected void onDraw(Canvas canvas){
		super.onDraw(canvas);

		Paint paint = new Paint();
		paint.setFlags(Paint.ANTI_ALIAS_FLAG);
		paint.setStyle(Paint.Style.FILL);

		int LineSpace = (getHeight() - (getHeight()/12))/6;
		int FirstSpace = getWidth()/7;
		int RowSpace = (getWidth() - FirstSpace - FirstSpace/4) / (BarCount > 0 ? BarCount : 1);

		/** drawing the horizontal grid lines **/
		paint.setColor(Color.rgb(140, 140, 140));
		for(int i=0; i<4; ++i){
			canvas.drawLine(FirstSpace, LineSpace*i + LineSpace, getWidth(), LineSpace*i + LineSpace, paint);
		}

		paint.setColor(Color.rgb(50, 50, 50));
		for(int i=0; i<2; ++i)
			canvas.drawLine(FirstSpace, LineSpace*5 + i, getWidth(), LineSpace*5 + i, paint);

		for(int i=0; i<2; ++i)
			canvas.drawLine(FirstSpace - i, LineSpace/2, FirstSpace - i, LineSpace*5 + 1, paint);

		int[] Value = new int[BarCount];
		int Max_Value = 0;

		for(int i=0; i<BarCount; ++i){
			Value[i] = GetBarValue(i);
			if(Max_Value < Value[i])
				Max_Value = Value[i];
		}

		// Rounds the maximum up to a scale whose quarters label cleanly, as GraphView_sep_zoom does.
		if(Max_Value > 0){
			if(Max_Value <= 4)
				Max_Value = 4;
			else if(Max_Value <= 8)
				Max_Value = 8;
			else if(Max_Value < 10)
				Max_Value = 10;
			else if(Max_Value <= 100)
				Max_Value = Max_Value - Max_Value % 20 + (Max_Value % 20 == 0 ? 0 : 20);
			else if(Max_Value <= 1000)
				Max_Value = Max_Value - Max_Value % 100 + (Max_Value % 100 == 0 ? 0 : 100);
			else if(Max_Value <= 10000)
				Max_Value = Max_Value - Max_Value % 1000 + (Max_Value % 1000 == 0 ? 0 : 1000);
			else if(Max_Value <= 100000)
				Max_Value = Max_Value - Max_Value % 10000 + (Max_Value % 10000 == 0 ? 0 : 10000);
			else
				Max_Value = Max_Value - Max_Value % 100000 + (Max_Value % 100000 == 0 ? 0 : 100000);

			/** drawing the bar **/
			paint.setColor(Color.rgb(242, 125, 0));
			paint.setAlpha(180);

			int Barwidth = (int) (RowSpace/2 * 0.7);

			for(int i=0; i<BarCount; ++i){
				if(Value[i] <= 0)
					continue;
				int Center = FirstSpace + FirstSpace/4 + RowSpace*i + RowSpace/2;
				Rect rect = new Rect(Center - Barwidth, LineSpace*5 - (int)(((long)Value[i]*4*LineSpace)/Max_Value), Center + Barwidth, LineSpace*5);
				canvas.drawRect(rect, paint);
			}
		}

		/** drawing the value titles **/
		paint.setColor(Color.rgb(140, 140, 140));
		paint.setAlpha(255);
		paint.setTextSize(getHeight()/15);

		if(Max_Value == 0){
			canvas.drawText("0", FirstSpace/8, LineSpace*5, paint);
		}else{
			String[] ValueTitle = new String[4];

			if(isInteger){
				ValueTitle[0] = String.valueOf(Max_Value);
				ValueTitle[1] = String.valueOf(Max_Value*3/4);
				ValueTitle[2] = String.valueOf(Max_Value/2);
				ValueTitle[3] = String.valueOf(Max_Value/4);
			}
			else{
				double Max_Value_d = Max_Value;
				ValueTitle[0] = String.format("%.2f", Max_Value_d/100);
				ValueTitle[1] = String.format("%.2f", (3*Max_Value_d)/400);
				ValueTitle[2] = String.format("%.2f", Max_Value_d/200);
				ValueTitle[3] = String.format("%.2f", Max_Value_d/400);
			}

			for(int i=0; i<4; ++i){
				canvas.drawText(ValueTitle[i], FirstSpace/8, LineSpace*(i+1) + getHeight()/38, paint);
			}
		}

		/** drawing the bar titles **/
		paint.setColor(Color.rgb(40, 40, 40));
		paint.setTextSize(getHeight()/18);
		for(int i=0; i<BarCount; ++i){
			if(BarTitle[i].length() == 0)
				continue;
			int Textwidth = (int)paint.measureText(BarTitle[i], 0, BarTitle[i].length());
			int Center = FirstSpace + FirstSpace/4 + RowSpace*i + RowSpace/2;
			canvas.drawText(BarTitle[i], Center - Textwidth/2, LineSpace*5 + getHeight()/12, paint);
		}

		/** drawing the unit and axis titles **/
		canvas.drawText(UnitTitle, FirstSpace/8, LineSpace - LineSpace/5 - getHeight()/15, paint);

		int Textwidth = (int)paint.measureText(AxisTitle, 0, AxisTitle.length());
		canvas.drawText(AxisTitle, (getWidth() + FirstSpace)/2 - Textwidth/2, LineSpace*6 + getHeight()/20, paint);
	}

}
