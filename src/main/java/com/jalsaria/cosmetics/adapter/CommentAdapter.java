/*
 * One list drives either a RecyclerView or a ListView. Each element's class and data type choose
 * between an image row and a comment row. getView reuses the RecyclerView holders through the
 * view's tag and calls onBindViewHolder, so both widgets share one binding path. Changes reported
 * through the RecyclerView side are forwarded to ListView observers by listObservable.
 * commentCount feeds both the empty text under the images and the heading above a comment.
 */
package com.jalsaria.cosmetics.adapter;

import android.content.Context;
import android.content.Intent;
import android.database.DataSetObservable;
import android.database.DataSetObserver;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.jalsaria.cosmetics.R;
import com.jalsaria.cosmetics.UIApplication;
import com.jalsaria.cosmetics.discover.DiscoverActiveInfoActivity;
import com.jalsaria.cosmetics.entity.ActiveImageEntity;
import com.jalsaria.cosmetics.entity.ActiveInfoEntity;
import com.jalsaria.cosmetics.entity.CosmeticComment;
import com.jalsaria.cosmetics.user.infos.ImagesScanActivity;
import com.jalsaria.cosmetics.user.infos.UserInfoActivity;
import com.jalsaria.cosmetics.util.Dateutil;
import com.jalsaria.cosmetics.util.ViewFinder;
import com.jalsaria.cosmetics.vedio.CosmeticPlayActivity;
import com.jalsaria.image.util.ImageLoaderOption;
import com.jalsaria.image.util.ImageUtils;
import com.rockerhieu.emojicon.EmojiconTextView;

import java.util.ArrayList;
import java.util.List;

/**
 * 评论列表, 两种用法:
 * 活动详情(RecyclerView): 先是活动的图片(带说明, 最后一张下面可显示"还没有评论"), 然后是评论;
 * 妆容评论(ListView, 旧的 CosmeticCommentActivity): 只有评论.
 * 所以它既是 RecyclerView.Adapter 又是 ListAdapter: notifyDataSetChanged 也会通知 ListView.
 */
public class CommentAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements ListAdapter {

	/**
	 * These values serve as both RecyclerView and ListView view types, so they must stay between 0
	 * and getViewTypeCount() - 1.
	 */
	private static final int TYPE_IMAGE = 0;
	private static final int TYPE_COMMENT = 1;

	private final Context context;
	/** 活动详情时是 ActiveInfoEntity, 妆容评论时是 CommentData */
	private final List<?> items;
	/** 参与人数(评论数) */
	private String commentCount;

	/**
	 * Holds only ListView observers; RecyclerView keeps its own separately.
	 */
	private final DataSetObservable listObservable = new DataSetObservable();

