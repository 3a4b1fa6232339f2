/*
 * Renders money detail rows, each showing a title, an amount with a leading minus sign and the
 * currency unit string, and a time formatted down to seconds. Fonts are applied through
 * FontManager from the main_detal root.
 */
package com.jalsaria.cosmetics.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jalsaria.cosmetics.R;
import com.jalsaria.cosmetics.entity.RedDetailEntity;
import com.jalsaria.cosmetics.util.Dateutil;
import com.jalsaria.cosmetics.util.FontManager;

import java.util.List;

public class RedDetailAdapter extends CommonAdapter<RedDetailEntity> {

	public RedDetailAdapter(Context context, List<RedDetailEntity> datas) {
		super(context, datas);
	}

	@Override
	public int getItemResouce() {
		return R.layout.adapter_red_detail;
	}

	@Override
	public View getItemView(int position, View convertView, ViewHolder holder) {
		TextView mAction = (TextView) holder.findViewById(R.id.detail_action);
		TextView mMoney = (TextView) holder.findViewById(R.id.detail_money);
		TextView mTime = (TextView) holder.findViewById(R.id.detail_time);

		RedDetailEntity detail = datas.get(position);

		mAction.setText(detail.getTitle());
		// The minus sign is always added in front of the raw value. For example, money "12.5"
		// shows as "-12.5" followed by the money_unit_china string.
		mMoney.setText("-" + detail.getMoney() + mContext.getString(R.string.money_unit_china));
		mTime.setText(Dateutil.parseTimeByFormat("yyyy-MM-dd HH:mm:ss", detail.getAdd_time()));

		return convertView;
	}

	@Override
	public void setTypeface(ViewHolder holder) {
		ViewGroup mMainDetailLayout = (ViewGroup) holder.findViewById(R.id.main_detal);
		FontManager.changeFonts(mMainDetailLayout);
	}
}
