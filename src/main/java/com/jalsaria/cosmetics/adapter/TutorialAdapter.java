/*
 * Renders tutorial entries in one of three layouts chosen by the isSpecial mode, with a cover
 * scaled to screen width, the author avatar and subscribe and view counts. setOnclickListener
 * creates the click and long-press listeners and stores them as tags on convertView, keyed by view
 * ids; getItemView reads them back and sets their position, so a reused cell acts on the row it
 * now shows. A tap on the cover or item opens the play screen. In mode 3 the order button sends
 * one batch request for every star uid in the row and posts EventBus events on success. In mode 4
 * a long press asks a MyFavoriteActivity host to cancel the favourite.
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

import com.jalsaria.cosmetics.BaseFragmentActivity;
import com.jalsaria.cosmetics.vedio.CosmeticPlayActivity;
import com.jalsaria.cosmetics.MyFavoriteActivity;
import com.jalsaria.cosmetics.R;
import com.jalsaria.cosmetics.UIApplication;
import com.jalsaria.cosmetics.dao.BaseApiDao;
import com.jalsaria.cosmetics.entity.SquareVstarInfo;
import com.jalsaria.cosmetics.entity.TutorialListInfo;
import com.jalsaria.cosmetics.entity.event.BatchOrderEvent;
import com.jalsaria.cosmetics.entity.event.MainCosmeticsEvent;
import com.jalsaria.cosmetics.util.DisplayUtil;
import com.jalsaria.cosmetics.util.FontManager;
import com.jalsaria.cosmetics.util.LogUtil;
import com.jalsaria.cosmetics.util.Utility;
import com.jalsaria.cosmetics.view.UnScrollGridView;
import com.jalsaria.image.util.ImageLoaderOption;

import de.greenrobot.event.EventBus;

import java.util.List;

public class TutorialAdapter extends CommonAdapter<TutorialListInfo> {

	private static final String TAG = "TutorialAdapter";
	/**
	 * Values for setSpecial; the checks below test isSpecial against the matching literals 2, 3
	 * and 4.
	 */
	public static final int SPECIAL_TYPE = 2;
	public static final int RECOMMEND_TYPE = 3;
	public static final int COLLECT_TYPE = 4;

	/**
	 * Starts at 0, which gives the plain tutorial layout with no order or long-press wiring.
	 */
	private int isSpecial;

	public TutorialAdapter(Context context, List<TutorialListInfo> list) {
		super(context, list);
	}

	public void setSpecial(int isSpecial) {
		this.isSpecial = isSpecial;
	}

	@Override
	public int getItemResouce() {
		// Mode 2 gives the special-info layout, 3 the star layout, and any other value, 4
		// included, the plain tutorial layout.
		return isSpecial == 2 ? R.layout.adapter_special_info : (isSpecial == 3 ? R.layout.adapter_tutorial_star : R.layout.adapter_tutorial);
	}

	@Override
	public View getItemView(int position, View convertView, final ViewHolder holder) {
		final TutorialListInfo info = datas.get(position);
		final ImageView coverImage = (ImageView) holder.findViewById(R.id.id_auto_imageview);
		ImageView userHeadImage = (ImageView) holder.findViewById(R.id.user_head);
		TextView useNameTv = (TextView) holder.findViewById(R.id.user_name);
		TextView timeTv = (TextView) holder.findViewById(R.id.tutorial_time);
		TextView titleTv = (TextView) holder.findViewById(R.id.tutorial_title);
		TextView orderNumTv = (TextView) holder.findViewById(R.id.order_num);
		TextView seeNumTv = (TextView) holder.findViewById(R.id.see_num);
		View diveView = holder.findViewById(R.id.diviher_view);
		View itemLayout = holder.findViewById(R.id.item_click_layout);
		// Mode 3 rows embed a grid of recommended stars plus an order button, shown only when the
		// row has stars.
		if (isSpecial == 3) {
			LinearLayout orderLayout = (LinearLayout) holder.findViewById(R.id.order_layout);
			UnScrollGridView gridview = (UnScrollGridView) holder.findViewById(R.id.recommend_gridview);
			Button orderBtn = (Button) holder.findViewById(R.id.order_action);
			if (info.getStars() != null && !info.getStars().isEmpty()) {
				orderLayout.setVisibility(View.VISIBLE);
				// The nested adapter stays on the grid view when the cell is recycled, so it is
				// reused and refreshed with this row's stars rather than rebuilt.
				SquareVstarAdapter adapter = (SquareVstarAdapter) gridview.getAdapter();
				if (adapter == null) {
					SquareVstarAdapter adapter1 = new SquareVstarAdapter(mContext, info.getStars());
					adapter1.setItemLayout(true);
					gridview.setAdapter(adapter1);
				} else {
					adapter.refreshStars(info.getStars());
					adapter.notifyDataSetChanged();
				}
				// The stored order listener is re-typed, repointed to this row and attached again;
				// with no tag stored, the button gets no listener here.
				Click orderClick = (Click) getOnclickListener(R.id.order_action, convertView);
				if (orderClick != null) {
					orderClick.setType(Click.ORDER_TYPE);
					orderClick.setPosition(position);
					orderBtn.setOnClickListener(orderClick);
				}
			} else {
				orderLayout.setVisibility(View.GONE);
			}
			// The divider is hidden above the first row only.
			if (position == 0) {
				diveView.setVisibility(View.GONE);
			} else {
				diveView.setVisibility(View.VISIBLE);
			}
		}
		if (isSpecial == 4) {
			// The item layout gets the long-press listener only here, because setOnclickListener
			// attaches it to the cover alone.
			LongListener longListener = (LongListener) getOnLongListener(R.id.item_click_layout, convertView);
			if (longListener != null) {
				longListener.setPosition(position);
				coverImage.setOnLongClickListener(longListener);
				itemLayout.setOnLongClickListener(longListener);
			}
		}
		setCoverImage(info, coverImage);
		titleTv.setText(info.getCourse_title());
		// The count comes first, followed by a localized suffix string.
		orderNumTv.setText(info.getSubscribe_count() + mContext.getString(R.string.order_people_));
		seeNumTv.setText(info.getSee_count());
		timeTv.setText(info.getVideo_time());
		useNameTv.setText(info.getNickname());
		setHeadView(userHeadImage, info.getAvatar());
		// One Click object serves every row the cell displays, so its position must be updated on
		// each bind or taps would open the wrong course.
		Click click = (Click) getOnclickListener(R.id.id_auto_imageview, convertView);
		if (click != null) {
			click.setPosition(position);
			coverImage.setOnClickListener(click);
			itemLayout.setOnClickListener(click);
		}
		return convertView;
	}

	@Override
	public void setTypeface(CommonAdapter.ViewHolder holder) {
		FontManager.changeFonts((ViewGroup) holder.findViewById(R.id.tutorial_layout));
	}

	@Override
	public void setOnclickListener(ViewHolder holder, View convertView) {
		LogUtil.w(TAG, "-- setOnclickListener --");
		Click click = new Click();
		click.setType(Click.RIPPLE_TYPE);
		ImageView coverImage = (ImageView) holder.findViewById(R.id.id_auto_imageview);
		View view = holder.findViewById(R.id.item_click_layout);
		view.setOnClickListener(click);
		coverImage.setOnClickListener(click);
		// Tag keys must be resource ids under Android's setTag(int, Object) rules, so the view ids
		// are reused as keys.
		convertView.setTag(R.id.id_auto_imageview, click);

		if (isSpecial == 3) {
			Click orderClick = new Click();
			orderClick.setType(Click.ORDER_TYPE);
			Button orderBtn = (Button) holder.findViewById(R.id.order_action);
			orderBtn.setOnClickListener(orderClick);
			convertView.setTag(R.id.order_action, orderClick);
		}
		if (isSpecial == 4) {
			LongListener listener = new LongListener();
			coverImage.setOnLongClickListener(listener);
			convertView.setTag(R.id.item_click_layout, listener);
		}
	}

	public View.OnClickListener getOnclickListener(int id, View convertView) {
		// Throws ClassCastException if the tag under that id is not a Click.
		return (Click) convertView.getTag(id);
	}

	public Object getOnLongListener(int id, View convertView) {
		// Returns the raw tag; the caller casts it to LongListener.
		return (Object) convertView.getTag(id);
	}

	private void setHeadView(ImageView headView, String url) {
		UIApplication.mImageLoader.displayImage(url + "!appsharesmall", headView, ImageLoaderOption.getHeaderCircleOption());
	}

	private void setCoverImage(TutorialListInfo info, ImageView image) {
		// Height keeps the cover's aspect ratio at full screen width: a 750×500 cover on a
		// 1080-pixel screen gives 1080*500/750 = 720. Multiplying before dividing limits integer
		// truncation. A parsed width of 0 falls back to 160dp, so there is no division by zero.
		int picHeight = Utility.stringToIntger(info.getCourse_cover_height());
		int picWidth = Utility.stringToIntger(info.getCourse_cover_width());
		// The cast requires the cover's parent to be a RelativeLayout.
		RelativeLayout.LayoutParams param = (RelativeLayout.LayoutParams) image.getLayoutParams();
		param.width = UIApplication.ScreenWidth;
		if (picWidth != 0) {
			param.height = UIApplication.ScreenWidth * picHeight / picWidth;
		} else {
			param.height = DisplayUtil.dip2px(mContext, 160);
		}
		image.setLayoutParams(param);
		String coverImage = info.getCourse_cover();
		UIApplication.mImageLoader.displayImage(coverImage, image, ImageLoaderOption.getDefaultOption());
	}

	/**
	 * A single listener class whose type picks the action: play the course, or batch-order the
	 * row's stars.
	 */
	class Click implements View.OnClickListener {

		public static final int RIPPLE_TYPE = 1;
		public static final int ORDER_TYPE = 2;

		private int position;
		private int type;

		public void setType(int type) {
			this.type = type;
		}

		public void setPosition(int position) {
			this.position = position;
		}

		@Override
		public void onClick(View v) {
			// Copied so the asynchronous result posts the row that was clicked, even if the
			// listener is repointed to another row before the request finishes.
			final int clickedPosition = position;
			TutorialListInfo info = datas.get(position);
			if (type == RIPPLE_TYPE) {
				Intent intent = new Intent(mContext, CosmeticPlayActivity.class);
				intent.putExtra("intent_course_id", info.getCourse_id());
				mContext.startActivity(intent);
			} else if (type == ORDER_TYPE && isSpecial == 3) {
				if (((BaseFragmentActivity) mContext).isAlreadyLogined()) {
					BaseApiDao apiDao = BaseApiDao.getInstance(mContext);
					// The result listener is registered before the request goes out.
					apiDao.setBatchOrderListener(new BaseApiDao.IBatchOrderListener() {

						@Override
						public void orderResult() {
							BatchOrderEvent boe = new BatchOrderEvent();
							boe.setPosition(clickedPosition);
							EventBus.getDefault().post(boe);
							MainCosmeticsEvent mce = new MainCosmeticsEvent();
							mce.setType(MainCosmeticsEvent.ORDER_SUCESS);
							EventBus.getDefault().post(mce);
						}

					});
					// Joins the star uids with commas and no trailing separator, e.g. uids 7, 9
					// and 12 give "7,9,12".
					int size = info.getStars().size();
					StringBuilder sb = new StringBuilder();
					for (int i = 0; i < size; i++) {
						sb.append(((SquareVstarInfo) info.getStars().get(i)).getUid());
						if (i != size - 1) {
							sb.append(",");
						}
					}
					apiDao.doBatchOrderAction(sb.toString());
				}
			}
		}

	}

	/**
	 * Long-press handler for mode 4; its position is set on every bind.
	 */
	class LongListener implements View.OnLongClickListener {

		private int position;

		public void setPosition(int position) {
			this.position = position;
		}

		@Override
		public boolean onLongClick(View v) {
			// Only a MyFavoriteActivity host handles it, cancelling the favourite at this row's
			// position; returning true consumes the press.
			if (mContext instanceof MyFavoriteActivity) {
				((MyFavoriteActivity) mContext).cancleCollect(position);
				return true;
			}
			// Other hosts return false, which leaves the long press unconsumed.
			return false;
		}

	}
}
