package com.gardenia.ulity;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.CornerPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;

/**
 * Heart-rate line of one workout. X of each point is taken as seconds from the workout's start,
 * Y as bpm; Y of 5 or less breaks the line. The chart holds no speed series.
 */
public class HRM_chart extends View {

	private boolean Display_Duration = false;
	private boolean SkipSpeed = false;

	private ArrayList<XY_chart_dataset> HRData = null;

	public HRM_chart(Context context) {
		super(context);
	}

	public HRM_chart(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/** true: x-axis labels show the elapsed time (m:ss, or h:mm:ss from an hour); false: the plain X values. */
	public void setDisplay_Duration(boolean sel) {
		Display_Duration = sel;
	}

	public void SkipSpeedDisplay(boolean sel) {
		SkipSpeed = sel;
	}

	public void setHRDataset(ArrayList<XY_chart_dataset> data) {
		HRData = data;
	}

	public void ReDrawGraph() {
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		Paint paint = new Paint();
		paint.setFlags(Paint.ANTI_ALIAS_FLAG);
		paint.setStyle(Paint.Style.FILL);

		int TextSize = getHeight() / 14;
		// Left margin for the bpm labels, bottom margin for the time labels.
		int Left = getWidth() / 8;
		int Right = getWidth() - getWidth() / 16;
		int Top = TextSize * 2;
		int Bottom = getHeight() - TextSize * 2;
		int LineSpace = (Bottom - Top) / 4;

		/* find heart rate maximum and the last X */
		int HRMax_Value = 0;
		int Max_X = 0;
		if (HRData != null) {
			for (int i = 0; i < HRData.size(); ++i) {
				if (HRMax_Value < HRData.get(i).getY())
					HRMax_Value = HRData.get(i).getY();
				if (Max_X < HRData.get(i).getX())
					Max_X = HRData.get(i).getX();
			}
		}

		// Rounded up to a multiple of 20, e.g. 143 -> 160, and at least 20.
		if (HRMax_Value <= 20)
			HRMax_Value = 20;
		else
			HRMax_Value = HRMax_Value - HRMax_Value % 20 + (HRMax_Value % 20 == 0 ? 0 : 20);
		if (Max_X <= 0)
			Max_X = 1;

		/** horizontal grid lines **/
		paint.setColor(Color.rgb(140, 140, 140));
		for (int i = 0; i < 4; ++i)
			canvas.drawLine(Left, Top + LineSpace * i, Right, Top + LineSpace * i, paint);

		/** axes **/
		paint.setColor(Color.rgb(200, 200, 200));
		paint.setStrokeWidth(2f);
		canvas.drawLine(Left, Top, Left, Bottom, paint);
		canvas.drawLine(Left, Bottom, Right, Bottom, paint);
		paint.setStrokeWidth(0f);

		/** bpm labels **/
		paint.setTextSize(TextSize);
		paint.setColor(Color.rgb(255, 90, 90));
		String text = "bpm";
		canvas.drawText(text, Left / 8, Top - TextSize / 2, paint);
		for (int i = 0; i < 4; ++i) {
			text = String.valueOf(HRMax_Value * (4 - i) / 4);
			int Textwidth = (int) paint.measureText(text, 0, text.length());
			canvas.drawText(text, Left - Textwidth - Left / 8, Top + LineSpace * i + TextSize / 3, paint);
		}

		/** time labels at 0, 1/4 ... 4/4 of the last X **/
		paint.setColor(Color.rgb(220, 220, 220));
		for (int i = 0; i <= 4; ++i) {
			int value = Max_X * i / 4;
			text = Display_Duration ? DurationText(value) : String.valueOf(value);
			int Textwidth = (int) paint.measureText(text, 0, text.length());
			int x = Left + (Right - Left) * i / 4 - Textwidth / 2;
			if (x + Textwidth > getWidth())
				x = getWidth() - Textwidth;
			canvas.drawLine(Left + (Right - Left) * i / 4, Bottom, Left + (Right - Left) * i / 4, Bottom + TextSize / 3, paint);
			canvas.drawText(text, x, Bottom + TextSize * 3 / 2, paint);
		}

		if (HRData == null || HRData.size() == 0)
			return;

		/** heart rate line, broken where Y is 5 or less **/
		ArrayList<ArrayList<Point>> MultiArc = new ArrayList<ArrayList<Point>>();
		ArrayList<Point> ArcLine = new ArrayList<Point>();
		for (int i = 0; i < HRData.size(); ++i) {
			int Y = HRData.get(i).getY();
			if (Y > 5) {
				Point data = new Point();
				data.x = Left + (int) ((long) HRData.get(i).getX() * (Right - Left) / Max_X);
				data.y = Bottom - Y * (Bottom - Top) / HRMax_Value;
				ArcLine.add(data);
			} else if (ArcLine.size() > 0) {
				MultiArc.add(ArcLine);
				ArcLine = new ArrayList<Point>();
			}
		}
		MultiArc.add(ArcLine);

		paint.setColor(Color.rgb(255, 0, 0));
		paint.setStrokeWidth(3f);
		paint.setStrokeJoin(Paint.Join.ROUND);
		paint.setPathEffect(new CornerPathEffect(10));
		for (int j = 0; j < MultiArc.size(); ++j) {
			if (MultiArc.get(j).size() > 1) {
				paint.setStyle(Paint.Style.STROKE);
				Path path = new Path();
				path.moveTo(MultiArc.get(j).get(0).x, MultiArc.get(j).get(0).y);
				for (int i = 1; i < MultiArc.get(j).size(); ++i)
					path.lineTo(MultiArc.get(j).get(i).x, MultiArc.get(j).get(i).y);
				canvas.drawPath(path, paint);
			} else if (MultiArc.get(j).size() > 0) {
				paint.setStyle(Paint.Style.FILL);
				canvas.drawCircle(MultiArc.get(j).get(0).x, MultiArc.get(j).get(0).y, 5, paint);
			}
		}
	}

	private static String DurationText(int second) {
		if (second >= 3600)
			return String.format("%d:%02d:%02d", second / 3600, (second % 3600) / 60, second % 60);
		return String.format("%d:%02d", second / 60, second % 60);
	}
}
