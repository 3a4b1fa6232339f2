/*
 * Lets the user choose a target weight on a number wheel and submits it to the server for the
 * person passed in the intent. In both the advice shown after a scroll and the submitted value,
 * the target is the wheel index plus 10. A successful submit posts a type-2 BalanceEvent carrying
 * the target on the default EventBus and closes the screen; a failure only shows a toast and
 * leaves the screen open.
 */
package com.jalsaria.cosmetics.balance;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import antistatic.spinnerwheel.AbstractWheel;
import antistatic.spinnerwheel.OnWheelScrollListener;
import antistatic.spinnerwheel.WheelVerticalView;
import antistatic.spinnerwheel.adapters.NumericWheelAdapter;

import com.jalsaria.cosmetics.BaseFragmentActivity;
import com.jalsaria.cosmetics.R;
import com.jalsaria.cosmetics.UIApplication;
import com.jalsaria.cosmetics.api.ApiClient;
import com.jalsaria.cosmetics.util.ToastUtils;
import com.jalsaria.cosmetics.util.ViewUtils;
import com.jalsaria.cosmetics.dialog.LoadingDialog;
import com.jalsaria.cosmetics.entity.balance.BalanceEvent;
import com.jalsaria.cosmetics.entity.balance.BalancePeopleListEntity;
import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

import de.greenrobot.event.EventBus;

import java.util.HashMap;
import java.util.Map;

public class BalanceTargetActivity extends BaseFragmentActivity {

    private WheelVerticalView wheelView;
    private Button nextButton;
    private TextView topText;
    private TextView downText;

    /**
     * Current weight from the intent, 0 when the extra is absent; getAdvice treats 0 as no known
     * weight.
     */
    private int weight;
    /**
     * Must be present in the intent, since initViews and the request parameters read from it.
     */
    private BalancePeopleListEntity people;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.balance_target_layout);
        ViewUtils.adjust((LinearLayout) findViewById(R.id.target_layout));

        people = getIntent().getParcelableExtra("Balance_People_Intent");
        weight = getIntent().getIntExtra("Balance_Weight_Intent", 0);

        initViews();
    }

    private void initViews() {
        setupHeader("设定目标", false, null, R.id.head_title, 0);

        wheelView = (WheelVerticalView) findViewById(R.id.balance_num_wheelView);
        // 初始化轮子
        NumericWheelAdapter numericWheelAdapter = new NumericWheelAdapter(this, 10, 99, "%02d");
        numericWheelAdapter.setItemResource(R.layout.adapter_text);
        numericWheelAdapter.setItemTextResource(R.id.textView1);
        numericWheelAdapter.setTextTypeface(UIApplication.typeface);
        numericWheelAdapter.setTextType("");
        wheelView.setViewAdapter(numericWheelAdapter);
        // Cyclic, so scrolling past 99 wraps round to 10.
        wheelView.setCyclic(true);
        // Index 35 shows 45, the initial target.
        wheelView.setCurrentItem(35);
        bindWheelListener();

        nextButton = (Button) findViewById(R.id.next_btn);
        nextButton.setText("确定");
        nextButton.setOnClickListener(confirmListener);

        topText = (TextView) findViewById(R.id.top_text);
        downText = (TextView) findViewById(R.id.down_text);

        topText.setText("1".equals(people.getPeople_sex()) ? "设置你的目标体重，奔跑吧兄弟" : "设置你的目标体重，奔跑吧姐妹");
    }

    private void bindWheelListener() {
        wheelView.addScrollingListener(new OnWheelScrollListener() {
            @Override
            public void onScrollingStarted(AbstractWheel wheel) {
            }

            @Override
            public void onScrollingFinished(AbstractWheel wheel) {
                // Advice changes only when a scroll ends, so downText keeps its layout text until
                // the first scroll.
                String advice = getAdvice(weight, wheelView.getCurrentItem() + 10);
                if (!TextUtils.isEmpty(advice)) {
                    downText.setText(advice);
                }
            }
        });
    }

    /**
     * Picks a message from d, current weight minus target truncated toward zero. Example: weight
     * 60 with target 58 gives d = 2, the small-target message; with target 45, d = 15 and the last
     * message is returned.
     */
    private String getAdvice(float w, int target) {
        int d = (int) (w - target);
        // A weight at or below 0.1, which covers the default 0, always gets the keep-your-shape
        // message.
        if (w <= 0.1) {
            return "维持现有的体型也不错,加油哦";

        } else if (d < 0) {
            if (d > -1) {
                return "维持现有的体型也不错,加油哦";
            } else if (d > -5) {
                return "目标虽小，却不易达成，干巴爹";
            } else if (d > -12) {
                return "这个目标可不容易达到，给自己定的时间不要太短哦！";
            }
            return "你确定？一口吃不了胖子，要注意科学健身哦";
        } else if (d < 1) {
            return "维持现有的体型也不错,加油哦";
        } else if (d < 5) {
            return "目标虽小，却不易达成，干巴爹";
        } else if (d < 12) {
            return "这个目标可不容易达到，给自己定的时间不要太短哦！";
        } else {
            return "你确定？一口吃不了胖子，要注意科学减肥哦";
        }
    }

    View.OnClickListener confirmListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Reads the target the same way as the scroll listener, index plus 10.
            int target = wheelView.getCurrentItem() + 10;
            submitTarget(target);
        }
    };

    private void submitTarget(final int target) {

        // The dialog is dismissed in both the success and the error callback, so it never outlives
        // the request.
        final LoadingDialog loadingDialog = new LoadingDialog(this);
        loadingDialog.show();

        StringRequest request = new StringRequest(Request.Method.POST, "http://api.example:8005/api/target/add/", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                loadingDialog.dismiss();
                // Success is judged by ApiClient.hasError on the body, so a response that arrives
                // can still end in the failure toast.
                if (!ApiClient.hasError(response)) {
                    ToastUtils.show("提交成功");
                    // The target travels inside the type-2 event, and finish comes after the post,
                    // so the screen closes only on success.
                    BalanceEvent event = new BalanceEvent(2);
                    event.setTarget(target);
                    EventBus.getDefault().post(event);
                    finish();
                } else {
                    ToastUtils.show("数据加载失败");
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                loadingDialog.dismiss();
                String err = "网络不给力";
                // Shows the error's own message when it has one, and a fixed network-failure text
                // otherwise.
                ToastUtils.show(error != null && !TextUtils.isEmpty(error.getErrMsg()) ? error.getErrMsg() : err);
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> map = new HashMap<String, String>();
                map.put("people_id", people.getPeople_id());
                map.put("target_weight", String.valueOf(target));
                map.put("is_share", "0");
                return map;
            };
        };
        // Queued with a tag naming this screen and request.
        addRequest("BalanceTargetActivity_doDataTarget", request);

    }

}
