/*
 * Shows which of QQ, Sina Weibo, WeChat and a phone number are bound to the current account, and
 * lets the user bind or unbind each one. loadBindInfo fetches a UserBindInfo, stores it in
 * bindInfo, and updateBindState renders every row from it. Row clicks go through onClick to a
 * per-platform handler. A bound platform goes confirmUnbind → requestUnbind, and an unbound one
 * starts a ThirdLoginHelper login whose callback calls requestBind. Both paths reload the info and
 * post a BIND_SUCESS event. A BIND_PHONE event on RxBus also triggers a reload.
 */
package com.jalsaria.cosmetics.user.base;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;

import com.alibaba.fastjson.JSON;
import com.jalsaria.cosmetics.BaseSwipeBackFragmentActivity;
import com.jalsaria.cosmetics.R;
import com.jalsaria.cosmetics.UIApplication;
import com.jalsaria.cosmetics.api.ErrorMessages;
import com.jalsaria.cosmetics.api.UserApi;
import com.jalsaria.cosmetics.dialog.ConfirmDialog;
import com.jalsaria.cosmetics.dialog.LoadingDialog;
import com.jalsaria.cosmetics.locale.LocaleManager;
import com.jalsaria.cosmetics.dao.ThirdLoginHelper;
import com.jalsaria.cosmetics.util.Logger;
import com.jalsaria.cosmetics.util.RxBus;
import com.jalsaria.cosmetics.util.ToastUtil;
import com.jalsaria.cosmetics.util.ViewFinder;
import com.jalsaria.cosmetics.entity.ThirdLoginEntity;
import com.jalsaria.cosmetics.entity.UserBindInfo;
import com.jalsaria.cosmetics.entity.UserInfo;
import com.jalsaria.cosmetics.entity.event.ActionEvent;
import com.jalsaria.cosmetics.entity.event.BaseEvent;
import com.jalsaria.cosmetics.entity.event.MainCosmeticsEvent;
import com.jalsaria.cosmetics.view.PasswordChangeView;

import rx.functions.Action1;

public class BindCountActivity extends BaseSwipeBackFragmentActivity implements View.OnClickListener {

    /**
     * Last successful server response, or null until one arrives. The click handlers treat null as
     * "nothing bound".
     */
    private UserBindInfo bindInfo;
    private TextView weiboText;
    private TextView weixinText;
    private TextView phoneText;
    private TextView qqText;
    private RelativeLayout changePasswordLayout;
    private RelativeLayout setPasswordLayout;
    private LinearLayout loadingLayout;

    /**
     * Each helper is created only when a login for that platform starts, so any of them may still
     * be null when onDestroy releases them.
     */
    ThirdLoginHelper weixinHelper;
    ThirdLoginHelper weiboHelper;
    ThirdLoginHelper qqHelper;

