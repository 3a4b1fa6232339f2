/*
 * Wraps the GotyeLiveNative library so an app can load a live stream, play, pause, stop and mute
 * it, and show video on a GotyeLiveDisplay. GotyeLiveInit must run first: it loads the library and
 * initialises the native player, and mute and unmute return -1 until it has. Loading a source,
 * play, pause and stop each run their native call on an AsyncTask worker thread. Each reports its
 * outcome to the listener in onPostExecute on the main thread. The native player is released when
 * the object is finalized.
 */
package com.mivedex.gotye.livelibrary;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.view.Surface;

import java.util.Map;

public class GotyeLivePlayerSDK {

	public static final int NO_VIDEO = 0;
	public static final int MUTE_ENABLE = 1;
	public static final int MUTE_DISABLE = 0;

	public static final int NO_STREAM = -2;
	public static final int UNKNOWN_STREAM = -1;

	private int mNativePlayer;
	private long mCurrentTimeUs;
	private long mVideoDurationUs;

	private String JniPath;

	private GotyeLiveSDKListener mGotyeLiveListener = null;
	private final RenderedFrame mRenderedFrame = new RenderedFrame();
	private Handler mHandler;

	private final Context activity;
	private boolean mInitFlag = false;
	/**
	 * Passed to the native init; MUTE_ENABLE unless the one-argument GotyeLiveInit overrides it.
	 */
	private int mVideoFlag;

	public GotyeLivePlayerSDK(Context activity) {
		super();
		this.activity = activity;
		this.mVideoFlag = MUTE_ENABLE;
		this.mInitFlag = false;
		mHandler = new Handler(Looper.getMainLooper());
	}

	public void GotyeLiveInit() {
		Init();
		mInitFlag = true;
	}
	
	public void GotyeLiveInit(int videoFlag) {
		this.mVideoFlag = videoFlag;
		Init();
		mInitFlag = true;
	}

	public int mute() {
		if (!mInitFlag)
			return -1;
		return muteGotyeLiveNative(MUTE_ENABLE);
	}

	public int unmute() {
		if (!mInitFlag)
			return -1;
		return muteGotyeLiveNative(MUTE_DISABLE);
	}

	private void Init() {
		System.loadLibrary("GotyeLiveNative");
		// A non-zero code aborts with a RuntimeException, so mInitFlag stays false when
		// initialisation fails.
		int err = initGotyeLiveNative(mVideoFlag);
		if (err != 0){
			throw new RuntimeException(String.format("Could not initialize player: %d", err));
		}
	}

	static class RenderedFrame {
		public Bitmap bitmap;
		public int width, height;
	}

	@Override
	protected void finalize() throws Throwable {
		// Runs when the garbage collector finalizes the object, at no set time and not on the main
		// thread.
		releaseGotyeLiveNative();
		super.finalize();
	}

	public void setSurfaceView(GotyeLiveDisplay display) {
		// Hands this player to the display, which attaches its surface once created; a
		// GotyeLiveSurfaceView accepts only one player.
		display.setLivePlayer(this);

	}
	
	public void stop(){
		new StopTask(this).execute();
	}
	
	public void pause() {
		new PauseTask(this).execute();
	}
	
	private void GotyeLiveExceptionStop()
	{
		if (mGotyeLiveListener != null) {
			mGotyeLiveListener.onGotyeLiveInterruptDone();
		}
	}
	
	public void play() {
		new ResumeTask(this).execute();
	}
	
	private Bitmap prepareFrame(int width, int height) {
		Bitmap bitmap = Bitmap.createBitmap(width, height,
				Bitmap.Config.ARGB_8888);

		mRenderedFrame.height = height;
		mRenderedFrame.width = width;

		return bitmap;
	}
	
	private AudioTrack prepareAudioTrack(int sampleRateInHz,
			int numberOfChannels) {
		int channelConfig = 0;

		while (true) {
			// Counts other than 1 and 2 are played as stereo.
			if (numberOfChannels == 1) {
				channelConfig = AudioFormat.CHANNEL_OUT_MONO;
			} else if (numberOfChannels == 2) {
				channelConfig = AudioFormat.CHANNEL_OUT_STEREO;
			} else {
				channelConfig = AudioFormat.CHANNEL_OUT_STEREO;
			}

			try {
				int minBufferSize = AudioTrack.getMinBufferSize(sampleRateInHz,
						channelConfig, AudioFormat.ENCODING_PCM_16BIT);

				AudioTrack track = new AudioTrack(AudioManager.STREAM_MUSIC,
						sampleRateInHz, channelConfig,
						AudioFormat.ENCODING_PCM_16BIT, 2 * minBufferSize,
						AudioTrack.MODE_STREAM);
				return track;
			} catch (IllegalArgumentException e) {
				// fall back to fewer channels and retry
				if (numberOfChannels > 2) {
					// Trace for 6 channels: the first try already uses stereo, a failure sets 2
					// and retries stereo, a second failure sets 1 and retries mono, and a third
					// failure rethrows.
					numberOfChannels = 2;
				} else if (numberOfChannels > 1) {
					numberOfChannels = 1;
				} else {
					throw e;
				}
			}
		}
	}
	
