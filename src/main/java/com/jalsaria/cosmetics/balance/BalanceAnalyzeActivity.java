/*
 * Shows a body measurement analysis for the person passed in the intent. onCreate reads that
 * person, binds the views and calls loadAnalyzes, which GETs one record from the record list
 * endpoint. On success, showAnalysis fills the value views and then POSTs the same values through
 * postMeasure, which puts the returned text into analyzeView. An empty or failed list request
 * hides the loading layout and shows the blank view with a message. reload repeats the list
 * request for the same person.
 */
package com.jalsaria.cosmetics.balance;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.jalsaria.cosmetics.R;
import com.jalsaria.cosmetics.api.ApiClient;
import com.jalsaria.cosmetics.util.DateUtils;
import com.jalsaria.cosmetics.util.Logger;
import com.jalsaria.cosmetics.util.ViewUtils;
import com.jalsaria.cosmetics.entity.balance.BalanceAnalyEntity;
import com.jalsaria.cosmetics.entity.balance.BalanceMeasureEntity;
import com.jalsaria.cosmetics.entity.balance.BalancePeopleListEntity;
import com.android.volley.AuthFailureError;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/***
 *身体测量分析
 *
 */
public class BalanceAnalyzeActivity extends BaseBalanceActivity {

    private BalanceBigSmallView weightView;
    private BalanceBigSmallView fatView;
    private BalanceBigSmallView lifeView;
    private BalanceBigSmallView waterView;
    private TextView bmiView;
    private TextView ageView;
    private BalanceBigSmallView muscleView;
    private BalanceBigSmallView boneView;
    private TextView analyzeView;
    private TextView testTimeView;

