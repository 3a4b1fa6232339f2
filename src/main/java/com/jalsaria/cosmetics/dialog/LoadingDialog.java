/*
 * Builds in code a centred dark rounded box with a spinner and an optional white tip line under
 * it. Both constructors share init, which sets the window up. The tip's text and visibility change
 * together through setMessage; setTip, setTipText and setTitle all end there. A touch outside does
 * not close it; the back key still cancels it under Dialog's default cancelable setting.
 */
package com.jalsaria.cosmetics.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.jalsaria.cosmetics.UIApplication;

/**
 * 加载中弹窗：转圈加一行提示文字，点外面不消失，返回键可以取消。
 * The views are built in code, so the dialog needs no layout resource.
 */
public class LoadingDialog extends Dialog {

	/**
	 * Hidden until setMessage receives non-empty text.
	 */
	private TextView tipView;

	public LoadingDialog(Context context) {
		super(context);
		init(context);
	}

	public LoadingDialog(Context context, int theme) {
		super(context, theme);
		init(context);
	}

	private void init(Context context) {
		// Must run before setContentView, as Android requires for window features.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		float density = context.getResources().getDisplayMetrics().density;
		int padding = (int) (20 * density);

		LinearLayout layout = new LinearLayout(context);
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.setGravity(Gravity.CENTER);
		layout.setPadding(padding, padding, padding, padding);
		GradientDrawable background = new GradientDrawable();
		// Semi-transparent black fill behind the spinner and the text.
		background.setColor(0xCC000000);
		background.setCornerRadius(8 * density);
		layout.setBackgroundDrawable(background);

		ProgressBar progressBar = new ProgressBar(context);
		layout.addView(progressBar);

		tipView = new TextView(context);
		tipView.setTextColor(Color.WHITE);
		tipView.setPadding(0, padding / 2, 0, 0);
		tipView.setVisibility(View.GONE);
		if (UIApplication.tf != null) {
			tipView.setTypeface(UIApplication.tf);
		}
		layout.addView(tipView);

		setContentView(layout);
		if (getWindow() != null) {
			// A transparent window background leaves only the rounded box visible, without the
			// default dialog frame.
			getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		}
		setCanceledOnTouchOutside(false);
	}

	/**
	 * 设置提示文字；空文字时只显示转圈。
	 */
	public void setMessage(String message) {
		tipView.setText(message);
		// Null or "" hides the line, so only the spinner shows.
		tipView.setVisibility(TextUtils.isEmpty(message) ? View.GONE : View.VISIBLE);
	}

	public void setTip(String tip) {
		setMessage(tip);
	}

	public void setTipText(String tip) {
		setMessage(tip);
	}

	/**
	 * The dialog has no title bar, so a title is shown as the tip text.
	 */
	@Override
	public void setTitle(CharSequence title) {
		// A null title hides the tip line instead of showing the text "null".
		setMessage(title == null ? null : title.toString());
	}
}
