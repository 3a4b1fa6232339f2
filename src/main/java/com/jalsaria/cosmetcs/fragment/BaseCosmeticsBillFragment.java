/*
 * Sets up two MPAndroidChart views for skin-care bill fragments and turns a list of purchased
 * products into spending figures for them. Subclasses assign pieChart and lineChart, then call
 * initLineChart and initPieChart before passing in any data. calculateTotalAmount sums valid
 * purchases inside a time window. Its string result goes to buildCategoryStats, which splits
 * spending by top category and fills percentList, amountList and tableRows. setPieChartData then
 * reads those rows, taking slice values, labels and colors from getCategoryName and
 * getCategoryColor.
 */
package com.jalsaria.cosmetcs.fragment;

import android.app.Activity;
import android.graphics.Color;
import android.text.TextUtils;

import com.github.mikephil.charting.charts.BarLineChartBase;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.utils.Highlight;
import com.github.mikephil.charting.utils.Legend;
import com.github.mikephil.charting.utils.XLabels;
import com.jalsaria.cosmetics.R;
import com.jalsaria.cosmetics.UIApplication;
import com.jalsaria.cosmetics.api.ApiClient;
import com.jalsaria.cosmetics.util.DensityUtil;
import com.jalsaria.cosmetics.util.Logger;
import com.jalsaria.cosmetics.util.NumberUtils;
import com.jalsaria.cosmetics.entity.LocalCosmeticsInfo;
import com.jalsaria.cosmetics.view.CustomMarkerView;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * 护肤账单展示界面的公共属性
 */
public abstract class BaseCosmeticsBillFragment extends BaseFragment {
    /**
     * Holds one ratio string per category with non-zero spending, in the same order as tableRows
     * and amountList. buildCategoryStats clears it on every call.
     */
    protected List<String> percentList = new ArrayList<String>();
    /**
     * Holds category spending with one decimal, parallel to percentList.
     */
    protected List<String> amountList = new ArrayList<String>();
    protected PieChart pieChart;
    protected LineChart lineChart;
    /**
     * Set in onAttach. The chart setup and data methods read colors and density through it, so
     * they must run after the fragment is attached.
     */
    private Activity activity;

