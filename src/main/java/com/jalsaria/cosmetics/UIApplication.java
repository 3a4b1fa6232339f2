/*
 * Runs once per process as the Android Application and publishes shared state through static
 * fields: preference helpers, screen size and density, the shared typeface, the collections cached
 * between screens, and two Universal Image Loader instances with their display options. onCreate
 * fills these in a fixed order: the singleton first, then preferences, then screen metrics (which
 * the image loader config reads), then network setup, fonts and image loading. The logged-in user,
 * client id and allowed user list live on the instance and are reached through getInstance() or
 * getUserManager(), which return the same object. Static getters that go through mInstance or
 * mSharePreference only work after onCreate has run.
 */
package com.jalsaria.cosmetics;

import android.app.Application;
import android.content.Context;
import android.graphics.Typeface;
import android.util.DisplayMetrics;
import android.widget.ImageView;

import com.android.volley.VolleyDao;
import com.baidu.cyberplayer.core.BVideoView;
import com.nostra13.universalimageloader.cache.memory.impl.LruMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.jalsaria.cosmetics.entity.UserInfo;
import com.jalsaria.cosmetics.entity.CosmeticsManager;
import com.jalsaria.cosmetics.net.HttpExtra;
import com.jalsaria.cosmetics.util.Constants;
import com.jalsaria.cosmetics.util.LogUtil;
import com.jalsaria.cosmetics.util.SharePreferenceUtil;
import com.jalsaria.image.util.OkHttpImageDownloader;
import com.jalsaria.image.util.ImageLoaderOption;
import com.squareup.okhttp.OkHttpClient;

import java.util.List;
import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

public class UIApplication extends Application {

	
	private final static String TAG = "UIApplication";

	/**
	 * Set in onCreate; prefs, preferences and cache are then assigned the same object, so all four
	 * names read and write one preference store.
	 */
	public static SharePreferenceUtil mSharePreference = null;
	/**
	 * Filled by getScreen from the display metrics in pixels; screenWidth and screenHeight below
	 * hold copies of the same values.
	 */
	public static int ScreenWidth = 0;
	public static int ScreenHeight = 0;
	public static int densityDpi = 0 ;
	public static int screenWidth = 0;
	public static int screenHeight = 0;
	public static int screenDensity = 0;
	public static Typeface typeface;
	public static SharePreferenceUtil prefs = null;
	public static SharePreferenceUtil preferences = null;
	public static SharePreferenceUtil cache = null;
	/** 屏幕密度(dpi), 同densityDpi */
	public static int screenSize = 0;
	/** 数字用的字体 */
	public static Typeface numberTypeface;
	/** 测肤首页的说明文字, 请求到之后缓存在这里 */
	public static String firstPageContent;
	/** 化妆品管理列表, 页面打开时先显示这里的 */
	public static List<CosmeticsManager> cosmeticsManagers = new ArrayList<CosmeticsManager>();
	/**
	 * Refers to the same list object as cosmeticsManagers, so adding to or clearing either one
	 * changes both.
	 */
	public static List<CosmeticsManager> cachedManagers = cosmeticsManagers;
	/** 设置项, 读prefs */
	public static final Settings settings = new Settings();
	/**
	 * The same Settings object as settings, not a second copy.
	 */
	public static final Settings instance = settings;
	/** 带display()的ImageLoader, onCreate里初始化 */
	public static AppImageLoader imageLoader;
	/** 头像 / 图片的显示配置 */
	public static DisplayImageOptions avatarOptions;
	public static DisplayImageOptions photoOptions;
	/** 妆容图片 / 头像加载时显示占位图的配置 */
	public static DisplayImageOptions makeupPlaceholder;
	public static DisplayImageOptions avatarPlaceholder;

	/** 设置项: getValue读字符串, getFlag读开关 */
	public static class Settings {
		public String getValue(String key) {
			// Goes through the static mSharePreference, which stays null until
			// UIApplication.onCreate has run.
			return mSharePreference.get(key);
		}

		public boolean getFlag(String key) {
			return mSharePreference.getBoolean(key);
		}
	}

	/** UIL的ImageLoader, display是displayImage的另一个名字 */
	public static class AppImageLoader extends ImageLoader {
		public void display(String uri, ImageView imageView, DisplayImageOptions options) {
			// Forwards unchanged to UIL's displayImage, so it uses this loader's own configuration
			// and not the global ImageLoader.getInstance().
			displayImage(uri, imageView, options);
		}
	}

	private String client_id;
	
	private List<String> canUsers;
	
	public void setCanUsers(List<String> canUsers) {
		this.canUsers = canUsers;
	}
	
	public List<String> getCanUsers() {
		return canUsers;
	}

	private UserInfo userInfo;
	/**设置App的client_id*/
	public void setClient_id(String client_id) {
		this.client_id = client_id;
	}

	/**获取App的client_id*/
	public String getClient_id() {
		return client_id;
	}
	
	/**
	 * 設置用戶的相關信息
	 * @param info
	 */
	public void setUseInfo(UserInfo info){
		this.userInfo=info;
	}
	
	/**
	 * 获取用戶的相關信息
	 */
	public UserInfo getUserInfo(){
		return userInfo;
	}

	/**
	 * setUserInfo and saveUserInfo both only assign the in-memory field through setUseInfo;
	 * getUserInfo, getLoginUser and getCurrentUser all read that same field back.
	 */
	public void setUserInfo(UserInfo info) {
		setUseInfo(info);
	}

