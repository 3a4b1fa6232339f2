/*
 * Shows one teacher's profile page, identified by the "uid" extra. onCreate builds the header
 * views and a two-page pager of UserVedioFragment instances, then sends a GET request whose parsed
 * response is stored in mUserInfo and written into the header. The subscribe button calls the
 * subscribe or unsubscribe endpoint depending on the current is_subscribe value, then updates the
 * button, posts a MainCosmeticsEvent and may send a broadcast. A profile owner who taps the
 * background opens SelectUserInfoBgActivity. Its result either goes straight to doHttpSend, or is
 * first uploaded through ImageUpyunTask, with mLoadDialog shown until the final request finishes.
 */
package com.jalsaria.cosmetics;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.AuthFailureError;
import com.android.volley.Request.Method;
import com.android.volley.Response.ErrorListener;
import com.android.volley.Response.Listener;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.jalsaria.cosmetcs.fragment.UserVedioFragment;
import com.jalsaria.cosmetics.dao.ShareDao;
import com.jalsaria.cosmetics.dialog.LoadDialog;
import com.jalsaria.cosmetics.entity.Photo;
import com.jalsaria.cosmetics.entity.ShareConfig;
import com.jalsaria.cosmetics.entity.UpyunBean;
import com.jalsaria.cosmetics.entity.UserInfo;
import com.jalsaria.cosmetics.entity.VuserInfo;
import com.jalsaria.cosmetics.entity.event.MainCosmeticsEvent;
import com.jalsaria.cosmetics.net.VolleyRequestParams;
import com.jalsaria.cosmetics.util.DisplayUtil;
import com.jalsaria.cosmetics.util.FileUtils;
import com.jalsaria.cosmetics.util.FontManager;
import com.jalsaria.cosmetics.util.ImageUpyunTask;
import com.jalsaria.cosmetics.util.LogUtil;
import com.jalsaria.cosmetics.util.PaseJsonUtil;
import com.jalsaria.cosmetics.util.ToastUtil;
import com.jalsaria.cosmetics.util.UpyunResultListener;
import com.jalsaria.cosmetics.util.Utility;
import com.jalsaria.cosmetics.util.ViewFinder;
import com.jalsaria.cosmetics.view.StickyNavLayout;
import com.jalsaria.cosmetics.view.ViewPagerIndicator;
import com.jalsaria.image.util.ImageLoaderOption;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class UserInfoActivity extends BaseSwipeBackFragmentActivity {

	private static final String TAG="UserInfoActivity";
	private StickyNavLayout mStickyLayout;
	private ViewPagerIndicator mIndicator;
	private ViewPager mViewPager;
	private ImageView mBgImageView;
	private LinearLayout levelLayout;
	private ImageView headImageView;
	private TextView tagTv;
	private TextView orderNumTv;
	private TextView moneyNumTv;
	private TextView skinTv;
	private Button orderBtn;
	/**
	 * Assigned from every non-null profile response, even when parsing returns null; the click
	 * handlers check it before use.
	 */
	private VuserInfo mUserInfo;
	private LoadDialog mLoadDialog;
	private ShareDao mShareDao;
	/**
	 * Stays null until a profile response carries a share config.
	 */
	private ShareConfig shareInfo;
	private String uid;
	/**
	 * The search result broadcast in doOrderOrUnorder is sent only when this equals 0; it starts
	 * at -1.
	 */
	private int search=-1;
	private FragmentPagerAdapter pagerAdapter;
	private List<Fragment> fragments=new ArrayList<Fragment>();
	/**
	 * Sent as the "item" extra of that broadcast.
	 */
	private int searchPosition;
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.right_menu_share,menu);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		super.onOptionsItemSelected(item);
		if (item.getItemId()==R.id.right_action) {
			// Built on the first tap, and built again on the next tap after a share config has
			// loaded.
			if(mShareDao == null){
				// The share path is built from the "/mx/" prefix plus the viewed uid, using
				// whatever shareInfo holds at tap time.
				mShareDao=new ShareDao.Builder()
				.setContext(this)
				.setShareConfig(shareInfo)
				.setSharePrefix("/mx/")
				.setShareSuffix(uid)
				.setRemoveCollect(true).build();	
			}
			mShareDao.showPopupWindow(findViewById(R.id.main));
		}
		// Returns true for every item, after the superclass has seen it.
		return true;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_userinfo);
		// This uid feeds the profile request, both pager fragments and the share suffix.
		// getUserInfoSucessData also compares it with the logged-in user to hide the subscribe
		// button.
		uid = getIntent().getStringExtra("uid");
		LogUtil.w(TAG, "uid is == "+uid);
		findToolbar();
		getSupportActionBar().setTitle("");
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		mToolbar.setBackgroundResource(R.color.transparent);
		// The toolbar starts fully see-through over the header; the sticky-scroll listener in
		// initView gives it a solid colour once the header scrolls past.
		mToolbar.getBackground().setAlpha(0);
		// initView must run before the request, because the response handler writes into views
		// that initView looks up.
		initView();
		doGetUserInfoData();
	}
	
	private void initView(){
		//改变字体的一个类
		FontManager.changeFonts((ViewGroup)ViewFinder.findViewById(this, R.id.main));
		mBgImageView=(ImageView)ViewFinder.findViewById(this, R.id.bg_vstar_image);
		mIndicator=(ViewPagerIndicator)ViewFinder.findViewById(this, R.id.id_indicator);
		mViewPager=(ViewPager)ViewFinder.findViewById(this, R.id.id_stickynavlayout_viewpager);
		mStickyLayout=(StickyNavLayout)ViewFinder.findViewById(this, R.id.sticknav_layout);
		String []titles={getResources().getString(R.string.video_tutorial),getResources().getString(R.string.live_tutorial)};
		//设置ViewPagerIndicator的标题
		mIndicator.setTitleAndIcon(titles, new int[]{R.drawable.user_vedio_selector,
				R.drawable.user_live_selector});
		mIndicator.setViewPager(mViewPager, 0);
		initUserHeadView();
		// Pages are added in the same order as the indicator titles: video first, live second.
		UserVedioFragment vedioFragment=UserVedioFragment.newInstance("1");
		vedioFragment.setUserId(uid);
		fragments.add(vedioFragment);
		UserVedioFragment liveFragment=UserVedioFragment.newInstance("2");
		liveFragment.setUserId(uid);
		fragments.add(liveFragment);
		// Positions map directly onto the fragments list, so only positions 0 and 1 exist.
		pagerAdapter=new FragmentPagerAdapter(getSupportFragmentManager()) {
			@Override
			public Fragment getItem(int position) {
				return fragments.get(position);
			}
			@Override
			public int getCount() {
				return fragments.size();
			}
		};
		mViewPager.setAdapter(pagerAdapter);
		mBgImageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Only a logged-in user viewing their own profile may change the background.
				// onActivityResult acts on any RESULT_OK and does not check request code 4.
				if(isAlreadyLoginedNoDialog()&&mUserInfo!=null&&!TextUtils.isEmpty(mUserInfo.getUid())&&
						mUserInfo.getUid().equals(UIApplication.getInstance().getUserInfo().getUid())) {
					Intent intent=new Intent(UserInfoActivity.this,SelectUserInfoBgActivity.class);
					startActivityForResult(intent,4);
				}
			}
		});
		mStickyLayout.setStickScrollListener(new StickyNavLayout.IStickyScrollListener() {
			@Override
			public void scrollHeightMoreActionBar(boolean show) {
				// show is true once scrolling passes the toolbar height.
				if(show){
					mToolbar.setBackgroundResource(R.color.main_bar);
				}else{
					mToolbar.setBackgroundResource(R.color.transparent);
				}
			}
		});
	}
	
	View.OnClickListener imageListener=new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if (mUserInfo!=null) {
				Intent intent=new Intent(UserInfoActivity.this,ImagePhotoActivity.class);
				intent.putExtra("intent_photo",mUserInfo.getAvatar());
				startActivity(intent);
			} 
		}
	};
	
	private void initUserHeadView(){
		levelLayout=(LinearLayout)ViewFinder.findViewById(this, R.id.user_level_layout);
		headImageView=(ImageView)ViewFinder.findViewById(this, R.id.user_head);
		tagTv=(TextView)ViewFinder.findViewById(this, R.id.user_tag);
		orderNumTv=(TextView)ViewFinder.findViewById(this, R.id.user_order_num);
		moneyNumTv=(TextView)ViewFinder.findViewById(this, R.id.user_money_num);
		skinTv=(TextView)ViewFinder.findViewById(this, R.id.user_sign);
		orderBtn=(Button)ViewFinder.findViewById(this, R.id.userinfo_order);
		// The button stays hidden until a profile loads, and stays hidden if nobody is logged in.
		orderBtn.setVisibility(View.GONE);
		headImageView.setOnClickListener(imageListener);
		orderBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				if (isAlreadyLogined()) {
					doOrderOrUnorder();
				} 
			}
		});
	}
	
	private void doGetUserInfoData(){
		VolleyRequestParams vrp=VolleyRequestParams.getInstance();
		// Host, then params, then getUrl must be called in that order on the shared params
		// instance.
		vrp.setHost("http://app.beauty-service.example/api/teacher/getinfo/");
		vrp.addParam("uid",uid);
		StringRequest request=new StringRequest(Method.GET,vrp.getUrl(), new Listener<String>() {
			@Override
			public void onResponse(String response) {
				// A null response leaves the header as it is.
				if (response!=null) {
					VuserInfo userInfo=PaseJsonUtil.paseVuserInfo(response);
					if(userInfo!=null)
						getSupportActionBar().setTitle(userInfo.getNickname());
					if(userInfo!=null&&userInfo.getShare_config()!=null){
						shareInfo=userInfo.getShare_config();
						mShareDao=null;
					}
					// If parsing failed, this stores null and getUserInfoSucessData then changes
					// nothing.
					mUserInfo=userInfo;
					getUserInfoSucessData();
				} 
			}
		}, new ErrorListener() {
			// Load failures show a message, and the header keeps its layout defaults.
			@Override
			public void onErrorResponse(VolleyError error) {
				ToastUtil.show(error!=null&&!TextUtils.isEmpty(error.getErrMsg())
						?error.getErrMsg():res
						.getString(R.string.error_no_netWord));
			}
		});
		addRequest(TAG+"_doGetUserInfoData", request);
	}
	
	private void getUserInfoSucessData(){
		if (mUserInfo!=null) {
			LogUtil.w(TAG,"mUserInfo == "+mUserInfo.toString());
			tagTv.setText(mUserInfo.getAuth_text());
			orderNumTv.setText(mUserInfo.getSubscribe_count()+res.getString(R.string.people));
			moneyNumTv.setText(Utility.changeMoney(mUserInfo.getMoney_count())+res.getString(R.string.money_unit_china));
			skinTv.setText(mUserInfo.getSignature());
			// "1" means already subscribed and shows the order_over text; any other value shows
			// the subscribe text.
			if (mUserInfo.getIs_subscribe().equals("1")) {
				orderBtn.setText(res.getString(R.string.order_over));
			}else{
				orderBtn.setText(res.getString(R.string.order));
			}
			UserInfo info=UIApplication.getInstance().getUserInfo();
			if(info!=null){
				// Viewing your own profile hides the button; viewing anyone else's shows it.
				if (uid.equals(info.getUid())) {
					orderBtn.setVisibility(View.GONE);
				}else{
					orderBtn.setVisibility(View.VISIBLE);
				}
			}
			setLevelView();
			setHeadView(headImageView,mUserInfo.getAvatar());
			setBgImageView(mUserInfo.getBackground_image());
		} 
	}
	
	private void setBgImageView(String url){
		UIApplication.mImageLoader.displayImage(url+(url.startsWith("http://img.image-cdn.example")?"!300.300":"")
				, mBgImageView,ImageLoaderOption.getUserInfoOption());
	}
	
	private void setLevelView(){
		// Adds one star per grade level, each with 5dp of left padding. Each star is inserted at
		// index i, ahead of the layout's existing children. For example, grade "3" adds stars at
		// indices 0, 1 and 2.
		int level=Utility.stringToIntger(mUserInfo.getGrade());
		for (int i = 0; i < level; i++) {
			ImageView lImage=new ImageView(this);
			lImage.setImageResource(R.drawable.icon_star_selected);
			lImage.setPadding(DisplayUtil.dip2px(this, 5.0f), 0, 0, 0);
			levelLayout.addView(lImage, i);
		}
	}
	
	private void setHeadView(ImageView headView,String url) {
		// The "!appavatar" suffix is added to every avatar URL.
		UIApplication.mImageLoader.displayImage(url+"!appavatar",
				headView,ImageLoaderOption.getHeaderCircleOption());
	}
	
	/**
	 * The dialog is created once and then reused by both the subscribe flow and the background
	 * upload flow.
	 */
	private void initLoadDialog(){
		if (mLoadDialog==null) {
			mLoadDialog=new LoadDialog(this);	
		}
	}
	
	private void doOrderOrUnorder(){
		if (mUserInfo==null) {
			ToastUtil.show(res.getString(R.string.error_no_msg));
		} else {
			initLoadDialog();
			mLoadDialog.show();
			// The state is captured before the request, so both callbacks branch on the value from
			// before the request was sent.
			final String isOrder=mUserInfo.getIs_subscribe();
			VolleyRequestParams vrp=VolleyRequestParams.getInstance();
			if (isOrder.equals("0")) {
				vrp.setHost("http://app.beauty-service.example/api/user/subscribe/");
			} else if (isOrder.equals("1")) {
				vrp.setHost("http://app.beauty-service.example/api/user/unsubscribe/");
			}
			vrp.addParam("uid",mUserInfo.getUid());
			StringRequest request=new StringRequest(Method.GET,
					vrp.getUrl(), new Listener<String>() {
						@Override
						public void onResponse(String reponse) {
							// The response body is never read; success simply flips the local
							// state. For example, isOrder "0" sets is_subscribe to "1", shows the
							// order_over text and broadcasts order "1".
							mLoadDialog.dismiss();
							String order="";
							if (isOrder.equals("0")) {
								ToastUtil.show(res.getString(R.string.order_success));
								mUserInfo.setIs_subscribe("1");
								orderBtn.setText(res.getString(R.string.order_over));
								order="1";
							} else if (isOrder.equals("1")) {
								ToastUtil.show(res.getString(R.string.order_cancle));
								mUserInfo.setIs_subscribe("0");
								orderBtn.setText(res.getString(R.string.order));
								order="0";
							}
							// Posted after every successful subscribe or unsubscribe.
							EventBus.getDefault().post(new MainCosmeticsEvent(
									MainCosmeticsEvent.ORDER_SUCESS
									, "main_order_sucess"));
							if(search==0){
								Intent aciton=new Intent();
								aciton.setAction("com.search_direct.action");
								aciton.putExtra("item", searchPosition);
								aciton.putExtra("order", order);
								sendBroadcast(aciton);
							}
						}
					}, new ErrorListener() {
						@Override
						public void onErrorResponse(VolleyError error) {
							mLoadDialog.dismiss();
							String msg="";
							// With no error object, a fallback message is chosen by direction;
							// otherwise the error's own message is shown.
							if (error==null) {
								if (isOrder.equals("0")) {
									msg=res.getString(R.string.order_cancle_fail);
								} else {
									msg=res.getString(R.string.order_cancle_failed);
								}
							} else {
								msg=error.getErrMsg();
							}
							ToastUtil.show(msg);
						}
					});
			addRequest(TAG+"ForPull_doOrderOrUnorder", request);
		} 
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Both branches expect data to carry "pic_path".
		if (resultCode==RESULT_OK) {
			initLoadDialog();
			mLoadDialog.show();
			if (data.getIntExtra("is_local", 0)==1) {
				String url=data.getStringExtra("pic_path");
				setBgImageView(url);
				doHttpSend(url);
			} else {
				String path=data.getStringExtra("pic_path");
				LogUtil.w(TAG, "=== path === " +path);
				setBgImageView("file://"+path);
				// Recorded so onDestroy can pass it to FileUtils.deleteCameraImages.
				files.add(path);
				Photo photo=new Photo();
				photo.set_data(path);
				doSendPic(photo);
			}
		}
	}
	
	private List<String> files=new ArrayList<String>();
	private ImageUpyunTask upyunTask;
	/**
	 * Uploads one photo, then sends the first returned URL as the new background. On failure it
	 * dismisses the dialog that onActivityResult opened.
	 */
	private void doSendPic(Photo mPhoto){
		if (upyunTask!=null) {
			upyunTask=null;
		}
		// A new task is created for each upload, replacing any earlier reference.
		upyunTask=new ImageUpyunTask();
		upyunTask.setOnUpyunResultListener(new UpyunResultListener() {
			@Override
			public void reuslt(List<UpyunBean> upyunjson,EditText edittext) {
				// Only the first result's URL is used. A null or empty result list shows an upload
				// error and ends the loading state.
				if (upyunjson!=null&&!upyunjson.isEmpty()&&upyunjson.get(0)!=null) {
					doHttpSend(upyunjson.get(0).getUrl());	
				} else {
					ToastUtil.show(res.getString(R.string.error_upload_image));
					mLoadDialog.dismiss();
				}
			}
		});
		Map<String, Photo> params=new HashMap<String, Photo>();
		// The photo is keyed by its own file path.
		params.put(mPhoto.get_data(), mPhoto);
		upyunTask.execute(params);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		FileUtils.deleteCameraImages(files);
	}
	
	private void doHttpSend(final String picJson){
		// Posts the new background as form field "background_image"; the response body is ignored.
		// The dialog is dismissed on both success and error.
		StringRequest request=new StringRequest(Method.POST,
				"http://app.beauty-service.example/api/teacher/appupdate/", new Listener<String>() {
					@Override
					public void onResponse(String reponse) {
						mLoadDialog.dismiss();
					}
				}, new ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						ToastUtil.show(error!=null&&!TextUtils.isEmpty(error.getErrMsg())
								?error.getErrMsg():res
								.getString(R.string.error_no_netWord));
						mLoadDialog.dismiss();
					}
				}){
			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				Map<String, String> params = new HashMap<String, String>();
	            params.put("background_image",picJson);
				return params;
			}};
			addRequest("CosmeticUploadActivity_doHttpSend", request);	
	}
}
