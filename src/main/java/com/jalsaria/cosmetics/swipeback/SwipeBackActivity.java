/*
 * Activity base that wraps its window content in a SwipeBackLayout, so a drag from the left edge
 * can close the page. The layout is created in onCreate. The content is moved into it in
 * onPostCreate, after the subclass has set its content view. setSwipeBackEnable keeps the local
 * flag and the layout's gesture switch in step.
 */
package com.jalsaria.cosmetics.swipeback;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;

/**
 * 可以从左边缘右滑关闭的Activity: 内容放在SwipeBackLayout里, 滑过阈值时结束页面
 */
public class SwipeBackActivity extends AppCompatActivity {

	private SwipeBackLayout swipeBackLayout;
	private boolean swipeBackEnabled = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		swipeBackLayout = new SwipeBackLayout(this);
	}

	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
		// 把窗口原有的内容挪进SwipeBackLayout
		ViewGroup decor = (ViewGroup) getWindow().getDecorView();
		View content = decor.getChildAt(0);
		// If the decor's first child is already the layout, it is left alone, so the move happens
		// only once.
		if (content != null && content != swipeBackLayout) {
			decor.removeView(content);
			// The content is added before the layout is attached, which makes it the layout's
			// first child; SwipeBackLayout takes its first child as the draggable view.
			swipeBackLayout.addView(content);
			decor.addView(swipeBackLayout);
		}
	}

	public SwipeBackLayout getSwipeBackLayout() {
		return swipeBackLayout;
	}

	public void setSwipeBackEnable(boolean enable) {
		swipeBackEnabled = enable;
		swipeBackLayout.setEnableGesture(enable);
	}

	/** 右滑返回手势是否打开 */
	public boolean isSwipeBackEnabled() {
		return swipeBackEnabled;
	}
}
