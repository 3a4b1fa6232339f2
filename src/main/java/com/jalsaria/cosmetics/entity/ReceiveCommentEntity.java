/*
 * Holds one received comment together with the item it was left on: the commenter's nickname and
 * avatar, the comment, the source's id and text, a type string and the time, all as strings with
 * plain accessors.
 */
package com.jalsaria.cosmetics.entity;

public class ReceiveCommentEntity {
	private String comment_id;
	private String nickname;
	private String avatar;
	private String comment_content;
	private String source_id;
	private String source_content;
	/**
	 * type is kept as text, and this class fixes no list of values; call equals on the literal
	 * rather than on this field, so a null type gives false instead of a NullPointerException.
	 */
	private String type;
	private String add_time;

	public String getComment_id() {
		return comment_id;
	}

	public void setComment_id(String comment_id) {
		this.comment_id = comment_id;
	}

	public String getNickname() {
		return nickname;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public String getAvatar() {
		return avatar;
	}

	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}

	public String getComment_content() {
		return comment_content;
	}

	public void setComment_content(String comment_content) {
		this.comment_content = comment_content;
	}

	public String getSource_id() {
		return source_id;
	}

	public void setSource_id(String source_id) {
		this.source_id = source_id;
	}

	public String getSource_content() {
		return source_content;
	}

	public void setSource_content(String source_content) {
		this.source_content = source_content;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getAdd_time() {
		return add_time;
	}

	public void setAdd_time(String add_time) {
		this.add_time = add_time;
	}

}
