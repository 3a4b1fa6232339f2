/*
 * Shows a small grid of recommended stars that stays hidden until a non-empty result arrives.
 * onCreate inflates the view once, hides the container, binds the adapter and requests page 1 with
 * four stars. refreshStars hides the grid again and repeats the request, so the grid reappears
 * only if new stars arrive. Errors and empty results leave the grid hidden.
 */
package com.jalsaria.cosmetcs.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.jalsaria.cosmetics.R;
import com.jalsaria.cosmetics.adapter.SquareVstarAdapter;
import com.jalsaria.cosmetics.entity.SquareVstarInfo;
import com.jalsaria.cosmetics.net.VolleyRequestParams;
import com.jalsaria.cosmetics.util.FontManager;
import com.jalsaria.cosmetics.util.PaseJsonUtil;
import com.jalsaria.cosmetics.util.ViewFinder;
import com.jalsaria.cosmetics.view.UnScrollGridView;

import java.util.ArrayList;
import java.util.List;

public class StarRecommendFragment extends BaseFragment {

	private View view;
	private SquareVstarAdapter adapter;
	private UnScrollGridView mGridView;
	private List<SquareVstarInfo> vstarList = new ArrayList<SquareVstarInfo>();
	private LinearLayout mLayout;

	/**
	 * Stores the given type in the arguments bundle.
	 */
	public static StarRecommendFragment newInstance(String type) {
		StarRecommendFragment fragment = new StarRecommendFragment();
		Bundle bundle = new Bundle();
		bundle.putString("type", type);
		fragment.setArguments(bundle);
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		view = LayoutInflater.from(getActivity()).inflate(
				R.layout.fragment_star_recommend, null);
		FontManager.changeFonts((ViewGroup) ViewFinder.findViewById(view,
				R.id.main));
		mGridView = (UnScrollGridView) ViewFinder.findViewById(view,
				R.id.vstart_gridview);
		mLayout = (LinearLayout) ViewFinder.findViewById(view, R.id.main);
		// Starts hidden so that an empty or failed first load shows nothing.
		mLayout.setVisibility(View.GONE);
		adapter = new SquareVstarAdapter(getActivity(), vstarList);
		mGridView.setAdapter(adapter);
		doGetStars();
	}

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The view is reused across onCreateView calls, so it is detached from any earlier parent
		// first.
		ViewGroup mViewGroup = (ViewGroup) view.getParent();
		if (mViewGroup != null) {
			mViewGroup.removeView(view);
		}
		return view;
	}

	/**
	 * Hiding before the request means the old stars stay out of sight unless the new request
	 * brings results.
	 */
	public void refreshStars(String id) {
		mLayout.setVisibility(View.GONE);
		doGetStars();
	}

	public void doGetStars() {
		VolleyRequestParams vrp = VolleyRequestParams.getInstance();
		vrp.setHost("http://app.beauty-host.example/api/teacher/recommendlist/");
		// Always the first page with four stars, so the grid never holds more than one page.
		vrp.addParam("page", String.valueOf(1));
		vrp.addParam("count", "4");
		StringRequest stringRequest = new StringRequest(StringRequest.Method.GET,
				vrp.getUrl(), new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						if (!VolleyRequestParams.isResultUnableData(response)) {
							List<SquareVstarInfo> list = PaseJsonUtil
									.paseSquareVstar(response);
							if (list != null && !list.isEmpty()) {
								// The list is replaced only when the new result is non-empty, so
								// an empty reply leaves the old items in the adapter while the
								// container stays hidden.
								vstarList.clear();
								vstarList.addAll(list);
								adapter.notifyDataSetChanged();
								mLayout.setVisibility(View.VISIBLE);
							}
						}
					}
				}, new Response.ErrorListener() {
					// Errors are ignored, so the container keeps whatever visibility it already
					// had.
					@Override
					public void onErrorResponse(VolleyError error) {
					}
				});
		addRequest("MainActivity_doGetVstarData", stringRequest);
	}

}
