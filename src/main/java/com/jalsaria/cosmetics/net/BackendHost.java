/*
 * Redirects request URLs to the host named by the backend.url system property. getBackendUrl reads
 * and trims that property on every call rather than caching it, so a change takes effect on the
 * next request. isBackend decides whether a URL belongs to the app backend, and rewrite swaps
 * scheme, host and port only for those URLs. toBackend does the same swap for any .example host
 * whatever its path. getSso reads the saved sso value from UIApplication's shared preferences.
 */
package com.jalsaria.cosmetics.net;

import android.text.TextUtils;

import com.jalsaria.cosmetics.UIApplication;

/**
 * 接口地址的唯一开关：系统属性 backend.url（例如 http://127.0.0.1:8089）。
 * 设置后，主机以 .example 结尾且路径以 /api/ 或 /payment/ 开头的地址，其协议、主机、端口换成该值，
 * 路径和参数不变；第三方地址不动。未设置时什么都不改。
 * Volley（VolleyDao 的请求栈）和 Rx（ApiService）的每个请求都经过这里；图片下载器和版本详情页经过 toBackend。
 */
public class BackendHost {

	/** 开关的名字 */
	public static final String PROPERTY = "backend.url";

	/** 设置的地址，去掉末尾的 /；未设置为 null */
	public static String getBackendUrl() {
		String url = System.getProperty(PROPERTY);
		if (TextUtils.isEmpty(url) || TextUtils.isEmpty(url.trim())) {
			return null;
		}
		url = url.trim();
		while (url.endsWith("/")) {
			url = url.substring(0, url.length() - 1);
		}
		return url;
	}

	/**
	 * 是否为本应用后台的接口地址（代码里的占位主机，或已指向 backend.url 的地址）
	 */
	public static boolean isBackend(String url) {
		if (TextUtils.isEmpty(url)) {
			return false;
		}
		String backend = getBackendUrl();
		// A URL already pointing at backend.url counts as backend, so isBackend also accepts
		// rewrite's own output.
		if (backend != null && url.startsWith(backend + "/")) {
			return true;
		}
		int start = url.indexOf("://");
		if (start < 0) {
			return false;
		}
		int slash = url.indexOf('/', start + 3);
		String authority = slash < 0 ? url.substring(start + 3) : url.substring(start + 3, slash);
		String path = slash < 0 ? "/" : url.substring(slash);
		String host = authority.substring(authority.lastIndexOf('@') + 1);
		int colon = host.indexOf(':');
		if (colon >= 0) {
			host = host.substring(0, colon);
		}
		host = host.toLowerCase();
		return host.endsWith(".example") && (path.startsWith("/api/") || path.startsWith("/payment/"));
	}

	/**
	 * 把后台地址的协议、主机、端口换成 backend.url；其它地址原样返回
	 */
	public static String rewrite(String url) {
		String backend = getBackendUrl();
		if (backend == null || url == null || url.startsWith(backend + "/") || !isBackend(url)) {
			return url;
		}
		int start = url.indexOf("://");
		// isBackend only returns true here when a path starts with /api/ or /payment/, so slash is
		// non-negative and the path and query are kept unchanged.
		int slash = url.indexOf('/', start + 3);
		return backend + url.substring(slash);
	}

	/**
	 * 图片和页面：占位主机（以 .example 结尾）的地址，协议、主机、端口换成 backend.url，路径不变；其它地址原样返回
	 */
	public static String toBackend(String url) {
		String backend = getBackendUrl();
		int start = url == null ? -1 : url.indexOf("://");
		int slash = start < 0 ? -1 : url.indexOf('/', start + 3);
		if (backend == null || slash < 0 || !url.substring(start + 3, slash).toLowerCase().endsWith(".example")) {
			return url;
		}
		return backend + url.substring(slash);
	}

	/** 登录后保存的 sso；未登录为 null */
	public static String getSso() {
		if (UIApplication.mSharePreference == null) {
			return null;
		}
		String sso = UIApplication.mSharePreference.get("sso");
		return TextUtils.isEmpty(sso) ? null : sso;
	}
}
