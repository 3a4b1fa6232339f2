/*
 * A ListView with an image header that grows when the list is pulled down at the top. It shrinks
 * when pushed back and animates back to its base height on release. The list also registers itself
 * as its own scroll listener. It uses scroll-state changes to request one load-more at a time when
 * the last row is showing. It uses scroll events to report the header's top position. setup and
 * setmHeaderHeight must both have been called before zooming works.
 */
package com.jalsaria.cosmetics.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;

import com.facebook.drawee.view.SimpleDraweeView;

/**
 * 头部图片可下拉放大的ListView, 滑到底停下时加载更多.
 * 用法: 往getHeaderContainer()里加头部内容, 然后setup()把头部装进列表.
 */
public class PullToZoomListView extends ListView implements AbsListView.OnScrollListener {

	public interface OnLoadMoreListener {
		void onLoadMore();
	}

	public interface OnVisibleListener {
		/** v_h为头部顶端的位置, 0表示头部完全显示, 负数表示向上滚出去的距离 */
		void onVisible(int v_h);
	}

	/**
	 * Duration in milliseconds of the animation that returns the header to its base height.
	 */
	private static final long RESTORE_DURATION = 200;

	private final FrameLayout headerContainer;
	private final SimpleDraweeView headerView;
	private int mHeaderHeight;
	private boolean setupDone;

	private OnLoadMoreListener onLoadMoreListener;
	private OnVisibleListener visibleListener;
	private boolean canLoadMore;
	private boolean loadingMore;

	private float lastY = -1;
	private boolean zooming;

	public PullToZoomListView(Context context) {
		this(context, null);
	}

	public PullToZoomListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		headerContainer = new FrameLayout(context);
		headerView = new SimpleDraweeView(context);
		headerView.setScaleType(ImageView.ScaleType.CENTER_CROP);
		headerContainer.addView(headerView, new FrameLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		// Registers itself through super so that the load-more and visibility callbacks work. A
		// later setOnScrollListener call would replace this listener.
		super.setOnScrollListener(this);
	}

	/** 头部的容器(图片在最下层), 调用方可以往里加自己的头部内容 */
	public FrameLayout getHeaderContainer() {
		return headerContainer;
	}

	/** 头部的背景图 */
	public SimpleDraweeView getHeaderView() {
		return headerView;
	}

	/** 把头部装进列表, 在setAdapter之前调用 */
	public void setup() {
		// The flag keeps the header from being added twice if setup is called more than once.
		if (!setupDone) {
			setupDone = true;
			addHeaderView(headerContainer);
		}
	}

	/** 头部不放大时的高度(px) */
	public void setmHeaderHeight(int headerHeight) {
		this.mHeaderHeight = headerHeight;
		setHeaderHeight(headerHeight);
	}

	public void setOnLoadMoreListener(OnLoadMoreListener listener) {
		this.onLoadMoreListener = listener;
	}

	public void setVisibleListener(OnVisibleListener listener) {
		this.visibleListener = listener;
	}

	public void setCanLoadMore(boolean canLoadMore) {
		this.canLoadMore = canLoadMore;
	}

	/** 一次加载更多结束 */
	public void finishLoadMore() {
		loadingMore = false;
	}

	private void setHeaderHeight(int height) {
		// A header inside a ListView needs AbsListView.LayoutParams. The first call creates them,
		// and later calls only change the height.
		AbsListView.LayoutParams params = (AbsListView.LayoutParams) headerContainer.getLayoutParams();
		if (params == null) {
			params = new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height);
		} else {
			params.height = height;
		}
		headerContainer.setLayoutParams(params);
	}

	private int getCurrentHeaderHeight() {
		ViewGroup.LayoutParams params = headerContainer.getLayoutParams();
		// Returns the requested height when it is a positive pixel value. Otherwise, for example
		// when the height is MATCH_PARENT or WRAP_CONTENT, it returns the laid-out height.
		return params != null && params.height > 0 ? params.height : headerContainer.getHeight();
	}

	private boolean isHeaderFullyShown() {
		// True only while the header is the first attached row and its top has not scrolled above
		// the list's top.
		return getFirstVisiblePosition() == 0 && getChildCount() > 0 && getChildAt(0) == headerContainer
				&& headerContainer.getTop() >= 0;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// Without setup or a positive base height, zooming is off and the list behaves as a plain
		// ListView.
		if (!setupDone || mHeaderHeight <= 0) {
			return super.onTouchEvent(ev);
		}
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			lastY = ev.getY();
			break;
		case MotionEvent.ACTION_MOVE:
			// lastY is -1 when no ACTION_DOWN was seen for this gesture, for example after a
			// release. The first move then only sets the reference point.
			if (lastY < 0) {
				lastY = ev.getY();
			}
			float dy = ev.getY() - lastY;
			lastY = ev.getY();
			int current = getCurrentHeaderHeight();
			// 头部完全显示时继续下拉, 或已经放大时上推, 都改头部高度
			if ((dy > 0 && isHeaderFullyShown()) || (zooming && current > mHeaderHeight)) {
				// Grows by half the finger movement and never goes below the base. For example,
				// current 300 and dy 40 give 320. When zoomed, pushing up shrinks the header down
				// to the base. The event is consumed so the list does not scroll at the same time.
				int height = Math.max(mHeaderHeight, (int) (current + dy / 2));
				setHeaderHeight(height);
				zooming = height > mHeaderHeight;
				return true;
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			lastY = -1;
			// Only a zoomed header is animated back. The event still goes to super so the list
			// ends its own gesture.
			if (zooming) {
				zooming = false;
				restoreHeader();
			}
			break;
		default:
			break;
		}
		return super.onTouchEvent(ev);
	}

	private void restoreHeader() {
		int from = getCurrentHeaderHeight();
		// Nothing to animate when the header is already at or below its base height.
		if (from <= mHeaderHeight) {
			return;
		}
		ValueAnimator animator = ValueAnimator.ofInt(from, mHeaderHeight);
		animator.setDuration(RESTORE_DURATION);
		animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				setHeaderHeight((Integer) animation.getAnimatedValue());
			}
		});
		animator.start();
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// 滑动停下时最后一项已经露出来, 加载更多
		if (scrollState == SCROLL_STATE_IDLE && canLoadMore && !loadingMore && onLoadMoreListener != null
				&& getCount() > getHeaderViewsCount() && getLastVisiblePosition() >= getCount() - 1) {
			// The flag blocks further requests until the caller calls finishLoadMore. The count
			// check skips lists that hold only header rows.
			loadingMore = true;
			onLoadMoreListener.onLoadMore();
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		if (visibleListener != null && setupDone) {
			int top;
			// The header's top is 0 when fully shown and negative as it scrolls out.
			if (firstVisibleItem == 0 && getChildCount() > 0 && getChildAt(0) == headerContainer) {
				top = headerContainer.getTop();
			} else {
				// 头部已经完全滚出去
				top = -Math.max(getCurrentHeaderHeight(), 1) - 1;
			}
			visibleListener.onVisible(top);
		}
	}
}
