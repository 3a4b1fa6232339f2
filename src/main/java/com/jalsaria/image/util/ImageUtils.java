/*
 * Static image helpers with no shared state beyond constants: Upyun suffixed addresses, view
 * recycling, launching the system crop screen, EXIF rotation, compressing a local photo into an
 * upload JPEG through ImageResizer, circular cropping, and choosing the disk cache folder.
 */
package com.jalsaria.image.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.widget.ImageView;

import com.jalsaria.cosmetics.util.FileUtils;
import com.jalsaria.cosmetics.util.LogUtil;
import com.jalsaria.cosmetics.util.MD5Util;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 图片工具：又拍云缩略图地址、裁剪、旋转角度、压缩、圆形图和缓存目录。
 */
public class ImageUtils {

	private static final String TAG = "ImageUtils";

	/** 裁剪结果回到 onActivityResult 时的 requestCode */
	public static final int REQUEST_CROP = 3;

	/** 压缩上传图片时的最大边长（像素）和 JPEG 质量 */
	private static final int UPLOAD_MAX_SIDE = 1280;
	private static final int UPLOAD_QUALITY = 80;

	/**
	 * 又拍云图片地址加上版本后缀，例如 "http://x/a.jpg" 与 "!appavatar" 得到
	 * "http://x/a.jpg!appavatar"。空地址原样返回。
	 */
	public static String getImageUrl(String url, String suffix) {
		if (TextUtils.isEmpty(url) || TextUtils.isEmpty(suffix)) {
			return url;
		}
		return url + suffix;
	}

	/**
	 * Clears the view and recycles its bitmap. Only for bitmaps nobody else draws.
	 */
	public static void recycleImageView(ImageView imageView) {
		if (imageView == null) {
			return;
		}
		Drawable drawable = imageView.getDrawable();
		// The view drops its drawable before the bitmap is recycled, so it never tries to draw a
		// recycled bitmap.
		imageView.setImageDrawable(null);
		if (drawable instanceof BitmapDrawable) {
			Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
			if (bitmap != null && !bitmap.isRecycled()) {
				bitmap.recycle();
			}
		}
	}

	/**
	 * 启动系统裁剪，结果写到 output，回到 requestCode 3。aspectX/aspectY 为 0 时不限比例，
	 * outputX/outputY 为 0 时不限输出尺寸。
	 */
	public static void doCropPhoto(Activity activity, Uri source, Uri output, int aspectX, int aspectY, int outputX,
			int outputY) {
		// The crop screen is whatever activity answers this action; if none does,
		// startActivityForResult throws ActivityNotFoundException.
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(source, "image/*");
		intent.putExtra("crop", "true");
		// Each pair is sent only when both values are positive, so a single zero leaves that
		// constraint off.
		if (aspectX > 0 && aspectY > 0) {
			intent.putExtra("aspectX", aspectX);
			intent.putExtra("aspectY", aspectY);
		}
		if (outputX > 0 && outputY > 0) {
			intent.putExtra("outputX", outputX);
			intent.putExtra("outputY", outputY);
		}
		intent.putExtra("scale", true);
		// With return-data false the cropped image is written to the output Uri instead of coming
		// back as a bitmap in the result intent.
		intent.putExtra("return-data", false);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, output);
		intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
		activity.startActivityForResult(intent, REQUEST_CROP);
	}

	/**
	 * 读取照片 EXIF 中的旋转角度：0、90、180 或 270；读不到时为 0。
	 */
	public static int readPictureDegree(String path) {
		if (TextUtils.isEmpty(path)) {
			return 0;
		}
		try {
			ExifInterface exif = new ExifInterface(path);
			// Orientations other than the three rotations, mirrored ones included, fall to default
			// and give 0.
			int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
			switch (orientation) {
			case ExifInterface.ORIENTATION_ROTATE_90:
				return 90;
			case ExifInterface.ORIENTATION_ROTATE_180:
				return 180;
			case ExifInterface.ORIENTATION_ROTATE_270:
				return 270;
			default:
				return 0;
			}
		} catch (IOException e) {
			e.printStackTrace();
			return 0;
		}
	}

	/**
	 * 把本地图片压缩成上传用的 JPEG（最长边不超过 1280），存到 FileUtils 的临时目录，返回新文件路径；
	 * 失败时返回 null。index 进入文件名，同一张图可以有几份不同的副本。
	 */
	public static String getNewBitmpPath(String path, int index) {
		if (TextUtils.isEmpty(path) || !new File(path).exists()) {
			return null;
		}
		// Sampling keeps both sides at or above 1280, so a 4000x3000 photo decodes at sample size
		// 2 as 2000x1500 and is saved at that size.
		Bitmap bitmap = ImageResizer.decodeSampledBitmapFromFile(path, UPLOAD_MAX_SIDE, UPLOAD_MAX_SIDE);
		if (bitmap == null) {
			return null;
		}
		// The name depends only on the source path and index, so repeating a call with the same
		// pair overwrites the earlier file.
		String newPath = FileUtils.get_PATH() + MD5Util.generateFileName(path) + "_" + index + ".jpg";
		FileOutputStream fos = null;
		try {
			fos = new FileOutputStream(newPath);
			// A false return from compress gives null; the finally block still closes the stream
			// and recycles the bitmap.
			if (!bitmap.compress(Bitmap.CompressFormat.JPEG, UPLOAD_QUALITY, fos)) {
				return null;
			}
			return newPath;
		} catch (IOException e) {
			LogUtil.e(TAG, "压缩图片失败: " + e.getMessage());
			return null;
		} finally {
			if (fos != null) {
				try {
					fos.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			// The decoded bitmap is only a local copy for writing, so it is recycled on every path
			// once the file is done.
			bitmap.recycle();
		}
	}

	/**
	 * 裁出居中的正方形并画成圆形，直径为较短的一边。
	 */
	public static Bitmap toRoundBitmap(Bitmap bitmap) {
		if (bitmap == null) {
			return null;
		}
		int width = bitmap.getWidth();
		int height = bitmap.getHeight();
		int diameter = Math.min(width, height);
		Bitmap output = Bitmap.createBitmap(diameter, diameter, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(output);
		Paint paint = new Paint();
		paint.setAntiAlias(true);
		canvas.drawARGB(0, 0, 0, 0);
		canvas.drawCircle(diameter / 2f, diameter / 2f, diameter / 2f, paint);
		// SRC_IN keeps the source pixels only where the circle was drawn on the transparent
		// canvas, giving the round shape.
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		// Centres the square: a 300x200 bitmap gives diameter 200, left 50, top 0, so 50 pixels
		// are cut from each side.
		int left = (width - diameter) / 2;
		int top = (height - diameter) / 2;
		Rect src = new Rect(left, top, left + diameter, top + diameter);
		Rect dst = new Rect(0, 0, diameter, diameter);
		canvas.drawBitmap(bitmap, src, dst, paint);
		return output;
	}

	/**
	 * 图片磁盘缓存目录：有外部存储时在外部缓存目录下，否则在内部缓存目录下；不存在时创建。
	 */
	public static File getDiskCacheDir(Context context) {
		File base = null;
		if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
			base = context.getExternalCacheDir();
		}
		// The external cache dir can be null even when storage is mounted, so this falls back to
		// the internal cache in that case too.
		if (base == null) {
			base = context.getCacheDir();
		}
		File dir = new File(base, "images");
		if (!dir.exists()) {
			dir.mkdirs();
		}
		return dir;
	}
}
