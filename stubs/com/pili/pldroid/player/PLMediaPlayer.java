// Stand-in for the closed PLDroidPlayer SDK: a player that reports prepared/playing/completed on a playback clock and decodes nothing.
package com.pili.pldroid.player;

import android.content.Context;
import android.media.MediaMetadataRetriever;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import java.util.HashMap;

/**
 * setDataSource + prepareAsync lead to onPrepared; start() plays (onInfo MEDIA_INFO_VIDEO_RENDERING_START),
 * the position (milliseconds) runs with the clock until pause, and onCompletion follows when it
 * reaches the duration. The duration is what the platform's MediaMetadataRetriever reports for
 * the path; when it reports nothing it is 0 and playback runs on, as for a live stream. An
 * empty path gives onError(ERROR_CODE_INVALID_URI). Callbacks come on the main thread.
 */
public class PLMediaPlayer {

	public interface OnPreparedListener {
		void onPrepared(PLMediaPlayer player);
	}

	public interface OnCompletionListener {
		void onCompletion(PLMediaPlayer player);
	}

	public interface OnErrorListener {
		boolean onError(PLMediaPlayer player, int errorCode);
	}

	public interface OnInfoListener {
		boolean onInfo(PLMediaPlayer player, int what, int extra);
	}

	public static final int MEDIA_INFO_VIDEO_RENDERING_START = 3;
	public static final int ERROR_CODE_INVALID_URI = -2;

	private final Handler mHandler = new Handler(Looper.getMainLooper());
	private OnPreparedListener mOnPreparedListener;
	private OnCompletionListener mOnCompletionListener;
	private OnErrorListener mOnErrorListener;
	private OnInfoListener mOnInfoListener;

	private String mPath;
	private boolean mPrepared;
	private boolean mPlaying;
	private long mDurationMs;
	private long mPositionMs;
	private long mAnchorUptime;

	private final Runnable mCompletion = new Runnable() {
		@Override
		public void run() {
			mPositionMs = mDurationMs;
			mPlaying = false;
			if (mOnCompletionListener != null) {
				mOnCompletionListener.onCompletion(PLMediaPlayer.this);
			}
		}
	};

	public PLMediaPlayer(Context context) {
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

	public void setDataSource(String path) {
		stop();
		mPath = path;
	}

	public void prepareAsync() {
		final String path = mPath;
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				if (path == null || path.length() == 0) {
					if (mOnErrorListener != null) {
						mOnErrorListener.onError(PLMediaPlayer.this, ERROR_CODE_INVALID_URI);
					}
					return;
				}
				mDurationMs = readDurationMs(path);
				mPrepared = true;
				if (mOnPreparedListener != null) {
					mOnPreparedListener.onPrepared(PLMediaPlayer.this);
				}
			}
		});
	}

	public void start() {
		if (!mPrepared || mPlaying) {
			return;
		}
		if (mDurationMs > 0 && mPositionMs >= mDurationMs) {
			mPositionMs = 0;
		}
		mPlaying = true;
		mAnchorUptime = SystemClock.uptimeMillis();
		scheduleCompletion();
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				if (mPlaying && mOnInfoListener != null) {
					mOnInfoListener.onInfo(PLMediaPlayer.this, MEDIA_INFO_VIDEO_RENDERING_START, 0);
				}
			}
		});
	}

	public void pause() {
		if (mPlaying) {
			mPositionMs = getCurrentPosition();
			mPlaying = false;
			mHandler.removeCallbacks(mCompletion);
		}
	}

	/** Stops and forgets the source; a new one must be set and prepared to play again. */
	public void stop() {
		mHandler.removeCallbacksAndMessages(null);
		mPrepared = false;
		mPlaying = false;
		mPositionMs = 0;
		mDurationMs = 0;
	}

	public boolean isPlaying() {
		return mPlaying;
	}

	public long getCurrentPosition() {
		if (!mPlaying) {
			return mPositionMs;
		}
		long position = mPositionMs + SystemClock.uptimeMillis() - mAnchorUptime;
		return mDurationMs > 0 ? Math.min(position, mDurationMs) : position;
	}

	public long getDuration() {
		return mDurationMs;
	}

	public void seekTo(long msec) {
		if (!mPrepared) {
			return;
		}
		long target = Math.max(0, msec);
		mPositionMs = mDurationMs > 0 ? Math.min(target, mDurationMs) : target;
		mAnchorUptime = SystemClock.uptimeMillis();
		if (mPlaying) {
			scheduleCompletion();
		}
	}

	private void scheduleCompletion() {
		mHandler.removeCallbacks(mCompletion);
		if (mDurationMs > 0) {
			mHandler.postDelayed(mCompletion, Math.max(0, mDurationMs - getCurrentPosition()));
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
