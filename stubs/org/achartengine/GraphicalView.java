// Stand-in for AChartEngine (not on Maven Central, project-modified): the view that draws a line chart from its dataset and renderer.
package org.achartengine;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.view.View;

import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.model.XYSeries;
import org.achartengine.renderer.XYMultipleSeriesRenderer;
import org.achartengine.renderer.XYSeriesRenderer;

import java.util.Map;

/**
 * Draws every series of the dataset as a line (a smoothed one for a cubic chart) in its
 * renderer's colour, inside the renderer's margins and axis ranges, with the x text labels, and
 * the target line when it is on. The dataset and renderer are read at each draw, so changes
 * show after repaint().
 */
public class GraphicalView extends View {

	private final XYMultipleSeriesDataset mDataset;
	private final XYMultipleSeriesRenderer mRenderer;
	private final boolean mCubic;
	private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public GraphicalView(Context context, XYMultipleSeriesDataset dataset, XYMultipleSeriesRenderer renderer,
			boolean cubic) {
		super(context);
		mDataset = dataset;
		mRenderer = renderer;
		mCubic = cubic;
	}

	public void repaint() {
		postInvalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int[] margins = mRenderer.getMargins();
		float left = margins[1];
		float top = margins[0];
		float right = getWidth() - margins[3];
		float bottom = getHeight() - margins[2];
		if (mRenderer.isApplyBackgroundColor()) {
			canvas.drawColor(mRenderer.getBackgroundColor());
		}

		mPaint.setStyle(Paint.Style.STROKE);
		mPaint.setStrokeWidth(1f);
		mPaint.setColor(mRenderer.getAxesColor());
		// Only the bottom x axis line is drawn: unlike AChartEngine, this stub draws no y axis, no
		// y labels, no grid and no legend, whatever the renderer sets.
		canvas.drawLine(left, bottom, right, bottom, mPaint);

		double xMin = bound(mRenderer.getXAxisMin(0), true, true, 0);
		double xMax = bound(mRenderer.getXAxisMax(0), true, false, 0);
		Map<Double, String> labels = mRenderer.getXTextLabels();
		mPaint.setStyle(Paint.Style.FILL);
		mPaint.setColor(mRenderer.getLabelsColor());
		mPaint.setTextSize(mRenderer.getLabelsTextSize());
		mPaint.setTextAlign(Paint.Align.CENTER);
		for (Map.Entry<Double, String> label : labels.entrySet()) {
			float x = map(label.getKey(), xMin, xMax, left, right);
			canvas.drawText(label.getValue(), x, bottom + mRenderer.getLabelsTextSize() * 1.2f, mPaint);
			if (mRenderer.isShowCustomTextGridX()) {
				canvas.drawLine(x, top, x, bottom, mPaint);
			}
		}

		mPaint.setStyle(Paint.Style.STROKE);
		for (int i = 0; i < mDataset.getSeriesCount(); i++) {
			XYSeries series = mDataset.getSeriesAt(i);
			if (series.getItemCount() == 0) {
				continue;
			}
			int scale = series.getScaleNumber();
			double sxMin = bound(mRenderer.getXAxisMin(scale), true, true, scale);
			double sxMax = bound(mRenderer.getXAxisMax(scale), true, false, scale);
			double syMin = bound(mRenderer.getYAxisMin(scale), false, true, scale);
			double syMax = bound(mRenderer.getYAxisMax(scale), false, false, scale);
			XYSeriesRenderer seriesRenderer = i < mRenderer.getSeriesRendererCount() ? mRenderer.getSeriesRendererAt(i)
					: null;
			mPaint.setColor(seriesRenderer != null ? seriesRenderer.getColor() : mRenderer.getAxesColor());
			mPaint.setStrokeWidth(seriesRenderer != null ? seriesRenderer.getLineWidth() : 1f);
			Path path = new Path();
			float lastX = 0, lastY = 0;
			for (int k = 0; k < series.getItemCount(); k++) {
				float x = map(series.getX(k), sxMin, sxMax, left, right);
				float y = map(series.getY(k), syMin, syMax, bottom, top);
				if (k == 0) {
					path.moveTo(x, y);
				} else if (mCubic) {
					// The curve shape is fixed by these midpoints, because the smoothness given to
					// ChartFactory never reaches this view, unlike in AChartEngine.
					float midX = (lastX + x) / 2f;
					path.cubicTo(midX, lastY, midX, y, x, y);
				} else {
					path.lineTo(x, y);
				}
				lastX = x;
				lastY = y;
			}
			canvas.drawPath(path, mPaint);
			// Every point is drawn as a circle of the renderer's point size in the line's stroke.
			// The series renderer's point style and fill are ignored, unlike AChartEngine, which
			// draws the chosen mark.
			for (int k = 0; k < series.getItemCount(); k++) {
				canvas.drawCircle(map(series.getX(k), sxMin, sxMax, left, right),
						map(series.getY(k), syMin, syMax, bottom, top), mRenderer.getPointSize(), mPaint);
			}
		}

		if (mRenderer.isShowTargetLine()) {
			double yMin = bound(mRenderer.getYAxisMin(0), false, true, 0);
			double yMax = bound(mRenderer.getYAxisMax(0), false, false, 0);
			float y = map(mRenderer.getTargetValue(), yMin, yMax, bottom, top);
			mPaint.setStyle(Paint.Style.STROKE);
			mPaint.setColor(mRenderer.getAxesColor());
			mPaint.setAlpha(Math.round(255 * Math.max(0f, Math.min(1f, mRenderer.getTargetLineAlpha()))));
			mPaint.setStrokeWidth(mRenderer.getTargetLineWidth());
			canvas.drawLine(left, y, right, y, mPaint);
			if (mRenderer.getTargetLabel() != null) {
				mPaint.setStyle(Paint.Style.FILL);
				mPaint.setTextSize(mRenderer.getTargetTextSize());
				mPaint.setTextAlign(Paint.Align.RIGHT);
				canvas.drawText(mRenderer.getTargetLabel(), right, y - mRenderer.getTargetLineWidth() - 2, mPaint);
			}
			mPaint.setAlpha(255);
		}
	}

	private static float map(double value, double min, double max, float from, float to) {
		if (max == min) {
			return (from + to) / 2f;
		}
		return (float) (from + (value - min) / (max - min) * (to - from));
	}

	/** A set bound, or else the data's minimum or maximum on that axis over the scale's series. */
	private double bound(double set, boolean xAxis, boolean min, int scale) {
		if (!Double.isNaN(set)) {
			return set;
		}
		double result = Double.NaN;
		for (int i = 0; i < mDataset.getSeriesCount(); i++) {
			XYSeries series = mDataset.getSeriesAt(i);
			if (series.getScaleNumber() != scale) {
				continue;
			}
			for (int k = 0; k < series.getItemCount(); k++) {
				double v = xAxis ? series.getX(k) : series.getY(k);
				if (Double.isNaN(result) || (min ? v < result : v > result)) {
					result = v;
				}
			}
		}
		return Double.isNaN(result) ? (min ? 0 : 1) : result;
	}
}
