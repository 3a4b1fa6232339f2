/*
 * Shows the system notices of the category passed in the intent extra, paged with the inherited
 * `page` and `count`. Each response is parsed with Gson into `ReceiveSystem` items and appended to
 * `datas`, the list that backs the adapter; `clearData` empties it.
 */
package com.jalsaria.cosmetics;

import android.os.Bundle;
import android.widget.LinearLayout;

import com.android.volley.toolbox.StringRequest;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.jalsaria.cosmetics.adapter.ReceiveSystemAdapter;
import com.jalsaria.cosmetics.entity.ReceiveSystem;
import com.jalsaria.cosmetics.net.VolleyRequestParams;
import com.jalsaria.cosmetics.util.FontManager;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class ReceiveSystemActivity extends BaseRefreshListFragmentActivity {

	private List<ReceiveSystem> datas = new ArrayList<ReceiveSystem>();
	private ReceiveSystemAdapter adapter;
	/**
	 * Taken from the "intent_category_id" extra and sent as a query parameter with each page
	 * request.
	 */
	private String category_id;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_receive_system);
		
		findToolbar();
		
		getSupportActionBar().setTitle(res.getString(R.string.title_system));
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		
		FontManager.changeFonts((LinearLayout) findViewById(R.id.receive_main));
		
		// Read before `doGetData` below, which sends it.
		category_id = getIntent().getStringExtra("intent_category_id");
		
		initView();
		
		initBlankView(true);
		doGetData(0);
	}
	
	private void initView() {
		initListView(R.id.receive_listview);
		
		adapter = new ReceiveSystemAdapter(this, datas);
		
		mListView.setAdapter(adapter);
	}

	@Override
	public void doGetData(int tag) {
		VolleyRequestParams params = VolleyRequestParams.getInstance();
		params.setHost("https://api.shop.example/api/notice/categorylist/");
		params.addParam("page", String.valueOf(page));
		params.addParam("count", count);
		params.addParam("category_id", category_id);
		

		StringRequest request = new StringRequest(params.getUrl(), getResponseListener(tag, false, res.getString(R.string.error_no_data)), getErrorListener(tag));
		addRequest("ReceiveSystemActivity_doGetData", request);
	}

	@Override
	protected void handleDataSuccess(String rep, int tag) {
		// The `TypeToken` keeps the element type for Gson; a null or empty result leaves `datas`
		// as it is.
		Type type = new TypeToken<List<ReceiveSystem>>() {}.getType();
		List<ReceiveSystem> temps = new Gson().fromJson(rep, type);
		if (temps != null && !temps.isEmpty()) {
			datas.addAll(temps);
			adapter.notifyDataSetChanged();
		}	
		
		// Receives the parsed list even when it is null or empty.
		judgeLoadmoreStae(temps);
	}

	/**
	 * Load-more responses are not appended on this screen.
	 */
	@Override
	protected void handleLoadmoreSuccess(String rep) {
		
	}

	@Override
	protected void clearData() {
		datas.clear();
	}



}
