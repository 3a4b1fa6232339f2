/*
 * Date helpers for second timestamps stored as strings and for "yyyy-MM-dd" dates. Many methods
 * only forward, under other names, to each other or to Dateutil. The logic of its own is the
 * digits check in format and the calendar-day count in getDaysLeft.
 */
package com.jalsaria.cosmetics.util;

import android.text.TextUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * 化妆品保质期用的日期工具。时间戳都是秒（字符串），日期都是 "yyyy-MM-dd"。
 */
public class DateUtils extends Dateutil {

	private static final String DAY_FORMAT = "yyyy-MM-dd";
	private static final long DAY_MILLIS = 24L * 60 * 60 * 1000;

	/** "yyyy-MM-dd" 转秒级时间戳字符串，解析失败为 "0"。 */
	public static String toTimestamp(String date) {
		return changeTimeToMills(date);
	}

	/** "yyyy-MM-dd" 转毫秒，解析失败为 0。 */
	public static long toMillis(String date) {
		if (TextUtils.isEmpty(date)) {
			return 0;
		}
		try {
			// A new SimpleDateFormat is made on each call because instances are not thread-safe.
			// The date is parsed as local midnight.
			return new SimpleDateFormat(DAY_FORMAT, Locale.CHINA).parse(date).getTime();
		} catch (ParseException e) {
			return 0;
		}
	}

	/** 今天，"yyyy-MM-dd"。 */
	public static String getToday() {
		return new SimpleDateFormat(DAY_FORMAT, Locale.CHINA).format(new Date());
	}

	public static String getCurrentDate() {
		return getToday();
	}

	/** 默认过期日：一年后的今天。 */
	public static String getDefaultExpireDate() {
		return getDefaultOverTime();
	}

	/** 秒级时间戳转 "yyyy-MM-dd"；不是数字时原样返回。 */
	public static String formatDate(String seconds) {
		return format(DAY_FORMAT, seconds);
	}

	/** 秒级时间戳转 "yyyy-MM-dd HH:mm"；不是数字时原样返回。 */
	public static String formatTime(String seconds) {
		return format("yyyy-MM-dd HH:mm", seconds);
	}

	/** 按格式显示秒级时间戳；空或不是数字时原样返回。 */
	public static String format(String pattern, String seconds) {
		// Only an optional minus sign followed by digits passes. For example, " " or "1.5e9" is
		// returned unchanged.
		if (TextUtils.isEmpty(seconds) || !seconds.trim().matches("-?\\d+")) {
			return seconds;
		}
		return parseTimeByFormat(pattern, seconds.trim());
	}

	public static String format(String pattern, long seconds) {
		return format(pattern, String.valueOf(seconds));
	}

	/**
	 * 从今天到过期那天还剩几天（按日历日算），已过期为负数，例如明天过期为 "1"。
	 * 不是数字时为 "0"。
	 */
	public static String getDaysLeft(String expireSeconds) {
		if (TextUtils.isEmpty(expireSeconds) || !expireSeconds.trim().matches("-?\\d+")) {
			return "0";
		}
		// Converts seconds to milliseconds before comparing with Calendar time.
		long expire = Long.parseLong(expireSeconds.trim()) * 1000;
		// Today's local midnight is the base, so the count is in calendar days whatever the
		// current hour.
		Calendar today = Calendar.getInstance();
		today.set(Calendar.HOUR_OF_DAY, 0);
		today.set(Calendar.MINUTE, 0);
		today.set(Calendar.SECOND, 0);
		today.set(Calendar.MILLISECOND, 0);
		// Floor rounds a partly used day down. Expiry at 15:00 tomorrow gives 1.625, shown as 1.
		// At 09:00 today it gives 0.375, shown as 0. At 20:00 yesterday it gives about -0.17,
		// shown as -1.
		return String.valueOf((long) Math.floor((expire - today.getTimeInMillis()) / (double) DAY_MILLIS));
	}

	public static String getRemainingDays(String expireSeconds) {
		return getDaysLeft(expireSeconds);
	}

	public static String toDays(String expireSeconds) {
		return getDaysLeft(expireSeconds);
	}
}
