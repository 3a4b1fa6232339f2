/*
 * Keeps the local brand, product and colour tables in step with the server as a started service
 * that cannot be bound. onCreate starts a background HandlerThread and queues message 0 there, so
 * the database store is built before any later command message. onStartCommand maps the intent's
 * "service_intent_type" extra to message codes 1 to 3 on that same queue. Code 1 runs
 * fetchProducts, whose Volley response hands the JSON to parseAndSave, where an AsyncTask applies
 * deletes and upserts to the three tables, saves the returned version for the next request and
 * posts a ServiceSuccessEvent. Codes 2 and 3 start a DatabaseSync with or without its tip flag.
 */
package com.jalsaria.cosmetics;

import android.app.Service;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.jalsaria.cosmetics.db.DatabaseSync;
import com.jalsaria.cosmetics.net.ApiClient;
import com.jalsaria.cosmetics.net.RequestManager;
import com.jalsaria.cosmetics.util.JsonParser;
import com.jalsaria.cosmetics.util.Logger;
import com.jalsaria.cosmetics.entity.BrandInfo;
import com.jalsaria.cosmetics.entity.ColorInfo;
import com.jalsaria.cosmetics.entity.CosmeticListEntity;
import com.jalsaria.cosmetics.entity.ProductInfo;
import com.jalsaria.cosmetics.entity.event.ServiceSuccessEvent;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

