/*
 * Hosts the main screen, a DrawerLayout with a MainFragment and a side MenuFragment, and keeps the
 * signed-in user's profile in sync across a content-provider table, the UIApplication singleton
 * and the server. On start it loads the cached profile in the background, then fetches it over
 * HTTP, parses it off the main thread, writes it back to the table and posts a GET_USERINFO event
 * before refreshing the menu. EventBus events for login, logout, profile updates and phone binding
 * re-enter this flow or the bind-list check. A runnable posted one second after creation runs the
 * version check, the server-time fetch and the download prompt.
 */
package com.jalsaria.cosmetics;

import android.content.Intent;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.widget.DrawerLayout;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;

import cn.sharesdk.framework.ShareSDK;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyDao;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.google.gson.Gson;
import com.jalsaria.cosmetcs.db.CosmeticSQLiteHelper;
import com.jalsaria.cosmetcs.db.SQLiteConstant;
import com.jalsaria.cosmetcs.fragment.MainFragment;
import com.jalsaria.cosmetcs.fragment.MenuFragment;
import com.jalsaria.cosmetics.dao.SystemDao;
import com.jalsaria.cosmetics.dialog.CustomDialog;
import com.jalsaria.cosmetics.entity.UserBindInfo;
import com.jalsaria.cosmetics.entity.UserInfo;
import com.jalsaria.cosmetics.entity.event.BaseEvent;
import com.jalsaria.cosmetics.entity.event.MainCosmeticsEvent;
import com.jalsaria.cosmetics.entity.event.PushMessageEvent;
import com.jalsaria.cosmetics.entity.event.ThirdLoginEvent;
import com.jalsaria.cosmetics.net.VolleyRequestParams;
import com.jalsaria.cosmetics.push.PushUtils;
import com.jalsaria.cosmetics.util.FileUtils;
import com.jalsaria.cosmetics.util.LogUtil;
import com.jalsaria.cosmetics.util.ToastUtil;
import com.jalsaria.cosmetics.util.Utility;
import com.jalsaria.cosmetics.util.download.VersionDownLoadmanager;

import de.greenrobot.event.EventBus;

