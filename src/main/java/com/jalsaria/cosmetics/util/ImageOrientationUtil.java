/*
 * Exposes ImageUtils.readPictureDegree as getRotation and returns its result unchanged for an
 * image path.
 */
package com.jalsaria.cosmetics.util;

import com.jalsaria.image.util.ImageUtils;

/** ImageUtils.readPictureDegree under another name. */
public class ImageOrientationUtil extends ImageUtils {

	public static int getRotation(String path) {
		return readPictureDegree(path);
	}
}
