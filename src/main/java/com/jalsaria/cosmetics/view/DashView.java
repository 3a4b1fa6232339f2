/*
 * Draws a 270-degree gauge for a weight reading. A faint full track, a round-capped white progress
 * arc scaled against a 150 kg full scale, and the value with one decimal in the centre are all
 * drawn in onDraw. setWeight stores the value and triggers a redraw.
 */
package com.jalsaria.cosmetics.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import java.util.Locale;

/**
 * 体重秤的表盘: 一段270度的弧, 按体重画出进度和中间的读数(kg)
 */
public class DashView extends View {

	/** 表盘满刻度(kg) */
	private static final float MAX_WEIGHT = 150f;
	/**
	 * Angles in Canvas run clockwise from 3 o'clock. Starting at 135 and sweeping 270 goes from
	 * lower left over the top to lower right, leaving the gap at the bottom.
	 */
	private static final float START_ANGLE = 135f;
	private static final float SWEEP_ANGLE = 270f;

	private final Paint bgPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF arcRect = new RectF();

	private float weight;

	public DashView(Context context) {
		super(context);
		init();
	}

	public DashView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public DashView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	private void init() {
		float density = getResources().getDisplayMetrics().density;
		bgPaint.setStyle(Paint.Style.STROKE);
		bgPaint.setStrokeWidth(8 * density);
		bgPaint.setColor(Color.argb(0x60, 0xff, 0xff, 0xff));
		progressPaint.setStyle(Paint.Style.STROKE);
		progressPaint.setStrokeWidth(8 * density);
		progressPaint.setStrokeCap(Paint.Cap.ROUND);
		progressPaint.setColor(Color.WHITE);
		textPaint.setColor(Color.WHITE);
		textPaint.setTextAlign(Paint.Align.CENTER);
		textPaint.setTextSize(32 * density);
	}

	/** 显示一次称重的结果 */
	public void setWeight(float weight) {
		// Negative input is stored as 0. Values above 150 are kept as given, so the text shows
		// them, but the arc stops at full.
		this.weight = Math.max(0f, weight);
		invalidate();
	}

	public float getWeight() {
		return weight;
	}

	/** 回到0 */
	public void reset() {
		setWeight(0f);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		float stroke = bgPaint.getStrokeWidth();
		// Uses the shorter side minus one stroke width so the half of the stroke drawn outside the
		// arc's path stays inside the view. The square is centred on both axes.
		float size = Math.min(getWidth(), getHeight()) - stroke;
		float left = (getWidth() - size) / 2f;
		float top = (getHeight() - size) / 2f;
		arcRect.set(left, top, left + size, top + size);
		canvas.drawArc(arcRect, START_ANGLE, SWEEP_ANGLE, false, bgPaint);
		// The sweep is proportional to the clamped weight. For example, 75 kg gives 270 × 75 / 150
		// = 135 degrees. At 0, no progress arc is drawn.
		float sweep = SWEEP_ANGLE * Math.min(weight, MAX_WEIGHT) / MAX_WEIGHT;
		if (sweep > 0) {
			canvas.drawArc(arcRect, START_ANGLE, sweep, false, progressPaint);
		}
		String text = String.format(Locale.US, "%.1f", weight);
		// ascent is negative, so subtracting half of (descent + ascent) moves the baseline down to
		// centre the digits vertically. Locale.US keeps "." as the decimal separator.
		canvas.drawText(text, getWidth() / 2f, getHeight() / 2f - (textPaint.descent() + textPaint.ascent()) / 2f, textPaint);
	}
}
