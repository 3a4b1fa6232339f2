/*
 * Builds share links and share data for one page and hands them to a SharePopupWindow, or posts a
 * favorite request when the collect item is picked. The popup is created lazily, and its item
 * listener routes each platform id to a show* method. That method loads the title, picture, text
 * and link into the popup before the matching show2* call. The share flags are read at click time,
 * while the config, prefix and suffix are fixed when the Builder builds the object. The
 * shareWeibo/shareWeixin/shareWeixinFriend/shareZone methods run the same steps without showing
 * the popup.
 */
package com.jalsaria.cosmetics.dao;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.jalsaria.cosmetics.BaseSwipeBackFragmentActivity;
import com.jalsaria.cosmetics.R;
import com.jalsaria.cosmetics.entity.PlatForm;
import com.jalsaria.cosmetics.entity.ShareConfig;
import com.jalsaria.cosmetics.entity.event.FavoriteEvent;
import com.jalsaria.cosmetics.net.VolleyRequestParams;
import com.jalsaria.cosmetics.util.RxBus;
import com.jalsaria.cosmetics.util.ToastUtil;
import com.jalsaria.cosmetics.util.Utility;
import com.jalsaria.cosmetics.view.SharePopupWindow;

import de.greenrobot.event.EventBus;

/**
 * Holds the share data for one page and drives a SharePopupWindow. The context, config, prefix,
 * suffix are fixed at build time. The live and activity flags, liveUrl and the collect flag can be
 * changed afterwards through setters.
 */
public class ShareDao {
    /**
     * Used for resources and cast to BaseSwipeBackFragmentActivity for the login check and the
     * request queue, so the collect path needs a context of that type.
     */
    private Context context;
    /**
     * When null, showPopupWindow, doCopy and the direct share methods only show an error toast.
     */
    private ShareConfig shareConfig;
    /**
     * Null until the first showPopupWindow or direct share; after that the same instance is
     * reused.
     */
    private SharePopupWindow mSharePopupWindow;
    private String sharePrefix,shareSuffix;
    
    private boolean isActiveShare = false;// 如果是活动的分享页面
    private boolean isLive = false;// 如果是直播不同的话术
    private String liveUrl;//直播的分享链接
    /**
     * Read only when the popup is constructed, so changing it after the popup exists does not
     * alter that popup.
     */
    private boolean mIsRemoveCelect = false;

    /**
     * Copies the builder's values; the live and activity flags start false and liveUrl starts null
     * until their setters are called.
     */
    public ShareDao(Builder build) {
        this.context = build.context;
        this.shareConfig = build.shareConfig;
        this.sharePrefix = build.sharePrefix;
        this.shareSuffix = build.shareSuffix;
        this.mIsRemoveCelect = build.mIsRemoveCelect;
    }

    /**
     * The show* methods read this flag on every click, so a change applies to the next share
     * without rebuilding the popup.
     */
    public void setLive(boolean isLive) {
        this.isLive = isLive;
    }

    public void setLiveUrl(String liveUrl){
        this.liveUrl = liveUrl;
    }

    public void setActiveShare(boolean isActiveShare) {
        this.isActiveShare = isActiveShare;
    }

    /**
     * Only affects a popup created after this call, because the value is passed to the
     * SharePopupWindow constructor.
     */
    public void setRemoveCollect(boolean isRemoveCelect) {
        this.mIsRemoveCelect = isRemoveCelect;
    }
    
    /**
     * The anchor view is used only on the first call, which creates the popup; later calls show
     * the existing popup and ignore the view passed in.
     */
    public void showPopupWindow(View showId){
        if(shareConfig == null){
            ToastUtil.show(context.getResources().getString(R.string.error_no_msg));
        }else{
            if (mSharePopupWindow == null) {
                initPopupWindow(showId);
            }
            mSharePopupWindow.show();
        }
    }
    
