// Stand-in for MPAndroidChart 1.x (not on Maven Central): a pie chart that draws the slices it is given.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.utils.Highlight;

/**
 * Slices in entry order, clockwise from the rotation angle, sized by value; a tap on a slice
 * highlights it (see highlightTouch), a tap elsewhere clears the highlight.
 */
public class PieChart extends Chart<PieData> {

	private Typeface mCenterTextTypeface;
	private int mHoleColor = Color.WHITE;
	private float mHoleRadiusPercent = 50f;
	private boolean mDrawCenterText = true;
	private boolean mDrawHole = true;
	private float mRotationAngle = 270f;
	/**
	 * mDrawXValues and mUsePercentValues are only stored. No slice labels or percentages are
	 * drawn, while MPAndroidChart writes them on the slices.
	 */
	private boolean mDrawXValues = true;
	/**
	 * Stored only: no touch ever turns this pie, whereas MPAndroidChart rotates it by dragging
	 * when this is on.
	 */
	private boolean mRotationEnabled = true;
	private boolean mUsePercentValues;
	private float mCenterTextSize = 12f;
	private String mCenterText;
	private final Paint mSlicePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public PieChart(Context context) {
		this(context, null);
	}

	public PieChart(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setCenterTextTypeface(Typeface typeface) {
		mCenterTextTypeface = typeface;
	}

	public void setHoleColor(int color) {
		mHoleColor = color;
	}

	/** Radius of the hole in percent of the pie's radius. */
	public void setHoleRadius(float percent) {
		mHoleRadiusPercent = percent;
	}

	public void setDrawCenterText(boolean enabled) {
		mDrawCenterText = enabled;
	}

	public void setDrawHoleEnabled(boolean enabled) {
		mDrawHole = enabled;
	}

	public void setRotationAngle(float angle) {
		mRotationAngle = angle;
	}

	public void setDrawXValues(boolean enabled) {
		mDrawXValues = enabled;
	}

	public void setRotationEnabled(boolean enabled) {
		mRotationEnabled = enabled;
	}

	public void setUsePercentValues(boolean enabled) {
		mUsePercentValues = enabled;
	}

	public void setCenterTextSize(float size) {
		mCenterTextSize = size;
	}

	public void setCenterText(String text) {
		mCenterText = text;
		invalidate();
	}

	private RectF circleBox() {
		float size = Math.min(getWidth() - mOffsetLeft - mOffsetRight, getHeight() - mOffsetTop - mOffsetBottom);
		float cx = getWidth() / 2f;
		float cy = getHeight() / 2f;
		return new RectF(cx - size / 2f, cy - size / 2f, cx + size / 2f, cy + size / 2f);
	}

	@Override
	protected void drawData(Canvas canvas) {
		PieDataSet set = mData.getDataSet();
		RectF box = circleBox();
		float sum = set.getYValueSum();
		float angle = mRotationAngle;
		for (int i = 0; i < set.getEntryCount(); i++) {
			Entry e = set.getYVals().get(i);
			float sweep = sum == 0 ? 0 : Math.abs(e.getVal()) / sum * 360f;
			mSlicePaint.setColor(set.getColor(i));
			mSlicePaint.setAlpha(isHighlighted(e.getXIndex()) ? 160 : 255);
			canvas.drawArc(box, angle + set.getSliceSpace() / 2f, Math.max(0, sweep - set.getSliceSpace()), true,
					mSlicePaint);
			angle += sweep;
		}
		if (mDrawHole) {
			mSlicePaint.setColor(mHoleColor);
			mSlicePaint.setAlpha(255);
			canvas.drawCircle(box.centerX(), box.centerY(), box.width() / 2f * mHoleRadiusPercent / 100f, mSlicePaint);
		}
		if (mDrawCenterText && mCenterText != null) {
			Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
			paint.setTextSize(mCenterTextSize * getResources().getDisplayMetrics().density);
			paint.setTypeface(mCenterTextTypeface);
			paint.setTextAlign(Paint.Align.CENTER);
			String[] lines = mCenterText.split("\n");
			float y = box.centerY() - (lines.length - 1) * paint.getTextSize() / 2f;
			for (String line : lines) {
				canvas.drawText(line, box.centerX(), y, paint);
				y += paint.getTextSize();
			}
		}
	}

	private boolean isHighlighted(int xIndex) {
		if (mIndicesToHighlight == null) {
			return false;
		}
		for (Highlight h : mIndicesToHighlight) {
			if (h.getXIndex() == xIndex) {
				return true;
			}
		}
		return false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!mTouchEnabled || !hasData()) {
			return false;
		}
		if (event.getActionMasked() == MotionEvent.ACTION_UP) {
			if (mHighlightEnabled) {
				int xIndex = xIndexAt(event.getX(), event.getY());
				highlightTouch(xIndex < 0 ? null : new Highlight(xIndex, 0));
			}
			performClick();
		}
		return true;
	}

	@Override
	public boolean performClick() {
		return super.performClick();
	}

	/** The x index of the slice under the point, or -1 outside the ring. */
	private int xIndexAt(float x, float y) {
		RectF box = circleBox();
		float dx = x - box.centerX();
		float dy = y - box.centerY();
		double distance = Math.sqrt(dx * dx + dy * dy);
		float radius = box.width() / 2f;
		if (distance > radius || (mDrawHole && distance < radius * mHoleRadiusPercent / 100f)) {
			return -1;
		}
		double touchAngle = (Math.toDegrees(Math.atan2(dy, dx)) - mRotationAngle + 720) % 360;
		PieDataSet set = mData.getDataSet();
		float sum = set.getYValueSum();
		float angle = 0;
		for (Entry e : set.getYVals()) {
			angle += sum == 0 ? 0 : Math.abs(e.getVal()) / sum * 360f;
			if (touchAngle < angle) {
				return e.getXIndex();
			}
		}
		return -1;
	}
}
