package com.jalsaria.cosmetics.common;

import android.text.TextUtils;

/** 字符串工具。 */
public class StringUtil {

	/** null 或 "" 时为 true。 */
	public static boolean isEmpty(String str) {
		return TextUtils.isEmpty(str);
	}
}
