/*
 * Three more names for dip2px, each forwarding its arguments unchanged, so each rounds exactly as
 * dip2px does.
 */
package com.jalsaria.cosmetics.util;

import android.content.Context;

/** Another name of DisplayUtil. */
public class DensityUtil extends DisplayUtil {

	public static int dp2px(Context context, float dpValue) {
		return dip2px(context, dpValue);
	}

	public static int dpToPx(Context context, float dpValue) {
		return dip2px(context, dpValue);
	}

	public static int dipToPx(Context context, float dpValue) {
		return dip2px(context, dpValue);
	}
}
