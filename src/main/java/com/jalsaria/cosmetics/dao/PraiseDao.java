/*
 * praise forwards type and sourceId to PraiseActionDao.doPraiseByType unchanged and in the same
 * order.
 */
package com.jalsaria.cosmetics.dao;

import android.content.Context;

/** Another name of PraiseActionDao. */
public class PraiseDao extends PraiseActionDao {

	public PraiseDao(Context context) {
	}

	public void praise(String type, String sourceId) {
		doPraiseByType(type, sourceId);
	}
}
