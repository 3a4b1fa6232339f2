/*
 * Renders mixed search results where each row shows one of three sections: a teacher, a grid of
 * live entries, or a course. The teacher section takes priority, then a non-empty live list, then
 * the course. setOnclickListener creates five SearchClick listeners per row view and stores each
 * as a tag keyed by a view id. getItemView reads each tag back and sets its action type and
 * position, so clicks on recycled rows act on the right item. A follow click calls
 * doOrderOrUnorder, which sends a Volley GET while a LoadDialog is shown. On success it updates
 * the teacher's subscribe flag, refreshes the list and posts a MainCosmeticsEvent.
 */
package com.jalsaria.cosmetics.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.jalsaria.cosmetics.CosmeticPlayActivity;
import com.jalsaria.cosmetics.R;
import com.jalsaria.cosmetics.SearchActivity;
import com.jalsaria.cosmetics.SearchMoreActivity;
import com.jalsaria.cosmetics.UIApplication;
import com.jalsaria.cosmetics.UserInfoActivity;
import com.jalsaria.cosmetics.dialog.LoadDialog;
import com.jalsaria.cosmetics.entity.Search;
import com.jalsaria.cosmetics.entity.SearchTeacherInfo;
import com.jalsaria.cosmetics.entity.SearchTutorisInfo;
import com.jalsaria.cosmetics.entity.UserLiveEntity;
import com.jalsaria.cosmetics.entity.event.MainCosmeticsEvent;
import com.jalsaria.cosmetics.live.LiveMoreActivity;
import com.jalsaria.cosmetics.net.VolleyRequestParams;
import com.jalsaria.cosmetics.util.FontManager;
import com.jalsaria.cosmetics.util.ToastUtil;
import com.jalsaria.cosmetics.util.Utility;
import com.jalsaria.cosmetics.view.AutoBgImageView;
import com.jalsaria.cosmetics.view.UnScrollGridView;
import com.jalsaria.image.util.ImageLoaderOption;
import com.jalsaria.image.util.ImageUtils;

import de.greenrobot.event.EventBus;

import java.util.List;

public class SearchAdapter extends CommonAdapter<Search> {

	public void setKey(String key) {
		// The search keyword is passed on when a "more" link opens the full teacher or live list.
		// It stays null until this is called.
		this.key = key;
	}

	private String key;


	/**
	 * Field initializers run after the super constructor returns, so this reads whatever mContext
	 * value CommonAdapter's constructor set.
	 */
	private LoadDialog mLoadDialog = new LoadDialog(mContext);
	public SearchAdapter(Context context, List<Search> list) {
		super(context, list);
	}

	@Override
	public int getItemResouce() {
		return R.layout.adapter_search;
	}

