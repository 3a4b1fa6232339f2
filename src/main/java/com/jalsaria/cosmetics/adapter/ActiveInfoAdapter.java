/*
 * Binds a list of ActiveInfoEntity rows to one shared row layout and shows one of three sections
 * per row, chosen by the entity's data type: 1 is an image with an optional note, 2 is a user
 * comment with an optional picture and a quoted parent comment, and 3 is a placeholder showing the
 * participant count. getView inflates the layout only when no recycled view is given. It caches
 * the widget lookups in a ViewHolder and keeps three ActiveInfoClick listeners as view tags, then
 * points those listeners at the current position on each bind. The count text comes from the
 * number field and is read at bind time, so a new value shows only after rows are rebound. A click
 * opens a photo viewer or a course player, or hands the comment to the hosting ActiveInfoActivity
 * as the target of a reply.
 */
package com.jalsaria.cosmetics.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalsaria.cosmetics.vedio.CosmeticPlayActivity;
import com.jalsaria.cosmetics.ImagePhotoActivity;
import com.jalsaria.cosmetics.R;
import com.jalsaria.cosmetics.UIApplication;
import com.jalsaria.cosmetics.active.ActiveInfoActivity;
import com.jalsaria.cosmetics.entity.ActiveInfoEntity;
import com.jalsaria.cosmetics.entity.CosmeticComment;
import com.jalsaria.cosmetics.net.VolleyRequestParams;
import com.jalsaria.cosmetics.util.Dateutil;
import com.jalsaria.cosmetics.util.DisplayUtil;
import com.jalsaria.cosmetics.util.FontManager;
import com.jalsaria.cosmetics.util.ViewFinder;
import com.jalsaria.image.util.ImageLoaderOption;
import com.jalsaria.image.util.ImageUtils;
import com.rockerhieu.emojicon.EmojiconTextView;

import java.util.ArrayList;
import java.util.List;

public class ActiveInfoAdapter extends BaseAdapter {

    private Context context;
    private List<ActiveInfoEntity> infos;
    /**
     * Participant count text for comment rows and placeholder rows; when
     * VolleyRequestParams.isResultUnableData rejects it, those rows show an empty string instead.
     */
    private String number;

    public void setNumber(String number) {
        this.number = number;
    }

    public ActiveInfoAdapter(Context context, List<ActiveInfoEntity> list) {
        this.context = context;
        // A null list becomes an empty list, so getCount returns 0 instead of failing; a non-null
        // list is kept by reference, so the caller's later edits appear once the adapter is
        // notified.
        this.infos = (list == null ? new ArrayList<ActiveInfoEntity>() : list);
    }


    @Override
    public int getCount() {
        return infos.size();
    }

