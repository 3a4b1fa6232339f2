/*
 * Shows a small centred count or label in white on a rounded, filled background, with every style
 * applied in code so that each of the three constructors gives the same look.
 */
package com.jalsaria.cosmetics.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.TextView;

/**
 * 红色圆角的未读数标记
 */
public class BadgeView extends TextView {

	public BadgeView(Context context) {
		super(context);
		init();
	}

	public BadgeView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public BadgeView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	/**
	 * Sizes are in dp and are converted with the screen density. At density 3 the corner radius is
	 * 30px, the minimum width is 48px and the side padding is 12px, so one character still draws
	 * as a rounded pill.
	 */
	private void init() {
		float density = getResources().getDisplayMetrics().density;
		GradientDrawable bg = new GradientDrawable();
		bg.setColor(Color.parseColor("#ff4666"));
		bg.setCornerRadius(10 * density);
		setBackgroundDrawable(bg);
		setTextColor(Color.WHITE);
		setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
		setGravity(Gravity.CENTER);
		setSingleLine(true);
		setMinWidth((int) (16 * density));
		int padding = (int) (4 * density);
		setPadding(padding, 0, padding, 0);
	}
}
