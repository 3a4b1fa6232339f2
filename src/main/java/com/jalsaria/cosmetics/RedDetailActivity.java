/*
 * Pages through the wallet's cash log with GET requests that carry only `page` and `count`. Parsed
 * `RedDetailEntity` items are appended to `details`, which the adapter shares. Unlike the notice
 * lists, load-more responses are passed to `handleDataSuccess` with tag 1, so later pages are
 * appended as well.
 */
package com.jalsaria.cosmetics;

import android.os.Bundle;
import android.widget.LinearLayout;

import com.android.volley.toolbox.StringRequest;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.jalsaria.cosmetics.adapter.RedDetailAdapter;
import com.jalsaria.cosmetics.entity.RedDetailEntity;
import com.jalsaria.cosmetics.net.VolleyRequestParams;
import com.jalsaria.cosmetics.util.FontManager;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class RedDetailActivity extends BaseRefreshListFragmentActivity {

	private List<RedDetailEntity> details = new ArrayList<RedDetailEntity>();
	private RedDetailAdapter adapter;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_red_detail);
		
		findToolbar();
		
		getSupportActionBar().setTitle(res.getString(R.string.title_take_red));
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		
		FontManager.changeFonts((LinearLayout) findViewById(R.id.detail_main));
		
		initBlankView(true);
		initView();
		doGetData(0);
	}
	
	private void initView() {
		initListView(R.id.detail_listview);
		
		adapter = new RedDetailAdapter(this, details);
		
		mListView.setAdapter(adapter);
	}

	@Override
	public void doGetData(int tag) {
		VolleyRequestParams params = VolleyRequestParams.getInstance();
		params.setHost("https://api.shop.example/api/wallet/cashloglist/");
		params.addParam("page", String.valueOf(page));
		// No category filter is sent, only the paging values inherited from the superclass.
		params.addParam("count", count);
		
		StringRequest request = new StringRequest(params.getUrl(), getResponseListener(tag, false, res.getString(R.string.error_no_data)), getErrorListener(tag));
		addRequest("RedDetailActivity_DoGetData", request);
	}

	@Override
	protected void handleDataSuccess(String rep, int tag) {
		// Gson needs the `TypeToken` to build a `List<RedDetailEntity>`; a null or empty result is
		// skipped.
		Type type = new TypeToken<List<RedDetailEntity>>(){}.getType();
		List<RedDetailEntity> temp = new Gson().fromJson(rep, type);
		
		if (temp != null && !temp.isEmpty()) {
			details.addAll(temp);
			adapter.notifyDataSetChanged();
		}
		
		// Still called with a null or empty `temp`.
		judgeLoadmoreStae(temp);
	}

	@Override
	protected void handleLoadmoreSuccess(String rep) {
		// Reuses the first-page path with tag 1, so extra pages append to `details` the same way.
		handleDataSuccess(rep, 1);
	}

	@Override
	protected void clearData() {
		details.clear();
	}


}
