/*
 * Runs two SystemDao startup tasks in a fixed order: the version check with the stored
 * forceRefresh flag, then the server-time request. setForceRefresh must come before load to take
 * effect.
 */
package com.jalsaria.cosmetics.dao;

import android.content.Context;

/**
 * 主页延迟加载: 检查版本更新, 取服务器时间(算出与本机的时间差).
 */
public class LocalDataLoader extends SystemDao {

	private boolean forceRefresh;

	public LocalDataLoader(Context context) {
		super(context);
	}

	/**
	 * true: 检查更新时显示loading, 已是最新版本也提示; false: 只在有新版本时弹框.
	 */
	public void setForceRefresh(boolean forceRefresh) {
		this.forceRefresh = forceRefresh;
	}

	public void load() {
		checkVersionUpdate(forceRefresh);
		doGetSystemTime();
	}
}
