/*
 * Gives every item the same inset on all four sides, half the spacing on top and left and the rest
 * on bottom and right, so two neighbours together leave exactly one spacing between them, and can
 * paint those insets with a set color.
 */
package com.jalsaria.cosmetics.view.decoration;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * 每一项四周留出一半间距(相邻两项之间正好一个间距), 间距用给定颜色填充
 */
public class SpacingDecoration extends RecyclerView.ItemDecoration {

	private final Paint paint = new Paint();
	private int spacing;

	public SpacingDecoration(Context context) {
		paint.setColor(Color.TRANSPARENT);
		paint.setStyle(Paint.Style.FILL);
	}

	public void setSpacing(int spacing) {
		this.spacing = spacing;
	}

	public void setColor(int color) {
		paint.setColor(color);
	}

	@Override
	public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
		// Odd spacing splits unevenly: 9 gives 4 on top and left and 5 on bottom and right, so
		// adjacent items still add up to 9.
		int half = spacing / 2;
		outRect.set(half, half, spacing - half, spacing - half);
	}

	@Override
	public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
		// Painting is skipped for non-positive spacing and while the color is still transparent.
		if (spacing <= 0 || paint.getColor() == Color.TRANSPARENT) {
			return;
		}
		int half = spacing / 2;
		int count = parent.getChildCount();
		for (int i = 0; i < count; i++) {
			View child = parent.getChildAt(i);
			int left = child.getLeft() - half;
			int top = child.getTop() - half;
			int right = child.getRight() + (spacing - half);
			int bottom = child.getBottom() + (spacing - half);
			// 四条边框, 中间是子项本身
			c.drawRect(left, top, right, child.getTop(), paint);
			c.drawRect(left, child.getBottom(), right, bottom, paint);
			c.drawRect(left, child.getTop(), child.getLeft(), child.getBottom(), paint);
			c.drawRect(child.getRight(), child.getTop(), right, child.getBottom(), paint);
		}
	}
}
