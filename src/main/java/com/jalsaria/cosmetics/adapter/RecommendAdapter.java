/*
 * Shows a mixed RecyclerView list of recommendation items in four view types chosen per item. top
 * 1 is a section head, top 2 an end marker, an item whose follow has a non-empty live_id is a
 * replay, and anything else is a course. Course rows open the course player with the course id.
 * Replay rows open the live player with the live id and live_type 1. Head rows get a fixed title
 * and end rows bind nothing, so those items need no follow.
 */
package com.jalsaria.cosmetics.adapter;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalsaria.cosmetics.R;
import com.jalsaria.cosmetics.entity.OnlineReplayBean;
import com.jalsaria.cosmetics.entity.VedioRecommendBean;
import com.jalsaria.cosmetics.live.LivePhonePlayActivity;
import com.jalsaria.cosmetics.util.ViewFinder;
import com.jalsaria.cosmetics.vedio.CosmeticPlayActivity;
import com.jalsaria.image.util.ImageLoader2;

import java.util.List;

/**
 * 推荐列表: top 1/2 为回放区的头和尾, 其余行的 follow 是一条回放(有 live_id)或一门课程.
 * 回放进入直播播放页(回放), 课程进入播放页.
 */
public class RecommendAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

	/**
	 * View type constants returned by getItemViewType and switched on in onCreateViewHolder; they
	 * only need to be distinct.
	 */
	private static final int TYPE_COURSE = 0;
	private static final int TYPE_REPLAY = 1;
	private static final int TYPE_HEAD = 2;
	private static final int TYPE_END = 3;

	private Activity activity;
	private RecyclerView recyclerView;
	private List<VedioRecommendBean> items;

	public RecommendAdapter(Activity activity, RecyclerView recyclerView, List<VedioRecommendBean> items) {
		this.activity = activity;
		this.recyclerView = recyclerView;
		this.items = items;
	}

	@Override
	public int getItemViewType(int position) {
		VedioRecommendBean item = items.get(position);
		// top is tested before follow, so an item with top 1 or 2 becomes a head or end row even
		// if it also carries a live id.
		if (item.getTop() == 1) {
			return TYPE_HEAD;
		}
		if (item.getTop() == 2) {
			return TYPE_END;
		}
		// A null follow, or one with an empty live_id, falls through to the course type.
		if (item.getFollow() != null && !TextUtils.isEmpty(item.getFollow().getLive_id())) {
			return TYPE_REPLAY;
		}
		return TYPE_COURSE;
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		LayoutInflater inflater = LayoutInflater.from(activity);
		switch (viewType) {
		case TYPE_HEAD:
			View headView = inflater.inflate(R.layout.item_recommend_head, parent, false);
			return new RecommendHeadHolder(headView);
		case TYPE_END:
			View endView = inflater.inflate(R.layout.item_recommend_end, parent, false);
			return new RecommendMarkHolder(endView);
		case TYPE_REPLAY:
			View replayView = inflater.inflate(R.layout.item_recommend_replay, parent, false);
			return new RecommendReplayHolder(replayView);
		// Covers TYPE_COURSE and any other value.
		default:
			View courseView = inflater.inflate(R.layout.item_recommend_course, parent, false);
			return new RecommendCourseHolder(courseView);
		}
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		// May be null for head and end items. The course branch checks for null. The replay branch
		// relies on getItemViewType choosing that type only when follow is non-null.
		final OnlineReplayBean follow = items.get(position).getFollow();
		if (holder instanceof RecommendHeadHolder) {
			((RecommendHeadHolder) holder).title.setText("精彩回放");
		}
		if (holder instanceof RecommendCourseHolder && follow != null) {
			RecommendCourseHolder course = (RecommendCourseHolder) holder;
			course.title.setText(follow.getCourse_title());
			course.nickname.setText(follow.getNickname());
			course.seeCount.setText(follow.getSee_count());
			course.videoTime.setText(follow.getVideo_time());
			ImageLoader2.display(activity, follow.getCourse_cover(), "!appcover", course.cover);
			ImageLoader2.displayCircleImageView(activity, follow.getAvatar(), "!appavatar", course.avatar);
			// The listener captures the follow from this bind, and each rebind replaces it with
			// one for the current item.
			holder.itemView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(activity, CosmeticPlayActivity.class);
					intent.putExtra("intent_course_id", follow.getCourse_id());
					activity.startActivity(intent);
				}
			});
		} else if (holder instanceof RecommendReplayHolder) {
			RecommendReplayHolder replay = (RecommendReplayHolder) holder;
			replay.title.setText(follow.getLive_title());
			replay.nickname.setText(follow.getNickname());
			replay.viewCount.setText(follow.getView_count());
			ImageLoader2.display(activity, follow.getLive_cover(), "!appcover", replay.cover);
			holder.itemView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(activity, LivePhonePlayActivity.class);
					intent.putExtra("live_id", follow.getLive_id());
					// A live_type of 1 is the same value ReplayAdapter sends for a replay; it
					// sends 2 for a stream that is live.
					intent.putExtra("live_type", 1);
					activity.startActivity(intent);
				}
			});
		}
	}

	@Override
	public int getItemCount() {
		return items.size();
	}

	/**
	 * Holder for the end marker, which has no views to bind.
	 */
	static class RecommendMarkHolder extends RecyclerView.ViewHolder {
		RecommendMarkHolder(View markView) {
			super(markView);
		}
	}

	static class RecommendHeadHolder extends RecyclerView.ViewHolder {
		TextView title;

		RecommendHeadHolder(View headView) {
			super(headView);
			title = (TextView) ViewFinder.find(headView, R.id.recommend_head_title);
		}
	}

	static class RecommendCourseHolder extends RecyclerView.ViewHolder {
		ImageView cover, avatar;
		TextView title, nickname, seeCount, videoTime;

		RecommendCourseHolder(View courseView) {
			super(courseView);
			cover = (ImageView) ViewFinder.find(courseView, R.id.course_cover);
			avatar = (ImageView) ViewFinder.find(courseView, R.id.course_avatar);
			title = (TextView) ViewFinder.find(courseView, R.id.course_title);
			nickname = (TextView) ViewFinder.find(courseView, R.id.course_nickname);
			seeCount = (TextView) ViewFinder.find(courseView, R.id.course_see_count);
			videoTime = (TextView) ViewFinder.find(courseView, R.id.course_video_time);
		}
	}

	static class RecommendReplayHolder extends RecyclerView.ViewHolder {
		ImageView cover;
		TextView title, nickname, viewCount;

		RecommendReplayHolder(View replayView) {
			super(replayView);
			cover = (ImageView) ViewFinder.find(replayView, R.id.replay_cover);
			title = (TextView) ViewFinder.find(replayView, R.id.replay_title);
			nickname = (TextView) ViewFinder.find(replayView, R.id.replay_nickname);
			viewCount = (TextView) ViewFinder.find(replayView, R.id.replay_view_count);
		}
	}
}
