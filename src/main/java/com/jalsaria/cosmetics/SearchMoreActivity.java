/*
 * Shows a paged list of search results (SearchTeacherInfo) for the keyword passed in the intent
 * extra "keyword". onCreate reads the keyword, registers with EventBus, builds the list and
 * adapter, then requests the first batch through doGetData. Each response is parsed in
 * handleDataSuccess and appended to teacherList, which tearchAdapter reads, and every batch is
 * passed to judgeLoadmoreStae. An event whose type equals ORDER_SUCESS sets page to 1 and calls
 * doBlankRefresh. The EventBus registration made in onCreate is removed in onDestroy.
 */
package com.jalsaria.cosmetics;

import android.os.Bundle;
import android.view.ViewGroup;

import com.android.volley.AuthFailureError;
import com.android.volley.Request.Method;
import com.android.volley.toolbox.StringRequest;
import com.jalsaria.cosmetics.adapter.SearchMoreAdapter;
import com.jalsaria.cosmetics.entity.SearchTeacherInfo;
import com.jalsaria.cosmetics.entity.event.MainCosmeticsEvent;
import com.jalsaria.cosmetics.util.FontManager;
import com.jalsaria.cosmetics.util.PaseJsonUtil;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 查看更多美妆师
 */
public class SearchMoreActivity extends BaseRefreshListFragmentActivity {
	
	/**
	 * Read once in onCreate and sent as the "keyword" field of every request; getStringExtra gives
	 * null when the extra is absent.
	 */
	private String keyword;
	
	private SearchMoreAdapter tearchAdapter;
	
	/**
	 * The adapter is built over this same list, so appends and clears here must be followed by
	 * notifyDataSetChanged to show.
	 */
	private List<SearchTeacherInfo> teacherList = new ArrayList<SearchTeacherInfo>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activity_search_more);
		
		findToolbar();
		
		getSupportActionBar().setTitle(res.getString(R.string.about_user));
		
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		
		ViewGroup view = (ViewGroup)findViewById(R.id.main);
		
		FontManager.changeFonts(view, this);	
		
		keyword = getIntent().getStringExtra("keyword");
		
		// Routes posted events to onEventMainThread; it must be paired with the unregister in
		// onDestroy.
		EventBus.getDefault().register(this);
		
		initView();
		
		// Runs after initView because the response path writes through tearchAdapter, which
		// initView creates.
		doGetData(0);		
	}
	
	private void initView() {
		
		initListView(R.id.search_more_list);		
		
		initBlankView(true);		
		
		tearchAdapter = new SearchMoreAdapter(this, teacherList);		
		
		mListView.getRefreshableView().setAdapter(tearchAdapter);	
	}
	
	/**
	 * 收到类型为 7 的事件时从第一页重新加载列表
	 * @param mce
	 */
	public void onEventMainThread(MainCosmeticsEvent mce){
		
		if(mce.getType() == MainCosmeticsEvent.ORDER_SUCESS){
			
			page = 1;
			
			doBlankRefresh();
		}
	}
	
	@Override
	protected void onDestroy() {
		EventBus.getDefault().unregister(this);
		super.onDestroy();
	}

	@Override
	public void doGetData(final int type) {
		
		// Volley calls getParams when it builds the POST body, so page and count are read when the
		// request is sent, not when it is constructed.
		final StringRequest request = new StringRequest(Method.POST, "http://app.beauty.example/api/search/teacher/", getResponseListener(type,false,res.getString(R.string.error_no_data)), getErrorListener(type)) {
			
			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				
				final Map<String, String> params = new HashMap<String, String>();
				
				params.put("keyword", keyword);
				
				params.put("page", String.valueOf(page));
				
				params.put("count", String.valueOf(count));
				
				return params;
			}
		};
		
		addRequest("SearchMoreActivity_doGetMoreListData", request);
	}

	@Override
	protected void handleDataSuccess(String response, int type) {
		
		final List<SearchTeacherInfo> temp = PaseJsonUtil.paseSearchMoreTeacher(response);		
		
		// A null or empty batch leaves the list and adapter untouched, but judgeLoadmoreStae still
		// receives it.
		if(temp != null && !temp.isEmpty()){
			
			teacherList.addAll(temp);
			
			tearchAdapter.notifyDataSetChanged();	
		}
		
		judgeLoadmoreStae(temp);
	}

	@Override
	protected void handleLoadmoreSuccess(String response) {
		
	}

	@Override
	protected void clearData() {
		// Empties the backing list without notifying the adapter.
		teacherList.clear();
	}
}
