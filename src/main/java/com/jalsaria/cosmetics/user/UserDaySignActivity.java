/*
 * Shows a dialog-sized daily check-in window: it fetches this week's check-in record and today's
 * status, then lets the user check in once for a diamond reward. loadSignInfo feeds bindSignInfo,
 * which fills signDays for the grid adapter. bindSignInfo also puts the button into either the
 * clickable or the finished state and records which through the signed flag. A tap calls signIn
 * only while signed is false. A successful check-in stores the new diamond balance in the cached
 * user info, broadcasts an ActionEvent over RxBus and closes the window.
 */
package com.jalsaria.cosmetics.user;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import com.jalsaria.cosmetics.BaseFragmentActivity;
import com.jalsaria.cosmetics.R;
import com.jalsaria.cosmetics.UIApplication;
import com.jalsaria.cosmetics.api.ApiService;
import com.jalsaria.cosmetics.api.ErrorMessages;
import com.jalsaria.cosmetics.adapter.SignDateAdapter;
import com.jalsaria.cosmetics.dialog.LoadingDialog;
import com.jalsaria.cosmetics.util.DensityUtil;
import com.jalsaria.cosmetics.util.RxBus;
import com.jalsaria.cosmetics.util.ToastUtil;
import com.jalsaria.cosmetics.util.ViewFinder;
import com.jalsaria.cosmetics.entity.DailySignInfo;
import com.jalsaria.cosmetics.entity.NetResponse;
import com.jalsaria.cosmetics.entity.UserInfo;
import com.jalsaria.cosmetics.entity.event.ActionEvent;
import com.jalsaria.cosmetics.entity.event.RichEvent;
import com.jalsaria.cosmetics.view.UnScrollGridView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

/**
 * 用户签到界面
 */
public class UserDaySignActivity extends BaseFragmentActivity implements View.OnClickListener {

