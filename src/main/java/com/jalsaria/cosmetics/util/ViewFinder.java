/*
 * Looks up views by id and casts them to whatever View subtype the caller assigns, so callers need
 * no explicit casts; the other methods only delegate.
 */
package com.jalsaria.cosmetics.util;

import android.app.Activity;
import android.view.View;

public class ViewFinder {
	@SuppressWarnings("unchecked")
	public static <E extends View> E findViewById(View v, int resId) {
		// The cast is unchecked, so a wrong type fails with a ClassCastException at the caller's
		// assignment, not here.
		return ((E) v.findViewById(resId));
	}

	@SuppressWarnings("unchecked")
	public static <E extends View> E findViewById(Activity activity, int resId) {
		return (E) activity.findViewById(resId);
	}

	public static <E extends View> E find(View v, int resId) {
		return findViewById(v, resId);
	}

	public static <E extends View> E find(Activity activity, int resId) {
		return findViewById(activity, resId);
	}

	public static <E extends View> E fromView(View v, int resId) {
		return findViewById(v, resId);
	}

	public static <E extends View> E fromActivity(Activity activity, int resId) {
		return findViewById(activity, resId);
	}

	public static <E extends View> E findView(View v, int resId) {
		return findViewById(v, resId);
	}
}
