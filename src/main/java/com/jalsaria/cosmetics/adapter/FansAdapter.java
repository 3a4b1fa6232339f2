/*
 * Binds ManagerUserInfo fans to rows showing avatar, nickname, a skin-and-age line and the follow
 * time. The age comes from ageOf, which reads only the leading four-digit year of the birthday.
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
import com.jalsaria.cosmetics.entity.ManagerUserInfo;
import com.jalsaria.cosmetics.util.Dateutil;
import com.jalsaria.image.util.ImageLoader2;

import java.util.List;

/**
 * 粉丝列表：头像、昵称、肤质和年龄、关注时间。
 */
public class FansAdapter extends RecyclerView.Adapter<FansAdapter.FansHolder> {

	private final Context context;
	private final List<ManagerUserInfo> fans;

	public FansAdapter(Context context, List<ManagerUserInfo> fans) {
		this.context = context;
		this.fans = fans;
	}

	@Override
	public FansHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		return new FansHolder(LayoutInflater.from(context).inflate(R.layout.item_fans, parent, false));
	}

	@Override
	public void onBindViewHolder(FansHolder holder, int position) {
		ManagerUserInfo info = fans.get(position);
		// The avatar is loaded with an empty string in the slot where other lists pass
		// "!appavatar".
		ImageLoader2.displayImage(context, info.getAvatar(), "", holder.avatarView);
		holder.nameView.setText(info.getNickname());
		// With no skin type this part is "", so a fan with only a birthday shows the age after two
		// leading spaces.
		String skin = TextUtils.isEmpty(info.getSkin_type()) ? "" : info.getSkin_type() + context.getString(R.string.userinfo_huzhi);
		String age = ageOf(info.getBirthday());
		// 没有生日时只显示肤质
		holder.skinView.setText(TextUtils.isEmpty(age) ? skin : skin + "  " + age + context.getString(R.string.comment_age));
		// An empty add time shows "" instead of being passed to changePreTime.
		holder.timeView.setText(TextUtils.isEmpty(info.getAdd_time()) ? "" : Dateutil.changePreTime(info.getAdd_time()));
	}

	/** 由生日（yyyy-MM-dd 开头）得到年龄，算不出时为 "" */
	private static String ageOf(String birthday) {
		// Null, strings shorter than four characters and a first four characters that are not all
		// digits yield no age instead of a parse error.
		if (birthday == null || birthday.length() < 4 || !TextUtils.isDigitsOnly(birthday.substring(0, 4))) {
			return "";
		}
		int year = Integer.parseInt(birthday.substring(0, 4));
		// Only years are compared: a birthday starting 1990 gives the current calendar year minus
		// 1990, whether or not this year's birthday has passed.
		int age = java.util.Calendar.getInstance().get(java.util.Calendar.YEAR) - year;
		// A year of 0, as in a birthday starting 0000, and a year later than the current one both
		// give "".
		return year <= 0 || age < 0 ? "" : String.valueOf(age);
	}

	@Override
	public int getItemCount() {
		return fans == null ? 0 : fans.size();
	}

	static class FansHolder extends RecyclerView.ViewHolder {
		ImageView avatarView;
		TextView nameView, skinView, timeView;

		FansHolder(View itemView) {
			super(itemView);
			avatarView = (ImageView) itemView.findViewById(R.id.user_head);
			nameView = (TextView) itemView.findViewById(R.id.user_name);
			skinView = (TextView) itemView.findViewById(R.id.user_skin_age);
			timeView = (TextView) itemView.findViewById(R.id.user_addtime);
		}
	}
}
