// Stand-in for ShareSDK's OnekeyShare: collects what to share; show() hands it to the chosen platform, which keeps it, and reports the share cancelled (no platform client is installed).
package cn.sharesdk.onekeyshare;

import android.content.Context;

import java.util.HashMap;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;

/**
 * Holds the share's fields. show() sends nothing: the chosen platform keeps the fields as its
 * last share, and the callback, if one is set, hears onCancel for that platform (or for no
 * platform in dialog mode).
 */
public class OnekeyShare {

	private final HashMap<String, Object> mParams = new HashMap<String, Object>();
	private boolean mSilent;
	private boolean mDialogMode;
	private String mPlatform;
	private PlatformActionListener mCallback;

	public void setTitle(String title) {
		mParams.put("title", title);
	}

	public void setTitleUrl(String titleUrl) {
		mParams.put("titleUrl", titleUrl);
	}

	public void setText(String text) {
		mParams.put("text", text);
	}

	public void setImageUrl(String imageUrl) {
		mParams.put("imageUrl", imageUrl);
	}

	public void setUrl(String url) {
		mParams.put("url", url);
	}

	public void setFilePath(String filePath) {
		mParams.put("filePath", filePath);
	}

	public void setComment(String comment) {
		mParams.put("comment", comment);
	}

	public void setSite(String site) {
		mParams.put("site", site);
	}

	public void setSiteUrl(String siteUrl) {
		mParams.put("siteUrl", siteUrl);
	}

	public void setSilent(boolean silent) {
		mSilent = silent;
	}

	public void setPlatform(String platform) {
		mPlatform = platform;
	}

	public void setDialogMode() {
		mDialogMode = true;
	}

	public void setCallback(PlatformActionListener callback) {
		mCallback = callback;
	}

	public void show(Context context) {
		Platform platform = mPlatform == null ? null : ShareSDK.getPlatform(mPlatform);
		if (platform != null) {
			platform.share(mParams);
		}
		if (mCallback != null) {
			mCallback.onCancel(platform, Platform.ACTION_SHARE);
		}
	}
}
