/*
 * Decodes images from a descriptor, a resource or a path at reduced size: each decoder first reads
 * bounds only, then picks a sample size from those bounds, then decodes the pixels with it.
 */
package com.jalsaria.image.util;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.FileDescriptor;

/**
 * 按目标尺寸采样解码图片：先只读尺寸，再用 2 的幂的 inSampleSize 解码，
 * 使结果的宽高都不小于要求的宽高。
 */
public class ImageResizer {

	public static Bitmap decodeSampledBitmapFromDescriptor(FileDescriptor fileDescriptor, int reqWidth, int reqHeight) {
		final BitmapFactory.Options options = new BitmapFactory.Options();
		// With inJustDecodeBounds set, the decode allocates no pixels and returns null but fills
		// outWidth and outHeight, which calculateInSampleSize reads.
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFileDescriptor(fileDescriptor, null, options);
		options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight);
		// Must be cleared before the second decode, or that decode would also return null without
		// pixels.
		options.inJustDecodeBounds = false;
		return BitmapFactory.decodeFileDescriptor(fileDescriptor, null, options);
	}

	public static Bitmap decodeSampledBitmapFromResource(Resources res, int resId, int reqWidth, int reqHeight) {
		final BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeResource(res, resId, options);
		options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight);
		options.inJustDecodeBounds = false;
		return BitmapFactory.decodeResource(res, resId, options);
	}

	public static Bitmap decodeSampledBitmapFromFile(String path, int reqWidth, int reqHeight) {
		final BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight);
		options.inJustDecodeBounds = false;
		return BitmapFactory.decodeFile(path, options);
	}

	/**
	 * Largest power of two that keeps both sides at or above the requested size. For example a
	 * 4000x3000 image asked for 1000x1000 gives 2 (2000x1500). A size of 0 or less asks for the
	 * full image.
	 */
	public static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
		final int height = options.outHeight;
		final int width = options.outWidth;
		int inSampleSize = 1;
		// Without this, a target of 0 would keep the loop test true, since any quotient is at
		// least 0, while the sample size keeps doubling.
		if (reqWidth <= 0 || reqHeight <= 0) {
			return inSampleSize;
		}
		// Entered when either side is larger; 1200x800 asked for 1000x1000 enters, but its halves
		// 600x400 already fail the loop test, so the result stays 1.
		if (height > reqHeight || width > reqWidth) {
			final int halfHeight = height / 2;
			final int halfWidth = width / 2;
			// Tests the halved size so a doubling is taken only while both sides stay at or above
			// the target: for 4000x3000 the halves are 2000x1500, size 1 passes and becomes 2,
			// then 1000x750 fails on height.
			while ((halfHeight / inSampleSize) >= reqHeight && (halfWidth / inSampleSize) >= reqWidth) {
				inSampleSize *= 2;
			}
		}
		return inSampleSize;
	}
}
