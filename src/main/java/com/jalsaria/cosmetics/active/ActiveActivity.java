/*
 * Shows a paged list of activities with a banner at its head. onCreate sets up the toolbar and
 * list, sends the first request, puts the banner fragment into a header view, then binds the
 * adapter to the actives list. Each response is parsed into ActiveEntity items that are appended
 * to that list, and clearData empties it so the same list object stays bound to the adapter.
 */
package com.jalsaria.cosmetics.active;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.android.volley.toolbox.StringRequest;
import com.jalsaria.cosmetcs.fragment.BannerFragment;
import com.jalsaria.cosmetics.BaseRefreshListFragmentActivity;
import com.jalsaria.cosmetics.R;
import com.jalsaria.cosmetics.adapter.ActiveAdapter;
import com.jalsaria.cosmetics.dao.ActiveJsonDao;
import com.jalsaria.cosmetics.entity.ActiveEntity;
import com.jalsaria.cosmetics.net.VolleyRequestParams;
import com.jalsaria.cosmetics.util.FontManager;
import com.jalsaria.cosmetics.util.ViewFinder;

import java.util.ArrayList;
import java.util.List;

public class ActiveActivity extends BaseRefreshListFragmentActivity {

	private ActiveAdapter adapter;

	/**
	 * Handed to the adapter by reference, so it is only ever appended to or cleared, never
	 * replaced.
	 */
	private List<ActiveEntity> actives = new ArrayList<ActiveEntity>();

	private BannerFragment bannerFragment;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_active);

		FontManager.changeFonts((ViewGroup) ViewFinder.findViewById(this, R.id.main));

		findToolbar();
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);

		getSupportActionBar().setTitle(res.getString(R.string.title_active));

		initListView(R.id.active_list);
		initBlankView(true);
		// The request goes out before the adapter is created; Volley delivers the response on the
		// main thread after onCreate returns, so adapter is set by the time handleDataSuccess
		// runs.
		doGetData(0);

		initBannerFragment();

		adapter = new ActiveAdapter(this, actives);
		mListView.getRefreshableView().setAdapter(adapter);
	}

	private void initBannerFragment() {
		View headView = LayoutInflater.from(this).inflate(R.layout.header_active_layout, null);

		bannerFragment = BannerFragment.newInstance(String.valueOf(1));

		FragmentManager fm = getSupportFragmentManager();
		FragmentTransaction ft = fm.beginTransaction();
		// The banner is added with the argument "1" and under the tag "1". The transaction is only
		// scheduled here, and the header view is added to the list on the next line.
		// commitAllowingStateLoss does not throw if the activity's state was already saved.
		ft.add(R.id.active_head_layout, bannerFragment, String.valueOf(1));
		ft.commitAllowingStateLoss();

		mListView.getRefreshableView().addHeaderView(headView);
	}

	@Override
	public void doGetData(int type) {
		VolleyRequestParams vrp = new VolleyRequestParams();
		vrp.setHost("http://app.beauty-api.example/api/activity/getlist/");

		vrp.addParam("page", String.valueOf(page));
		vrp.addParam("count", count);

		StringRequest request = new StringRequest(vrp.getUrl(),
				getResponseListener(type, false, res.getString(R.string.error_no_data)), getErrorListener(type));

		addRequest("ActiveActivity_doGetData", request);
	}

	@Override
	protected void handleDataSuccess(String json, int type) {
		// A null or empty parse adds nothing, but the result, null included, is still passed to
		// judgeLoadmoreStae.
		List<ActiveEntity> temps = ActiveJsonDao.parseActiveListJson(json);
		if (temps != null && !temps.isEmpty()) {
			actives.addAll(temps);
			adapter.notifyDataSetChanged();
		}
		judgeLoadmoreStae(temps);
	}

	@Override
	protected void handleLoadmoreSuccess(String json) {
	}

	@Override
	protected void clearData() {
		// Emptied in place rather than replaced, because the adapter holds this same list.
		actives.clear();
	}

}
