/*
 * Shows each search record string in one text row and sets that text view's typeface to the shared
 * UIApplication.tf.
 */
package com.jalsaria.cosmetics.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.jalsaria.cosmetics.R;
import com.jalsaria.cosmetics.UIApplication;

import java.util.List;

public class SearchRecordAdapter extends CommonAdapter<String> {

	public SearchRecordAdapter(Context ctx, List<String> datas) {
		super(ctx, datas);
	}

	@Override
	public int getItemResouce() {
		return R.layout.adapter_search_record;
	}

	@Override
	public View getItemView(int position, View convertView, ViewHolder holder) {
		TextView nameTv = holder.findViewById(R.id.record_name);
		nameTv.setText(datas.get(position));
		return convertView;
	}

	@Override
	public void setTypeface(ViewHolder holder) {
		TextView nameTv = holder.findViewById(R.id.record_name);
		nameTv.setTypeface(UIApplication.tf);
	}

}
