/*
 * Shows a paged, pull-to-refresh list of live entries. With a non-empty "intent_search_key" extra
 * it searches by that keyword with a POST; otherwise it fetches the plain list with a GET.
 * doGetData builds the request, and handleDataSuccess takes the response text along with the same
 * type value: type 0 replaces the list and other types append to it. The list is shared by
 * reference with the adapter. A LiveEvent received on the main thread sets status "10" on the
 * entry with the same live_id.
 */
package com.jalsaria.cosmetics.live;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.ViewGroup;

import com.android.volley.AuthFailureError;
import com.android.volley.toolbox.StringRequest;
import com.jalsaria.cosmetics.BaseRefreshListFragmentActivity;
import com.jalsaria.cosmetics.R;
import com.jalsaria.cosmetics.adapter.UserLiveAdapter;
import com.jalsaria.cosmetics.entity.UserLiveEntity;
import com.jalsaria.cosmetics.entity.event.LiveEvent;
import com.jalsaria.cosmetics.net.VolleyRequestParams;
import com.jalsaria.cosmetics.util.FontManager;
import com.jalsaria.cosmetics.util.PaseJsonUtil;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LiveMoreActivity extends BaseRefreshListFragmentActivity{

	private UserLiveAdapter adapter ;
	private String key ;
	/**
	 * Handed to UserLiveAdapter in initListView and only changed in place in this class, so the
	 * adapter keeps reading this same list; each change here is followed by notifyDataSetChanged,
	 * except in clearData.
	 */
	private List<UserLiveEntity> lives = new ArrayList<UserLiveEntity>() ;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_live_more);
		findToolbar() ;
		getSupportActionBar().setTitle(res.getString(R.string.live_recommend));
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		FontManager.changeFonts((ViewGroup) findViewById(R.id.main));
		initView() ;
		// Read after initView, but before the first request, because doGetData only runs from
		// onResume, which comes after onCreate.
		key = getIntent().getStringExtra("intent_search_key") ;
		if(!TextUtils.isEmpty(key)){
			getSupportActionBar().setTitle(res.getString(R.string.about_live));
		}
		// Paired with the unregister in onDestroy; while registered, onEventMainThread receives
		// every posted LiveEvent.
		EventBus.getDefault().register(this);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Type 0 makes handleDataSuccess replace the list, so each return to this screen reloads
		// it rather than appending.
		doGetData(0) ;
	}
	
	/**
	 * Finds the first entry whose live_id equals the event's live_id and gives it status "10"; a
	 * null event, an event without an entity, or no match changes nothing.
	 */
	public void onEventMainThread(LiveEvent le){
		if(le!=null&&le.getUserLiveEntity()!=null){
			
		
		int size = lives.size() ;
		int index = -1 ;
		for (int i = 0; i < size; i++) {
			if (le.getUserLiveEntity().getLive_id().equals(lives.get(i).getLive_id())) {
				index = i ;
				break ;
			}
		}
		if (index != -1) {
			lives.get(index).setStatus("10");
			if (adapter != null) {
				adapter.notifyDataSetChanged() ;
			}
		}}
	}
	
	@Override
	protected void onDestroy() {
		EventBus.getDefault().unregister(this);
		super.onDestroy();
	}
	
	private void initView(){
		initBlankView(true) ;
	    initListView() ;
	}
	
	
	
	private void initListView(){
		initListView(R.id.recommend_list) ;
		adapter = new UserLiveAdapter(this, lives) ;
		mListView.getRefreshableView().setAdapter(adapter);
	}
	
	
	@Override
	public void doGetData(int type) {
		VolleyRequestParams vrp = VolleyRequestParams.getInstance() ;
		StringRequest request = null ;
		if (TextUtils.isEmpty(key)) {
			vrp.setHost("http://app.beautylive.example/api/live/list/") ;
			vrp.addParam("page", String.valueOf(page)) ;
			vrp.addParam("count", count) ;
			request = new StringRequest(vrp.getUrl(), getResponseListener(type,false, res.getString(R.string.error_no_data)), getErrorListener(type)) ;
		}else {
			vrp.setHost("http://app.beautylive.example/api/search/live/") ;
			// The parameters go in the POST body through getParams; page and count are read when
			// Volley calls getParams, not when this request is built.
			request = new StringRequest(StringRequest.Method.POST, vrp.getUrl(), getResponseListener(type,false, res.getString(R.string.error_no_data)), getErrorListener(type)){

				@Override
				protected Map<String, String> getParams()
						throws AuthFailureError {
					Map<String, String> map = new HashMap<String, String>() ;
					map.put("keyword", key) ;
					map.put("page", String.valueOf(page)) ;
					map.put("count", String.valueOf(count)) ;
					return map;
				}
				
			} ;
		}
		addRequest("LiveMoreActivity_doGetData", request) ;
	}

	
	@Override
	protected void handleDataSuccess(String result ,int type) {
		List<UserLiveEntity> temps = PaseJsonUtil.parseMineLives(result) ;
		// A null or empty parse leaves the current entries in place, even for type 0. Example: 5
		// entries shown, type 1 returns 5 more, giving 10; type 0 with 3 entries leaves exactly
		// those 3.
		if (temps != null&&!temps.isEmpty()) {
			if (type == 0) {
				lives.clear() ;
			}
			lives.addAll(temps) ;
			adapter.notifyDataSetChanged() ;
		}
		// Receives temps even when it is null or empty.
		judgeLoadmoreStae(temps) ;
	}

	@Override
	protected void handleLoadmoreSuccess(String result) {
		
	}

	@Override
	protected void clearData() {
		// Empties the list the adapter reads; nothing here notifies the adapter.
		lives.clear() ;
	}
	

	
	

}
