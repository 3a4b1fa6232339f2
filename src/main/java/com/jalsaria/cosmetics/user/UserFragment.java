/*
 * Builds the personal-center tab: a pull-to-zoom scroll view with a background image, a header
 * with profile data and a content area of entry rows. onCreate inflates and binds everything once
 * into a cached rootView, which onCreateView hands back each time. refreshUserInfo fills the views
 * from the application's UserInfo or shows a logged-out state. When logged in, it fires three
 * SignPresenter requests whose results come back through handleData as actions 1 (sign status), 2
 * (message unread counts) and 3 (account bindings). RxBus ActionEvents later adjust the unread
 * badge, binding icons, level, wallet and diamond figures, and onClick opens the screen for each
 * row, mostly behind a login check.
 */
package com.jalsaria.cosmetics.user;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalsaria.cosmetics.R;
import com.jalsaria.cosmetics.UIApplication;
import com.jalsaria.cosmetics.base.MainTabActivity;
import com.jalsaria.cosmetics.presenter.SignPresenter;
import com.jalsaria.cosmetics.dao.BannerActionDelegate;
import com.jalsaria.cosmetics.util.AppPrefs;
import com.jalsaria.cosmetics.util.DensityUtil;
import com.jalsaria.cosmetics.util.Logger;
import com.jalsaria.cosmetics.util.PhoneValidator;
import com.jalsaria.cosmetics.util.RxBus;
import com.jalsaria.cosmetics.util.ViewFinder;
import com.jalsaria.cosmetics.entity.ReceiveMainEntity;
import com.jalsaria.cosmetics.entity.SignEntity;
import com.jalsaria.cosmetics.entity.UserBindInfo;
import com.jalsaria.cosmetics.entity.UserInfo;
import com.jalsaria.cosmetics.entity.event.ActionEvent;
import com.jalsaria.cosmetics.fragment.BaseFragment;
import com.jalsaria.cosmetics.user.base.BindCountActivity;
import com.jalsaria.cosmetics.user.base.LoginAndRegisterActivity;
import com.jalsaria.cosmetics.user.base.UserPerfectInfoActivity;
import com.jalsaria.cosmetics.user.infos.UserInfoActivity;
import com.jalsaria.cosmetics.user.message.ReceiveMainActivity;
import com.jalsaria.cosmetics.view.BadgeView;
import com.jalsaria.cosmetics.view.UserLeftRightLayout;
import com.jalsaria.cosmetics.view.UserTopBottomLayout;
import com.jalsaria.cosmetics.view.zoomview.PullToZoomBase;
import com.jalsaria.cosmetics.view.zoomview.PullToZoomScrollViewEx;
import com.jalsaria.image.util.ImageDisplayer;
import com.jalsaria.image.util.ImageLoader;
import com.jalsaria.image.util.ImageLoader2;

import java.util.List;

import rx.functions.Action1;

/**
 * 个人中心主界面
 */
public class UserFragment extends BaseFragment implements View.OnClickListener {

	/**
	 * Diamond count last shown; passed to UserDiamondActivity as the "diamond" extra, and
	 * normalised to "0" when empty by setDiamond.
	 */
	private String diamond;
	private View rootView, headerView, zoomView, contentView;
	private PullToZoomScrollViewEx scrollView;
	private UserTopBottomLayout levelLayout, diamondLayout, redLayout;
	private LinearLayout levelMoneyLayout;
	private BadgeView redBadge;
	private View dividerLine;
	private TextView nameView, focusView, fansView, bindLabel, descView, msgLabel;
	private UserLeftRightLayout pageLayout, tagLayout, collectLayout, walletLayout, signLayout,
			                    diamondChangeLayout;
	private RelativeLayout bindLayout, msgLayout;
	private ImageView avatarView, lockPhone, lockWeixin, lockQq, lockWeibo, zoomImage;
	private Button unloginButton;
	/**
	 * unreadCount is the sum shown on redBadge, zoomOffset holds the latest pull distance, and
	 * headerHeight is computed in initHeader and reused to size the background image.
	 */
	private int unreadCount, zoomOffset, headerHeight;
	private UserBindInfo bindInfo;
	private BannerActionDelegate exchangeDialog;
	private SignPresenter signPresenter;
	private Activity activity;

