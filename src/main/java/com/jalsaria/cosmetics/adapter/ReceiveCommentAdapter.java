/*
 * Binds received comments into rows that show the commenter's avatar, name, time and text, plus
 * optional parent-comment and source blocks. setOnclickListener creates three CommentClick
 * listeners and stores them as tags keyed by view id. Every getItemView call fetches them and sets
 * their type and position for the entry being shown. Clicks then delete the comment through a
 * shared CommentDelDao, hand the entry to ReceiveCommentActivity for a reply, or open the course
 * or activity page the comment belongs to. The delete link is shown only to users whose role is
 * "2".
 */
package com.jalsaria.cosmetics.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalsaria.cosmetics.CosmeticPlayActivity;
import com.jalsaria.cosmetics.R;
import com.jalsaria.cosmetics.ReceiveCommentActivity;
import com.jalsaria.cosmetics.UIApplication;
import com.jalsaria.cosmetics.active.ActiveInfoActivity;
import com.jalsaria.cosmetics.dao.CommentDelDao;
import com.jalsaria.cosmetics.entity.ReceiveComment;
import com.jalsaria.cosmetics.entity.UserInfo;
import com.jalsaria.cosmetics.util.Dateutil;
import com.jalsaria.cosmetics.util.FontManager;
import com.jalsaria.image.util.ImageLoaderOption;
import com.jalsaria.image.util.ImageUtils;
import com.rockerhieu.emojicon.EmojiconTextView;

import java.util.List;

public class ReceiveCommentAdapter extends CommonAdapter<ReceiveComment> {

    /**
     * Read once when the adapter is built; getItemView retries the lookup while it is still null.
     */
    private UserInfo mUserInfo = UIApplication.getInstance().getUserInfo();

    public ReceiveCommentAdapter(Context context, List<ReceiveComment> datas) {
        super(context, datas);
    }

    @Override
    public int getItemResouce() {
        return R.layout.adapter_receive_comment;
    }

    @Override
    public View getItemView(int position, View convertView, ViewHolder holder) {
        ImageView mImage = (ImageView) holder.findViewById(R.id.comment_image);
        TextView mName = (TextView) holder.findViewById(R.id.comment_name);
        TextView mTime = (TextView) holder.findViewById(R.id.comment_time);
        EmojiconTextView mComment = (EmojiconTextView) holder.findViewById(R.id.comment_reply_content);
        EmojiconTextView mParentComment = (EmojiconTextView) holder.findViewById(R.id.comment_parent_content);
        EmojiconTextView mSourceComment = (EmojiconTextView) holder.findViewById(R.id.comment_source_content);
        LinearLayout mLayout = (LinearLayout) holder.findViewById(R.id.parent_layout);
        LinearLayout mSourLayout = (LinearLayout) holder.findViewById(R.id.source_layout);
        LinearLayout mReplyLayout = (LinearLayout) holder.findViewById(R.id.reply_layout);
        TextView mDelTextView = (TextView) holder.findViewById(R.id.user_del);

        ReceiveComment data = datas.get(position);
        UIApplication.mImageLoader.displayImage(ImageUtils.getImageUrl(data.getComment().getAvatar(), "!appsharesmall"), mImage, ImageLoaderOption.getHeaderCircleOption());
        mName.setText(data.getComment().getNickname());
        // The add time is formatted as year-month-day hour:minute through Dateutil.
        mTime.setText(Dateutil.parseTimeByFormat("yyyy-MM-dd HH:mm", data.getComment().getAdd_time()));
        mComment.setText(setComment(data));

        // Both branches set visibility and background because recycled rows may still carry the
        // previous entry's state.
        if (data.getParent_comment() != null) {
            mLayout.setBackgroundColor(mContext.getResources().getColor(R.color.bg_desc_text));
            mParentComment.setVisibility(View.VISIBLE);
            mParentComment.setText(setParentComment(data));
        } else {
            mParentComment.setVisibility(View.GONE);
            mLayout.setBackgroundColor(Color.WHITE);
        }

        if (data.getSource() != null) {
            mSourceComment.setText(data.getSource().getNickname() + "：" + data.getSource().getSource_content());
            mSourLayout.setVisibility(View.VISIBLE);
        } else {
            mSourLayout.setVisibility(View.GONE);
        }

        // A null tag means setOnclickListener never ran for this view; the listener is then left
        // unchanged.
        CommentClick reply = (CommentClick) convertView.getTag(R.id.reply_layout);
        if (reply != null) {
            reply.setType(CommentClick.REPLY_TYPE);
            reply.setPosition(position);
            mReplyLayout.setOnClickListener(reply);
        }

        CommentClick jump = (CommentClick) convertView.getTag(R.id.main_comment);
        if (jump != null) {
            jump.setType(CommentClick.JUMP_TYPE);
            jump.setPosition(position);
            View view = holder.findViewById(R.id.main_comment);
            view.setOnClickListener(jump);
        }

        if (mUserInfo == null) {
            mUserInfo = UIApplication.getInstance().getUserInfo();
        }

        // Only role "2" gets the delete link. For other users it is hidden, and its tagged
        // listener keeps whatever type and position it last had, but a gone view receives no taps.
        if (mUserInfo != null && "2".equals(mUserInfo.getRole())) {
            mDelTextView.setVisibility(View.VISIBLE);
            CommentClick cc = (CommentClick) convertView.getTag(R.id.user_del);
            if (cc != null) {
                cc.setType(CommentClick.DEl_TYPE);
                cc.setPosition(position);
                mDelTextView.setOnClickListener(cc);
            }
        } else {
            mDelTextView.setVisibility(View.GONE);
        }


        return convertView;
    }

