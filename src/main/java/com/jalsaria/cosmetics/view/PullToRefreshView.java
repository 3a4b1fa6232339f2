/*
 * A vertical LinearLayout that adds a hidden header above its inflated content and a footer below
 * it. Pulling moves only the header's top margin. Margins above -headerHeight reveal the header,
 * and margins below it push everything up to reveal the footer. onInterceptTouchEvent decides the
 * direction once the drag passes the touch slop. onTouchEvent then tracks the half-speed offset.
 * Releasing past the threshold starts a refresh and calls the listener. Touches are ignored until
 * the caller calls the matching ...RefreshComplete method.
 */
package com.jalsaria.cosmetics.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 下拉刷新、上拉加载的布局. 布局文件里放一个可滚动的子View(ListView/ScrollView等),
 * 它到顶时下拉出现头部, 到底时上拉出现尾部, 拉过头部/尾部的高度松手即回调刷新.
 */
public class PullToRefreshView extends LinearLayout {

	public interface OnHeaderRefreshListener {
		void onHeaderRefresh(PullToRefreshView view);
	}

	public interface OnFooterRefreshListener {
		void onFooterRefresh(PullToRefreshView view);
	}

	private static final int PULL_NONE = 0;
	private static final int PULL_HEADER = 1;
	private static final int PULL_FOOTER = 2;

	private TextView headerView;
	private TextView footerView;
	private int headerHeight;
	private int footerHeight;
	private int touchSlop;

	private int pullState = PULL_NONE;
	private float downY;
	private boolean headerRefreshing;
	private boolean footerRefreshing;

	private OnHeaderRefreshListener onHeaderRefreshListener;
	private OnFooterRefreshListener onFooterRefreshListener;

	public PullToRefreshView(Context context) {
		super(context);
		init();
	}

	public PullToRefreshView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	/**
	 * Header and footer are each 60dp, which is 120px at density 2. These heights are also the
	 * pull thresholds.
	 */
	private void init() {
		setOrientation(VERTICAL);
		float density = getResources().getDisplayMetrics().density;
		headerHeight = (int) (60 * density);
		footerHeight = (int) (60 * density);
		touchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
		headerView = createTipView();
		footerView = createTipView();
	}

	private TextView createTipView() {
		TextView tip = new TextView(getContext());
		tip.setGravity(Gravity.CENTER);
		tip.setTextColor(Color.GRAY);
		return tip;
	}

