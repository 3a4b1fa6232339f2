/*
 * Gives FontManager.changeFonts four more names; the three that take a Context pass it along, and
 * applyDefault uses the overload without one.
 */
package com.jalsaria.cosmetics.util;

import android.content.Context;
import android.view.ViewGroup;

/** Another name of FontManager. */
public class LayoutHelper extends FontManager {

	public static void apply(ViewGroup root, Context context) {
		changeFonts(root, context);
	}

	public static void applyTo(ViewGroup root, Context context) {
		changeFonts(root, context);
	}

	public static void adjustLayout(ViewGroup root, Context context) {
		changeFonts(root, context);
	}

	public static void applyDefault(ViewGroup root) {
		changeFonts(root);
	}
}
