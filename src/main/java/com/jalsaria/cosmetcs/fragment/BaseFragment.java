/*
 * Base for the app's fragments: it records each Volley request it queues and cancels them all in
 * onDestroy, checks login through the stored sso value, and hides the soft keyboard. Subclasses
 * call addRequest rather than adding to the queue directly, so their requests are cancelled along
 * with the fragment.
 */
package com.jalsaria.cosmetcs.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.android.volley.Request;
import com.android.volley.VolleyDao;
import com.jalsaria.cosmetics.user.base.LoginActivity;
import com.jalsaria.cosmetics.UIApplication;
import com.jalsaria.cosmetics.util.LogUtil;
import com.jalsaria.cosmetics.util.SharePreferenceUtil;

import java.util.ArrayList;
import java.util.List;

public class BaseFragment extends Fragment {

    private static final String TAG = "BaseFragment";

    /**
     * Set in onAttach, so it is null until the fragment is attached.
     */
    public Resources res;

    /**
     * Holds every request passed to addRequest until onDestroy cancels and clears them.
     */
    public List<Request<?>> mRequests = new ArrayList<Request<?>>();

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        res = getResources();
    }

    /**
     * 添加一个Request到队列
     *
     * @param tag
     * @param request
     */
    public void addRequest(String tag, Request<?> request) {
        // The tag is set before queueing, so the request already carries it once it is in the
        // queue.
        request.setTag(tag);
        mRequests.add(request);
        VolleyDao.getRequestQueue().add(request);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mRequests != null && !mRequests.isEmpty()) {
            for (Request<?> request : mRequests) {
                if (request != null) {
                    // Volley does not deliver responses to a cancelled request's listener, so
                    // subclass callbacks do not run against a destroyed fragment.
                    request.cancel();
                    LogUtil.w(TAG, "--- 取消了一条Volley Request ---");
                }
            }
            mRequests.clear();
        }
        System.gc();
    }

    /**
     * @return 已登录返回true，否则跳转登录页并返回false
     * @Title: isAlreadyLogined
     * @Description: 判断用户是否已经登陆过..
     */
    public boolean isAlreadyLogined() {
        // An empty sso triggers a reload of the shared preference wrapper from the application and
        // a second read; the user is sent to LoginActivity only if the value is still empty.
        String SSO = UIApplication.mSharePreference.get("sso");
        if (TextUtils.isEmpty(SSO)) {
            UIApplication.mSharePreference = SharePreferenceUtil.getInstance(UIApplication.getInstance());
            SSO = UIApplication.mSharePreference.get("sso");
        }
        // Logs only whether the token is present, never its value.
        LogUtil.w(TAG, "--- SSO --- " + (TextUtils.isEmpty(SSO) ? "empty" : "present"));
        if (TextUtils.isEmpty(UIApplication.mSharePreference.get("sso"))) {
            Intent intent = new Intent(getActivity(), LoginActivity.class);
            startActivity(intent);
            return false;
        } else
            return true;
    }

    InputMethodManager manager;

    /**
     * @Title: hideKeyword()
     * @Description: 隐藏键盘
     */
    public void hideKeyword() {
        // The InputMethodManager is looked up once and cached for both overloads.
        if (manager == null)
            manager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        // Does nothing when no view in the activity has focus.
        if (manager != null && getActivity().getCurrentFocus() != null)
            manager.hideSoftInputFromWindow(getActivity().getCurrentFocus().getWindowToken(), 0);
    }

    public void hideKeyword(View view) {
        if (manager == null)
            manager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        // Uses the given view's window token, so it works even when nothing has focus.
        if (view != null)
            manager.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }
}
