// Stand-in for AChartEngine (not on Maven Central, project-modified): axis ranges, x text labels, look, and the project's target line.
package org.achartengine.renderer;

import android.graphics.Color;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Axis ranges are kept per scale (a series on scale 1 uses the second y range); an unset bound
 * is NaN and the chart takes it from the data. The project added a horizontal target line: its
 * value (on scale 0), width, text size and label, and whether it shows.
 */
public class XYMultipleSeriesRenderer {

	private final List<XYSeriesRenderer> mRenderers = new ArrayList<XYSeriesRenderer>();
	private final Map<Integer, double[]> mRanges = new HashMap<Integer, double[]>();
	private final TreeMap<Double, String> mXTextLabels = new TreeMap<Double, String>();

	private int[] mMargins = { 20, 30, 10, 20 };
	private int mMarginsColor = Color.TRANSPARENT;
	private boolean mApplyBackgroundColor;
	private int mBackgroundColor = Color.BLACK;
	private int mAxesColor = Color.LTGRAY;
	private int mLabelsColor = Color.LTGRAY;
	private float mLabelsTextSize = 10f;
	private boolean mShowGrid;
	private boolean mShowCustomTextGridX;
	private boolean mShowLegend = true;
	private boolean mZoomXEnabled = true, mZoomYEnabled = true;
	private boolean mPanXEnabled = true, mPanYEnabled = true;
	private int mXLabels = 5;
	private int mYLabels = 5;
	private float mPointSize = 3f;

	private boolean mShowTargetLine;
	private double mTargetValue;
	private float mTargetLineAlpha = 1f;
	private float mTargetLineWidth = 1f;
	private int mTargetTextSize = 10;
	private String mTargetLabel;

	public XYMultipleSeriesRenderer() {
	}

	public XYMultipleSeriesRenderer(int scaleNumber) {
		for (int i = 0; i < scaleNumber; i++) {
			range(i);
		}
	}

	public void addSeriesRenderer(XYSeriesRenderer renderer) {
		mRenderers.add(renderer);
	}

	public int getSeriesRendererCount() {
		return mRenderers.size();
	}

	public XYSeriesRenderer getSeriesRendererAt(int index) {
		return mRenderers.get(index);
	}

	/** { xMin, xMax, yMin, yMax } of the scale. */
	private double[] range(int scale) {
		double[] range = mRanges.get(scale);
		if (range == null) {
			range = new double[] { Double.NaN, Double.NaN, Double.NaN, Double.NaN };
			mRanges.put(scale, range);
		}
		return range;
	}

	public void setXAxisMin(double min) {
		setXAxisMin(min, 0);
	}

	public void setXAxisMin(double min, int scale) {
		range(scale)[0] = min;
	}

	public double getXAxisMin(int scale) {
		return range(scale)[0];
	}

	public void setXAxisMax(double max) {
		setXAxisMax(max, 0);
	}

	public void setXAxisMax(double max, int scale) {
		range(scale)[1] = max;
	}

	public double getXAxisMax(int scale) {
		return range(scale)[1];
	}

	public void setYAxisMin(double min) {
		setYAxisMin(min, 0);
	}

	public void setYAxisMin(double min, int scale) {
		range(scale)[2] = min;
	}

	public double getYAxisMin(int scale) {
		return range(scale)[2];
	}

	public void setYAxisMax(double max) {
		setYAxisMax(max, 0);
	}

	public void setYAxisMax(double max, int scale) {
		range(scale)[3] = max;
	}

	public double getYAxisMax(int scale) {
		return range(scale)[3];
	}

	/** A text shown on the x axis at the value (replacing one already there). */
	public synchronized void addXTextLabel(double x, String text) {
		mXTextLabels.put(x, text);
	}

	public synchronized void clearXTextLabels() {
		mXTextLabels.clear();
	}

	/** The x text labels by position. */
	public synchronized Map<Double, String> getXTextLabels() {
		return new TreeMap<Double, String>(mXTextLabels);
	}

	/** Draws vertical grid lines at the x text labels. */
	public void setShowCustomTextGridX(boolean show) {
		mShowCustomTextGridX = show;
	}

	public boolean isShowCustomTextGridX() {
		return mShowCustomTextGridX;
	}

	/** { top, left, bottom, right } in pixels. */
	public int[] getMargins() {
		return mMargins;
	}

	public void setMarginsColor(int color) {
		mMarginsColor = color;
	}

	public void setApplyBackgroundColor(boolean apply) {
		mApplyBackgroundColor = apply;
	}

	public boolean isApplyBackgroundColor() {
		return mApplyBackgroundColor;
	}

	public void setBackgroundColor(int color) {
		mBackgroundColor = color;
	}

	public int getBackgroundColor() {
		return mBackgroundColor;
	}

	public void setAxesColor(int color) {
		mAxesColor = color;
	}

	public int getAxesColor() {
		return mAxesColor;
	}

	public void setLabelsColor(int color) {
		mLabelsColor = color;
	}

	public int getLabelsColor() {
		return mLabelsColor;
	}

	public float getLabelsTextSize() {
		return mLabelsTextSize;
	}

	public void setShowGrid(boolean show) {
		mShowGrid = show;
	}

	public void setShowLegend(boolean show) {
		mShowLegend = show;
	}

	public void setZoomEnabled(boolean x, boolean y) {
		mZoomXEnabled = x;
		mZoomYEnabled = y;
	}

	public void setPanEnabled(boolean x, boolean y) {
		mPanXEnabled = x;
		mPanYEnabled = y;
	}

	/** Approximate number of x labels drawn when there are no x text labels. */
	public void setXLabels(int count) {
		mXLabels = count;
	}

	public int getXLabels() {
		return mXLabels;
	}

	public float getPointSize() {
		return mPointSize;
	}

	/** Project addition: whether the target line shows. */
	public void setShowTargetLine(boolean show) {
		mShowTargetLine = show;
	}

	public boolean isShowTargetLine() {
		return mShowTargetLine;
	}

	/** Project addition: the y value (scale 0) of the target line. */
	public void setTargetValue(double value) {
		mTargetValue = value;
	}

	public double getTargetValue() {
		return mTargetValue;
	}

	/** Project addition: opacity of the target line, 0 to 1. */
	public void setTargetLineAlpha(float alpha) {
		mTargetLineAlpha = alpha;
	}

	public float getTargetLineAlpha() {
		return mTargetLineAlpha;
	}

	/** Project addition: stroke width of the target line in pixels. */
	public void setTargetLineWidth(float width) {
		mTargetLineWidth = width;
	}

	public float getTargetLineWidth() {
		return mTargetLineWidth;
	}

	/** Project addition: text size of the target label in pixels. */
	public void setTargetTextSize(int size) {
		mTargetTextSize = size;
	}

	public int getTargetTextSize() {
		return mTargetTextSize;
	}

	/** Project addition: the text drawn at the target line, e.g. "60kg". */
	public void setTargetLabel(String label) {
		mTargetLabel = label;
	}

	public String getTargetLabel() {
		return mTargetLabel;
	}
}
