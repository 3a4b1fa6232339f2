package com.jalsaria.cosmetics.util;

import android.text.TextUtils;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;
import java.util.regex.Pattern;

/**
 * 数字字符串的解析与格式化。解析失败一律返回 0，不抛异常。
 */
public class NumberUtils {

	private static final Pattern NUMERIC = Pattern.compile("^\\d+$");

	public static double toDouble(String str) {
		if (TextUtils.isEmpty(str)) {
			return 0;
		}
		try {
			return Double.parseDouble(str.trim());
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	public static double parseDouble(String str) {
		return toDouble(str);
	}

	public static double toDecimal(String str) {
		return toDouble(str);
	}

	/**
	 * 整数部分，例如 "12" 为 12，"3.7" 为 3，"abc" 为 0。
	 */
	public static int toInt(String str) {
		if (TextUtils.isEmpty(str)) {
			return 0;
		}
		try {
			return Integer.parseInt(str.trim());
		} catch (NumberFormatException e) {
			return (int) toDouble(str);
		}
	}

	public static int toInteger(String str) {
		return toInt(str);
	}

	/** 等级，同 toInt。 */
	public static int parseGrade(String grade) {
		return toInt(grade);
	}

	/** 只含数字（例如条形码）。 */
	public static boolean isNumeric(String str) {
		return !TextUtils.isEmpty(str) && NUMERIC.matcher(str).matches();
	}

	/**
	 * 比例保留四位小数，例如 "0.333333" 为 "0.3333"，仍可以用 Float.parseFloat 读回。
	 */
	public static String formatRatio(String ratio) {
		// The US symbols keep a dot as the decimal separator whatever the device locale.
		return new DecimalFormat("0.0000", DecimalFormatSymbols.getInstance(Locale.US)).format(toDouble(ratio));
	}

	public static String formatDecimal(String ratio) {
		return formatRatio(ratio);
	}

	/** 金额，同 Utility.changeMoney。 */
	public static String formatMoney(String money) {
		return Utility.changeMoney(money);
	}
}
