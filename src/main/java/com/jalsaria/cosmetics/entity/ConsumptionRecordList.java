/*
 * Plain holder for one consumption entry: a cosmetic id, brand and product names and a use time,
 * each an unparsed string.
 */
package com.jalsaria.cosmetics.entity;

public class ConsumptionRecordList {
	private String cosmetic_id;
	private String brand_name;
	private String product_name;
	/**
	 * Kept as a string, so any parsing into a date or time is left to callers.
	 */
	private String use_time;
	public String getBrand_name() {
		return brand_name;
	}
	public void setBrand_name(String brand_name) {
		this.brand_name = brand_name;
	}
	public String getCosmetic_id() {
		return cosmetic_id;
	}
	public void setCosmetic_id(String cosmetic_id) {
		this.cosmetic_id = cosmetic_id;
	}
	public String getProduct_name() {
		return product_name;
	}
	public void setProduct_name(String product_name) {
		this.product_name = product_name;
	}
	public String getUse_time() {
		return use_time;
	}
	public void setUse_time(String use_time) {
		this.use_time = use_time;
	}
	

}
