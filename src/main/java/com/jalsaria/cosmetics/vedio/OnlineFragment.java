/*
 * Hosts two tabs, OnlineMainFragment and OnlineOrderFragment, in a ViewPager linked to a
 * ViewPagerIndicator. The whole view is inflated once in onCreate and kept in rootView;
 * onCreateView only detaches it from any old parent and returns it, so the tabs survive view
 * recreation. onAttach must have stored the activity before onCreate inflates with it.
 */
package com.jalsaria.cosmetics.vedio;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.jalsaria.cosmetics.R;
import com.jalsaria.cosmetics.adapter.TabViewPagerAdapter;
import com.jalsaria.cosmetics.util.Logger;
import com.jalsaria.cosmetics.util.ViewFinder;
import com.jalsaria.cosmetics.view.ViewPagerIndicator;

import java.util.ArrayList;
import java.util.List;

public class OnlineFragment extends Fragment{

	private Activity activity;
	private ViewPagerIndicator indicator;
	private ViewPager viewPager;
	private View rootView;
	private List<Fragment> fragments = new ArrayList<Fragment>();
	private TabViewPagerAdapter pagerAdapter;
	
    public static OnlineFragment newInstance(String type) {
		OnlineFragment f = new OnlineFragment();
		Bundle args = new Bundle();
		args.putString("type", type);
		f.setArguments(args);
		return f;
	}
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		this.activity = activity;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Logger.debug("VedioLiveFragment", "--- onCreate ---");
		initView();
	}
	
	private void initView(){
		// Inflated without a parent so any later onCreateView call can return it.
		rootView = LayoutInflater.from(activity).inflate(R.layout.vedio_online_fragment_online, null);
		indicator = (ViewPagerIndicator) ViewFinder.fromView(rootView, R.id.live_indicator);
		viewPager = (ViewPager) ViewFinder.fromView(rootView, R.id.tab_viewpager);
		// A limit of 2 keeps both pages alive off screen, so switching tabs doesn't rebuild them.
		viewPager.setOffscreenPageLimit(2);
		
		// Titles match the fragments list by position, so their order must stay in step with the
		// adds below.
		indicator.setTitles(new String[]{getResources().getString(R.string.tab_live),getResources().getString(R.string.tab_main_focus)});
		fragments.clear();
		OnlineMainFragment vedioLiveTab1 = OnlineMainFragment.newInstance("recommend");
		fragments.add(vedioLiveTab1);
		OnlineOrderFragment vedioLiveTab2 = OnlineOrderFragment.newInstance("order");
		fragments.add(vedioLiveTab2);
		
		// The cast requires the host to be a FragmentActivity.
		pagerAdapter = new TabViewPagerAdapter((FragmentActivity) activity);
		pagerAdapter.setFragments(fragments);
		viewPager.setAdapter(pagerAdapter);
		// Binds the indicator and selects page 0, the live tab.
		indicator.setViewPager(viewPager, 0);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		Logger.debug("VedioLiveFragment", "--- onCreateView ---");
		// A reused rootView may still sit in the previous container, and adding a view that has a
		// parent throws. removeView takes only rootView out of that old parent.
		ViewGroup parent = (ViewGroup) rootView.getParent();
		if (parent != null) {
			parent.removeView(rootView);
		}
		return rootView;
	}
}
