/*
 * Shows the detail of one FAQ entry whose id arrives as the "faq_id" intent extra. onCreate binds
 * the views and the adapter to contentItems, and loadContent then sends one Volley request with
 * that id as a query parameter. parseContent turns a non-empty reply into FaqItem objects, appends
 * them to the list, and puts the first item's title in the title view. An empty reply and a
 * failure each hide the loading view and show a toast.
 */
package com.jalsaria.cosmetics.skin;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.jalsaria.image.util.ListRecycler;
import com.jalsaria.cosmetcs.data.model.FaqItem;
import com.jalsaria.cosmetics.BaseFragmentActivity;
import com.jalsaria.cosmetics.R;
import com.jalsaria.cosmetics.net.ApiClient;
import com.jalsaria.cosmetics.net.RequestManager;
import com.jalsaria.cosmetics.util.ViewUtils;
import com.jalsaria.cosmetics.util.ToastUtils;
import com.jalsaria.cosmetics.skin.view.FaqContentAdapter;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class SkinHelpInfoActivity extends BaseFragmentActivity {

	private ListView contentList;
	private FaqContentAdapter contentAdapter;
	private List<FaqItem> contentItems = new ArrayList<>();
	private RequestQueue requestQueue;
	private TextView titleView;
	private LinearLayout loadingLayout;
	private String faqId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.acivity_faq_info);
		ViewUtils.applyStyle((ViewGroup) findViewById(R.id.main), this);
		// This is null when the extra is absent, and it is passed to addParam as it is.
		faqId = getIntent().getStringExtra("faq_id");
		((TextView) findViewById(R.id.head_title)).setText("问答详情");
		((TextView) findViewById(R.id.head_right)).setVisibility(View.GONE);
		loadingLayout = (LinearLayout) findViewById(R.id.loading_layout);
		contentList = (ListView) findViewById(R.id.content_list);
		requestQueue = RequestManager.getRequestQueue();
		titleView = (TextView) findViewById(R.id.title);
		contentAdapter = new FaqContentAdapter(this, contentItems);
		contentList.setAdapter(contentAdapter);
		loadContent();
	}

	private void loadContent() {
		ApiClient apiClient = ApiClient.getInstance();
		// The URL and parameter are set on the shared ApiClient instance and read back by
		// buildUrl, so all three steps must run in this order.
		apiClient.setUrl("http://app.example/api/faq/content/");
		apiClient.addParam("faq_id", faqId);
		// No method argument is given, so Volley sends a GET.
		StringRequest request = new StringRequest(apiClient.buildUrl(), new Response.Listener<String>() {

			@Override
			public void onResponse(String response) {
				loadingLayout.setVisibility(View.GONE);
				if (!ApiClient.isEmptyResponse(response)) {
					parseContent(response);
				} else {
					ToastUtils.show("问答数据为空");
				}
			}
		}, new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				loadingLayout.setVisibility(View.GONE);
				// A fixed message is used when the error carries no text.
				ToastUtils.show(TextUtils.isEmpty(error.getErrMsg()) ? "获取数据失败" : error.getErrMsg());
			}
		});
		requestQueue.add(request);

	}

	private void parseContent(String response) {
		// The anonymous TypeToken subclass keeps the generic List<FaqItem> type, so Gson builds
		// FaqItem elements rather than maps.
		Type faqListType = new TypeToken<List<FaqItem>>() {
		}.getType();
		List<FaqItem> value = new Gson().fromJson(response, faqListType);
		contentItems.addAll(value);
		// Only the first item supplies the screen title, and the adapter is notified only when the
		// list holds something.
		if (!contentItems.isEmpty()) {
			FaqItem item = contentItems.get(0);
			if (item != null)
				titleView.setText(item.getTitle());
			contentAdapter.notifyDataSetChanged();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Release the adapter's resources before asking for a garbage collection
		if (contentAdapter != null) {
			new ListRecycler(contentAdapter.getRecyclables()).recycle();
		}
		System.gc();
	}
}
