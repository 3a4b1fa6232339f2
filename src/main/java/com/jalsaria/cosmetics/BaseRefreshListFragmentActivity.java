/*
 * Drives a paged pull-to-refresh list. A subclass implements loadData to send a Volley request
 * built with getResponseListener and getErrorListener. Those callbacks route back through
 * getDataSuccess or getDataFailed, which update the list, the blank view and the page counter
 * before handing the body to parseResponse, handleLoadmoreSuccess or onRequestFailed. Request
 * types are 0 for a first load, 1 for load more and 3 for pull-to-refresh. initListView schedules
 * an automatic refresh that is skipped once any result has arrived, and the error view is inflated
 * lazily from a ViewStub that initBlankView must locate first.
 */
package com.jalsaria.cosmetics;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewStub;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.jalsaria.cosmetics.net.VolleyRequestParams;
import com.jalsaria.cosmetics.util.FontManager;
import com.jalsaria.cosmetics.util.LogUtil;
import com.jalsaria.cosmetics.util.ViewFinder;

import java.util.List;

/**
 * 用于带下拉刷新、上拉加载更多的列表页面扩展
 */
public abstract class BaseRefreshListFragmentActivity extends BaseSwipeBackFragmentActivity
        implements PullToRefreshBase.OnLastItemVisibleListener, PullToRefreshBase.OnRefreshListener<ListView> {
    public PullToRefreshListView mListView;
    
    public RelativeLayout mBlankLayout;
    public LinearLayout mLoadLayout;
    public TextView mBlankText;

    /**
     * Page counter starting at 1: reset to 1 by refresh and blank-view retries, raised by
     * doLoadMore, and lowered again when a load more fails.
     */
    protected int page = 1;
    /**
     * The page size as a string, LISTITEM_MAXNUM rendered as "10".
     */
    protected String count = LISTITEM_MAXNUM + "";

    /** count的另一个名字 */
    protected String pageSize = count;

    /** 当前请求的页码: 每次doGetData时从page取值, 给用这个名字的子类 */
    protected int pageNum = 1;

    /** mListView的另一个名字, initListView时赋值 */
    public PullToRefreshListView listView;

    /**
     * A page holding fewer items than this is treated as the last one in judgeLoadmoreStae.
     */
    public static final int LISTITEM_MAXNUM = 10;
    /**
     * Delay in milliseconds before the automatic refresh scheduled by initListView fires.
     */
    public static final int REFRESH_TIME = 250;

    /**
     * Set by both getDataSuccess and getDataFailed; once true, the delayed message in
     * mRefreshHandler no longer puts the list into the refreshing state.
     */
    public boolean isResult = false;

    protected abstract void clearData();

    protected void handleLoadmoreSuccess(String data) {
    }

    protected void handleDataSuccess(String data, int type) {
        parseResponse(data, type);
    }

    /**
     * Copies page into pageNum before calling loadData, so subclasses can read the page to request
     * from pageNum; after doLoadMore raises page from 1 to 2, pageNum is 2 for that call.
     */
    public void doGetData(int type) {
        pageNum = page;
        loadData(type);
    }

    /** doGetData的另一个名字: 子类按类型(0/1/3)请求数据 */
    public void loadData(int type) {
    }

    /** handleDataSuccess的另一个名字: 子类解析返回的数据 */
    protected void parseResponse(String data, int type) {
    }

    /** 请求失败(getDataFailed)时交给子类 */
    protected void onRequestFailed(String error) {
    }

    public View mViewStubInflateView;
    public ViewStub mViewStub;
    public TextView mIntentBlankText;//网络异常页面进入下一页面链接
    public void initListView(int listViewId) {
        initListViewNoRefreshing(listViewId);

        // The refresh is posted after REFRESH_TIME rather than started directly, and it is skipped
        // if a result arrives before then.
        mRefreshHandler.sendEmptyMessageDelayed(0, REFRESH_TIME);
    }

    @SuppressLint("HandlerLeak")
    public Handler mRefreshHandler = new Handler() {
        public void handleMessage(Message msg) {
            // 自动刷新界面
            if (mListView != null && !isResult) {
                mListView.setRefreshing();
            }
        };
    };

    /**
     * Wires the list without the automatic refresh: this activity receives both pull-refresh and
     * last-item callbacks, auto load more starts enabled, and the mode allows pulling from the top
     * only, which is the mode doRefresh checks for.
     */
    public void initListViewNoRefreshing(int listViewId) {
        mListView = (PullToRefreshListView) ViewFinder.findViewById(this, listViewId);
        listView = mListView;
        mListView.setAutoLoadmore(true);
        mListView.setOnRefreshListener(this);
        mListView.setOnLastItemVisibleListener(this);
        mListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
    }

    protected void initBlankView() {
        initBlankViewViestub();
    }

    boolean isFistShow;
    /**
     * The flag only decides which retry listener _initBlankView attaches, so it must be set before
     * the blank view is first inflated; inflation happens once.
     */
    protected void initBlankView(boolean isShowFirst) {
        initBlankViewViestub();
        isFistShow=isShowFirst;
    }
    /** initBlankView(boolean)的另一个名字 */
    protected void setLoadingVisible(boolean isShowFirst) {
        initBlankView(isShowFirst);
    }
    private void initBlankViewViestub() {
        mViewStub = (ViewStub) ViewFinder.findViewById(this, R.id.bank_viewstub_id);
    }
    /**
     * Inflates the stub at most once, guarded by mBlankLayout being null, then finds the text and
     * link views and applies fonts. With isFistShow true, a tap runs doBlankRefresh, which shows
     * the list in its refreshing state; otherwise a tap reveals the list and mLoadLayout and
     * requests type 0 directly. This requires mViewStub to have been set by initBlankView.
     */
    public void _initBlankView() {
    	if(mBlankLayout==null){
    		mViewStubInflateView = mViewStub.inflate();
    		mBlankLayout = (RelativeLayout) ViewFinder.findViewById(mViewStubInflateView, R.id.blank_view_main);
    		mBlankText = (TextView) ViewFinder.findViewById(mViewStubInflateView, R.id.blank_text);
    		mIntentBlankText=(TextView) ViewFinder.findViewById(mViewStubInflateView, R.id.blank_intent);
    		FontManager.changeFonts(mBlankLayout);
    		if(isFistShow){
    			mBlankLayout.setOnClickListener(mBlankListener);
    		}else{
    			mBlankLayout.setOnClickListener(blankListener);
    		}
    	}
    }
    
    
    
    /**
     * Inflates the blank view on demand, shows the link text, and on tap opens _class as a new
     * activity unless the text read back from the view is empty.
     */
    public void setBlankIntentText(String blanktext,final Class<?> _class){
    	if(mIntentBlankText==null){
    		_initBlankView();
    	}
    	mIntentBlankText.setVisibility(View.VISIBLE);
    	mIntentBlankText.setText(blanktext);
    	final String tip=mIntentBlankText.getText().toString();
    	mIntentBlankText.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(!TextUtils.isEmpty(tip))
				intentAction(tip, _class);
			}
		});
    }
    
    private void intentAction(String tip,Class<?> _class){
    	Intent moreIntent=new Intent(this, _class);
    	startActivity(moreIntent);
    }

    View.OnClickListener blankListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Retries from the first page, hiding the error view and showing the loading layout if
            // the subclass set one.
            page = 1;
            mBlankLayout.setVisibility(View.GONE);
            if (mLoadLayout != null) {
                mLoadLayout.setVisibility(View.VISIBLE);
            }
            if (mListView != null) {
                mListView.setVisibility(View.VISIBLE);
            }
            doGetData(0);
        }
    };

    View.OnClickListener mBlankListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            page = 1;
            doBlankRefresh();
        }
    };

    /**
     * Shows the list with its refresh indicator, then hides the blank view and requests page 1 as
     * type 0; _initBlankView ensures mBlankLayout exists before it is hidden.
     */
    public void doBlankRefresh() {
        mListView.setVisibility(View.VISIBLE);
        mListView.setRefreshing(true);
        _initBlankView();
        mBlankLayout.setVisibility(View.GONE);
        doGetData(0);
    }

    /**
     * Records that a result arrived, then ends the list's pending state by type before passing the
     * body on. Type 0 hides the blank view and ends the refresh. Type 1 ends load more. Type 3
     * calls clearData first, so the parsed page replaces the old items. isLoadMore picks
     * handleLoadmoreSuccess over handleDataSuccess, and by default only the latter reaches
     * parseResponse.
     */
    public void getDataSuccess(String json, int type, boolean isLoadMore) {
        isResult = true;
        switch (type) {
            case 0:
                if (mBlankLayout != null) {
                    mBlankLayout.setVisibility(View.GONE);
                }
                mListView.setVisibility(View.VISIBLE);
                mListView.onRefreshComplete();
                break;

            case 1:
                if (mListView != null) {
                    mListView.onLoadMoreComplete();
                }
                break;

            case 3:
                clearData();
                if (mListView != null) {
                    mListView.onRefreshComplete();
                }
                break;

            default:
                break;
        }
        if (isLoadMore) {
            handleLoadmoreSuccess(json);
        } else {
            handleDataSuccess(json, type);
        }
    }

    /**
     * The subclass hook onRequestFailed runs before any view changes. Type 0 swaps the list for
     * the blank view showing the error text, while type 3 only stops the refresh animation and
     * leaves the current items visible.
     */
    public void getDataFailed(String error, int type) {
        isResult = true;
        onRequestFailed(error);
        switch (type) {
            case 0:
                _initBlankView();
                if (mBlankLayout != null) {
                    mBlankLayout.setVisibility(View.VISIBLE);
                }
                if (mBlankText != null) {
                    mBlankText.setText(error);
                }
                mListView.setVisibility(View.GONE);
                mListView.onRefreshComplete();
                break;

            case 1:
                if (mListView != null) {
                    mListView.onLoadMoreComplete();
                    // Undoes the increment from doLoadMore so the next attempt asks for the same
                    // page: if page 3 fails, page drops back to 2, and the next load more requests
                    // 3 again.
                    page--;
                }
                break;

            case 3:
                mListView.onRefreshComplete();
                break;

            default:
                break;
        }
    }

    public void doRefresh() {
        if (mListView.getMode() == PullToRefreshBase.Mode.PULL_FROM_START) { // 只有刷新时才启动
            LogUtil.w("BaseFragmentActivity", "--- onRefresh ---" + mListView.getState());
            // 刷新执行相应的操作，获取服务器数据
            page = 1;
            // Restarts at page 1 and requests type 3, whose success clears the existing data
            // before parsing.
            doGetData(3);
        }
    }

    public void doLoadMore() {
        // Only acts in pull-from-end mode; page is raised before doGetData so pageNum carries the
        // next page number.
        if (mListView.getMode() == PullToRefreshBase.Mode.PULL_FROM_END) {
            LogUtil.w("BaseFragmentActivity", "--- onLoadMore ---");
            page++;
            // 加载更多的实现
            doGetData(1);
        }
    }

    @Override
    public void onLastItemVisible() {
        doLoadMore();
    }

    @Override
    public void onRefresh(PullToRefreshBase<ListView> refreshView) {
        doRefresh();
    }

    @SuppressWarnings("rawtypes")
    public void judgeLoadmoreStae(List datas) {
        if (datas == null || datas.isEmpty()) {
            removeLoadMoreStatus(false);
        } else {
            if (datas.size() < LISTITEM_MAXNUM) {
                mListView.setAutoLoadmore(false);
            } else {
                mListView.setAutoLoadmore(true);
            }
        }
    }

    /** judgeLoadmoreStae的另一个名字 */
    @SuppressWarnings("rawtypes")
    public void onDataLoaded(List datas) {
        judgeLoadmoreStae(datas);
    }

    /*
     * isForBottom 为 true 时开启自动加载更多，为 false 时关闭自动加载更多。
     */
    protected void removeLoadMoreStatus(boolean isForBottom) {
        mListView.setAutoLoadmore(isForBottom);
    }

    @Override
    protected void onDestroy() {
        // Removes any pending auto-refresh message so it cannot touch the list after destruction;
        // the listener fields are cleared so they no longer hold the last request's type and tip.
        mRefreshHandler.removeCallbacksAndMessages(null);

        mListener = null;
        mErrorListener = null;
        super.onDestroy();
    }

    /**
     * Only the most recent listener of each kind is kept here, but every getter call creates a new
     * instance with its own type, so overlapping requests still report their own type.
     */
    private SuccessListener mListener;
    private FailListener mErrorListener;

    public Response.ErrorListener getErrorListener(int type) {
        mErrorListener = new FailListener(type);
        return mErrorListener;
    }

    public Response.Listener<String> getResponseListener(int type, boolean isMore, String tip) {
        mListener = new SuccessListener(type, isMore, tip);
        return mListener;
    }

    // getErrorListener / getResponseListener的其他名字
    public Response.ErrorListener createErrorListener(int type) {
        return getErrorListener(type);
    }

    public Response.Listener<String> createResponseListener(int type, boolean isMore, String tip) {
        return getResponseListener(type, isMore, tip);
    }

    class SuccessListener implements Response.Listener<String> {

        private int type;
        private boolean isMore;
        private String tip;

        public SuccessListener(int type2, boolean isMore2, String tip) {
            this.type = type2;
            this.isMore = isMore2;
            this.tip = tip;
        }

        @Override
        public void onResponse(String response) {
            // A body flagged by isResultUnableData counts as a failure: auto load more is switched
            // off, and the caller's tip becomes the error text passed to getDataFailed with the
            // same type.
            if (!VolleyRequestParams.isResultUnableData(response)) {
                getDataSuccess(response, type, isMore);
            } else {// isResultUnableData==true时候认为 无数据 或数据编码失败
                removeLoadMoreStatus(false);
                getDataFailed(tip, type);
            }
        }
    }

    class FailListener implements Response.ErrorListener {
        private int type;

        public FailListener(int type2) {
            this.type = type2;
        }

        @Override
        public void onErrorResponse(VolleyError error) {
            // Any Volley error disables auto load more; the text shown is the error's getErrMsg
            // when non-empty, otherwise a fixed fallback message.
            removeLoadMoreStatus(false);
            getDataFailed(error != null && !TextUtils.isEmpty(error.getErrMsg()) ? error.getErrMsg() : "\u7f51\u7edc\u4e0d\u7ed9\u529b",
                    type);
        }
    }

}
