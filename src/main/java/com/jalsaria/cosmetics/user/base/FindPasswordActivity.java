/*
 * First step of password recovery. The user enters a phone number, requests an SMS code and types
 * it in. Once the server accepts the code, the screen opens FindPasswordSetNewPwActivity with the
 * phone and code and finishes. The get-code button is gated by canGetCode and a 60-second
 * CodeCountDownTimer, which shows the remaining seconds on the button and re-opens the gate when
 * it ends. A failed code request also re-opens the gate and cancels the timer. Both requests show
 * the loading dialog and are registered through addSubscription.
 */
package com.jalsaria.cosmetics.user.base;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.TextView;

import com.jalsaria.cosmetics.BaseSwipeBackFragmentActivity;
import com.jalsaria.cosmetics.R;
import com.jalsaria.cosmetics.api.ErrorMessages;
import com.jalsaria.cosmetics.api.UserApi;
import com.jalsaria.cosmetics.dialog.LoadingDialog;
import com.jalsaria.cosmetics.util.PhoneValidator;
import com.jalsaria.cosmetics.util.ToastUtil;
import com.jalsaria.cosmetics.util.ViewFinder;

import rx.Subscription;
import rx.functions.Action1;

public class FindPasswordActivity extends BaseSwipeBackFragmentActivity implements OnClickListener {

