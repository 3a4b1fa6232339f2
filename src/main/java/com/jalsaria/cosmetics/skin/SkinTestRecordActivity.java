/*
 * Displays a trend chart and a text analysis of skin readings for one measurement area over a
 * chosen time range. The area code arrives in the launching intent and the start and end time come
 * from the date bar; loadTrend sends these, with the range type, to the trend endpoint.
 * parseResponse turns the two returned lists into dataPoints and compareDataPoints, then showChart
 * registers a config callback that copies those points into the chart series and sets the Y bounds
 * before applyChartAxis sets the X axis for the range type. Changing the date, the tab (through
 * the date bar) or the area grid cell reloads the data.
 */
package com.jalsaria.cosmetics.skin;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.jalsaria.cosmetcs.model.skin.SkinComparePoint;
import com.jalsaria.cosmetcs.model.skin.SkinTrendPoint;
import com.jalsaria.cosmetcs.model.skin.SkinTrendResult;
import com.jalsaria.cosmetics.BaseFragmentActivity;
import com.jalsaria.cosmetics.R;
import com.jalsaria.cosmetics.network.ApiClient;
import com.jalsaria.cosmetics.network.RequestManager;
import com.jalsaria.cosmetics.util.JsonParser;
import com.jalsaria.cosmetics.util.Logger;
import com.jalsaria.cosmetics.util.NumberUtils;
import com.jalsaria.cosmetics.util.ViewUtils;
import com.jalsaria.cosmetics.dialog.LoadingDialog;
import com.jalsaria.cosmetics.skin.view.MaskAdapter;
import com.jalsaria.cosmetics.skin.view.SkinChartFactory;
import com.jalsaria.cosmetics.skin.view.SkinDateBarView;
import com.jalsaria.cosmetics.skin.view.SkinSwapTabBar;
import com.jalsaria.cosmetics.view.UnScrollGridView;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.achartengine.model.XYSeries;

public class SkinTestRecordActivity extends BaseFragmentActivity {

	private LoadingDialog progressDialog;
	private TextView contentText;
	private RequestQueue requestQueue;
	private SkinDateBarView dateBar;
	private RelativeLayout chartContainer;
	private SkinSwapTabBar swapTabBar;
	/**
	 * Latest parsed result; it is null when parsing fails, and then the chart is drawn empty.
	 */
	private SkinTrendResult analysisResult;
	// 查询起止时间
	private String startTime;
	private String endTime;

	// 需要画的点集
	private List<SkinTrendPoint> dataPoints = new ArrayList<SkinTrendPoint>();
	/**
	 * Second series drawn alongside dataPoints, filled from the compare list of the response.
	 */
	private List<SkinComparePoint> compareDataPoints = new ArrayList<SkinComparePoint>();
	// 图表构造者
	private SkinChartFactory chartBuilder = new SkinChartFactory();

