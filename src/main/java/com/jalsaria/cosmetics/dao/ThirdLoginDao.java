/*
 * Runs third-party login for QQ, WeChat and Sina Weibo through ShareSDK and turns the returned
 * profile into a ThirdLoginEntity for the listener set by setWechatLogin. authorize shows the
 * loading dialog, registers this class as the platform listener and requests user info. The
 * onComplete/onError/onCancel callbacks post to UIHandler (this class's handleMessage) and to
 * mHandler. On mHandler, what 0 dismisses the dialog and what 2 dismisses it and toasts a generic
 * error. The owner should call loginDaoDestory when its page is destroyed; that sets isDestory so
 * the handler stops touching the dialog, which is then released.
 */
package com.jalsaria.cosmetics.dao;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;

import com.mob.tools.utils.UIHandler;
import com.jalsaria.cosmetics.R;
import com.jalsaria.cosmetics.dialog.LoadDialog;
import com.jalsaria.cosmetics.entity.ThirdLoginEntity;
import com.jalsaria.cosmetics.util.LogUtil;
import com.jalsaria.cosmetics.util.MeizuUtil;
import com.jalsaria.cosmetics.util.ToastUtil;

import java.util.HashMap;

/**
 * 第三方登录的方法，QQ，微信，新浪
 * 
 */
public class ThirdLoginDao implements Handler.Callback, PlatformActionListener {
    private static final String TAG = "ThirdLoginDao";

    private static final int MSG_USERID_FOUND       = 1;
    private static final int MSG_LOGIN              = 2;
    private static final int MSG_AUTH_CANCEL        = 3;
    private static final int MSG_AUTH_ERROR         = 4;
    private static final int MSG_AUTH_COMPLETE      = 5;

    private Context context;
    private IThirdLogin loginListener;
    private LoadDialog  mLoadDialog;
    /**
     * weixin call back
     */
    private Runnable mRunnable = new Runnable() {
        public void run() {
            try {
                Thread.sleep(3000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            mHandler.sendEmptyMessage(0);
        }
    };
    
    public interface IThirdLogin {
        void getThirdLoginSuccess(ThirdLoginEntity msg);
    }

    /**
     * Handles three cases: 1 shows the dialog, 2 dismisses it and toasts an error, and anything
     * else (the 0 sent throughout this class) only dismisses it. Each dialog access is skipped
     * once isDestory is set, because the dialog is set to null then.
     */
    Handler mHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            if (msg.what == MSG_USERID_FOUND) {
                if(!isDestory){
                    mLoadDialog.show();
                }
            } else if (msg.what == MSG_LOGIN) {
                if(!isDestory){mLoadDialog.dismiss();}
                // Checks context separately because handlerRemoveCallback clears it.
                if (context != null) {ToastUtil.show(context.getString(R.string.error_msg));}
            } else {
                if(!isDestory){mLoadDialog.dismiss();}
                if(!isDestory){
                    try {
                        this.removeMessages(msg.what);
                    } catch (Exception e) {
                    }
                }
            }
        }
    };

    /**
     * Must be set before handlerRemoveCallback nulls the dialog; loginDaoDestory does this in that
     * order.
     */
    private boolean isDestory = false;
    
    public void setWechatLogin(IThirdLogin loginListener) {
        this.loginListener = loginListener;
    }

    public ThirdLoginDao(Context mContext) {
        this.context = mContext;
        mLoadDialog = new LoadDialog(mContext);
    }

    /**
     * For WeChat, nothing happens besides a toast unless the WeChat client is valid; on success
     * the dialog is shown and later closed by mRunnable or a callback.
     */
    public void authorize(Platform plat ,boolean isWechat) {
        if (isWechat) {//登录微信是否安装
            if (!ShareSDK.getPlatform(Wechat.NAME).isClientValid()) {
                ToastUtil.show("未检测到微信APP，请确定你安装了微信");
            } else {
                mLoadDialog.show();
                plat.setPlatformActionListener(this);
                plat.SSOSetting(true);
                plat.showUser(null);
                new Thread(mRunnable).start();
            }
        } else {
            mLoadDialog.show();
            // SSO is turned on only for Sina Weibo on Meizu phones and turned off for every other
            // non-WeChat platform.
            if(MeizuUtil.isMeizuPhone() && plat.getName().equals(SinaWeibo.NAME)){
                plat.SSOSetting(true);
            }else{
                plat.SSOSetting(false); // true don't use sso authentication
            }
            plat.showUser(null);
            plat.setPlatformActionListener(this);
        }
    }

