/*
 * Applies the application typeface to a view tree through FontManager.changeFonts.
 */
package com.jalsaria.cosmetics.util;

import android.view.ViewGroup;

/** Another name of FontManager. */
public class LayoutUtil extends FontManager {

	public static void setupLayout(ViewGroup root) {
		changeFonts(root);
	}
}
