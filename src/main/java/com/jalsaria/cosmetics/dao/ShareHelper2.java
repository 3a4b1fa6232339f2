/*
 * Subclasses ShareDialog and its Builder without adding behaviour; ShareCallback declares a single
 * completion method.
 */
package com.jalsaria.cosmetics.dao;

import com.jalsaria.cosmetics.share.ShareDialog;

/** Another name of ShareDialog (ShareDao). */
public class ShareHelper2 extends ShareDialog {

	public interface ShareCallback {
		void onShareFinished();
	}

	public static class Builder extends ShareDialog.Builder {
	}

	public ShareHelper2(ShareDialog.Builder builder) {
		super(builder);
	}
}
