/*
 * Draws two overlapping filled sine waves and can animate them sliding sideways. configure picks
 * the wavelength factor, amplitude and speed from levels 1 to 3 and sizes the view to twice the
 * amplitude, and applyPaints sets both fill paints. updateGeometry or startAnimation reads the
 * laid-out size before paths are built. While animating, a runnable rebuilds both paths about
 * every 16 ms, shifting each wave's phase by speed.
 */
package com.jalsaria.cosmetics.skin.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.jalsaria.cosmetics.R;

/**
 * WaveView <br>
 * 主要功能: 波浪view
 */
class Wave extends View {
	
	private Path firstPath = new Path();

	private Path secondPath = new Path();

	private Paint firstPaint = new Paint();

	private Paint secondPaint = new Paint();
	
	public Paint getFirstPaint() {
		return firstPaint;
	}

	public Paint getSecondPaint() {
		return secondPaint;
	}
	
	/**
	 * 波浪的x轴单位长度与View自身宽度的比例
	 */
	private float waveWidthFactor;
	/**
	 * 波长
	 */
	private float waveLength;
	/**
	 * 波浪的振幅，即波峰与中点的距离
	 */
	private int amplitude;
	
	
	/**
	 * 大，中，小 波浪振幅
	 */
	private final int largeAmplitude = 16;
	
	private final int mediumAmplitude = 16;
	
	private final int smallAmplitude = 5;

	/**
	 * 大，中，小 波浪宽度比例
	 */
	private final float largeWidthFactor = 1.5f;

	private final float mediumWidthFactor = 1.0f;
	
	private final float smallWidthFactor = 0.5f;
	
	private float maxX;

	
	/**
	 * 波浪流动的速度
	 */
	private float speed;
	
	/**
	 * 大，中，小 波浪流动速度
	 */
	private final float largeSpeed = 0.13f;
	
	private final float mediumSpeed = 0.09f;
	
	private final float smallSpeed = 0.05f;
	

	public final int fillAlpha = 50; // 主波浪颜色透明度 0-255
	public final int strokeAlpha = 50; // 次波浪颜色透明度
	
	// 对path计算用的x等参数
	private final float stepDistance = 20f;
	private double angularFrequency;
	private int left;
	private int right;
	private int bottom;
	// 对path计算用的相位
	private float phase1 = 0.0f;
	/**
	 * Set in configure to amplitude * 0.4 radians, so the second wave runs ahead of the first; for
	 * amplitude 16 the offset is 6.4.
	 */
	private float phase2;


	private final double twoPi = Math.PI * 2;

	private int firstColor;
	private int secondColor;

	public void setFirstColor(int firstColor) {
		this.firstColor = firstColor;
	}

	public void setSecondColor(int secondColor) {
		this.secondColor = secondColor;
	}

	public Wave(Context context, AttributeSet attrs) {
		this(context, attrs, R.attr.waveViewStyle);
	}

	public Wave(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		canvas.drawPath(secondPath, secondPaint);
		canvas.drawPath(firstPath, firstPaint);
	}

