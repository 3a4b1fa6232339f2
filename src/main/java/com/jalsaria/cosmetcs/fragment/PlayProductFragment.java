/*
 * Shows the products of the item being played, either in a live screen or in a normal playback
 * screen. The products are copied into datas through setProducts. onCreate picks the layout
 * according to the host type, and only the live layout has an empty-state text. onCreateView
 * detaches the single reused view from any old parent, then binds a new adapter over datas and
 * sets the empty text's visibility.
 */
package com.jalsaria.cosmetcs.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.jalsaria.cosmetics.R;
import com.jalsaria.cosmetics.adapter.CosmeticInfoProductAdapter;
import com.jalsaria.cosmetics.entity.CosmeticProduct;
import com.jalsaria.cosmetics.live.LiveActivity;
import com.jalsaria.cosmetics.util.FontManager;

import java.util.ArrayList;
import java.util.List;

/**
 * 播放页商品列表界面
 */
public class PlayProductFragment extends BaseFragment {

	private View view;
	private ListView mListView;
	/**
	 * Set by the cast in onAttach, so the host must be a FragmentActivity.
	 */
	private FragmentActivity mActivity;
	/**
	 * The adapter reads this list; setProducts replaces its contents in place.
	 */
	private List<CosmeticProduct> datas = new ArrayList<CosmeticProduct>();
	private CosmeticInfoProductAdapter adapter;
	/**
	 * Found only in the live layout and null otherwise, which is why onCreateView checks it before
	 * use.
	 */
	private TextView mEmptyTv;

	public static PlayProductFragment newInstance(String type) {
		PlayProductFragment fragment = new PlayProductFragment();

		Bundle args = new Bundle();
		args.putString("type", type);
		fragment.setArguments(args);
		return fragment;
	}

	/**
	 * A null argument keeps the current products. The adapter is not notified here, so new
	 * contents are guaranteed to show only when onCreateView binds a fresh adapter.
	 */
	public void setProducts(List<CosmeticProduct> pros) {
		if (pros != null) {
			datas.clear();
			datas.addAll(pros);
		}
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		mActivity = (FragmentActivity) activity;
	}

	@SuppressLint("InflateParams")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Live hosts get the layout that has an empty-state text, and every other host gets the
		// plain list.
		if (mActivity instanceof LiveActivity) {

			view = LayoutInflater.from(mActivity).inflate(R.layout.fragment_play_product_live, null);
			mListView = (ListView) view.findViewById(R.id.product_listview);
			mEmptyTv = (TextView) view.findViewById(R.id.default_text);
			
		} else {
			
			view = LayoutInflater.from(mActivity).inflate(R.layout.fragment_play_product, null);
			mListView = (ListView) view.findViewById(R.id.product_listview);
			
		}
		// Both layouts must contain play_product_main, or the font pass receives null.
		ViewGroup mainLayout = (ViewGroup) view.findViewById(R.id.play_product_main);
		FontManager.changeFonts(mainLayout);
		
	}

	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		ViewGroup parent = (ViewGroup) view.getParent();
		if(parent != null){
			parent.removeView(view);
		}
		// A new adapter is built on every call, so the products set before this point are shown.
		adapter = new CosmeticInfoProductAdapter(mActivity, datas);
		mListView.setAdapter(adapter);
		if(mEmptyTv!=null){
			// For example, setProducts with an empty list before this call shows the empty text in
			// the live layout.
			if(datas==null || datas.isEmpty()){
				mEmptyTv.setVisibility(View.VISIBLE);
			}else{
				mEmptyTv.setVisibility(View.GONE);
			}
		}
		return view;
	}

}
