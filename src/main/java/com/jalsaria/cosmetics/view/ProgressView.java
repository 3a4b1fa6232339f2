/*
 * Draws a circular progress ring: a gray circle as the track, plus an arc in the main_bar colour
 * that starts at twelve o'clock and sweeps clockwise by 360 × mPercent degrees. setProgress stores
 * the fraction and schedules a redraw through postInvalidate, so it may be called off the UI
 * thread. The stroke width is chosen from the screen density when the paints are built.
 */
package com.jalsaria.cosmetics.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.jalsaria.cosmetics.R;
import com.jalsaria.cosmetics.UIApplication;

public class ProgressView extends View {
	private Paint mBgPaint;
	private Paint mProgressPaint;
	private RectF mRectF;
	private float mPercent;
	private int rectBound = 20;

	public ProgressView(Context context) {
		super(context);
		initPaint();
	}

	public ProgressView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initPaint();
	}

	private void initPaint() {
		// Screens at 320 dpi or below get a 12-pixel stroke; denser screens get 20.
		rectBound = UIApplication.densityDpi <= 320 ? 12 : 20;
		mBgPaint = new Paint();
		mBgPaint.setAntiAlias(true);
		mBgPaint.setColor(getResources().getColor(R.color.gray));
		mBgPaint.setStyle(Paint.Style.STROKE);
		mBgPaint.setStrokeWidth(rectBound);

		mProgressPaint = new Paint();
		mProgressPaint.setAntiAlias(true);
		mProgressPaint.setColor(getResources().getColor(R.color.main_bar));
		mProgressPaint.setStyle(Paint.Style.STROKE);
		mProgressPaint.setStrokeWidth(rectBound);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		int factor = 2;
		// Only the width is used, both for the centre coordinates and for the arc bounds, so the
		// ring fits correctly only when the view is square.
		int circle = getWidth() / factor;
		// Both shapes are inset by half the stroke so the stroke stays inside the view. For
		// example, width 200 with stroke 20 gives centre 100, radius 90 and arc bounds from 10 to
		// 190.
		int temp = rectBound / factor;

		canvas.drawCircle(circle, circle, circle - temp, mBgPaint);

		mRectF = new RectF(temp, temp, getWidth() - temp, getWidth() - temp);
		// An angle of −90° is the top of the circle. mPercent 0.25 sweeps 90° to three o'clock,
		// and 1 draws the full ring.
		canvas.drawArc(mRectF, -90,
				360 * mPercent, false, mProgressPaint);
	}

	/**
	 * value is a fraction, not a percentage: 0.5 draws half the ring.
	 */
	public void setProgress(float value) {
		mPercent = value;
		postInvalidate();
	}

}
