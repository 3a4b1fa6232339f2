/*
 * Shows a spending analysis screen: a line chart of totals for the last twelve months and, for one
 * chosen month, a pie chart or list of spending by type. initViews wires the views and starts a
 * type 0 DataLoadTask. On a worker thread it reads the user's records, builds parallel month lists
 * (time ranges, labels, years, totals) and picks the current month. Its onPostExecute draws the
 * line chart and starts a type 1 task, which prepares that month's rows on the main thread through
 * loadMonthData and then shows the pie, the list or an empty-month text. Taps on the line chart's
 * marker reach onLineChartItemClick, which can load another month, and the two buttons switch
 * which view shows rows.
 */
package com.jalsaria.cosmetics;

import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.interfaces.OnChartValueSelectedListener;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.charts.PieChart;
import com.jalsaria.cosmetics.adapter.BillListAdapter;
import com.jalsaria.cosmetics.db.CosmeticsDbManager;
import com.jalsaria.cosmetics.util.ViewUtils;
import com.jalsaria.cosmetics.util.Logger;
import com.jalsaria.cosmetics.dialog.CosmeticsDialog;
import com.jalsaria.cosmetics.entity.UserInfo;
import com.jalsaria.cosmetics.view.CustomMarkerView;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * 新的消费分析
 */
