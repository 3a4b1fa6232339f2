/*
 * Fills ranking rows for the CommonAdapter base: rank, avatar, nickname, and total money with a
 * unit string. An avatar click opens the user's page. setOnclickListener attaches one TyrantsClick
 * per row view and stores it as a tag under R.id.user_head. getItemView looks it up again on each
 * bind and passes it the row now shown.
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
import com.jalsaria.cosmetics.entity.LocalTyrantsInfo;
import com.jalsaria.cosmetics.user.infos.UserInfoActivity;
import com.jalsaria.cosmetics.util.FontManager;
import com.jalsaria.image.util.ImageLoaderOption;
import com.jalsaria.image.util.ImageUtils;

import java.util.List;

/**
 * 土豪榜单：名次、头像、昵称和累计发出的红包金额，点头像进入该用户主页。
 */
public class TyrantsAdapter extends CommonAdapter<LocalTyrantsInfo> {

	public TyrantsAdapter(Context context, List<LocalTyrantsInfo> datas) {
		super(context, datas);
	}

	@Override
	public int getItemResouce() {
		return R.layout.adapter_tyrants;
	}

	@Override
	public View getItemView(int position, View convertView, ViewHolder holder) {
		TextView rankTv = holder.findViewById(R.id.rank_num);
		ImageView headView = holder.findViewById(R.id.user_head);
		TextView nameTv = holder.findViewById(R.id.user_name);
		TextView moneyTv = holder.findViewById(R.id.user_money);
		LocalTyrantsInfo info = datas.get(position);
		// The rank comes from list position, so position 0 shows "1"; the order of the list sets
		// the ranking.
		rankTv.setText(String.valueOf(position + 1));
		nameTv.setText(info.getNickname());
		moneyTv.setText(info.getTotal_money() + mContext.getString(R.string.money_unit_china));
		UIApplication.mImageLoader.displayImage(ImageUtils.getImageUrl(info.getAvatar(), "!appsharesmall"),
				headView, ImageLoaderOption.getHeaderCircleOption());
		// If no click object was stored on this view, its position is not updated.
		TyrantsClick tc = (TyrantsClick) convertView.getTag(R.id.user_head);
		if (tc != null) {
			tc.setPosition(position);
		}
		return convertView;
	}

	@Override
	public void setOnclickListener(ViewHolder holder, View convertView) {
		TyrantsClick tc = new TyrantsClick();
		holder.findViewById(R.id.user_head).setOnClickListener(tc);
		convertView.setTag(R.id.user_head, tc);
	}

	@Override
	public void setTypeface(ViewHolder holder) {
		FontManager.changeFonts((ViewGroup) holder.findViewById(R.id.main));
	}

	class TyrantsClick extends BaseClick {
		@Override
		public void onClick(View v) {
			Intent userIntent = new Intent(mContext, UserInfoActivity.class);
			// Uses the inherited position to pick the row's user from datas, then opens that
			// user's page with their uid.
			userIntent.putExtra("uid", datas.get(position).getUid());
			mContext.startActivity(userIntent);
		}
	}
}
