// Stand-in for the closed Baidu cyberplayer SDK: reports prepared/playing/completed on a playback clock, draws nothing.
package com.baidu.cyberplayer.core;

import android.content.Context;
import android.media.MediaMetadataRetriever;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;

import java.util.HashMap;

/**
 * No video is decoded. start() prepares the source (onPrepared) and then plays: the position
 * (in seconds, as this SDK counts) runs with the clock until pause, and onCompletion follows
 * when it reaches the duration. The duration is what the platform's MediaMetadataRetriever
 * reports for the path; when it reports nothing the duration is 0 and playback runs on, as for a
 * live stream. Callbacks come on the main thread.
 */
public class BVideoView extends View {

	public interface OnPreparedListener {
		void onPrepared();
	}

	public interface OnCompletionListener {
		void onCompletion();
	}

	public interface OnErrorListener {
		boolean onError(int what, int extra);
	}

	public interface OnInfoListener {
		boolean onInfo(int what, int extra);
	}

	public interface OnPlayingBufferCacheListener {
		void onPlayingBufferCache(int percent);
	}

	public static final int MEDIA_ERROR_UNKNOWN = 1;
	public static final int MEDIA_ERROR_INVALID_INPUT = 302;

	private static String sAccessKey;

	private final Handler mHandler = new Handler(Looper.getMainLooper());
	private OnPreparedListener mOnPreparedListener;
	private OnCompletionListener mOnCompletionListener;
	private OnErrorListener mOnErrorListener;
	private OnInfoListener mOnInfoListener;
	private OnPlayingBufferCacheListener mOnPlayingBufferCacheListener;

	private String mPath;
	private boolean mPreparing;
	private boolean mPrepared;
	private boolean mPlaying;
	private long mDurationMs;
	private long mPositionMs;
	private long mAnchorUptime;
	private boolean mShowCacheInfo;
	private int mDecodeMode;
	private int mScalingMode;

	private final Runnable mCompletion = new Runnable() {
		@Override
		public void run() {
			mPositionMs = mDurationMs;
			mPlaying = false;
			if (mOnCompletionListener != null) {
				mOnCompletionListener.onCompletion();
			}
		}
	};

	public BVideoView(Context context) {
		super(context);
	}

	public BVideoView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public BVideoView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/** The developer access key of the SDK; kept, checked by nothing here. */
	public static void setAK(String accessKey) {
		sAccessKey = accessKey;
	}

	public void setOnPreparedListener(OnPreparedListener listener) {
		mOnPreparedListener = listener;
	}

	public void setOnCompletionListener(OnCompletionListener listener) {
		mOnCompletionListener = listener;
	}

	public void setOnErrorListener(OnErrorListener listener) {
		mOnErrorListener = listener;
	}

	public void setOnInfoListener(OnInfoListener listener) {
		mOnInfoListener = listener;
	}

	public void setOnPlayingBufferCacheListener(OnPlayingBufferCacheListener listener) {
		mOnPlayingBufferCacheListener = listener;
	}

	public void showCacheInfo(boolean show) {
		mShowCacheInfo = show;
	}

	public void setDecodeMode(int mode) {
		mDecodeMode = mode;
	}

	public void setVideoScalingMode(int mode) {
		mScalingMode = mode;
	}

	public void setVideoPath(String path) {
		stopPlayback();
		mPath = path;
	}

	public void start() {
		if (mPrepared) {
			if (!mPlaying) {
				mPlaying = true;
				mAnchorUptime = SystemClock.uptimeMillis();
				scheduleCompletion();
			}
			return;
		}
		if (mPreparing) {
			return;
		}
		if (mPath == null || mPath.length() == 0) {
			mHandler.post(new Runnable() {
				@Override
				public void run() {
					if (mOnErrorListener != null) {
						mOnErrorListener.onError(MEDIA_ERROR_INVALID_INPUT, 0);
					}
				}
			});
			return;
		}
		mPreparing = true;
		final String path = mPath;
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				if (!mPreparing) {
					return;
				}
				mPreparing = false;
				mPrepared = true;
				mDurationMs = readDurationMs(path);
				if (mOnPlayingBufferCacheListener != null && mShowCacheInfo) {
					mOnPlayingBufferCacheListener.onPlayingBufferCache(100);
				}
				if (mOnPreparedListener != null) {
					mOnPreparedListener.onPrepared();
				}
				mPlaying = true;
				mAnchorUptime = SystemClock.uptimeMillis();
				scheduleCompletion();
			}
		});
	}

	public void pause() {
		if (mPlaying) {
			mPositionMs = currentMs();
			mPlaying = false;
			mHandler.removeCallbacks(mCompletion);
		}
	}

	public void resume() {
		start();
	}

	public void stopPlayback() {
		mHandler.removeCallbacksAndMessages(null);
		mPreparing = false;
		mPrepared = false;
		mPlaying = false;
		mPositionMs = 0;
		mDurationMs = 0;
	}

	public boolean isPlaying() {
		return mPlaying;
	}

	/** Seconds played. */
	public int getCurrentPosition() {
		return (int) (currentMs() / 1000);
	}

	/** Length in seconds, 0 when unknown. */
	public int getDuration() {
		return (int) (mDurationMs / 1000);
	}

	/** Moves to the given second. */
	public void seekTo(double seconds) {
		if (!mPrepared) {
			return;
		}
		long target = Math.max(0, (long) (seconds * 1000));
		mPositionMs = mDurationMs > 0 ? Math.min(target, mDurationMs) : target;
		mAnchorUptime = SystemClock.uptimeMillis();
		if (mPlaying) {
			scheduleCompletion();
		}
	}

	private long currentMs() {
		if (!mPlaying) {
			return mPositionMs;
		}
		long position = mPositionMs + SystemClock.uptimeMillis() - mAnchorUptime;
		return mDurationMs > 0 ? Math.min(position, mDurationMs) : position;
	}

	private void scheduleCompletion() {
		mHandler.removeCallbacks(mCompletion);
		if (mDurationMs > 0) {
			mHandler.postDelayed(mCompletion, Math.max(0, mDurationMs - currentMs()));
		}
	}

	private static long readDurationMs(String path) {
		MediaMetadataRetriever retriever = new MediaMetadataRetriever();
		try {
			if (path.startsWith("http://") || path.startsWith("https://") || path.startsWith("rtmp://")) {
				retriever.setDataSource(path, new HashMap<String, String>());
			} else {
				retriever.setDataSource(path);
			}
			String duration = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
			return duration == null ? 0 : Long.parseLong(duration.trim());
		} catch (RuntimeException e) {
			return 0;
		} finally {
			try {
				retriever.release();
			} catch (Exception ignored) {
			}
		}
	}
}
