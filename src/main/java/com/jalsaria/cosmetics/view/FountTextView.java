/*
 * TextView whose two-argument setTypeface ignores the requested face and style and applies the
 * shared UIApplication.typeface instead.
 */
package com.jalsaria.cosmetics.view;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

import com.jalsaria.cosmetics.UIApplication;

public class FountTextView extends TextView {

	public FountTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public FountTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Only this overload is overridden, so a direct call to the one-argument setTypeface still
	 * sets another font.
	 */
	@Override
	public void setTypeface(Typeface tf, int style) {
		// 始终使用应用统一的字体
		super.setTypeface(UIApplication.typeface);
	}
}
