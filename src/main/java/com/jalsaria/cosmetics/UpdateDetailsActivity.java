/*
 * Shows the server's upgrade page in a WebView, with a progress bar that hides when loading is
 * done. Confirm starts a VersionDownLoadmanager download of the APK whose URL comes from the
 * intent extra "url"; cancel closes the screen. onDestroy unregisters the downloader's receiver if
 * a download was started.
 */
package com.jalsaria.cosmetics;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.jalsaria.cosmetics.util.FontManager;
import com.jalsaria.cosmetics.util.ViewFinder;
import com.jalsaria.cosmetics.util.download.VersionDownLoadmanager;

/**
 * 自动检测更新页面
 * 
 */
public class UpdateDetailsActivity extends BaseSwipeBackFragmentActivity
		implements View.OnClickListener {
	private WebView mWebView;
	/**
	 * Read from the "url" extra; it may be null, in which case confirm does nothing.
	 */
	private String apkUrl ;
	private ProgressBar mTabProgressBar;
	/**
	 * Stays null until the first confirm; the check in update keeps it to one download per screen.
	 */
	private VersionDownLoadmanager mDownloader;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_update_version);
		findToolbar();
	    getSupportActionBar().setTitle(res.getString(R.string.title_update));
	    getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		ViewGroup view = (ViewGroup) findViewById(R.id.main);
		FontManager.changeFonts(view, this);
		initView();
		apkUrl = getIntent().getStringExtra("url");
		findViewById(R.id.update_sure).setOnClickListener(this);
		findViewById(R.id.update_cancle).setOnClickListener(this);
	}
	
	private void update(){
		// Ignores an empty URL and any tap after the downloader has been created.
		if (!TextUtils.isEmpty(apkUrl) && mDownloader == null) {
			mDownloader = new VersionDownLoadmanager(this, apkUrl);
			mDownloader.startDownLoad();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (mDownloader != null) {
			// Only unregisters when update() actually created a downloader.
			mDownloader.unRegisterReceiver();
		}
		/** 主动释放内存 */
		System.runFinalization();
		System.gc();
	}

	@SuppressLint("SetJavaScriptEnabled")
	private void initView() {
		mTabProgressBar = (ProgressBar) ViewFinder.findViewById(this, R.id.myProgressBar);
		mWebView = (WebView) ViewFinder.findViewById(this, R.id.help_webview_view);
		mWebView.getSettings().setJavaScriptEnabled(true);
		mWebView.setWebViewClient(new MyWebView());
		mWebView.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				// At 100 the bar hides; below that it is shown again with the current value.
				if (newProgress == 100) {
					mTabProgressBar.setVisibility(View.GONE);
				} else {
					mTabProgressBar.setProgress(newProgress);
					mTabProgressBar.setVisibility(View.VISIBLE);
				}
				super.onProgressChanged(view, newProgress);
			}
		});
		mWebView.loadUrl("http://m.beautyapp.example/index/index/appupgrade/platform/android/");
	}

	private class MyWebView extends WebViewClient {
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// Returns the WebViewClient default (false), so links open inside this WebView.
			return super.shouldOverrideUrlLoading(view, url);
		}

		/** 页面加载完成 */
		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
			// Hides the bar when the page finishes, apart from the progress callback.
			mTabProgressBar.setVisibility(View.GONE);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.update_cancle:
			finish();
			break;
		case R.id.update_sure:
			update();
			break;
		}
	}
}
