/*
 * Shows a remote page in a WebView, with a full-screen loading overlay and a thin progress bar on
 * top. onCreate sets the layout and title bar, then initViews looks up the views, configures the
 * WebView and calls loadPage. loadPage either loads the page or, when offline, turns the overlay
 * into a retry button that calls loadPage again. The overlay stays up until the page client
 * reports a finished page. The Back key steps back through the WebView history before leaving the
 * screen.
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

import com.jalsaria.cosmetics.common.AppConfig;
import com.jalsaria.cosmetics.common.NetworkUtils;
import com.jalsaria.cosmetics.util.LayoutHelper;
import com.jalsaria.cosmetics.util.AppLog;
import com.jalsaria.cosmetics.util.ViewFinder;

/**
 * 申请体验资格
 */
public class ApplyVstarActivity extends BaseSwipeBackFragmentActivity {

	private WebView webView;

	/**
	 * Separate from the overlay below: this bar tracks page progress, while loadingLayout,
	 * loadingBar and tipText make up the overlay that covers the screen until the first page
	 * finishes.
	 */
	private ProgressBar progressBar;
	private LinearLayout loadingLayout;
	private ProgressBar loadingBar;
	private TextView tipText;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_about);
		getTitleBar().setTitle(resources.getString(R.string.action_bar_apply_text));
		getTitleBar().setBackEnabled(true);
		LayoutHelper.apply((ViewGroup) findViewById(R.id.main), this);
		// Must run after setContentView, because every view lookup in initViews needs the inflated
		// layout.
		initViews();
	}

	@SuppressLint("SetJavaScriptEnabled")
	private void initViews() {

		// 菊花控件
		loadingLayout = (LinearLayout) ViewFinder.find(this, R.id.loading_layout);
		tipText = (TextView) ViewFinder.find(this, R.id.tip_text);
		loadingBar = (ProgressBar) ViewFinder.find(this, R.id.loading_bar);

		webView = (WebView) ViewFinder.find(this, R.id.help_webview_view);
		progressBar = (ProgressBar) ViewFinder
				.find(this, R.id.myProgressBar);

		// 初始化webview相关设置
		webView.getSettings().setJavaScriptEnabled(true);
		// Caching and all local storage are turned off, so each visit fetches the page again from
		// the network.
		webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
		webView.getSettings().setDomStorageEnabled(false);
		webView.getSettings().setDatabaseEnabled(false);
		webView.getSettings().setAppCacheEnabled(false);
		webView.setWebViewClient(new PageWebViewClient());
		webView.setWebChromeClient(new WebChromeClient() {
			@Override
			public boolean onJsAlert(WebView view, String url, String message,
									 final JsResult result) {
				return super.onJsAlert(view, url, message, result);
			}

			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				// At 100 the bar is hidden; any lower value, such as 40, sets the bar to 40 and
				// shows it again, so a later navigation brings it back.
				if (newProgress == 100) {
					progressBar.setVisibility(View.GONE);
				} else {
					progressBar.setProgress(newProgress);
					progressBar.setVisibility(View.VISIBLE);
				}
				super.onProgressChanged(view, newProgress);
			}
		});

		loadPage();
	}

	private void loadPage(){
		/**
		 * 判断网络
		 */
		if (NetworkUtils.isNetworkAvailable(this)) {
			StringBuilder builder = new StringBuilder();
			builder.append("https://m.beautyapp.example/wmx/apply/");
			// The stored sso value, the app language and the version are added as query
			// parameters; the version gets an "a" prefix, so version 3.2 is sent as version=a3.2.
			builder.append("?sso=").append(UIApplication.settings.getValue("sso"));
			builder.append("&lang=").append(AppConfig.getInstance().getLanguage());
			builder.append("&version=a").append(AppConfig.getInstance().getVersion());

			// the URL carries the session token, so it is not logged
			AppLog.d("BaseFragmentActivity", "Apply page load started");

			// The overlay is not hidden here; it stays visible until onPageFinished runs.
			webView.loadUrl(builder.toString());
		} else {
			// Offline path: the spinner is hidden and the tip shows the no-network text. Both the
			// tip and the whole overlay become retry targets, and the overlay stays visible.
			tipText.setText(resources.getString(R.string.error_no_net));
			loadingBar.setVisibility(View.GONE);
			tipText.setOnClickListener(retryClickListener);
			loadingLayout.setOnClickListener(retryClickListener);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is taken by the WebView only while it has history to go back to; otherwise the
		// activity's default Back behavior runs.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && webView.canGoBack()) {
			webView.goBack();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	private class PageWebViewClient extends WebViewClient {
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			return super.shouldOverrideUrlLoading(view, url);
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
			// Runs for every finished page, including later navigations inside the WebView; once
			// the overlay is gone, hiding it again has no effect.
			loadingLayout.setVisibility(View.GONE);
		}
	}

	private View.OnClickListener retryClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Restores the loading text and spinner before retrying; if the device is still
			// offline, loadPage puts the error tip back.
			tipText.setText(resources.getString(R.string.loading));
			loadingBar.setVisibility(View.VISIBLE);
			loadPage();
		}
	};

}
