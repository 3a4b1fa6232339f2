/*
 * Shows the play page's comment list, where a row flagged first becomes a "评论(n)" title and every
 * other row becomes a full comment. getItemViewType picks the row kind, onCreateViewHolder
 * inflates the matching layout, and onBindViewHolder fills it in and wires clicks. Those clicks
 * open the profile or image viewer, call the activity's replyTo, or start CommentDelDao. The
 * adapter keeps the caller's list reference rather than a copy, so changes the activity makes to
 * that list appear once it notifies the adapter. authorUid should be set before binding so that
 * author marks use it.
 */
package com.jalsaria.cosmetics.adapter;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalsaria.cosmetics.R;
import com.jalsaria.cosmetics.UIApplication;
import com.jalsaria.cosmetics.dao.CommentDelDao;
import com.jalsaria.cosmetics.entity.CosmeticComment;
import com.jalsaria.cosmetics.entity.UserInfo;
import com.jalsaria.cosmetics.user.infos.ImagesScanActivity;
import com.jalsaria.cosmetics.user.infos.UserInfoActivity;
import com.jalsaria.cosmetics.util.Dateutil;
import com.jalsaria.cosmetics.util.ViewFinder;
import com.jalsaria.cosmetics.vedio.CosmeticPlayActivity;
import com.jalsaria.image.util.ImageLoader2;

import java.util.ArrayList;
import java.util.List;

/**
 * 播放页的评论列表. first 为真的一行是"评论(总数)"标题; 评论行显示头像、昵称、作者标记、时间、内容、
 * 所回复的评论和第一张图. 点击评论回复它, 长按自己的评论确认后删除它.
 */