    private TextView signContent;
    private TextView signButton;
    private LoadingDialog loadingDialog;
    private UnScrollGridView signGrid;
    private List<String> signDays;
    private SignDateAdapter signAdapter;
    private boolean signed = false;
    /**
     * Used only to post the server's message toast; onDestroy drops anything still queued on it.
     */
    private Handler handler = new Handler();
    private View mainLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            // 在窗口外点击，窗口消失
            this.setFinishOnTouchOutside(true);
        }
        setContentView(R.layout.user_activity_day_sign);
        // Width is the screen width minus 60dp, and height wraps the content; for example, if 60dp
        // is 180px on a 1080px-wide screen, the window is 900px wide.
        getWindow().setLayout(UIApplication.screenWidth - DensityUtil.dip2px(this, 60f), ViewGroup.LayoutParams.WRAP_CONTENT);
        initViews();
        // Source 0 is a plain load, so the balance-syncing branch in bindSignInfo is skipped.
        loadSignInfo(0);
    }

    private void initViews() {
        loadingDialog = new LoadingDialog(this);
        // The loading dialog stays up and the content stays hidden until loadSignInfo succeeds or
        // fails.
        loadingDialog.show();
        mainLayout = findViewById(R.id.main_layout);
        mainLayout.setVisibility(View.GONE);
        signGrid = (UnScrollGridView) ViewFinder.find(this, R.id.sign_date);
        signContent = (TextView) ViewFinder.find(this, R.id.sign_content);
        signButton = (TextView) ViewFinder.find(this, R.id.sign_btn);
        // A transparent selector keeps grid cells from showing the default press highlight.
        signGrid.setSelector(new ColorDrawable(Color.TRANSPARENT));
        signDays = new ArrayList<>();
        signAdapter = new SignDateAdapter(this, signDays);
        signGrid.setAdapter(signAdapter);
    }

    /**
     * On success the content becomes visible. On failure the error is toasted and the activity
     * finishes, since without the info there is nothing to show.
     */
    public void loadSignInfo(final int source) {
        ApiService apiService = new ApiService();
        collectSubscription(apiService.getDailySignInfo().subscribe(new Action1<DailySignInfo>() {
            @Override
            public void call(DailySignInfo dailySignInfo) {
                bindSignInfo(dailySignInfo, source);
                mainLayout.setVisibility(View.VISIBLE);
                loadingDialog.dismiss();
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                mainLayout.setVisibility(View.GONE);
                loadingDialog.dismiss();
                ToastUtil.show(ErrorMessages.getMessage(throwable));
                UserDaySignActivity.this.finish();
            }
        }));
    }

    private void bindSignInfo(DailySignInfo dailySignInfo, int source) {
        UserInfo userInfo = UIApplication.getInstance().getUserInfo();
        // A null result leaves the views untouched.
        if (dailySignInfo != null) {
            signContent.setText(dailySignInfo.getSign_text());
            // Replaces the week log as a whole rather than appending to it, then tells the adapter
            // the list changed.
            signDays.clear();
            signDays.addAll(dailySignInfo.getWeek_sign_log());
            signAdapter.notifyDataSetChanged();
            // Only a non-null status equal to "0" counts as not yet checked in; null or any other
            // value is treated as already done. With a sign_diamond of 5, the button reads the
            // sign string followed by "+5".
            if (dailySignInfo.getSign_status() != null && dailySignInfo.getSign_status().equals("0")) {
                // 未签到
                signButton.setText(res.getString(R.string.sign) + "+" + dailySignInfo.getSign_diamond());
                signButton.setBackgroundResource(R.drawable.login_sure_btn);
                signButton.setTextColor(Color.WHITE);
                signed = false;
                signButton.setOnClickListener(this);
            } else {
                // 已经签到
                signButton.setBackgroundResource(R.drawable.sign_n);
                signButton.setTextColor(0xFFFF4666);
                signButton.setText(res.getString(R.string.suer_sign_over));
                signed = true;
                // Clearing the listener makes further taps do nothing, on top of the signed check
                // in onClick.
                signButton.setOnClickListener(null);
            }
            // Source 3 copies the server's diamond balance into the cached user info and posts a
            // RichEvent.
            if (source == 3) {
                userInfo.setDiamond(dailySignInfo.getDiamond());
                RxBus.post(new RichEvent());
            }
        }
    }

    @Override
    protected void onDestroy() {
        // Removes every pending callback and message on the handler, including a queued toast
        // runnable, before the activity is torn down.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.sign_btn:
                // Blocks a second request once the screen shows the checked-in state.
                if (!signed) {
                    signIn();
                }
                break;
        }
    }

    private void signIn() {
        loadingDialog.show();
        ApiService apiService = new ApiService();
        // The request runs on the io scheduler and its result is delivered on the main thread, so
        // the callbacks can touch the views and the dialog.
        collectSubscription(apiService.api().daySign().subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<NetResponse<String>>() {
                    @Override
                    public void call(final NetResponse<String> o) {
                        loadingDialog.dismiss();
                        String diamond;
                        try {
                            // The data field is itself a JSON string. A missing "diamond" key or
                            // malformed JSON throws JSONException, which is only printed; the
                            // window then stays open with the dialog already dismissed.
                            JSONObject jsonObject = new JSONObject(o.getData());
                            diamond = jsonObject.getString("diamond");
                            UserInfo userInfo = UIApplication.getInstance().getUserInfo();
                            userInfo.setDiamond(diamond);
                            UIApplication.getInstance().saveUserInfo(userInfo);
                            ActionEvent actionEvent = new ActionEvent("action_sign");
                            actionEvent.setDiamond(diamond);
                            // A non-empty server message is toasted through the handler, and the
                            // event is posted and the window closed right after the toast is
                            // queued.
                            if (!TextUtils.isEmpty(o.getErrmsg())) {
                                handler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        ToastUtil.show(o.getErrmsg());
                                    }
                                });
                            }
                            RxBus.post(actionEvent);
                            finish();
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        // On failure the window stays open so the user can tap again.
                        loadingDialog.dismiss();
                        ToastUtil.show(ErrorMessages.getMessage(throwable));
                    }
                }));
    }
}
