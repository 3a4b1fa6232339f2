/*
 * Handles the logged-in user's state for an activity. Nothing is requested unless the "sso"
 * preference is set; in that case the profile and bind info are fetched through UserApi. A loaded
 * profile is stored in UIApplication and in the user table, and logout clears both. Each request
 * is registered through the activity's addSubscription. Profile results reach the activity only
 * when it implements UserInfoCallback, while bind info is published on RxBus as an "action_bind"
 * ActionEvent and never returned.
 */
package com.jalsaria.cosmetics.helper;

import android.content.ContentResolver;
import android.text.TextUtils;

import com.jalsaria.cosmetcs.db.CosmeticSQLiteHelper;
import com.jalsaria.cosmetcs.db.SQLiteConstant;
import com.jalsaria.cosmetics.BaseAppCompatFragmentActivity;
import com.jalsaria.cosmetics.UIApplication;
import com.jalsaria.cosmetics.api.ErrorMessages;
import com.jalsaria.cosmetics.api.UserApi;
import com.jalsaria.cosmetics.dialog.LoadingDialog;
import com.jalsaria.cosmetics.entity.UserBindInfo;
import com.jalsaria.cosmetics.entity.UserInfo;
import com.jalsaria.cosmetics.entity.event.ActionEvent;
import com.jalsaria.cosmetics.push.PushUtils;
import com.jalsaria.cosmetics.util.Logger;
import com.jalsaria.cosmetics.util.RxBus;
import com.jalsaria.cosmetics.util.ToastUtil;

import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.functions.Action1;

/**
 * 主页的登录状态: 取用户资料、查绑定情况、退出登录.
 * 取到的资料放进 UIApplication, 并写入用户表(直播页从这张表读当前用户).
 */
public class UserStateHelper {

	private final BaseAppCompatFragmentActivity activity;
	private final UserInfoCallback callback;
	private LoadingDialog loadingDialog;

	/**
	 * activity 实现 UserInfoCallback 时, 资料的结果回调给它.
	 */
	public UserStateHelper(BaseAppCompatFragmentActivity activity) {
		this.activity = activity;
		// callback is null when the activity does not implement the interface, and onLoaded and
		// onFailed check it before calling.
		this.callback = activity instanceof UserInfoCallback ? (UserInfoCallback) activity : null;
	}

	private static String getSso() {
		return UIApplication.preferences.getString("sso");
	}

	/**
	 * 已登录时取一次用户资料.
	 *
	 * @param delaySeconds 推迟几秒再请求
	 * @param retryCount   失败后重试几次
	 */
	public void loadUserInfo(int delaySeconds, int retryCount) {
		// An empty sso means no one is logged in, so no request is made and no callback fires.
		if (TextUtils.isEmpty(getSso())) {
			return;
		}
		Observable<UserInfo> observable = new UserApi().getUserInfo();
		if (delaySeconds > 0) {
			// delaySubscription postpones the request itself. For example, delaySeconds 3 sends
			// the call 3 seconds after subscribe.
			observable = observable.delaySubscription(delaySeconds, TimeUnit.SECONDS);
		}
		// retry resubscribes upstream, so each retry waits through the delay again. With
		// retryCount 2 there are up to three attempts before onFailed. Failures on this path never
		// show a toast.
		activity.addSubscription(observable.retry(retryCount).subscribe(new Action1<UserInfo>() {
			@Override
			public void call(UserInfo userInfo) {
				onLoaded(userInfo);
			}
		}, new Action1<Throwable>() {
			@Override
			public void call(Throwable throwable) {
				onFailed(throwable, false);
			}
		}));
	}

