/*
 * Lets subclasses implement getLayoutId and bindView in place of CommonAdapter's getItemResouce
 * and getItemView, which just forward to them.
 */
package com.jalsaria.cosmetics.adapter;

import android.content.Context;
import android.view.View;

import java.util.List;

/** CommonAdapter under other names: items = datas, context = mContext. */
public abstract class BaseListAdapter<T> extends CommonAdapter<T> {

	protected List<T> items;
	protected Context context;

	/**
	 * items holds the same reference handed to super; reassigning items later does not change the
	 * list super received.
	 */
	public BaseListAdapter(Context context, List<T> items) {
		super(context, items);
		this.items = items;
		this.context = context;
	}

	public abstract int getLayoutId();

	public abstract View bindView(int position, View convertView, ViewHolder holder);

	@Override
	public int getItemResouce() {
		return getLayoutId();
	}

	@Override
	public View getItemView(int position, View convertView, ViewHolder holder) {
		return bindView(position, convertView, holder);
	}
}
