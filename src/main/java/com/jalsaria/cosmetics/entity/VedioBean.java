/*
 * Holds one video list item: its course id, title and cover, the uploader's nickname and avatar, a
 * view count and the time it was added. All are strings, set and read through plain accessors with
 * no checks.
 */
package com.jalsaria.cosmetics.entity;

/**
 * 最新视频.
 */
public class VedioBean {
	private String course_id;
	private String course_title;
	private String course_cover;
	private String nickname;
	private String avatar;
	/**
	 * see_count and add_time are strings like every other field, so sorting or formatting them
	 * needs parsing first.
	 */
	private String see_count;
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

	public String getNickname() {
		return nickname;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public String getAvatar() {
		return avatar;
	}

	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}

	public String getSee_count() {
		return see_count;
	}

	public void setSee_count(String see_count) {
		this.see_count = see_count;
	}

	public String getAdd_time() {
		return add_time;
	}

	public void setAdd_time(String add_time) {
		this.add_time = add_time;
	}

}
