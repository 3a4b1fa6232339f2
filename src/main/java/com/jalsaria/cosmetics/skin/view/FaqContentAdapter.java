/*
 * Adapts a list of FAQ items to rows that show only each item's answer text. A row is inflated
 * only when no recycled view is offered. A null list yields zero rows.
 */
package com.jalsaria.cosmetics.skin.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.jalsaria.cosmetcs.data.model.FaqItem;
import com.jalsaria.cosmetics.R;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * 问答详情：每条一段回答文字。
 */
public class FaqContentAdapter extends BaseAdapter {

	private final Context context;
	private final List<FaqItem> items;

	public FaqContentAdapter(Context context, List<FaqItem> items) {
		this.context = context;
		this.items = items;
	}

	/** 需要释放的图片：回答只有文字，没有持有图片。 */
	public Collection<Object> getRecyclables() {
		// Returns a new empty list on each call, since rows hold only text.
		return new ArrayList<Object>();
	}

	@Override
	public int getCount() {
		return items == null ? 0 : items.size();
	}

	@Override
	public FaqItem getItem(int position) {
		// There is no bounds or null check here; the list only asks for positions below getCount.
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_faq_content, parent, false);
		}
		FaqItem item = getItem(position);
		TextView contentText = (TextView) convertView.findViewById(R.id.item_faq_content);
		// A null entry shows empty text rather than failing on getContent.
		contentText.setText(item == null ? "" : item.getContent());
		return convertView;
	}
}
