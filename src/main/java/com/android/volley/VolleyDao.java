/*
 * Builds the single Volley queue and the layers each request passes through. BackendStack opens
 * the connection, BasicNetwork turns it into a NetworkResponse, and EnvelopeNetwork unwraps the
 * backend reply before the request parses it. getRequestQueue and getInstance throw
 * IllegalStateException until init has run. Calling init again stops the old queue and starts a
 * new one. prepareRequest is not applied automatically; the caller must run it on each request
 * before adding it.
 */
package com.android.volley;

import android.content.Context;

import com.android.volley.toolbox.BasicNetwork;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.HurlStack;
import com.android.volley.toolbox.NoCache;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.jalsaria.cosmetics.net.BackendHost;

import org.apache.http.HttpResponse;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

/**
 * 应用唯一的 Volley 请求队列（UIApplication 启动时 init 一次）。
 * 每个 Volley 请求都经过这里的请求栈和网络层：
 * 1. 地址交给 BackendHost.rewrite（系统属性 backend.url 设置时指向它），后台请求带上 sso 头；
 * 2. 后台应答 {"errno":0,"errmsg":"","data":...} 在这里拆开：监听器收到的是 data 本身
 *    （JSON 字符串原样，其它值为它的 JSON 文本，null 为 ""）；errno 非 0 时变成 VolleyError，
 *    getErrMsg() 即 errmsg。
 */
public class VolleyDao {

	/** prepareRequest 设置的超时（毫秒） */
	private static final int TIMEOUT_MS = 15000;

	/**
	 * Written only by init and read by getRequestQueue, both synchronized on the class, so a
	 * reader gets either null or a queue that has already been started.
	 */
	private static Queue requestQueue;

	/**
	 * 建立（或重建）请求队列并启动
	 */
	public static synchronized void init(Context context) {
		// Stopping the old queue first keeps two sets of dispatcher threads from running at once.
		// Requests still waiting in the old queue are not carried over to the new one.
		if (requestQueue != null) {
			requestQueue.stop();
		}
		// NoCache stores nothing, so every request goes to the network. EnvelopeNetwork wraps
		// BasicNetwork, so it sees the finished response that BasicNetwork built from the stack.
		requestQueue = new Queue(new NoCache(), new EnvelopeNetwork(new BasicNetwork(new BackendStack())));
		requestQueue.start();
	}

	public static synchronized Queue getRequestQueue() {
		if (requestQueue == null) {
			throw new IllegalStateException("VolleyDao.init(Context) has not been called");
		}
		return requestQueue;
	}

	public static Queue getInstance() {
		return getRequestQueue();
	}

