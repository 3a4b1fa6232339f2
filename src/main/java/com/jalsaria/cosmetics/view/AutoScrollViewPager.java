/*
 * Advances pages on a main-thread Handler: startAutoScroll posts scrollTask, which turns one page
 * and reposts itself every interval milliseconds while autoScroll is true. Touches can pause and
 * resume the cycle. Detaching cancels pending posts, and reattaching resumes them if scrolling was
 * on. The border mode decides whether drags at the first or last page go to the parent.
 */
package com.jalsaria.cosmetics.view;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * 自动翻页的ViewPager(轮播图): 每隔interval毫秒翻到下一页
 */
public class AutoScrollViewPager extends ViewPager {

	/** 到边界时不处理 */
	public static final int SLIDE_BORDER_MODE_NONE = 0;
	/** 到边界时循环(自动翻页本来就会从最后一页回到第一页) */
	public static final int SLIDE_BORDER_MODE_CYCLE = 1;
	/** 到边界时交给父View(不再翻页) */
	public static final int SLIDE_BORDER_MODE_TO_PARENT = 2;

	private final Handler handler = new Handler(Looper.getMainLooper());
	private long interval = 3000L;
	private boolean autoScroll;
	private boolean stopScrollWhenTouch = true;
	/**
	 * Records that a touch, not a caller, paused scrolling, so lifting the finger restarts only a
	 * cycle the touch itself stopped.
	 */
	private boolean stoppedByTouch;
	private int slideBorderMode = SLIDE_BORDER_MODE_NONE;

	private final Runnable scrollTask = new Runnable() {
		@Override
		public void run() {
			if (!autoScroll) {
				return;
			}
			scrollOnce();
			handler.postDelayed(this, interval);
		}
	};

	public AutoScrollViewPager(Context context) {
		super(context);
	}

	public AutoScrollViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setInterval(long interval) {
		this.interval = interval;
	}

	public void setStopScrollWhenTouch(boolean stopScrollWhenTouch) {
		this.stopScrollWhenTouch = stopScrollWhenTouch;
	}

	public void setSlideBorderMode(int slideBorderMode) {
		this.slideBorderMode = slideBorderMode;
	}

	public void startAutoScroll() {
		// Removing any pending task first keeps repeated calls from running two chains of posts.
		handler.removeCallbacks(scrollTask);
		autoScroll = true;
		handler.postDelayed(scrollTask, interval);
	}

	public void stopAutoScroll() {
		autoScroll = false;
		handler.removeCallbacks(scrollTask);
	}

	/** 自动翻一页; 到最后一页时回到第一页 */
	private void scrollOnce() {
		PagerAdapter adapter = getAdapter();
		// Fewer than two pages leave nothing to turn to, though the task keeps reposting.
		if (adapter == null || adapter.getCount() < 2) {
			return;
		}
		int next = getCurrentItem() + 1;
		if (next >= adapter.getCount()) {
			// Wrapping to page 0 is done without animation, so the pager jumps back instead of
			// sliding across every page; for example, it goes from page 4 of 5 straight to 0.
			setCurrentItem(0, false);
		} else {
			setCurrentItem(next, true);
		}
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		int action = ev.getActionMasked();
		if (stopScrollWhenTouch) {
			if (action == MotionEvent.ACTION_DOWN && autoScroll) {
				stoppedByTouch = true;
				stopAutoScroll();
			} else if ((action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) && stoppedByTouch) {
				stoppedByTouch = false;
				startAutoScroll();
			}
		}
		// 在第一页或最后一页拖动时, TO_PARENT模式把事件让给父View
		PagerAdapter adapter = getAdapter();
		if (adapter != null && adapter.getCount() > 1 && slideBorderMode != SLIDE_BORDER_MODE_NONE
				&& action == MotionEvent.ACTION_MOVE) {
			int current = getCurrentItem();
			boolean atBorder = current == 0 || current == adapter.getCount() - 1;
			if (atBorder && slideBorderMode == SLIDE_BORDER_MODE_TO_PARENT && getParent() != null) {
				// Letting the parent intercept again means an enclosing scrolling parent can take
				// the drag at the edge pages.
				getParent().requestDisallowInterceptTouchEvent(false);
			}
		}
		return super.dispatchTouchEvent(ev);
	}

	@Override
	protected void onDetachedFromWindow() {
		handler.removeCallbacks(scrollTask);
		super.onDetachedFromWindow();
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		if (autoScroll) {
			handler.removeCallbacks(scrollTask);
			handler.postDelayed(scrollTask, interval);
		}
	}
}
