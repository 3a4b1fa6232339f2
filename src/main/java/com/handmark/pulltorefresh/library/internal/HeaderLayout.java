/*
 * A pull-to-refresh header that inflates its own layout, shows a status label for each pull state
 * and resizes its inner container. The container is set to this view's full height while pulling
 * and to the content size on release or reset. While refreshing, an animator bounces a nested
 * layout vertically, and reset stops it. Each state hook overrides LoadingLayout, and all of them
 * use the views and animator that the constructor sets up.
 */
package com.handmark.pulltorefresh.library.internal;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.nineoldandroids.animation.ObjectAnimator;
import com.jalsaria.cosmetics.R;
import com.jalsaria.cosmetics.UIApplication;
import com.jalsaria.cosmetics.util.LogUtil;

public class HeaderLayout extends LoadingLayout {

	private static final String TAG = "HeaderLayout";
	private LinearLayout mHeadLayout;
	private ImageView mVerticalImage;
	private ImageView mCircleImageView;
	private ImageView mImageView;
	private TextView mTextView;
	private LinearLayout mAnimatorLayout;
	private ObjectAnimator animator = null;

	public HeaderLayout(Context context, PullToRefreshBase.Mode mode,
			PullToRefreshBase.Orientation scrollDirection) {
		super(context, mode, scrollDirection);

		LayoutInflater.from(context).inflate(R.layout.refresh_header_layout,
				this);
		mAnimatorLayout = (LinearLayout) findViewById(R.id.animation_layout);
		// mInnerLayout is not declared here, so this points the inherited field at this header's
		// own container.
		mInnerLayout = (FrameLayout) findViewById(R.id.fl_inner);
		mHeadLayout = (LinearLayout) findViewById(R.id.footer_main);
		mVerticalImage = (ImageView) findViewById(R.id.vertical_image);
		mCircleImageView = (ImageView) findViewById(R.id.circle_image);
		mImageView = (ImageView) findViewById(R.id.ml_image);
		mTextView = (TextView) findViewById(R.id.refresh_text);
		// The label uses the typeface held in the static field UIApplication.tf.
		mTextView.setTypeface(UIApplication.tf);

		initAnimation();
	}

	/**
	 * 初始化图片动画
	 * */
	private void initAnimation() {
		// The keyframes run from the image height to minus a third of the content size and back,
		// and both sizes are read at construction time. For example, an image height of 60 and a
		// content size of 300 give 60, -100, 60.
		animator = ObjectAnimator.ofFloat(
				mAnimatorLayout,
				"translationY",
				new float[] { mImageView.getHeight(), -getContentSize() / 3,
						mImageView.getHeight() });
		animator.setDuration(1500);
		animator.setInterpolator(new DecelerateInterpolator());
		// A repeat count of 2 means three runs in total, about 4.5 seconds at 1500 ms each.
		animator.setRepeatCount(2);
	}

	@Override
	protected int getDefaultDrawableResId() {
		// Zero means there is no default drawable resource, and onLoadingDrawableSet ignores any
		// drawable it is given.
		return 0;
	}

	@Override
	protected void onLoadingDrawableSet(Drawable imageDrawable) {

	}

	@Override
	protected void onPullImpl(float scaleOfLayout) {
		// Each pull step sets the container to this view's current full height.
		setLayoutMaxHeight();
	}

	@Override
	protected void pullToRefreshImpl() {
		mTextView
				.setText(getResources().getText(R.string.pull_to_refresh_pull_label));
	}

	@Override
	protected void refreshingImpl() {

		LogUtil.w(TAG, "--- 开始刷新 ---");
		mTextView.setText(getResources().getText(
				R.string.pull_to_refresh_refreshing_label));

		// isScrollView is inherited. Scroll-view hosts keep the container at full height, and
		// other hosts shrink it to the content size.
		if (isScrollView) {
			setLayoutMaxHeight();
		} else {
			reSetLayoutHeight();
		}
		// Ending and then cancelling before start makes the bounce restart from its first keyframe
		// even if an earlier run is still going.
		animator.end();
		animator.cancel();
		animator.start();
	}

	@Override
	protected void releaseToRefreshImpl() {
		mTextView
				.setText(getResources().getText(R.string.pull_to_refresh_release_label));
		reSetLayoutHeight();
	}

	public void setLayoutMaxHeight() {
		LayoutParams layoutParams = (LayoutParams) mHeadLayout
				.getLayoutParams();
		layoutParams.height = getHeight();
		mHeadLayout.setLayoutParams(layoutParams);
	}

	public void reSetLayoutHeight() {
		LayoutParams layoutParams = (LayoutParams) mHeadLayout
				.getLayoutParams();
		layoutParams.height = getContentSize();
		mHeadLayout.setLayoutParams(layoutParams);
	}

	@Override
	protected void resetImpl() {
		mTextView
				.setText(getResources().getText(R.string.pull_to_refresh_pull_label));

		reSetLayoutHeight();
		// The bounce is halted whenever the header returns to its idle state.
		animator.end();
		animator.cancel();
	}

}
