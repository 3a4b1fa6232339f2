/*
 * Serves a list of fragments to a ViewPager. It makes sure the current page's fragment is told it
 * is visible even when that fragment becomes primary before it has been added. setPrimaryItem
 * records such a fragment. finishUpdate delivers the visible hint once the fragment is added,
 * after super.finishUpdate has committed the pager's fragment transaction.
 */
package com.jalsaria.cosmetics.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * 标签页ViewPager的适配器, 每页一个Fragment
 */
public class TabViewPagerAdapter extends FragmentPagerAdapter {

	private final List<Fragment> fragments = new ArrayList<>();
	/** 设为当前页时还没创建的页面：创建后再告诉它可见，它的首次加载（setUserVisibleHint）才会开始 */
	private Fragment pendingPrimary;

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

	@Override
	public void setPrimaryItem(ViewGroup container, int position, Object object) {
		super.setPrimaryItem(container, position, object);
		// An already added fragment got its hint from super, so the pending slot is cleared. Each
		// new primary replaces any fragment still pending.
		pendingPrimary = ((Fragment) object).isAdded() ? null : (Fragment) object;
	}

	@Override
	public void finishUpdate(ViewGroup container) {
		super.finishUpdate(container);
		// Checked after super so the fragment added by that commit is seen. The field is cleared
		// before the call, so the hint is delivered only once.
		if (pendingPrimary != null && pendingPrimary.isAdded()) {
			Fragment created = pendingPrimary;
			pendingPrimary = null;
			created.setUserVisibleHint(true);
		}
	}
}
