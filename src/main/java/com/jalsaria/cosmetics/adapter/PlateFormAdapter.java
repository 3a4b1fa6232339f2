/*
 * Shows each platform entry as an icon plus a name in the adapter_plat row layout, and applies the
 * app font to the row's main view group.
 */
package com.jalsaria.cosmetics.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalsaria.cosmetics.R;
import com.jalsaria.cosmetics.entity.PlatForm;
import com.jalsaria.cosmetics.util.FontManager;

import java.util.List;

public class PlateFormAdapter extends CommonAdapter<PlatForm> {
    public PlateFormAdapter(Context context, List<PlatForm> datas) {
        super(context, datas);
    }

    @Override
    public int getItemResouce() {
        return R.layout.adapter_plat;
    }

    @Override
    public View getItemView(int position, View convertView, ViewHolder holder) {
        ImageView mImageView = (ImageView) holder.findViewById(R.id.plat_image);
        TextView mTextView = (TextView) holder.findViewById(R.id.plat_name);
        PlatForm pf = datas.get(position);
        // The icon is a drawable resource id applied as the view background rather than as the
        // image content.
        mImageView.setBackgroundResource(pf.getPlatIcon());
        mTextView.setText(pf.getPlatName());
        return convertView;
    }

    @Override
    public void setTypeface(ViewHolder holder) {
        ViewGroup mViewGroup = (ViewGroup) holder.findViewById(R.id.main);
        FontManager.changeFonts(mViewGroup);
    }
}
