/*
 * Flips an ImageView 180 degrees about its Y axis over 400 ms and swaps in a new image when the
 * flip ends. The static isPraiseing flag is shared by all instances, so while one flip is running
 * any other doPraise call does nothing.
 */
package com.jalsaria.cosmetics.dao;

import android.widget.ImageView;

import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.view.ViewPropertyAnimator;

/**
 * 点赞的动画效果
 */
public class PraiseAnimationDao implements Animator.AnimatorListener {
    private ImageView mImageView;
    public static boolean isPraiseing = false;
    private int src;

    public PraiseAnimationDao(ImageView imageView, int afterAnimationSrc) {
        mImageView = imageView;
        src = afterAnimationSrc;
    }

    public void start() {
        doPraise();
    }

    public void doPraise() {
        if (!isPraiseing) {
            isPraiseing = true;
            // The three calls set duration, rotation and listener on the view's animator. Together
            // they start one flip that ends in onAnimationEnd.
            ViewPropertyAnimator.animate(mImageView).setDuration(400);
            ViewPropertyAnimator.animate(mImageView).rotationYBy(180);
            ViewPropertyAnimator.animate(mImageView).setListener(this);
        }
    }

    @Override
    public void onAnimationCancel(Animator animator) {
    }

    @Override
    public void onAnimationEnd(Animator animator) {
        // The new image appears only after the flip, and then the global flag is cleared so a
        // later tap can animate.
        mImageView.setImageResource(src);
        isPraiseing = false;
    }

    @Override
    public void onAnimationRepeat(Animator animator) {
    }

    @Override
    public void onAnimationStart(Animator animator) {

    }

}
