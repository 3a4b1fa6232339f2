// Stand-in for MPAndroidChart 1.x (not on Maven Central): the base of the charts; keeps the data, highlights and settings it is given.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.View;

import com.github.mikephil.charting.data.ChartData;
import com.github.mikephil.charting.data.DataSet;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.interfaces.OnChartValueSelectedListener;
import com.github.mikephil.charting.utils.Highlight;
import com.github.mikephil.charting.utils.Legend;
import com.github.mikephil.charting.utils.MarkerView;

/**
 * Draws its data plainly (no animation: the animate calls show the data at once). A highlight
 * chosen by touch or by highlightTouch goes to the OnChartValueSelectedListener.
 */
public abstract class Chart<T extends ChartData<? extends DataSet<? extends Entry>>> extends View {

	protected T mData;
	protected String mDescription = "Description.";
	protected String mNoDataTextDescription;
	/**
	 * mDrawYValues, mDrawLegend, mValueTypeface and mLegend are only stored. This stub draws no
	 * values and no legend, while MPAndroidChart draws both when they are on.
	 */
	protected boolean mDrawYValues = true;
	protected boolean mDrawLegend = true;
	protected boolean mTouchEnabled = true;
	protected boolean mHighlightEnabled = true;
	protected Typeface mValueTypeface;
	protected final Legend mLegend = new Legend();
	protected Highlight[] mIndicesToHighlight;
	protected OnChartValueSelectedListener mSelectionListener;
	protected MarkerView mMarkerView;
	protected float mOffsetLeft = 12, mOffsetTop = 12, mOffsetRight = 12, mOffsetBottom = 12;
	protected final Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public Chart(Context context) {
		this(context, null);
	}

	public Chart(Context context, AttributeSet attrs) {
		super(context, attrs);
		mTextPaint.setColor(Color.BLACK);
		mTextPaint.setTextSize(12 * context.getResources().getDisplayMetrics().density);
	}

	public void setData(T data) {
		mData = data;
		mIndicesToHighlight = null;
		invalidate();
	}

	public T getData() {
		return mData;
	}

	public void setDescription(String description) {
		mDescription = description == null ? "" : description;
	}

	public void setNoDataTextDescription(String text) {
		mNoDataTextDescription = text;
	}

	public void setDrawYValues(boolean enabled) {
		mDrawYValues = enabled;
	}

	public void setDrawLegend(boolean enabled) {
		mDrawLegend = enabled;
	}

	public Legend getLegend() {
		return mLegend;
	}

	public void setValueTypeface(Typeface typeface) {
		mValueTypeface = typeface;
	}

	public void setTouchEnabled(boolean enabled) {
		mTouchEnabled = enabled;
	}

	public void setHighlightEnabled(boolean enabled) {
		mHighlightEnabled = enabled;
	}

	public void setOnChartValueSelectedListener(OnChartValueSelectedListener listener) {
		mSelectionListener = listener;
	}

	public void setMarkerView(MarkerView markerView) {
		mMarkerView = markerView;
	}

	public void setOffsets(float left, float top, float right, float bottom) {
		float density = getResources().getDisplayMetrics().density;
		mOffsetLeft = left * density;
		mOffsetTop = top * density;
		mOffsetRight = right * density;
		mOffsetBottom = bottom * density;
	}

	public void animateX(int durationMillis) {
		invalidate();
	}

	public void animateXY(int durationMillisX, int durationMillisY) {
		invalidate();
	}

	/** Sets the highlighted values without telling the listener; null clears them. */
	public void highlightValues(Highlight[] highs) {
		mIndicesToHighlight = highs;
		invalidate();
	}

	/**
	 * Highlights the value and tells the listener, as a tap on it does: onValueSelected with its
	 * entry, or onNothingSelected when h is null or points at no entry.
	 */
	public void highlightTouch(Highlight h) {
		Entry e = h == null || mData == null ? null : mData.getEntryForHighlight(h);
		if (e == null) {
			mIndicesToHighlight = null;
		} else {
			mIndicesToHighlight = new Highlight[] { h };
		}
		invalidate();
		if (mSelectionListener != null) {
			if (e == null) {
				mSelectionListener.onNothingSelected();
			} else {
				mSelectionListener.onValueSelected(e, h.getDataSetIndex());
			}
		}
	}

	protected boolean hasData() {
		return mData != null && mData.getDataSetCount() > 0;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (!hasData()) {
			String text = "No chart data available.";
			float x = getWidth() / 2f - mTextPaint.measureText(text) / 2f;
			canvas.drawText(text, Math.max(0, x), getHeight() / 2f, mTextPaint);
			if (mNoDataTextDescription != null) {
				float x2 = getWidth() / 2f - mTextPaint.measureText(mNoDataTextDescription) / 2f;
				canvas.drawText(mNoDataTextDescription, Math.max(0, x2),
						getHeight() / 2f + mTextPaint.getTextSize() * 1.5f, mTextPaint);
			}
			return;
		}
		drawData(canvas);
		if (mDescription.length() > 0) {
			canvas.drawText(mDescription, getWidth() - mOffsetRight - mTextPaint.measureText(mDescription),
					getHeight() - mOffsetBottom / 2f, mTextPaint);
		}
	}

	/** Draws the data, highlights and marker. */
	protected abstract void drawData(Canvas canvas);

	protected void drawMarker(Canvas canvas, Entry e, int dataSetIndex, float x, float y) {
		if (mMarkerView != null) {
			mMarkerView.refreshContent(e, dataSetIndex);
			mMarkerView.draw(canvas, x, y);
		}
	}
}
