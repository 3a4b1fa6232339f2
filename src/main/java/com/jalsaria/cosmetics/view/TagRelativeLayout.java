/*
 * RelativeLayout that paints a delete icon over its top-right area after its children are drawn,
 * so the icon sits above them. Each instance decodes the icon bitmap once, in whichever
 * constructor runs.
 */
package com.jalsaria.cosmetics.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.jalsaria.cosmetics.R;
import com.jalsaria.cosmetics.util.DensityUtil;
import com.jalsaria.cosmetics.util.Logger;

public class TagRelativeLayout extends RelativeLayout {

	private Paint paint;
	private Bitmap deleteIcon;

	public TagRelativeLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		paint = new Paint();
		// Decoded per instance rather than shared, so every tag view holds its own decoded bitmap.
		deleteIcon = BitmapFactory.decodeResource(getResources(), R.drawable.icon_ed_delelte);
	}

	public TagRelativeLayout(Context context) {
		super(context);
		paint = new Paint();
		deleteIcon = BitmapFactory.decodeResource(getResources(), R.drawable.icon_ed_delelte);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		Logger.info("TagRelativeLayout","--- onDraw ---");
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		// Drawing after super.dispatchDraw places the icon over the children; drawing it in onDraw
		// would put it beneath them.
		super.dispatchDraw(canvas);
		Logger.info("TagRelativeLayout","--- dispatchDraw ---");
		canvas.save();
		// The icon's right edge sits DensityUtil.dip2px(…, 5) in from the right edge, with its top
		// at y 0; for example, a 300 px wide view with a 40 px icon and a 10 px margin draws it at
		// x 250.
		canvas.drawBitmap(deleteIcon,getMeasuredWidth()-deleteIcon.getWidth()-DensityUtil.dip2px(getContext(),5),0,paint);
		canvas.restore();
	}
}
