/*
 * Draws a copy of the current group's header pinned over the top of an ExpandableListView, and
 * lets a tap on it collapse or expand that group. On each layout and scroll it maps the first
 * visible row to a group and child position, asks the adapter (which must also implement
 * PinnedHeaderAdapter) for a header state, and positions the header view to match. dispatchDraw
 * then paints the header after the list's children. Expansion follows the adapter's own recorded
 * state: group clicks and header taps read getGroupType and write setGroupExpanded alongside
 * expandGroup or collapseGroup.
 */
package com.jalsaria.cosmetics.view;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;

public class PinnedHeaderExpandableListView extends ExpandableListView implements
		AbsListView.OnScrollListener, ExpandableListView.OnGroupClickListener {

	/**
	 * Implemented by the same object that is passed to setAdapter. configureHeader binds the
	 * header to a position and receives an alpha that falls from 255 as the header is pushed out.
	 */
	public interface PinnedHeaderAdapter {
		/**
		 * 获得Group的展开状态，1为展开
		 * @param groupPosition
		 * @return
		 */
		int getGroupType(int groupPosition);
		/**
		 * 获取头部状态：0隐藏，1可见，2被推上
		 * @param groupPosition
		 * @return
		 */
		int getChildType(int groupPosition, int childPosition);
		void configureHeader(View header, int groupPosition, int childPosition, int alpha);
		/**
		 * 两种状态：
		 * 1:展开
		 * 0:收起
		 */
		void setGroupExpanded(int groupPosition, int state);
	}
	
	private View headerView;
	private boolean headerVisible;
	private int headerWidth;
	private int headerHeight;

	private float touchDownX;
	private float touchDownY;
	
	private PinnedHeaderAdapter adapter;
	/**
	 * Last state seen in onLayout; it starts at -1, so the first layout with an adapter always
	 * positions the header.
	 */
	private int headerState = -1;	//当前头部状态
	
	public PinnedHeaderExpandableListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initListeners();
	}

	public PinnedHeaderExpandableListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initListeners();
	}

	/*
	 * 设置需覆盖的头部View
	 */
	public void setHeaderView(View view) {
		// The view is never added as a child of the list; it gets list-style layout params so
		// measureChild can size it, and requestLayout makes onMeasure and onLayout run with it.
		headerView = view;
		view.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 
				ViewGroup.LayoutParams.WRAP_CONTENT));
		if(headerView != null)
			setFadingEdgeLength(0);
		requestLayout();
	}
	
	private void initListeners() {
		setOnScrollListener(this);
		setOnGroupClickListener(this);
	}
	
	private void toggleGroup() {
		// Acts on the group of the first visible row, which is the group the pinned header shows.
		// The adapter's recorded state, not the list's own, decides the direction, and
		// setSelectedGroup then scrolls that group to the top.
		long realPosition = getExpandableListPosition(getFirstVisiblePosition());
		int groupPosition = ExpandableListView.getPackedPositionGroup(realPosition);
		//获取组的展开与收起的状态
		if (adapter.getGroupType(groupPosition) == 1) {
			collapseGroup(groupPosition);
			//折叠时将状态置为0
			adapter.setGroupExpanded(groupPosition, 0);
		} else {
			expandGroup(groupPosition);
			adapter.setGroupExpanded(groupPosition, 1);
		}
		setSelectedGroup(groupPosition);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// Touches are taken over only while the header is shown and only inside its rectangle. A
		// down inside is consumed so the list starts no press or scroll; an up inside whose offset
		// from the down point stays within the header size counts as a tap and toggles the group.
		if (headerVisible) {
            switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
    			touchDownX = ev.getX();
    			touchDownY = ev.getY();
    			if (touchDownX <= headerWidth && touchDownY <= headerHeight) {
    				return true;
    			}
    			break;
             
            case MotionEvent.ACTION_UP:
    			float x = ev.getX();
    			float y = ev.getY();
    			float offsetX = Math.abs(x - touchDownX);
    			float offsetY = Math.abs(y - touchDownY);
    			if (x <= headerWidth && y <= headerHeight && offsetX <= headerWidth && offsetY <= headerHeight) {
    				if (headerView != null) {
	    				toggleGroup();
					}
    				return true;
    			}
    			break;
    			
            default:
            	break;
            }
        }
		return super.onTouchEvent(ev);
	}
	
	@Override
	public void setAdapter(ExpandableListAdapter adapter) {
		super.setAdapter(adapter);
		// The cast requires the adapter to implement PinnedHeaderAdapter as well; any other
		// adapter throws ClassCastException.
		this.adapter = (PinnedHeaderAdapter)adapter;
	}
	
	@Override
	public boolean onGroupClick(ExpandableListView parent, View v,
			int groupPosition, long id) {
		// A group type other than 0 or 1 leaves the group unchanged, and the click is still
		// consumed.
		if (adapter.getGroupType(groupPosition) == 0) {
			//从0转到1
			adapter.setGroupExpanded(groupPosition, 1);
			parent.expandGroup(groupPosition);
		} else if(adapter.getGroupType(groupPosition) == 1) {
			//从1转到0
			adapter.setGroupExpanded(groupPosition, 0);
			parent.collapseGroup(groupPosition);
		}

		//返回值：true时表示已经消费了该点击事件，列表项的监听将得不到响应
		return true;
	}
	/**
	 * 计算头部View的宽高
	 */
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		if (headerView != null) {
			// Measured with the list's own specs, because the header is not a child and no normal
			// pass would measure it.
			measureChild(headerView, widthMeasureSpec, heightMeasureSpec);
			headerWidth = headerView.getMeasuredWidth();
			headerHeight = headerView.getMeasuredHeight();
		}
	}
	
	@Override
	protected void onLayout(boolean changed, int left, int top, int right,
			int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		
		long pos = getExpandableListPosition(getFirstVisiblePosition());
		int groupPosition = ExpandableListView.getPackedPositionGroup(pos);
		int childPosition = ExpandableListView.getPackedPositionChild(pos);
		
		// Without an adapter the stored state is reused, so nothing changes; the header is laid
		// out at the top again only when the state changes.
		int state = adapter != null ? adapter.getChildType(groupPosition, childPosition) : headerState;
		//布局改变状态
		if (headerView != null && adapter != null && state != headerState) {
			headerState = state;
			headerView.layout(0, 0, headerWidth, headerHeight);
		}
		updatePinnedHeader(groupPosition, childPosition);
	}
	
	public void updatePinnedHeader(int groupPosition, int childPosition) {
		// Nothing is updated without a header view, an adapter or at least one group.
		if (headerView == null || adapter == null || 
				((ExpandableListAdapter)adapter).getGroupCount() == 0) {
			return;
		}

		int state = adapter.getChildType(groupPosition, childPosition);
		
		switch (state) {
		case 0:	//隐藏
			headerVisible = false;
			break;
		case 1:	//可见
			adapter.configureHeader(headerView, groupPosition, childPosition, 255);
			// layout is called only when the position actually moved, not on every scroll frame.
			if (headerView.getTop() != 0) {
				headerView.layout(0, 0, headerWidth, headerHeight);
			}
			headerVisible = true;
			break;
		case 2:	//头部View被挤出屏幕时
			View firstView = getChildAt(0);
			int bottom = firstView.getBottom();
			int headerHeight = headerView.getHeight();
			int y;
			int alpha;
			// When the first child's bottom is above the header's height, the header shifts up by
			// the difference and fades. Example: height 100 and bottom 40 give y = -60 and alpha
			// 255*40/100 = 102.
			if (bottom < headerHeight) {
				y = (bottom - headerHeight);//相对屏幕当前值
				alpha = 255 * (headerHeight+y)/headerHeight;	//透明度
			} else {
				y = 0;
				alpha = 255;
			}
			adapter.configureHeader(headerView, groupPosition, childPosition, alpha);
			if (headerView.getTop() != y) {
				headerView.layout(0, y, headerWidth, this.headerHeight + y);
			}
			headerVisible = true;
			break;
		default:
			break;
		}
	}
	
	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		// Drawn after the rows, so the header covers them.
		if (headerVisible) {
			drawChild(canvas, headerView, getDrawingTime());
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {

		// The same update as in onLayout, so the header follows every scroll step.
		long flatPos = getExpandableListPosition(firstVisibleItem);
		int groupPosition = ExpandableListView.getPackedPositionGroup(flatPos);
		int childPosition = ExpandableListView.getPackedPositionChild(flatPos);
		// 更新标题
		updatePinnedHeader(groupPosition, childPosition);
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}
}
