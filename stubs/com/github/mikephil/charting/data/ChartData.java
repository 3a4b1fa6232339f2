// Stand-in for MPAndroidChart 1.x (not on Maven Central): the x labels and data sets a chart shows.
package com.github.mikephil.charting.data;

import com.github.mikephil.charting.utils.Highlight;

import java.util.ArrayList;
import java.util.List;

public abstract class ChartData<T extends DataSet<? extends Entry>> {

	private final List<String> mXVals;
	private final List<T> mDataSets;

	/**
	 * There is no check that a data set has more entries than there are x values. MPAndroidChart's
	 * ChartData throws IllegalArgumentException in that case.
	 */
	public ChartData(List<String> xVals, List<T> dataSets) {
		mXVals = xVals == null ? new ArrayList<String>() : xVals;
		mDataSets = dataSets == null ? new ArrayList<T>() : dataSets;
	}

	public List<String> getXVals() {
		return mXVals;
	}

	public int getXValCount() {
		return mXVals.size();
	}

	public int getDataSetCount() {
		return mDataSets.size();
	}

	public T getDataSetByIndex(int index) {
		return index >= 0 && index < mDataSets.size() ? mDataSets.get(index) : null;
	}

	/** The entry a highlight points at, or null. */
	public Entry getEntryForHighlight(Highlight highlight) {
		T set = getDataSetByIndex(highlight.getDataSetIndex());
		return set == null ? null : set.getEntryForXIndex(highlight.getXIndex());
	}

	public float getYMin() {
		float min = Float.MAX_VALUE;
		for (T set : mDataSets) {
			if (set.getEntryCount() > 0) {
				min = Math.min(min, set.getYMin());
			}
		}
		return min == Float.MAX_VALUE ? 0 : min;
	}

	public float getYMax() {
		float max = -Float.MAX_VALUE;
		for (T set : mDataSets) {
			if (set.getEntryCount() > 0) {
				max = Math.max(max, set.getYMax());
			}
		}
		return max == -Float.MAX_VALUE ? 0 : max;
	}
}
