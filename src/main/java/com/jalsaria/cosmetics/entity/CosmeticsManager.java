/*
 * Plain holder for one top category of cosmetics in use: its id, code and name, a product list of
 * CosmeticsManagerList items, two totals and two extra counts. Every value, counts and money
 * included, is a string, so callers parse numbers themselves and must expect null for any field
 * never set. The list reference is stored and returned as given, with no copy.
 */
package com.jalsaria.cosmetics.entity;

import java.util.List;

/**
 * 使用中的化妆品
 * 
 */
public class CosmeticsManager {
	private String top_cat_id;
	private String top_cat_code;
	private List<CosmeticsManagerList> product;
	private String total_num;
	private String total_money;
	private String cat_name;
	/**
	 * Reached through getOverThreeNum and setOverThreeNum, whose camelCase names differ from the
	 * snake_case fields of this class.
	 */
	private String overThreeNum;
	private String overThreeToNightNum;
	
	public String getOverThreeNum() {
		return overThreeNum;
	}
	public void setOverThreeNum(String overThreeNum) {
		this.overThreeNum = overThreeNum;
	}
	public String getOverThreeToNightNum() {
		return overThreeToNightNum;
	}
	public void setOverThreeToNightNum(String overThreeToNightNum) {
		this.overThreeToNightNum = overThreeToNightNum;
	}
	
	public String getTop_cat_id() {
		return top_cat_id;
	}
	public void setTop_cat_id(String top_cat_id) {
		this.top_cat_id = top_cat_id;
	}
	public String getTop_cat_code() {
		return top_cat_code;
	}
	public void setTop_cat_code(String top_cat_code) {
		this.top_cat_code = top_cat_code;
	}
	public List<CosmeticsManagerList> getProduct() {
		return product;
	}
	public void setProduct(List<CosmeticsManagerList> product) {
		this.product = product;
	}
	public String getTotal_num() {
		return total_num;
	}
	public void setTotal_num(String total_num) {
		this.total_num = total_num;
	}
	public String getTotal_money() {
		return total_money;
	}
	public void setTotal_money(String total_money) {
		this.total_money = total_money;
	}
	public String getCat_name() {
		return cat_name;
	}
	public void setCat_name(String cat_name) {
		this.cat_name = cat_name;
	}
	
}
