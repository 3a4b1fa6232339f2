/*
 * Hosts the shop web page in a WebView inside the about-screen layout, with a back button and a
 * loading overlay. loadPage checks connectivity first: when online it loads the shop URL with the
 * stored "sso" preference appended, and when offline it turns the overlay into a tap-to-retry
 * prompt whose listener calls loadPage again. The WebViewClient leaves link loading to the WebView
 * and hides the overlay when a page finishes. The back key steps through the WebView's history
 * before it closes the activity.
 */
package com.jalsaria.cosmetics;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.jalsaria.cosmetics.util.ViewUtils;
import com.jalsaria.cosmetics.common.NetworkUtils;

/**
 * 商城页面
 */
public class MushuShopActivity extends BaseFragmentActivity {

	private WebView webView;
	private LinearLayout loadingLayout;
	private TextView tipText;
	private ProgressBar loadingBar;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_about);
		ViewUtils.initViewGroup((ViewGroup) findViewById(R.id.main), this);
		initViews();
	}

	@SuppressLint("SetJavaScriptEnabled")
	private void initViews() {
		loadingLayout = (LinearLayout) findViewById(R.id.loading_layout);
		tipText = (TextView) findViewById(R.id.tip_text);
		loadingBar = (ProgressBar) findViewById(R.id.loading_bar);
		TextView headTitle = (TextView) findViewById(R.id.head_title);
		findViewById(R.id.head_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				MushuShopActivity.this.finish();
			}
		});
		headTitle.setText("美妆商城");
		webView = (WebView) findViewById(R.id.help_webview_view);
		webView.getSettings().setJavaScriptEnabled(true);
		// The HTTP cache, DOM storage, web database and app cache are all switched off, so every
		// page load goes to the network and pages keep no local storage.
		webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
		webView.getSettings().setDomStorageEnabled(false);
		webView.getSettings().setDatabaseEnabled(false);
		webView.getSettings().setAppCacheEnabled(false);
		webView.setWebViewClient(new MushuWebViewClient());
		webView.setWebChromeClient(new WebChromeClient() {
			@Override
			public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
				return super.onJsAlert(view, url, message, result);
			}
		});
		loadPage();
	}

	private void loadPage() {
		if (NetworkUtils.isNetworkAvailable(this)) {
			// The stored "sso" preference value is appended as the query parameter.
			webView.loadUrl("http://m.service.example/index/app/?sso=" + UIApplication.preferences.getString("sso"));
		} else {
			tipText.setText("网络异常，轻触屏幕刷新界面。");
			loadingBar.setVisibility(View.GONE);
			// Both the tip text and the whole overlay take the retry tap.
			tipText.setOnClickListener(retryListener);
			loadingLayout.setOnClickListener(retryListener);
		}
	}

	/**
	 * 添加此方法实现点击返回键返回上一级，而不是关闭当前页面
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key is consumed only while the WebView has history to go back to; otherwise
		// default handling finishes the activity.
		if (keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack()) {
			webView.goBack(); // goBack()表示返回WebView的上一页面
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	private View.OnClickListener retryListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Shows the loading state again; if the device is still offline, loadPage puts the
			// offline message back.
			tipText.setText("加载中");
			loadingBar.setVisibility(View.VISIBLE);
			loadPage();
		}
	};

	@Override
	protected void onDestroy() {
		super.onDestroy();
		System.gc();
	}

	private class MushuWebViewClient extends WebViewClient {
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// The parent returns false, so the WebView loads the link itself.
			return super.shouldOverrideUrlLoading(view, url);
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
			// Runs after every page finishes, including later navigations, where the overlay is
			// already hidden.
			loadingLayout.setVisibility(View.GONE);
		}
	}
	// end class
}
