/*
 * Pairs a user (uid, nickname, avatar) and an amount with a comment, that comment's source and the
 * time it was added, all as strings with plain getters and setters and no checks.
 */
package com.jalsaria.cosmetics.entity;

public class ManagerRedInfo {
	private String uid;
	private String nickname;
	private String avatar;
	/**
	 * The amount stays a string, so parse it before summing: "5" + "3" concatenates to "53" rather
	 * than giving 8.
	 */
	private String money;
	private String comment_id;
	private String comment_content;
	private String source_id;
	/**
	 * add_time keeps whatever text was set; no date parsing or format check happens here.
	 */
	private String add_time;

	public String getUid() {
		return uid;
	}

	public void setUid(String uid) {
		this.uid = uid;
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

	public String getMoney() {
		return money;
	}

	public void setMoney(String money) {
		this.money = money;
	}

	public String getComment_id() {
		return comment_id;
	}

	public void setComment_id(String comment_id) {
		this.comment_id = comment_id;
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

	public String getAdd_time() {
		return add_time;
	}

	public void setAdd_time(String add_time) {
		this.add_time = add_time;
	}

}