    @Override
    public Object getItem(int position) {
        return infos.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids shift when rows are inserted or removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder holders = null;
        ActiveInfoClick click = null;
        ActiveInfoClick commentClick = null;
        ActiveInfoClick replyClick = null;
        // On first use of a row view, inflate it and look up every widget once; a recycled view
        // skips straight to reading its cached tags.
        if (convertView == null) {
            holders = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.adapter_info_image, null);
            FontManager.changeFonts((ViewGroup) ViewFinder.findViewById(convertView, R.id.main));
            holders.infoImage = (ImageView) ViewFinder.findViewById(convertView, R.id.info_image);
            holders.infoText = (TextView) ViewFinder.findViewById(convertView, R.id.info_text);
            holders.identity = (ImageView) ViewFinder.findViewById(convertView, R.id.head_vstar);
            holders.whiteView = ViewFinder.findViewById(convertView, R.id.view_white);
            holders.lastView = ViewFinder.findViewById(convertView, R.id.view_last);

            holders.mUserHead = (ImageView) ViewFinder.findViewById(convertView, R.id.user_header);
            holders.mBigImage = (ImageView) ViewFinder.findViewById(convertView, R.id.big_comment_image);
            holders.mUserName = (TextView) ViewFinder.findViewById(convertView, R.id.user_name);
            holders.mFloor = (TextView) ViewFinder.findViewById(convertView, R.id.user_lz);
            holders.mTime = (TextView) ViewFinder.findViewById(convertView, R.id.user_time);
            holders.mParentName = (TextView) ViewFinder.findViewById(convertView, R.id.parent_name);
            holders.mCommentContent = (EmojiconTextView) ViewFinder.findViewById(convertView, R.id.user_comment_content);
            holders.mParentCommentContent = (EmojiconTextView) ViewFinder.findViewById(convertView, R.id.parent_comment_content);
            holders.mParentLayout = (LinearLayout) ViewFinder.findViewById(convertView, R.id.parent_layout);
            holders.mIcon = (ImageView) ViewFinder.findViewById(convertView, R.id.comment_course);
            holders.lineView = ViewFinder.findViewById(convertView, R.id.line_id);
            holders.imageLayout =(LinearLayout) ViewFinder.findViewById(convertView,R.id.main_first);
            holders.commentLayout =(LinearLayout) ViewFinder.findViewById(convertView,R.id.comment_adapter_main);
            holders.infoLayout =(LinearLayout) ViewFinder.findViewById(convertView,R.id.main_third);

            holders.numberLayout=(LinearLayout) ViewFinder.findViewById(convertView,R.id.comment_main);
            holders.numberTv=(TextView) ViewFinder.findViewById(convertView,R.id.disscuss_num);
            holders.mEmptyNumberTv=(TextView) ViewFinder.findViewById(convertView,R.id.disscuss_num_empty);
            click = new ActiveInfoClick();
            commentClick = new ActiveInfoClick();
            replyClick = new ActiveInfoClick();
            // The holder goes in the plain tag and each listener under its widget's id as the key,
            // so a recycled view reuses the same three listener objects and only their position
            // and type change per bind.
            convertView.setTag(holders);
            convertView.setTag(R.id.info_image, click);
            convertView.setTag(R.id.comment_course, replyClick);
            convertView.setTag(R.id.big_comment_image, commentClick);
        } else {
            holders = (ViewHolder) convertView.getTag();
            click = (ActiveInfoClick) convertView.getTag(R.id.info_image);
            replyClick = (ActiveInfoClick) convertView.getTag(R.id.comment_course);
            commentClick = (ActiveInfoClick) convertView.getTag(R.id.big_comment_image);
        }