	/**
	 * Grid position i selects maskAreaCodes[i]; this order must match maskCodeToIndex, which maps
	 * 150→0, 140→1, 50→2, 160→3 and 170→4.
	 */
	private int maskAreaCodes[] = { 150, 140, 50, 160, 170 };
	private MaskAdapter maskAdapter;
	private String tagId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_skin_record);
		ViewUtils.setupRootView((ViewGroup) findViewById(R.id.main), this);
		// The "tag" extra is sent as tag_id and also chooses the title and the highlighted grid
		// cell.
		tagId = getIntent().getStringExtra("tag");
		requestQueue = RequestManager.getRequestQueue();
		initViews();
		// initViews must run first because dateBar is assigned there; element 0 is the start and
		// element 1 the end, both turned into strings because they are sent as query parameters.
		int[] st = dateBar.getStatrtEndTime();
		startTime = String.valueOf(st[0]);
		endTime = String.valueOf(st[1]);
		loadTrend();
	}

	private void initViews() {
		progressDialog = new LoadingDialog(this);
		final TextView titleView = (TextView) findViewById(R.id.head_title);
		titleView.setText(maskCodeToName(NumberUtils.toInteger(tagId)));
		findViewById(R.id.head_right_image).setVisibility(View.GONE);
		contentText = (TextView) findViewById(R.id.skin_record_content);
		chartContainer = (RelativeLayout) findViewById(R.id.chart);
		dateBar = (SkinDateBarView) findViewById(R.id.dateBar);
		swapTabBar = (SkinSwapTabBar) findViewById(R.id.swapTabBar);
		// 时间切换条
		swapTabBar.setSwapTabListener(new SkinSwapTabBar.OnSwapTabListener() {
			@Override
			public void onTabSelected(View view, int index) {
				// Selecting a tab only moves the date bar; the reload happens when the date bar
				// reports onDateChanged.
				dateBar.setIndex(index);
			}
		});

		dateBar.setOnDateBarChangeListener(new SkinDateBarView.OnDateBarChangeListener() {

			@Override
			public void onDateChanged(int id, Calendar calendar, int startTime,
					int endTime) {
				SkinTestRecordActivity.this.startTime = String
						.valueOf(startTime);
				SkinTestRecordActivity.this.endTime = String.valueOf(endTime);
				Logger.debug("devlog3", "mStartTime = "
						+ SkinTestRecordActivity.this.startTime + "mEndTime = "
						+ SkinTestRecordActivity.this.endTime);
				// Each date change stores the new bounds and then refetches with them.
				loadTrend();
			}
		});

		UnScrollGridView grid = (UnScrollGridView) findViewById(R.id.skin_test_mask_area_grid);
		grid.setNumColumns(5);
		// A transparent selector hides the grid's default press highlight; the selected cell is
		// set through the adapter instead.
		grid.setSelector(new ColorDrawable(0));
		maskAdapter = new MaskAdapter(this);
		maskAdapter.setSelectedIndex(maskCodeToIndex(NumberUtils.toInteger(tagId)));
		grid.setAdapter(maskAdapter);
		maskAdapter.setOnMaskAreaSelectListener(new MaskAdapter.OnMaskAreaSelectListener() {

			@Override
			public void onMaskAreaSelected(int id) {
				// id is a grid position from 0 to 4; for example id 3 gives code 160, so the title
				// becomes maskCodeToName(160) and tagId becomes "160" before the reload.
				titleView.setText(maskCodeToName(maskAreaCodes[id]));
				tagId = String.valueOf(maskAreaCodes[id]);
				loadTrend();
			}
		});
	}

	private int maskCodeToIndex(int code) {
		// Any code not listed, including 50, falls to index 2, the cell that holds 50 in
		// maskAreaCodes.
		int result = 2;
		switch (code) {
		case 150:
			result = 0;
			break;
		case 140:
			result = 1;
			break;
		case 160:
			result = 3;
			break;
		case 170:
			result = 4;
			break;

		default:
			break;
		}
		return result;
	}

	private String maskCodeToName(int code) {
		// Codes outside the five known ones give an empty title.
		String name = "";
		switch (code) {
		case 150:
			name = "手部";
			break;
		case 140:
			name = "额头";
			break;
		case 160:
			name = "鼻部";
			break;
		case 170:
			name = "颈部";
			break;
		case 50:
			name = "脸部";
			break;
		default:
			break;
		}
		return name;
	}

	private void loadTrend() {
		progressDialog.show();
		ApiClient apiClient = ApiClient.getInstance();
		apiClient.setUrl("http://skin-api.example/api/skin/trendanalyse/");
		apiClient.addParam("tag_id", tagId);
		// type_id is the date bar index plus one, so index 0 sends "1" and index 2 sends "3".
		apiClient.addParam("type_id", String.valueOf((dateBar.getIndex() + 1)));
		apiClient.addParam("start_time", startTime);
		apiClient.addParam("end_time", endTime);
		StringRequest request = new StringRequest(0,
				apiClient.buildUrl(), new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						Logger.debug("devlog1", "responst === " + response);
						progressDialog.dismiss();
						parseResponse(response);
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						progressDialog.dismiss();
						// On failure both point lists and the text are cleared and the chart is
						// redrawn empty, so data from an earlier area or range does not stay on
						// screen.
						dataPoints.clear();
						compareDataPoints.clear();
						contentText.setText("");
						showChart(swapTabBar.getIndex());
						Toast.makeText(SkinTestRecordActivity.this, "数据加载失败",
								Toast.LENGTH_SHORT).show();
					}
				});
		// Tagging the request with the activity lets onDestroy cancel it with cancelAll(this).
		request.setTag(this);
		requestQueue.add(request);
	}

	private void parseResponse(String response) {
		// The lists are cleared before filling, so a null parse result yields an empty chart
		// rather than the previous one.
		analysisResult = JsonParser.parseSkinTrend(response);
		dataPoints.clear();
		compareDataPoints.clear();
		if (analysisResult != null) {
			contentText.setText(analysisResult.getContent());
			List<List<String>> list1 = analysisResult.getTrendList();
			List<List<String>> list2 = analysisResult.getCompareList();
			// A null list counts as zero rows.
			int trendLength = list1 == null ? 0 : list1.size();
			int compareLength = list2 == null ? 0 : list2.size();
			SkinTrendPoint trend = null;
			SkinComparePoint compare = null;
			for (int i = 0; i < trendLength; i++) {
				trend = new SkinTrendPoint();
				Logger.debug("chartdata", "x === " + NumberUtils.toInteger(list1.get(i).get(1)));
				Logger.debug("chartdata", "y === " + NumberUtils.toDecimal(list1.get(i).get(0)));
				// Each row stores y at index 0 and x at index 1; for example ["62.5", "3"] becomes
				// x = 3, y = 62.5.
				trend.setX(NumberUtils.toInteger(list1.get(i).get(1)));
				trend.setY(NumberUtils.toDecimal(list1.get(i).get(0)));
				dataPoints.add(trend);
			}
			for (int j = 0; j < compareLength; j++) {
				compare = new SkinComparePoint();
				compare.setX(NumberUtils.toInteger(list2.get(j).get(1)));
				compare.setY(NumberUtils.toDecimal(list2.get(j).get(0)));
				compareDataPoints.add(compare);
			}
		}
		// The chart type follows the tab bar index, the same index the date bar received when the
		// tab was chosen.
		showChart(swapTabBar.getIndex());
	}

	public void showChart(int chartType) {
		// 先配置图表
		configureChart(chartType);
		// This first view is replaced for types 0 to 2 and kept for any other value; types 1 and 2
		// share the range chart, and their different X axes come from applyChartAxis.
		org.achartengine.GraphicalView chart = chartBuilder.createChartView(this);
		switch (chartType) {
		case 0:
			chart = chartBuilder.createDayChartView(this);
			break;
		case 1:
			chart = chartBuilder.createRangeChartView(this);
			break;
		case 2:
			chart = chartBuilder.createRangeChartView(this);
			break;
		default:
			break;
		}
		// Old views are removed first so the container holds exactly one chart.
		chartContainer.removeAllViews();
		chartContainer.addView(chart, new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
	}

	public void configureChart(final int chartType) {
		// The listener captures chartType and reads the point lists when the factory invokes it;
		// it is registered again on each call, so the most recent type wins.
		chartBuilder.setChartConfigListener(new SkinChartFactory.ChartConfigListener() {
			@Override
			public void onConfigChart(org.achartengine.renderer.XYSeriesRenderer xAxis, XYSeries series1, org.achartengine.renderer.XYSeriesRenderer yAxis,
					XYSeries series2, org.achartengine.renderer.XYMultipleSeriesRenderer renderer,
					org.achartengine.model.XYMultipleSeriesDataset xyMultipleSeriesRenderer) {
				// Series are cleared so points from earlier loads do not accumulate.
				series1.clear();
				series2.clear();
				double[] dataX = new double[dataPoints.size()];
				double[] dataY = new double[dataPoints.size()];
				double[] compareX = new double[compareDataPoints.size()];
				double[] compareY = new double[compareDataPoints.size()];
				int size1 = dataPoints.size();
				int size2 = compareDataPoints.size();
				// 逐个添加数据点到曲线中
				for (int k = 0; k < size1; k++) {
					dataX[k] = dataPoints.get(k).getX();
					dataY[k] = dataPoints.get(k).getY();
					series1.add(dataPoints.get(k).getX(),
							dataPoints.get(k).getY());
				}
				for (int m = 0; m < size2; m++) {
					compareX[m] = compareDataPoints.get(m).getX();
					compareY[m] = compareDataPoints.get(m).getY();
					series2.add(compareDataPoints.get(m).getX(),
							compareDataPoints.get(m).getY());
				}
				// Combined {min, max} over both Y arrays; it is {0, 0} when both are empty.
				double[] minMax = mergeMinMax(dataY, compareY);
				double dis = Math.abs(minMax[1] - minMax[0]);
				double scale = 0.1;
				double baseBottom = minMax[0] - Math.abs(minMax[1] - minMax[0])
						- 2 * dis * scale;
				// Three cases for the Y range: a maximum of 0 or below, which includes no data,
				// fixes both bounds at -1; equal min and max gives 0 up to value / 0.75, e.g. 60
				// gives 0 to 80; otherwise the bounds are padded by 10% of the span, e.g. min 40
				// and max 80 give dis 40, a minimum of min(-10, 36) = -10 and a maximum of 84.
				if (minMax[1] <= 0) {
					renderer.setYAxisMin(-1);
					renderer.setYAxisMax(-1);
				} else if (minMax[0] == minMax[1]) {
					Logger.info("BaseFragmentActivity",
							"minMax[0] == minMax[1]" + minMax[0]);
					renderer.setYAxisMin(0);
					renderer.setYAxisMax(minMax[0] / 0.75);
				} else {
					renderer.setYAxisMin(Math.min(-10, minMax[0] - dis * scale));
					renderer.setYAxisMax(minMax[1] + dis * scale);
				}
				// The X axis is set last, after the Y bounds, according to the chart type.
				applyChartAxis(chartType, xAxis, series1, yAxis, series2, renderer,
						xyMultipleSeriesRenderer);
			}
		});
		org.achartengine.GraphicalView chart = chartBuilder.createChartView(this);
		switch (chartType) {
		case 0:
			chart = chartBuilder.createDayChartView(this);
			break;
		case 1:
			chart = chartBuilder.createRangeChartView(this);
			break;
		case 2:
			chart = chartBuilder.createRangeChartView(this);
			break;
		default:
			break;
		}
		chartContainer.removeAllViews();
		chartContainer.addView(chart, new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
	}

	public void applyChartAxis(final int chartType, org.achartengine.renderer.XYSeriesRenderer xAxis, XYSeries series1,
			org.achartengine.renderer.XYSeriesRenderer yAxis, XYSeries series2, org.achartengine.renderer.XYMultipleSeriesRenderer renderer,
			org.achartengine.model.XYMultipleSeriesDataset xyMultipleSeriesRenderer) {
		// Each case sets the X range for scale 0 and, through the two-argument overloads, for
		// scale 1. Case 0 spans 1 to 12 labelled 0, 12 and 24h; case 1 spans 1 to 7 with one label
		// per day; case 2 spans 1 to 10 with labels 1 to 30 placed every 1.5 units.
		switch (chartType) {
		case 0:
			renderer.setXAxisMin(1);// X轴坐标最小值
			renderer.setXAxisMin(1, 1);
			renderer.setXAxisMax(12);// X轴坐标最大值
			renderer.setXAxisMax(12, 1);
			renderer.setShowCustomTextGridX(false);
			renderer.clearXTextLabels();
			renderer.addXTextLabel(1, "0");
			renderer.addXTextLabel(6, "12");
			renderer.addXTextLabel(12, "24h");
			break;
		case 1:
			renderer.setXAxisMin(1);// X轴坐标最小值
			renderer.setXAxisMin(1, 1);
			renderer.setXAxisMax(7);// X轴坐标最大值
			renderer.setXAxisMax(7, 1);
			renderer.clearXTextLabels();
			renderer.setShowCustomTextGridX(false);
			renderer.addXTextLabel(1, "一");
			renderer.addXTextLabel(2, "二");
			renderer.addXTextLabel(3, "三");
			renderer.addXTextLabel(4, "四");
			renderer.addXTextLabel(5, "五");
			renderer.addXTextLabel(6, "六");
			renderer.addXTextLabel(7, "日");
			break;
		case 2:
			renderer.setXAxisMin(1);// X轴坐标最小值
			renderer.setXAxisMin(1, 1);
			renderer.setXAxisMax(10);// X轴坐标最大值
			renderer.setXAxisMax(10, 1);
			renderer.setShowCustomTextGridX(false);
			renderer.clearXTextLabels();
			renderer.addXTextLabel(1, "1");
			renderer.addXTextLabel(2.5, "5");
			renderer.addXTextLabel(4, "10");
			renderer.addXTextLabel(5.5, "15");
			renderer.addXTextLabel(7, "20");
			renderer.addXTextLabel(8.5, "25");
			renderer.addXTextLabel(10, "30");
			break;
		default:
			break;
		}
	}

	/**
	 * Returns {min, max} across both arrays and falls back to the non-empty one when the other is
	 * empty; for example {3, 7} and {1, 5} give {1, 7}.
	 */
	public double[] mergeMinMax(double[] array1, double[] array2) {
		double[] minMax;
		if (array1.length == 0 && array2.length == 0) {
			minMax = new double[] { 0, 0 };
		} else if (array1.length == 0) {
			minMax = minMax(array2);
		} else if (array2.length == 0) {
			minMax = minMax(array1);
		} else {
			double max = array1[0];
			double min = array1[0];
			if (minMax(array1)[1] > minMax(array2)[1]) {
				max = minMax(array1)[1];
			} else if (minMax(array1)[1] <= minMax(array2)[1]) {
				max = minMax(array2)[1];
			}
			if (minMax(array1)[0] > minMax(array2)[0]) {
				min = minMax(array2)[0];
			} else {
				min = minMax(array1)[0];
			}

			minMax = new double[] { min, max };
		}

		return minMax;
	}

	/**
	 * Linear scan seeded with the first element; mergeMinMax calls it only with non-empty arrays.
	 */
	public double[] minMax(double[] array) {
		double max = array[0];
		double min = array[0];

		double[] values = array;
		int length = values.length;
		for (int i = 0; i < length; ++i) {
			double data = values[i];
			if (data < min) {
				min = data;
			}
			if (data > max) {
				max = data;
			}
		}

		return new double[] { min, max };
	}

	@Override
	protected void onDestroy() {
		// Pending requests tagged with this activity are cancelled and the dialog is dismissed, so
		// no response callback updates views or the dialog after the screen is destroyed.
		requestQueue.cancelAll(this);
		progressDialog.dismiss();
		super.onDestroy();
		System.runFinalization();
		System.gc();
	}

}
