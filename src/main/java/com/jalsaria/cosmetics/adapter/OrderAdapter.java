/*
 * Lists followed users with avatar, nickname, verification text and signature. Tapping a row opens
 * UserInfoActivity for that uid. Tapping the button sends ApiService.unsubscribe while one shared
 * LoadingDialog is shown. On success it hands the uid and position to
 * UserOrderActivity.removeOrder. On failure it shows the message from ErrorMessages. Each request
 * is registered through activity.addSubscription.
 */
package com.jalsaria.cosmetics.adapter;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalsaria.cosmetics.R;
import com.jalsaria.cosmetics.api.ApiService;
import com.jalsaria.cosmetics.api.ErrorMessages;
import com.jalsaria.cosmetics.dialog.LoadingDialog;
import com.jalsaria.cosmetics.entity.SearchTeacherInfo;
import com.jalsaria.cosmetics.user.UserOrderActivity;
import com.jalsaria.cosmetics.user.infos.UserInfoActivity;
import com.jalsaria.cosmetics.util.ToastUtil;
import com.jalsaria.image.util.ImageLoader2;

import java.util.List;

import rx.functions.Action1;

/**
 * 我的关注：头像、昵称、认证、签名；点行打开主页，点“已订阅”取消关注并把这一行交给
 * UserOrderActivity.removeOrder。
 */
public class OrderAdapter extends RecyclerView.Adapter<OrderAdapter.OrderHolder> {

	private final UserOrderActivity activity;
	private final List<SearchTeacherInfo> orders;
	/**
	 * Created on the first unsubscribe and reused for later ones.
	 */
	private LoadingDialog loadingDialog;

	public OrderAdapter(UserOrderActivity activity, List<SearchTeacherInfo> orders) {
		this.activity = activity;
		this.orders = orders;
	}

	@Override
	public OrderHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		return new OrderHolder(LayoutInflater.from(activity).inflate(R.layout.item_order, parent, false));
	}

	@Override
	public void onBindViewHolder(final OrderHolder holder, int position) {
		SearchTeacherInfo info = orders.get(position);
		// The avatar is loaded with an empty suffix string.
		ImageLoader2.displayImage(activity, info.getAvatar(), "", holder.avatarView);
		holder.nameView.setText(info.getNickname());
		holder.authView.setText(info.getAuth_text());
		holder.signView.setText(info.getSignature());
		// The button label is fixed, and tapping it only ever unsubscribes.
		holder.orderButton.setText(activity.getString(R.string.order_already));
		holder.itemView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Uses the current adapter position and drops taps on a holder that is -1 or past
				// the list end.
				int index = holder.getAdapterPosition();
				if (index < 0 || index >= orders.size()) return;
				Intent intent = new Intent(activity, UserInfoActivity.class);
				intent.putExtra("uid", orders.get(index).getUid());
				activity.startActivity(intent);
			}
		});
		holder.orderButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				int index = holder.getAdapterPosition();
				if (index < 0 || index >= orders.size()) return;
				// The position captured at tap time is what removeOrder receives once the request
				// returns.
				unsubscribe(orders.get(index).getUid(), index);
			}
		});
	}

	private void unsubscribe(final String uid, final int position) {
		if (loadingDialog == null) {
			loadingDialog = new LoadingDialog(activity);
		}
		loadingDialog.show();
		activity.addSubscription(new ApiService().unsubscribe(uid).subscribe(new Action1<String>() {
			@Override
			public void call(String s) {
				// The dialog is dismissed on both the success and the error path.
				loadingDialog.dismiss();
				ToastUtil.show(activity.getString(R.string.order_cancle));
				activity.removeOrder(uid, position);
			}
		}, new Action1<Throwable>() {
			@Override
			public void call(Throwable throwable) {
				loadingDialog.dismiss();
				ToastUtil.show(ErrorMessages.getMessage(throwable));
			}
		}));
	}

	@Override
	public int getItemCount() {
		return orders == null ? 0 : orders.size();
	}

	static class OrderHolder extends RecyclerView.ViewHolder {
		ImageView avatarView;
		TextView nameView, authView, signView;
		Button orderButton;

		OrderHolder(View itemView) {
			super(itemView);
			avatarView = (ImageView) itemView.findViewById(R.id.teach_user_head);
			nameView = (TextView) itemView.findViewById(R.id.teach_user_name);
			authView = (TextView) itemView.findViewById(R.id.user_sign);
			signView = (TextView) itemView.findViewById(R.id.user_content);
			orderButton = (Button) itemView.findViewById(R.id.order_btn);
		}
	}
}
