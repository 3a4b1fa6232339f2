/*
 * RelativeLayout that finds an ImageView child after inflation and ties its own drawing and
 * touches to it. While drawing its own content it clips to the image view's width and height from
 * the top-left corner, and each touch event it handles is also passed to the image view.
 */
package com.jalsaria.cosmetics.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.jalsaria.cosmetics.R;

public class SelectRelativeLayout extends RelativeLayout {

	private ImageView imageView;

	public SelectRelativeLayout(Context context,AttributeSet attrs) {
		super(context, attrs);
	}

	public SelectRelativeLayout(Context context) {
		super(context);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if(null!=imageView){
			canvas.save();
			// The clip is paired with save and restore only when the image view exists, so the two
			// null checks must stay in step.
			canvas.clipRect(0,0,imageView.getWidth(),imageView.getHeight());
		}
		super.onDraw(canvas);
		if(null!=imageView){
			canvas.restore();
		}
	}

	private Bitmap getBitmap(){
		Drawable drawable = imageView.getDrawable();
		if(null!=drawable&&drawable instanceof BitmapDrawable){
			Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
			if(!bitmap.isRecycled()){
				return bitmap;
			}
		}
		return null;
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		imageView = (ImageView)findViewById(R.id.id_auto_imageview);
		// Falls back to id_auto_imageview_right when id_auto_imageview is absent; if neither
		// exists, imageView stays null and drawing and touch behave like a plain RelativeLayout.
		if(null==imageView)
			imageView = (ImageView)findViewById(R.id.id_auto_imageview_right);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if(null!=imageView){
			// The image view's return value is ignored; this layout's own handling decides the
			// result.
			imageView.onTouchEvent(event);
		}
		return super.onTouchEvent(event);
	}
}
