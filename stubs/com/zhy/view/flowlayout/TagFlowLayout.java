// Stand-in for hongyangAndroid's FlowLayout (not on any registry): a FlowLayout filled from a TagAdapter, reporting tag clicks.
package com.zhy.view.flowlayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

/**
 * Shows one view per adapter item, in order, and rebuilds them when the adapter says its data
 * changed. A click on a tag goes to the OnTagClickListener with the tag's position.
 */
public class TagFlowLayout extends FlowLayout implements TagAdapter.OnDataChangedListener {

	public interface OnTagClickListener {
		boolean onTagClick(View view, int position, FlowLayout parent);
	}

	private TagAdapter mTagAdapter;
	private OnTagClickListener mOnTagClickListener;

	public TagFlowLayout(Context context) {
		super(context);
	}

	public TagFlowLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public TagFlowLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setAdapter(TagAdapter adapter) {
		if (mTagAdapter != null) {
			mTagAdapter.setOnDataChangedListener(null);
		}
		mTagAdapter = adapter;
		if (mTagAdapter != null) {
			mTagAdapter.setOnDataChangedListener(this);
		}
		changeAdapter();
	}

	public TagAdapter getAdapter() {
		return mTagAdapter;
	}

	public void setOnTagClickListener(OnTagClickListener listener) {
		mOnTagClickListener = listener;
	}

	@Override
	public void onChanged() {
		changeAdapter();
	}

	@SuppressWarnings("unchecked")
	private void changeAdapter() {
		removeAllViews();
		if (mTagAdapter == null) {
			return;
		}
		for (int i = 0; i < mTagAdapter.getCount(); i++) {
			View tagView = mTagAdapter.getView(this, i, mTagAdapter.getItem(i));
			if (tagView == null) {
				continue;
			}
			if (tagView.getParent() instanceof ViewGroup) {
				((ViewGroup) tagView.getParent()).removeView(tagView);
			}
			final int position = i;
			tagView.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (mOnTagClickListener != null) {
						mOnTagClickListener.onTagClick(v, position, TagFlowLayout.this);
					}
				}
			});
			ViewGroup.LayoutParams params = tagView.getLayoutParams();
			addView(tagView, params != null ? generateLayoutParams(params) : generateDefaultLayoutParams());
		}
	}
}
