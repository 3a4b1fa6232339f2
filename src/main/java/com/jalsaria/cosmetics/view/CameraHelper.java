package com.jalsaria.cosmetics.view;

import android.app.Activity;
import android.view.View;

import com.jalsaria.cosmetics.R;

/**
 * Another name of PhotoPopupWindowView. The gallery and camera actions can also be started
 * without the popup; they are the popup's own buttons (result codes 2 and 1000).
 */
public class CameraHelper extends PhotoPopupWindowView {

	private final Activity activity;

	public CameraHelper(Activity activity, View attachToView) {
		super(activity, attachToView);
		this.activity = activity;
	}

	public String getPhotoPath() {
		return getFilePath();
	}

	public String getImagePath() {
		return getFilePath();
	}

	public void showPopup() {
		show();
	}

	public String getCameraPhotoPath() {
		return getFilePath();
	}

	/** 打开相册。 */
	public void openGallery() {
		press(R.id.photo_btn);
	}

	public void pickFromAlbum() {
		openGallery();
	}

	/** 打开相机，照片路径之后由 getPhotoPath 取得。 */
	public void openCamera() {
		press(R.id.camera_btn);
	}

	public void takePhoto() {
		openCamera();
	}

	private void press(int buttonId) {
		View button = new View(activity);
		button.setId(buttonId);
		onClick(button);
	}
}
