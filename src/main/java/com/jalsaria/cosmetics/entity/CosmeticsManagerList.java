/*
 * Serializable row holding ids, names, count, price, colour, open flag, expiry and use. Every
 * field, numeric ones included, is a String, so comparisons and sums need parsing by the caller,
 * and nothing is validated here.
 */
package com.jalsaria.cosmetics.entity;

import java.io.Serializable;

/**
 * One row of the cosmetics manager list, handed to the edit and open dialogs.
 */
public class CosmeticsManagerList implements Serializable {
	/**
	 * Fixed at 1 so a serialized row can be read back while the field set stays compatible.
	 */
	private static final long serialVersionUID = 1L;
	private String cosmetic_id;
	private String product_id;
	private String brand_name;
	private String product_name;
	/**
	 * product_num and product_price are text; for example "2" and "3.5" must be parsed before
	 * multiplying them into a total of 7.
	 */
	private String product_num;
	private String product_price;
	private String color;
	/**
	 * A string here, while LocalCosmeticsInfo stores is_open as an int, so moving values between
	 * the two needs conversion.
	 */
	private String is_open;
	private String expire_time;
	private String used;

	public String getCosmetic_id() {
		return cosmetic_id;
	}

	public void setCosmetic_id(String cosmetic_id) {
		this.cosmetic_id = cosmetic_id;
	}

	public String getProduct_id() {
		return product_id;
	}

	public void setProduct_id(String product_id) {
		this.product_id = product_id;
	}

	public String getBrand_name() {
		return brand_name;
	}

	public void setBrand_name(String brand_name) {
		this.brand_name = brand_name;
	}

	public String getProduct_name() {
		return product_name;
	}

	public void setProduct_name(String product_name) {
		this.product_name = product_name;
	}

	public String getProduct_num() {
		return product_num;
	}

	public void setProduct_num(String product_num) {
		this.product_num = product_num;
	}

	public String getProduct_price() {
		return product_price;
	}

	public void setProduct_price(String product_price) {
		this.product_price = product_price;
	}

	public String getColor() {
		return color;
	}

	public void setColor(String color) {
		this.color = color;
	}

	public String getIs_open() {
		return is_open;
	}

	public void setIs_open(String is_open) {
		this.is_open = is_open;
	}

	public String getExpire_time() {
		return expire_time;
	}

	public void setExpire_time(String expire_time) {
		this.expire_time = expire_time;
	}

	public String getUsed() {
		return used;
	}

	public void setUsed(String used) {
		this.used = used;
	}

}
