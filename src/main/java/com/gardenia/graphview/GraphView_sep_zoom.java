/*
 * Draws a wide, horizontally scrolled 24-hour chart: bars for the per-interval values in Data and,
 * when isHeartRate is set, a red line from HRData against a second scale on the right. The caller
 * sets ScreenWidth before layout, because onMeasure makes the view about 16.3 screen widths wide.
 * SetZoomsize, SetXOffset, SetDataSet and SetIsHeartRate each trigger a redraw. onDraw derives all
 * spacing from ScreenWidth, the view height and Zoom, then draws the grid, ticks, bars, labels and
 * heart-rate line, and stores the pixel values that GetMaxWidth, ScrollLocation and
 * LastScrollLocation return. Every data entry must map "Data_Number_Bar" and "Data_Value" to
 * Integers, or the casts in onDraw fail.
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

public class GraphView_sep_zoom extends View{

	
	/**
	 * When false, the left-axis labels show the rounded scale divided by 100 with two decimals
	 * instead of whole numbers.
	 */
	private boolean isInteger = true;
	
	/**
	 * Every horizontal spacing and the measured width derive from this, so with the default 0 the
	 * chart collapses to nothing.
	 */
	private int ScreenWidth = 0;
	
	/**
	 * Values 0 to 3 give 30, 15, 5 and 1 minute per bar; any other value leaves RowSpace and
	 * Barspace at 0.
	 */
	private int Zoom = 0;
	/**
	 * Axes, axis labels and titles are shifted by this amount, and bars, ticks and curve points
	 * left of Xaxis_Offset+FirstSpace/2 are skipped, so the axes stay in place over the scrolled
	 * content.
	 */
	private int Xaxis_Offset = 0;
	private int Max_X_Value = 0;
	
	/**
	 * Pixel x of the first and last Data entries; onDraw resets them and recomputes them on every
	 * pass.
	 */
	private int FirstLocation = 0;
	private int LastLocation = 0;
	
	private String UnitTitle = "Steps";
	
	/**
	 * Filled with "0" to "24" in onMeasure; onDraw reads the first 24 entries, so it relies on a
	 * measure pass having run.
	 */
	private String[] TimeString = new String[25];
	
	private ArrayList<HashMap<String, Object>> Data = null;
	private ArrayList<HashMap<String, Object>> HRData = null;
	
	boolean isHeartRate = false;
	
	public GraphView_sep_zoom (Context context){
		super(context);
	}
	
	public GraphView_sep_zoom (Context context, AttributeSet attrs){
		super(context, attrs);
		}
	
	public int GetMaxWidth(){
		return Max_X_Value;
	}
	
	public void SetInteger(boolean sel){
		isInteger = sel;
	}
	
	public void SetScreenWidth(int width){
		ScreenWidth = width;
	}

	public void SetUnitTitle(String unit){
		UnitTitle = unit;
	}
	
	public void SetZoomsize(int Zoom_size){
		Zoom = Zoom_size;
		invalidate();		
	}
	
	/**
	 * The subtraction is stored, so repeated calls keep lowering the value until the next onDraw
	 * recomputes it, e.g. 350 gives 250, then 150, then 50.
	 */
	public int ScrollLocation(){
		if(FirstLocation > 100)
			FirstLocation -= 100;

		return FirstLocation;
	}
	
	public void SetIsHeartRate(boolean sel){
		isHeartRate = sel;
		invalidate();
	}
	
	/**
	 * Same stored decrement as ScrollLocation, applied to the last entry's position.
	 */
	public int LastScrollLocation(){	
		if(LastLocation > 100)
			LastLocation -= 100;
		
		return LastLocation;
	}
	
	public void SetXOffset(int offset){
		Xaxis_Offset = offset;
		invalidate();
	}
	
	public void SetDataSet(ArrayList<HashMap<String, Object>> setData, ArrayList<HashMap<String, Object>> hrData){
		Data = setData;
		HRData = hrData;
		invalidate();
	}
	
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec){
		
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// Width comes from ScreenWidth rather than the measure spec, so the parent's width
		// constraint is ignored.
		int width = ScreenWidth;
		int height = getMeasuredHeight();
		
		int widthWithoutPadding = width - getPaddingLeft() - getPaddingRight();
		int heightWithoutPadding = height - getPaddingTop() - getPaddingBottom();
		
		for(int i=0; i<25; i++)
			TimeString[i] = String.valueOf(i);

		// Example: ScreenWidth 1080 with no padding gives a measured width of 17604.
		setMeasuredDimension((int)(widthWithoutPadding * 16.3), heightWithoutPadding);
	}
	protected void onSizeChanged(int w, int h, int oldw, int oldh){
		super.onSizeChanged(w, h, oldw, oldh);
	}
	protected void onDraw(Canvas canvas){
		super.onDraw(canvas);
			
		FirstLocation = 0;
		LastLocation = 0;
		
		Paint paint = new Paint();
		paint.setFlags(Paint.ANTI_ALIAS_FLAG);
		paint.setStyle(Paint.Style.FILL);		//default : FILL
		
		Paint paint_null = new Paint();
		paint_null.setFlags(Paint.ANTI_ALIAS_FLAG);
		paint_null.setStyle(Paint.Style.FILL);
		paint_null.setAlpha(0);
		
		// The baseline sits at 5*LineSpace and the four grid lines at 1 to 4 LineSpace; e.g.
		// height 600 gives (600-50)/6 = 91 and a baseline at 455.
		int LineSpace = (getHeight() - (getHeight()/12))/6;	
		int RowSpace = 0;
		// Left margin; hour k's tick and label sit at k*RowSpace + FirstSpace + FirstSpace/4.
		int FirstSpace = ScreenWidth/12;
		
		
		// RowSpace is the pixel width of one hour at the chosen zoom.
		if(Zoom == 0){
			RowSpace= ScreenWidth / 12;
		}else if(Zoom == 1){
			RowSpace= ScreenWidth / 12;
		}else if(Zoom == 2){
			RowSpace= (ScreenWidth / 8);
		}else if(Zoom == 3){
			RowSpace= (int) (ScreenWidth / 1.5);
		}
			
		// Twenty-six hours of width, which covers the 24 hour slots plus the margins.
		Max_X_Value = RowSpace * 26;
		
	
		
		/** drawing the horizontal grid lines **/
		paint.setColor(Color.rgb(140, 140, 140));
		for(int i=0; i<4; ++i){
			canvas.drawLine(Xaxis_Offset+FirstSpace/2,LineSpace*i + LineSpace,RowSpace * 26,LineSpace*i + LineSpace,paint);
		}
		
		paint.setColor(Color.rgb(50, 50, 50));
		for(int i=0; i<2; ++i)
			canvas.drawLine(Xaxis_Offset+FirstSpace/2, LineSpace*4 + LineSpace+i, RowSpace * 26, (LineSpace*4 + LineSpace)+i, paint);
		
		// Left axis, two pixels wide, from half a LineSpace down to just below the baseline.
		for(int i=0; i<2; ++i)
			canvas.drawLine(Xaxis_Offset+FirstSpace/2 - i, LineSpace/2, Xaxis_Offset+FirstSpace/2 - i, LineSpace*4 + LineSpace+1, paint);

		//right axis for heart rate
		if(isHeartRate)
			for(int i=0; i<2; ++i)
				canvas.drawLine(ScreenWidth+Xaxis_Offset-i-10, LineSpace/2, ScreenWidth+Xaxis_Offset-i-10, LineSpace*4 + LineSpace+1, paint);
		

		//big line
		for(int i=1; i<26; ++i){
			// Example: ScreenWidth 1200 at zoom 0 puts the 25 hour ticks at x = 125, 225, ...,
			// 2525.
			for(int j=0; j<2; ++j)
				if((i-1) * RowSpace + FirstSpace + FirstSpace/4 >= Xaxis_Offset+FirstSpace/2 )
					canvas.drawLine(((i-1) * RowSpace + FirstSpace)+j + FirstSpace/4, LineSpace*4 + LineSpace+1, ((i-1) * RowSpace + FirstSpace)+j+ FirstSpace/4, LineSpace*4 + LineSpace + (getHeight()/24), paint);
		}
		
		int Barspace = 0;

		
		// Barspace is the width of one interval: a half, quarter, twelfth or sixtieth of an hour.
		if(Zoom == 0){
			Barspace = RowSpace/2;
		}
		else if(Zoom == 1){
			// At this zoom RowSpace equals FirstSpace, so RowSpace*i lands on the same base as
			// hour tick i+1 and the three minor ticks fall on the quarter hours.
			Barspace = RowSpace/4;
			
			//draw small line
			for(int i=1; i<25; ++i)
				for(int j=1; j<4; ++j)
					if(RowSpace*i + ((RowSpace) * j)/4 + FirstSpace/4 >= Xaxis_Offset+FirstSpace/2 )
						canvas.drawLine((RowSpace*i + ((RowSpace) * j)/4)+ FirstSpace/4, LineSpace*4 + LineSpace+1, (RowSpace*i + ((RowSpace) * j)/4)+ FirstSpace/4, LineSpace*4 + LineSpace + (getHeight()/48), paint);
		}
		else if(Zoom == 2){
			Barspace = RowSpace/12;
			// Five minor ticks split each hour into sixths; zoom 3 uses the same sixths.
			for(int i=1; i<25; ++i)
				for(int j=1; j<6; ++j)
					if((i-1) * RowSpace +  FirstSpace + (RowSpace * j / 6) + FirstSpace/4>=Xaxis_Offset+FirstSpace/2)
						canvas.drawLine((i-1) * RowSpace + ((RowSpace) * j/6) + FirstSpace + FirstSpace/4 , LineSpace*4 + LineSpace+1, (i-1) * RowSpace + ((RowSpace) * j/6) + FirstSpace + FirstSpace/4, LineSpace*4 + LineSpace + (getHeight()/48), paint);
		}
		else if(Zoom == 3){
			Barspace = RowSpace/60;
			for(int i=1; i<25; ++i)
				for(int j=1; j<6; ++j)
				if((i-1) * RowSpace +  FirstSpace + (RowSpace * j / 6) + FirstSpace/4>=Xaxis_Offset+FirstSpace/2)
					canvas.drawLine((i-1) * RowSpace + ((RowSpace) * j/6) + FirstSpace + FirstSpace/4 , LineSpace*4 + LineSpace+1, (i-1) * RowSpace + ((RowSpace) * j/6) + FirstSpace + FirstSpace/4, LineSpace*4 + LineSpace + (getHeight()/48), paint);
		}

		// Barwidth is a half-width; bars span DrawSpace ± Barwidth, so at Barspace 50 a bar is
		// 2*24 = 48 pixels wide.
		int Barwidth = (int) (Barspace/2 * 0.99);

		//time string
		paint.setTextSize(getHeight()/20);
		// Label i is centred on hour tick i+1, which is at RowSpace*i + FirstSpace + FirstSpace/4.
		for(int i=0; i<24; ++i){
			int Textwidth = (int)paint.measureText(TimeString[i], 0, TimeString[i].length());

			if(RowSpace * i + FirstSpace + FirstSpace/4>= Xaxis_Offset+FirstSpace/2)
				canvas.drawText(TimeString[i], RowSpace * i + FirstSpace + FirstSpace/4 - Textwidth/2, LineSpace*4 + LineSpace + (getHeight()/20) + (getHeight()/24), paint);
		}		
		
		/** drawing the bar **/
		int Max_Value = 0;
		if(Data!=null)
			if(Data.size()>0){
			
			//calculate max value
			for(int i=0; i<Data.size();++i){
				// Max_Value starts at 0, so negative values never raise the scale.
				int temp = (Integer)Data.get(i).get("Data_Value");

				if(Max_Value < temp)
					Max_Value = temp;
			}
			
			
			
			// Only the first and last list entries are read, and each is converted to x = bar
			// number * Barspace + FirstSpace.
			FirstLocation = (Integer)Data.get(0).get("Data_Number_Bar");
			LastLocation = (Integer)Data.get(Data.size()-1).get("Data_Number_Bar");
			
			if(Zoom == 0){
				FirstLocation = FirstLocation*Barspace+FirstSpace;
				LastLocation = LastLocation * Barspace+FirstSpace;
					
			}
			else if(Zoom == 1){
				FirstLocation = FirstLocation*Barspace+FirstSpace;
				LastLocation = LastLocation * Barspace+FirstSpace;
			}
			else if(Zoom == 2){
				FirstLocation = FirstLocation*Barspace+FirstSpace;
				LastLocation = LastLocation * Barspace+FirstSpace;
			}
			else if(Zoom == 3){
				FirstLocation = FirstLocation*Barspace+FirstSpace;
				LastLocation = LastLocation * Barspace+FirstSpace;
			}
			
		
			// Rounds the scale up to a readable top value, e.g. 9 gives 10, 73 gives 80, 4321
			// gives 5000; values above 100000 stay unrounded.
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
			
			
			//drawing bar chart
			paint.setColor(Color.rgb(242, 125, 0));
			// setColor resets alpha, so the translucency must be applied after it.
			paint.setAlpha(180);

			
			for(int i=0; i<Data.size(); ++i){
				int NumberOfBar = (Integer)Data.get(i).get("Data_Number_Bar");
				int NumberOfData = (Integer)Data.get(i).get("Data_Value");
				int DrawSpace = 0;
				int tunning = 0;

				if(Zoom == 0){
					// Example at zoom 0 with RowSpace 100 and Barspace 50: bar 5 gives 1*50 +
					// 2*100 = 250, centred at x = 25 + 100 + 250 = 375.
					DrawSpace = (NumberOfBar%2) * Barspace + (NumberOfBar/2) * RowSpace;
				}
				else if(Zoom == 1){
					DrawSpace = (NumberOfBar%4) * Barspace + (NumberOfBar/4) * RowSpace;
					
					// The first bar of each group of four extends its left edge one extra pixel.
					if(NumberOfBar%4 == 0)
						tunning = 1;
					else
						tunning = 0;
					
				}
				else if(Zoom == 2){
					// Twelve bars per hour: each pair shares one sixth of an hour, and odd bars
					// move one twelfth further; e.g. RowSpace 150 and bar 27 give 25 + 12 + 300 =
					// 337.
					DrawSpace = ((NumberOfBar % 12)/2) * (RowSpace/6) + ((NumberOfBar%2) * (RowSpace/12)) + (NumberOfBar/12) * RowSpace;
					
					if(NumberOfBar%12 == 0)
						tunning = 1;
					else
						tunning = 0;
				}
				else if(Zoom == 3){
					DrawSpace = (NumberOfBar%60) * Barspace + (NumberOfBar/60) * RowSpace;
					
					if(NumberOfBar%12 == 0)
						tunning = 1;
					else
						tunning = 0;
				}

				// Height scales linearly from the baseline at 5*LineSpace; a value equal to
				// Max_Value reaches the top grid line at LineSpace.
				Rect rect = new Rect(FirstSpace/4 + FirstSpace + DrawSpace-Barwidth-tunning, LineSpace*5-((NumberOfData*4*LineSpace)/Max_Value), FirstSpace/4 + FirstSpace + DrawSpace+Barwidth, LineSpace*4 + LineSpace );
				
				if(FirstSpace/4 + FirstSpace + DrawSpace-tunning >= Xaxis_Offset+FirstSpace/2)
				canvas.drawRect(rect, paint);
	
			}	
		}
			
			paint.setColor(Color.rgb(140, 140, 140));
			paint.setTextSize(getHeight()/15);
			
			// Max_Value stays 0 when Data is null or empty, or when no value is above 0, so only a
			// single "0" label is drawn.
			if(Max_Value==0){
				String ValueTitle = String.valueOf(Max_Value);					
				
				canvas.drawText(ValueTitle, FirstSpace/2 + FirstSpace/4 + Xaxis_Offset, LineSpace-(LineSpace/5) + getHeight()/38 , paint);				
			}else{
				//drawing Max Value	
				String[] ValueTitle = new String[4];
				
				if(isInteger){
					ValueTitle[0] = String.valueOf(Max_Value);
					ValueTitle[1] = String.valueOf(Max_Value*3/4);
					ValueTitle[2] = String.valueOf(Max_Value/2);
					ValueTitle[3] = String.valueOf(Max_Value/4);
				}
				else{
					double Max_Value_d = Max_Value;
					// Example: Max_Value 250 gives "2.50", "1.88", "1.25", "0.63"; String.format
					// uses the default locale's decimal separator.
					ValueTitle[0] = String.format("%.2f", Max_Value_d/100);
					ValueTitle[1] = String.format("%.2f", (3*Max_Value_d)/400);
					ValueTitle[2] = String.format("%.2f", (Max_Value_d/100)/2);
					ValueTitle[3] = String.format("%.2f", (Max_Value_d/100)/4);
				}
				
				for(int i=0; i<4; ++i){					
					canvas.drawText(ValueTitle[i], FirstSpace/2 + FirstSpace/4 + Xaxis_Offset, LineSpace*(i+1)-(LineSpace/5) + getHeight()/38 , paint);				
				}
			}
			
			
			//drawing Unit TItle	
			
			paint.setColor(Color.rgb(40,40,40));
			paint.setTextSize(getHeight()/18);
			
			// The unit title sits height/13 above the top value label.
			canvas.drawText(UnitTitle, FirstSpace/2 + FirstSpace/4 + Xaxis_Offset, LineSpace-(LineSpace/5) + getHeight()/38 - getHeight()/13, paint);

			
			
			//drawing Time equipment
		
			//TitleText               							
			
			paint.setColor(Color.rgb(40,40,40));
			
			String TimeTitle = "Time (hour)";
		
			int Textwidth = (int)paint.measureText(TimeTitle, 0, TimeTitle.length());
			
			// Centred on the visible screen width, shifted by Xaxis_Offset like the axes.
			canvas.drawText(TimeTitle ,ScreenWidth/2 +Xaxis_Offset-Textwidth/2, LineSpace*6 + (getHeight()/20), paint);

			String LineDivision = "";
			
			if(Zoom == 0){
				LineDivision = "/30 min";
			}
			else if(Zoom == 1){
				LineDivision = "/15 min";
			}
			else if(Zoom == 2){
				LineDivision = "/5 min";
			}
			else if(Zoom == 3){
				LineDivision = "/1 min";
			}
			
			// The interval label is placed 1.2 times the unit title's width to the right of where
			// the title starts.
			Textwidth = (int)paint.measureText(UnitTitle, 0, UnitTitle.length());
			canvas.drawText(LineDivision, (float)(FirstSpace/2 + FirstSpace/4 + Xaxis_Offset)+(float)(Textwidth*1.2), LineSpace-(LineSpace/5) + getHeight()/38 - getHeight()/13 , paint);

			
			
			
			/* if there is no need to show heart rate, don't process HRData */
			
			int HRMax_Value = 0;
			
			// The heart-rate scale and line are built only when isHeartRate is set; HRMax_Value
			// otherwise stays 0.
			if(HRData!=null && isHeartRate){
				/** Heart Rate  **/
				if(HRData.size()>0){

					/* find heart rate maximum */
					for(int i=0; i<HRData.size();++i){
						int temp = (Integer)HRData.get(i).get("Data_Value");

						// 255 is excluded from the maximum, the same value that later breaks the
						// line.
						if(HRMax_Value < temp && temp!=255)
							HRMax_Value = temp;
					}
					
					// Same rounding as the bar scale up to 1000 (e.g. 137 gives 140), and it never
					// leaves 0, so the later division is by at least 4.
					if(HRMax_Value <= 4)
						HRMax_Value = 4;
					else if(HRMax_Value <= 8)
						HRMax_Value = 8;
					else if(HRMax_Value < 10)
						HRMax_Value = 10;
					else if(HRMax_Value <= 1000)
						HRMax_Value = HRMax_Value - HRMax_Value % 20 + (HRMax_Value % 20 == 0 ? 0 : 20);
					
					paint.setColor(Color.rgb(242, 125, 0));
					paint.setAlpha(180);
					
					// This red colour replaces the orange and its alpha set just before, so the
					// line is drawn opaque red.
					paint.setColor(Color.rgb(255, 0, 0));		//red
					paint.setStrokeWidth(3f);

					boolean smoothCurve = true;
					
					if(smoothCurve){
						// MultiArc collects separate runs of points; each run becomes its own path
						// or dot.
						ArrayList<ArrayList<Point>> MultiArc = new ArrayList<ArrayList<Point>>();
						ArrayList<Point> ArcLine = new ArrayList<Point>();
						
						for(int i=0; i<HRData.size(); ++i){
							int NumberOfBar = (Integer)HRData.get(i).get("Data_Number_Bar");
							int NumberOfData = (Integer)HRData.get(i).get("Data_Value");
							int DrawSpace = 0;
								
							if(Zoom == 0){
								DrawSpace = (NumberOfBar%2) * Barspace + (NumberOfBar/2) * RowSpace;

							}
							else if(Zoom == 1){
								DrawSpace = (NumberOfBar%4) * Barspace + (NumberOfBar/4) * RowSpace;
								
							}
							else if(Zoom == 2){
								DrawSpace = ((NumberOfBar % 12)/2) * (RowSpace/6) + ((NumberOfBar%2) * (RowSpace/12)) + (NumberOfBar/12) * RowSpace;
							}
							else if(Zoom == 3){
								DrawSpace = (NumberOfBar%60) * Barspace + (NumberOfBar/60) * RowSpace;
							}
							else if(Zoom == -1){
								DrawSpace = (NumberOfBar%4) * Barspace + (NumberOfBar/4) * RowSpace;
								
							}							

							// Only values above 5 and not 255 are plotted, at the same x as a bar
							// with that number; values 0, 1, 4 and 5 are neither plotted nor break
							// the run.
							if(NumberOfData > 5 && NumberOfData != 255){
								Point data = new Point();
								data.x = FirstSpace/4 + FirstSpace + DrawSpace;
								data.y = LineSpace*5 - ((NumberOfData*4*LineSpace)/HRMax_Value);
								ArcLine.add(data);
							}

							// Values 2, 3 and 255 close the current run, so the line is not drawn
							// across them.
							if(NumberOfData == 2 || NumberOfData == 3 || NumberOfData == 255){							//3 && 2 is just bracket (dont draw)
								MultiArc.add(ArcLine);
								ArcLine = new ArrayList<Point>();
							}
						}
						
						// The run still open after the loop is added too; runs left empty by
						// consecutive breaks are skipped when drawing.
						MultiArc.add(ArcLine);
						paint.setDither(true);
						paint.setStrokeJoin(Paint.Join.ROUND);
						// Rounds the corners where path segments meet, which gives the smoothed
						// look.
						paint.setPathEffect(new CornerPathEffect(30));
						paint.setAntiAlias(true);
						int arc_counter;
						
						for(int j=0; j<MultiArc.size(); ++j){
							if(MultiArc.get(j).size() > 1){
								paint.setStyle(Paint.Style.STROKE);
								boolean first = true;
								Path path = new Path();
								arc_counter = 0;

								for(int i=0; i<MultiArc.get(j).size(); ++i){
									Point point = MultiArc.get(j).get(i);

									// Points left of the axis are skipped, and the path starts at
									// the first visible one.
									if(point.x>=Xaxis_Offset+FirstSpace/2){
										if(first){
											first = false;
											path.moveTo(point.x, point.y);
										} else{
											path.lineTo(point.x, point.y);
										}
									}

									//split the path every 100 points, the next path starts again at the last point
									arc_counter++;
									// After 100 points the path is drawn and restarted, and i--
									// revisits the current point so it becomes the next path's
									// moveTo and the pieces join.
									if(arc_counter == 100){
										canvas.drawPath(path, paint);
										arc_counter = 0;
										first = true;
										path = new Path();
										i--;
									}																
								}
								
								canvas.drawPath(path, paint);
							}else if(MultiArc.get(j).size() > 0){
								paint.setStyle(Paint.Style.FILL);
								Point point = MultiArc.get(j).get(0);
								
								if(point.x >= Xaxis_Offset+FirstSpace/2){
									canvas.drawCircle(point.x, point.y,5,paint);
								}
							}
							
						}

					}
				
					
					
					// Restores FILL so the heart-rate text below is not drawn as outlines.
					paint.setStyle(Paint.Style.FILL);
				}
			}
			

			
			
if(isHeartRate){	
			String HRUnitTitle;
			String ValueTitle[];
			
			//Title
			HRUnitTitle = "bpm";
			
			paint.setColor(Color.rgb(255, 0, 0));
			paint.setTextSize(getHeight()/18);
			
			Textwidth = (int)paint.measureText(HRUnitTitle, 0, HRUnitTitle.length());
			// Right-aligned against the right axis: the text starts 1.3 times its own width left
			// of the visible right edge.
			canvas.drawText(HRUnitTitle , (float)(ScreenWidth - Textwidth*1.3+Xaxis_Offset),(float) (LineSpace-(LineSpace/5) + getHeight()/38 - getHeight()/13), paint);
			
			
			//Line
			paint.setColor(Color.rgb(255, 0, 0));
			paint.setTextSize(getHeight()/15);
			
			
			
			// HRMax_Value is still 0 only when there is no heart-rate data, so a single "0" is drawn.
			if(HRMax_Value==0){
				ValueTitle = new String[1];						
				ValueTitle[0] = String.valueOf(HRMax_Value);
				
				// Textwidth still holds the width of "bpm", measured at the smaller title size,
				// and serves as the inset from the right edge.
				canvas.drawText(ValueTitle[0], ScreenWidth-Textwidth + Xaxis_Offset, LineSpace*1-(LineSpace/5) + getHeight()/38 , paint);				
			}else{
				
				ValueTitle = new String[4];
				
				
				ValueTitle[0] = String.valueOf(HRMax_Value);
				ValueTitle[1] = String.valueOf(HRMax_Value*3/4);
				ValueTitle[2] = String.valueOf(HRMax_Value/2);
				ValueTitle[3] = String.valueOf(HRMax_Value/4);
				
				
				for(int i=0; i<4; ++i){
					canvas.drawText(ValueTitle[i], (float)(ScreenWidth-Textwidth*1.2 + Xaxis_Offset),   ((LineSpace*(i+1)-(LineSpace/5) + getHeight()/38)), paint);
				}
					
			}
}
		}

	
}
