/*
 * Shows a web page in a WebView. The page is either the default about page or a caller-supplied
 * URL with a title, which can carry the stored sso value. onCreate reads the intent extras and
 * sets the toolbar title, then initView configures the WebView and calls checkAndLoadData.
 * checkAndLoadData loads the page when the network is usable and otherwise shows a blank view.
 * Touching the blank view hides it and calls checkAndLoadData again, and a load error reported to
 * MyWebView also switches to the blank view. Back presses step through the WebView history before
 * leaving the activity.
 */
package com.jalsaria.cosmetics;

import android.annotation.SuppressLint;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.WindowManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.jalsaria.cosmetics.net.HttpExtra;
import com.jalsaria.cosmetics.net.HttpUtils;
import com.jalsaria.cosmetics.util.FontManager;
import com.jalsaria.cosmetics.util.LogUtil;
import com.jalsaria.cosmetics.util.ViewFinder;

/**
 * 关于 web页
 */
public class AboutActivity extends BaseSwipeBackFragmentActivity{
    private ProgressBar mTabProgressBar;
    private WebView mWebView;
    /**
     * Caller-supplied page address, used only when webTitle is non-empty; a query string is
     * appended to it, so it is expected to have none of its own.
     */
    private String URL;
    private TextView mBlankTv;
    private ViewStub mViewStub;
    private ViewGroup mBlankView;
    /**
     * Whether this is empty decides both the toolbar title and which address checkAndLoadData
     * loads.
     */
    private String webTitle;
    /**
     * When true, the stored sso value is sent as the first query parameter of URL.
     */
    private boolean isNeedSso = false;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN|WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        setContentView(R.layout.activity_about);
        findToolbar();

        // The extras must be read before initView, because initView ends by calling
        // checkAndLoadData, which reads all three fields.
        webTitle = getIntent().getStringExtra("intent_web_title");
        URL = getIntent().getStringExtra("intent_web_url");
        isNeedSso = getIntent().getBooleanExtra("intent_web_sso", false);
        // A missing or empty title falls back to the title_about string; res is set by the base
        // class in its onCreate, so this must run after super.onCreate.
        getSupportActionBar().setTitle(TextUtils.isEmpty(webTitle) ? res.getString(R.string.title_about) : webTitle);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        FontManager.changeFonts((ViewGroup)findViewById(R.id.main));

        initView();
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void initView(){
        mTabProgressBar = ViewFinder.findViewById(this, R.id.myProgressBar);
        mWebView = ViewFinder.findViewById(this, R.id.help_webview_view);
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.setWebViewClient(new MyWebView());
        // Below 100 the bar shows the current progress (for example 40 gives a bar at 40); at 100
        // it is hidden.
        mWebView.setWebChromeClient(new WebChromeClient() {

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                if (newProgress == 100) {
                    mTabProgressBar.setVisibility(View.GONE);
                } else {
                    mTabProgressBar.setProgress(newProgress);
                    mTabProgressBar.setVisibility(View.VISIBLE);
                }
                super.onProgressChanged(view, newProgress);
            }
        });

        WebSettings webSettings = mWebView.getSettings();
        webSettings.setSavePassword(false);
        // The plugin and zoom settings are guarded by API level because those setters are only
        // available from the checked version upward.
        if (Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.FROYO) {
            webSettings.setPluginState(WebSettings.PluginState.ON);
        }
        webSettings.setJavaScriptEnabled(true); // 设置支持javascript脚本
        webSettings.setAllowFileAccess(true);
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        if(Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB) {
            webSettings.setDisplayZoomControls(false);
        }
        webSettings.setBuiltInZoomControls(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setRenderPriority(WebSettings.RenderPriority.HIGH);
        // The load starts only after every setting above is applied, so the first page is rendered
        // with them.
        checkAndLoadData();
    }

    /**
     * The stub is inflated only on the first call, and the non-null mViewStub marks that; a
     * ViewStub can be inflated just once, so later calls reuse mBlankView and mBlankTv.
     */
    private void showBlankView(String msg){
        if (mViewStub == null){
            mViewStub = ViewFinder.findViewById(this, R.id.blank_stub);
            View view = mViewStub.inflate();
            mBlankView = ViewFinder.findViewById(view, R.id.blank_view_main);
            mBlankTv = ViewFinder.findViewById(view, R.id.blank_text);
            mBlankTv.setTypeface(UIApplication.tf);
        }
        mBlankTv.setText(msg);
        mBlankView.setVisibility(View.VISIBLE);
        mWebView.setVisibility(View.GONE);
        // A fresh listener is set on each call and replaces the previous one; any touch hides the
        // blank view and retries the load.
        mBlankView.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                mBlankView.setVisibility(View.GONE);
                mWebView.setVisibility(View.VISIBLE);
                checkAndLoadData();
                // Returning false leaves the touch event unconsumed.
                return false;
            }
        });
    }
    /**
     * Example with webTitle set, isNeedSso true, sso "abc", country "en" and version "1.2": the
     * result is URL + "?sso=abc&lang=en&version=a1.2". Without sso it is URL +
     * "?lang=en&version=a1.2".
     */
    private void checkAndLoadData(){
        if (HttpUtils.isNetCanWork(AboutActivity.this)) {
            if(!TextUtils.isEmpty(webTitle)){
                String url = URL + (isNeedSso ? ("?sso=" +UIApplication.mSharePreference.get("sso")) : "");
                url = url + (isNeedSso ? "&lang=" : "?lang=") + HttpExtra.getInstance().getCountry()
                        + "&version=a" + HttpExtra.getInstance().getVersion();
                mWebView.loadUrl(url);
            }else{
                String url = "http://m.appsite.example/index/aboutus/";
                url = url + "?lang=" + HttpExtra.getInstance().getCountry() + "&"
                        + "version=a" + HttpExtra.getInstance().getVersion();
                LogUtil.w(BaseFragmentActivity.TAG, "about_url = "+ url);
                mWebView.loadUrl(url);
            }
        } else {
            // No load starts here, so the progress bar is hidden before the error text is shown.
            mTabProgressBar.setVisibility(View.GONE);
            showBlankView(res.getString(R.string.error_no_net));
        }
    }

    @Override
    public void onBackPressed() {
        // Back first steps through pages visited inside the WebView and leaves the activity only
        // when there is no history left.
        if(mWebView.canGoBack()){
            mWebView.goBack();
        }else {
            super.onBackPressed();
        }
    }

    private class MyWebView extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Defers to WebViewClient, whose default returns false, so links keep loading inside
            // this WebView.
            return super.shouldOverrideUrlLoading(view, url);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            // Hides the progress bar even if onProgressChanged never reported 100.
            mTabProgressBar.setVisibility(View.GONE);
        }

        @Override
        public void onReceivedError(WebView view, int errorCode,
                                    String description, String failingUrl) {
            // Logs code, description and URL, then replaces the page with the error_no_live blank
            // view; touching that view retries through checkAndLoadData.
            LogUtil.e(BaseFragmentActivity.TAG, "--- onReceivedError->errorCode : "
                    + errorCode);
            LogUtil.e(BaseFragmentActivity.TAG,
                    "--- onReceivedError->description : " + description);
            LogUtil.e(BaseFragmentActivity.TAG,
                    "--- onReceivedError->failingUrl : " + failingUrl);
            showBlankView(res.getString(R.string.error_no_live));
            super.onReceivedError(view, errorCode, description, failingUrl);
        }

    }
}
