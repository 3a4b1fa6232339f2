/*
 * Renders system notification rows, each with a formatted time, a title and a content text. For
 * five listed notification names the tappable layout is hidden. For all other names the layout is
 * shown and a tap goes through SystemClick to setListenerAction, which opens an activity chosen by
 * the name. setOnclickListener creates one SystemClick per row view and stores it as a tag on that
 * view. getItemView reads the tag back and updates its position, so a recycled row acts on the
 * item it now shows. The bottom bg_view is shown only on the last row.
 */
package com.jalsaria.cosmetics.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalsaria.cosmetics.CosmeticPlayActivity;
import com.jalsaria.cosmetics.OrderManagerActivity;
import com.jalsaria.cosmetics.R;
import com.jalsaria.cosmetics.RedMoneyTakeActivity;
import com.jalsaria.cosmetics.entity.ReceiveSystem;
import com.jalsaria.cosmetics.util.Dateutil;
import com.jalsaria.cosmetics.util.FontManager;

import java.util.List;

public class ReceiveSystemAdapter extends CommonAdapter<ReceiveSystem> {

	public ReceiveSystemAdapter(Context context, List<ReceiveSystem> datas) {
		super(context, datas);
	}

	@Override
	public int getItemResouce() {
		return R.layout.adapter_receive_system;
	}

	@Override
	public View getItemView(int position, View convertView, ViewHolder holder) {
		TextView mTime = (TextView) holder.findViewById(R.id.system_time);
		TextView mTitle = (TextView) holder.findViewById(R.id.system_title);
		TextView mContent = (TextView) holder.findViewById(R.id.system_content);
		LinearLayout mLayout = (LinearLayout) holder.findViewById(R.id.system_layout_);
		View lineView = (View) holder.findViewById(R.id.bg_view);

		ReceiveSystem rs = datas.get(position);

		mTime.setText(Dateutil.parseTimeByFormat("yyyy-MM-dd HH:mm", rs.getAdd_time()));

		mTitle.setText(rs.getTitle());
		mContent.setText(rs.getContent());
		/**
		 * system_announcement 系统公告；wmx_apply 提现申请；wmx_approve 体现到账；
		 * course_upload 课程上传成功；grade_change 评级通告
		 */
		if (rs.getName().equals("system_announcement") || rs.getName().equals("wmx_apply") || rs.getName().equals("wmx_approve")
				|| rs.getName().equals("course_upload") || rs.getName().equals("grade_change")) {
			// None of these five names has a branch in setListenerAction, so their rows get no
			// tappable area. getName() must be non-null here because equals is called on it.
			mLayout.setVisibility(View.GONE);
		} else {
			mLayout.setVisibility(View.VISIBLE);
			// This is the listener that setOnclickListener stored under the system_layout_ key.
			// Updating its position makes a tap on a reused row open this row's item. If the tag
			// is missing, no listener is rebound.
			final SystemClick sc = (SystemClick) convertView.getTag(R.id.system_layout_);
			if (sc != null) {
				sc.setPosition(position);
				mLayout.setOnClickListener(sc);
			}
		}
		// bg_view is visible only on the final row. For example, with 3 items, position 2 shows it
		// and positions 0 and 1 hide it. An empty or null list also hides it.
		if (datas != null && !datas.isEmpty()) {
			if (position == (datas.size() - 1)) {
				lineView.setVisibility(View.VISIBLE);
			} else {
				lineView.setVisibility(View.GONE);
			}
		} else {
			lineView.setVisibility(View.GONE);
		}

		return convertView;
	}

	@Override
	public void setOnclickListener(ViewHolder holder, View convertView) {
		LinearLayout mLayout = (LinearLayout) holder.findViewById(R.id.system_layout_);
		// A single listener is made per row view and kept as a tag, so getItemView can reuse it by
		// changing only its position.
		SystemClick sc = new SystemClick();
		mLayout.setOnClickListener(sc);

		convertView.setTag(R.id.system_layout_, sc);
	}

	@Override
	public void setTypeface(ViewHolder holder) {
		LinearLayout mMainLayout = (LinearLayout) holder.findViewById(R.id.system_main);
		FontManager.changeFonts(mMainLayout);
	}

	/**
	 * Maps a notification name to a target screen. course_release and subscribe_course_notice both
	 * open CosmeticPlayActivity with the redirect value as the course id. The two receive names
	 * open OrderManagerActivity with redirct_position 1. subscribe_notice opens the same activity
	 * without that extra. Any name not listed here starts nothing.
	 */
	private void setListenerAction(ReceiveSystem rs) {
		/**
		 * course_release 课程审核通过(可跳转), 带redirect参数(课程id)
		 * wallet_receive 有提现账户后的收入到账（可跳转）
		 * no_wallet_receive 无提现账户后的收入到账（可跳转）
		 * subscribe_notice 我的学生中有新预约（可跳转）
		 * subscribe_course_notice 订阅课程有人次更课程(可跳转), 带redirect参数(课程id)
		 * cash_apply 提现申请进度查询(可跳转）
		 */
		if (rs.getName().equals("course_release")) {
			// 课程简介
			Intent intent = new Intent(mContext, CosmeticPlayActivity.class);
			intent.putExtra("intent_course_id", rs.getRedirect());
			mContext.startActivity(intent);
		} else if (rs.getName().equals("wallet_receive") || rs.getName().equals("no_wallet_receive")) {
			Intent intent = new Intent(mContext, OrderManagerActivity.class);
			intent.putExtra("redirct_position", 1);
			mContext.startActivity(intent);
		} else if (rs.getName().equals("subscribe_notice")) {
			Intent intent = new Intent(mContext, OrderManagerActivity.class);
			mContext.startActivity(intent);
		} else if (rs.getName().equals("cash_apply")) {
			Intent intent = new Intent(mContext, RedMoneyTakeActivity.class);
			mContext.startActivity(intent);
		} else if (rs.getName().equals("subscribe_course_notice")) {
			Intent intent = new Intent(mContext, CosmeticPlayActivity.class);
			intent.putExtra("intent_course_id", rs.getRedirect());
			mContext.startActivity(intent);
		}
	}

	class SystemClick extends BaseClick {
		@Override
		public void onClick(View v) {
			// position is the value last set by getItemView for the row this listener belongs to.
			ReceiveSystem rs = datas.get(position);
			setListenerAction(rs);
		}
	}

}
