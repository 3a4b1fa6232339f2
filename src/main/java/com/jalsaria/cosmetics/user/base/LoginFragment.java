/*
 * The phone/password login form hosted by LoginAndRegisterActivity. The login button and the
 * keyboard GO action both pass the raw account and password to ThirdLoginManager.login. The same
 * manager is bound to the WeChat, Weibo and QQ icons. Links open RegisterActivity and
 * FindPasswordActivity. The fragment also listens on RxBus: a ThirdLoginEvent makes the manager
 * send message 0 to its handler and then call finishLogin, and a RegisterEvent fills the account
 * field with the registered phone number. onCreateView finds the views before building the
 * manager, because the manager binds the icon views.
 */
package com.jalsaria.cosmetics.user.base;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;

import com.jalsaria.cosmetics.R;
import com.jalsaria.cosmetics.locale.LocaleManager;
import com.jalsaria.cosmetics.dao.ThirdLoginManager;
import com.jalsaria.cosmetics.util.Logger;
import com.jalsaria.cosmetics.util.RxBus;
import com.jalsaria.cosmetics.util.ViewFinder;
import com.jalsaria.cosmetics.entity.event.BaseEvent;
import com.jalsaria.cosmetics.entity.event.RegisterEvent;
import com.jalsaria.cosmetics.entity.event.ThirdLoginEvent;
import com.jalsaria.cosmetics.fragment.BaseFragment;
import com.jalsaria.cosmetics.view.AutoBgCircleImageView;

import rx.functions.Action1;

/**
 * 登录fragment
 */
public class LoginFragment extends BaseFragment implements OnClickListener {
	private EditText accountInput, passwordInput;
	private TextView registerTextView;
	private View rootView;
	private AutoBgCircleImageView wechatImage, qqImage, weiboImage;
	/**
	 * Handles phone/password login as well as the three social icons.
	 */
	private ThirdLoginManager loginManager;
	private Button clearButton;

	@Override
	public void onDestroy() {
		// The keyboard is hidden and the manager released before the base class tears down.
		hideSoftInput();
		if (loginManager != null) {
			loginManager.release();
			loginManager = null;
		}
		super.onDestroy();
	}

	@SuppressLint("InflateParams")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.user_base_fragment_login, container, false);
		initViews();
		// Must come after initViews, because bindViews takes the icon views found there.
		initLoginManager();
		setupEditorListener();
		// Runs last, once loginManager and accountInput exist, because the events use both.
		subscribeEvents();
		return rootView;
	}

	private void initLoginManager() {
		loginManager = new ThirdLoginManager(this.getActivity());
		loginManager.bindViews(wechatImage, weiboImage, qqImage);
	}

	private void setupEditorListener() {
		// 密码输入框的键盘动作：隐藏键盘并登录
		passwordInput.setOnEditorActionListener(new OnEditorActionListener() {

			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				boolean handled = false;
				// Only the GO action is consumed. Other actions return false, so the default
				// handling goes on.
				if (actionId == EditorInfo.IME_ACTION_GO) {
					// 隐藏键盘
					InputMethodManager imm = (InputMethodManager) v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
					// The keyboard is hidden only when the input method reports that it is active.
					if (imm.isActive()) {
						imm.hideSoftInputFromWindow(v.getApplicationWindowToken(), 0);
					}

					// 手机登录
					loginManager.login(accountInput.getText().toString(), passwordInput.getText().toString());
					handled = true;
				}
				return handled;
			}
		});

	}

	private void initViews() {
		accountInput = (EditText) rootView.findViewById(R.id.login_input_name);
		passwordInput = (EditText) rootView.findViewById(R.id.login_input_password);
		registerTextView = (TextView) ViewFinder.find(rootView, R.id.register);
		registerTextView.setOnClickListener(this);
		qqImage = (AutoBgCircleImageView) ViewFinder.find(rootView, R.id.qq_img);
		wechatImage = (AutoBgCircleImageView) ViewFinder.find(rootView, R.id.wechat_img);
		weiboImage = (AutoBgCircleImageView) ViewFinder.find(rootView, R.id.weibo_img);
		clearButton = (Button) rootView.findViewById(R.id.button_clear);
		rootView.findViewById(R.id.login_find_password).setOnClickListener(this);
		rootView.findViewById(R.id.login_sure).setOnClickListener(this);
		clearButton.setOnClickListener(this);

		// Two coloured font spans join the login tip and the register title into one text for the
		// register link.
		String htmlStr = "<font color='#adadad'>" + resources.getString(R.string.login_tip) + "</font><font color='#ff4666'>" + resources.getString(R.string.title_register) + "</font>";

		registerTextView.setText(Html.fromHtml(htmlStr));
		accountInput.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			// The clear button follows the field: visible when it has text, INVISIBLE when empty,
			// which keeps its space in the layout.
			@Override
			public void afterTextChanged(Editable arg0) {
				if (!TextUtils.isEmpty(accountInput.getText().toString())) {
					clearButton.setVisibility(View.VISIBLE);
				} else {
					clearButton.setVisibility(View.INVISIBLE);
				}

			}
		});

		// 繁体 界面修改
		if ("zh-tw".equals(LocaleManager.getInstance().getLanguage())) {
			ViewFinder.find(rootView, R.id.tip_login).setVisibility(View.GONE);
			ViewFinder.find(rootView, R.id.third_login).setVisibility(View.GONE);
		}

	}

	private void subscribeEvents() {
		// Every bus item arrives here, but only BaseEvent instances reach onEventMainThread. The
		// subscription goes through addSubscription.
		addSubscription(RxBus.getInstance().toObservable().subscribe(new Action1<Object>() {

			@Override
			public void call(Object o) {
				if (o instanceof BaseEvent) {
					onEventMainThread((BaseEvent) o);
				}
			}

		}));
	}

	public void onEventMainThread(BaseEvent event) {
		if (event != null) {

			if (event instanceof ThirdLoginEvent) {
				Logger.debug("LoginFragment", "--- 绑定账号成功回调回来 ---");
				// The manager's handler receives message 0 before finishLogin runs.
				loginManager.handler.sendEmptyMessage(0);
				loginManager.finishLogin();
			} else if (event instanceof RegisterEvent) {// 注册成功回调回来
				RegisterEvent registerEvent = (RegisterEvent) event;
				// An empty phone number leaves the field unchanged. Otherwise the cursor moves to
				// the end, for example index 11 for an 11-digit number.
				if (!TextUtils.isEmpty(registerEvent.getTelphone())) {
					accountInput.setText(registerEvent.getTelphone());
					accountInput.setSelection(registerEvent.getTelphone().length());
				}
			}
		}
	}

	@Override
	public void onClick(View v) {
		Intent intent;
		switch (v.getId()) {
		// Register and find-password open on top of the host activity, which stays on the back
		// stack.
		case R.id.register:// 注册
			intent = new Intent(getActivity(), RegisterActivity.class);
			getActivity().startActivity(intent);
			break;
		case R.id.login_sure:// 登录
			loginManager.login(accountInput.getText().toString(), passwordInput.getText().toString());
			break;
		case R.id.login_find_password:// 找回密码
			intent = new Intent(getActivity(), FindPasswordActivity.class);
			getActivity().startActivity(intent);
			break;
		case R.id.button_clear:// 清除帐号
			// Clearing the field fires the TextWatcher above, which hides the clear button.
			accountInput.setText("");
			break;
		default:
			break;
		}
	}
}
