// Stand-in for MPAndroidChart 1.x (not on Maven Central): told which value a tap or highlightTouch selected.
package com.github.mikephil.charting.interfaces;

import com.github.mikephil.charting.data.Entry;

public interface OnChartValueSelectedListener {
	void onValueSelected(Entry e, int dataSetIndex);

	void onNothingSelected();
}
