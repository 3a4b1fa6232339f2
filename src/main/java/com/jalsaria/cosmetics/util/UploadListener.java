package com.jalsaria.cosmetics.util;

import android.widget.EditText;

import com.jalsaria.cosmetics.entity.UpyunBean;

import java.util.List;

/**
 * Another name of UpyunResultListener. onUploadComplete and onUploadFinished are the same
 * callback; implement either.
 */
public interface UploadListener extends UpyunResultListener {

	@Override
	default void reuslt(List<UpyunBean> upbeans, EditText edit) {
		onUploadComplete(upbeans, edit);
	}

	default void onUploadComplete(List<UpyunBean> upbeans, EditText edit) {
		onUploadFinished(upbeans, edit);
	}

	default void onUploadFinished(List<UpyunBean> upbeans, EditText edit) {
	}
}
