/*
 * Holds one feedback reply as title, content and time strings, set and read through plain
 * accessors with no checks or parsing.
 */
package com.jalsaria.cosmetics.entity;

/**
 * 意见反馈回复.
 */
public class ReceiveOpnion {
	private String title;
	private String content;
	private String add_time;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getAdd_time() {
		return add_time;
	}

	public void setAdd_time(String add_time) {
		this.add_time = add_time;
	}

}
