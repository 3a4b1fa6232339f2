// Stand-in for AChartEngine (not on Maven Central): how one series is drawn.
package org.achartengine.renderer;

import android.graphics.Color;

import org.achartengine.chart.PointStyle;

public class XYSeriesRenderer {

	private int mColor = Color.BLUE;
	private float mLineWidth = 1f;
	private PointStyle mPointStyle = PointStyle.POINT;
	private boolean mFillPoints;

	public void setColor(int color) {
		mColor = color;
	}

	public int getColor() {
		return mColor;
	}

	public void setLineWidth(float lineWidth) {
		mLineWidth = lineWidth;
	}

	public float getLineWidth() {
		return mLineWidth;
	}

	/**
	 * Point style and fill are stored but never read, unlike in AChartEngine.
	 */
	public void setPointStyle(PointStyle pointStyle) {
		mPointStyle = pointStyle;
	}

	public void setFillPoints(boolean fill) {
		mFillPoints = fill;
	}
}
