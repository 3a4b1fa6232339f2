// Stand-in for MPAndroidChart 1.x (not on Maven Central): the data of a pie chart (one data set).
package com.github.mikephil.charting.data;

import java.util.ArrayList;
import java.util.List;

public class PieData extends ChartData<PieDataSet> {

	public PieData(List<String> xVals, PieDataSet dataSet) {
		super(xVals, single(dataSet));
	}

	private static List<PieDataSet> single(PieDataSet dataSet) {
		List<PieDataSet> sets = new ArrayList<PieDataSet>();
		if (dataSet != null) {
			sets.add(dataSet);
		}
		return sets;
	}

	public PieDataSet getDataSet() {
		return getDataSetByIndex(0);
	}
}
