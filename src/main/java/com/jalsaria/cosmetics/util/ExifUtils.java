/*
 * Returns the rotation that ImageUtils.readPictureDegree reads for the image file at a path.
 */
package com.jalsaria.cosmetics.util;

import com.jalsaria.image.util.ImageUtils;

/** ImageUtils.readPictureDegree under another name. */
public class ExifUtils extends ImageUtils {

	public static int getOrientation(String path) {
		return readPictureDegree(path);
	}
}
