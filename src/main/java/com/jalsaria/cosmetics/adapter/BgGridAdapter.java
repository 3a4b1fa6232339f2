/*
 * Each cell is sized in code to a square. Tapping one ends the hosting Activity with RESULT_OK,
 * the image address under "pic_path" and is_local set to 1. mContext must therefore be an
 * Activity.
 */
package com.jalsaria.cosmetics.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.jalsaria.cosmetics.UIApplication;
import com.jalsaria.cosmetics.R;
import com.jalsaria.cosmetics.entity.UserInfoBgInfo;
import com.jalsaria.cosmetics.util.DensityUtil;
import com.jalsaria.image.util.ImageLoaderOption;

import java.util.List;

/**
 * 预置的主页背景，三列正方形。点一张即把它的地址作为结果返回（is_local 为 1：不用上传，直接保存）。
 */
public class BgGridAdapter extends CommonAdapter<UserInfoBgInfo> {

	public BgGridAdapter(Context context, List<UserInfoBgInfo> datas) {
		super(context, datas);
	}

	@Override
	public int getItemResouce() {
		return R.layout.item_bg_grid;
	}

	@Override
	public View getItemView(final int position, View convertView, ViewHolder holder) {
		ImageView imageView = holder.findViewById(R.id.select_image);
		// 边长为（屏宽 - 24dp）/ 3
		int size = (UIApplication.screenWidth - DensityUtil.dip2px(mContext, 24)) / 3;
		ViewGroup.LayoutParams params = imageView.getLayoutParams();
		params.width = size;
		params.height = size;
		imageView.setLayoutParams(params);
		UserInfoBgInfo info = datas.get(position);
		UIApplication.mImageLoader.displayImage(info.getImage_url(), imageView, ImageLoaderOption.getDefaultOption());
		imageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				// The entry is read again at click time, so the click uses whatever datas holds at
				// that position when it is tapped.
				intent.putExtra("pic_path", datas.get(position).getImage_url());
				intent.putExtra("is_local", 1);
				// This cast throws ClassCastException if the adapter was built with a non-Activity
				// context.
				Activity activity = (Activity) mContext;
				activity.setResult(Activity.RESULT_OK, intent);
				activity.finish();
			}
		});
		return convertView;
	}
}
