/*
 * Lists ManagerRedInfo records with a circular avatar, nickname, formatted add time and money
 * amount with a currency unit string. Tapping the avatar opens UserInfoActivity for that record's
 * uid. A RedClick per row view is kept as a tag on the row and given the current position on each
 * bind.
 */
package com.jalsaria.cosmetics.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalsaria.cosmetics.R;
import com.jalsaria.cosmetics.UIApplication;
import com.jalsaria.cosmetics.user.infos.UserInfoActivity;
import com.jalsaria.cosmetics.entity.ManagerRedInfo;
import com.jalsaria.cosmetics.util.Dateutil;
import com.jalsaria.cosmetics.util.FontManager;
import com.jalsaria.image.util.ImageLoaderOption;
import com.jalsaria.image.util.ImageUtils;

import java.util.List;

public class SendRedRecordAdapter extends CommonAdapter<ManagerRedInfo> {

	public SendRedRecordAdapter(Context ctx, List<ManagerRedInfo> datas) {
		super(ctx, datas);
	}

	@Override
	public int getItemResouce() {
		return R.layout.adapter_sendred_record;
	}

	@Override
	public View getItemView(int position, View convertView, ViewHolder holder) {
		ImageView headView = holder.findViewById(R.id.user_head);
		TextView nameTv = holder.findViewById(R.id.user_name);
		TextView skinAgeTv = holder.findViewById(R.id.user_skin_age);
		TextView addTimeTv = holder.findViewById(R.id.user_addtime);
		ManagerRedInfo info = datas.get(position);
		// A null item leaves the texts and avatar as they were, but its click listener is still
		// updated below.
		if (info != null) {
			setHeadView(headView, info.getAvatar());
			nameTv.setText(info.getNickname());
			// Goes by the code, not the ids: user_skin_age shows the add time from
			// Dateutil.changedShareTime and user_addtime shows the money.
			skinAgeTv.setText(Dateutil.changedShareTime(info.getAdd_time()));
			addTimeTv.setText(info.getMoney()
					+ mContext.getString(R.string.money_unit_china));
		}
		// Present only if setOnclickListener tagged this view; a recycled view reuses its listener
		// with the new position.
		RedClick rc = (RedClick) convertView.getTag(R.id.user_head);
		if(rc != null){
			rc.setPosition(position);
			headView.setOnClickListener(rc);
		}
		return convertView;
	}

	@Override
	public void setOnclickListener(ViewHolder holder, View convertView) {
		ImageView headView = holder.findViewById(R.id.user_head);
		RedClick rc = new RedClick();
		headView.setOnClickListener(rc);
		convertView.setTag(R.id.user_head, rc);
	}
	
	class RedClick extends BaseClick{

		@Override
		public void onClick(View v) {
			// Looks up the record at click time from the position set in the latest bind.
			ManagerRedInfo info = datas.get(position);
			Intent userIntent = new Intent(mContext, UserInfoActivity.class);
			userIntent.putExtra("uid", info.getUid());
			mContext.startActivity(userIntent);
		}
	}

	@Override
	public void setTypeface(ViewHolder holder) {
		FontManager.changeFonts((ViewGroup) holder.findViewById(R.id.main));
	}

	/**
	 * The URL goes through ImageUtils.getImageUrl with a fixed suffix argument and is shown with
	 * the circular header option.
	 */
	private void setHeadView(ImageView headView, String url) {
		UIApplication.mImageLoader.displayImage(
				ImageUtils.getImageUrl(url, "!appsharesmall"), headView,
				ImageLoaderOption.getHeaderCircleOption());
	}

}
