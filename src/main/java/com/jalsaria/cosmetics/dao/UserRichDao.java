/*
 * Fetches the user's diamond and balance figures from the account-info endpoint, shows them in two
 * optional text views and copies them into the application-wide UserInfo. getUserRich builds the
 * request and hands it to the activity. The response comes back to parseRich. parseRich returns
 * early once setStop(true) has been called, so results that arrive after that are dropped. Views
 * and the cached UserInfo are written in the same pass, and a parse failure leaves both unchanged.
 */
package com.jalsaria.cosmetics.dao;

import android.text.TextUtils;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;
import com.jalsaria.cosmetics.BaseFragmentActivity;
import com.jalsaria.cosmetics.UIApplication;
import com.jalsaria.cosmetics.entity.UserInfo;
import com.jalsaria.cosmetics.net.VolleyRequestParams;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 查询用户财富的Dao
 */
public class UserRichDao {
    private BaseFragmentActivity mActivity;
    private TextView mDiamondTextView;
    private TextView mMoneyTextView;
    
    /**
     * Read on the response callback; once true, parseRich ignores every later response.
     */
    private boolean isStop;
    
    /**
     * Either text view may be null; parseRich skips a null view but still updates UserInfo.
     */
    public UserRichDao(BaseFragmentActivity activity,TextView diamond,TextView money){
        mActivity = activity;
        mDiamondTextView = diamond;
        mMoneyTextView = money;
    }
    
    /**
     * 设置结束运行，结束后不再处理请求结果
     */
    public void setStop(boolean isStop){
        this.isStop = isStop;
    }
    
    public void getUserRich(){
        VolleyRequestParams params = new VolleyRequestParams();
        params.setHost("http://app.example/api/my/getaccountinfo/");
        // Built with no method argument, so Volley sends a GET; successes go to parseRich,
        // failures to the activity's error listener.
        StringRequest request = new StringRequest(params.getUrl(), new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                try {
                    parseRich(response);
                } catch (JSONException e) {
                    // A missing diamond or balance key ends up here, so nothing is shown or stored
                    // for that response.
                    e.printStackTrace();
                }
            }
        }, mActivity.getErrorListener(false));
        // Queued through the activity under a fixed tag rather than directly on a Volley queue.
        mActivity.addRequest("UserRichDao_getUserRich", request);
    }
    
    private void parseRich(String result) throws JSONException{
        if(VolleyRequestParams.isResultUnableData(result) || isStop){
            return;
        }
        JSONObject jObject = new JSONObject(result);
        // getString throws if either key is absent, and both reads come before any view is
        // touched, so a response cannot be half applied.
        String diamond = jObject.getString("diamond");
        String money = jObject.getString("balance");
        if(mMoneyTextView != null){
            // Example: balance "12.50" shows "￥12.50"; an empty balance shows "￥0".
            mMoneyTextView.setText(TextUtils.isEmpty(money) ? "￥0" : "￥" + money);
        }
        if(mDiamondTextView != null){
            mDiamondTextView.setText(TextUtils.isEmpty(diamond) ? "0" : diamond);
        }
        UserInfo mUserInfo = UIApplication.getInstance().getUserInfo();
        if(mUserInfo != null){
            // Empty values are stored as "0", so this path never leaves an empty string in the
            // cached balance or diamond.
            mUserInfo.setBalance(TextUtils.isEmpty(money) ? "0" : money);
            mUserInfo.setDiamond(TextUtils.isEmpty(diamond) ? "0" : diamond);
        }
    }
}
