/*
 * Fragment that shows two grids on one prebuilt view: related lives on top and recommended
 * tutorials below. onCreate inflates the layout once, wires each grid to an adapter over a list
 * field, and then sends both requests. Each success callback refills its list in place, notifies
 * the adapter and shows its section; an empty body or an error hides that section instead.
 * onCreateView hands back the same view every time. setLiveId must be called before onCreate,
 * because the live request reads live_id there.
 */
package com.jalsaria.cosmetics.live;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.jalsaria.cosmetcs.fragment.BaseFragment;
import com.jalsaria.cosmetics.R;
import com.jalsaria.cosmetics.adapter.LiveTutorialAdapter;
import com.jalsaria.cosmetics.adapter.UserTutorialAdapter;
import com.jalsaria.cosmetics.entity.TutorialListInfo;
import com.jalsaria.cosmetics.entity.UserLiveEntity;
import com.jalsaria.cosmetics.net.VolleyRequestParams;
import com.jalsaria.cosmetics.util.FontManager;
import com.jalsaria.cosmetics.util.PaseJsonUtil;
import com.jalsaria.cosmetics.util.ViewFinder;
import com.jalsaria.cosmetics.view.UnScrollGridView;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 * 邂逅讲座和教程
 */
public class LiveTutorialFragment extends BaseFragment {

	/**
	 * live_id is read by dogetLiveData during onCreate; when it is null or empty, addParam drops
	 * it and the request goes out without it.
	 */
	private String uid, live_id;
	/**
	 * Both lists are handed to their adapters in initView and are only cleared and refilled, never
	 * replaced, so the adapters always see the current data.
	 */
	private List<UserLiveEntity> listInfos = new ArrayList<UserLiveEntity>();
	private List<TutorialListInfo> tutorialInfos = new ArrayList<TutorialListInfo>();
	private LiveTutorialAdapter liveAdapter;
	private UserTutorialAdapter tutorialAdapter;
	private UnScrollGridView mLiveGridView, mTutorialGridView;
	private RelativeLayout mLiveLayout, mCourseLayout;
	private View view;

	/**
	 * Stores param1 in the arguments under "type"; live_id still has to be supplied through
	 * setLiveId.
	 */
	public static LiveTutorialFragment newInstance(String param1) {
		LiveTutorialFragment fragment = new LiveTutorialFragment();
		Bundle args = new Bundle();
		args.putString("type", param1);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The view is built here with no parent rather than in onCreateView, so it can be kept
		// across view recreations and the requests below can start as soon as the fragment is
		// created.
		view = LayoutInflater.from(getActivity()).inflate(
				R.layout.fragment_live_tutorial, null);
		FontManager.changeFonts((ViewGroup) view.findViewById(R.id.main));

		// initView must run before the two requests, because their callbacks use the adapters and
		// layouts it assigns.
		initView();

		dogetLiveData();
		dogetTutorialData();

	}

	private void dogetLiveData() {

		// Uses the shared builder: setHost clears whatever parameters an earlier caller left, so
		// the host must be set before addParam and the URL read right after.
		VolleyRequestParams vrp = VolleyRequestParams.getInstance();
		vrp.setHost("http://app.makeup-service.example/api/live/getrelatedlist/");
		vrp.addParam("live_id", live_id);
		StringRequest request = new StringRequest(vrp.getUrl(),
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						if (!VolleyRequestParams.isResultUnableData(response)) {
							// The body is a JSON array that Gson parses into UserLiveEntity
							// objects; bodies flagged by isResultUnableData, such as "[]" or
							// "null", never reach the parser.
							Type type = new TypeToken<List<UserLiveEntity>>() {
							}.getType();
							List<UserLiveEntity> temps = new Gson().fromJson(
									response, type);
							getSuccessData(temps);
						} else {
							mLiveLayout.setVisibility(View.GONE);
						}

					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						mLiveLayout.setVisibility(View.GONE);
					}
				});

		addRequest("LiveRecommendFragment_doGetLiveData", request);

	}

	private void dogetTutorialData() {

		// A private builder instance, so its setHost and params leave the shared one used by
		// dogetLiveData untouched.
		VolleyRequestParams vrp = new VolleyRequestParams();
		vrp.setHost("http://app.makeup-service.example/api/course/detailcoursecommend/");
		// Fixed query: course 1, first page, four items, which fills the tutorial grid.
		vrp.addParam("course_id", "1");
		vrp.addParam("page", "1");
		vrp.addParam("count", "4");

		StringRequest request = new StringRequest(vrp.getUrl(),
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						if (!VolleyRequestParams.isResultUnableData(response)) {
							getTutorialSuccessData(PaseJsonUtil
									.paseVideo_Recommend(response));
						} else {
							mCourseLayout.setVisibility(View.GONE);
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						mCourseLayout.setVisibility(View.GONE);
					}
				});
		addRequest("UserVedioFragment_doGetVedioList", request);

	}

	/**
	 * Refills the list the adapter already holds and only then shows the bottom section, so it
	 * never appears with stale contents.
	 */
	private void getTutorialSuccessData(List<TutorialListInfo> infos) {
		tutorialInfos.clear();
		tutorialInfos.addAll(infos);
		tutorialAdapter.notifyDataSetChanged();
		mCourseLayout.setVisibility(View.VISIBLE);
	}

	private void getSuccessData(List<UserLiveEntity> infos) {
		listInfos.clear();
		listInfos.addAll(infos);
		liveAdapter.notifyDataSetChanged();
		mLiveLayout.setVisibility(View.VISIBLE);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// A View can have only one parent. When the fragment's view is recreated, the kept view is
		// detached from its old container first; adding it again while it is still attached would
		// throw IllegalStateException.
		ViewGroup p = (ViewGroup) view.getParent();
		if (p != null) {
			p.removeView(view);
		}
		return view;

	}

	private void initView() {

		mLiveLayout = (RelativeLayout) ViewFinder.findViewById(view, R.id.top);
		mCourseLayout = (RelativeLayout) ViewFinder.findViewById(view,
				R.id.bottom);

		mLiveGridView = (UnScrollGridView) ViewFinder.findViewById(view,
				R.id.live_gridview);
		liveAdapter = new LiveTutorialAdapter(getActivity(), listInfos);
		mLiveGridView.setAdapter(liveAdapter);

		mTutorialGridView = (UnScrollGridView) ViewFinder.findViewById(view,
				R.id.tutorial_gridview);
		tutorialAdapter = new UserTutorialAdapter(getActivity(), tutorialInfos);
		tutorialAdapter.setTag("live");
		mTutorialGridView.setAdapter(tutorialAdapter);

	}

	public void setUserId(String uid) {
		this.uid = uid;
	}

	public void setLiveId(String live_id) {
		this.live_id = live_id;
	}

}
