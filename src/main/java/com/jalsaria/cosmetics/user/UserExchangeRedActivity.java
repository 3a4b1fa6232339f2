/*
 * Shows a dialog-sized form for turning diamonds into cash. loadExchangeInfo fetches the current
 * balance, the exchange limit and the amount already exchanged, and reveals the form only once
 * they arrive; a failure closes the window. Text typed into moneyInput updates a hint line as it
 * changes, and a tap on the exchange button sends that text to exchange. A successful exchange
 * saves the new diamond and wallet values into the cached user info, broadcasts an ActionEvent
 * over RxBus and closes the window.
 */
package com.jalsaria.cosmetics.user;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.EditText;
import android.widget.TextView;

import com.jalsaria.cosmetics.BaseFragmentActivity;
import com.jalsaria.cosmetics.R;
import com.jalsaria.cosmetics.UIApplication;
import com.jalsaria.cosmetics.api.ApiService;
import com.jalsaria.cosmetics.api.ErrorMessages;
import com.jalsaria.cosmetics.dialog.LoadingDialog;
import com.jalsaria.cosmetics.util.DensityUtil;
import com.jalsaria.cosmetics.util.RxBus;
import com.jalsaria.cosmetics.util.ToastUtil;
import com.jalsaria.cosmetics.util.ViewFinder;
import com.jalsaria.cosmetics.entity.ExchangeInfoEntity;
import com.jalsaria.cosmetics.entity.UserInfo;
import com.jalsaria.cosmetics.entity.event.ActionEvent;

import rx.functions.Action1;

/***
 * 兑换现金
 */
