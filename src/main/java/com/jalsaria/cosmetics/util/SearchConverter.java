/*
 * Builds a Search list from a SearchInfo by calling the inherited ParseSearch.parseSearch.
 */
package com.jalsaria.cosmetics.util;

import android.content.Context;

import com.jalsaria.cosmetics.entity.Search;
import com.jalsaria.cosmetics.entity.SearchInfo;

import java.util.List;

/** ParseSearch under another name. */
public class SearchConverter extends ParseSearch {

	public static List<Search> toSearchList(Context context, SearchInfo searchInfo) {
		return parseSearch(searchInfo);
	}
}
