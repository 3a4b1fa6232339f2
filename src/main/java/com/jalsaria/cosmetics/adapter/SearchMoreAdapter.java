/*
 * Binds search results of SearchTeacherInfo into rows showing the avatar, nickname, auth text and
 * signature, with either an order button or an arrow depending on is_subscribe. Tapping a row
 * opens UserInfoActivity for that uid. Tapping the order button, once SearchMoreActivity reports a
 * login, sends a subscribe GET through Volley behind a loading dialog. On success it marks the
 * item subscribed, posts an EventBus event, may broadcast the change, and refreshes the list.
 * Click listeners are created once per row view, kept as view tags, and re-pointed at the current
 * position on each bind.
 */
package com.jalsaria.cosmetics.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.jalsaria.cosmetics.R;
import com.jalsaria.cosmetics.SearchMoreActivity;
import com.jalsaria.cosmetics.UIApplication;
import com.jalsaria.cosmetics.UserInfoActivity;
import com.jalsaria.cosmetics.dialog.LoadDialog;
import com.jalsaria.cosmetics.entity.SearchTeacherInfo;
import com.jalsaria.cosmetics.entity.event.MainCosmeticsEvent;
import com.jalsaria.cosmetics.net.VolleyRequestParams;
import com.jalsaria.cosmetics.util.FontManager;
import com.jalsaria.cosmetics.util.ToastUtil;
import com.jalsaria.image.util.ImageLoaderOption;
import com.jalsaria.image.util.ImageUtils;

import de.greenrobot.event.EventBus;

import java.util.List;

public class SearchMoreAdapter extends CommonAdapter<SearchTeacherInfo> {
	/**
	 * Only read in the subscribe success callback: the broadcast is sent only while this stays at
	 * its default of 0.
	 */
	private int type = 0;
	/**
	 * Shown before each subscribe request and dismissed in both the success and error callbacks.
	 */
	private LoadDialog mLoadDialog;

	
	public void setType(int type) {
		this.type = type;
	}

	public SearchMoreAdapter(Context ctx, List<SearchTeacherInfo> datas) {
		super(ctx, datas);
		mLoadDialog = new LoadDialog(mContext);
	}

	@Override
	public int getItemResouce() {
		return R.layout.search_tearch_layout;
	}

	@Override
	public View getItemView(int position, View convertView, ViewHolder holder) {
		LinearLayout mRippleView = holder
				.findViewById(R.id.tearch_search_layout);
		TextView teachTitle = holder.findViewById(R.id.search_teach_title);
		// The title is hidden on every row this adapter binds.
		teachTitle.setVisibility(View.GONE);
		Button teachOrderBtn = holder.findViewById(R.id.order_btn);
		ImageView tearchUserImage = holder.findViewById(R.id.teach_user_head);
		TextView teachUserName = holder.findViewById(R.id.teach_user_name);
		TextView teachUserSign = holder.findViewById(R.id.user_sign);
		TextView teachUserContent = holder.findViewById(R.id.user_content);
		ImageView rightArrawImage = holder.findViewById(R.id.right_arraw);

		SearchTeacherInfo tearcherInfo = (SearchTeacherInfo) datas
				.get(position);
		String url = tearcherInfo.getAvatar();
		UIApplication.mImageLoader.displayImage(
				ImageUtils.getImageUrl(url, "!appsharesmall"), tearchUserImage,
				ImageLoaderOption.getHeaderCircleOption());
		teachUserName.setText(tearcherInfo.getNickname());
		teachUserSign.setText(tearcherInfo.getAuth_text());
		teachUserContent.setText(tearcherInfo.getSignature());
		// Null or any value other than "0" falls to the else branch, so a row with is_subscribe
		// "1" shows the arrow and no button.
		if (tearcherInfo.getIs_subscribe() != null
				&& tearcherInfo.getIs_subscribe().equals("0")) {
			teachOrderBtn.setText(mContext.getString(R.string.order_she));
			teachOrderBtn.setVisibility(View.VISIBLE);
			rightArrawImage.setVisibility(View.GONE);
		} else {
			rightArrawImage.setVisibility(View.VISIBLE);
			teachOrderBtn.setVisibility(View.GONE);
		}
		// The listener stored under this key is reused for a recycled row and re-aimed at the new
		// position, so no listener is allocated per bind; it is null if setOnclickListener never
		// tagged this view.
		SearchMoreClick userSmc = (SearchMoreClick)convertView.getTag(R.id.tearch_search_layout);
		if(userSmc != null){
			userSmc.setType(SearchMoreClick.USER_TYPE);
			userSmc.setPosition(position);
			mRippleView.setOnClickListener(userSmc);
		}
		SearchMoreClick smc = (SearchMoreClick)convertView.getTag(R.id.order_btn);
		if(smc != null){
			smc.setType(SearchMoreClick.ORDER_TYPE);
			smc.setPosition(position);
			teachOrderBtn.setOnClickListener(smc);
		}
		return convertView;
	}

