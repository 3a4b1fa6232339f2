/*
 * Starts the push SDK through PushUtils and, after login, sends the stored ClientID again through
 * PushUtils.doSendPushSetCID. bindUser only logs and returns when the user or the ClientID is
 * missing.
 */
package com.jalsaria.cosmetics.push;

import android.content.Context;
import android.text.TextUtils;

import com.jalsaria.cosmetics.UIApplication;
import com.jalsaria.cosmetics.entity.UserInfo;
import com.jalsaria.cosmetics.util.Logger;

/**
 * 个推绑定: 打开主页时初始化个推(ClientID 由 PushReceiver 收到后上传),
 * 登录后把 ClientID 再上传一次, 让服务器把它对应到当前用户.
 */
public class PushManager {

	public static void bindClient(Context context) {
		PushUtils.initPush(context);
	}

	public static void bindUser(UserInfo userInfo) {
		String clientId = UIApplication.getInstance().getClient_id();
		if (userInfo == null || TextUtils.isEmpty(clientId)) {
			Logger.d("PushManager", "--- 没有用户或ClientID,不绑定 ---");
			return;
		}
		PushUtils.doSendPushSetCID(UIApplication.getInstance(), clientId);
	}
}