    /**
     * The userId and userInfo arguments are not used; MSG_LOGIN reaches this class's
     * handleMessage, which falls to its default case and only dismisses the dialog.
     */
    private void login(String plat, String userId, HashMap<String, Object> userInfo) {
        Message msg = new Message();
        msg.what = MSG_LOGIN;
        msg.obj = plat;
        UIHandler.sendMessage(msg, this);
    }

    @Override
    public void onCancel(Platform platform, int action) {
        LogUtil.d(TAG, "onCancel(Platform platform, int action)");
        // A cancel of a user-info request also goes through handleMessage; in every case the
        // dialog is dismissed.
        if (action == Platform.ACTION_USER_INFOR) {
            UIHandler.sendEmptyMessage(MSG_AUTH_CANCEL, this);
        }
        mHandler.sendEmptyMessage(0);
    }

    @Override
    public void onComplete(Platform platform, int action, HashMap<String, Object> res) {
        LogUtil.d(TAG, "onComplete(Platform platform, int action, HashMap<String, Object> res)");
        // Only user-info completions notify UIHandler; the entity is built for any action.
        if (action == Platform.ACTION_USER_INFOR) {
            UIHandler.sendEmptyMessage(MSG_AUTH_COMPLETE, this);
            login(platform.getName(), platform.getDb().getUserId(), res);
        }
        ThirdLoginEntity msg = null;
        if (platform.getName().equals(QQ.NAME)) {
            msg = loginQQ(platform, res);
        } else if (platform.getName().equals(SinaWeibo.NAME)) {
            msg = loginSinaWeibo(platform, res);
        } else if (platform.getName().equals(Wechat.NAME)) {
            msg = loginWechat(platform, res);
        }
        // A recognised platform closes the dialog and passes the entity to the listener, if one is
        // set. Any other platform sends what 2, which dismisses the dialog and shows the generic
        // error.
        if (msg != null) {
            mHandler.sendEmptyMessage(0);
            if (loginListener != null) {
                loginListener.getThirdLoginSuccess(msg);
            }
            LogUtil.w(TAG, msg.toString());
        } else {
            mHandler.sendEmptyMessage(2);
        }
    }

    /**
     * 设置当前页面是否已销毁
     * @param isDestory
     */
    public void setCurrentIsDestory(boolean isDestory){
        this.isDestory = isDestory;
    }
    
    /**
     * 清除handle所有消息
     */
    public void handlerRemoveCallback(){
        // Drops pending messages first so queued dismiss or show messages cannot reach the dialog
        // and context being cleared below.
        if(mHandler != null){
            mHandler.removeCallbacksAndMessages(null);
        }
        this.context = null;
        if(mLoadDialog != null){
            mLoadDialog.dismiss();
            this.mLoadDialog = null;
        }
        this.loginListener = null;
    }
    
