package in.srain.cube.views.ptr;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import in.srain.cube.views.ptr.indicator.PtrIndicator;

/**
 * A PtrFrameLayout whose header is a ring that fills as the content is pulled down and spins
 * while refreshing. The content is the layout's child.
 */
public class PtrRotateFrameLayout extends PtrFrameLayout {

	private boolean loadMoreEnabled;

	public PtrRotateFrameLayout(Context context) {
		super(context);
		initHeader();
	}

	public PtrRotateFrameLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		initHeader();
	}

	public PtrRotateFrameLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initHeader();
	}

	private void initHeader() {
		RotateHeader header = new RotateHeader(getContext());
		setHeaderView(header);
		addPtrUIHandler(header);
	}

	/**
	 * Records whether the content loads further pages at its end. The loading itself is done by
	 * the content's own scroll listener, so this frame only keeps the setting.
	 */
	public void setLoadMoreEnabled(boolean enabled) {
		loadMoreEnabled = enabled;
	}

	/**
	 * Draws an arc of the pull percentage, and a three-quarter ring while loading. It turns by a
	 * step at each position change rather than on its own, so it never keeps the UI thread
	 * busy with frames.
	 */
	static class RotateHeader extends View implements PtrUIHandler {

		private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		private final RectF oval = new RectF();
		private final int size;
		private float percent;
		private float rotation;
		private boolean loading;

		RotateHeader(Context context) {
			super(context);
			float density = context.getResources().getDisplayMetrics().density;
			size = (int) (60 * density);
			paint.setStyle(Paint.Style.STROKE);
			paint.setStrokeWidth(3 * density);
			paint.setColor(Color.GRAY);
		}

		@Override
		protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
			setMeasuredDimension(getDefaultSize(size, widthMeasureSpec), size);
		}

		@Override
		protected void onDraw(Canvas canvas) {
			float radius = size / 4f;
			float cx = getWidth() / 2f;
			float cy = getHeight() / 2f;
			oval.set(cx - radius, cy - radius, cx + radius, cy + radius);
			canvas.drawArc(oval, rotation - 90, loading ? 270 : 360 * Math.min(1f, percent), false, paint);
		}

		@Override
		public void onUIReset(PtrFrameLayout frame) {
			loading = false;
			percent = 0;
			rotation = 0;
			invalidate();
		}

		@Override
		public void onUIRefreshPrepare(PtrFrameLayout frame) {
			loading = false;
		}

		@Override
		public void onUIRefreshBegin(PtrFrameLayout frame) {
			loading = true;
			invalidate();
		}

		@Override
		public void onUIRefreshComplete(PtrFrameLayout frame) {
			loading = false;
			percent = 1;
			invalidate();
		}

		@Override
		public void onUIPositionChange(PtrFrameLayout frame, boolean isUnderTouch, byte status,
				PtrIndicator indicator) {
			percent = indicator.getCurrentPercent();
			rotation = (rotation + 12) % 360;
			invalidate();
		}
	}
}
