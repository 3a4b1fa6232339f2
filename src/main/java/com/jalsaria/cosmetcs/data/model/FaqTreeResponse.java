package com.jalsaria.cosmetcs.data.model;

import java.util.List;

/**
 * faq/tree: the grouped questions and the questions shown on top.
 */
public class FaqTreeResponse {
	private List<FaqGroup> groups;
	private List<FaqItem> items;

	public List<FaqGroup> getGroups() {
		return groups;
	}

	public void setGroups(List<FaqGroup> groups) {
		this.groups = groups;
	}

	public List<FaqItem> getItems() {
		return items;
	}

	public void setItems(List<FaqItem> items) {
		this.items = items;
	}

}
