// Stand-in for MPAndroidChart 1.x (not on Maven Central): a line's entries and how the line is drawn.
package com.github.mikephil.charting.data;

import android.graphics.Color;

import java.util.List;

public class LineDataSet extends DataSet<Entry> {

	private float mLineWidth = 1f;
	private float mCircleSize = 4f;
	private int mCircleColor = Color.rgb(140, 234, 255);
	private int mFillColor = Color.rgb(140, 234, 255);
	private int mFillAlpha = 85;
	private float[] mDash;

	public LineDataSet(List<Entry> yVals, String label) {
		super(yVals, label);
	}

	public void enableDashedLine(float lineLength, float spaceLength, float phase) {
		mDash = new float[] { lineLength, spaceLength, phase };
	}

	/** { line length, space length, phase }, or null for a solid line. */
	public float[] getDash() {
		return mDash;
	}

	public void setLineWidth(float width) {
		mLineWidth = Math.max(0.2f, Math.min(10f, width));
	}

	public float getLineWidth() {
		return mLineWidth;
	}

	public void setCircleSize(float size) {
		mCircleSize = size;
	}

	public float getCircleSize() {
		return mCircleSize;
	}

	public void setCircleColor(int color) {
		mCircleColor = color;
	}

	public int getCircleColor() {
		return mCircleColor;
	}

	public void setFillColor(int color) {
		mFillColor = color;
	}

	public void setFillAlpha(int alpha) {
		mFillAlpha = alpha;
	}
}
