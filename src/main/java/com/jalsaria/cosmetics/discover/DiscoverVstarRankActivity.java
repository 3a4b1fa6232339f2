/*
 * Opens a two-tab ranking screen from the "rank_type" intent extra. A value of "1" shows the
 * popularity boards (monthly and all-time subscribe); any other value shows the wallet boards
 * (monthly and all-time). Each tab is a DiscoverRankFragment made with the matching type, placed
 * in a ViewPager that a ViewPagerIndicator follows, starting on the first tab.
 */
package com.jalsaria.cosmetics.discover;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;

import com.jalsaria.cosmetics.BaseSwipeBackFragmentActivity;
import com.jalsaria.cosmetics.R;
import com.jalsaria.cosmetics.adapter.TabViewPagerAdapter;
import com.jalsaria.cosmetics.util.ViewFinder;
import com.jalsaria.cosmetics.view.ViewPagerIndicator;

import java.util.ArrayList;
import java.util.List;

public class DiscoverVstarRankActivity extends BaseSwipeBackFragmentActivity {

    private ViewPagerIndicator indicator;
    private ViewPager viewPager;
    private String title;

    private String rankType;
    private List<Fragment> fragments = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.discover_activity_rank);
        initViews();
    }

    private void initViews() {
        // The extra has to be present, since a null value throws on the equals calls below.
        rankType = getIntent().getStringExtra("rank_type");
        title = rankType.equals("1") ? resources.getString(R.string.discover_honor_by_popuplar) : resources.getString(R.string.discover_honor_by_wallet);
        setTitleText(title);
        indicator = (ViewPagerIndicator) ViewFinder.find(this, R.id.live_indicator);
        viewPager = (ViewPager) ViewFinder.find(this, R.id.vedio_viewpager);

        if (rankType.equals("1")) {
            // The titles must match the order in which fragments are added, with the monthly board
            // first.
            indicator.setTitles(new String[]{resources.getString(R.string.discover_honor_monty), resources.getString(R.string.discover_honor_all)});
            //按月
            DiscoverRankFragment subscribe_month = DiscoverRankFragment.newInstance("subscribe_month");
            fragments.add(subscribe_month);
            DiscoverRankFragment subscribe = DiscoverRankFragment.newInstance("subscribe");
            fragments.add(subscribe);
        } else {
            indicator.setTitles(new String[]{resources.getString(R.string.discover_honor_wallet_by_month), resources.getString(R.string.discover_honor_wallet)});
            //按月
            DiscoverRankFragment wallet_month = DiscoverRankFragment.newInstance("wallet_month");
            fragments.add(wallet_month);
            DiscoverRankFragment wallet = DiscoverRankFragment.newInstance("wallet");
            fragments.add(wallet);
        }

        TabViewPagerAdapter adapter = new TabViewPagerAdapter(this);
        // Setting the fragments before setAdapter makes the pager start with both pages.
        adapter.setFragments(fragments);
        viewPager.setAdapter(adapter);
        indicator.setViewPager(viewPager, 0);
    }
}
