/*
 * Re-exposes the user table's content URI and column projection from SQLiteConstant under new
 * names.
 */
package com.jalsaria.cosmetics.db;

import android.net.Uri;

import com.jalsaria.cosmetcs.db.SQLiteConstant;

/**
 * 新页面用的名字: 用户表的地址和列, 取自 SQLiteConstant.
 */
public class CosmeticContract extends SQLiteConstant {

	public static final Uri CONTENT_URI = CONENT_URI;

	public static final String[] PROJECTION = COLUMNS;
}
