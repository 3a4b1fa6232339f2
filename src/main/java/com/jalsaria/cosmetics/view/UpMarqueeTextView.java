/*
 * Single-line TextView that marquee-scrolls long text without end and, when setText changes the
 * text after the view has a height, slides the new text up from the bottom over ANIM_DURATION
 * milliseconds.
 */
package com.jalsaria.cosmetics.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.animation.TranslateAnimation;
import android.widget.TextView;

/**
 * 单行滚动的公告文字: 每次换文字时从下往上滑入, 文字过长时跑马灯
 */
public class UpMarqueeTextView extends TextView {

	private static final long ANIM_DURATION = 500;

	public UpMarqueeTextView(Context context) {
		super(context);
		init();
	}

	public UpMarqueeTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public UpMarqueeTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	private void init() {
		setSingleLine(true);
		setEllipsize(TextUtils.TruncateAt.MARQUEE);
		setMarqueeRepeatLimit(-1);
		// A TextView marquee only runs while the view is selected or focused, so it is selected
		// from the start.
		setSelected(true);
	}

	@Override
	public void setText(CharSequence text, BufferType type) {
		// Read before super.setText so the old and new text can be compared; during construction
		// getHeight() is 0, so the first text never animates.
		CharSequence old = getText();
		super.setText(text, type);
		// 文字变了且已经显示出来时, 从下往上滑入
		if (getHeight() > 0 && old != null && !TextUtils.equals(old, text)) {
			// Moves from one full view height below to its place, e.g. a 40 px tall view starts 40
			// px down and ends at 0.
			TranslateAnimation anim = new TranslateAnimation(0, 0, getHeight(), 0);
			anim.setDuration(ANIM_DURATION);
			startAnimation(anim);
		}
	}
}
