/*
 * Backs a list of skin test items. Each row shows the item's tag name, and tapping a row opens
 * SkinTestRecordActivity with that item's tag id as the "tag" extra. The adapter keeps the
 * caller's list by reference, so changes to that list show once the caller notifies the adapter.
 */
package com.jalsaria.cosmetics.skin.view;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.jalsaria.cosmetcs.model.skin.SkinTestItem;
import com.jalsaria.cosmetics.R;
import com.jalsaria.cosmetics.skin.SkinTestRecordActivity;

import java.util.List;

/**
 * 有测试记录的部位。点一条打开该部位的水分趋势（SkinTestRecordActivity，extra "tag" 为部位编码）。
 */
public class SkinTestInfoAdapter extends BaseAdapter {

	private final Context context;
	private final List<SkinTestItem> items;

	public SkinTestInfoAdapter(Context context, List<SkinTestItem> items) {
		this.context = context;
		this.items = items;
	}

	@Override
	public int getCount() {
		// A null list counts as empty, so the adapter can be attached before data arrives; getItem
		// still indexes the list directly.
		return items == null ? 0 : items.size();
	}

	@Override
	public SkinTestItem getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A row is inflated only when no recycled view is offered. A recycled row gets its text
		// and click listener replaced below, so it never keeps the previous item.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_skin_test_tag, parent, false);
		}
		final SkinTestItem item = getItem(position);
		TextView nameText = (TextView) convertView.findViewById(R.id.item_skin_tag_name);
		nameText.setText(item.getTag_name());
		// Each bind installs a new listener for this position's item, so a tap opens the record
		// for the row currently shown.
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, SkinTestRecordActivity.class);
				intent.putExtra("tag", item.getTag_id());
				context.startActivity(intent);
			}
		});
		return convertView;
	}
}