    private PasswordChangeView passwordView;
    private TextView weixinTitle;
    private TextView qqTitle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.user_base_activity_bindcount);
        ViewGroup rootView = (ViewGroup) findViewById(R.id.main);
        setTitleText(res.getString(R.string.bind_count));

        subscribeEvents();

        initViews();

        // Built on the root view group; shown by the change-password rows.
        passwordView = new PasswordChangeView(this, rootView);
        // The loading layout stays visible until this first request succeeds or fails.
        loadBindInfo();
    }

    private void initViews() {

        loadingLayout = (LinearLayout) findViewById(R.id.loading_layout);
        phoneText = (TextView) findViewById(R.id.phone_number);
        weixinText = (TextView) findViewById(R.id.weixin_bind);
        weiboText = (TextView) findViewById(R.id.weibo_bind);
        qqText = (TextView) findViewById(R.id.qq_bind);
        setPasswordLayout = (RelativeLayout) findViewById(R.id.set_password_layout);
        changePasswordLayout = (RelativeLayout) findViewById(R.id.change_password_layout);

        View weixinDriver = findViewById(R.id.weixin_drivice);
        weixinTitle = ViewFinder.find(this, R.id.weixin_title);
        qqTitle = ViewFinder.find(this, R.id.qq_title);

        findViewById(R.id.phone_title).setOnClickListener(this);
        findViewById(R.id.weibo_title).setOnClickListener(this);
        findViewById(R.id.set_password_bind).setOnClickListener(this);
        findViewById(R.id.change_password_bind).setOnClickListener(this);
        weixinTitle.setOnClickListener(this);
        qqTitle.setOnClickListener(this);

        phoneText.setOnClickListener(this);
        weixinText.setOnClickListener(this);
        weiboText.setOnClickListener(this);
        qqText.setOnClickListener(this);
        setPasswordLayout.setOnClickListener(this);
        changePasswordLayout.setOnClickListener(this);

        // Under the "zh-tw" language the WeChat and QQ titles, status texts and divider are set to
        // GONE, leaving only the phone and Weibo rows. Their listeners stay attached, but views
        // that are GONE receive no clicks.
        if ("zh-tw".equals(LocaleManager.getInstance().getLanguage())) {
            weixinDriver.setVisibility(View.GONE);
            weixinTitle.setVisibility(View.GONE);
            qqTitle.setVisibility(View.GONE);
            weixinText.setVisibility(View.GONE);
            qqText.setVisibility(View.GONE);

        }

    }

    private void subscribeEvents() {
        // Every bus object arrives here, but only BaseEvent instances are forwarded; anything else
        // is dropped after the log line.
        addSubscription(RxBus.getInstance().toObservable().subscribe(new Action1<Object>() {
            @Override
            public void call(Object o) {
                Logger.log("BaseFragmentActivity", "--- RxBus onEvent ---");

                if (o instanceof BaseEvent) {
                    onEventMainThread((BaseEvent) o);
                }
            }
        }));
    }

    /**
     * Only a MainCosmeticsEvent of type BIND_PHONE reloads the bind info; null and every other
     * event are ignored.
     */
    public void onEventMainThread(BaseEvent event) {
        if (event == null) {
            return;
        }
        if (event instanceof MainCosmeticsEvent) {
            if (((MainCosmeticsEvent) event).getType() == MainCosmeticsEvent.BIND_PHONE) {
                loadBindInfo();
            }
        }
    }

    /**
     * A platform counts as bound when its id string is non-empty. A null bindInfo leaves the rows
     * as they were.
     */
    private void updateBindState(UserBindInfo bindInfo) {
        if (bindInfo != null) {
            setBindText(qqText, !TextUtils.isEmpty(bindInfo.getQq()));
            setBindText(weiboText, !TextUtils.isEmpty(bindInfo.getSina()));
            setBindText(weixinText, !TextUtils.isEmpty(bindInfo.getWeixin()));
            setBindText(phoneText, !TextUtils.isEmpty(bindInfo.getMobile()));

            // The phone row also decides which password row is visible: a bound phone shows
            // "change password", and an unbound phone shows "set password".
            boolean isPhoneBound = !TextUtils.isEmpty(bindInfo.getMobile());
            if (isPhoneBound) {
                phoneText.setTextColor(0xFF9A9A9A);
                setPasswordLayout.setVisibility(View.GONE);
                changePasswordLayout.setVisibility(View.VISIBLE);

                // Shows the real number from the cached UserInfo when it has one, and otherwise
                // falls back to the generic "bound" text.
                UserInfo userInfo = UIApplication.getInstance().getUserInfo();
                if (userInfo != null && !TextUtils.isEmpty(userInfo.getMobile())) {
                    phoneText.setText(userInfo.getMobile());
                } else {
                    phoneText.setText(res.getString(R.string.bind_count_over));
                }
            } else {
                phoneText.setText(res.getString(R.string.bind_count_never));
                phoneText.setTextColor(0xFFFF4666);
                setPasswordLayout.setVisibility(View.VISIBLE);
                changePasswordLayout.setVisibility(View.GONE);

            }
        }
    }

    @Override
    protected void onDestroy() {

        // Any exception while releasing the helpers is swallowed, so the event post and
        // super.onDestroy below still run.
        try {
            ThirdLoginHelper.release(weixinHelper);
            ThirdLoginHelper.release(qqHelper);
            ThirdLoginHelper.release(weiboHelper);
        } catch (Exception e) {
        }

        // 通知 有绑定信息
        if (bindInfo != null) {
            // Carries the last loaded bindInfo to subscribers. If no load ever succeeded, nothing
            // is posted.
            ActionEvent bindEvent = new ActionEvent("action_bind");
            bindEvent.setUserBindInfo(bindInfo);
            RxBus.post(bindEvent);
        }
        super.onDestroy();
    }

    /**
     * Shared by all four rows; the phone row reuses the same two colours in updateBindState.
     */
    private void setBindText(TextView bindText, boolean isBind) {
        if (isBind) {
            bindText.setText(res.getString(R.string.bind_count_over));
            bindText.setTextColor(0xFF9A9A9A);
        } else {
            bindText.setText(res.getString(R.string.bind_count_never));
            bindText.setTextColor(0xFFFF4666);
        }
    }

    /**
     * Called on create, on BIND_PHONE events and after every bind or unbind. Each call issues a
     * fresh request. On error only a toast appears, and the previous bindInfo and rows are kept.
     */
    private void loadBindInfo() {
        addSubscription(new UserApi().getBindInfo().subscribe(new Action1<UserBindInfo>() {
            @Override
            public void call(UserBindInfo userBindInfo) {

                initData(userBindInfo);
            }

            public void initData(UserBindInfo userBindInfo) {
                bindInfo = userBindInfo;
                loadingLayout.setVisibility(View.GONE);
                updateBindState(bindInfo);
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                loadError(throwable);
            }

            public void loadError(Throwable exception) {
                loadingLayout.setVisibility(View.GONE);
                ToastUtil.show(ErrorMessages.getMessage(exception));
            }
        }));
    }

    @Override
    public void onClick(View v) {
        // The title and the status text of each row lead to the same handler. The set-password
        // rows reuse the phone flow, which opens BindPhoneActivity, where a password is entered
        // together with the phone number.
        switch (v.getId()) {
            case R.id.phone_title:
            case R.id.phone_number:
                onPhoneBindClick();
                break;
            case R.id.weixin_title:
            case R.id.weixin_bind:
                onWeixinBindClick();
                break;
            case R.id.weibo_title:
            case R.id.weibo_bind:
                onWeiboBindClick();
                break;
            case R.id.qq_title:
            case R.id.qq_bind:
                onQqBindClick();
                break;
            case R.id.set_password_layout:
            case R.id.set_password_bind:
                onPhoneBindClick();
                break;
            case R.id.change_password_layout:
            case R.id.change_password_bind:
                passwordView.show();
                break;
            default:
                break;

        }

    }

    /**
     * Opens BindPhoneActivity only when no phone is bound or the info has not loaded yet;
     * otherwise the click does nothing. The result comes back as the BIND_PHONE event handled
     * above.
     */
    private void onPhoneBindClick() {
        if (bindInfo == null || TextUtils.isEmpty(bindInfo.getMobile())) {
            Intent intent = new Intent(this, BindPhoneActivity.class);
            startActivity(intent);
        }
    }

    /**
     * A bound QQ id leads to the unbind dialog. Otherwise any account ShareSDK has stored for QQ
     * is removed first, so the login starts with no stored account, and the entity it returns is
     * sent to requestBind.
     */
    private void onQqBindClick() {
        if (bindInfo != null && !TextUtils.isEmpty(bindInfo.getQq())) {
            confirmUnbind("qq", bindInfo.getQq());
        } else {

            if (ShareSDK.getPlatform(QQ.NAME).isValid()) {
                ShareSDK.getPlatform(QQ.NAME).removeAccount();
            }
            qqHelper = new ThirdLoginHelper(this);
            Platform qq = ShareSDK.getPlatform(QQ.NAME);
            qqHelper.login(qq, false);
            qqHelper.setLoginCallback(new ThirdLoginHelper.ThirdLoginCallback() {
                @Override
                public void onThirdLogin(ThirdLoginEntity loginEntity) {
                    requestBind(loginEntity);
                }
            });
        }
    }

    private void onWeiboBindClick() {
        if (bindInfo != null && !TextUtils.isEmpty(bindInfo.getSina())) {
            confirmUnbind("sina", bindInfo.getSina());
        } else {

            if (ShareSDK.getPlatform(SinaWeibo.NAME).isValid()) {
                ShareSDK.getPlatform(SinaWeibo.NAME).removeAccount();
            }
            // Each click replaces weiboHelper, so onDestroy releases only the most recent helper.
            weiboHelper = new ThirdLoginHelper(this);
            Platform weibo = ShareSDK.getPlatform(SinaWeibo.NAME);
            weiboHelper.login(weibo, false);
            weiboHelper.setLoginCallback(new ThirdLoginHelper.ThirdLoginCallback() {
                @Override
                public void onThirdLogin(ThirdLoginEntity loginEntity) {
                    requestBind(loginEntity);
                }
            });
        }
    }

    private void onWeixinBindClick() {
        if (bindInfo != null && !TextUtils.isEmpty(bindInfo.getWeixin())) {
            confirmUnbind("weixin", bindInfo.getWeixin());
        } else {

            // Unlike QQ and Weibo, WeChat uses a new Wechat instance instead of
            // ShareSDK.getPlatform, removes no stored account beforehand, and passes true as the
            // second login argument.
            weixinHelper = new ThirdLoginHelper(this);
            Platform wechat = new Wechat(this);
            weixinHelper.login(wechat, true);
            weixinHelper.setLoginCallback(new ThirdLoginHelper.ThirdLoginCallback() {
                @Override
                public void onThirdLogin(ThirdLoginEntity loginEntity) {
                    requestBind(loginEntity);
                }
            });

        }
    }

    /**
     * type must be "qq", "sina" or "weixin"; any other value leaves the message empty. Cancel only
     * closes the dialog. Confirm enables cookie removal on authorize, clears ShareSDK's stored
     * account for that platform if one is valid, and then asks the server to unbind uid.
     */
    private void confirmUnbind(final String type, final String uid) {
        final ConfirmDialog dialog = new ConfirmDialog(this);
        String s = "";
        if (type.equals("qq")) {
            s = res.getString(R.string.bind_count_undo_qq);

        } else if (type.equals("sina")) {
            s = res.getString(R.string.bind_count_undo_weibo);
        } else if (type.equals("weixin")) {
            s = res.getString(R.string.bind_count_undo_wechat);
        }
        dialog.setMessage(s);
        dialog.setCancelListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.setConfirmListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                ShareSDK.removeCookieOnAuthorize(true);
                if (type.equals("qq")) {
                    if (ShareSDK.getPlatform(QQ.NAME).isValid()) {
                        ShareSDK.getPlatform(QQ.NAME).removeAccount();
                    }
                } else if (type.equals("sina")) {
                    if (ShareSDK.getPlatform(SinaWeibo.NAME).isValid()) {
                        ShareSDK.getPlatform(SinaWeibo.NAME).removeAccount();
                    }
                } else if (type.equals("weixin")) {
                    if (ShareSDK.getPlatform(Wechat.NAME).isValid()) {
                        ShareSDK.getPlatform(Wechat.NAME).removeAccount();
                    }
                }
                requestUnbind(type, uid);
            }
        });
        dialog.show();
    }

    /**
     * The whole login entity is serialised with fastjson and sent together with its type. Success
     * shows a toast, reloads the rows and posts BIND_SUCESS. Failure only shows a toast.
     */
    private void requestBind(ThirdLoginEntity loginEntity) {
        addSubscription(new UserApi().bindThird(JSON.toJSONString(loginEntity), loginEntity.getType()).subscribe(new Action1<String>() {
            @Override
            public void call(String s) {
                bindSuc(s);
            }

            public void bindSuc(String result) {
                ToastUtil.show(res.getString(R.string.bind_count_suc));
                loadBindInfo();
                RxBus.post(new MainCosmeticsEvent(MainCosmeticsEvent.BIND_SUCESS, "bind_sucess"));
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                onBindRequestError(throwable);
            }

            public void onBindRequestError(Throwable exception) {
                ToastUtil.show(ErrorMessages.getMessage(exception));
            }
        }));
    }

    /**
     * The loading dialog is dismissed on both outcomes. Success posts BIND_SUCESS and then reloads
     * the bind info.
     */
    private void requestUnbind(String type, String uid) {
        final LoadingDialog loadingDialog = new LoadingDialog(this);
        loadingDialog.show();
        addSubscription(new UserApi().unbindThird(uid, type).subscribe(new Action1<String>() {
            @Override
            public void call(String s) {
                success(s);
            }

            public void success(String result) {
                loadingDialog.dismiss();
                ToastUtil.show(res.getString(R.string.bind_count_undo));
                RxBus.post(new MainCosmeticsEvent(MainCosmeticsEvent.BIND_SUCESS, "bind_sucess"));
                loadBindInfo();
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                error(throwable);
            }

            public void error(Throwable exception) {
                loadingDialog.dismiss();
                ToastUtil.show(ErrorMessages.getMessage(exception));
            }
        }));
    }
}
