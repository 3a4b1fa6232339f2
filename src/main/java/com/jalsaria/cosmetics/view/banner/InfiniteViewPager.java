package com.jalsaria.cosmetics.view.banner;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * 自动翻页的ViewPager: 用Handler每隔一段时间翻到下一页, 到最后一页后回到第一页; 手指按住时暂停
 */
public class InfiniteViewPager extends ViewPager {

	private final Handler handler = new Handler(Looper.getMainLooper());
	private long autoScrollTime = 3000L;
	private boolean autoScroll;

	private final Runnable scrollTask = new Runnable() {
		@Override
		public void run() {
			if (!autoScroll) {
				return;
			}
			showNext();
			handler.postDelayed(this, autoScrollTime);
		}
	};

	public InfiniteViewPager(Context context) {
		super(context);
	}

	public InfiniteViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/** 翻页间隔(毫秒) */
	public void setAutoScrollTime(long autoScrollTime) {
		this.autoScrollTime = autoScrollTime;
	}

	public void startAutoScroll() {
		handler.removeCallbacks(scrollTask);
		autoScroll = true;
		handler.postDelayed(scrollTask, autoScrollTime);
	}

	public void stopAutoScroll() {
		autoScroll = false;
		handler.removeCallbacks(scrollTask);
	}

	/** 页面销毁时调用, 停掉计时 */
	public void destroy() {
		stopAutoScroll();
		handler.removeCallbacksAndMessages(null);
	}

	private void showNext() {
		PagerAdapter adapter = getAdapter();
		if (adapter == null || adapter.getCount() < 2) {
			return;
		}
		int next = getCurrentItem() + 1;
		if (next >= adapter.getCount()) {
			setCurrentItem(0, false);
		} else {
			setCurrentItem(next, true);
		}
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		int action = ev.getActionMasked();
		if (action == MotionEvent.ACTION_DOWN) {
			handler.removeCallbacks(scrollTask);
		} else if ((action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) && autoScroll) {
			handler.removeCallbacks(scrollTask);
			handler.postDelayed(scrollTask, autoScrollTime);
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
			handler.postDelayed(scrollTask, autoScrollTime);
		}
	}
}
