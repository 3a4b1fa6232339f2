/*
 * Shows one person's weight and body-fat history as a two-line chart with week, month and quarter
 * views, plus averages and a record count for the chosen period. The person arrives as the
 * "Balance_People_Intent" parcelable; without it nothing is initialized or requested. Startup
 * fetches the target weight first and then requests the current week's records, and later requests
 * come from date-bar changes. Each reply is parsed into historyList by parseRecords, then
 * updateHistory and refreshChart rebuild the chart. The chart listener reads historyList and
 * scales both Y axes, and configureChart sets the target line and X labels.
 */
package com.jalsaria.cosmetics.balance;

import com.jalsaria.cosmetics.skin.util.DateUtil;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.jalsaria.cosmetics.BaseFragmentActivity;
import com.jalsaria.cosmetics.R;
import com.jalsaria.cosmetics.dialog.LoadingDialog;
import com.jalsaria.cosmetics.entity.balance.BalanceAnalyEntity;
import com.jalsaria.cosmetics.entity.balance.BalancePeopleListEntity;
import com.jalsaria.cosmetics.entity.balance.HistoryEntity;
import com.jalsaria.cosmetics.network.UrlBuilder;
import com.jalsaria.cosmetics.util.LayoutUtil;
import com.jalsaria.cosmetics.util.LogUtil;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import org.achartengine.GraphicalView;
import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.model.XYSeries;
import org.achartengine.renderer.XYMultipleSeriesRenderer;
import org.achartengine.renderer.XYSeriesRenderer;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity is also its own gesture and click listener: the GestureDetector built in initViews
 * reports flings here, and clicks on the header's right button arrive in onClick.
 */
