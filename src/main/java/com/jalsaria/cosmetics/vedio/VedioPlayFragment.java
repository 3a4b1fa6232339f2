/*
 * Plays one course video in a fragment that also listens to its controller bar, its play button
 * and the PLMediaPlayer callbacks. playVideo keeps the original URL, resolveSharpUrl rewrites the
 * file name for a quality level, and startPlayback loads the result at once on Wi-Fi or leaves it
 * waiting for the play button. onPrepared, onInfo, onCompletion and onError then switch the cover,
 * play button and loading bar. isStart, sharpType and playPath are shared between these paths. The
 * host must be a CosmeticPlayActivity: onAttach casts it, and it is called for the action bar, the
 * sharing flag and the course id.
 */
package com.jalsaria.cosmetics.vedio;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalsaria.cosmetics.MainIntentService;
import com.jalsaria.cosmetics.R;
import com.jalsaria.cosmetics.UIApplication;
import com.jalsaria.cosmetics.util.DensityUtil;
import com.jalsaria.cosmetics.util.Logger;
import com.jalsaria.cosmetics.common.NetworkUtils;
import com.jalsaria.cosmetics.util.ToastUtil;
import com.jalsaria.cosmetics.util.ViewFinder;
import com.jalsaria.cosmetics.fragment.BaseFragment;
import com.jalsaria.cosmetics.view.AspectLayout;
import com.jalsaria.cosmetics.view.VedioPlayContollerView;
import com.jalsaria.image.util.ImageLoader;
import com.jalsaria.image.util.ImageLoader2;
import com.pili.pldroid.player.AVOptions;
import com.pili.pldroid.player.PLMediaPlayer;
import com.pili.pldroid.player.widget.PLVideoTextureView;

import java.util.Timer;
import java.util.TimerTask;