	/**
	 * 重新取用户资料(登录、改资料、绑定手机后).
	 *
	 * @param showDialog 请求时显示loading, 失败时提示
	 */
	public void refreshUserInfo(final boolean showDialog) {
		if (TextUtils.isEmpty(getSso())) {
			return;
		}
		if (showDialog) {
			// One dialog is created lazily and reused by later refreshes.
			if (loadingDialog == null) {
				loadingDialog = new LoadingDialog(activity);
			}
			loadingDialog.show();
		}
		activity.addSubscription(new UserApi().getUserInfo().subscribe(new Action1<UserInfo>() {
			@Override
			public void call(UserInfo userInfo) {
				// The dialog is dismissed first on both the success path and the failure path.
				dismissDialog();
				onLoaded(userInfo);
			}
		}, new Action1<Throwable>() {
			@Override
			public void call(Throwable throwable) {
				dismissDialog();
				// A toast appears only when the dialog was shown. Silent refreshes report failure
				// only to the callback.
				onFailed(throwable, showDialog);
			}
		}));
	}

	/**
	 * 打开主页时: 已登录就查一次绑定情况.
	 */
	public void checkLoginState() {
		if (!TextUtils.isEmpty(getSso())) {
			requestBindState();
		}
	}

	/**
	 * 查三方/手机绑定情况, 以 "action_bind" 事件发出.
	 */
	public void requestBindState() {
		if (TextUtils.isEmpty(getSso())) {
			return;
		}
		activity.addSubscription(new UserApi().getBindInfo().subscribe(new Action1<UserBindInfo>() {
			@Override
			public void call(UserBindInfo bindInfo) {
				ActionEvent event = new ActionEvent("action_bind");
				event.setUserBindInfo(bindInfo);
				RxBus.post(event);
			}
		}, new Action1<Throwable>() {
			@Override
			public void call(Throwable throwable) {
				Logger.e("UserStateHelper", ErrorMessages.getMessage(throwable));
			}
		}));
	}

	/**
	 * 退出登录: 清掉内存和用户表里的资料, 推送不再对应这个用户.
	 */
	public void onLogout() {
		UserInfo userInfo = UIApplication.getInstance().getUserInfo();
		// Memory is cleared before the table delete, so the in-memory profile is gone even if the
		// delete throws.
		UIApplication.getInstance().setUserInfo(null);
		// The row delete is skipped when there is no user or no uid, but the push step below runs
		// in every case.
		if (userInfo != null && !TextUtils.isEmpty(userInfo.getUid())) {
			try {
				activity.getContentResolver().delete(SQLiteConstant.CONENT_URI, "uid=?",
						new String[]{userInfo.getUid()});
			} catch (Exception e) {
				Logger.e("UserStateHelper", e.toString());
			}
		}
		PushUtils.doDeletePushSetCID();
	}

	private void onLoaded(UserInfo userInfo) {
		if (userInfo != null) {
			// The current sso from preferences is copied onto the profile before it is stored.
			userInfo.setSso(getSso());
			UIApplication.getInstance().setUserInfo(userInfo);
			saveToDatabase(userInfo);
		}
		// The callback is told about a null profile too. In that case UIApplication and the table
		// are left unchanged.
		if (callback != null) {
			callback.onUserInfoLoaded(userInfo);
		}
	}

	private void onFailed(Throwable throwable, boolean showToast) {
		if (showToast) {
			ToastUtil.show(ErrorMessages.getMessage(throwable));
		}
		if (callback != null) {
			callback.onUserInfoFailed(throwable);
		}
	}

	private void dismissDialog() {
		if (loadingDialog != null && loadingDialog.isShowing()) {
			loadingDialog.dismiss();
		}
	}

	/**
	 * 用户表里只留当前用户一行.
	 */
	private void saveToDatabase(UserInfo userInfo) {
		try {
			ContentResolver resolver = activity.getContentResolver();
			// All rows are deleted before the insert so the table never holds more than one user.
			// If the insert fails after the delete, the table stays empty and the error is only
			// logged.
			resolver.delete(SQLiteConstant.CONENT_URI, null, null);
			resolver.insert(SQLiteConstant.CONENT_URI, CosmeticSQLiteHelper.getContentValues(userInfo));
		} catch (Exception e) {
			Logger.e("UserStateHelper", e.toString());
		}
	}
}
