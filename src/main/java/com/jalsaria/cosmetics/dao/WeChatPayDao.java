/*
 * Requests WeChat payment parameters for one order from the server and parses them into a
 * WeixinEntity. doPayByWeixin shows a loading dialog and works out the device's IPv4 address. It
 * then posts the order number, fee type, client IP and member id as form fields. Both the success
 * and the error callback dismiss the dialog. The error callback always shows a toast, while on
 * success a toast appears only when doParseJson fails.
 */
package com.jalsaria.cosmetics.dao;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyDao;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.jalsaria.cosmetics.dialog.LoadDialog;
import com.jalsaria.cosmetics.entity.WeixinEntity;
import com.jalsaria.cosmetics.net.VolleyRequestParams;
import com.jalsaria.cosmetics.util.ToastUtil;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.conn.util.InetAddressUtils;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 微信支付
 */
public class WeChatPayDao {
    /**
     * Static and public, so one value is shared by all instances and can be read from other
     * classes.
     */
    public static boolean Wechat_Charge_Result = false; // 微信的支付结果
    private final static String TAG = WeChatPayDao.class.getSimpleName();
    private LoadDialog mLoadDialog;

    private String order_no;
    private String member_id;

    /**
     * order_no and member_id are kept for getParams to read later; the context is used only to
     * build the loading dialog.
     */
    public WeChatPayDao(Context context, String order_no, String member_id) {
        this.order_no = order_no;
        this.member_id = member_id;
        this.mLoadDialog = new LoadDialog(context);
    }

    public void doPayByWeixin() {
        mLoadDialog.show();
        // Fallback client address, sent when getLocalIpAddress returns null or an empty string.
        String ipv4 = "192.168.3.46";
        String ipTemp = getLocalIpAddress();
        if(!TextUtils.isEmpty(ipTemp)){
            ipv4 = ipTemp;
        }
        // Copied into a final local so the anonymous request's getParams can capture it.
        final String ip = ipv4;
        StringRequest mPayRequest = new StringRequest(Request.Method.POST, "", new Response.Listener<String>() {
            @Override
            public void onResponse(String result) {
                // Dismissed before the early return below, so the loading dialog closes on every
                // successful response.
                mLoadDialog.dismiss();
                if (VolleyRequestParams.isResultUnableData(result))
                    return;
                // doParseJson returns null only when the text is not a JSON object; missing fields
                // just become empty strings.
                WeixinEntity we = doParseJson(result);
                if(we == null){
                    ToastUtil.show("环境准备出错,请稍候再试");
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                mLoadDialog.dismiss();
                ToastUtil.show("环境准备出错,请稍候再试");
            }
        }) {

            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                // Volley calls this when it encodes the POST body, so these fields are sent
                // form-encoded; fee_type is always the fixed value "1".
                Map<String, String> p = new HashMap<String, String>();
                p.put("body", "订单编号：" + order_no);
                p.put("out_trade_no", order_no);
                p.put("fee_type", "1");
                p.put("spbill_create_ip", ip); //终端IP
                p.put("traceid", member_id);
                return p;
            }

        };
        // Added directly to the queue held by VolleyDao, not routed through an activity.
        VolleyDao.getRequestQueue().add(mPayRequest);
    }
    
    
    public String getLocalIpAddress() {
        try {
            List<NetworkInterface> nilist = Collections.list(NetworkInterface.getNetworkInterfaces()); 
            for (NetworkInterface ni : nilist)  {
                List<InetAddress> ialist = Collections.list(ni.getInetAddresses());
                for (InetAddress address : ialist){
                    if (!address.isLoopbackAddress() && InetAddressUtils.isIPv4Address(address.getHostAddress()))
                    {
                        return address.getHostAddress();
                    }
                }
            }
        }
        catch (SocketException ex){
            Log.e(TAG, ex.toString());
        }
        return null;
    }

    /**
     * 解析微信支付参数
     * 
     * @param json
     * @return 解析失败时返回null
     */
    private WeixinEntity doParseJson(String json) {
        WeixinEntity entity = null;
        try {
            JSONObject obj = new JSONObject(json);
            // Created only after the JSON parsed, which is why a parse failure leaves entity null.
            entity = new WeixinEntity();
            entity.setAppid(obj.optString("appid"));
            entity.setTraceid(obj.optString("traceid"));
            entity.setNoncestr(obj.optString("noncestr"));
            entity.setPackage_(obj.optString("package"));
            entity.setTimestamp(obj.optString("timestamp"));
            entity.setApp_signature(obj.optString("app_signature"));
            entity.setSign_method(obj.optString("sign_method"));
            entity.setPrepayid(obj.optString("prepayid"));
            entity.setPartnerid(obj.optString("partnerid"));
            entity.setPba_sign(obj.optString("pba_sign"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return entity;
    }

}
