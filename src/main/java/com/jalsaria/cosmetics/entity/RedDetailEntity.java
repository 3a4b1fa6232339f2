/*
 * Holds one money history line as title, amount and time strings.
 */
package com.jalsaria.cosmetics.entity;

public class RedDetailEntity {
	private String title;
	/**
	 * The amount is text, so parse it before adding lines up: "2" + "3" gives "23".
	 */
	private String money;
	private String add_time;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getMoney() {
		return money;
	}

	public void setMoney(String money) {
		this.money = money;
	}

	public String getAdd_time() {
		return add_time;
	}

	public void setAdd_time(String add_time) {
		this.add_time = add_time;
	}

}
