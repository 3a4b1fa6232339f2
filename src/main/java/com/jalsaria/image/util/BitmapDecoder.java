/*
 * Static shorthands over ImageResizer: three names pass a file descriptor and requested size to
 * decodeSampledBitmapFromDescriptor, and one passes a resource id to
 * decodeSampledBitmapFromResource, returning whatever those give.
 */
package com.jalsaria.image.util;

import android.content.res.Resources;
import android.graphics.Bitmap;

import java.io.FileDescriptor;

/** Another name of ImageResizer. */
public class BitmapDecoder extends ImageResizer {

	public static Bitmap decode(FileDescriptor fileDescriptor, int reqWidth, int reqHeight) {
		return decodeSampledBitmapFromDescriptor(fileDescriptor, reqWidth, reqHeight);
	}

	public static Bitmap decodeFile(FileDescriptor fileDescriptor, int reqWidth, int reqHeight) {
		return decodeSampledBitmapFromDescriptor(fileDescriptor, reqWidth, reqHeight);
	}

	public static Bitmap decodeSampledBitmap(FileDescriptor fileDescriptor, int reqWidth, int reqHeight) {
		return decodeSampledBitmapFromDescriptor(fileDescriptor, reqWidth, reqHeight);
	}

	public static Bitmap decodeSampledBitmap(Resources res, int resId, int reqWidth, int reqHeight) {
		return decodeSampledBitmapFromResource(res, resId, reqWidth, reqHeight);
	}
}
