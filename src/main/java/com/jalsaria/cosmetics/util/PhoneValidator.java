/*
 * Adds shorter names for Utility's phone check, integer parsing and money formatting. It also adds
 * view helpers: status bar height, drawable lookup by name, and a signed-user icon on a TextView's
 * right side.
 */
package com.jalsaria.cosmetics.util;

import android.app.Activity;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.widget.TextView;

import com.jalsaria.cosmetics.R;
import com.jalsaria.cosmetics.UIApplication;

/** Another name of Utility, plus a few view helpers. */
public class PhoneValidator extends Utility {

	public static boolean isValid(String phone) {
		return isTelephoneNumber(phone);
	}

	public static boolean isMobile(String phone) {
		return isTelephoneNumber(phone);
	}

	public static int toInt(String str) {
		return stringToIntger(str);
	}

	public static int parseInt(String str) {
		return stringToIntger(str);
	}

	public static String formatCount(String count) {
		return changeMoney(count);
	}

	/**
	 * 状态栏高度（像素），取不到时为 0。
	 */
	public static int getStatusBarHeight(Activity activity) {
		Resources res = activity.getResources();
		// The height is looked up by name in the platform's own resources; getIdentifier returns 0
		// when no such dimen exists.
		int id = res.getIdentifier("status_bar_height", "dimen", "android");
		return id > 0 ? res.getDimensionPixelSize(id) : 0;
	}

	/**
	 * 按名字取 drawable，名字是前缀加值，例如 ("3", "icon_white_level_") 为 icon_white_level_3；
	 * 没有这个图时为 0。
	 */
	public static int getDrawableId(String value, String prefix) {
		UIApplication app = UIApplication.getInstance();
		return app.getResources().getIdentifier(prefix + value, "drawable", app.getPackageName());
	}

	/**
	 * 签约达人在名字右边显示认证图标（is_signed 为 1），否则去掉图标。
	 */
	public static void setSignedIcon(TextView textView, int isSigned) {
		Drawable right = null;
		if (isSigned == 1) {
			right = textView.getResources().getDrawable(R.drawable.icon_identity);
			// Bounds are set by hand because setCompoundDrawables draws nothing for a drawable
			// with empty bounds; here they match its intrinsic size.
			right.setBounds(0, 0, right.getIntrinsicWidth(), right.getIntrinsicHeight());
		}
		textView.setCompoundDrawables(null, null, right, null);
	}

	public static void setSignedIcon(TextView textView, String isSigned) {
		// A string that is empty or not an integer becomes 0 and so removes the icon.
		setSignedIcon(textView, stringToIntger(isSigned));
	}
}
