/*
 * Builds achartengine line charts with two series, a pink trend and a blue comparison, on a white
 * background with grid, no legend, no zoom or pan, and no automatic X labels. Each create call
 * builds fresh series and renderers and hands them all to the ChartConfigListener before the view
 * is made, so the listener must add points, ranges and labels there; without a listener the chart
 * is empty. The three public methods differ only in cubic smoothing and point style.
 */
package com.jalsaria.cosmetics.skin.view;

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
 * 肌肤水分趋势图：两条曲线（本人趋势、对比），共用一组坐标。
 * 每次生成图表前调用 ChartConfigListener，由界面填入数据点并设定坐标范围与刻度文字。
 */
public class SkinChartFactory {

	public interface ChartConfigListener {
		void onConfigChart(XYSeriesRenderer trendRenderer, XYSeries trendSeries, XYSeriesRenderer compareRenderer,
				XYSeries compareSeries, XYMultipleSeriesRenderer renderer, XYMultipleSeriesDataset dataset);
	}

	private ChartConfigListener listener;

	public void setChartConfigListener(ChartConfigListener listener) {
		this.listener = listener;
	}

	/** 默认的折线图 */
	public GraphicalView createChartView(Context context) {
		return createChart(context, false, PointStyle.POINT);
	}

	/** 一天（按小时）的图：折线，点画成圆点 */
	public GraphicalView createDayChartView(Context context) {
		return createChart(context, false, PointStyle.CIRCLE);
	}

	/** 一周或一月的图：平滑曲线 */
	public GraphicalView createRangeChartView(Context context) {
		return createChart(context, true, PointStyle.CIRCLE);
	}

	private GraphicalView createChart(Context context, boolean cubic, PointStyle pointStyle) {
		XYSeries trendSeries = new XYSeries("趋势");
		XYSeries compareSeries = new XYSeries("对比");
		XYMultipleSeriesDataset dataset = new XYMultipleSeriesDataset();
		// Series and renderers are matched by index, so both lists must add trend first and
		// comparison second.
		dataset.addSeries(trendSeries);
		dataset.addSeries(compareSeries);

		XYSeriesRenderer trendRenderer = seriesRenderer(0xFFFF4666, pointStyle);
		XYSeriesRenderer compareRenderer = seriesRenderer(0xFF7FD3F7, pointStyle);
		XYMultipleSeriesRenderer renderer = new XYMultipleSeriesRenderer();
		renderer.addSeriesRenderer(trendRenderer);
		renderer.addSeriesRenderer(compareRenderer);
		renderer.setApplyBackgroundColor(true);
		renderer.setBackgroundColor(Color.WHITE);
		renderer.setMarginsColor(Color.WHITE);
		renderer.setAxesColor(Color.LTGRAY);
		renderer.setLabelsColor(Color.GRAY);
		renderer.setShowGrid(true);
		renderer.setShowLegend(false);
		renderer.setZoomEnabled(false, false);
		renderer.setPanEnabled(false, false);
		// Zero numeric X labels leaves only the text labels that the listener adds.
		renderer.setXLabels(0);

		// The listener runs before the view is created, so everything it sets is in place for the
		// first draw.
		if (listener != null) {
			listener.onConfigChart(trendRenderer, trendSeries, compareRenderer, compareSeries, renderer, dataset);
		}
		// 0.3 is the curve smoothness for the cubic variant; the day and default charts use
		// straight segments.
		return cubic ? ChartFactory.getCubeLineChartView(context, dataset, renderer, 0.3f)
				: ChartFactory.getLineChartView(context, dataset, renderer);
	}

	private static XYSeriesRenderer seriesRenderer(int color, PointStyle pointStyle) {
		XYSeriesRenderer r = new XYSeriesRenderer();
		r.setColor(color);
		r.setLineWidth(3f);
		r.setPointStyle(pointStyle);
		r.setFillPoints(true);
		return r;
	}
}
