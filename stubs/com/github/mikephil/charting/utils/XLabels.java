// Stand-in for MPAndroidChart 1.x (not on Maven Central): how the x-axis labels are drawn.
package com.github.mikephil.charting.utils;

import android.graphics.Color;
import android.graphics.Typeface;

public class XLabels {

	public enum XLabelPosition {
		TOP, BOTTOM, BOTH_SIDED, TOP_INSIDE, BOTTOM_INSIDE
	}

	private XLabelPosition mPosition = XLabelPosition.TOP;
	private int mTextColor = Color.BLACK;
	private float mTextSize = 10f;
	private Typeface mTypeface;

	public void setPosition(XLabelPosition position) {
		mPosition = position;
	}

	public XLabelPosition getPosition() {
		return mPosition;
	}

	public void setTextColor(int color) {
		mTextColor = color;
	}

	public int getTextColor() {
		return mTextColor;
	}

	/** Size in dp, kept between 6 and 24. */
	public void setTextSize(float size) {
		mTextSize = Math.max(6f, Math.min(24f, size));
	}

	public float getTextSize() {
		return mTextSize;
	}

	public void setTypeface(Typeface typeface) {
		mTypeface = typeface;
	}

	public Typeface getTypeface() {
		return mTypeface;
	}
}
