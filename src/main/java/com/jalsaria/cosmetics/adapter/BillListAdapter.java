/*
 * Rows are read by index: 0 selects the color, 1 is the name, 2 is the ratio shown as a percent,
 * and 3 is the amount after a yuan sign. setTypeface applies FontManager to the row's main layout.
 */
package com.jalsaria.cosmetics.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jalsaria.cosmetics.R;
import com.jalsaria.cosmetics.util.FontManager;

import java.text.DecimalFormat;
import java.util.List;

/**
 * 账单列表：每行是 [类型ID, 类型名称, 比例(0~1), 金额]，显示类型色块、名称、百分比和金额。
 */
public class BillListAdapter extends CommonAdapter<List<String>> {

	/**
	 * Keeps one decimal place: a ratio of 0.1234 becomes 12.34 and is shown as "12.3".
	 */
	private DecimalFormat percentFormat = new DecimalFormat("0.0");

	public BillListAdapter(Context context, List<List<String>> datas) {
		super(context, datas);
	}

	@Override
	public int getItemResouce() {
		return R.layout.item_bill_list;
	}

	@Override
	public View getItemView(int position, View convertView, ViewHolder holder) {
		View colorView = holder.findViewById(R.id.bill_color);
		TextView nameTv = holder.findViewById(R.id.bill_name);
		TextView percentTv = holder.findViewById(R.id.bill_percent);
		TextView moneyTv = holder.findViewById(R.id.bill_money);

		// The row must hold at least four entries; a shorter row throws IndexOutOfBoundsException
		// from get.
		List<String> row = datas.get(position);
		colorView.setBackgroundColor(getTypeColor(row.get(0)));
		nameTv.setText(row.get(1));
		double percent = 0;
		try {
			// Example: "0.256" gives 25.6, shown as "25.6%".
			percent = Double.parseDouble(row.get(2)) * 100;
		} catch (NumberFormatException e) {
			// 比例不是数字时按 0 显示
		}
		percentTv.setText(percentFormat.format(percent) + "%");
		moneyTv.setText("￥" + row.get(3));
		return convertView;
	}

	@Override
	public void setTypeface(ViewHolder holder) {
		ViewGroup mLayout = holder.findViewById(R.id.main);
		FontManager.changeFonts(mLayout);
	}

	/** 与账单饼图相同的类型颜色 */
	private int getTypeColor(String typeId) {
		// Only "10" through "40" have their own colors; any other id, or null, gets the last
		// color.
		if ("10".equals(typeId)) {
			return Color.parseColor("#fd849c");
		} else if ("20".equals(typeId)) {
			return Color.parseColor("#fad059");
		} else if ("30".equals(typeId)) {
			return Color.parseColor("#a9ee61");
		} else if ("40".equals(typeId)) {
			return Color.parseColor("#8ad3ff");
		}
		return Color.parseColor("#f5b3fc");
	}
}
