/*
 * Receives broadcasts from the push SDK and dispatches on the bundle's "action" int. A
 * pass-through message is acknowledged to the SDK, and its payload, decoded as text, goes to
 * PushNotificationLogic.doLogic. A client id is stored in UIApplication and registered with the
 * server through PushUtils. Other actions, and intents without extras, are ignored.
 */
package com.jalsaria.cosmetics.push;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.igexin.sdk.PushManager;
import com.jalsaria.cosmetics.UIApplication;
import com.jalsaria.cosmetics.util.LogUtil;

/**
 * 推送 广播接收器
 */
public class PushReceiver extends BroadcastReceiver {

	private static final String TAG = "PushReceiver";

	/**
	 * 消息处理
	 */
	@Override
	public void onReceive(Context context, Intent intent) {

		LogUtil.w(TAG, "--- PushReceiver onReceive ---");
		if (intent == null) {
			return;
		}

		Bundle bundle = intent.getExtras();
		if (bundle == null) {
			return;
		}

		LogUtil.w(TAG, "onReceive() action=" + bundle.getInt("action"));
		// getInt returns 0 when "action" is absent, which falls to the default case.
		int actionType = bundle.getInt("action");
		boolean result;
		switch (actionType) {
		case 10001: // 透传消息
			LogUtil.w(TAG, "---获取透传通知---");
			// 获取透传数据
			byte[] payload = bundle.getByteArray("payload");
			String taskid = bundle.getString("taskid");
			String messageid = bundle.getString("messageid");
			// 第三方回执调用接口
			result = PushManager.getInstance().sendFeedbackMessage(context,
					taskid, messageid, 90001);
			LogUtil.w(TAG, "第三方回执接口调用" + (result ? "成功" : "失败"));

			if (payload != null && payload.length != 0) {
				// new String(byte[]) decodes with the platform default charset.
				String data = new String(payload);
				LogUtil.w(TAG, "Got Payload:" + data);
				PushNotificationLogic.getInstance(context).doLogic(context,
						data);
			}
			break;

		case 10002: // 获取ClientID
			LogUtil.w(TAG, "---获取ClientID---");
			// 获取ClientID(CID)并上传到服务器
			String cid = bundle.getString("clientid");
			LogUtil.w(TAG, "client id = " + cid);
			// Stored before the upload, so the id is kept even if the request fails.
			UIApplication.getInstance().setClient_id(cid);
			PushUtils.doSendPushSetCID(context, cid);
			break;

		default:
			break;
		}
	}

}