import de.greenrobot.event.EventBus;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class GetDataService extends Service {
	/**
	 * Version string from the last parsed response; it is written to preferences only after all
	 * three tables have been saved.
	 */
	private String version;
	private CosmeticListEntity cosmeticList;
	/**
	 * Used from two threads: the handler thread creates it for message 0, and each save method on
	 * the AsyncTask thread creates it itself if it is still null.
	 */
	com.jalsaria.cosmetcs.db.ColorInfoStore database;
	private Looper looper;
	private WorkHandler handler;
	/**
	 * Holds the "is_show_tip" extra of the latest sync command; any non-empty value selects
	 * message 2 instead of 3.
	 */
	private String showTip;

	@Override
	public IBinder onBind(Intent intent) {
		// Returning null means no client can bind, so the service is driven only through start
		// commands.
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		Logger.info("GetDataService", "--- onCreate ---");
		// All queued work runs on this thread's Looper, so messages are handled one at a time in
		// the order they were sent.
		HandlerThread handlerThread = new HandlerThread("GetDataService_handlerThread");
		handlerThread.start();
		looper = handlerThread.getLooper();
		handler = new WorkHandler(looper);
		// Sent before any onStartCommand message can be queued, so the store exists before a fetch
		// or sync message is handled.
		handler.sendEmptyMessage(0);
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		Logger.info("GetDataService", "--- onStartCommand ---");
		// A null intent carries no command, so nothing is queued and only the default start result
		// is returned.
		if (intent == null) {
			return super.onStartCommand(intent, flags, startId);
		}
		String type = intent.getStringExtra("service_intent_type");
		if (TextUtils.isEmpty(type)) {
			return super.onStartCommand(intent, flags, startId);
		}
		if (type.equals("do_product_action")) {
			handler.sendEmptyMessage(1);
		} else if (type.equals("do_synchronized_action")) {
			showTip = intent.getStringExtra("is_show_tip");
			if (!TextUtils.isEmpty(showTip)) {
				handler.sendEmptyMessage(2);
			} else {
				handler.sendEmptyMessage(3);
			}
		} else if (type.equals("do_synchronized_dabtabase")) {
			handler.sendEmptyMessage(1);
		}
		return super.onStartCommand(intent, flags, startId);
	}

	private class WorkHandler extends Handler {
		public WorkHandler(Looper looper) {
			super(looper);
		}

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Code 0 creates the store, 1 fetches changes, 2 starts a sync with the tip flag set
			// to 1, 3 starts one without it; any other code is ignored.
			if (msg.what == 0) {
				// 初始化数据库
				database = new com.jalsaria.cosmetcs.db.ColorInfoStore(GetDataService.this);
			} else if (msg.what == 1) {
				// 拉取新数据
				fetchProducts();
			} else if (msg.what == 2) {
				new DatabaseSync(GetDataService.this).setShowTip(1).start();
			} else if (msg.what == 3) {
				new DatabaseSync(GetDataService.this).start();
			}
		}
	}

	/**
	 * Wall-clock milliseconds, used only to log elapsed seconds for the network step and the whole
	 * fetch-and-save run.
	 */
	private long startTime = 0;
	private long endTime = 0;

	private void fetchProducts() {
		Log.i("test", "读取品牌数据。。。。。。。。。。");
		startTime = System.currentTimeMillis();
		ApiClient apiClient = ApiClient.getInstance();
		apiClient.setUrl("http://app.service.example/api/syncdb/getproduct/");
		String localVersion = UIApplication.preferences.getString("version_for_brand");
		// With no stored version the request carries "0"; after a successful parse it carries the
		// version saved at that point.
		apiClient.addParam("version", TextUtils.isEmpty(localVersion) ? "0" : localVersion + "");
		// Method 0 is Volley's GET.
		StringRequest stringRequest = new StringRequest(0, apiClient.buildUrl(), new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				if (!ApiClient.isErrorResponse(response)) {
					// Integer division gives whole seconds, so 2750 ms is logged as 2.
					String msg = "=== 网络交互花了时间 === " + (System.currentTimeMillis() - startTime) / 1000;
					Logger.e("GetDataService", msg);
					parseAndSave(response);
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
			}
		});
		RequestManager.getRequestQueue().add(stringRequest);
	}

	private void parseAndSave(final String json) {
		// Parsing and all database writes run in doInBackground, off the thread that received the
		// response; onPostExecute then runs on the UI thread.
		new AsyncTask<Object, Object, Object>() {
			@Override
			protected Object doInBackground(Object... params) {
				try {
					JSONObject jsonObject = new JSONObject(json);
					version = jsonObject.optString("version");
					String listdata = jsonObject.optString("listdata");
					cosmeticList = JsonParser.parseCosmeticList(listdata);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				// Without a parsed list the saves and the version update are skipped, but
				// doInBackground still returns normally, so onPostExecute posts the success event
				// in this case too.
				if (cosmeticList == null) {
					return null;
				}
				// Brands, then products, then colours are applied, and only afterwards is the new
				// version stored for the next fetch.
				saveBrands(cosmeticList);
				saveProducts(cosmeticList);
				saveColors(cosmeticList);
				UIApplication.preferences.putString("version_for_brand", version);
				endTime = System.currentTimeMillis();
				System.out.println("=== 整个过程花了 === " + ((endTime - startTime) / 1000));
				return null;
			}

			@Override
			protected void onPostExecute(Object o) {
				super.onPostExecute(o);
				EventBus.getDefault().post(new ServiceSuccessEvent("service_success"));
			}
		}.execute();
	}
	
	/**
	 * For each brand, status 0 deletes the row by brand_id, and status 1 updates the row if that
	 * id exists or inserts it otherwise; other status values and null entries change nothing.
	 * Example: a brand with status 1 whose id is already stored is updated in place.
	 */
	private void saveBrands(CosmeticListEntity cosmeticList) {
		if (cosmeticList == null) {
			return;
		}
		if (cosmeticList.getBrandInfos() == null || cosmeticList.getBrandInfos().isEmpty()) {
			return;
		}
		if (database == null) {
			database = new com.jalsaria.cosmetcs.db.ColorInfoStore(this);
		}
		for (int i = 0, size = cosmeticList.getBrandInfos().size(); i < size; i++) {
			BrandInfo brandInfo = cosmeticList.getBrandInfos().get(i);
			if (brandInfo == null) {
				continue;
			}
			if (brandInfo.getBrand_status() == 0) {
				database.delete("brandinfo", "brand_id", brandInfo.getBrand_id());
				continue;
			}
			if (brandInfo.getBrand_status() == 1) {
				if (database.exists("brandinfo", "brand_id", brandInfo.getBrand_id())) {
					database.update(brandInfo, "brandinfo", "brand_id", brandInfo.getBrand_id());
				} else {
					database.insert(brandInfo, "brandinfo");
				}
			}
		}
	}

	/**
	 * Same delete-or-upsert rule as saveBrands, applied to the productinfo table keyed by
	 * product_id.
	 */
	private void saveProducts(CosmeticListEntity cosmeticList) {
		if (cosmeticList == null) {
			return;
		}
		if (cosmeticList.getProductInfos() == null || cosmeticList.getProductInfos().isEmpty()) {
			return;
		}
		if (database == null) {
			database = new com.jalsaria.cosmetcs.db.ColorInfoStore(this);
		}
		List<ProductInfo> productInfos = cosmeticList.getProductInfos();
		if (productInfos == null || productInfos.isEmpty()) {
			return;
		}
		for (int i = 0, size = productInfos.size(); i < size; i++) {
			ProductInfo productInfo = productInfos.get(i);
			if (productInfo == null) {
				continue;
			}
			if (productInfo.getProduct_status() == 0) {
				database.delete("productinfo", "product_id", productInfo.getProduct_id());
				continue;
			}
			if (productInfo.getProduct_status() == 1) {
				if (database.exists("productinfo", "product_id", productInfo.getProduct_id())) {
					database.update(productInfo, "productinfo", "product_id", productInfo.getProduct_id());
				} else {
					database.insert(productInfo, "productinfo");
				}
			}
		}
	}

	/**
	 * Same rule for the colorinfo table, keyed by bar_code, with each colour's status read through
	 * getProduct_status.
	 */
	private void saveColors(CosmeticListEntity cosmeticList) {
		if (cosmeticList == null) {
			return;
		}
		if (cosmeticList.getColorInfos() == null || cosmeticList.getColorInfos().isEmpty()) {
			return;
		}
		if (database == null) {
			database = new com.jalsaria.cosmetcs.db.ColorInfoStore(this);
		}
		List<ColorInfo> colorInfos = cosmeticList.getColorInfos();
		if (colorInfos == null || colorInfos.isEmpty()) {
			return;
		}
		for (int i = 0, size = colorInfos.size(); i < size; i++) {
			ColorInfo colorInfo = colorInfos.get(i);
			if (colorInfo.getProduct_status() == 0) {
				database.delete("colorinfo", "bar_code", colorInfo.getBar_code());
				continue;
			}
			if (colorInfo.getProduct_status() == 1) {
				if (database.exists("colorinfo", "bar_code", colorInfo.getBar_code())) {
					database.update(colorInfo, "colorinfo", "bar_code", colorInfo.getBar_code());
				} else {
					database.insert(colorInfo, "colorinfo");
				}
			}
		}
	}

	@Override
	public boolean onUnbind(Intent intent) {
		// Looper.quit drops every message still queued, so a pending fetch or sync is not run.
		looper.quit();
		stopSelf();
		return super.onUnbind(intent);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Quitting discards any queued fetch or sync message without handling it and lets the
		// handler thread end.
		looper.quit();
		stopSelf();
		System.runFinalization();
		System.gc();
	}

	@Override
	public void onLowMemory() {
		super.onLowMemory();
		Logger.d("GetDataService", "--- GetDataService onLowMemory ---");
		// Only a hint to the VM, which may skip the finalization and collection.
		System.runFinalization();
		System.gc();
	}
	// end class
}
