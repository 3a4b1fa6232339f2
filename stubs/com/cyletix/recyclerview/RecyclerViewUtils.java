// Stand-in for the HeaderAndFooterRecyclerView helpers (renamed package, not on any registry): header and footer rows of a wrapped RecyclerView.
package com.cyletix.recyclerview;

import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Works on a RecyclerView whose adapter is a HeaderAndFooterRecyclerViewAdapter; any other
 * adapter is left alone.
 */
public class RecyclerViewUtils {

	/** Adds the view as the header row, unless the list already has a header. */
	public static void setHeaderView(RecyclerView recyclerView, View view) {
		RecyclerView.Adapter adapter = recyclerView.getAdapter();
		if (!(adapter instanceof HeaderAndFooterRecyclerViewAdapter)) {
			return;
		}
		HeaderAndFooterRecyclerViewAdapter wrapper = (HeaderAndFooterRecyclerViewAdapter) adapter;
		if (wrapper.getHeaderViewsCount() == 0) {
			wrapper.addHeaderView(view);
		}
	}

	/** Adds the view as the footer row, unless the list already has a footer. */
	public static void setFooterView(RecyclerView recyclerView, View view) {
		RecyclerView.Adapter adapter = recyclerView.getAdapter();
		if (!(adapter instanceof HeaderAndFooterRecyclerViewAdapter)) {
			return;
		}
		HeaderAndFooterRecyclerViewAdapter wrapper = (HeaderAndFooterRecyclerViewAdapter) adapter;
		if (wrapper.getFooterViewsCount() == 0) {
			wrapper.addFooterView(view);
		}
	}

	/** Removes the footer row, if there is one. */
	public static void removeFooterView(RecyclerView recyclerView) {
		RecyclerView.Adapter adapter = recyclerView.getAdapter();
		if (adapter instanceof HeaderAndFooterRecyclerViewAdapter) {
			HeaderAndFooterRecyclerViewAdapter wrapper = (HeaderAndFooterRecyclerViewAdapter) adapter;
			View footer = wrapper.getFooterView();
			if (footer != null) {
				wrapper.removeFooterView(footer);
			}
		}
	}
}
