/*
 * Draws a heart-rate pie chart with five zone sectors, plus average and maximum readings and a
 * title in the device language. SetDegreeOfSector and SetHeartRate only store values; onDraw turns
 * the four upper zone values into angles out of 1000 and gives the lowest zone whatever remains of
 * the circle. Neither setter redraws, so new values appear on the next redraw.
 */
package com.gardenia.ulity;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.View;

import java.util.Locale;

public class HRM_piechart extends View {
	/**
	 * Zone values that onDraw reads as thousandths of the circle.
	 */
	private float VHight = 0f,Hight = 0f,Moderate = 0f,Low = 0f,VLow = 0f;
	private int   Max_HR=0,Avg_HR=0;
	private String Max_HR_T="Max",Avg_HR_T = "Avg";
	
	public HRM_piechart(Context context) {
		super(context);
	}
	
	public HRM_piechart(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		
		int w = getMeasuredWidth();
		int h = getMeasuredHeight();
	
		// Reports the measured size minus padding, so the drawing area excludes the padding.
		int widthWithoutPadding = w - getPaddingLeft() - getPaddingRight();
		int heightWithoutPadding = h - getPaddingTop() - getPaddingBottom();
	
		setMeasuredDimension(widthWithoutPadding, heightWithoutPadding);
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		// Drawing width is the view width less 2/15 of it; the same 2/15 of the width later shifts
		// the pie and labels down below the title.
		int temp_width = getWidth()-(getWidth()*2/15);
		int temp_height = getHeight();
		// Label text height is one eighteenth of the view height.
		int TextSize = temp_height/18;
		int radius;
		if (temp_width > temp_height) radius = temp_height; else radius = temp_width;
		radius /= 2;
		// Example for a 600x400 view: temp_width 520, radius starts at 200, then
		// 200*(400/520)*0.9/1.5 is about 92.
		radius = (int) (radius*((double)temp_height/temp_width)*0.9/1.5);
		
		Paint paint = new Paint();
		paint.setStrokeWidth(radius);
		paint.setStyle(Paint.Style.FILL);
		paint.setAntiAlias(true);
		
		// Define oval
	    RectF oval = new RectF();
	    // The oval is centred at half the drawing width and pushed down by 2/15 of the view width,
	    // 80 px for a 600 px view.
	    oval.left = temp_width / 2 - radius;
	    oval.top  = temp_height / 2 - radius + (getWidth()*2/15);
	    oval.right = temp_width / 2 + radius;
	    oval.bottom = temp_height / 2 + radius + (getWidth()*2/15);
	    
	    // Define the corresponding sector angle according to value
	    float Degree5,Degree4,Degree3,Degree2,Degree1;
        // VHight 100, Hight 200, Moderate 300 and Low 200 give 36, 72, 108 and 72 degrees, leaving
        // 72 for Degree1.
        Degree5 = (VHight * 360/1000);Degree4 = (Hight * 360/1000);
        Degree3 = (Moderate * 360/1000);Degree2 = (Low * 360/1000);
        // The lowest sector takes the remainder, so if the other four exceed 1000 it goes negative
        // and is not drawn.
        Degree1 = 360 - Degree5 - Degree4-Degree3-Degree2;
        
        if (VHight == 0f) Degree5 = 0f;
        if (Hight == 0f) Degree4 = 0f;
        if (Moderate == 0f) Degree3 = 0f;
        if (Low == 0f) Degree2 = 0f;
        
        Paint paint_outline = new Paint();
        paint_outline.setStrokeWidth(3f);
        paint_outline.setColor(Color.rgb(0, 0, 0));
        paint_outline.setStyle(Paint.Style.STROKE);
        paint_outline.setAntiAlias(true);
        
        // Draw Pie chart 
        if (Degree1 > 0f){
            // Sectors run clockwise from the top, lowest zone first, each starting where the
            // previous ended; a sector of zero or less is skipped, and the black outline is drawn
            // before the fill.
            paint.setColor(Color.rgb(0,166,81));
		    canvas.drawArc (oval, -90, Degree1, true, paint_outline);
            canvas.drawArc(oval, -90, Degree1, true, paint);
        }
        
        if (Degree2 > 0f) {
            paint.setColor(Color.rgb(141,198,63));
            canvas.drawArc (oval, -90+Degree1, Degree2, true, paint_outline);
            canvas.drawArc (oval, -90+Degree1, Degree2, true, paint);
        }

        if (Degree3 > 0f) {
            paint.setColor(Color.rgb(226,214,1));
            canvas.drawArc (oval, -90+Degree1+Degree2, Degree3, true, paint_outline);
            canvas.drawArc (oval, -90+Degree1+Degree2, Degree3, true, paint);
        }
        
        if (Degree4 > 0f) {
            paint.setColor(Color.rgb(247,148,28));
            canvas.drawArc (oval, -90+Degree1+Degree2+Degree3, Degree4, true, paint_outline);
            canvas.drawArc(oval, -90+Degree1+Degree2+Degree3, Degree4, true, paint);
        }
        
        if (Degree5 > 0f) {
            paint.setColor(Color.rgb(255,0,0));
            canvas.drawArc (oval, -90+Degree1+Degree2+Degree3+Degree4, Degree5, true, paint_outline);
            canvas.drawArc (oval, -90+Degree1+Degree2+Degree3+Degree4, Degree5, true, paint);
        } 
        
	    paint.setTextSize(TextSize);
	    paint.setTypeface(Typeface.create(Typeface.DEFAULT, Typeface.BOLD)); 
	    paint.setStyle(Paint.Style.FILL);
	    paint.setColor(Color.rgb(255,255,255));
	    String text;
	    int text_width;
	    
      // The average label is chosen again from the default locale's language on every draw.
      if (Locale.getDefault().getLanguage().equals("fr")) {
    	  Avg_HR_T = "Moyenne";
      } else if (Locale.getDefault().getLanguage().equals("es")) {
    	  Avg_HR_T = "Promedio";
      } else if (Locale.getDefault().getLanguage().equals("de")) {
    	  Avg_HR_T = "Avg";
      } else if (Locale.getDefault().getLanguage().equals("it")) {
    	  Avg_HR_T = "Avg";
      } else {
     	  Avg_HR_T = "Avg";
      }
      
      // Avg Heart Rate label
	    text = Avg_HR_T;
	    text_width   = (int) paint.measureText(text, 0, text.length());
	    // The label sits one text height above the top of the oval at a quarter of the drawing
	    // width; the reading below it sits on the oval's top edge.
	    canvas.drawText(text, (temp_width/2)/2-text_width/2, temp_height / 2 - radius + (getWidth()*2/15) - TextSize, paint);
	    
	    // Max Heart Rate label
	    text = Max_HR_T;
	    text_width   = (int) paint.measureText(text, 0, text.length());
	    // The maximum label and reading are centred at three quarters of the drawing width.
	    canvas.drawText(text, (temp_width*3/4)-text_width/2, temp_height / 2 - radius + (getWidth()*2/15) - TextSize,  paint);
	     
	    text = String.valueOf(Avg_HR);
	    text_width   = (int) paint.measureText(text, 0, text.length());
	    canvas.drawText(text, (temp_width/2)/2-text_width/2, temp_height / 2 - radius + (getWidth()*2/15), paint);
	    
	    text = String.valueOf(Max_HR);
	    text_width   = (int) paint.measureText(text, 0, text.length());
	    canvas.drawText(text, (temp_width*3/4)-text_width/2, temp_height / 2 - radius + (getWidth()*2/15), paint);
	    
	    // Heart Rate Text
	    paint.setTextSize((int) ((TextSize)*1.2));
	    if (Locale.getDefault().getLanguage().equals("fr")) {
	    	text = "Fréquence cardiaque";
	    } else if (Locale.getDefault().getLanguage().equals("es")) {
	    	text = "Fréquence cardiaque";
	    } else if (Locale.getDefault().getLanguage().equals("de")) {
	    	text = "Herzfrequenz";
	    } else if (Locale.getDefault().getLanguage().equals("it")) {
	    	text = "Fréquence cardiaque";
	    } else {
	    	text = "Heart Rate";
	    }
	    text_width   = (int) paint.measureText(text, 0, text.length());
	    // The title is centred over the drawing width at 1.2 times the label size, with its
	    // baseline two label heights down.
	    canvas.drawText(text, temp_width/2 - text_width/2, TextSize*2, paint);    
	}
	
	public void SetDegreeOfSector(float vhigh,float high,float moderate, float low,float vlow) {
		VHight    = vhigh;
		Hight  = high;
		Moderate  = moderate;
		Low       = low;
		VLow      = vlow;
	}
	
	public void SetHeartRate(int avg_hr,int max_hr) {
		Max_HR = max_hr;
		Avg_HR = avg_hr;
	}
}
