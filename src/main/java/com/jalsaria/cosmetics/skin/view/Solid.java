/*
 * Draws a circle whose diameter equals the view's width, centred horizontally and at centerY
 * vertically. It is filled with fillPaint and then outlined with strokePaint.
 */
package com.jalsaria.cosmetics.skin.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

/**
 * SolidView <br>
 * 主要功能: 实心view
 */
class Solid extends View {
	
	private Paint fillPaint;
	
	private Paint strokePaint;

	private int centerY;

	public void setCenterY(int centerY) {
		this.centerY = centerY;
	}

	public Solid(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public Solid(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		// Takes the full width with a weight of 1 when placed in a LinearLayout.
		LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		param.weight = 1;
		this.setLayoutParams(param);
	}
	public void setFillPaint(Paint fillPaint){
		this.fillPaint = fillPaint;
	}
	
	public void setStrokePaint(Paint strokePaint){
		this.strokePaint = strokePaint;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		Log.i("kestrel", "getleft = " + getLeft() + "right = " + getBottom());
		// Both paints must be set before drawing. Example: a view 200 px wide gets a circle of
		// radius 100 centred at x 100. The stroke is drawn second, so it sits on top of the fill.
		canvas.drawCircle((getRight() - getLeft()) / 2, centerY, (getRight() - getLeft()) / 2, fillPaint);
		canvas.drawCircle((getRight() - getLeft()) / 2, centerY, (getRight() - getLeft()) / 2, strokePaint);
	}
}
