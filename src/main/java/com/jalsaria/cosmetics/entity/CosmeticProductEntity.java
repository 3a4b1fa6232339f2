/*
 * Serializable group of a category name and the products under it.
 */
package com.jalsaria.cosmetics.entity;

import java.io.Serializable;
import java.util.List;

/**
 * A group of related goods under one category name.
 */
public class CosmeticProductEntity implements Serializable {
	private static final long serialVersionUID = 1L;
	private String category_name;
	/**
	 * CosmeticProduct extends this class, so each product also carries its own category_name and
	 * product_list; the list starts null.
	 */
	private List<CosmeticProduct> product_list;

	public String getCategory_name() {
		return category_name;
	}

	public void setCategory_name(String category_name) {
		this.category_name = category_name;
	}

	public List<CosmeticProduct> getProduct_list() {
		return product_list;
	}

	public void setProduct_list(List<CosmeticProduct> product_list) {
		this.product_list = product_list;
	}

}
