/*
 * Draws the scanning overlay. It dims everything outside a framing rectangle computed from the
 * view's size, marks the rectangle's corners, moves a laser line downward and prints a tip below.
 * drawViewfinder sets sweeping and invalidates; each onDraw then advances the line and asks for a
 * redraw of the frame area 30 ms later. When the line passes the bottom it resets to the top and
 * stops. setAdd switches between a half-height barcode frame and a square frame, and between the
 * two tips.
 */
package com.jalsaria.cosmetics.scanbar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

/**
 * 盖在相机预览上的取景框: 框外半透明遮罩, 框的四角, 上下移动的扫描线和框下的提示文字
 */
public final class ViewfinderView extends View {

	private static final long ANIMATION_DELAY = 30L;
	private static final int MASK_COLOR = 0x60000000;
	private static final int CORNER_COLOR = 0xffff4666;
	private static final int LASER_COLOR = 0xffff4666;

	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Rect frame = new Rect();
	private final float density;
	/**
	 * -1 lies outside any frame, so the first draw places the line at the frame top.
	 */
	private int laserTop = -1;
	/** 扫描线是否在走; 走完一趟就停, 再次drawViewfinder时继续 */
	private boolean sweeping;
	private boolean add;

	public ViewfinderView(Context context) {
		this(context, null);
	}

	public ViewfinderView(Context context, AttributeSet attrs) {
		super(context, attrs);
		density = getResources().getDisplayMetrics().density;
	}

	/** true为添加化妆品时的扫码(提示扫条形码), false为一般扫码 */
	public void setAdd(boolean add) {
		this.add = add;
		invalidate();
	}

	/** 重画取景框, 扫描线走一趟(扫码过程中每取一帧调用一次, 扫描线就一直在走) */
	public void drawViewfinder() {
		sweeping = true;
		invalidate();
	}

	/** 取景框的位置: 宽为视图的3/4, 高为宽的一半(条形码), 水平居中, 略偏上 */
	public Rect getFramingRect() {
		// Example: a 1080x1920 view at density 3 in add mode gives width 810, height 405, left 135
		// and top (1920-405)/2-120 = 637. The same Rect object is refilled and returned on every
		// call.
		int width = getWidth() * 3 / 4;
		int height = add ? width / 2 : width;
		int left = (getWidth() - width) / 2;
		// The top is clamped at 0 so that a short view cannot lift the frame above the view.
		int top = Math.max(0, (getHeight() - height) / 2 - (int) (40 * density));
		frame.set(left, top, left + width, top + height);
		return frame;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (getWidth() == 0 || getHeight() == 0) {
			return;
		}
		Rect rect = getFramingRect();
		int width = getWidth();
		int height = getHeight();

		// 框外的遮罩
		paint.setStyle(Paint.Style.FILL);
		paint.setColor(MASK_COLOR);
		canvas.drawRect(0, 0, width, rect.top, paint);
		canvas.drawRect(0, rect.top, rect.left, rect.bottom, paint);
		canvas.drawRect(rect.right, rect.top, width, rect.bottom, paint);
		canvas.drawRect(0, rect.bottom, width, height, paint);

		// 四个角
		int cornerLength = (int) (16 * density);
		int cornerWidth = (int) (3 * density);
		paint.setColor(CORNER_COLOR);
		canvas.drawRect(rect.left, rect.top, rect.left + cornerLength, rect.top + cornerWidth, paint);
		canvas.drawRect(rect.left, rect.top, rect.left + cornerWidth, rect.top + cornerLength, paint);
		canvas.drawRect(rect.right - cornerLength, rect.top, rect.right, rect.top + cornerWidth, paint);
		canvas.drawRect(rect.right - cornerWidth, rect.top, rect.right, rect.top + cornerLength, paint);
		canvas.drawRect(rect.left, rect.bottom - cornerWidth, rect.left + cornerLength, rect.bottom, paint);
		canvas.drawRect(rect.left, rect.bottom - cornerLength, rect.left + cornerWidth, rect.bottom, paint);
		canvas.drawRect(rect.right - cornerLength, rect.bottom - cornerWidth, rect.right, rect.bottom, paint);
		canvas.drawRect(rect.right - cornerWidth, rect.bottom - cornerLength, rect.right, rect.bottom, paint);

		// 扫描线, 每次下移一点, 到底后回到顶部并停下
		if (laserTop < rect.top || laserTop > rect.bottom - cornerWidth) {
			laserTop = rect.top;
		} else if (sweeping) {
			// Each step is at least one pixel; at density 3 it is 9 px per 30 ms frame.
			laserTop += Math.max(1, (int) (3 * density));
			if (laserTop > rect.bottom - cornerWidth) {
				laserTop = rect.top;
				sweeping = false;
			}
		}
		paint.setColor(LASER_COLOR);
		canvas.drawRect(rect.left + cornerWidth, laserTop, rect.right - cornerWidth, laserTop + (int) (2 * density), paint);

		// 提示文字
		paint.setColor(Color.WHITE);
		paint.setTextSize(14 * density);
		paint.setTextAlign(Paint.Align.CENTER);
		String tip = add ? "将化妆品条形码放入框内，即可自动扫描" : "将条码/二维码放入框内，即可自动扫描";
		canvas.drawText(tip, width / 2f, rect.bottom + 30 * density, paint);

		// Only the frame area is invalidated. The loop ends once a sweep clears sweeping, until
		// the next drawViewfinder.
		if (sweeping) {
			postInvalidateDelayed(ANIMATION_DELAY, rect.left, rect.top, rect.right, rect.bottom);
		}
	}
}
