// Stand-in for AChartEngine (not on Maven Central): the mark drawn at each point of a series.
package org.achartengine.chart;

public enum PointStyle {
	X, CIRCLE, TRIANGLE, SQUARE, DIAMOND, POINT
}
