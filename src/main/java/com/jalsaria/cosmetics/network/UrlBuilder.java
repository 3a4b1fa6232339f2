/*
 * Like ApiClient: each getInstance or create call returns a new builder, never one held from
 * before.
 */
package com.jalsaria.cosmetics.network;

import com.jalsaria.cosmetics.net.VolleyRequestParams;

/**
 * 接口地址拼装器，即 VolleyRequestParams（每次取一个新的）。
 */
public class UrlBuilder extends VolleyRequestParams {

	public static UrlBuilder getInstance() {
		return new UrlBuilder();
	}

	public static UrlBuilder create() {
		return new UrlBuilder();
	}
}
