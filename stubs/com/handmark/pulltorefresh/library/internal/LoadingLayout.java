// Stand-in for Android-PullToRefresh (not on any registry, project-modified): the base of a header that follows the pull states.
package com.handmark.pulltorefresh.library.internal;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.widget.FrameLayout;

import com.handmark.pulltorefresh.library.PullToRefreshBase;

/**
 * A subclass builds its own content (and sets mInnerLayout to the part whose height is the
 * distance to pull); this base turns the list's pull states into the *Impl calls.
 */
public abstract class LoadingLayout extends FrameLayout {

	protected final PullToRefreshBase.Mode mMode;
	protected final PullToRefreshBase.Orientation mScrollDirection;
	/** The part of the header whose height is the pull distance that triggers a refresh. */
	protected FrameLayout mInnerLayout;
	/** Project addition: true when the header sits above a scroll view rather than a list. */
	protected boolean isScrollView;

	public LoadingLayout(Context context, PullToRefreshBase.Mode mode,
			PullToRefreshBase.Orientation scrollDirection) {
		super(context);
		mMode = mode;
		mScrollDirection = scrollDirection;
	}

	public void setScrollView(boolean scrollView) {
		isScrollView = scrollView;
	}

	/** The pull distance needed to refresh: the inner layout's height (or this view's, if none). */
	public int getContentSize() {
		if (mInnerLayout != null && mInnerLayout.getHeight() > 0) {
			return mInnerLayout.getHeight();
		}
		return getHeight();
	}

	public final void onPull(float scaleOfLayout) {
		onPullImpl(scaleOfLayout);
	}

	public final void pullToRefresh() {
		pullToRefreshImpl();
	}

	public final void releaseToRefresh() {
		releaseToRefreshImpl();
	}

	public final void refreshing() {
		refreshingImpl();
	}

	public final void reset() {
		resetImpl();
	}

	protected abstract int getDefaultDrawableResId();

	protected abstract void onLoadingDrawableSet(Drawable imageDrawable);

	protected abstract void onPullImpl(float scaleOfLayout);

	protected abstract void pullToRefreshImpl();

	protected abstract void refreshingImpl();

	protected abstract void releaseToRefreshImpl();

	protected abstract void resetImpl();
}
