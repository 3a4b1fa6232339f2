/*
 * Binds tutorial entries to list rows that show a title, view and praise counts, video length, a
 * relative posting time and a cover image, and opens the play screen for the tapped course.
 * setOnclickListener creates one UserClick per row and stores it on the row view. getItemView then
 * fetches that object and updates its position, so a reused row's clicks refer to the entry it now
 * shows. A string set through setTag switches rows into a compact "live" layout with a half-width,
 * fixed-height cover. Any other value, including null, keeps the full-width layout, whose height
 * follows the cover's aspect ratio.
 */
package com.jalsaria.cosmetics.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalsaria.cosmetics.vedio.CosmeticPlayActivity;
import com.jalsaria.cosmetics.R;
import com.jalsaria.cosmetics.UIApplication;
import com.jalsaria.cosmetics.entity.TutorialListInfo;
import com.jalsaria.cosmetics.util.Dateutil;
import com.jalsaria.cosmetics.util.DisplayUtil;
import com.jalsaria.cosmetics.util.FontManager;
import com.jalsaria.cosmetics.util.Utility;
import com.jalsaria.cosmetics.view.AutoBgImageView;
import com.jalsaria.image.util.ImageLoaderOption;

import java.util.List;

public class UserTutorialAdapter extends CommonAdapter<TutorialListInfo> {


    /**
     * Layout mode. Only the exact value "live" changes anything. It is read on every getItemView
     * and setCoverImage call, so a change applies to rows bound afterwards.
     */
    private String tag;

    public UserTutorialAdapter(Context mContext, List<TutorialListInfo> datas) {
        super(mContext, datas);
    }

    @Override
    public int getItemResouce() {
        return R.layout.adapter_tutorial_user;
    }

    @Override
    public View getItemView(int position, View convertView, ViewHolder holder) {
        AutoBgImageView coverImageV = (AutoBgImageView) holder.findViewById(R.id.id_auto_imageview);
        TextView seeNumTv = (TextView) holder.findViewById(R.id.see_num);
        TextView writeTimeTv = (TextView) holder.findViewById(R.id.tutorial_write_time);
        TextView priseTv = (TextView) holder.findViewById(R.id.prase_num);
        TextView tutorialTitleTv = (TextView) holder.findViewById(R.id.tutorial_title);
        TextView tutorialTimeTv = (TextView) holder.findViewById(R.id.tutorial_time);
        LinearLayout userTutorialLayout = (LinearLayout) holder.findViewById(R.id.user_tutorial_layout);
        TutorialListInfo data = datas.get(position);
        tutorialTitleTv.setText(data.getCourse_title());
        seeNumTv.setText(data.getSee_count());
        tutorialTimeTv.setText(data.getVideo_time());
        priseTv.setText(data.getPraise_count());
        writeTimeTv.setText(Dateutil.changedShareTime(data.getAdd_time()));
        View rippleView = holder.findViewById(R.id.rippleview_main);

        // Fetches the listener that setOnclickListener stored under the image view's id. When none
        // is stored, this bind attaches no listeners to the row.
        UserClick userClick = (UserClick) convertView.getTag(R.id.id_auto_imageview);
        if (userClick != null) {
            userClick.setPosition(position);
            coverImageV.setOnClickListener(userClick);
            rippleView.setOnClickListener(userClick);
        }

        // Compact mode hides the stats block and the duration, forces a single 12sp title line cut
        // with an ellipsis, and pads the title 5dp on the left and 10dp on the other sides.
        if ("live".equals(tag)) {
            userTutorialLayout.setVisibility(View.GONE);
            tutorialTimeTv.setVisibility(View.GONE);
            tutorialTitleTv.setTextSize(12);
            tutorialTitleTv.setSingleLine();
            tutorialTitleTv.setEllipsize(TextUtils.TruncateAt.END);
            int padding = DisplayUtil.dip2px(mContext, 10);
            tutorialTitleTv.setPadding(DisplayUtil.dip2px(mContext, 5), padding, padding, padding);
            tutorialTimeTv.setBackgroundColor(mContext.getResources().getColor(R.color.corner_45));
        } else {
            userTutorialLayout.setVisibility(View.VISIBLE);
        }
        // Sizing and loading the cover runs on every bind, after the mode-dependent changes, so a
        // reused row's cover is resized for the entry it now shows.
        setCoverImage(data, coverImageV);
        return convertView;
    }


    @Override
    public void setOnclickListener(ViewHolder holder, View convertView) {
        AutoBgImageView coverImageV = (AutoBgImageView) holder.findViewById(R.id.id_auto_imageview);
        View rippleView = holder.findViewById(R.id.rippleview_main);
        UserClick userClick = new UserClick();
        coverImageV.setOnClickListener(userClick);
        rippleView.setOnClickListener(userClick);
        // kept on the row so getItemView can update the position when the view is reused
        convertView.setTag(R.id.id_auto_imageview, userClick);
    }


    @Override
    public void setTypeface(ViewHolder holder) {
        ViewGroup viewGroup = (ViewGroup) holder.findViewById(R.id.rippleview_main);
        FontManager.changeFonts(viewGroup);
    }


    /**
     * Attached to both the cover and the ripple container. It reads the position last set in
     * getItemView, so it launches the play screen for the entry the row currently shows.
     */
    class UserClick extends BaseClick {
        @Override
        public void onClick(View v) {
            Intent intent = new Intent(mContext, CosmeticPlayActivity.class);
            intent.putExtra("intent_course_id", datas.get(position).getCourse_id());
            mContext.startActivity(intent);
        }
    }

    /**
     * Computes the cover size in pixels, then loads the cover URL into the view. The cast to
     * RelativeLayout.LayoutParams means the image's parent in the row layout must be a
     * RelativeLayout, or this throws.
     */
    private void setCoverImage(TutorialListInfo data, AutoBgImageView imageView) {
        int coverHeight = Utility.stringToIntger(data.getCourse_cover_height());
        int coverWidth = Utility.stringToIntger(data.getCourse_cover_width());
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) imageView.getLayoutParams();

        // Live mode fits two covers per screen width after a 12dp gutter. For example, a 1080px
        // screen with 12dp equal to 36px gives (1080 - 36) / 2 = 522px wide, with a fixed 80dp
        // height.
        if ("live".equals(tag)) {
            layoutParams.width = (UIApplication.ScreenWidth - DisplayUtil.dip2px(mContext, 12)) / 2;
            layoutParams.height = DisplayUtil.dip2px(mContext, 80);
        } else {
            layoutParams.width = UIApplication.ScreenWidth;
            // Keeps the cover's aspect ratio at full screen width, multiplying before dividing to
            // keep integer precision. A cover 600 high and 800 wide on a 1080px screen gets 1080 *
            // 600 / 800 = 810px. A zero in either dimension falls back to 160dp instead of
            // dividing by zero.
            if (coverHeight != 0 && coverWidth != 0) {
                layoutParams.height = UIApplication.ScreenWidth * coverHeight / coverWidth;
            } else {
                layoutParams.height = DisplayUtil.dip2px(mContext, 160);
            }
        }
        imageView.setLayoutParams(layoutParams);
        String coverImage = data.getCourse_cover();
        UIApplication.mImageLoader.displayImage(coverImage, imageView, ImageLoaderOption.getDefaultOption());
    }

    /**
     * Takes effect only for rows bound after the call; rows already on screen change when they are
     * rebound.
     */
    public void setTag(String tag) {
        this.tag = tag;
    }
}
