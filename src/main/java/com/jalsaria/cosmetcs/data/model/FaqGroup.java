/*
 * Holds one FAQ group: its title and its list of FaqItem entries, with plain getters and setters
 * that check nothing.
 */
package com.jalsaria.cosmetcs.data.model;

import java.util.List;

/**
 * 常见问题分组.
 */
public class FaqGroup {
	private String title;
	private List<FaqItem> items;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public List<FaqItem> getItems() {
		return items;
	}

	public void setItems(List<FaqItem> items) {
		this.items = items;
	}

}
