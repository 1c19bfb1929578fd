/*
 * Holds one immutable, serializable chart point as an integer x and y pair.
 */
package com.gardenia.ulity;

import java.io.Serializable;

public class XY_chart_dataset implements Serializable{
	private static final long serialVersionUID = -138707937411039974L;
	private int X_point=0, Y_point=0;
	public XY_chart_dataset(int x,int y) {
		X_point = x;
		Y_point = y;
	}
	public int getX() {
		return X_point;
	}
	
	public int getY() {
		return Y_point;
	}
}
