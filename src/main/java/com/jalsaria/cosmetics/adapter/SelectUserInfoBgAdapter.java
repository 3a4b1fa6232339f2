/*
 * Shows background images in a grid of square cells, each a third of the screen width less a 24dp
 * margin. Tapping a cell returns that image's URL to SelectUserInfoBgActivity as an OK result and
 * closes it. One BgClick per row view is kept as a tag and updated with the position on each bind.
 */
package com.jalsaria.cosmetics.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.jalsaria.cosmetics.R;
import com.jalsaria.cosmetics.SelectUserInfoBgActivity;
import com.jalsaria.cosmetics.UIApplication;
import com.jalsaria.cosmetics.entity.UserInfoBgInfo;
import com.jalsaria.cosmetics.util.DisplayUtil;
import com.jalsaria.image.util.ImageLoaderOption;

import java.util.List;

public class SelectUserInfoBgAdapter extends CommonAdapter<UserInfoBgInfo> {

	public SelectUserInfoBgAdapter(Context ctx, List<UserInfoBgInfo> datas) {
		super(ctx, datas);
	}

	@Override
	public int getItemResouce() {
		return R.layout.adapter_select_userinfobg;
	}

	@Override
	public View getItemView(int position, View convertView, ViewHolder holder) {
		ImageView imageView = holder.findViewById(R.id.select_image);
		// Sizing runs before the image load on every bind, including recycled views.
		setCoverImage(imageView);
		UserInfoBgInfo info = datas.get(position);
		// The loader is skipped when the item or its URL is null.
		if (info != null && info.getImage_url() != null) {
			UIApplication.mImageLoader.displayImage(info.getImage_url(),
					imageView, ImageLoaderOption.getDefaultOption());
		}
		BgClick bc = (BgClick) convertView.getTag(R.id.select_image);
		if (bc != null) {
			bc.setPosition(position);
			imageView.setOnClickListener(bc);
		}
		return convertView;
	}

	@Override
	public void setOnclickListener(ViewHolder holder, View convertView) {
		ImageView imageView = holder.findViewById(R.id.select_image);
		BgClick bc = new BgClick();
		imageView.setOnClickListener(bc);
		convertView.setTag(R.id.select_image, bc);
	}

	class BgClick extends BaseClick {

		@Override
		public void onClick(View v) {
			// Requires mContext to be a SelectUserInfoBgActivity; the result carries the URL as
			// pic_path and is_local as 1.
			UserInfoBgInfo info = datas.get(position);
			Intent it = new Intent();
			it.putExtra("pic_path", info.getImage_url());
			it.putExtra("is_local", 1);
			SelectUserInfoBgActivity actvity = (SelectUserInfoBgActivity) mContext;
			actvity.setResult(Activity.RESULT_OK, it);
			actvity.finish();
		}

	}

	@Override
	public void setTypeface(ViewHolder holder) {

	}

	/**
	 * Width and height get the same value, so cells are square. Example: if ScreenWidth is 1080
	 * and dip2px returns 72 for 24dp, each side is (1080 - 72) / 3 = 336 pixels. The cast requires
	 * the image's parent to be a LinearLayout.
	 */
	private void setCoverImage(ImageView image) {
		LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) image
				.getLayoutParams();
		params.width = (UIApplication.ScreenWidth - DisplayUtil.dip2px(
				mContext, 24)) / 3;
		params.height = (UIApplication.ScreenWidth
				- DisplayUtil.dip2px(mContext, 24)) / 3;
		image.setLayoutParams(params);
	}
}