	@Override
	public View getItemView(int position, View convertView, ViewHolder holder) {
		LinearLayout teacherLayout = (LinearLayout) holder.findViewById(R.id.search_teacher_view);

		LinearLayout mRippleView = (LinearLayout) holder.findViewById(R.id.tearch_search_layout);
		TextView teachTitle = (TextView) holder.findViewById(R.id.search_teach_title);
		TextView teachMore = (TextView) holder.findViewById(R.id.search_teacher_more);
		Button teachOrderBtn = (Button) holder.findViewById(R.id.order_btn);
		ImageView tearchUserImage = (ImageView) holder.findViewById(R.id.teach_user_head);
		TextView teachUserName = (TextView) holder.findViewById(R.id.teach_user_name);
		TextView teachUserSign = (TextView) holder.findViewById(R.id.user_sign);
		TextView teachUserContent = (TextView) holder.findViewById(R.id.user_content);
		ImageView rightArrawImage = (ImageView) holder.findViewById(R.id.right_arraw);

		LinearLayout couseLayout = (LinearLayout) holder.findViewById(R.id.course_search_layout);
		RelativeLayout tutorialLayout = (RelativeLayout) holder.findViewById(R.id.tutorial_layout);
		tutorialLayout.setBackgroundColor(0xFFF8F8F8);
		
		TextView couseTitle = (TextView) holder.findViewById(R.id.search_course_title);
		TextView view = (TextView) holder.findViewById(R.id.search_course_more);
		AutoBgImageView couseCoverImage = (AutoBgImageView) holder.findViewById(R.id.id_auto_imageview);
		ImageView couseUserHeadImage = (ImageView) holder.findViewById(R.id.user_head);
		TextView couseUseNameTv = (TextView) holder.findViewById(R.id.user_name);
		TextView couseOrderNumTv = (TextView) holder.findViewById(R.id.order_num);
		TextView couseSeeNumTv = (TextView) holder.findViewById(R.id.see_num);
		TextView cousetitleTv = (TextView) holder.findViewById(R.id.tutorial_title);
		TextView  couseTimeTv = (TextView) holder.findViewById(R.id.tutorial_time);

		LinearLayout liveLayout = (LinearLayout) holder.findViewById(R.id.live_layout);
		UnScrollGridView liveGv = (UnScrollGridView) holder.findViewById(R.id.live_gridview);
		TextView liveMoreTv = (TextView) holder.findViewById(R.id.search_live_more);
		
		Search search = datas.get(position);
		SearchTeacherInfo tearcherInfo = search.getTeacher();
		SearchTutorisInfo tutorisInfo = search.getCourse();
		List<UserLiveEntity> lives = search.getLive();
		
		if (tearcherInfo != null) {
			teacherLayout.setVisibility(View.VISIBLE);
			couseLayout.setVisibility(View.GONE);
			liveLayout.setVisibility(View.GONE);
			// first and last mark the edges of a run of teacher results. The header shows only on
			// the first item, and the "more" link with its listener only on the last.
			if (tearcherInfo.getFirst() == 1) {
				teachTitle.setVisibility(View.VISIBLE);
			} else {
				teachTitle.setVisibility(View.GONE);
			}
			if (tearcherInfo.getLast() == 1) {
				teachMore.setVisibility(View.VISIBLE);
				SearchClick moreSc = (SearchClick) convertView.getTag(R.id.search_teacher_more);
				if (moreSc != null) {
					moreSc.setType(SearchClick.MORE_USER_TYPE);
					moreSc.setPosition(position);
					teachMore.setOnClickListener(moreSc);
				}
			} else {
				teachMore.setVisibility(View.GONE);
			}
			setHeadView(tearchUserImage, tearcherInfo.getAvatar());
			// 关注状态
			if (tearcherInfo.getIs_subscribe().equals("0")) {
				teachOrderBtn.setText(mContext.getString(R.string.order_she));
				teachOrderBtn.setVisibility(View.VISIBLE);
				rightArrawImage.setVisibility(View.GONE);
			} else {
				rightArrawImage.setVisibility(View.VISIBLE);
				teachOrderBtn.setVisibility(View.GONE);
			}
			teachUserName.setText(tearcherInfo.getNickname());
			teachUserSign.setText(tearcherInfo.getAuth_text());
			teachUserContent.setText(tearcherInfo.getSignature());
		} else if (lives!=null && !lives.isEmpty()) {
			teacherLayout.setVisibility(View.GONE);
			couseLayout.setVisibility(View.GONE);
			liveLayout.setVisibility(View.VISIBLE);
			int size = lives.size();
			// The "more" link appears only when there are at least four lives. For example, 4
			// lives show it and 3 hide it.
			if (size >= 4) {
				liveMoreTv.setVisibility(View.VISIBLE);
				SearchClick liveSc = (SearchClick) convertView.getTag(R.id.search_live_more);
				if (liveSc != null) {
					liveSc.setType(SearchClick.MORE_LIVE_TYPE);
					liveSc.setPosition(position);
					liveMoreTv.setOnClickListener(liveSc);
				}
			} else {
				liveMoreTv.setVisibility(View.GONE);
			}
			// A recycled row already holds a grid adapter, so that adapter is refreshed with the
			// new list rather than replaced. Only a fresh row creates one.
			LiveRecommendAdapter adapter = (LiveRecommendAdapter) liveGv.getAdapter();
			if (adapter == null) {
				LiveRecommendAdapter adapter1 = new LiveRecommendAdapter(mContext, lives);
				liveGv.setAdapter(adapter1);
			}else {
				adapter.refreshData(lives);
				adapter.notifyDataSetChanged();
			}
		} else if (tutorisInfo != null) {
			teacherLayout.setVisibility(View.GONE);
			couseLayout.setVisibility(View.VISIBLE);
			liveLayout.setVisibility(View.GONE);

			if (tutorisInfo.getFirst() == 1) {
				couseTitle.setVisibility(View.VISIBLE);
			} else {
				couseTitle.setVisibility(View.GONE);
			}

			setCoverImage(tutorisInfo, couseCoverImage);
			cousetitleTv.setText(tutorisInfo.getCourse_title());
			couseOrderNumTv.setText(tutorisInfo.getSubscribe_count());
			couseSeeNumTv.setText(tutorisInfo.getSee_count());
			couseTimeTv.setText(tutorisInfo.getVideo_time());
			// A null nickname is blanked explicitly so a reused row does not keep the previous
			// row's name.
			if (tutorisInfo.getNickname() != null ) {
				couseUseNameTv.setText(tutorisInfo.getNickname());
			} else {
				couseUseNameTv.setText("");
			}
			setHeadView(couseUserHeadImage, tutorisInfo.getAvatar());
		}

		// These listeners are rebound on every row, whichever section is visible, so their type
		// and position always match the current item.
		final SearchClick userSc = (SearchClick) convertView.getTag(R.id.tearch_search_layout);
		if (userSc != null) {
			userSc.setType(SearchClick.USER_TYPE);
			userSc.setPosition(position);
			mRippleView.setOnClickListener(userSc);
		}
		final SearchClick orderSc = (SearchClick) convertView.getTag(R.id.order_btn);
		if (orderSc != null) {
			orderSc.setType(SearchClick.ORDER_TYPE);
			orderSc.setPosition(position);
			teachOrderBtn.setOnClickListener(orderSc);
		}
		// One listener with VEDIO_TYPE serves both the cover image and the whole
		// item_click_layout.
		final SearchClick sc = (SearchClick) convertView.getTag(R.id.id_auto_imageview);
		if (sc != null) {
			sc.setType(SearchClick.VEDIO_TYPE);
			sc.setPosition(position);
			couseCoverImage.setOnClickListener(sc);
			holder.findViewById(R.id.item_click_layout).setOnClickListener(sc);
		}
		return convertView;
	}

