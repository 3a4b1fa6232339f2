/*
 * Clips the inherited drawing to a circle centred in the view, with the shorter side as its
 * diameter; the pressed tint from AutoBgImageView is drawn inside that circle too.
 */
package com.jalsaria.cosmetics.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.util.AttributeSet;

/**
 * 圆形的AutoBgImageView: 图片裁成内切圆, 按下时变暗
 */
public class AutoBgCircleImageView extends AutoBgImageView {

	private final Path clipPath = new Path();

	public AutoBgCircleImageView(Context context) {
		super(context);
	}

	public AutoBgCircleImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public AutoBgCircleImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		clipPath.reset();
		float radius = Math.min(getWidth(), getHeight()) / 2f;
		clipPath.addCircle(getWidth() / 2f, getHeight() / 2f, radius, Path.Direction.CW);
		// save and restore bracket the clip, so it applies only to this image's drawing.
		canvas.save();
		canvas.clipPath(clipPath);
		super.onDraw(canvas);
		canvas.restore();
	}
}
