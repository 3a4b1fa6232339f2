/*
 * A RelativeLayout that reports presses landing in a vertical band to a listener. On each
 * ACTION_DOWN, dispatchTouchEvent checks Y against topBound and the measured height less
 * bottomOffset, calls onTouchAspect when inside, and then passes the event on to normal dispatch.
 */
package com.jalsaria.cosmetics.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

/**
 * 屏幕手势监听处理
 */
public class AspectLayout extends RelativeLayout {
    private int leftBound = 0;
    private int rightBound = 0;
    private int topBound;
    private int bottomOffset;
    private TouchAspectListener touchListener;

    public AspectLayout(Context context) {
        super(context);
        init(context);
    }

    public AspectLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public AspectLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    /**
     * topBound is measured from the top edge and bottomOffset from the bottom. Both start at 0, so
     * until set, any press inside the view's height counts.
     */
    public void setTouchBounds(int topBound, int bottomOffset) {
        this.topBound = topBound;
        this.bottomOffset = bottomOffset;
    }

    // setTouchBounds的其他名字
    public void setOffset(int topBound, int bottomOffset) {
        setTouchBounds(topBound, bottomOffset);
    }

    public void setOnTouchAspectListener(TouchAspectListener touchListener) {
        this.touchListener = touchListener;
    }

    public interface TouchAspectListener {
        void onTouchAspect();
    }

    private void init(Context context) {
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        if(event.getAction() == MotionEvent.ACTION_DOWN){
            // Both limits are exclusive: with topBound 100, height 1000 and bottomOffset 200, a
            // press at Y 150 fires but one at Y 100 or 800 does not.
            boolean flag = event.getY() > topBound && event.getY() < (getMeasuredHeight() - bottomOffset);
            if (null != touchListener && flag) {
                touchListener.onTouchAspect();
            }
        }
        // The listener does not consume the event; children still receive it.
        return super.dispatchTouchEvent(event);
    }

}
