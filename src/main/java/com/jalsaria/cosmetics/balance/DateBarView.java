/*
 * A date bar that steps by a week, a month or a quarter with its back and next arrows. It shows
 * the span around currentCalendar as "MM月dd日 - MM月dd日" and reports the span's bounds in Unix
 * seconds to a DateChangeListener. index picks the step and the span. onClick moves
 * currentCalendar through moveBackward or moveForward, which refuse dates before the start of
 * February 2014 or after the present, and then setShow redraws and notifies. setIndex redraws with
 * the new span. setmCalendar replaces the calendar without redrawing.
 */
package com.jalsaria.cosmetics.balance;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalsaria.cosmetics.R;
import com.jalsaria.cosmetics.util.Logger;
import com.jalsaria.cosmetics.util.ToastUtils;

import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * 描述：按周、月或三个月切换显示的日期栏
 */
public class DateBarView extends LinearLayout implements View.OnClickListener {
    private ImageView upImageView;
    private ImageView nextImageView;
    private TextView showText;

    /**
     * The earliest date moveBackward accepts; it is set once, in initViews.
     */
    private Calendar startCalendar; // 最早可查看的时间
    /**
     * The date whose span is shown. moveForward, setShow and getStatrtEndTime reset it to now when
     * it lies in the future.
     */
    private Calendar currentCalendar; // 当前时间

    /**
     * Display mode: 0 is a week, 1 a month, 2 a quarter. Any other value makes setShow show a
     * single day and makes both arrows do nothing.
     */
    private int index = 0;

    /**
     * Called each time setShow draws a span, with the mode, the shown date, and the span's start
     * and end in Unix seconds.
     */
    public interface DateChangeListener {

        /**
         *
         * @param mode
         *            index
         * @param calendar
         *            返回监听着的模型数据
         * @param startTime
         *            起始时间
         * @param endTime
         *            结束时间
         */
        public void onDateChanged(int mode, Calendar calendar, int startTime, int endTime);
    }

    /**
     * May stay null; setShow checks for it before calling.
     */
    private DateChangeListener onDateBarChangeListener;

    public DateBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public DateBarView(Context context) {
        super(context);
        initViews();
    }

    /**
     * setShow runs here during construction, before any listener can be set, so the first span is
     * drawn but not reported.
     */
    private void initViews() {
        View dateBarView = LayoutInflater.from(getContext()).inflate(R.layout.widget_datebar, null);
        showText = (TextView) dateBarView.findViewById(R.id.txt_show);
        upImageView = (ImageView) dateBarView.findViewById(R.id.imageView_before);
        nextImageView = (ImageView) dateBarView.findViewById(R.id.imageView_next);
        upImageView.setOnClickListener(this);
        nextImageView.setOnClickListener(this);
        currentCalendar = Calendar.getInstance(Locale.CHINA);
        setShow(currentCalendar);
        addView(dateBarView);

        // 设置开始时间 2014年2月
        startCalendar = Calendar.getInstance(Locale.CHINA);
        // Starts from now and overwrites every field below the year, which gives 2014-02-01
        // 00:00:00.000 in the default time zone.
        startCalendar.set(Calendar.YEAR, 2014);
        // Calendar.MONTH is 0-based, so 1 is February; the boundary is the start of its first day.
        startCalendar.set(Calendar.MONTH, 1);
        startCalendar.set(Calendar.DAY_OF_MONTH, 1);
        startCalendar.set(Calendar.HOUR_OF_DAY, 0);
        startCalendar.set(Calendar.MINUTE, 0);
        startCalendar.set(Calendar.SECOND, 0);
        startCalendar.set(Calendar.MILLISECOND, 0);
    }

