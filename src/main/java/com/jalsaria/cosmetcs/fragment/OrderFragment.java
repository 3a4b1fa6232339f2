/*
 * Shows the user's subscribed course list, paged through the base refresh-list fragment. The
 * first-page request (type 0) decides the layout: with data the list shows, without data a
 * batch-follow child fragment is placed in batch_layout instead. Login, logout, user-info and
 * order-success events, arriving by EventBus or forwarded from an RxBus subscription made when the
 * child is added, reset the list to page 1 and reload. The view is inflated once in onCreate and
 * returned from onCreateView.
 */
package com.jalsaria.cosmetcs.fragment;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.jalsaria.cosmetics.MainActivity;
import com.jalsaria.cosmetics.R;
import com.jalsaria.cosmetics.adapter.TutorialAdapter;
import com.jalsaria.cosmetics.entity.TutorialListInfo;
import com.jalsaria.cosmetics.entity.event.MainCosmeticsEvent;
import com.jalsaria.cosmetics.net.VolleyRequestParams;
import com.jalsaria.cosmetics.util.FontManager;
import com.jalsaria.cosmetics.util.LogUtil;
import com.jalsaria.cosmetics.util.PaseJsonUtil;
import com.jalsaria.cosmetics.util.RxBus;
import com.jalsaria.cosmetics.util.ViewFinder;
import com.jalsaria.cosmetics.fragment.BatchStarFragment;

import de.greenrobot.event.EventBus;
import rx.Subscription;
import rx.functions.Action1;

import java.util.ArrayList;
import java.util.List;

public class OrderFragment extends BaseRefreshListFragment{

	private View view;
	
	private TutorialAdapter mTutorisAdapter;
	/**
	 * Adapter's backing list; it is cleared and appended in place so the adapter keeps the same
	 * reference.
	 */
	private List<TutorialListInfo> tutorialList = new ArrayList<TutorialListInfo>();					// 推荐教程列表

	// 当没有订阅课程时，显示的碎片
	private FrameLayout mOrderLayout;
	private BatchStarFragment mBatchFragment;
	private Subscription mBatchSubscription;	// 批量关注碎片经 RxBus 发出的刷新事件
	
	private MainActivity mActivity;
	
	private static final String TAG = "OrderFragment";
	
	public static OrderFragment newInstance(){
		OrderFragment fragment = new OrderFragment();
		
		return fragment;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		view = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_order, null);
		ViewGroup mainView = (ViewGroup)view.findViewById(R.id.main);
		FontManager.changeFonts(mainView, getActivity());
		// The cast requires the host to be MainActivity.
		mActivity = (MainActivity)getActivity();
		
		initView();
		// The first-page load starts here, since the view tree already exists before onCreateView.
		doGetData(0);
		