public class UserExchangeRedActivity extends BaseFragmentActivity implements View.OnClickListener {
    private EditText moneyInput;
    private TextView useDiamondHint;
    private TextView currentDiamond;
    private TextView redLimit;
    private TextView hadExchange;
    private TextView exchangeButton;
    private LoadingDialog loadingDialog;
    /**
     * Assigned only in the exchange success callback, from the application's cached user info.
     */
    private UserInfo userInfo;
    private View mainView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            // 在窗口外点击，窗口消失
            this.setFinishOnTouchOutside(true);
        }
        setContentView(R.layout.user_activity_exchange_red);
        // Width is the screen width minus 60dp, and height wraps the content.
        getWindow().setLayout(UIApplication.screenWidth - DensityUtil.dip2px(this, 60f),
                ViewGroup.LayoutParams.WRAP_CONTENT);
        Intent intent = getIntent();
        // With no extra, the value defaults to landscape and nothing changes; only an explicit
        // portrait value makes the window request sensor landscape.
        int orientation = intent.getIntExtra("intent_orientation", Configuration.ORIENTATION_LANDSCAPE);
        if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
        }
        loadingDialog = new LoadingDialog(this);
        // Shown before any view is bound; the callbacks in loadExchangeInfo dismiss it.
        loadingDialog.show();
        initViews();
        loadExchangeInfo();
    }

    private void loadExchangeInfo() {
        ApiService apiService = new ApiService();
        collectSubscription(apiService.getExchangeInfo().subscribe(new Action1<ExchangeInfoEntity>() {
            @Override
            public void call(ExchangeInfoEntity exchangeInfoEntity) {
                loadingDialog.dismiss();
                UserExchangeRedActivity.this.mainView.setVisibility(View.VISIBLE);
                // A balance of exactly "0" disables the button and greys it out; any other value,
                // including null, leaves it active.
                if (exchangeInfoEntity.getDiamond() != null && "0".equals(exchangeInfoEntity.getDiamond())) {
                    exchangeButton.setClickable(false);
                    exchangeButton.setOnClickListener(null);
                    exchangeButton.setBackgroundResource(R.drawable.gray_15_shape);
                }
                // Each line joins a label resource, the server value and a unit resource; for a
                // balance of 300, it reads the current-diamond label, then 300, then the unit.
                currentDiamond.setText(res.getString(R.string.current_diamond) +
                        exchangeInfoEntity.getDiamond() + res.getString(R.string.diamond_num));
                redLimit.setText(res.getString(R.string.red_limit) +
                        exchangeInfoEntity.getExchange_max() + res.getString(R.string.yuan));
                hadExchange.setText(res.getString(R.string.had_exchange) +
                        exchangeInfoEntity.getExchange_wallet() + res.getString(R.string.yuan));
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                loadingDialog.dismiss();
                ToastUtil.show(ErrorMessages.getMessage(throwable));
                // Without the info the form cannot be filled, so the window closes after the
                // toast.
                UserExchangeRedActivity.this.finish();
            }
        }));
    }

    private void initViews() {
        mainView = findViewById(R.id.main);
        moneyInput = (EditText) ViewFinder.find(this, R.id.et_money);
        useDiamondHint = (TextView) ViewFinder.find(this, R.id.use_diamond);
        currentDiamond = (TextView) ViewFinder.find(this, R.id.current_diamond);
        redLimit = (TextView) ViewFinder.find(this, R.id.red_limit);
        hadExchange = (TextView) ViewFinder.find(this, R.id.had_exchange);
        exchangeButton = (TextView) ViewFinder.find(this, R.id.btn_exchange);
        exchangeButton.setOnClickListener(this);
        // Hidden until loadExchangeInfo succeeds.
        mainView.setVisibility(View.GONE);
        moneyInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // An empty field shows the prompt hint. Otherwise the amount is embedded in a
                // string run through Html.fromHtml, with the typed text escaped first.
                if (moneyInput.getText().toString().equals("")) {
                    useDiamondHint.setText(res.getString(R.string.use_diamond_first));
                } else {
                    useDiamondHint.setText("");
                    String htmlR = res.getString(R.string.use_diamond) + TextUtils.htmlEncode(moneyInput.getText().toString()) + res.getString(R.string.diamond_num);
                    useDiamondHint.setText(Html.fromHtml(htmlR));
                    // Once text is present, the hint switches to the reminder colour.
                    useDiamondHint.setTextColor(getResources().getColor(R.color.add_remind));
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Only empty input is rejected here; any non-empty text is sent as typed, with no local
        // check of its value.
        if (TextUtils.isEmpty(moneyInput.getText().toString())) {
            ToastUtil.show(res.getString(R.string.no_diamond));
        }else {
            loadingDialog.show();
            exchange(moneyInput.getText().toString());
        }
    }

    private void exchange(String money) {
        ApiService apiService = new ApiService();
        collectSubscription(apiService.exchange(money).subscribe(new Action1<ExchangeInfoEntity>() {
            @Override
            public void call(ExchangeInfoEntity exchangeInfoEntity) {
                loadingDialog.dismiss();
                ToastUtil.show(res.getString(R.string.cosmetic_charge_success));
                // The cached user is updated only when both it and the response are non-null; the
                // window closes in either case once the call succeeds.
                userInfo = UIApplication.getInstance().getUserInfo();
                if (userInfo != null && exchangeInfoEntity != null) {
                    userInfo.setDiamond(exchangeInfoEntity.getDiamond());
                    userInfo.setWallet(exchangeInfoEntity.getWallet());
                    UIApplication.getInstance().saveUserInfo(userInfo);
                    // Listeners receive the new wallet as money and the new diamond balance as
                    // num.
                    ActionEvent actionEvent = new ActionEvent("action_exchange");
                    actionEvent.setMoney(userInfo.getWallet());
                    actionEvent.setNum(userInfo.getDiamond());
                    RxBus.post(actionEvent);
                }
                UserExchangeRedActivity.this.finish();
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                // On failure the form stays open with the typed amount, ready for another try.
                loadingDialog.dismiss();
                ToastUtil.show(ErrorMessages.getMessage(throwable));
            }
        }));
    }
}
