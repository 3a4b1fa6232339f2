/*
 * Binds each LevelBean's icon, title and bottom text into the item_level layout that
 * getItemResouce names.
 */
package com.jalsaria.cosmetics.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalsaria.cosmetics.R;
import com.jalsaria.cosmetics.entity.LevelBean;

import java.util.List;

/**
 * 等级特权格子：图标、名称、当前等级下的说明。
 */
public class LevelAdapter extends CommonAdapter<LevelBean> {

	public LevelAdapter(Context context, List<LevelBean> datas) {
		super(context, datas);
	}

	@Override
	public int getItemResouce() {
		return R.layout.item_level;
	}

	@Override
	public View getItemView(int position, View convertView, ViewHolder holder) {
		ImageView iconView = holder.findViewById(R.id.level_icon);
		TextView titleView = holder.findViewById(R.id.level_title);
		TextView bottomView = holder.findViewById(R.id.level_bottom);
		LevelBean bean = datas.get(position);
		// getIcon is used as a drawable resource id.
		iconView.setImageResource(bean.getIcon());
		titleView.setText(bean.getTitle());
		bottomView.setText(bean.getBottom());
		return convertView;
	}
}