		// Paired with the unregister in onDestroy.
		EventBus.getDefault().register(this);
	}
	
	/**
	 * @title 初始化控件
	 */
	private void initView(){
		
		mOrderLayout = (FrameLayout)ViewFinder.findViewById(view, R.id.batch_layout);
		initBlankView(view);
		
		// 初始化精选推荐列表
		initListView(view, R.id.recommend_list);
		mTutorisAdapter = new TutorialAdapter(getActivity(), tutorialList);
		// mListView is assigned by initListView, so the adapter can only be set after that call.
		mListView.getRefreshableView().setAdapter(mTutorisAdapter);
	}
	
	/**
	 * @title 初始化碎片
	 */
	private void initFragment(){
		FragmentManager fm = getChildFragmentManager();
		FragmentTransaction ft = fm.beginTransaction();
		// Each empty first page rebuilds the child, so the old one is removed first to keep one
		// instance in the container.
		if (mBatchFragment != null) ft.remove(mBatchFragment);
		
		mBatchFragment = BatchStarFragment.newInstance("order_fragment");
		// 批量关注成功后，批量关注碎片在 RxBus 上发出 type 7 的事件，这里转给 onEventMainThread
		if (mBatchSubscription != null) mBatchSubscription.unsubscribe();
		// Any earlier subscription is dropped above, so each event is forwarded once.
		mBatchSubscription = RxBus.getInstance().toObservable().subscribe(new Action1<Object>() {
			@Override
			public void call(Object o) {
				if (o instanceof MainCosmeticsEvent && ((MainCosmeticsEvent) o).getType() == MainCosmeticsEvent.ORDER_SUCESS)
					onEventMainThread((MainCosmeticsEvent) o);
			}
		});
		// commitAllowingStateLoss is used because this runs from a network callback, which can
		// arrive after the activity saved its state, where commit() would throw.
		ft.add(R.id.batch_layout, mBatchFragment, "order_fragment").commitAllowingStateLoss();
	}
	
	/**
	 * @title 接收EventBus事件
	 * @param mce
	 */
	public void onEventMainThread(MainCosmeticsEvent mce){
		// Any of these four types resets paging: the list is emptied, page returns to 1, the list
		// shows with its refresh indicator and the blank view hidden, then page one is requested
		// again, which may swap in the batch fragment if it comes back empty.
		if (mce.getType() == MainCosmeticsEvent.ORDER_SUCESS || 
				mce.getType() == MainCosmeticsEvent.LOGINSUCESS || 
				mce.getType() == MainCosmeticsEvent.GET_USERINFO || 
				mce.getType() == MainCosmeticsEvent.LOGINOUT) {
			LogUtil.w(TAG, "--- 异步开始加载新数据 ---");
			tutorialList.clear();
			mTutorisAdapter.notifyDataSetChanged();
			
			page = 1;
			mListView.setVisibility(View.VISIBLE);
			mListView.setRefreshing(true);
			_initBlankView();
			
			mBlankLayout.setVisibility(View.GONE);
			doGetData(0);
		}
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		// The same view is returned on every call.
		return view;
	}

	@Override
	public void onDestroy() {
		EventBus.getDefault().unregister(this);
		// Stops forwarding RxBus events to a destroyed fragment.
		if (mBatchSubscription != null) mBatchSubscription.unsubscribe();
		super.onDestroy();
	}

	/**
	 * @title 显示空白提示，并隐藏批量关注界面
	 */
	public void setBlankLayoutShow(){
		// Type 0 marks this as a first-page failure.
		getDataFailed(res.getString(R.string.star_order), 0);
		setBlankIntentText("去看看>>");
		mOrderLayout.setVisibility(View.GONE);	// 隐藏批量关注界面
	}
	
	@Override
	public void doGetData(final int type) {
		VolleyRequestParams vrp = VolleyRequestParams.getInstance();
		// page and count are inherited paging fields, sent as query parameters.
		vrp.setHost("http://app.service.example/api/course/mysubscribelist/");
		vrp.addParam("page", String.valueOf(page));
		vrp.addParam("count", String.valueOf(count));
		
		// Method 0 is Volley's GET.
		StringRequest request = new StringRequest(0, vrp.getUrl(), new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				// isResultUnableData returns true when the response has no usable data.
				if(!VolleyRequestParams.isResultUnableData(response)){		// 可以拿到结果
					mListView.setVisibility(View.VISIBLE);
					mOrderLayout.setVisibility(View.GONE);
					getDataSuccess(response, type, false);
				}else{
					// Called on the no-data path so the load-more state ends.
					removeLoadMoreStatus(false);
					// An empty first page swaps the list for the batch fragment; an empty later
					// page reports no data and keeps the items already loaded.
					if(type == 0){
						initFragment();
						mOrderLayout.setVisibility(View.VISIBLE);
						mListView.setVisibility(View.GONE);
					}else{
						getDataFailed(res.getString(R.string.error_no_data), type);
					}
				}
			}
		}, new Response.ErrorListener(){
			
			@Override
			public void onErrorResponse(VolleyError error) {
				String msg = res.getString(R.string.error_no_netWord);
				// Logged in, the error's own message is shown if it has one, else the no-network
				// text; logged out, the no-login text is shown instead.
				if(mActivity.isAlreadyLoginedNoDialog()){
					if(error != null && !TextUtils.isEmpty(error.getErrMsg())){
						msg = error.getErrMsg();
					}
					getDataFailed(msg, type);
					setBlankIntentText("点此刷新");
				}else{
					msg = res.getString(R.string.no_login);
					getDataFailed(msg, type);
					setBlankIntentText("点此登录");
				}
			}
		});
		// Queued under this tag through the base class.
		addRequest("OrderFragment_DoGetData", request);
	}
	
	@Override
	protected void handleDataSuccess(String response, int type) {
		List<TutorialListInfo> tutoris = PaseJsonUtil.paseRecommentTutorial(response);
		// A null or empty parse result appends nothing, but judgeLoadmoreStae still receives it to
		// settle the load-more state.
		if(tutoris != null && !tutoris.isEmpty()){
			tutorialList.addAll(tutoris);
			mTutorisAdapter.notifyDataSetChanged();
		}

		judgeLoadmoreStae(tutoris);
	}
	
	@Override
	protected void handleLoadmoreSuccess(String response) {
	}
	
	@Override
	protected void clearData() {
		// Clears without notifying the adapter; the caller does that.
		tutorialList.clear();
	}
}
