package com.jalsaria.cosmetics.view;

import android.app.Activity;
import android.view.View;

/** Another name of PhotoPopupWindowView. */
public class PhotoPicker extends CameraHelper {

	/**
	 * Adds nothing to CameraHelper; construction passes straight through to it.
	 */
	public PhotoPicker(Activity activity, View attachToView) {
		super(activity, attachToView);
	}
}
