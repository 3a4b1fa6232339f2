/*
 * Binds message-category entries into rows with a name, an icon and either an unread badge or a
 * right arrow. setOnclickListener stores one ReceiveMainClick as a tag on the row view, and
 * getItemView re-points it at the current position on each bind. A click posts the category's
 * unread count on the default EventBus and zeroes the count in the entry. It then opens the
 * comment or system message screen for categories 2 and 3, and finally marks messages read on the
 * hosting ReceiveMainActivity.
 */
package com.jalsaria.cosmetics.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalsaria.cosmetics.R;
import com.jalsaria.cosmetics.ReceiveCommentActivity;
import com.jalsaria.cosmetics.ReceiveMainActivity;
import com.jalsaria.cosmetics.ReceiveSystemActivity;
import com.jalsaria.cosmetics.UIApplication;
import com.jalsaria.cosmetics.entity.ReceiveMainEntity;
import com.jalsaria.cosmetics.entity.event.ActionEvent;
import com.jalsaria.cosmetics.util.FontManager;
import com.jalsaria.cosmetics.view.BadgeView;
import com.jalsaria.image.util.ImageLoaderOption;

import de.greenrobot.event.EventBus;

import java.util.List;

public class ReceiveMainAdapter extends CommonAdapter<ReceiveMainEntity> {
    public ReceiveMainAdapter(Context context, List<ReceiveMainEntity> mains) {
        super(context, mains);
    }

    @Override
    public int getItemResouce() {
        return R.layout.adapter_receive_main;
    }

    @Override
    public View getItemView(int position, View convertView, ViewHolder holder) {
        TextView mText = (TextView) holder.findViewById(R.id.receive_text);
        ImageView mImage = (ImageView) holder.findViewById(R.id.receive_image);
        BadgeView mTip =  (BadgeView) holder.findViewById(R.id.tip_view);
        ImageView mArrow = (ImageView) holder.findViewById(R.id.right_arrow);

        ReceiveMainEntity main = datas.get(position);
        mText.setText(main.getName());
        UIApplication.mImageLoader.displayImage(main.getIcon(), mImage, ImageLoaderOption.getDefaultOption());
        // The badge replaces the arrow only for a non-empty count that parses to a non-zero
        // number: "3" shows a badge reading 3, while "0" or an empty string shows the arrow.
        if (!TextUtils.isEmpty(main.getNo_read()) && Integer.parseInt(main.getNo_read()) != 0) {
            mArrow.setVisibility(View.GONE);
            mTip.setVisibility(View.VISIBLE);
            mTip.setText(main.getNo_read());
        } else {
            mTip.setVisibility(View.GONE);
            mArrow.setVisibility(View.VISIBLE);
        }

        // A null tag means setOnclickListener never ran for this view, and then no listener is
        // re-pointed.
        ReceiveMainClick rmc = (ReceiveMainClick) convertView.getTag(R.id.main);
        if(rmc!=null){
            rmc.setPosition(position);
            View view = holder.findViewById(R.id.main);
            view.setOnClickListener(rmc);
        }
        return convertView;
    }

    @Override
    public void setOnclickListener(ViewHolder holder, View convertView) {
        View view = holder.findViewById(R.id.main);
        ReceiveMainClick rmc = new ReceiveMainClick();
        view.setOnClickListener(rmc);
        convertView.setTag(R.id.main, rmc);
    }

    @Override
    public void setTypeface(ViewHolder holder) {
        RelativeLayout mLayout = (RelativeLayout) holder.findViewById(R.id.main);
        FontManager.changeFonts(mLayout);
    }

    class ReceiveMainClick extends BaseClick{
        @Override
        public void onClick(View v) {
            ReceiveMainEntity main = datas.get(position);
            int category_id = Integer.parseInt(main.getCategory_id());
            Intent intent = null;

            // The event is posted before the count is reset, so it carries the old value, for
            // example "5" rather than "0".
            ActionEvent ae = new ActionEvent("action_change");
            ae.setNum(datas.get(position).getNo_read());
            EventBus.getDefault().post(ae);
            datas.get(position).setNo_read("0");

            // Only categories 2 and 3 lead to a screen, each given the category id back as a
            // string extra. Other ids leave intent null and start nothing, though the read flag is
            // still set.
            switch (category_id){
                case 2:
                    intent = new Intent(mContext, ReceiveCommentActivity.class);
                    intent.putExtra("intent_category_id",String.valueOf(category_id));
                    break;
                case 3:
                    intent = new Intent(mContext, ReceiveSystemActivity.class);
                    intent.putExtra("intent_category_id",String.valueOf(category_id));
                    break;
            }
            if (intent != null) {
                mContext.startActivity(intent);
            }
            ((ReceiveMainActivity) mContext).setMsgRead(true);
        }
    }
}
