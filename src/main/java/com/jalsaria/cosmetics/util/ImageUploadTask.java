package com.jalsaria.cosmetics.util;

/** Another name of ImageUpyunTask; the listener setters are setOnUpyunResultListener. */
public class ImageUploadTask extends ImageUpyunTask {

	public void setCallback(UpyunResultListener listener) {
		setOnUpyunResultListener(listener);
	}

	public void setUploadListener(UpyunResultListener listener) {
		setOnUpyunResultListener(listener);
	}

	public void setListener(UpyunResultListener listener) {
		setOnUpyunResultListener(listener);
	}
}
