/*
 * Pager adapter that inflates one banner page per MainBannerInfo, loads its image, and sends taps
 * to a screen chosen by the entry's numeric type code. instantiateItem adds each page to the
 * ViewPager and returns the inflated view itself as the page key. isViewFromObject matches that
 * key by identity, and destroyItem removes the same view.
 */
package com.jalsaria.cosmetics.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.jalsaria.cosmetics.base.AboutActivity;
import com.jalsaria.cosmetics.vedio.CosmeticPlayActivity;
import com.jalsaria.cosmetics.R;
import com.jalsaria.cosmetics.TutorialCategoryActivity;
import com.jalsaria.cosmetics.UIApplication;
import com.jalsaria.cosmetics.user.infos.UserInfoActivity;
import com.jalsaria.cosmetics.active.ActiveInfoActivity;
import com.jalsaria.cosmetics.discover.SpecialInfoActivity;
import com.jalsaria.cosmetics.entity.MainBannerInfo;
import com.jalsaria.cosmetics.live.LiveActivity;
import com.jalsaria.cosmetics.util.Utility;
import com.jalsaria.cosmetics.util.ViewFinder;
import com.jalsaria.image.util.ImageLoaderOption;

import java.util.List;

public class BannerViewPage extends PagerAdapter {

	private Context mContext;
	/**
	 * Kept by reference; getCount and instantiateItem read it directly, so the caller's changes
	 * reach the pager once it is notified.
	 */
	private List<MainBannerInfo> imgUrls;

	public BannerViewPage(Context mContext, List<MainBannerInfo> imgUrls) {
		this.mContext = mContext;
		this.imgUrls = imgUrls;
	}

	@Override
	public int getCount() {
		return imgUrls.size();
	}

	@Override
	public boolean isViewFromObject(View arg0, Object arg1) {
		return arg0 == arg1;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		View view = LayoutInflater.from(mContext).inflate(R.layout.adapter_viewpage_banner, null);
		ImageView image = (ImageView) ViewFinder.findViewById(view, R.id.pager_imgview);
		((ViewPager) container).addView(view, 0);
		final MainBannerInfo entity = imgUrls.get(position);
		UIApplication.mImageLoader.displayImage(entity.getImage_url(), image,
				ImageLoaderOption.getDefaultOption());
		image.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// The type string is converted to an int first; a code with no case here does
				// nothing on tap. Each case sends the entry id under its own extra key, except the
				// web page case, which sends the entry URL with a fixed title.
				switch (Utility.stringToIntger(entity.getType())) {
				case 1001: // course
					Intent intent = new Intent(mContext, CosmeticPlayActivity.class);
					intent.putExtra("intent_course_id", entity.getId());
					mContext.startActivity(intent);
					break;
				case 1002: // user
					Intent userIntent = new Intent(mContext, UserInfoActivity.class);
					userIntent.putExtra("uid", entity.getId());
					mContext.startActivity(userIntent);
					break;
				case 1007: // live
					Intent liveIntent = new Intent(mContext, LiveActivity.class);
					liveIntent.putExtra("live_id", entity.getId());
					mContext.startActivity(liveIntent);
					break;
				case 1006: // special
					Intent specialIntent = new Intent(mContext, SpecialInfoActivity.class);
					specialIntent.putExtra("special_id", entity.getId());
					mContext.startActivity(specialIntent);
					break;
				case 1004: // category
					Intent cateIntent = new Intent(mContext, TutorialCategoryActivity.class);
					cateIntent.putExtra("category_id", entity.getId());
					// The category screen also receives the banner title to use as its name.
					cateIntent.putExtra("category_name", entity.getTitle());
					mContext.startActivity(cateIntent);
					break;
				case 1005: // activity
					Intent activeIntent = new Intent(mContext, ActiveInfoActivity.class);
					activeIntent.putExtra("active_id", entity.getId());
					mContext.startActivity(activeIntent);
					break;
				case 1008: // web page
					Intent webIntent = new Intent(mContext, AboutActivity.class);
					webIntent.putExtra("intent_web_url", entity.getUrl());
					webIntent.putExtra("intent_web_title", mContext.getResources().getString(R.string.title_active));
					mContext.startActivity(webIntent);
					break;
				}

			}
		});
		return view;
	}
}
