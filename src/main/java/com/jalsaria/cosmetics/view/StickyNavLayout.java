package com.jalsaria.cosmetics.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.LinearLayout;

/**
 * 顶部可收起、导航条吸顶的竖直布局. 子View依次是: 顶部内容, 导航条(如指示器), 内容(如ViewPager).
 * 内容的高度等于本布局高度减去导航条, 向上拖动时先把顶部内容滚出去, 导航条停在顶上.
 */
public class StickyNavLayout extends LinearLayout {

	public interface IStickyScrollListener {
		/** show为true表示顶部已经滚过了标题栏的高度 */
		void scrollHeightMoreActionBar(boolean show);
	}

	private IStickyScrollListener stickScrollListener;
	private int touchSlop;
	private int actionBarHeight;
	private float lastY;
	private boolean dragging;
	private boolean overActionBar;

	public StickyNavLayout(Context context) {
		super(context);
		init();
	}

	public StickyNavLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private void init() {
		setOrientation(VERTICAL);
		touchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
		TypedValue value = new TypedValue();
		if (getContext().getTheme().resolveAttribute(android.R.attr.actionBarSize, value, true)) {
			actionBarHeight = TypedValue.complexToDimensionPixelSize(value.data, getResources().getDisplayMetrics());
		} else {
			actionBarHeight = (int) (48 * getResources().getDisplayMetrics().density);
		}
	}

	public void setStickScrollListener(IStickyScrollListener listener) {
		this.stickScrollListener = listener;
	}

	private View getTopView() {
		return getChildCount() >= 3 ? getChildAt(0) : null;
	}

	private View getNavView() {
		return getChildCount() >= 2 ? getChildAt(getChildCount() - 2) : null;
	}

	private View getContentView() {
		return getChildCount() > 0 ? getChildAt(getChildCount() - 1) : null;
	}

	/** 顶部内容最多能滚出去的高度 */
	private int getTopHeight() {
		View top = getTopView();
		return top == null ? 0 : top.getMeasuredHeight();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		View content = getContentView();
		View nav = getNavView();
		if (content == null || getTopView() == null) {
			return;
		}
		// 内容占满导航条以下的全部高度
		int height = getMeasuredHeight() - (nav == null ? 0 : nav.getMeasuredHeight());
		ViewGroup.LayoutParams params = content.getLayoutParams();
		if (height > 0 && params.height != height) {
			params.height = height;
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			lastY = ev.getY();
			dragging = false;
			break;
		case MotionEvent.ACTION_MOVE:
			float dy = ev.getY() - lastY;
			if (Math.abs(dy) > touchSlop) {
				boolean topShown = getScrollY() < getTopHeight();
				View content = getContentView();
				boolean contentAtTop = content == null || !content.canScrollVertically(-1);
				// 上拉且顶部还没收起, 或下拉且顶部收起了一部分: 由本布局滚动
				if ((dy < 0 && topShown) || (dy > 0 && getScrollY() > 0 && contentAtTop)) {
					dragging = true;
					lastY = ev.getY();
					return true;
				}
			}
			break;
		default:
			break;
		}
		return false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			lastY = event.getY();
			return true;
		case MotionEvent.ACTION_MOVE:
			float dy = event.getY() - lastY;
			lastY = event.getY();
			if (!dragging && Math.abs(dy) > 0) {
				dragging = true;
			}
			if (dragging) {
				scrollBy(0, (int) -dy);
			}
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			dragging = false;
			return true;
		default:
			return super.onTouchEvent(event);
		}
	}

	@Override
	public void scrollTo(int x, int y) {
		int max = getTopHeight();
		if (y < 0) {
			y = 0;
		}
		if (y > max) {
			y = max;
		}
		super.scrollTo(x, y);
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		boolean over = t > getTopHeight() - actionBarHeight;
		if (over != overActionBar) {
			overActionBar = over;
			if (stickScrollListener != null) {
				stickScrollListener.scrollHeightMoreActionBar(over);
			}
		}
	}
}
