// Stand-in for MPAndroidChart 1.x (not on Maven Central): the settings shared by charts with x and y axes, and their touch gestures.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;

import com.github.mikephil.charting.data.ChartData;
import com.github.mikephil.charting.data.DataSet;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.interfaces.OnChartGestureListener;
import com.github.mikephil.charting.utils.Highlight;
import com.github.mikephil.charting.utils.XLabels;

/**
 * A single tap highlights the nearest x index (see highlightTouch) and, like the other gestures,
 * goes to the OnChartGestureListener. Dragging and zooming are not done.
 */
public abstract class BarLineChartBase<T extends ChartData<? extends DataSet<? extends Entry>>> extends Chart<T> {

	public enum BorderPosition {
		LEFT, RIGHT, TOP, BOTTOM
	}

	protected String mUnit = "";
	protected boolean mDrawUnitsInChart;
	protected boolean mStartAtZero = true;
	protected final XLabels mXLabels = new XLabels();
	/**
	 * These flags, like mUnit and mHighlightIndicatorEnabled, are only stored: this stub draws no
	 * y labels, grid lines, border, unit text or highlight lines, while MPAndroidChart draws each
	 * of them when it is on.
	 */
	protected boolean mDrawYLabels = true;
	protected boolean mDrawXLabels = true;
	protected boolean mDrawHorizontalGrid = true;
	protected boolean mDrawVerticalGrid = true;
	protected boolean mDrawBorder = true;
	protected BorderPosition[] mBorderPositions = new BorderPosition[] { BorderPosition.BOTTOM };
	/**
	 * Drag, scale and pinch-zoom flags are kept but read nowhere, so turning them on has no effect
	 * here, unlike MPAndroidChart.
	 */
	protected boolean mDragEnabled = true;
	protected boolean mScaleEnabled = true;
	protected boolean mPinchZoom;
	protected boolean mHighlightIndicatorEnabled = true;
	protected OnChartGestureListener mGestureListener;
	private final GestureDetector mGestureDetector;

	public BarLineChartBase(Context context) {
		this(context, null);
	}

	public BarLineChartBase(Context context, AttributeSet attrs) {
		super(context, attrs);
		mGestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onDown(MotionEvent e) {
				return true;
			}

			@Override
			public boolean onSingleTapConfirmed(MotionEvent e) {
				if (mHighlightEnabled && hasData()) {
					int xIndex = xIndexAt(e.getX());
					// The highlight always names data set 0, whatever the touch y. MPAndroidChart
					// picks the data set whose value lies nearest the touch.
					highlightTouch(xIndex < 0 ? null : new Highlight(xIndex, 0));
				}
				if (mGestureListener != null) {
					mGestureListener.onChartSingleTapped(e);
				}
				return true;
			}

			@Override
			public boolean onDoubleTap(MotionEvent e) {
				if (mGestureListener != null) {
					mGestureListener.onChartDoubleTapped(e);
				}
				return true;
			}

			@Override
			public void onLongPress(MotionEvent e) {
				if (mGestureListener != null) {
					mGestureListener.onChartLongPressed(e);
				}
			}

			@Override
			public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
				if (mGestureListener != null) {
					mGestureListener.onChartFling(e1, e2, velocityX, velocityY);
				}
				return true;
			}
		});
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!mTouchEnabled) {
			return false;
		}
		return mGestureDetector.onTouchEvent(event) || super.onTouchEvent(event);
	}

	/** The x index drawn nearest to the given x pixel, or -1 without data. */
	protected int xIndexAt(float x) {
		int count = mData == null ? 0 : mData.getXValCount();
		if (count == 0) {
			return -1;
		}
		if (count == 1) {
			return 0;
		}
		float width = getWidth() - mOffsetLeft - mOffsetRight;
		float step = width / (count - 1);
		int index = Math.round((x - mOffsetLeft) / step);
		return Math.max(0, Math.min(count - 1, index));
	}

	/** The x pixel of an x index. */
	protected float xPixel(int xIndex) {
		int count = mData == null ? 0 : mData.getXValCount();
		float width = getWidth() - mOffsetLeft - mOffsetRight;
		return count <= 1 ? mOffsetLeft + width / 2f : mOffsetLeft + width * xIndex / (count - 1);
	}

	public void setOnChartGestureListener(OnChartGestureListener listener) {
		mGestureListener = listener;
	}

	public void setUnit(String unit) {
		mUnit = unit;
	}

	public void setDrawUnitsInChart(boolean enabled) {
		mDrawUnitsInChart = enabled;
	}

	public void setStartAtZero(boolean enabled) {
		mStartAtZero = enabled;
	}

	public XLabels getXLabels() {
		return mXLabels;
	}

	public void setDrawYLabels(boolean enabled) {
		mDrawYLabels = enabled;
	}

	public void setDrawXLabels(boolean enabled) {
		mDrawXLabels = enabled;
	}

	public void setDrawHorizontalGrid(boolean enabled) {
		mDrawHorizontalGrid = enabled;
	}

	public void setDrawVerticalGrid(boolean enabled) {
		mDrawVerticalGrid = enabled;
	}

	public void setDrawBorder(boolean enabled) {
		mDrawBorder = enabled;
	}

	public void setBorderPositions(BorderPosition[] positions) {
		mBorderPositions = positions;
	}

	public void setDragEnabled(boolean enabled) {
		mDragEnabled = enabled;
	}

	public void setScaleEnabled(boolean enabled) {
		mScaleEnabled = enabled;
	}

	public void setPinchZoom(boolean enabled) {
		mPinchZoom = enabled;
	}

	public void setHighlightIndicatorEnabled(boolean enabled) {
		mHighlightIndicatorEnabled = enabled;
	}
}
