/*
 * Shows the live page as a RecyclerView list of OnlineReplayBean items in four view types. An item
 * with a star list becomes a row of user cells. An item without a live_id is a "more" row when
 * show_type is 4 and a section header otherwise. Any other item with a live_id is a live card. A
 * live card's status picks its label, count and player mode: "3" is a replay, "2" is live now, and
 * anything else is a preview with a start time. Tapping a card opens the live player, a star cell
 * opens that user's profile, and the "more" row calls back into the fragment given to
 * setRefreshListener.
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
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalsaria.cosmetics.R;
import com.jalsaria.cosmetics.entity.OnlineReplayBean;
import com.jalsaria.cosmetics.entity.OnlineStarBean;
import com.jalsaria.cosmetics.live.LivePhonePlayActivity;
import com.jalsaria.cosmetics.user.infos.UserInfoActivity;
import com.jalsaria.cosmetics.util.ViewFinder;
import com.jalsaria.cosmetics.vedio.OnlineMainFragment;
import com.jalsaria.image.util.ImageLoader2;

import java.util.List;

/**
 * 直播页列表. 页面自己加的行没有 live_id: show_type 5 为分区标题, 4 为"更多直播", 带 star 的一行放达人;
 * 服务器的行是直播(show_type 2, 进入直播)和回放(show_type 3, 进入回放).
 */
