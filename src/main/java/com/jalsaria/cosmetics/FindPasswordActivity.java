/*
 * Runs the first step of password recovery by phone: the user enters a number, asks for an SMS
 * code, then submits the number together with the code. The get-code tap posts the number and
 * starts a 60-second countdown on the button. While the countdown runs, isCanClick blocks further
 * code requests until the countdown ends or a request fails. The confirm tap posts the number and
 * code, and any successful response opens FindPasswordSetPw with the number and closes this
 * screen. Both requests share errorListener, which restores the button and stops the countdown.
 */
package com.jalsaria.cosmetics;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.jalsaria.cosmetics.dialog.LoadDialog;
import com.jalsaria.cosmetics.util.FontManager;
import com.jalsaria.cosmetics.util.ToastUtil;
import com.jalsaria.cosmetics.util.Utility;
import com.jalsaria.cosmetics.util.ViewFinder;

import java.util.HashMap;
import java.util.Map;

public class FindPasswordActivity extends BaseSwipeBackFragmentActivity
		implements View.OnClickListener {
	private static final String TAG = "FindPasswordActivity";
	/**
	 * 获取验证码
	 */
	private Button getCodeBtn;
	/**
	 * 下一步（确认）
	 */
	private Button sureBtn;
	/**
	 * 手机号码
	 */
	private EditText phoneEt;
	/**
	 * 验证码
	 */
	private EditText codeEt;
	/**
	 * 加载显示框
	 */
	private LoadDialog loadDialog;

	/**
	 * Gates the get-code button: cleared once a code request is sent, set back by
	 * DownTimer.onFinish or errorListener.
	 */
	private boolean isCanClick = true;

	private boolean isFromMain;
	/**
	 * 计时器
	 */
	private DownTimer mDownTimer;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_find_password);
		findToolbar();
		getSupportActionBar().setTitle(res.getString(R.string.title_find_pwd));
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		ViewGroup mainView = (ViewGroup) findViewById(R.id.main);
		FontManager.changeFonts(mainView, this);
		isFromMain = getIntent().getBooleanExtra("intent_main_go", false);
		initView();
	}

	private void initView() {
		loadDialog = new LoadDialog(this);
		phoneEt = (EditText) findViewById(R.id.find_input_name);
		codeEt = (EditText) findViewById(R.id.find_input_yanzheng);
		getCodeBtn = (Button) findViewById(R.id.find_getyanzheng);
		sureBtn = (Button) findViewById(R.id.find_sure);
		ViewFinder.findViewById(this, R.id.find_sure).setOnClickListener(this);
		ViewFinder.findViewById(this, R.id.find_getyanzheng).setOnClickListener(this);
	}

	// 点击获取验证码，发送短信
	private void doGetCode() {
		loadDialog.show();
		StringRequest getCodeRequest = new StringRequest(Request.Method.POST,
				"http://user.app.example/api/user/findpasswordsendcode/",
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						// Only the dialog is closed; the countdown started by onClick keeps
						// running and the button stays locked.
						loadDialog.dismiss();
					}
				}, errorListener) {

			@Override
			protected Map<String, String> getParams() throws AuthFailureError {

				Map<String, String> params = new HashMap<>();
				// Volley calls getParams when it builds the request body, so the number is read
				// from the field then, not when the request object is created.
				params.put("mobile", phoneEt.getText().toString());
				return params;
			}

		};
		addRequest("FindPasswordActivity_doGetCode", getCodeRequest);
	}

	private void doSure() {
		loadDialog.show();
		StringRequest getCodeRequest = new StringRequest(Request.Method.POST,
				"http://user.app.example/api/user/findpasswordverifycode/",
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						Log.i("test", "response = " + response);
						loadDialog.dismiss();
						// Any successful response body is accepted here. The number travels to the
						// next screen as the "phone" extra, and finish() removes this screen so
						// Back does not return to it.
						Intent intent = new Intent(FindPasswordActivity.this,
								FindPasswordSetPw.class);
						intent.putExtra("phone", phoneEt.getText().toString());
						startActivity(intent);
						finish();
					}
				}, errorListener) {
			@Override
			protected Map<String, String> getParams() throws AuthFailureError {

				Map<String, String> params = new HashMap<>();
				params.put("mobile", phoneEt.getText().toString());
				params.put("code", codeEt.getText().toString());
				return params;
			}

		};
		addRequest("FindPasswordActivity_doSure", getCodeRequest);
	}

	/**
	 * Shared by both requests. Any failure closes the dialog, restores the get-code button's
	 * background and text, unlocks it and cancels the countdown, so a failed send can be retried
	 * at once.
	 */
	private Response.ErrorListener errorListener = new Response.ErrorListener() {
		@Override
		public void onErrorResponse(VolleyError error) {
			if (loadDialog != null) {
				loadDialog.dismiss();
			}
			getCodeBtn.setBackgroundResource(R.drawable.login_sure_btn);
			getCodeBtn.setText(res.getString(R.string.login_get_yanzheng));
			isCanClick = true;
			if (mDownTimer != null) {
				mDownTimer.cancel();
			}
			// Falls back to the no-network message when the error is null or carries an empty
			// message.
			String errorStr = res.getString(R.string.error_no_netWord);
			if (error != null) {
				if (!TextUtils.isEmpty(error.getErrMsg())) {
					errorStr = error.getErrMsg();
				}
			}
			ToastUtil.show(errorStr);
		}
	};

	/**
	 * 开启倒计时
	 */
	private void start() {
		// Cancelling the old timer first keeps two timers from writing to the button at the same
		// time.
		if (mDownTimer != null) {
			mDownTimer.cancel();
		}
		// 60000 ms in total, with a tick every 1000 ms.
		mDownTimer = new DownTimer(60000, 1000);
		mDownTimer.start();
	}

	/**
	 * 计时器 初始化获取验证码的Button样式
	 */
	class DownTimer extends CountDownTimer {
		public DownTimer(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onTick(long millisUntilFinished) {
			// Whole seconds left, padded to two digits: 5400 ms gives 5, shown as "05" before the
			// retry text.
			String value = "" + (millisUntilFinished / 1000) % 60;
			if (value.length() == 1) {
				value = "0" + value;
			}
			getCodeBtn.setText(value
					+ res.getString(R.string.bind_count_time_again));

		}

		@Override
		public void onFinish() {
			// Restores the normal background and unlocks the button; the text becomes the retry
			// label with no number.
			getCodeBtn.setBackgroundResource(R.drawable.login_sure_btn);
			getCodeBtn.setText(res
					.getString(R.string.bind_count_time_again));
			isCanClick = true;
		}
	}

	// 点击事件
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		// 获取验证码
		case R.id.find_getyanzheng:
			// When the button is locked, the tap does nothing except set the flag again.
			if (isCanClick) {
                //验证手机合法
				String phone = phoneEt.getText().toString();
				// A failed check breaks out of the switch before the flag below is cleared, so the
				// button stays usable after a validation toast.
				if (TextUtils.isEmpty(phone)) {
					ToastUtil.show(res.getString(R.string.change_pohne));
					break;
				}
				if (!Utility.isTelephoneNumber(phone)) {
					ToastUtil.show(res
							.getString(R.string.bind_count_input_tel));
					break;
				}
				//发送手机号到后台
				doGetCode();
				//设置样式，开始计时
				getCodeBtn.setBackgroundResource(R.drawable.getcode_bg);
				start();
			}
			// Reached only when the code request was just sent or the button was already locked.
			isCanClick = false;
			break;
		case R.id.find_sure:
            //验证手机合法
			String phone = phoneEt.getText().toString();
			String code = codeEt.getText().toString();
			if (TextUtils.isEmpty(phone)) {
				ToastUtil.show(res
						.getString(R.string.change_pohne));
				break;
			}
			if (!Utility.isTelephoneNumber(phone)) {
				ToastUtil.show(res
						.getString(R.string.bind_count_input_tel));
				break;
			}
			// The code is only checked for being non-empty here; whether it matches is left to the
			// verify request.
			if (TextUtils.isEmpty(code)) {
				ToastUtil.show(res
						.getString(R.string.login_yanzheng));
				break;
			}
			//发送手机号与验证码到后台
			doSure();
			
			break;
		default:
			break;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Cancelling the timer stops onTick and onFinish from touching the button after the screen
		// is gone.
		if (mDownTimer != null) {
			mDownTimer.cancel();
			mDownTimer = null;
		}
		System.runFinalization();
		System.gc();
	}
}
