/*
 * Shows a log of received red-packet money under a header of amounts taken from the user's own
 * info. It follows the same flow as the subscriber list: onCreate inflates the layout, builds the
 * header and adapter, and then queues the info request and the first page request. Parsed rows are
 * appended to userList, which the adapter shares. Touching the list calls back into the hosting
 * OrderManagerActivity, and tapping the third header field opens RedMoneyTakeActivity.
 */
package com.jalsaria.cosmetcs.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.google.gson.Gson;
import com.jalsaria.cosmetics.OrderManagerActivity;
import com.jalsaria.cosmetics.R;
import com.jalsaria.cosmetics.user.red.RedMoneyTakeActivity;
import com.jalsaria.cosmetics.adapter.ManagerRedAdapter;
import com.jalsaria.cosmetics.entity.ManagerRedInfo;
import com.jalsaria.cosmetics.entity.VstarInfo;
import com.jalsaria.cosmetics.net.VolleyRequestParams;
import com.jalsaria.cosmetics.util.FontManager;
import com.jalsaria.cosmetics.util.PaseJsonUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * The fragment is its own click listener, but it is registered only on cancleNumTv.
 */
public class OrderManagerRedFragment extends BaseRefreshListFragment implements android.view.View.OnClickListener {
	
	private View view;
	/**
	 * Shared by reference with managerAdapter, which shows it after notifyDataSetChanged.
	 */
	private List<ManagerRedInfo> userList = new ArrayList<ManagerRedInfo>();
	private ManagerRedAdapter managerAdapter;
	
	private TextView addNumTv;
	private TextView orderNumTv;
	private TextView cancleNumTv;
	
    public static OrderManagerRedFragment newInstance(String type) {
        OrderManagerRedFragment fragment = new OrderManagerRedFragment();

        Bundle args = new Bundle();
        args.putString("type", type);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Reuses the subscriber fragment's layout, so the list is found under the same vstar_list
        // id.
        view = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_user_manager, null);
        ViewGroup mainLayout = (ViewGroup) view.findViewById(R.id.main);
		FontManager.changeFonts(mainLayout, getActivity());
		initView();
		// Runs after initView, because its callback writes to the header text views created there.
		doGetVstarInfo();
		doGetData(0);
    }
    
    private void initView(){
    	initListView(view, R.id.vstar_list);
    	mListView.getRefreshableView().addHeaderView(getHeadView());
    	
    	managerAdapter = new ManagerRedAdapter(getActivity(), userList);
    	mListView.getRefreshableView().setAdapter(managerAdapter);
    	// Attached to the inner ListView, so every touch on the rows reaches touchListener.
    	mListView.getRefreshableView().setOnTouchListener(touchListener);
    	
    	initBlankView(view);
    }
    
    /**
     * Casts the host to OrderManagerActivity on each touch, so any other host throws
     * ClassCastException. Returning false leaves the event unconsumed, so the list still scrolls
     * and handles clicks.
     */
    View.OnTouchListener touchListener = new View.OnTouchListener() {
		
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			((OrderManagerActivity)getActivity()).setCommentLayoutDismiss();
			return false;
		}
	};
    
    private View getHeadView(){
    	// Uses a different header layout that has the same three view ids as the subscriber
    	// header.
    	View headView = LayoutInflater.from(getActivity()).inflate(R.layout.manager_red_headview, null);
		ViewGroup view = (ViewGroup) headView.findViewById(R.id.headview);
		FontManager.changeFonts(view, getActivity());
		
		orderNumTv = ((TextView)headView.findViewById(R.id.order_person_num));
		addNumTv = ((TextView)headView.findViewById(R.id.add_person_num));
		cancleNumTv = ((TextView)headView.findViewById(R.id.cancle_person_num));
		// Only this third field is clickable; onClick opens the withdrawal screen.
		cancleNumTv.setOnClickListener(this);
		
		return headView;
    }
    
    private void doGetVstarInfo(){
		VolleyRequestParams vrp = VolleyRequestParams.getInstance();
		vrp.setHost("http://app.cosmetics-service.example/api/teacher/getmyinfo/");
		
		StringRequest request = new StringRequest(Request.Method.GET, vrp.getUrl(), new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				// Gson maps the body onto VstarInfo, and returns null for an empty body.
				// money_count goes to orderNumTv and balance goes to addNumTv, while cancleNumTv
				// keeps its layout text.
				VstarInfo info = new Gson().fromJson(response, VstarInfo.class);
				if(null != info){
					orderNumTv.setText(info.getMoney_count());
					addNumTv.setText(info.getBalance());
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
			}
		});
		
		addRequest("OrderManagerRedFragment_doGetVstarInfo", request);
	}

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return view;
    }

	@Override
	public void onClick(View v) {
		// The clicked view is not checked, which is consistent with cancleNumTv being the only
		// view registered.
		Intent intent = new Intent(getActivity(),RedMoneyTakeActivity.class);
		startActivity(intent);
	}

	@Override
	public void doGetData(int type) {
		VolleyRequestParams vrp = VolleyRequestParams.getInstance();
		vrp.setHost("http://app.cosmetics-service.example/api/wallet/receiveloglist/");
		// Paged with the inherited page and count, in the same way as the subscriber list.
		vrp.addParam("page", String.valueOf(page));
		vrp.addParam("count", String.valueOf(count));
		
		StringRequest request = new StringRequest(
				Request.Method.GET, vrp.getUrl(), 
				getResponseListener(type, false, res.getString(R.string.error_no_data)), 
				getErrorListener(type));
		
		addRequest("OrderManagerRedFragment_doGetRedListData", request);
	}

	@Override
	protected void handleDataSuccess(String json, int type) {
		// Appends rather than replaces, so earlier pages stay. A null or empty result skips the
		// notify, but judgeLoadmoreStae is still called.
		List<ManagerRedInfo> temp = PaseJsonUtil.paseManagerRed(json);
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
		// The adapter is not notified here.
		userList.clear();
	}
}
