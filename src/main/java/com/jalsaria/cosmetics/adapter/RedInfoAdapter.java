/*
 * Lists received red packets in a RecyclerView. Each row shows the sender's avatar and nickname, a
 * time formatted by Dateutil.changeMonthMills, the money followed by a currency unit string, and
 * an optional comment. Rows bind straight from the list by position.
 */
package com.jalsaria.cosmetics.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalsaria.cosmetics.R;
import com.jalsaria.cosmetics.entity.ManagerRedInfo;
import com.jalsaria.cosmetics.util.Dateutil;
import com.jalsaria.image.util.ImageLoader2;

import java.util.List;

/**
 * 收到的红包：送红包的人、时间、金额和附带的留言。
 */
public class RedInfoAdapter extends RecyclerView.Adapter<RedInfoAdapter.RedHolder> {

	private final Context context;
	private final List<ManagerRedInfo> reds;

	public RedInfoAdapter(Context context, List<ManagerRedInfo> reds) {
		this.context = context;
		this.reds = reds;
	}

	@Override
	public RedHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		return new RedHolder(LayoutInflater.from(context).inflate(R.layout.item_red_info, parent, false));
	}

	@Override
	public void onBindViewHolder(RedHolder holder, int position) {
		ManagerRedInfo info = reds.get(position);
		ImageLoader2.displayImage(context, info.getAvatar(), "", holder.avatarView);
		holder.nameView.setText(info.getNickname());
		holder.timeView.setText(Dateutil.changeMonthMills(info.getAdd_time()));
		// The amount is joined as getMoney returns it, with no formatting, before the unit
		// resource.
		holder.moneyView.setText(info.getMoney() + context.getString(R.string.money_unit_china));
		// 没有留言的红包不显示留言行
		if (TextUtils.isEmpty(info.getComment_content())) {
			holder.commentView.setVisibility(View.GONE);
		} else {
			// Made visible again here because a reused holder may have been hidden for an earlier
			// item without a comment.
			holder.commentView.setVisibility(View.VISIBLE);
			holder.commentView.setText(info.getComment_content());
		}
	}

	@Override
	public int getItemCount() {
		// A null list counts as empty, so the RecyclerView asks for no rows.
		return reds == null ? 0 : reds.size();
	}

	static class RedHolder extends RecyclerView.ViewHolder {
		ImageView avatarView;
		TextView nameView, timeView, moneyView, commentView;

		/**
		 * Views are looked up once per holder; onBindViewHolder only sets their content.
		 */
		RedHolder(View itemView) {
			super(itemView);
			avatarView = (ImageView) itemView.findViewById(R.id.user_head);
			nameView = (TextView) itemView.findViewById(R.id.user_name);
			timeView = (TextView) itemView.findViewById(R.id.red_time);
			moneyView = (TextView) itemView.findViewById(R.id.red_money);
			commentView = (TextView) itemView.findViewById(R.id.red_comment);
		}
	}
}
