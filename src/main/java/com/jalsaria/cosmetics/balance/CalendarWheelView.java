/*
 * Picks a date with three cyclic number wheels for year, month and day, and returns the choice as
 * "yyyy-MM-dd" text or as Unix seconds. initWheels inflates widget_calendar (or uses a layout
 * supplied earlier) and builds the adapters. It then sizes the day wheel for the starting month
 * and attaches a WheelChangeListener to each wheel. From then on, year and month changes resize
 * the day range and pull back a day that no longer exists. The one-argument constructor does not
 * call initWheels, so that call must come before any method that touches the wheels. Item indexes
 * map as year minus startYear, month minus 1 and day minus 1.
 */
package com.jalsaria.cosmetics.balance;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import antistatic.spinnerwheel.AbstractWheel;
import antistatic.spinnerwheel.OnWheelChangedListener;
import antistatic.spinnerwheel.WheelVerticalView;
import antistatic.spinnerwheel.adapters.NumericWheelAdapter;

import com.jalsaria.cosmetics.R;
import com.jalsaria.cosmetics.UIApplication;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Locale;

/**
 * 描述：滚动选择日期
 */
public class CalendarWheelView extends LinearLayout {
    private WheelVerticalView yearWheel;// 年
    private WheelVerticalView monthWheel;// 月
    private WheelVerticalView dayWheel;// 天

    private NumericWheelAdapter yearAdapter;
    private NumericWheelAdapter monthAdapter;
    private NumericWheelAdapter dayAdapter;
    private View resourceLayout = null;

    private Context context;
    /**
     * Year item 0 is startYear, so 1990 is item 90 and 2000 is item 100.
     */
    private int startYear = 1900; // 年起始值
    private int endYear = 2100;
    /**
     * Preselected as item 1990 - 1900 = 90, and also used to decide February's length when the
     * wheels are first built.
     */
    private int defaultYear = 1990;

    /**
     * Tags handed to each WheelChangeListener so that one class can tell which wheel fired. Being
     * constant finals, they can serve as switch case labels.
     */
    private final int yearIndex = 0;
    private final int monthIndex = 1;
    private final int dayIndex = 2;

    /**
     * Kept as strings because the checks compare String.valueOf(month) with list entries. February
     * is the only month in neither list, so it alone takes the leap-year branches.
     */
    String longMonths[] = new String[]{"1","3","5","7","8","10","12"};
    String shortMonths[] = new String[]{"4","6","9","11"};
    // 将数据转为顺序表
    final List<String> longMonthList = Arrays.asList(longMonths);
    final List<String> shortMonthList = Arrays.asList(shortMonths);

