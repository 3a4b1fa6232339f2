/*
 * Scrolls red-envelope tip messages right to left across the view in two lanes, at top margin 0
 * and at laneMargin, taking them in turn. enqueue shows a message at once while fewer than two
 * children exist. Otherwise it queues the message and starts a 500 ms main-thread timer that takes
 * one queued message per tick once a lane is free or far enough along. Each shown message gets a
 * view, a lane and a 12-second translationX animation stored in animators by id; ending or
 * cancelling it clears the lane and removes the view. release and onDetachedFromWindow stop the
 * timer.
 */
package com.jalsaria.cosmetics.view;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalsaria.cosmetics.R;
import com.jalsaria.cosmetics.UIApplication;
import com.jalsaria.cosmetics.util.DensityUtil;
import com.jalsaria.cosmetics.util.Logger;
import com.jalsaria.image.util.ImageLoader2;

import io.rong.message.TextMessage;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

/**
 * 红包弹幕控件
 */
public class RedDanmakuView extends RelativeLayout {

    /**
     * Non-null while the queue-draining timer runs. enqueue starts it only when null; release,
     * detach or a timer error reset it.
     */
    private Subscription timerSubscription;

    /**
     * Most recent view placed in each lane, or null once its animation ends or is cancelled; the
     * timer reads their translationX to decide when a new message may start.
     */
    private View topLaneView;
    private View bottomLaneView;
    /**
     * Margin of the last placed view; starting at -1 sends the first message to the top lane.
     */
    private int lastTopMargin = -1;

    private int nextId;
    /**
     * Running animators keyed by the id in each view's tag, so detaching can cancel them.
     */
    private SparseArray<ObjectAnimator> animators = new SparseArray<ObjectAnimator>();
    /**
     * Messages waiting for a lane; filled by enqueue and drained one per timer tick.
     */
    private BlockingQueue<TextMessage> messageQueue = new LinkedBlockingQueue<TextMessage>();
    private int laneMargin;
    private int rowHeight;
    private int itemHeight;
    private int itemPadding;

    public RedDanmakuView(Context context) {
        this(context, null);
    }

    /**
     * Sizes are set here; the one-arg constructor delegates to this one.
     */
    public RedDanmakuView(Context context, AttributeSet attrs) {
        super(context, attrs);
        laneMargin = DensityUtil.dpToPx(getContext(), 55);
        rowHeight = DensityUtil.dpToPx(getContext(), 30);
        itemHeight = DensityUtil.dpToPx(getContext(), 100);
        itemPadding = DensityUtil.dpToPx(getContext(), 10);
    }

    /**
     * Stops the timer and drops waiting messages; messages already scrolling keep running.
     */
    public void release() {
        if (timerSubscription != null) {
            timerSubscription.unsubscribe();
            timerSubscription = null;
        }
        messageQueue.clear();
    }

    private int getmarginRandom(){
        // Alternates lanes: after a top-lane view (margin 0) it returns laneMargin, otherwise 0,
        // so messages go top, bottom, top.
        return lastTopMargin==0?laneMargin:0;
    }

    /**
     * Builds, places and schedules one message view with the same steps as the immediate path in
     * enqueue; used by the timer.
     */
    private void showMessageView(TextMessage textMessage) {
        final View messageView = LayoutInflater.from(getContext()).inflate(R.layout.red_danmaku, null);
        // nextId advances only when the posted startAnimation runs, which tags the view again with
        // the id its animator is stored under.
        messageView.setTag(nextId);
        ImageView iv = (ImageView) messageView.findViewById(R.id.red_head);
        TextView tv = (TextView) messageView.findViewById(R.id.red_text);
        addView(messageView);
        LayoutParams lp = (LayoutParams) messageView.getLayoutParams();
        lp.topMargin = getmarginRandom();
        lp.addRule(ALIGN_PARENT_RIGHT);
        // Recorded right after choosing, so the next call picks the other lane.
        lastTopMargin = lp.topMargin;
        messageView.setLayoutParams(lp);
        // Measured now so startAnimation can use the width for its start and end positions; the
        // view stays hidden until the animation starts.
        measureChild(messageView, UIApplication.screenWidth, itemHeight);
        messageView.setVisibility(View.GONE);
        tv.setText(textMessage.getUserInfo().getName() + "打赏了" + textMessage.getContent() + "元红包");
        // A null portrait URI passes null to the loader instead of calling toString on it.
        ImageLoader2.display(UIApplication.getAppContext(), textMessage.getUserInfo().getPortraitUri() == null ? null : textMessage.getUserInfo().getPortraitUri().toString(), "!appavatar", iv);
        if(lastTopMargin == 0) {
            topLaneView = messageView;
        } else {
            bottomLaneView = messageView;
        }
        // begin animation after view is added
        post(new Runnable() {
            @Override
            public void run() {
                startAnimation(messageView);
            }
        });
        }

