package com.jalsaria.cosmetics.dao;

import com.jalsaria.cosmetics.entity.ActiveHeadEntity;
import com.jalsaria.cosmetics.entity.ActiveImageEntity;
import com.jalsaria.cosmetics.entity.ActiveInfoEntity;
import com.jalsaria.cosmetics.entity.CosmeticComment;
import com.jalsaria.cosmetics.entity.ShareConfig;

import java.util.List;

/** ActiveJsonDao under other names. */
public class ActiveDataMapper extends ActiveJsonDao {

	public static List<ActiveInfoEntity> buildComments(List<CosmeticComment> comments, boolean isFirstPage) {
		return changeDatas2showAtListView(comments, isFirstPage);
	}

	/**
	 * Image rows for the header. noComments is accepted for the caller's sake; the rows are the
	 * same either way.
	 */
	public static List<ActiveInfoEntity> buildImageItems(List<ActiveImageEntity> images, boolean noComments) {
		return changeDatas4showAtListView(images);
	}

	/** 活动头部里已解析好的分享配置。 */
	public static ShareConfig buildShareConfig(ActiveHeadEntity head) {
		return head == null ? null : head.getmShareConfig();
	}
}
