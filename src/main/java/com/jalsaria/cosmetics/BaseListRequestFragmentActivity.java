/*
 * Base activity for paged list screens. A subclass's requestData callbacks report back through
 * showResult on success or showBlank on failure or empty data. Both methods first settle the list
 * and spinner state for the request type. showResult then clears old items on a first load or
 * refresh and passes the response to parseResponse, or to handleResponse when isNative is true.
 * Tapping the blank view retries a first load.
 */
package com.jalsaria.cosmetics;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalsaria.cosmetics.view.LoadMoreListView;
import com.jalsaria.cosmetics.view.PullToRefreshView;

public abstract class BaseListRequestFragmentActivity extends
		BaseFragmentActivity implements LoadMoreListView.LoadListener, LoadMoreListView.OnRefreshListener {

	/**
	 * Pages start at 1; the subclass advances this for load-more and resets it on refresh.
	 */
	protected int pageIndex = 1;
	/**
	 * Sent as-is as the page-size request parameter.
	 */
	protected String pageSize = "10";
	RelativeLayout blankView;
	TextView blankText;
	LoadMoreListView listView;
	PullToRefreshView refreshView;
	LinearLayout loadingLayout;

	protected abstract void parseResponse(String response, int requestType);

	protected abstract void handleResponse(String response);

	protected abstract void clearData();

	protected void initBlankView() {
		blankView = (RelativeLayout) findViewById(R.id.blank_view_main);
		blankText = (TextView) findViewById(R.id.blank_text);
		blankView.setOnClickListener(blankClickListener);
	}

	public void showResult(String response, int requestType, boolean isNative) {
		// request types: 0 first load, 1 load more, 3 refresh
		switch (requestType) {
		case 0:
			clearData();
			if (listView != null) {
				listView.setVisibility(View.VISIBLE);
			}
			if (refreshView != null) {
				refreshView.setVisibility(View.VISIBLE);
			}
			break;

		case 1:
			if (listView != null) {
				listView.onLoadMoreComplete();
			}
			break;

		// A refresh clears old items only when its response arrives, so the list keeps showing
		// until then; a load-more keeps them so new ones are appended.
		case 3:
			clearData();
			if (listView != null) {
				listView.onRefreshComplete();
			}
			if (refreshView != null) {
				refreshView.onRefreshComplete();
			}
			break;
		}
		if (isNative)
			handleResponse(response);
		else
			parseResponse(response, requestType);
	}

	/**
	 * Only a first load swaps the list for the blank view and message; a failed load-more or
	 * refresh just ends its spinner, so the items already shown stay visible.
	 */
	public void showBlank(String msg, int requestType) {
		switch (requestType) {
		case 0:
			if (blankText != null) {
				blankText.setText(msg);
			}
			if (blankView != null) {
				blankView.setVisibility(View.VISIBLE);
			}
			if (listView != null) {
				listView.setVisibility(View.GONE);
			}
			if (refreshView != null) {
				refreshView.setVisibility(View.GONE);
			}
			break;

		case 1:
			if (listView != null) {
				listView.onLoadMoreComplete();
			}
			break;

		case 3:
			if (listView != null) {
				listView.onRefreshComplete();
			}
			if (refreshView != null) {
				refreshView.onRefreshComplete();
			}
			break;
		}
	}

	/**
	 * Unlike the methods above, this does not null-check listView. On the last page it shows the
	 * no-more footer and turns off both manual and automatic load-more.
	 */
	protected void updateLoadMoreState(boolean isLastPage) {
		if (isLastPage)
			listView.showNoMoreData();
		listView.setCanLoadMore(!isLastPage);
		listView.setAutoLoadMore(!isLastPage);
	}

	public abstract void requestData(int requestType);

	/**
	 * Retry: hides the blank view, shows loadingLayout (which the subclass must set) and the
	 * lists, and repeats a first load.
	 */
	View.OnClickListener blankClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			blankView.setVisibility(View.GONE);
			loadingLayout.setVisibility(View.VISIBLE);
			if (listView != null)
				listView.setVisibility(View.VISIBLE);
			if (refreshView != null)
				refreshView.setVisibility(View.VISIBLE);
			requestData(0);
		}
	};

}
