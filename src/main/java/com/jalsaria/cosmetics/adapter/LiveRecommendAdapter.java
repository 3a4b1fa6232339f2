/*
 * Binds live-stream entries to cells showing a title, the host's nickname, a cover and a status
 * line, and opens the matching screen when a cell is tapped. getItemView builds the status line
 * from the entity's status string and gives the cover and the cell one LiveCommendClick that holds
 * the row position. When tapped, the handler reads the entity at that position and, depending on
 * the status, starts the live screen, a waiting dialog or the replay player.
 */
package com.jalsaria.cosmetics.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jalsaria.cosmetics.BaseFragmentActivity;
import com.jalsaria.cosmetics.BaseSwipeBackFragmentActivity;
import com.jalsaria.cosmetics.vedio.CosmeticPlayActivity;
import com.jalsaria.cosmetics.R;
import com.jalsaria.cosmetics.UIApplication;
import com.jalsaria.cosmetics.entity.UserLiveEntity;
import com.jalsaria.cosmetics.live.LiveActivity;
import com.jalsaria.cosmetics.live.LiveRecommendFragment;
import com.jalsaria.cosmetics.live.LiveTimeDialogActivity;
import com.jalsaria.cosmetics.util.Dateutil;
import com.jalsaria.cosmetics.util.FontManager;
import com.jalsaria.cosmetics.util.Utility;
import com.jalsaria.cosmetics.view.AutoBgImageView;
import com.jalsaria.image.util.ImageLoaderOption;

import java.util.List;

public class LiveRecommendAdapter extends CommonAdapter<UserLiveEntity> {

    public LiveRecommendAdapter(Context context, List<UserLiveEntity> datas) {
        super(context, datas);
    }

    /**
     * Only the list reference is swapped; this method does not call notifyDataSetChanged, so the
     * views keep their old content until the adapter is next notified.
     */
    public void refreshData(List<UserLiveEntity> datas) {
        this.datas = datas;
    }

    @Override
    public int getItemResouce() {
        return R.layout.adapter_video_recommend;
    }

    @Override
    public View getItemView(int position, View convertView, ViewHolder holder) {
        TextView titleTv = (TextView) holder.findViewById(R.id.vstar_name);
        AutoBgImageView headView = (AutoBgImageView) holder.findViewById(R.id.id_auto_imageview);
        TextView nameTv = (TextView) holder.findViewById(R.id.name);
        TextView stateTv = (TextView) holder.findViewById(R.id.top_tv);
        View layout = holder.findViewById(R.id.main);

        UserLiveEntity info = datas.get(position);
        titleTv.setText(info.getLive_title());
        nameTv.setText(info.getNickname());
        // Status "3" shows the state label with the start time formatted as MM-dd HH:mm in
        // parentheses, "20" shows the view count, and every other status shows the online user
        // count, each count followed by its fixed suffix.
        if ("3".equals(info.getStatus())) {

            String preview = Utility.getLiveState(mContext, info.getStatus());
            stateTv.setText(preview + "("
                    + Dateutil.parseTimeByFormat("MM-dd HH:mm", info.getStart_time()) + ")");
        } else if ("20".equals(info.getStatus())) {
            stateTv.setText(Utility.getLiveState(mContext, info.getStatus()) + "("
                    + info.getView_count() + "人看过)");
        } else {
            stateTv.setText(Utility.getLiveState(mContext, info.getStatus()) + "("
                    + info.getOnline_user_num() + "人在线)");
        }
        UIApplication.mImageLoader.displayImage(info.getLive_cover(), headView,
                ImageLoaderOption.getDefaultOption());
        // A new handler is made on each bind, so the position it carries always matches the entity
        // this cell currently shows.
        LiveCommendClick click = new LiveCommendClick();
        click.setPosition(position);
        headView.setOnClickListener(click);
        layout.setOnClickListener(click);

        return convertView;
    }

    @Override
    public void setTypeface(ViewHolder holder) {
        FontManager.changeFonts((ViewGroup) holder.findViewById(R.id.main));
    }

    class LiveCommendClick extends BaseClick {

        @Override
        public void onClick(View v) {
            // The entity is looked up at tap time, not at bind time, so it reflects datas as it
            // stands when clicked, including after refreshData.
            UserLiveEntity info = datas.get(position);
            // Taps from a context that is neither of the two base activity types are ignored.
            if ((mContext instanceof BaseFragmentActivity)
                    || (mContext instanceof BaseSwipeBackFragmentActivity)) {

                if ("3".equals(info.getStatus())) {

                    // For status "3", LiveRecommendFragment.isUserCanInLive decides between
                    // entering LiveActivity with live_id and uid, or showing
                    // LiveTimeDialogActivity, which receives the whole entity as an extra.
                    if (LiveRecommendFragment.isUserCanInLive(info.getUid())) {
                        Intent intent = new Intent(mContext, LiveActivity.class);
                        intent.putExtra("live_id", info.getLive_id());
                        intent.putExtra("uid", info.getUid());
                        mContext.startActivity(intent);
                    } else {
                        Intent intent = new Intent(mContext, LiveTimeDialogActivity.class);
                        intent.putExtra("user_live_data", info);
                        mContext.startActivity(intent);
                    }
                } else if ("10".equals(info.getStatus())) {
                    // Status "10" goes straight into LiveActivity with no such check. Status "20"
                    // opens CosmeticPlayActivity with the live id as the course id and
                    // intent_islive set to true. Other statuses start nothing.
                    Intent intent = new Intent(mContext, LiveActivity.class);
                    intent.putExtra("live_id", info.getLive_id());
                    intent.putExtra("uid", info.getUid());
                    mContext.startActivity(intent);
                } else if ("20".equals(info.getStatus())) {
                    Intent intent = new Intent(mContext, CosmeticPlayActivity.class);
                    intent.putExtra("intent_course_id", info.getLive_id());
                    intent.putExtra("intent_islive", true);
                    mContext.startActivity(intent);
                }

            }
        }

    }
}
