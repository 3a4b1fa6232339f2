/*
 * Base swipe-back activity that keeps shared per-screen state and helpers for subclasses. It
 * records Volley requests and Rx subscriptions so onDestroy can cancel them all, and it reports
 * page start and end to analytics in onResume and onPause. Login checks read an "sso" value from
 * shared preferences, and the first variant opens LoginActivity when it is empty. Keyboard, title
 * and toolbar helpers sit alongside many alias methods that only forward to one implementation.
 */
package com.jalsaria.cosmetics;

import android.content.Intent;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.view.WindowCompat;
import android.support.v7.widget.Toolbar;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyDao;
import com.android.volley.VolleyError;
import com.jalsaria.cosmetics.entity.UpyunBean;
import com.jalsaria.cosmetics.swipeback.SwipeBackActivity;
import com.jalsaria.cosmetics.user.base.LoginActivity;
import com.jalsaria.cosmetics.util.DisplayUtil;
import com.jalsaria.cosmetics.util.LogUtil;
import com.jalsaria.cosmetics.util.SharePreferenceUtil;
import com.jalsaria.cosmetics.util.ToastUtil;
import com.jalsaria.cosmetics.util.ViewFinder;
import com.jalsaria.cosmetics.view.TitleBar;
import com.umeng.analytics.MobclickAgent;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

import rx.Subscription;
import rx.subscriptions.CompositeSubscription;

public class BaseSwipeBackFragmentActivity extends SwipeBackActivity {
    public static final String TAG = "BaseFragmentActivity";
    /**
     * Set in onDestroy together with dataLoaded, which despite its name also only means the page
     * was destroyed.
     */
    boolean isDestory = false;
    /**
     * 键盘输入法
     */
    InputMethodManager mManager;
    /**
     * res and resources point to the same object and stay null until onCreate has run.
     */
    public Resources res;
    public Resources resources;
    private TitleBar titleBar;
    /**
     * Unsubscribed in onDestroy. In RxJava 1 a subscription added after that is unsubscribed at
     * once.
     */
    protected CompositeSubscription subscriptions = new CompositeSubscription();

    public Toolbar mToolbar;

    /** 自己布局里带Toolbar的页面用的Toolbar(由页面自己赋值) */
    public Toolbar toolbar;

    /** 布局的根view, setContentView之后可用 */
    public View rootView;

    /** 页面已销毁, 与isDestory同时置位 */
    public boolean dataLoaded = false;

    /**
     * requestList and requests are the same list. addRequest only adds to it, and onDestroy
     * cancels every entry.
     */
    public List<Request<?>> mRequests = new ArrayList<Request<?>>();

    /** 请求列表的其他名字(同一个List) */
    public List<Request<?>> requestList = mRequests;
    public List<Request<?>> requests = mRequests;

    @Override
    protected void onCreate(Bundle arg0) {
        // Window features must be requested before super.onCreate and setContentView, otherwise
        // Android throws.
        if (isActionBarOverlay()) {
            getWindow().requestFeature(WindowCompat.FEATURE_ACTION_BAR_OVERLAY);
        }
        super.onCreate(arg0);
        // Edge size for the swipe-back gesture, set once the base onCreate has run.
        getSwipeBackLayout().setEdgeSize(50);
        res = getResources();
        resources = res;
    }

    /**
     * False unless a subclass overrides this or hasCustomActionBar, so no overlay is requested by
     * default.
     */
    public boolean isActionBarOverlay() {
        return hasCustomActionBar();
    }

    /** isActionBarOverlay的另一个名字 */
    public boolean hasCustomActionBar() {
        return false;
    }

    /** 是否允许右滑返回 */
    public void initWindowStyle(boolean swipeBackEnabled) {
        setSwipeBackEnable(swipeBackEnabled);
    }

    @Override
    public void onContentChanged() {
        super.onContentChanged();
        // Runs after each setContentView. rootView becomes the first child of the content frame,
        // or the frame itself if it has no children.
        ViewGroup content = (ViewGroup) findViewById(android.R.id.content);
        if (content != null) {
            rootView = content.getChildCount() > 0 ? content.getChildAt(0) : content;
        }
    }

    /** 返回键(Home)的图标 */
    public int getHomeIndicator() {
        return android.support.v7.appcompat.R.drawable.abc_ic_ab_back_material;
    }