public class CosmeticAnalyzeActivity extends AnalyzeBaseFragmentActivity
		implements View.OnClickListener, com.github.mikephil.charting.interfaces.OnChartGestureListener,
		OnChartValueSelectedListener, CustomMarkerView.BillViewListener {

	//当前选择的按钮
	private ImageButton selectedButton;

	// 列表与总和的适配器
	private BillListAdapter adapter;
	
	//当前选择的月份
	private int currentPosition = 0;
	
	/**
	 * currentYear and currentMonth come from initMonths; currentMonth is zero-based as in
	 * Calendar, so the displayed month is currentMonth + 1.
	 */
	private int currentYear = 0;
	private int currentMonth = 0;
	
	//开始与结束的时间戳
	private List<String> beginTimes = new ArrayList<String>();
	/**
	 * beginTimes and endTimes hold, as decimal strings, the epoch seconds of each month's first
	 * and last second; index i in them, values, markerLabels and markerValues is the same month,
	 * oldest first.
	 */
	private List<String> endTimes = new ArrayList<String>();
	
	//12个月的数据集合  item以月为单位
	private List<String> values = new ArrayList<String>();
	
	/**
	 * Month and day come out unpadded, like "5" rather than "05", and initMonths splits the result
	 * on '-' into exactly three numeric parts.
	 */
	private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-M-d");
	
	//显示列表的布局
	private ListView listView;
	//显示饼状图的布局
	private LinearLayout chartLayout;
	//加载中的布局（12个月的数据加载可能较慢）
	private LinearLayout loadingLayout;
	
	//标注当前月的文本 格式 （yyyy-M）
	private TextView currentTimeText;
	//显示选中项的名称、金额与所占比例
	private TextView percentText;
	
	//上方的列表显示、饼状图显示按钮
	private ImageButton listButton;
	/**
	 * Besides being one of the two mode buttons, its visibility decides in the month load whether
	 * the chart or the list is shown.
	 */
	private ImageButton circleButton;
	
	//空文本提示
	private TextView emptyText;
	
	//记录折线图表首次加载?
	private boolean firstLoad = true;
	
	//折线图 月份选择后的文本显示   yyyy年M月账单
	private TextView monthTopText;
	/**
	 * Replaces monthTopText and the line chart when MessageHandler gets message 0.
	 */
	private TextView monthTopEmptyText;
	
	//用于加载数据后的消息发送
	MessageHandler handler = new MessageHandler();
	/**
	 * 数据加载的提示对话框
	 */
	private CosmeticsDialog messageDialog;

	//标识当前的数据集合有无数据
	private boolean hasData = false;
	
	@Override
	int getLayoutId() {
		return R.layout.activity_analyze;
	}

	/**
	 * Views, dialog and adapter are set up before loadData runs, because the load task's callbacks
	 * write to those fields; the adapter is bound to the rows list, so later changes to rows
	 * appear after notifyDataSetChanged.
	 */
	@Override
	void initViews() {
		
		ViewUtils.setupViewGroup((ViewGroup)findViewById(R.id.main),this);
		
		// Dialog shown by MessageHandler message 1 when there are no records and sample values are
		// drawn; its button only closes it.
		messageDialog = new CosmeticsDialog(this, 1);
		messageDialog.setOnButtonClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				messageDialog.dismiss();
			}
		});
		
		((TextView) findViewById(R.id.head_title)).setText("账单分析");
		
		lineChart = (LineChart) findViewById(R.id.chart_line);
		pieChart = (PieChart) findViewById(R.id.chart_pie);
		chartLayout = (LinearLayout) findViewById(R.id.chart_layout);
		listView = (ListView) findViewById(R.id.analyze_listview);
		currentTimeText = (TextView) findViewById(R.id.current_time_tv);
		percentText = (TextView) findViewById(R.id.percent_money);
		
		listButton = (ImageButton) findViewById(R.id.list_btn);
		circleButton = (ImageButton) findViewById(R.id.circle_btn);
		emptyText = (TextView) findViewById(R.id.empty_textView);
		monthTopText = (TextView) findViewById(R.id.month_top_textView);
		monthTopEmptyText = (TextView) findViewById(R.id.month_top_empty_textView); 
		loadingLayout = (LinearLayout) findViewById(R.id.loading_layout);
		// selectedButton is preset so selectButton has a previous button to clear; the pie mode
		// starts selected.
		selectedButton = circleButton;
		selectButton(circleButton);

		adapter = new BillListAdapter(this,rows);
		listView.setAdapter(adapter);
		listButton.setOnClickListener(this);
		circleButton.setOnClickListener(this);
		
		hasData = true;
		
		setupLineChart();
		setupPieChart();
		
		// The line chart reports gestures and selections to this activity, while month changes
		// come through markerView, registered in showLineChart.
		lineChart.setOnChartGestureListener(this);
		lineChart.setOnChartValueSelectedListener(this);
		
		//加载数据
		loadData();
	}
	
	/**
	 * 加载数据
	 */
	void loadData(){
		
		//加载每月的数组
		new DataLoadTask(0).execute();
	}
	
	/**
	 * 数据加载
	 */
	class DataLoadTask extends AsyncTask<Object, Object, Object>{
		
		//任务类型 0表示加载12个月的数据 1表示子月份的数据加载
		private int taskType;

		/**
		 * Type 0 loads the twelve-month data and, when done, starts a type 1 task for the chosen
		 * month; type 1 expects the month index as its first parameter.
		 */
		public DataLoadTask(int taskType) {
			this.taskType = taskType;
		}

		@Override
		protected Object doInBackground(Object... params) {
			// Runs on the worker thread: it fills cosmeticsList, the month lists, values and
			// currentPosition, which onPostExecute later reads on the main thread.
			if(taskType == 0){
				//加载当前年的数据
				UserInfo user = UIApplication.getInstance().getUserInfo();
				// Records under a fixed fallback id are read when no user is signed in;
				// loadMonthData uses the same fallback.
				String userID = "default_user";
				if(user != null){
					userID = user.getUid();
				}
				//加载12个月的数据
				cosmeticsList = CosmeticsDbManager.getInstance().queryCosmetics(userID);
				Logger.d("CosmeticAnalyzeActivity", "=== 今年有多少数据 === " + cosmeticsList.size());
				//初始化月份集合  最近12个月的
				initMonths();
				
				//初始化12个月每个月所对应的消费额
				if(cosmeticsList != null && !cosmeticsList.isEmpty()){
					computeValues();
				}else{
					// With no records, the chart shows twelve sample values when defaultShow is
					// false; otherwise the UI change is posted through handler, since views cannot
					// be touched on this thread.
					if(!defaultShow){
						//填充假数据
						fillSampleValues();
					}else{
						//默认的数据为空，显示
						handler.sendEmptyMessage(0);
					}
				}
				
				//设置图表的高亮为当前月
				int size = markerLabels.size();
				// Finds the index whose label is the current month number; with the labels from
				// initMonths that label appears once, as the last of twelve entries, so
				// currentPosition becomes 11. If nothing matches it keeps its old value.
				for(int i = 0; i < size ; i++){
					int currentMonthInt = Integer.parseInt(markerLabels.get(i));
					if(currentMonthInt == (currentMonth + 1)){
						currentPosition = i;
						break;
					}
				}
				Logger.i("CosmeticAnalyzeActivity", "currentPosition == " + currentPosition);
				
			}else if(taskType == 1){
				// The month details are built in onPostExecute: the adapter reads rows on the main thread.
				return params[0];
			}
			return null;
		}
		
		@Override
		protected void onPostExecute(Object result) {
			super.onPostExecute(result);
			//无论如何关闭加载的布局
			loadingLayout.setVisibility(View.GONE);
			
			//初始化数据完成
			if(taskType == 0){
				//设置标注的文本
				currentTimeText.setText(String.valueOf(currentYear) + "-" + String.valueOf((currentMonth + 1)));
				monthTopText.setText(String.valueOf(currentYear) + "年" + String.valueOf((currentMonth + 1)) + "月账单");
				
				//显示折线图
				showLineChart();

				// The no-data dialog appears only in sample mode, when the chart shows the sample
				// values.
				if((cosmeticsList == null || cosmeticsList.isEmpty() ) && !defaultShow){
					//显示 “点击的折线上无数据！”
					handler.sendEmptyMessage(1);
				}
				
				//执行下面一个动作
				new DataLoadTask(1).execute(currentPosition);
				
			}else if(taskType == 1){
				//子月份的数据加载完成
				//如果有则显示圆饼  没有则显示为空的提示

				//加载子月份的数据详情, 返回-1来证明有数据
				boolean isEmpty = loadMonthData((Integer) result);
				int i = isEmpty ? -1 : (Integer) result;
				// loadMonthData returns true when rows were built, which gives -1. So -1 means the
				// month has data; any other value is the position of an empty month.
				if(i == -1){
					//加载圆饼图
					showPieChart();

					//显示列表的数据

					if (!rows.isEmpty()) {
						// Shows the first row by default; each row is read as column 0 a type
						// code, column 2 a ratio and column 3 the amount, so a ratio "0.256" shows
						// as "占25.6%".
						percentText.setText(getTypeName(Integer.parseInt(rows
								.get(0).get(0)), 1)
								+ "￥"
								+ rows.get(0).get(3)
								+ "  占"
								+ formatPercent(Double.parseDouble(rows.get(0)
										.get(2)) * 100) + "%");
						adapter.notifyDataSetChanged();
					}

					// Pie chart when the pie button is visible, list otherwise.
					if (circleButton.getVisibility() == View.VISIBLE) {
						chartLayout.setVisibility(View.VISIBLE);
						listView.setVisibility(View.GONE);
					} else {
						chartLayout.setVisibility(View.GONE);
						listView.setVisibility(View.VISIBLE);
					}

					emptyText.setVisibility(View.GONE);
				}else{
					Logger.e("CosmeticAnalyzeActivity", "--- 当前月份无数据 ---" + i);
					
					rows.clear();
					valueList.clear();
					
					chartLayout.setVisibility(View.GONE);
					listView.setVisibility(View.GONE);
					
					emptyText.setVisibility(View.VISIBLE);
					// The empty text names the month by its label, e.g. label "7" gives "7月暂无数据".
					emptyText.setText(markerLabels.get(i) + "月暂无数据");
					
				}
			}
			
		}
	}

	/**
	 * 暂时做假数据集合
	 */
	private void fillSampleValues() {
		
		// Twelve values, one per month entry built by initMonths, oldest month first.
		values.add("100");
		values.add("120");
		values.add("130");
		values.add("140");
		values.add("150");
		values.add("90"); 
		values.add("80");
		values.add("80");
		values.add("50");
		values.add("100");
		values.add("140");
		values.add("100");
		
	}
	
	/**
	 * 初始化各个月的消费额
	 */
	private void computeValues() {
		// Each month's total from calculateTotal is parsed and rounded to one decimal, e.g.
		// "1234.56" becomes "1234.6"; an empty result stores "0", so values stays the same length
		// as beginTimes.
		int size = beginTimes.size();
		for(int i = 0;i < size ;i++){
			String money = calculateTotal(cosmeticsList, Long.parseLong(beginTimes.get(i)), Long.parseLong(endTimes.get(i)));
			
			if(!TextUtils.isEmpty(money)){
				values.add(new DecimalFormat("0.0").format(Double.parseDouble(money)));
			}else{
				values.add("0");
			}
		}
	}
	
	/**
	 * 加载数据
	 */
	private boolean loadMonthData(int position){

		// 初始化列表总和
		Logger.e("CosmeticAnalyzeActivity", "position == " + position);

		// Fixed total used only in sample mode (no records and defaultShow false); otherwise the
		// month's real total replaces it.
		String money = "1840";
		if (defaultShow
				|| (cosmeticsList != null && !cosmeticsList.isEmpty())) {
			money = calculateTotal(cosmeticsList,
					Long.parseLong(beginTimes.get(position)),
					Long.parseLong(endTimes.get(position)));
		}

		UserInfo user = UIApplication.getInstance().getUserInfo();
		String userID = "default_user";
		if (user != null) {
			userID = user.getUid();
		}

		// The negated comparison also rejects NaN, not just zero and negatives; such months clear
		// rows and return false, which onPostExecute shows as an empty month.
		if (TextUtils.isEmpty(money) || !(Double.parseDouble(money) > 0)) {
			Logger.e("CosmeticAnalyzeActivity", "--- 当前月份的金额为0所以将总额置为0 ---");
			
			rows.clear();
			valueList.clear();

			return false;
		}
		// 加载显示的列表
		Logger.e("CosmeticAnalyzeActivity", "--- 当前月份的金额为0 ---");

		// buildRatios gets the month total, that month's records from the database and a title
		// like "7月账单"; a null result is also treated as an empty month.
		if(buildRatios(money, CosmeticsDbManager.getInstance().queryCosmetics(userID,
				beginTimes.get(position), endTimes.get(position)), markerLabels.get(position) + "月账单") == null){
			rows.clear();
			valueList.clear();
			return false;
		}
		
		return true;
	}

	private void showLineChart(){
		// Nothing is drawn when values is empty, which happens when there are no records and
		// defaultShow is true.
		if(values != null && !values.isEmpty()){
			
			if(markerView != null){
				markerView.setLineChartItemClick(this);
			}
			//折线图表
			setLineData(markerLabels, values);
			
			// Highlights the current month on data set 0 so the marker starts on it.
			com.github.mikephil.charting.utils.Highlight highlight = 
					new com.github.mikephil.charting.utils.Highlight(currentPosition, 0);
			lineChart.highlightTouch(highlight);
		}	
	}

	/**
	 * 加载饼状图并设置其选中事件
	 */
	private void showPieChart(){
		
		//加载圆形图
		if(rows != null && !rows.isEmpty()){
			Logger.d("CosmeticAnalyzeActivity", "圆柱上的数据有 === " + rows.size());
			setPieData(rows.size(), rows);
		}
		// The listener is replaced on each month load; it relies on a pie entry's x-index matching
		// its row's index in rows, and formats the text the same way as the month load.
		pieChart.setOnChartValueSelectedListener(new OnChartValueSelectedListener() {
			@Override
			public void onValueSelected(Entry e,
					int dataSetIndex) {
				if (e != null) {
					Logger.d("CosmeticAnalyzeActivity", "选中的是 = " + e.toString());
					int i = e.getXIndex();
					String persent = rows.get(i).get(2);
					String money = rows.get(i).get(3);
					percentText.setText(getTypeName(Integer.parseInt(rows.get(i).get(0)),1)
							+ "￥" + money + "  占" + formatPercent(Double.parseDouble(persent) * 100) + "%");
				}
			}

			@Override
			public void onNothingSelected() {
				Logger.d("CosmeticAnalyzeActivity", "--- onNothingSelected ---");
			}
		});
	}
	
	/**
	 * Keeps only one of the two mode buttons in the selected state.
	 */
	private void selectButton(ImageButton button) {
		if (selectedButton != null) {
			selectedButton.setSelected(false);
		}
		button.setSelected(true);
		selectedButton = button;
	}
	
	/**
	 * 初始化月份
	 */
	private void initMonths() {

		// Formats today's date and then splits it; in sample mode a fixed date string replaces it,
		// so the sample months stay the same.
		String currentTime = dateFormat.format(new Date(
				System.currentTimeMillis()));
		Logger.d("CosmeticAnalyzeActivity", "=== 当前时间 === " + currentTime);

		if (!TextUtils.isEmpty(currentTime)) {
			
			if(!defaultShow && (cosmeticsList == null || cosmeticsList.isEmpty())){
				currentTime = "2015-12-30";
			}
			
			// 2014-5-5
			String[] datas = currentTime.split("-");

			if (datas != null && datas.length == 3) {

				currentYear = Integer.parseInt(datas[0]);
				currentMonth = Integer.parseInt(datas[1]) - 1;

				Logger.d("CosmeticAnalyzeActivity", "=== 当前月份 === "
						+ currentMonth);

				// 当前月之后的月份   去年的时间戳
				for (int i = Integer.parseInt(datas[1]) + 1; i <= 12; i++) {
					beginTimes.add(String
							.valueOf(getMonthStart(currentYear - 1, i - 1)));
					endTimes.add(String
							.valueOf(getMonthEnd(currentYear - 1, i - 1)));
					markerLabels.add(String.valueOf(i));
					markerValues.add(String.valueOf(currentYear - 1));
				}

				// 今年的月份
				for (int i = 0; i <= currentMonth; i++) {
					beginTimes.add(String.valueOf(getMonthStart(currentYear, i)));
					endTimes.add(String.valueOf(getMonthEnd(currentYear, i)));
					markerLabels.add(String.valueOf(i + 1));
					markerValues.add(String.valueOf(currentYear));
				}
			}
		}
	}
	
	/**
	 * 返回每个月的起始时间戳
	 */
	private long getMonthStart(int year, int month) {
		// Start of the month in the device's default time zone, returned in seconds since the
		// epoch.
		Calendar calendar = Calendar.getInstance();
		calendar.set(Calendar.YEAR, year);
		calendar.set(Calendar.MONTH, month);
		calendar.set(Calendar.DAY_OF_MONTH, 1);
		calendar.set(Calendar.HOUR_OF_DAY, 00);
		calendar.set(Calendar.MINUTE, 00);
		calendar.set(Calendar.SECOND, 00);
		calendar.set(Calendar.MILLISECOND, 00);
		return calendar.getTimeInMillis() / 1000;
	}

	private long getMonthEnd(int year, int month) {

		Calendar calendar = Calendar.getInstance();
		calendar.set(Calendar.YEAR, year);
		calendar.set(Calendar.MONTH, month);
		// 先置为1号，避免当前日期超出目标月份的天数时跳到下个月
		calendar.set(Calendar.DAY_OF_MONTH, 1);
		// Last day of the target month, e.g. 29 for February in a leap year.
		int day = calendar.getActualMaximum(calendar.DATE);
		calendar.set(Calendar.DAY_OF_MONTH, day);
		calendar.set(Calendar.HOUR_OF_DAY, 23);
		calendar.set(Calendar.MINUTE, 59);
		calendar.set(Calendar.SECOND, 59);
		// The division drops the milliseconds, so the result is the month's last whole second.
		calendar.set(Calendar.MILLISECOND, 59);
		return calendar.getTimeInMillis() / 1000;
	}

	/**
	 * The gesture callbacks are required by the listener interface and do nothing here.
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
	public void onChartFling(MotionEvent me,
			MotionEvent me2, float velocityX, float velocityY) {
		
	}

	/**
	 * 折线图的选中事件
	 */
	@Override
	public void onValueSelected(Entry e,
			int dataSetIndex) {
		
		// Line chart selections are only logged; month switching is handled in
		// onLineChartItemClick.
		Logger.d("CosmeticAnalyzeActivity", "选中的是 = " + e.toString());
	}


	@Override
	public void onNothingSelected() {
	}

	/**
	 * 下面的按钮点击
	 */
	@Override
	public void onClick(View v) {
		
		// Both buttons switch the mode and show the empty text instead when rows has nothing.
		switch (v.getId()) {
		case R.id.list_btn: // 点击列表显示
			selectButton(listButton);
			if (rows != null && !rows.isEmpty()) {
				chartLayout.setVisibility(View.GONE);
				listView.setVisibility(View.VISIBLE);
				emptyText.setVisibility(View.GONE);
			} else {
				emptyText.setVisibility(View.VISIBLE);
				chartLayout.setVisibility(View.GONE);
				listView.setVisibility(View.GONE);
			}
			break;
		case R.id.circle_btn: // 点击饼状显示
			selectButton(circleButton);
			if (rows != null && !rows.isEmpty()) {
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
	
	/**
	 * One decimal place, e.g. 25.64 gives "25.6".
	 */
	private String formatPercent(double v) {
		return new DecimalFormat("0.0").format(v);
	}
	
	/**
	 * 上一次的点击位置
	 */
	private int lastPosition = -1;

	/**
	 * 消费项目点击的回调 ==>  折线图
	 */
	@Override
	public void onLineChartItemClick(Entry e,
			int dataSetIndex) {
		
		// Called through markerView, and a tap on the same index as before is ignored. The first
		// accepted tap only updates the headings and records lastPosition; from the second on, a
		// type 1 task loads the tapped month. The pie button is then marked selected without
		// changing which view is visible.
		if(e != null){

			Logger.e("CosmeticAnalyzeActivity", "=== Entry === " + e.toString());
			if(lastPosition == e.getXIndex()){
				return;
			}
			Logger.e("CosmeticAnalyzeActivity", "=== mLastPosition === " + lastPosition);
			
			//更新上方的月份显示 && 更新下面月份的标题
			currentTimeText.setText(markerValues.get(e.getXIndex()) + "-"
					+ markerLabels.get(e.getXIndex()));
			monthTopText.setText(markerValues.get(e.getXIndex()) + "年"
					+ markerLabels.get(e.getXIndex()) + "月账单");

			//如果是第二次后的点击那么重新加载数据
			if (lastPosition != -1) {
				//重新加载数据
				new DataLoadTask(1).execute(e.getXIndex());
			}
			
			//记录上一次点击的位置
			lastPosition = e.getXIndex();

			//初始化为饼状显示
			selectButton(circleButton);
		}
	}

		
	/**
	 * Created as a field of the activity, so it is bound to the main thread's looper and its
	 * messages run there even when sent from doInBackground.
	 */
	public class MessageHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			if(msg.what == 0 ){
				//暂时无数据
				monthTopEmptyText.setText("12个月内暂无消费记录");
				monthTopEmptyText.setVisibility(View.VISIBLE);
				monthTopText.setVisibility(View.GONE);
				lineChart.setVisibility(View.GONE);
				
			} else if(msg.what == 1 && !isFinishing()){
				//点击的折线上无数据！
				messageDialog.show();
			}
		}
	}
	
	@Override
	protected void onDestroy() {
		// Dismisses the no-data dialog with the activity, then asks the runtime to run finalizers
		// and collect garbage; both calls are requests only.
		super.onDestroy();
		
		if(messageDialog != null){
			messageDialog.dismiss();
		}
		
		//手动进行内存的回收
		System.runFinalization();
		System.gc();
	}
	
}
