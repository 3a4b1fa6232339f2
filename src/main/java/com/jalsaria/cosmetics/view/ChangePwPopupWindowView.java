/*
 * Shows a full-screen popup, anchored to the bottom of the screen, that offers two ways to change
 * the password. Each choice closes the popup and starts ChangePasswordActivity with an integer
 * "way" extra: 1 for old_pw_way and 2 for phone_pw_way. The constructor inflates the layout, wires
 * every click and builds the PopupWindow once, so show() can be called again later. Tapping
 * share_choice or cancle_btn only closes the popup. The Activity is kept because it is needed to
 * launch the next screen.
 */
package com.jalsaria.cosmetics.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.PopupWindow;

import com.jalsaria.cosmetics.ChangePasswordActivity;
import com.jalsaria.cosmetics.R;
import com.jalsaria.cosmetics.util.FontManager;

public class ChangePwPopupWindowView implements View.OnClickListener {

	private static final String TAG = "PhotoPopupWindowView";

	private PopupWindow mChoicePupWindow;
	
	private Button phonePwWay;
	
	private Button oldPwWay;

	private Button openBtn;

	private Button downBtn;

	private View view;

	private Activity context;

	/**
	 * attachToView is used only as the window anchor in show(), so it must be attached to a window
	 * by the time show() runs.
	 */
	public ChangePwPopupWindowView(Activity context, View attachToView) {
		View popupChoiceView = LayoutInflater.from(context).inflate(
				R.layout.popupwindow_change_pw, null);
		ViewGroup layout_main = (ViewGroup) popupChoiceView
				.findViewById(R.id.main);
		// Fonts are applied to the subtree under R.id.main right after inflation, before the popup
		// is ever shown.
		FontManager.changeFonts(layout_main, context);
		oldPwWay = (Button) popupChoiceView.findViewById(R.id.old_pw_way);
		oldPwWay.setOnClickListener(this);
		
		phonePwWay = (Button) popupChoiceView.findViewById(R.id.phone_pw_way);
		phonePwWay.setOnClickListener(this);
		
		downBtn = (Button) popupChoiceView.findViewById(R.id.cancle_btn);
		downBtn.setOnClickListener(this);
		mChoicePupWindow = new PopupWindow(popupChoiceView,
				ViewGroup.LayoutParams.FILL_PARENT,
				ViewGroup.LayoutParams.FILL_PARENT);
		mChoicePupWindow.setFocusable(true);
		mChoicePupWindow.setOutsideTouchable(true);
		// PopupWindow needs a non-null background drawable for outside touches and Back to dismiss
		// it on older platform versions.
		mChoicePupWindow.setBackgroundDrawable(new BitmapDrawable());
		mChoicePupWindow.setAnimationStyle(R.style.PopupWindow_share);
		mChoicePupWindow.update();
		// share_choice clicks go to onClick, where they close the popup just as Cancel does.
		popupChoiceView.findViewById(R.id.share_choice).setOnClickListener(this);
		this.view = attachToView;
		this.context = context;
	}



	/**
	 * The popup is placed at the bottom edge of the anchor's window with no offset.
	 */
	public void show() {
		if (mChoicePupWindow != null) {
			mChoicePupWindow.showAtLocation(view, Gravity.BOTTOM, 0, 0);
		}
	}

	@SuppressLint("InlinedApi")
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// share_choice falls through to cancle_btn, so both close the popup; the isShowing check
		// skips dismiss when it is already hidden.
		case R.id.share_choice:
		case R.id.cancle_btn:
			if (mChoicePupWindow.isShowing()) {
				mChoicePupWindow.dismiss();
			}
			break;
			
		case R.id.old_pw_way:
			// The popup is dismissed before the activity is started, so it is gone when the user
			// returns.
			mChoicePupWindow.dismiss();
			Intent oldPwWayIntent = new Intent(context, ChangePasswordActivity.class);
			// The value 1 marks the old_pw_way choice; the phone_pw_way branch below sends 2
			// instead.
			oldPwWayIntent.putExtra("way", 1);
			context.startActivity(oldPwWayIntent);
			break;
			
		case R.id.phone_pw_way:
			mChoicePupWindow.dismiss();
			Intent pwWayIntent = new Intent(context, ChangePasswordActivity.class);
			pwWayIntent.putExtra("way", 2);
			context.startActivity(pwWayIntent);
			break;
		default:
			break;
		}
	}

}
