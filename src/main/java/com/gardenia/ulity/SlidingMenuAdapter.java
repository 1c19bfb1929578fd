/*
 * Builds each sliding-menu row from a map holding an icon index and a title.
 */
package com.gardenia.ulity;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.gardenia.smartband.R;

import java.util.ArrayList;
import java.util.HashMap;

public class SlidingMenuAdapter extends ArrayAdapter<HashMap<String, Object>>{
	   	private ArrayList<HashMap<String, Object>> data;
	    /**
	     * Icon table indexed by each row's "Menu_Icon" value, which must be an Integer from 0 to
	     * 4.
	     */
	    private final int[] mPics = {R.drawable.menu_home,R.drawable.menu_history,R.drawable.menu_workout,R.drawable.menu_setting,R.drawable.menu_about};
		private Context context;
		
	    public SlidingMenuAdapter(Context context, int layoutResourceId, ArrayList<HashMap<String, Object>> data) {
	        super(context, layoutResourceId, data);
	        this.context = context;
	        this.data      = data;
	    }
	    
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
        	// Inflates a new row on every call without reusing convertView, and needs the context
        	// to be an Activity for the cast.
        	View row = ((Activity) context).getLayoutInflater().inflate(R.layout.sliding_menu_item, parent, false);
        	ImageView IconType = (ImageView)row.findViewById(R.id.menu_bar_icon);
            TextView MenuTitle = (TextView)row.findViewById(R.id.menu_bar_title);

            // The (int) cast unboxes the map value, so a missing or non-Integer "Menu_Icon" throws
            // here.
            IconType.setBackgroundResource(mPics[(int) data.get(position).get("Menu_Icon")]);
            MenuTitle.setText((String)data.get(position).get("Menu_Title"));
            return row;
        }         
}
