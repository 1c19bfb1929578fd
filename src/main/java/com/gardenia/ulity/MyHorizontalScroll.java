/*
 * Passes each scroll-position change on to one optional listener, after the base view has handled
 * it.
 */
package com.gardenia.ulity;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.HorizontalScrollView;

/**
 * A HorizontalScrollView that reports each scroll change to the listener it is given.
 */
public class MyHorizontalScroll extends HorizontalScrollView {

	public interface MyScrollViewListener {
		void onScrollChanged(int l, int t, int oldl, int oldt);
	}

	/**
	 * Holds at most one listener; a new call replaces it, and null turns forwarding off.
	 */
	private MyScrollViewListener listener = null;

	public MyHorizontalScroll(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setMyScrollViewListener(MyScrollViewListener listener) {
		this.listener = listener;
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		if (listener != null)
			listener.onScrollChanged(l, t, oldl, oldt);
	}
}
