/*
 * Binds SquareVstarInfo entries to cells that show each nickname and a circular avatar, and opens
 * UserInfoActivity with the entry's uid when the avatar is tapped. The cell layout comes from a
 * flag that must be set before cells are inflated. refreshStars swaps the list without redrawing,
 * so the caller follows it with notifyDataSetChanged, as TutorialAdapter does for its nested star
 * grids.
 */
package com.jalsaria.cosmetics.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalsaria.cosmetics.R;
import com.jalsaria.cosmetics.UIApplication;
import com.jalsaria.cosmetics.user.infos.UserInfoActivity;
import com.jalsaria.cosmetics.entity.SquareVstarInfo;
import com.jalsaria.cosmetics.util.FontManager;
import com.jalsaria.image.util.ImageLoaderOption;

import java.util.List;

public class SquareVstarAdapter extends CommonAdapter<SquareVstarInfo>{

	private boolean isItemLayout;

	public SquareVstarAdapter(Context context, List<SquareVstarInfo> datas) {
		super(context, datas);
	}

	public void refreshStars(List<SquareVstarInfo> stars) {
		// Only the list reference changes; cells keep their old content until the caller notifies.
		this.datas = stars;
	}
	
	public void setItemLayout(boolean is){
		isItemLayout = is;
	}
	
	@Override
	public int getItemResouce() {
		// True selects the compact layout used when the stars sit in a grid inside a tutorial row;
		// false uses the square layout.
		return isItemLayout ? R.layout.adapter_vedio_users : R.layout.adapter_square_vstar;
	}

	@Override
	public View getItemView(int position, View convertView, ViewHolder holder) {
		TextView nameTv = (TextView) holder.findViewById(R.id.vstar_name);
		ImageView headView = (ImageView) holder.findViewById(R.id.vstar_headview);
		final SquareVstarInfo info = datas.get(position);
		nameTv.setText(info.getNickname());
		UIApplication.mImageLoader.displayImage(info.getAvatar() + "!appavatar", headView, ImageLoaderOption.getHeaderCircleOption());
		// A fresh listener is set on every bind and captures this row's info, so a recycled cell
		// opens the profile of the entry it currently shows.
		headView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent userIntent = new Intent(mContext, UserInfoActivity.class);
				userIntent.putExtra("uid", info.getUid());
				mContext.startActivity(userIntent);
			}
		});
		return convertView;
	}
	
	@Override
	public void setTypeface(ViewHolder holder) {
		FontManager.changeFonts((ViewGroup) holder.findViewById(R.id.main));
	}

}
