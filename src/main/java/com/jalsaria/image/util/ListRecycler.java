/*
 * Walks a collection once and recycles the bitmaps its elements hold, unwrapping references, views
 * and drawables to reach them.
 */
package com.jalsaria.image.util;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

import java.lang.ref.Reference;
import java.util.Collection;

/**
 * 释放列表里持有的图片：Bitmap 直接回收，ImageView 清空并回收其位图，BitmapDrawable 回收其位图，
 * 弱/软引用先取出所指对象。其它元素不处理。
 */
public class ListRecycler {

	private final Collection<?> items;

	public ListRecycler(Collection<?> items) {
		this.items = items;
	}

	public void recycle() {
		if (items == null) {
			return;
		}
		for (Object item : items) {
			recycleItem(item);
		}
	}

	private static void recycleItem(Object item) {
		if (item instanceof Reference) {
			// A cleared reference yields null, which matches none of the branches below and is
			// skipped.
			item = ((Reference<?>) item).get();
		}
		if (item instanceof Bitmap) {
			Bitmap bitmap = (Bitmap) item;
			if (!bitmap.isRecycled()) {
				bitmap.recycle();
			}
		} else if (item instanceof ImageView) {
			ImageUtils.recycleImageView((ImageView) item);
		} else if (item instanceof BitmapDrawable) {
			// Recursing sends the drawable's bitmap through the Bitmap branch, so a null bitmap is
			// skipped and an already recycled one is left alone.
			recycleItem(((BitmapDrawable) item).getBitmap());
		}
	}
}
