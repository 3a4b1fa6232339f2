/*
 * TextView that can paint a filled, antialiased red dot near its top-right corner, on top of its
 * normal text. setShowRed stores the flag and invalidates the view, so onDraw repaints with or
 * without the dot.
 */
package com.jalsaria.cosmetics.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.TextView;

import com.jalsaria.cosmetics.util.DensityUtil;

/**
 * 带有小红点的TextView
 */
public class RedTextView extends TextView {

    /**
     * Read on every draw; it starts false, so no dot appears until setShowRed(true) is called.
     */
    private boolean showRed;
    private Paint paint;
    public RedTextView(Context context) {
        this(context, null);
    }

    public RedTextView(Context context, AttributeSet attrs) {
        super(context, attrs);

        paint = new Paint();
        paint.setColor(Color.RED);
        paint.setAntiAlias(true);
    }

    public void setShowRed(boolean showRed) {
        this.showRed = showRed;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        if (showRed) {
            // The centre sits DensityUtil.dip2px(…, 7) in from the right edge and the same
            // distance down from the top, with radius DensityUtil.dip2px(…, 3.5f); it is drawn
            // after super.onDraw so it lies above the text.
            canvas.drawCircle(getMeasuredWidth() - DensityUtil.dip2px(getContext(), 7), DensityUtil.dip2px(getContext(), 7), DensityUtil.dip2px(getContext(),3.5f), paint);
        }
    }
}
