// Stand-in for Fresco's SimpleDraweeView (Fresco is not in the build): an ImageView. A web address is fetched and
// shown as Fresco would, here by universal-image-loader as the app sets it up; other addresses are ImageView's own.
package com.facebook.drawee.view;

import android.content.Context;
import android.net.Uri;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;

public class SimpleDraweeView extends ImageView {

	public SimpleDraweeView(Context context) {
		super(context);
	}

	public SimpleDraweeView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public SimpleDraweeView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	public void setImageURI(Uri uri) {
		if (uri != null && uri.getScheme() != null && uri.getScheme().startsWith("http")) {
			ImageLoader.getInstance().displayImage(uri.toString(), this);
		} else {
			super.setImageURI(uri);
		}
	}
}
