/*
 * Shows one saved workout, chosen by an index passed in the Workout_Number extra, and lets a
 * horizontal swipe move to the neighbouring workout. onCreate reads the index and binds the views
 * and unit labels; onResume then fetches that entry from the application's data object and fills
 * the text fields. A swipe does not refresh this screen in place: it checks the new index and,
 * when it holds, starts a fresh copy of this activity for it and finishes the current one.
 */
package com.gardenia.workout;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.style.RelativeSizeSpan;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.widget.TextView;

import com.gardenia.main.DataProcess;
import com.gardenia.smartband.R;
import com.gardenia.ulity.CustomTypefaceSpan;
import com.gardenia.ulity.SimpleGestureFilter;

import java.util.HashMap;

public class Workout_Summary extends Activity {

	private DataProcess DRFunc;
	private SharedPreferences Prefs;
	private HashMap<String, Object> Workout_data;

	private TextView workout_date, workout_time;
	private TextView workout_duration;
	private TextView workout_distance, workout_distance_unit;
	private TextView workout_pace,workout_pace_unit;
	private TextView workout_speed,workout_speed_unit;
	private TextView workout_step;
	private TextView workout_cal;
	private int workoutSel;
	
	
	//// GESTURE 
	private float x1,x2;
	/**
	 * Minimum horizontal travel, in pixels as reported by MotionEvent.getX, between finger down
	 * and finger up for the touch to count as a swipe.
	 */
	static final int MIN_DISTANCE = 150;
	private SimpleGestureFilter detector;

	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getActionBar().setDisplayHomeAsUpEnabled(true);
		InitActionBar();
		// Falls back to the first entry, index 0, when the extra is missing.
		workoutSel = getIntent().getIntExtra("Workout_Number", 0);		
		
		InitComp();

	}

	private void InitActionBar() {
		getActionBar().setIcon(
				new ColorDrawable(getResources().getColor(
						android.R.color.transparent)));
		Typeface myfont = Typeface.createFromAsset(getAssets(),
				"SmartWatch_Fonts.ttf");
		SpannableString menustring = new SpannableString(
				getString(R.string.app_name));
		menustring.setSpan(new CustomTypefaceSpan("", myfont), 0,
				menustring.length(), 0);
		menustring.setSpan(new RelativeSizeSpan(1.5f), 0,
				menustring.length(), 0);
		getActionBar().setTitle(menustring);
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Horizontal swipe moves to the next or previous workout
		switch(event.getAction()){               
	        case MotionEvent.ACTION_DOWN: {
	            x1 = event.getX();
	            break;}
	        case MotionEvent.ACTION_UP: {
                x2 = event.getX();
                float deltaX = x2 - x1;
                // Example: down at x=400 and up at x=200 give deltaX -200, past the 150 threshold;
                // since x1 > x2, a leftward swipe, the index goes up from 3 to 4, while a
                // rightward swipe lowers it.
                if (Math.abs(deltaX) > MIN_DISTANCE )
               {
                      // change workoutSEL
                      if (x1 > x2)
                      {
                             workoutSel++;
                      }
                      else
                      {
                    	  workoutSel--;
                      }
                      // CheckHistoryNumber decides whether the new index is usable: only an
                      // unchanged return value leads to navigation, otherwise the returned value
                      // is kept as the index and no new screen opens.
                      int CworkoutSel = DRFunc.CheckHistoryNumber(workoutSel); 
                      if (CworkoutSel == workoutSel){
                    	  Intent Workout = new Intent(Workout_Summary.this, Workout_Summary.class);
	                      Workout.putExtra("Workout_Number", CworkoutSel);
	                      startActivity(Workout);
	                      
                    	  if (x1 > x2)
	                      {
	                             // Called straight after startActivity so the chosen slide
	                             // animation applies to this switch; the animation pair depends on
	                             // the swipe direction.
	                             overridePendingTransition(R.anim.anim_slide_in_left,R.anim.anim_slide_out_right);
	                      }
	                      else
	                      {
	                             overridePendingTransition(R.anim.anim_slide_in_right,R.anim.anim_slide_out_left);
	                      }
                    	  // Finishing the old screen stops swipes from piling summaries on the
                    	  // back stack, so Back returns to the screen below.
                    	  finish();
                      }else{
                    	  workoutSel = CworkoutSel;
                      }

                 }
                 break;
          }

	    }
		// Every touch, handled or not, still goes on to the default handler.
		return super.onTouchEvent(event);

	}
	
	@Override
	protected void onResume() {
		LoadSummary();
		super.onResume();
	}
	
	private void LoadSummary(){
		// Each value is cast to String, so every history field read here must be stored as a
		// String in the map.
		Workout_data = DRFunc.getOneHistory(this.workoutSel);
		
		 this.workout_date.setText( (String) Workout_data.get("History_Date") );
		 this.workout_time.setText( (String) Workout_data.get("History_Time") );
		 this.workout_duration.setText( (String) Workout_data.get("History_Duration") );
		 this.workout_distance.setText( (String) Workout_data.get("History_Distance") );
		 this.workout_pace.setText( (String) Workout_data.get("History_Pace") );
		 this.workout_speed.setText( (String) Workout_data.get("History_Speed") );
		 this.workout_step.setText( (String) Workout_data.get("History_Step") );
		 this.workout_cal.setText( (String) Workout_data.get("History_Calories") );		
	}

	private void InitComp() {

		setContentView(R.layout.workout_summary);

		this.Prefs = getSharedPreferences(
				getString(R.string.app_prefs_name), Context.MODE_PRIVATE);
		
		this.DRFunc = (DataProcess) getApplicationContext();
		
		this.workout_date = (TextView) findViewById(R.id.workout_summary_date);
		this.workout_time = (TextView) findViewById(R.id.workout_summary_time);
		
		this.workout_duration = (TextView) findViewById(R.id.workout_summary_duration_val);
		this.workout_distance = (TextView) findViewById(R.id.workout_summary_distance_val);
		this.workout_pace = (TextView) findViewById(R.id.workout_summary_pace_val);
		this.workout_speed = (TextView) findViewById(R.id.workout_summary_speed_val);
		this.workout_step = (TextView) findViewById(R.id.workout_summary_step_val);
		this.workout_cal = (TextView) findViewById(R.id.workout_summary_calories_val);
				
		this.workout_distance_unit = (TextView)findViewById(R.id.workout_summary_distance_unit);
		this.workout_pace_unit = (TextView)findViewById(R.id.workout_summary_pace_unit);
		this.workout_speed_unit = (TextView)findViewById(R.id.workout_summary_speed_unit);
		
		// Metric units are the default when the setting has never been saved; only the unit labels
		// change here, not the values shown beside them.
		if (this.Prefs.getBoolean("User_Setting_isMetric", true)) {
			this.workout_distance_unit.setText(getString(R.string.unit_km));
			this.workout_pace_unit.setText(getString(R.string.unit_pace_km));
			this.workout_speed_unit.setText(getString(R.string.unit_speed_km));
			
		} else {
			this.workout_distance_unit.setText(getString(R.string.unit_mile));
			this.workout_pace_unit.setText(getString(R.string.unit_pace_mile));
			this.workout_speed_unit.setText(getString(R.string.unit_speed_mile));
		}

	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Any action item, including home, goes back
		onBackPressed();
		return true;
	}

}
