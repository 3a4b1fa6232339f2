/*
 * Describes one message category by id, name, icon string and unread count, each stored and
 * returned as given.
 */
package com.jalsaria.cosmetics.entity;

/**
 * 消息分类. no_read is the unread count as a string.
 */
public class ReceiveMainEntity {
	private String category_id;
	private String name;
	private String icon;
	/**
	 * Turn it into a number before testing for zero: "0" and "00" are different strings, and
	 * parsing null throws NumberFormatException.
	 */
	private String no_read;

	public String getCategory_id() {
		return category_id;
	}

	public void setCategory_id(String category_id) {
		this.category_id = category_id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getIcon() {
		return icon;
	}

	public void setIcon(String icon) {
		this.icon = icon;
	}

	public String getNo_read() {
		return no_read;
	}

	public void setNo_read(String no_read) {
		this.no_read = no_read;
	}

}
