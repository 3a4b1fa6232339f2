/*
 * Shows the comments on a cosmetic item inside CosmeticPlayActivity, with an empty-state text and
 * a participant count. Data arrives through setCosmetcInfoData, which may be called before or
 * after onCreate. The setter applies the data to the views only when they exist, and initView
 * applies any data stored earlier, so either order ends with the same list, visibility and count.
 * The comments list is shared with the adapter, and refreshCommentDatas removes a single row from
 * it.
 */
package com.jalsaria.cosmetcs.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalsaria.cosmetics.vedio.CosmeticPlayActivity;
import com.jalsaria.cosmetics.R;
import com.jalsaria.cosmetics.adapter.CosmeticCommentAdapter;
import com.jalsaria.cosmetics.entity.CosmeticComment;
import com.jalsaria.cosmetics.entity.CosmeticInfoData;
import com.jalsaria.cosmetics.net.VolleyRequestParams;
import com.jalsaria.cosmetics.util.FontManager;
import com.jalsaria.cosmetics.view.UnScrollListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 播放页评论界面
 */
public class PlayCommentFragment extends BaseFragment {
	private View view;
	private TextView mDefaultTextView;
	/**
	 * Set by the cast in onAttach, so the host must be a CosmeticPlayActivity, and it is non-null
	 * by the time onCreate inflates.
	 */
	private CosmeticPlayActivity mActivity;
	private UnScrollListView mListView;
	/**
	 * Null until setCosmetcInfoData is called; initView then shows the empty text.
	 */
	private CosmeticInfoData mCosmeticData;
	private CosmeticCommentAdapter adapter;
	private TextView mNumTextView;

	/**
	 * Shared with the adapter, which reads it after each notifyDataSetChanged.
	 */
	private List<CosmeticComment> comments = new ArrayList<CosmeticComment>();

	public static PlayCommentFragment newInstance(String type) {
		PlayCommentFragment fragment = new PlayCommentFragment();

		Bundle args = new Bundle();
		args.putString("type", type);
		fragment.setArguments(args);
		return fragment;
	}

	/**
	 * Before onCreate the adapter and views are null, so only the fields change and initView
	 * applies them later. A null argument clears mCosmeticData and leaves the current comments in
	 * place.
	 */
	public void setCosmetcInfoData(CosmeticInfoData data) {
		mCosmeticData = data;
		if (mCosmeticData != null) {
			// Cleared on every non-null call, so new data replaces the old rows instead of adding
			// to them.
			comments.clear();
			if (mCosmeticData.getComment_list() != null && !mCosmeticData.getComment_list().isEmpty()) {
				comments.addAll(mCosmeticData.getComment_list());
				if (adapter != null) {
					adapter.setUserId(mCosmeticData.getUid());
					adapter.notifyDataSetChanged();
				}
				if (mDefaultTextView != null) {
					mDefaultTextView.setVisibility(View.GONE);
					mListView.setVisibility(View.VISIBLE);
				}
			} else {
				if (adapter != null) {
					adapter.notifyDataSetChanged();
				}
				if (mDefaultTextView != null) {
					mDefaultTextView.setVisibility(View.VISIBLE);
					mListView.setVisibility(View.GONE);
				}
			}
			if (mNumTextView != null) {
				// A value that isResultUnableData rejects becomes empty. Otherwise the value must
				// be numeric: "12" shows "12人参与" and "0" shows nothing.
				String num = mCosmeticData.getComment_number();
				if (VolleyRequestParams.isResultUnableData(num)) {
					num = "";
				}
				if (TextUtils.isEmpty(num)) {
					mNumTextView.setText("");
				} else {
					mNumTextView.setText(Integer.parseInt(num) > 0 ? num + "人参与" : "");
				}
			}
		}
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		mActivity = (CosmeticPlayActivity) activity;
	}

	@SuppressLint("InflateParams")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		view = LayoutInflater.from(mActivity).inflate(R.layout.fragment_play_comment, null);
		LinearLayout mainLayout = (LinearLayout) view.findViewById(R.id.comment_main);
		FontManager.changeFonts(mainLayout);
		initView();
	}

	private void initView() {
		mNumTextView = (TextView) view.findViewById(R.id.disscuss_num);
		mDefaultTextView = (TextView) view.findViewById(R.id.default_text);
		mListView = (UnScrollListView) view.findViewById(R.id.comment_listview);
		adapter = new CosmeticCommentAdapter(mActivity, comments);
		if (mCosmeticData != null)
			adapter.setUserId(mCosmeticData.getUid());
		mListView.setAdapter(adapter);
		if (mCosmeticData != null) {
			if (VolleyRequestParams.isResultUnableData(mCosmeticData.getComment_number())) {
				mNumTextView.setText("");
			} else {
				// The test reads getComment_number, but the label uses getComment_count plus the
				// people_join string, unlike the fixed suffix that the setter adds.
				mNumTextView.setText(Integer.parseInt(mCosmeticData.getComment_number()) > 0 ? mCosmeticData.getComment_count() + res.getString(R.string.people_join) : "");
			}
			if (mCosmeticData.getComment_list() != null && !mCosmeticData.getComment_list().isEmpty()) {
				mDefaultTextView.setVisibility(View.GONE);
				mListView.setVisibility(View.VISIBLE);
			} else {
				mDefaultTextView.setVisibility(View.VISIBLE);
				mListView.setVisibility(View.GONE);
			}
		} else {
			// With no data yet, only the empty text is shown until setCosmetcInfoData supplies
			// comments.
			mDefaultTextView.setVisibility(View.VISIBLE);
			mListView.setVisibility(View.GONE);
		}
	}

	/**
	 * position indexes comments in display order, and an index out of range throws
	 * IndexOutOfBoundsException. Call this only after onCreate, because the empty-state branch
	 * uses views from initView.
	 */
	public void refreshCommentDatas(int position) {
		if (adapter != null) {
			comments.remove(position);
			adapter.notifyDataSetChanged();
		}
		if (comments.isEmpty()) {
			mDefaultTextView.setVisibility(View.VISIBLE);
			mListView.setVisibility(View.GONE);
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		// The same view is returned on every call, and a view can have only one parent. It is
		// detached from any previous container first, which keeps that container's other
		// children.
		ViewGroup parent = (ViewGroup) view.getParent();
		if (parent != null) {
			parent.removeView(view);
		}
		return view;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		System.gc();
	}
}
