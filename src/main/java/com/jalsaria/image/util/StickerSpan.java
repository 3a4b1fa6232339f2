/*
 * Draws an inline image centred on the vertical middle of the text rather than sitting on the
 * baseline.
 */
package com.jalsaria.image.util;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.text.style.ImageSpan;

/**
 * 文字中的小图标：垂直方向与所在行的文字居中对齐。
 */
public class StickerSpan extends ImageSpan {

	public StickerSpan(Drawable drawable, int verticalAlignment) {
		super(drawable, verticalAlignment);
	}

	@Override
	public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom,
			Paint paint) {
		Drawable drawable = getDrawable();
		Paint.FontMetricsInt fm = paint.getFontMetricsInt();
		// (descent + ascent) / 2 is the text middle relative to baseline y: ascent -28 and descent
		// 8 give -10, and a 20-pixel-high drawable moves up another 10, so its top sits at y - 20.
		int transY = y + (fm.descent + fm.ascent) / 2 - drawable.getBounds().height() / 2;
		canvas.save();
		canvas.translate(x, transY);
		drawable.draw(canvas);
		canvas.restore();
	}
}
