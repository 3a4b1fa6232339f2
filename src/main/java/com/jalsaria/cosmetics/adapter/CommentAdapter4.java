/*
 * Shows comments the user has received, with the commenter, time, escaped comment text, the
 * replied-to comment and the content the comment was posted on. Binding fills each row from one
 * ReceiveComment. The reply, delete and row-tap listeners look up their item again by adapter
 * position when clicked, then call the activity's replyTo, delete through ApiService, or open the
 * source course or activity. Deletion is reported only by a toast and an RxBus event; the adapter
 * leaves its list unchanged. The activity is held as ReceiveCommentActivity because both replyTo
 * and manageSubscription come from it.
 */
package com.jalsaria.cosmetics.adapter;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalsaria.cosmetics.R;
import com.jalsaria.cosmetics.UIApplication;
import com.jalsaria.cosmetics.api.ApiService;
import com.jalsaria.cosmetics.api.ErrorMessages;
import com.jalsaria.cosmetics.discover.DiscoverActiveInfoActivity;
import com.jalsaria.cosmetics.entity.ReceiveComment;
import com.jalsaria.cosmetics.entity.ReceiveCommentEntity;
import com.jalsaria.cosmetics.entity.UserInfo;
import com.jalsaria.cosmetics.entity.event.DelCommentEvent;
import com.jalsaria.cosmetics.user.message.ReceiveCommentActivity;
import com.jalsaria.cosmetics.util.Dateutil;
import com.jalsaria.cosmetics.util.RxBus;
import com.jalsaria.cosmetics.util.ToastUtil;
import com.jalsaria.cosmetics.vedio.CosmeticPlayActivity;
import com.jalsaria.image.util.ImageLoader2;

import java.util.List;

import rx.functions.Action1;

/**
 * 收到的评论：评论人、时间、内容（回复时带被回复的评论）、评论所在的内容。
 * “回复”交给 ReceiveCommentActivity.replyTo；点行打开评论所在的课程（类型 1、2）或活动（3、6）；
 * 达人（role 2）可以删除，删除成功后发 DelCommentEvent。
 */
public class CommentAdapter4 extends RecyclerView.Adapter<CommentAdapter4.CommentHolder> {

	private final ReceiveCommentActivity activity;
	private final List<ReceiveComment> comments;

	public CommentAdapter4(ReceiveCommentActivity activity, List<ReceiveComment> comments) {
		this.activity = activity;
		this.comments = comments;
	}

