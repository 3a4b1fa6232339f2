/*
 * Scroll listener that, on its first scroll callback from a RecyclerView with an adapter, binds to
 * it and registers an adapter observer; from then on a full change or an insertion smooth-scrolls
 * to the last item while enabled is set and no drag is in progress. Until that first callback
 * recyclerView is null, so neither data changes nor setEnabled(true) scroll anything.
 */
package com.jalsaria.cosmetics.view.helper;

import android.content.Context;
import android.support.v7.widget.RecyclerView;

/**
 * 聊天列表的自动滚动: 打开时, 列表内容变化后若用户没有在拖动, 就滚到最后一条.
 * 作为列表的滚动监听加上, 第一次回调时接管列表的数据变化.
 */
public class AutoScrollHelper extends RecyclerView.OnScrollListener {

	private final Context context;
	private boolean enabled;
	private boolean dragging;
	private RecyclerView recyclerView;

	private final RecyclerView.AdapterDataObserver observer = new RecyclerView.AdapterDataObserver() {
		@Override
		public void onChanged() {
			scrollToEnd();
		}

		@Override
		public void onItemRangeInserted(int positionStart, int itemCount) {
			scrollToEnd();
		}
	};

	public AutoScrollHelper(Context context) {
		this.context = context;
	}

	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
		if (enabled) {
			scrollToEnd();
		}
	}

	public boolean isEnabled() {
		return enabled;
	}

	@Override
	public void onScrollStateChanged(RecyclerView view, int newState) {
		attach(view);
		// Any state other than DRAGGING, including SETTLING and IDLE, clears the flag.
		dragging = newState == RecyclerView.SCROLL_STATE_DRAGGING;
	}

	@Override
	public void onScrolled(RecyclerView view, int dx, int dy) {
		attach(view);
	}

	private void attach(RecyclerView view) {
		// Binds only once: the observer stays on the first adapter seen, and later callbacks
		// change nothing.
		if (recyclerView == null && view.getAdapter() != null) {
			recyclerView = view;
			view.getAdapter().registerAdapterDataObserver(observer);
		}
	}

	private void scrollToEnd() {
		if (!enabled || dragging || recyclerView == null || recyclerView.getAdapter() == null) {
			return;
		}
		int count = recyclerView.getAdapter().getItemCount();
		// An empty adapter leaves the position as it is.
		if (count > 0) {
			recyclerView.smoothScrollToPosition(count - 1);
		}
	}
}
