/*
 * Shows a ranked list of users with the position number, avatar, nickname, a description line and
 * a value on the right chosen by rankType. The description is the authentication text, or the
 * signature when that is empty. For rankType 3 or 4 the value is the money count, formatted by
 * Utility.changeMoney, between two string resources. For any other type the value is the subscribe
 * count. Tapping a row opens that user's profile.
 */
package com.jalsaria.cosmetics.adapter;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalsaria.cosmetics.R;
import com.jalsaria.cosmetics.entity.SquareVstarInfo;
import com.jalsaria.cosmetics.user.infos.UserInfoActivity;
import com.jalsaria.cosmetics.util.Utility;
import com.jalsaria.cosmetics.util.ViewFinder;
import com.jalsaria.image.util.ImageLoader2;

import java.util.List;

/**
 * 达人榜单: 名次、头像、昵称、认证, 右边是榜单的数值.
 * rankType 1/2 是人气榜(按月/总), 显示订阅人数; 3/4 是收益榜(按月/总), 显示收到的红包.
 */
public class RankAdapter extends RecyclerView.Adapter<RankAdapter.RankUserHolder> {

	private final Activity activity;
	private final List<SquareVstarInfo> items;
	/**
	 * Defaults to 1, so the subscribe count is shown until setRankType picks 3 or 4. A change
	 * reaches existing rows only when they are rebound.
	 */
	private int rankType = 1;

	public RankAdapter(Activity activity, List<SquareVstarInfo> items) {
		this.activity = activity;
		this.items = items;
	}

	public void setRankType(int rankType) {
		this.rankType = rankType;
	}

	@Override
	public int getItemCount() {
		return items.size();
	}

	@Override
	public RankUserHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		return new RankUserHolder(LayoutInflater.from(activity).inflate(R.layout.item_rank, parent, false));
	}

	@Override
	public void onBindViewHolder(RankUserHolder holder, int position) {
		final SquareVstarInfo info = items.get(position);
		// The rank comes from the list position, so item 0 shows "1" and the list must already be
		// in rank order.
		holder.number.setText(String.valueOf(position + 1));
		ImageLoader2.display(activity, info.getAvatar(), "!appavatar", holder.avatar);
		holder.name.setText(info.getNickname());
		holder.desc.setText(TextUtils.isEmpty(info.getAuth_text()) ? info.getSignature() : info.getAuth_text());
		if (rankType == 3 || rankType == 4) {
			holder.value.setText(activity.getString(R.string.cosmetic_get_red) + Utility.changeMoney(info.getMoney_count())
					+ activity.getString(R.string.money_unit_china));
		} else {
			// An empty or null subscribe count shows as "0" before the unit string.
			holder.value.setText((TextUtils.isEmpty(info.getSubscribe_count()) ? "0" : info.getSubscribe_count())
					+ activity.getString(R.string.order_people_));
		}
		holder.itemView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(activity, UserInfoActivity.class);
				intent.putExtra("uid", info.getUid());
				activity.startActivity(intent);
			}
		});
	}

	static class RankUserHolder extends RecyclerView.ViewHolder {
		TextView number;
		ImageView avatar;
		TextView name;
		TextView desc;
		TextView value;

		RankUserHolder(View itemView) {
			super(itemView);
			number = (TextView) ViewFinder.find(itemView, R.id.rank_number);
			avatar = (ImageView) ViewFinder.find(itemView, R.id.rank_avatar);
			name = (TextView) ViewFinder.find(itemView, R.id.rank_name);
			desc = (TextView) ViewFinder.find(itemView, R.id.rank_desc);
			value = (TextView) ViewFinder.find(itemView, R.id.rank_value);
		}
	}
}
