/*
 * Category tree two levels deep: a top category id and name with a list of sub categories, each
 * holding its own id, name and icon.
 */
package com.jalsaria.cosmetics.entity;

import java.util.List;

/**
 * 教程分类: a top category and its sub categories.
 */
public class CusmeticsSquareInfo {
	private String category_id;
	private String name;
	/**
	 * Starts null, so a top category whose sub list was never set must be checked before
	 * iterating.
	 */
	private List<CusmeticsSquareItemInfo> sub_category;

	public String getCategory_id() {
		return category_id;
	}

	public void setCategory_id(String category_id) {
		this.category_id = category_id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public List<CusmeticsSquareItemInfo> getSub_category() {
		return sub_category;
	}

	public void setSub_category(List<CusmeticsSquareItemInfo> sub_category) {
		this.sub_category = sub_category;
	}

	/**
	 * Static, so sub categories exist without an enclosing CusmeticsSquareInfo; only this level
	 * carries an icon.
	 */
	public static class CusmeticsSquareItemInfo {
		private String category_id;
		private String name;
		private String icon;

		public String getCategory_id() {
			return category_id;
		}

		public void setCategory_id(String category_id) {
			this.category_id = category_id;
		}

		public String getName() {
			return name;
		}

		public void setName(String name) {
			this.name = name;
		}

		public String getIcon() {
			return icon;
		}

		public void setIcon(String icon) {
			this.icon = icon;
		}

	}

}