	/**
	 * 入队前调用：较长的超时，不重试（避免重复提交）
	 */
	public static void prepareRequest(Request<?> request) {
		// With zero retries, a timed-out request fails after its single attempt and Volley never
		// sends it a second time. The backoff multiplier has no effect when nothing is retried.
		request.setRetryPolicy(new DefaultRetryPolicy(TIMEOUT_MS, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
	}

	/**
	 * 请求队列，多一个 addRequest
	 */
	public static class Queue extends RequestQueue {

		Queue(Cache cache, Network network) {
			super(cache, network);
		}

		/**
		 * Behaves like add and returns the same request it was given, now queued.
		 */
		public <T> Request<T> addRequest(Request<T> request) {
			return add(request);
		}
	}

	/**
	 * 改写地址、附带 sso 的请求栈
	 */
	static class BackendStack extends HurlStack {

		BackendStack() {
			// HurlStack asks this rewriter for the final address just before it opens each
			// connection.
			super(new UrlRewriter() {
				@Override
				public String rewriteUrl(String originalUrl) {
					return BackendHost.rewrite(originalUrl);
				}
			});
		}

		@Override
		public HttpResponse performRequest(Request<?> request, Map<String, String> additionalHeaders)
				throws IOException, AuthFailureError {
			String sso = BackendHost.getSso();
			// request.getUrl() is still the address before BackendHost.rewrite, because the
			// rewriter only runs inside super.performRequest, so isBackend is asked about the
			// original URL. Without a stored sso, the caller's headers go through unchanged.
			if (sso != null && BackendHost.isBackend(request.getUrl())) {
				// The caller's map is copied rather than changed in place, and sso is put last so
				// it replaces any sso header the request already carried.
				Map<String, String> headers = new HashMap<String, String>();
				if (additionalHeaders != null) {
					headers.putAll(additionalHeaders);
				}
				headers.put("sso", sso);
				additionalHeaders = headers;
			}
			return super.performRequest(request, additionalHeaders);
		}
	}

	/**
	 * 拆开后台应答外层的网络层
	 */
	static class EnvelopeNetwork implements Network {

		private final Network network;

		EnvelopeNetwork(Network network) {
			this.network = network;
		}

		@Override
		public NetworkResponse performRequest(Request<?> request) throws VolleyError {
			NetworkResponse response = network.performRequest(request);
			// A response with no body, or a 304 not-modified answer, has nothing to unwrap and is
			// returned as it is.
			if (response == null || response.data == null || response.notModified) {
				return response;
			}
			JsonObject envelope = parseEnvelope(response);
			if (envelope == null) {
				// 不是后台的外层（第三方接口等），原样交给请求
				return response;
			}
			// errno is compared as text, so both 0 and "0" count as success, while 0.0 becomes
			// "0.0" and fails. Example: {"errno":1001,"errmsg":"x"} throws VolleyError("x") with
			// no networkResponse, and getErrMsg then returns x; an empty errmsg makes getErrMsg
			// fall back to its generic text.
			String errno = text(envelope.get("errno"));
			if (!"0".equals(errno)) {
				throw new VolleyError(text(envelope.get("errmsg")));
			}
			// Example: data "abc" gives the body abc, data {"id":1} gives {"id":1}, and a missing
			// or null data gives an empty body.
			String body = text(envelope.get("data"));
			// The case-insensitive map lets the Content-Type put below replace a server's
			// "content-type" entry instead of adding a second key.
			Map<String, String> headers = new TreeMap<String, String>(String.CASE_INSENSITIVE_ORDER);
			if (response.headers != null) {
				headers.putAll(response.headers);
			}
			// The request takes its charset from this header through HttpHeaderParser when it
			// decodes the body, so the header has to match the UTF-8 bytes written below.
			headers.put("Content-Type", "text/plain; charset=UTF-8");
			try {
				// The status code and network time are kept. notModified is false because the body
				// is newly built.
				return new NetworkResponse(response.statusCode, body.getBytes("UTF-8"), headers, false,
						response.networkTimeMs);
			} catch (UnsupportedEncodingException e) {
				// Every Java platform must support UTF-8, so this branch is not expected to run.
				throw new ParseError(e);
			}
		}

		/** 应答体是带 errno 的 JSON 对象时返回它，否则 null */
		private static JsonObject parseEnvelope(NetworkResponse response) {
			try {
				// Falls back to UTF-8 when the Content-Type header names no charset.
				String charset = HttpHeaderParser.parseCharset(response.headers, "UTF-8");
				JsonElement element = JsonParser.parseString(new String(response.data, charset));
				// Arrays, bare values and objects without an errno key all return null, which
				// tells the caller to pass the response through untouched.
				if (element != null && element.isJsonObject() && element.getAsJsonObject().has("errno")) {
					return element.getAsJsonObject();
				}
			} catch (Exception e) {
				// 不是 JSON
			}
			return null;
		}

		/** JSON 字符串为其值，null 为 ""，其它为 JSON 文本 */
		private static String text(JsonElement element) {
			// A missing key and JSON null both become "", so "errno":null reads as "" and is
			// treated as an error.
			if (element == null || element.isJsonNull()) {
				return "";
			}
			// Numbers and booleans come back in their JSON spelling, for example 0 as "0" and true
			// as "true".
			if (element.isJsonPrimitive()) {
				return element.getAsString();
			}
			return element.toString();
		}
	}
}
