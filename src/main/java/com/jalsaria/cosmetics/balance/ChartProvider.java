/*
 * Builds an AChartEngine line chart of two series, weight and body fat, each on its own y-axis
 * scale. create assembles the dataset, both series renderers and the shared styling. It then lets
 * the listener fill in points, ranges and labels before ChartFactory makes the view. Without a
 * listener set beforehand, the chart has no data.
 */
package com.jalsaria.cosmetics.balance;

import android.content.Context;
import android.graphics.Color;

import org.achartengine.ChartFactory;
import org.achartengine.GraphicalView;
import org.achartengine.chart.PointStyle;
import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.model.XYSeries;
import org.achartengine.renderer.XYMultipleSeriesRenderer;
import org.achartengine.renderer.XYSeriesRenderer;

/**
 * 体重与体脂的历史图：体重在第 0 组纵坐标，体脂在第 1 组纵坐标。
 * 生成图表前调用 ChartDataListener，由界面填入数据点、坐标范围、刻度文字和目标线。
 */
public class ChartProvider {

	public interface ChartDataListener {
		void onSetCoordinateData(XYSeriesRenderer weightRenderer, XYSeries weightSeries, XYSeriesRenderer fatRenderer,
				XYSeries fatSeries, XYMultipleSeriesRenderer chartRenderer, XYMultipleSeriesDataset chartDataset);
	}

	private ChartDataListener listener;

	public void setOnCoordinateDataListener(ChartDataListener listener) {
		this.listener = listener;
	}

	/** 默认的折线图 */
	public GraphicalView createChart(Context context) {
		return create(context, false);
	}

	/** 一周：每天一个点，折线 */
	public GraphicalView createWeekChart(Context context) {
		// Builds the same straight-line chart as createChart.
		return create(context, false);
	}

	/** 一月或一季：平滑曲线 */
	public GraphicalView createMonthChart(Context context) {
		return create(context, true);
	}

	private GraphicalView create(Context context, boolean cubic) {
		// The second argument is the scale number: 0 puts weight on the first y-axis and 1 puts
		// fat on the second, which is why the multi-renderer below is built with 2 scales.
		XYSeries weightSeries = new XYSeries("体重", 0);
		XYSeries fatSeries = new XYSeries("体脂", 1);
		XYMultipleSeriesDataset dataset = new XYMultipleSeriesDataset();
		dataset.addSeries(weightSeries);
		dataset.addSeries(fatSeries);

		XYSeriesRenderer weightRenderer = seriesRenderer(0xFFFF4666);
		XYSeriesRenderer fatRenderer = seriesRenderer(0xFF7FD3F7);
		XYMultipleSeriesRenderer renderer = new XYMultipleSeriesRenderer(2);
		// Renderers are added in the same order as the series, since the renderer list is matched
		// to the dataset by position.
		renderer.addSeriesRenderer(weightRenderer);
		renderer.addSeriesRenderer(fatRenderer);
		renderer.setApplyBackgroundColor(true);
		renderer.setBackgroundColor(Color.WHITE);
		renderer.setMarginsColor(Color.WHITE);
		renderer.setAxesColor(Color.LTGRAY);
		renderer.setLabelsColor(Color.GRAY);
		renderer.setShowLegend(false);
		renderer.setZoomEnabled(false, false);
		renderer.setPanEnabled(false, false);
		// Automatic x labels are turned off, so the x-axis shows only the text labels the listener
		// adds.
		renderer.setXLabels(0);

		// The listener runs after all default styling, so any renderer setting it makes overrides
		// the defaults above.
		if (listener != null) {
			listener.onSetCoordinateData(weightRenderer, weightSeries, fatRenderer, fatSeries, renderer, dataset);
		}
		// 0.3f is the smoothness passed to the cubic-curve chart; the week chart and the default
		// chart take the straight-line branch.
		return cubic ? ChartFactory.getCubeLineChartView(context, dataset, renderer, 0.3f)
				: ChartFactory.getLineChartView(context, dataset, renderer);
	}

	private static XYSeriesRenderer seriesRenderer(int color) {
		XYSeriesRenderer r = new XYSeriesRenderer();
		r.setColor(color);
		r.setLineWidth(3f);
		r.setPointStyle(PointStyle.CIRCLE);
		r.setFillPoints(true);
		return r;
	}
}
