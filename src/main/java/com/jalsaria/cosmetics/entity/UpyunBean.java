/*
 * Carries an uploaded picture's stored url and size next to the text that went with it, all as
 * strings with plain accessors.
 */
package com.jalsaria.cosmetics.entity;

/**
 * 又拍云上传结果: the stored url with the picture size, plus the text it was uploaded with.
 */
public class UpyunBean {
	private String url;
	/**
	 * Width and height arrive as text: a 1080 by 1920 picture gives "1080" and "1920", which need
	 * parsing before an aspect ratio can be worked out.
	 */
	private String image_width;
	private String image_height;
	private String content;
	/**
	 * matchContent sits beside content and, like it, is only stored and returned.
	 */
	private String matchContent;

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getImage_width() {
		return image_width;
	}

	public void setImage_width(String image_width) {
		this.image_width = image_width;
	}

	public String getImage_height() {
		return image_height;
	}

	public void setImage_height(String image_height) {
		this.image_height = image_height;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getMatchContent() {
		return matchContent;
	}

	public void setMatchContent(String matchContent) {
		this.matchContent = matchContent;
	}

}
