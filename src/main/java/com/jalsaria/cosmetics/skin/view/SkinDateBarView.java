/*
 * Shows a date range between previous and next arrows and steps it by a day, a week or a month
 * according to index (0, 1 or 2; week by default). Each arrow click moves currentDate through
 * moveBackward or moveForward, which keep it between 1 February 2014 and the present moment.
 * setShow then formats the range for that mode and reports its start and end as Unix seconds to
 * the listener. setIndex switches the mode and redraws at the same date.
 */
package com.jalsaria.cosmetics.skin.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalsaria.cosmetics.R;
import com.jalsaria.cosmetics.skin.util.DateRangeUtil;
import com.jalsaria.cosmetics.skin.util.DateUtil;

import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class SkinDateBarView extends LinearLayout implements View.OnClickListener{
	private ImageView upImageView;
	private ImageView nextImageView;
	private TextView dateText;
	private OnDateBarChangeListener listener;
	private Calendar currentDate;
	private Calendar minDate;
	/**
	 * 0 for day, 1 for week, 2 for month.
	 */
	private int index = 1;
	
	public SkinDateBarView(Context context) {
		super(context);
		initView();
	}

	public SkinDateBarView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView();
		
	}
	
	private void initView(){
		View view = LayoutInflater.from(getContext()).inflate(R.layout.skin_widget_datebar, null);
		dateText = (TextView)view.findViewById(R.id.txt_show);
		upImageView = (ImageView)view.findViewById(R.id.imageView_before);
		nextImageView = (ImageView)view.findViewById(R.id.imageView_next);
		upImageView.setOnClickListener(this);
		nextImageView.setOnClickListener(this);
		currentDate = Calendar.getInstance(Locale.CHINA);
		// This runs before any listener can be set, so the first draw only fills in the text.
		setShow(currentDate);
		addView(view);
		
		minDate = Calendar.getInstance(Locale.CHINA);
		// MONTH is zero-based, so 1 is February; the bound is the start of 1 February 2014.
		minDate.set(2014, 1, 1, 0, 0, 0);
		minDate.set(Calendar.MILLISECOND, 0);
	}
	
	
	
	/**
	 * 向前移动日期
	 * @param  field   移动单位
	 * @param offset 单位倍数
	 */
	private boolean moveForward(int field,int offset){
		// Works on a clone, so currentDate changes only after the bound check; Math.abs makes the
		// sign of offset irrelevant.
		Calendar calendar = (Calendar) currentDate.clone();
		switch (field) {
		case Calendar.YEAR:
			calendar.add(Calendar.YEAR, 1 * Math.abs(offset));
			break;
		case Calendar.MONTH:
			calendar.add(Calendar.MONTH, 1 * Math.abs(offset));
			break;
		case Calendar.DAY_OF_YEAR:
			calendar.add(Calendar.DAY_OF_YEAR, 1 * Math.abs(offset));
			break;
		}
		// Stepping past now snaps currentDate to now and returns true, so the caller redraws at
		// now.
		if (calendar.after(Calendar.getInstance(Locale.CHINA))) {
			currentDate = Calendar.getInstance(Locale.CHINA);
			return true;
		}
		else
		{
			currentDate.setTime(calendar.getTime());
			// Both branches return true, so every forward click redraws, even when the date is
			// already at now.
			return true;
		}
	}
	
	/**
	 * 向后移动日期
	 * @param     field  移动单位
	 * @param offset 单位倍数
	 */
	private boolean moveBackward(int field,int offset){
		// Math.abs lets callers pass -1 or -7. The clone is copied back only if it stays on or
		// after minDate.
		Calendar calendar = (Calendar) currentDate.clone();
		switch (field) {
		case Calendar.YEAR:
			calendar.add(Calendar.YEAR, -1 * Math.abs(offset));
			break;
		case Calendar.MONTH:
			calendar.add(Calendar.MONTH, -1 * Math.abs(offset));
			break;
		case Calendar.DAY_OF_YEAR:
			calendar.add(Calendar.DAY_OF_YEAR, -1 * Math.abs(offset));
			break;
		}
		// Example: on 3 February 2014 in week mode, stepping back 7 days gives 27 January, which
		// is before minDate. False is returned, currentDate is unchanged and nothing is redrawn.
		if (calendar.before(minDate)) {
			return false;
		}
		else
		{
			currentDate.setTime(calendar.getTime());
			return  true;
		}
	}
	
	@Override
	public void onClick(View v) {
		// Each arrow steps by 1 day, 7 days or 1 month for index 0, 1 or 2, and redraws only when
		// the move was accepted. Any other index makes the click do nothing.
		switch (v.getId()) {
		case R.id.imageView_before:
		{
			switch (index) {
			case 0://日
				if(moveBackward(Calendar.DAY_OF_YEAR, -1))
				{
					setShow(currentDate);
				}
				break;
			case 1://周
				if(moveBackward(Calendar.DAY_OF_YEAR, -7))
				{
					setShow(currentDate);
				}
				break;
			case 2://月
				if(moveBackward(Calendar.MONTH, -1))
				{
					setShow(currentDate);
				}
				break;
			}
		}
			break;
			
		case R.id.imageView_next:
		{
			switch (index) {
			case 0://日
				if(moveForward(Calendar.DAY_OF_YEAR, 1))
				{
					setShow(currentDate);
				}
				break;
			case 1://周
				if(moveForward(Calendar.DAY_OF_YEAR, 7))
				{
					setShow(currentDate);
				}
				break;
			case 2://月
				if(moveForward(Calendar.MONTH, 1))
				{
					setShow(currentDate);
				}
				break;
			}
			
		}
			break;
		}	
	}
	
	
	/**
	 * 显示日期并通知日期变化
	 * @param  currentDate 日期
	 */
	private void setShow(Calendar currentDate){
		// A date later than now resets the field to now and returns without updating the text or
		// calling the listener. The parameter shadows the field, so this.currentDate is needed
		// here.
		if (currentDate.after(Calendar.getInstance(Locale.CHINA))) {
			this.currentDate = Calendar.getInstance(Locale.CHINA);
			return;
		}
		else {
			Date currentTime = currentDate.getTime();
			Date statDate = null,endDate = null;
			// Week and month show "start - end", while day shows one date. An unknown index leaves
			// the text unchanged and reports currentTime as both bounds.
			switch (index) {
			//日
			case 0:	
				statDate = DateUtil.getDayStart(currentTime);
				endDate = DateUtil.getDayEnd(currentTime);
				dateText.setText(DateUtil.format(currentTime, "MM月dd日"));
				break;
			//周
			case 1:	
				statDate = DateUtil.getWeekStart(currentTime);
				endDate = DateUtil.getWeekEnd(currentTime);
				dateText.setText(DateUtil.format(statDate, "MM月dd日")
						+" - "+
						DateUtil.format(endDate, "MM月dd日"));
				break;
			//月
			case 2:	
				statDate = DateUtil.getMonthStart(currentTime);
				endDate = DateUtil.getMonthEnd(currentTime);
				dateText.setText(DateUtil.format(statDate, "MM月dd日")
						+" - "+
						DateUtil.format(endDate, "MM月dd日"));
				
				break;
			default:
				statDate = currentTime;
				endDate = currentTime;
				break;
			}
			
			if (listener != null) {
				// Bounds are milliseconds divided by 1000 and cast to int, e.g. 1,400,000,000,500
				// ms becomes 1,400,000,000. Every call in this class passes currentDate as the
				// calendar.
				listener.onDateChanged(getIndex(),currentDate,(int)(statDate.getTime()/1000),(int)(endDate.getTime()/1000));
			}
		}	
	}
	
	/**
	 * 
	 * 获取日期变化接口
	 * @return
	 */
    public OnDateBarChangeListener getOnDateBarChangeListener() {
    	return listener;
    }
    
	public interface OnDateBarChangeListener{
		public void onDateChanged(int index,Calendar calendar,int statDate,int endDate);
	}
	
	public void setOnDateBarChangeListener(OnDateBarChangeListener listener){
		this.listener = listener;
	}
	
	/**
	 * 获取开始，结束时间
	 * @return
	 */
    public int[] getStatrtEndTime() {
    	// Clamps to now like setShow. The range comes from DateRangeUtil whatever the index, and
    	// nothing is redrawn or reported.
    	if (currentDate.after(Calendar.getInstance(Locale.CHINA))) {
			currentDate = Calendar.getInstance(Locale.CHINA);
		}
		Date statDate = DateRangeUtil.getStartTime(currentDate.getTime());
		Date endDate = DateRangeUtil.getEndTime(currentDate.getTime());
		
    	return new int[]{(int)(statDate.getTime()/1000),(int)(endDate.getTime()/1000)};
    }
    
	public ImageView getUpImageView() {
		return upImageView;
	}

	public void setUpImageView(ImageView upImageView) {
		this.upImageView = upImageView;
	}

	public ImageView getNextImageView() {
		return nextImageView;
	}

	public void setNextImageView(ImageView nextImageView) {
		this.nextImageView = nextImageView;
	}

	public int getIndex() {
		return index;
	}

	/**
	 * Values 0 to 2 redraw at once at the current date; any other value is stored, but nothing is
	 * redrawn.
	 */
	public void setIndex(int index) {
		this.index = index;
		switch (index) {
		case 0:
			setShow(currentDate);
			break;
		case 1:
			setShow(currentDate);
			break;
		case 2:
			setShow(currentDate);
			break;
		}
	}
	
	/**
	 * Returns the field itself, so a caller changing it moves the bar's date.
	 */
	public Calendar getmCalendar() {
		return currentDate;
	}

	/**
	 * Replaces the date without redrawing or notifying the listener.
	 */
	public void setmCalendar(Calendar mCalendar) {
		this.currentDate = mCalendar;
	}
}
