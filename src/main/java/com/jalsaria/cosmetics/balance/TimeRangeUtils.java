package com.jalsaria.cosmetics.balance;

import com.jalsaria.cosmetics.skin.util.DateUtil;

import java.util.Date;

/** Another name of the chart date-range DateUtil: the range of the bar's first tab, one week. */
public class TimeRangeUtils extends DateUtil {

	public static Date getStart(Date date) {
		return getWeekStart(date);
	}

	public static Date getEnd(Date date) {
		return getWeekEnd(date);
	}
}
