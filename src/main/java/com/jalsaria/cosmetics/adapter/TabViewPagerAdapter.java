package com.jalsaria.cosmetics.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 标签页ViewPager的适配器, 每页一个Fragment
 */
public class TabViewPagerAdapter extends FragmentPagerAdapter {

	private final List<Fragment> fragments = new ArrayList<>();

	public TabViewPagerAdapter(FragmentActivity activity) {
		super(activity.getSupportFragmentManager());
	}

	public void setFragments(List<? extends Fragment> list) {
		fragments.clear();
		addFragments(list);
	}

	public void addFragments(List<? extends Fragment> list) {
		fragments.addAll(list);
		notifyDataSetChanged();
	}

	@Override
	public Fragment getItem(int position) {
		return fragments.get(position);
	}

	@Override
	public int getCount() {
		return fragments.size();
	}
}
