/*
 * Shows comment rows with avatar, floor number, time, text, an optional quoted parent comment, an
 * optional picture and a delete button. setOnclickListener creates one CommentClick per clickable
 * view and stores it as a tag on the row view. getItemView reads those tags back and sets each
 * handler's type and current position, so one recycled row can serve many comments. On click, a
 * handler reads datas at that position. It then opens the picture, hands the comment to the host
 * activity for a reply, or deletes it through a single CommentDelDao shared by all rows.
 */
package com.jalsaria.cosmetics.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalsaria.cosmetics.vedio.CosmeticPlayActivity;
import com.jalsaria.cosmetics.ImagePhotoActivity;
import com.jalsaria.cosmetics.MoreCommentActivity;
import com.jalsaria.cosmetics.R;
import com.jalsaria.cosmetics.UIApplication;
import com.jalsaria.cosmetics.dao.CommentDelDao;
import com.jalsaria.cosmetics.entity.CosmeticComment;
import com.jalsaria.cosmetics.entity.UserInfo;
import com.jalsaria.cosmetics.util.Dateutil;
import com.jalsaria.cosmetics.util.DisplayUtil;
import com.jalsaria.cosmetics.util.FontManager;
import com.jalsaria.cosmetics.view.AutoBgImageView;
import com.jalsaria.image.util.ImageLoaderOption;
import com.jalsaria.image.util.ImageUtils;
import com.rockerhieu.emojicon.EmojiconTextView;

import java.util.List;

public class CosmeticCommentAdapter extends CommonAdapter<CosmeticComment>
{
    /**
     * Read when the adapter is built; it may be null if no user is logged in yet, so getItemView
     * fetches it again while it stays null.
     */
    private UserInfo mUserInfo = UIApplication.getInstance().getUserInfo();
    private String userId;
    private CommentDelDao mDelDao;

    public CosmeticCommentAdapter(Context context, List<CosmeticComment> datas)
    {
        super(context, datas);
    }

    public void setUserId(String userid)
    {
        userId = userid;
    }

    @Override
    public int getItemResouce()
    {
        return R.layout.adapter_comment;
    }

    @Override
    public View getItemView(int position, View convertView, ViewHolder holder)
    {
        ImageView mUserHead = (ImageView) holder.findViewById(R.id.user_header);
        AutoBgImageView mBigImage = (AutoBgImageView) holder
                .findViewById(R.id.big_comment_image);

        TextView mUserName = (TextView) holder.findViewById(R.id.user_name);
        TextView mFloor = (TextView) holder.findViewById(R.id.user_lz);
        TextView mTime = (TextView) holder.findViewById(R.id.user_time);
        TextView mParentName = (TextView) holder.findViewById(R.id.parent_name);
        EmojiconTextView mCommentContent = (EmojiconTextView) holder
                .findViewById(R.id.user_comment_content);
        EmojiconTextView mParentCommentContent = (EmojiconTextView) holder
                .findViewById(R.id.parent_comment_content);
        LinearLayout mParentLayout = (LinearLayout) holder
                .findViewById(R.id.parent_layout);
        ImageView mIcon = (ImageView) holder.findViewById(R.id.comment_course);
        TextView mDelTextView = (TextView) holder.findViewById(R.id.user_del);
        ImageView identity = (ImageView) holder.findViewById(R.id.head_vstar);

        CosmeticComment comment = datas.get(position);
        // Lets a login that happens after construction take effect on the next bind without
        // rebuilding the adapter.
        if (mUserInfo == null)
        {
            mUserInfo = UIApplication.getInstance().getUserInfo();
        }
        if (comment.getIs_teacher() == 1)
        {
            identity.setVisibility(View.VISIBLE);
        }
        else
        {
            identity.setVisibility(View.GONE);
        }
        // The delete button depends only on the viewer and the userId set through setUserId, never
        // on the comment itself. So every row shows it or every row hides it: the viewer needs
        // role "2" and a uid equal to a non-empty userId.
        if (mUserInfo != null && "2".equals(mUserInfo.getRole())
                && !TextUtils.isEmpty(userId)
                && mUserInfo.getUid().equals(userId))
        {
            mDelTextView.setVisibility(View.VISIBLE);

            // Handlers are looked up by view id in the row's tags; if none is stored, the button
            // keeps whatever listener it already had.
            CommentClick delCc = (CommentClick) convertView
                    .getTag(R.id.user_del);
            if (delCc != null)
            {
                delCc.setType(CommentClick.DEL_TYPE);
                delCc.setPosition(position);
                mDelTextView.setOnClickListener(delCc);
            }
        }
        else
        {
            mDelTextView.setVisibility(View.GONE);
        }

        // -----------------设置数据----------------------
        setImageView(comment, mBigImage, mUserHead);
        // The type is set again on every bind, and the position is updated, because the same
        // handler object stays with the recycled row.
        CommentClick cc = (CommentClick) convertView
                .getTag(R.id.big_comment_image);
        if (cc != null)
        {
            cc.setType(CommentClick.IMAGE_TYPE);
            cc.setPosition(position);
            mBigImage.setOnClickListener(cc);
        }

        mUserName.setText(comment.getNickname());
        // The floor is the comment's level number followed by a localized suffix string.
        mFloor.setText(comment.getComent_level()
                + mContext.getString(R.string.comment_level));
        mTime.setText(Dateutil.changedShareTime(comment.getAdd_time()));
        mCommentContent.setText(comment.getComment_content());

        // Rows are recycled, so the parent block must be hidden explicitly when there is no
        // parent, or an earlier comment's quote would show.
        if (comment.getParent_comment() != null)
        {
            mParentLayout.setVisibility(View.VISIBLE);
            mParentName.setText(comment.getParent_comment().getNickname());
            mParentCommentContent.setText(comment.getParent_comment()
                    .getComment_content());
        }
        else
        {
            mParentLayout.setVisibility(View.GONE);
        }

        // The reply handler is bound to the small icon, not to the whole row.
        CommentClick replyCc = (CommentClick) convertView
                .getTag(R.id.comment_course);
        if (replyCc != null)
        {
            replyCc.setType(CommentClick.REPLY_TYPE);
            replyCc.setPosition(position);
            mIcon.setOnClickListener(replyCc);
        }

        return convertView;
    }

