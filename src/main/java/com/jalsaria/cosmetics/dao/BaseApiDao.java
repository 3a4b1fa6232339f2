/*
 * A shared instance posts a batch-subscribe request for one user id and notifies a listener when
 * it succeeds. getInstance overwrites the static context on every call. The loading dialog and the
 * choice of request queue therefore always follow the most recent caller.
 */
package com.jalsaria.cosmetics.dao;

import android.content.Context;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyDao;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.jalsaria.cosmetics.BaseFragmentActivity;
import com.jalsaria.cosmetics.BaseSwipeBackFragmentActivity;
import com.jalsaria.cosmetics.dialog.LoadDialog;
import com.jalsaria.cosmetics.util.LogUtil;
import com.jalsaria.cosmetics.util.ToastUtil;
import com.jalsaria.cosmetics.util.Utility;

import java.util.HashMap;
import java.util.Map;

public class BaseApiDao {


	private static final String TAG = "BaseApiDao";
	/**
	 * Created eagerly when the class loads, so getInstance normally returns this same instance.
	 */
	private static BaseApiDao baseApiDao = new BaseApiDao();

	private LoadDialog mLoadDialog;

	/**
	 * Static, so it holds the last activity passed to getInstance until replaced.
	 */
	private static Context context;

	public static BaseApiDao getInstance(Context _context) {
		context = _context;

		if (baseApiDao == null) {
			baseApiDao = new BaseApiDao();
		}
		return baseApiDao;
	}

	private IBatchOrderListener batchOrderListener;

	public void setBatchOrderListener(IBatchOrderListener batchOrderListener) {
		this.batchOrderListener = batchOrderListener;
	}

	public interface IBatchOrderListener{
		void orderResult();
	}
	/**
	 * The listener fires on any successful HTTP response, whatever its body holds. Errors only
	 * show a toast built from the Volley error.
	 */
	public void doBatchOrderAction(final String id){
		LogUtil.w(TAG, "id --- > " + id);

		// A new dialog is created per call on the current context, and the field keeps only the
		// latest one.
		mLoadDialog = new LoadDialog(context);
		mLoadDialog.show();
		StringRequest request = new StringRequest(Request.Method.POST, "http://app.api-server.example/api/user/batchsubscribe/", new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				mLoadDialog.dismiss();
				if(batchOrderListener != null){
					batchOrderListener.orderResult();
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				mLoadDialog.dismiss();
				ToastUtil.show(Utility.getStringByError(error));
			}
		}){
			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				Map<String, String> map = new HashMap<String, String>();
				// The id is sent as the uid form field of the POST.
				map.put("uid", id);
				return map;
			}
		};

		// Activities with their own queue register the request under a fixed tag, so all calls
		// share that one tag. Any other context falls back to the global queue.
		if(context instanceof BaseFragmentActivity){
			((BaseFragmentActivity)context).addRequest("BaseApiDao_doBatchOrderAction", request);
		}else if(context instanceof BaseSwipeBackFragmentActivity){
			((BaseSwipeBackFragmentActivity)context).addRequest("BaseApiDao_doBatchOrderAction", request);
		}else{
			// 其它页面(如主页里的关注页)没有请求队列, 直接交给全局队列
			VolleyDao.getRequestQueue().add(request);
		}
	}


}
