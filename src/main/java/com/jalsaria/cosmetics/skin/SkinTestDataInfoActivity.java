/*
 * Shows a list of skin test records fetched once from the tag-list endpoint when the screen is
 * created. onCreate wires the views first and then sends a single GET through the shared Volley
 * queue. The success callback adds the parsed items to the list the adapter was built on and
 * refreshes it. The error callback shows the blank view instead. A header text button opens the
 * help screen.
 */
package com.jalsaria.cosmetics.skin;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalsaria.cosmetcs.model.skin.SkinTestItem;
import com.jalsaria.cosmetics.BaseFragmentActivity;
import com.jalsaria.cosmetics.R;
import com.jalsaria.cosmetics.network.ApiClient;
import com.jalsaria.cosmetics.network.RequestManager;
import com.jalsaria.cosmetics.util.JsonParser;
import com.jalsaria.cosmetics.util.ViewUtils;
import com.jalsaria.cosmetics.skin.view.SkinTestInfoAdapter;
import com.jalsaria.cosmetics.view.LoadMoreListView;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

import java.util.ArrayList;
import java.util.List;

public class SkinTestDataInfoActivity extends BaseFragmentActivity {

	private RequestQueue requestQueue;
	private LoadMoreListView listView;
	private SkinTestInfoAdapter adapter;
	private List<SkinTestItem> infoList;

	private LinearLayout loadingLayout;

	private View blankLayout;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_skintest_datainfo);
		ViewUtils.setupRootView((ViewGroup) findViewById(R.id.main), this);
		requestQueue = RequestManager.getRequestQueue();
		// initViews must run before loadTagList because both response callbacks use loadingLayout,
		// blankLayout, infoList and adapter, which are assigned there.
		initViews();
		loadTagList();
	}

	private void initViews() {
		loadingLayout = (LinearLayout) findViewById(R.id.loading_layout);
		blankLayout = findViewById(R.id.blank_layout);
		findViewById(R.id.blank_intent).setVisibility(View.GONE);
		((TextView) findViewById(R.id.blank_text)).setText("暂无数据");
		((TextView) findViewById(R.id.head_title)).setText("记录");

		TextView rightText = (TextView) findViewById(R.id.head_right);
		rightText.setVisibility(View.VISIBLE);
		rightText.setText("帮助");

		rightText.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent it = new Intent(SkinTestDataInfoActivity.this,
						SkinHelpActivity.class);
				startActivity(it);
			}
		});

		listView = (LoadMoreListView) findViewById(R.id.skin_info_list);
		// The adapter is handed this same list object, so addAll followed by notifyDataSetChanged
		// is how rows reach the screen; assigning a new list to the field later would not update
		// the adapter.
		infoList = new ArrayList<SkinTestItem>();
		adapter = new SkinTestInfoAdapter(this, infoList);
		listView.setAdapter(adapter);
	}

	private void loadTagList() {
		ApiClient apiClient = ApiClient.getInstance();
		apiClient.setUrl("http://skin-api.example/api/skin/taglist/");
		// Method 0 is Volley's GET, and the request URL is taken from the shared ApiClient right
		// after setUrl above.
		StringRequest request = new StringRequest(0,
				apiClient.buildUrl(), new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						blankLayout.setVisibility(View.GONE);
						loadingLayout.setVisibility(View.GONE);
						// Parsed items are appended to whatever the list already holds; this
						// screen loads only once, from onCreate.
						infoList.addAll(JsonParser.parseSkinTestItems(response));
						adapter.notifyDataSetChanged();
						// The blank view comes back only when the list is still empty after
						// parsing, for example when the response holds no items.
						blankLayout.setVisibility(infoList.isEmpty() ? View.VISIBLE : View.GONE);
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						blankLayout.setVisibility(View.VISIBLE);
						loadingLayout.setVisibility(View.GONE);
					}
				});
		requestQueue.add(request);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		System.runFinalization();
		System.gc();
	}

}
