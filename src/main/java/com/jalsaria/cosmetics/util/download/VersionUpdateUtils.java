/*
 * Checks a server configuration for a newer app version and prompts the user to update.
 * doGetUpdateInfo fetches the configuration asynchronously through the shared Volley queue and
 * parses it into a CheckUpdateEntity for the callback. The prompt methods compare the server
 * version code with the installed versionCode and show a dialog only when the server's code is
 * higher. updateTipDialog opens a details activity with the APK URL. autoDialog starts the
 * download directly and hides the cancel button for a forced upgrade.
 */
package com.jalsaria.cosmetics.util.download;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;
import android.view.View;

import com.android.volley.Response;
import com.android.volley.VolleyDao;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.jalsaria.cosmetics.base.UpdateDetailsActivity;
import com.jalsaria.cosmetics.dialog.VersionUpDialog;
import com.jalsaria.cosmetics.entity.CheckUpdateEntity;
import com.jalsaria.cosmetics.entity.ModeResponseAble;
import com.jalsaria.cosmetics.net.VolleyRequestParams;
import com.jalsaria.cosmetics.util.LogUtil;
import com.jalsaria.cosmetics.util.PaseJsonUtil;

import org.json.JSONObject;

public class VersionUpdateUtils {
	private static final String TAG = "VersionUpdateUtils";

	/**
	 * Eagerly created single instance; the cached dialog fields below are shared by every caller.
	 */
	private static VersionUpdateUtils versionUpdateUtils = new VersionUpdateUtils();

	public static VersionUpdateUtils getInstance() {
		return versionUpdateUtils;
	}

	/**
	 * 获取版本更新元素
	 * 
	 * @param context
	 * @param callback
	 */
	public void doGetUpdateInfo(final Context context, final ModeResponseAble callback) {
		VolleyRequestParams vrp = VolleyRequestParams.getInstance();
		vrp.setHost("http://app.update-host.example/api/config/read/config_id/10010/");
		StringRequest request = new StringRequest(vrp.getUrl(), new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				// With no callback, a successful response is dropped without being parsed.
				if (callback != null) {
					LogUtil.i("updatecheck", "===读取版本信息===" + response);
					// Unusable data and parse failures both reach the callback as null, while
					// network failures go to onErrorResponse.
					if (VolleyRequestParams.isResultUnableData(response)) {
						callback.onModeResponse(null);
					} else {
						try {
							JSONObject obj = new JSONObject(response);
							// The server's config_content field is itself a string that
							// PaseJsonUtil parses into the entity.
							String config_content = obj.optString("config_content");
							CheckUpdateEntity update = PaseJsonUtil.paseUpdateSystem(config_content);
							if (callback != null)
								callback.onModeResponse(update);
						} catch (Exception e) {
							LogUtil.e(TAG, "onResponse:--" + e.getMessage());
							callback.onModeResponse(null);
						}

					}
				}

			}

		}, new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				LogUtil.e(TAG, "onErrorResponse:--" + error.getErrMsg());
				callback.onErrorResponse(error);

			}
		});
		// 将请求加入全局队列中
		VolleyDao.getRequestQueue().add(request);
	}

	/**
	 * 点击版本字符串提醒升级
	 */
	private VersionUpDialog mVersionDialog;

	public void updateTipDialog(final Context context, final CheckUpdateEntity entity) {
		// A non-numeric version code throws here, outside the try, and only NameNotFoundException
		// is caught below, so the exception reaches the caller.
		int serVerCode = Integer.valueOf(entity.getVersion_code());
		PackageManager pm;
		try {
			pm = context.getPackageManager();
			PackageInfo pi = pm.getPackageInfo(context.getPackageName(), 0);
			int versionCode = pi.versionCode;
			if (versionCode < serVerCode) {
				// The cached dialog is reused only when its owner activity is this context;
				// otherwise a new one is built for this context.
				if (mVersionDialog == null || mVersionDialog.getOwnerActivity() != context) {
					mVersionDialog = new VersionUpDialog(context, entity.getUpdate_info());
				}

				mVersionDialog.setCancleListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						mVersionDialog.dismiss();
					}
				});
				mVersionDialog.setSureListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						mVersionDialog.dismiss();
						Intent upIntent = new Intent(context, UpdateDetailsActivity.class);
						// The details activity receives the APK URL under the key "url".
						upIntent.putExtra("url", entity.getApk_url());
						context.startActivity(upIntent);
					}
				});
				mVersionDialog.show();
			}
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 自动弹出更新提示
	 * 
	 * @param context
	 * @param entity
	 */
	private UpDateDialog mUpdateDialog;

	public void autoDialog(final Context context, final CheckUpdateEntity entity) {
		int serVerCode = Integer.valueOf(entity.getVersion_code());
		PackageManager pm;
		try {
			pm = context.getPackageManager();
			PackageInfo pi = pm.getPackageInfo(context.getPackageName(), 0);
			int versionCode = pi.versionCode;
			boolean isforce=false;
			// Upgrade "2" means forced; "1" and any other value leave the cancel button visible.
			if("1".equals(entity.getUpgrade())){
				isforce=false;
			}else if("2".equals(entity.getUpgrade())){
				isforce=true;
			}
			if (versionCode < serVerCode) {
				// The dialog is created once, so the forced flag and context from the first call
				// stay in force for later calls.
				if (mUpdateDialog == null)
					mUpdateDialog = new UpDateDialog(context,isforce?false:true);
				mUpdateDialog.setTip("有新版本:" + entity.getVersion_name());
				mUpdateDialog.setUpdateContent(entity.getUpdate_info());
				mUpdateDialog.setCancleListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						mUpdateDialog.dismiss();
					}
				});
				mUpdateDialog.setSureListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// An empty APK URL skips the download, but the dialog is still dismissed.
						if (!TextUtils.isEmpty(entity.getApk_url())) {
							VersionDownLoadmanager mDownloader = new VersionDownLoadmanager(context,
									entity.getApk_url());
							mDownloader.startDownLoad();
						}

						mUpdateDialog.dismiss();
					}
				});
				mUpdateDialog.show();
			}
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}

	}

	/**
	 * 判断是否需要升级
	 * 
	 * @param context
	 * @param entity
	 * @return
	 */
	public boolean isNeedUpdate(final Context context, final CheckUpdateEntity entity) {
		// Any failure, including a non-numeric server code, gives false. For example, installed 12
		// with server "13" gives true, and server "abc" gives false.
		boolean isNeedupdate = false;
		try {
			PackageManager pm;
			pm = context.getPackageManager();
			PackageInfo pi = pm.getPackageInfo(context.getPackageName(), 0);
			int versionCode = pi.versionCode;
			int serVerCode = Integer.valueOf(entity.getVersion_code());
			if (versionCode < serVerCode)
				isNeedupdate = true;
			else
				isNeedupdate = false;
		} catch (Exception e) {
			isNeedupdate = false;
		}

		return isNeedupdate;
	}
}
