/*
 * Runs phone-and-password login and WeChat, Weibo and QQ login against the user service, then
 * loads the user's profile and announces success. Password login posts the credentials, stores the
 * returned sso in shared preferences and calls doHttpGetUserInfo. A platform tap goes through a
 * ThirdLoginDao authorization, then thirdLoginListener, doQuickLogin and handleJson, which stores
 * the sso and calls doHttpGetUserInfo as well. The loading dialog is shown and hidden through
 * mHandler messages 0 and 1, and every request is kept in mRequests. closeLogin must come last,
 * because it nulls the context and the dialog.
 */
package com.jalsaria.cosmetics.dao;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.View;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyDao;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.google.gson.Gson;
import com.jalsaria.cosmetics.R;
import com.jalsaria.cosmetics.UIApplication;
import com.jalsaria.cosmetics.dialog.LoadDialog;
import com.jalsaria.cosmetics.entity.Asynchroniztion;
import com.jalsaria.cosmetics.entity.ThirdLoginEntity;
import com.jalsaria.cosmetics.entity.UserInfo;
import com.jalsaria.cosmetics.entity.event.MainCosmeticsEvent;
import com.jalsaria.cosmetics.net.VolleyRequestParams;
import com.jalsaria.cosmetics.util.LogUtil;
import com.jalsaria.cosmetics.util.MD5Util;
import com.jalsaria.cosmetics.util.RxBus;
import com.jalsaria.cosmetics.util.ToastUtil;
import com.jalsaria.cosmetics.util.Utility;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginDao {

    private Context context;
    private LoadDialog loadDialog;
    private Resources res;
    /**
     * One helper per platform. Each tap replaces it with a new instance, and closeLogin tears all
     * three down.
     */
    private ThirdLoginDao wechatLogic;
    private ThirdLoginDao qqLogic;
    private ThirdLoginDao weiboLogic;

    /**
     * Keeps the resources so later callbacks can build toast text without going back to the
     * context.
     */
    public LoginDao(Context ct) {
        this.context = ct;
        loadDialog = new LoadDialog(ct);
        res = ct.getResources();
    }

    /**
     * Runs its teardown steps in order. It destroys the platform helpers, drops queued dialog
     * messages, then cancels every tracked request so that no response callback arrives later. Any
     * exception is swallowed, so the dialog is still dismissed.
     */
    public void closeLogin() {
        try {
            ThirdLoginDao.loginDaoDestory(wechatLogic);
            ThirdLoginDao.loginDaoDestory(qqLogic);
            ThirdLoginDao.loginDaoDestory(weiboLogic);
            wechatLogic = null;
            qqLogic = null;
            weiboLogic = null;
            // Passing null removes every pending show and dismiss message, so none of them runs
            // after teardown.
            mHandler.removeCallbacksAndMessages(null);
            if (!mRequests.isEmpty()) {
                for (Request<?> request : mRequests) {
                    request.cancel();
                }
            }
        } catch (Exception e) {
        }
        if (loadDialog.isShowing()) {
            loadDialog.dismiss();
        }
        // After this point the instance can't start another login. mHandler's null check makes any
        // late message do nothing.
        loadDialog = null;
        context = null;
    }

    /**
     * Checks the input in order: empty name, a name that isn't a phone number, then empty
     * password. The first failure shows its toast and no request is sent. Example: name "abc"
     * fails the phone check and shows bind_count_input_tel.
     */
    public void doLogin(final String name, final String pwd) {

        if (TextUtils.isEmpty(name)) {
            ToastUtil.show(res.getString(R.string.change_pohne));
        } else if (!Utility.isTelephoneNumber(name)) {
            ToastUtil.show(res.getString(R.string.bind_count_input_tel));
        } else if (TextUtils.isEmpty(pwd)) {
            ToastUtil.show(res.getString(R.string.bind_count_input_pwd));
        } else {
            // Shown directly rather than through mHandler. It stays up until the profile call or a
            // failure branch dismisses it.
            loadDialog.show();

            StringRequest request = new StringRequest(
                    Request.Method.POST,
                    "https://user.beautyapp.example/api/user/login/",
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            // isResultUnableData being true means the body is unusable, so the
                            // login error is shown.
                            if (!VolleyRequestParams
                                    .isResultUnableData(response)) {
                                Gson gson = new Gson();
                                Asynchroniztion asyn = gson.fromJson(response,
                                        Asynchroniztion.class);
                                // Gson returns null for an empty body, which lands in the error
                                // branch.
                                if (asyn != null) {
                                    // Stored before the profile call, because doHttpGetUserInfo
                                    // reads the sso back from preferences to attach it to the
                                    // UserInfo.
                                    UIApplication.mSharePreference.put("sso",
                                            asyn.getSso());
                                    // The dialog is left open here. The profile response dismisses
                                    // it with message 1.
                                    doHttpGetUserInfo();
                                } else {
                                    ToastUtil.show(res
                                            .getString(R.string.error_login));
                                    loadDialog.dismiss();
                                }
                            } else {
                                ToastUtil.show(res.getString(R.string.error_login));
                                loadDialog.dismiss();
                            }
                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    loadDialog.dismiss();
                    ToastUtil.show(Utility.getStringByError(error));
                }
            }) {
                @Override
                protected Map<String, String> getParams()
                        throws AuthFailureError {
                    Map<String, String> params = new HashMap<String, String>();
                    params.put("mobile", name);
                    // The password is sent as its MD5 hash, not as typed.
                    params.put("password", MD5Util.getMD5Str(pwd));
                    return params;
                }
            };
            request.setTag("LoginDao_doLogin");
            // Tracked so that closeLogin can cancel it if the screen closes mid-request.
            mRequests.add(request);
            VolleyDao.getRequestQueue().add(request);
        }
    }

    /**
     * Fetches the profile for the stored session using Volley's default method for a URL-only
     * StringRequest, which is GET. The URL is built by the shared VolleyRequestParams instance. It
     * serves both login paths, and errors go to the shared errorListener.
     */
    public void doHttpGetUserInfo() {
        VolleyRequestParams params = VolleyRequestParams.getInstance();
        params.setHost("https://user.beautyapp.example/api/my/getinfo/");
        StringRequest myUserSR = new StringRequest(params.getUrl(),
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // Dismissal is sent first, so the dialog closes for both usable and
                        // unusable responses.
                        mHandler.sendEmptyMessage(1);
                        if (!VolleyRequestParams
                                .isResultUnableData(response)) {
                            Gson gson = new Gson();
                            UserInfo mUserInfo = gson.fromJson(response,
                                    UserInfo.class);
                            // The sso comes from preferences, written by doLogin or handleJson
                            // just before this call.
                            mUserInfo.setSso(UIApplication.mSharePreference
                                    .get("sso"));
                            UIApplication.getInstance().setUseInfo(mUserInfo);
                            // The same success event goes to both EventBus and RxBus, so
                            // subscribers on either bus are notified.
                            EventBus.getDefault()
                                    .post(new MainCosmeticsEvent(
                                            MainCosmeticsEvent.LOGINSUCESS,
                                            "main_login_sucess"));
                            RxBus.post(new MainCosmeticsEvent(MainCosmeticsEvent.LOGINSUCESS, "main_login_sucess"));
                            ToastUtil.show(res
                                    .getString(R.string.login_suc));
                            // The hosting screen is finished only when the context is a
                            // FragmentActivity. Otherwise it stays open after the success toast.
                            if (context instanceof FragmentActivity) {
                                ((FragmentActivity) context).finish();
                            }
                        } else {
                            ToastUtil.show(res.getString(R.string.error_no_data));
                        }
                    }
                }, errorListener);
        myUserSR.setTag("LoginDao_doHttpGetUserInfo");
        mRequests.add(myUserSR);
        VolleyDao.getRequestQueue().add(myUserSR);
    }

    /**
     * Every request this instance sends is appended here so that closeLogin can cancel it.
     */
    public List<Request<?>> mRequests = new ArrayList<Request<?>>();

    /**
     * What 0 shows the loading dialog and what 1 dismisses it. Because the Handler is created
     * without a Looper, it runs on the creating thread's looper.
     */
    @SuppressLint("HandlerLeak")
    public Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            if (loadDialog != null) {
                if (msg.what == 0) {
                    loadDialog.show();
                } else if (msg.what == 1) {
                    loadDialog.dismiss();
                }
            }
        }
    };

    /**
     * Shared by the profile and quick-login requests. It hides the dialog and shows the error's
     * text.
     */
    private Response.ErrorListener errorListener = new Response.ErrorListener() {
        @Override
        public void onErrorResponse(VolleyError error) {
            mHandler.sendEmptyMessage(1);
            ToastUtil.show(Utility.getStringByError(error));
        }
    };

    /**
     * A null entity shows an error and sends nothing. Otherwise the entity is serialized to JSON
     * once and posted as "userinfo" together with its "type". handleJson then takes over the
     * response.
     */
    private void doQuickLogin(final ThirdLoginEntity thirdLoginEntity) {
        if (thirdLoginEntity == null) {
            ToastUtil.show(res.getString(R.string.error_no_msg));
            return;
        }
        final String json = new Gson().toJson(thirdLoginEntity);
        // Shows the dialog through the handler. Message 1 in one of the later branches or in
        // errorListener hides it.
        mHandler.sendEmptyMessage(0);
        StringRequest request = new StringRequest(
                Request.Method.POST,
                "https://user.beautyapp.example/api/appopenuser/quicklogin/",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        if (!VolleyRequestParams
                                .isResultUnableData(response)) {
                            handleJson(response, thirdLoginEntity);
                        } else {
                            ToastUtil.show(res.getString(R.string.error_no_msg));
                            mHandler.sendEmptyMessage(1);
                        }
                    }
                }, errorListener) {
            @Override
            protected Map<String, String> getParams()
                    throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                params.put("type", thirdLoginEntity.getType());
                LogUtil.i("quicklogin", "json == " + json);
                params.put("userinfo", json);
                return params;
            }
        };

        request.setTag("LoginDao_doQuickLogin");
        mRequests.add(request);
        VolleyDao.getRequestQueue().add(request);
    }

    /**
     * Reads only the "sso" field. optString returns an empty string when the field is missing, so
     * a missing or blank sso shows an error and hides the dialog. Malformed JSON ends in the catch
     * block with the same result. A non-empty sso is stored and the profile is fetched.
     */
    private void handleJson(String response, final ThirdLoginEntity thirdLoginEntity) {
        try {
            JSONObject json = new JSONObject(response);
            if (json != null) {
                String sso = json.optString("sso");
                if (TextUtils.isEmpty(sso)) {
                    ToastUtil.show(res.getString(R.string.error_no_msg));
                    mHandler.sendEmptyMessage(1);
                } else {
                    UIApplication.mSharePreference.put(
                            "sso", sso);
                    doHttpGetUserInfo();
                }
            }
        } catch (JSONException e) {
            ToastUtil.show(res.getString(R.string.error_no_msg));
            mHandler.sendEmptyMessage(1);
            e.printStackTrace();
        }
    }

    /**
     * 给微信，微博，qq空间的点击事件
     *
     * @param weichat
     * @param weibo
     * @param qqzone
     */
    public void initViewforClickListener(View weichat, View weibo, View qqzone) {
        // Each view starts only its own platform's flow. All three views must be non-null.
        weichat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                doWeixinLogin();
            }
        });
        weibo.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                doWeiboLogin();
            }
        });

        qqzone.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                doQQZoneLogin();
            }
        });
    }

    /**
     * 使用微信登陆
     */
    public void doWeixinLogin() {

        // Any account already authorized is removed first, so a fresh authorization runs instead
        // of reusing the cached session.
        if (ShareSDK.getPlatform(Wechat.NAME).isValid()) {
            ShareSDK.getPlatform(Wechat.NAME).removeAccount();
        }
        wechatLogic = new ThirdLoginDao(context);
        // WeChat gets a newly constructed platform and a true flag. Weibo and QQ use the
        // registered ShareSDK instance with false.
        Platform plat_ = new Wechat(context);
        wechatLogic.authorize(plat_, true);
        // The same listener, set through setWechatLogin, receives the result for every platform
        // and passes it to doQuickLogin.
        wechatLogic.setWechatLogin(thirdLoginListener);
    }

    /**
     * 使用新浪微博登陆
     */
    public void doWeiboLogin() {
        if (ShareSDK.getPlatform(SinaWeibo.NAME).isValid()) {
            ShareSDK.getPlatform(SinaWeibo.NAME).removeAccount();
        }
        weiboLogic = new ThirdLoginDao(context);
        Platform weiboPlat = ShareSDK
                .getPlatform(SinaWeibo.NAME);
        weiboLogic.authorize(weiboPlat, false);
        weiboLogic.setWechatLogin(thirdLoginListener);
    }

    /**
     * 使用QQZone登陆
     */
    public void doQQZoneLogin() {

        if (ShareSDK.getPlatform(QQ.NAME).isValid()) {
            ShareSDK.getPlatform(QQ.NAME).removeAccount();
        }
        qqLogic = new ThirdLoginDao(context);
        Platform qqPlat = ShareSDK.getPlatform(QQ.NAME);
        qqLogic.authorize(qqPlat, false);
        qqLogic.setWechatLogin(thirdLoginListener);
    }

    //====处理微信、QQ、新浪微博 登陆成功之后的用户信息
    private ThirdLoginDao.IThirdLogin thirdLoginListener = new ThirdLoginDao.IThirdLogin() {
        @Override
        public void getThirdLoginSuccess(
                ThirdLoginEntity thirdLoginEntity) {
            doQuickLogin(thirdLoginEntity);
        }
    };

}
