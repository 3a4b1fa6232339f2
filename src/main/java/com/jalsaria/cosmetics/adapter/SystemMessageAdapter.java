/*
 * Binds system messages to rows of time, title and content, and makes a row clickable only when
 * createIntent finds a destination for the message's name. createIntent runs at bind time to
 * decide whether the view-detail link shows. It runs again at click time on the message at the
 * holder's current adapter position. The message list is the caller's and is read directly on each
 * bind and click.
 */
package com.jalsaria.cosmetics.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jalsaria.cosmetics.R;
import com.jalsaria.cosmetics.entity.ReceiveSystem;
import com.jalsaria.cosmetics.user.UserFansActivity;
import com.jalsaria.cosmetics.user.UserManagerRedActivity;
import com.jalsaria.cosmetics.user.red.RedMoneyTakeActivity;
import com.jalsaria.cosmetics.util.Dateutil;
import com.jalsaria.cosmetics.vedio.CosmeticPlayActivity;

import java.util.List;

/**
 * 系统消息：时间、标题、内容。name 有去处的消息显示“查看”并可点开：
 * course_release / subscribe_course_notice 打开课程（redirect 为课程 id），
 * wallet_receive / no_wallet_receive 打开红包管理，subscribe_notice 打开粉丝，cash_apply 打开提现。
 */
public class SystemMessageAdapter extends RecyclerView.Adapter<SystemMessageAdapter.SystemHolder> {

	private final Context context;
	private final List<ReceiveSystem> messages;

	public SystemMessageAdapter(Context context, List<ReceiveSystem> messages) {
		this.context = context;
		this.messages = messages;
	}

	@Override
	public SystemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		return new SystemHolder(LayoutInflater.from(context).inflate(R.layout.item_system_message, parent, false));
	}

	@Override
	public void onBindViewHolder(final SystemHolder holder, int position) {
		ReceiveSystem message = messages.get(position);
		holder.timeView.setText(Dateutil.parseTimeByFormat("yyyy-MM-dd HH:mm", message.getAdd_time()));
		holder.titleView.setText(message.getTitle());
		holder.contentView.setText(message.getContent());
		// The intent built here only decides the row's state; it is discarded, and a fresh one is
		// built in the click handler.
		if (createIntent(message) == null) {
			holder.linkView.setVisibility(View.GONE);
			// Clearing the listener keeps a recycled row from opening the destination of a message
			// it showed before.
			holder.itemView.setOnClickListener(null);
		} else {
			holder.linkView.setVisibility(View.VISIBLE);
			holder.linkView.setText(context.getString(R.string.view_detail));
			holder.itemView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The position is read at click time rather than captured at bind time, so the
					// click follows the item if rows moved. NO_POSITION (-1), or an index past the
					// list end, means the row no longer maps to a message, and the click is
					// ignored.
					int index = holder.getAdapterPosition();
					if (index < 0 || index >= messages.size()) return;
					Intent intent = createIntent(messages.get(index));
					if (intent != null) {
						context.startActivity(intent);
					}
				}
			});
		}
	}

	/** 这条消息要打开的页面，没有去处为 null */
	private Intent createIntent(ReceiveSystem message) {
		String name = message.getName();
		if (name == null) {
			return null;
		}
		Intent intent = null;
		// Each branch compares the exact name, and names matching none leave intent null. Only
		// course messages carry an extra: the redirect value, sent as intent_course_id.
		if (name.equals("course_release") || name.equals("subscribe_course_notice")) {
			intent = new Intent(context, CosmeticPlayActivity.class);
			intent.putExtra("intent_course_id", message.getRedirect());
		} else if (name.equals("wallet_receive") || name.equals("no_wallet_receive")) {
			intent = new Intent(context, UserManagerRedActivity.class);
		} else if (name.equals("subscribe_notice")) {
			intent = new Intent(context, UserFansActivity.class);
		} else if (name.equals("cash_apply")) {
			intent = new Intent(context, RedMoneyTakeActivity.class);
		}
		return intent;
	}

	@Override
	public int getItemCount() {
		// A null list counts as zero rows.
		return messages == null ? 0 : messages.size();
	}

	static class SystemHolder extends RecyclerView.ViewHolder {
		TextView timeView, titleView, contentView, linkView;

		SystemHolder(View itemView) {
			super(itemView);
			timeView = (TextView) itemView.findViewById(R.id.system_time);
			titleView = (TextView) itemView.findViewById(R.id.system_title);
			contentView = (TextView) itemView.findViewById(R.id.system_content);
			linkView = (TextView) itemView.findViewById(R.id.system_link);
		}
	}
}
