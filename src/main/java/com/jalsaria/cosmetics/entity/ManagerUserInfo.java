/*
 * Holds a user's profile summary as five strings with plain accessors; nothing is parsed or
 * checked, so birthday and add_time keep whatever format they were set with.
 */
package com.jalsaria.cosmetics.entity;

public class ManagerUserInfo {
	private String nickname;
	private String avatar;
	/**
	 * skin_type is stored as given; this class defines no list of allowed values.
	 */
	private String skin_type;
	private String birthday;
	private String add_time;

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

	public String getSkin_type() {
		return skin_type;
	}

	public void setSkin_type(String skin_type) {
		this.skin_type = skin_type;
	}

	public String getBirthday() {
		return birthday;
	}

	public void setBirthday(String birthday) {
		this.birthday = birthday;
	}

	public String getAdd_time() {
		return add_time;
	}

	public void setAdd_time(String add_time) {
		this.add_time = add_time;
	}

}
