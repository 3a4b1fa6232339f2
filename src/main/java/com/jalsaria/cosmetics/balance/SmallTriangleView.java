/*
 * Fills a light grey right triangle with its right angle at the bottom-right corner of a square as
 * wide as the canvas. The paint is built only in the two-argument constructor, the one used when
 * the view is inflated from XML.
 */
package com.jalsaria.cosmetics.balance;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

/**
 * 描述：绘制填充的小三角形
 */
public class SmallTriangleView extends View {
    private Paint paint;

    public SmallTriangleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint = new Paint();
        paint.setColor(Color.parseColor("#f8f8f8"));
        paint.setStyle(Paint.Style.FILL);
        paint.setAntiAlias(true);
        paint.setStrokeWidth(1);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // All three points use the canvas width, even for y, so on a canvas taller than wide the
        // area below the triangle stays empty.
        Path path = new Path();
        path.reset();
        // 绘制三角形，并填充
        path.moveTo(0, canvas.getWidth());
        path.lineTo(canvas.getWidth(), 0);
        path.lineTo(canvas.getWidth(), canvas.getWidth());
        path.close();
        canvas.drawPath(path, paint);
    }

}
