/*
 * Backs an infinite banner pager with a list of MainBannerInfo. getView inflates or recycles a
 * page, loads the banner image into it, and points a per-view click listener at the current
 * position. A click reads that banner's numeric type and starts the matching screen, passing the
 * banner's id, title or URL as extras, or hands off to a BannerActionDelegate. The list is stored
 * by reference, so later changes to it show up through getItemCount and on the next bind or click.
 */
package com.jalsaria.cosmetics.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.jalsaria.cosmetics.R;
import com.jalsaria.cosmetics.base.AboutActivity;
import com.jalsaria.cosmetics.dao.BannerActionDelegate;
import com.jalsaria.cosmetics.discover.DiscoverActiveInfoActivity;
import com.jalsaria.cosmetics.discover.SpecialInfoActivity;
import com.jalsaria.cosmetics.util.PhoneValidator;
import com.jalsaria.cosmetics.util.ViewFinder;
import com.jalsaria.cosmetics.entity.MainBannerInfo;
import com.jalsaria.cosmetics.live.LivePhonePlayActivity;
import com.jalsaria.cosmetics.user.infos.UserInfoActivity;
import com.jalsaria.cosmetics.vedio.CosmeticPlayActivity;
import com.jalsaria.cosmetics.vedio.VedioTagActivity;
import com.jalsaria.cosmetics.view.banner.InfinitePagerAdapter;
import com.jalsaria.image.util.ImageLoader;

import java.util.List;

/**
 * banner适配器
 */
public class BannerAdapter extends InfinitePagerAdapter{

	private List<MainBannerInfo> banners;
	private Context context;
	
	public BannerAdapter(Context context, List<MainBannerInfo> banners){
		this.context = context;
		this.banners = banners;
	}
	
	@Override
	public int getItemCount() {
		return banners.size();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		MainBannerInfo banner = banners.get(position);
		BannerViewHolder holder = null;
		// The holder sits in the default tag and the listener under the pager_imgview key, so a
		// recycled view gives back both without another lookup.
		if(convertView == null){
			convertView = LayoutInflater.from(context).inflate(R.layout.adapter_viewpage_banner, null);
			holder = new BannerViewHolder(convertView);
			BannerClickListener listener = new BannerClickListener();
			holder.image.setOnClickListener(listener);
			convertView.setTag(R.id.pager_imgview, listener);
			convertView.setTag(holder);
		}else{
			holder = (BannerViewHolder) convertView.getTag();
		}
		
		//图片设置
		ImageLoader.getInstance().getLoader().displayImage(context, banner.getImage_url(), holder.image, 0);
		
		// The listener is rebound on each call because a recycled view may have shown a different
		// position. The else branch covers a view that carries a holder but no listener tag.
		Object obj = convertView.getTag(R.id.pager_imgview);
		
		if(null != obj){
			BannerClickListener listener = (BannerClickListener) obj;
			listener.setPosition(position);
			holder.image.setOnClickListener(listener);
		}else{
			BannerClickListener listener = new BannerClickListener();
			listener.setPosition(position);
			holder.image.setOnClickListener(listener);
			convertView.setTag(R.id.pager_imgview, listener);
		}
		return convertView;
	}
	
	private class BannerClickListener implements View.OnClickListener{
		private BannerActionDelegate actionHelper;
		/**
		 * Set on every bind before the view is shown, and read at click time to look up the
		 * banner.
		 */
		private int position;
		
		public void setPosition(int position) {
			this.position = position;
		}
		@Override
		public void onClick(View v) {
			MainBannerInfo banner = banners.get(position);
			// Types 1001 to 1009 are handled except 1003. Any other parsed value falls into
			// default, and the click does nothing.
			switch (PhoneValidator.parseInt(banner.getType())) {
			case 1001:
				//点击跳转到课程播放界面
				Intent courseIntent = new Intent(context, CosmeticPlayActivity.class);
				courseIntent.putExtra("intent_course_id", banner.getId());
				context.startActivity(courseIntent);
				break;
			case 1002:
				//点击跳转到个人信息界面
				Intent intent = new Intent(context, UserInfoActivity.class);
				intent.putExtra("uid", banner.getId());
				context.startActivity(intent);
				break;
			case 1004:
				//点击跳转到化妆教程标签列表界面
				Intent vedioIntent = new Intent(context, VedioTagActivity.class);
				vedioIntent.putExtra("tag_name", banner.getTitle());
				vedioIntent.putExtra("tag_id", banner.getId());
				context.startActivity(vedioIntent);
				break;
			case 1005:
				//点击跳转到活动详情界面
				Intent mintent = new Intent(context, DiscoverActiveInfoActivity.class);
				mintent.putExtra("active_id", banner.getId());
				context.startActivity(mintent);
				break;
			case 1006:
				//点击跳转到专题详情界面
				Intent sintent = new Intent(context, SpecialInfoActivity.class);
				sintent.putExtra("special_id", banner.getId());
				context.startActivity(sintent);
				break;
			case 1007:
				//点击跳转到直播播放详情
				Intent iintent = new Intent(context, LivePhonePlayActivity.class);
				iintent.putExtra("live_id", banner.getId());
				iintent.putExtra("live_type", 2);
				context.startActivity(iintent);
				break;
			case 1008:
				//点击跳转web界面
				Intent wintent = new Intent(context, AboutActivity.class);
				wintent.putExtra("intent_web_url", banner.getUrl());
				wintent.putExtra("intent_web_title", context.getResources()
						.getString(R.string.title_active));
				context.startActivity(wintent);
				break;
			case 1009:
				// Created once per listener and reused for later 1009 clicks on the same page
				// view.
				if(actionHelper == null){
					actionHelper  = new BannerActionDelegate(context);
				}
				actionHelper.start();
			    break;
			default:
				break;
			}
		}
	}
	
	private static class BannerViewHolder{
		ImageView image;
		
		public BannerViewHolder(View root) {
			// Only the image view is looked up; it serves as both the image target and the click
			// target.
			this.image = (ImageView) ViewFinder.find(root, R.id.pager_imgview);
		}
	}
}
