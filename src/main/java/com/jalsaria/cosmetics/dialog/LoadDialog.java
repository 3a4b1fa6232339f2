package com.jalsaria.cosmetics.dialog;

import android.content.Context;

/** Another name of LoadingDialog. */
public class LoadDialog extends LoadingDialog {

	public LoadDialog(Context context) {
		super(context);
	}
}
