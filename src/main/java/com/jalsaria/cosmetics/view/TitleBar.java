/*
 * Lets a page set the title, the back arrow and the visibility of its activity's support
 * ActionBar; each call fetches the bar again and does nothing when the activity has none.
 */
package com.jalsaria.cosmetics.view;

import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;

/**
 * 页面标题栏: 窗口的ActionBar, 没有ActionBar的页面上什么都不做
 */
public class TitleBar {

	private final AppCompatActivity activity;

	public TitleBar(AppCompatActivity activity) {
		this.activity = activity;
	}

	public void setTitle(CharSequence title) {
		ActionBar bar = activity.getSupportActionBar();
		if (bar != null) {
			bar.setTitle(title);
		}
	}

	/** 显示返回按钮, 点击由页面的onOptionsItemSelected(android.R.id.home)处理 */
	public void setBackEnabled(boolean enabled) {
		ActionBar bar = activity.getSupportActionBar();
		if (bar != null) {
			bar.setDisplayHomeAsUpEnabled(enabled);
		}
	}

	public void hide() {
		ActionBar bar = activity.getSupportActionBar();
		if (bar != null) {
			bar.hide();
		}
	}
}
