/*
 * Runs a full-screen four-page guide in a ViewPager, then opens MainTabActivity. Page changes are
 * tracked only through scroll states: the guide ends when the user drags on the last page and the
 * pager goes idle without settling, or when back is pressed. The page fragments are built once in
 * onCreate and served from the shared list by the inner FragmentPagerAdapter.
 */
package com.jalsaria.cosmetics.base;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.view.WindowManager;

import com.ToxicBakery.viewpager.transforms.AccordionTransformer;
import com.jalsaria.cosmetics.BaseAppCompatFragmentActivity;
import com.jalsaria.cosmetics.R;
import com.jalsaria.cosmetics.entity.AdvertiseBean;
import com.jalsaria.cosmetics.fragment.GuideFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * 导航引导界面
 * 
 */
public class GuideActivity extends BaseAppCompatFragmentActivity implements OnPageChangeListener {
	/**
	 * Read from the intent_advertise extra, and null when that extra is absent.
	 */
	public AdvertiseBean advertise;
	private ViewPager viewPager;
	private MyFragmentPageAdapter pagerAdapter;
	private List<GuideFragment> fragments = new ArrayList<GuideFragment>();
	/** 是否由用户拖动 **/
	private boolean isDragging = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setupWindow();
		getTitleBar().hide();
		setContentView(R.layout.base_activity_guide);
		advertise = getIntent().getParcelableExtra("intent_advertise");
		fragments.add(GuideFragment.newInstance(0));
		fragments.add(GuideFragment.newInstance(1));
		fragments.add(GuideFragment.newInstance(2));
		fragments.add(GuideFragment.newInstance(3));
		viewPager = (ViewPager) findViewById(R.id.pager);
		// Equal to the page count, so every guide page stays attached instead of being recreated
		// on swipes.
		viewPager.setOffscreenPageLimit(fragments.size());
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			viewPager.setPageTransformer(true, new AccordionTransformer());
		}
		FragmentManager fm = getSupportFragmentManager();
		pagerAdapter = new MyFragmentPageAdapter(fm);
		viewPager.setAdapter(pagerAdapter);
		viewPager.setOnPageChangeListener(this);
	}
	
	@Override
	public void onPageScrolled(int position, float positionOffset,
			int positionOffsetPixels) {
	}

	@Override
	public void onPageSelected(int position) {
	}

	@Override
	public void onPageScrollStateChanged(int state) {
		// Swiping from page 2 to page 3 goes DRAGGING, SETTLING, IDLE, so the flag is false at
		// IDLE and the guide stays. Dragging on page 3, where there is nowhere further to go, goes
		// DRAGGING straight to IDLE, so the flag is still true and the main screen opens.
		switch (state) {
		case ViewPager.SCROLL_STATE_IDLE:
			// viewPager空闲状态
			if ((viewPager.getCurrentItem() == viewPager.getAdapter()
					.getCount() - 1) && isDragging) {
				// 进入主页
				startActivity(new Intent(this,MainTabActivity.class));
				finish();
			}
			// Reset on every idle so that an earlier drag cannot trigger the exit later.
			isDragging = false;
			break;
		case ViewPager.SCROLL_STATE_DRAGGING:
			// viewPager拖动状态
			isDragging = true;
			break;
		case ViewPager.SCROLL_STATE_SETTLING:
			// viewPager滑向最终位置状态
			isDragging = false;
			break;
		default:
			break;
		}
	}
	
	
	/** 按了后退按钮 **/
	public void onBackPressed() {
		// Back skips the rest of the guide and goes to the main screen, the same as finishing the
		// last page.
		startActivity(new Intent(this,MainTabActivity.class));
		finish();
	}
	
	

	public class MyFragmentPageAdapter extends FragmentPagerAdapter {

		public MyFragmentPageAdapter(FragmentManager fm) {
			super(fm);
		}

		public int getCount() {
			return fragments.size();
		}

		public Fragment getItem(int position) {
			// Returns the instances created in onCreate rather than building new ones.
			return fragments.get(position);
		}
	}
	
	@Override
	protected void onDestroy() {
		// Requests finalization and a garbage collection as the guide closes; both are only hints
		// the VM may act on later.
		System.runFinalization();
        System.gc();
		super.onDestroy();
	}
}
