/*
 * Base screen for a pull-to-refresh scroll page that loads data in pages and shows a blank
 * placeholder when loading fails. Subclasses call initPullToScrollView and initBlankView, then
 * implement doGetData(type), where 0 is a first or retry load, 3 is a pull-down refresh and 1 is
 * load-more. Volley listeners from getResponseListener and getErrorListener send replies into
 * getDataSuccess or getDataFailed with that same type. These clear the data, stop the refresh
 * animation, or swap the scroll view for the blank layout, then hand the JSON to the subclass. The
 * page counter and the isResult flag are state shared between those request callbacks and the
 * refresh triggers.
 */
package com.jalsaria.cosmetics;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewStub;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.jalsaria.cosmetics.net.VolleyRequestParams;
import com.jalsaria.cosmetics.util.LogUtil;
import com.jalsaria.cosmetics.util.ViewFinder;
import com.jalsaria.cosmetics.view.ObservableScrollView;

public abstract class BaseRefreshScrollFragmentActivity extends BaseSwipeBackFragmentActivity implements PullToRefreshBase.OnRefreshListener<ObservableScrollView>, PullToRefreshBase.OnLastItemVisibleListener {

    public static final int LISTITEM_MAXNUM = 10;            // 每页条数
    //下拉刷新
    PullToRefreshScrollView mPullScrollView;
    //空白区域
    RelativeLayout mBlankLayout;
    TextView mBlankText;
    //加载
    LinearLayout mLoadLayout;
    //填充空白页面
    ViewStub mViewStub;

    View mViewStubInflateView;
    //当前页面数
    protected int page = 1;
    // 每页数目
    protected String count = "10";
    boolean isFistShow;
    /**
     * Set by any success or failure callback, so the delayed auto-refresh message does nothing
     * once data has arrived.
     */
    public boolean isResult = false;

    @SuppressLint("HandlerLeak")
    Handler mRefreshHandler = new Handler() {
        public void handleMessage(Message msg) {
            // Shows the refreshing state only if the view exists and no result has come back
            // within the delay.
            if (mPullScrollView != null && !isResult) mPullScrollView.setRefreshing();
        }
    };

    public abstract void doGetData(int type);

    protected abstract void handleDataSuccess(String pJsonData, int type);

    protected abstract void handleLoadmoreSuccess(String pJsonData);

    protected abstract void clearData();

    /**
     * Must run before any refresh or result callback, since those use mPullScrollView without a
     * null check.
     */
    public void initPullToScrollView(int pullResId) {
        mPullScrollView = (PullToRefreshScrollView) ViewFinder.findViewById(this, pullResId);
        mPullScrollView.setOnRefreshListener(this);
        // 只允许下拉刷新
        mPullScrollView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        // Sends the auto-refresh 500 ms later; onDestroy removes it if the screen closes before
        // then.
        mRefreshHandler.sendEmptyMessageDelayed(0, 500);
    }

    /**
     * 初始化空白布局
     */
    protected void initBlankView() {
        initBlankViewViestub();
    }

    /**
     * The flag picks which click listener the blank layout gets when it is first inflated: true
     * gives mBlankListener, false gives blankListener.
     */
    protected void initBlankView(boolean isRefresh) {
        initBlankViewViestub();
        isFistShow = isRefresh;
    }

    private void initBlankViewViestub() {
        mViewStub = (ViewStub) ViewFinder.findViewById(this, R.id.bank_viewstub_id);
    }

    /**
     * 初始化空白层
     */

    private void _initBlankView() {
        // The null check makes inflation happen once, because a ViewStub can only be inflated a
        // single time. initBlankView must have run first, or mViewStub is null.
        if (mBlankLayout == null) {
            mViewStubInflateView = mViewStub.inflate();
            mBlankLayout = (RelativeLayout) ViewFinder.findViewById(mViewStubInflateView, R.id.blank_view_main);

            mBlankText = (TextView) ViewFinder.findViewById(mViewStubInflateView, R.id.blank_text);
            if (isFistShow) {
                mBlankLayout.setOnClickListener(mBlankListener);
            } else {
                mBlankLayout.setOnClickListener(blankListener);
            }
        }
    }

    /**
     * 设置空白文字描述
     *
     * @param blanktext
     */
    public void setBlankText(String blanktext) {
        // Requires the blank layout to have been inflated, otherwise mBlankText is null.
        mBlankText.setText(blanktext);
    }

    /**
     * 请求成功处理
     *
     * @param jsonData
     */