    /**
     * Each call replaces any previous popup. Share items load data through a show* method before
     * the popup's show2* call, so the platform receives the current flags and URLs.
     */
    public void initPopupWindow(View showId){
        mSharePopupWindow = new SharePopupWindow(context, showId,mIsRemoveCelect);
        mSharePopupWindow.setPopupSelectListener(new SharePopupWindow.IPopupSelectListener() {
            @Override
            public void onPopupwindowItemClick(PlatForm pf) {
                switch (pf.getId()) {
                case PlatForm.WEIBO: // weibo
                    showWeibo();
                    mSharePopupWindow.show2Weibo();
                    break;
                case PlatForm.WEIXIN: // weixin
                    showWeixin();
                    mSharePopupWindow.show2Weixin();
                    break;
                case PlatForm.WEIXINFRIEND: // weixin circle
                    showWeixinFriend();
                    mSharePopupWindow.show2WeixinCircle();
                    break;
                case PlatForm.QQZONE: // qzone
                    showZone();
                    mSharePopupWindow.show2QQzone();
                    break;
                case PlatForm.LINE: // line
                    showLine();
                    mSharePopupWindow.show2Line();
                    break;
                case PlatForm.FACEBOOK: // facebook
                    showLine();
                    mSharePopupWindow.show2Facebook();
                    break;
                case PlatForm.COLLECT: // collect
                    // If the user is not logged in, nothing is sent and no message is shown here.
                    if(((BaseSwipeBackFragmentActivity)context).isAlreadyLogined()){
                        doCollect();
                    }
                    break;
                case PlatForm.COPY: // copy link
                    doCopy();
                    break;
                default:
                    break;
                }
            }
        });
    }
    
