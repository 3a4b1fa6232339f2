package com.jalsaria.cosmetics.utils.update;

import android.content.Context;

import com.jalsaria.cosmetics.util.download.VersionDownLoadmanager;

/** VersionDownLoadmanager under other names. */
public class UpdateDownloader extends VersionDownLoadmanager {

	public UpdateDownloader(Context context, String apkUrl) {
		super(context, apkUrl);
	}

	public void start() {
		startDownLoad();
	}

	/** 不再接收下载完成的通知并释放。 */
	public void cancel() {
		try {
			unRegisterReceiver();
		} catch (IllegalArgumentException e) {
			// the receiver was never registered (the download did not start)
		}
		_gc();
	}
}
