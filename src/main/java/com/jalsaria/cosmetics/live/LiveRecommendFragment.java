/*
 * Shows a grid of up to four recommended live entries, with a link to LiveMoreActivity. The view
 * is inflated once in onCreate; onCreateView returns that same view after detaching it from any
 * earlier parent. Each onResume reloads the grid. refreshLive reloads both the grid and the list
 * of user ids stored on UIApplication, which the static isUserCanInLive checks. Like
 * LiveMoreActivity, it sets status "10" on the entry named by a LiveEvent.
 */
package com.jalsaria.cosmetics.live;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.nineoldandroids.view.ViewHelper;
import com.jalsaria.cosmetcs.fragment.BaseFragment;
import com.jalsaria.cosmetics.R;
import com.jalsaria.cosmetics.UIApplication;
import com.jalsaria.cosmetics.adapter.LiveRecommendAdapter;
import com.jalsaria.cosmetics.dao.LiveInfoDao;
import com.jalsaria.cosmetics.entity.UserInfo;
import com.jalsaria.cosmetics.entity.UserLiveEntity;
import com.jalsaria.cosmetics.entity.event.LiveEvent;
import com.jalsaria.cosmetics.net.VolleyRequestParams;
import com.jalsaria.cosmetics.util.FontManager;
import com.jalsaria.cosmetics.util.LogUtil;
import com.jalsaria.cosmetics.util.ViewFinder;
import com.jalsaria.cosmetics.view.UnScrollGridView;