    @Override
    public void setOnclickListener(ViewHolder holder, View convertView) {
        LinearLayout mReplyLayout = (LinearLayout) holder.findViewById(R.id.reply_layout);
        // Each listener starts with type 0, which matches no branch in onClick until getItemView
        // assigns its type.
        CommentClick cc = new CommentClick();
        mReplyLayout.setOnClickListener(cc);
        convertView.setTag(R.id.reply_layout, cc);

        TextView mDelTextView = (TextView) holder.findViewById(R.id.user_del);
        CommentClick del = new CommentClick();
        mDelTextView.setOnClickListener(del);
        convertView.setTag(R.id.user_del, del);

        View view = holder.findViewById(R.id.main_comment);
        CommentClick jump = new CommentClick();
        view.setOnClickListener(jump);
        convertView.setTag(R.id.main_comment, jump);
    }

    @Override
    public void setTypeface(ViewHolder holder) {
        LinearLayout mLayout = (LinearLayout) holder.findViewById(R.id.main_comment);
        FontManager.changeFonts(mLayout);
    }

    class CommentClick extends BaseClick {
        public static final int DEl_TYPE = 1;
        public static final int REPLY_TYPE = 2;
        public static final int JUMP_TYPE = 3;

        private int type;

        public void setType(int type) {
            this.type = type;
        }

        @Override
        public void onClick(View v) {
            // The entry is looked up at click time from the position last set by getItemView.
            ReceiveComment data = datas.get(position);
            if (type == DEl_TYPE) {
                // A single CommentDelDao is created on the first delete and reused, updated with
                // the new comment id and position for each later delete.
                if (mDelDao == null) {
                    mDelDao = new CommentDelDao(mContext, data.getComment().getComment_id(), position);
                } else {
                    mDelDao.setDelIdAndPosition(data.getComment().getComment_id(), position);
                }
                mDelDao.doDelComment();
            } else if (type == REPLY_TYPE) {
                ((ReceiveCommentActivity)mContext).doSendComment(data);
            } else if (type == JUMP_TYPE) {
                // Entries with an empty type id open nothing; the branches below send the source
                // id under a different extra key for each target screen.
                if (!TextUtils.isEmpty(data.getType_id())) {
                    // 类型 1、2 跳转课程播放页，3、6 跳转活动详情页

                    if (data.getType_id().equals("1") || data.getType_id().equals("2")) {
                        Intent intent = new Intent(mContext, CosmeticPlayActivity.class);
                        intent.putExtra("intent_course_id", data.getSource().getSource_id());
                        mContext.startActivity(intent);
                    } else if (data.getType_id().equals("3") || data.getType_id().equals("6")) {
                        Intent intent = new Intent(mContext, ActiveInfoActivity.class);
                        intent.putExtra("active_id", data.getSource().getSource_id());
                        mContext.startActivity(intent);

                    }
                }
            }
        }
    }

    /**
     * Created lazily by the delete branch of CommentClick and shared by all rows.
     */
    private CommentDelDao mDelDao;

    private Spanned setParentComment(ReceiveComment data) {
        // Nickname and content are HTML-escaped before being wrapped in colored font tags, so a
        // nickname like "a<b" is shown literally instead of being parsed as markup; String.valueOf
        // turns a null value into the text "null".
        String html = "<font color='#ff4666'>" + TextUtils.htmlEncode(String.valueOf(data.getParent_comment().getNickname())) + "：</font>";
        String _html = "<font color='#9a9a9a'>" + TextUtils.htmlEncode(String.valueOf(data.getParent_comment().getComment_content())) + "</font>";
        return Html.fromHtml(html + _html);
    }

    private Spanned setComment(ReceiveComment data) {
        String _html = "", html = "";
        // With a parent comment, the result reads as the reply string, then "Bob：" for a parent
        // named Bob, then the escaped comment text; without one it is just the comment text.
        if (data.getParent_comment() != null) {
            _html = "<font color='#0000000'>" + mContext.getString(R.string.reply) + "</font>";
            html = "<font color='#ff4666'>" + TextUtils.htmlEncode(String.valueOf(data.getParent_comment().getNickname())) + "：</font>";
        }

        String html_ = "<font color='#0000000'>" + TextUtils.htmlEncode(String.valueOf(data.getComment().getComment_content())) + "</font>";
        return Html.fromHtml(_html + html + html_);
    }
}
