// Stands in for com.android.volley.VolleyError of com.mcxiaoke.volley:library:1.0.19 (same members, written from its
// javap signature), plus getErrMsg() that the app's Volley fork had.
package com.android.volley;

/**
 * Exception style class encapsulating Volley errors
 */
@SuppressWarnings("serial")
public class VolleyError extends Exception {
	public final NetworkResponse networkResponse;
	private long networkTimeMs;

	public VolleyError() {
		networkResponse = null;
	}

	public VolleyError(NetworkResponse response) {
		networkResponse = response;
	}

	public VolleyError(String exceptionMessage) {
		super(exceptionMessage);
		networkResponse = null;
	}

	public VolleyError(String exceptionMessage, Throwable reason) {
		super(exceptionMessage, reason);
		networkResponse = null;
	}

	public VolleyError(Throwable cause) {
		super(cause);
		networkResponse = null;
	}

	/* package */ void setNetworkTimeMs(long networkTimeMs) {
		this.networkTimeMs = networkTimeMs;
	}

	public long getNetworkTimeMs() {
		return networkTimeMs;
	}

	/**
	 * 给用户看的错误文字：网络失败为固定的提示，后台返回 errno 非 0 时为它的 errmsg。
	 */
	public String getErrMsg() {
		if (this instanceof TimeoutError) {
			return "网络连接超时，请稍后重试";
		}
		if (this instanceof NetworkError) {
			return "网络不给力，请检查网络连接";
		}
		if (this instanceof ServerError) {
			return networkResponse != null ? "服务器繁忙(" + networkResponse.statusCode + ")" : "服务器繁忙";
		}
		if (this instanceof AuthFailureError) {
			return "身份验证失败，请重新登录";
		}
		if (this instanceof ParseError) {
			return "数据解析错误";
		}
		String msg = getMessage();
		// 由异常包出来的（如 "java.lang.RuntimeException: Bad URL"）不给用户看
		if (msg == null || msg.length() == 0 || (getCause() != null && msg.equals(getCause().toString()))) {
			return "请求失败，请稍后重试";
		}
		return msg;
	}
}
