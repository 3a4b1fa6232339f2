/*
 * Holds the fields of a push pass-through message with plain getters and setters, and exposes the
 * notification texts taken from them. getContentTitle returns title and getContentText returns
 * content unchanged. text, type and the id fields therefore play no part in these two methods.
 */
package com.jalsaria.cosmetics.push;

/**
 * 个推透传消息 and the notification texts built from it.
 */
public class PushNotificationEntity {
	private String type;
	private String show_type;
	private String source_id;
	private String fold_id;
	private String title;
	private String content;
	private String text;

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getShow_type() {
		return show_type;
	}

	public void setShow_type(String show_type) {
		this.show_type = show_type;
	}

	public String getSource_id() {
		return source_id;
	}

	public void setSource_id(String source_id) {
		this.source_id = source_id;
	}

	public String getFold_id() {
		return fold_id;
	}

	public void setFold_id(String fold_id) {
		this.fold_id = fold_id;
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

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}

	/** 通知栏的标题: 推送的title */
	public String getContentTitle() {
		return title;
	}

	/** 通知栏的内容: 推送的content */
	public String getContentText() {
		return content;
	}

}
