/*
 * Tints the image with a translucent black while pressed, reacting to drawable state changes that
 * the view receives whenever its pressed state flips.
 */
package com.jalsaria.cosmetics.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 按下时自动变暗的ImageView, 给可点击的封面图一个按下的反馈
 */
public class AutoBgImageView extends ImageView {

	private static final int PRESSED_COLOR = Color.argb(0x40, 0, 0, 0);

	public AutoBgImageView(Context context) {
		super(context);
	}

	public AutoBgImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public AutoBgImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void drawableStateChanged() {
		super.drawableStateChanged();
		if (isPressed()) {
			// SRC_ATOP paints the tint only over the image's opaque pixels, so transparent areas
			// stay clear.
			setColorFilter(PRESSED_COLOR, PorterDuff.Mode.SRC_ATOP);
		} else {
			clearColorFilter();
		}
	}
}