	public static UserFragment newInstance(String type) {
		UserFragment fragment = new UserFragment();
		Bundle args = new Bundle();
		args.putString("type", type);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		this.activity = activity;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Order matters: the presenter must exist before refreshUserInfo calls requestData. The
		// header and content views are inflated in initHeader before bindViews looks up their
		// children, and headerHeight is set before refreshUserInfo loads the background.
		signPresenter = new SignPresenter(this);
		// Inflated from the attached activity with no parent, so the view can be cached here and
		// handed out again by onCreateView.
		rootView = LayoutInflater.from(activity).inflate(R.layout.user_fragment_main, null);
		initHeader();
		bindViews();
		setupPullListener();
		refreshUserInfo();
		subscribeEvents();
	}

	private void initHeader() {

		scrollView = ViewFinder.find(rootView, R.id.zoom_view);
		headerView = LayoutInflater.from(activity).inflate(R.layout.user_fragment_main_header, null);
		zoomView = LayoutInflater.from(activity).inflate(R.layout.user_fragment_main_zoom, null);
		contentView = LayoutInflater.from(activity).inflate(R.layout.user_fragment_main_content, null);

		scrollView.setZoomView(zoomView);
		scrollView.setHeaderView(headerView);
		scrollView.setScrollContentView(contentView);

		// header keeps a 16:9 ratio, plus the status bar height from Lollipop on
		int hasKitkat = Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP ? 1 : 0;
		// Example: a 1080-pixel-wide screen gives 9 × 67.5 = 607.5; on Lollipop or later with a
		// 72-pixel status bar the sum 679.5 truncates to 679.
		float temp = 9.0F * (UIApplication.screenWidth / 16.0F);
		headerHeight = (int) ((hasKitkat == 1 ? PhoneValidator.getStatusBarHeight(activity) : 0) + temp);

		int imageWidth = UIApplication.screenWidth;
		int localHeight = headerHeight;
		// The header spans the full screen width at headerHeight.
		LinearLayout.LayoutParams localObject = new LinearLayout.LayoutParams(imageWidth, localHeight);
		scrollView.setHeaderLayoutParams(localObject);

	}

	private void bindViews() {

		zoomImage = ViewFinder.find(zoomView, R.id.iv_zoom);

		levelMoneyLayout = ViewFinder.find(contentView, R.id.levelmoney_layout);

		nameView = ViewFinder.find(headerView, R.id.user_name);
		focusView = ViewFinder.find(headerView, R.id.user_focus);
		fansView = ViewFinder.find(headerView, R.id.user_fans);
		avatarView = ViewFinder.find(headerView, R.id.user_header);
		descView = ViewFinder.find(headerView, R.id.user_desc);
		unloginButton = ViewFinder.find(headerView, R.id.unlogin_button);

		levelLayout = ViewFinder.find(contentView, R.id.level_layout);
		diamondLayout = ViewFinder.find(contentView, R.id.diamond_layout);
		redLayout = ViewFinder.find(contentView, R.id.red_layout);

		dividerLine = ViewFinder.find(headerView, R.id.user_line);

		levelLayout.setUpTextView(resources.getString(R.string.user_level));
		diamondLayout.setUpTextView(resources.getString(R.string.user_dimond));
		redLayout.setUpTextView(resources.getString(R.string.user_red));

		signLayout = ViewFinder.find(contentView, R.id.sign_layout);
		msgLayout = ViewFinder.find(contentView, R.id.msg_layout);
		walletLayout = ViewFinder.find(contentView, R.id.money_manager_layout);
		pageLayout = ViewFinder.find(contentView, R.id.user_page_layout);
		collectLayout = ViewFinder.find(contentView, R.id.collect_layout);
		tagLayout = ViewFinder.find(contentView, R.id.user_tag_layout);
		bindLayout = ViewFinder.find(contentView, R.id.bind_layout);
		bindLabel = ViewFinder.find(contentView, R.id.user_left_name_last);
		msgLabel = ViewFinder.find(contentView, R.id.user_left_name_msg);
		redBadge = ViewFinder.find(contentView, R.id.red_num);
		diamondChangeLayout = ViewFinder.find(contentView, R.id.diamond_change_layout);
		// The unread badge starts hidden and is shown only by handleData or an action_change event
		// when the count is above zero.
		redBadge.setVisibility(View.GONE);

		signLayout.setImageResource(R.drawable.icon_mine_qd);
		walletLayout.setImageResource(R.drawable.icon_mine_wallet);
		pageLayout.setImageResource(R.drawable.icon_mine_home);
		collectLayout.setImageResource(R.drawable.icon_mine_sc);
		tagLayout.setImageResource(R.drawable.icon_mine_bq);
		diamondChangeLayout.setImageResource(R.drawable.icon_diamond_change);

		signLayout.setTextView(resources.getString(R.string.user_sign));
		msgLabel.setText(resources.getString(R.string.user_msg));
		walletLayout.setTextView(resources.getString(R.string.user_mongey));
		pageLayout.setTextView(resources.getString(R.string.user_page));
		collectLayout.setTextView(resources.getString(R.string.user_collect));
		tagLayout.setTextView(resources.getString(R.string.user_tag));
		bindLabel.setText(resources.getString(R.string.user_bind));
		diamondChangeLayout.setTextView("钻石兑换");

		lockPhone = ViewFinder.find(contentView, R.id.lock_phone);
		lockWeixin = ViewFinder.find(contentView, R.id.lock_weixin);
		lockQq = ViewFinder.find(contentView, R.id.lock_qq);
		lockWeibo = ViewFinder.find(contentView, R.id.lock_weibo);

		// Every clickable row routes to onClick, which switches on the view id.
		ViewFinder.find(headerView, R.id.user_set).setOnClickListener(this);
		ViewFinder.find(contentView, R.id.send_layout).setOnClickListener(this);
		ViewFinder.find(contentView, R.id.send_btn).setOnClickListener(this);
		signLayout.setOnClickListener(this);
		msgLayout.setOnClickListener(this);
		walletLayout.setOnClickListener(this);
		pageLayout.setOnClickListener(this);
		collectLayout.setOnClickListener(this);
		tagLayout.setOnClickListener(this);
		bindLayout.setOnClickListener(this);
		unloginButton.setOnClickListener(this);
		diamondLayout.setOnClickListener(this);
		redLayout.setOnClickListener(this);
		levelLayout.setOnClickListener(this);
		avatarView.setOnClickListener(this);
		fansView.setOnClickListener(this);
		focusView.setOnClickListener(this);
		diamondChangeLayout.setOnClickListener(this);
	}

