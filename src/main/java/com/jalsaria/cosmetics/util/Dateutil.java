/*
 * Converts timestamps into display strings and date strings back into timestamps, and computes
 * relative times, countdowns and deadlines from the current clock. String timestamps are Unix
 * seconds and are multiplied by 1000 before a Date is built, while long arguments are already
 * milliseconds. Formatting methods create a new SimpleDateFormat on each call, using the device's
 * default locale and time zone, so no formatter instance is shared. All methods are static and no
 * state is kept. Many methods parse without checking first, so a non-numeric string throws
 * NumberFormatException.
 */
package com.jalsaria.cosmetics.util;

import android.text.TextUtils;

import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

public class Dateutil {
	
	/**
	 * @param time  时间（秒为单位）
	 */
	public static String parseTimeByFormat(String _format, String time) {
		// Empty or null input returns null. Seconds are scaled to milliseconds, so "86400" becomes
		// 86,400,000 ms, one day after the epoch.
		if (TextUtils.isEmpty(time)) {
			return null;
		}
		SimpleDateFormat format = new SimpleDateFormat(_format);
		return format.format(new Date(Long.parseLong(time) * 1000));
	}
	
	/**
	 * The cast truncates toward zero, so "12.7" gives "12" and "-3.9" gives "-3". Empty input
	 * gives an empty string rather than null.
	 */
	public static String parseFloatData(String data) {
		if (TextUtils.isEmpty(data)) {
			return "";
		}
		float num = Float.parseFloat(data);
		return String.valueOf((int)num);
	}
	
	 /**
	  * DecimalFormat rounds half to even by default, so 2.5 gives "2" and 3.5 gives "4".
	  */
	 private static String parseFloat2String(float day){  
	        //不保留小数  
	        DecimalFormat df = new DecimalFormat("0");  
	        return df.format(day);  
	    }

	/**
	 * The String overloads take Unix seconds. The Date overloads format the Date as given.
	 */
	public static String change2MonthYear(String time) {
		SimpleDateFormat format = new SimpleDateFormat("yyyy/MM");
		return format.format(new Date(Long.parseLong(time) * 1000));
	}
	
	public static String change2MonthYear(Date time) {
		SimpleDateFormat format = new SimpleDateFormat("yyyy/MM");
		return format.format(time);
	}

	public static String change2Date(String time) {
		SimpleDateFormat format = new SimpleDateFormat("dd");
		return format.format(new Date(Long.parseLong(time) * 1000));
	}

	public static String change2Date(Date time) {
		SimpleDateFormat format = new SimpleDateFormat("dd");
		return format.format(time);
	}

	public static String change2DateInfo(String time) {
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
		return format.format(new Date(Long.parseLong(time) * 1000));
	}

	public static String changeTimeToDay(String time) {
		SimpleDateFormat format = new SimpleDateFormat("MM-dd");
		return format.format(new Date(Long.parseLong(time) * 1000));
	}

	/**
	 * Takes milliseconds, unlike the String methods here, which take seconds.
	 */
	public static String changeTimeToMinute(long time) {
		SimpleDateFormat format = new SimpleDateFormat("HH:mm");
		return format.format(new Date(time));
	}

	public static String changeTimeToDayForSkin(String time) {
		SimpleDateFormat format = new SimpleDateFormat("MM/dd");
		return format.format(new Date(Long.parseLong(time) * 1000));
	}

	/**
	 * Only the minute and second fields of the instant are kept, so 125 gives "02:05". In a time
	 * zone whose offset is a whole number of hours, 3725 also gives "02:05" because the hour is
	 * dropped.
	 */
	public static String changAnnulTime(String date) {
		SimpleDateFormat sdf = new SimpleDateFormat("mm:ss");
		return sdf.format(new Date(Long.parseLong(date) * 1000));
	}

	public static String change2DateInfo_(String time) {
		SimpleDateFormat format = new SimpleDateFormat("yyyy.MM.dd  HH:mm:ss");
		return format.format(new Date(Long.parseLong(time) * 1000));
	}

	public static String change2DateInfo4cut(long time) {
		SimpleDateFormat format = new SimpleDateFormat("yyyy.MM.dd  HH:mm");
		return format.format(new Date(time));
	}

	/**
	 * This method and the next two return null for empty input instead of throwing.
	 */
	public static String changePreTime(String time) {
		if (TextUtils.isEmpty(time)) {
			return null;
		}
		SimpleDateFormat format = new SimpleDateFormat("MM月dd日");
		return format.format(new Date(Long.parseLong(time) * 1000));
	}

	public static String changeChinaTime(String time) {
		if (TextUtils.isEmpty(time)) {
			return null;
		}
		SimpleDateFormat format = new SimpleDateFormat("MM月dd日 HH:mm");
		return format.format(new Date(Long.parseLong(time) * 1000));
	}

