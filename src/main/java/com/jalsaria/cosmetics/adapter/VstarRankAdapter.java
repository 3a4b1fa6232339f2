/*
 * Fills ranking rows with a user's circular avatar, nickname, signature, badge text and a summary
 * line whose format depends on the ranking type given at construction. Tapping the row content
 * opens that user's profile. setOnclickListener stores one StarClick on the row view, and
 * getItemView fetches it to update its position, so a reused row opens the profile of the user it
 * now shows. A StringBuilder kept as the tag of the summary view is cleared and reused on each
 * bind.
 */
package com.jalsaria.cosmetics.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalsaria.cosmetics.R;
import com.jalsaria.cosmetics.UIApplication;
import com.jalsaria.cosmetics.user.infos.UserInfoActivity;
import com.jalsaria.cosmetics.entity.VstarRankInfo;
import com.jalsaria.cosmetics.util.FontManager;
import com.jalsaria.cosmetics.util.Utility;
import com.jalsaria.image.util.ImageLoaderOption;

import java.util.List;

public class VstarRankAdapter extends CommonAdapter<VstarRankInfo> {
    /**
     * "subscribe" and "wallet" each select a summary format. With any other value, getItemView
     * does not set the summary text.
     */
    private String orderType;

    public VstarRankAdapter(Context mContext, List<VstarRankInfo> datas, String orderType) {
        super(mContext, datas);
        this.orderType = orderType;
    }

    @Override
    public int getItemResouce() {
        return R.layout.adapter_vstart_rank;
    }

    @Override
    public View getItemView(int position, View convertView, ViewHolder holder) {
        ImageView headV = (ImageView) holder.findViewById(R.id.user_head);
        TextView userNameTv = (TextView) holder.findViewById(R.id.user_name);
        TextView userSignTv = (TextView) holder.findViewById(R.id.user_sign);
        TextView userContentTv = (TextView) holder.findViewById(R.id.user_content);
        TextView userTagTv = (TextView) holder.findViewById(R.id.user_tag);
        VstarRankInfo info = datas.get(position);
        // A fixed suffix is appended to the avatar URL before loading, and the circular header
        // option is used.
        UIApplication.mImageLoader.displayImage(info.getAvatar() + "!appavatar", headV, ImageLoaderOption.getHeaderCircleOption());
        userNameTv.setText(info.getNickname());
        userSignTv.setText(info.getSignature());
        userTagTv.setText(info.getAuth_text());
        // Reusing the builder saves an allocation per bind. Clearing it first is required, or the
        // previous row's text would stay at the front.
        StringBuilder builder = (StringBuilder) userContentTv.getTag();
        if (builder == null) {
            builder = new StringBuilder();
        } else {
            builder.delete(0, builder.length());
        }
        // For example, a course count of "12" and a subscriber count of "300" produce "12", the
        // cosmetic_num string, "300" and the order_people_ string, joined in that order.
        if ("subscribe".equals(orderType)) {
            userContentTv.setText(builder.append(info.getCourse_count()).append(mContext.getString(R.string.cosmetic_num)).
                    append(info.getSubscribe_count()).append(mContext.getString(R.string.order_people_)).toString());
            userContentTv.setTag(builder);
        } else if ("wallet".equals(orderType)) {
            // Wallet mode puts the money count, formatted by Utility.changeMoney, between two
            // fixed strings. The builder is stored back on the view only in these two branches, so
            // a newly created builder is kept for later binds only when one of them ran.
            userContentTv.setText(builder.append(mContext.getString(R.string.cosmetic_get_red)).append(Utility.changeMoney(info.getMoney_count())).
                    append(mContext.getString(R.string.money_unit_china)).toString());
            userContentTv.setTag(builder);

        }
        // Present only if setOnclickListener already ran for this row. The listener object is
        // shared across binds, and only its position changes.
        StarClick starClick = (StarClick) convertView.getTag(R.id.vstar_content);
        if (starClick != null) {
            starClick.setPosition(position);
            View view = holder.findViewById(R.id.vstar_content);
            view.setOnClickListener(starClick);
        }
        return convertView;
    }


    @Override
    public void setOnclickListener(ViewHolder holder, View convertView) {
        View view = holder.findViewById(R.id.vstar_content);
        StarClick starClick = new StarClick();
        view.setOnClickListener(starClick);
        convertView.setTag(R.id.vstar_content, starClick);
    }

    @Override
    public void setTypeface(ViewHolder holder) {
        RelativeLayout relativeLayout = (RelativeLayout) holder.findViewById(R.id.vstar_rippleview);
        FontManager.changeFonts(relativeLayout);
    }

    class StarClick extends BaseClick {
        @Override
        public void onClick(View v) {
            VstarRankInfo info = datas.get(position);
            Intent userIntent = new Intent(mContext, UserInfoActivity.class);
            userIntent.putExtra("uid", info.getUid());
            mContext.startActivity(userIntent);
        }
    }

}
