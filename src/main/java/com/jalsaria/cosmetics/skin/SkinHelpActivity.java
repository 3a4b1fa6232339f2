/*
 * Shows a two-part FAQ screen: a flat list of items sits in a ListView that is inflated as the
 * header of an ExpandableListView holding grouped questions. onCreate binds the views first and
 * then sends one Volley GET for the FAQ tree. The success callback hides the loading and blank
 * views and passes the JSON to handleFaqTree, which appends into the lists already bound to both
 * adapters. The error callback shows the blank view instead.
 */
package com.jalsaria.cosmetics.skin;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.jalsaria.cosmetcs.data.model.FaqGroup;
import com.jalsaria.cosmetcs.data.model.FaqItem;
import com.jalsaria.cosmetcs.data.model.FaqTreeResponse;
import com.jalsaria.cosmetics.BaseFragmentActivity;
import com.jalsaria.cosmetics.R;
import com.jalsaria.cosmetics.net.ApiClient;
import com.jalsaria.cosmetics.net.RequestManager;
import com.jalsaria.cosmetics.util.ViewUtils;
import com.jalsaria.cosmetics.util.Logger;
import com.jalsaria.cosmetics.skin.view.FaqGroupAdapter;
import com.jalsaria.cosmetics.skin.view.FaqHeaderAdapter;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

import java.util.ArrayList;
import java.util.List;

public class SkinHelpActivity extends BaseFragmentActivity {

	/**
	 * headerAdapter keeps this list by reference, so it is filled in place and never replaced.
	 */
	private List<FaqItem> headerItems = new ArrayList<>();
	private List<FaqGroup> groups;
	private RequestQueue requestQueue;
	private LinearLayout loadingLayout;
	private ExpandableListView expandableList;
	private ListView headerListView;

	private FaqHeaderAdapter headerAdapter;
	private FaqGroupAdapter groupAdapter;
	private FaqTreeResponse faqTree;

	private TextView headerTextView;
	private TextView footerTextView;
	private View blankLayout;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_skin_help);
		ViewUtils.applyStyle((ViewGroup) findViewById(R.id.main), this);
		requestQueue = RequestManager.getRequestQueue();
		// Created before initViews because groupAdapter is given this same list.
		groups = new ArrayList<>();
		// Views must be bound before loadFaqTree, because its callbacks use loadingLayout,
		// blankLayout and both adapters.
		initViews();
		loadFaqTree();
	}

	private View createHeaderView() {
		View headerView = LayoutInflater.from(this).inflate(R.layout.skin_helo_head, null);
		ViewUtils.applyStyle((ViewGroup) headerView.findViewById(R.id.headview), this);
		headerListView = (ListView) headerView.findViewById(R.id.faq_header_listview);
		headerTextView = (TextView) headerView.findViewById(R.id.faq_header_tv);
		footerTextView = (TextView) headerView.findViewById(R.id.faq_footer_tv);
		headerAdapter = new FaqHeaderAdapter(this, headerItems);
		headerListView.setAdapter(headerAdapter);
		return headerView;
	}

	private void initViews() {
		loadingLayout = (LinearLayout) findViewById(R.id.loading_layout);
		blankLayout = findViewById(R.id.blank_layout);
		findViewById(R.id.blank_intent).setVisibility(View.GONE);
		((TextView) findViewById(R.id.blank_text)).setText("暂无数据");
		((TextView) findViewById(R.id.head_title)).setText("常见问答");
		((TextView) findViewById(R.id.head_right)).setVisibility(View.GONE);
		expandableList = (ExpandableListView) findViewById(R.id.skin_info_list);
		// Added before setAdapter, so the flat item list appears above the groups in the same
		// scroll.
		expandableList.addHeaderView(createHeaderView());
		groupAdapter = new FaqGroupAdapter(this, groups);
		expandableList.setAdapter(groupAdapter);
	}

	private void loadFaqTree() {
		ApiClient apiClient = ApiClient.getInstance();
		// ApiClient is a shared instance: the URL is set on it just before buildUrl reads it, so
		// these two calls stay together.
		apiClient.setUrl("http://app.example/api/faq/tree/related_module/2/");
		// Method 0 is Volley's GET.
		StringRequest stringRequest = new StringRequest(0, apiClient.buildUrl(), new Response.Listener<String>() {

			@Override
			public void onResponse(String response) {
				Logger.log("devuser", "response = " + response);
				// Both overlays are hidden before parsing, so a reply that parses to nothing
				// leaves empty lists on screen rather than the blank view.
				blankLayout.setVisibility(View.GONE);
				loadingLayout.setVisibility(View.GONE);
				handleFaqTree(response);
			}
		}, new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				blankLayout.setVisibility(View.VISIBLE);
				loadingLayout.setVisibility(View.GONE);
			}
		});
		requestQueue.add(stringRequest);
	}

	private void handleFaqTree(String response) {
		// Gson returns null for empty input, which the check below handles by hiding both labels.
		faqTree = new Gson().fromJson(response, FaqTreeResponse.class);
		if (faqTree == null) {
			footerTextView.setVisibility(View.GONE);
			headerTextView.setVisibility(View.GONE);
			return;
		}
		// Each section is handled on its own. A non-empty list is appended and its adapter
		// notified, while a missing or empty one hides its label. The footer label follows the
		// groups, and the header label follows the items.
		if (faqTree.getGroups() != null && !faqTree.getGroups().isEmpty()) {
			groups.addAll(faqTree.getGroups());
			groupAdapter.notifyDataSetChanged();
		} else {
			footerTextView.setVisibility(View.GONE);
		}
		if (faqTree.getItems() != null && !faqTree.getItems().isEmpty()) {
			headerItems.addAll(faqTree.getItems());
			headerAdapter.notifyDataSetChanged();
		} else {
			headerTextView.setVisibility(View.GONE);
		}
	}
}
