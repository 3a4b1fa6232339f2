/*
 * Hosts a points-mall page in a WebView and turns special navigation URLs into app actions:
 * opening a child page, going back with or without a refresh, sharing, login, dialing and external
 * downloads. Each instance is pushed onto a static stack in onCreate and leaves it through
 * removeAndFinish, finishAboveRoot or onDestroy; the back keywords use that stack to close the
 * pages above the root. Page script calls are posted to the WebView's thread before they reach
 * jsCallback. Login events from the event bus make the page ask a presenter for an authorized URL.
 */
package com.jalsaria.cosmetics.user;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.webkit.CookieManager;
import android.webkit.JavascriptInterface;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.jalsaria.cosmetics.BaseSwipeBackFragmentActivity;
import com.jalsaria.cosmetics.R;
import com.jalsaria.cosmetics.api.ErrorMessages;
import com.jalsaria.cosmetics.dialog.LoadingDialog;
import com.jalsaria.cosmetics.common.StringUtil;
import com.jalsaria.cosmetics.dao.LoginPresenter;
import com.jalsaria.cosmetics.util.Logger;
import com.jalsaria.cosmetics.util.RxBus;
import com.jalsaria.cosmetics.util.ToastUtil;
import com.jalsaria.cosmetics.util.ViewFinder;
import com.jalsaria.cosmetics.entity.event.ActionEvent;
import com.jalsaria.cosmetics.entity.event.BaseEvent;
import com.jalsaria.cosmetics.entity.event.MainCosmeticsEvent;
import com.jalsaria.cosmetics.entity.event.ThirdLoginEvent;
import com.jalsaria.cosmetics.user.base.LoginAndRegisterActivity;

import java.util.Stack;

import rx.functions.Action1;

public class CreditActivity extends BaseSwipeBackFragmentActivity implements LoginPresenter.LoginView {
  private LoginPresenter loginPresenter;

  private LoadingDialog loadingDialog;

  /**
   * Creates the dialog on first use and reuses it afterwards; hideLoading ignores a dialog that
   * was never created.
   */
  private void showLoading() {
    if (loadingDialog == null) loadingDialog = new LoadingDialog(this);
    loadingDialog.show();
  }

  private void hideLoading() {
    if (loadingDialog != null) loadingDialog.dismiss();
  }

  /**
   * The presenter is created and attached once, on the first login event. A first page asks with
   * null, while other pages pass their current url. The answer arrives in onUrlReceived or
   * onError, and both hide the dialog.
   */
  private void requestBinding() {
    if (loginPresenter == null) {
      loginPresenter = new LoginPresenter(this);
      loginPresenter.attachView(this);
    }
    showLoading();
    loginPresenter.fetchUrl(firstPage ? null : url);
  }

  /** 积分商城的地址. */
  protected String url;
  protected String shareTitle, shareLink, shareContent, shareImage;
  protected WebView webView;
  private ProgressBar progressBar;
  private String userAgent;
  /**
   * Read from the first_page extra. Besides choosing the fetchUrl argument, it keeps first pages
   * open when finishAboveRoot pops them.
   */
  private boolean firstPage;
  /**
   * Last value sent by the page through localRefresh; if it is non-empty at destroy, it is posted
   * as a diamond refresh event.
   */
  private String credits;

  @Override protected void onDestroy() {
    if (!TextUtils.isEmpty(credits)) {
      ActionEvent event = new ActionEvent("action_refresh_diamond");
      event.setDiamond(credits);
      RxBus.post(event);
    }
    // Removing this instance keeps the stack size checks in handleUrl from counting a destroyed
    // page. The WebView is paused and destroyed before the superclass teardown.
    activityStack.remove(this);
    webView.onPause();
    webView.removeAllViews();
    webView.destroy();
    super.onDestroy();
  }

  @Override public void onUrlReceived(String authorizeUrl) {
    hideLoading();
    // An empty url leaves the current page loaded and only shows an error toast.
    if (!StringUtil.isEmpty(authorizeUrl)) {
      url = authorizeUrl;
      // 登录地址带有登录凭据，不写入日志
      Logger.i("BaseFragmentActivity", "-- 登录的URL -- ");
      webView.loadUrl(url);
    } else {
      ToastUtil.show(getString(R.string.error_msg));
    }
  }

  @Override public void onError(Throwable throwable) {
    hideLoading();
    ToastUtil.show(ErrorMessages.getMessage(throwable));
  }

  /** 用于监听和积分商城的交互. */
  public interface CreditCallback {
    void onLogin(WebView webView, String url);

    void onCopyCode(WebView webView, String code);

    void onLocalRefresh(WebView webView, String credits);
  }

