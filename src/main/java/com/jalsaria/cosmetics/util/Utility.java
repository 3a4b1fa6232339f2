/*
 * Each method is static and keeps no state. The parsing and formatting methods catch their own
 * exceptions and fall back to 0, the input text or an empty string rather than throwing.
 */
package com.jalsaria.cosmetics.util;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.text.TextUtils;

import com.android.volley.NetworkError;
import com.android.volley.NoConnectionError;
import com.android.volley.ParseError;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.DecimalFormat;
import java.util.List;
import java.util.regex.Pattern;

import org.apache.http.NameValuePair;

/**
 * 常用小工具：数字、手机号、错误提示、直播状态、金额、复制、GET 参数拼接。
 */
public class Utility {

	/** 大陆手机号 1 开头 11 位；台湾手机号 09 开头 10 位 */
	private static final Pattern MOBILE = Pattern.compile("^(1[3-9]\\d{9}|09\\d{8})$");

	/**
	 * 字符串转 int；空或不是整数时为 0，例如 "12" 为 12，"abc" 为 0。
	 */
	public static int stringToIntger(String str) {
		if (TextUtils.isEmpty(str)) {
			return 0;
		}
		try {
			return Integer.parseInt(str.trim());
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	public static boolean isTelephoneNumber(String phone) {
		// The number is trimmed before matching, so surrounding spaces are ignored, while a
		// leading + or a country code makes it fail.
		return !TextUtils.isEmpty(phone) && MOBILE.matcher(phone.trim()).matches();
	}

	/**
	 * 把一次请求失败变成给用户看的一句话。
	 */
	public static String getStringByError(VolleyError error) {
		// Order matters. TimeoutError is tested first, then connection errors, then server errors
		// (with the HTTP status when a response exists), then parse errors. Last come the error's
		// own message or a generic text, which also covers a null error.
		if (error instanceof TimeoutError) {
			return "网络连接超时，请稍后重试";
		}
		if (error instanceof NoConnectionError || error instanceof NetworkError) {
			return "网络不给力，请检查网络连接";
		}
		if (error instanceof ServerError) {
			return error.networkResponse != null ? "服务器繁忙(" + error.networkResponse.statusCode + ")" : "服务器繁忙";
		}
		if (error instanceof ParseError) {
			return "数据解析错误";
		}
		if (error != null && !TextUtils.isEmpty(error.getMessage())) {
			return error.getMessage();
		}
		return "请求失败，请稍后重试";
	}

	/**
	 * 直播状态文字："3" 预告，"10" 直播中，"20" 回放，其它为已结束。
	 */
	public static String getLiveState(Context context, String status) {
		if ("3".equals(status)) {
			return "预告";
		} else if ("10".equals(status)) {
			return "直播中";
		} else if ("20".equals(status)) {
			return "回放";
		}
		return "已结束";
	}

	/**
	 * 金额最多两位小数，去掉多余的 0，例如 "12.50" 为 "12.5"，"8.00" 为 "8"。不是数字时原样返回（null 为 "0"）。
	 */
	public static String changeMoney(String money) {
		if (TextUtils.isEmpty(money)) {
			return "0";
		}
		try {
			// The pattern 0.## keeps at most two decimals, so "3.456" becomes "3.46".
			return new DecimalFormat("0.##").format(Double.parseDouble(money.trim()));
		} catch (NumberFormatException e) {
			return money;
		}
	}

	/**
	 * 复制到剪贴板并提示。
	 */
	public static void doCopy(Context context, String text) {
		ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
		clipboard.setPrimaryClip(ClipData.newPlainText("link", text));
		ToastUtil.show("复制成功");
	}

	/**
	 * GET 参数串，例如 [a=1, b=x y] 为 "?a=1&b=x+y"（UTF-8 编码）；没有参数时为 ""。
	 */
	public static String encodeUrl(List<NameValuePair> params) {
		if (params == null || params.isEmpty()) {
			return "";
		}
		StringBuilder sb = new StringBuilder();
		for (NameValuePair pair : params) {
			// The first pair gets "?" and later ones "&", decided by whether anything has been
			// appended yet.
			sb.append(sb.length() == 0 ? "?" : "&");
			sb.append(encode(pair.getName())).append('=').append(encode(pair.getValue()));
		}
		return sb.toString();
	}

	private static String encode(String s) {
		// A null name or value is written as an empty string, so a pair with a null value gives
		// "a=".
		if (s == null) {
			return "";
		}
		try {
			// URLEncoder uses form encoding, which is why a space becomes "+" rather than %20.
			return URLEncoder.encode(s, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			return s;
		}
	}
}
