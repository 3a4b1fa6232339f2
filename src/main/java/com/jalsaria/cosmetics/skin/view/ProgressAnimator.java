/*
 * Slides a marker image along a bar image over one second, to a position proportional to a 0–100
 * value, using translationX. Both widths are read when the animation starts, so both views need to
 * be laid out.
 */
package com.jalsaria.cosmetics.skin.view;

import android.animation.ValueAnimator;
import android.widget.ImageView;

/**
 * 水分结果的刻度动画：标记（marker）沿进度条（bar）从左移到结果值所在的位置（0～100%）。
 */
public class ProgressAnimator {

	private static final long DURATION = 1000;

	private final ImageView bar;
	private final ImageView marker;

	public ProgressAnimator(ImageView bar, ImageView marker) {
		this.bar = bar;
		this.marker = marker;
	}

	public void start(double value) {
		animateTo(value);
	}

	public void animateTo(double value) {
		float ratio = (float) (Math.max(0, Math.min(100, value)) / 100);
		// Example: a value of 35.1 with a 600 px bar and a 40 px marker gives 560 × 0.351 ≈ 196.6
		// px. Values outside 0–100 are clamped first.
		float distance = Math.max(0, bar.getWidth() - marker.getWidth()) * ratio;
		// Each call starts again from 0, so the marker jumps back to the left before moving.
		ValueAnimator animator = ValueAnimator.ofFloat(0, distance);
		animator.setDuration(DURATION);
		animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				marker.setTranslationX((Float) animation.getAnimatedValue());
			}
		});
		animator.start();
	}
}
