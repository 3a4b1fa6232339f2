/*
 * LitePal model for one cosmetic held locally: server and client ids, owner uid, two category
 * levels, brand, product, price, count, colour, open flag, status, times, bar code, scan origin
 * and sync flag. Extending DataSupport lets each row be saved and queried through LitePal with
 * these private fields as columns. Strings hold ids, names, price and times; ints hold the count
 * and flags, which all read 0 until set.
 */
package com.jalsaria.cosmetics.entity;

import org.litepal.crud.DataSupport;

/**
 * 本地化妆品 row, stored through LitePal. Times are seconds as strings; is_sync 0 means not
 * uploaded yet, product_status 2 means used up.
 */
public class LocalCosmeticsInfo extends DataSupport {
	/**
	 * Nothing in this class keeps cosmetic_id and client_id consistent or requires either to be
	 * set.
	 */
	private String cosmetic_id;
	private String client_id;
	private String uid;
	private String top_cat_id;
	private String top_cat_name;
	private String cat_id;
	private String cat_name;
	private String brand_id;
	private String brand_name;
	private String product_id;
	private String product_name;
	private String product_price;
	/**
	 * An int here but a string in CosmeticsManagerList, so converting between them needs
	 * Integer.parseInt, which throws NumberFormatException on text such as "2.5" or "abc".
	 */
	private int product_num;
	private String color;
	private int is_open;
	/**
	 * An int reading 0 until set; only the used-up value is documented above.
	 */
	private int product_status;
	/**
	 * expire_time, buy_time and add_time are strings of seconds; after parsing, a difference of
	 * 86400 between expire_time and the current time in seconds is one day.
	 */
	private String expire_time;
	private String buy_time;
	private String add_time;
	private String bar_code;
	/**
	 * Camel case unlike the other snake_case fields, so its accessors are getIsFromScan and
	 * setIsFromScan; its values have no meaning defined here.
	 */
	private int isFromScan;
	/**
	 * Reads 0 until set, so a freshly built row starts in the not-uploaded state.
	 */
	private int is_sync;

	public String getCosmetic_id() {
		return cosmetic_id;
	}

	public void setCosmetic_id(String cosmetic_id) {
		this.cosmetic_id = cosmetic_id;
	}

	public String getClient_id() {
		return client_id;
	}

	public void setClient_id(String client_id) {
		this.client_id = client_id;
	}

	public String getUid() {
		return uid;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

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

	public String getProduct_id() {
		return product_id;
	}

	public void setProduct_id(String product_id) {
		this.product_id = product_id;
	}

	public String getProduct_name() {
		return product_name;
	}

	public void setProduct_name(String product_name) {
		this.product_name = product_name;
	}

	public String getProduct_price() {
		return product_price;
	}

	public void setProduct_price(String product_price) {
		this.product_price = product_price;
	}

	public int getProduct_num() {
		return product_num;
	}

	public void setProduct_num(int product_num) {
		this.product_num = product_num;
	}

	public String getColor() {
		return color;
	}

	public void setColor(String color) {
		this.color = color;
	}

	public int getIs_open() {
		return is_open;
	}

	public void setIs_open(int is_open) {
		this.is_open = is_open;
	}

	public int getProduct_status() {
		return product_status;
	}

	public void setProduct_status(int product_status) {
		this.product_status = product_status;
	}

	public String getExpire_time() {
		return expire_time;
	}

	public void setExpire_time(String expire_time) {
		this.expire_time = expire_time;
	}

	public String getBuy_time() {
		return buy_time;
	}

	public void setBuy_time(String buy_time) {
		this.buy_time = buy_time;
	}

	public String getAdd_time() {
		return add_time;
	}

	public void setAdd_time(String add_time) {
		this.add_time = add_time;
	}

	public String getBar_code() {
		return bar_code;
	}

	public void setBar_code(String bar_code) {
		this.bar_code = bar_code;
	}

	public int getIsFromScan() {
		return isFromScan;
	}

	public void setIsFromScan(int isFromScan) {
		this.isFromScan = isFromScan;
	}

	public int getIs_sync() {
		return is_sync;
	}

	public void setIs_sync(int is_sync) {
		this.is_sync = is_sync;
	}

}