    public CalendarWheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initWheels();
    }

    public CalendarWheelView(Context context) {
        super(context);
        this.context = context;
    }
    // 需要对Wheel进行修改调用
    public void setResouceLayoutId(View resource) {
        // Takes effect only if called before initWheels. The given view must contain wheel views
        // with the year, month and day ids.
        resourceLayout = resource;
    }

    public View initWheels() {
        // 获取日历时间
        View calendarLayout = resourceLayout;
        if (calendarLayout == null) {
            // Inflated with no parent; addView at the end of this method attaches it.
            calendarLayout = LayoutInflater.from(getContext()).inflate(R.layout.widget_calendar, null);
        }
        yearWheel = (WheelVerticalView) calendarLayout.findViewById(R.id.year);
        monthWheel = (WheelVerticalView) calendarLayout.findViewById(R.id.month);
        dayWheel = (WheelVerticalView) calendarLayout.findViewById(R.id.day);

        Calendar calendar = Calendar.getInstance();
        int curYear = calendar.get(Calendar.YEAR);
        int curMonth = calendar.get(Calendar.MONTH);
        // 年
        yearAdapter = new NumericWheelAdapter(context, startYear, curYear, "%02d");
        yearAdapter.setItemResource(R.layout.adapter_text);
        yearAdapter.setItemTextResource(R.id.textView1);
        yearAdapter.setTextTypeface(UIApplication.typeface);
        yearAdapter.setTextType("");
        yearWheel.setViewAdapter(yearAdapter);
        // Cyclic wheels wrap around from the last item to the first.
        yearWheel.setCyclic(true);
        // 1990 - 1900 puts the year wheel on item 90.
        yearWheel.setCurrentItem(defaultYear - startYear);

        // 月
        monthAdapter = new NumericWheelAdapter(context, 1, 12, "%02d");
        monthAdapter.setItemResource(R.layout.adapter_text);
        monthAdapter.setItemTextResource(R.id.textView1);
        monthAdapter.setTextTypeface(UIApplication.typeface);
        monthAdapter.setTextType("");
        monthWheel = (WheelVerticalView) calendarLayout.findViewById(R.id.month);
        monthWheel.setViewAdapter(monthAdapter);
        monthWheel.setCyclic(true);
        // Item 0 is January.
        monthWheel.setCurrentItem(0);

        // 日
        dayAdapter = new NumericWheelAdapter(context, 1, 31, "%02d");
        dayAdapter.setItemResource(R.layout.adapter_text);
        dayAdapter.setItemTextResource(R.id.textView1);
        dayAdapter.setTextTypeface(UIApplication.typeface);
        dayAdapter.setTextType("");
        dayWheel = (WheelVerticalView) calendarLayout.findViewById(R.id.day);
        dayWheel.setCyclic(true);
        dayWheel.setViewAdapter(dayAdapter);
        // The initial day range follows the length of the month shown on the month wheel, with
        // February judged by defaultYear rather than the current year.
        if (longMonthList.contains(String.valueOf(monthWheel.getCurrentItem() + 1))) {
            // 31天
        } else if (shortMonthList.contains(String.valueOf(monthWheel.getCurrentItem() + 1))) {
            // The month was just set to item 0 (January), so the empty long-month branch runs at
            // start and keeps days 1 to 31. The other branches apply only if the month item
            // differs.
            dayAdapter.setMinValue(1);
            dayAdapter.setMaxValue(30);
            dayAdapter.notifyDataChangedEvent();
        } else
        // 闰年
        if ((defaultYear % 4 == 0 && defaultYear % 100 != 0) || defaultYear % 400 == 0) {
            // Gregorian leap rule: 1990 is not divisible by 4, so February would get 28 days,
            // while 2000 (divisible by 400) would get 29.
            dayAdapter.setMinValue(1);
            dayAdapter.setMaxValue(29);
            dayAdapter.notifyDataChangedEvent();
        } else {
            dayAdapter.setMinValue(1);
            dayAdapter.setMaxValue(28);
            dayAdapter.notifyDataChangedEvent();
        }
        // Day item 0 is the 1st.
        dayWheel.setCurrentItem(0);

        // Each wheel gets its own listener, tagged with its index. The day tag matches no case in
        // onChanged.
        yearWheel.addChangingListener(new WheelChangeListener(yearIndex));
        monthWheel.addChangingListener(new WheelChangeListener(monthIndex));
        dayWheel.addChangingListener(new WheelChangeListener(dayIndex));
        // The layout is added inside this view and also returned to the caller.
        addView(calendarLayout);
        return calendarLayout;
    }

    /**
     * 描述：获取时间戳
     */
    public int getTime() {
        // Reads the displayed item texts, then builds midnight of that date in the default time
        // zone; clear() zeroes the time fields first. In UTC, 1990-01-01 gives 631152000. Dates
        // before 1970 give negative values.
        String year = (String) ((NumericWheelAdapter) yearWheel.getViewAdapter())
                .getItemText(yearWheel.getCurrentItem());
        String month = (String) ((NumericWheelAdapter) monthWheel.getViewAdapter())
                .getItemText(monthWheel.getCurrentItem());
        String day = (String) ((NumericWheelAdapter) dayWheel.getViewAdapter())
                .getItemText(dayWheel.getCurrentItem());
        Calendar calendar = new GregorianCalendar();
        calendar.clear();
        calendar.set(Integer.valueOf(year), Integer.valueOf(month) - 1, Integer.valueOf(day));
        return (int) (calendar.getTimeInMillis() / 1000);
    }

    /**
     * 描述：获取当前日期，格式为yyyy-MM-dd
     */
    public String getCalendar() {
        // The year text is used as it is, while month and day are padded to two digits: year
        // "1990", month "3" and day "7" give "1990-03-07".
        String year = (String) ((NumericWheelAdapter) yearWheel.getViewAdapter()).getItemText(yearWheel
                .getCurrentItem());
        String month = (String) ((NumericWheelAdapter) monthWheel.getViewAdapter()).getItemText(monthWheel
                .getCurrentItem());
        String day = (String) ((NumericWheelAdapter) dayWheel.getViewAdapter()).getItemText(dayWheel.getCurrentItem());
        return new StringBuilder(String.valueOf(year)).append("-").append(String.format("%02d", Integer.valueOf(month)))
                .append("-").append(String.format("%02d", Integer.valueOf(day))).toString();
    }

    /**
     * Date.getYear counts years from 1900 and getMonth starts at 0, so with startYear 1900 they
     * equal the item indexes: "1990-03-07" sets items 90, 2 and 6. Text that cannot be parsed only
     * prints the stack trace, and the wheels stay where they were.
     */
    public void setCalendar(String calendar) {
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA); // 用于格式化时间
        Date date;
        try {
            date = formatter.parse(calendar);
            yearWheel.setCurrentItem(date.getYear());
            monthWheel.setCurrentItem(date.getMonth());
            dayWheel.setCurrentItem(date.getDate() - 1);
        } catch (ParseException e) {
            e.printStackTrace();
        }
    }

    /**
     * 描述：设置生日
     */
    public void setBirth(String birth) {
        // Text is split on "-", so "1990-03-07" sets items 90, 2 and 6. Null text, empty text, or
        // text without a dash is ignored. Fewer than three parts throws
        // ArrayIndexOutOfBoundsException.
        if (!TextUtils.isEmpty(birth) && birth.contains("-")) {
            String temp[] = birth.split("-");
            yearWheel.setCurrentItem(Integer.parseInt(temp[0]) - startYear);
            monthWheel.setCurrentItem(Integer.parseInt(temp[1]) - 1);
            dayWheel.setCurrentItem(Integer.parseInt(temp[2]) - 1);
        }
    }

    /**
     * 滚轮变化时间
     */
    class WheelChangeListener implements OnWheelChangedListener {
        /**
         * Holds yearIndex, monthIndex or dayIndex, passed in by initWheels.
         */
        private int wheelType;

        public WheelChangeListener(int i) {
            wheelType = i;
        }

        @Override
        public void onChanged(AbstractWheel wheel, int oldValue, int newValue) {
            // The day item is read before the range changes; ++date below turns it into the
            // 1-based day for the checks.
            int date = dayWheel.getCurrentItem();
            switch (wheelType) {
                case yearIndex:
                    // 年
                    int year = startYear + newValue;
                    // A year change matters only while February is shown. newValue is the new year
                    // item, so item 100 means 2000.
                    int month = monthWheel.getCurrentItem() + 1;
                    if (month == 2) {
                        // 闰年
                        if ((year % 4 == 0 && year % 100 != 0) || year % 400 == 0) {
                            dayAdapter.setMinValue(1);
                            dayAdapter.setMaxValue(29);
                            dayAdapter.notifyDataChangedEvent();

                            // For example, if the 30th or 31st was picked (item 29 or 30), the day
                            // wheel animates to item 28, the 29th.
                            if (++date >= 30) {
                                dayWheel.setCurrentItem(28, true);
                            }
                            // 平年
                        } else {
                            dayAdapter.setMinValue(1);
                            dayAdapter.setMaxValue(28);
                            dayAdapter.notifyDataChangedEvent();
                            // In a common year, a day of the 29th or later animates back to item
                            // 27, the 28th.
                            if (++date >= 29) {
                                dayWheel.setCurrentItem(27, true);
                            }
                        }
                    }
                    break;

                case monthIndex:
                    // 1 3 5 7 8 10 12
                    month = newValue + 1;
                    // newValue is the month item, so item 1 gives month 2, February.
                    if (longMonthList.contains(String.valueOf(month))) {
                        // Long months restore days 1 to 31 and never move the selected day.
                        dayAdapter.setMinValue(1);
                        dayAdapter.setMaxValue(31);
                        dayAdapter.notifyDataChangedEvent();

                    } else if (shortMonthList.contains(String.valueOf(month))) { // 4,6,9,11
                        dayAdapter.setMaxValue(30);
                        dayAdapter.setMinValue(1);
                        dayAdapter.notifyDataChangedEvent();
                        // A picked 31st animates to item 29, the 30th.
                        if (++date == 31) {
                            dayWheel.setCurrentItem(29, true);
                        }

                    } else if ((yearWheel.getCurrentItem() + startYear) % 4 == 0 && (yearWheel.getCurrentItem() + startYear) % 100 != 0
                            || (yearWheel.getCurrentItem() + startYear) % 400 == 0) { // 2
                        // February uses the year now on the year wheel, with the same leap rule:
                        // item 100 gives 2000, which gets 29 days.
                        dayAdapter.setMinValue(1);
                        dayAdapter.setMaxValue(29);
                        dayAdapter.notifyDataChangedEvent();

                        if (++date >= 30) {
                            dayWheel.setCurrentItem(28, true);
                        }
                    } else {
                        dayAdapter.setMinValue(1);
                        dayAdapter.setMaxValue(28);
                        dayAdapter.notifyDataChangedEvent();
                        if (++date >= 29) {
                            dayWheel.setCurrentItem(27, true);
                        }
                    }

                    break;
            }

        }

    }

    /**
     * These return the wheels found by initWheels and are null until it has run.
     */
    public WheelVerticalView getYearWheelView() {
        return yearWheel;
    }

    public WheelVerticalView getMonthWheelView() {
        return monthWheel;
    }

    public WheelVerticalView getDayWheelView() {
        return dayWheel;
    }
}
