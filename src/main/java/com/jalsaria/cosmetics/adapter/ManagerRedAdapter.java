/*
 * Lists ManagerRedInfo entries with an avatar, nickname, time and amount and, when a comment is
 * attached, the comment text with a reply button. setOnclickListener makes one RedClick per row
 * view and tags it on that view. getItemView later fetches that tag and updates its position, so
 * the same handler is reused across rebinds. A tap on the reply button hands the entry's comment
 * id and source id to OrderManagerActivity.
 */
package com.jalsaria.cosmetics.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalsaria.cosmetics.OrderManagerActivity;
import com.jalsaria.cosmetics.R;
import com.jalsaria.cosmetics.UIApplication;
import com.jalsaria.cosmetics.entity.ManagerRedInfo;
import com.jalsaria.cosmetics.util.Dateutil;
import com.jalsaria.cosmetics.util.FontManager;
import com.jalsaria.image.util.ImageLoaderOption;
import com.jalsaria.image.util.ImageUtils;

import java.util.List;

public class ManagerRedAdapter extends CommonAdapter<ManagerRedInfo> {

    public ManagerRedAdapter(Context context, List<ManagerRedInfo> datas) {
        super(context, datas);
    }

    @Override
    public int getItemResouce() {
        return R.layout.adapter_manager_red;
    }

    @Override
    public View getItemView(int position, View convertView, ViewHolder holder) {

        ImageView headView = (ImageView) holder.findViewById(R.id.user_head);
        TextView nameTv = (TextView) holder.findViewById(R.id.user_name);
        TextView skinAgeTv = (TextView) holder.findViewById(R.id.user_skin_age);
        TextView addTimeTv = (TextView) holder.findViewById(R.id.user_addtime);
        RelativeLayout replyLayout = (RelativeLayout) holder.findViewById(R.id.reply_layout);
        TextView redComment = (TextView) holder.findViewById(R.id.red_comment);
        ImageView redAction = (ImageView) holder.findViewById(R.id.red_reply);

        ManagerRedInfo info = datas.get(position);
        // The avatar URL gets the "!appsharesmall" suffix through ImageUtils.getImageUrl and is
        // drawn with the circular header option.
        UIApplication.mImageLoader.displayImage(
                ImageUtils.getImageUrl(info.getAvatar(), "!appsharesmall"), headView,
                ImageLoaderOption.getHeaderCircleOption());
        nameTv.setText(info.getNickname());
        // Despite the view ids, the user_skin_age view shows the add time through
        // Dateutil.changeMonthMills, and the user_addtime view shows the amount followed by the
        // currency unit string.
        skinAgeTv.setText(Dateutil.changeMonthMills(info.getAdd_time()));
        addTimeTv.setText(info.getMoney()
                + mContext.getString(R.string.money_unit_china));

        // The reply area shows only when comment_id is non-empty. When the area is hidden, the
        // stored handler's position is left unchanged, which does not matter because its button is
        // not shown.
        if (!TextUtils.isEmpty(info.getComment_id())) {
            replyLayout.setVisibility(View.VISIBLE);
            redComment.setText(info.getComment_content());
            // the click handler is created once per row view and stored as a tag
            RedClick rc = (RedClick) convertView.getTag(R.id.red_reply);
            // A null tag means setOnclickListener has not run for this view, and in that case no
            // listener is attached here.
            if (rc != null) {
                rc.setPosition(position);
                redAction.setOnClickListener(rc);
            }
        } else {
            replyLayout.setVisibility(View.GONE);
        }

        return convertView;
    }

    @Override
    public void setOnclickListener(ViewHolder holder, View convertView) {
        ImageView redAction = (ImageView) holder.findViewById(R.id.red_reply);
        RedClick rc = new RedClick();
        redAction.setOnClickListener(rc);
        convertView.setTag(R.id.red_reply, rc);
    }

    @Override
    public void setTypeface(ViewHolder holder) {
        FontManager.changeFonts((ViewGroup) holder.findViewById(R.id.main));
    }

    class RedClick extends BaseClick {

        @Override
        public void onClick(View v) {
              // The tap acts only inside OrderManagerActivity, and the entry is read at tap time
              // from the stored position.
              if (mContext instanceof OrderManagerActivity) {
                ManagerRedInfo info = datas.get(position);
                ((OrderManagerActivity) mContext).initComentViews(info.getComment_id(), info.getSource_id());
            }
        }
    }
}
