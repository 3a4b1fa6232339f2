/*
 * Holds one banner's fields as strings, each stored and returned unchanged by its accessor pair
 * with no validation, and any field not set reads as null.
 */
package com.jalsaria.cosmetics.entity;

public class MainBannerInfo {
	private String id;
	/**
	 * type is free text here; nothing in this class ties its value to whether url or course_id is
	 * filled, so readers must check both for null.
	 */
	private String type;
	private String title;
	private String image_url;
	private String url;
	private String course_id;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getImage_url() {
		return image_url;
	}

	public void setImage_url(String image_url) {
		this.image_url = image_url;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getCourse_id() {
		return course_id;
	}

	public void setCourse_id(String course_id) {
		this.course_id = course_id;
	}

}
