/*
 * Abstract base for list screens that page through data. It holds the page number and page size
 * that subclasses send with their requests, along with the list view and an empty-state view. Its
 * empty-view click handler does one of two things. When the empty text is hidden, it swaps the
 * list back in and asks the subclass for an initial load. Otherwise it opens activityClass, if one
 * is set.
 */
package com.jalsaria.cosmetics;

import android.content.Intent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalsaria.cosmetics.view.LoadMoreListView;

/**
 * 
 * 支持上拉、下拉的ListView基类Activity
 * 
 */
public abstract class BaseLoadMoreListViewActivity extends
		BaseSwipeBackFragmentActivity implements LoadMoreListView.OnLoadMoreListener,
		LoadMoreListView.OnRefreshListener {

	/** 页码 */
	protected int pageNum = 1;

	/** 每页条数 */
	protected String pageSize = "10";

	/** 列表 */
	public LoadMoreListView listView;

	/** EmptyView */
	public RelativeLayout emptyLayout;

	/** EmptyView的文本 */
	public TextView emptyText;
	
	/**
	 * Screen opened when the empty view is tapped while its text is showing; while this is null,
	 * such taps do nothing.
	 */
	private Class<?> activityClass;

	/** 加载数据 */
	protected abstract void loadData(int loadType);

	View.OnClickListener emptyClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// A hidden empty text marks the tap as a retry, so the empty view is swapped out for
			// the list before loading again.
			if(emptyText.getVisibility() == View.GONE){
				emptyLayout.setVisibility(View.GONE);
				if (null != listView){
					listView.setVisibility(View.VISIBLE);
				}
				// 0: initial load
				loadData(0);
				return;
			}
			if (null == activityClass){
				return;
			}
			Intent intent = new Intent(BaseLoadMoreListViewActivity.this, activityClass);
			startActivity(intent);
		}
	};

}
