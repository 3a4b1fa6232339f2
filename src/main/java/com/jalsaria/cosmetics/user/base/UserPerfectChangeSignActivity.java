/*
 * Signature editor limited to MAX_LENGTH characters. A text watcher cuts anything past the limit
 * and refreshes a "count/30" label, so both typing and pasting stay within the limit. The
 * "perfect_sign" extra fills the field at start. The save action posts a PerfectEvent of type SIGN
 * with the trimmed text, which may be empty, and closes; home closes without posting.
 */
package com.jalsaria.cosmetics.user.base;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.EditText;
import android.widget.TextView;

import com.jalsaria.cosmetics.BaseSwipeBackFragmentActivity;
import com.jalsaria.cosmetics.R;
import com.jalsaria.cosmetics.util.RxBus;
import com.jalsaria.cosmetics.util.ViewFinder;
import com.jalsaria.cosmetics.entity.event.PerfectEvent;

/**
 * 修改个性签名：输入框里是原来的签名（perfect_sign），下方显示已输入的字数，
 * 保存时发 PerfectEvent(SIGN) 交回完善资料页（可以保存为空）。
 */
public class UserPerfectChangeSignActivity extends BaseSwipeBackFragmentActivity {

	/** 签名最多的字数 */
	private static final int MAX_LENGTH = 30;

	private EditText signInput;
	private TextView countText;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.user_base_activity_change_sign);
		setToolbarTitle(res.getString(R.string.title_change_sign));
		signInput = (EditText) ViewFinder.find(this, R.id.perfect_sign_edit);
		countText = (TextView) ViewFinder.find(this, R.id.perfect_sign_count);
		signInput.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// 超出的部分去掉
				if (s.length() > MAX_LENGTH) {
					// The delete fires the watcher again, but on that pass the length is at most
					// MAX_LENGTH, so it stops there. For example, pasting 35 characters into an
					// empty field keeps the first 30.
					s.delete(MAX_LENGTH, s.length());
				}
				showCount();
			}
		});
		String sign = getIntent().getStringExtra("perfect_sign");
		if (!TextUtils.isEmpty(sign)) {
			// The watcher is added before setText, so an over-long signature from the extra is
			// also cut to 30 characters.
			signInput.setText(sign);
			signInput.setSelection(signInput.getText().length());
		}
		// Called here as well because with no extra the watcher never runs and the label would
		// stay unset.
		showCount();
	}

	private void showCount() {
		// For example, 12 characters shows "12/30".
		countText.setText(signInput.getText().length() + "/" + MAX_LENGTH);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.right_menu_save, menu);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == R.id.right_action) {
			hideSoftInput();
			// Posted even when the trimmed text is empty, which clears the signature.
			RxBus.post(new PerfectEvent(PerfectEvent.SIGN, signInput.getText().toString().trim()));
			finish();
		} else if (item.getItemId() == android.R.id.home) {
			finish();
		}
		return true;
	}
}
