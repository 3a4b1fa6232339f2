/*
 * Builds a centered card in code, with an avatar, the live title and one line of counts, and
 * places it in a focusable PopupWindow. The constructor creates the views once and fills them
 * through bind. Later calls to bind refresh the same views, and show and dismiss toggle the window
 * over the parent view passed in.
 */
package com.jalsaria.cosmetics.live;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.jalsaria.cosmetics.UIApplication;
import com.jalsaria.cosmetics.entity.LiveInfoBean;
import com.jalsaria.image.util.ImageLoaderOption;

/**
 * 直播间点击主播头像弹出的名片: 头像、直播标题、观看人数、点赞数和收到的打赏, 点外面关闭
 */
public class HeadCardPopup {

	private final Activity activity;
	private final View parent;
	private final PopupWindow popupWindow;
	private final ImageView avatarImage;
	private final TextView titleText;
	private final TextView countText;

	public HeadCardPopup(Activity activity, View parent, LiveInfoBean liveInfo) {
		this.activity = activity;
		this.parent = parent;
		// Sizes are given in dp and converted with density. At density 2, the 16dp padding is
		// 32px, the 72dp avatar is 144px and the 260dp card is 520px wide.
		float density = activity.getResources().getDisplayMetrics().density;
		int padding = (int) (16 * density);

		LinearLayout card = new LinearLayout(activity);
		card.setOrientation(LinearLayout.VERTICAL);
		card.setGravity(Gravity.CENTER_HORIZONTAL);
		card.setPadding(padding, padding, padding, padding);
		GradientDrawable bg = new GradientDrawable();
		bg.setColor(Color.WHITE);
		// The rounded white shape is the card's own background, separate from the window
		// background set below.
		bg.setCornerRadius(8 * density);
		card.setBackgroundDrawable(bg);

		avatarImage = new ImageView(activity);
		avatarImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
		int avatarSize = (int) (72 * density);
		card.addView(avatarImage, new LinearLayout.LayoutParams(avatarSize, avatarSize));

		titleText = new TextView(activity);
		titleText.setTextColor(Color.BLACK);
		titleText.setTextSize(16);
		titleText.setGravity(Gravity.CENTER);
		titleText.setPadding(0, padding / 2, 0, 0);
		card.addView(titleText);

		countText = new TextView(activity);
		countText.setTextColor(Color.GRAY);
		countText.setTextSize(13);
		countText.setGravity(Gravity.CENTER);
		countText.setPadding(0, padding / 2, 0, 0);
		card.addView(countText);

		popupWindow = new PopupWindow(card, (int) (260 * density), ViewGroup.LayoutParams.WRAP_CONTENT);
		// With focus and outside touch enabled, a touch outside the card or the back key dismisses
		// the window. The transparent background drawable lets that outside-touch handling work
		// without drawing anything over the card.
		popupWindow.setFocusable(true);
		popupWindow.setOutsideTouchable(true);
		popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

		bind(liveInfo);
	}

	private static String count(Object value) {
		return value == null ? "0" : String.valueOf(value);
	}

	/** 用最新的直播信息刷新名片 */
	public void bind(LiveInfoBean liveInfo) {
		if (liveInfo == null) {
			// A null bean leaves the card showing whatever it held before.
			return;
		}
		titleText.setText(liveInfo.getLive_title());
		countText.setText("观看 " + count(liveInfo.getView_count()) + "　赞 " + count(liveInfo.getPraise_count())
				+ "　打赏 " + count(liveInfo.getWallet_total()));
		// The avatar is only loaded when a URL exists and the shared loader is set. Otherwise the
		// previous image stays.
		if (liveInfo.getAvatar() != null && UIApplication.mImageLoader != null) {
			UIApplication.mImageLoader.displayImage(liveInfo.getAvatar(), avatarImage,
					ImageLoaderOption.getDefaultOption());
		}
	}

	public void show() {
		// The window is not shown a second time, and it is not attached to an activity that is
		// finishing.
		if (popupWindow.isShowing() || activity.isFinishing()) {
			return;
		}
		popupWindow.showAtLocation(parent, Gravity.CENTER, 0, 0);
	}

	public void dismiss() {
		popupWindow.dismiss();
	}
}
