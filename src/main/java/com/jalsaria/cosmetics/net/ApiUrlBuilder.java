/*
 * Subclasses VolleyRequestParams and adds only two static factories, each returning a brand-new
 * instance per call.
 */
package com.jalsaria.cosmetics.net;

/**
 * 接口地址拼装器，即 VolleyRequestParams（每次取一个新的）。
 */
public class ApiUrlBuilder extends VolleyRequestParams {

	public static ApiUrlBuilder getInstance() {
		return new ApiUrlBuilder();
	}

	public static ApiUrlBuilder create() {
		return new ApiUrlBuilder();
	}
}