public class VedioPlayFragment extends BaseFragment implements View.OnClickListener ,
		VedioPlayContollerView.PlayControlListener,PLMediaPlayer.OnCompletionListener,
		PLMediaPlayer.OnErrorListener,PLMediaPlayer.OnInfoListener,PLMediaPlayer.OnPreparedListener{
	/**
	 * Inflated once in onCreate and returned from every onCreateView, so the views and the player
	 * outlive a recreated fragment view.
	 */
	private View mView;
	private ImageView mPlayButton;
	private ImageView mCoverImageView;
	private ProgressBar loadingBar;
	private VedioPlayContollerView controllerView;

	private AspectLayout aspectLayout;
	private PLVideoTextureView videoView;

	/**
	 * Base auto-hide delay in milliseconds; toggleControls adds one more second to it.
	 */
	private int hideDelay = 3000;
	private String playPath,orignalPath;

	private CosmeticPlayActivity mVaActivity;
	/**
	 * networkType is read only once, in onCreate. sharpType 0 lets resolveSharpUrl choose by
	 * density and network; 2 forces the variants with the _hd suffix and 1 the ones without it.
	 */
	private int networkType,sharpType;
	private boolean playCompleted=false;

	private Timer hideTimer;
	private TimerTask hideTimerTask;

	private TextView tvWatchPeople;
	private String watchCountPeople;
	/**
	 * isStart turns true in onPrepared and false in onCompletion, and onPause pauses only while it
	 * is true.
	 */
	private boolean isLive,isStart=false;


	public static VedioPlayFragment newInstance(String Type) {
		VedioPlayFragment fragment = new VedioPlayFragment();
		Bundle bundle = new Bundle();
		bundle.putString("type", Type);
		fragment.setArguments(bundle);
		return fragment;
	}

	/**
	 * Set this before setWatchCount and adjustWatchCountMargin, because both read the flag.
	 */
	public void setLive(boolean isLive) {
		this.isLive = isLive;
	}

	/**
	 * Has no effect before onCreate has found the text view. An empty count hides the label, while
	 * a non-empty count is stored but shown only for live streams.
	 */
	public void setWatchCount(String count) {
		if (tvWatchPeople != null) {
			if (TextUtils.isEmpty(count)) {
				tvWatchPeople.setVisibility(View.GONE);
			} else {
				watchCountPeople = count;
				if (isLive) {
					tvWatchPeople.setVisibility(View.VISIBLE);
					tvWatchPeople.setText(watchCountPeople + resources.getString(R.string.order_people_watch));
				} else {
					tvWatchPeople.setVisibility(View.GONE);
				}
			}
		}
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// Any other host activity makes this cast throw a ClassCastException.
		mVaActivity = (CosmeticPlayActivity) activity;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Logger.i("VedioPlayFragment","--- onCreate ---");

		// Views are built here rather than in onCreateView, with no parent, so the same tree can
		// be attached again later.
		mView = LayoutInflater.from(mVaActivity).inflate( R.layout.vedio_fragment_play, null);
		aspectLayout = (AspectLayout) ViewFinder.find(mView,R.id.aspect_layout);
		videoView = (PLVideoTextureView) ViewFinder.find(mView,R.id.video_view);

		controllerView = (VedioPlayContollerView) ViewFinder.find(mView,R.id.vp_controller);//控制器
		mCoverImageView = (ImageView) ViewFinder.find(mView,R.id.media_iamge);
		mPlayButton = (ImageView) ViewFinder.find(mView,R.id.media_play);
		loadingBar = (ProgressBar) ViewFinder.find(mView,R.id.loading_bar);
		tvWatchPeople= (TextView)ViewFinder.find(mView,R.id.tutorial_time);

		// Passes a 35 dp offset, converted to pixels for this screen, to the aspect layout.
		aspectLayout.setOffset(0, DensityUtil.dip2px(mVaActivity,35.0F));


		// Options and listeners are set before any path is loaded, so the first prepare, info and
		// error events reach this fragment.
		AVOptions options = new AVOptions();
		options.setInteger("mediacodec", 0);
		videoView.setDisplayAspectRatio(2);
		videoView.setAVOptions(options);
		videoView.setOnErrorListener(this);
		videoView.setOnCompletionListener(this);
		videoView.setOnInfoListener(this);
		videoView.setOnPreparedListener(this);


		controllerView.setVedioPlayControllListener(this);
		mPlayButton.setOnClickListener(this);

		//获取网络状态
		networkType = NetworkUtils.getNetworkType(mVaActivity);

		setupAspectTouch();
	}


	@Override
	public View onCreateView(LayoutInflater mInflater, ViewGroup container, Bundle savedInstanceState) {
		Logger.i("VedioPlayFragment","--- onCreateView ---");
		ViewGroup parent = (ViewGroup)mView.getParent();
		if(null != parent){
			// The cached view can have only one parent, so it is removed from the old parent
			// before the view is returned again.
			parent.removeView(mView);
		}
		return mView;
	}



	private void setupAspectTouch(){
		aspectLayout.setOnTouchAspectListener(new AspectLayout.TouchAspectListener() {
			@Override
			public void onTouchAspect() {
				toggleControls();
			}
		});
	}


	/**
	 * Showing the controller starts a one-shot hide timer of hideDelay plus 1000 ms, which is 4000
	 * ms by default. Hiding it cancels the timer and hides the action bar straight away.
	 */
	public void toggleControls() {
		if (controllerView.getVisibility() == View.GONE) {
			controllerView.setVisibility(View.VISIBLE);
			mVaActivity.loadPhotoFromPath();
			adjustWatchCountMargin(true);

			// The old timer is cancelled before a new one is created, because a cancelled Timer
			// cannot be scheduled again and a stale task would hide the new controls early.
			cancelHideTimer();

			hideTimer = new Timer();
			hideTimerTask = new TimerTask() {
				@Override
				public void run() {
					// The TimerTask runs on the Timer's background thread, so its view changes are
					// posted to the UI thread.
					mVaActivity.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							controllerView.setVisibility(View.GONE);
							mVaActivity.hideActionBar();
							adjustWatchCountMargin(false);
						}
					});
				}
			};
			hideTimer.schedule(hideTimerTask, hideDelay + 1000 * 1);
		}else {
			cancelHideTimer();

			controllerView.setVisibility(View.GONE);
			mVaActivity.hideActionBar();
			adjustWatchCountMargin(false);
		}
	}


	/**
	 * Lifts the live watch-count label above the controller bar by using the bar height as its
	 * bottom margin, and drops the margin to 0 when the bar is hidden. Does nothing for non-live
	 * video.
	 */
	public void adjustWatchCountMargin(boolean hasControls) {

		if (!isLive || tvWatchPeople == null) {
			return;
		}
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) tvWatchPeople.getLayoutParams();
		int margin = resources.getDimensionPixelOffset(R.dimen.ctr_bar_height);
		params.bottomMargin = hasControls ? margin : 0;
		tvWatchPeople.setLayoutParams(params);
	}


	private void cancelHideTimer(){
		if (hideTimer != null)
			hideTimer.cancel();
		if (hideTimerTask != null)
			hideTimerTask.cancel();
	}

	@Override
	public void onPause() {
		super.onPause();
		// Pauses only once a video has been prepared and the controller is not stopped.
		// togglePlayback and onPrepared also call this method directly to pause.
		if(!controllerView.isStopped()&&isStart){
			controllerView.showPaused();
			if (videoView.isPlaying()) {
				videoView.pause();
			}
			mCoverImageView.setVisibility(View.VISIBLE);
			mPlayButton.setVisibility(View.VISIBLE);
		}
	}



	@Override
	public void onDestroy() {
		controllerView.reset();
		videoView.stopPlayback();
		// Cancelling the hide timer here keeps a pending task from touching the views of a
		// destroyed fragment.
		cancelHideTimer();
		ImageLoader.getInstance().getLoader().clear(mCoverImageView);
		ImageLoader2.release(mPlayButton);
		super.onDestroy();
	}


	/**
	 * Adds a suffix to the file name and keeps the directory and extension: "dir/clip.mp4" with
	 * sharpType 1 on a density of 320 or more becomes "dir/clip_m_big.mp4". It also tells the
	 * controller which level was chosen. An empty URL shows a toast and returns null.
	 */
	private String resolveSharpUrl(String originalUrl) {
		String url=null;
		if (!TextUtils.isEmpty(originalUrl)) {
			int p = originalUrl.lastIndexOf(".");
			// A dot before the last slash, as in "a.b/clip", is not an extension, so p moves to
			// the end and the kept suffix is empty. With sharpType 1 on a low-density screen,
			// "a.b/clip" becomes "a.b/clip_m_small".
			if (p <= originalUrl.lastIndexOf("/")) p = originalUrl.length();
			String urlStr = originalUrl.substring(originalUrl.lastIndexOf("/") + 1, p);
			String newUrlStr=null;
			Logger.i("VedioPlayFragment", "= Vedio original = " + urlStr);
			if (sharpType==2){
				newUrlStr = (UIApplication.screenDensity>= 320 ? urlStr + "_m_big_hd": urlStr + "_m_small_hd");
				controllerView.setSharpType(2);
			}else if (sharpType==1){
				newUrlStr = (UIApplication.screenDensity>= 320 ? urlStr + "_m_big": urlStr + "_m_small");
				controllerView.setSharpType(1);
			}else {
				// With no level chosen, Wi-Fi gets the _hd variant (level 2) and other networks
				// get the plain one (level 1), in the big or small size according to density.
				if (UIApplication.screenDensity>= 320){
					if (networkType == NetworkUtils.TYPE_WIFI) {
						newUrlStr = urlStr + "_m_big_hd";
						controllerView.setSharpType(2);
					} else {
						newUrlStr = urlStr + "_m_big";
						controllerView.setSharpType(1);
					}
				}else {
					if (networkType == NetworkUtils.TYPE_WIFI) {
						newUrlStr = urlStr + "_m_small_hd";
						controllerView.setSharpType(2);
					} else {
						newUrlStr = urlStr + "_m_small";
						controllerView.setSharpType(1);
					}
				}
			}
			url = originalUrl.substring(0, originalUrl.lastIndexOf("/") + 1) + newUrlStr + originalUrl.substring(p);
		} else {
			ToastUtil.show(resources.getString(R.string.vedio_cant_play));
		}
		return url;
	}


	public void loadCover(String imageUrl) {
		mCoverImageView.setVisibility(View.VISIBLE);
		ImageLoader.getInstance().getLoader().display(mVaActivity,imageUrl, mCoverImageView,0);
	}

	public void setAspectSize(int width, int height) {
		// Sizes the player to the full screen width at 16:9. A width of 1080 px gives 1080 × 607
		// px, because 9720 / 16 is truncated.
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(UIApplication.screenWidth, UIApplication.screenWidth * 9 / 16);
		aspectLayout.setLayoutParams(params);
	}

	/**
	 * Returns the controller's View visibility constant, not a boolean.
	 */
	public int isControllerVisible() {
		return controllerView.getVisibility();
	}

	// isControllerVisible的其他名字
	public int getControllerVisibility() {
		return isControllerVisible();
	}

	/** 横屏全屏时回到竖屏 */
	public void exitFullScreen() {
		if (getResources().getConfiguration().orientation != Configuration.ORIENTATION_PORTRAIT) {
			onZoomClicked();
		}
	}

	/** 离开播放页: 上报观看时长并停止播放 */
	public void release() {
		// The watch time is read from the controller before playback is stopped.
		reportWatchTime();
		videoView.stopPlayback();
	}


	public void playVideo(String url){

		Logger.i("VedioPlayFragment","=== original === "+url);
		playCompleted=false;//标记为未播放完
		// Kept so that onSharpChanged can resolve a different variant from the same source.
		orignalPath=url;

		String path = resolveSharpUrl(url);
		startPlayback(path);

	}

	private void startPlayback(String path){
		playPath=path;

		// A null path from resolveSharpUrl is stored and nothing else happens.
		if(!TextUtils.isEmpty(playPath)){
			Logger.i("VedioPlayFragment","==== path === "+playPath);
			// Only Wi-Fi loads the video straight away. On other networks the controller is reset
			// and the play button is shown, so playback starts only after a later tap. With no
			// network a toast is shown as well.
			if (networkType == NetworkUtils.TYPE_WIFI) {
				controllerView.reset();
				loadingBar.setVisibility(View.VISIBLE);
				mCoverImageView.setVisibility(View.VISIBLE);
				// A running video is stopped before the new path is set, which is how a quality
				// switch replaces the current stream.
				if (videoView.isPlaying()){
					videoView.stopPlayback();
				}
				videoView.setVideoPath(playPath);

			}else {

				controllerView.reset();
				mPlayButton.setVisibility(View.VISIBLE);
				loadingBar.setVisibility(View.GONE);
				if (networkType == NetworkUtils.TYPE_NONE) {
					ToastUtil.show(resources.getString(R.string.error_no_netWord));
				}
			}
		}
	}


	public long getCurrentPosition(){
		// Integer division by 1000, so 65432 becomes 65.
		long currentPostion = controllerView.getCurrentTime()/1000L;
		return currentPostion;
	}

	public void reportWatchTime(){
		long currentPostion = getCurrentPosition();
		Logger.i("VedioPlayFragment","time == "+currentPostion);
		// A value of zero, as before any playback, sends nothing. Otherwise MainIntentService
		// receives the course id, the live flag and the seconds as a string.
		if (currentPostion>0){
			Intent intent = new Intent(mVaActivity, MainIntentService.class);
			intent.putExtra("is_count_saw_time", true);
			intent.putExtra("saw_id", mVaActivity.courseId);
			intent.putExtra("is_live", isLive);
			intent.putExtra("saw_time", String.valueOf(currentPostion));
			mVaActivity.startService(intent);
		}
	}

	//-----VedioPlayControllListener------------------------------------
	@Override
	public void onPlayPauseClicked() {
		togglePlayback();
	}

	@Override
	public void onSeek(long newPosition) {
		videoView.seekTo(newPosition);
	}

	@Override
	public void onSeekStart() {
		// Cancels auto-hide so the controller stays up while the user drags.
		cancelHideTimer();
	}

	@Override
	public void onSeekStop() {
		// Shows the controller again and restarts its auto-hide timer.
		controllerView.setVisibility(View.GONE);
		toggleControls();
	}

	@Override
	public void onZoomClicked() {

		// Portrait switches to fullscreen sensor landscape and sizes the layout to screenHeight by
		// screenWidth, swapping the two. Any other orientation clears fullscreen, requests sensor
		// portrait and restores the 16:9 size.
		if (getResources().getConfiguration().orientation ==
				Configuration.ORIENTATION_PORTRAIT) {
			Logger.i("VedioPlayFragment","--- ORIENTATION_PORTRAIT ---");

			mVaActivity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
			mVaActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);

			FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(UIApplication.screenHeight, UIApplication.screenWidth);
			aspectLayout.setLayoutParams(params);

			mVaActivity.hideActionBar();

		}else {
			Logger.i("VedioPlayFragment","--- SCREEN_ORIENTATION_SENSOR_LANDSCAPE ---");

			mVaActivity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
			mVaActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);

			FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(UIApplication.screenWidth, UIApplication.screenWidth * 9 / 16);
			aspectLayout.setLayoutParams(params);

		}
	}


	@Override
	public void onSharpChanged(int type) {
		// Stores the level and restarts from the original URL, so resolveSharpUrl applies the new
		// suffix.
		sharpType = type;
		playVideo(orignalPath);
	}

	/**
	 * Reloads playPath as it was last resolved; onPrepared later hides the loading bar.
	 */
	public void replay() {
		loadingBar.setVisibility(View.VISIBLE);
		mPlayButton.setVisibility(View.GONE);

		if (videoView.isPlaying()){
			videoView.stopPlayback();
		}
		videoView.setVideoPath(playPath);
	}
	//-----------------------------------------------------------------------------------

	@Override
	public void onClick(View view) {
		switch (view.getId()){
			case R.id.media_play:
				togglePlayback();
				break;
			default:
				break;
		}
	}

	/**
	 * A stopped controller reloads the path. A playing video goes through onPause, so the cover
	 * and play button come back. Otherwise playback resumes with both overlays hidden.
	 */
	private void togglePlayback() {
		if (controllerView.isStopped()) {
			replay();
		}else if (videoView.isPlaying()) {
				onPause();
		} else {
			videoView.start();
			mCoverImageView.setVisibility(View.GONE);
			mPlayButton.setVisibility(View.GONE);
			controllerView.showPlaying();
		}
	}

	//--------PLMediaPlayer stateListener-----------------------------------

	@Override
	public void onCompletion(PLMediaPlayer plMediaPlayer) {
		playCompleted=true;
		controllerView.reset();
		mPlayButton.setVisibility(View.VISIBLE);
		loadingBar.setVisibility(View.GONE);
		mCoverImageView.setVisibility(View.VISIBLE);

		// Resets quality to automatic so the next playVideo chooses again by density and network,
		// and clears isStart so onPause no longer acts.
		sharpType=0;
		isStart=false;
	}

	@Override
	public boolean onError(PLMediaPlayer plMediaPlayer, int i) {
		// Every error brings back the cover and play button; only two codes also get a specific
		// toast.
		loadingBar.setVisibility(View.GONE);
		mCoverImageView.setVisibility(View.VISIBLE);
		mPlayButton.setVisibility(View.VISIBLE);
		switch (i) {
			case -875574520:
				ToastUtil.show("视频不存在");
				break;
			case -2:
				ToastUtil.show("视频地址错误");
				break;
			default:
				break;
		}
		return true;
	}

	@Override
	public boolean onInfo(PLMediaPlayer plMediaPlayer, int i, int i1) {
		// The two codes logged as buffering start and end show and hide the loading bar; the other
		// two are only logged.
		if (i == 701) {
			Logger.d("VedioPlayFragment", "onInfo: (MEDIA_INFO_BUFFERING_START)");
			loadingBar.setVisibility(View.VISIBLE);
		} else if (i == 702) {
			Logger.d("VedioPlayFragment", "onInfo: (MEDIA_INFO_BUFFERING_END)");
			loadingBar.setVisibility(View.GONE);
		} else if (i == 10002) {
			Logger.d("VedioPlayFragment", "onInfo: Audio start");
		} else if (i == 3) {
			Logger.d("VedioPlayFragment", "onInfo: vedio start");
		}
		return true;
	}

	@Override
	public void onPrepared(PLMediaPlayer player) {
		// Setting isStart here lets onPause act from now on, and the controller is bound to the
		// view only once it is prepared.
		isStart=true;
		controllerView.setVedioView(videoView);
		// Hide the loading spinner
		loadingBar.setVisibility(View.GONE);
		// Hide the play button and the cover image
		mPlayButton.setVisibility(View.GONE);
		mCoverImageView.setVisibility(View.GONE);

		mVaActivity.hideActionBar();

		// If the host activity is in its sharing state, the newly prepared video is paused at once
		// through onPause.
		if (mVaActivity.sharing){
			onPause();
		}
	}



}
