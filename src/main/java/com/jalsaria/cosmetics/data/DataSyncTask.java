/*
 * Runs the cosmetics library sync under a data-package name; both constructors pass straight to
 * the parent task.
 */
package com.jalsaria.cosmetics.data;

import android.content.Context;

import com.jalsaria.cosmetics.db.CosmeticsSyncTask;

/** 化妆品库同步，即 db.CosmeticsSyncTask */
public class DataSyncTask extends CosmeticsSyncTask {

	public DataSyncTask(Context context) {
		super(context);
	}

	public DataSyncTask(Context context, int from) {
		super(context, from);
	}
}