    public void enqueue(TextMessage textMessage) {

        // Adds views directly, so this belongs on the main thread, where the timer ticks are also
        // delivered.
        Logger.debug("Kestrel", "getChildCount() = " + getChildCount());
        // Fewer than two children means a lane can take the message now: with one message
        // scrolling, a second call shows at once in the other lane.
        if(getChildCount() < 2) {
            final View messageView = LayoutInflater.from(getContext()).inflate(R.layout.red_danmaku, null);
            messageView.setTag(nextId);
            ImageView iv = (ImageView) messageView.findViewById(R.id.red_head);
            TextView tv = (TextView) messageView.findViewById(R.id.red_text);
            addView(messageView);
            LayoutParams lp = (LayoutParams) messageView.getLayoutParams();
            lp.topMargin = getmarginRandom();
            lp.addRule(ALIGN_PARENT_RIGHT);
            lastTopMargin = lp.topMargin;
            messageView.setLayoutParams(lp);
            measureChild(messageView, UIApplication.screenWidth, itemHeight);
            messageView.setVisibility(View.GONE);
            tv.setText(textMessage.getUserInfo().getName() + "打赏了" + textMessage.getContent() + "元红包");
            ImageLoader2.display(UIApplication.getAppContext(), textMessage.getUserInfo().getPortraitUri() == null ? null : textMessage.getUserInfo().getPortraitUri().toString(), "!appavatar", iv);
            if(lastTopMargin == 0) {
                topLaneView = messageView;
            } else {
                bottomLaneView = messageView;
            }
            // begin animation after view is added
            post(new Runnable() {
                @Override
                public void run() {
                    startAnimation(messageView);
                }
            });
        } else {
            // With two views on screen the message waits. The queue has no capacity given, so it
            // holds up to Integer.MAX_VALUE items.
            messageQueue.add(textMessage);
            // One shared timer drains the queue; a call while it runs only adds to the queue.
            if (timerSubscription == null) {
                timerSubscription = Observable
                        .interval(500, TimeUnit.MILLISECONDS)
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Action1<Long>() {
                            @Override
                            public void call(Long aLong) {
                                onTick(aLong);
                            }

                            public void onTick(Long time) {
                                if (messageQueue.size() > 0) {
                                    Logger.debug("Kestrel", "getChildAt(0).getTranslationX() = " + getChildAt(0).getTranslationX());
                                    try {
                                        // A new message starts if a lane is empty or either lane's
                                        // view has reached translationX 50 or less. translationX
                                        // starts at the view's width and falls below zero, so 50
                                        // means that view is nearly fully in sight.
                                        if (getChildCount() < 2 || topLaneView == null || null == bottomLaneView || topLaneView.getTranslationX() <= 50f|| bottomLaneView.getTranslationX() <= 50f ) {
                                            Logger.debug("Kestrel", "getChildAt(0) start new animation... ");
                                            // take returns at once here, because the size check
                                            // above found an item on this same thread.
                                            showMessageView(messageQueue.take());
                                        }
                                    } catch (InterruptedException e) {
                                        e.printStackTrace();
                                    }
                                }
                            }
                        }, new Action1<Throwable>() {
                            @Override
                            public void call(Throwable throwable) {
                                onError(throwable);
                            }

                            public void onError(Throwable e) {
                                // The timer has ended; the next queued message starts a new one.
                                timerSubscription = null;
                            }
                        });
            }
        }
    }

    /**
     * Runs from a post after the view is added. Example: width 300 and screen width 1080 animate
     * translationX from 300 to -1380, starting just past the right edge and ending fully past the
     * left edge.
     */
    private void startAnimation(final View messageView) {
        messageView.setVisibility(View.VISIBLE);
        // animate view
        ObjectAnimator animator = ObjectAnimator.ofFloat(messageView, "translationX", new float[]{messageView.getTranslationX() + messageView.getMeasuredWidth(), - messageView.getMeasuredWidth() - UIApplication.screenWidth});
        animator.setDuration(12000);
        animator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // A lane reference is cleared only if this view still holds the lane, since a
                // newer message may have taken it.
                if(messageView == bottomLaneView) {
                    bottomLaneView = null;
                }
                if(messageView == topLaneView) {
                    topLaneView = null;
                }
                removeView(messageView);
                // The tag set in startAnimation equals the animators key, so this removes this
                // view's own entry.
                int id = (Integer) messageView.getTag();
                if (animators.indexOfKey(id) >= 0) {
                    animators.remove(id);
                }
                Logger.info("Kesterl", "--- onAnimationEnd --- 动画结束移除view");
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                // Cancel, as done on detach, cleans up the same way as end.
                if(messageView == bottomLaneView) {
                    bottomLaneView = null;
                }
                if(messageView == topLaneView) {
                    topLaneView = null;
                }
                removeView(messageView);
                int id = (Integer) messageView.getTag();
                if (animators.indexOfKey(id) >= 0) {
                    animators.remove(id);
                }

            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });
        messageView.setTag(nextId);
        animators.put(nextId, animator);
        // Each animation gets a new id, so it does not overwrite another running entry.
        nextId++;
        animator.start();
    }
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        int cnt = animators.size();
        if (cnt > 0) {
            // From the end: each cancel removes its own entry from animators.
            for (int i = cnt - 1; i >= 0; i--) {
                int id = animators.keyAt(i);
                ObjectAnimator a = animators.get(id);
                if (a != null) {
                    a.cancel();
                }
            }
            animators.clear();
            clearAnimation();
            Logger.info("Kesterl", "--- onDetachedFromWindow --- 清除数据");
        }
        // Unlike release, detach leaves messageQueue as it is, so queued messages stay until a
        // later enqueue restarts the timer.
        if(timerSubscription != null && !timerSubscription.isUnsubscribed()) {
            timerSubscription.unsubscribe();
            timerSubscription = null;
        }
    }
}
