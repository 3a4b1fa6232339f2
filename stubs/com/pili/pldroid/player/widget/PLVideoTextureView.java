// Stand-in for the closed PLDroidPlayer SDK: the video view; it plays through a PLMediaPlayer stand-in and draws nothing.
package com.pili.pldroid.player.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.pili.pldroid.player.AVOptions;
import com.pili.pldroid.player.PLMediaPlayer;

/**
 * setVideoPath opens the source and, once it is prepared, plays it.
 */
public class PLVideoTextureView extends FrameLayout {

	public static final int ASPECT_RATIO_ORIGIN = 0;
	public static final int ASPECT_RATIO_FIT_PARENT = 1;
	public static final int ASPECT_RATIO_PAVED_PARENT = 2;

	private final PLMediaPlayer mPlayer;
	private PLMediaPlayer.OnPreparedListener mOnPreparedListener;
	private int mAspectRatio = ASPECT_RATIO_FIT_PARENT;
	private AVOptions mOptions;

	public PLVideoTextureView(Context context) {
		this(context, null);
	}

	public PLVideoTextureView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mPlayer = new PLMediaPlayer(context);
		mPlayer.setOnPreparedListener(new PLMediaPlayer.OnPreparedListener() {
			@Override
			public void onPrepared(PLMediaPlayer player) {
				if (mOnPreparedListener != null) {
					mOnPreparedListener.onPrepared(player);
				}
				player.start();
			}
		});
	}

	/**
	 * The ratio is only stored here and nothing is drawn, whereas the SDK view scales the video
	 * picture to fit it.
	 */
	public void setDisplayAspectRatio(int ratio) {
		mAspectRatio = ratio;
	}

	/**
	 * The options are only stored and never reach the player, unlike the SDK, which applies them
	 * when it opens the source.
	 */
	public void setAVOptions(AVOptions options) {
		mOptions = options;
	}

	public void setOnPreparedListener(PLMediaPlayer.OnPreparedListener listener) {
		mOnPreparedListener = listener;
	}

	public void setOnCompletionListener(PLMediaPlayer.OnCompletionListener listener) {
		mPlayer.setOnCompletionListener(listener);
	}

	public void setOnErrorListener(PLMediaPlayer.OnErrorListener listener) {
		mPlayer.setOnErrorListener(listener);
	}

	public void setOnInfoListener(PLMediaPlayer.OnInfoListener listener) {
		mPlayer.setOnInfoListener(listener);
	}

	public void setVideoPath(String path) {
		mPlayer.setDataSource(path);
		mPlayer.prepareAsync();
	}

	public void start() {
		mPlayer.start();
	}

	public void pause() {
		mPlayer.pause();
	}

	public void stopPlayback() {
		mPlayer.stop();
	}

	public boolean isPlaying() {
		return mPlayer.isPlaying();
	}

	public long getCurrentPosition() {
		return mPlayer.getCurrentPosition();
	}

	public long getDuration() {
		return mPlayer.getDuration();
	}

	public void seekTo(long msec) {
		mPlayer.seekTo(msec);
	}
}
