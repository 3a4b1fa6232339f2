/*
 * Gives grid items insets computed from their span index, so the outer edges and every gutter are
 * one spacing wide while each column loses the same total width; items spanning a full row get
 * none, and the inset areas can be painted. The span count is read from the GridLayoutManager on
 * first use and cached; reset clears the cache so the next getItemOffsets reads it again.
 */
package com.jalsaria.cosmetics.view.decoration;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * 网格列表的等间距: 列与列之间, 以及最左最右两边都是一个间距, 行与行之间一个间距.
 * 占满整行的项(如头部、加载更多)不加间距. 间距用给定颜色填充.
 */
public class GridSpacingDecoration extends RecyclerView.ItemDecoration {

	private final Paint paint = new Paint();
	private int spacing;
	/** 记下的列数, 0表示还没取, 重新加载时由reset清掉 */
	private int spanCount;

	public GridSpacingDecoration(Context context) {
		paint.setColor(Color.TRANSPARENT);
		paint.setStyle(Paint.Style.FILL);
	}

	public void setSpacing(int spacing) {
		this.spacing = spacing;
	}

	public void setColor(int color) {
		paint.setColor(color);
	}

	/** 列表数据整体刷新后调用, 重新取列数 */
	public void reset() {
		spanCount = 0;
	}

	private int getSpanCount(RecyclerView parent) {
		if (spanCount == 0) {
			RecyclerView.LayoutManager manager = parent.getLayoutManager();
			// Any layout manager that is not a GridLayoutManager counts as one column.
			spanCount = manager instanceof GridLayoutManager ? ((GridLayoutManager) manager).getSpanCount() : 1;
		}
		return spanCount;
	}

	@Override
	public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
		int spans = getSpanCount(parent);
		// Views without grid layout params get no inset.
		if (!(view.getLayoutParams() instanceof GridLayoutManager.LayoutParams)) {
			outRect.set(0, 0, 0, 0);
			return;
		}
		GridLayoutManager.LayoutParams params = (GridLayoutManager.LayoutParams) view.getLayoutParams();
		// Full-row items such as headers have spanSize equal to the span count and are left flush.
		if (params.getSpanSize() >= spans) {
			outRect.set(0, 0, 0, 0);
			return;
		}
		int column = params.getSpanIndex();
		// 每列分到相同的总宽度: 左边 = spacing - column*spacing/spans, 右边 = (column+1)*spacing/spans
		outRect.left = spacing - column * spacing / spans;
		outRect.right = (column + 1) * spacing / spans;
		// Every item, first row included, gets spacing above and none below, so the last row has
		// no gap under it.
		outRect.top = spacing;
		outRect.bottom = 0;
	}

	@Override
	public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
		// The paint starts transparent, so nothing is painted until setColor gives a visible
		// color.
		if (spacing <= 0 || paint.getColor() == Color.TRANSPARENT) {
			return;
		}
		RecyclerView.LayoutManager manager = parent.getLayoutManager();
		if (manager == null) {
			return;
		}
		int count = parent.getChildCount();
		for (int i = 0; i < count; i++) {
			View child = parent.getChildAt(i);
			int left = manager.getDecoratedLeft(child);
			int top = manager.getDecoratedTop(child);
			int right = manager.getDecoratedRight(child);
			int bottom = manager.getDecoratedBottom(child);
			// Three bands: across the full decorated width above the child, then beside it on the
			// left and right down to the decorated bottom; the bottom inset is zero, so there is
			// no fourth band.
			c.drawRect(left, top, right, child.getTop(), paint);
			c.drawRect(left, child.getTop(), child.getLeft(), bottom, paint);
			c.drawRect(child.getRight(), child.getTop(), right, bottom, paint);
		}
	}
}
