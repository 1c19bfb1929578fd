/*
 * Draws a wide 24-hour chart: a gray grid with hour ticks, orange bars built from Data and, in
 * heart-rate mode, a red line built from HRData with its own scale on the right. Callers set the
 * screen width, zoom level 0–3, x offset and data lists through the setters, and onDraw recomputes
 * all geometry from those fields on every pass. onMeasure reads ScreenWidth, so it must be set
 * before layout. onDraw also writes Max_X_Value, FirstLocation and LastLocation, which the getters
 * report, so they read 0 until the first draw.
 */
package com.gardenia.graphview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.CornerPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.HashMap;

public class GraphView_no_zoom extends View
{
	// * Private Parameters list
	private boolean isInteger = true;
	/**
	 * Base width for all horizontal spacing; with 0 every column collapses to x = 0.
	 */
	private int ScreenWidth = 0;
	/**
	 * 0 and 1 give one hour ScreenWidth/12, 2 gives ScreenWidth/8, 3 gives ScreenWidth/1.5; any
	 * other value leaves the hour width at 0.
	 */
	private int Zoom = 2;
	/**
	 * Shifts the y axis, scale labels and titles right, and sets the left edge below which bars,
	 * ticks and points are skipped.
	 */
	private int Xaxis_Offset = 0;
	private int Max_X_Value = 0;
	/**
	 * Pixel x of the first plotted slot, rewritten during each onDraw.
	 */
	private int FirstLocation = 0;
	private int LastLocation = 0;
	private String UnitTitle = "Steps";
	/**
	 * Holds "0" to "24", filled in onMeasure, so onDraw needs a measure pass first.
	 */
	private String[] TimeString = new String[25];
	/**
	 * Each map must hold Integer values under "Data_Value" and "Data_Time_5min"; a missing key
	 * fails when unboxed in onDraw.
	 */
	private ArrayList<HashMap<String, Object>> Data = null;
	/**
	 * Each map must hold Integer values under "Data_Value" and "Data_Number_Bar".
	 */
	private ArrayList<HashMap<String, Object>> HRData = null;
	boolean isHeartRate = false;

	// * Public Method list going here
	public GraphView_no_zoom(Context context)
	{
		super(context);
	}

	public GraphView_no_zoom(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	/**
	 * Equals 26 hour widths as of the last draw.
	 */
	public int GetMaxWidth()
	{
		return Max_X_Value;
	}

	public void SetInteger(boolean sel)
	{
		isInteger = sel;
	}

	public void SetScreenWidth(int width)
	{
		ScreenWidth = width;
	}

	public void SetUnitTitle(String unit)
	{
		UnitTitle = unit;
	}

	public void SetZoomsize(int Zoom_size)
	{
		Zoom = Zoom_size;
		invalidate();
	}

	/**
	 * Set by onDraw, so this reflects the data and zoom of the last draw.
	 */
	public int ScrollLocation()
	{
		return FirstLocation;
	}

	public void SetIsHeartRate(boolean sel)
	{
		isHeartRate = sel;
	}

	/**
	 * Backs off 100 px from the last plotted x and clamps at 0, so for example 640 gives 540 and
	 * 70 gives 0.
	 */
	public int LastScrollLocation()
	{
		if (LastLocation > 100)
			return LastLocation - 100;
		else
			return 0;
	}

	public void SetXOffset(int offset)
	{
		Xaxis_Offset = offset;
		invalidate();
	}

	public void SetDataSet(ArrayList<HashMap<String, Object>> setData)
	{
		Data = setData;
		invalidate();
	}

	/**
	 * Unlike SetDataSet this does not call invalidate, so the new list shows only on the next
	 * redraw.
	 */
	public void SetHRDataSet(ArrayList<HashMap<String, Object>> setData)
	{
		HRData = setData;
	}

	// * Override list
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
	{
		// Only the height from the parent's measurement is kept; widthMeasureSpec is ignored.
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);

		int width = ScreenWidth;
		int height = getMeasuredHeight();
		int widthWithoutPadding = width - getPaddingLeft() - getPaddingRight();
		int heightWithoutPadding = height - getPaddingTop() - getPaddingBottom();
		
		for (int i = 0; i < 25; i++)
			TimeString[i] = String.valueOf(i);
		// The view is 16.3 screens wide, so with ScreenWidth 1080 and no padding it measures 17604
		// px.
		int ViewWidth = (int) (widthWithoutPadding * 16.3);
		
		setMeasuredDimension(ViewWidth, heightWithoutPadding);
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh)
	{
		super.onSizeChanged(w, h, oldw, oldh);
	}

