/*
 * Runs the last step of password recovery: the user types a new password twice, it is saved for
 * the number from the "phone" extra, and the app then signs in with it. onClick checks the two
 * fields. doSure posts the number with the MD5 hash of the password, and its success calls
 * doLogin. doLogin posts the same hash to the login endpoint and stores the returned sso.
 * doHttpGetUserInfo then loads the profile, stores it on UIApplication and posts a login-success
 * event on EventBus. The modify and profile requests share errorListener; login has its own.
 */
package com.jalsaria.cosmetics;

import android.os.Bundle;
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
import com.google.gson.Gson;
import com.jalsaria.cosmetics.dialog.LoadDialog;
import com.jalsaria.cosmetics.entity.Asynchroniztion;
import com.jalsaria.cosmetics.entity.UserInfo;
import com.jalsaria.cosmetics.entity.event.MainCosmeticsEvent;
import com.jalsaria.cosmetics.net.VolleyRequestParams;
import com.jalsaria.cosmetics.util.FontManager;
import com.jalsaria.cosmetics.util.MD5Util;
import com.jalsaria.cosmetics.util.ToastUtil;

import de.greenrobot.event.EventBus;

import java.util.HashMap;
import java.util.Map;

public class FindPasswordSetPw extends BaseSwipeBackFragmentActivity implements
		View.OnClickListener {
	/**
	 * 密码输入框1
	 */
	private EditText onePwEt;
	/**
	 * 密码输入框2
	 */
	private EditText twoPwEt;
	/**
	 * 确定按钮
	 */
	private Button sureBtn;
	/**
	 * 加载显示框
	 */
	private LoadDialog loadDialog;
	/**
	 * 手机号码
	 */
	private String phone;

	/**
	 * Set from the is_from_third_login extra; it makes onClick call doThirdSure instead of doSure.
	 */
	private boolean isFromThirdLogin;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_findpassword_set_pw);
		findToolbar();
		getSupportActionBar().setTitle(res.getString(R.string.title_set_pwd));
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		ViewGroup mainView = (ViewGroup) findViewById(R.id.main);
		FontManager.changeFonts(mainView, this);
		phone = getIntent().getStringExtra("phone");

		isFromThirdLogin = getIntent().getBooleanExtra("is_from_third_login",
				false);

		initView();
	}

	private void initView() {
		loadDialog = new LoadDialog(this);
		onePwEt = (EditText) findViewById(R.id.find_set_pw_one);
		twoPwEt = (EditText) findViewById(R.id.find_set_pw_two);
		sureBtn = (Button) findViewById(R.id.find_setpw_sure);
		sureBtn.setOnClickListener(this);
	}

	private void doThirdSure() {
		loadDialog.show();

	}
	
	private void doSure() {
		loadDialog.show();
		StringRequest getCodeRequest = new StringRequest(Request.Method.POST,
				"https://user.app.example/api/user/findpasswordmodifypassword/",
				new Response.Listener<String>() {

					@Override
					public void onResponse(String response) {
						// The dialog shown by doSure stays open here; doLogin shows it again, and
						// its listeners dismiss it.
						doLogin();
					}
				}, errorListener) {
			@Override
			protected Map<String, String> getParams() throws AuthFailureError {

				Map<String, String> params = new HashMap<>();
				params.put("mobile", phone);
				// The password is sent as the MD5 hash from MD5Util, the same form doLogin sends,
				// so the login that follows submits the same value.
				params.put("password",
						MD5Util.getMD5Str(onePwEt.getText().toString()));
				return params;
			}

		};
		addRequest("FindPasswordSetPw_doSure", getCodeRequest);

	}

	private void doLogin() {

		// Read into a final local because the anonymous getParams below can only capture final
		// locals.
		final String pwd = onePwEt.getText().toString();

		loadDialog.show();
		StringRequest mStringRequest = new StringRequest(Request.Method.POST,
				"https://user.app.example/api/user/login/", new Response.Listener<String>() {
					@Override
					public void onResponse(String s) {
						loadDialog.dismiss();
						// A response rejected by isResultUnableData does nothing beyond closing
						// the dialog.
						if (!VolleyRequestParams.isResultUnableData(s)) {
							Asynchroniztion obj = new Gson().fromJson(s,
									Asynchroniztion.class);
							if (obj != null) {
								UIApplication.mSharePreference.put("sso",
										obj.getSso());
								doHttpGetUserInfo();
								finish();
							}
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError volleyError) {
						loadDialog.dismiss();
						Log.i("dev_tag",
								"登录失败 = " + volleyError.getErrMsg());
						String errorStr = res
								.getString(R.string.error_no_netWord);
						// Uses the error's own message when present, otherwise the no-network
						// text.
						if (!TextUtils.isEmpty(volleyError.getErrMsg())) {
							errorStr = volleyError.getErrMsg();
						}
						ToastUtil.show(errorStr);
					}

				}) {
			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				Map<String, String> map = new HashMap<String, String>();
				map.put("mobile", phone);
				map.put("password", MD5Util.getMD5Str(pwd));
				return map;
			}
		};
		addRequest("FindPasswordSetPw_doLogin", mStringRequest);
	}

	private void doHttpGetUserInfo() {
		VolleyRequestParams volleyRequestParams = VolleyRequestParams
				.getInstance();
		// Sets the host on the shared VolleyRequestParams instance and requests its getUrl result;
		// the StringRequest constructor without a method sends a GET.
		volleyRequestParams.setHost("http://user.app.example/api/my/getinfo/");
		StringRequest myInfoRequest = new StringRequest(
				volleyRequestParams.getUrl(), new Response.Listener<String>() {
					@Override
					public void onResponse(String s) {
						if (!VolleyRequestParams.isResultUnableData(s)) {
							Gson gson = new Gson();
							UserInfo userInfo = gson.fromJson(s,
									UserInfo.class);
							// On usable data the profile becomes the app-wide user info, a
							// LOGINSUCESS MainCosmeticsEvent goes to subscribers, and the screen
							// closes with a success toast. Otherwise only the no-network toast is
							// shown.
							UIApplication.getInstance().setUseInfo(userInfo);
							EventBus.getDefault().post(
									new MainCosmeticsEvent(MainCosmeticsEvent.LOGINSUCESS,
											"main_login_sucess"));
							finish();
							ToastUtil.show(res.getString(R.string.changed_success));
						} else {
							ToastUtil.show(res.getString(R.string.error_no_netWord));
						}
					}
				}, errorListener);
		addRequest("LoginFragment_doHttpGetUserInfo", myInfoRequest);
	}

	private Response.ErrorListener errorListener = new Response.ErrorListener() {
		@Override
		public void onErrorResponse(VolleyError error) {
			if (loadDialog != null) {
				loadDialog.dismiss();
			}
			String errorStr = res.getString(R.string.error_no_netWord);
			if (!TextUtils.isEmpty(error.getErrMsg())) {
				errorStr = error.getErrMsg();
			}
			ToastUtil.show(errorStr);
		}
	};

	@Override
	public void onClick(View view) {
		// Checks run in order and stop at the first failure: empty first field, empty second
		// field, mismatch, then length. For example, "abc12" typed twice passes the match check
		// but fails the length check with 5 characters.
		String one = onePwEt.getText().toString();
		String two = twoPwEt.getText().toString();

		if (TextUtils.isEmpty(one)) {
			ToastUtil.show(res.getString(R.string.bind_count_input_pwd));
		} else if (TextUtils.isEmpty(two)) {
			ToastUtil
					.show(res.getString(R.string.bind_count_input_sure_pwd));
		} else if (!one.equals(two)) {
			ToastUtil.show(res.getString(R.string.input_new_old_pwd));
		} else if (one.length() < 6) {
			ToastUtil.show(res.getString(R.string.pwd_no_six));
		} else {
			if (isFromThirdLogin) {
				doThirdSure();
			} else {
				doSure();
			}

		}
	}
}
