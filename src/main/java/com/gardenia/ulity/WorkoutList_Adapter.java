/*
 * Builds each workout-history row from a map of preformatted text values.
 */
package com.gardenia.ulity;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.gardenia.smartband.R;

import java.util.ArrayList;
import java.util.HashMap;

public class WorkoutList_Adapter extends ArrayAdapter<HashMap<String, Object>> {
	   	/**
	   	 * The same list handed to the ArrayAdapter, read directly by getView.
	   	 */
	   	private ArrayList<HashMap<String, Object>> data;
		private Context context;
		
	    public WorkoutList_Adapter(Context context, int layoutResourceId, ArrayList<HashMap<String, Object>> data) {
	        super(context, layoutResourceId, data);
	        this.context = context;
	        this.data      = data;
	    }
	    
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
        	// Inflates a fresh row per call, ignoring convertView; the context must be an Activity
        	// or the cast throws.
        	View row = ((Activity) context).getLayoutInflater().inflate(R.layout.history_summary_list, parent, false);
        	TextView  DataDate = (TextView)row.findViewById(R.id.workout_history_date);
            TextView  DataDuration     = (TextView)row.findViewById(R.id.workout_history_duration);
            TextView  DataDistance   = (TextView)row.findViewById(R.id.workout_history_distance);
            TextView  DataDummy = (TextView)row.findViewById(R.id.workout_history_dummy);
            
            // The three keys must hold Strings; any other type makes the cast throw
            // ClassCastException.
            DataDate.setText((String)data.get(position).get("History_Date"));
            DataDuration.setText((String)data.get(position).get("History_Duration"));
            DataDistance.setText((String)data.get(position).get("History_Distance"));
            // Every row ends with a fixed ">" marker.
            DataDummy.setText(">");
            
            return row;
        }         
}
