/*
 * Builds GET URLs from a host string plus name/value pairs, and classifies response bodies as
 * empty. getInstance and create hand out one instance, whose host and pairs are shared by every
 * caller. Callers must call setHost first, because it clears earlier pairs, then addParam, then
 * read the URL before anyone else reuses the instance. The methods at the end forward to the
 * earlier ones and add no behaviour.
 */
package com.jalsaria.cosmetics.net;

import android.text.TextUtils;

import com.jalsaria.cosmetics.util.LogUtil;
import com.jalsaria.cosmetics.util.Utility;

import java.net.URI;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.client.utils.URIUtils;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.message.BasicNameValuePair;

public class VolleyRequestParams {
	private static VolleyRequestParams params = new VolleyRequestParams();
	private List<NameValuePair> _params = new ArrayList<NameValuePair>();
	private String host;

	public static VolleyRequestParams getInstance() {
		if (params == null) {
			synchronized (VolleyRequestParams.class) {
				if (params == null) {
					params = new VolleyRequestParams();
				}
			}
		}
		return params;
	}

	public void setHost(String url) {
		host = url;
		if (!_params.isEmpty())
			_params.clear();
	}

	/**
	 * Pairs with an empty or null name or value are dropped silently; duplicate names are kept in
	 * order.
	 */
	public void addParam(String name, String value) {
		if (!TextUtils.isEmpty(name) && !TextUtils.isEmpty(value))
			_params.add(new BasicNameValuePair(name, value));
	}

	/**
	 * Returns null when no host is set, the bare host when no pairs were added, and otherwise the
	 * host followed by whatever Utility.encodeUrl produces for the pairs.
	 */
	public String getUrl() {
		return TextUtils.isEmpty(host) ? null : _params.isEmpty() ? host : host
				+ Utility.encodeUrl(_params);
	}

	/**
	 * 获取组装好的url
	 */
	
	public String getStandHttpUrl(){
		
		if (TextUtils.isEmpty(host)) {
			return null;
		} else {
			if (!_params.isEmpty()) {
				URI uriInstance = null;
				// Pairs are form-encoded as UTF-8, and the stored host and that query are passed
				// to URIUtils.createURI; if it throws, the method returns null instead of the
				// host.
				String str = URLEncodedUtils.format(_params, "UTF-8");
				try {
					uriInstance = URIUtils.createURI(null, host, -1, null, str,null);
					// 请求的url
					LogUtil.d("==请求的Url== ",uriInstance.toString());
					
				} catch (URISyntaxException e) {
					e.printStackTrace();
				}
				return uriInstance == null?null:uriInstance.toString();
			} else {
				return host;
			}
		}
	}
	
	
	/**
	 * 返回数据是否为空
	 */
	public static boolean isResultUnableData(String response) {
		// Only exact matches count: "[]" or "{}" return true, but " []" with a space, or "[ ]",
		// return false and are treated as data.
		if (TextUtils.isEmpty(response) || response.equals("[]") || response.equals("null") || response.equals("{}")) {
			return true;
		}
		return false;
	}
	
	// ---- 同一个拼装器的其它叫法（ApiClient / ApiHelper / ApiUrlBuilder / UrlBuilder 的调用方用） ----

	public static VolleyRequestParams create() {
		return getInstance();
	}

	public void setUrl(String url) {
		setHost(url);
	}

	public String build() {
		return getUrl();
	}

	public String buildUrl() {
		return getUrl();
	}

	public String getUrlWithParams() {
		return getStandHttpUrl();
	}

	/**
	 * Each of these checks returns isResultUnableData, so true means an empty-looking body, not an
	 * HTTP failure.
	 */
	public static boolean isError(String response) {
		return isResultUnableData(response);
	}

	public static boolean isErrorResponse(String response) {
		return isResultUnableData(response);
	}

	public static boolean isFailed(String response) {
		return isResultUnableData(response);
	}

	public static boolean hasError(String response) {
		return isResultUnableData(response);
	}

	public static boolean isEmpty(String response) {
		return isResultUnableData(response);
	}

	public static boolean isEmptyResult(String response) {
		return isResultUnableData(response);
	}

	public static boolean isEmptyResponse(String response) {
		return isResultUnableData(response);
	}
}
