/*
 * Registers a phone-number account through three POST requests: send an SMS code, verify the code,
 * then register. onClick checks the fields first. doGetCode also starts a 60-second DownTimer that
 * locks the code button through isCanClick. The confirm button runs doCheckCode, whose success
 * listener calls doRegister. A successful registration finishes the screen and posts a
 * RegisterEvent carrying the phone number. mLoadDialog opens in doCheckCode and stays up across
 * the verify and register requests until a listener dismisses it.
 */
package com.jalsaria.cosmetics;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.jalsaria.cosmetics.dialog.LoadDialog;
import com.jalsaria.cosmetics.entity.event.RegisterEvent;
import com.jalsaria.cosmetics.util.FontManager;
import com.jalsaria.cosmetics.util.MD5Util;
import com.jalsaria.cosmetics.util.ToastUtil;
import com.jalsaria.cosmetics.util.Utility;
import com.jalsaria.cosmetics.util.ViewFinder;

import de.greenrobot.event.EventBus;

import java.util.HashMap;
import java.util.Map;

public class RegisterActivity extends BaseSwipeBackFragmentActivity implements
		View.OnClickListener {
	private EditText mNameEditText;
	private EditText mCodeEditText;
	private EditText mPwdEditText;
	private Button getCodeBtn;
	/**
	 * Gate for the code button: true while a code may be requested. Cleared once a request is
	 * sent, and set again by DownTimer.onFinish or by doGetCode's error listener.
	 */
	private boolean isCanClick = true;
	/**
	 * The countdown currently running, if any. start replaces it and close cancels it.
	 */
	private DownTimer mDownTimer;
	private LoadDialog mLoadDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_register);

		findToolbar();
		getSupportActionBar().setTitle(res.getString(R.string.title_register));
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);

		FontManager.changeFonts((LinearLayout) findViewById(R.id.main));
		initView();

		mLoadDialog = new LoadDialog(this);
	}

	private void initView() {
		mNameEditText = (EditText) findViewById(R.id.find_input_name);
		mCodeEditText = (EditText) findViewById(R.id.find_input_yanzheng);
		mPwdEditText = (EditText) findViewById(R.id.find_input_pwd);
		getCodeBtn = (Button) findViewById(R.id.find_getyanzheng);

		ViewFinder.findViewById(this, R.id.find_getyanzheng)
				.setOnClickListener(this);
		ViewFinder.findViewById(this, R.id.find_sure).setOnClickListener(this);
	}

	private void start() {
		// Cancel any earlier countdown first, so two timers never write to the same button text at
		// once.
		close();
		// Counts down 60 seconds, calling onTick about once per second.
		mDownTimer = new DownTimer(60 * 1000, 1000);
		mDownTimer.start();
	}

	private void close() {
		if (mDownTimer != null) {
			mDownTimer.cancel();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.find_getyanzheng:
			// While a countdown runs, taps skip straight to the break and send nothing.
			if (isCanClick) {
				String phone = mNameEditText.getText().toString();
				if (TextUtils.isEmpty(phone)) {
					ToastUtil.show(res.getString(R.string.change_pohne));
					break;
				}
				if (!Utility.isTelephoneNumber(phone)) {
					ToastUtil.show(res.getString(R.string.bind_count_input_tel));
					break;
				}
				// The countdown starts as soon as the request is queued, without waiting for the
				// server. The error listener undoes this if the send fails.
				doGetCode();
				getCodeBtn.setBackgroundResource(R.drawable.getcode_bg);
				start();
			}
			// Reached only after both phone checks pass, or when the button was already locked.
			// Validation failures break out earlier and leave the button clickable.
			isCanClick = false;

			break;
		case R.id.find_sure:
			// The phone checks run again because the field may have been edited after the code was
			// sent.
			if (TextUtils.isEmpty(mNameEditText.getText().toString())) {
				ToastUtil.show(res.getString(R.string.change_pohne));
				break;
			}
			if (!Utility.isTelephoneNumber(mNameEditText.getText().toString())) {
				ToastUtil.show(res.getString(R.string.bind_count_input_tel));
				break;
			}
			if (TextUtils.isEmpty(mCodeEditText.getText().toString())) {
				ToastUtil.show(res.getString(R.string.login_yanzheng));
				break;
			}
			if (TextUtils.isEmpty(mPwdEditText.getText().toString())) {
				ToastUtil.show("请输入密码");
				break;
			}

			// This only verifies the code. Registration follows from doCheckCode's success
			// listener.
			doCheckCode();
			break;
		default:
			break;
		}
	}

	private void doGetCode() {
		StringRequest request = new StringRequest(Request.Method.POST,
				"https://user.beautyapp.example/api/user/findregistercode/", new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						mLoadDialog.dismiss();
						// Any reply that Volley delivers as a success counts as sent; the body is
						// not read.
						ToastUtil.show(res.getString(R.string.code_send));
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						mLoadDialog.dismiss();
						// On failure, stop the countdown, restore the button's background and
						// text, and unlock it so the user can retry at once.
						close();
						getCodeBtn
								.setBackgroundResource(R.drawable.login_sure_btn);
						getCodeBtn.setText(res
								.getString(R.string.login_get_yanzheng));
						isCanClick = true;
						// Shows the server's error text, or the no-network string when the error
						// is null or carries no message.
						ToastUtil
								.show((error == null || TextUtils.isEmpty(error
										.getErrMsg())) ? res
										.getString(R.string.error_no_netWord)
										: error.getErrMsg());
					}
				}) {

			@Override
			protected Map<String, String> getParams()
					throws AuthFailureError {
				HashMap<String, String> map = new HashMap<String, String>();
				// getParams runs when Volley builds the request, so it reads the field's contents
				// at send time.
				map.put("mobile", mNameEditText.getText().toString());
				return map;
			}
		};
		addRequest("RegisterActivity_doGetCode", request);
	}

	private void doCheckCode() {
		// The dialog stays open through doRegister. It closes in doRegister's listeners or in the
		// error listener below.
		mLoadDialog.show();
		StringRequest request = new StringRequest(Request.Method.POST,
				"https://user.beautyapp.example/api/user/registerverifycode/", new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						// Success chains directly into registration; the dialog is left open for
						// it.
						doRegister();
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						mLoadDialog.dismiss();
						ToastUtil
								.show((error == null || TextUtils.isEmpty(error
										.getErrMsg())) ? res
										.getString(R.string.error_no_netWord)
										: error.getErrMsg());
					}
				}) {

			@Override
			protected Map<String, String> getParams()
					throws AuthFailureError {
				HashMap<String, String> map = new HashMap<String, String>();
				map.put("mobile", mNameEditText.getText().toString());
				map.put("code", mCodeEditText.getText().toString());
				return map;
			}

		};
		addRequest("RegisterActivity_doCheckCode", request);
	}

	private void doRegister() {
		StringRequest request = new StringRequest(Request.Method.POST,
				"https://user.beautyapp.example/api/user/register/", new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						mLoadDialog.dismiss();
						ToastUtil.show("注册成功");
						finish();
						// Subscribers receive the phone number entered on this screen.
						EventBus.getDefault().post(new RegisterEvent(mNameEditText.getText().toString()));
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						mLoadDialog.dismiss();
						ToastUtil
								.show((error == null || TextUtils.isEmpty(error
										.getErrMsg())) ? res
										.getString(R.string.error_no_netWord)
										: error.getErrMsg());
					}
				}) {

			@Override
			protected Map<String, String> getParams()
					throws AuthFailureError {
				HashMap<String, String> map = new HashMap<String, String>();
				map.put("mobile", mNameEditText.getText().toString());
				// Only the MD5Util hash of the password goes into the parameters, never the typed
				// text.
				map.put("password",
						MD5Util.getMD5Str(mPwdEditText.getText().toString()));
				return map;
			}
		};
		addRequest("RegisterActivity_doRegister", request);
	}

	@Override
	protected void onDestroy() {
		// Stops the countdown so it no longer updates this screen's button after destruction.
		close();
		super.onDestroy();
	}

	/**
	 * 验证码按钮倒计时
	 * 
	 */
	class DownTimer extends CountDownTimer {
		public DownTimer(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onTick(long millisUntilFinished) {
			// Whole seconds left, padded to two digits: 42,300 ms gives 42 and "42"; 5,000 ms
			// gives 5 and "05".
			long secRemain = millisUntilFinished / 1000;
			String sec = "" + (secRemain % 60);
			if (sec.length() == 1) {
				sec = "0" + sec;
			}
			getCodeBtn.setText(sec + res.getString(R.string.bind_count_time_again));

		}

		@Override
		public void onFinish() {
			// The countdown is over: restore the idle look and text and allow a new request.
			getCodeBtn.setBackgroundResource(R.drawable.login_sure_btn);
			getCodeBtn.setText(res.getString(R.string.login_get_yanzheng));

			isCanClick = true;
		}
	}
}
