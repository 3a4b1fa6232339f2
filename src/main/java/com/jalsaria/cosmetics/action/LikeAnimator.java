/*
 * Wraps PraiseAnimationDao. The constructor passes the image view and after-animation resource
 * straight up, and play just calls doPraise.
 */
package com.jalsaria.cosmetics.action;

import android.widget.ImageView;

import com.jalsaria.cosmetics.dao.PraiseAnimationDao;

/** Another name of PraiseAnimationDao. */
public class LikeAnimator extends PraiseAnimationDao {

	public LikeAnimator(ImageView imageView, int afterAnimationSrc) {
		super(imageView, afterAnimationSrc);
	}

	public void play() {
		doPraise();
	}
}
