/*
 * LitePal model: extending DataSupport lets each instance be saved and deleted through LitePal,
 * with the private fields as columns. brand_status is an int that reads 0 until set.
 */
package com.jalsaria.cosmetics.entity;

import org.litepal.crud.DataSupport;

/**
 * 品牌, kept locally through LitePal. brand_status 0 removes the brand, 1 keeps it.
 */
public class BrandInfo extends DataSupport {
	private String brand_id;
	private String brand_name;
	private int brand_status;

	public String getBrand_id() {
		return brand_id;
	}

	public void setBrand_id(String brand_id) {
		this.brand_id = brand_id;
	}

	public String getBrand_name() {
		return brand_name;
	}

	public void setBrand_name(String brand_name) {
		this.brand_name = brand_name;
	}

	public int getBrand_status() {
		return brand_status;
	}

	public void setBrand_status(int brand_status) {
		this.brand_status = brand_status;
	}

}
