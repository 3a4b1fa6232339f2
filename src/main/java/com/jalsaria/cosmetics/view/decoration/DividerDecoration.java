/*
 * Reserves a strip of height pixels after every item, the last included, below it in a vertical
 * list or to its right in a horizontal one, through getItemOffsets, and onDraw fills the same
 * strip with a solid paint. Color and thickness can be changed after construction and apply from
 * the next layout and draw.
 */
package com.jalsaria.cosmetics.view.decoration;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * RecyclerView的分割线: 给定颜色和高度(px), 画在每一项的下方(横向列表画在右侧)
 */
public class DividerDecoration extends RecyclerView.ItemDecoration {

	private final Paint paint = new Paint();
	private final int orientation;
	private int height;

	/**
	 * @param orientation LinearLayoutManager.VERTICAL 或 HORIZONTAL
	 */
	public DividerDecoration(Context context, int orientation) {
		this.orientation = orientation;
		// Default thickness is half a dp truncated, never below 1 px: density 3.0 gives 1 px,
		// density 4.0 gives 2 px.
		this.height = Math.max(1, (int) (context.getResources().getDisplayMetrics().density * 0.5f));
		paint.setColor(Color.parseColor("#e5e5e5"));
		paint.setStyle(Paint.Style.FILL);
	}

	public void setColor(int color) {
		paint.setColor(color);
	}

	public void setHeight(int height) {
		this.height = height;
	}

	public int getHeight() {
		return height;
	}

	@Override
	public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
		// Any orientation value other than HORIZONTAL is handled as vertical.
		if (orientation == LinearLayoutManager.HORIZONTAL) {
			outRect.set(0, 0, height, 0);
		} else {
			outRect.set(0, 0, 0, height);
		}
	}

	@Override
	public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
		int count = parent.getChildCount();
		for (int i = 0; i < count; i++) {
			View child = parent.getChildAt(i);
			RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
			if (orientation == LinearLayoutManager.HORIZONTAL) {
				// Starts past the child's right margin so the line lands in the offset reserved
				// after it rather than over the margin.
				int left = child.getRight() + params.rightMargin;
				c.drawRect(left, parent.getPaddingTop(), left + height,
						parent.getHeight() - parent.getPaddingBottom(), paint);
			} else {
				// Starts below the bottom margin, the same place getItemOffsets reserved.
				int top = child.getBottom() + params.bottomMargin;
				c.drawRect(parent.getPaddingLeft(), top, parent.getWidth() - parent.getPaddingRight(),
						top + height, paint);
			}
		}
	}
}
