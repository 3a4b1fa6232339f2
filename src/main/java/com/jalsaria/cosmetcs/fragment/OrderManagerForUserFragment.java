/*
 * Shows a subscriber list under a header of three counts, and fills both from two GET requests
 * started in onCreate. The layout, the header and the adapter are all built in onCreate, and
 * onCreateView only hands back that view, so every widget exists before either response can
 * arrive. doGetInfo writes a count summary into the three header text views. doGetData asks for
 * one page of rows using the inherited page and count values, and handleDataSuccess appends the
 * parsed rows to userList, the same list the adapter reads, before notifying the adapter.
 * clearData empties that shared list.
 */
package com.jalsaria.cosmetcs.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.jalsaria.cosmetics.R;
import com.jalsaria.cosmetics.adapter.ManagerUserAdapter;
import com.jalsaria.cosmetics.entity.ManagerUserInfo;
import com.jalsaria.cosmetics.net.VolleyRequestParams;
import com.jalsaria.cosmetics.util.FontManager;
import com.jalsaria.cosmetics.util.PaseJsonUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class OrderManagerForUserFragment extends BaseRefreshListFragment{
	
	private View view;
	/**
	 * The adapter holds this same list, so the rows it shows are whatever is appended or cleared
	 * here, once notifyDataSetChanged is called.
	 */
	private List<ManagerUserInfo> userList = new ArrayList<ManagerUserInfo>();
	private ManagerUserAdapter managerAdapter;
	
	/**
	 * These stay null until getHeadView runs inside initView, so the doGetInfo callback depends on
	 * onCreate calling initView first.
	 */
	private TextView addNumTv;
	private TextView orderNumTv;
	private TextView cancleNumTv;
    
	/**
	 * Stores the value under the "type" argument key; nothing shown here reads it back.
	 */
	public static OrderManagerForUserFragment newInstance(String type) {
        OrderManagerForUserFragment fragment = new OrderManagerForUserFragment();

        Bundle args = new Bundle();
        args.putString("type", type);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Inflated with no parent, in onCreate rather than onCreateView, so the header and list
        // exist before the requests below are queued.
        view = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_user_manager, null);
        ViewGroup mainLayout = (ViewGroup) view.findViewById(R.id.main);
		FontManager.changeFonts(mainLayout, getActivity());
		// initView must come first because the response handlers write to the header views and the
		// adapter that it creates.
		initView();
		doGetInfo();
		// Type 0 is passed on to both the response listener and the error listener.
		doGetData(0);
    }
    
    private void initView(){
    	initListView(view, R.id.vstar_list);
    	// The header goes in before setAdapter because older ListView versions reject headers
    	// added after an adapter is set.
    	mListView.getRefreshableView().addHeaderView(getHeadView());
    	
    	managerAdapter = new ManagerUserAdapter(getActivity(), userList);
    	mListView.getRefreshableView().setAdapter(managerAdapter);
    	
    	initBlankView(view);
    }
    
    private View getHeadView(){
    	View headView = LayoutInflater.from(getActivity()).inflate(R.layout.manager_user_headview, null);
		ViewGroup view = (ViewGroup) headView.findViewById(R.id.headview);
		FontManager.changeFonts(view, getActivity());
		
		orderNumTv = ((TextView)headView.findViewById(R.id.order_person_num));
		addNumTv = ((TextView)headView.findViewById(R.id.add_person_num));
		cancleNumTv = ((TextView)headView.findViewById(R.id.cancle_person_num));
		
		return headView;
    }
    
    private void doGetInfo(){
    	VolleyRequestParams vrp = VolleyRequestParams.getInstance();
		// No page parameters are added for this summary request.
		vrp.setHost("http://app.cosmetics-service.example/api/teacher/subscribecount/");
		
		StringRequest request = new StringRequest(Request.Method.GET, vrp.getUrl(), new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				try {
					JSONObject object = new JSONObject(response);
					// optString gives an empty string for a missing key, so a missing count blanks
					// its field instead of throwing.
					String allNumber = object.optString("total");
					String addNumber = object.optString("week_incr_total");
					String cancleNumber = object.optString("week_decr_total");
					
					orderNumTv.setText(allNumber);
					addNumTv.setText(addNumber);
					cancleNumTv.setText(cancleNumber);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
			}
		});
		
		addRequest("OrderManagerForUserFragment_doGetTutorialListData", request);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return view;
    }
    
    @Override 
	public void onDestroy() {
		super.onDestroy();
		System.gc();
	}

	@Override
	public void doGetData(int type) {
		VolleyRequestParams vrp = VolleyRequestParams.getInstance();
		vrp.setHost("http://app.cosmetics-service.example/api/teacher/subscribelist/");
		// page and count are inherited fields, so the request reflects whatever page the base
		// class has reached.
		vrp.addParam("page", String.valueOf(page));
		vrp.addParam("count", String.valueOf(count));
		
		StringRequest request = new StringRequest(
				Request.Method.GET, vrp.getUrl(), 
				getResponseListener(type, false, res.getString(R.string.error_no_data)), 
				getErrorListener(type));
		
		addRequest("OrderManagerForUserFragment_doGetUserListData", request);
	}

	@Override
	protected void handleDataSuccess(String json, int type) {
		// Rows are appended, so earlier pages stay in the list. A null or empty parse leaves the
		// list and adapter as they are, but judgeLoadmoreStae still gets temp, null included.
		List<ManagerUserInfo> temp = PaseJsonUtil.paseManagerUser(json);
		if(null != temp && !temp.isEmpty()){
			userList.addAll(temp);
			managerAdapter.notifyDataSetChanged();
		}
		judgeLoadmoreStae(temp);
	}

	@Override
	protected void handleLoadmoreSuccess(String json) {
	}

	@Override
	protected void clearData() {
		// Only the list is emptied; the adapter is not notified here.
		userList.clear();
	}
	
}
