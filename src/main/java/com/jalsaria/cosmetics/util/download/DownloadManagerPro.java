/*
 * Wraps a DownloadManager to look up one download's status by id, querying its row and closing the
 * cursor in every case.
 */
package com.jalsaria.cosmetics.util.download;

import android.app.DownloadManager;
import android.database.Cursor;

/**
 * DownloadManager 的查询帮助。
 */
public class DownloadManagerPro {

	private final DownloadManager downloadManager;

	public DownloadManagerPro(DownloadManager downloadManager) {
		this.downloadManager = downloadManager;
	}

	/**
	 * 下载任务的状态（DownloadManager.STATUS_*），找不到任务时为 -1。
	 */
	public int getStatusById(long downloadId) {
		Cursor cursor = null;
		try {
			cursor = downloadManager.query(new DownloadManager.Query().setFilterById(downloadId));
			// moveToFirst is false for an empty cursor, which is how an unknown or removed id ends
			// up as -1.
			if (cursor != null && cursor.moveToFirst()) {
				return cursor.getInt(cursor.getColumnIndexOrThrow(DownloadManager.COLUMN_STATUS));
			}
			return -1;
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
	}
}
