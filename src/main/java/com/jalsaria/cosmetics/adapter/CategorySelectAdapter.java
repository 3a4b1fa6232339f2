/*
 * Binds each category to a row that shows its name above a grid of its sub-categories. The grid
 * gets a CategoryPopubAdapter, which is reused and refilled when the row view is recycled. The
 * click listener given to setItemClickListener is passed on to each grid adapter at bind time, so
 * grid taps reach the caller.
 */
package com.jalsaria.cosmetics.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jalsaria.cosmetics.R;
import com.jalsaria.cosmetics.entity.CusmeticsSquareInfo;
import com.jalsaria.cosmetics.util.FontManager;
import com.jalsaria.cosmetics.view.OnGridViewItemClickListener;
import com.jalsaria.cosmetics.view.UnScrollGridView;

import java.util.List;

/**
 * 标签选择适配器
 */
public class CategorySelectAdapter extends CommonAdapter<CusmeticsSquareInfo>
{
    /**
     * Shared by every nested grid adapter; it stays null, and is passed on as null, until
     * setItemClickListener is called.
     */
    private OnGridViewItemClickListener listener;

    public CategorySelectAdapter(Context context,
            List<CusmeticsSquareInfo> datas)
    {
        super(context, datas);
    }

    public void setItemClickListener(OnGridViewItemClickListener listener)
    {
        this.listener = listener;
    }

    @Override
    public int getItemResouce()
    {
        return R.layout.adapter_category_layout;
    }

    @Override
    public View getItemView(int position, View convertView, ViewHolder holder)
    {
        TextView titleTv = (TextView) holder.findViewById(R.id.category_title);
        UnScrollGridView gridView = (UnScrollGridView) holder
                .findViewById(R.id.fashion_gridview);

        CusmeticsSquareInfo cs = datas.get(position);
        titleTv.setText(cs.getName());
        // With no sub-category list the grid is left as it is, and no adapter is created or
        // refreshed.
        if (cs.getSub_category() != null)
        {
            CategoryPopubAdapter adapter = (CategoryPopubAdapter) gridView
                    .getAdapter();
            // A recycled row already has a grid adapter, so its data is swapped in place rather
            // than building a new adapter on each scroll.
            if (adapter == null)
            {
                adapter = new CategoryPopubAdapter(mContext,
                        cs.getSub_category());
                gridView.setAdapter(adapter);
            }
            else
            {
                adapter.refreshListData(cs.getSub_category());
                adapter.notifyDataSetChanged();
            }
            // Set on every bind, whether the adapter is new or reused, so a listener set after the
            // first bind still reaches every row.
            adapter.setListener(listener);
        }
        return convertView;
    }

    @Override
    public void setTypeface(ViewHolder holder)
    {
        FontManager.changeFonts((ViewGroup) holder.findViewById(R.id.main));
    }

}
