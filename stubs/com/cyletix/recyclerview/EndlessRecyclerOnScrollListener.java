// Stand-in for the HeaderAndFooterRecyclerView helpers (renamed package, not on any registry): calls onLoadNextPage when the last row is reached.
package com.cyletix.recyclerview;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.View;

/**
 * When scrolling stops with the last item (the footer, if any) visible and at least one row
 * shown, onLoadNextPage is called with the RecyclerView.
 */
public class EndlessRecyclerOnScrollListener extends RecyclerView.OnScrollListener {

	private final Context context;
	private int lastVisibleItemPosition;

	public EndlessRecyclerOnScrollListener(Context context) {
		this.context = context;
	}

	@Override
	public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
		super.onScrolled(recyclerView, dx, dy);
		lastVisibleItemPosition = findLastVisible(recyclerView.getLayoutManager());
	}

	@Override
	public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
		super.onScrollStateChanged(recyclerView, newState);
		RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
		if (layoutManager == null) {
			return;
		}
		lastVisibleItemPosition = findLastVisible(layoutManager);
		int visibleItemCount = layoutManager.getChildCount();
		int totalItemCount = layoutManager.getItemCount();
		if (visibleItemCount > 0 && newState == RecyclerView.SCROLL_STATE_IDLE
				&& lastVisibleItemPosition >= totalItemCount - 1) {
			onLoadNextPage(recyclerView);
		}
	}

	/** Called when the end of the list is reached; override to load the next page. */
	public void onLoadNextPage(View view) {
	}

	protected Context getContext() {
		return context;
	}

	private static int findLastVisible(RecyclerView.LayoutManager layoutManager) {
		if (layoutManager instanceof LinearLayoutManager) {
			// GridLayoutManager is a LinearLayoutManager too.
			return ((LinearLayoutManager) layoutManager).findLastVisibleItemPosition();
		}
		if (layoutManager instanceof StaggeredGridLayoutManager) {
			StaggeredGridLayoutManager staggered = (StaggeredGridLayoutManager) layoutManager;
			int[] last = staggered.findLastVisibleItemPositions(null);
			int max = -1;
			for (int position : last) {
				max = Math.max(max, position);
			}
			return max;
		}
		return -1;
	}
}
