/*
 * Floats icons upward from a point. Each launch adds an ImageView with a random drawable, then
 * fades it out, scales it up and moves it along a random cubic Bezier path at the same time. The
 * view is removed when the path animation ends. addHeart (or addBubble) schedules one launch after
 * a fixed delay; createFloatAnimator builds the path and BezierEvaluator computes each point on
 * it.
 */
package com.jalsaria.cosmetics.view;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.TypeEvaluator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.jalsaria.cosmetics.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 点赞
 */
public class BubbleView extends RelativeLayout {

    private List<Drawable> drawables = new ArrayList<>();

    /**
     * Layout size of each icon before scaling; the scale animation grows it up to scaleEnd times.
     */
    private int heartWidth = dpToPx(16);
    private int heartHeight = dpToPx(16);

    private int maxHeartNum = 100;
    private int minHeartNum = 1;

    /**
     * Milliseconds shared by all four animations, so fade, scale and path finish together.
     */
    private int duration = 5000;

    private int spread = 50;

    /**
     * Pixels subtracted from the given x and y to get the reference point the path is built
     * around.
     */
    private int originOffset = 60;
    private float scaleEnd = 4.0f;
    private float scaleStart = 1.0f;

    /**
     * Milliseconds between an addHeart call and the icon appearing.
     */
    private int delay = 300;

    public BubbleView(Context context) {
        super(context);
        loadDrawables();
    }

