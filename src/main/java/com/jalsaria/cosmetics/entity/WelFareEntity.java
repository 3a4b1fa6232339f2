/*
 * Holds one welfare item's id, description, image URL, value and status behind plain accessors.
 */
package com.jalsaria.cosmetics.entity;

/**
 * 福利. status 1 can be exchanged; value is the diamond price.
 */
public class WelFareEntity {
	private String welfare_id;
	private String desc;
	private String image_url;
	/**
	 * value is a string while status is an int; parse value before comparing it with a numeric
	 * balance.
	 */
	private String value;
	private int status;

	public String getWelfare_id() {
		return welfare_id;
	}

	public void setWelfare_id(String welfare_id) {
		this.welfare_id = welfare_id;
	}

	public String getDesc() {
		return desc;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}

	public String getImage_url() {
		return image_url;
	}

	public void setImage_url(String image_url) {
		this.image_url = image_url;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

}
