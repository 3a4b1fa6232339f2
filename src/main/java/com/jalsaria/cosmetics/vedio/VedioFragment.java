/*
 * Hosts a three-tab ViewPager of video lists made of recommended, new and tag fragments, each
 * titled from string resources in the same order on the indicator. The view and tabs are built
 * once in onCreate. Each onCreateView returns that same view after detaching it from any old
 * parent.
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
import com.jalsaria.cosmetics.util.ViewFinder;
import com.jalsaria.cosmetics.view.ViewPagerIndicator;

import java.util.ArrayList;
import java.util.List;

public class VedioFragment extends Fragment {
    private Activity activity;
    private View rootView;
    private ViewPagerIndicator indicator;
    private ViewPager viewPager;
    private TabViewPagerAdapter pagerAdapter;
    private List<Fragment> fragments = new ArrayList<Fragment>();

    public static VedioFragment newInstance(String param1) {
        VedioFragment fragment = new VedioFragment();
        Bundle args = new Bundle();
        args.putString("type", param1);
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
        // Inflated without a parent so the one view can be reused; this is why onCreateView
        // removes it from an earlier parent.
        rootView = LayoutInflater.from(activity).inflate(R.layout.vedio_fragment_vedio, null);
        setupTabs();
    }

    private void setupTabs() {
        indicator = (ViewPagerIndicator) ViewFinder.findView(rootView, R.id.vedio_indicator);
        viewPager = (ViewPager) ViewFinder.findView(rootView, R.id.vedio_viewpager);
        // With three tabs, keeping up to three pages on each side of the current one retains every
        // tab's fragment once it is created.
        viewPager.setOffscreenPageLimit(3);
        indicator.setTitles(new String[]{getResources().getString(R.string.tab_main_commend), getResources().getString(R.string.vedio_new), getResources().getString(R.string.title_tag)});
        // Cleared first so a second call does not leave duplicate fragments. The fragment order
        // must match the title order above.
        fragments.clear();
        VedioRecommentFragment courseRecommentFragment = VedioRecommentFragment.newInstance("vedio_recommend");
        fragments.add(courseRecommentFragment);
        VedioNewFragment courseNewFragment = VedioNewFragment.newInstance("vedio_new");
        fragments.add(courseNewFragment);

        VedioTagFragment vedioTagFragment= VedioTagFragment.newInstance("vedio_tag");
        fragments.add(vedioTagFragment);

        pagerAdapter = new TabViewPagerAdapter((FragmentActivity) activity);
        pagerAdapter.setFragments(fragments);
        viewPager.setAdapter(pagerAdapter);
        // The indicator is bound after the adapter is set, starting on the first tab at index 0.
        indicator.setViewPager(viewPager, 0);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        //处理因那个rootView，有可能已经在一个父布局中。需要将其移除。
        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (parent != null) {
            parent.removeView(rootView);
        }

        return rootView;
    }
}