	@Override
	public void setOnclickListener(ViewHolder holder, View convertView) {
		LinearLayout mRippleView = holder
				.findViewById(R.id.tearch_search_layout);
		SearchMoreClick smc = new SearchMoreClick();
		mRippleView.setOnClickListener(smc);
		convertView.setTag(R.id.tearch_search_layout, smc);
		Button teachOrderBtn = holder.findViewById(R.id.order_btn);
		SearchMoreClick orderSmc = new SearchMoreClick();
		teachOrderBtn.setOnClickListener(orderSmc);
		convertView.setTag(R.id.order_btn, orderSmc);
	}

	/**
	 * One instance per clickable view; type chooses between opening the profile and ordering, and
	 * position comes from the last bind.
	 */
	class SearchMoreClick extends BaseClick {
		public final static int USER_TYPE = 1;
		public final static int ORDER_TYPE = 2;
		private int type;

		public void setType(int type) {
			this.type = type;
		}

		@Override
		public void onClick(View v) {
			// The item is looked up at click time, so it reflects any change made to datas since
			// the row was drawn.
			SearchTeacherInfo tearcherInfo = (SearchTeacherInfo) datas
					.get(position);
			if (type == USER_TYPE) {
				Intent userIntent = new Intent(mContext, UserInfoActivity.class);
				userIntent.putExtra("uid", tearcherInfo.getUid());
				mContext.startActivity(userIntent);
			} else if (type == ORDER_TYPE) {
				// Requires mContext to be a SearchMoreActivity; if isAlreadyLogined returns false,
				// nothing is sent.
				if (((SearchMoreActivity) mContext).isAlreadyLogined()) {
					doOrderOrUnorder(position, tearcherInfo);
				}
			}
		}
	}

	@Override
	public void setTypeface(ViewHolder holder) {
		FontManager.changeFonts((ViewGroup) holder.findViewById(R.id.search_teacher_view));
	}

	private void doOrderOrUnorder(final int position, SearchTeacherInfo info) {
		mLoadDialog.show();
		// Captured before the request so the callbacks act on the state at click time; the button
		// only shows when this is "0".
		final String isOrder = info.getIs_subscribe();
		VolleyRequestParams vrp = VolleyRequestParams.getInstance();
		vrp.setHost("http://app.example/api/user/subscribe/");
		vrp.addParam("uid", info.getUid());
		// The request is only queued through addRequest at the end of this method, and only when
		// mContext is a SearchMoreActivity.
		StringRequest request = new StringRequest(Request.Method.GET, vrp.getUrl(),new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				mLoadDialog.dismiss();
				// Stays empty unless the item was unsubscribed, so the broadcast carries "1" or
				// "".
				String forces = "";
				if (isOrder.equals("0")) {
					datas.get(position).setIs_subscribe("1");
					forces = "1";
					ToastUtil.show(mContext.getString(R.string.order_success));
				}
				// Posted on every successful response, whichever branch ran above.
				EventBus.getDefault().post(new MainCosmeticsEvent(MainCosmeticsEvent.ORDER_SUCESS, "main_order_sucess"));
				
				// only the first five results are mirrored on the search page
				if (position < 5 && type == 0) {
					Intent intent = new Intent();
					intent.setAction("com.search_direct.action");
					intent.putExtra("item", position);
					intent.putExtra("order", forces);
					mContext.sendBroadcast(intent);
				}
				// Re-binding makes a row now marked "1" hide its order button and show the arrow.
				notifyDataSetChanged();
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				mLoadDialog.dismiss();
				// With a null error and isOrder "0" the toast uses order_cancle_fail; with a null
				// error and any other isOrder it shows an empty message.
				String msg = "";
				if (error == null) {
					if (isOrder.equals("0")) {
						msg = mContext.getString(R.string.order_cancle_fail);
					}
				} else {
					msg = error.getErrMsg();
				}
				ToastUtil.show(msg);
			}
		});
		if(mContext instanceof SearchMoreActivity){
			((SearchMoreActivity)mContext).addRequest("SearchMoreAdapter_doOrderOrUnorder", request);
		}
	}

}
