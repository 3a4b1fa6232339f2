/*
 * Shows the login screen: it sets up the toolbar with a back arrow and the login title, applies
 * custom fonts to the whole layout, puts a LoginFragment in the content area, and offers a menu
 * action that opens the registration screen.
 */
package com.jalsaria.cosmetics;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.Menu;
import android.view.MenuItem;
import android.view.ViewGroup;

import com.jalsaria.cosmetics.user.base.LoginFragment;
import com.jalsaria.cosmetics.util.FontManager;

/**
 * 登录或注册的显示界面
 */
public class LoginAndRegisterActivity extends BaseSwipeBackFragmentActivity {
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflates the right-hand action whose click is handled in onOptionsItemSelected.
		getMenuInflater().inflate(R.menu.right_menu_register, menu);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		super.onOptionsItemSelected(item);
		// The superclass has already seen every item, including the home arrow; only the right
		// action is handled here, and true is returned in every case.
		if(item.getItemId() == R.id.right_action) {
			Intent intent = new Intent(this, RegisterActivity.class);
			startActivity(intent);
		}
		return true;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_loginandregister);
		findToolbar();
		getSupportActionBar().setTitle(res.getString(R.string.login_sure));
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
	    ViewGroup view = (ViewGroup)findViewById(R.id.main);
	    FontManager.changeFonts(view, this);
		initView();
	}
	
	private void initView() {
		FragmentManager fm = getSupportFragmentManager();
		FragmentTransaction ft = fm.beginTransaction();
		LoginFragment fragment = new LoginFragment();
		// replace swaps out any fragment already in the container, so a recreated activity ends up
		// with one login fragment; commitAllowingStateLoss lets the commit proceed even after
		// state has been saved.
		ft.replace(R.id.realtabcontent, fragment);
		ft.commitAllowingStateLoss();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		System.runFinalization();
		System.gc();
	}
}
