/*
 * Re-exposes the current-user SQLite helper and its cursor reader under the names newer screens
 * use, adding no behaviour of its own.
 */
package com.jalsaria.cosmetics.db;

import android.content.Context;
import android.database.Cursor;

import com.jalsaria.cosmetcs.db.CosmeticSQLiteHelper;
import com.jalsaria.cosmetics.entity.UserInfo;

/**
 * 新页面用的名字: 就是保存当前用户的 CosmeticSQLiteHelper.
 */
public class CosmeticDbHelper extends CosmeticSQLiteHelper {

	public CosmeticDbHelper(Context context) {
		super(context);
	}

	/** 游标里的用户(没有时为 null); 游标会被关闭 */
	public static UserInfo fromCursor(Cursor cursor) {
		return getUserInfoByCursor(cursor);
	}
}
