/*
 * Turns a share broadcast into a ShareHelper call. The image URL, title, content and link extras
 * build the helper, and the integer share_type picks the platform: 1 for Sina Weibo, 2 for WeChat,
 * 3 for WeChat Moments, and any other value for QZone.
 */
package com.jalsaria.cosmetics;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.jalsaria.cosmetics.dao.ShareHelper;

/**
 * 接收广播，进行分享
 * 
 * 
 */
public class ShareReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		// A missing extra gives 0, which lands in the final branch and shares to QZone.
		int shareType = intent.getIntExtra("share_type",0);
		String picUrl = intent.getStringExtra("image_url");
		String title = intent.getStringExtra("title");
		String content = intent.getStringExtra("content");
		String url = intent.getStringExtra("url_param");
		ShareHelper helper = new ShareHelper(picUrl,title,content,url,
                context);
		if (shareType == 1) {
            helper.share(false,SinaWeibo.NAME,false);
        } else if (shareType == 2) {
            helper.share(false,Wechat.NAME,false);
        } else if (shareType == 3) {
            helper.share(false,WechatMoments.NAME,false);
        } else {
            helper.share(false, QZone.NAME,false);
        }
	}

}
