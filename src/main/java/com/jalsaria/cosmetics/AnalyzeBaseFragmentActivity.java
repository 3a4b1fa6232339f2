/*
 * Base for cosmetics analysis screens that draw a line chart and a pie (ring) chart from stored
 * cosmetics records. onCreate reads the defaultShow setting, then calls the subclass's getLayoutId
 * and initViews; initViews must assign lineChart and pieChart before setupLineChart or
 * setupPieChart is called, or those return after logging. calculateTotal sums price times quantity
 * over purchases in a time range. buildRatios uses that total to split spending by top category
 * into rows, valueList and amountList, and setPieData turns rows into slices. setLineData takes
 * month labels and values, and uses markerLabels and markerValues, which subclasses fill, for the
 * tap marker.
 */
package com.jalsaria.cosmetics;

import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;

import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.charts.BarLineChartBase;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.utils.Highlight;
import com.github.mikephil.charting.utils.Legend;
import com.github.mikephil.charting.utils.XLabels;
import com.jalsaria.cosmetics.b.ApiClient;
import com.jalsaria.cosmetics.util.DensityUtil;
import com.jalsaria.cosmetics.util.Logger;
import com.jalsaria.cosmetics.util.NumberUtils;
import com.jalsaria.cosmetics.entity.LocalCosmeticsInfo;
import com.jalsaria.cosmetics.view.CustomMarkerView;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public abstract class AnalyzeBaseFragmentActivity extends BaseFragmentActivity {
	/** 线性图表 */
	protected LineChart lineChart;
	/** 饼状图表 */
	protected PieChart pieChart;

	protected CustomMarkerView markerView;// 点击线性图表坐标显示的view

	protected List<LocalCosmeticsInfo> cosmeticsList;// 化妆品集合

	/**
	 * Filled only by buildRatios or fillDefaultRatios, and cleared at the start of every
	 * buildRatios call.
	 */
	protected List<String> valueList = new ArrayList<String>();// 比例集合，百分比。

	protected List<String> amountList = new ArrayList<String>();// 对应的总值的集合

	protected String[] typeNames = { "身体类型", "洗护类型", "护肤类型", "彩妆类型", "其他类型" };// 类型名称

	/**
	 * Parallel to typeNames by index; buildRatios walks these ids in this order, so rows come out
	 * ordered 40, 30, 20, 10, 50.
	 */
	protected String[] categoryIds = { "40", "30", "20", "10", "50" };// 类型ID

	/**
	 * setPieData reads index 0 (category id) for colour and name and index 2 (ratio) for the slice
	 * size.
	 */
	protected List<List<String>> rows = new ArrayList<List<String>>();// 每项：类型ID，类型名称，比例，总值

	protected List<String> markerLabels = new ArrayList<String>();// markerView的显示，上：月

	protected List<String> markerValues = new ArrayList<String>();// markerView的显示，上：月销售额

	protected boolean defaultShow = true;// 默认显示标志

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Read before initViews so subclass setup already sees the stored flag.
		defaultShow = UIApplication.settings.getFlag("default_show_flag");

		setContentView(getLayoutId());

		initViews();
	}

	/** 获取布局id */
	abstract int getLayoutId();

	/** 初始化组件 */
	abstract void initViews();

	/** 设置线性图表 */
	protected void setupLineChart() {
		if (lineChart == null) {
			Logger.debug("AnalyzeBaseFragmentActivity", "---请确保先调用了initView---");
			return;
		}
		lineChart.setValueTypeface(UIApplication.typeface);// 设置Value值的字体
		lineChart.setUnit("");// 设置value值后缀
		lineChart.setDrawUnitsInChart(false);// 设置是否绘制单位
		lineChart.setStartAtZero(false);// 设置Y轴是否从0开始
		lineChart.setDrawLegend(false);// 设置是否绘制Lenged
		lineChart.getXLabels().setPosition(XLabels.XLabelPosition.BOTTOM); // 设置x轴显示标签的位置
		lineChart.getXLabels().setTextColor(Color.WHITE); // 设置x轴标签颜色
		// Screens with screenSize of at least 320 get 13 as the label size; smaller ones get 10.
		lineChart.getXLabels().setTextSize(UIApplication.screenSize >= 320 ? 13 : 10); // 设置标签字体大小
		lineChart.getXLabels().setTypeface(UIApplication.typeface);// 设置Labels的字体
		lineChart.setDrawYValues(false); // 设置是否绘制Y轴的value值
		lineChart.setDrawYLabels(false); // 设置是否绘制Y轴的Label(即y轴的0,5,10,15...)
		lineChart.setDrawXLabels(true); // 设置是否绘制X轴的label
		lineChart.setDrawHorizontalGrid(false); // 设置是否绘制水平网格线
		lineChart.setDrawVerticalGrid(false);// 设置是否绘制垂直网格线
		lineChart.setDrawBorder(false); // 设置是否绘制外边框
		lineChart.setBorderPositions(new BarLineChartBase.BorderPosition[] { BarLineChartBase.BorderPosition.BOTTOM });
		lineChart.setDescription(""); // 设置描述
		lineChart.setNoDataTextDescription("未知"); // 没有数据时显示的内容
		lineChart.setHighlightEnabled(true); // 设置每个点被点击时是否显示十字交叉线。
		lineChart.setTouchEnabled(true); // 设置是否可以触摸
		lineChart.setBackgroundColor(getResources().getColor(R.color.head_back));// 设置背景
		lineChart.setDragEnabled(true); // 设置是否可拖拽
		lineChart.setScaleEnabled(true); // 设置是否可缩放
		lineChart.setPinchZoom(true); // 如果为true，x轴和y轴一起缩放，否则xy轴单独缩放
		lineChart.setOffsets(0, 0, 0, 0); // 设置距离

		markerView = new CustomMarkerView(this, R.layout.custom_marker_view);// 点击线性图表坐标显示的view
		// Shifts the marker left by half its measured width and up by its full measured height,
		// each adjusted by 2dp, so it sits centred just above the touched point.
		markerView.setOffsets(
				-markerView.getMeasuredWidth() / 2 + DensityUtil.dip2px(this, 2),
				-markerView.getMeasuredHeight() - DensityUtil.dip2px(this, 2));
		lineChart.setMarkerView(markerView);
		lineChart.setHighlightIndicatorEnabled(false);// 设置高亮部分显示的圆圈是否显示.
	}

	// 上个方法确定后,调用此方法设置数据
	protected void setLineData(List<String> xList, List<String> yList) {
		// markerLabels and markerValues are passed as they are at this moment, so subclasses
		// should fill them before calling.
		if (markerView != null) {
			markerView.setMarkerData(markerLabels, markerValues);
		}

		int count = yList.size();
		int xCount = xList.size();

		ArrayList<String> xVals = new ArrayList<String>();

		for (int i = 0; i < xCount; i++) {
			// Each x label gets the month suffix, e.g. "3" becomes "3月".
			xVals.add(xList.get(i) + "月");
		}

		ArrayList<Entry> yVals = new ArrayList<Entry>();

		if ((yList != null) && !yList.isEmpty()) {
			for (int i = 0; i < count; i++) {
				// The entry's x index is its position in yList, so yList should line up with
				// xList; a non-numeric value makes Float.parseFloat throw.
				yVals.add(new Entry(Float.parseFloat(yList.get(i)), i));
			}
		}

		// 创建一个数据集,并给它一个类型
		LineDataSet set1 = new LineDataSet(yVals, "DataSet 1");

		// With a gap length of 0 the 10-unit dashes join, so the line is drawn continuous.
		set1.enableDashedLine(10f, 0f, 0f);
		set1.setColor(Color.WHITE);// 设置曲线的颜色
		set1.setCircleColor(Color.WHITE);
		set1.setLineWidth(1.5f);// 设置线宽
		set1.setCircleSize(2f);// 设置空心圆半径
		set1.setFillAlpha(65);
		set1.setFillColor(Color.BLACK);

		ArrayList<LineDataSet> dataSets = new ArrayList<LineDataSet>();
		dataSets.add(set1); // 添加数据集

		// 创建一个数据集的集合，应该LineData
		LineData data = new LineData(xVals, dataSets);

		lineChart.setData(data);
		lineChart.animateX(2500);// 动画方式显示
		lineChart.getLegend().setForm(Legend.LegendForm.CIRCLE);// 设置图例形状
	}

	protected void setupPieChart() {
		if (pieChart == null) {
			Logger.debug("AnalyzeBaseFragmentActivity", "---请确保先调用了initView---");
			return;
		}
		if (UIApplication.typeface != null) {
			pieChart.setValueTypeface(UIApplication.typeface);// 数据的字体
			pieChart.setCenterTextTypeface(UIApplication.typeface);// 设置中心部分的字体
		}

		pieChart.setHoleColor(Color.rgb(235, 235, 235));// 设置中间空部分的颜色
		pieChart.setHoleRadius(60f);// 设置中间空部分半径
		pieChart.setDescription("");
		pieChart.setDrawYValues(false);// 设置是否绘制value
		pieChart.setDrawCenterText(true);// 设置是否绘制中间的文字
		pieChart.setDrawLegend(false);// 设置是否绘制比例块（图例）
		pieChart.setDrawHoleEnabled(true);// 设置是否绘制中间的空心部分（环形图）
		pieChart.setRotationAngle(0);// 设置开始旋转的角度,正上方为0度开始
		pieChart.setDrawXValues(false);// 设置是否绘制名称
		pieChart.setRotationEnabled(true);// 设置是否可以手动旋转
		pieChart.setUsePercentValues(false);// 是否显示成百分比
		pieChart.setCenterTextSize(16f);
	}

	// 上个方法确定后,调用此方法设置数据
	protected void setPieData(int count, List<List<String>> rows) {
		ArrayList<Entry> yVals1 = new ArrayList<Entry>();
		ArrayList<Integer>  colors = new ArrayList<Integer>();

		if ((rows != null) && !rows.isEmpty()) {
			int rowCount = rows.size();
			for (int i = 0; i < rowCount; i++) {
				// The ratio string is scaled to a percentage for the slice, e.g. "0.25" becomes
				// 25.0, and the slice colour comes from the category id in column 0.
				yVals1.add(new Entry(Float.parseFloat(rows.get(i).get(2)) * 100, i));
				colors.add(getTypeColor(Integer.parseInt(rows.get(i).get(0))));
			}
		}

		ArrayList<String> xVals = new ArrayList<String>();

		// count must not exceed rows.size(), since names are read from rows by index; the long
		// "…类型" form is used here (flag 1).
		for (int i = 0; i < count; i++)
			xVals.add(getTypeName(Integer.parseInt(rows.get(i).get(0)), 1));

		// 创建一个数据集,并给它一个类型
		PieDataSet pieDataSet = new PieDataSet(yVals1, "Election Results");
		pieDataSet.setSliceSpace(0f);
		pieDataSet.setColors(colors);

		// 创建一个数据集的集合，应该PieData
		PieData data = new PieData(xVals, pieDataSet);

		pieChart.setData(data);
		// Passing null clears any highlighted slice left over from earlier data.
		pieChart.highlightValues((Highlight[]) null);
		pieChart.invalidate();
		pieChart.animateXY(1500, 1500);// 设置动画

		Legend legend = pieChart.getLegend();
		legend.setPosition(Legend.LegendPosition.RIGHT_OF_CHART);
		legend.setXEntrySpace(7f);
		legend.setYEntrySpace(5f);
	}

	/**
	 * 求总值
	 * 
	 * @param startTime
	 * 
	 * @param endTime
	 * */
	protected String calculateTotal(List<LocalCosmeticsInfo> cosmeticses, long startTime, long endTime) {
		// Null is returned for no records; buildRatios treats an empty or null total as "nothing
		// to show" and returns null.
		if (cosmeticses == null || cosmeticses.isEmpty()) {
			return null;
		}

		int count = cosmeticses.size();
		double total = 0;
		Logger.info("AnalyzeBaseFragmentActivity", "start = " + startTime);
		Logger.info("AnalyzeBaseFragmentActivity", "end = " + endTime);
		for (int i = 0; i < count; i++) {
			// buy_time must be a numeric string in the same unit as startTime and endTime; both
			// range bounds are inclusive.
			long time = Long.parseLong(cosmeticses.get(i).getBuy_time());
			// Only records with a positive status and a non-empty price count, e.g. price "10" x 2
			// plus price "5.5" x 1 gives 25.5, returned as "25.5".
			if (cosmeticses.get(i).getProduct_status() > 0 && !ApiClient.isEmpty(cosmeticses.get(i).getProduct_price()) && (time >= startTime && time <= endTime)) {
				double number = cosmeticses.get(i).getProduct_num();
				total += Double.parseDouble(cosmeticses.get(i).getProduct_price()) * number;
			}

		}

		Logger.info("AnalyzeBaseFragmentActivity", "总净额 = " + String.valueOf(total));
		return String.valueOf(total);
	}

	/**
	 * 給出总净额获取对应的比例和对应的钱的集合
	 */
	protected List<String> buildRatios(String total, List<LocalCosmeticsInfo> currList, String centerText) {
		// The centre text is set even when the method then returns null.
		pieChart.setCenterText(centerText);

		// rows, valueList and amountList are rebuilt on each call.
		rows.clear();
		valueList.clear();
		amountList.clear();

		// Three outcomes: no total gives null; defaultShow off with no stored cosmetics gives the
		// fixed sample data; otherwise the ratios are computed from currList.
		if (TextUtils.isEmpty(total)) {
			return null;
		} else if (!defaultShow && (cosmeticsList == null || cosmeticsList.isEmpty())) {
			fillDefaultRatios(total);
		} else {
			if (currList == null || currList.isEmpty()) {
				return null;
			}
			DecimalFormat df = new DecimalFormat("0.0");

			int currCount = currList.size();

			// One pass per entry in categoryIds, each scanning every item of currList for that
			// category.
			for (int i = 0; i < 5; i++) {
				List<String> items = new ArrayList<String>();
				double month_total_count = 0;
				for (int j = 0; j < currCount; j++) {
					if (currList.get(j).getProduct_status() <= 0 || ApiClient.isEmpty(currList.get(j).getProduct_price())) {
						continue;
					}

					// Category ids are compared after trimming, so " 20 " matches "20"; items with
					// an empty id go into no category.
					if (!TextUtils.isEmpty(currList.get(j).getTop_cat_id()) && currList.get(j).getTop_cat_id().trim().equals(categoryIds[i])) {
						double number = currList.get(j).getProduct_num();
						double price = Double.parseDouble(currList.get(j).getProduct_price());
						month_total_count += price * number;
					}
				}

				// Categories whose sum is zero are skipped, so rows can hold fewer than five
				// entries and row indices do not map to fixed categories.
				if (!(month_total_count == 0)) {
					// Amounts keep one decimal, e.g. 12.34 becomes "12.3".
					amountList.add(df.format(Double.parseDouble(String.valueOf(month_total_count))));
					// The ratio is the category sum over the overall total, e.g. 30 / 120 = 0.25,
					// then formatted by NumberUtils.formatRatio.
					String ratio = NumberUtils.formatRatio(String.valueOf(month_total_count / Double.parseDouble(total)));
					valueList.add(ratio);
					items.add(categoryIds[i]);
					items.add(getTypeName(Integer.parseInt(categoryIds[i]), 0));
					items.add(ratio);
					items.add(df.format(Double.parseDouble(String.valueOf(month_total_count))));
					rows.add(items);
				}
			}
		}
		return valueList;
	}

	protected String getTypeName(int typeId, int flag) {
		// Any id other than 40, 30, 20 or 10, including 50, yields "其他"; flag 0 gives the short
		// name and any other flag gives the "…类型" form.
		String result = flag == 0 ? "其他" : "其他类型";
		switch (typeId) {
		case 40:
			result = flag == 0 ? "身体" : "身体类型";
			break;
		case 30:
			result = flag == 0 ? "洗护" : "洗护类型";
			break;
		case 20:
			result = flag == 0 ? "护肤" : "护肤类型";
			break;
		case 10:
			result = flag == 0 ? "彩妆" : "彩妆类型";
			break;
		case 50:
			result = flag == 0 ? "其他" : "其他类型";
			break;

		default:
			break;
		}
		return result;
	}

	protected int getTypeColor(int typeId) {
		// Ids outside the listed cases get the same colour as id 50.
		int color = Color.parseColor("#f5b3fc");
		switch (typeId) {
		case 40:
			color = Color.parseColor("#8ad3ff");
			break;
		case 30:
			color = Color.parseColor("#a9ee61");
			break;
		case 20:
			color = Color.parseColor("#fad059");
			break;
		case 10:
			color = Color.parseColor("#fd849c");
			break;
		case 50:
			color = Color.parseColor("#f5b3fc");
			break;
		default:
			break;
		}
		return color;
	}

	/**
	 * Adds four fixed sample rows for ids 10, 20, 30 and 40, each ratio being a fixed amount
	 * divided by total with two decimals, e.g. 1140 / 2000 gives "0.57". valueList gets the same
	 * four ratios in the same order; amountList is left empty.
	 */
	protected void fillDefaultRatios(String total) {
		DecimalFormat df = new DecimalFormat("0.00");

		valueList.add(df.format(610 / Double.parseDouble(total)));
		valueList.add(df.format(1140 / Double.parseDouble(total)));
		valueList.add(df.format(60 / Double.parseDouble(total)));
		valueList.add(df.format(30 / Double.parseDouble(total)));
		List<String> items = new ArrayList<String>();
		items.add("10");
		items.add("彩妆");
		items.add(df.format(610 / Double.parseDouble(total)));
		items.add(String.valueOf(610));
		rows.add(items);
		items = new ArrayList<String>();
		items.add("20");
		items.add("护肤");
		items.add(df.format(1140 / Double.parseDouble(total)));
		items.add(String.valueOf(1140));
		rows.add(items);
		items = new ArrayList<String>();
		items.add("30");
		items.add("洗护");
		items.add(df.format(60 / Double.parseDouble(total)));
		items.add(String.valueOf(60));
		rows.add(items);
		items = new ArrayList<String>();
		items.add("40");
		items.add("身体");
		items.add(df.format(30 / Double.parseDouble(total)));
		items.add(String.valueOf(30));
		rows.add(items);
	}

}