import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends BaseFragmentActivity implements
		DrawerLayout.DrawerListener {
	
	private static final String TAG = "MainActivity_";
	private MenuFragment mMenuFragment;
	private MainFragment mFragment;
	/**
	 * Set by showMenu, closeMenu and the drawer callbacks; onKeyDown reads it to choose between
	 * closing the drawer and going to the home screen.
	 */
	private boolean isDrawerShow;
	
	private DrawerLayout mDrawerLayout;
	
	private UserBindInfo mBindInfo;
	private CosmeticSQLiteHelper sqliteHeper;
	private UserInfo mUserInfo;
	private VersionDownLoadmanager mDownloader;
	
	/**
	 * Set when a profile load starts and cleared on each success or failure path; onDrawerOpened
	 * reads it so that it does not start a second load while one is running.
	 */
	private boolean isUserInfoRequesing;
	
	/**
	 * Stays null until mRunnable runs, one second after onCreate.
	 */
	public SystemDao mSystemDao;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
	    // On API 19 and later the status bar is made translucent; the flag is set before the
	    // content view is inflated.
	    if (Build.VERSION.SDK_INT >= 19) {
	        getWindow().setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS, WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
	    }
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_drawdrag_main);
		LogUtil.w(TAG, "-- onCreate --");
		// When the activity is restored, initView is skipped, so the drawer and fragment fields
		// stay null until onResumeFragments rebuilds them.
		if(savedInstanceState == null) {
			initView();
		}
		sqliteHeper = new CosmeticSQLiteHelper(this);	
		doGetUseInfo();
		
		EventBus.getDefault().register(this);
		mUserInfo = UIApplication.getInstance().getUserInfo();
		FileUtils.makeDir();
		// Defers the version check, the server-time fetch and the download prompt by 1000 ms.
		mHandler.postDelayed(mRunnable, 1000);
        PushUtils.initPush(getApplicationContext());
	}
	
	/**
	 * Main Layout View
	 */
	private void initView() {
		mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
		// 这句话是为了，第一次进入侧滑菜单的时候，加载数据用的.并不影响用户体验
		mDrawerLayout.setDrawerListener(this);
		initMainFragment();
		initMenuFragment();
	}
	
	/**
	 * 菜单Fragment
	 */
	private void initMenuFragment() {
		LogUtil.w(TAG, "-- initMenuFragment --");
		FragmentManager fm = getSupportFragmentManager();
		FragmentTransaction ft = fm.beginTransaction();
		// Any fragment already attached under the "menu" tag is removed in its own commit, and a
		// fresh instance is then added under the same tag, so the container ends up with one menu
		// fragment after each call.
		mMenuFragment = (MenuFragment) fm.findFragmentByTag("menu");
		if(mMenuFragment == null)
			mMenuFragment = MenuFragment.newInstance("menu");
		
		if(mMenuFragment.isAdded()) {
			ft.remove(mMenuFragment);
			ft.commitAllowingStateLoss();
		}
		
		ft = fm.beginTransaction();
		mMenuFragment = MenuFragment.newInstance("menu");
		ft.add(R.id.menu_layout, mMenuFragment, "menu");
		ft.commitAllowingStateLoss();
	}
	
	/**
	 * 主页Fragment
	 */
	private void initMainFragment() {
		LogUtil.w(TAG, "-- initMainFragment --");
		FragmentManager fm = getSupportFragmentManager();
		FragmentTransaction ft = fm.beginTransaction();
		// Same remove-then-add pattern as the menu, using the "main" tag in frame_layout.
		mFragment = (MainFragment) fm.findFragmentByTag("main");
		if(mFragment == null)
			mFragment = MainFragment.newInstance("main");
		
		if(mFragment.isAdded()) {
			ft.remove(mFragment);
			ft.commitAllowingStateLoss();
		}
		
		ft = fm.beginTransaction();
		mFragment = MainFragment.newInstance("main");
		ft.add(R.id.frame_layout, mFragment, "main");
		ft.commitAllowingStateLoss();
	}

	@Override
	public void onDrawerClosed(View arg0) {
		isDrawerShow = false;
		
	}

	@Override
	public void onDrawerOpened(View arg0) {
		
		// Opening the drawer retries the profile load when none is cached and none is in flight.
		if(null == mUserInfo && !isUserInfoRequesing) {
			LogUtil.w(TAG, "滑动的时候再次加载用户资料 --- ");
			doGetUseInfo();
		}
		
		isDrawerShow = true;
		// && binds tighter than ||, so the menu's getRich runs when balance and diamond are both
		// empty or both "0". Example: "0" and "0" triggers it, while "5" and "" fails both tests
		// and does not.
		if(mUserInfo != null && (TextUtils.isEmpty(mUserInfo.getBalance()) && TextUtils.isEmpty(mUserInfo.getDiamond())
				|| ("0".equals(mUserInfo.getBalance()) && "0".equals(mUserInfo.getDiamond())))) {
			if(mMenuFragment != null)
				mMenuFragment.getRich();
		}
	}

	@Override
	public void onDrawerSlide(View arg0, float arg1) {
		
	}

	@Override
	public void onDrawerStateChanged(int arg0) {
	}
	
	public void showMenu() {
		// The flag changes even when the drawer is not yet initialised.
		isDrawerShow = true;
		if(mDrawerLayout != null) {
			mDrawerLayout.openDrawer(Gravity.LEFT);
		}
	}
	
	public void closeMenu() {
		isDrawerShow = false;
		if(mDrawerLayout != null) {
			mDrawerLayout.closeDrawer(Gravity.LEFT);
		}
	}
	
	/**
	 * 美妆用户弹出下载提示
	 */
	public void doShowDialogForCosmeticUsers() {
		// Runs only when the stored "sso" preference is non-empty.
		if(!TextUtils.isEmpty(UIApplication.mSharePreference.get("sso"))) {
			VolleyRequestParams vrp = new VolleyRequestParams();
			vrp.setHost("https://app.cosmetics-app.example/api/cosmetic/noticetomushu/");
			StringRequest request = new StringRequest(vrp.getUrl(), new Response.Listener<String>() {
	
				@Override
				public void onResponse(String response) {
					LogUtil.w(TAG, "response -> " + response);
					// Both "desc" and "android_apk" must be non-empty for the dialog to show; a
					// missing key throws JSONException, which is caught, and no dialog appears.
					if(!VolleyRequestParams.isResultUnableData(response)) {
						try {
							JSONObject object = new JSONObject(response);
							String tip = object.getString("desc");
							String url = object.getString("android_apk");
							if(!TextUtils.isEmpty(tip) && !TextUtils.isEmpty(url)) {
								showCosmeticDialog(tip, url);
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}
			}, getErrorListener(false));
			addRequest("MainActivity_" + "doShowDialogForCosmeticUsers", request);
		}
	}
	
	private void showCosmeticDialog(String tip, final String url) {
		final CustomDialog dialog = new CustomDialog(MainActivity.this);
		dialog.setTip(tip);
		dialog.setSureString("去下载");
		dialog.setSureListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// mDownloader is kept in a field so that onDestroy can unregister its receiver.
				mDownloader = new VersionDownLoadmanager(MainActivity.this, url);
				mDownloader.startDownLoad();
				dialog.dismiss();
			}
		});
		dialog.show();
	}
	
	/**
	 * 获得用户信息
	 */
	public void doGetUseInfo() {
		// The flag is set on the main thread before the background work starts.
		isUserInfoRequesing = true;
		new AsyncTask<Object, Object, Object>() {

			@Override
			protected Object doInBackground(Object... arg0) {
				// Exceptions from the cached query are swallowed, and mUserInfo keeps whatever
				// value it had before.
				try {
					queryUserInfo();
					LogUtil.w(TAG, "---- mUserinfo === " + (mUserInfo == null));
				} catch(Exception e) {}
				// A cached profile is published at once; when there is none, the flag stays set
				// until the HTTP response or error clears it.
				if(mUserInfo != null) {
					UIApplication.getInstance().setUseInfo(mUserInfo);
					isUserInfoRequesing = false;
					EventBus.getDefault().post(new MainCosmeticsEvent(MainCosmeticsEvent.GET_USERINFO, "main_getuser"));
				}
				return null;
			}
			
			@Override
			protected void onPostExecute(Object result) {
				// Runs on the main thread and always follows with an HTTP fetch without a toast,
				// so the cached profile is shown first and then replaced by the server's copy.
				mMenuFragment.refreshMenuWhenLogined();
				doHttpGetUserInfo(false);
			}
		}.execute();
	}
	
	public void doHttpGetUserInfo(final boolean isNeedToast) {
		// Uses the shared VolleyRequestParams instance, whose host is overwritten on each call.
		VolleyRequestParams vrp = VolleyRequestParams.getInstance();
		vrp.setHost("http://user.cosmetics-app.example/api/my/getinfo/");
		StringRequest request = new StringRequest(Request.Method.GET, vrp.getUrl(),
				new Response.Listener<String>() {

					@Override
					public void onResponse(String response) {
						// A usable response is parsed in the background; an unusable one only
						// clears the flag.
						if(!VolleyRequestParams.isResultUnableData(response)) {
							parseUserInfoAsync(response);
						} else {
							isUserInfoRequesing = false;
						}
					}
		}, new Response.ErrorListener() {
			
			@Override
			public void onErrorResponse(VolleyError error) {
				isUserInfoRequesing = false;
				// A toast is shown only on the third-party-login path, which passes true.
				if(isNeedToast)
					ToastUtil.show(Utility.getStringByError(error));
			}
		});
		addRequest("Main_doHttpGetUserInfo", request);
	}
	
	private void parseUserInfoAsync(final String json) {
		new AsyncTask<Object, Object, Object>() {

			@Override
			protected Object doInBackground(Object... arg0) {
				// Runs off the main thread; the stored "sso" value is copied onto the parsed
				// profile before it is published and written to the table.
				mUserInfo = new Gson().fromJson(json, UserInfo.class);
				mUserInfo.setSso(UIApplication.mSharePreference.get("sso"));
				UIApplication.getInstance().setUseInfo(mUserInfo);
				uptedateUserInfo();
				isUserInfoRequesing = false;
				EventBus.getDefault().post(new MainCosmeticsEvent(MainCosmeticsEvent.GET_USERINFO, "main_getuser"));
				return null;
			}
			
			@Override
			protected void onPostExecute(Object result) {
				LogUtil.w(TAG, "===获取到用户资料，开始刷新左边的菜单栏===");
				if(mMenuFragment != null)
					mMenuFragment.refreshMenuWhenLogined();
				
				// After the menu refresh, this rechecks the binding status, closes the drawer and
				// re-initialises push when "sso" is set.
				checkBindInfo();
				closeMenu();
				if(!TextUtils.isEmpty(UIApplication.mSharePreference.get("sso")))
					PushUtils.initPush(getApplicationContext());
			}
		}.execute();
	}
	
	/**
	 * EventBus delivers events here on the main thread.
	 */
	public void onEventMainThread(BaseEvent event) {
		if(event != null) {
			if(event instanceof MainCosmeticsEvent) {
				if(((MainCosmeticsEvent)event).getType() == MainCosmeticsEvent.LOGINSUCESS) {
					LogUtil.e(TAG, "---登录成功,请求绑定情况---");
					// Any message makes mHandler close the drawer, so this closes it 500 ms after
					// a login.
					mHandler.sendEmptyMessageDelayed(0, 500);
					mMenuFragment.refreshMenuWhenLogined();
					checkBindInfo();
				    EventBus.getDefault().post(new PushMessageEvent());
					// saveUserInfos inserts whatever profile UIApplication holds at this moment.
					saveUserInfos();
					doShowDialogForCosmeticUsers();
				} else if (((MainCosmeticsEvent)event).getType() == MainCosmeticsEvent.LOGINOUT) {
					LogUtil.e(TAG, "---退出登录---");
					mMenuFragment.refreshMenuWhenLogined();
					deleteUserInfo();
				} else if(((MainCosmeticsEvent)event).getType() == MainCosmeticsEvent.UPDATE_USERINFO) {
					LogUtil.e(TAG, "---更新资料---");
					doGetUseInfo();
				} else if(((MainCosmeticsEvent)event).getType() == MainCosmeticsEvent.BIND_PHONE 
						|| ((MainCosmeticsEvent)event).getType() == MainCosmeticsEvent.BIND_SUCESS) {
					LogUtil.e(TAG, "---绑定电话成功---");
					checkBindInfo();
				}
			} else if(event instanceof ThirdLoginEvent) {
				// Only type 1 is handled; it refetches the profile with error toasts turned on.
				if(((ThirdLoginEvent) event).getType() == 1) {
					LogUtil.w(TAG, "===在menu中点击第三方快速登录按钮，并成功登录===");
					doHttpGetUserInfo(true);
				}
			}
		}
	}
	
    // 更新信息
	private void uptedateUserInfo() {
		if(mUserInfo != null) {
			// Counts the existing rows and closes the cursor before writing. With an empty table a
			// row is inserted; if a row exists and mUserInfo's uid is 7, the rows matching "uid=7"
			// are updated.
			Cursor c = getContentResolver().query(SQLiteConstant.CONENT_URI,
					SQLiteConstant.COLUMNS, null, null, null);
			boolean isEmpty = c == null || c.getCount()==0;
			if(c != null)
				c.close();
			if(isEmpty) {
				getContentResolver().insert(SQLiteConstant.CONENT_URI,
						CosmeticSQLiteHelper.getContentValues(mUserInfo));
			} else {
				getContentResolver().update(SQLiteConstant.CONENT_URI,
						CosmeticSQLiteHelper.getContentValues(mUserInfo),
						"uid=" + mUserInfo.getUid(), null);
			}
		}
	}
	
	private void queryUserInfo() {
		Cursor c = getContentResolver().query(SQLiteConstant.CONENT_URI,
				SQLiteConstant.COLUMNS, null, null, null);
		// The cursor is handed to the helper, which builds the profile from it.
		mUserInfo = CosmeticSQLiteHelper.getUserInfoByCursor(c);
	}
	
	private void saveUserInfos() {
		new AsyncTask<Object, Object, Object>() {

			@Override
			protected Object doInBackground(Object... arg0) {
				try {
					UserInfo info = UIApplication.getInstance().getUserInfo();
					// This always inserts and never updates, and any exception is ignored.
					getContentResolver().insert(SQLiteConstant.CONENT_URI,
							CosmeticSQLiteHelper.getContentValues(info));
				} catch (Exception e) {}
				return null;
			}
		}.execute();
	}
	
	public void deleteUserInfo() {
		new AsyncTask<Object, Object, Object>() {

			@Override
			protected Object doInBackground(Object... params) {
				Cursor c = getContentResolver().query(SQLiteConstant.CONENT_URI,
						SQLiteConstant.COLUMNS, null, null, null);
				// Reads the cached profile to learn its uid, then deletes the rows for that uid;
				// nothing is deleted when the table has no profile.
				UserInfo _mUserInfo = CosmeticSQLiteHelper.getUserInfoByCursor(c);
				if(_mUserInfo!=null)
					getContentResolver().delete(SQLiteConstant.CONENT_URI,
							"uid=" + _mUserInfo.getUid(), null);
				return null;
			}
		}.execute();
	}
	
	/**
	 * Created with the default constructor while the activity is built, so it runs on the main
	 * thread; every message closes the drawer, whatever its content.
	 */
	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			closeMenu();
		}
	};
	
	/**
	 * 修改用户资料，设置默认头像
	 * 
	 * @param url
	 */
	public void setMainHeaderView(String url) {
		if(mFragment!=null)
			mFragment.setHeadImageView(url);
	}
	
	/**
	 * 检测是否绑定过手机号
	 */
	public void checkBindInfo() {
		// The parsed UserBindInfo is kept in mBindInfo and passed to the menu; errors are only
		// logged, with a fallback message.
		VolleyRequestParams vrp = VolleyRequestParams.getInstance();
		vrp.setHost("http://user.cosmetics-app.example/api/appopenuser/getbindlist/");
		StringRequest request = new StringRequest(vrp.getUrl(),
				new Response.Listener<String>() {

					@Override
					public void onResponse(String response) {
						LogUtil.i("devuser", "response -------" + response);
						if (!VolleyRequestParams.isResultUnableData(response)) {
							Gson gson = new Gson();
							mBindInfo = gson.fromJson(response, UserBindInfo.class);
							if(mMenuFragment!=null)
								mMenuFragment.setBindInfo(mBindInfo);
						}
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError e) {
						LogUtil.e(TAG, (e != null && !TextUtils.isEmpty(e
								.getErrMsg())) ? e.getErrMsg() : "网络不给力");
					}
				});
		addRequest("ResideMenu_CheckBindInfo", request);
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Back closes an open drawer; otherwise it launches the home screen instead of
			// finishing this activity, and the key is consumed.
			if (isDrawerShow) {
				closeMenu();
			} else {
				Intent home = new Intent(Intent.ACTION_MAIN);
				home.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				home.addCategory(Intent.CATEGORY_HOME);
				startActivity(home);
			}
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	
	@Override
	protected void onDestroy() {
		EventBus.clearCaches();
		EventBus.getDefault().unregister(this);
		// Stops the shared Volley request queue and closes the database helper.
		VolleyDao.getRequestQueue().stop();
		sqliteHeper.close();
		
		// Removes the pending mRunnable and any drawer-close messages so that none of them fire
		// after destroy.
		mHandler.removeCallbacksAndMessages(null);
		if(mDownloader != null)
			mDownloader.unRegisterReceiver();
		
		UIApplication.mImageLoader.clearMemoryCache();
		UIApplication.mImageLoader.stop();
		System.runFinalization();
		System.gc();
		super.onDestroy();
	}
	
	private Runnable mRunnable = new Runnable() {

		@Override
		public void run() {
			// Runs once on the main thread and creates mSystemDao before using it.
			LogUtil.e(TAG, "--- 延迟加载 ---");
			mSystemDao = new SystemDao(MainActivity.this);
			mSystemDao.checkVersionUpdate(false);
			mSystemDao.doGetSystemTime();
			doShowDialogForCosmeticUsers();
			ShareSDK.initSDK(UIApplication.getInstance(), "YOUR_SHARESDK_APP_KEY");
		}
	};
	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		LogUtil.w(TAG, "-- activity onSaveInstanceState --");
	}
	
	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		LogUtil.w(TAG, "-- activity onRestoreInstanceState --");
	}
	
	@Override
	protected void onResumeFragments() {
		super.onResumeFragments();
		LogUtil.w(TAG, "-- activity onResumeFragments --" + (mMenuFragment == null) + "/" + (mFragment == null));
		// 都为空时重新初始化界面
		if(mMenuFragment == null && mFragment == null) {
			initView();
			mMenuFragment.refreshMenuWhenLogined();
		}
	}
}
