/*
 * Wraps ShareBySDK as a process-wide singleton: getInstance stores the context, initData builds a
 * share object from an image, title, content and URL, and each share2* method opens that share
 * object for one platform. initData must run before any share2* call, because mShareSDK stays null
 * until then.
 */
package com.jalsaria.cosmetics.dao;

import android.content.Context;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.line.Line;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

public class ShareSDKDao {

    private static Context mContext;
    private static ShareSDKDao mShareSDKDao = new ShareSDKDao();
    private ShareBySDK mShareSDK;

    /**
     * The static context is overwritten on every call, so initData uses whichever context was
     * passed last.
     */
    public static ShareSDKDao getInstance(Context context){
        mContext = context;
        if(mShareSDKDao == null){
            mShareSDKDao = new ShareSDKDao();
        }
        return mShareSDKDao;
    }

    public ShareSDKDao initData(String image_url, String title, String content, String url_param){
        mShareSDK = new ShareBySDK(image_url, title,content,url_param,mContext);
        return this;
    }

    public void share2Weixin(){
        mShareSDK.showShare(false, Wechat.NAME,false);
    }

    public void share2WeixinFriend(){
        mShareSDK.showShare(false, WechatMoments.NAME,false);
    }

    public void share2Weibo(){
        mShareSDK.showShare(false, SinaWeibo.NAME,false);
    }

    public void share2QQZone(){
        // Passes true as the first showShare flag only when the QZone client is not valid;
        // otherwise it passes false, like the other platforms.
        if(!ShareSDK.getPlatform(QZone.NAME).isClientValid()){
            mShareSDK.showShare(true, QZone.NAME,false);
        }else{
            mShareSDK.showShare(false, QZone.NAME,false);
        }
    }

    public void share2Line(){
        mShareSDK.showShare(false, Line.NAME,false);
    }

    public void share2Facebook(){

    }
}
