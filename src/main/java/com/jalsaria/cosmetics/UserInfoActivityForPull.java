/*
 * Shows a user's profile as a pull-to-zoom list. The list header holds the avatar, counts, star
 * level, subscribe button and a background image, and the rows below are that user's tutorials,
 * fetched page by page. onCreate reads the uid, name and search context from the intent, builds
 * the views, then sends two GET requests whose callbacks fill userInfo and tutorialList. The
 * subscribe button flips the state on the server, then tells other screens through EventBus and,
 * when opened from search, a broadcast. The profile owner can change the header background: an
 * image picked from the list is saved by URL at once, while a local file is uploaded first and its
 * returned URL saved.
 */
package com.jalsaria.cosmetics;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.facebook.drawee.view.SimpleDraweeView;
import com.jalsaria.image.util.ImageUtil;
import com.jalsaria.cosmetics.share.ShareDialog;
import com.jalsaria.cosmetics.adapter.TutorialAdapter;
import com.jalsaria.cosmetics.dialog.LoadingDialog;
import com.jalsaria.cosmetics.net.ApiUrlBuilder;
import com.jalsaria.cosmetics.net.RequestManager;
import com.jalsaria.cosmetics.util.AppLog;
import com.jalsaria.cosmetics.util.DensityUtil;
import com.jalsaria.cosmetics.util.FileUtil;
import com.jalsaria.cosmetics.util.LayoutHelper;
import com.jalsaria.cosmetics.util.NumberUtils;
import com.jalsaria.cosmetics.util.RedInfoParser;
import com.jalsaria.cosmetics.util.ToastUtil;
import com.jalsaria.cosmetics.util.UploadListener;
import com.jalsaria.cosmetics.util.UploadTask;
import com.jalsaria.cosmetics.entity.Photo;
import com.jalsaria.cosmetics.entity.ShareConfig;
import com.jalsaria.cosmetics.entity.TutorialListInfo;
import com.jalsaria.cosmetics.entity.UpyunBean;
import com.jalsaria.cosmetics.entity.VuserInfo;
import com.jalsaria.cosmetics.entity.event.MainCosmeticsEvent;
import com.jalsaria.cosmetics.view.AutoBgImageView;
import com.jalsaria.cosmetics.view.PullToZoomListView;
import com.android.volley.AuthFailureError;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@SuppressLint("InflateParams")
public class UserInfoActivityForPull extends BaseSwipeBackFragmentActivity
		implements PullToZoomListView.OnLoadMoreListener {
	/** 分享界面 */
	private ShareDialog shareDialog;
	/**
	 * Owns the zooming header image and the load-more footer; its setCanLoadMore flag decides
	 * whether scrolling to the end calls onLoadMore.
	 */
	private PullToZoomListView listView;
	/** 分享数据 */
	private ShareConfig shareConfig;
	/**
	 * Page number sent with each tutorial request; it starts at 1 and only onLoadMore increases
	 * it, so a reload from the blank layout reuses the current value.
	 */
	private int page = 1;
	/**
	 * Items asked for per page; updateTutorialList compares the returned count with the literal
	 * 10, which matches this value, to decide if more pages may exist.
	 */
	private int pageSize = 10;

	/** 初始化列表数据 */
	private List<TutorialListInfo> tutorialList;
	private TutorialAdapter adapter;

	/** 设置头部VIEW的数据 */
	private TextView skinText;
	private ImageLoader imageLoader;
	private DisplayImageOptions imageOptions;
	private AutoBgImageView headImage;
	private SimpleDraweeView headerImage;
	private LinearLayout levelLayout;
	private TextView tagText;
	private TextView orderNumText;
	private TextView moneyNumText;
	private Button orderButton;

	private VuserInfo userInfo;
	private LinearLayout loadingLayout;
	private String userId;
	private String userName;
	private View blankLayout;

	/**
	 * Read from the "search" extra with -1 as default; only the value 0 makes a subscribe change
	 * broadcast back to the search screen.
	 */
	private int searchType = -1;
	/**
	 * Row index in the search list, sent back as "item" so that screen can update that one entry.
	 */
	private int searchPosition;
	private LoadingDialog loadingDialog;
	private LoadingDialog progressDialog;

	private RequestQueue requestQueue;

	/**
	 * Local files picked as backgrounds in this session; onDestroy passes them all to
	 * FileUtil.deleteFiles.
	 */
	private List<String> uploadedPaths = new ArrayList<String>();
	private UploadTask uploadTask;

	@Override
	public boolean isSwipeBackEnabled() {
		return true;
	}

	/**
	 * These two flags stop onVisible from setting the same action bar background again on every
	 * scroll event; each is cleared when its colour is applied and set again when the other state
	 * is reached.
	 */
	private boolean titleTransparent = true;
	private boolean titleColored = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_userinfo_);
		LayoutHelper.applyTo((ViewGroup) findViewById(R.id.main), UserInfoActivityForPull.this);
		progressDialog = new LoadingDialog(UserInfoActivityForPull.this);
		tutorialList = new ArrayList<TutorialListInfo>();
		userName = getIntent().getStringExtra("name");
		userId = getIntent().getStringExtra("uid");
		searchType = getIntent().getIntExtra("search", -1);
		searchPosition = getIntent().getIntExtra("search_position", -1);
		imageLoader = ImageLoader.getInstance();
		imageOptions = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.color.corner)
				.imageScaleType(com.nostra13.universalimageloader.core.assist.ImageScaleType.NONE)
				.showImageForEmptyUri(R.drawable.bg_user_info)
				.showImageOnFail(R.drawable.bg_user_info)
				.cacheInMemory(true)
				.cacheOnDisk(true)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.build();
		getSupportActionBar().setTitle(userName);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		/** 网络请求对列初始化 */
		this.requestQueue = RequestManager.getInstance();

		/** 初始化布局 */
		initListView();

		loadUserInfo();
		loadTutorials(0);
	}

	private void initListView() {
		/** loading */
		loadingDialog = new LoadingDialog(UserInfoActivityForPull.this);
		loadingLayout = (LinearLayout) this.findViewById(R.id.loading_layout);
		/** 页面 */
		listView = (PullToZoomListView) this.findViewById(R.id.userinfo_list);
		// The header must be added before setup() and setAdapter() so it becomes part of the
		// list's header container.
		listView.getHeaderContainer().addView(createHeaderView());
		listView.setup();
		adapter = new TutorialAdapter(UserInfoActivityForPull.this, tutorialList);
		listView.setAdapter(adapter);
		listView.getHeaderView().setScaleType(ImageView.ScaleType.CENTER_CROP);
		listView.setmHeaderHeight(DensityUtil.dp2px(UserInfoActivityForPull.this, 260.0F));
		// headerImage is the list's zooming background view, separate from headImage, the avatar
		// inside the inflated header layout.
		headerImage = listView.getHeaderView();
		listView.setOnLoadMoreListener(this);
		listView.setCanLoadMore(true);

		// bindViews runs after the header is inflated and added, because the header widgets it
		// looks up live inside that header.
		initBlankLayout();
		bindViews();
		listView.setVisibleListener(new PullToZoomListView.OnVisibleListener() {
			public void onVisible(final int v_h) {
				// Scrolled past the avatar's height (e.g. offset -300 with a 200 px avatar) makes
				// the bar coloured; only an offset of exactly 0 makes it transparent again, and
				// values in between leave it as it is.
				if ((Math.abs(v_h) > headImage.getHeight())) {
					titleColored = true;
					if (titleTransparent) {
						getSupportActionBar().setBackgroundDrawable(new ColorDrawable(Color.parseColor("#ff4666")));
						titleTransparent = false;
					}
				} else if (v_h == 0) {
					titleTransparent = true;
					if (titleColored) {
						getSupportActionBar().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
						titleColored = false;
					}
				}
			}
		});
	}

	@Override
	protected void onDestroy() {
		// Hides the dialog so it does not outlive the activity, then removes the temporary picture
		// files picked in this session.
		loadingDialog.dismiss();
		FileUtil.deleteFiles(uploadedPaths);
		orderButton.destroyDrawingCache();
		System.gc();
		super.onDestroy();
	}

	View.OnClickListener avatarClickListener = new View.OnClickListener() {

		public void onClick(View v) {
			// Does nothing until loadUserInfo has produced a profile, so taps before the response
			// arrive are ignored.
			if (userInfo != null) {
				Intent intent = new Intent(UserInfoActivityForPull.this, ImagePhotoActivity.class);
				intent.putExtra("intent_photo", userInfo.getAvatar());
				startActivity(intent);
			}
		}
	};

	private void bindViews() {
		levelLayout = (LinearLayout) this.findViewById(R.id.user_level_layout);
		headImage = (AutoBgImageView) this.findViewById(R.id.user_head);
		tagText = (TextView) this.findViewById(R.id.user_tag);
		orderNumText = (TextView) this.findViewById(R.id.user_order_num);
		moneyNumText = (TextView) this.findViewById(R.id.user_money_num);
		skinText = (TextView) this.findViewById(R.id.user_skin);
		orderButton = (Button) this.findViewById(R.id.userinfo_order);

		headImage.setOnClickListener(avatarClickListener);
		orderButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Subscribing needs a logged-in user; checkLogin decides, and toggleSubscribe runs
				// only when it returns true.
				if (checkLogin()) {
					toggleSubscribe();
				}
			}
		});
	}

	private void initBlankLayout() {
		blankLayout = findViewById(R.id.blank_layout);
		blankLayout.setVisibility(View.GONE);
		TextView txtContent = (TextView) findViewById(R.id.blank_text);
		txtContent.setText(getResources().getString(R.string.black_content));
		TextView txtIntent = (TextView) findViewById(R.id.blank_intent);
		txtIntent.setText(getResources().getString(R.string.black_refresh));
		// Tapping the error view retries both requests together, showing the loading layout until
		// a response hides it.
		blankLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				loadingLayout.setVisibility(View.VISIBLE);
				loadUserInfo();
				loadTutorials(0);
			}
		});
	}

	private View createHeaderView() {
		View headerView = LayoutInflater.from(this).inflate(R.layout.fragment_user_head_, null);
		LayoutHelper.applyTo((ViewGroup) headerView.findViewById(R.id.main), UserInfoActivityForPull.this);
		headerView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Only the owner of this profile may change the background: the loaded uid must be
				// non-empty and equal the logged-in user's uid. The picker's result comes back
				// through onActivityResult.
				if (isLogin()) {
					/** 已经登录 */
					if (userInfo != null && !TextUtils.isEmpty(userInfo.getUid())
							&& userInfo.getUid().equals(UIApplication.getInstance().getUserInfo().getUid())) {
						Intent intent = new Intent(UserInfoActivityForPull.this, SelectUserInfoBgActivity.class);
						startActivityForResult(intent, 4);
					}
				}
			}
		});
		return headerView;
	}

	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.right_menu_share, menu);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		super.onOptionsItemSelected(item);
		if (item.getItemId() == R.id.right_action) {
			// The dialog is built once with the shareConfig present at the first tap; a
			// shareConfig that arrives later does not reach an existing dialog.
			if (shareDialog == null) {
				shareDialog = new ShareDialog.Builder().setActivity(UserInfoActivityForPull.this)
						.setShareConfig(shareConfig).setPath("/mx/").setUserId(userId).setShowWatermark(true).build();
			}
			shareDialog.show(findViewById(R.id.main));
		}
		// Returns true for every item, so the menu event counts as handled even after the
		// superclass has processed it.
		return true;
	}

	private void loadUserInfo() {
		ApiUrlBuilder builder = ApiUrlBuilder.create();
		builder.setUrl("http://app.service.example/api/teacher/getinfo/");
		builder.addParam("uid", userId);
		// 0 为 GET 请求
		StringRequest request = new StringRequest(0, builder.build(),
				new Response.Listener<String>() {

					public void onResponse(String response) {
						// A non-null response always replaces the userInfo field, even when
						// parsing yields null; updateUserView then leaves the views unchanged.
						if (response != null) {
							VuserInfo userInfo = RedInfoParser.parseUserInfo(response);
							loadingLayout.setVisibility(View.GONE);
							if (userInfo != null) {
								getSupportActionBar().setTitle(userInfo.getNickname());
								// Keeps any earlier shareConfig when the response carries none.
								if (userInfo.getShare_config() != null) {
									shareConfig = userInfo.getShare_config();
								}
							}
							UserInfoActivityForPull.this.userInfo = userInfo;
							updateUserView();
						}
					}
				}, new Response.ErrorListener() {

					public void onErrorResponse(VolleyError error) {
						// Only the error view is shown; the loading layout stays visible beneath
						// it until a retry succeeds.
						blankLayout.setVisibility(View.VISIBLE);
					}
				});
		request.setTag("UserInfoActivity_doGetUserInfoData");
		// Each request is recorded in the inherited requestList as well as the queue, under a tag
		// that names its purpose.
		requestList.add(request);
		requestQueue.add(request);
	}

	private void updateUserView() {
		if (userInfo != null) {
			tagText.setText(userInfo.getAuth_text());
			orderNumText.setText(userInfo.getSubscribe_count() + res.getString(R.string.people));
			moneyNumText.setText(NumberUtils.formatMoney(userInfo.getMoney_count())
					+ res.getString(R.string.money_unit_china));
			skinText.setText(userInfo.getSignature());
			// The subscribe flag is a string: "1" means already subscribed, and toggleSubscribe
			// later reads the same field to choose which endpoint to call.
			if (userInfo.getIs_subscribe().equals("1")) {
				orderButton.setText(res.getString(R.string.order_over));
			} else {
				orderButton.setText(res.getString(R.string.order));
			}
			showLevelStars();
			loadAvatar(headImage, userInfo.getAvatar());
			setHeaderImage(userInfo.getBackground_image());
		}
	}

	private void showLevelStars() {
		// Adds one star view per grade point at the front of levelLayout; e.g. a parsed grade of 3
		// inserts stars at indexes 0, 1 and 2 ahead of any existing children.
		int gradeNum = NumberUtils.parseGrade(userInfo.getGrade());
		for (int i = 0; i < gradeNum; i++) {
			ImageView imageView = new ImageView(UserInfoActivityForPull.this);
			imageView.setImageResource(R.drawable.icon_star_selected);
			imageView.setPadding(DensityUtil.dp2px(UserInfoActivityForPull.this, 5.0F), 0, 0, 0);
			levelLayout.addView(imageView, i);
		}
	}

	private void loadAvatar(AutoBgImageView imageView, String url) {
		// The "!appavatar" suffix is passed to ImageUtil.display together with the URL.
		ImageUtil.display(url, "!appavatar", imageView);
	}

	/** type 为 0 表示首次加载，为 1 表示加载更多 */
	private void loadTutorials(final int type) {
		ApiUrlBuilder builder = ApiUrlBuilder.create();
		builder.setUrl("http://app.service.example/api/course/personallist/");
		builder.addParam("page", String.valueOf(page));
		builder.addParam("count", String.valueOf(pageSize));
		builder.addParam("uid", userId);
		StringRequest request = new StringRequest(0, builder.build(),
				new Response.Listener<String>() {

					public void onResponse(String response) {
						// Any successful response hides both the blank and the loading layouts
						// before the body is checked, so an empty answer still clears the spinner.
						blankLayout.setVisibility(View.GONE);
						loadingLayout.setVisibility(View.GONE);
						if (!ApiUrlBuilder.isEmptyResponse(response)) {
							List<TutorialListInfo> tutorialListInfos = RedInfoParser.parseTutorials(response);
							updateTutorialList(type, tutorialListInfos);
						} else {
							updateLoadState(type);
						}
					}
				}, new Response.ErrorListener() {

					public void onErrorResponse(VolleyError error) {
						updateLoadState(type);
					}
				});
		request.setTag("UserInfoActivity_doGetTutorialListData");
		requestList.add(request);
		requestQueue.add(request);
	}

	/**
	 * Used when a request fails or returns an empty body: it stops further paging and ends
	 * whichever indicator that kind of load was showing.
	 */
	private void updateLoadState(int type) {
		switch (type) {
		case 0:
			loadingLayout.setVisibility(View.GONE);
			listView.setCanLoadMore(false);
			break;
		// Case 1 falls into default, which only breaks, so nothing runs after
		// setCanLoadMore(false).
		case 1:
			listView.finishLoadMore();
			listView.setCanLoadMore(false);
		default:
			break;
		}
	}

	private void updateTutorialList(int type, List<TutorialListInfo> tutorialListInfos) {
		switch (type) {
		// A first load replaces the list contents; an empty result keeps the old rows and only
		// ends the footer.
		case 0:
			blankLayout.setVisibility(View.GONE);
			if (tutorialListInfos == null || tutorialListInfos.isEmpty()) {
				if (tutorialListInfos == null || tutorialListInfos.size() == 0) {
					listView.finishLoadMore();
				}
			} else {
				tutorialList.clear();
				tutorialList.addAll(tutorialListInfos);
				adapter.notifyDataSetChanged();
			}
			break;
		// A load-more appends to the rows already shown; an empty page adds nothing.
		case 1:
			listView.finishLoadMore();
			if (tutorialListInfos == null || tutorialListInfos.isEmpty()) {
			} else {
				tutorialList.addAll(tutorialListInfos);
				adapter.notifyDataSetChanged();
			}
		default:
			break;
		}
		// Paging stays on only when a full page came back: 10 or more items enable load-more,
		// while e.g. 7 items or none disable it.
		if (tutorialListInfos == null || tutorialListInfos.isEmpty()) {
			listView.setCanLoadMore(false);
		} else {
			if (tutorialListInfos.size() >= 10) {
				listView.setCanLoadMore(true);
			} else {
				listView.setCanLoadMore(false);
			}
		}
	}

	private void toggleSubscribe() {
		if (userInfo == null) {
			ToastUtil.show(res.getString(R.string.error_no_msg));
		} else {
			loadingDialog.show();
			// Captured before the request so the callbacks act on the state that was sent, even if
			// userInfo changes in the meantime.
			final String subscribeState = userInfo.getIs_subscribe();
			ApiUrlBuilder builder = ApiUrlBuilder.create();
			// "0" selects the subscribe endpoint and "1" the unsubscribe endpoint.
			if (subscribeState.equals("0")) {
				builder.setUrl("http://app.service.example/api/user/subscribe/");
			} else if (subscribeState.equals("1")) {
				builder.setUrl("http://app.service.example/api/user/unsubscribe/");
			}
			builder.addParam("uid", userInfo.getUid());
			StringRequest request = new StringRequest(0, builder.build(),
					new Response.Listener<String>() {

						public void onResponse(String response) {
							loadingDialog.dismiss();
							String order = "";
							// On success the local flag and button text flip to the opposite
							// state, and order records the new value for the broadcast.
							if (subscribeState.equals("0")) {
								ToastUtil.show(res.getString(R.string.order_success));
								userInfo.setIs_subscribe("1");
								orderButton.setText(res.getString(R.string.order_over));
								order = "1";
							} else if (subscribeState.equals("1")) {
								ToastUtil.show(res.getString(R.string.order_cancle));
								userInfo.setIs_subscribe("0");
								orderButton.setText(res.getString(R.string.order));
								order = "0";
							}
							// Posted on every success, whether the user subscribed or
							// unsubscribed.
							de.greenrobot.event.EventBus.getDefault().post(new MainCosmeticsEvent(MainCosmeticsEvent.ORDER_SUCESS, "main_order_sucess"));
							// Only screens opened from search (searchType 0) get the broadcast
							// with the row position and new state, so that list can update its
							// entry.
							if (searchType == 0) {
								Intent intent = new Intent();
								intent.setAction("com.search_direct.action");
								intent.putExtra("item", searchPosition);
								intent.putExtra("order", order);
								sendBroadcast(intent);
							}
						}
					}, new Response.ErrorListener() {

						public void onErrorResponse(VolleyError error) {
							loadingDialog.dismiss();
							// With no error object the message depends on the attempted action;
							// otherwise the error's own message is shown.
							ToastUtil.show(error == null ? subscribeState.equals("0") ? res
									.getString(R.string.order_cancle_fail) : res.getString(R.string.order_cancle_failed)
									: error.getErrMsg());
						}
					});
			request.setTag("UserInfoActivityForPull_doOrderOrUnorder");
			requestList.add(request);
			requestQueue.add(request);
		}
	}

	@Override
	public void onLoadMore() {
		// The page is raised before the request, so the load-more fetches the next page, e.g. page
		// 2 after the first load.
		page++;
		loadTutorials(1);
	}

	private void setHeaderImage(String path) {
		// A blank or whitespace-only path shows the bundled bg_cosmetic drawable through
		// ImageLoader; otherwise the path is given straight to the header view as a URI.
		if (TextUtils.isEmpty(path.trim())) {
			imageLoader.displayImage("drawable://" + R.drawable.bg_cosmetic, headerImage, imageOptions);
		} else {
			headerImage.setImageURI(Uri.parse(path));
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The requestCode is not checked; any successful result is treated as a background choice
		// from the picker.
		if (resultCode == RESULT_OK) {
			if (data.getIntExtra("is_local", 0) == 1) {
				String path = data.getStringExtra("pic_path");
				setHeaderImage(path);
				// 选的是背景列表里的图(网址)，无需上传，直接保存
				uploadBackground(path);
			} else {
				String path = data.getStringExtra("pic_path");
				AppLog.debug("BaseFragmentActivity", "=== path === " + path);
				setHeaderImage("file://" + path);
				uploadedPaths.add(path);
				Photo photo = new Photo();
				photo.set_data(path);
				uploadPhoto(photo);
			}
		}
	}

	private void uploadPhoto(Photo photo) {
		// Any earlier task reference is dropped and replaced; the new listener only reacts to the
		// task started here.
		if (uploadTask != null) {
			uploadTask = null;
		}
		uploadTask = new UploadTask();
		uploadTask.setListener(new UploadListener() {

			@Override
			public void onUploadFinished(List<UpyunBean> pictures, EditText editText) {
				// Only the first uploaded picture is used; its URL is then saved as the background
				// through uploadBackground.
				if (pictures != null && !pictures.isEmpty() && pictures.get(0) != null) {
					UpyunBean result = pictures.get(0);
					uploadBackground(result.getUrl());
				} else {
					ToastUtil.show(res.getString(R.string.error_upload_image));
					progressDialog.dismiss();
				}
			}
		});
		Map<String, Photo> datas = new HashMap<String, Photo>();
		// The map is keyed by the file path, so the same photo cannot be listed twice.
		datas.put(photo.get_data(), photo);
		uploadTask.execute(datas);

	}

	private void uploadBackground(final String path) {
		// 1 为 POST 请求
		StringRequest request = new StringRequest(1, "http://app.service.example/api/teacher/appupdate/",
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						// Both branches only dismiss the progress dialog; the header already shows
						// the new image, so nothing else changes on success.
						if (!ApiUrlBuilder.isEmptyResponse(response)) {
							progressDialog.dismiss();
						} else {
							progressDialog.dismiss();
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						// On failure the header keeps the new image; only a toast is shown, with
						// the server message if present, otherwise the no-network text.
						ToastUtil.show(error != null && !TextUtils.isEmpty(error.getErrMsg()) ? error.getErrMsg() : res
								.getString(R.string.error_no_netWord));
					}
				}) {
			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				Map<String, String> params = new HashMap<String, String>();
				params.put("background_image", path);
				return params;
			}
		};
		request.setTag("CosmeticUploadActivity_doHttpSend");
		requestList.add(request);
		RequestManager.getInstance().add(request);
	}
}
