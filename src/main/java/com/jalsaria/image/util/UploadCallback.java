package com.jalsaria.image.util;

import com.jalsaria.cosmetics.entity.UpyunBean;

import java.util.List;

/**
 * ImageUploader 的结果回调：上传成功的图片与失败的本地路径（全部成功时为空列表）。
 * The two method names are one callback; implement either.
 */
public interface UploadCallback {

	default void onUploadFinished(List<UpyunBean> uploaded, List<String> failedPaths) {
		onComplete(uploaded, failedPaths);
	}

	default void onComplete(List<UpyunBean> uploaded, List<String> failedPaths) {
	}
}
