/*
 * Shows a full-screen, semi-transparent dark overlay with one centred white hint line, and closes
 * on the first finished touch. The window is stripped of its title, given the tinted background
 * and stretched to fill the screen. The app's shared typeface is applied when one is loaded.
 * onTouchEvent ends the dialog on finger lift.
 */
package com.jalsaria.cosmetics.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import com.jalsaria.cosmetics.UIApplication;

/**
 * 首次进入时的引导弹窗：半透明全屏遮罩加一行提示，点任意处关闭。
 */
public class GuideDialog extends Dialog {

	public GuideDialog(Context context) {
		super(context);
		// Must come before setContentView, which Android requires for window features.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		TextView tipView = new TextView(context);
		tipView.setText("点击任意处继续");
		tipView.setTextColor(Color.WHITE);
		tipView.setGravity(Gravity.CENTER);
		// The shared typeface is optional; without it, the system font is kept.
		if (UIApplication.tf != null) {
			tipView.setTypeface(UIApplication.tf);
		}
		setContentView(tipView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		if (getWindow() != null) {
			// ARGB colour: black at partial alpha, so the screen behind stays faintly visible.
			getWindow().setBackgroundDrawable(new ColorDrawable(0x99000000));
			// The window is forced to full screen, so touches anywhere land on the dialog.
			getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		}
		setCanceledOnTouchOutside(true);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Closing on ACTION_UP, not on the first touch, lets the whole press finish on the dialog.
		if (event.getAction() == MotionEvent.ACTION_UP) {
			dismiss();
			return true;
		}
		return super.onTouchEvent(event);
	}
}
