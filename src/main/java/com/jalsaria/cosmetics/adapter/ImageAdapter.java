/*
 * Shows a list of images, each given as a string list of url, caption, width and height. Every
 * image takes the screen width and keeps its aspect ratio. onBindViewHolder reads only the entries
 * that exist, using null or 0 for missing ones. Without a usable size it falls back to
 * wrap_content height.
 */
package com.jalsaria.cosmetics.adapter;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalsaria.cosmetics.R;
import com.jalsaria.cosmetics.UIApplication;
import com.jalsaria.cosmetics.util.PhoneValidator;
import com.jalsaria.cosmetics.util.ViewFinder;
import com.jalsaria.image.util.ImageLoader2;

import java.util.List;

/**
 * 课程图片列表: 每项 [地址, 说明, 宽, 高], 图片按屏宽等比显示, 说明在下方
 */
public class ImageAdapter extends RecyclerView.Adapter<ImageAdapter.ImageHolder> {

	private Activity activity;
	private List<List<String>> images;

	public ImageAdapter(Activity activity, List<List<String>> images) {
		this.activity = activity;
		this.images = images;
	}

	@Override
	public ImageHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		View view = LayoutInflater.from(activity).inflate(R.layout.item_image, parent, false);
		return new ImageHolder(view);
	}

	@Override
	public void onBindViewHolder(ImageHolder holder, int position) {
		List<String> image = images.get(position);
		// Entries are optional by position, so a one-element list supplies only the url.
		String url = image.size() > 0 ? image.get(0) : null;
		String text = image.size() > 1 ? image.get(1) : null;
		int width = image.size() > 2 ? PhoneValidator.parseInt(image.get(2)) : 0;
		int height = image.size() > 3 ? PhoneValidator.parseInt(image.get(3)) : 0;
		ViewGroup.LayoutParams params = holder.image.getLayoutParams();
		// Height is screenWidth * height / width, multiplied before dividing in integers. A 1080
		// screen with an 800x600 image gives 810.
		if (width > 0 && height > 0 && UIApplication.screenWidth > 0) {
			params.height = UIApplication.screenWidth * height / width;
		} else {
			params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
		}
		// Height is set in both branches, so a recycled holder never keeps the previous row's
		// height.
		holder.image.setLayoutParams(params);
		ImageLoader2.display(activity, url, "!appimage", holder.image);
		// The caption view is hidden when the text is null or empty.
		if (TextUtils.isEmpty(text)) {
			holder.text.setVisibility(View.GONE);
		} else {
			holder.text.setVisibility(View.VISIBLE);
			holder.text.setText(text);
		}
	}

	@Override
	public int getItemCount() {
		return images.size();
	}

	static class ImageHolder extends RecyclerView.ViewHolder {
		ImageView image;
		TextView text;

		ImageHolder(View view) {
			super(view);
			image = (ImageView) ViewFinder.find(view, R.id.image_view);
			text = (TextView) ViewFinder.find(view, R.id.image_text);
		}
	}
}
