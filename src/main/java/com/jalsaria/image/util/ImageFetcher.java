/*
 * Holds the process-wide bitmap memory cache and derives the disk cache location: the images
 * folder path and a file name hashed from the address.
 */
package com.jalsaria.image.util;

import android.graphics.Bitmap;
import android.util.LruCache;

import com.jalsaria.cosmetics.UIApplication;
import com.jalsaria.cosmetics.util.MD5Util;

import java.io.File;

/**
 * ImageWorker 的缓存：内存中的 LruCache（最多用八分之一的堆）与磁盘目录。
 */
public class ImageFetcher {

	public static LruCache<String, Bitmap> mLrucaCache = new LruCache<String, Bitmap>(
			(int) (Runtime.getRuntime().maxMemory() / 8)) {
		@Override
		protected int sizeOf(String key, Bitmap bitmap) {
			// Counts bytes, the same unit as the capacity, so a 256 MB heap limit gives about 32
			// MB of cached pixels.
			return bitmap.getRowBytes() * bitmap.getHeight();
		}
	};

	/**
	 * 磁盘缓存目录，以分隔符结尾，例如 ".../cache/images/"。
	 */
	public static String getDirectory() {
		return ImageUtils.getDiskCacheDir(UIApplication.getInstance()).getPath() + File.separator;
	}

	/** 缓存文件名：地址的 MD5。 */
	public static String hashKeyForDisk(String key) {
		return MD5Util.getMD5Str(key);
	}
}
