/*
 * Plain holder for one mask list item: product and brand names, a cosmetic id, an entry marker and
 * a color, all strings with getters and setters.
 */
package com.jalsaria.cosmetics.entity;

/**
 * 口罩列表信息
 * 
 */
public class MaskListInfo {
	private String product_name;// 产品名称
	private String brand_name;// 品牌名称
	private String cosmetic_id;
	/**
	 * A string rather than a boolean, so callers must compare its text and allow for null when it
	 * was never set.
	 */
	private String isMack;// 判断是否录入
	private String color;

	public String getColor() {
		return color;
	}
	public void setColor(String color) {
		this.color = color;
	}
	public String getIsMack() {
		return isMack;
	}
	public void setIsMack(String isMack) {
		this.isMack = isMack;
	}
	public String getCosmetic_id() {
		return cosmetic_id;
	}
	public void setCosmetic_id(String cosmetic_id) {
		this.cosmetic_id = cosmetic_id;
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

}
