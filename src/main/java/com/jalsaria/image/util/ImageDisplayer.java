package com.jalsaria.image.util;

import android.content.Context;
import android.text.TextUtils;
import android.widget.ImageView;

import com.jalsaria.cosmetics.UIApplication;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.nostra13.universalimageloader.core.imageaware.ImageViewAware;

/**
 * 通过 Universal Image Loader（UIApplication.mImageLoader）显示图片。
 * style 4 是用户背景图（占位图 bg_user_info），其它值用通用配置。
 * 地址可以是 http(s)、file:// 、drawable:// 或本地绝对路径。
 */
public class ImageDisplayer {

	public static final int STYLE_USER_BACKGROUND = 4;

	public void display(Context context, String uri, ImageView imageView, int style) {
		UIApplication.mImageLoader.displayImage(toUri(uri), imageView, options(style));
	}

	public void displayImage(Context context, String uri, ImageView imageView, int style) {
		display(context, uri, imageView, style);
	}

	/** 显示一个 drawable 资源。 */
	public void load(Context context, int resId, ImageView imageView, int style) {
		display(context, "drawable://" + resId, imageView, style);
	}

	/**
	 * Decodes for the given target size. When isResource is true, uri is a drawable id written
	 * as a string, e.g. String.valueOf(R.drawable.bg_user_info).
	 */
	public void display(Context context, String uri, ImageView imageView, int width, int height, boolean isResource) {
		String realUri = isResource ? "drawable://" + uri : toUri(uri);
		// If either side is not positive the size is null, and the loader works out a size itself.
		ImageSize size = width > 0 && height > 0 ? new ImageSize(width, height) : null;
		// Here the choice is reversed from the style rule: resources get the default options,
		// since 0 is not STYLE_USER_BACKGROUND, and every other URI the user-info options.
		UIApplication.mImageLoader.displayImage(realUri, new ImageViewAware(imageView),
				options(isResource ? 0 : STYLE_USER_BACKGROUND), size, null, null);
	}

	/** 取消这个 ImageView 上还没完成的加载。 */
	public void cancel(ImageView imageView) {
		UIApplication.mImageLoader.cancelDisplayTask(imageView);
	}

	/** 取消加载并清空 ImageView。 */
	public void clear(ImageView imageView) {
		// Cancelling first keeps a pending load from putting an image back after the view is
		// blanked.
		cancel(imageView);
		imageView.setImageDrawable(null);
	}

	/** 清空内存缓存。 */
	public void clear(Context context) {
		UIApplication.mImageLoader.clearMemoryCache();
	}

	private static DisplayImageOptions options(int style) {
		return style == STYLE_USER_BACKGROUND ? ImageLoaderOption.getUserInfoOption()
				: ImageLoaderOption.getDefaultOption();
	}

	private static String toUri(String uri) {
		if (!TextUtils.isEmpty(uri) && uri.startsWith("/")) {
			return "file://" + uri;
		}
		return uri;
	}
}
