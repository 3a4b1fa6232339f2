/*
 * Sends a follow or unfollow request for one uid and shows the result on a button. request shows a
 * shared loading dialog and subscribes to ApiService.subscribe or unsubscribe. On success it
 * updates the button, toasts and tells the listener true; on failure it toasts the error and tells
 * the listener false. The subscription goes to the activity only when it is a
 * BaseSwipeBackFragmentActivity.
 */
package com.jalsaria.cosmetics.dao;

import android.app.Activity;
import android.widget.Button;

import com.jalsaria.cosmetics.BaseSwipeBackFragmentActivity;
import com.jalsaria.cosmetics.R;
import com.jalsaria.cosmetics.api.ApiService;
import com.jalsaria.cosmetics.api.ErrorMessages;
import com.jalsaria.cosmetics.dialog.LoadingDialog;
import com.jalsaria.cosmetics.util.ToastUtil;

import rx.Subscription;
import rx.functions.Action1;

/**
 * 关注 / 取消关注一位用户，并切换按钮的选中状态和左侧图标。结果交给 FollowListener。
 */
public class FollowHelper {

	public interface FollowListener {
		void onFollow(boolean followSuccess);

		void onUnfollow(boolean unfollowSuccess);
	}

	private final Activity activity;
	private final Button button;
	private final String uid;
	/**
	 * Drawable resource ids; the default 0 means the button's current left drawable is left
	 * unchanged.
	 */
	private int followIcon;
	private int followedIcon;
	private FollowListener listener;
	private LoadingDialog loadingDialog;

	public FollowHelper(Activity activity, Button button, String uid) {
		this.activity = activity;
		this.button = button;
		this.uid = uid;
	}

	/** 未关注时的图标 */
	public void setFollowIcon(int followIcon) {
		this.followIcon = followIcon;
	}

	/** 已关注时的图标 */
	public void setFollowedIcon(int followedIcon) {
		this.followedIcon = followedIcon;
	}

	public void setFollowListener(FollowListener listener) {
		this.listener = listener;
	}

	public void follow() {
		request(true);
	}

	public void unfollow() {
		request(false);
	}

	private void request(final boolean follow) {
		// One dialog is created on first use and reused for every later request from this helper.
		if (loadingDialog == null) {
			loadingDialog = new LoadingDialog(activity);
		}
		loadingDialog.show();
		ApiService api = new ApiService();
		// Both callbacks dismiss the dialog first, so it closes whichever way the request ends.
		Subscription subscription = (follow ? api.subscribe(uid) : api.unsubscribe(uid)).subscribe(new Action1<String>() {
			@Override
			public void call(String s) {
				loadingDialog.dismiss();
				// Only a successful request changes the button; a failed one leaves its selected
				// state and icon as they were.
				showFollowed(follow);
				ToastUtil.show(activity.getString(follow ? R.string.order_success : R.string.order_cancle));
				notifyResult(follow, true);
			}
		}, new Action1<Throwable>() {
			@Override
			public void call(Throwable throwable) {
				loadingDialog.dismiss();
				ToastUtil.show(ErrorMessages.getMessage(throwable));
				notifyResult(follow, false);
			}
		});
		// Only this activity type receives the subscription; for any other host it is not stored
		// anywhere.
		if (activity instanceof BaseSwipeBackFragmentActivity) {
			((BaseSwipeBackFragmentActivity) activity).addSubscription(subscription);
		}
	}

	private void showFollowed(boolean followed) {
		button.setSelected(followed);
		int icon = followed ? followedIcon : followIcon;
		// An icon of 0 skips the drawable change, so only the selected state toggles.
		if (icon != 0) {
			button.setCompoundDrawablesWithIntrinsicBounds(icon, 0, 0, 0);
		}
	}

	private void notifyResult(boolean follow, boolean success) {
		if (listener == null) {
			return;
		}
		if (follow) {
			listener.onFollow(success);
		} else {
			listener.onUnfollow(success);
		}
	}
}
