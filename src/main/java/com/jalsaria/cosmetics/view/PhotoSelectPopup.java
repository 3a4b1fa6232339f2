package com.jalsaria.cosmetics.view;

import android.app.Activity;
import android.view.View;

/** Another name of PhotoPopupWindowView. */
public class PhotoSelectPopup extends CameraHelper {

	/**
	 * Adds nothing to CameraHelper; construction passes straight through to it.
	 */
	public PhotoSelectPopup(Activity activity, View attachToView) {
		super(activity, attachToView);
	}
}
