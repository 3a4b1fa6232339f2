/*
 * Whatever the method name, the result is the same: the application typeface set on every TextView
 * under root, and nothing when root or the typeface is null. Methods without a Context use the
 * one-argument overload; the rest pass the Context along.
 */
package com.jalsaria.cosmetics.util;

import android.content.Context;
import android.view.ViewGroup;

/** Another name of FontManager; every method here is changeFonts under another name. */
public class ViewUtils extends FontManager {

	public static void adjust(ViewGroup root) {
		changeFonts(root);
	}

	public static void adaptLayout(ViewGroup root) {
		changeFonts(root);
	}

	/**
	 * Both overloads reach the same typeface, UIApplication.tf.
	 */
	public static void adaptLayout(ViewGroup root, Context context) {
		changeFonts(root, context);
	}

	public static void adaptLayoutToScreen(ViewGroup root, Context context) {
		changeFonts(root, context);
	}

	public static void adjustLayout(ViewGroup root, Context context) {
		changeFonts(root, context);
	}

	/**
	 * adjustTopPadding touches only typefaces, like the other methods here.
	 */
	public static void adjustTopPadding(ViewGroup root) {
		changeFonts(root);
	}

	public static void apply(ViewGroup root, Context context) {
		changeFonts(root, context);
	}

	public static void applyStyle(ViewGroup root, Context context) {
		changeFonts(root, context);
	}

	public static void initLayout(ViewGroup root) {
		changeFonts(root);
	}

	public static void initLayout(ViewGroup root, Context context) {
		changeFonts(root, context);
	}

	public static void initViewGroup(ViewGroup root, Context context) {
		changeFonts(root, context);
	}

	public static void setupLayout(ViewGroup root) {
		changeFonts(root);
	}

	public static void setupRootView(ViewGroup root, Context context) {
		changeFonts(root, context);
	}

	public static void setupViewGroup(ViewGroup root, Context context) {
		changeFonts(root, context);
	}

	public static void setupViews(ViewGroup root, Context context) {
		changeFonts(root, context);
	}
}
