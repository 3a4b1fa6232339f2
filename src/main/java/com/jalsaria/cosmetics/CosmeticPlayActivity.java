/*
 * Shows one beauty video course or live stream and lets the viewer comment, praise, subscribe and
 * send red packets. The course id and live flag come from the launching intent, and the detail
 * JSON is fetched over Volley. Once that JSON parses into mCosmeticInfoData, setHeaderViewData
 * fills the header, starts the player fragment and swaps in the product, comment,
 * recommended-video and recommended-star fragments. Posting a comment goes through the inherited
 * emoji input: doComment uploads any attached photo first, then posts, and on success puts a local
 * copy at the top of the comment list. Most click handlers and EventBus handlers read and update
 * the same mCosmeticInfoData in place.
 */
package com.jalsaria.cosmetics;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.database.ContentObserver;
import android.database.Cursor;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.jalsaria.cosmetcs.db.CosmeticSQLiteHelper;
import com.jalsaria.cosmetcs.db.SQLiteConstant;
import com.jalsaria.cosmetcs.fragment.BaiduPlayerFragment;
import com.jalsaria.cosmetcs.fragment.PlayCommentFragment;
import com.jalsaria.cosmetcs.fragment.PlayProductFragment;
import com.jalsaria.cosmetcs.fragment.StarRecommendFragment;
import com.jalsaria.cosmetcs.fragment.VideoRecommendFragment;
import com.jalsaria.cosmetics.dao.CosmeticInfoDao;
import com.jalsaria.cosmetics.dao.PraiseActionDao;
import com.jalsaria.cosmetics.dao.PraiseAnimationDao;
import com.jalsaria.cosmetics.dao.ShareDao;
import com.jalsaria.cosmetics.dialog.DefaultDialog;
import com.jalsaria.cosmetics.dialog.LoadDialog;
import com.jalsaria.cosmetics.dialog.RedEmptyDialog;
import com.jalsaria.cosmetics.entity.CosmeticComment;
import com.jalsaria.cosmetics.entity.CosmeticInfoData;
import com.jalsaria.cosmetics.entity.Photo;
import com.jalsaria.cosmetics.entity.UpyunBean;
import com.jalsaria.cosmetics.entity.UserInfo;
import com.jalsaria.cosmetics.entity.event.ActionEvent;
import com.jalsaria.cosmetics.entity.event.ImageDelEvent;
import com.jalsaria.cosmetics.entity.event.MainCosmeticsEvent;
import com.jalsaria.cosmetics.entity.event.RichEvent;
import com.jalsaria.cosmetics.net.VolleyRequestParams;
import com.jalsaria.cosmetics.util.DisplayUtil;
import com.jalsaria.cosmetics.util.FileUtils;
import com.jalsaria.cosmetics.util.FontManager;
import com.jalsaria.cosmetics.util.ImageUpyunTask;
import com.jalsaria.cosmetics.util.LogUtil;
import com.jalsaria.cosmetics.util.PaseJsonUtil;
import com.jalsaria.cosmetics.util.SharePreferenceUtil;
import com.jalsaria.cosmetics.util.ToastUtil;
import com.jalsaria.cosmetics.util.UpyunResultListener;
import com.jalsaria.cosmetics.util.ViewFinder;
import com.jalsaria.cosmetics.view.ObservableScrollView;
import com.jalsaria.image.util.ImageLoaderOption;
import com.jalsaria.image.util.ImageUtils;
import com.umeng.analytics.MobclickAgent;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class CosmeticPlayActivity extends BaseRefreshScrollEmojiFragmentActivity implements View.OnClickListener{
	private static final String TAG = "CosmeticPlayActivity";

	/**
	 * Id of the course or live stream on screen. It is used by every request, and refreshVedio
	 * replaces it when a different id arrives.
	 */
	public String course_id;
	/**
	 * Chooses the live endpoints and request codes ("4" for comments, "3" for praise, "2" for
	 * payment) over the course ones.
	 */
	private boolean isLive;
	
	private FrameLayout mVedioLayout;
	private LoadDialog mLoadDialog;
	private LinearLayout mUserInfoLayout;
	private LinearLayout mActionLayout;
	
	private ImageView mHeaderImageView;
	private ImageView mPraiseImageView;
	private TextView mUserNameTextView;
	private LinearLayout mGradeLayout;
	private TextView mDescTextView;
	private TextView mScanTextView;
	private TextView mRedbagTextView;
	private LinearLayout mRedbagLinearLayout;
	private TextView mPraiseTextView;
	private LinearLayout mPraiseLinearLayout;
	private TextView mMoreTextView;
	private LinearLayout mMoreLayout;
	
	private LinearLayout mMainImageLayout;
	private LinearLayout mImageClickLayout;
	
	private FrameLayout mProFrameLayout;

	/**
	 * Set only after a successful parse in handleDataSuccess. Until then onClick ignores every
	 * button except back, and doComment refuses to post.
	 */
	private CosmeticInfoData mCosmeticInfoData;
	private CosmeticInfoDao mCosmeticDao;
	/**
	 * Comment being replied to. While it is non-null, the next post carries parent_id. Scrolling
	 * clears it, and so does a successful post.
	 */
	private CosmeticComment mParentComment;
	
	private PlayProductFragment mProductFragment;
	private PlayCommentFragment mCommentFragment;
	private BaiduPlayerFragment mBaiduPlayFragment;
	private VideoRecommendFragment mVideoRecommendFragment;
	private StarRecommendFragment mStarRecommendFragment;

	private UserInfo mUserInfo;

	private View mActionBarView;
	private ImageView mActionbarBack;
	private ImageView mActionbarShare;
	private TextView mActionbarTextView;
	
	public boolean isVedioVisible = true;
	/**
	 * First-run guide dialog created by showDefault. It is kept so onDestroy can dismiss it.
	 */
	private DefaultDialog dialog;

	/**订阅或者取消订阅**/
	private LinearLayout mSubscribeLayout;
	private TextView mSubscribeActionText;
	private TextView mSubscribeNumText;
	
	/**
	 * Set by refreshVedio when the course id changes. It is passed to the player through
	 * setNewPlayUrl on the next full load, then reset.
	 */
	private boolean isNewIntent = false;
	private ShareDao mShareDao;

	@Override
	public boolean isActionBarOverlay() {
		return true;
	}
	
	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		setContentView(R.layout.activity_play);

		FontManager.changeFonts((LinearLayout)findViewById(R.id.main));
		
		initActionBar();
		
		setSwipeBackEnable(false);
		
		// These extras must be read before initView, because initHeaderView hands isLive to the
		// player fragment and hides the view count for live streams.
		course_id = getIntent().getStringExtra("intent_course_id");
		isLive = getIntent().getBooleanExtra("intent_islive", false);
		
		LogUtil.w(TAG, "---course_id--- " + course_id);
		
		getUserInfo();
		// When no user row exists yet, watch the provider URI so a later sign-in refills mUserInfo
		// through the observer. handleComment needs mUserInfo to build the local copy of a new
		// comment.
		if(mUserInfo == null){
			mHandler = new Handler();
			observer = new UserInfoContentObserver(mHandler);
			getContentResolver().registerContentObserver(SQLiteConstant.CONENT_URI, true, observer);
		}
		
		mCosmeticDao = new CosmeticInfoDao();
		
		initView();
		initEmoji();
		initBlankView(true);
		
		mLoadDialog = new LoadDialog(this);
		// Type 0 is the initial load. handleDataSuccess treats any type other than 3 as a full
		// load that starts playback, and getDataFailed hides the video area only for type 0.
		doGetData(0);
		
		// Posted events arrive in onEventMainThread. The matching unregister is in onDestroy.
		EventBus.getDefault().register(this);
		
		// Records an analytics event each time the screen is created.
		MobclickAgent.onEvent(this, "umeng_cosmetic_play");
	}

	/**
	 * 得到用户资料
	 */
	private void getUserInfo() {
		// Reads the user row from the content provider, and the helper turns the cursor into a
		// UserInfo or null. This runs at creation and again from the observer whenever the
		// provider data changes.
		Cursor c = getContentResolver().query(SQLiteConstant.CONENT_URI, SQLiteConstant.COLUMNS, null, null, null);
		mUserInfo = CosmeticSQLiteHelper.getUserInfoByCursor(c);
		if(mUserInfo != null)
		LogUtil.w("CosmeticContentProvider", "--- mUserInfo = "+ mUserInfo.toString());
	}

	/**
	 * 初始化ActionBar
	 */
	private void initActionBar() {
		mActionBarView = LayoutInflater.from(this).inflate(R.layout.actionbar_cosmetic_layout, null);
		mActionbarBack = (ImageView)ViewFinder.findViewById(mActionBarView, R.id.actionbar_back);
		mActionbarShare = (ImageView)ViewFinder.findViewById(mActionBarView, R.id.actionbar_share);
		
		mActionbarTextView = (TextView) ViewFinder.findViewById(mActionBarView, R.id.main_action_title);
		
		getSupportActionBar().setDisplayHomeAsUpEnabled(false);
		getSupportActionBar().setDisplayShowCustomEnabled(true);
		
		// A ColorDrawable with color 0 is fully transparent, so the custom bar with back, share
		// and title sits over the content without a background.
		getSupportActionBar().setBackgroundDrawable(new ColorDrawable(0));
		
		getSupportActionBar().setCustomView(mActionBarView);
		mActionbarTextView.setTypeface(UIApplication.tf);
		
		mActionbarBack.setOnClickListener(this);
		mActionbarShare.setOnClickListener(this);
	}
	
	/**
	 * Acts only while the player reports landscape. In portrait the action bar is left as it is.
	 */
	public void showActionBar(){
		if(mBaiduPlayFragment != null && mBaiduPlayFragment.getOrientation() == Configuration.ORIENTATION_LANDSCAPE){
			getSupportActionBar().show();
		}
	}

	public void dismissActionBar(){
		if(mBaiduPlayFragment != null && mBaiduPlayFragment.getOrientation() == Configuration.ORIENTATION_LANDSCAPE){
			getSupportActionBar().hide();
		}
	}
	
	/**
	 * Shows a one-time guide dialog. The "isNeedTeach" preference stays false until that dialog is
	 * dismissed, and then it is set true for good.
	 */
	private void showDefault(){
		final SharePreferenceUtil sp = SharePreferenceUtil.getInstance(this);
		boolean isNeedTeach = sp.getBoolean("isNeedTeach");
		if(!isNeedTeach){
			ViewTreeObserver vto = mDescTextView.getViewTreeObserver();
			// The dialog position depends on measured view heights, so the work waits for the next
			// layout pass. The listener removes itself, so it runs once per call.
			vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
				
				@SuppressWarnings("deprecation")
				@Override
				public void onGlobalLayout() {
					mDescTextView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
					
					// The flag is checked again here because it only changes on dismissal, and a
					// later load may have queued another listener in the meantime.
					boolean isNeedTeach = sp.getBoolean("isNeedTeach");
					if(!isNeedTeach){
						int x = 0;
						int y = 0;
						int video_height = mBaiduPlayFragment.getVedioHeight();
						int user_height = findViewById(R.id.cosmetic_user_content).getHeight();
						int text_height = mDescTextView.getHeight();
						
						// The dialog is anchored below the video, the user block and the title.
						// For example, heights of 400, 120 and 60 give y = 580 at x = 0.
						y = y+video_height+user_height+text_height;
						
						dialog = new DefaultDialog(CosmeticPlayActivity.this, x, y);
						dialog.setOrderAndRedNums(mCosmeticInfoData.getSubscribe_count(), mCosmeticInfoData.getWallet_number());
						dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
							
							@Override
							public void onDismiss(DialogInterface dialog) {
								sp.put("isNeedTeach", true);
							}
						});
						dialog.show();
					}
				}
			});
		}
	}
	
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		
		// The activity is being reused for another course or stream, so the new extras are applied
		// without recreating the screen.
		String tempId = intent.getStringExtra("intent_course_id");
		isLive = intent.getBooleanExtra("intent_islive", false);
		refreshVedio(tempId,isLive);
	}
	
	/**
	 * 刷新视频
	 */
	public void refreshVedio(String tempId,boolean isLive) {
		
		this.isLive = isLive;
		
		if(!course_id.equals(tempId)){
			course_id = tempId;
			LogUtil.w(TAG, "--- onNewIntent --- " + course_id);
			isNewIntent = true;
			_mScrollView.smoothScrollTo(0, 0);
			doGetData(0);
			if(mVideoRecommendFragment != null){
				mVideoRecommendFragment.refreshVedios(course_id);
			}
			if(mStarRecommendFragment != null){
				mStarRecommendFragment.refreshStars(course_id);
			}
		}
	}
	
	/**
	 * Any scroll closes the keyboard and emoji panel. It also drops a pending reply by clearing
	 * its text and restoring the normal hint. Plain unsent text is kept when no reply is pending.
	 */
	ObservableScrollView.OnScrollChangedListener changedListener = new ObservableScrollView.OnScrollChangedListener() {
		
		@Override
		public void onScrollChanged(int x, int y, int oldx, int oldy) {
			hideKeyword(mEmojiEditText);
			mEmojiLayout.setVisibility(View.GONE);
			if(mParentComment != null){
				mParentComment = null;
				mEmojiEditText.setText("");
				mEmojiEditText.setHint(res.getString(R.string.input_comment_hint));
			}
		}
	};

	/**
	 * Inner scroll view of the pull-to-refresh wrapper. refreshVedio scrolls it back to the top
	 * when the course changes.
	 */
	private ObservableScrollView _mScrollView;
	
	
	private void initView() {
		initPullToScrollView(R.id.play_scrollview);
		_mScrollView = mPullScrollView.getRefreshableView();
		_mScrollView.setOnScrollChangedListener(changedListener);
		
		mMoreLayout = (LinearLayout) ViewFinder.findViewById(this, R.id.more_text_layout);
		mMoreTextView = (TextView)ViewFinder.findViewById(this, R.id.comment_more);
		mVedioLayout = (FrameLayout)ViewFinder.findViewById(this, R.id.layout_fragment);
		mUserInfoLayout = (LinearLayout) ViewFinder.findViewById(this, R.id.header_controller_layout);
		mActionLayout = (LinearLayout)ViewFinder.findViewById(this, R.id.action_layout);
		
		// The header, action row and "more comments" link stay hidden until setHeaderViewData has
		// data to show.
		mUserInfoLayout.setVisibility(View.GONE);
		mActionLayout.setVisibility(View.GONE);
		mMoreLayout.setVisibility(View.GONE);
		
		mMoreTextView.setOnClickListener(this);
		
		initHeaderView();
		initImageAndButtonLayout();
	}

	private void initHeaderView() {
		
		mSubscribeLayout = (LinearLayout)ViewFinder.findViewById(this, R.id.subscribe_layout);
		mSubscribeActionText = (TextView)ViewFinder.findViewById(this, R.id.sub_action_tv);
		mSubscribeNumText = (TextView)ViewFinder.findViewById(this, R.id.subscribe_num);
		
		mHeaderImageView = (ImageView)ViewFinder.findViewById(this, R.id.cosmetic_user_header_img);
		mPraiseImageView = (ImageView) ViewFinder.findViewById(this, R.id.cosmetic_praise_img);
		mUserNameTextView = (TextView)ViewFinder.findViewById(this, R.id.cosmetic_user_name_tv);
		mScanTextView = (TextView)ViewFinder.findViewById(this,R.id.cosmetic_scan_tv);
		mRedbagTextView = (TextView)ViewFinder.findViewById(this, R.id.cosmetic_money_tv);
		mPraiseTextView = (TextView)ViewFinder.findViewById(this, R.id.cosmetic_praise_tv);
		mDescTextView = (TextView)ViewFinder.findViewById(this, R.id.cosmetic_desc_tv);
		mRedbagLinearLayout = (LinearLayout)ViewFinder.findViewById(this, R.id.red_bag_linearlayout);
		mPraiseLinearLayout = (LinearLayout)ViewFinder.findViewById(this,R.id.praise_layout);
		
		mGradeLayout = (LinearLayout) ViewFinder.findViewById(this, R.id.grade_layout);
		
		mSubscribeLayout.setOnClickListener(this);
		mHeaderImageView.setOnClickListener(this);
		mRedbagLinearLayout.setOnClickListener(this);
		mPraiseLinearLayout.setOnClickListener(this);
		
		/** 加载视频播放 */
		initVedioPlay("initFragment");
		
		if(isLive){
			mScanTextView.setVisibility(View.GONE);
			ViewFinder.findViewById(this, R.id.scan_image_live).setVisibility(View.GONE);
		}
	}

	private void initImageAndButtonLayout() {
		mMainImageLayout = (LinearLayout)ViewFinder.findViewById(this, R.id.image_layout);
		mImageClickLayout = (LinearLayout)ViewFinder.findViewById(this,R.id.image_down_layout);
		mProFrameLayout = (FrameLayout)ViewFinder.findViewById(this, R.id.play_product);
		mImageClickLayout.setOnClickListener(this);
	}

	/**
	 * 加载播放视频片段
	 */
	private void initVedioPlay(String vedioUrl) {

		mBaiduPlayFragment = BaiduPlayerFragment.newInstance(vedioUrl);
		mBaiduPlayFragment.setIsLive(isLive);
		FragmentManager manager = getSupportFragmentManager();
		FragmentTransaction ft = manager.beginTransaction();
		
		ft.replace(R.id.layout_fragment, mBaiduPlayFragment, "vedioUrl");
		// Commit is allowed after the state has been saved, so a late network callback that swaps
		// fragments does not throw.
		ft.commitAllowingStateLoss();
	}
	
	/**
	 * 加载产品链接
	 */
	private void initProductFragment() {
		// The product strip appears only for a non-empty related-goods list; otherwise its
		// container is hidden. Each load creates a fresh fragment, and replace drops the old one.
		if(mCosmeticInfoData != null && mCosmeticInfoData.getRelation_goods_list() != null && !mCosmeticInfoData.getRelation_goods_list().isEmpty()){
			
			mProFrameLayout.setVisibility(View.VISIBLE);
			mProductFragment = PlayProductFragment.newInstance("initProduct");
			FragmentManager manager = getSupportFragmentManager();
			FragmentTransaction ft = manager.beginTransaction();
			
			mProductFragment.setProducts(mCosmeticInfoData.getRelation_goods_list());
			ft.replace(R.id.play_product, mProductFragment, "initProduct");
			ft.commitAllowingStateLoss();
		}else{
			mProFrameLayout.setVisibility(View.GONE);
		}
	}
	
	/**
	 * 加载推荐视频
	 */
	private void initVideoRecommendFragment() {
		// A new fragment is built for the current course_id on every full load or refresh and
		// replaces the previous one.
		mVideoRecommendFragment = VideoRecommendFragment.newInstance(course_id);
		FragmentManager fm = getSupportFragmentManager();
		FragmentTransaction ft = fm.beginTransaction();
		ft.replace(R.id.play_recommend,mVideoRecommendFragment,"videoRecommend")
		.commitAllowingStateLoss();
	}
	
	/**
	 * 加载推荐明星
	 */
	private void initStarRecommendFragment() {
		mStarRecommendFragment = StarRecommendFragment.newInstance(course_id);
		FragmentManager fm = getSupportFragmentManager();
		FragmentTransaction ft = fm.beginTransaction();
		ft.replace(R.id.star_recommend, mStarRecommendFragment, "startRecommend")
		.commitAllowingStateLoss();
	}

	/**
	 * 加载评论内容
	 */
	private void initCommentFragment() {
		// Receives the whole info object. For live streams this runs twice: once from
		// setHeaderViewData, then again from doGetLiveComments, so the fetched comment list
		// replaces the first fragment.
		mCommentFragment = PlayCommentFragment.newInstance("initComment");
		FragmentManager manager = getSupportFragmentManager();
		FragmentTransaction ft = manager.beginTransaction();
		
		mCommentFragment.setCosmetcInfoData(mCosmeticInfoData);
		ft.replace(R.id.play_comment, mCommentFragment, "initComment");
		ft.commitAllowingStateLoss();
	}

	/**
	 * 设置头部数据
	 * @param isRefresh
	 */
	private void setHeaderViewData(boolean isRefresh) {
		
		// isRefresh is true only for type-3 loads. In that case the text, counts and fragments are
		// refreshed, but playback is not restarted.
		if (!isDestory) {
			
			mActionLayout.setVisibility(View.VISIBLE);
			mUserInfoLayout.setVisibility(View.VISIBLE);
			
			String headerUrl = mCosmeticInfoData.getAvatar();
			// The avatar URL is built by ImageUtils with the "!appsharesmall" argument and drawn
			// with the circular header options.
			UIApplication.mImageLoader.displayImage(ImageUtils.getImageUrl(headerUrl, "!appsharesmall"),
					mHeaderImageView,ImageLoaderOption.getHeaderCircleOption());
			mUserNameTextView.setText(mCosmeticInfoData.getNickname());
			mDescTextView.setText(mCosmeticInfoData.getCourse_title());
			mScanTextView.setText(mCosmeticInfoData.getSee_count());
			
			mSubscribeNumText.setText(mCosmeticInfoData.getSubscribe_count()+res.getString(R.string.order_people_));
			mPraiseTextView.setText(mCosmeticInfoData.getPraise_count()+res.getString(R.string.order_people_praise));
			mRedbagTextView.setText(res.getString(R.string.order_get)+mCosmeticInfoData.getWallet_number()+res.getString(R.string.money_unit_china));
			
			// An is_subscribe value of 1 means the viewer already subscribes, so the button offers
			// the "subscribed" label instead of "subscribe".
			if(mCosmeticInfoData.getIs_subscribe() == 1){
				mSubscribeActionText.setText(res.getString(R.string.order_over));
			}else{
				mSubscribeActionText.setText(res.getString(R.string.order));
			}
			
			if(!isRefresh){
				// Playback starts only on full loads that have a video URL. The player gets the
				// size, cover and new-URL flag before doPlay.
				if(!TextUtils.isEmpty(mCosmeticInfoData.getCourse_video())){
					/** 加载视频播放 */
					mBaiduPlayFragment.setVedioViewParam(mCosmeticInfoData.getCourse_video_width(), mCosmeticInfoData.getCourse_video_height());
					mBaiduPlayFragment.setImageUrl(mCosmeticInfoData.getCourse_cover());
					mBaiduPlayFragment.setNewPlayUrl(isNewIntent);
					mBaiduPlayFragment.doPlay(mCosmeticInfoData.getCourse_video());
					isNewIntent = false;
					mVedioLayout.setVisibility(View.VISIBLE);
				}
			}
			
			// Live streams pass the server view count to the player; courses always pass "0".
			if(isLive){
				mBaiduPlayFragment.setVedioSeeCount(mCosmeticInfoData.getSee_count());
			}else{
				mBaiduPlayFragment.setVedioSeeCount("0");
			}
			if(mCosmeticInfoData.getIs_praise() == 1){//网络数据点赞
				mPraiseImageView.setImageResource(R.drawable.icon_like_p);
			}else{
				mPraiseImageView.setImageResource(R.drawable.icon_like_n);
			}
			if(mCosmeticInfoData.getCourse_pics() != null && !mCosmeticInfoData.getCourse_pics().isEmpty()){
				mMainImageLayout.setVisibility(View.VISIBLE);
			}else{
				mMainImageLayout.setVisibility(View.GONE);
			}
			
			setGrade();
			
			initProductFragment();
			initCommentFragment();
			// The "more comments" link appears only when comment_number parses above 10. For
			// example, "11" shows it, while "10" or empty hides it. The text must be numeric for
			// parseInt.
			if(!TextUtils.isEmpty(mCosmeticInfoData.getComment_number()) && Integer.parseInt(mCosmeticInfoData.getComment_number()) > 10){
				mMoreLayout.setVisibility(View.VISIBLE);
			}else{
				mMoreLayout.setVisibility(View.GONE);
			}
			// This runs after the title text is set, so the measured description height that
			// positions the guide dialog includes it.
			showDefault();
			
			initVideoRecommendFragment();
			initStarRecommendFragment();
		}
	}
	
	@Override
	public void getDataFailed(String error,int type) {
		super.getDataFailed(error,type);
		// Only a failed initial load hides the video container. Failed refreshes leave the current
		// video on screen.
		if(type == 0){
			mVedioLayout.setVisibility(View.GONE);
		}
	}

	/**
	 * 加载等级
	 */
	private void setGrade() {
		// Old stars are removed first, so reloads do not pile them up. Then one 15dp star with a
		// 5dp left margin is added per grade point: grade 3 gives three stars, and 0 gives none.
		mGradeLayout.removeAllViewsInLayout();
		int grade = mCosmeticInfoData.getGrade();
		for(int i=0;i<grade;i++){
			ImageView image = new ImageView(this);
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(DisplayUtil.dip2px(this, 15.0F), DisplayUtil.dip2px(this, 15.0F));
			image.setLayoutParams(params);
			params.leftMargin = DisplayUtil.dip2px(this, 5.0F);
			image.setScaleType(ImageView.ScaleType.CENTER_CROP);
			image.setImageResource(R.drawable.icon_star_selected);
			mGradeLayout.addView(image);
		}
	}
	

	@Override
	public void onBackPressed() {
		// While the player reports portrait, back is handed to setPotrait instead of closing.
		// Otherwise the keyboard is hidden and the activity finishes.
		if(mBaiduPlayFragment != null && mBaiduPlayFragment.getOrientation() == Configuration.ORIENTATION_PORTRAIT){
			mBaiduPlayFragment.setPotrait();
		}else{
			hideKeyword(mEmojiEditText);
			finish();
		}
	}

	/**
	 * 暂停视频播放
	 */
	@Override
	public void pauseVedioPlay(){
		if(mBaiduPlayFragment != null){
			mBaiduPlayFragment.pausePlay();
		}
	}
	
	@Override
	public void onClick(View v) {
		// Back is handled before the data check, so the viewer can leave before the details load.
		if(v.getId() == R.id.actionbar_back)
		{
			hideKeyword(mEmojiEditText);
			finish();
			return;
		}
		
		if(mCosmeticInfoData == null){
			return;
		}
		
		// Before acting on any other button, the player is given the same setPotrait call as the
		// back key.
		if(mBaiduPlayFragment != null && mBaiduPlayFragment.getOrientation() == Configuration.ORIENTATION_PORTRAIT){
			mBaiduPlayFragment.setPotrait();
		}
		
		switch (v.getId()) {
		case R.id.actionbar_share:
			// Playback is paused and the keyboard closed before the share popup opens. The popup
			// is built from the server share config, a path prefix and the course id.
			if(mBaiduPlayFragment != null){
				mBaiduPlayFragment.pausePlay();
			}
			hideKeyword();
			
			mShareDao = 
					new ShareDao.Builder()
					.setContext(this)
					.setShareConfig(mCosmeticInfoData.getShare_config())
					.setSharePrefix("/jc/")
					.setShareSuffix(course_id).build();
			mShareDao.showPopupWindow(findViewById(R.id.main));
			break;
		case R.id.image_down_layout:
			Intent downIntent = new Intent(this,CosmeticImagesActivity.class);
			downIntent.putExtra("intent_cosmetic_images", mCosmeticInfoData);
			startActivity(downIntent);
			break;
		case R.id.subscribe_layout://订阅or取消订阅
			// Subscribing needs a signed-in user. doOrderOrUnOrder picks subscribe or unsubscribe
			// from the current state.
			if(isAlreadyLogined())
				doOrderOrUnOrder();
			break;
		case R.id.cosmetic_user_header_img:
			//查看个人信息
			if(mCosmeticInfoData != null){
				Intent intent = new Intent(this,UserInfoActivity.class);
				intent.putExtra("uid", mCosmeticInfoData.getUid());
				startActivity(intent);
			}
			break;
		case R.id.comment_more:
			Intent moreIntent = new Intent(this,MoreCommentActivity.class);
			moreIntent.putExtra("source_id", course_id);
			moreIntent.putExtra("uid", mCosmeticInfoData.getUid());
			moreIntent.putExtra("intent_islive", isLive);
			startActivity(moreIntent);
			break;
		case R.id.red_bag_linearlayout://红包
			// Sending a red packet first fetches the viewer's balance, and parseRich then picks
			// the send screen or the empty dialog.
			if(isAlreadyLogined() && mCosmeticInfoData != null){
				mBaiduPlayFragment.pausePlay();
				doGetUserRich();
			}
			break;
		case R.id.praise_layout://点赞
			handlePraiseClick();
			break;
		default:
			break;
		}
	}
	
	private void doGetUserRich(){
		// The loading dialog is dismissed in both the success and error listeners. JSON errors are
		// only printed.
		mLoadDialog.show();
		VolleyRequestParams params = new VolleyRequestParams();
		params.setHost("http://app.beautyclips.example/api/my/getaccountinfo/");
		StringRequest request = new StringRequest(params.getUrl(), new Response.Listener<String>() {

			@Override
			public void onResponse(String response) {
				mLoadDialog.dismiss();
				
				try {
					parseRich(response);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}, new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				mLoadDialog.dismiss();
				ToastUtil.show((error != null && !TextUtils.isEmpty(error.getErrMsg())) ? error.getErrMsg() : res.getString(R.string.error_no_netWord));
			}
		});
		addRequest("UserRichDao_getUserRich", request);
	}
	
	/**
	 * Reads diamond and balance. getString throws if either key is missing, and the caller only
	 * prints that. Both values are copied into the cached user, with "0" used for empty text. The
	 * balance is compared as text: "15" opens the send screen with pay type "2" for live or "1"
	 * for course, while "" or "0" opens the empty dialog.
	 */
	private void parseRich(String response) throws JSONException {
		
		if(!VolleyRequestParams.isResultUnableData(response)){
			
			JSONObject object = new JSONObject(response);
			String diamond = object.getString("diamond");
			String money = object.getString("balance");
			
			if(mUserInfo != null){
				mUserInfo.setBalance(TextUtils.isEmpty(money)?"0":money);
				mUserInfo.setDiamond(TextUtils.isEmpty(diamond)?"0":diamond);
			}
			
			//发红包
			if(!TextUtils.isEmpty(money) && !"0".equals(money)){
				Intent _intent = new Intent(this,RedSendDialogActivity.class);
				_intent.putExtra("intent_pay_type", isLive?"2":"1");
				_intent.putExtra("intent_pay_id", course_id);
				_intent.putExtra("intent_wmx_uid", mCosmeticInfoData.getUid());
				_intent.putExtra("intent_wmx_name", mCosmeticInfoData.getNickname());
				_intent.putExtra("intent_wmx_header_image", mCosmeticInfoData.getAvatar());
				_intent.putExtra("intent_wmx_money", money);
				startActivity(_intent);
			}else{
				showEmptyDialog();
			}
			
		}else{
			ToastUtil.show(res.getString(R.string.error_no_msg));
		}
	}

	/**
	 * Works only on a not-yet-praised item for a signed-in user. The icon animates, the praise is
	 * sent, and the local flag and count change at once without waiting for the server. For
	 * example, "12" becomes "13". After that the flag is 1, so later taps do nothing.
	 */
	private void handlePraiseClick() {
		if(mCosmeticInfoData != null){
			if (mCosmeticInfoData.getIs_praise() == 0 && isAlreadyLogined()) {
				new PraiseAnimationDao(mPraiseImageView,R.drawable.icon_like_p).doPraise();
				PraiseActionDao.getInstance().doPraiseByType(isLive?"3":"1", course_id);
				mCosmeticInfoData.setIs_praise(1);
				int lastPraiseNum = Integer.parseInt(mCosmeticInfoData.getPraise_count());
				mCosmeticInfoData.setPraise_count(String.valueOf(++lastPraiseNum));
				mPraiseTextView.setText(mCosmeticInfoData.getPraise_count()+res.getString(R.string.order_people_praise));
			}
		}
	}

	/**
	 * EventBus delivers every posted event to this Object parameter. Photo deletion resets the
	 * attach icon, wallet actions adjust the shown amount, and a RichEvent with rich 1 opens the
	 * empty-packet dialog. Other events are ignored.
	 */
	public void onEventMainThread(Object event) {
		if (event != null) {
			if (event instanceof ImageDelEvent) {// 图片删除
				mPhotoImageView.setImageResource(R.drawable.icon_photo_discuss);
				setPhotoEmpty();
			}else if(event instanceof ActionEvent){
				refreshMoney((ActionEvent) event);
			}else if(event instanceof RichEvent){
				RichEvent re = (RichEvent)event;
				//没红包弹出提示框
				if(re.getRich() == 1){
					showEmptyDialog();
				}
			}
		}
	}
	
	/**
	 * 没有红包弹出提示框
	 */
	private void showEmptyDialog() {
		// The dialog's button closes it and opens the daily sign-in activity.
		final RedEmptyDialog redEmptyDialog = new RedEmptyDialog(this);
		redEmptyDialog.setClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				redEmptyDialog.dismiss();
				Intent intent = new Intent(CosmeticPlayActivity.this, DailyDaySignActivity.class);
				startActivity(intent);
			}
		});
		redEmptyDialog.show();
	}

	/**
	 * 刷新红包金额
	 * @param event
	 */
	private void refreshMoney(ActionEvent event) {
		String money = event.getMoney();
		if (!TextUtils.isEmpty(money) && mCosmeticInfoData != null) {
			int original = Integer.parseInt(mCosmeticInfoData.getWallet_number());
			int changeMoney = Integer.parseInt(money);
			if (event.getActionName().equals("action_charge")) {
				LogUtil.w(TAG, "---money=== "+changeMoney);
				mCosmeticInfoData.setWallet_number(String.valueOf(original + changeMoney));
			} else if (event.getActionName().equals("action_take")) {
				mCosmeticInfoData.setWallet_number(String.valueOf(original - changeMoney));
			}

			mRedbagTextView.setText(res.getString(R.string.order_get) + mCosmeticInfoData.getWallet_number() + res.getString(R.string.money_unit_china));
		}
	}

	public void setParentComment(CosmeticComment parent) {
		// Only a signed-in viewer can reply. A non-null parent opens the keyboard with a "reply
		// name:" hint. A null parent just clears the reply target.
		if(isAlreadyLogined()){
			mParentComment = parent;
			
			if(mParentComment != null){
				showKeyword();
				mEmojiEditText.setHint(res.getString(R.string.reply)+
						mParentComment.getNickname()+":");
				mEmojiEditText.requestFocus();
			}
		}
	}

	/**
	 * Uploads the single attached photo, keyed by its file path. The first returned bean is
	 * converted to JSON for the request and also kept in mBean, so handleComment can build the
	 * local picture entry. An empty or null result shows a toast, closes the dialog and sends no
	 * comment.
	 */
	protected void initUpyunTask() {
		
		upyunTask = new ImageUpyunTask();
		upyunTask.setOnUpyunResultListener(new UpyunResultListener() {

			@Override
			public void reuslt(List<UpyunBean> ub, EditText et) {
				if (ub == null || ub.isEmpty() || ub.get(0) == null) {
					ToastUtil.show(res.getString(R.string.error_upload_image));
					mLoadDialog.dismiss();
				} else {
					
					String json = upyunBeanToJson(ub.get(0));
					LogUtil.w(TAG, "==== 上传图片json ==== "+json);
					
					mBean = ub.get(0);
					
					doCommentHttpRequest(json);
				}
			}
		});

		Map<String, Photo> images = new HashMap<String, Photo>();
		images.put(mPhoto.get_data(), mPhoto);
		upyunTask.execute(new Map[]{images});
	}
	
	@Override
	public void doComment() {

		// Posting needs loaded details and non-empty text. The loading dialog shown below is
		// closed later by the request callbacks.
		if(mCosmeticInfoData == null){
			ToastUtil.show(res.getString(R.string.error_no_data));
			return;
		}
		
		String content = mEmojiEditText.getText().toString();
		
		if(TextUtils.isEmpty(content)){
			ToastUtil.show(res.getString(R.string.input_comment_hint));
			return;
		}
		
		hideKeyword(mEmojiEditText);
		mEmojiLayout.setVisibility(View.GONE);
		mLoadDialog.setTip(res.getString(R.string.send_ing));
		mLoadDialog.show();
			
		// With an attached photo the upload runs first and posts from its callback. Without one
		// the comment is posted straight away.
		if(mPhoto != null){
			initUpyunTask();
		}else{
			doCommentHttpRequest(null);
		}
	}
	
	private void doCommentHttpRequest(final String json){
		
		StringRequest request = new StringRequest(Request.Method.POST,"http://app.beautyclips.example/api/comment/add/bucket/ms/",
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						handleCommentRequest(response);
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						ToastUtil.show((error != null && !TextUtils.isEmpty(error.getErrMsg())) ? error.getErrMsg() : res.getString(R.string.error_no_netWord));
						mLoadDialog.dismiss();
					}
				}) {
			@Override
			protected Map<String, String> getParams() throws AuthFailureError {

				Map<String, String> params = new HashMap<String, String>();
				params.put("type",isLive?"4":"1");
				params.put("source_id", course_id);
				params.put("comment_content", mEmojiEditText.getText().toString());
				if(mParentComment != null){
					params.put("parent_id", mParentComment.getComent_id());
				}
				
				if(!TextUtils.isEmpty(json)){
					params.put("comment_pic",json);
				}
				
				return params;
			}

		};
		addRequest("CosmeticInfoAcativity_doComment", request);
	}

	private void handleCommentRequest(String s) {
		mLoadDialog.dismiss();
		// An unusable response shows the comment error toast. A usable one goes to handleComment.
		if (!VolleyRequestParams.isResultUnableData(s)) {
			
			try {
				handleComment(s);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		} else {
			ToastUtil.show(res.getString(R.string.error_comment));
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		
		// Turning to portrait shows the action bar only while the player's controls are visible.
		// Turning to landscape always hides it.
		switch (newConfig.orientation) {
		case Configuration.ORIENTATION_PORTRAIT:
			if(mBaiduPlayFragment != null && mBaiduPlayFragment.getViewControllerViesible() == View.VISIBLE){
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
	
	private void handleComment(String json) throws JSONException {
		
		LogUtil.w(TAG, "--- userInfo ---"+(mUserInfo == null));
		
		// With a known user and the text still present, a local copy is built so the list updates
		// without a reload. Otherwise the input is reset and the whole screen reloads.
		if(mUserInfo!=null && !TextUtils.isEmpty(mEmojiEditText.getText().toString().trim())){
		
			JSONObject object = new JSONObject(json);
			String comment_id = object.optString("comment_id");
			String comment_level = object.optString("comment_level");
			if (!TextUtils.isEmpty(comment_id)) {
				CosmeticComment cd = new CosmeticComment();
				cd.setComent_id(comment_id);
				// The add time is in seconds: for example, 1234567 ms becomes "1234".
				cd.setAdd_time(String.valueOf(System.currentTimeMillis()/1000));
				cd.setComment_content(mEmojiEditText.getText().toString());
				cd.setComent_level(comment_level);
				if(mParentComment != null){
					cd.setParent_comment(mParentComment);
				}
				
				if(mBean != null){
					// The picture entry is a list of the image host plus the uploaded path, an
					// empty string, the width and the height, wrapped in an outer list.
					List<List<String>> pics = new ArrayList<List<String>>();
					List<String> _pics = new ArrayList<String>();
					_pics.add("http://img.beautyclips.example" + mBean.getUrl());
					_pics.add("");
					_pics.add(mBean.getImage_width());
					_pics.add(mBean.getImage_height());
					pics.add(_pics);
					cd.setComment_pics(pics);
				}
				
				cd.setFigure(mUserInfo.getAvatar());
				cd.setNickname(mUserInfo.getNickname());
				cd.setUid(mUserInfo.getUid());
				// The new comment goes to the top of the list, and the count goes up by one. For
				// example, "4" becomes "5", and an unusable value counts from "0" to "1".
				mCosmeticInfoData.getComment_list().add(0, cd);
				
				String num = mCosmeticInfoData.getComment_number();
				if(VolleyRequestParams.isResultUnableData(num)){
					num = "0";
				}
					
				
				mCosmeticInfoData.setComment_number(String.valueOf(Integer.parseInt(num) + 1));
				
				LogUtil.w(TAG, "--- setComment_number = " + mCosmeticInfoData.getComment_number());
				mCommentFragment.setCosmetcInfoData(mCosmeticInfoData);
				commentSuccess();
			} else {
				ToastUtil.show(res.getString(R.string.error_comment));
			}
		}else{
			commentSuccess();
			doRefresh();
		}
	}

	private void commentSuccess(){
		
		// Refetches the server comment count, then clears the input, the reply target and the
		// photo. The upload task's temporary images are deleted, and mBean is cleared so the next
		// comment without a photo carries no picture.
		doGetCommentNumbers();
		mEmojiEditText.setText("");
		mEmojiEditText.setHint(res.getString(R.string.input_comment_hint));
		
		mParentComment = null;
		setPhotoEmpty();
		
		FileUtils.deleteUpyunTaskImages(upyunTask);
		mBean = null;
	}
	
	/**
	 * 刷新评论点赞列表
	 * @param position
	 */
	public void refreshCommentDatas(int position) {
		// Does nothing until the comment fragment exists.
		if (mCommentFragment != null) {
			mCommentFragment.refreshCommentDatas(position);
		}
	}

	@Override
	public void doGetData(int type) {
		
		VolleyRequestParams params = VolleyRequestParams.getInstance();

		//判断是否是直播地址
		if(isLive){
			params.setHost("http://app.beautyclips.example/api/live/video/");
			params.addParam("live_id", course_id);
		}else{
			params.setHost("http://app.beautyclips.example/api/course/detail/");
			params.addParam("course_id", course_id);
		}
		
		StringRequest request = new StringRequest(params.getUrl(), 
				getResponseListener(type,false,res.getString(R.string.error_no_data)),getErrorListener(type));
		addRequest("CosmeticInfoAcativity_doGetData", request);
		
		if(type == 3){
			if(mVideoRecommendFragment != null){
				mVideoRecommendFragment.refreshVedios(course_id);
			}
			if(mStarRecommendFragment != null){
				mStarRecommendFragment.refreshStars(course_id);
			}
		}
	}

	@Override
	protected void handleDataSuccess(String json,int type) {
		
		// A null parse keeps the previous data and leaves the screen unchanged. For live streams,
		// comments come from a separate request started after the header is filled.
		if(isLive){
			
			mCosmeticInfoData = mCosmeticDao.parseLiveInfoJson(json);
			if(mCosmeticInfoData != null){
				setHeaderViewData(type == 3?true:false);
				doGetLiveComments(type);
			}
			
		}else{
			
			mCosmeticInfoData = mCosmeticDao.parseCosmeticInfoJson(json);
			if(mCosmeticInfoData != null){
				setHeaderViewData(type == 3?true:false);
			}
			
		}
	}

	/**
	 * 获取直播评论
	 * @param type
	 */
	private void doGetLiveComments(final int type) {
		VolleyRequestParams params = VolleyRequestParams.getInstance();
		
		params.setHost("http://app.beautyclips.example/api/comment/list/");
		params.addParam("source_id", course_id);
		params.addParam("type", "4");
		params.addParam("page", String.valueOf(page));
		params.addParam("count", String.valueOf(count));
		
		StringRequest req = new StringRequest(Request.Method.GET,params.getUrl(),
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						
						//解析评论数据
						if(!VolleyRequestParams.isResultUnableData(response)){

							List<CosmeticComment> temps = PaseJsonUtil.paseMoreCosmeticComment(response);
							mCosmeticInfoData.setComment_list(temps);
							
							initCommentFragment();
							
							if(!TextUtils.isEmpty(mCosmeticInfoData.getComment_count()) && Integer.parseInt(mCosmeticInfoData.getComment_count()) > 10){
								mMoreLayout.setVisibility(View.VISIBLE);
							}else{
								mMoreLayout.setVisibility(View.GONE);
							}
							
						}else{
							initCommentFragment();
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						initCommentFragment();
					}
				});
		
		addRequest("CosmeticPlayActivity_doGetMoreListData", req);
	}
	
	/**
	 * This screen has no load-more paging and no data to clear, so both hooks are empty.
	 */
	@Override
	protected void handleLoadmoreSuccess(String json) {}

	@Override
	protected void clearData() {}

	class UserInfoContentObserver extends ContentObserver{
		
		public UserInfoContentObserver(Handler handler) {
			super(handler);
		}

		@Override
		public void onChange(boolean selfChange) {
			super.onChange(selfChange);
			getUserInfo();
		}
	}
	
	/**
	 * Both stay null when a user existed at creation. onDestroy unregisters the observer only if
	 * it was created.
	 */
	private Handler mHandler = null;
	private UserInfoContentObserver observer = null;	

	@Override
	protected void onDestroy() {
		// Stops event delivery, closes the guide dialog and removes the observer before the base
		// teardown.
		EventBus.getDefault().unregister(this);
		mHeaderImageView.destroyDrawingCache();
		dismissDialog(dialog);
		if(observer != null){
			getContentResolver().unregisterContentObserver(observer);
		}
		super.onDestroy();
		System.runFinalization();
	    System.gc();
	}
	
	private void dismissDialog(Dialog dialog){
		if(dialog != null){
			dialog.dismiss();
		}
	}
	
	public void doGetCommentNumbers(){
		
		// Only courses refresh the count this way. The response body itself becomes the comment
		// count and is pushed to the comment fragment.
		if(!isLive){
			VolleyRequestParams params = VolleyRequestParams.getInstance();
			params.setHost("http://app.beautyclips.example/api/comment/number/");
			params.addParam("type", "1");
			params.addParam("source_id", course_id);
			StringRequest request = new StringRequest(params.getUrl(), new Response.Listener<String>() {
				
				@Override
				public void onResponse(String response) {
					
					if(!VolleyRequestParams.isResultUnableData(response)){
						if(mCosmeticInfoData != null){
							mCosmeticInfoData.setComment_number(response);
							mCommentFragment.setCosmetcInfoData(mCosmeticInfoData);
						}
					}
				}
			}, getErrorListener(false));
			addRequest("CosmeticPlayActivity_doGetCommentNumbers", request);
			}
	}
	
	/**
	 * 0未关注 1已关注
	 */
	public void doOrderOrUnOrder(){
		if(mCosmeticInfoData == null)return;
		if(isAlreadyLogined()){
			
			VolleyRequestParams vrp = VolleyRequestParams.getInstance();
			// A state of 0 calls subscribe and 1 calls unsubscribe, each with the author's uid.
			if(mCosmeticInfoData.getIs_subscribe() == 0){
				vrp.setHost("http://app.beautyclips.example/api/user/subscribe/");
			}else{
				vrp.setHost("http://app.beautyclips.example/api/user/unsubscribe/");
			}
			vrp.addParam("uid", mCosmeticInfoData.getUid());
			
			StringRequest request = new StringRequest(vrp.getUrl(), new Response.Listener<String>() {

				@Override
				public void onResponse(String response) {
					// The response body is not inspected. The state flips and the count moves by
					// one (for example, "8" becomes "9", or "8" becomes "7"). A MainCosmeticsEvent
					// tells the main screen to refresh.
					if(mCosmeticInfoData.getIs_subscribe() == 0){//未关注--已关注
						setSubscribe(1,String.valueOf(Integer.parseInt(mCosmeticInfoData.getSubscribe_count())+1),res.getString(R.string.order_over));
					}else{
						setSubscribe(0,String.valueOf(Integer.parseInt(mCosmeticInfoData.getSubscribe_count())-1),res.getString(R.string.order));
					}
					//刷新主页数据
					EventBus.getDefault().post(new MainCosmeticsEvent(MainCosmeticsEvent.ORDER_SUCESS, "main_order_sucess"));
				}
			}, getErrorListener(true));
			addRequest("CosmeticPlayActivity_doOrderOrUnOrder", request);
		}
	}

	/**
	 * 更新订阅状态
	 */
	private void setSubscribe(int state,String count,String tipMsg) {
		// Keeps the data, button label and count text in step, then shows a success or cancel
		// toast based on the new state.
		mCosmeticInfoData.setIs_subscribe(state);
		mCosmeticInfoData.setSubscribe_count(count);
		mSubscribeActionText.setText(tipMsg);
		mSubscribeNumText.setText(mCosmeticInfoData.getSubscribe_count()+res.getString(R.string.order_people_));
		ToastUtil.show(state == 1 ? res.getString(R.string.order_success) : res.getString(R.string.order_cancle));
	}
}
