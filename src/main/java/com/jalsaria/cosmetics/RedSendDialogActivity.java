/*
 * Lets the user send a red packet for an amount they type, paid from their wallet balance or
 * through Alipay or WeChat Pay. onCreate reads the recipient and source details from the launching
 * intent, wires the three buttons and fetches a tip text from a config endpoint. The balance path
 * posts to a wallet endpoint, lowers the cached user balance, posts a RichEvent and opens
 * RedSendSuccessActivity. The third-party path posts to create an order and passes the response
 * body to the chosen payment helper. Each Volley request goes through addRequest, so onDestroy can
 * cancel any still tracked.
 */
package com.jalsaria.cosmetics;

import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyDao;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.jalsaria.cosmetics.dao.AlipayDao;
import com.jalsaria.cosmetics.dao.WeChatPayDao;
import com.jalsaria.cosmetics.dialog.LoadDialog;
import com.jalsaria.cosmetics.entity.UserInfo;
import com.jalsaria.cosmetics.entity.event.RichEvent;
import com.jalsaria.cosmetics.net.VolleyRequestParams;
import com.jalsaria.cosmetics.util.FontManager;
import com.jalsaria.cosmetics.util.LogUtil;
import com.jalsaria.cosmetics.util.ToastUtil;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 打赏 红包 充值选择界面
 */

public class RedSendDialogActivity extends FragmentActivity implements View.OnClickListener {

    /**
     * Cached in onCreate so the Volley callbacks can look up toast strings.
     */
    private Resources res;
    private LoadDialog mLoadDialog;
    /**
     * Taken in onCreate and replaced in refreshUserInfoMoney; the balance check in onClick uses
     * whichever value was stored last.
     */
    private UserInfo mUserInfo;
    private Button mFirstButton, mWechatButton, mAlipayButton;
    private EditText mMoneyEditText, mContentEditText;
    private TextView mMoneyTextView, mTipTextView;
    private LinearLayout mPayLayout, mDataLayout;
    private static final String TAG = "RedSendDialogActivity";

    /**
     * 待支付的信息
     */
    private String source_type, source_id, uid, wmx_name, imageurl;
    /**
     * These match the pay_type strings "1" and "2" that onClick passes to doNSendRed, which doPay
     * parses back to int.
     */
    private static final int ALIPAY = 1;
    private static final int WECHATPAY = 2;
    /**
     * The amount from the intent, shown only in mMoneyTextView; the amount actually sent is read
     * from mMoneyEditText.
     */
    private String money;

    /**
     * Forwarded to the success screen as "intent_red_first", where it decides whether the bottom
     * block is shown.
     */
    private boolean isFirstSend;

