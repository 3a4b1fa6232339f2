/*
 * Gives VolleyRequestParams two interchangeable static factories, getInstance and create, and no
 * state is shared between the objects they return.
 */
package com.jalsaria.cosmetics.api;

import com.jalsaria.cosmetics.net.VolleyRequestParams;

/**
 * 接口地址拼装器，即 VolleyRequestParams（每次取一个新的）。
 */
public class ApiClient extends VolleyRequestParams {

	public static ApiClient getInstance() {
		return new ApiClient();
	}

	public static ApiClient create() {
		return new ApiClient();
	}
}
