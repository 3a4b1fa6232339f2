/*
 * Uploads the logged-in user's unsynced cosmetics and merges the server's reply into the local
 * LitePal table. execute takes a snapshot of the rows whose is_sync is 0 and turns each into JSON
 * without LitePal's baseObjId. It sends them as one form field through the Volley queue. On a
 * parsable reply, merge marks an uploaded row synced only if it still matches the snapshot, and
 * adds server rows that have no local copy. Then a type 2 MainAsyncEvent goes to the default
 * EventBus, with an optional toast. Without a login, no request is made at all.
 */
package com.jalsaria.cosmetics.db;

import android.content.Context;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.jalsaria.cosmetics.UIApplication;
import com.jalsaria.cosmetics.entity.LocalCosmeticsInfo;
import com.jalsaria.cosmetics.entity.UserInfo;
import com.jalsaria.cosmetics.entity.event.MainAsyncEvent;
import com.jalsaria.cosmetics.net.RequestManager;
import com.jalsaria.cosmetics.util.Logger;
import com.jalsaria.cosmetics.util.ToastUtil;

import org.litepal.crud.DataSupport;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import de.greenrobot.event.EventBus;

/**
 * 本地化妆品库与服务器同步（需登录）：把 is_sync 为 0 的记录传到 cosmetic/sync，
 * 服务器按 client_id 保存后返回该用户的全部化妆品；传上去的标为已同步，
 * 本地没有的（别的设备添加的）加进来。完成后发 MainAsyncEvent(type 2)。
 */
public class CosmeticsSyncTask {

	private static final String TAG = "CosmeticsSyncTask";
	private static final String URL = "http://app.cosmetics.example/api/cosmetic/sync/";

	private final Context context;
	/** 发起同步的界面（4 为添加产品界面），只记在日志里 */
	private final int from;
	/**
	 * Only the value 1 shows a toast; it stays 0 unless setShowTip is called.
	 */
	private int showTip;

	public CosmeticsSyncTask(Context context) {
		this(context, 0);
	}

	public CosmeticsSyncTask(Context context, int from) {
		// The application context is kept so a pending request does not hold on to an Activity.
		this.context = context.getApplicationContext();
		this.from = from;
	}

	/** 1 为同步完成后提示 */
	public CosmeticsSyncTask setShowTip(int showTip) {
		this.showTip = showTip;
		return this;
	}

	public void start() {
		execute();
	}

	public void execute() {
		UserInfo user = UIApplication.getInstance().getUserInfo();
		// No request, no event and no toast when there is no user or uid.
		if (user == null || user.getUid() == null) {
			Logger.d(TAG, "--- 未登录，不同步 --- " + from);
			return;
		}
		final String uid = user.getUid();
		// This snapshot is kept for merge, which compares it with the rows as they stand when the
		// reply arrives.
		final List<LocalCosmeticsInfo> pending = DataSupport.where("uid = ? and is_sync = ?", uid, "0")
				.find(LocalCosmeticsInfo.class);
		final Gson gson = new Gson();
		JsonArray array = new JsonArray();
		for (LocalCosmeticsInfo info : pending) {
			JsonObject object = gson.toJsonTree(info).getAsJsonObject();
			// baseObjId is LitePal's local row id; the server matches records by client_id
			// instead.
			object.remove("baseObjId");
			array.add(object);
		}
		// Built once here and captured by getParams below, so the request sends exactly what was
		// snapshotted.
		final String body = array.toString();
		Logger.d(TAG, "--- 开始同步 --- " + from + " 待上传 " + pending.size());
		StringRequest request = new StringRequest(Request.Method.POST, URL, new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				List<LocalCosmeticsInfo> remote = null;
				try {
					remote = gson.fromJson(response, new TypeToken<List<LocalCosmeticsInfo>>() {
					}.getType());
				} catch (Exception e) {
					Logger.e(TAG, "--- 同步结果无法解析 --- " + e);
				}
				// An unparsable or null reply, such as an empty string, ends here: no merge and no
				// event, and the rows keep is_sync 0, so the next sync sends them again.
				if (remote == null) {
					return;
				}
				// An empty list "[]" merges nothing but still posts the event and the toast.
				merge(uid, pending, remote);
				EventBus.getDefault().post(syncedEvent());
				if (showTip == 1) {
					ToastUtil.show("化妆品库同步成功");
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				// Only logged; pending rows keep is_sync 0 and are retried on the next sync.
				Logger.e(TAG, "--- 同步失败 --- " + error);
			}
		}) {
			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				Map<String, String> params = new HashMap<String, String>();
				params.put("cosmetic_list", body);
				return params;
			}
		};
		RequestManager.prepareRequest(request);
		RequestManager.getRequestQueue().add(request);
	}

	/** 上传过的记录标为已同步；服务器有而本地没有的加到本地 */
	private void merge(String uid, List<LocalCosmeticsInfo> uploaded, List<LocalCosmeticsInfo> remote) {
		for (LocalCosmeticsInfo item : remote) {
			// A record without a client_id cannot be matched to a local row, so it is skipped.
			if (item == null || item.getClient_id() == null) {
				continue;
			}
			boolean sent = false;
			LocalCosmeticsInfo sentInfo = null;
			// Linear search of the uploaded snapshot; the first row with an equal client_id wins.
			for (LocalCosmeticsInfo info : uploaded) {
				if (item.getClient_id().equals(info.getClient_id())) {
					sent = true;
					sentInfo = info;
					break;
				}
			}
			// 重新查一次，以免覆盖上传期间的修改
			List<LocalCosmeticsInfo> locals = DataSupport.where("uid = ? and client_id = ?", uid, item.getClient_id())
					.find(LocalCosmeticsInfo.class);
			if (!locals.isEmpty()) {
				LocalCosmeticsInfo local = locals.get(0);
				// If the row was edited after the snapshot, e.g. deleted while the request was in
				// flight, it keeps is_sync 0 so the newer state goes up next time; rows not in
				// this upload are left alone.
				if (sent && unchanged(local, sentInfo)) {
					local.setIs_sync(1);
					local.save();
				}
			} else if (item.getProduct_status() > 0) {
				// The local uid is written before the insert, so the row shows up under the
				// current user's queries.
				item.setUid(uid);
				item.setIs_sync(1);
				item.save();
			}
		}
	}

	/** 本地记录与上传时的内容一致 */
	private boolean unchanged(LocalCosmeticsInfo local, LocalCosmeticsInfo sent) {
		Gson gson = new Gson();
		// Deep comparison of the whole Gson trees, is_sync and baseObjId included; JsonObject
		// equality ignores field order, so any change to a single field returns false.
		return gson.toJsonTree(local).equals(gson.toJsonTree(sent));
	}

	private MainAsyncEvent syncedEvent() {
		MainAsyncEvent event = new MainAsyncEvent();
		// Type 2 is how listeners tell a finished cosmetics sync apart from other MainAsyncEvents.
		event.setType(2);
		return event;
	}
}
