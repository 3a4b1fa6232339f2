/*
 * Builds the square screen: a pull-to-refresh scroll view with a search button, a grid of
 * recommended stars with a "more" link to a ranking screen, and a child fragment that lists course
 * categories. onCreate inflates the view once, wires everything up, then requests four stars for
 * the current page. The star response makes the star section visible and hands off to the base
 * class's getDataSuccess or getDataFailed. Each refresh goes through the base class and also asks
 * the category child to fetch again.
 */
package com.jalsaria.cosmetcs.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.jalsaria.cosmetics.R;
import com.jalsaria.cosmetics.base.SearchActivity;
import com.jalsaria.cosmetics.VstarRankActivity;
import com.jalsaria.cosmetics.adapter.SquareVstarAdapter;
import com.jalsaria.cosmetics.entity.SquareVstarInfo;
import com.jalsaria.cosmetics.net.VolleyRequestParams;
import com.jalsaria.cosmetics.util.FontManager;
import com.jalsaria.cosmetics.util.PaseJsonUtil;
import com.jalsaria.cosmetics.util.ViewFinder;
import com.jalsaria.cosmetics.view.UnScrollGridView;

import java.util.ArrayList;
import java.util.List;

public class SquareFragment extends BaseRefreshScrollFragment implements
		View.OnClickListener {
	private View view;
	private SquareCosmetcsFragment cosmetcsFragment;
	private SquareVstarAdapter adapter;
	/**
	 * Stays hidden until the first star response of any kind arrives.
	 */
	private View vstarView;

	private List<SquareVstarInfo> vstarList = new ArrayList<SquareVstarInfo>();

	public static SquareFragment newInstance() {
		SquareFragment fragment = new SquareFragment();
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		view = LayoutInflater.from(getActivity()).inflate(
				R.layout.fragment_square, null);
		ViewGroup v = ((ViewGroup) (view.findViewById(R.id.main)));
		FontManager.changeFonts(v, getActivity());
		initView();
		doGetData(0);
	}

	private void initView() {
		view.findViewById(R.id.search_layout_btn).setOnClickListener(this);
		initPullToScrollView(view, R.id.square_pull);
		initBlankView(view);
		// The grid and adapter must exist before doGetData runs in onCreate, because the response
		// uses them.
		initVstarView();
		initCosmetcsFragment(R.id.layout_cosmetics);
	}

	private void initVstarView() {
		vstarView = view.findViewById(R.id.vstar_view);
		vstarView.setVisibility(View.GONE);
		UnScrollGridView gridView = (UnScrollGridView) ViewFinder.findViewById(
				view, R.id.vstart_gridview);
		adapter = new SquareVstarAdapter(getActivity(), vstarList);
		gridView.setAdapter(adapter);
		ViewFinder.findViewById(view, R.id.vstar_more).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent moreIntent = new Intent(getActivity(),
								VstarRankActivity.class);
						getActivity().startActivity(moreIntent);
					}
				});
	}

	private void initCosmetcsFragment(int id) {
		cosmetcsFragment = SquareCosmetcsFragment.newInstance();
		FragmentManager manager = getChildFragmentManager();
		FragmentTransaction transaction = manager.beginTransaction();
		// Added without a tag; the field reference is what doRefreshFragment uses to reach the
		// child.
		transaction.add(id, cosmetcsFragment);
		transaction.commitAllowingStateLoss();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The cached view may still sit in an earlier container, and a view can have only one
		// parent.
		ViewGroup mViewGroup = (ViewGroup) view.getParent();
		if (mViewGroup != null) {
			mViewGroup.removeView(view);
		}
		return view;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.search_layout_btn:
			Intent searchIntent = new Intent(getActivity(), SearchActivity.class);
			getActivity().startActivity(searchIntent);
			break;
		}
	}

	@Override
	public void doRefreshFragment() {
		super.doRefreshFragment();
		cosmetcsFragment.refreshView(0);
	}

	/**
	 * A pull-to-refresh therefore refreshes both the stars, through the base class, and the
	 * category child.
	 */
	@Override
	public void doRefresh() {
		super.doRefresh();
		doRefreshFragment();
	}

	@Override
	public void doGetData(final int type) {
		VolleyRequestParams vrp = VolleyRequestParams.getInstance();
		vrp.setHost("http://app.beauty-host.example/api/teacher/recommendlist/");
		vrp.addParam("page", String.valueOf(page));
		// The page comes from the base class; the count is fixed at four stars per request.
		vrp.addParam("count", "4");
		StringRequest stringRequest = new StringRequest(StringRequest.Method.GET,
				vrp.getUrl(), new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						// Shown even when the response holds no usable data, in which case the
						// failure path runs with the no-data message.
						vstarView.setVisibility(View.VISIBLE);
						if (!VolleyRequestParams.isResultUnableData(response)) {
							getDataSuccess(response, type, false);
						} else {
							getDataFailed(res.getString(R.string.error_no_data),
									type);
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						// Uses the error's own message when there is one; otherwise it falls back
						// to the no-network string.
						getDataFailed(
								error != null
										&& !TextUtils.isEmpty(error
												.getErrMsg()) ? error
										.getErrMsg() : res
										.getString(R.string.error_no_netWord),
								type);
					}
				});
		addRequest("MainActivity_doGetVstarData", stringRequest);
	}

	@Override
	protected void handleDataSuccess(String json, int type) {
		// Appends to the grid; the list is emptied only through clearData.
		List<SquareVstarInfo> list = PaseJsonUtil.paseSquareVstar(json);
		if (list != null && !list.isEmpty()) {
			vstarList.addAll(list);
			adapter.notifyDataSetChanged();
		}
	}

	@Override
	protected void handleLoadmoreSuccess(String json) {
	}

	@Override
	protected void clearData() {
		vstarList.clear();
	}

}
