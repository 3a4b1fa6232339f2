package com.jalsaria.cosmetcs.model.skin;

import java.util.List;

/**
 * skin/trendanalyse: the advice text and the rows [value, x] of the trend and the compare
 * curve.
 */
public class SkinTrendResult {
	private String content;
	private List<List<String>> trendList;
	private List<List<String>> compareList;

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public List<List<String>> getTrendList() {
		return trendList;
	}

	public void setTrendList(List<List<String>> trendList) {
		this.trendList = trendList;
	}

	public List<List<String>> getCompareList() {
		return compareList;
	}

	public void setCompareList(List<List<String>> compareList) {
		this.compareList = compareList;
	}

}
