// Stand-in for MPAndroidChart 1.x (not on Maven Central): a line chart that draws the data sets it is given.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;

import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.utils.Highlight;
import com.github.mikephil.charting.utils.XLabels;

/**
 * Each data set is a polyline over the x labels with a circle at each entry; the y range spans
 * the data (from zero when startAtZero is on).
 */
public class LineChart extends BarLineChartBase<LineData> {

	private final Paint mLinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint mLabelPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public LineChart(Context context) {
		this(context, null);
	}

	public LineChart(Context context, AttributeSet attrs) {
		super(context, attrs);
		mLinePaint.setStyle(Paint.Style.STROKE);
	}

	/**
	 * Only lines, circles, x labels and the marker are drawn. The data set's fill colour and fill
	 * alpha go unused here.
	 */
	@Override
	protected void drawData(Canvas canvas) {
		float density = getResources().getDisplayMetrics().density;
		float labelSpace = mDrawXLabels ? mXLabels.getTextSize() * density * 1.6f : 0;
		float top = mOffsetTop;
		float bottom = getHeight() - mOffsetBottom - labelSpace;
		float yMin = mStartAtZero ? Math.min(0, mData.getYMin()) : mData.getYMin();
		float yMax = mData.getYMax();
		if (yMax == yMin) {
			yMax = yMin + 1;
		}

		if (mDrawXLabels) {
			mLabelPaint.setColor(mXLabels.getTextColor());
			mLabelPaint.setTextSize(mXLabels.getTextSize() * density);
			mLabelPaint.setTypeface(mXLabels.getTypeface());
			mLabelPaint.setTextAlign(Paint.Align.CENTER);
			float labelY = mXLabels.getPosition() == XLabels.XLabelPosition.TOP ? top + mLabelPaint.getTextSize()
					: getHeight() - mOffsetBottom - mLabelPaint.getTextSize() * 0.3f;
			for (int i = 0; i < mData.getXValCount(); i++) {
				canvas.drawText(mData.getXVals().get(i), xPixel(i), labelY, mLabelPaint);
			}
		}

		for (int s = 0; s < mData.getDataSetCount(); s++) {
			LineDataSet set = mData.getDataSetByIndex(s);
			mLinePaint.setColor(set.getColor(0));
			mLinePaint.setStrokeWidth(set.getLineWidth() * density);
			float[] dash = set.getDash();
			mLinePaint.setPathEffect(dash == null || dash[1] <= 0 ? null
					: new DashPathEffect(new float[] { dash[0], dash[1] }, dash[2]));
			Path path = new Path();
			boolean first = true;
			for (Entry e : set.getYVals()) {
				float x = xPixel(e.getXIndex());
				float y = bottom - (e.getVal() - yMin) / (yMax - yMin) * (bottom - top);
				if (first) {
					path.moveTo(x, y);
					first = false;
				} else {
					path.lineTo(x, y);
				}
			}
			canvas.drawPath(path, mLinePaint);
			Paint circle = new Paint(Paint.ANTI_ALIAS_FLAG);
			circle.setColor(set.getCircleColor());
			for (Entry e : set.getYVals()) {
				float y = bottom - (e.getVal() - yMin) / (yMax - yMin) * (bottom - top);
				canvas.drawCircle(xPixel(e.getXIndex()), y, set.getCircleSize() * density / 2f, circle);
			}
		}

		if (mIndicesToHighlight != null) {
			for (Highlight h : mIndicesToHighlight) {
				Entry e = mData.getEntryForHighlight(h);
				if (e != null) {
					float y = bottom - (e.getVal() - yMin) / (yMax - yMin) * (bottom - top);
					drawMarker(canvas, e, h.getDataSetIndex(), xPixel(e.getXIndex()), y);
				}
			}
		}
	}
}
