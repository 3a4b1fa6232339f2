/*
 * Each row shows a category name with a nested WaterFallListView of its sub-categories and a
 * "more" control. Every bind builds a fresh CosmeticsSquareAdapter for the nested list and resizes
 * that list with SquareCosmetcsFragment.setListViewHeightBasedOnChildren. Tapping "more" opens
 * TutorialCategoryActivity with the category id and name.
 */
package com.jalsaria.cosmetics.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jalsaria.cosmetcs.fragment.SquareCosmetcsFragment;
import com.jalsaria.cosmetics.R;
import com.jalsaria.cosmetics.TutorialCategoryActivity;
import com.jalsaria.cosmetics.entity.CusmeticsSquareInfo;
import com.jalsaria.cosmetics.util.FontManager;
import com.jalsaria.cosmetics.view.WaterFallListView;

import java.util.List;

public class SquareCosmecticTypeAdapter extends CommonAdapter<CusmeticsSquareInfo> {

	public SquareCosmecticTypeAdapter(Context ctx, List<CusmeticsSquareInfo> datas) {
		super(ctx, datas);
	}

	@Override
	public int getItemResouce() {
		return R.layout.adapter_square;
	}

	@Override
	public View getItemView(final int position, View convertView, ViewHolder holder) {
		TextView title = holder.findViewById(R.id.base_title);
		TextView more = holder.findViewById(R.id.base_more);
		WaterFallListView listView = holder.findViewById(R.id.base_list);
		CusmeticsSquareInfo cusmeticsSquareInfo = datas.get(position);
		title.setText(cusmeticsSquareInfo.getName());
		// A new nested adapter is created on each bind, so a recycled row never keeps another
		// category's sub-list.
		CosmeticsSquareAdapter adapter = new CosmeticsSquareAdapter(mContext,cusmeticsSquareInfo.getSub_category());
		listView.setAdapter(adapter);
		// Must run after setAdapter, since the height is computed from the children the new
		// adapter supplies.
		SquareCosmetcsFragment.setListViewHeightBasedOnChildren(listView);
		// A new listener is attached on each bind, replacing the one a recycled view held.
		more.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Uses the final position captured at bind time and reads datas when clicked, so
				// changes to that entry since binding are picked up.
				String categoryId = datas.get(position).getCategory_id();
				String categoryName = datas.get(position).getName();
				Intent cateIntent = new Intent(mContext,TutorialCategoryActivity.class);
				cateIntent.putExtra("category_id", categoryId);
				cateIntent.putExtra("category_name", categoryName);
				mContext.startActivity(cateIntent);
			}
		});
		return convertView;
	}

	@Override
	public void setTypeface(ViewHolder holder) {
		FontManager.changeFonts((ViewGroup) holder.findViewById(R.id.base_layout));
	}

}
