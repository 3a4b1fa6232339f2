/*
 * Callback pair: one method gets a result object, the other a Volley error.
 */
package com.jalsaria.cosmetics.entity;

import com.android.volley.VolleyError;

public interface ModeResponseAble {

	void onModeResponse(Object response);

	void onErrorResponse(VolleyError error);
}
