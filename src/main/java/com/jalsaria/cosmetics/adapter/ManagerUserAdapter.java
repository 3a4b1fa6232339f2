/*
 * Binds ManagerUserInfo entries to rows showing a circular avatar, the nickname, the skin type
 * with an optional age, and a relative add time, and attaches no click handlers of its own.
 */
package com.jalsaria.cosmetics.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalsaria.cosmetics.R;
import com.jalsaria.cosmetics.UIApplication;
import com.jalsaria.cosmetics.entity.ManagerUserInfo;
import com.jalsaria.cosmetics.util.Dateutil;
import com.jalsaria.cosmetics.util.FontManager;
import com.jalsaria.image.util.ImageLoaderOption;
import com.jalsaria.image.util.ImageUtils;

import java.util.List;

public class ManagerUserAdapter extends CommonAdapter<ManagerUserInfo> {

    public ManagerUserAdapter(Context context, List<ManagerUserInfo> datas) {
        super(context, datas);
    }

    @Override
    public int getItemResouce() {
        return R.layout.adapter_manager_user;
    }

    @Override
    public View getItemView(int position, View convertView, ViewHolder holder) {

        ImageView headView = (ImageView) holder.findViewById(R.id.user_head);
        TextView nameTv = (TextView) holder.findViewById(R.id.user_name);
        TextView skinAgeTv = (TextView) holder.findViewById(R.id.user_skin_age);
        TextView addTimeTv = (TextView) holder.findViewById(R.id.user_addtime);

        ManagerUserInfo info = datas.get(position);
        // The avatar URL gets the "!appsharesmall" suffix and is drawn with the circular header
        // option.
        UIApplication.mImageLoader.displayImage(
                ImageUtils.getImageUrl(info.getAvatar(), "!appsharesmall"), headView,
                ImageLoaderOption.getHeaderCircleOption());
        nameTv.setText(info.getNickname());
        // Dateutil.dateChangeAge turns the birthday into an age string, and a null or empty result
        // means there is no age to show.
        String age = Dateutil.dateChangeAge(info.getBirthday());
        // With no age the line is the skin type plus the skin label. Otherwise two spaces, the age
        // and the age label are appended, so skin type "dry" with age "25" gives dry, the skin
        // label, "  25", then the age label.
        if (age == null||age.equals("")) {
            skinAgeTv
                    .setText(info.getSkin_type() + mContext.getString(R.string.userinfo_huzhi));
        } else {
            skinAgeTv.setText(info.getSkin_type() + mContext.getString(R.string.userinfo_huzhi) + "  "
                    + age + mContext.getString(R.string.comment_age));
        }
        // The add time is shown through Dateutil.changePreTime rather than as the raw value.
        addTimeTv.setText(Dateutil.changePreTime(info.getAdd_time()));

        return convertView;
    }

    @Override
    public void setTypeface(ViewHolder holder) {
        FontManager.changeFonts((ViewGroup) holder.findViewById(R.id.main));
    }
}
