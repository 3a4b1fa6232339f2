package com.jalsaria.cosmetics.entity;

/**
 * Holds one activity image: its URL, width and height, a note and a redirect string, each with a
 * plain getter and setter.
 */
public class ActiveImageEntity {
	private String url;
	private int width;
	private int height;
	private String note;
	private String redirect;

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public int getWidth() {
		return width;
	}

	public void setWidth(int width) {
		this.width = width;
	}

	public int getHeight() {
		return height;
	}

	public void setHeight(int height) {
		this.height = height;
	}

	public String getNote() {
		return note;
	}

	public void setNote(String note) {
		this.note = note;
	}

	public String getRedirect() {
		return redirect;
	}

	public void setRedirect(String redirect) {
		this.redirect = redirect;
	}

}
