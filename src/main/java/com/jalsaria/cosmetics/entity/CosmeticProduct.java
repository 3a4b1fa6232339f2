package com.jalsaria.cosmetics.entity;

/**
 * A product of the related goods. It is also the shape of a goods group (category_name,
 * product_list): course/detail sends relation_goods_list as groups, and the old parser sends
 * single products in the same list.
 */
public class CosmeticProduct extends CosmeticProductEntity {
	private static final long serialVersionUID = 1L;
	private String brand_name;
	private String product_name;
	private String color_name;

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

	public String getColor_name() {
		return color_name;
	}

	public void setColor_name(String color_name) {
		this.color_name = color_name;
	}

}
