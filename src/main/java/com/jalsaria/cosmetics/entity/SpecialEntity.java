/*
 * Holds one topic's id, title and image as strings, with plain accessors and no checks; any field
 * not set reads as null.
 */
package com.jalsaria.cosmetics.entity;

public class SpecialEntity {
	private String topic_id;
	private String topic_title;
	private String topic_img;

	public String getTopic_id() {
		return topic_id;
	}

	public void setTopic_id(String topic_id) {
		this.topic_id = topic_id;
	}

	public String getTopic_title() {
		return topic_title;
	}

	public void setTopic_title(String topic_title) {
		this.topic_title = topic_title;
	}

	public String getTopic_img() {
		return topic_img;
	}

	public void setTopic_img(String topic_img) {
		this.topic_img = topic_img;
	}

}
