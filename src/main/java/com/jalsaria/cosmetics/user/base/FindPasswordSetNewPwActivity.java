/*
 * Final step of password recovery. It receives the phone number and verified code as extras, takes
 * the new password twice and validates it. When is_from_third_login is false, it calls
 * resetPassword with the encrypted password. Success shows a toast and finishes the screen. A
 * ThirdLoginManager is created in onCreate and released in onDestroy.
 */
package com.jalsaria.cosmetics.user.base;

import android.os.Bundle;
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
import com.jalsaria.cosmetics.dao.ThirdLoginManager;
import com.jalsaria.cosmetics.util.Encryptor;
import com.jalsaria.cosmetics.util.ToastUtil;

import rx.Subscription;
import rx.functions.Action1;

/**
 * 找回密码
 */
public class FindPasswordSetNewPwActivity extends BaseSwipeBackFragmentActivity implements OnClickListener {
	private EditText newPasswordInput,confirmPasswordInput;
	private TextView sureButton;
	private LoadingDialog loadingDialog;
	/**
	 * Filled from the intent that FindPasswordActivity builds after checkCode succeeds. Both stay
	 * null if those extras are absent.
	 */
	private String phone,code;
	/**
	 * Defaults to false when the extra is missing, which sends confirm to submitNewPassword.
	 */
	private boolean isFromThirdLogin;//是否是第三方登录走的逻辑
	private ThirdLoginManager thirdLoginManager;//第三方登录
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.user_base_activity_findpassword_set_pw);
        setTitleText(resources.getString(R.string.title_set_pwd));
        
        phone = getIntent().getStringExtra("phone");
        code = getIntent().getStringExtra("code");
        isFromThirdLogin = getIntent().getBooleanExtra("is_from_third_login", false);
        //控件初始化
        initViews();
        thirdLoginManager = new ThirdLoginManager(this);
	}
	
	private void initViews(){
		loadingDialog = new LoadingDialog(this);
		newPasswordInput = (EditText) findViewById(R.id.find_set_pw_one);
		confirmPasswordInput = (EditText) findViewById(R.id.find_set_pw_two);
		sureButton = (TextView) findViewById(R.id.find_setpw_sure);
		sureButton.setOnClickListener(this);
	}
	
	/**
	 * Resets the password using the carried phone and code and the encrypted new password. Success
	 * shows a toast and finishes the screen; failure shows the ErrorMessages text.
	 */
	private void submitNewPassword(){
		loadingDialog.show();
		
		UserApi userApi = new UserApi();
		Subscription subscription = userApi.resetPassword(phone, code, Encryptor.encrypt(newPasswordInput.getText().toString())).subscribe(
				// onNext
				new Action1<String>() {
					@Override
					public void call(String response) {
					   onSuccess(response);	
					}
					public void onSuccess(String data){
						loadingDialog.dismiss();					
						ToastUtil.show(resources.getString(R.string.handle_success));					
						finish();										
					}
				}, new Action1<Throwable>() {
					@Override
					public void call(Throwable t) {
					   onError(t);	
					}	
					public void onError(Throwable e){
						loadingDialog.dismiss();
						ToastUtil.show(ErrorMessages.fromThrowable(e));
					}
					
				});
		addSubscription(subscription);
	}

	@Override
	public void onClick(View v) {
		// Checks run in order and stop at the first failure: both fields non-empty, both equal,
		// then at least 6 characters. For example, "12345" typed twice passes the match check and
		// fails the length check.
		String newPassword = newPasswordInput.getText().toString();
		String confirmPassword = confirmPasswordInput.getText().toString();
		if(TextUtils.isEmpty(newPassword)){
			ToastUtil.show(resources.getString(R.string.bind_count_input_pwd));
			return;
		}
		
		if(TextUtils.isEmpty(confirmPassword)){
			ToastUtil.show(resources.getString(R.string.bind_count_input_sure_pwd));
			return;
		}
		
		if(!newPassword.equals(confirmPassword)){
			ToastUtil.show(resources.getString(R.string.input_new_old_pwd));
			return;
		}
		
		if(newPassword.length() < 6){
			ToastUtil.show(resources.getString(R.string.pwd_no_six));
			return;
		}
		if(isFromThirdLogin){//第三方登录走的逻辑
		
		}else{//手机登录走的逻辑
			submitNewPassword();
		}
	}
	@Override
	protected void onDestroy() {
		// The manager is released before super.onDestroy, and its reference is then dropped.
		if(thirdLoginManager != null){
			thirdLoginManager.release();
			thirdLoginManager = null;
		}
		super.onDestroy();
	}
	
}
