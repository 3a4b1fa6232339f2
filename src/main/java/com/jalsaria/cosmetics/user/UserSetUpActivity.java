/*
 * Settings screen where each tapped row opens a page or runs an action: change password (signed-in
 * only), feedback, about, an update check against a server config, clearing the image cache, and
 * sign-out behind a confirm dialog. onResume shows or hides the signed-in rows every time the
 * screen returns, so it follows a sign-in made elsewhere. The loading and confirm dialogs are
 * created on first use and then reused. Sign-out removes stored keys, clears the user, posts a bus
 * event and closes the page.
 */
package com.jalsaria.cosmetics.user;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.jalsaria.cosmetics.BaseSwipeBackFragmentActivity;
import com.jalsaria.cosmetics.BuildConfig;
import com.jalsaria.cosmetics.R;
import com.jalsaria.cosmetics.UIApplication;
import com.jalsaria.cosmetics.api.ApiService;
import com.jalsaria.cosmetics.api.ErrorMessages;
import com.jalsaria.cosmetics.base.AboutActivity;
import com.jalsaria.cosmetics.base.UpFeekbackActivity;
import com.jalsaria.cosmetics.base.UpdateDetailsActivity;
import com.jalsaria.cosmetics.dialog.ConfirmDialog;
import com.jalsaria.cosmetics.dialog.LoadingDialog;
import com.jalsaria.cosmetics.entity.CommonEntity;
import com.jalsaria.cosmetics.entity.event.MainCosmeticsEvent;
import com.jalsaria.cosmetics.user.base.ChangePasswordActivity;
import com.jalsaria.cosmetics.util.RxBus;
import com.jalsaria.cosmetics.util.ToastUtil;
import com.jalsaria.cosmetics.util.ViewFinder;

import org.json.JSONException;
import org.json.JSONObject;

import rx.functions.Action1;

/**
 * 设置：修改密码、意见反馈、关于我们、检测更新、清除缓存、退出登录（旧版侧边菜单的这几项）。
 * 退出登录清掉 sso 和当前用户，发 MainCosmeticsEvent(3)，主界面据此刷新。
 */
public class UserSetUpActivity extends BaseSwipeBackFragmentActivity implements View.OnClickListener {

	/** 版本信息的配置 id */
	private static final String VERSION_CONFIG_ID = "10010";

	private View passwordLayout;
	private TextView logoutButton;
	private LoadingDialog loadingDialog;
	private ConfirmDialog logoutDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.user_activity_setup);
		setTitleText(res.getString(R.string.title_setup));

		passwordLayout = ViewFinder.find(this, R.id.setup_password_layout);
		logoutButton = (TextView) ViewFinder.find(this, R.id.setup_logout);
		TextView versionText = (TextView) ViewFinder.find(this, R.id.setup_version_text);
		versionText.setText("V" + BuildConfig.VERSION_NAME);

		passwordLayout.setOnClickListener(this);
		ViewFinder.find(this, R.id.setup_feedback_layout).setOnClickListener(this);
		ViewFinder.find(this, R.id.setup_about_layout).setOnClickListener(this);
		ViewFinder.find(this, R.id.setup_update_layout).setOnClickListener(this);
		ViewFinder.find(this, R.id.setup_cache_layout).setOnClickListener(this);
		logoutButton.setOnClickListener(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// 未登录时不显示修改密码和退出登录
		int visibility = isLogin() ? View.VISIBLE : View.GONE;
		passwordLayout.setVisibility(visibility);
		logoutButton.setVisibility(visibility);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.setup_password_layout:
				// Login is checked again on tap; the password page opens only when checkLogin
				// returns true.
				if (checkLogin()) {
					startActivity(new Intent(this, ChangePasswordActivity.class));
				}
				break;
			case R.id.setup_feedback_layout:
				startActivity(new Intent(this, UpFeekbackActivity.class));
				break;
			case R.id.setup_about_layout:
				startActivity(new Intent(this, AboutActivity.class));
				break;
			case R.id.setup_update_layout:
				checkVersion();
				break;
			case R.id.setup_cache_layout:
				// Clears both the memory and disk caches of the shared image loader, then confirms
				// with a toast.
				UIApplication.mImageLoader.clearMemoryCache();
				UIApplication.mImageLoader.clearDiskCache();
				ToastUtil.show(res.getString(R.string.menu_clear_cache_success));
				break;
			case R.id.setup_logout:
				showLogoutDialog();
				break;
		}
	}

	/**
	 * 读版本配置：后台的 version_code 比本机新时打开更新页（带 apk 地址），否则提示已是最新。
	 */
	private void checkVersion() {
		// The loading dialog is made on first use and shown again for later checks.
		if (loadingDialog == null) {
			loadingDialog = new LoadingDialog(this);
		}
		loadingDialog.show();
		// The subscription goes through addSubscription. Both callbacks dismiss the dialog before
		// doing anything else.
		addSubscription(new ApiService().getConfig(VERSION_CONFIG_ID).subscribe(new Action1<CommonEntity>() {
			@Override
			public void call(CommonEntity entity) {
				loadingDialog.dismiss();
				String apkUrl = null;
				int serverCode = 0;
				try {
					// config_content is parsed as a JSON object. A missing version_code reads as 0
					// and a missing apk_url as an empty string, and either one leads to the
					// "already newest" toast.
					JSONObject content = new JSONObject(entity.getConfig_content());
					serverCode = content.optInt("version_code");
					apkUrl = content.optString("apk_url");
				} catch (JSONException e) {
					// Content that cannot be parsed also counts as version 0.
					serverCode = 0;
				}
				// The update page opens only when the server code is strictly greater and a URL
				// exists. For example, server 12 against local 12 shows the up-to-date toast.
				if (serverCode > BuildConfig.VERSION_CODE && !TextUtils.isEmpty(apkUrl)) {
					Intent intent = new Intent(UserSetUpActivity.this, UpdateDetailsActivity.class);
					intent.putExtra("url", apkUrl);
					startActivity(intent);
				} else {
					ToastUtil.show(res.getString(R.string.menu_update_is_new));
				}
			}
		}, new Action1<Throwable>() {
			@Override
			public void call(Throwable throwable) {
				loadingDialog.dismiss();
				ToastUtil.show(ErrorMessages.getMessage(throwable));
			}
		}));
	}

	private void showLogoutDialog() {
		// Built once; later taps reuse the same dialog and its confirm listener.
		if (logoutDialog == null) {
			logoutDialog = new ConfirmDialog(this);
			logoutDialog.setMessage(res.getString(R.string.setup_logout_tip));
			logoutDialog.setConfirmListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The dialog is dismissed first because logout finishes the activity.
					logoutDialog.dismiss();
					logout();
				}
			});
		}
		logoutDialog.show();
	}

	private void logout() {
		// The sso key and two display flags are removed before the user info is cleared.
		UIApplication.prefs.delete("sso");
		UIApplication.prefs.delete("default_show_flag");
		UIApplication.prefs.delete("default_show_flag_main");
		UIApplication.getInstance().setUserInfo(null);
		// Posted before finish; subscribers receive the LOGINOUT type with the text
		// "main_loginout".
		RxBus.post(new MainCosmeticsEvent(MainCosmeticsEvent.LOGINOUT, "main_loginout"));
		finish();
	}
}