	/**
	 * @param items 活动详情的行(List&lt;ActiveInfoEntity&gt;)或妆容评论(List&lt;CommentData&gt;), 按元素类型显示
	 */
	public CommentAdapter(Context context, List<?> items) {
		this.context = context;
		this.items = items;
		// RecyclerView.Adapter 的 notifyDataSetChanged 不能覆写, 变化从这里转给 ListView
		registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
			@Override
			public void onChanged() {
				listObservable.notifyChanged();
			}

			@Override
			public void onItemRangeChanged(int positionStart, int itemCount) {
				listObservable.notifyChanged();
			}

			@Override
			public void onItemRangeInserted(int positionStart, int itemCount) {
				listObservable.notifyChanged();
			}

			@Override
			public void onItemRangeRemoved(int positionStart, int itemCount) {
				listObservable.notifyChanged();
			}
		});
	}

	/**
	 * Does not notify; the new text appears on the next bind.
	 */
	public void setCommentCount(String commentCount) {
		this.commentCount = commentCount;
	}

	public void notifyDataChanged() {
		notifyDataSetChanged();
	}

	private String joinedText() {
		// A null or empty count shows "0" followed by the people_join string.
		return (TextUtils.isEmpty(commentCount) ? "0" : commentCount) + context.getString(R.string.people_join);
	}

	// =====================================================================
	//                RecyclerView.Adapter
	// =====================================================================

	@Override
	public int getItemCount() {
		// items must not be null.
		return items.size();
	}

	@Override
	public int getItemViewType(int position) {
		Object item = items.get(position);
		// Non-image ActiveInfoEntity rows and CosmeticComment items both become comment rows.
		if (item instanceof ActiveInfoEntity && ((ActiveInfoEntity) item).getDataType() == ActiveInfoEntity.IMAGE_TYPE) {
			return TYPE_IMAGE;
		}
		return TYPE_COMMENT;
	}

	@Override
	public long getItemId(int position) {
		// Ids are positions, so an item's id changes when rows are inserted above it.
		return position;
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		LayoutInflater inflater = LayoutInflater.from(context);
		if (viewType == TYPE_IMAGE) {
			return new ActiveImageHolder(inflater.inflate(R.layout.item_active_image, parent, false));
		}
		return new ActiveCommentHolder(inflater.inflate(R.layout.item_active_comment, parent, false));
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		Object item = items.get(position);
		// Dispatch follows the holder class. An image holder only ever comes from an
		// ActiveInfoEntity with IMAGE_TYPE, so the cast holds.
		if (holder instanceof ActiveImageHolder) {
			bindImage((ActiveImageHolder) holder, (ActiveInfoEntity) item);
		} else if (item instanceof ActiveInfoEntity) {
			ActiveInfoEntity info = (ActiveInfoEntity) item;
			// In activity mode, the entity's getIsLastImage flag decides whether this comment
			// shows the people-joined heading.
			bindComment((ActiveCommentHolder) holder, info.getComment(), position, info.getIsLastImage());
		} else {
			// Any element that is neither type fails this cast with ClassCastException.
			bindComment((ActiveCommentHolder) holder, (CosmeticComment) item, position, false);
		}
	}

	/**
	 * 图片按原比例铺满宽度(两边留10dp). 有跳转的图片打开教程, 否则从这张开始浏览活动的全部图片.
	 */
	private void bindImage(ActiveImageHolder holder, ActiveInfoEntity info) {
		final ActiveImageEntity image = info.getImageEntity();
		if (TextUtils.isEmpty(image.getNote())) {
			holder.note.setVisibility(View.GONE);
		} else {
			holder.note.setVisibility(View.VISIBLE);
			holder.note.setText(image.getNote());
		}
		ViewGroup.LayoutParams params = holder.image.getLayoutParams();
		// The width is the screen minus 20dp, and the height keeps the picture's ratio. Example: a
		// 1000 px box for an 800 x 600 image gives 1000 * 600 / 800 = 750 px. A width of 0 or less
		// gives a square.
		params.width = UIApplication.screenWidth - dp(20);
		params.height = image.getWidth() > 0 ? params.width * image.getHeight() / image.getWidth() : params.width;
		holder.image.setLayoutParams(params);
		UIApplication.mImageLoader.displayImage(image.getUrl() + "!720.720", holder.image, ImageLoaderOption.getDefaultOption());
		// gap shows below the last image; empty shows only when the row's entity reports no
		// comments.
		holder.gap.setVisibility(info.isImageLast() ? View.VISIBLE : View.GONE);
		holder.empty.setVisibility(info.isEmptyComent() ? View.VISIBLE : View.GONE);
		holder.emptyText.setText(joinedText());
		holder.image.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A redirect is passed as the course id and returns before the gallery code runs.
				if (!TextUtils.isEmpty(image.getRedirect())) {
					Intent intent = new Intent(context, CosmeticPlayActivity.class);
					intent.putExtra("intent_course_id", image.getRedirect());
					context.startActivity(intent);
					return;
				}
				// index counts only rows that have an image. Example: for rows [image A, image B,
				// comment], tapping B gives index 1. Matching uses reference identity. Every row
				// is cast to ActiveInfoEntity, which holds in activity mode.
				ArrayList<String> urls = new ArrayList<>();
				int index = 0;
				for (Object row : items) {
					ActiveImageEntity rowImage = ((ActiveInfoEntity) row).getImageEntity();
					if (rowImage != null) {
						if (rowImage == image) {
							index = urls.size();
						}
						urls.add(rowImage.getUrl());
					}
				}
				showImages(urls, index);
			}
		});
	}

	/**
	 * showJoined: 第一页的第一条评论上面显示参与人数.
	 */
	private void bindComment(ActiveCommentHolder holder, final CosmeticComment comment, int position, boolean showJoined) {
		// The count text is set even when hidden, so a recycled row never shows a stale number.
		holder.joined.setVisibility(showJoined ? View.VISIBLE : View.GONE);
		holder.joinedText.setText(joinedText());
		UIApplication.mImageLoader.displayImage(ImageUtils.getImageUrl(comment.getFigure(), "!appsharesmall"), holder.avatar,
				ImageLoaderOption.getHeaderCircleOption());
		holder.name.setText(comment.getNickname());
		// The V badge shows only when is_teacher is exactly 1.
		holder.vstar.setVisibility(comment.getIs_teacher() == 1 ? View.VISIBLE : View.GONE);
		holder.floor.setText(comment.getComent_level() + context.getString(R.string.comment_level));
		holder.time.setText(Dateutil.changedShareTime(comment.getAdd_time()));
		holder.content.setText(comment.getComment_content());
		CosmeticComment parent = comment.getParent_comment();
		if (parent != null) {
			holder.parent.setVisibility(View.VISIBLE);
			holder.parentName.setText(parent.getNickname());
			holder.parentContent.setText(parent.getComment_content());
		} else {
			holder.parent.setVisibility(View.GONE);
		}
		final List<List<String>> pics = comment.getComment_pics();
		// Only the first picture is shown. Its entry is read as url at 0, width at 2 and height at
		// 3, so fewer than four fields hides the picture.
		if (pics != null && !pics.isEmpty() && pics.get(0).size() >= 4) {
			holder.picture.setVisibility(View.VISIBLE);
			ViewGroup.LayoutParams params = holder.picture.getLayoutParams();
			params.width = UIApplication.screenWidth - dp(20);
			int width = parseInt(pics.get(0).get(2));
			// A width that fails to parse becomes 0, which gives a square box.
			params.height = width > 0 ? params.width * parseInt(pics.get(0).get(3)) / width : params.width;
			holder.picture.setLayoutParams(params);
			UIApplication.mImageLoader.displayImage(pics.get(0).get(0) + "!720.720", holder.picture,
					ImageLoaderOption.getDefaultOption());
			holder.picture.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					ArrayList<String> urls = new ArrayList<>();
					urls.add(pics.get(0).get(0));
					showImages(urls, 0);
				}
			});
		} else {
			holder.picture.setVisibility(View.GONE);
		}
		// The divider is hidden under the last row of the whole list.
		holder.line.setVisibility(position == getItemCount() - 1 ? View.GONE : View.VISIBLE);
		holder.avatar.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, UserInfoActivity.class);
				intent.putExtra("uid", comment.getUid());
				context.startActivity(intent);
			}
		});
		holder.reply.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (context instanceof DiscoverActiveInfoActivity) {
					((DiscoverActiveInfoActivity) context).replyTo(comment);
				}
			}
		});
	}

	private void showImages(ArrayList<String> urls, int index) {
		Intent intent = new Intent(context, ImagesScanActivity.class);
		intent.putStringArrayListExtra("image_urls", urls);
		intent.putExtra("image_index", index);
		context.startActivity(intent);
	}

	private int dp(int value) {
		// Rounds to the nearest pixel: 10dp at density 2.75 gives 27.5 + 0.5, which is truncated
		// to 28.
		return (int) (value * context.getResources().getDisplayMetrics().density + 0.5f);
	}

	/**
	 * Both a non-numeric string and null make Integer.parseInt throw NumberFormatException, so
	 * both give 0.
	 */
	private static int parseInt(String value) {
		try {
			return Integer.parseInt(value);
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	// =====================================================================
	//                ListAdapter
	// =====================================================================

	@Override
	public int getCount() {
		return getItemCount();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		RecyclerView.ViewHolder holder;
		// ListView only hands back a convertView of the same view type, because getItemViewType
		// and getViewTypeCount are shared, so the tagged holder always matches the row being
		// bound.
		if (convertView == null) {
			holder = onCreateViewHolder(parent, getItemViewType(position));
			convertView = holder.itemView;
			convertView.setTag(holder);
		} else {
			holder = (RecyclerView.ViewHolder) convertView.getTag();
		}
		onBindViewHolder(holder, position);
		return convertView;
	}

	@Override
	public int getViewTypeCount() {
		// Two types, matching TYPE_IMAGE and TYPE_COMMENT.
		return 2;
	}

	@Override
	public boolean isEmpty() {
		return getItemCount() == 0;
	}

	@Override
	public boolean areAllItemsEnabled() {
		// Every row can be tapped in the ListView, including image rows.
		return true;
	}

	@Override
	public boolean isEnabled(int position) {
		return true;
	}

	@Override
	public void registerDataSetObserver(DataSetObserver observer) {
		// Observers added here are the ones listObservable notifies when the RecyclerView side
		// reports a change.
		listObservable.registerObserver(observer);
	}

	@Override
	public void unregisterDataSetObserver(DataSetObserver observer) {
		listObservable.unregisterObserver(observer);
	}

	// =====================================================================
	//                ViewHolder
	// =====================================================================

	static class ActiveImageHolder extends RecyclerView.ViewHolder {
		ImageView image;
		TextView note;
		View gap;
		LinearLayout empty;
		TextView emptyText;

		/**
		 * Looks up the image, note, gap and empty-state views once per inflated image row.
		 */
		ActiveImageHolder(View itemView) {
			super(itemView);
			image = (ImageView) ViewFinder.find(itemView, R.id.active_image);
			note = (TextView) ViewFinder.find(itemView, R.id.active_image_note);
			gap = ViewFinder.find(itemView, R.id.active_image_gap);
			empty = (LinearLayout) ViewFinder.find(itemView, R.id.active_empty_layout);
			emptyText = (TextView) ViewFinder.find(itemView, R.id.active_empty_text);
		}
	}

	/**
	 * Caches every view of a comment row, including the quoted parent block, the picture, the
	 * reply button and the divider, so that binding does no lookups.
	 */
	static class ActiveCommentHolder extends RecyclerView.ViewHolder {
		LinearLayout joined;
		TextView joinedText;
		ImageView avatar;
		TextView name;
		ImageView vstar;
		TextView floor;
		TextView time;
		EmojiconTextView content;
		LinearLayout parent;
		TextView parentName;
		EmojiconTextView parentContent;
		ImageView picture;
		ImageView reply;
		View line;

		ActiveCommentHolder(View itemView) {
			super(itemView);
			joined = (LinearLayout) ViewFinder.find(itemView, R.id.comment_joined_layout);
			joinedText = (TextView) ViewFinder.find(itemView, R.id.comment_joined_text);
			avatar = (ImageView) ViewFinder.find(itemView, R.id.comment_avatar);
			name = (TextView) ViewFinder.find(itemView, R.id.comment_name);
			vstar = (ImageView) ViewFinder.find(itemView, R.id.comment_vstar);
			floor = (TextView) ViewFinder.find(itemView, R.id.comment_floor);
			time = (TextView) ViewFinder.find(itemView, R.id.comment_time);
			content = (EmojiconTextView) ViewFinder.find(itemView, R.id.comment_text);
			parent = (LinearLayout) ViewFinder.find(itemView, R.id.comment_parent_layout);
			parentName = (TextView) ViewFinder.find(itemView, R.id.comment_parent_name);
			parentContent = (EmojiconTextView) ViewFinder.find(itemView, R.id.comment_parent_text);
			picture = (ImageView) ViewFinder.find(itemView, R.id.comment_picture);
			reply = (ImageView) ViewFinder.find(itemView, R.id.comment_reply);
			line = ViewFinder.find(itemView, R.id.comment_line);
		}
	}
}
