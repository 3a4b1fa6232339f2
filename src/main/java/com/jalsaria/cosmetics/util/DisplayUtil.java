package com.jalsaria.cosmetics.util;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.widget.TextView;

/**
 * dp 与 px 的换算，以及给 TextView 设置一侧的图标。
 */
public class DisplayUtil {

	/**
	 * dp 转 px，四舍五入。例如密度 3.0 时 45dp 为 135px。
	 */
	public static int dip2px(Context context, float dpValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		return (int) (dpValue * scale + 0.5f);
	}

	/**
	 * Puts the drawable on one side of the text at its own size: 0 left, 1 top, 2 right, 3
	 * bottom. Any other side clears the icons.
	 */
	public static void setTextViewDrawable(Context context, TextView textView, int drawableId, int side) {
		Drawable drawable = context.getResources().getDrawable(drawableId);
		drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
		textView.setCompoundDrawables(side == 0 ? drawable : null, side == 1 ? drawable : null,
				side == 2 ? drawable : null, side == 3 ? drawable : null);
	}
}
