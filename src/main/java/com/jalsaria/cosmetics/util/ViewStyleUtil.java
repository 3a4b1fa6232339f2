/*
 * Applies the application typeface to a view tree by forwarding root and context to
 * FontManager.changeFonts.
 */
package com.jalsaria.cosmetics.util;

import android.content.Context;
import android.view.ViewGroup;

/** Another name of FontManager. */
public class ViewStyleUtil extends FontManager {

	public static void apply(ViewGroup root, Context context) {
		changeFonts(root, context);
	}
}
