/*
 * Downloads an update APK from one URL to a fixed file name in the public Downloads folder.
 * startDownLoad first checks that storage is mounted and has more than 10 MB free. On API 10 and
 * above it removes any older file, enqueues the request and registers a completion receiver. On
 * older versions it only hands the URL to an ACTION_VIEW activity. When the broadcast for the
 * enqueued id arrives, the receiver unregisters itself and checks the status. It then installs the
 * file only if its package name and signature set match the running app, and deletes it otherwise.
 */
package com.jalsaria.cosmetics.util.download;

import android.annotation.SuppressLint;
import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;

import com.jalsaria.cosmetics.util.FileUtils;
import com.jalsaria.cosmetics.util.LogUtil;
import com.jalsaria.cosmetics.util.ToastUtil;

import java.io.File;
import java.util.Arrays;
import java.util.HashSet;

public class VersionDownLoadmanager {
	private static final String TAG = VersionDownLoadmanager.class
			.getSimpleName();
	/**
	 * 下载目录
	 */
	public final static String DOWNLOAD_FOLDER_NAME = Environment.DIRECTORY_DOWNLOADS;
	/**
	 * 下载Apk包名称
	 */
	public final static String DOWNLOAD_FILE_NAME = "pba.apk";
	/**
	 * 最低要求的SD卡容量，小于这个值，是无法下载的
	 */
	public final static int MIN_CAPACITY_NUM = 10;
	/**
	 * 目标APK 的url
	 */
	private String mApkUrl;
	private Context mContext;
	private DownloadManager mDownloadManager;
	private int mSDKVersion;
	/**
	 * 下载器任务id
	 */
	private long downloadId;
	/**
	 * 下载完成广播监听
	 */
	private DownLoadCompleteReceiver completeReceiver;
	/**
	 * 下载管理器增强
	 */
	private DownloadManagerPro downloadManagerPro;

	/**
	 * Only stores the arguments and reads the SDK level; no download starts until startDownLoad is
	 * called.
	 */
	public VersionDownLoadmanager(Context context, String apkUrl) {
		mContext = context;
		mApkUrl = apkUrl;
		initSDKVersion();
	}

	/**
	 * 开始下载
	 */
	public void startDownLoad() {
		// 1.判断文件夹权限和容量
		if (isFileFolder() && isCapacityEnough()) {// 2.启动下载
			ToastUtil.show("开始下载");
			// Deleting first keeps an older APK at the fixed path from being found by the
			// completion receiver in place of the new download.
			deleteExistApk();
			// API 10 and above use DownloadManager. Older versions open the URL in another app, so
			// no receiver runs and no signature check or install happens here.
			if (mSDKVersion > 9) {
				initDownloadManager();
			} else {
				Uri uri = Uri.parse(mApkUrl);
				Intent intent = new Intent(Intent.ACTION_VIEW, uri);
				mContext.startActivity(intent);
			}

		}
	}

	/**
	 * 初始化当前Android的SDK版本
	 */
	private void initSDKVersion() {
		mSDKVersion = Build.VERSION.SDK_INT;
	}

	/**
	 * SD卡挂载状态
	 * 
	 * @return
	 */
	private boolean isFileFolder() {
		boolean isSD = FileUtils.isEnvironmentMount();
		if (!isSD) {
			ToastUtil.show("SD卡不存在,或者已挂载\n下载失败");
			return false;
		}
		return true;
	}

	/**
	 * SD卡的容量是否够用
	 * 
	 * @return
	 */
	private boolean isCapacityEnough() {
		long capacity = getCapacity();
		LogUtil.i(TAG, "SD capacity = " + capacity);
		// The capacity is in whole MB and the test is strict, so exactly 10 MB fails.
		if (capacity > MIN_CAPACITY_NUM) {
			return true;
		} else {
			ToastUtil.show("SD卡容量不足\n下载失败");
			return false;
		}
	}

	/**
	 * 获取SD卡可用容量(MB)
	 * 
	 * @return SD卡可用容量
	 */
	private long getCapacity() {
		File sdcardDir = Environment.getExternalStorageDirectory();
		long sdSpace = 0;
		// If there is no external storage directory, the space stays 0 and the capacity check
		// fails.
		if (null != sdcardDir) {
			StatFs sf = new StatFs(sdcardDir.getPath());
			long blockSize = sf.getBlockSize();
			long availavleBlock = sf.getAvailableBlocks();
			// The product is taken in long before dividing. For example, 5120 free blocks of 4096
			// bytes give 20,971,520 bytes, which is 20 MB. Integer division truncates, so 10.9 MB
			// counts as 10 and fails.
			sdSpace = availavleBlock * blockSize / 1024 / 1024;
		}
		return sdSpace;
	}

	/**
	 * 实例化下载管理器,实现下载
	 */
	@SuppressLint("NewApi")
	private void initDownloadManager() {
		mDownloadManager = (DownloadManager) mContext
				.getSystemService(Context.DOWNLOAD_SERVICE);
		downloadManagerPro = new DownloadManagerPro(mDownloadManager);
		DownloadManager.Request down = new DownloadManager.Request(
				Uri.parse(mApkUrl));
		// 设置下载的路径
		down.setDestinationInExternalPublicDir(DOWNLOAD_FOLDER_NAME,
				DOWNLOAD_FILE_NAME);
		down.setTitle("美狸");
		down.setDescription("正在下载");
		// 设置通知栏的可见性
		down.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
		down.setVisibleInDownloadsUi(false);
		// The receiver compares each broadcast's id with this one, so completions of other
		// downloads are ignored.
		downloadId = mDownloadManager.enqueue(down);
		// 注册广播监听器
		registerReceiver();
	}

