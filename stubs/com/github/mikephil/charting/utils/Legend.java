// Stand-in for MPAndroidChart 1.x (not on Maven Central): how a chart's legend is drawn.
package com.github.mikephil.charting.utils;

/**
 * Stores the legend's form, position and entry spacing; only the position can be read back.
 */
public class Legend {

	public enum LegendForm {
		SQUARE, CIRCLE, LINE
	}

	public enum LegendPosition {
		RIGHT_OF_CHART, RIGHT_OF_CHART_CENTER, RIGHT_OF_CHART_INSIDE, BELOW_CHART_LEFT, BELOW_CHART_RIGHT,
		BELOW_CHART_CENTER, PIECHART_CENTER
	}

	private LegendForm mShape = LegendForm.SQUARE;
	private LegendPosition mPosition = LegendPosition.BELOW_CHART_LEFT;
	private float mXEntrySpace = 6f;
	private float mYEntrySpace = 5f;

	public void setForm(LegendForm shape) {
		mShape = shape;
	}

	public void setPosition(LegendPosition position) {
		mPosition = position;
	}

	public LegendPosition getPosition() {
		return mPosition;
	}

	public void setXEntrySpace(float space) {
		mXEntrySpace = space;
	}

	public void setYEntrySpace(float space) {
		mYEntrySpace = space;
	}
}
