/*
 * Shows a two-tab screen with a cosmetics list and a customer bill, held in a ViewPager linked to
 * a tab indicator; a title-bar button opens AddCosmeticsActivity. On the first run it seeds a
 * brand version preference and marks the database as local. It then starts a DataSyncTask if
 * DataState reports the data unsynced, and always starts GetDataService. On destroy it starts
 * another DataSyncTask, with argument 4, if the data is still unsynced.
 */
package com.jalsaria.cosmetics;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jalsaria.cosmetcs.fragment.CosmeticsManagerFragment;
import com.jalsaria.cosmetcs.fragment.CustomerBillFragment;
import com.jalsaria.cosmetics.data.DataState;
import com.jalsaria.cosmetics.data.DataSyncTask;
import com.jalsaria.cosmetics.util.ViewStyleUtil;
import com.jalsaria.cosmetics.view.ViewPagerIndicator;

import java.util.ArrayList;
import java.util.List;

public class CosmeticsLibraryActivity extends BaseFragmentActivity {
	private ViewPager 			viewPager;
	private ViewPagerIndicator 	tabIndicator;
	private FragmentTabAdapter 	pagerAdapter;
	private List<Fragment> 		fragments = new ArrayList<Fragment>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_cosmetic_library);
		ViewStyleUtil.apply((ViewGroup)findViewById(R.id.main),this);
		initViews();
		// The flag makes this seeding happen only once per install's preferences.
		if (!UIApplication.prefs.getBoolean("is_database_local")) {
			UIApplication.prefs.putString("version_for_brand", "1425795985");
			UIApplication.prefs.putBoolean("is_database_local", true);
		}
		startSyncService("do_synchronized_dabtabase");
	}

	private void initViews() {
		((TextView) findViewById(R.id.head_title)).setText("妆品库");
		TextView right = (TextView) findViewById(R.id.head_right);
		right.setVisibility(View.VISIBLE);
		right.setText("添加");
		right.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(CosmeticsLibraryActivity.this, AddCosmeticsActivity.class);
				startActivity(intent);
			}
		});
		viewPager = (ViewPager) findViewById(R.id.down);
		// With only two pages this keeps both fragments alive while swiping.
		viewPager.setOffscreenPageLimit(2);
		CosmeticsManagerFragment cosmeticsManagerFragment = CosmeticsManagerFragment.newInstance();
		CustomerBillFragment customerBillFragment = CustomerBillFragment.newInstance();
		fragments.add(cosmeticsManagerFragment);
		fragments.add(customerBillFragment);
		pagerAdapter = new FragmentTabAdapter(this);
		viewPager.requestDisallowInterceptTouchEvent(false);
		pagerAdapter.setFragments(fragments);
		viewPager.setAdapter(pagerAdapter);
		tabIndicator = (ViewPagerIndicator) findViewById(R.id.main_tab);
		tabIndicator.setTitles(new String[]{"妆品列表", "消费账单"});
		tabIndicator.setViewPager(viewPager, 0);
	}
	
	/**
	 * Keeps its own fragment list. setFragments removes the previously held fragments from the
	 * manager before swapping in the new list. POSITION_NONE makes the pager rebuild its pages on
	 * notifyDataSetChanged, and the empty destroyItem keeps pages attached when they scroll off.
	 */
	private class FragmentTabAdapter extends FragmentPagerAdapter {
		private List<Fragment> fragments = new ArrayList<Fragment>();
		private FragmentManager fragmentManager;

		public FragmentTabAdapter(FragmentActivity fragmentActivity) {
			// super uses the outer activity's manager and fragmentManager uses the passed one;
			// they are the same here because the caller passes this.
			super(getSupportFragmentManager());
			fragmentManager = fragmentActivity.getSupportFragmentManager();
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
		public int getItemPosition(Object object) {
			return POSITION_NONE;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			return (Fragment) super.instantiateItem(container, position);
		}

		public void setFragments(List<Fragment> fagments) {
			// The list starts empty, so on the first call the transaction removes nothing but is
			// still committed.
			if (this.fragments != null) {
				FragmentTransaction ft = fragmentManager.beginTransaction();
				for (Fragment f : this.fragments) {
					ft.remove(f);
				}
				ft.commit();
			}
			this.fragments = fagments;
			notifyDataSetChanged();
		}
	}

	/**
	 * The sync task runs only when the data is unsynced; the service is started every time with
	 * the given type in its intent.
	 */
	private void startSyncService(final String type){
		if (!DataState.isSynced(this)) {
			new DataSyncTask(this).execute();
		}
		Intent intent = new Intent(this, GetDataService.class);
		intent.putExtra("service_intent_type", type);
		startService(intent);
    }

	@Override
	public void onLowMemory() {
		super.onLowMemory();
		System.gc();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (!DataState.isSynced(this)) {
			// A second chance to sync when leaving the screen.
			new DataSyncTask(this,4).execute();
		}
		System.runFinalization();
		System.gc();
	}
}
