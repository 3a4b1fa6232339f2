/*
 * Plays one video stream inside a host CosmeticPlayActivity. The layout is built once in onCreate
 * and reused each time onCreateView runs. doPlay picks a sharpness variant of the source URL
 * through getVedioPlayPath, clears state through resetPlay, and then either starts the BVideoView
 * or waits for a tap on the big play button. Player callbacks and clicks post messages to
 * UIHandler, which refreshes the progress bar every 200 ms, restores the play or pause controls,
 * and seeks back after a sharpness switch. Flags such as isPause, isComplete, isSharpBtnClick and
 * lastPosition carry state between these paths. onDestroy reports the watched time with a Volley
 * GET request before stopping playback.
 */
package com.jalsaria.cosmetcs.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyDao;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.baidu.cyberplayer.core.BVideoView;
import com.jalsaria.cosmetics.CosmeticPlayActivity;
import com.jalsaria.cosmetics.R;
import com.jalsaria.cosmetics.UIApplication;
import com.jalsaria.cosmetics.net.VolleyRequestParams;
import com.jalsaria.cosmetics.util.DisplayUtil;
import com.jalsaria.cosmetics.util.FontManager;
import com.jalsaria.cosmetics.util.LogUtil;
import com.jalsaria.cosmetics.util.NetworkUtil;
import com.jalsaria.cosmetics.util.ToastUtil;
import com.jalsaria.cosmetics.util.ViewFinder;
import com.jalsaria.image.util.ImageLoaderOption;

import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Acts as the click, seek-bar and player listener for its own views, so all callbacks work on the
 * fields below. It must be attached to a CosmeticPlayActivity, because onAttach casts to that
 * type.
 */
public class BaiduPlayerFragment extends BaseFragment implements View.OnClickListener, BVideoView.OnPreparedListener, BVideoView.OnCompletionListener, BVideoView.OnErrorListener, BVideoView.OnInfoListener, BVideoView.OnPlayingBufferCacheListener, SeekBar.OnSeekBarChangeListener
{
    private final String              TAG              = "BaiduPlayerFragment";
    /**
     * Inflated once in onCreate and kept for the fragment's life, so onCreateView returns the same
     * view tree every time.
     */
    private View                      view;

    private TextView                  mSeeTextView;
    private TextView                  mCurrentTextView, mTotalTextView, mSharpTextView;

    private ImageView                 mStartImageView, mZoomImageView, mImageView, mPlayImageView;
    private RelativeLayout            mHeaderWrapper, mViewController;
    private SeekBar                   mProgressSeekBar;

    /**
     * Hide timer for the controller bar. touchControlBar makes a fresh Timer each time, because a
     * cancelled java.util.Timer cannot schedule again.
     */
    private Timer                     mt;
    private TimerTask                 task;

    private CosmeticPlayActivity      mActivity;
    /**
     * isPause is set by a user pause, by pauseVedio and by onPause; isComplete is set by
     * handVedioWhenErrorOrCompletion. clickPlayWhenPauseOrComplete reads both to choose between a
     * reload and a resume.
     */
    private boolean                   isPause, isComplete;
    /**
     * The unsuffixed source URL from the last doPlay. Retries and sharpness switches pass it back
     * through getVedioPlayPath, so the suffix is recomputed rather than stacked.
     */
    private String                    mVideoSource     = null;

    // 上一次播放位置
    private int                       lastPosition     = -1;
    /**
     * Watched time that doCountUserSawTimes reports, where -1 means nothing to report. pauseVedio
     * sets it to the pause position, stopPlay sets it to the duration, and
     * handVedioWhenErrorOrCompletion resets it to -1.
     */
    private int                       sawTime          = -1;
    private LinearLayout              mLoadLayout;

    /**
     * True after the user pauses with the controller button. While it is set, doPlay keeps the
     * loading spinner hidden; clickPlayWhenPauseOrComplete clears it.
     */
    private boolean                   isClickPauseButton;
    /**
     * Network type from the last getVedioPlayPath call. 0 means no network, and 5 selects the HD
     * file and autoplay in doPlay.
     */
    private int                       net;

    /**
     * Set by the sharpness button and cleared in EVENT_START. While it is set, resetPlay,
     * onCompletion and handVedioWhenErrorOrCompletion keep lastPosition and landscape is not left,
     * so playback resumes at the same point.
     */
    private boolean                   isSharpBtnClick;

    private BVideoView                mVV              = null;

    /**
     * Stays true once the user taps either play control, so later doPlay calls start at once even
     * on a network type other than 5.
     */
    private boolean                   isBigPlayClick   = false;
    /**
     * Holds POTRAIT or LANDSCAPE, set by setPotrait and setLanscape; the zoom button reads it to
     * switch to the other one.
     */
    private int                       orientation      = POTRAIT;
    public static final int           POTRAIT          = 2;
    public static final int           LANDSCAPE        = 1;

    private UIHandler                 mHandler         = new UIHandler();
    /**
     * Video size from setVedioViewParam. setPotrait uses it to rebuild the portrait height as
     * ScreenWidth * height / width.
     */
    private int                       width, height;

    /**
     * Message codes for UIHandler; EVENT_CHANGE_PARAM is handled as a no-op.
     */
    private final static int          EVENT_UPDATE_CURRENT = 1;
    private final static int          EVENT_OVER           = 2;
    private final static int          EVENT_START          = 3;
    private final static int          EVENT_CHANGE_PARAM   = 4;

