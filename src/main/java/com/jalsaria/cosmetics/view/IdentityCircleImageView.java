/*
 * A CircleImageView that can draw an identity badge in its bottom-right corner. setShowIndentity
 * sets a flag and requests a redraw; onDraw paints the circular image first and then, when the
 * flag is set, the badge bitmap on top.
 */
package com.jalsaria.cosmetics.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;

import com.jalsaria.cosmetics.R;

import de.hdodenhof.circleimageview.CircleImageView;

public class IdentityCircleImageView extends CircleImageView {

    private Bitmap identityBitmap;
    private Paint identityPaint;
    /**
     * False by default, so the badge stays hidden until setShowIndentity(true).
     */
    private boolean showIdentity;

    public IdentityCircleImageView(Context context) {
        this(context, null);
    }

    public IdentityCircleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The badge bitmap and paint are created here; the one-arg constructor delegates to this
        // constructor, so they exist however the view is built.
        identityBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.icon_identity);
        identityPaint = new Paint();
        identityPaint.setColor(0xffff0000);
        identityPaint.setAntiAlias(true);
    }

    public void setShowIndentity(boolean showIndentity) {
        this.showIdentity = showIndentity;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (showIdentity) {
            // Placed so the bitmap's right and bottom edges meet the view's: a 120px view with a
            // 30px badge draws it at (90, 90).
            canvas.drawBitmap(identityBitmap, getMeasuredWidth() - identityBitmap.getWidth(), getMeasuredHeight() - identityBitmap.getHeight(), identityPaint);
        }
    }
}
