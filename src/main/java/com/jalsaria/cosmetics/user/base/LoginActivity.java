/*
 * A dialog-style login chooser. It shows the WeChat, Weibo and QQ entries, which are bound to a
 * ThirdLoginManager. When the locale language is "zh-tw" it hides those entries and the tip and
 * shows only the phone-login entry. Tapping either phone entry opens LoginAndRegisterActivity and
 * closes this screen, and the close view just finishes it. The manager is released in onDestroy.
 */
package com.jalsaria.cosmetics.user.base;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.TextView;

import com.jalsaria.cosmetics.BaseFragmentActivity;
import com.jalsaria.cosmetics.R;
import com.jalsaria.cosmetics.locale.LocaleManager;
import com.jalsaria.cosmetics.dao.ThirdLoginManager;
import com.jalsaria.cosmetics.util.ViewFinder;

/**
 * 手机登录dialog
 * 
 */
public class LoginActivity extends BaseFragmentActivity implements OnClickListener {
	private TextView telTextView, tipView;
	private ThirdLoginManager thirdLoginManager;// 第三方登录
	private View wechatLayout, qqLayout, thirdLoginLayout, telLoginLayout;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.user_base_activity_dialog_login);
		initViews();

	}

	private void initViews() {
		telTextView = (TextView) ViewFinder.find(this, R.id.tel_textview);
		telTextView.setOnClickListener(this);
		tipView = (TextView) ViewFinder.find(this, R.id.view_tip);
		// 第三方登录
		wechatLayout = ViewFinder.find(this, R.id.wechat_layout);
		qqLayout = ViewFinder.find(this, R.id.qq_layout);
		// Despite its name, this field holds the Weibo entry.
		thirdLoginLayout = ViewFinder.find(this, R.id.weibo_layout);
		telLoginLayout = ViewFinder.find(this, R.id.tel_login_lalyout);
		ViewFinder.find(this, R.id.close).setOnClickListener(this);
		ViewFinder.find(this, R.id.tel_login_lalyout).setOnClickListener(this);
		// In every other language the phone-login entry is hidden. The phone text view keeps its
		// click listener in both cases.
		if ("zh-tw".equals(LocaleManager.getInstance().getLanguage())) {// 繁体只有手机登录，微信和QQ不可用
			wechatLayout.setVisibility(View.GONE);
			qqLayout.setVisibility(View.GONE);
			thirdLoginLayout.setVisibility(View.GONE);
			tipView.setVisibility(View.GONE);
			telLoginLayout.setVisibility(View.VISIBLE);
		} else {
			telLoginLayout.setVisibility(View.GONE);
		}
		// 第三方登录
		initThirdLogin();
	}

	// 第三方登录
	private void initThirdLogin() {
		thirdLoginManager = new ThirdLoginManager(this);
		// The views are looked up again by id instead of through the fields, and passed in WeChat,
		// Weibo, QQ order.
		thirdLoginManager.bindViews(ViewFinder.find(this, R.id.wechat_layout), ViewFinder.find(this, R.id.weibo_layout), ViewFinder.find(this, R.id.qq_layout));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Both phone entries open the login/register screen and finish this one, so going back
		// does not return here.
		case R.id.tel_login_lalyout:
		case R.id.tel_textview: // 电话号码
			startActivity(new Intent(this, LoginAndRegisterActivity.class));
			finish();
			break;
		case R.id.close:
			finish();
			break;
		default:
			break;
		}
	}
	
	@Override
	protected void onDestroy() {
		// Released before the base class tears down, then the reference is dropped.
		if(thirdLoginManager != null){
			thirdLoginManager.release();
			thirdLoginManager = null;
		}
		super.onDestroy();
	}

}
