/*
 * Lets a signed-in user change their password in one of two modes, chosen by the "way" intent
 * extra. With way 1 the user enters the old password and the new one twice. With way 2 the screen
 * sends an SMS reset code to the cached mobile number as soon as it opens, and the user enters
 * that code and a new password. The single confirm button goes through onClick to the matching
 * check method, which validates locally and calls the submit method only when every check passes.
 * Each request shows the loading dialog, subscribes to a UserApi observable, closes the dialog on
 * success or error, and is registered with addSubscription.
 */
package com.jalsaria.cosmetics.user.base;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalsaria.cosmetics.BaseSwipeBackFragmentActivity;
import com.jalsaria.cosmetics.R;
import com.jalsaria.cosmetics.UIApplication;
import com.jalsaria.cosmetics.api.ErrorMessages;
import com.jalsaria.cosmetics.api.UserApi;
import com.jalsaria.cosmetics.dialog.LoadingDialog;
import com.jalsaria.cosmetics.util.Encryptor;
import com.jalsaria.cosmetics.util.Logger;
import com.jalsaria.cosmetics.util.ToastUtil;

import rx.Subscription;
import rx.functions.Action1;

public class ChangePasswordActivity extends BaseSwipeBackFragmentActivity implements OnClickListener {

    private EditText oldPasswordInput, newPasswordInput, confirmPasswordInput;
    private EditText codeInput, passwordInput;
    private Button sureButton;
    private LoadingDialog loadingDialog;
    private TextView codeTitle;
    private String userMobile;
    /**
     * Mode selector: 1 means change by old password, 2 means change by SMS code. It picks the
     * visible layout in initViews and the validator in onClick.
     */
    private int way = 1;//确定是哪种方式修改密码；
    private LinearLayout codeWayLayout, oldWayLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.user_base_activity_change_password);

        setTitleText(resources.getString(R.string.title_changed_pwd));
        loadingDialog = new LoadingDialog(this);
        // A missing extra keeps old-password mode.
        way = getIntent().getIntExtra("way", 1);
        initViews();
    }

    private void initViews() {
        sureButton = (Button) findViewById(R.id.find_setpw_sure);
        sureButton.setOnClickListener(this);

        // 通过原密码修改
        initOldWayViews();

        // 通过短信验证码修改
        initCodeWayViews();
        // initOldWayViews runs before this branch in both modes because sendResetCode writes to
        // codeTitle, which is bound there.
        if (way == 1) {
            oldWayLayout.setVisibility(View.VISIBLE);
            codeWayLayout.setVisibility(View.GONE);
        } else {
            //通过短信验证码修改
            if(UIApplication.getInstance().getUserInfo() != null){
            	// userMobile stays null when no user info is cached. The code request goes out
            	// right away, before the user taps anything.
            	userMobile = UIApplication.getInstance().getUserInfo().getMobile();
            }
            sendResetCode();            
            oldWayLayout.setVisibility(View.GONE);
            codeWayLayout.setVisibility(View.VISIBLE);
        }
    }

    private void initOldWayViews() {
        oldWayLayout = (LinearLayout) findViewById(R.id.old_way_layout);
        oldPasswordInput = (EditText) findViewById(R.id.old_password);
        newPasswordInput = (EditText) findViewById(R.id.new_pw_one);
        confirmPasswordInput = (EditText) findViewById(R.id.new_pw_two);
        codeTitle = (TextView) findViewById(R.id.code_title);
    }

    private void initCodeWayViews() {
        codeWayLayout = (LinearLayout) findViewById(R.id.code_way_layout);
        codeInput = (EditText) findViewById(R.id.code_yanzheng);
        passwordInput = (EditText) findViewById(R.id.code_password);
    }

    /**
     * Sends the old and new passwords, each passed through Encryptor.encrypt. The confirmation
     * field is only used by checkOldInput and is not sent. On success the screen shows a toast and
     * closes; on failure it shows the ErrorMessages text and stays open.
     */
    private void submitOldPassword() {
        loadingDialog.show();
        UserApi userApi = new UserApi();
        Subscription subscription = userApi.changePassword(Encryptor.encrypt(oldPasswordInput.getText().toString()), Encryptor.encrypt(newPasswordInput.getText().toString())).subscribe(
                new Action1<String>() {
            @Override
            public void call(String response) {
                onSuccess(response);
            }

            public void onSuccess(String data) {
                loadingDialog.dismiss();
                ToastUtil.show(resources.getString(R.string.changed_success));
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

        }
        );
        // Every request in this screen is handed to the base activity through addSubscription.
        addSubscription(subscription);

    }

    /**
     * Checks run in a fixed order and stop at the first failure with its own toast: old, new and
     * confirmation must be non-empty, new must equal confirmation, then new must be at least 6
     * characters. For example, new and confirmation both "abc12" pass the match test and stop at
     * the length test, since 5 < 6.
     */
    private void checkOldInput() {
        String oldPassword = oldPasswordInput.getText().toString();
        String newPassword = newPasswordInput.getText().toString();
        String newAgainPassword = confirmPasswordInput.getText().toString();
        if (TextUtils.isEmpty(oldPassword)) {
            ToastUtil.show(resources.getString(R.string.input_old_pwd));
            return;
        }
        if (TextUtils.isEmpty(newPassword)) {
            ToastUtil.show(resources.getString(R.string.input_new_pwd));
            return;
        }
        if (TextUtils.isEmpty(newAgainPassword)) {
            ToastUtil.show(resources.getString(R.string.input_new_again_pwd));
            return;
        }
        if (!newPassword.equals(newAgainPassword)) {
            ToastUtil.show(resources.getString(R.string.input_new_old_pwd));
            return;
        }
        if (newPassword.length() < 6) {
        	ToastUtil.show(resources.getString(R.string.pwd_no_six));
            return;
        }
        submitOldPassword();
    }

    /**
     * Asks the server to text a reset code to userMobile. On success the code title shows the
     * send-to text, two spaces and the number; only the error path shows a toast.
     */
    private void sendResetCode() {
        Logger.debug("BaseFragmentActivity", "userMobile == " + userMobile);
        loadingDialog.show();
        // 验证码
        UserApi userApi = new UserApi();
        Subscription subscription = userApi.sendResetCode(userMobile).subscribe(
        // onNext
                new Action1<String>() {
                    @Override
                    public void call(String response) {
                        onSuccess(response);
                    }

                    public void onSuccess(String data) {
                        codeTitle.setText(resources.getString(R.string.pwd_send_to)+"  " + userMobile);
                        loadingDialog.dismiss();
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

    private void submitCodePassword() {
        loadingDialog.show();
        UserApi userApi = new UserApi();
        // Sends the mobile number, the code as typed and the encrypted new password. This mode has
        // no confirmation field.
        Subscription subscription = userApi.resetPassword(userMobile, codeInput.getText().toString(), Encryptor.encrypt(passwordInput.getText().toString())).subscribe(
        // onNext
                new Action1<String>() {
                    @Override
                    public void call(String response) {
                        onSuccess(response);
                    }

                    public void onSuccess(String data) {
                        loadingDialog.dismiss();
                        ToastUtil.show(resources.getString(R.string.changed_success));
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

                }
                );
        addSubscription(subscription);

    }

    /**
     * The code must be non-empty, then the password must be non-empty and at least 6 characters
     * long. The first failing check shows a toast and returns without sending a request.
     */
    private void checkCodeInput() {
        String code = codeInput.getText().toString();
        String newPassword = passwordInput.getText().toString();

        if (TextUtils.isEmpty(code)) {
            ToastUtil.show(resources.getString(R.string.login_yanzheng));
            return;
        }

        if (TextUtils.isEmpty(newPassword)) {
        	ToastUtil.show(resources.getString(R.string.bind_count_input_pwd));
            return;
        }
        if (newPassword.length() < 6) {
        	ToastUtil.show(resources.getString(R.string.pwd_no_six));
            return;
        }
        submitCodePassword();
    }

    /**
     * Only way 2 and way 1 are routed here. Each checker submits only after all of its checks
     * pass.
     */
    @Override
    public void onClick(View v) {
        if (way == 2) {
            checkCodeInput();
        } else if (way == 1) {
            checkOldInput();
        }
    }
}