	private void setupPullListener() {
		scrollView.setOnPullZoomListener(new PullToZoomBase.OnPullZoomListener() {
			@Override
			public void onPullZoom(int scrollY) {
				// Only the most recent scroll value is kept; the release handler reads it.
				zoomOffset = scrollY;
			}

			@Override
			public void onPullZoomRelease() {
				// A pull of at least 100 dp in either direction (the absolute value is compared)
				// asks the host to reload user data on release; the cast requires the host
				// activity to be a MainTabActivity.
				if (Math.abs(zoomOffset) >= DensityUtil.dip2px(activity, 100.0F)) {
					((MainTabActivity)activity).updateUserData(false);
				}
			}
		});
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// A view that still has a parent cannot be attached again, so the cached rootView is
		// detached from its old container first. Everything else in that container is kept.
		ViewGroup parent = (ViewGroup) rootView.getParent();
		if (parent != null) {
			parent.removeView(rootView);
		}
		return rootView;
	}

	@Override
	public void onClick(View view) {
		// Rows gated by checkLogin or checkLogin2 open their screen only when the check passes;
		// checkLogin2 itself opens the login screen on failure. The settings row, the login button
		// and the diamond-exchange row have no check.
		switch (view.getId()) {
			case R.id.user_header: {
				if (checkLogin()) {
					startActivity(new Intent(activity, UserPerfectInfoActivity.class));
				}
				break;
			}
			case R.id.send_btn: {
				if(checkLogin2()){
					startActivity(new Intent(activity,VedioSendActivity.class));
				}
				break;
			}
			case R.id.user_focus: {  // 我的关注
				if(checkLogin())
				startActivity(new Intent(activity,UserOrderActivity.class));
				break;
			}
			case R.id.sign_layout: {
				if (checkLogin2()) {
					startActivity(new Intent(activity, UserDaySignActivity.class));
				}
				break;
			}
			case R.id.level_layout: {
				if (checkLogin()) {
					startActivity(new Intent(activity, UserLevelActivity.class));
				}
				break;
			}
			case R.id.diamond_layout: {
				if (checkLogin()) {
					Intent intent = new Intent(activity, UserDiamondActivity.class);
					intent.putExtra("diamond", diamond);
					startActivity(intent);
				}
				break;
			}
			case R.id.red_layout: {
				if (checkLogin()) {
					startActivity(new Intent(activity, UserExchangeRedActivity.class));
				}
				break;
			}
			case R.id.send_layout: {
				if(checkLogin2()){
					startActivity(new Intent(activity,UserBaseManagerActivity.class));
				}
				break;
			}
			case R.id.msg_layout: {
				if (checkLogin2()) {
					startActivity(new Intent(activity, ReceiveMainActivity.class));
				}
				break;
			}
			case R.id.money_manager_layout: {
				if (checkLogin2()) {
					startActivity(new Intent(activity, UserManagerRedActivity.class));
				}
				break;
			}
			case R.id.diamond_change_layout: {
				// The exchange dialog is created on the first tap and reused afterwards.
				if (exchangeDialog == null) {
					exchangeDialog = new BannerActionDelegate(activity);
				}
				exchangeDialog.open();
				break;
			}
			case R.id.user_page_layout: {
				if (checkLogin2()) {
					// An SSO token can be present while the cached UserInfo is null; in that case
					// the login screen is opened instead of the profile.
					UserInfo userInfo = UIApplication.getInstance().getUserInfo();
					if (userInfo == null) {
						startActivity(new Intent(getActivity(), LoginAndRegisterActivity.class));
						return;
					}else {
						Intent intent = new Intent(activity, UserInfoActivity.class);
						intent.putExtra("uid", userInfo.getUid());
						startActivity(intent);
					}
				}
				break;
			}
			case R.id.collect_layout: {
				if (checkLogin2()) {
					startActivity(new Intent(activity, UserFavoriteActivity.class));
				}
				break;
			}
			case R.id.user_tag_layout: {
				if (checkLogin2()) {
					startActivity(new Intent(activity, UserTagSelectActivity.class));
				}
				break;
			}
			case R.id.bind_layout: {
				if (checkLogin2()) {
					startActivity(new Intent(activity, BindCountActivity.class));
				}
				break;
			}
			case R.id.user_set: {
				startActivity(new Intent(activity, UserSetUpActivity.class));
				break;
			}
			case R.id.user_fans: {
				if (checkLogin()) {
					startActivity(new Intent(activity, UserFansActivity.class));
				}
				break;
			}
			case R.id.unlogin_button: {
				startActivity(new Intent(activity, LoginAndRegisterActivity.class));
				break;
			}

		}

	}

