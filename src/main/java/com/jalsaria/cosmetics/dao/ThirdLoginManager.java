package com.jalsaria.cosmetics.dao;

import android.content.Context;
import android.os.Handler;
import android.view.View;

/** Another name of LoginDao. */
public class ThirdLoginManager extends LoginDao {

	/** The same handler as mHandler. */
	public Handler handler;
	private boolean closed = false;

	public ThirdLoginManager(Context context) {
		super(context);
		handler = mHandler;
	}

	/** 微信、微博、QQ 三个登录按钮。 */
	public void bindViews(View wechat, View weibo, View qq) {
		initViewforClickListener(wechat, weibo, qq);
	}

	public void login(String name, String pwd) {
		doLogin(name, pwd);
	}

	/** 结束登录并释放；之后再调用 finishLogin 或 release 不做任何事。 */
	public void finishLogin() {
		if (!closed) {
			closed = true;
			closeLogin();
		}
	}

	public void release() {
		finishLogin();
	}
}
