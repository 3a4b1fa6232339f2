/*
 * LitePal model for one colour of a product, holding product_id, bar_code and color_name,
 * persisted through DataSupport.
 */
package com.jalsaria.cosmetics.entity;

/**
 * product_status 0 removes the colour from the local store, 1 keeps it.
 */
public class ColorInfo extends org.litepal.crud.DataSupport {
	private String product_id;
	private String bar_code;
	private String color_name;
	/**
	 * An int defaulting to 0, so an instance whose status is never set carries the removal value.
	 */
	private int product_status;

	public String getProduct_id() {
		return product_id;
	}

	public void setProduct_id(String product_id) {
		this.product_id = product_id;
	}

	public String getColor_name() {
		return color_name;
	}

	public void setColor_name(String color_name) {
		this.color_name = color_name;
	}

	public int getProduct_status() {
		return product_status;
	}

	public void setProduct_status(int product_status) {
		this.product_status = product_status;
	}

	public String getBar_code() {
		return bar_code;
	}

	public void setBar_code(String bar_code) {
		this.bar_code = bar_code;
	}

}
