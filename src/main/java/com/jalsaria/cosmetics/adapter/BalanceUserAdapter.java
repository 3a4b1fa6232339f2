/*
 * The list shows a check mark on the selected row when not editing, and an edit label only on main
 * users in edit mode. Each bind sets a new click handler that captures that row's position and
 * entity. setEditMode and setCurrentPosition both redraw the list.
 */
package com.jalsaria.cosmetics.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalsaria.cosmetics.R;
import com.jalsaria.cosmetics.UIApplication;
import com.jalsaria.cosmetics.balance.BalanceGuideActivity;
import com.jalsaria.cosmetics.entity.balance.BalanceEvent;
import com.jalsaria.cosmetics.entity.balance.BalancePeopleListEntity;

import java.util.List;

import de.greenrobot.event.EventBus;

/**
 * 体质秤的用户列表。平常点一个用户即选他为当前用户（位置存入 "mushu_current_position"，
 * 发出 BalanceEvent(8) 让测量界面换人）并返回；管理模式下点主用户打开引导修改他的资料
 * （只有主用户可以修改）。
 */
public class BalanceUserAdapter extends BaseAdapter {

	private final Context context;
	private final List<BalancePeopleListEntity> peoples;
	private boolean editMode;
	/**
	 * Defaults to 0, so the first row is checked until setCurrentPosition is called.
	 */
	private int currentPosition;

	public BalanceUserAdapter(Context context, List<BalancePeopleListEntity> peoples) {
		this.context = context;
		this.peoples = peoples;
	}

	public void setEditMode(boolean editMode) {
		this.editMode = editMode;
		notifyDataSetChanged();
	}

	public void setCurrentPosition(int currentPosition) {
		this.currentPosition = currentPosition;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// A null list shows no rows.
		return peoples == null ? 0 : peoples.size();
	}

	@Override
	public BalancePeopleListEntity getItem(int position) {
		return peoples.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// A recycled row is reused as is; every view in it is reset below, so nothing from its old
		// entry remains visible.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_balance_user, parent, false);
		}
		final BalancePeopleListEntity people = getItem(position);
		ImageView avatarImage = (ImageView) convertView.findViewById(R.id.item_balance_user_avatar);
		TextView nameText = (TextView) convertView.findViewById(R.id.item_balance_user_name);
		ImageView checkImage = (ImageView) convertView.findViewById(R.id.item_balance_user_check);
		TextView editText = (TextView) convertView.findViewById(R.id.item_balance_user_edit);

		nameText.setText(people.getPeople_name());
		UIApplication.imageLoader.displayImage(people.getPeople_avatar(), avatarImage, UIApplication.avatarOptions);
		// Only people_type "1" counts as the main user; any other value, including null, does not.
		final boolean mainUser = "1".equals(people.getPeople_type());
		checkImage.setVisibility(!editMode && position == currentPosition ? View.VISIBLE : View.GONE);
		editText.setVisibility(editMode && mainUser ? View.VISIBLE : View.GONE);
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// In edit mode, tapping a non-main row does nothing and never changes the
				// selection.
				if (editMode) {
					if (mainUser) {
						Intent intent = new Intent(context, BalanceGuideActivity.class);
						intent.putExtra("Balance_Guide_Intent", people);
						context.startActivity(intent);
					}
					return;
				}
				// Redraws the check mark first, then stores the position as text, for example "2",
				// then posts the event with the chosen person.
				setCurrentPosition(position);
				UIApplication.preferences.put("mushu_current_position", String.valueOf(position));
				BalanceEvent event = new BalanceEvent(8);
				event.setBalance(people);
				EventBus.getDefault().post(event);
				// Closes the screen only when the context is an Activity; otherwise the list stays
				// open.
				if (context instanceof Activity) {
					((Activity) context).finish();
				}
			}
		});
		return convertView;
	}
}
