/*
 * Plays one course's video in a fragment above a paged comment list, with a header showing the
 * course's author, counters and actions. The course id and live flag come from the launching
 * intent and decide the loading path: recorded courses load through CoursePresenter into
 * bindCourseInfo, while live courses load a header entity and then comment pages through
 * CommentPresenter. The same id, page index and comment list are shared by the header binding,
 * comment sending, pull-to-refresh and load-more. A bound MeilyService pushes photo deletions and
 * money updates through a binder callback, and RxBus events and a ContentObserver on
 * CosmeticContract keep the wallet, favorite flag and user info current. The intent must be read
 * before the header is built, and the service, observer and handler are released in onDestroy.
 */
package com.jalsaria.cosmetics.vedio;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.res.Configuration;
import android.database.ContentObserver;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.RemoteException;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.jalsaria.cosmetics.BaseRecycleEmojiFragmentActivity;
import com.jalsaria.cosmetics.R;
import com.jalsaria.cosmetics.api.ApiService;
import com.jalsaria.cosmetics.api.ErrorMessages;
import com.jalsaria.cosmetics.api.LoadCallback;
import com.jalsaria.cosmetics.adapter.CommentAdapter2;
import com.jalsaria.cosmetics.adapter.ProductAdapter;
import com.jalsaria.cosmetics.adapter.ProductListAdapter;
import com.jalsaria.cosmetics.adapter.VstarAdapter;
import com.jalsaria.cosmetics.dialog.LoadingDialog;
import com.jalsaria.cosmetics.common.StringUtil;
import com.jalsaria.cosmetics.presenter.CommentPresenter;
import com.jalsaria.cosmetics.presenter.CoursePresenter;
import com.jalsaria.cosmetics.presenter.IRefresh;
import com.jalsaria.cosmetics.dao.PraiseAnimationDao;
import com.jalsaria.cosmetics.dao.PraiseDao;
import com.jalsaria.cosmetics.dao.ShareHelper2;
import com.jalsaria.cosmetics.db.CosmeticContract;
import com.jalsaria.cosmetics.util.DensityUtil;
import com.jalsaria.cosmetics.util.Logger;
import com.jalsaria.cosmetics.util.PhoneValidator;
import com.jalsaria.cosmetics.util.RxBus;
import com.jalsaria.cosmetics.util.ToastUtil;
import com.jalsaria.cosmetics.util.ViewFinder;
import com.jalsaria.cosmetics.entity.CosmeticComment;
import com.jalsaria.cosmetics.entity.CosmeticInfoData;
import com.jalsaria.cosmetics.entity.CosmeticLiveEntity;
import com.jalsaria.cosmetics.entity.CosmeticProduct;
import com.jalsaria.cosmetics.entity.CosmeticProductEntity;
import com.jalsaria.cosmetics.entity.ImageTempBean;
import com.jalsaria.cosmetics.entity.SquareVstarInfo;
import com.jalsaria.cosmetics.entity.TutorialListInfo;
import com.jalsaria.cosmetics.entity.UpyunBean;
import com.jalsaria.cosmetics.entity.UserInfo;
import com.jalsaria.cosmetics.entity.event.ActionEvent;
import com.jalsaria.cosmetics.entity.event.FavoriteEvent;
import com.jalsaria.cosmetics.entity.event.ImageDelEvent;
import com.jalsaria.cosmetics.entity.event.RichEvent;
import com.jalsaria.cosmetics.live.IMeilyService;
import com.jalsaria.cosmetics.live.LiveCallbackStub;
import com.jalsaria.cosmetics.live.MeilyService;
import com.jalsaria.cosmetics.user.infos.UserInfoActivity;
import com.jalsaria.cosmetics.view.CameraHelper;
import com.jalsaria.cosmetics.view.UnScrollGridView;
import com.jalsaria.cosmetics.view.decoration.DividerDecoration;
import com.jalsaria.image.util.ImageLoader2;
import com.jalsaria.image.util.ImageUploader;
import com.jalsaria.image.util.UploadCallback;
import com.rockerhieu.emojicon.EmojiconEditText;
import com.rockerhieu.emojicon.EmojiconsFragment;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.Subscription;
import rx.functions.Action1;