    @Override
    public void setTypeface(ViewHolder holder)
    {
        FontManager.changeFonts((LinearLayout) holder
                .findViewById(R.id.comment_adapter_main));
    }

    /**
     * The avatar always loads through ImageUtils with a size suffix. Only the first picture entry
     * is shown large: index 0 holds its URL, and indexes 2 and 3 hold its width and height as
     * strings.
     */
    @SuppressWarnings("unchecked")
    private void setImageView(CosmeticComment comment, ImageView mBigImage,
            ImageView mUserHead)
    {
        // 设置用户头像图片的显示
        UIApplication.mImageLoader.displayImage(
                ImageUtils.getImageUrl(comment.getFigure(), "!appsharesmall"),
                mUserHead, ImageLoaderOption.getHeaderCircleOption());

        if (comment.getComment_pics() != null
                && !comment.getComment_pics().isEmpty())
        {
            mBigImage.setVisibility(View.VISIBLE);

            // A non-numeric size string makes Integer.parseInt throw NumberFormatException here.
            int width = Integer.parseInt(comment.getComment_pics().get(0)
                    .get(2));
            int height = Integer.parseInt(comment.getComment_pics().get(0)
                    .get(3));
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) mBigImage
                    .getLayoutParams();
            // The image spans the screen minus 20dp, and its height keeps the picture's aspect
            // ratio. For example, a screen of 1080px with 20dp at 60px gives width 1020; a 640x480
            // picture then gives 1020*480/640 = 765. Multiplying before dividing keeps integer
            // precision.
            params.width = UIApplication.ScreenWidth
                    - DisplayUtil.dip2px(mContext, 20);
            params.height = params.width * height / width;
            mBigImage.setLayoutParams(params);
            UIApplication.mImageLoader.displayImage(comment.getComment_pics()
                    .get(0).get(0) + "!720.720", mBigImage,
                    ImageLoaderOption.getDefaultOption());
        }
        else
        {
            mBigImage.setVisibility(View.GONE);
        }
    }

    /**
     * Runs with the row's holder and view, and creates the three handlers that getItemView later
     * looks up by the same view ids as tag keys.
     */
    @Override
    public void setOnclickListener(ViewHolder holder, View convertView)
    {
        ImageView mIcon = (ImageView) holder.findViewById(R.id.comment_course);
        CommentClick cc = new CommentClick();
        mIcon.setOnClickListener(cc);
        convertView.setTag(R.id.comment_course, cc);

        TextView mDelTextView = (TextView) holder.findViewById(R.id.user_del);
        CommentClick delCc = new CommentClick();
        mDelTextView.setOnClickListener(delCc);
        convertView.setTag(R.id.user_del, delCc);

        AutoBgImageView mBigImage = (AutoBgImageView) holder
                .findViewById(R.id.big_comment_image);
        CommentClick bigCc = new CommentClick();
        mBigImage.setOnClickListener(bigCc);
        convertView.setTag(R.id.big_comment_image, bigCc);
    }

    /**
     * One class serves three buttons; the type field, set in getItemView, picks the action when
     * the button is tapped.
     */
    class CommentClick extends BaseClick
    {
        public static final int IMAGE_TYPE = 1;
        public static final int REPLY_TYPE = 2;
        public static final int DEL_TYPE = 3;
        /**
         * Holds IMAGE_TYPE, REPLY_TYPE or DEL_TYPE; at 0, before getItemView sets it, a click does
         * nothing.
         */
        private int type;// 类别

        public void setType(int type)
        {
            this.type = type;
        }

        @Override
        public void onClick(View v)
        {
            // The comment is read at tap time from the position stored at the last bind, so it
            // matches the row as currently shown.
            CosmeticComment comment = datas.get(position);
            if (type == IMAGE_TYPE)
            {
                if (comment.getComment_pics() != null
                        && !comment.getComment_pics().isEmpty())
                {
                    Intent intent = new Intent(mContext,
                            ImagePhotoActivity.class);
                    intent.putExtra("intent_photo", comment.getComment_pics()
                            .get(0).get(0));
                    mContext.startActivity(intent);
                }
            }
            else if (type == REPLY_TYPE)
            {
                // A reply goes only to the two host activity types; in any other context the tap
                // is ignored.
                if (mContext instanceof CosmeticPlayActivity)
                {
                    ((CosmeticPlayActivity) mContext)
                            .replyTo(comment);
                }
                else if (mContext instanceof MoreCommentActivity)
                {
                    ((MoreCommentActivity) mContext)
                            .setParentComment(comment);
                }
            }
            else if (type == DEL_TYPE)
            {
                // A single DAO is created lazily and then reused, with its comment id and position
                // reset for each delete.
                if (mDelDao == null)
                {
                    mDelDao = new CommentDelDao(mContext,
                            comment.getComent_id(), position);
                }
                else
                {
                    mDelDao.setDelIdAndPosition(comment.getComent_id(),
                            position);
                }
                // The position passed along lets the DAO's caller know which list entry the
                // deleted comment was.
                mDelDao.doDelComment();
            }
        }
    }
}
