/*
 * Shows each feedback reply as one adapter_opinion row. CommonAdapter takes the layout from
 * getItemResouce, then getItemView fills in the title, the content and the formatted add time of
 * the reply at that position, and setTypeface sets the app font on the row.
 */
package com.jalsaria.cosmetics.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jalsaria.cosmetics.R;
import com.jalsaria.cosmetics.entity.ReceiveOpnion;
import com.jalsaria.cosmetics.util.Dateutil;
import com.jalsaria.cosmetics.util.FontManager;

import java.util.List;

/**
 * 意见反馈的回复消息：标题、内容和时间。
 */
public class OpinionAdapter extends CommonAdapter<ReceiveOpnion> {

	public OpinionAdapter(Context context, List<ReceiveOpnion> datas) {
		super(context, datas);
	}

	@Override
	public int getItemResouce() {
		return R.layout.adapter_opinion;
	}

	@Override
	public View getItemView(int position, View convertView, ViewHolder holder) {
		TextView titleTv = holder.findViewById(R.id.opinion_title);
		TextView contentTv = holder.findViewById(R.id.opinion_content);
		TextView timeTv = holder.findViewById(R.id.opinion_time);
		ReceiveOpnion opinion = datas.get(position);
		titleTv.setText(opinion.getTitle());
		contentTv.setText(opinion.getContent());
		timeTv.setText(Dateutil.changedShareTime(opinion.getAdd_time()));
		// The texts are set on the holder's views, and the row view is handed back as it came in.
		return convertView;
	}

	@Override
	public void setTypeface(ViewHolder holder) {
		// The cast needs a ViewGroup at R.id.main; nothing changes while UIApplication.tf is still
		// null.
		FontManager.changeFonts((ViewGroup) holder.findViewById(R.id.main));
	}
}
