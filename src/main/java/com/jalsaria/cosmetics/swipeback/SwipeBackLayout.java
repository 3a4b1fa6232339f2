/*
 * Lets the user drag the first added child to the right, using a ViewDragHelper, when the press
 * begins in a strip at the left edge. Touch handling records whether each new press started in
 * that strip, and the drag callback only captures the content then. As the content moves, the
 * callback updates contentLeft and scrollPercent, and onLayout places the content at contentLeft
 * so a relayout keeps the offset. On release the content settles either fully out or back to 0,
 * with computeScroll driving the settle, and reaching full width finishes the hosting Activity.
 * Listeners hear edge touches, state and position changes, and the first crossing of the threshold
 * for each edge press.
 */
package com.jalsaria.cosmetics.swipeback;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.support.v4.view.ViewCompat;
import android.support.v4.widget.ViewDragHelper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * 从左边缘向右拖动关闭页面的布局: 包住页面内容, 拖过阈值松手后内容滑出并结束Activity
 */
public class SwipeBackLayout extends FrameLayout {

	/** 左边缘 */
	public static final int EDGE_LEFT = ViewDragHelper.EDGE_LEFT;

	/** 没有拖动 */
	public static final int STATE_IDLE = ViewDragHelper.STATE_IDLE;
	/** 正在拖动 */
	public static final int STATE_DRAGGING = ViewDragHelper.STATE_DRAGGING;
	/** 松手后自动滑动 */
	public static final int STATE_SETTLING = ViewDragHelper.STATE_SETTLING;

	/** 拖过内容宽度的这个比例松手即关闭 */
	private static final float SCROLL_THRESHOLD = 0.3f;

	public interface SwipeListener {
		/** 拖动状态或位置变化, scrollPercent为内容移出的比例(0~1) */
		void onScrollStateChange(int state, float scrollPercent);

		/** 手指按到了边缘 */
		void onEdgeTouch(int edgeFlag);

		/** 第一次拖过关闭的阈值 */
		void onScrollOverThreshold();
	}

	private final ViewDragHelper dragHelper;
	private final List<SwipeListener> listeners = new ArrayList<SwipeListener>();
	private boolean enableGesture = true;
	private View contentView;
	private int contentLeft;
	private float scrollPercent;
	private boolean overThreshold;
	/** 左边缘可触发拖动的宽度(px) */
	private int edgeSize;
	private boolean edgeTouched;
	/**
	 * Starts at -1 so the first ACTION_DOWN is always treated as a new press.
	 */
	private long lastDownTime = -1;

	public SwipeBackLayout(Context context) {
		this(context, null);
	}

