/*
 * Shows one remote image full screen with pinch zoom and closes on a tap. The URL comes from the
 * INTENT_PHOTO extra. OkHttpDownloader fetches it, updates the ProgressView while loading and
 * hands back a bitmap that goes into the PhotoView. On failure, or when the screen is destroyed
 * before the download succeeds, imageLoadFailed hides the progress and deletes the downloader's
 * temporary file.
 */
package com.jalsaria.cosmetics;

import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;

import com.jalsaria.cosmetics.util.ToastUtil;
import com.jalsaria.cosmetics.util.ViewFinder;
import com.jalsaria.cosmetics.view.ProgressView;
import com.jalsaria.image.util.OkHttpDownloader;

import java.io.File;

import uk.co.senab.photoview.PhotoView;
import uk.co.senab.photoview.PhotoViewAttacher;

public class ImagePhotoActivity extends BaseFragmentActivity implements
		PhotoViewAttacher.OnPhotoTapListener {
	public final static String INTENT_PHOTO = "intent_photo";
	private PhotoView mPhotoView;
	private ProgressView mProgressView;
	private PhotoViewAttacher mAttacher;
	private String url;
	private Bitmap mResultBitmap;
	private OkHttpDownloader okHttpDownloader;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (Build.VERSION.SDK_INT >= 19) {
            WindowManager.LayoutParams localLayoutParams = getWindow().getAttributes();
            localLayoutParams.flags = 0x4000000 | localLayoutParams.flags;
        }
		setContentView(R.layout.activity_photo);
		url = getIntent().getStringExtra(INTENT_PHOTO);
		// Without a URL the screen closes before any view or downloader is created, which is why
		// onDestroy checks both for null.
		if (TextUtils.isEmpty(url)) {
			finish();
			return;
		}
		mPhotoView = (PhotoView) ViewFinder.findViewById(this, R.id.iv_photo);
		mProgressView = (ProgressView) ViewFinder.findViewById(this, R.id.progress_view);
		mAttacher = new PhotoViewAttacher(mPhotoView);
		mAttacher.setOnPhotoTapListener(this);
		okHttpDownloader = new OkHttpDownloader(this);
		okHttpDownloader.setHttpLoaderListener(new OkHttpDownloader.IHttpDownloderListener() {
			@Override
			public void onDownloadSuccess(Bitmap bmp) {
				if (bmp != null) {
					mResultBitmap = bmp;
					mPhotoView.setImageBitmap(bmp);
					// update() makes the attacher recompute its zoom bounds for the new bitmap.
					mAttacher.update();
					mProgressView.setVisibility(View.GONE);
				}
			}
			@Override
			public void onDownloadFailed() {
				imageLoadFailed();
			}
		});
		okHttpDownloader.setHttpDownprogressListener(new OkHttpDownloader.IHttpDownprogressListener() {
			@Override
			public void onProgress(float value) {
				mProgressView.setProgress(value);
			}
		});
		// The requested size is the screen size capped at 1080 by 1920: a 1440-wide screen asks
		// for 1080, a 720-wide one for 720.
		okHttpDownloader.displayImage(url,
				UIApplication.ScreenWidth > 1080 ? 1080: UIApplication.ScreenWidth,
				UIApplication.ScreenHeight > 1920 ? 1920: UIApplication.ScreenHeight);
	}

	private void imageLoadFailed() {
		mProgressView.setVisibility(View.GONE);
		// onDestroy sets isDestory before calling this, so cleanup during destruction deletes the
		// file without showing a toast.
		if (!isDestory) {
			ToastUtil.show(getResources().getString(R.string.error_image_load));
		}
		File tempFile = okHttpDownloader.getFailedFile();// 删除下载失败的临时文件
		if (tempFile != null && tempFile.exists()) {
			tempFile.delete();
		}
	}

	@Override
	public void onDestroy() {
		isDestory = true;
		if (mAttacher != null) {
			mAttacher.cleanup();
		}
		// The downloaded bitmap is recycled only here, after the attacher has been cleaned up.
		if (mResultBitmap != null && !mResultBitmap.isRecycled()) {
			mResultBitmap.recycle();
		}
		if (okHttpDownloader != null) {
			okHttpDownloader.closeOkHttp();
			if (!okHttpDownloader.isSuccess()) {
				imageLoadFailed();
			}
		}
		super.onDestroy();
	}

	@Override
	public void onPhotoTap(View view, float x, float y) {
		finish();
	}

}
