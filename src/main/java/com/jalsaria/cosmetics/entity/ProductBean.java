/*
 * Identifies a product and one of its attributes by id and by name, all as Strings with plain
 * accessors that are null until set.
 */
package com.jalsaria.cosmetics.entity;

public class ProductBean {
	/**
	 * Ids are text, so compare them with equals, not ==.
	 */
	private String product_id;
	private String attr_id;
	private String product_name;
	private String attr_name;

	public String getProduct_id() {
		return product_id;
	}

	public void setProduct_id(String product_id) {
		this.product_id = product_id;
	}

	public String getAttr_id() {
		return attr_id;
	}

	public void setAttr_id(String attr_id) {
		this.attr_id = attr_id;
	}

	public String getProduct_name() {
		return product_name;
	}

	public void setProduct_name(String product_name) {
		this.product_name = product_name;
	}

	public String getAttr_name() {
		return attr_name;
	}

	public void setAttr_name(String attr_name) {
		this.attr_name = attr_name;
	}

}
