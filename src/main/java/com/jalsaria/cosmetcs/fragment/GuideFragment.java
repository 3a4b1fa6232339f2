/*
 * Displays one page of a four-page guide, chosen by the num argument. Its image is decoded at
 * reduced size, and on the last page a button opens MainActivity and closes the guide. The view is
 * built once in onCreate and reused by onCreateView. onDetach releases the bitmap.
 */
package com.jalsaria.cosmetcs.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.jalsaria.cosmetics.MainActivity;
import com.jalsaria.cosmetics.R;
import com.jalsaria.cosmetics.util.LogUtil;
import com.jalsaria.cosmetics.util.ViewFinder;
import com.jalsaria.image.util.ImageResizer;
import com.jalsaria.image.util.ImageUtils;

public class GuideFragment extends Fragment {
	private final static String TAG="GuideFragment";
	private int mNum;
	private ImageButton mBtn;
	private ImageView mImageView;
	private View view;
	/**
	 * Indexed by mNum, so valid page numbers are 0 to 3.
	 */
	private Integer[] meiBgId={
			R.drawable.guide_m_bg_one_mei,
			R.drawable.guide_m_bg_two_mei,
			R.drawable.guide_m_bg_three_mei,
			R.drawable.guide_m_bg_four_mei
			};
	public static GuideFragment newInstance(int num){
		GuideFragment fragment=new GuideFragment();
		Bundle data=new Bundle();
		data.putInt("num", num);
		fragment.setArguments(data);
		return fragment;		
	}
	@SuppressLint("InflateParams") @Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LogUtil.w(TAG, "---onCreate---");
		view = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_guide, null);
	// Without arguments the fragment shows page 1, the second image.
	mNum=getArguments()!=null?getArguments().getInt("num"):1;
		mImageView=(ImageView) ViewFinder.findViewById(view, R.id.guide_layout);
		mBtn=(ImageButton) ViewFinder.findViewById(view,R.id.jump_btn);
       // Decodes a bitmap sampled down for a 720 by 1280 target to limit memory, and falls back to
       // loading the drawable directly if decoding throws.
       try{
		mImageView.setImageBitmap(ImageResizer.decodeSampledBitmapFromResource(getResources(), meiBgId[mNum], 720, 1280));
       }catch(Exception e){
		mImageView.setImageResource(meiBgId[mNum]);
       }
		// Only the last page, index 3, shows the jump button, which starts the main screen and
		// finishes the host activity so the guide is not left behind it.
		if(mNum==3){
			mBtn.setVisibility(View.VISIBLE);
			mBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					//启动主页 
					Intent mainIntent=new Intent(getActivity(),MainActivity.class);
					startActivity(mainIntent);
					getActivity().finish();
				}
			});
		}
	
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Detaches the cached view from any earlier container before returning it.
		ViewGroup parent = (ViewGroup) view.getParent();
		if (parent != null) {
			parent.removeView(view);
		}
		return view;
	}
	@Override
	public void onDetach() {
		super.onDetach();
		LogUtil.w(TAG, "---onDetach---");
		// Frees the image bitmap when the fragment detaches, then requests finalization and a
		// garbage collection.
		ImageUtils.recycleImageView(mImageView);
		System.runFinalization();
		System.gc();
	}

}
