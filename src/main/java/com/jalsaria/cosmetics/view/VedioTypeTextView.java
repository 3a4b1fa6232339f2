/*
 * TextView that draws a filled dot at its left edge, vertically centred, in whatever colour the
 * text currently has.
 */
package com.jalsaria.cosmetics.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.TextView;

import com.jalsaria.cosmetics.util.DensityUtil;

/**
 * 视频分类TextView
 */
public class VedioTypeTextView extends TextView {
    Paint paint;

    public VedioTypeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setStrokeWidth(DensityUtil.dip2px(getContext(),3));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The colour is read on every draw, so the dot follows changes to the text colour.
        paint.setColor(getCurrentTextColor());
        // The centre x equals the radius, so the dot touches the left edge; because it is drawn
        // after super.onDraw, it lies over the text.
        canvas.drawCircle(DensityUtil.dip2px(getContext(),3), getMeasuredHeight() / 2, DensityUtil.dip2px(getContext(),3), paint);
    }

}
