/*
 * Runs a full-screen viewing screen that combines a PLVideoTextureView player, a chat comment
 * list, praise bubbles, red-packet danmaku and header counters for one live id. onCreate binds the
 * views and then calls initFromIntent. initFromIntent reads live_id and live_type, builds the
 * player, chat and record controllers, and binds MeilyService so that red sends come back through
 * redCallback; onNewIntent resets room state and runs the same setup again. Public methods such as
 * showLiveInfo, showReplayInfo, onNewMessage, onRoomStatus and onRtmpChanged take data in and
 * update the views. For liveType 1, PlaybackHandler ticks once a second: each tick replays the
 * stored records whose timestamp falls in the current playback second and asks for further
 * 15-second record windows. New messages go into messages, which the adapter shows, or into
 * unreadMessages while the list is hidden or scrolled away.
 */
package com.jalsaria.cosmetics.live;

import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.Intent;
import android.content.ServiceConnection;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.RemoteException;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.jalsaria.cosmetics.BaseAppCompatFragmentActivity;
import com.jalsaria.cosmetics.MainIntentService;
import com.jalsaria.cosmetics.R;
import com.jalsaria.cosmetics.UIApplication;
import com.jalsaria.cosmetics.adapter.CommentAdapter3;
import com.jalsaria.cosmetics.api.ErrorMessages;
import com.jalsaria.cosmetics.base.MainTabActivity;
import com.jalsaria.cosmetics.dao.ShareHelper2;
import com.jalsaria.cosmetics.db.CosmeticContract;
import com.jalsaria.cosmetics.db.CosmeticDbHelper;
import com.jalsaria.cosmetics.entity.CosmeticLiveEntity;
import com.jalsaria.cosmetics.entity.LiveInfoBean;
import com.jalsaria.cosmetics.entity.LiveRecordBean;
import com.jalsaria.cosmetics.entity.UserInfo;
import com.jalsaria.cosmetics.entity.event.LiveFocusEvent;
import com.jalsaria.cosmetics.util.DensityUtil;
import com.jalsaria.cosmetics.util.Logger;
import com.jalsaria.cosmetics.util.PhoneValidator;
import com.jalsaria.cosmetics.util.RxBus;
import com.jalsaria.cosmetics.util.ViewFinder;
import com.jalsaria.cosmetics.view.BubbleView;
import com.jalsaria.cosmetics.view.LiveRelativeLayout;
import com.jalsaria.cosmetics.view.RedDanmakuView;
import com.jalsaria.cosmetics.view.ResizeLinearLayout;
import com.jalsaria.image.util.ImageLoader;
import com.pili.pldroid.player.widget.PLVideoTextureView;
import com.rockerhieu.emojicon.EmojiconEditText;
import com.rockerhieu.emojicon.EmojiconGridFragment;
import com.rockerhieu.emojicon.EmojiconsFragment;
import com.rockerhieu.emojicon.emoji.Emojicon;

import io.rong.message.TextMessage;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

/**
 * Owns every view and all shared playback and chat state; the three controllers receive this
 * activity in their constructors, and several fields are public so they can be read and changed
 * from outside.
 */
