/*
 * Registers a new account from a phone number, an SMS verification code and a six-character
 * password. onClick checks the input and then either asks UserApi to send a code or starts the
 * chain checkVerifyCode → submitRegister, where each call runs only after the previous one
 * succeeds. codeRequestEnabled locks the get-code button while VerifyCodeTimer shows a 60-second
 * countdown on it. A failed send or the end of the timer unlocks it. A successful registration
 * closes the screen and posts a RegisterEvent carrying the phone number on RxBus.
 */
package com.jalsaria.cosmetics.user.base;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.jalsaria.cosmetics.BaseSwipeBackFragmentActivity;
import com.jalsaria.cosmetics.R;
import com.jalsaria.cosmetics.api.ErrorMessages;
import com.jalsaria.cosmetics.api.UserApi;
import com.jalsaria.cosmetics.dialog.LoadingDialog;
import com.jalsaria.cosmetics.util.Encryptor;
import com.jalsaria.cosmetics.util.PhoneValidator;
import com.jalsaria.cosmetics.util.RxBus;
import com.jalsaria.cosmetics.util.ToastUtil;
import com.jalsaria.cosmetics.util.ViewFinder;
import com.jalsaria.cosmetics.entity.event.RegisterEvent;

import rx.functions.Action1;

/**
 * 注册
 */

public class RegisterActivity extends BaseSwipeBackFragmentActivity implements View.OnClickListener {
    private EditText phoneEdit;
    private EditText codeEdit;
    private EditText pwdEdit;
    /**
     * Get-code button. While the countdown runs it also shows the seconds left, and its background
     * switches between the disabled and the normal drawable.
     */
    private TextView getCodeView;

