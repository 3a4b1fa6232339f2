/*
 * A RelativeLayout that turns taps into an onScreenClick callback while consuming every touch
 * event. dispatchTouchEvent first passes the event to the children, then swallows events in a thin
 * band at screen middle. It records the DOWN position when that falls between the top and bottom
 * boundaries, and on UP fires the listener if the finger moved no more than the touch slop.
 */
package com.jalsaria.cosmetics.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.RelativeLayout;

import com.jalsaria.cosmetics.UIApplication;
import com.jalsaria.cosmetics.util.DensityUtil;

/**
 * 屏幕手势监听处理
 */
public class LiveRelativeLayout extends RelativeLayout {
    private int topBoundary;
    private int bottomBoundary;
    private int downY;
    private int touchSlop;
    private int centerGap;
    private ScreenClickListener screenClickListener;

    public LiveRelativeLayout(Context context) {
        super(context);
        init();
    }

    public LiveRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public LiveRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        touchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
        topBoundary = DensityUtil.dpToPx(getContext(), 50);
        centerGap = DensityUtil.dpToPx(getContext(), 30);
        // The bottom boundary sits three top boundaries (150dp) above the screen height, which is
        // read from UIApplication at construction.
        bottomBoundary = UIApplication.screenHeight - 3 * topBoundary;
    }

    public void setScreenClickListener(ScreenClickListener screenClickListener) {
        this.screenClickListener = screenClickListener;
    }

    public interface ScreenClickListener {
        void onScreenClick();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Children see every event first. Their result is ignored, and this view reports every
        // event as handled.
        super.dispatchTouchEvent(ev);
        // 屏幕中间的横条区域不响应点击
        boolean isInView = ev.getY() >= (UIApplication.screenHeight / 2 - centerGap / 2)
                    && ev.getY() <= (UIApplication.screenHeight / 2 + centerGap / 2);
            // The band uses the screen height, not this view's. With screenHeight 1920 and
            // centerGap 90px, any event with Y from 915 to 1005 returns here, including UP, so a
            // tap ending there never fires.
            if (isInView) {
                return true;
            }
        if (ev.getAction() == MotionEvent.ACTION_DOWN && ev.getY() > topBoundary &&
                    ev.getY() < bottomBoundary) {
                // downY takes the DOWN position only between the boundaries. A DOWN elsewhere sets
                // it to a value that no UP position can be near.
                downY = (int) ev.getY();
            } else if (ev.getAction() == MotionEvent.ACTION_DOWN) {
                downY = Integer.MIN_VALUE;
            } else if (ev.getAction() == MotionEvent.ACTION_UP) {
                    // Example: touchSlop 24, DOWN at 600 and UP at 615 fires the listener, while
                    // UP at 640 does not.
                    if (Math.abs(ev.getY() - downY) <= touchSlop) {
                        if(screenClickListener != null) {
                            screenClickListener.onScreenClick();
                        }
                    }

            }
        return true;
    }

}