    public BubbleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        loadDrawables();
    }

    public BubbleView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        loadDrawables();
    }

    /**
     * Fills the pool that launchHeart picks from uniformly. Every constructor calls it, so the
     * pool holds ten drawables.
     */
    private void loadDrawables() {
        spread = dpToPx(24);
        drawables.add(getResources().getDrawable(R.drawable.like1));
        drawables.add(getResources().getDrawable(R.drawable.like2));
        drawables.add(getResources().getDrawable(R.drawable.like3));
        drawables.add(getResources().getDrawable(R.drawable.like4));
        drawables.add(getResources().getDrawable(R.drawable.like5));
        drawables.add(getResources().getDrawable(R.drawable.like6));

        drawables.add(getResources().getDrawable(R.drawable.like_bear));
        drawables.add(getResources().getDrawable(R.drawable.like_heart));
        drawables.add(getResources().getDrawable(R.drawable.like_kitty));
        drawables.add(getResources().getDrawable(R.drawable.like_rabbit));
    }

    public void setMaxHeartNum(int maxHeartNum) {
        this.maxHeartNum = maxHeartNum;
    }

    public void setMinHeartNum(int minHeartNum) {
        this.minHeartNum = minHeartNum;
    }

    public void addHeart(final int x, final int y, int heartCount) {
        // Posts one launch to run on the UI thread after delay milliseconds.
        postDelayed(new Runnable() {
            @Override
            public void run() {
                launchHeart(x, y);
            }
        }, delay);
    }

    // addHeart的其他名字
    public void addBubble(int x, int y, int heartCount) {
        addHeart(x, y, heartCount);
    }

    private void launchHeart(int x, int y) {
        final int startX = x - originOffset;
        final int startY = y - originOffset;

        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(heartWidth, heartHeight);

        // Math.random() is below 1, so rand stays within 0 to size-1; with 10 drawables, 0.97
        // gives index 9.
        int rand = (int) (drawables.size() * Math.random());
        final ImageView iv = new ImageView(getContext());
        iv.setImageDrawable(drawables.get(rand));

        addView(iv, lp);

        ObjectAnimator an1 = ObjectAnimator.ofFloat(iv, "alpha", 1f, 0f);
        an1.setDuration(duration);

        ObjectAnimator an2 = ObjectAnimator.ofFloat(iv, "scaleX", scaleStart, scaleEnd);
        an2.setDuration(duration);

        ObjectAnimator an3 = ObjectAnimator.ofFloat(iv, "scaleY", scaleStart, scaleEnd);
        an3.setDuration(duration);

        ValueAnimator floatAnimator = createFloatAnimator(iv, startX, startY);

        AnimatorSet set = new AnimatorSet();
        // All four run together, so alpha reaches 0 just as the path ends.
        set.play(floatAnimator).with(an1).with(an2).with(an3);

        set.start();
    }

    /**
     * The path starts at (112dp, y) and ends at a random X in [0, x) at Y 0. The first control
     * point has X in [0.1x, 0.9x) and Y in (0.5y, y]. The second has X in [0, x) and Y below y
     * minus the first point's Y. Example: x 200, y 400 and each random 0.5 give point1 (100, 300)
     * and bottomY 50.
     */
    private ValueAnimator createFloatAnimator(final ImageView v, int x, int y) {
        float pointY = (float) (y - Math.random() * y * 0.5f);
        float pointX = (float) (x * 0.1) + (float) (Math.random() * x * 0.8);
        float[] point1 = {pointX, pointY};

        float bottomY = (float) (Math.random() * (y - pointY));

        float[] point2 = {(float) (Math.random() * x), bottomY};
        float[] point3 = {(float) (Math.random() * x), 0};
        float[] pointS = {dpToPx(112), y};
        BezierEvaluator evaluator = new BezierEvaluator(point1, point2);

        ValueAnimator a = ValueAnimator.ofObject(evaluator, pointS, point3);
        a.setDuration(duration);
        a.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float[] point = (float[]) animation.getAnimatedValue();
                // The point is applied as translation, so it is an offset from the icon's layout
                // position at the parent's top-left.
                v.setTranslationX(point[0]);
                v.setTranslationY(point[1]);

            }
        });

        a.addListener(new Animator.AnimatorListener() {

            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // Removing the view on end keeps finished icons from piling up as children.
                // Clearing the drawable detaches the pooled Drawable, which later icons reuse,
                // from the discarded ImageView.
                removeView(v);
                v.setImageDrawable(null);

            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });

        return a;

    }

    /**
     * Cubic Bezier evaluator; the two control points are fixed at construction, while the start
     * and end points come from the animator.
     */
    public class BezierEvaluator implements TypeEvaluator<float[]> {
        private float[] controlPoint1 = new float[2];
        private float[] controlPoint2 = new float[2];

        public BezierEvaluator(float[] point1, float[] point2) {
            controlPoint1 = point1;
            controlPoint2 = point2;
        }

        @Override
        public float[] evaluate(float t, float[] startValue, float[] endValue) {
            float[] start = (float[]) startValue;
            float[] end = (float[]) endValue;
            float[] point = bezierPoint(t, start, end);
            return point;
        }

        public float[] bezierPoint(float t, float[] point0, float[] point3) {
            // Cubic form per coordinate: (1-t)^3 P0 + 3t(1-t)^2 P1 + 3t^2(1-t) P2 + t^3 P3. t 0
            // gives the start and t 1 the end; t 0.5 weights the four points 1/8, 3/8, 3/8, 1/8.
            return new float[]{(float) ((1 - t) * (1 - t) * (1 - t) * point0[0] + 3 * t * (1 - t) * (1 - t) * controlPoint1[0] + 3 * (1 - t) * t * t * controlPoint2[0] + t * t * t * point3[0]),
                    (float) ((1 - t) * (1 - t) * (1 - t) * point0[1] + 3 * t * (1 - t) * (1 - t) * controlPoint1[1] + 3 * (1 - t) * t * t * controlPoint2[1] + t * t * t * point3[1])
            };
        }

    }

    private int dpToPx(int dp) {
        // Adding 0.5 before truncation rounds to nearest: 15dp at density 1.5 is 22.5, plus 0.5
        // gives 23.
        return (int) (dp * getResources().getDisplayMetrics().density + 0.5f);
    }
}
