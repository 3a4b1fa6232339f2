/*
 * Runs the scan loop: it lives on the main looper and owns a HandlerThread whose handler decodes
 * frames with a ZXing MultiFormatReader. The constructor starts the preview and requests the first
 * frame, which CameraManager delivers to decodeHandler. decode posts success or failure back to
 * this handler, and a failure requests the next frame, so at most one frame is in flight. The
 * running flag ends the loop after the first result or after quit.
 */
package com.jalsaria.cosmetics.scanbar;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.jalsaria.cosmetics.BaseScanActivity;

import java.util.EnumMap;
import java.util.Map;
import java.util.Vector;

/**
 * 扫码界面的消息处理: 开始预览后一帧一帧地交给后台线程用ZXing解码,
 * 解出结果就回调 BaseScanActivity.handleDecodeResult, 解不出就取下一帧.
 */
public final class CaptureHandler extends Handler {

	private static final int MSG_DECODE = 1;
	private static final int MSG_DECODE_SUCCEEDED = 2;
	private static final int MSG_DECODE_FAILED = 3;

	private final BaseScanActivity activity;
	private final MultiFormatReader reader;
	private final HandlerThread decodeThread;
	private final Handler decodeHandler;
	private boolean running;

	public CaptureHandler(BaseScanActivity activity, Vector<BarcodeFormat> decodeFormats, String characterSet) {
		super(Looper.getMainLooper());
		this.activity = activity;

		Map<DecodeHintType, Object> hints = new EnumMap<DecodeHintType, Object>(DecodeHintType.class);
		if (decodeFormats == null || decodeFormats.isEmpty()) {
			// 没指定时, 扫商品条码和二维码
			decodeFormats = new Vector<BarcodeFormat>();
			decodeFormats.add(BarcodeFormat.EAN_13);
			decodeFormats.add(BarcodeFormat.EAN_8);
			decodeFormats.add(BarcodeFormat.UPC_A);
			decodeFormats.add(BarcodeFormat.UPC_E);
			decodeFormats.add(BarcodeFormat.CODE_128);
			decodeFormats.add(BarcodeFormat.CODE_39);
			decodeFormats.add(BarcodeFormat.QR_CODE);
		}
		hints.put(DecodeHintType.POSSIBLE_FORMATS, decodeFormats);
		if (characterSet != null) {
			hints.put(DecodeHintType.CHARACTER_SET, characterSet);
		}
		reader = new MultiFormatReader();
		reader.setHints(hints);

		decodeThread = new HandlerThread("barcode-decode");
		decodeThread.start();
		// decodeHandler runs on decodeThread, so decode and the ZXing work stay off the main
		// thread.
		decodeHandler = new Handler(decodeThread.getLooper()) {
			@Override
			public void handleMessage(Message msg) {
				if (msg.what == MSG_DECODE) {
					decode((byte[]) msg.obj, msg.arg1, msg.arg2);
				}
			}
		};

		// running must be true before requestNextFrame, which does nothing otherwise.
		running = true;
		CameraManager.get().startPreview();
		requestNextFrame();
	}

	private void requestNextFrame() {
		if (running) {
			CameraManager.get().requestPreviewFrame(decodeHandler, MSG_DECODE);
			// The viewfinder is redrawn with each requested frame when the activity has one.
			if (activity.getViewfinderView() != null) {
				activity.getViewfinderView().drawViewfinder();
			}
		}
	}

	/** 在解码线程里执行 */
	private void decode(byte[] data, int width, int height) {
		Result result = null;
		try {
			PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, width, height, 0, 0,
					width, height, false);
			// The whole frame is the crop area with no horizontal flip, and HybridBinarizer turns
			// its luminance into the bitmap the reader scans.
			result = reader.decodeWithState(new BinaryBitmap(new HybridBinarizer(source)));
		} catch (ReaderException e) {
			// 这一帧没有条码
		} catch (IllegalArgumentException e) {
			// 数据和宽高对不上
		} finally {
			// reset runs after every attempt, success or not, so reader state from one frame does
			// not carry into the next.
			reader.reset();
		}
		if (result != null) {
			// obtainMessage on this handler routes both outcomes to handleMessage on the main
			// thread.
			obtainMessage(MSG_DECODE_SUCCEEDED, result).sendToTarget();
		} else {
			obtainMessage(MSG_DECODE_FAILED).sendToTarget();
		}
	}

	@Override
	public void handleMessage(Message msg) {
		// Messages from a decode that finishes after quit or after a result are ignored.
		if (!running) {
			return;
		}
		switch (msg.what) {
		case MSG_DECODE_SUCCEEDED:
			// running is cleared before the callback so no further frame is requested; the second
			// argument to handleDecodeResult is always null here.
			running = false;
			activity.handleDecodeResult((Result) msg.obj, null);
			break;
		case MSG_DECODE_FAILED:
			requestNextFrame();
			break;
		default:
			break;
		}
	}

	/** 停止预览和解码线程 */
	public void quit() {
		running = false;
		CameraManager.get().stopPreview();
		// Quitting ends the decode looper and discards frames still queued on it, and removing the
		// pending result messages keeps them from reaching the activity.
		decodeThread.quit();
		removeMessages(MSG_DECODE_SUCCEEDED);
		removeMessages(MSG_DECODE_FAILED);
	}
}
