/*
 * Grid adapter with two modes chosen by constructor. One shows local Photo files. The other shows
 * makeup posts (CosmeticPhoto) with the first picture, avatar, nickname and praise count, capped
 * at maxCount. Each constructor sets the other list to null, and getCount, getItem and getView
 * branch on that. Every ImageView built is added to imageViews, which getItems returns. Makeup
 * cells share one touch listener that sets the public suppressClick flag once a press moves past
 * the touch slop.
 */
package com.jalsaria.cosmetics.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalsaria.cosmetics.R;
import com.jalsaria.cosmetics.UIApplication;
import com.jalsaria.cosmetics.entity.CosmeticPhoto;
import com.jalsaria.cosmetics.entity.Photo;
import com.jalsaria.cosmetics.util.ViewFinder;
import com.jalsaria.image.util.ImageLoader2;
import com.jalsaria.image.util.ImageLoaderOption;

import java.util.ArrayList;
import java.util.List;

/**
 * 图片格子: 反馈页选中的本地图片(Photo), 或播放页的晒妆容(CosmeticPhoto: 妆容图、头像、昵称、点赞数).
 */
public class PhotoAdapter extends BaseAdapter {

	/**
	 * 在某一项上拖动过(超出触摸阈值)时为true, 列表的点击回调据此忽略这次点击并把它清回false.
	 */
	public boolean suppressClick;

	private final Context context;
	private final List<Photo> photos;
	private final List<CosmeticPhoto> makeups;
	/** 最多显示几项, 0 不限 */
	private final int maxCount;
	/** 建过的图片控件, 页面销毁时由 ListRecycler 释放 */
	private final List<ImageView> imageViews = new ArrayList<ImageView>();

	public PhotoAdapter(Context context, List<Photo> photos) {
		this.context = context;
		this.photos = photos;
		this.makeups = null;
		this.maxCount = 0;
	}

	public PhotoAdapter(Context context, List<CosmeticPhoto> makeups, int maxCount) {
		this.context = context;
		this.photos = null;
		this.makeups = makeups;
		this.maxCount = maxCount;
	}

	public List<ImageView> getItems() {
		return imageViews;
	}

	@Override
	public int getCount() {
		int count = photos != null ? photos.size() : makeups.size();
		// With maxCount 6 and 10 makeups the count is 6, while maxCount 0 shows all 10.
		return maxCount > 0 ? Math.min(count, maxCount) : count;
	}

	@Override
	public Object getItem(int position) {
		// Reads the full list, without the maxCount cap.
		return photos != null ? photos.get(position) : makeups.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (photos != null) {
			return getPhotoView(position, convertView, parent);
		}
		return getMakeupView(position, convertView, parent);
	}

	private View getPhotoView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_photo, parent, false);
			ImageView image = (ImageView) ViewFinder.find(convertView, R.id.photo_image);
			// Recorded once per inflated view, so the list grows with views built, not with
			// positions shown.
			imageViews.add(image);
			// In photo mode the tag holds the ImageView itself, not a holder.
			convertView.setTag(image);
		}
		ImageView image = (ImageView) convertView.getTag();
		UIApplication.mImageLoader.displayImage("file://" + photos.get(position).get_data(), image,
				ImageLoaderOption.getDefaultOption());
		return convertView;
	}

	private View getMakeupView(int position, View convertView, ViewGroup parent) {
		MakeupHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_makeup_photo, parent, false);
			holder = new MakeupHolder();
			holder.image = (ImageView) ViewFinder.find(convertView, R.id.makeup_image);
			holder.avatar = (ImageView) ViewFinder.find(convertView, R.id.makeup_avatar);
			holder.name = (TextView) ViewFinder.find(convertView, R.id.makeup_name);
			holder.praise = (TextView) ViewFinder.find(convertView, R.id.makeup_praise);
			// Both the picture and the avatar view are recorded.
			imageViews.add(holder.image);
			imageViews.add(holder.avatar);
			convertView.setTag(holder);
			// Attached once per inflated view, and every makeup cell shares this listener and its
			// down coordinates.
			convertView.setOnTouchListener(dragWatcher);
		} else {
			holder = (MakeupHolder) convertView.getTag();
		}
		CosmeticPhoto makeup = makeups.get(position);
		List<List<String>> pics = makeup.getMakeup_pics();
		// The url is pics[0][0]. It is null when the list or its first entry is empty, and that
		// null is passed to the loader.
		String url = pics != null && !pics.isEmpty() && !pics.get(0).isEmpty() ? pics.get(0).get(0) : null;
		UIApplication.mImageLoader.displayImage(url, holder.image, ImageLoaderOption.getDefaultOption());
		ImageLoader2.display(context, makeup.getAvatar(), "!appavatar", holder.avatar);
		holder.name.setText(makeup.getNickname());
		// The praise count string is shown as it is stored.
		holder.praise.setText(makeup.getPraise_count());
		return convertView;
	}

	/** 每次按下时清掉标记, 按下后移动超过触摸阈值就记为拖动 */
	private final View.OnTouchListener dragWatcher = new View.OnTouchListener() {
		private float downX;
		private float downY;

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			// Every new press clears the flag and records where it started.
			if (event.getAction() == MotionEvent.ACTION_DOWN) {
				suppressClick = false;
				downX = event.getX();
				downY = event.getY();
			} else if (event.getAction() == MotionEvent.ACTION_MOVE) {
				// The slop comes from ViewConfiguration and is scaled for the screen density.
				int slop = ViewConfiguration.get(context).getScaledTouchSlop();
				// Movement on either axis counts. With a slop of 24px, moving 30px in x alone
				// marks a drag.
				if (Math.abs(event.getX() - downX) > slop || Math.abs(event.getY() - downY) > slop) {
					suppressClick = true;
				}
			}
			// Returning false leaves the event to the view, so its normal click handling still
			// runs.
			return false;
		}
	};

	static class MakeupHolder {
		ImageView image;
		ImageView avatar;
		TextView name;
		TextView praise;
	}
}
