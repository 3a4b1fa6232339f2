/*
 * Stores one album picture's id, URL and dimensions as strings, plus a boolean flag read through
 * getFirst and written through setFirst.
 */
package com.jalsaria.cosmetics.entity;

/**
 * 用户相册图片; first marks the camera entry at the head of the own album.
 */
public class UserPicInfo {
	private String img_id;
	private String img_url;
	/**
	 * Width and height are strings; parse them before computing a ratio, e.g. "300" over "600"
	 * gives 0.5.
	 */
	private String img_width;
	private String img_height;
	private boolean first;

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

	public String getImg_width() {
		return img_width;
	}

	public void setImg_width(String img_width) {
		this.img_width = img_width;
	}

	public String getImg_height() {
		return img_height;
	}

	public void setImg_height(String img_height) {
		this.img_height = img_height;
	}

	public boolean getFirst() {
		return first;
	}

	public void setFirst(boolean first) {
		this.first = first;
	}

}