	@Override
	public void setOnclickListener(ViewHolder holder, View convertView) {
		// Listeners are created here without a type. The default type 0 matches no constant, so a
		// click before getItemView sets a type does nothing. Each listener is stored under its
		// view's id so getItemView can find it.
		View view = holder.findViewById(R.id.item_click_layout);
		AutoBgImageView couseCoverImage = (AutoBgImageView) holder.findViewById(R.id.id_auto_imageview);
		SearchClick sc = new SearchClick();
		view.setOnClickListener(sc);
		couseCoverImage.setOnClickListener(sc);
		convertView.setTag(R.id.id_auto_imageview, sc);


		Button teachOrderBtn = (Button) holder.findViewById(R.id.order_btn);
		SearchClick orderSc = new SearchClick();
		teachOrderBtn.setOnClickListener(orderSc);
		convertView.setTag(R.id.order_btn, orderSc);

		LinearLayout mRippleView = (LinearLayout) holder.findViewById(R.id.tearch_search_layout);
		SearchClick userSc = new SearchClick();
		mRippleView.setOnClickListener(userSc);
		convertView.setTag(R.id.tearch_search_layout, userSc);

		TextView teachMore = (TextView) holder.findViewById(R.id.search_teacher_more);
		SearchClick moreSc = new SearchClick();
		teachMore.setOnClickListener(moreSc);
		convertView.setTag(R.id.search_teacher_more, moreSc);

		TextView liveMoreTv = (TextView) holder.findViewById(R.id.search_live_more);
		SearchClick liveSc = new SearchClick();
		liveMoreTv.setOnClickListener(liveSc);
		convertView.setTag(R.id.search_live_more, liveSc);

	}

	@Override
	public void setTypeface(ViewHolder holder) {
		ViewGroup mSearchLayout = (ViewGroup) holder.findViewById(R.id.search_layout);
		FontManager.changeFonts(mSearchLayout);
	}

	private void setHeadView(ImageView headView, String url) {
		// The avatar URL is passed through ImageUtils.getImageUrl with a size suffix and loaded
		// with the circular header option.
		UIApplication.mImageLoader.displayImage(ImageUtils.getImageUrl(url, "!appsharesmall"), headView,
				ImageLoaderOption.getHeaderCircleOption());
	}
	


	/**
	 * Builds the same intent as the USER_TYPE branch of SearchClick, sending the teacher uid,
	 * search 0 and the clicked position.
	 */
	private void intentUserInfo(SearchTeacherInfo tearcherInfo, int p_position) {

		Intent userIntent = new Intent(mContext, UserInfoActivity.class);
		userIntent.putExtra("uid", tearcherInfo.getUid());
		userIntent.putExtra("search", 0);
		userIntent.putExtra("search_position", p_position);
		mContext.startActivity(userIntent);
	}

