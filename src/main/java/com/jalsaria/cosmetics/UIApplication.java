package com.jalsaria.cosmetics;

import android.app.Application;
import android.content.Context;
import android.graphics.Typeface;
import android.util.DisplayMetrics;

import com.android.volley.VolleyDao;
import com.baidu.cyberplayer.core.BVideoView;
import com.nostra13.universalimageloader.cache.memory.impl.LruMemoryCache;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.jalsaria.cosmetics.entity.UserInfo;
import com.jalsaria.cosmetics.net.HttpExtra;
import com.jalsaria.cosmetics.util.Constants;
import com.jalsaria.cosmetics.util.LogUtil;
import com.jalsaria.cosmetics.util.SharePreferenceUtil;
import com.jalsaria.image.util.OkHttpImageDownloader;
import com.squareup.okhttp.OkHttpClient;

import java.util.List;
import java.util.concurrent.TimeUnit;

public class UIApplication extends Application {

	
	private final static String TAG = "UIApplication";

	public static SharePreferenceUtil mSharePreference = null;
	public static int ScreenWidth = 0;
	public static int ScreenHeight = 0;
	public static int densityDpi = 0 ;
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
	
	
	private static UIApplication mInstance;
	public static ImageLoader mImageLoader;
	
	public static UIApplication getInstance() {
		return mInstance;
	}
	
	public static Typeface tf ;
	
	@Override
	public void onCreate() {
		super.onCreate();
		mInstance = this;
		mSharePreference = SharePreferenceUtil.getInstance(getApplicationContext());
		getScreen();
		HttpExtra.getInstance().initHttpExtra(getApplicationContext());
		VolleyDao.init(this.getApplicationContext());
        tf = Typeface.createFromAsset(getAssets(), "founts/test.ttf"); 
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
        LogUtil.w(TAG, "分辨率 = " + ScreenWidth + "*" + ScreenHeight);
        LogUtil.w(TAG, "DPI = " + densityDpi);
	}
	
	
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
		mOkHttpClient.setConnectTimeout(10,TimeUnit.SECONDS);
		mOkHttpClient.setWriteTimeout(30, TimeUnit.SECONDS);
		mOkHttpClient.setReadTimeout(30,TimeUnit.SECONDS);
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
				context).threadPoolSize(3).
				tasksProcessingOrder(QueueProcessingType.LIFO).
				threadPriority(Thread.NORM_PRIORITY).
				memoryCache(new LruMemoryCache(getHeapsize())).diskCacheSize(256 * 1024 * 1024).
				memoryCacheExtraOptions(ScreenWidth>=1080?ScreenWidth:1080, ScreenHeight>=1920?ScreenHeight:1920).
				imageDownloader(new OkHttpImageDownloader(context, mOkHttpClient)).build();
		ImageLoader.getInstance().init(config);
		if (mImageLoader == null) {
			mImageLoader = ImageLoader.getInstance();
		}
	}

	private int getHeapsize(){	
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
