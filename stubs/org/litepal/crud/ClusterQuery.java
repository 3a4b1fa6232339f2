// Stand-in for LitePal (not on any registry): a where query over the tables of DataSupport.
package org.litepal.crud;

import java.util.List;

/**
 * The result of DataSupport.where: find answers the matching rows of a class.
 */
public class ClusterQuery {

	private final String[] mConditions;

	ClusterQuery(String[] conditions) {
		mConditions = conditions;
	}

	public <T> List<T> find(Class<T> modelClass) {
		return DataSupport.query(modelClass, mConditions);
	}
}
