/*
 * Compound view that shows a minute count as hours and minutes: once inflated it fills itself from
 * a layout and caches four text fields, which setTotalMinute fills and the two size methods
 * restyle. These methods need onFinishInflate to have run first, since the fields stay null until
 * then.
 */
package com.gardenia.ulity;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.gardenia.smartband.R;

public class cs_TextView_Time_h_m extends LinearLayout {
 private TextView datahour;
 private TextView datamin;
 private TextView datahour_unit;
 private TextView datamin_unit;
 


 /*** Constructor ***/
 public cs_TextView_Time_h_m(Context context, AttributeSet attrs) {
  super(context, attrs);
 }

 @Override
 protected void onFinishInflate() {
  super.onFinishInflate();
  ((Activity) getContext()).getLayoutInflater().inflate(R.layout.z_component_h_m, this);
  this.setupViewItems();
 }

 

 /*** Initialise view **/
 private void setupViewItems() {
  this.datahour = (TextView)this.findViewById(R.id.h_m_hour);
  this.datamin = (TextView)this.findViewById(R.id.h_m_minute);
  this.datahour_unit = (TextView)this.findViewById(R.id.h_m_hour_unit);
  this.datamin_unit = (TextView)this.findViewById(R.id.h_m_minute_unit);
 }
 
 /**
  * Sizes are in scaled pixels, the TextView default unit; this is the smaller of the two presets.
  */
 public void set_h_m_STextSize(){
	  this.datahour.setTextSize(27);
	  this.datamin.setTextSize(27);
	  this.datahour_unit.setTextSize(15);
	  this.datamin_unit.setTextSize(15);
	 }
 
 public void set_h_m_MTextSize(){
	  this.datahour.setTextSize(30);
	  this.datamin.setTextSize(30);
	  this.datahour_unit.setTextSize(24);
	  this.datamin_unit.setTextSize(24);
	 }
 
 public void setTotalMinute(int totalMinute) {
	 String hour, min;
		// Example: 125 gives hour "2" and minute "05" with units h and m, while 45 takes the else
		// branch and shows "45 min" with no hour. A negative count also lands there, and Java's
		// remainder keeps its sign.
		if (totalMinute >= 60) {
			int hr = totalMinute / 60;
			int ms = totalMinute % 60;
			// USE LEFT ZERO PADDING
			min = ms < 10 ? "0" + String.valueOf(ms) : String
					.valueOf(ms);
			this.datahour_unit.setPadding(5, 0, 0, 0);
			this.datamin.setPadding(5, 0, 0, 0);
			hour = String.valueOf(hr);
			this.datahour.setText(hour);
			this.datahour_unit.setText("h");
			this.datamin_unit.setText("m");
		} else {
			int ms = totalMinute % 60;
			this.datahour_unit.setPadding(0, 0, 0, 0);
			this.datamin.setPadding(0, 0, 0, 0);
			min = ms < 10 ? String.valueOf(ms) : String.valueOf(ms);
			hour = "";
			this.datahour.setText("");
			this.datahour_unit.setText("");
			this.datamin_unit.setText("min");
		}
		this.datamin.setText(min);
 }
 
  
}
