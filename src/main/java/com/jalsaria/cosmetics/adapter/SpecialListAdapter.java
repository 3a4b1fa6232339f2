/*
 * Shows a list of topics, each as its image with the title wrapped in # marks, and opens the
 * topic's detail screen on click. Images go through the app-wide UIApplication.mImageLoader, using
 * the topic display option built from the activity.
 */
package com.jalsaria.cosmetics.adapter;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalsaria.cosmetics.R;
import com.jalsaria.cosmetics.UIApplication;
import com.jalsaria.cosmetics.discover.SpecialInfoActivity;
import com.jalsaria.cosmetics.entity.SpecialEntity;
import com.jalsaria.cosmetics.util.ViewFinder;
import com.jalsaria.image.util.ImageLoaderOption;

import java.util.List;

/**
 * 专题列表(SpecialAdapter 的 RecyclerView 版): 专题图上写着"#标题#", 点击打开专题详情.
 */
public class SpecialListAdapter extends RecyclerView.Adapter<SpecialListAdapter.SpecialListHolder> {

	private final Activity activity;
	private final List<SpecialEntity> items;

	public SpecialListAdapter(Activity activity, List<SpecialEntity> items) {
		this.activity = activity;
		this.items = items;
	}

	@Override
	public int getItemCount() {
		return items.size();
	}

	@Override
	public SpecialListHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		return new SpecialListHolder(LayoutInflater.from(activity).inflate(R.layout.item_special, parent, false));
	}

	@Override
	public void onBindViewHolder(SpecialListHolder holder, int position) {
		final SpecialEntity special = items.get(position);
		// For example, the title "Summer" is shown as "#Summer#".
		holder.title.setText("#" + special.getTopic_title() + "#");
		UIApplication.mImageLoader.displayImage(special.getTopic_img(), holder.image,
				ImageLoaderOption.getSpecialOption(activity));
		// The listener is replaced on every bind and captures the final special. A recycled row
		// therefore opens the topic it now shows, passing that topic's id as special_id.
		holder.itemView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(activity, SpecialInfoActivity.class);
				intent.putExtra("special_id", special.getTopic_id());
				activity.startActivity(intent);
			}
		});
	}

	static class SpecialListHolder extends RecyclerView.ViewHolder {
		ImageView image;
		TextView title;

		SpecialListHolder(View itemView) {
			super(itemView);
			image = (ImageView) ViewFinder.find(itemView, R.id.special_list_image);
			title = (TextView) ViewFinder.find(itemView, R.id.special_list_title);
		}
	}
}