public class ReplayAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

	private static final int TYPE_LIVE = 0;
	private static final int TYPE_HEADER = 1;
	private static final int TYPE_MORE = 2;
	private static final int TYPE_STAR = 3;

	private Activity activity;
	private List<OnlineReplayBean> items;
	/**
	 * Null until setRefreshListener is called; taps on the "more" row do nothing while it is null.
	 */
	private OnlineMainFragment refreshListener;

	public ReplayAdapter(Activity activity, List<OnlineReplayBean> items) {
		this.activity = activity;
		this.items = items;
	}

	/** "更多直播"交给页面加载下一页直播 */
	public void setRefreshListener(OnlineMainFragment refreshListener) {
		this.refreshListener = refreshListener;
	}

	@Override
	public int getItemViewType(int position) {
		OnlineReplayBean item = items.get(position);
		// Checked first, so an item carrying a star list is a star row whatever its live_id or
		// show_type.
		if (item.getStar() != null) {
			return TYPE_STAR;
		}
		if (TextUtils.isEmpty(item.getLive_id())) {
			// Only show_type 4 selects the "more" row; every other value, 5 included, gives a
			// header.
			return item.getShow_type() == 4 ? TYPE_MORE : TYPE_HEADER;
		}
		return TYPE_LIVE;
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		LayoutInflater inflater = LayoutInflater.from(activity);
		switch (viewType) {
		case TYPE_HEADER:
			View headerView = inflater.inflate(R.layout.item_online_header, parent, false);
			return new OnlineHeaderHolder(headerView);
		case TYPE_MORE:
			View moreView = inflater.inflate(R.layout.item_online_more, parent, false);
			return new OnlineMoreHolder(moreView);
		case TYPE_STAR:
			View starView = inflater.inflate(R.layout.item_online_star, parent, false);
			return new OnlineStarHolder(starView);
		default:
			View liveView = inflater.inflate(R.layout.item_online_live, parent, false);
			return new OnlineLiveHolder(liveView);
		}
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		final OnlineReplayBean item = items.get(position);
		if (holder instanceof OnlineHeaderHolder) {
			OnlineHeaderHolder header = (OnlineHeaderHolder) holder;
			header.title.setText(item.getLive_title());
			// A zero icon means none. The drawable is cleared so a reused header does not keep the
			// previous icon.
			if (item.getIcon() != 0) {
				header.icon.setImageResource(item.getIcon());
			} else {
				header.icon.setImageDrawable(null);
			}
		} else if (holder instanceof OnlineMoreHolder) {
			((OnlineMoreHolder) holder).text.setText("查看更多直播");
			holder.itemView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (refreshListener != null) {
						refreshListener.createFooterListener();
					}
				}
			});
		} else if (holder instanceof OnlineStarHolder) {
			bindStars((OnlineStarHolder) holder, item.getStar());
		} else if (holder instanceof OnlineLiveHolder) {
			OnlineLiveHolder live = (OnlineLiveHolder) holder;
			// The status also decides the player mode at click time: a replay sends live_type 1,
			// and anything else, a preview included, sends 2.
			final boolean isReplay = "3".equals(item.getStatus());
			live.title.setText(item.getLive_title());
			live.nickname.setText(item.getNickname());
			if (isReplay) {
				live.state.setText("回放");
				live.count.setText(item.getView_count() + "人看过");
			} else if ("2".equals(item.getStatus())) {
				live.state.setText("直播中");
				live.count.setText(item.getOnline_user_num() + "人在看");
			} else {
				live.state.setText("预告");
				// A non-empty start time is formatted with the pattern MM-dd HH:mm; an empty one
				// leaves the count blank.
				live.count.setText(TextUtils.isEmpty(item.getStart_time()) ? ""
						: com.jalsaria.cosmetics.util.Dateutil.parseTimeByFormat("MM-dd HH:mm", item.getStart_time()));
			}
			ImageLoader2.display(activity, item.getLive_cover(), "!appcover", live.cover);
			ImageLoader2.displayCircleImageView(activity, item.getAvatar(), "!appavatar", live.avatar);
			holder.itemView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(activity, LivePhonePlayActivity.class);
					intent.putExtra("live_id", item.getLive_id());
					intent.putExtra("live_type", isReplay ? 1 : 2);
					activity.startActivity(intent);
				}
			});
		}
	}

	private void bindStars(OnlineStarHolder holder, List<OnlineStarBean> stars) {
		// Cells are rebuilt from scratch on every bind because the holder may come from a row with
		// a different star list. With three stars, the layout ends up holding exactly three cells.
		holder.starLayout.removeAllViews();
		LayoutInflater inflater = LayoutInflater.from(activity);
		// The star list is non-null here, since getItemViewType chooses this type only when
		// getStar is non-null.
		for (final OnlineStarBean star : stars) {
			// Inflated with the star layout as parent but not attached, so the cell gets that
			// parent's layout params and is added explicitly at the end of the loop.
			View cellView = inflater.inflate(R.layout.item_online_star_cell, holder.starLayout, false);
			ImageView avatar = (ImageView) ViewFinder.find(cellView, R.id.star_avatar);
			TextView name = (TextView) ViewFinder.find(cellView, R.id.star_name);
			name.setText(star.getNickname());
			ImageLoader2.displayCircleImageView(activity, star.getAvatar(), "!appavatar", avatar);
			cellView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(activity, UserInfoActivity.class);
					intent.putExtra("uid", star.getUid());
					activity.startActivity(intent);
				}
			});
			holder.starLayout.addView(cellView);
		}
	}

	@Override
	public int getItemCount() {
		return items.size();
	}

	static class OnlineHeaderHolder extends RecyclerView.ViewHolder {
		ImageView icon;
		TextView title;

		OnlineHeaderHolder(View headerView) {
			super(headerView);
			icon = (ImageView) ViewFinder.find(headerView, R.id.header_icon);
			title = (TextView) ViewFinder.find(headerView, R.id.header_title);
		}
	}

	static class OnlineMoreHolder extends RecyclerView.ViewHolder {
		TextView text;

		OnlineMoreHolder(View moreView) {
			super(moreView);
			text = (TextView) ViewFinder.find(moreView, R.id.more_text);
		}
	}

	static class OnlineStarHolder extends RecyclerView.ViewHolder {
		LinearLayout starLayout;

		OnlineStarHolder(View starView) {
			super(starView);
			starLayout = (LinearLayout) ViewFinder.find(starView, R.id.star_layout);
		}
	}

	static class OnlineLiveHolder extends RecyclerView.ViewHolder {
		ImageView cover, avatar;
		TextView title, nickname, state, count;

		OnlineLiveHolder(View liveView) {
			super(liveView);
			cover = (ImageView) ViewFinder.find(liveView, R.id.live_cover);
			avatar = (ImageView) ViewFinder.find(liveView, R.id.live_avatar);
			title = (TextView) ViewFinder.find(liveView, R.id.live_title);
			nickname = (TextView) ViewFinder.find(liveView, R.id.live_nickname);
			state = (TextView) ViewFinder.find(liveView, R.id.live_state);
			count = (TextView) ViewFinder.find(liveView, R.id.live_count);
		}
	}
}
