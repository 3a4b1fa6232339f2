/*
 * Shows a bottom popup for picking a photo source. photo_btn opens the gallery picker with request
 * code 2. camera_btn opens the camera with request code 1000 and writes the picture to a new
 * timestamped .jpg file under FileUtils.get_PATH(). Results arrive in the owning Activity's
 * onActivityResult. For the camera, the caller reads getFilePath() to find the output file,
 * because the capture is written to the EXTRA_OUTPUT location it was given. Cancel also sends a
 * broadcast; open_btn and share_choice only close the popup.
 */
package com.jalsaria.cosmetics.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.PopupWindow;

import com.jalsaria.cosmetics.R;
import com.jalsaria.cosmetics.util.FileUtils;
import com.jalsaria.cosmetics.util.FontManager;

import java.io.File;
import java.io.IOException;

public class PhotoPopupWindowView implements View.OnClickListener {

	private static final String TAG = "PhotoPopupWindowView";

	private int alarmChoice = 0;

	private PopupWindow mChoicePupWindow;

	private View lineView;

	private View lineView_;

	private Button openBtn;

	private Button topBtn;

	private Button centerBtn;

	private Button downBtn;

	/**
	 * Null until camera_btn is first tapped, and replaced with a new name on every camera tap; a
	 * gallery pick leaves it unchanged.
	 */
	private String filePath;

	private View view;

	private Activity context;

	/**
	 * Builds the whole popup up front; attachToView serves only as the window anchor used by
	 * show().
	 */
	public PhotoPopupWindowView(Activity context, View attachToView) {
		View popupChoiceView = LayoutInflater.from(context).inflate(
				R.layout.popupwindow_share, null);
		ViewGroup layout_main = (ViewGroup) popupChoiceView
				.findViewById(R.id.main);
		FontManager.changeFonts(layout_main, context);

		lineView = popupChoiceView.findViewById(R.id.center_line);

		lineView_ = popupChoiceView.findViewById(R.id.center_line_);

		openBtn = (Button) popupChoiceView.findViewById(R.id.open_btn);

		topBtn = (Button) popupChoiceView.findViewById(R.id.photo_btn);
		topBtn.setOnClickListener(this);

		centerBtn = (Button) popupChoiceView.findViewById(R.id.camera_btn);
		centerBtn.setOnClickListener(this);

		downBtn = (Button) popupChoiceView.findViewById(R.id.cancle_btn);
		downBtn.setOnClickListener(this);

		// open_btn is wired last, but it only dismisses the popup in onClick.
		openBtn.setOnClickListener(this);

		mChoicePupWindow = new PopupWindow(popupChoiceView,
				ViewGroup.LayoutParams.FILL_PARENT,
				ViewGroup.LayoutParams.FILL_PARENT);
		mChoicePupWindow.setFocusable(true);
		mChoicePupWindow.setOutsideTouchable(true);
		// A non-null background lets outside touches and Back dismiss the popup on older platform
		// versions.
		mChoicePupWindow.setBackgroundDrawable(new BitmapDrawable());
		mChoicePupWindow.setAnimationStyle(R.style.PopupWindow_share);
		mChoicePupWindow.update();
		popupChoiceView.findViewById(R.id.share_choice).setOnClickListener(this);
		this.view = attachToView;
		this.context = context;
	}

	/**
	 * Returns the target of the most recent camera launch. The file is created before the camera
	 * starts, so an existing file does not prove a picture was taken.
	 */
	public String getFilePath() {
		return filePath;
	}

	public void show() {
		if (mChoicePupWindow != null) {
			// The popup is placed at the bottom of the anchor's window with zero offset.
			mChoicePupWindow.showAtLocation(view, Gravity.BOTTOM, 0, 0);
		}
	}

	@SuppressLint("InlinedApi")
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.share_choice:
			if (mChoicePupWindow.isShowing()) {
				mChoicePupWindow.dismiss();
			}
			break;
		case R.id.cancle_btn:
			if (mChoicePupWindow.isShowing()) {
				mChoicePupWindow.dismiss();
			}
			// Cancel also sends the "com.jalsaria.clearPhoto" broadcast. Tapping share_choice only
			// closes the popup.
			Intent intent = new Intent();
			intent.setAction("com.jalsaria.clearPhoto");
			context.sendBroadcast(intent);
			break;
		case R.id.photo_btn:
			mChoicePupWindow.dismiss();
			Intent intentFromGallery = new Intent(Intent.ACTION_PICK,
					MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
			// Request code 2 tells the Activity that the result is a gallery pick; the chosen
			// image comes back as the result Intent's data.
			context.startActivityForResult(intentFromGallery, 2);
			break;
		case R.id.camera_btn:
			mChoicePupWindow.dismiss();
			Intent intentFromCapture = new Intent(
					MediaStore.ACTION_IMAGE_CAPTURE);
			// The path is get_PATH() followed directly by the current millisecond count and
			// ".jpg", with no separator added here, so get_PATH() must end with one.
			filePath = FileUtils.get_PATH() + System.currentTimeMillis()
					+ ".jpg";
			if (!TextUtils.isEmpty(filePath)) {
				Log.w(TAG, "----filePath 不为空----");
				File out = new File(filePath);
				// The empty file is created in advance. If createNewFile throws, the trace is
				// printed and the camera is still launched with the same URI.
				if (!out.exists()) {
					try {
						out.createNewFile();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
				Uri uri = Uri.fromFile(out);
				// EXTRA_OUTPUT makes the camera save a full-size image to this file instead of
				// returning a thumbnail, which is why the caller needs getFilePath().
				intentFromCapture.putExtra(MediaStore.EXTRA_OUTPUT, uri);
				// Request code 1000 tells the camera result apart from the gallery's 2.
				context.startActivityForResult(intentFromCapture, 1000);
			}

			break;
		case R.id.open_btn:
			mChoicePupWindow.dismiss();
			break;

		default:
			break;
		}
	}

}
