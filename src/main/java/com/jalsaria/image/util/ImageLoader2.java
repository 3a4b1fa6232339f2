/*
 * Static image helpers inherited from ImageUtils plus short aliases. Each display-style method
 * funnels into display, which appends the suffix to the address and hands it to the
 * application-wide loader with the circular header options. The recycle, crop, orientation and
 * cache-directory aliases forward to their ImageUtils counterparts unchanged.
 */
package com.jalsaria.image.util;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.widget.ImageView;

import com.jalsaria.cosmetics.UIApplication;

import java.io.File;

/**
 * Another name of ImageUtils, plus one helper under several names: show an avatar-style image
 * (url + upyun suffix) with the circle-header options.
 */
public class ImageLoader2 extends ImageUtils {

	/**
	 * An empty url or suffix leaves the address as given, so passing no suffix loads the plain
	 * image with the same circular options.
	 */
	public static void display(Context context, String url, String suffix, ImageView imageView) {
		UIApplication.mImageLoader.displayImage(getImageUrl(url, suffix), imageView,
				ImageLoaderOption.getHeaderCircleOption());
	}

	/**
	 * This and the four aliases below take the same arguments and only call display, so changing
	 * display changes all of them.
	 */
	public static void displayImage(Context context, String url, String suffix, ImageView imageView) {
		display(context, url, suffix, imageView);
	}

	public static void load(Context context, String url, String suffix, ImageView imageView) {
		display(context, url, suffix, imageView);
	}

	public static void loadImage(Context context, String url, String suffix, ImageView imageView) {
		display(context, url, suffix, imageView);
	}

	public static void displayWithSuffix(Context context, String url, String suffix, ImageView imageView) {
		display(context, url, suffix, imageView);
	}

	public static void displayCircleImageView(Context context, String url, String suffix, ImageView imageView) {
		display(context, url, suffix, imageView);
	}

	/**
	 * After this the view shows nothing until a new image is set on it.
	 */
	public static void release(ImageView imageView) {
		recycleImageView(imageView);
	}

	public static void recycle(ImageView imageView) {
		recycleImageView(imageView);
	}

	public static void cropImage(Activity activity, Uri source, Uri output, int aspectX, int aspectY, int outputX,
			int outputY) {
		doCropPhoto(activity, source, output, aspectX, aspectY, outputX, outputY);
	}

	public static void startCrop(Activity activity, Uri source, Uri output, int aspectX, int aspectY, int outputX,
			int outputY) {
		doCropPhoto(activity, source, output, aspectX, aspectY, outputX, outputY);
	}

	public static int readOrientation(String path) {
		return readPictureDegree(path);
	}

	public static File getCacheDir(Context context) {
		return getDiskCacheDir(context);
	}
}
