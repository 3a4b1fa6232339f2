/*
 * Passes its constructor arguments unchanged to ShareBySDK; share forwards silent, platform and
 * captureView to showShare in the same order.
 */
package com.jalsaria.cosmetics.dao;

import android.content.Context;

/** Another name of ShareBySDK. */
public class ShareHelper extends ShareBySDK {

	public ShareHelper(String imageUrl, String title, String content, String url, Context context) {
		super(imageUrl, title, content, url, context);
	}

	public void share(boolean silent, String platform, boolean captureView) {
		showShare(silent, platform, captureView);
	}
}
