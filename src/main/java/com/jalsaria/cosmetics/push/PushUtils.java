/*
 * Push setup helpers: initPush starts the push SDK, doSendPushSetCID registers the client id and
 * app version code with the server, and doDeletePushSetCID calls the delete endpoint with no
 * parameters. Both requests use the shared VolleyRequestParams builder and go straight onto
 * VolleyDao's queue; responses are ignored and errors are only logged.
 */
package com.jalsaria.cosmetics.push;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.util.Log;

import com.android.volley.Response;
import com.android.volley.VolleyDao;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.igexin.sdk.PushManager;
import com.jalsaria.cosmetics.net.VolleyRequestParams;
import com.jalsaria.cosmetics.util.LogUtil;

public class PushUtils {
	private static final String TAG = "PushNotificationRequest";

	/**
	 * 初始化SDK
	 */
	public static void initPush(Context context) {
		Log.d("GetuiSdkDemo", "initializing sdk...");
		PushManager.getInstance().initialize(context);
	}

	/**
	 * Returns the installed package's versionCode; a failed package lookup throws to the caller.
	 */
	private static int getVersionName(Context context) throws Exception {
		// 获取packagemanager的实例
		PackageManager packageManager = context.getPackageManager();
		// getPackageName()是你当前类的包名，0代表是获取版本信息
		PackageInfo packInfo = packageManager.getPackageInfo(
				context.getPackageName(), 0);
		return packInfo.versionCode;
	}

	/**
	 * 通过用户帐号查找CID进行消息推送的时候,需要传clientid
	 */
	public static void doSendPushSetCID(Context context, final String cid) {
		VolleyRequestParams vrp = VolleyRequestParams.getInstance();
		vrp.setHost("http://app.makeup-service.example/api/getuipush/add/platform/a/");
		try {
			// If the lookup throws, app_version is left out and the request still goes out.
			vrp.addParam("app_version", getVersionName(context) + "");
		} catch (Exception e) {
			e.printStackTrace();
		}
		// String.valueOf turns a null cid into the text "null", which addParam keeps because it is
		// not empty.
		vrp.addParam("client_id", String.valueOf(cid));
		StringRequest request = new StringRequest(vrp.getUrl(),
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {

					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						LogUtil.e(TAG, "onErrorResponse:--" + error.getErrMsg());
					}
				});

		VolleyDao.getRequestQueue().add(request);
	}

	public static void doDeletePushSetCID() {
		VolleyRequestParams vrp = VolleyRequestParams.getInstance();
		vrp.setHost("http://app.makeup-service.example/api/getuipush/delete/");
		// setHost has cleared the shared pairs, so the URL is the bare host with no client id.
		StringRequest request = new StringRequest(vrp.getUrl(),
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {

					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						LogUtil.d(TAG, "doPushEnd:--");
					}
				});

		VolleyDao.getRequestQueue().add(request);
	}
}
