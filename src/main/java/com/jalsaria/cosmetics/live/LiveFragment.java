/*
 * Plays a live stream through GotyeLivePlayerSDK inside a 16:9 box and manages the controls over
 * it. onCreate inflates the view once, creates the player and its surface, and builds the
 * main-thread handler. setLiveUrl hands a stream URL to the player, and Listener starts playback
 * once the source loads. After a load error or an interruption, Listener instead posts a
 * NETWORK_CONNECT message 100 ms later that sets the source again. Taps on the video toggle the
 * fullscreen button and the activity's action bar, and a DelayThread hides both 5 s later. The
 * button switches between portrait and landscape sizing; onResume reloads a paused stream, and
 * onDestroy stops the player.
 */
package com.jalsaria.cosmetics.live;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mivedex.gotye.livelibrary.GotyeLiveError;
import com.mivedex.gotye.livelibrary.GotyeLivePlayerSDK;
import com.mivedex.gotye.livelibrary.GotyeLiveSDKListener;
import com.mivedex.gotye.livelibrary.GotyeLiveSurfaceView;
import com.mivedex.gotye.livelibrary.GotyeNotLivePlayingException;
import com.jalsaria.cosmetcs.fragment.BaseFragment;
import com.jalsaria.cosmetics.R;
import com.jalsaria.cosmetics.UIApplication;
import com.jalsaria.cosmetics.util.FontManager;
import com.jalsaria.cosmetics.util.LogUtil;
import com.jalsaria.cosmetics.util.ViewFinder;
import com.jalsaria.image.util.ImageLoaderOption;

@SuppressLint("HandlerLeak")
public class LiveFragment extends BaseFragment implements View.OnClickListener {

	private static final String TAG = "LiveFragment";

	private GotyeLiveSurfaceView mSurfaceView;

	private GotyeLivePlayerSDK mLivePlayer;

	private View view;

	private LinearLayout mBgLayout;

	private LiveActivity mActivity;

	private ImageButton mButton;
	private View mLoadingView;
	/**
	 * Set true by the player's play callback and false by its pause callback, and reset to false
	 * in setLiveUrl.
	 */
	private boolean mPlay = false;
	private int live_status = 1;

	private static final int GETH5CHATURL = 3;
	private static final int GETH5CHATURLERROR = 6;
	private static final int CLEARTOKEN = 7;
	private static final int CLEARTOKENERROR = 8;
	private static final int DELAY_TIME = 5000;
	private static final int REFRESH_TIP = 9;
	private static final int NETWORK_CONNECT = 10;
	/**
	 * Set in onPause so onResume knows to reload the stream; setLiveUrl and closePause clear it.
	 */
	private boolean isPause = false;
	private String mLiveurl;
	private TextView mOnlineTextView;
	private ImageView mCoveImageView;

	private String coverImageUrl;
	/**
	 * Checked by the Listener callbacks so no reconnect is posted once onDestroy has started.
	 */
	private boolean isDestory = false;

	public void setCoverImageUrl(String coverImageUrl) {
		this.coverImageUrl = coverImageUrl;
	}

	/**
	 * 直播状态（0：未上线，1：未开始，15：直播中，30：已经结束，40：已经取消）
	 * 
	 * @param state
	 */
	public void setLiveStatus(int state, String cover) {
		this.live_status = state;
		if (live_status >= 15) {
			mLivePlayer.stop();
			showLiveCover(cover);
		} else
			mCoveImageView.setVisibility(View.GONE);

	}

	/**
	 * 显示直播封面图
	 */
	public void showLiveCover(String url) {
		// A null or empty url hides the cover; otherwise the cover takes the video box's current
		// width and height before the image loads.
		if (TextUtils.isEmpty(url)) {
			mCoveImageView.setVisibility(View.GONE);
		} else {
			mCoveImageView.setVisibility(View.VISIBLE);
			ViewGroup.LayoutParams p = mBgLayout.getLayoutParams();
			ViewGroup.LayoutParams param = mCoveImageView.getLayoutParams();
			param.width = p.width;
			param.height = p.height;
			UIApplication.mImageLoader.displayImage(url, mCoveImageView, ImageLoaderOption.getDefaultOption());
		}
	}

	/**
	 * Before onCreate creates the player, only the URL and flags are stored. Afterwards the
	 * loading view shows, the source is set, and the controls are scheduled to hide 5 s later.
	 */
	public void setLiveUrl(String url) {
		LogUtil.w(TAG, "--- setLiveUrl ---");
		this.mLiveurl = url;
		mPlay = false;
		isPause = false;
		if (mLivePlayer != null) {
			mLoadingView.setVisibility(View.VISIBLE);
			this.mLivePlayer.setDataSource(mLiveurl);
			// One DelayThread instance is reused so the touch listener's removeCallbacks can
			// cancel the pending hide.
			if (mDelayThread == null) {
				mDelayThread = new DelayThread();
			}
			mHandler.postDelayed(mDelayThread, 5000);
		}

	}

