/*
 * Shows a modal update prompt made from a tip line, a body text and cancel and confirm buttons.
 * Callers set the texts, the listeners and the cancel-button flag before the first show(), because
 * onCreate reads them once and binds them to the views. The dialog ignores the back key and
 * outside touches, so only the buttons can close it.
 */
package com.jalsaria.cosmetics.util.download;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.jalsaria.cosmetics.R;

public class UpDateDialog extends Dialog {
	private TextView mTipTextView;
	private TextView mUpdateContent;
	private View.OnClickListener cancleListener;
	private View.OnClickListener sureListener;
	private String tip;
	private String content;
	/**
	 * Only the boolean constructor changes this; false hides the cancel button and its divider,
	 * leaving confirm as the only way out.
	 */
	private boolean isCancelButton = true;// 是否取消按钮；默认是有的

	public UpDateDialog(Context context) {
		super(context, R.style.loading_dialog_themes);
	}

	public UpDateDialog(Context context, int theme) {
		super(context, theme);
	}
    
	public UpDateDialog(Context context, boolean isCancelButton) {
		super(context, R.style.loading_dialog_themes);
		this.isCancelButton = isCancelButton;
	}
	public UpDateDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
		super(context, cancelable, cancelListener);
	}

	public void setCancleListener(View.OnClickListener cancleListener) {
		this.cancleListener = cancleListener;
	}

	public void setSureListener(View.OnClickListener sureListener) {
		this.sureListener = sureListener;
	}

	/**
	 * A null or empty tip is ignored and any earlier tip is kept, so a blank value never clears
	 * the text.
	 */
	public void setTip(String tip) {
		if (!TextUtils.isEmpty(tip))
			this.tip = tip;

	}

	/**
	 * The same rule as setTip applies: a null or empty body leaves the earlier content in place.
	 */
	public void setUpdateContent(String content) {
		if (!TextUtils.isEmpty(content))
			this.content = content;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_update);
		// With both cancel routes off, any dismissal must come from a button listener.
		setCancelable(false);// false:设置按返回键不能使对话框消失
		setCanceledOnTouchOutside(false);// false:设置触摸屏幕外区域对话框不消失
		mTipTextView = (TextView) findViewById(R.id.update_tip_tv);
		mUpdateContent = (TextView) findViewById(R.id.update_content);
		// This default cancel action dismisses the dialog; a custom cancel listener replaces it
		// below, and that listener must dismiss the dialog itself if needed.
		findViewById(R.id.update_cancle).setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						dismiss();
					}
				});
		if (cancleListener != null) {
			findViewById(R.id.update_cancle).setOnClickListener(cancleListener);
		}
		// The confirm button has no default handler, so without a sure listener a click on it does
		// nothing.
		if (sureListener != null) {
			findViewById(R.id.update_sure).setOnClickListener(sureListener);
		}
		mTipTextView.setText(tip);
		mUpdateContent.setText(content);
		// With the cancel button hidden and the dialog not cancelable, the user can only press
		// confirm.
		if(!isCancelButton){
			findViewById(R.id.update_cancle).setVisibility(View.GONE);
			findViewById(R.id.line_interval).setVisibility(View.GONE);
		}
	}
}