    private EditText phoneInput, codeInput;
    private TextView getCodeButton;
    /**
     * Null until the first code request. startCountDown cancels the old timer and then replaces
     * it.
     */
    private CodeCountDownTimer countDownTimer;
    /**
     * Gates the get-code button. It is set false after a valid request starts and set back to true
     * when the countdown finishes or the request fails.
     */
    private boolean canGetCode = true;
    private LoadingDialog loadingDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.user_base_activity_find_password);

        setTitleText(resources.getString(R.string.title_find_pwd));
        initViews();

    }

    private void initViews() {
        loadingDialog = new LoadingDialog(this);
        phoneInput = (EditText) findViewById(R.id.find_input_name);
        codeInput = (EditText) findViewById(R.id.find_input_yanzheng);
        getCodeButton = (TextView) findViewById(R.id.find_getyanzheng);
        ViewFinder.find(this, R.id.find_sure).setOnClickListener(this);
        getCodeButton.setOnClickListener(this);
    }

    /**
     * Requests an SMS code for the phone field as typed. onClick has already checked that the
     * number is non-empty and passes PhoneValidator.
     */
    private void requestCode() {
        loadingDialog.show();
        UserApi userApi = new UserApi();
        Subscription subscription = userApi.sendFindPasswordCode(phoneInput.getText().toString()).subscribe(
        // onNext
                new Action1<String>() {
                    @Override
                    public void call(String response) {
                        onSuccess(response);
                    }

                    public void onSuccess(String data) {
                        loadingDialog.dismiss();
                        ToastUtil.show(resources.getString(R.string.code_send));
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable t) {
                        onError(t);
                    }

                    // On failure the button gets back its enabled background and text, the gate
                    // reopens and the countdown is cancelled. The user can then ask again at once
                    // instead of waiting out the 60 seconds.
                    public void onError(Throwable e) {
                        if (loadingDialog != null) {
                            loadingDialog.dismiss();
                        }
                        getCodeButton.setBackgroundResource(R.drawable.login_sure_btn);
                        getCodeButton.setText(resources.getString(R.string.login_get_yanzheng));
                        canGetCode = true;
                        if (countDownTimer != null) {
                            countDownTimer.cancel();
                        }
                        ToastUtil.show(ErrorMessages.fromThrowable(e));
                    }

                }
                );
        addSubscription(subscription);
    }

    /**
     * Cancelling first leaves only one timer writing to the button. The new timer runs 60 * 1000 =
     * 60000 ms and ticks every 1000 ms.
     */
    private void startCountDown() {
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        countDownTimer = new CodeCountDownTimer(60 * 1000, 1000);
        countDownTimer.start();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.find_getyanzheng:
                // While the gate is closed, taps on the get-code button do nothing.
                if (canGetCode) {
                    String mobile = phoneInput.getText().toString();
                    
                    // Each break here leaves the whole switch. An empty or invalid number
                    // therefore skips the flag update below, and the button stays usable.
                    if (TextUtils.isEmpty(mobile)) {
                        ToastUtil.show(resources.getString(R.string.change_pohne));
                        break;
                    }
                    if (!PhoneValidator.isValid(mobile)) {
                        ToastUtil.show(resources.getString(R.string.bind_count_input_tel));
                        break;
                    }
                    requestCode();
                    getCodeButton.setBackgroundResource(R.drawable.bg_unenable_shape);
                    startCountDown();

                }
                // Reached only after a request has started, or when the flag was already false.
                canGetCode = false;
                break;
            case R.id.find_sure:
                // Confirm checks, in order, that the phone is present, that its format is valid
                // and that the code is present, before asking the server to check the code.
                String phone = phoneInput.getText().toString();
                String code = codeInput.getText().toString();
                if (TextUtils.isEmpty(phone)) {
                    ToastUtil.show(resources.getString(R.string.change_pohne));
                    break;
                }
                if (!PhoneValidator.isValid(phone)) {
                    ToastUtil.show(resources.getString(R.string.bind_count_input_tel));
                    break;
                }

                if (TextUtils.isEmpty(code)) {
                    ToastUtil.show(resources.getString(R.string.login_yanzheng));
                    break;
                }
                verifyCode(phone, code);

                break;
            default:
                break;
        }
    }

    /**
     * mobile and code are final so the success callback can pass them on to the next screen.
     */
    private void verifyCode(final String mobile, final String code) {
        loadingDialog.show();
        UserApi api = new UserApi();
        Subscription subscription = api.checkCode(mobile, code).subscribe(
        // onNext
                new Action1<String>() {
                    @Override
                    public void call(String response) {
                        onSuccess(response);
                    }

                    // The verified phone and code are passed on. This screen
                    // finishes, so going back from the next step does not return here.
                    public void onSuccess(String data) {
                        loadingDialog.dismiss();
                        Intent toIntent = new Intent(FindPasswordActivity.this, FindPasswordSetNewPwActivity.class);
                        toIntent.putExtra("phone", mobile);
                        toIntent.putExtra("code", code);
                        startActivity(toIntent);
                        finish();

                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable t) {
                        onError(t);
                    }

                    public void onError(Throwable e) {
                        loadingDialog.dismiss();
                        ToastUtil.show(ErrorMessages.fromThrowable(e));
                    }

                });
        addSubscription(subscription);

    }

    /**
     * An inner class, so its callbacks can update getCodeButton and canGetCode on this activity.
     */
    class CodeCountDownTimer extends CountDownTimer {
        public CodeCountDownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        public void onTick(long millisUntilFinished) {
            // Whole seconds left, padded to two digits: 59000 ms gives "59", while 5000 ms gives
            // "5", which becomes "05". The % 60 keeps the value below 60.
            String sRemainTime = (millisUntilFinished / 1000) % 60 + "";
            if (sRemainTime.length() == 1) {
                sRemainTime = "0" + sRemainTime;
            }
            getCodeButton.setText(sRemainTime + resources.getString(R.string.bind_count_time_again));
        }

        /**
         * Restores the enabled background and text and reopens the gate.
         */
        public void onFinish() {
            getCodeButton.setBackgroundResource(R.drawable.login_sure_btn);
            getCodeButton.setText(resources.getString(R.string.login_get_yanzheng));
            canGetCode = true;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling stops further onTick calls from touching the views of a destroyed screen.
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
        // Both calls only ask the VM to run pending finalizers and a collection; neither is
        // guaranteed to do any work.
        System.runFinalization();
        System.gc();
    }
}
