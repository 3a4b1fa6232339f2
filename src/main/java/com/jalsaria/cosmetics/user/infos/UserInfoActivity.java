/*
 * Shows a user's profile page: a collapsing header filled from a user-detail request, above a
 * two-page pager with a video page and a picture page inside a pull-to-refresh frame. A pull is
 * allowed only when the current page's list shows its first item in full and the app bar is fully
 * expanded; onOffsetChanged tracks the expansion in appBarOffset. On one's own profile, a tap on
 * the header opens the background picker. Its result is uploaded if needed, saved through the API
 * and then displayed. Other activity results go to the picture page, and a follow button switches
 * following through FollowHelper.
 */
package com.jalsaria.cosmetics.user.infos;

import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalsaria.cosmetics.BaseSwipeBackFragmentActivity;
import com.jalsaria.cosmetics.R;
import com.jalsaria.cosmetics.UIApplication;
import com.jalsaria.cosmetics.api.ApiService;
import com.jalsaria.cosmetics.api.ErrorMessages;
import com.jalsaria.cosmetics.dialog.LoadingDialog;
import com.jalsaria.cosmetics.dao.FollowHelper;
import com.jalsaria.cosmetics.dao.ShareHelper2;
import com.jalsaria.cosmetics.util.DensityUtil;
import com.jalsaria.cosmetics.util.ListUtil;
import com.jalsaria.cosmetics.util.Logger;
import com.jalsaria.cosmetics.util.PhoneValidator;
import com.jalsaria.cosmetics.util.RxBus;
import com.jalsaria.cosmetics.util.ToastUtil;
import com.jalsaria.cosmetics.util.ViewFinder;
import com.jalsaria.cosmetics.entity.Photo;
import com.jalsaria.cosmetics.entity.ShareConfig;
import com.jalsaria.cosmetics.entity.UpyunBean;
import com.jalsaria.cosmetics.entity.UserInfo;
import com.jalsaria.cosmetics.entity.VuserInfo;
import com.jalsaria.cosmetics.entity.event.ActionEvent;
import com.jalsaria.cosmetics.view.ViewPagerIndicator;
import com.jalsaria.image.util.ImageLoader;
import com.jalsaria.image.util.ImageLoader2;
import com.jalsaria.image.util.ImageUploader;
import com.jalsaria.image.util.UploadCallback;

import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;
import in.srain.cube.views.ptr.PtrRotateFrameLayout;

import java.util.ArrayList;
import java.util.List;

import rx.functions.Action1;

/**
 * 用户个人中心各项资料和视频展示
 */
public class UserInfoActivity extends BaseSwipeBackFragmentActivity implements AppBarLayout.OnOffsetChangedListener {

	private CollapsingToolbarLayout collapsingToolbar;
	private ViewPagerIndicator indicator;
	private ImageView headImage;
	private TextView userTag;
	private TextView userNameText;
	private TextView orderNum;
	private TextView moneyNum;
	private TextView signatureText;
	private ImageView headVstar;
	private Button orderButton;
	private ImageView bgImage;
	private LinearLayout levelLayout;
	private AppBarLayout appBarLayout;
	private ViewPager viewPager;
	private FragmentPagerAdapter pagerAdapter;


	/**
	 * Every path in this list is deleted in onDestroy.
	 */
	private List<String> imageUrls = new ArrayList<>();


	/**
	 * A回调，控制网格视频和图片的刷新
	 * A.里面的组件，需要有顶层一是可以scroll的控件
	 * B.实现canRefresh来实时判断是否滑动到顶部
	 */
	private PtrRotateFrameLayout ptrFrame;

	/**
	 * Built on the first follow tap and then reused; its listener writes the outcome into
	 * userInfo's subscribe_status, so the next tap does the opposite action.
	 */
	private FollowHelper followHelper;
	//视频和图片的Fragment集合
	private List<Fragment> fragments = new ArrayList<>();
	/**
	 * The same object as page 1 of the pager, held typed so canRefresh and refreshContent can call
	 * it without a cast.
	 */
	private UserPictureFragment pictureFragment;

