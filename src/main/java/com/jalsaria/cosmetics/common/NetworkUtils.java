/*
 * Reads the active network from ConnectivityManager and reports whether it is connected and which
 * broad kind it is. A missing manager, no active network or a network that is not connected all
 * count as none.
 */
package com.jalsaria.cosmetics.common;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

/**
 * 网络状态。getNetworkType：0 无网络，5 WiFi，2/3/4 为 2G/3G/4G 移动网络，1 为其它网络。
 */
public class NetworkUtils {

	public static final int TYPE_NONE = 0;
	public static final int TYPE_OTHER = 1;
	public static final int TYPE_2G = 2;
	public static final int TYPE_3G = 3;
	public static final int TYPE_4G = 4;
	public static final int TYPE_WIFI = 5;

	public static boolean isNetworkAvailable(Context context) {
		NetworkInfo info = activeNetwork(context);
		return info != null && info.isConnected();
	}

	public static boolean isConnected(Context context) {
		return isNetworkAvailable(context);
	}

	public static int getNetworkType(Context context) {
		NetworkInfo info = activeNetwork(context);
		if (info == null || !info.isConnected()) {
			return TYPE_NONE;
		}
		if (info.getType() == ConnectivityManager.TYPE_WIFI) {
			return TYPE_WIFI;
		}
		// Connected networks that are neither WiFi nor mobile, such as Ethernet or Bluetooth, fall
		// into TYPE_OTHER.
		if (info.getType() != ConnectivityManager.TYPE_MOBILE) {
			return TYPE_OTHER;
		}
		// For mobile data, the five listed subtypes count as 2G and LTE as 4G; any other subtype,
		// including unknown ones, is reported as 3G.
		switch (info.getSubtype()) {
		case TelephonyManager.NETWORK_TYPE_GPRS:
		case TelephonyManager.NETWORK_TYPE_EDGE:
		case TelephonyManager.NETWORK_TYPE_CDMA:
		case TelephonyManager.NETWORK_TYPE_1xRTT:
		case TelephonyManager.NETWORK_TYPE_IDEN:
			return TYPE_2G;
		case TelephonyManager.NETWORK_TYPE_LTE:
			return TYPE_4G;
		default:
			return TYPE_3G;
		}
	}

	private static NetworkInfo activeNetwork(Context context) {
		ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		return manager == null ? null : manager.getActiveNetworkInfo();
	}
}
