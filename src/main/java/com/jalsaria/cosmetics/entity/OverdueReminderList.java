/*
 * One entry of an overdue list: brand, product name, count, price, expiry time and two ids, all
 * held as strings behind plain accessors.
 */
package com.jalsaria.cosmetics.entity;

public class OverdueReminderList {

	

    private String brand_name;
    private String cosmetic_id;
    /**
     * Kept as raw text; no date parsing or format check takes place here.
     */
    private String expire_time;
    /**
     * A string, not a boolean, so tests on it must compare text; any value is accepted.
     */
    private String isAddAlarm;
    private String member_id;
    private String product_name;
    private String product_num;
    /**
     * Price and count are both strings, so they must be parsed before doing math, such as
     * multiplying count by price.
     */
    private String product_price;
	public String getBrand_name() {
		return brand_name;
	}
	public void setBrand_name(String brand_name) {
		this.brand_name = brand_name;
	}
	public String getIsAddAlarm() {
		return isAddAlarm;
	}
	public void setIsAddAlarm(String isAddAlarm) {
		this.isAddAlarm = isAddAlarm;
	}
	public String getMember_id() {
		return member_id;
	}
	public void setMember_id(String member_id) {
		this.member_id = member_id;
	}
	public String getProduct_price() {
		return product_price;
	}
	public void setProduct_price(String product_price) {
		this.product_price = product_price;
	}
	public String getCosmetic_id() {
		return cosmetic_id;
	}
	public void setCosmetic_id(String cosmetic_id) {
		this.cosmetic_id = cosmetic_id;
	}
	public String getProduct_num() {
		return product_num;
	}
	public void setProduct_num(String product_num) {
		this.product_num = product_num;
	}
	public String getExpire_time() {
		return expire_time;
	}
	public void setExpire_time(String expire_time) {
		this.expire_time = expire_time;
	}
	public String getProduct_name() {
		return product_name;
	}
	public void setProduct_name(String product_name) {
		this.product_name = product_name;
	}
    
    
	
	
}