    /**
     * Stays null until initLineChart creates it, which is why setLineChartData checks it before
     * passing labels.
     */
    protected CustomMarkerView markerView;
    protected List<LocalCosmeticsInfo> cosmeticsList; // 护肤品
    /**
     * Parallel to categoryIds: index i names the category whose id is categoryIds[i].
     */
    protected String[] categoryNames = new String[] { "身体类型", "洗护类型", "护肤类型",
            "彩妆类型", "其他类型" };
    /**
     * Sets the loop order in buildCategoryStats, so rows come out as 40, 30, 20, 10, 50, with
     * zero-spend ids left out.
     */
    protected String[] categoryIds = new String[] { "40", "30", "20", "10", "50" };
    /**
     * Each row holds four strings: category id, short name, spending ratio and amount.
     * setPieChartData reads index 0 and index 2.
     */
    protected List<List<String>> tableRows = new ArrayList<List<String>>();
    /**
     * These are handed to the marker view on each setLineChartData call, so fill both lists before
     * that call.
     */
    protected List<String> markerXLabels = new ArrayList<String>();
    protected List<String> markerYLabels = new ArrayList<String>();
    /**
     * When this is false and the cosmeticsList field is null or empty, buildCategoryStats uses the
     * fixed figures from fillDefaultStats instead of the list it was given.
     */
    protected boolean useFallback = true;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = activity;
    }

    protected void initLineChart() {
        // With no chart assigned, the method only logs a warning and changes no settings.
        if (lineChart == null) {
            Logger.warn("BaseCosmeticsBillFragment", "---请确保先调用了initView---");
            return;
        }
        // 设置数值字体和单位
        lineChart.setValueTypeface(UIApplication.numberTypeface);
        lineChart.setUnit("");

        // 不在图表中显示单位
        lineChart.setDrawUnitsInChart(false);

        // Y轴不从0开始
        lineChart.setStartAtZero(false);

        // 不显示图例
        lineChart.setDrawLegend(false);

        // 设置X轴文字
        lineChart.getXLabels().setPosition(XLabels.XLabelPosition.BOTTOM);
        lineChart.getXLabels().setTextColor(activity.getResources().getColor(R.color.head_back));
        // Uses size 13 when screenWidth is at least 320, and 10 below that.
        lineChart.getXLabels().setTextSize(
                UIApplication.screenWidth >= 320 ? 13f : 10f);
        lineChart.getXLabels().setTypeface(UIApplication.numberTypeface);

        // 不显示点上的数值
        lineChart.setDrawYValues(false);

        // 不显示Y轴刻度
        lineChart.setDrawYLabels(false);

        // 显示X轴刻度
        lineChart.setDrawXLabels(true);

        // 不显示水平网格线
        lineChart.setDrawHorizontalGrid(false);

        // 不显示垂直网格线
        lineChart.setDrawVerticalGrid(false);

        // 不显示边框
        lineChart.setDrawBorder(false);

        // 设置边框位置
        lineChart.setBorderPositions(new BarLineChartBase.BorderPosition[] { BarLineChartBase.BorderPosition.BOTTOM });

        // 设置说明
        lineChart.setDescription("");

        // 无数据时的说明
        lineChart.setNoDataTextDescription("未知");

        // 设置是否高亮
        lineChart.setHighlightEnabled(true);

        // 设置是否触摸
        lineChart.setTouchEnabled(true);

        // 设置表格背景颜色
        lineChart.setBackgroundColor(activity.getResources().getColor(
                R.color.white));

        // add touch effect
        lineChart.setDragEnabled(true);
        lineChart.setScaleEnabled(true);
        lineChart.setPinchZoom(true);

        lineChart.setOffsets(0f, 0f, 0f, 0f);

        // The next line's offsets come from the marker's measured size: left by half its width
        // less 2dp, and up by its full height plus 2dp. For example, a width of 100px at 2px per
        // dp gives an x offset of -50 + 4 = -46.
        markerView = new CustomMarkerView(activity, R.layout.custom_marker_view);
        // 标记视图显示在选中点的正上方
        markerView.setOffsets(-markerView.getMeasuredWidth() / 2 + DensityUtil.dip2px(activity, 2.0f), -markerView.getMeasuredHeight() - DensityUtil.dip2px(activity, 2.0f));
        lineChart.setMarkerView(markerView);

        // The indicator lines are turned off, so the marker view alone marks the selected point.
        lineChart.setHighlightIndicatorEnabled(false);
    }

    /**
     * 给折线图添加数据
     * 
     * @param xVals
     * @param yVals
     */
    protected void setLineChartData(List<String> xVals, List<String> yVals) {
        // Refreshes the marker labels on each call, so it always shows the current markerXLabels
        // and markerYLabels. It is skipped until initLineChart has built the marker.
        if (markerView != null)
            markerView.setLabels(markerXLabels, markerYLabels);
        // Label count comes from xVals and point count from yVals, and the two are taken
        // separately.
        int xMaxCount = yVals.size();
        int yCount = xVals.size();
        // 设置X轴的显示
        ArrayList<String> xData = new ArrayList<String>();
        for (int i = 0; i < yCount; i++) {
            // Adds the month suffix to each label, so "3" becomes "3月".
            xData.add(xVals.get(i) + "月");
        }
        // 设置Y轴的数据
        ArrayList<Entry> yData = new ArrayList<Entry>();
        if (yVals != null && !yVals.isEmpty()) {
            for (int i = 0; i < xMaxCount; i++) {
                // Each value string must parse as a float. The entry's x index is its position in
                // yVals, so point i sits under label i.
                Entry entry = new Entry(
                        Float.parseFloat(yVals.get(i)), i);
                yData.add(entry);
            }
        }
        // create a dataset and give it a type
        // y轴的数据集合
        LineDataSet lineDataSet = new LineDataSet(yData, "DataSet 1");
        // 用y轴的集合来设置参数
        lineDataSet.enableDashedLine(10f, 0f, 0f);
        lineDataSet.setColor(activity.getResources().getColor(R.color.head_back)); // 设置折线的颜色
        lineDataSet.setCircleColor(activity.getResources().getColor(R.color.head_back)); // 设置点的颜色
        lineDataSet.setLineWidth(1.5f); // 设置线宽
        lineDataSet.setCircleSize(2f); // 设置点的大小
        // The area under the line is filled in the line's color at alpha 65 out of 255.
        lineDataSet.setFillAlpha(65);
        lineDataSet.setFillColor(activity.getResources()
                .getColor(R.color.head_back));

        ArrayList<LineDataSet> dataSets = new ArrayList<LineDataSet>();
        dataSets.add(lineDataSet); // 添加到另一个集合中

        // create a data object with the datasets
        System.out.println("xVals.size() === " + xData.size());
        System.out.println("yVals.size() === " + yData.size());
        LineData lineData = new LineData(xData,
                dataSets); // 直接传递到数据集合

        // set data
        lineChart.setData(lineData);
        // After the data is set, points animate in along the X axis over 2500 ms.
        lineChart.animateX(2500);
        Legend legend = lineChart.getLegend();
        legend.setForm(Legend.LegendForm.CIRCLE);
    }

    protected void initPieChart() {
        // Uses the same guard as initLineChart: without a chart, only a warning is logged.
        if (pieChart == null) {
            Logger.warn("BaseCosmeticsBillFragment", "---请确保先调用了initView---");
            return;
        }
        // 设置字体
        if (UIApplication.numberTypeface != null) {
            pieChart.setValueTypeface(UIApplication.numberTypeface);
            pieChart.setCenterTextTypeface(UIApplication.numberTypeface);
        }

        pieChart.setHoleColor(Color.rgb(235, 235, 235));
        // The hole radius is a percent of the pie's radius.
        pieChart.setHoleRadius(60f);
        pieChart.setDescription(""); // 设置说明
        pieChart.setDrawYValues(false); // 不显示数值
        pieChart.setDrawCenterText(true);
        pieChart.setDrawLegend(false);// 不显示图例
        pieChart.setDrawHoleEnabled(true);
        pieChart.setRotationAngle(0f);
        pieChart.setDrawXValues(false);// 不显示X值
        pieChart.setRotationEnabled(true);
        // Slice values are already percent figures, because setPieChartData scales each ratio by
        // 100 itself.
        pieChart.setUsePercentValues(false);// 不用百分比值
        pieChart.setCenterTextSize(16f);
    }

    /**
     * 给饼图添加数据
     * 
     * @param count
     *            X轴项数
     * @param rows
     *            表格信息
     */
    protected void setPieChartData(int count, List<List<String>> rows) {
        ArrayList<Entry> entries = new ArrayList<Entry>();
        ArrayList<Integer> colors = new ArrayList<Integer>();
        // Entries and colors are added in row order, so colors[i] belongs to slice i. Field 2 is a
        // ratio, so "0.25" becomes a slice value of 25.
        if (rows != null && !rows.isEmpty()) {
            int xCount = rows.size();
            for (int i = 0; i < xCount; i++) {
                Entry entry = new Entry(
                        Float.parseFloat(rows.get(i).get(2)) * 100f, i);// 百分数
                entries.add(entry);
                // 颜色按类型确定
                colors.add(getCategoryColor(Integer.parseInt(rows.get(i).get(0))));
            }
        }
        ArrayList<String> xVals = new ArrayList<String>();
        // 设置X轴的内容
        for (int i = 0; i < count; i++) {
            // This loop reads rows without the null check above, so rows must hold at least count
            // rows. Flag 1 picks the long label, for example id "20" gives "护肤类型".
            xVals.add(getCategoryName(Integer.parseInt(rows.get(i).get(0)), 1));
        }
        PieDataSet dataSet = new PieDataSet(
                entries, "Election Results");
        // Slices are drawn touching, with no gap between them.
        dataSet.setSliceSpace(0f);

        dataSet.setColors(colors);
        PieData data = new PieData(xVals, dataSet);
        pieChart.setData(data);
        // undo all highlights
        pieChart.highlightValues((Highlight[]) null);
        pieChart.invalidate();

        // Animates both axes over 1500 ms.
        pieChart.animateXY(1500, 1500);

        // 以下几条语句控制右侧展示PieChart数据内容
        Legend mLegend = pieChart.getLegend(); // 设置比例图
        mLegend.setPosition(Legend.LegendPosition.RIGHT_OF_CHART);
        mLegend.setXEntrySpace(7f);
        mLegend.setYEntrySpace(5f);
    }

    /**
     * 计算时间范围内有效护肤品的消费总额
     * 
     * @param cosmeticsList
     * @param start
     * @param end
     * @return
     */
    protected String calculateTotalAmount(List<LocalCosmeticsInfo> cosmeticsList, long start,
            long end) {
        // Null or empty input returns null rather than "0.0", and buildCategoryStats treats that
        // as having no total.
        if (cosmeticsList == null || cosmeticsList.isEmpty()) {
            return null;
        }
        int count = cosmeticsList.size();
        double totalAmount = 0; // 总净额
        Logger.debug("BaseCosmeticsBillFragment", "start = " + start);
        Logger.debug("BaseCosmeticsBillFragment", "end = " + end);
        for (int i = 0; i < count; i++) {
            // buy_time is parsed before the filter runs, so every item needs a numeric time
            // string, even one its status would exclude.
            long time = Long.parseLong(cosmeticsList.get(i).getBuy_time());
            // An item counts only if its status is above zero, its price is non-empty by
            // ApiClient.isEmpty, and its time lies in [start, end], with both ends included.
            if (cosmeticsList.get(i).getProduct_status() > 0 && !ApiClient.isEmpty(cosmeticsList.get(i).getProduct_price())
                    && time >= start && time <= end) {
                // Adds price times quantity: a price of "12.5" with quantity 2 adds 25.0.
                double ee = Double
                        .parseDouble(cosmeticsList.get(i).getProduct_price())
                        * cosmeticsList.get(i).getProduct_num();
                totalAmount += ee;
            }
        }
        Logger.debug("BaseCosmeticsBillFragment", "总净额 = " + String.valueOf(totalAmount));
        // The total passes through String.valueOf, so a sum of 25 comes back as "25.0".
        return String.valueOf(totalAmount);
    }

    /**
     * 根据总净额与护肤品类型信息，获取各护肤品类型消费占比信息
     * 
     * @param totalAmount
     *            总净额
     * @param cosmeticsList
     *            护肤账单
     * @param centerText
     *            饼图中心文字
     */
    protected List<String> buildCategoryStats(String totalAmount,
            List<LocalCosmeticsInfo> cosmeticsList, String centerText) {
        // The center text is set before any early return, so pieChart must already be assigned.
        pieChart.setCenterText(centerText);
        // All three lists are cleared first, so every return, including the null ones, leaves no
        // rows from the previous call.
        tableRows.clear(); // 表格信息
        percentList.clear(); // 类型比例
        amountList.clear();
        if (TextUtils.isEmpty(totalAmount)) {
            return null;
        }
        // This tests the field, not the parameter. The fallback depends on the fragment's own list
        // even when a non-empty list is passed in.
        if (!useFallback && (this.cosmeticsList == null || this.cosmeticsList.isEmpty())) {
            fillDefaultStats(totalAmount);
            return percentList;
        }
        if (cosmeticsList == null || cosmeticsList.isEmpty()) {
            return null;
        }
        DecimalFormat df = new DecimalFormat("0.0");
        int curLen = cosmeticsList.size();
        // The outer loop runs once per category and the inner loop scans every product. There is
        // no time filter here, so the caller decides which products are counted.
        for (int i = 0; i < categoryNames.length; i++) {
            double categoryAmount = 0;
            List<String> row = new ArrayList<String>();
            for (int j = 0; j < curLen; j++) {
                LocalCosmeticsInfo info = cosmeticsList.get(j);
                // A product matches when its status is above zero and its trimmed top_cat_id
                // equals the category id. A missing price counts as 0 here, whereas
                // calculateTotalAmount skips such items.
                if (info.getProduct_status() > 0 && !TextUtils.isEmpty(info.getTop_cat_id())
                        && categoryIds[i].equals(info.getTop_cat_id().trim())) {
                    double ee = Double.parseDouble(TextUtils.isEmpty(info.getProduct_price()) ? "0" :info.getProduct_price())
                            * info.getProduct_num();
                    categoryAmount += ee;
                }
            }
            // Categories that sum to zero get no row and no percent entry, so the lists hold only
            // categories with spending.
            if (categoryAmount != 0) {
                amountList.add(df.format(Double.parseDouble(String
                        .valueOf(categoryAmount))));
                // The ratio is the category sum divided by the total: 25 against "100" gives 0.25
                // before NumberUtils.formatDecimal formats it.
                String category = NumberUtils.formatDecimal(String
                        .valueOf(categoryAmount / Double.parseDouble(totalAmount)));
                percentList.add(category);
                // 表格信息
                row.add(categoryIds[i]);
                row.add("" + getCategoryName(Integer.parseInt(categoryIds[i]), 0));
                row.add(category);
                row.add(df.format(Double.parseDouble(String
                        .valueOf(categoryAmount))));
                tableRows.add(row);
            }
        }
        return percentList;
    }

    /**
     * Flag 0 returns the short name and any other flag returns the name with 类型 added. Ids outside
     * 10, 20, 30, 40 and 50 fall back to the 其他 forms, so (30, 0) gives "洗护", (30, 1) gives "洗护类型"
     * and (99, 1) gives "其他类型".
     */
    protected String getCategoryName(int cateId, int flag) {
        String strType = "其他";
        if (flag != 0) {
            strType = "其他类型";
        }
        switch (cateId) {
            case 10:
                strType = "彩妆";
                if (flag != 0) {
                    strType = "彩妆类型";
                }
                break;
            case 20:
                strType = "护肤";
                if (flag != 0) {
                    strType = "护肤类型";
                }
                break;
            case 30:
                strType = "洗护";
                if (flag != 0) {
                    strType = "洗护类型";
                }
                break;
            case 40:
                strType = "身体";
                if (flag != 0) {
                    strType = "身体类型";
                }
                break;
            case 50:
                if (flag != 0) {
                    strType = "其他类型";
                } else {
                    strType = "其他";
                }
                break;
        }

        return strType;
    }

    protected int getCategoryColor(int cateId) {
        // The default matches the value for id 50, so unknown ids get the same color as 50.
        int color = Color.parseColor("#f5b3fc");
        switch (cateId) {
            case 10:
                color = Color.parseColor("#fd849c");
                break;
            case 20:
                color = Color.parseColor("#fad059");
                break;
            case 30:
                color = Color.parseColor("#a9ee61");
                break;
            case 40:
                color = Color.parseColor("#8ad3ff");
                break;
            case 50:
                color = Color.parseColor("#f5b3fc");
                break;
        }
        return color;
    }

    /**
     * Appends without clearing and relies on buildCategoryStats having cleared the lists first.
     * Each ratio is a fixed amount divided by totalPayout, shown with two decimals: a total of
     * "1840" gives 610 / 1840 = 0.3315…, shown as "0.33".
     */
    protected void fillDefaultStats(String totalPayout) {
        DecimalFormat df = new DecimalFormat("0.00");
        percentList.add(df.format(610d / Double.parseDouble(totalPayout)));
        percentList.add(df.format(1140d / Double.parseDouble(totalPayout)));
        percentList.add(df.format(60d / Double.parseDouble(totalPayout)));
        percentList.add(df.format(30d / Double.parseDouble(totalPayout)));

        // Rows follow the tableRows layout but cover only ids 10 to 40, with no row for 50, and
        // give each amount as a plain integer string.
        List<String> row1 = new ArrayList<String>();
        row1.add("10");
        row1.add("彩妆");
        row1.add(df.format(610d / Double.parseDouble(totalPayout)));
        row1.add(String.valueOf(610));
        tableRows.add(row1);
        List<String> row2 = new ArrayList<String>();
        row2.add("20");
        row2.add("护肤");
        row2.add(df.format(1140d / Double.parseDouble(totalPayout)));
        row2.add(String.valueOf(1140));
        tableRows.add(row2);
        List<String> row3 = new ArrayList<String>();
        row3.add("30");
        row3.add("洗护");
        row3.add(df.format(60d / Double.parseDouble(totalPayout)));
        row3.add(String.valueOf(60));
        tableRows.add(row3);
        List<String> row4 = new ArrayList<String>();
        row4.add("40");
        row4.add("身体");
        row4.add(df.format(30d / Double.parseDouble(totalPayout)));
        row4.add(String.valueOf(30));
        tableRows.add(row4);
    }
}
