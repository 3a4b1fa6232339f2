/*
 * FrameLayout that, after inflation, finds its child with id id_follow_layout and passes each
 * touch event it handles to that child's onTouchEvent before doing its own handling.
 */
package com.jalsaria.cosmetics.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.jalsaria.cosmetics.R;

public class SelectFollowLinearLaylout extends FrameLayout {
	private View followView;

	public SelectFollowLinearLaylout(Context context,AttributeSet attrs) {
		super(context, attrs);
	}

	public SelectFollowLinearLaylout(Context context) {
		super(context);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		// Stays null if no such child exists, and then touches are not forwarded.
		followView = findViewById(R.id.id_follow_layout);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if(null!=followView){
			// The child's return value is ignored; the result comes from this layout's own
			// handling.
			followView.onTouchEvent(event);
		}
		return super.onTouchEvent(event);
	}
}
