/*
 * Binds activity posts to list rows through the CommonAdapter hooks. getItemResouce gives the row
 * layout, setTypeface and setOnclickListener set up a row view, and getItemView fills it for a
 * position. A row shows the title with flag icons in front, a formatted time, comment and view
 * counts, and up to three thumbnails. Tapping a row opens ActiveInfoActivity for the post at the
 * row's current position.
 */
package com.jalsaria.cosmetics.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalsaria.cosmetics.R;
import com.jalsaria.cosmetics.UIApplication;
import com.jalsaria.cosmetics.active.ActiveInfoActivity;
import com.jalsaria.cosmetics.entity.ActiveEntity;
import com.jalsaria.cosmetics.util.Dateutil;
import com.jalsaria.cosmetics.util.FontManager;
import com.jalsaria.cosmetics.util.TextImageGetter;
import com.jalsaria.image.util.ImageLoaderOption;

import java.util.List;

/**
 * 活动适配器
 * 
 * @ClassName: ActiveAdapter
 * 
 */
public class ActiveAdapter extends CommonAdapter<ActiveEntity> {

	private static final String TAG = "ActiveAdapter";
	/**
	 * Created on the first title bind and reused for every later row.
	 */
	private TextImageGetter mTextImageGetter;

	public ActiveAdapter(Context context, List<ActiveEntity> datas) {
		super(context, datas);
	}

	@Override
	public int getItemResouce() {
		return R.layout.adapter_active;
	}

	@Override
	public View getItemView(int position, View convertView, ViewHolder holder) {
		TextView active_title = (TextView) holder.findViewById(R.id.active_title);
		TextView active_time = (TextView) holder.findViewById(R.id.active_time);
		TextView active_comment = (TextView) holder.findViewById(R.id.active_comment);
		TextView active_scan = (TextView) holder.findViewById(R.id.active_scan);
		ImageView firstImageIv = (ImageView) holder.findViewById(R.id.first_image);
		ImageView secondImageIv = (ImageView) holder.findViewById(R.id.second_image);
		ImageView thirdImageIv = (ImageView) holder.findViewById(R.id.third_image);
		LinearLayout imageLayout = (LinearLayout) holder.findViewById(R.id.activte_image_layout);
		View view = holder.findViewById(R.id.last);
		// The view with id last shows only on the final row, for example at position 3 of 4 items.
		// It is hidden elsewhere because the row view may be reused.
		if (position == getCount() - 1) {
			view.setVisibility(View.VISIBLE);
		} else {
			view.setVisibility(View.GONE);
		}
		ActiveEntity mActiveEntity = datas.get(position);
		setTextViewImages(mActiveEntity, active_title);
		// Formatted as a two-digit year, month and day joined by dashes.
		String time = Dateutil.parseTimeByFormat("yy-MM-dd", mActiveEntity.getAdd_time());
		active_time.setText(time);
		active_comment.setText(mActiveEntity.getCmt_count());
		active_scan.setText(mActiveEntity.getView_count());
		// Image cases: a null or empty list hides the whole image strip. One URL shows only the
		// first image and two show the first two. Three or more show three, so with five URLs the
		// last two are not shown.
		if (mActiveEntity.getImg_url() != null && !mActiveEntity.getImg_url().isEmpty()) {
			imageLayout.setVisibility(View.VISIBLE);
			// The first image loads whenever the list is non-empty, and every URL gets the
			// "!appsharelist" suffix before it is loaded.
			UIApplication.mImageLoader.displayImage(
					mActiveEntity.getImg_url().get(0) + "!appsharelist",
						firstImageIv, ImageLoaderOption.getDefaultOption());
			// Each branch sets all three visibilities, because a reused row may still show or hide
			// images from an earlier item.
			if (mActiveEntity.getImg_url().size() >= 3) {
				firstImageIv.setVisibility(View.VISIBLE);
				secondImageIv.setVisibility(View.VISIBLE);
				thirdImageIv.setVisibility(View.VISIBLE);
				UIApplication.mImageLoader.displayImage(
						mActiveEntity.getImg_url().get(1) + "!appsharelist",
							secondImageIv, ImageLoaderOption.getDefaultOption());
				UIApplication.mImageLoader.displayImage(
						mActiveEntity.getImg_url().get(2) + "!appsharelist",
							thirdImageIv, ImageLoaderOption.getDefaultOption());
			} else if (mActiveEntity.getImg_url().size() >= 2) {
				firstImageIv.setVisibility(View.VISIBLE);
				secondImageIv.setVisibility(View.VISIBLE);
				thirdImageIv.setVisibility(View.GONE);
				UIApplication.mImageLoader.displayImage(
						mActiveEntity.getImg_url().get(1) + "!appsharelist",
							secondImageIv, ImageLoaderOption.getDefaultOption());
			}else{
				firstImageIv.setVisibility(View.VISIBLE);
				secondImageIv.setVisibility(View.GONE);
				thirdImageIv.setVisibility(View.GONE);
			} 
		} else {
			imageLayout.setVisibility(View.GONE);
		}
		// The tag key R.id.main matches the one setOnclickListener uses. If no listener was
		// stored, this bind sets up no click handling.
		ActiveClick onclick = (ActiveClick) convertView.getTag(R.id.main);
		if (onclick != null) {
			view = convertView.findViewById(R.id.main);
			onclick.setPosition(position);
			view.setOnClickListener(onclick);
		}
		return convertView;
	}

