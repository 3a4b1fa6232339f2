package com.jalsaria.image.util;

import android.widget.ImageView;

import com.jalsaria.cosmetics.UIApplication;

/** Another name of ImageLoader2.display, without the context. */
public class ImageUtil extends ImageLoader2 {

	public static void display(String url, String suffix, ImageView imageView) {
		display(UIApplication.getInstance(), url, suffix, imageView);
	}
}
