/*
 * Shows a two-tab ranking screen. initView creates VstarRankFragment pages for "subscribe" and
 * "wallet", hands them to MyPagerAdapter and binds the indicator titles to the pager. The menu's
 * apply action opens AboutActivity on a web page for logged-in users, and that action is removed
 * for users whose role is "2".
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
import android.view.Menu;
import android.view.MenuItem;
import android.view.ViewGroup;

import com.jalsaria.cosmetcs.fragment.VstarRankFragment;
import com.jalsaria.cosmetics.entity.UserInfo;
import com.jalsaria.cosmetics.util.FontManager;
import com.jalsaria.cosmetics.view.ViewPagerIndicator;
import com.jalsaria.cosmetics.base.AboutActivity;

import java.util.ArrayList;
import java.util.List;

public class VstarRankActivity extends BaseSwipeBackFragmentActivity {
	private List<Fragment> fragments = new ArrayList<Fragment>();
	private MyPagerAdapter fragmentAdapter;
	private ViewPagerIndicator mIndicator;
	private ViewPager downPager;
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.right_menu_apply,menu);
		UserInfo userInfo=UIApplication.getInstance().getUserInfo();
		// With no logged-in user, the apply item stays in the menu.
		if (userInfo!=null&&userInfo.getRole().equals("2")) {
			menu.removeItem(R.id.right_action);
		}
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		super.onOptionsItemSelected(item);
		if (item.getItemId()==R.id.right_action) {
			// The page opens only when the user is logged in.
			if(isAlreadyLogined()) {
				Intent applyIntent = new Intent(this, AboutActivity.class);
				applyIntent.putExtra("intent_web_url"
						, "http://m.beauty-service.example/wmx/apply/");
				applyIntent.putExtra("intent_web_title"
						, res.getString(R.string.action_bar_apply_text));
				applyIntent.putExtra("intent_web_sso", true);
				startActivity(applyIntent);
			}
		}
		return true;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_cosmetic_library);
		findToolbar();
		getSupportActionBar().setTitle(res.getString(R.string.title_star));
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		ViewGroup view=(ViewGroup)findViewById(R.id.main);
		FontManager.changeFonts(view,this);
		initView();
	}
	
	private void initView(){
		downPager=(ViewPager)findViewById(R.id.down);
		// With two pages, a limit of 2 keeps both pages instantiated.
		downPager.setOffscreenPageLimit(2);
		Fragment fragment0=VstarRankFragment.newInstance("subscribe");
		Fragment fragment1=VstarRankFragment.newInstance("wallet");
		fragments.add(fragment0);
		fragments.add(fragment1);
		fragmentAdapter = new MyPagerAdapter(this);
		downPager.requestDisallowInterceptTouchEvent(false);
		// setFragments first removes the adapter's previous fragments, an empty list here, then
		// installs these and refreshes.
		fragmentAdapter.setFragments(fragments);
		downPager.setAdapter(fragmentAdapter);
		mIndicator=(ViewPagerIndicator)findViewById(R.id.main_tab);
		mIndicator.setTitles(new String[]{res.getString(R.string.tab_star_order)
				,res.getString(R.string.tab_star_red)});
		mIndicator.setViewPager(downPager, 0);
	}
	
	/**
	 * getItemPosition returns POSITION_NONE, so every notifyDataSetChanged treats all pages as
	 * changed. destroyItem does nothing, so pages scrolled away stay attached.
	 */
	private class MyPagerAdapter extends FragmentPagerAdapter {  
        private FragmentManager fm;  
        private List<Fragment> fragments = new ArrayList<Fragment>();  
  
        public MyPagerAdapter(FragmentActivity activity) {  
            super(VstarRankActivity.this.getSupportFragmentManager());  
            this.fm = activity.getSupportFragmentManager();  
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
            Fragment frag = (Fragment) super.instantiateItem(container, position);  
            return frag;  
        }  
  
        public void setFragments(List<Fragment> fragments) {  
            // The field starts as an empty list, so on the first call the transaction removes
            // nothing but is still committed.
            if (this.fragments != null) {  
                FragmentTransaction ft = fm.beginTransaction();  
                for (Fragment f : this.fragments) {  
                    ft.remove(f);  
                }  
                ft.commit();  
            }  
            this.fragments = fragments;  
            notifyDataSetChanged();  
        }  
    }
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Asks the VM to run pending finalizers and collect garbage after the screen is destroyed.
		System.runFinalization();
		System.gc();
	}

}
