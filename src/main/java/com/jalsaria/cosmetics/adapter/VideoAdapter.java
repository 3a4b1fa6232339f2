/*
 * Shows a list of VedioBean items as RecyclerView rows. onCreateViewHolder inflates item_video,
 * and VideoHolder looks up its five views once. onBindViewHolder fills the title, nickname, view
 * count, cover and round avatar for the row's position, then sets a click that opens
 * CosmeticPlayActivity for that video. The adapter keeps the caller's list reference rather than a
 * copy of it, so the caller must notify the adapter after changing that list.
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
import com.jalsaria.cosmetics.entity.VedioBean;
import com.jalsaria.cosmetics.util.ViewFinder;
import com.jalsaria.cosmetics.vedio.CosmeticPlayActivity;
import com.jalsaria.image.util.ImageLoader2;

import java.util.List;

/**
 * 最新视频列表: 封面、标题、作者和观看数, 点击进入播放页
 */
public class VideoAdapter extends RecyclerView.Adapter<VideoAdapter.VideoHolder> {

	private Activity activity;
	private RecyclerView recyclerView;
	private List<VedioBean> videos;

	public VideoAdapter(Activity activity, RecyclerView recyclerView, List<VedioBean> videos) {
		this.activity = activity;
		this.recyclerView = recyclerView;
		this.videos = videos;
	}

	@Override
	public VideoHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		// Passing parent with false gives the view layout params from the RecyclerView while
		// leaving the RecyclerView to attach it itself.
		View view = LayoutInflater.from(activity).inflate(R.layout.item_video, parent, false);
		return new VideoHolder(view);
	}

	@Override
	public void onBindViewHolder(VideoHolder holder, int position) {
		final VedioBean video = videos.get(position);
		holder.title.setText(video.getCourse_title());
		holder.nickname.setText(video.getNickname());
		holder.seeCount.setText(video.getSee_count());
		ImageLoader2.display(activity, video.getCourse_cover(), "!appcover", holder.cover);
		ImageLoader2.displayCircleImageView(activity, video.getAvatar(), "!appavatar", holder.avatar);
		// A new listener is set on every bind and replaces the one left by the row's previous
		// item, so a recycled row always opens the video it now shows.
		holder.itemView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(activity, CosmeticPlayActivity.class);
				// The course id is carried to the play screen as the extra intent_course_id.
				intent.putExtra("intent_course_id", video.getCourse_id());
				activity.startActivity(intent);
			}
		});
	}

	@Override
	public int getItemCount() {
		return videos.size();
	}

	/**
	 * Holds the looked-up views so that each bind reuses them instead of searching the row's view
	 * tree again.
	 */
	static class VideoHolder extends RecyclerView.ViewHolder {
		ImageView cover, avatar;
		TextView title, nickname, seeCount;

		VideoHolder(View view) {
			super(view);
			cover = (ImageView) ViewFinder.find(view, R.id.video_cover);
			avatar = (ImageView) ViewFinder.find(view, R.id.video_avatar);
			title = (TextView) ViewFinder.find(view, R.id.video_title);
			nickname = (TextView) ViewFinder.find(view, R.id.video_nickname);
			seeCount = (TextView) ViewFinder.find(view, R.id.video_see_count);
		}
	}
}
