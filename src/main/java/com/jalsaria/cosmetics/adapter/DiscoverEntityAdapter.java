/*
 * Drives one RecyclerView mixing title, rank, hot-video, popular-user and image rows built from a
 * single DiscoverEntity list, plus a loading footer placed after the last entity. getItemViewType
 * picks each row's type from which entity fields are filled, onCreateViewHolder inflates the
 * matching holder, and onBindViewHolder passes the entity to a bind method per type. Under a
 * GridLayoutManager, a span lookup gives image rows one column each and every other row the full
 * width. The footer is one LoadingFooter view owned by the adapter, whose state callers change
 * through the setFooter methods.
 */
package com.jalsaria.cosmetics.adapter;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cyletix.recyclerview.LoadingFooter;
import com.jalsaria.cosmetics.R;
import com.jalsaria.cosmetics.UIApplication;
import com.jalsaria.cosmetics.discover.DiscoverVstarRankActivity;
import com.jalsaria.cosmetics.entity.CourseBean;
import com.jalsaria.cosmetics.entity.DiscoverEntity;
import com.jalsaria.cosmetics.entity.DiscoverImageBean;
import com.jalsaria.cosmetics.entity.SquareVstarInfo;
import com.jalsaria.cosmetics.user.infos.ImagesScanActivity;
import com.jalsaria.cosmetics.user.infos.UserInfoActivity;
import com.jalsaria.cosmetics.util.ViewFinder;
import com.jalsaria.cosmetics.vedio.CosmeticPlayActivity;
import com.jalsaria.image.util.ImageLoader;
import com.jalsaria.image.util.ImageLoader2;

import java.util.ArrayList;
import java.util.List;

/**
 * 发现-主播页: 标题、人气榜/收益榜、热门视频、达人推荐, 然后是三列的图片, 最后一行是加载更多.
 * 图片一格占一列, 其它行占满一行.
 */
