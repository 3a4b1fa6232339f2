// Stand-in for Android-PullToRefresh (not on any registry, project-modified): a pull-to-refresh ListView that loads more when its last row shows.
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

/**
 * The project's additions: with auto load-more on, reaching the last row shows a "loading"
 * footer, switches getMode() to PULL_FROM_END and calls the OnLastItemVisibleListener once;
 * onLoadMoreComplete hides the footer and goes back to the set mode.
 */
public class PullToRefreshListView extends PullToRefreshBase<ListView> {

	private OnLastItemVisibleListener mOnLastItemVisibleListener;
	private boolean mAutoLoadmore;
	private boolean mLoadingMore;
	private TextView mFooterText;

	public PullToRefreshListView(Context context) {
		super(context);
	}

	public PullToRefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected ListView createRefreshableView(Context context, AttributeSet attrs) {
		ListView listView = new ListView(context);
		listView.setId(android.R.id.list);
		FrameLayout footer = new FrameLayout(context);
		mFooterText = new TextView(context);
		mFooterText.setText("正在加载...");
		mFooterText.setGravity(Gravity.CENTER);
		int padding = (int) (12 * context.getResources().getDisplayMetrics().density);
		mFooterText.setPadding(padding, padding, padding, padding);
		mFooterText.setVisibility(View.GONE);
		footer.addView(mFooterText, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
				FrameLayout.LayoutParams.WRAP_CONTENT));
		listView.addFooterView(footer, null, false);
		listView.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				int dataRows = totalItemCount - ((ListView) view).getHeaderViewsCount()
						- ((ListView) view).getFooterViewsCount();
				if (dataRows > 0 && firstVisibleItem + visibleItemCount >= totalItemCount) {
					onLastItemShown();
				}
			}
		});
		return listView;
	}

	private void onLastItemShown() {
		if (!mAutoLoadmore || mLoadingMore || isRefreshing() || mOnLastItemVisibleListener == null) {
			return;
		}
		mLoadingMore = true;
		setCurrentMode(Mode.PULL_FROM_END);
		mFooterText.setVisibility(View.VISIBLE);
		mOnLastItemVisibleListener.onLastItemVisible();
	}

	@Override
	protected boolean isReadyForPullStart() {
		ListView listView = getRefreshableView();
		ListAdapter adapter = listView.getAdapter();
		if (adapter == null || adapter.isEmpty() || listView.getChildCount() == 0) {
			return true;
		}
		return listView.getFirstVisiblePosition() == 0
				&& listView.getChildAt(0).getTop() >= listView.getPaddingTop();
	}

	public void setAdapter(ListAdapter adapter) {
		getRefreshableView().setAdapter(adapter);
	}

	public void setOnLastItemVisibleListener(OnLastItemVisibleListener listener) {
		mOnLastItemVisibleListener = listener;
	}

	/** Turns loading the next page on reaching the last row on or off. */
	public void setAutoLoadmore(boolean autoLoadmore) {
		mAutoLoadmore = autoLoadmore;
		if (!autoLoadmore && !mLoadingMore) {
			mFooterText.setVisibility(View.GONE);
		}
	}

	/** Ends a load-more: hides the footer and restores the set mode. */
	public void onLoadMoreComplete() {
		mLoadingMore = false;
		mFooterText.setVisibility(View.GONE);
		if (getMode() == Mode.PULL_FROM_END) {
			setCurrentMode(getConfiguredMode());
		}
	}
}
