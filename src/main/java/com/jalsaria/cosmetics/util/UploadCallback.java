/*
 * Lets an upload listener implement onUploadResult; the default reuslt method forwards each upload
 * result and its EditText to it.
 */
package com.jalsaria.cosmetics.util;

import android.widget.EditText;

import com.jalsaria.cosmetics.entity.UpyunBean;

import java.util.List;

/** Another name of UpyunResultListener. */
public interface UploadCallback extends UpyunResultListener {

	void onUploadResult(List<UpyunBean> upbeans, EditText edit);

	@Override
	default void reuslt(List<UpyunBean> upbeans, EditText edit) {
		onUploadResult(upbeans, edit);
	}
}