public class BalanceHistoryActivity extends BaseFragmentActivity
		implements GestureDetector.OnGestureListener, View.OnClickListener{
	private final String logTag = "lee";
	
	private TextView headNameText;
	private TextView weightText,fatText,dayText;
	private DateBarView dateBar;
	private SwapTabBar swapTabBar;
	protected ViewGroup chartContainer;
	private GestureDetector gestureDetector;
	
	/**
	 * One provider serves every request; refreshChart replaces its data listener each time before
	 * building a chart.
	 */
	private ChartProvider chartProvider = new ChartProvider();
	private BalancePeopleListEntity peopleInfo;
	/**
	 * Holds the points for the current chart. parseRecords rebuilds it on each reply, or
	 * updateHistory replaces it with a one-point placeholder, and the chart listener reads
	 * whatever it holds when it runs.
	 */
	private List<HistoryEntity> historyList;
	
	/**
	 * Stays 40 unless loadTarget parses a target_weight; configureChart draws the target line for
	 * any value of 5 or more.
	 */
	private float targetWeight = 40; // 目标体重
	//无记录提示界面
	private View noDataView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.balance_activity_history_data);
		
		RelativeLayout top_layout = (RelativeLayout)findViewById(R.id.balance_history);
		LayoutUtil.setupLayout(top_layout);
		
		// The same key is used when opening BalanceAnalyzeActivity in onClick.
		peopleInfo = getIntent().getParcelableExtra("Balance_People_Intent");
		if(peopleInfo != null){
			initHeader();
			initViews();
			// Called last because loadTarget's callbacks use dateBar and peopleInfo, which must
			// already be set.
			loadTarget();
		}
	}
	
	private void initHeader(){
		headNameText = (TextView)findViewById(R.id.head_name);
		findViewById(R.id.head_right).setOnClickListener(this);
		
		headNameText.setText(peopleInfo.getPeople_name());
	}
	
	private void initViews(){
		weightText = (TextView)findViewById(R.id.txt_weight);
		fatText = (TextView)findViewById(R.id.txt_fat);
		dayText = (TextView)findViewById(R.id.txt_day);
		dateBar = (DateBarView)findViewById(R.id.dateBar);
		swapTabBar = (SwapTabBar)findViewById(R.id.swapTabBar);
		// Tab positions 0, 1 and 2 are week, month and quarter; the same indexes pick the request
		// count, the parse branch, the axis layout and the day total in showSummary.
		swapTabBar.setTitleName(new String[]{"周","月","季"});
		chartContainer = (ViewGroup)findViewById(R.id.chart);
		gestureDetector = new GestureDetector(this,this);
		
		noDataView = findViewById(R.id.layout_none);
		noDataView.setVisibility(View.GONE);
		
		swapTabBar.setSwapTabListener(new SwapTabBar.SwapTabListener(){
			@Override
			public void onTabSelected(View v, int tabIndex) {
				LogUtil.debug(logTag, "onSwapClick + " + tabIndex);
				// Only the date bar's index changes here; records are requested from the date
				// bar's change callback.
				dateBar.setIndex(tabIndex);
			}
		});
		dateBar.setOnDateBarChangeListener(new DateBarView.DateChangeListener(){
			@Override
			public void onDateChanged(int dateIndex, Calendar c, int startTime, int endTime) {
				LogUtil.debug(logTag, "startTime: " + startTime + "  endTime:" + endTime);
				// dateIndex becomes the tag that selects the row count and the parse branch in
				// requestRecords.
				requestRecords(peopleInfo.getPeople_id(), dateIndex, String.valueOf(startTime), String.valueOf(endTime));
			}
		});
	}
	
	/**
	 * dayStr is the record count, and the denominator is the number of days in the period for the
	 * date bar's index. For example, 5 records in a week show "5/7". Any index other than 0 to 2
	 * leaves dayText unchanged.
	 */
	private void showSummary(String weightStr,String fatStr,String dayStr){
		weightText.setText(weightStr);
		fatText.setText(fatStr);
		
		switch (dateBar.getIndex()) {
		case 0:
			dayText.setText(dayStr + "/" + '7');
			break;
		case 1:
			dayText.setText(dayStr + "/" + DateUtil.getDaysOfMonth(dateBar.getmCalendar().getTime()));
			break;
		case 2:
			dayText.setText(dayStr + "/" + DateUtil.getDaysOfSeason(dateBar.getmCalendar().getTime()));
			break;

		default:
			break;
		}
	}
	
	public void configureChart(int tag, XYSeriesRenderer weightRenderer, XYSeries weightSeries,
            XYSeriesRenderer fatRenderer, XYSeries fatSeries, XYMultipleSeriesRenderer chartRenderer, XYMultipleSeriesDataset chartDataset){
		// 控制虚线是否显示
		if (targetWeight >= 5) {
			LogUtil.debug(logTag, "-------target true------" + targetWeight);
			chartRenderer.setShowTargetLine(true);
			chartRenderer.setTargetValue(targetWeight);
			chartRenderer.setTargetLineAlpha(1.0f);
			chartRenderer.setTargetLineWidth(getResources().getDimension(R.dimen.achart_target_line_width));
			chartRenderer.setTargetTextSize((int) getResources().getDimension(R.dimen.achart_target_txt_size));
			DecimalFormat df = new DecimalFormat("#");
			// Pattern "#" drops the fraction with rounding, so 52.6 becomes "53kg".
			chartRenderer.setTargetLabel(df.format(targetWeight) + "kg");
		} else {
			LogUtil.debug(logTag, "-------target false------" + targetWeight);
			chartRenderer.setShowTargetLine(false);
		}
		
		switch (tag) {
		// The week axis spans x 1 to 7 on both scales, matching the Monday=1 to Sunday=7 values
		// that parseRecords produces.
		case 0:
			chartRenderer.setXAxisMin(1d);
			chartRenderer.setXAxisMin(1, 1);
			chartRenderer.setXAxisMax(7);
			chartRenderer.setXAxisMax(7, 1);
			chartRenderer.setShowCustomTextGridX(true);
			chartRenderer.addXTextLabel(1d, "一");
			chartRenderer.addXTextLabel(2, "二");
			chartRenderer.addXTextLabel(3, "三");
			chartRenderer.addXTextLabel(4, "四");
			chartRenderer.addXTextLabel(5, "五");
			chartRenderer.addXTextLabel(6, "六");
			chartRenderer.addXTextLabel(7, "日");
			break;
		case 1:
			chartRenderer.setXAxisMin(1d);
			chartRenderer.setXAxisMin(1, 1);
			chartRenderer.setXAxisMax(31);
			chartRenderer.setXAxisMax(31, 1);
			chartRenderer.setShowCustomTextGridX(false);

			// Labels from an earlier tab are removed before the new ones are added; entries with
			// empty text sit between the numbered days.
			chartRenderer.clearXTextLabels();
			chartRenderer.addXTextLabel(1d, "1");
			chartRenderer.addXTextLabel(3, "");
			chartRenderer.addXTextLabel(5, "5");
			chartRenderer.addXTextLabel(7.5, "");
			chartRenderer.addXTextLabel(10, "10");
			chartRenderer.addXTextLabel(12.5, "");
			chartRenderer.addXTextLabel(15, "15");
			chartRenderer.addXTextLabel(17.5, "");
			chartRenderer.addXTextLabel(20, "20");
			chartRenderer.addXTextLabel(22.5, "");
			chartRenderer.addXTextLabel(25, "25");
			chartRenderer.addXTextLabel(27.5, "");
			chartRenderer.addXTextLabel(30, "30");
			break;
		case 2:
			// The quarter axis covers up to 93 days. Month names sit at 16, 46 and 76, near the
			// middle of each block of about 30 days, and each one is the returned month value plus
			// one.
			List<Integer> seasonIndex = DateUtil.getSeasonMonths(dateBar.getmCalendar().getTime());
			chartRenderer.setXAxisMin(1d);
			chartRenderer.setXAxisMin(1, 1);
			chartRenderer.setXAxisMax(93);
			chartRenderer.setXAxisMax(93, 1);
			chartRenderer.setShowCustomTextGridX(false);
			
			chartRenderer.clearXTextLabels();
			chartRenderer.addXTextLabel(1d, "");
			chartRenderer.addXTextLabel(8.5, "");
			chartRenderer.addXTextLabel(16, seasonIndex.get(0) + 1 + "月");
			chartRenderer.addXTextLabel(23.5, "");
			chartRenderer.addXTextLabel(31, "");
			chartRenderer.addXTextLabel(31, "");
			chartRenderer.addXTextLabel(38.5, "");
			chartRenderer.addXTextLabel(46, seasonIndex.get(1) + 1 + "月");
			chartRenderer.addXTextLabel(53.5, "");
			chartRenderer.addXTextLabel(61, "");
			chartRenderer.addXTextLabel(61, "");
			chartRenderer.addXTextLabel(68.5, "");
			chartRenderer.addXTextLabel(76, seasonIndex.get(2) + 1 + "月");
			chartRenderer.addXTextLabel(83.5, "");
			chartRenderer.addXTextLabel(91, "");
			break;

		default:
			break;
		}
	}
	
	/**
	 * tag selects the chart type: 0 is the week chart, and 1 and 2 both use the month chart. The
	 * listener is set on chartProvider before any create call and captures tag for configureChart.
	 */
	public void refreshChart(final int tag) {
		chartProvider.setOnCoordinateDataListener(new ChartProvider.ChartDataListener() {
			@Override
			public void onSetCoordinateData(XYSeriesRenderer weightRenderer, XYSeries weightSeries,
					XYSeriesRenderer fatRenderer, XYSeries fatSeries, 
					XYMultipleSeriesRenderer chartRenderer, XYMultipleSeriesDataset chartDataset){
				LogUtil.error(logTag, "--- onSetCoordinateData ---");

				// Both series are cleared so that points from an earlier period don't remain.
				weightSeries.clear();
				fatSeries.clear();

				double[] x = new double[historyList.size()];
				double[] dY1 = new double[historyList.size()];
				double[] dY2 = new double[historyList.size()];

				for (int i = 0; i < historyList.size(); i++) {
					x[i] = historyList.get(i).getX();
					dY1[i] = historyList.get(i).getyWeight();
					dY2[i] = historyList.get(i).getyFat();

					weightSeries.add(historyList.get(i).getX(), historyList
							.get(i).getyWeight());
					fatSeries.add(historyList.get(i).getX(), historyList
							.get(i).getyFat());
				}

				// 寻找Y轴范围
				double[] dMinMax = findMinMax(dY1);
				// Weight uses the primary scale, with its range stretched downward by one extra
				// spread. For weights 50 to 60, ydelt is 10, min is 50 - 10 - 2 = 38 and max is 60
				// + 1 = 61, so the line fills the upper half.
				double ydelt = Math.abs(dMinMax[1] - dMinMax[0]);
				double ymin = dMinMax[0] - Math.abs(dMinMax[1] - dMinMax[0])
						- 2 * ydelt * 0.1;
				// Any value of zero or less, such as the -1 placeholder from updateHistory, sets
				// both bounds to -1. Equal values give a range of 0 to value/0.75, so 60 gives 0
				// to 80 and puts the flat line at three quarters of the height.
				if (dMinMax[0] <= 0 || dMinMax[1] <= 0) {
					chartRenderer.setYAxisMin(-1);
					chartRenderer.setYAxisMax(-1);
				} else if (dMinMax[0] == dMinMax[1]) {
					LogUtil.debug(logTag, "minMax[0] == minMax[1]" + dMinMax[0]);
					chartRenderer.setYAxisMin(0);
					chartRenderer.setYAxisMax(dMinMax[0] / 0.75);
				} else {
					chartRenderer.setYAxisMin(ymin);
					chartRenderer.setYAxisMax(dMinMax[1] + ydelt * 0.1);
				}

				double[] dMinMax2 = findMinMax(dY2);
				// Fat uses scale 1, stretched upward instead. For 20 to 25, ydelt2 is 5, min is
				// 19.5 and max is 25 + 5 + 1 = 31, which keeps the fat line in the lower half,
				// below the weight line.
				double ydelt2 = Math.abs(dMinMax2[1] - dMinMax2[0]);
				double ymax2 = dMinMax2[1] + ydelt2 + 2 * ydelt2 * 0.1;

				// Equal fat values give a range of 0 to value/0.25, so 20 gives 0 to 80 and the
				// flat line sits at one quarter of the height.
				if (dMinMax2[0] <= 0 || dMinMax2[1] <= 0) {
					chartRenderer.setYAxisMin(0, 1);
					chartRenderer.setYAxisMax(0, 1);
				} else if (dMinMax2[0] == dMinMax2[1]) {
					LogUtil.debug(logTag, "minMaxY2[0] == minMaxY2[1]" + dMinMax2[0]);
					chartRenderer.setYAxisMin(0,
							1);
					chartRenderer.setYAxisMax(dMinMax2[0] / 0.25,
							1);
				} else {
					chartRenderer.setYAxisMin(
							dMinMax2[0] - ydelt2 * 0.1,
							1);
					chartRenderer.setYAxisMax(ymax2,
							1);
				}

				// Axis labels and the target line are set last, on the same renderer.
				configureChart(tag, weightRenderer, weightSeries, fatRenderer, fatSeries, chartRenderer, chartDataset);
			}
		});
		
		// Tags 0 to 2 each replace this default chart; any other tag keeps it.
		GraphicalView chartView = chartProvider.createChart(BalanceHistoryActivity.this);
		switch (tag) {
		// 周
		case 0:
			LogUtil.error(logTag, "---index=0---");
			chartView = chartProvider.createWeekChart(BalanceHistoryActivity.this);
			break;
		// 月
		case 1:
			LogUtil.error(logTag, "---index=1---");
			chartView = chartProvider.createMonthChart(BalanceHistoryActivity.this);
			break;
		// 季
		case 2:
			LogUtil.error(logTag, "---index=2---");
			chartView = chartProvider.createMonthChart(BalanceHistoryActivity.this);
			break;
		}
		// Clearing first keeps only one chart in the container.
		chartContainer.removeAllViews();
		chartContainer.addView(chartView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT));
	}
	
	/**
	 * 寻找Y轴的范围
	 */
	public double[] findMinMax(double[] priceList) {
		// Needs at least one element, because index 0 seeds both bounds and an empty array throws;
		// updateHistory's placeholder prevents that. For {52, 50, 55} the result is {50, 55}.
		double min = priceList[0];
		double max = priceList[0];
		double tmp = 0d;
		for (int i = 0; i < priceList.length; i++) {
			tmp = priceList[i];
			if (tmp < min) {
				min = tmp;
			}
			if (tmp > max) {
				max = tmp;
			}
		}
		LogUtil.debug(logTag, "min:  " + min + "  max:  dst" + max);
		return new double[]{min, max};
	}
	
	/**
	 * index is the tab used to build the chart. A null or empty list is replaced by one point at x
	 * = -10 with all values -1, which the Y-axis code treats as no data.
	 */
	public void updateHistory(int index, List<HistoryEntity> list) {
		if (list == null || list.size() == 0) {
			list = new ArrayList<HistoryEntity>();
			// Assigned here because the chart listener reads historyList, not the list argument;
			// when there is data, the caller passes historyList itself.
			historyList = list;
			HistoryEntity historyEntity = new HistoryEntity();
			historyEntity.x = -10;
			historyEntity.yFat = -1;
			historyEntity.yMetabolism = -1;
			historyEntity.yWeight = -1;
			list.add(historyEntity);
		}
		double[] x = new double[list.size()];
		double[] y = new double[list.size()];
		for (int i = 0; i < list.size(); i++) {
			x[i] = list.get(i).x;
			y[i] = list.get(i).yWeight;
		}

		findMinMax(y);

		// refreshChart already places a chart; the block below builds another for the same index,
		// using the listener that refreshChart set, and puts it in place of the first.
		refreshChart(index);

		GraphicalView chartView = chartProvider.createChart(this);
		switch (index) {
		// 周
		case 0:
			chartView = chartProvider.createWeekChart(this);
			break;
		// 月
		case 1:
			chartView = chartProvider.createMonthChart(this);
			break;
		// 季
		case 2:
			chartView = chartProvider.createMonthChart(this);
			break;
		}
		chartContainer.removeAllViews();
		chartContainer.addView(chartView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
			case R.id.head_right:{ // 体指数分析
				// Passes the same person object on to the analysis screen.
				Intent intent = new Intent(this,BalanceAnalyzeActivity.class);
				intent.putExtra("Balance_People_Intent", peopleInfo);
				startActivity(intent);
				break;
			}
		
		}
	}
	
	private void requestRecords(String userid, final int tag, String startTime, String endTime) {
		// Stays visible for the whole request and is dismissed in both the success and the error
		// listener.
		final LoadingDialog dialog = new LoadingDialog(this, R.style.dialog_transparent);
		dialog.show();

		// 发送volley 请求获取数据
		UrlBuilder requestMaker = UrlBuilder.getInstance();
		requestMaker.setUrl("http://records.example:8005/api/record/list");
		requestMaker.addParam("people_id", userid);
		requestMaker.addParam("start_time", startTime);
		requestMaker.addParam("end_time", endTime);
		// Always asks for the first page. The count below limits the rows to the period's length
		// of 7, 31 or 93, the same limits that parseRecords applies.
		requestMaker.addParam("page", "1");
		switch (tag) {
		// 周
		case 0:
			requestMaker.addParam("count", "7");
			break;
		// 月
		case 1:
			requestMaker.addParam("count", "31");
			break;
		// 季
		case 2:
			requestMaker.addParam("count", "93");
			break;
		}

		StringRequest stringRequest = new StringRequest(requestMaker.build(), new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				dialog.dismiss();

				// 首先判断是否为空
				if (UrlBuilder.isEmptyResponse(response)) {
					LogUtil.debug(logTag, "data is empty");
					// An empty reply still resets the summary to zeros and draws the placeholder
					// chart, so the previous period's data doesn't stay on screen.
					showSummary("0.0", "0.0", "0");
					updateHistory(swapTabBar.getIndex(), null);
					return;
				}

				// 获取数据展示
				chartContainer.setVisibility(View.VISIBLE);

				Gson gson = new Gson();
				java.lang.reflect.Type type = new TypeToken<List<BalanceAnalyEntity>>() {
				}.getType();
				// The reply must be a JSON array of records; the type token keeps the element type
				// for Gson.
				List<BalanceAnalyEntity> balanceAnalyEntities = gson.fromJson(response, type);
				LogUtil.debug(logTag, "tmpList.size() = " + balanceAnalyEntities.size() + "  tmpList: " + balanceAnalyEntities.toString());

				// parseRecords also rebuilds historyList, which updateHistory reads next, so it
				// must run first.
				double[] sums = parseRecords(tag, balanceAnalyEntities);
				double weightSum = sums[0];
				double fatSum = sums[1];
				// size is the record count from the reply, so a weight sum of 315 over 6 records
				// shows "52.5".
				double size = sums[2];

				updateHistory(swapTabBar.getIndex(), historyList);
				showSummary(new DecimalFormat("#.0").format(weightSum
						/ size), new DecimalFormat("#.0").format(fatSum
						/ size), new DecimalFormat("#").format(size));
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				// On failure only the dialog closes; the chart and summary keep their previous
				// content.
				LogUtil.error(logTag, "error get data");
				dialog.dismiss();
			}
		});

		addRequest("BalanceHistoryActivity_getDataRecord", stringRequest);
	}
	
	/**
	 * 数据处理
	 */
	private double[] parseRecords(int tag, List<BalanceAnalyEntity> list) {
		// 获取数据展示
		historyList = new ArrayList<HistoryEntity>();

		// Returns {weightSum, fatSum, size} as doubles; size is list.size() even when the loop
		// stops at the limit.
		double weightSum = 0;
		double fatSum = 0;
		// size为统计天数
		int size = list.size();

		// The calendar only converts timestamps into day fields, with Monday as the first day of
		// the week.
		Calendar calendar = Calendar.getInstance(Locale.CHINA);
		calendar.clear();
		calendar.setFirstDayOfWeek(Calendar.MONDAY);

		LogUtil.info(logTag, "------tag-------" + tag);

		int tmpListsize = list.size();
		switch (tag) {
		// 周
		case 0:
			weightSum = 0;
			fatSum = 0;
			for (int i = 0; i < tmpListsize && i < 7; i++) {
				// day_time is a string of seconds since the epoch; multiplying by a Long gives
				// milliseconds, so "1700000000" becomes 1700000000000.
				calendar.setTimeInMillis(Integer.valueOf(
						list.get(i).getDay_time()) * Long.valueOf(1000));

				// 查看周记录
				int week = calendar.get(Calendar.DAY_OF_WEEK) - 1;
				// DAY_OF_WEEK runs from Sunday=1 to Saturday=7. Subtracting one gives Monday=1 to
				// Saturday=6 and Sunday=0, and 0 is moved to 7 so the week reads Monday to Sunday.
				if (week == 0) {
					week = 7;
				}
				LogUtil.debug(logTag, "calendar: week " + week);

				// The sums cover only the records the loop keeps. record_weight, record_fat and
				// record_bmr must be numeric strings, because parseDouble throws on anything else.
				weightSum += Double.parseDouble(list.get(i).getRecord_weight());
				fatSum += Double.parseDouble(list.get(i).getRecord_fat());

				HistoryEntity historyEntity = new HistoryEntity();
				historyEntity.x = week;
				historyEntity.yWeight = Double.parseDouble(
						list.get(i).getRecord_weight());
				historyEntity.yFat = Double.parseDouble(
						list.get(i).getRecord_fat());
				historyEntity.yMetabolism = Double.parseDouble(
						list.get(i).getRecord_bmr());
				historyList.add(historyEntity);
			}
			// Sorted by HistoryEntity's natural ordering, so points reach the series in that
			// order.
			Collections.sort(historyList);

			break;

		// 月
		case 1:
			// 图表显示数据
			weightSum = 0;
			fatSum = 0;
			for (int i = 0; i < tmpListsize && i < 31; i++) {
				calendar.setTimeInMillis(Integer.valueOf(
						list.get(i).getDay_time()) * Long.valueOf(1000));

				// 查看月记录
				int day_of_month = calendar.get(Calendar.DAY_OF_MONTH);
				LogUtil.debug(logTag, "calendar: day_of_moth " + day_of_month);

				weightSum += Double.parseDouble(list.get(i).getRecord_weight());
				fatSum += Double.parseDouble(list.get(i).getRecord_fat());

				HistoryEntity historyEntity = new HistoryEntity();
				// x is the day of the month, 1 to 31, matching the month axis.
				historyEntity.x = day_of_month;
				historyEntity.yWeight = Double.parseDouble(
						list.get(i).getRecord_weight());
				historyEntity.yFat = Double.parseDouble(
						list.get(i).getRecord_fat());
				historyEntity.yMetabolism = Double.parseDouble(
						list.get(i).getRecord_bmr());
				historyList.add(historyEntity);
			}
			Collections.sort(historyList);

			break;
		case 2:
			// 图表显示数据
			weightSum = 0;
			fatSum = 0;
			for (int i = 0; i < tmpListsize && i < 93; i++) {
				calendar.setTimeInMillis(Integer.valueOf(
						list.get(i).getDay_time()) * Long.valueOf(1000));

				// 查看季记录
				int day_of_season = DateUtil.getDayOfSeason(calendar.getTime());
				LogUtil.debug(logTag, "calendar: day_of_season " + day_of_season);

				weightSum += Double.parseDouble(list.get(i).getRecord_weight());
				fatSum += Double.parseDouble(list.get(i).getRecord_fat());

				HistoryEntity historyEntity = new HistoryEntity();
				// x is DateUtil's day within the quarter, plotted against the 1 to 93 axis.
				historyEntity.x = day_of_season;
				historyEntity.yWeight = Double.parseDouble(
						list.get(i).getRecord_weight());
				historyEntity.yFat = Double.parseDouble(
						list.get(i).getRecord_fat());
				historyEntity.yMetabolism = Double.parseDouble(
						list.get(i).getRecord_bmr());
				historyList.add(historyEntity);
			}
			Collections.sort(historyList);

			break;

		default:
			// Any other tag leaves historyList empty and both sums at zero.
			break;
		}

		return new double[]{weightSum, fatSum, size};
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Touches are fed to the detector for fling handling, and the superclass result is still
		// returned.
		gestureDetector.onTouchEvent(event);
		return super.onTouchEvent(event);
	}

	@Override
	public boolean onDown(MotionEvent e) {
		LogUtil.debug(logTag, "-----------onDown-------------");
		return false;
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
		LogUtil.debug(logTag, "-----------手势滑动-------------");
		// A horizontal move of more than 50 pixels decides the direction. A finger moving left
		// steps to the next period and one moving right steps back, each by clicking the date
		// bar's arrow view as if the user had tapped it.
		if (e1.getX() - e2.getX() > 50 && Math.abs(velocityX) > 0) {
			LogUtil.debug(logTag, "-----------向左-------------");
			try {
				dateBar.getNextImageView().performClick();
			} catch (Exception ex) {
			}
		} else if (e2.getX() - e1.getX() > 50 && Math.abs(velocityX) > 0) {
			LogUtil.debug(logTag, "-----------向右-------------");
			try {
				dateBar.getUpImageView().performClick();
			} catch (Exception ex) {
			}
		}
		return false;
	}

	@Override
	public void onLongPress(MotionEvent e) {
		LogUtil.debug(logTag, "-----------onLongPress-------------");
	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
		return false;
	}

	@Override
	public void onShowPress(MotionEvent e) {
	}

	@Override
	public boolean onSingleTapUp(MotionEvent e) {
		return false;
	}
	
	private void loadTarget() {
		UrlBuilder requestMaker = UrlBuilder.getInstance();
		requestMaker.setUrl("http://records.example:8005/api/target/get/");
		requestMaker.addParam("people_id", peopleInfo.getPeople_id());

		StringRequest stringRequest = new StringRequest(requestMaker.build(), new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				// Every response, empty or not, and every error trigger the first week load.
				if (!UrlBuilder.isEmptyResponse(response)) {
					try {
						// The reply holds a "target" field whose string is itself JSON, and
						// target_weight is read from that inner object.
						String str = new JSONObject(response).optString("target");
						if (!TextUtils.isEmpty(str)) {
							str = new JSONObject(str).optString("target_weight");

							if (!TextUtils.isEmpty(str)) {
								// target_weight must be a numeric string, such as "52" or "52.5".
								// Other text throws NumberFormatException, which the JSONException
								// catch does not handle.
								targetWeight = Float.parseFloat(str);
								LogUtil.info(logTag, "----target----" + targetWeight);
							}
						}
					} catch (JSONException e) {
						e.printStackTrace();
						LogUtil.error(logTag, "json null or error");
					}
				}

				// The first load asks for week records (tag 0) over the date bar's current start
				// and end times. It runs only after the target reply, so configureChart sees the
				// parsed target.
				int[] startend = dateBar.getStatrtEndTime();
				requestRecords(peopleInfo.getPeople_id(), 0,
						String.valueOf(startend[0]), String.valueOf(startend[1]));
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				// A failed target request still loads the week, with targetWeight left at its
				// default.
				int[] startend = dateBar.getStatrtEndTime();
				requestRecords(peopleInfo.getPeople_id(), 0,
						String.valueOf(startend[0]), String.valueOf(startend[1]));
			}
		});

		addRequest("BalanceHistoryActivity_getDataTarget", stringRequest);
	}
}