    /**
     * 收藏文章
     */
    private void doCollect() {
        // Sends shareSuffix as course_id to the favorite endpoint; on success it toasts and
        // notifies listeners, and on failure it toasts the message derived from the Volley error.
        VolleyRequestParams params = VolleyRequestParams.getInstance();
        params.setHost("http://app.shopapp.example/api/favorite/add/");
        params.addParam("course_id", shareSuffix);
        StringRequest request = new StringRequest(params.getUrl(), new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                ToastUtil.show(context.getResources().getString(R.string.collect_success));
                // Two notifications are sent: a plain FavoriteEvent on EventBus and a second
                // FavoriteEvent with collect set to true on RxBus.
                EventBus.getDefault().post(new FavoriteEvent());
                // the newer screens (the play screen) hear the collected state on RxBus
                FavoriteEvent collected = new FavoriteEvent();
                collected.setCollect(true);
                RxBus.post(collected);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                ToastUtil.show(Utility.getStringByError(error));
            }
        });
        ((BaseSwipeBackFragmentActivity)context).addRequest("CosmeticInfoAcativity_doCollect",request);
    }

    private void doCopy(){
        if(shareConfig == null){
            ToastUtil.show(context.getResources().getString(R.string.error_get_data));
        }else{
            // Live pages copy liveUrl as it is; other pages need a non-empty suffix.
            if(isLive){
                Utility.doCopy(context,liveUrl);
            }else{
                if(!TextUtils.isEmpty(shareSuffix)){
                    Utility.doCopy(context, "http://www.shopapp.example" + sharePrefix + shareSuffix);
                }
                else{
                    ToastUtil.show(context.getResources().getString(R.string.error_copy));
                }
            }
        }
    }

    /**
     * Picks the base URL first (liveUrl when live, the www host for activity pages, otherwise the
     * mobile host) and then appends prefix and suffix in all three cases; it reuses the WeChat
     * friend texts.
     */
    private void showLine(){
        mSharePopupWindow.setShareData(shareConfig.getWeixin_friend().getShare_pic(), shareConfig.getWeixin_friend()
                .getShare_title(),shareConfig.getWeixin_friend().getShare_content(), (isLive?liveUrl:(isActiveShare?"http://www.shopapp.example":"http://m.shopapp.example")) + sharePrefix + shareSuffix);
    }

    /**
     * Weibo gets the content text as its title and an empty content. The link is liveUrl when
     * live, the bare www host for activity pages, and otherwise the mobile host plus prefix and
     * suffix.
     */
    private void showWeibo() {
        mSharePopupWindow.setShareData(shareConfig.getWeibo().getShare_pic(), shareConfig.getWeibo().getShare_content(),"", isLive?liveUrl:(isActiveShare?"http://www.shopapp.example":"http://m.shopapp.example" + sharePrefix + shareSuffix));
    }
    
    /**
     * Uses the QQ space texts; the link follows the same three-way choice as showWeibo.
     */
    private void showZone(){
        mSharePopupWindow.setShareData(shareConfig.getQq_space().getShare_pic(), shareConfig.getQq_space()
                .getShare_title(),shareConfig.getQq_space().getShare_content(), isLive?liveUrl:(isActiveShare?"http://www.shopapp.example":"http://m.shopapp.example" + sharePrefix + shareSuffix));
    }

    /**
     * Uses the weixin_friend texts with title and content in their own slots; the link follows the
     * showWeibo choice.
     */
    private void showWeixin() {
        mSharePopupWindow.setShareData(shareConfig.getWeixin_friend().getShare_pic(), shareConfig.getWeixin_friend()
                .getShare_title(),shareConfig.getWeixin_friend().getShare_content(), isLive?liveUrl:(isActiveShare?"http://www.shopapp.example":"http://m.shopapp.example" + sharePrefix + shareSuffix));
    }
    
    /**
     * Uses the weixin_friends texts; like showWeibo it passes the content as the title and leaves
     * content empty.
     */
    private void showWeixinFriend(){
        mSharePopupWindow.setShareData(shareConfig.getWeixin_friends().getShare_pic(), shareConfig.getWeixin_friends()
                .getShare_content(),"", isLive?liveUrl:(isActiveShare?"http://www.shopapp.example":"http://m.shopapp.example" + sharePrefix+shareSuffix));
    }
    
    /**
     * Shares straight to one platform, the same as tapping its item in the popup. The popup is
     * created on first use without an anchor (it is not shown).
     */
    public void shareWeibo() {
        if (prepareDirectShare()) {
            showWeibo();
            mSharePopupWindow.show2Weibo();
        }
    }

    public void shareWeixin() {
        if (prepareDirectShare()) {
            showWeixin();
            mSharePopupWindow.show2Weixin();
        }
    }

    public void shareWeixinFriend() {
        if (prepareDirectShare()) {
            showWeixinFriend();
            mSharePopupWindow.show2WeixinCircle();
        }
    }

    public void shareZone() {
        if (prepareDirectShare()) {
            showZone();
            mSharePopupWindow.show2QQzone();
        }
    }

    /**
     * Returns false after a toast when there is no config. Otherwise it ensures a popup exists,
     * created with a null anchor so it can carry share data without being shown.
     */
    private boolean prepareDirectShare() {
        if (shareConfig == null) {
            ToastUtil.show(context.getResources().getString(R.string.error_no_msg));
            return false;
        }
        if (mSharePopupWindow == null) {
            initPopupWindow(null);
        }
        return true;
    }

    /**
     * Fields left unset stay null, and the collect flag stays false; build() does no checking, so
     * a missing context only fails when a toast or a collect needs it.
     */
    public static class Builder{
        private Context context;
        private ShareConfig shareConfig;
        private String sharePrefix,shareSuffix;
        private boolean mIsRemoveCelect;
        
        public Builder(){

        }
        /**
         * Each build() returns a new ShareDao reading the builder's current values.
         */
        public ShareDao build(){
            return new ShareDao(this);
        }
        
        public Builder setContext(Context context) {
            this.context = context;
            return this;
        }
        
        public Builder setShareConfig(ShareConfig shareConfig) {
            this.shareConfig = shareConfig;
            return this;
        }
        
        public Builder setSharePrefix(String sharePrefix) {
            this.sharePrefix = sharePrefix;
            return this;
        }
        
        public Builder setShareSuffix(String shareSuffix) {
            this.shareSuffix = shareSuffix;
            return this;
        }
        
        public Builder setRemoveCollect(boolean isRemoveCelect) {
            this.mIsRemoveCelect = isRemoveCelect;
            return this;
        }
    }
}
