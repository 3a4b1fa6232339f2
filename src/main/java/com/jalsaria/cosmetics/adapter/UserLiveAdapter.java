/*
 * Lists a user's live sessions, each with a fixed-height cover, an avatar, a title and a status
 * line built from the status code. "3" shows a preview label with the start time, "10" the online
 * count, "20" the view count, and other codes only the text from Utility.getLiveState.
 * setOnclickListener stores one ImageClick per cell as a tag, and every bind points it at the
 * current row. Taps route on the same codes: "3" enters the live when
 * LiveRecommendFragment.isUserCanInLive allows the uid and otherwise opens a time dialog, "10"
 * opens the live only inside a BaseSwipeBackFragmentActivity, and "20" plays the replay.
 */
package com.jalsaria.cosmetics.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalsaria.cosmetics.BaseSwipeBackFragmentActivity;
import com.jalsaria.cosmetics.vedio.CosmeticPlayActivity;
import com.jalsaria.cosmetics.R;
import com.jalsaria.cosmetics.UIApplication;
import com.jalsaria.cosmetics.entity.UserLiveEntity;
import com.jalsaria.cosmetics.live.LiveActivity;
import com.jalsaria.cosmetics.live.LiveRecommendFragment;
import com.jalsaria.cosmetics.live.LiveTimeDialogActivity;
import com.jalsaria.cosmetics.util.Dateutil;
import com.jalsaria.cosmetics.util.DisplayUtil;
import com.jalsaria.cosmetics.util.FontManager;
import com.jalsaria.cosmetics.util.Utility;
import com.jalsaria.cosmetics.view.AutoBgImageView;
import com.jalsaria.image.util.ImageLoaderOption;

import java.util.List;

public class UserLiveAdapter extends CommonAdapter<UserLiveEntity>{

	public UserLiveAdapter(Context context, List<UserLiveEntity> datas) {
		super(context, datas);
	}
	
	@Override
	public int getItemResouce() {
		return R.layout.adapter_user_live;
	}

	@Override
	public View getItemView(int position, View convertView, ViewHolder holder) {
		AutoBgImageView bgImage = (AutoBgImageView) holder.findViewById(R.id.id_auto_imageview);
		TextView stateTv = (TextView) holder.findViewById(R.id.tutorial_time);
		TextView titleTv = (TextView) holder.findViewById(R.id.tutorial_title);
		ImageView headImage = (ImageView) holder.findViewById(R.id.user_head);
		TextView nameTv = (TextView) holder.findViewById(R.id.user_name);
		TextView orderTv = (TextView) holder.findViewById(R.id.order_num);
		TextView scanTv = (TextView) holder.findViewById(R.id.see_num);
		ImageView see_image = (ImageView) holder.findViewById(R.id.see_image);
		UserLiveEntity live = datas.get(position);
		setBgImage(live.getLive_cover(), bgImage);
		UIApplication.mImageLoader.displayImage(live.getAvatar() + "!appsharesmall", headImage, ImageLoaderOption.getDefaultOption());
		if ("3".equals(live.getStatus())) {
			// The start time is formatted as "MM-dd HH:mm" and appended to the localized preview
			// label.
			stateTv.setText(mContext.getResources().getString(R.string.live_preview) + Dateutil.parseTimeByFormat("MM-dd HH:mm", live.getStart_time()));
		} else if("10".equals(live.getStatus())){
			String zhibo = Utility.getLiveState(mContext, live.getStatus());
			stateTv.setText(zhibo + " (" + live.getOnline_user_num() + mContext.getResources().getString(R.string.order_people_online) + ")");
		}else if("20".equals(live.getStatus())){
			String huifang = Utility.getLiveState(mContext, live.getStatus());
			stateTv.setText(huifang+ " (" + live.getView_count() + mContext.getResources().getString(R.string.order_people_watch) + ")");
		}else{
			stateTv.setText(Utility.getLiveState(mContext, live.getStatus()) );
		}
		titleTv.setText(live.getLive_title());
		nameTv.setText(live.getNickname());
		// This field shows the online count, not a subscribe count.
		orderTv.setText(live.getOnline_user_num() + mContext.getResources().getString(R.string.order_people_));
		// The layout shares its ids with the tutorial cell, so the view icon and view count are
		// hidden here.
		see_image.setVisibility(View.GONE);
		scanTv.setVisibility(View.GONE);
		// If setOnclickListener has not stored a tag on this view, the cell gets no position
		// update.
		ImageClick ic = (ImageClick) convertView.getTag(R.id.id_auto_imageview);
		View view = holder.findViewById(R.id.item_click_layout);
		if (ic != null) {
			ic.setPosition(position);
			bgImage.setOnClickListener(ic);
			view.setOnClickListener(ic);
		}
		return convertView;
	}
	
	@Override
	public void setOnclickListener(ViewHolder holder, View convertView) {
		ImageClick ic = new ImageClick();
		AutoBgImageView bgImage = (AutoBgImageView) holder.findViewById(R.id.id_auto_imageview);
		View view = holder.findViewById(R.id.item_click_layout);
		view.setOnClickListener(ic);
		bgImage.setOnClickListener(ic);		
		convertView.setTag(R.id.id_auto_imageview, ic);
	}

	private void setBgImage(String url, AutoBgImageView imageView) {
		RelativeLayout.LayoutParams param = (RelativeLayout.LayoutParams) imageView.getLayoutParams();
		param.width = UIApplication.ScreenWidth;
		// Unlike the tutorial covers, the height is fixed at 160dp whatever the image size.
		param.height = DisplayUtil.dip2px(mContext, 160);
		imageView.setLayoutParams(param);
		UIApplication.mImageLoader.displayImage(url, imageView, ImageLoaderOption.getDefaultOption());
	}
	
	@Override
	public void setTypeface(ViewHolder holder) {
		FontManager.changeFonts((ViewGroup)holder.findViewById(R.id.item_click_layout));
	}

	/**
	 * position comes from BaseClick; super.onClick runs before routing on the row's status.
	 */
	class ImageClick extends BaseClick{
		@Override
		public void onClick(View v) {
			super.onClick(v);
			UserLiveEntity info = datas.get(position);
			if ("3".equals(info.getStatus())) {
				if(LiveRecommendFragment.isUserCanInLive(info.getUid())){
					Intent intent = new Intent(mContext, LiveActivity.class);
					intent.putExtra("live_id", info.getLive_id());
					intent.putExtra("uid", info.getUid());
					mContext.startActivity(intent);
				}else{
					Intent intent = new Intent(mContext, LiveTimeDialogActivity.class);
					// The whole entity goes in as an extra, so UserLiveEntity must be Serializable
					// or Parcelable.
					intent.putExtra("user_live_data", info);
					mContext.startActivity(intent);
				}
			} else if("10".equals(info.getStatus())){ 
				// Under any other host, a tap on a running live does nothing.
				if (mContext instanceof BaseSwipeBackFragmentActivity) {
					Intent intent = new Intent(mContext, LiveActivity.class);
					intent.putExtra("live_id", info.getLive_id());
					intent.putExtra("uid", info.getUid());
					mContext.startActivity(intent);
				}
			} else if("20".equals(info.getStatus())){
				Intent intent = new Intent(mContext, CosmeticPlayActivity.class);
				// For replays the live id is passed as the course id, and intent_islive marks it
				// as a live recording.
				intent.putExtra("intent_course_id", info.getLive_id());
				intent.putExtra("intent_islive", true);
				mContext.startActivity(intent);
			}
			
		}
		
	}
}
