/*
 * Draws a circular progress ring with a centred percentage, and can animate the ring from zero up
 * to a new value in 30 steps on the main thread. The ring colour moves from red through yellow to
 * green as the percentage rises.
 */
package com.gardenia.ulity;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;

public class ArcProgressbar extends View {

	 private int maxProgress = 100;
	 private int progress = 0;
	 private int progressStrokeWidth = 10;
	 /**
	  * Target of the animation, clamped to maxProgress; progress holds the value currently drawn.
	  */
	 private int ExactValue;
	 private Handler mHandler = new Handler();
	 private int counter = 1;
	 
   public ArcProgressbar(Context context, AttributeSet attrs) {
     super(context, attrs);
   }
   RectF oval = new RectF();
   Paint paint = new Paint();
   @Override
   protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// Uses the smaller side so the ring stays circular, anchored at the top-left corner.
		int width = getWidth();
		int height = getHeight();
		if (width != height) {
			int min = Math.min(width, height);
			width = min;
			height = min;
		}
	
		paint.setAntiAlias(true);
		canvas.drawColor(Color.TRANSPARENT);
		paint.setStrokeWidth(progressStrokeWidth);
		paint.setStyle(Paint.Style.STROKE);
		// Insetting by half the stroke keeps it inside the view; with width 10 the oval runs from
		// 5 to size minus 5.
		oval.left = progressStrokeWidth / 2; 
		oval.top = progressStrokeWidth / 2;
		oval.right = width - progressStrokeWidth / 2; 
		oval.bottom = height - progressStrokeWidth/2; 
		paint.setColor(Color.argb(40, 250, 250, 250));
		canvas.drawArc(oval, -90, 360, false, paint);
		
	    int Red,Green,per;
	    // Example: per 25 gives green 127 (red-orange), per 50 falls to the else branch as yellow,
	    // per 80 gives red 255-204=51 on full green.
	    per = progress * 100 / maxProgress;
	    if (per > 100) per = 100;
	    if (per < 50) {
	    	Red = 255;
	    	Green = 0 +255*per/50;
	    } else if (per > 50) {
	    	Green = 255;
	    	Red = 255-255*per/100;
	    } else {
	    	Red = 255;
	    	Green= 255;
	    }
	    paint.setColor(Color.rgb(Red, Green, 0));
	    canvas.drawArc(oval, -90, 360*((float)progress/ maxProgress), false, paint);
	    // draw text
	    paint.setStrokeWidth(1);
	    
	    String text=progress*100/maxProgress+"%";
	    if (progress*100/maxProgress > 100) text = "100%";
		int h =height/4;
	    paint.setTextSize(h);
	    int text_width=(int)paint.measureText(text,0,text.length());
	    paint.setStyle(Paint.Style.FILL);
	    paint.setColor(Color.WHITE);
	    canvas.drawText(text, width / 2 - text_width / 2, height / 2+h/2, paint);
	}
   public int getMaxProgress() {
       return maxProgress;
   }
   
   /**
    * Reports the target, not the animated value, capped at 100; maxProgress must be non-zero here
    * and in onDraw, which both divide by it.
    */
   public int getProgressPercen() {
	    return (ExactValue * 100 / maxProgress) <= 100 ? (ExactValue * 100 / maxProgress) : 100;
	}	   
	   
   public void setMaxProgress(int maxProgress) {
       this.maxProgress = maxProgress;
   }
   public void setProgress(int progress) {
       this.progress = progress;
       invalidate();
   }   
   
   public void setProgressNotInUiThreadNoAnimation(int progress) {
       this.progress = progress;
	   postInvalidate();
   }
   
   public void setProgressNotInUiThread(int progress) { 
	   // A pending animation is cancelled and restarted from step 1, so repeated calls do not run
	   // two animations at once.
	   mHandler.removeCallbacks(onEveryTimes);
	   counter = 1;
	   if(progress >= maxProgress) ExactValue = maxProgress; else ExactValue = progress;
	   mHandler = new Handler(Looper.getMainLooper());
	   mHandler.post(onEveryTimes);
   } 
   
   private Runnable onEveryTimes = new Runnable() {
	   public void run() {
		   try {
			   // Step n of 30 draws ExactValue*n/30 with integer division: for a target of 60 that
			   // is 2, 4, ... 60, about 3 ms apart.
			   progress = ExactValue * counter / 30;
			   if(progress >= ExactValue) progress = ExactValue;
			   postInvalidate();
		       counter++;
		       if(counter <= 30) mHandler.postDelayed(onEveryTimes, 3);
		   } catch (Exception e) {
			   progress = ExactValue;
			   postInvalidate();  
		   }
	   }
	 };   
   
}
