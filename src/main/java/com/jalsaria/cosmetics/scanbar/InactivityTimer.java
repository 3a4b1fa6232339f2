/*
 * Finishes the given activity after five minutes pass with no call to onActivity. The constructor
 * starts the countdown, each onActivity restarts it, and shutdown cancels it without restarting,
 * so no finish task stays pending.
 */
package com.jalsaria.cosmetics.scanbar;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

/**
 * 扫码界面长时间没有操作时结束页面, 省电
 */
public final class InactivityTimer {

	/** 5分钟 */
	private static final long INACTIVITY_DELAY_MS = 5 * 60 * 1000L;

	private final Activity activity;
	private final Handler handler = new Handler(Looper.getMainLooper());
	private final Runnable finishTask = new Runnable() {
		@Override
		public void run() {
			if (!activity.isFinishing()) {
				activity.finish();
			}
		}
	};

	public InactivityTimer(Activity activity) {
		this.activity = activity;
		onActivity();
	}

	/** 有操作时调用, 重新计时 */
	public void onActivity() {
		// Removing first keeps at most one pending finish task, so repeated calls push the
		// deadline back instead of stacking tasks.
		handler.removeCallbacks(finishTask);
		handler.postDelayed(finishTask, INACTIVITY_DELAY_MS);
	}

	public void shutdown() {
		handler.removeCallbacks(finishTask);
	}
}
