/*
 * Wraps one private SharedPreferences file. Reads go straight to the file. putLong collects
 * changes in a single editor that is created on first use and dropped after commit, so several
 * puts are saved together.
 */
package com.jalsaria.cosmetics.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 一个名字对应一个 SharedPreferences 文件的小存储；putLong 先写进编辑器，commit 后才保存。
 */
public class CacheStore {

	private final SharedPreferences preferences;
	private SharedPreferences.Editor editor;

	public CacheStore(Context context, String name) {
		preferences = context.getSharedPreferences(name, Context.MODE_PRIVATE);
	}

	public long getLong(String key, long defValue) {
		return preferences.getLong(key, defValue);
	}

	public void putLong(String key, long value) {
		if (editor == null) {
			editor = preferences.edit();
		}
		editor.putLong(key, value);
	}

	public boolean commit() {
		if (editor == null) {
			// With nothing pending, commit reports success without writing.
			return true;
		}
		boolean saved = editor.commit();
		// Dropped after commit so the next putLong starts a fresh edit.
		editor = null;
		return saved;
	}
}
