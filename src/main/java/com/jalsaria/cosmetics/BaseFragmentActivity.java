/*
 * Base activity for the app's screens. It caches Resources, reports page start and end to
 * MobclickAgent in onResume and onPause, and tracks Volley requests and Rx subscriptions so that
 * onDestroy can cancel them. It also offers helpers: title bar setup, a login check based on the
 * stored sso value, showing and hiding the soft keyboard, a Volley error listener that can toast,
 * and turning upload info into JSON. Several public methods are alternate names that delegate to
 * one implementation, so changing the implementation changes every alias.
 */
package com.jalsaria.cosmetics;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyDao;
import com.android.volley.VolleyError;
import com.jalsaria.cosmetics.entity.UpyunBean;
import com.jalsaria.cosmetics.user.base.LoginActivity;
import com.jalsaria.cosmetics.util.DisplayUtil;
import com.jalsaria.cosmetics.util.LogUtil;
import com.jalsaria.cosmetics.util.ToastUtil;
import com.jalsaria.cosmetics.util.ViewFinder;
import com.umeng.analytics.MobclickAgent;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

import rx.Subscription;
import rx.subscriptions.CompositeSubscription;

public class BaseFragmentActivity extends FragmentActivity {

	/**
	 * Shared log tag, also used by subclasses.
	 */
	public static final String TAG = "BaseFragmentActivity";
	/**
	 * Set to true in onDestroy, so callbacks that arrive late can check whether the screen is
	 * gone.
	 */
	public boolean isDestory = false;
	public List<Request<?>> mRequests = new ArrayList<>();
	/** 请求列表的另一个名字(同一个List) */
	public List<Request<?>> requestList = mRequests;
	/**
	 * Same list object as mRequests and requestList; an add through any of the three is seen by
	 * all, and the clear in onDestroy empties all three.
	 */
	public List<Request<?>> pendingRequests = mRequests;
	/**
	 * Holds the listener made by the latest getErrorListener call; each call replaces it.
	 */
	private FailListener baseErrorListener = null;
	/**
	 * res and resources point to the same Resources and stay null until onCreate has run.
	 */
	public Resources res;
	public Resources resources;
	/**
	 * Collects Rx subscriptions; they are all unsubscribed in onDestroy.
	 */
	private CompositeSubscription subscriptions = new CompositeSubscription();
	/**
	 * Fetched lazily by the keyboard helpers and set to null in onDestroy.
	 */
	InputMethodManager manager;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		res = this.getResources();
		resources = res;

	}
	
	public void changeStatusBarWhenKITKAT(){
		// Translucent status and navigation bars are applied only from KitKat upward; older
		// versions are left unchanged.
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS, WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION, WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        }
	}
	
	/**
	 * Reads the internal status_bar_height resource id by reflection, then turns it into pixels;
	 * any failure is printed and gives 0.
	 */
	public int getStatusBarHeight() {
	       int statusBarHeight = 0;
	       try {
	            Class<?> c = Class.forName("com.android.internal.R$dimen");
	            Object obj = c.newInstance();
	            Field field = c.getField("status_bar_height");
	            int x =Integer.parseInt(field.get(obj).toString());
	            statusBarHeight = getResources().getDimensionPixelSize(x);
	        } catch (Exception e1) {
	            e1.printStackTrace();
	        } 
	        return statusBarHeight;
	  }
	
	public int getActionBarHeight(){
		// A fixed 45dp converted to pixels through DisplayUtil.dip2px, not measured from a real
		// bar.
		return DisplayUtil.dip2px(this, 45);
	}

	@Override
	protected void onResume() {
		super.onResume();
		LogUtil.i(BaseFragmentActivity.TAG, "onResume " + this.getClass().getSimpleName());
        // The page name sent to MobclickAgent is the concrete subclass name, so onPageStart and
        // onPageEnd pair up for each screen.
        MobclickAgent.onPageStart(this.getClass().getSimpleName());
		MobclickAgent.onResume(this);
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		LogUtil.i(BaseFragmentActivity.TAG, "onPause " + this.getClass().getSimpleName());
        MobclickAgent.onPageEnd(this.getClass().getSimpleName()); 
        MobclickAgent.onPause(this);
	}

	/**
	 * 页面销毁时取消订阅
	 */
	public void addSubscription(Subscription subscription) {
		// The subscription is kept until onDestroy; with RxJava's CompositeSubscription, anything
		// added after that unsubscribe is unsubscribed at once.
		subscriptions.add(subscription);
	}

	public void collectSubscription(Subscription subscription) {
		addSubscription(subscription);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		isDestory = true;
		subscriptions.unsubscribe();

		// Each non-null request is cancelled, then the shared list is cleared so it holds no
		// references to them.
		if (!mRequests.isEmpty()) {
			for (Request<?> request : mRequests) {
				if (request != null) {
					request.cancel();
					LogUtil.w(BaseFragmentActivity.TAG, "--- 取消了一条Volley Request ---");
				}
			}
			mRequests.clear();
		}
		
		baseErrorListener = null;
		manager = null;
		
		System.gc();
	}

	/**
	 * Returns the right button only when isRightShow is true and null otherwise, so callers must
	 * check before using it.
	 */
	protected TextView initTab(String tabTitle, boolean isRightShow,
			String rightText, int titleId, int rightId) {
		TextView mRightButton = null;
		TextView mTitle = ViewFinder.findViewById(this, titleId);
		mTitle.setText(tabTitle);
		if (isRightShow) {
			mRightButton = ViewFinder.findViewById(this, rightId);
			mRightButton.setText(rightText);
			mRightButton.setVisibility(View.VISIBLE);
		}
		return mRightButton;
	}

	// initTab的其他名字
	protected TextView initTitleBar(String tabTitle, boolean isRightShow,
			String rightText, int titleId, int rightId) {
		return initTab(tabTitle, isRightShow, rightText, titleId, rightId);
	}

	/**
	 * Same as initTab.
	 */
	protected TextView initHeader(String tabTitle, boolean isRightShow,
			String rightText, int titleId, int rightId) {
		return initTab(tabTitle, isRightShow, rightText, titleId, rightId);
	}

	protected TextView initHeadView(String tabTitle, boolean isRightShow,
			String rightText, int titleId, int rightId) {
		return initTab(tabTitle, isRightShow, rightText, titleId, rightId);
	}

	protected TextView setupHeader(String tabTitle, boolean isRightShow,
			String rightText, int titleId, int rightId) {
		return initTab(tabTitle, isRightShow, rightText, titleId, rightId);
	}
	
	 /**
	  * 设置基础的错误监听器
	  */
	 public Response.ErrorListener getErrorListener(boolean isShowToast){
		 // A new listener is created on each call and also stored in baseErrorListener.
		 baseErrorListener = new FailListener(isShowToast);
		 return baseErrorListener;
	 }

	 public Response.ErrorListener createErrorListener(boolean isShowToast){
		 return getErrorListener(isShowToast);
	 }
	 
	 /**
	  * Shows a toast only when isShowToast is set; it uses the error's own message when non-empty
	  * and otherwise the generic error_no_netWord text.
	  */
	 class FailListener implements Response.ErrorListener {
		 private boolean isShowToast;
		 public FailListener(boolean type){
			 isShowToast = type;
		 }
	
		@Override
		public void onErrorResponse(VolleyError error) {
			if(isShowToast){
				ToastUtil.show((error != null && !TextUtils.isEmpty(error.getErrMsg())) ? error.getErrMsg() : res.getString(R.string.error_no_netWord));
			}
		}
		
	}
	 
	 // 上传信息转换为JSON
	 public String upyunBeanToJson(UpyunBean upy){
		 // The output is an outer array holding one inner array [url, content or "", width,
		 // height], for example [["u","",640,480]].
		 JSONArray upys = new JSONArray();

		 JSONArray upyObj = new JSONArray();
		 upyObj.put(upy.getUrl());
		 upyObj.put(TextUtils.isEmpty(upy.getContent()) ? "" : upy.getContent());
		 upyObj.put(upy.getImage_width());
		 upyObj.put(upy.getImage_height());
		 upys.put(upyObj);
		 return upys.toString();
	 }

	 public String toPicJson(UpyunBean upy){
		 return upyunBeanToJson(upy);
	 }
	 
	 // 是否登陆
	 public boolean isAlreadyLogined() {
			// Besides returning false when the sso value is empty, this opens LoginActivity as a
			// side effect.
			boolean flag = true;
			if (TextUtils.isEmpty(UIApplication.mSharePreference.get("sso"))) {
				flag = false;
				Intent intent = new Intent(this, LoginActivity.class);
				startActivity(intent);
			}
			return flag;
		}
	/**
	 * The same check as isAlreadyLogined, but it never opens the login screen.
	 */
	public boolean isAlreadyLoginedNoDialog() {
			return (!TextUtils.isEmpty(UIApplication.mSharePreference.get("sso")));
	}

	// isAlreadyLogined的其他名字: 未登录时打开登录页并返回false
	public boolean checkLogin() {
		return isAlreadyLogined();
	}

	/**
	 * Same as isAlreadyLogined, including opening LoginActivity when not logged in.
	 */
	public boolean isLoggedIn() {
		return isAlreadyLogined();
	}
	
	/**
	 * Tags the request, records it so onDestroy can cancel it, then queues it on the shared Volley
	 * queue.
	 */
	public void addRequest(String tag, Request<?> request){
		request.setTag(tag);
		mRequests.add(request);
		VolleyDao.getRequestQueue().add(request);
	}

	public void addQueue(String tag, Request<?> request){
		addRequest(tag, request);
	}
	
	/**
	 * A null view hides nothing, though the manager is still fetched.
	 */
	public void hideKeyword(View view){
		if(manager == null){
			manager = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
		}
		if(view != null){
			manager.hideSoftInputFromWindow(view.getWindowToken(),0);
		}
	}
	
	public void hideKeyword(){
		if(manager == null){
			manager = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
		}
		// Without a focused view there is no window token to use, so nothing is hidden.
		if(manager != null && getCurrentFocus() != null){
			manager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),0);
		}
	}

	public void hideKeyboard(){
		hideKeyword();
	}

	/** 显示键盘(切换软键盘) */
	public void showKeyword(){
		if(manager == null){
			manager = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
		}
		// toggleSoftInput flips the keyboard state, so calling this while the keyboard is already
		// shown can hide it.
		manager.toggleSoftInput(0, InputMethodManager.HIDE_IMPLICIT_ONLY);
	}
	
	public void initTitleViewForNoRight(String title){
		// Works only in layouts that contain a head_title TextView.
		TextView mTitle = ViewFinder.findViewById(this, R.id.head_title);
		mTitle.setText(title);
	}

}
