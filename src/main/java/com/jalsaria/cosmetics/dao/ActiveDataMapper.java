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
	 * Image rows for the header. With noComments the last image row carries the empty-comment
	 * flag, which the activity clears once a comment is added.
	 */
	public static List<ActiveInfoEntity> buildImageItems(List<ActiveImageEntity> images, boolean noComments) {
		List<ActiveInfoEntity> rows = changeDatas4showAtListView(images);
		if (rows != null && noComments) {
			rows.get(rows.size() - 1).setIsEmptyComemtn(true);
		}
		return rows;
	}

	/** 活动头部里已解析好的分享配置。 */
	public static ShareConfig buildShareConfig(ActiveHeadEntity head) {
		return head == null ? null : head.getmShareConfig();
	}
}
