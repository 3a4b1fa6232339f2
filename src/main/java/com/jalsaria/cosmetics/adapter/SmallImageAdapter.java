package com.jalsaria.cosmetics.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.jalsaria.cosmetics.R;
import com.jalsaria.cosmetics.UIApplication;
import com.jalsaria.cosmetics.entity.Photo;
import com.jalsaria.image.util.ImageLoaderOption;

import java.util.List;

public class SmallImageAdapter extends CommonAdapter<Photo> {

	public SmallImageAdapter(Context ctx, List<Photo> datas) {
		super(ctx, datas);
	}

	@Override
	public int getItemResouce() {
		return R.layout.adapter_single_image;
	}

	@Override
	public View getItemView(int position, View convertView, ViewHolder holder) {
		ImageView image = holder.findViewById(R.id.imageView);
		String path = datas.get(position).get_data();
		UIApplication.mImageLoader.displayImage("file://" + path, image,
				ImageLoaderOption.getDefaultOption());
		return convertView;
	}

	@Override
	public void setTypeface(ViewHolder holder) {

	}
}
