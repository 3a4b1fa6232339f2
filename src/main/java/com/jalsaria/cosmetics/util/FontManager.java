package com.jalsaria.cosmetics.util;

import android.content.Context;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jalsaria.cosmetics.UIApplication;

/**
 * 把应用字体（UIApplication.tf）设置到一个 View 树中的每个 TextView（含 Button、EditText）。
 * 字体还没有加载时什么都不做。
 */
public class FontManager {

	public static void changeFonts(ViewGroup root) {
		applyTypeface(root, UIApplication.tf);
	}

	/**
	 * The context is the screen that owns the tree; the typeface itself is the application's.
	 */
	public static void changeFonts(ViewGroup root, Context context) {
		applyTypeface(root, UIApplication.tf);
	}

	private static void applyTypeface(View view, Typeface typeface) {
		if (view == null || typeface == null) {
			return;
		}
		if (view instanceof TextView) {
			((TextView) view).setTypeface(typeface);
		} else if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				applyTypeface(group.getChildAt(i), typeface);
			}
		}
	}
}
