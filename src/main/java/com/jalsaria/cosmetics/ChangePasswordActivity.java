/*
 * Lets a user change their password in one of two ways, chosen by the integer extra "way". With
 * way 1, the old password and a new one typed twice are checked locally and posted in one request.
 * Otherwise a code is requested for the user's mobile as the screen opens, and the typed code is
 * verified before a second request posts the new password. All four POST requests share one load
 * dialog and the errorListener field, and success in either flow toasts and finishes the activity.
 */
package com.jalsaria.cosmetics;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.jalsaria.cosmetics.dialog.LoadDialog;
import com.jalsaria.cosmetics.util.FontManager;
import com.jalsaria.cosmetics.util.MD5Util;
import com.jalsaria.cosmetics.util.ToastUtil;

import java.util.HashMap;
import java.util.Map;

public class ChangePasswordActivity extends BaseSwipeBackFragmentActivity
		implements View.OnClickListener {
	/**
	 * Selects the flow and is read from the intent in onCreate, with 1 as the default. The layout
	 * choice treats any value but 1 as the code flow, while onClick submits only for 1 or 2.
	 */
	private int way = 1;
	private EditText oldPwEt;
	private EditText onePwEt;
	private EditText twoPwEt;
	private Button sureBtn;
	private LinearLayout oldWayLayout;
	private LoadDialog loadDialog;
	private EditText codeEt;
	private EditText codePwEt;
	private LinearLayout codeWayLayout;
	/**
	 * Mobile number sent by every code-flow request; it is taken from the cached UserInfo in
	 * initView and stays null when no user is cached.
	 */
	private String userMobile;
	private TextView codeTitleTv;

	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		setContentView(R.layout.activity_change_password);
		ViewGroup view=(ViewGroup) findViewById(R.id.main);
		FontManager.changeFonts(view,this);
		findToolbar();
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setTitle(res.getString(R.string.title_changed_pwd));
		loadDialog = new LoadDialog(this);
		// Must be read before initView, which uses it to pick the visible layout and to decide
		// whether to request a code.
		way = getIntent().getIntExtra("way", 1);
		initView();
	}

	private void initView() {
		sureBtn = (Button) findViewById(R.id.find_setpw_sure);
		sureBtn.setOnClickListener(this);
		initOldView();
		initCodeView();
		if (way == 1) {
			oldWayLayout.setVisibility(View.VISIBLE);
			codeWayLayout.setVisibility(View.GONE);
		} else {
			// In the code flow the code request goes out on open, and its response writes the
			// mobile number into codeTitleTv.
			doGetCode();
			if(UIApplication.getInstance().getUserInfo()!=null){
				userMobile = UIApplication.getInstance().getUserInfo().getMobile();
			}
			oldWayLayout.setVisibility(View.GONE);
			codeWayLayout.setVisibility(View.VISIBLE);
		}
	}

	private void initOldView() {
		oldWayLayout = (LinearLayout) findViewById(R.id.old_way_layout);
		oldPwEt = (EditText) findViewById(R.id.old_password);
		onePwEt = (EditText) findViewById(R.id.new_pw_one);
		twoPwEt = (EditText) findViewById(R.id.new_pw_two);
		codeTitleTv=(TextView)findViewById(R.id.code_title);
	}

	private void initCodeView() {
		codeWayLayout = (LinearLayout) findViewById(R.id.code_way_layout);
		codeEt = (EditText) findViewById(R.id.code_yanzheng);
		codePwEt = (EditText) findViewById(R.id.code_password);
	}

	private void doOldPwSure() {
		loadDialog.show();
		StringRequest request = new StringRequest(
				Request.Method.POST,
				"https://user.beautyapp.example/api/my/updatepassword/",
				new Response.Listener<String>() {

					@Override
					public void onResponse(String response) {
						loadDialog.dismiss();
						ToastUtil.show(res.getString(R.string.changed_success));
						finish();
					}
				}, errorListener){
			// Params are built when the request is sent; both passwords go out as
			// MD5Util.getMD5Str of the field text rather than the typed text.
			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
					Map<String, String> params = new HashMap<String, String>();
					params.put("ori_password",
							MD5Util.getMD5Str(oldPwEt.getText().toString())); // 旧密码
					params.put("password", MD5Util.getMD5Str(onePwEt.getText()
							.toString())); // 新密码
					return params;
			}
		};
		addRequest("ChangePasswordActivity_doOldPwSure",request);
	}

	/**
	 * Shared by every request in this activity; as an instance field it exists before any request
	 * is built. It shows the error's own message when non-empty, otherwise the generic no-network
	 * string.
	 */
	private Response.ErrorListener errorListener = new Response.ErrorListener() {

		@Override
		public void onErrorResponse(VolleyError error) {
			if (loadDialog != null) {
				loadDialog.dismiss();
			}
			ToastUtil.show(TextUtils.isEmpty(error.getErrMsg()) ? res
					.getString(R.string.error_no_netWord) : error.getErrMsg());
		}
	};

	private void doGetCode() {
		loadDialog.show();
		StringRequest request = new StringRequest(
				Request.Method.POST,"https://user.beautyapp.example/api/user/findpasswordsendcode/",
				new Response.Listener<String>() {

					@Override
					public void onResponse(String response) {
						codeTitleTv.setText(res.getString(R.string.pwd_send_to)+"  "+userMobile);
						loadDialog.dismiss();
					}
				}, errorListener){
			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				Map<String, String> params = new HashMap<String, String>();
				params.put("mobile", userMobile);
				return params;
			}
		};
		addRequest("ChangePasswordActivity_doGetCode",request);
	}

	/**
	 * First step of the code flow. Its success does not dismiss the load dialog; it chains
	 * straight into doCodeChangeSure, whose response dismisses it, and a failure at either step
	 * goes to errorListener.
	 */
	private void doCodeSure() {
		loadDialog.show();
		StringRequest request = new StringRequest(
				Request.Method.POST,"https://user.beautyapp.example/api/user/findpasswordverifycode/",
				new Response.Listener<String>() {

					@Override
					public void onResponse(String response) {
						doCodeChangeSure();
					}
				}, errorListener){
			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				Map<String, String> params = new HashMap<String, String>();
				params.put("mobile", userMobile);
				params.put("code", codeEt.getText().toString());
				return params;
			}
		};
		addRequest("ChangePasswordActivity_doCodeSure",request);
	}

	private void doCodeChangeSure() {
		loadDialog.show();
		StringRequest request=new StringRequest(Request.Method.POST,"https://user.beautyapp.example/api/user/findpasswordmodifypassword/",new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				loadDialog.dismiss();
				ToastUtil.show(res.getString(R.string.changed_success));
				finish();
			}
		},errorListener){
			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				Map<String, String> params = new HashMap<String, String>();
				params.put("mobile", userMobile);
				params.put("password", MD5Util.getMD5Str(codePwEt.getText().toString()));
				return params;
			}
		};
		addRequest("ChangePasswordActivity_doCodeChangeSure",request);
	};

	/**
	 * Toasts the first problem in order: empty code, empty password, then a password under 6
	 * characters. With code "1234", password "abc12" stops at the length check and "abc123" goes
	 * on to doCodeSure; no confirmation field is compared here.
	 */
	private void changePwWithCode() {
		String codeString = codeEt.getText().toString();
		String codePwString = codePwEt.getText().toString();
		if (TextUtils.isEmpty(codeString)) {
			ToastUtil.show(res.getString(R.string.login_yanzheng));
		} else if (TextUtils.isEmpty(codePwString)) {
			ToastUtil.show(res.getString(R.string.bind_count_input_pwd));
		} else if (codePwString.length() < 6) {
			ToastUtil.show(res.getString(R.string.pwd_no_six));
		} else {
			doCodeSure();
		}
	}

	/**
	 * The order fixes which message shows: the old, new and repeat fields must be non-empty, then
	 * equal, then long enough. Typing "abc12" in both new fields passes the equality check and
	 * fails at length 5 < 6; only the first field is measured because equality makes the two
	 * identical.
	 */
	private void changePwWithOld() {
		String oldPwStirng = oldPwEt.getText().toString();
		String onePwString = onePwEt.getText().toString();
		String twoPwString = twoPwEt.getText().toString();
		if (TextUtils.isEmpty(oldPwStirng)) {
			ToastUtil.show(res.getString(R.string.input_old_pwd));
		} else if (TextUtils.isEmpty(onePwString)) {
			ToastUtil.show(res.getString(R.string.input_new_pwd));
		} else if (TextUtils.isEmpty(twoPwString)) {
			ToastUtil.show(res.getString(R.string.input_new_again_pwd));
		} else if (!onePwString.equals(twoPwString)) {
			ToastUtil.show(res.getString(R.string.input_new_old_pwd));
		} else if (onePwString.length() < 6) {
			ToastUtil.show(res.getString(R.string.pwd_no_six));
		} else {
			doOldPwSure();
		}
	}

	@Override
	public void onClick(View arg0) {
		// Dispatches to the validator for the current flow; a request is only sent once its
		// validation passes.
		if (way == 2) {
			changePwWithCode();
		} else if (way == 1) {
			changePwWithOld();
		}
	}
}
