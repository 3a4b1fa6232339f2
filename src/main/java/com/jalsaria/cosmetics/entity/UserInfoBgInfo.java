/*
 * Holds a single image URL string behind one getter and setter.
 */
package com.jalsaria.cosmetics.entity;

public class UserInfoBgInfo {
	private String image_url;

	public String getImage_url() {
		return image_url;
	}

	public void setImage_url(String image_url) {
		this.image_url = image_url;
	}

}