    /**
     * Starts at 0 (unset) and becomes SHARP_HIGHT or SHARP_LOW. Once set, getVedioPlayPath keeps
     * it instead of choosing by network type.
     */
    private int                       isHighSharp;
    public static final int           SHARP_HIGHT          = 1;
    public static final int           SHARP_LOW            = 2;

    /**
     * True from onPrepared until the next resetPlay. EVENT_OVER shows the play button for a pause
     * or a completion only while this is set.
     */
    private boolean                   isPrepared;
    /**
     * True between onPause and onResume. While it is set, error toasts and the error controls are
     * not shown.
     */
    private boolean                   isDestory            = false;
    private int                       errorCode            = 0;
    private int                       errorValue           = 0;
    /**
     * Replays made after the unknown error. onCompletion gives up when it reaches 3, and
     * EVENT_START resets it once a source prepares.
     */
    private int                       errorIndex           = 0;
    public static String              url                  = "http://vshare.ys7.com:80/hcnp/511644988_1_1_1_0_203.0.113.7_6500.m3u8";
    private boolean                   isLive;
    private String                    seeNum;

    // 判断当前是否处于错误状态
    private boolean                   isError              = false;

    /**
     * Set by the host through setNewPlayUrl. While it is set, an error does not show the play
     * controls, and the next EVENT_OVER without an error clears it and shows the pause state.
     */
    private boolean                   isNewPlayUrl;

    /**
     * Puts the url in the arguments bundle under the key "url"; playback itself starts through
     * doPlay.
     */
    public static BaiduPlayerFragment newInstance(final String url)
    {
        BaiduPlayerFragment fragment = new BaiduPlayerFragment();
        Bundle bundle = new Bundle();
        bundle.putString("url", url);
        fragment.setArguments(bundle);
        return fragment;
    }

    public void setIsLive(boolean isLive)
    {
        this.isLive = isLive;
    }

    /**
     * Does nothing until onCreate has found mSeeTextView. An empty count hides the label;
     * otherwise the count is saved in seeNum and shown with the watching suffix only if
     * setIsLive(true) was called first, so call setIsLive before this.
     */
    public void setVedioSeeCount(String num)
    {
        if(mSeeTextView != null)
        {
            if(TextUtils.isEmpty(num))
            {
                mSeeTextView.setVisibility(View.GONE);
            }
            else
            {
                seeNum = num;
                if(isLive)
                {
                    mSeeTextView.setVisibility(View.VISIBLE);
                    mSeeTextView.setText(seeNum + res.getString(R.string.order_people_watch));
                }
                else
                {
                    mSeeTextView.setVisibility(View.GONE);
                }
            }
        }
    }

    public void setNewPlayUrl(boolean b)
    {
        isNewPlayUrl = b;
    }

    @Override
    public void onAttach(Activity activity)
    {
        super.onAttach(activity);
        // The cast is unchecked, so attaching to any other activity throws ClassCastException.
        mActivity = (CosmeticPlayActivity) activity;
    }

