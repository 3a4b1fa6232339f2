/*
 * Plain pair of an image id and image url, both strings with no checks and null until set.
 */
package com.jalsaria.cosmetics.entity;

public class DiscoverImageBean {
	private String img_id;
	private String img_url;

	public String getImg_id() {
		return img_id;
	}

	public void setImg_id(String img_id) {
		this.img_id = img_id;
	}

	public String getImg_url() {
		return img_url;
	}

	public void setImg_url(String img_url) {
		this.img_url = img_url;
	}

}
