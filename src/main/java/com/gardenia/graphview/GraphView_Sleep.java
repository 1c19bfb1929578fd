package com.gardenia.graphview;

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
 * Timeline of one night's sleep in quarter-hour columns. Deep rows span the whole sleep session,
 * so they are drawn first and the light and wake rows over them. Times in the rows are minutes
 * since the previous midnight (0 to 2880); the timeline starts at StartHour, counted the same way.
 */
public class GraphView_Sleep extends View{

	private int ScreenWidth = 0;

	private int StartHour = 0;
	private int QuarterNumber = 32;

	private String TitleString = "";

	private ArrayList<HashMap<String, Object>> DeepData = null;
	private ArrayList<HashMap<String, Object>> LightData = null;
	private ArrayList<HashMap<String, Object>> WakeData = null;

	public GraphView_Sleep (Context context){
		super(context);
	}

	public GraphView_Sleep (Context context, AttributeSet attrs){
		super(context, attrs);
	}

	public void setScreenSize(int width){
		ScreenWidth = width;
	}

	/**
	 * start is the first hour since the previous midnight (23 is 11 pm of the day before, 24 and
	 * on the shown day); quarters is the length in quarter hours.
	 */
	public void setTimeLine(int start, int quarters){
		StartHour = start;
		QuarterNumber = quarters;
	}

	public void setTitleString(String title){
		TitleString = title;
	}

	public void setDeepSleep(ArrayList<HashMap<String, Object>> data){
		DeepData = data;
	}

	public void setLightSleep(ArrayList<HashMap<String, Object>> data){
		LightData = data;
	}

	public void setWakeTime(ArrayList<HashMap<String, Object>> data){
		WakeData = data;
	}

	/**
	 * The width follows the timeline, so the view is measured again before it is drawn.
	 */
	public void Redraw(){
		requestLayout();
		invalidate();
	}

	private int FirstSpace(){
		return ScreenWidth/12;
	}

	/**
	 * Eight hours (32 quarters) fill the screen between the two margins; a longer night scrolls.
	 */
	private int QuarterSpace(){
		return (ScreenWidth - FirstSpace()*2) / 32;
	}

	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec){
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		int Quarters = QuarterNumber > 32 ? QuarterNumber : 32;
		int width = FirstSpace()*2 + QuarterSpace()*Quarters;
		setMeasuredDimension(width, getMeasuredHeight());
	}

	/**
	 * x of a minute since the previous midnight.
	 */
	private int MinuteToX(int minute){
		return FirstSpace() + (minute - StartHour*60) * QuarterSpace() / 15;
	}

	private void DrawRows(Canvas canvas, Paint paint, ArrayList<HashMap<String, Object>> rows, String TimeKey, String DurationKey, int top, int bottom){
		if(rows == null)
			return;
		for(int i=0; i<rows.size(); ++i){
			int start = (Integer)rows.get(i).get(TimeKey);
			int duration = (Integer)rows.get(i).get(DurationKey);
			int left = MinuteToX(start);
			int right = MinuteToX(start + duration);
			if(right <= left)
				right = left + 1;
			canvas.drawRect(new Rect(left, top, right, bottom), paint);
		}
	}

	protected void onDraw(Canvas canvas){
		super.onDraw(canvas);

		Paint paint = new Paint();
		paint.setFlags(Paint.ANTI_ALIAS_FLAG);
		paint.setStyle(Paint.Style.FILL);

		int Height = getHeight();
		int TitleSpace = Height/6;
		int BaseLine = Height - Height/5;
		int Quarters = QuarterNumber > 32 ? QuarterNumber : 32;
		int EndX = FirstSpace() + QuarterSpace()*Quarters;

		//title
		paint.setColor(Color.rgb(40, 40, 40));
		paint.setTextSize(Height/10);
		canvas.drawText(TitleString, FirstSpace(), TitleSpace - Height/30, paint);

		//sleep bars: deep first, light and wake over it
		paint.setColor(Color.rgb(30, 60, 140));
		DrawRows(canvas, paint, DeepData, "Deep_Sleep_Time", "Deep_Sleep_Duration", TitleSpace, BaseLine);
		paint.setColor(Color.rgb(110, 170, 240));
		DrawRows(canvas, paint, LightData, "Ligh_Sleep_Time", "Ligh_Sleep_Duration", TitleSpace, BaseLine);
		paint.setColor(Color.rgb(245, 160, 30));
		DrawRows(canvas, paint, WakeData, "Wake_Up_Time", "Wake_Up_Duration", TitleSpace, BaseLine);

		//base line
		paint.setColor(Color.rgb(50, 50, 50));
		for(int i=0; i<2; ++i)
			canvas.drawLine(FirstSpace(), BaseLine+i, EndX, BaseLine+i, paint);

		//hour lines and hour labels
		paint.setTextSize(Height/14);
		for(int q=0; q<=Quarters; ++q){
			int x = FirstSpace() + q*QuarterSpace();
			if(q%4 == 0){
				canvas.drawLine(x, BaseLine, x, BaseLine + Height/20, paint);
				String Hour = String.valueOf((StartHour + q/4) % 24);
				int Textwidth = (int)paint.measureText(Hour, 0, Hour.length());
				canvas.drawText(Hour, x - Textwidth/2, BaseLine + Height/20 + Height/12, paint);
			}
			else{
				canvas.drawLine(x, BaseLine, x, BaseLine + Height/40, paint);
			}
		}
	}
}