	/**
	 * 注册下载完成广播接收器
	 */
	@SuppressLint("InlinedApi")
	private void registerReceiver() {
		completeReceiver = new DownLoadCompleteReceiver();
		// Registering on the application context ties the receiver to the process rather than to
		// the calling activity. unRegisterReceiver must use the same context.
		mContext.getApplicationContext().registerReceiver(completeReceiver, new IntentFilter(
				DownloadManager.ACTION_DOWNLOAD_COMPLETE));
	}

	/**
	 * The null check and reset make repeated calls harmless.
	 */
	public void unRegisterReceiver() {
		if (completeReceiver != null) {
			mContext.getApplicationContext().unregisterReceiver(completeReceiver);
			completeReceiver = null;
		}
	}

	/**
	 * 释放资源
	 */
	public void _gc() {
		downloadManagerPro = null;
		mDownloadManager = null;
		mApkUrl = null;
		System.gc();
	}

	/**
	 * 文件下载成功后，通过此方法安装
	 * 
	 * @param context
	 *            上下文
	 * @param filePath
	 *            文件路径
	 * @return 是否成功
	 */
	public static boolean install(Context context, String filePath) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		File file = new File(filePath);
		// A missing, empty or non-regular file returns false without starting anything.
		if (file != null && file.length() > 0 && file.exists() && file.isFile()) {
			intent.setDataAndType(Uri
					.parse("file://" + filePath),
					"application/vnd.android.package-archive");
			// NEW_TASK is needed because the context here can be a receiver's context rather than
			// an activity.
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(intent);
			return true;
		}
		return false;
	}

	/**
	 * 下载的APK是否与当前应用包名及签名一致
	 */
	private static boolean isSignedAsCurrentApp(Context context, String filePath) {
		try {
			PackageManager pm = context.getPackageManager();
			// This yields null when the file cannot be parsed as a package, and that case is
			// rejected below.
			PackageInfo archive = pm.getPackageArchiveInfo(filePath, PackageManager.GET_SIGNATURES);
			if (archive == null || archive.signatures == null || archive.signatures.length == 0
					|| !context.getPackageName().equals(archive.packageName)) {
				return false;
			}
			PackageInfo current = pm.getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES);
			if (current.signatures == null) {
				return false;
			}
			// The signatures are compared as sets, so order and duplicates do not matter. Any
			// exception in the check counts as a mismatch.
			return new HashSet<Signature>(Arrays.asList(archive.signatures))
					.equals(new HashSet<Signature>(Arrays.asList(current.signatures)));
		} catch (Exception e) {
			return false;
		}
	}

	/**
	 * 删除下载文件夹下的以前的APK，防止出现安装包解析失败的闪退
	 */
	private void deleteExistApk() {
		// 找到下载目录下的下载文件并删除
		StringBuilder target = new StringBuilder();
		target.append(Environment.getExternalStorageDirectory()
				.getAbsolutePath());
		target.append(File.separator);
		target.append(DOWNLOAD_FOLDER_NAME);
		target.append(File.separator);
		target.append(DOWNLOAD_FILE_NAME);
		String exist_url = target.toString();
		LogUtil.w(TAG, "---the down url== " + exist_url);

		File file = new File(exist_url);
		if (file.exists()) {
			file.delete();
		}
	}

	/**
	 * As an inner class it reads downloadId and downloadManagerPro from the enclosing instance
	 * that enqueued the download.
	 */
	class DownLoadCompleteReceiver extends BroadcastReceiver {
		@SuppressLint("InlinedApi")
		@Override
		public void onReceive(Context context, Intent intent) {
			long completeDownLoadId = intent.getLongExtra(
					DownloadManager.EXTRA_DOWNLOAD_ID, -1);
			if (completeDownLoadId == downloadId) {
				// Unregistering before handling means a repeated broadcast for this id is not
				// processed twice.
				unRegisterReceiver();
				int status = downloadManagerPro.getStatusById(downloadId);
				if (status == DownloadManager.STATUS_SUCCESSFUL) {
					// This path is rebuilt the same way as in deleteExistApk and matches the
					// destination set on the request.
					String filePath = new StringBuilder(Environment
							.getExternalStorageDirectory().getAbsolutePath())
							.append(File.separator)
							.append(DOWNLOAD_FOLDER_NAME)
							.append(File.separator).append(DOWNLOAD_FILE_NAME)
							.toString();
					if (isSignedAsCurrentApp(context, filePath)) {
						install(context, filePath);
					} else {
						LogUtil.w(TAG, "---apk package or signature mismatch== " + filePath);
						// A file whose package name or signatures do not match is deleted, so it
						// is neither installed nor left behind.
						new File(filePath).delete();
					}
				}
			}
		}
	}

}