    /**
     * Taken from the intent in onCreate. reload and showAnalysis read its id, so both assume it
     * was set.
     */
    private BalancePeopleListEntity people;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.balance_activity_analyze);
        ViewUtils.adaptLayout((LinearLayout) findViewById(R.id.ble_balance_analyze));
        // The extra key must match the one the starting screen used. If it is missing, people
        // stays null and no request is made.
        people = getIntent().getParcelableExtra("Balance_People_Intent");
        initViews();
        if (people != null) {
            loadAnalyzes(people.getPeople_id());
        }
    }

    private void initViews() {
        initHeader("分析报告", false, null, R.id.head_title, 0);
        // contentLayout and blankView are both switched by the list request's callbacks. This
        // layout is hidden as soon as either callback runs.
        contentLayout = (LinearLayout) findViewById(R.id.loading_layout);
        bindBlankView();
        weightView = (BalanceBigSmallView) findViewById(R.id.weight);
        fatView = (BalanceBigSmallView) findViewById(R.id.fat);
        lifeView = (BalanceBigSmallView) findViewById(R.id.life);
        waterView = (BalanceBigSmallView) findViewById(R.id.water);
        bmiView = (TextView) findViewById(R.id.bmi);
        ageView = (TextView) findViewById(R.id.age);
        muscleView = (BalanceBigSmallView) findViewById(R.id.muscle);
        boneView = (BalanceBigSmallView) findViewById(R.id.bone);
        testTimeView = (TextView) findViewById(R.id.test_time);
        analyzeView = (TextView) findViewById(R.id.test_analyze);
    }

    private void showAnalysis(BalanceAnalyEntity entity) {
        // Each BalanceBigSmallView gets the record value as its large text and the unit as its
        // small text.
        weightView.setValue(entity.getRecord_weight(), "kg");
        fatView.setValue(entity.getRecord_fat(), "%");
        lifeView.setValue(entity.getRecord_bmr(), "大卡");
        waterView.setValue(entity.getRecord_water(), "%");
        muscleView.setValue(entity.getRecord_muscle(), "%");
        boneView.setValue(entity.getRecord_bone(), "%");
        bmiView.setText(ParamEncoder.toDisplay(entity.getRecord_bmi()));
        ageView.setText(ParamEncoder.toDisplay(entity.getRecord_age()));
        // The date line is written only when day_time is non-empty; otherwise the view keeps the
        // text from its layout.
        if (!TextUtils.isEmpty(entity.getDay_time())) {
            testTimeView.setText("测量时间： " + DateUtils.format("yyyy/MM/dd", entity.getDay_time()));
        }
        // Each record field is copied into a measure entity, and postMeasure's getParams reads
        // them back as form values.
        BalanceMeasureEntity measureEntity = new BalanceMeasureEntity();
        measureEntity.setAge(entity.getRecord_age());
        measureEntity.setBmi(entity.getRecord_bmi());
        measureEntity.setBmr(entity.getRecord_bmr());
        measureEntity.setBone(entity.getRecord_bone());
        measureEntity.setFat(entity.getRecord_fat());
        measureEntity.setMuscle(entity.getRecord_muscle());
        measureEntity.setWater(entity.getRecord_water());
        measureEntity.setWeight(entity.getRecord_weight());
        // The analysis request starts only after a record was fetched and parsed, so with no
        // record analyzeView is never filled.
        postMeasure(people.getPeople_id(), measureEntity);
    }

    /**
     * Asks for page 1 with a count of 1, so at most one record is expected and only the first one
     * is used.
     */
    private void loadAnalyzes(final String people_id) {
        ApiClient client = ApiClient.create();
        client.setUrl("http://records.service.example:8005/api/record/list");
        client.addParam("people_id", people_id);
        client.addParam("page", "1");
        client.addParam("count", "1");
        addRequest("BalanceAnalyzeActivity_doGetAnalyzes", new StringRequest(client.buildUrl(), new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                contentLayout.setVisibility(View.GONE);
                // The empty-result check runs before Gson, so an empty reply shows the blank
                // message instead of being parsed.
                if (ApiClient.isEmptyResult(response)) {
                    blankView.setVisibility(View.VISIBLE);
                    setBlankText("暂无相关数据");
                } else {
                    Gson gson = new Gson();
                    List<BalanceAnalyEntity> analyEntities = gson.fromJson(response, new TypeToken<List<BalanceAnalyEntity>>() {
                    }.getType());
                    // get(0) needs the parsed list to hold at least one element.
                    showAnalysis(analyEntities.get(0));
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                contentLayout.setVisibility(View.GONE);
                blankView.setVisibility(View.VISIBLE);
                // Shows the error's own message when there is one that is not empty, and the
                // default network text otherwise.
                setBlankText(error != null && !TextUtils.isEmpty(error.getErrMsg()) ? error.getErrMsg() : "你的网络不给力");
            }
        }));
    }

    /**
     * Posts the measurement as form fields and shows the plain-text reply as the report. An empty
     * reply shows the no-report text, and a failure shows the cannot-fetch text.
     */
    private void postMeasure(final String people_id, final BalanceMeasureEntity measure) {

        // 请求方式 1 为 POST
        addRequest("BalanceAnalyze_doPostDataMesureAnalsy", new StringRequest(1,
                "http://records.service.example:8005/api/record/analyse",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        if (!TextUtils.isEmpty(response)) {
                            analyzeView.setText(response);
                        } else {
                            analyzeView.setText("暂无分析报告");
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                analyzeView.setText("获取不到分析报告");
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                // Volley calls getParams when it builds the POST body. Each value goes through
                // ParamEncoder.toParam, and the keys follow the record_ names of the list
                // response.
                Map<String, String> params = new HashMap<String, String>();
                params.put("people_id", people_id);
                params.put("record_weight", ParamEncoder.toParam(measure.getWeight()));
                params.put("record_bmi", ParamEncoder.toParam(measure.getBmi()));
                params.put("record_bmr", ParamEncoder.toParam(measure.getBmr()));
                params.put("record_water", ParamEncoder.toParam(measure.getWater()));
                params.put("record_fat", ParamEncoder.toParam(measure.getFat()));
                params.put("record_age", ParamEncoder.toParam(measure.getAge()));
                params.put("record_muscle", ParamEncoder.toParam(measure.getMuscle()));
                params.put("record_bone", ParamEncoder.toParam(measure.getBone()));
                // Each key and value pair is logged at error level, under a tag that names a
                // different class.
                for (String key : params.keySet()) {
                    Logger.e("BaseFragmentActivity", key + " -- > " + params.get(key));
                }
                return params;
            }
        });
    }

    @Override
    public void reload() {
        loadAnalyzes(people.getPeople_id());
    }
}
