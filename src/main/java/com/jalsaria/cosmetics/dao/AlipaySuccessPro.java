/*
 * Reports a payment result string back to the payment server with one POST per call. Neither the
 * reply nor an error reaches the caller; both are only logged.
 */
package com.jalsaria.cosmetics.dao;

import android.text.TextUtils;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyDao;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.jalsaria.cosmetics.util.LogUtil;

import java.util.HashMap;
import java.util.Map;

public class AlipaySuccessPro {
	private static final String TAG = AlipaySuccessPro.class.getSimpleName();

	private String payment_result;

	public AlipaySuccessPro(String payment_result) {
		// Logs only whether the result is non-empty, not the result itself.
		LogUtil.w(TAG,
				"---传入的值= " + !TextUtils.isEmpty(payment_result));
		this.payment_result = payment_result;

	}

	/**
	 * Each call queues a new request on the global Volley queue and returns at once, without any
	 * callback.
	 */
	public void setAlipaySuccess() {
		StringRequest request = new StringRequest(Request.Method.POST,
				"http://store.shop-server.example/payment/alipay/notify/source/app/",
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						LogUtil.w(TAG, "---回调通知成功---\n" + response);
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						LogUtil.w(TAG, "---支付宝回调结果----");
						// Falls back to a fixed text when the Volley error carries no message.
						LogUtil.w(
								TAG,
								TextUtils.isEmpty(error.getErrMsg()) ? "---回调失败---"
										: error.getErrMsg());
					}
				}) {
			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				Map<String, String> params = new HashMap<String, String>();
				// The stored result string is sent unchanged as the payment_result form field.
				params.put("payment_result", payment_result);
				return params;
			}
		};
		VolleyDao.getRequestQueue().add(request);
	}
}
