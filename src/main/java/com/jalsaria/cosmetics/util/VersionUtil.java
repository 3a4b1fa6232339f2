/*
 * Reads the installed package's versionCode through the PackageManager and falls back to 0 if the
 * package lookup fails.
 */
package com.jalsaria.cosmetics.util;

import android.content.Context;
import android.content.pm.PackageManager;

/** 应用版本。 */
public class VersionUtil {

	/** 安装包的 versionCode，取不到时为 0。 */
	public static int getVersionCode(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			return 0;
		}
	}
}
