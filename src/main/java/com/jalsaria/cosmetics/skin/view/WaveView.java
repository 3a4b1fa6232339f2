/*
 * Stacks an animated Wave above a Solid fill in one vertical layout, both in the same light blue,
 * so together they read as one body of water. The solid's fill and stroke paints copy their alpha
 * from the wave so both parts look the same. startWave and stopWave only forward to the wave's
 * animation.
 */
package com.jalsaria.cosmetics.skin.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * 测试时的水波：上面一条流动的双层波浪（Wave），下面是实心部分（Solid）。
 * startWave 开始流动，stopWave 停下。
 */
public class WaveView extends LinearLayout {

	private static final int WAVE_COLOR = 0xFF7FD3F7;

	private final Wave wave;
	private final Solid solid;

	public WaveView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		wave = new Wave(context, null);
		wave.configure(2, 2, 2);
		wave.setFirstColor(WAVE_COLOR);
		wave.setSecondColor(Color.WHITE);
		wave.applyPaints();
		solid = new Solid(context, null);
		Paint fill = new Paint();
		fill.setColor(WAVE_COLOR);
		// Copies the wave's fill alpha so the solid part has the same translucency as the wave.
		fill.setAlpha(wave.fillAlpha);
		fill.setStyle(Paint.Style.FILL);
		fill.setAntiAlias(true);
		solid.setFillPaint(fill);
		// Built as a copy of the fill paint so colour and anti-aliasing carry over; only alpha and
		// style change.
		Paint stroke = new Paint(fill);
		stroke.setAlpha(wave.strokeAlpha);
		stroke.setStyle(Paint.Style.STROKE);
		solid.setStrokePaint(stroke);
		addView(wave);
		addView(solid);
	}

	public void startWave() {
		wave.startAnimation();
	}

	public void stopWave() {
		wave.stopAnimation();
	}
}
