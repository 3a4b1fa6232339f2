/*
 * Holds one question's id, title and content as plain strings, read and written through getters
 * and setters that do no validation or conversion.
 */
package com.jalsaria.cosmetcs.data.model;

/**
 * 常见问题.
 */
public class FaqItem {
	private String faq_id;
	private String title;
	private String content;

	public String getFaq_id() {
		return faq_id;
	}

	public void setFaq_id(String faq_id) {
		this.faq_id = faq_id;
	}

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

}
