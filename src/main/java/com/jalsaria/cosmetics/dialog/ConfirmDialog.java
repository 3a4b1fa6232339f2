package com.jalsaria.cosmetics.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.jalsaria.cosmetics.R;

/**
 * 确认弹窗：CustomDialog 加上调用方使用的其它方法名。
 * Without a confirm listener the confirm button just closes the dialog; a listener replaces that
 * and dismisses the dialog itself if it wants to.
 */
public class ConfirmDialog extends CustomDialog {

	private boolean singleButton = false;
	private boolean created = false;

	public ConfirmDialog(Context context) {
		super(context);
		setSureListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
	}

	public ConfirmDialog(Context context, String message) {
		this(context);
		setTip(message);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		created = true;
		if (singleButton) {
			findViewById(R.id.delete_cancle).setVisibility(View.GONE);
		}
	}

	/**
	 * A tip set after the first show replaces the text on screen too.
	 */
	@Override
	public void setTip(String tip) {
		super.setTip(tip);
		if (created) {
			((TextView) findViewById(R.id.dialog_tips)).setText(tip);
		}
	}

	public void setMessage(String message) {
		setTip(message);
	}

	public void setTipText(String message) {
		setTip(message);
	}

	public void setContentText(String message) {
		setTip(message);
	}

	public void setConfirmListener(View.OnClickListener listener) {
		setSureListener(listener);
	}

	public void setCancelListener(View.OnClickListener listener) {
		setCancleListener(listener);
	}

	/**
	 * 只显示确定按钮。
	 */
	public void setSingleButton(boolean singleButton) {
		this.singleButton = singleButton;
		if (created) {
			findViewById(R.id.delete_cancle).setVisibility(singleButton ? View.GONE : View.VISIBLE);
		}
	}
}