	public void saveUserInfo(UserInfo info) {
		setUseInfo(info);
	}

	public UserInfo getLoginUser() {
		return userInfo;
	}

	/** 当前用户由Application管理 */
	public static UIApplication getUserManager() {
		return mInstance;
	}

	public UserInfo getCurrentUser() {
		return getUserInfo();
	}

	public static Context getAppContext() {
		// Needs mInstance, which is only set when onCreate starts, so calling this earlier fails
		// with a NullPointerException.
		return mInstance.getApplicationContext();
	}
	
	
	private static UIApplication mInstance;
	public static ImageLoader mImageLoader;
	
	public static UIApplication getInstance() {
		return mInstance;
	}
	
	/**
	 * After onCreate this holds the same Typeface object as typeface and numberTypeface.
	 */
	public static Typeface tf ;
	
	@Override
	public void onCreate() {
		super.onCreate();
		// Set before anything else so that code started later in onCreate can already use
		// getInstance() and getAppContext().
		mInstance = this;
		mSharePreference = SharePreferenceUtil.getInstance(getApplicationContext());
		prefs = preferences = cache = mSharePreference;
		// Must come before _initImageLoader, whose memory-cache size limits read ScreenWidth and
		// ScreenHeight; if it ran later, both would still be 0 and the 1080x1920 fallback would
		// always be used.
		getScreen();
		HttpExtra.getInstance().initHttpExtra(getApplicationContext());
		VolleyDao.init(this.getApplicationContext());
        // One typeface loaded from the assets folder is shared by tf, typeface and numberTypeface.
        tf = Typeface.createFromAsset(getAssets(), "founts/test.ttf"); 
		typeface = tf;
		numberTypeface = tf;
		_initImageLoader(getApplicationContext());
		/**
		 * 百度視頻播放相關參數
		 */
		BVideoView.setAK(Constants.AK);
	}
	
	
	private void getScreen(){
		DisplayMetrics dm = getApplicationContext().getResources().getDisplayMetrics();
		ScreenHeight = dm.heightPixels;
        ScreenWidth = dm.widthPixels;
        densityDpi = dm.densityDpi;
		screenWidth = ScreenWidth;
		screenHeight = ScreenHeight;
		screenDensity = densityDpi;
		// screenSize gets the dpi value, not a pixel size, as its field comment says.
		screenSize = densityDpi;
        LogUtil.w(TAG, "分辨率 = " + ScreenWidth + "*" + ScreenHeight);
        LogUtil.w(TAG, "DPI = " + densityDpi);
	}
	
	
	/**
	 * The memory cache gets 1/8 of the maximum heap; for example, a 256 MB heap gives a 32 MB
	 * LruMemoryCache.
	 */
	private static final int MAX_MEMORY_HEAP_SIZE_RATIO = 8;
	/**
	 * _initImageLoader,init ImageLoader producer
	 * @param context
	 */
	public void _initImageLoader(Context context) {
		/**
		 * OKhttp車間
		 */
		OkHttpClient mOkHttpClient = new OkHttpClient();
		// Connect fails after 10 s, reads and writes after 30 s each; these apply to every image
		// download made through OkHttpImageDownloader.
		mOkHttpClient.setConnectTimeout(10,TimeUnit.SECONDS);
		mOkHttpClient.setWriteTimeout(30, TimeUnit.SECONDS);
		mOkHttpClient.setReadTimeout(30,TimeUnit.SECONDS);
		// Three download threads with LIFO order, so the most recently requested image loads
		// first. Cached bitmaps are capped at no less than 1080x1920: a 720x1280 screen gets
		// 1080x1920, while a 1440x2560 screen keeps 1440x2560. Disk cache is 256 MB.
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
				context).threadPoolSize(3).
				tasksProcessingOrder(QueueProcessingType.LIFO).
				threadPriority(Thread.NORM_PRIORITY).
				memoryCache(new LruMemoryCache(getHeapsize())).diskCacheSize(256 * 1024 * 1024).
				memoryCacheExtraOptions(ScreenWidth>=1080?ScreenWidth:1080, ScreenHeight>=1920?ScreenHeight:1920).
				imageDownloader(new OkHttpImageDownloader(context, mOkHttpClient)).build();
		ImageLoader.getInstance().init(config);
		// Keeps the first global instance; later calls leave mImageLoader as it is.
		if (mImageLoader == null) {
			mImageLoader = ImageLoader.getInstance();
		}
		// A second loader, separate from the global one, built from the same config object, so
		// both share the one LruMemoryCache and downloader.
		imageLoader = new AppImageLoader();
		imageLoader.init(config);
		// Avatars use the circular header options and photos use the default options; the two
		// placeholder fields are filled from the same two factory methods.
		avatarOptions = ImageLoaderOption.getHeaderCircleOption();
		photoOptions = ImageLoaderOption.getDefaultOption();
		makeupPlaceholder = ImageLoaderOption.getDefaultOption();
		avatarPlaceholder = ImageLoaderOption.getHeaderCircleOption();
	}

	private int getHeapsize(){	
		// maxMemory() is a long; the long division is widened to float for Math.round, which
		// returns an int byte count.
		int size = Math.round(Runtime.getRuntime().maxMemory() /  MAX_MEMORY_HEAP_SIZE_RATIO);
	    return size ;
	}
	
	@Override
	public void onLowMemory() {
		super.onLowMemory();
		/**
		 * 主動GC
		 */
		System.runFinalization();
	    System.gc();
	    
	}
	
	
}
