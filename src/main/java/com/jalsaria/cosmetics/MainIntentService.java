/*
 * Runs background jobs for the main screen on the IntentService worker thread and picks one job
 * per intent from its boolean extras: posting a live praise count, posting a live exit, posting
 * watch time, or, by default, downloading splash images. Each of the three reporting jobs builds a
 * fresh ApiService and subscribes with a subscriber from ErrorMessages. The splash job keeps one
 * ImageDownloader across intents until onDestroy releases it, and after queuing its downloads it
 * prunes the image cache directory.
 */
package com.jalsaria.cosmetics;

import android.app.IntentService;
import android.content.Intent;
import android.graphics.Bitmap;

import com.jalsaria.cosmetics.api.ApiService;
import com.jalsaria.cosmetics.api.ErrorMessages;
import com.jalsaria.cosmetics.util.Logger;
import com.jalsaria.cosmetics.entity.AdvertiseBean;
import com.jalsaria.image.util.ImageDownloader;
import com.jalsaria.image.util.ImageLoader2;

import java.io.File;
import java.util.List;

import rx.functions.Action1;

/**
 * 主界面 : 异步后台任务
 */
public class MainIntentService extends IntentService{

	private ImageDownloader downloader;
	
	
	public MainIntentService() {
		super("MainIntentService");
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		// The flags are tested in this order, so an intent with several flags set runs only the
		// first match. An intent with none of them falls through to the splash download.
		if(intent.getBooleanExtra("is_live_praise", false)){
			//点赞数
			handlePraise(intent);
		}else if(intent.getBooleanExtra("is_live_loginout", false)){
			//退出
			handleLoginout(intent);
		}else if(intent.getBooleanExtra("is_count_saw_time", false)){
			countSawTime(intent);
		}else{
			//图片加载
			downloadSplashImages(intent);
		}
	}
	
	
	/**
	 * 处理点赞
	 * @param intent
	 */
	private void handlePraise(Intent intent){
		Logger.debug("Sunny", "统计点赞数.......");
		String liveId = intent.getStringExtra("live_id");
		String praiseNum = intent.getStringExtra("live_praise_num");
		ApiService service = new ApiService();
		service.postLivePraise(liveId, praiseNum).subscribe(ErrorMessages.createSubscriber((Action1)null));
	}
	
	/**
	 * 处理退出
	 * @param intent
	 */
	private void handleLoginout(Intent intent){
		Logger.debug("Sunny", "统计退出.......");
		String liveId = intent.getStringExtra("live_id");
		ApiService service = new ApiService();
		service.postLiveExit(liveId).subscribe(ErrorMessages.createSubscriber((Action1)null));
	} 
	
	/**
	 * 统计观看时间
	 */
	private void countSawTime(Intent intent){
		String sawId = intent.getStringExtra("saw_id");
		boolean isLive = intent.getBooleanExtra("is_live", false);
		String sawTime = intent.getStringExtra("saw_time");
		ApiService apiService = new ApiService();
		apiService.postSawTime(isLive, sawId, sawTime).subscribe(ErrorMessages.createSubscriber((Action1)null));
	}
	
	
	/**
	 * 下载闪屏图片
	 * @param intent
	 */
	private void downloadSplashImages(Intent intent){
		// A missing or empty list does nothing, and the cache prune below is skipped as well.
		List<AdvertiseBean> list = intent.getParcelableArrayListExtra("intent_splash_url");
		if(list != null && !list.isEmpty()){	
			int size = list.size();
			for (int i = 0; i < size; i++) {
				Logger.debug("MainIntentService", "--- start IntentService download this image ---");
				// The downloader is created on first use and kept in the field, so later items and
				// later intents reuse the same downloader and callback.
				if(downloader == null){
					downloader = new ImageDownloader(this);
					downloader.setCallback(new ImageDownloader.Callback() {
						@Override
						public void onSuccess(Bitmap bitmap) {
							Logger.debug("MainIntentService", "--- image download success ---");
						}
						@Override
						public void onFailure() {
							Logger.debug("MainIntentService", "--- image download failed ---");
							//删除下载失败的图片缓存
							File cache = downloader.getFile();
							if(cache != null && cache.exists()){
								cache.delete();
							}
						}
					});
				}
				// Each side is capped on its own: a 1440x2560 screen requests 1080x1920, while a
				// 720x1280 screen keeps 720x1280. The end time must be a decimal long string, or
				// parseLong throws NumberFormatException.
				downloader.download(list.get(i).getPic(), UIApplication.screenWidth >1080?1080:UIApplication.screenWidth, UIApplication.screenHeight > 1920?1920:UIApplication.screenHeight, 
						Long.parseLong(list.get(i).getEnd_time()));
			}
			deleteExpiredImages();
		}
	}


	/**
	 * 删除过期闪屏图片
	 */
	private void deleteExpiredImages() {
		File dir = ImageLoader2.getCacheDir(this);
		if(dir != null && dir.isDirectory()){
			File[] list = dir.listFiles();
			int size = list.length;
			for (int i = 0; i < size; i++) {
				long lastModified = list[i].lastModified();
				Logger.debug("MainIntentService", "--- lastModified ==== " + lastModified);
				// The age is cut to whole seconds before the comparison. A file 61 s old is
				// deleted, while one 60.9 s old (60 after division) is kept.
				if((System.currentTimeMillis() - lastModified) / 1000 > 60){
					list[i].delete();
					Logger.debug("MainIntentService", "--- delete out image ---");
				}
			}
		}
	}
	
	@Override
	public void onDestroy() {
		Logger.debug("MainIntentService", "--- onDestory ---");
		if(downloader != null){
			// This is still null if no splash intent was handled during this service's life.
			downloader.release();
		}
		super.onDestroy();
	}
}
