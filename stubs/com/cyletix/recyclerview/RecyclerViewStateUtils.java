// Stand-in for the HeaderAndFooterRecyclerView helpers (renamed package, not on any registry): the LoadingFooter state of a wrapped RecyclerView.
package com.cyletix.recyclerview;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * The footer row of a HeaderAndFooterRecyclerViewAdapter holds a LoadingFooter; these helpers read
 * and set its state, adding the footer when needed.
 */
public class RecyclerViewStateUtils {

	/**
	 * Shows the footer in the given state. Nothing happens when the activity is finishing, the
	 * adapter is not a wrapper, or the list holds fewer rows than one page (there is no next page
	 * to announce). A new footer is added and scrolled to; the click listener is used for the
	 * network-error state.
	 */
	public static void setFooterViewState(Activity instance, RecyclerView recyclerView, int pageSize,
			LoadingFooter.State state, View.OnClickListener errorListener) {
		if (instance == null || instance.isFinishing()) {
			return;
		}
		RecyclerView.Adapter outerAdapter = recyclerView.getAdapter();
		if (!(outerAdapter instanceof HeaderAndFooterRecyclerViewAdapter)) {
			return;
		}
		HeaderAndFooterRecyclerViewAdapter wrapper = (HeaderAndFooterRecyclerViewAdapter) outerAdapter;
		RecyclerView.Adapter inner = wrapper.getInnerAdapter();
		if (inner == null || inner.getItemCount() < pageSize) {
			return;
		}
		View footer = wrapper.getFooterView();
		if (footer instanceof LoadingFooter) {
			LoadingFooter footerView = (LoadingFooter) footer;
			footerView.setState(state);
			if (state == LoadingFooter.State.NetWorkError) {
				footerView.setOnClickListener(errorListener);
			}
		} else {
			LoadingFooter footerView = new LoadingFooter(instance);
			footerView.setState(state);
			if (state == LoadingFooter.State.NetWorkError) {
				footerView.setOnClickListener(errorListener);
			}
			RecyclerViewUtils.setFooterView(recyclerView, footerView);
			recyclerView.scrollToPosition(wrapper.getItemCount() - 1);
		}
	}

	/** Sets the state of an existing LoadingFooter; without one nothing happens. */
	public static void setFooterViewState(RecyclerView recyclerView, LoadingFooter.State state) {
		RecyclerView.Adapter outerAdapter = recyclerView.getAdapter();
		if (outerAdapter instanceof HeaderAndFooterRecyclerViewAdapter) {
			View footer = ((HeaderAndFooterRecyclerViewAdapter) outerAdapter).getFooterView();
			if (footer instanceof LoadingFooter) {
				((LoadingFooter) footer).setState(state);
			}
		}
	}

	/** The state of the LoadingFooter, or Normal when there is none. */
	public static LoadingFooter.State getFooterViewState(RecyclerView recyclerView) {
		RecyclerView.Adapter outerAdapter = recyclerView.getAdapter();
		if (outerAdapter instanceof HeaderAndFooterRecyclerViewAdapter) {
			View footer = ((HeaderAndFooterRecyclerViewAdapter) outerAdapter).getFooterView();
			if (footer instanceof LoadingFooter) {
				return ((LoadingFooter) footer).getState();
			}
		}
		return LoadingFooter.State.Normal;
	}
}
