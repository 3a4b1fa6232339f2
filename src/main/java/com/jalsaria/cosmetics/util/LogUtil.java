/*
 * Sends messages to android.util.Log at verbose, debug, info, warn and error levels; each
 * long-named method calls its short-named partner.
 */
package com.jalsaria.cosmetics.util;

import android.util.Log;

/**
 * 日志工具：每个方法都是 (tag, msg)，直接写入 android.util.Log。
 * d/debug、i/info、w/warn、e/error 是同一级别的两种写法，v 与 log 为 verbose 级别。
 */
public class LogUtil {

	public static void v(String tag, String msg) {
		// String.valueOf turns a null message into the text "null" before it reaches Log.
		Log.v(tag, String.valueOf(msg));
	}

	public static void log(String tag, String msg) {
		v(tag, msg);
	}

	public static void d(String tag, String msg) {
		Log.d(tag, String.valueOf(msg));
	}

	public static void debug(String tag, String msg) {
		d(tag, msg);
	}

	public static void i(String tag, String msg) {
		Log.i(tag, String.valueOf(msg));
	}

	public static void info(String tag, String msg) {
		i(tag, msg);
	}

	public static void w(String tag, String msg) {
		Log.w(tag, String.valueOf(msg));
	}

	public static void warn(String tag, String msg) {
		w(tag, msg);
	}

	public static void e(String tag, String msg) {
		Log.e(tag, String.valueOf(msg));
	}

	public static void error(String tag, String msg) {
		e(tag, msg);
	}
}
