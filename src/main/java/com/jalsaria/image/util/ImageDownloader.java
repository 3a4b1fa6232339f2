package com.jalsaria.image.util;

import android.content.Context;
import android.graphics.Bitmap;

import java.io.File;

/** Another name of OkHttpDownloader. */
public class ImageDownloader extends OkHttpDownloader {

	public interface Callback extends IHttpDownloderListener {
		void onSuccess(Bitmap bitmap);

		void onFailure();

		@Override
		default void onDownloadSuccess(Bitmap result) {
			onSuccess(result);
		}

		@Override
		default void onDownloadFailed() {
			onFailure();
		}
	}

	public ImageDownloader(Context context) {
		super(context);
	}

	public void setCallback(Callback callback) {
		setHttpLoaderListener(callback);
	}

	public File getFile() {
		return getFailedFile();
	}

	/**
	 * endTime (Unix seconds) is when the image stops being needed. A file already in the cache
	 * gets it as its modification time, so the caller's clean-up of old files keeps the image
	 * until then; a new download has the current time until the next call finds it cached.
	 */
	public void download(String url, int width, int height, long endTime) {
		displayImage(url, width, height);
		File file = getFailedFile();
		if (isSuccess() && file != null && file.exists()) {
			file.setLastModified(endTime * 1000);
		}
	}

	public void release() {
		closeOkHttp();
	}
}
