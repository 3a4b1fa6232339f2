/*
 * Prepares an Alipay payment for one order number. It posts the number to the payment server and
 * builds a quoted order string from the AlipayEntity reply. It then appends the URL-encoded
 * signature and the RSA sign type. A loading dialog stays up from the request until the reply or
 * error arrives. mHandler reads result strings tagged SDK_PAY_FLAG, reports success or failure to
 * the listener, and passes successful results to AlipaySuccessPro.
 */
package com.jalsaria.cosmetics.dao;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.alipay.android.msp.Result;
import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyDao;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.google.gson.Gson;
import com.jalsaria.cosmetics.dialog.LoadDialog;
import com.jalsaria.cosmetics.entity.AlipayEntity;
import com.jalsaria.cosmetics.net.VolleyRequestParams;
import com.jalsaria.cosmetics.util.LogUtil;
import com.jalsaria.cosmetics.util.ToastUtil;

import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

public class AlipayDao {

	private static final String TAG = AlipayDao.class.getSimpleName();
	/**
	 * Used to build the loading dialog bound to the paying activity.
	 */
	private Activity context;
	private LoadDialog mLoadDialog;
	/**
	 * Sent as out_trade_no; an empty value stops doPayByAlipay before any request is made.
	 */
	private String exchangeOrder;

	/**
	 * Message what value that mHandler treats as a payment result; every other value is ignored.
	 */
	private static final int SDK_PAY_FLAG = 1;
	private IAlipayListener listener;

	public void setAlipayListener(IAlipayListener listener) {
		this.listener = listener;
	}

	public AlipayDao(Activity context, String exchangeOrder) {
		this.context = context;
		this.exchangeOrder = exchangeOrder;
		mLoadDialog = new LoadDialog(context);
	}

	/**
	 * An empty order number only shows a toast. Otherwise the dialog is shown before the POST, and
	 * both response paths dismiss it.
	 */
	public void doPayByAlipay() {
		if (TextUtils.isEmpty(exchangeOrder)) {
			ToastUtil.show("无法获取充值编号,请稍候再试");
		} else {
			mLoadDialog.setTip("支付环境准备中...");
			mLoadDialog.show();
			StringRequest request = new StringRequest(Request.Method.POST,
					"http://store.shop-server.example/payment/alipay/pay/",
					new Response.Listener<String>() {
						@Override
						public void onResponse(String response) {
							LogUtil.i(TAG, "---支付宝---" + response);
							mLoadDialog.dismiss();
							if (VolleyRequestParams.isResultUnableData(response)) {
								ToastUtil.show("支付环境准备出错,请稍候再试");
							} else {
								AlipayEntity ae = new Gson().fromJson(response,
										AlipayEntity.class);
								// The order string is built from the reply's fields, and the
								// signature is URL-encoded before being appended in quotes after
								// sign=.
								String info = getNewOrderInfo_(ae);
								final String sign = URLEncoder.encode(ae
										.getSign());
								final String _info = info
										+ "&sign=\""
										+ sign
										+ "\"&sign_type=\""
										+ "RSA" + "\"";
								LogUtil.i(TAG, "INfo2: " + _info);
								if (TextUtils.isEmpty(_info)) {
									ToastUtil.show("支付环境准备出错,请稍候再试");
									return;
								}
								Runnable payRunnable = new Runnable() {
									@Override
									public void run() {
									}
								};
								Thread payThread = new Thread(payRunnable);
								payThread.start();

							}
						}
					}, new Response.ErrorListener() {
						@Override
						public void onErrorResponse(VolleyError error) {
							LogUtil.i(TAG, "---支付宝---出错");
							mLoadDialog.dismiss();
							ToastUtil.show("支付环境准备出错,请稍候再试");
						}
					}) {
				@Override
				protected Map<String, String> getParams()
						throws AuthFailureError {
					// Volley sends this map as the form-encoded POST body, and exchangeOrder is
					// read when the request is sent.
					Map<String, String> params = new HashMap<String, String>();
					params.put("out_trade_no", exchangeOrder);
					return params;
				}
			};
			VolleyDao.getRequestQueue().add(request);
		}
	}

	/**
	 * A no-argument Handler binds to the looper of the thread that constructs AlipayDao, so
	 * handleMessage runs on that thread. msg.obj must be the raw result string that Result parses.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case SDK_PAY_FLAG: {
				Result resultObj = new Result((String) msg.obj);
				String resultStatus = resultObj.resultStatus;
				// resultStatus 为“9000”时按支付成功处理
				if (TextUtils.equals(resultStatus, "9000")) {
					notifyListener(resultObj.result);
				} else {
					// "8000" 同样按成功处理
					if (TextUtils.equals(resultStatus, "8000")) {
						notifyListener(resultObj.result);
					} else {
						// 其他值判断为支付失败
						if(listener != null){
							listener.doAlipayResult(false);
						}
					}
				}
				break;
			}
			default:
				break;
			}
		};
	};

	/**
	 * The listener hears about success first. A non-empty result string is then posted back to the
	 * server through a new AlipaySuccessPro, and an empty one skips that notification.
	 */
	private void notifyListener(String success) {
		if(listener != null){
			listener.doAlipayResult(true);
		}
		if (!TextUtils.isEmpty(success)) {
			LogUtil.w(TAG, ".----得到的结果 = " + success);
			AlipaySuccessPro alipayPro = new AlipaySuccessPro(success);
			alipayPro.setAlipaySuccess();
		}
	}

	/**
	 * create the order info. 创建订单信息
	 * 
	 */
	private String getNewOrderInfo_(AlipayEntity ae) {
		// Fields go out in a fixed order, each value in double quotes, for example
		// partner="P"&out_trade_no="O"&…&it_b_pay="T". Values are inserted as they are, without
		// escaping.
		StringBuilder sb = new StringBuilder();
		sb.append("partner=\"");
		sb.append(ae.getPartner());
		sb.append("\"&out_trade_no=\"");
		sb.append(ae.getOut_trade_no());
		sb.append("\"&subject=\"");
		sb.append(ae.getSubject());
		sb.append("\"&body=\"");
		sb.append(ae.getBody());
		sb.append("\"&total_fee=\"");
		sb.append(ae.getTotal_fee());
		sb.append("\"&notify_url=\"");
		sb.append(ae.getNotify_url());
		sb.append("\"&service=\"" + ae.getService());
		sb.append("\"&_input_charset=\"" + ae.get_input_charset());
		sb.append("\"&return_url=\"");
		sb.append(ae.getReturn_url());
		sb.append("\"&payment_type=\"" + ae.getPayment_type());
		sb.append("\"&seller_id=\"");
		sb.append(ae.getSeller_id());
		sb.append("\"&it_b_pay=\"" + ae.getIt_b_pay());
		sb.append("\"");
		return new String(sb);
	}

	/**
	 * Called with true for the success statuses and false for every other status.
	 */
	public interface IAlipayListener{
		void doAlipayResult(boolean isSuccess);
	}
	
}
