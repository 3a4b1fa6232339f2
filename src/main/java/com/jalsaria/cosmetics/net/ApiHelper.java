/*
 * Both static factories return a new ApiHelper on each call, so no instance state passes between
 * callers.
 */
package com.jalsaria.cosmetics.net;

/**
 * 接口地址拼装器，即 VolleyRequestParams（每次取一个新的）。
 */
public class ApiHelper extends VolleyRequestParams {

	public static ApiHelper getInstance() {
		return new ApiHelper();
	}

	public static ApiHelper create() {
		return new ApiHelper();
	}
}
