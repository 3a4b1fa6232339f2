/*
 * Update screen where a WebView shows the upgrade page, whose address is resolved through
 * BackendHost, and a progress bar tracks loading. Two buttons either close the screen or start an
 * UpdateDownloader for the url intent extra. The downloader is created only on confirm with a
 * non-empty url, and it is cancelled in onDestroy.
 */
package com.jalsaria.cosmetics.base;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.jalsaria.cosmetics.BaseSwipeBackFragmentActivity;
import com.jalsaria.cosmetics.R;
import com.jalsaria.cosmetics.net.BackendHost;
import com.jalsaria.cosmetics.util.ViewFinder;
import com.jalsaria.cosmetics.utils.update.UpdateDownloader;

public class UpdateDetailsActivity extends BaseSwipeBackFragmentActivity implements View.OnClickListener {
    private WebView webView;
    private ProgressBar progressBar;
    private String url;
    private UpdateDownloader downloader;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.base_activity_update_version);
        setTitleText(resources.getString(R.string.title_update));
        initWebView();
        // The url extra may be absent; confirming then does nothing.
        url = getIntent().getStringExtra("url");
        findViewById(R.id.update_sure).setOnClickListener(this);
        findViewById(R.id.update_cancle).setOnClickListener(this);
    }

    private void startDownload() {
        if (!TextUtils.isEmpty(url)) {
            // Each confirm tap creates and starts a new downloader and replaces the reference, so
            // only the latest one is cancelled in onDestroy.
            downloader = new UpdateDownloader(this, url);
            downloader.start();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (downloader != null) {
            downloader.cancel();
        }
        System.runFinalization();
        System.gc();
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void initWebView() {
        progressBar = (ProgressBar) ViewFinder.find(this, R.id.myProgressBar);
        webView = (WebView) ViewFinder.find(this, R.id.help_webview_view);
        WebSettings setting = webView.getSettings();
        setting.setJavaScriptEnabled(true);
        webView.setWebViewClient(new UpdateWebViewClient());
        webView.setWebChromeClient(new WebChromeClient() {

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // The bar hides at 100 and shows again for any lower value, so a new page load
                // brings it back.
                if (newProgress == 100) {
                    progressBar.setVisibility(View.GONE);
                } else {
                    progressBar.setProgress(newProgress);
                    progressBar.setVisibility(View.VISIBLE);
                }
                super.onProgressChanged(view, newProgress);
            }
        });
        webView.loadUrl(BackendHost.toBackend("http://m.vendor.example/index/index/appupgrade/platform/android/"));
    }

    private class UpdateWebViewClient extends WebViewClient {

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // The default implementation returns false, so links load inside this WebView.
            return super.shouldOverrideUrlLoading(view, url);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            // Hides the bar even if the progress callback never reported 100.
            progressBar.setVisibility(View.GONE);
        }
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.update_cancle:
                finish();
                break;
            case R.id.update_sure:
                startDownload();
                break;
        }
    }
}
