/*
 * Shows LoginFragment under the login title by placing it in the realtabcontent container once the
 * layout is set.
 */
package com.jalsaria.cosmetics.user.base;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;

import com.jalsaria.cosmetics.BaseSwipeBackFragmentActivity;
import com.jalsaria.cosmetics.R;

public class LoginAndRegisterActivity extends BaseSwipeBackFragmentActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.user_base_activity_loginandregister);
		setTitleText(resources.getString(R.string.login_sure));
		// 加载登录fragment
		initFragment();

	}

	private void initFragment() {
		FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
		LoginFragment loginFragment = new LoginFragment();
		transaction.replace(R.id.realtabcontent, loginFragment);
		// commitAllowingStateLoss lets the commit go ahead even after state has been saved; the
		// cost is that the change may not be restored.
		transaction.commitAllowingStateLoss();

	}
}