import de.greenrobot.event.EventBus;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class LiveRecommendFragment extends BaseFragment {
	private View view;
	/**
	 * Shared by reference with RecommendAdapter; getSuccessData clears and refills it in place
	 * instead of replacing it.
	 */
	private List<UserLiveEntity> listInfos = new ArrayList<UserLiveEntity>();
	
	private LinearLayout mDataLayout ;
	private UnScrollGridView mGridView ;
	private LiveRecommendAdapter RecommendAdapter ;
	private final static String TAG = "LiveRecommendFragment" ;
	
	/**
	 * Stores the given value in the arguments under the key "type".
	 */
	public static LiveRecommendFragment newInstance(String type){
		LiveRecommendFragment fragment = new LiveRecommendFragment() ;
		Bundle bundle = new Bundle() ;
		bundle.putString("type", type) ;
		fragment.setArguments(bundle);
		return fragment ;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Inflated here with no parent, so the view and its adapter exist before the first request
		// and before onCreateView is called.
		view = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_live_recommend,null);
		FontManager.changeFonts((ViewGroup) view.findViewById(R.id.main));
		initView();
		// The id list is fetched once at creation; refreshLive fetches it again.
		doGetUsersCanInLive() ;
		EventBus.getDefault().register(this);
	}
	
	

	@Override
	public void onResume() {
		super.onResume();
		LogUtil.w(TAG, "-- onResume 确保直播完能刷新界面 --") ;
		dogetData();
	}


	@Override
	public void onDestroy() {
		EventBus.getDefault().unregister(this);
		super.onDestroy();
	}
	
	/**
	 * Same live_id lookup as in LiveMoreActivity: the first match gets status "10", and the grid
	 * is redrawn if the adapter exists.
	 */
	public void onEventMainThread(LiveEvent le){
		if(le!=null&&le.getUserLiveEntity()!=null){
			
		int size = listInfos.size() ;
		int index = -1 ;
		for (int i = 0; i < size; i++) {
			if (le.getUserLiveEntity().getLive_id().equals(listInfos.get(i).getLive_id())) {
				index = i ;
				break ;
			}
		}
		if (index != -1) {
			listInfos.get(index).setStatus("10");
			if (RecommendAdapter != null) {
				RecommendAdapter.notifyDataSetChanged() ;
			}
		}}
	}

	public void refreshLive() {
		dogetData();
		doGetUsersCanInLive();  
	}
	
	private void dogetData() {
		ViewHelper.getAlpha(view);
		VolleyRequestParams vrp = new VolleyRequestParams();
		vrp.setHost("http://app.beautylive.example/api/live/recommendlist/");
		// The page and count are fixed, so this asks for the first 4 recommendations only.
		vrp.addParam("page", "1");
		vrp.addParam("count", "4");
		StringRequest request = new StringRequest(vrp.getUrl(),new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				// Unusable data or a network error hides the whole section; listInfos keeps its
				// previous entries, but they are not shown.
				if (!VolleyRequestParams.isResultUnableData(response)) {
					List<UserLiveEntity> infos = LiveInfoDao.parseLiveRecommendJson(response);
					getSuccessData(infos);
				} else {
					mDataLayout.setVisibility(View.GONE);
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				mDataLayout.setVisibility(View.GONE);
			}
		});
		addRequest("LiveRecommendFragment_doGetData", request);
	}

	private void getSuccessData(List<UserLiveEntity> infos) {
		// Replaces the whole content, then makes the section visible. This is the only place that
		// shows it.
		listInfos.clear();
		listInfos.addAll(infos);
		RecommendAdapter.notifyDataSetChanged();
		mDataLayout.setVisibility(View.VISIBLE);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		// 避免一个View重复添加到不同的ViewGroup中
		ViewGroup parent = (ViewGroup) view.getParent();
		// A view that already has a parent cannot be added to another one. This call removes only
		// this view from the old parent, not its other children.
		if (parent != null) {
			parent.removeView(view);
		}
		return view;
	}

	private void initView() {
		// R.id.main is the root passed to FontManager; it stays hidden until the first successful
		// load.
		mDataLayout = (LinearLayout) ViewFinder.findViewById(view, R.id.main) ;
		mDataLayout.setVisibility(View.GONE);
		mGridView = (UnScrollGridView) ViewFinder.findViewById(view,R.id.live_gridview);
		RecommendAdapter = new LiveRecommendAdapter(getActivity(), listInfos);
		mGridView.setAdapter(RecommendAdapter);
		View moreTextView = ViewFinder.findViewById(view, R.id.vstar_more);
		moreTextView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// No extras are added, so LiveMoreActivity shows the plain list instead of search
				// results.
				Intent moreIntent = new Intent(getActivity(),LiveMoreActivity.class);
				getActivity().startActivity(moreIntent);
			}
		});
	}
	
	public void doGetUsersCanInLive(){
		// The response is parsed as a JSON array of strings and stored on UIApplication only when
		// the parse is non-null. No error listener is passed, so a failed request leaves the
		// stored list as it was.
		StringRequest request = new StringRequest("http://app.beautylive.example/api/live/getopuids/", new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				if(!VolleyRequestParams.isResultUnableData(response)){
					Type type = new TypeToken<List<String>>(){}.getType();
					List<String> users = new Gson().fromJson(response, type);
					if (users != null) {
						UIApplication.getInstance().setCanUsers(users);
					}
				}
			}
		}, null);
		addRequest("LiveRecommendFragment_doGetUsersCanInLive", request);
	}
	
	/**
	 * Returns false when there is no logged-in user or the stored id list is null or empty.
	 * Otherwise it returns true if the current user's id is in the list, or if uid equals that id.
	 * Example: list ["7","9"], current user "5": isUserCanInLive("5") is true and
	 * isUserCanInLive("8") is false. With an empty list, even "5" gives false.
	 */
	public static boolean isUserCanInLive(String uid){
		boolean isCan = false ;
		UserInfo mUserInfo = UIApplication.getInstance().getUserInfo();
		if(mUserInfo==null){
			return isCan ;
		}
		List<String> users = UIApplication.getInstance().getCanUsers() ;
		if (users == null||users.isEmpty()) {
			return isCan ;
		}
		String id = mUserInfo.getUid() ;
		int size = users.size() ;
		for (int i = 0; i < size; i++) {
			if (id.equals(users.get(i))) {
				isCan = true ;
				return isCan ;
			}
		}
		if(id.equals(uid)){
			isCan = true ;
		}
		return isCan ;
	}
}
