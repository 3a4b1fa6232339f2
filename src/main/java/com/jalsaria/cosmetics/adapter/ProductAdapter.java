/*
 * Lists recommended users in an AdapterView with avatar, nickname and signature, and in batch mode
 * turns taps into a toggled selection. Selected uids are kept in checkedIds across binds. Each
 * toggle posts a BatchEvent on RxBus so listeners can follow the selection. Outside batch mode a
 * tap opens the user's profile. Rows are reused through a holder stored in the view tag.
 */
package com.jalsaria.cosmetics.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalsaria.cosmetics.R;
import com.jalsaria.cosmetics.entity.SquareVstarInfo;
import com.jalsaria.cosmetics.entity.event.BatchEvent;
import com.jalsaria.cosmetics.user.infos.UserInfoActivity;
import com.jalsaria.cosmetics.util.RxBus;
import com.jalsaria.cosmetics.util.ViewFinder;
import com.jalsaria.image.util.ImageLoader2;

import java.util.ArrayList;
import java.util.List;

/**
 * 推荐达人格子: 头像、昵称和签名. 批量模式下点击勾选/取消, 并发出 BatchEvent (action 2 选中, 1 取消);
 * 否则点击打开达人主页.
 */
public class ProductAdapter extends BaseAdapter {

	private Context context;
	private List<SquareVstarInfo> vstars;
	/**
	 * Read on every bind and again at tap time, so existing rows show the new mode only after they
	 * are rebound.
	 */
	private boolean batchMode;
	/**
	 * Uids selected in batch mode. It is not cleared when batch mode is switched off, so earlier
	 * selections show again once batch mode returns.
	 */
	private final List<String> checkedIds = new ArrayList<String>();

	public ProductAdapter(Context context, List<SquareVstarInfo> vstars) {
		this.context = context;
		this.vstars = vstars;
	}

	public void setBatchMode(boolean batchMode) {
		this.batchMode = batchMode;
	}

	@Override
	public int getCount() {
		return vstars.size();
	}

	@Override
	public SquareVstarInfo getItem(int position) {
		return vstars.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final BatchStarHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_batch_star, parent, false);
			holder = new BatchStarHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (BatchStarHolder) convertView.getTag();
		}
		final SquareVstarInfo vstar = vstars.get(position);
		holder.name.setText(vstar.getNickname());
		holder.signature.setText(vstar.getSignature());
		ImageLoader2.displayCircleImageView(context, vstar.getAvatar(), "!appavatar", holder.avatar);
		// Set in both directions because the view may be reused from another row whose mark was
		// visible.
		holder.check.setVisibility(batchMode && checkedIds.contains(vstar.getUid()) ? View.VISIBLE : View.GONE);
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!batchMode) {
					Intent intent = new Intent(context, UserInfoActivity.class);
					intent.putExtra("uid", vstar.getUid());
					context.startActivity(intent);
					return;
				}
				BatchEvent event = new BatchEvent();
				event.setUid(vstar.getUid());
				// remove returns true only if the uid was selected, so one call both tests and
				// clears it. A selected user yields action 1 and loses the mark; an unselected one
				// is added and yields action 2.
				if (checkedIds.remove(vstar.getUid())) {
					event.setAction(1);
					holder.check.setVisibility(View.GONE);
				} else {
					checkedIds.add(vstar.getUid());
					event.setAction(2);
					holder.check.setVisibility(View.VISIBLE);
				}
				RxBus.post(event);
			}
		});
		return convertView;
	}

	private static class BatchStarHolder {
		ImageView avatar, check;
		TextView name, signature;

		BatchStarHolder(View convertView) {
			avatar = (ImageView) ViewFinder.find(convertView, R.id.star_avatar);
			check = (ImageView) ViewFinder.find(convertView, R.id.star_check);
			name = (TextView) ViewFinder.find(convertView, R.id.star_name);
			signature = (TextView) ViewFinder.find(convertView, R.id.star_signature);
		}
	}
}
