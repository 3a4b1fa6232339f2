/*
 * Vertical LinearLayout that hosts one scrollable root view made by the subclass and turns a
 * downward drag, begun while that root is at its top, into zoom calls. onInterceptTouchEvent takes
 * the gesture once the finger has moved down more than the touch slop with isReadyForPullStart
 * true; onTouchEvent then passes half the downward distance as a negative number to
 * pullHeaderToZoom and the listener, and on release calls smoothScrollToTop and onPullZoomRelease.
 * Subclasses supply the root view, where header and zoom views go, and how the header grows and
 * returns.
 */
package com.jalsaria.cosmetics.view.zoomview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;

/**
 * 下拉放大头部的基类: 内容滚到顶后继续下拉, 头部随之变高(图片放大), 松手后弹回.
 * 子类提供可滚动的根View和具体的放大、回弹方式.
 */
public abstract class PullToZoomBase<T extends View> extends LinearLayout {

	public interface OnPullZoomListener {
		/** scrollY为下拉的距离(负数) */
		void onPullZoom(int scrollY);

		void onPullZoomRelease();
	}

	protected T rootView;
	protected View headerView;
	protected View zoomView;

	private OnPullZoomListener onPullZoomListener;
	private boolean zoomEnabled = true;
	private boolean zooming;
	private boolean beingDragged;
	private float initialY;
	private float lastY;
	private int touchSlop;

	public PullToZoomBase(Context context) {
		this(context, null);
	}

	public PullToZoomBase(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		// createRootView runs inside this constructor, before the subclass's constructor body and
		// field initializers, so a subclass must not use initialized fields there, and any field
		// it sets there must have no initializer or it would be overwritten.
		rootView = createRootView(context, attrs);
		addView(rootView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	public void setOnPullZoomListener(OnPullZoomListener listener) {
		this.onPullZoomListener = listener;
	}

	public void setZoomEnabled(boolean zoomEnabled) {
		this.zoomEnabled = zoomEnabled;
	}

	public View getHeaderView() {
		return headerView;
	}

	public abstract void setZoomView(View zoomView);

	public abstract void setHeaderView(View headerView);

	protected abstract T createRootView(Context context, AttributeSet attrs);

	/** 把头部按下拉距离放大, value为负数 */
	protected abstract void pullHeaderToZoom(int value);

	/** 头部弹回原来的大小 */
	protected abstract void smoothScrollToTop();

	/** 根View是否已经滚到顶 */
	protected abstract boolean isReadyForPullStart();

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (!zoomEnabled) {
			return false;
		}
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			// Both points reset on every new touch.
			initialY = lastY = ev.getY();
			beingDragged = false;
			break;
		case MotionEvent.ACTION_MOVE:
			if (isReadyForPullStart()) {
				float dy = ev.getY() - lastY;
				// Only a downward move larger than the slop, measured from lastY, starts a drag;
				// upward moves never do.
				if (dy > touchSlop) {
					lastY = ev.getY();
					beingDragged = true;
				}
			} else {
				// While the root is still scrolled, the start point follows the finger, so the
				// pull distance counts only from where the top was reached.
				initialY = lastY = ev.getY();
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			beingDragged = false;
			break;
		default:
			break;
		}
		// Returning true takes the rest of the gesture away from the root view.
		return beingDragged;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!zoomEnabled) {
			return false;
		}
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			if (isReadyForPullStart()) {
				initialY = lastY = event.getY();
				return true;
			}
			return false;
		case MotionEvent.ACTION_MOVE:
			if (beingDragged || isReadyForPullStart()) {
				beingDragged = true;
				lastY = event.getY();
				// 下拉距离减半, 只算往下的部分
				int value = Math.round(Math.min(initialY - lastY, 0f) / 2f);
				pullHeaderToZoom(value);
				zooming = true;
				if (onPullZoomListener != null) {
					onPullZoomListener.onPullZoom(value);
				}
				return true;
			}
			return false;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// Only the end of a drag restores the header; a plain tap falls through.
			if (beingDragged) {
				beingDragged = false;
				if (zooming) {
					smoothScrollToTop();
					if (onPullZoomListener != null) {
						onPullZoomListener.onPullZoomRelease();
					}
					zooming = false;
				}
				return true;
			}
			return false;
		default:
			return false;
		}
	}
}