	public static String changeMonthMills(String time) {
		if (TextUtils.isEmpty(time)) {
			return null;
		}
		SimpleDateFormat format = new SimpleDateFormat("MM月dd日 HH:mm:ss");
		return format.format(new Date(Long.parseLong(time) * 1000));
	}

	public static String change2upload(String time) {
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd  HH:mm:ss");
		return format.format(new Date(time));
	}

	public static String chang2Time(long date) {
		SimpleDateFormat sdf = new SimpleDateFormat("HH:mm:ss");
		return sdf.format(new Date(date));
	}

	/**
	 * Gives the same zero-padded yyyy-MM-dd text as getCurrentTime, but through SimpleDateFormat.
	 */
	public static String getNowTime() {
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
		return format.format(new Date());
	}

	public static String getNowTime(String time) {
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
		return format.format(new Date(Long.parseLong(time) * 1000));
	}
	
	/**
	 * @param time 时间（秒为单位）
	 */
	public static String changeTime(String time) {
		// Returns "" rather than null for empty input.
		if (TextUtils.isEmpty(time)) {
			return "";
		}
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
		return format.format(new Date(Long.parseLong(time) * 1000));
	}

	// 获取当前周一的毫秒
	public static long getCurrentMondayMillis() {
		// 1. 获得今日为周几
		Calendar calendar = Calendar.getInstance();
		int week = calendar.get(Calendar.DAY_OF_WEEK);
		// 2. 获得今天的毫秒数
		long currentTime = System.currentTimeMillis();
		// 3. 减去相差本周已经过去了的毫秒
		long oneDayMillis = 86400000L;  //一天的毫秒数（3600 * 24 * 1000）
		// Sunday is 1 in DAY_OF_WEEK, so (week + 5) % 7 is the number of days since Monday. On
		// Wednesday (4) this subtracts two days, and on Sunday six. The current time of day is
		// kept, not midnight.
		long mondayMillis = currentTime - ((week + 5) % 7) * oneDayMillis;
		return mondayMillis;
	}

	/**
	 * Takes milliseconds.
	 */
	public static String changeTimeToDayMillis(long time) {
		SimpleDateFormat format = new SimpleDateFormat("MM/dd");
		return format.format(new Date(time));
	}

	// 将毫秒转化为分钟
	public static String getTimeFromInt(long time) {
		// Non-positive input gives "0:00". Minutes are not wrapped at 60 and seconds are
		// zero-padded, so 125,000 ms gives "2:05" and 3,725,000 ms gives "62:05".
		if (time <= 0) {
			return "0:00";
		} else {
			int secondnd = (int) (time / 1000 / 60); // 分
			int million = (int) (time / 1000 % 60);
			String temp = String.valueOf(secondnd);
			temp += ":";
			if (million >= 10) {
				temp += String.valueOf(million);
			} else {
				temp += "0" + String.valueOf(million);
			}
			return temp;
		}
	}

	/**
	 * The pattern contains a newline, so the date and the time print on separate lines.
	 */
	public static String skinChange2DateInfo(String time) {
		SimpleDateFormat format = new SimpleDateFormat("MM/dd\nHH:mm");
		return format.format(new Date(Long.parseLong(time) * 1000));
	}

	public static String change2Month(String time) {
		SimpleDateFormat format = new SimpleDateFormat("MM");
		return format.format(new Date(Long.parseLong(time) * 1000));
	}

	public static String change2Year(String time) {
		SimpleDateFormat format = new SimpleDateFormat("yyyy");
		return format.format(new Date(Long.parseLong(time) * 1000));
	}

	/**
	 * Calendar.MONTH counts from 0, hence the +1. Month and day are zero-padded by hand, so the
	 * fifth day of the third month ends in "-03-05".
	 */
	public static String getCurrentTime() {
		Calendar cd = Calendar.getInstance();
		int year = cd.get(Calendar.YEAR);
		int month = cd.get(Calendar.MONTH) + 1;
		int day = cd.get(Calendar.DAY_OF_MONTH);
		String smonth = "";
		if (month < 10)
			smonth = "0" + month;
		else
			smonth = String.valueOf(month);
		String sday = "";
		if (day < 10)
			sday = "0" + day;
		else
			sday = String.valueOf(day);
		String currentime = year + "-" + smonth + "-" + sday;
		return currentime;
	}

	public static int getCurrentYear() {
		Calendar cd = Calendar.getInstance();
		int year = cd.get(Calendar.YEAR);
		return year;
	}

	// 获取一年后的日期
	public static String getDefaultOverTime() {
		// Works like getCurrentTime with the year raised by one; the month and day are unchanged.
		Calendar cd = Calendar.getInstance();
		int year = cd.get(Calendar.YEAR) + 1;
		int month = cd.get(Calendar.MONTH) + 1;
		int day = cd.get(Calendar.DAY_OF_MONTH);
		String smonth = "";
		if (month < 10)
			smonth = "0" + month;
		else
			smonth = String.valueOf(month);
		String sday = "";
		if (day < 10)
			sday = "0" + day;
		else
			sday = String.valueOf(day);
		String currentime = year + "-" + smonth + "-" + sday;
		return currentime;
	}