    public void findToolbar() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            WindowManager.LayoutParams localLayoutParams = getWindow().getAttributes();
            // ORs the translucent-status flag into the current flags so the existing ones are
            // kept.
            localLayoutParams.flags = (WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS | localLayoutParams.flags);
        }
        mToolbar = (Toolbar) ViewFinder.findViewById(this, R.id.toolbar);
        setSupportActionBar(mToolbar);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Home finishes the screen, but the event is still passed to super.
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    public void changeStatusBarWhenKITKAT() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS,
                    WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION,
                    WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        }
    }

    public int getStatusBarHeight() {
        int statusBarHeight = 0;
        try {
            // Reads the framework's internal dimen id by reflection. Any failure is caught and the
            // method returns 0.
            Class<?> c = Class.forName("com.android.internal.R$dimen");
            Object obj = c.newInstance();
            Field field = c.getField("status_bar_height");
            int x = Integer.parseInt(field.get(obj).toString());
            statusBarHeight = getResources().getDimensionPixelSize(x);
        } catch (Exception e1) {
            e1.printStackTrace();
        }
        return statusBarHeight;
    }

    public int getActionBarHeight() {
        // Fixed 45 dp converted to pixels for this screen's density.
        return DisplayUtil.dip2px(this, 45);
    }

    public SpannableString getActionBarTitle(String actionBarTitle) {
        SpannableString s = new SpannableString(actionBarTitle);
        return s;
    }

    @Override
    protected void onResume() {
        super.onResume();
        LogUtil.i(TAG, "onResume " + getClass().getSimpleName());
        MobclickAgent.onPageStart(getClass().getSimpleName());
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        LogUtil.i(TAG, "onPause " + getClass().getSimpleName());
        MobclickAgent.onPageEnd(getClass().getSimpleName());
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        isDestory = true;
        dataLoaded = true;
        // Teardown order: Rx subscriptions, then every tracked Volley request, then the soft
        // keyboard.
        subscriptions.unsubscribe();
        if (mRequests != null && !mRequests.isEmpty()) {
            for (Request<?> request : mRequests) {
                request.cancel();
                LogUtil.w(TAG, "--- 取消了一条Volley Request ---");
            }
        }
        hideKeyword();
        System.gc();
    }

    protected TextView initTab(String pTitle, boolean pShowRightText, String pRightText,
                               int titleResId, int rightResId) {

        TextView tvTab = (TextView) findViewById(titleResId);
        tvTab.setText(pTitle);
        TextView mRightText = null;
        if (pShowRightText) {
            mRightText = (TextView) findViewById(rightResId);
            mRightText.setText(pRightText);
            mRightText.setVisibility(View.VISIBLE);
        }
        return mRightText;
    }

    public Response.ErrorListener getErrorListener(final boolean isShowToast) {
        Response.ErrorListener baseErrorListener = new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                // Silent when isShowToast is false. Otherwise it shows the error's message, or a
                // fixed network text when that message is missing or empty.
                if (isShowToast) {
                    ToastUtil.show(
                            error != null && !TextUtils.isEmpty(error.getErrMsg()) ? error
                                    .getErrMsg()
                                    : "网络不给力");
                }
            }
        };
        return baseErrorListener;
    }

    /**
     * Wraps one four-item array in an outer array. Example: url "a.jpg", null content, 640 and 480
     * give [["a.jpg","",640,480]].
     */
    public String upyunBeanToJson(UpyunBean bean) {
        JSONArray _toJson = new JSONArray();
        JSONArray toJson = new JSONArray();
        toJson.put(bean.getUrl());
        toJson.put(TextUtils.isEmpty(bean.getContent()) ? "" : bean.getContent());
        toJson.put(bean.getImage_width());
        toJson.put(bean.getImage_height());
        _toJson.put(toJson);
        return _toJson.toString();
    }

    public String toJson(UpyunBean bean) {
        return upyunBeanToJson(bean);
    }

    public String toImageJson(UpyunBean bean) {
        return upyunBeanToJson(bean);
    }

    /**
     * 检查用户是否登录
     *
     * @return boolean true:登录,false:未登录
     */
    public boolean isAlreadyLogined() {
        // If the cached preference returns no sso, it reloads the preference instance and reads
        // again. Only if it is still empty does it open LoginActivity and return false.
        String sso = UIApplication.mSharePreference.get("sso");
        if (TextUtils.isEmpty(sso)) {
            UIApplication.mSharePreference = SharePreferenceUtil
                    .getInstance(UIApplication.getInstance());
            sso = UIApplication.mSharePreference.get("sso");
        }
        LogUtil.w(TAG, "--- SSO present --- " + !TextUtils.isEmpty(sso));
        if (TextUtils.isEmpty(sso)) {
            // 跳转到登录页面

            Intent intent = new Intent(BaseSwipeBackFragmentActivity.this, LoginActivity.class);

            startActivity(intent);
            return false;
        }
        return true;
    }

    /**
     * 检查用户是否登录,不会弹出登录窗口,不会阻断操作的情况下判断用户是否登录
     *
     * @return boolean true:登录,false:未登录
     */
    public boolean isAlreadyLoginedNoDialog() {
        // Reads only the cached preference, with no reload and no navigation.
        return !TextUtils.isEmpty(UIApplication.mSharePreference.get("sso"));
    }

    // isAlreadyLogined的其他名字: 未登录时打开登录页并返回false
    public boolean checkLogin() {
        // Same as the methods below: they open the login page and return false when not logged in.
        return isAlreadyLogined();
    }

    public boolean ensureLogin() {
        return isAlreadyLogined();
    }

    public boolean isLoggedIn() {
        return isAlreadyLogined();
    }

    /** 只判断是否登录, 不打开登录页 */
    public boolean isLogin() {
        return isAlreadyLoginedNoDialog();
    }

    /**
     * 页面销毁时取消订阅
     */
    public void addSubscription(Subscription subscription) {
        subscriptions.add(subscription);
    }

    // addSubscription的其他名字
    public void manageSubscription(Subscription subscription) {
        addSubscription(subscription);
    }

    public void registerSubscription(Subscription subscription) {
        addSubscription(subscription);
    }

    public void collectSubscription(Subscription subscription) {
        addSubscription(subscription);
    }

    /**
     * 添加请求句柄
     *
     * @param pTag
     * @param pRequest
     */
    public void addRequest(String pTag, Request<?> pRequest) {
        // The tag is set before queueing, and the request is tracked so onDestroy can cancel it.
        pRequest.setTag(pTag);
        mRequests.add(pRequest);
        VolleyDao.getRequestQueue().add(pRequest);
    }

    /**
     * 隐藏键盘
     *
     * @param pView 点击关闭键盘的控件
     */
    public void hideKeyword(View pView) {
        // The InputMethodManager is looked up once and reused by every keyboard helper.
        if (mManager == null) {
            mManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        }

        // A null view does nothing.
        if (pView != null) mManager.hideSoftInputFromWindow(pView.getWindowToken(), 0);
    }

    /**
     * 隐藏键盘
     */
    public void hideKeyword() {
        if (mManager == null) {
            mManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        }

        // Needs a focused view for its window token, and does nothing when nothing has focus.
        if (mManager != null && getCurrentFocus() != null)
            mManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
    }

    // hideKeyword的其他名字
    public void hideSoftInput() {
        hideKeyword();
    }

    public void hideInputMethod() {
        hideKeyword();
    }

    /** 离开页面前收起键盘 */
    public void cancelCountDownOnExit() {
        hideKeyword();
    }

    /** 分享弹窗之前收起键盘 */
    public void prepareShare() {
        hideKeyword();
    }

    /**
     * 显示键盘
     */
    public void showKeyword() {
        if (mManager == null) {
            mManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        }
        // This is a toggle, so calling it while the keyboard is visible can hide it.
        mManager.toggleSoftInput(0, InputMethodManager.HIDE_IMPLICIT_ONLY);
    }

    // showKeyword的其他名字
    public void showSoftKeyboard() {
        showKeyword();
    }

    public void showKeyboard() {
        showKeyword();
    }

    public TitleBar getTitleBar() {
        // Created lazily once, with back enabled, so every title setter works on the same bar.
        if (titleBar == null) {
            titleBar = new TitleBar(this);
            titleBar.setBackEnabled(true);
        }
        return titleBar;
    }

    public void setTitleText(String title) {
        getTitleBar().setTitle(title);
    }

    // setTitleText的其他名字
    public void initTitle(String title) {
        setTitleText(title);
    }

    public void setToolbarTitle(String title) {
        setTitleText(title);
    }

    public void setTopTitle(String title) {
        setTitleText(title);
    }

    public void initTitleViewForNoRight(String titleStr) {
        // Needs a head_title view in the current layout, or tv is null.
        TextView tv = (TextView) this.findViewById(R.id.head_title);
        tv.setText(titleStr);
    }
}
