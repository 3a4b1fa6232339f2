/*
 * Computes start and end Dates for the day, the Monday-to-Sunday week, the month and the quarter
 * containing a date, plus day counts and a day's position within its quarter. Each method copies
 * the date into a fresh Calendar, moves the day or month, then snaps the time with startOfDay or
 * endOfDay. Week and quarter ends are derived from their starts.
 */
package com.jalsaria.cosmetics.skin.util;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * 图表用的日期范围：日、周（周一到周日）、月、季度的开始与结束。
 * 开始是当天 00:00:00.000，结束是最后一天 23:59:59.999。
 */
public class DateUtil {

	public static String format(Date date, String pattern) {
		// A new formatter is made per call; SimpleDateFormat instances are not thread-safe.
		return new SimpleDateFormat(pattern, Locale.CHINA).format(date);
	}

	public static Date getDayStart(Date date) {
		Calendar c = calendar(date);
		startOfDay(c);
		return c.getTime();
	}

	public static Date getDayEnd(Date date) {
		Calendar c = calendar(date);
		endOfDay(c);
		return c.getTime();
	}

	public static Date getWeekStart(Date date) {
		Calendar c = calendar(date);
		// DAY_OF_WEEK runs from Sunday=1 to Saturday=7. Monday (2) gives 7%7=0, and Sunday (1)
		// gives 6, so a Sunday goes back six days to its week's Monday.
		int offset = (c.get(Calendar.DAY_OF_WEEK) + 5) % 7; // 周一为 0
		// add() rolls over month and year boundaries.
		c.add(Calendar.DAY_OF_MONTH, -offset);
		startOfDay(c);
		return c.getTime();
	}

	public static Date getWeekEnd(Date date) {
		Calendar c = calendar(getWeekStart(date));
		c.add(Calendar.DAY_OF_MONTH, 6);
		endOfDay(c);
		return c.getTime();
	}

	public static Date getMonthStart(Date date) {
		Calendar c = calendar(date);
		c.set(Calendar.DAY_OF_MONTH, 1);
		startOfDay(c);
		return c.getTime();
	}

	public static Date getMonthEnd(Date date) {
		Calendar c = calendar(date);
		// getActualMaximum follows the month's real length, for example 29 for February in a leap
		// year.
		c.set(Calendar.DAY_OF_MONTH, c.getActualMaximum(Calendar.DAY_OF_MONTH));
		endOfDay(c);
		return c.getTime();
	}

	public static Date getQuarterStart(Date date) {
		Calendar c = calendar(date);
		// The day is set to 1 before the month changes, so a day that the target month lacks
		// cannot roll forward. Example: May 31 moved to April would otherwise become May 1.
		c.set(Calendar.DAY_OF_MONTH, 1);
		// Integer division snaps to the quarter's first month: May (4) gives 3, April.
		c.set(Calendar.MONTH, c.get(Calendar.MONTH) / 3 * 3);
		startOfDay(c);
		return c.getTime();
	}

	public static Date getQuarterEnd(Date date) {
		Calendar c = calendar(getQuarterStart(date));
		// Quarter start plus two months lands on the first of the last month, for example April 1
		// to June 1, and the next line moves it to June 30.
		c.add(Calendar.MONTH, 2);
		c.set(Calendar.DAY_OF_MONTH, c.getActualMaximum(Calendar.DAY_OF_MONTH));
		endOfDay(c);
		return c.getTime();
	}

	/** 这个月有几天。 */
	public static int getDaysOfMonth(Date date) {
		return calendar(date).getActualMaximum(Calendar.DAY_OF_MONTH);
	}

	/** 这个季度有几天，例如第一季度平年为 90。 */
	public static int getDaysOfSeason(Date date) {
		int days = 0;
		for (int month : getSeasonMonths(date)) {
			Calendar c = calendar(date);
			// The day is set to 1 first for the same reason as in getQuarterStart.
			c.set(Calendar.DAY_OF_MONTH, 1);
			c.set(Calendar.MONTH, month);
			days += c.getActualMaximum(Calendar.DAY_OF_MONTH);
		}
		return days;
	}

	/** 这个季度的三个月份，从 0 开始，例如 5 月得到 [3, 4, 5]。 */
	public static List<Integer> getSeasonMonths(Date date) {
		int first = calendar(date).get(Calendar.MONTH) / 3 * 3;
		List<Integer> months = new ArrayList<Integer>();
		for (int i = 0; i < 3; i++) {
			months.add(first + i);
		}
		return months;
	}

	/** 这一天是季度中的第几天，季度第一天为 1。 */
	public static int getDayOfSeason(Date date) {
		Calendar c = calendar(date);
		int day = c.get(Calendar.DAY_OF_MONTH);
		int month = c.get(Calendar.MONTH);
		// Adds the full lengths of the earlier months in the quarter. Example: May 10 gives 10
		// plus April's 30, which is 40.
		for (int m = month / 3 * 3; m < month; m++) {
			Calendar mc = calendar(date);
			mc.set(Calendar.DAY_OF_MONTH, 1);
			mc.set(Calendar.MONTH, m);
			day += mc.getActualMaximum(Calendar.DAY_OF_MONTH);
		}
		return day;
	}

	private static Calendar calendar(Date date) {
		// The default time zone is used. Week starts do not depend on the locale's first day of
		// week, because getWeekStart computes its own offset.
		Calendar c = Calendar.getInstance(Locale.CHINA);
		c.setTime(date);
		return c;
	}

	private static void startOfDay(Calendar c) {
		c.set(Calendar.HOUR_OF_DAY, 0);
		c.set(Calendar.MINUTE, 0);
		c.set(Calendar.SECOND, 0);
		c.set(Calendar.MILLISECOND, 0);
	}

	private static void endOfDay(Calendar c) {
		c.set(Calendar.HOUR_OF_DAY, 23);
		c.set(Calendar.MINUTE, 59);
		c.set(Calendar.SECOND, 59);
		c.set(Calendar.MILLISECOND, 999);
	}
}