    /**
     * Null-tolerant teardown; setting the flag before clearing keeps later handler messages away
     * from the nulled dialog.
     */
    public static void loginDaoDestory(ThirdLoginDao mThirdLoginDao){
        if(mThirdLoginDao != null){
            mThirdLoginDao.setCurrentIsDestory(true);
            mThirdLoginDao.handlerRemoveCallback();
        }
    }
    @Override
    public void onError(Platform platform, int action, Throwable t) {
        LogUtil.d(TAG, "onError(Platform platform, int action, Throwable t)");
        if (action == Platform.ACTION_USER_INFOR) {
            UIHandler.sendEmptyMessage(MSG_AUTH_ERROR, this);
        }
        t.printStackTrace();
        mHandler.sendEmptyMessage(0);
    }

    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
        case MSG_AUTH_COMPLETE:
            break;
        case MSG_AUTH_CANCEL:
            break;
        // On an auth error, saved accounts for QQ, WeChat and Sina Weibo are removed when valid,
        // so the next attempt authorizes again.
        case MSG_AUTH_ERROR:
            if (context != null) {ToastUtil.show(context.getString(R.string.error_auth));}
            if (ShareSDK.getPlatform(QQ.NAME).isValid()) {
                ShareSDK.getPlatform(QQ.NAME).removeAccount();
            }
            if (ShareSDK.getPlatform(Wechat.NAME).isValid()) {
                ShareSDK.getPlatform(Wechat.NAME).removeAccount();
            }
            if (ShareSDK.getPlatform(SinaWeibo.NAME).isValid()) {
                ShareSDK.getPlatform(SinaWeibo.NAME).removeAccount();
            }
            break;
        default:
            break;
        }
        // Every UIHandler message ends by dismissing the loading dialog; returning false reports
        // the message as not consumed.
        mHandler.sendEmptyMessage(0);
        return false;
    }

    /**
     * qq login
     * @param res 返回的值
     */
    private ThirdLoginEntity loginQQ(Platform platform, HashMap<String, Object> res) {
        ThirdLoginEntity msg = null;
        if (platform.getName().equals(QQ.NAME)) {
            msg = new ThirdLoginEntity();
            msg.setUnionid(platform.getDb().getUserId());
            msg.setOpenid(platform.getDb().getUserId());
            msg.setNickname(platform.getDb().getUserName());
            msg.setHeadimgurl(res.get("figureurl_qq_2").toString());
            msg.setTokenId(platform.getDb().getToken());
            String sex = platform.getDb().getUserGender();
            // Gender becomes "1" for an empty value, "m", "M" or the Chinese male marker, and "2"
            // for anything else, so "f" maps to "2".
            if(TextUtils.isEmpty(sex) || sex.equals("m") || sex.equals("M") || sex.equals("男")){
                msg.setSex("1");
            }else{
                msg.setSex("2");
            }
            msg.setCity(res.get("city").toString());
            msg.setProvince(res.get("province").toString());
            msg.setType("qq");
            LogUtil.d(TAG, msg.toString());
        }
        return msg;
    }

    /**
     * sina weibo login
     */
    private ThirdLoginEntity loginSinaWeibo(Platform platform, HashMap<String, Object> res) {
        ThirdLoginEntity msg = null;
        if (platform.getName().equals(SinaWeibo.NAME)) {
            msg = new ThirdLoginEntity();
            msg.setUnionid(platform.getDb().getUserId());
            msg.setOpenid(platform.getDb().getUserId());
            msg.setNickname(platform.getDb().getUserName());
            msg.setHeadimgurl(res.get("avatar_large").toString());
            // Same gender mapping as loginQQ.
            String sex = platform.getDb().getUserGender();
            if(TextUtils.isEmpty(sex) || sex.equals("m") || sex.equals("M") || sex.equals("男")){
                msg.setSex("1");
            }else{
                msg.setSex("2");
            }
            msg.setLanguage(res.get("lang").toString());
            msg.setTokenId(platform.getDb().getToken());
            Object locatinObject = res.get("location");
            if(locatinObject != null){
                String localString = (String)locatinObject;
                // The location string is split on spaces: "A B" sets city A and province B. A
                // single token sets both to the literal text "null", and a missing location leaves
                // both unset.
                String[] point = localString.trim().split(" ");
                if(point.length > 1){
                    msg.setCity(point[0]);
                    msg.setProvince(point[1]);
                }else{
                    msg.setCity("null");
                    msg.setProvince("null");
                }
            }
            msg.setType("sina");
            LogUtil.d(TAG, msg.toString());
        }
        return msg;
    }

    /**
     * wechat login
     */
    private ThirdLoginEntity loginWechat(Platform platform, HashMap<String, Object> res) {
        ThirdLoginEntity msg = null;
        // Unlike the QQ and Weibo mappers, every profile field comes from the res map rather than
        // the platform database; only the token comes from the database.
        if (platform == null || platform.getName().equals(Wechat.NAME)) {
            msg = new ThirdLoginEntity();
            msg.setSex(res.get("sex").toString());
            msg.setNickname(res.get("nickname").toString());
            msg.setUnionid(res.get("unionid").toString());
            msg.setProvince(res.get("province").toString());
            msg.setOpenid(res.get("openid").toString());
            msg.setLanguage(res.get("language").toString());
            msg.setHeadimgurl(res.get("headimgurl").toString());
            msg.setCity(res.get("city").toString());
            msg.setCountry(res.get("country").toString());
            msg.setType("weixin");
            msg.setTokenId(platform.getDb().getToken());
        }
        return msg;
    }
}
