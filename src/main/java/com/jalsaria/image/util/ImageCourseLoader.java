/*
 * CursorLoader subclass that passes its six query arguments unchanged to the support CursorLoader
 * and adds nothing of its own.
 */
package com.jalsaria.image.util;

import android.content.Context;
import android.net.Uri;
import android.support.v4.content.CursorLoader;

/**
 * 查询相册图片的 CursorLoader（参数与 CursorLoader 相同）。
 */
public class ImageCourseLoader extends CursorLoader {

	public ImageCourseLoader(Context context, Uri uri, String[] projection, String selection, String[] selectionArgs,
			String sortOrder) {
		super(context, uri, projection, selection, selectionArgs, sortOrder);
	}
}
