/*
 * Grid adapter for a category popup: each item is a button labelled with a category name. Tapping
 * it hands that item's info object to the OnGridViewItemClickListener set through setListener, or
 * does nothing when none is set. setTypeface applies FontManager fonts to each item's
 * category_view container.
 */
package com.jalsaria.cosmetics.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.jalsaria.cosmetics.R;
import com.jalsaria.cosmetics.entity.CusmeticsSquareInfo;
import com.jalsaria.cosmetics.util.FontManager;
import com.jalsaria.cosmetics.view.OnGridViewItemClickListener;
import com.jalsaria.cosmetics.view.materialdesign.MaterialRippleLayout;

import java.util.List;

public class CategoryPopubAdapter extends CommonAdapter<CusmeticsSquareInfo.CusmeticsSquareItemInfo>{

    private OnGridViewItemClickListener mLister;
	public CategoryPopubAdapter(Context context, List<CusmeticsSquareInfo.CusmeticsSquareItemInfo> datas) {
		super(context, datas);
	}

    public void setListener(OnGridViewItemClickListener listener) {
        mLister = listener;
    }

    public void refreshListData(List<CusmeticsSquareInfo.CusmeticsSquareItemInfo> list){
        // Only swaps the backing list reference; the grid redraws after the caller notifies the
        // adapter.
        this.datas=list;
    }
	@Override
	public int getItemResouce() {
		return R.layout.adapter_category_popub;
	}

	@Override
	public View getItemView(int position, View convertView, ViewHolder holder) {
        MaterialRippleLayout layout = (MaterialRippleLayout) holder.findViewById(R.id.category_view);
		final Button cateBtn = (Button) holder.findViewById(R.id.category_name);
        final CusmeticsSquareInfo.CusmeticsSquareItemInfo info = datas.get(position);
		cateBtn.setText(info.getName());
        // A new listener is made on each bind, capturing this position's info; mLister is read at
        // click time, so a listener set after binding still receives taps.
        cateBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(mLister!=null){
                    mLister.onClick(info);
                }
            }
        });
		return convertView;
	}

	@Override
	public void setTypeface(ViewHolder holder) {
		FontManager.changeFonts((ViewGroup) holder.findViewById(R.id.category_view));
	}

}
