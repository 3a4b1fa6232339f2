/*
 * Base activity that owns an RxJava CompositeSubscription for the screen's lifetime, reports page
 * start and end to MobclickAgent on resume and pause, and offers helpers for the title bar,
 * translucent system bars, login checks and the soft keyboard. Subscriptions are kept only from
 * onCreate on: addSubscription drops any that arrive before onCreate, and onDestroy unsubscribes
 * them all before calling super. The title bar and the input method manager are created lazily on
 * first use and then reused.
 */
package com.jalsaria.cosmetics;

import android.content.Intent;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;

import com.umeng.analytics.MobclickAgent;
import com.jalsaria.cosmetics.util.AppPrefs;
import com.jalsaria.cosmetics.util.Logger;
import com.jalsaria.cosmetics.user.base.LoginActivity;
import com.jalsaria.cosmetics.view.TitleBar;

import rx.Subscription;
import rx.subscriptions.CompositeSubscription;

public class BaseAppCompatFragmentActivity extends AppCompatActivity  {
	
	public CompositeSubscription subscriptions;

	public Resources resources;

	private InputMethodManager inputMethodManager;

	public boolean isDestroyed = false;

	private TitleBar titleBar;

	/**
	 * Created on the first call and kept for the rest of the activity's life.
	 */
	public TitleBar getTitleBar() {
		if (titleBar == null) {
			titleBar = new TitleBar(this);
		}
		return titleBar;
	}

	public ActivityHelper getActivityHelper() {
		return new ActivityHelper();
	}

	/** 主页面的窗口设置: 不要标题栏 */
	public class ActivityHelper {
		public void init() {
			getTitleBar().hide();
		}
	}

	/**
	 * Ignored without error while subscriptions is null, that is, before onCreate has run.
	 */
	public void addSubscription(Subscription subscription) {
		if (subscriptions != null) {
			subscriptions.add(subscription);
		}
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		resources = getResources();
		subscriptions = new CompositeSubscription();
	}

	public void setupWindow() {
		setTranslucentBars();
	}

	public StatusBarHelper getStatusStatusBarHelper() {
		return new StatusBarHelper();
	}

	/** 状态栏设置: 透明沉浸 */
	public class StatusBarHelper {
		public void apply() {
			setTranslucentBars();
		}
	}

	/**
	 * 开启透明沉浸模式(5.0+)
	 */
	public void setTranslucentBars(){
		//开启全透明模式
		if (Build.VERSION.SDK_INT >=Build.VERSION_CODES.LOLLIPOP) {
			// Passing the same value as flag and mask turns these bits on without touching other
			// window flags. Below Lollipop the window is left unchanged.
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS, WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION, WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
		}
	}

	@Override
	protected void onResume() {

		super.onResume();

		Logger.d("BaseFragmentActivity", "onResume "+ getClass().getSimpleName());

		// Paired with onPageEnd in onPause and keyed by the concrete subclass name, so each screen
		// is counted separately.
		MobclickAgent.onPageStart(this.getClass().getSimpleName());
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {

		super.onPause();

		Logger.d("BaseFragmentActivity", "onPause "+ getClass().getSimpleName());

		MobclickAgent.onPageEnd(this.getClass().getSimpleName());
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onDestroy() {

		// The flag is raised first; then every subscription added through addSubscription is
		// cancelled.
		isDestroyed = true;
		unsubscribeAll();

		System.gc();

		super.onDestroy();
	}

	private void unsubscribeAll() {
		if (subscriptions != null && !subscriptions.isUnsubscribed()) {
			subscriptions.unsubscribe();
		}
	}

	public boolean checkLoggedIn() {

		boolean isLoggedIn = true;

		// Reads the "sso" token. If it is null or empty, the shared prefs instance is reloaded
		// once and the token is read again before the user is treated as logged out.
		String token = UIApplication.prefs.getString("sso");

		if (TextUtils.isEmpty(token)) {

			UIApplication.prefs = AppPrefs.getInstance(UIApplication.getAppContext());
			token = UIApplication.prefs.getString("sso");

		}

		if (TextUtils.isEmpty(token)) {

			// Opens LoginActivity and returns false. The current screen is not finished, so
			// callers must stop their own action themselves.
			isLoggedIn = false;
			Intent intent = new Intent(this,LoginActivity.class);

			startActivity(intent);

		}

		return isLoggedIn;
	}


	public void hideKeyword(View focuedView) {

	    // Fetched once and shared with toggleSoftKeyboard.
	    if (inputMethodManager == null) {
            inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        }

		// A null view supplies no window token, so nothing is hidden.
		if (focuedView != null) {
			inputMethodManager.hideSoftInputFromWindow(focuedView.getWindowToken(), 0);
		}
	}

	public void toggleSoftKeyboard(){
		if (inputMethodManager == null)
			inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);

		// With HIDE_IMPLICIT_ONLY, a toggle that hides the keyboard closes it only if it was shown
		// implicitly.
		inputMethodManager.toggleSoftInput(0, InputMethodManager.HIDE_IMPLICIT_ONLY);
	}
}
