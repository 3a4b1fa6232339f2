/*
 * Shared base for the app's fragments. It hands Rx subscriptions to the host activity when that
 * host is one of the two base activity types, and it caches Resources once attached. It checks
 * login through the stored "sso" preference, opening the login screen when the value is missing.
 * It also hides the soft keyboard through a lazily fetched InputMethodManager.
 */
package com.jalsaria.cosmetics.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.jalsaria.cosmetics.BaseAppCompatFragmentActivity;
import com.jalsaria.cosmetics.BaseSwipeBackFragmentActivity;
import com.jalsaria.cosmetics.UIApplication;
import com.jalsaria.cosmetics.util.AppPrefs;
import com.jalsaria.cosmetics.util.Logger;
import com.jalsaria.cosmetics.user.base.LoginAndRegisterActivity;

import rx.Subscription;

public class BaseFragment extends Fragment {


    public boolean isDataLoaded;
    public Resources resources;

    /**
     * If the host is neither base activity type, the subscription is not recorded anywhere.
     */
    public void addSubscription(Subscription s) {
        if (getActivity() instanceof BaseAppCompatFragmentActivity) {
            BaseAppCompatFragmentActivity activity = (BaseAppCompatFragmentActivity) getActivity();
            activity.addSubscription(s);
        } else if (getActivity() instanceof BaseSwipeBackFragmentActivity) {
            BaseSwipeBackFragmentActivity activity = (BaseSwipeBackFragmentActivity) getActivity();
            activity.addSubscription(s);
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Filled on attach, so resources is null until then.
        resources = getResources();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        System.gc();
    }


    /**
     * @return boolean
     * @description 检测是否登陆
     */
    public boolean checkLogin() {
        String sso = UIApplication.prefs.getString("sso");
        // An empty value may come from a stale prefs object, so prefs is rebuilt from the
        // application and read once more before deciding.
        if (TextUtils.isEmpty(sso)) {
            UIApplication.prefs = AppPrefs.getInstance(UIApplication.getInstance());
            sso = UIApplication.prefs.getString("sso");
        }

        Logger.info("BaseFragment", "--- SSO present --- " + !TextUtils.isEmpty(sso));
        // If the value is still empty after the reload, the login screen is opened and false is
        // returned, so callers should stop their action.
        if (TextUtils.isEmpty(UIApplication.prefs.getString("sso"))) {
            startActivity(new Intent(getActivity(), LoginAndRegisterActivity.class));
            return false;
        } else {
            return true;
        }
    }

    private InputMethodManager inputMethodManager;

    public void hideSoftInput() {
        // Fetched once and cached for both hideSoftInput variants.
        if (inputMethodManager == null)
            inputMethodManager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        // Nothing is hidden when no view in the window has focus, since the window token comes
        // from the focused view.
        if (inputMethodManager != null && getActivity().getCurrentFocus() != null) {
            inputMethodManager.hideSoftInputFromWindow(getActivity().getCurrentFocus().getWindowToken(), 0);
        }
    }

    /**
     * 隐藏指定 view 的软键盘
     */
    public void hideSoftInput(View view) {
        if (inputMethodManager == null)
            inputMethodManager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (view != null)
            inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

}
