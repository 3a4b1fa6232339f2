/*
 * Binds a phone number to the account in two steps: first request a verification code for the
 * number, then submit the number, the code and an Encryptor-encrypted password. canRequestCode and
 * CodeCountDownTimer guard the code button. A valid request greys the button and counts down 60
 * seconds, and either the timer's onFinish or a failed request restores it. A "1" result posts a
 * BIND_PHONE event, which BindCountActivity reloads on, and stores the number in the cached
 * UserInfo. The activity finishes after any server reply, success or not.
 */
package com.jalsaria.cosmetics.user.base;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.jalsaria.cosmetics.BaseSwipeBackFragmentActivity;
import com.jalsaria.cosmetics.R;
import com.jalsaria.cosmetics.UIApplication;
import com.jalsaria.cosmetics.api.ErrorMessages;
import com.jalsaria.cosmetics.api.UserApi;
import com.jalsaria.cosmetics.dialog.LoadingDialog;
import com.jalsaria.cosmetics.util.Encryptor;
import com.jalsaria.cosmetics.util.PhoneValidator;
import com.jalsaria.cosmetics.util.RxBus;
import com.jalsaria.cosmetics.util.ToastUtil;
import com.jalsaria.cosmetics.entity.UserInfo;
import com.jalsaria.cosmetics.entity.event.MainCosmeticsEvent;

import rx.functions.Action1;

public class BindPhoneActivity extends BaseSwipeBackFragmentActivity implements View.OnClickListener {

