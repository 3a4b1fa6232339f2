/*
 * Wraps one SharedPreferences file for string and boolean settings behind a shared singleton.
 * getInstance must be called first: it rebinds the static preferences and editor from the given
 * context on every call, and all instance methods use those statics. Every write commits
 * synchronously, and the extra named methods only delegate.
 */
package com.jalsaria.cosmetics.util;

import android.content.Context;
import android.content.SharedPreferences;

public class SharePreferenceUtil {

    private static SharePreferenceUtil mSharePreferenceUtil = new SharePreferenceUtil();
    private static SharedPreferences mSharePreference;
    private static SharedPreferences.Editor mEditor;
    // SharedPreferences 文件名
    private static final String SHARE_NAME = "_share";

    public static SharePreferenceUtil getInstance(Context mContext) {
        // MODE_MULTI_PROCESS makes each lookup recheck the file in case another process changed
        // it.
        mSharePreference = mContext.getSharedPreferences(SHARE_NAME, Context.MODE_MULTI_PROCESS);
        mEditor = mSharePreference.edit();
        return mSharePreferenceUtil != null ? mSharePreferenceUtil
                : new SharePreferenceUtil();
    }

    /**
     * 设置字符串 key为关键字 value为设置的值
     * */
    public void put(String key, String val) {
        mEditor.putString(key, val);
        mEditor.commit();
    }


    /**
     * 设置一个布尔型的值，如果没有此key，则新增；如果有，则覆盖
     * */

    public void put(String key, boolean val) {
        mEditor.putBoolean(key, val);
        mEditor.commit();
    }

    /**
     * 返回key的值 默认为null
     * */
    public String get(String key) {
        // Because of the contains check, a missing key returns null, the same as getString's
        // default.
        if (mSharePreference.contains(key)) {
            return mSharePreference.getString(key, null);
        }
        return null;
    }

    /**
     * 返回key的值 默认为false
     * */
    public boolean getBoolean(String key) {
        // A missing key gives false, so callers cannot tell an absent key from a stored false.
        if (mSharePreference.contains(key)) {
            return mSharePreference.getBoolean(key, false);
        }
        return false;
    }

    /**
     * 删除所有内容
     * */
    public void clear() {
        mEditor.clear();
        mEditor.commit();
    }

    /**
     * 删除SharePreference中key的内容
     * */
    public void delete(String key) {
        mEditor.remove(key).commit();
    }


    public String getString(String key) {
        return get(key);
    }

    public void putString(String key, String val) {
        put(key, val);
    }

    public void putBoolean(String key, boolean val) {
        put(key, val);
    }

    public void remove(String key) {
        delete(key);
    }
}