	public SwipeBackLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		dragHelper = ViewDragHelper.create(this, new DragCallback());
		float density = getResources().getDisplayMetrics().density;
		// The minimum fling speed is 400 dp per second in pixels, for example 1200 px/s at density
		// 3.0.
		dragHelper.setMinVelocity(400 * density);
		// 20dp in pixels, for example 60px at density 3.0. Presses at x of this value or less
		// count as edge touches.
		edgeSize = (int) (20 * density);
	}

	/** 开关拖动关闭 */
	public void setEnableGesture(boolean enable) {
		this.enableGesture = enable;
	}

	/** 边缘可触发拖动的宽度(px) */
	public void setEdgeSize(int size) {
		this.edgeSize = size;
	}

	/** 按下时记下是否按在左边缘 */
	private void checkEdgeTouch(MotionEvent ev) {
		// 同一次按下只处理一回(拦截和onTouchEvent都会收到它)
		if (ev.getActionMasked() != MotionEvent.ACTION_DOWN || ev.getDownTime() == lastDownTime) {
			return;
		}
		lastDownTime = ev.getDownTime();
		// A press outside the strip clears edgeTouched, which blocks capture until the next edge
		// press.
		edgeTouched = ev.getX() <= edgeSize;
		if (edgeTouched) {
			// Resetting this lets onScrollOverThreshold fire again on the new drag.
			overThreshold = false;
			for (SwipeListener listener : listeners) {
				listener.onEdgeTouch(EDGE_LEFT);
			}
		}
	}

	public void addSwipeListener(SwipeListener listener) {
		// Null and repeated listeners are ignored, so each registered listener is called once per
		// event.
		if (listener != null && !listeners.contains(listener)) {
			listeners.add(listener);
		}
	}

	@Override
	public void onViewAdded(View child) {
		super.onViewAdded(child);
		// Only the first child ever becomes the content. Later children are laid out at the
		// top-left and never dragged.
		if (contentView == null) {
			contentView = child;
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (!enableGesture || contentView == null) {
			return false;
		}
		checkEdgeTouch(ev);
		// An ArrayIndexOutOfBoundsException from the helper is treated as not intercepting, so the
		// event goes on to the children.
		try {
			return dragHelper.shouldInterceptTouchEvent(ev);
		} catch (ArrayIndexOutOfBoundsException e) {
			return false;
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!enableGesture || contentView == null) {
			return super.onTouchEvent(event);
		}
		checkEdgeTouch(event);
		dragHelper.processTouchEvent(event);
		// Returning true keeps the rest of the gesture coming to this view, and the helper needs
		// those events to track the drag.
		return true;
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		if (contentView != null) {
			// The content is placed at contentLeft, not 0, so a layout pass during a drag or
			// settle does not snap it back.
			contentView.layout(contentLeft, 0, contentLeft + contentView.getMeasuredWidth(),
					contentView.getMeasuredHeight());
		}
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (child != contentView) {
				child.layout(0, 0, child.getMeasuredWidth(), child.getMeasuredHeight());
			}
		}
	}

	@Override
	protected boolean drawChild(Canvas canvas, View child, long drawingTime) {
		boolean result = super.drawChild(canvas, child, drawingTime);
		// 拖开后左侧露出的部分画一层逐渐变淡的遮罩
		if (child == contentView && scrollPercent > 0 && dragHelper.getViewDragState() != STATE_IDLE) {
			// The shade fades from alpha 0x99 with no offset to 0 at full width. For example,
			// scrollPercent 0.5 gives (int)(153 × 0.5) = 76.
			int alpha = (int) (0x99 * (1 - scrollPercent));
			canvas.save();
			// Clipping to the area left of the content's left edge keeps the shade off the content
			// itself.
			canvas.clipRect(0, 0, child.getLeft(), getHeight());
			canvas.drawColor(Color.argb(alpha, 0, 0, 0));
			canvas.restore();
		}
		return result;
	}

	@Override
	public void computeScroll() {
		// Advances the settle started in onViewReleased by one frame and reposts until the helper
		// reports it is done.
		if (dragHelper.continueSettling(true)) {
			ViewCompat.postInvalidateOnAnimation(this);
		}
	}

	private void finishActivity() {
		Context context = getContext();
		// The isFinishing guard stops finish from being called again if the full-width position is
		// reported more than once.
		if (context instanceof Activity && !((Activity) context).isFinishing()) {
			((Activity) context).finish();
			((Activity) context).overridePendingTransition(0, 0);
		}
	}

	private class DragCallback extends ViewDragHelper.Callback {

		@Override
		public boolean tryCaptureView(View child, int pointerId) {
			// Capture requires that the current press started inside the edge strip.
			return child == contentView && edgeTouched;
		}

		@Override
		public int getViewHorizontalDragRange(View child) {
			// A non-zero range lets the helper treat horizontal movement of the content as a drag.
			return child.getWidth();
		}

		@Override
		public int clampViewPositionHorizontal(View child, int left, int dx) {
			// Clamps to the range 0 to width, so the content never moves left of its rest position
			// or past one full width.
			return Math.min(child.getWidth(), Math.max(left, 0));
		}

		@Override
		public void onViewPositionChanged(View changedView, int left, int top, int dx, int dy) {
			contentLeft = left;
			// Using at least 1 keeps a zero-width view from dividing by zero.
			int width = Math.max(changedView.getWidth(), 1);
			// For example, left 324 on a width of 1080 gives 0.3, which meets the threshold.
			scrollPercent = Math.abs((float) left / width);
			invalidate();
			// The threshold callback runs before the state callbacks for the same move.
			if (scrollPercent >= SCROLL_THRESHOLD && !overThreshold) {
				overThreshold = true;
				for (SwipeListener listener : listeners) {
					listener.onScrollOverThreshold();
				}
			}
			for (SwipeListener listener : listeners) {
				listener.onScrollStateChange(dragHelper.getViewDragState(), scrollPercent);
			}
			// Settling to the full width ends here and finishes the Activity.
			if (scrollPercent >= 1f) {
				finishActivity();
			}
		}

		@Override
		public void onViewReleased(View releasedChild, float xvel, float yvel) {
			int width = releasedChild.getWidth();
			// Any rightward fling, or more than 30% out, slides the content off; otherwise it
			// returns to 0. For example, a release at 300 of 1080 with no velocity gives 0.278, so
			// it returns. Note that > is used here, while the threshold callback uses >=.
			int finalLeft = (xvel > 0 || scrollPercent > SCROLL_THRESHOLD) ? width : 0;
			// This only starts the settle; computeScroll carries it on frame by frame.
			dragHelper.settleCapturedViewAt(finalLeft, 0);
			invalidate();
		}

		@Override
		public void onViewDragStateChanged(int state) {
			for (SwipeListener listener : listeners) {
				listener.onScrollStateChange(state, scrollPercent);
			}
		}
	}
}
