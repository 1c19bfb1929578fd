package com.gardenia.ulity;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

/**
 * The app's button as the layouts inflate it (the on/off switches of the settings and the zoom
 * keys of the graph page). Callers use only what Button itself offers.
 */
public class cs_button extends Button {

	public cs_button(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