public class LivePhonePlayActivity extends BaseAppCompatFragmentActivity implements
		View.OnClickListener, EmojiconGridFragment.OnEmojiconClickedListener,
		EmojiconsFragment.OnEmojiconBackspaceClickedListener,
		EmojiconsFragment.OnEmojiconSendClickListener {

	/**
	 * Red-packet total as a whole number; server totals replace it and onRedSent adds to it.
	 */
	private int redCount;
	/**
	 * Praise total shown in loveCountText; onRoomStatus only ever raises it.
	 */
	private int praiseCount;
	/**
	 * Praise taps by this viewer, sent to MainIntentService from onDestroy when above zero.
	 */
	public int praiseClicks;
	/**
	 * Height of topLayout captured on the first global layout.
	 */
	private int contentHeight = 0;
	public int liveType;
	/**
	 * Base timestamp for records, in the units of record field 3; playback seconds are added to it
	 * both when matching records and when requesting windows.
	 */
	public long startTime;
	/**
	 * Playback position in ms at which the last record window was requested; syncPlaybackPosition
	 * measures its offsets from here.
	 */
	public long lastRequestPosition;
	/**
	 * Pattern "0" formats a float with no fraction digits, so "12.6" becomes "13".
	 */
	DecimalFormat decimalFormat = new DecimalFormat("0");
	public String liveId;
	private View bottomComment;
	private View bottomRed;
	private View bottomShare;
	private View bottomLove;
	private View bottomSwitch;
	private View recordLayout;
	private View emojiLayout;
	private View sendButton;
	public View loadingLayout;
	public View mainView;
	private ImageView emojiImage;
	private ImageView headImage;
	private ImageView switchImage;
	public ImageView loadingImage;
	public ImageView liveImage;
	public ImageView playPauseButton;
	private BubbleView loveLayout;
	private RedDanmakuView redDanmakuView;
	public SeekBar seekBar;
	private TextView headTitle;
	private TextView headOnlineNum;
	private TextView headRedNum;
	private TextView loveCountText;
	public TextView tipText;
	public TextView totalTimeText;
	public TextView currentTimeText;
	private TextView liveMsgTip;
	private EmojiconEditText emojiEdit;
	private ResizeLinearLayout commentLayout;
	/**
	 * 100dp converted to pixels in onCreate; subtracted from the comment list's height cap.
	 */
	private int minCommentHeight;
	private int statusBarHeight;
	/**
	 * From the live_return extra; when set, leaving without the end page first opens
	 * MainTabActivity.
	 */
	private boolean liveReturn;
	/**
	 * Set once the end page is launched, so that onBackPressed does not also open MainTabActivity.
	 */
	private boolean overPageShown;
	/**
	 * Makes the first praise in each room send an extra ML_6 message; resetRoomState sets it
	 * again.
	 */
	private boolean firstPraise = true;
	/**
	 * False while bottom_switch hides the chat controls; new messages are then queued, and
	 * bubbles, danmaku and praise sending are suppressed.
	 */
	private boolean messagesVisible = true;
	public boolean leaveShown;
	/**
	 * Set by UserInfoObserver so that the next loadUserInfo result joins the chat room.
	 */
	private boolean needEnterRoom;
	/**
	 * Whether the last completely visible row is the final item; updated by onScrolled and set by
	 * scrollToLatest.
	 */
	private boolean atCommentBottom;
	/**
	 * Set when a scroll settles away from the bottom; while it is set, onNewMessage queues instead
	 * of appending.
	 */
	private boolean scrolledAway;
	/**
	 * Lets the request for the final seconds fire only once, until seekTo or resetPlayback clears
	 * it.
	 */
	private boolean tailRequested;
	private LiveRelativeLayout topLayout;
	public UserInfo userInfo;
	public LiveInfoBean liveInfo;
	public CosmeticLiveEntity cosmeticLive;
	private RecyclerView commentList;
	private LinearLayoutManager commentLayoutManager;
	private CommentAdapter3 commentAdapter;
	private IMeilyService playerService;
	/**
	 * The same list instance is handed to CommentAdapter3, so changing it and notifying the
	 * adapter updates the rows.
	 */
	public List<TextMessage> messages = new ArrayList<TextMessage>();
	/**
	 * Messages held back while the list is hidden or scrolled away; loadUnreadMessages or the next
	 * visible onNewMessage merges them into messages.
	 */
	public List<TextMessage> unreadMessages = new ArrayList<TextMessage>();
	private PlayerController playerController;
	private ChatController chatController;
	private RecordController recordController;
	/**
	 * On connect, the binder is converted with the AIDL Stub and redCallback is registered so the
	 * service can report red sends.
	 */
	private ServiceConnection serviceConnection = new ServiceConnection() {

		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
			Logger.i("LivePhonePlayActivity", "--- onServiceConnected ---");
			playerService = IMeilyService.Stub.asInterface(service);
			try {
				// A failed registration is only printed, and no red events arrive afterwards.
				playerService.registerCallback(redCallback);
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}

		@Override
		public void onServiceDisconnected(ComponentName name) {
			Logger.i("LivePhonePlayActivity", "--- onServiceDisconnected ---");
		}
	};


	private CompositeSubscription subscriptions2;
	private ShareHelper2 shareHelper;
	public PlaybackHandler handler;
	/**
	 * Reused buffer for the header's red-count HTML, cleared on each update.
	 */
	private StringBuilder redBuilder;
	private HeadCardPopup headCard;
	/**
	 * Last content height read from the adapter; once it reaches the cap, updateCommentListHeight
	 * stops changing it until resetCommentList sets it to 0.
	 */
	private int commentListHeight;
	/**
	 * Offset seen on the previous tick; a rise of more than 5000 ms over it counts as a jump.
	 */
	private long lastOffsetMs;
	public PLVideoTextureView videoView;
	private UserInfoObserver userObserver;
	private com.jalsaria.cosmetics.view.helper.AutoScrollHelper autoScroll;

	/**
	 * Service callbacks run on a binder thread, so onRedSent posts to handler and the activity
	 * method updates views on the main thread.
	 */
	private LiveCallbackStub redCallback = new LiveCallbackStub.Stub() {

		@Override
		public void onRedSent(final String num) throws RemoteException {
			Logger.i("LivePhonePlayActivity", "-- sendRedNum --" + num);
			handler.post(new Runnable() {

				@Override
				public void run() {
					LivePhonePlayActivity.this.onRedSent(num);
				}
			});
		}

		@Override
		public void onStateChanged(boolean isAlive) throws RemoteException {
		}

	};

	/**
	 * Views are bound before initFromIntent, which changes their visibility and creates
	 * chatController; subscribeFocusEvents sends through that controller.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.live_activity_phone_play);
		getStatusStatusBarHelper().apply();
		subscriptions2 = new CompositeSubscription();
		minCommentHeight = DensityUtil.dp2px(this, 100);
		statusBarHeight = PhoneValidator.getStatusBarHeight(this);
		bindViews();
		bindBottomBar();
		initFromIntent(getIntent());
		subscribeFocusEvents();
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		resetRoomState();
		shareHelper = null;
		initFromIntent(intent);
	}

	public void resetRoomState() {
		chatController.roomId = null;
		firstPraise = true;
		praiseCount = 0;
		resetChatState();
	}

	/**
	 * Runs from onCreate and onNewIntent, and builds a fresh handler and fresh controllers each
	 * time. The previous content observer is unregistered first, so only one stays registered.
	 */
	private void initFromIntent(Intent intent) {
		loadUserInfo();
		handler = new PlaybackHandler();
		if (userObserver != null) {
			getContentResolver().unregisterContentObserver(userObserver);
		}
		// The observer posts onChange through this handler, which is created on the main thread,
		// so loadUserInfo and the room join start there.
		userObserver = new UserInfoObserver(handler);
		getContentResolver().registerContentObserver(CosmeticContract.CONTENT_URI,
				true, userObserver);
		liveReturn = intent.getBooleanExtra("live_return", false);
		liveId = intent.getStringExtra("live_id");
		liveType = intent.getIntExtra("live_type", 0);
		playerController = new PlayerController(this);
		chatController = new ChatController(this);
		recordController = new RecordController(this);
		// liveType 1 shows the seek-bar record layout instead of the comment, share and red
		// buttons, initialises the player, calls loadLive and gives bottom_love a 60dp bottom
		// margin; other types call loadReplay.
		if (liveType == 1) {
			recordLayout.setVisibility(View.VISIBLE);
			bottomComment.setVisibility(View.GONE);
			bottomShare.setVisibility(View.GONE);
			bottomRed.setVisibility(View.GONE);
			bottomSwitch
					.setBackgroundColor(resources.getColor(R.color.transparent));
			playerController.init();
			recordController.loadLive(liveId);
			RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) bottomLove.getLayoutParams();
			params.bottomMargin = DensityUtil.dp2px(this, 60);
			bottomLove.setLayoutParams(params);
		} else {
			recordController.loadReplay(liveId);
		}
		// The header reads zero until server totals arrive.
		updateRedCount("0");
		// BIND_AUTO_CREATE starts MeilyService if it is not already running.
		bindService(new Intent(this, MeilyService.class), serviceConnection,
				BIND_AUTO_CREATE);
	}

	private void bindViews() {
		loveCountText = (TextView) ViewFinder.find(this, R.id.text_love);
		commentLayout = (ResizeLinearLayout) ViewFinder.find(this,
				R.id.comment_layout);
		topLayout = (LiveRelativeLayout) ViewFinder.find(this, R.id.top_layout);
		emojiEdit = (EmojiconEditText) ViewFinder.find(this, R.id.emoji_edit);
		emojiLayout = findViewById(R.id.emoji_layout);
		sendButton = findViewById(R.id.btn_send);
		emojiImage = (ImageView) ViewFinder.find(this, R.id.emoji_image);
		switchImage = (ImageView) ViewFinder.find(this, R.id.image_switch);
		headImage = (ImageView) ViewFinder.find(this, R.id.head_image);
		headTitle = (TextView) ViewFinder.find(this, R.id.head_title);
		headOnlineNum = (TextView) ViewFinder.find(this, R.id.head_online_num);
		headRedNum = (TextView) ViewFinder.find(this, R.id.head_red_num);
		loveLayout = (BubbleView) ViewFinder.find(this, R.id.love_layout);
		videoView = (PLVideoTextureView) ViewFinder.find(this, R.id.live_vedio);
		loadingLayout = findViewById(R.id.loading_layout);
		loadingImage = (ImageView) ViewFinder.find(this, R.id.loading_image);
		tipText = (TextView) ViewFinder.find(this, R.id.tip_text);
		redDanmakuView = (RedDanmakuView) ViewFinder.find(this,
				R.id.red_danmkuview);
		commentList = (RecyclerView) ViewFinder.find(this, R.id.live_comment);
		liveMsgTip = (TextView) ViewFinder.find(this, R.id.live_msg_tip);
		playPauseButton = (ImageView) ViewFinder.find(this,
				R.id.mediacontroller_play_pause);
		seekBar = (SeekBar) ViewFinder
				.find(this, R.id.mediacontroller_seekbar);
		recordLayout = ViewFinder.find(this, R.id.record_layout);
		currentTimeText = (TextView) ViewFinder.find(this,
				R.id.mediacontroller_time_current);
		totalTimeText = (TextView) ViewFinder.find(this,
				R.id.mediacontroller_time_stop);
		liveImage = (ImageView) ViewFinder.find(this, R.id.live_image);
		mainView = ViewFinder.find(this, R.id.main);
		commentLayoutManager = new LinearLayoutManager(this);
        // Stacking from the end keeps the rows filling upward from the bottom edge, so the newest
        // comment sits at the bottom.
        commentLayoutManager.setStackFromEnd(true);
		commentList.setLayoutManager(commentLayoutManager);
		commentAdapter = new CommentAdapter3(this, messages);
		// autoScroll stays disabled until updateCommentListHeight finds that the list has reached
		// its height cap.
		autoScroll = new com.jalsaria.cosmetics.view.helper.AutoScrollHelper(this);
		commentList.addOnScrollListener(autoScroll);
		commentList.setAdapter(commentAdapter);
		setupCommentScroll();
		// Taps on the video area send a praise only for liveType 2.
		topLayout
				.setScreenClickListener(new LiveRelativeLayout.ScreenClickListener() {

					@Override
					public void onScreenClick() {
						if (liveType == 2) {
							sendPraise();
						}
					}
				});
	}

	/**
	 * Routes clicks to onClick, loads the background and loading images, installs the one-shot
	 * layout listener, and adds the keyboard and touch handlers for the comment input.
	 */
	private void bindBottomBar() {
		bottomComment = findViewById(R.id.bottom_comment);
		bottomRed = findViewById(R.id.bottom_red);
		bottomShare = findViewById(R.id.bottom_share);
		bottomLove = findViewById(R.id.bottom_love);
		bottomSwitch = findViewById(R.id.bottom_switch);
		bottomSwitch.setOnClickListener(this);
		findViewById(R.id.head_close).setOnClickListener(this);
		bottomComment.setOnClickListener(this);
		bottomRed.setOnClickListener(this);
		bottomShare.setOnClickListener(this);
		bottomLove.setOnClickListener(this);
		emojiImage.setOnClickListener(this);
		sendButton.setOnClickListener(this);
		headImage.setOnClickListener(this);
		playPauseButton.setOnClickListener(this);
		liveMsgTip.setOnClickListener(this);
		if (liveType == 1) {
			RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) bottomSwitch.getLayoutParams();
			params.rightMargin = 0;
			bottomSwitch.setLayoutParams(params);
		}
		ImageLoader.getInstance().getLoader()
				.load(this, R.drawable.bg_zb, liveImage, 2);
		// The loading drawable goes through Glide with transparent placeholder and error colours
		// and no animation.
		Glide.with(this).load(Integer.valueOf(R.drawable.live_loading)).placeholder(R.color.transparent)
				.error(R.color.transparent).dontAnimate()
				.into(loadingImage);
		setupLayoutListener();
		// When the layout reports the keyboard shown while the emoji panel is hidden, the comment
		// layout is hidden and the emoji icon is reset.
		commentLayout.setMeasureListener(new ResizeLinearLayout.MeasureListener() {
			@Override
            public void onKeyboardChanged(boolean show) {
				if (show) {
					if (!emojiLayout.isShown()) {
						commentLayout.setVisibility(View.GONE);
						emojiImage.setImageResource(R.drawable.icon_expression);
					}
				}
			}
		});
		// Touching the input switches from the emoji panel back to the keyboard; returning false
		// lets the EditText still handle the touch for focus and the cursor.
		emojiEdit.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					emojiImage.setImageResource(R.drawable.icon_expression);
					if (emojiLayout.isShown()) {
						emojiLayout.setVisibility(View.GONE);
					}
					focusInput();
					break;
				default:
					break;
				}
				return false;
			}
		});
	}

	/**
	 * removeOnGlobalLayoutListener exists only from API 16, so older devices keep the listener and
	 * repeat this on every layout. Pinning layoutParams.height to the measured height keeps
	 * topLayout at that size in later layout passes.
	 */
	private void setupLayoutListener() {
		topLayout.getViewTreeObserver().addOnGlobalLayoutListener(
				new ViewTreeObserver.OnGlobalLayoutListener() {
					@Override
					public void onGlobalLayout() {
						if (Build.VERSION.SDK_INT >= 16) {
							topLayout.getViewTreeObserver()
									.removeOnGlobalLayoutListener(this);
						}
						contentHeight = topLayout.getMeasuredHeight();
						Logger.i("LivePhonePlayActivity",
								"---- onResume Height == " + contentHeight);
						if (contentHeight > 0) {
							ViewGroup.LayoutParams layoutParams = topLayout
									.getLayoutParams();
							layoutParams.height = contentHeight;
							topLayout.setLayoutParams(layoutParams);
						}
					}
				});
	}

	/**
	 * 限制聊天列表的最大高度
	 */
	private void updateCommentListHeight() {
		if (commentAdapter != null) {
			// Example: a 1920px screen, minCommentHeight 300 and a 75px status bar give 960 - 300
			// - 75 - 40 = 545px. Below the cap the list wraps its content and autoScroll is off;
			// at or above it, the list is fixed at 545px and autoScroll is on.
			int maxHeight = UIApplication.screenHeight / 2 - minCommentHeight
					- statusBarHeight - 40;
			// Once the cap is reached this branch is skipped, so the fixed height stays until
			// resetCommentList sets commentListHeight to 0.
			if (commentListHeight < maxHeight) {
				commentListHeight = commentAdapter.totalHeight;
				Logger.d("LivePhonePlayActivity",
						"--- maxHeight = " + maxHeight);
				Logger.d("LivePhonePlayActivity",
						"--- mCommentListView.getHeight() = "
								+ commentListHeight);
				if (commentListHeight >= maxHeight) {
					ViewGroup.LayoutParams params = commentList
							.getLayoutParams();
					params.height = maxHeight;
					autoScroll.setEnabled(true);
					commentList.setLayoutParams(params);
				} else {
					autoScroll.setEnabled(false);
					ViewGroup.LayoutParams params = commentList
							.getLayoutParams();
					params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
					commentList.setLayoutParams(params);
				}
			}
		}
	}

	/**
	 * 异步加载用户信息
	 */
	public void loadUserInfo() {
		// The provider query runs on the io scheduler and the result is delivered on the main
		// thread; a null user leaves userInfo unchanged. If UserInfoObserver set needEnterRoom and
		// liveInfo is known, the room is joined and the flag is cleared.
		Subscription subscription = Observable.create(new Observable.OnSubscribe<UserInfo>() {

					@Override
					public void call(Subscriber<? super UserInfo> subscriber) {
						ContentResolver resolver = getContentResolver();
						Cursor cursor = resolver.query(
								CosmeticContract.CONTENT_URI,
								CosmeticContract.PROJECTION, null, null, null);
						UserInfo user = CosmeticDbHelper.fromCursor(cursor);
						subscriber.onNext(user);
						subscriber.onCompleted();
					}

				}).subscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(new Action1<UserInfo>() {

					@Override
					public void call(UserInfo user) {
						if (null != user) {
							UIApplication.getInstance().setUserInfo(user);
							Logger.i("CosmeticContentProvider", "--- mUserInfo = "
									+ UIApplication.getInstance().getUserInfo());
							userInfo = user;
							if (needEnterRoom && liveInfo != null) {
								needEnterRoom = false;
								chatController.joinRoom(liveInfo.getChat_room_id());
							}
						}
					}
				});
		addSubscription(subscription);
	}

	/**
	 * 显示指定时间的数据
	 */
	private void showRecordsAt(final long timeMs) {
		syncPlaybackPosition(timeMs);
		// The window request above runs on every tick, but the scan is skipped while there are no
		// records or the player is reloading.
		if (!recordController.records.isEmpty() && !playerController.reloading) {
			// subscribeOn and observeOn both use the main thread, so both the scan and the
			// callbacks run there.
			final Subscription subscription = Observable.create(new Observable.OnSubscribe<List<String>>() {

						@Override
						public void call(Subscriber<? super List<String>> subscriber) {
							
							long currTime = timeMs / 1000;
							long time = startTime + currTime;
							Logger.d("LivePhonePlayActivity",
									"^^^^^^^^ showVedioRecord.showVedioRecord  === "
											+ time);
							// Each record is read as a list of strings: 0 the mark, 1 the sender
							// name, 2 the avatar URI, 3 the timestamp, 4 the content. The scan
							// assumes that records are sorted by ascending timestamp.
							Iterator<List<String>> i = recordController.records.iterator();
							while (i.hasNext()) {
								List<String> record = i.next();
								long recordTime = Long.parseLong(record.get(3));
								Logger.d("LivePhonePlayActivity",
										"^^^^^^^^ showVedioRecord.record  === "
												+ recordTime);
								// Example: startTime 1000 and timeMs 12500 give time 1012. A
								// record at 1011 is skipped but stays in the list, one at 1012 is
								// emitted and removed, and one at 1013 ends the scan.
								if (recordTime < time) {
									continue;
								}
								if (recordTime < time + 1) {
									subscriber.onNext(record);
									i.remove();
									continue;
								}
								break;
							}
							subscriber.onCompleted();
						}

					}).subscribeOn(AndroidSchedulers.mainThread()).observeOn(AndroidSchedulers.mainThread())
					.subscribe(new Action1<List<String>>() {

						// ML_1, ML_2, ML_4 and ML_6 become chat rows, ML_3 plays a praise bubble,
						// and ML_5 becomes both a chat row and a danmaku; other marks are dropped.
						@Override
						public void call(List<String> record) {
							String mark = record.get(0);
							if (mark.equals("ML_2") || mark.equals("ML_1")
									|| mark.equals("ML_6") || mark.equals("ML_4")) {
								TextMessage msg = buildMessage(record);
								onNewMessage(msg);
							} else if (mark.equals("ML_3")) {
								onLoveTapped();
							} else if (mark.equals("ML_5")) {
								TextMessage message = buildMessage(record);
								onNewMessage(message);
								onDanmaku(message);
							}
						}
					}, new Action1<Throwable>() {

						// The empty error handler swallows failures from the scan, such as a
						// non-numeric timestamp, and ends it for that tick.
						@Override
						public void call(Throwable t) {
						}
					});
			// Kept in subscriptions2, so unsubscribeAll in onDestroy cancels any scan that is
			// still pending.
			subscriptions2.add(subscription);
		}
	}

	/**
	 * Decides on each tick whether to fetch the next 15-second record window. The first branch
	 * fires once, when less than 10 s of a known duration remain.
	 */
	private void syncPlaybackPosition(final long timeMs) {
		long seconds = timeMs / 1000;

		if (videoView.getDuration() > 0
				&& videoView.getDuration() - timeMs < (10 * 1000)
				&& tailRequested == false) {
			Logger.i(
					"LivePhonePlayActivity",
					"!!!!!!!!!!!!!!!!!! ----> 请求最后几秒的时间的数据 ------");
			tailRequested = true;
			requestRecordRange(seconds, seconds + 15);
		} else {
			// Example: with lastRequestPosition at 20000 and ticks 1 s apart, the offsets run
			// 1000, 2000 and so on; at 10000 a window is requested and the current time becomes
			// the new base. An offset that grew by more than 5000 ms since the last tick, or one
			// that went negative, counts as a jump and requests at once.
			long offset = timeMs - lastRequestPosition;
			if (offset - lastOffsetMs > 5000 || offset < 0) {
				Logger.i(
						"LivePhonePlayActivity",
						"!!!!!!!!!!!!!!!!!! ----> 时间一下子跳跃太多再次请求接口 ------");
				requestRecordRange(seconds, seconds + 15);
				lastRequestPosition = timeMs;
			} else {
				lastOffsetMs = offset;
				Logger.i(
						"LivePhonePlayActivity",
						"!!!!!!!!!!!!!!!!!! ----> offset Time ------ = "
								+ offset);
				// The range from 10000 to 11900 ms is wider than one tick interval, so one tick
				// normally falls inside it even when it arrives late.
				if (offset >= 10 * 1000
						&& offset < 10 * 1000 + (2 - 0.1) * 1000) {
					Logger.i(
							"LivePhonePlayActivity",
							"!!!!!!!!!!!!!!!!!! ----> 时间到了  再次请求接口前15秒数据 ------");
					requestRecordRange(seconds, seconds + 15);
					lastRequestPosition = timeMs;
				}
			}
		}
	}

	/**
	 * Copies the server totals into the header. A wallet total with a decimal point is rounded
	 * through decimalFormat, and a non-numeric praise or wallet value throws
	 * NumberFormatException.
	 */
	public void updateLiveCounts(LiveRecordBean liveRecordBean) {
		String online_count = liveRecordBean.getOnline_count();
		String view_count = liveRecordBean.getView_count();
		String wallet_total = liveRecordBean.getWallet_total();
		String praise_count = liveRecordBean.getPraise_count();
		praiseCount = Integer.parseInt(praise_count);
		updateLoveCount();
		headOnlineNum.setText(view_count + "人/目前" + online_count + "人");
		if (wallet_total.contains(".")) {
			redCount = Integer.parseInt(decimalFormat.format(Float
					.parseFloat(wallet_total)));
		} else {
			redCount = Integer.parseInt(wallet_total);
		}
		updateRedCount(String.valueOf(redCount));
	}

	/**
	 * Dropping the pending what-1 message ends PlaybackHandler's self-repeating tick.
	 */
	public void stopProgressUpdates() {
		handler.removeMessages(1);
	}

	/**
	 * Removing first keeps one tick chain, so repeated calls don't make the updates run faster.
	 */
	public void startProgressUpdates() {
		handler.removeMessages(1);
		handler.sendEmptyMessage(1);
	}

	/**
	 * The text comes from field 4 and the sender name and avatar URI from fields 1 and 2 under the
	 * fixed user id "1"; the mark from field 0 goes into extra, where onNewMessage reads it.
	 */
	private TextMessage buildMessage(List<String> record) {
		String content = record.get(4);
		TextMessage msg = new TextMessage(content);
		msg.setUserInfo(new io.rong.imlib.model.UserInfo("1", record.get(1), Uri
				.parse(record.get(2))));
		msg.setExtra(record.get(0));
		return msg;
	}

	/**
	 * 跳播
	 */
	public void seekTo(long time, boolean clear) {
		long seconds = time / 1000;
		// Restarts the window tracking at the new position, so syncPlaybackPosition measures from
		// here and can request the tail again.
		lastRequestPosition = time;
		recordController.lastPosition = 0;
		tailRequested = false;
		// Any record load still in progress is cancelled before the window for the new position is
		// requested.
		if (recordController.subscription != null
				&& recordController.subscription.hasSubscriptions()) {
			recordController.subscription.unsubscribe();
		}
		// With clear set, the loaded records, the red total, the chat rows and the height cap are
		// reset, so the display matches the earlier position.
		if (clear == true) {
			recordController.records.clear();// 跳转的时候先清空数据,然后才可以继续请求
			redCount = 0;
			resetCommentList();
			updateRedCount(String.valueOf(redCount));
			resetChatState();
			Logger.i(
					"LivePhonePlayActivity",
					"!!!!!!!!!!!!!!!!!! ----> 你按了快退 ------");
		}
		Logger.i(
				"LivePhonePlayActivity",
				"!!!!!!!!!!!!!!!!!! ----> 快进或者快退  再次请求接口前15秒数据 ------");
		requestRecordRange(seconds, seconds + 15);
	}

	/**
	 * Resets the switch icon, flags, message lists and danmaku to the visible default, and turns
	 * auto-scroll off.
	 */
	private void resetChatState() {
		switchImage.setImageResource(R.drawable.btn_zb_phone_off);
		updateUnreadTip();
		messagesVisible = true;
		scrolledAway = false;
		atCommentBottom = true;
		autoScroll.setEnabled(false);
		messages.clear();
		unreadMessages.clear();
		if (commentAdapter != null) {
			commentAdapter.notifyDataSetChanged();
		}
		redDanmakuView.release();
	}

	/**
	 * Shows the spinner with the loading text and calls loadReplay again for the same live id.
	 */
	public void retryLoading() {
		loadingImage.setVisibility(View.VISIBLE);
		tipText.setText(resources
				.getString(R.string.pull_to_refresh_refreshing_label_loading));
		loadingLayout.setVisibility(View.VISIBLE);
		recordController.loadReplay(liveId);
	}

	/**
	 * Sets the player UI and all counters back to zero and drops the loaded records; replayLive
	 * calls it before setting the video again.
	 */
	public void resetPlayback() {
		stopProgressUpdates();
		seekBar.setProgress(0);
		playPauseButton.setBackgroundResource(R.drawable.icon_zb_stop);
		currentTimeText.setText("00:00");
		recordController.records.clear();
		tailRequested = false;
		lastRequestPosition = 0;
		redCount = 0;
		recordController.lastPosition = 0;
		updateRedCount("0");
		headOnlineNum.setText("0人/目前0人");
		praiseClicks = 0;
		praiseCount = 0;
		loveCountText.setText("0");
		resetChatState();
		liveMsgTip.setVisibility(View.GONE);
		resetCommentList();
	}

	/**
	 * Zeroing both heights lets updateCommentListHeight measure again from an empty list.
	 */
	private void resetCommentList() {
		commentAdapter.totalHeight = 0;
		commentListHeight = 0;
	}

	private void unsubscribeAll() {
		if (!subscriptions2.isUnsubscribed()) {
			subscriptions2.unsubscribe();
		}
	}

	/**
	 * Statuses "15", "17" and "20" open the end page and skip everything else. Status "11" shows
	 * the leave state without setting a stream URL. The share helper is built only on the first
	 * call for each room; the head card is rebuilt each time.
	 */
	public void showLiveInfo(LiveInfoBean liveInfo) {
		this.liveInfo = liveInfo;
		if ("15".equals(liveInfo.getLive_status())
				|| "17".equals(liveInfo.getLive_status())
				|| "20".equals(liveInfo.getLive_status())) {
			onLiveEnded();
		} else {
			if ("11".equals(liveInfo.getLive_status())) {
				showLeaveState();
			} else {
				playerController.setUrl(liveInfo.getRtmp_url());
				applyScreenType(liveInfo.getScreen_type());
			}
			// Uses the same rounding as updateLiveCounts, so "12.6" gives 13.
			if (this.liveInfo.getWallet_total().contains(".")) {
				redCount = Integer.parseInt(decimalFormat.format(Float
						.parseFloat(this.liveInfo.getWallet_total())));
			} else {
				redCount = Integer.parseInt(this.liveInfo.getWallet_total());
			}
			praiseCount = Integer.parseInt(this.liveInfo.getPraise_count());
			updateLoveCount();
			updateRedCount(String.valueOf(redCount));
			headOnlineNum.setText(this.liveInfo.getView_count() + "人/目前"
					+ this.liveInfo.getOnline_count() + "人");
			headTitle.setText(liveInfo.getLive_title());
			com.jalsaria.image.util.ImageLoader2.load(this, liveInfo.getAvatar(), "!appavatar", headImage);
			// joinRoom is called only while chatController reports that it has not joined.
			if (!chatController.isJoined()) {
				chatController.joinRoom(liveInfo.getChat_room_id());
			}
			if (shareHelper == null) {
				shareHelper = new ShareHelper2.Builder().setActivity(this).setLiveId(liveId)
						.setShareConfig(liveInfo.getShare_config()).build();
				shareHelper.setFavorite(liveInfo.getIs_favorite() == 1);
				shareHelper.setLinkUrl(liveInfo.getShare_config().getLink_url());
			}
	        headCard = new HeadCardPopup(this, mainView, liveInfo);
			recordController.start();
		}
	}

	/**
	 * 展示回放数据
	 */
	public void showReplayInfo(CosmeticLiveEntity live) {
		this.cosmeticLive = live;
		headTitle.setText(live.getLive_title());
		com.jalsaria.image.util.ImageLoader2.load(this, live.getAvatar(), "!appavatar", headImage);
		headOnlineNum.setText(resources.getString(R.string.app_name));
		// startTime is set before any record request, because requestRecordRange adds it to every
		// window bound.
		startTime = live.getStart_time();
		playerController.setUrl(live.getVideo_url());
		// The first request runs from "0" to startTime + 15, which covers everything up to the
		// first 15 seconds of playback.
		requestRecords("0", String.valueOf(startTime + 15));
		applyScreenType(live.getScreen_type());
	}

	/**
	 * Screen type 2 moves the video down by the avatar width plus 25dp; posting waits for layout,
	 * so that headImage.getWidth() is no longer 0.
	 */
	private void applyScreenType(int screen_type) {
		if (screen_type == 2) {
			videoView.post(new Runnable() {

				@Override
				public void run() {
					videoView.setPadding(0, headImage.getWidth()
							+ DensityUtil.dp2px(LivePhonePlayActivity.this, 25), 0, 0);
				}
			});
		}
	}

	public void requestRecords(String start, String end) {
		recordController.loadRecords(liveId, start, end);
	}

	/**
	 * Turns playback seconds into record timestamps; for example, startTime 1000 with 20 and 35
	 * requests "1020" to "1035".
	 */
	public void requestRecordRange(long start, long end) {
		requestRecords(String.valueOf(startTime + start),
				String.valueOf(startTime + end));
	}

	/**
	 * The listener set here replaces the one that showTip installs. A tap reloads with loadReplay
	 * for liveType 2 and loadLive otherwise, and the listener stays set after the tap.
	 */
	public void showError(Throwable t) {
		Logger.i("LivePhonePlayActivity", "Throwable == " + t.toString());
		showTip(ErrorMessages.getMessage(t));
		tipText.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				loadingLayout.setVisibility(View.VISIBLE);
				loadingImage.setVisibility(View.VISIBLE);
				tipText.setText(resources
						.getString(R.string.pull_to_refresh_refreshing_label_loading));
				if (liveType == 2) {
					recordController.loadReplay(liveId);
				} else {
					recordController.loadLive(liveId);
				}
			}
		});
	}

	/**
	 * Reached on the main thread through redCallback, and num must be an integer string or
	 * parseInt throws. The local total rises and an ML_5 message announces the red to the room.
	 */
	public void onRedSent(String num) {
		redCount += Integer.parseInt(num);
		updateRedCount(String.valueOf(redCount));
		chatController.sendMessage(num, "ML_5");
	}

	/**
	 * Builds two font spans, the label in pink and " num元" in white, and renders them with
	 * Html.fromHtml; num is placed as given, so callers pass an already formatted amount.
	 */
	public void updateRedCount(String num) {
		if (redBuilder != null) {
			redBuilder.delete(0, redBuilder.length());
		} else {
			redBuilder = new StringBuilder();
		}
		redBuilder.append("<font color='#ff4666'>")
				.append(resources.getString(R.string.user_red))
				.append("</font>");
		redBuilder.append("<font color='#ffffff'>");
		redBuilder.append(" " + num);
		redBuilder.append("元</font>");
		headRedNum.setText(Html.fromHtml(redBuilder.toString()));
	}

	@Override
	public void onEmojiconClicked(Emojicon emoji) {
		EmojiconsFragment.input(emojiEdit, emoji);
	}

	@Override
	public void onEmojiconBackspaceClicked() {
		EmojiconsFragment.backspace(emojiEdit);
	}

	/**
	 * Sends the input text as an ML_2 message, then clears and hides the input.
	 */
	@Override
	public void onEmojiconSendClicked() {
		hideKeyword(emojiEdit);
		if (emojiLayout.isShown()) {
			emojiLayout.setVisibility(View.GONE);
		}
		chatController.sendMessage(emojiEdit.getText().toString(), "ML_2");
		emojiEdit.setText("");
		commentLayout.setVisibility(View.GONE);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.head_image:
			if (liveInfo != null && headCard != null) {
                headCard.bind(liveInfo);
                headCard.show();
			}
			break;
		case R.id.bottom_love:
			sendPraise();
			break;
		case R.id.head_close:
			if (emojiLayout.isShown()) {
				emojiLayout.setVisibility(View.GONE);
			}
			onBackPressed();
			break;
		case R.id.bottom_switch:
			toggleMessages();
			break;
		case R.id.live_msg_tip:
			loadUnreadMessages();
			break;
		case R.id.mediacontroller_play_pause:
			// 处理暂停时的逻辑
			if (cosmeticLive == null || !playerController.ready) {
				return;
			}
			if (playerController.reloading) {
				replayLive();
			} else {
				if (videoView.isPlaying()) {
					videoView.pause();
					playPauseButton.setBackgroundResource(R.drawable.icon_zb_stop);
					stopProgressUpdates();
				} else {
					playPauseButton.setBackgroundResource(R.drawable.icon_zb_play);
					videoView.start();
					startProgressUpdates();
				}
			}
			break;
		case R.id.bottom_comment:
			// Commenting and sending red both need liveInfo and a logged-in user.
			if (liveInfo != null) {
				if (checkLoggedIn()) {
					commentLayout.setVisibility(View.VISIBLE);
					focusInput();
				}
			}
			break;
		case R.id.bottom_red:
			if (liveInfo != null) {
				if (checkLoggedIn()) {
					recordController.sendRed();
				}
			}
			break;
		case R.id.bottom_share:
			if (liveInfo != null && shareHelper != null) {
				shareHelper.show(mainView);
			}
			break;
		case R.id.emoji_image:
			// Toggles between the emoji panel and the soft keyboard, swapping the icon to offer
			// the other choice.
			if (emojiLayout.isShown()) {
				emojiImage.setImageResource(R.drawable.icon_expression);
				emojiLayout.setVisibility(View.GONE);
				focusInput();
			} else {
				emojiImage.setImageResource(R.drawable.icon_jc_keyboard);
				emojiLayout.setVisibility(View.VISIBLE);
				hideKeyword(emojiEdit);
			}
			break;
		case R.id.btn_send:
			// Empty input is ignored; the comment layout closes here only when the emoji panel was
			// open.
			if (!TextUtils.isEmpty(emojiEdit.getText().toString())) {
				hideKeyword(emojiEdit);
				if (emojiLayout.isShown()) {
					emojiLayout.setVisibility(View.GONE);
					commentLayout.setVisibility(View.GONE);
				}
				chatController.sendMessage(emojiEdit.getText().toString(), "ML_2");
				emojiEdit.setText("");
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Restarts from the start: clears state, sets the video URL again and requests the first
	 * record window, as showReplayInfo does.
	 */
	private void replayLive() {
		resetPlayback();
		tipText.setText(resources
				.getString(R.string.pull_to_refresh_refreshing_label_loading));
		playPauseButton.setBackgroundResource(R.drawable.icon_zb_play);
		playerController.setUrl(cosmeticLive.getVideo_url());
		requestRecords("0", String.valueOf(startTime + 15));
		tipText.setOnClickListener(null);
	}

	/**
	 * The adapter is notified first, so getItemCount in scrollToLatest includes the new rows; the
	 * height cap is then checked against the new content height.
	 */
	private void refreshComments() {
		commentAdapter.notifyDataSetChanged();
		scrollToLatest();
		updateCommentListHeight();
	}

	/**
	 * Needs liveInfo, visible chat and a logged-in user. The first praise per room also sends ML_6
	 * when userInfo is loaded, and each praise sends ML_3 and counts toward praiseClicks.
	 */
	private void sendPraise() {
		if (liveInfo != null && messagesVisible == true) {
			if (checkLoggedIn()) {
				if (firstPraise) {
					firstPraise = false;
					if (userInfo != null) {
						chatController.sendMessage("", "ML_6");
					}
				}
				chatController.sendMessage("", "ML_3");
				praiseClicks++;
			}
		}
	}

	/**
	 * Hides or shows the chat controls and flips messagesVisible after choosing the branch from
	 * its old value.
	 */
	private void toggleMessages() {
		if (messagesVisible) {
			switchImage.setImageResource(R.drawable.btn_zb_phone_on);
			setControlsVisibility(View.GONE);
		} else {
			switchImage.setImageResource(R.drawable.btn_zb_phone_off);
			// liveType 1 restores only these four views, because initFromIntent keeps its comment,
			// red and share buttons hidden.
			if (liveType == 1) {
				commentList.setVisibility(View.VISIBLE);
				loveLayout.setVisibility(View.VISIBLE);
				redDanmakuView.setVisibility(View.VISIBLE);
				bottomLove.setVisibility(View.VISIBLE);
			} else {
				setControlsVisibility(View.VISIBLE);
			}
			// The tip was hidden along with the controls, so its visibility is restored from the
			// queue size.
			updateUnreadTip();
		}
		messagesVisible = !messagesVisible;
	}

	private void updateUnreadTip() {
		if (unreadMessages.isEmpty()) {
			liveMsgTip.setVisibility(View.GONE);
		} else {
			liveMsgTip.setVisibility(View.VISIBLE);
		}
	}

	private void setControlsVisibility(int visibility) {
		commentList.setVisibility(visibility);
		bottomComment.setVisibility(visibility);
		bottomRed.setVisibility(visibility);
		bottomShare.setVisibility(visibility);
		bottomLove.setVisibility(visibility);
		loveLayout.setVisibility(visibility);
		redDanmakuView.setVisibility(visibility);
		liveMsgTip.setVisibility(visibility);
	}

	/**
	 * Focuses the input, toggles the keyboard and moves the cursor to the end of the existing
	 * text.
	 */
	private void focusInput() {
		emojiEdit.requestFocus();
		toggleSoftKeyboard();
		emojiEdit.setSelection(emojiEdit.getText().length());
	}

	private void setupCommentScroll() {
		commentList.addOnScrollListener(new RecyclerView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
				super.onScrollStateChanged(recyclerView, newState);
				// When a scroll state change happens at the bottom, queued messages are merged;
				// anywhere else, new messages are held until the user returns.
				if (atCommentBottom) {
					loadUnreadMessages();
				} else {
					scrolledAway = true;
				}
			}

			@Override
			public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
				super.onScrolled(recyclerView, dx, dy);
				LinearLayoutManager manager = (LinearLayoutManager) commentList.getLayoutManager();
				int last = manager.findLastCompletelyVisibleItemPosition();
				// With an empty list both sides are -1, since no position is visible and 0 - 1 is
				// -1, so an empty list counts as being at the bottom.
				atCommentBottom = last == commentAdapter.getItemCount() - 1;
			}
		});
	}

	/**
	 * Clears scrolledAway, moves every queued message into the list, hides the tip and refreshes;
	 * with an empty queue only the flag changes.
	 */
	private void loadUnreadMessages() {
		scrolledAway = false;
		if (!unreadMessages.isEmpty()) {
			messages.addAll(unreadMessages);
			unreadMessages.clear();
			liveMsgTip.setVisibility(View.GONE);
			refreshComments();
		}
	}

	private void scrollToLatest() {
		commentList.scrollToPosition(commentAdapter.getItemCount() - 1);
		atCommentBottom = true;
	}

	public void onNewMessage(TextMessage msg) {
		// Hidden chat: the message is queued and the tip stays hidden but gets the new count.
		// Scrolled away: it is queued and the tip is shown. Otherwise the queue is merged first,
		// so order is kept.
		if (!messagesVisible) {
			unreadMessages.add(msg);
			if (liveMsgTip.isShown()) {
				liveMsgTip.setVisibility(View.GONE);
			}
			liveMsgTip.setText(unreadMessages.size() + "条未读消息");
		} else {
			if (scrolledAway) {
				unreadMessages.add(msg);
				if (!liveMsgTip.isShown()) {
					liveMsgTip.setVisibility(View.VISIBLE);
				}
				liveMsgTip.setText(unreadMessages.size() + "条未读消息");
			} else {
				if (liveMsgTip.isShown()) {
					liveMsgTip.setVisibility(View.GONE);
				}
				if (!unreadMessages.isEmpty()) {
					messages.addAll(unreadMessages);
					unreadMessages.clear();
				}
				// Consecutive ML_1 messages share one row: the last row takes the new sender, and
				// no row is added.
				if (!messages.isEmpty() && "ML_1".equals(msg.getExtra())
						&& "ML_1".equals(messages.get(messages.size() - 1).getExtra())) {
					messages.get(messages.size() - 1).setUserInfo(msg.getUserInfo());
					refreshComments();
				} else {
					messages.add(msg);
					refreshComments();
				}
			}
		}
	}

	/**
	 * Plays a bubble sized from the layout only while chat is visible; only liveType 2 adds it to
	 * praiseCount.
	 */
	public void onLoveTapped() {
		if (messagesVisible) {
			loveLayout.addBubble(loveLayout.getWidth(), loveLayout.getHeight(), 1);
			if (liveType == 2) {
				praiseCount++;
				updateLoveCount();
			}
		}
	}

	/**
	 * Example: 12345 gives ten 1 and rem 2345, so p is 2 and the text is "1.2万"; 10950 has rem 950
	 * and shows "1.1万"; 10500 shows "1.0万". Below 10000 the plain number is shown.
	 */
	private void updateLoveCount() {
		if (praiseCount >= 10000) {
			int ten = praiseCount / 10000;
			int rem = praiseCount % 10000;
			int p = 0;
			if (rem >= 1000) {
				p = rem / 1000;
			} else if (rem >= 900) {
				p = 1;
			}
			loveCountText.setText(String.valueOf(ten) + "." + String.valueOf(p)
					+ "万");
		} else {
			loveCountText.setText(String.valueOf(praiseCount));
		}
	}

	public void onDanmaku(TextMessage msg) {
		// Danmaku is dropped, not queued, while chat is hidden.
		if (messagesVisible) {
			redDanmakuView.enqueue(msg);
		}
	}

	/**
	 * Shows msg without the spinner. A tap retries once: liveType 2 runs retryLoading, other types
	 * set cosmeticLive's video URL again; either way the listener is cleared.
	 */
	public void showTip(String msg) {
		loadingImage.setVisibility(View.GONE);
		tipText.setText(msg);
		loadingLayout.setVisibility(View.VISIBLE);
		tipText.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (liveType == 2) {
					retryLoading();
					tipText.setOnClickListener(null);
				} else {
					tipText.setText(resources
							.getString(R.string.pull_to_refresh_refreshing_label_loading));
					playPauseButton.setBackgroundResource(R.drawable.icon_zb_play);
					playerController.setUrl(cosmeticLive.getVideo_url());
					tipText.setOnClickListener(null);
				}
			}
		});
	}

	/**
	 * The emoji panel is hidden first, because otherwise onBackPressed would only close it.
	 * overPageShown stops onBackPressed from also opening MainTabActivity before it finishes.
	 */
	public void onLiveEnded() {
		if (emojiLayout.isShown()) {
			emojiLayout.setVisibility(View.GONE);
		}
		overPageShown = true;
		Intent intent = new Intent(this, LivePhoneOverActivity.class);
		intent.putExtra("live_return", true);
		intent.putExtra("intent_live_end_bean", liveId);
		startActivity(intent);
		onBackPressed();
	}

	/**
	 * Shows the leave text and image over the video; leaveShown stays set until onRtmpChanged.
	 */
	public void showLeaveState() {
		loadingLayout.setVisibility(View.VISIBLE);
		loadingImage.setVisibility(View.GONE);
		liveImage.setVisibility(View.VISIBLE);
		tipText.setText(resources.getString(R.string.live_star_leave));
		leaveShown = true;
	}

	/**
	 * Reads rtmp_url from the message's JSON content and sets it as the new stream. A parse error
	 * is only logged, and the loading text stays.
	 */
	public void onRtmpChanged(TextMessage msg) {
		leaveShown = false;
		tipText.setText(resources
				.getString(R.string.pull_to_refresh_refreshing_label_loading));
		String content = msg.getContent();
		try {
			JSONObject extra = new JSONObject(content);
			String rtmpUrl = extra.getString("rtmp_url");
			playerController.setUrl(rtmpUrl);
		} catch (JSONException e) {
			e.printStackTrace();
			Logger.e("LivePhonePlayActivity",
					"--- 当你切换流的时候发生错误 == " + e.toString());
		}
	}

	/**
	 * Applies a room status only when its live_id matches. Praise never drops, so a local 105
	 * against a server 100 stays at 105; the wallet total only changes the header text, not
	 * redCount.
	 */
	public void onRoomStatus(TextMessage msg) {
		try {
			JSONObject extra = new JSONObject(msg.getContent());
			String online_count = extra.getString("online_count");
			String view_count = extra.getString("view_count");
			String wallet_total = extra.getString("wallet_total");
			String liveIdC = extra.getString("live_id");
			int praise_count = extra.getInt("praise_count");
			if (liveIdC.equals(liveId)) {
				praiseCount = praise_count < praiseCount ? praiseCount
						: praise_count;
				if (wallet_total.contains(".")) {
					wallet_total = decimalFormat
							.format(Float.parseFloat(wallet_total));
				}
				updateRedCount(wallet_total);
				updateLoveCount();
				headOnlineNum.setText(view_count + "人/目前" + online_count + "人");
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * A LiveFocusEvent on RxBus with a non-zero isSubscripe sends an ML_4 message to the room.
	 */
	private void subscribeFocusEvents() {
		addSubscription(RxBus.getInstance().toObservable()
				.subscribe(new Action1<Object>() {
					@Override
					public void call(Object obj) {
						if (obj != null && obj instanceof LiveFocusEvent) {
							int isSubscripe = ((LiveFocusEvent) obj).isSubscripe;
							if (isSubscripe != 0) {
								chatController.sendMessage("", "ML_4");
							}
						}
					}
				}));
	}

	@Override
	public void onBackPressed() {
		// The first back press only closes the emoji panel and the comment input.
		if (emojiLayout.isShown()) {
			emojiLayout.setVisibility(View.GONE);
			commentLayout.setVisibility(View.GONE);
		} else {
			if (liveReturn && !overPageShown) {
				Intent intent = new Intent(this, MainTabActivity.class);
				startActivity(intent);
			}
			super.onBackPressed();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		playerController.resume();
		// For liveType 1 the play icon is restored once the player is ready, and ticks restart
		// only if the video is actually playing.
		if (liveType == 1 && playerController.ready) {
			playPauseButton.setBackgroundResource(R.drawable.icon_zb_play);
			if (videoView.isPlaying()) {
				startProgressUpdates();
			}
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		// liveType 1 pauses the player and stops the ticks, so no records are replayed in the
		// background.
		if (liveType == 1) {
			playerController.pause();
			playPauseButton.setBackgroundResource(R.drawable.icon_zb_stop);
			stopProgressUpdates();
		}
	}

	@Override
	protected void onDestroy() {
		// Chat is released and the ticks stopped before the handler and service are torn down in
		// releaseResources.
		if (chatController != null) {
			chatController.release();
		}
		if (liveType == 1) {
			stopProgressUpdates();
		}
		releaseResources();
		// For liveType 2, unless the status is "15", a logout request is sent, and the praise tap
		// count is sent when it is above zero.
		if (liveType == 2 && liveInfo != null
				&& !"15".equals(liveInfo.getLive_status())) {
			Intent loginoutIntent = new Intent(this, MainIntentService.class);
			loginoutIntent.putExtra("is_live_loginout", true);
			loginoutIntent.putExtra("live_id", liveId);
			startService(loginoutIntent);
			if (praiseClicks > 0) {
				Intent praiseIntent = new Intent(this, MainIntentService.class);
				praiseIntent.putExtra("is_live_praise", true);
				praiseIntent.putExtra("live_id", liveId);
				praiseIntent.putExtra("live_praise_num",
						String.valueOf(praiseClicks));
				startService(praiseIntent);
			}
		}
		unsubscribeAll();
		super.onDestroy();
		// System.exit(0) ends the whole process, so all cleanup must come before it.
		System.exit(0);
	}

	private void releaseResources() {
		// Removing every message ends the progress tick and any posted red updates.
		handler.removeCallbacksAndMessages(null);
		if (userObserver != null) {
			getContentResolver().unregisterContentObserver(userObserver);
		}
		try {
			// 服务可能还未连接
			if (playerService != null) {
				playerService.unregisterCallback(redCallback);
			}
		} catch (RemoteException e) {
			e.printStackTrace();
		}
		unbindService(serviceConnection);
	}

	/**
	 * Watches CosmeticContract.CONTENT_URI and its descendants; each change reloads the user and
	 * asks for a room join.
	 */
	final class UserInfoObserver extends ContentObserver {

		public UserInfoObserver(Handler handler) {
			super(handler);
		}

		@Override
		public void onChange(boolean selfChange) {
			super.onChange(selfChange);
			needEnterRoom = true;
			loadUserInfo();
		}
	}

	/**
	 * Handles only what 1, the once-a-second playback tick started by startProgressUpdates.
	 */
	private class PlaybackHandler extends Handler {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:
				// The position is in milliseconds, and the seek bar progress is set on the same
				// scale.
				long timeMs = videoView.getCurrentPosition();
				showRecordsAt(timeMs);
				seekBar.setProgress((int) timeMs);
				playerController.updateTime(currentTimeText,
						videoView.getCurrentPosition());
				// Schedules the next tick in 1000 ms, until stopProgressUpdates or
				// releaseResources removes it.
				handler.sendEmptyMessageDelayed(1, 1000);
				break;
			default:
				break;
			}
		}
	}

}
