/*
 * Base fragment for a pull-to-refresh list whose subclasses fetch pages of data, with a blank view
 * that is inflated on demand when a first load fails. Each request carries a type code that every
 * step keeps: doRefresh sends 3 and resets the page, doLoadMore sends 1 and advances it, and the
 * blank view and the NO_NET tip send 0. The listeners from getResponseListener and
 * getErrorListener route each reply into getDataSuccess or getDataFailed. Those methods end the
 * spinner, switch between the list and the blank view, and then call the subclass handlers. The
 * page counter and isResult are state shared by these callbacks.
 */
package com.jalsaria.cosmetcs.fragment;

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
import com.jalsaria.cosmetics.user.base.LoginActivity;
import com.jalsaria.cosmetics.R;
import com.jalsaria.cosmetics.VstarRankActivity;
import com.jalsaria.cosmetics.net.VolleyRequestParams;
import com.jalsaria.cosmetics.util.LogUtil;
import com.jalsaria.cosmetics.util.ViewFinder;

import java.util.List;

public abstract class BaseRefreshListFragment extends BaseFragment implements PullToRefreshBase.OnRefreshListener<ListView>,PullToRefreshBase.OnLastItemVisibleListener {
	
	private static final String TAG = "BaseRefreshListFragment";
	/**
	 * One-based page for the next request: reset to 1 on refresh or blank reload, raised before a
	 * load-more request and lowered again if that request fails, so page 2 becomes 3 for the
	 * request and returns to 2 on error.
	 */
	protected int page = 1;
	protected String count = "10";
	/**
	 * Full-page size used by judgeLoadmoreStae: a reply with fewer rows than this is treated as
	 * the last page.
	 */
	public static final int LISTITEM_MAXNUM = 10;
	PullToRefreshListView mListView;
	ViewStub mViewStub;
	View mViewStubInflateView;
	public static final String NO_NET = "点此刷新";
	public static final String NO_LOGIN ="点此登录";
	public static final String NO_START ="去看看>>";
	//空白布局
	RelativeLayout mBlankLayout;
	TextView  mBlankText,mIntentBlankText;
	/**
	 * Set true by getDataSuccess and false by getDataFailed; the delayed handler shows the
	 * refreshing state only while it is false.
	 */
	public boolean isResult=false;
	/**
	 * Type codes used throughout: 0 is a first or blank-view load, 1 is load more, 3 is
	 * pull-to-refresh.
	 */
	public abstract void doGetData(int type);//do something for load data.
	LinearLayout mLoadLayout;
	protected abstract void clearData();
	/**
	 * Runs one delayed message from initListView and skips the spinner if a result has already
	 * arrived or the list is not bound.
	 */
	@SuppressLint("HandlerLeak") 
	Handler mRefreshHandler=new Handler(){
		public void handleMessage(Message msg) {
			if(mListView!=null&&!isResult){//防止返回时的闪现请求
				mListView.setRefreshing();
			}
		};
	};
	protected abstract void handleDataSuccess(String jsonStr,int type);//太过具体需要使用者（当前的fragment实现
	//使用 tag confirm return type
	protected abstract void handleLoadmoreSuccess(String jsonStr);//和上面类似，加载更多比上面的方法细致一些，返回更多有一定的提示（所加载的数据为空时）
	//初始化列表相关的内容(下拉刷新 自动加载)
	public void initListView(View rootView,int id){
		// Must run before any response arrives, because several success and failure branches use
		// mListView without a null check.
		mListView=(PullToRefreshListView) ViewFinder.findViewById(rootView, id);
		mListView.setAutoLoadmore(true); // 自动加载更多
		mListView.setOnRefreshListener(this);
		mListView.setOnLastItemVisibleListener(this);
		mListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START); // 只允许顶部刷新
		// The 500 ms delay lets a fast reply set isResult first, so no refreshing state flashes.
		mRefreshHandler.sendEmptyMessageDelayed(0,500);
	}
	/**
	 * Only looks up the stub; the blank layout is inflated later by _initBlankView, which needs
	 * this call first.
	 */
	protected void initBlankView(View rootView){
		initBlankViewViestub(rootView);
		
	}
	
	private void initBlankViewViestub(View rootView){
		mViewStub = (ViewStub) ViewFinder.findViewById(rootView,R.id.bank_viewstub_id);
	}
	public void _initBlankView(){
		// A ViewStub can be inflated only once, so the mBlankLayout check keeps repeated failures
		// from inflating it again.
		if(mBlankLayout==null){
			mViewStubInflateView = mViewStub.inflate();
			mBlankLayout=(RelativeLayout) ViewFinder.findViewById(mViewStubInflateView, R.id.blank_view_main);
			mBlankText=(TextView) ViewFinder.findViewById(mViewStubInflateView, R.id.blank_text);
			mIntentBlankText=(TextView) ViewFinder.findViewById(mViewStubInflateView, R.id.blank_intent);
			mBlankLayout.setOnClickListener(mBlankListener);
		}
	}
