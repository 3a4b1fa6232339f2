/*
 * Serves as a plain bean and as a LitePal row at once: extending DataSupport gives it save and
 * delete methods, and LitePal maps each field below to a table column by name. Renaming or
 * retyping a field therefore changes the column LitePal expects. The accessors do no checks, and
 * prices stay strings.
 */
package com.jalsaria.cosmetics.entity;

/**
 * 产品. product_status 0 removes the product from the local store, 1 keeps it.
 */
public class ProductInfo extends org.litepal.crud.DataSupport {
	/**
	 * LitePal adds its own id column, so product_id is an ordinary column, and the table itself
	 * does not reject duplicates of it.
	 */
	private String product_id;
	private String bar_code;
	private String product_name;
	private String product_price;
	/**
	 * Both prices are text, so parse them before comparing: in string order "99" ranks above
	 * "199".
	 */
	private String max_price;
	private String open_tips;
	/**
	 * An int that starts at 0, so a bean whose status was never set falls into the remove case
	 * described above, not the keep case.
	 */
	private int product_status;
	private String brandinfo_id;
	private String top_cat_id;
	private String top_cat_name;
	private String cat_id;
	private String cat_name;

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

	public String getMax_price() {
		return max_price;
	}

	public void setMax_price(String max_price) {
		this.max_price = max_price;
	}

	public String getOpen_tips() {
		return open_tips;
	}

	public void setOpen_tips(String open_tips) {
		this.open_tips = open_tips;
	}

	public int getProduct_status() {
		return product_status;
	}

	public void setProduct_status(int product_status) {
		this.product_status = product_status;
	}

	public String getBrandinfo_id() {
		return brandinfo_id;
	}

	public void setBrandinfo_id(String brandinfo_id) {
		this.brandinfo_id = brandinfo_id;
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

	public String getBar_code() {
		return bar_code;
	}

	public void setBar_code(String bar_code) {
		this.bar_code = bar_code;
	}

}