    public void getDataSuccess(String jsonData, int refreshType, boolean isLoadMoreDate) {
        isResult = true;
        // Type 0 clears data, reveals the scroll view hidden by an earlier failure and stops the
        // animation. Type 3 clears and stops the animation. Type 1 keeps existing items so new
        // ones can be appended.
        switch (refreshType) {
            case 0:
                clearData();
                mPullScrollView.setVisibility(View.VISIBLE);
                //停止动画
                mPullScrollView.onRefreshComplete();
                break;
            case 3:
                clearData();
                mPullScrollView.onRefreshComplete();
                break;
            case 1:
                break;
        }
        // Load-more replies go to handleLoadmoreSuccess without the type. All other replies go to
        // handleDataSuccess with it.
        if (isLoadMoreDate) {
            handleLoadmoreSuccess(jsonData);
        } else {
            handleDataSuccess(jsonData, refreshType);
        }
    }

    /**
     * 请求失败处理
     *
     * @param blankText 空白文本
     */
    public void getDataFailed(String blankText, int refreshType) {
        isResult = true;
        // Only type 0 swaps in the blank page. A failed refresh (3) only stops the animation and
        // keeps the old content, and a failed load-more (1) changes nothing.
        switch (refreshType) {
            case 0:
                _initBlankView();
                if (mBlankLayout != null)
                    mBlankLayout.setVisibility(View.VISIBLE);

                if (mBlankText != null) {
                    setBlankText(blankText);
                }
                mPullScrollView.setVisibility(View.GONE);
                //停止动画
                mPullScrollView.onRefreshComplete();
                break;
            case 1:

                break;
            case 3:
                mPullScrollView.onRefreshComplete();
                break;
        }
    }

    /**
     * 空白页面地点点击刷新
     */
    View.OnClickListener blankListener = new View.OnClickListener() {
        // Retry used when initBlankView got false: it restarts from page 1, shows mLoadLayout if
        // one is set, and loads with type 0.
        public void onClick(View v) {
            page = 1;
            mBlankLayout.setVisibility(View.GONE);
            if (mLoadLayout != null)
                mLoadLayout.setVisibility(View.VISIBLE);
            if (mPullScrollView != null)
                mPullScrollView.setVisibility(View.VISIBLE);
            doGetData(0);
        }
    };
    /**
     * 空白页面地点点击刷新
     */
    View.OnClickListener mBlankListener = new View.OnClickListener() {
        // Retry used when initBlankView got true: it shows the pull-to-refresh animation instead
        // of a load layout before loading with type 0.
        public void onClick(View v) {
            page = 1;
            if (mPullScrollView != null) {
                mPullScrollView.setVisibility(View.VISIBLE);
                mPullScrollView.setRefreshing(true);
            }
            mBlankLayout.setVisibility(View.GONE);
            doGetData(0);
        }
    };

    public void doRefresh() {
        // Acts only in pull-from-start mode. Each pull reloads from page 1 with type 3, so a
        // success clears the old list.
        if (mPullScrollView.getMode() == PullToRefreshBase.Mode.PULL_FROM_START) {
            LogUtil.w(TAG, "--- onRefresh ---");
            page = 1;
            doGetData(3);
        }
    }

    public void doLoadMore() {
        // Acts only in pull-from-end mode. The page is advanced before the request, so a load-more
        // on page 2 asks for page 3.
        if (mPullScrollView.getMode() == PullToRefreshBase.Mode.PULL_FROM_END) {
            page++;
            doGetData(1);
        }
    }

    @Override
    public void onLastItemVisible() {
        doLoadMore();
    }

    @Override
    public void onRefresh(PullToRefreshBase<ObservableScrollView> refreshView) {
        doRefresh();
    }

    @Override
    protected void onDestroy() {
        LogUtil.w(TAG, "--- onDestroy ---");
        mRefreshHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    public Response.ErrorListener getErrorListener(final int tag) {
        Response.ErrorListener mErrorListener = new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                // Uses the error's own message when it has one, or the no-network string
                // otherwise. The result becomes the blank-page text for type 0.
                getDataFailed(
                        error != null && !TextUtils.isEmpty(error.getErrMsg()) ? error.getErrMsg()
                                : res.getString(R.string.error_no_netWord),
                        tag);
            }
        };
        return mErrorListener;
    }

    public Response.Listener<String> getResponseListener(final int tag,
                                                final boolean isMore, final String airTip) {
        Response.Listener<String> mResponseListener = new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                // A reply that VolleyRequestParams reports as unusable is treated as a failure,
                // and airTip is shown as the blank text.
                if (!VolleyRequestParams.isResultUnableData(response)) {
                    getDataSuccess(response, tag, isMore);
                    return;
                }

                getDataFailed(airTip, tag);
            }
        };
        return mResponseListener;
    }
}