	@SuppressLint("StringFormatMatches")
	public void refreshUserInfo() {
		UserInfo userInfo = UIApplication.getInstance().getUserInfo();
		// Logged-out state: counters reset to zero, figures show "0", the avatar gets an empty URL
		// and the default background is loaded from the local drawable.
		if (userInfo == null) {
			unreadCount = 0;
			setLoggedInVisibility(View.GONE, View.VISIBLE);
			nameView.setText(resources.getString(R.string.tab_mine));
			signLayout.setShowRed(false);
			redBadge.setVisibility(View.GONE);
			levelLayout.setBottomTextView("0");
			diamondLayout.setBottomTextView("0");
			redLayout.setBottomTextView("0");
			ImageLoader2.displayImage(activity, null, "", avatarView);
			loadBackground(String.valueOf(R.drawable.bg_user_info), true);
		} else {
			setLoggedInVisibility(View.VISIBLE, View.GONE);
			focusView.setText(getString(R.string.tab_main_focus_format, userInfo.getFollow_count()));
			fansView.setText(getString(R.string.fans_format, userInfo.getFans_count()));
			nameView.setText(userInfo.getNickname());
			ImageLoader2.displayImage(activity, userInfo.getAvatar(), "!appavatar", avatarView);
			loadBackground(userInfo.getBackground_image(), false);
			descView.setText(userInfo.getSignature());
			levelLayout.setBottomTextView("Lv" + userInfo.getGrade());
			// The diamond is kept in the field for the diamond screen. An empty wallet shows the
			// currency sign followed by 0; otherwise the sign is followed by the wallet text.
			diamond = userInfo.getDiamond();
			String red = userInfo.getWallet();
			if(redLayout!=null){
				redLayout.setBottomTextView(TextUtils.isEmpty(red)?"\uffe50":"\uffe5"+red);
			}
			if(diamondLayout!=null){
				diamondLayout.setBottomTextView(TextUtils.isEmpty(diamond)?"0":diamond);
			}
			// Requests 1, 2 and 3 match the branches of handleData: sign status, message list and
			// binding info.
			signPresenter.requestData(1);
			signPresenter.requestData(2);
			signPresenter.requestData(3);
		}
	}