public class CommentAdapter2 extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

	/**
	 * View type ids returned by getItemViewType and compared in onCreateViewHolder; only these two
	 * kinds exist.
	 */
	private static final int TYPE_COMMENT = 0;
	private static final int TYPE_TITLE = 1;

	private CosmeticPlayActivity activity;
	private List<CosmeticComment> comments;
	/**
	 * Null until setAuthorUid is called; while null, only is_teacher == 1 marks a comment as the
	 * author's.
	 */
	private String authorUid;

	public CommentAdapter2(CosmeticPlayActivity activity, List<CosmeticComment> comments) {
		this.activity = activity;
		this.comments = comments;
	}

	/** 课程作者, 他的评论带作者标记 */
	public void setAuthorUid(String authorUid) {
		this.authorUid = authorUid;
	}

	@Override
	public int getItemViewType(int position) {
		// The row kind comes from the data itself, so the title can sit at any position the list
		// puts it.
		return comments.get(position).isFirst() ? TYPE_TITLE : TYPE_COMMENT;
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		LayoutInflater inflater = LayoutInflater.from(activity);
		if (viewType == TYPE_TITLE) {
			View titleView = inflater.inflate(R.layout.item_play_comment_title, parent, false);
			return new PlayCommentTitleHolder(titleView);
		}
		View commentView = inflater.inflate(R.layout.item_play_comment, parent, false);
		return new PlayCommentHolder(commentView);
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
		final CosmeticComment comment = comments.get(position);
		// The title row only uses discussnum (for example, 12 gives "评论(12)") and returns early,
		// so it gets no comment fields and no click listeners.
		if (holder instanceof PlayCommentTitleHolder) {
			((PlayCommentTitleHolder) holder).title.setText("评论(" + comment.getDiscussnum() + ")");
			return;
		}
		PlayCommentHolder item = (PlayCommentHolder) holder;
		item.nickname.setText(comment.getNickname());
		item.content.setText(comment.getComment_content());
		// An empty add_time leaves the time blank instead of passing it to Dateutil.
		item.time.setText(TextUtils.isEmpty(comment.getAdd_time()) ? "" : Dateutil.change2DateInfo(comment.getAdd_time()));
		// A comment is marked as the author's if the server flags it (is_teacher == 1) or its uid
		// equals authorUid; the null check keeps equals from being called on a missing authorUid.
		boolean isAuthor = comment.getIs_teacher() == 1
				|| (authorUid != null && authorUid.equals(comment.getUid()));
		item.author.setVisibility(isAuthor ? View.VISIBLE : View.GONE);
		ImageLoader2.displayCircleImageView(activity, comment.getFigure(), "!appavatar", item.avatar);

		CosmeticComment parent = comment.getParent_comment();
		// Both branches set visibility because holders are recycled; a reply line from an earlier
		// row would otherwise stay visible. A parent with empty content is treated as no parent.
		if (parent != null && !TextUtils.isEmpty(parent.getComment_content())) {
			item.reply.setVisibility(View.VISIBLE);
			item.reply.setText(parent.getNickname() + ": " + parent.getComment_content());
		} else {
			item.reply.setVisibility(View.GONE);
		}

		final List<List<String>> pics = comment.getComment_pics();
		// pics is a list of picture groups; the thumbnail is the first entry of the first group,
		// and each check stops an empty level from being indexed.
		if (pics != null && !pics.isEmpty() && !pics.get(0).isEmpty()) {
			item.picture.setVisibility(View.VISIBLE);
			ImageLoader2.display(activity, pics.get(0).get(0), "!appsmall", item.picture);
			item.picture.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					ArrayList<String> urls = new ArrayList<String>();
					// Takes the first entry of every non-empty group, so [[a,b],[],[c]] gives
					// [a,c]. The viewer always opens at the first of these.
					for (List<String> pic : pics) {
						if (!pic.isEmpty()) {
							urls.add(pic.get(0));
						}
					}
					Intent intent = new Intent(activity, ImagesScanActivity.class);
					intent.putStringArrayListExtra("image_urls", urls);
					intent.putExtra("image_index", 0);
					activity.startActivity(intent);
				}
			});
		} else {
			item.picture.setVisibility(View.GONE);
		}

		item.avatar.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(activity, UserInfoActivity.class);
				intent.putExtra("uid", comment.getUid());
				activity.startActivity(intent);
			}
		});
		// A tap anywhere on the row hands this comment to the play activity as the reply target.
		holder.itemView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				activity.replyTo(comment);
			}
		});
		holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				UserInfo user = UIApplication.getInstance().getUserInfo();
				// Only the signed-in user's own comments react. Returning false leaves the long
				// press unconsumed for anyone else or when no one is signed in.
				if (user == null || user.getUid() == null || !user.getUid().equals(comment.getUid())) {
					return false;
				}
				deleteComment(comment);
				return true;
			}
		});
	}

	/** 应用自己的删除流程: 先确认, 删除后播放页 removeComment 移除这一行 */
	private void deleteComment(final CosmeticComment comment) {
		// The index is looked up with indexOf when the long press happens, not taken from the
		// bound position. It is -1 if the comment is no longer in the shared list.
		new CommentDelDao(activity, comment.getComent_id(), comments.indexOf(comment)).doDelComment();
	}

	@Override
	public int getItemCount() {
		return comments.size();
	}

	static class PlayCommentTitleHolder extends RecyclerView.ViewHolder {
		TextView title;

		PlayCommentTitleHolder(View titleView) {
			super(titleView);
			// Views are looked up once when the holder is created and reused on every bind.
			title = (TextView) ViewFinder.find(titleView, R.id.comment_title);
		}
	}

	static class PlayCommentHolder extends RecyclerView.ViewHolder {
		ImageView avatar, picture;
		TextView nickname, author, time, content, reply;

		PlayCommentHolder(View commentView) {
			super(commentView);
			avatar = (ImageView) ViewFinder.find(commentView, R.id.comment_avatar);
			picture = (ImageView) ViewFinder.find(commentView, R.id.comment_picture);
			nickname = (TextView) ViewFinder.find(commentView, R.id.comment_nickname);
			author = (TextView) ViewFinder.find(commentView, R.id.comment_author);
			time = (TextView) ViewFinder.find(commentView, R.id.comment_time);
			content = (TextView) ViewFinder.find(commentView, R.id.comment_content);
			reply = (TextView) ViewFinder.find(commentView, R.id.comment_reply);
		}
	}
}
