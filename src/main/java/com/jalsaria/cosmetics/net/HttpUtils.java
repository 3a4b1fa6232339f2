package com.jalsaria.cosmetics.net;

import android.content.Context;

import com.jalsaria.cosmetics.common.NetworkUtils;

/** Another name of NetworkUtils. */
public class HttpUtils extends NetworkUtils {

	public static boolean isNetCanWork(Context context) {
		return isNetworkAvailable(context);
	}
}