    /**
     * 描述：日历向后移动 field 移动的类型class Calendar 里面的常量 CALENDAR.YEAR CALENDAR.DAY_OF_YEAR.. amount 移动的数量
     */
    private boolean moveForward(int field, int amount) {
        // Works on a clone, so currentCalendar changes only when the target is allowed. The sign
        // of amount is dropped, so 7 and -7 both move forward. Fields other than YEAR, MONTH and
        // DAY_OF_YEAR leave the clone unchanged.
        Calendar calendar = (Calendar) currentCalendar.clone();
        switch (field) {
            case Calendar.YEAR:
                calendar.add(Calendar.YEAR, Math.abs(amount) * 1);
                break;
            case Calendar.MONTH:
                calendar.add(Calendar.MONTH, Math.abs(amount) * 1);
                break;
            case Calendar.DAY_OF_YEAR:
                calendar.add(Calendar.DAY_OF_YEAR, Math.abs(amount) * 1);
                break;
            default:
                break;
        }
        boolean result = true;
        // A target after the present resets currentCalendar to now, shows it, and returns false, so
        // onClick does not refresh the display again.
        if (calendar.after(Calendar.getInstance(Locale.CHINA))) {
            // For example, in week mode on a date 3 days ago, adding 7 days lands in the future,
            // so the bar jumps to the current week instead.
            currentCalendar = Calendar.getInstance(Locale.CHINA);
            setShow(currentCalendar);
            ToastUtils.show("不支持查看未来体重");
            result = false;
        } else {
            currentCalendar.setTime(calendar.getTime());
        }
        return result;
    }

    /**
     * 描述：日历向前移动 field 移动的类型class Calendar 里面的常量 CALENDAR.YEAR CALENDAR.DAY_OF_YEAR.. amount 移动的数量
     */
    private boolean moveBackward(int field, int amount) {
        // The debug lines only trace the month and day before and after the move.
        Logger.debug("dev", "mCalendar: " + currentCalendar.get(Calendar.MONTH) + " : "
                + currentCalendar.get(Calendar.DAY_OF_MONTH));

        // Same clone approach as moveForward. The amount is forced negative, so onClick's -7 and
        // -3 move back 7 days and 3 months.
        Calendar calendar = (Calendar) currentCalendar.clone();
        Logger.debug("dev", "calendar: " + calendar.get(Calendar.MONTH) + " : " + calendar.get(Calendar.DAY_OF_MONTH));
        switch (field) {
            case Calendar.YEAR:
                calendar.add(Calendar.YEAR, Math.abs(amount) * -1);
                break;
            case Calendar.MONTH:
                calendar.add(Calendar.MONTH, Math.abs(amount) * -1);
                break;
            case Calendar.DAY_OF_YEAR:
                calendar.add(Calendar.DAY_OF_YEAR, Math.abs(amount) * -1);
                break;
            default:
                break;
        }
        Logger.debug("dev", "calendar: " + calendar.get(Calendar.MONTH) + " : " + calendar.get(Calendar.DAY_OF_MONTH));
        boolean result = true;
        // startCalendar is the start of the first day of its month, so the whole month is allowed.
        if (calendar.before(startCalendar)) {
            // For example, from 2014-02-05 in week mode, 7 days back is 2014-01-29, which is
            // before startCalendar. currentCalendar stays as it was, and onClick shows its toast.
            result = false;
        } else {
            currentCalendar.setTime(calendar.getTime());
        }

        return result;
    }