    /**
     * Volley请求列表
     */
    public List<Request<?>> mRequests = new ArrayList<Request<?>>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_red_dialog);
        FontManager.changeFonts(((LinearLayout) findViewById(R.id.main)));
        res = getResources();

        // Any of these extras may be null if the launcher omits it, and the value is then put into
        // the POST parameter maps as it is.
        source_type = getIntent().getStringExtra("intent_pay_type");
        source_id = getIntent().getStringExtra("intent_pay_id");
        uid = getIntent().getStringExtra("intent_wmx_uid");
        wmx_name = getIntent().getStringExtra("intent_wmx_name");
        imageurl = getIntent().getStringExtra("intent_wmx_header_image");
        money = getIntent().getStringExtra("intent_wmx_money");

        mUserInfo = UIApplication.getInstance().getUserInfo();

        // initView must run before doGetTipConfig so that mTipTextView exists when the tip
        // response arrives.
        initView();

        // Created here but shown only by doSendRed; onDestroy dismisses it if it is still up.
        mLoadDialog = new LoadDialog(this);
        doGetTipConfig();
    }

    /**
     * 初始化控件
     */
    private void initView() {
        mFirstButton = (Button) findViewById(R.id.first_pay);
        mWechatButton = (Button) findViewById(R.id.wechat_pay);
        mAlipayButton = (Button) findViewById(R.id.alipay_pay);

        mDataLayout = (LinearLayout) findViewById(R.id.data_layout);
        mPayLayout = (LinearLayout) findViewById(R.id.n_pay_layout);

        mMoneyEditText = (EditText) findViewById(R.id.money_input);
        mContentEditText = (EditText) findViewById(R.id.desc_input);
        mTipTextView = (TextView) findViewById(R.id.first_tip);

        mMoneyTextView = (TextView) findViewById(R.id.money_red);
        // Shows the intent amount, which may be null.
        mMoneyTextView.setText(money);

        mFirstButton.setText(res.getString(R.string.send_red_bag));

        // All three buttons share this activity's onClick, which switches on the view id.
        mFirstButton.setOnClickListener(this);
        mWechatButton.setOnClickListener(this);
        mAlipayButton.setOnClickListener(this);

    }

    /**
     * 获取打赏的提示信息
     */
    private void doGetTipConfig() {
        VolleyRequestParams vrp = new VolleyRequestParams();
        vrp.setHost("https://app.shop.example/api/config/read/");
        // With no method given, the two-argument StringRequest below sends a GET to the URL built
        // from this host and config_id.
        vrp.addParam("config_id", "50001");

        StringRequest request = new StringRequest(vrp.getUrl(),
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // The response is parsed only when VolleyRequestParams does not report it
                        // as unusable.
                        if (!VolleyRequestParams.isResultUnableData(response)) {
                            try {
                                JSONObject jo = new JSONObject(response);
                                // getString throws JSONException when the key is missing; the
                                // catch below then leaves the tip showing its layout text.
                                String content = jo.getString("config_content");

                                mTipTextView.setText(content);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }

                    }
                }, new Response.ErrorListener() {
            // Errors are ignored, so a failed fetch leaves the layout's default tip in place.
            @Override
            public void onErrorResponse(VolleyError error) {

            }
        });
        addRequest("RedSendDialogActivity_doGetTipConfig", request);
    }

    /**
     * Volley请求该Activity
     *
     * @param tag
     * @param request
     */
    public void addRequest(String tag, Request<?> request) {
        request.setTag(tag);
        mRequests.add(request);
        // The request is added to mRequests before the shared queue, so onDestroy can cancel it
        // even while it is in flight.
        VolleyDao.getRequestQueue().add(request);
    }

    /**
     * 调用第三方接口支付时调用的方法
     *
     * @param pay_type 支付类型 alipay：1；weichatpay：2
     */
    private void doNSendRed(final String pay_type) {
        // 如果没有输入金额
        if (TextUtils.isEmpty(mMoneyEditText.getText().toString())) {
            ToastUtil.show(res.getString(R.string.red_money_input));
        } else {
            // 否则开始充值
            StringRequest request = new StringRequest(Request.Method.POST, "https://app.shop.example/api/wallet/add/", new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    // The whole response body is treated as the order id; for example, pay_type
                    // "1" becomes 1 and takes the Alipay branch in doPay.
                    if (!VolleyRequestParams.isResultUnableData(response)) {
                        doPay(Integer.parseInt(pay_type), response);
                    } else {
                        ToastUtil.show(res.getString(R.string.error_no_msg));
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // Falls back to the generic network-error string when the error is null or has
                    // no message.
                    ToastUtil.show((error != null && !TextUtils.isEmpty(error.getErrMsg())) ? error.getErrMsg() : res.getString(R.string.error_no_netWord));
                }
            }) {
                @Override
                protected Map<String, String> getParams() throws AuthFailureError {
                    Map<String, String> map = new HashMap<String, String>();
                    map.put("uid", uid);
                    map.put("money", mMoneyEditText.getText().toString());
                    map.put("pay_id", pay_type);
                    map.put("source_type", source_type);
                    map.put("source_id", source_id);

                    // 如果有输入自己话，就传输自己话。否则传默认提示语
                    if (!TextUtils.isEmpty(mContentEditText.getText().toString())) {
                        map.put("comment", mContentEditText.getText().toString());
                    } else if (!TextUtils.isEmpty(mContentEditText.getHint().toString())) {
                        map.put("comment", mContentEditText.getHint().toString());
                    }
                    return map;
                }
            };

            addRequest("RedSendDialogActivity_doNSendRed", request);
        }
    }

    /**
     * 支付的调用方法，调用时传入返回的订单号
     *
     * @param pay_type
     * @param order_id
     */
    private void doPay(int pay_type, String order_id) {
        // Any pay_type other than ALIPAY or WECHATPAY does nothing.
        if (pay_type == ALIPAY) {
            AlipayDao alipay = new AlipayDao(this, order_id);
            alipay.doPayByAlipay();

            alipay.setAlipayListener(new AlipayDao.IAlipayListener() {
                @Override
                public void doAlipayResult(boolean isSuccess) {
                    // Only a successful Alipay result opens the success screen; a failure leaves
                    // this dialog open.
                    if (isSuccess) {
                        startIntent();
                    }
                }
            });

        } else if (pay_type == WECHATPAY) {
            // This local variable shadows the field and re-reads the current user; without a user,
            // the WeChat payment is not started.
            UserInfo mUserInfo = UIApplication.getInstance().getUserInfo();
            if (null != mUserInfo) {
                WeChatPayDao wechat = new WeChatPayDao(this, order_id, mUserInfo.getUid());
                wechat.doPayByWeixin();
            }
        }
    }


    /**
     * 启动发送成功的界面
     */
    private void startIntent() {

        String content = mContentEditText.getText().toString();
        Intent intent = new Intent();
        intent.setClass(this, RedSendSuccessActivity.class);
        intent.putExtra("intent_red_to_name", wmx_name);
        intent.putExtra("intent_red_money", mMoneyEditText.getText().toString());
        // Applies the same hint fallback as the POST comment, so the success screen shows the text
        // that was sent.
        if (TextUtils.isEmpty(content)) {
            content = mContentEditText.getHint().toString();
        }
        intent.putExtra("intent_red_desc", content);
        intent.putExtra("intent_red_image", imageurl);
        intent.putExtra("intent_red_first", isFirstSend);

        startActivity(intent);
        // The dialog is finished so that Back from the success screen does not return to it.
        finish();
    }

    /**
     * 使用自己月余额发送红包
     */
    private void doSendRed() {
        // The load dialog stays up until either the response or the error listener dismisses it.
        mLoadDialog.show();
        StringRequest request = new StringRequest(Request.Method.POST, "https://app.shop.example/api/wallet/addbybalance/", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {

                mLoadDialog.dismiss();
                // 修改余额，并发送更新METAL通知，并启动成功界面
                refreshUserInfoMoney();
                // The balance is updated before the success screen opens and this activity
                // finishes.
                startIntent();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                mLoadDialog.dismiss();
                ToastUtil.show((error != null && !TextUtils.isEmpty(error.getErrMsg())) ? error.getErrMsg() : res.getString(R.string.error_no_netWord));
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {

                Map<String, String> map = new HashMap<String, String>();
                // Unlike doNSendRed, this request sends no pay_id.
                map.put("uid", uid);
                if (!TextUtils.isEmpty(mContentEditText.getText().toString())) {
                    map.put("comment", mContentEditText.getText().toString());
                } else if (!TextUtils.isEmpty(mContentEditText.getHint().toString())) {
                    map.put("comment", mContentEditText.getHint().toString());
                }
                map.put("source_type", source_type);
                map.put("source_id", source_id);
                map.put("money", mMoneyEditText.getText().toString());

                return map;
            }
        };

        addRequest("RedSendDialogActivity_doSendRed", request);
    }

    /**
     * 更新个人中心的余额
     */
    private void refreshUserInfoMoney() {
        int money;
        String _money = mMoneyEditText.getText().toString();
        // An empty amount counts as 0, so the balance is left unchanged.
        if (TextUtils.isEmpty(_money)) {
            _money = "0";
        }
        money = Integer.parseInt(_money);
        // Updates the UserInfo that UIApplication returns right now, not the snapshot taken in
        // onCreate.
        mUserInfo = UIApplication.getInstance().getUserInfo();

        if (mUserInfo != null) {
            String _userMoney = mUserInfo.getBalance();
            if (TextUtils.isEmpty(_userMoney)) {
                _userMoney = "0";
            }
            int userMoney = Integer.parseInt(_userMoney);

            // 如果发送成功就减少余额。负值转换为0
            mUserInfo.setBalance((userMoney - money <= 0) ? "0" : (userMoney - money) + "");

            // A RichEvent is posted on the default EventBus so that subscribers can react to the
            // new balance; this happens only when user info exists.
            RichEvent re = new RichEvent();
            EventBus.getDefault().post(re);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // 微信支付
            case R.id.wechat_pay:
                doNSendRed("2");
                break;

            // 支付宝支付
            case R.id.alipay_pay:
                doNSendRed("1");
                break;

            // 钱包支付
            case R.id.first_pay:

                if (TextUtils.isEmpty(mMoneyEditText.getText().toString())) {
                    ToastUtil.show(res.getString(R.string.red_money_input));
                } else if (mUserInfo != null && !TextUtils.isEmpty(mUserInfo.getBalance()) && Integer.parseInt(mUserInfo.getBalance()) < Integer.parseInt(mMoneyEditText.getText().toString())) {
                    ToastUtil.show(res.getString(R.string.red_money_notenough));
                } else {
                    doSendRed();
                }
                break;

            default:
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        if (mLoadDialog != null) {
            mLoadDialog.dismiss();
        }

        // Volley does not deliver a cancelled request to its listeners, so no callback touches
        // this activity's views after it is destroyed.
        if (!mRequests.isEmpty()) {
            for (Request<?> request : mRequests) {
                if (request != null) {
                    request.cancel();
                    LogUtil.w(TAG, "--- 取消了一条Volley Request ---");
                }
            }
            mRequests.clear();
        }
        System.gc();
    }
}
