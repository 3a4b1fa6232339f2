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
	 * The end time (when the image stops being needed) is not kept by the downloader.
	 */
	public void download(String url, int width, int height, long endTime) {
		displayImage(url, width, height);
	}

	public void release() {
		closeOkHttp();
	}
}