  /**
   * onLogin opens the login screen and ignores its arguments. The login result comes back through
   * the event bus to requestBinding.
   */
  public CreditCallback jsCallback = new CreditCallback() {
    @Override public void onLogin(WebView webView, String url) {
      Intent intent = new Intent(CreditActivity.this, LoginAndRegisterActivity.class);
      startActivity(intent);
    }

    @Override public void onCopyCode(WebView webView, String code) {

    }

    @Override public void onLocalRefresh(WebView webView, String credits) {
      Logger.i("BaseFragmentActivity", "credits == " + credits);
      CreditActivity.this.credits = credits;
    }
  };

  /** 刷新本页面的Url. */
  protected Boolean needsRefresh = false;
  /**
   * Set by flagOthersForReload on every other stacked page; onResume reloads the current page once
   * and clears the flag.
   */
  protected Boolean needsReload = false;
  /**
   * Used both as the request code for child pages and as the result code a child sets for
   * dbbackrefresh. onActivityResult only acts on 100, and finishWithResult sends 99, so a plain
   * back press causes no reload in the parent.
   */
  private int requestCode = 100;
  /** 静态Stack，用来维护所有打开的积分商城页面. */
  private static Stack<CreditActivity> activityStack;

  /** 订阅事件. */
  private void subscribeEvents() {
    // Only BaseEvent objects are passed on; any other bus traffic is ignored.
    addSubscription(RxBus.getInstance().toObservable()
            .subscribe(new Action1<Object>() {
              @Override public void call(Object event) {
                if (event instanceof BaseEvent) {
                  onEventMainThread((BaseEvent) event);
                }
              }
            }));
  }

  /**
   * Two events trigger a binding request: a MainCosmeticsEvent of type LOGINSUCESS and a
   * ThirdLoginEvent of type 1. Each instance subscribes in its onCreate, so every stacked page
   * that is still subscribed makes its own request.
   */
  public void onEventMainThread(BaseEvent event) {
    if (event != null) {
      if (event instanceof MainCosmeticsEvent) {
        MainCosmeticsEvent mEvent = (MainCosmeticsEvent) event;
        if (mEvent.getType() == MainCosmeticsEvent.LOGINSUCESS) {
          Logger.d("BaseFragmentActivity", "---登录成功,请求绑定情况---");
          requestBinding();
        }
      } else if (event instanceof ThirdLoginEvent) {
        if (((ThirdLoginEvent) event).getType() == 1) {
          Logger.i("BaseFragmentActivity", "===在menu中点击第三方快速登录按钮，并成功登录===");
          requestBinding();
        }
      }
    }
  }

  @Override protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE
        | WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
    setContentView(R.layout.base_activity_about);
    setTitle("");
    // Must come before the interface, user agent and client setup below, which all use the webView
    // looked up here.
    initWebView();

    firstPage = getIntent().getBooleanExtra("first_page", false);

    url = getIntent().getStringExtra("url");
    // A missing extra stops creation with an exception, while an empty string is accepted.
    // handleUrl relies on url being non-null for its compareTo.
    if (url == null) {
      throw new RuntimeException("url can't be blank");
    }
    if (activityStack == null) {
      activityStack = new Stack<>();
    }
    // Pushed after the url check, so a page that fails to start never enters the stack.
    activityStack.push(this);
    // Registered before the first load so the page's script can call JsInterface from the start.
    webView.addJavascriptInterface(new JsInterface(), "duiba_app");
    if (userAgent == null) {
      userAgent = webView.getSettings().getUserAgentString() + " Duiba/1.0.7";
    }
    webView.getSettings().setUserAgentString(userAgent);
    webView.setWebChromeClient(new WebChromeClient() {
      @Override public void onReceivedTitle(WebView view, String title) {
        updateTitle(view, title);
      }

      @Override public void onProgressChanged(WebView view, int newProgress) {
        // The bar is hidden at 100 and shown with the new value for anything lower.
        if (newProgress == 100) {
          progressBar.setVisibility(View.GONE);
        } else {
          progressBar.setProgress(newProgress);
          progressBar.setVisibility(View.VISIBLE);
        }
      }
    });

