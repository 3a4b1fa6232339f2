/*
 * One praise record: who praised (uid, nickname, avatar), the praised source's id and the add
 * time, all strings with no parsing here.
 */
package com.jalsaria.cosmetics.entity;

public class CommentPraise {
	private String uid;
	private String nickname;
	private String avatar;
	private String source_id;
	/**
	 * Kept as the string received; any conversion to a date is left to callers.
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
