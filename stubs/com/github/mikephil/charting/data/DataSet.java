// Stand-in for MPAndroidChart 1.x (not on Maven Central): a labelled series of entries and its colours.
package com.github.mikephil.charting.data;

import android.graphics.Color;

import java.util.ArrayList;
import java.util.List;

public abstract class DataSet<T extends Entry> {

	private final List<T> mYVals;
	private final String mLabel;
	private List<Integer> mColors = new ArrayList<Integer>();

	public DataSet(List<T> yVals, String label) {
		mYVals = yVals == null ? new ArrayList<T>() : yVals;
		mLabel = label;
		mColors.add(Color.rgb(140, 234, 255));
	}

	public List<T> getYVals() {
		return mYVals;
	}

	public int getEntryCount() {
		return mYVals.size();
	}

	public String getLabel() {
		return mLabel;
	}

	/** The entry at the x index, or null. */
	public T getEntryForXIndex(int xIndex) {
		for (T entry : mYVals) {
			if (entry.getXIndex() == xIndex) {
				return entry;
			}
		}
		return null;
	}

	public float getYMin() {
		float min = Float.MAX_VALUE;
		for (T entry : mYVals) {
			min = Math.min(min, entry.getVal());
		}
		return mYVals.isEmpty() ? 0 : min;
	}

	public float getYMax() {
		float max = -Float.MAX_VALUE;
		for (T entry : mYVals) {
			max = Math.max(max, entry.getVal());
		}
		return mYVals.isEmpty() ? 0 : max;
	}

	public float getYValueSum() {
		float sum = 0;
		for (T entry : mYVals) {
			sum += Math.abs(entry.getVal());
		}
		return sum;
	}

	public void setColor(int color) {
		mColors = new ArrayList<Integer>();
		mColors.add(color);
	}

	public void setColors(List<Integer> colors) {
		mColors = colors == null || colors.isEmpty() ? mColors : colors;
	}

	/** The colour of the entry at the index; colours repeat when there are fewer. */
	public int getColor(int index) {
		return mColors.get(index % mColors.size());
	}
}