    @Override
    public void onClick(View view) {
        // The back arrow shows its toast only when moveBackward refuses. The next arrow relies on
        // moveForward to reset, redraw and show the toast itself.
        switch (view.getId()) {
            case R.id.imageView_before:
                switch (index) {
                    case 0:
                        if (moveBackward(Calendar.DAY_OF_YEAR, -7)) {
                            setShow(currentCalendar);
                        } else {
                            ToastUtils.show("之前都还没创建账号呢");
                        }
                        break;

                    case 1:
                        if (moveBackward(Calendar.MONTH, -1)) {
                            setShow(currentCalendar);
                        } else {
                            ToastUtils.show("之前都还没创建账号呢");
                        }
                        break;
                    case 2:
                        if (moveBackward(Calendar.MONTH, -3)) {
                            setShow(currentCalendar);
                        } else {
                            ToastUtils.show("之前都还没创建账号呢");
                        }
                        break;
                }
                break;
            case R.id.imageView_next:

                switch (index) {
                    case 0:
                        if (moveForward(Calendar.DAY_OF_YEAR, 7)) {
                            setShow(currentCalendar);
                        }

                        break;
                    case 1:
                        if (moveForward(Calendar.MONTH, 1)) {
                            setShow(currentCalendar);
                        }
                        break;
                    case 2:
                        if (moveForward(Calendar.MONTH, 3)) {
                            setShow(currentCalendar);
                        }
                        break;
                }
                break;
            default:
                break;
        }
    }

    /**
     * 描述：显示时间
     */
    private void setShow(Calendar curCalendar) {
        // A future date only resets currentCalendar, without redrawing or notifying. Otherwise
        // DateUtils supplies the bounds for the current mode.
        if (curCalendar.after(Calendar.getInstance(Locale.CHINA))) {
            currentCalendar = Calendar.getInstance(Locale.CHINA);
        } else {
            Date startDate = null;
            Date endDate = null;
            Date date = curCalendar.getTime();
            switch (index) {
                case 0:
                    startDate = DateUtils.getWeekStart(date);
                    endDate = DateUtils.getWeekEnd(date);
                    break;
                case 1:
                    startDate = DateUtils.getMonthStart(date);
                    endDate = DateUtils.getMonthEnd(date);
                    break;
                case 2:
                    startDate = DateUtils.getQuarterStart(date);
                    endDate = DateUtils.getQuarterEnd(date);
                    break;
                default:
                    startDate = date;
                    endDate = date;
                    break;
            }
            showText.setText(DateUtils.format(startDate, "MM月dd日") + " - " + DateUtils.format(endDate, "MM月dd日"));
            // Every caller shown passes currentCalendar, so the listener receives the live
            // calendar object and not a copy.
            if (onDateBarChangeListener != null) {
                onDateBarChangeListener.onDateChanged(getIndex(), curCalendar, (int) (startDate.getTime() / 1000),
                        (int) (endDate.getTime() / 1000));
            }
        }
    }

    public DateChangeListener getOnDateBarChangeListener() {
        return onDateBarChangeListener;
    }

    public void setOnDateBarChangeListener(DateChangeListener onDateBarChangeListener) {
        this.onDateBarChangeListener = onDateBarChangeListener;
    }

    /**
     * Resets a future calendar to now, then takes the bounds from TimeRangeUtils and not
     * DateUtils, so the result does not depend on index. Returns {start, end} in Unix seconds.
     */
    public int[] getStatrtEndTime() {
        if (currentCalendar.after(Calendar.getInstance(Locale.CHINA))) {
            currentCalendar = Calendar.getInstance(Locale.CHINA);
        }

        Date startDate = TimeRangeUtils.getStart(currentCalendar.getTime());
        Date endDate = TimeRangeUtils.getEnd(currentCalendar.getTime());
        return new int[]{(int) (startDate.getTime() / 1000), (int) (endDate.getTime() / 1000)};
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
     * Modes 0 to 2 redraw and notify with the new span around the same date. Other values are
     * stored but draw nothing.
     */
    public void setIndex(int mode) {
        this.index = mode;
        switch (mode) {
            case 0:
                setShow(currentCalendar);
                break;
            case 1:
                setShow(currentCalendar);
                break;
            case 2:
                setShow(currentCalendar);
                break;

            default:
                break;
        }
    }

    public Calendar getmCalendar() {
        return currentCalendar;
    }

    /**
     * Stores the caller's own object without redrawing, so the text stays as it was until setShow
     * next runs.
     */
    public void setmCalendar(Calendar mCalendar) {
        this.currentCalendar = mCalendar;
    }

}
