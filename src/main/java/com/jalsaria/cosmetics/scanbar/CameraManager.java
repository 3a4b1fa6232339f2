/*
 * Wraps one android.hardware.Camera for barcode scanning as a process-wide singleton. Callers open
 * the camera onto a SurfaceHolder, start the preview and then ask for single frames, which arrive
 * at a Handler. closeDriver stops the preview and releases the camera. Every instance method that
 * touches the camera is synchronized, and the previewing flag makes repeated start and stop calls
 * harmless.
 */
package com.jalsaria.cosmetics.scanbar;

import android.content.Context;
import android.hardware.Camera;
import android.os.Handler;
import android.view.SurfaceHolder;

import java.io.IOException;

/**
 * 扫码用的相机: 打开/关闭相机, 开始/停止预览, 按需取一帧预览数据交给解码
 */
public final class CameraManager {

	private static CameraManager cameraManager;

	private final Context context;
	private Camera camera;
	private boolean previewing;

	private CameraManager(Context context) {
		this.context = context;
	}

	/** 在Application或Activity里先调用一次 */
	public static void init(Context context) {
		if (cameraManager == null) {
			// Only the first call has an effect; the application context is kept so the singleton
			// holds no Activity.
			cameraManager = new CameraManager(context == null ? null : context.getApplicationContext());
		}
	}

	public static CameraManager get() {
		if (cameraManager == null) {
			// Calling get before init creates an instance with a null context, after which init no
			// longer replaces it.
			cameraManager = new CameraManager(null);
		}
		return cameraManager;
	}

	public Context getContext() {
		return context;
	}

	/** 打开相机并把预览输出到holder */
	public synchronized void openDriver(SurfaceHolder holder) throws IOException {
		// An already open camera is reused, so a second call only changes the preview surface.
		if (camera == null) {
			camera = Camera.open();
			if (camera == null) {
				throw new IOException("no camera");
			}
		}
		camera.setPreviewDisplay(holder);
	}

	public synchronized void closeDriver() {
		if (camera != null) {
			stopPreview();
			camera.release();
			camera = null;
		}
	}

	public synchronized void startPreview() {
		if (camera != null && !previewing) {
			camera.startPreview();
			previewing = true;
		}
	}

	public synchronized void stopPreview() {
		if (camera != null && previewing) {
			// Any pending one-shot frame request is cancelled before the preview stops.
			camera.setOneShotPreviewCallback(null);
			camera.stopPreview();
			previewing = false;
		}
	}

	/**
	 * 取下一帧预览, 以 what 消息发给 handler: obj 为 YUV 数据, arg1/arg2 为宽高
	 */
	public synchronized void requestPreviewFrame(final Handler handler, final int what) {
		// Without an open, previewing camera the request is dropped, and the handler gets no
		// message at all.
		if (camera == null || !previewing) {
			return;
		}
		camera.setOneShotPreviewCallback(new Camera.PreviewCallback() {
			@Override
			public void onPreviewFrame(byte[] data, Camera cam) {
				if (handler == null || data == null) {
					return;
				}
				Camera.Size size = cam.getParameters().getPreviewSize();
				handler.obtainMessage(what, size.width, size.height, data).sendToTarget();
			}
		});
	}
}
