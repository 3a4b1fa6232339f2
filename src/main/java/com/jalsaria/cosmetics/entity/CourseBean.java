package com.jalsaria.cosmetics.entity;

/**
 * A course item of the Rx lists; it carries the course fields of SearchTutorisInfo, so a
 * search row can hold it. source_id and type name what a favourite points at.
 */
public class CourseBean extends SearchTutorisInfo {
	private String source_id;
	private String type;

	public String getSource_id() {
		return source_id;
	}

	public void setSource_id(String source_id) {
		this.source_id = source_id;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

}
