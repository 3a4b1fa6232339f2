/*
 * Serializable carrier of the brand, name, price text and goods items; unlike AddSaveEntity it
 * holds no brand or product ids.
 */
package com.jalsaria.cosmetics.entity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 添加成功页的数据, passed as an intent extra.
 */
public class AddSucess implements Serializable {
	/**
	 * Fixed at 1; Java serialization refuses a stream whose stored value differs, so change it
	 * only when older serialized copies should be rejected.
	 */
	private static final long serialVersionUID = 1L;
	private String brand;
	private String name;
	private String price;
	/**
	 * The default empty ArrayList is serializable; a list passed to setGood_items, and every item
	 * in it, must be serializable too or serializing this object fails.
	 */
	private List<AddGoodsItem> good_items = new ArrayList<AddGoodsItem>();

	public String getBrand() {
		return brand;
	}

	public void setBrand(String brand) {
		this.brand = brand;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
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