	private void loadBackground(String url, boolean local) {
		// For local loads the url argument is ignored and the drawable id, as a string, is shown;
		// a remote load with an empty url falls back to the same drawable. Both are sized to
		// screen width by headerHeight, with the last flag true only for the drawable.
		ImageDisplayer displayer = (ImageDisplayer) ImageLoader.getInstance().getDisplayer();
		if (local) {
			displayer.display(activity, String.valueOf(R.drawable.bg_user_info), zoomImage, UIApplication.screenWidth, headerHeight, true);
		} else {
			if (TextUtils.isEmpty(url)) {
				displayer.display(activity, String.valueOf(R.drawable.bg_user_info), zoomImage, UIApplication.screenWidth, headerHeight, true);
			} else if (!TextUtils.isEmpty(url)) {
				displayer.display(activity, url, zoomImage, UIApplication.screenWidth, headerHeight, false);
			}
		}
	}

	/**
	 * The first value applies to views that only make sense when logged in, the second to the
	 * login button; both callers pass opposite values.
	 */
	private void setLoggedInVisibility(int visibility, int vis) {
		levelMoneyLayout.setVisibility(visibility);
		focusView.setVisibility(visibility);
		fansView.setVisibility(visibility);
		dividerLine.setVisibility(visibility);
		descView.setVisibility(visibility);
		unloginButton.setVisibility(vis);
	}

	@SuppressWarnings("unchecked")
	public void handleData(int action, Object data) {
		if (action == 1) {
			SignEntity signEntity = (SignEntity) data;
			// Only status "0" turns the red dot on; this branch never clears it, which is left to
			// the action_sign event or the logged-out refresh.
			if (!TextUtils.isEmpty(signEntity.getSign_status())) {
				if (signEntity.getSign_status().equals("0")) {
					signLayout.setShowRed(true);
				}
			}
		} else if (action == 2) {
			// The count restarts from zero; a null or empty list returns before touching the
			// badge, so the badge keeps its earlier text and visibility.
			unreadCount = 0;
			List<ReceiveMainEntity> receiveMainEntities = (List<ReceiveMainEntity>) data;
			if (receiveMainEntities == null || receiveMainEntities.isEmpty()) {
				return;
			}
			int size = receiveMainEntities.size();
			for (int i = 0; i < size; i++) {
				String num = receiveMainEntities.get(i).getNo_read();
				if (!TextUtils.isEmpty(num)) {
					// Example: no_read values "3", "" and "2" give 5. A non-numeric value makes
					// Integer.parseInt throw NumberFormatException.
					unreadCount += Integer.parseInt(num);
				}
			}
			redBadge.setText(String.valueOf(unreadCount));
			redBadge.setVisibility(unreadCount > 0 ? View.VISIBLE : View.GONE);
		} else if (action == 3) {
			bindInfo = (UserBindInfo) data;
			updateBindIcons(bindInfo.getMobile(), bindInfo.getWeixin(), bindInfo.getQq(),
					bindInfo.getSina());
		}
	}

	public boolean checkLogin2(){
		// If the token is empty, the prefs instance is fetched again and reread; the final check
		// reads from whichever instance is now in UIApplication.prefs.
		String sso = UIApplication.prefs.getString("sso");
		if(TextUtils.isEmpty(sso)){
			UIApplication.prefs = AppPrefs.getInstance(UIApplication.getInstance());
			sso = UIApplication.prefs.getString("sso");
		}
		// Only whether the token is present is logged, not its value.
		Logger.log("UserFragment", "--- SSO --- " + (TextUtils.isEmpty(sso) ? "empty" : "present"));
		if (TextUtils.isEmpty(UIApplication.prefs.getString("sso"))) {
			startActivity(new Intent(getActivity(), LoginAndRegisterActivity.class));
			return false;
		}
		return true;
	}

