/*
 * Lists makeup photo posts through CommonAdapter, binding author, time, first picture, text,
 * praise and comment counts, and a grade label. When a view is created, setOnclickListener makes
 * one PhotoClick for it, stores that listener in a keyed tag and records the photo ImageView in
 * recycleList. getItemView then points that listener at the current position on every bind. The
 * noComments flag changes both the grade text and where a tap on the grade view goes.
 */
package com.jalsaria.cosmetics.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalsaria.cosmetics.CosmeticCommentActivity;
import com.jalsaria.cosmetics.CosmeticGradeActivity;
import com.jalsaria.cosmetics.R;
import com.jalsaria.cosmetics.UIApplication;
import com.jalsaria.cosmetics.entity.CosmeticPhoto;
import com.jalsaria.cosmetics.util.Dateutil;
import com.jalsaria.cosmetics.util.FontManager;
import com.jalsaria.image.util.ImageLoaderOption;
import com.jalsaria.image.util.ImageUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 妆容作品列表：作者头像、昵称、时间、第一张图、内容、点赞数、评论数和评分。
 * 点条目进入妆容详情（评论页）；未点评模式下评分按钮进入评分页。
 */
public class CosmeticPhotoAdapter extends CommonAdapter<CosmeticPhoto> {

	/**
	 * Defaults to false; when true, the grade view shows the photo_grade string and opens the
	 * grade page instead of showing the post's grade.
	 */
	private boolean noComments;
	// 条目里显示图片的 ImageView，页面销毁时回收
	private List<ImageView> recycleList = new ArrayList<ImageView>();

	public CosmeticPhotoAdapter(Context context, List<CosmeticPhoto> datas) {
		super(context, datas);
	}

	public void setNoComments(boolean noComments) {
		this.noComments = noComments;
	}

	/**
	 * Returns the adapter's own list rather than a copy, holding one photo ImageView for each view
	 * created.
	 */
	public List<ImageView> getRecycleList() {
		return recycleList;
	}

	@Override
	public int getItemResouce() {
		return R.layout.adapter_cosmetic_photo;
	}

	@Override
	public View getItemView(int position, View convertView, ViewHolder holder) {
		ImageView headView = holder.findViewById(R.id.user_head);
		TextView nameTv = holder.findViewById(R.id.user_name);
		TextView timeTv = holder.findViewById(R.id.photo_time);
		ImageView photoView = holder.findViewById(R.id.photo_image);
		TextView contentTv = holder.findViewById(R.id.photo_content);
		TextView praiseTv = holder.findViewById(R.id.praise_num);
		TextView commentTv = holder.findViewById(R.id.comment_num);
		TextView gradeTv = holder.findViewById(R.id.grade_textview);

		CosmeticPhoto photo = datas.get(position);
		UIApplication.mImageLoader.displayImage(ImageUtils.getImageUrl(photo.getAvatar(), "!appsharesmall"),
				headView, ImageLoaderOption.getHeaderCircleOption());
		nameTv.setText(photo.getNickname());
		timeTv.setText(Dateutil.changedShareTime(photo.getAdd_time()));
		contentTv.setText(photo.getMakeup_content());
		praiseTv.setText(photo.getPraise_count());
		// The praise count is drawn as selected only when is_praise is exactly 1.
		praiseTv.setSelected(photo.getIs_praise() == 1);
		commentTv.setText(photo.getComment_count());
		// Shows the first entry of the first picture group and hides the image otherwise. The
		// visibility is set in both branches because views are reused.
		if (!photo.getMakeup_pics().isEmpty() && !photo.getMakeup_pics().get(0).isEmpty()) {
			photoView.setVisibility(View.VISIBLE);
			UIApplication.mImageLoader.displayImage(photo.getMakeup_pics().get(0).get(0), photoView,
					ImageLoaderOption.getDefaultOption());
		} else {
			photoView.setVisibility(View.GONE);
		}
		// 未点评作品显示评分按钮，其它显示已有评分
		gradeTv.setText(noComments ? mContext.getString(R.string.photo_grade) : photo.getGrade());

		// R.id.photo_image serves as the tag key here, separate from the plain tag that holds the
		// ViewHolder. Updating the position on each bind keeps a reused row's clicks on its
		// current photo.
		PhotoClick pc = (PhotoClick) convertView.getTag(R.id.photo_image);
		if (pc != null) {
			pc.setPosition(position);
		}
		return convertView;
	}

	@Override
	public void setOnclickListener(ViewHolder holder, View convertView) {
		// One listener serves both the whole row and the grade view, and onClick tells them apart
		// by view id.
		PhotoClick pc = new PhotoClick();
		convertView.setOnClickListener(pc);
		holder.findViewById(R.id.grade_textview).setOnClickListener(pc);
		convertView.setTag(R.id.photo_image, pc);
		// This runs once per created view, so the list grows with the number of views inflated,
		// not with the number of posts.
		recycleList.add((ImageView) holder.findViewById(R.id.photo_image));
	}

	@Override
	public void setTypeface(ViewHolder holder) {
		// Fonts are changed once per created view, starting from the layout's R.id.main group.
		FontManager.changeFonts((ViewGroup) holder.findViewById(R.id.main));
	}

	class PhotoClick extends BaseClick {
		@Override
		public void onClick(View v) {
			CosmeticPhoto photo = datas.get(position);
			Intent intent;
			// Only a grade tap while noComments is on opens the grade page. Every other tap,
			// including a grade tap on an already graded post, opens the comment page with the
			// makeup id and position.
			if (v.getId() == R.id.grade_textview && noComments) {
				intent = new Intent(mContext, CosmeticGradeActivity.class);
				intent.putExtra("makeup_id", photo.getMakeup_id());
				intent.putExtra("photo_position", position);
			} else {
				intent = new Intent(mContext, CosmeticCommentActivity.class);
				intent.putExtra("intent_makeup_id", photo.getMakeup_id());
				intent.putExtra("intent_makeup_position", position);
			}
			mContext.startActivity(intent);
		}
	}
}
