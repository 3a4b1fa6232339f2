/*
 * Binds a phone number and password to the current account in two steps: request a verification
 * code for the entered number, then submit the number, code and hashed password. Tapping get-code
 * validates the number, sends the GET, and starts a 60-second DownTimer that relabels the button
 * and blocks repeats through isCanClick. errorListener is shared by both requests and resets that
 * lock and timer. A submit answer of exactly 1 updates the cached mobile and posts BIND_PHONE on
 * EventBus, which makes BindCountActivity refetch. The screen closes after any accepted submit
 * answer.
 */
package com.jalsaria.cosmetics;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.jalsaria.cosmetics.dialog.LoadDialog;
import com.jalsaria.cosmetics.entity.UserInfo;
import com.jalsaria.cosmetics.entity.event.MainCosmeticsEvent;
import com.jalsaria.cosmetics.net.VolleyRequestParams;
import com.jalsaria.cosmetics.util.FontManager;
import com.jalsaria.cosmetics.util.LogUtil;
import com.jalsaria.cosmetics.util.MD5Util;
import com.jalsaria.cosmetics.util.ToastUtil;
import com.jalsaria.cosmetics.util.Utility;

import de.greenrobot.event.EventBus;

import java.util.HashMap;
import java.util.Map;

public class BindPhoneActivity extends BaseSwipeBackFragmentActivity implements
		OnClickListener {

	private EditText phoneEt, codeEt, passwordEt;
	private Button getCodeBtn, sureBtn;
	private LoadDialog loadDialog;
	/**
	 * Gate for the get-code button. It is false from a valid tap until the countdown ends or any
	 * request fails.
	 */
	private boolean isCanClick = true;
	private DownTimer mDownTimer;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_bind_phone);
		findToolbar();
		getSupportActionBar().setTitle(res.getString(R.string.title_bind_phone));
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		ViewGroup view = (ViewGroup) findViewById(R.id.main);
		FontManager.changeFonts(view, this);
		initView();
	}

	private void initView() {
		loadDialog = new LoadDialog(this);
		phoneEt = (EditText) findViewById(R.id.find_input_name);
		codeEt = (EditText) findViewById(R.id.find_input_yanzheng);
		passwordEt = (EditText) findViewById(R.id.find_input_password);

		getCodeBtn = (Button) findViewById(R.id.find_getyanzheng);
		getCodeBtn.setOnClickListener(this);
		sureBtn = (Button) findViewById(R.id.find_sure);
		sureBtn.setOnClickListener(this);
	}

	/**
	 * Apart from closing the dialog, the response body is ignored. Only network errors reach the
	 * user, through errorListener.
	 */
	private void doGetThirdCode() {
		loadDialog.show();
		VolleyRequestParams vrp = VolleyRequestParams.getInstance();
		vrp.setHost("http://user.beautyapp.example/api/appopenuser/bindgetcode/");
		vrp.addParam("mobile", phoneEt.getText().toString());
		StringRequest request = new StringRequest(Request.Method.GET,
				vrp.getUrl(), new Response.Listener<String>() {

					@Override
					public void onResponse(String response) {
						loadDialog.dismiss();
					}
				}, errorListener);
		addRequest("BindPhoneActivity_doGetThirdCode", request);
	}

	/**
	 * Field values are read when Volley builds the body. The number and code are trimmed, and the
	 * password is sent as the string MD5Util.getMD5Str returns.
	 */
	private void doThirdSure() {
		loadDialog.show();
		StringRequest request = new StringRequest(Request.Method.POST, "http://user.beautyapp.example/api/appopenuser/bindverifycode/",
				      new Response.Listener<String>() {

					@Override
					public void onResponse(String response) {
						loadDialog.dismiss();
						if(!VolleyRequestParams.isResultUnableData(response)){
							handleThirdSuccess(response);
						}
					}

		}, errorListener) {
			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				Map<String, String> params = new HashMap<String, String>();
				params.put("mobile", phoneEt.getText().toString().trim());
				params.put("code", codeEt.getText().toString().trim());
				params.put("password", MD5Util.getMD5Str(passwordEt.getText().toString()));
				LogUtil.w("BaseFragmentActivity", "userinfo mobile === "+ params.get("mobile"));
				LogUtil.w("BaseFragmentActivity", "userinfo === "+ params.get("userinfo"));
				return params;
			}
		};
		addRequest("BindPhoneActivity_doThirdSure", request);
	}

	/**
	 * Only the literal body 1 counts as success. Any other accepted body shows the failure toast,
	 * and the screen closes either way. On success the cached UserInfo gets the trimmed number,
	 * which BindCountActivity.setBind shows once it refetches.
	 */
	private void handleThirdSuccess(String json) {
		if (json.equals("1")) {
			ToastUtil.show(res.getString(R.string.bind_count_suc));
			EventBus.getDefault().post(new MainCosmeticsEvent(MainCosmeticsEvent.BIND_PHONE,"bind_phone_sucess"));
			UserInfo mUserInfo = UIApplication.getInstance().getUserInfo();
			if(null != mUserInfo){
				mUserInfo.setMobile(TextUtils.isEmpty(phoneEt.getText().toString().trim())?"":phoneEt.getText().toString().trim());
			}
		} else {
			ToastUtil.show(res.getString(R.string.bind_count_fail));
		}
		finish();
	}

	/**
	 * Because both requests share this listener, a failed submit also restores the get-code button
	 * and cancels the countdown, so a new code can be requested at once.
	 */
	private Response.ErrorListener errorListener = new Response.ErrorListener() {

		@Override
		public void onErrorResponse(VolleyError error) {
			if(loadDialog!=null)loadDialog.dismiss();
			getCodeBtn.setBackgroundResource(R.drawable.login_sure_btn);
			getCodeBtn.setText(res.getString(R.string.login_get_yanzheng));
			isCanClick = true;
			if (mDownTimer != null) {
				mDownTimer.cancel();
			}
			String msg = "";
			if(null!= error && !TextUtils.isEmpty(error.getErrMsg())){
				msg = error.getErrMsg();
			}else{
				msg = res.getString(R.string.error_no_netWord);
			}
			ToastUtil.show(msg);
		}
	};

	/**
	 * Any running countdown is cancelled first so that two timers never write to the button.
	 */
	private void start() {

		if (mDownTimer != null) {
			mDownTimer.cancel();
		}

		// 60,000 ms in total, with a tick every 1,000 ms.
		mDownTimer = new DownTimer(60 * 1000, 1000);
		mDownTimer.start();

	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
			// The request goes out before the countdown starts, and isCanClick is cleared last. A
			// validation failure leaves the button usable.
			case R.id.find_getyanzheng:// 获取验证码
		   {
			  if (isCanClick) {
					String phone = phoneEt.getText().toString();
					if (TextUtils.isEmpty(phone)) {
						ToastUtil.show(res
								.getString(R.string.change_pohne));
					} else if (!Utility.isTelephoneNumber(phone)) {
						ToastUtil.show(res
								.getString(R.string.bind_count_input_tel));
					} 
					else {
						doGetThirdCode();
						getCodeBtn.setBackgroundResource(R.drawable.getcode_bg);
						start();
						isCanClick = false;
					}
			}
			break;
		}
		// Checks run in this order: number present, number format, code present, password present.
		// The first failure toasts and stops.
		case R.id.find_sure://提交
	    {
			String phone = phoneEt.getText().toString();
			String code = codeEt.getText().toString();
			String password = passwordEt.getText().toString();
			if (TextUtils.isEmpty(phone)) {
				ToastUtil.show(res.getString(R.string.change_pohne));
			} 
			else if (!Utility.isTelephoneNumber(phone)) {
				ToastUtil.show(res.getString(R.string.bind_count_input_tel));
			} 
			else if (TextUtils.isEmpty(code)) {
				ToastUtil.show(res.getString(R.string.login_yanzheng));
			}
			else if (TextUtils.isEmpty(password)) {
				ToastUtil.show(res.getString(R.string.bind_count_input_pwd));
			}
			else {
				doThirdSure();
			}
		    break;
		  }
		}

	}

	class DownTimer extends CountDownTimer {
		public DownTimer(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onTick(long millisUntilFinished) {
			// Whole seconds left, taken modulo 60 and padded to two digits. For example, 45,300 ms
			// gives 45 and shows 45, while 7,900 ms gives 7 and shows 07.
			long time = ((millisUntilFinished / 1000));
			String sec = "" + time % 60;
			if (sec.length() == 1) {
				sec = "0" + sec;
			}
			getCodeBtn.setText(sec+ res.getString(R.string.bind_count_time_again));
		}

		@Override
		public void onFinish() {
			// Restores the original label and background and unlocks the button.
			getCodeBtn.setBackgroundResource(R.drawable.login_sure_btn);
			getCodeBtn.setText(res.getString(R.string.login_get_yanzheng));
			isCanClick = true;
		}
	}

	/**
	 * Cancelling and clearing the timer stops onTick from writing to the button after the screen
	 * is gone. A LoadDialog that is still showing is dismissed.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (mDownTimer != null) {
			mDownTimer.cancel();
			mDownTimer = null;
		}
		if (loadDialog != null && loadDialog.isShowing()) {
			loadDialog.dismiss();
		}
		System.runFinalization();
		System.gc();
	}
}