	// 获取365天后的时间（秒）
	public static String getOpenDefaultOverTime() {
		long currentTime = System.currentTimeMillis() / 1000;
		// 31536000 is 365 × 86,400 seconds, and the result stays in seconds.
		long overTime = 31536000 + currentTime;
		return String.valueOf(overTime);
	}

	// 获取秒约到期时间
	public static String getMiaoTime(int day) {
		String overTime;
		// Each unit of day adds 30 days, so day = 2 adds 5,184,000 seconds. day == 0 returns the
		// current time in seconds.
		if (day == 0) {
			overTime = String.valueOf(System.currentTimeMillis() / 1000);
		} else {
			long time = System.currentTimeMillis() / 1000 + day * 30 * 24 * 60
					* 60;
			overTime = String.valueOf(time);
		}
		return overTime;
	}

	/**
	 * Parses yyyy-MM-dd as local midnight and returns seconds, not milliseconds. A parse failure
	 * is logged and yields "0".
	 */
	public static String changeTimeToMills(String time) {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		long millionSeconds = 0;
		try {
			millionSeconds = sdf.parse(time).getTime() / 1000;
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return String.valueOf(millionSeconds);
	}

	/**
	 * Returns milliseconds at local midnight of the parsed day, or 0 when parsing fails.
	 */
	public static long changeTimeMills(String time) {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		long millionSeconds = 0;
		try {
			millionSeconds = sdf.parse(time).getTime();
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return millionSeconds;
	}

	/**
	 * 计算现在到结束时间相差的天数
	 */
	public static String getCountDownTime(String time) {
		// Whole days remaining plus one, so 30 hours ahead gives 1 + 1 = "2", and exactly 24 hours
		// also gives "2". A time at or before now gives "0".
		long currentTime = System.currentTimeMillis();
		long downTime = Long.valueOf(time) * 1000;
		String intervalTime;
		if (downTime > currentTime) {
			long between = (downTime - currentTime);
			intervalTime = String.valueOf(between / (24 * 60 * 60 * 1000) + 1);
		} else {
			intervalTime = "0";
		}
		return intervalTime;
	}

	public static String dateChangeAge(String strDate) {
		if (TextUtils.isEmpty(strDate)) {
			return "";
		}
		// Only the year fields are subtracted, so the month and day do not affect the result. If
		// parsing fails, bYear stays 0 and the current year itself is returned.
		DateFormat format1 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		Date date = null;
		int bYear = 0;
		try {
			date = (Date) format1.parse(strDate);
			Calendar calendar = GregorianCalendar.getInstance();
			calendar.setTime(date);
			bYear = calendar.get(Calendar.YEAR);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		Calendar c = Calendar.getInstance();
		int cYear = c.get(Calendar.YEAR);
		return String.valueOf(cYear - bYear);
	}

	public static String changedShareTime(String time) {
		if (TextUtils.isEmpty(time)) {
			return "";
		}
		// Both branches amount to adding Constants.DIF_TIME seconds to the local clock, so elapsed
		// time is measured against the adjusted now.
		long nowTime = System.currentTimeMillis() / 1000;
		if (Constants.DIF_TIME > 0) 
			nowTime += Constants.DIF_TIME;
		else
			nowTime -= Math.abs(Constants.DIF_TIME);
		long temoPastTime = nowTime * 1000;
		long tempDate = temoPastTime - Long.parseLong(time) * 1000;
		String sendTime;
		// A timestamp later than the adjusted now is shown as a date instead of a relative time.
		if(tempDate < 0){
			SimpleDateFormat format = new SimpleDateFormat("MM-dd HH:mm");
			sendTime = format.format(Long.parseLong(time) * 1000);
			return sendTime;
		} 
		
		// Thresholds are checked from the largest down: 3 or more days shows the date, 2 or more
		// "前天", 1 or more "昨天", then hours above 1, then minutes above 1, else "刚刚". For 150
		// minutes, day is about 0.104 and hour is 2.5, which parseFloat2String rounds half-even to
		// "2", giving "2小时前".
		float day = (float) ((tempDate / 3600.0 / 1000 / 24));
		if (day >= 3) {
			SimpleDateFormat format = new SimpleDateFormat("MM-dd HH:mm");
			sendTime = format.format(Long.parseLong(time) * 1000);
		} else if (day >= 2) {
			sendTime = "前天";
		} else if (day >= 1) {
			sendTime = "昨天";
		} else {
			float hour = (float) (tempDate / 3600.0 / 1000);
			if (hour > 1) {
				sendTime =  parseFloat2String(hour)  + "小时前";
			} else {
				float min = (float) (tempDate / 60.0 / 1000);
				if (min > 1) {
					sendTime =  parseFloat2String(min)  + "分钟前";
				} else {
					sendTime = "刚刚";
				}

			}
		}
		return sendTime;
	}
}
