/*
 * Holds one managed video's id, title, cover, status and add time as strings behind plain
 * accessors.
 */
package com.jalsaria.cosmetics.entity;

/**
 * 视频管理条目.
 */
public class VedioManagerBean {
	private String course_id;
	private String course_title;
	private String course_cover;
	/**
	 * status is a string, so compare it with equals rather than ==; its allowed values are not
	 * defined in this class.
	 */
	private String status;
	private String add_time;

	public String getCourse_id() {
		return course_id;
	}

	public void setCourse_id(String course_id) {
		this.course_id = course_id;
	}

	public String getCourse_title() {
		return course_title;
	}

	public void setCourse_title(String course_title) {
		this.course_title = course_title;
	}

	public String getCourse_cover() {
		return course_cover;
	}

	public void setCourse_cover(String course_cover) {
		this.course_cover = course_cover;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getAdd_time() {
		return add_time;
	}

	public void setAdd_time(String add_time) {
		this.add_time = add_time;
	}

}
