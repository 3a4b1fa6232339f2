/*
 * Shows a paged ranking list whose sort order comes from the "type" argument and is sent as the
 * order parameter. onCreate inflates the layout once, reads the order, builds the list and
 * adapter, and requests the first page. The base class sends responses to handleDataSuccess, which
 * appends each page, and calls clearData to empty the list.
 */
package com.jalsaria.cosmetcs.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.android.volley.Request;
import com.android.volley.toolbox.StringRequest;
import com.jalsaria.cosmetics.R;
import com.jalsaria.cosmetics.adapter.VstarRankAdapter;
import com.jalsaria.cosmetics.entity.VstarRankInfo;
import com.jalsaria.cosmetics.net.VolleyRequestParams;
import com.jalsaria.cosmetics.util.FontManager;
import com.jalsaria.cosmetics.util.PaseJsonUtil;

import java.util.ArrayList;
import java.util.List;

public class VstarRankFragment extends BaseRefreshListFragment {
	private VstarRankAdapter rankAdapter;
	/**
	 * Accumulates across pages and is emptied only through clearData.
	 */
	private List<VstarRankInfo> rankList = new ArrayList<VstarRankInfo>();  
	private View view;
	private String orderType;
	
	public static VstarRankFragment newInstance(String orderType) {
		VstarRankFragment fragment = new VstarRankFragment();
		Bundle bundle = new Bundle();
		bundle.putString("type", orderType);
		fragment.setArguments(bundle);
		return fragment;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		view = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_vstar_rank, null);
		ViewGroup mainView = (ViewGroup) view.findViewById(R.id.main);
		FontManager.changeFonts(mainView, getActivity());
		// Read before initView because the adapter built there also receives orderType.
		orderType = getArguments().getString("type");
		initView();
		doGetData(0);
	}

	private void initView(){
		initListView(view, R.id.vstar_list);
		rankAdapter = new VstarRankAdapter(getActivity(), rankList, orderType);
		mListView.setAdapter(rankAdapter);
		initBlankView(view);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return view ;
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		System.gc();   
		System.runFinalization();
	}
	
	@Override
	public void doGetData(int responseFlag) {
		VolleyRequestParams vrp = VolleyRequestParams.getInstance();
		vrp.setHost("http://app.cosmetics-sample.example/api/teacher/getlist/");
		vrp.addParam("page", String.valueOf(page));
		vrp.addParam("count", String.valueOf(count));
		vrp.addParam("order", orderType);
		// Same paging parameters as the other list fragments, with an explicit GET method and its
		// own tag for addRequest.
		StringRequest request = new StringRequest(Request.Method.GET, vrp.getUrl(), getResponseListener(responseFlag, false, res.getString(R.string.error_no_data)), getErrorListener(responseFlag));
		addRequest("VstarRankActivity_doGetRankListData", request);
	}

	@Override
	protected void handleDataSuccess(String content, int responseFlag) {
		List<VstarRankInfo> temp = PaseJsonUtil.paseVstarRank(content);
		if (temp != null && !temp.isEmpty()) {
			rankList.addAll(temp);
			rankAdapter.notifyDataSetChanged();
		}
		// Gets the parse result even when it is null or empty, so paging state is updated even
		// when no rows were appended.
		judgeLoadmoreStae(temp);
	}
	
	@Override
	protected void handleLoadmoreSuccess(String content) {
	}

	@Override
	protected void clearData() {
		rankList.clear();
	}
}
