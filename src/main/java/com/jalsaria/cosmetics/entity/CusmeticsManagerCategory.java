/*
 * Two-level category pair: a top category id and name plus a child category id and name, matching
 * the top_cat and cat fields of LocalCosmeticsInfo. Plain strings with getters and setters, no
 * checks.
 */
package com.jalsaria.cosmetics.entity;

public class CusmeticsManagerCategory {
	private String top_cat_id;
	private String top_cat_name;
	private String cat_id;
	private String cat_name;

	public String getTop_cat_id() {
		return top_cat_id;
	}

	public void setTop_cat_id(String top_cat_id) {
		this.top_cat_id = top_cat_id;
	}

	public String getTop_cat_name() {
		return top_cat_name;
	}

	public void setTop_cat_name(String top_cat_name) {
		this.top_cat_name = top_cat_name;
	}

	public String getCat_id() {
		return cat_id;
	}

	public void setCat_id(String cat_id) {
		this.cat_id = cat_id;
	}

	public String getCat_name() {
		return cat_name;
	}

	public void setCat_name(String cat_name) {
		this.cat_name = cat_name;
	}

}
