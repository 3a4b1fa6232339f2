/*
 * Base fragment for a pull-to-refresh scroll view that loads data through subclasses and replaces
 * the view with a blank layout when a first load fails. doRefresh resets the page and requests
 * type 3. The blank layout's click requests type 0. Volley listeners built by getResponseListener
 * and getErrorListener feed replies into getDataSuccess or getDataFailed, which end the spinner
 * and then hand the JSON to the subclass. Unlike the list variant there is no load-more path, so
 * type 1 only reaches the subclass handlers.
 */
package com.jalsaria.cosmetcs.fragment;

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
import com.jalsaria.cosmetics.R;
import com.jalsaria.cosmetics.net.VolleyRequestParams;
import com.jalsaria.cosmetics.util.LogUtil;
import com.jalsaria.cosmetics.util.ViewFinder;
import com.jalsaria.cosmetics.view.ObservableScrollView;

public abstract class BaseRefreshScrollFragment extends BaseFragment implements PullToRefreshBase.OnRefreshListener<ObservableScrollView> {
	
	private static final String TAG = "BaseRefreshScrollFragment";
	protected int page = 1; //指定页码
	protected String count = "10";//每一页请求的条目
	public static final int LISTITEM_MAXNUM = 10; // 默认每页的条目
	PullToRefreshScrollView mPullScrollView;
	ViewStub mViewStub;
	View mViewStubInflateView;

	//空白布局
	RelativeLayout mBlankLayout;
	TextView  mBlankText;
	/**
	 * Set true by both getDataSuccess and getDataFailed, so any reply stops the delayed handler
	 * from showing the spinner.
	 */
	public boolean isResult=false;
	/**
	 * Codes used here: 0 is a first or blank-view load and 3 is pull-to-refresh; other values skip
	 * the view updates.
	 */
	public abstract void doGetData(int type);//do something for load data.
	LinearLayout mLoadLayout;
	protected abstract void clearData();
	/**
	 * One delayed message from initPullToScrollView shows the refreshing state only if no reply
	 * has come in yet.
	 */
	@SuppressLint("HandlerLeak") 
	Handler mRefreshHandler=new Handler(){
		public void handleMessage(Message msg) {
			if(mPullScrollView!=null&&!isResult){//防止返回时的闪现请求
				mPullScrollView.setRefreshing();
			}
		};
	};
	protected abstract void handleDataSuccess(String jsonStr,int type);//太过具体需要使用者（当前的fragment实现
	//使用 tag confirm return type
	protected abstract void handleLoadmoreSuccess(String jsonStr);//和上面类似，加载更多比上面的方法细致一些，返回更多有一定的提示（所加载的数据为空时）
	//初始化下拉刷新的内容
	public void initPullToScrollView(View rootView,int id){
		// Must run before any reply arrives, because the success and failure branches use
		// mPullScrollView directly.
		mPullScrollView=(PullToRefreshScrollView) ViewFinder.findViewById(rootView, id);
		mPullScrollView.setOnRefreshListener(this);
		mPullScrollView.setMode(PullToRefreshBase.Mode.PULL_FROM_START); // 只允许顶部刷新
		mRefreshHandler.sendEmptyMessageDelayed(0,500);
	}
	protected void initBlankView(View rootView){
		initBlankViewViestub(rootView);
	}
	
	private void initBlankViewViestub(View rootView){
		mViewStub = (ViewStub) ViewFinder.findViewById(rootView,R.id.bank_viewstub_id);
	}
	/**
	 * Inflates the stub at most once; it is reached only from a type-0 failure, and initBlankView
	 * must have run first.
	 */
	private void _initBlankView(){
		if(mBlankLayout==null){
			mViewStubInflateView = mViewStub.inflate();
			mBlankLayout=(RelativeLayout) ViewFinder.findViewById(mViewStubInflateView, R.id.blank_view_main);
			mBlankText=(TextView) ViewFinder.findViewById(mViewStubInflateView, R.id.blank_text);
			mBlankLayout.setOnClickListener(mBlankListener);
		}
	}
/**
 * mBlankText is set only after a type-0 failure has inflated the blank view, so this must not be
 * called earlier.
 */
public void setBlankText(String blanktext){
	mBlankText.setText(blanktext);
}
public void doRefreshFragment(){
	
}
	/**
	 * don't override the method ,if not you need 
	 * @param jsonStr
	 */
	public void getDataSuccess(String jsonStr,int type,boolean isLoadMore){
		// Types 0 and 3 clear old data and end the spinner; type 0 also makes the scroll view
		// visible again.
		isResult=true;
		switch (type) {
		case 0:

			clearData();

			mPullScrollView.setVisibility(View.VISIBLE);
			mPullScrollView.onRefreshComplete();//刷新结束
			break;
		
		case 3:

			clearData();

			mPullScrollView.onRefreshComplete();//刷新结束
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
	 * Only type 0 shows the blank view with the given tips and hides the scroll view; type 3 just
	 * ends the spinner.
	 */
	public void getDataFailed(String tips,int type){
		isResult=true;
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
			mPullScrollView.setVisibility(View.GONE);
			mPullScrollView.onRefreshComplete();//刷新结束
			break;

		case 3:
			mPullScrollView.onRefreshComplete();//刷新结束
			break;
		default:
			break;
		}
	}

	// refresh data ,reset data
	public void doRefresh() {
		// Runs only in PULL_FROM_START mode, resetting to page 1 before requesting type 3.
		if (mPullScrollView.getMode() == PullToRefreshBase.Mode.PULL_FROM_START) {
			LogUtil.w(TAG, "--- onRefresh ---");
			page=1;//reset
			doGetData(3);
		}
	}
	
	@Override
	public void onRefresh(PullToRefreshBase<ObservableScrollView> refreshView) {
		doRefresh();
	}
	
	public void onDestroy(){
		super.onDestroy();
		// Removes the pending delayed message so it cannot run on a destroyed view.
		mRefreshHandler.removeCallbacksAndMessages(null);
	}
	public Response.ErrorListener getErrorListener(final int type){
		Response.ErrorListener mErrorListener=new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				// Falls back to a fixed tip when the error is null or carries no message.
				getDataFailed(error!=null&&!TextUtils.isEmpty(error.getErrMsg())?error.getErrMsg():"网络不给力",type);
			}
		};
		return mErrorListener;
	}
	//type:刷新 下拉 加载更多 更多则忽略提示
	public Response.Listener<String>  getResponseListener(final int type,final boolean isMore,final String tip){
		// Replies that arrive but are rejected by isResultUnableData are reported as failures with
		// the caller's tip.
		return new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				//可能为200  但是返回的jsonStr 是不可用的
				if(!VolleyRequestParams.isResultUnableData(response)){
					getDataSuccess(response,type,isMore);
				}else{
					getDataFailed(tip,type);
				}
			}
		};
	}
	View.OnClickListener mBlankListener=new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			// Resets to page 1, shows the spinner, hides the blank view, reloads as type 0, then
			// lets subclasses refresh extra content.
			page=1;//初始化参数
			mPullScrollView.setVisibility(View.VISIBLE);
			mPullScrollView.setRefreshing(true);//空白页按钮点击后重连 刷新
			mBlankLayout.setVisibility(View.GONE);
			doGetData(0);
			doRefreshFragment();
		}
	};
	
}