    webView.setWebViewClient(new WebViewClient() {
      // Every navigation goes through handleUrl; true means the WebView does not load the url
      // itself.
      @Override public boolean shouldOverrideUrlLoading(WebView view, String url) {
        return CreditActivity.this.handleUrl(view, url);
      }
    });
    webView.loadUrl(url);
    subscribeEvents();
  }

  protected void finishWithResult() {
    setResult(99, new Intent());
    removeAndFinish(CreditActivity.this);
  }

  /**
   * Looks up the progress bar and the WebView, so it must run after setContentView. It enables
   * script, storage, caching and zoom, and makes the global CookieManager accept cookies.
   */
  protected void initWebView() {
    progressBar = (ProgressBar) ViewFinder.find(this, R.id.myProgressBar);
    webView = (WebView) ViewFinder.find(this, R.id.help_webview_view);
    WebSettings webSettings = webView.getSettings();
    webSettings.setJavaScriptEnabled(true);
    webSettings.setLoadsImagesAutomatically(true);
    webSettings.setUseWideViewPort(true);
    webSettings.setLoadWithOverviewMode(true);
    webSettings.setSaveFormData(true);
    webSettings.setSavePassword(true);
    webSettings.setDefaultZoom(WebSettings.ZoomDensity.MEDIUM);
    webSettings.setSupportZoom(true);
    CookieManager.getInstance().setAcceptCookie(true);
    // The plugin state is set only on API levels above 8.
    if (Build.VERSION.SDK_INT > 8) {
      webSettings.setPluginState(WebSettings.PluginState.ON_DEMAND);
    }
    webSettings.setSupportMultipleWindows(true);
    webView.setLongClickable(true);
    webView.setScrollbarFadingEnabled(true);
    webView.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);
    webView.setDrawingCacheEnabled(true);
    webSettings.setAppCacheEnabled(true);
    webSettings.setDatabaseEnabled(true);
    webSettings.setDomStorageEnabled(true);
  }

  /** 设置Title. */
  protected void updateTitle(WebView view, String title) {
    // Falls back to the fixed title when the page has none.
    getTitleBar().setTitle(TextUtils.isEmpty(title) ? "钻石兑换" : title);
  }

  /**
   * 处理"正文"中的url.
   *
   * @return 为true则表示不执行默认的操作, false则表示执行默认的操作
   */
  protected boolean handleUrl(WebView view, String url) {
    // Checks run in a fixed order. An exact match with this.url reloads in place, tel: opens the
    // dialer, and http and https are always consumed. Any other scheme returns false, leaving the
    // WebView's default handling.
    Uri uri = Uri.parse(url);
    if (0 == this.url.compareTo(url)) {
      view.loadUrl(url);
      return true;
    } else if (url.startsWith("tel:")) {
      startActivity(new Intent(Intent.ACTION_DIAL, uri));
      return true;
    } else if (url.startsWith("http://") || url.startsWith("https://")) {
      // The content parameter must split on | into exactly four parts: title, content, image,
      // link. Example: content=A|B|C|D stores title A, content B, image C and link D. Any other
      // count is ignored, but the url is still consumed.
      if ("/client/dbshare".equals(uri.getPath())) {
        String params = uri.getQueryParameter("content");
        if (jsCallback != null && params != null) {
          String[] p = params.split("\\|");
          if (p.length == 4) {
            setShareParams(p[0], p[1], p[2], p[3]);
          }
        }
        return true;
      } else if ("/client/dblogin".equals(uri.getPath())) {
        if (jsCallback != null) {
          webView.post(new Runnable() {
            @Override public void run() {
              jsCallback.onLogin(webView, webView.getUrl());
            }
          });
        }
        return true;
      }
      if (url.contains("dbnewopen")) {
        Intent intent = new Intent();
        intent.setClass(CreditActivity.this, getClass());
        intent.putExtra("url", url.replace("dbnewopen", "none"));
        startActivityForResult(intent, requestCode);
      } else if (url.contains("dbbackrefresh")) {
        // The rewritten url goes back to the parent with result code 100, which the parent's
        // onActivityResult loads.
        String params = url.replace("dbbackrefresh", "none");
        Intent intent = new Intent();
        intent.putExtra("url", params);
        setResult(requestCode, intent);
        removeAndFinish(CreditActivity.this);
      } else if (url.contains("dbbackrootrefresh")) {
        url.replace("dbbackrootrefresh", "none");
        // With one page on the stack, this page just closes. Otherwise the root is flagged to
        // refresh, and every page above it is popped.
        if (activityStack.size() == 1) {
          Logger.i("BaseFragmentActivity", "--- 回到积分商城首页并刷新->删除本界面 ---");
          removeAndFinish(CreditActivity.this);
        } else {
          Logger.i("BaseFragmentActivity", "--- 回到积分商城首页并刷新->删除所有界面 ---");
          activityStack.get(0).needsRefresh = true;
          finishAboveRoot();
        }
      } else if (url.contains("dbbackroot")) {
        url.replace("dbbackroot", "none");
        // Same as the refresh branch above, but without flagging the root.
        if (activityStack.size() == 1) {
          Logger.i("BaseFragmentActivity", "--- 回到积分商城首页->删除本界面 ---");
          removeAndFinish(CreditActivity.this);
        } else {
          Logger.i("BaseFragmentActivity", "--- 回到积分商城首页->删除所有界面 ---");
          finishAboveRoot();
        }
      } else if (url.contains("dbback")) {
        url.replace("dbback", "none");
        removeAndFinish(CreditActivity.this);
      } else {
        // 如果url为.apk结尾的，直接在外部打开
        if (url.endsWith(".apk") || url.contains(".apk?")) {
          startActivity(new Intent(Intent.ACTION_VIEW, uri));
          return true;
        }
        // When other pages are open, they are marked to reload once they resume, and this url
        // still loads here.
        if (url.contains("autologin") && activityStack.size() > 1) {
          flagOthersForReload();
        }
        view.loadUrl(url);
      }
      return true;
    } else {
      return false;
    }
  }

  @Override protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
    // Only result code 100 with a url extra is handled. onActivityResult runs before onResume, so
    // clearing needsRefresh here keeps onResume from replacing the returned url with the intent's
    // original one.
    if (resultCode == 100 && intent.getStringExtra("url") != null) {
      url = intent.getStringExtra("url");
      webView.loadUrl(url);
      needsRefresh = false;
    }
  }

  @Override protected void onResume() {
    super.onResume();
    if (needsRefresh) {
      // Reloads the url from the launching intent, not the latest value of this.url.
      url = getIntent().getStringExtra("url");
      webView.loadUrl(url);
      needsRefresh = false;
    } else if (needsReload) {
      webView.reload();
      needsReload = false;
    } else {
      // With neither flag set, the page's onDBNewOpenBack function is called if the page defines
      // it. evaluateJavascript exists from API 19; older versions use a javascript: url.
      if (Build.VERSION.SDK_INT >= 19) {
        webView.evaluateJavascript("if(window.onDBNewOpenBack){onDBNewOpenBack()}", new ValueCallback<String>() {
          @Override public void onReceiveValue(String s) {}
        });
      } else {
        webView.loadUrl("javascript:if(window.onDBNewOpenBack){onDBNewOpenBack()}");
      }
    }
  }

  @Override public boolean onKeyDown(int keyCode, KeyEvent event) {
    if (KeyEvent.KEYCODE_BACK == keyCode) {
      // Back always leaves the activity with result 99 instead of stepping back in the WebView
      // history.
      CreditActivity.this.finishWithResult();
      return true;
    }
    return super.onKeyDown(keyCode, event);
  }

  /**
   * 保存积分商城传来的分享内容.
   *
   * @param title        标题
   * @param content      内容
   * @param imgUrl       图标
   * @param clickUrl     点击跳转的地址
   */
  protected void setShareParams(String title, String content, String imgUrl, String clickUrl) {
    shareTitle = title;
    shareContent = content;
    shareLink = clickUrl;
    shareImage = imgUrl;
  }

  /* JS和java交互所用的接口. */
  public class JsInterface {
    @JavascriptInterface
    public void login() {
      if (CreditActivity.this.jsCallback != null) {
        webView.post(new Runnable() {
          @Override public void run() {
            CreditActivity.this.jsCallback.onLogin(webView, webView.getUrl());
          }
        });
      }
    }

    @JavascriptInterface
    public void copyCode(final String code) {
      if (CreditActivity.this.jsCallback != null) {
        webView.post(new Runnable() {
          @Override public void run() {
            CreditActivity.this.jsCallback.onCopyCode(webView, code);
          }
        });
      }
    }

    @JavascriptInterface
    public void localRefresh(final String credits) {
      if (CreditActivity.this.jsCallback != null) {
        webView.post(new Runnable() {
          @Override public void run() {
            CreditActivity.this.jsCallback.onLocalRefresh(webView, credits);
          }
        });
      }
    }
  }

  /**
   * 把栈底页面之上的所有界面出栈，并关闭其中的非首页界面
   */
  public void finishAboveRoot() {
    // The loop count is fixed from the starting size, so it pops size minus one pages from the top
    // and leaves only the bottom root. Example: for [root, A, B] it pops B, then A. Each popped
    // page is finished unless its firstPage is true, in which case it leaves the stack but stays
    // open.
    for (int i = 0, size = activityStack.size(); i < size - 1; i++) {
      CreditActivity activity = activityStack.pop();
      if (!activity.firstPage) {
        activity.finish();
      }
    }
  }

  /**
   * 关闭一个Activity，并从栈中剔除
   */
  public void removeAndFinish(Activity activity) {
    // A null activity is ignored; otherwise it leaves the stack before finishing, so later size
    // checks already exclude it.
    if (activity != null) {
      activityStack.remove(activity);
      activity.finish();
    }
  }

  /**
   * 标记栈内除本页面外的所有页面，返回时重新加载
   */
  public void flagOthersForReload() {
    for (int i = 0, size = activityStack.size(); i < size; i++) {
      // Compares by identity, so only this instance keeps its flag unchanged.
      if (activityStack.get(i) != this) {
        activityStack.get(i).needsReload = true;
      }
    }
  }
}
