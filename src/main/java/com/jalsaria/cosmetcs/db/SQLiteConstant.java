/*
 * Names the database file, the schema version, the userinfo table with its CREATE statement and
 * column list, and the content URI that the provider notifies.
 */
package com.jalsaria.cosmetcs.db;

import android.net.Uri;

public class SQLiteConstant
{
	public static final String SQLITE_NAME = "sqlite_cosmetic.db";
	public static final int SQLITE_VERSION = 1;
	public static final String SQLITE_TABLE_NAME = "userinfo";
	public static final String SQLITE_TABLE_SQL = "CREATE TABLE IF NOT EXISTS " + SQLITE_TABLE_NAME + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, uid TEXT, city_id TEXT, birthday TEXT, sex TEXT, province_id TEXT, nickname TEXT, mobile TEXT, " +
																										  "province TEXT, avatar TEXT, city TEXT, qq TEXT, skin_type TEXT, sso TEXT, skin_symptom TEXT, role TEXT, signature TEXT)";
	/**
	 * Lists the same 17 columns in the same order as the CREATE statement; queries use it as the
	 * projection and getContentValues uses it as a filter.
	 */
	public static final String[] COLUMNS = { "_id", "uid", "city_id", "birthday", "sex", "province_id", "nickname", "mobile", "province", "avatar", "city", "qq", "skin_type","sso", "skin_symptom", "role", "signature" };
	public static final Uri CONENT_URI = Uri.parse("content://com.jalsaria.cosmetics.db.CosmeitcContentProvider");
}
