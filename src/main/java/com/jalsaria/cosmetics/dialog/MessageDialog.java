/*
 * A confirm dialog under another name, with one more alias for setting the confirm-button
 * listener.
 */
package com.jalsaria.cosmetics.dialog;

import android.content.Context;
import android.view.View;

/** Another name of ConfirmDialog. */
public class MessageDialog extends ConfirmDialog {

	public MessageDialog(Context context) {
		super(context);
	}

	public void setOnConfirmListener(View.OnClickListener listener) {
		setConfirmListener(listener);
	}
}