public class CosmeticPlayActivity extends BaseRecycleEmojiFragmentActivity
		implements View.OnClickListener, LoadCallback<CosmeticLiveEntity, List<CosmeticComment>>,
		IRefresh, EmojiconsFragment.OnEmojiconSendClickListener {

	private static final String TAG = "CosmeticPlayActivity";

	public View actionBarView;
	public ImageView backButton;
	public ImageView shareButton;
	public TextView actionTitleText;

	/**
	 * Created in showVideoFragment with a placeholder URL; bindCourseDetail later gives it the
	 * real size, cover and video.
	 */
	private VedioPlayFragment videoFragment;
	public ImageView userHeaderImage, praiseImage;
	public TextView userNameText, scanText, moneyText, praiseCountText,
			descText, subscribeActionText, subscribeNumText;
	public LinearLayout gradeLayout, imageLayout;
	public ViewGroup subscribeLayout, redBagLayout, praiseLayout;

	public UnScrollGridView vstarGridView, vstarGrid;
	public LinearLayout mainLayout, starMainLayout;
	public ListView productListView;
	public View playProductMain;
	public ImageView focusImage;

	// 推荐信息
	public ProductListAdapter productListAdapter;
	public VstarAdapter vstarAdapter;
	public ProductAdapter productsAdapter;

	/**
	 * Never read or filled here; mergeRelatedProducts works on courseInfo's own product list
	 * through a local variable of the same name.
	 */
	public List<CosmeticProduct> productList = new ArrayList<CosmeticProduct>();
	public List<TutorialListInfo> tutorialList = new ArrayList<TutorialListInfo>();
	public List<SquareVstarInfo> vstarList = new ArrayList<SquareVstarInfo>();
	/**
	 * Backing list for commentAdapter; after a first load it holds one marker comment
	 * (setFirst(true)) followed by the fetched comments.
	 */
	public List<CosmeticComment> commentList = new ArrayList<CosmeticComment>();
	
	public ViewGroup headerControllerLayout, actionLayout;

	public LoadingDialog loadingDialog;
	public ShareHelper2 shareHelper;
	/**
	 * True for a live course. It picks the loading path, the comment type sent to the API ("4"
	 * live, "1" otherwise), the praise type and the watch-count shown.
	 */
	public boolean isLive;
	public UserInfo userInfo;
	/**
	 * Null until the first course load completes; onClick, praise, updateWallet and
	 * findBlankViewStub all return early or do nothing while it is null.
	 */
	public CosmeticInfoData courseInfo;
	/**
	 * Comment being replied to; set by replyTo and cleared whenever the comment list is touched.
	 */
	public CosmeticComment replyComment;
	public String courseId;
	/**
	 * Set when a different course arrives through onNewCourse and cleared once bindCourseDetail
	 * starts that course's video.
	 */
	private boolean needRefresh = false;
	private ChangeObserver contentObserver = null;
	/**
	 * Created on the activity's main thread, so runnables posted from the binder callback and
	 * ContentObserver changes run on the UI thread.
	 */
	private Handler handler = new Handler();

	public View headerView4;
	public FrameLayout fragmentLayout;
	public LinearLayout headMainLayout;
	public CommentAdapter2 commentAdapter;
	private IMeilyService liveService;

	public CoursePresenter coursePresenter;
	public CommentPresenter<CosmeticLiveEntity, List<CosmeticComment>> commentPresenter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The live flag must be read from the intent before initRecycler, because initHeader hides
		// the view counter for live courses.
		setContentView(R.layout.activity_play);
		initWindowStyle(false);
		
		courseId = getIntent().getStringExtra("intent_course_id");
		isLive = getIntent().getBooleanExtra("intent_islive", false);
		
		Logger.debug(TAG, "---course_id--- " + courseId);
		
		commentPresenter = new CommentPresenter<>(this);
		coursePresenter = new CoursePresenter(this);
		coursePresenter.loadUserInfo();
		
		initActionBar();
		initRecycler();
		// Adds the video fragment with a placeholder URL so the container is filled before any
		// data arrives.
		showVideoFragment("initFragment");

		createLoadMoreListener();
		setRefreshOnBlankClick(true);
		
		loadingDialog = new LoadingDialog(this);

		// Flag 0 marks the initial load; showBlankError hides the video container only for this
		// flag.
		loadData(0);

		subscribeEvents();

		com.umeng.analytics.MobclickAgent.onEvent(this, "umeng_cosmetic_play");
		
		// BIND_AUTO_CREATE starts the service if needed; onServiceConnected then registers
		// liveCallback.
		bindService(new Intent(this, MeilyService.class), serviceConnection, Context.BIND_AUTO_CREATE);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Cleared here as well as in the share callback, so coming back from a share target resets
		// the flag even when no finish callback arrives.
		sharing = false;
	}

	/**
	 * Teardown order: the observer exists only if setUserInfo ran, and clearing the handler stops
	 * runnables posted from the live callback from touching views after destroy.
	 */
	@Override
	protected void onDestroy() {
		userHeaderImage.destroyDrawingCache();
		
		if (contentObserver != null) {
			getContentResolver().unregisterContentObserver(contentObserver);
		}
		
		if (serviceConnection != null) {
			unbindService(serviceConnection);
		}
		
		handler.removeCallbacksAndMessages(null);

		super.onDestroy();
	}
	
	@Override
	public boolean hasCustomActionBar() {
		return true;
	}

	@Override
	public void createLoadMoreListener() {
		// Binds the comment input bar inherited from the base activity and wires the emoji toggle,
		// touch and photo listeners.
		inputEdit = (EmojiconEditText) ViewFinder.find(this, R.id.emoji_input_edittext);
		emojiButton = (ImageButton) ViewFinder.find(this, R.id.emoji_imagebutton);
		photoButton = (ImageView) ViewFinder.find(this, R.id.emoji_photo_imagebutton);
		
		emojiPanel = (LinearLayout) ViewFinder.find(this, R.id.emoji_layout);
		
		imagePicker = new CameraHelper(this, findViewById(R.id.main));

		inputEdit.setHint(resources.getString(R.string.input_comment_course_hint));
		emojiButton.setOnClickListener(emojiToggleListener);
		inputEdit.setOnTouchListener(inputTouchListener);
		photoButton.setOnClickListener(photoClickListener);
		
		// The cursor starts hidden until the input is touched.
		inputEdit.setCursorVisible(false);
		inputEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {

			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				boolean handled = false;
				// The action id is compared against the KEYCODE_BACK constant; a match sends the
				// comment through findBlankViewStub and consumes the action.
				if (actionId == KeyEvent.KEYCODE_BACK) {
					findBlankViewStub();
					handled = true;
				}
				return handled;
			}
		});
	}
	
	@Override
	public void onEmojiconSendClicked() {
		// The emoji panel's send key uses the same validate-and-send path as the editor action.
		findBlankViewStub();
	}

	/**
	 * Stores the logged-in user and starts watching CosmeticContract.CONTENT_URI and its
	 * descendants, so later changes reload user info through ChangeObserver.
	 */
	public void setUserInfo(UserInfo userInfo) {
		this.userInfo = userInfo;
		contentObserver = new ChangeObserver(handler);
		getContentResolver().registerContentObserver(CosmeticContract.CONTENT_URI, true,
				contentObserver);
	}

	private void initActionBar() {
		// The inflated bar has a transparent background, so the action bar overlays the video;
		// back and share both go to onClick.
		actionBarView = LayoutInflater.from(this).inflate(R.layout.actionbar_cosmetic_layout, null);
		backButton = (ImageView) ViewFinder.find(actionBarView, R.id.actionbar_back);
		shareButton = (ImageView) ViewFinder.find(actionBarView, R.id.actionbar_share);
		actionTitleText = (TextView) ViewFinder.find(actionBarView, R.id.main_action_title);
		
		getSupportActionBar().setDisplayHomeAsUpEnabled(false);
		getSupportActionBar().setDisplayShowCustomEnabled(true);
		getSupportActionBar().setBackgroundDrawable(new ColorDrawable(0));
		getSupportActionBar().setCustomView(actionBarView);
		
		backButton.setOnClickListener(this);
		shareButton.setOnClickListener(this);
	}

	/**
	 * Returns without doing anything until the video fragment exists; in portrait it brings the
	 * action bar back, and in landscape it leaves the bar hidden.
	 */
	public void loadPhotoFromPath() {
		if (videoFragment == null)
			return;

		int orientation = getResources().getConfiguration().orientation;
		if (orientation == Configuration.ORIENTATION_PORTRAIT) {
			getSupportActionBar().show();
		}
	}

	public void hideActionBar() {
		getSupportActionBar().hide();
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		String course_id = intent.getStringExtra("intent_course_id");
		isLive = intent.getBooleanExtra("intent_islive", false);
		
		onNewCourse(course_id, isLive);
	}
	
	/**
	 * Reloads only when the id differs from the current one; the same id with a new live flag just
	 * updates the flag. The reset order clears comments, rewinds to page 1, scrolls to the top and
	 * shows the progress view before loading with flag 0.
	 */
	public void onNewCourse(String course_id, boolean isLive) {
		this.isLive = isLive;
		
		if (!courseId.equals(course_id)) {
			courseId = course_id;
			Logger.debug(TAG, "--- onNewIntent --- " + courseId);
			needRefresh = true;
			resetPaging();
			pageIndex = 1;
			recyclerView.scrollToPosition(0);
			progressView.setVisibility(View.VISIBLE);
			loadData(0);
		}
	}

	private void initRecycler() {
		// Binds the pull-to-refresh parent and recycler from the base class. The adapter must
		// exist before setupRecyclerView, which obtains it through createAdapter, and before
		// initHeader adds the header view.
		bindViews(R.id.ptr_parent_layout, R.id.ptr_recycle_view);
		bindProgressView(R.id.loading_layout);
		
		recyclerView.addItemDecoration(new DividerDecoration(this, 1));
		
		commentAdapter = new CommentAdapter2(this, commentList);
		setupRecyclerView(new LinearLayoutManager(CosmeticPlayActivity.this));
		
		initHeader();
		
		fragmentLayout = (FrameLayout) ViewFinder.find(this, R.id.layout_fragment);
		
		// touchListener returns false, so touching the list clears the input state without
		// blocking scrolling.
		recyclerView.setOnTouchListener(touchListener);
	}
	
	/**
	 * Builds the header shown above the comments. The content, controller and action layouts stay
	 * hidden until bindCourseDetail fills them, so an empty header is not shown while loading.
	 */
	private void initHeader() {
		// 课程信息
		headerView4 = LayoutInflater.from(this).inflate(R.layout.header_course_layout, null);
		headMainLayout = (LinearLayout) ViewFinder.find(headerView4, R.id.head_main);
		headMainLayout.setVisibility(View.GONE);
		// 得到页头信息里面的控件
		subscribeLayout = (ViewGroup) ViewFinder.find(headerView4, R.id.subscribe_layout);
		subscribeActionText = (TextView) ViewFinder.find(headerView4, R.id.sub_action_tv);
		subscribeNumText = (TextView) ViewFinder.find(headerView4, R.id.subscribe_num);
		userHeaderImage = (ImageView) ViewFinder.find(headerView4, R.id.cosmetic_user_header_img);
		praiseImage = (ImageView) ViewFinder.find(headerView4, R.id.cosmetic_praise_img);
		userNameText = (TextView) ViewFinder.find(headerView4, R.id.cosmetic_user_name_tv);
		scanText = (TextView) ViewFinder.find(headerView4, R.id.cosmetic_scan_tv);
		moneyText = (TextView) ViewFinder.find(headerView4, R.id.cosmetic_money_tv);
		praiseCountText = (TextView) ViewFinder.find(headerView4, R.id.cosmetic_praise_tv);
		descText = (TextView) ViewFinder.find(headerView4, R.id.cosmetic_desc_tv);
		redBagLayout = (ViewGroup) ViewFinder.find(headerView4, R.id.red_bag_linearlayout);
		praiseLayout = (ViewGroup) ViewFinder.find(headerView4, R.id.praise_layout);
		gradeLayout = (LinearLayout) ViewFinder.find(headerView4, R.id.grade_layout);
		focusImage = (ImageView) ViewFinder.find(headerView4, R.id.focus_image);

		playProductMain = ViewFinder.find(headerView4, R.id.play_product_main);
		productListView = (ListView) ViewFinder.find(headerView4, R.id.product_listview);

		mainLayout = (LinearLayout) ViewFinder.find(headerView4, R.id.main);

		vstarGridView = (UnScrollGridView) ViewFinder.find(headerView4, R.id.vstart_gridview);
		vstarGrid = (UnScrollGridView) ViewFinder.find(headerView4, R.id.vstar_gridview);
		starMainLayout = (LinearLayout) ViewFinder.find(headerView4, R.id.star_main);

		headerControllerLayout = (ViewGroup) ViewFinder.find(headerView4, R.id.header_controller_layout);
		actionLayout = (ViewGroup) ViewFinder.find(headerView4, R.id.action_layout);

		headerControllerLayout.setVisibility(View.GONE);
		actionLayout.setVisibility(View.GONE);

		imageLayout = (LinearLayout) ViewFinder.find(headerView4, R.id.image_layout);

		ViewFinder.find(headerView4, R.id.image_arrow_down).setOnClickListener(this);
		subscribeLayout.setOnClickListener(this);
		userHeaderImage.setOnClickListener(this);
		redBagLayout.setOnClickListener(this);
		praiseLayout.setOnClickListener(this);
		
		// Live courses show the watch count on the video instead, so the header's view counter and
		// icon are hidden.
		if (isLive) {
			scanText.setVisibility(View.GONE);
			ViewFinder.find(headerView4, R.id.scan_image_live).setVisibility(View.GONE);
		}

		listAdapter.addHeaderView(headerView4);
	}

	private void showVideoFragment(String url) {
		// Replacing under the same tag swaps out any earlier fragment; commitAllowingStateLoss
		// lets this run even after state has been saved.
		videoFragment = VedioPlayFragment.newInstance(url);
		videoFragment.setLive(isLive);
		
		FragmentTransaction t = getSupportFragmentManager().beginTransaction();
		
		t.replace(R.id.layout_fragment, videoFragment, "vedioUrl");
		t.commitAllowingStateLoss();
	}

	private void loadRelated() {
		coursePresenter.loadRelated();
	}

	private void loadCommentBody() {
		coursePresenter.loadCommentBody();
	}

	private void loadOthers() {
		coursePresenter.loadOthers();
	}

	/**
	 * Runs its body only while the base class's dataLoaded is false. isRefresh is true for flag 3
	 * (pull-to-refresh), which updates the header but skips restarting the video; for example,
	 * onPullRefresh leads to loadData(3) and then bindCourseDetail(true).
	 */
	private void bindCourseDetail(boolean isRefresh) {
		if (!dataLoaded) {
			actionLayout.setVisibility(View.VISIBLE);
			headerControllerLayout.setVisibility(View.VISIBLE);

			ImageLoader2.display(this, courseInfo.getAvatar(), "!appsharesmall", userHeaderImage);
			userNameText.setText(courseInfo.getNickname());
			PhoneValidator.setSignedIcon(userNameText, courseInfo.getIs_signed());
			descText.setText(courseInfo.getCourse_title());
			scanText.setText(courseInfo.getSee_count());
			// Counters are server strings followed by a localized suffix, for example "12"
			// followed by the subscriber suffix.
			subscribeNumText.setText(courseInfo.getSubscribe_count() + resources.getString(R.string.order_people_));
			praiseCountText.setText(courseInfo.getPraise_count() + resources.getString(R.string.order_people_praise));
			moneyText.setText(resources.getString(R.string.order_get) + courseInfo.getWallet_number()
					+ resources.getString(R.string.money_unit_china));

			if (courseInfo.getIs_subscribe() == 1) {
				subscribeActionText.setText(resources.getString(R.string.order_over));
				focusImage.setImageResource(R.drawable.icon_dy_course_p);
			} else {
				subscribeActionText.setText(resources.getString(R.string.order));
				focusImage.setImageResource(R.drawable.icon_dy_course_n);
			}

			// The video is set up only on a non-refresh load with a non-empty URL, so a course
			// without a video keeps its container as it was.
			if (!isRefresh && !TextUtils.isEmpty(courseInfo.getCourse_video())) {
				videoFragment.setAspectSize(courseInfo.getCourse_video_width(), courseInfo.getCourse_video_height());
				videoFragment.loadCover(courseInfo.getCourse_cover());
				videoFragment.playVideo(courseInfo.getCourse_video());
				videoFragment.setLive(isLive);
				
				needRefresh = false;
				fragmentLayout.setVisibility(View.VISIBLE);
			}
			
			// Only live courses show the server's watch count; recorded courses always show "0".
			if (isLive) {
				videoFragment.setWatchCount(courseInfo.getSee_count());
			} else {
				videoFragment.setWatchCount("0");
			}

			if (courseInfo.getIs_praise() == 1) {
				praiseImage.setImageResource(R.drawable.icon_like_p);
			} else {
				praiseImage.setImageResource(R.drawable.icon_like_n);
			}

			// The image strip, whose arrow opens CosmeticImagesActivity, is hidden when the course
			// has no pictures.
			if (courseInfo.getCourse_pics() == null
					|| courseInfo.getCourse_pics().isEmpty()) {
				imageLayout.setVisibility(View.GONE);
			} else {
				imageLayout.setVisibility(View.VISIBLE);
			}

			showGradeStars();
			// Related items, comment body and other data are loaded through the presenter after
			// the header is bound.
			loadRelated();
			loadCommentBody();
			loadOthers();
			
			// Adds the marker comment that carries the comment total; because this runs before
			// bindCourseInfo appends the fetched comments, the marker comes first in the list.
			addHeaderComment();
			
			headMainLayout.setVisibility(View.VISIBLE);
		}
	}
	
	/**
	 * Builds the first-row marker comment from the course's comment_number. Empty or missing
	 * values become "0"; for example "12" gives discussnum "12" and null gives "0".
	 */
	private void addHeaderComment() {
		String comment_number = courseInfo.getComment_number();
		
		if (StringUtil.isEmpty(comment_number)) {
			comment_number = "0";
		}
		
		CosmeticComment comment = new CosmeticComment();
		comment.setFirst(true);
		if (!TextUtils.isEmpty(comment_number) && !"0".equals(comment_number)) {
			comment.setDiscussnum(comment_number);
		} else {
			comment.setDiscussnum("0");
		}
		
		commentList.add(comment);
	}
	
	@Override
	public void showBlankError(String error, int flag) {
		super.showBlankError(error, flag);
		
		if (flag == 0) {
			fragmentLayout.setVisibility(View.GONE);
		}
	}

	/**
	 * Rebuilds the star row from scratch: grade 3 gives three 15dp stars, each with a 5dp left
	 * margin, and a grade of 0 or less leaves the row empty.
	 */
	private void showGradeStars() {
		gradeLayout.removeAllViewsInLayout();
		int grade = courseInfo.getGrade();
		for (int i = 0; i < grade; i++) {
			ImageView gradeImage = new ImageView(this);
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(DensityUtil.dip2px(this, 15.0F), DensityUtil.dip2px(this, 15.0F));
			gradeImage.setLayoutParams(params);
			params.leftMargin = DensityUtil.dip2px(this, 5.0F);
			gradeImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
			gradeImage.setImageResource(R.drawable.icon_star_selected);
			gradeLayout.addView(gradeImage);
		}
	}

	/**
	 * Each press undoes one layer: landscape leaves full screen, an open emoji panel closes, and
	 * only then is the video released and the activity finished.
	 */
	@Override
	public void onBackPressed() {
		if (videoFragment != null) {
			int orientation = getResources().getConfiguration().orientation;
			if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
				videoFragment.exitFullScreen();
				return;
			}
		}
		
		if (emojiPanel != null && emojiPanel.isShown()) {
			emojiPanel.setVisibility(View.GONE);
			return;
		}

		if (videoFragment != null) {
			videoFragment.release();
		}

		hideKeyword(inputEdit);
		finish();
		System.gc();
	}

	@Override
	public void onKeyboardToggled() {
		// Pauses playback whenever the soft keyboard or emoji panel changes state.
		if (videoFragment != null) {
			videoFragment.onPause();
		}
	}

	public boolean sharing;
	/**
	 * Connects to MeilyService and registers liveCallback as soon as the binder arrives; a failed
	 * registration is only printed, and the activity then gets no live updates.
	 */
	private ServiceConnection serviceConnection = new ServiceConnection() {
		
		@Override
		public void onServiceDisconnected(ComponentName name) {
			Logger.debug(TAG, "--- onServiceDisconnected ---");
		}
		
		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
			Logger.debug(TAG, "--- onServiceConnected ---");
			liveService = IMeilyService.Stub.asInterface(service);
			try {
				liveService.registerCallback(liveCallback);
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}
	};
	
	/**
	 * Binder methods run on a binder thread, so each one posts its work to handler and touches
	 * views only on the UI thread.
	 */
	private LiveCallbackStub liveCallback = new LiveCallbackStub.Stub() {
		
		@Override
		public void deleteCourseImage(boolean isDelete) throws RemoteException {
			Logger.debug(TAG, "--- deleteCourseImage -- " + isDelete);
			
			handler.post(new Runnable() {
				
				@Override
				public void run() {
					clearPhoto();
				}
			});
		}
		
		@Override
		public void sendRedNum(final String money) throws RemoteException {
			Logger.debug(TAG, "-- sendRedNum -- " + money);
			handler.post(new Runnable() {
				
				@Override
				public void run() {
					// The pushed amount is treated as a charge, so updateWallet adds it to the
					// displayed wallet.
					ActionEvent event = new ActionEvent("action_charge");
					event.setMoney(money);
					updateWallet(event);
				}
			});
		}
	};

	private View.OnTouchListener touchListener = new View.OnTouchListener() {

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			// Any touch-down on the list hides the keyboard and emoji panel, drops the reply
			// target and discards the draft, restoring the generic comment hint.
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				hideKeyword(inputEdit);
				emojiPanel.setVisibility(View.GONE);
				if (replyComment != null) {
					replyComment = null;
				}
				inputEdit.setText("");
				inputEdit.setHint(resources.getString(R.string.input_comment_hint));
				break;
	
			default:
				break;
			}
			
			return false;
		}
	};

	/**
	 * Back in landscape leaves full screen, as in onBackPressed; in portrait it releases the video
	 * and finishes without first closing the emoji panel. Every other control needs a loaded
	 * courseInfo.
	 */
	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.actionbar_back) {
			if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE
					&& videoFragment != null) {
				videoFragment.exitFullScreen();
			} else {
				if (videoFragment != null) {
					videoFragment.release();
				}
				
				hideKeyword(inputEdit);
				finish();
			}
		} else {
			if (courseInfo == null) {
				return;
			}
			
			switch (v.getId()) {
			case R.id.actionbar_share:
				prepareShare();
				
				// The share sheet gets the course's share config, the "/jc/" path and course id,
				// the live link for live courses and the current favorite state, which
				// FavoriteEvent keeps updated.
				shareHelper = new ShareHelper2.Builder()
				.setContext(CosmeticPlayActivity.this)
				.setShareConfig(courseInfo.getShare_config())
				.setPath("/jc/")
				.setId(courseId)
				.build();
				shareHelper.setLive(isLive);
				if (isLive) {
					shareHelper.setLinkUrl(courseInfo.getShare_config().getLink_url());
				}
				shareHelper.setFavorite(courseInfo.getIs_favorite() == 1 ? true : false);
				
				sharing = true;
				shareHelper.setShareCallback(shareListener);
				shareHelper.show(findViewById(R.id.main));
				
				// The video is paused while the share sheet is open.
				if (videoFragment != null) {
					videoFragment.onPause();
				}
				break;
			case R.id.image_arrow_down:
				Intent intent = new Intent(this, CosmeticImagesActivity.class);
				ImageTempBean imageTempBean = new ImageTempBean();
				imageTempBean.setTemps(courseInfo.getCourse_pics());
				intent.putExtra("intent_cosmetic_images", imageTempBean);
				startActivity(intent);
				break;
			case R.id.cosmetic_user_header_img:
				Intent userInfoIntent = new Intent(this, UserInfoActivity.class);
				userInfoIntent.putExtra("uid", courseInfo.getUid());
				startActivity(userInfoIntent);
				break;
			case R.id.subscribe_layout:
				// Subscribing and sending a red bag require a logged-in user; isLoggedIn comes
				// from the base class.
				if (isLoggedIn()) {
					subscribeCourse();
				}
				break;
			case R.id.red_bag_linearlayout:
				if (isLoggedIn()) {
					coursePresenter.sendRedBag();
				}
				break;
			case R.id.praise_layout:
				praise();
				break;
			default:
				break;
			}
		}
	}
	
	private ShareHelper2.ShareCallback shareListener = new ShareHelper2.ShareCallback() {
		
		@Override
		public void onShareFinished() {
			sharing = false;
		}
	};

	/**
	 * Only an unpraised course with a logged-in user is praised. The request goes through
	 * PraiseDao with type "3" for live or "1" otherwise, and the local state is updated at once
	 * without waiting for the server; for example a count of "12" becomes "13". The count must be
	 * a decimal integer string.
	 */
	private void praise() {
		if (courseInfo != null) {
			int is_praise = courseInfo.getIs_praise();
			if (is_praise == 0 && isLoggedIn()) {
				int praise = R.drawable.icon_like_p;
				new PraiseAnimationDao(praiseImage, praise).start();
				
				new PraiseDao(this)
				.praise(isLive ? "3" : "1",
						courseId);
				
				courseInfo.setIs_praise(1);
				int count = Integer.parseInt(courseInfo.getPraise_count());
				courseInfo.setPraise_count(String.valueOf(count + 1));
				praiseCountText.setText(courseInfo.getPraise_count() + resources.getString(R.string.order_people_praise));
			}
		}
	}

	private void subscribeEvents() {
		// The subscription is kept through addSubscription and handles every object posted to
		// RxBus, filtered by type in onEventMainThread.
		addSubscription(RxBus.getInstance().toObservable().subscribe(new Action1<Object>() {

			@Override
			public void call(Object event) {
				onEventMainThread(event);
			}
		}));
	}

	/**
	 * Dispatches RxBus events by type: an image deletion resets the photo button and attachment,
	 * ActionEvent adjusts the wallet, RichEvent with rich 1 refreshes it through the presenter,
	 * and FavoriteEvent updates the favorite flag once a course is loaded. Other types and null
	 * are ignored.
	 */
	public void onEventMainThread(Object event) {
		if (event != null) {
			if (event instanceof ImageDelEvent) {
				
				photoButton.setImageResource(R.drawable.icon_photo_discuss);
				clearPhoto();
			} else if (event instanceof ActionEvent) {
				updateWallet((ActionEvent) event);
			} else if (event instanceof RichEvent) {
				RichEvent richEvent = (RichEvent) event;
				if (richEvent.getRich() == 1) {
					coursePresenter.refreshRich();
				}
			} else if (event instanceof FavoriteEvent) {
				FavoriteEvent favoriteEvent = (FavoriteEvent) event;
				if (favoriteEvent.isCollect() && courseInfo != null) {
					courseInfo.setIs_favorite(1);
				} else if (courseInfo != null) {
					courseInfo.setIs_favorite(0);
				}
			}
		}
	}

	/**
	 * Both the course wallet and the event amount must parse as decimal integers. For example,
	 * wallet "20" with amount "5" gives "25" for action_charge and "15" for action_take; any other
	 * action name leaves the value unchanged but still redraws the label.
	 */
	private void updateWallet(ActionEvent event) {
		String money = event.getMoney();
		
		if (TextUtils.isEmpty(money) || courseInfo == null) {
			return;
		}
		
		int money2 = Integer.parseInt(courseInfo.getWallet_number());
		int m = Integer.parseInt(money);

		if (event.getActionName().equals("action_charge")) {
			Logger.debug(TAG, "---money=== " + m);
			courseInfo.setWallet_number(String.valueOf(m + money2));
		} else if (event.getActionName().equals("action_take")) {
			courseInfo.setWallet_number(String.valueOf(money2 - m));
		}
		
		moneyText.setText(resources.getString(R.string.order_get) + courseInfo.getWallet_number()
				+ resources.getString(R.string.money_unit_china));
	}

	/**
	 * Ignored for guests. A non-null comment becomes the reply target, opens the keyboard and
	 * shows "reply" followed by the commenter's nickname and a colon as the hint.
	 */
	public void replyTo(CosmeticComment info) {
		if (!isLoggedIn()) {
			return;
		}
		replyComment = info;
		if (replyComment != null) {
			showKeyboard();
			inputEdit.setHint(resources.getString(R.string.reply) + replyComment.getNickname()
					+ ":");
			inputEdit.requestFocus();
		}
	}
	
	protected void uploadImage() {
		// The uploader and its callback are created once and reused for later uploads of the
		// current photo.
		if (imageTask == null) {
			imageTask = new ImageUploader();
			imageTask.setCallback(new UploadCallback() {

				@Override
				public void onComplete(List<UpyunBean> successList, List<String> failedList) {
					// Any failed file aborts the send and dismisses the loading dialog. Otherwise
					// only the first uploaded image is turned into JSON, kept in upyunInfo, and
					// sent with the comment.
					if (!failedList.isEmpty()) {
						loadingDialog.dismiss();
						ToastUtil.show(resources.getString(R.string.error_upload_image));
					} else {
						String imageJson = toImageJson(successList.get(0));
						Logger.debug(TAG, "==== 上传图片json ==== " + imageJson);
						upyunInfo = successList.get(0);
						coursePresenter.sendComment(imageJson);
					}
				}
			});
		}
		
		imageTask.upload(photo);
	}
	
	@Override
	public void findBlankViewStub() {
		if (courseInfo == null) {
			ToastUtil.show(resources.getString(R.string.error_no_data));
			return;
		}
		
		if (TextUtils.isEmpty(inputEdit.getText().toString())) {
			ToastUtil.show(resources.getString(R.string.input_comment_course_hint));
			return;
		}

		hideKeyword(inputEdit);
		emojiPanel.setVisibility(View.GONE);

		loadingDialog.setMessage(resources.getString(R.string.send_ing));
		loadingDialog.show();

		if (photo != null) {
			uploadImage();
		} else {
			coursePresenter.sendComment(null);
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		switch (newConfig.orientation) {
		case Configuration.ORIENTATION_PORTRAIT: // 竖屏
			// On return to portrait the action bar comes back only if the video controller is
			// showing, so a hidden controller keeps the video unobstructed.
			if (videoFragment != null && videoFragment.getControllerVisibility() == View.VISIBLE) {
				getSupportActionBar().show();
			}
			break;
		case Configuration.ORIENTATION_LANDSCAPE:
			getSupportActionBar().hide();
			break;
		default:
			break;
		}
		super.onConfigurationChanged(newConfig);
	}

	@Override
	public void onHeaderLoaded(int flag, CosmeticLiveEntity entity) {
		handleLiveEntity(flag, entity);
	}
	
	/**
	 * The position indexes commentList, which includes the marker comment at index 0 after a first
	 * load.
	 */
	public void removeComment(int position) {
		commentList.remove(position);
		commentAdapter.notifyDataSetChanged();
	}
	
	@Override
	public void loadData(int loadFlag) {
		if (isLive) {
			loadCommentsPage(loadFlag);
		} else {
			coursePresenter.loadCourse(loadFlag, courseId);
		}
	}
	
	/**
	 * Handles a recorded-course load. Products are merged and the header is bound (adding the
	 * marker comment on a first load) before the fetched comments are appended, so a first load
	 * yields [marker, c1..cN]. updateLoadMoreState then compares the list with the new page to
	 * decide whether more pages exist.
	 */
	public void bindCourseInfo(int flag, CosmeticInfoData entity) {
		courseInfo = entity;
		
		handleLoadResult(flag);
		
		mergeRelatedProducts();
		bindCourseDetail(flag == 3);

		commentList.addAll(courseInfo.getComment_list());
		commentAdapter.setAuthorUid(courseInfo.getUid());
		onDataArrived(courseInfo.getComment_list());
		
		updateLoadMoreState(commentList, courseInfo.getComment_list());
	}
	
	public void onFailure(int flag, Throwable throwable) {
		showBlankError(ErrorMessages.getMessage(throwable), flag);
		onLoadError(flag, throwable);
	}
	
	private void loadCommentsPage(int loadFlag) {
		commentPresenter.loadMain(loadFlag);
	}
	
	private void requestComments() {
		// Flag 1 is used for the comment pages requested after a live header and by load-more.
		commentPresenter.loadList(1);
	}

	@Override
	protected void resetPaging() {
		// Only the comments are cleared here; the callers set the page index.
		commentList.clear();
	}
	
	@Override
	public Observable<List<CosmeticComment>> createDataObservable(int loadFlag) {
		// Requests page pageIndex of size pageSize, so loadNextPage and onPullRefresh must set
		// pageIndex before a load starts.
		return new ApiService().getCourseComments(courseId, isLive ? "4" : "1", String.valueOf(pageIndex), pageSize);
	}

	@Override
	public Observable<CosmeticLiveEntity> createHeaderObservable(int loadFlag) {
		return new ApiService().getLiveCourse(courseId);
	}
	
	/**
	 * Appends one page of live-course comments after the base class handles the flag, then lets
	 * the base class decide whether another page may follow.
	 */
	public void appendComments(int flag, List<CosmeticComment> entityList) {
		handleLoadResult(flag);

		commentList.addAll(entityList);
		onDataArrived(entityList);
		
		updateLoadMoreState(commentList, entityList);
	}

	@Override
	public void onDataError(int flag, Throwable throwable) {
		showBlankError(ErrorMessages.getMessage(throwable), flag);
		onLoadError(flag, throwable);
	}
	
	@Override
	public void onDataLoaded(int flag, List<CosmeticComment> entityList) {
		appendComments(flag, entityList);
	}
	
	/**
	 * Gives the live entity to the presenter first and reads courseInfo only afterwards; if it is
	 * still null, nothing is bound and no comments are requested. Otherwise the header is bound
	 * and the first comment page is requested.
	 */
	public void handleLiveEntity(int flag, CosmeticLiveEntity entity) {
		loadLiveInfo(entity);

		if (courseInfo != null) {
			handleLoadResult(flag);

			bindCourseDetail(flag == 3);

			commentAdapter.setAuthorUid(courseInfo.getUid());

			updateLoadMoreState(commentList, courseInfo.getComment_list());
			requestComments();
		}
	}
	
	@Override
	public void onHeaderError(int flag, Throwable throwable) {
		showBlankError(ErrorMessages.getMessage(throwable), flag);
		onLoadError(flag, throwable);
	}
	
	@Override
	public void onSubscribe(Subscription s) {
		addSubscription(s);
	}
	
	@Override
	public void onPullRefresh() {
		// Pull-to-refresh restarts at page 1 with flag 3, which bindCourseDetail treats as a
		// refresh and so leaves the playing video alone.
		pageIndex = 1;
		loadData(3);
	}

	@Override
	public RecyclerView.Adapter createAdapter() {
		return commentAdapter;
	}
	
	@Override
	public void loadNextPage() {
		Logger.debug(TAG, "--- onLoadMore ---");
		// The page is advanced before the request because createDataObservable reads pageIndex
		// when it builds the call.
		pageIndex += 1;
		requestComments();
	}
	
	private void loadLiveInfo(CosmeticLiveEntity entity) {
		coursePresenter.setLiveEntity(entity);
	}

	/**
	 * Flattens each related-goods group into courseInfo's product list, skipping null and empty
	 * groups. Only the first product of each group is given the group's category name; for example
	 * groups A=[p1,p2] and B=[p3] append p1(A), p2, p3(B).
	 */
	private void mergeRelatedProducts() {
		if (courseInfo != null) {
			int size = courseInfo.getRelation_goods_list().size();
			for (int i = 0; i < size; i++) {
				CosmeticProductEntity entity = courseInfo.getRelation_goods_list().get(i);
				if (entity != null) {
					List<CosmeticProduct> productList = entity.getProduct_list();
					
					if (productList == null || productList.isEmpty()) {
						continue;
					}

					CosmeticProduct product = productList.get(0);
					product.setCategory_name(entity.getCategory_name());
					
					courseInfo.getProducts().addAll(productList);
				}
			}
		}
	}
	
	public void subscribeCourse() {
		coursePresenter.subscribeCourse();
	}
	
	/**
	 * Registered with the activity's handler, so onChange runs on the UI thread. Any change under
	 * CosmeticContract.CONTENT_URI reloads the user info.
	 */
	class ChangeObserver extends ContentObserver {
		
		public ChangeObserver(Handler handler) {
			super(handler);
		}

		@Override
		public void onChange(boolean selfChange) {
			super.onChange(selfChange);
			coursePresenter.loadUserInfo();
		}
	}
}
