/*
 * Contract for barcode-scanning screens: they supply the viewfinder, the message handler, a
 * decode-result callback and a way to restart scanning.
 */
package com.jalsaria.cosmetics;

import android.graphics.Bitmap;
import android.os.Handler;

import com.google.zxing.Result;
import com.jalsaria.cosmetics.scanbar.ViewfinderView;

public abstract class BaseScanActivity extends BaseFragmentActivity {

	public abstract ViewfinderView getViewfinderView();

	public abstract Handler getHandler();

	public abstract void handleDecodeResult(Result rawResult, Bitmap barcode);

	public abstract void restartScan();
}
