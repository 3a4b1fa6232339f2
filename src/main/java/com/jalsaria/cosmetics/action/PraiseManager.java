/*
 * Lazily created singleton over PraiseActionDao: praise forwards to doPraiseByType, and
 * setListener forwards to setPraiseListener. PraiseListener maps praiseSuccess to
 * loadPhotoPreview, so an implementer only has to supply that one method.
 */
package com.jalsaria.cosmetics.action;

import com.jalsaria.cosmetics.dao.PraiseActionDao;

/** Another name of PraiseActionDao. */
public class PraiseManager extends PraiseActionDao {

	/** 点赞成功的回调。 */
	public interface PraiseListener extends IPraiseListener {
		void loadPhotoPreview();

		@Override
		default void praiseSuccess() {
			loadPhotoPreview();
		}
	}

	private static PraiseManager manager;

	public static synchronized PraiseManager getInstance() {
		if (manager == null) {
			manager = new PraiseManager();
		}
		return manager;
	}

	public void praise(String type, String sourceId) {
		doPraiseByType(type, sourceId);
	}

	public void setListener(PraiseListener listener) {
		setPraiseListener(listener);
	}
}
