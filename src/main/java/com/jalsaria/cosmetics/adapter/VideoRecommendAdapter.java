/*
 * Shows recommended tutorials as rows with a title and a cover. Tapping the cover or the row
 * container switches the hosting play screen to that course instead of starting a new activity.
 * Each bind creates a fresh click listener that holds the current position, so no listener state
 * is kept on the row between binds.
 */
package com.jalsaria.cosmetics.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jalsaria.cosmetics.vedio.CosmeticPlayActivity;
import com.jalsaria.cosmetics.R;
import com.jalsaria.cosmetics.UIApplication;
import com.jalsaria.cosmetics.entity.TutorialListInfo;
import com.jalsaria.cosmetics.util.FontManager;
import com.jalsaria.cosmetics.view.AutoBgImageView;
import com.jalsaria.image.util.ImageLoaderOption;

import java.util.List;

public class VideoRecommendAdapter extends CommonAdapter<TutorialListInfo> {

    public VideoRecommendAdapter(Context mContext, List<TutorialListInfo> datas) {
        super(mContext, datas);
    }

    @Override
    public int getItemResouce() {
        return R.layout.adapter_cosmetic_recommend;
    }

    @Override
    public View getItemView(int position, View convertView, ViewHolder holder) {
        TextView nameTv = (TextView) holder.findViewById(R.id.vstar_name);
        AutoBgImageView headV = (AutoBgImageView) holder.findViewById(R.id.id_auto_imageview);
        View mainView = holder.findViewById(R.id.main);
        TutorialListInfo info = datas.get(position);
        nameTv.setText(info.getCourse_title());
        UIApplication.mImageLoader.displayImage(info.getCourse_cover(), headV, ImageLoaderOption.getDefaultOption());

        // Because a new listener is made on every bind, its position is always the one this row
        // was last bound to, at the cost of one allocation per bind.
        VedioClick vedioClick = new VedioClick();
        vedioClick.setPosition(position);
        headV.setOnClickListener(vedioClick);
        mainView.setOnClickListener(vedioClick);
        return convertView;
    }

    @Override
    public void setTypeface(ViewHolder holder) {
        ViewGroup viewgroup = (ViewGroup) holder.findViewById(R.id.main);
        FontManager.changeFonts(viewgroup);
    }


    class VedioClick extends BaseClick {
        @Override
        public void onClick(View v) {
            TutorialListInfo info = datas.get(position);
            // The adapter must be built with a CosmeticPlayActivity as its context; any other
            // context makes this cast throw when a row is tapped.
            CosmeticPlayActivity playActivity = (CosmeticPlayActivity) mContext;
            playActivity.onNewCourse(info.getCourse_id(), false);
        }
    }


}
