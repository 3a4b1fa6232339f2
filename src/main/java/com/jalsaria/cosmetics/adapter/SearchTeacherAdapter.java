/*
 * Lists teachers found by a search, one row per SearchTeacherInfo, showing avatar, nickname, auth
 * text and signature. A click opens the user page for the row's uid. The adapter keeps the
 * caller's list and reads it on each count and bind.
 */
package com.jalsaria.cosmetics.adapter;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalsaria.cosmetics.R;
import com.jalsaria.cosmetics.entity.SearchTeacherInfo;
import com.jalsaria.cosmetics.user.infos.UserInfoActivity;
import com.jalsaria.cosmetics.util.ViewFinder;
import com.jalsaria.image.util.ImageLoader2;

import java.util.List;

/**
 * 搜索-更多达人: 头像、昵称、认证、签名, 已订阅的显示"已订阅". 点击打开达人主页.
 */
public class SearchTeacherAdapter extends RecyclerView.Adapter<SearchTeacherAdapter.MoreTeacherHolder> {

	private final Activity activity;
	private final List<SearchTeacherInfo> items;

	public SearchTeacherAdapter(Activity activity, List<SearchTeacherInfo> items) {
		this.activity = activity;
		this.items = items;
	}

	@Override
	public int getItemCount() {
		return items.size();
	}

	@Override
	public MoreTeacherHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		return new MoreTeacherHolder(LayoutInflater.from(activity).inflate(R.layout.item_search_more_teacher, parent, false));
	}

	@Override
	public void onBindViewHolder(MoreTeacherHolder holder, int position) {
		final SearchTeacherInfo teacher = items.get(position);
		ImageLoader2.display(activity, teacher.getAvatar(), "!appavatar", holder.avatar);
		holder.name.setText(teacher.getNickname());
		holder.auth.setText(teacher.getAuth_text());
		holder.sign.setText(teacher.getSignature());
		// Only the exact string "1" shows the subscribed badge; null or any other value hides it.
		// Setting visibility on every bind also resets recycled rows.
		holder.subscribed.setVisibility("1".equals(teacher.getIs_subscribe()) ? View.VISIBLE : View.GONE);
		// A new listener is set on every bind so the click uses the teacher now shown, not one
		// from an earlier binding of this recycled view.
		holder.itemView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(activity, UserInfoActivity.class);
				intent.putExtra("uid", teacher.getUid());
				activity.startActivity(intent);
			}
		});
	}

	static class MoreTeacherHolder extends RecyclerView.ViewHolder {
		ImageView avatar;
		TextView name;
		TextView auth;
		TextView sign;
		TextView subscribed;

		MoreTeacherHolder(View itemView) {
			super(itemView);
			avatar = (ImageView) ViewFinder.find(itemView, R.id.more_teacher_avatar);
			name = (TextView) ViewFinder.find(itemView, R.id.more_teacher_name);
			auth = (TextView) ViewFinder.find(itemView, R.id.more_teacher_auth);
			sign = (TextView) ViewFinder.find(itemView, R.id.more_teacher_sign);
			subscribed = (TextView) ViewFinder.find(itemView, R.id.more_teacher_subscribed);
			// The badge text is constant, so it is set once when the holder is created.
			subscribed.setText(R.string.subscribed);
		}
	}
}
