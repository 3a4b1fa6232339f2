/*
 * Fetches course categories and shows them in a list that does not scroll itself. onCreate
 * inflates the view once, binds an adapter to allList and sends the request. A successful response
 * replaces the list contents, and a failure shows a toast if the fragment is still attached to an
 * activity. refreshView simply repeats the request. A static helper sets the height of a
 * two-column WaterFallListView from the measured heights of its items.
 */
package com.jalsaria.cosmetcs.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.jalsaria.cosmetics.R;
import com.jalsaria.cosmetics.adapter.SquareCosmecticTypeAdapter;
import com.jalsaria.cosmetics.entity.CusmeticsSquareInfo;
import com.jalsaria.cosmetics.net.VolleyRequestParams;
import com.jalsaria.cosmetics.util.FontManager;
import com.jalsaria.cosmetics.util.PaseJsonUtil;
import com.jalsaria.cosmetics.util.ViewFinder;
import com.jalsaria.cosmetics.view.UnScrollListView;
import com.jalsaria.cosmetics.view.WaterFallListView;

import java.util.ArrayList;
import java.util.List;

public class SquareCosmetcsFragment extends BaseFragment {
	private View view;
	private SquareCosmecticTypeAdapter typeAdapter;
	private UnScrollListView mListView;
	/**
	 * The same list object is held by the adapter, so getSucessData refills it in place instead of
	 * replacing it.
	 */
	private List<CusmeticsSquareInfo> allList = new ArrayList<CusmeticsSquareInfo>();

	public static SquareCosmetcsFragment newInstance() {
		SquareCosmetcsFragment fragment = new SquareCosmetcsFragment();
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		view = LayoutInflater.from(getActivity()).inflate(
				R.layout.fragment_square_cosmetcs, null);
		ViewGroup v = ((ViewGroup) (view.findViewById(R.id.main)));
		FontManager.changeFonts(v, getActivity());
		initView();
		doGetVstarData(0);
	}

	private void initView() {
		mListView = (UnScrollListView) ViewFinder.findViewById(view,
				R.id.square_listview);
		typeAdapter=new SquareCosmecticTypeAdapter(getActivity(), allList);
		mListView.setAdapter(typeAdapter);
	}

	public void refreshView(int type) {
		doGetVstarData(type);
	}

	private void doGetVstarData(int tag) {
		VolleyRequestParams vrp = VolleyRequestParams.getInstance();
		vrp.setHost("http://app.beauty-host.example/api/course/category/");
		StringRequest request = new StringRequest(
		        StringRequest.Method.GET, 
				vrp.getUrl(), new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						getSucessData(PaseJsonUtil.paseCusSquare(response));
					}

				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						// The response can arrive after the fragment has left its activity, and a
						// toast needs a context.
						if (getActivity() != null) {
							Toast.makeText(getActivity(), R.string.error_get_data, Toast.LENGTH_SHORT).show();
						}
					}
				});

		addRequest("SquareCosmeticsFragment_doGetVstarData", request);
	}

	/**
	 * Clearing before adding replaces the contents, so repeated refreshes do not pile up
	 * duplicates.
	 */
	private void getSucessData(List<CusmeticsSquareInfo> info) {
		allList.clear();
			allList.addAll(info);
		
		typeAdapter.notifyDataSetChanged();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return view;
	}

	// Sizes a two-column list: half of the summed item heights, plus one extra item for an odd count
	public static void setListViewHeightBasedOnChildren(WaterFallListView listView) {
		ListAdapter listAdapter = listView.getAdapter();
		// With no adapter, the layout params are left untouched.
		if (listAdapter == null) {
			return;
		}

		int totalHeight = 0;
		int height=0;
		int size = listAdapter.getCount();
		for (int i = 0; i < size; i++) {
			// Each item is built without a recycled view and measured with unspecified width and
			// height, because a MeasureSpec of 0 means UNSPECIFIED. height ends up as the last
			// item's height, which stands in for the unpaired item in an odd count.
			View listItem = listAdapter.getView(i, null, listView);
			if(listItem!=null){
				listItem.measure(0, 0);
				totalHeight += listItem.getMeasuredHeight();
				height=listItem.getMeasuredHeight();
			}
		}
		ViewGroup.LayoutParams params = listView.getLayoutParams();
		// Example with 3 items measured at 100 each and a divider of 0: (300 + 0 + 100) / 2 = 200.
		if (listAdapter.getCount() % 2 == 1) {
			if(size>0){
				params.height = (totalHeight+(listView.getDividerHeight() * (listAdapter.getCount()-1))+height)/2;
			}
		} else {
			// Even example: 4 items of 100 with a divider of 2 give (400 + 2 * 3) / 2 = 203.
			params.height = (totalHeight+(listView.getDividerHeight() * (listAdapter.getCount()-1)))/2;
		}
		listView.setLayoutParams(params);

	}
}
