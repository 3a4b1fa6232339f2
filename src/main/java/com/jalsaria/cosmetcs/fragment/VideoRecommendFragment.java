/*
 * Shows a grid of up to four courses recommended for one course id. newInstance stores the id
 * under the "type" key, and onCreate inflates the layout once, binds the grid adapter to listInfos
 * and sends the first request. refreshVedios switches to another id and requests again. A usable
 * response replaces the list contents and shows the data layout, while an unusable result or a
 * network error empties the list and hides the layout.
 */
package com.jalsaria.cosmetcs.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.jalsaria.cosmetics.R;
import com.jalsaria.cosmetics.adapter.VideoRecommendAdapter;
import com.jalsaria.cosmetics.entity.TutorialListInfo;
import com.jalsaria.cosmetics.net.VolleyRequestParams;
import com.jalsaria.cosmetics.util.FontManager;
import com.jalsaria.cosmetics.util.PaseJsonUtil;
import com.jalsaria.cosmetics.util.ViewFinder;
import com.jalsaria.cosmetics.view.UnScrollGridView;

import java.util.ArrayList;
import java.util.List;

public class VideoRecommendFragment extends BaseFragment {
	private UnScrollGridView mGridView;
	private LinearLayout mDataLayout;
	/**
	 * The adapter holds this same list, so results are swapped in with clear and addAll rather
	 * than by assigning a new list.
	 */
	private List<TutorialListInfo> listInfos = new ArrayList<TutorialListInfo>(); 
	private VideoRecommendAdapter adapter;
	private String id;

	private View view;

	public static VideoRecommendFragment newInstance(String id){
		VideoRecommendFragment fragment = new VideoRecommendFragment ();
       	Bundle bundle = new Bundle();
    	// The "type" key holds the course id, which onCreate reads back into id.
    	bundle.putString("type", id);
    	fragment.setArguments(bundle);
    	return fragment ;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		view = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_video_recommend, null);
		FontManager.changeFonts((ViewGroup) view.findViewById(R.id.main));
		initView();
		id = getArguments().getString("type");
		doGetData();
	}

	private void initView(){
		
		mDataLayout = (LinearLayout) ViewFinder.findViewById(view, R.id.main);
		// Stays hidden until a request succeeds.
		mDataLayout.setVisibility(View.GONE);
		mGridView = (UnScrollGridView) ViewFinder.findViewById(view, R.id.vstart_gridview);

		adapter = new VideoRecommendAdapter(getActivity(), listInfos);
		mGridView.setAdapter(adapter);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		ViewGroup p = (ViewGroup) view.getParent();
		if (p != null) {
			p.removeView(view);
		}
		return view;
	}
	
	public void refreshVedios(String id) {
		this.id = id;
		// Hides the old recommendations while the request for the new id is in flight.
		mDataLayout.setVisibility(View.GONE);
		doGetData();
	}
	
	public void doGetData(){
		// Unlike the other list fragments, each call builds its own parameter object instead of
		// using the shared instance.
		VolleyRequestParams vrp = new VolleyRequestParams();
		vrp.setHost("http://app.cosmetics-sample.example/api/course/detailcoursecommend/");
		vrp.addParam("course_id", id);
		// Always asks for the first page of four, so the grid never pages.
		vrp.addParam("page", "1");
		vrp.addParam("count", "4");
		StringRequest request = new StringRequest(vrp.getUrl(), new Response.Listener<String>() {
											@Override
											public void onResponse(String response) {
												// Results that fail this check go the same way as
												// network errors, to getFailedData.
												if(!VolleyRequestParams.isResultUnableData(response)){
													
													List<TutorialListInfo> List = PaseJsonUtil.paseVideo_Recommend(response);
													getSuccessData(List);
												}else{
													getFailedData();
												}

											}
										}, new Response.ErrorListener() {
											@Override
											public void onErrorResponse(
													VolleyError error) {
												getFailedData();
											}
										});
		addRequest("VideoRecommendFragment_doGetData", request);
	}
	
	/**
	 * 请求失败，填充空数据
	 */
	private void getFailedData(){
		listInfos.clear();
		adapter.notifyDataSetChanged();
		// R.id.main is the same view that initView stored as mDataLayout, so this hides the data
		// layout.
		view.findViewById(R.id.main).setVisibility(View.GONE);
	}
	
	/**
	 * 请求成功，显示数据
	 */
	private void  getSuccessData(List<TutorialListInfo> List){
		listInfos.clear();
		listInfos.addAll(List);
		adapter.notifyDataSetChanged();
		mDataLayout.setVisibility(View.VISIBLE);
	}
}
