/*
 * Plain holder for one picture: a url, a content string, integer width and height, and a first
 * flag. Width and height start at 0, so a ratio such as height / width must guard against integer
 * division by zero.
 */
package com.jalsaria.cosmetics.entity;

public class CosmeticPic {
	private String url;
	private String content;
	private int width;
	private int height;
	private boolean first;

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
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

	public boolean getFirst() {
		return first;
	}

	public void setFirst(boolean first) {
		this.first = first;
	}

}