	private LoadingDialog loadingDialog;
	/**
	 * Id of the profile owner, from the launching intent's "uid" extra; it drives the detail
	 * request, both pages, sharing and following.
	 */
	private String uid;
	/**
	 * Null until the detail reply arrives; the click handlers, updateUserInfoViews and
	 * onOrderButtonClick all return early while it is null.
	 */
	private VuserInfo userInfo;
	private ShareConfig shareConfig;
	private ShareHelper2 shareHelper;
	private String nickname;
	private ImageUploader uploadTask;
	private static final String TAG = "UserInfoActivity";
	//记录当前AppBar是否完全展开
	private int appBarOffset;

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.right_menu_share, menu);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		super.onOptionsItemSelected(item);
		int id = item.getItemId();
		if (id == R.id.right_action) {
			// The share helper is built on a tap, with whatever shareConfig holds at that moment.
			// A config that arrives later from loadUserInfo clears the helper, so the next tap
			// builds it again with that config.
			if (shareHelper == null)
				shareHelper = new ShareHelper2.Builder().setContext(this)
						.setShareConfig(shareConfig)
						.setPath("/mx/")
						.setUid(uid)
						.setFlag(true)
						.build();
			shareHelper.show(findViewById(R.id.main));
		}
		return true;
	}


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// On Lollipop and later the layout extends under the status bar, and onOffsetChanged then
		// switches the bar between transparent and main_bar.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			View decorView = getWindow().getDecorView();
			int option = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
			decorView.setSystemUiVisibility(option);
		}
		setContentView(R.layout.user_infos_activity_userinfo);
		uid = getIntent().getStringExtra("uid");
		Logger.info(TAG, "uid is == " + uid);
		// The toolbar is made transparent and its title empty, so the header image shows through
		// while the bar is expanded.
		toolbar = ViewFinder.find(this, R.id.toolbar);
		setSupportActionBar(toolbar);
		toolbar.setBackgroundResource(R.color.transparent);
		getSupportActionBar().setTitle("");
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
			getSupportActionBar().setHomeAsUpIndicator(getHomeIndicator());
		}
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		// initViews must run before loadUserInfo, because the request callback writes into the
		// views that initViews looks up.
		initViews();
		loadUserInfo();

		//设置下拉刷新控件
		ptrFrame.disableWhenHorizontalMove(true);
		// A pull is accepted only while canRefresh holds, and a started refresh reloads whichever
		// page is current.
		ptrFrame.setPtrHandler(new PtrHandler() {
			@Override
			public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
				return canRefresh();
			}

			@Override
			public void onRefreshBegin(PtrFrameLayout frame) {
				refreshContent();
			}
		});
	}

	//加载完成后关闭刷新控件
	public void refreshComplete() {
		// The frame keeps showing its refreshing state until this runs after a reload started by
		// refreshContent.
		ptrFrame.refreshComplete();
	}

	/** refreshComplete的另一个名字 */
	public void onRefreshFinished() {
		refreshComplete();
	}

	private void refreshContent() {
		// Page 0 is the video fragment and any other page is the picture fragment, matching the
		// order in which initViews adds them.
		if (viewPager.getAdapter().getCount() == 0)
			return;
		int position = viewPager.getCurrentItem();
		if (position == 0) {
			UserVedioFragment fragment = (UserVedioFragment) fragments.get(position);
			if (fragment != null) {
				fragment.loadCourses(3);
			}
		} else {
			if (pictureFragment != null) {
				pictureFragment.loadPictures(3);
			}
		}
	}

	/**
	 * Uses the same page mapping as refreshContent; a missing fragment or a null list means no
	 * pull.
	 */
	private boolean canRefresh() {
		if (viewPager.getAdapter().getCount() == 0)
			return false;
		RecyclerView listView;
		int position = viewPager.getCurrentItem();
		if (position == 0) {
			UserVedioFragment fragment = (UserVedioFragment) fragments.get(position);
			if (fragment == null)
				return false;
			listView = fragment.getRecyclerView();
		} else {
			if (pictureFragment == null)
				return false;
			listView = pictureFragment.getRecyclerView();
		}
		return isListAtTop(listView);
	}

	/**
	 * Returns true only when the list has items, its item 0 is completely visible and the app bar
	 * offset is 0 (fully expanded). A null list, a missing adapter, an empty list or another
	 * layout manager (firstVisibleItem stays -1) gives false. Example: with item 2 at the top, or
	 * with the bar at offset -120, a pull scrolls the list instead of refreshing.
	 */
	private boolean isListAtTop(RecyclerView list) {
		if (list != null && list.getAdapter() != null && list.getAdapter().getItemCount() != 0) {
			RecyclerView.LayoutManager layoutManager = list.getLayoutManager();
			int firstVisibleItem = -1;
			if (layoutManager instanceof LinearLayoutManager) {
				// get first item
				LinearLayoutManager manager = (LinearLayoutManager) layoutManager;
				firstVisibleItem = manager.findFirstCompletelyVisibleItemPosition();
			} else if (layoutManager instanceof GridLayoutManager) {
				// get first item
				GridLayoutManager manager = (GridLayoutManager) layoutManager;
				firstVisibleItem = manager.findFirstCompletelyVisibleItemPosition();
			}
			return firstVisibleItem == 0 && appBarOffset == 0;
		}
		return false;
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Registers the offset listener again on every resume; the listener keeps appBarOffset
		// current for isListAtTop.
		appBarLayout.addOnOffsetChangedListener(this);
	}

	@Override
	protected void onDestroy() {
		// Before teardown, cancels a pending background upload and the image loads bound to the
		// avatar and background views.
		if (uploadTask != null)
			uploadTask.cancel();
		ListUtil.deleteFiles(imageUrls);
		ImageLoader.getInstance().getLoader().cancel(headImage);
		ImageLoader.getInstance().getLoader().cancel(bgImage);
		super.onDestroy();
	}

	private void initViews() {
		ptrFrame = ViewFinder.find(this, R.id.ptr_parent_layout);
		collapsingToolbar = ViewFinder.find(this, R.id.collapsing_id);
		headVstar = ViewFinder.find(this, R.id.head_vstar);
		bgImage = ViewFinder.find(this, R.id.bg_vstar_image);

		indicator = ViewFinder.find(this, R.id.id_indicator);
		//初始化ViewPager
		viewPager = ViewFinder.find(this, R.id.id_stickynavlayout_viewpager);

		userNameText = ViewFinder.find(this, R.id.user_name_tv);
		// Sets one icon per page, and setViewPager starts the indicator on page 0.
		indicator.setIcons(new int[]{R.drawable.user_vedio_selector, R.drawable.user_pic_selector});
		indicator.setViewPager(viewPager, 0);
		// A limit of 2 keeps both pages alive, so switching tabs does not rebuild them.
		viewPager.setOffscreenPageLimit(2);
		initTopViews();

		//初始化ViewPager
		UserVedioFragment fragment = UserVedioFragment.newInstance("1");
		fragment.setUserId(uid);
		fragments.add(fragment);
		pictureFragment = UserPictureFragment.newInstance(uid);
		fragments.add(pictureFragment);
		// Serves pages straight from fragments, so their index order defines which page is which
		// everywhere in this class.
		pagerAdapter = new FragmentPagerAdapter(getSupportFragmentManager()) {
			@Override
			public Fragment getItem(int position) {
				return fragments.get(position);
			}

			@Override
			public int getCount() {
				return fragments.size();
			}
		};
		viewPager.setAdapter(pagerAdapter);


		// Both the header top view and the background image lead to the background picker, subject
		// to the checks in bgClickListener.
		findViewById(R.id.id_stickynavlayout_topview).setOnClickListener(bgClickListener);
		bgImage.setOnClickListener(bgClickListener);
		// An expanded title colour of 0 is fully transparent, so the title appears only once the
		// bar collapses, in white.
		collapsingToolbar.setExpandedTitleColor(0);
		collapsingToolbar.setCollapsedTitleTextColor(Color.WHITE);


		appBarLayout = ViewFinder.find(this, R.id.app_bar_layout);
		appBarLayout.addOnOffsetChangedListener(this);
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		appBarLayout.addOnOffsetChangedListener(this);
	}

	/**
	 * 初始化用户信息
	 */
	private void initTopViews() {
		levelLayout = ViewFinder.find(this, R.id.user_level_layout);
		headImage = ViewFinder.find(this, R.id.user_head);
		userTag = ViewFinder.find(this, R.id.user_tag);
		orderNum = ViewFinder.find(this, R.id.user_order_num);
		moneyNum = ViewFinder.find(this, R.id.user_money_num);
		signatureText = ViewFinder.find(this, R.id.id_stickynavlayout_textview);
		orderButton = ViewFinder.find(this, R.id.userinfo_order);
		// Shown before any data arrives; updateUserInfoViews hides it on one's own profile or when
		// subscribe_status is empty.
		orderButton.setVisibility(View.VISIBLE);
		headImage.setOnClickListener(avatarClickListener);
		orderButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// checkLogin gates the tap, so a logged-out user never reaches FollowHelper.
				if (!checkLogin()) return;
				onOrderButtonClick();
			}
		});
	}


	/**
	 * The callback sets the name first, then stores the whole reply in userInfo before
	 * updateUserInfoViews reads it. A reply without a share config keeps the earlier config and
	 * the cached helper.
	 */
	private void loadUserInfo() {
		ApiService service = new ApiService();
		addSubscription(service.getUserDetail(uid)
				.subscribe(ErrorMessages.wrap(new Action1<VuserInfo>() {
					@Override
					public void call(VuserInfo vuserInfo) {
						nickname = vuserInfo.getNickname();
						userNameText.setText(nickname);
						if (vuserInfo.getShare_config() != null) {
							shareConfig = vuserInfo.getShare_config();
							shareHelper = null;
						}
						userInfo = vuserInfo;
						updateUserInfoViews();
					}
				})));
	}


	/**
	 * Called when the {@link AppBarLayout} 's offset changes.
	 *
	 * @param appBarLayout   the layout which has changed
	 * @param verticalOffset the new offset, in px
	 */
	@Override
	public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
		// verticalOffset is 0 when fully expanded and grows negative while collapsing; the bar
		// turns main_bar within 200px of full collapse. Example: a collapsing height of 800 and a
		// toolbar of 150 give a threshold of -450. An offset of -500 colours the bar, while -300
		// keeps it transparent.
		if (verticalOffset <= -(collapsingToolbar.getHeight() - toolbar.getHeight() - 200)) {
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
				getWindow().setStatusBarColor(resources.getColor(R.color.main_bar));
			}
		} else {
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
				getWindow().setStatusBarColor(Color.TRANSPARENT);
			}
		}
		// A stored 0 is what isListAtTop requires before a pull may refresh.
		appBarOffset = verticalOffset;
	}

	View.OnClickListener bgClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Opens the picker only for a logged-in user on their own loaded profile: the loaded
			// uid must be non-empty and equal the current app user's uid. Request code 4 brings
			// the choice back to onActivityResult.
			UserInfo userInfo = UIApplication.getInstance().getUserInfo();
			String my_uid = null;
			if (userInfo != null)
				my_uid = userInfo.getUid();
			if (!isLogin() || UserInfoActivity.this.userInfo == null || TextUtils.isEmpty(UserInfoActivity.this.userInfo.getUid()) || !UserInfoActivity.this.userInfo.getUid().equals(my_uid))
				return;
			Intent intent = new Intent(UserInfoActivity.this, UserInfoSelectBgActivity.class);
			startActivityForResult(intent, 4);
		}
	};

	View.OnClickListener avatarClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if (userInfo == null)
				return;

			// The viewer receives a one-element list holding the avatar URL under "image_urls".
			String avatar = userInfo.getAvatar();
			ArrayList<String> images = new ArrayList<>();
			images.add(avatar);
			Intent intent = new Intent(UserInfoActivity.this, ImagesScanActivity.class);
			intent.putExtra("image_urls", images);
			startActivity(intent);
		}
	};


	private void updateUserInfoViews() {

		if (userInfo == null) {
			return;
		}
		Logger.info(TAG, "mUserInfo == " + userInfo.toString());
		userTag.setText(userInfo.getAuth_text());
		// The fans count gets a people suffix, and the money count is formatted by
		// PhoneValidator.formatCount and followed by a currency unit.
		orderNum.setText(userInfo.getFans_count() + resources.getString(R.string.people));
		moneyNum.setText(PhoneValidator.formatCount(userInfo.getMoney_count()) + resources.getString(R.string.money_unit_china));
		signatureText.setText(userInfo.getSignature());
		// A vip value of 2 shows the star badge; every other value hides it.
		if (userInfo.getVip() == 2) {
			headVstar.setVisibility(View.VISIBLE);
		} else {
			headVstar.setVisibility(View.GONE);
		}
		// With no logged-in user the follow button keeps its earlier visibility. Otherwise it is
		// hidden on one's own page or when subscribe_status is empty. If still shown, it displays
		// the subscribed state for "1" and the unsubscribed state for any other value.
		UserInfo user = UIApplication.getInstance().getUserInfo();
		if (user != null) {
			Logger.debug(TAG, userInfo.getSubscribe_status() + "");
			if (uid.equals(user.getUid()) || TextUtils.isEmpty(userInfo.getSubscribe_status())) {
				orderButton.setVisibility(View.GONE);
			} else {
				orderButton.setVisibility(View.VISIBLE);
				if (userInfo.getSubscribe_status().equals("1"))
					showSubscribedState();
				else
					showUnsubscribedState();
			}
		}
		showGrades();
		loadAvatar(headImage, userInfo.getAvatar());
		loadBackground(userInfo.getBackground_image());
	}

	private void loadBackground(String url) {
		ImageLoader imageLoader = ImageLoader.getInstance();
		// A fixed suffix is appended only to URLs that start with one fixed image host; all other
		// URLs load unchanged.
		url = url + (url.startsWith("http://img.photos.example")?"!300.300":"");
		imageLoader.getLoader().display(UserInfoActivity.this, url, bgImage, 4);
	}

	private void showGrades() {
		// The grade is parsed with PhoneValidator.toInt, and that many star views are added, each
		// 13dp square with a 5dp left gap. Adding at index i places them, in order, ahead of any
		// children already in levelLayout. Example: grade "3" adds three stars at indexes 0, 1 and
		// 2.
		final int mCount = PhoneValidator.toInt(userInfo.getGrade());
		int size = DensityUtil.dip2px(this, 13);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(size, size);
		params.leftMargin = DensityUtil.dip2px(this, 5);
		for (int i = 0; i < mCount; i++) {
			ImageView mImageView = new ImageView(this);
			mImageView.setScaleType(ImageView.ScaleType.FIT_XY);
			mImageView.setLayoutParams(params);
			mImageView.setImageResource(R.drawable.icon_star_selected);
			levelLayout.addView(mImageView, i);
		}
	}

	private void loadAvatar(ImageView imageView, String imageUrl) {
		ImageLoader2.displayWithSuffix(this, imageUrl, "!appavatar", imageView);
	}

	/**
	 * Created once, then shared by uploadPhoto and updateBackground.
	 */
	private void initLoadingDialog() {
		if (loadingDialog == null)
			loadingDialog = new LoadingDialog(this);
	}

	private void onOrderButtonClick() {
		if (userInfo == null) {
			ToastUtil.show(resources.getString(R.string.error_no_msg));
			return;
		}

		if (followHelper == null) {
			followHelper = new FollowHelper(this, orderButton, uid);
			followHelper.setFollowIcon(R.drawable.icon_gz_white);
			followHelper.setFollowedIcon(R.drawable.icon_gzy_white);
			followHelper.setFollowListener(new FollowHelper.FollowListener() {

				@Override
				public void onFollow(boolean followSuccess) {
					userInfo.setSubscribe_status(followSuccess ? "1" : "0");
				}

				@Override
				public void onUnfollow(boolean unfollowSuccess) {
					userInfo.setSubscribe_status(unfollowSuccess ? "0" : "1");
				}
			});
		}

		// A status of "0" follows and "1" unfollows; any other value does nothing.
		String subscribe_status = userInfo.getSubscribe_status();
		if (subscribe_status.equals("0")) {
			followHelper.follow();
		} else if (subscribe_status.equals("1")) {
			followHelper.unfollow();
		}
	}

	/**
	 * The subscribed and unsubscribed states keep the same label and differ only in the selected
	 * flag and the left icon.
	 */
	private void showSubscribedState() {
		orderButton.setText(resources.getString(R.string.order));
		orderButton.setSelected(true);
		orderButton.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_gzy_white, 0, 0, 0);
	}

	private void showUnsubscribedState() {
		orderButton.setText(resources.getString(R.string.order));
		orderButton.setSelected(false);
		orderButton.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_gz_white, 0, 0, 0);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A result without pic_path, including a null intent, is forwarded to the picture page at
		// fragments.get(1). Otherwise it is a background choice: is_local 0, which is also the
		// default when absent, uploads the file first, and any other value saves the path
		// directly. The picker activity sets only pic_path, so its result takes the upload branch.
		if (data == null || TextUtils.isEmpty(data.getStringExtra("pic_path"))) {
			Fragment fragment = fragments.get(1);
			fragment.onActivityResult(requestCode, resultCode, data);
		} else {
			String path = data.getStringExtra("pic_path");
			int isLocal = data.getIntExtra("is_local", 0);
			if (isLocal == 0) {
				Photo photo = new Photo();
				photo.set_data(path);
				uploadPhoto(photo);
			} else {
				updateBackground(path);
			}
		}
	}

	/**
	 * The uploader and its callback are made once and reused for later uploads. Any failed entry
	 * ends in an error toast; otherwise the first successful URL goes to updateBackground, which
	 * shows the loading dialog again.
	 */
	private void uploadPhoto(Photo photo) {
		initLoadingDialog();
		loadingDialog.show();
		if (uploadTask == null) {
			uploadTask = new ImageUploader();
			uploadTask.setCallback(new UploadCallback() {
				@Override
				public void onComplete(List<UpyunBean> success, List<String> failed) {
					loadingDialog.dismiss();
					if (!failed.isEmpty()) {
						ToastUtil.show(resources.getString(R.string.error_upload_image));
						return;
					}
					String url = success.get(0).getUrl();
					updateBackground(url);
				}
			});
		}
		uploadTask.upload(photo);
	}

	/**
	 * Once the server accepts the URL, a value that does not start with "http" is prefixed with a
	 * fixed host base; for example "a/b.jpg" becomes that base plus "a/b.jpg". The app-wide user
	 * info is then updated, a "change_background" ActionEvent is posted on RxBus and the image is
	 * displayed. On error the dialog is dismissed and the error message is shown in a toast.
	 */
	private void updateBackground(final String url) {
		initLoadingDialog();
		loadingDialog.show();
		ApiService service = new ApiService();
		addSubscription(service.saveBackground(url)
				.subscribe(new Action1<String>() {
					@Override
					public void call(String s) {
						loadingDialog.dismiss();
						String bgUrl = url;
						if (!bgUrl.startsWith("http")) bgUrl = "http://img.photos.example/" + bgUrl;
						UIApplication.getInstance().getUserInfo().setBackground_image(bgUrl);
						RxBus.post(new ActionEvent("change_background"));
						ImageLoader.getInstance().getLoader().display(UserInfoActivity.this, bgUrl, bgImage,0);
					}
				}, new Action1<Throwable>() {
					@Override
					public void call(Throwable throwable) {
						loadingDialog.dismiss();
						ToastUtil.show(ErrorMessages.getMessage(throwable));
					}
				}));
	}

}
