/*
 * Holds one diamond history line as three strings with plain accessors.
 */
package com.jalsaria.cosmetics.entity;

/**
 * 钻石明细.
 */
public class MyDiamondEntity {
	private String title;
	/**
	 * diamond is text, not a number; parse it before any arithmetic or sign check.
	 */
	private String diamond;
	private String add_time;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getDiamond() {
		return diamond;
	}

	public void setDiamond(String diamond) {
		this.diamond = diamond;
	}

	public String getAdd_time() {
		return add_time;
	}

	public void setAdd_time(String add_time) {
		this.add_time = add_time;
	}

}