    private LoadingDialog loadingDialog;
    private VerifyCodeTimer countDownTimer;
    /**
     * Gate for the get-code button: when true a click sends a code, when false clicks are ignored
     * until the timer's onFinish or a failed send sets it back to true.
     */
    private boolean codeRequestEnabled = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.user_base_activity_register);

        setTitleText(res.getString(R.string.title_register));

        initViews();

        loadingDialog = new LoadingDialog(this);
    }

    private void initViews(){
        phoneEdit = (EditText)findViewById(R.id.find_input_name);
        codeEdit = (EditText)findViewById(R.id.find_input_yanzheng);
        pwdEdit = (EditText)findViewById(R.id.find_input_pwd);
        getCodeView = (TextView)findViewById(R.id.find_getyanzheng);

        ViewFinder.find(this,R.id.find_getyanzheng).setOnClickListener(this);
        ViewFinder.find(this,R.id.find_sure).setOnClickListener(this);
    }

    /**
     * 开始计时器
     */
    private void startCountDown(){
        // Any earlier timer is cancelled first so two timers never write to the button at once.
        // The new timer runs for 60 000 ms and ticks every 1 000 ms.
        cancelCountDown();
        countDownTimer = new VerifyCodeTimer(60 * 1000, 1000);
        countDownTimer.start();
    }

    /**
     * 取消倒计时
     */
    private void cancelCountDown(){
        if (countDownTimer != null) countDownTimer.cancel();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.find_getyanzheng:
                // When the gate is closed the click goes straight to the assignment below, which
                // keeps the gate closed.
                if (codeRequestEnabled){
                    String phone = phoneEdit.getText().toString();
                    // Empty and malformed numbers get different messages. Either case breaks out
                    // before the gate is closed, so the user can try again at once.
                    if (TextUtils.isEmpty(phone)){
                        ToastUtil.show(res.getString(R.string.change_pohne));
                        break;
                    }else if (!PhoneValidator.isValid(phone)){
                        ToastUtil.show(res.getString(R.string.bind_count_input_tel));
                        break;
                    }

                    // The request is asynchronous, so the button is greyed and the countdown
                    // started here rather than in the success handler.
                    requestVerifyCode();
                    getCodeView.setBackgroundResource(R.drawable.bg_unenable_shape);
                    startCountDown();
                }
                codeRequestEnabled = false;
                break;
            case R.id.find_sure:
                if (!PhoneValidator.isValid(phoneEdit.getText().toString())){
                    ToastUtil.show(res.getString(R.string.change_pohne));
                    break;
                }
                if (TextUtils.isEmpty(codeEdit.getText().toString())){
                    ToastUtil.show(res.getString(R.string.login_yanzheng));
                    break;
                }
                // The password must be exactly six characters long, so "12345" and "1234567" get
                // the same message as an empty field.
                if (TextUtils.isEmpty(pwdEdit.getText().toString()) || pwdEdit.getText().toString().length()!=6){
                    ToastUtil.show(res.getString(R.string.login_input_password));
                    break;
                }
                // Only input that passed the phone, code and password checks, in that order,
                // reaches the server-side code check.
                checkVerifyCode();
                break;
        }
    }

    /**
     * 请求短信验证码
     */
    private void requestVerifyCode(){
        UserApi userApi = new UserApi();
        addSubscription(userApi.sendVerifyCode(phoneEdit.getText().toString())
                .subscribe(new Action1<String>() {
                    @Override
                    public void call(String s) {
                        loadingDialog.dismiss();

                        ToastUtil.show(res.getString(R.string.code_send));
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        // After a failed send the countdown is cancelled and the button gets its
                        // normal background and label back. The gate reopens, so the user can
                        // request a new code without waiting out the 60 seconds.
                        loadingDialog.dismiss();

                        ToastUtil.show(ErrorMessages.from(throwable));

                        cancelCountDown();
                        getCodeView.setBackgroundResource(R.drawable.login_sure_btn);
                        getCodeView.setText(res.getString(R.string.login_get_yanzheng));
                        codeRequestEnabled = true;
                    }
                }));
    }
    /**
     * 验证验证码
     */
    private void checkVerifyCode(){
        // The loading dialog shown here stays up through submitRegister when the code check
        // succeeds. Whichever call ends the chain, in success or failure, dismisses it.
        loadingDialog.show();

        UserApi userApi = new UserApi();
        addSubscription(userApi.checkVerifyCode(phoneEdit.getText().toString(),codeEdit.getText().toString())
                .subscribe(new Action1<String>() {
                    @Override
                    public void call(String s) {
                        submitRegister();
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        loadingDialog.dismiss();

                        ToastUtil.show(ErrorMessages.from(throwable));
                    }
                }));
    }

    /**
     * 提交注册
     */
    private void submitRegister(){
        UserApi userApi = new UserApi();
        // The password goes through Encryptor.encrypt before it is sent, while the phone number is
        // sent as typed.
        addSubscription(userApi.register(phoneEdit.getText().toString(), Encryptor.encrypt(pwdEdit.getText().toString()))
                .subscribe(new Action1<String>() {
                    @Override
                    public void call(String s) {
                        loadingDialog.dismiss();

                        ToastUtil.show("注册成功");
                        // The event posted after finish() carries the registered phone number,
                        // read from the field again at this point.
                        finish();
                        //发送注册成功通知
                        RxBus.post(new RegisterEvent(phoneEdit.getText().toString()));
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        loadingDialog.dismiss();

                        ToastUtil.show(ErrorMessages.from(throwable));
                    }
                }));
    }


    /***************************** CountDown Timer **************************************/
    class VerifyCodeTimer extends CountDownTimer{

        public VerifyCodeTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Whole seconds left, kept within 0–59 by the modulo and padded to two digits. For
            // example, 5 400 ms gives 5, which is shown as "05" followed by the retry text.
            String secondStr = (millisUntilFinished / 1000 % 60)+"";
            if (secondStr.length() == 1) secondStr = "0"+secondStr;

            getCodeView.setText(secondStr+ res.getString(R.string.bind_count_time_again));
        }

        @Override
        public void onFinish() {
            // When the countdown runs out, the button gets its normal background and label back
            // and the gate reopens.
            getCodeView.setBackgroundResource(R.drawable.login_sure_btn);
            getCodeView.setText(res.getString(R.string.login_get_yanzheng));
            codeRequestEnabled = true;
        }
    }

    @Override
    protected void onDestroy() {
        // The timer is cancelled before teardown so its callbacks stop writing to the views of a
        // destroyed activity.
        cancelCountDown();
        super.onDestroy();
    }
}
