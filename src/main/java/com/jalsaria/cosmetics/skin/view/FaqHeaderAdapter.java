/*
 * Lists ungrouped FAQ questions by title; tapping a row opens that question's detail. openFaq is
 * package-private and is also used by FaqGroupAdapter.
 */
package com.jalsaria.cosmetics.skin.view;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.jalsaria.cosmetcs.data.model.FaqItem;
import com.jalsaria.cosmetics.R;
import com.jalsaria.cosmetics.skin.SkinHelpInfoActivity;

import java.util.List;

/**
 * 常见问答顶部的问题列表（不分组的问题）。点一条打开它的问答详情。
 */
public class FaqHeaderAdapter extends BaseAdapter {

	private final Context context;
	private final List<FaqItem> items;

	public FaqHeaderAdapter(Context context, List<FaqItem> items) {
		this.context = context;
		this.items = items;
	}

	@Override
	public int getCount() {
		return items == null ? 0 : items.size();
	}

	@Override
	public FaqItem getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_faq_question, parent, false);
		}
		final FaqItem item = getItem(position);
		TextView titleText = (TextView) convertView.findViewById(R.id.item_faq_title);
		titleText.setText(item.getTitle());
		// A new listener captures the item for this position, since recycled rows otherwise keep a
		// previous item.
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				openFaq(context, item);
			}
		});
		return convertView;
	}

	/** 打开一条问答的详情 */
	static void openFaq(Context context, FaqItem item) {
		// Starts the detail screen from the context passed to the adapter.
		Intent intent = new Intent(context, SkinHelpInfoActivity.class);
		// The detail screen gets only the question's id, under the "faq_id" key.
		intent.putExtra("faq_id", item.getFaq_id());
		context.startActivity(intent);
	}
}
