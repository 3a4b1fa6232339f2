/*
 * Holds one video category with id, name, icon, tag id and course count, all strings.
 */
package com.jalsaria.cosmetics.entity;

/**
 * 视频分类.
 */
public class VedioCatEntity {
	private String cat_id;
	private String name;
	private String icon;
	private String tag_id;
	private String course_count;

	public String getCat_id() {
		return cat_id;
	}

	public void setCat_id(String cat_id) {
		this.cat_id = cat_id;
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

	/**
	 * tag_id and course_count have getters only, so nothing in this class ever assigns them.
	 */
	public String getTag_id() {
		return tag_id;
	}

	public String getCourse_count() {
		return course_count;
	}
}