    private EditText phoneInput;
    private EditText codeInput;
    private EditText passwordInput;
    private LoadingDialog loadingDialog;
    private Button getCodeButton;
    private Button submitButton;
    private CodeCountDownTimer countDownTimer;
    /**
     * True while the code button may send a request. It is cleared on every click of that button
     * and restored by onFinish or by a failed code or bind request.
     */
    private boolean canRequestCode = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.user_base_activity_bind_phone);
        setTitleText(res.getString(R.string.title_bind_phone));

        initViews();
    }

    private void initViews() {
        loadingDialog = new LoadingDialog(this);
        phoneInput = (EditText) findViewById(R.id.find_input_name);
        codeInput = (EditText) findViewById(R.id.find_input_yanzheng);
        passwordInput = (EditText) findViewById(R.id.find_input_password);

        getCodeButton = (Button) findViewById(R.id.find_getyanzheng);
        getCodeButton.setOnClickListener(this);
        submitButton = (Button) findViewById(R.id.find_sure);
        submitButton.setOnClickListener(this);
    }

    /**
     * Sends the phone text untrimmed, whereas bindPhone trims it. On error the button is restored
     * and the countdown cancelled, so the user can ask again right away.
     */
    private void requestCode() {

        loadingDialog.show();
        addSubscription(new UserApi().sendBindCode(phoneInput.getText().toString()).subscribe(new Action1<String>() {
            @Override
            public void call(String s) {
                success(s);
            }

            public void success(String result) {
                loadingDialog.dismiss();
                ToastUtil.show(res.getString(R.string.code_send));
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                error(throwable);
            }

            public void error(Throwable exception) {
                loadingDialog.dismiss();

                getCodeButton.setBackgroundResource(R.drawable.login_sure_btn);
                getCodeButton.setText(res.getString(R.string.login_get_yanzheng));
                canRequestCode = true;
                if (countDownTimer != null) {
                    countDownTimer.cancel();
                }
                ToastUtil.show(ErrorMessages.getMessage(exception));
            }
        }));
    }

    private void bindPhone() {

        loadingDialog.show();
        // The number and code are trimmed; the password is encrypted as typed, without trimming.
        addSubscription(new UserApi().bindPhone(phoneInput.getText().toString().trim(),
                codeInput.getText().toString().trim(), Encryptor.encrypt(passwordInput.getText().toString())).subscribe(new Action1<String>() {
            @Override
            public void call(String s) {
                onBindResult(s);
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                onBindError(throwable);
            }

            // Besides the toast, this resets the code button and stops the countdown, so a failed
            // bind lets the user request a new code at once.
            public void onBindError(Throwable exception) {

                if (loadingDialog != null) {
                    loadingDialog.dismiss();
                }

                getCodeButton.setBackgroundResource(R.drawable.login_sure_btn);
                getCodeButton.setText(res.getString(R.string.login_get_yanzheng));
                canRequestCode = true;
                if (countDownTimer != null) {
                    countDownTimer.cancel();
                }
                ToastUtil.show(ErrorMessages.getMessage(exception));
            }
        }));
    }

    private void onBindResult(String result) {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
        // Only the exact string "1" counts as success; any other reply shows the failure toast.
        // Both branches then finish.
        if (result.equals("1")) {
            ToastUtil.show(res.getString(R.string.bind_count_suc));
            RxBus.post(new MainCosmeticsEvent(MainCosmeticsEvent.BIND_PHONE, "bind_phone_sucess"));
            UserInfo info = UIApplication.getInstance().getUserInfo();
            if (info != null) {
                // Storing the trimmed number here lets BindCountActivity's phone row show it
                // through UIApplication's UserInfo.
                info.setMobile(TextUtils.isEmpty(phoneInput.getText().toString().trim()) ? "" : phoneInput.getText().toString().trim());
            }
        } else {
            ToastUtil.show(res.getString(R.string.bind_count_fail));
        }
        finish();
    }

    /**
     * Any running timer is cancelled before it is replaced, so only one ever ticks: 60,000 ms in
     * total, one tick per 1,000 ms.
     */
    private void startCountDown() {
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        countDownTimer = new CodeCountDownTimer(60 * 1000, 1 * 1000);
        countDownTimer.start();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.find_getyanzheng:

                // A validation failure breaks out before the flag is cleared, so the user can
                // correct the number and tap again. While the flag is false, taps do nothing
                // except clear it again.
                if (canRequestCode) {
                    String phone = phoneInput.getText().toString();
                    if (TextUtils.isEmpty(phone)) {
                        ToastUtil.show(res.getString(R.string.change_pohne));
                        break;
                    }
                    if (!PhoneValidator.isMobile(phone)) {
                        ToastUtil.show(res.getString(R.string.bind_count_input_tel));
                        break;
                    }

                    requestCode();

                    // The request is asynchronous, so its error callback can later undo this
                    // greyed state and the countdown.
                    getCodeButton.setBackgroundResource(R.drawable.bg_unenable_shape);
                    startCountDown();
                }
                canRequestCode = false;

                break;
            case R.id.find_sure:
                // Checks run in order: phone present, phone valid, code present, password present.
                // The first failure shows a toast and stops. Nothing checks that a code was
                // actually requested.
                String phone = phoneInput.getText().toString();
                String code = codeInput.getText().toString();
                String pwd = passwordInput.getText().toString();
                if (TextUtils.isEmpty(phone)) {
                    ToastUtil.show(res.getString(R.string.change_pohne));
                    break;
                }
                if (!PhoneValidator.isMobile(phone)) {
                    ToastUtil.show(res.getString(R.string.bind_count_input_tel));
                    break;
                }
                if (TextUtils.isEmpty(code)) {
                    ToastUtil.show(res.getString(R.string.login_yanzheng));
                    break;
                }

                if (TextUtils.isEmpty(pwd)) {
                    ToastUtil.show(res.getString(R.string.bind_count_input_pwd));
                    break;
                }

                bindPhone();

                break;
            default:
                break;
        }

    }

    class CodeCountDownTimer extends CountDownTimer {

        public CodeCountDownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Whole seconds left, modulo 60, padded to two digits. For example, 42,300 ms gives 42
            // → "42", and 7,900 ms gives 7 → "07".
            String seconds = (millisUntilFinished / 1000) % 60 + "";
            if (seconds.length() == 1) {
                seconds = "0" + seconds;
            }
            getCodeButton.setText(seconds + res.getString(R.string.bind_count_time_again));
        }

        @Override
        public void onFinish() {
            // Restores the same button state as the error paths and allows a new code request.
            getCodeButton.setBackgroundResource(R.drawable.login_sure_btn);
            getCodeButton.setText(res.getString(R.string.login_get_yanzheng));
            canRequestCode = true;
        }
    }

    @Override
    protected void onDestroy() {

        // Cancelling stops later ticks and onFinish from touching the button after destroy; a
        // dialog still showing is dismissed too.
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
        super.onDestroy();
    }
}
