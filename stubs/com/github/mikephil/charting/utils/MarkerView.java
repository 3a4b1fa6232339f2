// Stand-in for MPAndroidChart 1.x (not on Maven Central): a view drawn over the highlighted value.
package com.github.mikephil.charting.utils;

import android.content.Context;
import android.graphics.Canvas;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;

import com.github.mikephil.charting.data.Entry;

/**
 * Inflates the given layout into itself. Before each draw the chart calls refreshContent with
 * the highlighted entry, then draws the view at the point, moved by the offsets.
 */
public abstract class MarkerView extends RelativeLayout {

	private float mXOffset;
	private float mYOffset;

	public MarkerView(Context context, int layoutResource) {
		super(context);
		LayoutInflater.from(context).inflate(layoutResource, this);
		setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
				MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
		layout(0, 0, getMeasuredWidth(), getMeasuredHeight());
	}

	/** Moves the drawn view from the point, e.g. (-width / 2, -height) puts it above and centred. */
	public void setOffsets(float xOffset, float yOffset) {
		mXOffset = xOffset;
		mYOffset = yOffset;
	}

	/** Called with the highlighted entry before the marker is drawn; fill the views here. */
	public void refreshContent(Entry e, int dataSetIndex) {
	}

	/** Draws the marker at the point. */
	public void draw(Canvas canvas, float posX, float posY) {
		measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
				MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
		layout(0, 0, getMeasuredWidth(), getMeasuredHeight());
		int saved = canvas.save();
		canvas.translate(posX + mXOffset, posY + mYOffset);
		draw(canvas);
		canvas.restoreToCount(saved);
	}
}
