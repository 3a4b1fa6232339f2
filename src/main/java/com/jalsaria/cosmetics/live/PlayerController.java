/*
 * Connects the page's videoView to PLMediaPlayer listeners and keeps the loading layer, seek bar,
 * time labels and play button in step with player events. liveType 1 is handled as playback with a
 * seek bar and total time, and liveType 2 as a stream that resume restarts. setUrl clears both
 * flags before loading a new path, onPrepared sets ready, the end of a playback sets reloading,
 * and onError clears ready. Progress timers and chat seeking are handed to the activity.
 */
package com.jalsaria.cosmetics.live;

import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import com.jalsaria.cosmetics.R;
import com.pili.pldroid.player.AVOptions;
import com.pili.pldroid.player.PLMediaPlayer;

/**
 * 直播间的播放器: 直播流或回放地址交给 videoView, 按播放器的回调更新加载层、进度条和播放按钮.
 * ready 在准备好后为真; reloading 在回放播完后为真(再点播放从头重播).
 */
public class PlayerController implements PLMediaPlayer.OnPreparedListener, PLMediaPlayer.OnCompletionListener,
		PLMediaPlayer.OnErrorListener, PLMediaPlayer.OnInfoListener {

	public boolean ready;
	public boolean reloading;

	private final LivePhonePlayActivity activity;

	public PlayerController(LivePhonePlayActivity activity) {
		this.activity = activity;
		AVOptions options = new AVOptions();
		options.setInteger("mediacodec", 0);
		activity.videoView.setAVOptions(options);
		activity.videoView.setOnPreparedListener(this);
		activity.videoView.setOnCompletionListener(this);
		activity.videoView.setOnErrorListener(this);
		activity.videoView.setOnInfoListener(this);
	}

	/** 回放: 拖动进度条跳播, 往回拖时清掉已显示的聊天记录 */
	public void init() {
		activity.seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				// Only a user drag updates the current-time label here.
				if (fromUser) {
					updateTime(activity.currentTimeText, progress);
				}
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
				// Progress updates stop while the user drags so the timer does not move the thumb
				// under the finger.
				activity.stopProgressUpdates();
			}

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
				// Before prepare or after playback ends, a drag only moves the thumb. No seek
				// happens, and updates stay stopped.
				if (!ready || reloading) {
					return;
				}
				long position = seekBar.getProgress();
				// The target is compared before seeking. For example, with the current position at
				// 90000 ms and a drop at 30000, back is true.
				boolean back = position < activity.videoView.getCurrentPosition();
				activity.videoView.seekTo(position);
				activity.seekTo(position, back);
				// Updates restart only if playback is running. A paused player stays paused with
				// updates off.
				if (activity.videoView.isPlaying()) {
					activity.startProgressUpdates();
				}
			}
		});
	}

	/** 换一个地址重新加载 */
	public void setUrl(String url) {
		ready = false;
		reloading = false;
		activity.loadingLayout.setVisibility(View.VISIBLE);
		activity.loadingImage.setVisibility(View.VISIBLE);
		activity.tipText.setText(activity.resources.getString(R.string.pull_to_refresh_refreshing_label_loading));
		activity.videoView.setVideoPath(url);
	}

	public void resume() {
		// Only a prepared live stream is restarted. Playback waits for the user, and a finished
		// playback waits for a replay.
		if (ready && !reloading && activity.liveType == 2 && !activity.videoView.isPlaying()) {
			activity.videoView.start();
		}
	}

	public void pause() {
		if (activity.videoView.isPlaying()) {
			activity.videoView.pause();
		}
	}

	/** 毫秒写成 分:秒 */
	public void updateTime(TextView textView, long timeMs) {
		long seconds = timeMs / 1000;
		// 125000 ms becomes 125 s and shows "02:05". Minutes do not wrap at an hour, so 3723000 ms
		// shows "62:03".
		textView.setText(String.format("%02d:%02d", seconds / 60, seconds % 60));
	}

	@Override
	public void onPrepared(PLMediaPlayer player) {
		ready = true;
		// While the leave state is shown, the loading layer and cover stay visible.
		if (!activity.leaveShown) {
			activity.loadingLayout.setVisibility(View.GONE);
			activity.liveImage.setVisibility(View.GONE);
		}
		if (activity.liveType == 1) {
			long duration = player.getDuration();
			// The seek bar is counted in milliseconds, so its progress can be passed straight to
			// seekTo.
			activity.seekBar.setMax((int) duration);
			updateTime(activity.totalTimeText, duration);
			activity.playPauseButton.setBackgroundResource(R.drawable.icon_zb_play);
			activity.startProgressUpdates();
		}
	}

	@Override
	public void onCompletion(PLMediaPlayer player) {
		if (activity.liveType == 1) {
			reloading = true;
			activity.stopProgressUpdates();
			// The bar is pinned to the end and the button shows the stopped icon.
			activity.seekBar.setProgress(activity.seekBar.getMax());
			activity.playPauseButton.setBackgroundResource(R.drawable.icon_zb_stop);
		} else {
			// For a live stream, the end of the stream is shown as the host's leave state.
			activity.showLeaveState();
		}
	}

	@Override
	public boolean onError(PLMediaPlayer player, int errorCode) {
		ready = false;
		activity.stopProgressUpdates();
		activity.showTip(activity.resources.getString(R.string.vedio_cant_play));
		// Returning true marks the error as handled.
		return true;
	}

	@Override
	public boolean onInfo(PLMediaPlayer player, int what, int extra) {
		// 701/702 为缓冲开始/结束
		if (what == 701) {
			activity.loadingLayout.setVisibility(View.VISIBLE);
		} else if (what == 702 && !activity.leaveShown) {
			activity.loadingLayout.setVisibility(View.GONE);
		}
		return true;
	}
}