	public void setDataSource(final String url) {
		// Passes null headers and -1, the value of UNKNOWN_STREAM, for both streams.
		setDataSource(url, null, -1, -1);
	}
	
	public void setDataSource(final String url,
			final Map<String, String> headers, int videoStream, int audioStream) {
		// Returns at once; the listener's onGotyeLiveDataSourceLoaded reports the result later.
		new SetDataSourceTask(this).execute(url, headers, videoStream, audioStream);
	}

	public native void attachGotyeLiveSurface(Surface surface);
	public native void stopGotyeLiveRenderFrame();
	private native int initGotyeLiveNative(int videoFlag);
	private native void releaseGotyeLiveNative();
	private native void stopGotyeLiveNative() ;
	private native void pauseGotyeLiveNative() throws GotyeNotLivePlayingException;
	private native void resumeGotyeLiveNative() throws GotyeNotLivePlayingException;
	private native int muteGotyeLiveNative(int muteable);
	private native int setGotyeLiveDataNative(final String url,
			final Map<String, String> headers, int videoStream, int audioStream);

	public GotyeLiveSDKListener getGotyeLiveListener() {
		return mGotyeLiveListener;
	}

	public void setListener(GotyeLiveSDKListener mGotyeLiveListener) {
		this.mGotyeLiveListener = mGotyeLiveListener;
	}

	public void cleanListener() {
		this.mGotyeLiveListener = null;
	}
	private static class SetDataSourceTask extends AsyncTask<Object, Void, SetDataSourceTaskResult> {
		private final GotyeLivePlayerSDK player;

		public SetDataSourceTask(GotyeLivePlayerSDK player) {
			this.player = player;
		}

		@Override
		protected SetDataSourceTaskResult doInBackground(Object... params) {
			String path = (String)params[0];
			@SuppressWarnings("unchecked")
			Map<String, String> headers = (Map<String, String>)params[1];
			Integer videoStream = (Integer)params[2];
			Integer audioStream = (Integer)params[3];

			int err = player.setGotyeLiveDataNative(path, headers,(videoStream == null) ? UNKNOWN_STREAM : videoStream,(audioStream == null) ? UNKNOWN_STREAM : audioStream);
			SetDataSourceTaskResult result = new SetDataSourceTaskResult();
			// Any negative code becomes a GotyeLiveError; zero or a positive code reaches the
			// listener as a null error, meaning success.
			if (err < 0) result.error = new GotyeLiveError(err);
			else result.error = null;
			return result;
		}

		@Override
		protected void onPostExecute(SetDataSourceTaskResult result) {
			// The listener is read when the task finishes, not when it starts, so calling
			// cleanListener before then suppresses the callback.
			if (this.player.mGotyeLiveListener != null) {
				this.player.mGotyeLiveListener.onGotyeLiveDataSourceLoaded(result.error);
			}
		}
	}
	
	private static class SetDataSourceTaskResult {
		GotyeLiveError error;
	}
	
	private static class PauseTask extends AsyncTask<Void,Void,GotyeNotLivePlayingException>
	{
		private final GotyeLivePlayerSDK player;
		
		public PauseTask(GotyeLivePlayerSDK player){
			this.player = player;
		}
		
		@Override
		protected GotyeNotLivePlayingException doInBackground(Void... params) {
			try {
				player.pauseGotyeLiveNative();
				return null;
			} catch (GotyeNotLivePlayingException e) {
				// The exception is returned rather than thrown so onPostExecute can pass it to the
				// listener on the main thread; null means the pause succeeded.
				return e;
			}			
		}
		
		@Override
		protected void onPostExecute(GotyeNotLivePlayingException result) {
			if (this.player.mGotyeLiveListener != null) {
				this.player.mGotyeLiveListener.onGotyeLivePause(result);
			}
		}
	}
		
	private static class ResumeTask extends AsyncTask<Void,Void,GotyeNotLivePlayingException>
	{
		private final GotyeLivePlayerSDK player;
		
		public ResumeTask(GotyeLivePlayerSDK player){
			this.player = player;
		}
		
		@Override
		protected GotyeNotLivePlayingException doInBackground(Void... params) {
			try {
				player.resumeGotyeLiveNative();
				return null;
			} catch (GotyeNotLivePlayingException e) {
				// As in PauseTask, a null result tells onGotyeLivePlay that resuming worked.
				return e;
			}			
		}
		@Override
		protected void onPostExecute(GotyeNotLivePlayingException result) {
			if (this.player.mGotyeLiveListener != null) {
				this.player.mGotyeLiveListener.onGotyeLivePlay(result);
			}
		}
	}
	

	
	private static class StopTask extends AsyncTask<Void,Void,Void> {
		private final GotyeLivePlayerSDK player;
		public StopTask(GotyeLivePlayerSDK player){
			this.player = player;
		}

		@Override
		protected Void doInBackground(Void... params) {
			// stopGotyeLiveNative declares no checked exception, so onGotyeLiveStop receives no
			// error argument.
			this.player.stopGotyeLiveNative();
			return null;
		}
		
		@Override
		protected void onPostExecute(Void result) {
			if (this.player.mGotyeLiveListener != null) {
				this.player.mGotyeLiveListener.onGotyeLiveStop();
			}
		}		
	}
}
