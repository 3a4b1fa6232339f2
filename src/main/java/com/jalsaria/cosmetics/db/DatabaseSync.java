/*
 * Another name for the cosmetics sync task that offers only the one-argument constructor.
 */
package com.jalsaria.cosmetics.db;

import android.content.Context;

/** 化妆品库同步，即 CosmeticsSyncTask */
public class DatabaseSync extends CosmeticsSyncTask {

	public DatabaseSync(Context context) {
		super(context);
	}
}
