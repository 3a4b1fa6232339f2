/*
 * Holds a test item's tag id and tag name as plain strings, read and written through getters and
 * setters without checks.
 */
package com.jalsaria.cosmetcs.model.skin;

/**
 * 测试部位/项目.
 */
public class SkinTestItem {
	private String tag_id;
	private String tag_name;

	public String getTag_id() {
		return tag_id;
	}

	public void setTag_id(String tag_id) {
		this.tag_id = tag_id;
	}

	public String getTag_name() {
		return tag_name;
	}

	public void setTag_name(String tag_name) {
		this.tag_name = tag_name;
	}

}