	private void updateBindIcons(String phone, String wechat, String qq, String weibo) {
		// A phone number from either the bind info or the cached UserInfo marks the phone as
		// bound; each of the other three icons depends only on its own argument.
		if (!TextUtils.isEmpty(phone)) {
			lockPhone.setImageResource(R.drawable.icon_lock_phone_p);
		} else {
			UserInfo userInfo = UIApplication.getInstance().getUserInfo();
			if (userInfo != null && !TextUtils.isEmpty(userInfo.getMobile())) {
				lockPhone.setImageResource(R.drawable.icon_lock_phone_p);
			} else {
				lockPhone.setImageResource(R.drawable.icon_lock_phone_n);
			}
		}
		if (!TextUtils.isEmpty(wechat)) {
			lockWeixin.setImageResource(R.drawable.icon_lock_weixin_p);
		} else {
			lockWeixin.setImageResource(R.drawable.icon_lock_weixin_n);
		}
		if (!TextUtils.isEmpty(qq)) {
			lockQq.setImageResource(R.drawable.icon_lock_qq_p);
		} else {
			lockQq.setImageResource(R.drawable.icon_lock_qq_n);
		}
		if (!TextUtils.isEmpty(weibo)) {
			lockWeibo.setImageResource(R.drawable.icon_lock_weibo_p);
		} else {
			lockWeibo.setImageResource(R.drawable.icon_lock_weibo_n);
		}
	}

	private void subscribeEvents() {
		addSubscription(RxBus.getInstance().toObservable().subscribe(new Action1<Object>() {
			@Override
			public void call(Object event) {
				// Only ActionEvent instances are handled; any other bus event is ignored.
				if (event instanceof ActionEvent) {
					onEventMainThread((ActionEvent) event);
				}
			}
		}));
	}

	public void onEventMainThread(ActionEvent event) {
		if (event != null) {
			// 更新未读内容
			if (event.getActionName().equals("action_change")) {
				// The event count is subtracted and clamped at zero. With 5 unread, a num of 2
				// leaves 3 on the badge, while 7 goes to -2, is reset to 0 and hides the badge.
				String num = event.getNum();
				if (!TextUtils.isEmpty(num)) {
					unreadCount -= Integer.parseInt(num);
					if (unreadCount <= 0) {
						unreadCount = 0;
						redBadge.setVisibility(View.GONE);
					} else {
						redBadge.setText(String.valueOf(unreadCount));
						redBadge.setVisibility(View.VISIBLE);
					}
				}
			} else if (event.getActionName().equals("action_bind")) { // 更新绑定
				bindInfo = event.getUserBindInfo();
				updateBindIcons(bindInfo.getMobile(), bindInfo.getWeixin(), bindInfo.getQq(),
						bindInfo.getSina());
			} else if (event.getActionName().equals("action_sign")) { // 更新钻石和签到
				signLayout.setShowRed(false);
				setDiamond(event.getDiamond());
			} else if (event.getActionName().equals("action_exchange")) {  // 钻石兑换
				String money = event.getMoney();
				if(redLayout!=null){
					// The wallet text uses the same currency-sign format as refreshUserInfo, and
					// the new diamond total arrives in the event's num field rather than its
					// diamond field.
					redLayout.setBottomTextView(TextUtils.isEmpty(money)?"\uffe50":"\uffe5"+money);
				}
			    setDiamond(event.getNum());
			} else if (event.getActionName().equals("aciton_update")) { // 经验升级
				// The action name aciton_update is matched exactly as spelled; the level comes
				// from num and the diamond total from the diamond field.
				String num = event.getNum();
				levelLayout.setBottomTextView("Lv" + num);
				setDiamond(event.getDiamond());
			} else if (event.getActionName().equals("change_background")) {
				UserInfo userInfo = UIApplication.getInstance().getUserInfo();
				if (userInfo != null) {
					// The suffix is appended to the stored background URL before loading; without
					// user info the local default background is shown.
					loadBackground(userInfo.getBackground_image()+"!300.300", false);
				}else {
					loadBackground(String.valueOf(R.drawable.bg_user_info), true);
				}
			}else if(event.getActionName().equals("action_refresh_diamond")){
				setDiamond(event.getDiamond());
			}

		}
	}

	private void setDiamond(String str){
		// The field is set even when the layout is null, but the empty-to-"0" substitution only
		// happens when the layout exists.
		this.diamond = str;
		if(diamondLayout!=null){
			this.diamond = TextUtils.isEmpty(this.diamond)?"0":this.diamond;
			diamondLayout.setBottomTextView(this.diamond);
		}
	}

}
