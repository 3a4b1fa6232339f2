/*
 * A Button whose enabled and clickable states are switched together by one call.
 */
package com.jalsaria.cosmetics.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

/**
 * 可以整体开关点击的按钮: 关闭时点击不再回调
 */
public class CommonButton extends Button {

	public CommonButton(Context context) {
		super(context);
	}

	public CommonButton(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public CommonButton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/** true 可点击, false 不可点击 */
	public void setCommonButtonClick(boolean clickable) {
		// Both flags change: disabling also gives the disabled drawable state, and clearing
		// clickable keeps the view from handling clicks.
		setEnabled(clickable);
		setClickable(clickable);
	}
}