	/**
	 * 关注或者取消关注
	 * 
	 * @param info
	 */
	private void doOrderOrUnorder(final int position, SearchTeacherInfo info) {
		// is_subscribe picks the endpoint: "0" uses the subscribe path and "1" the unsubscribe
		// path. The teacher uid is then added as a parameter on the shared VolleyRequestParams
		// instance.
		mLoadDialog.show();
		final String isOrder = info.getIs_subscribe();
		VolleyRequestParams vrp = VolleyRequestParams.getInstance();
		if (isOrder.equals("0")) {
			vrp.setHost("http://app.example/api/user/subscribe/");
		} else if (isOrder.equals("1")) {
			vrp.setHost("http://app.example/api/user/unsubscribe/");
		}
		vrp.addParam("uid", info.getUid());

		StringRequest request = new StringRequest(Request.Method.GET, vrp.getUrl(), new Response.Listener<String>() {

			@Override
			public void onResponse(String response) {
				// The dialog is dismissed first. After a subscribe, the stored flag becomes "1",
				// so the rebind triggered by notifyDataSetChanged shows the arrow instead of the
				// follow button. The event is posted on the default EventBus after either action.
				mLoadDialog.dismiss();
				if (isOrder.equals("0")) {
					// 订阅
					datas.get(position).getTeacher().setIs_subscribe("1");
					ToastUtil.show(mContext.getString(R.string.order_success));
				}
				notifyDataSetChanged();
				EventBus.getDefault().post(new MainCosmeticsEvent(MainCosmeticsEvent.ORDER_SUCESS, "main_order_sucess"));
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				mLoadDialog.dismiss();
				// A null error uses the order_cancle_fail string only for a subscribe attempt;
				// otherwise the toast text stays empty. A non-null error shows its getErrMsg text.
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
		// The request is handed to SearchActivity.addRequest under a fixed key only when the
		// adapter's context is a SearchActivity.
		if (mContext instanceof SearchActivity) {
			((SearchActivity)mContext).addRequest("SearchAdapter_doOrderOrUnorder", request);
		}
	}
	
	private void setCoverImage(SearchTutorisInfo info, ImageView image) {
		// The cover is scaled to screen width while keeping its aspect ratio. For example, 600
		// wide by 400 high on a 1080 screen gives a height of 1080*400/600 = 720. Multiplying
		// before dividing keeps integer precision.
		int picHeight = Utility.stringToIntger(info.getCourse_cover_height());
		int picWidth = Utility.stringToIntger(info.getCourse_cover_width());
		// If either parsed size is 0, the division is skipped and the existing layout params stay
		// as they are.
		if (picWidth != 0 && picHeight != 0) {
			// The cast requires the image's parent to be a RelativeLayout.
			RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) image.getLayoutParams();
			params.width = UIApplication.ScreenWidth;
			params.height = UIApplication.ScreenWidth * picHeight / picWidth;
			image.setLayoutParams(params);
		}
		String coverImage = info.getCourse_cover();
		UIApplication.mImageLoader.displayImage(coverImage, image, ImageLoaderOption.getDefaultOption());
	}

	/**
	 * A single click handler class whose type field selects the action. The item is found through
	 * the position that getItemView last set.
	 */
	class SearchClick extends BaseClick {
		private int type;

		public static final int VEDIO_TYPE = 1;
		public static final int ORDER_TYPE = 2;
		public static final int USER_TYPE = 3;
		public static final int MORE_USER_TYPE = 4;
		public static final int MORE_LIVE_TYPE = 5;

		public void setType(int type) {
			this.type = type;
		}
		
		@Override
		public void onClick(View v) {
			// Each branch reads only the section it needs: VEDIO_TYPE uses the course, while
			// ORDER_TYPE and USER_TYPE use the teacher.
			Search search = datas.get(position);
			SearchTeacherInfo tearcherInfo = search.getTeacher();
			SearchTutorisInfo tutorisInfo = search.getCourse();
			if (type == VEDIO_TYPE) {
				Intent intent = new Intent(mContext, CosmeticPlayActivity.class);
				intent.putExtra("intent_course_id", tutorisInfo.getCourse_id());
				mContext.startActivity(intent);
			} else if (type == ORDER_TYPE) {// 关注
				// mContext is cast to SearchActivity, and a follow request is made only when that
				// activity reports the user is logged in.
				if (((SearchActivity) mContext).isAlreadyLogined()) {
					doOrderOrUnorder(position, tearcherInfo);
				}
			} else if (type == USER_TYPE) {// 个人中心
				Intent userIntent = new Intent(mContext, UserInfoActivity.class);
				userIntent.putExtra("uid", tearcherInfo.getUid());
				userIntent.putExtra("search", 0);
				userIntent.putExtra("search_position", position);
				mContext.startActivity(userIntent);
			} else if (type == MORE_USER_TYPE) {//跳到老师更多
				Intent moreIntent = new Intent(mContext, SearchMoreActivity.class);
				moreIntent.putExtra("keyword", key);
				mContext.startActivity(moreIntent);
			} else if (type == MORE_LIVE_TYPE) {//直播更多
				Intent moreIntent = new Intent(mContext, LiveMoreActivity.class);
				moreIntent.putExtra("intent_search_key", key);
				mContext.startActivity(moreIntent);
			}
		}
	}

}
