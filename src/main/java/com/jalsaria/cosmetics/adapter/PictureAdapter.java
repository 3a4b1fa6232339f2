/*
 * Shows a user's pictures in a RecyclerView grid. An item flagged first draws a fixed camera
 * drawable, and every other item loads its URL through the shared image loader. Tapping the
 * flagged item opens the image directory screen. Tapping any other item builds matching URL and id
 * lists of all non-flagged pictures and opens the image browser at the tapped one. The list is
 * held by reference, so the caller must notify the adapter after changing it.
 */
package com.jalsaria.cosmetics.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.jalsaria.cosmetics.R;
import com.jalsaria.cosmetics.UIApplication;
import com.jalsaria.cosmetics.entity.UserPicInfo;
import com.jalsaria.cosmetics.user.infos.ImageDirectoryActivity;
import com.jalsaria.cosmetics.user.infos.ImagesScanActivity;
import com.jalsaria.image.util.ImageLoaderOption;

import java.util.ArrayList;
import java.util.List;

/**
 * 用户主页的照片，三列正方形格子。自己主页的第一格（first）是上传入口，打开图片目录；
 * 其余格子打开大图浏览（带图片 id，自己的照片可在那里删除）。
 */
public class PictureAdapter extends RecyclerView.Adapter<PictureAdapter.PictureHolder> {

	private final Context context;
	private final List<UserPicInfo> pictures;
	/** 主页用户的 uid */
	private String type;

	public PictureAdapter(Context context, List<UserPicInfo> pictures) {
		this.context = context;
		this.pictures = pictures;
	}

	/**
	 * The value is sent unchanged as the "uid" extra when the image browser opens, and stays null
	 * until this is called.
	 */
	public void setType(String type) {
		this.type = type;
	}

	@Override
	public PictureHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		View view = LayoutInflater.from(context).inflate(R.layout.item_user_picture, parent, false);
		// 正方形：宽为屏宽的三分之一
		int size = UIApplication.screenWidth / 3;
		ViewGroup.LayoutParams params = view.getLayoutParams();
		// Only the height is changed here; on a 1080-pixel-wide screen each item is 360 pixels
		// tall.
		params.height = size;
		view.setLayoutParams(params);
		return new PictureHolder(view);
	}

	@Override
	public void onBindViewHolder(final PictureHolder holder, int position) {
		UserPicInfo info = pictures.get(position);
		if (info.getFirst()) {
			holder.imageView.setImageResource(R.drawable.takephoto);
		} else {
			UIApplication.mImageLoader.displayImage(info.getImg_url(), holder.imageView, ImageLoaderOption.getDefaultOption());
		}
		holder.itemView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The position is read at click time rather than captured at bind time, so it
				// follows later inserts and removals. A holder that has left the adapter reports a
				// negative position, and the bounds check drops the tap.
				int index = holder.getAdapterPosition();
				if (index < 0 || index >= pictures.size()) return;
				if (pictures.get(index).getFirst()) {
					context.startActivity(new Intent(context, ImageDirectoryActivity.class));
				} else {
					openScan(index);
				}
			}
		});
	}

	private void openScan(int index) {
		ArrayList<String> urls = new ArrayList<String>();
		ArrayList<String> ids = new ArrayList<String>();
		// Holds the tapped picture's index within urls, not within pictures: with [first, A, B, C]
		// and index 2, urls becomes [A, B, C] and start is 1.
		int start = 0;
		for (int i = 0; i < pictures.size(); i++) {
			UserPicInfo info = pictures.get(i);
			if (info.getFirst()) continue;
			// Set before the add, so it equals the index the tapped URL is about to take; ids is
			// filled in the same order, so both lists line up.
			if (i == index) start = urls.size();
			urls.add(info.getImg_url());
			ids.add(info.getImg_id());
		}
		Intent intent = new Intent(context, ImagesScanActivity.class);
		intent.putExtra("image_urls", urls);
		intent.putExtra("image_ids", ids);
		intent.putExtra("uid", type);
		intent.putExtra("image_index", start);
		context.startActivity(intent);
	}

	@Override
	public int getItemCount() {
		return pictures == null ? 0 : pictures.size();
	}

	static class PictureHolder extends RecyclerView.ViewHolder {
		ImageView imageView;

		PictureHolder(View itemView) {
			super(itemView);
			imageView = (ImageView) itemView.findViewById(R.id.picture_image);
		}
	}
}
