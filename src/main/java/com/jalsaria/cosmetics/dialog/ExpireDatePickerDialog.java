/*
 * Lets the user pick a date with year, month and day NumberPickers built in code. The constructor
 * reads the start date from a seconds timestamp in the default time zone. Ranges and visibility
 * are applied in show(), so the setters must be called before show() to take effect. Changing the
 * year or the month shrinks or grows the day range. confirm() turns the chosen date into midnight
 * seconds, dismisses the dialog, then passes DateUtils.formatDate of that value to the listener.
 */
package com.jalsaria.cosmetics.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.jalsaria.cosmetics.util.DateUtils;

import java.util.Calendar;

/**
 * 选择过期日期的弹窗: 年、月、日三个NumberPicker(月、日可隐藏), 确定后把选中的日期
 * 按 DateUtils.formatDate 的格式回调. 传入和回调的时间戳都是秒.
 */
public class ExpireDatePickerDialog extends Dialog {

	public interface DateSelectListener {
		void onDateSelected(String dateString);
	}

	/**
	 * The defaults apply unless changed before show(); the two bounds may be set in either order,
	 * since show() orders them.
	 */
	private int minYear = 1970;
	private int maxYear = 2100;
	private boolean showMonth = true;
	private boolean showDay = true;

	private int year;
	/**
	 * Kept 1-based; Calendar months are 0-based, so one is added on reading and subtracted on
	 * writing.
	 */
	private int month;// 1~12
	private int day;// 1~31

	private NumberPicker yearPicker;
	private NumberPicker monthPicker;
	private NumberPicker dayPicker;
	private DateSelectListener dateSelectListener;

	/**
	 * @param timestamp 初始选中的日期, 秒; 为空或不是数字时用今天
	 */
	public ExpireDatePickerDialog(Context context, int theme, String timestamp) {
		super(context, theme);
		Calendar c = Calendar.getInstance();
		if (!TextUtils.isEmpty(timestamp)) {
			try {
				// Seconds are scaled to milliseconds, so "86400" becomes 86,400,000 ms, one day
				// after the epoch in UTC. A non-numeric string leaves the Calendar at now.
				c.setTimeInMillis(Long.parseLong(timestamp.trim()) * 1000);
			} catch (NumberFormatException e) {
				// 保持今天
			}
		}
		year = c.get(Calendar.YEAR);
		month = c.get(Calendar.MONTH) + 1;
		day = c.get(Calendar.DAY_OF_MONTH);
		// The views exist from here on, but the pickers receive no ranges or values until show().
		setContentView(createContentView(context));
	}

	public void setMaxYear(int maxYear) {
		this.maxYear = maxYear;
	}

	public void setMinYear(int minYear) {
		this.minYear = minYear;
	}

	public void setShowMonth(boolean showMonth) {
		this.showMonth = showMonth;
	}

	public void setShowDay(boolean showDay) {
		this.showDay = showDay;
	}

	public void setOnDateSelectListener(DateSelectListener listener) {
		this.dateSelectListener = listener;
	}

	private View createContentView(Context context) {
		float density = context.getResources().getDisplayMetrics().density;
		LinearLayout root = new LinearLayout(context);
		root.setOrientation(LinearLayout.VERTICAL);
		root.setBackgroundColor(Color.WHITE);
		root.setMinimumWidth((int) (280 * density));

		TextView title = new TextView(context);
		title.setText("选择过期日期");
		title.setTextColor(Color.BLACK);
		title.setTextSize(16);
		title.setGravity(Gravity.CENTER);
		int padding = (int) (12 * density);
		title.setPadding(padding, padding, padding, padding);
		root.addView(title);

		LinearLayout pickers = new LinearLayout(context);
		pickers.setOrientation(LinearLayout.HORIZONTAL);
		pickers.setGravity(Gravity.CENTER);
		yearPicker = addPicker(context, pickers);
		monthPicker = addPicker(context, pickers);
		dayPicker = addPicker(context, pickers);
		root.addView(pickers);

		// Attached only to year and month, the two values a month's length depends on.
		NumberPicker.OnValueChangeListener dayRange = new NumberPicker.OnValueChangeListener() {
			@Override
			public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
				updateDayRange();
			}
		};
		yearPicker.setOnValueChangedListener(dayRange);
		monthPicker.setOnValueChangedListener(dayRange);

		LinearLayout buttons = new LinearLayout(context);
		buttons.setOrientation(LinearLayout.HORIZONTAL);
		Button cancel = new Button(context);
		cancel.setText("取消");
		cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		Button sure = new Button(context);
		sure.setText("确定");
		sure.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				confirm();
			}
		});
		// Zero width with weight 1 gives the two buttons equal halves of the row.
		buttons.addView(cancel, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
		buttons.addView(sure, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
		root.addView(buttons);
		return root;
	}

	private static NumberPicker addPicker(Context context, LinearLayout parent) {
		NumberPicker picker = new NumberPicker(context);
		// Stops the picker's inner text field from taking focus, so no keyboard appears and values
		// come only from scrolling.
		picker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
		parent.addView(picker, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
		return picker;
	}

	@Override
	public void show() {
		// 年份范围在构造之后才设置, 所以每次显示前更新
		int from = Math.min(minYear, maxYear);
		int to = Math.max(minYear, maxYear);
		yearPicker.setMinValue(from);
		yearPicker.setMaxValue(to);
		yearPicker.setValue(Math.max(from, Math.min(to, year)));
		monthPicker.setMinValue(1);
		monthPicker.setMaxValue(12);
		monthPicker.setValue(month);
		monthPicker.setVisibility(showMonth ? View.VISIBLE : View.GONE);
		dayPicker.setMinValue(1);
		// The day range must match the chosen year and month before the day is set, or a stored 31
		// could exceed a 30-day month.
		updateDayRange();
		// Clamps again for the shown month; a stored day 31 with April selected shows 30.
		dayPicker.setValue(Math.min(day, dayPicker.getMaxValue()));
		// The day is hidden whenever the month is, since a day without a month has no meaning.
		dayPicker.setVisibility(showMonth && showDay ? View.VISIBLE : View.GONE);
		super.show();
	}

	/** 日的范围跟着年月变, 如2月只有28或29天 */
	private void updateDayRange() {
		Calendar c = Calendar.getInstance();
		// clear() removes the current time fields, and day 1 avoids a roll-over while the month
		// length is read; February 2024 gives 29, February 2023 gives 28.
		c.clear();
		c.set(yearPicker.getValue(), monthPicker.getValue() - 1, 1);
		int max = c.getActualMaximum(Calendar.DAY_OF_MONTH);
		int value = dayPicker.getValue();
		dayPicker.setMaxValue(max);
		// Keeps the selected day inside the new month, e.g. 31 becomes 30 on moving to June.
		if (value > max) {
			dayPicker.setValue(max);
		}
	}

	private void confirm() {
		year = yearPicker.getValue();
		// Hidden fields count as 1, so a year-only choice of 2030 yields 1 January 2030.
		month = showMonth ? monthPicker.getValue() : 1;
		day = showMonth && showDay ? dayPicker.getValue() : 1;
		Calendar c = Calendar.getInstance();
		c.clear();
		// With the fields cleared, the result is local midnight of that day.
		c.set(year, month - 1, day);
		String timestamp = String.valueOf(c.getTimeInMillis() / 1000);
		// The dialog closes before the listener runs, so the listener can open another dialog
		// right away.
		dismiss();
		if (dateSelectListener != null) {
			dateSelectListener.onDateSelected(DateUtils.formatDate(timestamp));
		}
	}
}
