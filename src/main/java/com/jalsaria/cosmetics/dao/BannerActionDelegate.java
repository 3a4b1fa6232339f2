/*
 * Starts CreditActivity on the credit mall home page, passing the URL and a first_page flag as
 * intent extras; open and start do the same.
 */
package com.jalsaria.cosmetics.dao;

import android.content.Context;
import android.content.Intent;

import com.jalsaria.cosmetics.user.CreditActivity;

/**
 * 打开钻石商城(兑吧积分商城, CreditActivity): 首页banner类型1009和"我的"里的钻石兑换.
 * 商城页面要登录时, CreditActivity 自己去登录并换成带登录凭据的地址.
 */
public class BannerActionDelegate {

	/** 商城首页 */
	private static final String MALL_URL = "http://m.beautyapp.example/duiba/index/";

	private final Context context;

	/**
	 * Pass an activity context: the intent sets no FLAG_ACTIVITY_NEW_TASK, which Android requires
	 * when starting from other contexts.
	 */
	public BannerActionDelegate(Context context) {
		this.context = context;
	}

	public void open() {
		Intent intent = new Intent(context, CreditActivity.class);
		intent.putExtra("url", MALL_URL);
		intent.putExtra("first_page", true);
		context.startActivity(intent);
	}

	public void start() {
		open();
	}
}