	public void closePause() {
		isPause = false;
	}

	public static LiveFragment newInstance(String type) {
		LiveFragment fragment = new LiveFragment();
		Bundle args = new Bundle();
		args.putString("type", type);
		fragment.setArguments(args);
		return fragment;
	}

	public void setOnlineNum(String num) {
		// Ignored before the view exists or when num is null or empty; otherwise a localized
		// suffix is appended to the number.
		if (mOnlineTextView != null && !TextUtils.isEmpty(num)) {
			mOnlineTextView.setText(num + res.getString(R.string.order_people_online));
		}
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		mActivity = (LiveActivity) activity;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Uses mActivity, so it relies on onAttach having run; inflating here keeps the player's
		// view for the fragment's whole lifetime.
		view = LayoutInflater.from(mActivity).inflate(R.layout.fragment_live, null);
		FontManager.changeFonts(ViewFinder.findViewById(view, R.id.live_fragment));
		initView();
		// Must follow initView, because it sizes mBgLayout and adds the video surface to it.
		setSurfaceView();
		mHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch (msg.what) {
				case REFRESH_TIP:
					// REFRESH_TIP expects msg.obj to hold the LinearLayout to hide; a null obj is
					// skipped.
					LinearLayout l = (LinearLayout) msg.obj;
					if (l != null) {
						l.setVisibility(View.GONE);
					}
					break;
				case NETWORK_CONNECT:
					LogUtil.w(TAG, "+++++++++ newwork");
					// Reconnects only if a URL has been given; the cover is hidden in either case.
					if (mLiveurl != null) {
						LogUtil.w(TAG, "+++++++++ newwork_reconnect");
						mLivePlayer.setDataSource(mLiveurl);
						mLoadingView.setVisibility(View.VISIBLE);

					}
					mCoveImageView.setVisibility(View.GONE);
					break;
				}
			}
		};
	}

	private Handler mHandler;

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The same view is returned every time, so it is detached from any old parent first; that
		// parent's other children are kept.
		ViewGroup parent = (ViewGroup) view.getParent();
		if (parent != null) {
			parent.removeView(view);
		}
		return view;
	}

	@Override
	public void onDestroy() {
		// Set before closeLive so callbacks fired while the player stops do not post a reconnect.
		isDestory = true;
		closeLive();
		super.onDestroy();
	}

	@Override
	public void onPause() {
		super.onPause();
		isPause = true;
		mLivePlayer.pause();
		LogUtil.w(TAG, "+++++++++ onPause ++++++++");
	}

	@Override
	public void onResume() {
		super.onResume();
		// After a pause the stream is stopped and its source set again instead of resumed;
		// Listener then plays it once the source loads.
		if (isPause) {
			if (this.mLivePlayer != null) {
				this.mLivePlayer.stop();
			}
			mLoadingView.setVisibility(View.VISIBLE);
			this.mLivePlayer.setDataSource(mLiveurl);
			isPause = false;
			LogUtil.w(TAG, "+++++++++ onResume ++++++++");
		}
	}

	public void closeLive() {
		// Removes pending reconnect and hide-controls work first, then stops the player and calls
		// cleanListener on it.
		mHandler.removeCallbacksAndMessages(null);
		this.mLivePlayer.stop();
		this.mLivePlayer.cleanListener();
	}

	private void initView() {
		mSurfaceView = ViewFinder.findViewById(view, R.id.gotyelive_surfaceview);
		mBgLayout = ViewFinder.findViewById(view, R.id.video_view);
		mLoadingView = ViewFinder.findViewById(view, R.id.live_loading_layout);
		mButton = ViewFinder.findViewById(view, R.id.media_max_contraller);
		mOnlineTextView = ViewFinder.findViewById(view, R.id.tutorial_time);
		mCoveImageView = ViewFinder.findViewById(view, R.id.cove_image);
		mButton.setOnClickListener(this);
	}

	private void setSurfaceView() {
		// GotyeLiveInit runs before the listener and surface are attached. The mSurfaceView found
		// in initView is replaced by a new GotyeLiveSurfaceView that is added to mBgLayout.
		mLivePlayer = new GotyeLivePlayerSDK(getActivity());
		mLivePlayer.GotyeLiveInit();
		mLivePlayer.setListener(new Listener());
		mSurfaceView = new GotyeLiveSurfaceView(getActivity());
		mLivePlayer.setSurfaceView(mSurfaceView);
		android.view.ViewGroup.LayoutParams p = mBgLayout.getLayoutParams();
		// The box height is 9/16 of the screen width in integer math, e.g. 1080 * 9 / 16 = 607.
		p.height = UIApplication.ScreenWidth * 9 / 16;
		mBgLayout.setLayoutParams(p);
		mBgLayout.addView(mSurfaceView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		// Puts the video surface in the media-overlay layer and raises it above mBgLayout's other
		// children.
		mSurfaceView.setZOrderMediaOverlay(true);
		mSurfaceView.bringToFront();
		mBgLayout.setOnTouchListener(listener);
	}

	public int getLiveVedioHeight() {
		return mBgLayout.getHeight();
	}

	View.OnTouchListener listener = new View.OnTouchListener() {
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			// Each press cancels the pending hide, toggles the button and the action bar
			// independently, then schedules a new hide 5 s later. Returning false leaves the touch
			// unconsumed.
			if (event.getAction() == MotionEvent.ACTION_DOWN) {
				if (mDelayThread == null) {
					mDelayThread = new DelayThread();
				}
				mHandler.removeCallbacks(mDelayThread);
				if (mButton.getVisibility() == View.GONE) {
					mButton.setVisibility(View.VISIBLE);
				} else {
					mButton.setVisibility(View.GONE);
				}
				if (!mActivity.isActionBar()) {
					mActivity.showActionBar();
				} else {
					mActivity.dismissActionBar();
				}
				mHandler.postDelayed(mDelayThread, 5000);
			}
			return false;
		}
	};

	class Listener implements GotyeLiveSDKListener {
		@Override
		public void onGotyeLiveDataSourceLoaded(GotyeLiveError err) {
			LogUtil.w(TAG, " ++++++++  onGotyeLiveDataSourceLoaded +++++++++");
			// On error, any queued NETWORK_CONNECT is removed first so only one retry waits; each
			// failed retry then queues the next one. On success, loading and cover are hidden and
			// playback starts.
			if (err != null) {
				mHandler.removeMessages(NETWORK_CONNECT);
				if (!isDestory) {
					Message msg = new Message();
					msg.what = NETWORK_CONNECT;
					mHandler.sendMessageDelayed(msg, 100);
				}
			} else {
				mLoadingView.setVisibility(View.GONE);
				mLivePlayer.play();
				mCoveImageView.setVisibility(View.GONE);
			}
		}

		@Override
		public void onGotyeLiveInterruptDone() {
			LogUtil.w(TAG, " ++++++++  onGotyeLiveInterruptDone +++++++++");
			// The player is stopped and the same single delayed reconnect as for a load error is
			// queued.
			mLivePlayer.stop();
			mHandler.removeMessages(NETWORK_CONNECT);
			if (!isDestory) {
				Message msg = new Message();
				msg.what = NETWORK_CONNECT;
				mHandler.sendMessageDelayed(msg, 100);
			}

		}

		@Override
		public void onGotyeLivePlay(GotyeNotLivePlayingException result) {
			mPlay = true;
			LogUtil.w(TAG, " ++++++++  onGotyeLivePlay +++++++++");
		}

		@Override
		public void onGotyeLivePause(GotyeNotLivePlayingException result) {
			mPlay = false;
			LogUtil.w(TAG, " ++++++++  onGotyeLivePause +++++++++");
		}

		@Override
		public void onGotyeLiveStop() {
			LogUtil.w(TAG, " ++++++++  onGotyeLiveStop +++++++++");
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.media_max_contraller:
			// The button toggles against the current orientation: from portrait it goes landscape,
			// from any other orientation it returns to portrait.
			if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
				setLanscape();
			} else {
				setPortrait();
			}
			break;

		default:
			break;
		}
	}

	/**
	 * 设置竖屏
	 */
	public void setPortrait() {
		mButton.setBackgroundResource(R.drawable.icon_media_max);
		getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		mActivity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		ViewGroup.LayoutParams p = mBgLayout.getLayoutParams();
		// Restores the 16:9 box at full screen width and matches the cover to it, as
		// setSurfaceView sizes it.
		p.width = UIApplication.ScreenWidth;
		p.height = UIApplication.ScreenWidth * 9 / 16;
		mBgLayout.setLayoutParams(p);

		ViewGroup.LayoutParams param = mCoveImageView.getLayoutParams();
		param.width = p.width;
		param.height = p.height;
		mCoveImageView.setLayoutParams(param);
	}

	/**
	 * 设置视频横屏
	 */
	public void setLanscape() {
		mActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
		mActivity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		mButton.setBackgroundResource(R.drawable.icon_media_min);
		ViewGroup.LayoutParams p = mBgLayout.getLayoutParams();
		// Swaps the stored screen dimensions to fill the rotated screen; with ScreenWidth 1080 and
		// ScreenHeight 1920, the box becomes 1920 by 1080.
		p.width = UIApplication.ScreenHeight;
		p.height = UIApplication.ScreenWidth;
		mBgLayout.setLayoutParams(p);

		ViewGroup.LayoutParams param = mCoveImageView.getLayoutParams();
		param.width = p.width;
		param.height = p.height;
		mCoveImageView.setLayoutParams(param);
	}

	private DelayThread mDelayThread;

	/**
	 * A Runnable run on mHandler's thread, not a separate Thread; it hides the action bar and the
	 * fullscreen button.
	 */
	class DelayThread implements Runnable {
		@Override
		public void run() {
			mActivity.dismissActionBar();
			mButton.setVisibility(View.GONE);
		}
	}
}