        // The row's data type picks the single section made visible; the other two are hidden so
        // that a recycled view never shows the section from its previous row.
        ActiveInfoEntity info = infos.get(position);
        int type = info.getDataType();
        switch (type) {
            case 1: // image item
                holders.imageLayout.setVisibility(View.VISIBLE);
                holders.commentLayout.setVisibility(View.GONE);
                holders.infoLayout.setVisibility(View.GONE);

                // isImageLast toggles the white spacer under the image, so only rows flagged as
                // the last image get the gap.
                setLastView(info.isImageLast(), holders.whiteView);
                setText(info.getImageEntity().getNote(), holders.infoText);
                // 20 dp of side margin is taken off the screen width, and the height keeps the
                // image's aspect ratio (see setImage).
                setImage(info.getImageEntity().getWidth(), info.getImageEntity().getHeight(), 20, holders.infoImage, info.getImageEntity().getUrl());
                if (click != null) {
                    click.setPosition(position);
                    click.setType(ActiveInfoClick.IMAGE_TYPE);
                    holders.infoImage.setOnClickListener(click);
                }
                break;
            case 2: // comment item
                holders.imageLayout.setVisibility(View.GONE);
                holders.infoLayout.setVisibility(View.GONE);
                holders.commentLayout.setVisibility(View.VISIBLE);

                // The same getIsLastImage flag controls both lastView and, further down, the count
                // header numberLayout, so the two always appear on the same row.
                setLastView(info.getIsLastImage(), holders.lastView);
                setImageView(info.getComment(), holders.mBigImage, holders.mUserHead);
                if (commentClick != null) {
                    commentClick.setPosition(position);
                    commentClick.setType(ActiveInfoClick.COMMENT_IMAGE_TYPE);
                    holders.mBigImage.setOnClickListener(commentClick);
                }
                setLastView(info.getIsLastImage(),holders.numberLayout);
                // With number "12" the text is "12" followed by the people_join string; an
                // unusable number leaves the text empty rather than hiding the view.
                holders.numberTv.setText(VolleyRequestParams.isResultUnableData(number)?"":number+context.getResources().getString(R.string.people_join));
                holders.mUserName.setText(info.getComment().getNickname());
                // The floor label is the comment level followed by the comment_level string.
                holders.mFloor.setText(info.getComment().getComent_level() + context.getString(R.string.comment_level));
                holders.mTime.setText(Dateutil.changedShareTime(info.getComment().getAdd_time()));
                holders.mCommentContent.setText(info.getComment().getComment_content());
                // The badge shows only when is_teacher equals 1; any other value hides it.
                holders.identity.setVisibility(info.getComment().getIs_teacher() == 1 ? View.VISIBLE : View.GONE);
                // The quote block is hidden when there is no parent comment, so a recycled row
                // does not keep the previous row's quote.
                if (info.getComment().getParent_comment() != null) {
                    holders.mParentLayout.setVisibility(View.VISIBLE);
                    holders.mParentName.setText(info.getComment().getParent_comment().getNickname());
                    holders.mParentCommentContent.setText(info.getComment().getParent_comment().getComment_content());
                } else {
                    holders.mParentLayout.setVisibility(View.GONE);
                }
                // Only the final row of the whole list drops its divider line.
                if (position == infos.size() - 1) {
                    holders.lineView.setVisibility(View.GONE);
                } else {
                    holders.lineView.setVisibility(View.VISIBLE);
                }
                if (replyClick != null) {
                    replyClick.setType(ActiveInfoClick.REPLY_TYPE);
                    replyClick.setPosition(position);
                    holders.mIcon.setOnClickListener(replyClick);
                }

                break;
            case 3: // empty placeholder item
                holders.commentLayout.setVisibility(View.GONE);
                holders.imageLayout.setVisibility(View.GONE);
                holders.infoLayout.setVisibility(View.VISIBLE);
                holders.mEmptyNumberTv.setText(VolleyRequestParams.isResultUnableData(number)?"":number+context.getResources().getString(R.string.people_join));
                break;
            // Any other type changes no visibility, so the view keeps whatever sections it showed
            // last.
            default:
                break;
        }
        return convertView;
    }

    /**
     * Loads the avatar into the round header, then sizes and loads the first attached picture full
     * width. Each picture entry is a list of strings in which index 0 is the URL and indexes 2 and
     * 3 are the width and height. Both must parse as integers, and the width must not be zero.
     * Example: screen 1080 px, 20 dp = 60 px at density 3, so width = 1020; for a 800x600 picture,
     * height = 1020 * 600 / 800 = 765. Integer division truncates any fraction.
     */
    private void setImageView(final CosmeticComment comment, ImageView mBigImage, ImageView mUserHead) {
        // A fixed suffix is appended to the figure URL through ImageUtils.getImageUrl before the
        // avatar is loaded.
        UIApplication.mImageLoader.displayImage(ImageUtils.getImageUrl(comment.getFigure(), "!appsharesmall"), mUserHead, ImageLoaderOption.getHeaderCircleOption());
        if (comment.getComment_pics() != null && !comment.getComment_pics().isEmpty()) {
            mBigImage.setVisibility(View.VISIBLE);
            int width = Integer.parseInt(comment.getComment_pics().get(0).get(2));
            int height = Integer.parseInt(comment.getComment_pics().get(0).get(3));
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) mBigImage.getLayoutParams();
            params.width = UIApplication.ScreenWidth - DisplayUtil.dip2px(context, 20);
            params.height = params.width * height / width;
            mBigImage.setLayoutParams(params);
            UIApplication.mImageLoader.displayImage(comment.getComment_pics().get(0).get(0)+ "!720.720",mBigImage, ImageLoaderOption.getDefaultOption());
        } else {
            // With no pictures the big image is hidden, so a recycled row does not keep an old
            // picture.
            mBigImage.setVisibility(View.GONE);
        }
    }

    /**
     * Opens the full-screen photo viewer for one URL, passed under the "intent_photo" extra and
     * started from the adapter's context.
     */
    private void startImageIntent(String url) {
        Intent intent = new Intent(context,ImagePhotoActivity.class);
        intent.putExtra("intent_photo",url);
        context.startActivity(intent);
    }

    /**
     * Shows the view when the flag is true and removes it from layout (GONE) when false.
     */
    private void setLastView(boolean isShow, View view) {
        if (isShow) {
            view.setVisibility(View.VISIBLE);
        } else {
            view.setVisibility(View.GONE);
        }
    }

    /**
     * A null or empty note hides the text view entirely instead of leaving a blank line.
     */
    private void setText(String text, TextView infoText) {
        if (!TextUtils.isEmpty(text)) {
            infoText.setText(text);
            infoText.setVisibility(View.VISIBLE);
        } else {
            infoText.setVisibility(View.GONE);
        }
    }

    /**
     * Scales the image to screen width minus the interval in dp and derives the height from
     * width/height, so the width argument must be nonzero. Example: screen 720 px, 20 dp = 40 px
     * at density 2, so the image is 680 px wide; for a 1000x500 source, 680 * 500 / 1000 = 340 px
     * tall. A fixed size suffix is appended to the URL before loading.
     */
    private void setImage(int width, int height, int interval, ImageView infoImage, String url) {
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) infoImage.getLayoutParams();
        params.width = UIApplication.ScreenWidth - DisplayUtil.dip2px(context, interval);
        params.height = params.width * height / width;
        infoImage.setLayoutParams(params);
        UIApplication.mImageLoader.displayImage(url+"!720.720", infoImage, ImageLoaderOption.getDefaultOption());
    }

    /**
     * Holds every widget reference for one inflated row so that rebinding a recycled view needs no
     * further lookups.
     */
    static class ViewHolder {
        ImageView infoImage,identity;
        TextView infoText;
        View whiteView;
        View lastView;

        LinearLayout imageLayout;
        LinearLayout commentLayout;
        LinearLayout infoLayout;

        ImageView mUserHead;
        TextView mUserName;
        TextView mFloor;
        TextView mTime;
        TextView mParentName;
        EmojiconTextView mCommentContent;
        EmojiconTextView mParentCommentContent;
        LinearLayout mParentLayout;
        ImageView mIcon;
        View lineView;
        ImageView mBigImage;

        LinearLayout numberLayout;
        TextView  numberTv;
        TextView  mEmptyNumberTv;

    }

    /**
     * One listener per clickable widget in a row, holding a position and an action type. As a
     * non-static inner class it reads the adapter's current infos and context at click time, so it
     * acts on whatever entity sits at that position when tapped.
     */
    class ActiveInfoClick implements View.OnClickListener {
        public static final int IMAGE_TYPE = 1;
        private static final int COMMENT_IMAGE_TYPE = 2;
        private static final int REPLY_TYPE = 3;
        private int type;

        public void setType(int type) {
            this.type = type;
        }

        private int position;

        public void setPosition(int position) {
            this.position = position;
        }

        @Override
        public void onClick(View view) {
            // The entity is fetched when the click happens, not when the row was bound, using the
            // position stored by the last bind.
            ActiveInfoEntity info = infos.get(position);
            Intent intent = null;
            if (type == IMAGE_TYPE) {
                // Without a redirect value the image opens in the photo viewer; with one, the
                // redirect is passed as the course id to the player.
                if (TextUtils.isEmpty(info.getImageEntity().getRedirect())) {
                    startImageIntent(info.getImageEntity().getUrl());
                } else {
                    intent = new Intent(context, CosmeticPlayActivity.class);
                    intent.putExtra("intent_course_id", info.getImageEntity().getRedirect());
                    context.startActivity(intent);
                }
            } else if (type == COMMENT_IMAGE_TYPE) {
                // Only the first attached picture is opened, matching the one shown in the row.
                if (info.getComment().getComment_pics() != null && !info.getComment().getComment_pics().isEmpty()) {
                    startImageIntent(info.getComment().getComment_pics().get(0).get(0));
                }
            } else if (type == REPLY_TYPE) {
                // The reply target is set only when the adapter's context is an
                // ActiveInfoActivity; in any other host the tap does nothing.
                if (context instanceof ActiveInfoActivity) {
                    ((ActiveInfoActivity) context).setParentComment(info.getComment());
                }
            }

        }
    }
}
