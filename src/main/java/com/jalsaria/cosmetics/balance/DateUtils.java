package com.jalsaria.cosmetics.balance;

import com.jalsaria.cosmetics.skin.util.DateUtil;

import java.util.Date;

/** Another name of the chart date-range DateUtil. */
public class DateUtils extends DateUtil {

	/** A time in Unix seconds (as the backend sends day_time) in the pattern; unparsable text is returned as is. */
	public static String format(String pattern, String seconds) {
		try {
			return format(new Date(Long.parseLong(seconds.trim()) * 1000), pattern);
		} catch (NumberFormatException e) {
			return seconds;
		}
	}
}
