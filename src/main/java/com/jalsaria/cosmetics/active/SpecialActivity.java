/*
 * Shows a paged list of topics. onCreate sets up the toolbar, fonts and list, sends the first
 * request and binds the adapter to the specials list. Each response is parsed by
 * ActiveJsonDao.parseSpecialJson and appended to that list, and clearData empties the list in
 * place.
 */
package com.jalsaria.cosmetics.active;

import android.os.Bundle;
import android.view.ViewGroup;

import com.android.volley.toolbox.StringRequest;
import com.jalsaria.cosmetics.BaseRefreshListFragmentActivity;
import com.jalsaria.cosmetics.R;
import com.jalsaria.cosmetics.adapter.SpecialAdapter;
import com.jalsaria.cosmetics.dao.ActiveJsonDao;
import com.jalsaria.cosmetics.entity.SpecialEntity;
import com.jalsaria.cosmetics.net.VolleyRequestParams;
import com.jalsaria.cosmetics.util.FontManager;
import com.jalsaria.cosmetics.util.ViewFinder;

import java.util.ArrayList;
import java.util.List;

public class SpecialActivity extends BaseRefreshListFragmentActivity {
	private SpecialAdapter adapter;

	/**
	 * Handed to the adapter by reference, so it is appended to and cleared but never replaced.
	 */
	private List<SpecialEntity> specials = new ArrayList<SpecialEntity>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_special);

		findToolbar();
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);

		getSupportActionBar().setTitle(res.getString(R.string.title_special));
		FontManager.changeFonts((ViewGroup) ViewFinder.findViewById(this, R.id.main));

		initListView(R.id.active_list);
		initBlankView(true);
		// The adapter is created after the request is sent; Volley delivers the response on the
		// main thread after onCreate returns, when adapter is already set.
		doGetData(0);

		adapter = new SpecialAdapter(this, specials);
		mListView.getRefreshableView().setAdapter(adapter);
	}

	@Override
	public void doGetData(int type) {
		VolleyRequestParams vrp = new VolleyRequestParams();
		vrp.setHost("http://app.beauty-api.example/api/topic/getlist/");

		vrp.addParam("page", String.valueOf(page));
		vrp.addParam("count", count);

		StringRequest request = new StringRequest(vrp.getUrl(),
				getResponseListener(type, false, res.getString(R.string.error_no_data)), getErrorListener(type));

		addRequest("SpecialActivity_doGetData", request);
	}

	@Override
	protected void handleDataSuccess(String json, int type) {
		// Null or empty results leave the list unchanged, but the result, null included, still
		// goes to judgeLoadmoreStae.
		List<SpecialEntity> temps = ActiveJsonDao.parseSpecialJson(json);
		if (temps != null && !temps.isEmpty()) {
			specials.addAll(temps);
			adapter.notifyDataSetChanged();
		}

		judgeLoadmoreStae(temps);
	}

	@Override
	protected void handleLoadmoreSuccess(String json) {
	}

	@Override
	protected void clearData() {
		// Emptied in place because the adapter holds this same list.
		specials.clear();
	}

}
