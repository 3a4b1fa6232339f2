package com.jalsaria.cosmetics.skin.util;

import java.util.Date;

/** Another name of DateUtil: the range of the bar's first tab, one day. */
public class DateRangeUtil extends DateUtil {

	public static Date getStartTime(Date date) {
		return getDayStart(date);
	}

	public static Date getEndTime(Date date) {
		return getDayEnd(date);
	}
}
