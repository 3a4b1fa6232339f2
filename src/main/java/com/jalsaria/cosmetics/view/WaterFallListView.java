/*
 * ListView that lays out its adapter's items itself in two equal-width columns, each item going
 * under whichever column currently ends higher, in place of ListView's normal one-column row
 * layout. Each layout pass removes all children, asks the adapter for every item, measures it at
 * the column width with unbounded height and positions it by hand.
 */
package com.jalsaria.cosmetics.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * 嵌在列表项或ScrollView里的ListView, 高度由调用方按子项算好后设置.
 * Its items lie in two columns, each under the shorter column (a waterfall).
 */
public class WaterFallListView extends ListView {

	public WaterFallListView(Context context) {
		super(context);
	}

	public WaterFallListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public WaterFallListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void layoutChildren() {
		// Current children are kept so getView can reuse the view that held the same position last
		// time.
		View[] old = new View[getChildCount()];
		for (int i = 0; i < old.length; i++) {
			old[i] = getChildAt(i);
		}
		removeAllViewsInLayout();
		ListAdapter adapter = getAdapter();
		if (adapter == null) {
			return;
		}
		// Each column gets half the inner width, the odd pixel dropped: an inner width of 721
		// gives 360.
		int width = (getWidth() - getPaddingLeft() - getPaddingRight()) / 2;
		int[] bottoms = { getPaddingTop(), getPaddingTop() };
		for (int i = 0; i < adapter.getCount(); i++) {
			View child = adapter.getView(i, i < old.length ? old[i] : null, this);
			addViewInLayout(child, -1, child.getLayoutParams() != null ? child.getLayoutParams() : generateDefaultLayoutParams(), true);
			child.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
			// Ties go to column 0: both bottoms start at paddingTop, so item 0 goes left and item
			// 1, now in the shorter column, goes right.
			int column = bottoms[1] < bottoms[0] ? 1 : 0;
			int left = getPaddingLeft() + column * width;
			child.layout(left, bottoms[column], left + width, bottoms[column] + child.getMeasuredHeight());
			// The next item in this column starts one divider height below this one.
			bottoms[column] += child.getMeasuredHeight() + getDividerHeight();
		}
	}
}