public void setBlankIntentText(String blanktext){
	if(mIntentBlankText==null){
		_initBlankView();
	}
	mIntentBlankText.setVisibility(View.VISIBLE);
	mIntentBlankText.setText(blanktext);
	// The text is captured once, so each click acts on the tip set by the latest call; an empty
	// tip or any text other than the three constants makes a click do nothing.
	final String tip=mIntentBlankText.getText().toString();
	mIntentBlankText.setOnClickListener(new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			if(!TextUtils.isEmpty(tip)){
				if(tip.equals(NO_START)){
					Intent moreIntent=new Intent(getActivity(),VstarRankActivity.class);
					getActivity().startActivity(moreIntent);
				}else if(tip.equals(NO_LOGIN)){
					Intent intent=new Intent(getActivity(),LoginActivity.class);
					startActivity(intent);
				}else if(tip.equals(NO_NET)){
					doGetData(0);
				}
		     }
		}
	});
}
public void doRefreshBanner(){
	
}
	/**
	 * don't override the method ,if not you need 
	 * @param jsonStr
	 */
	public void getDataSuccess(String jsonStr,int type,boolean isLoadMore){
		// Clears old rows for types 0 and 3 before the subclass handler runs, keeps them for type
		// 1, and then picks the handler by isLoadMore alone, whatever the type.
		isResult=true;
		switch (type) {
		case 0:

			clearData();

			mListView.setVisibility(View.VISIBLE);
			mListView.onRefreshComplete();//刷新结束
			break;
		case 1:
			if(mListView!=null){
             mListView.onLoadMoreComplete();
			}
			break;
		case 3:

			clearData();

			if(mListView!=null){
				mListView.onRefreshComplete();//刷新结束
			}
			break;
		default:
			break;
		}
		if(isLoadMore){
			handleLoadmoreSuccess(jsonStr);
		}else{
		handleDataSuccess(jsonStr,type);
		}
		
	}
	/**
	 * Type 0 swaps the list for the blank view showing tips, type 1 ends load-more and rolls back
	 * the page, type 3 only ends the spinner, and other types do nothing here.
	 */
	public void getDataFailed(String tips,int type){
		isResult=false;
		switch (type) {
		case 0:
			_initBlankView();
			//空白处点击也可以重新加载
			if(mBlankLayout!=null){//列表数据为空（登录 去看看 其他的情况），所以显示没有新的订单信息
				mBlankLayout.setVisibility(View.VISIBLE);
			}
			if(mBlankText!=null){
			 mBlankText.setText(tips);
			}
			mListView.setVisibility(View.GONE);
			mListView.onRefreshComplete();//刷新结束
			break;
		case 1:
			if(mListView!=null){
				 mListView.onLoadMoreComplete();
				 page--;
				}
			break;
		case 3:
			mListView.onRefreshComplete();//刷新结束
			break;
		default:
			break;
		}
	}

	// refresh data ,reset data
	public void doRefresh() {
		// Acts only while the mode is PULL_FROM_START, which initListView sets.
		if (mListView.getMode() == PullToRefreshBase.Mode.PULL_FROM_START) {
			LogUtil.w(TAG, "--- onRefresh ---");
			page=1;//reset
			doGetData(3);
		}
	}
	// add data 
	public void doLoadMore() {
		// Acts only in PULL_FROM_END mode; the page is increased before the request so doGetData
		// reads the new value.
		if (mListView.getMode() == PullToRefreshBase.Mode.PULL_FROM_END) {
				page += 1;
			 doGetData(1);
		}
		
	}
	
	/**
	 * Called when the Reader detects that the bottom of the content has been
	 * reached. This call is made on the UI Thread.
	 */
	@Override
	public void onLastItemVisible() {
		doLoadMore();
	}
	@Override
	public void onRefresh(PullToRefreshBase<ListView> refreshView) {
		doRefresh();
	}
	/**
	 * Turns auto load-more off when the reply is null, empty or short, for example 7 rows with a
	 * limit of 10, and keeps it on for a full page of 10.
	 */
	public void judgeLoadmoreStae(List datas){//监听加载的状态
		if(datas==null||datas.isEmpty()){
			removeLoadMoreStatus(false);
		}else{
			if(datas.size()<LISTITEM_MAXNUM){
				mListView.setAutoLoadmore(false);
			}else{
				mListView.setAutoLoadmore(true);
			}
		}
	}
	protected void removeLoadMoreStatus(boolean isnext){
		mListView.setAutoLoadmore(isnext);
	}
	
	public void onDestroy(){
		super.onDestroy();
		// Drops any pending delayed message so it cannot touch the list after the fragment is
		// destroyed.
		mRefreshHandler.removeCallbacksAndMessages(null);
	}
	public Response.ErrorListener getErrorListener(final int type){
		Response.ErrorListener mErrorListener=new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				// Stops auto load-more before reporting, then falls back to a fixed tip when the
				// error is null or has no message.
				removeLoadMoreStatus(false);
				getDataFailed(error!=null&&!TextUtils.isEmpty(error.getErrMsg())?error.getErrMsg():"网络不给力",type);
			}
		};
		return mErrorListener;
	}
	//type:刷新 下拉 加载更多 更多则忽略提示
	public Response.Listener<String>  getResponseListener(final int type,final boolean isMore,final String tip){
		// A reply that arrives but that VolleyRequestParams.isResultUnableData rejects is handled
		// as a failure that shows the caller's tip.
		return new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				//可能为200  但是返回的jsonStr 是不可用的
				if(!VolleyRequestParams.isResultUnableData(response)){
					getDataSuccess(response,type,isMore);
				}else{
					removeLoadMoreStatus(false);
					getDataFailed(tip,type);
				}
			}
		};
	}
	View.OnClickListener mBlankListener=new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			// Restarts from page 1 and shows the list with its spinner before hiding the blank
			// view and reloading as type 0.
			page=1;//初始化参数
			mListView.setVisibility(View.VISIBLE);
			mListView.setRefreshing(true);//空白页按钮点击后重连 刷新
			mBlankLayout.setVisibility(View.GONE);
			doGetData(0);
			doRefreshBanner();
		}
	};
	
}
