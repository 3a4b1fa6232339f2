/*
 * Grid of local photos in which tapping a cell adds or removes it from selectedPhotos, up to
 * maxCount (9 unless set). Selections are appended, so the list keeps the order they were picked
 * in. getSelectedPhotos returns that same list, not a copy. Each bind recomputes the check state
 * from selectedPhotos, so recycled cells show the right mark.
 */
package com.jalsaria.cosmetics.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.jalsaria.cosmetics.R;
import com.jalsaria.cosmetics.UIApplication;
import com.jalsaria.cosmetics.entity.Photo;
import com.jalsaria.cosmetics.util.ToastUtil;
import com.jalsaria.image.util.ImageLoaderOption;

import java.util.ArrayList;
import java.util.List;

/**
 * 本地图片的选择格子（三列正方形）。点一张切换选中，最多选 maxCount 张。
 */
public class ImageGridAdapter extends CommonAdapter<Photo> {

	private final ArrayList<Photo> selectedPhotos = new ArrayList<Photo>();
	private int maxCount = 9;

	public ImageGridAdapter(Context context, List<Photo> datas) {
		super(context, datas);
	}

	public void setMaxCount(int maxCount) {
		this.maxCount = maxCount;
	}

	/** 按选择的先后顺序 */
	public ArrayList<Photo> getSelectedPhotos() {
		return selectedPhotos;
	}

	@Override
	public int getItemResouce() {
		return R.layout.item_image_grid;
	}

	@Override
	public View getItemView(final int position, View convertView, ViewHolder holder) {
		ImageView imageView = holder.findViewById(R.id.grid_image);
		final ImageView checkView = holder.findViewById(R.id.grid_check);
		// Cell height is a third of the screen width, for example 360 on a 1080 screen. The width
		// comes from the layout.
		int size = UIApplication.screenWidth / 3;
		ViewGroup.LayoutParams params = imageView.getLayoutParams();
		params.height = size;
		imageView.setLayoutParams(params);

		final Photo photo = datas.get(position);
		UIApplication.mImageLoader.displayImage("file://" + photo.get_data(), imageView, ImageLoaderOption.getDefaultOption());
		checkView.setSelected(selectedPhotos.contains(photo));
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Photo item = datas.get(position);
				// contains and remove rely on Photo's equals to match the tapped photo.
				if (selectedPhotos.contains(item)) {
					selectedPhotos.remove(item);
					checkView.setSelected(false);
				} else if (selectedPhotos.size() >= maxCount) {
					ToastUtil.show(mContext.getString(R.string.select_images_max) + maxCount);
				} else {
					selectedPhotos.add(item);
					checkView.setSelected(true);
				}
			}
		});
		return convertView;
	}
}
