/*
 * Shows the skin-symptom names from a string-array resource as a tappable grid and returns the
 * user's picks as comma-separated 1-based positions. On start, the "perfect_skin" extra (for
 * example "2,5") marks the matching grid items as selected. Each tap flips an item's "0"/"1" flag
 * in allItems, and updateSelection keeps selectedItems in step with it. The save menu action turns
 * selectedItems back into position ids, posts them on RxBus in a PerfectEvent and closes the
 * screen.
 */
package com.jalsaria.cosmetics.user.base;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import com.jalsaria.cosmetics.BaseSwipeBackFragmentActivity;
import com.jalsaria.cosmetics.R;
import com.jalsaria.cosmetics.UIApplication;
import com.jalsaria.cosmetics.adapter.BaseListAdapter;
import com.jalsaria.cosmetics.util.DensityUtil;
import com.jalsaria.cosmetics.util.RxBus;
import com.jalsaria.cosmetics.util.ViewFinder;
import com.jalsaria.cosmetics.entity.UserInfoJifu;
import com.jalsaria.cosmetics.entity.event.PerfectEvent;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class UserPerfectSkinActivity extends BaseSwipeBackFragmentActivity {
	private PerfectSkinAdapter adapter;
	private GridView gridView;
	/**
	 * Replaced in onCreate by the resource array; its order defines the ids used both when reading
	 * the extra and when building the result.
	 */
	public String[] symptoms = new String[12];
	/**
	 * Holds the same UserInfoJifu objects as allItems, so a flag change made in the adapter is
	 * seen here too.
	 */
	private List<UserInfoJifu> selectedItems;
	private List<UserInfoJifu> allItems;
	/**
	 * Stays null when the extra is missing or empty, and then nothing is preselected.
	 */
	private String[] selectedIds;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		selectedItems = new ArrayList<>();
		allItems = new ArrayList<>();
		setContentView(R.layout.user_base_activity_change_skin);
		setToolbarTitle(res.getString(R.string.user_skin));
		gridView = (GridView) ViewFinder.find(this, R.id.skin_grid);
		String selects = getIntent().getStringExtra("perfect_skin");
		if (!TextUtils.isEmpty(selects)) {
			// No trimming is done, so "2, 5" splits into "2" and " 5", and " 5" matches no
			// position.
			selectedIds = selects.split(",");
		}
		symptoms = res.getStringArray(R.array.symptom);
		for (int i = 0; i < symptoms.length; i++) {
			UserInfoJifu user = new UserInfoJifu();
			user.setSkin_symptom(symptoms[i]);
			user.setIsSelect("0");
			if (selectedIds != null) {
				for (String id : selectedIds) {
					// Ids are 1-based, so the symptom at index 0 has id "1".
					int pos = i + 1;
					if (String.valueOf(pos).equals(id)) {
						user.setIsSelect("1");
						// A repeated id in the extra adds the same object again; updateSelection
						// later removes every copy on the next tap.
						selectedItems.add(user);
					}
				}
			}
			allItems.add(user);
		}
		adapter = new PerfectSkinAdapter(this, allItems);
		gridView.setAdapter(adapter);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.right_menu_save, menu);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == R.id.right_action) {
			PerfectEvent event = new PerfectEvent(PerfectEvent.SKIN,getSelectedSymptomIds());
			RxBus.post(event);
			finish();
		} else if (item.getItemId() == android.R.id.home) {
			finish();
		}
		// Returning true for every item means menu events never reach the superclass.
		return true;
	}

	/**
	 * Output follows selection order, not grid order: picking the fifth item and then the second
	 * gives "5,2". Each item is mapped back by matching its text against the symptoms array.
	 */
	private String getSelectedSymptomIds() {
		StringBuilder builder = new StringBuilder();
		int selectedSize = selectedItems.size();
		int symptomsSize = symptoms.length;
		for (int i = 0; i < selectedSize; i++) {
			UserInfoJifu item = selectedItems.get(i);
			for (int j = 0; j < symptomsSize; j++) {
				if (item.getSkin_symptom().equals(symptoms[j])) {
					int pos = j + 1;
					builder.append(String.valueOf(pos));
					if (i != selectedSize - 1) {
						builder.append(",");
					}
				}
			}
			
		}
		return builder.toString();
	}
	
	
	/**
	 * Removes every entry whose text matches and then re-adds the item only if it is now selected,
	 * so a re-selected item moves to the end of the list.
	 */
	private void updateSelection(UserInfoJifu item) {
		Iterator<UserInfoJifu> iterator = selectedItems.iterator();
		while (iterator.hasNext()) {
			UserInfoJifu next = iterator.next();
			if (next.getSkin_symptom().equals(item.getSkin_symptom())) {
				iterator.remove();
			}
		}
		if (item.getIsSelect().equals("1")) {
			selectedItems.add(item);
		}
	}

	private class PerfectSkinAdapter extends BaseListAdapter<UserInfoJifu> {
		public PerfectSkinAdapter(Context context, List<UserInfoJifu> items) {
			super(context, items);
		}

		@Override
		public int getLayoutId() {
			return R.layout.adapter_perfect_skin;
		}

		@Override
		public View bindView(final int position, View convertView, ViewHolder holder) {
			final TextView textView = (TextView) holder.findView(R.id.perfect_text);
			ViewGroup.LayoutParams layoutParams = textView.getLayoutParams();
			// Sets each cell to a quarter of the screen width after a 50dp margin; with a 1080px
			// screen and dip2px returning 150, that is (1080 - 150) / 4 = 232px using integer
			// division.
			layoutParams.width = (UIApplication.screenWidth - DensityUtil.dip2px(
					context, 50.0F)) / 4;
			textView.setLayoutParams(layoutParams);
			textView.setText(items.get(position).getSkin_symptom());
			if ("1".equals(items.get(position).getIsSelect())) {
				textView.setSelected(true);
			} else {
				textView.setSelected(false);
			}
			textView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Every item's flag was set to "0" or "1" in onCreate, so this comparison
					// never sees null.
					if (items.get(position).getIsSelect().equals("1")) {
						textView.setSelected(false);
						items.get(position).setIsSelect("0");
					} else {
						textView.setSelected(true);
						items.get(position).setIsSelect("1");
					}
					updateSelection(items.get(position));
				}
			});
			return convertView;
		}
	}
}
