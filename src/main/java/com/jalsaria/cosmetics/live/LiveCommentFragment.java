/*
 * Shows the live comment page in a WebView and links its JavaScript to the host LiveActivity.
 * onCreate inflates the view once, configures the WebView and loads the URL given by setURL with
 * the stored "sso" value appended, and onCreateView keeps handing out that same view. Page clicks
 * arrive through the "meily" JavaScript interface, which stores the click type and posts a
 * runnable to the main-thread handler that asks the activity to resize the comment area or react.
 * A load error swaps in a blank view that reloads on touch, and onDestroy tears the WebView down.
 */
package com.jalsaria.cosmetics.live;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalsaria.cosmetcs.fragment.BaseFragment;
import com.jalsaria.cosmetics.R;
import com.jalsaria.cosmetics.UIApplication;
import com.jalsaria.cosmetics.util.LogUtil;
import com.jalsaria.cosmetics.util.ViewFinder;

/**
 * 美莉直播评论页面
 * 
 */
public class LiveCommentFragment extends BaseFragment {

	private static final String TAG = "LiveCommentFragment";

	/**
	 * Values in the arguments Bundle survive the system recreating the fragment, unlike a URL
	 * passed through setURL.
	 */
	public static LiveCommentFragment newInstance(String type) {
		LiveCommentFragment fragment = new LiveCommentFragment();
		Bundle args = new Bundle();
		args.putString("type", type);
		fragment.setArguments(args);
		return fragment;
	}