	/**
	 * Creates one ActiveClick per row view and keeps it as a tag under R.id.main, so getItemView
	 * can find it again and only update its position.
	 */
	@Override
	public void setOnclickListener(ViewHolder holder, View convertView) {
		View view = convertView.findViewById(R.id.main);
		ActiveClick onclick = new ActiveClick();
		view.setOnClickListener(onclick);
		convertView.setTag(R.id.main, onclick);
	}

	/**
	 * 给活动标题设置前缀图标
	 * 
	 * @param active_title
	 * @param tvTitle_1
	 */
	private void setTextViewImages(ActiveEntity active_title, TextView tvTitle_1) {
		if (mTextImageGetter == null) {
			mTextImageGetter = TextImageGetter.getInstance(mContext);
		}
		StringBuilder sb = new StringBuilder();
		// Each flag equal to 1 adds an icon tag followed by a space, in the order top, essence,
		// hot, new. For example, top=1 and hot=1 give "<img src='icon_top'/> <img src='icon_hot'/>
		// " in front of the title, and the whole string goes to getCharSequence.
		sb.append(active_title.getTop() == 1 ? "<img src='icon_top'/> " : "");
		sb.append(active_title.getEssence() == 1 ? "<img src='icon_essence'/> " : "");
		sb.append(active_title.getHot() == 1 ? "<img src='icon_hot'/> " : "");
		sb.append(active_title.getLatest() == 1 ? "<img src='icon_new'/> " : "");
		sb.append(active_title.getActivity_title());
		tvTitle_1.setText(mTextImageGetter.getCharSequence(sb.toString()));
	}

	@Override
	public void setTypeface(ViewHolder holder) {
		ViewGroup mainLayout = (ViewGroup) holder.findViewById(R.id.main);
		FontManager.changeFonts(mainLayout);
	}

	/**
	 * Uses the position field from BaseClick, which getItemView sets on each bind, so one listener
	 * serves whichever item the row shows now.
	 */
	class ActiveClick extends BaseClick {
		@Override
		public void onClick(View v) {
			ActiveEntity mActiveEntity = datas.get(position);
			Intent intent = new Intent(mContext, ActiveInfoActivity.class);
			// active_number carries the post's comment count, not an id.
			intent.putExtra("active_id", mActiveEntity.getActivity_id());
			intent.putExtra("active_number", mActiveEntity.getCmt_count());
			mContext.startActivity(intent);
		}
	}
}