	/**
	 * 根据波长等级和振幅等级以及速度等级初始化
	 * 
	 * @param waveWidthLevel
	 *            1,2,3
	 * @param amplitudeLevel
	 *            1,2,3
	 * @param speedLevel
	 *            1,2,3
	 */
	public void configure(int waveWidthLevel, int amplitudeLevel,
			int speedLevel) {
		waveWidthFactor = getWidthFactor(waveWidthLevel);
		amplitude = getAmplitude(amplitudeLevel);
		speed = getSpeed(speedLevel);
		phase2 = amplitude * 0.4f;
		// The height is twice the amplitude because each wave's y runs from 0 to 2 * amplitude. A
		// level outside 1 to 3 gives amplitude 0 and zero height.
		setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,
				amplitude * 2));
	}

	public void applyPaints() {
		firstPaint.setColor(firstColor);
		// setAlpha comes after setColor because setColor replaces the alpha, and both paints use
		// fillAlpha. The colors are read only here, so they must be set first.
		firstPaint.setAlpha(fillAlpha);
		firstPaint.setStyle(Paint.Style.FILL);
		firstPaint.setAntiAlias(true);
		secondPaint.setColor(secondColor);
		secondPaint.setAlpha(fillAlpha);
		secondPaint.setStyle(Paint.Style.FILL);
		secondPaint.setAntiAlias(true);
	}

	private float getWidthFactor(int level) {
		float localwaveWidthFactor;
		switch (level) {
		case 1:
			localwaveWidthFactor = largeWidthFactor;
			break;
		case 2:
			localwaveWidthFactor = mediumWidthFactor;
			break;
		case 3:
			localwaveWidthFactor = smallWidthFactor;
			break;
		default:
			localwaveWidthFactor = 0.0f;
			break;
		}
		return localwaveWidthFactor;
	}

	/**
	 * 根据振幅等级获取振幅
	 * 
	 * @param level
	 * @return
	 */
	public int getAmplitude(int level) {
		int localAmplitude ;
		switch (level) {
		case 1:
			localAmplitude = largeAmplitude;
			break;
		case 2:
			localAmplitude = mediumAmplitude;
			break;
		case 3:
			localAmplitude = smallAmplitude;
			break;
		default:
			localAmplitude = 0;
			break;
		}
		return localAmplitude;
	}

	private float getSpeed(int level) {
		float localSpeed;
		switch (level) {
		case 1:
			localSpeed = largeSpeed;
			break;
		case 2:
			localSpeed = mediumSpeed;
			break;
		case 3:
			localSpeed = smallSpeed;
			break;
		default:
			localSpeed = 0.0f;
			break;
		}
		return localSpeed;
	}

	private void buildPaths() {
		firstPath.reset();
		secondPath.reset();
		advancePhase();
		// Each path starts at the view's bottom-left and samples the sine every 20 px from x 0 to
		// right + 20. It then returns to the bottom at right, so the fill closes under the curve.
		firstPath.moveTo(left, bottom);
		for (float x = 0.0f; x <= maxX; x += stepDistance) {
			// y stays between 0 and 2 * amplitude; with amplitude 16, a sine of 1 gives y 32 and a
			// sine of -1 gives 0.
			float y = (float) (amplitude * Math.sin(angularFrequency * x + phase1) + amplitude);
			firstPath.lineTo(x, y);
		}
		firstPath.lineTo(right, bottom);
		secondPath.moveTo(left, bottom);
		for (float x = 0.0f; x <= maxX; x += stepDistance) {
			float y = (float) (amplitude * Math.sin(angularFrequency * x + phase2) + amplitude);
			secondPath.lineTo(x, y);
		}
		secondPath.lineTo(right, bottom);
	}

	@Override
	protected void onWindowVisibilityChanged(int visibility) {
		super.onWindowVisibilityChanged(visibility);
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
	}

	@Override
	public void onWindowFocusChanged(boolean hasWindowFocus) {
		super.onWindowFocusChanged(hasWindowFocus);
		if (hasWindowFocus) {
			// waveLength is 0 until geometry has been computed, so only a focus gain before that
			// builds it.
			if (waveLength == 0.0f) {
				updateGeometry();
			}
		}
	}

	/**
	 * 
	 * updateGeometry 主要功能: 更新路径
	 */
	public void updateGeometry() {
		// A width of 0 means there is no layout yet, so everything is left unchanged.
		if (getWidth()==0) {
			return;
		}
		waveLength = getWidth() * waveWidthFactor;
		left =  getLeft();
		right = getRight();
		bottom = getBottom();
		maxX = right + stepDistance;
		// Example: width 400 at level 2 gives waveLength 400 and angularFrequency of about 0.0157
		// rad per px, one full cycle across the view.
		angularFrequency = twoPi / waveLength;
		buildPaths();
		invalidate();
	}

	private WaveRunnable animator;

	private class WaveRunnable implements Runnable {

		@Override
		public void run() {
			synchronized (Wave.this) {
				long current = System.currentTimeMillis();
				buildPaths();
				invalidate();
				// Elapsed build time is subtracted from a 16 ms frame. If building took 16 ms or
				// more, the next frame is posted with no delay.
				long duration = 16 - (System.currentTimeMillis() - current); // 每帧约16毫秒
				postDelayed(this, duration >= 0 ? duration : 0);
			}
		}
	}

	/**
	 * Removes pending frames; the paths stay as last built.
	 */
	public void stopAnimation() {
		removeCallbacks(animator);
	}

	public void startAnimation() {
		if (getWidth()==0) {
			return;
		}
		waveLength = getWidth() * waveWidthFactor;
		left =  getLeft();
		right = getRight();
		bottom = getBottom();
		maxX = right + stepDistance;
		angularFrequency = twoPi / waveLength;
		// Any earlier runnable is removed first, so only one frame loop runs.
		removeCallbacks(animator);
		animator = new WaveRunnable();
		post(animator);
	}

	private void advancePhase() {
		// Each frame adds speed to both phases. At level 1, 0.13 rad per frame at about 62 frames
		// per second is roughly 8 rad, about 1.3 cycles, per second.
		if (phase2 > (Float.MAX_VALUE)) {
			phase2 = 0.0f;
		}else{
			phase2 += speed;
		}
		if (phase1 > (Float.MAX_VALUE)) {
			phase1 = 0.0f;
		}else{
			phase1 += speed;
		}
	}
}
