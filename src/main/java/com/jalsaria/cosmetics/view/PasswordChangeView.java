/*
 * Inflates a full-screen popup with two choices for changing the password and slides it in at the
 * bottom of rootView. The class is its own click listener. Choosing the old-password way starts
 * ChangePasswordActivity with extra "way" set to 1. Choosing the phone way sets it to 2. Any other
 * registered view only closes the popup.
 */
package com.jalsaria.cosmetics.view;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.jalsaria.cosmetics.R;
import com.jalsaria.cosmetics.user.base.ChangePasswordActivity;

/**
 * 修改密码方式的底部弹窗: 用旧密码修改(way=1)或用手机验证码修改(way=2), 选中后打开修改密码页
 */
public class PasswordChangeView implements View.OnClickListener {

	private final Activity activity;
	private final ViewGroup rootView;
	private final PopupWindow popupWindow;

	public PasswordChangeView(Activity activity, ViewGroup rootView) {
		this.activity = activity;
		this.rootView = rootView;
		View contentView = LayoutInflater.from(activity).inflate(R.layout.popupwindow_change_pw, null);
		contentView.findViewById(R.id.old_pw_way).setOnClickListener(this);
		contentView.findViewById(R.id.phone_pw_way).setOnClickListener(this);
		contentView.findViewById(R.id.cancle_btn).setOnClickListener(this);
		// cancle_btn and share_choice have no branch of their own in onClick, so a tap on either
		// falls to the final branch and dismisses.
		contentView.findViewById(R.id.share_choice).setOnClickListener(this);
		popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);
		popupWindow.setFocusable(true);
		popupWindow.setOutsideTouchable(true);
		// A background drawable is needed for outside touches and the back key to dismiss the
		// popup on older platform versions.
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		popupWindow.setAnimationStyle(R.style.PopupWindow_share);
	}

	public void show() {
		popupWindow.showAtLocation(rootView, Gravity.BOTTOM, 0, 0);
	}

	/**
	 * Dismisses before starting the activity so the popup does not stay over the activity when the
	 * user returns.
	 */
	private void openChangePassword(int way) {
		popupWindow.dismiss();
		Intent intent = new Intent(activity, ChangePasswordActivity.class);
		intent.putExtra("way", way);
		activity.startActivity(intent);
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.old_pw_way) {
			openChangePassword(1);
		} else if (id == R.id.phone_pw_way) {
			openChangePassword(2);
		} else {
			popupWindow.dismiss();
		}
	}
}
