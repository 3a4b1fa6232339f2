// Stand-in for Android-PullToRefresh (not on any registry, project-modified): pull-to-refresh around the project's ObservableScrollView.
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;

import com.jalsaria.cosmetics.view.ObservableScrollView;

/**
 * The XML child of this view becomes the child of the scroll view.
 */
public class PullToRefreshScrollView extends PullToRefreshBase<ObservableScrollView> {

	public PullToRefreshScrollView(Context context) {
		super(context);
		getHeaderLayout().setScrollView(true);
	}

	public PullToRefreshScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
		getHeaderLayout().setScrollView(true);
	}

	@Override
	protected ObservableScrollView createRefreshableView(Context context, AttributeSet attrs) {
		ObservableScrollView scrollView = new ObservableScrollView(context, null);
		scrollView.setFillViewport(true);
		return scrollView;
	}

	@Override
	protected boolean isReadyForPullStart() {
		return getRefreshableView().getScrollY() == 0;
	}
}
