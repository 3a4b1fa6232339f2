/*
 * Builds the side menu of MainActivity: a list whose header switches between a logged-in profile
 * panel and a quick-login panel, with footer rows for about, feedback and logout. The whole view
 * tree is inflated once in onCreate and handed back from onCreateView. Login state is read from
 * the "sso" shared preference. refreshMenuWhenLogined is the central redraw: it makes sure both
 * header stubs are inflated, toggles their visibility, fills avatar, name and badge from the
 * application's cached user info, starts the diamond and gold lookup, and rebuilds the menu rows.
 * setBindInfo and RichEvent posts on EventBus trigger that same redraw.
 */
package com.jalsaria.cosmetcs.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalsaria.cosmetics.base.AboutActivity;
import com.jalsaria.cosmetics.user.base.LoginAndRegisterActivity;
import com.jalsaria.cosmetics.MainActivity;
import com.jalsaria.cosmetics.PerfectInformationActivity;
import com.jalsaria.cosmetics.R;
import com.jalsaria.cosmetics.UIApplication;
import com.jalsaria.cosmetics.base.UpFeekbackActivity;
import com.jalsaria.cosmetics.adapter.DragmenuAdapter;
import com.jalsaria.cosmetics.dao.LoginDao;
import com.jalsaria.cosmetics.dao.UserRichDao;
import com.jalsaria.cosmetics.entity.MenuInfo;
import com.jalsaria.cosmetics.entity.UserBindInfo;
import com.jalsaria.cosmetics.entity.UserInfo;
import com.jalsaria.cosmetics.entity.event.MainCosmeticsEvent;
import com.jalsaria.cosmetics.entity.event.RichEvent;
import com.jalsaria.cosmetics.net.HttpExtra;
import com.jalsaria.cosmetics.push.PushUtils;
import com.jalsaria.cosmetics.util.FontManager;
import com.jalsaria.cosmetics.util.LogUtil;
import com.jalsaria.cosmetics.util.ViewFinder;
import com.jalsaria.cosmetics.view.materialdesign.MaterialRippleLayout;
import com.jalsaria.image.util.ImageLoaderOption;
import com.jalsaria.image.util.ImageUtils;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class MenuFragment extends BaseFragment{

	private MainActivity mActivity;
	private ListView mListView;
	private View view;
	private View mHeaderview;
	private DragmenuAdapter adapter;
	/**
	 * Backing list handed to DragmenuAdapter; setMenuInfos clears and refills this same instance,
	 * so the field must not be reassigned or the adapter would keep the old list.
	 */
	private List<MenuInfo> menus = new ArrayList<MenuInfo>();
	
	private ViewStub mLoginedViewStub;
	private ViewStub mUnLoginedViewStub;
	
	// 未登录
	private LinearLayout mUnLoginLayout;
	private ImageView mWechatImage;
	private ImageView mQqZoneImage;
	private ImageView mWeiboImage;
	
	// 已登录
	private ImageView mHeadImageView;
	private TextView mNameTextView;
	private RelativeLayout mLoginLayout;
	private ImageView mIndentityImage;
	private UserInfo mUserInfo;
	private UserBindInfo mBindInfo;
	private LoginDao loginDao;		// 三方登录
	private UserRichDao mRichDao;	// 用户钻石和金币
	private TextView mDiamondTextView;
	private TextView mMoneyTextView;
	
	private static final String TAG = "MenuFragment";
	
	
	// 下面的布局
	private MaterialRippleLayout mAboutLayout;	// 关于我们
	private MaterialRippleLayout mFeedLayout;	// 意见反馈
	private MaterialRippleLayout mOutLayout;		// 退出登录
	
	/**
	 * Exclusive upper bound of the ids setMenuInfos requests: the loop asks for ids 1 to 9, and
	 * only 1 to 8 have a case in getMenuInfo.
	 */
	private static final int MENU_ITEM_NUM = 10;
	
	// 新建对象
	public static MenuFragment newInstance(String type){
		MenuFragment fragment = new MenuFragment();
		Bundle bundle = new Bundle();
		bundle.putString("type", type);
		fragment.setArguments(bundle);
		return fragment;
	}
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// The cast requires the host to be MainActivity, otherwise it throws ClassCastException;
		// onAttach runs before onCreate, so mActivity is set before the layout is inflated.
		mActivity = (MainActivity)activity;
	}
	
	@SuppressLint("InflateParams") 
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Inflating here with no parent, instead of in onCreateView, keeps one view tree for the
		// fragment's whole life, which is why onCreateView has to detach it before returning it.
		view = LayoutInflater.from(mActivity).inflate(R.layout.fragment_menu, null);
		initView();
		// initView has already run refreshMenuWhenLogined, which inflates the quick-login stub, so
		// the three social images handed to the login helper are non-null by now.
		initLoginDao();
		// Paired with the unregister in onDestroy.
		EventBus.getDefault().register(this);
	}
	
	private void initView(){
		initHeaderView();													// 1. 初始化头部view
		
		mListView = (ListView)view.findViewById(R.id.listview);		// 2.获取listview
		// The header is added before setAdapter, which older ListView versions require for header
		// views.
		mListView.addHeaderView(mHeaderview);						// 3. 添加头部view
		
		adapter = new DragmenuAdapter(mActivity, menus);
		mListView.setAdapter(adapter);
		
		FontManager.changeFonts((LinearLayout)view.findViewById(R.id.foot_menu_main));
		
		mAboutLayout = (MaterialRippleLayout)ViewFinder.findViewById(view, R.id.about_layout);
		mFeedLayout = (MaterialRippleLayout)ViewFinder.findViewById(view, R.id.feed_layout);
		mOutLayout = (MaterialRippleLayout)ViewFinder.findViewById(view, R.id.out_layout);
		
		ViewFinder.findViewById(view, R.id.about_click_layout).setOnClickListener(mClickListener);
		ViewFinder.findViewById(view, R.id.feed_click_layout).setOnClickListener(mClickListener);
		ViewFinder.findViewById(view, R.id.out_click_layout).setOnClickListener(mClickListener);
		
		// Fills the header and rows right away; the footer layouts above must be found first
		// because this call toggles mOutLayout.
		refreshMenuWhenLogined();
	}
	
	/**
	 * @title 初始化头部view
	 */
	@SuppressLint("InflateParams") 
	private void initHeaderView(){
		mHeaderview = LayoutInflater.from(mActivity).inflate(R.layout.header_menu, null);
		
		mLoginedViewStub = (ViewStub)mHeaderview.findViewById(R.id.header_menu_logined_viewstub);
		mUnLoginedViewStub = (ViewStub)mHeaderview.findViewById(R.id.header_unlogined_viewstub);
		
		// An empty or missing "sso" value means logged out; only the matching stub is inflated
		// here, and refreshMenuWhenLogined inflates the other one later.
		if(TextUtils.isEmpty(UIApplication.mSharePreference.get("sso"))){
			initUnLoginedHeaderView();
		}else{
			initLoginedHeaderView();
		}
	}
	
	// 加载未登录头部页面
	private void initUnLoginedHeaderView(){
		// A ViewStub can inflate only once and is then removed from its parent, so a second
		// inflate would throw; the null check on the layout field turns repeat calls into no-ops.
		if (mUnLoginLayout == null) {
			View unLoginView = mUnLoginedViewStub.inflate();
			mUnLoginLayout = (LinearLayout)ViewFinder.findViewById(unLoginView, R.id.fast_login_layout);
			mWechatImage = (ImageView)ViewFinder.findViewById(unLoginView, R.id.wechat_image);
			mQqZoneImage = (ImageView)ViewFinder.findViewById(unLoginView, R.id.QQ_image);
			mWeiboImage = (ImageView)ViewFinder.findViewById(unLoginView, R.id.weibo_image);
			ViewFinder.findViewById(unLoginView, R.id.tel_image).setOnClickListener(mClickListener);
			FontManager.changeFonts(mUnLoginLayout);
			if("zh-tw".equals(HttpExtra.getInstance().getCountry())){		// zh-tw 时隐藏微信和QQ登录
				mWechatImage.setVisibility(View.GONE);
				mQqZoneImage.setVisibility(View.GONE);
			}
		}
	}
	
	// 加载已登录头部页面
	private void initLoginedHeaderView(){
		// Same single-inflate guard as the logged-out panel, keyed on mLoginLayout.
		if(mLoginLayout == null){
			View loginView = mLoginedViewStub.inflate();
			mHeadImageView = (ImageView)ViewFinder.findViewById(loginView, R.id.header_image);
			mNameTextView = (TextView)ViewFinder.findViewById(loginView, R.id.header_name);
			mIndentityImage = (ImageView)ViewFinder.findViewById(loginView, R.id.head_vstar);
			mLoginLayout = (RelativeLayout)ViewFinder.findViewById(loginView, R.id.logined_layout);
			mDiamondTextView = (TextView)ViewFinder.findViewById(loginView, R.id.menu_diamond);
			mMoneyTextView = (TextView)ViewFinder.findViewById(loginView, R.id.menu_money);
			FontManager.changeFonts(mLoginLayout);
			mHeadImageView.setOnClickListener(mClickListener);
			loginView.findViewById(R.id.unlogin_layout).setOnClickListener(mClickListener);
		}
	}
	
	/**
	 * @title 初始化三方登录
	 */
	private void initLoginDao(){
		loginDao = new LoginDao(getActivity());
		loginDao.initViewforClickListener(mWechatImage, mWeiboImage, mQqZoneImage);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
							 @Nullable Bundle savedInstanceState) {
		// The cached view may still be attached to the previous container. It must be detached
		// before it is returned, or adding it again throws. Only this view is removed from that
		// parent, not its other children.
		ViewGroup parent = (ViewGroup)view.getParent();
		if(parent != null){
			parent.removeView(view);
		}
		return view;
	}
	
	/**
	 * @title 设置绑定账号信息
	 * @param info
	 */
	public void setBindInfo(UserBindInfo info){
		// Kept so getMenuInfo attaches it to the bind-account row on the rebuild that follows.
		mBindInfo = info;
		refreshMenuWhenLogined();
	}
	
	/**
	 * @title 获取用户的钻石和金币
	 */
	public void getRich(){
		// Created lazily and bound to the diamond and gold text views, so the logged-in header
		// must already be inflated; refreshMenuWhenLogined inflates it before calling here.
		if(mRichDao == null){
			mRichDao = new UserRichDao(mActivity, mDiamondTextView, mMoneyTextView);
		}
		// Clears the stop flag that logout and onDestroy set, so lookups resume after a new login.
		mRichDao.setStop(false);
		mRichDao.getUserRich();
	}
	
	/**
	 * @title EventBus回调
	 * @param object
	 */
	public void onEventMainThread(Object object){
		// With an Object parameter EventBus delivers every posted event type here on the main
		// thread; only RichEvent is acted on.
		if(object == null) return;
		
		if(object instanceof RichEvent){
			RichEvent re = (RichEvent)object;
			// A RichEvent whose getRich() is 1 is ignored; any other value redraws the menu, which
			// also refetches the balances when logged in.
			if(re.getRich() != 1){
				LogUtil.w(TAG, "--- 红包已变动成功 ---");
				refreshMenuWhenLogined();
			}
		}
	}
	
	/**
	 * @title 登录后刷新界面
	 */
	public void refreshMenuWhenLogined(){
		
		mUserInfo = UIApplication.getInstance().getUserInfo();
		
		// 避免空指针
		if(mUnLoginedViewStub == null || mLoginedViewStub == null){
			initHeaderView();
		}
		
		// Both stubs are inflated whatever the state, so every view field used below is non-null;
		// which panel shows is decided only by visibility.
		initLoginedHeaderView();
		initUnLoginedHeaderView();
		
		// The logout row, both header panels and the balance fetch follow the "sso" preference,
		// while avatar, name and badge below follow the cached user info; the two are checked
		// independently.
		if(!TextUtils.isEmpty(UIApplication.mSharePreference.get("sso"))){
			mOutLayout.setVisibility(View.VISIBLE);
			mLoginLayout.setVisibility(View.VISIBLE);
			mUnLoginLayout.setVisibility(View.GONE);
			getRich();
		}else{
			mOutLayout.setVisibility(View.GONE);
			mUnLoginLayout.setVisibility(View.VISIBLE);
			mLoginLayout.setVisibility(View.GONE);
		}
		if(mUserInfo != null){
			LogUtil.w(TAG, "setHeadImageView - mUserInfo is not null");
			// 设置界面信息
			mActivity.setMainHeaderView(mUserInfo.getAvatar());
			setImageViewUrl(mUserInfo.getAvatar());
			mNameTextView.setText(mUserInfo.getNickname());
			
			if(mUserInfo.getRole().equals("2")){	// 角色为2时显示身份标志
				mIndentityImage.setImageResource(R.drawable.icon_identity);
				mIndentityImage.setVisibility(View.VISIBLE);
			}else{
				mIndentityImage.setVisibility(View.GONE);
			}
		}else{
			mIndentityImage.setVisibility(View.GONE);
			mActivity.setMainHeaderView(null);
			UIApplication.mImageLoader.displayImage("drawable://" + R.drawable.ic_avatar2, mHeadImageView,
													ImageLoaderOption.getHeaderCircleOption());	// 没登陆，设置默认头像
			
			mNameTextView.setText("");
		}
		
		// Rows depend on both the preference and the mUserInfo just read, so they are rebuilt
		// last.
		setMenuInfos();
	}
	
	/**
	 * @title 设置头像URL进行下载
	 */
	private void setImageViewUrl(String path){
		UIApplication.mImageLoader.displayImage(ImageUtils.getImageUrl(path, "!appavatar"), mHeadImageView,
												ImageLoaderOption.getHeaderCircleOption());
	}
	
	/**
	 * @title 设置各个模块信息
	 */
	private void setMenuInfos(){
		
		// Cleared and refilled in id order, with hidden rows left out. Logged out gives ids 4 to
		// 8, five rows; logged in with role "2" gives all eight; logged in with another role gives
		// 1 and 4 to 8, six rows.
		menus.clear();
		
		for(int i = 1 ; i < MENU_ITEM_NUM ; i++){
			getMenuInfo(i);
		}
		
		// adapter is null only when this runs before initView has created it.
		if(adapter != null){
			adapter.notifyDataSetChanged();
		}
	}
	
	/**
	 * @title 根据ID获取Menu项，组装并返回，便于外部调用
	 * @param id
	 * @return
	 */
	private MenuInfo getMenuInfo(int id){
		// The item is always built and returned, but it joins menus only when its case allows; an
		// id with no case, such as 9, yields an item holding just the id.
		MenuInfo info = new MenuInfo();
		info.setId(id);
		
		switch (id) {
				// 绑定账号
			case 1:
				info.setTitle(res.getString(R.string.menu_bind_account));
				info.setIcon(R.drawable.icon_sidebar_lock);
				
				// 未登录时隐藏
				if(!TextUtils.isEmpty(UIApplication.mSharePreference.get("sso"))){
					if(mBindInfo == null){
						// An empty bind info is created once and kept, so the row never gets null;
						// a later setBindInfo replaces it.
						mBindInfo = new UserBindInfo();
					}
					info.setBindInfo(mBindInfo);
					menus.add(info);
				}
				break;
			// 用户主页
			case 2:
				info.setTitle(res.getString(R.string.menu_user_page));
				info.setIcon(R.drawable.icon_sidebar_homepage);
				
				// 未登录时隐藏
				if(!TextUtils.isEmpty(UIApplication.mSharePreference.get("sso")) &&
					mUserInfo != null && mUserInfo.getRole().equals("2")){
					menus.add(info);
				}
				break;
			// 订单管理
			case 3:
				info.setTitle(res.getString(R.string.menu_order_manager));
				info.setIcon(R.drawable.icon_sidebar_dygl);
				
				// 未登录时隐藏
				if(!TextUtils.isEmpty(UIApplication.mSharePreference.get("sso")) &&
					mUserInfo != null && mUserInfo.getRole().equals("2")){
					menus.add(info);
				}
				break;
			// 我的订单
			case 4:
				info.setTitle(res.getString(R.string.menu_mine_order));
				info.setIcon(R.drawable.icon_sidebar_dy);
				menus.add(info);
				break;
				// 我的收藏
			case 5:
				info.setTitle(res.getString(R.string.menu_mine_collect));
				info.setIcon(R.drawable.icon_sidebar_sc);
				menus.add(info);
				break;
			// 每日签到
			case 6:
				info.setTitle(res.getString(R.string.menu_sign_day));
				info.setIcon(R.drawable.icon_sidebar_qd);
				menus.add(info);
				break;
			// 检测更新
			case 7:
				info.setTitle(res.getString(R.string.menu_update));
				info.setIcon(R.drawable.icon_sidebar_sj);
				// The content text is set to the fixed up-to-date string each rebuild.
				info.setContent(res.getString(R.string.menu_update_is_new));
				menus.add(info);
				break;			
			// 清除缓存
			case 8:
				info.setTitle(res.getString(R.string.menu_clear_cache));
				info.setIcon(R.drawable.icon_sidebar_cache);
				menus.add(info);
				break;
			default:
				break;
		}
		
		return info;
	}
	
	/**
	 * @title 监听事件
	 */
	private View.OnClickListener mClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// One listener serves the three footer click areas, the phone-login image and the
			// header avatar.
			switch (v.getId()) {
				// 关于我们
				case R.id.about_click_layout:
					Intent aboutIntent = new Intent(mActivity, AboutActivity.class);
					startActivity(aboutIntent);
					break;
				// 意见反馈
				case R.id.feed_click_layout:
					Intent upIntent = new Intent(mActivity, UpFeekbackActivity.class);
					startActivity(upIntent);
					LogUtil.e("11", Build.BRAND+":"+Build.BOARD);
					break;
				// 退出登录
				case R.id.out_click_layout:
					doLoginOut();
					// Closes the side menu after the logout steps have run.
					mActivity.closeMenu();
					break;
				// 跳到手机登录页
				case R.id.tel_image:
					Intent loginIntent = new Intent(mActivity, LoginAndRegisterActivity.class);
					startActivity(loginIntent);
					break;
				// 进入资料完善页
				case R.id.header_image:
					// The profile page opens only when both the preference value and the cached
					// user info exist; otherwise the tap does nothing.
					if(!TextUtils.isEmpty(UIApplication.mSharePreference.get("sso")) &&
						UIApplication.getInstance().getUserInfo() != null){
						Intent intent = new Intent(mActivity, PerfectInformationActivity.class);
						startActivity(intent);
					}
					break;
				default:
					break;
			}
		}
	};
	
	/**
	 * @title 退出登录
	 */
	private void doLoginOut(){
		// "sso" is what every login check in this class reads, so once it is deleted the menu
		// treats the user as logged out.
		UIApplication.mSharePreference.delete("sso");
		UIApplication.mSharePreference.delete("default_show_flag");
		UIApplication.mSharePreference.delete("default_show_flag_main");
		UserInfo mUserInfo = UIApplication.getInstance().getUserInfo();
		if (mUserInfo != null)
		{
			UIApplication.getInstance().setUseInfo(null);
		}
		// Broadcasts the logout on EventBus; OrderFragment reloads its list on this type.
		EventBus.getDefault().post(new MainCosmeticsEvent(MainCosmeticsEvent.LOGINOUT, "main_loginout"));
		PushUtils.doDeletePushSetCID();
		
		if(mRichDao != null){
			// Stops the balance helper; getRich clears the flag again on the next login.
			mRichDao.setStop(true);
		}
	}

	
	@Override
	public void onDestroy() {
		// Closes the social login helper and drops the reference.
		if(loginDao != null){
			loginDao.closeLogin();
			loginDao = null;
		}
		if(mRichDao != null){
			mRichDao.setStop(true);
		}
		// Matches the register in onCreate so the bus stops holding this fragment.
		EventBus.getDefault().unregister(this);
		System.gc();
		super.onDestroy();
	}
}