	@Override
	public CommentHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		return new CommentHolder(LayoutInflater.from(activity).inflate(R.layout.item_receive_comment, parent, false));
	}

	@Override
	public void onBindViewHolder(final CommentHolder holder, int position) {
		ReceiveComment data = comments.get(position);
		ReceiveCommentEntity comment = data.getComment();
		// A row with no comment entity clears the avatar, name and time so a recycled holder does
		// not keep the previous commenter.
		if (comment != null) {
			ImageLoader2.displayImage(activity, comment.getAvatar(), "", holder.avatarView);
			holder.nameView.setText(comment.getNickname());
			holder.timeView.setText(Dateutil.parseTimeByFormat("yyyy-MM-dd HH:mm", comment.getAdd_time()));
		} else {
			holder.avatarView.setImageDrawable(null);
			holder.nameView.setText("");
			holder.timeView.setText("");
		}
		holder.contentView.setText(buildComment(data));

		// Each optional line sets its visibility in both branches, since recycled holders keep
		// whatever the last row left.
		if (data.getParent_comment() != null) {
			holder.parentView.setVisibility(View.VISIBLE);
			holder.parentView.setText(data.getParent_comment().getNickname() + "：" + data.getParent_comment().getComment_content());
		} else {
			holder.parentView.setVisibility(View.GONE);
		}

		if (data.getSource() != null) {
			holder.sourceView.setVisibility(View.VISIBLE);
			holder.sourceView.setText(data.getSource().getNickname() + "：" + data.getSource().getSource_content());
		} else {
			holder.sourceView.setVisibility(View.GONE);
		}

		UserInfo user = UIApplication.getInstance().getUserInfo();
		// Delete shows only when a signed-in user has role "2". The check runs on every bind, so a
		// change of account takes effect on rebinding.
		holder.deleteView.setVisibility(user != null && "2".equals(user.getRole()) ? View.VISIBLE : View.GONE);

		holder.replyView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Listeners resolve the row when clicked instead of capturing data at bind time.
				// After items are inserted or removed, a click acts on the row's current item, and
				// it does nothing when the holder no longer maps to one.
				ReceiveComment item = itemAt(holder);
				if (item != null) {
					activity.replyTo(item);
				}
			}
		});
		holder.deleteView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ReceiveComment item = itemAt(holder);
				// The id comes from the nested comment entity, so an item without one cannot be
				// deleted.
				if (item != null && item.getComment() != null) {
					deleteComment(item.getComment().getComment_id());
				}
			}
		});
		holder.itemView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ReceiveComment item = itemAt(holder);
				if (item != null) {
					openSource(item);
				}
			}
		});
	}

	private ReceiveComment itemAt(RecyclerView.ViewHolder holder) {
		// getAdapterPosition returns -1 (NO_POSITION) for a holder that is being removed or whose
		// position is pending. The upper bound covers a list that has shrunk since binding.
		int index = holder.getAdapterPosition();
		return index >= 0 && index < comments.size() ? comments.get(index) : null;
	}

	/** 类型 1、2 打开课程，3、6 打开活动，其它不跳转 */
	private void openSource(ReceiveComment item) {
		String type = item.getType_id();
		// Opening needs both a type and a source id; without either, the tap is ignored.
		if (TextUtils.isEmpty(type) || item.getSource() == null) {
			return;
		}
		Intent intent = null;
		if (type.equals("1") || type.equals("2")) {
			intent = new Intent(activity, CosmeticPlayActivity.class);
			// Types 1 and 2 open the play page and types 3 and 6 open the activity page, each with
			// the source id under its own extra key.
			intent.putExtra("intent_course_id", item.getSource().getSource_id());
		} else if (type.equals("3") || type.equals("6")) {
			intent = new Intent(activity, DiscoverActiveInfoActivity.class);
			intent.putExtra("active_id", item.getSource().getSource_id());
		}
		if (intent != null) {
			activity.startActivity(intent);
		}
	}

	private void deleteComment(final String commentId) {
		// The subscription goes to the activity's manageSubscription instead of being kept here.
		// On success a toast appears and a DelCommentEvent carrying the id is posted for
		// listeners; the row itself is not removed here.
		activity.manageSubscription(new ApiService().deleteComment(commentId).subscribe(new Action1<String>() {
			@Override
			public void call(String s) {
				ToastUtil.show(activity.getString(R.string.delete_success));
				RxBus.post(new DelCommentEvent(commentId));
			}
		}, new Action1<Throwable>() {
			@Override
			public void call(Throwable throwable) {
				// Failures only show the message ErrorMessages derives from the throwable.
				ToastUtil.show(ErrorMessages.getMessage(throwable));
			}
		}));
	}

	/** 回复时内容前加“回复 某某：” */
	private Spanned buildComment(ReceiveComment data) {
		String prefix = "";
		if (data.getParent_comment() != null) {
			// The nickname is HTML-escaped before it goes into the font tag, so a name like A<b>
			// shows as text rather than markup. String.valueOf turns a null nickname into the text
			// "null".
			prefix = activity.getString(R.string.reply) + " <font color='#ff4666'>" + TextUtils.htmlEncode(String.valueOf(data.getParent_comment().getNickname())) + "：</font>";
		}
		// The content is escaped the same way and is empty when there is no comment entity, so
		// only the prefix's font tag is read as HTML.
		String content = data.getComment() == null ? "" : TextUtils.htmlEncode(String.valueOf(data.getComment().getComment_content()));
		return Html.fromHtml(prefix + content);
	}

	@Override
	public int getItemCount() {
		// A null list counts as no rows; onBindViewHolder and itemAt assume a non-null list.
		return comments == null ? 0 : comments.size();
	}

	static class CommentHolder extends RecyclerView.ViewHolder {
		ImageView avatarView;
		TextView nameView, timeView, contentView, parentView, sourceView, replyView, deleteView;

		CommentHolder(View itemView) {
			super(itemView);
			avatarView = (ImageView) itemView.findViewById(R.id.receive_avatar);
			nameView = (TextView) itemView.findViewById(R.id.receive_name);
			timeView = (TextView) itemView.findViewById(R.id.receive_time);
			contentView = (TextView) itemView.findViewById(R.id.receive_content);
			parentView = (TextView) itemView.findViewById(R.id.receive_parent);
			sourceView = (TextView) itemView.findViewById(R.id.receive_source);
			replyView = (TextView) itemView.findViewById(R.id.receive_reply);
			deleteView = (TextView) itemView.findViewById(R.id.receive_delete);
		}
	}
}
