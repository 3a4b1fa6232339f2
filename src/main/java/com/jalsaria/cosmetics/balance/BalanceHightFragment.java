/*
 * Shows the height step of the guide. It inflates its view once in onCreate and returns that same
 * view from every onCreateView. When editing an existing person, it pre-fills the wheel from the
 * host activity's peopleEntity. The activity reads the chosen value through getHeight when
 * submitting.
 */
package com.jalsaria.cosmetics.balance;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.jalsaria.cosmetcs.fragment.BaseFragment;
import com.jalsaria.cosmetics.R;
import com.jalsaria.cosmetics.util.ViewUtils;

public class BalanceHightFragment extends BaseFragment {
	
	private View rootView;
	private BalanceGuideActivity guideActivity;
	private HeightWheelView heightWheel;

	public static BalanceHightFragment newInstance(String type) {
		BalanceHightFragment fm = new BalanceHightFragment();
		Bundle bundle = new Bundle();
		bundle.putString("type", type);
		fm.setArguments(bundle);
		return fm;
	}
	
	/**
	 * 设置用户身高
	 * 
	 * @param value
	 */
	public void setHeight(int value) {
		// heightWheel is only set in onCreate, so this and getHeight must not run earlier.
		heightWheel.setUserHeight(value);
	}

	public String getHeight() {
		return heightWheel.getUserHeight();
	}
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// The cast throws ClassCastException if any other activity hosts this fragment.
		guideActivity = (BalanceGuideActivity)activity;
	}

	@SuppressLint("InflateParams")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		rootView = LayoutInflater.from(getActivity()).inflate(R.layout.balance_fragment_height, null);
		
		ViewUtils.adjustTopPadding((RelativeLayout) rootView.findViewById(R.id.fragment_hight));
		
		heightWheel = (HeightWheelView) rootView.findViewById(R.id.heightWheelView);
		// onAttach runs before onCreate, so guideActivity is already set. A height such as "170"
		// becomes 170; non-numeric text makes Integer.parseInt throw NumberFormatException.
		if(guideActivity.peopleEntity != null && !TextUtils.isEmpty(guideActivity.peopleEntity.getPeople_height())){
			setHeight(Integer.parseInt(guideActivity.peopleEntity.getPeople_height()));
		}
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The kept view may still belong to a previous container, and a view can have only one
		// parent, so it is detached before being returned.
		ViewGroup parent = (ViewGroup) rootView.getParent();
		if (parent != null) {
			parent.removeView(rootView);
		}
		return rootView;
	}
}
