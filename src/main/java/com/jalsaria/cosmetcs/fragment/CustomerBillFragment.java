/*
 * Shows a bill-statistics screen: a line chart of monthly spending over a rolling twelve-month
 * window and, for a chosen month, per-category rows drawn as a pie chart or shown in a list.
 * Loading runs through BillLoadTask. Type 0 reads the current user's bills off the main thread and
 * builds the month window and monthly totals. On the main thread it then draws the line chart and
 * chains a type 1 task for the highlighted month, which fills tableRows (shared with the list
 * adapter and the pie listener) and switches between pie, list and empty text. Loads start on the
 * first setUserVisibleHint after onCreate, on a type 5 manage event once the page has been
 * visible, and on clicks on the line chart's marker.
 */
package com.jalsaria.cosmetcs.fragment;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.interfaces.OnChartGestureListener;
import com.github.mikephil.charting.interfaces.OnChartValueSelectedListener;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.charts.PieChart;
import com.jalsaria.cosmetics.R;
import com.jalsaria.cosmetics.UIApplication;
import com.jalsaria.cosmetics.adapter.BillListAdapter;
import com.jalsaria.cosmetics.db.CosmeticsDbManager;
import com.jalsaria.cosmetics.dialog.CosmeticsDialog;
import com.jalsaria.cosmetics.entity.UserInfo;
import com.jalsaria.cosmetics.entity.event.BaseEvent;
import com.jalsaria.cosmetics.entity.event.CosmeticsManageEvent;
import com.jalsaria.cosmetics.util.Logger;
import com.jalsaria.cosmetics.util.ViewUtils;
import com.jalsaria.cosmetics.view.CustomMarkerView.BillViewListener;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * 账单统计的Fragment
 */
