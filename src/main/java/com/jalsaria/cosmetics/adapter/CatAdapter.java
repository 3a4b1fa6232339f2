/*
 * CatHolder looks up its three views once per inflated row. onBindViewHolder fills them and sets a
 * click that passes the tag name and tag_id to VedioTagActivity.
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
import com.jalsaria.cosmetics.entity.VedioCatEntity;
import com.jalsaria.cosmetics.util.ViewFinder;
import com.jalsaria.cosmetics.vedio.VedioTagActivity;
import com.jalsaria.image.util.ImageLoader2;

import java.util.List;

/**
 * 视频分类列表: 图标、名称和课程数, 点击打开该标签的课程列表
 */
public class CatAdapter extends RecyclerView.Adapter<CatAdapter.CatHolder> {

	private Activity activity;
	private List<VedioCatEntity> cats;

	public CatAdapter(Activity activity, List<VedioCatEntity> cats) {
		this.activity = activity;
		this.cats = cats;
	}

	@Override
	public CatHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		View view = LayoutInflater.from(activity).inflate(R.layout.item_cat, parent, false);
		return new CatHolder(view);
	}

	@Override
	public void onBindViewHolder(CatHolder holder, int position) {
		final VedioCatEntity cat = cats.get(position);
		holder.name.setText(cat.getName());
		// The count is shown exactly as the entity returns it.
		holder.count.setText(cat.getCourse_count());
		ImageLoader2.display(activity, cat.getIcon(), "!appicon", holder.icon);
		// The listener is set again on each bind, so a recycled row opens the category it
		// currently shows.
		holder.itemView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(activity, VedioTagActivity.class);
				intent.putExtra("tag_name", cat.getName());
				intent.putExtra("tag_id", cat.getTag_id());
				activity.startActivity(intent);
			}
		});
	}

	@Override
	public int getItemCount() {
		// cats must not be null; unlike the other adapters, there is no null check here.
		return cats.size();
	}

	static class CatHolder extends RecyclerView.ViewHolder {
		ImageView icon;
		TextView name, count;

		/**
		 * Views are found once here and reused on every bind of this holder.
		 */
		CatHolder(View view) {
			super(view);
			icon = (ImageView) ViewFinder.find(view, R.id.cat_icon);
			name = (TextView) ViewFinder.find(view, R.id.cat_name);
			count = (TextView) ViewFinder.find(view, R.id.cat_count);
		}
	}
}
