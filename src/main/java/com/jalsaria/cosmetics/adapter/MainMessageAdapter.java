/*
 * Lists message categories with an unread badge. When a category has unread messages the badge
 * replaces the arrow. A tap first posts an action_change event with the unread count on RxBus,
 * then zeroes the count on the model. Category 2 opens the comments screen and category 3 the
 * system screen. The tap then asks ReceiveMainActivity to refresh. The list is the activity's own,
 * so the cleared count shows once the activity redraws.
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
import com.jalsaria.cosmetics.entity.ReceiveMainEntity;
import com.jalsaria.cosmetics.entity.event.ActionEvent;
import com.jalsaria.cosmetics.user.message.ReceiveCommentActivity;
import com.jalsaria.cosmetics.user.message.ReceiveMainActivity;
import com.jalsaria.cosmetics.user.message.ReceiveSystemActivity;
import com.jalsaria.cosmetics.util.PhoneValidator;
import com.jalsaria.cosmetics.util.RxBus;
import com.jalsaria.cosmetics.view.BadgeView;
import com.jalsaria.image.util.ImageLoaderOption;

import java.util.List;

/**
 * 消息中心：每个分类一行，未读数用角标显示。点开分类先把未读数清零（并通知个人中心），
 * 分类 2 打开收到的评论，3 打开系统消息。
 */
public class MainMessageAdapter extends RecyclerView.Adapter<MainMessageAdapter.MessageHolder> {

	private final ReceiveMainActivity activity;
	private final List<ReceiveMainEntity> messages;

	public MainMessageAdapter(ReceiveMainActivity activity, List<ReceiveMainEntity> messages) {
		this.activity = activity;
		this.messages = messages;
	}

	@Override
	public MessageHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		return new MessageHolder(LayoutInflater.from(activity).inflate(R.layout.item_main_message, parent, false));
	}

	@Override
	public void onBindViewHolder(final MessageHolder holder, int position) {
		ReceiveMainEntity main = messages.get(position);
		holder.nameView.setText(main.getName());
		if (!TextUtils.isEmpty(main.getIcon())) {
			UIApplication.mImageLoader.displayImage(main.getIcon(), holder.iconView, ImageLoaderOption.getDefaultOption());
		}
		// 有未读时角标代替箭头
		if (PhoneValidator.toInt(main.getNo_read()) > 0) {
			holder.arrowView.setVisibility(View.GONE);
			holder.badgeView.setVisibility(View.VISIBLE);
			// The badge shows the unread string as stored.
			holder.badgeView.setText(main.getNo_read());
		} else {
			holder.badgeView.setVisibility(View.GONE);
			holder.arrowView.setVisibility(View.VISIBLE);
		}
		holder.itemView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Reads the holder's current position instead of the one it was bound with, and
				// ignores the tap if that position is -1 or past the end.
				int index = holder.getAdapterPosition();
				if (index >= 0 && index < messages.size()) {
					openCategory(messages.get(index));
				}
			}
		});
	}

	private void openCategory(ReceiveMainEntity main) {
		// 事件带的是清零前的未读数
		ActionEvent event = new ActionEvent("action_change");
		event.setNum(main.getNo_read());
		RxBus.post(event);
		// Only the in-memory model is cleared, and only after the event has been posted.
		main.setNo_read("0");

		Intent intent = null;
		// Category ids other than 2 or 3 open no screen, but the count is still cleared and a
		// refresh requested.
		int categoryId = PhoneValidator.toInt(main.getCategory_id());
		if (categoryId == 2) {
			intent = new Intent(activity, ReceiveCommentActivity.class);
		} else if (categoryId == 3) {
			intent = new Intent(activity, ReceiveSystemActivity.class);
		}
		if (intent != null) {
			// The category id is passed on in its original string form.
			intent.putExtra("intent_category_id", main.getCategory_id());
			activity.startActivity(intent);
		}
		// 回到本页时重画，去掉这一行的角标
		activity.setNeedRefresh(true);
	}

	@Override
	public int getItemCount() {
		return messages == null ? 0 : messages.size();
	}

	static class MessageHolder extends RecyclerView.ViewHolder {
		ImageView iconView, arrowView;
		TextView nameView;
		BadgeView badgeView;

		MessageHolder(View itemView) {
			super(itemView);
			iconView = (ImageView) itemView.findViewById(R.id.receive_image);
			nameView = (TextView) itemView.findViewById(R.id.receive_text);
			badgeView = (BadgeView) itemView.findViewById(R.id.tip_view);
			arrowView = (ImageView) itemView.findViewById(R.id.right_arrow);
		}
	}
}
