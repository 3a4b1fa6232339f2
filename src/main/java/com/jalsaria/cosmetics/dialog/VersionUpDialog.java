/*
 * Shows a fixed message dialog with cancel and confirm buttons that the user cannot dismiss with
 * back or an outside touch. Button clicks are passed on to caller-supplied listeners, and only the
 * cancel button falls back to dismissing.
 */
package com.jalsaria.cosmetics.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.jalsaria.cosmetics.R;
import com.jalsaria.cosmetics.util.FontManager;

public class VersionUpDialog extends Dialog implements View.OnClickListener {
	
	public VersionUpDialog(Context context, String msg) {
		super(context, R.style.loading_dialog_themes);
		this.msg = msg;
		// The context must be an Activity, or this cast throws ClassCastException.
		this.activity = (Activity) context;
	}
	
	private TextView mTipTextView;
	private String msg;
	private Button mCancleButton;
	private Button mSureButton;
	private View.OnClickListener cancleListener;
	private View.OnClickListener sureListener;
	Activity activity;
	public void setSureListener(View.OnClickListener sureListener) {
		this.sureListener = sureListener;
	}

	public void setCancleListener(View.OnClickListener cancleListener) {
		this.cancleListener = cancleListener;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_version_up);
		
		getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		ViewGroup view = (ViewGroup) findViewById(R.id.main);
		FontManager.changeFonts(view, activity);
		this.setCancelable(false);
		this.setCanceledOnTouchOutside(false);
		mTipTextView = (TextView)findViewById(R.id.dialog_tips);
		mCancleButton = (Button) findViewById(R.id.delete_cancle);
		mSureButton = (Button) findViewById(R.id.delete_sure);

		// An empty or null message keeps whatever text the layout supplies.
		if(!TextUtils.isEmpty(msg)){
			mTipTextView.setText(msg);
		}
		findViewById(R.id.delete_cancle).setOnClickListener(this);
		findViewById(R.id.delete_sure).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.delete_cancle: {
			// Once a cancel listener is set, dismissing becomes that listener's job.
			if (cancleListener != null) {
				cancleListener.onClick(mCancleButton);
			} else {
				dismiss();
			}
		}
			break;
		// Confirm never dismisses by itself; with no sure listener set, clicking it does nothing.
		case R.id.delete_sure: {
			if (sureListener != null) {
				sureListener.onClick(mSureButton);
			}
		}
			break;

		default:
			break;
		}
	}
}
