/*
 * Shows an order-management screen with two tabs in a ViewPager: a user-order fragment and a
 * red-record fragment. A tab indicator is tied to the pager and can open on the tab passed in the
 * intent. On creation the screen fetches a share configuration over Volley, which the menu's share
 * popup uses. A comment bar sits in a ViewStub and is inflated the first time the public
 * initComentViews is called. That call also stores the comment and source ids that doSendComment
 * posts later. The bar is hidden again after a successful send or when the first tab is selected.
 */
package com.jalsaria.cosmetics;

import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyDao;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.jalsaria.cosmetcs.fragment.OrderManagerForUserFragment;
import com.jalsaria.cosmetcs.fragment.OrderManagerRedFragment;
import com.jalsaria.cosmetics.adapter.TabViewPagerAdapter;
import com.jalsaria.cosmetics.dao.ShareDao;
import com.jalsaria.cosmetics.dialog.LoadDialog;
import com.jalsaria.cosmetics.entity.ShareConfig;
import com.jalsaria.cosmetics.entity.UserInfo;
import com.jalsaria.cosmetics.net.VolleyRequestParams;
import com.jalsaria.cosmetics.util.FontManager;
import com.jalsaria.cosmetics.util.PaseJsonUtil;
import com.jalsaria.cosmetics.util.ToastUtil;
import com.jalsaria.cosmetics.util.ViewFinder;
import com.jalsaria.cosmetics.view.ViewPagerIndicator;
import com.rockerhieu.emojicon.EmojiconEditText;
import com.rockerhieu.emojicon.EmojiconGridFragment;
import com.rockerhieu.emojicon.EmojiconsFragment;
import com.rockerhieu.emojicon.emoji.Emojicon;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class OrderManagerActivity extends BaseSwipeBackFragmentActivity
		implements EmojiconsFragment.OnEmojiconBackspaceClickedListener,
		EmojiconGridFragment.OnEmojiconClickedListener, View.OnClickListener {
	private ViewPagerIndicator mIndicator;
	private List<Fragment> fragments = new ArrayList<Fragment>();
	private TabViewPagerAdapter fragmentAdapter;
	private ViewPager downPager;
	private LoadDialog mLoadDialog;
	/**
	 * -1 means no tab was requested; onCreate fills this from the intent before initView reads it.
	 */
	private int position = -1;
	/**
	 * Stays null until the share config response parses, so a ShareDao built before then receives
	 * a null config.
	 */
	ShareConfig shareInfo = null;
	/**
	 * A non-null stub also serves as the flag that the comment views exist;
	 * setCommentLayoutDismiss depends on this.
	 */
	private ViewStub mViewStub;
	private EmojiconEditText mEditText;
	private ImageView mImageView;
	private ImageButton mImageButton;
	private Button mButton;
	private LinearLayout mEmojiLayout;
	private LinearLayout mBaseEmojiLayout;
	/**
	 * Set by initComentViews and cleared after a successful send; posted as parent_id, while
	 * source_id is posted under its own key.
	 */
	private String comment_id;
	private String source_id;

	@Override
	public boolean onCreateOptionsMenu(Menu menu) { // 设置菜单选项布局文件
		getMenuInflater().inflate(R.menu.right_menu_invite, menu);
		return super.onCreateOptionsMenu(menu);
	}

	/** 菜单选项事件 **/
	@Override
	public boolean onOptionsItemSelected(MenuItem item) { // 菜单选项事件
		super.onOptionsItemSelected(item);
		if (item.getItemId() == R.id.right_action) {// 邀请朋友
			if (item.getItemId() == R.id.right_action) {// 邀请朋友
				UserInfo mUserInfo = UIApplication.getInstance().getUserInfo();
				if (mUserInfo == null) {
					ToastUtil.show(res.getString(R.string.error_msg));
				} else {
					// The ShareDao is built once and cached, but a successful share-config
					// response sets it back to null, so the next tap rebuilds it with the fetched
					// config.
					if (mShareDao == null) {
						mShareDao = new ShareDao.Builder().setContext(this).setShareConfig(shareInfo)
								.setSharePrefix("/mx/").setShareSuffix(mUserInfo.getUid()).setRemoveCollect(true)
								.build();
					}
					mShareDao.showPopupWindow(findViewById(R.id.main));
				}
			}
		}
		return true;
	}

	private ShareDao mShareDao;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_cosmetic_library);
		findToolbar();
		getSupportActionBar().setTitle(res.getString(R.string.title_order_mamager));
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		ViewGroup view = (ViewGroup) findViewById(R.id.main);
		// Must be read before initView, which uses it to pick the starting page.
		position = getIntent().getIntExtra("redirct_position", -1);
		FontManager.changeFonts(view, this);
		initView();
		doGetUserInfoData();
		mLoadDialog = new LoadDialog(this);
	}

	private void initView() {
		mIndicator = (ViewPagerIndicator) ViewFinder.findViewById(this, R.id.main_tab);
		downPager = (ViewPager) ViewFinder.findViewById(this, R.id.down);
		// With only two fragments, a limit of 2 keeps both pages alive while swiping.
		downPager.setOffscreenPageLimit(2);
		Fragment mFragment = OrderManagerForUserFragment.newInstance("subscribe");
		Fragment mRedFragment = OrderManagerRedFragment.newInstance("wallet");
		fragments.add(mFragment);
		fragments.add(mRedFragment);
		fragmentAdapter = new TabViewPagerAdapter(this);
		downPager.requestDisallowInterceptTouchEvent(false);
		fragmentAdapter.setFragments(fragments);
		downPager.setAdapter(fragmentAdapter);
		if (position != -1) {
			downPager.setCurrentItem(position);
		}
		mIndicator.setTitles(new String[] { res.getString(R.string.tab_order_user),
				res.getString(R.string.tab_red_record) });
		mIndicator.setViewPager(downPager, position);
		mIndicator.setPageChangeListener(new ViewPagerIndicator.PageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				// Page 0 is the user-order tab; selecting it hides the comment bar and emoji panel
				// if they were inflated.
				if (position == 0) {
					setCommentLayoutDismiss();
				}
			}

		});
	}

	public void initComentViews(String comment_id, String source_id) {
		// Both ids are required; if either is missing, a toast is shown and neither the stored ids
		// nor the views change.
		if (TextUtils.isEmpty(comment_id) || TextUtils.isEmpty(source_id)) {
			ToastUtil.show(res.getString(R.string.error_cant_commetn));
			return;
		}
		this.comment_id = comment_id;
		this.source_id = source_id;
		// ViewStub.inflate can be called only once, so inflation and listener setup happen on the
		// first call; later calls just show the bar again.
		if (mViewStub == null) {
			mViewStub = (ViewStub) ViewFinder.findViewById(this, R.id.comment_viewstub);
			View view_tem = mViewStub.inflate();
			mImageView = (ImageView) ViewFinder.findViewById(view_tem, R.id.emoji_photo_imagebutton);
			mImageButton = (ImageButton) ViewFinder.findViewById(view_tem, R.id.emoji_imagebutton);
			mEditText = (EmojiconEditText) ViewFinder.findViewById(view_tem, R.id.emoji_input_edittext);
			mButton = (Button) ViewFinder.findViewById(view_tem, R.id.emoji_send_btn);
			mEmojiLayout = (LinearLayout) ViewFinder.findViewById(view_tem, R.id.emoji_layout);
			mBaseEmojiLayout = (LinearLayout) ViewFinder.findViewById(view_tem, R.id.bottom_emoji_layout);

			mEditText.setTypeface(UIApplication.tf);
			mButton.setTypeface(UIApplication.tf);
			mImageView.setVisibility(View.GONE);
			mImageButton.setOnClickListener(this);
			mButton.setOnClickListener(this);
			// From API 19, the bottom layout is padded for system windows so the bar is not drawn
			// under them.
			if (Build.VERSION.SDK_INT >= 19) {
				findViewById(R.id.bottom_emoji_layout).setFitsSystemWindows(true);
			}
			mEditText.addTextChangedListener(new TextWatcher() {

				@Override
				public void onTextChanged(CharSequence s, int start, int before, int count) {
					// The send button's background switches between the empty and non-empty
					// drawables as text is typed or deleted.
					if (s == null || s.length() <= 0) {
						mButton.setBackgroundResource(R.drawable.btn_emoji_send_n);
					} else {
						mButton.setBackgroundResource(R.drawable.btn_emoji_send);
					}
				}

				@Override
				public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				}

				@Override
				public void afterTextChanged(Editable s) {
				}

			});
			mEditText.setOnTouchListener(new View.OnTouchListener() {

				@Override
				public boolean onTouch(View v, MotionEvent event) {
					// Returning false lets the EditText still handle the touch itself, for focus
					// and cursor placement.
					controllEmojiLayout();
					return false;
				}
			});

		}
		mBaseEmojiLayout.setVisibility(View.VISIBLE);
		showKeyword();
		mEditText.requestFocus();
	}

	private void doGetUserInfoData() {
		VolleyRequestParams vrp = VolleyRequestParams.getInstance();
		vrp.setHost("http://app.cosmetics.example/api/teacher/subscribeshareconfig/");
		StringRequest request = new StringRequest(Request.Method.GET, vrp.getUrl(), new Response.Listener<String>() {

			@Override
			public void onResponse(String response) {
				// A malformed body is only logged and leaves shareInfo unchanged; network errors
				// are ignored, so shareInfo can stay null.
				if (response != null) {
					try {
						JSONObject json = new JSONObject(response);
						String shareStr = json.optString("share_config");
						shareInfo = PaseJsonUtil.paseShareInfo(shareStr);
						// Drops the cached ShareDao so the next share tap picks up the new config.
						mShareDao = null;
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}

		}, new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {

			}
		});
		VolleyDao.getRequestQueue().add(request);
	}

	@Override
	public void onEmojiconClicked(Emojicon emojicon) {
		EmojiconsFragment.input(mEditText, emojicon);
	}

	@Override
	public void onEmojiconBackspaceClicked() {
		EmojiconsFragment.backspace(mEditText);
	}

	private void controllEmojiLayout() {
		// Switches between the emoji panel and the soft keyboard so that only one is shown at a
		// time.
		if (mEmojiLayout.isShown()) {
			mEmojiLayout.setVisibility(View.GONE);
			showKeyword();
		} else {
			mEmojiLayout.setVisibility(View.VISIBLE);
			hideKeyword(mEditText);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.emoji_imagebutton:
			controllEmojiLayout();
			break;
		case R.id.emoji_send_btn:
			// The keyboard is hidden before validation, so it closes even when the input is
			// rejected.
			hideKeyword(mEditText);
			// Whitespace-only input counts as empty: for example, "  " trims to "", which shows
			// the input prompt instead of sending.
			if (TextUtils.isEmpty(mEditText.getText().toString().trim())) {
				ToastUtil.show(res.getString(R.string.input_content));
			} else {
				doSendComment();
			}
			break;
		}
	}

	public void setCommentLayoutDismiss() {
		// Before the first inflation the comment views are null, so this does nothing.
		if (mViewStub!=null) {
			hideKeyword(mEditText);
			mEmojiLayout.setVisibility(View.GONE);
			mBaseEmojiLayout.setVisibility(View.GONE);
		}
	}

	private void doSendComment() {
		StringRequest request = new StringRequest(Request.Method.POST, "http://app.cosmetics.example/api/comment/add/bucket/ms/",
				new Response.Listener<String>() {

					@Override
					public void onResponse(String response) {
						// The response body is not examined; any successful response counts as
						// success. Clearing the ids means the next comment needs another
						// initComentViews call.
						ToastUtil.show(res.getString(R.string.sumbit_suc));
						comment_id = null;
						source_id = null;
						setCommentLayoutDismiss();
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						// Shows Volley's error message when one is present, otherwise the
						// no-network string.
						ToastUtil.show((error != null && !TextUtils.isEmpty(error.getErrMsg())) ? error.getErrMsg()
								: res.getString(R.string.error_no_netWord));
						mLoadDialog.dismiss();
					}
				}) {
			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				Map<String, String> params = new HashMap<String, String>();
				params.put("type", "1");
				params.put("source_id", source_id);
				params.put("comment_content", mEditText.getText().toString());
				params.put("parent_id", comment_id);
				return params;
			}
		};
		// The request is queued under a fixed tag through the base activity's addRequest.
		addRequest("OrderManagerActivity_doComment", request);
	}

}
