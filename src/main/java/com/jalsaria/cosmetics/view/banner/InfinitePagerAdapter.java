/*
 * PagerAdapter that asks subclasses for an item count and a view per position, as a list adapter
 * does, and keeps views taken off by destroyItem in a pool so instantiateItem can pass one back as
 * convertView. Each page's view is also its key object, which isViewFromObject checks by identity.
 */
package com.jalsaria.cosmetics.view.banner;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.LinkedList;

/**
 * InfiniteViewPager 的适配器: 子类像 ListView 的适配器那样给出条数和每页的 View,
 * 翻走的页面留作下次复用.
 */
public abstract class InfinitePagerAdapter extends PagerAdapter {

	private final LinkedList<View> recycled = new LinkedList<View>();

	public abstract int getItemCount();

	public abstract View getView(int position, View convertView, ViewGroup parent);

	@Override
	public int getCount() {
		return getItemCount();
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		// poll returns null while the pool is empty, so getView must accept a null convertView.
		View view = getView(position, recycled.poll(), container);
		container.addView(view);
		return view;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		View view = (View) object;
		container.removeView(view);
		recycled.add(view);
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	/** 数据变化后重建所有页面 */
	@Override
	public int getItemPosition(Object object) {
		// POSITION_NONE makes ViewPager drop and re-create every page on notifyDataSetChanged,
		// sending the dropped views into the pool.
		return POSITION_NONE;
	}
}
