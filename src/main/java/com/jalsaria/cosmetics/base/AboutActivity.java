/*
 * Shows a web page in a WebView inside a swipe-back activity, using the title, URL and SSO flag
 * passed in the intent. onCreate reads the extras and calls initWebView, which wires the progress
 * bar, applies the settings and makes the first loadPage call. loadPage adds sso, lang and version
 * query parameters to the caller's URL. With no title it loads a fixed about page instead, and
 * when offline it shows the error view. That error view is also shown on load errors and reloads
 * the page when touched, while back navigates web history before leaving the activity.
 */
package com.jalsaria.cosmetics.base;

import android.annotation.SuppressLint;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.WindowManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebSettings.PluginState;
import android.webkit.WebSettings.RenderPriority;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.jalsaria.cosmetics.BaseSwipeBackFragmentActivity;
import com.jalsaria.cosmetics.R;
import com.jalsaria.cosmetics.UIApplication;
import com.jalsaria.cosmetics.locale.LocaleManager;
import com.jalsaria.cosmetics.common.NetworkUtils;
import com.jalsaria.cosmetics.util.Logger;
import com.jalsaria.cosmetics.util.ViewFinder;

/**
 * 关于页面
 * 
 */
public class AboutActivity extends BaseSwipeBackFragmentActivity {

	private WebView webView;
	private String title;
	private String url;
    /**
     * Cleared after the first load that used it, so a later reload does not add a second sso
     * parameter.
     */
    private boolean ssoEnabled;

	private ViewStub blankStub;
	private ViewGroup blankView;
	private TextView blankText;
	private ProgressBar progressBar;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE|WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
		
		setContentView(R.layout.base_activity_about);
		
		title=getIntent().getStringExtra("intent_web_title");
		url=getIntent().getStringExtra("intent_web_url");
        ssoEnabled = getIntent().getBooleanExtra("intent_web_sso", false);
		// An empty or missing title shows the about title, and the same emptiness test in loadPage
		// decides which URL is loaded.
		setTitleText((TextUtils.isEmpty(title))? resources.getString(R.string.title_about):title);

		initWebView();
	}

	@SuppressLint("SetJavaScriptEnabled")
	private void initWebView() {
		progressBar = (ProgressBar) ViewFinder.find(this, R.id.myProgressBar);

		webView = (WebView) ViewFinder.find(this, R.id.help_webview_view);
		webView.setWebViewClient(new AboutWebViewClient());
		webView.setWebChromeClient(new WebChromeClient(){
			public void onProgressChanged(WebView view, int newProgress) {
				// At 100 the bar is hidden. Any lower value shows it with that progress, so it
				// comes back when a new load reports progress.
				if (newProgress == 100) {
					progressBar.setVisibility(View.GONE);
				} else {
					progressBar.setProgress(newProgress);
					progressBar.setVisibility(View.VISIBLE);
				}
				super.onProgressChanged(view, newProgress);
			}
		});

		configWebSettings();

		loadPage();
	}

	/**
	 * 配置webView设置
	 */
	private void configWebSettings(){
		WebSettings webSettings = webView.getSettings();
		webSettings.setJavaScriptEnabled(true);
		webSettings.setSavePassword(false);

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
			webSettings.setPluginState(PluginState.ON);
		}
		webSettings.setJavaScriptEnabled(true); // 与js交互
		webSettings.setAllowFileAccess(true); // 设置允许访问文件数据
		webSettings.setUseWideViewPort(true);
		webSettings.setLoadWithOverviewMode(true); // 设置网页自适应
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			webSettings.setDisplayZoomControls(false);
		}
		webSettings.setBuiltInZoomControls(true);
		webSettings.setDomStorageEnabled(true);
		webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
		// 提高渲染优先级
		webSettings.setRenderPriority(RenderPriority.HIGH);
	}

	private class AboutWebViewClient extends WebViewClient {
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) { 
			Logger.debug("Sunny", "url == "+url);
			return super.shouldOverrideUrlLoading(view, url); 
		}
		
		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
			progressBar.setVisibility(View.GONE);
		}

		@Override
		public void onReceivedError(WebView view, int errorCode,
				String description, String failingUrl) {
			Logger.error("BaseFragmentActivity", "--- onReceivedError->errorCode : " + errorCode);
			Logger.error("BaseFragmentActivity", "--- onReceivedError->description : " + description);
			Logger.error("BaseFragmentActivity", "--- onReceivedError->failingUrl : " + failingUrl);
			// Every load error shows the same string, whatever the errorCode.
			showErrorView(resources.getString(R.string.error_no_live));
			super.onReceivedError(view, errorCode, description, failingUrl);
		}
	}

	/**
	 * 显示错误信息
	 */
	private void showErrorView(String result) {
		// A ViewStub can be inflated only once, so the stub and its views are looked up and kept
		// on the first call and reused after that.
		if (blankStub == null) {
			blankStub = (ViewStub) ViewFinder.find(this, R.id.blank_stub);
			View stubView = blankStub.inflate();
			blankView = (ViewGroup) ViewFinder.find(stubView, R.id.blank_view_main);
			blankText = (TextView) ViewFinder.find(stubView, R.id.blank_text);
		}
		blankText.setText(result);

		blankView.setVisibility(View.VISIBLE);
		webView.setVisibility(View.GONE);

		// The listener is replaced on each call, and returning false leaves the touch unconsumed.
		blankView.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				blankView.setVisibility(View.GONE);
				webView.setVisibility(View.VISIBLE);
				loadPage();
				return false;
			}
		});
	}

	/**
	 * 加载页面
	 */
	private void loadPage(){
		if(NetworkUtils.isConnected(this)){
			if(!TextUtils.isEmpty(title)){
                // Because url itself is reassigned, the sso parameter stays in it for later
                // reloads. With sso on, a URL ending in /p becomes /p?sso= followed by the stored
                // preference.
                url = url + (ssoEnabled ? "?sso=" + UIApplication.preferences.get("sso") : "");
				// The separator follows the current URL: /p?sso=X gets &lang=..., while a URL
				// without ? gets ?lang=.... The version value is prefixed with the letter a.
				webView.loadUrl(url + (url.contains("?") ? "&" : "?") + "lang=" + LocaleManager.getInstance().getLanguage() +"&version=a" + LocaleManager.getInstance().getVersion());
                ssoEnabled = false;
			}else{
				// Used whenever the title is empty, whatever URL was passed in.
				String about_url="http://m.beautyapp.example/index/aboutus/"+"?lang="+LocaleManager.getInstance().getLanguage()+"&"+"version=a"+LocaleManager.getInstance().getVersion();
				Logger.debug("BaseFragmentActivity", "about_url = " + about_url);
				webView.loadUrl(about_url);
			}
		}else{
			// No load starts in this branch, so the progress bar is hidden by hand.
			progressBar.setVisibility(View.GONE);
			showErrorView(resources.getString(R.string.error_no_net));
		}
	}

	@Override
	public void onBackPressed() {
		// Steps back through pages visited inside the WebView before closing the activity.
		if (webView.canGoBack()) {
			webView.goBack();
		} else {
			super.onBackPressed();
		}
	}
	
	@Override
	protected void onDestroy() {
		webView.onPause();
	    webView.removeAllViews();
	    webView.destroy();
		super.onDestroy();
	}
}
