/*
 * Cover-image cells for a publish form, up to MAX_PHOTOS. A Photo whose _data has no "/" is the
 * add cell. Tapping it opens ImageDirectoryActivity with the form type and the number of images
 * still allowed. Other cells load from http or a local file. Their delete icon posts an
 * ImageSelectEvent carrying the form type and the cell's position.
 */
package com.jalsaria.cosmetics.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;

import com.jalsaria.cosmetics.R;
import com.jalsaria.cosmetics.UIApplication;
import com.jalsaria.cosmetics.entity.Photo;
import com.jalsaria.cosmetics.entity.event.ImageSelectEvent;
import com.jalsaria.cosmetics.user.infos.ImageDirectoryActivity;
import com.jalsaria.cosmetics.util.RxBus;
import com.jalsaria.image.util.ImageLoaderOption;

import java.util.List;

/**
 * 发布表单的封面格子（最多 3 张）。最后一格是“添加”占位（_data 为图标的资源 id，不含 "/"），
 * 点它打开图片目录选图；其余格子右上角的删除键发 ImageSelectEvent（position 为这一格）。
 * 选图和删除的结果都经 RxBus 回到 UserApplyFragment。
 */
public class PhotoAdapter2 extends CommonAdapter<Photo> {

	/** 最多几张封面 */
	private static final int MAX_PHOTOS = 3;

	/** 表单的标识（类型 live / vedio 加表单身份），随事件发出 */
	private String type;

	public PhotoAdapter2(Context context, List<Photo> datas) {
		super(context, datas);
	}

	public void setType(String type) {
		this.type = type;
	}

	@Override
	public int getItemResouce() {
		return R.layout.item_photo_select;
	}

	@Override
	public View getItemView(final int position, View convertView, ViewHolder holder) {
		ImageView imageView = holder.findViewById(R.id.photo_image);
		ImageView deleteView = holder.findViewById(R.id.photo_delete);
		Photo photo = datas.get(position);
		// A null _data becomes "", which has no "/", so that cell is also drawn as the add cell.
		final String path = photo.get_data() == null ? "" : photo.get_data();
		if (!path.contains("/")) {
			// 添加占位
			imageView.setImageResource(R.drawable.icon_takephoto);
			deleteView.setVisibility(View.GONE);
			imageView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(mContext, ImageDirectoryActivity.class);
					intent.putExtra("from_select", true);
					// 占位本身也在列表里
					intent.putExtra("from_select_num", MAX_PHOTOS - (datas.size() - 1));
					intent.putExtra("type", type);
					mContext.startActivity(intent);
				}
			});
		} else {
			String uri = path.startsWith("http") ? path : "file://" + path;
			UIApplication.mImageLoader.displayImage(uri, imageView, ImageLoaderOption.getDefaultOption());
			// Clears any add-cell click a recycled view may still carry.
			imageView.setOnClickListener(null);
			deleteView.setVisibility(View.VISIBLE);
			deleteView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					ImageSelectEvent event = new ImageSelectEvent();
					event.setType(type);
					// The position captured when this cell was bound is sent.
					event.setPosition(position);
					RxBus.post(event);
				}
			});
		}
		return convertView;
	}
}