public class DiscoverEntityAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

	/**
	 * These ids are what onCreateViewHolder switches on; TYPE_TITLE is also the fallback for any
	 * entity that fits no other type.
	 */
	private static final int TYPE_TITLE = 0;
	private static final int TYPE_RANK = 1;
	private static final int TYPE_HOT = 2;
	private static final int TYPE_POPULAR = 3;
	private static final int TYPE_IMAGE = 4;
	private static final int TYPE_FOOTER = 5;

	/** 榜单行最多显示的头像数 */
	private static final int RANK_AVATARS = 3;

	private final Activity activity;
	private final List<DiscoverEntity> entities;
	/**
	 * Created once in the constructor and reused by every footer holder, so its state survives
	 * rebinding.
	 */
	private final LoadingFooter loadingFooter;

	public DiscoverEntityAdapter(Activity activity, List<DiscoverEntity> entities) {
		this.activity = activity;
		this.entities = entities;
		loadingFooter = new LoadingFooter(activity);
		// RecyclerView layout params let the view sit directly as a list item, full width and as
		// tall as its content.
		loadingFooter.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
	}

	public LoadingFooter getLoadingFooter() {
		return loadingFooter;
	}

	public void setFooterState(LoadingFooter.State state) {
		loadingFooter.setState(state);
	}

	/** 网络错误时点击加载更多行重试 */
	public void setFooterState(LoadingFooter.State state, View.OnClickListener retryListener) {
		loadingFooter.setState(state);
		loadingFooter.setOnClickListener(retryListener);
	}

	public void setFooterEnd() {
		loadingFooter.setState(LoadingFooter.State.TheEnd);
	}

	public void notifyDataChanged() {
		notifyDataSetChanged();
	}

	@Override
	public int getItemCount() {
		// One extra position holds the footer, so an empty list still has one row.
		return entities.size() + 1;
	}

	@Override
	public int getItemViewType(int position) {
		// The footer position is checked first, since entities has no element there.
		if (position == entities.size()) {
			return TYPE_FOOTER;
		}
		DiscoverEntity entity = entities.get(position);
		// Checks run in a fixed order, so an entity with both an image and a rank title becomes an
		// image row, and an empty hot-video or popular list falls through to the next check.
		if (entity.getImage() != null) {
			return TYPE_IMAGE;
		} else if (!TextUtils.isEmpty(entity.getRankTitle())) {
			return TYPE_RANK;
		} else if (entity.getHot_video() != null && !entity.getHot_video().isEmpty()) {
			return TYPE_HOT;
		} else if (entity.getPopulars() != null && !entity.getPopulars().isEmpty()) {
			return TYPE_POPULAR;
		}
		return TYPE_TITLE;
	}

	@Override
	public void onAttachedToRecyclerView(RecyclerView recyclerView) {
		super.onAttachedToRecyclerView(recyclerView);
		RecyclerView.LayoutManager manager = recyclerView.getLayoutManager();
		// With any other layout manager no span lookup is set.
		if (manager instanceof GridLayoutManager) {
			final GridLayoutManager gridManager = (GridLayoutManager) manager;
			gridManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
				@Override
				public int getSpanSize(int position) {
					// E.g. with a span count of 3, images fill three to a row while title, rank,
					// row and footer items take all three spans.
					return getItemViewType(position) == TYPE_IMAGE ? 1 : gridManager.getSpanCount();
				}
			});
		}
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		LayoutInflater inflater = LayoutInflater.from(activity);
		switch (viewType) {
			case TYPE_RANK:
				return new DiscoverRankHolder(inflater.inflate(R.layout.item_discover_rank, parent, false));
			case TYPE_HOT:
			case TYPE_POPULAR:
				return new DiscoverRowHolder(inflater.inflate(R.layout.item_discover_row, parent, false));
			case TYPE_IMAGE:
				DiscoverImageHolder imageHolder = new DiscoverImageHolder(inflater.inflate(R.layout.item_discover_image, parent, false));
				// 一格的宽度: 列表宽度的三分之一(还没量过时用屏幕宽度)
				int width = (parent.getWidth() > 0 ? parent.getWidth() : UIApplication.screenWidth) / 3;
				// Setting the height to that width keeps each grid cell about square; e.g. a
				// 1080-pixel-wide list gives 360-pixel-high cells, with any remainder dropped by
				// integer division.
				imageHolder.itemView.getLayoutParams().height = width;
				return imageHolder;
			case TYPE_FOOTER:
				// The single footer view may still be attached to a parent from an earlier holder;
				// an Android view can have only one parent, so it is detached before being wrapped
				// again.
				if (loadingFooter.getParent() != null) {
					((ViewGroup) loadingFooter.getParent()).removeView(loadingFooter);
				}
				return new DiscoverFooterHolder(loadingFooter);
			default:
				return new DiscoverTitleHolder(inflater.inflate(R.layout.item_discover_title, parent, false));
		}
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		// Returning first avoids entities.get on the footer position, which is one past the list.
		if (holder instanceof DiscoverFooterHolder) {
			return;
		}
		DiscoverEntity entity = entities.get(position);
		if (holder instanceof DiscoverTitleHolder) {
			((DiscoverTitleHolder) holder).title.setText(entity.getTitle());
		} else if (holder instanceof DiscoverRankHolder) {
			bindRank((DiscoverRankHolder) holder, entity);
		} else if (holder instanceof DiscoverImageHolder) {
			bindImage((DiscoverImageHolder) holder, entity.getImage());
		} else if (getItemViewType(position) == TYPE_HOT) {
			bindHotVideos((DiscoverRowHolder) holder, entity.getHot_video());
		} else {
			bindPopulars((DiscoverRowHolder) holder, entity.getPopulars());
		}
	}

	/**
	 * 人气榜(icon_fx_yrq)打开 rank_type 1, 收益榜打开 rank_type 2.
	 */
	private void bindRank(DiscoverRankHolder holder, DiscoverEntity entity) {
		holder.icon.setImageResource(entity.getIcon());
		holder.title.setText(entity.getRankTitle());
		// The divider is hidden under the rank row flagged as last.
		holder.line.setVisibility(entity.isLastRank() ? View.GONE : View.VISIBLE);
		// Old avatars are removed first because a recycled holder keeps the ones added for a
		// previous entity.
		holder.avatars.removeAllViews();
		List<SquareVstarInfo> ranks = entity.getRanks();
		// At most RANK_AVATARS avatars are added; e.g. five ranked users show three, and a null
		// list shows none.
		int count = ranks == null ? 0 : Math.min(ranks.size(), RANK_AVATARS);
		for (int i = 0; i < count; i++) {
			View child = LayoutInflater.from(activity).inflate(R.layout.item_discover_rank_avatar, holder.avatars, false);
			ImageView avatar = (ImageView) ViewFinder.find(child, R.id.rank_avatar);
			ImageLoader2.display(activity, ranks.get(i).getAvatar(), "!appavatar", avatar);
			holder.avatars.addView(child);
		}
		final String rankType = entity.getIcon() == R.drawable.icon_fx_yrq ? "1" : "2";
		holder.itemView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(activity, DiscoverVstarRankActivity.class);
				intent.putExtra("rank_type", rankType);
				activity.startActivity(intent);
			}
		});
	}

	private void bindHotVideos(DiscoverRowHolder holder, List<CourseBean> courses) {
		// The title is made visible here because bindPopulars hides it and a holder can be reused
		// between the two types.
		holder.title.setVisibility(View.VISIBLE);
		holder.title.setText(activity.getResources().getString(R.string.hot_videos));
		holder.container.removeAllViews();
		// The list is non-null and non-empty here, since TYPE_HOT is returned only for such a
		// hot_video list; the container is emptied first so a recycled holder shows only this
		// entity's videos.
		for (final CourseBean course : courses) {
			View child = LayoutInflater.from(activity).inflate(R.layout.item_discover_hot_video, holder.container, false);
			ImageView cover = (ImageView) ViewFinder.find(child, R.id.hot_cover);
			TextView name = (TextView) ViewFinder.find(child, R.id.hot_name);
			ImageLoader.getInstance().getLoader().displayImage(activity, course.getCourse_cover(), cover, 0);
			name.setText(course.getCourse_title());
			child.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(activity, CosmeticPlayActivity.class);
					intent.putExtra("intent_course_id", course.getCourse_id());
					activity.startActivity(intent);
				}
			});
			holder.container.addView(child);
		}
	}

	private void bindPopulars(DiscoverRowHolder holder, List<SquareVstarInfo> populars) {
		// Popular rows show no title; the same container clearing applies, as the holder may come
		// from a hot-video row.
		holder.title.setVisibility(View.GONE);
		holder.container.removeAllViews();
		for (final SquareVstarInfo star : populars) {
			View child = LayoutInflater.from(activity).inflate(R.layout.item_discover_popular_user, holder.container, false);
			ImageView avatar = (ImageView) ViewFinder.find(child, R.id.popular_avatar);
			TextView name = (TextView) ViewFinder.find(child, R.id.popular_name);
			ImageLoader2.display(activity, star.getAvatar(), "!appavatar", avatar);
			name.setText(star.getNickname());
			child.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(activity, UserInfoActivity.class);
					intent.putExtra("uid", star.getUid());
					activity.startActivity(intent);
				}
			});
			holder.container.addView(child);
		}
	}

	/**
	 * 点击后从这张开始浏览已加载的全部图片.
	 */
	private void bindImage(DiscoverImageHolder holder, final DiscoverImageBean image) {
		ImageLoader.getInstance().getLoader().displayImage(activity, image.getImg_url(), holder.image, 0);
		holder.itemView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// URLs and the start index are collected at click time from the current entities,
				// so images appended after this row was bound are included.
				ArrayList<String> urls = new ArrayList<>();
				int index = 0;
				for (DiscoverEntity entity : entities) {
					if (entity.getImage() != null) {
						// The match is by reference, so the index counts image entities only; e.g.
						// if the images are the fifth, sixth and seventh entities, tapping the
						// seventh gives index 2, and a bean no longer in the list leaves index at
						// 0.
						if (entity.getImage() == image) {
							index = urls.size();
						}
						urls.add(entity.getImage().getImg_url());
					}
				}
				Intent intent = new Intent(activity, ImagesScanActivity.class);
				intent.putStringArrayListExtra("image_urls", urls);
				intent.putExtra("image_index", index);
				activity.startActivity(intent);
			}
		});
	}

	static class DiscoverTitleHolder extends RecyclerView.ViewHolder {
		TextView title;

		DiscoverTitleHolder(View itemView) {
			super(itemView);
			title = (TextView) ViewFinder.find(itemView, R.id.discover_title);
		}
	}

	static class DiscoverRankHolder extends RecyclerView.ViewHolder {
		ImageView icon;
		TextView title;
		LinearLayout avatars;
		View line;

		DiscoverRankHolder(View itemView) {
			super(itemView);
			icon = (ImageView) ViewFinder.find(itemView, R.id.rank_icon);
			title = (TextView) ViewFinder.find(itemView, R.id.rank_title);
			avatars = (LinearLayout) ViewFinder.find(itemView, R.id.rank_avatars);
			line = ViewFinder.find(itemView, R.id.rank_line);
		}
	}

	/** 热门视频和达人推荐: 一个标题加一排横向的项 */
	static class DiscoverRowHolder extends RecyclerView.ViewHolder {
		TextView title;
		LinearLayout container;

		DiscoverRowHolder(View itemView) {
			super(itemView);
			title = (TextView) ViewFinder.find(itemView, R.id.row_title);
			container = (LinearLayout) ViewFinder.find(itemView, R.id.row_container);
		}
	}

	static class DiscoverImageHolder extends RecyclerView.ViewHolder {
		ImageView image;

		DiscoverImageHolder(View itemView) {
			super(itemView);
			image = (ImageView) ViewFinder.find(itemView, R.id.discover_image);
		}
	}

	/**
	 * Binds nothing; the shared LoadingFooter is its whole view.
	 */
	static class DiscoverFooterHolder extends RecyclerView.ViewHolder {
		DiscoverFooterHolder(View itemView) {
			super(itemView);
		}
	}
}