	@Override
	protected void onDraw(Canvas canvas)
	{
		super.onDraw(canvas);

		// Reset so the scroll getters read 0 when no data is plotted.
		FirstLocation = 0;
		LastLocation = 0;
		
		// * Define paint object and configure it.
		Paint paint = new Paint();
		paint.setFlags(Paint.ANTI_ALIAS_FLAG);
		paint.setStyle(Paint.Style.FILL);

		Paint paint_null = new Paint();
		paint_null.setFlags(Paint.ANTI_ALIAS_FLAG);
		paint_null.setStyle(Paint.Style.FILL);
		paint_null.setAlpha(0);

		// * Spacing for fit screens, initialized
		int LineSpace = (getHeight() - (getHeight() / 12)) / 6;
		int RowSpace = 0;

		if (Zoom == 0)
			RowSpace = ScreenWidth / 12;
		else if (Zoom == 1)
			RowSpace = ScreenWidth / 12;
		else if (Zoom == 2)
			RowSpace = ScreenWidth / 8;// * : 5 min
		else if (Zoom == 3)
			RowSpace = (int) (ScreenWidth / 1.5);// * 1min
		int FirstSpace = ScreenWidth / 12;

		Max_X_Value = RowSpace * 26;

		// * Draw Horizental line
		paint.setColor(Color.rgb(140, 140, 140));
		int i;
		for (i = 0; i < 4; i++)
			canvas.drawLine(FirstSpace / 2 + Xaxis_Offset, LineSpace * i + LineSpace, RowSpace * 26, LineSpace * i + LineSpace, paint);

		paint.setColor(Color.rgb(50, 50, 50));
		// A 2 px dark x axis, drawn over the lowest row line.
		for (i = 0; i < 2; i++)
			canvas.drawLine(FirstSpace / 2 + Xaxis_Offset, LineSpace * 4 + LineSpace + i, RowSpace * 26, LineSpace * 4 + LineSpace + i, paint);

		// A 2 px y axis that moves with Xaxis_Offset.
		for (i = 0; i < 2; i++)
			canvas.drawLine(FirstSpace / 2 + Xaxis_Offset - i, LineSpace / 2, FirstSpace / 2 + Xaxis_Offset - i, LineSpace * 4 + LineSpace + 1, paint);

		if (isHeartRate)
		{
			// Right-hand axis for the heart-rate scale, 10 px inside the screen width.
			for (i = 0; i < 2; i++)
				canvas.drawLine(ScreenWidth + Xaxis_Offset - i - 10, LineSpace / 2, ScreenWidth + Xaxis_Offset - i - 10, LineSpace * 4 + LineSpace + 1, paint);
		}

		// * Draw vertical line
		for (i = 1; i < 26; i++)
		{
			for (int j = 0; j < 2; j++)
			{
				// Tick i sits at (i − 1) hour widths plus 5/4 × FirstSpace; ticks left of the y
				// axis are not drawn.
				if (((i - 1) * RowSpace + FirstSpace + (FirstSpace / 4)) >= Xaxis_Offset + (FirstSpace / 2))
					canvas.drawLine((i - 1) * RowSpace + FirstSpace + j + (FirstSpace / 4), LineSpace * 4 + LineSpace + 1, (i - 1) * RowSpace + FirstSpace + j + (FirstSpace / 4),
							LineSpace * 4 + LineSpace + (getHeight() / 24), paint);
			}
		}

		// * Draw heightlights for graph scale changes
		int Barspace = 0;
		// Barspace is the width of one data slot: half an hour at zoom 0, a quarter at 1, a
		// twelfth at 2 and a sixtieth at 3.
		if (Zoom == 0)
		{
			Barspace = RowSpace / 2;
		}
		else if (Zoom == 1)
		{
			Barspace = RowSpace / 4;
			for (i = 1; i < 25; i++)
			{
				for (int j = 1; j < 4; j++)
				{
					if (((RowSpace * i) + ((RowSpace * j) / 4) + (FirstSpace / 4)) >= Xaxis_Offset + (FirstSpace / 2))
						canvas.drawLine((RowSpace * i) + ((RowSpace * j) / 4) + (FirstSpace / 4), LineSpace * 4 + LineSpace + 1, (RowSpace * i) + ((RowSpace * j) / 4) + (FirstSpace / 4), LineSpace
								* 4 + LineSpace + (getHeight() / 48), paint);
				}
			}
		}
		else if (Zoom == 2)
		{
			// Minor ticks at 2 and 3 split each hour into sixths, so they fall every two slots.
			Barspace = RowSpace / 12;
			for (i = 1; i < 25; i++)
			{
				for (int j = 1; j < 6; j++)
				{
					if (((i - 1) * RowSpace + FirstSpace + (RowSpace * j) / 6 + (FirstSpace / 4)) >= Xaxis_Offset + (FirstSpace / 2))
						canvas.drawLine((i - 1) * RowSpace + FirstSpace + (RowSpace * j) / 6 + (FirstSpace / 4), LineSpace * 4 + LineSpace + 1, (i - 1) * RowSpace + FirstSpace + (RowSpace * j) / 6
								+ (FirstSpace / 4), LineSpace * 4 + LineSpace + (getHeight() / 48), paint);
				}
			}
		}
		else if (Zoom == 3)
		{
			Barspace = RowSpace / 60;
			for (i = 1; i < 25; i++)
			{
				for (int j = 1; j < 6; j++)
				{
					if (((i - 1) * RowSpace + FirstSpace + (RowSpace * j) / 6 + (FirstSpace / 4)) >= Xaxis_Offset + (FirstSpace / 2))
						canvas.drawLine((i - 1) * RowSpace + FirstSpace + (RowSpace * j) / 6 + (FirstSpace / 4), LineSpace * 4 + LineSpace + 1, (i - 1) * RowSpace + FirstSpace + (RowSpace * j) / 6
								+ (FirstSpace / 4), LineSpace * 4 + LineSpace + (getHeight() / 48), paint);
				}
			}

		}

		// With ScreenWidth 1080 at zoom 2: hour width 135, Barspace 11, and (int)(5 × 0.99) = 4,
		// so each bar spans about 4 px either side of its slot.
		int Barwidth = (int) ((Barspace / 2) * 0.99);

		// * Draw horizental Text;
		paint.setTextSize(getHeight() / 20);
		int Textwidth;
		for (i = 0; i < 24; i++)
		{
			Textwidth = (int) paint.measureText(TimeString[i], 0, TimeString[i].length());
			// Label i is centred under tick i + 1, so only the labels "0" to "23" are drawn.
			if (((RowSpace * i) + FirstSpace + (FirstSpace / 4)) >= Xaxis_Offset + (FirstSpace / 2))
				canvas.drawText(TimeString[i], (RowSpace * i) + FirstSpace + (FirstSpace / 4) - (Textwidth / 2), LineSpace * 4 + LineSpace + (getHeight() / 20) + (getHeight() / 24), paint);
		}

		// * Get Max data in data set
		int Max_Value = 0;
		if (Data != null)
		{
			if (Data.size() > 0)
			{
				for (i = 0; i < Data.size(); i++)
				{
					// The largest value sets the scale; with empty data nothing in this branch
					// runs and the scale stays 0.
					int temp = (Integer) Data.get(i).get("Data_Value");
					if (Max_Value < temp)
						Max_Value = temp;
				}

				// The first and last entries set the scroll span, so the list is taken to be in
				// slot order.
				FirstLocation = (Integer) Data.get(0).get("Data_Time_5min");
				LastLocation = (Integer) Data.get(Data.size() - 1).get("Data_Time_5min");
				if (Zoom == 0)// * 30min
				{
					FirstLocation = (FirstLocation * Barspace) + FirstSpace;
					LastLocation = (LastLocation * Barspace) + FirstSpace;
				}
				else if (Zoom == 1)// * 15min
				{
					FirstLocation = (FirstLocation * Barspace) + FirstSpace;
					LastLocation = (LastLocation * Barspace) + FirstSpace;
				}
				else if (Zoom == 2)// * 5min
				{
					FirstLocation = (FirstLocation * Barspace) + FirstSpace;
					LastLocation = (LastLocation * Barspace) + FirstSpace;
				}
				else if (Zoom == 3)// * 1min
				{
					FirstLocation = (FirstLocation * Barspace) + FirstSpace;
					LastLocation = (LastLocation * Barspace) + FirstSpace;
				}

				// Rounds the maximum up to a neat top label: 3 → 4, 9 → 10, 10 → 20, 73 → 80, 345
				// → 400. Values over 100000 stay as they are, and the result is at least 4, so the
				// bar-height division has a nonzero divisor.
				if (Max_Value <= 4)
					Max_Value = 4;
				else if (Max_Value <= 8)
					Max_Value = 8;
				else if (Max_Value < 10)
					Max_Value = 10;
				else if (Max_Value <= 100)
					Max_Value = (Max_Value - (Max_Value % 20)) + ((Max_Value % 20) == 0 ? 0 : 20);
				else if (Max_Value <= 1000)
					Max_Value = (Max_Value - (Max_Value % 100)) + ((Max_Value % 100) == 0 ? 0 : 100);
				else if (Max_Value <= 10000)
					Max_Value = (Max_Value - (Max_Value % 1000)) + ((Max_Value % 1000) == 0 ? 0 : 1000);
				else if (Max_Value <= 100000)
					Max_Value = (Max_Value - (Max_Value % 10000)) + ((Max_Value % 10000) == 0 ? 0 : 10000);

				// * Grab data in data set
				paint.setColor(Color.rgb(242, 125, 0));
				// setColor also resets alpha to 255, so alpha has to be set after it.
				paint.setAlpha(180);
				for (i = 0; i < Data.size(); i++)
				{
					int NumberOfBar = (Integer) Data.get(i).get("Data_Time_5min");
					int NumberOfData = (Integer) Data.get(i).get("Data_Value");

					int DrawSpace = 0;
					int tunning = 0;
					if (Zoom == 0)// * 30min
					{
						// Two slots per hour: slot 5 lands one Barspace into hour 2.
						DrawSpace = ((NumberOfBar % 2) * Barspace) + ((NumberOfBar / 2) * RowSpace);
					}
					else if (Zoom == 1)// * 15min
					{
						DrawSpace = ((NumberOfBar % 4) * Barspace) + ((NumberOfBar / 4) * RowSpace);
						if (NumberOfBar % 4 == 0)
							tunning = 1;
						else
							tunning = 0;

					}
					else if (Zoom == 2)// * 5min
					{
						// Slot pairs align with the sixth-hour ticks: with a 135 px hour, slot 27
						// gives 1 × 22 + 1 × 11 + 2 × 135 = 303.
						DrawSpace = (((NumberOfBar % 12) / 2) * (RowSpace / 6)) + ((NumberOfBar % 2) * (RowSpace / 12)) + ((NumberOfBar / 12) * RowSpace);
						if (NumberOfBar % 12 == 0)
							tunning = 1;
						else
							tunning = 0;
					}
					else if (Zoom == 3)// * 1min
					{
						DrawSpace = ((NumberOfBar % 60) * Barspace) + ((NumberOfBar / 60) * RowSpace);
						if (NumberOfBar % 12 == 0)
							tunning = 1;
						else
							tunning = 0;
					}

					// The top is scaled so the maximum reaches the top grid line: LineSpace 100,
					// value 60, scale 80 gives 500 − 300 = 200. tunning extends the left edge by
					// one pixel.
					Rect rect = new Rect(FirstSpace / 4 + FirstSpace + DrawSpace - Barwidth - tunning, LineSpace * 5 - (NumberOfData * 4 * LineSpace / Max_Value), FirstSpace / 4 + FirstSpace + DrawSpace
							+ Barwidth, LineSpace * 4 + LineSpace);
					
					// The test uses the slot centre, not the bar's left edge, so a bar straddling
					// the y axis is still drawn.
					if ((FirstSpace / 4 + FirstSpace + DrawSpace - tunning) >= Xaxis_Offset + (FirstSpace / 2))
						canvas.drawRect(rect, paint);
				}
			}
		}

		int HRMax_Value = 0;
		if (HRData != null)
		{
			if (isHeartRate)
			{
				if (HRData.size() > 0)
				{
					for (i = 0; i < HRData.size(); i++)
					{
						int temp = (Integer) HRData.get(i).get("Data_Value");
						// 255 entries are left out of the maximum.
						if (HRMax_Value < temp && temp != 255)
						{
							HRMax_Value = temp;
						}
					}

					// The same rounding as the bars, but only in steps of 20 up to 1000.
					if (HRMax_Value <= 4)
						HRMax_Value = 4;
					else if (HRMax_Value <= 8)
						HRMax_Value = 8;
					else if (HRMax_Value < 10)
						HRMax_Value = 10;
					else if (HRMax_Value <= 1000)
						HRMax_Value = (HRMax_Value - (HRMax_Value % 20)) + ((HRMax_Value % 20) == 0 ? 0 : 20);

					paint.setColor(Color.rgb(242, 125, 0));
					paint.setAlpha(180);

					int LastCircle = 0;

					paint.setColor(Color.rgb(255, 0, 0));
					paint.setStrokeWidth(3);

					boolean smoothCurve = true;
					if (smoothCurve)
					{
						ArrayList<ArrayList<Point>> MultiArc = new ArrayList<ArrayList<Point>>();
						ArrayList<Point> ArcLine = new ArrayList<Point>();

						for (i = 0; i < HRData.size(); i++)
						{
							int NumberOfBar = (Integer) HRData.get(i).get("Data_Number_Bar");
							int NumberOfData = (Integer) HRData.get(i).get("Data_Value");

							int DrawSpace = 0;
							if (Zoom == 0)// * 30min
							{
								DrawSpace = ((NumberOfBar % 2) * Barspace) + ((NumberOfBar / 2) * RowSpace);
							}
							else if (Zoom == 1)// * 15min
							{
								DrawSpace = ((NumberOfBar % 4) * Barspace) + ((NumberOfBar / 4) * RowSpace);
							}
							else if (Zoom == 2)// * 5min
							{
								DrawSpace = (((NumberOfBar % 12) / 2) * (RowSpace / 6)) + ((NumberOfBar % 2) * (RowSpace / 12)) + ((NumberOfBar / 12) * RowSpace);
							}
							else if (Zoom == 3)// * 1min
							{
								DrawSpace = ((NumberOfBar % 60) * Barspace) + ((NumberOfBar / 60) * RowSpace);
							}
							else if (Zoom == -1)
							{
								DrawSpace = ((NumberOfBar % 4) * Barspace) + ((NumberOfBar / 4) * RowSpace);
							}

							// Only values above 5 other than 255 become points; 0, 1, 4 and 5 are
							// dropped without splitting the line.
							if (NumberOfData > 5 && NumberOfData != 255)
							{
								// Records the index before the latest plotted entry; it later sets
								// LastLocation.
								LastCircle = (i - 1);
								Point data = new Point();
								data.x = FirstSpace / 4 + FirstSpace + DrawSpace;
								data.y = (LineSpace * 5) - (NumberOfData * 4 * LineSpace / HRMax_Value);
								ArcLine.add(data);
							}

							// 2, 3 and 255 close the current run, so the line has a gap there.
							if (NumberOfData == 2 || NumberOfData == 3 || NumberOfData == 255)
							{
								MultiArc.add(ArcLine);
								ArcLine = new ArrayList<Point>();
							}
						}
						// The final run is always added, even when empty; empty runs are skipped
						// below.
						MultiArc.add(ArcLine);

						paint.setDither(true);
						paint.setStrokeJoin(Paint.Join.ROUND);
						// Rounds the joints of each polyline within a 30 px radius.
						paint.setPathEffect(new CornerPathEffect(30));
						paint.setAntiAlias(true);

						for (int j = 0; j < MultiArc.size(); j++)
						{
							boolean first = true;
							// Runs of two or more points become a stroked path and single points a
							// filled dot of radius 5.
							if (MultiArc.get(j).size() > 1)
							{
								paint.setStyle(Paint.Style.STROKE);
								Path path = new Path();
								for (i = 0; i < MultiArc.get(j).size(); i++)
								{
									Point point = MultiArc.get(j).get(i);
									// The path starts at the first point right of the y axis, so
									// hidden points do not pull a line across it.
									if (point.x >= Xaxis_Offset + (FirstSpace / 2))
									{
										if (first)
										{
											first = false;
											path.moveTo(point.x, point.y);
										}
										else
										{
											path.lineTo(point.x, point.y);
										}
									}
								}
								canvas.drawPath(path, paint);
							}
							else if (MultiArc.get(j).size() > 0)
							{
								paint.setStyle(Paint.Style.FILL);
								Point point = MultiArc.get(j).get(0);
								if (point.x >= Xaxis_Offset + (FirstSpace / 2))
									canvas.drawCircle(point.x, point.y, 5, paint);
							}
						}
					}

					// The text below is drawn with this paint, so the fill style is restored.
					paint.setStyle(Paint.Style.FILL);

					// In heart-rate mode these overwrite the bar span. LastLocation uses a list
					// index times Barspace, not a slot number.
					FirstLocation = 0 * Barspace + FirstSpace;
					LastLocation = LastCircle * Barspace + FirstSpace;
				}
			}
		}

		paint.setColor(Color.rgb(140, 140, 140));
		paint.setTextSize(getHeight() / 15);

		// * Draw vertical text;
		if (Max_Value == 0)
		{
			// With no bar data only a "0" is drawn at the top row.
			String ValueTitle = String.valueOf(Max_Value);
			canvas.drawText(ValueTitle, FirstSpace / 2 + (FirstSpace / 4) + Xaxis_Offset, LineSpace - (LineSpace / 5) + (getHeight() / 38), paint);
		}
		else
		{
			// Labels for rows 1 to 4 are the maximum, 3/4, 1/2 and 1/4 of it, with integer
			// division: 80 gives 80, 60, 40, 20.
			String[] ValueTitle = new String[4];
			if (isInteger)
			{
				ValueTitle[0] = String.valueOf(Max_Value);
				ValueTitle[1] = String.valueOf(Max_Value * 3 / 4);
				ValueTitle[2] = String.valueOf(Max_Value / 2);
				ValueTitle[3] = String.valueOf(Max_Value / 4);
			}
			else
			{
				// Values are divided by 100 with two decimals, so 400 gives 4.00, 3.00, 2.00,
				// 1.00; String.format uses the default locale, so the decimal mark can be a comma.
				double Max_Value_d = Max_Value;
				ValueTitle[0] = String.format("%.2f", Max_Value_d / 100);
				ValueTitle[1] = String.format("%.2f", (3 * Max_Value_d) / 400);
				ValueTitle[2] = String.format("%.2f", Max_Value_d / 100 / 2);
				ValueTitle[3] = String.format("%.2f", Max_Value_d / 100 / 4);
			}
			for (i = 0; i < 4; i++)
				canvas.drawText(ValueTitle[i], FirstSpace / 2 + (FirstSpace / 4) + Xaxis_Offset, (i + 1) * LineSpace - (LineSpace / 5) + (getHeight() / 38), paint);
		}

		paint.setColor(Color.rgb(40, 40, 40));
		paint.setTextSize(getHeight() / 18);

		// * Draw Unit title
		canvas.drawText(UnitTitle, FirstSpace / 2 + (FirstSpace / 4) + Xaxis_Offset, LineSpace - (LineSpace / 5) + (getHeight() / 38) - (getHeight() / 13), paint);

		paint.setColor(Color.rgb(40, 40, 40));
		String TimeTitle = "Time (hour)";
		Textwidth = (int) paint.measureText(TimeTitle, 0, TimeTitle.length());
		// Centred on the first screen width plus Xaxis_Offset, below the hour labels.
		canvas.drawText(TimeTitle, (ScreenWidth / 2) + Xaxis_Offset - Textwidth / 2, LineSpace * 6 + (getHeight() / 20), paint);

		// * Draw intervel title
		String LineDivision = "";
		if (Zoom == 0)
			LineDivision = "/30 min";
		else if (Zoom == 1)
			LineDivision = "/15 min";
		else if (Zoom == 2)
			LineDivision = "/5 min";
		else if (Zoom == 3)
			LineDivision = "/1 min";

		// Measured at the unit title's text size, so the interval label starts 1.2 widths after
		// the title.
		Textwidth = (int) paint.measureText(UnitTitle, 0, UnitTitle.length());
		canvas.drawText(LineDivision, FirstSpace / 2 + (FirstSpace / 4) + Xaxis_Offset + (float) (Textwidth * 1.2), LineSpace - (LineSpace / 5) + (getHeight() / 38) - (getHeight() / 13), paint);

		if (isHeartRate)
		{
			String HRUnitTitle = "bpm";
			paint.setColor(Color.rgb(255, 0, 0));
			paint.setTextSize(getHeight() / 18);

			// This width also places the heart-rate scale labels below.
			Textwidth = (int) paint.measureText(HRUnitTitle, 0, HRUnitTitle.length());
			canvas.drawText(HRUnitTitle, (float) (ScreenWidth - Textwidth * 1.3 + Xaxis_Offset), LineSpace - (LineSpace / 5) + (getHeight() / 38) - (getHeight() / 13), paint);

			paint.setColor(Color.rgb(255, 0, 0));
			paint.setTextSize(getHeight() / 15);

			// HRMax_Value is still 0 only when there is no heart-rate data, so a single "0" is drawn.
			if (HRMax_Value == 0)
			{
				String ValueTitle = String.valueOf(HRMax_Value);
				// At −1 × the "bpm" width, while the four labels below use −1.2 ×.
				canvas.drawText(ValueTitle, ScreenWidth - Textwidth + Xaxis_Offset, LineSpace * 1 - (LineSpace / 5) + (getHeight() / 38), paint);
			}
			else
			{
				String[] ValueTitle = new String[4];
				// Integer quarters as for the bars: 140 gives 140, 105, 70, 35.
				ValueTitle[0] = String.valueOf(HRMax_Value);
				ValueTitle[1] = String.valueOf(HRMax_Value * 3 / 4);
				ValueTitle[2] = String.valueOf(HRMax_Value / 2);
				ValueTitle[3] = String.valueOf(HRMax_Value / 4);
				for (i = 0; i < 4; i++)
					canvas.drawText(ValueTitle[i], (float) (ScreenWidth - Textwidth * 1.2 + Xaxis_Offset), (i + 1) * LineSpace - (LineSpace / 5) + (getHeight() / 38), paint);
			}
		}
	}
}
