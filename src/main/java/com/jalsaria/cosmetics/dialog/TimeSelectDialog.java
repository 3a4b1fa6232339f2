/*
 * Date picker dialog built from three cyclic numeric wheels for year, month and day, optionally
 * preset from a Unix timestamp in seconds. Each wheel change updates the matching year_num,
 * month_num or day_num field and rebuilds the day wheel to fit the chosen month and year.
 * Confirming builds a zero-padded "yyyy-MM-dd" string, checks it against the current time for
 * whichever mode flags are set, then passes it to the result listener and closes. The year bounds
 * and the preset date are read only when onCreate runs initDialogView, so set them before the
 * dialog is shown.
 */
package com.jalsaria.cosmetics.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import antistatic.spinnerwheel.AbstractWheel;
import antistatic.spinnerwheel.OnWheelChangedListener;
import antistatic.spinnerwheel.WheelVerticalView;
import antistatic.spinnerwheel.adapters.NumericWheelAdapter;

import com.jalsaria.cosmetics.R;
import com.jalsaria.cosmetics.UIApplication;
import com.jalsaria.cosmetics.util.Dateutil;
import com.jalsaria.cosmetics.util.FontManager;
import com.jalsaria.cosmetics.util.ToastUtil;

import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class TimeSelectDialog extends Dialog implements View.OnClickListener {
	private static final String TAG = "ManageDeleteDialog";
	
	/**
	 * The timestamp is in seconds and is multiplied by 1000 for Date, then split in the default
	 * time zone. The day is stored one lower so it can be used directly as a wheel index. A
	 * non-numeric string makes Long.parseLong throw NumberFormatException.
	 */
	public TimeSelectDialog(Context context, int theme,String timestamp) {
		super(context, theme);
		this.context = context;
		if(!TextUtils.isEmpty(timestamp)){
			Calendar c = Calendar.getInstance();
			c.setTime(new Date(Long.parseLong(timestamp)*1000));
			c_year = c.get(Calendar.YEAR);
			c_month = c.get(Calendar.MONTH);
			c_day = c.get(Calendar.DAY_OF_MONTH)-1;
		}
	}

	public TimeSelectDialog(Context context,String timestamp) {
		super(context, R.style.loading_dialog_themes);
		this.context = context;
		if(!TextUtils.isEmpty(timestamp)){
			Calendar c = Calendar.getInstance();
			c.setTime(new Date(Long.parseLong(timestamp)*1000));
			c_year = c.get(Calendar.YEAR);
			c_month = c.get(Calendar.MONTH);
			c_day = c.get(Calendar.DAY_OF_MONTH)-1;
		}
	}

	/**
	 * Sets no preset date, so c_year, c_month and c_day keep their default of zero.
	 */
	public TimeSelectDialog(Context context, boolean flag,
			DialogInterface.OnCancelListener listener) {
		super(context, flag, listener);
	}

	/**
	 * Inclusive bounds of the year wheel; a wheel index maps to the year startYear plus that
	 * index.
	 */
	private int mEndYeay = 2100;
	private int startYear = 1970;
	private WheelVerticalView yearView;
	private WheelVerticalView monthView;
	private WheelVerticalView dayView;
	private NumericWheelAdapter yearAdapter;
	private NumericWheelAdapter monthAdapter;
	private NumericWheelAdapter dayAdapter;
	private int year_num;
	private int month_num;
	private int day_num;
	/**
	 * Tags telling the shared WheelChangedListener class which wheel it is attached to.
	 */
	private final int YEAR = 0;
	private final int MONTH = 1;
	private final int DAY = 2;
	private int c_year;
	private int c_month;
	// zero-based wheel index of the preselected day
	private int c_day;

	private View.OnClickListener cancleListener;
	private View.OnClickListener sureListener;

	private ViewGroup view;
	private Context context;
	private TimeWheelResultListener listener;

	public void setTimeWheelResultListener(TimeWheelResultListener listener) {
		this.listener = listener;
	}

	public boolean isFromBrithDay() {
		return isFromBrithDay;
	}
	public void setFromBrithDay(boolean isFromBrithDay) {
		this.isFromBrithDay = isFromBrithDay;
	}
	public boolean isFromBuyDate() {
		return isFromBuyDate;
	}
	public void setFromBuyDate(boolean isFromBuyDate) {
		this.isFromBuyDate = isFromBuyDate;
	}
	public boolean isFromOverDate() {
		return isFromOverDate;
	}

	public void setFromOverDate(boolean isFromOverDate) {
		this.isFromOverDate = isFromOverDate;
	}
	public int getmEndYeay() {
		return mEndYeay;
	}

	public void setmEndYeay(int mEndYeay) {
		this.mEndYeay = mEndYeay;
	}
	
	public int getStartYear() {
		return startYear;
	}

	public void setStartYear(int startYear) {
		this.startYear = startYear;
	}

	public interface TimeWheelResultListener {
		void getTimeFromWheel(String dateStr);
	}

	public void setCancleListener(View.OnClickListener cancleListener) {
		this.cancleListener = cancleListener;
	}

	public void setSureListener(View.OnClickListener sureListener) {
		this.sureListener = sureListener;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_select_time);

		getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);

		view = (ViewGroup) findViewById(R.id.main);
		FontManager.changeFonts(view, (Activity) context);
		this.setCancelable(true);
		this.setCanceledOnTouchOutside(true);

		findViewById(R.id.delete_cancle).setOnClickListener(this);
		findViewById(R.id.delete_sure).setOnClickListener(this);

		initDialogView();
	}

	/**
	 * Months with 31 and 30 days, held as strings and matched against the 1-based month number;
	 * any other month is treated as February.
	 */
	String[] months_big = { "1", "3", "5", "7", "8", "10", "12" };
	String[] months_little = { "4", "6", "9", "11" };

	final List<String> list_big = Arrays.asList(months_big);
	final List<String> list_little = Arrays.asList(months_little);
	
	private boolean isFromBuyDate = false;
	private boolean isFromOverDate = false;
	private boolean isFromBrithDay = false;

	/**
	 * Requires view, so it only works after onCreate has set the content view.
	 */
	public void initDialogView() {
		int y = c_year;
		int m = c_month;
		yearView = (WheelVerticalView) view.findViewById(R.id.year);
		monthView = (WheelVerticalView) view.findViewById(R.id.month);
		dayView = (WheelVerticalView) view.findViewById(R.id.day);
		yearAdapter = new NumericWheelAdapter(getContext(), startYear, mEndYeay, "%2d");
		yearAdapter.setItemResource(R.layout.adapter_select_time_item);
		yearAdapter.setItemTextResource(R.id.textView1);
		yearAdapter.setTextTypeface(UIApplication.tf);
		yearAdapter.setTextType(getContext().getString(R.string.time_year));
		yearView.setViewAdapter(yearAdapter);
		yearView.setCyclic(true);
		// For example, c_year 2024 with startYear 1970 gives index 54.
		yearView.setCurrentItem(c_year -startYear);
		year_num = startYear + yearView.getCurrentItem();

		monthAdapter = new NumericWheelAdapter(getContext(), 1, 12,
				"%2d");
		monthAdapter.setItemResource(R.layout.adapter_select_time_item);
		monthAdapter.setItemTextResource(R.id.textView1);
		monthAdapter.setTextTypeface(UIApplication.tf);
		monthAdapter.setTextType(getContext().getString(R.string.time_month));
		monthView.setViewAdapter(monthAdapter);
		monthView.setCyclic(true);
		monthView.setCurrentItem(c_month);
		month_num = c_month+1;

		// The day count follows the preset month and year: for example, February 2000 gets 29 days
		// (divisible by 400), while February 1900 gets 28.
		int monthDay = 28;
		if(list_big.contains(String.valueOf(m +1))){
			monthDay = 31;
		}else if(list_little.contains(String.valueOf(m +1))){
			monthDay = 30;
		}else if ((y % 4 == 0 && y % 100 != 0)||(y % 400 == 0)) {
			monthDay = 29;
		}else{
			monthDay = 28;
		}
		setDayAdapter(monthDay);
		dayView.setCyclic(true);
		dayView.setCurrentItem(c_day);
		day_num = c_day+1;
		// The change listeners are attached after the initial positions are set, so the presets do
		// not pass through the change handlers.
		yearView.addChangingListener(new WheelChangedListener(YEAR));
		monthView.addChangingListener(new WheelChangedListener(MONTH));
		dayView.addChangingListener(new WheelChangedListener(DAY));
	}
	/**
	 * Replaces the day adapter each time it is called and leaves the day wheel's index alone; an
	 * index past the new end is clamped in onChanged.
	 */
	private void setDayAdapter(int monthDay){
		dayAdapter = new NumericWheelAdapter(getContext(), 1,
				monthDay, "%2d");
		dayAdapter.setItemResource(R.layout.adapter_select_time_item);
		dayAdapter.setItemTextResource(R.id.textView1);
		dayAdapter.setTextTypeface(UIApplication.tf);
		dayAdapter.setTextType(getContext().getString(R.string.time_day));
		dayView.setViewAdapter(dayAdapter);
	}
	/**
	 * Only updates the preset fields, which are read by initDialogView; the wheels are not moved
	 * if the dialog is already built.
	 */
	public void setTimeItem(String timestamp){
		if(!TextUtils.isEmpty(timestamp)){
			Calendar c = Calendar.getInstance();
			c.setTime(new Date(Long.parseLong(timestamp)*1000));
			c_year = c.get(Calendar.YEAR);
			c_month = c.get(Calendar.MONTH);
			c_day = c.get(Calendar.DAY_OF_MONTH)-1;
		}
	}
	class WheelChangedListener implements OnWheelChangedListener {
		private int tag;

		public WheelChangedListener(int tag) {
			super();
			this.tag = tag;
		}

		@Override
		public void onChanged(AbstractWheel wheel, int oldValue,
				int newValue) {
			Log.i("test", "newValue = "+newValue);
			switch (tag) {
			// A year change can move February between 28 and 29 days, so the day wheel is rebuilt
			// for the current month.
			case YEAR:
				year_num = startYear + newValue;
				if(list_big.contains(String.valueOf(monthView.getCurrentItem()+1))){
					setDayAdapter(31);
				}else if(list_little.contains(String.valueOf(monthView.getCurrentItem()+1))){
					setDayAdapter(30);
				}else if ((year_num % 4 == 0 && year_num % 100 != 0)||(year_num % 400 == 0)) {
					setDayAdapter(29);
				}else{
					setDayAdapter(28);
				}
				break;
			case MONTH:
				month_num = newValue + 1;
				if(list_big.contains(String.valueOf(month_num))){
					setDayAdapter(31);
				}else if(list_little.contains(String.valueOf(month_num))){
					setDayAdapter(30);
				}else if (((yearView.getCurrentItem() + startYear) % 4 == 0 && (yearView.getCurrentItem() + startYear) % 100 != 0)||((yearView.getCurrentItem() + startYear) % 400 == 0)) {
					setDayAdapter(29);
				}else{
					setDayAdapter(28);
				}
				break;
			case DAY:
				day_num = newValue + 1;
				break;
			}
			// Keeps the chosen day inside the rebuilt range. For example, on 31 March, moving to
			// April leaves 30 items, so day_num becomes 30 and the wheel moves to index 29.
			if (day_num > dayAdapter.getItemsCount()) {
				day_num = dayAdapter.getItemsCount();
				dayView.setCurrentItem(day_num - 1);
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.delete_cancle: {
			dismiss();
		}
			break;
		// For example, year 2024, month 3 and day 7 become "2024-03-07".
		case R.id.delete_sure: {
			String monthStr = String.valueOf(month_num);
			if(month_num < 10){
				monthStr = "0"+String.valueOf(month_num);
			}
			String dayStr = String.valueOf(day_num);
			if(day_num < 10){
				dayStr = "0"+String.valueOf(day_num);
			}
			String time = String.valueOf(year_num) + "-" + monthStr + "-" + dayStr;
			// Each enabled mode check runs on its own. A failing check shows a toast and breaks
			// out, leaving the dialog open without notifying the listener.
			if(isFromBuyDate){
				if(Dateutil.changeTimeMills(time) > System.currentTimeMillis()){
					ToastUtil.show(getContext().getString(R.string.time_buy_time));
					break;
				}
			}
			if(isFromBrithDay){
				// The check rejects any date where the value from Dateutil.changeTimeMills plus
				// one day (86,400,000 ms) is at or after the current time.
				if(Dateutil.changeTimeMills(time) + 1000*60*60*24 >= System.currentTimeMillis()){
					ToastUtil.show(getContext().getString(R.string.time_choice_right));
					break;
				}
			}
			if(isFromOverDate){
				if(Dateutil.changeTimeMills(time) < System.currentTimeMillis()){
					ToastUtil.show(getContext().getString(R.string.time_not_less_than_now));
					break;
				}
			}
			if (listener != null) {
				listener.getTimeFromWheel(time);
			}
			dismiss();
		}
			break;

		default:
			break;
		}
	}
}
