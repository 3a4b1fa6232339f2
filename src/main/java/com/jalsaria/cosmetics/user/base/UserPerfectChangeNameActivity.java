/*
 * Nickname editor that returns its result over RxBus. It fills the field from the "perfect_name"
 * extra, and the save action posts a PerfectEvent of type NAME with the trimmed text, then closes.
 * A name that is empty after trimming is refused with a toast and the page stays open. The home
 * action closes without posting.
 */
package com.jalsaria.cosmetics.user.base;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.EditText;

import com.jalsaria.cosmetics.BaseSwipeBackFragmentActivity;
import com.jalsaria.cosmetics.R;
import com.jalsaria.cosmetics.util.RxBus;
import com.jalsaria.cosmetics.util.ToastUtil;
import com.jalsaria.cosmetics.util.ViewFinder;
import com.jalsaria.cosmetics.entity.event.PerfectEvent;

/**
 * 修改昵称：输入框里是原来的昵称（perfect_name），保存时发 PerfectEvent(NAME) 交回完善资料页。
 */
public class UserPerfectChangeNameActivity extends BaseSwipeBackFragmentActivity {

	private EditText nameInput;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.user_base_activity_change_name);
		setToolbarTitle(res.getString(R.string.title_change_name));
		nameInput = (EditText) ViewFinder.find(this, R.id.perfect_name_edit);
		String name = getIntent().getStringExtra("perfect_name");
		if (!TextUtils.isEmpty(name)) {
			nameInput.setText(name);
			// Puts the cursor after the filled-in name.
			nameInput.setSelection(name.length());
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.right_menu_save, menu);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == R.id.right_action) {
			// Trimming makes a name of only spaces count as empty.
			String name = nameInput.getText().toString().trim();
			if (TextUtils.isEmpty(name)) {
				ToastUtil.show(res.getString(R.string.input_nickname_hint));
			} else {
				hideSoftInput();
				RxBus.post(new PerfectEvent(PerfectEvent.NAME, name));
				finish();
			}
		} else if (item.getItemId() == android.R.id.home) {
			finish();
		}
		// Returns true for every item, so the selection is always treated as handled here.
		return true;
	}
}