public class CustomerBillFragment extends BaseCosmeticsBillFragment implements
        View.OnClickListener, OnChartGestureListener, OnChartValueSelectedListener, BillViewListener {

    /**
     * Captured in onAttach so that onCreate can inflate the layout and build the dialog before
     * onCreateView runs.
     */
    private Activity activity2;
    private View rootView;
    private LinearLayout loadingLayout;
    private LinearLayout chartLayout;
    private ListView listView;
    private TextView currentTimeText;
    private TextView percentText;
    private ImageButton listButton, circleButton;
    private ImageButton selectedButton;
    private TextView emptyText;
    private TextView monthTitleText;
    private TextView monthEmptyText;
    /**
     * Index, in the twelve-entry month window, of the month to highlight and load first.
     */
    private int currentPosition = 0;
    private int currentYear = 0;
    /**
     * Zero-based month, as Calendar uses; one is added wherever it is displayed or compared with a
     * label.
     */
    private int currentMonth = 0;
    /**
     * Month boundaries as epoch seconds in decimal strings. Entry i of startTimes, endTimes,
     * markerXLabels and markerYLabels all describe the same month.
     */
    private List<String> startTimes = new ArrayList<String>();
    private List<String> endTimes = new ArrayList<String>();
    /**
     * Y values for the line chart, one per window month.
     */
    private List<String> monthValues = new ArrayList<String>();
    /**
     * Unpadded pattern; prepareMonthRange splits its output on '-' and expects exactly year, month
     * and day.
     */
    private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-M-d");
    /**
     * Set by the first visible hint; until then manage events are ignored and the loading dialog
     * is not shown.
     */
    private boolean hasBeenVisible = false;
    private boolean destroyed = false;
    private BillListAdapter billAdapter;
    /**
     * X index of the last line-chart entry clicked, -1 before any click; a repeated click on the
     * same entry is ignored.
     */
    private int lastPosition = -1;
    /**
     * Set in onCreate and consumed by the next setUserVisibleHint, so the initial load runs once
     * per creation.
     */
    private boolean pendingInit = false;
    private CosmeticsDialog loadingDialog;
    /**
     * Built with the default Handler constructor at field init, so it runs on the looper of the
     * thread that creates the fragment; doInBackground uses it to reach views from the worker
     * thread.
     */
    MessageHandler handler = new MessageHandler();

    class BillLoadTask extends AsyncTask<Object, Object, Object> {

        private int taskType;

        /**
         * @param taskType 0为刷新账单曲线数据,1为更新当前数据对应的账单扇形图数据
         */
        public BillLoadTask(int taskType) {
            this.taskType = taskType;
        }

        @Override
        protected Object doInBackground(Object... params) {

            if (taskType == 0) {
                // Without a logged-in user, bills are read under a fixed default uid.
                UserInfo userInfo = UIApplication.getUserManager().getCurrentUser();
                String uid = userInfo == null ? "default_user" : userInfo.getUid();
                cosmeticsList = CosmeticsDbManager.getInstance().getBills(uid);
                Logger.d("CustomerBillFragment", "=== 今年有多少数据 === " + cosmeticsList.size());
                // Must run after cosmeticsList is set, because with no bills and no fallback it
                // anchors the window at a fixed date instead of today.
                prepareMonthRange(); // 准备月份开始结束时间
                int size = markerXLabels.size();
                // The window ends with the current month and no earlier entry carries that month
                // number, so the match is always the last index, 11.
                for (int i = 0; i < size; i++) {
                    if (Integer.parseInt(markerXLabels.get(i)) == (currentMonth + 1)) {
                        currentPosition = i;
                        break;
                    }
                }
                Logger.i("CustomerBillFragment", "currentPosition == " + currentPosition);
                // Three outcomes: real monthly totals from the bills; twelve fixed values when
                // there are no bills and fallback is off; or, with fallback and no bills, message
                // 0 hides the line chart and shows the empty-month text.
                if (cosmeticsList != null && !cosmeticsList.isEmpty()) {
                    computeMonthValues();
                } else if (!useFallback) {
                    setDefaultValues();
                } else {
                    handler.sendEmptyMessage(0);
                }
            } else if (taskType == 1) {
                // The month bill is built in onPostExecute: the adapter and the pie listener read
                // the rows on the main thread.
                return params[0];
            }

            return null;
        }

        protected void onPostExecute(Object result) {
            super.onPostExecute(result);
            loadingLayout.setVisibility(View.GONE);
            if (taskType == 0) { // 刷新账单曲线数据
                currentTimeText.setText(String.valueOf(currentYear) + "-"
                        + String.valueOf(currentMonth + 1));
                monthTitleText.setText(String.valueOf(currentYear) + "年"
                        + String.valueOf(currentMonth + 1) + "月账单");
                drawLineChart(); // 画出线图
                // With no bills and fallback off, message 1 asks for the loading dialog; the
                // handler shows it only for a page that has been visible and is not destroyed.
                if ((cosmeticsList == null || cosmeticsList.isEmpty()) && !useFallback) {
                    handler.sendEmptyMessage(1);
                }
                // Reverses what message 0 did on an earlier load once bills exist.
                if (cosmeticsList != null && cosmeticsList.size() > 0) {
                    monthEmptyText.setVisibility(View.GONE);
                    monthTitleText.setVisibility(View.VISIBLE);
                    lineChart.setVisibility(View.VISIBLE);
                }
                // 计算当前点击位置的账单情况
                new BillLoadTask(1).execute(currentPosition);
            } else if (taskType == 1) {
                // -1 means loadMonthBill built category stats and the pie should be drawn. Any
                // other value is the month index that has no data.
                boolean clear = loadMonthBill((Integer) result);
                int position = clear ? -1 : (Integer) result;
                if (position == -1) {
                    drawPieChart();
                    // Row 0 fills the summary: column 0 is a category id, 2 a fraction and 3 an
                    // amount. For example, fraction "0.25" and amount "50" give the category name
                    // followed by "￥50  占25.0%".
                    if (!tableRows.isEmpty()) {
                        String consume = tableRows.get(0).get(3);
                        percentText.setText(getCategoryName(Integer.parseInt(tableRows
                                .get(0).get(0)), 1)
                                + "￥"
                                + consume
                                + "  "
                                + "占"
                                + formatPercent(Double.parseDouble(tableRows
                                        .get(0).get(2)) * 100) + "%");
                        // The adapter was built over tableRows itself, so a refresh is enough to
                        // show the new rows.
                        billAdapter.notifyDataSetChanged();
                    }

                    // Keeps the display mode held in selectedButton; a line-chart click resets it
                    // to the pie before this runs.
                    if (selectedButton == circleButton) {
                        chartLayout.setVisibility(View.VISIBLE);
                        listView.setVisibility(View.GONE);
                    } else {
                        chartLayout.setVisibility(View.GONE);
                        listView.setVisibility(View.VISIBLE);
                    }
                    emptyText.setVisibility(View.GONE);
                } else {
                    Logger.e("CustomerBillFragment", "--- 当前月份无数据 ---" + position);
                    // Clearing both lists leaves the adapter and the pie listener with no rows
                    // from the previous month.
                    tableRows.clear();
                    percentList.clear();
                    chartLayout.setVisibility(View.GONE);
                    listView.setVisibility(View.GONE);
                    emptyText.setVisibility(View.VISIBLE);
                    // For example, index 11 in a window ending in month 3 gives "3月暂无数据".
                    emptyText.setText(markerXLabels.get(position) + "月暂无数据");
                }
            }
        }
    }

    public static CustomerBillFragment newInstance() {
        CustomerBillFragment fragment = new CustomerBillFragment();
        return fragment;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        activity2 = activity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        pendingInit = true;
        // Read once per creation; it decides what loading does when the user has no bills.
        useFallback = UIApplication.instance.getFlag("default_show_flag");
        // Inflated once with no parent and kept for the fragment's life, so its views, adapter and
        // listeners survive view recreation.
        rootView = LayoutInflater.from(activity2).inflate(R.layout.activity_analyze, null);
        initViews();
        // Paired with the unregister in onDestroy; events arrive in onEventMainThread.
        de.greenrobot.event.EventBus.getDefault().register(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        Logger.d("CustomerBillFragment", "--- onCreateView ---");
        // The same rootView is returned on every onCreateView. It is first removed from any
        // earlier parent, because a view can have only one parent. Other children of that
        // parent are kept.
        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (parent != null) {
            parent.removeView(rootView);
        }
        return rootView;
    }

    void initViews() {
        ViewGroup root = (ViewGroup) rootView.findViewById(R.id.main);
        ViewUtils.setupViews(root, activity2);
        // Its close button only dismisses it; message 1 is what shows it.
        loadingDialog = new CosmeticsDialog(activity2, 1);
        loadingDialog.setCloseListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                loadingDialog.dismiss();
            }
        });
        lineChart = (LineChart) rootView.findViewById(R.id.chart_line);
        pieChart = (PieChart) rootView.findViewById(R.id.chart_pie);
        chartLayout = (LinearLayout) rootView.findViewById(R.id.chart_layout);
        listView = (ListView) rootView.findViewById(R.id.analyze_listview);
        currentTimeText = (TextView) rootView.findViewById(R.id.current_time_tv);
        percentText = (TextView) rootView.findViewById(R.id.percent_money);
        listButton = (ImageButton) rootView.findViewById(R.id.list_btn);
        circleButton = (ImageButton) rootView.findViewById(R.id.circle_btn);
        emptyText = (TextView) rootView.findViewById(R.id.empty_textView);
        monthTitleText = (TextView) rootView.findViewById(R.id.month_top_textView);
        monthEmptyText = (TextView) rootView.findViewById(R.id.month_top_empty_textView);
        loadingLayout = (LinearLayout) rootView.findViewById(R.id.loading_layout);

        // Pie mode is the initial display; selectedButton is set first, so selectButton deselects
        // and reselects the same button.
        selectedButton = circleButton;
        selectButton(circleButton);
        // The adapter holds tableRows; loadMonthBill refills it and onPostExecute notifies the
        // adapter.
        billAdapter = new BillListAdapter(activity2, tableRows);
        listView.setAdapter(billAdapter);
        listButton.setOnClickListener(this);
        circleButton.setOnClickListener(this);
        initLineChart();
        initPieChart();
        // The gesture callbacks are no-ops; month switching arrives through onLineChartItemClick
        // from the marker view that drawLineChart wires up.
        lineChart.setOnChartGestureListener(this);
        lineChart.setOnChartValueSelectedListener(this);

    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        Logger.d("CustomerBillFragment", "--- setUserVisibleHint === " + isVisibleToUser);
        if (isVisibleToUser && !hasBeenVisible) {
            hasBeenVisible = true;
        }

        // Fires on the first call after onCreate, whatever the hint's value; calls before onCreate
        // see false and load nothing.
        if (pendingInit) { // 标记第一次初始化调用加载
            pendingInit = false;
            loadData();
        }
    }

    /**
     * EventBus delivers this on the main thread. Type 5 manage events trigger a full reload, but
     * only after the page has been visible once.
     */
    public void onEventMainThread(BaseEvent event) {
        if (event != null && hasBeenVisible) {
            if (event instanceof CosmeticsManageEvent) {
                int type = ((CosmeticsManageEvent) event).getType();
                if (type == 5) {
                    Logger.d("CustomerBillFragment", "-+++++++++-- 账单接收到改变数据 ---");
                    loadData();
                }
            }
        }
    }

    public void loadData() {
        // Starts the full pipeline; the type 0 task chains the month-bill task itself.
        new BillLoadTask(0).execute();
    }

    /**
     * 设置默认的月份值
     */
    private void setDefaultValues() {
        // Twelve entries, one for each month of the window that prepareMonthRange builds.
        if (monthValues != null && !monthValues.isEmpty()) {
            monthValues.clear();
        }
        monthValues.add("100");
        monthValues.add("120");
        monthValues.add("130");
        monthValues.add("140");
        monthValues.add("150");
        monthValues.add("90");
        monthValues.add("80");
        monthValues.add("80");
        monthValues.add("50");
        monthValues.add("100");
        monthValues.add("140");
        monthValues.add("100");
    }

    /**
     * 计算每个月份对应的消费金额
     */
    private void computeMonthValues() {
        // One total per window month, formatted with one decimal, so "1234.56" becomes "1234.6";
        // an empty total becomes "0".
        int xSize = startTimes.size();
        if (!monthValues.isEmpty()) {
            monthValues.clear();
        }
        for (int i = 0; i < xSize; i++) {
            String amount = this.calculateTotalAmount(cosmeticsList, Long
                    .parseLong(startTimes.get(i)), Long.parseLong(endTimes.get(i)));
            if (!TextUtils.isEmpty(amount)) {
                DecimalFormat decimalFormat = new DecimalFormat("0.0");
                String money = decimalFormat.format(Double.parseDouble(amount));
                monthValues.add(money);
            } else {
                monthValues.add("0");
            }
        }
    }

    /**
     * 加载某个月份的账单数据
     */
    private boolean loadMonthBill(int position) {
        // Returns true only when buildCategoryStats returned non-null, meaning the rows for pie
        // and list were built; otherwise tableRows and percentList are left empty.
        Logger.e("CustomerBillFragment", "position == " + position);
        boolean clear = false;
        String totalAmount;
        // Without bills and without fallback the month total is a fixed amount, so category stats
        // are still built from that month's database rows.
        if (useFallback || (cosmeticsList != null && !cosmeticsList.isEmpty())) {
            totalAmount = calculateTotalAmount(cosmeticsList, Long.parseLong(startTimes
                    .get(position)), Long.parseLong(endTimes.get(position)));
        } else {
            totalAmount = "1840";
        }

        UserInfo userInfo = UIApplication.getUserManager().getCurrentUser();
        String uid = userInfo == null ? "default_user" : userInfo.getUid();
        // An empty, zero or negative total skips the database query and counts as a month without
        // data.
        if (!TextUtils.isEmpty(totalAmount) && Double.parseDouble(totalAmount) > 0) {
            Logger.e("CustomerBillFragment", "--- 当前月份的金额为0 ---");
            // Bills are reread from the database for the user between the same bounds used for the
            // total; the label comes out as, for example, "3月账单".
            if (buildCategoryStats(totalAmount, CosmeticsDbManager.getInstance().getBills(uid,
                    startTimes.get(position), endTimes.get(position)), markerXLabels
                    .get(position) + "月账单") == null) { // 当前月份可能无数据
                tableRows.clear();
                percentList.clear();
            } else {
                clear = true;
            }
        } else { // 当前月份可能无数据
            Logger.e("CustomerBillFragment", "--- 当前月份的金额为0所以将总额置为0 ---");
            tableRows.clear();
            percentList.clear();
        }
        return clear;
    }

    /**
     * 绘制月份对应的消费数据折线图
     */
    private void drawLineChart() {
        // Nothing is drawn when no month values were produced.
        if (monthValues == null || monthValues.isEmpty()) {
            return;
        }
        // Marker clicks call back into onLineChartItemClick.
        if (markerView != null) {
            markerView.setLineChartItemClick(this);
        }
        setLineChartData(markerXLabels, monthValues);
        com.github.mikephil.charting.utils.Highlight h;
        // Highlights entry currentPosition of data set 0, the month whose titles were just set.
        h = new com.github.mikephil.charting.utils.Highlight(currentPosition, 0);
        lineChart.highlightTouch(h);
    }

    /**
     * 绘制账单扇形图
     */
    private void drawPieChart() {
        if (tableRows != null && !tableRows.isEmpty()) { // 加载账单扇形图
            Logger.d("CustomerBillFragment",
                    "圆柱上的数据有 === " + tableRows.size());
            setPieChartData(tableRows.size(), tableRows);
        }
        // A new listener is set on every draw. It indexes tableRows by the entry's x index, so the
        // pie entries must stay in row order.
        pieChart.setOnChartValueSelectedListener(new OnChartValueSelectedListener() {

            @Override
            public void onValueSelected(Entry e, int dataSetIndex) {

                if (e != null) {
                    Logger.d("CustomerBillFragment",
                            "选中的是 = " + e.toString());
                    int index = e.getXIndex();
                    String percent = tableRows.get(index).get(2);
                    String consume = tableRows.get(index).get(3);
                    percentText.setText(getCategoryName(Integer
                            .parseInt(tableRows.get(index).get(0)), 1)
                            + "￥"
                            + consume
                            + "  "
                            + "占"
                            + formatPercent(Double.parseDouble(percent) * 100)
                            + "%");
                }
            }

            @Override
            public void onNothingSelected() {
                Logger.d("CustomerBillFragment",
                        "--- onNothingSelected ---");
            }
        });
    }

    /**
     * 更改选择按钮的图标
     */
    private void selectButton(ImageButton button) {
        // Only one button is selected at a time; selectedButton records the display mode that
        // onPostExecute reads.
        if (selectedButton != null) {
            selectedButton.setSelected(false);
        }
        button.setSelected(true);

        selectedButton = button;
    }

    /**
     * Message 0 marks an empty current month and is sent from the worker thread; message 1 asks
     * for the loading dialog and is sent from onPostExecute.
     */
    public class MessageHandler extends Handler {
        public void handleMessage(android.os.Message msg) {
            if (msg.what == 0) { // 说明本月没记录
                monthEmptyText.setText((currentMonth + 1) + "月内暂无消费记录");
                monthEmptyText.setVisibility(View.VISIBLE);
                monthTitleText.setVisibility(View.GONE);
                lineChart.setVisibility(View.GONE);
            } else if (msg.what == 1) {
                // Message 1 can be handled after the page is gone; these flags keep the dialog
                // from showing then.
                if (loadingDialog == null || !hasBeenVisible || destroyed) {
                    return;
                }
                loadingDialog.show();
            }
        }
    }

    /**
     * 获取近一年的起始和终止时间
     */
    private void prepareMonthRange() {
        String time = dateFormat.format(new Date(System.currentTimeMillis()));
        Logger.d("CustomerBillFragment", "=== 当前时间 === " + time);
        if (!TextUtils.isEmpty(time)) {
            startTimes.clear();
            endTimes.clear();
            markerXLabels.clear();
            markerYLabels.clear();
            // Without bills and without fallback, the window is anchored at a fixed date string
            // instead of today.
            if (!useFallback && (cosmeticsList == null || cosmeticsList.isEmpty())) {
                time = "2015-12-30";
            }
            String[] splitDates = time.split("-");
            if (splitDates == null || splitDates.length != 3) {
                return;
            }
            currentYear = Integer.parseInt(splitDates[0]);
            currentMonth = Integer.parseInt(splitDates[1]) - 1;
            Logger.d("CustomerBillFragment", "=== 当前月份 === " + currentMonth);

            // Worked example for month 3: this loop adds months 4 to 12 of the previous year and
            // the next loop adds 1 to 3 of this year, giving twelve entries in order with the
            // current month last. For month 12 this loop adds nothing.
            for (int i = Integer.parseInt(splitDates[1]) + 1; i <= 12; i++) {
                long monthStart = monthStartTime(currentYear - 1, i - 1);
                long monthEnd = monthEndTime(currentYear - 1, i - 1);
                startTimes.add(String.valueOf(monthStart));
                endTimes.add(String.valueOf(monthEnd));
                markerXLabels.add(String.valueOf(i));
                markerYLabels.add(String.valueOf(currentYear - 1));
            }

            for (int i = 0; i <= currentMonth; i++) {
                long monthStart = monthStartTime(currentYear, i);
                long monthEnd = monthEndTime(currentYear, i);
                startTimes.add(String.valueOf(monthStart));
                endTimes.add(String.valueOf(monthEnd));
                markerXLabels.add(String.valueOf(i + 1));
                markerYLabels.add(String.valueOf(currentYear));
            }
        }
    }

    /**
     * 获取某月的起始时间
     */
    private long monthStartTime(int year, int month) {
        // Starts from now in the default time zone; every field down to milliseconds is reset,
        // giving midnight on day 1, returned in seconds.
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.YEAR, year);
        calendar.set(Calendar.MONTH, month);
        calendar.set(Calendar.DAY_OF_MONTH, 1);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        long timeStamp = calendar.getTimeInMillis() / 1000;
        return timeStamp;
    }

    /**
     * 获取某月的终止时间
     */
    private long monthEndTime(int year, int month) {
        Calendar calendar = Calendar.getInstance();
        // Day 1 is set before year and month, so getActualMaximum, which forces a recompute,
        // cannot roll a day such as 31 into the next month.
        calendar.set(Calendar.DAY_OF_MONTH, 1);
        calendar.set(Calendar.YEAR, year);
        calendar.set(Calendar.MONTH, month);
        calendar.set(Calendar.DAY_OF_MONTH,
                calendar.getActualMaximum(Calendar.DAY_OF_MONTH));
        calendar.set(Calendar.HOUR_OF_DAY, 23);
        calendar.set(Calendar.MINUTE, 59);
        calendar.set(Calendar.SECOND, 59);
        // Only whole seconds survive the division, so this field does not change the result: the
        // end is 23:59:59 on the month's last day.
        calendar.set(Calendar.MILLISECOND, 59);
        long timeStamp = calendar.getTimeInMillis() / 1000;
        return timeStamp;
    }

    /**
     * The gesture callbacks are required by OnChartGestureListener; none of them changes state.
     */
    @Override
    public void onChartLongPressed(MotionEvent me) {
    }

    @Override
    public void onChartDoubleTapped(MotionEvent me) {
    }

    @Override
    public void onChartSingleTapped(MotionEvent me) {
    }

    @Override
    public void onChartFling(MotionEvent me, MotionEvent me2, float velocityX,
                  float velocityY) {
    }

    @Override
    public void onValueSelected(Entry e, int dataSetIndex) {
        // Only logs; month selection goes through onLineChartItemClick.
        Logger.d("CustomerBillFragment", "选中的是 = " + e.toString());
    }

    @Override
    public void onNothingSelected() {
    }

    @Override
    public void onClick(View v) {
        // Both buttons switch the mode even when there are no rows; then only the empty text
        // shows, and the chosen mode is applied after the next month load.
        switch (v.getId()) {
            case R.id.list_btn: // 显示列表数据
                selectButton(listButton);
                if (tableRows != null && !tableRows.isEmpty()) {
                    chartLayout.setVisibility(View.GONE);
                    listView.setVisibility(View.VISIBLE);
                    emptyText.setVisibility(View.GONE);
                } else {
                    emptyText.setVisibility(View.VISIBLE);
                    chartLayout.setVisibility(View.GONE);
                    listView.setVisibility(View.GONE);
                }
                break;
            case R.id.circle_btn: // 显示圆映数据
                selectButton(circleButton);
                if (tableRows != null && !tableRows.isEmpty()) {
                    chartLayout.setVisibility(View.VISIBLE);
                    listView.setVisibility(View.GONE);
                    emptyText.setVisibility(View.GONE);
                } else {
                    emptyText.setVisibility(View.VISIBLE);
                    chartLayout.setVisibility(View.GONE);
                    listView.setVisibility(View.GONE);
                }
                break;
            default:
                break;
        }
    }

    private String formatPercent(double number) {
        // Multiplies nothing itself; callers pass a percentage, so 25.64 becomes "25.6".
        DecimalFormat decimalFormat = new DecimalFormat(
                "0.0");
        return decimalFormat
                .format(number);
    }

    @Override
    public void onLineChartItemClick(Entry e, int dataSetIndex) {
        if (e != null) {
            Logger.e("CustomerBillFragment", "=== Entry === " + e.toString());
            // 点击是同一个，则不刷新数据
            if (lastPosition == e.getXIndex()) {
                return;
            }
            Logger.e("CustomerBillFragment", "=== mLastPosition === " + lastPosition);
            // Titles come from the year and month labels at the clicked index.
            currentTimeText.setText(markerYLabels.get(e.getXIndex()) + "-" + markerXLabels.get(e.getXIndex()));
            monthTitleText.setText(markerYLabels.get(e.getXIndex()) + "年" + markerXLabels.get(e.getXIndex())
                    + "月账单");
            // The first click after creation only records the index and updates the titles; month
            // loads start with the next click on a different entry.
            if (lastPosition != -1) {
                BillLoadTask billLoadTask = new BillLoadTask(1);
                billLoadTask.execute(e.getXIndex());
            }
            lastPosition = e.getXIndex();
            // Resets the mode to the pie; the type 1 task's onPostExecute reads selectedButton to
            // choose pie or list.
            selectButton(circleButton);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }

        if (handler != null) {
            // Drops pending empty-month and dialog messages; destroyed also blocks a message 1
            // that a still-running task sends later.
            handler.removeMessages(0);
            handler.removeMessages(1);
        }
        destroyed = true;
        // Matches the registration in onCreate, so no further events reach this instance.
        de.greenrobot.event.EventBus.getDefault().unregister(this);
        System.runFinalization();
        System.gc();
    }

}
