/*
 * AutoScrollViewPager subclass that only adds two named wrappers: one passes the page interval in
 * milliseconds to setInterval, the other calls stopAutoScroll.
 */
package com.jalsaria.cosmetics.view.banner;

import android.content.Context;
import android.util.AttributeSet;

import com.jalsaria.cosmetics.view.AutoScrollViewPager;

/**
 * 自动翻页的ViewPager(AutoScrollViewPager的另一个名字): 到最后一页后回到第一页; 手指按住时暂停
 */
public class InfiniteViewPager extends AutoScrollViewPager {

	public InfiniteViewPager(Context context) {
		super(context);
	}

	public InfiniteViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/** 翻页间隔(毫秒) */
	public void setAutoScrollTime(long autoScrollTime) {
		setInterval(autoScrollTime);
	}

	/** 页面销毁时调用, 停掉计时 */
	public void destroy() {
		stopAutoScroll();
	}
}
