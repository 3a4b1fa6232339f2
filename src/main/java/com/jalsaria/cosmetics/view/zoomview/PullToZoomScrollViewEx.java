/*
 * Builds a ScrollView holding a vertical LinearLayout whose first child is a FrameLayout header:
 * the zoom view sits at the bottom of that header, the header view is stacked above it, and
 * setScrollContentView appends the content below. While pulling, the header's layout height
 * becomes its rest height plus the pull distance; on release a ValueAnimator brings it back over
 * RESTORE_DURATION milliseconds. A pull can start only while the ScrollView's scrollY is 0. The
 * rest height comes from setHeaderLayoutParams or, when that gives none, from the header's
 * measured height at the first pull.
 */
package com.jalsaria.cosmetics.view.zoomview;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;

/**
 * 头部可下拉放大的ScrollView. 头部是一个FrameLayout, 下面是放大用的zoomView, 上面叠着headerView;
 * 头部之下是滚动的内容.
 */
public class PullToZoomScrollViewEx extends PullToZoomBase<ScrollView> {

	private static final long RESTORE_DURATION = 200;

	private LinearLayout contentContainer;
	private FrameLayout headerContainer;
	private View scrollContentView;
	private int headerHeight;
	private ValueAnimator restoreAnimator;

	public PullToZoomScrollViewEx(Context context) {
		this(context, null);
	}

	public PullToZoomScrollViewEx(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected ScrollView createRootView(Context context, AttributeSet attrs) {
		ScrollView scrollView = new ScrollView(context);
		scrollView.setVerticalScrollBarEnabled(false);
		// These fields are set here, called from the base constructor; they have no initializers,
		// so the values survive this class's own construction.
		contentContainer = new LinearLayout(context);
		contentContainer.setOrientation(LinearLayout.VERTICAL);
		headerContainer = new FrameLayout(context);
		contentContainer.addView(headerContainer, new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		scrollView.addView(contentContainer, new ScrollView.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		return scrollView;
	}

	@Override
	public void setZoomView(View zoomView) {
		if (this.zoomView != null) {
			headerContainer.removeView(this.zoomView);
		}
		this.zoomView = zoomView;
		// A null argument only removes the previous zoom view.
		if (zoomView != null) {
			// 放大的图在最下层, 铺满头部
			headerContainer.addView(zoomView, 0, new FrameLayout.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		}
	}

	@Override
	public void setHeaderView(View headerView) {
		if (this.headerView != null) {
			headerContainer.removeView(this.headerView);
		}
		this.headerView = headerView;
		// Added after the zoom view, so it is drawn on top of it.
		if (headerView != null) {
			headerContainer.addView(headerView, new FrameLayout.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		}
	}

	public void setScrollContentView(View contentView) {
		if (scrollContentView != null) {
			contentContainer.removeView(scrollContentView);
		}
		scrollContentView = contentView;
		if (contentView != null) {
			contentContainer.addView(contentView, new LinearLayout.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		}
	}

	/** 头部的宽高, 高度即不放大时的头部高度 */
	public void setHeaderLayoutParams(LinearLayout.LayoutParams params) {
		// Only a pixel height counts as the rest height; WRAP_CONTENT or MATCH_PARENT are
		// negative, so the first pull falls back to the measured height.
		headerHeight = params.height;
		headerContainer.setLayoutParams(params);
	}

	private int getCurrentHeaderHeight() {
		ViewGroup.LayoutParams params = headerContainer.getLayoutParams();
		// When the layout height is a negative constant, the measured height is used instead.
		return params.height > 0 ? params.height : headerContainer.getHeight();
	}

	private void setHeaderHeight(int height) {
		ViewGroup.LayoutParams params = headerContainer.getLayoutParams();
		params.height = height;
		headerContainer.setLayoutParams(params);
	}

	@Override
	protected void pullHeaderToZoom(int value) {
		if (restoreAnimator != null) {
			// A new pull stops a running restore so the two do not set the height against each
			// other.
			restoreAnimator.cancel();
		}
		if (headerHeight <= 0) {
			headerHeight = headerContainer.getHeight();
		}
		if (headerHeight <= 0) {
			return;
		}
		// Rest height 300 and value -100 give a header 400 px tall.
		setHeaderHeight(Math.abs(value) + headerHeight);
	}

	@Override
	protected void smoothScrollToTop() {
		int from = getCurrentHeaderHeight();
		// Nothing to animate when no rest height is known or the header is already at it.
		if (headerHeight <= 0 || from == headerHeight) {
			return;
		}
		ValueAnimator animator = ValueAnimator.ofInt(from, headerHeight);
		restoreAnimator = animator;
		animator.setDuration(RESTORE_DURATION);
		animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				// Each frame writes the layout height, which lays the header out again.
				setHeaderHeight((Integer) animation.getAnimatedValue());
			}
		});
		animator.start();
	}

	@Override
	protected boolean isReadyForPullStart() {
		return rootView.getScrollY() == 0;
	}
}
