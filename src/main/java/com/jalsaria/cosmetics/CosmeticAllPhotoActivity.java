/*
 * Shows a paged list of makeup photos: either all works for one course, or, with the is_nocomments
 * extra, the works not yet graded. onCreate reads the extras, builds the list, asks for page 1 and
 * registers with EventBus. The Volley callbacks feed the base class's showResult or showBlank, and
 * parseResponse appends each page to photos, the list the adapter reads. Load-more and refresh set
 * pageIndex before requesting, and events posted from other screens edit items in place by
 * position.
 */
package com.jalsaria.cosmetics;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import de.greenrobot.event.EventBus;

import com.jalsaria.cosmetics.adapter.CosmeticPhotoAdapter;
import com.jalsaria.cosmetics.net.ApiClient;
import com.jalsaria.cosmetics.net.RequestManager;
import com.jalsaria.cosmetics.util.JsonParser;
import com.jalsaria.cosmetics.util.Logger;
import com.jalsaria.cosmetics.util.ViewUtils;
import com.jalsaria.cosmetics.entity.CosmeticPhoto;
import com.jalsaria.cosmetics.entity.event.CosmeticInfoEvent;
import com.jalsaria.cosmetics.entity.event.MakeUpEvent;
import com.jalsaria.cosmetics.view.LoadMoreListView;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.jalsaria.image.util.ListRecycler;

import java.util.ArrayList;
import java.util.List;

public class CosmeticAllPhotoActivity extends BaseListRequestFragmentActivity {

