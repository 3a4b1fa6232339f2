/*
 * Loads the list of people and one person's target weight over Volley requests queued with
 * addQueue, and passes the results to subclasses through the two abstract callbacks. onCreate must
 * run first. It creates the loading dialog that the list callbacks dismiss, and it restores the
 * saved index that onPeopleListLoaded receives. A failure response for the list opens
 * BalanceGuideActivity instead of notifying. The failure, error and JSON-parse paths of the target
 * request all report 0 through onTargetWeightLoaded.
 */
package com.jalsaria.cosmetics.balance;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.jalsaria.cosmetics.UIApplication;
import com.jalsaria.cosmetics.api.ApiClient;
import com.jalsaria.cosmetics.util.Logger;
import com.jalsaria.cosmetics.dialog.LoadingDialog;
import com.jalsaria.cosmetics.entity.balance.BalancePeopleListEntity;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 描述：获取用户列表及用户目标
 */
public abstract class BaseBalanceMeasureActivity extends BaseBalanceActivity {
    /**
     * Changed in place only after a successful parse that is not null, so a failed or erroring
     * load leaves the earlier entries untouched.
     */
    List<BalancePeopleListEntity> peopleList = new ArrayList<BalancePeopleListEntity>(); // 用户列表

    /**
     * Restored in onCreate and passed as it is to onPeopleListLoaded after each successful list
     * load.
     */
    int currentPosition;
    LoadingDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        progressDialog = new LoadingDialog(this);

        // 获取当前选中的位置
        String savedPosition = UIApplication.preferences.get("mushu_current_position");
        // A missing or empty saved value selects position 0, and a stored "2" selects 2.
        // Non-numeric text makes Integer.parseInt throw NumberFormatException.
        currentPosition = TextUtils.isEmpty(savedPosition) ? 0 : Integer.parseInt(savedPosition);
    }

    /**
     * 描述：获取用户列表
     */
    public void loadPeopleList() {
        // The URL is set on the client and read back straight away, when the StringRequest below
        // is built.
        ApiClient apiClient = ApiClient.getInstance();
        apiClient.setUrl("http://api.example:8005/api/people/list");
        addQueue("BaseBalanceMeasureActivity_doGetPeopleLists",
                new StringRequest(apiClient.getUrl(), new Response.Listener<String>() {
                    @Override
                    public void onResponse(String arg0) {
                        progressDialog.dismiss();
                        // ApiClient.isFailed judges the raw body. Only a body it accepts is parsed
                        // as a JSON array of BalancePeopleListEntity.
                        if (!ApiClient.isFailed(arg0)) {
                            // The anonymous TypeToken subclass keeps the generic element type, so
                            // Gson builds BalancePeopleListEntity objects and not plain maps.
                            Type type = new TypeToken<List<BalancePeopleListEntity>>() {
                            }.getType();
                            List<BalancePeopleListEntity> temp = (List<BalancePeopleListEntity>) new Gson()
                                    .fromJson(arg0, type);
                            if (temp != null) {
                                peopleList.clear();
                                peopleList.addAll(temp);
                                // Subclasses are told only after peopleList holds the new entries,
                                // so they can index into it at once.
                                onPeopleListLoaded(currentPosition);
                            }
                        } else {
                            Logger.e("BaseBalanceMeasureActivity", "--- 脂肪秤读取用户列表数据失败 ---");
                            // On a failure body, onPeopleListLoaded is not called; the guide
                            // screen opens with Balance_MainUser_Intent set to true.
                            startActivity(new Intent(BaseBalanceMeasureActivity.this, BalanceGuideActivity.class).putExtra("Balance_MainUser_Intent", true));
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError arg0) {
                        // Network errors only close the dialog; the list and the subclass are left
                        // as they were.
                        progressDialog.dismiss();
                    }
                }));
    }

    /**
     * Called after peopleList has been refilled, with the currentPosition restored in onCreate.
     */
    public abstract void onPeopleListLoaded(int position);

    /**
     * 描述：获取用户目标
     */
    public void loadTarget(String peopleID) {
        ApiClient apiClient = ApiClient.getInstance();
        // addParam comes before getUrlWithParams is read, so the request URL carries people_id.
        apiClient.setUrl("http://api.example:8005/api/target/get/");
        apiClient.addParam("people_id", peopleID);
        addQueue("BaseBalanceMeasureActivity_doGetDataTarget",
                new StringRequest(apiClient.getUrlWithParams(), new Response.Listener<String>() {
                    @Override
                    public void onResponse(String arg0) {
                        if (!ApiClient.isFailed(arg0)) {
                            try {
                                // The "target" field holds JSON inside a string, hence the second
                                // parse. A missing field gives "" from optString, new
                                // JSONObject("") throws, and the catch reports 0.
                                JSONObject jsonObject = new JSONObject(arg0);
                                String temp = jsonObject.optString("target");
                                JSONObject targetObject = new JSONObject(temp);
                                String str = targetObject.optString("target_weight");
                                // An empty or absent target_weight reports 0; a decimal such as
                                // "52.5" is rounded to whole kilograms.
                                if (!TextUtils.isEmpty(str)) {
                                    // Math.round on a float rounds halves up, so "52.5" gives 53
                                    // and "52.4" gives 52.
                                    onTargetWeightLoaded(Math.round(Float.parseFloat(str)));
                                } else {
                                    onTargetWeightLoaded(0);
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                                onTargetWeightLoaded(0);
                            }

                        } else {
                            onTargetWeightLoaded(0);
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError arg0) {
                        // Transport errors log the message and report 0, the same as a failure
                        // body or a JSON parse error.
                        Logger.e("BaseBalanceMeasureActivity", "获取目标失败： " + arg0.getErrMsg());
                        onTargetWeightLoaded(0);
                    }
                }));
    }

    /**
     * Receives the rounded target, or 0 when none could be read.
     */
    public abstract void onTargetWeightLoaded(int targetWeight);
}
