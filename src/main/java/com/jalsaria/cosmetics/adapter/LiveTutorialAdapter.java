/*
 * Binds tutorial entries into a two-column grid of covers with titles and opens the linked live
 * stream or video when a cell is tapped. getItemView sizes each cover to half the usable screen
 * width, loads it, and attaches a LiveClick holding the row position to both the cover and the
 * cell. LiveClick acts only for a logged-in user and picks the target screen from the entry's
 * source_type.
 */
package com.jalsaria.cosmetics.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalsaria.cosmetics.BaseFragmentActivity;
import com.jalsaria.cosmetics.BaseSwipeBackFragmentActivity;
import com.jalsaria.cosmetics.vedio.CosmeticPlayActivity;
import com.jalsaria.cosmetics.R;
import com.jalsaria.cosmetics.UIApplication;
import com.jalsaria.cosmetics.entity.UserLiveEntity;
import com.jalsaria.cosmetics.live.LiveActivity;
import com.jalsaria.cosmetics.util.FontManager;
import com.jalsaria.cosmetics.view.AutoBgImageView;
import com.jalsaria.image.util.ImageLoaderOption;

import java.util.List;

public class LiveTutorialAdapter extends CommonAdapter<UserLiveEntity> {

    public LiveTutorialAdapter(Context context, List<UserLiveEntity> datas) {
        super(context, datas);
    }
    
    @Override
    public int getItemResouce() {
        return R.layout.adapter_live_tutorial;
    }

    @Override
    public View getItemView(int position, View convertView, ViewHolder holder) {
      
        TextView titleTv = (TextView) holder.findViewById(R.id.vstar_name);
        AutoBgImageView headView = (AutoBgImageView) holder.findViewById(R.id.id_auto_imageview);
        View mainLayout = holder.findViewById(R.id.main);

        UserLiveEntity info = datas.get(position);
        titleTv.setText(info.getTitle());
        LinearLayout.LayoutParams param = (LinearLayout.LayoutParams) headView.getLayoutParams();
        // two columns per row
        param.width = (UIApplication.ScreenWidth - 26) / 2;
        headView.setLayoutParams(param);
     
        UIApplication.mImageLoader.displayImage(info.getCover(), headView,
                ImageLoaderOption.getDefaultOption());
        LiveClick lc = new LiveClick();
        lc.setPosition(position);
        headView.setOnClickListener(lc);
        mainLayout.setOnClickListener(lc);

        return convertView;
    }

    @Override
    public void setTypeface(ViewHolder holder) {
        FontManager.changeFonts((ViewGroup) holder.findViewById(R.id.main));
    }
    
    class LiveClick extends BaseClick {
        @Override
        public void onClick(View v) {
            UserLiveEntity info = datas.get(position);

            // Nothing happens unless the context is one of the two base activity types and that
            // activity reports the user as logged in.
            if (((mContext instanceof BaseFragmentActivity)
                && ((BaseFragmentActivity) mContext).isAlreadyLogined())
                || ((mContext instanceof BaseSwipeBackFragmentActivity)
                && ((BaseSwipeBackFragmentActivity) mContext).isAlreadyLogined())) {

                if ("10".equals(info.getSource_type())) {
                    
                    // Inside a swipe-back activity, the context is cast to LiveActivity and
                    // switched to the other live stream in place through startOtherLive. From
                    // other contexts a new LiveActivity is started with source_id as live_id.
                    if (mContext instanceof BaseSwipeBackFragmentActivity){
                        ((LiveActivity) mContext).startOtherLive(info.getSource_id());
                    } else {
                        Intent intent = new Intent(mContext, LiveActivity.class);
                        intent.putExtra("live_id", info.getSource_id());
                        mContext.startActivity(intent);
                    }
                } else if ("20".equals(info.getSource_type())) {
                    // Source types "20" and "30" both open CosmeticPlayActivity with source_id as
                    // the course id. Only "20" adds intent_islive set to true, and other types
                    // start nothing.
                    Intent intent = new Intent(mContext, CosmeticPlayActivity.class);
                    intent.putExtra("intent_course_id", info.getSource_id());
                    intent.putExtra("intent_islive", true);
                    mContext.startActivity(intent);

                } else if ("30".equals(info.getSource_type())) {
                    Intent intent = new Intent(mContext, CosmeticPlayActivity.class);
                    intent.putExtra("intent_course_id", info.getSource_id());
                    mContext.startActivity(intent);
                }
            }
        }

    }
}
