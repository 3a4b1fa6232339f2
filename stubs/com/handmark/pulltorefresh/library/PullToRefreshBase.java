// Stand-in for Android-PullToRefresh (not on any registry, project-modified): pull down on a view to refresh, with the project's HeaderLayout.
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.handmark.pulltorefresh.library.internal.HeaderLayout;
import com.handmark.pulltorefresh.library.internal.LoadingLayout;

/**
 * A vertical layout of a header (hidden above the top) and the refreshable view. Children
 * declared in XML go into the refreshable view. Pulling down while the view is at its top shows
 * the header; releasing past the header's content size starts a refresh and calls the
 * OnRefreshListener; onRefreshComplete hides the header again. setRefreshing shows the
 * refreshing header without calling the listener, since the callers start their load
 * themselves.
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

	public enum Mode {
		DISABLED, PULL_FROM_START, PULL_FROM_END, BOTH, MANUAL_REFRESH_ONLY;

		boolean permitsPullToRefresh() {
			return this == PULL_FROM_START || this == BOTH;
		}
	}

	public enum Orientation {
		VERTICAL, HORIZONTAL
	}

	public enum State {
		RESET, PULL_TO_REFRESH, RELEASE_TO_REFRESH, REFRESHING, MANUAL_REFRESHING, OVERSCROLLING
	}

	public interface OnRefreshListener<V extends View> {
		void onRefresh(PullToRefreshBase<V> refreshView);
	}

	public interface OnLastItemVisibleListener {
		void onLastItemVisible();
	}

	private static final float FRICTION = 2.0f;

	private Mode mMode = Mode.PULL_FROM_START;
	private Mode mCurrentMode = Mode.PULL_FROM_START;
	private State mState = State.RESET;
	private T mRefreshableView;
	private final LoadingLayout mHeaderLayout;
	private OnRefreshListener<T> mOnRefreshListener;

	private final int mTouchSlop;
	private float mInitialY;
	private float mLastY;
	private boolean mIsBeingDragged;
	private boolean mAdding;

	public PullToRefreshBase(Context context) {
		this(context, null);
	}

	public PullToRefreshBase(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();

		mHeaderLayout = new HeaderLayout(context, Mode.PULL_FROM_START, Orientation.VERTICAL);
		mRefreshableView = createRefreshableView(context, attrs);
		mAdding = true;
		super.addView(mHeaderLayout, -1, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		super.addView(mRefreshableView, -1, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f));
		mAdding = false;
		mHeaderLayout.reset();
	}

	/** Makes the view that gets refreshed; XML children are added to it. */
	protected abstract T createRefreshableView(Context context, AttributeSet attrs);

	/** True when the refreshable view shows its very top, so a pull down may start. */
	protected abstract boolean isReadyForPullStart();

	protected LoadingLayout getHeaderLayout() {
		return mHeaderLayout;
	}

	@Override
	public void addView(View child, int index, ViewGroup.LayoutParams params) {
		if (!mAdding && mRefreshableView instanceof ViewGroup) {
			((ViewGroup) mRefreshableView).addView(child, index, params);
		} else {
			super.addView(child, index, params);
		}
	}

	public final T getRefreshableView() {
		return mRefreshableView;
	}

	/** The mode in use now: PULL_FROM_END while an automatic load-more runs, else the set mode. */
	public final Mode getMode() {
		return mCurrentMode;
	}

	public final void setMode(Mode mode) {
		mMode = mode;
		mCurrentMode = mode;
	}

	protected final Mode getConfiguredMode() {
		return mMode;
	}

	protected final void setCurrentMode(Mode mode) {
		mCurrentMode = mode;
	}

	public final State getState() {
		return mState;
	}

	public final boolean isRefreshing() {
		return mState == State.REFRESHING || mState == State.MANUAL_REFRESHING;
	}

	public final void setOnRefreshListener(OnRefreshListener<T> listener) {
		mOnRefreshListener = listener;
	}

	public final void setRefreshing() {
		setRefreshing(true);
	}

	public final void setRefreshing(boolean doScroll) {
		if (isRefreshing()) {
			return;
		}
		mCurrentMode = Mode.PULL_FROM_START;
		mState = State.MANUAL_REFRESHING;
		mHeaderLayout.refreshing();
		showHeader(doScroll ? headerSize() : 0);
	}

	public final void onRefreshComplete() {
		if (mState == State.RESET) {
			return;
		}
		mState = State.RESET;
		mCurrentMode = mMode;
		mHeaderLayout.reset();
		showHeader(0);
	}

	private int headerSize() {
		int size = mHeaderLayout.getContentSize();
		return size > 0 ? size : mHeaderLayout.getMeasuredHeight();
	}

	/** Reveals the given number of header pixels above the refreshable view. */
	private void showHeader(int visible) {
		scrollTo(0, -visible);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		// The header sits above the top edge (a negative top padding of its height) until a pull
		// or a refresh scrolls it into view.
		int headerHeight = mHeaderLayout.getHeight();
		if (getPaddingTop() != -headerHeight) {
			setPadding(getPaddingLeft(), -headerHeight, getPaddingRight(), getPaddingBottom());
		}
		if (isRefreshing() && !mIsBeingDragged) {
			showHeader(headerSize());
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		if (!mMode.permitsPullToRefresh() || isRefreshing()) {
			return false;
		}
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			mInitialY = mLastY = event.getY();
			mIsBeingDragged = false;
			break;
		case MotionEvent.ACTION_MOVE:
			float dy = event.getY() - mInitialY;
			if (dy > mTouchSlop && isReadyForPullStart()) {
				mLastY = event.getY();
				mIsBeingDragged = true;
			}
			break;
		default:
			mIsBeingDragged = false;
			break;
		}
		return mIsBeingDragged;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!mMode.permitsPullToRefresh() || isRefreshing()) {
			return false;
		}
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			if (!isReadyForPullStart()) {
				return false;
			}
			mInitialY = mLastY = event.getY();
			return true;
		case MotionEvent.ACTION_MOVE:
			mLastY = event.getY();
			if (!mIsBeingDragged && mLastY - mInitialY > mTouchSlop && isReadyForPullStart()) {
				mIsBeingDragged = true;
			}
			if (mIsBeingDragged) {
				pullEvent();
			}
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			if (mIsBeingDragged) {
				mIsBeingDragged = false;
				if (mState == State.RELEASE_TO_REFRESH && mOnRefreshListener != null) {
					mState = State.REFRESHING;
					mCurrentMode = Mode.PULL_FROM_START;
					mHeaderLayout.refreshing();
					showHeader(headerSize());
					mOnRefreshListener.onRefresh(this);
				} else {
					mState = State.RESET;
					mHeaderLayout.reset();
					showHeader(0);
				}
				return true;
			}
			return false;
		default:
			return false;
		}
	}

	private void pullEvent() {
		int pulled = Math.round(Math.max(0, mLastY - mInitialY) / FRICTION);
		int size = headerSize();
		showHeader(pulled);
		if (pulled == 0 || size <= 0) {
			return;
		}
		mHeaderLayout.onPull(Math.abs(pulled) / (float) size);
		if (mState != State.PULL_TO_REFRESH && pulled < size) {
			mState = State.PULL_TO_REFRESH;
			mHeaderLayout.pullToRefresh();
		} else if (mState == State.PULL_TO_REFRESH && pulled >= size) {
			mState = State.RELEASE_TO_REFRESH;
			mHeaderLayout.releaseToRefresh();
		}
	}
}
