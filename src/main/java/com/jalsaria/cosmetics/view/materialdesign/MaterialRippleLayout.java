/*
 * FrameLayout that records where a touch goes down, both when it passes through to a child and
 * when the layout handles it itself, and while its drawable state includes pressed draws a
 * translucent circle centred there over its children. Because states are added from children, a
 * pressed child makes this layout pressed too, and drawableStateChanged redraws so the circle
 * appears and vanishes with the press.
 */
package com.jalsaria.cosmetics.view.materialdesign;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

/**
 * 按下时从按下处画出一圈水波的FrameLayout; 本身或子View按下都会显示
 */
public class MaterialRippleLayout extends FrameLayout {

	private final Paint ripplePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private float touchX;
	private float touchY;

	public MaterialRippleLayout(Context context) {
		super(context);
		init();
	}

	public MaterialRippleLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public MaterialRippleLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	private void init() {
		// Black at alpha 0x33, a faint dark overlay.
		ripplePaint.setColor(Color.argb(0x33, 0, 0, 0));
		setWillNotDraw(false);
		setAddStatesFromChildren(true);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// 只记下按下的位置, 事件照常交给子View
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			touchX = ev.getX();
			touchY = ev.getY();
		}
		return super.onInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			touchX = event.getX();
			touchY = event.getY();
		}
		return super.onTouchEvent(event);
	}

	@Override
	protected void drawableStateChanged() {
		super.drawableStateChanged();
		invalidate();
	}

	private boolean isShowingPressed() {
		for (int state : getDrawableState()) {
			if (state == android.R.attr.state_pressed) {
				return true;
			}
		}
		return false;
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		// Drawn after the children so the circle lies over them.
		super.dispatchDraw(canvas);
		if (isShowingPressed()) {
			// The radius reaches the farthest corner: in a 200x100 view touched at (50, 30) it is
			// hypot(150, 70), about 165.5, so the circle covers the whole view.
			float radius = (float) Math.hypot(Math.max(touchX, getWidth() - touchX),
					Math.max(touchY, getHeight() - touchY));
			canvas.drawCircle(touchX, touchY, radius, ripplePaint);
		}
	}
}