	private CosmeticPhotoAdapter adapter;
	private List<CosmeticPhoto> photos = new ArrayList<CosmeticPhoto>();
	private String cosmeticId;
	private boolean noComments = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_all_photo);
		ViewUtils.applyStyle(
				(ViewGroup) findViewById(R.id.main), this);
		// The course id is used only for the all-works URL; the not-graded list ignores it.
		cosmeticId = getIntent().getStringExtra("intent_cosmetic_id");
		noComments = getIntent().getBooleanExtra("is_nocomments", false);
		setupViews();
		initBlankView();
		requestData(0);
		// Pairs with unregister in onDestroy; until then onEventMainThread receives posted events
		// and filters them by type.
		EventBus.getDefault().register(this);
	}

	private void setupViews() {
		initTitleBar(noComments ? "未点评作品" : "全部作品", false, null,
				R.id.head_title, 0);
		listView = (LoadMoreListView) findViewById(R.id.photo_listview);
		loadingLayout = (LinearLayout) findViewById(R.id.loading_layout);
		adapter = new CosmeticPhotoAdapter(this, photos);
		adapter.setNoComments(noComments);
		listView.setAdapter(adapter);
		listView.setCanRefresh(true);
		listView.setCanLoadMore(true);
		listView.setAutoLoadMore(true);
		listView.setOnRefreshListener(this);
		listView.setOnLoadListener(this);
	}

	/**
	 * Builds on the shared ApiClient instance. The endpoint depends on noComments, while page and
	 * count come from pageIndex and pageSize; for example, the second load-more sends page 3 and
	 * count 10.
	 */
	private String buildUrl() {
		ApiClient apiClient = ApiClient.getInstance();
		if (noComments) {
			apiClient.setUrl("http://app.beauty.example/api/makeup/notgradelist/");
		} else {
			apiClient.setUrl("http://app.beauty.example/api/makeup/courselistbyaddtime/");
			apiClient.addParam("course_id", cosmeticId);
		}
		apiClient.addParam("page", String.valueOf(pageIndex));
		apiClient.addParam("count", pageSize);
		return apiClient.build();
	}

	@Override
	public void requestData(final int requestType) {

		StringRequest stringRequest = new StringRequest(buildUrl(),
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						Logger.d("CosmeticAllPhotoActivity", "--- 请求成功 ---");
						loadingLayout.setVisibility(View.GONE);
						// A non-empty body goes through showResult. An empty one on a first load
						// shows the blank view; on a load-more or refresh it just means there are
						// no more pages.
						if (!ApiClient.isEmptyResult(response)) {
							showResult(response, requestType, false);
							return;
						}
						if (requestType == 0) {
							showBlank("暂无数据", requestType);
						} else {
							listView.setCanLoadMore(false);
							listView.setAutoLoadMore(false);
							listView.showNoMoreData();
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						Logger.d("CosmeticAllPhotoActivity", "--- 请求失败 ---");
						loadingLayout.setVisibility(View.GONE);
						// Falls back to a generic message when the error carries none.
						showBlank(
								(error != null && !TextUtils.isEmpty(error.getErrMsg())) ? error
										.getErrMsg() : "网络不给力", requestType);
					}
				});
		stringRequest.setTag((Object) "CosmeticAllPhotoActivity_doGetData");
		requestList.add(stringRequest);
		RequestManager.getInstance().addRequest(stringRequest);
	}

	@Override
	protected void parseResponse(String response, int requestType) {
		// New items are appended; showResult has already cleared the list for first loads and
		// refreshes. A full page keeps load-more on: 10 items back allows another page, while 7
		// back shows the no-more footer. A null or empty parse changes nothing.
		List<CosmeticPhoto> newPhotos = JsonParser.parseCosmeticPhotos(response);
		if (newPhotos != null && !newPhotos.isEmpty()) {
			photos.addAll(newPhotos);
			adapter.notifyDataSetChanged();
			if (newPhotos.size() >= 10) {
				listView.setCanLoadMore(true);
				listView.setAutoLoadMore(true);
			} else {
				listView.setCanLoadMore(false);
				listView.setAutoLoadMore(false);
				listView.showNoMoreData();
			}
		}
	}

	@Override
	protected void clearData() {
		photos.clear();
	}

	@Override
	public void onLoadMore() {
		// Advanced before the request so that buildUrl asks for the next page.
		pageIndex += 1;
		requestData(1);
	}

	@Override
	public void onRefresh() {
		// Back to page 1; old items are cleared when the type 3 response arrives.
		pageIndex = 1;
		requestData(3);
	}

	@Override
	protected void handleResponse(String response) {
		// Treats local data like a load-more, so it appends without clearing.
		parseResponse(response, 1);
	}

	/**
	 * For a MakeUpEvent, action 1 removes the photo at the event's position, and action 2 marks it
	 * praised and raises its count, e.g. "4" to "5". A CosmeticInfoEvent with position -1 is
	 * ignored; otherwise its number becomes that photo's grade.
	 */
	public void onEventMainThread(Object event) {
		if (event != null) {
			if (event instanceof MakeUpEvent) {
				int position = ((MakeUpEvent) event).getPosition();
				int actionType = ((MakeUpEvent) event).getActionType();
				if (actionType == 1) {
					Logger.d("CosmeticAllPhotoActivity", "=== 用户删除妆容 ===");
					photos.remove(position);
					adapter.notifyDataSetChanged();
				} else if (actionType == 2) {
					Logger.d("CosmeticAllPhotoActivity", "=== 用户点赞 ===");
					photos.get(position).setIs_praise(1);
					photos.get(position).setPraise_count(
							String.valueOf(Integer.parseInt(photos
									.get(position).getPraise_count()) + 1));
					adapter.notifyDataSetChanged();
				}
			} else if (event instanceof CosmeticInfoEvent) {
				int position = ((CosmeticInfoEvent) event).getPosition();
				if (position != -1) {
					photos.get(position).setGrade(
							((CosmeticInfoEvent) event).getNum());
					adapter.notifyDataSetChanged();
				}
			}
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (adapter != null) {
			// Frees the images kept in the adapter's recycle list.
			ListRecycler listRecycler = new ListRecycler(adapter.getRecycleList());
			if (listRecycler != null)
				listRecycler.recycle();
		}
		EventBus.getDefault().unregister(this);
		System.gc();
	}

}
