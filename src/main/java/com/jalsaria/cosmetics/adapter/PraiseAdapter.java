/*
 * Fills a grid of avatar cells for the users in a CommentPraise list and opens a user's profile
 * when their avatar is tapped. setOnclickListener attaches one PraiseClick to each row's avatar
 * and keeps it on the row under the user_head tag key. getItemView finds that listener again and
 * points it at the current position, so a reused row opens the user it now shows.
 */
package com.jalsaria.cosmetics.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;

import com.jalsaria.cosmetics.R;
import com.jalsaria.cosmetics.UIApplication;
import com.jalsaria.cosmetics.entity.CommentPraise;
import com.jalsaria.cosmetics.user.infos.UserInfoActivity;
import com.jalsaria.image.util.ImageLoaderOption;
import com.jalsaria.image.util.ImageUtils;

import java.util.List;

/**
 * 点赞用户头像网格，点头像进入该用户主页。
 */
public class PraiseAdapter extends CommonAdapter<CommentPraise> {

	public PraiseAdapter(Context context, List<CommentPraise> datas) {
		super(context, datas);
	}

	@Override
	public int getItemResouce() {
		return R.layout.adapter_praise;
	}

	@Override
	public View getItemView(int position, View convertView, ViewHolder holder) {
		ImageView headView = holder.findViewById(R.id.user_head);
		CommentPraise praise = datas.get(position);
		UIApplication.mImageLoader.displayImage(ImageUtils.getImageUrl(praise.getAvatar(), "!appsharesmall"),
				headView, ImageLoaderOption.getHeaderCircleOption());
		// Null when setOnclickListener has not stored a listener on this row; the position is then
		// left unchanged.
		PraiseClick pc = (PraiseClick) convertView.getTag(R.id.user_head);
		if (pc != null) {
			pc.setPosition(position);
		}
		return convertView;
	}

	@Override
	public void setOnclickListener(ViewHolder holder, View convertView) {
		PraiseClick pc = new PraiseClick();
		holder.findViewById(R.id.user_head).setOnClickListener(pc);
		convertView.setTag(R.id.user_head, pc);
	}

	class PraiseClick extends BaseClick {
		@Override
		public void onClick(View v) {
			Intent userIntent = new Intent(mContext, UserInfoActivity.class);
			// Looks up the praise at click time, using the position last set on this listener.
			userIntent.putExtra("uid", datas.get(position).getUid());
			mContext.startActivity(userIntent);
		}
	}
}
