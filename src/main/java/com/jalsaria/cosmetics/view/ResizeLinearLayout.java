/*
 * LinearLayout that watches the height it is offered on each measure pass and calls
 * MeasureListener.onKeyboardChanged(true) when that height has grown by more than a threshold
 * since the previous pass. The listener is optional, and measuring proceeds the same either way.
 */
package com.jalsaria.cosmetics.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.jalsaria.cosmetics.util.DensityUtil;
import com.jalsaria.cosmetics.util.Logger;

/**
 * 监听软键盘的弹出与隐藏
 */
public class ResizeLinearLayout extends LinearLayout {

    private static final String TAG = "Keyboard";
    /**
     * Height from the previous pass; 0 means no baseline yet, so the pass right after a report
     * only records a new baseline.
     */
    private int lastHeight;
    private int threshold;
    private MeasureListener measureListener;

    public interface MeasureListener {
        void onKeyboardChanged(boolean pop);
    }

    public ResizeLinearLayout(Context context) {
        this(context, null);
    }

    public ResizeLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Minimum growth needed to report, taken from DensityUtil.dip2px of 170.
        threshold = DensityUtil.dip2px(context, 170);
    }

    public void setMeasureListener(MeasureListener listener) {
        this.measureListener = listener;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int height = MeasureSpec.getSize(heightMeasureSpec);

        Logger.debug(TAG, "height ==== " + height);
        // Only growth counts: with lastHeight 600 and threshold 400, a new height of 1100 reports,
        // while 900 or any shrink just becomes the new baseline.
        if (lastHeight > 0 && (height - lastHeight) > threshold) {
            if (measureListener != null) {
                measureListener.onKeyboardChanged(true);
            }
            lastHeight = 0;
        } else {
            lastHeight = height;
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
