/*
 * Shows a paged ranking list from the wallet rank endpoint with pull-to-refresh and load-more,
 * plus, for logged-in users, a header with summary figures. Each list request carries a mode that
 * its response handlers pass on: 0 for the first load or a retry from the blank view, 1 for
 * load-more and 2 for refresh. renderList merges a successful page into the shared tyrants list
 * that the adapter displays, while showLoadState handles an error response or a failed request for
 * each mode. onLoadMore advances the page counter and onRefresh resets it before the request is
 * built.
 */
package com.jalsaria.cosmetics;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.jalsaria.cosmetics.adapter.TyrantsAdapter;
import com.jalsaria.cosmetics.net.ApiClient;
import com.jalsaria.cosmetics.net.RequestManager;
import com.jalsaria.cosmetics.util.JsonParser;
import com.jalsaria.cosmetics.util.Logger;
import com.jalsaria.cosmetics.util.ViewUtils;
import com.jalsaria.cosmetics.entity.LocalTyrantsInfo;
import com.jalsaria.cosmetics.entity.SendRedSumInfo;
import com.jalsaria.cosmetics.view.LoadMoreListView;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

import java.util.ArrayList;
import java.util.List;

public class LocalTyrantsListActivity extends BaseFragmentActivity implements View.OnClickListener,
		LoadMoreListView.OnLoadMoreListener, LoadMoreListView.OnRefreshListener {

	private LoadMoreListView listView;
	private LinearLayout loadingLayout;
	private View blankLayout;

	private TyrantsAdapter adapter;
	private RequestQueue requestQueue;
	/**
	 * Sent as "count"; renderList compares page sizes against the literal 10, so both values must
	 * change together.
	 */
	private int pageSize = 10;
	/**
	 * One-based page number sent with each list request.
	 */
	private int page = 1;
	/**
	 * Backing list shared with the adapter; only renderList changes it, each time followed by
	 * notifyDataSetChanged.
	 */
	private List<LocalTyrantsInfo> tyrants = new ArrayList<LocalTyrantsInfo>();

	//头部的控件
	private TextView orderPersonNum;
	private TextView addPersonNum;
	private TextView cancelPersonNum;
	
	/**
	 * Null until a summary response parses; passed as it is to SendRedRecordActivity.
	 */
	private SendRedSumInfo sumInfo;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_local_tryrants);
		ViewUtils.initViewGroup((ViewGroup) findViewById(R.id.main), this);
		requestQueue = RequestManager.getRequestQueue();
		initViews();
		// First load, page 1, mode 0.
		loadRankList(0);
	}

	private void initViews() {
		((TextView) findViewById(R.id.head_title)).setText("土豪榜单");

		loadingLayout = (LinearLayout) findViewById(R.id.loading_layout);
		listView = (LoadMoreListView) findViewById(R.id.vstar_list);
		listView.setCanLoadMore(true);
		listView.setCanRefresh(true);
		listView.setAutoLoadMore(true);
		listView.setOnLoadListener(this);
		listView.setOnRefreshListener(this);
		// The header, and so the three header TextViews, exist only for a logged-in user;
		// elsewhere a non-null orderPersonNum is the test for this.
		if (isLoggedIn()) {
			listView.addHeaderView(createHeaderView());
		}
		adapter = new TyrantsAdapter(this, tyrants);
		listView.setAdapter(adapter);
		initBlankView();
	}

	private void initBlankView() {
		blankLayout = findViewById(R.id.blank_layout);
		((TextView) findViewById(R.id.blank_text)).setText(this.getResources().getString(R.string.black_content));
		TextView intentText = (TextView) findViewById(R.id.blank_intent);
		intentText.setText(this.getResources().getString(R.string.black_refresh));
		intentText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				loadingLayout.setVisibility(View.VISIBLE);
				// The summary is reloaded only when the header was created; the list is always
				// retried with mode 0 and the current page value.
				if (orderPersonNum != null) {
					loadSummaryInfo();
				}
				loadRankList(0);
			}
		});
	}

	private View createHeaderView(){
		View view = LayoutInflater.from(this).inflate(R.layout.local_tryrants_headview, null);
		ViewUtils.initViewGroup((ViewGroup)view.findViewById(R.id.headview), this);
		orderPersonNum  = (TextView)view.findViewById(R.id.order_person_num);
		addPersonNum  = (TextView)view.findViewById(R.id.add_person_num);
		cancelPersonNum  = (TextView)view.findViewById(R.id.cancle_person_num);
		cancelPersonNum.setOnClickListener(this);
		// The summary request is queued while the header is built, before the first list request
		// from onCreate.
		loadSummaryInfo();
		return view;
	}
	
	private void loadSummaryInfo(){
		ApiClient apiClient = ApiClient.getInstance();
		apiClient.setUrl("http://app.service.example/api/wallet/getsummaryinfo/");
		StringRequest stringRequest = new StringRequest(0, apiClient.buildUrl(), new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				// The response goes straight to Gson, without the isErrorResponse check used for
				// the list.
				sumInfo = new Gson().fromJson(response, SendRedSumInfo.class);
				if(sumInfo != null){
					// The total is shown with "元" appended, e.g. a total of 50 shows "50元".
					orderPersonNum.setText(sumInfo.getTotal_money()+"元");
					addPersonNum.setText(sumInfo.getRank_num());
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
			}
		});
		// Each request is tagged, recorded in requestList and passed to
		// RequestManager.prepareRequest before it is queued.
		stringRequest.setTag("LocalTyrantsListActivity_doLocalInfo");
		requestList.add(stringRequest);
		RequestManager.prepareRequest(stringRequest);
		requestQueue.add(stringRequest);
	}
	
	private void loadRankList(final int mode) {
		ApiClient apiClient = ApiClient.getInstance();
		apiClient.setUrl("http://app.service.example/api/wallet/userranklist/");
		apiClient.addParam("count", String.valueOf(pageSize));
		apiClient.addParam("page", String.valueOf(page));
		StringRequest stringRequest = new StringRequest(0, apiClient.buildUrl(), new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				Logger.info("devlog", "responst = " + response);
				if (!ApiClient.isErrorResponse(response)) {
					renderList(mode, JsonParser.parseTyrantsList(response));
				} else {
					showLoadState(mode);
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				showLoadState(mode);
			}
		});
		stringRequest.setTag("LocalTyrantsListActivity_doGetOrderListData");
		requestList.add(stringRequest);
		RequestManager.prepareRequest(stringRequest);
		requestQueue.add(stringRequest);
	}

	/**
	 * Mode 0 swaps the loading view for the blank view, mode 1 ends load-more and switches it off,
	 * and mode 2 only ends the refresh indicator, keeping the rows already shown.
	 */
	private void showLoadState(final int mode) {
		switch (mode) {
		case 0:
			loadingLayout.setVisibility(View.GONE);
			blankLayout.setVisibility(View.VISIBLE);
			break;
		case 1:
			listView.onLoadMoreComplete();
			listView.showNoMoreData();
			listView.setCanLoadMore(false);
			listView.setAutoLoadMore(false);
			break;
		case 2:
			listView.onRefreshComplete();
			break;
		}
	}

	/**
	 * Mode 0 replaces the rows or shows the blank view when nothing came back, mode 1 appends, and
	 * mode 2 replaces only when the new page has rows, so an empty refresh keeps the old ones.
	 */
	private void renderList(final int mode, List<LocalTyrantsInfo> data) {
		switch (mode) {
		case 0://首次加载完成
			listView.setCanLoadMore(true);
			listView.setAutoLoadMore(true);
			loadingLayout.setVisibility(View.GONE);
			listView.setVisibility(View.VISIBLE);
			if (data == null || data.isEmpty()) {
				if(null == data || 0 == data.size()){
					blankLayout.setVisibility(View.VISIBLE);
					listView.setVisibility(View.GONE);
				}
			}else{
				blankLayout.setVisibility(View.GONE);
				tyrants.clear();
				tyrants.addAll(data);
				adapter.notifyDataSetChanged();
			}
			break;
		case 1:// 加载更多完成
			listView.onLoadMoreComplete();
			if (data != null && !data.isEmpty()) {
				tyrants.addAll(data);
				adapter.notifyDataSetChanged();
			}
			break;
		case 2://下拉刷新完成
			listView.onRefreshComplete();
			if (data != null && !data.isEmpty()) {
				tyrants.clear();
				tyrants.addAll(data);
				adapter.notifyDataSetChanged();
			}
			break;
		}
		//设置点击加载更多
		if(data == null || data.isEmpty() || data.size() < 10){
			listView.setCanLoadMore(false);
			listView.setAutoLoadMore(false);
			listView.showNoMoreData();
		}else{
			listView.setCanLoadMore(true);
			listView.setAutoLoadMore(true);
		}
	}

	@Override
	public void onLoadMore() {
		// Incremented before the request so that it asks for the next page.
		page += 1;
		loadRankList(1);
	}

	@Override
	public void onRefresh() {
		// Reset to 1 so the refresh fetches the first page, which renderList mode 2 uses to
		// replace the list.
		page = 1;
		loadRankList(2);
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.cancle_person_num:
			// Opens the record screen with the current summary, which is null if the summary has
			// not loaded yet.
			Intent intent = new Intent(this,SendRedRecordActivity.class);
			intent.putExtra("suminfo", sumInfo);
			startActivity(intent);
			break;
		}
	}

}