    @SuppressLint("InflateParams")
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        LogUtil.w(TAG, "--- onCreate ---");
        // Inflated with a null parent in onCreate, not in onCreateView, so the same views,
        // listeners and player survive view recreation. initUI must run before initListener and
        // initViewTouch, because both use the views it finds.
        view = LayoutInflater.from(mActivity).inflate(R.layout.fragment_play, null);
        FontManager.changeFonts((RelativeLayout) view.findViewById(R.id.header_wrapper));
        initUI();
        initListener();
        initViewTouch();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState)
    {
        LogUtil.w(TAG, "--- onCreateView ---");
        // A view can have only one parent, so the view kept from onCreate is detached from its
        // previous container before being returned again. removeView removes only this view,
        // not the other children of that parent.
        ViewGroup parent = (ViewGroup) view.getParent();
        if(parent != null)
        {
            parent.removeView(view);
        }
        return view;
    }

    /**
     * 获取横竖屏
     *
     * @return
     */
    public int getOrientation()
    {
        return orientation;
    }

    /**
     * 设置背景图片地址
     *
     * @param url
     */
    public void setImageUrl(String url)
    {
        // mImageView is the cover image, shown before play and again after completion or an error.
        UIApplication.mImageLoader.displayImage(url, mImageView, ImageLoaderOption.getDefaultOption());
    }

    /**
     * 设置播放长宽
     *
     * @param width
     * @param height
     */
    public void setVedioViewParam(int width, int height)
    {
        this.width = width;
        this.height = height;
        // Example: a width of 0 on a 1080-wide screen becomes width 1080 and a height of 250 dp in
        // pixels, so the player ends up 250 dp tall.
        if(this.width == 0 || this.height == 0)
        {
            // 没有值的时候,给定一个值
            this.width = UIApplication.ScreenWidth;
            this.height = DisplayUtil.dip2px(mActivity, 250);
        }
        // Header and player take the full screen width and keep the video's aspect ratio. A
        // 640x360 video on a 1080-wide screen gives 1080 * 360 / 640 = 607 pixels tall, with
        // integer division rounding down.
        FrameLayout.LayoutParams param = new FrameLayout.LayoutParams(UIApplication.ScreenWidth, UIApplication.ScreenWidth * this.height / this.width);
        mHeaderWrapper.setLayoutParams(param);
        RelativeLayout.LayoutParams _param = new RelativeLayout.LayoutParams(UIApplication.ScreenWidth, UIApplication.ScreenWidth * this.height / this.width);
        mVV.setLayoutParams(_param);
    }

    /**
     * 获取播放器高度
     */
    public int getVedioHeight()
    {
        // Returns -1 before initUI has found the player, and 0 before the view has been laid out.
        return (mVV != null ? mVV.getHeight() : -1);
    }

    /**
     * 选择清晰度播放
     *
     * @param vedio
     * @return
     */
    private String getVedioPlayPath(String vedio)
    {
        // Returns null after showing a toast when the source is empty or there is no network.
        // doPlay then resets state but does not start playback.
        String s = null;
        if(!TextUtils.isEmpty(vedio))
        {
            // The name runs from after the last "/" to the last ".", so "v/clip.mp4" gives "clip".
            // With no "." after the last "/", the name runs to the end of the URL.
            int lastD = vedio.lastIndexOf(".");
            int lastX = vedio.lastIndexOf("/");
            if(lastD <= lastX) lastD = vedio.length();
            String pathName = vedio.substring(lastX + 1, lastD);
            String pathOriginalName = pathName;
            LogUtil.w(TAG, "= Vedio original = " + pathName);
            net = NetworkUtil.getNetworkType(mActivity);
            if(net == 0)
            {
                // With no network, isHighSharp and the sharpness label stay as they were.
                ToastUtil.show(res.getString(R.string.error_no_netWord));
            }
            else
            {
                // An explicit choice in isHighSharp wins, and the network type decides only while
                // it is unset; screen density always picks the big or small file. Example: unset,
                // an XHIGH screen and net 5 give clip_m_big_hd and record SHARP_HIGHT.
                if(isHighSharp == SHARP_HIGHT)
                {
                    // 手动选择高清
                    isHighSharp = SHARP_HIGHT;
                    if(UIApplication.densityDpi >= DisplayMetrics.DENSITY_XHIGH)
                    {
                        pathName += "_m_big_hd";
                    }
                    else
                    {
                        pathName += "_m_small_hd";
                    }
                }
                else if(isHighSharp == SHARP_LOW)
                {
                    // 手动选择普通
                    isHighSharp = SHARP_LOW;
                    if(UIApplication.densityDpi >= DisplayMetrics.DENSITY_XHIGH)
                    {
                        pathName += "_m_big";
                    }
                    else
                    {
                        pathName += "_m_small";
                    }
                }
                else if(UIApplication.densityDpi >= DisplayMetrics.DENSITY_XHIGH)
                {
                    if(net == 5)
                    {
                        // 按网络选择高清
                        pathName += "_m_big_hd";
                        isHighSharp = SHARP_HIGHT;
                    }
                    else
                    {
                        // 按网络选择普通
                        pathName += "_m_big";
                        isHighSharp = SHARP_LOW;
                    }
                }
                else
                {
                    if(net == 5)
                    {
                        pathName += "_m_small_hd";
                        isHighSharp = SHARP_HIGHT;
                    }
                    else
                    {
                        pathName += "_m_small";
                        isHighSharp = SHARP_LOW;
                    }
                }
                // The label shows the chosen sharpness whether the user or the network type picked
                // it.
                mSharpTextView.setText((isHighSharp == SHARP_HIGHT ? res.getString(R.string.sharp_high) : res.getString(R.string.sharp_normal)));
                s = vedio.replaceAll(pathOriginalName, pathName);
            }
        }
        else
        {
            ToastUtil.show(res.getString(R.string.vedio_cant_play));
        }
        return s;
    }

    /**
     * 重置播放器参数
     */
    public void resetPlay(String path)
    {
        // Clears playback flags so onPrepared and EVENT_OVER start from a fresh state.
        // lastPosition survives only for a sharpness switch, which EVENT_START later seeks back
        // to.
        isPrepared = false;
        isPause = isComplete = false;
        if(!isSharpBtnClick)
        {
            lastPosition = -1;
        }
        errorValue = 0;
        errorCode = 0;
        mPlayImageView.setVisibility(View.GONE);
        // Reapplies the decoder settings and listeners before every source.
        initPlayer();
        // Dropping queued messages stops the 200 ms progress loop and any pending EVENT_OVER or
        // EVENT_START left from the previous video.
        mHandler.removeCallbacksAndMessages(null);
    }

    /**
     * 播放视频,同时也是重置参数
     */
    public void doPlay(final String vedio)
    {
        LogUtil.w(TAG, "=== original === " + vedio);
        // path is null when there is no network or no source. State is still reset, and the
        // controller bar is still toggled at the end.
        String path = getVedioPlayPath(vedio);

        resetPlay(path);

        // The unsuffixed URL is kept so retries and sharpness switches can recompute the suffix.
        mVideoSource = vedio;

        if(!TextUtils.isEmpty(path))
        {
            LogUtil.w(TAG, "==== path === " + path);

            // Stops the previous stream before the player is pointed at the new path.
            mVV.stopPlayback();
            mVV.setVideoPath(path);

            // 网络类型为5或已点击播放时直接播放,否则显示播放按钮
            if(net == 5 || isBigPlayClick)
            {
                if(isPause)
                {
                    LogUtil.w(TAG, "-- doPlay isPause --");
                    mLoadLayout.setVisibility(View.GONE);
                    mVV.start();
                }
                else
                {
                    // The loading spinner stays visible until EVENT_START hides it, except after a
                    // user pause, when it stays hidden.
                    if(isClickPauseButton)
                    {
                        mLoadLayout.setVisibility(View.GONE);
                    }
                    else
                    {
                        mLoadLayout.setVisibility(View.VISIBLE);
                    }
                    mVV.start();
                }
                mStartImageView.setImageResource(R.drawable.mediacontroller_pause01);
                mPlayImageView.setVisibility(View.GONE);
            }
            else
            {
                // On a network type other than 5 and before any play tap, the source is set but
                // not started, and the big play button waits for the user.
                mLoadLayout.setVisibility(View.GONE);
                mStartImageView.setImageResource(R.drawable.mediacontroller_play01);
                mPlayImageView.setVisibility(View.VISIBLE);
            }
            mViewController.setVisibility(View.VISIBLE);
        }
        // When a path was set, the bar is visible at this point, so this call takes the hide
        // branch. With no path, it toggles whatever state the bar had.
        touchControlBar();
    }

    private void initUI()
    {
        // Finds each view in the inflated layout; later methods use these fields without null
        // checks.
        mVV = (BVideoView) ViewFinder.findViewById(view, R.id.video_view);

        mHeaderWrapper = (RelativeLayout) ViewFinder.findViewById(view, R.id.header_wrapper);
        mViewController = (RelativeLayout) ViewFinder.findViewById(view, R.id.media_controller);
        mCurrentTextView = (TextView) ViewFinder.findViewById(view, R.id.mediacontroller_time_current);
        mTotalTextView = (TextView) ViewFinder.findViewById(view, R.id.mediacontroller_time_total);
        mProgressSeekBar = (SeekBar) ViewFinder.findViewById(view, R.id.mediacontroller_seekbar);
        mStartImageView = (ImageView) ViewFinder.findViewById(view, R.id.mediacontroller_play_pause);
        mZoomImageView = (ImageView) ViewFinder.findViewById(view, R.id.imageView_zoom);

        // 加载背景图片
        mImageView = (ImageView) ViewFinder.findViewById(view, R.id.media_iamge);
        // 开始播放按钮
        mPlayImageView = (ImageView) ViewFinder.findViewById(view, R.id.media_play);
        // 圆圈
        mLoadLayout = (LinearLayout) ViewFinder.findViewById(view, R.id.laout___);
        // 正在直播
        mSeeTextView = (TextView) ViewFinder.findViewById(view, R.id.tutorial_time);
        // 清晰度
        mSharpTextView = (TextView) ViewFinder.findViewById(view, R.id.vedio_sharp);
    }

    /**
     * 初始化Player
     */
    private void initPlayer()
    {
        // Called from resetPlay, so these settings and the four listeners are reapplied for every
        // source.
        mVV.showCacheInfo(true);
        mVV.setDecodeMode(0);
        mVV.setVideoScalingMode(1);

        // 注册listener
        mVV.setOnPreparedListener(this);
        mVV.setOnCompletionListener(this);
        mVV.setOnErrorListener(this);
        mVV.setOnInfoListener(this);
    }

    private void initListener()
    {
        mStartImageView.setOnClickListener(this);
        mZoomImageView.setOnClickListener(this);
        mProgressSeekBar.setOnSeekBarChangeListener(this);
        mPlayImageView.setOnClickListener(this);
        mSharpTextView.setOnClickListener(this);
    }

    private void initViewTouch()
    {
        // A press toggles the bar only above the controller bar, so taps on the bar's own buttons
        // do not also hide it. Example: with a 600 px player and a 120 px bar, a press at y 400
        // toggles it and one at y 500 does not. Returning false lets the children still receive
        // the event.
        mHeaderWrapper.setOnTouchListener(new View.OnTouchListener()
        {
            @SuppressLint("ClickableViewAccessibility")
            @Override
            public boolean onTouch(View v, MotionEvent event)
            {
                if(event.getAction() == MotionEvent.ACTION_DOWN)
                {
                    int vedioheight = mVV.getHeight();
                    int controllerHeight = mViewController.getHeight();
                    int touchHeight = vedioheight - controllerHeight;
                    if(event.getY() < touchHeight)
                    {
                        LogUtil.w(TAG, "--- touch ---");
                        touchControlBar();
                    }
                }
                return false;
            }
        });
    }

    /**
     * 控制控制按钮显示隐藏
     */
    public void touchControlBar()
    {
        // Shows the bar and the action bar and schedules one hide after 5000 ms. The old timer is
        // cancelled first, so repeated taps never leave more than one hide pending. The TimerTask
        // runs on the Timer's thread, so its view changes go through runOnUiThread.
        if(mViewController.getVisibility() == View.GONE)
        {
            mViewController.setVisibility(View.VISIBLE);
            mActivity.showActionBar();
            cancleTimer();
            mt = new Timer();
            task = new TimerTask()
            {
                @Override
                public void run()
                {
                    mActivity.runOnUiThread(new Runnable()
                    {
                        @Override
                        public void run()
                        {
                            mViewController.setVisibility(View.GONE);
                            mActivity.dismissActionBar();
                            setSeeTextView(false);
                        }
                    });
                }
            };
            mt.schedule(task, 5000);
        }
        else
        {
            cancleTimer();
            mViewController.setVisibility(View.GONE);
            mActivity.dismissActionBar();
        }
        // Recomputes the see-count label's margin for the bar's new visibility.
        setSeeTextView(false);
    }

    public void setSeeTextView(boolean b)
    {
        // Keeps the label 10 dp above the bottom, plus the bar height while the bar is visible.
        // The margin is written into the existing LayoutParams, so it takes effect at the next
        // layout pass.
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) mSeeTextView.getLayoutParams();
        int barHeight = (mViewController.getVisibility() == View.VISIBLE ? (int) res.getDimension(R.dimen.ctr_bar_height) : 0);
        lp.bottomMargin = DisplayUtil.dip2px(getActivity(), 10.0f) + barHeight;
    }

    public int getViewControllerViesible()
    {
        return mViewController.getVisibility();
    }

    /**
     * 取消计时
     */
    private void cancleTimer()
    {
        // Cancels both the Timer and its task. The fields keep the cancelled objects until
        // touchControlBar replaces them.
        if(mt != null)
        {
            mt.cancel();
        }
        if(task != null)
        {
            task.cancel();
        }
    }

    /**
     * 播放或继续播放
     */
    private void clickPlayWhenPauseOrComplete()
    {
        // Hides the cover and the big play button and shows the pause icon, then decides: a
        // completed or failed video reloads from mVideoSource, a paused one resumes in place, and
        // anything else starts fresh. All three flags are cleared afterwards.
        controlPlayUI(R.drawable.mediacontroller_pause01, View.GONE);
        if(isComplete)
        {
            LogUtil.w(TAG, "--- clickPlayWhenPauseOrComplete isComplete ---");
            doPlay(mVideoSource);
        }
        else if(isPause)
        {
            // Resumes from the paused point without a reload, so lastPosition is not needed here.
            mVV.resume();
            LogUtil.w(TAG, "--- clickPlayWhenPauseOrComplete isPause ---");
        }
        else
        {
            doPlay(mVideoSource);
            LogUtil.w(TAG, "--- clickPlayWhenPauseOrComplete doPlay ---");
        }
        isPause = isComplete = isClickPauseButton = false;
    }

    @Override
    public void onClick(View v)
    {
        switch(v.getId())
        {
            case R.id.media_play:
                // 第一次播放点击
                isBigPlayClick = true;
                clickPlayWhenPauseOrComplete();
            break;
            case R.id.mediacontroller_play_pause:
                // Pausing saves the position and sets both pause flags. No EVENT_OVER is posted
                // here; controlPlayUI shows the play state directly.
                if(mVV.isPlaying())
                {
                    LogUtil.e(TAG, "还在播放中");
                    // 修改播放状态背景
                    controlPlayUI(R.drawable.mediacontroller_play01, View.VISIBLE);
                    lastPosition = mVV.getCurrentPosition();
                    mVV.pause();
                    isPause = true;
                    isClickPauseButton = true;
                }
                else
                {
                    // 被动播放点击
                    isBigPlayClick = true;
                    // 其实是播放视频
                    clickPlayWhenPauseOrComplete();
                }
            break;
            case R.id.vedio_sharp:
                // 清晰度切换
                if(mVV != null)
                {
                    lastPosition = mVV.getCurrentPosition();
                }
                // Must be set before doPlay so that resetPlay keeps lastPosition. EVENT_START then
                // seeks back to it and clears the flag.
                isSharpBtnClick = true;
                // Flips the explicit choice; from unset (0), this gives SHARP_HIGHT.
                isHighSharp = (isHighSharp == SHARP_HIGHT) ? SHARP_LOW : SHARP_HIGHT;
                doPlay(mVideoSource);
                mSharpTextView.setText((isHighSharp == SHARP_HIGHT ? res.getString(R.string.sharp_high) : res.getString(R.string.sharp_normal)));
                ToastUtil.show((isHighSharp == SHARP_HIGHT ? res.getString(R.string.sharp_to_high) : res.getString(R.string.sharp_to_normal)));
            break;
            case R.id.imageView_zoom:
                LogUtil.w(TAG, "！@#￥%……&* --- 屏幕切换 ------");
                if(orientation == LANDSCAPE)
                {
                    setPotrait();
                }
                else
                {
                    setLanscape();
                }
            break;
        }
    }

    /**
     * 设置UI为横屏
     */
    @SuppressLint("InlinedApi")
    public void setLanscape()
    {
        // From API 9 on, sensor landscape allows either landscape side; older versions get fixed
        // landscape.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD)
        {
            mActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
        }
        else
        {
            mActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }

        // 设置全屏
        mActivity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);

        // The stored screen height becomes the width and the screen width becomes the height, so
        // the player fills the rotated screen.
        FrameLayout.LayoutParams param = new FrameLayout.LayoutParams(UIApplication.ScreenHeight, UIApplication.ScreenWidth);
        mHeaderWrapper.setLayoutParams(param);
        RelativeLayout.LayoutParams _param = new RelativeLayout.LayoutParams(UIApplication.ScreenHeight, UIApplication.ScreenWidth);
        mVV.setLayoutParams(_param);
        mImageView.setLayoutParams(_param);

        mZoomImageView.setImageResource(R.drawable.icon_media_min);
        orientation = LANDSCAPE;
    }

    /**
     * 设置UI为竖屏
     */
    public void setPotrait()
    {
        // 恢复为竖屏
        mActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        // 恢复为非全屏模式
        mActivity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);

        // With a known video height, the portrait size uses the same aspect-ratio formula as
        // setVedioViewParam; otherwise it falls back to 250 dp. Unlike setVedioViewParam, this
        // also resizes the cover image.
        if(height != 0)
        {
            FrameLayout.LayoutParams param = new FrameLayout.LayoutParams(UIApplication.ScreenWidth, UIApplication.ScreenWidth * height / width);
            mHeaderWrapper.setLayoutParams(param);
            RelativeLayout.LayoutParams _param = new RelativeLayout.LayoutParams(UIApplication.ScreenWidth, UIApplication.ScreenWidth * height / width);
            mVV.setLayoutParams(_param);
            mImageView.setLayoutParams(_param);
        }
        else
        {
            FrameLayout.LayoutParams param = new FrameLayout.LayoutParams(UIApplication.ScreenWidth, DisplayUtil.dip2px(mActivity, 250));
            mHeaderWrapper.setLayoutParams(param);
            RelativeLayout.LayoutParams _param = new RelativeLayout.LayoutParams(UIApplication.ScreenWidth, DisplayUtil.dip2px(mActivity, 250));
            mVV.setLayoutParams(_param);
            mImageView.setLayoutParams(_param);
        }
        mZoomImageView.setImageResource(R.drawable.icon_media_max);
        orientation = POTRAIT;
    }

    /**
     * 页面切换时暂停播放
     */
    public void pausePlay()
    {
        // 如果视频处于播放状态
        if(mVV != null && mVV.isPlaying())
        {
            // 防止重复暂停
            if(!isPause)
            {
                // Reached only while the player is playing and no pause is recorded, so a second
                // call does not pause twice.
                LogUtil.w(TAG, " isPause === " + isPause);
                pauseVedio();
            }
        }
    }

    private void pauseVedio()
    {
        // Acts only while the player is playing. It saves the position as both the resume point
        // and the watched time, then posts EVENT_OVER, which shows the play button if isPrepared
        // is set.
        if(mVV != null && mVV.isPlaying())
        {
            isPause = true;
            lastPosition = mVV.getCurrentPosition();
            sawTime = lastPosition;
            mStartImageView.setImageResource(R.drawable.mediacontroller_play01);
            mVV.pause();
            mHandler.sendEmptyMessage(EVENT_OVER);
        }
    }

    /**
     * 停止并销毁视频
     */
    public void stopPlay()
    {
        // While the video is still playing, this clears the resume point and sets the watched time
        // to the full duration.
        if(mVV.isPlaying())
        {
            // 恢复默认参数
            lastPosition = -1;
            sawTime = mVV.getDuration();
            mStartImageView.setImageResource(R.drawable.mediacontroller_play01);
        }
        // onPause has already paused the player, so it is stopped whether or not it plays.
        mVV.stopPlayback();
    }

    @Override
    public void onResume()
    {
        super.onResume();
        // Allows error toasts and the error controls again after onPause turned them off.
        isDestory = false;
    }

    @Override
    public void onPause()
    {
        super.onPause();
        LogUtil.w(TAG, "---onPause---");
        // Marks the fragment paused and in the background before pausing, so player callbacks that
        // arrive meanwhile do not show toasts.
        isPause = isDestory = true;
        pauseVedio();
    }

    @Override
    public void onDestroy()
    {
        LogUtil.w(TAG, "---onDestory---");
        // Reports the watched time first, while sawTime still holds the last pause position.
        // stopPlay then stops the stream, and removing handler messages ends the progress loop so
        // it no longer touches the views.
        doCountUserSawTimes();
        stopPlay();
        cancleTimer();
        mStartImageView.destroyDrawingCache();
        mZoomImageView.destroyDrawingCache();
        mPlayImageView.destroyDrawingCache();
        lastPosition = -1;
        mHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    /**
     * 统计视频观看时长
     */
    private void doCountUserSawTimes()
    {
        // 未播放不做统计
        if(mVV != null && sawTime != -1)
        {
            // Reached only when something was watched, that is, sawTime is not -1. Course id and
            // watch time are sent as parameters through the shared VolleyRequestParams instance,
            // and both the response and any error are ignored.
            LogUtil.w(TAG, "time == " + sawTime);
            VolleyRequestParams vrp = VolleyRequestParams.getInstance();
            vrp.setHost("http://app.sample-host.example/api/course/detailstat/");
            if(mActivity instanceof CosmeticPlayActivity)
            {
                vrp.addParam("course_id", mActivity.course_id);
            }
            vrp.addParam("watch_time", String.valueOf(sawTime));

            StringRequest request = new StringRequest(vrp.getUrl(), new Response.Listener<String>()
            {
                @Override
                public void onResponse(String response)
                {
                }
            }, new Response.ErrorListener()
            {
                @Override
                public void onErrorResponse(VolleyError error)
                {
                }
            });

            VolleyDao.getRequestQueue().add(request);
        }
    }

    // ================================================================
    // ================= BaiduListener 百度播放器监听 =======================
    // ================================================================

    @Override
    public void onPlayingBufferCache(int arg0)
    {
        LogUtil.w(TAG, "--onPlayingBufferCache--");
    }

    @Override
    public boolean onInfo(int what, int extra)
    {
        LogUtil.w(TAG, "--onInfo--");
        switch(what)
        {
        }
        return false;
    }

    @Override
    public boolean onError(int code, int value)
    {
        // Saves code and value for onCompletion, which reads them to choose a toast or a retry.
        // The unknown-error pair is only recorded, for the retry path; any other error resets the
        // UI at once. Returns false in every case.
        LogUtil.e(TAG, "---- onError ---- " + code + "   " + value);

        errorCode = code;
        errorValue = value;

        isError = true;
        // 未知错误只记录,交给onCompletion重试
        if(code == 1 && value == -2147483648)
        {
            LogUtil.e(TAG, "-- error -- MEDIA_ERROR_UNKNOWN");
        }
        else
        {
            LogUtil.e(TAG, "--- onError --- carsh error");
            handVedioWhenErrorOrCompletion(true);
        }
        return false;
    }

    /**
     * 播放出错或完成后恢复界面
     *
     * @param hasError
     */
    private void handVedioWhenErrorOrCompletion(final boolean hasError)
    {
        // View changes are posted through runOnUiThread so this can be called from any thread.
        isComplete = true;
        // 播放完成恢复默认参数
        if(!isSharpBtnClick)
        {
            lastPosition = -1;
        }
        // With sawTime cleared, a finished or failed video reports no watch time on destroy.
        sawTime = -1;

        mActivity.runOnUiThread(new Runnable()
        {
            @Override
            public void run()
            {
                // For an error, the play controls are shown only while the fragment is in front
                // and no new URL is pending.
                if(hasError && !isDestory && !isNewPlayUrl)
                {
                    controlPlayUI(R.drawable.mediacontroller_play01, View.VISIBLE);
                }
                // 播放完成退出全屏
                if(orientation == LANDSCAPE && !isSharpBtnClick)
                {
                    // A sharpness switch keeps landscape; any other end returns to portrait.
                    setPotrait();
                }
                // 显示背景图片
                mImageView.setVisibility(View.VISIBLE);
                // 显示播放按钮
                mStartImageView.setImageResource(R.drawable.mediacontroller_play01);
                // 暂停所有
                mHandler.sendEmptyMessage(EVENT_OVER);
                // 停止进度条
                mHandler.removeMessages(EVENT_UPDATE_CURRENT);
            }
        });
    }

    @Override
    public void onCompletion()
    {
        LogUtil.e(TAG, "---- onCompletion ----  " + errorValue);

        // A resume point of 0 means EVENT_START will not seek, because it seeks only for positive
        // values.
        if(!isSharpBtnClick)
        {
            lastPosition = 0;
        }

        // Example: after repeated unknown errors, the first three calls replay with errorIndex
        // becoming 1, 2 and 3. The fourth shows the toast, resets the count and shows the play
        // controls. If a replay prepares, EVENT_START resets the count.
        if(errorValue == -2147483648)
        {
            LogUtil.e(TAG, "-- onCompletion -- 未知錯誤");
            mActivity.runOnUiThread(new Runnable()
            {
                @Override
                public void run()
                {
                    // 重试3次还不行就提示错误
                    if(errorIndex == 3)
                    {
                        errorIndex = 0;
                        // 播放视频错误
                        if(!isDestory)
                        {
                            ToastUtil.show(res.getString(R.string.vedio_cant_play_error));
                            handVedioWhenErrorOrCompletion(true);
                        }
                    }
                    else
                    {
                        // Replays from the unsuffixed source; resetPlay inside doPlay clears
                        // errorCode and errorValue for the new attempt.
                        doPlay(mVideoSource);
                        errorIndex += 1;
                    }
                }
            });
        }
        else
        {
            // These two values only show a toast here. If onError reported them, it already reset
            // the UI, since neither is the unknown-error value.
            if(errorValue == -1004)
            {
                LogUtil.e(TAG, "--- onCompletion --- 文件不存在");
                if(!isDestory)
                {
                    ToastUtil.show(res.getString(R.string.vedio_cant_exist_error));
                }
            }
            else if(errorValue == -110)
            {
                LogUtil.e(TAG, "--- onCompletion --- 网络连接超时");
                // 网络连接超时吧
                if(!isDestory)
                {
                    ToastUtil.show(res.getString(R.string.vedio_cant_titme_out_error));
                }
            }
            // 其他错误码
            else if(errorCode > 0)
            {
                // Any other positive code shows a generic toast and resets the UI without the
                // error-controls branch.
                LogUtil.e(TAG, "--- onCompletion --- 其他错误");
                if(!isDestory)
                {
                    ToastUtil.show(res.getString(R.string.vedio_cant_play_error));
                    handVedioWhenErrorOrCompletion(false);
                }
            }
            else
            {
                // 播放完毕正常结束
                handVedioWhenErrorOrCompletion(false);
            }
        }
    }

    @Override
    public void onPrepared()
    {
        // Marks the player ready, then starts the progress loop and posts EVENT_START, which hides
        // the spinner and seeks back after a sharpness switch.
        LogUtil.e(TAG, "---- onPrepared ----  " + isSharpBtnClick + "  " + lastPosition);
        isComplete = false;
        isPrepared = true;
        mHandler.sendEmptyMessage(EVENT_UPDATE_CURRENT);
        mHandler.sendEmptyMessage(EVENT_START);
    }

    // ================================================================
    // ================= 进度条同步 =======================
    // ================================================================

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser)
    {
        // Runs for both user drags and handler updates, so dragging shows the target time before
        // the seek happens.
        updateTextViewByFormat(mCurrentTextView, progress);
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar)
    {
        // Stops the 200 ms loop so handler updates do not pull the thumb back during a drag.
        mHandler.removeMessages(EVENT_UPDATE_CURRENT);
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar)
    {
        // Seeks to the released position, then restarts the loop, which reads position and
        // duration again.
        mVV.seekTo(seekBar.getProgress());
        mProgressSeekBar.setProgress(seekBar.getProgress());
        mHandler.sendEmptyMessage(EVENT_UPDATE_CURRENT);
    }

    /**
     * 更新进度条
     *
     * @param mTextView
     * @param second
     */
    private void updateTextViewByFormat(TextView mTextView, int second)
    {
        // Treats the value as whole seconds and adds an hours field only when it is non-zero.
        // Example: 3725 gives 01:02:05 and 125 gives 02:05. A fixed locale keeps the digit format
        // independent of the device.
        int temp = second;
        int hh = temp / 3600;
        temp %= 3600;
        int mm = temp / 60;
        temp %= 60;
        int ss = temp;
        String strTemp = null;
        if(hh != 0)
        {
            strTemp = String.format(Locale.CHINA, "%02d:%02d:%02d", hh, mm, ss);
        }
        else
        {
            strTemp = String.format(Locale.CHINA, "%02d:%02d", mm, ss);
        }
        mTextView.setText(strTemp);
    }

    /**
     * 设置播放按钮、背景图与加载圈的显示
     */
    private void controlPlayAndLoadUI(final int drawable, final int imageView, final int loadVisibley)
    {
        controlPlayUI(drawable, imageView);
        mLoadLayout.setVisibility(loadVisibley);
    }

    /**
     * The second argument is a visibility constant applied to both the cover image and the big
     * play button, so the two always show and hide together.
     */
    private void controlPlayUI(final int drawable, final int imageView)
    {
        mStartImageView.setImageResource(drawable);
        mImageView.setVisibility(imageView);
        mPlayImageView.setVisibility(imageView);
    }

    /**
     * Created with the no-argument constructor, so it is bound to the looper of the thread that
     * constructs the fragment.
     */
    @SuppressLint("HandlerLeak")
    class UIHandler extends Handler
    {
        @Override
        public void handleMessage(Message msg)
        {
            super.handleMessage(msg);

            switch(msg.what)
            {
                // 刷新控制栏与进度条
                case EVENT_UPDATE_CURRENT:
                    // Reposts itself every 200 ms until resetPlay, a drag,
                    // handVedioWhenErrorOrCompletion or onDestroy removes it. The seek bar's max
                    // is reset to the duration on each pass.
                    int current = mVV.getCurrentPosition();
                    int total = mVV.getDuration();
                    updateTextViewByFormat(mCurrentTextView, current);
                    updateTextViewByFormat(mTotalTextView, total);
                    mProgressSeekBar.setMax(total);
                    mProgressSeekBar.setProgress(current);
                    mHandler.sendEmptyMessageDelayed(EVENT_UPDATE_CURRENT, 200);
                break;
                // 暂停播放视频
                case EVENT_OVER:

                    // 当出现错误的时候显示出来
                    if(errorValue != 0)
                    {
                        // The first match wins: an error shows the play controls, then a pending
                        // new URL shows the pause state, then a pause or completion after
                        // preparing shows the play controls; otherwise the pause icon is shown
                        // with the controls hidden.
                        LogUtil.w(TAG, "--- 当出现错误的时候显示出来 ---");
                        controlPlayAndLoadUI(R.drawable.mediacontroller_play01, View.VISIBLE, View.GONE);
                    }
                    else if(isNewPlayUrl)
                    {
                        LogUtil.w(TAG, "--- 当播放一个新的视频 ---");
                        isNewPlayUrl = false;
                        controlPlayAndLoadUI(R.drawable.mediacontroller_pause01, View.GONE, View.GONE);
                    }
                    else
                    // 如果不是播放,或者播放完成
                    if((isPause || isComplete) && isPrepared)
                    {
                        LogUtil.w(TAG, "--- 播放完成显示播放按钮 ---");
                        controlPlayAndLoadUI(R.drawable.mediacontroller_play01, View.VISIBLE, View.GONE);
                    }
                    else
                    {
                        LogUtil.w(TAG, "--- 默认不显示播放按钮 ---");
                        controlPlayAndLoadUI(R.drawable.mediacontroller_pause01, View.GONE, View.GONE);
                    }
                break;
                // 播放先判断需不需要seek
                case EVENT_START:
                    // The source prepared, so the retry count starts over.
                    errorIndex = 0;
                    controlPlayAndLoadUI(R.drawable.mediacontroller_pause01, View.GONE, View.GONE);

                    // 视频不可见或已暂停时暂停播放
                    if((mActivity instanceof CosmeticPlayActivity && !mActivity.isVedioVisible) || isPause)
                    {
                        // Pauses right after preparing when the host reports the video hidden or a
                        // pause was requested; pauseVedio acts only if the player is already
                        // playing.
                        pauseVedio();
                    }

                    // Seeks only after a sharpness switch with a positive saved position. Both
                    // values are cleared afterwards, so a later prepare starts from the beginning.
                    if(lastPosition > 0 && isSharpBtnClick)
                    {
                        mVV.seekTo(lastPosition);
                    }
                    isSharpBtnClick = false;
                    lastPosition = 0;
                break;
                case EVENT_CHANGE_PARAM:
                break;
            }
        }
    }
}
