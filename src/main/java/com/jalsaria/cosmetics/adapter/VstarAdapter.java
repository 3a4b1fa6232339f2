/*
 * Feeds an AdapterView with SquareVstarInfo entries, each shown as an avatar and a nickname.
 * getView inflates item_vstar only when no recycled view is given, and keeps the VstarGridHolder
 * in that view's tag so later calls can reuse its looked-up views. Each call then sets the
 * nickname, loads the avatar as a circle and attaches a click that opens UserInfoActivity with the
 * entry's uid. The count and the items come straight from the caller's list.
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
import com.jalsaria.cosmetics.user.infos.UserInfoActivity;
import com.jalsaria.cosmetics.util.ViewFinder;
import com.jalsaria.image.util.ImageLoader2;

import java.util.List;

/**
 * 达人格子: 头像和昵称, 点击打开达人主页
 */
public class VstarAdapter extends BaseAdapter {

	private Context context;
	private List<SquareVstarInfo> vstars;

	public VstarAdapter(Context context, List<SquareVstarInfo> vstars) {
		this.context = context;
		this.vstars = vstars;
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
		// The position is used as the id, so an id follows the slot and not the entry if the list
		// changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		VstarGridHolder holder;
		// A null convertView means there is nothing to recycle, so the view is inflated and its
		// holder is stored in the tag; otherwise that stored holder is read back.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_vstar, parent, false);
			holder = new VstarGridHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (VstarGridHolder) convertView.getTag();
		}
		final SquareVstarInfo vstar = vstars.get(position);
		holder.name.setText(vstar.getNickname());
		ImageLoader2.displayCircleImageView(context, vstar.getAvatar(), "!appavatar", holder.avatar);
		// The listener is replaced on every call, so a reused view opens the profile of the entry
		// it now shows.
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, UserInfoActivity.class);
				intent.putExtra("uid", vstar.getUid());
				context.startActivity(intent);
			}
		});
		return convertView;
	}

	private static class VstarGridHolder {
		ImageView avatar;
		TextView name;

		VstarGridHolder(View convertView) {
			avatar = (ImageView) ViewFinder.find(convertView, R.id.vstar_avatar);
			name = (TextView) ViewFinder.find(convertView, R.id.vstar_name);
		}
	}
}
