/*
 * LinearLayout that acts as a back button. A click on it first notifies an optional listener, then
 * finishes the hosting Activity. BackListener lets a callback be written as onBackClick by
 * forwarding to it from a default method.
 */
package com.jalsaria.cosmetics.view;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

/**
 * 返回
 */
public class BackLinearLayout extends LinearLayout {

	public BackLinearLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		setupClickListener(context);
	}

	public BackLinearLayout(Context context) {
		super(context);
		setupClickListener(context);
	}

	private void setupClickListener(final Context context) {
		// The context is cast to Activity on every click, so the view must be created with an
		// Activity context or the click throws ClassCastException.
		setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				// 通知 activity 进行返回处理
				if (backListener != null) {
					backListener.onBackClicked();
				}
				((Activity) context).finish();
			}
		});
	}

	// 自定义一个 OnBackListener 接口
	public interface OnBackListener {
		void onBackClicked();
	}

	/** OnBackListener under another method name. */
	public interface BackListener extends OnBackListener {
		void onBackClick();

		@Override
		default void onBackClicked() {
			onBackClick();
		}
	}

	private OnBackListener backListener;

	/**
	 * Replaces any earlier listener; passing null leaves only the finish.
	 */
	public void setOnBackLinearLayoutListener(OnBackListener listener) {
		backListener = listener;
	}
}
