/*
 * Mutable holder for a product being added: brand and brand id, name, product id, price as text,
 * and a list of goods items. It has only getters and setters, so any checks on these values happen
 * in callers.
 */
package com.jalsaria.cosmetics.entity;

import java.util.ArrayList;
import java.util.List;

public class AddSaveEntity {
	private String brand;
	private String brand_id;
	private String name;
	private String product_id;
	private String price;
	/**
	 * Starts as an empty ArrayList, so getGood_items returns a non-null list until setGood_items
	 * replaces it, possibly with null.
	 */
	private List<AddGoodsItem> good_items = new ArrayList<AddGoodsItem>();

	public String getBrand() {
		return brand;
	}

	public void setBrand(String brand) {
		this.brand = brand;
	}

	public String getBrand_id() {
		return brand_id;
	}

	public void setBrand_id(String brand_id) {
		this.brand_id = brand_id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getProduct_id() {
		return product_id;
	}

	public void setProduct_id(String product_id) {
		this.product_id = product_id;
	}

	public String getPrice() {
		return price;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public List<AddGoodsItem> getGood_items() {
		return good_items;
	}

	public void setGood_items(List<AddGoodsItem> good_items) {
		this.good_items = good_items;
	}

}
