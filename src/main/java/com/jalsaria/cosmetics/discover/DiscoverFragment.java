/*
 * Hosts the discover screen as a tabbed ViewPager with two pages, the anchor feed
 * (DiscoverAnchorFragment) and DiscoverActiveFragment, labeled by a ViewPagerIndicator. The view
 * tree and the pager are set up once in onCreate, and onCreateView returns that same root view
 * after detaching it from any previous parent.
 */
package com.jalsaria.cosmetics.discover;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.jalsaria.cosmetics.R;
import com.jalsaria.cosmetics.adapter.TabViewPagerAdapter;
import com.jalsaria.cosmetics.util.ViewFinder;
import com.jalsaria.cosmetics.view.ViewPagerIndicator;

import java.util.ArrayList;
import java.util.List;

/**
 * 发现界面
 */
public class DiscoverFragment extends Fragment {

    private Activity activity;
    private View rootView;
    private ViewPager viewPager;
    private ViewPagerIndicator indicator;
    private TabViewPagerAdapter adapter;

    private List<Fragment> fragments = new ArrayList<>();

    public static DiscoverFragment newInstance(String type) {
        DiscoverFragment fragment = new DiscoverFragment();
        Bundle args = new Bundle();
        args.putString("type", type);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = activity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Inflated in onCreate with the activity saved in onAttach, so onAttach has to run first.
        rootView = LayoutInflater.from(activity).inflate(R.layout.discover_fragment_main, null);
        initViews();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // rootView is reused across view recreation, so it is removed from its old parent before
        // it is returned.
        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (parent != null) {
            parent.removeView(rootView);
        }
        return rootView;
    }

    private void initViews() {
        indicator = (ViewPagerIndicator) ViewFinder.find(rootView, R.id.discover_indicator);

        viewPager = (ViewPager) ViewFinder.find(rootView, R.id.tab_viewpager_dis);
        // A limit of 2 keeps both tabs alive, so each keeps its loaded data when the user switches
        // between them.
        viewPager.setOffscreenPageLimit(2);

        DiscoverAnchorFragment anchor = DiscoverAnchorFragment.newInstance("anchor");
        fragments.add(anchor);
        DiscoverActiveFragment active = DiscoverActiveFragment.newInstance("active");
        fragments.add(active);

        adapter = new TabViewPagerAdapter(getActivity());
        adapter.addFragments(fragments);
        viewPager.setAdapter(adapter);
        indicator.setLive(true);
        // The titles must keep the same order as the fragments list: anchor first, then the active
        // page.
        indicator.setTitles(new String[]{getResources().getString(R.string.tab_discover_anchor), getResources().getString(R.string.tab_discover_vstarhome)});
        // Links the indicator to the pager and opens on the first tab.
        indicator.setViewPager(viewPager, 0);
    }
}