	private LiveActivity mActivity;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// Throws ClassCastException if the host is not a LiveActivity; the progress listener and
		// mJsRunnable both call back into this reference.
		mActivity = (LiveActivity) activity;
	}

	private WebView mWebView;

	private View view;

	private String URL;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Inflating here rather than in onCreateView ties the WebView and its loaded page to the
		// fragment's lifetime instead of the view's.
		view = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_comment_webview, null);
		mWebView = ViewFinder.findViewById(view, R.id.webview_id);
		WebSettings mWebSettings = mWebView.getSettings();
		mWebSettings.setSavePassword(false);
		// setPluginState only exists from API 8, so older devices skip it.
		if (android.os.Build.VERSION.SDK_INT >= 8) {
			mWebSettings.setPluginState(WebSettings.PluginState.ON);
		}
		mWebSettings.setJavaScriptEnabled(true);
		mWebSettings.setAllowFileAccess(true);
		mWebSettings.setUseWideViewPort(true);
		mWebSettings.setLoadWithOverviewMode(true);
		// From API 11 the on-screen zoom buttons are hidden, while built-in pinch zoom stays
		// enabled by the next line.
		if (Build.VERSION.SDK_INT >= 11)
			mWebSettings.setDisplayZoomControls(false);
		mWebSettings.setBuiltInZoomControls(true);
		mWebSettings.setDomStorageEnabled(true);
		mWebSettings.setJavaScriptCanOpenWindowsAutomatically(true);
		mWebSettings.setRenderPriority(WebSettings.RenderPriority.HIGH);
		// Installs the error handler, progress listener and JavaScript bridge before the first
		// load so that load already reports through them.
		setWebView();
		// setURL must run before onCreate, or the concatenation starts with "null". For example,
		// URL "u" and an sso value "abc" load "u?sso=abc".
		mWebView.loadUrl(URL + "?sso=" + UIApplication.mSharePreference.get("sso"));
	}

	private ViewStub mViewStub;
	private ViewGroup mBlankView;
	private TextView mBlankTv;
	private LinearLayout mWebLayout;

	/**
	 * The stub is inflated only on the first call; a non-null mViewStub marks the blank view and
	 * web layout fields as found, so later calls only change the text and visibility.
	 */
	private void showBlankView(String text) {
		if (mViewStub == null) {
			mViewStub = ViewFinder.findViewById(view, R.id.blank_stub);
			View _view = mViewStub.inflate();
			mBlankView = ViewFinder.findViewById(_view, R.id.blank_view_main);
			mBlankTv = ViewFinder.findViewById(_view, R.id.blank_text);
			mBlankTv.setTypeface(UIApplication.tf);

			mWebLayout = ViewFinder.findViewById(view, R.id.web_layout);

		}
		mBlankTv.setText(text);
		mBlankView.setVisibility(View.VISIBLE);
		mWebLayout.setVisibility(View.GONE);
		// Each call installs a fresh listener that replaces the previous one. It returns false, so
		// the touch is not consumed after the view swap and reload.
		mBlankView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View arg0, MotionEvent arg1) {
				mBlankView.setVisibility(View.GONE);
				mWebLayout.setVisibility(View.VISIBLE);
				reload();
				return false;
			}
		});
	}

	/**
	 * Posting to mHandler runs the load on the main thread, where WebView calls must be made even
	 * when reload is called from elsewhere. The URL is rebuilt so the current sso value is used.
	 */
	public void reload() {
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				mWebView.loadUrl(URL + "?sso=" + UIApplication.mSharePreference.get("sso"));
			}
		});
	}

	@Override
	public void onDestroy() {
		// Removing pending callbacks first keeps a queued reload or mJsRunnable from touching the
		// WebView after it is destroyed.
		mHandler.removeCallbacksAndMessages(null);
		// The WebView is stopped, detached and destroyed so its page and scripts end with the fragment.
		mWebView.stopLoading();
		ViewGroup webParent = (ViewGroup) mWebView.getParent();
		if (webParent != null) {
			webParent.removeView(mWebView);
		}
		mWebView.destroy();
		super.onDestroy();
	}

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The same view is returned every time, so it is detached from any old parent first; only
		// this view is removed, not that parent's other children.
		ViewGroup parent = (ViewGroup) view.getParent();
		if (parent != null) {
			parent.removeView(view);
		}
		return view;
	}

	/**
	 * Created as a field, so it is bound to the Looper of the thread that constructs the fragment.
	 */
	private Handler mHandler = new Handler();

	private void setWebView() {
		mWebView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				return super.shouldOverrideUrlLoading(view, url);
			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
			}

			@Override
			public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
				LogUtil.e(TAG, "--- onReceivedError->errorCode : " + errorCode);
				LogUtil.e(TAG, "--- onReceivedError->description : " + description);
				LogUtil.e(TAG, "--- onReceivedError->failingUrl : " + failingUrl);
				// Any load error replaces the page with the blank view, whose touch handler calls
				// reload.
				showBlankView(res.getString(R.string.error_no_live));
				super.onReceivedError(view, errorCode, description, failingUrl);
			}
		});

		mWebView.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				super.onProgressChanged(view, newProgress);
				// Only a fully finished load (progress 100) tells the activity to restore its
				// default state.
				if (newProgress == 100) {
					mActivity.showDefault();
				}
			}
		});
		// Page scripts reach LiveJsInterface through a global named "meily"; only its
		// @JavascriptInterface methods are callable from there.
		mWebView.addJavascriptInterface(new LiveJsInterface(), "meily");
	}

	/**
	 * Written by the JavaScript bridge and read by mJsRunnable on the main thread; 0 means no
	 * pending click, and values 1 to 5 match the CLICK_ constants.
	 */
	private int jsType;
	private static final int CLICK_EDITTEXT = 1;
	private static final int CLICK_BUTTON = 2;
	private static final int CLICK_LISTVIEW = 3;
	private static final int CLICK_RED = 4;
	private static final int CLICK_EMOTION = 5;

	public class LiveJsInterface {
		@JavascriptInterface
		public void commentOnAndroid(int type) {
			LogUtil.w(TAG, "！@#￥%……&*（） === type === " + type);
			jsType = type;
			mHandler.postDelayed(mJsRunnable, 100);
		}
	}

	/**
	 * Calls the page's chatBlur() function; mJsRunnable uses it when an edit box is tapped without
	 * a login.
	 */
	public void invokeWebviewJs() {
		if (mWebView != null) {
			mWebView.loadUrl("javascript:chatBlur()");
		}
	}

	/**
	 * Calls the page's revertToChat() function in the loaded page.
	 */
	public void invokeWebviewJsShowRed() {
		if (mWebView != null) {
			mWebView.loadUrl("javascript:revertToChat()");
		}
	}

	/**
	 * 重新计算评论列表大小
	 */
	public static final int MAX = 1;
	/**
	 * Passed to LiveActivity.setCommentHeight; MIN has the same value as CLICK_BUTTON and MAX the
	 * same as CLICK_EDITTEXT.
	 */
	public static final int MIN = 2;

	private Runnable mJsRunnable = new Runnable() {

		@Override
		public void run() {
			synchronized (LiveCommentFragment.class) {
				// Without a login the page input is blurred and the method returns early, so
				// neither the height nor jsType changes.
				if (jsType == CLICK_EDITTEXT) {
					if (!isAlreadyLogined()) {
						invokeWebviewJs();
						return;
					}
				} else if (jsType == CLICK_LISTVIEW) {
					mActivity.setHeadViewGone();
				} else if (jsType == CLICK_RED) {
					mActivity.sendRedMoney();
				}
				// A list click (3) maps to MIN (2); any other type is passed unchanged, so
				// CLICK_EDITTEXT gives 1, which equals MAX, and CLICK_RED gives 4.
				mActivity.setCommentHeight(jsType == CLICK_LISTVIEW ? MIN : jsType);
				// Clearing the type marks this click as handled.
				jsType = 0;
			}
		}
	};

	/**
	 * Must be called before onCreate, since onCreate loads this URL right away; reload uses it as
	 * well.
	 */
	public void setURL(String URL) {
		this.URL = URL;
	}

}