	/**
	 * The header goes in at index 0 with a top margin of minus its height, so it sits just above
	 * the visible area. The footer goes last. This runs only when the view is inflated from XML.
	 * Without it, the header never gets a parent and pulling stays off.
	 */
	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		LayoutParams headerParams = new LayoutParams(LayoutParams.MATCH_PARENT, headerHeight);
		headerParams.topMargin = -headerHeight;
		addView(headerView, 0, headerParams);
		addView(footerView, new LayoutParams(LayoutParams.MATCH_PARENT, footerHeight));
		headerView.setText("下拉刷新");
		footerView.setText("上拉加载更多");
	}

	public void setOnHeaderRefreshListener(OnHeaderRefreshListener listener) {
		this.onHeaderRefreshListener = listener;
	}

	public void setOnFooterRefreshListener(OnFooterRefreshListener listener) {
		this.onFooterRefreshListener = listener;
	}

	/** 头部刷新结束, 收起头部 */
	public void onHeaderRefreshComplete() {
		headerRefreshing = false;
		headerView.setText("下拉刷新");
		setHeaderTopMargin(-headerHeight);
	}

	/** 尾部加载结束, 收起尾部 */
	public void onFooterRefreshComplete() {
		footerRefreshing = false;
		footerView.setText("上拉加载更多");
		// Also resets the header margin, because the footer is revealed by driving that same
		// margin below -headerHeight.
		setHeaderTopMargin(-headerHeight);
	}

	/** 头部和尾部都收起 */
	public void onRefreshComplete() {
		onHeaderRefreshComplete();
		onFooterRefreshComplete();
	}

	/**
	 * Needs header, content and footer, so more than two children. With no content, the checks
	 * below treat the content as both at the top and at the bottom.
	 */
	private View getContentView() {
		// 0是头部, 最后是尾部, 中间的第一个是布局里的内容
		return getChildCount() > 2 ? getChildAt(1) : null;
	}

	private boolean isContentAtTop() {
		View content = getContentView();
		return content == null || !content.canScrollVertically(-1);
	}

	private boolean isContentAtBottom() {
		View content = getContentView();
		return content == null || !content.canScrollVertically(1);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// Does not steal touches while a refresh is running or before onFinishInflate has attached
		// the header.
		if (headerRefreshing || footerRefreshing || headerView.getParent() != this) {
			return false;
		}
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			downY = ev.getY();
			pullState = PULL_NONE;
			break;
		case MotionEvent.ACTION_MOVE:
			float dy = ev.getY() - downY;
			// Takes over the gesture only when the drag passes the slop, the matching listener
			// exists and the content cannot scroll further that way. Otherwise the child keeps
			// scrolling.
			if (dy > touchSlop && onHeaderRefreshListener != null && isContentAtTop()) {
				pullState = PULL_HEADER;
				return true;
			}
			if (dy < -touchSlop && onFooterRefreshListener != null && isContentAtBottom()) {
				pullState = PULL_FOOTER;
				return true;
			}
			break;
		default:
			break;
		}
		return false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Events reach here after interception. downY is the one recorded on ACTION_DOWN in
		// onInterceptTouchEvent.
		if (pullState == PULL_NONE || headerRefreshing || footerRefreshing) {
			return super.onTouchEvent(event);
		}
		// 拉动的距离减半, 手感上有阻力
		float offset = (event.getY() - downY) / 2;
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_MOVE:
			if (pullState == PULL_HEADER) {
				int margin = (int) Math.max(-headerHeight, -headerHeight + offset);
				setHeaderTopMargin(margin);
				headerView.setText(margin >= 0 ? "松开刷新" : "下拉刷新");
			} else {
				// The margin is kept at or below -headerHeight. A 300px drag up with 120px header
				// and footer gives -270, which is at most -240, so the footer shows the release
				// text.
				int margin = (int) Math.min(-headerHeight, -headerHeight + offset);
				setHeaderTopMargin(margin);
				footerView.setText(margin <= -headerHeight - footerHeight ? "松开加载" : "上拉加载更多");
			}
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			int margin = getHeaderTopMargin();
			// Past the threshold, a refresh starts. Otherwise the margin snaps back to hiding the
			// header, and pullState returns to PULL_NONE either way.
			if (pullState == PULL_HEADER && margin >= 0) {
				startHeaderRefresh();
			} else if (pullState == PULL_FOOTER && margin <= -headerHeight - footerHeight) {
				startFooterRefresh();
			} else {
				setHeaderTopMargin(-headerHeight);
			}
			pullState = PULL_NONE;
			return true;
		default:
			// Other actions, such as extra pointers, are consumed so the pull keeps receiving
			// events.
			return true;
		}
	}

	private void startHeaderRefresh() {
		headerRefreshing = true;
		headerView.setText("正在刷新...");
		// A margin of 0 keeps the header fully in view for as long as headerRefreshing stays true.
		setHeaderTopMargin(0);
		if (onHeaderRefreshListener != null) {
			onHeaderRefreshListener.onHeaderRefresh(this);
		}
	}

	private void startFooterRefresh() {
		footerRefreshing = true;
		footerView.setText("正在加载...");
		// Holds the layout shifted up by the footer height so the footer stays visible during
		// loading.
		setHeaderTopMargin(-headerHeight - footerHeight);
		if (onFooterRefreshListener != null) {
			onFooterRefreshListener.onFooterRefresh(this);
		}
	}

	private int getHeaderTopMargin() {
		return ((LayoutParams) headerView.getLayoutParams()).topMargin;
	}

	/**
	 * Returns without effect while the header has no layout params, that is before
	 * onFinishInflate.
	 */
	private void setHeaderTopMargin(int margin) {
		LayoutParams params = (LayoutParams) headerView.getLayoutParams();
		if (params == null) {
			return;
		}
		params.topMargin = margin;
		headerView.setLayoutParams(params);
	}
}
